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

import lombok.Generated;

public class EncodedNameLabel extends AbstractIdentity {

    private final String knownName;

    private static int stringKey = (0 >>> 103 | 0 << ~103 + 1) & ~0;
    private static long keyMask;
    private static long seed = Long.reverse(-617646134844621603L);

    private static long nonce;
    private static int offset;
    private static int width;

    private static int markerValue;
    public static final int marker;

    private static long tableKey;
    private static String[] decodedCache;
    private static int decodedCacheSize;
    private static String[] encodedStrings;
    private static int encodedCount;

    static {
        keyMask = Long.reverse(-5188146770730811392L);
        offset = Integer.reverse(Integer.MIN_VALUE);
        width = Integer.reverse(-1);
        nonce = Long.reverse(5723422140493036765L);
        decodedCacheSize = Integer.reverse(1073741824);
        encodedCount = 524288 >>> 82 | 524288 << -82;
        markerValue = (4 >>> 162 | 4 << -162) & ~0;
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        marker = markerValue;
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite(stringKey, seed ^ keyMask) + getKnownName() + decryptSecondSite(offset & width, nonce);
    }

    @Generated
    public EncodedNameLabel(String knownName) {
        this.knownName = knownName;
    }

    @Generated
    public String getKnownName() {
        return knownName;
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x1dL ^ 0x119260213d3476e4L;

        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
            }
            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKey[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedCache[idx];
    }

    // Bootstrap that links a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedNameLabel.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 60, 67), EncodedNameLabel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 60, 67) + name + StringDecoder7.D("", (byte) 60, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            tableKey = -4954366429937420561L;
            long key = tableKey ^ 0x119260213d3476e4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKey[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String decryptSite(int idx, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);

        if (linked == null) {
            try { linked = CallSiteCache.cache(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) {
                linked = CallSiteCache.cache(0, null, e);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable e) { throw rethrowUnchecked(e); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);

        if (linked == null) {
            try { linked = CallSiteCache.cache(1, MethodHandles.lookup().findStatic(EncodedNameLabel.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { linked = CallSiteCache.cache(1, null, CallSiteCache.toLinkageError(e)); } catch (LinkageError e) {
                linked = CallSiteCache.cache(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptSecondSite(int idx, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);

        if (linked == null) {
            try { linked = CallSiteCache.cache(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) {
                linked = CallSiteCache.cache(2, null, e);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable e) { throw rethrowUnchecked(e); }
    }

    // Holds a linked value or the linkage error for one cached call site slot.
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache cache(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object createSite(MethodHandle bootstrapper, Object... args) {
            try {
                Object site = bootstrapper.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (! ((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static Object createConstant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2 || (! bootstrapper.type().parameterType(0).equals(MethodHandles.Lookup.class))) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError converted = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) converted = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) converted = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) converted = new NoSuchFieldError(e.getMessage());
                converted.initCause(e.getCause() == null ? e : e.getCause());
                return converted;
            }
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }

}
