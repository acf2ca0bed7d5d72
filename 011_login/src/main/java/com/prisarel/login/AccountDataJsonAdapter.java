/*
 * Converts AccountData values to and from a JSONObject whose array holds one entry per declared
 * field of AccountDataImpl, each entry carrying a type code and, when the field is non-null, its
 * value. toJson reads the fields reflectively in declared order, and fromJson rebuilds an argument
 * array in that same order and passes it to the public AccountDataImpl constructor whose parameter
 * types match those fields. Every JSON key and error text is fetched at run time through a
 * linkedString method. That method lazily links a cached call site through bootstrap, and the text
 * it returns is decrypted once per index and then cached. Class initialization must fill
 * encryptedStrings before the shared instance is built, because the constructor's error path
 * already needs these strings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.api.types.AccountDataImpl;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Per-instance state is the field list and its matching constructor, both fixed at construction.
 * Everything else is static and is set during class initialization.
 */
public class AccountDataJsonAdapter implements JsonAdapter<AccountData> {

    /**
     * Cache of decrypted strings, indexed like encryptedStrings. An entry stays null until a first
     * decrypts it; later calls with that index return the cached text without touching the cipher.
     */
    private static String[] rawPayload;
    private static long plainValueKeyMask;
    /**
     * Declared fields of AccountDataImpl. Their order fixes both the position of each entry in the
     * JSON array and the parameter order looked up for ctor, so writer, reader and constructor all
     * depend on this one ordering.
     */
    private final Field[] decodedStrings = AccountDataImpl.class.getDeclaredFields();
    private static int accessibleFlag;
    private static long codeB;
    private static int uuidValueIndex;
    private static int codeC;
    private static long argIndexB;
    private static long typeReadKeyMask;
    private static long stringValueKey;
    private static int jsonCodeA;
    private static int encryptedCount;
    private static long mapValueKey;
    private static long longValueKey;
    private static long createErrorKeyMask;
    private static int replaceSeedA;
    private static long uuidValueKey;
    private static int mapValueIndexMask;
    private static long createErrorSuffixKeyMask;
    /**
     * Start of the constructor's setAccessible loop. Integer.reverse(0) is 0, so the loop covers
     * every field. It is set at its declaration, which runs before the static block because static
     * initializers run in text order.
     */
    private static int startIndex = Integer.reverse(0);
    private static int accessErrorSuffixIndex;
    private static long expectedChar;
    private static int checkedFieldIndex;
    private static long accessErrorSuffixKey;
    private static long divisorB;
    private static long entriesOutKey;
    private static long expectedChar2;
    private static long accessErrorKey;
    private static long expectedByte;
    private static long arrayLenB;
    private static long entriesInKey;
    private static long typeReadKey;
    private static int pendingPackets;
    private static long maskC;
    private static int argErrorMiddleIndex;
    private static long maskB;
    private static long createErrorSuffixKey;
    private static int entriesOutIndex;
    private static int stringValueIndexMask;
    private static long ctorErrorKey;
    private static int plainValueIndex;
    private static long ctorErrorKeyMask;
    private static long checkedFieldKey;
    private static int charOffsetA;
    private static int longValueIndex;
    private static long enumValueKey;
    private static int maskF;
    private static int indexD;
    private static int stringifiedTypeId;
    private static long errorArgCount;
    private static int replaceSeedB;
    private static int mapValueIndex;
    private static long plainValueKey;
    private static int typeReadIndex;
    private static int createErrorSuffixIndex;
    private static int enumValueIndex;
    private static int firstEntry;
    private static int cacheSize;
    private static int indexE;
    private static long createErrorKey;
    private static long cipherSeed;
    /**
     * Public AccountDataImpl constructor whose parameter types equal the field types of
     * decodedStrings, in the same order. fromJson hands its values array straight to it.
     */
    private final Constructor<?> ctor;
    private static int checkIndexA;
    private static int createErrorIndex;
    private static int keySeed;
    private static int entriesOutIndexMask;
    private static int arrayLenA;
    private static int entriesInIndex;
    /**
     * Base64 ciphertexts filled by initStrings. a decodes the entry at an index and stores the
     * plain text at the same index of rawPayload, so an index must be valid in both arrays.
     */
    private static String[] encryptedStrings;
    private static long arrayLenC;
    private static int uuidValueIndexMask;
    private static int indexC;
    private static int codeA;
    /**
     * Shared adapter, built as the last step of the static block once the string tables exist.
     */
    public static AccountDataJsonAdapter instance;
    private static int expectedIndexA;
    private static long errorSeedB;
    private static int enumValueIndexMask;
    private static int typeFieldIndex;
    private static long objIndexA;
    private static int accountTypeId;

    static {
        // Values below come from bit reversals or rotations of constants. For int shifts Java uses
        // only the low five bits of the count, so a count such as 143 acts as 143 mod 32. Call
        // sites combine these fields in pairs, as index & mask or key ^ mask, so the partners must
        // change together or a different string or key reaches the decryptor.
        accessibleFlag = (32768 >>> 143 | 32768 << -143) & ~0;
        keySeed = (0 >>> 130 | 0 << ~130 + 1) & ~0;
        ctorErrorKey = Long.reverse(-125300113006858806L);
        ctorErrorKeyMask = Long.reverse(288230376151711744L);
        expectedIndexA = Integer.reverse(Integer.MIN_VALUE);
        expectedChar = Long.reverse(-125300113006858806L);
        expectedChar2 = Long.reverse(288230376151711744L);
        indexD = 1048576 >>> 211 | 1048576 << ~211 + 1;
        divisorB = Long.reverse(-125300113006858806L);
        maskB = Long.reverse(288230376151711744L);
        argErrorMiddleIndex = (49152 >>> 174 | 49152 << -174) & ~0;
        arrayLenA = Integer.reverse(-1);
        objIndexA = Long.reverse(-413530489158570550L);
        indexE = Integer.reverse(0);
        replaceSeedB = 0 >>> 37 | 0 << ~37 + 1;
        charOffsetA = Integer.reverse(Integer.MIN_VALUE);
        maskF = 1048576 >>> 115 | 1048576 << ~115 + 1;
        replaceSeedA = (1572864 >>> 211 | 1572864 << ~211 + 1) & ~0;
        jsonCodeA = (16 >>> 194 | 16 << ~194 + 1) & ~0;
        accountTypeId = 320 >>> 134 | 320 << ~134 + 1;
        pendingPackets = (256 >>> 102 | 256 << -102) & ~0;
        arrayLenB = Long.reverse(-125300113006858806L);
        argIndexB = Long.reverse(288230376151711744L);
        indexC = (-2147483646 >>> 223 | -2147483646 << ~223 + 1) & ~0;
        maskC = Long.reverse(-413530489158570550L);
        stringifiedTypeId = Integer.reverse(Integer.MIN_VALUE);
        codeA = Integer.reverse(1610612736);
        stringValueIndexMask = (-1 >>> 168 | -1 << ~168 + 1) & ~0;
        stringValueKey = Long.reverse(-413530489158570550L);
        checkIndexA = Integer.reverse(-536870912);
        expectedByte = Long.reverse(-125300113006858806L);
        codeB = Long.reverse(288230376151711744L);
        typeFieldIndex = 4 >>> 191 | 4 << ~191 + 1;
        errorSeedB = Long.reverse(-125300113006858806L);
        arrayLenC = Long.reverse(288230376151711744L);
        codeC = Integer.reverse(-1879048192);
        accessErrorKey = Long.reverse(-125300113006858806L);
        errorArgCount = Long.reverse(288230376151711744L);
        accessErrorSuffixIndex = Integer.reverse(1342177280);
        accessErrorSuffixKey = Long.reverse(-413530489158570550L);
        entriesOutIndex = (46137344 >>> 214 | 46137344 << ~214 + 1) & ~0;
        entriesOutIndexMask = -1 >>> 190 | -1 << ~190 + 1;
        entriesOutKey = Long.reverse(-413530489158570550L);
        entriesInIndex = (98304 >>> 77 | 98304 << -77) & ~0;
        entriesInKey = Long.reverse(-413530489158570550L);
        firstEntry = 0 >>> 113 | 0 << ~113 + 1;
        checkedFieldIndex = 26624 >>> 107 | 26624 << -107;
        checkedFieldKey = Long.reverse(-413530489158570550L);
        typeReadIndex = 1835008 >>> 145 | 1835008 << -145;
        typeReadKey = Long.reverse(-125300113006858806L);
        typeReadKeyMask = Long.reverse(288230376151711744L);
        plainValueIndex = Integer.reverse(-268435456);
        plainValueKey = Long.reverse(-125300113006858806L);
        plainValueKeyMask = Long.reverse(288230376151711744L);
        longValueIndex = Integer.reverse(134217728);
        longValueKey = Long.reverse(-413530489158570550L);
        mapValueIndex = (35651584 >>> 53 | 35651584 << -53) & ~0;
        mapValueIndexMask = Integer.reverse(-1);
        mapValueKey = Long.reverse(-413530489158570550L);
        enumValueIndex = Integer.reverse(1207959552);
        enumValueIndexMask = Integer.reverse(-1);
        enumValueKey = Long.reverse(-413530489158570550L);
        uuidValueIndex = 9961472 >>> 147 | 9961472 << -147;
        uuidValueIndexMask = Integer.reverse(-1);
        uuidValueKey = Long.reverse(-413530489158570550L);
        createErrorIndex = Integer.reverse(671088640);
        createErrorKey = Long.reverse(-125300113006858806L);
        createErrorKeyMask = Long.reverse(288230376151711744L);
        createErrorSuffixIndex = Integer.reverse(-1476395008);
        createErrorSuffixKey = Long.reverse(-125300113006858806L);
        createErrorSuffixKeyMask = Long.reverse(288230376151711744L);
        cacheSize = Integer.reverse(1744830464);
        encryptedCount = (90112 >>> 172 | 90112 << ~172 + 1) & ~0;
        // Both tables are allocated before initStrings writes into encryptedStrings and before any
        // lookup can read or cache into rawPayload.
        rawPayload = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // This must run before the instance is created, because a failing constructor lookup
        // builds its message through linkedString0, which decrypts from encryptedStrings.
        initStrings();
        instance = new AccountDataJsonAdapter();
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int indexD, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The parameter indexD shadows the static field of that name. The caller's key is mixed
        // with two constants to form the 64-bit DES key material, so the same (index, key) pair
        // always yields the same key.
        long keyA = key ^ 0x20L ^ 0x1d4a875d4b6bfef8L;
        // Lazy decryption. There is no locking, so two threads reaching a missing entry at once
        // may both decrypt it, and each stores its own result in the slot.
        if (rawPayload[indexD] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. The crypto exceptions declared on this method instead come
                // from init and doFinal.
                throw new RuntimeException(StringDecoder7.E("", (byte) 95, 69));
            }

            // Splits keyA into big-endian bytes. For keyA 0x0102030405060708, step i=3 shifts left
            // by 24 to get 0x0405060708000000, and >>> 56 then leaves 0x04 as keyBytes[3].
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyA >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyA << i * 8 >>> 56);
            }

            // Each string gets a freshly initialized cipher in decrypt mode. Checked exceptions
            // thrown here pass through the call site unchanged, because linkedString's catch-all
            // rethrows them via pass.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8, and the result is
            // cached at the same index it was read from.
            rawPayload[indexD] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[indexD])), StandardCharsets.UTF_8);
        }
        return rawPayload[indexD];
    }

    public AccountDataJsonAdapter() {
        Field[] fields = this.decodedStrings;
        int length = fields.length;
        for (int i = startIndex; i < length; i++) {
            // Field.get in toJson throws IllegalAccessException on inaccessible fields unless this
            // flag makes them accessible. toJson wraps that exception in a RuntimeException.
            fields[i].setAccessible(accessibleFlag != 0);
        }

        try {
            // Builds the parameter list from the field types in declared order. A field of type
            // long must therefore meet a constructor parameter of type long, not Long.
            Class<?>[] types = Arrays.stream(decodedStrings).map(Field::getType).toArray(Class[]::new);
            // getConstructor only finds a public constructor with exactly these parameter types.
            // Without one, the NoSuchMethodException below stops construction, and during class
            // initialization that failure also aborts loading of this class.
            ctor = AccountDataImpl.class.getConstructor(types);
        } catch (NoSuchMethodException error) {
            // The message is two decrypted fragments around the implementation's canonical name,
            // and the lookup failure is kept as the cause.
            throw new RuntimeException(linkedString0(keySeed, ctorErrorKey ^ ctorErrorKeyMask) + AccountDataImpl.class.getCanonicalName() + linkedString1(expectedIndexA, expectedChar ^ expectedChar2), error);
        }
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        // The entries array has one element per constructor argument, in field order, as written
        // by toJson.
        JSONArray array = object.getJSONArray(linkedString2(entriesInIndex, entriesInKey));

        // Sizing comes from the JSON, not from the field list. If the counts differ, newInstance
        // throws IllegalArgumentException, which is not a ReflectiveOperationException and so
        // escapes unwrapped.
        Object[] values = new Object[array.length()];
        for (int i = firstEntry; i < values.length; i++) {
            JSONObject keyValue = array.getJSONObject(i);
            // Entries without this key leave a null at their position. A null passed for a
            // primitive parameter makes newInstance fail with IllegalArgumentException.
            if (keyValue.has(linkedString3(checkedFieldIndex, checkedFieldKey))) {
                // The stored type code chooses how the value is read. A code matching no case
                // label leaves that argument null, just like a missing key.
                switch (keyValue.getInt(linkedString4(typeReadIndex, typeReadKey ^ typeReadKeyMask))) {
                    case 0: // String
                    case 2: // Boolean
                        values[i] = keyValue.get(linkedString5(plainValueIndex, plainValueKey ^ plainValueKeyMask));
                        break;
                    case 1: // UUID
                        // The value must be stored as a String. Any other stored type raises
                        // ClassCastException, and text that is not a UUID makes UUID.fromString
                        // throw IllegalArgumentException.
                        values[i] = UUID.fromString((String) keyValue.get(linkedString6(uuidValueIndex & uuidValueIndexMask, uuidValueKey)));
                        break;
                    case 4:
                        // Nested objects are turned back into a Map through the JSON library's
                        // toMap.
                        values[i] = keyValue.getJSONObject(linkedString8(mapValueIndex & mapValueIndexMask, mapValueKey)).toMap();
                        break;
                    case 3: {
                        // getLong returns a primitive, which is boxed into a Long for the argument
                        // array. newInstance unboxes it again for a long parameter.
                        long val = keyValue.getLong(linkedString7(longValueIndex, longValueKey));
                        values[i] = val;
                        break;
                    }
                    case 5:
                        // The enum is resolved against AccountType. Text that names no constant
                        // makes the library's getEnum fail.
                        values[i] = keyValue.getEnum(AccountType.class, linkedString9(enumValueIndex & enumValueIndexMask, enumValueKey));
                        break;
                }
            }
        }

        try {
            // The array is passed as the varargs argument list, so values[i] becomes constructor
            // parameter i.
            return (AccountData) ctor.newInstance(values);
        } catch (ReflectiveOperationException exception) {
            // Reflective failures, including an exception thrown inside the constructor and
            // wrapped by newInstance, are rethrown with the original kept as the cause.
            throw new RuntimeException(linkedString10(createErrorIndex, createErrorKey ^ createErrorKeyMask) + AccountData.class.getCanonicalName() + linkedString11(createErrorSuffixIndex, createErrorSuffixKey ^ createErrorSuffixKeyMask), exception);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData o) {
        // Only AccountDataImpl is accepted, because decodedStrings holds that class's fields. The
        // message names both the expected class and the actual one.
        if (!(o instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(linkedString12(indexD, divisorB ^ maskB) + AccountDataImpl.class.getCanonicalName() + linkedString13(argErrorMiddleIndex & arrayLenA, objIndexA) + o.getClass().getCanonicalName());
        }

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            for (int idx = indexE; idx < decodedStrings.length; idx++) {
                JSONObject keyValue = new JSONObject();
                // The slot is added before the field is read, so a null field still gets an empty
                // object at its index. This keeps array position i tied to field i, and so to
                // constructor parameter i in fromJson.
                array.put(idx, keyValue);

                // Field.get boxes primitive fields, which is why the checks below test the wrapper
                // types Boolean and Long.
                Object value = decodedStrings[idx].get(o);
                if (value != null) {
                    int id;
                    // Types are tested in this order, and Map matches any Map implementation. A
                    // value of any other type, such as an Integer, throws IllegalArgumentException
                    // naming its class and printing the value.
                    if (value instanceof String) {
                        id = replaceSeedB;
                    } else if (value instanceof UUID) {
                        id = charOffsetA;
                    } else if (value instanceof Boolean) {
                        id = maskF;
                    } else if (value instanceof Long) {
                        id = replaceSeedA;
                    } else if (value instanceof Map) {
                        id = jsonCodeA;
                    } else if (value instanceof AccountType) {
                        id = accountTypeId;
                    } else {
                        throw new IllegalArgumentException(linkedString14(pendingPackets, arrayLenB ^ argIndexB) + value.getClass().getCanonicalName() + linkedString15(indexC, maskC) + value);
                    }
                    // Only the type whose id equals stringifiedTypeId is written as its toString()
                    // text. Every other value is handed to JSONObject.put as the object itself.
                    if (id == stringifiedTypeId) {
                        keyValue.put(linkedString16(codeA & stringValueIndexMask, stringValueKey), value.toString());
                    } else {
                        keyValue.put(linkedString17(checkIndexA, expectedByte ^ codeB), value);
                    }
                    // fromJson only restores a value when the id stored here equals one of its
                    // case labels 0 to 5. Any other id leaves that parameter null on the way back.
                    keyValue.put(linkedString18(typeFieldIndex, errorSeedB ^ arrayLenC), id);
                }
            }
        } catch (ReflectiveOperationException exception) {
            // Wraps the IllegalAccessException that Field.get throws when a field could not be
            // made accessible.
            throw new RuntimeException(linkedString19(codeC, accessErrorKey ^ errorArgCount) + AccountData.class.getCanonicalName() + linkedString20(accessErrorSuffixIndex, accessErrorSuffixKey), exception);
        }

        // The array goes under a key from linkedString21. fromJson reads from linkedString2, so a
        // round trip needs both to yield the same text.
        json.put(linkedString21(entriesOutIndex & entriesOutIndexMask, entriesOutKey), array);
        return json;
    }

    @Override
    public Class<?> getType() {
        // Reports the AccountData interface, while toJson accepts only the AccountDataImpl
        // implementation.
        return AccountData.class;
    }

    /**
     * Fills the ciphertext table. It runs once from the static block, before any lookup calls a.
     */
    private static void initStrings() {
        try {
            cipherSeed = 6032316134942524031L;
            // Derives a key exactly as a does: the 64-bit value is split into eight big-endian
            // bytes for a DESKeySpec.
            long key = cipherSeed ^ 0x1d4a875d4b6bfef8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once, so entries 0 through 21 come from the first
            // branch.
            int count = 1;
            for (int caseIndex = 0; caseIndex < count; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 110, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 110, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 110, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 110, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 110, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 110, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 110, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 110, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 110, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping. Since it escapes a static
            // initializer, any non-Error reaches callers as an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Produces a MutableCallSite aimed at a static method of this class. asType adapts it to the
     * requested shape, which stringSiteType fixes as (int, long) returning String.
     * CallSiteLinker.site checks that shape afterwards.
     */
    private static Object bootstrap(Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataJsonAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 8, 67), AccountDataJsonAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error text carries the requested name and type, and the lookup failure is kept
            // as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + name + StringDecoder7.C("", (byte) 8, 67) + type.toString(), e);
        }
    }

    /**
     * Generic rethrow. Because T is inferred as an unchecked type at the call site, a checked
     * throwable passes without being declared. Writing throw rethrow(x) tells the compiler the
     * statement never completes normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns one decrypted string through a lazily linked call site held in cell 0. It reads the
     * cell, and if empty asks bootstrap for a site with the (int, long) String shape, stores it,
     * and then invokes the site's current target with both arguments.
     */
    private static String linkedString0(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                // keep may lose a race to another thread. It returns whatever the cell ends up
                // holding, so every caller uses the same site.
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                // A linking failure is cached too, so every later call rethrows the same error and
                // does not retry.
                cell = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call shape to match the target exactly. The (int, long)
            // arguments and the cast to String form that shape, and dropping the cast would raise
            // WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            // Errors and checked exceptions from the target, such as the crypto exceptions of a,
            // are rethrown unchanged.
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Caches in cell 1 the handle of the static method with bootstrap's parameter list, shared by
     * every linkedString method. A lookup failure is converted and cached in the same cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType type = bootstrapType();
                // findStatic requires a static method of this class whose type is exactly (Lookup,
                // String, MethodType) returning Object.
                cell = CallSiteLinker.keep(1, lookup.findStatic(AccountDataJsonAdapter.class, name, type), null);
            } catch (ReflectiveOperationException failure) {
                // ReflectiveOperationException is mapped to a LinkageError so it fits the cell's
                // error slot and is rethrown by get.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match the signature of bootstrap, or findStatic in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] { Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every string call site must have. site compares the target type against it, and
     * each invokeExact call relies on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking steps as linkedString0 but on cell 2, since cell 1 holds the bootstrap handle.
     * From here on, linkedStringN uses cell N+1.
     */
    private static String linkedString1(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 3. It supplies the key that fromJson reads the entries array from.
     */
    private static String linkedString2(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 4. It supplies the key whose presence decides whether fromJson fills a position.
     */
    private static String linkedString3(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 5. It supplies the key of the type code that fromJson switches on.
     */
    private static String linkedString4(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 6. It supplies the value key for the branch that copies the stored value directly.
     */
    private static String linkedString5(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 7. It supplies the key of the text parsed into a UUID.
     */
    private static String linkedString6(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 8. It supplies the key of the value read with getLong.
     */
    private static String linkedString7(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 9. It supplies the key of the nested object converted to a Map.
     */
    private static String linkedString8(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(9);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 10. It supplies the key of the value resolved against AccountType.
     */
    private static String linkedString9(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(10);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 11. It supplies the text placed before the class name when newInstance fails.
     */
    private static String linkedString10(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(11);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 12. It supplies the text placed after the class name when newInstance fails.
     */
    private static String linkedString11(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(12);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 13. It supplies the opening text of toJson's wrong-class message.
     */
    private static String linkedString12(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(13);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 14. It supplies the text between the expected and actual class names in that message.
     */
    private static String linkedString13(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(14);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 15. It supplies the opening text of the unsupported-value message.
     */
    private static String linkedString14(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(15);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 16. It supplies the text between the value's class name and the value itself.
     */
    private static String linkedString15(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(16);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 17. It supplies the key under which toJson writes text produced by toString().
     */
    private static String linkedString16(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(17);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 18. It supplies the key under which toJson writes every other value as an object.
     */
    private static String linkedString17(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(18);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 19. It supplies the key under which toJson writes the type id.
     */
    private static String linkedString18(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(19);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 20. It supplies the text before the interface name when Field.get fails.
     */
    private static String linkedString19(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(20);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 21. It supplies the text after the interface name in that message.
     */
    private static String linkedString20(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(21);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    /**
     * Cell 22, the last of the 23 cells. It supplies the key under which toJson stores the array.
     * A new string method needs the cells array enlarged.
     */
    private static String linkedString21(int arg0, long arg1) {
        CallSiteLinker cell = CallSiteLinker.cells.get(22);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object constant = MethodHandles.lookup();
                String name = "";
                MethodType type = stringSiteType();
                cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrap, constant, name, type), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinker.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    // Lazily linked call sites and bootstrap handles, cached once per cell.
    private static final class CallSiteLinker {
        /**
         * One slot per linked item: cell 0 and cells 2 to 22 hold string call sites, and cell 1
         * holds the bootstrap handle. Each slot is written at most once through compareAndSet.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(
                23);

        /**
         * The linked call site or method handle; it is null when linking failed.
         */
        private final Object value;

        /**
         * The cached linking failure; it is null on success.
         */
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell succeeds, and later attempts are discarded. The result
         * always comes from reading the cell back, so it reflects the winner. For example, if two
         * threads link cell 5 at once, both get the site that landed first.
         */
        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored failure on every call, so a broken link fails the same way each
         * time.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals the requested type, args[2].
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (made instanceof CallSite) {
                    CallSite site = (CallSite) made;
                    // A site of the wrong shape would make the later invokeExact fail, so it is
                    // rejected here with WrongMethodTypeException.
                    if (site.getTarget().type().equals(args[2])) {
                        return made;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (Error failure) {
                // Errors pass through as they are. Every other throwable, including the two type
                // exceptions raised above, is wrapped in BootstrapMethodError, a LinkageError that
                // callers catch and cache.
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the error type follows the exception type,
         * with IncompatibleClassChangeError as the fallback.
         */
        private static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linked = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(failure.getMessage());
            }
            // Keeps the underlying cause when present, else the reflective exception itself. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            linked.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linked;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It lets linkedString methods surface any
         * throwable from invokeExact without declaring it.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
