package com.prisarel.login;

public interface StateListener2 {

    void onStart();

    void onStop();

}
