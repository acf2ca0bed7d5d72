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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    private final nLoginBukkit plugin;
    public PluginMessageHandler(nLoginBukkit plugin, AuthMessenger messageService) {
        this.plugin = plugin;
        this.messageService = messageService;
    }

    private static int STRING_INDEX = (0 >>> 104 | 0 << -104) & ~0;
    private static long stringSeed = Long.reverse(-5617684504103592989L);
    private static int DECRYPT_INDEX = Integer.reverse(Integer.MIN_VALUE);
    private static long keyMask = Long.reverse(-2591265554510619677L);
    private static long mask = Long.reverse(7926335344172072960L);
    private final AuthMessenger messageService;
    private static int DECRYPTED_COUNT = (16777216 >>> 215 | 16777216 << ~215 + 1) & ~0;
    private static long cipherKey;
    private static int ENCRYPTED_COUNT = Integer.reverse(1073741824);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            cipherKey = -4045906984315154373L;
            long key = cipherKey ^ 0x53c3b6929e3ea245L;
            int i;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // links the call site to the static method named "a" below
            return new MutableCallSite(lookup
                    .findStatic(PluginMessageHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 2, 68), PluginMessageHandler.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 2, 65) + name + StringDecoder7.B("", (byte) 2, 66) + type.toString(), ex);
        }
    }

    private static String a(int key, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key3 = key2 ^ 0x76L ^ 0x53c3b6929e3ea245L;
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
            }
            int i;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key3 >>> 56);
            for (i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key3 << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, Player player, byte[] data) {
        if (!channel.equals(decryptSite(STRING_INDEX, stringSeed))) {
            return;
        }
        try {
            messageService.getChannelHandler().handle(plugin.getSenderFactory().wrap(player), data);
        }
        catch (Exception ex) {
            if (ErrorLogger.isDebug()) {
                ex.printStackTrace();
            }
            ErrorLogger.warn(errorSite(DECRYPT_INDEX, keyMask ^ mask) + player.getName());
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(int cellIndex, long stride) {
        // A per-site cell caches the linkage result, failures included.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cellIndex, stride);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared bootstrap handle lookup, cached in cell 1.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    private static MethodType decryptType() {
        // Both string sites take (int, long) and return String.
        Class<?>[] decryptParams = {int.class, long.class};
        return MethodType.methodType(String.class, decryptParams);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static Linkage keep(int cellIndex, Object v, LinkageError e) {
            cells.compareAndSet(cellIndex, null, new Linkage(v, e));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    private static String errorSite(int cellIndex, long stride) {
        // A per-site cell caches the linkage result, failures included.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(cellIndex, stride);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    static {
        decryptedStrings = new String[DECRYPTED_COUNT];
        encryptedStrings = new String[ENCRYPTED_COUNT];
        initStrings();
    }

}
