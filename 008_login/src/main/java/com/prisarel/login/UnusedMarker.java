package com.prisarel.login;

class UnusedMarker {
}
