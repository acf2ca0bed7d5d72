/*
 * Checks a password against a stored combined hash string. It trims and splits that string,
 * matches a regex built around its salt field, reads an iteration exponent and a Base64 blob
 * holding salt plus expected key, then derives a PBE key for the password with each character of a
 * decoded alphabet appended, comparing each result. Every string it needs comes from a decodeTextN
 * helper, which lazily links a per-slot call site to method a. That method DES-decrypts one entry
 * of encryptedStrings with a key built from a long and caches the text in decodedCache. The static
 * initializer must run first: it sets the numeric parameters, sizes both arrays, fills
 * encryptedStrings through initStringTable, then decodes the three static final strings.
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

public class PasswordVerifier3 {
    public static final String defaultLabel;
    /**
     * The form x >>> n | x << -n (and ~n + 1, which equals -n) rotates x right by n mod 32 bits.
     * keyLength goes to PBEKeySpec as the derived key length in bits, so it also fixes how many
     * bytes each deriveKey result has and how many stored bytes the comparison in verifyPassword
     * reads.
     */
    private static final int keyLength = 2097152 >>> 43 | 2097152 << ~43 + 1;
    private static final char[] alphabetChars;
    private static final String cipherLabel;
    private static final int ivStart;
    /**
     * The long fields below are keys handed to decodeTextN. Where a field has a ...Mask partner,
     * the two are XORed at the call site; int index fields are ANDed with their mask. Changing
     * only one half of a pair changes the key or slot actually used.
     */
    private static long algorithmSeed;
    private static long suffixPatternKey;
    private static long suffixPatternKeyMask;
    private static long shortPrefixKey;
    private static long shortSuffixKey;
    private static long shortSuffixKeyMask;
    private static long defaultLabelKey;
    private static long alphabetKey;
    private static long alphabetKeyMask;
    private static long stringKeySeed;
    private static long invalidSpecKey;
    private static long invalidSpecKeyMask;
    private static long noAlgorithmKey;
    private static long noAlgorithmKeyMask;
    private static long rangeMessageKey;
    private static long trailerKey;
    private static long trailerKeyMask;
    private static long separatorKey;
    private static long prefixKey;
    private static long cipherLabelKey;
    /**
     * Base64 text of DES-encrypted strings, indexed by slot, sized by tableSize, filled by
     * initStringTable and read by a.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text per slot, filled lazily by a and sized by cacheSize, so any slot passed to a
     * must be below the length of both arrays.
     */
    private static String[] decodedCache;
    private static int algorithmIndex = 0 >>> 60 | 0 << -60;
    private static int cacheSize;
    private static int shiftBase;
    private static int tableSize;
    private static int cipherLabelIndex;
    private static int ivStartValue;
    private static int cipherLabelMask;
    private static int defaultLabelIndex;
    private static int defaultLabelMask;
    private static int stringIndexBase;
    private static int algorithmIndexMask = -1 >>> 230 | -1 << -230;
    private static int prefixIndex;
    private static int prefixMask;
    private static int patternMask;
    private static int separatorMask;
    private static int shortPatternLimit;
    private static int shortPrefixIndex;
    private static int shortSuffixIndex;
    private static int noMatchFlag;
    private static int groupSaltIndex;
    private static int hashGroupIndex;
    private static int rangeStart;
    private static int rangeEnd;
    private static int invalidSpecCode;
    private static int separatorIndex;
    private static int base64Offset;
    private static int zeroLength;
    private static int trimLength;
    private static int loopStartIndex;
    private static int hashAccumulatorStart;
    private static int zeroIndex;
    private static int noMatchResult;
    private static int matchSuccess;
    private static int indexMask;
    private static int rangeMask;
    private static int separatorIndexMask;
    private static int noAlgorithmIndex;

    /**
     * Fills encryptedStrings after building a DES decrypt cipher from stringKeySeed the same way a
     * does. Any exception, checked or not, leaves unwrapped through rethrow, which during static
     * initialization makes class loading fail.
     */
    private static void initStringTable() {
        try {
            stringKeySeed = -6108360025731900624L;
            long key = stringKeySeed ^ 0xa9440eed1d2c1aeeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split into eight big-endian bytes: for a key of 0x0102030405060708 this
            // byte is 0x01, and the loop fills the rest with 0x02 to 0x08.
            keyBytes[0] = (byte)(int)(key >>> 56);

            for (int n = 1; n < 8; ++n) {
                // Shifting left n*8 bits and then right 56 isolates byte n from the top; with n =
                // 3 and the key above this gives 0x04.
                keyBytes[n] = (byte)(int)(key << n * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKey, iv);

            // With count fixed at 1 the loop body runs once with step 0, so only case 0 assigns
            // entries, writing slots 0 to 12; tableSize below 13 would throw
            // ArrayIndexOutOfBoundsException here.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)95, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)95, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)95, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)95, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)95, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)95, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)95, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)95, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)95, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)95, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)95, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)95, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)95, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)95, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)95, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)95, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)95, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)95, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)95, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)95, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)95, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)95, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns true only when some alphabet character appended to input gives a derived key equal
     * byte for byte to the stored one. Malformed input throws instead of returning false: null
     * combinedHash gives NullPointerException, a missing field ArrayIndexOutOfBoundsException, a
     * non-numeric exponent NumberFormatException, bad Base64 IllegalArgumentException.
     */
    public static boolean verifyPassword(String input, String combinedHash) {
        // Removes base64Offset characters from the front and, from the end, as many characters as
        // the decoded trailer has; only the trailer's length is used, not its content. A string
        // shorter than both together throws StringIndexOutOfBoundsException.
        String hashPart = combinedHash.substring(base64Offset, combinedHash.length() - decodeText3(trimLength, trailerKey ^ trailerKeyMask).length());
        // split treats the decoded separator as a regex and drops trailing empty fields.
        String[] hashParts = hashPart.split(decodeText4(separatorMask & separatorIndexMask, separatorKey));
        // Only the field at separatorIndex is used. It is pasted into the regex unquoted, so any
        // regex metacharacters in it change the pattern.
        String salt = hashParts[separatorIndex];
        Pattern pattern = Pattern.compile(decodeText5(prefixIndex & prefixMask, prefixKey) + salt + decodeText6(patternMask, suffixPatternKey ^ suffixPatternKeyMask));
        // Salts no longer than shortPatternLimit get the alternate prefix and suffix; in that case
        // the first compiled pattern is discarded.
        if (salt.length() <= shortPatternLimit) {
            pattern = Pattern.compile(decodeText7(shortPrefixIndex, shortPrefixKey) + salt + decodeText8(shortSuffixIndex, shortSuffixKey ^ shortSuffixKeyMask));
        }

        Matcher matcher = pattern.matcher(hashPart);
        // matches() needs the whole trimmed string to fit the pattern. On a mismatch the result is
        // false while noMatchFlag is 0.
        if (!matcher.matches()) {
            return noMatchFlag != 0;
        } else {
            // The captured number is an exponent, not a count: checkedShift turns n into shiftBase
            // << n, so n = 4 gives 16 times shiftBase.
            int iterations = checkedShift(Integer.parseInt(matcher.group(groupSaltIndex)));
            // Uses the URL-safe Base64 alphabet, where '-' and '_' replace '+' and '/'.
            byte[] hashDecoded = Base64.getUrlDecoder().decode(matcher.group(hashGroupIndex));
            // copyOfRange pads with zero bytes if rangeEnd goes past the decoded length, and
            // throws if rangeStart does.
            byte[] providedSalt = Arrays.copyOfRange(hashDecoded, rangeStart, rangeEnd);
            char[] chars = alphabetChars;
            int len = chars.length;

            // Tries every suffix character and compares the derived key in constant time
            for (int i = loopStartIndex; i < len; ++i) {
                char ch = chars[i];
                // Each attempt is a full PBE derivation, so a non-matching password costs one
                // derivation per alphabet character from loopStartIndex on.
                byte[] derived = deriveKey((input + ch).toCharArray(), providedSalt, iterations);
                // A derivation failure, already logged in deriveKey, ends the whole check rather
                // than skipping this character.
                if (derived == null) {
                    return noMatchResult != 0;
                }
                int diff = hashAccumulatorStart;
                for (int j = zeroIndex; j < derived.length; ++j) {
                    // Stored key bytes start right after the salt bytes. If the decoded blob is
                    // shorter than salt length plus derived length, this throws
                    // ArrayIndexOutOfBoundsException. Bytes widen to int with sign extension, but
                    // equal bytes still XOR to 0.
                    diff |= hashDecoded[providedSalt.length + j] ^ derived[j];
                }
                // diff stays zero only if every byte pair matched, because OR never clears a bit
                // once set.
                if (diff == 0) {
                    return matchSuccess != 0;
                }
            }
            return noMatchResult != 0;
        }
    }

    // Links each string call site to the static method named "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method descriptor comes from StringDecoder7 and is resolved with this class's
            // loader. asType adapts the handle to the exact type the call site asked for.
            MethodHandle handle = lookup.findStatic(PasswordVerifier3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)47, 66), PasswordVerifier3.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte)47, 65) + name + StringDecoder7.C("", (byte)47, 67) + type.toString(), e);
        }
    }

    /**
     * On a cache miss, builds a DES key from key and decrypts slot index. Once a slot is cached,
     * later calls return the cached text whatever key they pass. Nothing is locked, so racing
     * threads may each decrypt and write the slot; the last write stays.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs act as one XOR with their combined value and must match the key each entry
        // was encrypted under.
        key ^= 0x6aL;
        key ^= 0xa9440eed1d2c1aeeL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider lookup failure is replaced by a RuntimeException without the original
                // cause.
                throw new RuntimeException(StringDecoder7.B("", (byte)24, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            // The stored entry is decoded with the basic Base64 alphabet before decryption. Wrong
            // padding under the derived key surfaces as the declared BadPaddingException.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Returns the encoded derived key, keyLength / 8 bytes long. It logs and returns null when the
     * spec is rejected or the algorithm is unavailable; other runtime exceptions propagate to the
     * caller.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);

        try {
            // A new SecretKeyFactory is requested on every call; the algorithm name is decoded
            // through slot 10.
            return SecretKeyFactory.getInstance(decodeText9(algorithmIndex & algorithmIndexMask, algorithmSeed)).generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            ErrorLogger.error(decodeText10(invalidSpecCode, invalidSpecKey ^ invalidSpecKeyMask), e);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.error(decodeText11(noAlgorithmIndex, noAlgorithmKey ^ noAlgorithmKeyMask), e);
        }

        return null;
    }

    /**
     * Rejects any input with a bit set in indexMask and otherwise shifts shiftBase left by input.
     * Java uses only the low five bits of an int shift distance, so 33 would shift like 1 unless
     * the mask rejects it.
     */
    private static int checkedShift(int input) {
        if ((input & indexMask) != 0) {
            throw new IllegalArgumentException(decodeText12(rangeMask, rangeMessageKey) + input);
        } else {
            return shiftBase << input;
        }
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException, so checked exceptions escape
     * without being declared. The return type only lets callers write throw rethrow(x) so the
     * compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Every decodeTextN has the same body and differs only in its cell: decodeText0 uses cell 0,
     * decodeTextN uses cell N + 1 for N from 1 to 12, and cell 1 holds the shared bootstrap
     * handle.
     */
    private static String decodeText0(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                // Links the site once by calling bootstrapCallSite with an empty name and the
                // (int,long)String type; keep settles races between threads.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                // The LinkageError is cached, so every later call rethrows that same error without
                // trying to link again.
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the static call type to be exactly (int,long)String; the String
            // cast and primitive arguments supply it, and any other type throws
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            // pass rethrows unchanged, including checked exceptions thrown by a.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looks up and caches, in cell 1, the handle that every decodeTextN uses to link its site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PasswordVerifier3.class, "", bootstrapType());
                cell = CallSiteLinkage.keep(1, (Object) handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError before caching, so get() on
                // this cell throws an unchecked error.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the signature of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the type of a and of every decodeTextN.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeText1(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText2(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText3(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText4(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText5(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText6(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText7(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText8(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText9(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText10(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText11(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeText12(int mask, long seed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. Each slot in cells
     * is set at most once.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen slots: 0 and 2 to 13 for decodeText call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race the first
            // stored cell wins. Every caller returns that cell, even one whose own attempt
            // produced a different result or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        /**
         * Rethrows the cached error on every call if linking failed, otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are the lookup, name and type in that order, so arguments[2] must be the
         * requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only bootstraps taking at least two parameters with a Lookup first. The result
         * is cast through the identity handle of arguments[2], so a wrong result type ends as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object value = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the error type
         * follows the exception kind, with IncompatibleClassChangeError as the default, and the
         * cause is the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError target = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    target = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    target = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    target = new NoSuchFieldError(error.getMessage());
                }

                target.initCause(error.getCause() == null ? error : error.getCause());
                return target;
            }
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // Integer.reverse and Long.reverse mirror bit order; for example, Integer.reverse(1) is
        // Integer.MIN_VALUE. These scalar assignments must come before the array and decoding
        // steps below, which read them.
        algorithmSeed = Long.reverse(6547020348867304661L);
        invalidSpecCode = Integer.reverse(Integer.MIN_VALUE);
        invalidSpecKey = Long.reverse(926528013908925653L);
        invalidSpecKeyMask = Long.reverse(6196953087261802496L);
        noAlgorithmIndex = Integer.reverse(1073741824);
        noAlgorithmKey = Long.reverse(926528013908925653L);
        noAlgorithmKeyMask = Long.reverse(6196953087261802496L);
        zeroLength = Integer.reverse(Integer.MIN_VALUE);
        indexMask = Integer.reverse(-4194305);
        rangeMask = Integer.reverse(-1073741824);
        rangeMessageKey = Long.reverse(6547020348867304661L);
        shiftBase = 8388608 >>> 119 | 8388608 << -119;
        base64Offset = 0 >>> 239 | 0 << -239;
        trimLength = Integer.reverse(536870912);
        trailerKey = Long.reverse(926528013908925653L);
        trailerKeyMask = Long.reverse(6196953087261802496L);
        separatorMask = (10240 >>> 75 | 10240 << ~75 + 1) & ~0;
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(6547020348867304661L);
        separatorIndex = 268435456 >>> 28 | 268435456 << -28;
        prefixIndex = Integer.reverse(1610612736);
        prefixMask = (-1 >>> 41 | -1 << -41) & ~0;
        prefixKey = Long.reverse(6547020348867304661L);
        patternMask = (448 >>> 134 | 448 << -134) & ~0;
        suffixPatternKey = Long.reverse(926528013908925653L);
        suffixPatternKeyMask = Long.reverse(6196953087261802496L);
        shortPatternLimit = Integer.reverse(Integer.MIN_VALUE);
        shortPrefixIndex = Integer.reverse(268435456);
        shortPrefixKey = Long.reverse(6547020348867304661L);
        shortSuffixIndex = 9437184 >>> 212 | 9437184 << ~212 + 1;
        shortSuffixKey = Long.reverse(926528013908925653L);
        shortSuffixKeyMask = Long.reverse(6196953087261802496L);
        noMatchFlag = 0 >>> 133 | 0 << ~133 + 1;
        groupSaltIndex = 32768 >>> 111 | 32768 << -111;
        hashGroupIndex = 256 >>> 39 | 256 << ~39 + 1;
        rangeStart = 0 >>> 201 | 0 << -201;
        rangeEnd = (Integer.MIN_VALUE >>> 55 | Integer.MIN_VALUE << ~55 + 1) & ~0;
        loopStartIndex = Integer.reverse(0);
        hashAccumulatorStart = Integer.reverse(0);
        zeroIndex = 0 >>> 4 | 0 << -4;
        matchSuccess = Integer.reverse(Integer.MIN_VALUE);
        noMatchResult = (0 >>> 248 | 0 << -248) & ~0;
        cacheSize = -1610612735 >>> 125 | -1610612735 << ~125 + 1;
        tableSize = 26624 >>> 139 | 26624 << ~139 + 1;
        ivStartValue = 1 >>> 150 | 1 << -150;
        cipherLabelIndex = 10240 >>> 202 | 10240 << -202;
        cipherLabelMask = (-1 >>> 92 | -1 << -92) & ~0;
        cipherLabelKey = Long.reverse(6547020348867304661L);
        defaultLabelIndex = Integer.reverse(-805306368);
        defaultLabelMask = Integer.reverse(-1);
        defaultLabelKey = Long.reverse(6547020348867304661L);
        stringIndexBase = 24 >>> 65 | 24 << -65;
        alphabetKey = Long.reverse(926528013908925653L);
        alphabetKeyMask = Long.reverse(6196953087261802496L);
        // Both arrays must exist before initStringTable writes slots and a reads them. Moving
        // these lines later would throw NullPointerException during class initialization.
        decodedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must come before the decodes below, which read encryptedStrings through a.
        initStringTable();
        ivStart = ivStartValue;
        // Each decode links its call site and decrypts one slot. A failure here aborts class
        // initialization, so verifyPassword cannot run.
        cipherLabel = decodeText0(cipherLabelIndex & cipherLabelMask, cipherLabelKey);
        defaultLabel = decodeText1(defaultLabelIndex & defaultLabelMask, defaultLabelKey);
        // The alphabet whose characters verifyPassword appends to the input in turn, in this
        // order.
        alphabetChars = decodeText2(stringIndexBase, alphabetKey ^ alphabetKeyMask).toCharArray();
    }
}
