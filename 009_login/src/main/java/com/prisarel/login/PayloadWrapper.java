/*
 * Adds a string label to a request result. EMPTY is a shared instance with null data, zero and a
 * null label.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class PayloadWrapper extends RequestResult {

    static final PayloadWrapper EMPTY = new PayloadWrapper(null, 0, null);
    private final String label;

    public PayloadWrapper(byte[] data, int intValue, String str) {
        super(data, intValue);
        this.label = str;
    }
}
