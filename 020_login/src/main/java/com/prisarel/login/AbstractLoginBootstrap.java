/*
 * Adapts a Velocity plugin loader to the plugin interfaces and hands most lifecycle work to a
 * CallSiteResolver core, keeping only a loaded flag itself. Lifecycle hooks reach the core's
 * session only while core.isPending() is true. getOption builds a report of backend server
 * addresses, or returns the proxy's bound port. Its separator and label strings come from a small
 * encrypted table, fetched through lazily linked MutableCallSites that target the static method a.
 * The static block must size both string tables before initEncryptedStrings fills them.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginBootstrap
        implements LoaderBootstrap,
        DelegatingPlugin,
        PluginHooks {
    /**
     * Set in the static block to 1, so addressKindLabel fetches string table entry 1.
     */
    private static int SEPARATOR_SITE_A;
    /**
     * Set to 0 in the static block; a zero kind makes getOption print the literal address.
     */
    private static int ADDRESS_KIND_PRIVATE;
    private static int UNRESOLVED_KIND;
    /**
     * The static block rotates 16777216 right by 120 mod 32 = 24 bits, giving 1, so a null host
     * name is printed as a label.
     */
    private static int NULL_HOST_KIND;
    private static int ADDRESS_KIND_PUBLIC;
    private static int UNKNOWN_HOST_FLAG;
    /**
     * Per-index cache filled by a(); a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int PORT_MASK_B;
    private static int PORT_MASK_A;
    private static int ADDRESS_MASK_B;
    private static int ADDRESS_MASK_A;
    private static long SITE_KEY_A;
    private static long SITE_KEY_C;
    private static int ENCRYPTED_TABLE_SIZE;
    private static int STRING_TABLE_SIZE;
    /**
     * Base64 ciphertexts for a(); three slots, written once by initEncryptedStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    private static long SITE_KEY_B;
    private static long cipherKeySeed;
    /**
     * reverse(0) is 0, so reload() sets loaded to false.
     */
    private static int unloadMarker = Integer.reverse(0);
    private static int disableMarker = Integer.reverse(0);
    /**
     * Reversing MIN_VALUE gives 1, so load() sets loaded to true.
     */
    private static int loadMarker = Integer.reverse(Integer.MIN_VALUE);
    private final PluginLogger logger;
    private final VelocityLoader loader;
    /**
     * Receives this instance in the constructor and owns startup, shutdown, sessions and service
     * lookup.
     */
    final CallSiteResolver core;
    private boolean loaded;
    private final ProxyBridge helper;

    protected abstract FileNameProvider[] getModules();

    public void enable() {
        // Connecting is left wholly to the core; the loaded flag is not changed here.
        this.core.connect();
    }

    public ChannelRegistrationHandler getPluginConfig() {
        // The cast throws ClassCastException if the core's service is of another type.
        return (ChannelRegistrationHandler)this.core.getService();
    }

    protected void onShutdown() {
        // The session is used only while the core reports pending, so no session is touched before
        // startPlugin or after shutdown.
        if (this.core.isPending()) {
            this.core.getSession().onShutdown();
        }
    }

    public VelocityLoader getVelocityLoader() {
        return this.loader;
    }

    @Override
    public PluginLogger getCommandMap() {
        return this.logger;
    }

    public ProxyServer getProxyServer() {
        return this.loader.getServer();
    }

    @Override
    public TaskScheduler setEnabled(boolean enabled) {
        // The flag is passed through to the core's handler choice; see resolveCore.
        return this.resolveCore(enabled);
    }

    @Override
    public String getVersionName() {
        return this.core.versionName;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public CallSiteResolver getDelegate() {
        return this.core;
    }

    @Override
    public File getFile() {
        return this.loader.getDataDirectory();
    }

    protected void onPreEnable() {
        if (this.core.isPending()) {
            this.core.getSession().onPreEnable();
        }
    }

    @Override
    public String getPrefix() {
        return this.loader.getVersion();
    }

    @Override
    public void reload() {
        // Only clears the flag; the core is not restarted or stopped here.
        this.loaded = unloadMarker != 0;
    }

    public void load() {
        // The flag is set before the core starts, so isEnabled already reports true while
        // startPlugin runs.
        this.loaded = loadMarker != 0;
        this.core.startPlugin();
    }

    @Override
    public PacketCodec getServer() {
        // Returns the same object as getPluginConfig, seen through the PacketCodec type.
        return this.getPluginConfig();
    }

    protected void onPostEnable() {
        if (this.core.isPending()) {
            this.core.getSession().onPostEnable();
        }
    }

    public void disable() {
        // Shutdown runs first, so the flag still reads true until the core has stopped.
        this.core.shutdown();
        this.loaded = disableMarker != 0;
    }

    @Override
    public AccountService getSettings() {
        // The ProxyBridge built in the constructor and bound to this instance.
        return this.helper;
    }

    @Override
    public boolean isEnabled() {
        // Tracks only load, reload and disable; enable() never changes it.
        return this.loaded;
    }

    @Override
    public Object getPlugin() {
        return this.getVelocityLoader();
    }

    protected void onDisable() {
        if (this.core.isPending()) {
            this.core.getSession().onDisable();
        }
    }

    @Override
    public Object getOption(int option) {
        // Option 0 gives a text list of backend servers, option 1 the proxy's bound port; every
        // other option, and an empty or null server list, gives null.
        switch (option) {
            case 0: {
                Collection servers = this.getProxyServer().getAllServers();
                if (servers != null && !servers.isEmpty()) {
                    StringBuilder builder = new StringBuilder();

                    // Each entry is written as host, port separator, port, with the address
                    // separator between entries, e.g. two servers give host1 sep port1 sep2 host2
                    // sep port2.
                    for (RegisteredServer server : (Collection<RegisteredServer>) servers) {
                        InetSocketAddress address = server.getServerInfo().getAddress();
                        boolean unresolved = address.isUnresolved();
                        int kind;
                        String hostAddress;
                        if (!unresolved) {
                            InetAddress serverAddress = address.getAddress();
                            // Only an address outside loopback, any-local and the three
                            // IpNetworkMatcher ranges reaches the zero kind, whose literal address
                            // is printed.
                            if (!serverAddress.isLoopbackAddress() && !serverAddress.isAnyLocalAddress() && !IpNetworkMatcher.ANY_IPV4.contains(serverAddress) && !IpNetworkMatcher.ANY_IPV6.contains(serverAddress) && !IpNetworkMatcher.PRIVATE_NETWORK.contains(serverAddress)) {
                                kind = ADDRESS_KIND_PRIVATE;
                            } else {
                                // The static block rotates 524288 right by 115 mod 32 = 19 bits,
                                // giving 1, so loopback, wildcard and IpNetworkMatcher addresses
                                // are replaced by a label.
                                kind = ADDRESS_KIND_PUBLIC;
                            }

                            hostAddress = serverAddress.getHostAddress();
                        } else {
                            // An unresolved address gets a blocking DNS lookup on the calling
                            // thread. If it resolves, the resolved address gets the same range
                            // check as above.
                            kind = UNRESOLVED_KIND;
                            hostAddress = address.getHostName();
                            // With no host name there is nothing to look up, so the entry gets a
                            // label.
                            if (hostAddress == null) {
                                kind = NULL_HOST_KIND;
                            } else {
                                try {
                                    InetAddress resolvedAddress = InetAddress.getByName(hostAddress);
                                    // The numeric form replaces the host name, so a resolved
                                    // public host prints as its IP address.
                                    hostAddress = resolvedAddress.getHostAddress();
                                    if (resolvedAddress.isLoopbackAddress() || resolvedAddress.isAnyLocalAddress() || IpNetworkMatcher.ANY_IPV4.contains(resolvedAddress) || IpNetworkMatcher.ANY_IPV6.contains(resolvedAddress) || IpNetworkMatcher.PRIVATE_NETWORK.contains(resolvedAddress)) {
                                        // A host that resolves into a local or private range is
                                        // hidden by the label, as a resolved address would be.
                                        kind = ADDRESS_KIND_PUBLIC;
                                    }
                                } catch (UnknownHostException ex) {
                                    // A name that cannot be resolved is hidden behind the label,
                                    // and the loop goes on.
                                    kind = UNKNOWN_HOST_FLAG;
                                }
                            }
                        }

                        // Nothing precedes the first entry; every later entry is preceded by the
                        // separator.
                        if (builder.length() > 0) {
                            // ADDRESS_MASK_A is 0, so the mask is 0 and string table entry 0 is
                            // fetched.
                            builder.append(addressSeparator(ADDRESS_MASK_A & ADDRESS_MASK_B, SITE_KEY_A));
                        }

                        // A nonzero kind hides the host; only the zero kind shows the address or
                        // resolved IP.
                        if (kind != 0) {
                            builder.append(addressKindLabel(SEPARATOR_SITE_A, SITE_KEY_B));
                        } else {
                            builder.append(hostAddress);
                        }

                        // PORT_MASK_A is reverse(0x40000000) = 2, and ANDing with -1 keeps 2, so
                        // entry 2 is fetched.
                        builder.append(portSeparator(PORT_MASK_A & PORT_MASK_B, SITE_KEY_C));
                        // The port is printed even when the host is hidden behind a label.
                        builder.append(address.getPort());
                    }

                    return builder.toString();
                }
                break;
            }
            case 1:
                return this.getProxyServer().getBoundAddress().getPort();
            default:
                break;
        }

        return null;
    }

    // Decrypts and caches one string table entry; resolved by its name "a" from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte mask = 43;
        // The seed is XORed with 43 and a fixed constant; the three SITE_KEY fields are equal, so
        // every index is decrypted with the same key.
        long xorValue = seed ^ (long)mask ^ 0xa12415340bafd3bbL;
        // Decryption runs once per index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (51 + 18),
                        (byte) (34 + 49), (byte) (26 + 21), (byte) (7 + 60), 66, (byte) (15 + 52), (byte) (27 + 20),
                        (byte) (48 + 32), (byte) (49 + 26), (byte) (14 + 53), (byte) (22 + 61), (byte) (20 + 33),
                        (byte) (16 + 64), (byte) (6 + 91), (byte) (16 + 84), 100, (byte) (17 + 88), (byte) (92 + 18),
                        (byte) (92 + 11)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (11 + 58), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Lookup failures for the cipher or key factory become an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u048d\u049f\u0494\u04a7\u04a0\u04a2\u04a8\u04ba\u04a9\u0487\u04b1\u04ab\u0499\u049f",
                        (byte) 45, 66));
            }

            byte[] keyBytes = new byte[8];
            // The key is the 64-bit value in big-endian order, e.g. 0x0102030405060708 gives bytes
            // 01 through 08.
            keyBytes[0] = (byte)((int)(xorValue >>> 56));

            for(int i = 1; i < 8; ++i) {
                // Shifting left by 8*i and then right by 56 isolates byte i, counted from the most
                // significant end.
                keyBytes[i] = (byte)((int)(xorValue << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec reads the
            // eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then decryption, then UTF-8 decoding; a wrong key or
            // damaged entry throws BadPaddingException or IllegalBlockSizeException to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            // Fixed seed from which the key bytes below are taken, in the same way as in a().
            cipherKeySeed = 5986795652999606339L;
            long xorValue = cipherKeySeed ^ 0xa12415340bafd3bbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (8 + 61),
                    (byte) (18 + 65), (byte) (29 + 18), (byte) (2 + 65), 66, (byte) (10 + 57), (byte) (26 + 21),
                    (byte) (44 + 36), (byte) (21 + 54), (byte) (18 + 49), (byte) (2 + 81), (byte) (22 + 31),
                    (byte) (54 + 26), 97, (byte) (5 + 95), (byte) (66 + 34), (byte) (56 + 49), (byte) (39 + 71),
                    (byte) (76 + 27)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(xorValue >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(xorValue << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With a count of 1, the loop runs once with i = 0, filling entries 0 to 2 through the
            // case 0 branch.
            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u054c\u0527\u0525\u052d\u054e\u053d\u0525\u0545\u0528\u0553\u0532\u051f",
                                (byte) 27, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u00ed\u0130\u012a\u012a\u0104\u0132\u00ee\u00ff\u011f\u0124\u0104\u00fd",
                                (byte) 27, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u051c\u0544\u052e\u053e\u0555\u0528\u0556\u0534\u0557\u0525\u0554\u051f",
                                (byte) 27, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0543\u0544\u0551\u050f\u054d\u0507\u0524\u0538\u0545\u0541\u0532\u051f",
                                (byte) 27, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u054e\u0520\u052b\u0552\u050c\u053f\u053e\u0558\u0514\u0550\u0536\u055c\u052d\u051c\u0534\u051d\u0537\u052e\u055b\u051d\u051b\u052d\u052a\u052b",
                                (byte) 27, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0538\u0503\u0549\u0542\u051f\u0511\u0511\u0542\u0544\u0543\u0511\u051f",
                                (byte) 27, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0545\u0552\u050f\u0513\u0520\u054c\u0511\u0546\u0524\u0526\u0539\u0527\u0514\u0549\u053a\u0560\u0519\u051d\u0532\u052d\u0552\u0553\u052a\u052b",
                                (byte) 27, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u051b\u053a\u051d\u054d\u0546\u054b\u0541\u0516\u0541\u0523\u0556\u051a\u0533\u0529\u053a\u0527\u0530\u0561\u055f\u051d\u0544\u0563\u052a\u052b",
                                (byte) 27, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged but unchecked; escaping the static block, it surfaces
            // as an initialization error of the class.
            throw sneakyThrow(thrown);
        }
    }

    public VelocityTaskScheduler resolveCore(boolean flag) {
        // The core picks the handler from the flag; the cast fails with ClassCastException if it
        // returns another type.
        return (VelocityTaskScheduler)this.core.selectHandler(flag);
    }

    // Call site bootstrap; resolved by its name "c" in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is the static method a, adapted with asType to the requested type, so
            // callers invoke it with exactly (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(AbstractLoginBootstrap.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe",
                    (byte) 83, 67), AbstractLoginBootstrap.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // The name argument is used only in this failure message; it does not change which
            // method is linked.
            throw new RuntimeException(StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08c3\u08d5\u08ca\u08dd\u08d6\u08d8\u08de\u08f0\u08df\u08bd\u08e7\u08e1\u08cf\u08d5\u0568",
                    (byte) 83, 70) + name + StringDecoder7.D("\u04e8", (byte) 83, 68)
                    + type.toString(), ex);
        }
    }

    public AbstractLoginBootstrap(VelocityLoader loader, String prefix, ResourceVerifier verifier) {
        this.loader = loader;
        // The helper and core receive this before the logger field is set, so any use of the
        // logger during their construction would see null.
        this.helper = new ProxyBridge(this);
        // The core is given the prefix, the loader's version and the verifier, together with this
        // bootstrap.
        this.core = new CallSiteResolver(prefix, loader.getVersion(), verifier, this);
        this.logger = new LoggerAdapter(loader.getLogger());
    }

    static {
        // Each expression of the form x >>> n | x << -n rotates x right by n mod 32 bits.
        ADDRESS_KIND_PUBLIC = 524288 >>> 115 | 524288 << -115;
        ADDRESS_KIND_PRIVATE = 0 >>> 244 | 0 << ~244 + 1;
        UNRESOLVED_KIND = (0 >>> 50 | 0 << ~50 + 1) & ~0;
        NULL_HOST_KIND = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        UNKNOWN_HOST_FLAG = Integer.reverse(Integer.MIN_VALUE);
        ADDRESS_MASK_A = Integer.reverse(0);
        ADDRESS_MASK_B = (-1 >>> 109 | -1 << ~109 + 1) & ~0;
        SITE_KEY_A = Long.reverse(1589533116898912458L);
        SEPARATOR_SITE_A = 32768 >>> 15 | 32768 << ~15 + 1;
        SITE_KEY_B = Long.reverse(1589533116898912458L);
        PORT_MASK_A = Integer.reverse(1073741824);
        PORT_MASK_B = Integer.reverse(-1);
        SITE_KEY_C = Long.reverse(1589533116898912458L);
        // 6144 rotated right by 107 mod 32 = 11 bits gives 3 slots, enough for indices 0, 1 and 2.
        STRING_TABLE_SIZE = 6144 >>> 107 | 6144 << ~107 + 1;
        // Reversing 0xC0000000 gives 3, matching the decrypted table size.
        ENCRYPTED_TABLE_SIZE = Integer.reverse(-1073741824);
        decryptedStrings = new String[STRING_TABLE_SIZE];
        encryptedStrings = new String[ENCRYPTED_TABLE_SIZE];
        // Must run after both arrays exist; initEncryptedStrings writes into encryptedStrings.
        initEncryptedStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it; the
        // declared return value is never produced.
        throw (T) thrown;
    }

    private static String addressSeparator(int mask, long key) {
        // Slot 0 holds this site; a cached failure is rethrown by get() on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string is passed to the bootstrap but used by c only in its error
                // message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target's type to match (int, long)String exactly;
            // Linkage.site has already checked this.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            // Any failure from a() is rethrown unchanged, including its checked crypto exceptions.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to c, shared by all three call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractLoginBootstrap.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and cached,
                // so each later call throws the same error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        // Matches a(int, long) returning String, and is the type each call site must have.
        return MethodType.methodType(String.class, parameters);
    }

    private static String addressKindLabel(int mask, long key) {
        // Slot 2, the site for the host label.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portSeparator(int mask, long key) {
        // Slot 3, the site for the port separator.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and their bootstrap handle, cached once per slot.
    private static final class Linkage {
        /**
         * Four slots: 0, 2 and 3 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept; a thread that loses the race gets the
            // winner's entry back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the type the site
                // must have.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected, so
                // invokeExact later cannot fail on type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; other throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, without being wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows: access, missing method and
            // missing field failures get their own error type.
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
            // The cause is the original cause if present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as sneakyThrow, used after call site invocations.
            throw (T) thrown;
        }
    }
}
