/*
 * Holds a name, a value and a SoftwareType kind, and renders them in toString between four text
 * pieces fetched at run time. The static initializer runs initConstants, derives offsets, keys and
 * two table sizes from the resulting constantTable, allocates the tables and then has
 * initEncodedTables fill encodedValues with Base64 text. Each of the four decode methods links a
 * call site once through CallLinkage, using the bootstrap _904404800, and then invokes its target
 * with an offset and a key. decryptEntry turns an encodedValues entry into text with a DES key
 * derived from a seed and keeps the result in decodedCache.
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

/**
 * Immutable holder of a name, a value and an SoftwareType kind. The fields are stored as given, with
 * no null checks. The static members hold the tables and linkage used to build the toString text.
 */
public class EncodedLoginMessage {

    /**
     * Index passed to decodeAlpha for the piece placed before the name; offsetBeta, offsetGamma
     * and offsetDelta serve decodeBeta, decodeGamma and decodeDelta in the same way.
     */
    static int offsetAlpha;
    /**
     * keyAlpha, keyDelta and keyEpsilon are the bit reversal of one literal and keyBeta, keyGamma
     * and keyZeta of another, so the three XOR keys built in toString are equal; only decodeDelta
     * gets a different key, keyEta.
     */
    static long keyAlpha;


    static int offsetBeta;
    static long keyBeta;

    static int offsetGamma;
    static long keyDelta;

    static int offsetDelta;
    static long keyGamma;

    static long keyEpsilon;
    static long keyZeta;

    /**
     * Length of decodedCache; an index given to decryptEntry must be below it and below
     * encodedTableSize, or the array access throws ArrayIndexOutOfBoundsException.
     */
    static int decodedCacheSize;

    static long keyEta;
    static int encodedTableSize;

    /**
     * Filled by initConstants and read by the static initializer, decryptEntry and
     * initEncodedTables; entries 0 and 7 act as loop bounds, 11 as the key buffer length and 12 as
     * the cipher mode.
     */
    static int[] constantTable;

    /**
     * Per-index cache of decrypted text, with each slot empty until decryptEntry first fills it.
     */
    static String[] decodedCache;
    /**
     * Base64 ciphertext strings written by initEncodedTables and read by decryptEntry.
     */
    static String[] encodedValues;

    /**
     * Seed set by initEncodedTables just before it derives its key bytes from it.
     */
    static long cipherSeed;

    static {
        // Must come first: the offsets and sizes below read constantTable, which stays null until
        // initConstants allocates it.
        initConstants();
        offsetAlpha = Integer.reverse(constantTable[0]);
        keyAlpha = Long.reverse(8312248886838210411L);
        keyBeta = Long.reverse(-6196953087261802496L);
        // The pattern x >>> n | x << -n is a right rotation by n, since Java masks int shift
        // counts to their low five bits; for example 1 >>> 1 | 1 << -1 gives 0x80000000. The &
        // with constantTable[3] then clears bits of the rotated value.
        offsetBeta = (constantTable[1] >>> constantTable[2]
                | constantTable[1] << -constantTable[2])
                & constantTable[3];
        keyDelta = Long.reverse(8312248886838210411L);
        keyGamma = Long.reverse(-6196953087261802496L);
        offsetGamma = Integer.reverse(constantTable[4]);
        keyEpsilon = Long.reverse(8312248886838210411L);
        keyZeta = Long.reverse(-6196953087261802496L);
        // Same right rotation as offsetBeta, without the mask.
        offsetDelta = constantTable[5] >>> constantTable[6]
                | constantTable[5] << -constantTable[6];
        keyEta = Long.reverse(-2784620595002691733L);
        // Here the left shift count is (n ^ constantTable[3]) + x rather than -n; only its low
        // five bits count, so a count of 33 shifts by 1, and the result need not be a clean
        // rotation.
        decodedCacheSize = (constantTable[7] >>> constantTable[8]
                | constantTable[7] << (constantTable[8] ^ constantTable[3]) + constantTable[7])
                & constantTable[3];
        encodedTableSize = (constantTable[9] >>> constantTable[10]
                | constantTable[9] << (constantTable[10] ^ constantTable[3]) + constantTable[7])
                & constantTable[3];
        // Both tables are sized before initEncodedTables runs, because it writes into
        // encodedValues by index.
        decodedCache = new String[decodedCacheSize];
        encodedValues = new String[encodedTableSize];
        initEncodedTables();
    }

    static void initConstants() {
        // Fourteen slots, indices 0 through 13, each set once below; slots 3, 7, 12 and 13 depend
        // on the lengths of strings from StringDecoder7, so StringDecoder7 must be usable while
        // this class initializes.
        constantTable = new int[14];
        constantTable[0] = (0xb6 ^ 0xa5) & ~(0x15 ^ 6);
        constantTable[1] = ~0x21b5 & 0x10021b5;
        constantTable[2] = 0xdc ^ 0xa1 ^ (0x2a ^ 0x6f);
        constantTable[3] = -StringDecoder7.C("\u03f9", (byte) 12, 67).length();
        constantTable[4] = ~0x4764 & 0x40004764;
        constantTable[5] = ~0x28d3 & 0x628d3;
        constantTable[6] = 0xd6 ^ 0x87;
        constantTable[7] = StringDecoder7.C("\u03f9", (byte) 12, 67).length();
        constantTable[8] = 0xb ^ 0x58 ^ (0x58 ^ 0x15);
        constantTable[9] = ~0x3d15 & 0x13d15;
        constantTable[10] = (0x2b ^ 0x76) + (0xfd ^ 0x92) - (0xe8 ^ 0x85) + (0x83 ^ 0xac);
        constantTable[11] = 0x5f ^ 0x57;
        constantTable[12] = StringDecoder7.B("\u00b7\u00b8", (byte) 12, 66).length();
        constantTable[13] = StringDecoder7.E("\u04e8\u04e9\u04ea", (byte) 12, 69).length();
    }

    private final String name;
    private final String value;
    private final SoftwareType kind;

    /**
     * Concatenates four decoded pieces around the name, value and kind; a null field appears as
     * the text null, because StringBuilder.append prints null that way. The decode calls run on
     * every toString call, but each call site is linked only the first time.
     */
    @Override
    public String toString() {
        return String.valueOf(new StringBuilder().append(decodeAlpha(offsetAlpha, keyAlpha ^ keyBeta)).append(getName())
                .append(decodeBeta(offsetBeta, keyDelta ^ keyGamma)).append(getValue())
                .append(decodeGamma(offsetGamma, keyEpsilon ^ keyZeta)).append(getKind())
                .append(decodeDelta(offsetDelta, keyEta)));
    }

    public EncodedLoginMessage(String name, String value, SoftwareType kind) {
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the cached text for index when present; otherwise builds a cipher and key factory
     * from names supplied by StringDecoder7, derives key bytes from baseSeed, decrypts the
     * Base64-decoded encodedValues entry and caches it as UTF-8 text. Checked exceptions from key
     * creation, cipher setup and decryption reach the caller unwrapped.
     */
    private static String decryptEntry(int index, long baseSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORing baseSeed with 0x55 and the same 64-bit constant that initEncodedTables uses gives
        // the seed the key bytes come from.
        long cipherSeed1 = baseSeed ^ 0x55L ^ 0x2ef529ae70a8db3cL;

        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("\u0549\u054b\u055a\u0537\u054c\u054c\u054e\u053b\u055d\u0559\u0552\u0563\u0546\u0562\u0574\u0578\u0579\u057f\u0585\u057f", (byte) 73, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0155\u0157\u0166", (byte) 73, 65));
            } catch (Exception e) {
                // Lookup failures are replaced by a RuntimeException with a message from
                // StringDecoder7; the caught exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u086a\u0855\u0837\u0869\u0848\u0841\u0870\u0869\u083c\u0867", (byte) 73, 67));
            }
            if (StringDecoder7.B("\u0131", (byte) 73, 66).length() <= ((0xc ^ 0x68
                    ^ (0xc2 ^ 0xb3)) & (44 + 37 - -31 + 70 ^ 72 + 105 - 151 + 137
                    ^ -StringDecoder7.A("\u0131", (byte) 73, 65).length()))) {
                return null;
            }

            // DES key bytes derived from the seed
            byte[] lv = new byte[constantTable[11]];
            // Each key byte is a slice of the 64-bit seed: shift left by i times the stride in
            // constantTable[11], then unsigned right by constantTable[2], and the byte cast keeps
            // the low eight bits. The byte at constantTable[0] uses the seed with no left shift.
            lv[constantTable[0]] = (byte) (cipherSeed1 >>> constantTable[2]);
            for (int i = constantTable[7]; i < constantTable[11]; i++) {
                lv[i] = (byte) (cipherSeed1 << i * constantTable[11] >>> constantTable[2]);
                if (StringDecoder7.D("\u04b0", (byte) 73, 68).length() < 0) {
                    return null;
                }
            }


            // The first argument is the Cipher operation mode held in constantTable[12];
            // DESKeySpec reads the first eight bytes of lv and throws InvalidKeyException if it is
            // shorter, and the IV is a new array the length of the key buffer.
            cipher.init(constantTable[12], keyFactory.generateSecret(new DESKeySpec(lv)),
                    new IvParameterSpec(new byte[constantTable[11]]));

            // The slot is written only after doFinal succeeds, so a failed decryption leaves it
            // null and a later call tries again.
            decodedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Derives a key the same way decryptEntry does, from cipherSeed XOR the shared constant,
     * initializes a cipher with it, then fills encodedValues; any Throwable is rethrown unchanged
     * through rethrow, so class initialization fails.
     */
    static void initEncodedTables() {
        try {
            cipherSeed = -2957452008479466802L;
            long seed = cipherSeed ^ 0x2ef529ae70a8db3cL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u053d\u053f\u054e\u052b\u0540\u0540\u0542\u052f\u0551\u054d\u0546\u0557\u053a\u0556\u0568\u056c\u056d\u0573\u0579\u0573",
                    (byte) 61, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u053d\u053f\u054e",
                    (byte) 61, 70));
            byte[] keyBytes = new byte[constantTable[11]];
            keyBytes[constantTable[0]] = (byte) (seed >>> constantTable[2]);
            for (int i = constantTable[7]; i < constantTable[11]; i++) {
                keyBytes[i] = (byte) (seed << i * constantTable[11] >>> constantTable[2]);
                if (null != null) {
                    return;
                }
            }
            cipher.init(constantTable[12], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantTable[11]]));
            // i runs from constantTable[0] up to, not including, constantTable[7], and each case
            // writes slots of encodedValues by index; a case reached later overwrites slots an
            // earlier case wrote, so each slot keeps the last value written to it.
            for (int i = constantTable[0]; i < constantTable[7]; i++) {
                switch (i) {
                    case 0:
                        encodedValues[constantTable[0]] = StringDecoder7.E(
                                "\u055a\u0562\u0560\u0553\u056e\u0530\u0556\u0571\u0538\u0564\u0547\u0556\u0574\u0539\u0573\u0539\u055a\u0573\u0563\u056d\u0572\u054f\u054c\u054d",
                                (byte) 61, 69);
                        encodedValues[constantTable[7]] = StringDecoder7.A(
                                "\u0166\u0143\u0152\u015f\u0143\u0166\u0148\u0145\u0136\u0157\u0146\u0159\u016a\u014a\u0155\u0162\u0152\u0152\u016f\u0184\u0153\u014f\u014c\u014d",
                                (byte) 61, 65);
                        encodedValues[constantTable[12]] = StringDecoder7.D(
                                "\u04b1\u04ba\u04b3\u04c2\u04e9\u04c0\u04bb\u04d7\u04e9\u04dc\u04c3\u04b4", (byte) 61, 68);
                        encodedValues[constantTable[13]] = StringDecoder7.A(
                                "\u0144\u014d\u0163\u014c\u016e\u0168\u0130\u0143\u0163\u0150\u016e\u0141", (byte) 61, 65);
                        if (null != null) {
                            return;
                        }
                        break;
                    case 1:
                        encodedValues[constantTable[0]] = StringDecoder7.B(
                                "\u015a\u0162\u0160\u0153\u016e\u0130\u0156\u0171\u0138\u0164\u0147\u014d\u0152\u015e\u014f\u013d\u014f\u0157\u0174\u016d\u0167\u017c\u013f\u0163\u017e\u0189\u0180\u0161\u0187\u015a\u0169\u016d",
                                (byte) 61, 66);
                        encodedValues[constantTable[7]] = StringDecoder7.A(
                                "\u0166\u0143\u0152\u015f\u0143\u0166\u0148\u0145\u0136\u0157\u0145\u017d\u015d\u0138\u015a\u0171\u017f\u013b\u0175\u0157\u0161\u0140\u0175\u017f\u0187\u0162\u0161\u0166\u016d\u0160\u014c\u0147",
                                (byte) 61, 65);
                        encodedValues[constantTable[12]] = StringDecoder7.A(
                                "\u013f\u0147\u0133\u014e\u0134\u0134\u0159\u0165\u0154\u0172\u0146\u0136\u0148\u0179\u014a\u0158\u017e\u0174\u014f\u0184\u0182\u014f\u014c\u014d",
                                (byte) 61, 65);
                        encodedValues[constantTable[13]] = StringDecoder7.F("\u0524\u0542\u0546\u056c\u0535\u0532\u0567\u0536\u0555\u0550\u056a\u0541",
                                (byte) 61, 70);
                        if (-StringDecoder7.C("\u048c", (byte) 61, 67).length()
                                != -StringDecoder7.E("\u0519", (byte) 61, 69).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encodedValues[constantTable[0]] = StringDecoder7.C(
                                "\u04c0\u04dd\u04d9\u04a4\u04d3\u04e9\u04a4\u04bf\u04d5\u04ee\u04e3\u04c9\u04c2\u04e0\u04d3\u04f1\u04cb\u04ad\u04ef\u04d0\u04cc\u04f1\u04c5\u04f5\u04de\u04d9\u04d3\u04bb\u04ea\u04e3\u04c0\u04d9",
                                (byte) 61, 67);
                        if (-(33 + 66 - 91 + 122 ^ 126 + 49 - 156 + 115) >= 0) {
                            return;
                        }
                        break;
                    // Case 4 has no break and falls through to default, which does nothing more.
                    case 4:
                        encodedValues[constantTable[0]] = StringDecoder7.C("\u04b5\u04e6\u04a7\u04e3\u04da\u04b2\u04b7\u04d7\u04da\u04a7\u04ae\u04b4", (byte) 61, 67);
                    default:
                        break;
                }
                if (-StringDecoder7.F("\u0519", (byte) 61, 70).length()
                        > StringDecoder7.E("\u0519\u051a", (byte) 61, 69).length()) {
                    return;
                }
            }
            if (-(142 + 26 - -4 + 7 ^ 63 + 117 - 26 + 29) > 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getName() {
        return name;
    }

    public SoftwareType getKind() {
        return kind;
    }


    /**
     * Bootstrap for the four decode call sites: it looks up a static method of this class whose
     * name and descriptor come from StringDecoder7, resolving the descriptor with this class's
     * loader, adapts it with asType to the requested type and wraps it in a MutableCallSite. The
     * name argument is used only in the error message, so every call site linked here gets the
     * same target method.
     */
    static Object _904404800(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedLoginMessage.class, StringDecoder7.A(
                    "\u013e\u013f\u0140\u0140\u0144\u0142\u0148\u014c\u014e\u0147", (byte) 71, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d", (byte) 71, 66), EncodedLoginMessage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message ends with the requested
            // name and type, keeping the original exception as cause.
            throw new RuntimeException(
                    String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08dd\u08c8\u08aa\u08dc\u08bb\u08b4\u08e3\u08dc\u08af\u08da\u0558", (byte) 71, 70))
                    .append(name)
                    .append(StringDecoder7.A("\u0147", (byte) 71, 65))
                    .append(type.toString())),
                    e);
        }
    }

    /**
     * Throws the given Throwable without wrapping: the cast to T is erased, so checked exceptions
     * pass the compiler's checks. The RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Write-once store of linkage results shared by all threads, one cell per call site; a cell
     * keeps either the linked value or the LinkageError the link failed with.
     */
    private static final class CallLinkage {
        /**
         * Five cells: 0, 2, 3 and 4 for the decode call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell; a thread that loses the race
         * gets the winner's entry back from get, so all threads use one result.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link keeps failing the same
         * way instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, and insists the result is a CallSite
         * whose target type equals the requested type in arguments[2]. Errors pass through; any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, calls it,
         * and passes the result through an identity handle of the class in arguments[2], which
         * casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a resolved call would raise: a
         * LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
         * anything else to IncompatibleClassChangeError, with the cause set to the original cause
         * or, if none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, so exceptions from a linked target reach callers of
         * the decode methods unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Finds _904404800 once, by name and bootstrapType, and keeps the handle or the failure in
     * cell 1; later calls return the stored handle or throw the stored error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EncodedLoginMessage.class, "_904404800", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type every decode call site is linked with; invokeExact in the
     * decode methods needs exactly this type, and site checks that the target matches it.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links cell 0 on first use, then invokes the target with index and key; a linking failure is
     * stored and rethrown on every later call.
     */
    private static String decodeDelta(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-719336945", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // The cast to String and the int and long arguments make this call's type match
            // decodeType exactly, as invokeExact requires; exceptions from the target leave
            // through pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; the quoted number is only the call-site name and does not choose the target,
     * since the bootstrap reads it only for its error message.
     */
    private static String decodeBeta(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1264510210", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2 and supplies the piece that follows the value in toString.
     */
    private static String decodeGamma(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1262516985", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and supplies the piece placed before the name in toString.
     */
    private static String decodeAlpha(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1072001686", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
