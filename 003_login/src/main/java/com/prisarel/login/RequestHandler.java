/*
 * Functional interface mapping a FileFactory and username to a RequestResult.
 */
package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {
    RequestResult doRequest(FileFactory fileRequest, String username);
}
