package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

    private static long siteOneKey = Long.reverse(8202772806300462396L);
    private static int siteOneOffset = Integer.reverse(-2147483648);
    private static long siteTwoKeyLow = Long.reverse(-8802819386650530500L);
    private static long siteTwoKeyHigh = Long.reverse(-864691128455135232L);
    private static int noArgCount = (0 >>> 224 | 0 << -224);
    private static int siteThreeOffset = Integer.reverse(1073741824);
    private static long siteThreeKeyLow = Long.reverse(-8802819386650530500L);
    private static long siteThreeKeyHigh = Long.reverse(-864691128455135232L);
    private static int siteFourOffset = (24 >>> 195 | 24 << -195);
    private static long siteFourKey = Long.reverse(8202772806300462396L);
    private static int noArgCountAlt = (0 >>> 161 | 0 << -161);
    private static int decodedCount = Integer.reverse(-1610612736);
    private static int encodedCount = (10485760 >>> 181 | 10485760 << -181);
    private static int siteZeroOffset = Integer.reverse(536870912);
    private static long siteZeroKeyLow = Long.reverse(-8802819386650530500L);
    private static long siteZeroKeyHigh = Long.reverse(-864691128455135232L);
    private static String[] decodedMessages = new String[decodedCount];
    private static String[] encodedMessages = new String[encodedCount];
    private static int pluginIndex = (0 >>> 23 | 0 << -23);
    private static int playerIndex = Integer.reverse(-2147483648);
    private static final boolean usePluginOverload;
    private static int pluginFlag = (64 >>> 134 | 64 << -134);
    private static int noPluginFlag = Integer.reverse(0);

    static {
        initEncodedMessages();
        int parameterCount = (64 >>> 165 | 64 << -165);
        Class<?> playerClass = Player.class;
        String methodName = decodeSiteZero(siteZeroOffset, siteZeroKeyLow ^ siteZeroKeyHigh);
        Class<?>[] paramTypes = new Class[parameterCount];
        paramTypes[pluginIndex] = Plugin.class;
        paramTypes[playerIndex] = Player.class;
        // Detect whether Player offers the overload taking a Plugin and a Player
        usePluginOverload = ReflectionHelper.findMethod(playerClass, methodName, paramTypes) != null ? (pluginFlag & 1) != 0 : (noPluginFlag & 1) != 0;
    }

    private static void hidePlayerFor(Plugin plugin, Player player, Player hiddenPlayer) {
        if (usePluginOverload) {
            player.hidePlayer(plugin, hiddenPlayer);
        } else {
            player.hidePlayer(hiddenPlayer);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(
                    PlayerVisibility.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B("", (byte) 3, 66),
                            PlayerVisibility.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 3, 68) + name + StringDecoder7.C("", (byte) 3, 67) + type.toString(), e);
        }
    }

    public static void hidePlayers(nLoginBukkit plugin, Player target) {
        try {
            BukkitLoader loader = plugin.getLoader();
            for (PlayerSession6 session : plugin.getSessionManager().getSessions()) {
                if (session.isIgnored()) {
                    continue;
                }
                Player session2 = (Player) session.getPlayer();
                hidePlayerFor(loader, session2, target);
                hidePlayerFor(loader, target, session2);
            }
        } catch (Exception e) {
            ErrorLogger.error(decodeSiteOne(siteOneIndex, siteOneKey) + target.getName() + decodeSiteTwo(siteOneOffset, siteTwoKeyLow ^ siteTwoKeyHigh), e, new Object[noArgCount]);
        }
    }

    private static void initEncodedMessages() {
        try {
            int i = 0;

            // Dispatch switch
            int switchCount = 1;
            long messageSeed = 4375145041481984929L;
            long key = messageSeed ^ 0xdcd538e289d0ac27L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int g = 1; g < 8; g++) {
                keyBytes[g] = (byte) (key << (g * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(2, secretKey, ivSpec);
            while (i < switchCount) {
                int op = i;
                switch (op) {
                    case 0: {
                        encodedMessages[0] = (StringDecoder7.E("", (byte) 10, 69));
                        encodedMessages[1] = (StringDecoder7.B("", (byte) 10, 66));
                        encodedMessages[2] = (StringDecoder7.F("", (byte) 10, 70));
                        encodedMessages[3] = (StringDecoder7.C("", (byte) 10, 67));
                        encodedMessages[4] = (StringDecoder7.A("", (byte) 10, 65));
                        break;
                    }
                    case 1: {
                        encodedMessages[0] = (StringDecoder7.A("", (byte) 10, 65));
                        encodedMessages[1] = (StringDecoder7.B("", (byte) 10, 66));
                        encodedMessages[2] = (StringDecoder7.A("", (byte) 10, 65));
                        encodedMessages[3] = (StringDecoder7.B("", (byte) 10, 66));
                        encodedMessages[4] = (StringDecoder7.C("", (byte) 10, 67));
                        break;
                    }
                    case 2: {
                        encodedMessages[0] = (StringDecoder7.C("", (byte) 10, 67));
                        break;
                    }
                    case 4: {
                        encodedMessages[0] = (StringDecoder7.B("", (byte) 10, 66));
                    }
                }
                i++;
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public static void showPlayers(nLoginBukkit plugin, Player target) {
        try {
            SessionCache cache = plugin.getSettings2().getSessionCache();
            BukkitLoader loader = plugin.getLoader();
            for (PlayerSession6 session : plugin.getSessionManager().getSessions()) {
                if (session.isIgnored() || !cache.isAuthenticated(session)) {
                    continue;
                }
                Player session2 = (Player) session.getPlayer();
                showPlayerFor(loader, session2, target);
                showPlayerFor(loader, target, session2);
            }
        } catch (Exception e) {
            ErrorLogger.error(decodeSiteThree(siteThreeOffset, siteThreeKeyLow ^ siteThreeKeyHigh) + target.getName() + decodeSiteFour(siteFourOffset, siteFourKey), e, new Object[noArgCountAlt]);
        }
    }

    private static void showPlayerFor(Plugin plugin, Player player, Player shownPlayer) {
        if (usePluginOverload) {
            player.showPlayer(plugin, shownPlayer);
        } else {
            player.showPlayer(shownPlayer);
        }
    }

    // Looked up by the name "a" in bootstrap; decrypts and caches the message at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key;
        seed ^= 47L;
        seed ^= 0xdcd538e289d0ac27L;
        if (decodedMessages[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 60, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(2, secretKey, ivSpec);
            decodedMessages[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedMessages[index])), StandardCharsets.UTF_8);
        }
        return decodedMessages[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSiteZero(int offset, long keyBits) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, keyBits);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String decodeSiteOne(int offset, long keyBits) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, keyBits);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int siteOneIndex = (0 >>> 141 | 0 << -141);

    private static String decodeSiteTwo(int offset, long keyBits) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, keyBits);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSiteThree(int offset, long keyBits) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, keyBits);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decodeSiteFour(int offset, long keyBits) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(offset, keyBits);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        // One lazy slot per linked call site or handle, filled on first use.
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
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
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
