/*
 * Registers the Velocity proxy's login handling: it builds the session, storage and API objects,
 * registers plugin channels and listeners, and logs a two-part message during init when the server
 * is set to prevent client proxy connections. The text of those log messages comes from index/key
 * pairs held in static fields. Each pair goes through a decodeSite method, which lazily links a
 * MutableCallSite through CallSiteLinkage and invokes it. Static state is set up in the class
 * initializer before any instance method runs: masks and keys first, then both string arrays, then
 * initEncodedStrings fills the encoded slots.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractLoginHandler2 and overrides its factory and lifecycle methods with
 * Velocity-specific implementations.
 */
public class VelocityProxyGuard extends AbstractLoginHandler2 {

    private final nLoginVelocity plugin;
    /**
     * One listener instance, created in the constructor, is shared by the session handler from
     * getSessionData and by both channels registered in registerListeners.
     */
    private final PluginMessageListener2 proxyHelper;

    @Override
    public LoginManager getSessionData() {
        // Each call returns a new handler object, but every one of them shares the same plugin and
        // proxyHelper.
        return new VelocityLoginHandler(plugin, proxyHelper);
    }

    @Override
    public AccountManager getStorage() {
        // A new AccountManager over the plugin core is built on every call, so callers that need
        // shared state must keep the instance themselves.
        return new AccountManager(plugin.getCore());
    }

    /**
     * super(plugin) runs first, and proxyHelper is created exactly once here, so every later
     * getter and registration sees the same helper.
     */
    public VelocityProxyGuard(nLoginVelocity plugin) {
        super(plugin);
        this.plugin = plugin;
        this.proxyHelper = new PluginMessageListener2(plugin);
    }

    // Links the call sites to the static string decoder.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is a static method of this class whose name is built from a byte array
            // and whose descriptor is parsed with this class's loader. asType adapts that method
            // to the requested type, which for the decodeSite callers is (int, long) returning
            // String.
            return new MutableCallSite(lookup.findStatic(VelocityProxyGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 107, 70),
                            VelocityProxyGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes an unchecked exception whose message includes the
            // requested name and type, with the original cause attached.
            throw new RuntimeException(StringDecoder7.F("", (byte) 107, 70) + name
                    + StringDecoder7.D("", (byte) 107, 68) + type.toString(), e);
        }
    }

    @Override
    public nLoginAPI getApi() {
        // Builds a new API object over the plugin core on each call.
        return new NLoginAPIImpl(plugin.getCore());
    }

    @Override
    public void init() {
        // The superclass init runs before the configuration check, so its setup is done even when
        // no message is logged.
        super.init();

        // Both conditions must hold: the plugin setting must be active and the proxy configuration
        // must ask to prevent client proxy connections. Otherwise init does nothing more.
        if (Settings.instance.isActive() && plugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String version = plugin.getServer().getVersion().getName();
            // The resolved text is reused in both branches below, between two other resolved
            // fragments and the server version name.
            String errorMessage = decodeSite0(maskC2 & maskD, keyBitsI);

            // Debug mode changes only which index/key pairs are resolved. Either way, two lines
            // are logged, the first containing errorMessage and version.
            if (DebugMode.isEnabled()) {
                ErrorReporter.log(decodeSite1(maskJ & maskN, keyBitsO) + errorMessage +
                        decodeSite2(maskP, keyBitsQ) + version +
                        decodeSite3(maskR, keyBitsS ^ keyBitsT));
                ErrorReporter.log(decodeSite4(maskU, keyBitsLong));
            } else {
                // Some pairs combine two static fields with & or ^ before the call. The exact
                // combination decides the cache slot and key, so changing either field changes the
                // resolved text.
                ErrorReporter.log(decodeSite5(maskW & maskX, keyBitsY) + errorMessage +
                        decodeSite6(maskZ & maskAA, keyBitsAB) + version +
                        decodeSite7(maskAC & maskAD, keyBitsAE));
                ErrorReporter.log(decodeSite8(shiftAF, keyBitsAG ^ keyBitsAH));
            }
        }
    }

    @Override
    public void registerListeners() {
        ChannelBridge channelBridge = plugin.getChannelBridge();
        // Both channels route to the same proxyHelper, so messages from either one reach a single
        // shared listener.
        channelBridge.register(plugin.getPrimaryChannel(), proxyHelper);
        channelBridge.register(plugin.getSecondaryChannel(), proxyHelper);
        // Each options array has a length taken from a static index field set in the static
        // initializer, so changing those fields changes how many options each listener is
        // registered with.
        plugin.registerListener(new LoginGuardListener(plugin, plugin.getCore()), new ListenerOption[indexAI]);
        plugin.registerListener(new ServerConnectListener(plugin, plugin.getCore()), new ListenerOption[indexAJ]);
        plugin.registerListener(new ProxyListener(plugin, plugin.getCore()), new ListenerOption[indexAK]);
    }

    @Override
    public void unregisterListeners() {
        // Removes the two channel registrations made in registerListeners, using the same primary
        // and secondary channel getters.
        ChannelBridge channelBridge = plugin.getChannelBridge();
        channelBridge.unregister(plugin.getPrimaryChannel());
        channelBridge.unregister(plugin.getSecondaryChannel());
    }

    /**
     * Static initializers and static blocks run in textual order, so this value is set before the
     * static block below reads or replaces any other field.
     */
    private static int maskC2 = (0 >>> 215 | 0 << ~215 + 1) & ~0;
    private static int maskD;
    /**
     * The int mask fields are used as cache indexes and the long keyBits fields as keys, always
     * paired as arguments to the decodeSite methods.
     */
    private static long keyBitsI;
    private static int maskJ;
    private static int maskN;
    private static long keyBitsO;
    private static int maskP;
    private static long keyBitsQ;
    private static int maskR;
    private static long keyBitsS;
    private static long keyBitsT;
    private static int maskU;
    private static long keyBitsLong;
    private static int maskW;
    private static int maskX;
    private static long keyBitsY;
    private static int maskZ;
    private static int maskAA;
    private static long keyBitsAB;
    private static int maskAC;
    private static int maskAD;
    private static long keyBitsAE;
    private static int shiftAF;
    private static long keyBitsAG;
    private static long keyBitsAH;
    private static int indexAI;
    private static int indexAJ;
    private static int indexAK;
    private static long keyBitsF;

    /**
     * cacheSize sizes decodedStrings and cacheSizeEncoded sizes encodedStrings. Method a uses one
     * index for both, so every index passed to it must be valid in both arrays.
     */
    private static int cacheSize;
    private static int cacheSizeEncoded;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // All masks and keys are set before the arrays are allocated, and the arrays are allocated
        // before initEncodedStrings writes into encodedStrings. Reordering these steps would leave
        // that call writing into a null array.
        maskD = Integer.reverse(-1);
        keyBitsI = Long.reverse(3882798999236405285L);
        maskJ = 256 >>> 8 | 256 << -8;
        maskN = -1 >>> 43 | -1 << ~43 + 1;
        keyBitsO = Long.reverse(3882798999236405285L);
        maskP = Integer.reverse(1073741824);
        keyBitsQ = Long.reverse(3882798999236405285L);
        maskR = Integer.reverse(-1073741824);
        keyBitsS = Long.reverse(2441647118477846565L);
        keyBitsT = Long.reverse(1441151880758558720L);
        maskU = (1048576 >>> 114 | 1048576 << ~114 + 1) & ~0;
        keyBitsLong = Long.reverse(3882798999236405285L);
        maskW = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
        maskX = Integer.reverse(-1);
        keyBitsY = Long.reverse(3882798999236405285L);
        maskZ = (12582912 >>> 181 | 12582912 << -181) & ~0;
        maskAA = Integer.reverse(-1);
        keyBitsAB = Long.reverse(3882798999236405285L);
        maskAC = Integer.reverse(-536870912);
        maskAD = (-1 >>> 148 | -1 << ~148 + 1) & ~0;
        keyBitsAE = Long.reverse(3882798999236405285L);
        shiftAF = 8 >>> 224 | 8 << ~224 + 1;
        keyBitsAG = Long.reverse(2441647118477846565L);
        keyBitsAH = Long.reverse(1441151880758558720L);
        indexAI = Integer.reverse(0);
        indexAJ = (0 >>> 25 | 0 << -25) & ~0;
        indexAK = Integer.reverse(0);
        cacheSize = (576 >>> 166 | 576 << -166) & ~0;
        cacheSizeEncoded = Integer.reverse(-1879048192);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[cacheSizeEncoded];
        initEncodedStrings();
    }

    /**
     * Builds key material and a cipher, then fills encodedStrings. Any failure is rethrown
     * unchanged, which aborts initialization of the class.
     */
    private static void initEncodedStrings() {
        try {
            keyBitsF = -6623003034863646844L;
            // The working key is keyBitsF XORed with a fixed constant. Method a applies the same
            // constant, plus one more XOR, to its key argument.
            long decryptedKey = keyBitsF ^ 0x62f654080b806a49L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // The bytes are taken most significant first. For 0x0102030405060708, byte 0 is 0x01
            // from >>> 56, and for i = 1 the << 8 moves 0x02 to the top, so >>> 56 yields 0x02,
            // and so on up to 0x08.
            keyBytes[0] = (byte)(int) (decryptedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(decryptedKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The key is built from the eight bytes through
            // DESKeySpec, with a fresh 8-byte IV array.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int group = 1;

            // With group set to 1, the loop runs once with i equal to 0, so only the case 0
            // assignments execute and they fill slots 0 through 8.
            for (int i = 0; i < group; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 80, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow lets a checked exception escape without being declared or wrapped here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as-is. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable; // Capture throwable as T and throw it
    }

    /**
     * Uses cache cell 0 for its call site. The first caller links it, and later callers reuse it,
     * or rethrow the stored LinkageError if linking failed.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static types to match the target exactly: an int, a long and a
            // String result. Changing the parameter types or dropping the cast would throw
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target is rethrown unchanged through pass, so callers see the
            // original exception type.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1, which is reserved for it and never used for a
     * call site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(VelocityProxyGuard.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError subtype by failure before
                // being stored, because a cell can hold only a LinkageError.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                // A stored error is rethrown on every later call to get, so a failed lookup is
                // never retried.
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the standard bootstrap shape: lookup, name and requested type, returning Object.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // The type every decodeSite passes to the bootstrap, and the exact type each invokeExact
        // call relies on.
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Same pattern as decodeSite0, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        // Same pattern, using cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        // Same pattern, using cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        // Same pattern, using cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        // Same pattern, using cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        // Same pattern, using cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        // Same pattern, using cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        // Uses cell 9, the last of the ten cells, so any new site would need a larger cells array.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int key, long keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x28 and with the same constant used in
        // initEncodedStrings before the bytes are extracted.
        long decryptedKey = keyBits ^ 0x28L ^ 0x62f654080b806a49L;
        // Each slot is decrypted only while it is still null. After that, the stored result is
        // returned without using the cipher.
        if (decodedStrings[key] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or key factory is reported as an unchecked exception,
                // and the original cause is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 116, 68));
            }

            // The same most-significant-first byte split as in initEncodedStrings, so both places
            // derive keys the same way.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptedKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decryptedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, run through the cipher, and read as UTF-8. A null
            // slot in encodedStrings fails at the Base64 step.
            decodedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
        }

        return decodedStrings[key];
    }

    /**
     * Holds, for each of ten slots, either a linked value or the LinkageError raised while linking
     * it.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 0 and cells 2 to 9 belong to decodeSite0 to decodeSite8, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<VelocityProxyGuard.CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) { this.value = v; this.error = e; }
        /**
         * A stored error takes precedence, so a slot that failed to link throws the same error on
         * every access.
         */
        Object get() { if (this.error != null) { throw this.error; } else { return this.value; } }
        static VelocityProxyGuard.CallSiteLinkage keep(int i, Object v, LinkageError e) {
            // compareAndSet keeps only the first value stored in a slot. Returning cells.get(i)
            // makes concurrent linkers all use that winner.
            cells.compareAndSet(i, null, new VelocityProxyGuard.CallSiteLinkage(v, e)); return cells.get(i);
        }
        /**
         * Invokes the bootstrap with lookup, name and type, then checks that the result is a
         * CallSite whose target type equals args[2], the requested type. Non-Error failures are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) { try { Object s = bootstrap.invokeWithArguments(args); if (!(s instanceof CallSite)) { throw new ClassCastException(); } else if (!((CallSite)s).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } else { return s; } } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } else { return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args)); } } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        /**
         * A LinkageError cause is returned directly. Otherwise the exception is mapped to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError, with the cause kept.
         */
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); } else { LinkageError le = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) { le = new IllegalAccessError(e.getMessage()); } if (e instanceof NoSuchMethodException) { le = new NoSuchMethodError(e.getMessage()); } if (e instanceof NoSuchFieldException) { le = new NoSuchFieldError(e.getMessage()); } le.initCause(e.getCause() == null ? e : e.getCause()); return le; } }
        /**
         * Rethrows any throwable unchanged without declaring it, like sneakyThrow in the outer
         * class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }
}
