/*
 * Immutable label and integer code pair with a separate offset, read through getters, that starts
 * at -1.
 */
package com.prisarel.login;

public class LabeledCode {

    private static final int defaultOffset = -1;
    final int code;
    final String label;
    /**
     * Package-private and not final, so same-package code may assign it; -1 is the starting value.
     */
    int offset = defaultOffset;

    public LabeledCode(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getOffset() {
        return offset;
    }

    public int getCode() {
        return code;
    }
}
