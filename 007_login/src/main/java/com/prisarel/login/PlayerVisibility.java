/*
 * Hides or reveals players from one another on a Bukkit server. At class load it checks by
 * reflection whether Player has the plugin-keyed visibility overload, and hidePlayer and
 * showPlayer then pick that overload or the single-argument one. hidePlayers hides a player and
 * every online player from each other; showPlayers reveals a player and every authenticated player
 * to each other. Log texts and the reflected method name come from encrypted strings: each
 * decryptSite method lazily links a call site whose target decrypts a Base64 DES ciphertext by
 * index and caches the plaintext. The static block must fill the string arrays before the first
 * decryptSite call.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {

    // True when Player#hidePlayer(Plugin, Player) / #showPlayer(Plugin, Player) are available
    private static final boolean usePluginOverload;

    // Found by the bootstrap method through its name "a", so the name must not change
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is combined with the same constant used in initEncryptedStrings, after
        // an extra XOR with 97, so each caller's long becomes the DES key material for its own
        // slot.
        l = l ^ 97L ^ 0x2f708ce85de0ec08L;
        // Plaintexts are cached per index, so the cipher work runs only on the first lookup of
        // each slot.
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 119, 69));
            }
            // The key bytes are the long in big-endian order: for l = 0x0102030405060708, k[0] = l
            // >>> 56 = 0x01, and for i = 1, (l << 8) >>> 56 = 0x02, giving k = {1, 2, 3, 4, 5, 6,
            // 7, 8}.
            byte[] k = new byte[8];
            k[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++)
                k[i] = (byte) (int) ((l << (i * 8)) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same
            // ciphertext and key always give the same plaintext.
            c.init(2, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // The ciphertext comes from encryptedStrings, which the static block fills before any
            // lookup; calling this first would hit a null entry.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Call sites combine these masks with & or ^ to form the (int index, long key) pair passed to
     * a decryptSite method.
     */
    private static int maskE = Integer.reverse(Integer.MIN_VALUE);
    private static long maskF = Long.reverse(-221047548748311857L);
    private static long maskG = Long.reverse(-8791026472627208192L);

    /**
     * Reversing the bits of zero gives zero, so the varargs array passed to Logger2.error is
     * empty.
     */
    private static int zeroIndex = Integer.reverse(0);
    private static int maskI = Integer.reverse(1073741824);
    private static long maskJ = Long.reverse(-221047548748311857L);
    private static long maskK = Long.reverse(-8791026472627208192L);
    private static int maskL = Integer.reverse(-1073741824);
    /**
     * The form x >>> n | x << -n is a right rotation by n modulo 32, and & ~0 leaves the result
     * unchanged.
     */
    private static int maskM = (-1 >>> 141 | -1 << (~141 + 1)) & ~0;
    private static long maskN = Long.reverse(8858209300030608079L);

    /**
     * Loader is passed as the Plugin for the plugin-keyed overload, so hides are recorded under
     * the loader.
     */
    public static void hidePlayers(nLoginBukkit plugin, Player player) {
        try {
            BukkitLoader loader = plugin.getLoader();
            // Each online player is hidden in both directions; the first exception stops the loop,
            // leaving later players unchanged.
            for (Player online : ServerBridge.getOnlinePlayers()) {
                hidePlayer(loader, online, player);
                hidePlayer(loader, player, online);
            }
        } catch (Exception e) {
            // Any failure is logged with the player's name instead of being thrown to the caller.
            Logger2.error(decryptSite1(maskA & maskB, maskD) + player.getName() + decryptSite2(maskE, maskF ^ maskG), e, new Object[zeroIndex]);
        }
    }

    /**
     * With the plugin-keyed overload Bukkit tracks hides per plugin, so the reveal in showPlayer
     * must receive the same plugin for it to take effect.
     */
    public static void hidePlayer(Plugin plugin, Player player, Player toHide) {
        if (usePluginOverload) {
            player.hidePlayer(plugin, toHide);
        } else {
            player.hidePlayer(toHide);
        }
    }

    private static int zeroCount = 0 >>> 251 | (0 << (-251));

    /**
     * Only players the session manager reports as authenticated are revealed, so unauthenticated
     * ones stay hidden from this player and it from them.
     */
    public static void showPlayers(nLoginBukkit plugin, Player player) {
        try {
            LoginSessionManager sessionManager = plugin.getLoginManager().getSessionManager();
            BukkitLoader loader = plugin.getLoader();
            for (AuthPlayer authPlayer : plugin.getPlayerManager().getPlayers()) {
                if (sessionManager.isAuthenticated(authPlayer)) {
                    // The platform player is cast to Player, so this assumes a Bukkit session.
                    Player online = (Player) authPlayer.getPlatformPlayer();
                    showPlayer(loader, online, player);
                    showPlayer(loader, player, online);
                }
            }
        } catch (Exception e) {
            // As in hidePlayers, the first exception ends the loop and is logged with the player's
            // name.
            Logger2.error(decryptSite3(maskI, maskJ ^ maskK) + player.getName() + decryptSite4(maskL & maskM, maskN), e, new Object[zeroCount]);
        }
    }

    public static void showPlayer(Plugin plugin, Player player, Player toShow) {
        if (usePluginOverload) {
            player.showPlayer(plugin, toShow);
        } else {
            player.showPlayer(toShow);
        }
    }

    private static int maskA = (0 >>> 103 | 0 << (~103 + 1)) & ~0;
    private static int maskB = Integer.reverse(-1);
    private static long maskD = Long.reverse(8858209300030608079L);

    private static int stringCacheSize = Integer.reverse(-1610612736);
    /**
     * A rotation by zero keeps 5, matching the five slots, 0 to 4, written into encryptedStrings.
     */
    private static int encryptedCount = (5 >>> 0 | (5 << (-0))) & ~0;

    private static int maskR = (268435456 >>> 154 | (268435456 << (-154))) & ~0;
    private static long maskS = Long.reverse(-221047548748311857L);
    private static long maskT = Long.reverse(-8791026472627208192L);
    private static int showArgCount = Integer.reverse(1073741824);
    private static int playerIndexZero = Integer.reverse(0);
    private static int playerIndexOne = (16 >>> 196 | (16 << (-196))) & ~0;

    private static int trueFlag = 32 >>> 101 | (32 << (~101 + 1));
    private static int falseFlag = Integer.reverse(0);
    private static long keySeed;

    static {
        // Static initializers run in textual order, so every mask above this block already holds
        // its value here, while both string arrays are created now because their fields have no
        // initializers.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        Class<?> playerClass = Player.class;
        // The method name needs decryption, which is why initEncryptedStrings must run first.
        String methodName = decryptSite0(maskR, maskS ^ maskT);
        Class[] parameterTypes = new Class[showArgCount];
        parameterTypes[playerIndexZero] = Plugin.class;
        parameterTypes[playerIndexOne] = Player.class;
        // A non-null result from ReflectionHelper.findMethod selects trueFlag and a null selects
        // falseFlag; the field becomes true only if the chosen flag has its low bit set.
        usePluginOverload = ReflectionHelper.findMethod(playerClass, methodName, parameterTypes) != null ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    private static String[] decryptedStrings;

    private static void initEncryptedStrings() {
        try {
            keySeed = -915560793209735361L;
            // Uses the same XOR constant as a, so the key material here is derived the same way.
            long l = keySeed ^ 0x2f708ce85de0ec08L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++)
                k[i] = (byte) (int) ((l << (i * 8)) >>> 56);
            c.init(2, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Fills the five slots that a later reads by index.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 94, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 94, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 94, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 94, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 94, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 94, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 94, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 94, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unwrapped, checked ones included.
            throw rethrow(t);
        }
    }

    private static String[] encryptedStrings;

    // Bootstrap for the string call sites: links them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t) {
        try {
            // Finds the static method by name and the descriptor, adapts it with asType to the
            // requested call-site type, and wraps it in a MutableCallSite; a lookup failure
            // becomes a RuntimeException that includes the requested name and type.
            return new MutableCallSite(l.findStatic(PlayerVisibility.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 74, 65), PlayerVisibility.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65) + s + StringDecoder7.D("", (byte) 74, 68) + t.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches this site; a linkage failure is cached too, so every later call rethrows the
     * same error from get().
     */
    private static java.lang.String decryptSite0(int arg1, long arg2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                linked = Linkage.keep(0, null, linkage);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which
            // decryptType supplies and Linkage.site checks.
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class with the type from bootstrapType,
     * shared by every decryptSite method.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective lookup exceptions are turned into the matching LinkageError so that
                // only one failure type is cached and rethrown.
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException reflective) {
                linked = Linkage.keep(1, null, Linkage.failure(reflective));
            } catch (java.lang.LinkageError linkage) {
                linked = Linkage.keep(1, null, linkage);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    // Lazily linked call site or method handle, or the error met while linking it
    private static final class Linkage {

        /**
         * Six cells: 1 holds the bootstrap handle and 0, 2, 3, 4 and 5 each hold one decryptSite
         * call site.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

        final Object value;

        final java.lang.LinkageError error;

        Linkage(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the stored value is read back, so when
         * threads race, all of them use the first result stored, success or failure.
         */
        static Linkage keep(int cell, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on each access instead of retrying the linkage.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in args[2]; Errors pass through, while other throwables
         * are wrapped in BootstrapMethodError.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                java.lang.Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite))
                    throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise the exception type selects
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback.
         */
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof java.lang.LinkageError)
                return (java.lang.LinkageError) reflective.getCause();
            java.lang.LinkageError linkage = new java.lang.IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof java.lang.IllegalAccessException)
                linkage = new java.lang.IllegalAccessError(reflective.getMessage());
            if (reflective instanceof java.lang.NoSuchMethodException)
                linkage = new java.lang.NoSuchMethodError(reflective.getMessage());
            if (reflective instanceof java.lang.NoSuchFieldException)
                linkage = new java.lang.NoSuchFieldError(reflective.getMessage());
            // The cause chain keeps the deepest available cause, or the reflective exception
            // itself when it has none.
            linkage.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return linkage;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, used to pass on exceptions from
         * invokeExact unchanged.
         */
        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    static private java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] types = new java.lang.Class[3];
        types[0] = java.lang.invoke.MethodHandles.Lookup.class;
        types[1] = java.lang.String.class;
        types[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, types);
    }

    /**
     * Same lazy linking as decryptSite0, cached in cell 2; it supplies the first half of the hide
     * failure message.
     */
    private static java.lang.String decryptSite1(int arg1, long arg2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                linked = Linkage.keep(2, null, linkage);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * The exact type every decryptSite method uses with invokeExact, matching their (int, long)
     * parameters and String result.
     */
    static private java.lang.invoke.MethodType decryptType() {
        Class<?>[] types = new java.lang.Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, types);
    }

    /**
     * Cached in cell 3; it supplies the text placed after the player's name in the hide failure
     * message.
     */
    private static java.lang.String decryptSite2(int arg1, long arg2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                linked = Linkage.keep(3, null, linkage);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cached in cell 4; it supplies the text placed before the player's name in the show failure
     * message.
     */
    private static java.lang.String decryptSite3(int arg1, long arg2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                linked = Linkage.keep(4, null, linkage);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cached in cell 5; it supplies the text placed after the player's name in the show failure
     * message.
     */
    private static java.lang.String decryptSite4(int arg1, long arg2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkage) {
                linked = Linkage.keep(5, null, linkage);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
