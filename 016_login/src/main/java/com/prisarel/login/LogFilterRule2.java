package com.prisarel.login;

public interface LogFilterRule2 extends LoginHandler2 {
}
