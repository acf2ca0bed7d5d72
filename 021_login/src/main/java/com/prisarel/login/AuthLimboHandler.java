/*
 * Sends two kinds of limbo messages to a player through the engine's connector: process sends two
 * decrypted strings, a number and the premium flag, and processPlain sends one decrypted string
 * and a number. Each string comes through a lazily linked call site: a linkDecrypt method gets a
 * MutableCallSite from bootstrap method c, whose target a decrypts a Base64 entry of the encrypted
 * table with a key derived from its long argument and caches the text in decrypted. The static
 * initializer must run first, since it sizes both tables and fills encrypted.
 * CallSiteLinkage.cells keeps each slot's first stored link result or failure for reuse.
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

public class AuthLimboHandler extends AbstractLimboHandler {

    /**
     * Message ids, array lengths and slot indexes for both dispatch calls are computed by bit
     * rotations and reversals at class load; each index must stay distinct and below its matching
     * arg count, or the args arrays overflow or overwrite a slot.
     */
    private static int processMessageId = Integer.rotateRight(1 << 30, 222);
    private static int processArgCount = Integer.rotateRight(1 << 9, 7);
    private static int firstTextId = Integer.reverse(0);
    private static int processNumber;
    private static int plainArgCount;
    private static int plainTextIndex;
    private static int processFirstTextIndex;
    private static int processNumberIndex;
    private static int processSecondTextIndex;
    private static int secondTextId;
    private static int processFlagIndex;
    private static int plainMessageId;
    private static int plainTextId;
    private static int plainNumberIndex;
    private static int plainNumber;
    private static int cacheSize;
    private static int encryptedCount;
    private static long SEED;
    /**
     * Keys passed to a, which XORs each with 0x32 and a fixed mask to get the seed for its key
     * bytes.
     */
    private static long firstTextKey = Long.reverse(8771152462745329314L);
    private static long secondTextKeyPart = Long.reverse(3871236068166229666L);
    private static long secondTextKeyMask = Long.reverse(5476377146882523136L);
    private static long plainTextKey = Long.reverse(8771152462745329314L);
    /**
     * Plaintext cache indexed by id, sized by cacheSize; encrypted holds Base64 ciphertext sized
     * by encryptedCount, so any id given to a must be a valid index in both.
     */
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        processFirstTextIndex = Integer.rotateLeft(0, 52);
        processNumberIndex = Integer.rotateRight(1 << 14, 206);
        processSecondTextIndex = Integer.rotateRight(1 << 4, 195);
        secondTextId = Integer.reverse(Integer.MIN_VALUE);
        // XORed with a fixed mask in initDescriptors to form the key seed; changing it changes the
        // derived key.
        SEED = 5006416459013201324L; // String Encryption SEED
        processFlagIndex = Integer.reverse(-(1 << 30));
        plainMessageId = Integer.reverse(Integer.MIN_VALUE);
        plainArgCount = Integer.reverse(1 << 30);
        plainTextIndex = Integer.reverse(0);
        plainTextId = Integer.reverse(1 << 30);
        plainNumberIndex = Integer.reverse(Integer.MIN_VALUE);
        plainNumber = Integer.rotateRight(1 << 9, 41);
        cacheSize = Integer.rotateRight(3 << 26, 58);
        encryptedCount = Integer.reverse(-(1 << 30));
        // Both arrays must exist before initDescriptors writes into encrypted, which is why the
        // call comes last.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        initDescriptors();
    }

    private final HostEngine engine;

    /**
     * The cast throws ClassCastException at construction if the context's engine is not a
     * HostEngine.
     */
    public AuthLimboHandler(LoaderContext core) {
        super(core);
        this.engine = (HostEngine) core.getEngine();
    }

    @Override
    public void process(Player2 src, PluginCore core, boolean premium) {
        HostConnector hostHandler = engine.getConnector();
        // Array length is processArgCount; any slot not assigned below stays null when dispatched.
        Object[] args = new Object[processArgCount];
        args[processFirstTextIndex] = linkDecrypt0(firstTextId, firstTextKey);
        args[processNumberIndex] = processNumber;
        // The key passed here is the XOR of two fields, so neither field alone is the value a
        // receives.
        args[processSecondTextIndex] = linkDecrypt1(secondTextId, secondTextKeyPart ^ secondTextKeyMask);
        args[processFlagIndex] = premium;
        hostHandler.dispatch(src, processMessageId, args);
    }

    /**
     * Initializes a decrypting cipher with a DESKeySpec key derived from SEED, then loads the
     * ciphertext table; any failure aborts class initialization through rethrow.
     */
    private static void initDescriptors() {
        try {
            long seed = SEED ^ 0x339477df8e3581ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (50 + 19),
                    (byte) (3 + 80), (byte) (16 + 31), (byte) (36 + 31), 66, (byte) (18 + 49), (byte) (10 + 37),
                    (byte) (18 + 62), (byte) (30 + 45), (byte) (21 + 46), (byte) (72 + 11), 53, (byte) (53 + 27),
                    (byte) (84 + 13), (byte) (67 + 33), (byte) (88 + 12), (byte) (5 + 100), (byte) (58 + 52),
                    (byte) (77 + 26)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69,
                    (byte) (39 + 44)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the seed into eight big-endian bytes by shifting left i*8 then right 56; for
            // example seed 0x0102030405060708 gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((seed << i * 8) >>> 56);
            }

            // An all-zero IV means the result depends only on key and ciphertext.
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Fills encrypted indexes 0 to 2 with ciphertext from StringDecoder7; a reads
            // encrypted[id] later, so only ids filled here can be decrypted.
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("\u0561\u0578\u0551\u0556\u056d\u058f\u057a\u0555\u056c\u0596\u0592\u0565",
                                (byte) 120, 68);
                        encrypted[1] = StringDecoder7.E("\u059c\u0577\u0577\u05b0\u05a0\u059c\u056f\u059d\u0585\u0584\u059f\u05a2\u05b7\u05ac\u05b6\u059a\u0574\u0588\u0595\u05bc\u05b4\u05be\u05c4\u05b2\u05c4\u05b9\u05bc\u0584\u0594\u05c2\u0595\u058b",
                                (byte) 120, 69);
                        encrypted[2] = StringDecoder7.D("\u0561\u0578\u0551\u0556\u056d\u058f\u057a\u0555\u056c\u0596\u0592\u0565",
                                (byte) 120, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("\u01e4\u01a5\u01a8\u01a8\u01ac\u01bf\u01cf\u01ef\u01c9\u01bc\u01aa\u01d2\u01af\u01f4\u01d2\u01f3\u01c6\u01d5\u01e7\u01f7\u01dc\u01eb\u01c2\u01c3",
                                (byte) 120, 65);
                        encrypted[1] = StringDecoder7.D("\u0585\u0560\u0560\u0599\u0589\u0585\u0558\u0586\u056e\u056d\u0588\u058b\u05a0\u0595\u059f\u0583\u055d\u0571\u057e\u05a5\u059d\u05a8\u05a7\u0569\u0579\u0561\u05a7\u057f\u05a1\u057b\u056f\u05b6",
                                (byte) 120, 68);
                        encrypted[2] = StringDecoder7.E("\u0578\u059e\u056d\u05a3\u0586\u05a6\u0572\u05a5\u05b1\u0590\u0575\u0584\u05b0\u0570\u0599\u05b7\u058b\u05b5\u05ac\u0577\u05bb\u05c0\u0587\u0588",
                                (byte) 120, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0596\u056f\u0580\u056f\u0574\u058c\u0585\u058b\u056a\u057c\u058e\u0565",
                                (byte) 120, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u0551\u058c\u0558\u0584\u0589\u059c\u0584\u059c\u055d\u056d\u0572\u055c\u0595\u0563\u05a4\u0563\u059e\u055d\u0589\u05a7\u05a0\u0583\u0570\u0571",
                                (byte) 120, 67);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable ex) {
            // Checked crypto exceptions propagate unchanged through rethrow, without being
            // declared, so class loading fails with them.
            throw rethrow(ex);
        }
    }

    /**
     * Same dispatch pattern as process but with plainArgCount slots holding one decrypted string
     * and plainNumber, sent under plainMessageId.
     */
    @Override
    public void processPlain(Player2 src, PluginCore core) {
        HostConnector hostHandler = engine.getConnector();
        Object[] args = new Object[plainArgCount];
        args[plainTextIndex] = linkDecrypt2(plainTextId, plainTextKey);
        args[plainNumberIndex] = plainNumber;
        hostHandler.dispatch(src, plainMessageId, args);
    }

    // Looked up by name from the bootstrap method c
    private static String a(int id, final long SSO) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Returns the cached plaintext for id when present; otherwise builds a fresh cipher,
        // derives key bytes from SSO the same way initDescriptors does, decrypts encrypted[id] and
        // stores the text in decrypted[id].
        final long seed = SSO ^ 0x32 ^ 0x339477df8e3581ffL;
        if (decrypted[id] != null) {
            return decrypted[id];
        }
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), 69, (byte) (38 + 45),
                    (byte) (29 + 18), (byte) (3 + 64), (byte) (24 + 42), (byte) (41 + 26), 47, (byte) (65 + 15),
                    (byte) (17 + 58), (byte) (20 + 47), (byte) (78 + 5), (byte) (39 + 14), (byte) (20 + 60),
                    (byte) (55 + 42), (byte) (65 + 35), (byte) (85 + 15), (byte) (24 + 81), (byte) (23 + 87),
                    (byte) (66 + 37)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, (byte) (63 + 20)},
                    StandardCharsets.UTF_8));
        } catch (Exception ex) {
            // Lookup failures for the cipher or key factory become unchecked, so a declares only
            // the exceptions from key setup and decryption.
            throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0497\u0470\u0499\u04a6\u0489\u0492\u04a1\u048b\u04ad\u049d\u04aa\u04a6\u04aa\u047c",
                    (byte) 38, 65));
        }
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56);
        for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) ((seed << i * 8) >>> 56);
        }

        cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));
        // Once cached, a later call with the same id returns this text whatever key it passes.
        decrypted[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[id])), StandardCharsets.UTF_8);
        return decrypted[id];
    }

    /**
     * Because T is erased, the cast never fails at run time, so checked throwables propagate
     * undeclared; the RuntimeException return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Finds a static method of this class named by a one-byte array with a descriptor from
     * StringDecoder7, adapts it to callSiteType with asType and wraps it in a MutableCallSite;
     * callSiteName is used only in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthLimboHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00f9\u011b\u011d\u00fd\u0121\u0140\u0138\u014e\u013a\u0109\u0147\u013d\u014b\u0145\u010e\u0133\u0155\u0154\u014c\u0152\u014c\u0121", (byte) 0x29, 0x41), AuthLimboHandler.class.getClassLoader())
            ).asType(callSiteType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u049d\u0476\u049f\u04ac\u048f\u0498\u04a7\u0491\u04b3\u04a3\u04b0\u04ac\u04b0\u0482\u012a", (byte) 0x29, 0x41) + callSiteName + StringDecoder7.B("ċ", (byte) 0x29, 0x42) + callSiteType.toString(), ex);
        }
    }

    /**
     * Holds a once-set result per slot: the linked value, or the LinkageError that get rethrows on
     * every use, so a failed link fails the same way each time. Slots 0, 2 and 3 hold decrypt call
     * sites and slot 1 the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps the first entry stored; a racing thread's entry is dropped
         * and the winner returned, so all callers share one result per slot.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals data[2]; Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... data) {
            try {
                Object query = bootstrap.invokeWithArguments(data);
                if (!(query instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) query).getTarget().type().equals(data[2])) {
                    throw new WrongMethodTypeException();
                }
                return query;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, a Lookup first, then passes its
         * result through an identity handle for the class in data[2].
         */
        static Object constant(MethodHandle bootstrap, Object... data) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) data[2]).invoke(bootstrap.invokeWithArguments(data));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their Error forms and anything else to IncompatibleClassChangeError,
         * with the cause, or the exception itself if none, attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError target = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                target = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                target = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                target = new NoSuchFieldError(exception.getMessage());
            }
            target.initCause(exception.getCause() == null ? exception : exception.getCause());
            return target;
        }

        /**
         * Same erased-cast rethrow as rethrow, used by the link methods to propagate whatever
         * invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    /**
     * Links slot 0 on first use, then calls the target with invokeExact; the String cast and int,
     * long arguments must match decryptType exactly or invokeExact throws
     * WrongMethodTypeException.
     */
    private static String linkDecrypt0(int v0, long v1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                // A LinkageError from bootstrapping is stored as well, so later calls rethrow it
                // instead of retrying.
                l = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as linkDecrypt0 but keeps its own call site in slot 2, so it links separately even
     * though the target is the same method.
     */
    private static String linkDecrypt1(int v0, long v1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * int, long to String, the shape a has; site checks each call site's target against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Slot 3; links and invokes like linkDecrypt0 with its own cached call site.
     */
    private static String linkDecrypt2(int v0, long v1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(v0, v1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looks up c once and caches the handle or its failure in slot 1; reflective errors are
     * converted by failure so get can throw them as LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthLimboHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the exact signature findStatic needs to find
     * c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

}
