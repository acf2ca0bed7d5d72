package com.prisarel.login;

public class TimedToken {
    private final long timestamp;
    private final String value;

    public long getTimestamp() {
        return timestamp;
    }

    public String getValue() {
        return value;
    }

    public TimedToken(long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
