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

public abstract class AbstractDispatcher<V extends PluginHost<?>> implements MessengerFactory {
    private static int loopResult;
    private static long nullCheckSalt;
    private static long desKeyBits;
    protected final V host;
    private static int delegateResult;
    private static long nullBytesSaltB;
    private static int emptyStringMask;
    private static long nullBytesSaltA;
    private static int nullBytesId;
    private static int nullCheckMask;
    private static long emptyStringSalt;
    private static int emptyStringId;
    private static int defaultResult;
    private static int encodedCount;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int nullCheckId = 0 >>> 143 | 0 << ~143 + 1;

    static {
        nullCheckMask = Integer.reverse(-1);
        nullCheckSalt = Long.reverse(7014181090676015924L);
        emptyStringId = 131072 >>> 49 | 131072 << ~49 + 1;
        emptyStringMask = Integer.reverse(-1);
        emptyStringSalt = Long.reverse(7014181090676015924L);
        nullBytesId = Integer.reverse(1073741824);
        nullBytesSaltA = Long.reverse(7590641842979439412L);
        nullBytesSaltB = Long.reverse(576460752303423488L);
        delegateResult = Integer.reverse(Integer.MIN_VALUE);
        loopResult = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        defaultResult = 0 >>> 57 | 0 << ~57 + 1;
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    // Fills the encoded string table; the cipher is prepared with the same DES key as in a(int, long).
    private static void loadStrings() {
        try {
            desKeyBits = 3224999753180179094L;
            long key = desKeyBits ^ 0xdbbe502692724b62L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                bs[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 59, 67);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 59, 70);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 59, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 59, 67);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 59, 65);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 59, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 59, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the call sites that resolve the decoded strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 4, 66), AbstractDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 4, 68) + s + StringDecoder7.E("", (byte) 4, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x10L ^ 0xdbbe502692724b62L;
        if (decodedCache[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 109, 65));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                bs[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Generated
    public AbstractDispatcher(V host) {
        this.host = host;
    }

    @Override
    public boolean handle(CacheValue cacheValue, Endpoint endpoint, Object message, byte[] encrypted) {
        if (message == null) {
            throw new IllegalArgumentException(messageForNull(nullCheckId & nullCheckMask, nullCheckSalt));
        }
        if (message instanceof String && ((String) message).isEmpty()) {
            throw new IllegalArgumentException(messageForEmpty(emptyStringId & emptyStringMask, emptyStringSalt));
        }
        if (encrypted == null) {
            throw new IllegalArgumentException(messageForNullBytes(nullBytesId, nullBytesSaltA ^ nullBytesSaltB));
        }
        if (cacheValue != null) {
            cacheValue.deliver(host, endpoint, message, encrypted);
            return delegateResult != 0;
        }
        for (CacheValue session : host.getSessions().reload()) {
            if (session.isOnline()) {
                session.deliver(host, endpoint, message, encrypted);
                return loopResult != 0;
            }
        }
        return defaultResult != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageForNull(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractDispatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageForEmpty(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String messageForNullBytes(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
