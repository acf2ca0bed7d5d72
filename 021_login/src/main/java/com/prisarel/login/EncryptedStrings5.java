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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class EncryptedStrings5 {

    private static int flags = (268435456 >>> 124 | 268435456 << -124) & ~0;

    private static long cipherKey;

    private static String[] encodedStrings;
    private static String[] decodedStrings;

    private final byte[] data;
    private final int mode;
    private final Throwable failure;

    public EncryptedStrings5(byte[] data, int mode) {
        this(data, mode, null);
    }

    static {
        legacyFlags = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        defaultFlags = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        seed = Long.reverse(-4924056509227276141L);
        timeMask = Long.reverse(2305843009213693952L);
        limitMask = (262144 >>> 178 | 262144 << -178) & ~0;
        fieldMask = Integer.reverse(-1);
        seedMask = Long.reverse(-7229899518440970093L);
        indexMask = (268435456 >>> 187 | 268435456 << ~187 + 1) & ~0;
        stepMask = Long.reverse(-4924056509227276141L);
        keyMask = Long.reverse(2305843009213693952L);
        lengthMask = (6291456 >>> 53 | 6291456 << ~53 + 1) & ~0;
        mixMask = Long.reverse(-4924056509227276141L);
        nonceMask = Long.reverse(2305843009213693952L);
        poolSize = Integer.reverse(536870912);
        encodedPoolSize = Integer.reverse(536870912);
        decodedStrings = new String[EncryptedStrings5.poolSize];
        encodedStrings = new String[EncryptedStrings5.encodedPoolSize];
        initStrings();
    }

    // Found by name from the bootstrap method; decrypts an entry once and caches it.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 4L ^ 0xec4a01e5d0bc9290L;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)118, 68));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    private static void initStrings() {
        try {
            cipherKey = -3956568912027691555L;
            long key = cipherKey ^ 0xec4a01e5d0bc9290L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)82, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte)82, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte)82, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte)82, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)82, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte)82, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte)82, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte)82, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)82, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)82, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Generated
    public EncryptedStrings5(byte[] data, int mode, Throwable failure) {
        this.data = data;
        this.mode = mode;
        this.failure = failure;
    }

    @Generated
    public byte[] getData() {
        return this.data;
    }

    @Generated
    public int getMode() {
        return this.mode;
    }

    @Generated
    public Throwable getError() {
        return this.failure;
    }

    @Override
    @Generated
    public String toString() {
        return linkText0(defaultFlags, seed ^ timeMask) + Arrays.toString(this.getData()) + linkText1(limitMask & fieldMask, seedMask) + this.getMode() + linkText2(indexMask, stepMask ^ keyMask) + this.getError() + linkText3(lengthMask, mixMask ^ nonceMask);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)48, 68), EncryptedStrings5.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)48, 65) + name + StringDecoder7.E("", (byte)48, 69) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkText0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings5.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings5.class, "", EncryptedStrings5.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkText1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings5.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkText2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings5.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkText3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(EncryptedStrings5.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings5.textType()), null);
            }
            catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public boolean hasFlag() {
        return this.mode != 0 ? (flags & 1) != 0 : (legacyFlags & 1) != 0;
    }

    public String toText() {
        if (this.data == null) {
            return null;
        }
        return new String(this.data, StandardCharsets.UTF_8);
    }

    private static int poolSize;
    private static int encodedPoolSize;

    private static int legacyFlags;
    private static int defaultFlags;
    private static int fieldMask;
    private static int limitMask;
    private static int lengthMask;
    private static int indexMask;
    private static long seed;
    private static long keyMask;
    private static long timeMask;
    private static long mixMask;
    private static long nonceMask;
    private static long stepMask;
    private static long seedMask;

    // Holds each linked call site, or the error raised while linking it.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object constant, LinkageError failure) {
            cells.compareAndSet(i, null, new CallSiteLinkage(constant, failure));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || MethodHandles.Lookup.class != bootstrap.type().parameterType(0)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
