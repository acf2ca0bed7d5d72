package com.prisarel.login;

public class TaskPayload {

    private static final byte[] EMPTY = new byte[0];
    private final Account task;
    private final byte[] data;

    public TaskPayload(Account account) {
        this(account, EMPTY);
    }

    public TaskPayload(Account task, byte[] data) {
        this.task = task;
        // Copying keeps later writes by the caller out of the payload. Null data throws
        // NullPointerException.
        this.data = data.clone();
    }

    public String getName() {
        return this.task.getName();
    }

    public Account getTask() {
        return this.task;
    }

    public byte[] getData() {
        return this.data;
    }
}
