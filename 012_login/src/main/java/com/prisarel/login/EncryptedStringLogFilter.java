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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class EncryptedStringLogFilter implements Filter {

    private final Filter delegate;

    private boolean disabled;

    private static String[] decryptedStrings = new String[2];
    private static String[] encryptedStrings = new String[2];

    private static long messageKeyLow = Long.reverse(-5396436405236701319L);
    private static long messageKeyHigh = Long.reverse(5332261958806667264L);
    private static long errorSiteSeed = Long.reverse(-64174446430034055L);
    private static long stringKeyLong;

    static {
        initStringTable();
    }

    private static final Object[] emptyArgs = new Object[0];

    @Override
    public boolean isLoggable(LogRecord record) {
        if (record == null || record.getMessage() == null || disabled) {
            return delegate != null ? delegate.isLoggable(record) : true;
        }

        Object[] params = record.getParameters();
        boolean noneMatched = FormattingLogger.filters().stream().noneMatch(filter -> {
            try {
                return filter.filter(record.getLoggerName(), record.getMessage(), params == null ? emptyArgs : params);
            } catch (Throwable t) {
                FormattingLogger.log(decryptErrorMessage(1, errorSiteSeed), t, new Object[0]);
                disabled = true;
                return false;
            }
        });

        if (noneMatched) {
            return delegate == null || delegate.isLoggable(record);
        }

        // A filter matched: the message is replaced and the record is dropped
        record.setMessage(decryptMessage(0, messageKeyLow ^ messageKeyHigh));
        return false;
    }

    // Looked up reflectively by name from bootstrapCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x52L ^ 0xe390a8ac334553b8L;

        String cached = decryptedStrings[index];
        if (cached == null) {
            byte[] keyBytes = new byte[8];
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                byte[] b = new byte[]{};
                String name = new String(b, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(name);
                String type = new String(new byte[]{}, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(type);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67));
            }
            keyBytes[0] = (byte) (key >>> (7 << 3));
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (i << 3)) >>> (7 << 3));
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            stringKeyLong = -6996756354643773267L;
            long key = stringKeyLong ^ 0xe390a8ac334553b8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
            );

            int total = 1;
            for (int count = 0; count < total; count++) {
                switch (count) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 29, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 29, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String constant, MethodType objectMT) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            EncryptedStringLogFilter.class,
                            new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.D("", (byte) 96, 68), EncryptedStringLogFilter.class.getClassLoader())
                    )
                    .asType(objectMT)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69) + constant + StringDecoder7.B("",
                    (byte) 96, 66) + objectMT.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Call site linked once through bootstrapCallSite and cached in slot 0
    private static String decryptErrorMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedStringLogFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    // Call site linked once through bootstrapCallSite and cached in slot 2
    private static String decryptMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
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
}
