package com.prisarel.login;

class UnusedMarkerA {
}
