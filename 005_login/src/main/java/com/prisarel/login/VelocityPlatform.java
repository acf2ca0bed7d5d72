/*
 * Adapts a Velocity ProxyServer to AccountRepository. Player lookups wrap Velocity players through
 * PlayerFactory. Plugin queries turn PluginManager data into EncryptedPair and PluginDescriptor
 * values, and save shuts the proxy down. The static half holds a table of encrypted strings that
 * a() decrypts and caches on demand. a() is reached through a MutableCallSite that bootstrap
 * method c links once, with each linkage result stored in CallSiteLinker cells. getEntries uses
 * that path to supply a fallback version string. The static initializer must size the arrays and
 * run initStrings before anything reads the table.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public class VelocityPlatform implements AccountRepository {

    /**
     * Decrypted strings by index; a null slot means that index has not been decrypted yet.
     */
    private static final String[] strCache;

    private final LoginPlugin wrapperFactory;
    private final ProxyServer proxy;
    @Getter private final Plugin2 storage;


    public VelocityPlatform(LoginPlugin wrapperFactory, ProxyServer proxy, Plugin2 storage) {
        this.wrapperFactory = wrapperFactory;
        this.proxy = proxy;
        this.storage = storage;
    }



    @Override
    public Player2 findExact(String name) {
        // Passes the raw name to PlayerFactory instead of resolving it through proxy.getPlayer
        // first.
        return PlayerFactory.create(wrapperFactory, proxy, name);
    }

    @Override
    public Player2 findByUuid(UUID playerUniqueId) {
        // Returns null when no connected player has this UUID.
        return proxy.getPlayer(playerUniqueId).map(this::create).orElse(null);
    }

    @Override
    public Collection<Player2> getAccounts() {
        // Covers only players connected to this proxy; builds a fresh list on every call.
        return proxy.getAllPlayers().stream().map(this::create).collect(Collectors.toList());
    }

    @Override
    public Player2 create(Object object) {
        return PlayerFactory.create(wrapperFactory, proxy, object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProxy() {
        // Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException
        // where the result is assigned.
        return (T) proxy;
    }

    @Override
    public boolean hasName(String name) {
        // Velocity's isLoaded matches plugin ids, so name is compared as an id.
        return proxy.getPluginManager().isLoaded(name);
    }

    @Nullable
    @Override
    public EncryptedPair findByName(String name) {
        return proxy.getPluginManager().getPlugin(name).map(container -> {
            PluginDescription pluginDescription = container.getDescription();
            // map(o -> o) widens Optional<?> to Optional<Object>; if the plugin has no instance,
            // the container itself is used.
            Object instance = container.getInstance().map(o -> o).orElse(container);
            return new EncryptedPair(
                    pluginDescription.getName().orElse(null),
                    pluginDescription.getVersion().orElse(null),
                    instance
            );
        }).orElse(null);
    }

    @Override
    public PluginDescriptor[] getEntries() {
        Collection<PluginContainer> containers = proxy.getPluginManager().getPlugins();
        PluginDescriptor[] pluginDescriptors = new PluginDescriptor[containers.size()];
        // The write index starts at pluginCursor, which the static block sets to 0, so entries
        // fill the array in iteration order.
        int i = pluginCursor;

        for (PluginContainer container : containers) {
            PluginDescription pluginDescription = container.getDescription();
            // orElse evaluates its argument eagerly, so invokeSite runs for every plugin, even one
            // that has a version. The source stays null when it is unknown.
            pluginDescriptors[i++] = new PluginDescriptor(pluginDescription.getId(), pluginDescription.getVersion().orElse(invokeSite(siteIndex, seedKey ^ tableKey)), pluginDescription.getAuthors(), pluginDescription.getSource().orElse(null));
        }

        return pluginDescriptors;
    }

    @Override
    public void save() {
        proxy.shutdown();
    }

    @Override
    public AccountQuery findByCriteria(MessageFormatter<?> messageFormatter) {
        // Builds a new AuthCommand on each call, bound to this proxy and the given formatter.
        return new AuthCommand(proxy, messageFormatter);
    }

    /**
     * Start index for getEntries.
     */
    private static int pluginCursor;
    /**
     * Lengths of strCache and encryptedStrings.
     */
    private static int cacheSize;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    /**
     * Table index that getEntries passes to invokeSite.
     */
    private static int siteIndex;

    private static long cipherSeed;
    /**
     * seedKey ^ tableKey forms the key argument that getEntries passes to invokeSite.
     */
    private static long seedKey;
    private static long tableKey;

    static {
        // Long.reverse flips the bit order of each literal at class load. The arrays are created
        // before initStrings runs, because initStrings writes into encryptedStrings.
        seedKey = Long.reverse(2842439715010720382L);
        tableKey = Long.reverse(1441151880758558720L);
        pluginCursor = 0;
        siteIndex = 0;
        cacheSize = 1;
        encryptedCount = 1;
        strCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the encrypted string at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before being split into key bytes.
        long mixedKey = key ^ 0x28L ^ 0x9092c9c1a961d960L;
        // Only the first call for an index decrypts. Later calls return the cached string even if
        // they pass a different key.
        if (strCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (47 + 22), (byte) (74 + 9),
                        (byte) (7 + 40), (byte) (25 + 42), (byte) (43 + 23), (byte) (61 + 6), (byte) (24 + 23),
                        (byte) (45 + 35), (byte) (71 + 4), (byte) (47 + 20), (byte) (38 + 45), (byte) (19 + 34),
                        (byte) (57 + 23), (byte) (29 + 68), (byte) (18 + 82), (byte) (17 + 83), 105, (byte) (4 + 106),
                        103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (60 + 23)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08dd\u08de\u08d7\u08c5\u08e9\u08ca\u08d5\u08e3\u08e6\u08df\u08ee\u08e9",
                        (byte) 114, 67));
            }
            // Splits mixedKey big-endian. For example, 0x0102030405060708 gives key bytes
            // {1,2,3,4,5,6,7,8}, because byte i is mixedKey << 8i >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and then cached.
            strCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return strCache[index];
    }

    private static void initStrings() {
        try {
            cipherSeed = 9100848122828574436L;
            long key = cipherSeed ^ 0x9092c9c1a961d960L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (29 + 40),
                    (byte) (13 + 70), (byte) (18 + 29), (byte) (29 + 38), (byte) (14 + 52), (byte) (55 + 12),
                    (byte) (22 + 25), (byte) (73 + 7), (byte) (60 + 15), (byte) (50 + 17), 83, (byte) (27 + 26), 80,
                    (byte) (20 + 77), (byte) (30 + 70), (byte) (68 + 32), (byte) (15 + 90), (byte) (103 + 7),
                    (byte) (47 + 56)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (17 + 66)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Since count is 1, only case 0 runs, so only slot 0 of the table is filled.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u046e\u0477\u0473\u0468\u0491\u049d\u049e\u0489\u046e\u04a2\u046c\u0469",
                                (byte) 36, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0475\u0457\u0477\u047d\u047c\u046e\u0491\u045e\u0496\u0482\u0462\u049d\u0475\u0464\u0497\u0498\u0469\u0479\u0474\u0477\u047a\u04ad\u0474\u0475",
                                (byte) 36, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u0108\u012f\u0140\u0100\u011f\u0124\u0126\u0102\u0146\u0114\u0107\u0114\u0117\u0143\u011a\u013c\u013a\u012b\u0146\u012e\u0147\u014d\u0142\u0113\u0142\u0115\u0114\u015c\u0136\u0117\u013a\u013e",
                                (byte) 36, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u011b\u011a\u0115\u013a\u0135\u013c\u0132\u013e\u0149\u0136\u0144\u010f",
                                (byte) 36, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure escapes unchecked, which makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through undeclared.
        // Returning RuntimeException lets callers write throw rethrow(...).
        throw (T) thrown;
    }

        // Bootstrap that binds a call site to the string decryptor.
        private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
            try {
                // Looks up a static method of this class from encoded name and descriptor data,
                // adapts it to the requested type with asType, and wraps it in a MutableCallSite.
                return new MutableCallSite(caller.findStatic(VelocityPlatform.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u03dd\u03ff\u0401\u03e1\u0405\u0424\u041c\u0432\u041e\u03ed\u042b\u0421\u042f\u0429\u03f2\u0417\u0439\u0438\u0430\u0436\u0430\u0405", (byte) 0, 68), VelocityPlatform.class.getClassLoader())).asType(type));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0451\u0452\u044b\u0439\u045d\u043e\u0449\u0457\u045a\u0453\u0462\u045d\u00d6", (byte) 0, 66) + name + StringDecoder7.C("\u03ef", (byte) 0, 67) + type.toString(), e);
            }
        }

        /**
         * Caches one linkage result per slot: slot 0 holds the call site and slot 1 the bootstrap
         * handle. Each slot stores either a value or the LinkageError, so a failure is remembered.
         */
        private static final class CallSiteLinker
        {
            static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
            final Object value;
            final LinkageError error;

            CallSiteLinker(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            static CallSiteLinker keep(int id, Object value, LinkageError error) {
                // compareAndSet lets only the first writer win; racing threads all return the
                // stored winner.
                cells.compareAndSet(id, null, new CallSiteLinker(value, error));
                return cells.get(id);
            }

            Object get() {
                if (this.error != null) {
                    // A stored failure is rethrown on every later use, not retried.
                    throw this.error;
                }
                return this.value;
            }

            static Object site(MethodHandle bootstrap, Object... args) {
                try {
                    // Calls the bootstrap with (lookup, name, type). The result must be a CallSite
                    // whose target type equals args[2]. Errors propagate as is; other throwables
                    // become BootstrapMethodError.
                    Object site = bootstrap.invokeWithArguments(args);
                    if (!(site instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    if (!((CallSite) site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw new BootstrapMethodError(e);
                }
            }
            static Object constant(MethodHandle bootstrap, Object... args) {
                try {
                    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw new BootstrapMethodError(e);
                }
            }

            static LinkageError failure(ReflectiveOperationException e) {
                // Turns reflective exceptions into the matching LinkageError:
                // IllegalAccessException becomes IllegalAccessError, and so on, defaulting to
                // IncompatibleClassChangeError, with the cause kept.
                if (e.getCause() instanceof LinkageError) {
                    return (LinkageError) e.getCause();
                }
                LinkageError o = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) o = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) o = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) o = new NoSuchFieldError(e.getMessage());
                o.initCause(e.getCause() == null ? e : e.getCause());
                return o;
            }

            @SuppressWarnings("unchecked")
            static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
                throw (T) e;
            }
        }

    private static MethodType bootstrapType() {
        Class<?>[] bmaTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the signature of c: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, bmaTypes);
    }
    private static MethodHandle bootstrapHandle() {
        // Resolves the handle to c once and keeps it, or the failure, in cell 1.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(VelocityPlatform.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType siteType() {
        Class<?>[] mainTypes = new Class<?>[]{int.class, long.class};
        // The (int, long) returning String shape that invokeSite calls.
        return MethodType.methodType(String.class, mainTypes);
    }

    private static String invokeSite(int id, long s) {
        // On the first call, links the site through c under a fixed name and keeps it, or its
        // error, in cell 0.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e2) {
                linked = CallSiteLinker.keep(0, null, e2);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, which id, s and the cast
            // provide. Any throwable is rethrown unchecked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, s);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }
}
