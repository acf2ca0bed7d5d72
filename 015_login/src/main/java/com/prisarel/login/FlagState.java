/*
 * Holds three boolean flags with chainable setters. enabled starts from whether the class-wide
 * flagMask is nonzero, while hidden and locked start false. The static block runs before any
 * instance exists, so flagMask is already set when a field initializer reads it.
 */
package com.prisarel.login;

public class FlagState {

    static int[] flagKeys;
    static int flagMask;

    static {
        initFlagKeys();
        // Rotates key 0 right by key 1 and masks the result with key 2.
        flagMask = ((flagKeys[0] >>> flagKeys[1]) | (flagKeys[0] << -flagKeys[1])) & flagKeys[2];
    }

    /**
     * Each new instance copies the flag's value at construction time, and setEnabled can override
     * it later.
     */
    boolean enabled = flagMask != 0;
    boolean hidden;
    boolean locked;

    /**
     * Returns this so calls can be chained, as in new
     * FlagState().setEnabled(true).setLocked(false).
     */
    public FlagState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public FlagState setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    static void initFlagKeys() {
        flagKeys = new int[3];
        flagKeys[0] = -(~0x4004 & 0x7b4f) & (~0x4084 & 0x7fce);
        flagKeys[1] = (122 + 82 - 141 + 151)
                ^ (138 + 131 - 97 + 16);
        // The mask's value rests on the length of this decoder result.
        flagKeys[2] = -StringDecoder7.A("\u00fd", (byte) 47, 65).length();
    }

    public FlagState setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }
}
