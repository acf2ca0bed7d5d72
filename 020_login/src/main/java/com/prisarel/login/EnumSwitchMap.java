package com.prisarel.login;

class EnumSwitchMap {
    private static int caseOne = Integer.reverse(Integer.MIN_VALUE);
    private static int caseTwo = Integer.reverse(1073741824);
    static final int[] switchMapEntryType = new int[EntryType.values().length];

    static {
        try {
            switchMapEntryType[EntryType.PRIMARY.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMapEntryType[EntryType.SECONDARY.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {
        }
    }

}
