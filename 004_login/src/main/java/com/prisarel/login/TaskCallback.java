package com.prisarel.login;

public interface TaskCallback {
    public void accept(Object value);
}
