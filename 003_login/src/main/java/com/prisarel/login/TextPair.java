/*
 * Holds an immutable pair of strings and prints them, through toString, between three text pieces
 * that are decrypted on first use; create builds a pair after replacing every occurrence of one
 * decrypted piece in the first string with another. The static block sets an index and key for
 * each piece, sizes the ciphertext and plaintext tables and fills the ciphertext table. Each
 * decode method links, once per cell, a call site whose target is the static method a, which
 * derives eight key bytes from its key, decrypts the Base64 entry at its index and caches the
 * text. Linkage keeps each linking outcome, value or error, in one shared atomic array.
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

@RequiredArgsConstructor
@Getter
public class TextPair {
    private static long desKeySeed;
    /**
     * Base64 ciphertexts, read by a at the same index that decodedCache uses for the matching
     * plaintext.
     */
    private static String[] encodedStrings;
    private static int encodedCount;
    private static long firstKey;
    private static int firstIndex;
    private final String first;
    private final String second;
    private static long secondKey;
    private static int secondIndex;
    /**
     * XORed with secondKey in toString before the key is passed on; thirdKeyMask and targetKeyMask
     * are used the same way.
     */
    private static long secondKeyMask;
    private static long thirdKey;
    private static int thirdIndex;
    private static long thirdKeyMask;
    private static long targetKey;
    /**
     * Reversing the bits of 0 gives 0, and the static block does not reassign this field, so
     * targetIndex stays 0.
     */
    private static int targetIndex = Integer.reverse(0);
    private static long targetKeyMask;
    private static long replacementKey;
    private static int replacementIndex;
    private static String[] decodedCache;
    private static int decodedCount;

    static {
        targetKey = Long.reverse(5249007565039649495L);
        targetKeyMask = Long.reverse(-288230376151711744L);
        // The form x >>> n | x << -n rotates x right by n, and int shift counts use only their low
        // five bits, so n acts as n mod 32; the trailing & ~0 keeps every bit.
        replacementIndex = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
        replacementKey = Long.reverse(-5415516352573685033L);
        firstIndex = 1048576 >>> 83 | 1048576 << ~83 + 1;
        firstKey = Long.reverse(-5415516352573685033L);
        secondIndex = Integer.reverse(-1073741824);
        secondKey = Long.reverse(5249007565039649495L);
        secondKeyMask = Long.reverse(-288230376151711744L);
        thirdIndex = (65536 >>> 78 | 65536 << ~78 + 1) & ~0;
        thirdKey = Long.reverse(5249007565039649495L);
        thirdKeyMask = Long.reverse(-288230376151711744L);
        decodedCount = 80 >>> 132 | 80 << ~132 + 1;
        encodedCount = Integer.reverse(-1610612736);
        // Both tables must be allocated before initEncodedStrings writes to encodedStrings, and
        // every index handed to a must be below both counts.
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = -1494243347888596206L;
            long key = desKeySeed ^ 0xe215d07c082d0506L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // Key bytes are taken big-endian: for a key of 0x0102030405060708, key >>> 56 gives
            // 0x01, and for i = 1 the shift left by 8 drops 0x01 so >>> 56 leaves 0x02, and so on
            // to 0x08.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The bound never changes, so only the first step runs.
            int currStep = 1;
            for (int step = 0; step < currStep; step++) {
                switch (step) {
                    case 0:
                        // Step 0 writes indexes 0 to 4, so encodedCount must be at least 5, or the
                        // store throws and class initialisation fails.
                        encodedStrings[0] = StringDecoder7.B("", (byte)53, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte)53, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte)53, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte)53, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte)53, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte)53, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte)53, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte)53, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte)53, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte)53, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte)53, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)53, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // The throwable leaves unwrapped even when checked; escaping the static initializer,
            // anything that is not an Error reaches callers as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x3f and then with the same constant initEncodedStrings
        // uses, and the result supplies the eight key bytes as in that method.
        key ^= 0x3f;
        key ^= 0xe215d07c082d0506L;
        // Only the first call for an index decrypts; later calls return the stored string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException
                // carrying a decoded message, without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte)46, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << (i * 8) >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public String toString() {
        // Output order is piece one, first, piece two, second, piece three; the second and third
        // keys are unmasked here, while the first key is passed as stored.
        return decodeFirstPart(firstIndex, firstKey) + getFirst() + decodeSecondPart(secondIndex, secondKey ^ secondKeyMask) + getSecond() + decodeThirdPart(thirdIndex, thirdKey ^ thirdKeyMask);
    }

    public static TextPair create(String second, String first) {
        // The parameters arrive as (second, first) but reach the constructor as (first, second);
        // String.replace swaps every literal occurrence, and a null first throws
        // NullPointerException.
        return new TextPair(first.replace(decodeTargetIndex(targetIndex, targetKey ^ targetKeyMask), decodeReplacementKey(replacementIndex, replacementKey)), second);
    }

    // Links a dynamic call site to the string decoding method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up the static method a with a decoded descriptor, adapts it to the requested
            // type with asType and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(TextPair.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte)74, 67), TextPair.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message joins decoded text with the site name and type, and the lookup failure
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)74, 70) + name + StringDecoder7.C("", (byte)74, 67) + methodType.toString(),
                    e);
        }
    }

    private static String decodeFirstPart(int index, long key) {
        // Cell 0 belongs to this method; a stored outcome, good or bad, is reused on every later
        // call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The trailing arguments reach bootstrap as (lookup, name, type), and Linkage.site
                // checks the site's target type against the third one, siteType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                // A linking error is stored too, so later calls rethrow it from get instead of
                // linking again.
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly: an int and a long in, a
            // String cast out, as siteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all five decode methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextPair.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into the matching LinkageError by failure
                // before being stored.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters and Object return of bootstrap, so findStatic can resolve it.
     */
    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[3];
        arrclass[0] = MethodHandles.Lookup.class;
        arrclass[1] = String.class;
        arrclass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * The (int, long) to String type that the target of a must be adapted to and that each
     * invokeExact call uses.
     */
    private static MethodType siteType() {
        Class[] arrclass = new Class[2];
        arrclass[0] = Integer.TYPE;
        arrclass[1] = Long.TYPE;
        return MethodType.methodType(String.class, arrclass);
    }

    private static String decodeSecondPart(int index, long key) {
        // Cell 2, linked and invoked as in decodeFirstPart.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeThirdPart(int index, long key) {
        // Cell 3, linked and invoked as in decodeFirstPart.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeTargetIndex(int index, long key) {
        // Cell 4, linked and invoked as in decodeFirstPart.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeReplacementKey(int index, long key) {
        // Cell 5, linked and invoked as in decodeFirstPart.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches the outcome of linking each dynamic call site, either the linked value or the error.
    private static final class Linkage {
        /**
         * Six cells: index 1 for the bootstrap handle, 0 and 2 to 5 for the call sites of the five
         * decode methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, so when threads race, each gets back
            // whichever outcome was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on each access to the cell.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a site whose target has any other type
                // is rejected before it is cached.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup, or
                // BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap result through identity of the class in arguments[2] casts
                // it to that class, so a mismatch fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The unchecked cast lets a checked throwable leave without being declared; the method
            // never returns, and its RuntimeException return type only lets callers write throw.
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Same rethrow as Linkage.pass, used by initEncodedStrings.
        throw (T) t;
    }
}
