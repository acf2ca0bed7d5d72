/*
 * Checks a password against a stored hash string whose separator, derivation name and list of
 * suffix characters are held as encrypted text and recovered when the class loads. The static
 * initializer computes small indices and seeds by bit reversal and shifting, fills the encrypted
 * table, and then decrypts two constants through linkString0 and linkString1. Each linkStringN
 * caches a call site in its own CallSiteLinkage cell. Each site is built through bootstrap(), and
 * its target is the caching decryptor a(). verifyPassword2 splits the hash, rebuilds the salt and
 * iteration count, and derives a key for the password joined with each suffix until one matches.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Inherits deriveKey from PasswordHasher3. All state and methods here are static, so no instance
 * is needed to verify.
 */
public class PasswordVerifier3 extends PasswordHasher3 {

    private static long seedHigh;
    private static long seedKey;
    private static int maskBits;
    private static int flagOne;
    private static int zeroAccumulator;
    private static long seedLow;
    private static int loopStart;
    private static int matchFlag;
    private static int keyBits;
    private static int hashPartIndex;
    private static int noMatchFlag;
    private static long saltSeedHigh;
    private static int separatorMask;
    private static long separatorSeed;
    private static int shiftBits;
    private static final int cipherKeyIndex;
    private static int siteSeedBits;
    /**
     * The encrypted Base64 texts and their decrypted forms share indices 0 to 3. A decrypted slot
     * stays null until a() first fills it.
     */
    private static String[] encryptedStrings4;
    private static String[] decryptedStrings;
    private static int expectedPartCount;
    /**
     * Evaluates to 0, the table slot of the hash separator, because shifting 0 in either direction
     * stays 0.
     */
    private static int separatorOffset = 0 >>> 171 | 0 << ~171 + 1;
    private static int falseFlag;
    private static long siteSeedLow;
    private static int loopZero;
    private static long siteSeedMask;
    private static int iterationPart;
    private static final String separatorText;
    private static long saltSeedLow;
    private static int copyStart;
    private static final char[] suffixChars;
    private static int cacheSize;
    private static int siteIndexA;
    private static int iterationBits;
    private static int encryptedCacheSize;

    static {
        // Integer.reverse(-1) is still -1, so masking separatorOffset with it leaves index 0
        // unchanged.
        separatorMask = Integer.reverse(-1);
        separatorSeed = Long.reverse(9001004293260147678L);
        // 8 >>> 1 is 4 and 8 << 31 overflows to 0, so a valid hash must split into exactly 4
        // parts.
        expectedPartCount = (8 >>> 1 | 8 << ~1 + 1) & ~0;
        falseFlag = (0 >>> 19 | 0 << ~19 + 1) & ~0;
        // Reversal moves bit 31 to bit 0, so shiftBits is 1. Moving bit 30 to bit 1 gives
        // iterationPart the value 2.
        shiftBits = Integer.reverse(Integer.MIN_VALUE);
        iterationPart = Integer.reverse(1073741824);
        // Shift distances are taken mod 32. For 110 this is 14, so 49152 >>> 14 is 3. For -110 it
        // is 18, so 49152 << 18 overflows to 0. The digest therefore sits in part 3.
        hashPartIndex = (49152 >>> 110 | 49152 << -110) & ~0;
        copyStart = 0 >>> 123 | 0 << ~123 + 1;
        // Bit 23 reversed is bit 8, giving a salt length of 256. iterationBits works out to 1024
        // the same way.
        maskBits = Integer.reverse(8388608);
        loopZero = Integer.reverse(0);
        siteIndexA = Integer.reverse(Integer.MIN_VALUE);
        saltSeedHigh = Long.reverse(786438572936362974L);
        saltSeedLow = Long.reverse(8502796096475496448L);
        iterationBits = Integer.reverse(2097152);
        zeroAccumulator = Integer.reverse(0);
        loopStart = Integer.reverse(0);
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        noMatchFlag = Integer.reverse(0);
        // Bit 29 reversed is bit 2, so both tables hold 4 entries, matching the four texts set in
        // initEncryptedStrings.
        cacheSize = Integer.reverse(536870912);
        encryptedCacheSize = Integer.reverse(536870912);
        flagOne = (16777216 >>> 110 | 16777216 << -110) & ~0;
        // 119 mod 32 is 23, so 2^24 >>> 23 is 2 and the left shift overflows, which makes
        // separatorText come from slot 2. keyBits likewise works out to 3, which selects the
        // suffix slot.
        siteSeedBits = (16777216 >>> 119 | 16777216 << -119) & ~0;
        siteSeedLow = Long.reverse(786438572936362974L);
        siteSeedMask = Long.reverse(8502796096475496448L);
        keyBits = (384 >>> 103 | 384 << ~103 + 1) & ~0;
        seedHigh = Long.reverse(786438572936362974L);
        seedLow = Long.reverse(8502796096475496448L);
        // The tables must exist and be filled before the linkString calls below, since each call
        // decrypts from encryptedStrings4.
        decryptedStrings = new String[cacheSize];
        encryptedStrings4 = new String[encryptedCacheSize];
        initEncryptedStrings();
        cipherKeyIndex = flagOne;
        separatorText = linkString0(siteSeedBits, siteSeedLow ^ siteSeedMask);
        suffixChars = linkString1(keyBits, seedHigh ^ seedLow).toCharArray();
    }

    // Looked up by this name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is mixed with two constants before use. Only the first call for an index
        // decrypts; later calls return the cached text.
        long desKey = key ^ 0x6eL ^ 0x5026f0ddc70c3545L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed lookup of the cipher or key factory surfaces as an unchecked exception.
                throw new RuntimeException(StringDecoder7.F("", (byte)87, 70));
            }

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into 8 bytes. Byte i is isolated by shifting left
            // 8i bits and then unsigned right by 56.
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the 8-byte IV matches the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Returns true only when some password-plus-suffix candidate derives bytes equal to the stored
     * digest. A null hash, a non-numeric iteration part or a too-short decoded value throws
     * instead of returning false.
     */
    public static boolean verifyPassword2(String password, String hash) {
        // The separator is decrypted on every call, but its call site is linked only once.
        String[] parts = hash.split(linkString2(separatorOffset & separatorMask, separatorSeed));
        if (parts.length != expectedPartCount) {
            // falseFlag is 0, so a wrong part count yields false.
            return falseFlag != 0;
        } else {
            // Iterations are 2 to the stored exponent: part "10" gives 1 << 10 = 1024. Java masks
            // the shift to 5 bits, so an exponent of 32 gives 1 again.
            int iterations = shiftBits << Integer.parseInt(parts[iterationPart]);
            byte[] decoded = Base64.getUrlDecoder().decode(parts[hashPartIndex]);
            // The first 256 bytes are the salt and the digest follows. copyOfRange pads with zeros
            // if decoded is shorter, and the comparison below then reads past the end and throws.
            byte[] salt = Arrays.copyOfRange(decoded, copyStart, maskBits);
            char[] chars = suffixChars;
            int length = chars.length;

            // Tries the password with each suffix character appended.
            for (int index = loopZero; index < length; ++index) {
                char suffix = chars[index];
                // Slot 1 names the derivation passed to deriveKey. The last argument is 1024, from
                // iterationBits.
                byte[] derived = deriveKey(linkString3(siteIndexA, saltSeedHigh ^ saltSeedLow), (password + suffix).toCharArray(), salt, iterations, iterationBits);
                int diff = zeroAccumulator;

                // ORs every byte difference and never exits early, so timing does not reveal where
                // a mismatch lies. Only derived.length bytes are compared, and extra bytes in
                // decoded are ignored.
                for (int offset = loopStart; offset < derived.length; ++offset) {
                    diff |= decoded[salt.length + offset] ^ derived[offset];
                }

                if (diff == 0) {
                    return matchFlag != 0;
                }
            }

            // noMatchFlag is 0, so exhausting every suffix gives false. An empty suffix list gives
            // false without deriving anything.
            return noMatchFlag != 0;
        }
    }

    /**
     * Fills encryptedStrings4 and records the seed in seedKey. Any failure, checked or not,
     * propagates unwrapped through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            long key = 8925731511605368656L;
            seedKey = key;
            key ^= 0x5026f0ddc70c3545L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count at 1 the loop executes case 0, which sets all four slots.
            int count = 1;

            for (int step = 0; step < count; ++step) {
                switch(step) {
                    case 0:
                        encryptedStrings4[0] = StringDecoder7.B("", (byte)39, 66);
                        encryptedStrings4[1] = StringDecoder7.C("", (byte)39, 67);
                        encryptedStrings4[2] = StringDecoder7.B("", (byte)39, 66);
                        encryptedStrings4[3] = StringDecoder7.A("", (byte)39, 65);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.E("", (byte)39, 69);
                        encryptedStrings4[1] = StringDecoder7.A("", (byte)39, 65);
                        encryptedStrings4[2] = StringDecoder7.A("", (byte)39, 65);
                        encryptedStrings4[3] = StringDecoder7.B("", (byte)39, 66);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.E("", (byte)39, 69);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.E("", (byte)39, 69);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Resolves the decryptor by name, using a descriptor from StringDecoder7, and adapts it with
     * asType to the requested type. It then wraps the result in a MutableCallSite. A lookup
     * failure is rethrown with the name and type in its message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return (new MutableCallSite(lookup.findStatic(PasswordVerifier3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)34, 65), PasswordVerifier3.class.getClassLoader())).asType(type)));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)34, 65) + name + StringDecoder7.A("", (byte)34, 65) + type.toString(), e);
        }
    }

    /**
     * The generic cast is erased, so the Throwable is thrown as-is even when it is checked. The
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use. If linking fails, the LinkageError is stored, so every later call
     * rethrows that same error from get() instead of retrying.
     */
    private static String linkString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which site() has
            // already checked against linkStringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all four string sites. failure() turns
     * reflective errors into LinkageError so they can be cached like any other link error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier3.class, "", bootstrapType()), null);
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkString0, using cell 2. Each accessor has its own cell, so one failed link
     * leaves the others usable.
     */
    private static String linkString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3 and is called by verifyPassword2 for the separator.
     */
    private static String linkString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4 and supplies the derivation name, so it runs once per suffix on each
     * verification.
     */
    private static String linkString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * There are five write-once cells: one per string accessor plus one for the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored when threads race. The losing thread
            // returns the winner's entry, so every caller sees one value per cell.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, name and type. The result must be a CallSite whose target type
         * equals args[2]. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Invokes the handle, then passes the result through identity for the class in
                // args[2], which casts it to that type.
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Prefers a LinkageError cause. Otherwise it maps the exception kind to the matching
         * error, defaults to IncompatibleClassChangeError, and keeps the original as the cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Like rethrow, this throws t unchanged through the erased cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
