package com.prisarel.login;

abstract class ContextHolder {
    final RemoteSession owner;

    public ContextHolder(RemoteSession owner) {
        this.owner = owner;
    }
}
