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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class ErrorPayload implements MessageFilter3 {

    private final EventOrigin allowList;

    @Override
    public boolean filter(String name, String message, Object... p) {
        if (p.length != argCount || !message.contains(markerSite(hintSeed, hintKey))) {
            return (allowAll != 0x0);
        }

        String command = (char) separatorChar + (String) p[argIndex];
        String label = command.split(separatorSite(seedA, saltA ^ saltB))[tokenIndex].toLowerCase(Locale.ENGLISH);
        return allowList.getKnownNames().stream().anyMatch(label::equals);
    }

    private static int seedA;
    private static int cpSeed;
    private static int allowAll;
    private static long keyBits;
    private static int tokenIndex;
    private static int separatorChar;
    private static int argIndex;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int decryptedLength;
    static {
        separatorChar = -536870907 >>> 29 | -536870907 << ~29 + 1;
        argIndex = Integer.reverse(Integer.MIN_VALUE);
        seedA = Integer.reverse(Integer.MIN_VALUE);
        saltA = Long.reverse(-1773183032783601885L);
        saltB = Long.reverse(-4467570830351532032L);
        tokenIndex = Integer.reverse(0);
        allowAll = Integer.reverse(0);
        decryptedLength = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        cpSeed = Integer.reverse(1073741824);
        keyBits = Long.reverse(2694387797567930147L);
        decryptedCache = new String[decryptedLength];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        cachedPrefix = prefixSite(cpSeed, keyBits);
    }
    private static long hintKey = Long.reverse(2694387797567930147L);
    private static long saltA;
    private static long saltB;
    private static String[] decryptedCache;
    private static long keyMask;
    private static int argCount = 16 >>> 99 | 16 << -99;
    private static final String cachedPrefix;
    private static int hintSeed = (0x0 ^ Integer.reverse(0));

    private static void initStrings() {
        try {
            keyMask = -4251551341144037657L;
            long _L = keyMask ^ 0x89499f5c09be89a0L;
            Cipher _c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory _s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] _b = new byte[8];
            _b[0x0] = (byte)(_L >>> 56);
            for (int _i = 0x1; _i < 0x8; _i++) { _b[_i] = (byte)(_L << (_i * 0x8) >>> 56); }
            _c.init(Cipher.DECRYPT_MODE, _s.generateSecret(new DESKeySpec(_b)), new IvParameterSpec(new byte[8]));

            int _changeByr = 1;
            for (int _j = 0x0; _j < _changeByr; _j++) {
                switch (_j) {
                    case 0x2:
                        encryptedStrings[0x0] = StringDecoder7.A("", (byte)49, 65);
                        break;
                    case 0x0:
                        encryptedStrings[0x0] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[0x1] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[0x2] = StringDecoder7.B("", (byte)49, 66);
                        break;
                    case 0x1:
                        encryptedStrings[0x0] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte)49, 70);
                        encryptedStrings[0x2] = StringDecoder7.A("", (byte)49, 65);
                        break;
                    case 0x4:
                        encryptedStrings[0x0] = StringDecoder7.F("", (byte)49, 70);
                        break;
                }
            }
        } catch (Throwable t) { throw rethrow(t); }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ErrorPayload.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)105, 68), ErrorPayload.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)105, 68) + name + StringDecoder7.C("", (byte)105, 67) + type.toString(), e);
        }
    }

    // Looked up by its name from createCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long _key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        long _newKey = (_key ^ 0x43L) ^ 0x89499f5c09be89a0L;
        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)13, 65));
            }
            byte[] _keyBytes = new byte[8];
            _keyBytes[0x0] = (byte)(_newKey >>> 56);
            for (int _n = 1; _n < 8; _n++) { _keyBytes[_n] = (byte)(_newKey << (_n * 8) >>> 56); }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            javax.crypto.SecretKey _key2 = secretKeyFactory.generateSecret(new DESKeySpec(_keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, _key2, ivParameterSpec);
            String decoded = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedCache[index] = decoded;
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String prefixSite(int arg0, long arg1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0x0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0x0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0x0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0x1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(ErrorPayload.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                cached = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0x1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String markerSite(int arg0, long arg1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0x2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0x2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0x2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String separatorSite(int arg0, long arg1) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0x3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0x3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0x3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(0x4);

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
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[0x2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 0x2 || bootstrap.type().parameterType(0x0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[0x2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
