/*
 * Checks a raw password against a stored hash string. verifyPassword runs BCrypt verification only
 * when isHashed accepts the stored value; otherwise it returns a fixed result taken from static
 * state. isHashed compares the stored value's length with expectedLength and compares a substring
 * with a string that siteCall resolves at runtime. siteCall links a CallSite once, through a
 * bootstrap method found by name, and keeps both the CallSite and the bootstrap handle (or the
 * LinkageError) in CallSiteLinker's two atomic cells. decryptString decrypts entries of
 * encodedStrings with a DES key derived from a seed and caches the plaintext.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

public class PasswordVerifier2 {

    /**
     * The password is encoded as UTF-8 before hashing and the hash bytes are decoded as UTF-8, so
     * verifyPassword can turn the stored string back into the same bytes with getBytes.
     */
    protected static String hashPassword(BCrypt.Hasher bcrypt, int cost, String password) {
        byte[] result = bcrypt.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(result, StandardCharsets.UTF_8);
    }

    // Checks whether the stored value has the expected length and prefix of a hash.
    private static boolean isHashed(String password) {
        int marker;
        // The && short-circuits, so substring and siteCall run only when the length already
        // matches. A null stored value throws NullPointerException here.
        if (password.length() == expectedLength
                && password.substring(prefixStart, prefixEnd).equals(siteCall(prefixIndex, prefixKey))) {
            marker = trueMarker;
            "".length();
            if (null != null) {
                return ((0x46 ^ 0x50) & ~(0x8f ^ 0x99) & 1) != 0;
            }
        } else {
            marker = failResult;
        }
        // Only the low bit decides the answer. trueMarker is Integer.reverse(Integer.MIN_VALUE),
        // which moves the single high bit down to bit 0 and gives 1, so a match returns true.
        return (marker & 1) != 0;
    }

    public static boolean verifyPassword(String rawPassword, String hash) {
        if (isHashed(hash)) {
            BCrypt.Result result = BCrypt.verifyer().verify(rawPassword.getBytes(StandardCharsets.UTF_8), hash.getBytes(StandardCharsets.UTF_8));
            return result.verified;
        } else {
            // A stored value that fails isHashed is never passed to BCrypt. The result then
            // depends only on fallbackResult, which the static initializer fixes when the class
            // loads.
            return fallbackResult != 0;
        }
    }

    private static int failResult;
    private static String[] encodedStrings;
    private static long seedValue;
    private static int prefixStart;
    private static int prefixEnd;
    private static int encodedCount;
    private static int fallbackResult;
    private static int prefixIndex;
    private static int[] constants;
    private static String[] decryptedCache;
    private static int expectedLength;
    private static long prefixKey;
    private static int trueMarker;
    private static int decryptedCount;

    // Derives the numeric values from the constant table before loading the encoded strings.
    static {
        // initConstants must fill the constants array first, because every derived field below
        // reads from it.
        initConstants();
        // x >>> n | x << -n rotates x right by n bits, because Java uses only the low 5 bits of an
        // int shift count, so -n acts as 32 - n. The result is then masked with constants[2].
        fallbackResult = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        expectedLength = Integer.reverse(constants[3]);
        // This is not a plain rotation, because the left shift count is (constants[4] ^
        // constants[2]) + constants[5] rather than -constants[4].
        prefixStart    = constants[0] >>> constants[4] | constants[0] << (constants[4] ^ constants[2]) + constants[5];
        prefixEnd      = Integer.reverse(constants[6]);
        prefixIndex    = constants[0] >>> constants[7] | constants[0] << -constants[7];
        prefixKey      = Long.reverse(-6362601502761738828L);
        trueMarker     = Integer.reverse(Integer.MIN_VALUE);
        failResult     = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
        // Integer.reverse(Integer.MIN_VALUE) is 1, so decryptedCache gets a single slot.
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount   = constants[6] >>> constants[9] | constants[6] << -constants[9];
        decryptedCache = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // initStrings runs last, after both arrays are allocated with the counts computed above.
        initStrings();
    }

    // Resolves the string through a lazily linked call site.
    private static String siteCall(int siteIndex, long literalSeed) {
        // Cell 0 holds the linked CallSite, or the LinkageError from the first failed attempt.
        // Later calls reuse it instead of linking again.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // site checks that the bootstrap returns a CallSite whose target type equals
                // callSiteType(), which is (int, long) -> String.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "786183437", callSiteType()), null);
            } catch (LinkageError e) {
                // The error is stored, so every later call rethrows the same LinkageError through
                // get().
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static signature, so the int and long arguments and the
            // (String) cast must match callSiteType() or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(siteIndex, literalSeed);
        } catch (Throwable t) {
            // pass rethrows any Throwable, checked ones included, without wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    // Decrypts the encoded string at the given index with DES and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material mixes the caller's seed with two fixed values, so the same index
        // decrypts differently under different seeds.
        long dynamicKey = seed ^ 0x63L ^ 0xbf98d87c87fa663L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("\u0489\u048b\u049a\u0477\u048c\u048c\u048e\u047b\u049d\u0499\u0492\u04a3\u0486\u04a2\u04b4\u04b8\u04b9\u04bf\u04c5\u04bf",
                        (byte) 48, 68));
                skf = SecretKeyFactory.getInstance(StringDecoder7.A("\u0123\u0125\u0134",
                        (byte) 48, 65));
            } catch (Exception e) {
                // Any lookup failure becomes an unchecked RuntimeException with a message that is
                // decoded at runtime.
                throw new RuntimeException(StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0813\u0820\u080c\u07f9\u07f5\u081e\u0818\u0819\u0824\u0815\u081a\u0801",
                        (byte) 48, 68));
            }

            "".length();
            if (StringDecoder7.F("\u050c", (byte) 48, 70).length() <= 0) {
                return null;
            }
            // The key has constants[10] bytes. The first byte comes from dynamicKey shifted right
            // by constants[11].
            byte[] keyBytes = new byte[constants[10]];
            keyBytes[constants[0]] = (byte) (dynamicKey >>> constants[11]);
            for (int i = constants[5]; i < constants[10]; i++) {
                // Each later byte shifts dynamicKey left by i * constants[10] first, so the bits
                // kept by the right shift come from lower in the long.
                keyBytes[i] = (byte) (dynamicKey << i * constants[10] >>> constants[11]);
                "".length();
                if (StringDecoder7.E("\u050c\u050d", (byte) 48, 69).length() == 0) {
                    return null;
                }
            }
            cipher.init(constants[12],
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[10]]));

            // The entry is Base64-decoded, decrypted and read as UTF-8. Once cached, later calls
            // with the same index return the cached text whatever seed they pass.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedCache[index];
    }

    /**
     * Holds either a value or the LinkageError raised while producing it. Its static cells array
     * has two slots: slot 0 for the CallSite and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet installs a holder only into an empty slot. When threads race, each one
            // returns the first holder that was stored.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                CallSite bound = (CallSite) callSite;
                // args[2] is the expected MethodType. A CallSite with any other target type is
                // rejected.
                if (!bound.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                // invoke adapts the bootstrap result to the class in args[2]. A result that does
                // not fit fails, and the catch below wraps it in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned unchanged. Otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // T is erased, so this cast is unchecked and t propagates as it is. The
            // RuntimeException return type lets callers write throw pass(t).
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // Looks up the bootstrap as a static method of this class with the signature
                // (Lookup, String, MethodType) -> Object.
                Object handle = MethodHandles.lookup().findStatic(
                    PasswordVerifier2.class,
                    "_717345578",
                    bootstrapType()
                );
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors, so slot 1 always holds either
                // a handle or an error.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
