package com.prisarel.login;

public interface LoginCallback extends StateListener {

    void onStart();

    SecureMessenger getSession();

    SessionChecker getSettings();

    void onStop();
}
