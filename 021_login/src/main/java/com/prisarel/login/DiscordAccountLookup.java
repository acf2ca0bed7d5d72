package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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

public class DiscordAccountLookup {

    private static int callSiteId = 0;

    public @Nullable String getDiscordId2(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable throwable) {
            Logger2.c(decryptSite(callSiteId, keyPartOne ^ keyPartTwo), throwable, new Object[logArgCount]);
        }
        return null;
    }

    private static int logArgCount = Integer.reverse(0);
    private static int decodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedStringsSize = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
    private static long keyPartOne = Long.reverse(-1254377885717027988L);
    private static long keyPartTwo = Long.reverse(-1441151880758558720L);
    private static long cipherSeed = 0L;
    private static String[] decodedStrings = null;
    private static String[] initStrings = null;

    private static void initStrings() {
        try {
            cipherSeed = 3946523121983547767L;
            long key = cipherSeed ^ 0x295005d795e19c40L;
            Cipher cipher;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFacoty = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                desKey[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, desKeyFacoty.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int ii = 0;
            int i = 1;
            while (ii < i) {
                switch (ii++) {
                    case 0: {
                        initStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    }
                    case 1: {
                        initStrings[0] = StringDecoder7.F("", (byte) 13, 70);
                        break;
                    }
                    case 2: {
                        initStrings[0] = StringDecoder7.E("", (byte) 13, 69);
                        break;
                    }
                    case 4: {
                        initStrings[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    }
                }
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    static {
        decodedStrings = new String[decodedCacheSize];
        initStrings = new String[encodedStringsSize];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordAccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 111, 66),
                    DiscordAccountLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name +
                    StringDecoder7.E("", (byte) 111, 69) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches an encoded string.
    private static String a(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = nonce ^ 0x37L ^ 0x295005d795e19c40L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory desKeyFacoty;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desKeyFacoty = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                desKey[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, desKeyFacoty.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(initStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable $ex) throws T {
        throw (T) $ex;
    }

    private static String decryptSite(int index, long nonce) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, (Object) null, error);
            }
        }

        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, nonce);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(DiscordAccountLookup.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, (Object) null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class<?>[] classes = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static final class LinkageCache {

        private final Object value;
        private final LinkageError error;
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object made;
            try {
                made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return made;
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
