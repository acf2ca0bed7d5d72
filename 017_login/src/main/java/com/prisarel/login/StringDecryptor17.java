/*
 * Works entirely on tables owned by StringDecryptor21: decodeWithSuffix and decodeLabel read its
 * decodedStrings through its intConstants index table and pass them to its decodeString, while
 * initTables fills that table from its sourceParts with fixed long keys. initTables needs
 * intConstants and sourceParts to be set beforehand and can run only once, because it sets
 * sourceParts to null at the end.
 */
package com.prisarel.login;

public final class StringDecryptor17 extends StringCipher5 {

    private static int[] keyIndices;
    private static String[] values;
    private static String keyName;
    private static String[] labels;

    /**
     * Mirrors the layout of AesStringCipher.hash but puts the suffix in front: suffix, one entry,
     * then a two-pass decodeString where the inner result has the suffix appended.
     */
    public static String decodeWithSuffix(String encrypted, String suffix) {
        return suffix + StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[0]]
                + StringDecryptor21.decodeString(StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[1]],
                StringDecryptor21.decodeString(StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[2]], encrypted) + suffix);
    }

    public static String decodeLabel(String encrypted) {
        // A single decodeString pass keyed by the entry at intConstants[3].
        return StringDecryptor21.decodeString(StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[3]], encrypted);
    }

    // Fills the shared decoded table of StringDecryptor21 from its source parts.
    private static void initTables() {
        StringDecryptor21.decodedStrings = new String[StringDecryptor21.intConstants[5]];

        // Each entry pairs one source part as encoded text with the next as salt, together with a
        // fixed key.
        StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[0]] = StringDecryptor21.decryptString(
                StringDecryptor21.sourceParts[StringDecryptor21.intConstants[0]], StringDecryptor21.sourceParts[StringDecryptor21.intConstants[1]],
                -7407057348103812313L);
        StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[1]] = StringDecryptor21.decryptString(
                StringDecryptor21.sourceParts[StringDecryptor21.intConstants[2]], StringDecryptor21.sourceParts[StringDecryptor21.intConstants[3]],
                5724587564805967761L);
        StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[2]] = StringDecryptor21.decryptString(
                StringDecryptor21.sourceParts[StringDecryptor21.intConstants[4]], StringDecryptor21.sourceParts[StringDecryptor21.intConstants[5]],
                7422986957350697457L);
        StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[3]] = StringDecryptor21.decryptString(
                StringDecryptor21.sourceParts[StringDecryptor21.intConstants[6]], StringDecryptor21.sourceParts[StringDecryptor21.intConstants[7]],
                -4199103188183678458L);
        StringDecryptor21.decodedStrings[StringDecryptor21.intConstants[4]] = StringDecryptor21.decryptString(
                StringDecryptor21.sourceParts[StringDecryptor21.intConstants[8]], StringDecryptor21.sourceParts[StringDecryptor21.intConstants[9]],
                7595397820685628320L);
        // After this, a second call would throw NullPointerException on the first sourceParts
        // access.
        StringDecryptor21.sourceParts = null;
    }

}
