/*
 * Imports accounts from a configuration source: for each entry it reads a hash type and a stored
 * value under per-entry keys and registers an account with a hash built from them. The key
 * suffixes, the source name and version passed to the superclass, and two labels are kept as
 * Base64 ciphertexts in encryptedValues and become text only on demand. Every lookup goes through
 * one of six decrypt methods. On first use each one links a MutableCallSite through the bootstrap
 * c() and then invokes its target, a(), with an index and a token. a() derives an 8-byte key from
 * the token, decrypts that slot once and caches the plaintext in decryptedValues, while
 * CallSiteLinkage.cells keeps each link outcome for reuse.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringsHolder extends BatchProcessor {

    /**
     * The seed and mask constants repeat: seedA and seedC share one value, seedB, seedD, seedE and
     * seedF share another, and all four masks are equal. Each decrypt call forms its token from a
     * seed XORed with a mask, or from a seed alone.
     */
    private static final long seedA = Long.reverse(4944359041254370796L);
    private static final long seedB = Long.reverse(-3414321867145269780L);
    private static final long maskA = Long.reverse(-7782220156096217088L);
    private static final long maskB = Long.reverse(-7782220156096217088L);
    /**
     * Assigned once in the static block, after the ciphertexts exist, as is sourceLabelA.
     */
    private static final String sourceLabelB;
    private static final long seedC = Long.reverse(4944359041254370796L);
    private static final String sourceLabelA;
    private static final long seedD = Long.reverse(-3414321867145269780L);
    private static final long seedE = Long.reverse(-3414321867145269780L);
    private static final long seedF = Long.reverse(-3414321867145269780L);
    private static final long maskD = Long.reverse(-7782220156096217088L);
    private static final long maskE = Long.reverse(-7782220156096217088L);
    /**
     * Each (x >>> n) | (x << -n) form rotates x right by n, and Java keeps only the low five bits
     * of an int shift distance. Here 244 & 31 is 20, so 6291456 >>> 20 gives 6. The left shift by
     * -244 & 31 = 12 pushes every set bit past bit 31 and gives 0, so arraySizeB is 6, one slot
     * per ciphertext.
     */
    private static int arraySizeB = ((6291456 >>> 244) | (6291456 << -244));
    /**
     * 207 & 31 is 15, so 131072 >>> 15 is 4 and the left part overflows to 0. offsetA is therefore
     * 4, the slot read for sourceLabelA.
     */
    private static int offsetA = ((131072 >>>207) | (131072 << (~207 + 1)));
    /**
     * 27 & 31 is 27, so 671088640 >>> 27 is 5 and the left part overflows to 0. offsetB is
     * therefore 5, the slot for sourceLabelB.
     */
    private static int offsetB = ((671088640 >>> 27) | (671088640 << -27));
    /**
     * Rotating 0 gives 0, so the source name passed to the superclass comes from slot 0.
     */
    private static int offsetD = ((0 >>> 153) | (0 << (~153 + 1)));
    /**
     * 34 & 31 is 2, so 4 >>> 2 is 1, and 4 << 30 overflows to 0. The version therefore comes from
     * slot 1.
     */
    private static int shiftA = ((4 >>> 34) | (4 << -34));
    /**
     * 1610612736 has only bits 29 and 30 set, and reversing moves them to bits 2 and 1. This gives
     * 6, so the cache has the same six slots as encryptedValues.
     */
    private static int arraySizeA = Integer.reverse(1610612736);
    /**
     * 121 & 31 is 25, so 67108864 >>> 25 is 2. The type-key suffix is therefore read from slot 2.
     */
    private static int sizeA = ((67108864 >>> 121) | (67108864 << (~121 + 1)));
    /**
     * Reversing -1 gives -1, so ANDing with valueMask or flagMask leaves an int unchanged.
     */
    private static int valueMask = Integer.reverse(-1);
    /**
     * 46 & 31 is 14, so 49152 >>> 14 is 3. The value-key suffix is therefore read from slot 3.
     */
    private static int offsetC = (49152 >>> 46 | (49152 << (~46 + 1)));
    private static int flagMask = Integer.reverse(-1);
    /**
     * Base64 ciphertexts indexed by the same plan numbers that a() receives. They must be filled
     * before a() reads them.
     */
    private static String[] encryptedValues = new String[arraySizeB];
    /**
     * Plaintext cache. A null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedValues = new String[arraySizeA];
    /**
     * Set inside initCipherTexts. a() does not read it and derives its key from its token alone.
     */
    private static long cipherSeed;

    /**
     * Runs after class initialization, so the name from slot 0 and the version from slot 1 can be
     * decrypted here. The first such calls link cells 3 and 4.
     */
    public EncryptedStringsHolder(PluginContext context) {
        super(context, SourceFormat.CONFIG, decryptName(offsetD, seedE ^ maskA), decryptVersion(shiftA & flagMask, seedA));
    }

    /**
     * Handles one entry at path. The type and value keys are built by appending the decrypted
     * suffixes from slots 2 and 3 to path.
     */
    @Override
    protected void handleCommand(YamlFileConfig section, String name, String path) {
        String type = section.getString(path + decryptTypeKey(sizeA, seedF ^ maskB));
        // An entry without a type string adds no account, and its value key is never read.
        if (type != null) {
            String value = section.getString(path + decryptValueKey(offsetC & valueMask, seedC));
            // Locale.ENGLISH keeps the upper-casing independent of the default locale, so the same
            // type text maps to the same name on every system.
            addAccount(name, HashType.valueOf(type.toUpperCase(Locale.ENGLISH)).createHash(value), null, null);
        }
    }

    // Looked up by name from c(); decrypts and caches the string at the given index.
    private static String a(int plan, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The token is XORed with 0x29 and a fixed 64-bit constant to give the key material, so
        // the token alone decides the key.
        long key = token ^ 0x29L ^ 0xaa19cc890b70df02L;
        // Decryption runs only on a cache miss. Later calls for the same plan return the stored
        // string, whatever token they pass.
        if (EncryptedStringsHolder.decryptedValues[plan] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain the cipher or the key factory is rethrown unchecked, with a
            // message built by StringDecoder7.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (38 + 31),
                        (byte) (56 + 27), (byte) (5 + 42), 67, (byte) (35 + 31), (byte) (4 + 63), 47, (byte) (64 + 16),
                        (byte) (47 + 28), (byte) (41 + 26), (byte) (56 + 27), (byte) (42 + 11), (byte) (27 + 53),
                        (byte) (26 + 71), (byte) (31 + 69), (byte) (55 + 45), (byte) (86 + 19), (byte) (29 + 81),
                        (byte) (26 + 77)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, (byte) (61 + 22)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0490\u0494\u0474\u046d\u0497\u0484\u0496\u0494\u048b",
                        (byte) 29, 65));
            }
            // The key long is split big-endian into eight bytes. For byte i, the long is shifted
            // left 8*i bits to drop the higher bytes, then shifted right 56 to keep the top one.
            // For i = 1, key << 8 >>> 56 yields the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is built from keyBytes through a DESKeySpec,
            // and the IV is a fresh 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted, read as UTF-8 and stored in the cache slot. A
            // padding or block-size failure leaves as one of the checked exceptions this method
            // declares.
            EncryptedStringsHolder.decryptedValues[plan] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[plan])),
                    StandardCharsets.UTF_8);
        }
        return EncryptedStringsHolder.decryptedValues[plan];
    }

    /**
     * Fills encryptedValues with strings from StringDecoder7 and prepares a decrypting cipher from
     * cipherSeed. Any throwable, checked or not, leaves through sneakyThrow and so fails class
     * initialization.
     */
    private static void initCipherTexts() {
        try {
            cipherSeed = 4014026546014042379L;
            long key = cipherSeed ^ 0xaa19cc890b70df02L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (29 + 40), (byte) (77 + 6),
                    (byte) (17 + 30), (byte) (50 + 17), (byte) (22 + 44), (byte) (59 + 8), (byte) (40 + 7),
                    (byte) (2 + 78), (byte) (22 + 53), (byte) (61 + 6), (byte) (29 + 54), (byte) (31 + 22),
                    (byte) (54 + 26), (byte) (87 + 10), (byte) (55 + 45), (byte) (19 + 81), (byte) (42 + 63), 110,
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83},
                    StandardCharsets.UTF_8));
            // Same big-endian split as in a(), applied here to cipherSeed XORed with the shared
            // constant.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop runs only round 0, and that case writes all six slots, 0
            // through 5.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.C("\u0525\u0513\u050a\u04e9\u0529\u050d\u04f7\u050c\u052d\u04fe\u04e8\u0503\u0503\u0502\u0506\u0530\u0510\u0538\u0512\u053a\u04ed\u052a\u0501\u0502",
                                (byte) 83, 67);
                        encryptedValues[1] = StringDecoder7.B("\u019c\u018a\u0181\u0160\u01a0\u0184\u016e\u0183\u01a4\u0175\u0160\u0199\u0180\u0177\u0176\u016a\u016a\u019e\u01a5\u0192\u016b\u01b1\u0178\u0179",
                                (byte) 83, 66);
                        encryptedValues[2] = StringDecoder7.E("\u0588\u0567\u058b\u0573\u0562\u0565\u056e\u056a\u0583\u0550\u0588\u0557",
                                (byte) 83, 69);
                        encryptedValues[3] = StringDecoder7.B("\u0199\u019d\u018f\u0190\u0197\u019d\u0172\u01a1\u01a6\u017b\u0167\u016d",
                                (byte) 83, 66);
                        encryptedValues[4] = StringDecoder7.F("\u0583\u0587\u0579\u057a\u0581\u0587\u055c\u058b\u0590\u0565\u0551\u0557",
                                (byte) 83, 70);
                        encryptedValues[5] = StringDecoder7.C("\u0527\u0506\u052a\u0512\u0501\u0504\u050d\u0509\u0522\u04ef\u0527\u04f6",
                                (byte) 83, 67);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.F("\u0586\u0574\u056b\u054a\u058a\u056e\u0558\u056d\u058e\u055f\u0549\u054c\u0594\u0572\u057f\u058c\u0590\u0576\u0599\u0557\u056f\u058b\u0562\u0563",
                                (byte) 83, 70);
                        encryptedValues[1] = StringDecoder7.A("\u019c\u018a\u0181\u0160\u01a0\u0184\u016e\u0183\u01a4\u0175\u0162\u0168\u01a6\u0177\u018b\u0179\u01aa\u017f\u0170\u019e\u01a0\u018b\u0178\u0179",
                                (byte) 83, 65);
                        encryptedValues[2] = StringDecoder7.B("\u0175\u0189\u0159\u0178\u019f\u0196\u016f\u0176\u0190\u01a6\u0188\u016d",
                                (byte) 83, 66);
                        encryptedValues[3] = StringDecoder7.E("\u053a\u0581\u057a\u0576\u0589\u0562\u058b\u0548\u0550\u0550\u0589\u054a\u0561\u0583\u0585\u058a\u0580\u0589\u0587\u0585\u058e\u0575\u0562\u0563",
                                (byte) 83, 69);
                        encryptedValues[4] = StringDecoder7.C("\u04f9\u0527\u04f1\u0529\u0527\u0526\u0502\u051f\u04ec\u051c\u051d\u051c\u0506\u051f\u0528\u0531\u0501\u0522\u04f1\u051a\u0517\u0514\u0501\u0502",
                                (byte) 83, 67);
                        encryptedValues[5] = StringDecoder7.E("\u0551\u0587\u0574\u055a\u0582\u056e\u055e\u056d\u0567\u0572\u0565\u058a\u0571\u0583\u058e\u0564\u0597\u0563\u0558\u0566\u0556\u0575\u0562\u0563",
                                (byte) 83, 69);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.C("\u04f3\u0516\u0520\u0507\u04e4\u0500\u0520\u04eb\u04fb\u052f\u0531\u0509\u0533\u0502\u051e\u050e\u050a\u0511\u0504\u0528\u0504\u0514\u0501\u0502",
                                (byte) 83, 67);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.F("\u0565\u0573\u0580\u0564\u057c\u056c\u054e\u0578\u054b\u0559\u056d\u0582\u0566\u0595\u0568\u058b\u0552\u0597\u0587\u0596\u059a\u059b\u0562\u0563",
                                (byte) 83, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged rather than wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    static {
        // Order matters here: a() Base64-decodes encryptedValues[plan], which is still null until
        // this call has run.
        initCipherTexts();
        // The first decrypt call of the class, so it also links the bootstrap handle in cell 1 and
        // the call site in cell 0. decryptLabelB then links cell 2.
        sourceLabelA = decryptLabelA(offsetA, seedD ^ maskD);
        sourceLabelB = decryptLabelB(offsetB, seedB ^ maskE);
    }

    /**
     * Throws its argument as is. T is inferred as an unchecked type at the call site, so checked
     * throwables pass without a throws clause. The RuntimeException return type lets callers write
     * throw sneakyThrow(...), and no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one link attempt, either a value or the LinkageError it raised, in one
     * of seven shared cells. Cells 0, 2, 3, 4, 5 and 6 hold the call sites of the six decrypt
     * methods, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When threads race, the first outcome wins,
         * and every caller gets that stored entry, which is not necessarily the one it built.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is rethrown on every call, so a link that failed once is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result goes
         * through an identity handle for the class in args[2], so a value of the wrong type fails
         * with a ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the error type follows the exception type, defaulting to
         * IncompatibleClassChangeError, and its cause is the original cause or, if there is none,
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow. The decrypt methods use it so that anything
         * a() throws, checked or not, reaches the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Bootstrap looked up by name from bootstrapHandle(); binds a call site to a().
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        // The requested name n is not used for the lookup, so every site built here targets the
        // same method. asType adapts that method to t, and a failed lookup or adaptation becomes a
        // RuntimeException naming n and t.
        try {
            return new MutableCallSite(l.findStatic(EncryptedStringsHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175",
                    (byte) 83, 65), EncryptedStringsHolder.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0885\u0889\u0869\u0862\u088c\u0879\u088b\u0889\u0880\u0502",
                    (byte) 83, 67) + n + StringDecoder7.B("\u015f", (byte) 83, 66)
                    + t.toString(), e);
        }
    }

    /**
     * Finds c() once and caches the handle, or the error, in cell 1, where every decrypt method
     * shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage != null) return (MethodHandle) linkage.get();
        try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringsHolder.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException thrown) {
            // Reflective failures are turned into linkage errors so they can be cached and
            // rethrown like any other link failure.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(thrown));
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the signature of c(), (Lookup, String, MethodType) returning Object. findStatic
     * fails if the two differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * (int, long) returning String, the exact type each decrypt method's invokeExact uses. site()
     * rejects a call site whose target has any other type.
     */
    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * The first call builds the call site and keeps it in cell 0, and later calls go straight to
     * its target. invokeExact needs the String cast and the (int, long) argument types to match
     * decryptType() exactly, or it throws WrongMethodTypeException.
     */
    private static final String decryptLabelA(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            // The name string given here reaches only the error message in c(). A LinkageError is
            // cached so that later calls rethrow it.
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
        }

        try {
            // Reads the cell through linkage.get(), so a stored failure is thrown here instead of
            // being invoked.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The same lazy link-then-invoke path as decryptLabelA, using cell 2. It is called only from
     * the static block, for slot 5.
     */
    private static final String decryptLabelB(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The same path, using cell 3. It is called from the constructor with plan 0.
     */
    private static final String decryptName(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4. It is called from the constructor with plan 1 and a token made from seedA
     * alone.
     */
    private static final String decryptVersion(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5. handleCommand calls it with plan 2 to get the suffix appended to path for the
     * type key.
     */
    private static final String decryptTypeKey(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6. handleCommand calls it with plan 3 to get the suffix for the value key.
     */
    private static final String decryptValueKey(int plan, long token) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage != null) {
            try {
                return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
            } catch (Throwable thrown) {
                throw CallSiteLinkage.pass(thrown);
            }
        }
        try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(plan, token);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
