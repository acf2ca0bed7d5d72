/*
 * Builds a lookup table that maps each Mode constant, by its ordinal, to a fixed case number used
 * when switching on a Mode. The numbers are computed once into static fields while the class
 * initializes, then copied into the table with one guarded store per constant, so the table is
 * complete before any code can read it.
 */
package com.prisarel.login;

class EnumSwitchMap4 {
    /**
     * Hold the case numbers; they are assigned only in the static block and read only to fill the
     * table below.
     */
    private static int codeA, codeB, codeC, codeD, codeE, codeF, codeG, codeH, codeI, codeJ, codeK;
    private static int codeL, codeM, codeN;
    /**
     * Indexed by Mode.ordinal(); a slot that no store below reaches keeps the int default of zero.
     */
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    // Switch table for Mode; the case numbers 1..14 are written as bit arithmetic
    static {
        codeA = (1048576 >>> 52 | 1048576 << -52) & ~0;
        codeB = 2097152 >>> 148 | 2097152 << -148;
        codeC = 192 >>> 198 | 192 << ~198 + 1;
        codeD = Integer.reverse(536870912);
        codeE = (1280 >>> 200 | 1280 << ~200 + 1) & ~0;
        codeF = 393216 >>> 16 | 393216 << ~16 + 1;
        codeG = 1792 >>> 232 | 1792 << -232;
        codeH = Integer.reverse(268435456);
        codeI = -2147483644 >>> 63 | -2147483644 << ~63 + 1;
        codeJ = Integer.reverse(1342177280);
        codeK = Integer.reverse(-805306368);
        codeL = Integer.reverse(805306368);
        codeM = (208 >>> 100 | 208 << ~100 + 1) & ~0;
        codeN = (57344 >>> 76 | 57344 << -76) & ~0;

        // Sized from Mode.values(), so every ordinal present at run time has a slot, even if Mode
        // gains constants not listed below.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            // Each store sits in its own try, so a constant missing from Mode at run time raises
            // NoSuchFieldError, which is swallowed and skips only that one entry instead of
            // failing class initialization.
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = codeA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = codeB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = codeC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = codeD;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIFTH.ordinal()] = codeE;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SIXTH.ordinal()] = codeF;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SEVENTH.ordinal()] = codeG;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.EIGHTH.ordinal()] = codeH;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.NINTH.ordinal()] = codeI;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.TENTH.ordinal()] = codeJ;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.ELEVENTH.ordinal()] = codeK;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.TWELFTH.ordinal()] = codeL;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRTEENTH.ordinal()] = codeM;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTEENTH.ordinal()] = codeN;
        } catch (NoSuchFieldError e) {}
    }
}
