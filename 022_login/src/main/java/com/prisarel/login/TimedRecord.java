/*
 * Holds a title with start and end times in final fields, and can be created only within this
 * package.
 */
package com.prisarel.login;

public class TimedRecord {
    final long startTime;
    final long endTime;
    final String title;

    TimedRecord(String title, long startTime, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
