/*
 * Holds a prefix, a suffix and an arbitrary value, and renders them in toString between four text
 * fragments that are decrypted at run time. The static initializer fills a table of encoded
 * strings; each concatN helper links a call site through the bootstrap method, which points it at
 * method a, and a decrypts one table entry with a DES key derived from its long argument and
 * caches the text. Linkage keeps each linking outcome, success or error, in a shared atomic array,
 * so a site's first stored result is reused by every later call.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the final fields in declared order (prefix, suffix, value)
 * and getters for the instance fields, which toString calls.
 */
@RequiredArgsConstructor
@Getter
public class ComposedText implements ValueProvider {

    private static int part0Tag = Integer.reverse(0);
    private static long part0KeyA = Long.reverse((-1832126332167066956L));
    private static long part0KeyB = Long.reverse((288230376151711744L));
    private static int part1Tag = (536870912 >>> 221 | 536870912 << -221) & ~0;
    private static long part1Key = Long.reverse((-2120356708318778700L));
    private static int part2Tag = Integer.reverse(1073741824);
    private static long part2KeyA = Long.reverse((-1832126332167066956L));
    private static long part2KeyB = Long.reverse((288230376151711744L));
    private static int part3Tag = 25165824 >>> 247 | 25165824 << -247;
    private static long part3Key = Long.reverse((-2120356708318778700L));
    private static int encryptedCount = Integer.reverse(536870912);
    private static int decryptedCount = (4194304 >>> 180 | 4194304 << -180) & ~0;
    /**
     * Both arrays are indexed by the int argument of method a, so every index passed through the
     * call sites must lie within their lengths. These initializers run before the static block
     * below because static initialization follows textual order, so initStrings finds the arrays
     * already allocated.
     */
    private static String[] decryptedCache = new String[encryptedCount];
    private static String[] encryptedStrings = new String[decryptedCount];
    private static long keySeed = 3267169988936419687L;

    private final String prefix;
    private final String suffix;
    private final Object value;

    /**
     * The cast is unchecked because of erasure, so a caller asking for the wrong type gets a
     * ClassCastException at its own assignment, not here.
     */
    @Override
    public <T> T provide() {
        return (T) value;
    }

    @Override
    public String toString() {
        // Each fragment comes from a concatN helper given a tag and a key; for the first and third
        // fragments the key is the XOR of two stored longs. A null prefix, suffix or value appears
        // as "null" through string concatenation.
        return concat0(part0Tag, part0KeyA ^ part0KeyB) + getPrefix() + concat1(part1Tag, part1Key) + getSuffix() + concat2(part2Tag, part2KeyA ^ part2KeyB) + getValue() + concat3(part3Tag, part3Key);
    }

    // Decrypts and caches the string at the given index; the bootstrap method binds the call sites to it by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long passed in is mixed with two fixed constants before it becomes the DES key, so
        // the same index and key always yield the same key bytes.
        long k = key ^ 0x20L ^ 0x31f2f5a8faf208ddL;

        // Decryption runs only the first time an index is asked for; later calls return the cached
        // string. The cache is a plain array, so threads racing on a fresh index may each decrypt
        // it before one result is kept.
        if (decryptedCache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory skf = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either crypto service becomes an unchecked exception, so a,
                // which is reached through the call sites, never reports it as a checked
                // exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69));
            }

            byte[] ivBytes = new byte[8];
            byte[] keyAsBytes = new byte[8];

            // Splits k into eight big-endian bytes: shifting left by i*8 and then unsigned right
            // by 56 isolates byte i. For example, with k = 0x0102030405060708 and i = 1, the left
            // shift gives 0x0203040506070800 and the right shift leaves 0x02.
            keyAsBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (k << (i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyAsBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec desIvParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, desIvParameterSpec);
            // The table entry is Base64 text; it is decoded to bytes, decrypted, and the plaintext
            // is read as UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Runs once from the static block and stores the encoded entries that a later decrypts by
     * index. Any failure is rethrown unchanged through rethrow, so it surfaces during class
     * initialization.
     */
    private static void initStrings() {
        try {
            long k = keySeed ^ 0x31f2f5a8faf208ddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] ivBytes = new byte[8];
            byte[] keyAsBytes = new byte[8];

            keyAsBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyAsBytes[i] = (byte) (k << (i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyAsBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec desIvParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, desIvParameterSpec);

            // With the bound of 1, only case 0 runs, and it fills all four entries of
            // encryptedStrings.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 75, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 75, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        // This must run before any call site invokes a, since a reads encryptedStrings without
        // checking it.
        initStrings();
    }

    // invokedynamic bootstrap infrastructure
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // Looks up a static method of this class by a name built from a byte array and a type
            // parsed from a descriptor, then adapts it with asType to the requested type t so an
            // exact invoke on the site's target matches. Any lookup failure is wrapped with the
            // site name and type in the message.
            MutableCallSite cs = new MutableCallSite(l.findStatic(ComposedText.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 122, 70), ComposedText.class.getClassLoader())).asType(t));
            return cs;
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 122, 66) + n + StringDecoder7.D("", (byte) 122, 68) + t.toString(), e);
        }
    }

    /**
     * Stores either a linked value or the error raised while linking it, so a failed link throws
     * the same error on every later use.
     */
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle; slots 0, 2, 3 and 4 hold the call sites of concat0,
         * concat1, concat2 and concat3.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a slot. A thread that loses a race
         * discards its own result and returns the winner's, so every caller sees one shared value
         * or error.
         */
        static Linkage keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new Linkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args is the lookup, the name and the MethodType. The result must be a CallSite whose
         * target type equals args[2]; otherwise it fails. Errors pass through unchanged and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value2 = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value2);
            } catch (Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. For example, a
         * NoSuchMethodException becomes a NoSuchMethodError, and the original exception, or its
         * cause if there is one, is attached as the cause. A cause that is already a LinkageError
         * is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            var linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) linkage = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) linkage = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) linkage = new NoSuchFieldError(error.getMessage());
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Because T is erased, the cast does nothing and the throwable, checked or not, is thrown
         * as it is. The RuntimeException return type only lets callers write throw rethrow(e).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static RuntimeException rethrow(Throwable e) {
        return Linkage.pass(e);
    }

    /**
     * Resolves and caches, in slot 1, the handle later passed to Linkage.site. A reflective
     * failure is turned into a LinkageError and stored, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ComposedText.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Each concatN passes this (int, long) to String type when linking, and invokeExact in the
     * helpers needs the target to match it exactly.
     */
    private static MethodType concatType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Links slot 4 on first use and then invokes its target with the tag and key. A linking error
     * is stored and rethrown on every later call, and exceptions from the target pass through
     * rethrow unchanged.
     */
    private static String concat3(int intVar, long longVar) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intVar, longVar);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same as concat3 but for slot 0, giving the first fragment of toString.
     */
    private static String concat0(int intVar, long longVar) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intVar, longVar);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same as concat3 but for slot 3, giving the fragment before the value.
     */
    private static String concat2(int intVar, long longVar) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intVar, longVar);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same as concat3 but for slot 2, giving the fragment between prefix and suffix.
     */
    private static String concat1(int intVar, long longVar) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", concatType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(intVar, longVar);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
}
