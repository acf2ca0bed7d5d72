package com.prisarel.login;

public interface MarkerInterface {
}
