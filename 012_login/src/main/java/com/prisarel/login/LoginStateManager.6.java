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
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginStateManager {
    private static long negativeSuffixMask;
    private static int firstFlagDefault = 0 >>> 97 | 0 << ~97 + 1;
    private static long baseKey;
    private static long invalidPrefixMask;
    private static int minimumFloor;
    private static int secondSlot;
    private static int requiredCount;
    private static long resetNoticeMask;
    private static long aboveMaxPrefixMask;
    private static long belowMinSuffixMask;
    private static int maximumCeiling;
    private static long aboveMaxSuffixMask;
    private static Pattern customPattern;
    private static int belowMinPrefixIndex;
    private static long unavailableSuffixKey;
    private static int unavailableAltSuffixIndex;
    private static int negativeSuffixIndex;
    private static ConnectionMode connectionMode;
    private static long invalidAltPrefixMask;
    private static boolean dependencyState;
    private static int unavailableArgs;
    private static long keepNoticeKey;
    private static int invalidModeArgs;
    private static int invalidAltPrefixIndex;
    private static long secondaryKey;
    private static long invalidAltPrefixKey;
    private static long invalidAltSuffixKey;
    private static long unavailablePrefixKey;
    private static long aboveMaxSuffixKey;
    private static long unavailableAltPrefixMask;
    private static int dependencySuffixIndex;
    private static int dependencySeparatorIndex;
    private static long dependencyPrefixKey;
    private static int dependencyPrefixIndex;
    private static long aboveMaxPrefixKey;
    private static int dependencyPrefixIndexMask;
    private static int tagArgs;
    private static long dependencySuffixMask;
    private static int invalidAltSuffixIndex;
    private static long belowMinPrefixKey;
    private static long invalidSuffixKey;
    private static String[] encryptedStrings;
    private static int unavailablePrefixIndexMask;
    private static int secondFlagDefault = (0 >>> 65 | 0 << -65) & ~0;
    private static int keepNoticeIndex;
    private static int invalidAltSuffixIndexMask;
    private static int belowMinSuffixIndex;
    private static long dependencySuffixKey;
    private static long invalidPrefixKey;
    private static int maxAllowed;
    private static long belowMinPrefixMask;
    private static long dependencySeparatorMask;
    private static int firstSlot;
    private static int unavailableAltPrefixIndex;
    private static int invalidSuffixIndex;
    private static int baseIndex;
    private static int dependencyArgs;
    private static int tagStartOffset;
    private static long negativePrefixMask;
    private static int resetFlag;
    private static long negativePrefixKey;
    private static int unavailableSuffixIndex;
    private static String[] decryptedStrings;
    private static int unavailablePrefixIndex;
    private static int negativeArgs;
    private static long negativeSuffixKey;
    private static ServiceHandle serviceHandle;
    private static int belowMinArgs;
    private static int keepFlag;
    private static int negativePrefixIndex;
    private static int patternArgs;
    private static List<Pattern> patterns;
    private static long belowMinSuffixKey;
    private static Pattern basePattern;
    private static long dependencySeparatorKey;
    private static int auxiliaryIndex;
    private static long unavailableSuffixMask;
    private static int modeArgs;
    private static long tertiaryKey;
    private static int minAllowed;
    private static int dependencyStateValue;
    private static long invalidSuffixMask;
    private static int aboveMaxPrefixIndex;
    private static boolean secondaryTagAtEnd;
    private static int aboveMaxArgs;
    private static int invalidPrefixIndex;
    private static int resetNoticeIndex;
    private static boolean primaryTagAtEnd;
    private static long unavailableAltSuffixMask;
    private static long auxiliaryKey;
    private static long resetNoticeKey;
    private static long unavailableAltSuffixKey;
    private static long unavailableAltPrefixKey;
    private static int aboveMaxSuffixIndex;

    private static void validateRange(Player2 player) {
        Settings boundedSetting = Settings.boundedAmount;
        int value = boundedSetting.intValue();
        if (value < minAllowed) {
            setEntryValue(boundedSetting, boundedSetting.fallbackValue);
            Logger2.info(site$89(belowMinPrefixIndex, belowMinPrefixKey ^ belowMinPrefixMask) + value
                    + site$90(belowMinSuffixIndex, belowMinSuffixKey ^ belowMinSuffixMask), new Object[belowMinArgs]);
        } else if (value > maxAllowed) {
            setEntryValue(boundedSetting, boundedSetting.fallbackValue);
            Logger2.info(site$91(aboveMaxPrefixIndex, aboveMaxPrefixKey ^ aboveMaxPrefixMask) + value
                    + site$92(aboveMaxSuffixIndex, aboveMaxSuffixKey ^ aboveMaxSuffixMask), new Object[aboveMaxArgs]);
        }
        ClassLoaderFactory loader = player.getLoader();
        ActionType[] required = new ActionType[requiredCount];
        required[firstSlot] = ActionType2.first;
        required[secondSlot] = ActionType2.second;
        if (!loader.matches(required)) {
            // Only the primary and secondary modes can run without the missing types
            int mustReset = connectionMode != ConnectionMode.PRIMARY
                    && connectionMode != ConnectionMode.SECONDARY ? resetFlag : keepFlag;
            Logger2.warn(site$93(dependencyPrefixIndex & dependencyPrefixIndexMask, dependencyPrefixKey)
                    + ActionType2.second.getFullName() + site$94(dependencySeparatorIndex, dependencySeparatorKey ^ dependencySeparatorMask)
                    + ActionType2.first.getFullName() + site$95(dependencySuffixIndex, dependencySuffixKey ^ dependencySuffixMask)
                    + (mustReset != 0 ? site$96(resetNoticeIndex, resetNoticeKey ^ resetNoticeMask) : site$97(keepNoticeIndex, keepNoticeKey)), new Object[dependencyArgs]);
            if (mustReset != 0) {
                connectionMode = ConnectionMode.PRIMARY;
            }
            dependencyState = dependencyStateValue != 0;
        }
    }

    private static void validateNonNegative(Player2 player) {
        Settings timeoutLowSetting = Settings.timeoutLow;
        int timeoutLow = timeoutLowSetting.intValue();
        if (timeoutLow < 0) {
            setEntryValue(timeoutLowSetting, timeoutLowSetting.fallbackValue);
            Logger2.info(site$98(negativePrefixIndex, negativePrefixKey ^ negativePrefixMask) + timeoutLow
                    + site$99(negativeSuffixIndex, negativeSuffixKey ^ negativeSuffixMask), new Object[negativeArgs]);
        }
    }

    @Generated
    public static List<Pattern> getPatterns() {
        return patterns;
    }

    public static LoginContext create(Player2 player) {
        return create(player, firstFlagDefault != 0, secondFlagDefault != 0);
    }

    private static void loadConfig(Player2 player) {
        Settings modeSetting = Settings.connectionMode;
        String name = modeSetting.getString(new Object[modeArgs]).toUpperCase(Locale.ENGLISH);
        try {
            connectionMode = ConnectionMode.fromName(name);
            if (!connectionMode.isAvailable()) {
                Logger2.info(MessageSender.isDebugEnabled()
                        ? site$100(unavailablePrefixIndex & unavailablePrefixIndexMask, unavailablePrefixKey) + name + site$101(unavailableSuffixIndex, unavailableSuffixKey ^ unavailableSuffixMask)
                        : site$102(unavailableAltPrefixIndex, unavailableAltPrefixKey ^ unavailableAltPrefixMask) + name + site$103(unavailableAltSuffixIndex, unavailableAltSuffixKey ^ unavailableAltSuffixMask), new Object[unavailableArgs]);
                connectionMode = ConnectionMode.valueOf((String) modeSetting.getDefaultValue());
            }
        } catch (Exception e) {
            Logger2.info(MessageSender.isDebugEnabled()
                    ? site$104(invalidPrefixIndex, invalidPrefixKey ^ invalidPrefixMask) + name + site$105(invalidSuffixIndex, invalidSuffixKey ^ invalidSuffixMask)
                    : site$106(invalidAltPrefixIndex, invalidAltPrefixKey ^ invalidAltPrefixMask) + name + site$107(invalidAltSuffixIndex & invalidAltSuffixIndexMask, invalidAltSuffixKey), new Object[invalidModeArgs]);
            connectionMode = ConnectionMode.valueOf((String) modeSetting.getDefaultValue());
        }
        validateRange(player);
        validateNonNegative(player);
        validateAdditional(player);
        setEntryValue(Settings.minimumAmount,
                Integer.valueOf(Math.max(Settings.minimumAmount.intValue(), minimumFloor)));
        setEntryValue(Settings.maximumAmount,
                Integer.valueOf(Math.min(Settings.maximumAmount.intValue(), maximumCeiling)));
        try {
            customPattern = Pattern.compile(Settings.customPattern.getString(new Object[patternArgs]));
        } catch (PatternSyntaxException e) {
            customPattern = Pattern.compile((String) Settings.customPattern.getDefaultValue());
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x16L ^ 0x455a1b91672ebf48L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (37 + 32),
                        (byte) (14 + 69), (byte) (35 + 12), 67, (byte) (33 + 33), (byte) (30 + 37), (byte) (7 + 40),
                        (byte) (34 + 46), (byte) (30 + 45), (byte) (30 + 37), (byte) (19 + 64), (byte) (15 + 38),
                        (byte) (71 + 9), (byte) (47 + 50), (byte) (70 + 30), 100, (byte) (28 + 77), (byte) (109 + 1),
                        (byte) (65 + 38)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u0799\u079d\u079e\u079d\u07a5\u0798\u07a1\u0783",
                        (byte) 9, 67));
            }
            // Key bytes are the big-endian bytes of the mixed seed
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Returns the name without its configured tag, or null when the tag is not present
    @Nullable
    public static String stripTag(String name, boolean primary) {
        String tag = (primary ? NameSettings.primaryTag
                : NameSettings.secondaryTag).getString(new Object[tagArgs]);
        boolean atEnd = primary ? primaryTagAtEnd : secondaryTagAtEnd;
        if (tag.isEmpty()) {
            return null;
        }
        if (tag.length() >= name.length()) {
            return null;
        }
        if (atEnd ? !name.endsWith(tag) : !name.startsWith(tag)) {
            return null;
        }
        return name.substring(atEnd ? tagStartOffset : tag.length(), atEnd ? name.length() - tag.length() : name.length());
    }

    @Generated
    public static Pattern getBasePattern() {
        return basePattern;
    }

    @Generated
    public static Pattern getCustomPattern() {
        return customPattern;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(LoginStateManager.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
