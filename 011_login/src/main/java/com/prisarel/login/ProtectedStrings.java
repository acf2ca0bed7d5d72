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

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ProtectedStrings implements ActionHandler, ActionFilter {
    private static int cacheSize;
    private static int indexMask;
    private static long errorMessageKey;
    private final Context context;
    private static String[] encodedStrings;
    private static int errorArgsLength;
    private static int firstSlot;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static long keySeed;
    private static int promptArgsLength = Integer.reverse(0);
    private static int errorMessageIndex;
    private static int logArgsLength;
    private static long logMessageKey;
    private static int actionCount = 2048 >>> 171 | 2048 << ~171 + 1;
    private static int logMessageIndex;

    static {
        firstSlot = 0 >>> 128 | 0 << -128;
        logMessageIndex = (0 >>> 149 | 0 << ~149 + 1) & ~0;
        indexMask = Integer.reverse(-1);
        logMessageKey = Long.reverse(8879079944666216126L);
        logArgsLength = 0 >>> 188 | 0 << -188;
        errorMessageIndex = 8192 >>> 141 | 8192 << -141;
        errorMessageKey = Long.reverse(8879079944666216126L);
        errorArgsLength = 0 >>> 141 | 0 << ~141 + 1;
        cacheSize = Integer.reverse(1073741824);
        encodedCount = (16777216 >>> 151 | 16777216 << -151) & ~0;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @Override
    public boolean isAvailable(AuthPlugin plugin, Sender sender, ServerConnection2 conn) {
        return plugin.getSettings().isEnabled();
    }

    @Override
    public BootstrapFactory[] getOptions(AuthPlugin plugin, Sender sender, ServerConnection2 conn, Broadcaster auth) {
        MessageBundle.send(sender, MessageKey.ACTION_PROMPT, new Object[promptArgsLength]);
        AuthAction2[] processingResults = new AuthAction2[actionCount];
        processingResults[firstSlot] = AuthAction2.PRIMARY;
        return BootstrapFactory.resolveAll(sender, processingResults);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void handle(AuthPlugin plugin, Sender sender, ServerConnection2 conn, Broadcaster auth, AuthAction2 processingResult) {
        if (processingResult != AuthAction2.PRIMARY) {
            return;
        }

        try {
            wrapAsync(conn).execute(plugin);
        } catch (Exception e) {
            Logger3.error(decryptSite(logMessageIndex & indexMask, logMessageKey), e, new Object[logArgsLength]);
            MessageBundle.send(sender, decryptSite2(errorMessageIndex, errorMessageKey), new Object[errorArgsLength]);
        }
    }

    // Fills the table of encrypted string entries
    private static void initStrings() {
        try {
            keySeed = 9038715970984287463L;
            long keyValue = keySeed ^ 0xf51100b47b92eae0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int keyByteIndex = 1; keyByteIndex < 8; keyByteIndex++) {
                keyBytes[keyByteIndex] = (byte) (keyValue << keyByteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 50, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches a table entry
    private static String a(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionOffset = nonce ^ 0x39L ^ 0xf51100b47b92eae0L;

        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionOffset >>> 56);
            for (int keyByteIndex = 1; keyByteIndex < 8; keyByteIndex++) {
                keyBytes[keyByteIndex] = (byte) (decryptionOffset << keyByteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Dynamic call site for the log message, linked once and cached in cell 0
    private static String decryptSite(int index, long decryptionOffset) {
        CallSiteLinker cachedSite = CallSiteLinker.cells.get(0);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteLinker.keep(0, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(index, decryptionOffset);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinker cachedSite = CallSiteLinker.cells.get(1);
        if (cachedSite == null) {
            try {
                MethodHandle implementation = MethodHandles.lookup().findStatic(ProtectedStrings.class, "", bootstrapType());
                cachedSite = CallSiteLinker.keep(1, implementation, null);
            } catch (ReflectiveOperationException error) {
                cachedSite = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cachedSite = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) cachedSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtectedStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 25, 70),
                            ProtectedStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68) + name
                    + StringDecoder7.E("", (byte) 25, 69) + type.toString(), e);
        }
    }

    // Dynamic call site for the error message, linked once and cached in cell 2
    private static String decryptSite2(int index, long decryptionOffset) {
        CallSiteLinker cachedSite = CallSiteLinker.cells.get(2);
        if (cachedSite == null) {
            try {
                cachedSite = CallSiteLinker.keep(2, CallSiteLinker.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cachedSite = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cachedSite.get()).getTarget().invokeExact(index, decryptionOffset);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
