/*
 * Builds a login string by concatenating a phone suffix with the results of three dynamically
 * linked call sites, each invoked with an int and a long, and passing two of those results through
 * the inherited combine together with the caller's encoded string. The static initializer first
 * fills the constants10 table, derives the masks and seeds that decodeString passes to the call
 * sites from it, sizes two string arrays, and then fills encodedTable after initializing a DES
 * cipher. The call sites resolve their targets through a bootstrap method handle looked up on
 * TokenEncoder. CallSiteLinkage caches each resolved call site, or the linkage error from
 * resolving it, in a fixed atomic slot, so later calls reuse the first stored outcome.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesStringDecoder3 extends CipherBase {

    /**
     * Filled by initDecodedStrings with strings from StringDecoder7, and sized by decodedCount
     * rather than encodedCount.
     */
    private static String[] encodedTable;
    /**
     * Combined with xorMask by XOR in decodeString to form the long argument for siteThree.
     */
    private static long mixMask;
    private static long xorMask;
    private static long tailSeed;
    private static int intReverseC;
    private static int intReverseD;
    /**
     * Sizes encodedTable, while encodedCount sizes the inherited decodedCache.
     */
    private static int decodedCount;
    private static int encodedCount;
    private static int rotMaskA;
    private static int rotMaskB;
    private static int intReverseB;
    /**
     * Sixteen ints from initConstants28; every later static step indexes into this table, so it
     * must be filled first.
     */
    private static int[] constants10;

    /**
     * The result is phoneSuffix, then siteThree(intReverseA, mixMask ^ xorMask), then
     * combine(siteOne(...), combine(siteTwo(...), encodedString) + phoneSuffix), so phoneSuffix
     * appears twice. A null phoneSuffix is appended by StringBuilder as the text "null". The first
     * call of each site method links that site, and a linkage failure is rethrown on every later
     * call.
     */
    public static String decodeString(String encodedString, String phoneSuffix) {
        return String.valueOf(new StringBuilder().append(phoneSuffix).append(siteThree(intReverseA, mixMask ^ xorMask)).append(combine(siteOne(rotMaskA & intReverseB, siteKeyB), String.valueOf(new StringBuilder().append(combine(siteTwo(rotMaskB, siteKeyA), encodedString)).append(phoneSuffix)))));
    }

    static {
        // Must run before any line below, because they all read constants10.
        initConstants28();
        emptyString = StringDecoder7.D("", (byte) 72, 68);
        intReverseA = Integer.reverse(constants10[0]);
        mixMask = Long.reverse(4964245552547428638L);
        xorMask = Long.reverse(-1008806316530991104L);
        // The expression (x >>> s | x << -s) rotates x right by s bits, since an int shift uses
        // only the low five bits of its distance, so -s acts as 32 - s; for example, 0x1 rotated
        // right by 1 gives 0x80000000. The result is then masked with constants10[3].
        rotMaskA = (constants10[1] >>> constants10[2] | constants10[1] << -constants10[2]) & constants10[3];
        intReverseB = Integer.reverse(constants10[3]);
        siteKeyB = Long.reverse(-5267932800838338274L);
        rotMaskB = (constants10[4] >>> constants10[5] | constants10[4] << -constants10[5]) & constants10[3];
        siteKeyA = Long.reverse(-5267932800838338274L);
        intReverseD = Integer.reverse(constants10[6]);
        intReverseC = Integer.reverse(constants10[3]);
        tailSeed = Long.reverse(-5267932800838338274L);
        encodedCount = (constants10[7] >>> constants10[8] | constants10[7] << -constants10[8]) & constants10[3];
        decodedCount = (constants10[9] >>> constants10[10] | constants10[9] << -constants10[10]) & constants10[3];
        // Both arrays must exist before initDecodedStrings writes into encodedTable.
        decodedCache = new String[encodedCount];
        encodedTable = new String[decodedCount];
        try {
            initDecodedStrings();
        } catch (GeneralSecurityException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Derives the DES key bytes from keySeed, initializes the cipher with them, and then fills
     * encodedTable slots through a counted switch loop.
     */
    private static void initDecodedStrings()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // The assignment inside the expression also stores the seed into the inherited keySeed
        // field before the XOR.
        long l = (keySeed = 8691778518151931682L) ^ 0xd13c9d69579c1c1dL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 3, 69));
        SecretKeyFactory secretKeyFactory =
                SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 3, 66));
        byte[] byArray;
        byArray = new byte[constants10[11]];
        // Byte zero takes the top bits of l through the unsigned shift by constants10[12].
        byArray[constants10[0]] = (byte) (l >>> constants10[12]);
        int n = constants10[13];
        while (n < constants10[11]) {
            // Each later index first shifts l left by n * constants10[11], so a different part of
            // l reaches the top bits before the same unsigned shift cuts it down to one byte.
            byArray[n] = (byte) (l << n * constants10[11] >>> constants10[12]);
            ++n;
            "".length();
            if ((0x2e ^ 0x2a) <= StringDecoder7.C("", (byte) 3, 67).length()) {
                return;
            }
        }
        // DESKeySpec throws InvalidKeyException when given fewer than eight bytes. The IV array
        // has the same length as the key array.
        cipher.init(constants10[14], secretKeyFactory.generateSecret(new DESKeySpec(byArray)),
                new IvParameterSpec(new byte[constants10[11]]));
        n = constants10[13];
        int switchVar0 = constants10[0];
        // Runs switchVar0 from constants10[0] up to n. Later cases overwrite the slot at
        // constants10[0] that earlier cases already wrote.
        while (switchVar0 < n) {
            switch (switchVar0) {
                case 0: {
                    encodedTable[constants10[0]] = StringDecoder7.C("", (byte) 3, 67);
                    encodedTable[constants10[13]] = StringDecoder7.A("", (byte) 3, 65);
                    encodedTable[constants10[14]] = StringDecoder7.C("", (byte) 3, 67);
                    encodedTable[constants10[15]] = StringDecoder7.B("", (byte) 3, 66);
                    "".length();
                    if (StringDecoder7.A("", (byte) 3, 65).length() == 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encodedTable[constants10[0]] = StringDecoder7.B("", (byte) 3, 66);
                    encodedTable[constants10[13]] = StringDecoder7.D("", (byte) 3, 68);
                    encodedTable[constants10[14]] = StringDecoder7.C("", (byte) 3, 67);
                    encodedTable[constants10[15]] = StringDecoder7.A("", (byte) 3, 65);
                    "".length();
                    if (((0x23 ^ 0x7a ^ (0x48 ^ 0x2d)) & (0x60 ^ 0x5b ^ (0x4f ^ 0x48)
                            ^ -StringDecoder7.C("", (byte) 3, 67).length())) != 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encodedTable[constants10[0]] = StringDecoder7.D("", (byte) 3, 68);
                    "".length();
                    if (((0x40 ^ 0x16) & ~(0xdb ^ 0x8d))
                            > StringDecoder7.C("", (byte) 3, 67).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encodedTable[constants10[0]] = StringDecoder7.E("", (byte) 3, 69);
                    break;
                }
                default:
                    break;
            }
            ++switchVar0;
            "".length();
            if (null != null) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Entries 3, 13, 14 and 15 come from the lengths of StringDecoder7 results, so that class must
     * initialize successfully before this one can.
     */
    private static void initConstants28() {
        constants10 = new int[16];
        constants10[0] = (0x1D ^ 0x23) & ~(0x14 ^ 0x2A);
        constants10[1] = ~0x1F48 & 0x101F48;
        constants10[2] = 0xA5 ^ 0x8A ^ (0xB8 ^ 0x83);
        constants10[3] = -StringDecoder7.B("", (byte) 53, 66).length();
        constants10[4] = ~0x2D66 & 0x402D66;
        constants10[5] = 7 + 139 - 35 + 72 ^ 81 + 139 - 146 + 120;
        constants10[6] = -(-(~0x823 & 0x7AE7) & (~0x20 & 0x400072E3));
        constants10[7] = 0x1C ^ 0x32 ^ (0x99 ^ 0x97);
        constants10[8] = 0xB2 ^ 0xAC ^ (0x33 ^ 0x6E);
        constants10[9] = (0x28 ^ 4) + (0x7F ^ 0x33) - (0xC6 ^ 0xA2) + (0xE7 ^ 0x8B);
        constants10[10] = (0x87 ^ 0x94) + (103 + 199 - 250 + 164) - (0x68 ^ 0x39) + (0xFF ^ 0xB4);
        constants10[11] = 0xA3 ^ 0x81 ^ (0x32 ^ 0x18);
        constants10[12] = 0x28 ^ 0x7D ^ (0xDF ^ 0xB2);
        constants10[13] = StringDecoder7.A("", (byte) 53, 65).length();
        constants10[14] = StringDecoder7.E("", (byte) 53, 69).length();
        constants10[15] = StringDecoder7.C("", (byte) 53, 67).length();
    }

    /**
     * Looks up a static method on TokenEncoder whose name and descriptor come from StringDecoder7,
     * adapts it to the requested type with asType, and wraps it in a MutableCallSite. Any failure
     * is rethrown with a message that includes encodedMethodName and the type.
     */
    private static Object bootstrapCallSite7(MethodHandles.Lookup lookup, String encodedMethodName,
                                             MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(TokenEncoder.class, StringDecoder7.E("", (byte) 126, 69), MethodType
                            .fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68),
                                    TokenEncoder.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 126, 65) + encodedMethodName + StringDecoder7.F("", (byte) 126, 70)
                            + methodType.toString(), exception);
        }
    }

    /**
     * Uses cache slot 0. The first caller links the site through bootstrapHandle. A LinkageError
     * is cached instead of the site, so later calls rethrow it without retrying. invokeExact needs
     * the exact (int, long)String type, which CallSiteLinkage.site has already checked against
     * siteType.
     */
    private static String siteOne(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage
                        .site(DesStringDecoder3.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecoder3.siteType()), null);
            } catch (LinkageError linkageError2) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError2);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            CallSite callSite2 = callSite;
            MethodHandle methodHandle = callSite2.getTarget();
            MethodHandle methodHandle2 = methodHandle;
            return (String) methodHandle2.invokeExact(n, l);
        } catch (Throwable throwable) {
            // pass throws the throwable itself, checked or not. The throw keyword only tells the
            // compiler that this path ends.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle, shared by all three sites, which use slots 0, 2 and 3. A
     * ReflectiveOperationException is converted to a LinkageError so that it can be cached like
     * any other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TokenEncoder.class, "", DesStringDecoder3.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError2) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError2);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Describes the usual invokedynamic bootstrap shape (Lookup, String, MethodType)Object that
     * findStatic must match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Must stay in step with the invokeExact calls, which pass an int and a long and cast the
     * result to String.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = {int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as siteOne, with its own slot 2, so this site is bootstrapped separately.
     */
    private static String siteTwo(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage
                        .site(DesStringDecoder3.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecoder3.siteType()), null);
            } catch (LinkageError linkageError2) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError2);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            CallSite callSite2 = callSite;
            MethodHandle methodHandle = callSite2.getTarget();
            MethodHandle methodHandle2 = methodHandle;
            return (String) methodHandle2.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same pattern again on slot 3, and used by decodeString for the leading segment.
     */
    private static String siteThree(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage
                        .site(DesStringDecoder3.bootstrapHandle(), MethodHandles.lookup(), "", DesStringDecoder3.siteType()), null);
            } catch (LinkageError linkageError2) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError2);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            CallSite callSite2 = callSite;
            MethodHandle methodHandle = callSite2.getTarget();
            MethodHandle methodHandle2 = methodHandle;
            return (String) methodHandle2.invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it. Slots 0 to 3 of cells
     * are each written at most once.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores only into an empty slot, so when threads race the first result
            // wins and every caller returns that one through cells.get. The losing result is
            // dropped.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are the lookup, the name and the expected type. A non-CallSite result or a
         * mismatched target type raises a runtime exception, which the Throwable catch wraps in
         * BootstrapMethodError. An Error passes through unchanged.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle whose first parameter is Lookup and which takes at least two
         * parameters. Its result goes through an identity handle for the class in objectArray[2],
         * which casts the result to that class.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 ||
                        methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            return (LinkageError) linkageError
                    .initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause()
                            : reflectiveOperationException);
        }

        /**
         * Generic erasure makes the cast to T unchecked, so checked throwables escape without
         * being declared. The RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
