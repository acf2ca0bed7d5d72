package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStrings {
    private static int zeroIndex;
    private static long keyA, keyB;
    private static int arrayLength;
    private static String[] encryptedStrings;
    private static long keyC, keyD;
    private static final Random random;
    private static int zeroInt, boundValue, offsetF;
    private static long keyE, keyF;
    private static long cipherKey;
    private static int zeroBound = Integer.reverse(0), stringCount;
    private static final SecureRandom secureRandom;
    private static String[] decryptedStrings;

    static {
        zeroInt = 0 >>> 206 | 0 << -206;
        keyA = Long.reverse(3628347907121621275L);
        keyB = Long.reverse(5188146770730811392L);
        offsetF = 134217728 >>> 123 | 134217728 << -123;
        keyC = Long.reverse(3628347907121621275L);
        keyD = Long.reverse(5188146770730811392L);
        boundValue = Integer.reverse(0x40000000);
        keyE = Long.reverse(3628347907121621275L);
        keyF = Long.reverse(5188146770730811392L);
        zeroIndex = Integer.reverse(0);
        arrayLength = Integer.reverse(-1073741824);
        stringCount = (3 >>> 32 | 3 << ~32 + 1) & -1;
        decryptedStrings = new String[arrayLength];
        encryptedStrings = new String[stringCount];
        initStringTable();
        random = new Random();
        secureRandom = new SecureRandom();
    }

    public static String randomString(CharArrayHolder holder, int length) {
        return randomChars(holder.chars, length);
    }

    public static String randomChars(char[] chars, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = SecureStrings.zeroIndex; i < count; ++i) {
            sb.append(chars[secureRandom.nextInt(chars.length)]);
        }
        return sb.toString();
    }

    public static String randomString(String pattern, int length) {
        return randomChars(pattern.toCharArray(), length);
    }

    public static int nextRandomInt(int bound) {
        return bound == 0 ? SecureStrings.zeroBound
                : random.nextInt(bound);
    }

    private static void initStringTable() {
        try {
            cipherKey = -2840608385221633460L;
            long derivedKey = cipherKey ^ 0x7DDC2233708822CAL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte['\0'], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte['\0'], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int i = 0; i < limit; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 69,
                                69);
                        encryptedStrings[1] = StringDecoder7.B(
                                "", (byte) 69,
                                66);
                        encryptedStrings[2] = StringDecoder7.D(
                                "", (byte) 69,
                                68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B(
                                "", (byte) 69,
                                66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "", (byte) 69,
                                67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 69,
                                69);
                        encryptedStrings[1] = StringDecoder7.F(
                                "", (byte) 69,
                                70);
                        encryptedStrings[2] = StringDecoder7.D(
                                "", (byte) 69,
                                68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static int randomInRange(int lower, int upper) {
        if (lower == upper) {
            throw new IllegalArgumentException(equalBoundsMessage(zeroInt, keyA ^ keyB));
        }
        if (lower < 0) {
            throw new IllegalArgumentException(negativeLowerMessage(offsetF, keyC ^ keyD));
        }
        if (upper <= 0) {
            throw new IllegalArgumentException(nonPositiveUpperMessage(boundValue, keyE ^ keyF));
        }
        if (lower > upper) {
            int temp = upper;
            upper = lower;
            lower = temp;
        }
        return lower + SecureStrings.nextRandomInt(upper - lower);
    }

    public static Random getRandom() {
        return random;
    }

    private static Object bootstrapCallSite(Lookup lookup, String name, MethodType methodType) {
        try {
            MethodType mt = MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("", (byte) 17, 65),
                    SecureStrings.class.getClassLoader());
            MethodHandle mh = lookup.findStatic(SecureStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    mt);
            MutableCallSite callSite = new MutableCallSite(mh.asType(methodType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70) + name
                    + StringDecoder7.B("", (byte) 17, 66) + methodType.toString(), e);
        }
    }

    // Resolved by name from bootstrapCallSite, so this method keeps the name "a".
    private static String a(int stringId, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        SecretKeyFactory factory;
        Cipher cipher;
        long derivedKey = key ^ 0x12L ^ 0x7DDC2233708822CAL;
        if (decryptedStrings[stringId] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte['\0'], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte['\0'], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    // Links the message lookup lazily through a call site and invokes it.
    private static String equalBoundsMessage(int id, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle decryptHandle() {
        MethodType bootType;
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                bootType = bootstrapType();
                MethodHandle mh = MethodHandles.lookup()
                        .findStatic(SecureStrings.class, "", bootType);
                cell = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static MethodType bootstrapType() {
        Class[] args = new Class[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String negativeLowerMessage(int id, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String nonPositiveUpperMessage(int id, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle ident = MethodHandles.identity((Class) args[2]);
                return ident.invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            String text = cause.getMessage();
            LinkageError error = new IncompatibleClassChangeError(text);
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(text);
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(text);
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(text);
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
