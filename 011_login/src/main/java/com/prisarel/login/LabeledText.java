/*
 * Adds a text label to EncryptedText with no cause and offers a shared EMPTY instance.
 */
package com.prisarel.login;

import lombok.Getter;

@Getter
public class LabeledText extends EncryptedText {
    private final String label;

    /**
     * Both shifts are of zero, so EMPTY has mode 0 and isFlagged is false.
     */
    private static int emptyMode = 0 >>> 152 | 0 << ~152 + 1;
    static final LabeledText EMPTY;
    static {
        EMPTY = new LabeledText(null, emptyMode, null);
    }

    public LabeledText(byte[] data, int mode, String label) {
        super(data, mode);
        this.label = label;
    }
}
