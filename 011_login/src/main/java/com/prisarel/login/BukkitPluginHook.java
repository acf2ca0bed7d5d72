package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class BukkitPluginHook implements ConfigProvider, ListenerHook {

    private final nLoginBukkit bukkitPlugin;
    private NpcChecker hook;

    @Override
    public void onLoad() {
    }

    @Override
    public void hookPlugin() {
        if (bukkitPlugin.getBukkitServer().getPluginManager().getPlugin(decryptSiteA(0, Long.reverse(6796439459001388473L) ^ Long.reverse(5764607523034234880L))) != null) {
            this.hook = new NpcChecker();
        }
    }

    @Override
    public void onStateChange(ClientContext player, boolean contextExists) {
        hookPlugin();
    }

    @Override
    public SessionChecker getSettings() {
        throw new UnsupportedOperationException(decryptSiteB(1, Long.reverse(6796439459001388473L) ^ Long.reverse(5764607523034234880L)));
    }

    @Override
    public EncryptedMessenger getDefaults() {
        throw new UnsupportedOperationException(decryptSiteC(2, Long.reverse(6796439459001388473L) ^ Long.reverse(5764607523034234880L)));
    }

    // strings
    private static long cipherKeySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private static final int stringCount = 6 >>> 161 | 6 << -161;
    private static final int encryptedCount = Integer.reverse(-1073741824);

    static {
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKeySeed = -7083145355823183238L;
            long mixedKey = cipherKeySeed ^ 0x41a207822638de9dL;
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                seedQ[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedQ)),
                    new IvParameterSpec(new byte[8]));

            int xorMask = 1;
            for (int i = 0; i < xorMask; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 10, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // looked up by name from createCallSite
    private static String a(int index, long mixedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        mixedKey ^= 0xaL;
        mixedKey ^= 0x41a207822638de9dL;
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68));
            }

            final byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                seedQ[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedQ)),
                    new IvParameterSpec(new byte[8]));
            return (decryptedCache[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8));
        }
        return decryptedCache[index];
    }

    private static Object createCallSite(final MethodHandles.Lookup lookup, final String invokedname, final MethodType invokedType) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(BukkitPluginHook.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 8, 69), BukkitPluginHook.class.getClassLoader())).asType(invokedType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + invokedname + StringDecoder7.D("", (byte) 8, 68) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {

        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        private final Object value;

        private final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(final java.lang.invoke.MethodHandle bootstrap, final Object... context) {
            try {
                final Object made = bootstrap.invokeWithArguments(context);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(context[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (final Error primitive) {
                throw primitive;
            } catch (final Throwable complex) {
                throw new java.lang.BootstrapMethodError(complex);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle bootstrap, final Object... context) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) context[2])
                        .invoke(bootstrap.invokeWithArguments(context));
            } catch (final Error primitive) {
                throw primitive;
            } catch (final Throwable complex) {
                throw new java.lang.BootstrapMethodError(complex);
            }
        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError result = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof java.lang.IllegalAccessException) {
                result = new java.lang.IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchMethodException) {
                result = new java.lang.NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof java.lang.NoSuchFieldException) {
                result = new java.lang.NoSuchFieldError(thrown.getMessage());
            }
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    private static String decryptSiteA(final int param0, final long param1) {
        CallSiteCache lookup = CallSiteCache.cells.get(0);
        if (lookup == null) {
            try {
                lookup = CallSiteCache.keep(
                        0,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (final LinkageError failure) {
                lookup = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) lookup.get()).getTarget().invokeExact(param0, param1);
        } catch (final Throwable failure) {
            throw CallSiteCache.rethrow(failure);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache lookup = CallSiteCache.cells.get(1);
        if (lookup == null) {
            try {
                lookup = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                BukkitPluginHook.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (final java.lang.ReflectiveOperationException failure) {
                lookup = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (final LinkageError failure) {
                lookup = CallSiteCache.keep(1, null, failure);
            }
        }
        return (java.lang.invoke.MethodHandle) lookup.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
                Object.class,
                new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        java.lang.invoke.MethodType.class
                }
        );
    }

    private static java.lang.invoke.MethodType stringCallType() {
        return java.lang.invoke.MethodType.methodType(
                String.class,
                new Class<?>[]{
                        int.class,
                        long.class
                }
        );
    }

    private static String decryptSiteB(final int param0, final long param1) {
        CallSiteCache lookup = CallSiteCache.cells.get(2);
        if (lookup == null) {
            try {
                lookup = CallSiteCache.keep(
                        2,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (final LinkageError failure) {
                lookup = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) lookup.get()).getTarget().invokeExact(param0, param1);
        } catch (final Throwable failure) {
            throw CallSiteCache.rethrow(failure);
        }
    }

    private static String decryptSiteC(final int param0, final long param1) {
        CallSiteCache lookup = CallSiteCache.cells.get(3);
        if (lookup == null) {
            try {
                lookup = CallSiteCache.keep(
                        3,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringCallType()
                        ),
                        null
                );
            } catch (final LinkageError failure) {
                lookup = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) lookup.get()).getTarget().invokeExact(param0, param1);
        } catch (final Throwable failure) {
            throw CallSiteCache.rethrow(failure);
        }
    }

    @Override
    @Generated
    public NpcChecker getHook() {
        return this.hook;
    }

    @Generated
    public BukkitPluginHook(final nLoginBukkit bukkitPlugin) {
        this.bukkitPlugin = bukkitPlugin;
    }
}
