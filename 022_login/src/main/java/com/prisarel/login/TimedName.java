/*
 * Pairs a name with a long time value, both kept in final fields set by the constructor.
 */
package com.prisarel.login;

public class TimedName {

    private final String name;
    private final long time;

    public TimedName(long time, String name) {
        this.time = time;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
