/*
 * Holds three boolean login options whose setters return this so calls can chain. The default for
 * silent is read from a static table that the class's static block fills.
 */
package com.prisarel.login;

public class LoginOptions {

    boolean enabled;
    boolean hidden;
    /**
     * The static block runs before any instance is built, so flagTable is already filled when this
     * default is read.
     */
    boolean silent = LoginOptions.flagTable[0] != 0;

    public boolean isEnabled() {
        return this.enabled;
    }

    public LoginOptions setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    static void initFlagTable() {
        LoginOptions.flagTable = new int[1];
        // The stored value is a decoded string's length, so silent defaults to true whenever that
        // length is non-zero.
        LoginOptions.flagTable[0] = StringDecoder7.E("\u03d5", (byte)47, 69).length();
    }

    public LoginOptions setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public LoginOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    static int[] flagTable;

    static {
        LoginOptions.initFlagTable();
    }
}
