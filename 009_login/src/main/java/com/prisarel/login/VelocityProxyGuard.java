/*
 * Connects the login task to the Velocity proxy: onStart subscribes one shared message handler to
 * the plugin's two channels and registers join, disconnect and server-connect listeners, and
 * onStop unregisters both channels. Factory methods build the API bridge, the registry and the
 * login handler from the plugin core. Log text is kept as Base64 ciphertext in encryptedTable,
 * which the static initializer fills once; a(int, long) decrypts an entry with a DES key and
 * caches it in decryptedCache. The decodeString methods reach their text through method-handle
 * call sites that are linked lazily and remembered per slot in CallSiteLinkage, with the static
 * key fields supplying their arguments.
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
 * Overrides the task hooks of AbstractLoginTask; onStart and onStop are a matching pair for
 * channel registration, and load() runs the inherited load before its own check.
 */
public class VelocityProxyGuard extends AbstractLoginTask {

    /**
     * Several long fields repeat the same reversed constants, so longKeyA^longKeyB,
     * longKeyC^longKeyD, longKeyE^longKeyF, longKeyI^longKeyJ and longKeyK^longKeyL are equal and
     * load() passes that one key to five decodeString calls.
     */
    private static long longKeyA = (Long.reverse(3493003082003775863L));
    private static long longKeyB = (Long.reverse(-7205759403792793600L));
    /**
     * Each int field is a rotate or bit reversal folded to a small value. Here 2^28 >>> 28 gives
     * 1, and 2^28 << 4 overflows to 0, so intKeyA is 1. In load() the index arguments work out to
     * 0 through 8, one for each decodeString method.
     */
    private static int intKeyA = (int) (((268435456 >>> 28) | (268435456 << ~28 + 1)) & ~0);
    private static long longKeyC = (Long.reverse(3493003082003775863L));
    private static long longKeyD = (Long.reverse(-7205759403792793600L));
    private static int intKeyB = (int) (Integer.reverse(1073741824));
    private static long longKeyE = (Long.reverse(3493003082003775863L));
    private static long longKeyF = (Long.reverse(-7205759403792793600L));
    private static int intKeyC = (int) (Integer.reverse(-1073741824));
    private static long longKeyG = (Long.reverse(-6018599331002711689L));
    private static int intKeyD = (int) (((0 >>> 104) | (0 << ~104 + 1)) & ~0);
    private static int intKeyE = (int) (Integer.reverse(536870912));
    private static int intKeyF = (int) (Integer.reverse(-1));
    private static long longKeyH = (Long.reverse(-6018599331002711689L));
    private static int intKeyG = (int) (Integer.reverse(0));
    private static int intKeyH = (int) ((163840 >>> 47) | (163840 << -47));
    private static long longKeyI = (Long.reverse(3493003082003775863L));
    private static long longKeyJ = (Long.reverse(-7205759403792793600L));
    private static int intKeyI = (int) (Integer.reverse(1610612736));
    private static long longKeyK = (Long.reverse(3493003082003775863L));
    private static long longKeyL = (Long.reverse(-7205759403792793600L));
    private static int intKeyJ = (int) (Integer.reverse(-536870912));
    private static int intKeyK = (int) ((-1 >>> 14) | (-1 << -14));
    private static long longKeyM = (Long.reverse(-6018599331002711689L));
    private static int intKeyL = (int) (((0 >>> 93) | (0 << ~93 + 1)));
    private static int intKeyM = (int) (((268435456 >>> 217) | (268435456 << -217)) & ~0);
    private static int intKeyN = (int) (Integer.reverse(-1));
    private static long longKeyN = (Long.reverse(-6018599331002711689L));
    private static int intKeyO = (int) (((0 >>> 90) | (0 << -90)) & ~0);
    /**
     * Integer.reverse(0) is 0, so intKeyP through intKeyS are 0, and onStart sizes its
     * ListenerOption arrays with them, making those arrays empty.
     */
    private static int intKeyP = (int) (Integer.reverse(0));
    private static int intKeyQ = (int) (Integer.reverse(0));
    private static int intKeyR = (int) (Integer.reverse(0));
    private static int intKeyS = (int) (Integer.reverse(0));
    /**
     * Set only in initStrings. The static block comes after every field initializer, so the tables
     * below already exist when it runs.
     */
    private static long longKeyO;
    /**
     * The shift distance 87 is masked to 23, and 75497472 is 9·2^23, so the right shift gives 9
     * and the left shift overflows to 0. tableSize reverses bits 31 and 28 into bits 0 and 3,
     * which is also 9, so both arrays have nine slots.
     */
    private static int cacheSize = (int) (((75497472 >>> 87) | (75497472 << -87)) & ~0);
    private static int tableSize = (int) (Integer.reverse(-1879048192));
    /**
     * A null slot means the entry has not yet been decrypted; a() fills it on first use and
     * returns it on every later call.
     */
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedTable = new String[tableSize];
    private final nLoginVelocity plugin;
    /**
     * One listener instance is shared by both channel subscriptions and by every handler that
     * createLoginHandler returns.
     */
    private final VelocityMessageListener handler;

    static {
        // Must finish before any call to a(), which reads encryptedTable. A failure here escapes
        // class initialization.
        initStrings();
    }

    /**
     * Keeps the typed plugin reference for the Velocity-specific calls and builds the shared
     * message listener once.
     */
    public VelocityProxyGuard(nLoginVelocity plugin) {
        super(plugin);
        this.plugin = plugin;
        this.handler = new VelocityMessageListener(plugin);
    }

    // Resolves an encrypted string constant; found reflectively by its name "a" in bootstrap.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for a given idx uses the seed. After that the cached text is
        // returned and the seed is ignored, so a different seed cannot change an entry once it is
        // cached.
        long fullSeed = seed ^ 57 ^ 0x8805cf50938c203bL;
        // idx must lie in 0..8 because both arrays hold nine entries; any other value throws on
        // this array read before any decryption.
        if (decryptedCache[idx] == null) {
            Cipher crypto;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are fetched again for every uncached entry. A lookup
                // failure becomes a RuntimeException whose message comes from StringDecoder7.
                crypto = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67));
            }

            // The key bytes are taken big-endian from fullSeed. For 0x0102030405060708 the bytes
            // are 01, 02, …, 08; for k = 1, shifting left by 8 and then unsigned right by 56
            // isolates bits 55..48.
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (fullSeed >>> 56);
            for (int k = 1; k < 8; k++)
                seedBs[k] = (byte) (fullSeed << k * 8 >>> 56);

            // The IV is eight zero bytes, and DESKeySpec uses the first eight bytes of seedBs as
            // the key.
            crypto.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the plaintext as UTF-8 and
            // caches it under the same index.
            decryptedCache[idx] = new String(crypto.doFinal(Base64.getDecoder().decode(encryptedTable[idx])), StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    @Override
    public nLoginAPI createApi() {
        // Builds a new bridge around the plugin core on every call.
        return new LoginInternalBridge(plugin.getCore());
    }

    private static void initStrings() {
        try {
            longKeyO = -1260879820480995828L;

            // Derives the key the same way as a() but from the fixed longKeyO and without the
            // extra 57 term.
            long fullSeed = longKeyO ^ 0x8805cf50938c203bL;
            Cipher crypto = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (fullSeed >>> 56);
            for (int k = 1; k < 8; k++)
                seedBs[k] = (byte) (fullSeed << k * 8 >>> 56);

            crypto.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));

            // The loop bound starts at 1 and does not change inside the loop, so only case 0 runs;
            // it fills slots 0 to 8 from StringDecoder7.
            for (int i = 0, decrypted = 1; i < decrypted; ++i) {
                switch (i) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedTable[2] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedTable[3] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedTable[4] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedTable[7] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedTable[8] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedTable[5] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedTable[6] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedTable[7] = StringDecoder7.A("", (byte) 2, 65);
                        encryptedTable[8] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked exception leave unchanged. Leaving a static initializer, any
            // non-Error is wrapped by the JVM in ExceptionInInitializerError, and the class
            // becomes unusable.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void onStart() {
        PluginChannelHandler channelHandler = plugin.getChannelHandler();

        // The same listener receives messages from both channels, so it must handle traffic from
        // either one.
        channelHandler.onMessage(plugin.getMainChannel(), handler);
        channelHandler.onMessage(plugin.getSecondaryChannel(), handler);
        // Each listener gets the plugin and its core; the options arrays have length 0.
        plugin.registerListener(new PlayerJoinListener(plugin, plugin.getCore()), new ListenerOption[intKeyP]);
        plugin.registerListener(new DisconnectListener(plugin, plugin.getCore()), new ListenerOption[intKeyQ]);
        plugin.registerListener(new ServerConnectListener2(plugin, plugin.getCore()), new ListenerOption[intKeyR]);
    }

    @Override
    public EncryptedStringHolder getRegistry() {
        // Builds a new holder around the plugin core on every call.
        return new EncryptedStringHolder(plugin.getCore());
    }

    @Override
    public void load() {
        // The inherited load always runs; the check after it only controls the warning below.
        super.load();

        if (!PluginConfig.cipherKey.isEnabled()) {
            return;
        }

        // The warning is logged only when the proxy's own configuration reports
        // shouldPreventClientProxyConnections.
        if (plugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String proxy = plugin.getServer().getVersion().getName();
            // intKeyS is 0, so this call's index argument is 0 and its key is the shared XOR of
            // longKeyA and longKeyB.
            String proxyVersion = decodeString0(intKeyS, longKeyA ^ longKeyB);
            // hasFlagSet picks one of two message sets. Each set logs two lines: the first joins
            // decoded fragments around proxyVersion and the proxy name, and the second stands
            // alone. Their index arguments are 1, 2, 3 and 4, or 5, 6, 7 and 8.
            if (LocalizedMessages.hasFlagSet()) {
                ErrorLogger.log(decodeString1(intKeyA, longKeyC ^ longKeyD) + proxyVersion + decodeString2(intKeyB, longKeyE ^ longKeyF) + proxy + decodeString3(intKeyC, longKeyG), new Object[intKeyD]);
                // intKeyE is 4 and intKeyF is Integer.reverse(-1), which is -1, so the AND leaves
                // 4. The empty Object array means no format arguments.
                ErrorLogger.log(decodeString4(intKeyE & intKeyF, longKeyH), new Object[intKeyG]);
            } else {
                // intKeyJ reverses the top three bits into bits 0..2, giving 7, and intKeyK
                // rotates -1, which stays -1, so the third index is 7.
                ErrorLogger.log(decodeString5(intKeyH, longKeyI ^ longKeyJ) + proxyVersion + decodeString6(intKeyI, longKeyK ^ longKeyL) + proxy + decodeString7(intKeyJ & intKeyK, longKeyM), new Object[intKeyL]);
                // intKeyM rotates 2^28 right by 25 to get 8, and the AND with -1 keeps 8.
                ErrorLogger.log(decodeString8(intKeyM & intKeyN, longKeyN), new Object[intKeyO]);
            }
        }
    }

    @Override
    public void onStop() {
        PluginChannelHandler channelHandler = plugin.getChannelHandler();

        // Unregisters the same two channels that onStart subscribed.
        channelHandler.unregister(plugin.getMainChannel());
        channelHandler.unregister(plugin.getSecondaryChannel());
    }

    // Links a call site to the string resolver above.
    private static Object bootstrap(MethodHandles.Lookup lookupObj, String name, MethodType type) {
        // Finds a static method by name with a descriptor decoded by StringDecoder7 and adapts it
        // to the requested type with asType, so the call site's type matches the one the caller
        // checks.
        try {
            return new MutableCallSite(lookupObj.findStatic(VelocityProxyGuard.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), VelocityProxyGuard.class.getClassLoader())).asType(type));
        } catch (Exception notFound) {
            // The failure message includes the requested name and type, and the lookup exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65) + name + StringDecoder7.C("", (byte) 120, 67) + type.toString(), notFound);
        }
    }

    @Override
    public AuthSession createLoginHandler() {
        // Passes in the shared listener so login handling and channel messages work on the same
        // instance.
        return new VelocityLoginHandler(plugin, handler);
    }

    /**
     * Because of type erasure the cast to T does nothing, so any Throwable is thrown unchecked.
     * The declared RuntimeException return lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    private static String decodeString0(int a0, long a1) {
        // Slot 0 caches this method's call site. The first call links it; a LinkageError is stored
        // instead, so later calls rethrow the same error without linking again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; site() checks
            // this against decodeType before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap method handle and is shared by every decodeString method.
        // Reflective failures are turned into LinkageError so they can be stored like the others.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityProxyGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's signature: a Lookup, a name and a MethodType, returning Object.
        Class<?>[] args = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decodeType() {
        // The one call type used by every decodeString call site: an int index and a long key,
        // returning String.
        Class<?>[] args = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeString1(int a0, long a1) {
        // Same pattern as decodeString0, cached in slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString2(int a0, long a1) {
        // Same pattern, cached in slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString3(int a0, long a1) {
        // Same pattern, cached in slot 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString4(int a0, long a1) {
        // Same pattern, cached in slot 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString5(int a0, long a1) {
        // Same pattern, cached in slot 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString6(int a0, long a1) {
        // Same pattern, cached in slot 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString7(int a0, long a1) {
        // Same pattern, cached in slot 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String decodeString8(int a0, long a1) {
        // Same pattern, cached in slot 9, the last of the ten slots.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking produced. Slots 0 and 2 to 9
     * hold call sites and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet lets the first writer win, and every caller reads back the stored
            // entry. Threads that race on the same slot therefore all use one site, or all see one
            // error.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A failed link is replayed on every access by throwing the stored error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, where args[2] is the type. A result
         * that is not a CallSite, or a target whose type differs, raises a RuntimeException that
         * is wrapped in BootstrapMethodError. Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for args[2] checks or converts it
                // to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Falls back to IncompatibleClassChangeError. The later checks replace it with the
            // error that matches an access, method or field failure.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof java.lang.IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The underlying cause is attached when there is one; otherwise the reflective
            // exception itself becomes the cause.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Throws the given Throwable unchecked, so checked exceptions from invokeExact leave the
         * decodeString methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
