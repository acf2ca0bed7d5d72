/*
 * Implements a subcommand that takes exactly two arguments, looks up the account named by the
 * second through a PlayerRegistry, and reports on it to the sender. Its literal texts, including
 * the two handed to the superclass, come from a 12-entry table of Base64 ciphertext that is
 * decrypted on first use with a Cipher keyed from an 8-byte DESKeySpec, then cached. Each
 * decodeTextN helper links a MutableCallSite to the static decryptor once, then invokes it with a
 * table index and a key. Link results and link failures are both kept in Linkage cells, so a
 * failed link is rethrown on every later call rather than retried.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountStatusHandler extends AbstractAuthHandler {
    /**
     * Set only inside initEncodedStrings, where it is XORed with a fixed constant to give the 64
     * bits that the eight key bytes are cut from.
     */
    private static long keySeed;
    /**
     * Reversing the bits of zero gives zero, so the constructor's first text is table slot 0; its
     * key is constructorSeedA ^ constructorSeedB.
     */
    private static int constructorTextIndex = Integer.reverse(0);
    private static long constructorSeedA = Long.reverse(1871196506535728444L);
    private static long constructorSeedB = Long.reverse(8214565720323784704L);
    /**
     * Integer.reverse moves bit 31 of MIN_VALUE to bit 0, so this is 1; fitWithAffix is the
     * reverse of -1, still -1, and 1 & -1 picks slot 1 for the constructor's second text.
     */
    private static int flagIndexD = Integer.reverse(Integer.MIN_VALUE);
    private static int fitWithAffix = Integer.reverse(-1);
    private static long ProxyHub = Long.reverse(7779919217645819196L);
    /**
     * This and flagIndexA both reverse to 1, so the != 0 tests pass true for both boolean
     * constructor arguments.
     */
    private static int keyMaskB = Integer.reverse(Integer.MIN_VALUE);
    private static int flagIndexA = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating zero by any distance stays zero, so the superclass receives a zero-length string
     * array.
     */
    private static int getBlacklistPatterns = 0 >>> 235 | 0 << -235;
    /**
     * Java masks int shift distances to their low five bits: 122 & 31 is 26 and -122 & 31 is 6, so
     * 2^27 >>> 26 gives 2 and 2^27 << 6 overflows to 0. The value 2 is the exact argument count
     * that handle requires.
     */
    private static int flagIndexE = (134217728 >>> 122 | 134217728 << -122) & ~0;
    /**
     * Reverses to 1, the length of the usage argument array; flagIndexB reverses to 0, the slot
     * that receives the usage text.
     */
    private static int plugin = Integer.reverse(Integer.MIN_VALUE);
    private static int flagIndexB = Integer.reverse(0);
    /**
     * Same rotate pattern: 2^29 >>> 28 is 2 and the left shift overflows, so the usage prefix is
     * slot 2; textIndexB gives 6144 >>> 11 = 3 for the usage suffix.
     */
    private static int textIndexA = (536870912 >>> 156 | 536870912 << -156) & ~0;
    private static long textSeedA = Long.reverse(1871196506535728444L);
    private static long textSeedB = Long.reverse(8214565720323784704L);
    private static int textIndexB = (6144 >>> 139 | 6144 << ~139 + 1) & ~0;
    private static int blacklistPatterns = (-1 >>> 178 | -1 << -178) & ~0;
    private static long keyMaskM = Long.reverse(7779919217645819196L);
    /**
     * Reverses to 1, so handle reads the account name from args[1]; flagIndexC and slotIndexB
     * reverse to 0 and size the empty argument arrays of the two failure messages.
     */
    private static int keyMaskO = Integer.reverse(Integer.MIN_VALUE);
    private static int flagIndexC = Integer.reverse(0);
    private static int slotIndexB = Integer.reverse(0);
    /**
     * This and volumeFloat are floats rebuilt from raw int bit patterns with Float.intBitsToFloat
     * and passed unchanged along with the CONFIRM message type.
     */
    private static float keyMaskJ = Float.intBitsToFloat(Integer.reverse(3714));
    private static float volumeFloat = Float.intBitsToFloat((263168 >>> 148 | 263168 << -148) & ~0);
    /**
     * 32 >>> 3 is 4 and 32 << 29 overflows to 0, so the first report line's prefix is slot 4;
     * keyMaskU reverses 0xA0000000 to 5, and the & with keyMaskN (-1) keeps 5 for its suffix.
     */
    private static int argCountE = (32 >>> 99 | 32 << ~99 + 1) & ~0;
    private static long errorKeyC = Long.reverse(7779919217645819196L);
    private static int keyMaskU = Integer.reverse(-1610612736);
    private static int keyMaskN = Integer.reverse(-1);
    private static long argCountH = Long.reverse(7779919217645819196L);
    private static int extraArgCount = (0 >>> 116 | 0 << -116) & ~0;
    /**
     * 0x60000000 reversed is 6, the second report line. Further down, commandMillis rotates 0x700
     * right by 8 to 7, and menuCount, queueSlots, argCountM and argIndexE reverse to 8, 9, 10 and
     * 11. Together handle reads slots 2 to 11, one call site each.
     */
    private static int messageIndexA = Integer.reverse(1610612736);
    private static long activeSlots = Long.reverse(1871196506535728444L);
    private static long flushMillis = Long.reverse(8214565720323784704L);
    private static int commandSlots = (0 >>> 118 | 0 << ~118 + 1) & ~0;
    private static int commandMillis = 1792 >>> 168 | 1792 << -168;
    private static long pageSlots = Long.reverse(7779919217645819196L);
    private static int modeKey = Integer.reverse(1073741824);
    private static int menuCount = Integer.reverse(268435456);
    private static int tempMillis = Integer.reverse(-1);
    private static long sendMillis = Long.reverse(7779919217645819196L);
    private static int tagCount = Integer.reverse(0);
    private static int queueSlots = Integer.reverse(-1879048192);
    private static long archiveOffset = Long.reverse(1871196506535728444L);
    private static long keyMaskV = Long.reverse(8214565720323784704L);
    private static int argCountM = Integer.reverse(1342177280);
    private static int argIndexI = Integer.reverse(-1);
    private static long extraSeed = Long.reverse(7779919217645819196L);
    private static int argIndexE = Integer.reverse(-805306368);
    private static long argCountL = Long.reverse(1871196506535728444L);
    private static long argCountG = Long.reverse(8214565720323784704L);
    private static int argCountC = Integer.reverse(0);
    /**
     * Reverses 0x30000000 to 12 and sizes the plaintext cache; argIndexB rotates 3 << 16 right by
     * 14 to 12 as well. Both arrays therefore cover slots 0 to 11, matching the twelve assignments
     * in initEncodedStrings.
     */
    private static int argCountS = Integer.reverse(805306368);
    private static int argIndexB = (196608 >>> 14 | 196608 << -14) & ~0;
    /**
     * Lazily filled plaintexts; a null slot means that text has not been decrypted yet.
     */
    private static String[] decodedStrings = new String[argCountS];
    /**
     * Base64 ciphertexts, one per text slot, filled once during class initialization.
     */
    private static String[] getFilterPattern = new String[argIndexB];

    static {
        // Static initializers run in source order, so every field above, including both array
        // sizes, is already set when this call fills the table. Placing the block above the fields
        // would index arrays that are still null.
        initEncodedStrings();
    }

    /**
     * Both texts are decrypted while the arguments are evaluated, before the superclass
     * constructor runs, so a decryption or link failure prevents construction.
     */
    public AccountStatusHandler(LoginPlugin2 loginPlugin) {
        super(loginPlugin, decodeText10(constructorTextIndex, constructorSeedA ^ constructorSeedB), decodeText11(flagIndexD & fitWithAffix, ProxyHub), keyMaskB != 0, flagIndexA != 0, new String[getBlacklistPatterns]);
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 4371236710840528792L;
            // The same XOR constant is folded into every key inside a, so the two derivations stay
            // paired.
            long l = keySeed ^ 0x4d3bd61523dd8b35L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            // Splits the long big-endian: byte 0 is the top 8 bits, and byte i is found by
            // shifting it to the top and then down by 56. For 0x0102030405060708 the bytes come
            // out 01 through 08.
            array[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) array[i] = (byte) (l << i * 8 >>> 56);

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // n is fixed at 1, so the loop makes one pass with i equal to 0, and the case 0 branch
            // fills all twelve slots.
            for (int i = 0, n = 1; i < n; ++i) switch (i) {
                default: break;
                case 0:
                    getFilterPattern[0] = StringDecoder7.D("", (byte) 120, 68);
                    getFilterPattern[1] = StringDecoder7.B("", (byte) 120, 66);
                    getFilterPattern[2] = StringDecoder7.C("", (byte) 120, 67);
                    getFilterPattern[3] = StringDecoder7.C("", (byte) 120, 67);
                    getFilterPattern[4] = StringDecoder7.C("", (byte) 120, 67);
                    getFilterPattern[5] = StringDecoder7.B("", (byte) 120, 66);
                    getFilterPattern[6] = StringDecoder7.A("", (byte) 120, 65);
                    getFilterPattern[7] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[8] = StringDecoder7.C("", (byte) 120, 67);
                    getFilterPattern[9] = StringDecoder7.A("", (byte) 120, 65);
                    getFilterPattern[10] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[11] = StringDecoder7.A("", (byte) 120, 65);
                    break;
                case 1:
                    getFilterPattern[0] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[1] = StringDecoder7.C("", (byte) 120, 67);
                    getFilterPattern[2] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[3] = StringDecoder7.E("", (byte) 120, 69);
                    getFilterPattern[4] = StringDecoder7.B("", (byte) 120, 66);
                    getFilterPattern[5] = StringDecoder7.E("", (byte) 120, 69);
                    getFilterPattern[6] = StringDecoder7.A("", (byte) 120, 65);
                    getFilterPattern[7] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[8] = StringDecoder7.B("", (byte) 120, 66);
                    getFilterPattern[9] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[10] = StringDecoder7.F("", (byte) 120, 70);
                    getFilterPattern[11] = StringDecoder7.A("", (byte) 120, 65);
                    break;
                case 2:
                    getFilterPattern[0] = StringDecoder7.F("", (byte) 120, 70);
                    break;
                case 4:
                    getFilterPattern[0] = StringDecoder7.C("", (byte) 120, 67);
                    break;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer; a non-Error throwable
            // surfaces as ExceptionInInitializerError and the class cannot be used afterwards.
            throw rethrow(throwable);
        }
    }

    /**
     * Throws its argument unchanged. The cast to the type variable is erased, so checked
     * exceptions escape without a throws clause, and the RuntimeException return type only lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Named "a" on purpose: the call site bootstrap looks this method up by that name.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x4e and with the constant from initEncodedStrings before
        // the key bytes are cut.
        long l2 = l ^ 0x4eL ^ 0x4d3bd61523dd8b35L;
        // Checked without locking: two threads arriving at once may both decrypt and store, and
        // once a slot is filled any later call returns it whatever key it passes. An index outside
        // 0 to 11 fails here with ArrayIndexOutOfBoundsException.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Only failure to obtain the cipher or key factory is wrapped; key-spec and
                // decryption exceptions propagate through the throws clause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 67, 65));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) array[i] = (byte) (l2 << i * 8 >>> 56);

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it, and reads the bytes as UTF-8.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(getFilterPattern[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    @Override
    public void handle(MessageSender4 commandSender, String[] args) {
        // Any count other than two (flagIndexE) gets a one-element argument array whose slot 0
        // holds the slot-2 text, this handler's getName2(), and the slot-3 text.
        if (args.length != flagIndexE) {
            Object[] usageArgs = new Object[plugin];
            usageArgs[flagIndexB] = decodeText0(textIndexA, textSeedA ^ textSeedB) + this.getName2() + decodeText1(textIndexB & blacklistPatterns, keyMaskM);
            MessageSender.send(
                    commandSender,
                    ConfigHolder.keyMaskJ,
                    usageArgs);
            return;
        }

        StatusBuilder statusBuilder = new StatusBuilder();
        String username = args[keyMaskO];
        PlayerRegistry authenticationService = enableCache.getPlayerRegistry();
        // A null result ends the command without sending anything here; any reply on that path is
        // left to findAccount.
        AccountData2 accountData2 = authenticationService.findAccount(commandSender, super.mode, args, username);
        if (accountData2 == null) {
            return;
        }
        // Holds the account's bufferSizeA monitor across both checks and all reports, so other
        // code locking the same object cannot interleave with them.
        synchronized (accountData2.bufferSizeA) {
            // The checks are ordered, so an invalid account never reaches matches. Each failure
            // sends its message, then a FAILURE alert, and stops.
            if (!accountData2.isValid()) {
                MessageSender.send(commandSender, ConfigHolder.keyMaskM, new Object[flagIndexC]);
                MessageSender.send(commandSender, MessageType.FAILURE);
                return;
            } else if (!authenticationService.matches(accountData2)) {
                MessageSender.send(commandSender, ConfigHolder.slotIndexB, new Object[slotIndexB]);
                MessageSender.send(commandSender, MessageType.FAILURE);
                return;
            } else {
                // On success the CONFIRM alert goes out first, then three lines to the sender and
                // one log entry naming both the account and the sender; every message argument
                // array has length 0.
                MessageSender.send(commandSender, MessageType.CONFIRM, keyMaskJ, volumeFloat);
                String name = accountData2.getName();
                MessageSender.send(commandSender, decodeText2(argCountE, errorKeyC) + name + decodeText3(keyMaskN & keyMaskU, argCountH), new Object[extraArgCount]);
                MessageSender.send(commandSender, decodeText4(messageIndexA, activeSlots ^ flushMillis), new Object[commandSlots]);
                // modeKey reverses 0x40000000 to 2, so the middle of this line is
                // StatusBuilder.format(TimeUnit.MILLISECONDS, 2).
                MessageSender.send(commandSender, decodeText5(commandMillis, pageSlots) + statusBuilder.format(TimeUnit.MILLISECONDS, modeKey) + decodeText6(menuCount & tempMillis, sendMillis), new Object[tagCount]);
                Logger2.log(decodeText7(queueSlots, archiveOffset ^ keyMaskV) + name + decodeText8(argCountM & argIndexI, extraSeed) + commandSender.getName() + decodeText9(argIndexE, argCountL ^ argCountG), new Object[argCountC]);
            }
        }
    }

    // Links each text call site to the static decoder method "a", adapted to the requested type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType mt) {
        // asType adapts the decryptor's handle to the requested type; Linkage.site then insists
        // the target type equals that type exactly.
        try {
            return new MutableCallSite(lookup.findStatic(AccountStatusHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 107, 69), AccountStatusHandler.class.getClassLoader())).asType(mt));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + str + StringDecoder7.E("", (byte) 107, 69) + mt.toString(), exception);
        }
    }


    private static String decodeText0(int n, long l) {
        // Cell 0 holds this helper's call site: the first caller links it, and later callers reuse
        // the stored CallSite or rethrow the stored error.
        Linkage linkage = (Linkage) Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links using this class's lookup and textType(), the (int, long)String shape that
                // invokeExact below relies on.
                linkage = Linkage.keep(0, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                // A LinkageError, including the BootstrapMethodError made by Linkage.site, is
                // cached too, so a failed link is never retried.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long)String, hence the String
            // cast; anything thrown by decryption is rethrown unchanged through Linkage.pass.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Immutable holder for either a linked value or the LinkageError that linking produced, kept
     * in one cell of the shared array.
     */
    private static final class Linkage {
        /**
         * Thirteen cells: cell 0 and cells 2 to 12 belong to decodeText0 to decodeText11, and cell
         * 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet only fills an empty cell, so in a race the first holder wins. Every
            // caller returns what the cell holds afterwards, not necessarily the holder it built.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return ((Linkage)
                    cells
                            .get(n)
            );
        }

        /**
         * A holder built with an error has a null value and rethrows that error on every call.
         */
        Object get() {
            Linkage linkage = this;
            if (linkage.error != null) {
                throw linkage.error;
            }
            return linkage.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments; index 2 must be the requested
         * MethodType.
         */
        static Object site(MethodHandle methodHandle, Object... oArray) {
            try {
                Object object = methodHandle.invokeWithArguments(oArray);
                if (object instanceof CallSite) {
                    // The result must be a CallSite whose target type equals that MethodType. The
                    // WrongMethodTypeException or ClassCastException thrown here is caught below
                    // and wrapped.
                    if (!((CallSite) object).getTarget().type().equals(oArray[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
                return object;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError, a LinkageError that the decodeText helpers cache.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the handle, and passes the
         * result through MethodHandles.identity for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle methodHandle, Object... oArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) oArray[2]).invoke(methodHandle.invokeWithArguments(oArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and any other type maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return ((LinkageError) reflectiveOperationException.getCause());
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the exception's own cause when it has one, else the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. Reflective failures are converted by
     * Linkage.failure and cached, so every decodeText helper sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountStatusHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType textType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same as decodeText0 but on cell 2; from here on each decodeTextN uses cell N + 1, because
     * cell 1 holds the bootstrap handle.
     */
    private static String decodeText1(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText2(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText3(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText4(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText5(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText6(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText7(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText8(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText9(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeText10(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 12, the last of the thirteen; the constructor calls it with slot 1.
     */
    private static String decodeText11(int n, long l) {
        Linkage linkage = (Linkage) Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, (Object) Linkage.site(AccountStatusHandler.bootstrapHandle(), MethodHandles.lookup(), "", AccountStatusHandler.textType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

}
