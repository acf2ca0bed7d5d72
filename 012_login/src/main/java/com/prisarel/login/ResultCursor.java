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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ResultCursor {

    private static int step = Integer.reverse(Integer.MIN_VALUE);
    private static int advance = Integer.reverse(Integer.MIN_VALUE);
    private static int matchValue = Integer.reverse(Integer.MIN_VALUE);
    private static int noMatchValue;
    private static int strictFlag;
    private static int end;
    private static int errorCode;
    private static long errorSeed;
    private static int start;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decoded;
    private static String[] encoded;
    private static long key;

    private final Player2 context;
    private final boolean retry;
    private final boolean backward;
    private final boolean strict;
    private int index = start;

    static {
        noMatchValue = 0 >>> 43 | 0 << ~43 + 1;
        strictFlag = (2048 >>> 203 | 2048 << ~203 + 1) & ~0;
        end = -1 >>> 254 | -1 << -254;
        errorCode = Integer.reverse(0);
        errorSeed = Long.reverse(-3565016493771261408L);
        start = (-1 >>> 15 | -1 << -15) & ~0;
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = 262144 >>> 18 | 262144 << -18;
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        initStrings();
    }

    public synchronized PluginContext2 currentContext() {
        return peek().getContext();
    }

    // Advances to the next handler that fits this cursor's flags and accepts the login; null when none is left.
    @Nullable
    public synchronized AuthHandler nextMatching(AuthChain chain, AuthSession session) {
        if (index + step >= PluginContext2.size()) {
            return null;
        }

        AuthHandler handler = PluginContext2.byIndex(index += advance, this.context.getSettings().getMode()).getHandler();
        if (handler instanceof AccessPolicy && !strict) {
            return nextMatching(chain, session);
        } else if (!retry || handler instanceof Lifecycle) {
            int value = handler instanceof Checkable && ((Checkable)handler).canAccess(this.context) ? matchValue : noMatchValue;
            if ((!this.backward || value != 0) && (this.backward || value == 0)) {
                return !handler.tryLogin(this.context, chain, session) ? nextMatching(chain, session) : handler;
            } else {
                return nextMatching(chain, session);
            }
        } else {
            return nextMatching(chain, session);
        }
    }

    public synchronized AuthHandler peek() {
        if (this.index == end) {
            throw new IllegalStateException(invokeDecrypt(errorCode, errorSeed));
        }

        return PluginContext2.byIndex(this.index, this.context.getSettings().getMode()).getHandler();
    }

    public ResultCursor copy() {
        ResultCursor cursor = new ResultCursor(this.context, this.retry, this.backward, strictFlag != 0);
        cursor.index = this.index;
        return cursor;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n2 = n ^ 8L ^ 0x3EE7B1F5BEA8E640L;
        if (decoded[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 2, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n2 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(instance.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private static void initStrings() {
        try {
            key = 315069973705875835L;
            final long n = key ^ 0x3EE7B1F5BEA8E640L;
            final Cipher instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int n2 = 1, j = 0; j < n2; ++j) {
                switch (j) {
                    case 0: {
                        encoded[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 1: {
                        encoded[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 2: {
                        encoded[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    }
                    case 4: {
                        encoded[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String message, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ResultCursor.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 95, 65), ResultCursor.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 95, 70) + message + StringDecoder7.A("", (byte) 95, 65) + type.toString(), ex);
        }
    }

    private static String invokeDecrypt(final int n, final long n2) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw Linkage.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ResultCursor.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (final LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameterArray = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterArray);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof final CallSite obj)) {
                    throw new ClassCastException();
                }
                if (!obj.getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof final LinkageError cause) {
                return cause;
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
