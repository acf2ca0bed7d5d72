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

public final class EncryptedStringTable {

    // Encrypted strings in Base64 format.
    private static String[] encryptedStrings = new String[1];

    // Decoded strings cache.
    private static String[] decodedStrings = new String[1];

    static {
        initStringTable();
    }

    private static void initStringTable() {
        try {
            long cipherKey = 2208699808868077125L ^ 0xaa428f3875b2d451L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // split the key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Bootstrap method: binds a call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStringTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 122, 65),
                            EncryptedStringTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + name
                    + StringDecoder7.F("", (byte) 122, 70) + type.toString(), ex);
        }
    }

    private static String a(int index, long encryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        encryptionKey = encryptionKey ^ 0x1fL ^ 0xaa428f3875b2d451L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66));
            }

            // split the key into 8 bytes, most significant byte first
            byte b = (byte) (encryptionKey >>> 56);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = b;
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (encryptionKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static int siteIndex = 0x00000000 >>> 177 | 0x00000000 << ~177 + 1;

    private static long siteKey = Long.reverse(6516832649582437752L);

    private static int siteSelector = Integer.reverse(0xffffffff);

    private static int emptyArgsCount = Integer.reverse(0x00000000);

    private static int firstHandlerIndex = (0x00000000 >>> 30 | 0x00000000 << -30) & ~0;

    private static int secondHandlerIndex = Integer.reverse(0x00000000);

    public static void dispatchAction(LoadState loadState, ResultHolderView resultHolder) {
        Logger2.log(linkSite(siteIndex & siteSelector, siteKey), new Object[emptyArgsCount]);
        switch (loadState) {
            case UNAVAILABLE: {
                Logger2.register(new CommandMessageFilter(resultHolder), new ActionHandlers[firstHandlerIndex]);
                break;
            }
            case PING_ERROR:
            case FAILED: {
                Logger2.register(new ChatFilter(resultHolder), new ActionHandlers[secondHandlerIndex]);
                break;
            }
            default: {
                break;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }

    private static final int INDEX_BOOTSTRAP = 1;
    private static final int INDEX_SITE_B = 0;

    @SuppressWarnings("all")
    private static String linkSite(final int a0, final long a1) {
        Linkage site = Linkage.cells.get(INDEX_SITE_B);
        if (site == null) {
            try {
                site = Linkage.keep(INDEX_SITE_B, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
            } catch (LinkageError failure) {
                site = Linkage.keep(INDEX_SITE_B, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    @SuppressWarnings("all")
    private static java.lang.invoke.MethodHandle linkHandle() {
        Linkage handle = Linkage.cells.get(INDEX_BOOTSTRAP);
        if (handle == null) {
            try {
                handle = Linkage.keep((int) INDEX_BOOTSTRAP, (java.lang.invoke.MethodHandles.lookup().findStatic(EncryptedStringTable.class, "", linkLookupType())), null);
            } catch (ReflectiveOperationException failure) {
                handle = Linkage.keep((int) INDEX_BOOTSTRAP, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                handle = Linkage.keep((int) INDEX_BOOTSTRAP, null, failure);
            }
        }
        return (MethodHandle) handle.get();
    }

    @SuppressWarnings("all")
    private static java.lang.invoke.MethodType linkLookupType() {
        return (java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }));
    }

    @SuppressWarnings("all")
    private static java.lang.invoke.MethodType linkIntLongType() {
        return (java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }));
    }

    private static final class Linkage {
        private Linkage(final Object value, final LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object      value;
        final LinkageError failure;

        static Linkage keep(final int slot, final Object value, final LinkageError failure) {
            cells.compareAndSet(slot, null, new Linkage(value, failure));
            return (Linkage) cells.get(slot);
        }

        Object get() {
            if (failure != null) {
                throw failure;
            }
            return value;
        }

        static Object site(final java.lang.invoke.MethodHandle factory, final Object... args) {
            try {
                Object site;
                if (!((site = factory.invokeWithArguments(args)) instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) site).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle factory, final Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return ((MethodHandle) (java.lang.invoke.MethodHandles.identity((Class<?>) args[2]))).invoke(factory.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                failure = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(cause.getMessage());
            }
            failure.initCause(cause.getCause() == null ? cause : cause.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
