/*
 * Adapts a Velocity `ProxyServer` to `PlayerRegistry`, answering plugin, player and service
 * queries by delegating to the proxy's plugin manager and player lookups. Proxy player objects
 * become `Player2` profiles through `VelocityPlayerSender`. When a plugin reports no version,
 * `toArray` falls back to `decodeVersion`. On first use, `decodeVersion` links a `MutableCallSite`
 * through the bootstrap method `c`, whose target is the static method `a`. Class initialization
 * sizes the string arrays and runs `initStrings` to fill the encoded slot; `a` decrypts that slot
 * with a key derived from its seed argument and caches the text. Linking results, including
 * failures, live in `CallSiteLinker`'s two cells, so each is resolved once.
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

public class ProxyBridge implements PlayerRegistry {

    private final ProxyServer proxy;
    private final CommandSenderAdapter settings;

    public ProxyBridge(ProxyServer proxy, CommandSenderAdapter settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public PluginInfo3[] toArray() {
        // The array is sized from this collection's count and filled in iteration order, starting
        // at `pluginIndex`, which is 0.
        Collection<PluginContainer> containers = proxy.getPluginManager().getPlugins();
        PluginInfo3[] array = new PluginInfo3[containers.size()];
        int i = pluginIndex;
        for (PluginContainer container : containers) {
            PluginDescription desc = container.getDescription();
            // `orElse` evaluates its argument eagerly, so `decodeVersion` runs for every plugin,
            // even when a version is present. `versionOffset & versionIndex` is -1 & 0, which is
            // 0, the only string slot.
            array[i++] = new PluginInfo3(desc.getId(), desc.getVersion().orElse(decodeVersion(versionOffset & versionIndex, versionSeed)), desc.getAuthors(), desc.getSource().orElse(null));
        }
        return array;
    }

    @Override
    public CommandSenderAdapter getStorage() {
        return settings;
    }

    @Override
    public Player2 getProfile(UUID uniqueId) {
        // A player who is not online yields null. The method reference resolves to
        // `getProfile(Object)`, because a proxy player is neither a `UUID` nor a `String`.
        return proxy.getPlayer(uniqueId).map(this::getProfile).orElse(null);
    }

    @Override
    public Collection<Player2> getProfiles() {
        // Builds a new list with one profile per connected player, each produced through
        // `getProfile(Object)`.
        return proxy.getAllPlayers().stream().map(this::getProfile).collect(Collectors.toList());
    }

    @Override
    public void saveAll() {
        // Shuts down the whole proxy rather than storing anything itself.
        proxy.shutdown();
    }

    @Override
    public Lifecycle getService(AbstractCommand<?> command) {
        return new LoginCommand9(proxy, command);
    }

    @Override
    public <T> T getProxy() {
        // The cast is unchecked, so a caller expecting a type other than the proxy's gets a
        // `ClassCastException` at its own assignment.
        return (T) proxy;
    }

    @Override
    public boolean isRegistered(String pluginName) {
        return proxy.getPluginManager().isLoaded(pluginName);
    }

    @Override
    public Player2 getProfile(Object sender) {
        return VelocityPlayerSender.of(proxy, sender);
    }

    @Override
    public Player2 getProfile(String username) {
        return VelocityPlayerSender.of(proxy, username);
    }

    private static int pluginIndex = Integer.reverse(0);
    /**
     * Both shifts of 0 give 0, so `versionIndex` is 0.
     */
    private static int versionIndex = (0 >>> 172 | 0 << ~172 + 1) & ~0;
    private static int versionOffset;
    private static long versionSeed;
    private static int cacheSize;
    private static int encodedCount;
    private static long keySeed;

    // Decrypted strings, filled lazily by index
    private static String[] decryptedCache;
    // Base64 encrypted strings, filled by initStrings
    private static String[] encodedStrings;

    static {
        // `x >>> n | x << -n` is a rotate right; shift distances use only their low five bits, so
        // -25 acts as 7, and rotating -1 by any amount stays -1.
        versionOffset = -1 >>> 25 | -1 << -25;
        versionSeed = Long.reverse(-1088001132323642444L);
        // 128 >>> 7 is 1. The distance ~39 + 1 is -39, whose low five bits are 25, and 128 << 25
        // overflows to 0, so `cacheSize` is 1.
        cacheSize = 128 >>> 39 | 128 << ~39 + 1;
        // 2^28 >>> 28 is 1, and 2^28 << 4 overflows to 0, so `encodedCount` is 1; `& ~0` leaves it
        // unchanged.
        encodedCount = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays exist, because `initStrings` writes into `encodedStrings`.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 3298329310039205748L;
            long seed = keySeed;
            // `a` later applies the same XOR constant to its own seed, after its extra XOR with
            // 123.
            long ek = seed ^ 0x34ae21e2ef7547e4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), 69, (byte) (79 + 4),
                    (byte) (41 + 6), (byte) (62 + 5), (byte) (29 + 37), (byte) (44 + 23), 47, (byte) (17 + 63),
                    (byte) (50 + 25), (byte) (4 + 63), (byte) (58 + 25), (byte) (28 + 25), (byte) (68 + 12),
                    (byte) (67 + 30), (byte) (60 + 40), (byte) (37 + 63), (byte) (65 + 40), (byte) (44 + 66),
                    (byte) (40 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken from most significant to least: shifting left by i*8 and
            // then unsigned right by 56 isolates byte i. With i = 1, the second-highest byte ends
            // up in the low eight bits.
            keyBytes[0] = (byte) (ek >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (ek << (i * 8) >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With `count` at 1, only iteration 0 runs, so case 0 fills the single slot.
            int count = 1;
            for (int iteration = 0; iteration < count; iteration++) {
                switch (iteration) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0455\u0471\u0443\u0461\u0484\u0466\u0486\u0480\u0476\u048b\u0486\u0451", (byte) 28, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0104\u0108\u011b\u010f\u0107\u00ff\u0137\u00f6\u012e\u010e\u0126\u0134\u0106\u0127\u0135\u010b\u011f\u011e\u010e\u0123\u0122\u011d\u010a\u010b", (byte) 28, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u00eb\u0107\u00e4\u012b\u00f4\u00f4\u00f0\u0116\u0124\u0118\u0124\u00ff", (byte) 28, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u010d\u00fe\u0121\u012c\u011f\u012b\u012f\u0136\u0116\u0131\u0128\u0104\u0111\u0116\u013c\u011c\u012e\u013d\u011f\u010f\u00f6\u013c\u0121\u0126\u011f\u0126\u011f\u0138\u011d\u0121\u012c\u0146", (byte) 28, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws the caught throwable unchanged, checked or not, so any failure escapes the
            // static initializer.
            throw rethrow(t);
        }
    }

    /**
     * The generic cast is erased at runtime, so a checked exception passes through without being
     * wrapped or declared. The return type only lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts the encoded string at the given index once and caches it; looked up by name from c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants before key derivation; `decodeVersion` passes
        // `versionSeed` here through the call site.
        seed ^= 123L; // 123, 0x7b
        seed ^= 0x34ae21e2ef7547e4L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string. `index` must be below `cacheSize` and `encodedCount`, both 1.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (52 + 17),
                        (byte) (27 + 56), (byte) (44 + 3), (byte) (51 + 16), (byte) (39 + 27), (byte) (24 + 43),
                        (byte) (7 + 40), (byte) (61 + 19), (byte) (47 + 28), (byte) (6 + 61), (byte) (81 + 2),
                        (byte) (21 + 32), 80, 97, (byte) (16 + 84), (byte) (57 + 43), (byte) (51 + 54),
                        (byte) (75 + 35), (byte) (53 + 50)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07d8\u07ea\u07df\u07f2\u07eb\u07ed\u07f3\u0805\u07f4\u07d2\u07fc\u07f6\u07e4\u07ea", (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one `doFinal` call, and read as
            // UTF-8. A wrong key surfaces as `BadPaddingException`.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Links the call site on first use and invokes its target
    private static String decodeVersion(int id, long seed) {
        // Cell 0 holds the linked call site, or the `LinkageError` raised while linking it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // `bootstrapHandle` supplies the handle to `c`. `site` invokes it with the lookup,
                // name and type, then checks that the result is a `CallSite` whose target has
                // exactly the `(int, long)String` type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // A failed link is stored, so every later call rethrows the same error instead of
                // retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the static call shape to match the target type exactly, hence
            // the `(String)` cast and the `int`/`long` arguments.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ProxyBridge.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching `LinkageError` before they are
                // stored.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // `get` throws the stored error when lookup failed, so callers see the linkage failure.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This matches the standard bootstrap signature: a lookup, a name and a method type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap method, looked up by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found handle is adapted with `asType` to the requested type and wrapped in a
            // `MutableCallSite`; `site` later checks that the target type equals `type`.
            return new MutableCallSite(caller
                    .findStatic(ProxyBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) 73, 70), ProxyBridge.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08b9\u08cb\u08c0\u08d3\u08cc\u08ce\u08d4\u08e6\u08d5\u08b3\u08dd\u08d7\u08c5\u08cb\u055e", (byte) 73, 69) + name
                    + StringDecoder7.D("\u04ca", (byte) 73, 68)
                    + type.toString(), e);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Slot 0 caches the call site used by `decodeVersion`, and slot 1 caches the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int indy, Object v, LinkageError err) {
            // `compareAndSet` only writes into an empty slot, so when threads race, the first
            // stored result wins. Reading the cell back returns that winner, not necessarily this
            // caller's value.
            cells.compareAndSet(indy, null, new CallSiteLinker(v, err));
            return cells.get(indy);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object v = bootstrap.invokeWithArguments(args);
                if (!(v instanceof CallSite))
                    throw new ClassCastException();
                // `args[2]` is the `MethodType` passed by `decodeVersion`; a mismatched target
                // would make `invokeExact` fail later.
                if (!((CallSite) v).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return v;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects bootstrap handles with fewer than two parameters or without a `Lookup`
                // first. The identity handle then casts the bootstrap result to the class given in
                // `args[2]`.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A `LinkageError` cause is returned as is. Otherwise the checks run in order and the
            // last matching `instanceof` picks the subclass, falling back to
            // `IncompatibleClassChangeError`.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                x = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        /**
         * Same erasure trick as `rethrow`: it throws any throwable unchecked, and the return type
         * exists only for `throw` expressions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
