/*
 * Computes a message digest of a string and renders it as text through a format pattern assembled
 * at run time from stored encrypted pieces. The static initializer fills an integer table, derives
 * indexes, counts and 64-bit seeds from it, and loads the Base64 string table. `digest` fetches
 * its pattern pieces through two lazily linked call sites held in `CallSiteLinker.cells`. Each
 * site's first use links it once and caches either the result or the linkage error.
 * `decryptString` decrypts a table entry with a DES key built from a seed and caches the plain
 * text by index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DigestUtil {
    /**
     * Seed state is assigned only during class initialization. `digest` combines the seeds with
     * XOR to form the keys passed to the call sites.
     */
    private static long desKeyBits = 0L;
    private static long seedC = 0;
    private static long seedA = 0;
    private static long seedB = 0;

    private static int saltValue;
    private static int digestShift;
    private static int zeroIndex;
    private static int signum;
    private static int stringCount;
    private static int minIntMask;
    private static int tableSize;
    private static int formatArgCount;
    /**
     * Caches decrypted text at the same index as its source entry in `encryptedStrings`. A null
     * slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * Every derived field and every cipher setting reads this table, so it must be filled before
     * anything else in the initializer runs.
     */
    private static int[] constants;

    static {
        initConstants();
        // `(x >>> n | x << -n)` is a right rotation by n, because Java masks an int shift distance
        // to its low five bits. The rotated value is then masked by `constants[2]`.
        saltValue = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        // `Long.reverse` mirrors the bit order, so the stored literal and the effective seed
        // differ.
        seedC = Long.reverse(4174666518977278026L);
        seedA = Long.reverse(8646911284551352320L);
        digestShift = (Integer.MIN_VALUE >>> constants[3] | Integer.MIN_VALUE << -constants[3]) & constants[2];
        // Reversing `Integer.MIN_VALUE` moves its single set bit from position 31 to position 0,
        // giving 1. The same holds for `formatArgCount` and `signum`.
        minIntMask = Integer.reverse(Integer.MIN_VALUE);
        seedB = Long.reverse(4751127271280701514L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(constants[0]);
        signum = Integer.reverse(Integer.MIN_VALUE);
        stringCount = Integer.reverse(constants[4]);
        // Same rotation idea as `saltValue`, but the left-shift distance is computed from
        // `constants[6]`, `constants[2]` and `constants[7]`. Only its low five bits count.
        tableSize = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[2]) + constants[7]) & constants[2];

        // Both arrays are sized here, after the counts are known, and before `initStrings` writes
        // into the encrypted table.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[tableSize];

        try {
            initStrings();
        } catch (GeneralSecurityException e) {
            // Wrapping the checked crypto exceptions means a failure here surfaces as an
            // `ExceptionInInitializerError`, and the class is then unusable.
            throw new RuntimeException(e);
        }
    }

    // Bootstrap for the dynamic call sites used by the string lookups
    private static Object createCallSite(MethodHandles.Lookup lookupClass, String name, MethodType methodType) {
        try {
            // Resolves a static method of this class by a name and descriptor decoded at call
            // time. Parameter and return types in the descriptor are resolved through this class's
            // loader.
            MethodHandle swapImplementation = lookupClass.findStatic(DigestUtil.class, StringDecoder7.B("", (byte)120, 66), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)120, 67), DigestUtil.class.getClassLoader()));

            // `asType` adapts the found handle to the exact type the call site asks for. It throws
            // if the two types cannot be converted.
            return new MutableCallSite(swapImplementation.asType(methodType));
        } catch (Exception e) {

            // The message names the requested call site and its type, and the original exception
            // is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("", (byte)120, 68)).append(name).append(StringDecoder7.E("", (byte)120, 69)).append(methodType.toString())), e);
        }
    }

    // Fills the table of encrypted strings
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desKeyBits = 5912904038548436892L;
        // The key material is the stored bits XORed with a fixed mask. `decryptString` applies the
        // same mask to its seed.
        long keyBits = desKeyBits ^ 0xe424727e1a7af9fdL;

        byte[] keyBytes;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte)108, 67));

        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)108, 65));

        keyBytes = new byte[constants[8]];
        // Each key byte takes `keyBits` shifted left by its index times `constants[8]`, then
        // unsigned-shifted right by `constants[9]`. The byte cast keeps only the low eight bits.
        keyBytes[constants[0]] = (byte)((int)(keyBits >>> constants[9]));

        for(int j = constants[7]; j < constants[8]; ++j) {
            keyBytes[j] = (byte)((int)(keyBits << j * constants[8] >>> constants[9]));
            "".length();
            if (StringDecoder7.C("", (byte)108, 67).length() < -StringDecoder7.A("", (byte)108, 65).length()) {
                return;
            }
        }

        // `DESKeySpec` needs at least eight bytes starting at offset 0 and throws
        // `InvalidKeyException` otherwise. That bounds what `constants[8]` may be.
        SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

        cipher.init(constants[10], secretKey, new IvParameterSpec(new byte[constants[8]]));

        // The loop index picks which `case` runs. Each one writes the table slots at
        // `constants[0]` and `constants[7]`, and a later case overwrites what an earlier one
        // wrote.
        for(int i = constants[0]; i < constants[7]; ++i) {
            switch (i) {
                case 0:
                    encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)108, 66);
                    encryptedStrings[constants[7]] = StringDecoder7.D("", (byte)108, 68);
                    "".length();
                    if (-StringDecoder7.E("", (byte)108, 69).length() > ((5 ^ 0x6c ^ (0x86 ^ 0xa5)) & (0x3a ^ 0x43 ^ (0x71 ^ 0x42) ^ -StringDecoder7.B("", (byte)108, 66).length()))) {
                        return;
                    }
                    break;
                case 4:
                    encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)108, 68);
                    break;
                case 2:
                    encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)108, 68);
                    "".length();
                    if ((96 + 151 - 150 + 101 ^ 74 + 27 - 49 + 142) < 0) {
                        return;
                    }
                    break;
                case 1:
                    encryptedStrings[constants[0]] = StringDecoder7.A("", (byte)108, 65);
                    encryptedStrings[constants[7]] = StringDecoder7.E("", (byte)108, 69);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                default:
                    break;
            }
            "".length();
            if (-(0x84 ^ 0x80) > 0) {
                return;
            }
        }

        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Returns the cached plain text for `index`, decrypting it on first request only. The DES key
     * comes from `seed` XORed with `0x1e` and the same mask used in `initStrings`. The decrypted
     * bytes are read as UTF-8.
     */
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long keyBits = seed ^ 0x1eL ^ 0xe424727e1a7af9fdL;

        if (decryptedStrings[index] == null) {

            byte[] keyBytes;
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A failure to obtain the cipher or key factory becomes a `RuntimeException`
                // carrying only a decoded message, without the original cause.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)126, 66));

                factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)126, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)126, 67));
            }

            "".length();
            if (StringDecoder7.F("", (byte)126, 70).length() == 0) {
                return null;
            }

            keyBytes = new byte[constants[8]];
            keyBytes[constants[0]] = (byte)((int)(keyBits >>> constants[9]));

            for(int k = constants[7]; k < constants[8]; ++k) {
                // Key bytes are built the same way as in `initStrings`, so the same seed always
                // yields the same DES key.
                keyBytes[k] = (byte)((int)(keyBits << k * constants[8] >>> constants[9]));
                "".length();
                if (-(0x8b ^ 0x8c ^ StringDecoder7.F("", (byte)126, 70).length()) >= 0) {
                    return null;
                }
            }

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(constants[10], secretKey, new IvParameterSpec(new byte[constants[8]]));

            // Base64 decoding throws `IllegalArgumentException` on malformed table text. `doFinal`
            // throws `BadPaddingException` or `IllegalBlockSizeException` when the key or data do
            // not match.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills the eleven-slot table. Several slots come from the lengths of strings returned by
     * `StringDecoder7`, so their values depend on that class.
     */
    private static void initConstants() {
        constants = new int[11];

        constants[0] = (14 + 22 - -23 + 107 ^ 97 + 3 - 49 + 98) & (0xa1 ^ 0x82 ^ (0xa ^ 0x1a) ^ -StringDecoder7.B("", (byte)55, 66).length());

        constants[1] = (0xe7 ^ 0x95) + (0x69 ^ 0x45) - (0x3c ^ 0x18) + (0x26 ^ 0x31);

        constants[2] = -StringDecoder7.C("", (byte)55, 67).length();

        constants[3] = 0x3c ^ 3;

        constants[4] = -(~0x23b0 & 0x7bf7) & (~0x30 & 0x40005876);

        constants[5] = -(~0x2c41 & 0x2fc9) & (~0x7038 & 0x7bbf);

        constants[6] = 5 ^ 0x41 ^ (0x6a ^ 0x24);

        constants[7] = StringDecoder7.D("", (byte)55, 68).length();

        constants[8] = 0xb1 ^ 0x85 ^ (0x50 ^ 0x6c);

        constants[9] = 0x30 ^ 0x5a ^ (0x72 ^ 0x20);

        constants[10] = StringDecoder7.E("", (byte)55, 69).length();
    }

    protected static String digest(String algorithm, String input) {
        try {
            // An unknown algorithm name raises `NoSuchAlgorithmException`, which is rethrown
            // unchecked below.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.reset();
            // `getBytes()` uses the platform default charset, so bytes for non-ASCII input depend
            // on that setting.
            md.update(input.getBytes());
            byte[] digest = md.digest();
            // The pattern is a decoded prefix, then the digest length shifted left by
            // `digestShift`, then a decoded suffix. The width part therefore scales with the
            // algorithm's output size.
            String format = String.valueOf(new StringBuilder().append(decryptSiteB(saltValue, seedC ^ seedA)).append(digest.length << digestShift).append(decryptSiteA(minIntMask, seedB)));
            // `formatArgCount` is 1, so the pattern receives a single argument, placed at
            // `zeroIndex`.
            Object[] args = new Object[formatArgCount];
            // `signum` is 1, so the bytes are read as a non-negative magnitude. For example, the
            // single byte 0xFF gives 255 rather than -1.
            args[zeroIndex] = new BigInteger(signum, digest);
            return String.format(format, args);
        } catch (NoSuchAlgorithmException ex) {

            throw new RuntimeException(ex);
        }
    }
    /**
     * Links cell 0 on first use. Later calls reuse the stored `CallSite`, or rethrow the stored
     * `LinkageError` without retrying. Once linked, each call invokes the current target with
     * `index` and `key`.
     */
    private static String decryptSiteA(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String name = "";
                final MethodType type = decryptType();
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle, lookup, name, type), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // `invokeExact` needs the target type to be exactly `(int, long) -> String`.
            // `CallSiteLinker.site` checked this against `decryptType()` when linking.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // Rethrows any throwable from the target unchanged, including checked exceptions,
            // without wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches in cell 1 either the bootstrap handle or the error from looking it up. Both call-site
     * methods share this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final MethodHandle mh = lookup.findStatic(DigestUtil.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, mh, null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching `LinkageError` before
                // caching, so `get()` can rethrow them unchecked.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e2) {
                linked = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    /**
     * Same linking scheme as `decryptSiteA`, but stored in cell 2, so the two sites are linked and
     * cached separately.
     */
    private static String decryptSiteB(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                final MethodHandle bootstrapHandle = bootstrapHandle();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String name = "";
                final MethodType type = decryptType();
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle, lookup, name, type), null);
            }
            catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds a once-written result per slot: slot 0 and slot 2 are call sites, slot 1 is the
     * bootstrap handle. An instance carries either a value or an error.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(3);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // `compareAndSet` against null lets only the first writer store its result. Reading
            // the slot back makes racing threads all use that same winner, even if theirs
            // differed.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linkage failure is rethrown on every access, so the failure persists
                // instead of being retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are the lookup, name and type, in that order. `args[2]` is the
                // type that the returned site's target must match exactly.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors propagate unchanged. Any other throwable from the bootstrap or from the
                // checks becomes a `BootstrapMethodError` with that throwable as its cause.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a `Lookup`. The
                // result is then passed through an identity handle typed by `args[2]`, which casts
                // it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A `LinkageError` cause is returned as is. Otherwise the error type follows the
            // exception kind: `IllegalAccessError`, `NoSuchMethodError`, `NoSuchFieldError`, or
            // `IncompatibleClassChangeError` as the fallback.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the reflective exception's own cause if it has one, else the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
