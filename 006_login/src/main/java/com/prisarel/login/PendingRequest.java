/*
 * Groups a request, its options and one further object in final fields set only by the
 * constructor.
 */
package com.prisarel.login;

public class PendingRequest {
    final ConfigAccessor request;
    final LabeledCode options;
    final Object object;

    PendingRequest(ConfigAccessor request, LabeledCode options, Object object) {
        this.request = request;
        this.options = options;
        this.object = object;
    }
}
