/*
 * Callback pair reporting whether a session check succeeded or expired.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

public interface SessionCheckingCallback
{
  void onSessionSuccess();
  void onSessionExpired();
}
