package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    private final nLoginBukkit plugin;
    private final BridgeMessageHandler messageDispatcher;

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] bytes) {
        if (!channel.equals(decryptChannel(PluginMessageHandler.baseIndex, channelKeyLow ^ channelKeyHigh))) {
            return;
        }
        try {
            messageDispatcher.getHelper().handle(plugin.getSettings().getUser(player), bytes);
        } catch (Exception e) {
            Logger2.error(decryptErrorPrefix(PluginMessageHandler.messageSiteIndex
                    & siteMask, messageKey) + player.getName(), e, new Object[argCount]);
        }
    }

    private static final long channelKeyHigh = Long.reverse(432345564227567616L);
    private static final int baseIndex = Integer.reverse(0);
    private static final long channelKeyLow = Long.reverse(-300373883014508204L);

    private static final long messageKey = Long.reverse(-156258694938652332L);
    private static final int stringCount = (4194304 >>> 53 | 4194304 << -53) & ~0;
    private static final int messageSiteIndex = (262144 >>> 210 | 262144 << -210) & ~0;
    private static final int encryptedCount = Integer.reverse(1073741824);
    private static final int siteMask = Integer.reverse(-1);
    private static final int argCount = Integer.reverse(0);

    private static final String[] decryptedStrings = new String[stringCount];
    private static final String[] encryptedStrings = new String[encryptedCount];

    private static long cipherKey;

    static {
        initEncryptedStrings();
    }

    @Generated
    public PluginMessageHandler(nLoginBukkit plugin, BridgeMessageHandler messageDispatcher) {
        this.plugin = plugin;
        this.messageDispatcher = messageDispatcher;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 3065184288545385439L;
            long keyValue = cipherKey ^ 0x3e959df78604dad0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // split the 64-bit key into eight big-endian bytes
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(bytes);
            SecretKey key = factory.generateSecret(keySpec);
            byte[] iv = new byte[8];
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(2, key, paramSpec);
            int count = 1;
            for (int step = 0; step < count; step++)
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 65, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 65, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 65, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        break;
                    default:
                        break;
                }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x60L ^ 0x3e959df78604dad0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 99, 67));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }

            KeySpec spec = new DESKeySpec(keyBytes);
            SecretKey sk = factory.generateSecret(spec);
            byte[] iv = new byte[8];
            IvParameterSpec paramSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, sk, paramSpec);
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);

            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 97, 68),
                            PluginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name
                    + StringDecoder7.F("", (byte) 97, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptChannel(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
                        .findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached once per cell together with any linkage failure.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
