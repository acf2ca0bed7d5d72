package com.prisarel.login;

public interface ConnectionListener {

    void onOpen();

    void onClose();

}
