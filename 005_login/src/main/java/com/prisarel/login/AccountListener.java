package com.prisarel.login;

import javax.annotation.Nullable;

public interface AccountListener {

    void showMessage(String title, @Nullable String message);

    boolean isActive();

    AuthSession getSession();

    @Nullable KeyValuePair getAccount();

    String getName();
}
