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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PlayerSession {
    private static int deniedFlag = (0x00000000 >>> 119 | 0x00000000 << -119) & ~0x00000000;
    private static int allowedFlag = (0x00000001 >>> 224 | 0x00000001 << ~224+1) & ~0x00000000;
    private static int keyInt1 = (0x00000000 >>> 118 | 0x00000000 << -118) & ~0x00000000;
    private static long keyLong1 = Long.reverse(-6645167583238833159L);
    private static long keyLong2 = Long.reverse(-6341068275337658368L);
    private static int keyInt2 = Integer.reverse(Integer.MIN_VALUE);
    private static long keyLong3 = Long.reverse(-6645167583238833159L);
    private static long keyLong4 = Long.reverse(-6341068275337658368L);
    private static int cacheSize = (0x40000000 >>> 221 | 0x40000000 << ~221+1) & ~0x00000000;
    private static int encodedCount = Integer.reverse(0x40000000);
    private static String[] decodedCache = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedCount];
    private static long seed;
    private static void initStrings() {
        try {
            seed = -6927143061432966203L;
            long n = seed ^ 0x3495a27bf7a76bd7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] ba = new byte[8];
            ba[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; i++) {
                ba[i] = (byte)(n << 8*i >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(ba)), new IvParameterSpec(new byte[8]));
            for (int i = 0, m = 1; i < m; i += 1) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    // Decrypts and caches the string at the given index; looked up by the name "a" from bootstrap
    private static String a(int k1, long k2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long n = k2 ^ 0x15L ^ 0x3495a27bf7a76bd7L;
        if (decodedCache[k1] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67));
            }
            byte[] ba = new byte[8];
            ba[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; i++) {
                ba[i] = (byte)(n << 8*i >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(ba)), new IvParameterSpec(new byte[8]));
            decodedCache[k1] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[k1])), StandardCharsets.UTF_8);
        }
        return decodedCache[k1];
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
    @Getter @Nullable private final UUID uuid;
    public boolean hasPermission(PluginContext<?> context) {
        return uuid != null && ProfileLookup.isAllowedUuid(context, uuid) ? (allowedFlag & 1) != 0 : (deniedFlag & 1) != 0;
    }
    // Bootstrap for the decoding call sites: binds them to the decoder method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 4, 70),
                            PlayerSession.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68) + name
                    + StringDecoder7.D("", (byte) 4, 68) + type.toString(), e);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PlayerSession.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
    @Override
    public String toString() {
        long k1 = keyLong1;
        long k2 = keyLong2;

        long k3 = keyLong3;
        long k4 = keyLong4;
        return (String)decodeFirst(keyInt1, k1 ^ k2) + this.getUuid() +(String)decodeSecond(keyInt2, k3 ^ k4);
    }
    private static String decodeFirst(int k1, long k2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(k1, k2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    private static String decodeSecond(int k1, long k2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite)linked.get()).getTarget().invokeExact(k1, k2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
    static {
        initStrings();
    }
}
