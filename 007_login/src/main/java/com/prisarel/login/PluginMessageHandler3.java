package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler3 implements PluginMessageListener {

    private static long CHANNEL_KEY = Long.reverse(5080020648454074926L);
    private static int CHANNEL_INDEX = Integer.reverse(0);
    private static int VALUE_MASK = Integer.rotateRight(-1, 148);
    private static int BUFFER_FLAGS = Integer.rotateRight(33554432, 153);
    private static int ENCRYPTED_COUNT = Integer.rotateRight(8388608, 183);

    private static String[] DECRYPTED_STRINGS = new String[BUFFER_FLAGS];
    private static String[] ENCRYPTED_STRINGS = new String[ENCRYPTED_COUNT];
    private static long KEY_SEED = 0;

    final LoginPlugin owner;

    static {
        initStrings();
    }

    @Generated
    public PluginMessageHandler3(LoginPlugin owner) {
        this.owner = owner;
    }

    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] message) {
        if (channel.equals(invokeDecrypt(CHANNEL_INDEX & VALUE_MASK, CHANNEL_KEY))) {
            owner.handlePluginMessage(owner.platform.getPlayerAdapter().adapt(player), message);
        }
    }

    private static void initStrings() {
        try {
            KEY_SEED = 8380217432351702609L;
            long decryptionKey = KEY_SEED ^ 0x6e81f4e9ad6c3539L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(decryptionKey << (i * 8) >>> 56);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            for (int si = 0, cnt; si < (cnt = 1); si++) switch (si) {
                case 0: ENCRYPTED_STRINGS[0] = StringDecoder7.E("", (byte) 20, 69); break;
                case 1: ENCRYPTED_STRINGS[0] = StringDecoder7.B("", (byte) 20, 66); break;
                case 2: ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte) 20, 65); break;
                case 4: ENCRYPTED_STRINGS[0] = StringDecoder7.D("", (byte) 20, 68); break;
                default: break;
            }
        } catch (Throwable thrown) { throw rethrow(thrown); }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(PluginMessageHandler3.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 102, 67),
                                    PluginMessageHandler3.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 102, 70) + name
                    + StringDecoder7.A("", (byte) 102, 65) + type.toString(), e);
        }
    }

    // Resolved by name from createCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    InvalidKeySpecException, javax.crypto.BadPaddingException,
    javax.crypto.IllegalBlockSizeException {
        long decryptionKey = key ^ 0x33L ^ 0x6e81f4e9ad6c3539L;
        if (DECRYPTED_STRINGS[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(decryptionKey << (i * 8) >>> 56);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            DECRYPTED_STRINGS[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
        }
        return DECRYPTED_STRINGS[index];
    }

    // Links the dynamic call site on first use and invokes it.
    private static String invokeDecrypt(int index, long key) {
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
                        .findStatic(PluginMessageHandler3.class, "", bootstrapType()), null);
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

    // Caches a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
