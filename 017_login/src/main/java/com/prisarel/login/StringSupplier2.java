package com.prisarel.login;

public interface StringSupplier2 {

    String getValue();
}
