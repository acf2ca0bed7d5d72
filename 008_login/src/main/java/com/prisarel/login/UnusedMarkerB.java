package com.prisarel.login;

class UnusedMarkerB {
}
