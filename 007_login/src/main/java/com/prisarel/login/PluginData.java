/*
 * Adapts a Velocity loader to the plugin's core: it holds a LoginBootstrap2 built with this object
 * as its host, passes load, enable and disable calls to it, and exposes the proxy, data directory,
 * logger and command registry through the facade interfaces. Some string constants are kept
 * Base64-encoded and encrypted; a static initializer sizes the string tables, and each string is
 * decrypted with a DES key on first use and cached. Access to those strings goes through mutable
 * call sites that are linked once and stored in an atomic four-slot table. The lookup method
 * builds a report of registered backend server addresses and ports, or returns the proxy's bound
 * port.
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

public abstract class PluginData
        implements LoaderBootstrap,
        PluginFacade, DelegatingHandler {
    /**
     * Core that receives every lifecycle call; it is built in the constructor with this object as
     * its host.
     */
    final LoginBootstrap2 core;
    private final VelocityLoader loader;
    private final PluginLogger logger;
    private static int disableFlag;
    private static int reloadFlag;
    /**
     * The shift distances wrap modulo 32: 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so the
     * value is 1 and load() sets pluginFlag to true.
     */
    private static int loadFlag = (2048 >>> 139 | 2048 << -139) & ~0;
    private static int localAddressMark;
    private static int publicAddressMark;
    private static int unresolvedMark;
    private static int missingHostMark;
    private static int unknownHostMark;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorKey;
    private static int hiddenIndex;
    private static long hiddenKey;
    private static int portIndex;
    private static long portKey;
    private static int decodedCount;
    private static int encodedCount;
    private static long keySeed;
    /**
     * Lazily filled cache of decrypted strings, indexed in step with encodedStrings; a null slot
     * means the string has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private final ListenerRegistry sessionCommands;
    /**
     * Set to true by load() and to false by reload() and disable(), going by the values the static
     * initializer gives the three flags.
     */
    private boolean pluginFlag;

    /**
     * Call-site bootstrap that resolves a static method of this class by name and descriptor and
     * wraps it in a MutableCallSite adapted to the requested type; on failure the requested name
     * and type are added to the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // links to the static string decoder "a"
            return new MutableCallSite(lookup.findStatic(PluginData.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x25, 66), PluginData.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x25, 69) + name + StringDecoder7.C("", (byte) 0x25, 67) + type.toString(), exception);
        }
    }

    /**
     * Runs once from the static initializer, after both string arrays have been allocated; any
     * Throwable, checked or not, is rethrown unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = 8846761640663858298L;
            long key = keySeed ^ 0x32E757C419533EEDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the 64-bit key into 8 bytes, most significant first; byte i is bits (63 -
            // 8i) down to (56 - 8i).
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            // With steps fixed at 1, the loop body runs once, with step 0.
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public PluginChannelRegistry getPlatform() {
        // Casts the core's session object; a session of another type throws ClassCastException
        // here.
        return (PluginChannelRegistry) this.core.getSession();
    }

    public ProxyServer getProxy() {
        return this.loader.getServer();
    }

    public VelocityTaskScheduler createConfig(boolean flag) {
        return (VelocityTaskScheduler) this.core.loadConfig(flag);
    }

    @Override
    public String getName() {
        return this.core.pluginName;
    }

    /**
     * The ListenerRegistry and the core are both handed this before the constructor ends, and the
     * logger is assigned last, so getCommandRegistry still returns null while LoginBootstrap2's
     * constructor runs.
     */
    public PluginData(VelocityLoader velocityLoader, String name, IntegrityChecker integrityChecker) {
        this.loader = velocityLoader;
        this.sessionCommands = new ListenerRegistry(this);
        this.core = new LoginBootstrap2(name, velocityLoader.getVersion(), integrityChecker, this);
        this.logger = new Slf4jLogAdapter(velocityLoader.getLogger());
    }

    protected abstract PluginDescriptor2[] createCommands();

    /**
     * This and the three other core hooks below act only when the core reports an attached target;
     * otherwise the call does nothing.
     */
    protected void shutdownCore() {
        if (this.core.isAttached2()) {
            this.core.getTarget2().reset();
        }
    }

    @Override
    public void reload() {
        // reloadFlag is 0, so this always clears pluginFlag.
        this.pluginFlag = reloadFlag != 0;
    }

    @Override
    public String getPrefix() {
        return this.loader.getVersion();
    }

    public VelocityLoader getLoader() {
        return this.loader;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public boolean isPluginFlag() {
        return this.pluginFlag;
    }

    /**
     * The core is disabled first; pluginFlag is then cleared because disableFlag is 0.
     */
    public void disable() {
        this.core.onDisable();
        this.pluginFlag = disableFlag != 0;
    }

    protected void stopCore() {
        if (this.core.isAttached2()) {
            this.core.getTarget2().disconnect();
        }
    }

    @Override
    public PacketCodec getTranslator() {
        return this.getPlatform();
    }

    protected void reloadCore() {
        if (this.core.isAttached2()) {
            this.core.getTarget2().save();
        }
    }

    protected void startCore() {
        if (this.core.isAttached2()) {
            this.core.getTarget2().unlock();
        }
    }

    /**
     * The flag is set before core.onLoad(), so isPluginFlag already reports true while the core
     * loads.
     */
    public void load() {
        this.pluginFlag = loadFlag != 0;
        this.core.onLoad();
    }

    @Override
    public DelayedExecutor loadConfig(boolean flag) {
        return this.createConfig(flag);
    }

    public void enable() {
        this.core.onEnable();
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased at run time, so checked
     * exceptions pass through unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        disableFlag = Integer.reverse(0);
        reloadFlag = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so local addresses
        // get a non-zero mark and are hidden in lookup.
        localAddressMark = Integer.reverse(Integer.MIN_VALUE);
        publicAddressMark = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        unresolvedMark = (0 >>> 106 | 0 << -106) & ~0;
        // 2^24 >>> 24 is 1 and 2^24 << 8 overflows to 0, so a missing host name also gets mark 1;
        // the unknown-host mark below works out to 1 the same way.
        missingHostMark = 16777216 >>> 120 | 16777216 << -120;
        unknownHostMark = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        separatorIndex = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        separatorMask = -1 >>> 178 | -1 << -178;
        separatorKey = Long.reverse(6358038347906048862L);
        hiddenIndex = Integer.reverse(Integer.MIN_VALUE);
        hiddenKey = Long.reverse(6358038347906048862L);
        // Reversing 2^30 moves bit 30 to bit 1, so the port prefix uses string index 2, while the
        // separator uses 0 and the hidden-address text uses 1.
        portIndex = Integer.reverse(1073741824);
        portKey = Long.reverse(6358038347906048862L);
        // 12 >>> 2 is 3 and 12 << 30 overflows to 0, so three strings can be cached; encodedCount
        // works out to 3 the same way.
        decodedCount = 12 >>> 34 | 12 << ~34 + 1;
        encodedCount = 100663296 >>> 249 | 100663296 << ~249 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must come after both arrays are allocated, since initStrings writes into encodedStrings.
        PluginData.initStrings();
    }

    @Override
    public Object getPlugin() {
        return this.getLoader();
    }

    // Decrypts and caches the encoded string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is masked with two constants to get the DES key, so all three call
        // sites that pass the same key also decrypt with the same key.
        long derivedKey = key ^ 0x60L ^ 0x32E757C419533EEDL;
        // Only the first request for an index decrypts; later calls return the cached string
        // without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            PluginData.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public LoginBootstrap2 getHandle() {
        return this.core;
    }

    /**
     * Signature (int, long) -> String shared by the three string call sites and checked against
     * each linked target.
     */
    private static MethodType decodeType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    @Override
    public File getDataDirectory() {
        return this.loader.getDataDirectory();
    }

    /**
     * Resolves the bootstrap method once and keeps it in slot 1; a lookup failure is stored as a
     * LinkageError and rethrown on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginData.class, "", PluginData.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // ReflectiveOperationException is turned into the matching LinkageError subtype so
                // that callers only have to deal with errors.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    @Override
    public AuthHandler3 getTaskRunner() {
        return this.sessionCommands;
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    @Override
    public PluginLogger getCommandRegistry() {
        return this.logger;
    }

    /**
     * Index 0 returns a report of backend servers, index 1 returns the proxy's bound port as an
     * Integer, and any other index returns null.
     */
    @Override
    public Object lookup(int index) {
        switch (index) {
            case 0: {
                Collection collection = this.getProxy().getAllServers();
                // With no registered servers, the break leads to the final return null rather than
                // an empty string.
                if (collection == null || collection.isEmpty()) break;
                StringBuilder stringBuilder = new StringBuilder();
                for (RegisteredServer registeredServer : (Collection<RegisteredServer>) collection) {
                    InetSocketAddress inetSocketAddress = registeredServer.getServerInfo().getAddress();
                    // non-zero when the address must not be shown
                    int hidden;
                    String hostAddress;
                    if (!inetSocketAddress.isUnresolved()) {
                        InetAddress inetAddress = inetSocketAddress.getAddress();
                        // A resolved address that is not loopback, not any-local and not matched
                        // by any of the three CIDR matchers gets publicAddressMark (0) and is
                        // shown; any other resolved address gets localAddressMark (1) and is
                        // hidden.
                        hidden = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !CidrMatcher.LOOPBACK_MATCHER.matches(inetAddress) && !CidrMatcher.ANY_MATCHER.matches(inetAddress) && !CidrMatcher.DEFAULT_MATCHER.matches(inetAddress) ? publicAddressMark : localAddressMark;
                        hostAddress = inetAddress.getHostAddress();
                    } else {
                        hidden = unresolvedMark;
                        // An unresolved address starts with mark 0 and is resolved by name here; a
                        // null host name or a failed lookup sets the mark to 1.
                        hostAddress = inetSocketAddress.getHostName();
                        if (hostAddress == null) {
                            hidden = missingHostMark;
                        } else {
                            try {
                                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                            } catch (UnknownHostException unknownHostException) {
                                hidden = unknownHostMark;
                            }
                        }
                    }
                    // The separator goes only between entries, so N servers give N - 1 separators.
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(PluginData.separatorString(separatorIndex & separatorMask, separatorKey));
                    }
                    // Hidden entries replace the host with a fixed decoded string, but the port is
                    // still appended after the port prefix.
                    if (hidden != 0) {
                        stringBuilder.append(PluginData.hiddenAddressString(hiddenIndex, hiddenKey));
                    } else {
                        stringBuilder.append(hostAddress);
                    }
                    stringBuilder.append(PluginData.portPrefixString(portIndex, portKey));
                    stringBuilder.append(inetSocketAddress.getPort());
                }
                return stringBuilder.toString();
            }
            case 1: {
                return this.getProxy().getBoundAddress().getPort();
            }
            default:
                break;
        }
        return null;
    }

    /**
     * The three string helpers share one pattern: each links its call site in its own table slot
     * on first use (0, 2 and 3) and calls the target with invokeExact, so the argument types must
     * be exactly int and long.
     */
    private static String separatorString(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginData.bootstrapHandle(), MethodHandles.lookup(), "", PluginData.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Errors raised by the target, including a stored linkage failure, are rethrown
            // unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String hiddenAddressString(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginData.bootstrapHandle(), MethodHandles.lookup(), "", PluginData.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String portPrefixString(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(PluginData.bootstrapHandle(), MethodHandles.lookup(), "", PluginData.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; the four-slot table gives
     * each call site a single shared result across threads.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first stored result, so when threads race, every caller gets
            // the same linkage back from the read that follows.
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type) and accepts the result only if it is
         * a CallSite whose target type equals the requested type, which is argument index 2.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) made).getTarget().type().equals(objectArray[2])) {
                    return made;
                }
                throw new WrongMethodTypeException();
            } catch (Error ex) {
                throw ex;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle whose first parameter is Lookup and that takes at least two
         * parameters, and passes its result through an identity handle for the class in argument
         * 2, which checks the result's type.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the error
            // subtype, with IncompatibleClassChangeError as the default.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
