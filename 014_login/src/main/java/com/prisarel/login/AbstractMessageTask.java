/*
 * Processes a batch of entries from a file-backed store. execute opens the store named by
 * taskName, collects the keys matching taskPattern, and hands each key to the subclass's
 * dispatchEntry together with a built string, logging per-key failures and counting every key as
 * processed. The text pieces for those strings and log messages come from the decodeSite methods.
 * Each of them links a MutableCallSite through the bootstrap method c, whose target is the static
 * method a. a decrypts an entry of encryptedStrings, filled by the static initializer, with a key
 * derived from its long argument and caches the plaintext. CallSiteLinkage stores each linked site
 * or linkage failure in a shared eight-cell array, so later calls reuse the first stored result.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractMessageTask extends BaseTask {

    /**
     * Assigned only inside initEncryptedStrings, where it is XORed with a constant to form the key
     * for the initial cipher.
     */
    private static long initKey;
    private static int cipherKey = 0 >>> 176 | 0 << 80;
    /**
     * The int and long fields from here down are passed in pairs to the decodeSite methods in
     * execute; where two seeds exist, they are XORed together at the call, not here.
     */
    private static long seedA = Long.reverse(-3984913078838827035L);
    private static long seedB = Long.reverse(432345564227567616L);
    private static int offsetA = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << 29) & -1;
    private static long offsetSeedA = Long.reverse(-3984913078838827035L);
    private static long offsetSeedB = Long.reverse(432345564227567616L);
    private static int flagMask = Integer.reverse(1073741824);
    private static int FLAG_B = (-1 >>> 172 | -1 << 36) & -1;
    private static long tailSeed = Long.reverse(-3552567514611259419L);
    private static int widthMask = (12288 >>> 204 | 12288 << 52) & -1;
    private static long widthSeed = Long.reverse(-3552567514611259419L);
    private static int FLAG_A = 1048576 >>> 178 | 1048576 << 78;
    private static long suffixSeed = Long.reverse(-3552567514611259419L);
    private static int lenMask = Integer.reverse(-1610612736);
    private static long lenSeed = Long.reverse(-3552567514611259419L);
    private static int hashMask = (201326592 >>> 217 | 201326592 << 39) & -1;
    private static long hashSeedA = Long.reverse(-3984913078838827035L);
    private static long hashSeedB = Long.reverse(432345564227567616L);
    private static int cacheSize = (14336 >>> 235 | 14336 << 21) & -1;
    /**
     * Plaintext cache indexed by the same n as encryptedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int encryptedSize = Integer.reverse(-536870912);
    /**
     * Holds the encoded ciphertexts read by a; case 0 of initEncryptedStrings writes slots 0
     * through 6, so encryptedSize must allow at least seven slots.
     */
    private static String[] encryptedStrings;
    /**
     * Name passed to FileBackedStore when execute opens the store.
     */
    private final String taskName;
    /**
     * Key filter for FileBackedStore.getKeys and the prefix of the string built for each
     * dispatched entry.
     */
    private final String taskPattern;

    static {
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings directly and a later reads and writes decryptedCache.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        AbstractMessageTask.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            initKey = -6348104259262919405L;
            long l = initKey ^ 0xc5ab71bc04a2bb4bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (28 + 41),
                    (byte) (43 + 40), 47, (byte) (24 + 43), (byte) (28 + 38), (byte) (23 + 44), (byte) (35 + 12),
                    (byte) (47 + 33), (byte) (32 + 43), (byte) (50 + 17), (byte) (35 + 48), (byte) (25 + 28),
                    (byte) (4 + 76), (byte) (31 + 66), (byte) (85 + 15), (byte) (83 + 17), 105, (byte) (31 + 79),
                    (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits l big-endian: byte 0 is the top 8 bits and byte i is (l << 8i) >>> 56, so
            // 0x0102030405060708L gives bytes 01 through 08 in order.
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so decryption depends
            // only on the key and the ciphertext.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count bounds the loop; with count 1, only i = 0 is visited, so case 0 supplies the
            // entries that a later decodes.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04c5\u04af\u0495\u04c1\u04d6\u04c7\u04b8\u04b7\u04b2\u049b\u049f\u04a5",
                                (byte) 56, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04c5\u04af\u0495\u04c1\u04d6\u04c7\u04b8\u04b7\u04b2\u049b\u049f\u04a5",
                                (byte) 56, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u04d2\u04b1\u048a\u04ba\u04a3\u0492\u04d0\u04a8\u04a9\u0495\u04b0\u04a5",
                                (byte) 56, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u055f\u055e\u0559\u055d\u0563\u055b\u056e\u0572\u0562\u054a\u056d\u053c",
                                (byte) 56, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0557\u053e\u0521\u0567\u053d\u0544\u053f\u054a\u0567\u0571\u0575\u053c",
                                (byte) 56, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0139\u0133\u0125\u0143\u013c\u0149\u015d\u013e\u012b\u0123\u0152\u0137",
                                (byte) 56, 65);
                        encryptedStrings[6] = StringDecoder7.B("\u0143\u0154\u0121\u016a\u013c\u0140\u0164\u015d\u0140\u0151\u016b\u015f\u0169\u0142\u0172\u014d\u0167\u014a\u015b\u0145\u014b\u0155\u0158\u0170\u016e\u015d\u016d\u0155\u0176\u0142\u0174\u0154\u0162\u0147\u0149\u0148\u0147\u016b\u0147\u014d\u015b\u0159\u0190\u0157",
                                (byte) 56, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0131\u0156\u0136\u0138\u0128\u014e\u0125\u014a\u014b\u0141\u0164\u0137",
                                (byte) 56, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u0135\u0141\u013a\u015e\u016d\u016d\u0147\u0163\u0151\u0172\u0131\u0137",
                                (byte) 56, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u056d\u0526\u052f\u0548\u054c\u055e\u0542\u053e\u0535\u0528\u0532\u053c",
                                (byte) 56, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u013a\u0164\u0168\u013d\u015f\u0138\u0145\u016a\u0141\u015f\u013e\u0137",
                                (byte) 56, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0543\u054c\u054d\u054f\u0563\u056d\u0525\u0526\u053e\u054c\u054c\u054c\u0547\u0547\u057b\u056d\u054c\u056d\u0547\u053e\u055d\u0580\u0547\u0548",
                                (byte) 56, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u0128\u015e\u0158\u0139\u0127\u016b\u0143\u0161\u0150\u0143\u014e\u0137",
                                (byte) 56, 65);
                        encryptedStrings[6] = StringDecoder7.D("\u04b1\u04c2\u048f\u04d8\u04aa\u04ae\u04d2\u04cb\u04ae\u04bf\u04d9\u04cd\u04d7\u04b0\u04e0\u04bb\u04d5\u04b8\u04c9\u04b3\u04b9\u04c3\u04c6\u04de\u04dc\u04cb\u04db\u04c3\u04e4\u04b0\u04e2\u04c2\u04b4\u04b3\u04cf\u04b6\u04c6\u04c3\u04db\u04dc\u04e6\u0500\u04bb\u04c5",
                                (byte) 56, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0527\u0569\u0559\u052d\u054f\u052e\u053e\u0549\u0554\u056e\u0564\u0540\u0553\u0531\u0563\u054e\u0534\u056f\u055c\u056d\u0558\u0580\u0547\u0548",
                                (byte) 56, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0548\u054e\u056c\u056d\u056c\u0546\u055b\u053d\u0552\u052f\u0536\u053c",
                                (byte) 56, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped; because this runs during static
            // initialization, the JVM reports any non-Error as ExceptionInInitializerError and the
            // class becomes unusable.
            throw AbstractMessageTask.rethrow(throwable);
        }
    }

    /**
     * Passes the call-site table and options up to BaseTask, then keeps the store name and key
     * pattern for execute.
     */
    public AbstractMessageTask(CallSiteTable callSiteTable, RequestOptions requestOptions, String taskName, String taskPattern) {
        super(callSiteTable, requestOptions);
        this.taskName = taskName;
        this.taskPattern = taskPattern;
    }

    // Looked up by name from the call-site bootstrap method c; decrypts and caches string n.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key long from the caller's argument; the caller supplies l, so a wrong l
        // yields a wrong key and typically a BadPaddingException from doFinal.
        long l3 = l ^ 0x60L ^ 0xC5AB71BC04A2BB4BL;
        // Decrypts at most once per index on a single thread; later calls with the same n return
        // the cached String without touching the cipher.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (11 + 58), (byte) (36 + 47),
                        (byte) (8 + 39), (byte) (62 + 5), (byte) (60 + 6), (byte) (34 + 33), (byte) (8 + 39),
                        (byte) (47 + 33), (byte) (13 + 62), (byte) (41 + 26), (byte) (74 + 9), (byte) (37 + 16), 80,
                        (byte) (51 + 46), (byte) (98 + 2), (byte) (14 + 86), (byte) (22 + 83), (byte) (26 + 84),
                        (byte) (25 + 78)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), 69, (byte) (61 + 22)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Factory lookup failures are turned into an unchecked RuntimeException, so
                // callers see only the declared crypto exceptions or this.
                throw new RuntimeException(StringDecoder7.B("\u0178\u0185\u0184\u0147\u0187\u0183\u017e\u0187\u0192\u0181\u014e\u018c\u0190\u0189\u018c\u0192\u0154\u04db\u04d9\u04ef\u04e9\u04be\u04f1\u04e6\u04e4\u04ea", (byte)75, 66));
            }
            byte[] byArray2 = new byte[8];
            byArray2[0] = (byte) (int) (l3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray2[i] = (byte) (int) (l3 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray2)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8; an n
            // outside the array bounds throws ArrayIndexOutOfBoundsException before any crypto
            // work.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    // Bootstrap method, looked up by name from bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds a static method of this class whose descriptor comes from StringDecoder7,
            // adapts it with asType to the requested methodType (int, long) to String, and wraps
            // it in a MutableCallSite; the name argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(AbstractMessageTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte)73, 66), AbstractMessageTask.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08cb\u08c9\u08df\u08d9\u08ae\u08e1\u08d6\u08d4\u08da\u0559", (byte)73, 70) + name + StringDecoder7.A("\u014b", (byte)73, 65) + methodType.toString(), exception);
        }
    }

    @Override
    protected void execute(MessageLogger messageLogger) {
        // Each run opens a fresh store, so keys reflect the file returned by resolveFile at the
        // time execute is called.
        FileBackedStore settingsStore = new FileBackedStore(this.taskName, this.resolveFile());
        Set<String> set = settingsStore.getKeys(this.taskPattern);
        // Records the total before the loop so it can be compared with processed, which rises by
        // one per key.
        this.handleCount = set.size();
        for (String key : set) {
            try {
                // The third argument is taskPattern, then a decoded piece, then the key, then
                // another decoded piece; subclasses receive it already built.
                this.dispatchEntry(settingsStore, key, this.taskPattern + AbstractMessageTask.decodeSite0(cipherKey, seedA ^ seedB) + key + AbstractMessageTask.decodeSite1(offsetA, offsetSeedA ^ offsetSeedB));
            }
            catch (Exception exception) {
                // A failing key is logged with the plugin name and the key and does not stop the
                // loop; a null key takes the decodeSite4 branch instead of concatenating the key.
                ErrorLogger.log(AbstractMessageTask.decodeSite2(flagMask & FLAG_B, tailSeed) + this.loginPlugin.getName()
                        + AbstractMessageTask.decodeSite3(widthMask, widthSeed)
                        + (key == null ? AbstractMessageTask.decodeSite4(FLAG_A, suffixSeed) : key + AbstractMessageTask.decodeSite5(lenMask, lenSeed))
                        + AbstractMessageTask.decodeSite6(hashMask, hashSeedA ^ hashSeedB), exception);
            }
            finally {
                // In finally so that failed keys count as processed too; after the loop, processed
                // has grown by handleCount.
                ++this.processed;
            }
        }
        // Clears the key set only after every key has been dispatched, then calls finish with the
        // same logger.
        set.clear();
        this.finish(messageLogger);
    }

    /**
     * Called once per matching key with the open store, the key, and the string built in execute;
     * any exception it throws is caught and logged by execute.
     */
    protected abstract void dispatchEntry(FileBackedStore var1, String var2, String var3);

    /**
     * Throws any throwable, checked or not, without declaring it, because the cast to T is erased;
     * the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int n0, long l0) {
        // Cell 0 belongs to this site; cell 1 holds the bootstrap handle, and cells 2 to 7 belong
        // to decodeSite1 through decodeSite6.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(0);

        if (callSiteLinkage == null) {
            try {
                // Links through c with this class's lookup, a one-character name, and the (int,
                // long) to String type; keep stores the first result, so concurrent linkers all
                // end up using the same CallSite.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
            } catch (LinkageError e) {
                // The failure is cached too, so every later call rethrows the same LinkageError
                // instead of retrying the link.
                callSiteLinkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact requires the exact (int, long) to String signature; this holds because c
            // adapts the target to decodeStringType and site checks that type.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            // Passes exceptions from the target, including a's checked crypto exceptions, through
            // unchanged and undeclared.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the bootstrap method c once and caches it in cell 1 for all seven decodeSite
        // methods.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(1);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(
                                AbstractMessageTask.class,
                                "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Converts reflective failures into the matching LinkageError before caching, so
                // get can throw them without a checked exception.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) and its Object return, which
        // findStatic requires exactly.
        Class<?>[] clArr = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clArr);
    }

    private static MethodType decodeStringType() {
        // The type every decodeSite target must have; site compares the linked target against it.
        Class<?>[] clArr = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, clArr);
    }

    /**
     * One immutable cell value holding either a linked object or the LinkageError that linking
     * raised, never both set by the shown callers.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight slots, indexed 0 to 7, one per cached link; an index of 8 or more would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray<CallSiteLinkage>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and the read that follows returns whatever
            // is stored, so a thread that loses the race discards its own result.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(i);
        }

        Object get() {
            // A cached failure is rethrown on every call, keeping the outcome of a failed link
            // fixed for the life of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static CallSite site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected type, in that order; index 2 is
                // compared with the target's type below.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with Lookup first before
                // invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calls the bootstrap and passes its result through an identity handle of the
                // class in args[2], which casts the result to that class or throws.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // LinkageError subclass, falling back to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            // The cause becomes the original cause when there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unchecked-throw pattern as rethrow, used by the decodeSite methods inside their
         * catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decodeSite1(int n0, long l0) {
        // Cell 2; same lazy link-then-invoke pattern as decodeSite0, using its own one-character
        // name.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(2);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int n0, long l0) {
        // Cell 3; supplies the first piece of the log message in execute.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(3);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int n0, long l0) {
        // Cell 4; supplies the piece placed after the plugin name in the log message.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(4);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int n0, long l0) {
        // Cell 5; used only when the failing key is null.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(5);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int n0, long l0) {
        // Cell 6; appended after a non-null key in the log message.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(6);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int n0, long l0) {
        // Cell 7; supplies the final piece of the log message before the exception is attached.
        CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(7);

        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeStringType()), null);
            } catch (LinkageError e) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n0, l0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
