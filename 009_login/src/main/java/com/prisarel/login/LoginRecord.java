package com.prisarel.login;

public interface LoginRecord extends ConfigAccessor {
}
