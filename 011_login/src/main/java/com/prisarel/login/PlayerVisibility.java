/*
 * Hides or shows a player to other connected senders on a Bukkit server, in both directions for
 * each pair, and logs any failure with the player's name instead of throwing. Class initialization
 * fills the encrypted message table, then probes Player by reflection for a (Plugin, Player)
 * overload and records the result in useHidePlugin. hidePair and showPair use that flag to choose
 * the overload. Message text and the probed method name are decrypted on demand by a(), reached
 * through per-message call sites that Linkage links on first use and caches. Every static field
 * must be set, and initStrings must run, before the reflective probe, because the probe reads a
 * decrypted name.
 */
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

/**
 * Holds only static state, and every field below is assigned once during class initialization.
 */
public class PlayerVisibility {
    private static int fallbackBit;
    private static long hideSuffixKey;
    private static int hideErrorArgCount;
    private static int paramCount;
    private static long methodNameMask;
    private static int hidePrefixMask;
    private static int showSuffixIndex;
    private static int decryptedCount;
    private static long seed;
    private static int hideSuffixIndex;
    private static long showSuffixKey;
    /**
     * Base64 ciphertexts written by initStrings; decrypted keeps the matching plain text per index
     * and stays null until a() first decodes that slot.
     */
    private static String[] encrypted;
    private static int showPrefixIndex;
    // Whether Player offers the hide/show overloads that take the owning plugin
    private static final boolean useHidePlugin;
    private static long hidePrefixKey;
    private static String[] decrypted;
    private static long methodNameKey;
    private static int hideSuffixMask;
    private static long showSuffixMask;
    /**
     * Both shifted operands are zero, so this evaluates to 0.
     */
    private static int hidePrefixIndex = (0 >>> 199 | 0 << ~199 + 1) & ~0;
    private static int showErrorArgCount;
    private static int playerParamIndex;
    private static long showPrefixKey;
    private static int methodNameIndex;
    private static int pluginParamIndex;
    private static int encryptedCount;
    private static int flagBit;

    static {
        // -1 rotated by any distance stays -1, so hidePrefixMask and hideSuffixMask leave an index
        // unchanged when ANDed with it in hideFromAll.
        hidePrefixMask = (-1 >>> 20 | -1 << -20) & ~0;
        hidePrefixKey = Long.reverse(3889874796970990156L);
        hideSuffixIndex = 134217728 >>> 251 | 134217728 << -251;
        hideSuffixMask = (-1 >>> 91 | -1 << -91) & ~0;
        hideSuffixKey = Long.reverse(3889874796970990156L);
        hideErrorArgCount = Integer.reverse(0);
        // The index rotations fold to distinct slots: hidePrefixIndex 0, hideSuffixIndex 1 (2^27
        // rotated right by 27), showPrefixIndex 2 (2^13 rotated right by 12), showSuffixIndex 3
        // and methodNameIndex 4.
        showPrefixIndex = 8192 >>> 76 | 8192 << -76;
        showPrefixKey = Long.reverse(3889874796970990156L);
        showSuffixIndex = 24 >>> 195 | 24 << ~195 + 1;
        showSuffixKey = Long.reverse(-4468806111428650420L);
        showSuffixMask = Long.reverse(-864691128455135232L);
        showErrorArgCount = Integer.reverse(0);
        // Integer.reverse(0xA0000000) is 5, so both string arrays get five slots, one for each
        // index 0 to 4.
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = Integer.reverse(-1610612736);
        methodNameIndex = 2048 >>> 233 | 2048 << -233;
        methodNameKey = Long.reverse(-4468806111428650420L);
        PlayerVisibility.methodNameMask = Long.reverse(-864691128455135232L);
        // 2048 >>> 10 is 2, and 2048 << 22 overflows to 0, so paramCount is 2. In the same way
        // pluginParamIndex is 0 and playerParamIndex is 1, so the probed signature is (Plugin,
        // Player).
        paramCount = (2048 >>> 10 | 2048 << -10) & ~0;
        pluginParamIndex = Integer.reverse(0);
        playerParamIndex = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
        // flagBit folds to 1 and fallbackBit to 0, so useHidePlugin ends up true exactly when
        // findMethod returns a non-null method.
        flagBit = 262144 >>> 146 | 262144 << ~146 + 1;
        fallbackBit = Integer.reverse(0);
        // The arrays must exist before initStrings writes into encrypted and before methodNameSite
        // decrypts through a().
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
        Class c = Player.class;
        String s = methodNameSite(methodNameIndex, methodNameKey ^ PlayerVisibility.methodNameMask);
        Class[] cs = new Class[paramCount];
        cs[pluginParamIndex] = Plugin.class;
        cs[playerParamIndex] = Player.class;
        useHidePlugin = ReflectionHelper.findMethod(c, s, cs) != null ? (flagBit & 1) != 0 : (fallbackBit & 1) != 0;
    }

    /**
     * Applies the flag chosen at class initialization. The plugin argument is passed only on the
     * overload that accepts it.
     */
    private static void hidePair(Plugin plugin, Player player, Player target) {
        if (useHidePlugin) {
            player.hidePlayer(plugin, target);
        } else {
            player.hidePlayer(target);
        }
    }

    /**
     * Restores mutual visibility between player and each sender that passes the filter below and
     * that the player registry contains. Any exception ends the loop, skipping the remaining
     * senders, and is logged rather than propagated.
     */
    public static void showToAll(nLoginBukkit plugin, Player player) {
        try {
            PlayerRegistry updater = plugin.getServices()
                    .getPlayerRegistry();
            BukkitLoader hider = plugin.getLoader();
            for (Sender online : plugin.getPlatform()
                    .getSenders()) {
                if (online.isOnline()
                        || !updater.contains(online)) {
                    continue;
                }
                // The cast assumes the sender's handle is a Player; a ClassCastException falls
                // into the catch below and is logged.
                Player onlinePlayer = (Player) online.getHandle();
                showPair(hider, onlinePlayer, player);
                showPair(hider, player, onlinePlayer);
            }
        } catch (Exception e) {
            // The message is the decrypted slot 2, then the player's name, then the decrypted slot
            // 3. showErrorArgCount is 0, so an empty argument array is passed.
            AuditLogger.error(showPrefixSite(showPrefixIndex, showPrefixKey) + player.getName()
                    + showSuffixSite(showSuffixIndex, showSuffixKey ^ showSuffixMask), e,
                    new Object[showErrorArgCount]);
        }
    }

    /**
     * Mirror of hidePair, using showPlayer with the same overload choice.
     */
    private static void showPair(Plugin plugin, Player player, Player target) {
        if (useHidePlugin) {
            player.showPlayer(plugin, target);
        } else {
            player.showPlayer(target);
        }
    }

    // Reached through the call sites below; bootstrap looks it up by the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants, so callers that pass key ^ mask,
        // such as showSuffixSite, still arrive at the key this method expects.
        long mixedKey = key ^ 0x2fL ^ 0xe9c29afdd4e1edeaL;
        // Only the first call for an index decrypts; later calls return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 49, 69));
            }
            // Spreads the mixed key into eight big-endian bytes. Shifting left by pos*8 and then
            // unsigned right by 56 isolates byte pos from the top, so 0x0102030405060708 gives
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, read as UTF-8 and stored, so it is decrypted
            // only once.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Same pairwise pattern as showToAll, but without the registry check, and calling hidePair in
     * both directions.
     */
    public static void hideFromAll(nLoginBukkit plugin, Player player) {
        try {
            BukkitLoader hider = plugin.getLoader();
            for (Sender online : plugin.getPlatform()
                    .getSenders()) {
                if (online.isOnline()) {
                    continue;
                }
                Player onlinePlayer = (Player) online.getHandle();
                hidePair(hider, onlinePlayer, player);
                hidePair(hider, player, onlinePlayer);
            }
        } catch (Exception e) {
            // ANDing with the all-ones masks leaves indices 0 and 1, which select the prefix and
            // suffix messages.
            AuditLogger.error(hidePrefixSite(hidePrefixIndex & hidePrefixMask, hidePrefixKey) + player.getName()
                    + hideSuffixSite(PlayerVisibility.hideSuffixIndex & hideSuffixMask, hideSuffixKey), e, new Object[hideErrorArgCount]);
        }
    }

    // Bootstrap for the call sites: binds them to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Wraps the decryption method in a MutableCallSite whose target asType adapts to the
        // requested type. Linkage.site then checks that type, so a mismatch fails at link time
        // rather than on invocation.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 116, 65), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The wrapped error carries the requested site name and type, for diagnosis.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 116, 66) + s + StringDecoder7.D("", (byte) 116, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Derives a DES key from the fixed seed in the same way as a(). Any throwable, checked or not,
     * leaves through rethrow, so a failure here fails class initialization.
     */
    private static void initStrings() {
        try {
            seed = 3628437218881298307L;
            long key = seed ^ 0xe9c29afdd4e1edeaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound is 1, so only case 0 runs, filling slots 0 to 4. The other cases are
            // never reached.
            int i = 1;
            for (int step = 0; step < i; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 5, 70);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 5, 65);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 5, 70);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 5, 66);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 5, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 5, 67);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 5, 69);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 5, 67);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 5, 65);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 5, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 5, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 5, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so the original throwable propagates as it is,
     * without a checked declaration. The return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use and caches it. A LinkageError is cached too, and
     * get() rethrows it on every later call. invokeExact needs the exact (int, long) -> String
     * type, which siteType and the String cast supply.
     */
    private static String methodNameSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 1 caches the bootstrap handle shared by all five sites. A reflective failure is
     * converted by Linkage.failure so that only LinkageErrors are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()),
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
        // Shape of a call-site bootstrap: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every site is (int index, long key) -> String, matching the parameters of a().
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern as methodNameSite, on cell 2. showSuffixSite, hidePrefixSite and
     * hideSuffixSite use cells 3, 4 and 5.
     */
    private static String showPrefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 3; showToAll passes showSuffixKey ^ showSuffixMask here.
     */
    private static String showSuffixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 4, used for the prefix of the hide failure message.
     */
    private static String hidePrefixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Cell 5, used for the suffix of the hide failure message.
     */
    private static String hideSuffixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles, cached per cell together with any linkage failure
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win. Threads that race on linking all return
         * the winning entry, so one cell never holds two different sites.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown on every access, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, which the returned site's target must equal
         * exactly. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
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

        /**
         * Accepts only bootstraps with at least two parameters and a Lookup first. The bootstrap
         * result goes through an identity handle for the class in arguments[2], so invoke casts it
         * to that class.
         */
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

        /**
         * A LinkageError cause is returned directly. Otherwise the checks run in order and a later
         * match replaces an earlier one, with IncompatibleClassChangeError as the default.
         */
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
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the reflective detail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used to let the invocation's throwable escape the
         * site methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
