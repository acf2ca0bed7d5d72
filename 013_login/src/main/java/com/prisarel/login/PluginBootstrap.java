/*
 * Implements the platform bridge for the Bukkit side: each getter returns a newly built object,
 * and shutdown runs a fixed sequence that messages players, applies filters, starts tasks, reports
 * metrics and finally disables and deletes another plugin. The metric keys and the other plugin's
 * names are not plain literals: each comes from a decrypt accessor that links a MutableCallSite
 * once through LinkageCache and the bootstrap f, and that site calls a(int, long), which decrypts
 * one entry of encryptedStrings and caches the text. The tables and link cells are static, so
 * every instance shares them.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class PluginBootstrap implements PluginBridge {
    /**
     * The pattern (x >>> n | x << -n) is a 32-bit rotate right by n mod 32; a nonzero result
     * becomes true when shutdown passes it to nameFilter.applyAll.
     */
    private static int strictMode = (536870912 >>> 157 | 536870912 << -157) & ~0;
    /**
     * Sizes encryptedStrings, so it must cover every index the decrypt accessors pass to a.
     */
    private static int encryptedCount = Integer.reverse(-536870912);
    private static int jarNameKey = (32768 >>> 109 | 32768 << ~109 + 1) & ~0;
    private static long jarNameSeed = Long.reverse(1836806318854367814L);

    /**
     * Zero, so shutdown formats the player message with an empty argument array.
     */
    private static int argCount = 0;
    /**
     * Size of the plain-text cache used by a; an index at or past it fails with
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCacheSize = 7;
    private static long cipherSeed;

    /**
     * Generic erasure turns the cast into a no-op, so a checked Throwable escapes without being
     * declared; the RuntimeException return type lets callers write throw rethrowUnchecked(...) so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int verbose = Integer.reverse(0);
    private static int lifecycleFlag = Integer.reverse(0);
    /**
     * Index and seed pairs for the accessors: each accessor call passes the key as the table index
     * and either a single seed or the XOR of an A and B seed; a then mixes the result further.
     */
    private static int pluginNameKey = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
    private static long pluginNameSeedB = Long.reverse(2594073385365405696L);
    private static int versionKey = Integer.reverse(-2147483648);
    private static long attributeSeedB = Long.reverse(2594073385365405696L);
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long errorPrefixSeed = Long.reverse(1836806318854367814L);
    private static int modeKey = Integer.reverse(1073741824);
    private static long errorSuffixSeedB = Long.reverse(2594073385365405696L);
    private static int notifyFlag = Integer.reverse(-2147483648);
    private static long pluginNameSeedA = Long.reverse(4430879704219773510L);
    private static long modeSeed = Long.reverse(1836806318854367814L);
    private static long attributeSeedA = Long.reverse(4430879704219773510L);
    private static long versionSeedA = Long.reverse(4430879704219773510L);
    private static int errorPrefixKey = Integer.reverse(-1610612736);
    private static int attributeKey = 0 >>> 16 | 0 << -16;
    private static long versionSeedB = Long.reverse(2594073385365405696L);
    private static long errorSuffixSeedA = Long.reverse(4430879704219773510L);
    private static int errorSuffixKey = Integer.reverse(1610612736);
    /**
     * Plain-text cache filled lazily by a, one slot per encrypted index; null means not yet
     * decrypted.
     */
    private static String[] decryptedStrings = new String[decryptedCacheSize];

    private final nLoginBukkit plugin;

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object f(MethodHandles.Lookup l, String n, MethodType t) {
        // asType(t) adapts the handle to the exact type the caller asked for, which
        // LinkageCache.site then checks against arguments[2]. The name n is used only in the error
        // message.
        try {
            return new MutableCallSite(l.findStatic(PluginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0538\u055a\u055c\u053c\u0560\u057f\u0577\u058d\u0579\u0548\u0586\u057c\u058a\u0584\u054d\u0572\u0594\u0593\u058b\u0591\u058b\u0560", (byte) 84, 69), PluginBootstrap.class.getClassLoader()))
                    .asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0884\u0880\u085f\u088e\u0866\u087f\u0889\u0889\u088f\u086e\u0888\u0887\u0861\u0878\u088f\u050b", (byte) 84, 67) + n + StringDecoder7.E("\u054a", (byte) 84, 69) + t.toString(), e);
        }
    }

    /**
     * The first call links and stores a call site in cell 0; later calls reuse it. If linking
     * throws a LinkageError, that error is stored instead and rethrown on every later call, so a
     * failed link never retries.
     */
    private static String decryptPluginName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null)
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        try {
            // invokeExact needs the static type (int, long)String to match the target exactly;
            // decryptMethodType and the check in site guarantee it, and the String cast is what
            // sets the return type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any throwable, including the checked exceptions declared by a, is rethrown unchanged
            // without being wrapped.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Same scheme as decryptPluginName but with its own cell 2, so each accessor links its own
     * call site.
     */
    private static String decryptJarName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null)
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 3; the name string given to f only shows up if the bootstrap fails.
     */
    private static String decryptErrorPrefix(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null)
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4, with the same link-once-then-reuse steps as the accessors above.
     */
    private static String decryptErrorSuffix(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null)
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5; it passes the same name as decryptPluginName but keeps its own call site, since
     * the cell, not the name, identifies the link.
     */
    private static String decryptAttributeName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null)
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 6 for the version metric key.
     */
    private static String decryptVersionName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null)
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 7; the eight cells of LinkageCache.cells are exactly filled by indexes 0 through
     * 7.
     */
    private static String decryptModeName(int index, long seed) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null)
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to f that every accessor passes to LinkageCache.site. A
     * ReflectiveOperationException is turned into a LinkageError by failure, so it is cached and
     * rethrown like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null)
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(PluginBootstrap.class, "f", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of f: (Lookup, String, MethodType)Object.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type (int, long)String shared by a and every accessor.
     */
    private static MethodType decryptMethodType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public PluginBootstrap(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @Override
    public MessageSender getMessages() {
        // Casts the login core to EventDispatcher, so a core of another type throws
        // ClassCastException here; each call builds a new listener.
        return new ProtectionListener((EventDispatcher) plugin.getLoginCore());
    }

    @Override
    public LimboTeleporter getPlayerStore() {
        return new LimboTeleporter(plugin);
    }

    static {
        try {
            // The key is derived from this seed XOR a fixed constant, the same constant a mixes
            // into its keys.
            cipherSeed = 7086274645093367484L;
            long key = cipherSeed ^ 0xae085b99affec311L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 35 + 34, 25 + 58, 47, 64 + 3, 9 + 57, 46 + 21, 6 + 41, 20 + 60, 32 + 43, 38 + 29, 37 + 46, 35 + 18, 26 + 54, 23 + 74, 49 + 51, 75 + 25, 84 + 21, 33 + 77, 26 + 77}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 31 + 38, 2 + 81}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            // Splits the long into eight key bytes, most significant first: byte i is (key << 8i)
            // >>> 56. For example, key 0x0102030405060708 gives bytes 01 through 08, and i = 1
            // shifts 0x02 to the top before the unsigned shift brings it down.
            bs[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Fills the table of encrypted strings
            int count = 1;
            // Each case writes the whole run of indexes 0 to 6 that encryptedStrings needs, so a
            // can decode any index below encryptedCount.
            for (int index = 0; index < count; ++index)
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0540\u052d\u053b\u053e\u0537\u0538\u0523\u0520\u051a\u0526\u0541\u050b\u0519\u0523\u050c\u0540\u0555\u0536\u0514\u0540\u0525\u0531\u051e\u051f", (byte) 15, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u0430\u0413\u0414\u0439\u0411\u042c\u0441\u0418\u0460\u041f\u0466\u0425\u045f\u0440\u045f\u0422\u0454\u045a\u0468\u0447\u046c\u046e\u0435\u0436", (byte) 15, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u00f2\u00d6\u0113\u010b\u00fa\u00db\u00fc\u0111\u00f7\u00f7\u00fc\u00db\u00f2\u00fd\u0105\u0106\u00f6\u00fe\u0122\u0125\u0125\u0103\u00f0\u00f1", (byte) 15, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u00e3\u0105\u00f9\u0103\u0102\u00f5\u00f2\u00f0\u00e7\u00f9\u011b\u00e9\u0122\u00e1\u0120\u00e2\u0122\u0121\u0100\u011d\u011e\u0119\u00f0\u00f1", (byte) 15, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u0532\u0505\u0540\u0511\u0511\u0538\u0545\u053d\u0514\u050d\u0542\u050d\u050e\u0525\u0549\u054f\u053e\u0526\u0534\u0556\u0522\u0521\u051e\u051f", (byte) 15, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0451\u0459\u043c\u044e\u0453\u0432\u0450\u043c\u042e\u045a\u0460\u0436\u043d\u0437\u046a\u0422\u0453\u0425\u0435\u0440\u043e\u0460\u046f\u0431\u0432\u046b\u044b\u046a\u0455\u042f\u0473\u042c", (byte) 15, 68);
                        encryptedStrings[6] = StringDecoder7.F("\u0520\u052f\u0527\u0538\u051f\u0544\u0522\u0543\u0523\u0525\u0522\u0513", (byte) 15, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0540\u052d\u053b\u053e\u0537\u0538\u0523\u0520\u051a\u0526\u0541\u0506\u051e\u052d\u052c\u0513\u050c\u0512\u0523\u051f\u0529\u0537\u053b\u0523\u0534\u052c\u054e\u051b\u051a\u051d\u052b\u052f", (byte) 15, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0430\u0413\u0414\u0439\u0411\u042c\u0441\u0418\u0460\u041f\u0465\u0460\u043e\u0452\u0431\u045c\u043e\u0460\u0462\u0426\u0467\u045e\u0435\u0436", (byte) 15, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u0437\u041b\u0458\u0450\u043f\u0420\u0441\u0456\u043c\u043c\u0443\u0436\u045e\u0450\u0463\u0466\u0444\u043f\u0439\u042c\u0449\u0448\u0435\u0436", (byte) 15, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u00e3\u0105\u00f9\u0103\u0102\u00f5\u00f2\u00f0\u00e7\u00f9\u011c\u0100\u00f5\u00ee\u00df\u0105\u00d8\u0110\u011b\u00e2\u011f\u0126\u00ea\u011c\u0106\u00ec\u010e\u0128\u0111\u00fe\u011f\u0110", (byte) 15, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0532\u0505\u0540\u0511\u0511\u0538\u0545\u053d\u0514\u050d\u0540\u0518\u051b\u0550\u0548\u052f\u053e\u0535\u0542\u054e\u0525\u0557\u051e\u051f", (byte) 15, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u053a\u0542\u0525\u0537\u053c\u051b\u0539\u0525\u0517\u0543\u0549\u051f\u0526\u0520\u0553\u050b\u053c\u050e\u051e\u0529\u0527\u0548\u0522\u055b\u051b\u053a\u0519\u051f\u0553\u054f\u055d\u0541", (byte) 15, 69);
                        encryptedStrings[6] = StringDecoder7.F("\u053b\u04fc\u0522\u0532\u0525\u0504\u051a\u0520\u053e\u0540\u0528\u0508\u0550\u0542\u0528\u050d\u0552\u052e\u054f\u054e\u0549\u0557\u051e\u051f", (byte) 15, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u040d\u043a\u0414\u0455\u042f\u0449\u0454\u041c\u0423\u041f\u044d\u0420\u045e\u043d\u0421\u0434\u045e\u0447\u0425\u0457\u045f\u0440\u046e\u046e\u0441\u046d\u045e\u046b\u0446\u0459\u0452\u044e", (byte) 15, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u050d\u050f\u0515\u053a\u0537\u051a\u0517\u0547\u0546\u054d\u0528\u0550\u0551\u052a\u0526\u053d\u052b\u0546\u0530\u050e\u0512\u0529\u055b\u054f\u052c\u054c\u055d\u0517\u052c\u0542\u051e\u053c", (byte) 15, 69);
                        break;
                }
        } catch (Throwable throwable) {
            // A failure here aborts class initialization, so every later use of the class fails as
            // well.
            throw rethrowUnchecked(throwable);
        }
    }

    private static final class LinkageCache {
        /**
         * Eight slots: 0 and 2 to 7 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whatever was stored first, so when threads race, all of them get the
         * same value or error back from cells.get rather than their own.
         */
        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown as-is, so every caller after a failed link sees the same
         * error.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * arguments are lookup, name and type in that order; the index 2 check compares the site's
         * target type to that requested MethodType. Errors pass through unchanged and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise it maps the reflective exception to
         * the matching error, with IncompatibleClassChangeError as the fallback, and keeps the
         * deepest available cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky rethrow as rethrowUnchecked, used by the accessors so their catch blocks can
         * end in a throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from f
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with 36 and the same constant as the static initializer,
        // so a seed only yields readable text together with its matching index.
        long key = seed ^ 36L ^ 0xae085b99affec311L;
        // Only the first call for an index builds a cipher and decrypts; later calls return the
        // cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{52 + 16, 62 + 7, 24 + 59, 6 + 41, 14 + 53, 18 + 48, 65 + 2, 13 + 34, 63 + 17, 7 + 68, 28 + 39, 15 + 68, 21 + 32, 41 + 39, 21 + 76, 28 + 72, 100, 55 + 50, 75 + 35, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{29 + 39, 69, 2 + 81}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher or key-factory lookup failures are reported as one unchecked exception,
                // hiding which of the two failed.
                throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u046e\u046a\u0449\u0478\u0450\u0469\u0473\u0473\u0479\u0458\u0472\u0471\u044b\u0462\u0479", (byte) 14, 65));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                bs[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; it is decoded, decrypted, and read as UTF-8. A null
            // entry makes the Base64 decoder throw NullPointerException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void reload() {

    }

    @Override
    public void shutdown() {
        // The sequence below runs in order: notify players, apply lifecycle and name filter,
        // dispatch the event and queue task, refresh sessions, start tasks, check dependencies,
        // report metrics, schedule the callback, then remove the other plugin.
        EventDispatcher dispatcher = plugin.getDispatcher();
        // Every registered player gets the RELOAD_NOTICE message formatted for that player.
        plugin.getPlayerRegistry().getPlayers().forEach(record -> record.sendMessage(Messenger2.format(DisplayMode.RELOAD_NOTICE, record, new Object[argCount])));
        PluginLifecycle.apply(plugin, lifecycleFlag != 0);
        NameFilter nameFilter = dispatcher.getNameFilter();
        // The filter is fully applied before it is passed to dispatchEvent on the next line.
        nameFilter.applyAll(strictMode != 0);
        EncryptedStrings.dispatchEvent(plugin.getPlatform().getHandle(), nameFilter);
        LoginMainQueueTask.schedule(dispatcher);

        // Each online player's session tracker entry is refreshed with whatever the sender
        // resolves for that player, before the background task starts on the next line.
        plugin.getPlayerRegistry().getPlayers().forEach(record -> dispatcher.getSessions().getTracker().update(record, dispatcher.getSender().resolve(record)));
        AbstractTask.start(dispatcher);
        DependencyInstaller.ensureDependency(plugin);

        // Casts the plugin to ServerHost, so a plugin of another type throws ClassCastException
        // here.
        DiagnosticsReporter reporter = ((ServerHost) plugin).getMetrics().getReporter();
        // Reports the number of stored accounts under a decrypted key; the two seeds are XORed
        // into the one seed a expects.
        reporter.putInfo(decryptAttributeName(attributeKey, attributeSeedA ^ attributeSeedB), dispatcher.getAccounts().count());
        reporter.putText(decryptVersionName(versionKey, versionSeedA ^ versionSeedB), Messenger2.getKey());
        // Locale.ENGLISH keeps lowercasing stable on servers whose default locale changes letter
        // case rules, such as Turkish.
        reporter.putText(decryptModeName(modeKey, modeSeed), CallSiteLinks.getConfig().name().toLowerCase(Locale.ENGLISH));
        plugin.getScheduler().run(notifyFlag != 0, () -> {
            // The holder's value may be null, and then no feature-change callback runs.
            ClientModHandler loginRestorer = ((ValueHolder) dispatcher.getSettings2()).getValue();
            if (loginRestorer != null) {
                loginRestorer.onFeatureChange(dispatcher);
            }
        });

        // Runs last, after the rest of the sequence has completed.
        removeOldPlugin();
    }

    @Override
    public boolean isReady() {
        // Readiness comes entirely from the dispatcher's state.
        return StringDecryptor2.isReady(plugin.getDispatcher());
    }

    private void removeOldPlugin() {
        PluginManager pluginManager = plugin.getBukkitServer().getPluginManager();
        // A plugin is looked up by a decrypted name; nothing happens unless it is currently
        // loaded.
        Plugin oldPlugin = pluginManager.getPlugin(decryptPluginName(pluginNameKey, pluginNameSeedA ^ pluginNameSeedB));
        if (oldPlugin != null) {
            // The plugin is disabled before its file is deleted.
            pluginManager.disablePlugin(oldPlugin);
            // delete old plugin
            File file = new File(plugin.getPluginFile().getParentFile(), decryptJarName(jarNameKey, jarNameSeed));
            // A file that does not exist is skipped silently; only a failed delete is logged, with
            // the path between a decrypted prefix and suffix.
            if (file.exists() && !file.delete()) {
                AuthLogger.warn(decryptErrorPrefix(errorPrefixKey, errorPrefixSeed) + file.getPath() + decryptErrorSuffix(errorSuffixKey, errorSuffixSeedA ^ errorSuffixSeedB));
            }
        }
    }

    @Override
    public SettingsProvider getSettings() {
        // Builds a new provider on each call.
        return new DesStringTable2(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        // Each call wraps the current dispatcher in a new API object.
        return new BukkitLoginApi(plugin.getDispatcher());
    }
}
