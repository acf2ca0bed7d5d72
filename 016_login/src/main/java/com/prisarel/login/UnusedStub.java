package com.prisarel.login;

class UnusedStub {
}
