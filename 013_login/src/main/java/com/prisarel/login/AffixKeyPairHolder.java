package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.security.KeyPair;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

public class AffixKeyPairHolder {
    private static int altErrorStartIndex;
    private static int entryPrefixIndex;
    private static int extraState;
    private static long altErrorEndMask;
    private static long errorEndMask;
    private static boolean suffixAtEnd;
    private static int errorEndIndex;
    private static int forcedFlag;
    private static long errorStartKey;
    private static int errorStartIndex;
    private static long entryPrefixKey;
    private static long appendedMask;
    private static boolean prefixAtEnd;
    private static int appendedIndex;
    private static int trimStart;
    private static int extraIndex;
    private static long altErrorEndKey;
    private static long appendedKey;
    private static long addedPrefixMask;
    private static int endingIndex;
    private static int entryArgCount;
    private static long errorStartMask;
    private static int valueArgCount;
    private static int addedPrefixIndex;
    private static long errorEndKey;
    private static long endingKey;
    private static long altErrorStartKey;
    private static int affixArgCount;
    private static int modeArgCount;
    private static int altErrorStartMask;
    private static long addedPrefixKey;
    private static long entryPrefixMask;
    private static long endingMask;
    private static int altErrorEndIndex;

    // Resolves the bootstrap method that links every call site slot below.
    private static MethodHandle resolveHandle() {
        // Cell 1 is kept for the bootstrap handle, and every decodeSlot method asks for it through
        // here before it links its own site. A lookup failure is cached as well, so it is not
        // retried on later calls.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // The type passed here must stay equal to bootstrapType(), or findStatic cannot
                // find the bootstrap method "c".
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AffixKeyPairHolder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are wrapped by CallSiteCell.failure before they are stored.
                // LinkageError is stored as it is.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked Throwable can leave without a throws
     * clause. The RuntimeException return type lets a caller write "throw rethrow(x)" so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSlot0(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Each slot links its own call site in its own cell, and slot N uses cell N+1
                // because cell 1 holds the bootstrap handle. Several slots pass the same name
                // string but still get separate cells, so sharing a cell index between two slots
                // would hand one slot the other's call site.
                linked = CallSiteCell.keep(0, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError error) {
                // A failed link is stored instead of thrown, so later calls on this slot skip
                // relinking and go straight to linked.get().
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the call site type exactly: an
            // int and a long in, a String out. The (String) cast and the primitive argument types
            // are part of that match, so widening either argument or dropping the cast makes every
            // call fail with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            // invokeExact is declared to throw Throwable, so everything is caught here and handed
            // to CallSiteCell.pass. Whatever pass returns is thrown.
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot1(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot2(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot3(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e89", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot4(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e8c", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot5(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e8f", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot6(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e92", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot7(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e95", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot8(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e98", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot9(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e9b", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot10(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e9e", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot11(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3ea1", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot12(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3ea4", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot13(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3ea7", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot14(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3eaa", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot15(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3ead", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot16(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot17(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot18(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot19(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e89", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot20(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e80", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot21(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e83", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot22(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e86", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot23(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e89", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot24(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e8c", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot25(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e8f", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot26(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e92", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot27(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e95", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSlot28(int p0, long p1) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(resolveHandle(), MethodHandles.lookup(), "\u3e98", stringIntType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    @Nullable
    public static String stripAffix(String value, boolean suffix) {
        // The argument array holds affixArgCount null elements. A negative count throws
        // NegativeArraySizeException.
        String affix = (suffix ? ConfigSettings.SUFFIX : ConfigSettings.PREFIX).getString(new Object[affixArgCount]);
        boolean enabled = suffix ? suffixAtEnd : prefixAtEnd;
        // An empty affix turns stripping off, and the method gives null, not the value unchanged.
        if (affix.isEmpty()) {
            return null;
        }
        // An affix as long as the value or longer gives null, so a value that is exactly the affix
        // never turns into an empty string.
        if (affix.length() >= value.length()) {
            return null;
        }
        // The side that is checked comes from suffixAtEnd or prefixAtEnd, not from the suffix
        // argument itself. That argument only picks which setting and which flag are used.
        if (enabled ? !value.endsWith(affix) : !value.startsWith(affix)) {
            return null;
        }
        // When the affix is not at the end, it is cut from the front. For example, value "ab:name"
        // with affix "ab:" gives "name" (start 3, end 7). When it is at the end, the value keeps
        // its length minus the affix length, starting at trimStart.
        return value.substring(enabled ? trimStart : affix.length(), enabled ? value.length() - affix.length() : value.length());
    }

    public static KeyPair getKeyPair() {
        return keyPair;
    }

    public static void setKeyPair(KeyPair keyPair) {
        AffixKeyPairHolder.keyPair = keyPair;
    }

    private static KeyPair keyPair;
    private static void normalizeEntries() {
        ConfigSettings key = ConfigSettings.ENTRIES;
        List entries = key.getList(new Object[entryArgCount]);
        // The raw list is cast for replaceAll, so any element that is not a String throws
        // ClassCastException. replaceAll also throws UnsupportedOperationException if the returned
        // list cannot be changed.
        entries.replaceAll((UnaryOperator<String>) value -> {
            // Locale.ENGLISH keeps lower-casing the same on every machine, so the default locale
            // (for example Turkish dotted and dotless i) cannot change how the prefix check
            // matches.
            String lower = value.toLowerCase(Locale.ENGLISH);
            // The check runs on the lower-cased value, so the prefix only matches if it is also
            // lower case. Entries that do not have it get the added prefix in front.
            if (!lower.startsWith(decodeSlot104(entryPrefixIndex, entryPrefixKey ^ entryPrefixMask))) {
                lower = decodeSlot105(addedPrefixIndex, addedPrefixKey ^ addedPrefixMask) + lower;
            }
            return lower;
        });
        // The list was changed in place, but it is written back so the setting stores the
        // normalized entries.
        setSetting(key, entries);
    }

    private static void ensureSuffix() {
        String value = ConfigSettings.SUFFIXED_VALUE.getString(new Object[valueArgCount]);
        // The setting is written only when the ending is missing. A value that already ends with
        // it is left untouched.
        if (!value.endsWith(decodeSlot106(endingIndex, endingKey ^ endingMask))) {
            setSetting(ConfigSettings.SUFFIXED_VALUE, value + decodeSlot107(appendedIndex, appendedKey ^ appendedMask));
        }
    }

    private static SettingsFile settingsFile;
    private static void loadMode() {
        // Upper-casing with Locale.ENGLISH matches enum constant names however the setting was
        // typed, and no matter the default locale.
        String value = ConfigSettings.SETTINGS_FILE.getString(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            // valueOf throws IllegalArgumentException for any name that is not a SettingsFile
            // constant, and the catch below handles that.
            settingsFile = SettingsFile.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            // Unknown name: warn and fall back to the setting's default value.
            AuthLogger.warn(MessageLocale.isAlternate()
                    ? decodeSlot108(errorStartIndex, errorStartKey ^ errorStartMask) + value + decodeSlot109(errorEndIndex, errorEndKey ^ errorEndMask)
                    : decodeSlot110(altErrorStartIndex & altErrorStartMask, altErrorStartKey) + value + decodeSlot111(altErrorEndIndex, altErrorEndKey ^ altErrorEndMask));
            // The default goes through valueOf with no catch. If the default is not a String or
            // not a constant name, ClassCastException or IllegalArgumentException escapes
            // loadMode.
            settingsFile = SettingsFile.valueOf((String) ConfigSettings.SETTINGS_FILE.getDefault());
        }
        // Only a nonzero forcedFlag stores true, and zero stores false. When FORCE_FLAG is off,
        // FLAG is left as it was.
        if (ConfigSettings.FORCE_FLAG.isEnabled()) {
            setSetting(ConfigSettings.FLAG, Boolean.valueOf(forcedFlag != 0));
        }
    }
}
