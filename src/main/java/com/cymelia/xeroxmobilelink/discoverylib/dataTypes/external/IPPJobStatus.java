/*
 * Job state as text, together with a state message and a list of reason strings.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

public class IPPJobStatus
{
    public String JobState;
    public String JobStateMessage;
    public List<String> JobStateReasons;
};
