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

public class EncryptedStrings3 extends CipherMessageHandler {

    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int secondIndex;
    private static long firstKey;
    private static int indexMask;
    private static long keySeed;
    private static int decryptedCount;
    private static long thirdKeyLeft;
    private static long fourthKeyLeft;
    private static int fourthIndex;
    private static long fourthKeyRight;
    private static long secondKey;
    private static int firstIndex = Integer.reverse(0);
    private static int thirdIndex;
    private static long thirdKeyRight;
    private static String[] decryptedStrings;

    static {
        indexMask = (-1 >>> 216 | -1 << -216) & ~0;
        firstKey = Long.reverse(-7755458940127830339L);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKey = Long.reverse(-7755458940127830339L);
        thirdIndex = Integer.reverse(1073741824);
        thirdKeyLeft = Long.reverse(8097211748216315581L);
        thirdKeyRight = Long.reverse(-2017612633061982208L);
        fourthIndex = 96 >>> 165 | 96 << -165;
        fourthKeyLeft = Long.reverse(8097211748216315581L);
        fourthKeyRight = Long.reverse(-2017612633061982208L);
        decryptedCount = 2048 >>> 137 | 2048 << ~137 + 1;
        encryptedCount = Integer.reverse(536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initDecryptTables();
    }

    public EncryptedStrings3(AuthPlugin authPlugin) {
        super(authPlugin,
                MessageFormat.DEFAULT,
                decryptedString2(firstIndex & indexMask, firstKey),
                decryptedString1(secondIndex, secondKey),
                decryptedString3(thirdIndex, thirdKeyLeft ^ thirdKeyRight),
                decryptedString4(fourthIndex, fourthKeyLeft ^ fourthKeyRight));
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        long key = seed ^ 0x27L ^ 0x18d18699bb4826d6L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65));
            }
            final byte[] keyBytes = new byte[8];
            {
                // Key bytes are taken from the long, most significant byte first
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((key << i * 8) >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(
                            keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initDecryptTables() {
        try {
            keySeed = -4793604868880664050L;
            long key = keySeed ^ 0x18d18699bb4826d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            {
                // Key bytes are taken from the long, most significant byte first
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((key << i * 8) >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(
                            new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 22, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 22, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 22, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 22, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings3.class,
                    new String(new byte[]{
                            97
                    }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 99, 66), EncryptedStrings3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67) + name + StringDecoder7.C("", (byte) 99, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptedString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8),
                        decryptSiteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
                    .invokeExact(index, key);
        }
        catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(
                        EncryptedStrings3.class,
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8),
                        bootstrapType()
                ), null);
            } catch (java.lang.ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class,
                new java.lang.Class<?>[] {
                        java.lang.invoke.MethodHandles.Lookup.class,
                        java.lang.String.class,
                        java.lang.invoke.MethodType.class
                });
    }

    private static java.lang.invoke.MethodType decryptSiteType() {
        return java.lang.invoke.MethodType.methodType(java.lang.String.class,
                new java.lang.Class<?>[] {
                        int.class,
                        long.class
                });
    }

    private static java.lang.String decryptedString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8),
                        decryptSiteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
                    .invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.String decryptedString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8),
                        decryptSiteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
                    .invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.String decryptedString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[] {
                        }, StandardCharsets.UTF_8),
                        decryptSiteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget()
                    .invokeExact(index, key);
        } catch (java.lang.Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches the linked call sites and bootstrap handle, or the error raised while linking them
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type()
                        .equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(arguments);
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(value);
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            }
            java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(
                    thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                result = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                result = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                result = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            result.initCause(
                    (thrown.getCause() == null ? thrown : thrown.getCause()));
            return result;
        }

        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }
    }

}
