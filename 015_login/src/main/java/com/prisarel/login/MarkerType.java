package com.prisarel.login;

public class MarkerType {
}
