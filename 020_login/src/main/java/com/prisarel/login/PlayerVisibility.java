/*
 * Hides or shows players in both directions between a given player and the players in the plugin's
 * registry, depending on each registry entry's registered and authenticated state. Log text and
 * one reflected method name come from a table of Base64 ciphertexts that is decrypted lazily and
 * cached per index. Each decrypting call goes through a method-handle call site that is resolved
 * once and kept in a shared Linkage cell. The static initializer must size both string arrays and
 * fill the ciphertexts before anything decrypts, and it then sets hasPluginOverloads, which every
 * hide and show call reads.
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

public class PlayerVisibility {

    /**
     * Base64 ciphertexts, one per slot index, filled by initStrings during class initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Seed that initStrings XORs with a fixed mask to build its DES key.
     */
    private static long desKeySeed;
    private static int methodIndex;
    private static long methodKey;
    private static int playerSlot;
    private static int playerIndex;
    private static int cacheSize;
    private static int encryptedCount;
    /**
     * Plaintext cache indexed like encryptedStrings; a slot stays null until method a first
     * decrypts it.
     */
    private static String[] decryptedStrings;
    /**
     * True when Player declares the two-argument (Plugin, Player) form of the looked-up method;
     * hidePlayer and showPlayer pick their overload from it.
     */
    private static final boolean hasPluginOverloads;
    private static int trueFlag;
    private static int falseFlag;
    private static long siteKeyE;
    private static int paramCount;
    private static long siteKeyA;
    private static int siteKeyD;
    private static long siteKeyH;
    private static int reverseZero;
    private static int logTag;
    private static long siteKeyB;
    private static long siteKeyC2;
    private static int hideLogArgCount;
    private static int showPrefixIndex;
    private static long siteKeyC;
    private static long siteKeyF;
    private static int showLogArgCount;

    static {
        // Each "x >>> n | x << -n" pair below is a 32-bit rotation, since Java uses only the low
        // five bits of an int shift count. For example, encryptedCount rotates 0x50000000 right by
        // 220 mod 32 = 28, which gives 5, and cacheSize reverses 0xA0000000 to set bits 0 and 2,
        // which also gives 5. The log indices work out to 0, 1, 2 and 3, and methodIndex to 4, so
        // the five slots cover every index used.
        PlayerVisibility.reverseZero = Integer.reverse(0);
        PlayerVisibility.siteKeyH = Long.reverse(-3100949618313122638L);
        PlayerVisibility.siteKeyA = Long.reverse(3891110078048108544L);
        PlayerVisibility.logTag = 512 >>> 105 | 512 << -105;
        PlayerVisibility.siteKeyB = Long.reverse(-3100949618313122638L);
        PlayerVisibility.siteKeyC2 = Long.reverse(3891110078048108544L);
        PlayerVisibility.hideLogArgCount = (0 >>> 248 | 0 << ~248 + 1) & 0xFFFFFFFF;
        PlayerVisibility.showPrefixIndex = (128 >>> 198 | 128 << ~198 + 1) & 0xFFFFFFFF;
        PlayerVisibility.siteKeyC = Long.reverse(-2092143301782131534L);
        PlayerVisibility.siteKeyD = (100663296 >>> 185 | 100663296 << ~185 + 1) & 0xFFFFFFFF;
        PlayerVisibility.siteKeyE = Long.reverse(-3100949618313122638L);
        PlayerVisibility.siteKeyF = Long.reverse(3891110078048108544L);
        PlayerVisibility.showLogArgCount = 0 >>> 33 | 0 << ~33 + 1;
        PlayerVisibility.cacheSize = Integer.reverse(-1610612736);
        PlayerVisibility.encryptedCount = (1342177280 >>> 220 | 1342177280 << ~220 + 1) & 0xFFFFFFFF;
        PlayerVisibility.methodIndex = Integer.reverse(536870912);
        PlayerVisibility.methodKey = Long.reverse(-2092143301782131534L);
        PlayerVisibility.paramCount = 128 >>> 6 | 128 << ~6 + 1;
        PlayerVisibility.playerSlot = Integer.reverse(0);
        PlayerVisibility.playerIndex = (67108864 >>> 122 | 67108864 << -122) & 0xFFFFFFFF;
        // Bit reversal turns MIN_VALUE into 1, so trueFlag has its low bit set and falseFlag does
        // not.
        PlayerVisibility.trueFlag = Integer.reverse(Integer.MIN_VALUE);
        PlayerVisibility.falseFlag = Integer.reverse(0);
        // Both arrays must exist before initStrings writes ciphertexts and before any decrypt call
        // reads the cache.
        PlayerVisibility.decryptedStrings = new String[cacheSize];
        PlayerVisibility.encryptedStrings = new String[encryptedCount];
        initStrings();
        // Checks whether the Plugin-aware hide/show overloads exist on Player.
        Class<?> playerClass = Player.class;
        String methodName = linkedDecrypt0(methodIndex, methodKey);
        // paramCount rotates to 2, playerSlot is 0 and playerIndex rotates to 1, so the signature
        // looked up is (Plugin, Player).
        Class<?>[] paramTypes = new Class[paramCount];
        paramTypes[playerSlot] = Plugin.class;
        paramTypes[playerIndex] = Player.class;
        // Reduces to whether findDeclaredMethod returned non-null, because trueFlag & 1 is 1 and
        // falseFlag & 1 is 0.
        hasPluginOverloads = ReflectionHelper.findDeclaredMethod(playerClass, methodName, paramTypes) != null ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    public static void hidePlayers(nLoginBukkit plugin, Player player) {
        try {
            BukkitLoader loader = plugin.getLoader();
            // For each entry whose isRegistered() is false, visibility is removed both ways, so
            // neither player sees the other.
            for (AuthPlayer loggedPlayer : plugin.getPlayerRegistry().getPlayers()) {
                if (loggedPlayer.isRegistered()) continue;
                Player loggedPlayerEntity = (Player)loggedPlayer.getHandle();
                hidePlayer(loader, loggedPlayerEntity, player);
                hidePlayer(loader, player, loggedPlayerEntity);
            }
        }
        catch (Exception exception) {
            // The message is decrypted slot 0, then the player's name, then slot 1;
            // hideLogArgCount is 0, so the varargs array is empty.
            Logger2.error(linkedDecrypt1(reverseZero, siteKeyH ^ siteKeyA) + player.getName() + linkedDecrypt2(PlayerVisibility.logTag, siteKeyB ^ siteKeyC2), exception, new Object[hideLogArgCount]);
        }
    }

    /**
     * Resolves a static method of this class, whose name is built from a byte array, and adapts it
     * with asType to the requested type. It returns the result wrapped in a MutableCallSite, and
     * Linkage.site then checks that its type matches.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 123, 70), PlayerVisibility.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 123, 70) + name + StringDecoder7.D("", (byte) 123, 68) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            desKeySeed = 5563080742666039083L;
            // The DES key is the seed XOR a fixed 64-bit mask; method a applies the same mask to
            // its own key argument.
            long key = desKeySeed ^ 0xdd87098051026a72L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long key into eight bytes, most significant byte first; a key of
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so the loop body runs once with round 0, and case 0 fills all five
            // slots.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 23, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 23, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 23, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Passes the throwable on unchecked, so a failure here aborts class initialization.
            throw rethrow(undeclared);
        }
    }

    /**
     * Uses the Plugin-aware overload when the startup probe found it, otherwise the
     * single-argument form; the loader is passed as the owning Plugin.
     */
    private static void hidePlayer(Plugin plugin, Player hiddenPlayer, Player targetPlayer) {
        if (hasPluginOverloads) hiddenPlayer.hidePlayer(plugin, targetPlayer);
        else hiddenPlayer.hidePlayer((Player)targetPlayer);
    }

    public static void showPlayers(nLoginBukkit plugin, Player player) {
        try {
            AuthManager authManager = plugin.getServices().getAuthManager();
            BukkitLoader loader = plugin.getLoader();
            for (AuthPlayer loggedPlayer : plugin.getPlayerRegistry().getPlayers()) {
                // Only entries that are not registered and that the AuthManager reports as
                // authenticated are made visible again, in both directions.
                if (loggedPlayer.isRegistered() || !authManager.isAuthenticated(loggedPlayer)) continue;
                Player loggedPlayerEntity = (Player)loggedPlayer.getHandle();
                showPlayer(loader, loggedPlayerEntity, player);
                showPlayer(loader, player, loggedPlayerEntity);
            }
        }
        catch (Exception exception) {
            // Uses slots 2 and 3 around the player's name, with an empty argument array because
            // showLogArgCount is 0.
            Logger2.error(linkedDecrypt3(showPrefixIndex, siteKeyC) + player.getName() + linkedDecrypt4(siteKeyD, siteKeyE ^ siteKeyF), exception, new Object[showLogArgCount]);
        }
    }

    /**
     * Picks its overload the same way hidePlayer does.
     */
    private static void showPlayer(Plugin plugin, Player player, Player targetPlayer) {
        if (hasPluginOverloads) player.showPlayer(plugin, targetPlayer);
        else player.showPlayer((Player)targetPlayer);
    }

    // Decrypts and caches the string at the given index; bound by name from the call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds a further constant into the caller's key before applying the shared mask, so the
        // key a call site passes is never used as given.
        long derivedKey = key ^ 0x6cL ^ 0xdd87098051026a72L;
        // The cipher is built only on a cache miss, so each index is decrypted at most once while
        // its slot stays non-null.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory creation failure is reported as a RuntimeException without
                // the original cause.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 55, 66));
            }
            // Same big-endian key layout as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it and reads the result as UTF-8 before
            // storing it in the cache.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws any throwable, checked ones included, without declaring it; the RuntimeException
     * return type lets callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedDecrypt0(int idx, long key) {
        // Cell 0 belongs to this call site alone. If linking fails, the error is stored so that
        // every later call rethrows it instead of retrying.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // Linkage.site has already checked against decryptType.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable ex) {
            // Rethrows whatever the target threw without wrapping it.
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all five decrypting sites, so it is looked up
     * once. A reflective failure is converted to a LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                cell = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle)cell.get();
    }

    // Lazily resolved call-site cells, each holding either a value or the linkage error.
    private static final class Linkage {

        /**
         * Six slots: index 1 holds the bootstrap handle, and indices 0 and 2 to 5 hold one call
         * site each for linkedDecrypt0 to linkedDecrypt4.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first cell stored for an index, and re-reading returns that
         * winner, so racing threads all end up with the same value or error.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        /**
         * A cell holding an error rethrows it on every access.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and returns its result only if it is a
         * CallSite whose target type equals args[2]. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object raw = bootstrap.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)raw).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return raw;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and returns its
         * result after identity-casting it to the class in args[2]. Errors are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Keeps a LinkageError cause as it is. Otherwise it maps access, missing-method and
         * missing-field failures to the matching error and any other failure to
         * IncompatibleClassChangeError, with the cause attached.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T { throw (T)ex; }
    }

    /**
     * Identical to linkedDecrypt0 except that it uses cell 2.
     */
    private static String linkedDecrypt1(int idx, long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * The (int, long) to String type that every decrypting call site is linked and invoked with,
     * matching method a.
     */
    private static MethodType decryptType() {
        Class<?>[] ptypes;
        return MethodType.methodType(String.class, ptypes = new Class[]{int.class, long.class});
    }

    /**
     * The (Lookup, String, MethodType) to Object signature of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes;
        return MethodType.methodType(Object.class, ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Uses cell 3 and otherwise behaves like linkedDecrypt0.
     */
    private static String linkedDecrypt2(int idx, long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Uses cell 4 and otherwise behaves like linkedDecrypt0.
     */
    private static String linkedDecrypt3(int idx, long key) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Uses cell 5 and otherwise behaves like linkedDecrypt0.
     */
    private static String linkedDecrypt4(int idx, long key) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                cell = Linkage.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

}
