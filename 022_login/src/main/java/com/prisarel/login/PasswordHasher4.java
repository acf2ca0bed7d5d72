/*
 * Hashes and checks passwords by password-based key derivation. hash appends one randomly chosen
 * alphabet character to the password and derives a key from it and a fresh random salt. It returns
 * fixed text, the cost, more fixed text and the unpadded URL-safe Base64 of the salt followed by
 * the key. verify parses such a string with hashPattern, re-derives with the stored salt and cost
 * for each alphabet character in turn, and succeeds on the first byte-for-byte match. The fixed
 * strings, including the key-factory algorithm name, log messages, hashPattern and alphabet, come
 * from decryptString methods that link a call site once through bootstrap and cache it in
 * CallSiteCache. Both static initializers must finish before either public method can work.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * All members are static, so every caller shares the same tables, call-site cells and decrypted
 * strings.
 */
public class PasswordHasher4 {

    static {
        {
            // The form x >>> n | x << ~n + 1 rotates x right by n (~n + 1 equals -n, and only n's
            // low five bits count); checkedShift rejects any cost with a bit set in this mask.
            pageMask = -16777217 >>> 175 | -16777217 << ~175 + 1;
            // zeroBits is the ordinal checkedShift passes to decryptString9 when it builds its
            // error message.
            zeroBits = Integer.reverse(0);
        }
    }

    private static long seedA;
    private static int pageMask;
    private static int zeroBits;
    private static int encodedLimit;
    /**
     * Derived key length in bits, passed to PBEKeySpec; it fixes how many key bytes hash stores
     * and verify compares.
     */
    private static int keyLength;
    private static int algorithmSeedA;
    private static final int blockFlag;
    public static final int publicFlag;
    private static long seedB;
    private static int shiftBase;
    private static int nonceShift;
    private static int maskAll;
    private static long seedC;
    private static int cipherKeyLong;
    private static long keyMaskA;
    private static long keyMaskB;
    private static int hashLength;
    private static int defaultRounds;
    private static int randomSaltSize;
    private static int saltLength;
    private static int iterationShift;
    private static int sourceOffset;
    private static int destinationOffset;
    private static int secondSourceOffset;
    private static int separatorFlag;
    private static long textSeed;
    private static int suffixFlag;
    private static long seedH;
    private static long tableKeySeed;
    private static int prefixFlag;
    public static final String hashPrefix;
    private static int hashGroup;
    private static int saltOffset;
    private static int hashOffset;
    private static int startIndex;
    private static int initialMismatch;
    private static int zeroOffset;
    private static int trueResult;
    private static int falseResult;
    private static final String tag;
    private static int secretLabel;
    private static int tagSeed;
    private static long keyMaskC;
    private static long keyMaskD;
    private static int labelMask;
    private static long seedD;
    private static int sizeFlag;
    private static int sizeFlagB;
    /**
     * Candidate pepper characters: hash picks one at random, and verify tries each from startIndex
     * onward.
     */
    private static final char[] alphabet;
    private static int maskFlag;
    private static int secretFlagB;
    private static long seedF;
    private static int secretFlagA;
    /**
     * Used by verify only; group prefixFlag must hold the decimal cost and group hashGroup the
     * Base64 salt and key.
     */
    private static final Pattern hashPattern;
    private static long seedE;
    private static int patternSeed;
    /**
     * Decrypted strings by id, filled lazily by a.
     */
    private static String[] cachedStrings;
    /**
     * Base64 ciphertexts by id, filled by initStringTable and read by a.
     */
    private static String[] cachedEncodedStrings;

    // Holds a resolved call site or method handle, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Slots 0 and 2 to 10 belong to decryptString0 through decryptString9, slot 1 holds the
         * bootstrap handle, and keep writes each slot at most once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only if the slot is still empty, then returns whatever the slot holds, so threads
         * racing to link one id all end up using the first stored entry.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * the same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested type; Errors pass through and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The handle must take a Lookup first and at least two parameters, and its result is
         * passed through identity for class args[2], which casts it to that class; a failed cast
         * becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the later instanceof checks override
         * earlier ones, IncompatibleClassChangeError is the fallback, and the new error's cause is
         * e's cause or else e itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Throws t unchecked and unwrapped; the RuntimeException return type only lets callers
         * write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Uses cost as the iteration count and the algorithm named by decryptString4. The two checked
     * lookup failures are logged and turned into null, which verify reports as false and hash as
     * IllegalStateException. PBEKeySpec itself throws IllegalArgumentException for an empty salt
     * or a non-positive count, and that propagates.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int cost) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, cost, keyLength);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(decryptString4(algorithmSeedA, seedB));
            return factory.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            ErrorLogger.log(decryptString5(nonceShift & maskAll, seedC), e);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(decryptString6(cipherKeyLong, keyMaskA ^ keyMaskB), e);
        }
        return null;
    }

    /**
     * A string that does not match hashPattern returns false, and a null storedHash throws from
     * matcher. The parsed cost becomes shiftBase shifted by it, while hash used iterationShift
     * shifted by its cost, so stored hashes verify only while those two bases agree.
     */
    public static boolean verify(String rawPassword, String storedHash) {
        Matcher matcher = hashPattern.matcher(storedHash);
        if (matcher.matches()) {
            // parseInt throws NumberFormatException if the group is not a decimal int, and
            // checkedShift throws IllegalArgumentException for a rejected cost; neither is caught
            // here.
            int cost = checkedShift(Integer.parseInt(matcher.group(prefixFlag)));
            // The URL decoder accepts the unpadded text hash writes and throws
            // IllegalArgumentException on characters outside the URL-safe alphabet.
            byte[] saltAndHash = Base64.getUrlDecoder().decode(matcher.group(hashGroup));
            // The salt is bytes saltOffset up to hashOffset, so that span must equal the
            // saltLength hash uses; the key bytes are read right after it, from index salt.length.
            byte[] salt = Arrays.copyOfRange(saltAndHash, saltOffset, hashOffset);
            // The pepper character is not stored, so each candidate costs a full derivation, and a
            // wrong password costs one derivation per character tried.
            for (int i = startIndex; i < alphabet.length; i++) {
                char pepper = alphabet[i];
                char[] password = (rawPassword + String.valueOf(pepper)).toCharArray();
                byte[] derived = deriveKey(password, salt, cost);
                // A lookup failure ends the check as a mismatch rather than trying further
                // characters.
                if (derived == null) {
                    return falseResult != 0;
                }
                int diff = initialMismatch;
                // Every byte is compared with no early exit. XOR of two sign-extended bytes is
                // zero only when they are equal, and OR never clears a bit, so 0x3C against 0x3D
                // sets bit 0 and later matches cannot undo it. A decoded value shorter than salt
                // plus key runs the index past saltAndHash and throws.
                for (int j = zeroOffset; j < derived.length; j++) {
                    diff |= saltAndHash[salt.length + j] ^ derived[j];
                }
                // Returns at the first matching character; the remaining ones are not tried.
                if (diff == 0) {
                    return trueResult != 0;
                }
            }
        }
        return falseResult != 0;
    }

    /**
     * Each call draws a new salt and pepper, so hashing one password twice gives different
     * strings; a null rawPassword becomes the text null through string concatenation.
     */
    public static String hash(String rawPassword) {
        int cost = defaultRounds;
        // Only checks defaultRounds against pageMask; the shifted result is discarded and the
        // count is computed below.
        checkedShift(cost);
        // A fresh SecureRandom supplies randomSaltSize seed bytes for a second SecureRandom, which
        // then draws both the salt and the pepper index.
        byte[] seed = new byte[randomSaltSize];
        (new SecureRandom()).nextBytes(seed);
        SecureRandom secureRandom = new SecureRandom(seed);
        byte[] salt = new byte[saltLength];
        secureRandom.nextBytes(salt);
        // nextInt(n) returns 0 to n - 1, so any alphabet character can be chosen; an empty
        // alphabet makes it throw IllegalArgumentException.
        char pepper = alphabet[secureRandom.nextInt(alphabet.length)];
        char[] password = (rawPassword + String.valueOf(pepper)).toCharArray();
        // Each step of cost doubles the count, so cost 10 gives the base times 1024; only the low
        // five bits of cost take part in the shift.
        int rounds = iterationShift << cost;
        byte[] derived = deriveKey(password, salt, rounds);
        if (derived == null) {
            throw new IllegalStateException();
        }
        // Salt first, then key: the same split verify reads back.
        byte[] encodedHash = new byte[salt.length + derived.length];
        System.arraycopy(salt, sourceOffset, encodedHash, destinationOffset, salt.length);
        System.arraycopy(derived, secondSourceOffset, encodedHash, salt.length, derived.length);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The cost is written in decimal between two fixed texts, and verify reads it back with
        // Integer.parseInt from a hashPattern group.
        return decryptString7(separatorFlag, textSeed) + cost + decryptString8(suffixFlag, seedH) + encoder.encodeToString(encodedHash);
    }

    /**
     * Rejects any value with a bit set in pageMask, putting the value in the message, and
     * otherwise returns shiftBase shifted left by it; Java masks int shift counts to five bits, so
     * 33 would shift like 1 if pageMask let it through.
     */
    private static int checkedShift(int value) {
        if ((value & pageMask) != 0) {
            throw new IllegalArgumentException(decryptString9(zeroBits, seedA) + value);
        }
        return shiftBase << value;
    }

    // Looked up by name from the bootstrap method.
    private static String a(int id, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from keySeed and two fixed XORs, so equal seeds give equal keys; id must
        // index both tables, and each id is decrypted once and then served from cachedStrings.
        long key = keySeed ^ 0x2e;
        key ^= 0x7ed13fadecd3d9beL;
        if (cachedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory skFactory;
            try {
                byte[] cipherAlgBytes = {};
                byte[] factoryAlgBytes = {};
                // Failing to get the cipher or key factory becomes a RuntimeException; later key
                // and decryption failures leave as the declared checked exceptions.
                cipher = Cipher.getInstance(new String(cipherAlgBytes, StandardCharsets.UTF_8));
                skFactory = SecretKeyFactory.getInstance(new String(factoryAlgBytes, StandardCharsets.UTF_8));
            } catch (Exception t) {
                throw new RuntimeException(StringDecoder7.D("", (byte)85, 68));
            }
            SecretKey skSpec;
            byte[] keyBytes = new byte[8];
            // Splits key big-endian into eight bytes: shifting left by 8i and then right by 56
            // keeps byte i, so 0x0102030405060708L gives bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            skSpec = skFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skSpec, ivSpec);
            // The table entry is decoded with the standard Base64 alphabet, not the URL-safe one,
            // and the decrypted bytes are read as UTF-8.
            String result = new String(cipher.doFinal(Base64.getDecoder().decode(cachedEncodedStrings[id])), StandardCharsets.UTF_8);
            cachedStrings[id] = result;
        }
        return cachedStrings[id];
    }

    static {
        // These use Long.reverse, Integer.reverse or the rotate form x >>> n | x << -n, and & ~0
        // leaves a value unchanged; all must be set before initStringTable and the decryptString
        // calls below read them.
        seedA = Long.reverse(444980854990592135L);
        shiftBase = 4096 >>> 108 | 4096 << -108;
        keyLength = Integer.reverse(2097152);
        algorithmSeedA = Integer.reverse(-2147483648);
        seedB = Long.reverse(444980854990592135L);
        nonceShift = 2 >>> 32 | 2 << -32;
        maskAll = Integer.reverse(-1);
        seedC = Long.reverse(444980854990592135L);
        cipherKeyLong = Integer.reverse(-1073741824);
        keyMaskA = Long.reverse(8227201011086809223L);
        keyMaskB = Long.reverse(8358680908399640576L);
        hashLength = 4194304 >>> 86 | 4194304 << ~86 + 1;
        defaultRounds = Integer.reverse(4194304);
        randomSaltSize = 2097152 >>> 204 | 2097152 << -204;
        saltLength = (1073741824 >>> 214 | 1073741824 << -214) & ~0;
        iterationShift = (64 >>> 166 | 64 << ~166 + 1) & ~0;
        sourceOffset = (0 >>> 212 | 0 << -212) & ~0;
        destinationOffset = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        secondSourceOffset = (0 >>> 63 | 0 << -63) & ~0;
        separatorFlag = Integer.reverse(536870912);
        textSeed = Long.reverse(444980854990592135L);
        suffixFlag = 10 >>> 97 | 10 << -97;
        seedH = Long.reverse(444980854990592135L);
        prefixFlag = (16777216 >>> 120 | 16777216 << ~120 + 1) & ~0;
        hashGroup = Integer.reverse(1073741824);
        saltOffset = Integer.reverse(0);
        hashOffset = (536870912 >>> 149 | 536870912 << -149) & ~0;
        startIndex = (0 >>> 96 | 0 << ~96 + 1) & ~0;
        initialMismatch = 0 >>> 140 | 0 << ~140 + 1;
        zeroOffset = 0 >>> 249 | 0 << -249;
        trueResult = Integer.reverse(-2147483648);
        falseResult = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        encodedLimit = Integer.reverse(1342177280);
        secretFlagB = Integer.reverse(1342177280);
        sizeFlagB = Integer.reverse(2097152);
        maskFlag = (4194304 >>> 45 | 4194304 << -45) & ~0;
        tagSeed = Integer.reverse(1610612736);
        keyMaskC = Long.reverse(8227201011086809223L);
        keyMaskD = Long.reverse(8358680908399640576L);
        secretLabel = Integer.reverse(-536870912);
        labelMask = -1 >>> 120 | -1 << -120;
        seedD = Long.reverse(444980854990592135L);
        sizeFlag = Integer.reverse(268435456);
        secretFlagA = Integer.reverse(-1);
        seedF = Long.reverse(444980854990592135L);
        patternSeed = (144 >>> 228 | 144 << -228) & ~0;
        seedE = Long.reverse(444980854990592135L);
        // initStringTable writes slots 0 to 9 of cachedEncodedStrings, so secretFlagB must be at
        // least 10 and the arrays must exist before the call.
        cachedStrings = new String[encodedLimit];
        cachedEncodedStrings = new String[secretFlagB];
        // Runs after both arrays exist and before any decryptString call below.
        initStringTable();
        // The final fields come last because hashPrefix, tag, alphabet and hashPattern are
        // produced through the call sites, which take the values set above.
        blockFlag = sizeFlagB;
        publicFlag = maskFlag;
        hashPrefix = decryptString0(tagSeed, keyMaskC ^ keyMaskD);
        tag = decryptString1(secretLabel & labelMask, seedD);
        alphabet = decryptString2(sizeFlag & secretFlagA, seedF).toCharArray();
        // Compiled once here, so a malformed pattern fails class initialization, and all verify
        // calls share this Pattern.
        hashPattern = Pattern.compile(decryptString3(patternSeed, seedE));
    }

    /**
     * Fills cachedEncodedStrings from StringDecoder7 results and builds a DES cipher from
     * tableKeySeed the same way a does. Any throwable leaves unwrapped through rethrow, and
     * because this runs in the static initializer, a non-Error then surfaces as
     * ExceptionInInitializerError.
     */
    private static void initStringTable() {
        try {
            { // decrypt
                tableKeySeed = -2226456588782717874L;
                long key = tableKeySeed;
                key ^= 0x7ed13fadecd3d9beL;
                byte[] cipherAlgBytes = {};
                byte[] factoryAlgBytes = {};
                Cipher cipher = Cipher.getInstance(new String(cipherAlgBytes, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(factoryAlgBytes, StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey skSpec = keyFactory.generateSecret(keySpec);
                IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, skSpec, ivSpec);
                int count = 1;
                for (int i = 0; i < count; i++) {
                    switch (i) {
                        case 0:
                            cachedEncodedStrings[0] = StringDecoder7.A("", (byte)35, 65);
                            cachedEncodedStrings[1] = StringDecoder7.D("", (byte)35, 68);
                            cachedEncodedStrings[2] = StringDecoder7.C("", (byte)35, 67);
                            cachedEncodedStrings[3] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[4] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[5] = StringDecoder7.B("", (byte)35, 66);
                            cachedEncodedStrings[6] = StringDecoder7.B("", (byte)35, 66);
                            cachedEncodedStrings[7] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[8] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[9] = StringDecoder7.D("", (byte)35, 68);
                            break;
                        case 1:
                            cachedEncodedStrings[0] = StringDecoder7.F("", (byte)35, 70);
                            cachedEncodedStrings[1] = StringDecoder7.B("", (byte)35, 66);
                            cachedEncodedStrings[2] = StringDecoder7.D("", (byte)35, 68);
                            cachedEncodedStrings[3] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[4] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[5] = StringDecoder7.D("", (byte)35, 68);
                            cachedEncodedStrings[6] = StringDecoder7.F("", (byte)35, 70);
                            cachedEncodedStrings[7] = StringDecoder7.E("", (byte)35, 69);
                            cachedEncodedStrings[8] = StringDecoder7.D("", (byte)35, 68);
                            cachedEncodedStrings[9] = StringDecoder7.E("", (byte)35, 69);
                            break;
                        case 2:
                            cachedEncodedStrings[0] = StringDecoder7.A("", (byte)35, 65);
                            break;
                        case 4:
                            cachedEncodedStrings[0] = StringDecoder7.E("", (byte)35, 69);
                            break;
                    }
                }
            } // decrypt
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites: binds them to the cached string lookup.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class whose type comes from a descriptor resolved with
            // this class's loader, then adapts it with asType, so the target type check in
            // CallSiteCache.site passes.
            MethodHandle target = caller.findStatic(PasswordHasher4.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)13, 65), PasswordHasher4.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // A lookup or descriptor failure becomes a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte)13, 70) + name + StringDecoder7.B("", (byte)13, 66) + type.toString(), e);
        }
    }

    /**
     * The same unchecked, unwrapped rethrow as CallSiteCache.pass, used by initStringTable.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then invokes its target with (ordinal, seed); invokeExact
     * needs the target type to be exactly (int, long)String, which callSiteType requests. Its
     * result is hashPrefix.
     */
    private static String decryptString0(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                // BootstrapMethodError from site is a LinkageError, so a failed link is cached
                // here and rethrown by cache.get() on every later call.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // The cast to CallSite holds because cells 0 and 2 to 10 only ever receive results
            // from site.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            // Exceptions from the target, checked ones included, leave unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 1 holds the bootstrap handle, looked up with bootstrapType's (Lookup, String,
     * MethodType)Object signature; reflective failures are stored as the matching LinkageError via
     * failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(PasswordHasher4.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, target, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * Both the type passed to the bootstrap and every invokeExact call use (int, long)String.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Cell 2, same steps as decryptString0; its result becomes tag.
     */
    private static String decryptString1(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 3; its result supplies the alphabet characters.
     */
    private static String decryptString2(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 4; its result is compiled into hashPattern.
     */
    private static String decryptString3(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 5; its result names the key-factory algorithm in deriveKey.
     */
    private static String decryptString4(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 6; its result is the log message for InvalidKeySpecException in deriveKey.
     */
    private static String decryptString5(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 7; its result is the log message for NoSuchAlgorithmException in deriveKey.
     */
    private static String decryptString6(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 8; its result is the text hash writes before the cost.
     */
    private static String decryptString7(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 9; its result is the text hash writes between the cost and the Base64.
     */
    private static String decryptString8(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 10; its result begins the message checkedShift throws for a rejected value.
     */
    private static String decryptString9(int ordinal, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object nameObj = "";
                Object typeObj = callSiteType();
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrap, MethodHandles.lookup(), nameObj, typeObj), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(ordinal, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
