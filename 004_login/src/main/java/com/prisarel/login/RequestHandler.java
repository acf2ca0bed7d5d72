/*
 * Functional interface: takes an HttpClient and a string, returns an HttpResponse.
 */
package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {
    HttpResponse doRequest(HttpClient httpClient, String string);
}
