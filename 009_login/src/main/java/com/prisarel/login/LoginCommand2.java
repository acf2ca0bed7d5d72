/*
 * A command that checks its second argument against a stored string, picks a MessageType from the
 * shared context, and replies either with a message and a FAILURE result or with the login success
 * message and a SUCCESS result. The names and messages it uses are kept as Base64 DES ciphertext
 * in encodedStrings, filled during class initialization. They are decrypted on first use by a(int,
 * long), which caches the plain text in decodedStrings. Each use goes through its own decodeSite
 * method, which lazily links a MutableCallSite through the handle from bootstrapHandle, stores the
 * outcome in a CallSiteLinkage cell, and invokes the target with a slot index and a seed.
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

public class LoginCommand2 extends BaseCommand {
    /**
     * The int fields hold slot indices and masks, and the long fields hold seeds, all passed to
     * the decodeSite methods; the index picks a slot in encodedStrings and the seed, after the
     * XORs in a(int, long), yields that slot's DES key.
     */
    private static int argCountThreshold;

    private static long permissionSeed;
    private static int noArgsPrefix;
    private static long messageSeedB;
    private static long siteMaskA;
    /**
     * Base64 ciphertexts for slots 0 to 6, written once by initEncodedStrings during class
     * initialization.
     */
    private static String[] encodedStrings;
    private static int messageIndexA;
    private static int permissionMask;
    private static int flagsEnabled;
    private static long siteKeyHigh;
    private static int nameIndexZero;
    private static int messageIndexB;
    private static int argIndexZero;
    private static int flagsDisabled;
    /**
     * Plain-text cache with the same slots as encodedStrings; a null entry means that slot has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int encodedCount;
    private static long nameMaskD;
    private static long nameMaskB;
    private static int noArgs;
    private static long siteMaskB;
    private static int decodedCacheSize;
    private static int nameIndexThree;
    private static int messageMaskB;
    private static int sitePrefix;
    private static int nameIndexOne;
    private static int failureValue;
    private static int zeroKeyIndex;
    private static int successValue;
    private static int nameIndexTwo;
    private static int nameArrayLength;
    private static long nameMaskA;
    private static int permissionIndex;
    private static long nameMaskC;
    private static long messageSeedA;
    private static long keySeed;

    static {
        // Each long seed is produced by Long.reverse here, and some are combined by XOR at the
        // point of use (for example siteMaskA ^ siteMaskB) before reaching a(int, long).
        zeroKeyIndex = 0;
        siteKeyHigh = Long.reverse(6329933572936049292L);
        sitePrefix = 1;
        siteMaskA = Long.reverse(5609357632556769932L);
        siteMaskB = Long.reverse(1873497444986126336L);
        flagsEnabled = 0;
        flagsDisabled = 0;
        nameArrayLength = 2;
        nameIndexZero = 0;
        nameIndexOne = 2;
        nameMaskA = Long.reverse(5609357632556769932L);
        nameMaskB = Long.reverse(1873497444986126336L);
        nameIndexTwo = 1;
        nameIndexThree = 3;
        nameMaskC = Long.reverse(5609357632556769932L);
        nameMaskD = Long.reverse(1873497444986126336L);
        argCountThreshold = 1;
        argIndexZero = 1;
        permissionIndex = 4;
        // ANDing with -1 keeps every bit, so permissionIndex & permissionMask is 4 & -1 = 4 and
        // decodeSite4 reads slot 4.
        permissionMask = -1;
        permissionSeed = Long.reverse(6329933572936049292L);
        successValue = 1;
        failureValue = 0;
        messageIndexA = 5;
        messageSeedA = Long.reverse(6329933572936049292L);
        messageIndexB = 6;
        messageMaskB = -1;
        messageSeedB = Long.reverse(6329933572936049292L);
        // With both counts 0, the message calls in execute receive empty Object arrays.
        noArgs = 0;
        noArgsPrefix = 0;
        decodedCacheSize = 7;
        encodedCount = 7;
        // Both arrays must exist before initEncodedStrings runs, because it writes into
        // encodedStrings; calling it first would fail on a null array.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    /**
     * Passes the texts decrypted from slots 0 and 1, two booleans that are false because both flag
     * fields are 0, and the two-element array from buildAliases.
     */
    public LoginCommand2(PluginContext plugin) {
        super(plugin,
                decodeSite0(zeroKeyIndex, siteKeyHigh),
                decodeSite1(sitePrefix, siteMaskA ^ siteMaskB),
                flagsEnabled != 0,
                flagsDisabled != 0,
                buildAliases()
        );
    }

    /**
     * nameIndexZero (0) and nameIndexTwo (1) are positions in the result, while nameIndexOne (2)
     * and nameIndexThree (3) are table slots, so v[0] holds the slot 2 text and v[1] the slot 3
     * text.
     */
    private static String[] buildAliases() {
        String[] v = new String[nameArrayLength];
        v[nameIndexZero] = decodeSite2(nameIndexOne, nameMaskA ^ nameMaskB);
        v[nameIndexTwo] = decodeSite3(nameIndexThree, nameMaskC ^ nameMaskD);
        return v;
    }

    // Links each call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String phase, MethodType invocationType) {
        // asType adapts the found handle to the requested invocation type, so a signature mismatch
        // fails here, inside the try, rather than later at invokeExact.
        try {
            MethodHandle methodHandle = lookup.findStatic(
                    LoginCommand2.class,
                    new String(new byte[]{ (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 33, 68), LoginCommand2.class.getClassLoader())
            );

            // A MutableCallSite is returned because CallSiteLinkage.site requires a CallSite and
            // compares its target type with the requested MethodType.
            return new MutableCallSite(methodHandle.asType(invocationType));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // phase name and the invocation type, with the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67) + phase + StringDecoder7.A("", (byte) 33, 65) + invocationType.toString(), e);
        }
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // flag is successValue only when there are at least two arguments and args[1] equals the
        // slot 4 text, ignoring case; for example {"login", "X"} has length 2 > 1 and compares
        // "X", while a single argument short-circuits before args[1] is read.
        int flag = (args.length > argCountThreshold) && args[argIndexZero].equalsIgnoreCase(decodeSite4(permissionIndex & permissionMask, permissionSeed)) ? successValue : failureValue;
        // The flag selects lookup2 or lookup on the shared context.
        MessageType type = (flag != 0 ? MessageType.lookup2(context) : MessageType.lookup(context));
        // When the chosen type's sameSettingFlag is false, the sender receives the slot 5 text if
        // the flag is set, or the slot 6 text (6 & -1 = 6) if not, followed by FAILURE; otherwise
        // it receives the fixed success message and SUCCESS.
        if (!type.sameSettingFlag()) {
            MessageSender.sendMessage(sender, flag != 0 ? decodeSite5(messageIndexA, messageSeedA) : decodeSite6(messageIndexB & messageMaskB, messageSeedB), new Object[noArgs]);
            MessageSender.sendResult(sender, ActionResult.FAILURE);
        } else {
            MessageSender.sendLoginMessage(sender, LoginMessage.SUCCESS, new Object[noArgsPrefix]);
            MessageSender.sendResult(sender, ActionResult.SUCCESS);
        }
    }

    // Fills the table of encrypted strings; they are decrypted on demand by a(int, long).
    private static void initEncodedStrings() {
        // x is keySeed XOR a constant; d takes x's eight bytes from most to least significant,
        // since (x << 8i) >>> 56 isolates byte i: for i = 1 the left shift drops the top byte and
        // the unsigned shift brings the next one down.
        keySeed = 3550020990443330482L;
        long x = keySeed ^ 0xF2F314050188BD97L;
        SecretKeyFactory factory;
        Cipher c;
        byte[] d;
        try {
            // Checked provider lookup failures leave unchanged as unchecked throws through
            // rethrow.
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            d = new byte[8];
            d[0] = (byte) (x >>> 56);
            for (int i = 1; i < 8; i++) d[i] = (byte) (x << i * 8 >>> 56);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

        try {
            // DESKeySpec takes the eight bytes of d as the key; checked init exceptions are
            // rethrown the same way.
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(d)), new IvParameterSpec(new byte[8]));
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException exception) {
            throw rethrow(exception);
        }

        int u = 1;
        for (int j = 0; j < u; j++)
            switch (j) {
                // This branch stores a ciphertext in every slot from 0 to 6, which a(int, long)
                // later reads by the same index.
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 115, 67);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 115, 68);
                    encodedStrings[3] = StringDecoder7.A("", (byte) 115, 65);
                    encodedStrings[4] = StringDecoder7.A("", (byte) 115, 65);
                    encodedStrings[5] = StringDecoder7.A("", (byte) 115, 65);
                    encodedStrings[6] = StringDecoder7.D("", (byte) 115, 68);
                    break;

                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 115, 66);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 115, 67);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 115, 66);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 115, 69);
                    encodedStrings[5] = StringDecoder7.A("", (byte) 115, 65);
                    encodedStrings[6] = StringDecoder7.B("", (byte) 115, 66);
                    break;

                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                    break;

                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                    break;
            }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XORed with 0x58 and with the constant used in
        // initEncodedStrings, so the seed each call site passes determines the key for its slot.
        long x = seed ^ 0x58 ^ 0xF2F314050188BD97L;
        // The cache is keyed by index alone: once a slot is filled, later calls return the stored
        // text whatever seed they pass. An index outside 0 to 6 raises
        // ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67));
            }
            byte[] d = new byte[8];
            d[0] = (byte) (x >>> 56);
            for (int i = 1; i < 8; i++) d[i] = (byte) (x << i * 8 >>> 56);
            // The key bytes are derived exactly as in initEncodedStrings, most significant byte
            // first.
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(d)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; checked crypto
            // exceptions propagate to the decodeSite method, whose pass call rethrows them
            // unchanged.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable leaves as is without being
     * declared; the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Uses cell 0; cell 1 belongs to bootstrapHandle and decodeSite1 to decodeSite6 use cells 2 to
     * 7, so each cell holds at most one linkage.
     */
    private static String decodeSite0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // The first call links by invoking the bootstrap handle with a Lookup, a name and the
        // (int, long)String type; a LinkageError is stored so later calls rethrow the same error
        // instead of retrying.
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the symbolic type to be exactly (int, long)String; the int and
            // long arguments and the String cast supply it, matching decodeType. Any throwable is
            // rethrown unchanged through pass.
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle found with bootstrapType; reflective lookup exceptions are
        // converted by failure into LinkageErrors so they can be stored and replayed like other
        // linkage failures.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginCommand2.class, new String(),
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // get throws any stored error, so every later caller fails the same way.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object, the same shape as bootstrap's parameters and return
        // type.
        Class<?>[] z = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, z);
    }

    private static MethodType decodeType() {
        // (int, long)String, the same shape as a(int, long); CallSiteLinkage.site compares the
        // linked target's type against it.
        Class<?>[] z = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, z);
    }

    /**
     * Same steps as decodeSite0 on cell 2; the constructor uses it for slot 1.
     */
    private static String decodeSite1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; buildAliases uses it for slot 2.
     */
    private static String decodeSite2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; buildAliases uses it for slot 3.
     */
    private static String decodeSite3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; execute uses it for the slot 4 text that args[1] is compared with.
     */
    private static String decodeSite4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the slot 5 message sent when the flag is set.
     */
    private static String decodeSite5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the slot 6 message sent when the flag is clear.
     */
    private static String decodeSite6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(),
                                decodeType()),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking; each cell keeps only
     * the first one stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight cells: 0 and 2 to 7 for the decodeSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, so when threads race the first stored
            // result wins and every caller gets that same object back from cells.get.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are (lookup, name, type); the result is returned only if it is a CallSite whose
         * target type equals args[2]. Errors pass through, other throwables become
         * BootstrapMethodError, a LinkageError that the decodeSite methods catch and store.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or without a Lookup first, then
         * invokes it and passes the result through identity for class args[2], which converts it
         * to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to the matching Error and anything else to
         * IncompatibleClassChangeError, with the underlying cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError)
                return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException)
                error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException)
                error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException)
                error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the throwable leaves unchanged and undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
