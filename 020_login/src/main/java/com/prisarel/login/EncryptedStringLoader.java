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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringLoader extends AbstractEventHandler {

    /* DES key seed value */
    private static final long KEY_SEED = 1529531502513928649L;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private final AccessRules accessRules;

    public EncryptedStringLoader(LoginPlugin plugin) {
        super(plugin);
        this.accessRules = (AccessRules) plugin.getAccessRules();
    }

    // Looked up by name from the call site bootstrap method
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // Key calculation
        long key = seed ^ 0x27L ^ 0xea48ad9a2e4ec189L;

        if (EncryptedStringLoader.decryptedStrings[index] == null) {

            // DES decryption
            Cipher decipher;
            SecretKeyFactory factory;

            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68));
            }

            SecretKey secretKey;
            byte[] keyValue = new byte[8];
            for (int j = 0; j < 8; j++) {
                keyValue[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyValue);
            secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            EncryptedStringLoader.decryptedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return EncryptedStringLoader.decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            // DES decryption seed
            long decryptSeed = EncryptedStringLoader.KEY_SEED;

            // Key calculation
            long key = decryptSeed ^ 0xea48ad9a2e4ec189L;

            // DES decryption
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKey secretKey;
            byte[] keyValue = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyValue[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyValue);
            secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Encrypted strings
            int test = 1;
            for (int step = 0; step < test; step++) {
                switch (step) {
                    case 0:
                        EncryptedStringLoader.encryptedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                        EncryptedStringLoader.encryptedStrings[1] = StringDecoder7.C("", (byte) 1, 67);
                        EncryptedStringLoader.encryptedStrings[2] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 1:
                        EncryptedStringLoader.encryptedStrings[0] = StringDecoder7.D("", (byte) 1, 68);
                        EncryptedStringLoader.encryptedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                        EncryptedStringLoader.encryptedStrings[2] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    case 2:
                        EncryptedStringLoader.encryptedStrings[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 4:
                        EncryptedStringLoader.encryptedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 57, 67),
                            EncryptedStringLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 57, 67) + name
                    + StringDecoder7.B("", (byte) 57, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public void dispatchPrimary(AuthPlayer player, LoginSession session) {
        Object[] arguments = new Object[slotCount];
        arguments[slotIndex] = linkDecrypt(slotMask & slotMaskB, windowSeed);
        arguments[zoneIndex] = zoneValue;
        accessRules.getServerCache().send(player, primaryCode, arguments);
    }

    @Override
    public void dispatchSecondary(AuthPlayer player, LoginSession session, boolean exists) {
        Object[] arguments = new Object[arraySize];
        arguments[secondIndex] = linkSecond(maskA & maskB, baseSeed);
        arguments[keyIndex] = keyValue;
        arguments[timeIndex] = linkThird(maskD & maskC, timeSeed);
        arguments[flagIndex] = exists;
        accessRules.getServerCache().send(player, secondaryCode, arguments);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        baseSeed = Long.reverse(8619106955627044008L);
        secondIndex = 0 >>> 228 | 0 << -228;
        maskA = (0 >>> 154 | 0 << -154) & ~0;
        maskB = -1 >>> 112 | -1 << ~112 + 1;
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        keyValue = Integer.reverse(0);
        timeSeed = Long.reverse(8619106955627044008L);
        timeIndex = Integer.reverse(1073741824);
        slotMask = Integer.reverse(1073741824);
        maskC = Integer.reverse(-1);
        maskD = Integer.reverse(Integer.MIN_VALUE);
        flagIndex = Integer.reverse(-1073741824);
        windowSeed = Long.reverse(8619106955627044008L);
        slotMaskB = -1 >>> 189 | -1 << ~189 + 1;
        zoneIndex = Integer.reverse(Integer.MIN_VALUE);
        slotIndex = Integer.reverse(0);
        zoneValue = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        slotCount = 8192 >>> 236 | 8192 << ~236 + 1;
        arraySize = 128 >>> 165 | 128 << ~165 + 1;
        encryptedSize = Integer.reverse(-1073741824);
        primaryCode = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
        secondaryCode = (1048576 >>> 52 | 1048576 << ~52 + 1) & ~0;
        cacheSize = (100663296 >>> 121 | 100663296 << ~121 + 1) & ~0;
        decryptedStrings = new String[EncryptedStringLoader.cacheSize];
        encryptedStrings = new String[EncryptedStringLoader.encryptedSize];
        initStrings();
    }

    private static int arraySize;
    private static int secondIndex;
    private static int maskA;
    private static int maskB;
    private static long baseSeed;
    private static int keyIndex;
    private static int keyValue;
    private static long timeSeed;
    private static int timeIndex;
    private static int slotMask;
    private static int maskC;
    private static int maskD;
    private static int flagIndex;
    private static long windowSeed;
    private static int slotMaskB;
    private static int zoneIndex;
    private static int slotIndex;
    private static int zoneValue;
    private static int slotCount;
    private static int primaryCode;
    private static int secondaryCode;
    private static int cacheSize;
    private static int encryptedSize;
    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                java.lang.invoke.CallSite candidate = (java.lang.invoke.CallSite) produced;
                if (!candidate.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return candidate;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object produced = bootstrap.invokeWithArguments(args);
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(produced);
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static MethodType handleType() {
        Class<?>[] argumentTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] argumentTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, argumentTypes);
    }

    private static MethodHandle linkHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(
                        EncryptedStringLoader.class,
                        "",
                        handleType()
                );
                cached = Linkage.keep(1, target, null);
            } catch (ReflectiveOperationException failure) {
                cached = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                cached = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String linkDecrypt(int p0, long p1) {
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                cached = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = Linkage.keep(0, null, failure);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            String result = (String) site.getTarget().invokeExact(p0, p1);
            return result;
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkSecond(int p0, long p1) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                cached = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = Linkage.keep(2, null, failure);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            String result = (String) site.getTarget().invokeExact(p0, p1);
            return result;
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkThird(int p0, long p1) {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                cached = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                cached = Linkage.keep(3, null, failure);
            }
        }
        try {
            CallSite site = (CallSite) cached.get();
            String result = (String) site.getTarget().invokeExact(p0, p1);
            return result;
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }
}
