package com.prisarel.login;

public interface Callback3 {

    <T> void accept(T value);

}
