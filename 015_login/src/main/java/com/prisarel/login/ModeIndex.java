/*
 * Loading this class fills SeedTable's shared state rather than its own fields.
 */
package com.prisarel.login;

class ModeIndex {
    private static int seedB;
    private static int[] keyData;
    private static int seedA;

    static int[] maskTable;

    static { // <clinit>
        // This must run before the two derivations, because both index into SeedTable.constants.
        SeedTable.initConstants();
        // seedA rotates constants[0] by constants[1] and masks the result with constants[2].
        SeedTable.seedA = (SeedTable.constants[0] >>> SeedTable.constants[1] | SeedTable.constants[0] << (SeedTable.constants[1] ^ (SeedTable.constants[2])) + (SeedTable.constants[3])) & SeedTable.constants[2];
        // seedB applies the same rotation to constants[4] by constants[5], with no mask.
        SeedTable.seedB = SeedTable.constants[4] >>> SeedTable.constants[5] | SeedTable.constants[4] << (SeedTable.constants[5] ^ (SeedTable.constants[2])) + (SeedTable.constants[3]);
        SeedTable.$SwitchMap$com$prisarel$login$MessageKey = new int[MessageKey.values().length];
        // Each MessageKey slot is set in its own try block, so a missing constant leaves only that
        // slot at zero.
        try {
            SeedTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.PRIMARY.ordinal()] = SeedTable.seedA;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            SeedTable.$SwitchMap$com$prisarel$login$MessageKey[MessageKey.SECONDARY.ordinal()] = SeedTable.seedB;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
