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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public class KnownNameCipherHolder extends BaseCipherHolder {

    public static final int versionCode;

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;


    private final String knownName;

    private static long keyBits;
    private static long keyLifetime;
    private static long secondKeyLifetime;


    private static int offsetA = Integer.reverse(0);
    private static int offsetB = -1 >>> 26 | -1 << ~26 + 1;
    private static int offsetE = Integer.reverse(Integer.MIN_VALUE);
    private static int mask = (-1 >>> 132 | -1 << -132) & ~0;

    private static int cacheSize;
    private static int tableSize;
    private static int initialVersionCode;

    static {
        keyLifetime = Long.reverse(1872268521300110205L);
        secondKeyLifetime = Long.reverse(1872268521300110205L);
        cacheSize = 524288 >>> 50 | 524288 << -50;
        tableSize = Integer.reverse(1073741824);
        initialVersionCode = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        loadStrings();
        versionCode = initialVersionCode;
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int idx, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {


        long iv = k ^ 0x2fL ^ 0x2711384f2ffe850dL;
        if (decryptedStrings[idx] == null) {

            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 116, 69));
            }

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (iv >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (iv << (i * 8) >>> 56);
            }

            SecretKey key = skf.generateSecret(new DESKeySpec(keyArray));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[idx] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[idx];
    }

    @Generated
    public String getKnownName() {
        return knownName;
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KnownNameCipherHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 78, 66), KnownNameCipherHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 78, 65) + name
                    + StringDecoder7.D("", (byte) 78, 68)
                    + type.toString(), e);
        }
    }

    @SneakyThrows
    private static void loadStrings() {
        keyBits = -4695921703626874953L;
        long k0 = keyBits ^ 0x2711384f2ffe850dL;

        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

        byte[] keyArray = new byte[8];
        keyArray[0] = (byte) (k0 >>> 56);
        for (int i = 1; i < 8; i++) {
            keyArray[i] = (byte) (k0 << (i * 8) >>> 56);
        }

        SecretKey key = skf.generateSecret(new DESKeySpec(keyArray));
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

        for (int count = 1, index = 0; index < count; index++) {
            switch (index) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.D("",
                            (byte) 72, 68);
                    encryptedStrings[1] = StringDecoder7.F("",
                            (byte) 72, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("",
                            (byte) 72, 67);
                    encryptedStrings[1] = StringDecoder7.E("",
                            (byte) 72, 69);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("",
                            (byte) 72, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.D("",
                            (byte) 72, 68);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    @Generated
    public String toString() {
        return linkFirst((offsetA & offsetB), keyLifetime) + getKnownName()
                + linkSecond((offsetE & mask), secondKeyLifetime);
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) made;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static String linkFirst(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(firstHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle firstHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KnownNameCipherHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] values = new Class[3];
        values[0] = MethodHandles.Lookup.class;
        values[1] = String.class;
        values[2] = MethodType.class;
        return MethodType.methodType(Object.class, values);
    }

    private static MethodType decryptType() {
        Class<?>[] values = new Class[2];
        values[0] = int.class;
        values[1] = long.class;
        return MethodType.methodType(String.class, values);
    }

    private static String linkSecond(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(firstHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
