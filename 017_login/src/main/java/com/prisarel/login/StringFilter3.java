package com.prisarel.login;

public interface StringFilter3 {
    boolean filter(String string);
}
