/*
 * Immutable record holding quality, message and bjValue strings together with an index and two
 * flags, all set once by the constructor.
 */
package com.prisarel.login;

class AuthEntry {
    final boolean acFlag;
    final boolean adFlag;
    public final String quality;
    public final String message;
    public final String bjValue;
    final int index;

    public AuthEntry(String quality, String message, String bjValue, int index, boolean acFlag, boolean adFlag) {
        this.quality = quality;
        this.message = message;
        this.bjValue = bjValue;
        this.index = index;
        this.acFlag = acFlag;
        this.adFlag = adFlag;
    }
}
