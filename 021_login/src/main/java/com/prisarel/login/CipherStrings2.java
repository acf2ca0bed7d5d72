/*
 * Decrypts entries of a fixed table of Base64 ciphertexts on demand, uses the results as
 * system-property names and comparison texts, and publishes the outcome as three boolean flags and
 * two string constants. The static initializer computes slot, index and key values, sizes and
 * fills $encryptedStrings, and only then calls the per-purpose decode methods. Each decode method
 * links a MutableCallSite once through the bootstrap method and caches that link, or its
 * LinkageError, in its own Linkage cell. The linked target is the method a, which turns the passed
 * key into a DESKeySpec, decrypts one table entry and caches it in $decodedStrings. firstProperty
 * and isEnabled then read system properties under the decrypted names.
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

public class CipherStrings2 {
    private static int propertySecondIndex;
    private static int propertySecondIndexMask;
    private static int secondaryNamesLength;
    private static long tertiarySecondKeyMask;
    private static int primarySecondIndex;
    private static int fallbackNamesLength;
    /**
     * Cache of decrypted texts, indexed like $encryptedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] $decodedStrings;
    private static long propertySecondKey;
    private static long fallbackDefaultKeyMask;
    private static int propertySecondSlot;
    private static int fallbackFirstSlot;
    private static int encryptedStringCount;
    private static long ignoreCaseMatchKey;
    private static int secondarySecondSlot;
    private static int tertiarySecondSlot;
    private static int ignoreCaseMatchIndex;
    private static long fallbackFirstKey;
    /**
     * Result of firstProperty over fallbackNames with the decrypted fallbackDefault as the
     * default, so it is null only if that decrypted default is itself null.
     */
    public static final String propertyValueOrDefault;
    private static int tertiaryFirstSlot;
    private static long propertyFirstKey;
    private static int primaryFirstSlot;
    private static int propertyFirstSlot;
    private static long primarySecondKeyMask;
    private static long matchKey;
    private static int matchedBits;
    private static long masterKey;
    private static long tertiarySecondKey;
    private static int fallbackFirstIndex;
    /**
     * First system property found among propertyNames, or null when none of them is set.
     */
    public static final String propertyValue;
    private static long tertiaryFirstKeyMask;
    private static int secondaryFirstIndex;
    /**
     * True only when a property named in tertiaryNames holds one of the two match texts; see
     * isEnabled.
     */
    public static final boolean tertiaryFlag;
    private static long primarySecondKey;
    private static long secondaryFirstKey;
    private static int firstNameIndex;
    private static int primarySecondSlot;
    private static int secondaryFirstSlot;
    private static int secondarySecondIndex;
    private static int fallbackDefaultIndex;
    private static int tertiaryFirstIndex;
    private static int propertyNamesLength;
    private static int tertiarySecondIndex;
    private static long secondaryFirstKeyMask;
    private static long primaryFirstKey;
    private static int propertyFirstIndex;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; a reads entry i and stores its plaintext
     * in $decodedStrings at the same i.
     */
    private static String[] $encryptedStrings;
    private static long secondarySecondKey;
    private static int unmatchedBits;
    /**
     * Rotating 0 by any amount gives 0, so the match text is read from entry 0.
     */
    private static int matchIndex = (0 >>> 68 | 0 << ~68 + 1) & ~0;
    private static int decodedStringCount;
    private static long fallbackDefaultKey;
    private static int tertiaryNamesLength;
    private static long tertiaryFirstKey;
    private static int primaryFirstIndex;
    /**
     * Same rule as tertiaryFlag, applied to the names in secondaryNames.
     */
    public static final boolean secondaryFlag;
    private static int primaryNamesLength;
    /**
     * Same rule as tertiaryFlag, applied to primaryNames; unlike the other flags, it is not final.
     */
    public static boolean primaryFlag;
    private static long fallbackFirstKeyMask;

    static {
        // Each int below is a rotation written as x >>> n | x << -n or ~n+1, with n taken mod 32,
        // or an Integer.reverse. For example, 100663296 (3 * 2^25) rotated right by 55 mod 32 = 23
        // gives 12 for decodedStringCount, and Integer.reverse(805306368) also gives 12, so both
        // arrays get 12 slots.
        matchKey = Long.reverse(4771183645910551406L);
        // 8192 >>> 13 is 1, and 8192 << 19 shifts every set bit out, so the index is 1.
        ignoreCaseMatchIndex = (8192 >>> 13 | 8192 << ~13 + 1) & ~0;
        ignoreCaseMatchKey = Long.reverse(4771183645910551406L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so matchedBits & 1 is 1; unmatchedBits on the
        // next line is 0, so its low bit is 0.
        matchedBits = Integer.reverse(Integer.MIN_VALUE);
        unmatchedBits = 0 >>> 240 | 0 << ~240 + 1;
        // Integer.reverse(0) is 0, so firstProperty starts scanning at the first name.
        firstNameIndex = Integer.reverse(0);
        decodedStringCount = (100663296 >>> 55 | 100663296 << -55) & ~0;
        encryptedStringCount = Integer.reverse(805306368);
        // 2^22 rotated right by 245 mod 32 = 21 gives 2, so each pair of names below gets a
        // two-slot array.
        primaryNamesLength = 4194304 >>> 245 | 4194304 << -245;
        primaryFirstSlot = (0 >>> 121 | 0 << ~121 + 1) & ~0;
        // 2^12 rotated right by 235 mod 32 = 11 gives 2, so this name is decrypted from entry 2.
        primaryFirstIndex = 4096 >>> 235 | 4096 << -235;
        primaryFirstKey = Long.reverse(4771183645910551406L);
        primarySecondSlot = 262144 >>> 82 | 262144 << -82;
        primarySecondIndex = 384 >>> 71 | 384 << ~71 + 1;
        primarySecondKey = Long.reverse(-7478607340537197714L);
        primarySecondKeyMask = Long.reverse(-2738188573441261568L);
        secondaryNamesLength = Integer.reverse(1073741824);
        secondaryFirstSlot = 0 >>> 254 | 0 << ~254 + 1;
        secondaryFirstIndex = Integer.reverse(536870912);
        secondaryFirstKey = Long.reverse(-7478607340537197714L);
        secondaryFirstKeyMask = Long.reverse(-2738188573441261568L);
        secondarySecondSlot = Integer.reverse(Integer.MIN_VALUE);
        secondarySecondIndex = (320 >>> 198 | 320 << -198) & ~0;
        secondarySecondKey = Long.reverse(4771183645910551406L);
        tertiaryNamesLength = 134217728 >>> 58 | 134217728 << ~58 + 1;
        tertiaryFirstSlot = Integer.reverse(0);
        tertiaryFirstIndex = Integer.reverse(1610612736);
        tertiaryFirstKey = Long.reverse(-7478607340537197714L);
        tertiaryFirstKeyMask = Long.reverse(-2738188573441261568L);
        tertiarySecondSlot = 16 >>> 100 | 16 << -100;
        tertiarySecondIndex = Integer.reverse(-536870912);
        tertiarySecondKey = Long.reverse(-7478607340537197714L);
        tertiarySecondKeyMask = Long.reverse(-2738188573441261568L);
        propertyNamesLength = Integer.reverse(1073741824);
        propertyFirstSlot = Integer.reverse(0);
        propertyFirstIndex = Integer.reverse(268435456);
        propertyFirstKey = Long.reverse(4771183645910551406L);
        propertySecondSlot = Integer.reverse(Integer.MIN_VALUE);
        propertySecondIndex = Integer.reverse(-1879048192);
        // Integer.reverse(-1) is -1, so the later AND with propertySecondIndex leaves that index
        // unchanged.
        propertySecondIndexMask = Integer.reverse(-1);
        propertySecondKey = Long.reverse(4771183645910551406L);
        fallbackDefaultIndex = 5 >>> 159 | 5 << ~159 + 1;
        fallbackDefaultKey = Long.reverse(-7478607340537197714L);
        fallbackDefaultKeyMask = Long.reverse(-2738188573441261568L);
        // 32 rotated right by 229 mod 32 = 5 gives 1, so fallbackNames has a single slot.
        fallbackNamesLength = 32 >>> 229 | 32 << -229;
        fallbackFirstSlot = (0 >>> 73 | 0 << -73) & ~0;
        // 1441792 is 11 * 2^17, and rotating right by 17 gives 11, the last table entry.
        fallbackFirstIndex = (1441792 >>> 17 | 1441792 << ~17 + 1) & ~0;
        fallbackFirstKey = Long.reverse(-7478607340537197714L);
        fallbackFirstKeyMask = Long.reverse(-2738188573441261568L);
        // Both arrays must exist, and the ciphertexts must be filled in, before any decode call
        // below, because a reads $encryptedStrings[index] and writes $decodedStrings[index].
        $decodedStrings = new String[decodedStringCount];
        $encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        String[] primaryNames = new String[primaryNamesLength];
        // Some keys are passed as is and others are first XORed with their mask; a then folds in
        // its own constants, so the value passed here must match the one its table entry was
        // encrypted under.
        primaryNames[primaryFirstSlot] = decodePrimaryFirstName(primaryFirstIndex, primaryFirstKey);
        primaryNames[primarySecondSlot] = decodePrimarySecondName(primarySecondIndex,
                primarySecondKey ^ primarySecondKeyMask);
        // The flags are computed in this order, and propertyValue and propertyValueOrDefault
        // follow, so decode cells 0 to 12 are linked in the same order on first use.
        primaryFlag = isEnabled(primaryNames);
        String[] secondaryNames = new String[secondaryNamesLength];
        secondaryNames[secondaryFirstSlot] = decodeSecondaryFirstName(secondaryFirstIndex,
                secondaryFirstKey ^ secondaryFirstKeyMask);
        secondaryNames[secondarySecondSlot] = decodeSecondarySecondName(secondarySecondIndex, secondarySecondKey);
        secondaryFlag = isEnabled(secondaryNames);
        String[] tertiaryNames = new String[tertiaryNamesLength];
        tertiaryNames[tertiaryFirstSlot] = decodeTertiaryFirstName(tertiaryFirstIndex,
                tertiaryFirstKey ^ tertiaryFirstKeyMask);
        tertiaryNames[tertiarySecondSlot] = decodeTertiarySecondName(tertiarySecondIndex,
                tertiarySecondKey ^ tertiarySecondKeyMask);
        tertiaryFlag = isEnabled(tertiaryNames);
        String[] propertyNames = new String[propertyNamesLength];
        propertyNames[propertyFirstSlot] = decodePropertyFirstName(propertyFirstIndex, propertyFirstKey);
        propertyNames[propertySecondSlot] = decodePropertySecondName(propertySecondIndex & propertySecondIndexMask,
                propertySecondKey);
        // Passing null as the default lets propertyValue be null when no listed property is set.
        propertyValue = firstProperty(null, propertyNames);
        String fallbackDefault = decodeFallbackDefault(fallbackDefaultIndex,
                fallbackDefaultKey ^ fallbackDefaultKeyMask);
        String[] fallbackNames = new String[fallbackNamesLength];
        fallbackNames[fallbackFirstSlot] = decodeFallbackFirstName(fallbackFirstIndex,
                fallbackFirstKey ^ fallbackFirstKeyMask);
        // Unlike propertyValue, this falls back to a decrypted text when the single fallback name
        // is not set.
        propertyValueOrDefault = firstProperty(fallbackDefault, fallbackNames);
    }

    // Returns the first system property that is set among the given names, else the default.
    private static String firstProperty(String defaultValue, String... names) {
        // Scans the names from firstNameIndex (0) in order; a set property wins even if it is
        // empty, and later names are not read. A null name makes System.getProperty throw, so
        // every slot must be filled before the call.
        String[] candidates = names;
        int length = candidates.length;
        for (int index = CipherStrings2.firstNameIndex; index < length; index++) {
            String property;
            if ((property = System.getProperty(candidates[index])) != null) {
                return property;
            }
        }
        // Reached when names is empty or none of the properties is set.
        return defaultValue;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to get the 64-bit key material; the same fixed
        // constant 0x8ef1e4a9a784dd80L is also used in initEncryptedStrings.
        long key = seed ^ 0x5bL ^ 0x8ef1e4a9a784dd80L;
        // Decryption runs only once per index, and later calls return the cached string. An index
        // outside the 12 slots throws ArrayIndexOutOfBoundsException.
        if ($decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message comes from StringDecoder7.F.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 87, 70));
            }
            // Splits the key into 8 bytes, high byte first: byte i is (key << 8i) >>> 56, so byte
            // 0 holds bits 63 to 56 and byte 7 holds bits 7 to 0.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DESKeySpec reads the first 8 key bytes, and the
            // IV is a fresh 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted with doFinal, and read as UTF-8. A
            // padding or block-size failure propagates as a checked exception through the linked
            // call site.
            $decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode($encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return $decodedStrings[index];
    }

    /**
     * The property value is compared twice: exactly against entry matchIndex, then ignoring case
     * against entry ignoreCaseMatchIndex. Either match yields matchedBits & 1, which is true. When
     * neither matches, including when no property is set and value is null (equals and
     * equalsIgnoreCase both return false for null), the result is unmatchedBits & 1, which is
     * false.
     */
    private static boolean isEnabled(String... names) {
        String value = firstProperty(null, names);
        return !decodeMatchText(matchIndex, matchKey).equals(value)
                && !decodeIgnoreCaseMatchText(ignoreCaseMatchIndex, ignoreCaseMatchKey).equalsIgnoreCase(value)
                ? (unmatchedBits & 1) != 0 : (matchedBits & 1) != 0;
    }

    /**
     * Sets masterKey, builds a cipher in the same way as a, and stores the 12 ciphertexts produced
     * by StringDecoder7 into $encryptedStrings. Any Throwable is rethrown unchanged through
     * rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            masterKey = 8562298517499243545L;
            long key = masterKey ^ 0x8ef1e4a9a784dd80L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once with part 0, so the case 0 assignments are what
            // fill slots 0 to 11.
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        $encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 41, 66);
                        $encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 41, 67);
                        break;
                    case 1:
                        $encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 41, 66);
                        $encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 41, 66);
                        $encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 41, 69);
                        $encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 41, 68);
                        $encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 41, 67);
                        $encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 41, 65);
                        break;
                    case 2:
                        $encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 41, 70);
                        break;
                    case 4:
                        $encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 41, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Writing throw in front of the call tells the compiler this path ends, although
            // rethrow itself always throws.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method: links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found method handle is adapted with asType to the call-site type, which decodeType
        // sets to (int, long) String. Any lookup or adaptation failure becomes a RuntimeException
        // that names the requested name and type and keeps the cause.
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 65, 65), CipherStrings2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 65, 65) + name + StringDecoder7.D("", (byte) 65, 68) + type.toString(),
                    e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared; no cast
     * check happens at runtime, so the original object is thrown as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses Linkage cell 0. The first caller runs the bootstrap through Linkage.site and stores the
     * CallSite, or stores the LinkageError if linking fails, so later calls reuse the result or
     * rethrow the same error. invokeExact needs the target type to be exactly (int, long) String,
     * which site has already checked.
     */
    private static String decodePrimaryFirstName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle, which all decode methods share, so it is looked up
     * only once. Reflective failures are first turned into LinkageErrors by Linkage.failure, so
     * they are cached and rethrown the same way as linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CipherStrings2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap method's signature, (Lookup, String, MethodType) Object; findStatic
     * fails if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for every decode method. Linkage.site compares the linked target against this
     * exact type.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke pattern as decodePrimaryFirstName, using cell 2. Each decode
     * method owns a different cell, numbered 0 and 2 to 12, because cell 1 is taken by
     * bootstrapHandle.
     */
    private static String decodePrimarySecondName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the first of secondaryNames.
     */
    private static String decodeSecondaryFirstName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the second of secondaryNames.
     */
    private static String decodeSecondarySecondName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the first of tertiaryNames.
     */
    private static String decodeTertiaryFirstName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the second of tertiaryNames.
     */
    private static String decodeTertiarySecondName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the first of propertyNames.
     */
    private static String decodePropertyFirstName(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the second of propertyNames.
     */
    private static String decodePropertySecondName(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the default returned for propertyValueOrDefault.
     */
    private static String decodeFallbackDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the only fallback property name.
     */
    private static String decodeFallbackFirstName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the text that isEnabled compares exactly.
     */
    private static String decodeMatchText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the highest index that fits the 13-cell array; supplies the text that isEnabled
     * compares ignoring case.
     */
    private static String decodeIgnoreCaseMatchText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * Holds 13 slots, indices 0 to 12, one for each decode method plus the bootstrap handle in
         * slot 1. A slot becomes non-null only once and is never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If two threads link the same cell at once, compareAndSet keeps the first Linkage stored.
         * Reading the cell again makes every caller use that winner, whether it holds a value or
         * an error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that holds an error rethrows that same LinkageError instance on every access
         * instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are passed in order as (lookup, name, type), so arguments[2] is the expected
         * MethodType. A bootstrap that returns something other than a CallSite, or a target of
         * another type, is rejected. Errors pass through unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup.
         * It then invokes the bootstrap and passes the result through an identity handle for the
         * class in arguments[2], which casts or unboxes it to that class. Failures are wrapped in
         * the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type is mapped:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error's cause is the original cause when there is
         * one, or else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow trick as the outer rethrow: the decode methods use it to let the
         * target's checked exceptions, such as BadPaddingException, escape without being declared
         * or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
