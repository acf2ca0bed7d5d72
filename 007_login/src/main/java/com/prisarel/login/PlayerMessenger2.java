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

import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

@Getter
public class PlayerMessenger2 extends BukkitPlayerSender {

    private final PlayerTaskScheduler playerData;

    PlayerMessenger2(NLoginPluginBase plugin, Player player, Server server) {
        super(plugin, player, server);
        playerData = new PlayerTaskScheduler(plugin.getLogger(), player);
    }

    @Override
    public void sendComponent(Object component) {
        if (component instanceof String) {
            player.sendMessage(ChatComponents.deserializeLegacy((String) component, useLegacyFormat != 0));
        } else if (component instanceof Component) {
            player.sendMessage((Component) component);
        } else if (component instanceof BaseComponent) {
            player.spigot().sendMessage((BaseComponent) component);
        } else {
            throw new IllegalArgumentException(decodeOne(siteKeyA, keyPartA ^ keyPartB) + component + decodeTwo(siteKeyB, keyPartC ^ keyPartD) + component.getClass().getCanonicalName());
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private static final int siteKeyA = (0 >>> 205 | 0 << -205) & ~0;
    private static final long keyPartA = Long.reverse(-6625458593685978592L);
    private static final long keyPartB = Long.reverse(-6196953087261802496L);
    private static final int siteKeyB = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
    private static final long keyPartC = Long.reverse(-6625458593685978592L);
    private static final long keyPartD = Long.reverse(-6196953087261802496L);

    private static int useLegacyFormat;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int encryptedCount;

    private static long desKeySeed;
    private static String[] encryptedStrings3;

    static {
        useLegacyFormat = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << -30) & ~0;
        encryptedCount = 4096 >>> 139 | 4096 << -139;
        decryptedCache = new String[cacheSize];
        encryptedStrings3 = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeySeed = 307250298465136677L;
            long l = desKeySeed ^ 0xb1d4acc4023af450L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(l >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                desKeyData[idx] = (byte)((l << idx * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            int args = 1;
            for (int i = 0; i < args; i++) {
                switch (i) {
                case 0:
                    encryptedStrings3[0] = StringDecoder7.D("", (byte) 11, 68);
                    encryptedStrings3[1] = StringDecoder7.C("", (byte) 11, 67);
                    break;
                case 1:
                    encryptedStrings3[0] = StringDecoder7.F("", (byte) 11, 70);
                    encryptedStrings3[1] = StringDecoder7.B("", (byte) 11, 66);
                    break;
                case 2:
                    encryptedStrings3[0] = StringDecoder7.B("", (byte) 11, 66);
                    break;
                case 4:
                    encryptedStrings3[0] = StringDecoder7.B("", (byte) 11, 66);
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(PlayerMessenger2.class, new String(new byte[]{ 'a' }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 50, 68), PlayerMessenger2.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 50, 68) + name + StringDecoder7.F("", (byte) 50, 70) + type.toString(), ex);
        }
    }

    // Decrypts the stored string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x55L ^ 0xb1d4acc4023af450L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 19, 69));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte)(l >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                desKeyData[idx] = (byte)((l << idx * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeOne(int executionId, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = Linkage.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                linkage = Linkage.keep(0, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(executionId, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(PlayerMessenger2.class, "", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] argTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] argTypes = {int.class, long.class};
        return MethodType.methodType(String.class, argTypes);
    }

    private static String decodeTwo(int executionId, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = Linkage.site(bootstrap, MethodHandles.lookup(), "", stringIntLongType());
                linkage = Linkage.keep(2, callSite, null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle target = callSite.getTarget();
            return (String) target.invokeExact(executionId, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object expected = args[2];
                MethodType actual = ((CallSite) result).getTarget().type();
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError to = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) to = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) to = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) to = new NoSuchFieldError(ex.getMessage());
            to.initCause(ex.getCause() == null ? ex : ex.getCause());
            return to;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
