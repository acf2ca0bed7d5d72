/*
 * Controls which players can see each other on a Bukkit server. hideFromAll hides a player from
 * everyone online in both directions, and showAuthenticated reveals them to and from every
 * registry player the authentication service allows. Both go through hidePlayer and showPlayer,
 * which pick the Player overload chosen once in the static initializer. Log message pieces and the
 * probed method name are held as Base64 ciphertext and fetched through decryptSite methods. Each
 * of those lazily links a call site kept in CallSiteCache, so the static initializer must fill
 * encodedStrings before any site is invoked.
 */
package com.prisarel.login;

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
    private static long nameKeyLong;
    private static int errorIndexB;
    /**
     * The rotation of 0 is 0, so the hide-failure log prefix is read from position 0.
     */
    private static int prefixIndex = 0 >>> 74 | 0 << -74;
    private static int encodedCount;
    private static String[] decryptedStrings;
    private static int noArgsCount;
    private static int emptyArgCount;
    private static String[] encodedStrings;
    private static int decryptedSize;
    /**
     * Reversing all one-bits gives -1, so ANDing an index with this mask leaves the index
     * unchanged.
     */
    private static int maskAllBits = Integer.reverse(-1);
    private static long keyLongC;
    // Whether Player offers the show/hide overloads that take the owning plugin
    private static final boolean usePluginOverload;
    private static int siteIndex;
    private static long cipherKeySeed;
    private static int siteIndexMask;
    private static int classArraySize;
    private static int falseFlag;
    private static long keyLongB;
    /**
     * This is the same reversed literal as keyLongB, keyLongC and nameKeyLong, so all four keys
     * are equal.
     */
    private static long stringKey = Long.reverse(-7320924827667046514L);
    private static int trueFlag;
    private static int pluginIndex;
    private static int showPrefixIndex;
    private static long messageKeyHigh;
    private static int maskAllBitsB;
    private static int playerIndex;
    private static long messageKeyLow;
    /**
     * Integer.reverse(MIN_VALUE) moves the top bit to bit 0, giving 1, the position of the
     * hide-failure message suffix.
     */
    private static int errorIndex = Integer.reverse(Integer.MIN_VALUE);

    static {
        messageKeyHigh = Long.reverse(5217096534932414350L);
        messageKeyLow = Long.reverse(-3314649325744685056L);
        noArgsCount = (0 >>> 38 | 0 << -38) & ~0;
        // Reversing 2^30 gives 2, and errorIndexB below gives 3; they are the positions of the
        // show-failure prefix and suffix.
        showPrefixIndex = Integer.reverse(1073741824);
        keyLongB = Long.reverse(-7320924827667046514L);
        errorIndexB = Integer.reverse(-1073741824);
        maskAllBitsB = -1 >>> 4 | -1 << ~4 + 1;
        keyLongC = Long.reverse(-7320924827667046514L);
        emptyArgCount = Integer.reverse(0);
        // Shift counts are taken mod 32. For 40, the right shift by 227 is really 3 and gives 5,
        // while the left shift by 29 pushes every set bit past bit 31 and gives 0. So
        // decryptedSize is 5.
        decryptedSize = (40 >>> 227 | 40 << -227) & ~0;
        // 41943040 is 5 × 2^23, and the right shift by 247 mod 32 = 23 leaves 5, so both string
        // arrays hold positions 0 to 4.
        encodedCount = (41943040 >>> 247 | 41943040 << ~247 + 1) & ~0;
        // 2^17 shifted right by 47 mod 32 = 15 gives 4, the position of the method name probed
        // below.
        siteIndex = 131072 >>> 47 | 131072 << ~47 + 1;
        siteIndexMask = Integer.reverse(-1);
        nameKeyLong = Long.reverse(-7320924827667046514L);
        // 2^13 shifted right by 140 mod 32 = 12 gives 2. Below, pluginIndex is 0 and playerIndex
        // is 1, so the probed signature is (Plugin, Player).
        classArraySize = 8192 >>> 140 | 8192 << ~140 + 1;
        pluginIndex = 0 >>> 13 | 0 << ~13 + 1;
        playerIndex = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = Integer.reverse(0);
        decryptedStrings = new String[decryptedSize];
        encodedStrings = new String[encodedCount];
        // Has to run before decryptSite0 on the next lines, because decryption reads the
        // ciphertext from encodedStrings.
        loadEncodedStrings();
        Class playerClass = Player.class;
        String methodName = decryptSite0(siteIndex & siteIndexMask, nameKeyLong);
        Class[] parameterTypes = new Class[classArraySize];
        parameterTypes[pluginIndex] = Plugin.class;
        parameterTypes[playerIndex] = Player.class;
        // trueFlag is 1 and falseFlag is 0, so the ternary is true exactly when findMethod returns
        // non-null.
        usePluginOverload = ReflectionHelper.findMethod(playerClass, methodName, parameterTypes) != null
                ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    public static void hideFromAll(nLogin bukkit, Player hidePlayer) {
        try {
            BukkitLoader loader = bukkit.getLoader();
            // Each online player and hidePlayer are hidden from one another both ways, so neither
            // can see the other afterwards.
            for (Player player : ThreadBridge.getPlayers()) {
                hidePlayer(loader, player, hidePlayer);
                hidePlayer(loader, hidePlayer, player);
            }
        } catch (Exception e) {
            // Any failure is logged with the player's name between two decrypted pieces, and is
            // not rethrown.
            Logger2.error(decryptSite1(prefixIndex & maskAllBits, stringKey) + hidePlayer.getName()
                    + decryptSite2(errorIndex, messageKeyHigh ^ messageKeyLow), e, new Object[noArgsCount]);
        }
    }

    /**
     * Links each decryptSite. It finds a static method of this class, adapts the handle to the
     * requested methodType with asType, and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure becomes a RuntimeException carrying the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerVisibility.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 39, 68), PlayerVisibility.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 39, 68) + name
                    + StringDecoder7.B("", (byte) 39, 66)
                    + methodType.toString(), e);
        }
    }

    // Looked up by the name "a" from the bootstrap method
    private static String a(int pos, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key depends on the caller's key, so a wrong key yields a different DES key
        // and the decryption fails or produces wrong text.
        long eql = key ^ 0x4bL ^ 0x6b87a3531e65e103L;
        // The result is cached per position, so each string is decrypted at most once. Later calls
        // return the cached text even if a different key is passed.
        if (decryptedStrings[pos] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 101, 68));
            }
            // Splits the 64-bit value into eight bytes, most significant first. Byte i is
            // left-shifted by 8·i to drop the higher bytes, then shifted right by 56. For
            // 0x0102030405060708 this gives bytes 01 through 08.
            byte[] bytesKey = new byte[8];
            bytesKey[0] = (byte) (int) (eql >>> 56);
            for (int i = 1; i < 8; i++) {
                bytesKey[i] = (byte) (int) (eql << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[pos] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[pos])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[pos];
    }

    public static void showAuthenticated(nLogin bukkit, Player hidePlayer) {
        try {
            AuthenticationService service = bukkit.getServices().getAuthenticationService();
            BukkitLoader loader = bukkit.getLoader();
            for (AuthPlayer authPlayer : bukkit.getPlayerRegistry().getPlayers()) {
                // Only players the authentication service allows are revealed, so anyone not yet
                // allowed stays hidden from hidePlayer and cannot see them.
                if (service.isAllowed(authPlayer)) {
                    // The cast assumes every registry entry wraps a Bukkit Player. Any other value
                    // throws ClassCastException, which the catch below logs.
                    Player player = (Player) authPlayer.getValue();
                    showPlayer(loader, player, hidePlayer);
                    showPlayer(loader, hidePlayer, player);
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, like in hideFromAll, using the strings at
            // positions 2 and 3.
            Logger2.error(decryptSite3(showPrefixIndex, keyLongB) + hidePlayer.getName()
                    + decryptSite4(errorIndexB & maskAllBitsB, keyLongC), e, new Object[emptyArgCount]);
        }
    }

    /**
     * hidePlayer is the viewer here: after this call it can see target.
     */
    public static void showPlayer(Plugin plugin, Player hidePlayer, Player target) {
        if (usePluginOverload) {
            hidePlayer.showPlayer(plugin, target);
        } else {
            hidePlayer.showPlayer(target);
        }
    }

    /**
     * The viewer hidePlayer stops seeing target. The plugin is passed only when the probed
     * overload exists.
     */
    public static void hidePlayer(Plugin plugin, Player hidePlayer, Player target) {
        if (usePluginOverload) {
            hidePlayer.hidePlayer(plugin, target);
        } else {
            hidePlayer.hidePlayer(target);
        }
    }

    /**
     * Prepares a DES decrypting cipher from a fixed seed and fills encodedStrings. Any failure,
     * checked or not, is rethrown unchanged out of the static initializer.
     */
    private static void loadEncodedStrings() {
        try {
            cipherKeySeed = 8213028448811836946L;
            long seed = cipherKeySeed ^ 0x6b87a3531e65e103L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bytesKey = new byte[8];
            bytesKey[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytesKey[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytesKey)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs only index 0, and case 0 fills all five slots from 0 to
            // 4.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 52, 70);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 52, 69);
                        encodedStrings[3] = StringDecoder7.B("",
                                (byte) 52, 66);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 52, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 52, 65);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 52, 68);
                        encodedStrings[2] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 52, 67);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 52, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 52, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 52, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws itself. The throw keyword only lets the compiler treat this branch as
            // ending.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The declared
     * return type allows call sites to write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. On first use it links a call site through the bootstrap handle. A LinkageError
     * is stored, so every later call rethrows the same error.
     */
    private static String decryptSite0(int pos, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long arguments are part of that match, and a mismatch throws
            // WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 1. It resolves, once, a static method of this class with the bootstrap shape that
     * bootstrapType builds, and shares that handle among all five sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerVisibility.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is mapped to the matching LinkageError, so
                // CallSiteCache only ever stores LinkageErrors.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same scheme as decryptSite0, but with its own cell 2, so each site links and fails
     * independently.
     */
    private static String decryptSite1(int pos, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 3. It supplies the suffix of the hide-failure log message.
     */
    private static String decryptSite2(int pos, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4. It supplies the prefix of the show-failure log message.
     */
    private static String decryptSite3(int pos, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5. It supplies the suffix of the show-failure log message.
     */
    private static String decryptSite4(int pos, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(pos, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per index; a failed link is kept and rethrown
    private static final class CallSiteCache {
        /**
         * There are six cells: 0 and 2 to 5 hold one call site per decryptSite method, and 1 holds
         * the shared bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet makes the first stored result win. Threads that race to link the same
            // index all get back the one entry in the cell.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are (lookup, name, type), so args[2] is the expected MethodType. The result must be
         * a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take at least two parameters, the first a Lookup, or
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // identity on the class in args[2] checks that the bootstrap result converts
                    // to that type before it is returned.
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type selects the error
         * type, and IncompatibleClassChangeError is the fallback for unmatched types.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    mapped = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    mapped = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    mapped = new NoSuchFieldError(error.getMessage());
                }

                // The cause is the original exception's cause when one exists, else the exception
                // itself.
                mapped.initCause(error.getCause() == null ? error : error.getCause());
                return mapped;
            }
        }

        /**
         * Works like rethrow: it throws thrown unchecked and never returns a value.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
