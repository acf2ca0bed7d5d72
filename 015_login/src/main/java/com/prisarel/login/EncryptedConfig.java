/*
 * Gives typed read access to a key-value configuration whose storage a subclass supplies, and
 * prepares a set of encrypted string constants when the class loads. Every getter goes through
 * getValue, which asks the subclass's containsKey and then lookupValue. The defaulted getters go
 * through getOr, which swaps in the caller's default for a missing or null value; each typed
 * getter then either unboxes the value after an instanceof check or parses its toString() text.
 * Class loading must fill keyTable first, then derive the static int and long fields from it, then
 * size the string arrays, then run initDecoders. The argument checks in getValue and getOr get
 * their messages through call sites that are linked on first use and kept in CallSiteCache.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply presence and lookup through containsKey and lookupValue; all conversion and
 * defaulting is done by the methods here.
 */
public abstract class EncryptedConfig {

    static int shiftedIndex;
    /**
     * Base64 cipher text per slot, filled by initDecoders and read by decryptString at the same
     * index.
     */
    static String[] encodedStrings;
    static long leftoverKey;
    static int trueFlagBits;
    static int defaultSiteMask;
    /**
     * Set inside initDecoders and XORed there with a fixed mask to form the cipher key.
     */
    static long cipherSeed;
    static long retiredKey;
    static long keySiteKey;
    static long reserveKey;
    static long legacyKey;
    static int keySiteIndex;
    static int decodedCount;
    static long extraKey;
    static int keySiteMask;
    /**
     * Constant table filled by initKeyTable; the static initializer, initDecoders and
     * decryptString all index into it, so it must be populated before any of them run.
     */
    static int[] keyTable;
    static long auxiliaryKey;
    static int rotatedIndex;
    static int rotatedMask;
    static int reversedIndex;
    static long standbyKey;
    static long fallbackKey;
    static int defaultBoolBits;
    static long backupKey;
    static int encodedCount;
    /**
     * Cache of decrypted text, parallel to encodedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    static String[] decodedStrings;
    static int reversedMinValue;
    static int defaultShortValue;
    static long defaultSiteKey;
    static int defaultIntValue;
    static long archivedKey;
    static int defaultSiteIndex;
    static int reversedOffset;

    static {
        // initKeyTable has to run first because every assignment below reads keyTable, and until
        // this call the array is null, so any earlier read would throw NullPointerException during
        // class initialization.
        initKeyTable();
        // The pattern x >>> k | x << -k rotates x right by k bits, because Java uses only the low
        // five bits of an int shift count and so -k acts as 32 - k; the result is then masked with
        // keyTable[2].
        trueFlagBits = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        defaultBoolBits = Integer.reverse(keyTable[3]);
        // Here the left shift count is (keyTable[4] ^ keyTable[2]) + keyTable[5], since + binds
        // tighter than <<, and no mask is applied to the result.
        defaultShortValue = keyTable[3] >>> keyTable[4] | keyTable[3] << (keyTable[4] ^ keyTable[2]) + keyTable[5];
        defaultIntValue = (keyTable[3] >>> keyTable[6] | keyTable[3] << -keyTable[6]) & keyTable[2];
        rotatedMask = (keyTable[3] >>> keyTable[7] | keyTable[3] << -keyTable[7]) & keyTable[2];
        // Each long field gets the bit-reversed form of one of three literals; keySiteKey and
        // defaultSiteKey are the ones later passed with an index to the check-message helpers.
        retiredKey = Long.reverse(-3617846056078339303L);
        reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
        reserveKey = Long.reverse(-4914882748761042151L);
        backupKey = Long.reverse(8502796096475496448L);
        rotatedIndex = (keyTable[0] >>> keyTable[8] | keyTable[0] << -keyTable[8]) & keyTable[2];
        fallbackKey = Long.reverse(-4914882748761042151L);
        legacyKey = Long.reverse(8502796096475496448L);
        reversedIndex = Integer.reverse(keyTable[9]);
        archivedKey = Long.reverse(-3617846056078339303L);
        shiftedIndex = keyTable[10] >>> keyTable[11] | keyTable[10] << (keyTable[11] ^ keyTable[2]) + keyTable[5];
        standbyKey = Long.reverse(-4914882748761042151L);
        auxiliaryKey = Long.reverse(8502796096475496448L);
        reversedOffset = Integer.reverse(keyTable[12]);
        extraKey = Long.reverse(-4914882748761042151L);
        leftoverKey = Long.reverse(8502796096475496448L);
        keySiteIndex = Integer.reverse(keyTable[13]);
        keySiteMask = keyTable[2] >>> keyTable[14] | keyTable[2] << (keyTable[14] ^ keyTable[2]) + keyTable[5];
        keySiteKey = Long.reverse(-3617846056078339303L);
        defaultSiteIndex = keyTable[15] >>> keyTable[16] | keyTable[15] << -keyTable[16];
        defaultSiteMask = (keyTable[2] >>> keyTable[17] | keyTable[2] << -keyTable[17]) & keyTable[2];
        defaultSiteKey = Long.reverse(-3617846056078339303L);
        // Both arrays are sized from the same value, so an index valid in one is valid in the
        // other, which decryptString relies on.
        decodedCount = Integer.reverse(keyTable[18]);
        encodedCount = Integer.reverse(keyTable[18]);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last because it writes into encodedStrings, which must already be allocated above.
        initDecoders();
    }

    /**
     * Returns a stored Long as is, parses any other non-null value's text with Long.parseLong, and
     * returns 0 for a missing key; for example the String "42" gives 42, while "4.2" throws
     * NumberFormatException.
     */
    public long getLong(String option) {
        Object object = this.getValue(option);
        if (object instanceof Long) {
            return (long) object;
        } else {
            long value;
            if (object != null) {
                value = Long.parseLong(object.toString());
                "".length();
                if (StringDecoder7.A("", (byte) 48, 65).length() < 0) {
                    return 0L;
                }
            } else {
                value = 0L;
            }
            return value;
        }
    }

    // Prepares the DES cipher and fills the table of encrypted strings
    static void initDecoders() {
        // Any failure here, checked or not, leaves through sneakyThrow unchanged, so a bad
        // algorithm name or key surfaces as an error during class initialization.
        try {
            cipherSeed = -7437440829827099683L;
            // The key is the seed XORed with a fixed mask; decryptString uses the same mask and
            // additionally XORs its own seed with 0x6e.
            long key = cipherSeed ^ 0x849709279b0324aaL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 23, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 23, 66));
            // The key array has keyTable[19] bytes, and the IV below is a zero-filled array of the
            // same length; DESKeySpec reads the first 8 bytes, so this length must stay at least
            // 8.
            byte[] bs = new byte[keyTable[19]];
            // Byte 0 is the key shifted right by keyTable[20]; each later byte n first shifts the
            // key left by n * keyTable[19] bits and then right by keyTable[20], and the byte cast
            // keeps only the low 8 bits.
            bs[keyTable[3]] = (byte) (key >>> keyTable[20]);
            int n = keyTable[5];
            while (n < keyTable[19]) {
                bs[n] = (byte) (key << n * keyTable[19] >>> keyTable[20]);
                ++n;
                "".length();
                if (-StringDecoder7.E("", (byte) 23, 69).length() > 0) {
                    return;
                }
            }
            // keyTable[21] is the operation mode passed to Cipher.init; decryptString repeats the
            // same mode, key construction and IV.
            cipher.init(keyTable[21], keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[keyTable[19]]));
            int limit = keyTable[5];
            int index = keyTable[3];
            // Visits indices from keyTable[3] up to but not including keyTable[5], and the switch
            // chooses which constants go into encodedStrings; several cases write the same slots,
            // so a later case overwrites what an earlier one stored.
            while (index < limit) {
                switch (index) {
                    case 0: {
                        encodedStrings[keyTable[3]] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[keyTable[5]] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[keyTable[21]] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[keyTable[22]] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[keyTable[23]] = StringDecoder7.A("", (byte) 23, 65);
                        encodedStrings[keyTable[24]] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[keyTable[25]] = StringDecoder7.C("", (byte) 23, 67);
                        encodedStrings[keyTable[26]] = StringDecoder7.C("", (byte) 23, 67);
                        "".length();
                        if (((1 + 20 - -67 + 44 ^ 102 + 24 - 16 + 47) & (160 + 129 - 236 + 122 ^ 159 + 49 - 33 + 7
                                ^ -StringDecoder7.A("", (byte) 23, 65).length())) < ((0x39 ^ 0x53 ^ (0x9a ^ 0x92))
                                & (0x3a ^ 5 ^ (0x42 ^ 0x1f) ^ -StringDecoder7.B("", (byte) 23, 66).length()))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[keyTable[3]] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[keyTable[5]] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[keyTable[21]] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[keyTable[22]] = StringDecoder7.D("", (byte) 23, 68);
                        encodedStrings[keyTable[23]] = StringDecoder7.E("", (byte) 23, 69);
                        encodedStrings[keyTable[24]] = StringDecoder7.B("", (byte) 23, 66);
                        encodedStrings[keyTable[25]] = StringDecoder7.F("", (byte) 23, 70);
                        encodedStrings[keyTable[26]] = StringDecoder7.B("", (byte) 23, 66);
                        "".length();
                        if (StringDecoder7.D("", (byte) 23, 68).length() != StringDecoder7.A("", (byte) 23, 65).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[keyTable[3]] = StringDecoder7.E("", (byte) 23, 69);
                        "".length();
                        if (((0x35 ^ 0x76) & ~(0x36 ^ 0x75)) != 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encodedStrings[keyTable[3]] = StringDecoder7.A("", (byte) 23, 65);
                        break;
                    default:
                        break;
                }
                ++index;
                "".length();
                if (StringDecoder7.C("", (byte) 23, 67).length() == 0) {
                    return;
                }
            }
            "".length();
            if (null != null) return;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Goes through getOr, so a missing key yields the boxed default; an Integer is unboxed and
     * anything else is parsed from its text, so a Long 5 becomes "5" and then 5, while a Double
     * 2.0 becomes "2.0" and throws NumberFormatException.
     */
    public int getInt(String option, int def) {
        Object object = this.getOr(option, def);
        return object instanceof Integer ? (int) object : Integer.parseInt(object.toString());
    }

    /**
     * Validates option through ArgumentChecker, then calls lookupValue only when containsKey
     * reports the key and otherwise returns null; a present key whose stored value is null also
     * returns null, and callers cannot tell that apart from a missing key.
     */
    @Nullable
    public Object getValue(String option) {
        // The message is produced on every call by invoking the call site cached in CallSiteCache
        // slot 0; the first call links it.
        ArgumentChecker.checkNotNull(keyCheckMessage(keySiteIndex & keySiteMask, keySiteKey), option);
        Object object;
        if (this.containsKey(option)) {
            object = this.lookupValue(option);
            "".length();
            if (((0xf6 ^ 0xa8) & ~(0x4b ^ 0x15)) < 0) {
                return null;
            }
        } else {
            object = null;
        }
        return object;
    }

    /**
     * Unlike getString this takes no default: a missing key gives null, and any stored object,
     * such as an Integer 7, comes back as its toString() text "7".
     */
    public String getStringOrNull(String option) {
        Object object = this.getValue(option);
        String value;
        if (object != null) {
            value = object.toString();
            "".length();
            if (StringDecoder7.B("", (byte) 88, 66).length() < ((0x5b ^ 0xf) & ~(0x2b ^ 0x7f))) {
                return null;
            }
        } else {
            value = null;
        }
        return value;
    }

    /**
     * Called only by getValue, and only after containsKey has returned true for the same option.
     */
    @Nullable
    protected abstract Object lookupValue(String string);

    /**
     * getValue consults this before lookupValue, so a subclass must keep the two consistent for
     * the same key.
     */
    protected abstract boolean containsKey(@Nonnull String string);

    /**
     * Never returns null because getOr falls back to def; a stored Boolean true gives "true".
     */
    @Nonnull
    public String getString(String option, String def) {
        return this.getOr(option, def).toString();
    }

    /**
     * A stored Boolean is returned directly; any other value goes through Boolean.parseBoolean,
     * which is true only for the text "true" in any letter case, so "yes" or 1 gives false.
     */
    public boolean getBoolean(String option, boolean def) {
        Object object = this.getOr(option, def);
        return object instanceof Boolean ? (boolean) object : Boolean.parseBoolean(object.toString());
    }

    /**
     * The raw List cast throws ClassCastException when the value is not a List; element types are
     * never checked.
     */
    @Nullable
    public List<?> getList(String option) {
        return (List)this.getRawObject(option);
    }

    /**
     * getOrDefault casts without checking, so a present value that is not a List fails with
     * ClassCastException instead of yielding def.
     */
    @Nonnull
    public List<?> getList(String option, List<?> def) {
        return this.getOrDefault(option, def);
    }

    /**
     * Element types are unchecked: a stored list of numbers comes back typed as List<String>, and
     * the failure appears only when an element is read as a String.
     */
    @Nullable
    public List<String> getStringList(String option) {
        return (List)this.getRawObject(option);
    }

    @Nonnull
    public List<String> getStringList(String option, List<String> def) {
        return this.getOrDefault(option, def);
    }

    @Nullable
    public List<Integer> getIntegerList(String option) {
        return (List)this.getRawObject(option);
    }

    @Nonnull
    public List<Integer> getIntegerList(String option, List<Integer> def) {
        return this.getOrDefault(option, def);
    }

    // Fills the constant table used by the static initializer
    static void initKeyTable() {
        keyTable = new int[27];
        keyTable[0] = ~0x21c4 & 0x61c4;
        keyTable[1] = 62 + 72 - 1 + 34 + (131 + 62 - 175 + 125) - (~0x2ea0 & 0x2faa) + (127 + 95 - 161 + 69);
        keyTable[2] = -StringDecoder7.D("", (byte) 57, 68).length();
        keyTable[3] = (0x98 ^ 0x95) & ~(0x9d ^ 0x90);
        keyTable[4] = 0xc1 ^ 0x80;
        keyTable[5] = StringDecoder7.F("", (byte) 57, 70).length();
        keyTable[6] = 0xc8 ^ 0xb5;
        keyTable[7] = 55 + 16 - -36 + 41 + (81 + 97 - 64 + 17) - (165 + 191 - 286 + 151) + (158 + 156 - 208 + 59);
        keyTable[8] = (0x13 ^ 0x7b) + (0x40 ^ 0xa) - (0x44 ^ 0xd) + (0x56 ^ 0x72);
        keyTable[9] = -(-(~0x3e14 & 0x7f15) & (~0x38e0 & 0x400079e0));
        keyTable[10] = ~0x5f6c & 0x40005f6c;
        keyTable[11] = 0x58 ^ 0x44;
        keyTable[12] = -(-(~0x48c0 & 0x7af7) & (~0x880 & 0x60003ab6));
        keyTable[13] = ~0x7e8a & 0x60007e8a;
        keyTable[14] = 96 + 79 - 99 + 58;
        keyTable[15] = -(~0x295 & 0x47ff) & (~0x3804 & 0x1c07d6d);
        keyTable[16] = 84 + 96 - 111 + 99 ^ 150 + 107 - 160 + 61;
        keyTable[17] = 0x5b ^ 0x17;
        keyTable[18] = ~0x282 & 0x10000282;
        keyTable[19] = 0x64 ^ 0x6c;
        keyTable[20] = 0x7c ^ 0x44;
        keyTable[21] = StringDecoder7.E("", (byte) 57, 69).length();
        keyTable[22] = StringDecoder7.B("", (byte) 57, 66).length();
        keyTable[23] = 0x61 ^ 0x5b ^ (0xc ^ 0x32);
        keyTable[24] = 0xba ^ 0xbf;
        keyTable[25] = 0xa0 ^ 0xbd ^ (0x31 ^ 0x2a);
        keyTable[26] = 0x7b ^ 0x7c;
    }

    /**
     * The cast to T is erased, so nothing is checked here; a mismatched type surfaces as
     * ClassCastException where the caller uses the result.
     */
    @Nullable
    public <T> T getRawObject(String option) {
        return (T) this.getValue(option);
    }

    /**
     * The default comes back through getOr boxed as a Short; other values are parsed with
     * Short.parseShort, which rejects text outside -32768 to 32767, such as "40000".
     */
    public short getShort(String name, short def) {
        Object object = this.getOr(name, def);
        return object instanceof Short ? (short) object : Short.parseShort(object.toString());
    }

    /**
     * def is checked through ArgumentChecker before the read, so the check happens even when the
     * key is present; a missing key and a null stored value both yield def.
     */
    @Nonnull
    public Object getOr(String option, Object def) {
        ArgumentChecker.checkNotNull(defaultCheckMessage(defaultSiteIndex & defaultSiteMask, defaultSiteKey), def);
        Object object = this.getValue(option);
        Object result;
        if (object != null) {
            result = object;
            "".length();
            if (StringDecoder7.E("", (byte) 87, 69).length() < 0) {
                return null;
            }
        } else {
            result = def;
        }
        return result;
    }

    /**
     * A stored Boolean wins; otherwise the result is the low bit of trueFlagBits when the text
     * parses as true, and of defaultBoolBits for a missing key or any other text, so those two
     * fields decide the answer for every non-Boolean value.
     */
    public boolean getFlag(String s) {
        Object object = this.getValue(s);
        if (object instanceof Boolean) {
            return (boolean) object;
        } else {
            int n;
            if (object != null && Boolean.parseBoolean(object.toString())) {
                n = trueFlagBits;
                "".length();
                if (null != null) {
                    return ((165 + 9 - 43 + 39 ^ 12 + 93 - -59 + 22) & (0xba ^ 0x97 ^ (0x91 ^ 0xac)
                            ^ -StringDecoder7.B("", (byte) 64, 66).length()) & 1) != 0;
                }
            } else {
                n = defaultBoolBits;
            }
            return (n & 1) != 0;
        }
    }

    /**
     * No default: a missing key gives 0.0, a Double is returned directly and other values are
     * parsed, so an Integer 3 becomes "3" and then 3.0.
     */
    public double getDouble(String option) {
        Object object = this.getValue(option);
        if (object instanceof Double) {
            return (double) object;
        }
        double value;
        if (object != null) {
            value = Double.parseDouble(object.toString());
            "".length();
            if (null != null) {
                return 0.0;
            }
        } else {
            value = 0.0;
        }
        return value;
    }

    /**
     * Same conversion as the one-argument form, except that a missing key yields def instead of
     * 0.0.
     */
    public double getDouble(String option, double def) {
        Object object = this.getOr(option, def);
        return object instanceof Double ? (double) object : Double.parseDouble(object.toString());
    }

    /**
     * A missing key returns defaultIntValue, computed in the static initializer, rather than a
     * literal zero; present values are unboxed or parsed with Integer.parseInt.
     */
    public int getIntValue(String option) {
        Object object = this.getValue(option);
        if (object instanceof Integer) {
            return (int) object;
        }
        int value;
        if (object != null) {
            value = Integer.parseInt(object.toString());
            "".length();
            if (StringDecoder7.C("", (byte) 26, 67).length() == 0) {
                return (0xf ^ 0x15 ^ (0xa ^ 0x51)) & (0x40 ^ 0x4b ^ (0xfa ^ 0xb0)
                        ^ -StringDecoder7.A("", (byte) 26, 65).length());
            }
        } else {
            value = defaultIntValue;
        }
        return value;
    }

    /**
     * Mirrors getInt for longs; an Integer stored under the key is parsed from its text, so 7
     * becomes 7L.
     */
    public long getLong(String option, long def) {
        Object object = this.getOr(option, def);
        return object instanceof Long ? (long) object : Long.parseLong(object.toString());
    }

    /**
     * Parsing uses Short.parseShort, so out-of-range text throws; a missing key returns
     * defaultShortValue narrowed to short, which keeps only its low 16 bits.
     */
    public short getShortValue(String key) {
        Object object = this.getValue(key);
        if (object instanceof Short) {
            return (short) object;
        }
        int value;
        if (object != null) {
            value = Short.parseShort(object.toString());
            "".length();
            if (((0xa3 ^ 0x91) & ~(0x2c ^ 0x1e)) >= (0xa5 ^ 0xa1)) {
                return (short) ((0x7a ^ 0x42) & ~(0x99 ^ 0xa1));
            }
        } else {
            value = defaultShortValue;
        }
        return (short) value;
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decrypted text depends on the seed given on the first call for an index; the seed is
        // XORed with 0x6e and the same mask initDecoders uses.
        long key = seed ^ 0x6eL ^ 0x849709279b0324aaL;
        // Only the first call for an index builds a cipher, and later calls return the cached
        // string, ignoring their seed; there is no locking, so two threads may both decrypt a slot
        // and each store its own result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 11, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 11, 66));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 11, 67).length() > 0) {
                return null;
            }
            byte[] bs = new byte[keyTable[19]];
            bs[keyTable[3]] = (byte) (key >>> keyTable[20]);
            int n = keyTable[5];
            while (n < keyTable[19]) {
                bs[n] = (byte) (key << n * keyTable[19] >>> keyTable[20]);
                ++n;
                "".length();
                if (StringDecoder7.B("", (byte) 11, 66).length() < -StringDecoder7.B("", (byte) 11, 66).length()) {
                    return null;
                }
            }
            cipher.init(keyTable[21], keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[keyTable[19]]));
            // The slot's text is Base64-decoded, run through the cipher and read as UTF-8; a wrong
            // key or damaged input makes doFinal throw BadPaddingException or
            // IllegalBlockSizeException, which propagate to the caller.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared; the method
     * never returns, and its RuntimeException return type lets callers write throw sneakyThrow(t)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The cast to T is unchecked, so when the key holds a value of another type the caller gets a
     * ClassCastException on assignment rather than def.
     */
    @Nonnull
    public <T> T getOrDefault(String option, T def) {
        return (T) this.getOr(option, def);
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType): finds a static method of this class by
     * a name and descriptor from StringDecoder7, adapts it to the requested type with asType, and
     * wraps it in a MutableCallSite; failures become a RuntimeException whose message includes the
     * requested name and type.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedConfig.class, StringDecoder7.E("", (byte) 73, 69), (MethodType) MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 73, 65), EncryptedConfig.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69) + string + StringDecoder7.B("", (byte) 73, 66) + methodType.toString(), exception);
        }
    }

    /**
     * Write-once holder for values linked on first use, kept in three slots of cells; each entry
     * holds either a value or the LinkageError raised while linking it.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 backs keyCheckMessage, slot 1 the bootstrap method handle and slot 2
         * defaultCheckMessage.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the slot is then re-read, so when
         * threads race every caller gets the first entry stored.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error, so a link that failed once fails the same way on every later
         * call instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap method and checks its result as invokedynamic linkage does: it must be
         * a CallSite whose target type equals args[2], the requested MethodType; Errors pass
         * through unchanged and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires the bootstrap handle to take at least two parameters with a Lookup first,
         * invokes it, and passes the result through an identity handle for the class in
         * arguments[2]; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a linkage error, returning a cause that is already a
         * LinkageError as is; otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the exception
         * type, with the original cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used so exceptions from invokeExact can leave the
         * check-message helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * On first use links a call site through the slot 1 bootstrap handle and caches it, or the
     * LinkageError, in slot 0, then invokes its target with (index, key); invokeExact needs the
     * exact type (int, long)String, which decryptType supplies and the String cast matches.
     */
    private static String keyCheckMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // Any throwable from the target, checked or not, is rethrown unchanged through pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up, once, the static method of this class with the bootstrapType signature; a
     * reflective failure is converted by failure and cached, so each later call rethrows the same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(1)) == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedConfig.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the exact type the invokeExact calls in both check-message
     * helpers are compiled against.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links and invokes just as keyCheckMessage does but caches in slot 2, so the two helpers link
     * independently and a failure in one is not stored for the other.
     */
    private static String defaultCheckMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
