/*
 * Adapts the Velocity proxy loader to the login core: the constructor wires a LoginModuleLoader, a
 * VelocityBridge and an Slf4j-backed logger, and the load, enable and disable methods forward to
 * the core while updating a loading flag. Most interface getters return one of these held objects,
 * or cast what the core returns to its Velocity-specific type. getPluginObject exposes a text
 * listing of the proxy's registered backend servers and the proxy's bound port. The text pieces in
 * that listing come from static tables filled by the static initializer and from method handles
 * that are linked lazily and cached in CallSiteLinkage.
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

/**
 * Abstract because subclasses must supply createListenerSpecs; everything else is implemented here
 * by delegating to the loader, the core or the bridge.
 */
public abstract class VelocityLoginBootstrap implements LoaderBootstrap, LoginPlatform,
        PluginContext {
    /**
     * Package-private rather than private, so other classes in this package can reach the core
     * directly as well as through getDelegate.
     */
    final LoginModuleLoader core;
    private final AuthLogger logger;
    private final VelocityLoader loader;
    private final VelocityBridge bridge;
    /**
     * Written by load, disable and reload, and read only through isLoading.
     */
    private boolean loading;

    @Override
    public String toString() {
        return core.toString();
    }

    /**
     * The VelocityBridge receives this instance while core and logger are still unassigned. The
     * core is given the loader's version and this object as its platform.
     */
    public VelocityLoginBootstrap(VelocityLoader velocitybootstrap, String s, IntegrityChecker integritycheckermanager) {
        super();
        loader = velocitybootstrap;
        bridge = new VelocityBridge(this);
        core = new LoginModuleLoader(s, velocitybootstrap.getVersion(),
                integritycheckermanager, this);
        logger = new Slf4jLogger(velocitybootstrap.getLogger());
    }

    public void load() {
        // The flag is set from whether the static enabledFlag is nonzero, and this happens before
        // the core starts loading.
        loading = enabledFlag != 0;
        core.load();
    }

    public void enable() {
        core.enable();
    }

    public void disable() {
        // The core is shut down first; the flag is updated only after shutdown returns.
        core.shutdown();
        loading = disabledFlag != 0;
    }

    @Override
    public void reload() {
        // Only the flag changes here; the core is not asked to reload.
        loading = pendingFlag != 0;
    }

    @Override
    public String getVersion() {
        return loader.getVersion();
    }

    @Override
    public String getName() {
        return core.name;
    }

    /**
     * Returns the Slf4j-backed AuthLogger built in the constructor, not a settings object.
     */
    @Override
    public AuthLogger getPluginSettings() {
        return logger;
    }

    @Override
    public PayloadCodec getPluginScheduler() {
        // Returns the core's channel bridge, cast to the Velocity type by getChannelBridge.
        return getChannelBridge();
    }

    public LocationTaskScheduler loadSettings(boolean flag) {
        // The cast throws ClassCastException if the core returns a scheduler of another type.
        return (LocationTaskScheduler) core.getScheduler(flag);
    }

    @Override
    public AuthHandler2 getPluginLoader() {
        return bridge;
    }

    @Override
    public TaskScheduler setEnabled(boolean stateenum) {
        // Only forwards the flag to loadSettings to obtain a scheduler; no enabled state is stored
        // here.
        return loadSettings(stateenum);
    }

    @Override
    public Object getLoaderObject() {
        return getLoader();
    }

    public VelocityLoader getLoader() {
        return loader;
    }

    @Override
    public File getDataFolder() {
        return loader.getDataDirectory();
    }

    @Override
    public Object getPluginObject(int i) {
        // Key 0 gives the server listing (null when the proxy has no servers), key 1 gives the
        // bound port as a boxed Integer, and any other key gives null.
        return switch (i) {
            case 0 -> describeServers();
            case 1 -> getProxyServer().getBoundAddress().getPort();
            default -> null;
        };
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public LoginModuleLoader getDelegate() {
        return core;
    }

    protected void onStart() {
        // Each lifecycle hook does nothing when the core has no integration, so it can be called
        // before one exists.
        if (core.hasIntegration()) {
            core.getIntegration().close();
        }
    }

    protected void onReload() {
        if (core.hasIntegration()) {
            core.getIntegration().clear();
        }
    }

    protected void onStop() {
        if (core.hasIntegration()) {
            core.getIntegration().disconnect();
        }
    }

    protected void onShutdown() {
        if (core.hasIntegration()) {
            core.getIntegration().save();
        }
    }

    protected abstract IntegrationInfo[] createListenerSpecs();

    public ProxyServer getProxyServer() {
        return loader.getServer();
    }

    public VelocityChannelBridge getChannelBridge() {
        // Throws ClassCastException if the core's bridge is not a VelocityChannelBridge.
        return (VelocityChannelBridge) core.getChannelBridge();
    }

    /**
     * Builds one entry per registered server: an optional separator, then either the host address
     * or a label, then a port suffix and the port. The classification code decides whether the
     * address or the label is written.
     */
    private Object describeServers() {
        Collection<RegisteredServer> registeredServers = getProxyServer().getAllServers();
        // Null, not an empty string, is returned for a missing or empty collection, so callers of
        // getPluginObject(0) must handle null.
        if (registeredServers == null || registeredServers.isEmpty()) {
            return null;
        }

        StringBuilder serversBuilder = new StringBuilder();
        for (RegisteredServer registeredServer : registeredServers) {
            InetSocketAddress addressSocketInfo = registeredServer.getServerInfo().getAddress();

            String address;
            int localMode;
            if (!addressSocketInfo.isUnresolved()) {
                // resolved address: local and private ranges are flagged
                InetAddress inetAddress = addressSocketInfo.getAddress();

                // Loopback, wildcard and any address matched by one of the three IpAddressMatcher
                // ranges get localAddressCode; everything else gets externalAddressCode.
                if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress()
                        || IpAddressMatcher.firstMatcher.matches(inetAddress)
                        || IpAddressMatcher.secondMatcher.matches(inetAddress)
                        || IpAddressMatcher.thirdMatcher.matches(inetAddress)) {
                    localMode = localAddressCode;
                } else {
                    localMode = externalAddressCode;
                }
                address = inetAddress.getHostAddress();
            } else {
                // unresolved address: try to resolve the host name
                localMode = resolvedAddressCode;
                // An unresolved address carries only a host name; a null name takes nullHostCode
                // and skips the lookup.
                address = addressSocketInfo.getHostName();
                if (address == null) {
                    localMode = nullHostCode;
                } else {
                    try {
                        // This is a blocking DNS lookup done while the listing is being built. If
                        // it fails, address keeps the host name and the code becomes
                        // unknownHostCode.
                        address = InetAddress.getByName(address).getHostAddress();
                    } catch (UnknownHostException e) {
                        // host could not be resolved
                        localMode = unknownHostCode;
                    }
                }
            }

            // The separator goes only between entries, because the builder is empty before the
            // first one.
            if (serversBuilder.length() > 0)
                serversBuilder.append(decodeStringA(separatorCode, separatorKeyA ^ separatorKeyB));

            // A nonzero code writes the label in place of the address; a zero code writes the
            // actual address. Either way the port suffix and the port follow.
            if (localMode != 0) {
                serversBuilder.append(decodeStringB(labelCode, labelKeyA ^ labelKeyB))
                        .append(decodeStringC(addressFlagMask & addressMask, portKey));
            } else {
                serversBuilder.append(address).append(decodeStringC(addressFlagMask & addressMask, portKey));
            }
            serversBuilder.append(addressSocketInfo.getPort());
        }
        return serversBuilder.toString();
    }

    /**
     * Only whether each of these flags is zero or nonzero matters; they feed the loading field.
     */
    private static int enabledFlag = 512 >>> 137 | 512 << -137;
    private static int pendingFlag = Integer.reverse(0x0);
    private static int disabledFlag = Integer.reverse(0x0);

    /**
     * Derives an 8-byte DES key from j mixed with two constants, decrypts the Base64 table entry
     * at index i, and caches the UTF-8 result so each index is decrypted at most once. The IV is
     * all zeros.
     */
    private static String a(int i, long j)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long l = j ^ 0x6FL ^ 0x9BCD559822E1CC0EL;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretkeyfactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretkeyfactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 22, 68));
            }
            byte keyBytes[] = new byte[8];
            // Key bytes are taken big-endian: byte 0 is the top byte of l, and byte k is the top
            // byte after shifting l left by k*8 bits. For l = 0x0102030405060708 the key is 01 02
            // 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int k = 1; k < 8; k++)
                keyBytes[k] = (byte) (int) (l << k * 8 >>> 56);
            DESKeySpec desspec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretkeyfactory.generateSecret(desspec),
                    new IvParameterSpec(new byte[8]));
            // The text is Base64-decoded first, then decrypted, then read as UTF-8; a wrong key or
            // bad padding throws the checked exceptions this method declares.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Runs from the static initializer and assigns keySeed before filling encodedStrings. Every
     * Throwable is rethrown unchanged through rethrow, so a failure here aborts class
     * initialization.
     */
    private static void loadEncodedStrings() {
        try {
            keySeed = 8514268096396280695L;
            long l = keySeed ^ 0x9BCD559822E1CC0EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretkeyfactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int k = 1; k < 8; k++)
                keyBytes[k] = (byte) (int) (l << k * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretkeyfactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only case 0, which fills slots 0 to 2.
            int count = 1;
            for (int k = 0; k < count; k++)
                switch (k) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) (101), (68));

                        encodedStrings[1] = StringDecoder7.C("", (byte) (101), (67));

                        encodedStrings[2] = StringDecoder7.C("", (byte) (101), (67));

                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) (101), (67));

                        encodedStrings[1] = StringDecoder7.E("", (byte) (101), (69));

                        encodedStrings[2] = StringDecoder7.E("", (byte) (101), (69));

                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) (101), (69));

                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) (101), (66));
                        break;
                    default:
                        break;
                }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * describeServers compares these codes only against zero to choose between printing the
     * address and printing the label.
     */
    private static int localAddressCode = Integer.reverse(0x80000000);
    private static int externalAddressCode = Integer.reverse(0x0);
    private static int resolvedAddressCode = Integer.reverse(0x0);
    private static int unknownHostCode = -2147483648 >>> 0x9F | -2147483648 << ~0x9F + 1;
    private static int nullHostCode = Integer.reverse(0x80000000);
    private static int separatorCode = Integer.reverse(0x0);
    private static long separatorKeyA = Long.reverse(-1242390944959753106L);
    private static long separatorKeyB = Long.reverse(-720575940379279360L);
    private static int labelCode = Integer.reverse(0x80000000);
    private static long labelKeyA = Long.reverse(-1242390944959753106L);
    private static long labelKeyB = Long.reverse(-720575940379279360L);
    private static int addressFlagMask = (2 >>> 192 | 2 << -192) & ~0;
    private static int addressMask = Integer.reverse(0xFFFFFFFF);
    private static long portKey = Long.reverse(1784028004633220206L);
    /**
     * The tables are sized from these values, and loadEncodedStrings writes up to index 2, so the
     * size must stay at least three.
     */
    private static int decryptedTableSize = Integer.reverse(0xC0000000);
    private static int encryptedTableSize = Integer.reverse(0xC0000000);
    private static String[] decodedStrings = new String[decryptedTableSize];
    private static String[] encodedStrings = new String[encryptedTableSize];
    private static long keySeed;

    static {
        // Static fields initialize in textual order, so this block must stay after the table
        // declarations; otherwise encodedStrings would still be null when loadEncodedStrings
        // writes to it.
        loadEncodedStrings();
    }

    /**
     * Throws any Throwable, including checked ones, without wrapping. The RuntimeException return
     * type only lets callers write throw rethrow(e) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * The (int, long) to String shape must match the invokeExact calls in the decodeString methods
     * exactly, or those calls throw WrongMethodTypeException.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The returned type's leading Lookup parameter is the one CallSiteLinkage.constant checks for.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Caches the bootstrap handle in slot 1. A failed lookup is cached as a LinkageError, so every
     * later call rethrows the same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(VelocityLoginBootstrap.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveError) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * Looks up a static method of this class by name and descriptor, adapts it to the requested
     * type, and wraps it in a MutableCallSite. Any lookup failure becomes a RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(VelocityLoginBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 5, 68),
                                    VelocityLoginBootstrap.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67) + name
                    + StringDecoder7.D("", (byte) 5, 68) + type.toString(), e);
        }
    }

    /**
     * Links its call site once into slot 0 through bootstrapHandle, then invokes the site's target
     * with (m, k). A linkage failure is cached and rethrown on every later call, and exceptions
     * from the target propagate unwrapped through pass.
     */
    private static String decodeStringA(int m, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, k);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same scheme as decodeStringA, but cached in slot 2.
     */
    private static String decodeStringB(int m, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, k);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same scheme as decodeStringA, but cached in slot 3.
     */
    private static String decodeStringC(int m, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, k);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds one linkage result per slot: slots 0, 2 and 3 hold call sites, and slot 1 holds the
     * bootstrap handle. Each slot stores either a value or the error that occurred while linking
     * it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored result win; the method then rereads the slot, so
         * threads that race to link the same slot all get that one result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every access, so a failed link never yields a value.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap and requires a CallSite whose target type equals the requested type
         * in args[2]. Errors pass through; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                Object wrapped = new BootstrapMethodError(t);
                throw (BootstrapMethodError) wrapped;
            }
        }

        /**
         * Rejects bootstrap handles that take fewer than two parameters or do not start with
         * Lookup. The result is passed through an identity handle of the class in args[2], which
         * throws if the value is not of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object constant = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(constant);
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                Object wrapped = new BootstrapMethodError(t);
                throw (BootstrapMethodError) wrapped;
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError subtype: a LinkageError cause
         * is returned directly, and otherwise the error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)

                result = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)

                result = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)

                result = new NoSuchFieldError(failure.getMessage());
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so exceptions from invokeExact reach
         * callers of the decodeString methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
