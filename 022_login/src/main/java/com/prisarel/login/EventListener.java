package com.prisarel.login;

public interface EventListener {

    void handle(LoginCore2 event);

}
