package com.cymelia.xeroxmobilelink.scanmanager.soap;

/**
 * Values of the WS-Security Timestamp and UsernameToken headers and the WS-Addressing message id
 * sent with the scan SOAP calls. Fields left null are not sent.
 */
public class SecurityParams {

    private String createdDate;

    private String expireDate;

    private String messageId;

    private String timestampId;

    private String token;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTimestampId() {
        return timestampId;
    }

    public void setTimestampId(String timestampId) {
        this.timestampId = timestampId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
