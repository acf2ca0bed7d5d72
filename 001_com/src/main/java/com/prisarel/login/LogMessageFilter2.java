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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class LogMessageFilter2 implements ListenerTable {

    private static int expectedArgCount = ((0x40000 >>> 241) | (0x40000 << -241));
    private static int decodeTarget = (0 >>> 138 | 0 << ~138 + 1) & ~0;
    private static long decodeSeed;
    private static int targetArgIndex;
    private static int delimiter;
    private static int separator;
    private static long regexSeed;
    private static int cacheSize;
    private static int tableSize;
    private static int constantIndex;
    private static String[] cache;
    private static String[] encryptedTable;
    private static long keySeed;
    private static int prefixChar;
    private static int defaultResult;
    private static long constantSeed;
    private static long constantMask;
    private static final String decodedConstant;
    private final ConnectionHandle rules;

    static {
        decodeSeed = Long.reverse(-4322748850750872543L);
        prefixChar = Integer.reverse(-201326592);
        targetArgIndex = ((0x4000 >>> 46) | (0x4000 << ~46 + 1)) & ~0;
        delimiter = ((0x80 >>> 103) | (0x80 << ~103 + 1)) & ~0;
        regexSeed = Long.reverse(-4322748850750872543L);
        separator = (0 >>> 93 | 0 << -93) & ~0;
        defaultResult = Integer.reverse(0);
        cacheSize = Integer.reverse(-1073741824);
        tableSize = Integer.reverse(-1073741824);
        constantIndex = Integer.reverse(1073741824);
        constantSeed = Long.reverse(-6196246295736998879L);
        constantMask = Long.reverse(7926335344172072960L);
        cache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initTables();
        decodedConstant = decodeConstant(constantIndex, constantSeed ^ constantMask);
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> callerClass = LogMessageFilter2.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType worldType = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 16, 69), callerClass.getClassLoader());
            MethodHandle target = lookup.findStatic(callerClass, methodName, worldType);
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69) + name + StringDecoder7.D("", (byte) 16, 68) + type.toString(), e);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long callId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = callId ^ 0x76L ^ 0x52D242828BC879AEL;
        if (cache[index] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                String cipherName = new String(new byte[]{}, StandardCharsets.UTF_8);
                String factoryName = new String(new byte[]{}, StandardCharsets.UTF_8);
                des = Cipher.getInstance(cipherName);
                keyFactory = SecretKeyFactory.getInstance(factoryName);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 13, 68));
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            des.init(Cipher.DECRYPT_MODE, key, iv);
            String encoded = encryptedTable[index];
            byte[] decoded = Base64.getDecoder().decode(encoded);
            byte[] enc = des.doFinal(decoded);
            cache[index] = new String(enc, StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static void initTables() {
        try {
            keySeed = -8924969403062075307L;
            long k = keySeed ^ 0x52D242828BC879AEL;
            String lang = new String(new byte[]{}, StandardCharsets.UTF_8);
            String keyType = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher des = Cipher.getInstance(lang);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyType);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            des.init(Cipher.DECRYPT_MODE, key, iv);
            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.D("", (byte) 3, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 3, 70);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 3, 67);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 3, 68);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.F("", (byte) 3, 70);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.D("", (byte) 3, 68);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw LogMessageFilter2.rethrow(throwable);
        }
    }

    @Override
    public boolean filter(String msg, String className, Object ... args) {
        if (args.length == expectedArgCount && className.contains(decodeNeedle(decodeTarget, decodeSeed))) {
            String target = (char) prefixChar + (String) args[targetArgIndex];
            String cmd = target.split(decodeSplitRegex(delimiter, regexSeed))[separator].toLowerCase(Locale.ENGLISH);
            return this.rules.getCommands().stream().anyMatch(cmd::equals);
        }
        return defaultResult != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeConstant(int id, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LogMessageFilter2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String decodeNeedle(int id, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSplitRegex(int id, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or bootstrap handle per cell, or the error linking it raised.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
