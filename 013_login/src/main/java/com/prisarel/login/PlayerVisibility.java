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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

    private static long showErrorSuffixKeyMask;
    private static int pluginParamIndex;
    private static long pluginCheckKey;
    private static int foundFlag;
    private static long showErrorPrefixKey;
    private static final boolean hasPluginOverload;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int pluginCheckIndex;
    private static int playerParamIndex;
    private static int showErrorPrefixIndex;
    private static long showErrorSuffixKey;
    private static String[] decryptedCache;
    private static long hideErrorPrefixKey;
    private static int hideErrorPrefixMask;
    private static int missingFlag;
    private static int hideErrorSuffixMask;
    private static int parameterCount;
    private static int hideErrorSuffixIndex;
    private static long hideErrorSuffixKey;
    private static int hideErrorPrefixIndex = (0 >>> 234 | 0 << -234) & ~0;
    private static int pluginCheckMask;
    private static long stringSeed;
    private static int encryptedSize;
    private static int showErrorSuffixIndex;

    static {
        hideErrorPrefixMask = Integer.reverse(-1);
        hideErrorPrefixKey = Long.reverse(-2621381465652206230L);
        hideErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        hideErrorSuffixMask = Integer.reverse(-1);
        hideErrorSuffixKey = Long.reverse(-2621381465652206230L);
        showErrorPrefixIndex = 512 >>> 72 | 512 << -72;
        showErrorPrefixKey = Long.reverse(-2621381465652206230L);
        showErrorSuffixIndex = (96 >>> 133 | 96 << -133) & ~0;
        showErrorSuffixKey = Long.reverse(3143226057382028650L);
        showErrorSuffixKeyMask = Long.reverse(-1152921504606846976L);
        cacheSize = Integer.reverse(-1610612736);
        encryptedSize = 327680 >>> 240 | 327680 << ~240 + 1;
        pluginCheckIndex = Integer.reverse(536870912);
        pluginCheckMask = Integer.reverse(-1);
        pluginCheckKey = Long.reverse(-2621381465652206230L);
        parameterCount = Integer.reverse(1073741824);
        pluginParamIndex = Integer.reverse(0);
        playerParamIndex = Integer.reverse(Integer.MIN_VALUE);
        foundFlag = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        missingFlag = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();

        // looks up a Player method taking (Plugin, Player)
        Class playerClass = Player.class;
        String methodName = pluginCheckName(pluginCheckIndex & pluginCheckMask, pluginCheckKey);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[pluginParamIndex] = Plugin.class;
        parameterTypes[playerParamIndex] = Player.class;
        hasPluginOverload = ReflectionUtil.findMethod(playerClass, methodName, parameterTypes) != null
                ? (foundFlag & 1) != 0
                : (missingFlag & 1) != 0;
    }

    public static void hidePlayer(Plugin plugin, Player player, Player target) {
        if (hasPluginOverload) {
            player.hidePlayer(plugin, target);
        } else {
            player.hidePlayer(target);
        }
    }

    // resolved by name from bootstrap, so it keeps the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0xfL ^ 0x23e676290f2858c6L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 82, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static void hideFromAll(nLoginBukkit main, Player player) {
        try {
            BukkitLoader loader = main.getLoader();
            for (Player p : OnlinePlayers.getOnlinePlayersCompat()) {
                hidePlayer(loader, p, player);
                hidePlayer(loader, player, p);
            }
        } catch (Exception e) {
            if (AuthLogger.isDebugEnabled()) {
                e.printStackTrace();
            }
            AuthLogger.log(hideErrorPrefix(hideErrorPrefixIndex & hideErrorPrefixMask, hideErrorPrefixKey)
                    + player.getName()
                    + hideErrorSuffix(hideErrorSuffixIndex & hideErrorSuffixMask, hideErrorSuffixKey));
        }
    }

    public static void showPlayer(Plugin plugin, Player player, Player target) {
        if (hasPluginOverload) {
            player.showPlayer(plugin, target);
        } else {
            player.showPlayer(target);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 59, 66), PlayerVisibility.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 59, 69) + name + StringDecoder7.A("", (byte) 59, 65)
                    + mt.toString(), e);
        }
    }

    public static void showToAll(nLoginBukkit main, Player player) {
        try {
            SessionFilter filter = main.getSessionServices().getFilter();
            BukkitLoader loader = main.getLoader();
            for (PlayerSession session : main.getSessionManager().getSessions()) {
                if (filter.accepts(session)) {
                    Player p = (Player) session.resolve();
                    showPlayer(loader, p, player);
                    showPlayer(loader, player, p);
                }
            }
        } catch (Exception e) {
            if (AuthLogger.isDebugEnabled()) {
                e.printStackTrace();
            }
            AuthLogger.log(showErrorPrefix(showErrorPrefixIndex, showErrorPrefixKey) + player.getName()
                    + showErrorSuffix(showErrorSuffixIndex, showErrorSuffixKey ^ showErrorSuffixKeyMask));
        }
    }

    private static void initStrings() {
        try {
            stringSeed = 6244101143616518612L;
            long baseKey = stringSeed ^ 0x23e676290f2858c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (baseKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (baseKey << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 79, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 79, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 79, 66);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 79, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 79, 67);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 79, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 79, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 79, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 79, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String pluginCheckName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(PlayerVisibility.class, "", bootstrapType()),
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hideErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hideErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String showErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String showErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
