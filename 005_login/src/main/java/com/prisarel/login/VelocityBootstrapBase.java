/*
 * Bridges a Velocity proxy loader to the login core by wiring, in the constructor, a
 * VelocityBridge event hub, a CallSiteLinks core and an SLF4J log adapter, then handing these out
 * through the interface accessors. The lifecycle calls load, enable and disable forward to the
 * core and set the enabled flag from static values. getValue builds a report of the proxy's
 * registered server addresses, masking local ones, and of its bound port. The separator and label
 * text in that report comes from encrypted strings. Method handles decrypt them; each handle is
 * linked on first use and cached in the Linkage cells. The static initializer computes every
 * numeric constant and fills the ciphertext table, so it must finish before any text helper runs.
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
 * Implements three interfaces by delegating to the loader, the core and the two adapters built in
 * the constructor; subclasses supply only createCommands.
 */
public abstract class VelocityBootstrapBase implements LoaderBootstrap,
        PluginFacade,
        LoggerDelegate {

    private final VelocityLoader loader;
    /**
     * Central login core, created once in the constructor and used by the lifecycle methods, the
     * hooks, getHandle, toString and getVersion.
     */
    final CallSiteLinks core;
    /**
     * Written only by load, disable and reload. load leaves it true, while disable and reload
     * leave it false, according to the static values set in the initializer.
     */
    private boolean enabled;

    private final VelocityBridge eventHub;
    private final LoginPluginApi logAdapter;

    /**
     * The bridge receives this before core is assigned, so it would see core as null if it read it
     * from its own constructor.
     */
    public VelocityBootstrapBase(VelocityLoader loader, String name, ResourceDecoder loginPasswordFactory) {
        this.loader = loader;
        this.eventHub = new VelocityBridge(this);
        this.core = new CallSiteLinks(name, loader.getVersion(), loginPasswordFactory, this);
        this.logAdapter = new Slf4jLoggerAdapter(loader.getLogger());
    }

    @Override
    public PacketCodec getEventBus() {
        return getPlatformApi();
    }

    /**
     * 0: comma-joined "host:port" list of the registered servers, with private hosts masked;
     * 1: the port the proxy is bound to.
     */
    @Override
    public Object getValue(int i) {
        switch (i) {
            case 0:
                // A missing or empty server list yields null rather than an empty string.
                Collection<RegisteredServer> servers = getMessages().getAllServers();
                if (servers == null || servers.isEmpty()) {
                    return null;
                }
                StringBuilder content = new StringBuilder();
                for (RegisteredServer server : servers) {
                    InetSocketAddress address = server.getServerInfo().getAddress();
                    String value;
                    int ix;
                    // A resolved address gets code 1 (masked) when it is loopback, wildcard or
                    // accepted by any of the three matchers. Otherwise it gets code 0 and is shown
                    // as its numeric host address.
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress()
                                || AddressMatcher.PRIMARY_MATCHER.matches(inetAddress)
                                || AddressMatcher.SECONDARY_MATCHER.matches(inetAddress)
                                || AddressMatcher.TERTIARY_MATCHER.matches(inetAddress)) {
                            ix = remoteAddressCode;
                        } else {
                            ix = localAddressCode;
                        }
                        value = inetAddress.getHostAddress();
                    } else {
                        // An unresolved address starts at code 0 and is resolved with a blocking
                        // DNS lookup. A null host or a failed lookup switches it to code 1, so
                        // only its port is revealed.
                        ix = unresolvedAddressCode;
                        String host = address.getHostName();
                        value = host;
                        if (host == null) {
                            ix = missingHostCode;
                        } else {
                            try {
                                InetAddress resolved = InetAddress.getByName(host);
                                value = resolved.getHostAddress();
                            } catch (UnknownHostException e) {
                                ix = lookupFailedCode;
                                value = host;
                            }
                        }
                    }
                    // A separator precedes every entry but the first; separatorText receives
                    // separator (0) and the XOR of the two key halves.
                    if (content.length() > 0) {
                        content.append(separatorText(separator, separatorKeyA ^ separatorKeyB));
                    }
                    switch (ix) {
                        case 0:
                            content.append(value);
                            break;
                        default:
                            content.append(portLabelText(portLabelCode, portLabelKey));
                            break;
                    }
                    // The port separator and the port are appended for every entry, masked or not.
                    content.append(portSeparatorText(portSeparatorCode, portSeparatorKeyA ^ portSeparatorKeyB));
                    content.append(address.getPort());
                }
                return content.toString();
            case 1:
                // Port of the proxy's own listener address.
                return getMessages().getBoundAddress().getPort();
            default:
                return null;
        }
    }

    public ChannelRegistrationHandler getPlatformApi() {
        // A ClassCastException follows if core's object is not a ChannelRegistrationHandler.
        return (ChannelRegistrationHandler) core.getPluginDir();
    }

    @Override
    public String getName() {
        return loader.getVersion();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public LoginHandler getServer() {
        return eventHub;
    }

    @Override
    public LoginPluginApi getTaskManager() {
        return logAdapter;
    }

    /**
     * Each of the four hooks forwards to core's handler only when core reports one, so they do
     * nothing while no handler exists.
     */
    protected void onPreEnable() {
        if (core.hasHandler()) {
            core.getHandler().stop();
        }
    }

    protected abstract LoginPlugin[] createCommands();

    protected void onPostEnable() {
        if (core.hasHandler()) {
            core.getHandler().cancel();
        }
    }

    protected void onPreDisable() {
        if (core.hasHandler()) {
            core.getHandler().start();
        }
    }

    protected void onPostDisable() {
        if (core.hasHandler()) {
            core.getHandler().close();
        }
    }

    public void load() {
        // loadValue is 1, so isEnabled is already true while core.load runs.
        enabled = loadValue != 0;
        core.load();
    }

    public void enable() {
        core.connect();
    }

    public void disable() {
        // core.shutdown runs while enabled still holds its old value; it becomes false
        // (disableValue is 0) only afterwards.
        core.shutdown();
        enabled = disableValue != 0;
    }

    @Override
    public void reload() {
        // reloadValue is 0, so this only clears the flag; core is not touched.
        enabled = reloadValue != 0;
    }

    public VelocityLoader getLoader() {
        return loader;
    }

    @Override
    public CallSiteLinks getHandle() {
        return core;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public VelocityScheduler fetchCore(boolean create) {
        // Passes create straight to core.pickResponse and casts the result; loadConfig delegates
        // here.
        return (VelocityScheduler) core.pickResponse(create);
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public String getVersion() {
        return core.sessionId;
    }

    @Override
    public TaskScheduler loadConfig(boolean create) {
        return fetchCore(create);
    }

    public ProxyServer getMessages() {
        return loader.getServer();
    }

    @Override
    public File getDataFolder() {
        return loader.getDataDirectory();
    }

    // Looked up by name from createCallSite; the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 59 and then with a fixed mask. Each slot is decrypted on its first
        // request, and later calls return the cached plaintext from decodedStrings.
        key ^= 59L;
        key ^= 0xd997259b079bcdddL;
        String string = decodedStrings[index];
        if (string == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69));
            }
            // Splits the long into eight bytes, most significant first. At offset 1 the value is
            // shifted left 8 and right 56, leaving the second-highest byte, and so on down to the
            // lowest byte at offset 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int offset = 1;
            while (offset < keyBytes.length) {
                keyBytes[offset] = (byte) (key << offset * 8 >>> 56);
                ++offset;
            }
            // Mode 2 is Cipher.DECRYPT_MODE with an IV of eight zero bytes. The slot's Base64 text
            // from cachedStrings is decoded, decrypted and read as UTF-8.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cachedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Binds method a, adapts it to the requested type with asType and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * carries the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(
                    VelocityBootstrapBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 10, 69), VelocityBootstrapBase.class.getClassLoader())
            );
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68) + string + StringDecoder7.F("", (byte) 10, 70) + methodType.toString(), exception);
        }
    }

    private static long decryptKey;

    /**
     * Code for a resolved non-local address; it is 0, so such addresses are shown.
     */
    private static int localAddressCode;

    private static int unresolvedAddressCode;

    /**
     * Base64 ciphertext table read by a; it has three slots, filled in the static initializer.
     */
    private static String[] cachedStrings;

    /**
     * Evaluates to 1, so loopback, wildcard and matcher-accepted addresses are masked.
     */
    private static int remoteAddressCode;

    private static int missingHostCode;

    /**
     * Evaluates to 1, so a host that fails DNS lookup is masked.
     */
    private static int lookupFailedCode;

    private static long separatorKeyB;

    private static long portSeparatorKeyA;

    private static int loadValue;

    private static int portLabelCode;

    private static int disableValue;

    /**
     * Plaintext cache parallel to cachedStrings; a slot stays null until a decrypts it.
     */
    private static String[] decodedStrings;

    private static int cachedStringCount;

    private static long portSeparatorKeyB;

    private static int portSeparatorCode;

    private static int separator;

    private static int reloadValue;

    private static int tableSize;

    private static long portLabelKey;

    private static long separatorKeyA;

    /**
     * The first call links cell 0 and stores either the call site or the LinkageError; later calls
     * reuse it, so a failed link rethrows the same error. invokeExact works only because
     * Linkage.site checked that the target is exactly (int,long)String.
     */
    private static String separatorText(int i, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all three text helpers. Linkage.failure turns
     * reflective failures into the matching LinkageError, which is stored so every later call
     * fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityBootstrapBase.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape: Lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Target shape of the decrypting call: slot index and key in, String out.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String portLabelText(int i, long l) {
        // Same scheme as separatorText, caching its call site in cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String portSeparatorText(int i, long l) {
        // Same scheme as separatorText, caching its call site in cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is erased at runtime, so this throws any Throwable, checked or not, without declaring
        // it. The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T)t;
    }

    // Lazily links and caches the call sites used for the encrypted string lookups.
    private static final class Linkage {
        /**
         * Four slots: 0, 2 and 3 hold the call sites of the three text helpers, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored in a slot, so a thread that loses the
            // race returns the winner's value instead of its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link never retries.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Runs the bootstrap with lookup, name and type, then rejects any result that is
                // not a CallSite or whose target type differs from arguments[2]. Errors pass
                // through unchanged, and other throwables become BootstrapMethodError.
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
                // Requires a bootstrap that takes at least two parameters, the first a Lookup. The
                // identity handle for the class in arguments[2] then casts or unboxes the
                // bootstrap's result to that type.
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
            // An existing LinkageError cause is returned as is. Otherwise IllegalAccessException
            // maps to IllegalAccessError, NoSuchMethodException to NoSuchMethodError,
            // NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError, with the inner cause attached when present.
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
            throw (T) thrown;
        }
    }

    static {
        // Integer.reverse mirrors the bit order: reverse(0) is 0 and reverse(0x80000000) is 1. So
        // disable and reload clear enabled, and load sets it.
        disableValue = Integer.reverse(0);
        loadValue = Integer.reverse(0x80000000);
        reloadValue = Integer.reverse(0);
        // Java takes int shift distances mod 32, so x >>> n | x << -n rotates right by n mod 32.
        // Here 110 mod 32 is 14 and 16384 is 2^14, giving 1.
        remoteAddressCode = 16384 >>> 110 | 16384 << ~110 + 1;
        remoteAddressCode &= -1;
        // Rotating 0 by any distance gives 0, so localAddressCode and unresolvedAddressCode are
        // both 0.
        localAddressCode = 0 >>> 116 | 0 << ~116 + 1;
        unresolvedAddressCode = 0 >>> 84 | 0 << -84;
        unresolvedAddressCode &= -1;
        missingHostCode = Integer.reverse(0x80000000);
        // 246 mod 32 is 22 and 4194304 is 2^22, so this rotates to 1.
        lookupFailedCode = 4194304 >>> 246 | 4194304 << ~246 + 1;
        separator = Integer.reverse(0);
        // The separator and port-separator keys come from the same pair of reversed constants, so
        // both helpers receive the same XORed key.
        separatorKeyA = Long.reverse(-9137918683503504497L);
        separatorKeyB = Long.reverse(-2594073385365405696L);
        portLabelCode = Integer.reverse(0x80000000);
        portLabelKey = Long.reverse(6714752004840641423L);
        // 197 mod 32 is 5, so rotating 64 right by 5 gives 2.
        portSeparatorCode = 64 >>> 197 | 64 << ~197 + 1;
        portSeparatorKeyA = Long.reverse(-9137918683503504497L);
        portSeparatorKeyB = Long.reverse(-2594073385365405696L);
        // reverse(0xC0000000) is 3. Rotating 0x0C000000 right by 26 (90 mod 32) also gives 3, so
        // both string arrays have three slots.
        cachedStringCount = Integer.reverse(-1073741824);
        tableSize = 201326592 >>> 90 | 201326592 << -90;
        decodedStrings = new String[cachedStringCount];
        cachedStrings = new String[tableSize];
        // Any failure here is rethrown unchanged through rethrow. The JVM then reports it as class
        // initialization failing, wrapping non-Error throwables in ExceptionInInitializerError.
        try {
            decryptKey = -1023870987421485951L;
            long key = decryptKey;
            key ^= 0xd997259b079bcdddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < keyBytes.length) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                ++index;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with index 0 and fills all three cachedStrings
            // slots.
            int count = 1;
            index = 0;
            while (index < count) {
                switch (index) {
                    case 4:
                        cachedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 2:
                        cachedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 1:
                        cachedStrings[0] = StringDecoder7.F("", (byte) 71, 70);
                        cachedStrings[1] = StringDecoder7.F("", (byte) 71, 70);
                        cachedStrings[2] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 0:
                        cachedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        cachedStrings[1] = StringDecoder7.F("", (byte) 71, 70);
                        cachedStrings[2] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                }
                ++index;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
}
