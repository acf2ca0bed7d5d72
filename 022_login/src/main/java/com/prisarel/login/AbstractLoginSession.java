/*
 * Base for a login plugin that a subclass completes with onRun and onPrepare, reaching its service
 * through the PluginBridge given at construction. Its shutdown sequence wires the listener, tasks
 * and entries, then writes three report values whose keys are stored encrypted in this class. Each
 * key comes from a lazily linked call site: a report-key method asks Linkage for a cached
 * CallSite, built once by the bootstrap method e, whose target is the decrypting method a. The
 * static initializer must run first, because it sizes both string arrays and fills the encrypted
 * table that a reads.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginSession implements LoginPlugin {

    /**
     * Source of the service and strategy objects; every overridden method casts the service to
     * BackupFolder, so a bridge supplying anything else fails with ClassCastException.
     */
    private final PluginBridge<?> provider;

    public AbstractLoginSession(PluginBridge<?> provider) {
        this.provider = provider;
    }

    public abstract void onRun();

    public abstract void onPrepare();

    @Override
    public boolean isEnabled() {
        return SecureDataLoader.prepareDataDir((BackupFolder) provider.getService());
    }

    @Override
    public GuardListenerBase getSettings() {
        // A new settings object is built on each call; nothing is cached here.
        return new GuardListenerBase((BackupFolder) provider.getService());
    }

    @Override
    public void shutdown() {
        BackupFolder plugin = (BackupFolder) provider.getService();
        // The subclass hook runs before any wiring below, so it sees the plugin before the
        // listener mode, task and entries are set up.
        onPrepare();

        CommandFilter2 commandFilter = plugin.getListener();
        // flags is 1 after static initialization (Integer.reverse moves MIN_VALUE's single top bit
        // to bit 0), so the mode is applied as true.
        commandFilter.applyMode(flags != 0);

        EncryptedStringTable3.dispatchEvent(provider.getStrategy().getDelay(), commandFilter);

        LoginMainQueueTask.schedule(plugin);

        CommandRegistry registry = plugin.getWatchdog();
        // An entry the registry knows is stored in the manager's map under itself; any other entry
        // is sent the ENTRY_MISSING message instead.
        plugin.listEntries().getDataFolder().forEach(individual -> {
            if (registry.find(individual) != null) {
                plugin.getManager().getEntries().put(individual, registry.requireEntry(individual));
            } else {
                // keyL is Integer.reverse(0), which is 0, so the message receives an empty
                // argument array.
                individual.send(LoginMessages.format(MessageKey.ENTRY_MISSING, new Object[keyL]));
            }
        });

        BaseDataLoader.load(plugin);

        DiagnosticsReporter report = plugin.getDatabase().getReport();
        // Each report key is decrypted from a slot index and a long: keyB is 0 and the long is
        // keyD XOR keyE, so this reads slot 0. keyF is 1 (131072 >>> 17 leaves 1, the left shift
        // by 15 overflows to 0) and keyI is 2, so the next two lines read slots 1 and 2.
        report.putValue(firstReportKey(keyB, keyD ^ keyE), Integer.valueOf(plugin.getProvider().provide()));
        report.putText(secondReportKey(keyF, keyG ^ keyH), LoginMessages.verifyTrailers());
        report.putText(thirdReportKey(keyI, keyJ ^ keyK), AuthManager.getSettings().name().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void reload() {
        onRun();
    }

    // Bootstrap for the report-key call sites; resolves the decoder method "a" by name.
    private static Object e(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The target's type comes from a descriptor decoded at run time; asType then adapts it
            // to the requested type, and if that cannot be bridged the exception is wrapped with
            // the site name and type in its message.
            MethodHandle realMH = caller.findStatic(AbstractLoginSession.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte) 68, 65), AbstractLoginSession.class.getClassLoader()));
            MethodHandle adapter = realMH.asType(type);
            // Linkage.site later checks that this site's target type equals the type that was
            // requested.
            return new MutableCallSite(adapter);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0854\u0850\u082f\u085e\u0836\u084f\u0859\u0859\u085f\u083e\u0858\u0857\u0831\u0848\u085f\u04db", (byte) 68, 68) + name + StringDecoder7.D("\u04bb", (byte) 68, 68) + type.toString(), e);
        }
    }

    private static int flags;
    private static int sizeM;
    private static int sizeN;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long keyC;
    private static long keyK;
    private static long keyJ;
    private static int keyI;

    private static long keyE;
    private static long keyD;
    private static long keyG;
    private static int keyF;

    private static long keyH;
    private static int keyB;
    private static int keyL;

    /**
     * Fills encodedStrings from literal tables; it is called only from the static initializer
     * after the arrays exist, and writing indices 0 to 2 needs sizeN to be at least 3.
     */
    private static void initDecoders() {
        keyC = -7338193771924380751L;
        long key = keyC ^ 0xBFB6F5E51E68E1A3L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (17 + 51), (byte) (29 + 40), (byte) (44 + 39), (byte) (29 + 18), (byte) (33 + 34), (byte) (38 + 28), (byte) (41 + 26), (byte) (36 + 11), (byte) (76 + 4), (byte) (28 + 47), (byte) (34 + 33), (byte) (50 + 33), 53, (byte) (75 + 5), (byte) (50 + 47), (byte) (45 + 55), (byte) (86 + 14), (byte) (53 + 52), 110, (byte) (2 + 101) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (46 + 37) }, StandardCharsets.UTF_8));

            // The long is split big-endian into the 8 DESKeySpec bytes: dk[0] holds bits 63 to 56,
            // and dk[i] shifts byte i to the top before masking it.
            byte[] dk = new byte[8];
            dk[0] = (byte) (key >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                dk[i] = (byte) ((long) (key << i * 8) >>> 56 & 0xFF);
            }

            Key desKey = factory.generateSecret(new DESKeySpec(dk));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // steps is 1, so only case 0 runs; the other cases are not reached by this loop.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0523\u0500\u04f8\u0517\u0533\u0531\u0509\u0528\u051d\u0507\u0519\u053c\u0536\u0518\u0523\u0510\u053b\u0513\u053a\u0502\u0537\u0539\u0510\u0511", (byte) 88, 67);
                        encodedStrings[1] = StringDecoder7.A("\u0182\u0189\u0195\u0197\u0195\u019b\u01ab\u01a6\u018b\u01b0\u01b3\u017b\u018f\u0196\u0175\u0181\u01b5\u0187\u01a5\u0179\u0197\u01ab\u0182\u0183", (byte) 88, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0576\u056e\u0566\u0564\u0566\u0548\u055d\u0562\u0576\u0553\u057f\u0592\u054f\u0559\u0556\u0597\u0555\u0579\u0568\u0557\u0580\u0590\u0567\u0568", (byte) 88, 70);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u057a\u0557\u054f\u056e\u058a\u0588\u0560\u057f\u0574\u055e\u0572\u0572\u0585\u0554\u0572\u0554\u0592\u055d\u058f\u055a\u0575\u0577\u0579\u0580\u0574\u05a6\u0599\u059c\u0566\u05aa\u0580\u0578", (byte) 88, 70);
                        encodedStrings[1] = StringDecoder7.D("\u0510\u0517\u0523\u0525\u0523\u0529\u0539\u0534\u0519\u053e\u053e\u050e\u050f\u0516\u0519\u04f7\u0527\u051d\u0539\u0512\u053c\u0513\u0510\u0511", (byte) 88, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0576\u056e\u0566\u0564\u0566\u0548\u055d\u0562\u0576\u0553\u0580\u0557\u0567\u056c\u0572\u058a\u0586\u059d\u057a\u0594\u059c\u0590\u0567\u0568", (byte) 88, 69);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u0181\u0192\u01a3\u0161\u0164\u0183\u018b\u018f\u016d\u017f\u019c\u01a7\u0185\u01a3\u018b\u0176\u01b4\u0187\u01ad\u0188\u019c\u0195\u0182\u0183", (byte) 88, 66);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u050c\u0530\u0504\u0528\u052b\u0503\u0505\u051e\u053f\u04fc\u052d\u0532\u051b\u0531\u0540\u050d\u0512\u0515\u0548\u0509\u0544\u0523\u0510\u0511", (byte) 88, 68);
                        break;

                    default:
                        break;
                }
            }
        } catch(Throwable cause) {
            // Any throwable leaves unchanged; as this runs inside the static initializer, a
            // non-Error surfaces to callers as ExceptionInInitializerError.
            throw rethrow(cause);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to rebuild the key, then laid out
        // into 8 bytes the same way as in initDecoders.
        key ^= 0x5FL;
        key ^= 0xBFB6F5E51E68E1A3L;
        // Each slot is decrypted at most once on this path; once stored, later calls return the
        // cached text without touching the cipher.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, (byte) (47 + 22), (byte) (37 + 46), (byte) (2 + 45), (byte) (13 + 54), (byte) (28 + 38), (byte) (47 + 20), (byte) (4 + 43), 80, (byte) (43 + 32), (byte) (3 + 64), (byte) (40 + 43), (byte) (35 + 18), (byte) (64 + 16), (byte) (40 + 57), (byte) (3 + 97), (byte) (99 + 1), (byte) (19 + 86), (byte) (82 + 28), (byte) (46 + 57) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (18 + 50), 69, (byte) (58 + 25) }, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04ca\u04c6\u04a5\u04d4\u04ac\u04c5\u04cf\u04cf\u04d5\u04b4\u04ce\u04cd\u04a7\u04be\u04d5", (byte) 60, 65));
            }

            byte[] dk = new byte[8];
            dk[0] = (byte) (key >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                dk[i] = (byte) ((long) (key << i * 8) >>> 56 & 0xFF);
            }

            Key desKey = factory.generateSecret(new DESKeySpec(dk));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; key or padding
            // failures propagate as the declared checked exceptions.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    static {
        flags = Integer.reverse(Integer.MIN_VALUE);
        keyB = (0 >>> 195 | 0 << -195) & ~0;
        keyD = Long.reverse(-8231050925154855847L);
        keyE = Long.reverse(-432345564227567616L);
        keyF = 131072 >>> 145 | 131072 << -145;
        keyG = Long.reverse(-8231050925154855847L);
        keyH = Long.reverse(-432345564227567616L);
        keyI = Integer.reverse(1073741824);
        keyJ = Long.reverse(-8231050925154855847L);
        keyK = Long.reverse(-432345564227567616L);
        keyL = Integer.reverse(0);
        // sizeM is 3 (reversing 0xC0000000 leaves 3) and sizeN is also 3 (98304 is 3 << 15; the
        // right shift by 207 mod 32 = 15 gives 3 and the left part overflows to 0), so both tables
        // hold slots 0 to 2.
        sizeM = Integer.reverse(-1073741824);
        sizeN = (98304 >>> 207 | 98304 << ~207 + 1) & ~0;
        decodedStrings = new String[sizeM];
        encodedStrings = new String[sizeN];
        // Must follow the array allocations above, since initDecoders writes into encodedStrings.
        initDecoders();
    }

    /**
     * Throws its argument as T; erasure removes the cast, so checked exceptions escape without a
     * throws clause, and the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstReportKey(int index, long key) {
        // Cell 0 caches this method's call site, linked on first use from the bootstrap handle, a
        // lookup, a site name and the (int, long) -> String type; a LinkageError is cached too, so
        // get() rethrows the same error on each later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String signature, which is why the result
            // is cast to String and the arguments keep their static types.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any failure from the target, including a's checked crypto exceptions, is rethrown
            // unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to e; a reflective failure is turned into the matching
        // LinkageError by failure and cached like the call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractLoginSession.class, "e", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondReportKey(int index, long key) {
        // Same linking as firstReportKey, using cell 2 and its own site name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdReportKey(int index, long key) {
        // Same linking as firstReportKey, using cell 3 and its own site name.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and the bootstrap handle used above.
    private static final class Linkage {
        /**
         * Four slots: 0, 2 and 3 for the report-key call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so when threads race the later value is
            // dropped and every caller reads the same cell contents.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking failure is thrown again instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments are (lookup, name, type), so arguments[2] is the requested MethodType
                // that the target must match exactly.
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
                // Requires a bootstrap with at least two parameters, the first a Lookup, then runs
                // it and passes the result through an identity handle for the class given in
                // arguments[2].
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
            // A LinkageError cause is returned as is; otherwise the error subtype matching the
            // reflective exception is chosen, defaulting to IncompatibleClassChangeError, with the
            // exception's cause, or the exception itself, chained.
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

        /**
         * Same unchecked rethrow as rethrow, used so call-site failures reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
