package com.prisarel.login;

public class TimestampedValue {
    public long getTimestamp() {
        return timestamp & -1L;
    }

    public String getValue() {
        return value;
    }

    private final long timestamp;
    private final String value;

    public TimestampedValue(long timestamp, String value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
