package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class TempFileWriter {
    private static int replacementIndex;
    private static long writeErrorKeyA;
    private static int nullPathMask;
    private static int stringCount;
    private static long prefixKeyA;
    private static long replacementKeyB;
    private static String[] decodedStrings;
    private static long suffixKeyA;
    private static int formatIndex;
    private static long prefixKeyB;
    private static int formatArgIndex;
    private static long writeErrorKeyB;
    private static long suffixKeyB;
    private static long replacementKeyA;
    private static int formatArgCount;
    private static long createErrorKeyB;
    private static int prefixIndex = Integer.reverse(0);
    private static int replaceTargetIndex;
    private static long formatKeyA;
    private static long desSeed;
    private static String[] encodedStrings;
    private static int writeErrorIndex;
    private static int encodedStringCount;
    private static int replaceTargetMask;
    private static long replaceTargetKey;
    private static long formatKeyB;
    private static int writeErrorSuffixIndex;
    private static long nullPathKey;
    private static int attrCount;
    private static int suffixIndex;
    private static long createErrorKeyA;
    private static int nullPathIndex;
    private static long writeErrorSuffixKey;
    private static int createErrorIndex;

    private static void initEncodedStrings() {
        try {
            desSeed = 1038063322044594487L;
            long key = desSeed ^ 0x3de081533212ae7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only case 0 runs because caseCount is 1.
            int caseCount = 1;
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 84, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 84, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 84, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 84, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 84, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 84, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 84, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static ConfigStore createTempFile(String name, boolean addPrefix) {
        if (addPrefix) {
            name = decodeString0(prefixIndex, prefixKeyA ^ prefixKeyB) + name;
        }
        Path path;
        try {
            path = Files.createTempFile(name.replace(decodeString1(replaceTargetIndex & replaceTargetMask, replaceTargetKey), decodeString2(replacementIndex, replacementKeyA ^ replacementKeyB)), decodeString3(suffixIndex, suffixKeyA ^ suffixKeyB), new FileAttribute[attrCount]);
            if (path == null) {
                throw new IllegalStateException(decodeString4(nullPathIndex & nullPathMask, nullPathKey) + name);
            }
        } catch (IOException e) {
            throw new IllegalStateException(decodeString5(createErrorIndex, createErrorKeyA ^ createErrorKeyB) + name, e);
        }
        File file = path.toFile();
        try {
            String format = decodeString6(formatIndex, formatKeyA ^ formatKeyB);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatArgIndex] = name;
            FileUtil.extractResource(String.format(format, formatArgs), file);
        } catch (IOException e2) {
            throw new RuntimeException(decodeString7(writeErrorIndex, writeErrorKeyA ^ writeErrorKeyB) + name + decodeString8(writeErrorSuffixIndex, writeErrorSuffixKey), e2);
        }
        ConfigStore t = new ConfigStore(file);
        file.deleteOnExit();
        return t;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by name.
    private static String a(int decodedStringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x5b ^ 0x3de081533212ae7fL;
        if (decodedStrings[decodedStringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[decodedStringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[decodedStringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[decodedStringIndex];
    }

    static {
        prefixKeyA = Long.reverse(-1396631319608301968L);
        prefixKeyB = Long.reverse(-2738188573441261568L);
        replaceTargetIndex = 134217728 >>> 251 | 134217728 << ~251 + 1;
        replaceTargetMask = Integer.reverse(-1);
        replaceTargetKey = Long.reverse(3935630639198365296L);
        replacementIndex = (1 >>> 95 | 1 << ~95 + 1) & ~0;
        replacementKeyA = Long.reverse(-1396631319608301968L);
        replacementKeyB = Long.reverse(-2738188573441261568L);
        suffixIndex = Integer.reverse(-1073741824);
        suffixKeyA = Long.reverse(-1396631319608301968L);
        suffixKeyB = Long.reverse(-2738188573441261568L);
        attrCount = Integer.reverse(0);
        nullPathIndex = Integer.reverse(536870912);
        nullPathMask = Integer.reverse(-1);
        nullPathKey = Long.reverse(3935630639198365296L);
        createErrorIndex = 10 >>> 1 | 10 << -1;
        createErrorKeyA = Long.reverse(-1396631319608301968L);
        createErrorKeyB = Long.reverse(-2738188573441261568L);
        formatIndex = (201326592 >>> 25 | 201326592 << ~25 + 1) & ~0;
        formatKeyA = Long.reverse(-1396631319608301968L);
        formatKeyB = Long.reverse(-2738188573441261568L);
        formatArgCount = 64 >>> 70 | 64 << -70;
        formatArgIndex = (0 >>> 118 | 0 << -118) & ~0;
        writeErrorIndex = Integer.reverse(-536870912);
        writeErrorKeyA = Long.reverse(-1396631319608301968L);
        writeErrorKeyB = Long.reverse(-2738188573441261568L);
        writeErrorSuffixIndex = (134217728 >>> 152 | 134217728 << -152) & ~0;
        writeErrorSuffixKey = Long.reverse(3935630639198365296L);
        stringCount = 72 >>> 163 | 72 << ~163 + 1;
        encodedStringCount = Integer.reverse(-1879048192);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    TempFileWriter.class,
                    new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 122, 68),
                            TempFileWriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68) + name + StringDecoder7.F("", (byte) 122, 70) + type.toString(), e);
        }
    }

    private final static class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeString0(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(0, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(0, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(com.prisarel.login.TempFileWriter.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException roe) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(1, null, com.prisarel.login.TempFileWriter.CallSiteCache.failure(roe));
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(1, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] sig = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class} ;
        return java.lang.invoke.MethodType.methodType(Object.class, sig);
    }
    private static java.lang.invoke.MethodType stringSiteType() {
        java.lang.Class<?>[] sig = {int.class, long.class} ;
        return java.lang.invoke.MethodType.methodType(String.class, sig);
    }
    private static String decodeString1(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(2, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(2, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString2(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(3, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(3, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString3(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(4, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(4, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString4(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(5, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(5, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString5(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(6, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(6, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString6(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(7, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(7, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString7(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(8, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(8, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
    private static String decodeString8(int arg0, long arg1) {
        com.prisarel.login.TempFileWriter.CallSiteCache cache = com.prisarel.login.TempFileWriter.CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(9, com.prisarel.login.TempFileWriter.CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                cache = com.prisarel.login.TempFileWriter.CallSiteCache.keep(9, null, le);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw com.prisarel.login.TempFileWriter.CallSiteCache.pass(t);
        }
    }
}
