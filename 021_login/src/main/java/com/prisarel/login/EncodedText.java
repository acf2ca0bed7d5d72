/*
 * Adds a text value, read via a getter, to the superclass's byte data and padding count.
 */
package com.prisarel.login;

import lombok.Getter;

public class EncodedText extends EncryptedStrings5 {

    @Getter
    private final String text;

    private static int zero = Integer.reverse(0);

    /**
     * Shared instance with null data and text and zero padding.
     */
    static final EncodedText EMPTY = new EncodedText(null, EncodedText.zero, null);

    public EncodedText(byte[] data, int padding, String text) {
        super(data, padding);
        this.text = text;
    }
}
