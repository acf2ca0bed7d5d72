package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {

    DecodedResult doRequest(ArgumentValidator validator, String password);
}
