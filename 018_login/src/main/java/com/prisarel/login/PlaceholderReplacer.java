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

public final class PlaceholderReplacer {

    private static long desKeySeed;
    private static int pathReplacementIndex;
    private static long patternMask;
    private static int serverChoice;
    private static long keyTargetSeed;
    private static long pathNameMask;
    private static long keySecondReplacementSeed;
    private static long pathTargetMask;
    private static long keyNameMask;
    private static long suffixMask;
    private static long keyNameSeed;
    private static long suffixSeed;
    private static int keySecondTargetIndex;
    private static final String packageKey;
    private static int simpleNameIndex;
    private static long keyReplacementSeed;
    private static int suffixIndex;
    private static final String packagePath;
    private static long keyReplacementMask;
    private static int separatorChar;
    private static int pathReplacementIndexMask;
    private static final String serverPackageName;
    private static long simpleNameSeed;
    private static long serverNameSeed;
    private static int simpleTargetIndex;
    private static long keySecondTargetMask;
    private static int pathTargetIndex;
    private static int pathChoice;
    private static long simpleNameMask;
    private static long simpleReplacementMask;
    private static int keyNameIndex;
    private static long serverNameMask;
    private static long patternSeed;
    private static int pathNameIndex;
    private static String[] decryptedStrings;
    private static int keySecondReplacementIndex;
    private static long keySecondTargetSeed;
    private static int noChoice;
    private static int keyReplacementIndex;
    private static int groupIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int keyTargetIndex;
    private static int warmupIndex = (0 >>> 69 | 0 << ~69 + 1) & ~0;
    private static long simpleReplacementSeed;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static long pathNameSeed;
    private static int simpleChoice;
    private static long simpleTargetSeed;
    private static long pathTargetSeed;
    private static long simpleTargetMask;
    private static int patternIndex;
    private static int simpleReplacementIndex;
    private static int tableSize;
    private static long errorSeed;
    private static long pathReplacementSeed;
    private static int serverNameIndex;
    private static final String packageSimple;
    private static int keyChoice;
    private static final Pattern placeholderPattern;
    private static long warmupSeed = Long.reverse(8990887659433102520L);
    private static long warmupMask = Long.reverse(8502796096475496448L);
    private static int errorIndex;

    static {
        noChoice = -1 >>> 128 | -1 << -128;
        pathNameIndex = 8 >>> 131 | 8 << ~131 + 1;
        pathNameSeed = Long.reverse(8990887659433102520L);
        pathNameMask = Long.reverse(8502796096475496448L);
        pathChoice = Integer.reverse(0);
        simpleNameIndex = Integer.reverse(1073741824);
        simpleNameSeed = Long.reverse(8990887659433102520L);
        simpleNameMask = Long.reverse(8502796096475496448L);
        simpleChoice = Integer.reverse(Integer.MIN_VALUE);
        serverNameIndex = (12288 >>> 236 | 12288 << ~236 + 1) & ~0;
        serverNameSeed = Long.reverse(8990887659433102520L);
        serverNameMask = Long.reverse(8502796096475496448L);
        serverChoice = 1073741824 >>> 29 | 1073741824 << ~29 + 1;
        keyNameIndex = Integer.reverse(536870912);
        keyNameSeed = Long.reverse(8990887659433102520L);
        keyNameMask = Long.reverse(8502796096475496448L);
        keyChoice = (100663296 >>> 121 | 100663296 << -121) & ~0;
        errorIndex = Integer.reverse(-1610612736);
        errorSeed = Long.reverse(776321939109317816L);
        separatorChar = (24117248 >>> 211 | 24117248 << ~211 + 1) & ~0;
        suffixIndex = Integer.reverse(1610612736);
        suffixSeed = Long.reverse(8990887659433102520L);
        suffixMask = Long.reverse(8502796096475496448L);
        cacheSize = Integer.reverse(134217728);
        tableSize = (262144 >>> 206 | 262144 << -206) & ~0;
        patternIndex = Integer.reverse(-536870912);
        patternSeed = Long.reverse(8990887659433102520L);
        patternMask = Long.reverse(8502796096475496448L);
        pathTargetIndex = (33554432 >>> 182 | 33554432 << ~182 + 1) & ~0;
        pathTargetSeed = Long.reverse(8990887659433102520L);
        pathTargetMask = Long.reverse(8502796096475496448L);
        pathReplacementIndex = 75497472 >>> 183 | 75497472 << -183;
        pathReplacementIndexMask = Integer.reverse(-1);
        pathReplacementSeed = Long.reverse(776321939109317816L);
        simpleTargetIndex = 1280 >>> 167 | 1280 << ~167 + 1;
        simpleTargetSeed = Long.reverse(8990887659433102520L);
        simpleTargetMask = Long.reverse(8502796096475496448L);
        simpleReplacementIndex = Integer.reverse(-805306368);
        simpleReplacementSeed = Long.reverse(8990887659433102520L);
        simpleReplacementMask = Long.reverse(8502796096475496448L);
        keyTargetIndex = 384 >>> 5 | 384 << ~5 + 1;
        keyTargetSeed = Long.reverse(776321939109317816L);
        keyReplacementIndex = Integer.reverse(-1342177280);
        keyReplacementSeed = Long.reverse(8990887659433102520L);
        keyReplacementMask = Long.reverse(8502796096475496448L);
        keySecondTargetIndex = 7340032 >>> 243 | 7340032 << ~243 + 1;
        keySecondTargetSeed = Long.reverse(8990887659433102520L);
        keySecondTargetMask = Long.reverse(8502796096475496448L);
        keySecondReplacementIndex = 251658240 >>> 56 | 251658240 << ~56 + 1;
        keySecondReplacementSeed = Long.reverse(776321939109317816L);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
        placeholderPattern = Pattern.compile(linkedDecrypt0(patternIndex, patternSeed ^ patternMask));
        serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        packagePath = serverPackageName.replace(linkedDecrypt1(pathTargetIndex, pathTargetSeed ^ pathTargetMask),
                linkedDecrypt2(pathReplacementIndex & pathReplacementIndexMask, pathReplacementSeed));
        packageSimple = serverPackageName.replace(linkedDecrypt3(simpleTargetIndex, simpleTargetSeed ^ simpleTargetMask),
                linkedDecrypt4(simpleReplacementIndex, simpleReplacementSeed ^ simpleReplacementMask));
        packageKey = serverPackageName.replace(linkedDecrypt7(keyTargetIndex, keyTargetSeed),
                linkedDecrypt8(keyReplacementIndex, keyReplacementSeed ^ keyReplacementMask))
                .replace(linkedDecrypt5(keySecondTargetIndex, keySecondTargetSeed ^ keySecondTargetMask),
                        linkedDecrypt6(keySecondReplacementIndex, keySecondReplacementSeed));
    }

    @Generated
    private PlaceholderReplacer() {}

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 2103233540768424766L;
            long key = desKeySeed ^ 0x47a4cb27d4811855L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Only the first round is ever taken; the other branches are never reached.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 23, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 23, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 23, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 23, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key1 = key ^ 0x6eL ^ 0x47a4cb27d4811855L;

        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((key1 << i * 8) >>> 56);
            }

            final DESKeySpec desKeySpec = new DESKeySpec(bytes);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links each string call site to the table decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            final MethodHandle handle = lookup.findStatic(PlaceholderReplacer.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 49, 66), PlaceholderReplacer.class.getClassLoader())).asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name + StringDecoder7.C("", (byte) 49, 67) + type.toString(), e);
        }
    }

    // Expands every matched placeholder into the matching form of the server package name.
    public static String replacePlaceholders(String input) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = placeholderPattern.matcher(input);
        while (matcher.find()) {
            String variable = matcher.group(groupIndex);
            linkedDecrypt9(warmupIndex, warmupSeed ^ warmupMask);
            String variable1 = variable;
            int choice = noChoice;
            switch (variable1.hashCode()) {
                case 3519:
                    if (variable1.equals(linkedDecrypt10(simpleNameIndex, simpleNameSeed ^ simpleNameMask))) {
                        choice = simpleChoice;
                    }
                    break;
                case 109204:
                    if (variable1.equals(linkedDecrypt11(pathNameIndex, pathNameSeed ^ pathNameMask))) {
                        choice = pathChoice;
                    }
                    break;
                case 109808:
                    if (variable1.equals(linkedDecrypt12(serverNameIndex, serverNameSeed ^ serverNameMask))) {
                        choice = serverChoice;
                    }
                    break;
                case 351608024:
                    if (variable1.equals(linkedDecrypt13(keyNameIndex, keyNameSeed ^ keyNameMask))) {
                        choice = keyChoice;
                    }
                    break;
                default:
                    break;
            }
            String value;
            switch (choice) {
                case 0:
                    value = packagePath;
                    break;
                case 1:
                    value = packageSimple;
                    break;
                case 2:
                    value = serverPackageName;
                    break;
                case 3:
                    value = packageKey;
                    break;
                default:
                    throw new IllegalArgumentException(linkedDecrypt14(errorIndex, errorSeed) + variable);
            }
            if (!value.isEmpty() && matcher.end() < input.length() && input.charAt(matcher.end()) != separatorChar) {
                value = value + linkedDecrypt15(suffixIndex, suffixSeed ^ suffixMask);
            }
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(17);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlaceholderReplacer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static String linkedDecrypt0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt13(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt14(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String linkedDecrypt15(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }
}
