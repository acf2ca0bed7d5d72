package com.prisarel.login;

class CipherKeys4 {

    private static int keyWord3;
    private static int keyWordMask;
    private static int keyWord15;
    private static int keyWord13Mixed;
    private static int keyWord7Mixed;
    private static int keyWord10;
    private static int keyWord12;
    private static int[] constantTable;
    private static int keyWord4;
    private static int keyWord6;
    private static int keyWord16Mixed;
    private static int keyWord11;

    static {
        // Must run first, because every derived value below reads KeyConstants.constants.
        KeyConstants.initConstants();

        // Java masks int shift distances to five bits, so x >>> n | x << -n rotates right by n.
        // For example, 1 rotated by 4 gives 0x10000000. The result is then masked with
        // constants[2].
        KeyConstants.rotateMaskA = (KeyConstants.constants[0] >>> KeyConstants.constants[1] | KeyConstants.constants[0] << -KeyConstants.constants[1]) & KeyConstants.constants[2];
        // Integer.reverse mirrors the bit order, so 1 becomes 0x80000000.
        KeyConstants.reversedKey3 = Integer.reverse(KeyConstants.constants[3]);
        KeyConstants.reversedKey4 = Integer.reverse(KeyConstants.constants[4]);
        KeyConstants.reversedKey5 = Integer.reverse(KeyConstants.constants[5]);
        KeyConstants.reversedKey6 = Integer.reverse(KeyConstants.constants[6]);

        // Same pattern as rotateMaskA, but the left shift uses (constants[8] ^ constants[2]) +
        // constants[9], taken mod 32.
        KeyConstants.rotateMaskB = (KeyConstants.constants[7] >>> KeyConstants.constants[8] | KeyConstants.constants[7] << (KeyConstants.constants[8] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];
        KeyConstants.reversedKey10 = Integer.reverse(KeyConstants.constants[10]);
        KeyConstants.reversedKey11 = Integer.reverse(KeyConstants.constants[11]);
        KeyConstants.reversedKey12 = Integer.reverse(KeyConstants.constants[12]);

        KeyConstants.rotateMaskC = (KeyConstants.constants[13] >>> KeyConstants.constants[14] | KeyConstants.constants[13] << (KeyConstants.constants[14] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];
        KeyConstants.reversedKey15 = Integer.reverse(KeyConstants.constants[15]);

        KeyConstants.rotateMaskD = (KeyConstants.constants[16] >>> KeyConstants.constants[17] | KeyConstants.constants[16] << (KeyConstants.constants[17] ^ KeyConstants.constants[2]) + KeyConstants.constants[9]) & KeyConstants.constants[2];

        // Switch table: maps each enum constant's ordinal to its case index; constants missing at runtime stay unmapped.
        KeyConstants.$SwitchMap$com$prisarel$login$KeySlot = new int[KeySlot.values().length];
        // All values above must already be computed, since the map stores them. Each entry has its
        // own try, so one missing constant skips only its entry, and that ordinal keeps the
        // default 0.
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.FIRST.ordinal()] = KeyConstants.rotateMaskA;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.FIFTH.ordinal()] = KeyConstants.reversedKey3;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.SIXTH.ordinal()] = KeyConstants.reversedKey4;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.EIGHTH.ordinal()] = KeyConstants.reversedKey5;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.TENTH.ordinal()] = KeyConstants.reversedKey6;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.ELEVENTH.ordinal()] = KeyConstants.rotateMaskB;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.TWELFTH.ordinal()] = KeyConstants.reversedKey10;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.SECOND.ordinal()] = KeyConstants.reversedKey11;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.THIRD.ordinal()] = KeyConstants.reversedKey12;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.FOURTH.ordinal()] = KeyConstants.rotateMaskC;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.SEVENTH.ordinal()] = KeyConstants.reversedKey15;
        } catch (NoSuchFieldError e) {
        }
        try {
            KeyConstants.$SwitchMap$com$prisarel$login$KeySlot[KeySlot.NINTH.ordinal()] = KeyConstants.rotateMaskD;
        } catch (NoSuchFieldError e) {
        }
    }
}
