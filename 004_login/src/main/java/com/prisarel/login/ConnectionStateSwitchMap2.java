/*
 * Builds two lookup tables that turn enum ordinals into small case numbers for switches over
 * connection states and authentication stages. Each array is sized to its enum's constant count,
 * and slots not assigned here keep 0, which matches no case.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

// Ordinal lookup tables for switches over ConnectionState and AuthStage.
class ConnectionStateSwitchMap2 {

    /**
     * Shift distances are masked to five bits: 104 becomes 8 and -104 becomes 24, so 512 >>> 8 is
     * 2 and 512 << 24 overflows to 0, giving 2; registerCode also works out to 2.
     */
    private static int playCode = (1 << 9) >>> 104 | (1 << 9) << -104;
    private static int loginCode = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << 1;
    private static int registerCode = 33554432 >>> 24 | 33554432 << 8;
    private static int configurationCode = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << 1;
    /**
     * Reversing the bits of 0xC0000000 leaves only the two low bits set, so this is 3.
     */
    private static int authenticatedCode = Integer.reverse(-1073741824);

    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
    static final int[] $SwitchMap$com$prisarel$login$AuthStage;

    static {
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        // A constant missing from the enum at run time throws NoSuchFieldError; catching it leaves
        // that slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCode;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$prisarel$login$AuthStage = new int[AuthStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$AuthStage[AuthStage.LOGIN.ordinal()] = loginCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$AuthStage[AuthStage.REGISTER.ordinal()] = registerCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$AuthStage[AuthStage.AUTHENTICATED.ordinal()] = authenticatedCode;
        } catch (NoSuchFieldError ignored) {}
    }

}
