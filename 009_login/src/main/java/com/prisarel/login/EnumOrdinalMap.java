package com.prisarel.login;

// Maps each Kind constant's ordinal to its switch case label
class EnumOrdinalMap {
    private static int fifthLabel;

    private static int seventhLabel;

    private static int ninthLabel;

    private static int fourthLabel;

    private static int tenthLabel;

    private static int sixthLabel;

    private static int secondLabel;

    private static int thirdLabel;

    private static int firstLabel = Integer.reverse(Integer.MIN_VALUE);

    static final int[] $SwitchMap$com$prisarel$login$Kind;

    private static int eighthLabel;

    static {
        secondLabel = 4194304 >>> 21 | 4194304 << ~21 + 1;
        thirdLabel = Integer.reverse(-1073741824);
        fourthLabel = Integer.reverse(536870912);
        fifthLabel = Integer.reverse(-1610612736);
        sixthLabel = Integer.reverse(1610612736);
        seventhLabel = 58720256 >>> 55 | 58720256 << ~55 + 1;
        eighthLabel = Integer.reverse(268435456);
        ninthLabel = Integer.reverse(-1879048192);
        tenthLabel = Integer.reverse(1342177280);
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FIRST.ordinal()] = firstLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SECOND.ordinal()] = secondLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.THIRD.ordinal()] = thirdLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FOURTH.ordinal()] = fourthLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FIFTH.ordinal()] = fifthLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SIXTH.ordinal()] = sixthLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SEVENTH.ordinal()] = seventhLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.EIGHTH.ordinal()] = eighthLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.NINTH.ordinal()] = ninthLabel;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.TENTH.ordinal()] = tenthLabel;
        } catch (NoSuchFieldError e) {}
    }
}
