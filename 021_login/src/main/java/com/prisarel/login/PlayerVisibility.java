/*
 * Hides and reveals players from one another on a Bukkit server, choosing once at class load
 * between the plugin-scoped hidePlayer/showPlayer overloads and the single-argument ones. The
 * static initializer fills a table of encrypted strings, decrypts a method name through a lazily
 * linked call site and probes Player for a (Plugin, Player) method of that name, storing the
 * answer in pluginOverloadAvailable. hideAll walks all online players and showAll walks the
 * sessions that the account index contains, toggling visibility in both directions and logging
 * failures with decrypted message parts. Each decodeString method invokes a MutableCallSite whose
 * target is the DES decryptor a, which caches each plaintext in maskA by index.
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
 * Deprecation warnings are silenced for the single-argument showPlayer and hidePlayer fallbacks
 * used below.
 */
@SuppressWarnings("deprecation")
public class PlayerVisibility {
    private static int encryptedCount;
    private static long showPrefixMask;
    private static int foundBits;
    private static int methodNameIndex;
    private static long methodNameKey;
    private static int showPrefixIndex;
    private static int decryptedCount;
    private static long hidePrefixMask;
    private static int pluginParameter;
    private static int playerParameter;
    private static int methodNameMask;
    private static long showSuffixKey;
    /**
     * True only when Player has a (Plugin, Player) method under the decrypted name; it is set once
     * in the static initializer and read by showTo and hideFrom.
     */
    private static final boolean pluginOverloadAvailable;
    private static int missingBits;
    private static long hideSuffixKey;
    private static int parameterCount;
    private static int showSuffixIndex;
    /**
     * Rotating 0 by any distance stays 0, so the hide message prefix uses slot 0 of the string
     * tables.
     */
    private static int hidePrefixIndex = (0 >>> 71 | 0 << ~71 + 1) & ~0;
    private static int hideSuffixIndex;
    private static int showArgumentCount;
    private static int hideSuffixMask;
    private static long hidePrefixKey = Long.reverse(2236960767448398892L);
    /**
     * Plaintext cache for a, indexed like encryptedStrings; a null slot means that string has not
     * been decrypted yet.
     */
    private static String[] maskA;
    private static long showSuffixMask;
    private static int hideArgumentCount;
    private static long keySeed;
    /**
     * Base64 ciphertexts stored by initStrings; both tables get five slots, so valid indices are 0
     * to 4.
     */
    private static String[] encryptedStrings;
    private static long showPrefixKey;

    static {
        hidePrefixMask = Long.reverse(4179340454199820288L);
        // Shift distances are taken mod 32: 128 >>> 7 gives 1 and 128 << 25 overflows to 0, so the
        // hide message suffix uses slot 1.
        hideSuffixIndex = (128 >>> 199 | 128 << -199) & ~0;
        hideSuffixMask = Integer.reverse(-1);
        hideSuffixKey = Long.reverse(2669306331675966508L);
        hideArgumentCount = 0 >>> 122 | 0 << ~122 + 1;
        // Reversing the bits of 2^30 gives 2 and reversing 0xC0000000 below gives 3, so the show
        // message prefix and suffix use slots 2 and 3.
        showPrefixIndex = Integer.reverse(1073741824);
        showPrefixKey = Long.reverse(2236960767448398892L);
        showPrefixMask = Long.reverse(4179340454199820288L);
        showSuffixIndex = Integer.reverse(-1073741824);
        showSuffixKey = Long.reverse(2236960767448398892L);
        showSuffixMask = Long.reverse(4179340454199820288L);
        showArgumentCount = (0 >>> 41 | 0 << ~41 + 1) & ~0;
        // 0xA0000000 has bits 31 and 29 set, which reverse to bits 0 and 2, giving 5; both string
        // tables get that length.
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = Integer.reverse(-1610612736);
        // 2^23 shifted right by 21 (181 mod 32) is 4 and the left shift overflows to 0, so the
        // method name is slot 4; the mask from reverse(-1) is all ones and keeps it unchanged.
        methodNameIndex = (8388608 >>> 181 | 8388608 << ~181 + 1) & ~0;
        methodNameMask = Integer.reverse(-1);
        methodNameKey = Long.reverse(2669306331675966508L);
        // parameterCount reverses to 2, pluginParameter to 0, and playerParameter rotates 2^28
        // right by 28 to 1, so the probed signature is (Plugin, Player).
        parameterCount = Integer.reverse(1073741824);
        pluginParameter = Integer.reverse(0);
        playerParameter = 268435456 >>> 156 | 268435456 << ~156 + 1;
        // Reversing Integer.MIN_VALUE gives 1 and reversing 0 gives 0, so the ternary below yields
        // true when the method is found and false when it is not.
        foundBits = Integer.reverse(Integer.MIN_VALUE);
        missingBits = Integer.reverse(0);
        maskA = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before decodeString0 below, because a reads its ciphertext from
        // encryptedStrings.
        initStrings();
        Class playerClass = Player.class;
        String methodName = decodeString0(methodNameIndex & methodNameMask, methodNameKey);
        Class[] parameterTypes = new Class[parameterCount];
        parameterTypes[pluginParameter] = Plugin.class;
        parameterTypes[playerParameter] = Player.class;
        pluginOverloadAvailable = MethodLookup.findMethod(playerClass, methodName, parameterTypes) != null
                ? (foundBits & 1) != 0 : (missingBits & 1) != 0;
    }

    /**
     * The loader is passed as the Plugin that owns each hide. Any exception stops the loop and is
     * logged with the player's name between the decrypted strings from slots 0 and 1;
     * hideArgumentCount is 0, so no extra log arguments are passed.
     */
    public static void hideAll(nLoginBukkit bukkit, Player player) {
        try {
            BukkitLoader loader = bukkit.getLoader();
            for (Player other : BukkitCompat.getOnlinePlayers()) {
                // Both calls are needed: the first hides the given player from the other, the
                // second hides the other from the given player.
                hideFrom(loader, other, player);
                hideFrom(loader, player, other);
            }
        } catch (Exception e) {
            Logger2.error(decodeString1(hidePrefixIndex, hidePrefixKey ^ hidePrefixMask) + player.getName()
                    + decodeString2(hideSuffixIndex & hideSuffixMask, hideSuffixKey), e, new Object[hideArgumentCount]);
        }
    }

    /**
     * Makes other visible to player, passing plugin only when the (Plugin, Player) overload was
     * found at class load.
     */
    public static void showTo(Plugin plugin, Player player, Player other) {
        if (pluginOverloadAvailable) {
            player.showPlayer(plugin, other);
        } else {
            player.showPlayer(other);
        }
    }

    // Bootstrap for the string call sites: binds them to the static decryptor named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the type the call site asks for, (int, long)
        // returning String; any lookup failure becomes a RuntimeException carrying the site name
        // and type.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 104, 65), PlayerVisibility.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 104, 65) + name
                    + StringDecoder7.B("", (byte) 104, 66)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 3764160512479383800L;
            // The seed is XORed with the same constant that a also uses when deriving its key.
            long key = keySeed ^ 0xc25d6bab3a92413eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The 64-bit key is split big-endian: byte 0 holds the top eight bits, and each later
            // byte shifts left by 8 times its index then keeps the top eight bits, so byte 1 holds
            // bits 48 to 55.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, only the case 0 branch runs, filling all five slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 90, 70);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 90, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 90, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 90, 68);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 90, 65);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 90, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 90, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 90, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave unchanged instead of being
            // wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * The loader is the Plugin that owns each show. Failures are logged as in hideAll, but with
     * the strings from slots 2 and 3 and showArgumentCount (0) extra arguments.
     */
    public static void showAll(nLoginBukkit bukkit, Player player) {
        try {
            AccountIndex accountIndex = bukkit.getAccountService().getAccountIndex();
            BukkitLoader loader = bukkit.getLoader();
            for (UserSession session : bukkit.getSessionManager().getSessions()) {
                if (accountIndex.contains(session)) {
                    Player other = (Player) session.getPlayer();
                    // Both directions are shown, so the two players can see each other.
                    showTo(loader, other, player);
                    showTo(loader, player, other);
                }
            }
        } catch (Exception e) {
            Logger2.error(decodeString3(showPrefixIndex, showPrefixKey ^ showPrefixMask) + player.getName()
                    + decodeString4(showSuffixIndex, showSuffixKey ^ showSuffixMask), e, new Object[showArgumentCount]);
        }
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x5c and the shared constant before being split into the
        // eight DES key bytes, in the same byte order as initStrings.
        long key = seed ^ 0x5cL ^ 0xc25d6bab3a92413eL;
        // Decryption happens once per index; later calls return the cached plaintext from maskA.
        if (maskA[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 20, 69));
            }
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keySpec[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64 decoded, decrypted with an all-zero IV and read as UTF-8.
            maskA[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return maskA[index];
    }

    /**
     * Hides other from player, passing plugin only when the (Plugin, Player) overload was found at
     * class load.
     */
    public static void hideFrom(Plugin plugin, Player player, Player other) {
        if (pluginOverloadAvailable) {
            player.hidePlayer(plugin, other);
        } else {
            player.hidePlayer(other);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this call site; the first caller links it through the bootstrap handle with
     * type (int, long) returning String, and a LinkageError is stored so each later call rethrows
     * it. invokeExact needs (i, j) to match that type exactly.
     */
    private static String decodeString0(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            // pass rethrows the throwable as is, so checked exceptions from a reach the caller
            // unwrapped.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all five decode methods; a reflective failure
     * is turned into a LinkageError by failure and stored, so get rethrows it on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: Lookup, name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int, long) to String type that every decode call site and a share.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking as decodeString0 but on cell 2; hideAll calls it for slot 0.
     */
    private static String decodeString1(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking as decodeString0 but on cell 3; hideAll calls it for slot 1.
     */
    private static String decodeString2(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking as decodeString0 but on cell 4; showAll calls it for slot 2.
     */
    private static String decodeString3(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking as decodeString0 but on cell 5; showAll calls it for slot 3.
     */
    private static String decodeString4(int i, long j) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class CallSiteLinkage {

        /**
         * Six cells: 0 and 2 to 5 for the decode call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when two threads link at once the first
         * result wins and both callers get it back.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType that the site's
         * target must equal; Errors pass through and any other throwable is wrapped in
         * BootstrapMethodError.
         */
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first; its result goes
         * through identity on the Class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as default, and the original cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, for use inside this class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
