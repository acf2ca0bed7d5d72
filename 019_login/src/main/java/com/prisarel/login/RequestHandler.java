package com.prisarel.login;

/**
 * Has a single method, so a lambda or method reference can supply the request.
 */
@FunctionalInterface
public interface RequestHandler {
   RequestResult doRequest(FileSystemProvider client, String verificationCode);
}
