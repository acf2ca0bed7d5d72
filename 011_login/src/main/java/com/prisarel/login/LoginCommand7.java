/*
 * Runs a login-or-register command: run checks the arguments, picks one of two actions from the
 * provider through ActionFactory, performs it and reports to the sender. Every text the class
 * uses, including the constructor's arguments to CommandBase, comes from a decodeSite method. Each
 * such method links one call site, keeps it in a CallLinkage.cells slot, and invokes the decoder
 * a(int, long) through it. That decoder Base64-decodes and DES-decrypts an entry of encodedStrings
 * and caches the result in decodedCache. The static initializer must size both arrays and fill
 * encodedStrings before any decodeSite call, including the one the constructor makes.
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

public class LoginCommand7 extends CommandBase {
    private static int flagTrue;
    private static int encodedCount;
    private static int cacheCount;
    private static int replaceSeedB;
    private static int divisorB;
    private static int seedP;
    private static long codeA;
    private static int pendingPackets;
    private static long replaceSeedA;
    private static long seedR;
    private static int seedL;
    private static int seedC;
    private static int seedT;
    private static long checkIndexA;
    private static long indexE;
    /**
     * Evaluates to 0, because every operand is 0; the static initializer does not reassign it, so
     * the constructor's first decode reads slot 0.
     */
    private static int packetConfig = (0 >>> 232 | 0 << ~232 + 1) & ~0;
    private static int arrayLenA;
    private static long expectedChar2;
    private static long cipherKey;
    /**
     * Holds plaintext per index, filled lazily by a(int, long); its length is cacheCount, and an
     * index outside it throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decodedCache;
    private static int seedI;
    private static int arrayLenB;
    private static int indexD;
    private static int expectedByte;
    private static int charOffsetA;
    private static int maskC;
    private static long expectedChar;
    private static int jsonCodeA;
    private static int maskB;
    private static long maskF;
    private static int objIndexA;
    private static int expectedIndexA;
    private static int codeB;
    private static long argIndexB;
    private static long seedK;
    /**
     * Base64 ciphertexts read by a(int, long); slot i pairs with decodedCache slot i, so both
     * arrays must have the same length.
     */
    private static String[] encodedStrings;

    @Override public void run(CommandSender2 source, String[] args) {
        // With jsonCodeA and seedP both 1, this needs at least two arguments and compares the
        // second one, ignoring case, with decoded slot 4 (pendingPackets 4 & arrayLenB -1). The
        // length check runs first, so a single argument never reaches args[1].
        boolean register = args.length > jsonCodeA && args[seedP].equalsIgnoreCase(decodeSite0(pendingPackets & arrayLenB, argIndexB));
        // A true register flag picks createAlternate and false picks createDefault; only the
        // boolean from perform decides which message follows.
        if ((register ? ActionFactory.createAlternate(provider) : ActionFactory.createDefault(provider)).perform()) {
            // codeB is 0, so the message gets an empty argument array.
            MessageSender.send(source, MessageKey.SUCCESS, new Object[codeB]);
            MessageSender.sendResult(source, CommandResult.SUCCESS);
            return;
        }
        // The failure text is decoded slot 5 (expectedByte) when registering and slot 6 (6 & -1)
        // otherwise; seedL is 0, so again no message arguments are passed.
        MessageSender.send(source, register ? decodeSite1(expectedByte, codeA) : decodeSite2(seedI & seedC, checkIndexA), new Object[seedL]);
        MessageSender.sendResult(source, CommandResult.FAILURE);
    }

    // Binds each call site to the string decoder a(int, long)
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is found by name and descriptor and then adapted with asType to the type the
        // caller asked for, so the result matches what CallLinkage.site checks.
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte) 7,66), LoginCommand7.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("",(byte) 7,70) + name + StringDecoder7.A("",(byte) 7,65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            // The key is derived by XOR with a fixed mask, the same mask a(int, long) applies
            // after its own XOR with 0x31.
            cipherKey = -9136739569475785078L;
            long key = cipherKey ^ 0x1bf1f24005b79652L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes: byte 0 is bits 63..56, and for i = 1
            // the shift left by 8 and then right by 56 leaves bits 55..48.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int ordinal = 1;
            // ordinal is 1, so the loop body runs once with i = 0, and case 0 fills all seven
            // slots of encodedStrings.
            for (int i = 0; i < ordinal; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Rethrows whatever failed, checked exceptions included, without wrapping, so the
            // static initializer fails with the original error.
            throw rethrow(th);
        }
    }

    public LoginCommand7(AuthPlugin provider) {
        // Passes decoded slot 0 (packetConfig 0) and slot 1 (expectedIndexA 1), then two false
        // flags (indexD and divisorB are both 0), then the two-element array from buildArgs.
        super(provider, decodeSite3(packetConfig, seedR ^ seedK), decodeSite4(expectedIndexA, expectedChar ^ expectedChar2),
                indexD != 0, divisorB != 0, buildArgs());
    }

    private static String[] buildArgs() {
        // maskB is 2, so the array has two entries: seedT 0 receives decoded slot 2 (2 & -1), and
        // replaceSeedB 1 receives slot 3 (charOffsetA).
        String[] result = new String[maskB];
        result[seedT] = decodeSite5(arrayLenA & objIndexA, indexE);
        result[replaceSeedB] = decodeSite6(charOffsetA, maskF ^ replaceSeedA);
        return result;
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index
    private static String a(int index, long butFlag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The low bits of the key come from the caller's long, so each call site pairs an index
        // with the long that decrypts that entry.
        long key = butFlag ^ 0x31L ^ 0x1bf1f24005b79652L;
        String cachedResult = decodedCache[index];
        // Only the first request for an index decrypts; later ones return the cached string. The
        // check is not synchronized, so two threads may both decrypt the same entry, and each
        // writes the same text.
        if (cachedResult == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",(byte) 49,70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i*8 >>> 56);
            }
            // Uses the same big-endian key layout and zero IV as initEncodedStrings.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast to T is erased, so any Throwable leaves this method unchanged while
        // the caller is not forced to declare it; the return type only lets callers write throw
        // rethrow(t).
        throw (T)t;
    }

    private static String decodeSite0(int base, long digestChar) {
        // Cell 0 holds this site's CallSite once linked; cells 2 to 7 serve decodeSite1 to
        // decodeSite6, and cell 1 serves bootstrapHandle.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell too, so every later call rethrows the same
                // error instead of retrying the link.
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types (int, long) returning String, which is the
            // decodeType the site was linked with; any other signature throws
            // WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            // Errors from the target, checked or not, pass through unchanged via the erased cast
            // in pass.
            throw CallLinkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(
                        LoginCommand7.class,
                        "",bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached, so get() can always throw them unchecked.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if the lookup failed; otherwise returns the handle shared
        // by all seven decode sites.
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrapCallSite signature: a Lookup, a name and a MethodType, returning
        // Object.
        Class<?>[] argTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argTypes);
    }

    private static MethodType decodeType() {
        // (int, long) returning String, the signature of a(int, long) and of every decodeSite.
        Class<?>[] argTypes = {int.class, long.class};
        return MethodType.methodType(String.class,argTypes);
    }

    private static String decodeSite1(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String decodeSite2(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String decodeSite3(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String decodeSite4(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String decodeSite5(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    private static String decodeSite6(int base, long digestChar) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(base, digestChar);
        } catch (Throwable error) {
            throw CallLinkage.pass(error);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class CallLinkage {
        /**
         * Eight slots, one for each of the seven decodeSite methods plus the bootstrap handle in
         * slot 1; a slot stays null until its first use.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(8);
        /**
         * Exactly one of value and error is expected to be set, since get() reports the error
         * first.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer install a result; a thread that loses the
            // race returns the winner's entry, so all callers share one linkage per slot.
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle factory, Object ... args) {
            try {
                // args are the lookup, the name and the expected MethodType, passed to the
                // bootstrap handle in that order.
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares against args[2], the requested type; a mismatch is rejected here rather
                // than on the first invokeExact.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass unchanged, while any other Throwable is
                // wrapped in BootstrapMethodError, so callers catching LinkageError see both
                // cases.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle factory, Object ... args) {
            try {
                // Requires a factory whose first parameter is a Lookup and which takes at least
                // two parameters, before it is invoked.
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for args[2] casts it to that class, so an
                // incompatible value fails here.
                return MethodHandles.identity((Class<?>)args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the error, for example NoSuchMethodException becomes NoSuchMethodError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError copy = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                copy = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                copy = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                copy = new NoSuchFieldError(error.getMessage());
            }
            // The cause of the new error is the original cause when there is one, otherwise the
            // reflective exception itself.
            copy.initCause(error.getCause() == null ? error : error.getCause());
            return copy;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Same erased-cast rethrow as the outer rethrow; callers write throw pass(e) so the
            // compiler sees the branch end.
            throw (T) error;
        }
    }

    static {
        // The four longs here and the three below are XOR-combined in pairs when passed to the
        // decoders, giving the per-site key parts.
        seedR = Long.reverse(5870376300948212865L);
        seedK = Long.reverse(-8358680908399640576L);
        expectedIndexA = Integer.reverse(-2147483648);
        expectedChar = Long.reverse(5870376300948212865L);
        expectedChar2 = Long.reverse(-8358680908399640576L);
        // Shift distances use only their low five bits, and 0 shifted either way stays 0, so
        // indexD and divisorB are 0.
        indexD = 0 >>> 106 | 0 << ~106 + 1;
        divisorB = 0 >>> 231 | 0 << -231;
        maskB = Integer.reverse(1073741824);
        seedT = (0 >>> 245 | 0 << -245) & ~0;
        arrayLenA = Integer.reverse(1073741824);
        objIndexA = Integer.reverse(-1);
        indexE = Long.reverse(-2488304607451427711L);
        replaceSeedB = Integer.reverse(-2147483648);
        // Rotates right by 14 (78 mod 32): 49152 has bits 14 and 15 set, which land on bits 0 and
        // 1, giving 3, while the left shift by 18 pushes them past bit 31.
        charOffsetA = (49152 >>> 78 | 49152 << ~78 + 1) & ~0;
        maskF = Long.reverse(5870376300948212865L);
        replaceSeedA = Long.reverse(-8358680908399640576L);
        jsonCodeA = Integer.reverse(-2147483648);
        // 1024 is bit 10; 138 mod 32 is 10, so it moves to bit 0 and seedP is 1.
        seedP = (1024 >>> 138 | 1024 << ~138 + 1) & ~0;
        pendingPackets = (33554432 >>> 215 | 33554432 << ~215 + 1) & ~0;
        arrayLenB = (-1 >>> 29 | -1 << -29) & ~0;
        argIndexB = Long.reverse(-2488304607451427711L);
        flagTrue = Integer.reverse(-2147483648);
        maskC = Integer.reverse(0);
        expectedByte = Integer.reverse(-1610612736);
        codeA = Long.reverse(-2488304607451427711L);
        // 255 mod 32 is 31, so 3 >>> 31 is 0, and -255 mod 32 is 1, so 3 << 1 gives 6.
        seedI = 3 >>> 255 | 3 << -255;
        seedC = Integer.reverse(-1);
        checkIndexA = Long.reverse(-2488304607451427711L);
        seedL = Integer.reverse(0);
        codeB = Integer.reverse(0);
        // -536870912 has only bits 31, 30 and 29 set; reversing moves them to bits 0, 1 and 2, so
        // both counts are 7, one for each slot that initEncodedStrings fills.
        cacheCount = Integer.reverse(-536870912);
        encodedCount = Integer.reverse(-536870912);
        decodedCache = new String[cacheCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are created, and before any instance is constructed, because
        // the constructor already decodes slots 0 to 3.
        initEncodedStrings();
    }
}
