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

class LoginPacketSender implements PacketSender {

    private static long keyMask;
    private static long encryptedKey;
    private static int stringIndex;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int loopStart = Integer.reverse(0);
    private static int decryptedCount;
    private static long keyLong;

    final BukkitPlayerAdapter session;

    static {
        stringIndex = Integer.reverse(0);
        keyLong = Long.reverse(-8969631310158173594L);
        keyMask = Long.reverse(4035225266123964416L);
        decryptedCount = 4 >>> 2 | 4 << -2;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    LoginPacketSender(BukkitPlayerAdapter session) {
        this.session = session;
    }

    @Override
    public void sendPacket(Object packet, Object... args) {
        if (!session.player.isOnline()) return;
        try {
            PacketWriter.write(session.player, packet);
            for (int index = loopStart; index < args.length; index++) {
                PacketWriter.write(session.player, args[index]);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(decryptSite(stringIndex, keyLong ^ keyMask) + session.getName(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result; looked up by name "a".
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = j ^ 0x0000001cL ^ 0x71c5730a7028d565L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65));
            }
            // The eight key bytes are taken from the long, most significant first.
            byte[] k1 = new byte[8];
            k1[0] = (byte) ((key >>> 56) & 0xFF);
            for(int i1 = 1; i1 < 8; i1++) {
                k1[i1] = (byte) ((key << (i1 * 8) >>> 56) & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(
                            new DESKeySpec(
                                    k1)),
                    new IvParameterSpec(
                            new byte[8]));

            decryptedStrings[i] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(
                            encryptedStrings[i]
                    )
            ), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static void initStrings() {
        try {
            encryptedKey = 7374420008311366081L;
            long key = encryptedKey ^ 0x71c5730a7028d565L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(
                            new String(new byte[]{}, StandardCharsets.UTF_8)
                            );
            byte[] k1 = new byte[8];

            k1[0] = (byte) ((key >>> 56) & 0xFF);
            for(int i1 = 1; i1 < 8; i1++) {
                k1[i1] = (byte) ((key << (i1 * 8) >>> 56) & 0xFF);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(
                            new DESKeySpec(
                    k1)),
                    new IvParameterSpec(
                            new byte[8]));

            for (int i2 = 0; i2 < 1; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 5, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 5, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                }

            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(LoginPacketSender.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E("", (byte) 113, 69),
                                            LoginPacketSender.class.getClassLoader()))
                            .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name
                    + StringDecoder7.C("", (byte) 113, 67) + type.toString(), ex);
        }
    }

    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    // Links the string decryption call site on first use and invokes it.
    private static String decryptSite(int index, long key) {
        BootstrapManager linked = BootstrapManager.cell.get(0);
        if (linked == null) {
            try {
                linked = BootstrapManager.setBootstrapManager(0,
                        BootstrapManager.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = BootstrapManager.setBootstrapManager(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.getBootstrap()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapManager.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapManager linked = BootstrapManager.cell.get(1);
        if (linked == null) {
            try {
                linked = BootstrapManager.setBootstrapManager(1,
                        MethodHandles.lookup().findStatic(LoginPacketSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapManager.setBootstrapManager(1, null, BootstrapManager.bootstrapException(error));
            } catch (LinkageError error) {
                linked = BootstrapManager.setBootstrapManager(1, null, error);
            }
        }
        return (MethodHandle) linked.getBootstrap();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class BootstrapManager {

        static final AtomicReferenceArray<BootstrapManager> cell = new AtomicReferenceArray<>(2);

        final Object bootstrap;
        final LinkageError error;

        BootstrapManager(Object bootstrap, LinkageError error) {
            this.bootstrap = bootstrap;
            this.error = error;
        }

        static BootstrapManager setBootstrapManager(int index, Object bootstrap, LinkageError error) {
            cell.compareAndSet(index, null, new BootstrapManager(bootstrap, error));
            return cell.get(index);
        }

        Object getBootstrap() {
            if (error != null) throw error;
            return bootstrap;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object loadConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object callSite = bootstrapMethod.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(callSite);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError bootstrapException(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());

            error.initCause(exception.getCause() == null ? exception : exception.getCause());

            return error;
        }

        static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
            throw (E) throwable;
        }
    }
}
