/*
 * Builds a password-derived string and checks passwords through the inherited PasswordHasher
 * methods. The output is framed by two constant strings that are decrypted lazily. The static
 * initializer sizes the two string tables and then fills encodedStrings. At call time, callSite0
 * and callSite1 each link once to a MutableCallSite built by bootstrap. That call site targets the
 * static decrypt-and-cache method, and all linkage results are shared through the CallSiteLinkage
 * cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder4 extends PasswordHasher {

    private static int offsetA;
    private static long keyHigh;
    private static long keyLow;
    private static int zeroSeed;
    /**
     * Integer.reverse(0) is 0, so decryptString passes an empty Object array to asString.
     */
    private static int noArgCount = Integer.reverse(0);
    private static long keyB;
    private static int cacheSize9;
    private static String[] encodedStrings;
    private static long desKey;
    private static String[] decodedStrings;
    private static int encodedSize;
    private static long keyA;

    static {
        zeroSeed = Integer.reverse(0);
        keyA = Long.reverse(969261080331282943L);
        keyHigh = Long.reverse(1585267068834414592L);
        // Each x >>> n | x << -n form rotates x right by n mod 32. Here the 2^22 value rotated
        // right by 22 gives 1, the slot in decodedStrings that callSite1 reads.
        offsetA = 4194304 >>> 182 | 4194304 << ~182 + 1;
        keyB = Long.reverse(969261080331282943L);
        keyLow = Long.reverse(1585267068834414592L);
        // Reversing the bits of 2^30 moves bit 30 to bit 1, giving 2. The encodedSize rotation
        // likewise gives 2, so both tables hold indices 0 and 1.
        cacheSize9 = Integer.reverse(1073741824);
        encodedSize = 16384 >>> 237 | 16384 << ~237 + 1;
        decodedStrings = new String[cacheSize9];
        encodedStrings = new String[encodedSize];
        // Must run after both arrays exist, because initStrings writes into encodedStrings.
        initStrings();
    }

    public static String decryptString(String input) {
        String salt = FeatureFlags.saltFlag.asString(new Object[noArgCount]);
        int hashVersion = FeatureFlags.versionFlag.asInt();
        // keyA equals keyB and keyHigh equals keyLow, so both call sites get the same key value
        // and differ only in the slot: 0 for the prefix, 1 for the text between salt and hash. The
        // result is prefix, then salt, then the middle text, then the hash of input under that
        // salt and hash version.
        return callSite0(zeroSeed, keyA ^ keyHigh) + salt + callSite1(offsetA, keyB ^ keyLow) + hashPassword(salt, hashVersion, input);
    }

    public static boolean matches(String a, String b) {
        // Delegates unchanged to the inherited verifyPassword, so argument order follows that
        // method.
        return verifyPassword(a, b);
    }

    private static void initStrings() {
        try {
            desKey = -29409958017511760L;
            long keyBits = desKey ^ 0xd89313597a6f6a0fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBuffer = new byte[8];
            // The top byte is taken first, then the loop shifts each later byte into the top
            // position, so the eight bytes are keyBits in big-endian order.
            keyBuffer[0] = (byte) (keyBits >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBuffer[index] = (byte) (keyBits << (index * 8) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // With length 1 the loop runs once, for i = 0, so case 0 fills both encodedStrings
            // slots.
            int length = 1;
            for (int i = 0; i < length; i++) {
                switch(i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)8, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte)8, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)8, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte)8, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)8, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)8, 68);
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            // rethrow lets any checked exception from the crypto setup escape the static
            // initializer without being wrapped.
            throw rethrow(e);
        }
    }

    // Keeps the name "a": the bootstrap method looks it up by that name.
    private static String a(int stringIndex, long keyIndex) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        SecretKeyFactory secretKeyFactory;
        // The key is derived from keyIndex XORed with two fixed masks, so the same keyIndex always
        // yields the same DES key bytes.
        long keyBits = keyIndex ^ 0x68L ^ 0xd89313597a6f6a0fL;
        // A non-null slot returns the cached text without creating a new Cipher.
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)23, 66));
            }

            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (keyBits >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBuffer[index] = (byte) (keyBits << (index * 8) >>> 56);
            }

            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the encoded entry, decrypts it with a zero IV, and stores the UTF-8
            // text so later calls with this stringIndex reuse it.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringIndex];
    }

    /**
     * T is erased at runtime, so the cast performs no check and the original exception, checked or
     * not, is thrown as is. The RuntimeException return type only lets callers write throw
     * rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw ((T)e);
    }

    /**
     * Matches the invokedynamic bootstrap shape of lookup, name and call-site type. The target
     * method's type comes from a descriptor string resolved with this class's loader.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            MethodHandle target = lookup.findStatic(StringDecoder4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)1, 66), StringDecoder4.class.getClassLoader()));
            // asType adapts the target to the exact type the call site requests, so invokeExact in
            // callSite0 and callSite1 matches (int, long) to String.
            MutableCallSite callSite = new MutableCallSite(target.asType(callSiteType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)1, 67) + name + StringDecoder7.B("", (byte)1, 66) + callSiteType.toString(), e);
        }
    }

    // Links once through the bootstrap method, then invokes the linked target.
    private static String callSite0(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(0);
        // A null cell means no link attempt has finished yet. Concurrent callers may all
        // bootstrap, but keep returns the single stored entry.
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows that same error
                // instead of linking again.
                entry = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)entry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle, which callSite0 and callSite1 share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup errors are turned into the matching LinkageError subtype
                // before caching, so get() can throw them unchecked.
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Lookup, String, MethodType returning Object matches the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same linking scheme as callSite0, but it uses cell 2 so each call site keeps its own
     * CallSite.
     */
    private static String callSite1(int p0, long p1) {
        CallSiteLinkage entry = CallSiteLinkage.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                entry = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)entry.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One outcome per link slot: either a value or the LinkageError that stopped linking. Exactly
     * one of the two is set by its callers.
     */
    private static final class CallSiteLinkage {
        /**
         * Three slots: 0 and 2 hold the two call sites and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage entry = new CallSiteLinkage(value, error);
            // compareAndSet only succeeds on an empty cell, so the first stored entry wins, and
            // re-reading the cell gives each caller that winner even if its own entry was
            // discarded.
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached linkage failure on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested call-site type. A target with any other type fails
                // here instead of at invocation.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                // Errors pass through unchanged, while any other throwable from the bootstrap is
                // wrapped as BootstrapMethodError.
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or without a Lookup first,
                // before invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                // Invoking the identity handle for the class in arguments[2] converts the
                // bootstrap result to that type, so a mismatched value fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it with a more
            // specific error for access, missing-method and missing-field causes.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the deepest known cause: the wrapped cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, used so Throwable from invokeExact leaves callers
         * without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
