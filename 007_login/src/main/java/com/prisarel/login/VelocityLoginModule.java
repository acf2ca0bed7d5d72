/*
 * Adapts the shared login module to a Velocity proxy. The constructor keeps the plugin and builds
 * one message handler. shutdown registers that handler on two channels and adds three listeners,
 * and initialize unregisters the channels. The factory methods hand the plugin's core to new
 * event-handler, session-manager and API objects. unload logs a two-part notice whose text comes
 * from a nine-entry encrypted string table filled when the class loads. Each decodeStringN method
 * links a call site on first use, caches it in a Linkage cell, and invokes it with a table index
 * and a key; the bootstrap binds that call to the caching decryptor a.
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

public class VelocityLoginModule extends AbstractLoginModule {

    private static long decryptKeyAg;
    private static long decryptKeyAc;
    private static int cellIndexD;
    private static int cellIndexJ;
    private static int cellIndexS;
    /**
     * Holds the plaintexts by index, parallel to encryptedStrings; a null entry means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int cellIndexR;
    private static long decryptKeyAd;
    private static long decryptKeyK;
    private static int stringCountAm;
    private static int cellIndexN;
    private static long decryptKeyT;
    private static long decryptKeyAa;
    private static long decryptKeyW;
    private static int cellIndexV;
    private static int cellIndexG;
    private static int cellIndexU;
    private static int cellIndexY;
    private static long decryptKeyF;
    private static long decryptKeyP;
    private static int cellIndexAj;
    private final nLoginVelocity velocityPlugin;

    /**
     * super runs with the plugin before packetHelper is built. packetHelper is final, so this is
     * its only assignment.
     */
    public VelocityLoginModule(nLoginVelocity velocityPlugin) {
        super(velocityPlugin);
        this.velocityPlugin = velocityPlugin;
        this.packetHelper = new PluginMessageHandler4(velocityPlugin);
    }

    private static int cellIndexAf;

    private static long decryptKeyE;
    private static long decryptKeyL;


    /**
     * Evaluates to 0, since both shifts of 0 give 0 and & ~0 keeps every bit. unload ANDs it with
     * cellIndexD (-1) to get table index 0.
     */
    private static int proxyConnectionFlag = (0 >>> 92 | 0 << -92) & ~0;
    private static int cellIndexAe;
    private static long decryptKeyH;


    private static int cellIndexAk;
    private static long decryptKeyX;
    private static long decryptKeyI;
    private static int cellIndexZ;


    /**
     * Holds the Base64 ciphertexts, nine entries because stringCountAm is
     * Integer.reverse(-1879048192): 0x90000000 reversed is 0x00000009. Only initStringTable writes
     * it.
     */
    private static String[] encryptedStrings;
    private static int cellIndexAi;

    private static int cellIndexO;
    private static int cellIndexQ;
    private static int cellIndexAb;
    private static int stringCountAl;
    private static int cellIndexAh;

    /**
     * The constructor creates this single handler. shutdown registers it on both channels, and
     * createEventListenerB passes it to the session manager, so both use the same object.
     */
    private final PluginMessageHandler4 packetHelper;

    // Fills the encrypted string table; only the first phase is run.
    private static void initStringTable() {
        try {
            decryptKeyE = -4566797078367314615L;
            // The table key is the fixed decryptKeyE XORed with a constant, the same constant that
            // a XORs into its own key.
            long stringKey = decryptKeyE ^ 0x391917d6269d2798L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Spreads the 64-bit key over eight bytes, most significant first. Byte 0 is the top
            // eight bits. For i = 1, shifting left by 8 drops the top byte, and >>>56 then takes
            // bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the key goes through DESKeySpec, which reads the
            // eight bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));


            int stringCount = 1;

            for (int phase = 0; phase < stringCount; phase++) {


                switch (phase) {
                    case 0:
                        // Indices 0 through 8 fill the whole nine-entry table, matching the
                        // indices that unload passes to decodeString0 through decodeString8.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 115, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 115, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 115, 66);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 115, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 115, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 115, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 115, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 115, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 115, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 115, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 115, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates out of the static block unchanged, so class
            // initialization fails.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches a string table entry; the bootstrap looks this method up by name.
    private static String a(int stringIndex, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with 0x39 and with the same constant used in initStringTable,
        // so the value a caller passes differs from the raw cipher key.
        long stringKey = key ^ 0x39L ^ 0x391917d6269d2798L;


        // Decryption happens only while the entry is null; after the first success, later calls
        // for that index return the cached text.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to create either JCA object becomes an unchecked RuntimeException,
                // unlike the key and padding errors below, which the method declares.
                throw new RuntimeException(StringDecoder7.C("", (byte) 107, 67));
            }


            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);


            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << (i * 8) >>> 56);
            }
            // Uses the same byte layout as initStringTable. The ciphertext is Base64-decoded
            // before doFinal, and the plaintext is read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            decryptedStrings[stringIndex] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringIndex];
    }

    /**
     * The cast to the type parameter is erased at runtime, so any Throwable, checked ones
     * included, is thrown unchanged without a throws clause. The RuntimeException return type only
     * lets callers write throw rethrow(t), so the compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Registers packetHelper on the primary and secondary channels, then adds the pre-login,
     * post-login and server-connect listeners, each built from the plugin and its core.
     */
    @Override
    public void shutdown() {
        PluginChannelRegistry pm = this.velocityPlugin.getChannelRegistry();
        pm.register(this.velocityPlugin.getPrimaryChannel(), this.packetHelper);
        pm.register(this.velocityPlugin.getSecondaryChannel(), this.packetHelper);
        // cellIndexAi, cellIndexAj and cellIndexAk all evaluate to 0 in the static block, so each
        // listener is registered with an empty ListenerOption array.
        this.velocityPlugin.registerListener(
                new PreLoginListener(this.velocityPlugin, this.velocityPlugin.getCore()),
                new ListenerOption[cellIndexAi]);
        this.velocityPlugin.registerListener(
                new PostLoginListener(this.velocityPlugin, this.velocityPlugin.getCore()),
                new ListenerOption[cellIndexAj]);
        this.velocityPlugin.registerListener(
                new ServerConnectListener(this.velocityPlugin, this.velocityPlugin.getCore()),
                new ListenerOption[cellIndexAk]);
    }


    /**
     * Removes the two channel registrations that shutdown makes; the listeners are left as they
     * are.
     */
    @Override
    public void initialize() {
        PluginChannelRegistry registry = this.velocityPlugin.getChannelRegistry();

        registry.unregister(this.velocityPlugin.getPrimaryChannel());
        registry.unregister(this.velocityPlugin.getSecondaryChannel());
    }

    /**
     * Each call returns a new object built from the plugin's core; none of the three factory
     * methods caches its result.
     */
    @Override
    public LoginEventHandler createEventListenerA() {
        return new LoginEventHandler(this.velocityPlugin.getCore());
    }


    /**
     * Gets the same packetHelper that shutdown registers on the channels.
     */
    @Override
    public SessionManager createEventListenerB() {
        return new LoginStateManager(this.velocityPlugin, this.packetHelper);
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiImpl(this.velocityPlugin.getCore());
    }

    /**
     * The base-class unload runs first. The notice is logged only when PROXY_WARNING is on and the
     * logger's configuration prevents client proxy connections.
     */
    @Override
    public void unload() {
        super.unload();

        if (ConfigKey.PROXY_WARNING.getBoolean()) {
            if (((LoginPluginBase) this.velocityPlugin).getLogger().getConfiguration().shouldPreventClientProxyConnections()) {

                String version = ((LoginPluginBase) this.velocityPlugin).getLogger().getVersion().getName();

                // Uses table index 0 (proxyConnectionFlag 0 AND cellIndexD -1), decoded once and
                // placed in the middle of the first line in both branches.
                String sharedText = decodeString0(proxyConnectionFlag & cellIndexD, decryptKeyF);
                // Both branches build the same message shape from different table entries: the
                // enabled branch uses indices 1, 2 and 3 for the first line and 4 for the second,
                // the other branch uses 5, 6, 7 and 8. Each log call gets an empty Object array,
                // because cellIndexQ, U, Ae and Ah are 0.
                if (MessageSender2.isEnabled()) {
                    Logger2.log(decodeString1(cellIndexG, decryptKeyH ^ decryptKeyI) + sharedText
                                    + decodeString2(cellIndexJ, decryptKeyK ^ decryptKeyL) + version
                                    + decodeString3(cellIndexN & cellIndexO, decryptKeyP),
                            new Object[cellIndexQ]);
                    Logger2.log(decodeString4(cellIndexR & cellIndexS, decryptKeyT),
                            new Object[cellIndexU]);
                } else {
                    Logger2.log(decodeString5(cellIndexV, decryptKeyW ^ decryptKeyX) + sharedText
                                    + decodeString6(cellIndexY & cellIndexZ, decryptKeyAa) + version
                                    + decodeString7(cellIndexAb, decryptKeyAc ^ decryptKeyAd),
                            new Object[cellIndexAe]);
                    Logger2.log(decodeString8(cellIndexAf, decryptKeyAg),
                            new Object[cellIndexAh]);
                }
            }
        }
    }


    // Bootstrap that links a call site to the static string decryption method.
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class by name, using a descriptor from the string
        // helper, adapts it with asType to the type the caller asks for, and wraps it in a
        // MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException that
        // carries the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(VelocityLoginModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 100, 67),
                            VelocityLoginModule.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67) + name
                    + StringDecoder7.B("", (byte) 100, 66) + type.toString(), e);
        }
    }

    /**
     * Cell 0 holds this method's call site. On first use it runs the bootstrap with the (int,
     * long)String type. A LinkageError is stored in place of the site, so every later call
     * rethrows that same error from get without trying to link again.
     */
    private static String decodeString0(int x, long k) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact types (int, long)String, which the argument types and
            // the String cast supply; Linkage.site has already checked that the target has that
            // type.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            // Whatever the target throws, checked or not, is rethrown unchanged.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1, shared by every decodeString method, so the lookup
     * runs once. Reflective failures are converted by failure into the matching LinkageError, and
     * both kinds of failure are cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodType type = bootstrapType();
                linkage = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginModule.class, "", type), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();


    }

    /**
     * Builds (Lookup, String, MethodType)Object, the parameter list of bootstrapDecoder and the
     * order in which the decoders pass lookup, name and type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Every decode call site must have this type; site compares the linked target's type against
     * it.
     */
    private static MethodType decodeType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Follows the same pattern as decodeString0 with cell 2. decodeString2 through decodeString8
     * use cells 3 through 9, and cell 1 belongs to bootstrapHandle.
     */
    private static String decodeString1(int x, long k) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString2(int x, long k) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString3(int x, long k) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString4(int x, long k) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString5(int x, long k) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString6(int x, long k) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString7(int x, long k) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeString8(int x, long k) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage
                        .keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, k);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {

        /**
         * Ten cells: index 1 holds the bootstrap handle, and 0 and 2 through 9 hold the nine call
         * sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Runs the bootstrap with lookup, name and type, then checks that the result is a CallSite
         * whose target type equals args[2]. Errors pass through as they are; other throwables are
         * wrapped in BootstrapMethodError, which the decoders catch as a LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object candidate = bootstrap.invokeWithArguments(args);
                if (!(candidate instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) candidate).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return candidate;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * compareAndSet stores only while the cell is still empty, so if two threads link at the
         * same time, the first Linkage stored wins and both return it.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (
                    error != null) {
                throw error;
            }
            return value;
        }


        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced with a more specific error for
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Attaches the original cause when there is one, otherwise the exception itself, so
            // the stack trace still shows the reflective failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as the outer rethrow, so linking code can rethrow
         * checked throwables without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }


    static {
        // Rotating -1 by any distance gives -1, so cellIndexD is -1 and proxyConnectionFlag &
        // cellIndexD stays 0.
        cellIndexD = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
        decryptKeyF = Long.reverse(1061716409532217603L);


        // Integer.reverse moves bit 31 to bit 0, so 0x80000000 becomes index 1.
        cellIndexG = Integer.reverse(-2147483648);
        decryptKeyH = Long.reverse(-7873425251170846461L);
        decryptKeyI = Long.reverse(-7205759403792793600L);


        // Shift distances use only their low five bits: 230 becomes 6 and -230 becomes 26. So 128
        // >>> 6 is 2, 128 << 26 overflows to 0, and the index is 2.
        cellIndexJ = 128 >>> 230 | 128 << -230;


        decryptKeyK = Long.reverse(-7873425251170846461L);
        decryptKeyL = Long.reverse(-7205759403792793600L);


        // 786432 is 3 << 18. A distance of 50 reduces to 18 and -50 to 14, so the right shift
        // gives 3 and the left shift pushes the bits out to 0. ANDed with cellIndexO (-1), the
        // index is 3.
        cellIndexN = (786432 >>> 50 | 786432 << -50) & ~0;


        cellIndexO = Integer.reverse(-1);
        decryptKeyP = Long.reverse(1061716409532217603L);
        cellIndexQ = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        // 0x20000000 reversed is 4, and cellIndexS is -1, so the enabled branch's second line uses
        // index 4.
        cellIndexR = Integer.reverse(536870912);
        cellIndexS = -1 >>> 53 | -1 << ~53 + 1;
        decryptKeyT = Long.reverse(1061716409532217603L);


        cellIndexU = Integer.reverse(0);
        // The reversals give 5 for 0xA0000000, 6 for 0x60000000 (ANDed with cellIndexZ -1) and 7
        // for 0xE0000000: the three fragments of the other branch's first line.
        cellIndexV = Integer.reverse(-1610612736);
        decryptKeyW = Long.reverse(-7873425251170846461L);
        decryptKeyX = Long.reverse(-7205759403792793600L);
        cellIndexY = Integer.reverse(1610612736);
        cellIndexZ = -1 >>> 46 | -1 << ~46 + 1;
        decryptKeyAa = Long.reverse(1061716409532217603L);
        cellIndexAb = Integer.reverse(-536870912);
        decryptKeyAc = Long.reverse(-7873425251170846461L);
        decryptKeyAd = Long.reverse(-7205759403792793600L);
        cellIndexAe = Integer.reverse(0);
        // ~0 + 1 is 0, so 8 is rotated by zero and cellIndexAf is 8, the last table index.
        cellIndexAf = (8 >>> 0 | 8 << ~0 + 1) & ~0;
        decryptKeyAg = Long.reverse(1061716409532217603L);
        cellIndexAh = (0 >>> 96 | 0 << -96) & ~0;
        cellIndexAi = Integer.reverse(0);
        cellIndexAj = (0 >>> 180 | 0 << ~180 + 1) & ~0;


        cellIndexAk = (0 >>> 2 | 0 << -2) & ~0;
        // Both table sizes are 9, so the decrypted cache lines up with the ciphertexts index for
        // index.
        stringCountAl = Integer.reverse(-1879048192);
        stringCountAm = Integer.reverse(-1879048192);


        // Both arrays must exist before initStringTable writes into encryptedStrings, and every
        // index and key field above is set before any decoder can run.
        decryptedStrings = new String[stringCountAl];
        encryptedStrings = new String[stringCountAm];


        // Runs last, after both arrays exist, so encryptedStrings is filled before class
        // initialization completes; any failure here fails the class initialization.
        initStringTable();
    }
}
