package com.prisarel.login;

public interface LoginCallback extends StateListener {

    void onStart();

    SecureMessenger getSession();

    AccountChecker getSettings();

    void onStop();
}
