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

import lombok.Generated;

public final class LoginCommandFilter implements ArgumentFilter {
    private static final String filterMarker;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private final AliasCache registry;
    private static int encryptedCount;
    private static long keyHigh;
    private static int splitIndex;
    private static long splitKeyB;
    private static int markerIndexThreshold;
    private static int decryptedCount;
    private static int commandTokenIndex;
    private static int markerOffset = Integer.reverse(0);
    private static int defaultResult;
    private static int prefixOffset;
    private static int markerBase;
    private static long markerKeyB;
    private static long splitKeyA;
    private static long prefixKey;
    private static int minTokenCount;
    private static long keySeed;
    private static long markerKeyA = Long.reverse(-967653071012565141L);
    private static int minRemaining;
    private static long keyLow;

    static {
        markerKeyB = Long.reverse(6773413839565225984L);
        markerIndexThreshold = Integer.reverse(-1);
        prefixOffset = Integer.reverse(Integer.MIN_VALUE);
        prefixKey = Long.reverse(-6011684653667520661L);
        minRemaining = 4 >>> 2 | 4 << -2;
        splitIndex = 1048576 >>> 83 | 1048576 << -83;
        splitKeyA = Long.reverse(-967653071012565141L);
        splitKeyB = Long.reverse(6773413839565225984L);
        minTokenCount = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        commandTokenIndex = (0 >>> 155 | 0 << -155) & ~0;
        defaultResult = Integer.reverse(0);
        decryptedCount = Integer.reverse(536870912);
        encryptedCount = (1073741824 >>> 156 | 1073741824 << ~156 + 1) & ~0;
        markerBase = (393216 >>> 113 | 393216 << -113) & ~0;
        keyLow = Long.reverse(-967653071012565141L);
        keyHigh = Long.reverse(6773413839565225984L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        filterMarker = decryptSite0(markerBase, keyLow ^ keyHigh);
    }

    @Override
    public boolean filter(String sender, String replacement, Object... arguments) {
        int index = replacement.indexOf(decryptSite1(LoginCommandFilter.markerOffset, LoginCommandFilter.markerKeyA ^ LoginCommandFilter.markerKeyB));
        if (index > LoginCommandFilter.markerIndexThreshold) {
            int start = index + decryptSite2(LoginCommandFilter.prefixOffset, LoginCommandFilter.prefixKey).length();
            if (replacement.length() - start > LoginCommandFilter.minRemaining) {
                String[] tokens = replacement.substring(start)
                        .split(decryptSite3(LoginCommandFilter.splitIndex, LoginCommandFilter.splitKeyA ^ LoginCommandFilter.splitKeyB));
                if (tokens.length > LoginCommandFilter.minTokenCount) {
                    String token = tokens[LoginCommandFilter.commandTokenIndex].toLowerCase(Locale.ENGLISH);
                    return this.registry.getNames().stream().anyMatch(token::equals);
                }
            }
        }
        return LoginCommandFilter.defaultResult != 0;
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -2956791116983416497L;
            long key = keySeed ^ 0xe9c8edc061daae6aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory fac = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        LoginCommandFilter.encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        LoginCommandFilter.encryptedStrings[1] = StringDecoder7.E("", (byte) 119, 69);
                        LoginCommandFilter.encryptedStrings[2] = StringDecoder7.B("", (byte) 119, 66);
                        LoginCommandFilter.encryptedStrings[3] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    case 1:
                        LoginCommandFilter.encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        LoginCommandFilter.encryptedStrings[1] = StringDecoder7.F("", (byte) 119, 70);
                        LoginCommandFilter.encryptedStrings[2] = StringDecoder7.B("", (byte) 119, 66);
                        LoginCommandFilter.encryptedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 2:
                        LoginCommandFilter.encryptedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 4:
                        LoginCommandFilter.encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable nothing) {
            throw rethrow$(nothing);
        }
    }

    @Generated
    LoginCommandFilter(AliasCache registry) {
        this.registry = registry;
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches one table entry.
    private static String a(int key, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = offset ^ 122L ^ 0xe9c8edc061daae6aL;
        if (LoginCommandFilter.decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory fac;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                fac = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, fac.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LoginCommandFilter.decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommandFilter.encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return LoginCommandFilter.decryptedStrings[key];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandFilter.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 114, 69), LoginCommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + name + StringDecoder7.F("", (byte) 114, 70) + type.toString(), exc);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommandFilter.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object o;
            try {
                o = bootstrap.invokeWithArguments(arguments);
                if (!(o instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return o;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object o;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                o = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return o;
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            IncompatibleClassChangeError err = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                err = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                err = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                err = new NoSuchFieldError(thrown.getMessage());
            err.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
