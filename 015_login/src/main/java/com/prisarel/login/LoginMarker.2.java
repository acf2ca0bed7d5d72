package com.prisarel.login;

public interface LoginMarker extends Nameable {
}
