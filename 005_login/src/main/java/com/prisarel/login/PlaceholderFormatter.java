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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;

public final class PlaceholderFormatter {
    // Indices and keys used to look up the encrypted strings
    private static int altChoice;
    private static final String shortPackage;
    private static final Pattern placeholderPattern;
    private static long altSearchKey;
    private static long shortReplaceKey;
    private static long flatNameKey;
    private static int errorPrefixIndexMask;
    private static int altReplaceIndexMask;
    private static long serverNameKey;
    private static String[] decodedCache;
    private static int flatSearchIndex;
    private static long secretKeyBits;
    private static long flatNameMask;
    private static long altNameKey;
    private static int dotChar;
    private static long patternMask;
    private static long shortNameKey;
    private static final String serverPackage;
    private static int flatSecondSearchIndex;
    private static int flatReplaceIndex;
    private static long patternKey;
    private static int patternIndex;
    private static long suffixKey;
    private static long flatSearchKey;
    private static long shortSearchMask;
    private static int probeIndexMask;
    private static int altNameIndex;
    private static int shortReplaceIndexMask;
    private static int shortReplaceIndex;
    private static long flatSecondReplaceKey;
    private static int noChoice;
    private static long flatReplaceKey;
    private static long errorPrefixKey;
    private static int shortNameIndex;
    private static int errorPrefixIndex;
    private static long altNameMask;
    private static int altReplaceIndex;
    private static long flatSecondSearchMask;
    private static int flatNameIndex;
    private static long flatSecondSearchKey;
    private static int flatSecondReplaceIndexMask;
    private static long probeKey;
    private static int flatSecondReplaceIndex;
    private static final String altPackage;
    private static int encodedStringsSize;
    private static int shortSearchIndex;
    private static int flatChoice;
    private static String[] encodedStrings;
    private static int shortChoice;
    private static int groupIndex = 128 >>> 39 | 128 << -39;
    private static long altReplaceKey;
    private static long shortNameMask;
    private static long flatReplaceMask;
    private static long flatSearchMask;
    private static int suffixIndex;
    private static int probeIndex = 0 >>> 152 | 0 << -152;
    private static int serverChoice;
    private static int serverNameIndex;
    private static long shortSearchKey;
    private static int decodedCacheSize;
    private static int altSearchIndex;
    private static final String flatPackage;

    static {
        probeIndexMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        probeKey = Long.reverse(1848772035516606633L);
        noChoice = Integer.reverse(-1);
        shortNameIndex = Integer.reverse(Integer.MIN_VALUE);
        shortNameKey = Long.reverse(1128196095137327273L);
        shortNameMask = Long.reverse(1585267068834414592L);
        shortChoice = Integer.reverse(0);
        altNameIndex = Integer.reverse(1073741824);
        altNameKey = Long.reverse(1128196095137327273L);
        altNameMask = Long.reverse(1585267068834414592L);
        altChoice = 2 >>> 193 | 2 << ~193 + 1;
        serverNameIndex = (786432 >>> 146 | 786432 << ~146 + 1) & ~0;
        serverNameKey = Long.reverse(1848772035516606633L);
        serverChoice = (67108864 >>> 89 | 67108864 << -89) & ~0;
        flatNameIndex = Integer.reverse(536870912);
        flatNameKey = Long.reverse(1128196095137327273L);
        flatNameMask = Long.reverse(1585267068834414592L);
        flatChoice = Integer.reverse(-1073741824);
        errorPrefixIndex = 41943040 >>> 183 | 41943040 << ~183 + 1;
        errorPrefixIndexMask = (-1 >>> 205 | -1 << -205) & ~0;
        errorPrefixKey = Long.reverse(1848772035516606633L);
        dotChar = Integer.reverse(1946157056);
        suffixIndex = (24 >>> 98 | 24 << ~98 + 1) & ~0;
        suffixKey = Long.reverse(1848772035516606633L);
        decodedCacheSize = Integer.reverse(134217728);
        encodedStringsSize = 4194304 >>> 242 | 4194304 << ~242 + 1;
        patternIndex = -536870912 >>> 253 | -536870912 << -253;
        patternKey = Long.reverse(1128196095137327273L);
        patternMask = Long.reverse(1585267068834414592L);
        shortSearchIndex = Integer.reverse(268435456);
        shortSearchKey = Long.reverse(1128196095137327273L);
        shortSearchMask = Long.reverse(1585267068834414592L);
        shortReplaceIndex = (-2147483644 >>> 223 | -2147483644 << -223) & ~0;
        shortReplaceIndexMask = Integer.reverse(-1);
        shortReplaceKey = Long.reverse(1848772035516606633L);
        altSearchIndex = Integer.reverse(1342177280);
        altSearchKey = Long.reverse(1848772035516606633L);
        altReplaceIndex = Integer.reverse(-805306368);
        altReplaceIndexMask = (-1 >>> 13 | -1 << -13) & ~0;
        altReplaceKey = Long.reverse(1848772035516606633L);
        flatSearchIndex = (3145728 >>> 114 | 3145728 << ~114 + 1) & ~0;
        flatSearchKey = Long.reverse(1128196095137327273L);
        flatSearchMask = Long.reverse(1585267068834414592L);
        flatReplaceIndex = Integer.reverse(-1342177280);
        flatReplaceKey = Long.reverse(1128196095137327273L);
        flatReplaceMask = Long.reverse(1585267068834414592L);
        flatSecondSearchIndex = Integer.reverse(1879048192);
        flatSecondSearchKey = Long.reverse(1128196095137327273L);
        flatSecondSearchMask = Long.reverse(1585267068834414592L);
        flatSecondReplaceIndex = 122880 >>> 205 | 122880 << ~205 + 1;
        flatSecondReplaceIndexMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
        flatSecondReplaceKey = Long.reverse(1848772035516606633L);
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initEncodedStrings();
        placeholderPattern = Pattern.compile(linkedString0(patternIndex, patternKey ^ patternMask));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        shortPackage = serverPackage.replace(linkedString1(shortSearchIndex, shortSearchKey ^ shortSearchMask), linkedString2(shortReplaceIndex & shortReplaceIndexMask, shortReplaceKey));
        altPackage = serverPackage.replace(linkedString3(altSearchIndex, altSearchKey), linkedString4(altReplaceIndex & altReplaceIndexMask, altReplaceKey));
        flatPackage = serverPackage.replace(linkedString7(flatSearchIndex, flatSearchKey ^ flatSearchMask), linkedString8(flatReplaceIndex, flatReplaceKey ^ flatReplaceMask))
            .replace(linkedString5(flatSecondSearchIndex, flatSecondSearchKey ^ flatSecondSearchMask), linkedString6(flatSecondReplaceIndex & flatSecondReplaceIndexMask, flatSecondReplaceKey));
    }

    private static void initEncodedStrings() {
        try {
            secretKeyBits = -7704209808352340496L;
            long keySeed = secretKeyBits ^ 0xE65807EF11C2A803L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            for (int r = 1, i = 0; i < r; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] =
                            StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[1] =
                            StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[2] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[3] =
                            StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[4] =
                            StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[5] =
                            StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[6] =
                            StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[7] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[8] =
                            StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[9] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[10] =
                            StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[11] =
                            StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[12] =
                            StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[13] =
                            StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[14] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[15] =
                            StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[1] =
                            StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[2] =
                            StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[3] =
                            StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[4] =
                            StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[5] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[6] =
                            StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[7] =
                            StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[8] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[9] =
                            StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[10] =
                            StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[11] =
                            StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[12] =
                            StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[13] =
                            StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[14] =
                            StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[15] =
                            StringDecoder7.E("", (byte) 69, 69);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] =
                            StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] =
                            StringDecoder7.D("", (byte) 69, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Generated
    private PlaceholderFormatter() {}

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup
                    .findStatic(
                        PlaceholderFormatter.class,
                        new String(new byte[]{97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 25, 69),
                            PlaceholderFormatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.D("", (byte) 25, 68)
                    + name
                    + StringDecoder7.A("", (byte) 25, 65)
                    + type.toString(),
                e);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches entry i
    private static String a(int i, long genCycle) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        genCycle ^= 0x68L ^ 0xE65807EF11C2A803L;
        if (decodedCache[i] == null) {
            Cipher ciph;
            SecretKeyFactory keyFactory;
            try {
                ciph = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (genCycle >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (genCycle << j * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            ciph.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] data = Base64.getDecoder().decode(encodedStrings[i]);
            decodedCache[i] = new String(ciph.doFinal(data), StandardCharsets.UTF_8);
        }
        return decodedCache[i];
    }

    public static String resolvePlaceholders(String msg) {
        StringBuffer result = new StringBuffer();
        Matcher m = placeholderPattern.matcher(msg);
        while (m.find()) {
            String placeholder = m.group(groupIndex);
            linkedString9(probeIndex & probeIndexMask, probeKey);
            int choice = noChoice;
            switch (placeholder.hashCode()) {
                case 3519:
                    if (placeholder.equals(linkedString10(altNameIndex, altNameKey ^ altNameMask))) {
                        choice = altChoice;
                    }
                    break;
                case 109204:
                    if (placeholder.equals(linkedString11(shortNameIndex, shortNameKey ^ shortNameMask))) {
                        choice = shortChoice;
                    }
                    break;
                case 109808:
                    if (placeholder.equals(linkedString12(serverNameIndex, serverNameKey))) {
                        choice = serverChoice;
                    }
                    break;
                case 351608024:
                    if (placeholder.equals(linkedString13(flatNameIndex, flatNameKey ^ flatNameMask))) {
                        choice = flatChoice;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (choice) {
                case 0: {
                    replacement = shortPackage;
                    break;
                }
                case 1: {
                    replacement = altPackage;
                    break;
                }
                case 2: {
                    replacement = serverPackage;
                    break;
                }
                case 3: {
                    replacement = flatPackage;
                    break;
                }
                default:
                    throw new IllegalArgumentException(linkedString14(errorPrefixIndex & errorPrefixIndexMask, errorPrefixKey) + placeholder);
            }
            if (!replacement.isEmpty() && m.end() < msg.length() && msg.charAt(m.end()) != dotChar) {
                replacement = replacement + linkedString15(suffixIndex, suffixKey);
            }
            m.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(result);
        return result.toString();
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    // Each linkedString method links its call site once through bootstrapCallSite and invokes it
    private static String linkedString0(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(PlaceholderFormatter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString3(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString4(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString5(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString6(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString7(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString8(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString9(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString10(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString11(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString12(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString13(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(14, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString14(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString15(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
        final Object value; final LinkageError error;
        CallSiteCache(Object v, LinkageError e) { value=v; error=e; }
        static CallSiteCache store(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new CallSiteCache(v,e)); return cells.get(i); }
        Object get() { if (error!=null) throw error; return value; }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) { throw e;
            } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity(((Class<?>)args[2])).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e;
            } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le=new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le=new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le=new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause()==null?e:e.getCause());
            return le;
        }
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T { throw (T)e; }
    }
}
