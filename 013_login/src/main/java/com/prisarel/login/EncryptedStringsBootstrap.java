/*
 * Sends two packets to a player through the bridge's messenger, one from onEvent and one from
 * onTick, and decrypts their string arguments on demand. Each string comes from a decrypt wrapper
 * that lazily links a MutableCallSite through a bootstrap method handle. The call site and the
 * handle are both kept in CallLinkage's atomic cells, so linking happens once and any failure is
 * remembered. The site's target decrypts a Base64 entry of the encoded table with a DES key
 * derived from the caller's seed, then caches the plain text in decoded. The static initializer
 * must fill the tables before any wrapper runs.
 */
package com.prisarel.login;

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

public class EncryptedStringsBootstrap extends AbstractListener {

    private static int ackCode;
    private static long seedHi;
    private static int sizeV;
    /**
     * Plain-text cache; a null slot means the entry has not been decrypted yet.
     */
    private static String[] decoded;
    private static int attemptCount;
    private static int pingId;
    private static long seedLo;
    private static int slotCount;
    private static long seedMix;
    private static int indexN;
    private static int flagW;
    private static int limitAb;
    /**
     * Resolved once in the constructor; its messenger is fetched again on every event and tick.
     */
    private final ServerAutoConnector bridge;
    private static long seedAa;
    /**
     * Base64 cipher texts, indexed the same way as decoded; filled by initTables and read by a.
     */
    private static String[] encoded;
    private static int indexO;
    private static long keyBlob;
    private static int idleAh;
    private static int channelAc;
    private static int slotS;
    private static int maskY;
    private static int channelK = (4 >>> 98 | 4 << -98) & ~0; // 1
    private static int cacheSize;
    private static int tableSize;
    private static int maskZ;
    private static int codeAp;
    private static long seedAm;

    static {
        // Every packet index and array size used by onEvent and onTick is computed here, so each
        // args index must stay below its array's size.
        slotCount = Integer.reverse(536870912);
        indexN = 0 >>> 25 | 0 << ~25 + 1;
        indexO =  Integer.reverse(0);
        seedHi =  Long.reverse(5094853074906303904L);
        seedMix =  Long.reverse(-3746994889972252672L);
        slotS = (32 >>> 229 | 32 << -229) & ~0;
        sizeV = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        flagW = (2097152 >>> 148 | 2097152 << -148) & ~0;
        maskY = Integer.reverse(0x80000000);
        maskZ = Integer.reverse(-1);
        seedAa =  Long.reverse(-8451974604224148064L);
        limitAb = (96 >>> 69 | 96 << ~69 + 1) & ~0;
        channelAc = Integer.reverse(0x80000000);
        ackCode =  Integer.reverse(1073741824);
        idleAh =  Integer.reverse(0);
        pingId =  Integer.reverse(1073741824);
        seedLo =  Long.reverse(5094853074906303904L);
        seedAm =  Long.reverse(-3746994889972252672L);
        attemptCount = Integer.reverse(0x80000000);
        codeAp = (536870912 >>> 253 | 536870912 << -253);
        cacheSize = (98304 >>> 47 | 98304 << ~47 + 1);
        tableSize = (6 >>> 1 | 6 << -1) & ~0;
        // The arrays are allocated before initTables because it writes encoded slots 0 to 2, so
        // tableSize must be at least 3.
        decoded = new String[cacheSize];
        encoded = new String[tableSize];
        initTables();
    }

    @Override
    public void onEvent(PlayerSession player, PlayerSession3 session, boolean flag) {
        BridgeMessenger settings = bridge.getSettings();
        int channel = channelK;
        // slotCount must exceed indexN, slotS, flagW and limitAb, or the assignments below throw
        // ArrayIndexOutOfBoundsException.
        Object[] args = new Object[slotCount];
        // The seed is the XOR of two fields; a folds it further before building the key.
        args[indexN] = decryptCallSite(indexO, seedHi ^ seedMix);
        args[slotS] = sizeV;
        args[flagW] = decryptCallSite1(maskY & maskZ, seedAa);
        args[limitAb] = flag;
        settings.sendPacket(player, channel, args);
    }

    private static void initTables() {
        try {
            keyBlob = 410699491825495394L;
            // The key is split into eight bytes, most significant first, the same way as in a; for
            // example, 0x0102030405060708 gives the bytes 01 through 08.
            long key = keyBlob ^ 0x48bff1b8b44f81dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Because count is 1, the loop runs for index 0 alone, so case 0 sets all three
            // encoded entries.
            int count = 1;

            for(int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encoded[0] = StringDecoder7.A("", (byte) 22, 65);
                        encoded[1] = StringDecoder7.A("", (byte) 22, 65);
                        encoded[2] = StringDecoder7.F("", (byte) 22, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("", (byte) 22, 65);
                        encoded[1] = StringDecoder7.F("", (byte) 22, 70);
                        encoded[2] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("", (byte) 22, 67);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked failures without wrapping them; thrown from the static initializer,
            // any non-Error surfaces as ExceptionInInitializerError.
            throw rethrowUnchecked(thrown);
        }
    }

    public EncryptedStringsBootstrap(AuthConfig config) {
        super(config);
        // Throws ClassCastException if the resolved object is not a ServerAutoConnector.
        this.bridge = (ServerAutoConnector) config.resolve();
    }

    @Override
    public void onTick(PlayerSession player, PlayerSession3 session) {
        BridgeMessenger settings = bridge.getSettings();
        int channel = channelAc;
        // ackCode must exceed both idleAh and attemptCount.
        Object[] args = new Object[ackCode];
        args[idleAh] = decryptCallSite2(pingId, seedLo ^ seedAm);
        args[attemptCount] = codeAp;
        settings.sendPacket(player, channel, args);
    }

    // Resolved by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two constants; once decoded[index] is set, the seed no longer
        // affects the result.
        long key = seed ^ 0x33L ^ 0x48bff1b8b44f81dL;
        // Only the first call for each index pays for cipher setup and decryption.
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher =
                    Cipher.getInstance(
                        new String(
                            new byte[] {},
                            StandardCharsets.UTF_8));
                keyFactory =
                    SecretKeyFactory.getInstance(
                        new String(
                            new byte[] {},
                            StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure becomes an unchecked RuntimeException, so the throws list
                // covers only key and decryption errors.
                throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; an index past
            // the length of either array throws ArrayIndexOutOfBoundsException.
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }

        return decoded[index];
    }

    /**
     * Invoked through bootstrapHandle to link each decrypt call site. It finds a static method of
     * this class by a name built from bytes and a descriptor from StringDecoder7, adapts it to the
     * requested type and wraps it in a MutableCallSite. Lookup failures carry the name and type in
     * the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(
                        EncryptedStringsBootstrap.class,
                        new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 94, 70), EncryptedStringsBootstrap.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 94, 66) + name + StringDecoder7.E("", (byte) 94, 69) + type.toString(), exception);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrowUnchecked(...); it
     * never returns, and the unchecked cast lets checked exceptions escape unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Linking happens on the first call. Racing threads may both link, but keep returns whichever
     * result reached cell 0 first, and a stored LinkageError makes every later call rethrow it.
     */
    private static String decryptCallSite(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked =
                    CallLinkage.keep(
                        0,
                        CallLinkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String, which
            // site already checked against decryptType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all three decrypt wrappers; failure converts
     * reflective exceptions so they can be stored and rethrown like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked =
                    CallLinkage.keep(
                        1,
                        MethodHandles.lookup()
                            .findStatic(
                                EncryptedStringsBootstrap.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters =
            new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decrypt call site must have; site also uses it to check the bootstrap's
     * result.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decryptCallSite but owns cell 2, so each wrapper links its own call site.
     */
    private static String decryptCallSite1(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked =
                    CallLinkage.keep(
                        2,
                        CallLinkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptCallSite, using cell 3.
     */
    private static String decryptCallSite2(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked =
                    CallLinkage.keep(
                        3,
                        CallLinkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, one per cell, so the
     * outcome is fixed after the first store.
     */
    private static final class CallLinkage {

        /**
         * Cells 0, 2 and 3 belong to the decrypt wrappers and cell 1 to bootstrapHandle; a null
         * cell means not yet linked.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(4);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so the first stored outcome wins and
            // every caller gets it back from the following get.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the same stored error object on every call instead of retrying the link.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * arguments are lookup, name and type, in that order. The result must be a CallSite whose
         * target type equals arguments[2]; otherwise ClassCastException or
         * WrongMethodTypeException is thrown, and the catch below wraps it in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes Lookup first and has at least two parameters; the result
         * is converted to the class in arguments[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise a matching subclass is picked,
            // defaulting to IncompatibleClassChangeError; for example, NoSuchMethodException
            // becomes NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The cause is the original exception's cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Never returns; callers write throw pass(...) to satisfy the compiler while the original
         * throwable escapes.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
