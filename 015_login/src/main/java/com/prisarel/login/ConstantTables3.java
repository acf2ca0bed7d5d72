/*
 * Static setup that fills LoginState's switch map on AnimationEase with two derived keys: it first
 * initializes AnimationEase's key array, then computes a rotation and a bit reversal from it, then
 * assigns the PRIMARY and SECONDARY slots.
 */
package com.prisarel.login;

class ConstantTables3 {

    static int[] shifts;

    private static int[] keys;

    // Fills the switch lookup table for LoginState
    static {
        AnimationEase.initKeys();
        // A right shift by keys[1] ORed with a left shift by its negation is a right rotation,
        // because Java masks int shift counts to five bits.
        AnimationEase.rotatedKey = AnimationEase.keys[0] >>> AnimationEase.keys[1]
                | AnimationEase.keys[0] << -AnimationEase.keys[1];
        AnimationEase.reversedKey = Integer.reverse(AnimationEase.keys[2]);
        AnimationEase.$SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
        assignments: {
            first: {
                try {
                    AnimationEase.$SwitchMap$com$prisarel$login$LoginState[LoginState.PRIMARY.ordinal()] = AnimationEase.rotatedKey;
                } catch (NoSuchFieldError e) {
                    // If a constant is absent at runtime, its slot stays zero and the next
                    // assignment is still tried.
                    break first;
                }
                "".length();
                if ((48 & (48 ^ -StringDecoder7.C("", (byte) 118, 67).length())) != 0) {
                    break assignments;
                }
            }
            second: {
                try {
                    AnimationEase.$SwitchMap$com$prisarel$login$LoginState[LoginState.SECONDARY.ordinal()] = AnimationEase.reversedKey;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        AnimationEase.keys = new int[3];
        AnimationEase.keys[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        AnimationEase.keys[1] = 90 + 174 - 185 + 97;
        AnimationEase.keys[2] = ~0x2433 & 0x40002433;
    }

}
