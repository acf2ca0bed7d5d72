/*
 * Checks and builds login tokens whose fixed pieces (split separators, prefixes, digest labels)
 * are decrypted at run time rather than written as literals. The static block fills
 * encryptedStrings and allocates decryptedCache before anything else, because every linkedStringN
 * call ends in a, which decrypts one slot on first use and caches the text. Each linkedStringN
 * links a CallSite once through bootstrapHandle and bootstrap, keeps the site or its linkage
 * failure in a CallSiteCache cell, then invokes it with an int slot and a long key. verifyToken
 * and buildToken combine these strings with digest, inherited from StringCrypto.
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

public final class LoginTokenVerifier extends StringCrypto {
    /**
     * Set in initEncodedStrings and XORed with a fixed constant there to form the 8-byte DES key.
     */
    private static long encryptedKeyLong;

    /**
     * Base64 ciphertext for each slot, read by a when that slot is first requested.
     */
    private static String[] encryptedStrings;
    /**
     * Computed during class initialisation, so the first call-site link and decryption run then,
     * and any linkage failure surfaces at class load.
     */
    private static final String stringSiteKey;
    /**
     * Plain text per slot; a slot stays null until a decrypts it, and after that a returns the
     * stored value.
     */
    private static String[] decryptedCache;

    private static int reverseZeroSeed = Integer.reverse(0);

    /**
     * Integer.reverse moves bit 27 to bit 4, so this is 16, the number of slots.
     */
    private static int stringSlots = Integer.reverse(134217728);
    /**
     * 524288 is 2^19; >>> 175 acts as >>> 15 and gives 16, while << -175 acts as << 17 and
     * overflows to 0, so the cache also holds 16 slots.
     */
    private static int cacheSize4 = (524288 >>> 175 | 524288 << ~175 + 1) & ~0;
    private static int seedLow = (0 >>> 35 | 0 << ~35 + 1) & ~0;
    private static int seedHigh = Integer.reverse(Integer.MIN_VALUE);
    private static int splitLengthB = Integer.reverse(-1073741824);
    /**
     * A shift count of -11 acts as 21, so 8192 << 21 overflows to 0 and 8192 >>> 11 gives 4; with
     * splitLengthB (reverse of 0xC0000000) equal to 3, these are the two part counts verifyToken
     * accepts.
     */
    private static int splitLengthA = (8192 >>> 11 | 8192 << -11) & ~0;
    private static int splitLengthC = 4 >>> 161 | 4 << ~161 + 1;
    private static int minValueWord = Integer.reverse(Integer.MIN_VALUE);
    private static int minValueWordB = Integer.reverse(Integer.MIN_VALUE);
    private static int nameIndex = 6 >>> 33 | 6 << ~33 + 1;
    private static int sizeOffset = (5632 >>> 105 | 5632 << ~105 + 1) & ~0;
    private static int minusOneMask = Integer.reverse(-1);
    private static int oneWord = 1 >>> 222 | 1 << ~222 + 1;

    private static int shiftWord = 25165824 >>> 246 | 25165824 << -246;
    private static int shiftWordB = 786432 >>> 82 | 786432 << -82;
    private static int shiftWordC = 251658240 >>> 152 | 251658240 << ~152 + 1;
    private static int shiftWordD = -1610612736 >>> 252 | -1610612736 << -252;
    private static int shiftWordE = 268435456 >>> 153 | 268435456 << ~153 + 1;
    private static int shiftWordF = -2147483647 >>> 93 | -2147483647 << ~93 + 1;

    private static int maskInt = Integer.reverse(-536870912);
    private static int tokenIndexA = Integer.reverse(1073741824);
    private static int maskWord = Integer.reverse(1073741824);
    private static int maskWordB = (-1 >>> 160 | -1 << -160) & ~0;
    private static int maskWordC = (54525952 >>> 54 | 54525952 << ~54 + 1) & ~0;
    private static int flagWord = Integer.reverse(-1610612736);
    private static int flagWordB = Integer.reverse(-1879048192);
    private static int flagWordC = Integer.reverse(1879048192);

    /**
     * Both evaluate to 0, so the early returns that test statusCode != 0 and seedLow != 0 yield
     * false.
     */
    private static int statusCode = Integer.reverse(0);
    private static int zeroWord = (0 >>> 200 | 0 << -200) & ~0;
    /**
     * Reversing 0x18000000 gives 24, the second argument handed to SaltGenerator.generate.
     */
    private static int decryptIv = Integer.reverse(402653184);

    /**
     * These longs are passed to linkedStringN alone or XORed in pairs; a then XORs that value
     * further to derive the key for its slot.
     */
    private static long keyMixA = Long.reverse(8243097310351160449L);
    private static long keyMixB = Long.reverse(8243097310351160449L);
    private static long keyMixC = Long.reverse(8243097310351160449L);
    private static long keyMixD = Long.reverse(-8214565720323784704L);
    private static long keyMixE = Long.reverse(-259698786124335999L);
    private static long keyMixF = Long.reverse(-259698786124335999L);
    private static long keyMixG = Long.reverse(-8214565720323784704L);
    private static long keyLongB = Long.reverse(-8214565720323784704L);
    private static long keyLongC = Long.reverse(-259698786124335999L);
    private static long keyLongD = Long.reverse(8243097310351160449L);
    private static long keyLongE = Long.reverse(8243097310351160449L);
    private static long keyLongF = Long.reverse(-8214565720323784704L);
    private static long keyLongG = Long.reverse(-8214565720323784704L);
    private static long keyLongH = Long.reverse(8243097310351160449L);
    private static long keyLongI = Long.reverse(-259698786124335999L);
    private static long keyLongJ = Long.reverse(-259698786124335999L);
    private static long keyLongK = Long.reverse(-8214565720323784704L);
    private static long keyLongL = Long.reverse(8243097310351160449L);
    private static long keyLongM = Long.reverse(-8214565720323784704L);
    private static long keyLongN = Long.reverse(8243097310351160449L);
    private static long keyLongO = Long.reverse(-259698786124335999L);
    private static long keyLongP = Long.reverse(-8214565720323784704L);
    private static long keyLongQ = Long.reverse(-259698786124335999L);
    private static long keyLongR = Long.reverse(8243097310351160449L);
    private static long keyLongS = Long.reverse(-8214565720323784704L);

    static {
        // The array must be allocated and filled before any linkedStringN call, since a reads
        // encryptedStrings[index] on a cache miss.
        encryptedStrings = new String[stringSlots];
        initEncodedStrings();

        // Must exist before the next line runs, because a checks decryptedCache[index] first.
        decryptedCache = new String[cacheSize4];
        stringSiteKey = linkedString0(shiftWordC, keyLongD ^ keyLongS);
    }

    // Hashes the text with a freshly generated salt.
    public static String decryptText(String text) {
        // decryptIv is 24 here, so the generated salt is built with that argument and becomes the
        // tag part of buildToken's result.
        return buildToken(text, SaltGenerator.generate(SaltCharset.characters, decryptIv));
    }

    /**
     * Finds the static resolver a (see the note on a), using a method descriptor produced by
     * StringDecoder7, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts a's (int, long) String handle to the requested type, which
            // CallSiteCache.site later requires to match exactly.
            return new MutableCallSite(lookup.findStatic(LoginTokenVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 9, 0x43), LoginTokenVerifier.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 9, 0x45) + name + StringDecoder7.C("", (byte) 9, 0x43) + type.toString(), ex);
        }
    }

    /**
     * Splits the token, checks the part count and the type field, digests the name, then picks a
     * comparison by part count; a null token throws NullPointerException from split.
     */
    public static boolean verifyToken(String name, String token) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // parts.
        String[] parts = token.split(linkedString1(reverseZeroSeed, keyMixA ^ keyMixG));
        // A token that splits into 2 or 5 parts returns false here.
        if (parts.length != splitLengthB && parts.length != splitLengthA) {
            return seedLow != 0;
        }
        // minValueWordB is reverse(MIN_VALUE) = 1, so the type is parts[1]; the comparison ignores
        // case.
        String type = parts[minValueWordB];
        if (!type.equalsIgnoreCase(linkedString2(minValueWord, keyMixC ^ keyMixD))) {
            return statusCode != 0;
        }
        // Every branch below compares against values built from this digest of the name, so a
        // token only matches the name it was made for.
        String salted = digest(linkedString3(tokenIndexA, keyMixF), name);
        // maskWord reverses 0x40000000 to 2, so the tag is parts[2].
        String tag = parts[maskWord];
        switch (parts.length) {
            case 3: {
                // A three-part token is split a second time, over the whole token, with a
                // different separator.
                String[] legacy = token.split(linkedString4(shiftWordB, keyMixE));
                // 4 >>> 161 acts as >>> 1 and gives 2, and 4 << 31 drops the set bit, so this
                // branch needs exactly two pieces; seedHigh is 1, so replacement is the second
                // piece.
                if (legacy.length == splitLengthC) {
                    String replacement = legacy[seedHigh];
                    String candidate = digest(linkedString5(oneWord, keyLongH ^ keyLongG), salted + replacement);
                    // The tag must equal the digest of salted plus replacement, then a separator,
                    // then replacement itself, with no case folding.
                    String expected = candidate + linkedString6(flagWord & maskWordB, keyLongJ) + replacement;
                    return tag.equals(expected);
                }
                if (legacy.length > 0) {
                    // zeroWord is 0, so the first piece must equal a prefix, the type field, a
                    // separator and the name digest concatenated.
                    String expected = legacy[zeroWord];
                    String candidate = linkedString7(shiftWord, keyLongI) + type + linkedString8(maskInt, keyMixB ^ keyLongB) + salted;
                    return expected.equals(candidate);
                }
                // Reached only when the second split yields an empty array; then the tag must
                // equal the bare name digest.
                return tag.equals(salted);
            }
            case 4: {
                // 6 >>> 33 acts as >>> 1 and gives 3, and 6 << 31 is 0 because bit 0 of 6 is
                // clear, so variant is parts[3].
                String variant = parts[nameIndex];
                // The expected tag digests the name digest joined with the fourth part.
                String candidate = digest(linkedString9(shiftWordE, keyLongE ^ keyLongK), salted + variant);
                return tag.equals(candidate);
            }
        }
        // The message ends with the observed part count.
        throw new IllegalArgumentException(linkedString10(flagWordB, keyLongO) + parts.length);
    }

    // Resolved by name from the bootstrap method, so the name must stay.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = salt ^ 0x71L ^ 0x7f3786028b083b53L;
        // A miss decrypts and stores the slot; every later call with the same index returns the
        // stored string without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The algorithm names come from the given strings; if either lookup throws, a
                // RuntimeException with a StringDecoder7 message replaces it.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x73, 0x42));
            }
            byte[] keyData = new byte[8];
            // Bytes are taken most significant first: byte n is (keyLong << 8n) >>> 56, so the
            // whole 64-bit value fills the 8-byte DES key.
            keyData[0] = (byte) (keyLong >>> 56);
            for (int n = 1; n < keyData.length; n++) {
                keyData[n] = (byte) (keyLong << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; a wrong key typically makes
            // doFinal throw BadPaddingException, which propagates to the caller.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Builds a prefix, then a digest of (digest of nonce) plus tag, then a separator, then the tag
     * itself, so the tag stays readable at the end.
     */
    public static String buildToken(String nonce, String tag) {
        return linkedString11(shiftWordD, keyLongL ^ keyLongM)
                + digest(linkedString12(sizeOffset, keyLongN ^ keyLongF), digest(linkedString13(shiftWordF, keyLongR ^ keyLongP), nonce) + tag) + linkedString14(maskWordC & minusOneMask, keyLongQ) + tag;
    }

    /**
     * Digests the name under a label taken from slot 14 (flagWordC reverses 0x70000000 to 14).
     */
    public static String decryptValue(String name) {
        return digest(linkedString15(flagWordC, keyLongC), name);
    }

    /**
     * Fills encryptedStrings; the key here is built the same way as in a, with encryptedKeyLong in
     * place of the salted value.
     */
    private static void initEncodedStrings() {
        try {
            encryptedKeyLong = -9138175149299030450L;
            long key = encryptedKeyLong ^ 0x7f3786028b083b53L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int n = 1; n < keyData.length; n++)
                keyData[n] = (byte) (key << n * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            for (int q = 0; q < 1; ++q) {
                switch (q) {
                    case 0: {
                        // Assigns every slot from 0 to 15, so a finds a Base64 string for any
                        // index below 16.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x21, 0x44);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 0x21, 0x45);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 0x21, 0x46);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0x21, 0x43);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 0x21, 0x42);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x21, 0x41);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x21, 0x45);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // The original throwable is rethrown unchanged, checked or not, instead of being
            // wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Because T is erased, the cast does nothing at run time, so checked exceptions pass through
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one linked value or one linkage failure per cell, so each site is resolved once and
     * later calls reuse the outcome.
     */
    private static final class CallSiteCache {
        /**
         * Seventeen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 16 hold the
         * sites of linkedString0 to linkedString15.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a cell; reading back afterwards means
            // racing threads all use that first value.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown on every call, so a site that failed to link keeps
            // failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2].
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
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first a
                // MethodHandles.Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for class args[2] casts it to that class and
                // throws if it does not fit.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError; a LinkageError cause is
         * returned as it is, and any other case defaults to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erasure trick as rethrow, used to send invocation failures to the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle, or the lookup failure, for every linkedStringN.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginTokenVerifier.class, "",
                        MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) cache.get();
    }

    /**
     * Links its site in cell 0 on first use; a0 selects the slot and must stay below 16, and a1 is
     * the key input passed on to a.
     */
    private static String linkedString0(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(0);
        if (call == null) {
            try {
                call = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which bootstrap's asType
            // supplied.
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 2; reverseZeroSeed is 0, so verifyToken's first split separator comes
     * from slot 0.
     */
    private static String linkedString1(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(2);
        if (call == null) {
            try {
                call = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 3; verifyToken passes minValueWord, which is 1.
     */
    private static String linkedString2(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(3);
        if (call == null) {
            try {
                call = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 4; tokenIndexA reverses to 2, so the name-digest label is slot 2.
     */
    private static String linkedString3(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(4);
        if (call == null) {
            try {
                call = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 5, used for the second split of three-part tokens.
     */
    private static String linkedString4(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(5);
        if (call == null) {
            try {
                call = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 6; oneWord rotates 1 back to 1, so this slot is 1.
     */
    private static String linkedString5(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(6);
        if (call == null) {
            try {
                call = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 7, supplying the separator between candidate and replacement.
     */
    private static String linkedString6(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(7);
        if (call == null) {
            try {
                call = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 8, supplying the prefix of the legacy comparison.
     */
    private static String linkedString7(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(8);
        if (call == null) {
            try {
                call = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 9, supplying the separator between type and digest.
     */
    private static String linkedString8(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(9);
        if (call == null) {
            try {
                call = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 10, supplying the label for the four-part digest.
     */
    private static String linkedString9(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(10);
        if (call == null) {
            try {
                call = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 11, supplying the exception message prefix.
     */
    private static String linkedString10(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(11);
        if (call == null) {
            try {
                call = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 12, supplying buildToken's leading prefix.
     */
    private static String linkedString11(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(12);
        if (call == null) {
            try {
                call = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 13, supplying buildToken's outer digest label.
     */
    private static String linkedString12(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(13);
        if (call == null) {
            try {
                call = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 14, supplying buildToken's inner digest label.
     */
    private static String linkedString13(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(14);
        if (call == null) {
            try {
                call = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 15, supplying the separator before the tag in buildToken.
     */
    private static String linkedString14(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(15);
        if (call == null) {
            try {
                call = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern with cell 16, the last cell, used only by decryptValue.
     */
    private static String linkedString15(int a0, long a1) {
        CallSiteCache call = CallSiteCache.cells.get(16);
        if (call == null) {
            try {
                call = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError err) {
                call = CallSiteCache.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) call.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

}
