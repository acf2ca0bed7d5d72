/*
 * The static initializer derives mixKeyA and mixKeyB in ConstantsHolder4 from mixParams, then
 * fills the Mode switch map with them; initMixParams must run first, since both keys read its
 * array.
 */
package com.prisarel.login;

class SwitchMapInitializer {
    private static int[] constants;

    static {
        ConstantsHolder4.initMixParams();
        ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1]
            | ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1];
        // The shift count is (mixParams[3] ^ mixParams[4]) + mixParams[5], because + binds tighter
        // than <<, and the whole result is masked with mixParams[4].
        ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3]
            | ConstantsHolder4.mixParams[2]
            << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4])
            + ConstantsHolder4.mixParams[5])
            & ConstantsHolder4.mixParams[4];
        // Maps the enum ordinals to their switch case numbers.
        ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // Each slot sits in its own try, so a Mode constant missing at run time leaves only that
        // slot at its default zero.
        try {
            ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = ConstantsHolder4.mixKeyA;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = ConstantsHolder4.mixKeyB;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
