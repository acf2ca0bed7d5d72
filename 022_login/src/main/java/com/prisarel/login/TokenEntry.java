/*
 * Pairs a label and a code with a mutable weight that starts from a shared default.
 */
package com.prisarel.login;

public class TokenEntry {
    /**
     * Each new entry copies this value into its weight when it is built, so later changes to it do
     * not affect existing entries.
     */
    private static int defaultWeight = -1 >>> 214 | -1 << -214;
    final int code;
    final String label;
    /**
     * This field is package-visible and not final, so code in the package can change an entry's
     * weight after construction.
     */
    int weight = TokenEntry.defaultWeight;

    public TokenEntry(String str, int code) {
        this.label = str;
        this.code = code;
    }

    public int getWeight() {
        return weight;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
