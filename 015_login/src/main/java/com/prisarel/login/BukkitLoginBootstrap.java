/*
 * Adapts a BukkitLoader plugin to the PlatformPlugin and LoaderBootstrap contracts, handing
 * lifecycle work to a PlatformCore created in the constructor. Bukkit-side queries (data folder,
 * name, version, logger, enabled state, console output) are answered straight from the wrapped
 * plugin, while channel sending and scheduling are fetched from the core and cast to Bukkit types.
 * The class also keeps a static text store: a static initializer computes sizes and keys and fills
 * an array of Base64 payloads. The decodeA to decodeD helpers reach a cached call site that turns
 * an (index, key) pair into a string for toString. Each call-site handle, or its link failure, is
 * stored once per slot in CallSiteLinkage.
 */
package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BukkitLoader;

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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Implements both interfaces on one instance; the three final fields are set once in the
 * constructor and every accessor below reads them.
 */
public class BukkitLoginBootstrap implements PlatformPlugin<BukkitLoader>, LoaderBootstrap {

    /**
     * The loader plugin from which every Bukkit-facing value is read: server, data folder, logger,
     * name and description.
     */
    final BukkitLoader plugin;
    /**
     * Built with this instance and handed out by getPlatform() as the SessionService.
     */
    final LoginPluginImpl bridge;
    /**
     * Receives the lifecycle calls and supplies the channel sender, scheduler, lifecycle handler
     * and platform info used below.
     */
    final PlatformCore core;

    /**
     * Passes a null supplier on to PlatformCore.
     */
    public BukkitLoginBootstrap(BukkitLoader plugin, String oldPath) {
        this(plugin, oldPath, null);
    }

    public BukkitLoginBootstrap(BukkitLoader plugin, String oldPath, Supplier<? extends DelegatingPlugin> authmeSupplier) {
        // plugin and bridge are assigned before the core is built and initialize() runs, so
        // anything the core reaches through this during initialization already sees both fields
        // set; authmeSupplier may be null, as the two-argument constructor passes.
        this.plugin = plugin;
        this.bridge = new LoginPluginImpl(this);
        this.core = new PlatformCore(oldPath, authmeSupplier, this);
        this.core.initialize();
    }

    @Override
    public BukkitLoader getPlugin() {
        return plugin;
    }

    public Server getBukkitServer() {
        return plugin.getServer();
    }

    /**
     * Returns the PlatformCore held in core, not the bridge field.
     */
    @Override
    public PlatformCore getCore() {
        return core;
    }

    @Override
    public SessionService getPlatform() {
        return bridge;
    }

    /**
     * Acts only while the plugin is enabled, and then disables it through the server's plugin
     * manager; nothing here enables it again, so isEnabled() is false after the call.
     */
    @Override
    public void reload() {
        if (isEnabled()) {
            BukkitLoader plugin = getPlugin();
            Server pluginManager = plugin.getServer();
            pluginManager.getPluginManager().disablePlugin(plugin);
        }
    }

    @Override
    public File getDataFolder() {
        return plugin.getDataFolder();
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public Logger getLog() {
        return plugin.getLogger();
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    /**
     * Joins core.name, a text from decodeA, the version and a suffix. The three XOR keys passed
     * here are equal, because each pair comes from the same two reversed literals (see the static
     * initializer).
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(core.name).append(decodeA(maskTop, maskHigh ^ maskWide))
                .append(getVersion());
        String suffix;
        if (core.getPlatformInfo() == null) {
            // With no platform info the suffix comes from decodeB, using index maskLow & maskMid
            // and key keyMixC; otherwise the platform name is placed between texts from decodeD
            // and decodeC.
            suffix = decodeB(maskLow & maskMid, keyMixC);
            "".length();
            if (StringDecoder7.A("\u00c3\u00c4\u00c5", (byte) 18, 65).length()
                    != StringDecoder7.C("\u040b\u040c\u040d", (byte) 18, 67).length()) {
                return null;
            }
        } else {
            suffix = new StringBuilder().append(decodeD(flagBits, keyMixB ^ keyMixE)).append(core.getPlatformInfo().getName())
                    .append(decodeC(shiftA, keyMixA ^ keyMixD)).toString();
        }
        return builder.append(suffix).toString();
    }

    public void load() {
        core.load();
    }

    public void enable() {
        core.enable();
    }

    public void disable() {
        // The core shuts down first, and only then are all scheduler tasks owned by this plugin
        // cancelled, so tasks queued during core shutdown are cancelled as well.
        core.disable();
        BukkitScheduler scheduler = plugin.getServer().getScheduler();
        scheduler.cancelTasks(plugin);
    }

    /**
     * Returns the same object as getChannelRegistrar(), so it throws ClassCastException when the
     * core's sender is not a PluginChannelRegistrar.
     */
    @Override
    public PayloadSender getChannelSender() {
        return getChannelRegistrar();
    }

    /**
     * Each of these four hooks forwards to the core's lifecycle handler only once the core reports
     * it is loaded and does nothing before that; the pairings go by the calls, so saveSettings
     * runs onReload and scanPluginsFolder runs onLoad.
     */
    protected void saveSettings() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onReload();
        }
    }

    protected void scanPluginsFolder() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onLoad();
        }
    }

    protected void enablePlugin() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onEnable();
        }
    }

    protected void disablePlugin() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onDisable();
        }
    }

    /**
     * The runtime element type is LibraryDescriptor. Storing any other PluginDescriptor3 in the array
     * throws ArrayStoreException.
     */
    protected PluginDescriptor3[] createModuleArray() {
        // Its length is moduleCount, fixed in the static initializer, so every array returned has
        // the same length and starts with all elements null.
        return new LibraryDescriptor[moduleCount];
    }

    public PluginChannelRegistrar getChannelRegistrar() {
        // Casts whatever the core returns; a sender of another type fails here with
        // ClassCastException.
        return (PluginChannelRegistrar) core.getChannelSender();
    }

    @Override
    public PlatformScheduler getScheduler() {
        return getTaskScheduler();
    }

    public BukkitTaskScheduler getTaskScheduler() {
        // Same cast pattern as getChannelRegistrar, applied to the core's scheduler.
        return (BukkitTaskScheduler) core.getScheduler();
    }

    /**
     * Ignores id and returns null for every input.
     */
    @Override
    public Object getEntry(int id) {
        return null;
    }

    @Override
    public void sendInfo(String s) {
        // When the server gives no console sender, the text is passed through Strings.decode and
        // printed to standard output; otherwise the raw string goes to the console unchanged.
        ConsoleCommandSender console = plugin.getServer().getConsoleSender();
        if (console == null) {
            System.out.println(Strings.decode(s));
            "".length();
            if (StringDecoder7.B("\u0175\u0176", (byte) 107, 66).length()
                    < ((0x4a ^ 0x59) & ~(0x59 ^ 0x4a))) {
                return;
            }
        } else {
            console.sendMessage(s);
        }
    }

    /**
     * encryptedTexts holds the Base64 payloads by slot, and decodedCache holds each slot's string
     * once computed; they are sized by limitB and textCount in the static initializer.
     */
    static String[] encryptedTexts;
    static String[] decodedCache;
    /**
     * These scalars are derived once in the static initializer from constants and bit-reversed
     * literals, and serve as index and key arguments for the decode helpers or as array sizes.
     */
    static long keyMixA;
    static int flagBits;
    static long keyMixB;
    static int maskLow;
    static long keyMixC;
    static long keyMixD;
    static long keyMixE;
    static long maskHigh;
    static long maskWide;
    static int maskMid;
    static int maskTop;
    static int moduleCount;
    /**
     * Sixteen ints filled by initConstants(); every derived field, array size and loop bound below
     * reads it, so it must be filled first.
     */
    static int[] constants;
    static int shiftA;
    static int textCount;
    static int limitB;
    /**
     * Set in loadEncryptedTexts and XORed there with a fixed mask to form the key seed.
     */
    static long cipherSeed;

    private static String decodeA(int index, long key) {
        // Uses slot 0. On first use it links a call site by running the bootstrap method with this
        // class's lookup, a name and the (int, long) -> String type, and stores either the site or
        // the LinkageError. Later calls reuse that entry, so a failed link throws the same error
        // every time. invokeExact needs the exact (int, long) -> String signature, and any
        // Throwable leaves unwrapped through pass().
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1463497966", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves _1510090310 once and caches the handle in slot 1; failure() turns a
        // ReflectiveOperationException into a matching LinkageError, which get() then throws on
        // this and every later call.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BukkitLoginBootstrap.class, "_1510090310", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Must match the declared signature of _1510090310, or findStatic fails.
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // The type every decode call site must have: site() compares the target's type to it, and
        // invokeExact in the decode helpers relies on it.
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap method resolved by name in bootstrapHandle()
    static Object _1510090310(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a name and descriptor held in encoded form,
            // adapts it with asType to the requested type and wraps it in a MutableCallSite; the
            // name passed in by the caller is used only in the error message.
            return new MutableCallSite(lookup.findStatic(BukkitLoginBootstrap.class,
                    StringDecoder7.F("\u0535\u0538\u053c\u053b\u053a\u053f\u053d\u0540\u0544\u0541", (byte) 72, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 66),
                            BukkitLoginBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped in a RuntimeException whose message
            // includes the requested name and type.
            throw new RuntimeException(new StringBuilder()
                    .append(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0853\u0845\u0853\u0863\u085b\u083e\u0858\u0856\u0859\u04e1", (byte) 72, 68))
                    .append(name).append(StringDecoder7.E("\u053e", (byte) 72, 69)).append(type.toString()).toString(), e);
        }
    }

    private static String decodeB(int index, long key) {
        // Same linking pattern as decodeA, using slot 2 and its own name argument.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1424902167", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeC(int index, long key) {
        // Same linking pattern as decodeA, using slot 3.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-835385955", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeD(int index, long key) {
        // Same linking pattern as decodeA, using slot 4.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1672767193", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the given Throwable unchanged; because the cast to T is erased, checked
        // exceptions escape without being declared. It never returns, and the RuntimeException
        // return type lets callers write throw rethrow(x) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Holds one linking outcome, a value or a LinkageError, in one of five shared slots: 1 for the
     * bootstrap handle, and 0, 2, 3 and 4 for the decode call sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins; if two threads link the
            // same slot at once, both return the stored entry, which is not necessarily their own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws a stored LinkageError on every call; otherwise it returns the value, which
            // may be null.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] must be the expected MethodType. A result that is not a CallSite
                // gives ClassCastException and a target of another type gives
                // WrongMethodTypeException; these, like any throwable that is not an Error, reach
                // the caller wrapped in BootstrapMethodError, while Errors pass through unchanged.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
                // result is passed through an identity handle for the class in arguments[2], so a
                // value of the wrong type fails there and is wrapped in BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception, for example a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message whose cause is that exception; types not
            // listed become IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as the outer rethrow method, kept inside this class for
            // the decode helpers.
            throw (T) thrown;
        }
    }

    static void initConstants() {
        // Fills all sixteen slots from constant arithmetic and from lengths of StringDecoder7
        // results.
        constants = new int[16];
        BukkitLoginBootstrap.constants[0] = (0x39 ^ 0x18 ^ (0x81 ^ 0xac)) & (9 ^ 0x1b ^ (0x9b ^ 0x85) ^ -StringDecoder7.A("\u00b3", (byte) 10, 65).length());
        BukkitLoginBootstrap.constants[1] = 60 + 28 - 9 + 132;
        BukkitLoginBootstrap.constants[2] = -StringDecoder7.E("\u04e6", (byte) 10, 69).length();
        BukkitLoginBootstrap.constants[3] = StringDecoder7.B("\u00b3", (byte) 10, 66).length();
        BukkitLoginBootstrap.constants[4] = 0x72 ^ 0x51;
        BukkitLoginBootstrap.constants[5] = ~0x2de1 & 0x40002de1;
        BukkitLoginBootstrap.constants[6] = 0xbb ^ 0x8a ^ (0xed ^ 0xbc);
        BukkitLoginBootstrap.constants[7] = 0x9a ^ 0xa3 ^ (0x32 ^ 0xe);
        BukkitLoginBootstrap.constants[8] = ~0x4489 & 0x204489;
        BukkitLoginBootstrap.constants[9] = 48 + 93 - -4 + 53 + (113 + 81 - 154 + 120) - (101 + 10 - 19 + 50) + (0xa0 ^ 0xbb);
        BukkitLoginBootstrap.constants[10] = ~0x252c & 0x352c;
        BukkitLoginBootstrap.constants[11] = 0x7a ^ 0x70;
        BukkitLoginBootstrap.constants[12] = 52 + 63 - -21 + 15 ^ 30 + 141 - 166 + 154;
        BukkitLoginBootstrap.constants[13] = 0xb2 ^ 0x98 ^ (0x3d ^ 0x2f);
        BukkitLoginBootstrap.constants[14] = StringDecoder7.D("\u03f3\u03f4", (byte) 10, 68).length();
        BukkitLoginBootstrap.constants[15] = StringDecoder7.B("\u00b3\u00b4\u00b5", (byte) 10, 66).length();
    }

    static {
        // initConstants must run first because every line below reads constants.
        initConstants();
        // Each expression combines two shifts of one constant; where the left shift is by -n, as
        // for maskTop, shiftA and limitB, the result is a rotate right by n, since Java uses only
        // the low five bits of an int shift count.
        BukkitLoginBootstrap.moduleCount = (BukkitLoginBootstrap.constants[0] >>> BukkitLoginBootstrap.constants[1] | BukkitLoginBootstrap.constants[0] << (BukkitLoginBootstrap.constants[1] ^ BukkitLoginBootstrap.constants[2]) + BukkitLoginBootstrap.constants[3]) & BukkitLoginBootstrap.constants[2];
        BukkitLoginBootstrap.maskTop = (BukkitLoginBootstrap.constants[0] >>> BukkitLoginBootstrap.constants[4] | BukkitLoginBootstrap.constants[0] << -BukkitLoginBootstrap.constants[4]) & BukkitLoginBootstrap.constants[2];
        // Long.reverse flips the bit order of each literal; maskHigh, keyMixB and keyMixA come
        // from the same literal, as do maskWide, keyMixE and keyMixD.
        BukkitLoginBootstrap.maskHigh = Long.reverse(-584991959171011643L);
        BukkitLoginBootstrap.maskWide = Long.reverse(-5332261958806667264L);
        BukkitLoginBootstrap.maskLow = Integer.reverse(-2147483648);
        BukkitLoginBootstrap.maskMid = (BukkitLoginBootstrap.constants[2] >>> BukkitLoginBootstrap.constants[3] | BukkitLoginBootstrap.constants[2] << (BukkitLoginBootstrap.constants[3] ^ BukkitLoginBootstrap.constants[2]) + BukkitLoginBootstrap.constants[3]) & BukkitLoginBootstrap.constants[2];
        BukkitLoginBootstrap.keyMixC = Long.reverse(4747269999635655621L);
        // Integer.reverse flips the bit order of constants[5].
        BukkitLoginBootstrap.flagBits = Integer.reverse(BukkitLoginBootstrap.constants[5]);
        BukkitLoginBootstrap.keyMixB = Long.reverse(-584991959171011643L);
        BukkitLoginBootstrap.keyMixE = Long.reverse(-5332261958806667264L);
        BukkitLoginBootstrap.shiftA = BukkitLoginBootstrap.constants[6] >>> BukkitLoginBootstrap.constants[7] | BukkitLoginBootstrap.constants[6] << -BukkitLoginBootstrap.constants[7];
        BukkitLoginBootstrap.keyMixA = Long.reverse(-584991959171011643L);
        BukkitLoginBootstrap.keyMixD = Long.reverse(-5332261958806667264L);
        BukkitLoginBootstrap.textCount = BukkitLoginBootstrap.constants[8] >>> BukkitLoginBootstrap.constants[9] | BukkitLoginBootstrap.constants[8] << (BukkitLoginBootstrap.constants[9] ^ BukkitLoginBootstrap.constants[2]) + BukkitLoginBootstrap.constants[3];
        BukkitLoginBootstrap.limitB = (BukkitLoginBootstrap.constants[10] >>> BukkitLoginBootstrap.constants[11] | BukkitLoginBootstrap.constants[10] << -BukkitLoginBootstrap.constants[11]) & BukkitLoginBootstrap.constants[2];
        // Both arrays are allocated before loadEncryptedTexts runs because it stores into
        // encryptedTexts; decodedCache starts all null, meaning no slot has been computed.
        decodedCache = new String[textCount];
        encryptedTexts = new String[limitB];
        loadEncryptedTexts();
    }

    // Fills encryptedTexts with the Base64 payloads that _1364263584 decrypts on demand
    static void loadEncryptedTexts() {
        try {
            // The seed is cipherSeed XOR a fixed mask, the same mask _1364263584 applies, so both
            // build equal key bytes when that method's key XOR 0x6d equals cipherSeed.
            BukkitLoginBootstrap.cipherSeed = -6640728377268533265L;
            long seed = cipherSeed ^ 0x62dc0b6eb86e2f24L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0559\u055b\u056a\u0547\u055c\u055c\u055e\u054b\u056d\u0569\u0562\u0573\u0556\u0572\u0584\u0588\u0589\u058f\u0595\u058f", (byte) 89, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0175\u0177\u0186", (byte) 89, 66));
            // The key array and the IV both have length constants[12]. Byte 0 is the seed shifted
            // right by constants[13]; each later byte i takes the seed shifted left by i *
            // constants[12] and then right by constants[13], keeping the top bits that remain.
            byte[] keyBytes = new byte[BukkitLoginBootstrap.constants[12]];
            keyBytes[BukkitLoginBootstrap.constants[0]] = (byte) (int) (seed >>> BukkitLoginBootstrap.constants[13]);
            int i = BukkitLoginBootstrap.constants[3];
            while (i < BukkitLoginBootstrap.constants[12]) {
                keyBytes[i] = (byte) (int) (seed << i * BukkitLoginBootstrap.constants[12] >>> BukkitLoginBootstrap.constants[13]);
                i++;
                "".length();
                if (((163 + 140 - 232 + 125 ^ 52 + 23 - -26 + 93) & (0xfa ^ 0x83 ^ 30 + 113 - 69 + 53 ^ -StringDecoder7.A("\u0151", (byte) 89, 65).length()))
                        >= StringDecoder7.C("\u04e0", (byte) 89, 67).length()) {
                    return;
                }
            }
            // Uses mode constants[14], a DESKeySpec over these bytes and an all-zero IV, since a
            // new byte array is zero-filled.
            cipher.init(BukkitLoginBootstrap.constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[BukkitLoginBootstrap.constants[12]]));
            // index runs from constants[0] up to constants[3], exclusive; each case writes fixed
            // payload strings into slots chosen by constants entries, and a later case that writes
            // the same slot replaces the earlier value.
            int count = BukkitLoginBootstrap.constants[3];
            int index = BukkitLoginBootstrap.constants[0];
            while (index < count) {
                switch (index) {
                    case 0: {
                        encryptedTexts[BukkitLoginBootstrap.constants[0]] = StringDecoder7.A("\u01ab\u0162\u0179\u01a7\u0164\u0183\u01ad\u017c\u01ad\u018a\u0194\u0179", (byte) 89, 65);
                        encryptedTexts[BukkitLoginBootstrap.constants[3]] = StringDecoder7.C("\u050d\u053b\u0519\u0528\u0538\u04fb\u0508\u053c\u0519\u04fa\u050f\u0508", (byte) 89, 67);
                        encryptedTexts[BukkitLoginBootstrap.constants[14]] = StringDecoder7.D("\u0514\u04f4\u0510\u0505\u051c\u0516\u052e\u0508\u04f3\u0518\u0500\u04fd\u0534\u0539\u0517\u0507\u054a\u0516\u0518\u0535\u0509\u0516\u0513\u0514", (byte) 89, 68);
                        encryptedTexts[BukkitLoginBootstrap.constants[15]] = StringDecoder7.A("\u01a6\u0199\u01a3\u015f\u0185\u016b\u01a6\u0170\u0185\u01a2\u0173\u0179", (byte) 89, 65);
                        "".length();
                        if (StringDecoder7.B("\u0151\u0152", (byte) 89, 66).length()
                                != StringDecoder7.D("\u04e0\u04e1", (byte) 89, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedTexts[BukkitLoginBootstrap.constants[0]] = StringDecoder7.B("\u0189\u0198\u0183\u019f\u018f\u0178\u0185\u0163\u01b0\u0184\u017c\u0179", (byte) 89, 66);
                        encryptedTexts[BukkitLoginBootstrap.constants[3]] = StringDecoder7.D("\u0523\u0508\u0508\u050c\u04fc\u053c\u0519\u052e\u0530\u050c\u0539\u0508", (byte) 89, 68);
                        encryptedTexts[BukkitLoginBootstrap.constants[14]] = StringDecoder7.C("\u0514\u04f4\u0510\u0505\u051c\u0516\u052e\u0508\u04f3\u0518\u04fe\u0517\u0501\u0536\u0514\u0524\u0528\u0538\u0508\u0514\u0536\u054c\u0513\u0514", (byte) 89, 67);
                        encryptedTexts[BukkitLoginBootstrap.constants[15]] = StringDecoder7.F("\u0584\u0582\u057d\u0590\u054d\u0592\u054a\u0562\u0580\u0575\u056c\u055d", (byte) 89, 70);
                        "".length();
                        if (StringDecoder7.B("\u0151\u0152\u0153", (byte) 89, 66).length()
                                < StringDecoder7.C("\u04e0", (byte) 89, 67).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedTexts[BukkitLoginBootstrap.constants[0]] = StringDecoder7.C("\u04f2\u04f3\u04f1\u0509\u04f7\u04f4\u052e\u050b\u04fe\u04fd\u0541\u051e\u053e\u0521\u0505\u0525\u0542\u0519\u0525\u054b\u050d\u0526\u0513\u0514", (byte) 89, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedTexts[BukkitLoginBootstrap.constants[0]] = StringDecoder7.C("\u052c\u0504\u0512\u04ee\u050a\u052e\u0533\u051a\u0536\u050c\u04fe\u0502\u0531\u0501\u051f\u04fe\u0515\u0532\u0503\u0528\u051b\u0526\u0513\u0514", (byte) 89, 67);
                        break;
                    default:
                        break;
                }
                index++;
                "".length();
                if (StringDecoder7.A("\u0151\u0152\u0153", (byte) 89, 65).length()
                        != StringDecoder7.D("\u04e0\u04e1\u04e2", (byte) 89, 68).length()) {
                    return;
                }
            }
            "".length();
            if (-(0xce ^ 0xbc ^ (0x7f ^ 8)) >= 0) {
                return;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow, so class initialization fails
            // with it.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the text stored at the given index
    private static String _1364263584(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index builds a cipher and decodes; later calls return the
        // cached string, whatever key they pass.
        long seed = key ^ 0x6dL ^ 0x62dc0b6eb86e2f24L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("\u00df\u00e1\u00f0\u00cd\u00e2\u00e2\u00e4\u00d1\u00f3\u00ef\u00e8\u00f9\u00dc\u00f8\u010a\u010e\u010f\u0115\u011b\u0115", (byte) 14, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00df\u00e1\u00f0", (byte) 14, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0461\u0453\u0461\u0471\u0469\u044c\u0466\u0464\u0467", (byte) 14, 65));
            }
            "".length();
            if (StringDecoder7.D("\u03ff\u0400", (byte) 14, 68).length() >= (0x3f ^ 0x3b)) {
                return null;
            }
            byte[] keyBytes = new byte[BukkitLoginBootstrap.constants[12]];
            keyBytes[BukkitLoginBootstrap.constants[0]] = (byte) (int) (seed >>> BukkitLoginBootstrap.constants[13]);
            int i = BukkitLoginBootstrap.constants[3];
            while (i < BukkitLoginBootstrap.constants[12]) {
                keyBytes[i] = (byte) (int) (seed << i * BukkitLoginBootstrap.constants[12] >>> BukkitLoginBootstrap.constants[13]);
                i++;
                "".length();
                if (((0xd6 ^ 0xbf ^ (0x1f ^ 0x21)) & (0x71 ^ 0x10 ^ (0x30 ^ 6) ^ -StringDecoder7.E("\u04ea", (byte) 14, 69).length())) != 0) {
                    return null;
                }
            }
            cipher.init(BukkitLoginBootstrap.constants[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[BukkitLoginBootstrap.constants[12]]));
            // index must be below the length of both arrays, and encryptedTexts[index] must be
            // non-null, valid Base64, or decoding throws; the doFinal bytes are read as UTF-8 and
            // cached, so this work happens once per index.
            BukkitLoginBootstrap.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }
}
