/*
 * Shows or hides Bukkit players to one another, picking at class load between the
 * showPlayer/hidePlayer overload that takes a Plugin and the older one-argument form, based on a
 * reflective method lookup. showOnlinePlayers makes the given player and every registered chain
 * player visible to each other, while hideAllPlayers hides the player and every online player from
 * each other in both directions. The reflected method name and the log messages come from
 * encrypted strings: the static block allocates the string tables and runs initStrings, then each
 * resolveString method links a cached call site to a(int, long), which decrypts a table entry once
 * and caches it.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Static helpers only; the class holds no per-instance state, and every field is initialised
 * before the static block reads it.
 */
public class PlayerVisibility {

    // Selects the showPlayer/hidePlayer overload that also takes the plugin.
    private static final boolean hasPluginOverload;

    /**
     * Any exception from the loop is logged rather than propagated, so a failure partway leaves
     * the players handled so far visible and the rest unchanged.
     */
    public static void showOnlinePlayers(nLoginBukkit plugin, Player player) {
        try {
            AccountRepository authManager = plugin.getPlatformBridge().getAuthManager();
            BukkitLoader loader = plugin.getLoader();
            // Only chains that the account repository reports as registered are processed; the
            // others are skipped entirely.
            for (AuthChain chain : plugin.getChainRegistry().getChains()) {
                if (authManager.isRegistered(chain)) {
                    // The chain value is cast to Player without a type check, so a chain holding
                    // another type would throw ClassCastException and end the loop through the
                    // catch block.
                    Player online = (Player) chain.getValue();
                    // Visibility is set in both directions, so the joining player sees the chain
                    // player and the chain player sees them.
                    showPlayerTo(loader, online, player);
                    showPlayerTo(loader, player, online);
                }
            }
        } catch (Exception e) {
            // Both message fragments are resolved through the string call sites, and each seed
            // pair is combined with XOR before it is passed as the long argument.
            Logger2.log(resolveString1(seedF, seedG ^ seedH) + player.getName() + resolveString2(seedI, keyJ ^ keyK), e,
                    new Object[argCountL]);
        }
    }

    /**
     * Uses the loader as the Plugin argument when the plugin-aware overload was found in the
     * static block.
     */
    public static void showPlayerTo(Plugin plugin, Player target, Player viewer) {
        if (hasPluginOverload) {
            target.showPlayer(plugin, viewer);
        } else {
            target.showPlayer(viewer);
        }
    }
    /**
     * These fields are derived with Integer.reverse, Long.reverse or a shift pair; for an int x, x
     * >>> n | x << (~n + 1) is a right rotation by n mod 32, because ~n + 1 equals -n and Java
     * masks int shift counts to five bits.
     */
    private static int argCountL = Integer.reverse(0);
    private static int flagU = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
    private static int emptyArgs = Integer.reverse(0);
    /**
     * Set by initStrings and then XORed with a constant to form the DES key there.
     */
    private static long keyC;
    /**
     * Holds the decrypted plaintext per pool index; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Holds the Base64 ciphertext per pool index, filled by initStrings and read by a(int, long).
     */
    private static String[] decodedStrings;
    private static int seedA = Integer.reverse(0);
    private static int seedC2 = Integer.reverse(Integer.MIN_VALUE);
    private static long seedB2 = Long.reverse(-740091783915387068L);
    private static long keyD = Long.reverse(-740091783915387068L);
    private static int seedF = Integer.reverse(1073741824);
    private static int seedI = Integer.reverse(-1073741824);
    private static long seedG = Long.reverse(-7513505623480613052L);
    private static long seedH = Long.reverse(7061644215716937728L);
    private static long keyJ = Long.reverse(-7513505623480613052L);
    private static long keyK = Long.reverse(7061644215716937728L);
    private static int stringCountM = 163840 >>> 207 | 163840 << ~207 + 1 & ~0;
    private static int stringCountN = Integer.reverse(-1610612736);
    private static long keyQ = Long.reverse(7061644215716937728L);
    private static int indexPlayerS = Integer.reverse(0);
    private static int indexPlayerT = Integer.reverse(Integer.MIN_VALUE);
    private static long seedP2 = Long.reverse(-7513505623480613052L);
    private static int seedO = 512 >>> 71 | 512 << ~71 + 1;
    private static int classCountR = 16777216 >>> 183 | 16777216 << ~183 + 1 & ~0;
    private static int flagV = 0 >>> 180 | 0 << ~180 + 1;

    /**
     * Mirrors showPlayerTo and uses the same overload choice, so hiding and showing always pass
     * the same plugin reference.
     */
    public static void hidePlayerFrom(Plugin plugin, Player target, Player viewer) {
        if (hasPluginOverload) {
            target.hidePlayer(plugin, viewer);
        } else {
            target.hidePlayer(viewer);
        }
    }

    /**
     * Unlike showOnlinePlayers, this applies to every online player and does not check
     * registration.
     */
    public static void hideAllPlayers(nLoginBukkit plugin, Player player) {
        try {
            BukkitLoader loader = plugin.getLoader();
            // The player is also in the online list, so hidePlayerFrom is called with the player
            // as both target and viewer.
            for (Player online : ServerCompat.getOnlinePlayers2()) {
                hidePlayerFrom(loader, online, player);
                hidePlayerFrom(loader, player, online);
            }
        } catch (Exception e) {
            // Failures are logged in the same way as in showOnlinePlayers, with the message
            // resolved through call-site cells 4 and 5.
            Logger2.log(resolveString3(seedA, seedB2) + player.getName() + resolveString4(seedC2, keyD), e,
                    new Object[emptyArgs]);
        }
    }

    static {
        // Both arrays must exist before initStrings fills decodedStrings and before any
        // resolveString call reads decodedCache.
        decodedCache = new String[stringCountM];
        decodedStrings = new String[stringCountN];
        initStrings();

        Class playerClass = Player.class;
        // This runs after initStrings, because resolving the name reads decodedStrings through
        // a(int, long).
        String methodName = resolveString0(seedO, seedP2 ^ keyQ);
        // The parameter array is sized and indexed by the classCountR and indexPlayer fields, so
        // those values must match the two slots written below.
        Class[] parameterTypes = new Class[classCountR];
        parameterTypes[indexPlayerS] = Plugin.class;
        parameterTypes[indexPlayerT] = Player.class;
        // ReflectionUtils2 is expected to return null when the method is absent, and the low bit
        // of flagU or flagV then becomes the flag.
        hasPluginOverload = ReflectionUtils2.getMethodSafely(playerClass, methodName, parameterTypes) != null
                ? (flagU & 1) != 0 : (flagV & 1) != 0;
    }

    /**
     * With stageCount set to 1 the loop runs exactly once, with stage 0, and fills the first five
     * pool entries.
     */
    private static void initStrings() {
        try {
            keyC = 2514012899548421609L;
            // This is the same key formula as in a(int, long), with keyC in place of the salt
            // XORed with 0x46.
            long key = keyC ^ 0xF37144BA8D71F375L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Writes the long into bytes in big-endian order; for example, key 0x0102030405060708
            // gives bytes 01 through 08, because shifting left by i*8 and then right by 56
            // isolates byte i counted from the top.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            // DES in decrypt mode with an all-zero eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        decodedStrings[1] = StringDecoder7.E("", (byte) 98, 69);
                        decodedStrings[2] = StringDecoder7.F("", (byte) 98, 70);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 98, 70);
                        decodedStrings[4] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        decodedStrings[1] = StringDecoder7.A("", (byte) 98, 65);
                        decodedStrings[2] = StringDecoder7.D("", (byte) 98, 68);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 98, 70);
                        decodedStrings[4] = StringDecoder7.F("", (byte) 98, 70);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged and aborts class initialisation.
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int poolIdx, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the salt passed by the call site, so a call with a different
        // salt yields a different key for the same entry.
        long key = salt ^ 0x46L ^ 0xF37144BA8D71F375L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // plaintext without touching the cipher.
        if (decodedCache[poolIdx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException with a
                // resolved message.
                throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Uses the same big-endian byte split as initStrings.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is first Base64-decoded, then DES-decrypted, then read as UTF-8.
            decodedCache[poolIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[poolIdx])), StandardCharsets.UTF_8);
        }
        return decodedCache[poolIdx];
    }

    /** Bootstrap that links the string call sites to a(int, long). */
    private static Object bootstrap(MethodHandles.Lookup lk, String name, MethodType type) {
        try {
            // Finds the static method a, adapts its type to the requesting call site with asType,
            // and wraps it in a MutableCallSite.
            return new MutableCallSite(lk.findStatic(PlayerVisibility.class,
                new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 30, 66), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The linkage failure message includes the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 30, 68) + name + StringDecoder7.B("", (byte) 30, 66) + type.toString(), e);
        }
    }

    /**
     * Because T is erased, the cast is never checked, which lets any Throwable escape without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each of the six cells holds either a linked value or the LinkageError from linking it: cells
     * 0 and 2 to 5 serve the string resolvers and cell 1 serves the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(0 - 0 + 6);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored, so under a race every thread reads
            // back and uses the same winner.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }
        Object get() {
            if (this.error != null) {
                // A recorded linkage error is rethrown on every use, so a slot that failed once
                // keeps failing.
                throw this.error;
            }
            return this.value;
        }
        /**
         * Checks that the bootstrap returned a CallSite whose target type equals the requested
         * type in args[2]; Errors pass through unchanged and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object raw = bootstrap.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)raw).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return raw;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Rejects handles with fewer than two parameters or whose first parameter is not
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * When the cause is already a LinkageError it is returned as is; otherwise later checks
         * override earlier ones, so NoSuchMethodException becomes NoSuchMethodError and an
         * unmatched type falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * On the first call this links cell 0; invokeExact then requires the target to be exactly
     * (int, long)String, which the asType in bootstrap guarantees.
     */
    private static String resolveString0(int idx, long enc) {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                Object site0 = CallSiteCache.site(PlayerVisibility.resolveBootstrap(), new Object[]{MethodHandles.lookup(), "", stringSiteType()});
                holder = CallSiteCache.keep(0, site0, null);
            }
            catch (LinkageError ex) {
                holder = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            return (String)((CallSite)holder.get()).getTarget().invokeExact(idx, enc);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same lazy linking as resolveString0, using cell 2.
     */
    private static String resolveString1(int idx, long enc) {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                Object site0 = CallSiteCache.site(PlayerVisibility.resolveBootstrap(), new Object[]{MethodHandles.lookup(), "", stringSiteType()});
                holder = CallSiteCache.keep(2, site0, null);
            }
            catch (LinkageError ex) {
                holder = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)holder.get()).getTarget().invokeExact(idx, enc);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same lazy linking pattern, using cell 4.
     */
    private static String resolveString3(int idx, long enc) {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(4);
        if (holder == null) {
            try {
                Object site0 = CallSiteCache.site(PlayerVisibility.resolveBootstrap(), new Object[]{MethodHandles.lookup(), "", stringSiteType()});
                holder = CallSiteCache.keep(4, site0, null);
            }
            catch (LinkageError ex) {
                holder = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)holder.get()).getTarget().invokeExact(idx, enc);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same lazy linking pattern, using cell 3.
     */
    private static String resolveString2(int idx, long enc) {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(3);
        if (holder == null) {
            try {
                Object site0 = CallSiteCache.site(PlayerVisibility.resolveBootstrap(), new Object[]{MethodHandles.lookup(), "", stringSiteType()});
                holder = CallSiteCache.keep(3, site0, null);
            }
            catch (LinkageError ex) {
                holder = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)holder.get()).getTarget().invokeExact(idx, enc);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same lazy linking pattern, using cell 5.
     */
    private static String resolveString4(int idx, long enc) {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(5);
        if (holder == null) {
            try {
                Object site0 = CallSiteCache.site(PlayerVisibility.resolveBootstrap(), new Object[]{MethodHandles.lookup(), "", stringSiteType()});
                holder = CallSiteCache.keep(5, site0, null);
            }
            catch (LinkageError ex) {
                holder = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)holder.get()).getTarget().invokeExact(idx, enc);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1 and converts a reflective failure into the
     * matching LinkageError, which is then rethrown on every later call.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteCache holder = (CallSiteCache)CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                MethodHandle raw = MethodHandles.lookup().findStatic(PlayerVisibility.class, "", PlayerVisibility.bootstrapType());
                holder = CallSiteCache.keep(1, raw, null);
            }
            catch (ReflectiveOperationException ex) {
                holder = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError err) {
                holder = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle)holder.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the signature that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class[] arr = new Class[3];
        arr[0] = MethodHandles.Lookup.class;
        arr[1] = String.class;
        arr[2] = MethodType.class;
        return MethodType.methodType(Object.class, arr);
    }

    /**
     * Builds (int, long)String, the type of a(int, long) and of every string call site.
     */
    private static MethodType stringSiteType() {
        Class[] arr = new Class[2];
        arr[0] = Integer.TYPE;
        arr[1] = Long.TYPE;
        return MethodType.methodType(String.class, arr);
    }
}
