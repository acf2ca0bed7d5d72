package com.prisarel.login;

public interface AccountHandle extends BaseLogger {
    String getDisplayName();
    boolean isEnabled();
    void refresh();
}
