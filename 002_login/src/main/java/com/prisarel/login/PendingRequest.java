/*
 * Holds a request handler together with its target and payload in final fields that only this
 * package can read.
 */
package com.prisarel.login;

public class PendingRequest {

    final RequestHandler handler;
    final Object payload;
    final RequestTarget target;

    PendingRequest(RequestHandler handler, RequestTarget target, Object payload) {
        this.handler = handler;
        this.target = target;
        this.payload = payload;
    }
}
