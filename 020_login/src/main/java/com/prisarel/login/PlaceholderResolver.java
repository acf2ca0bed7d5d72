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

/**
 * Expands the placeholders matched by {@link #placeholderPattern} into forms of the server's package name.
 */
public final class PlaceholderResolver {
    private static long rewrittenFirstFromKeyMask;
    private static long fourthNameKey;
    private static long alternateFromKeyMask;
    private static String[] decryptedStrings;
    private static long convertedToKey;
    private static int alternateFromIndex;
    private static int rewrittenSecondToIndex;
    private static long thirdNameKey;
    private static long probeKey;
    private static int secondNameIndex;
    private static int fourthSelector;
    private static long rewrittenFirstFromKey;
    private static int convertedFromMask;
    private static long convertedToKeyMask;
    private static final String convertedPackage;
    private static int suffixIndex;
    private static int errorMessageIndex;
    private static int firstSelector;
    private static String[] encryptedStrings;
    private static int fourthNameIndex;
    private static long rewrittenSecondFromKey;
    private static long secondNameKeyMask;
    private static long thirdNameKeyMask;
    private static int convertedFromIndex;
    private static int probeIndex;
    private static long firstNameKeyMask;
    private static long firstNameKey;
    private static int encryptedCount;
    private static int placeholderGroup = Integer.reverse(Integer.MIN_VALUE);
    private static int fourthNameMask;
    private static int convertedToIndex;
    private static final Pattern placeholderPattern;
    private static int firstNameIndex;
    private static int decryptedCount;
    private static final String alternatePackage;
    private static int rewrittenSecondFromIndex;
    private static long alternateToKey;
    private static long errorMessageKeyMask;
    private static int unmatchedSelector;
    private static long rewrittenFirstToKey;
    private static long rewrittenSecondToKey;
    private static long secondNameKey;
    private static long suffixKeyMask;
    private static final String serverPackage;
    private static int patternIndex;
    private static long rewrittenSecondToKeyMask;
    private static long suffixKey;
    private static int rewrittenFirstToIndex;
    private static long rewrittenFirstToKeyMask;
    private static int thirdSelector;
    private static long probeKeyMask;
    private static long alternateFromKey;
    private static long errorMessageKey;
    private static long alternateToKeyMask;
    private static long patternKey;
    private static int boundaryChar;
    private static int thirdNameIndex;
    private static int secondSelector;
    private static final String rewrittenPackage;
    private static long convertedFromKey;
    private static long stringSeed;
    private static int rewrittenFirstFromIndex;
    private static int alternateToIndex;

    static {
        probeIndex = Integer.reverse(0);
        probeKey = Long.reverse(-973870434943071813L);
        probeKeyMask = Long.reverse(2017612633061982208L);
        unmatchedSelector = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
        secondNameIndex = (131072 >>> 177 | 131072 << ~177 + 1) & ~0;
        secondNameKey = Long.reverse(-973870434943071813L);
        secondNameKeyMask = Long.reverse(2017612633061982208L);
        secondSelector = 0 >>> 169 | 0 << -169;
        firstNameIndex = Integer.reverse(1073741824);
        firstNameKey = Long.reverse(-973870434943071813L);
        firstNameKeyMask = Long.reverse(2017612633061982208L);
        firstSelector = Integer.reverse(Integer.MIN_VALUE);
        thirdNameIndex = Integer.reverse(-1073741824);
        thirdNameKey = Long.reverse(-973870434943071813L);
        thirdNameKeyMask = Long.reverse(2017612633061982208L);
        thirdSelector = Integer.reverse(1073741824);
        fourthNameIndex = (128 >>> 197 | 128 << -197) & ~0;
        fourthNameMask = -1 >>> 121 | -1 << ~121 + 1;
        fourthNameKey = Long.reverse(-1262100811094783557L);
        fourthSelector = Integer.reverse(-1073741824);
        errorMessageIndex = Integer.reverse(-1610612736);
        errorMessageKey = Long.reverse(-973870434943071813L);
        errorMessageKeyMask = Long.reverse(2017612633061982208L);
        boundaryChar = Integer.reverse(1946157056);
        suffixIndex = Integer.reverse(1610612736);
        suffixKey = Long.reverse(-973870434943071813L);
        suffixKeyMask = Long.reverse(2017612633061982208L);
        decryptedCount = Integer.reverse(134217728);
        encryptedCount = Integer.reverse(134217728);
        patternIndex = Integer.reverse(-536870912);
        patternKey = Long.reverse(-1262100811094783557L);
        convertedFromIndex = Integer.MIN_VALUE >>> 92 | Integer.MIN_VALUE << -92;
        convertedFromMask = (-1 >>> 154 | -1 << ~154 + 1) & ~0;
        convertedFromKey = Long.reverse(-1262100811094783557L);
        convertedToIndex = Integer.reverse(-1879048192);
        convertedToKey = Long.reverse(-973870434943071813L);
        convertedToKeyMask = Long.reverse(2017612633061982208L);
        alternateFromIndex = Integer.reverse(1342177280);
        alternateFromKey = Long.reverse(-973870434943071813L);
        alternateFromKeyMask = Long.reverse(2017612633061982208L);
        alternateToIndex = Integer.reverse(-805306368);
        alternateToKey = Long.reverse(-973870434943071813L);
        alternateToKeyMask = Long.reverse(2017612633061982208L);
        rewrittenFirstFromIndex = Integer.reverse(805306368);
        rewrittenFirstFromKey = Long.reverse(-973870434943071813L);
        rewrittenFirstFromKeyMask = Long.reverse(2017612633061982208L);
        rewrittenFirstToIndex = (52 >>> 130 | 52 << -130) & ~0;
        rewrittenFirstToKey = Long.reverse(-973870434943071813L);
        rewrittenFirstToKeyMask = Long.reverse(2017612633061982208L);
        rewrittenSecondFromIndex = 3670016 >>> 146 | 3670016 << -146;
        rewrittenSecondFromKey = Long.reverse(-1262100811094783557L);
        rewrittenSecondToIndex = 1006632960 >>> 154 | 1006632960 << ~154 + 1;
        rewrittenSecondToKey = Long.reverse(-973870434943071813L);
        rewrittenSecondToKeyMask = Long.reverse(2017612633061982208L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        placeholderPattern = Pattern.compile(patternSource(patternIndex, patternKey));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        convertedPackage = serverPackage.replace(convertedFrom(convertedFromIndex & convertedFromMask, convertedFromKey),
                convertedTo(convertedToIndex, convertedToKey ^ convertedToKeyMask));
        alternatePackage = serverPackage.replace(alternateFrom(alternateFromIndex, alternateFromKey ^ alternateFromKeyMask),
                alternateTo(alternateToIndex, alternateToKey ^ alternateToKeyMask));
        rewrittenPackage = serverPackage.replace(rewrittenFirstFrom(rewrittenFirstFromIndex, rewrittenFirstFromKey ^ rewrittenFirstFromKeyMask),
                        rewrittenFirstTo(rewrittenFirstToIndex, rewrittenFirstToKey ^ rewrittenFirstToKeyMask))
                .replace(rewrittenSecondFrom(rewrittenSecondFromIndex, rewrittenSecondFromKey),
                        rewrittenSecondTo(rewrittenSecondToIndex, rewrittenSecondToKey ^ rewrittenSecondToKeyMask));
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x38L ^ 0x86dad40211613aa5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 26, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = -2481078963385385393L;
            long derivedKey = stringSeed ^ 0x86dad40211613aa5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 39, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 39, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method that links a call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlaceholderResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 28, 70), PlaceholderResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 28, 67) + name + StringDecoder7.D("", (byte) 28, 68)
                    + type.toString(), e);
        }
    }

    @Generated
    private PlaceholderResolver() {}

    public static String replacePlaceholders(String text) {
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(text);
        while (matcher.find()) {
            String placeholder = matcher.group(placeholderGroup);
            probe(probeIndex, probeKey ^ probeKeyMask);
            String switchKey = placeholder;
            int selector = unmatchedSelector;
            switch (switchKey.hashCode()) {
                case 3519:
                    if (switchKey.equals(firstName(firstNameIndex, firstNameKey ^ firstNameKeyMask))) {
                        selector = firstSelector;
                    }
                    break;
                case 109204:
                    if (switchKey.equals(secondName(secondNameIndex, secondNameKey ^ secondNameKeyMask))) {
                        selector = secondSelector;
                    }
                    break;
                case 109808:
                    if (switchKey.equals(thirdName(thirdNameIndex, thirdNameKey ^ thirdNameKeyMask))) {
                        selector = thirdSelector;
                    }
                    break;
                case 351608024:
                    if (switchKey.equals(fourthName(fourthNameIndex & fourthNameMask, fourthNameKey))) {
                        selector = fourthSelector;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (selector) {
                case 0:
                    replacement = convertedPackage;
                    break;
                case 1:
                    replacement = alternatePackage;
                    break;
                case 2:
                    replacement = serverPackage;
                    break;
                case 3:
                    replacement = rewrittenPackage;
                    break;
                default:
                    throw new IllegalArgumentException(errorMessage(errorMessageIndex, errorMessageKey ^ errorMessageKeyMask) + placeholder);
            }
            if (!replacement.isEmpty() && matcher.end() < text.length() && text.charAt(matcher.end()) != boundaryChar) {
                replacement = replacement + suffix(suffixIndex, suffixKey ^ suffixKeyMask);
            }
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String patternSource(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle lookupVirtualHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlaceholderResolver.class, "", lookupMethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType lookupMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringMethodType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String convertedFrom(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String convertedTo(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String alternateFrom(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String alternateTo(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rewrittenSecondFrom(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rewrittenSecondTo(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rewrittenFirstFrom(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String rewrittenFirstTo(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String probe(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String firstName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String secondName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String thirdName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String fourthName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String errorMessage(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String suffix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.linkSite(lookupVirtualHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, (CallSiteCache)null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrapMethod, Object... args) {
            Object callSite;
            try {
                callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return callSite;
        }

        static Object linkConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
