package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Pattern;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteStrings {
    private static long invalidModeStartKey;
    private static long extraKey;
    private static long extraMask;
    private static String[] encryptedStrings;
    private static int challengeFlagValue;
    private static long challengeTailMask;
    private static int extraIndex;
    private static long challengeStartKey;
    private static long invalidModeAltStartKey;
    private static int decoratorArgCount;
    private static int challengeTailIndex;
    private static long invalidModeAltStartMask;
    private static int invalidModeStartIndex;
    private static int maxEncodedBytes;
    private static long invalidModeStartMask;
    private static Pattern pattern;
    private static long levelTooHighStartMask;
    private static long challengeMiddleMask;
    private static int levelTooLowStartIndex;
    private static long levelTooLowStartKey;
    private static long invalidModeAltEndKey;
    private static long challengeTailKey;
    private static int trimFromStart;
    private static long levelTooHighEndMask;
    /**
     * Shifting zero by any distance yields zero, so state always starts at 0.
     */
    private static int state = 0 >>> 157 | 0 << -157;
    private static int secondChallengeSlot;
    private static long levelTooLowEndMask;
    private static boolean challengeFlag;
    private static int switchFromOtherModes;
    private static int challengeStartIndexMask;
    private static int switchFromFallbackModes;
    private static long levelTooHighEndKey;
    private static int minTextLength;
    private static int maxLevel;
    private static LoginMode loginMode;
    private static String[] decryptedStrings;
    private static int levelTooLowStartIndexMask;
    private static long challengeStayNoteKey;
    private static int challengeCount;
    private static int invalidModeAltEndIndex;
    private static long invalidModeEndMask;
    private static long invalidModeEndKey;
    private static int challengeStartIndex;
    private static long challengeSwitchNoteKey;
    private static long levelTooHighStartKey;
    private static int levelTooHighStartIndex;
    private static int modeArgCount;
    private static int challengeStayNoteIndex;
    private static int overrideValue;
    private static int challengeSwitchNoteIndex;
    private static long challengeSwitchNoteMask;
    private static long challengeMiddleKey;
    private static boolean primaryDecoratorAfter;
    private static int invalidModeEndIndex;
    private static long levelTooLowEndKey;
    private static boolean secondaryDecoratorAfter;
    private static int minLevel;
    private static int levelTooHighEndIndex;
    private static int firstChallengeSlot;
    private static int challengeStayNoteIndexMask;
    private static int levelTooLowEndIndex;
    private static int invalidModeAltStartIndex;
    private static int challengeMiddleIndex;
    private static int trimFromEnd;
    private static AuthMode3 status;

    private static void loadLoginMode() {
        // Upper-casing with Locale.ENGLISH keeps enum lookup independent of the default locale. In
        // a Turkish locale, for example, 'i' would otherwise become a dotted capital.
        String configuredMode = PluginSettings.LOGIN_MODE.format(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            loginMode = LoginMode.valueOf(configuredMode);
        } catch (IllegalArgumentException e) {
            // The warning wording depends on Platform.isAlternative(). Both forms embed the
            // rejected value as it was given after upper-casing.
            ErrorLogger.warning(Platform.isAlternative()
                    ? linkString99(invalidModeStartIndex, invalidModeStartKey ^ invalidModeStartMask) + configuredMode
                            + linkString100(invalidModeEndIndex, invalidModeEndKey ^ invalidModeEndMask)
                    : linkString101(invalidModeAltStartIndex, invalidModeAltStartKey ^ invalidModeAltStartMask)
                            + configuredMode + linkString102(invalidModeAltEndIndex, invalidModeAltEndKey));
            // The default must itself be a valid LoginMode name. This second valueOf call is not
            // guarded, so an invalid default would throw.
            loginMode = LoginMode.valueOf((String) PluginSettings.LOGIN_MODE.getDefault());
        }
        if (PluginSettings.OVERRIDE_ENABLED.isEnabled()) {
            // The override target is stored as a Boolean that is true exactly when overrideValue
            // is non-zero.
            updateSetting(PluginSettings.OVERRIDE_TARGET, Boolean.valueOf(overrideValue != 0));
        }
    }

    // Decrypts the string at the given index with a DES key derived from the long and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with fixed constants before use, so the same long always maps
        // to the same key. Callers must pass the value that yields the key the entry was encrypted
        // with.
        long derivedKey = key ^ 0x58L ^ 0x9af538861abe3655L;
        // Each entry is decrypted only on its first request. Later calls return the cached text
        // and ignore the key argument, so a different key for an already cached index has no
        // effect.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (26 + 43),
                        (byte) (28 + 55), (byte) (6 + 41), (byte) (63 + 4), (byte) (28 + 38), (byte) (42 + 25),
                        (byte) (9 + 38), (byte) (47 + 33), (byte) (52 + 23), (byte) (57 + 10), (byte) (13 + 70),
                        (byte) (50 + 3), 80, (byte) (95 + 2), (byte) (25 + 75), (byte) (90 + 10), 105, (byte) (34 + 76),
                        (byte) (11 + 92)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (48 + 21), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ed\u04fa\u04f9\u04bc\u04fc\u04f8\u04f3\u04fc\u0507\u04f6\u04c3\u0501\u0505\u04fe\u0501\u0507\u04c9\u082f\u0855\u085e\u0856\u083a\u0853\u0859\u0869",
                        (byte) 71, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                // Unpacks the derived long big-endian, one byte per slot. For example,
                // 0x0102030405060708L gives the bytes 01 02 03 04 05 06 07 08. Byte 0 is taken
                // outside the loop because a left shift of zero needs no masking.
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DES ignores the low bit of each key byte, so derived
            // keys that differ only in those bits decrypt identically.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encryptedStrings and decryptedStrings are indexed in parallel, so both arrays must
            // cover every index passed in. Base64 input that is not valid throws
            // IllegalArgumentException before any decryption.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static AuthMode3 getStatus() {
        return status;
    }

    // Joins the text with a decorator, trimming the text until the result fits the byte limit.
    public static String fitToByteLimit(String text, boolean contentFirst) {
        String decorator = (contentFirst ? PluginSettings.PRIMARY_DECORATOR : PluginSettings.SECONDARY_DECORATOR)
                .format(new Object[decoratorArgCount]);
        // contentFirst chooses both the decorator setting and its placement flag. The flag alone
        // decides whether the decorator goes before or after the text.
        boolean directionFlag = contentFirst ? primaryDecoratorAfter : secondaryDecoratorAfter;
        String current = text;
        String candidate;
        // The candidate is built before the text is trimmed, so the returned value is always the
        // last candidate tested, never an untested shorter one. For example, with "abcdef", a
        // three-byte decorator placed after the text, trimFromEnd 1, trimFromStart 0 and
        // maxEncodedBytes 7, the candidates are 9, 8 and 7 bytes long, and "abcd" plus the
        // decorator is returned.
        do {
            candidate = directionFlag ? current + decorator : decorator + current;
            current = current.substring(trimFromStart, current.length() - trimFromEnd);
        } while (current.length() > minTextLength && candidate.getBytes(StandardCharsets.UTF_8).length > maxEncodedBytes);
        return candidate;
    }

    private static void validateLevel(CacheEventBridge context) {
        PluginSettings key = PluginSettings.LEVEL;
        int level = key.level();
        // level is read once before any reset, so the warning reports the rejected value rather
        // than the fallback. Values equal to minLevel or maxLevel are accepted.
        if (level < minLevel) {
            updateSetting(key, key.fallback);
            ErrorLogger.warning(linkString103(levelTooLowStartIndex & levelTooLowStartIndexMask, levelTooLowStartKey) + level
                    + linkString104(levelTooLowEndIndex, levelTooLowEndKey ^ levelTooLowEndMask));
        } else if (level > maxLevel) {
            updateSetting(key, key.fallback);
            ErrorLogger.warning(linkString105(levelTooHighStartIndex, levelTooHighStartKey ^ levelTooHighStartMask) + level
                    + linkString106(levelTooHighEndIndex, levelTooHighEndKey ^ levelTooHighEndMask));
        }
        DriverLoader verifier = context.getVerifier();
        // Only the two slot indices are filled, and any other entries stay null. Both indices must
        // be distinct and below challengeCount, or one entry overwrites the other or the store
        // throws.
        PluginInfo2[] challenges = new PluginInfo2[challengeCount];
        challenges[firstChallengeSlot] = ChallengeSlot.first;
        challenges[secondChallengeSlot] = ChallengeSlot.second;
        if (!verifier.verify(challenges)) {
            // The mitigation value is chosen by the current status. A status already in either
            // fallback mode uses switchFromFallbackModes, and every other status uses
            // switchFromOtherModes.
            int mitigation = status != AuthMode3.FALLBACK
                    && status != AuthMode3.FALLBACK_STRICT ? switchFromOtherModes : switchFromFallbackModes;
            ErrorLogger.severe(linkString107(challengeStartIndex & challengeStartIndexMask, challengeStartKey)
                    + ChallengeSlot.second.getDisplayName() + linkString108(challengeMiddleIndex, challengeMiddleKey ^ challengeMiddleMask)
                    + ChallengeSlot.first.getDisplayName() + linkString109(challengeTailIndex, challengeTailKey ^ challengeTailMask)
                    + (mitigation != 0 ? linkString110(challengeSwitchNoteIndex, challengeSwitchNoteKey ^ challengeSwitchNoteMask)
                            : linkString111(challengeStayNoteIndex & challengeStayNoteIndexMask, challengeStayNoteKey)));
            // A status change happens only for a non-zero mitigation. The logged note above is
            // picked by the same test, so the message always matches what is done.
            if (mitigation != 0) {
                status = AuthMode3.FALLBACK;
            }
            // challengeFlag is written only when verification fails. On success it keeps its
            // previous value.
            challengeFlag = challengeFlagValue != 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This lazily links a call site in cell 0 on first use. A LinkageError is recorded in the cell
     * instead of being thrown from here, so the first outcome is what later calls see.
     */
    private static String linkString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape built by siteType(). Changing
            // the argument types or the String cast makes the call fail with
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, is routed through Linkage.pass so this
            // method need not declare it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. The linkString methods therefore use cell 0 and then
        // cells 2 upward, with linkStringN in cell N+1, and no site may reuse cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CallSiteStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are first converted by Linkage.failure. Linkage
                // errors are stored unchanged.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType) Object is the standard shape of a call-site bootstrap
        // method.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This is the same linking scheme as linkString0, but it uses cell 2 because cell 1 belongs to
     * the bootstrap handle.
     */
    private static String linkString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
