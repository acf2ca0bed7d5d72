package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

/**
 * Crafts the correct disconnect packet for the player's current encoder state.
 */
public class PlayerDisconnector {
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long cipherKeySeed;
    private static long disconnectSeedA;
    private static long disconnectSeedB;
    private static int stateSeed;
    private static int stateSeedOffset;
    private static long disconnectSeedC;
    private static long disconnectSeedD;
    private static int cacheSize;
    private static int tableSize;

    public static void disconnectTranslated(User user, String key) {
        sendDisconnect(user, Component.translatable(key));
    }

    public static void disconnectLiteral(User user, String message) {
        sendDisconnect(user, ChatComponents.parseLegacy(message));
    }

    // Bootstrap for the decrypt call sites; links them to the method named by the byte string below.
    private static Object linkDecryptSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerDisconnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 66, 67), PlayerDisconnector.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 66, 67) + name
                    + StringDecoder7.E("", (byte) 66, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the table entry at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBase = seed ^ 0x17L ^ 0xD7ABD8E372556390L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBase >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBase << i * 8 >>> 56);
            }

            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public static void sendDisconnect(User user, Component reason) {
        switch (user.getEncoderState()) {
            case LOGIN:
                user.sendPacketSilently(new WrapperLoginServerDisconnect(reason));
                break;
            case CONFIGURATION:
                user.sendPacketSilently(new WrapperConfigServerDisconnect(reason));
                break;
            case PLAY:
                user.sendPacketSilently(new WrapperPlayServerDisconnect(reason));
                break;
            default:
                user.closeConnection();
                throw new IllegalStateException(
                        decryptFirst(stateSeed, disconnectSeedA ^ disconnectSeedB) + user.getEncoderState() +
                                decryptSecond(stateSeedOffset, disconnectSeedC ^ disconnectSeedD) + user.getDecoderState()
                );
        }
    }

    static {
        cipherKeySeed = -8540588186967773491L;
        stateSeedOffset = -2147483648;
        stateSeedOffset = Integer.reverse(stateSeedOffset);
        stateSeed = 0;
        stateSeed = Integer.reverse(stateSeed);
        disconnectSeedA = -5515001354751467887L;
        disconnectSeedA = Long.reverse(disconnectSeedA);
        disconnectSeedB = -1729382256910270464L;
        disconnectSeedB = Long.reverse(disconnectSeedB);
        disconnectSeedC = -5515001354751467887L;
        disconnectSeedC = Long.reverse(disconnectSeedC);
        disconnectSeedD = -1729382256910270464L;
        disconnectSeedD = Long.reverse(disconnectSeedD);
        cacheSize = 256;
        cacheSize = cacheSize >>> 231 | cacheSize << -231;
        cacheSize = cacheSize & ~0;
        tableSize = 1073741824;
        tableSize = Integer.reverse(tableSize);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            long hashedSeed = cipherKeySeed ^ 0xD7ABD8E372556390L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (hashedSeed >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (hashedSeed << i * 8 >>> 56);
            }

            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            int chunkCount = 1;
            for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
                switch (chunkIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirst(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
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
                        .findStatic(PlayerDisconnector.class, "", bootstrapType()),
                        null);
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

    private static String decryptSecond(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each lazily linked call site, or the error raised while linking it.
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
