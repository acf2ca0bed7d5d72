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

public final class DesStringDecryptor {

    private static int encryptedCount;
    private static int logMessageIndex = Integer.reverse(0);
    private static String[] decryptedCache;
    private static int logArgCount;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static long initSeed;
    private static int aliasFilterCount;
    private static int commandFilterCount;
    private static long logMessageKey = Long.reverse(-9084697113958240057L);

    static {
        logArgCount = Integer.reverse(0);
        aliasFilterCount = Integer.reverse(0);
        commandFilterCount = Integer.reverse(0);
        cacheSize = (512 >>> 137 | 512 << -137) & ~0;
        encryptedCount = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95) & ~0;

        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(final int stringId, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        final long decryptionKey = key ^ 0x3fL ^ 0xd1bdcd16d2bf8fd5L;

        if (decryptedCache[stringId] == null) {

            final Cipher cipher;
            final SecretKeyFactory factory;
            {
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.E("", (byte) 36, 69));
                }
            }

            final byte[] decryptionKey8 = new byte[8];
            {
                decryptionKey8[0] = (byte) (decryptionKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    decryptionKey8[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptionKey8)), new IvParameterSpec(new byte[8]));

            decryptedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringId];
    }

    public static void dispatch(ServerType serverType, CommandAliasManager commandAliasManager) {
        Logger2.log(siteCall(logMessageIndex, logMessageKey), new Object[logArgCount]);
        switch (serverType) {
            case BUNGEECORD:
                Logger2.addHandler(new AliasHandler(commandAliasManager), new HandlerFilter[aliasFilterCount]);
                break;
            case VELOCITY:
            case WATERFALL:
                Logger2.addHandler(new CommandFilter(commandAliasManager), new HandlerFilter[commandFilterCount]);
                break;
        }
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle handle = lookup.findStatic(DesStringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 44, 66), DesStringDecryptor.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70)
                    + methodName
                    + StringDecoder7.D("", (byte) 44, 68)
                    + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            initSeed = -2086009463932373058L;

            final long decryptionKey = initSeed ^ 0xd1bdcd16d2bf8fd5L;

            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] decryptionKey8 = new byte[8];
            {
                decryptionKey8[0] = (byte) (decryptionKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    decryptionKey8[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptionKey8)), new IvParameterSpec(new byte[8]));

            {
                final int count = 1;

                for (int index = 0; index < count; index++) {
                    switch (index) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteCall(final int arg0, final long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handleLookup(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(DesStringDecryptor.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object linked;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.linked = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.linked;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        // Maps a reflective lookup failure to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
