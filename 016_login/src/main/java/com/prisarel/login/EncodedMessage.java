/*
 * A decoded result that also carries an argument name.
 */
package com.prisarel.login;

public class EncodedMessage extends DecodedResult {
    /**
     * Shared instance with null bytes, null argument name and text color 0.
     */
    static final EncodedMessage DEFAULT = new EncodedMessage(null, Integer.reverse(0), null);
    private final String argumentName;

    public EncodedMessage(byte[] bytes, int textColor, String argumentName) {
        super(bytes, textColor);
        this.argumentName = argumentName;
    }

    public String getArgumentName() {
        return argumentName;
    }
}
