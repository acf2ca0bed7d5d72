package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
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

public final class PlaceholderFormatter {

    private static long keySeed;

    private static int probeIndex;
    private static long probeKey;
    private static long probeKeyMask;
    private static int noMatch;
    private static int shortNameIndex;
    private static long shortNameKey;
    private static int shortChoice;
    private static int dottedNameIndex;
    private static long dottedNameKey;
    private static long dottedNameKeyMask;
    private static int dottedChoice;
    private static int serverNameIndex;
    private static long serverNameKey;
    private static int serverChoice;
    private static int fullNameIndex;
    private static int fullNameMask;
    private static long fullNameKey;
    private static int fullChoice;
    private static int errorMessageIndex;
    private static long errorMessageKey;
    private static int dotChar;
    private static int suffixIndex;
    private static long suffixKey;
    private static long suffixKeyMask;
    private static int cacheSize;
    private static int encodedCount;
    private static int patternIndex;
    private static int patternIndexMask;
    private static long patternKey;
    private static int shortSearchIndex;
    private static int shortSearchMask;
    private static long shortSearchKey;
    private static int shortReplaceIndex;
    private static long shortReplaceKey;
    private static long shortReplaceKeyMask;
    private static int dottedSearchIndex;
    private static long dottedSearchKey;
    private static long dottedSearchKeyMask;
    private static int dottedReplaceIndex;
    private static int dottedReplaceMask;
    private static long dottedReplaceKey;
    private static int fullSearchIndex;
    private static long fullSearchKey;
    private static long fullSearchKeyMask;
    private static int fullReplaceIndex;
    private static int fullReplaceMask;
    private static long fullReplaceKey;
    private static int fullSecondSearchIndex;
    private static long fullSecondSearchKey;
    private static long fullSecondSearchKeyMask;
    private static int fullSecondReplaceIndex;
    private static int fullSecondReplaceMask;
    private static long fullSecondReplaceKey;

    private static int groupIndex = (32768 >>> 239 | 32768 << -239) & ~0;

    private static String[] encodedStrings;
    private static final Pattern placeholderPattern;

    private static final String serverPackage;
    private static final String shortPackage;
    private static final String dottedPackage;
    private static final String fullPackage;

    private static String[] decryptedCache;

    static {
        probeIndex = Integer.reverse(0);
        probeKey = Long.reverse(301371688779953412L);
        probeKeyMask = Long.reverse(6341068275337658368L);
        noMatch = Integer.reverse(-1);
        shortNameIndex = 64 >>> 6 | 64 << -6;
        shortNameKey = Long.reverse(6642439964117611780L);
        shortChoice = Integer.reverse(0);
        dottedNameIndex = (8192 >>> 172 | 8192 << ~172 + 1) & ~0;
        dottedNameKey = Long.reverse(301371688779953412L);
        dottedNameKeyMask = Long.reverse(6341068275337658368L);
        dottedChoice = 32768 >>> 15 | 32768 << ~15 + 1;
        serverNameIndex = Integer.reverse(-1073741824);
        serverNameKey = Long.reverse(6642439964117611780L);
        serverChoice = (128 >>> 102 | 128 << ~102 + 1) & ~0;
        fullNameIndex = Integer.reverse(536870912);
        fullNameMask = Integer.reverse(-1);
        fullNameKey = Long.reverse(6642439964117611780L);
        fullChoice = (1610612736 >>> 93 | 1610612736 << -93) & ~0;
        errorMessageIndex = Integer.reverse(-1610612736);
        errorMessageKey = Long.reverse(6642439964117611780L);
        dotChar = Integer.reverse(1946157056);
        suffixIndex = Integer.reverse(1610612736);
        suffixKey = Long.reverse(301371688779953412L);
        suffixKeyMask = Long.reverse(6341068275337658368L);
        cacheSize = 32768 >>> 11 | 32768 << -11;
        encodedCount = 4 >>> 190 | 4 << -190;
        patternIndex = Integer.reverse(-536870912);
        patternIndexMask = Integer.reverse(-1);
        patternKey = Long.reverse(6642439964117611780L);
        shortSearchIndex = Integer.reverse(268435456);
        shortSearchMask = -1 >>> 146 | -1 << ~146 + 1;
        shortSearchKey = Long.reverse(6642439964117611780L);
        shortReplaceIndex = Integer.reverse(-1879048192);
        shortReplaceKey = Long.reverse(301371688779953412L);
        shortReplaceKeyMask = Long.reverse(6341068275337658368L);
        dottedSearchIndex = (320 >>> 229 | 320 << -229) & ~0;
        dottedSearchKey = Long.reverse(301371688779953412L);
        dottedSearchKeyMask = Long.reverse(6341068275337658368L);
        dottedReplaceIndex = (369098752 >>> 249 | 369098752 << -249) & ~0;
        dottedReplaceMask = (-1 >>> 174 | -1 << ~174 + 1) & ~0;
        dottedReplaceKey = Long.reverse(6642439964117611780L);
        fullSearchIndex = Integer.reverse(805306368);
        fullSearchKey = Long.reverse(301371688779953412L);
        fullSearchKeyMask = Long.reverse(6341068275337658368L);
        fullReplaceIndex = Integer.reverse(-1342177280);
        fullReplaceMask = -1 >>> 114 | -1 << ~114 + 1;
        fullReplaceKey = Long.reverse(6642439964117611780L);
        fullSecondSearchIndex = Integer.reverse(1879048192);
        fullSecondSearchKey = Long.reverse(301371688779953412L);
        fullSecondSearchKeyMask = Long.reverse(6341068275337658368L);
        fullSecondReplaceIndex = (122880 >>> 13 | 122880 << -13) & ~0;
        fullSecondReplaceMask = Integer.reverse(-1);
        fullSecondReplaceKey = Long.reverse(6642439964117611780L);
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        // Cada decodeSite resolve, por meio de um call site, para a(índice, chave)
        placeholderPattern = Pattern.compile(decodeSite0(patternIndex & patternIndexMask, patternKey));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        shortPackage = serverPackage.replace(decodeSite1(shortSearchIndex & shortSearchMask, shortSearchKey),
                decodeSite2(shortReplaceIndex, shortReplaceKey ^ shortReplaceKeyMask));
        dottedPackage = serverPackage.replace(decodeSite3(dottedSearchIndex, dottedSearchKey ^ dottedSearchKeyMask),
                decodeSite4(dottedReplaceIndex & dottedReplaceMask, dottedReplaceKey));
        fullPackage = serverPackage.replace(decodeSite7(fullSearchIndex, fullSearchKey ^ fullSearchKeyMask),
                        decodeSite8(fullReplaceIndex & fullReplaceMask, fullReplaceKey))
                .replace(decodeSite5(fullSecondSearchIndex, fullSecondSearchKey ^ fullSecondSearchKeyMask),
                        decodeSite6(fullSecondReplaceIndex & fullSecondReplaceMask, fullSecondReplaceKey));
    }

    private static String a(int i, long obf) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = obf ^ 0x1aL ^ 0xcdd14de9d000a13L;
        if (decryptedCache[i] == null) {
            Cipher desDecrypt;
            SecretKeyFactory skf;
            try {
                desDecrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 59, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 0x1; k < 8; k++) {
                keyBytes[k] = (byte) (key << (k * 8) >>> 56);
            }
            desDecrypt.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(desDecrypt.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    public static String replacePlaceholders(String input) {
        StringBuffer result = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);

        while (matcher.find()) {
            String key = matcher.group(groupIndex);
            decodeSite9(probeIndex, probeKey ^ probeKeyMask);
            int choice = noMatch;
            // O hashCode seleciona a chave candidata antes da comparação
            switch (key.hashCode()) {
                case 3519:
                    if (key.equals(decodeSite10(dottedNameIndex, dottedNameKey ^ dottedNameKeyMask))) {
                        choice = dottedChoice;
                    }
                    break;
                case 109204:
                    if (key.equals(decodeSite11(shortNameIndex, shortNameKey))) {
                        choice = shortChoice;
                    }
                    break;
                case 109808:
                    if (key.equals(decodeSite12(serverNameIndex, serverNameKey))) {
                        choice = serverChoice;
                    }
                    break;
                case 351608024:
                    if (key.equals(decodeSite13(fullNameIndex & fullNameMask, fullNameKey))) {
                        choice = fullChoice;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (choice) {
                case 0:
                    replacement = shortPackage;
                    break;
                case 1:
                    replacement = dottedPackage;
                    break;
                case 2:
                    replacement = serverPackage;
                    break;
                case 3:
                    replacement = fullPackage;
                    break;
                default:
                    throw new IllegalArgumentException(decodeSite14(errorMessageIndex, errorMessageKey) + key);
            }
            // Acrescenta o sufixo somente se não estiver no final da string e se o próximo caractere não for '.'
            if (!replacement.isEmpty() && matcher.end() < input.length() && input.charAt(matcher.end()) != dotChar) {
                replacement += decodeSite15(suffixIndex, suffixKey ^ suffixKeyMask);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);

        return result.toString();
    }

    @Generated
    private PlaceholderFormatter() {
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String invokedName, java.lang.invoke.MethodType invokedType) {
        try {
            return new MutableCallSite(
                    caller.findStatic(PlaceholderFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67), PlaceholderFormatter.class.getClassLoader())
                    ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 23, 70)
                            + invokedName
                            + StringDecoder7.A("", (byte) 23, 65)
                            + invokedType.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 2354653500861150240L;
            long key = keySeed ^ 0xcdd14de9d000a13L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 0x1; index < 8; index++) {
                keyBytes[index] = (byte) (key << (index * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[15] = StringDecoder7.D("", (byte) 97, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlaceholderFormatter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0x0] = java.lang.invoke.MethodHandles.Lookup.class;
        parameters[0x1] = java.lang.String.class;
        parameters[0x2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType siteType() {
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class<?>[] {
            java.lang.Integer.TYPE,
            java.lang.Long.TYPE
        });
    }

    private static String decodeSite1(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite9(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite10(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite11(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite12(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite13(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite14(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite15(int key, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  private static final class CallSiteLinkage {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>
        cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(17);

    final java.lang.Object value;
    final java.lang.LinkageError error;

    CallSiteLinkage(java.lang.Object value, java.lang.LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int id, java.lang.Object value, java.lang.LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteLinkage(value,
                                                        error));
      return cells.get(id);
    }

    java.lang.Object get() {
      if (error != null) {
        throw error;
      } else {
        return value;
      }
    }

    static java.lang.Object site(java.lang.invoke.MethodHandle boot, java.lang.Object... args) {
      try {
        java.lang.Object made = boot.invokeWithArguments(args);
        if (!(made instanceof java.lang.invoke.CallSite cs)) {
          throw new java.lang.ClassCastException();
        }
        if (!cs.getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return made;
      } catch (java.lang.Error e) {
        throw e;
      } catch (java.lang.Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    static java.lang.Object constant(java.lang.invoke.MethodHandle boot, java.lang.Object... args) {
      try {
        if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
          return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
        } else {
          throw new java.lang.BootstrapMethodError();
        }
      } catch (java.lang.Error e) {
        throw e;
      } catch (java.lang.Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
      if (e.getCause() instanceof java.lang.LinkageError extant) {
        return extant;
      } else {
        java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
        if (e instanceof java.lang.IllegalAccessException) {
          error = new java.lang.IllegalAccessError(e.getMessage());
        }
        if (e instanceof java.lang.NoSuchMethodException) {
          error = new java.lang.NoSuchMethodError(e.getMessage());
        }
        if (e instanceof java.lang.NoSuchFieldException) {
          error = new java.lang.NoSuchFieldError(e.getMessage());
        }
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
      }
    }

    static <T extends java.lang.Throwable>
        java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
      throw (T) t;
    }
  }
}
