package com.prisarel.login;

public interface StringSupplier {

    String supply();

}
