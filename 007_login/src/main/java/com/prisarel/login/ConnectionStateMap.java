/*
 * Holds two lookup tables that turn the ordinal of a ConnectionState or a LoginPhase constant into
 * a small positive case number, so a switch over either enum can branch on an int. Both tables are
 * filled once in the static block, and any ordinal left unset keeps 0, which no case label
 * matches.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;

class ConnectionStateMap
{
    static final int[] $SwitchMap$com$prisarel$login$LoginPhase;
    /**
     * Java takes shift distances mod 32, so x >>> n | x << -n rotates x right by n; here 125 mod
     * 32 is 29, and 0x20000000 rotated right by 29 is 1.
     */
    private static int configurationCode = 0x20000000 >>> 125 | 0x20000000 << -125;
    private static int fourthCode;
	private static int playCode = Integer.reverse(1073741824);
    static final int[] $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState;
	private static int thirdCode = Integer.reverse(Integer.MAX_VALUE << 31);
    private static int fifthCode;

    static
    {
        fourthCode = (268435456 >>> 187 | 268435456 << -187) & ~0;
        fifthCode = (768 >>> 8 | 768 << -8) & ~0;
        // Each store has its own try so that a constant missing from the enum at run time, which
        // throws NoSuchFieldError, skips only its own slot.
        $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState = new int[ConnectionState.values().length];
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.CONFIGURATION.ordinal()] = configurationCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$lib$packetevents$api$protocol$ConnectionState[ConnectionState.PLAY.ordinal()] = playCode;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.PENDING.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.FINISHED.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.ACTIVE.ordinal()] = fifthCode;
        } catch (NoSuchFieldError e) {}
    }
}
