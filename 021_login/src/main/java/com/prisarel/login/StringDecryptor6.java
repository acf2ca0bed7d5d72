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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;
import lombok.SneakyThrows;

@Getter
@AllArgsConstructor
public class StringDecryptor6 {
    private final boolean enabled;
    private final int level;
    private final long timestamp;
    private final Throwable cause;
    static {
        maskLow = -1 >>> 133 | -1 << ~133 + 1;
        seedA = Long.reverse(-4038608921646304232L);
        unitMask = Integer.reverse(Integer.MIN_VALUE);
        maskHigh = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
        seedB = Long.reverse(-4038608921646304232L);
        shiftA = 67108864 >>> 89 | 67108864 << ~89 + 1;
        seedC = Long.reverse(-4038608921646304232L);
        bitA = Integer.reverse(-1073741824);
        keyMask = Long.reverse(2014228977539642392L);
        maskKey = Long.reverse(-2594073385365405696L);
        bitB = 16384 >>> 172 | 16384 << -172;
        seedD = Long.reverse(-4038608921646304232L);
        decryptedSlots = 20480 >>> 108 | 20480 << -108;
        encryptedSlots = 1342177280 >>> 156 | 1342177280 << ~156 + 1;
        decryptedStrings = new String[StringDecryptor6.decryptedSlots];
        encryptedStrings = new String[StringDecryptor6.encryptedSlots];
        initEncryptedStrings();
    }
    private static String[] encryptedStrings;

    private static String[] decryptedStrings;

    private static int zeroBase = (0 >>> 187 | 0 << -187) & ~0;

    private static int unitMask;

    private static int maskHigh;

    private static long maskKey;

    private static long keyMask;

    private static int bitB;

    private static int bitA;

    private static int shiftA;

    private static int maskLow;

    private static long keySeed;

    private static long seedA;

    private static long seedB;

    private static long seedC;

    private static long seedD;

    private static int decryptedSlots;

    private static int encryptedSlots;

    public StringDecryptor6(boolean enabled, int level, long timestamp) {
        this(enabled, level, timestamp, null);
    }

    @SneakyThrows
    private static void initEncryptedStrings() {
        // derive the DES key from the seed
        keySeed = 1742384474376622040L;

        long keySeed = StringDecryptor6.keySeed ^ 0x926633292aeb21f0L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{
        }, StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{
        }, StandardCharsets.UTF_8));
        byte[] challenge = new byte[8];
        challenge[0] = (byte) (keySeed >>> 56);
        for (int n = 1; n < 8; n ++) {
            challenge[n] = (byte) (keySeed << n * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(challenge)),
                new IvParameterSpec(new byte[8])
        );
        int i = 0;
        int count = 1;
        while (i < count) {
            switch (i) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                    encryptedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 3, 66);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 3, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 3, 68);
                }
                break;
                case 1: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 3, 65);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 3, 65);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 3, 68);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 3, 70);
                }
                break;
                case 2: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
                }
                break;
                case 4: {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 3, 69);
                }
                break;
            }
            i ++;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String flag, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringDecryptor6.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 4, 69), StringDecryptor6.class.getClassLoader())
            ).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 4, 66) + flag + StringDecoder7.C("", (byte) 4, 67) + type.toString(), e);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite0(zeroBase & maskLow, seedA) + isEnabled() + decryptSite1(unitMask & maskHigh, seedB) + getLevel()
                + decryptSite2(shiftA, seedC) + getTimestamp() + decryptSite3(bitA, keyMask ^ maskKey) + getCause()
                + decryptSite4(bitB, seedD);
    }

    // looked up by name from bootstrap
    private static String a(int n, long keySeed0) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // derive the DES key from the seed
        long keySeed = keySeed0 ^ 59 ^ 0x926633292aeb21f0L;

        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 21, 69));
            }
            byte[] challenge = new byte[8];
            challenge[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                challenge[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(challenge)),
                    new IvParameterSpec(new byte[8])
            );
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static String decryptSite0(int siteId, long seed) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(0);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(siteId, seed);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(1);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        StringDecryptor6.class,
                        "",
                        bootstrapType()
                ), null);
            }
            catch (ReflectiveOperationException x) {
                binding = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) binding.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int n, long decryptionKey) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(2);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(n, decryptionKey);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static String decryptSite2(int siteId, long seed) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(3);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(siteId, seed);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static String decryptSite3(int site, long token) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(4);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, token);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static String decryptSite4(int site, long seed) {
        CallSiteLinkage binding = CallSiteLinkage.cells.get(5);
        if (binding == null) {
            try {
                binding = CallSiteLinkage.keep(5, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()
                ), null);
            }
            catch (LinkageError e) {
                binding = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) binding.get()).getTarget().invokeExact(site, seed);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... units) {
            try {
                Object made = bootstrap.invokeWithArguments(units);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(units[2]))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... units) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) units[2]).invoke(bootstrap.invokeWithArguments(units));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
