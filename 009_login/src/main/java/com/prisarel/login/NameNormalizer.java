package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;

public final class NameNormalizer {
    private static long flatSecondReplacementKey;
    private static long underscoreReplacementMask;
    private static long flatFirstReplacementKey;
    private static int errorMessageIndex;
    private static long patternMask;
    private static long flatFirstReplacementMask;
    private static long underscoreTokenMask;
    private static int flatFirstReplacementIndex;
    private static int noMatch;
    private static final String serverPackageUnderscore;
    private static long flatTokenKey;
    private static long suffixKey;
    private static int underscoreReplacementIndex;
    private static int packageTokenIndex;
    private static int dotChar;
    private static long pathReplacementMask;
    private static int encryptedCount;
    private static final String serverPackage;
    private static long pathTargetKey;
    private static int flatSecondIndexMask;
    private static int decryptedCount;
    private static int underscoreTokenIndex;
    private static int pathReplacementIndex;
    private static int pathTokenIndex;
    private static int errorIndexMask;
    private static int underscoreChoice;
    private static int underscoreTargetIndex;
    private static long discardedKey;
    private static long packageTokenKey;
    private static int placeholderGroup = Integer.reverse(Integer.MIN_VALUE);
    private static int flatSecondReplacementIndex;
    private static int packageChoice;
    private static long underscoreTokenKey;
    private static int patternIndex;
    private static long pathTokenKey;
    private static long pathReplacementKey;
    private static long pathTokenMask;
    private static long patternKey;
    private static int flatIndexMask;
    private static int flatSecondTargetIndex;
    private static long pathTargetMask;
    private static long flatSecondTargetKey;
    private static long keySeed;
    private static final String serverPackagePath;
    private static long suffixMask;
    private static long underscoreTargetMask;
    private static int suffixIndex;
    private static long discardedMask;
    private static int flatFirstTargetIndex;
    private static long packageTokenMask;
    private static int discardedIndex = (0 >>> 75 | 0 << -75) & ~0;
    private static long underscoreReplacementKey;
    private static final String serverPackageFlat;
    private static long errorMessageKey;
    private static String[] decryptedStrings;
    private static final Pattern placeholderPattern;
    private static int pathTargetIndex;
    private static String[] encryptedStrings;
    private static int flatTokenIndex;
    private static long underscoreTargetKey;
    private static int pathChoice;
    private static long flatFirstTargetKey;
    private static int flatChoice;

    static {
        discardedKey = Long.reverse(5739450461320110412L);
        discardedMask = Long.reverse(-5188146770730811392L);
        noMatch = -1 >>> 169 | -1 << ~169 + 1;
        pathTokenIndex = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        pathTokenKey = Long.reverse(5739450461320110412L);
        pathTokenMask = Long.reverse(-5188146770730811392L);
        pathChoice = Integer.reverse(0);
        underscoreTokenIndex = 2097152 >>> 180 | 2097152 << -180;
        underscoreTokenKey = Long.reverse(5739450461320110412L);
        underscoreTokenMask = Long.reverse(-5188146770730811392L);
        underscoreChoice = Integer.reverse(Integer.MIN_VALUE);
        packageTokenIndex = (196608 >>> 112 | 196608 << -112) & ~0;
        packageTokenKey = Long.reverse(5739450461320110412L);
        packageTokenMask = Long.reverse(-5188146770730811392L);
        packageChoice = Integer.reverse(1073741824);
        flatTokenIndex = 32 >>> 195 | 32 << ~195 + 1;
        flatIndexMask = Integer.reverse(-1);
        flatTokenKey = Long.reverse(-601617814017547956L);
        flatChoice = Integer.reverse(-1073741824);
        errorMessageIndex = (163840 >>> 47 | 163840 << ~47 + 1) & ~0;
        errorIndexMask = Integer.reverse(-1);
        errorMessageKey = Long.reverse(-601617814017547956L);
        dotChar = (11776 >>> 168 | 11776 << -168) & ~0;
        suffixIndex = (25165824 >>> 22 | 25165824 << -22) & ~0;
        suffixKey = Long.reverse(5739450461320110412L);
        suffixMask = Long.reverse(-5188146770730811392L);
        decryptedCount = 2097152 >>> 209 | 2097152 << ~209 + 1;
        encryptedCount = Integer.reverse(134217728);
        patternIndex = Integer.reverse(-536870912);
        patternKey = Long.reverse(5739450461320110412L);
        patternMask = Long.reverse(-5188146770730811392L);
        pathTargetIndex = Integer.reverse(268435456);
        pathTargetKey = Long.reverse(5739450461320110412L);
        pathTargetMask = Long.reverse(-5188146770730811392L);
        pathReplacementIndex = 144 >>> 164 | 144 << ~164 + 1;
        pathReplacementKey = Long.reverse(5739450461320110412L);
        pathReplacementMask = Long.reverse(-5188146770730811392L);
        underscoreTargetIndex = Integer.reverse(1342177280);
        underscoreTargetKey = Long.reverse(5739450461320110412L);
        underscoreTargetMask = Long.reverse(-5188146770730811392L);
        underscoreReplacementIndex = 5632 >>> 41 | 5632 << ~41 + 1;
        underscoreReplacementKey = Long.reverse(5739450461320110412L);
        underscoreReplacementMask = Long.reverse(-5188146770730811392L);
        flatFirstTargetIndex = Integer.reverse(805306368);
        flatFirstTargetKey = Long.reverse(-601617814017547956L);
        flatFirstReplacementIndex = Integer.reverse(-1342177280);
        flatFirstReplacementKey = Long.reverse(5739450461320110412L);
        flatFirstReplacementMask = Long.reverse(-5188146770730811392L);
        flatSecondTargetIndex = Integer.reverse(1879048192);
        flatSecondIndexMask = (-1 >>> 154 | -1 << -154) & ~0;
        flatSecondTargetKey = Long.reverse(-601617814017547956L);
        flatSecondReplacementIndex = Integer.reverse(-268435456);
        flatSecondReplacementKey = Long.reverse(-601617814017547956L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        placeholderPattern = Pattern.compile(linkedString0(patternIndex, patternKey ^ patternMask));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        serverPackagePath = serverPackage.replace(linkedString1(pathTargetIndex, pathTargetKey ^ pathTargetMask),
                linkedString2(pathReplacementIndex, pathReplacementKey ^ pathReplacementMask));
        serverPackageUnderscore = serverPackage.replace(
                linkedString3(underscoreTargetIndex, underscoreTargetKey ^ underscoreTargetMask),
                linkedString4(underscoreReplacementIndex, underscoreReplacementKey ^ underscoreReplacementMask));
        serverPackageFlat = serverPackage
                .replace(linkedString7(flatFirstTargetIndex, flatFirstTargetKey),
                        linkedString8(flatFirstReplacementIndex, flatFirstReplacementKey ^ flatFirstReplacementMask))
                .replace(linkedString5(flatSecondTargetIndex & flatSecondIndexMask, flatSecondTargetKey),
                        linkedString6(flatSecondReplacementIndex, flatSecondReplacementKey));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 3641150422786860530L;
            long key = keySeed ^ 0x3f1bcff6487d2443L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int round = 0, rounds = 1; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 66, 70);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 66, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 66, 67);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 66, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 66, 66);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 66, 65);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 66, 69);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 66, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 66, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 66, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(NameNormalizer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 125, 68), NameNormalizer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 125, 69) + name + StringDecoder7.F("", (byte) 125, 70) + type.toString(),
                    e);
        }
    }

    @Generated
    private NameNormalizer() {
    }

    public static String replacePlaceholders(String input) {
        StringBuffer stringbuffer = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);
        while (matcher.find()) {
            String part = matcher.group(placeholderGroup);
            // Result is unused; the call only fills the decrypted string cache.
            linkedString9(discardedIndex, discardedKey ^ discardedMask);
            int i = noMatch;
            switch (part.hashCode()) {
                case 351608024:
                    if (part.equals(linkedString13(flatTokenIndex & flatIndexMask, flatTokenKey))) {
                        i = flatChoice;
                    }
                    break;
                case 3519:
                    if (part.equals(linkedString10(underscoreTokenIndex, underscoreTokenKey ^ underscoreTokenMask))) {
                        i = underscoreChoice;
                    }
                    break;
                case 109204:
                    if (part.equals(linkedString11(pathTokenIndex, pathTokenKey ^ pathTokenMask))) {
                        i = pathChoice;
                    }
                    break;
                case 109808:
                    if (part.equals(linkedString12(packageTokenIndex, packageTokenKey ^ packageTokenMask))) {
                        i = packageChoice;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (i) {
                case 0:
                    replacement = serverPackagePath;
                    break;
                case 1:
                    replacement = serverPackageUnderscore;
                    break;
                case 2:
                    replacement = serverPackage;
                    break;
                case 3:
                    replacement = serverPackageFlat;
                    break;
                default:
                    throw new IllegalArgumentException(linkedString14(errorMessageIndex & errorIndexMask, errorMessageKey) + part);
            }
            if (!replacement.isEmpty() && matcher.end() < input.length() && input.charAt(matcher.end()) != dotChar) {
                replacement += linkedString15(suffixIndex, suffixKey ^ suffixMask);
            }
            matcher.appendReplacement(stringbuffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(stringbuffer);
        return stringbuffer.toString();
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 0x1dL ^ 0x3f1bcff6487d2443L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 122, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((k << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(0);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(0, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle lookupBind() {
        Linkage bindingCallsite = Linkage.cells.get(1);
        if (bindingCallsite == null) {
            try {
                bindingCallsite = Linkage.store(1, MethodHandles.lookup().findStatic(NameNormalizer.class, "", lookupType()), null);
            } catch (ReflectiveOperationException ex) {
                bindingCallsite = Linkage.store(1, null, Linkage.toLinkageError(ex));
            } catch (LinkageError error) {
                bindingCallsite = Linkage.store(1, null, error);
            }
        }
        return (MethodHandle) bindingCallsite.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedString1(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(2);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(2, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString2(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(3);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(3, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString3(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(4);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(4, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString4(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(5);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(5, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString5(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(6);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(6, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString6(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(7);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(7, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString7(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(8);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(8, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString8(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(9);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(9, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString9(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(10);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(10, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString10(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(11);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(11, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString11(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(12);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(12, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString12(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(13);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(13, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString13(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(14);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(14, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString14(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(15);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(15, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString15(int i, long c) {
        Linkage cachedCallsite = Linkage.cells.get(16);
        if (cachedCallsite == null) {
            try {
                cachedCallsite = Linkage.store(16, Linkage.makeCallSite(lookupBind(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cachedCallsite = Linkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedCallsite.get()).getTarget().invokeExact(i, c);
        } catch (Throwable thrown) {
            throw Linkage.rethrowUnchecked(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object makeCallSite(MethodHandle defaultBsm, Object... callerInfo) {
            try {
                Object callsite = defaultBsm.invokeWithArguments(callerInfo);
                if (!(callsite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callsite).getTarget().type().equals(callerInfo[2]))
                    throw new WrongMethodTypeException();
                return callsite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object makeConstant(MethodHandle defaultBsm, Object... callerInfo) {
            try {
                if (defaultBsm.type().parameterCount() < 2 || defaultBsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) callerInfo[2]).invoke(defaultBsm.invokeWithArguments(callerInfo));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
