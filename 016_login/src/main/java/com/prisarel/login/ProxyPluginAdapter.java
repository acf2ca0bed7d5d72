/*
 * Exposes the Velocity proxy to the rest of the plugin as a PlayerRegistry: plugin listings,
 * player lookups wrapped as AuthPlayer through VelocityPlayer.of, the stored MessageSender, a raw
 * server handle, proxy shutdown and a LoginCommand4 service. One fallback text, the version shown
 * for plugins without one, is held encrypted and decoded at runtime. The static initializer sets
 * the index and key fields and the encoded entry; decryptString links a call site through the
 * bootstrap c on first use, and a decrypts and caches the text. Linking results and failures are
 * kept once in Linkage cells for reuse.
 */
package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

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
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProxyPluginAdapter implements PlayerRegistry {

    /**
     * Key handed to a for the fallback version text, set in the static block by bit-reversing a
     * fixed long.
     */
    private static long stringKey;
    private static int seedA;
    private static int stringCount;
    private static int cacheSize;
    private static int pluginIndex;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    static {
        // Each value is a rotation of a constant. 0 and -1 stay 0 and -1 under any rotation, so
        // seedA and pluginIndex are 0 and seedB is -1, which makes seedA & seedB equal 0.
        seedA = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        seedB = (-1 >>> 166 | -1 << ~166 + 1) & ~0;
        stringKey = Long.reverse(5450850957051830822L);
        // Int shifts use only the low five bits of the distance. 512 >>> 41 is 512 >>> 9 = 1, and
        // 512 << -41 is 512 << 23, which overflows to 0, so stringCount is 1. cacheSize is 1 the
        // same way (4 >>> 2 = 1, 4 << 30 = 0).
        stringCount = 512 >>> 41 | 512 << -41;
        cacheSize = 4 >>> 194 | 4 << ~194 + 1;
        pluginIndex = (0 >>> 83 | 0 << ~83 + 1) & ~0;
        // Both arrays have one slot, so index 0 is the only valid index for a and for the encoded
        // entry.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[cacheSize];

        // Must run after the arrays exist, since it writes encryptedStrings[0].
        initStrings();
    }

    /**
     * Declared after the static block without an initializer, so the value assigned there is not
     * overwritten.
     */
    private static int seedB;

    private static void initStrings() {
        try {
            // Derives an eight-byte DES key from a fixed long and initialises a local cipher in
            // mode 2, Cipher.DECRYPT_MODE.
            keySeed = 7224958332942591403L;
            long key = keySeed ^ 0x3cd6fcd0cf8cd6acL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (21 + 48), (byte) (36 + 47), (byte) (14 + 33), 67, (byte) (36 + 30), (byte) (53 + 14), (byte) (16 + 31), (byte) (5 + 75), (byte) (64 + 11), (byte) (37 + 30), (byte) (12 + 71), (byte) (41 + 12), (byte) (21 + 59), (byte) (16 + 81), (byte) (97 + 3), (byte) (76 + 24), (byte) (39 + 66), (byte) (88 + 22), (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (79 + 4)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into bytes, most significant first: byte i is shifted left by 8i and
            // then right by 56, leaving bits 63-8i down to 56-8i.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs once with i = 0, so case 0 is what stores the encoded text in slot 0.
            for(int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u011e\u0141\u0161\u0157\u0135\u0119\u013c\u0134\u013b\u0161\u014c\u0131", (byte) 53, 66); break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u011d\u012f\u015c\u0144\u0123\u0153\u0130\u013a\u015c\u0127\u016b\u0126\u0161\u0147\u0143\u0129\u0152\u012e\u014d\u012b\u0145\u013f\u013c\u013d", (byte) 53, 66); break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0141\u012f\u015b\u0150\u014f\u015b\u0151\u015d\u0166\u0141\u015d\u0166\u013e\u012a\u0146\u016c\u0162\u016b\u016c\u0163\u0142\u0165\u013c\u013d", (byte) 53, 65); break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0523\u0553\u0548\u0557\u054f\u056a\u052f\u0528\u0531\u0560\u0544\u0550\u0540\u0530\u0565\u0553\u0572\u0572\u053b\u0575\u0554\u056d\u0544\u0545", (byte) 53, 70); break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws the original throwable without wrapping or declaring it. Escaping the
            // static initializer, it makes class initialisation fail.
            throw rethrow(t);
        }
    }

    // Decrypts and caches a string; resolved by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in must be the one the stored text was encrypted for. Any other key gives
        // a different DES key, and doFinal then fails or yields other bytes.
        long derived = key ^ 0x79L ^ 0x3cd6fcd0cf8cd6acL;
        // Decodes only on the first request for an index; later calls return the cached String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (31 + 38), (byte) (21 + 62), (byte) (2 + 45), (byte) (61 + 6), 66, (byte) (26 + 41), (byte) (44 + 3), (byte) (53 + 27), (byte) (36 + 39), (byte) (41 + 26), 83, (byte) (14 + 39), (byte) (49 + 31), (byte) (91 + 6), (byte) (85 + 15), (byte) (53 + 47), (byte) (35 + 70), (byte) (16 + 94), (byte) (78 + 25)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (65 + 3), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher or key factory becomes an unchecked exception, so
                // callers see only the declared key and decrypt exceptions.
                throw new RuntimeException(StringDecoder7.C("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u081b\u082f\u0807\u0827\u0823\u0827\u0827\u0834\u0833\u0801\u0834\u082f\u0823\u0826\u0833", (byte) 53, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for(int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8 before
            // caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method linking the string call site to method a; resolved by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Returns a MutableCallSite whose target is the static method found by name and
            // descriptor, adapted with asType to the type the caller asked for. Linkage.site later
            // checks that type.
            return new MutableCallSite(lookup.findStatic(ProxyPluginAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011b\u013d\u013f\u011f\u0143\u0162\u015a\u0170\u015c\u012b\u0169\u015f\u016d\u0167\u0130\u0155\u0177\u0176\u016e\u0174\u016e\u0143", (byte) 58, 65), ProxyPluginAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The lookup failure is wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u082a\u083e\u0816\u0836\u0832\u0836\u0836\u0843\u0842\u0810\u0843\u083e\u0832\u0835\u0842\u04bd", (byte) 58, 68) + name
                    + StringDecoder7.B("\u012d", (byte) 58, 66)
                    + type.toString(), e);
        }
    }

    private final MessageSender config;
    private final ProxyServer proxy;

    public ProxyPluginAdapter(ProxyServer proxy, MessageSender config) {
        this.proxy = proxy;
        this.config = config;
    }

    @Override
    public PluginInfo[] getPluginDescriptors() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        // pluginIndex is 0, so filling starts at the first slot and one entry is written per
        // plugin.
        int i = pluginIndex;
        PluginInfo[] pluginInfos = new PluginInfo[plugins.size()];
        for (PluginContainer plugin : plugins) {
            PluginDescription p = plugin.getDescription();
            pluginInfos[i++] = new PluginInfo(
                    p.getId(),
                    p.getVersion().orElse(decryptString(seedA & seedB, stringKey)),
                    p.getAuthors(),
                    p.getSource().orElse(null));
        }
        return pluginInfos;
    }

    @Override
    public boolean isOnline(String name) {
        // Answers from the plugin manager's loaded check, so the name is compared against plugin
        // ids.
        return proxy.getPluginManager().isLoaded(name);
    }

    @Override
    public MessageSender getProxy() {
        return config;
    }

    @Override
    public <T> T getServer() {
        // Unchecked cast chosen by the caller's T. A type that ProxyServer does not match fails
        // with ClassCastException at the call site.
        return (T) proxy;
    }

    @Override
    public Collection<AuthPlayer> getPlayers() {
        // Each connected player goes through getPlayerByObject and so through VelocityPlayer.of.
        return proxy.getAllPlayers().stream().map(this::getPlayerByObject).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer getPlayerByName(String name) {
        return VelocityPlayer.of(proxy, name);
    }

    @Override
    public AuthPlayer getPlayerByUuid(UUID uuid) {
        // Returns null when no player with this UUID is connected.
        return proxy.getPlayer(uuid).map(this::getPlayerByObject).orElse(null);
    }

    @Override
    public AuthPlayer getPlayerByObject(Object player) {
        return VelocityPlayer.of(proxy, player);
    }

    @Override
    public void refresh() {
        // Shuts down the entire proxy, not only this plugin.
        proxy.shutdown();
    }

    @Override
    public LifecycleListener getService(AbstractSiteHolder<?> site) {
        return new LoginCommand4(proxy, site);
    }

    /**
     * Declared to throw T, which callers infer as RuntimeException, so a checked throwable leaves
     * without wrapping or a throws clause. The return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the string through a lazily linked call site bootstrapped by c.
    private static String decryptString(int index, long key) {
        // Cell 0 holds the linked call site or the LinkageError from linking. The first stored
        // result is reused by every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap as the JVM would for a dynamic call site: with a lookup, a
                // name and the expected (int, long) returning String type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type. The int and long arguments and the String cast
            // match decryptType; any mismatch raises WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from a propagate unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, or the error from finding it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ProxyPluginAdapter.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup exception is turned into the matching LinkageError so it can
                // be cached and rethrown like a JVM linkage failure.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Two slots: 0 for the decrypt call site, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses the race reads
            // the winner's entry, so all callers see one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a failed link is never retried.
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
                // arguments[2] is the MethodType given to the bootstrap. A call site with any
                // other target type is rejected.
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
                // Requires a bootstrap with at least two parameters, the first a Lookup. Its
                // result is passed through identity on the class in arguments[2], which casts it
                // to that class or fails.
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
            // A LinkageError cause is returned as it is. Otherwise the exception kind picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
