/*
 * Converts account records to and from JSON objects by reflection over the declared fields of
 * AccountDataImpl. toJson walks those fields in array order and writes one entry object per field
 * into a JSON array, holding a type code and the value, then wraps that array in an object.
 * fromJson reads the array back by position, rebuilds each value from its type code, and passes
 * the values to the AccountDataImpl constructor whose parameter types match the field types. Every
 * JSON key and error message comes from small static helpers, each of which links one call site on
 * first use and then calls it to decrypt and cache an entry of a static string table. The static
 * initializer has a required order: it sets the index and seed fields, sizes and fills the string
 * tables, and only then builds the shared INSTANCE, whose constructor opens field access and
 * resolves the constructor.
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
 * Codec for AccountData that keeps the reflected field array and constructor per instance, while
 * all string-table and call-site state is static and shared by every instance.
 */
public class AccountDataAdapter implements JsonCodec<AccountData> {

    private static int notImplementationIndexMask;
    private static int longTypeCode;
    private static int booleanTypeCode;
    private static long writeFieldsSeed;
    private static int writeFieldsIndex;
    private static int readTypeIndex;
    private static long unsupportedFieldSeed;
    /**
     * Base64 cipher text filled by convertStrings; entry i is decrypted only when a string helper
     * first asks for index i.
     */
    private static String[] encryptedStrings;
    private static long givenClassSeed;
    private static long writeTypeSeedMask;
    private static int unsupportedFieldValueIndex;
    private static int unsupportedFieldIndexMask;
    private static int constructorMissingIndex;
    private static long seed;
    private static int accountTypeCode;
    /**
     * Cache parallel to encryptedStrings; a null entry means the text has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int notImplementationIndex;
    private static int instantiateFailedIndex;
    /**
     * Public AccountDataImpl constructor whose parameter list mirrors accountFields in order, so
     * fromJson can pass its values by position.
     */
    private final Constructor<?> accountConstructor;
    private static int stringValueIndex;
    private static int readPlainValueIndex;
    /**
     * Start index of the setAccessible loop in the constructor; it is set by this field
     * initializer, which runs before the static block constructs INSTANCE.
     */
    private static int firstAccessibleIndex = Integer.reverse(0);
    private static long hasTypeSeedMask;
    private static long readMapSeed;
    private static long notImplementationSeed;
    private static long plainValueSeed;
    private static long writeTypeSeed;
    private static int givenClassIndex;
    /**
     * Declared fields of AccountDataImpl; toJson's slot order, the constructor lookup and
     * fromJson's argument order all index into this one array, so the three stay consistent within
     * an instance.
     */
    private final Field[] accountFields = AccountDataImpl.class.getDeclaredFields();
    private static long readAccountTypeSeed;
    private static int readLongIndexMask;
    private static int readFieldsIndex;
    private static long hasTypeSeed;
    private static long givenClassSeedMask;
    private static long readPlainValueSeed;
    private static long unsupportedFieldValueSeed;
    private static long stringValueSeed;
    private static int firstFieldIndex;
    private static long readTypeSeed;
    private static long fieldAccessFailedSeed;
    private static long readUuidSeed;
    private static long readUuidSeedMask;
    private static int hasTypeIndex;
    private static int decryptedCount;
    private static int readAccountTypeIndex;
    private static int unsupportedFieldIndex;
    private static long constructorMissingSuffixSeedMask;
    private static int fieldAccessFailedSuffixIndex;
    private static long fieldAccessFailedSeedMask;
    private static long readLongSeed;
    private static long readFieldsSeed;
    private static long fieldAccessFailedSuffixSeed;
    private static long instantiateFailedSeed;
    private static int instantiateFailedSuffixIndex;
    private static long instantiateFailedSuffixSeed;
    private static int readLongIndex;
    private static int constructorMissingSuffixIndex;
    private static int writeTypeIndex;
    private static long instantiateFailedSuffixSeedMask;
    private static int readMapIndex;
    private static int stringifiedTypeCode;
    private static int firstValueIndex;
    private static int plainValueIndex;
    private static long plainValueSeedMask;
    private static long constructorMissingSuffixSeed;
    private static int mapTypeCode;
    private static int fieldAccessFailedIndex;
    private static long writeFieldsSeedMask;
    /**
     * Shared codec, assigned last in the static initializer so that its constructor's error path
     * can already resolve message text.
     */
    public static AccountDataAdapter INSTANCE;
    private static int readUuidIndex;
    /**
     * The constructor passes accessibleFlag != 0 to setAccessible; like firstAccessibleIndex, it
     * gets its value before the static block runs.
     */
    private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int uuidTypeCode;
    private static int stringTypeCode;
    private static long readMapSeedMask;
    private static long constructorMissingSeed;
    private static int encryptedCount;

    static {
        // The index fields choose which table entry a helper resolves, and the seed fields,
        // sometimes XORed with a mask field at the call, feed the key derivation in a; decrypting
        // an entry depends on its seed, so an index and its seed must be changed together.
        constructorMissingIndex = 0 >>> 91 | 0 << ~91 + 1;
        constructorMissingSeed = Long.reverse(-4563445688919281056L);
        constructorMissingSuffixIndex = (32768 >>> 239 | 32768 << -239) & ~0;
        constructorMissingSuffixSeed = Long.reverse(-1681141927402163616L);
        constructorMissingSuffixSeedMask = Long.reverse(2882303761517117440L);
        notImplementationIndex = 4096 >>> 11 | 4096 << ~11 + 1;
        notImplementationIndexMask = Integer.reverse(-1);
        notImplementationSeed = Long.reverse(-4563445688919281056L);
        givenClassIndex = Integer.reverse(-1073741824);
        givenClassSeed = Long.reverse(-1681141927402163616L);
        givenClassSeedMask = Long.reverse(2882303761517117440L);
        firstFieldIndex = Integer.reverse(0);
        stringTypeCode = Integer.reverse(0);
        uuidTypeCode = (128 >>> 7 | 128 << ~7 + 1) & ~0;
        booleanTypeCode = Integer.reverse(1073741824);
        longTypeCode = Integer.reverse(-1073741824);
        mapTypeCode = 131072 >>> 175 | 131072 << ~175 + 1;
        accountTypeCode = 20971520 >>> 118 | 20971520 << ~118 + 1;
        unsupportedFieldIndex = Integer.reverse(536870912);
        unsupportedFieldIndexMask = Integer.reverse(-1);
        unsupportedFieldSeed = Long.reverse(-4563445688919281056L);
        unsupportedFieldValueIndex = (1073741825 >>> 94 | 1073741825 << ~94 + 1) & ~0;
        unsupportedFieldValueSeed = Long.reverse(-4563445688919281056L);
        stringifiedTypeCode = (128 >>> 39 | 128 << ~39 + 1) & ~0;
        stringValueIndex = 393216 >>> 240 | 393216 << -240;
        stringValueSeed = Long.reverse(-4563445688919281056L);
        plainValueIndex = 448 >>> 6 | 448 << ~6 + 1;
        plainValueSeed = Long.reverse(-1681141927402163616L);
        plainValueSeedMask = Long.reverse(2882303761517117440L);
        writeTypeIndex = Integer.reverse(268435456);
        writeTypeSeed = Long.reverse(-1681141927402163616L);
        writeTypeSeedMask = Long.reverse(2882303761517117440L);
        fieldAccessFailedIndex = (36864 >>> 236 | 36864 << -236) & ~0;
        fieldAccessFailedSeed = Long.reverse(-1681141927402163616L);
        fieldAccessFailedSeedMask = Long.reverse(2882303761517117440L);
        fieldAccessFailedSuffixIndex = 163840 >>> 78 | 163840 << -78;
        fieldAccessFailedSuffixSeed = Long.reverse(-4563445688919281056L);
        writeFieldsIndex = Integer.reverse(-805306368);
        writeFieldsSeed = Long.reverse(-1681141927402163616L);
        writeFieldsSeedMask = Long.reverse(2882303761517117440L);
        readFieldsIndex = Integer.reverse(805306368);
        readFieldsSeed = Long.reverse(-4563445688919281056L);
        firstValueIndex = (0 >>> 102 | 0 << ~102 + 1) & ~0;
        hasTypeIndex = Integer.reverse(-1342177280);
        hasTypeSeed = Long.reverse(-1681141927402163616L);
        hasTypeSeedMask = Long.reverse(2882303761517117440L);
        readTypeIndex = (14336 >>> 10 | 14336 << ~10 + 1) & ~0;
        readTypeSeed = Long.reverse(-4563445688919281056L);
        readPlainValueIndex = -268435456 >>> 28 | -268435456 << ~28 + 1;
        readPlainValueSeed = Long.reverse(-4563445688919281056L);
        readLongIndex = Integer.reverse(134217728);
        readLongIndexMask = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        readLongSeed = Long.reverse(-4563445688919281056L);
        readMapIndex = (17 >>> 32 | 17 << -32) & ~0;
        readMapSeed = Long.reverse(-1681141927402163616L);
        readMapSeedMask = Long.reverse(2882303761517117440L);
        readAccountTypeIndex = (536870913 >>> 60 | 536870913 << -60) & ~0;
        readAccountTypeSeed = Long.reverse(-4563445688919281056L);
        readUuidIndex = Integer.reverse(-939524096);
        readUuidSeed = Long.reverse(-1681141927402163616L);
        readUuidSeedMask = Long.reverse(2882303761517117440L);
        instantiateFailedIndex = Integer.reverse(671088640);
        instantiateFailedSeed = Long.reverse(-4563445688919281056L);
        instantiateFailedSuffixIndex = Integer.reverse(-1476395008);
        instantiateFailedSuffixSeed = Long.reverse(-1681141927402163616L);
        instantiateFailedSuffixSeedMask = Long.reverse(2882303761517117440L);
        // The two counts size the string tables, so they must be assigned before the arrays are
        // allocated just below.
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = 5767168 >>> 146 | 5767168 << -146;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // The tables must be filled before INSTANCE is built, because any key or message lookup
        // reads encryptedStrings.
        convertStrings();
        // Built last so that every index, seed and table above is in place; an exception from the
        // constructor makes initialization of this class fail.
        INSTANCE = new AccountDataAdapter();
    }

    // Decrypts and caches the string at the given index; resolved by name through the call-site bootstrap.
    private static String a(int index, long seedPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two fixed constants, so the decrypted result
        // depends on both the index and the seed that are passed in.
        long key = seedPart ^ 0x14L ^ 0xef9479aeab6d1040L;
        // Only the first request for an index decrypts; later calls return the cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new cipher and key factory are obtained for each decryption; if either lookup
                // fails, a RuntimeException is thrown and the cache entry stays null, so a later
                // call tries again.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70));
            }
            // Spreads the 64-bit key big-endian over eight bytes: byte 0 takes bits 63 to 56, and
            // byte i takes the top byte after a left shift of 8*i, so i=1 yields bits 55 to 48.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < byArray.length; ++i) {
                byArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and the key bytes pass
            // through DESKeySpec before the factory builds the secret.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, which is decoded, decrypted and read as UTF-8 before
            // it is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Serializes an AccountDataImpl as an object holding one array, in which slot i is an entry
     * object for field i. A slot stays empty when its field is null, so slot positions always
     * match field positions. For example, three fields holding "bob", null and 5L give a filled
     * slot, an empty slot and a filled slot. Any other AccountData implementation is rejected with
     * IllegalArgumentException.
     */
    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        // Only AccountDataImpl's fields are known to this codec, so the type check comes before
        // any reflective read.
        if (accountData instanceof AccountDataImpl) {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                for (int i = firstFieldIndex; i < accountFields.length; ++i) {
                    JSONObject entry = new JSONObject();
                    // The entry is stored before the value is read, so a null field still takes
                    // its slot as an empty object.
                    array.put(i, entry);
                    // This read works on non-public fields only because the constructor made every
                    // field accessible; a reflective failure is caught below.
                    Object value = accountFields[i].get(accountData);
                    if (value == null) continue;
                    int typeCode;
                    // The checks run in a fixed order and the first match sets the code. Any value
                    // that is not a String, UUID, Boolean, Long, Map or AccountType causes an
                    // IllegalArgumentException that names its class and shows the value.
                    if (value instanceof String) {
                        typeCode = stringTypeCode;
                    } else if (value instanceof UUID) {
                        typeCode = uuidTypeCode;
                    } else if (value instanceof Boolean) {
                        typeCode = booleanTypeCode;
                    } else if (value instanceof Long) {
                        typeCode = longTypeCode;
                    } else if (value instanceof Map) {
                        typeCode = mapTypeCode;
                    } else {
                        if (!(value instanceof AccountType)) {
                            throw new IllegalArgumentException(unsupportedFieldText(unsupportedFieldIndex & unsupportedFieldIndexMask, unsupportedFieldSeed) + value.getClass().getCanonicalName()
                                    + unsupportedFieldValueText(unsupportedFieldValueIndex, unsupportedFieldValueSeed) + value);
                        }
                        typeCode = accountTypeCode;
                    }
                    // A value whose code equals stringifiedTypeCode is written as its toString
                    // text under one key; every other value goes in as-is under another key, and
                    // JSONObject.put handles it.
                    if (typeCode == stringifiedTypeCode) {
                        entry.put(stringValueKey(stringValueIndex, stringValueSeed), value.toString());
                    } else {
                        entry.put(plainValueKey(plainValueIndex, plainValueSeed ^ plainValueSeedMask), value);
                    }
                    // The type code is stored next to the value, and fromJson uses it to choose
                    // how to rebuild this slot.
                    entry.put(writeTypeKey(writeTypeIndex, writeTypeSeed ^ writeTypeSeedMask), typeCode);
                }
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective read failure is wrapped in a RuntimeException whose message names
                // AccountData, with the original exception kept as the cause.
                throw new RuntimeException(fieldAccessFailedText(fieldAccessFailedIndex, fieldAccessFailedSeed ^ fieldAccessFailedSeedMask) + AccountData.class.getCanonicalName()
                        + fieldAccessFailedSuffix(fieldAccessFailedSuffixIndex, fieldAccessFailedSuffixSeed), reflectiveOperationException);
            }
            // The array is attached only after every field has been written, so an exception part
            // way through returns no partial object.
            object.put(writeFieldsKey(writeFieldsIndex, writeFieldsSeed ^ writeFieldsSeedMask), array);
            return object;
        }
        // Reached for any AccountData that is not an AccountDataImpl; the message joins the
        // expected and the actual class names, so accountData must not be null.
        throw new IllegalArgumentException(notImplementationText(notImplementationIndex & notImplementationIndexMask, notImplementationSeed) + AccountDataImpl.class.getCanonicalName()
                + givenClassText(givenClassIndex, givenClassSeed ^ givenClassSeedMask) + accountData.getClass().getCanonicalName());
    }

    /**
     * Reports the interface AccountData as the handled type, even though toJson accepts only
     * AccountDataImpl.
     */
    @Override
    public Class<?> getDataType() {
        return AccountData.class;
    }

    /**
     * Rebuilds an AccountDataImpl from the array layout that toJson writes, where slot i becomes
     * argument i of accountConstructor. A slot that lacks the marker key checked by hasTypeKey, or
     * that carries an unknown type code, stays null, so a field that was null when written comes
     * back as null. Any exception from the constructor call is wrapped in a RuntimeException.
     */
    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        JSONArray array = object.getJSONArray(readFieldsKey(readFieldsIndex, readFieldsSeed));
        // There is one argument per array slot, so the array needs exactly one slot per
        // constructor parameter for newInstance to accept it.
        Object[] values = new Object[array.length()];
        for (int i = firstValueIndex; i < values.length; i++) {
            JSONObject entry = array.getJSONObject(i);
            // An entry without this key counts as a null field and leaves its argument null.
            if (entry.has(hasTypeKey(hasTypeIndex, hasTypeSeed ^ hasTypeSeedMask))) {
                // Codes 0 and 2 take the stored value as it was parsed, 1 parses a UUID from text,
                // 3 reads a long, 4 turns a nested object into a Map, and 5 resolves an
                // AccountType constant. Any other code leaves the slot null.
                switch (entry.getInt(readTypeKey(readTypeIndex, readTypeSeed))) {
                    case 0:
                    case 2:
                        values[i] = entry.get(readPlainValueKey(readPlainValueIndex, readPlainValueSeed));
                        break;
                    case 1:
                        // The cast requires the stored value to be a JSON string, and
                        // UUID.fromString throws IllegalArgumentException on malformed text.
                        values[i] = UUID.fromString((String) entry.get(readUuidKey(readUuidIndex, readUuidSeed ^ readUuidSeedMask)));
                        break;
                    case 3:
                        // The long is boxed when it is stored into the Object array, which fits a
                        // Long parameter.
                        values[i] = entry.getLong(readLongKey(readLongIndex & readLongIndexMask, readLongSeed));
                        break;
                    case 4:
                        // The nested JSON object is converted to a Map for the Map-typed
                        // parameter.
                        values[i] = entry.getJSONObject(readMapKey(readMapIndex, readMapSeed ^ readMapSeedMask)).toMap();
                        break;
                    case 5:
                        // The stored text is resolved against the constants of AccountType.
                        values[i] = entry.getEnum(AccountType.class, readAccountTypeKey(readAccountTypeIndex, readAccountTypeSeed));
                        break;
                    default:
                        break;
                }
            }
        }
        try {
            // Reflection unboxes arguments for primitive parameters; a null argument for a
            // primitive parameter makes newInstance throw IllegalArgumentException.
            return (AccountData) accountConstructor.newInstance(values);
        } catch (ReflectiveOperationException reflectiveOperationException) {
            // Failures from the constructor, including exceptions it throws, arrive as
            // ReflectiveOperationException and are wrapped with the original kept as the cause.
            throw new RuntimeException(instantiateFailedText(instantiateFailedIndex, instantiateFailedSeed) + AccountData.class.getCanonicalName()
                    + instantiateFailedSuffix(instantiateFailedSuffixIndex, instantiateFailedSuffixSeed ^ instantiateFailedSuffixSeedMask), reflectiveOperationException);
        }
    }

    /**
     * Makes each declared field of AccountDataImpl accessible, then finds the public constructor
     * whose parameter types equal the field types in array order. For example, fields of type
     * String, UUID and Long require a constructor taking (String, UUID, Long). If there is none,
     * the NoSuchMethodException is wrapped in a RuntimeException.
     */
    public AccountDataAdapter() {
        Field[] fields = this.accountFields;
        int length = fields.length;
        for (int i = firstAccessibleIndex; i < length; i++) {
            // Needed so that toJson's Field.get can read non-public fields.
            fields[i].setAccessible(accessibleFlag != 0);
        }
        try {
            // Maps each field to its declared type, keeping the order of the field array, which is
            // also the order fromJson uses for arguments.
            Class<?>[] paramTypes = Arrays.stream(this.accountFields).map(Field::getType).toArray(Class<?>[]::new);
            // getConstructor matches only public constructors, so a non-public one with the right
            // parameters is not found.
            accountConstructor = AccountDataImpl.class.getConstructor(paramTypes);
        } catch (NoSuchMethodException e) {
            // The message names AccountDataImpl and keeps the lookup failure as the cause.
            throw new RuntimeException(constructorMissingText(constructorMissingIndex, constructorMissingSeed) + AccountDataImpl.class.getCanonicalName()
                    + constructorMissingSuffix(constructorMissingSuffixIndex, constructorMissingSuffixSeed ^ constructorMissingSuffixSeedMask), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void convertStrings() {
        try {
            // Sets the class-wide seed and derives an eight-byte key from it with the same byte
            // split that a uses.
            seed = 454217183917430039L;
            long key = seed ^ 0xef9479aeab6d1040L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV as in a.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // Each pass runs one case of the switch; case 0 fills slots 0 through 21 of
            // encryptedStrings.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged through getAnnotationType, so
            // class initialization fails with the original exception.
            throw getAnnotationType(throwable);
        }
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up a static method of this class by name and descriptor, adapts it with asType
            // to the requested call-site type, and wraps the result in a MutableCallSite; asType
            // throws WrongMethodTypeException when the types cannot be converted.
            return new MutableCallSite(lookup.findStatic(AccountDataAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70),
                            AccountDataAdapter.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Any failure in the lookup or the adaptation is rethrown as a RuntimeException that
            // carries the requested name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 40, 70) + string
                    + StringDecoder7.F("", (byte) 40, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it. The cast to T is erased, so checked exceptions
     * get through without a throws clause. The RuntimeException return type lets callers write
     * throw in front of the call, although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException getAnnotationType(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves message text through cell 0. On the first call it links a call site through
     * bootstrapHandle, using this class's lookup and siteType, and stores either the site or the
     * LinkageError. It then calls the site's target with n and l. The other text helpers below
     * follow the same pattern, each with its own cell.
     */
    private static String notImplementationText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // keep stores a value only while the cell is empty, so threads that race on the
                // first call all end up using whichever result was stored first.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linking failure is cached as well, so every later call fails the same way
                // without trying to link again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which the String cast and
            // the argument types supply; site checked the target's type against siteType when it
            // linked.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, including checked exceptions raised during
            // decryption.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with bootstrapType's shape,
     * (Lookup, String, MethodType) to Object, which is the shape of bootstrap. Cell 1 is kept for
     * this handle, and the text helpers use cells 0 and 2 through 22.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataAdapter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into a LinkageError, so it is cached like
                // any other linking error and rethrown by get.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached error, if there is one, on this call and on every later call.
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Shape of the linking method: it takes a lookup, a name and the requested call-site type, and
     * returns Object so that a CallSite can come back through it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray;
        classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Call-site type (int, long) to String, shared by every text helper; site compares the linked
     * target against it, and the type matches a's parameters.
     */
    private static MethodType siteType() {
        Class<?>[] classArray;
        classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Cell 2; toJson places this text between the expected and the actual class names when it
     * rejects an implementation.
     */
    private static String givenClassText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3; gives the text that toJson puts before the class name of an unsupported field value.
     */
    private static String unsupportedFieldText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; gives the text between the unsupported value's class name and the value itself.
     */
    private static String unsupportedFieldValueText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; gives the key under which toJson stores a value's toString text.
     */
    private static String stringValueKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; gives the key under which toJson stores a value as-is. fromJson reads that value
     * through readPlainValueKey and the other read helpers, so a round trip works only when they
     * resolve to matching text.
     */
    private static String plainValueKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; gives the key for the type code. fromJson checks the slot with hasTypeKey and reads
     * the code with readTypeKey, so these three need to agree for fromJson to find the codes.
     */
    private static String writeTypeKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; gives the first part of the message used when a field cannot be read reflectively.
     */
    private static String fieldAccessFailedText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; gives the text that follows AccountData's name in that message.
     */
    private static String fieldAccessFailedSuffix(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; gives the key for the outer array. fromJson reads the array through readFieldsKey,
     * so the two must resolve to the same text for output to be read back.
     */
    private static String writeFieldsKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; fromJson looks up the field array with this key.
     */
    private static String readFieldsKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; a slot whose entry has this key is decoded, and a slot without it stays null.
     */
    private static String hasTypeKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; gives the key whose integer value chooses the decoding case in fromJson.
     */
    private static String readTypeKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; gives the key for values that the codes 0 and 2 return as parsed.
     */
    private static String readPlainValueKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15; gives the key whose string value is parsed as a UUID.
     */
    private static String readUuidKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16; gives the key read as a long. Its index is ANDed with readLongIndexMask before the
     * call.
     */
    private static String readLongKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17; gives the key of the nested object that becomes a Map.
     */
    private static String readMapKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18; gives the key whose text is resolved to an AccountType constant.
     */
    private static String readAccountTypeKey(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19; gives the start of the message used when the constructor call in fromJson fails.
     */
    private static String instantiateFailedText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20; gives the text that follows AccountData's name in that message.
     */
    private static String instantiateFailedSuffix(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21; gives the start of the message used when the constructor finds no matching
     * AccountDataImpl constructor.
     */
    private static String constructorMissingText(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 22, the last cell; gives the text that follows AccountDataImpl's name in that message.
     */
    private static String constructorMissingSuffix(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Holds a lazily linked call site, method handle or the error raised while linking it.
    private static final class CallSiteLinkage {
        /**
         * One slot per cell number used by the helpers; a slot only ever changes from null to a
         * stored CallSiteLinkage and is never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        /**
         * When set, the error takes priority over value, and get throws it on every access.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a cell once: compareAndSet from null lets the first writer win and drops later
         * results, and the re-read makes every caller return the stored cell, not its own
         * candidate.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the linking handle with the lookup, the name and the type, then requires the
         * result to be a CallSite whose target type equals the requested type. Errors pass through
         * unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, becomes a BootstrapMethodError, which the helpers
         * catch as a LinkageError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object call = methodHandle.invokeWithArguments(objectArray);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the MethodType that the helpers pass in, which is siteType.
                if (!((CallSite) call).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and any other exception becomes
         * IncompatibleClassChangeError, each keeping the original message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Keeps the chain: the new error's cause is the original exception's cause if it has
            // one, or else the exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Rethrows any throwable unchanged through an erased cast, so checked exceptions from a
         * call-site target reach the caller without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // 23 cells: cell 1 holds the linking handle, and cells 0 and 2 through 22 hold one
            // call site each for the text helpers.
            cells = new AtomicReferenceArray<CallSiteLinkage>(23);
        }
    }
}
