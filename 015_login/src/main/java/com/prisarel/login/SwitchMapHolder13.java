/*
 * Fills SwitchMapHolder12's LoginMode switch table when this class is first initialized. The table
 * has one slot per LoginMode constant, indexed by ordinal, with PRIMARY mapped to firstFlag and
 * SECONDARY to secondFlag.
 */
package com.prisarel.login;

class SwitchMapHolder13 {

    private static int reversedMinValue;
    static int[] hashSeed;
    private static int[] seedTable;

    static {
        // Must run first, because secondFlag is derived from codes[0].
        SwitchMapHolder12.initCodes();
        // Reversing Integer.MIN_VALUE moves its only set bit to bit 0, so firstFlag is 1.
        SwitchMapHolder12.firstFlag = Integer.reverse(Integer.MIN_VALUE);
        SwitchMapHolder12.secondFlag = Integer.reverse(SwitchMapHolder12.codes[0]);
        SwitchMapHolder12.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        l1: {
            l2: {
                try {
                    // NoSuchFieldError means the enum constant is absent at run time; that entry
                    // is skipped and its slot keeps 0.
                    SwitchMapHolder12.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = SwitchMapHolder12.firstFlag;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                // After a successful PRIMARY store, break l1 skips the SECONDARY store only when
                // the StringDecoder7 string is empty; otherwise control falls into l3.
                if (-StringDecoder7.C("", (byte) 106, 67).length() >= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    SwitchMapHolder12.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = SwitchMapHolder12.secondFlag;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
            }
        }
    }

    private static void initSeedTable() {
        SwitchMapHolder12.codes = new int[1];
        SwitchMapHolder12.codes[0] = -(~0x4A11 & 0x5F9D) & (~0x870 & 0x40001dfb);
    }
}
