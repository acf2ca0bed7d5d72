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

public final class PlaceholderResolver {

    private static long seedD;
private static int defaultKind;
    private static String[] decryptedTexts;
    private static String[] encryptedTexts;
private static int zeroValue = 0 >>> 165 | 0 << ~165 + 1;
private static int minusOneValue = -1 >>> 140 | -1 << ~140 + 1;

    private static long seedG;

    private static long seedH;

    private static long seedK;

    private static long seedL;
private static long cipherSeed;

    private static long seedO;
private static long seedS;
private static long seedV;

    private static long seedW;

    private static long seedAa;

    private static long seedAe;

    private static long seedAf;

    private static long seedAh;

    private static long seedAi;

    private static long seedAk;

    private static long seedAm;

    private static long seedAn;

    private static long seedAp;

    private static long seedAq;

    private static long seedAs;

    private static long seedAu;

    private static long seedAv;

    private static long seedAx;

    private static long seedAy;

    private static long seedBa;
private static int flagI;
private static int maskJ;
    private static int flagM;
private static int countN;
private static int flagP;
private static int maskQ;
private static int maskR;
private static int flagT;
private static int flagU;
    private static int noSuffixChar;
private static int flagY;
private static int flagZ;
private static int flagAw;

    private static int arraySize;
    private static int cacheSize;
    private static int maskAd;

    private static int maskAg;

    private static int maskAj;

    private static int maskAl;

    private static int maskAo;

    private static int maskAr;

    private static int maskAt;

    private static int maskAz;
private static int maskF;

private static int groupIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final Pattern placeholderPattern;

    private static final String packageName;

    private static final String packageVariant;

    private static final String alternatePackage;

    private static final String replacedPackage;

    @Generated
    private PlaceholderResolver() {}

    public static String replacePlaceholders(String text) {
        StringBuffer result = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(text);
        while (matcher.find()) {
            String placeholder = matcher.group(groupIndex);
            decodeString9(zeroValue & minusOneValue, seedD);
            int kind = defaultKind;
            switch (placeholder.hashCode()) {
                case 3519:
                    if (placeholder.equals(decodeString10(maskJ, seedK ^ seedL))) {
                        kind = flagM;
                    }
                    break;
                case 109204:
                    if (placeholder.equals(decodeString11(maskF, seedG ^ seedH))) {
                        kind = flagI;
                    }
                    break;
                case 109808:
                    if (placeholder.equals(decodeString12(countN, seedO))) {
                        kind = flagP;
                    }
                    break;
                case 351608024:
                    if (placeholder.equals(decodeString13(maskQ & maskR, PlaceholderResolver.seedS))) {
                        kind = flagT;
                    }
                    break;
                default:
                    break;
            }
            String replacement;
            switch (kind) {
                case 0:
                    replacement = packageVariant;
                    break;
                case 1:
                    replacement = alternatePackage;
                    break;
                case 2:
                    replacement = packageName;
                    break;
                case 3:
            replacement = replacedPackage;
                    break;
                default:
                    throw new IllegalArgumentException(decodeString14(flagU, seedV ^ seedW) + placeholder);
            }
            if (!replacement.isEmpty() && matcher.end() < text.length()) {
                char nextChar = text.charAt(matcher.end());
                if (nextChar != noSuffixChar)
                    replacement += decodeString15(flagY & flagZ, seedAa);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    static {
        seedD = Long.reverse(699395604501878774L);
defaultKind = -1 >>> 226 | -1 << ~226 + 1;
        maskF = Integer.reverse(Integer.MIN_VALUE);
        seedG = Long.reverse(-7947515680049473546L);
        seedH = Long.reverse(-7493989779944505344L);
flagI = Integer.reverse(0);
maskJ = Integer.reverse(1073741824);
        seedK = Long.reverse(-7947515680049473546L);
        seedL = Long.reverse(-7493989779944505344L);
flagM = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
countN = 1572864 >>> 83 | 1572864 << ~83 + 1;
        seedO = Long.reverse(699395604501878774L);
flagP = Integer.reverse(1073741824);
maskQ = Integer.reverse(536870912);
maskR = Integer.reverse(-1);
        seedS = Long.reverse(699395604501878774L);
flagT = (12 >>> 66 | 12 << ~66 + 1) & ~0;
flagU = 83886080 >>> 24 | 83886080 << -24;
        seedV = Long.reverse(-7947515680049473546L);
        seedW = Long.reverse(-7493989779944505344L);
noSuffixChar = 1472 >>> 5 | 1472 << -5;
flagY = (24576 >>> 44 | 24576 << -44) & ~0;
flagZ = (-1 >>> 225 | -1 << ~225 + 1) & ~0;
        seedAa = Long.reverse(699395604501878774L);
arraySize = Integer.reverse(134217728);
cacheSize = (1 >>> 60 | 1 << -60) & ~0;
maskAd = Integer.reverse(-536870912);
        seedAe = Long.reverse(-7947515680049473546L);
        seedAf = Long.reverse(-7493989779944505344L);
maskAg = Integer.reverse(268435456);
        seedAh = Long.reverse(-7947515680049473546L);
        seedAi = Long.reverse(-7493989779944505344L);
maskAj = Integer.reverse(-1879048192);
        seedAk = Long.reverse(699395604501878774L);
maskAl = Integer.reverse(1342177280);
        seedAm = Long.reverse(-7947515680049473546L);
        seedAn = Long.reverse(-7493989779944505344L);
maskAo = Integer.reverse(-805306368);
        seedAp = Long.reverse(-7947515680049473546L);
        seedAq = Long.reverse(-7493989779944505344L);
maskAr = 24576 >>> 235 | 24576 << ~235 + 1;
        seedAs = Long.reverse(699395604501878774L);
maskAt = Integer.reverse(-1342177280);
        seedAu = Long.reverse(-7947515680049473546L);
        seedAv = Long.reverse(-7493989779944505344L);
flagAw = (112 >>> 227 | 112 << ~227 + 1) & ~0;
        seedAx = Long.reverse(-7947515680049473546L);
        seedAy = Long.reverse(-7493989779944505344L);
maskAz = Integer.reverse(-268435456);
        seedBa = Long.reverse(699395604501878774L);
        decryptedTexts = new String[arraySize];
        encryptedTexts = new String[cacheSize];
        initEncryptedTexts();
        placeholderPattern = Pattern.compile(decodeString0(maskAd, seedAe ^ seedAf));
        packageName = Bukkit.getServer().getClass().getPackage().getName();
        packageVariant = packageName.replace(decodeString1(maskAg, seedAh ^ seedAi), decodeString2(maskAj, seedAk));
        alternatePackage = packageName.replace(decodeString3(maskAl, seedAm ^ seedAn), decodeString4(maskAo, seedAp ^ seedAq));
        replacedPackage = packageName.replace(decodeString7(maskAr, seedAs), decodeString8(maskAt, seedAu ^ seedAv)).replace(decodeString5(flagAw, seedAx ^ seedAy), decodeString6(maskAz, seedBa));
    }

    private static void initEncryptedTexts() {
        try {
            cipherSeed = 8064737208256638345L;
            long key = (long)cipherSeed ^ 0x83AF8007C5027BD8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int total = 1;
            for (int index = 0; index < total; ++index) {
                switch (index) {
                    case 0: {
                        encryptedTexts[0] = StringDecoder7.E(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 69);
                        encryptedTexts[1] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[2] = StringDecoder7.E(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 69);
                        encryptedTexts[3] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[4] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        encryptedTexts[5] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[6] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[7] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[8] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        encryptedTexts[9] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        encryptedTexts[10] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        encryptedTexts[11] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[12] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        encryptedTexts[13] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        encryptedTexts[14] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[15] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        break;
                    }
                    case 1: {
                        encryptedTexts[0] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        encryptedTexts[1] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[2] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        encryptedTexts[3] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[4] = StringDecoder7.F(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 70);
                        encryptedTexts[5] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[6] = StringDecoder7.E(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 69);
                        encryptedTexts[7] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[8] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        encryptedTexts[9] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[10] = StringDecoder7.C(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 67);
                        encryptedTexts[11] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[12] = StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 68);
                        encryptedTexts[13] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        encryptedTexts[14] = StringDecoder7.E(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 69);
                        encryptedTexts[15] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        break;
                    }
                    case 2: {
                        encryptedTexts[0] = StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 65);
                        break;
                    }
                    case 4: {
                        encryptedTexts[0] = StringDecoder7.B(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)6, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap that links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlaceholderResolver.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8),
                    (byte)54, 65), PlaceholderResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8),
                    (byte)54, 68) + name
                    + StringDecoder7.E(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)54, 69)
                    + type.toString(), e);
        }
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (long)(seed ^ 0x19L ^ 0x83AF8007C5027BD8L);
        if (decryptedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8), (byte)92, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedTexts[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String decodeString0(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlaceholderResolver.class, "", bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class[] parameterTypes = {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringType() {
        final Class[] parameterTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeString1(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString2(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString3(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString4(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString5(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString6(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString7(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString8(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString9(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString10(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString11(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString12(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString13(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString14(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeString15(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringType()), null);
            } catch (final LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (final Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
