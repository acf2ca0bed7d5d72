/*
 * Holds a skin's value and signature strings, plus a static table of textures.
 */
package com.prisarel.login;

public class SkinTexture {

    /**
     * Shifting 0 always gives 0, so textures starts empty.
     */
    private static int MaxCp = 0 >>> 116 | 0 << ~116 + 1;

    public final String value;

    public final String signature;

    public SkinTexture(String value, String signature) {
        this.value = value;
        this.signature = signature;
    }

    static final SkinTexture[] textures;

    static {

        textures = new SkinTexture[MaxCp];
    }
}
