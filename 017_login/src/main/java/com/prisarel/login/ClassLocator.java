package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.NonNull;

/*
 * This class can be used to locate a class by multiple possible names.
 */
public class ClassLocator {

    private static String[] strings;

    static {
        // Order matters: decryptStrings reads the table that loadEncryptedStrings sets, and both
        // read constants.
        ClassResolver.initConstants();
        ClassResolver.loadEncryptedStrings();
        ClassResolver.decryptStrings();
    }

    private static void decryptStrings() {
        ClassResolver.strings = new String[ClassResolver.constants[2]];
        ClassResolver.strings[ClassResolver.constants[1]] = ClassResolver.decrypt(ClassResolver.encryptedStrings[ClassResolver.constants[1]],
                ClassResolver.encryptedStrings[ClassResolver.constants[0]],
                -1460124705993237108L);
        ClassResolver.strings[ClassResolver.constants[0]] = ClassResolver.decrypt(ClassResolver.encryptedStrings[ClassResolver.constants[2]],
                ClassResolver.encryptedStrings[ClassResolver.constants[3]],
                4617245197012443478L);
        // The table is cleared after both entries are built, so a second decryptStrings call would
        // throw NullPointerException.
        ClassResolver.encryptedStrings = null;
    }

    /**
     * Finds a class by possible names.
     * If none of the classes is found, returns null.
     */
    @Nullable
    public static Class<?> findClass(@NonNull String fallbackClass, @NonNull String... possibleClasses) {
        // fallbackClass is tried first, before any of possibleClasses; the first name that loads
        // is returned.
        try {
            return Class.forName(fallbackClass);
        } catch (ClassNotFoundException exception) {
            // Reached only when fallbackClass fails to load; names are tried in the order given.
            for (String possibleClass : possibleClasses) {
                try {
                    return Class.forName(possibleClass);
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
        // Also returned when possibleClasses is empty and fallbackClass fails to load.
        return null;
    }

    // reads the encrypted string table out of the source file name of the calling frame
    private static void loadEncryptedStrings() {
        String fileName = new Exception().getStackTrace()[ClassResolver.constants[1]].getFileName();
        ClassResolver.encryptedStrings = fileName.substring(fileName.indexOf(CharDecoder.decode("\u0163",
                (byte) 121, 65)) + ClassResolver.constants[0],
                fileName.lastIndexOf(CharMapper.decode("\u017b", (byte) 121, 67)))
                .split(StringUnmasker.decode("\u04ab", (byte) 121, 69));
    }

}
