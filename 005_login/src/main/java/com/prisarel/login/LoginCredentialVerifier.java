/*
 * Checks a credential string against the first argument. The second argument is optionally cut at
 * a marker, then split into exactly four fields. The second field must match a fixed tag ignoring
 * case, and the fourth must equal StringCipher3.hash(StringCipher3.hash(first argument) + third
 * field). The marker, both separators and the tag are held encrypted in a four-entry table filled
 * by the static initializer. Each is decrypted on first use by a, reached through a
 * MutableCallSite that one linkedDecrypt method links once and caches in a Linkage slot. Linking
 * failures are cached too, so later calls fail the same way.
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

public class LoginCredentialVerifier {

    private static int expectedLength;
    private static int headerIndex;
    private static long markerKey;
    private static int encryptedCount;
    private static int outerSplitIndex;
    private static int saltSegment;
    private static long seed;
    private static long outerSplitKey;
    private static int delimiterIndex;
    private static int markerIndex = Integer.reverse(0);
    private static int firstSegment;
    private static int cacheSize;
    private static int headerSegment;
    private static long outerSplitMask;
    private static int headerMismatch;
    private static long headerKey;
    private static int delimiterMask;
    private static long delimiterKey;
    private static String[] encrypted;
    private static String[] decrypted;
    private static int hashSegment;
    private static int lengthMismatch;

    static {
        // Each long key here is mixed inside a with fixed constants to form the DES key of one
        // table entry; markerKey, delimiterKey and headerKey hold the same value.
        markerKey = Long.reverse(-8385909022539202682L);
        // Shift distances use only their low five bits, so 4096 >>> 44 | 4096 << -44 rotates right
        // by 12 and yields 1, the table index of the outer separator.
        outerSplitIndex = 4096 >>> 44 | 4096 << -44;
        outerSplitKey = Long.reverse(6169724973122240390L);
        outerSplitMask = Long.reverse(-2449958197289549824L);
        firstSegment = Integer.reverse(0);
        // Rotating 256 right by 7 gives index 2; delimiterMask is -1 rotated, still -1, so
        // delimiterIndex & delimiterMask stays 2 in verify.
        delimiterIndex = 256 >>> 39 | 256 << ~39 + 1;
        delimiterMask = -1 >>> 81 | -1 << -81;
        delimiterKey = Long.reverse(-8385909022539202682L);
        // Integer.reverse mirrors bit positions: 2^29 becomes 2^2, so exactly 4 fields are
        // required.
        expectedLength = Integer.reverse(536870912);
        // Zero rotated stays 0, so the mismatch returns in verify yield false.
        lengthMismatch = 0 >>> 197 | 0 << ~197 + 1;
        // Field positions used by verify are header 1 (bit 31 reversed), salt 2 (bit 30 reversed)
        // and hash 3, since 402653184 has bits 27 and 28 set and rotating left by 5 wraps them to
        // bits 0 and 1.
        headerSegment = Integer.reverse(Integer.MIN_VALUE);
        // Bits 31 and 30 reverse to bits 0 and 1, so the tag is table entry 3.
        headerIndex = Integer.reverse(-1073741824);
        headerKey = Long.reverse(-8385909022539202682L);
        headerMismatch = 0 >>> 72 | 0 << ~72 + 1;
        saltSegment = Integer.reverse(1073741824);
        hashSegment = 402653184 >>> 59 | 402653184 << ~59 + 1;
        cacheSize = Integer.reverse(536870912);
        // A shift by 64 is a shift by 0, so there are 4 entries; cacheSize is also 4, and a uses
        // one index for both arrays.
        encryptedCount = (4 >>> 64 | 4 << -64) & ~0;
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];

        // Must follow the array allocation above, since initStrings writes into encrypted.
        initStrings();
    }

    public static boolean verify(String storedPassword, String input) {
        // The marker is entry 0; when present, only the text before the first separator (entry 1)
        // is kept. split reads the separator as a regular expression, and if the input begins with
        // it, field 0 is empty.
        if (input.contains(linkedDecrypt0(markerIndex, markerKey))) {
            input = input.split(linkedDecrypt1(outerSplitIndex, outerSplitKey ^ outerSplitMask))[firstSegment];
        }
        // Entry 2 separates fields; String.split drops trailing empty strings, so a value ending
        // in separators can fall short of 4 fields and fail.
        final String[] split = input.split(linkedDecrypt2(delimiterIndex & delimiterMask, delimiterKey));
        if (split.length != expectedLength) {
            return lengthMismatch != 0;
        }

        // Field 0 is never checked; field 1 must equal entry 3 ignoring case.
        if (!split[headerSegment].equalsIgnoreCase(linkedDecrypt3(headerIndex, headerKey))) {
            return headerMismatch != 0;
        }

        final String salt = split[saltSegment];
        // The first argument is hashed, the salt is appended as text, and the result is hashed
        // again; equals is case sensitive, unlike the header check.
        return split[hashSegment].equals(StringCipher3.hash(StringCipher3.hash(storedPassword) + salt));
    }

    private static void initStrings() {
        try {
            seed = 7060926325693020586L;
            final long v = seed ^ 0xacc8a957be0b8e7L;
            final Cipher ci = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory de = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] b = new byte[8];
            // Key bytes are taken big-endian: shifting left by i*8 and then unsigned right by 56
            // isolates byte i, so b[0] holds the top byte and b[7] the lowest.
            b[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) ((v << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            ci.init(2, de.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            final int rounds = 1;
            // rounds is 1, so only j = 0 runs and the case 0 branch supplies all four entries.
            for (int j = 0; j < rounds; j++) {
                switch (j) {
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 60, 65);
                        encrypted[1] = StringDecoder7.B("", (byte) 60, 66);
                        encrypted[2] = StringDecoder7.C("", (byte) 60, 67);
                        encrypted[3] = StringDecoder7.A("", (byte) 60, 65);
                        continue;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 60, 70);
                        continue;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 60, 69);
                        continue;
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte) 60, 70);
                        encrypted[1] = StringDecoder7.C("", (byte) 60, 67);
                        encrypted[2] = StringDecoder7.C("", (byte) 60, 67);
                        encrypted[3] = StringDecoder7.B("", (byte) 60, 66);
                        continue;
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable without wrapping; from a static initializer the JVM
            // wraps anything that is not an Error in ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the call site for one string lookup. It finds a static method of this class by the
     * name and descriptor built here, adapts it with asType to the caller's requested type and
     * wraps it in a MutableCallSite. Lookup errors become a RuntimeException that names the
     * requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodCallType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCredentialVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 8, 66), LoginCredentialVerifier.class.getClassLoader())).asType(methodCallType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70) + name + StringDecoder7.E("", (byte) 8, 69) + methodCallType.toString(), e);
        }
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches one string-table entry.
    private static String a(final int index, final long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key value is k mixed with two fixed constants, so each entry is read with the
        // key its caller passes.
        final long v2 = k ^ 0x7bL ^ 0xacc8a957be0b8e7L;
        // Each entry is decrypted once and cached; later calls return the cached string whatever k
        // they pass.
        if (decrypted[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 70, 67));
            }
            final byte[] key = new byte[8];
            key[0] = (byte) (v2 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((v2 << i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text; the decoded bytes are decrypted with a zero IV and
            // read as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Casting to the inferred T lets a checked throwable escape without being declared or wrapped.
     * The RuntimeException return type lets callers write throw rethrow(...), but the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedDecrypt0(final int p, final long b) {
        Linkage cl = Linkage.cells.get(0);
        if (cl == null) {
            try {
                // Calls the bootstrap through Linkage.site with a lookup of this class and the
                // (int, long) to String type, the same type invokeExact below needs.
                cl = Linkage.keep(0, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cl = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exact static types, hence the cast to String and passing int and
            // long unchanged; anything thrown is rethrown as is.
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(p, b);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method once into slot 1. failure turns a reflective failure into the
     * matching LinkageError, so get rethrows it on every later call.
     */
    private static java.lang.invoke.MethodHandle linkedHandle() {
        Linkage cl = Linkage.cells.get(1);
        if (cl == null) {
            try {
                cl = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCredentialVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cl = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cl = Linkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cl.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, ptypes);
    }

    /**
     * Matches a's signature: (int, long) returning String.
     */
    private static MethodType decryptType() {
        final Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(java.lang.String.class, ptypes);
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 2; it serves the outer separator.
     */
    private static String linkedDecrypt1(final int p, final long b) {
        Linkage cl = Linkage.cells.get(2);
        if (cl == null) {
            try {
                cl = Linkage.keep(2, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cl = Linkage.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(p, b);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Works like linkedDecrypt0 with slot 3; it serves the field separator.
     */
    private static String linkedDecrypt2(final int p, final long b) {
        Linkage cl = Linkage.cells.get(3);
        if (cl == null) {
            try {
                cl = Linkage.keep(3, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cl = Linkage.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(p, b);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Works like linkedDecrypt0 with slot 4; it serves the header tag.
     */
    private static String linkedDecrypt3(final int p, final long b) {
        Linkage cl = Linkage.cells.get(4);
        if (cl == null) {
            try {
                cl = Linkage.keep(4, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cl = Linkage.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((CallSite) cl.get()).getTarget().invokeExact(p, b);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites that stand in for the invokedynamic string lookups.
    private static final class Linkage {
        /**
         * There is one slot per linked site: 0 and 2 to 4 for the four string lookups, and 1 for
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int s, final Object v, final LinkageError e) {
            // compareAndSet keeps whichever result was stored first, so when two threads link the
            // same slot, both use the same cell.
            cells.compareAndSet(s, null, new Linkage(v, e));
            return cells.get(s);
        }

        Object get() {
            // A cell holds either a value or an error; a stored error is thrown again on every
            // call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * xs is (lookup, name, type), and the result must be a CallSite whose target has exactly
         * the type xs[2]. Errors pass unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle h, final Object... xs) {
            try {
                final Object c = h.invokeWithArguments(xs);
                if (!(c instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) c).getTarget().type().equals(xs[2])) throw new WrongMethodTypeException();
                return c;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle taking a Lookup first and at least one more argument. It invokes the
         * handle and passes the result through identity of the class in xs[2], which casts it to
         * that class.
         */
        static Object constant(final MethodHandle h, final Object... xs) {
            try {
                if (h.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) xs[2]).invoke(h.invokeWithArguments(xs));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the linkage error of the same kind, with
         * IncompatibleClassChangeError as the default; a cause that is already a LinkageError is
         * returned as is.
         */
        static LinkageError failure(final java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // The new error keeps the underlying cause, or the exception itself when there is
            // none.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Does the same unchecked rethrow as the outer rethrow.
            throw (T) t;
        }
    }
}
