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

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerMessenger2 extends PlayerAdapter {
    private static long prefixMask;
    private static long keySeed;
    private static int encryptedStringCount;
    private static int keyQ = (512 >>> 41 | 512 << -41);
    private final BukkitTaskScheduler2 scheduler;
    private static String[] encryptedStrings6;
    private static long suffixMask;
    private static long prefixKey;
    private static long suffixKey;
    private static int prefixIndex = Integer.reverse(0);
    private static int decryptedCacheSize;
    private static String[] decryptedStrings;
    private static int keyV;

    static {
        prefixKey = Long.reverse(-1820707523381291263L);
        prefixMask = Long.reverse(-2305843009213693952L);
        keyV = 128 >>> 135 | 128 << ~135 + 1;
        suffixKey = Long.reverse(-1820707523381291263L);
        suffixMask = Long.reverse(-2305843009213693952L);
        decryptedCacheSize = Integer.reverse(1073741824);
        encryptedStringCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings6 = new String[encryptedStringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = -9157965152896557721L;
            long key = keySeed ^ 0x76be65f8096aa349L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings6[0] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings6[1] = StringDecoder7.F("", (byte) 1, 70);
                        break;
                    case 1:
                        encryptedStrings6[0] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings6[1] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 2:
                        encryptedStrings6[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 4:
                        encryptedStrings6[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    PlayerMessenger2(LoginPlugin2 plugin, Player player, Server server) {
        super(plugin, player, server);
        this.scheduler = new BukkitTaskScheduler2(plugin.getLoaderPlugin(), player);
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l3 = l ^ 7L ^ 0x76be65f8096aa349L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l3 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte) (l3 << n2 * 8 >>> 56);
                ++n2;
            }
            byte[] byArray2 = byArray;
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray2)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    @Override
    public void write(Object object) {
        if (object instanceof String) {
            this.player.sendMessage(LegacyChatUtils.deserialize2((String) object, keyQ != 0));
        } else if (object instanceof Component) {
            this.player.sendMessage((Component) object);
        } else if (object instanceof BaseComponent) {
            this.player.spigot().sendMessage((BaseComponent) object);
        } else {
            throw new IllegalArgumentException(PlayerMessenger2.messagePrefix(prefixIndex, prefixKey ^ prefixMask) + object + PlayerMessenger2.messageSuffix(keyV, suffixKey ^ suffixMask) + object.getClass().getCanonicalName());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String messagePrefix(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(PlayerMessenger2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerMessenger2.siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(PlayerMessenger2.class, "", PlayerMessenger2.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageSuffix(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(PlayerMessenger2.bootstrapHandle(), MethodHandles.lookup(), "", PlayerMessenger2.siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells;
        static {
            cells = new AtomicReferenceArray<>(3);
        }
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, linkage);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object site = boot.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                Object result = boot.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(result);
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Bootstrap method that binds a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String tag, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    PlayerMessenger2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 126, 65), PlayerMessenger2.class.getClassLoader())
                   ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67) + tag + StringDecoder7.F("", (byte) 126, 70) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    @Generated
    public BukkitTaskScheduler2 getAccount() {
        return this.scheduler;
    }
}
