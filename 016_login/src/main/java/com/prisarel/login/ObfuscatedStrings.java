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

class ObfuscatedStrings {
    final SessionContext session;
    final String title;
    final String left;
    final String center;
    final String name;
    final int keyCodeC;
    final String right;
    private static String[] backend;
    private static String[] encodedStrings;
    private static long file;
    // Cache index, index mask and decryption key of each label that toString places between the fields
    private static int sessionLabelIndex = Integer.reverse(0);
    private static int sessionLabelMask;
    private static long sessionLabelKey;
    private static int titleLabelIndex;
    private static int titleLabelMask;
    private static long titleLabelKey;
    private static int leftLabelIndex;
    private static int leftLabelMask;
    private static long leftLabelKey;
    private static int centerLabelIndex;
    private static long centerLabelKey;
    private static int nameLabelIndex;
    private static long nameLabelKey;
    private static int keyCodeLabelIndex;
    private static int keyCodeLabelMask;
    private static long keyCodeLabelKey;
    private static int rightLabelIndex;
    private static long rightLabelKey;
    private static long rightLabelKeyMask;
    private static int suffixIndex;
    private static long suffixKey;
    private static long suffixKeyMask;
    private static int decodedCount;
    private static int encodedCount;

    static {
        sessionLabelMask = (-1 >>> 162 | -1 << -162) & ~0;
        sessionLabelKey = Long.reverse(2174287143710866380L);
        titleLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        titleLabelMask = -1 >>> 5 | -1 << -5;
        titleLabelKey = Long.reverse(2174287143710866380L);
        leftLabelIndex = (8388608 >>> 246 | 8388608 << -246) & ~0;
        leftLabelMask = Integer.reverse(-1);
        leftLabelKey = Long.reverse(2174287143710866380L);
        centerLabelIndex = Integer.reverse(-1073741824);
        centerLabelKey = Long.reverse(2174287143710866380L);
        nameLabelIndex = 268435456 >>> 218 | 268435456 << -218;
        nameLabelKey = Long.reverse(2174287143710866380L);
        keyCodeLabelIndex = Integer.reverse(-1610612736);
        keyCodeLabelMask = Integer.reverse(-1);
        keyCodeLabelKey = Long.reverse(2174287143710866380L);
        rightLabelIndex = (1572864 >>> 210 | 1572864 << -210) & ~0;
        rightLabelKey = Long.reverse(-1140362182033818676L);
        rightLabelKeyMask = Long.reverse(-1297036692682702848L);
        suffixIndex = (3670016 >>> 243 | 3670016 << ~243 + 1) & ~0;
        suffixKey = Long.reverse(-1140362182033818676L);
        suffixKeyMask = Long.reverse(-1297036692682702848L);
        decodedCount = Integer.reverse(268435456);
        encodedCount = (2048 >>> 168 | 2048 << ~168 + 1) & ~0;
        backend = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    ObfuscatedStrings(SessionContext _session, String _title, String _left, String _center, String _name, int _keyCodeC, String _right) {
        session = _session;
        title = _title;
        left = _left;
        center = _center;
        name = _name;
        keyCodeC = _keyCodeC;
        right = _right;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType localMethodType) {
        try {
            Object localObject = new MutableCallSite(lookup.findStatic(ObfuscatedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 4, 66), ObfuscatedStrings.class.getClassLoader())).asType(localMethodType));
            return localObject;
        } catch (Exception localException) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65) + name + StringDecoder7.F("", (byte) 4, 70) + localMethodType.toString(), localException);
        }
    }

    private static void initEncodedStrings() {
        try {
            file = 3737329172464874511L;
            long key = file ^ 0xe59bdb4bde4c35d0L;
            Cipher localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                arrayOfByte[j] = (byte) (key << j * 8 >>> 56);
            }
            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 54, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 54, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 54, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 54, 66);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    }
                }
            }
        } catch (Throwable localObject) {
            throw rethrow(localObject);
        }
    }

    @Override
    public String toString() {
        return decode0(sessionLabelIndex & sessionLabelMask, sessionLabelKey) + session + decode1(titleLabelIndex & titleLabelMask, titleLabelKey) + title + decode2(leftLabelIndex & leftLabelMask, leftLabelKey) + left + decode3(centerLabelIndex, centerLabelKey) + center + decode4(nameLabelIndex, nameLabelKey) + name + decode5(keyCodeLabelIndex & keyCodeLabelMask, keyCodeLabelKey) + keyCodeC + decode6(rightLabelIndex, rightLabelKey ^ rightLabelKeyMask) + right + decode7(suffixIndex, suffixKey ^ suffixKeyMask);
    }

    public static ResultHolder createHolder() {
        return new ResultHolder();
    }

    // Bound by name ("a") from the bootstrap method
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xor = seed ^ 0x77L;
        long key = xor ^ 0xe59bdb4bde4c35d0L;
        if (backend[i] == null) {
            Cipher localCipher;
            SecretKeyFactory localSecretKeyFactory;
            try {
                localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception localNoSuchAlgorithmException) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 87, 67));
            }
            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                arrayOfByte[j] = (byte) (key << j * 8 >>> 56);
            }
            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
            backend[i] = new String(localCipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return backend[i];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable localObject) throws T {
        throw (T) localObject;
    }

    private static String decode0(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle handle0() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", type0()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType type0() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type1() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decode1(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode2(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode3(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode4(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode5(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode6(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decode7(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object callSite = handle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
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

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
