/*
 * Holds a name, a suffix and an arbitrary payload, hands the payload out through getValue, and
 * joins all three into text in toString. The text between those fields is not kept in plain form.
 * The static initializer fills a table of Base64 entries, and each fragment is fetched through a
 * lazily linked MutableCallSite whose target decrypts one entry with DES and caches the result.
 * The four callSite methods, bootstrapHandle and the nested CallSiteLinkage share one atomic array
 * of link outcomes, so each slot keeps the first outcome published, whether a value or a linkage
 * error.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking name, suffix and payload in declaration order, because
 * those are the only final instance fields; the static fields below are not part of it.
 */
@RequiredArgsConstructor
public class PluginWrapper implements ValueSupplier3 {

    @Getter
    private final String name;
    @Getter
    private final String suffix;

    @Getter
    private final Object payload;

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // The cast is unchecked, so a wrong T does not fail here; a ClassCastException surfaces
        // only where the caller assigns or uses the result.
        return (T) payload;
    }

    /**
     * Set by initStrings; its XOR with the fixed mask gives the key for the DES cipher set up
     * there.
     */
    private static long cipherSeed;

    /**
     * Cache of decrypted fragments, indexed like encodedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static int stringCount;
    private static int encodedCount;

    static {
        // Reversing 0x20000000, which has only bit 29 set, moves that bit to position 2, so
        // stringCount is 4.
        stringCount = Integer.reverse(0x20000000);
        // Java masks int shift counts to five bits: 135 becomes 7, so 0x200 >>> 7 is 4, and -135
        // becomes 25, so 0x200 << 25 overflows to 0; the OR gives 4, enough for slots 0 to 3.
        encodedCount = 0x200 >>> 135 | 0x200 << ~135 + 1;

        // Both arrays must exist before initStrings runs, because it writes into encodedStrings by
        // index.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    private static void initStrings() {
        cipherSeed = 3721809099179980112L;

        long keySeed = cipherSeed ^ 0x8FF50EB0284088CAL;

        try {
            byte[] keyBytes = new byte[8];
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            long keyVal = keySeed;
            
            // Splits the 64-bit seed into eight key bytes, most significant first: each pass
            // shifts the wanted byte to the top, then takes the top 8 bits.
            for (int keyIndex = 0; keyIndex < 8; ++keyIndex) {
                long shiftedKey = keyVal << keyIndex * 8;
                byte keyByte = (byte) (int) (shiftedKey >>> 56);
                keyBytes[keyIndex] = keyByte;
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int caseCount = 1;
            // With caseCount at 1 only step 0 runs, so the four encoded slots come from the case 0
            // branch.
            for (int step = 0; step < caseCount; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets any checked exception from the crypto setup escape the static
            // initializer unchanged, without being declared.
            throw rethrow(throwable);
        }
    }

    /**
     * Shifting zero by any count gives zero, so siteSeedA is index 0, the first fragment.
     */
    private static final int siteSeedA = (0 >>> 156 | 0 << ~156 + 1) & -1;

    private static final long siteSeedB = Long.reverse(-239237821282294324L);

    @Override
    public String toString() {
        // The decrypted fragments fill the gaps between the fields: indices 0, 1, 2 and 3 come
        // from siteSeedA, siteKeyC, siteKeyE and siteKeyH. The site keys are declared below this
        // method, but static initialization finishes before any instance can call toString.
        return callSite0(siteSeedA, siteSeedB) + getName() + callSite1(siteKeyC, siteKeyD) + getSuffix() + callSite2(siteKeyE, siteKeyF ^ siteKeyG) + getPayload() + callSite3(siteKeyH, siteKeyI);
    }

    /**
     * Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving index 1.
     */
    private static final int siteKeyC = Integer.reverse(Integer.MIN_VALUE);

    private static final long siteKeyD = Long.reverse(-239237821282294324L);

    /**
     * 201 masks to 9, so 1024 >>> 9 is 2; -201 masks to 23, so 1024 << 23 overflows to 0. The
     * index is 2.
     */
    private static final int siteKeyE = 1024 >>> 201 | 1024 << ~201 + 1;

    private static final long siteKeyF = Long.reverse(769568495248696780L);

    private static final long siteKeyG = Long.reverse(-720575940379279360L);

    /**
     * 25165824 is 3 shifted left by 23, so >>> 151 (masked to 23) gives 3, and << -151 (masked to
     * 9) pushes the bits past bit 31, giving 0. The index is 3.
     */
    private static final int siteKeyH = 25165824 >>> 151 | 25165824 << -151;

    private static final long siteKeyI = Long.reverse(-239237821282294324L);

    // Decrypts the string at the given index once and caches it; looked up by name in bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        int i;
        // The caller's seed is mixed with two fixed masks to derive the DES key, so a call site
        // must pass the seed paired with its index.
        long keySeed = seed ^ 0x6FL ^ 0x8FF50EB0284088CAL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            // Builds a fresh cipher on each cache miss; later calls with the same index return the
            // stored string without decrypting again.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decodedStrings[index] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * produced by StringDecoder7. It adapts the handle to the requested type with asType and wraps
     * it in a MutableCallSite. Any lookup failure is wrapped in a RuntimeException carrying the
     * method name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginWrapper.class,
                    new String(new byte[]{
                            97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 27, 70),
                            PluginWrapper.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70)
                    + methodName + StringDecoder7.B("", (byte) 27, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Slot 0 caches this site. The bootstrap is invoked with a lookup and decryptSignature, and
     * site() checks that the returned target has exactly that type.
     */
    private static String callSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type to match the target exactly, (int, long)
            // returning String; dropping the String cast or widening an argument would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle itself, which all four callSite methods share. Reflective
     * failures are first turned into LinkageErrors so they can be stored and rethrown the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginWrapper.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptSignature() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same pattern as callSite0, but uses slot 2.
     */
    private static String callSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same pattern as callSite0, but uses slot 3.
     */
    private static String callSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same pattern as callSite0, but uses slot 4.
     */
    private static String callSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Never returns normally; the RuntimeException return type only lets callers write throw
     * rethrow(t) so the compiler sees the branch end.
     */
    private static RuntimeException rethrow(Throwable t) { throw CallSiteLinkage.throwUnchecked(t); }

    // Holds the outcome (value or linkage error) of each lazily linked call site
    private static final class CallSiteLinkage {

        /**
         * Five slots: 0, 2, 3 and 4 hold call sites and 1 holds the bootstrap handle. A null slot
         * means that entry has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            CallSiteLinkage created = new CallSiteLinkage(value, error);
            // If another thread published first, the compareAndSet fails and that thread's outcome
            // is returned, so every caller sees the same value or error.
            return !cells.compareAndSet(slot, null, created) ? cells.get(slot) : created;
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access instead of retrying the link.
                throw error;
            }
            return value;
        }

        /**
         * Accepts only a handle whose first parameter is a Lookup. It invokes the handle and
         * passes the result through an identity handle typed by args[2], which must be a Class.
         * Errors propagate as they are, and any other throwable becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * args[2] is the expected MethodType, so the returned CallSite's target type must equal it
         * exactly; a mismatch throws WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps each reflective exception to its LinkageError counterpart, such as
         * NoSuchMethodException to NoSuchMethodError, with IncompatibleClassChangeError as the
         * fallback. The original cause is kept.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Because of erasure, the cast to T is never checked at runtime, so a checked exception
         * escapes without being declared.
         */
        static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
