/*
 * Supplies the proxy-side module that wires the authentication plugin into the proxy: it hands out
 * fresh API, connection and ping objects, registers the two plugin-message channels, and attaches
 * three event listeners. One PluginMessageForwarder is built in the constructor and shared by the
 * connection handler and both channel dispatches. Log text used by unload is not stored literally
 * but fetched through nine linkedCall methods, each lazily binding a MutableCallSite to the static
 * decrypting method a. The static initializer must run first, filling the numeric fields and the
 * encrypted table before any of those calls.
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
 * Load nLoginVelocity hooks and utilities.
 */
public class VelocityModule extends DecoderModuleBase {

    /**
     * One forwarder per module, passed both to every VelocityAuthHandler and to the two channel
     * dispatches in reset, so all of them feed the same object.
     */
    private final PluginMessageForwarder listener;
    private final nLoginVelocity plugin;

    /**
     * The plugin is handed to DecoderModuleBase and also kept here, since every factory method
     * below reads its core or server.
     */
    public VelocityModule(nLoginVelocity plugin) {
        super(plugin);
        this.plugin = plugin;
        this.listener = new PluginMessageForwarder(plugin);
    }

    @Override
    public nLoginAPI getApi() {
        // Builds a new wrapper around the plugin core on every call; nothing is cached, so callers
        // that need one shared instance must keep it themselves.
        return new NLoginApiImpl(plugin.getCore());
    }

    @Override
    public ServiceHolder getConnectionHandler() {
        // A new handler per call, but each one shares the single listener created in the
        // constructor.
        return new VelocityAuthHandler(plugin, listener);
    }

    @Override
    public StringTable getPingHandler() {
        return new StringTable(plugin.getCore());
    }

    @Override
    public void unload() {
        // The base class unloads first; the logging below only reports and does not undo anything.
        super.unload();
        // Logging happens only when the command flag is on and the proxy configuration asks to
        // prevent client proxy connections; otherwise unload does nothing more.
        if (CommandFlags.instance.isEnabled()
                && plugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String version = plugin.getServer().getVersion().getName();
            // The first argument is int & int, giving the int and long pair that callSiteType
            // expects; changing either field's type would make invokeExact throw
            // WrongMethodTypeException.
            String defPrefix = linkedCall0(encryptedStrings2 & maskB, mapParamIndex);
            // Both branches write two log lines built the same way, a text piece, the prefix, a
            // piece, the proxy version name and a final piece, and differ only in which call sites
            // and keys supply the pieces.
            if (!Messages.keyMaskN()) {
                // The Object arrays are sized from static fields, so their elements are all null;
                // a negative field value would throw NegativeArraySizeException here.
                ErrorLogger.log(linkedCall5(keyMaskA, separatorKeyLow ^ constructorArgCount) + defPrefix + linkedCall6(fileArgIndex, decryptedCount ^ encryptedCount) + version + linkedCall7(noArgIndex, stringTableSize ^ encryptedTableSize), new Object[prefixIndex]);
                ErrorLogger.log(linkedCall8(prefixKeyHigh, prefixKeyLow ^ suffixIndex), new Object[suffixMask]);
            } else {
                ErrorLogger.log(linkedCall1(methodNameKey, limit ^ methodAccessibleFlag) + defPrefix + linkedCall2(classNameArgIndex, classNameSize) + version + linkedCall3(classNameKey, descriptorMask ^ descriptorSize), new Object[descriptorKey]);
                ErrorLogger.log(linkedCall4(formatArgCount, keyMaskB ^ oneIndex), new Object[keySeedC]);
            }
        }
    }

    @Override
    public void prepare() {
        // Both the primary and the secondary channel are registered for receiving; reset later
        // binds the same two channels to the listener.
        ChannelRegistry channelRegistry = plugin.getChannelRegistry();
        channelRegistry.onReceive(plugin.getPrimaryChannel());
        channelRegistry.onReceive(plugin.getSecondaryChannel());
    }

    @Override
    public void reset() {
        ChannelRegistry channelRegistry = plugin.getChannelRegistry();
        // Messages on either channel go to the one shared forwarder, so a handler registered on it
        // sees traffic from both.
        channelRegistry.dispatch(plugin.getPrimaryChannel(), listener);
        channelRegistry.dispatch(plugin.getSecondaryChannel(), listener);

        VelocityListenerOne listenerOne = new VelocityListenerOne(plugin, plugin.getCore());
        // Each listener gets an empty option array whose length comes from a static int set in the
        // static initializer.
        plugin.registerListener(listenerOne, new ListenerOption[seedLong]);
        VelocityListenerTwo listenerTwo = new VelocityListenerTwo(plugin, plugin.getCore());
        plugin.registerListener(listenerTwo, new ListenerOption[tailIndex]);
        VelocityListenerThree listenerThree = new VelocityListenerThree(plugin, plugin.getCore());
        plugin.registerListener(listenerThree, new ListenerOption[tailKeyHigh]);
    }

    /**
     * Set only inside initStrings, where it is XORed with a fixed mask to give the table key.
     */
    private static long fileParamIndex;

    private static int tailKeyHigh;

    private static int tailIndex;

    private static long decryptedCount;

    private static long oneIndex;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static int descriptorKey;

    private static long suffixIndex;

    private static long classNameSize;

    private static int keySeedC;

    /**
     * The pattern x >>> n | x << -n rotates x right by n mod 32; for example, rotating 8 right by
     * 34 rotates by 2 and gives 2. Masking with ~0 leaves the value unchanged.
     */
    private static int maskB = (0 >>> 161 | 0 << -161) & ~0;

    private static long prefixKeyLow;

    private static long separatorKeyLow;

    private static long constructorArgCount;

    private static int formatArgCount;

    private static int decryptedCapacity;

    private static int encryptedCapacity;

    private static long encryptedCount;

    /**
     * Integer.reverse flips the bit order, so a value whose bits are all set stays the same.
     */
    private static int encryptedStrings2 = Integer.reverse(-1);

    private static long keyMaskB;

    private static int classNameArgIndex;

    private static int prefixIndex;

    private static long methodAccessibleFlag;

    private static int prefixKeyHigh;

    private static long encryptedTableSize;

    private static int suffixMask;

    private static long descriptorSize;

    private static long stringTableSize;

    private static int seedLong;

    private static int methodNameKey = Integer.reverse(Integer.MIN_VALUE);

    private static int classNameKey;

    private static int keyMaskA;

    /**
     * Initializers on declared fields run in textual order before the static block below, so this
     * and the three other declared-with-value fields are ready before initStrings runs.
     */
    private static long mapParamIndex = Long.reverse(382881354828103552L);

    private static int fileArgIndex;

    private static int noArgIndex;

    private static long limit;

    private static long descriptorMask;

    static {
        // Every numeric field is assigned here, before the arrays are created and initStrings is
        // called; the call sites read these fields only later, at unload or when listeners are
        // built.
        limit = Long.reverse(-3075883158992437376L);
        methodAccessibleFlag = Long.reverse(-3458764513820540928L);
        classNameArgIndex = Integer.reverse(1073741824);
        classNameSize = Long.reverse(382881354828103552L);
        classNameKey = Integer.reverse(-1073741824);
        descriptorMask = Long.reverse(-3075883158992437376L);
        descriptorSize = Long.reverse(-3458764513820540928L);
        descriptorKey = Integer.reverse(0);
        // ~194 + 1 equals -194 in two's complement, so this is the same right rotation as the
        // plain negative form used elsewhere.
        formatArgCount = (16 >>> 194 | 16 << ~194 + 1) & ~0;
        keyMaskB = Long.reverse(-3075883158992437376L);
        oneIndex = Long.reverse(-3458764513820540928L);
        keySeedC = 0 >>> 108 | 0 << ~108 + 1;
        keyMaskA = Integer.reverse(-1610612736);
        separatorKeyLow = Long.reverse(-3075883158992437376L);
        constructorArgCount = Long.reverse(-3458764513820540928L);
        fileArgIndex = Integer.reverse(1610612736);
        decryptedCount = Long.reverse(-3075883158992437376L);
        encryptedCount = Long.reverse(-3458764513820540928L);
        noArgIndex = Integer.reverse(-536870912);
        stringTableSize = Long.reverse(-3075883158992437376L);
        encryptedTableSize = Long.reverse(-3458764513820540928L);
        prefixIndex = Integer.reverse(0);
        prefixKeyHigh = 134217728 >>> 152 | 134217728 << -152;
        prefixKeyLow = Long.reverse(-3075883158992437376L);
        suffixIndex = Long.reverse(-3458764513820540928L);
        suffixMask = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        seedLong = (0 >>> 153 | 0 << -153) & ~0;
        tailIndex = Integer.reverse(0);
        tailKeyHigh = Integer.reverse(0);
        decryptedCapacity = 18 >>> 225 | 18 << ~225 + 1;
        encryptedCapacity = Integer.reverse(-1879048192);
        // Both arrays must exist before initStrings writes into the encrypted one and before a
        // caches into the decrypted one; decryptedStrings starts all null, which is what a tests
        // for.
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        initStrings();
    }

    /**
     * Decrypts the string at the given index on first use and caches it.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two fixed constants to give the 64-bit key, so each call
        // site's key argument decides the key bytes.
        long key = seed ^ 0xbL ^ 0x96f668887a8e12f1L;
        // Decryption happens once per index; later calls return the cached string without touching
        // the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure to create the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception from setup.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65));
            }
            // The key bytes come out big-endian: for a key of 0x0102030405060708, byte 0 is 0x01
            // and byte 1 is (key << 8) >>> 56 = 0x02, up to byte 7 = 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the eight-byte
            // DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8, and the result is
            // stored so the index is never decrypted again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initStrings() {
        // Uses the same key derivation as a, from a fixed value instead of a caller seed.
        try {
            fileParamIndex = 143100966061869739L;
            long decoded = fileParamIndex ^ 0x96f668887a8e12f1L;
            Cipher eInstance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory eInstance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] data1 = new byte[8];
            data1[0] = (byte) (decoded >>> 56);
            for (int i = 1; i < 8; ++i) {
                data1[i] = (byte) (decoded << i * 8 >>> 56);
            }
            eInstance.init(2, eInstance2.generateSecret(new DESKeySpec(data1)), new IvParameterSpec(new byte[8]));
            // With length 1 the loop runs once, with round 0.
            int length = 1;
            for (int round = 0; round < length; ++round) {
                switch (round) {
                    case 0:
                        // Round 0 writes slots 0 through 8, one per linkedCall method, so
                        // encryptedStrings must hold at least nine entries.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Every failure, checked or not, leaves the static initializer unchanged and
            // unwrapped.
            throw rethrow(t);
        }
    }

    /**
     * Casting to the erased type parameter lets a checked Throwable be thrown without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
    /**
     * Uses cell slot 0: the first call builds the call site through the bootstrap handle and
     * stores it, and later calls reuse the stored cell.
     */
    private static String linkedCall0(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                // A LinkageError is stored rather than rethrown at once, so every later call fails
                // with that same error instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which is why the result is
            // cast to String and the arguments keep their primitive types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Whatever the target throws is passed on as is, with checked exceptions not wrapped.
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the static bootstrap method; all nine linkedCall methods share
     * it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(VelocityModule.class, "", bootstrapType()),
                    null
                );
            } catch (ReflectiveOperationException failure) {
                // Reflective failures become LinkageErrors so they fit the cache, which only
                // stores that error type.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows a stored error, so a failed lookup fails the same way on every later call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap below: lookup, invoked name and invoked type,
        // returning Object.
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        // The one type every linked call site must have, taking an int index and a long key and
        // returning a String.
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkedCall0, with cell slot 2; slots 3 to 9 belong to linkedCall2 to
     * linkedCall8 in turn.
     */
    private static String linkedCall1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall7(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    private static String linkedCall8(int id, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()),
                    null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Holds, per slot, either the linked value or the error raised while linking it.
     */
    private static final class CallSiteCache {

        /**
         * Ten slots: slot 1 for the bootstrap handle and slots 0 and 2 to 9 for the nine call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

        /**
         * Exactly one of value and error is meant to be used; get checks error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race, the first cell
            // stored wins and every thread gets that one back.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // Throws the stored linkage error instead of returning, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in that order, and are passed to the
                // bootstrap handle unchanged.
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a call site whose target has any other
                // type is rejected before it can reach invokeExact.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                // Errors, including the ClassCastException and WrongMethodTypeException above,
                // pass through as they are; ClassCastException and WrongMethodTypeException are
                // runtime exceptions, so they fall to the next branch and are wrapped.
                throw error;
            } catch (Throwable t) {
                // Any other failure is wrapped in BootstrapMethodError, a LinkageError, so the
                // caller can cache it.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (
                    bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
                ) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned directly rather than wrapped again.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the matching error for
            // access, missing-method or missing-field failures.
            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkage.initCause(failure.getCause() != null ? failure.getCause() : failure);
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow above, used by the linkedCall methods.
            throw (T) thrown;
        }

    }

    /**
     * Links a call site to the string decryption method a(int, long).
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The caller's lookup is used, so the search has the access rights of the class that
            // asked for the link.
            MethodHandles.Lookup lookup = caller;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String methodDescriptor = StringDecoder7.C("", (byte) 108, 67);
            // The descriptor string is turned into a MethodType using this class's loader, then a
            // static method of VelocityModule with that name and type is looked up.
            MethodHandle handle = lookup.findStatic(VelocityModule.class, methodName, MethodType.fromMethodDescriptorString(methodDescriptor, VelocityModule.class.getClassLoader()));
            // asType adapts the handle to the invoked type, so site's type check against the
            // requested MethodType passes only when the two are compatible.
            return new MutableCallSite(handle.asType(invokedType));
        } catch (Exception e) {
            // The message carries the invoked name and type with the original exception as cause;
            // site then wraps this RuntimeException in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + invokedName + StringDecoder7.D("", (byte) 108, 68) + invokedType.toString(), e);
        }
    }
}
