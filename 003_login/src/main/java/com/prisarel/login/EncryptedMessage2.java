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
import lombok.Getter;

public class EncryptedMessage2 implements ValueProvider {

    private static String[] encodedStrings;
    private static long keyA = Long.reverse(-5937768760688865638L);
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static int offsetA = Integer.reverse(Integer.MIN_VALUE);
    private static long keyC = Long.reverse(-1470197930337333606L);
    private static long keyE = Long.reverse(5044031582654955520L);
    private static int offsetB = 32 >>> 132 | 32 << -132;
    private static int offsetC = -1 >>> 118 | -1 << -118;
    private static long keyB = Long.reverse(-5937768760688865638L);
    private static int offsetD = Integer.reverse(-1073741824);
    private static long keyD = Long.reverse(-1470197930337333606L);
    private static int offsetE = 0 >>> 198 | 0 << ~198 + 1;
    private static long keyF = Long.reverse(5044031582654955520L);
    @Getter
    private final String owner;
    @Getter
    private final String label;
    @Getter
    private final Object payload;

    @Override
    public <T> T get() {
        return (T) this.payload;
    }

    // Bootstrap for the toString call sites; binds them to the static decoder "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedMessage2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 99, 67), EncryptedMessage2.class.getClassLoader())).asType(type));
        } catch (Exception throwable) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + string + StringDecoder7.C("", (byte) 99, 67) + type.toString(), throwable);
        }
    }

    @Generated
    public EncryptedMessage2(String owner, String label, Object payload) {
        this.owner = owner;
        this.label = label;
        this.payload = payload;
    }

    @Override
    @Generated
    public String toString() {
        return ownerPrefix(offsetE, keyA) + this.getOwner() + labelPrefix(offsetA, keyC ^ keyE) + this.getLabel() + payloadPrefix(offsetB & offsetC, keyB) + this.getPayload() + toStringSuffix(offsetD, keyD ^ keyF);
    }

    static {
        decodedCount = Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << ~125 + 1;
        encodedCount = 16 >>> 2 | 16 << ~2 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 6445034975161162199L;
            long key = desKeySeed ^ 0x13d0d4ce66548930L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < keyBytes.length; ++i)keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int index = 0; index < length; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 46, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 46, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    }
                }
            }
        }
        catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 98L ^ 0x13d0d4ce66548930L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 105, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < keyBytes.length; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
            decodedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long desKeySeed;

    private static String ownerPrefix(int offset, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached != null) {
            return (MethodHandle)cached.get();
        }
        try {
            return (MethodHandle)CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedMessage2.class, "", bootstrapType()), null).get();
        } catch (ReflectiveOperationException error) {
            return (MethodHandle)CallSiteLinker.keep(1, null, CallSiteLinker.failure(error)).get();
        } catch (LinkageError error) {
            return (MethodHandle)CallSiteLinker.keep(1, null, error).get();
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String labelPrefix(int offset, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String payloadPrefix(int offset, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String toStringSuffix(int offset, long key) {
        CallSiteLinker cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(offset, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
