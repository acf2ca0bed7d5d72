/*
 * Hides and shows players from one another on a Bukkit server by walking the session holders of
 * nLoginBukkit, skipping excluded ones, and changing visibility in both directions for each pair.
 * Which Player overload gets called is fixed once, in the static initializer. It decrypts a method
 * name, looks it up on Player with (Plugin, Player) parameters, and stores the result in
 * useShowWithPlugin. Text for the error logs and for that method name is kept as Base64 ciphertext
 * in encodedTexts. a() decrypts it on demand, reached through lazily bootstrapped MutableCallSites
 * whose results, or linkage errors, are cached once per slot in CallSiteLinker.cells.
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

public class VisibilityController {
    // True when Player offers the plugin-aware hide/show overloads.
    private static final boolean useShowWithPlugin;

    /**
     * Hides player from every non-excluded holder and hides each of them from player, so neither
     * side sees the other. Any exception, such as a failed cast of a holder's value to Player,
     * stops the loop at that holder and is logged with the player's name. Holders already handled
     * stay hidden.
     */
    public static void hidePlayerFromOthers(nLoginBukkit nLoginBukkit, Player player) {
        try {
            BukkitLoader plugin = nLoginBukkit.getLoader();
            for (AuthSessionHolder playerHolder : nLoginBukkit.getSessionManager().getHolders()) {
                if (playerHolder.isExcluded()) {
                    continue;
                }
                Player onlinePlayer = (Player) playerHolder.getValue();
                hidePlayerVia(plugin, onlinePlayer, player);
                hidePlayerVia(plugin, player, onlinePlayer);
            }
        } catch (Exception e) {
            // The prefix and suffix come from decrypted slots 0 and 1: textIndexB is 0, and
            // sizeConstant & flagMask is 1 & -1 = 1 (see the field notes below). The empty Object
            // array supplies no format arguments.
            PluginLogger.error(hideFailurePrefix(textIndexB, nameKeyLow ^ nameKeyMid) + player.getName()
                    + hideFailureSuffix(sizeConstant & flagMask, hintKeyLow), e, new Object[emptyHashArgs]);
        }
    }

    /**
     * Works like hidePlayerFromOthers with one more filter: a holder is revealed only when the
     * processor from getCore().createModules() reports it eligible. Holders that fail that check
     * stay hidden from player, and player stays hidden from them. The processor is created anew on
     * each call.
     */
    public static void showPlayerToOthers(nLoginBukkit nLoginBukkit, Player player) {
        try {
            CommandThreadProcessor processor = nLoginBukkit.getCore().createModules();
            BukkitLoader plugin = nLoginBukkit.getLoader();
            for (AuthSessionHolder userHolder : nLoginBukkit.getSessionManager().getHolders()) {
                if (userHolder.isExcluded()) {
                    continue;
                }
                if (!processor.isEligible(userHolder)) continue;
                Player onlinePlayer = (Player) userHolder.getValue();
                showPlayerVia(plugin, onlinePlayer, player);
                showPlayerVia(plugin, player, onlinePlayer);
            }
        } catch (Exception e) {
            // The log text comes from slots 2 and 3: textIndexC is Integer.reverse(1 << 30) = 2
            // and textIndexA is 3.
            PluginLogger.error(showFailurePrefix(textIndexC, decodeHintLow) + player.getName()
                    + showFailureSuffix(textIndexA, showSuffixKey), e, new Object[emptyArgs]);
        }
    }

    /**
     * Uses the plugin-aware overload when the static check found it, else the single-argument
     * form. The argument order decides who stops seeing whom: player loses sight of target.
     */
    private static void hidePlayerVia(Plugin plugin, Player player, Player target) {
        if (useShowWithPlugin) {
            player.hidePlayer(plugin, target);
        } else {
            player.hidePlayer(target);
        }
    }

    /**
     * Reverses hidePlayerVia with the same overload choice: player sees target again.
     */
    private static void showPlayerVia(Plugin plugin, Player player, Player target) {
        if (useShowWithPlugin) {
            player.showPlayer(plugin, target);
        } else {
            player.showPlayer(target);
        }
    }

    // Keeps the name "a": the bootstrap method c looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the seed with two fixed constants into the 64-bit key; initEncodedTexts uses the
        // same base constant.
        long key = seed ^ 0x27L ^ 0x21d9a2bae3ffdd20L;
        // A slot is decrypted at most once after a successful call. Later calls return the cached
        // String without using the key, so a different seed for a cached index still gets the
        // first result.
        if (decodedCache[index] != null) {
            return decodedCache[index];
        }
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        try {
            // The cipher transformation and key-factory algorithm names are built from byte values
            // at runtime and read as UTF-8.
            byte[] transformation = {(byte) (35 + 33), (byte) (21 + 48), (byte) (11 + 72), (byte) (9 + 38), 67,
                    (byte) (21 + 45), (byte) (36 + 31), (byte) (35 + 12), (byte) (36 + 44), 75, (byte) (47 + 20),
                    (byte) (15 + 68), (byte) (16 + 37), (byte) (25 + 55), (byte) (11 + 86), (byte) (14 + 86),
                    (byte) (79 + 21), (byte) (53 + 52), (byte) (88 + 22), (byte) (72 + 31)};
            cipher = Cipher.getInstance(new String(transformation, StandardCharsets.UTF_8));
            byte[] algorithm = {68, 69, (byte) (24 + 59)};
            keyFactory = SecretKeyFactory.getInstance(new String(algorithm, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing provider or algorithm is turned into an unchecked exception with an
            // encoded message.
            throw new RuntimeException(StringDecoder7.A("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0494\u046e\u04a5\u0498\u0499\u04a3\u0494\u04a8\u049e\u049a",
                    (byte) 37, 65));
        }
        // Splits key into eight bytes, big-endian: byte i is taken by shifting left 8i bits and
        // then unsigned right 56. For example, key 0x0102030405060708 gives bytes 01, 02, up to
        // 08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the eight key bytes, and the IV is the
        // same fixed eight-byte array for every slot.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The slot text is Base64-decoded, decrypted, read as UTF-8 and cached. A wrong key or
        // corrupt text reaches the caller as BadPaddingException or IllegalBlockSizeException.
        decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        return decodedCache[index];
    }
    /**
     * Fills encodedTexts, so it must run before anything calls a(); it also sets desKeyBits. Any
     * Throwable, checked ones included, is rethrown unchanged and so fails class initialization.
     */
    private static void initEncodedTexts() {
        try {
            desKeyBits = -5616417386694846861L;
            long key = desKeyBits ^ 0x21d9a2bae3ffdd20L;
            byte[] transformation = {(byte) (25 + 43), (byte) (6 + 63), (byte) (38 + 45), (byte) (17 + 30),
                    (byte) (39 + 28), (byte) (15 + 51), (byte) (66 + 1), (byte) (4 + 43), (byte) (65 + 15),
                    (byte) (32 + 43), (byte) (15 + 52), (byte) (81 + 2), (byte) (25 + 28), 80, (byte) (13 + 84),
                    (byte) (29 + 71), (byte) (73 + 27), 105, (byte) (64 + 46), (byte) (7 + 96)};
            Cipher cipher = Cipher.getInstance(new String(transformation, StandardCharsets.UTF_8));
            byte[] algorithm = {(byte) (59 + 9), 69, 83};
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(algorithm, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0: {
                        // Each StringDecoder7 call yields the text stored in one slot. a() later
                        // Base64-decodes and decrypts that slot by index.
                        encodedTexts[0] = StringDecoder7.C("\u040d\u0429\u0428\u0435\u0408\u0406\u040d\u0428\u0406\u0435\u042a\u0415\u0413\u0417\u03fb\u041a\u043a\u0434\u0405\u0412\u0425\u041a\u041d\u0437\u0440\u0438\u041e\u0405\u043d\u0432\u042e\u040b\u0445\u042b\u0454\u0434\u0439\u0435\u0435\u0430\u044e\u043d\u0454\u0423",
                                (byte) 2, 67);
                        encodedTexts[1] = StringDecoder7.E("\u04f7\u0538\u053a\u04f2\u0531\u050e\u053c\u04f0\u051b\u0513\u050f\u050e\u0511\u0525\u053f\u0542\u051e\u0546\u0504\u0547\u0521\u0514\u0511\u0512",
                                (byte) 2, 69);
                        encodedTexts[2] = StringDecoder7.C("\u040d\u0429\u0428\u0435\u0408\u0406\u040d\u0428\u0406\u0435\u042a\u0415\u0413\u0417\u03fb\u041a\u043a\u0434\u0405\u0412\u0425\u041c\u0406\u0422\u0446\u0439\u0418\u0424\u040a\u0427\u043d\u0427\u043d\u044c\u0440\u0426\u0434\u0432\u041a\u0444\u0419\u0454\u044c\u0423",
                                (byte) 2, 67);
                        encodedTexts[3] = StringDecoder7.A("\u00bc\u00fd\u00ff\u00b7\u00f6\u00d3\u0101\u00b5\u00e0\u00d8\u00d4\u00d3\u00d6\u00ea\u0104\u0107\u00e3\u010b\u00c9\u010c\u00e6\u00d9\u00d6\u00d7",
                                (byte) 2, 65);
                        encodedTexts[4] = StringDecoder7.D("\u0412\u03ee\u0412\u0423\u0439\u03f8\u0406\u03f9\u03f2\u0415\u0432\u0432\u0435\u042f\u0431\u0438\u043f\u0418\u0432\u03fe\u041f\u0437\u040e\u040f",
                                (byte) 2, 68);
                        break;
                    }
                    case 1: {
                        encodedTexts[0] = StringDecoder7.F("\u0510\u052c\u052b\u0538\u050b\u0509\u0510\u052b\u0509\u0538\u052d\u0518\u0516\u051a\u04fe\u051d\u053d\u0537\u0508\u0515\u0528\u051d\u0520\u053a\u0543\u053b\u0521\u0508\u0540\u0535\u0531\u050e\u0512\u0555\u052a\u0549\u0544\u055a\u0513\u0533\u054e\u0540\u0531\u0526",
                                (byte) 2, 70);
                        encodedTexts[1] = StringDecoder7.B("\u00bc\u00fd\u00ff\u00b7\u00f6\u00d3\u0101\u00b5\u00e0\u00d8\u00d5\u00ff\u0109\u0106\u0103\u00c8\u00e1\u00e8\u00e0\u00cf\u0104\u00da\u0102\u00d1\u00f2\u0114\u00d2\u0117\u0103\u00e9\u0119\u00d9",
                                (byte) 2, 66);
                        encodedTexts[2] = StringDecoder7.F("\u0510\u052c\u052b\u0538\u050b\u0509\u0510\u052b\u0509\u0538\u052d\u0518\u0516\u051a\u04fe\u051d\u053d\u0537\u0508\u0515\u0528\u051f\u0509\u0525\u0549\u053c\u051b\u0527\u050d\u052a\u0540\u052a\u053f\u0551\u0531\u0534\u0519\u052e\u0547\u055f\u0534\u053f\u055f\u0526",
                                (byte) 2, 70);
                        encodedTexts[3] = StringDecoder7.C("\u03f4\u0435\u0437\u03ef\u042e\u040b\u0439\u03ed\u0418\u0410\u040c\u03f5\u0408\u0421\u042e\u0420\u0424\u0439\u0424\u0405\u0422\u0445\u0443\u044b\u042c\u0445\u0419\u043c\u0423\u042e\u044e\u0421",
                                (byte) 2, 67);
                        encodedTexts[4] = StringDecoder7.B("\u00da\u00b6\u00da\u00eb\u0101\u00c0\u00ce\u00c1\u00ba\u00dd\u00f8\u00dd\u00db\u00c3\u00e4\u00d9\u00e1\u0109\u00fc\u00da\u010e\u00d9\u00d6\u00d7",
                                (byte) 2, 66);
                        break;
                    }
                    case 2: {
                        encodedTexts[0] = StringDecoder7.A("\u00ee\u00f9\u00d9\u00f8\u00f8\u00ca\u00e1\u00f7\u00f1\u0106\u00f4\u00cb",
                                (byte) 2, 65);
                        break;
                    }
                    case 4: {
                        encodedTexts[0] = StringDecoder7.A("\u00b5\u00c9\u00c7\u00e9\u00f8\u00df\u00ca\u00f9\u00f8\u00f4\u00d4\u0100\u00d2\u0108\u00c9\u0104\u00e5\u00e3\u010d\u00c8\u00c2\u00e9\u00d6\u00d7",
                                (byte) 2, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave a method that declares none.
            throw rethrow(thrown);
        }
    }
    /**
     * Bootstrap for every call site. It binds the static method a, whose descriptor comes from an
     * encoded string, and adapts it with asType to the requested type; the accessors request (int,
     * long) String. The name argument appears only in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VisibilityController.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0425\u0447\u0449\u0429\u044d\u046c\u0464\u047a\u0466\u0435\u0473\u0469\u0477\u0471\u043a\u045f\u0481\u0480\u0478\u047e\u0478\u044d",
                            (byte) 24, 67), VisibilityController.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07c8\u07a2\u07d9\u07cc\u07cd\u07d7\u07c8\u07dc\u07d2\u07ce\u0452",
                    (byte) 24, 67) + name + StringDecoder7.C("\u0437", (byte) 24, 67) + type.toString(), e);
        }
    }
    /**
     * T is inferred as an unchecked type at the call site and erased at runtime, so the cast never
     * fails and the original Throwable propagates as it is. The return type lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * Per-slot memo for linking results: each of the six cells holds either a linked value or the
     * LinkageError from trying, set once and not replaced. Cell 1 holds the bootstrap handle;
     * cells 0 and 2 to 5 hold call sites.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet from null makes the first stored result win when threads race. The losers'
         * results are dropped and all of them read the same cell, so a slot ends up bound to one
         * target even if it is bootstrapped twice.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
        /**
         * A cached failure is rethrown on each access, so a slot that failed to link keeps
         * failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. The result is
         * passed through an identity handle for the class in arguments[2], and a value of another
         * class fails the cast. Errors pass through; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested MethodType. Otherwise it raises ClassCastException or
         * WrongMethodTypeException, which reach the caller wrapped in BootstrapMethodError because
         * neither is an Error.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * The same unchecked-rethrow idiom as rethrow, needed because invokeExact declares
         * Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
        /**
         * Maps a reflective lookup failure to the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their
         * Error counterparts and anything else to IncompatibleClassChangeError, with the cause set
         * to the underlying cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException processor) {
            if (processor.getCause() instanceof LinkageError) {
                return (LinkageError) processor.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(processor.getMessage());
            if (processor instanceof IllegalAccessException) {
                error = new IllegalAccessError(processor.getMessage());
            }
            if (processor instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(processor.getMessage());
            }
            if (processor instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(processor.getMessage());
            }
            error.initCause(processor.getCause() == null ? processor : processor.getCause());
            return error;
        }
    }
    /**
     * Cell 0 links a call site through bootstrap c and returns the text that a() decrypts for slot
     * key. invokeExact needs the exact (int, long) String type, which stringSiteType supplies and
     * site() checks, so the arguments must stay int and long.
     */
    private static String getConfigString(int key, long channel) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(valuesText(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, channel);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Cell 1 caches the handle to bootstrap c, shared by all string accessors. A lookup failure is
     * converted with failure() and cached, so every later accessor gets the same error.
     */
    private static MethodHandle valuesText() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(VisibilityController.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                linker = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle) linker.get();
    }
    /**
     * Must match the signature of c exactly, or findStatic fails: (Lookup, String, MethodType)
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }
    /**
     * (int, long) String, the type of a() and of every string call site.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }
    /**
     * Cells 2 to 5 repeat the getConfigString pattern, each with its own call site; this one
     * serves the prefix of the hide-failure log.
     */
    private static String hideFailurePrefix(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(valuesText(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Passes a different name argument than cells 0, 2 and 4. c uses the name only in its error
     * text, so the target is still a().
     */
    private static String hideFailureSuffix(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(valuesText(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Serves the prefix of the show-failure log from cell 4.
     */
    private static String showFailurePrefix(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(valuesText(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Serves the suffix of the show-failure log from cell 5.
     */
    private static String showFailureSuffix(int index, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(valuesText(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    /**
     * Int shifts use only the low five bits of the count, so each (x >>> n | x << m) pair acts as
     * a rotation. Here 8 >>> 99 acts as 8 >>> 3 = 1, and 8 << 157 acts as 8 << 29, which overflows
     * to 0, giving 1.
     */
    private static int sizeConstant = (8 >>> 99 | 8 << 157);
    /**
     * -1 >>> 8 | -1 << 24 sets all 32 bits, so flagMask is -1.
     */
    private static int flagMask = (-1 >>> 72 | -1 << 56);
    private static long nameKeyLow = Long.reverse(-3572588383574265779L);
    private static long nameKeyMid = Long.reverse(-2017612633061982208L);
    /**
     * 786432 is 3 << 18. >>> 82 acts as >>> 18, giving 3, while << 174 acts as << 14 and overflows
     * to 0.
     */
    private static int textIndexA = (786432 >>> 82 | 786432 << 174);
    private static int textIndexB = (0 >>> 80 | 0 << 176);
    private static int textIndexC = Integer.reverse(1073741824);
    private static long hintKeyLow = Long.reverse(3056710267915104333L);
    private static long decodeHintLow = Long.reverse(3056710267915104333L);
    private static long showSuffixKey = Long.reverse(3056710267915104333L);
    private static int emptyHashArgs = (0 >>> 58 | 0 << 190);
    private static int emptyArgs = Integer.reverse(0);
    /**
     * Reversing 0xA0000000 gives 5, one cache entry per encoded slot.
     */
    private static int decodedCacheSize = Integer.reverse(-1610612736);
    private static long desKeyBits;
    private static long textKeyHigh = Long.reverse(-3572588383574265779L);
    private static long textKeyLow = Long.reverse(-2017612633061982208L);
    /**
     * 320 >>> 6 is 5 and 320 << 26 overflows to 0, so there are five slots, indices 0 to 4.
     */
    private static int encodedTextCount = (320 >>> 198 | 320 << 314);
    /**
     * 16 >>> 3 is 2, the length of paramTypes. pluginIndex is 0 and playerIndex is 2^27 >>> 27 =
     * 1.
     */
    private static int classArgCount = (16 >>> 163 | 16 << 253);
    private static int pluginIndex = (0 >>> 95 | 0 << 191);
    private static int playerIndex = (134217728 >>> 59 | 134217728 << 197);
    /**
     * 2^14 >>> 12 = 4, so the method name is in slot 4.
     */
    private static int ciphertextIndex = (16384 >>> 204 | 16384 << 316);
    /**
     * Evaluates to 1, like playerIndex, while fallbackFlag is 0. useShowWithPlugin is therefore
     * true exactly when the lookup finds the method.
     */
    private static int sidecarFlag = (134217728 >>> 251 | 134217728 << 133);
    private static int fallbackFlag = Integer.reverse(0);
    /**
     * These arrays are created here, above the static block, so they exist when initEncodedTexts
     * runs. Moving them below it would leave them null there.
     */
    private static String[] decodedCache = new String[decodedCacheSize];
    private static String[] encodedTexts = new String[encodedTextCount];
    static {
        // Order matters: the slots must be filled before getConfigString decrypts slot 4.
        initEncodedTexts();
        Class playerClass = Player.class;
        // textKeyHigh and textKeyLow reverse the same longs as nameKeyLow and nameKeyMid, so this
        // seed equals the one used for slot 0.
        String methodName = getConfigString(ciphertextIndex, textKeyHigh ^ textKeyLow);
        Class[] paramTypes = new Class[classArgCount];
        paramTypes[pluginIndex] = Plugin.class;
        paramTypes[playerIndex] = Player.class;

        // Any result other than null selects the plugin-aware calls made by hidePlayerVia and
        // showPlayerVia.
        useShowWithPlugin = ReflectionHelper.findMethodOrNull(playerClass, methodName, paramTypes) != null
                ? (sidecarFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }
}
