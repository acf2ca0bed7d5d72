/*
 * Hashes and checks passwords with password-based key derivation from javax.crypto. hashPassword
 * draws a random salt, derives a key and formats iterations, salt and hash into one string;
 * verifyPassword splits such a string, derives a key again from the candidate password and
 * compares the two with constantTimeEquals. The derivation algorithm prefix, the field separator,
 * the output format and the error texts come from eight encrypted table entries. Class
 * initialization fills stringCache, and each linkedString method links a MutableCallSite once
 * through bootstrapCallSite to the decrypting method a, which decrypts its entry on first use and
 * keeps it in decodedStrings. Link results and link failures share the CallSiteLinker.cells array,
 * where the first record stored in a slot wins.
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
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public abstract class HashComparator {

    /**
     * Differences are ORed into one accumulator rather than returned early, so the loop's run time
     * does not depend on where the first mismatch is. The length XOR makes unequal lengths fail
     * even when the shorter array is a prefix of the longer. For example, {1,2} against {1,3}
     * gives 0 | 0 | (2^3 = 1), so the result is false.
     */
    protected static boolean constantTimeEquals(byte[] a, byte[] b) {
        int result = a.length ^ b.length;
        for (int i = 0; i < a.length && i < b.length; i++) {
            result |= a[i] ^ b[i];
        }
        return result == 0 ? true : false;
    }

    /**
     * Encoded table text, one slot per linkedString method; a reads slot off and Base64-decodes
     * it, so every slot it reads must hold valid standard Base64.
     */
    private static final String[] stringCache;
    /**
     * Lazily filled plaintext for the matching stringCache slot; null means the slot has not been
     * decrypted yet.
     */
    private static final String[] decodedStrings;
    static {
        stringCache = new String[8];
        decodedStrings = new String[8];
        // Runs during class initialization, so any failure here makes the class itself fail to
        // initialize and leaves every method unusable.
        initStrings();
    }

    private static void initStrings() {
        // Each of the eight key bytes is taken from this long, most significant byte first, and
        // becomes the DES key material below.
        long key = 3573560466063612882L ^ 0x30a2d0e0d6eb4859L;
        // With rounds at 1 the loop runs only once, so only case 0 fills stringCache; the other
        // cases apply only for higher round counts.
        int rounds = 0x1;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] iv = new byte[0x8];
            iv[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i, counting from the
                // most significant end.
                iv[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(iv);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8]));
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                case 0: {
                    int idx = 0;
                    stringCache[idx++] = StringDecoder7.B("", (byte) 28, 66);
                    stringCache[idx++] = StringDecoder7.F("", (byte) 28, 70);
                    stringCache[idx++] = StringDecoder7.D("", (byte) 28, 68);
                    stringCache[idx++] = StringDecoder7.E("", (byte) 28, 69);
                    stringCache[idx++] = StringDecoder7.C("", (byte) 28, 67);
                    stringCache[idx++] = StringDecoder7.E("", (byte) 28, 69);
                    stringCache[idx++] = StringDecoder7.A("", (byte) 28, 65);
                    stringCache[idx++] = StringDecoder7.A("", (byte) 28, 65);
                    break;
                }
                case 1: {
                    int idx = 0;
                    stringCache[idx++] = StringDecoder7.C("", (byte) 28, 67);
                    stringCache[idx++] = StringDecoder7.C("", (byte) 28, 67);
                    stringCache[idx++] = StringDecoder7.A("", (byte) 28, 65);
                    stringCache[idx++] = StringDecoder7.C("", (byte) 28, 67);
                    stringCache[idx++] = StringDecoder7.D("", (byte) 28, 68);
                    stringCache[idx++] = StringDecoder7.E("", (byte) 28, 69);
                    stringCache[idx++] = StringDecoder7.E("", (byte) 28, 69);
                    stringCache[idx++] = StringDecoder7.E("", (byte) 28, 69);
                    break;
                }
                case 2: {
                    int idx = 0;
                    stringCache[idx++] = StringDecoder7.B("", (byte) 28, 66);
                    break;
                }
                case 4: {
                    int idx = 0;
                    stringCache[idx++] = StringDecoder7.D("", (byte) 28, 68);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions escape the static initializer without being wrapped
            // or declared.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to the type variable T is erased at run time, so the original throwable
     * is thrown unchanged, checked or not; the return type exists only so callers can write throw
     * rethrow(x), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Multiplies the MAC length reported by the JCE for this algorithm by 16, and both callers use
     * the product as the key length for derivation. For example, a 32-byte MAC yields 512;
     * hashPassword then uses 512 / 4 = 128 salt bytes. An unknown algorithm name becomes an
     * unchecked RuntimeException carrying the name.
     */
    protected static int getMacLength2(String digest) {
        try {
            int i = 0x10;
            return Mac.getInstance(digest).getMacLength() * i;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString0(0x0, Long.reverse(5466130587342072204L) ^ Long.reverse(-7926335344172072960L)) + digest
                    + linkedString1(0x1, Long.reverse(-2748435132981712500L)), e);
        }
    }

    /**
     * A stored value must split into exactly six fields, or the method returns false. Field 2
     * names the digest, field 3 holds the iteration count, and fields 4 and 5 hold URL-safe Base64
     * salt and hash. A non-numeric field 3 throws NumberFormatException, and bad Base64 throws
     * IllegalArgumentException, instead of returning false.
     */
    protected static boolean verifyPassword(String what, String stored) {
        String[] parts = stored.split(linkedString2(0x7, Long.reverse(-2748435132981712500L)));
        if (parts.length != 0x6)
            return false;
        String digest = parts[0x2];
        int iterations = Integer.parseInt(parts[0x3]);
        // The key length is computed again from the digest rather than taken from the stored hash
        // length; a hash of another length fails through the length XOR in constantTimeEquals.
        int keyLength = getMacLength2(digest);
        // The URL decoder also accepts the unpadded text that hashPassword writes.
        byte[] salt = Base64.getUrlDecoder().decode(parts[0x4]);
        byte[] hash = Base64.getUrlDecoder().decode(parts[0x5]);
        byte[] check = deriveKey(digest, what.toCharArray(), salt, iterations, keyLength);
        return constantTimeEquals(hash, check);
    }

    // Resolved by name from bootstrapCallSite; decrypts a table entry once and caches it.
    private static String a(int off, long secret) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key;
        // The caller's secret is XORed with two fixed values to rebuild the DES key, so each call
        // site must pass the secret that matches its slot.
        key = 0x49L ^ secret;
        key ^= 0x30a2d0e0d6eb4859L;
        // The decryption runs only for a slot that is still empty; later calls return the cached
        // String without touching the cipher.
        if (decodedStrings[off] == null) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66));
            }
            SecretKeyFactory secretKeyFactory;
            try {
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 91, 66));
            }
            byte[] iv = new byte[0x8];
            iv[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                iv[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec k = new DESKeySpec(iv);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(k),
                    new IvParameterSpec(new byte[8]));
            // Reads the slot as standard Base64, decrypts the bytes with the DES key derived above
            // and a zero IV, and stores the UTF-8 result. Decryption errors propagate as the
            // declared checked exceptions.
            decodedStrings[off] = new String(cipher.doFinal(Base64.getDecoder().decode(stringCache[off])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[off];
    }

    /**
     * Salt length is a quarter of the key length, and the salt comes from the shared SecureRandom,
     * so two calls with the same password give different strings.
     */
    protected static String hashPassword(String digest, int iterations, String what) {
        int keyLength = getMacLength2(digest);
        byte[] salt = new byte[keyLength / 4];
        secureRandom.nextBytes(salt);

        byte[] hash = deriveKey(digest, what.toCharArray(), salt, iterations, keyLength);
        String format = linkedString3(0x6, Long.reverse(5466130587342072204L) ^ Long.reverse(-7926335344172072960L));
        // 0x300000 >>> 0x14 is 3, one argument each for iterations, salt and hash. The digest is
        // not passed, so for the result to pass verifyPassword, the format text itself must supply
        // the other fields and produce six separator-delimited parts with the digest in field 2.
        Object[] stuff = new Object[0x300000>>>0x14];
        stuff[0x0] = iterations;
        stuff[0x1] = Base64.getUrlEncoder().withoutPadding().encodeToString(salt);
        stuff[0x2] = Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        // Salt and hash are written as unpadded URL-safe Base64, which verifyPassword decodes.
        return String.format(format, stuff);
    }

    /**
     * The key factory name is a decrypted prefix followed by the digest. PBEKeySpec rejects a null
     * or empty salt and a non-positive iteration count or key length before any derivation. Both
     * checked exceptions from the factory are wrapped in RuntimeException, and the error for a
     * missing algorithm includes the digest name.
     */
    protected static byte[] deriveKey(String digest, char[] what, byte[] salt, int iterations, int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(what, salt, iterations, keyLength);
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance(linkedString4(0x2, Long.reverse(5466130587342072204L) ^ Long.reverse(-7926335344172072960L)) + digest);
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(linkedString5(0x3, Long.reverse(-2748435132981712500L)), e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString6(0x4, Long.reverse(5466130587342072204L) ^ Long.reverse(-7926335344172072960L)) + digest
                    + linkedString7(0x5, Long.reverse(5466130587342072204L) ^ Long.reverse(-7926335344172072960L)), e);
        }
    }

    /**
     * Uses cell 0 and table slot 0. On the first call it builds the call site through
     * bootstrapHandle and site; the second keep stores a failure record only if nothing was
     * stored, so a successful link is kept and a LinkageError is cached and rethrown on every
     * later call.
     */
    private static String linkedString0(int arg0, long fp) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x0);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x0, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x0, null, fail);
        }
        try {
            // invokeExact needs the static types (int, long) to String to match the call site
            // exactly, which the cast and argument types provide.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, fp);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, including checked decryption exceptions
            // from a, without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method handle once and caches it in cell 1, which the string sites
     * share. A ReflectiveOperationException is turned into the matching LinkageError, and that
     * error is cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker hit = CallSiteLinker.cells.get(0x1);
        if (hit == null) {
            LinkageError fail = null;
            try {
                CallSiteLinker.keep(0x1,
                        MethodHandles.lookup().findStatic(HashComparator.class,
                                "",
                                bootstrapType()), fail);
            } catch (ReflectiveOperationException linkage) {
                fail = CallSiteLinker.failure(linkage);
            } catch (LinkageError error) {
                fail = error;
            }
            // After a successful lookup the slot is already set, so this keep returns the stored
            // handle; after a failure it stores the error.
            hit = CallSiteLinker.keep(0x1, null, fail);
        }
        return (MethodHandle) hit.get();
    }

    /**
     * Matches bootstrapCallSite's parameters (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Matches the linkedString parameters and the decrypting method a: (int, long) to String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Finds the static decryption method by the one-byte name and a descriptor read from
     * StringDecoder7, then adapts it to the requested type. Any exception becomes a
     * RuntimeException, which site wraps into a BootstrapMethodError, so a linkedString method
     * caches it as a failure.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType constantType) {
        try {
            MethodHandle target = caller.findStatic(HashComparator.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 119, 67),
                            HashComparator.class.getClassLoader()));
            // asType makes the target's type equal constantType, which site checks exactly.
            return new MutableCallSite(target.asType(constantType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name
                    + StringDecoder7.C("",
                            (byte) 119, 67)
                    + constantType.toString(), e);
        }
    }

    /**
     * Uses cell 2 and table slot 1; otherwise it links and invokes as linkedString0 does.
     */
    private static String linkedString1(int arg0, long stack) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x2);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x2, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x2, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, stack);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 3 and table slot 7; this is the field separator that verifyPassword splits on.
     */
    private static String linkedString2(int arg0, long fp) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x3);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x3,
                        CallSiteLinker.site(bootstrap, MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x3, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, fp);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 4 and table slot 6; this is the format string used by hashPassword.
     */
    private static String linkedString3(int arg0, long arg1) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x4);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x4,
                        CallSiteLinker.site(bootstrap, MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x4, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 5 and table slot 2; this is the key factory name prefix in deriveKey.
     */
    private static String linkedString4(int arg0, long fp) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x5);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x5, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x5, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, fp);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 6 and table slot 3; this is the message for an invalid key spec in deriveKey.
     */
    private static String linkedString5(int arg0, long arg1) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x6);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x6, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x6, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 7 and table slot 4; this is the text before the digest name in deriveKey's
     * missing-algorithm message.
     */
    private static String linkedString6(int arg0, long arg1) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x7);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x7, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x7, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Uses cell 8 and table slot 5; this is the text after the digest name in the same message.
     */
    private static String linkedString7(int arg0, long stack) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0x8);
        if (cs == null) {
            LinkageError fail = null;
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cs = CallSiteLinker.keep(0x8, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                fail = error;
            }
            cs = CallSiteLinker.keep(0x8, null, fail);
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, stack);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * An immutable record holding either a linked value or the LinkageError from linking it.
     */
    private static final class CallSiteLinker {
        /**
         * Nine slots: slot 1 holds the bootstrap handle, and slots 0 and 2 through 8 hold the
         * eight string call sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(0x9);

        static CallSiteLinker keep(int cell, Object value, LinkageError failure) {
            // compareAndSet against null makes the first stored record win under races, and the
            // returned record is whichever one is in the slot.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, failure));
            return cells.get(cell);
        }

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A failed record rethrows the same error on every call, so a link that failed once is
         * never retried.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). It requires a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result;
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[0x2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error boom) {
                throw boom;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. It then passes
         * the result through an identity handle for the Class in args[2], which converts or casts
         * the result to that type; a failed cast is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 0x2
                        || bootstrap.type().parameterType(0x0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result;
                result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[0x2]).invoke(result);
            } catch (Error boom) {
                throw boom;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Returns a LinkageError cause unchanged. Otherwise it maps illegal access, missing method
         * and missing field to their matching errors, defaults to IncompatibleClassChangeError,
         * and sets the cause to the exception's cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Like rethrow, the erased cast throws the given throwable unchanged, and the method never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    /**
     * Shared salt source for hashPassword; it is declared after the static block, but initStrings
     * does not use it.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
}
