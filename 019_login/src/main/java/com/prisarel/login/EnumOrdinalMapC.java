/*
 * Builds two lookup tables at class load, one indexed by MessageChannel ordinal and one by
 * SessionStage ordinal, each mapping a constant to the case number a switch uses. A slot stays
 * zero for any constant that is not listed or that is missing at run time.
 */
package com.prisarel.login;

// Case numbers used by switches over MessageChannel and SessionStage.
class EnumOrdinalMapC {

    private static int loggingInCase;

    static final int[] $SwitchMap$com$prisarel$login$MessageChannel;

    static final int[] $SwitchMap$com$prisarel$login$SessionStage;

    private static int actionBarCase;

    private static int authenticatedCase;

    private static int titleCase;

    private static int bossBarCase;

    private static int chatCase = 2048 >>> 43 | 2048 << ~43 + 1;

    private static int registeringCase;

    private static int connectingCase;

    static {
        // Every case number is assigned before either table is built, because the stores below
        // read these fields; if an assignment came after its store, that slot would hold zero.
        // chatCase is set earlier by its field initializer, which runs before this block.
        titleCase = (512 >>> 8 | 512 << ~8 + 1) & ~0;
        actionBarCase = (196608 >>> 144 | 196608 << ~144 + 1) & ~0;
        bossBarCase = (1 >>> 222 | 1 << -222) & ~0;
        connectingCase = Integer.reverse(Integer.MIN_VALUE);
        loggingInCase = (65536 >>> 239 | 65536 << ~239 + 1) & ~0;
        registeringCase = (3145728 >>> 212 | 3145728 << ~212 + 1) & ~0;
        authenticatedCase = Integer.reverse(536870912);
        // The table is sized by the enum's current constant count, so ordinals added later still
        // index within bounds and default to zero.
        $SwitchMap$com$prisarel$login$MessageChannel = new int[MessageChannel.values().length];
        // Each store is wrapped separately so that a NoSuchFieldError from one constant does not
        // stop the remaining stores.
        try {
            $SwitchMap$com$prisarel$login$MessageChannel[MessageChannel.CHAT.ordinal()] = chatCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MessageChannel[MessageChannel.TITLE.ordinal()] = titleCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MessageChannel[MessageChannel.ACTION_BAR.ordinal()] = actionBarCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MessageChannel[MessageChannel.BOSS_BAR.ordinal()] = bossBarCase;
        } catch (NoSuchFieldError e) {}
        // The SessionStage table is built only after the MessageChannel stores finish and is
        // filled the same way.
        $SwitchMap$com$prisarel$login$SessionStage = new int[SessionStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$SessionStage[SessionStage.CONNECTING.ordinal()] = connectingCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionStage[SessionStage.LOGGING_IN.ordinal()] = loggingInCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionStage[SessionStage.REGISTERING.ordinal()] = registeringCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionStage[SessionStage.AUTHENTICATED.ordinal()] = authenticatedCase;
        } catch (NoSuchFieldError e) {}
    }
}
