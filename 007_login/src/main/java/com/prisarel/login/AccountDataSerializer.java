/*
 * Converts AccountData objects to and from JSON by reflecting over the declared fields of
 * AccountDataImpl. toJson writes one typed entry per field, in field-array order. fromJson
 * rebuilds an argument list from those entries and passes it to the constructor whose parameter
 * types match the fields. JSON key names and error-message pieces are not literals: each comes
 * from a static helper that links a call site once and calls it with an index and a key, and the
 * string table those indices select is decrypted lazily. The static initializer fills that table
 * before it builds the shared instance, and CallSiteCache keeps each linked site, or its linkage
 * error, for reuse.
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
 * Implements JsonAdapter for AccountData. getType reports the interface, but toJson accepts only
 * AccountDataImpl, because the reflected fields and constructor belong to that class.
 */
public class AccountDataSerializer implements JsonAdapter<AccountData> {
    /**
     * Assigned as the very last step of the static initializer, so it stays null until every tag,
     * index, key and string slot has been set.
     */
    public static AccountDataSerializer instance;
    /**
     * Filled before the constructor body runs. getDeclaredFields includes static fields and
     * returns them in no guaranteed order. This one array order fixes both the JSON entry
     * positions and the constructor parameter order, so both directions stay consistent within one
     * run.
     */
    private final Field[] declaredFields = AccountDataImpl.class.getDeclaredFields();
    /**
     * The public AccountDataImpl constructor whose parameter types are the field types in array
     * order. fromJson passes its arguments to it by position.
     */
    private final Constructor<?> canonicalConstructor;

    // Loop starts and the flag passed to setAccessible; initialized before the static block runs.
    private static int zeroOffset = 0 >>> 252 | 0 << ~252 + 1;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so the constructor's accessibleFlag
     * != 0 test is true.
     */
    private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * zeroIndex and zeroCounter are both set to Integer.reverse(0), which is 0, in the static
     * block. They are the start values of the field loops in toJson and fromJson.
     */
    private static int zeroIndex;
    private static int zeroCounter;

    // Tags stored next to each serialized value.
    private static int stringTypeTag;
    /**
     * Worked from the static block: string 0; UUID 1 (reverse of MIN_VALUE); boolean 2 (reverse of
     * 2^30); long 3 (reverse of 0xC0000000); map 4 (8192 >>> 11, since 235 mod 32 is 11, with the
     * left part overflowing to 0); AccountType 5 (163840 >>> 15). These equal the case labels in
     * fromJson, so changing one here needs the same change there.
     */
    private static int uuidTypeTag;
    private static int booleanTypeTag;
    private static int longTypeTag;
    private static int mapTypeTag;
    private static int accountTypeTag;
    // Values with this tag are stored by their string form.
    private static int toStringTypeTag;

    // Index and key arguments of the encrypted string call sites.
    private static int ctorErrorPrefixIndex;
    private static long ctorErrorPrefixKey;
    /**
     * Each key is XORed with its mask where it is used, and only the result reaches the string
     * helper. Changing one half of a pair changes the key the helper receives.
     */
    private static long ctorErrorPrefixKeyMask;
    private static int ctorErrorSuffixIndex;
    private static long ctorErrorSuffixKey;
    private static long ctorErrorSuffixKeyMask;
    private static int wrongDataPrefixIndex;
    /**
     * All ones, because -1 rotated by any amount is still -1. ANDing an index with it leaves the
     * index unchanged.
     */
    private static int wrongDataPrefixIndexMask;
    private static long wrongDataPrefixKey;
    private static int wrongDataSuffixIndex;
    private static long wrongDataSuffixKey;
    private static long wrongDataSuffixKeyMask;
    private static int unsupportedValuePrefixIndex;
    private static long unsupportedValuePrefixKey;
    private static long unsupportedValuePrefixKeyMask;
    private static int unsupportedValueSuffixIndex;
    private static long unsupportedValueSuffixKey;
    private static int textValueNameIndex;
    private static int textValueNameIndexMask;
    private static long textValueNameKey;
    private static int valueNameIndex;
    private static long valueNameKey;
    private static int typeNameIndex;
    private static long typeNameKey;
    private static int readErrorPrefixIndex;
    private static int readErrorPrefixIndexMask;
    private static long readErrorPrefixKey;
    private static int readErrorSuffixIndex;
    private static long readErrorSuffixKey;
    private static int fieldsNameIndex;
    private static long fieldsNameKey;
    private static long fieldsNameKeyMask;
    private static int readFieldsNameIndex;
    private static int readFieldsNameIndexMask;
    private static long readFieldsNameKey;
    private static int presenceNameIndex;
    private static long presenceNameKey;
    private static int readTypeNameIndex;
    private static long readTypeNameKey;
    private static long readTypeNameKeyMask;
    private static int readValueNameIndex;
    private static long readValueNameKey;
    private static long readValueNameKeyMask;
    private static int readLongNameIndex;
    private static long readLongNameKey;
    private static long readLongNameKeyMask;
    private static int readMapNameIndex;
    private static long readMapNameKey;
    private static int readEnumNameIndex;
    private static long readEnumNameKey;
    private static int readUuidNameIndex;
    private static int readUuidNameIndexMask;
    private static long readUuidNameKey;
    private static int createErrorPrefixIndex;
    private static int createErrorPrefixIndexMask;
    private static long createErrorPrefixKey;
    private static int createErrorSuffixIndex;
    private static long createErrorSuffixKey;
    private static long createErrorSuffixKeyMask;
    /**
     * Both counts come out as 22. For the first, 88 >>> 2 (226 mod 32) is 22 and 88 << 30
     * overflows to 0. For the second, reversing 0x68000000 sets bits 1, 2 and 4. initStrings
     * writes slots 0 to 21, so both arrays fit exactly.
     */
    private static int decodedStringCount;
    private static int encodedStringCount;
    /**
     * decodedStrings caches plaintext per index and is filled on demand by a(). encodedStrings
     * holds the Base64 text that initStrings stores once.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Assigned inside initStrings and XORed there with a fixed constant to form that method's key
     * value.
     */
    private static long keyBits;

    static {
        // Java masks int shift counts to their low five bits, so these shift pairs reduce to small
        // ints. For example, 268435456 is 2^28: >>> 28 gives 1, and << -28 is << 4, which
        // overflows to 0, so ctorErrorSuffixIndex is 1.
        ctorErrorPrefixIndex = (0 >>> 100 | 0 << -100) & ~0;
        ctorErrorPrefixKey = Long.reverse(-4150534450931359681L);
        ctorErrorPrefixKeyMask = Long.reverse(-2161727821137838080L);
        ctorErrorSuffixIndex = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        ctorErrorSuffixKey = Long.reverse(-4150534450931359681L);
        ctorErrorSuffixKeyMask = Long.reverse(-2161727821137838080L);
        wrongDataPrefixIndex = Integer.reverse(1073741824);
        wrongDataPrefixIndexMask = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        wrongDataPrefixKey = Long.reverse(2622879388633866303L);
        wrongDataSuffixIndex = (98304 >>> 143 | 98304 << -143) & ~0;
        wrongDataSuffixKey = Long.reverse(-4150534450931359681L);
        wrongDataSuffixKeyMask = Long.reverse(-2161727821137838080L);
        zeroIndex = Integer.reverse(0);
        stringTypeTag = Integer.reverse(0);
        uuidTypeTag = Integer.reverse(Integer.MIN_VALUE);
        booleanTypeTag = Integer.reverse(1073741824);
        longTypeTag = Integer.reverse(-1073741824);
        mapTypeTag = (8192 >>> 235 | 8192 << -235) & ~0;
        accountTypeTag = 163840 >>> 15 | 163840 << -15;
        unsupportedValuePrefixIndex = Integer.reverse(536870912);
        unsupportedValuePrefixKey = Long.reverse(-4150534450931359681L);
        unsupportedValuePrefixKeyMask = Long.reverse(-2161727821137838080L);
        unsupportedValueSuffixIndex = 20 >>> 162 | 20 << ~162 + 1;
        unsupportedValueSuffixKey = Long.reverse(2622879388633866303L);
        // 33554432 is 2^25: >>> 25 gives 1 and << 7 overflows to 0. The tag is therefore 1, the
        // same as uuidTypeTag, so only UUID values take the text branch in toJson.
        toStringTypeTag = 33554432 >>> 25 | 33554432 << ~25 + 1;
        textValueNameIndex = (3 >>> 159 | 3 << ~159 + 1) & ~0;
        textValueNameIndexMask = (-1 >>> 238 | -1 << -238) & ~0;
        textValueNameKey = Long.reverse(2622879388633866303L);
        valueNameIndex = Integer.reverse(-536870912);
        valueNameKey = Long.reverse(2622879388633866303L);
        typeNameIndex = 2097152 >>> 146 | 2097152 << -146;
        typeNameKey = Long.reverse(2622879388633866303L);
        readErrorPrefixIndex = (18874368 >>> 53 | 18874368 << ~53 + 1) & ~0;
        readErrorPrefixIndexMask = Integer.reverse(-1);
        readErrorPrefixKey = Long.reverse(2622879388633866303L);
        readErrorSuffixIndex = Integer.reverse(1342177280);
        readErrorSuffixKey = Long.reverse(2622879388633866303L);
        fieldsNameIndex = Integer.reverse(-805306368);
        fieldsNameKey = Long.reverse(-4150534450931359681L);
        fieldsNameKeyMask = Long.reverse(-2161727821137838080L);
        // A shift by 63 acts as 31 and -63 acts as 1: 6 >>> 31 is 0 and 6 << 1 is 12, so this
        // index is 12.
        readFieldsNameIndex = 6 >>> 63 | 6 << -63;
        readFieldsNameIndexMask = Integer.reverse(-1);
        readFieldsNameKey = Long.reverse(2622879388633866303L);
        zeroCounter = Integer.reverse(0);
        presenceNameIndex = 26 >>> 129 | 26 << -129;
        presenceNameKey = Long.reverse(2622879388633866303L);
        readTypeNameIndex = 56 >>> 226 | 56 << ~226 + 1;
        readTypeNameKey = Long.reverse(-4150534450931359681L);
        readTypeNameKeyMask = Long.reverse(-2161727821137838080L);
        readValueNameIndex = Integer.reverse(-268435456);
        readValueNameKey = Long.reverse(-4150534450931359681L);
        readValueNameKeyMask = Long.reverse(-2161727821137838080L);
        readLongNameIndex = Integer.reverse(134217728);
        readLongNameKey = Long.reverse(-4150534450931359681L);
        readLongNameKeyMask = Long.reverse(-2161727821137838080L);
        readMapNameIndex = Integer.reverse(-2013265920);
        readMapNameKey = Long.reverse(2622879388633866303L);
        readEnumNameIndex = 576 >>> 165 | 576 << -165;
        readEnumNameKey = Long.reverse(2622879388633866303L);
        readUuidNameIndex = Integer.reverse(-939524096);
        readUuidNameIndexMask = Integer.reverse(-1);
        readUuidNameKey = Long.reverse(2622879388633866303L);
        createErrorPrefixIndex = Integer.reverse(671088640);
        createErrorPrefixIndexMask = -1 >>> 62 | -1 << -62;
        createErrorPrefixKey = Long.reverse(2622879388633866303L);
        createErrorSuffixIndex = Integer.reverse(-1476395008);
        createErrorSuffixKey = Long.reverse(-4150534450931359681L);
        createErrorSuffixKeyMask = Long.reverse(-2161727821137838080L);
        decodedStringCount = 88 >>> 226 | 88 << -226;
        encodedStringCount = Integer.reverse(1744830464);
        // Sized from the two counts just computed, so these lines must stay after those
        // assignments and before initStrings writes into the arrays.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs before the instance is created, so the string table is already filled by the time
        // the constructor, including its failure path, can need a message piece.
        initStrings();
        // Created last, once every static value above is set.
        instance = new AccountDataSerializer();
    }

    // Decrypts and caches one of the encoded strings; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants. The result is split below into the
        // eight key bytes, so every distinct key argument gives a distinct decryption key.
        long keyValue = key ^ 0x47L ^ 0x7e4f06ce7263b9c4L;
        // Decrypts only on the first request for an index; later calls return the cached text. An
        // index outside 0 to 21 throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain either engine becomes an unchecked RuntimeException, so callers
            // never see NoSuchAlgorithmException.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 40, 69));
            }
            // Splits keyValue big-endian. Byte 0 is the top eight bits, and for i from 1 to 7,
            // shifting left by 8*i and then unsigned-right by 56 isolates byte i. For example,
            // 0x0102030405060708L gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is built from a DESKeySpec over the eight
            // bytes, and an eight-byte IV is supplied.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8, and kept in the same
            // slot for later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public AccountDataSerializer() {
        Field[] fields = this.declaredFields;
        int length = fields.length;
        // Each declared field is opened because toJson reads private values with Field.get. With
        // zeroOffset 0 and accessibleFlag 1, the loop passes true for every field.
        for (int index = zeroOffset; index < length; index++) {
            fields[index].setAccessible(accessibleFlag != 0);
        }
        try {
            // Parameter types follow the field array, so AccountDataImpl needs a public
            // constructor taking exactly those types in that order; getConstructor sees only
            // public constructors.
            Class<?>[] parameterTypes = Arrays.stream(this.declaredFields).map(Field::getType).toArray(Class<?>[]::new);
            this.canonicalConstructor = AccountDataImpl.class.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            // On NoSuchMethodException, the class name is framed by two decrypted message pieces,
            // using indices and masked keys set early in the static block. The original exception
            // is kept as the cause.
            throw new RuntimeException(ctorErrorPrefix(ctorErrorPrefixIndex, ctorErrorPrefixKey ^ ctorErrorPrefixKeyMask)
                    + AccountDataImpl.class.getCanonicalName()
                    + ctorErrorSuffix(ctorErrorSuffixIndex, ctorErrorSuffixKey ^ ctorErrorSuffixKeyMask), e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData data) {
        // Any other AccountData gets an IllegalArgumentException naming both classes. A null
        // argument also enters this branch and fails with a NullPointerException at
        // data.getClass().
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(wrongDataPrefix(wrongDataPrefixIndex & wrongDataPrefixIndexMask, wrongDataPrefixKey)
                    + AccountDataImpl.class.getCanonicalName()
                    + wrongDataSuffix(wrongDataSuffixIndex, wrongDataSuffixKey ^ wrongDataSuffixKeyMask)
                    + data.getClass().getCanonicalName());
        }
        JSONObject result = new JSONObject();
        // Holds one object per field, placed at that field's array index, so positions line up
        // with constructor parameters on the way back.
        JSONArray entries = new JSONArray();
        try {
            for (int index = zeroIndex; index < this.declaredFields.length; index++) {
                JSONObject entry = new JSONObject();
                // Added before the value is read, so a null field still leaves an empty object at
                // its position and later positions do not shift.
                entries.put(index, entry);
                // Primitive fields come back boxed, so a long field arrives as Long and a boolean
                // field as Boolean and matches the checks below.
                Object value = this.declaredFields[index].get(data);
                // A null value writes no keys. fromJson then finds no presence key and leaves that
                // argument null.
                if (value != null) {
                    int typeTag;
                    // Each accepted type maps to one tag. A value of any other type, such as
                    // Integer or Double, reaches the else branch and throws
                    // IllegalArgumentException with its class name and text.
                    if (value instanceof String) {
                        typeTag = stringTypeTag;
                    } else if (value instanceof UUID) {
                        typeTag = uuidTypeTag;
                    } else if (value instanceof Boolean) {
                        typeTag = booleanTypeTag;
                    } else if (value instanceof Long) {
                        typeTag = longTypeTag;
                    } else if (value instanceof Map) {
                        typeTag = mapTypeTag;
                    } else {
                        if (!(value instanceof AccountType)) {
                            throw new IllegalArgumentException(
                                    unsupportedValuePrefix(unsupportedValuePrefixIndex, unsupportedValuePrefixKey ^ unsupportedValuePrefixKeyMask)
                                    + value.getClass().getCanonicalName()
                                    + unsupportedValueSuffix(unsupportedValueSuffixIndex, unsupportedValueSuffixKey) + value);
                        }
                        typeTag = accountTypeTag;
                    }
                    // Only the UUID tag equals toStringTypeTag (both are 1), so a UUID is stored
                    // as its toString text under the text key, and fromJson parses it back with
                    // UUID.fromString. Every other value is put as the object itself.
                    if (typeTag == toStringTypeTag) {
                        entry.put(textValueName(textValueNameIndex & textValueNameIndexMask, textValueNameKey), value.toString());
                    } else {
                        entry.put(valueName(valueNameIndex, valueNameKey), value);
                    }
                    // The integer tag is written for every non-null field and selects the case in
                    // fromJson.
                    entry.put(typeName(typeNameIndex, typeNameKey), typeTag);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Field.get can throw IllegalAccessException. It is wrapped with AccountData's name
            // between two decrypted pieces, with the original kept as the cause.
            throw new RuntimeException(readErrorPrefix(readErrorPrefixIndex & readErrorPrefixIndexMask, readErrorPrefixKey)
                    + AccountData.class.getCanonicalName()
                    + readErrorSuffix(readErrorSuffixIndex, readErrorSuffixKey), e);
        }
        // The array is stored under one decrypted key. A round trip works only if readFieldsName
        // in fromJson yields the same text.
        result.put(fieldsName(fieldsNameIndex, fieldsNameKey ^ fieldsNameKeyMask), entries);
        return result;
    }

    @Override
    public Class<?> getType() {
        // Reports the interface type even though only AccountDataImpl instances can be written.
        return AccountData.class;
    }

    /**
     * Called once, from the static initializer. Any failure, checked or not, leaves through
     * rethrow unchanged, which aborts initialization of this class.
     */
    private static void initStrings() {
        try {
            keyBits = -286844913798453661L;
            long keyValue = keyBits ^ 0x7e4f06ce7263b9c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian split of keyValue into eight bytes as in a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once with round 0 and takes case 0, which writes all
            // 22 slots. Each slot's text comes from a StringDecoder7 call with the arguments
            // shown.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 92, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 92, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 92, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 92, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 92, 66);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 92, 65);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        // The argument count comes from entries.length(), not from the field array. If the lengths
        // differ, newInstance throws IllegalArgumentException, which is not a
        // ReflectiveOperationException and so escapes the catch below.
        JSONArray entries = object.getJSONArray(readFieldsName(readFieldsNameIndex & readFieldsNameIndexMask, readFieldsNameKey));
        Object[] arguments = new Object[entries.length()];
        // Each argument starts null, and only entries carrying the presence key are filled. An
        // entry without it, as written for a null field, passes null.
        for (int index = zeroCounter; index < arguments.length; index++) {
            JSONObject entry = entries.getJSONObject(index);
            if (entry.has(presenceName(presenceNameIndex, presenceNameKey))) {
                // Cases follow the tags from the static block. Codes 0 (string) and 2 (boolean)
                // are taken as stored, 1 is parsed as a UUID, 3 is read as a long, 4 is rebuilt as
                // a Map, and 5 is read as an AccountType constant. Any other code leaves the
                // argument null.
                switch (entry.getInt(readTypeName(readTypeNameIndex, readTypeNameKey ^ readTypeNameKeyMask))) {
                    case 0:
                    case 2:
                        arguments[index] = entry.get(readValueName(readValueNameIndex, readValueNameKey ^ readValueNameKeyMask));
                        break;
                    case 1:
                        // The cast expects the text written by toJson; a stored value that is not
                        // a String throws ClassCastException here.
                        arguments[index] = UUID.fromString((String) entry.get(readUuidName(readUuidNameIndex & readUuidNameIndexMask, readUuidNameKey)));
                        break;
                    case 3:
                        arguments[index] = entry.getLong(readLongName(readLongNameIndex, readLongNameKey ^ readLongNameKeyMask));
                        break;
                    case 4:
                        arguments[index] = entry.getJSONObject(readMapName(readMapNameIndex, readMapNameKey)).toMap();
                        break;
                    case 5:
                        arguments[index] = entry.getEnum(AccountType.class, readEnumName(readEnumNameIndex, readEnumNameKey));
                        break;
                    default:
                        break;
                }
            }
        }
        try {
            // Arguments go in array order, matching the parameter order fixed in the constructor
            // lookup. A null at a primitive parameter makes newInstance throw
            // IllegalArgumentException.
            return (AccountData) this.canonicalConstructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            // Instantiation, access and invocation failures are wrapped with AccountData's name
            // between two decrypted pieces, keeping the original as the cause.
            throw new RuntimeException(createErrorPrefix(createErrorPrefixIndex & createErrorPrefixIndexMask, createErrorPrefixKey)
                    + AccountData.class.getCanonicalName()
                    + createErrorSuffix(createErrorSuffixIndex, createErrorSuffixKey ^ createErrorSuffixKeyMask), e);
        }
    }

    // Links a string call site to the static decrypting method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from bytes and a descriptor
            // built by StringDecoder7, adapts it with asType to the requested call-site type, and
            // wraps it in a MutableCallSite. The name argument is used only in the failure
            // message.
            return new MutableCallSite(lookup.findStatic(AccountDataSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 100, 65),
                            AccountDataSerializer.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 100, 66) + name
                    + StringDecoder7.F("", (byte) 100, 70) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the Throwable leaves unchanged, checked or not, without a throws
     * clause at the caller. The RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler treats that path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each string helper below repeats this pattern with its own cell. On first use it links a
     * call site through bootstrapHandle, typed (int, long)String, and stores the site or the
     * LinkageError in CallSiteCache. It then invokes the site's current target with the given
     * index and key. Cell 0 serves the first half of toJson's wrong-class message.
     */
    private static String wrongDataPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // Two threads can both see null and both link. keep installs only the first result, and
        // each thread continues with that one.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // The error is stored, so every later call rethrows this same LinkageError instead
                // of trying to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int, long)String. The String cast and the int
            // and long argument types must stay as they are, or WrongMethodTypeException is
            // thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, checked exceptions included, leaves unchanged rather
            // than wrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a static method handle of type (Lookup, String, MethodType)Object. Every
     * string helper calls this on its first use, so the lookup runs only until one result is
     * stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountDataSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so they can be cached and
                // rethrown like direct linkage errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed; otherwise returns the shared handle.
        return (MethodHandle) linked.get();
    }

    /**
     * The same parameter types and Object return type as bootstrap in this class.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have. CallSiteCache.site compares the linked target's
     * type against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; the second half of toJson's wrong-class message.
     */
    private static String wrongDataSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; the first half of the message for a field value with no tag.
     */
    private static String unsupportedValuePrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; the middle piece of that message, placed between the class name and the value.
     */
    private static String unsupportedValueSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; the key under which a UUID's text is stored.
     */
    private static String textValueName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; the key for every tagged value that is stored as an object.
     */
    private static String valueName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; the key for the integer type tag.
     */
    private static String typeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; first half of the message when reading a field fails.
     */
    private static String readErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; second half of that message.
     */
    private static String readErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; the top-level key holding the entry array in toJson.
     */
    private static String fieldsName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; first half of the message when no matching constructor exists. It can be reached
     * while the shared instance is being built.
     */
    private static String ctorErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; second half of that constructor message.
     */
    private static String ctorErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; the top-level key fromJson reads the entry array from.
     */
    private static String readFieldsName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; the key whose presence marks an entry as holding a value.
     */
    private static String presenceName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; the key fromJson reads the type tag from.
     */
    private static String readTypeName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; the key read for string and boolean entries.
     */
    private static String readValueName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; the key read for UUID text.
     */
    private static String readUuidName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; the key read for long entries.
     */
    private static String readLongName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; the key read for nested map entries.
     */
    private static String readMapName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; the key read for AccountType entries.
     */
    private static String readEnumName(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; first half of the message when constructing AccountDataImpl fails.
     */
    private static String createErrorPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22; second half of that message, and the highest cell in use.
     */
    private static String createErrorSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site or the linkage error raised while linking it.
    private static final class CallSiteCache {
        /**
         * Holds 23 cells: 0 and 2 to 22 belong to the string helpers and 1 to bootstrapHandle. Any
         * cell index of 23 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
        /**
         * Each shown caller stores either a linked object with a null error or a null object with
         * the failure. get decides which of the two the caller receives.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, and the cell is then read back, so racing
            // callers all get the entry that landed first, even when their own was dropped.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals the requested type in arguments[2]. Errors pass through unchanged. Any other
         * throwable, including the ClassCastException and WrongMethodTypeException thrown by those
         * two checks, is wrapped in BootstrapMethodError, which the helpers catch as a
         * LinkageError.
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
         * Requires a bootstrap of at least two parameters whose first is a Lookup, calls it, and
         * runs the result through an identity handle for the class in arguments[2]. That casts the
         * result, or unboxes it for a primitive class. Shape errors and non-Error failures become
         * BootstrapMethodError.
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
         * A LinkageError cause is returned as is. Otherwise the subclass follows the exception
         * type, defaulting to IncompatibleClassChangeError. For example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError carrying its message, with that exception as
         * the cause.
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
         * Uses the same erased-cast rethrow as the outer rethrow, so failures from a linked target
         * reach helper callers unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
