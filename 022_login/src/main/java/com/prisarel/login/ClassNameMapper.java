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

import org.bukkit.Bukkit;

/**
 * Replaces placeholders in a text with package names derived from the running server.
 */
public final class ClassNameMapper {

    private static final String serverPackage;
    private static final String strippedPackage;
    private static final String altPackage1;
    private static final String altPackage2;
    private static final Pattern placeholderPattern;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long tableSeed;

    private static int decryptedCapacity;
    private static int encryptedCapacity;

    private static int noChoice;
    private static int strippedChoice;
    private static int alt1Choice;
    private static int serverChoice;
    private static int alt2Choice;

    private static int discardedIndex = Integer.reverse(0);
    private static long discardedKey;
    private static long discardedMask;

    private static int strippedPlaceholderIndex;
    private static int strippedPlaceholderIndexMask;
    private static long strippedPlaceholderKey;

    private static int alt1PlaceholderIndex;
    private static int alt1PlaceholderIndexMask;
    private static long alt1PlaceholderKey;

    private static int serverPlaceholderIndex;
    private static long serverPlaceholderKey;
    private static long serverPlaceholderMask;

    private static int alt2PlaceholderIndex;
    private static long alt2PlaceholderKey;

    private static int errorMessageIndex;
    private static long errorMessageKey;
    private static long errorMessageMask;

    private static int suffixIndex;
    private static long suffixKey;

    private static int patternIndex;
    private static long patternKey;
    private static long patternMask;

    private static int stripTargetIndex;
    private static long stripTargetKey;
    private static long stripTargetMask;

    private static int stripReplacementIndex;
    private static long stripReplacementKey;
    private static long stripReplacementMask;

    private static int alt1TargetIndex;
    private static long alt1TargetKey;

    private static int alt1ReplacementIndex;
    private static int alt1ReplacementIndexMask;
    private static long alt1ReplacementKey;

    private static int alt2InnerTargetIndex;
    private static long alt2InnerTargetKey;
    private static long alt2InnerTargetMask;

    private static int alt2InnerReplacementIndex;
    private static long alt2InnerReplacementKey;

    private static int alt2OuterTargetIndex;
    private static long alt2OuterTargetKey;

    private static int alt2OuterReplacementIndex;
    private static long alt2OuterReplacementKey;
    private static long alt2OuterReplacementMask;

    static {
        discardedKey = Long.reverse(-4953157201475603591L);
        discardedMask = Long.reverse(-6629298651489370112L);
        noChoice = -1 >>> 176 | -1 << ~176 + 1;
        strippedPlaceholderIndex = Integer.reverse(Integer.MIN_VALUE);
        strippedPlaceholderIndexMask = (-1 >>> 65 | -1 << -65) & ~0;
        strippedPlaceholderKey = Long.reverse(2252602202317190009L);
        strippedChoice = Integer.reverse(0);
        alt1PlaceholderIndex = (16 >>> 195 | 16 << -195) & ~0;
        alt1PlaceholderIndexMask = -1 >>> 118 | -1 << -118;
        alt1PlaceholderKey = Long.reverse(2252602202317190009L);
        alt1Choice = 67108864 >>> 250 | 67108864 << -250;
        serverPlaceholderIndex = 96 >>> 229 | 96 << -229;
        serverPlaceholderKey = Long.reverse(-4953157201475603591L);
        serverPlaceholderMask = Long.reverse(-6629298651489370112L);
        serverChoice = Integer.reverse(1073741824);
        alt2PlaceholderIndex = Integer.reverse(536870912);
        alt2PlaceholderKey = Long.reverse(2252602202317190009L);
        alt2Choice = Integer.reverse(-1073741824);
        errorMessageIndex = Integer.reverse(-1610612736);
        errorMessageKey = Long.reverse(-4953157201475603591L);
        errorMessageMask = Long.reverse(-6629298651489370112L);
        suffixIndex = (6144 >>> 42 | 6144 << ~42 + 1) & ~0;
        suffixKey = Long.reverse(2252602202317190009L);
        decryptedCapacity = Integer.reverse(134217728);
        encryptedCapacity = 32 >>> 161 | 32 << -161;
        patternIndex = Integer.reverse(-536870912);
        patternKey = Long.reverse(-4953157201475603591L);
        patternMask = Long.reverse(-6629298651489370112L);
        stripTargetIndex = Integer.reverse(268435456);
        stripTargetKey = Long.reverse(-4953157201475603591L);
        stripTargetMask = Long.reverse(-6629298651489370112L);
        stripReplacementIndex = (36 >>> 34 | 36 << -34) & ~0;
        stripReplacementKey = Long.reverse(-4953157201475603591L);
        stripReplacementMask = Long.reverse(-6629298651489370112L);
        alt1TargetIndex = 10240 >>> 202 | 10240 << ~202 + 1;
        alt1TargetKey = Long.reverse(2252602202317190009L);
        alt1ReplacementIndex = 45056 >>> 76 | 45056 << ~76 + 1;
        alt1ReplacementIndexMask = (-1 >>> 155 | -1 << -155) & ~0;
        alt1ReplacementKey = Long.reverse(2252602202317190009L);
        alt2InnerTargetIndex = 196608 >>> 78 | 196608 << ~78 + 1;
        alt2InnerTargetKey = Long.reverse(-4953157201475603591L);
        alt2InnerTargetMask = Long.reverse(-6629298651489370112L);
        alt2InnerReplacementIndex = Integer.reverse(-1342177280);
        alt2InnerReplacementKey = Long.reverse(2252602202317190009L);
        alt2OuterTargetIndex = (29360128 >>> 213 | 29360128 << -213) & ~0;
        alt2OuterTargetKey = Long.reverse(2252602202317190009L);
        alt2OuterReplacementIndex = Integer.reverse(-268435456);
        alt2OuterReplacementKey = Long.reverse(-4953157201475603591L);
        alt2OuterReplacementMask = Long.reverse(-6629298651489370112L);
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        loadEncryptedStrings();
        placeholderPattern = Pattern.compile(resolveString0(patternIndex, patternKey ^ patternMask));
        serverPackage = Bukkit.getServer().getClass().getPackage().getName();
        strippedPackage = serverPackage.replace(resolveString1(stripTargetIndex, stripTargetKey ^ stripTargetMask),
                resolveString2(stripReplacementIndex, stripReplacementKey ^ stripReplacementMask));
        altPackage1 = serverPackage.replace(resolveString3(alt1TargetIndex, alt1TargetKey),
                resolveString4(alt1ReplacementIndex & alt1ReplacementIndexMask, alt1ReplacementKey));
        altPackage2 = serverPackage.replace(resolveString7(alt2InnerTargetIndex, alt2InnerTargetKey ^ alt2InnerTargetMask),
                        resolveString8(alt2InnerReplacementIndex, alt2InnerReplacementKey))
                .replace(resolveString5(alt2OuterTargetIndex, alt2OuterTargetKey),
                        resolveString6(alt2OuterReplacementIndex, alt2OuterReplacementKey ^ alt2OuterReplacementMask));
    }

    private ClassNameMapper() {
    }

    public static String replacePlaceholders(String yml) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(yml);
        while (matcher.find()) {
            String key = matcher.group(1);
            resolveString9(discardedIndex, discardedKey ^ discardedMask);
            int choice = noChoice;
            switch (key.hashCode()) {
                case 3519:
                    if (key.equals(resolveString10(alt1PlaceholderIndex & alt1PlaceholderIndexMask, alt1PlaceholderKey))) {
                        choice = alt1Choice;
                    }
                    break;
                case 109204:
                    if (key.equals(resolveString11(strippedPlaceholderIndex & strippedPlaceholderIndexMask, strippedPlaceholderKey))) {
                        choice = strippedChoice;
                    }
                    break;
                case 109808:
                    if (key.equals(resolveString12(serverPlaceholderIndex, serverPlaceholderKey ^ serverPlaceholderMask))) {
                        choice = serverChoice;
                    }
                    break;
                case 351608024:
                    if (key.equals(resolveString13(alt2PlaceholderIndex, alt2PlaceholderKey))) {
                        choice = alt2Choice;
                    }
                    break;
                default:
                    break;
            }
            String value;
            switch (choice) {
                case 0:
                    value = strippedPackage;
                    break;
                case 1:
                    value = altPackage1;
                    break;
                case 2:
                    value = serverPackage;
                    break;
                case 3:
                    value = altPackage2;
                    break;
                default:
                    throw new IllegalArgumentException(resolveString14(errorMessageIndex, errorMessageKey ^ errorMessageMask) + key);
            }
            if (!value.isEmpty() && matcher.end() < yml.length() && yml.charAt(matcher.end()) != '.') {
                value += resolveString15(suffixIndex, suffixKey);
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int id, long callsiteSalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = callsiteSalt ^ 37 ^ 0x3e3cf027f3ed5c3aL;
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClassNameMapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 26, 69),
                            ClassNameMapper.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 26, 65) + name
                    + StringDecoder7.A("", (byte) 26, 65) + type.toString(), ex);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            tableSeed = -7003371657920560419L;
            long l = tableSeed ^ 0x3e3cf027f3ed5c3aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (l >>> 56);
            for (int ix = 1; ix < 8; ix++) bytes[ix] = (byte) (l << ix * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString0(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(0,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(0, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ClassNameMapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(1, null, ClassNameMapper.CallSiteLinkage.failure(ignored));
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(1, null, ignored);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType resolverType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String resolveString1(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(2,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(2, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString2(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(3,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(3, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString3(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(4,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(4, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString4(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(5,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(5, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString5(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(6,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(6, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString6(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(7,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(7, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString7(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(8,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(8, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString8(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(9,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(9, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString9(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(10,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(10, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString10(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(11,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(11, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString11(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(12,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(12, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString12(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(13,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(13, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString13(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(14,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(14, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString14(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(15,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(15, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static String resolveString15(int id, long seed) {
        ClassNameMapper.CallSiteLinkage linkage = ClassNameMapper.CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = ClassNameMapper.CallSiteLinkage.keep(16,
                        ClassNameMapper.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
            } catch (LinkageError ignored) {
                linkage = ClassNameMapper.CallSiteLinkage.keep(16, null, ignored);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw ClassNameMapper.CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<ClassNameMapper.CallSiteLinkage> cells;

        static {
            cells = new AtomicReferenceArray<>(17);
        }

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ClassNameMapper.CallSiteLinkage keep(int id, Object value, LinkageError error) {
            ClassNameMapper.CallSiteLinkage.cells.compareAndSet(id, null, new ClassNameMapper.CallSiteLinkage(value, error));
            return ClassNameMapper.CallSiteLinkage.cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError linkageError;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause((error.getCause() == null) ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
