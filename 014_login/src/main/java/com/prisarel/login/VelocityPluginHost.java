/*
 * Hosts the plugin core on a Velocity proxy. The constructor wires a ProxyBridge, a LibraryLoader
 * and a logger adapter around the given VelocityLoader, and the lifecycle calls (load, enable,
 * disable) and maintenance calls are forwarded to that LibraryLoader. getOptionValue reports facts
 * about the proxy: either a joined description of the registered backend servers or the bound
 * port. Literal text is kept as encoded entries in static tables and produced at run time, by a(n,
 * l) through decoding with a per-index cache, or by three helpers that each link a call site once,
 * store it in a shared atomic array and invoke it.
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

public class VelocityPluginHost implements LoaderBootstrap,
                             BootstrapListener,
                             PluginHost {

    /**
     * Becomes 1 in the static initializer: 2^20 shifted right by 244 (taken mod 32 as 20) gives 1,
     * and shifted left by 12 overflows to 0. getOptionValue uses it as the nonzero address state
     * when a host name cannot be resolved.
     */
    private static int keyMaterial;
    /**
     * Encoded entries indexed like decryptedStrings. The array is allocated in the static
     * initializer before initCipherTables writes into it.
     */
    private static String[] encryptedStrings;
    private final ProfileLogger logger;

    /**
     * Integer.reverse(MIN_VALUE) is 1, so load() sets enabled to true.
     */
    private static int startFlag = Integer.reverse(Integer.MIN_VALUE);

    private static long siteLongKey;

    /**
     * Per-index cache filled lazily by a(n, l). A null slot means that entry has not been decoded
     * yet.
     */
    private static String[] decryptedStrings;

    private static long separatorLongKey;

    private static int siteMask;
    private static int separatorIntKey;
    private final ProxyBridge bridge;

    /**
     * Evaluates to 0, so getAliases() sets enabled to false.
     */
    private static int enableFlag;

    /**
     * The LibraryLoader that receives every lifecycle and maintenance call. Its started state
     * gates the forwarding methods.
     */
    final LibraryLoader core;
    private static int externalCode;
    private static int internalCode;
    private static int unresolvedCode;
    private static int siteBits;
    private static int nullHostCode;
    private static long initKey;
    private static long addressKeyN;

    private static int encryptedCount;
    private static int cipherKey;
    /**
     * Integer.reverse(0) is 0, so disable() sets enabled back to false.
     */
    private static int disableFlag = Integer.reverse(0);
    private static long addressKeyM;

    private static int decryptedCount;

    private final VelocityLoader loader;
    private static int keyIndex;
    /**
     * Set only by load, getAliases and disable, and returned by isEnabled.
     */
    private boolean enabled;

    /**
     * Fills encryptedStrings through StringDecoder7 after preparing a decrypt-mode cipher from an
     * 8-byte key derived from initKey. Any failure is rethrown unchecked through rethrow, so it
     * surfaces as an error of the static initializer.
     */
    private static void initCipherTables() {
        try {
            initKey = -6985780226455417460L;
            long keySeed = initKey ^ 0xe2544a8f1c6fa875L;
            byte[] name;
            String empty = "";
            int index;
            Cipher cipher = Cipher.getInstance(new String(name = new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyfact = SecretKeyFactory.getInstance(new String(name, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // The key bytes are the big-endian bytes of keySeed: byte 0 is the top 8 bits, and for
            // index i the left shift by 8*i followed by >>> 56 isolates byte i counting from the
            // top.
            key[0] = (byte) (keySeed >>> 56);
            for (index = 1; index < 8; ++index) {
                key[index] = (byte) (keySeed << (index * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyfact.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int i = 1;
            int switchVar = 0;
            // With i fixed at 1 the loop runs once, with switchVar 0. Only case 0 executes, so
            // slots 0 to 2 of encryptedStrings are filled.
            while (switchVar < i) {
                switch (switchVar) { case 0: 
                    {
                        encryptedStrings[0] = StringDecoder7.A(empty, (byte) 37, 65);
                        encryptedStrings[1] = StringDecoder7.C(empty, (byte) 37, 67);
                        encryptedStrings[2] = StringDecoder7.A(empty, (byte) 37, 65);
                        break; } case 1: 
                    {
                        encryptedStrings[0] = StringDecoder7.A(empty, (byte) 37, 65);
                        encryptedStrings[1] = StringDecoder7.A(empty, (byte) 37, 65);
                        encryptedStrings[2] = StringDecoder7.E(empty, (byte) 37, 69);
                        break; } case 2: 
                    {
                        encryptedStrings[0] = StringDecoder7.F(empty, (byte) 37, 70);
                        break; } case 4: 
                    {
                        encryptedStrings[0] = StringDecoder7.A(empty, (byte) 37, 65);
                        break; } 
                }
                ++switchVar;
            }
        }
        catch (Throwable throwable) {
            throw VelocityPluginHost.rethrow(throwable);
        }
    }

    public VelocityLoader getLoader() {
        return this.loader;
    }

    static {
        // Each shift here takes its count mod 32 (mod 64 for longs). For example, nullHostCode is
        // 2^29 >>> 29, which is 1, OR'ed with 2^29 << 3, which overflows to 0, giving 1. cipherKey
        // is 0.
        cipherKey = (0 >>> 14 | 0 << -14) & ~0;
        enableFlag = 0 >>> 79 | 0 << ~79 + 1;
        externalCode = Integer.reverse(Integer.MIN_VALUE);
        internalCode = (0 >>> 68 | 0 << ~68 + 1) & ~0;
        unresolvedCode = Integer.reverse(0);
        nullHostCode = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        keyMaterial = (1048576 >>> 244 | 1048576 << ~244 + 1) & ~0;
        separatorIntKey = 0 >>> 251 | 0 << ~251 + 1;
        separatorLongKey = Long.reverse(1707626008395493625L);
        keyIndex = 2048 >>> 171 | 2048 << ~171 + 1;
        addressKeyM = Long.reverse(3581123453381619961L);
        addressKeyN = Long.reverse(2738188573441261568L);
        // 2^30 >>> 29 is 2 and 2^30 << 3 overflows to 0, so siteBits is 2. siteMask works out to
        // -1, so siteBits & siteMask stays 2.
        siteBits = 1073741824 >>> 29 | 1073741824 << -29;
        siteMask = (-1 >>> 124 | -1 << ~124 + 1) & ~0;
        siteLongKey = Long.reverse(1707626008395493625L);
        // Integer.reverse of 0xC0000000 is 3, so both string tables get three slots, matching the
        // three entries written by case 0.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, because it writes into encryptedStrings.
        VelocityPluginHost.initCipherTables();
    }

    /**
     * The loader field is assigned before this is handed to ProxyBridge and LibraryLoader.
     * Anything they read through this during construction sees the loader but still finds logger
     * null.
     */
    public VelocityPluginHost(VelocityLoader velocityLoader, String string) {
        this.loader = velocityLoader;
        this.bridge = new ProxyBridge(this);
        this.core = new LibraryLoader(string, velocityLoader.getVersion(), this);
        this.logger = new LoggerAdapter2(velocityLoader.getLogger());
    }

    // Resolved reflectively by the name "a" in bootstrap, so the name must stay.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with two constants to form the per-call key. Callers must pass
        // the long matching index n, or the decode step fails with a padding or key error.
        long c = l ^ 0x64L ^ 0xe2544a8f1c6fa875L;
        if (decryptedStrings[n] == null) {
            byte[] name;
            String empty = "";
            int index;
            Cipher cipher;
            SecretKeyFactory keyfact;
            try {
                cipher = Cipher.getInstance(new String(name = new byte[] {}, StandardCharsets.UTF_8));
                keyfact = SecretKeyFactory.getInstance(new String(name, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Engine lookup failures become an unchecked RuntimeException. Failures of the key
                // spec or of decoding propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.F(empty, (byte) 5, 70));
            }
            byte[] key = new byte[8];
            // Same big-endian extraction as initCipherTables: key[i] is byte i of c counting from
            // the most significant end.
            key[0] = (byte) (c >>> 56);
            for (index = 1; index < 8; ++index) {
                key[index] = (byte) (c << (index * 8) >>> 56);
            }
            cipher.init(2, keyfact.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, run through the cipher and read as UTF-8. The result is
            // stored, so later calls with the same n return it without touching the cipher again.
            VelocityPluginHost.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return VelocityPluginHost.decryptedStrings[n];
    }

    /**
     * Has the bootstrap signature (Lookup, String, MethodType) returning Object. It looks up the
     * static decoder method, adapts it with asType to the requested call-site type and wraps it in
     * a MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            byte[] name;
            String empty = "";
            return new MutableCallSite(lookup.findStatic(VelocityPluginHost.class, new String(name = new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D(empty, (byte) 30, 68), VelocityPluginHost.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69) + string + StringDecoder7.C("", (byte) 30, 67) + methodType.toString(), exception);
        }
    }

    @Override
    public File getJarFile() {
        // Returns the loader's data directory, not a path to an archive.
        return this.loader.getDataDirectory();
    }

    @Override
    public String getVersion() {
        return this.core.displayName;
    }

    public void load() {
        this.enabled = startFlag != 0;
        // enabled is set before the core starts, so it is already true even if start2 throws.
        this.core.start2();
    }

    @Override
    public void getAliases() {
        this.enabled = enableFlag != 0;
    }

    protected void flush() {
        // Calls made before the core has started are dropped silently, and the same guard applies
        // to shutdown, refresh and flush2.
        if (this.core.isStarted()) this.core.getHandle().flush();
    }

    @Override
    public Object getPermissions() {
        return this.getLoader();
    }

    @Override
    public ProxyPlatform getPlugin() {
        return this.bridge;
    }

    public void disable() {
        this.core.stop();
        this.enabled = disableFlag != 0;
    }

    public void enable() {
        this.core.connect();
    }

    @Override
    public ProfileLogger getSettings() {
        return this.logger;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    protected void shutdown() {
        if (this.core.isStarted()) this.core.getHandle().shutdown();
    }

    protected ProxyCommand[] createEmptyArray() {
        // cipherKey is 0, so this always returns a zero-length array.
        return new PluginDescriptor[cipherKey];
    }

    public TaskExecutor getCoreConfig() {
        // Cast of the core's environment, which throws ClassCastException if it is not a
        // TaskExecutor. getRegistry depends on this.
        return (TaskExecutor)this.core.getEnvironment();
    }

    @Override
    public LibraryLoader getDelegate() {
        return this.core;
    }

    // Option 0: backend server addresses as a joined string; option 1: the proxy's bound port.
    @Override
    public Object getOptionValue(int n) {
        switch (n) {
            case 0: {
                Collection<RegisteredServer> collection = this.getServer().getAllServers();
                if (collection != null && !collection.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (RegisteredServer registeredServer : collection) {
                        InetSocketAddress inetSocketAddress = registeredServer.getServerInfo().getAddress();
                        int addressState;
                        String hostAddress;
                        // A resolved address keeps state 0 (internalCode) only if it is not
                        // loopback, not the wildcard address and matches none of the three
                        // AddressFilters. Otherwise it gets 1 (externalCode) and is written as a
                        // label.
                        if (!inetSocketAddress.isUnresolved()) {
                            InetAddress inetAddress = inetSocketAddress.getAddress();
                            addressState = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                                    && !AddressFilters.PRIVATE_CLASS_A.matches(inetAddress)
                                    && !AddressFilters.PRIVATE_CLASS_B.matches(inetAddress)
                                    && !AddressFilters.PRIVATE_CLASS_C.matches(inetAddress) ? internalCode
                                    : externalCode;
                            hostAddress = inetAddress.getHostAddress();
                        } else {
                            // An unresolved address starts at 0. It becomes 1 if it has no host
                            // name or if the lookup throws UnknownHostException. A successful
                            // lookup keeps 0, so the resolved address is written whatever range it
                            // falls in.
                            addressState = unresolvedCode;
                            hostAddress = inetSocketAddress.getHostName();
                            if (hostAddress == null) {
                                addressState = nullHostCode;
                            } else {
                                try {
                                    hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                                }
                                catch (UnknownHostException unknownHostException) {
                                    addressState = keyMaterial;
                                }
                            }
                        }
                        // The separator goes before every entry except the first. With two
                        // servers, one printable and one not, the output is host, suffix, port,
                        // separator, label, suffix, port.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(VelocityPluginHost.callSiteSeparator(separatorIntKey, separatorLongKey));
                        }
                        if (addressState != 0) {
                            // Every nonzero state writes the same label text in place of the
                            // address, so only state 0 exposes a host address.
                            stringBuilder.append(VelocityPluginHost.callSiteLabel(keyIndex, addressKeyM ^ addressKeyN));
                        } else {
                            stringBuilder.append(hostAddress);
                        }
                        // siteBits & siteMask evaluates to 2.
                        stringBuilder.append(VelocityPluginHost.callSiteSuffix(siteBits & siteMask, siteLongKey));
                        stringBuilder.append(inetSocketAddress.getPort());
                    }
                    return stringBuilder.toString();
                }
                break;
            }
            case 1: {
                // Reports the proxy's own listening port rather than a backend's.
                return this.getServer().getBoundAddress().getPort();
            }
            default:
                break;
        }
        return null;
    }

    public ProxyServer getServer() {
        return this.loader.getServer();
    }

    protected void refresh() {
        if (this.core.isStarted()) this.core.getHandle().refresh();
    }

    public ListenerRegistry getListenerRegistry() {
        // Casts the core's profile. getStorage returns this same object as a ConfigStore.
        return (ListenerRegistry) this.core.getProfile();
    }

    @Override
    public String getName3() {
        return this.loader.getVersion();
    }

    @Override
    public ConfigStore getStorage() {
        return this.getListenerRegistry();
    }

    @Override
    public TaskScheduler getRegistry() {
        return this.getCoreConfig();
    }

    protected void flush2() {
        if (this.core.isStarted()) this.core.getHandle().flush2();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, is thrown
     * unchanged without being declared. The RuntimeException return type lets callers write throw
     * at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links call site slot 0 on first use and invokes its target with (n, l) as a String(int,
     * long). A linkage failure is cached as well, so every later call rethrows the same
     * LinkageError instead of retrying.
     */
    private static String callSiteSeparator(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(VelocityPluginHost.callSiteHandle(), MethodHandles.lookup(), "", VelocityPluginHost.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with the bootstrap signature.
     * Reflective failures are converted by failure so that slot 1 only ever holds a handle or a
     * LinkageError.
     */
    private static MethodHandle callSiteHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityPluginHost.class, "", VelocityPluginHost.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * The (Lookup, String, MethodType)Object signature is the one expected of a call-site
     * bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Type of the three linked call sites: (int, long) returning String. site() checks the
     * bootstrap result against exactly this type.
     */
    private static MethodType stringType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same lazy-link pattern as callSiteSeparator, using slot 2. getOptionValue uses it for the
     * label that replaces an address.
     */
    private static String callSiteLabel(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(VelocityPluginHost.callSiteHandle(), MethodHandles.lookup(), "", VelocityPluginHost.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy-link pattern, using slot 3. getOptionValue appends its result just before each
     * port.
     */
    private static String callSiteSuffix(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(VelocityPluginHost.callSiteHandle(), MethodHandles.lookup(), "", VelocityPluginHost.stringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. The four slots of cells are
     * 0, 2 and 3 for the call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinkage linkage = new CallSiteLinkage(object, linkageError);
            // compareAndSet means the first linkage stored in a slot wins. A thread that loses the
            // race gets the winner's value back, so all callers share one result per slot.
            cells.compareAndSet(n, null, linkage);
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // Rethrowing the stored error gives every caller the same failure once linking has
                // failed.
                throw this.error;
            }
            return this.value;
        }

        /**
         * object[2] is the requested MethodType. A result that is not a CallSite, or whose target
         * type differs, is rejected. Errors pass through unchanged, and every other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... object) {
            Object object2;
            try {
                object2 = methodHandle.invokeWithArguments(object);
                if (!(object2 instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object2).getTarget().type().equals(object[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
            return object2;
        }

        static Object constant(MethodHandle methodHandle, Object ... object) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)object[2]).invoke(methodHandle.invokeWithArguments(object));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the matching
         * error (IllegalAccessError, NoSuchMethodError or NoSuchFieldError), falling back to
         * IncompatibleClassChangeError, and its cause is set to the original cause, or to the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast throw as rethrow. Call sites use it to pass on whatever invokeExact
         * threw without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
