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

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    private final nLogin plugin;
    private final SecureMessenger loginRelay;
    private static int emptyArgs;
    private static String[] encodedStrings;
    private static int channelMask = -1 >>> 254 | -1 << ~254 + 1;
    private static String[] decodedStrings;
    private static long cipherKey;
    private static long channelKey;
    private static int prefixKey;
    private static long messageKey;
    private static int decodedCacheSize;
    private static int encodedCount;
    private static int channelOffset = Integer.reverse(0);

    static {
        channelKey = Long.reverse(1494579168108024053L);
        prefixKey = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1;
        messageKey = Long.reverse(1494579168108024053L);
        emptyArgs = (0 >>> 101 | 0 << -101) & ~0;
        decodedCacheSize = 64 >>> 101 | 64 << ~101 + 1;
        encodedCount = 64 >>> 197 | 64 << ~197 + 1;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = -5834162844765799077L;
            long l_key = cipherKey ^ 0xfbd77b587bd3c82aL;

            Cipher l_cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory l_skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] l_keyBytes = new byte[8];
            l_keyBytes[0] = (byte) (l_key >>> 56);
            for (int i = 1; i < 8; i++) {
                l_keyBytes[i] = (byte) ((l_key << (i * 8)) >>> 56);
            }

            l_cipher.init(Cipher.DECRYPT_MODE, l_skf.generateSecret(new DESKeySpec(l_keyBytes)),
                    new IvParameterSpec(new byte[8]));

            final int startIndex = 0;
            final int endIndex = 1;

            for (int i = startIndex; i < endIndex; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t_outer) {
            throw rethrow(t_outer);
        }
    }

    @Generated
    public PluginMessageHandler(nLogin plugin, SecureMessenger loginRelay) {
        this.plugin = plugin;
        this.loginRelay = loginRelay;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {

            MethodHandle targetHandle = lookup.findStatic(
                PluginMessageHandler.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("", (byte) 89, 66),
                    PluginMessageHandler.class.getClassLoader()
                )
            );

            return new MutableCallSite(targetHandle.asType(type));

        } catch (Exception e) {
            throw new RuntimeException(
                StringDecoder7.F("", (byte) 89, 70)
                + name
                + StringDecoder7.F("", (byte) 89, 70)
                + type.toString(),
                e
            );
        }
    }

    // Resolved by name from bootstrapCallSite, so it keeps the name "a".
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = offset ^ 0x73L ^ 0xfbd77b587bd3c82aL;

        if (decodedStrings[index] == null) {
            Cipher localCipher;
            SecretKeyFactory localFactory;

            try {
                localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                localFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((keySeed << (j * 8)) >>> 56);
            }

            localCipher.init(Cipher.DECRYPT_MODE, localFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(localCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
        if (!channel.equals(decryptSite((channelOffset) & (channelMask), channelKey)))
            return;

        try {
            PlayerConnection connection = plugin.getConnectionManager().connectionOf(player);
            loginRelay.getHelper().send(connection, data);
        } catch (Exception e) {
            ErrorLogger.log(decryptSiteAlt(prefixKey, messageKey) + player.getName(), e, new Object[emptyArgs]);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null)
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.keep(0, null, le);
            }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable z) {
            throw CallSiteCache.pass(z);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null)
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError le) {
                cached = CallSiteCache.keep(1, null, le);
            }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?> parameters[] = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?> parameters[] = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteAlt(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null)
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.keep(2, null, le);
            }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable z) {
            throw CallSiteCache.pass(z);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, final Object value,
                final LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        static Object site(MethodHandle bootstrap,
                Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Resolves a constant through its bootstrap method. Rethrows errors, wraps others.
         */
        static Object constant(MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException)
                le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t)
                throws T {
            throw (T) t;
        }
    }
}
