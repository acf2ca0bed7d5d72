/*
 * Converts AccountData to and from JSON by reflecting over the declared fields of AccountDataImpl.
 * toJson writes one array entry per field, holding a numeric kind tag and the value; fromJson
 * reads the entries back in index order and passes them as constructor arguments. Every JSON key
 * and exception message is text returned by a stringSite method. Each stringSite method links a
 * CallSite once through a handle from bootstrapHandle, caches it in CallSiteCache, and calls its
 * target with an (int, long) pair. bootstrap builds such sites around a, which decrypts an entry
 * of encryptedStrings and memoizes it in decryptedStrings.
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
 * The mapping is positional: field i of AccountDataImpl, array entry i, and constructor parameter
 * i must all refer to the same value.
 */
public class AccountDataConverter implements JsonAdapter<AccountData> {
    /**
     * The static int and long fields below are assigned in the static block and passed in pairs to
     * the stringSite methods, as an index and a key. Each pair selects one piece of text, so
     * changing a value changes which key or message a call site produces.
     */
    private static long oneIndex;
    private static int encryptedTableSize;
    private static long handlerTableSize;
    /**
     * Public AccountDataImpl constructor whose parameter types equal the types of dataFields, in
     * the same order; fromJson calls it with one argument per array entry.
     */
    private final Constructor<?> accountDataConstructor;
    private static int fieldStart = 0 >>> 123 | 0 << ~123 + 1;
    private static long budgetUnits;
    private static int plainValueIndex;
    private static int tailKeyHigh;
    private static long noArgIndex;
    private static int bindOffset;
    private static int mapValueIndex;
    private static long longValueSeed;
    /**
     * Read once per instance; toJson indexes entries by this array's order and the constructor
     * lookup uses the same order, so both depend on getDeclaredFields returning the fields in the
     * constructor's parameter order.
     */
    private final Field[] dataFields = AccountDataImpl.class.getDeclaredFields();
    private static long prefixKeyLow;
    private static int tailKeyLow;
    private static long seedLong;
    private static int separatorKeyLow;
    private static int kindKeyIndex;
    private static long enumValueSeed;
    private static int descriptorKey;
    private static int secondFileParamIndex;
    private static int encryptedCount;
    private static long arrayKeyMask;
    private static int formatArgCount;
    /**
     * Memo of plain texts, indexed like encryptedStrings; a null slot means the text has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int fileArgIndex;
    private static int longValueMask;
    private static int classNameKey;
    private static long prefixIndex;
    private static long plainValueKeyLow;
    private static int firstArrayIndex;
    private static long presenceKeyHigh;
    private static long presenceKeyLow;
    private static int classNameArgIndex;
    private static int messageKeyPrefix;
    private static int descriptorSize;
    private static long bufferSize;
    private static long kindKeySeed;
    private static long thirdHandlerIndex;
    private static int maskB = Integer.reverse(-2147483648);
    private static long cipherKeyLong;
    private static int bumpMark;
    private static long constructorArgCount;
    private static int secondHandlerIndex;
    private static int keyMaskB;
    private static int suffixMask;
    private static long uuidValueKeyLow;
    private static int limit;
    private static int methodNameKey;
    private static long index;
    private static long mapParamIndex;
    private static int kindKeyMask;
    private static long mapValueKeyHigh;
    private static long keySeedC;
    /**
     * Assigned last in the static block, so the string tables are filled before the shared
     * converter is built.
     */
    public static AccountDataConverter INSTANCE;
    private static int encryptedStringCount;
    private static long methodAccessibleFlag;
    private static int keyMaskA;
    private static long encryptedStrings2;
    private static int longValueIndex;
    private static long plainValueKeyHigh;
    private static int bitVector;
    private static long uuidValueKeyHigh;
    private static int prefixKeyHigh;
    private static long expiry;
    private static int stringTableSize;
    private static long mapValueKeyLow;
    private static int branchRate;
    private static long suffixIndex;
    private static long configFileName;
    private static int baseT;
    private static int zeroIndex = (0 >>> 62 | 0 << ~62 + 1) & ~0;
    private static int firstHandlerIndex;
    private static long tailIndex;
    private static int classNameSize;
    private static int presenceKeyIndex;
    private static int accessibleFlag;
    private static int decryptedCount;
    private static int descriptorMask;
    private static int fileParamIndex;
    /**
     * Base64 ciphertexts that a decodes; filled by initEncryptedStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;

    static {
        // Every field that a later step reads is assigned here before that step runs. The closing
        // steps size the two string tables, fill the ciphertexts and only then create INSTANCE.
        encryptedStrings2 = Long.reverse(-8443740480433048827L);
        expiry = Long.reverse(7782220156096217088L);
        fileParamIndex = Integer.reverse(-2147483648);
        secondFileParamIndex = Integer.reverse(-1);
        mapParamIndex = Long.reverse(-1814441828943678715L);
        accessibleFlag = Integer.reverse(1073741824);
        index = Long.reverse(-1814441828943678715L);
        methodNameKey = (24 >>> 227 | 24 << ~227 + 1) & ~0;
        limit = Integer.reverse(-1);
        methodAccessibleFlag = Long.reverse(-1814441828943678715L);
        classNameArgIndex = 0 >>> 93 | 0 << -93;
        classNameSize = 0 >>> 212 | 0 << -212;
        classNameKey = Integer.reverse(-2147483648);
        descriptorMask = Integer.reverse(1073741824);
        descriptorSize = (196608 >>> 48 | 196608 << -48) & ~0;
        descriptorKey = 268435456 >>> 218 | 268435456 << ~218 + 1;
        formatArgCount = Integer.reverse(-1610612736);
        keyMaskB = Integer.reverse(536870912);
        oneIndex = Long.reverse(-8443740480433048827L);
        keySeedC = Long.reverse(7782220156096217088L);
        keyMaskA = Integer.reverse(-1610612736);
        separatorKeyLow = -1 >>> 249 | -1 << -249;
        constructorArgCount = Long.reverse(-1814441828943678715L);
        fileArgIndex = Integer.reverse(-2147483648);
        decryptedCount = 384 >>> 166 | 384 << -166;
        encryptedCount = -1 >>> 169 | -1 << ~169 + 1;
        noArgIndex = Long.reverse(-1814441828943678715L);
        stringTableSize = 1792 >>> 232 | 1792 << -232;
        encryptedTableSize = Integer.reverse(-1);
        prefixIndex = Long.reverse(-1814441828943678715L);
        prefixKeyHigh = Integer.reverse(268435456);
        prefixKeyLow = Long.reverse(-8443740480433048827L);
        suffixIndex = Long.reverse(7782220156096217088L);
        suffixMask = Integer.reverse(-1879048192);
        seedLong = Long.reverse(-8443740480433048827L);
        tailIndex = Long.reverse(7782220156096217088L);
        tailKeyHigh = Integer.reverse(1342177280);
        tailKeyLow = (-1 >>> 144 | -1 << ~144 + 1) & ~0;
        handlerTableSize = Long.reverse(-1814441828943678715L);
        firstHandlerIndex = 23068672 >>> 53 | 23068672 << ~53 + 1;
        secondHandlerIndex = -1 >>> 234 | -1 << -234;
        thirdHandlerIndex = Long.reverse(-1814441828943678715L);
        messageKeyPrefix = 49152 >>> 172 | 49152 << ~172 + 1;
        configFileName = Long.reverse(-8443740480433048827L);
        arrayKeyMask = Long.reverse(7782220156096217088L);
        firstArrayIndex = (0 >>> 85 | 0 << -85) & ~0;
        presenceKeyIndex = Integer.reverse(-1342177280);
        presenceKeyLow = Long.reverse(-8443740480433048827L);
        presenceKeyHigh = Long.reverse(7782220156096217088L);
        kindKeyIndex = (458752 >>> 47 | 458752 << ~47 + 1) & ~0;
        kindKeyMask = Integer.reverse(-1);
        kindKeySeed = Long.reverse(-1814441828943678715L);
        plainValueIndex = (15728640 >>> 20 | 15728640 << -20) & ~0;
        plainValueKeyLow = Long.reverse(-8443740480433048827L);
        plainValueKeyHigh = Long.reverse(7782220156096217088L);
        longValueIndex = Integer.reverse(134217728);
        longValueMask = Integer.reverse(-1);
        longValueSeed = Long.reverse(-1814441828943678715L);
        mapValueIndex = (139264 >>> 205 | 139264 << -205) & ~0;
        mapValueKeyLow = Long.reverse(-8443740480433048827L);
        mapValueKeyHigh = Long.reverse(7782220156096217088L);
        bumpMark = 2359296 >>> 145 | 2359296 << ~145 + 1;
        enumValueSeed = Long.reverse(-1814441828943678715L);
        bindOffset = (622592 >>> 175 | 622592 << ~175 + 1) & ~0;
        uuidValueKeyLow = Long.reverse(-8443740480433048827L);
        uuidValueKeyHigh = Long.reverse(7782220156096217088L);
        branchRate = (40 >>> 65 | 40 << -65) & ~0;
        bufferSize = Long.reverse(-1814441828943678715L);
        baseT = (344064 >>> 46 | 344064 << -46) & ~0;
        budgetUnits = Long.reverse(-1814441828943678715L);
        // Int shifts use only the low 5 bits of the count, so 188 acts as 28 and -188 as 4:
        // 0x60000001 >>> 28 is 6 and 0x60000001 << 4 keeps only 16. The result is 6 | 16 = 22, one
        // slot per ciphertext index 0..21.
        bitVector = (1610612737 >>> 188 | 1610612737 << -188) & ~0;
        // 23068672 is 22 << 20; shifting right by 52 & 31 = 20 gives 22, and the left shift by 12
        // pushes every bit out. Both tables therefore hold 22 slots.
        encryptedStringCount = 23068672 >>> 52 | 23068672 << -52;
        decryptedStrings = new String[bitVector];
        // Must exist before initEncryptedStrings writes into it, otherwise the writes hit a null
        // array.
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        INSTANCE = new AccountDataConverter();
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed by the caller is mixed with two fixed values. Each call site therefore
        // has to pass the exact key paired with its index, or decryption yields garbage or a
        // padding failure.
        long desKey = key ^ 54L ^ 0xe0556c19669f089dL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // String without touching the cipher.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)34, 67));
            }

            // Splits the 64-bit key into 8 bytes, most significant first. Byte 0 is the top byte,
            // and byte i is obtained by shifting the wanted byte to the top and then down to the
            // bottom.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same ciphertext
            // and key always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8 before being cached.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[stringIndex];
    }

    @Override
    public Class<?> getType() {
        return AccountData.class;
    }

    /**
     * Prepares reflection once per instance: field access for toJson, and the matching constructor
     * for fromJson.
     */
    public AccountDataConverter() {
        Field[] fields = this.dataFields;
        int count = fields.length;

        // fieldStart evaluates to 0, because every term shifts 0, so all fields are covered.
        for(int i = fieldStart; i < count; ++i) {
            Field field = fields[i];
            // maskB is Integer.reverse(0x80000000), which is 1, so each field is made accessible;
            // toJson's field.get depends on this.
            field.setAccessible(maskB != 0);
        }

        try {
            // Builds the parameter type list in dataFields order, for example (String, UUID, Long)
            // for three such fields.
            Class[] parameterTypes = (Class[])Arrays.stream(this.dataFields).map(Field::getType).toArray((size) -> {
                return new Class[size];
            });
            // getConstructor finds only public constructors; if none has exactly these parameter
            // types, construction of this converter fails.
            this.accountDataConstructor = AccountDataImpl.class.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            // zeroIndex evaluates to 0. The message is built from two stringSite texts around the
            // implementation's canonical name, and the lookup failure is kept as the cause.
            throw new RuntimeException(stringSite0(zeroIndex, encryptedStrings2 ^ expiry) + AccountDataImpl.class.getCanonicalName() + stringSite1(fileParamIndex & secondFileParamIndex, mapParamIndex), e);
        }
    }

    /**
     * Runs once from the static block. The loop count is 1, so only round 0 executes, and it fills
     * slots 0 to 21 of encryptedStrings, matching its length of 22.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeyLong = -6859602251221857455L;
            long seed = cipherKeyLong ^ 0xe0556c19669f089dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for(int round = 0; round < rounds; ++round) {
                switch(round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)67, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)67, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)67, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)67, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)67, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)67, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)67, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)67, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)67, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)67, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)67, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, leave this method unchanged, so class
            // initialization fails with the original error.
            throw rethrow(e);
        }
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        JSONArray array = object.getJSONArray(stringSite2(messageKeyPrefix, configFileName ^ arrayKeyMask));
        // Holds one constructor argument per entry, so the array length must equal the
        // constructor's parameter count. Otherwise newInstance throws IllegalArgumentException,
        // which the catch below does not handle.
        Object[] values = new Object[array.length()];

        for(int i = firstArrayIndex; i < values.length; ++i) {
            JSONObject entry = array.getJSONObject(i);
            // An entry lacking this key stays null in values. toJson writes such empty entries for
            // fields that held null, so nulls round-trip.
            if (entry.has(stringSite3(presenceKeyIndex, presenceKeyLow ^ presenceKeyHigh))) {
                // The tags match toJson's kinds: 0 String, 1 UUID, 2 Boolean, 3 Long, 4 Map, 5
                // AccountType. An unknown tag leaves the slot null.
                switch(entry.getInt(stringSite4(kindKeyIndex & kindKeyMask, kindKeySeed))) {
                    case 0:
                    // String and Boolean values are stored as plain JSON values and read back as
                    // they are.
                    case 2:
                        values[i] = entry.get(stringSite5(plainValueIndex, plainValueKeyLow ^ plainValueKeyHigh));
                        break;
                    case 1:
                        // toJson writes UUIDs as text (kind 1 is the only kind stored through
                        // toString), so the value is parsed back here; malformed text makes
                        // UUID.fromString throw IllegalArgumentException.
                        String uuid = (String)entry.get(stringSite6(bindOffset, uuidValueKeyLow ^ uuidValueKeyHigh));
                        values[i] = UUID.fromString(uuid);
                        break;
                    case 3:
                        // getLong is used so a number stored in a narrower form still becomes a
                        // Long, matching a Long constructor parameter.
                        values[i] = entry.getLong(stringSite7(longValueIndex & longValueMask, longValueSeed));
                        break;
                    case 4:
                        // The map was written as an object value and is converted back into a Map
                        // with toMap.
                        values[i] = entry.getJSONObject(stringSite8(mapValueIndex, mapValueKeyLow ^ mapValueKeyHigh)).toMap();
                        break;
                    case 5:
                        // Resolves the stored value to an AccountType constant; as the last case
                        // it needs no break.
                        values[i] = entry.getEnum(AccountType.class, stringSite9(bumpMark, enumValueSeed));
                }
            }
        }

        try {
            // Constructor.newInstance checks each argument against its parameter type, so a tag
            // that does not match the field's type fails here.
            return (AccountData)this.accountDataConstructor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(stringSite10(branchRate, bufferSize) + AccountData.class.getCanonicalName() + stringSite11(baseT, budgetUnits), e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData data) {
        // Only AccountDataImpl is accepted, because dataFields and the reflective reads belong to
        // that class; the message names both the expected class and the class actually received.
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(stringSite12(accessibleFlag, index) + AccountDataImpl.class.getCanonicalName() + stringSite13(methodNameKey & limit, methodAccessibleFlag) + data.getClass().getCanonicalName());
        } else {
            JSONObject result = new JSONObject();
            JSONArray array = new JSONArray();

            try {
                // classNameArgIndex is 0, so every field is written.
                for(int i = classNameArgIndex; i < this.dataFields.length; ++i) {
                    JSONObject entry = new JSONObject();
                    // The entry is added before the field is read, so a null field still takes up
                    // its index as an empty object and later indices do not shift.
                    array.put(i, entry);
                    Field field = this.dataFields[i];
                    Object value = field.get(data);
                    if (value != null) {
                        int kind;
                        // The kind constants are derived in the static block. classNameSize is 0
                        // and classNameKey is Integer.reverse(0x80000000) = 1. descriptorMask is
                        // reverse(0x40000000) = 2. descriptorSize is 196608 (3 << 16) shifted
                        // right by 48 & 31 = 16, giving 3. descriptorKey is 2^28 >>> 26 = 4, and
                        // formatArgCount is reverse(0xA0000000) = 5.
                        if (value instanceof String) {
                            kind = classNameSize;
                        } else if (value instanceof UUID) {
                            kind = classNameKey;
                        } else if (value instanceof Boolean) {
                            kind = descriptorMask;
                        } else if (value instanceof Long) {
                            kind = descriptorSize;
                        } else if (value instanceof Map) {
                            kind = descriptorKey;
                        } else {
                            // Any other runtime type, for example an Integer, stops serialization;
                            // the message carries the class name and the value itself.
                            if (!(value instanceof AccountType)) {
                                throw new IllegalArgumentException(stringSite14(keyMaskB, oneIndex ^ keySeedC) + value.getClass().getCanonicalName() + stringSite15(keyMaskA & separatorKeyLow, constructorArgCount) + value);
                            }

                            kind = formatArgCount;
                        }

                        // fileArgIndex is Integer.reverse(0x80000000) = 1, the UUID kind. Only
                        // UUIDs are written as their string form, under the key that fromJson's
                        // case 1 reads.
                        if (kind == fileArgIndex) {
                            entry.put(stringSite16(decryptedCount & encryptedCount, noArgIndex), value.toString());
                        } else {
                            entry.put(stringSite17(stringTableSize & encryptedTableSize, prefixIndex), value);
                        }

                        // The kind tag is written after the value, so it is stored only for
                        // non-null fields.
                        entry.put(stringSite18(prefixKeyHigh, prefixKeyLow ^ suffixIndex), kind);
                    }
                }

                // The finished array is attached under the key that fromJson reads with
                // getJSONArray.
                result.put(stringSite21(firstHandlerIndex & secondHandlerIndex, thirdHandlerIndex), array);
                return result;
            } catch (ReflectiveOperationException e) {
                // field.get declares IllegalAccessException, which is caught here; the message
                // wraps AccountData's canonical name.
                throw new RuntimeException(stringSite19(suffixMask, seedLong ^ tailIndex) + AccountData.class.getCanonicalName() + stringSite20(tailKeyHigh & tailKeyLow, handlerTableSize), e);
            }
        }
    }

    /**
     * Builds a MutableCallSite around a static method of this class. It parses that method's type
     * from a descriptor string, then adapts the method with asType to the type the caller asked
     * for. That adaptation is what lets stringSite methods call it with invokeExact on (int, long)
     * returning String.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataConverter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)28, 66), AccountDataConverter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.E("", (byte)28, 69) + name + StringDecoder7.B("", (byte)28, 66) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked exception is thrown without being declared.
     * The RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

    /**
     * Uses slot 0 of CallSiteCache.cells. The first call links the site and later calls reuse it.
     * If linking failed, the stored LinkageError is thrown again on every call.
     */
    private static String stringSite0(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            // site receives the lookup, an empty name and stringSiteType, then checks that the
            // returned CallSite has exactly that type.
            try { cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(0, null, e); }
        }
        // invokeExact requires the arguments to be exactly (int, long) and the result to be cast
        // to String, matching stringSiteType; a different static type fails with
        // WrongMethodTypeException.
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    /**
     * Resolves, once, a static method of this class with bootstrapType's signature and caches it
     * in slot 1. Every stringSite method depends on this slot, so a cached failure here breaks all
     * of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            // A reflective failure is turned into the matching LinkageError by failure, so that
            // get always throws an Error.
            try { cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountDataConverter.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); } catch (LinkageError e) { cached = CallSiteCache.keep(1, null, e); }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The one type shared by every string site; the site check and the invokeExact calls both rely
     * on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] args = { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Like stringSite0 but with its own slot 2. The stringSite methods use slots 0 and 2 to 22,
     * one per method, and slot 1 is left for bootstrapHandle.
     */
    private static String stringSite1(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try { cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(2, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite2(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try { cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(3, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite3(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try { cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(4, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite4(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try { cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(5, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite5(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try { cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(6, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite6(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try { cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(7, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite7(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try { cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(8, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite8(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try { cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(9, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite9(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try { cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(10, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite10(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try { cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(11, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite11(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try { cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(12, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite12(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try { cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(13, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite13(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try { cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(14, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite14(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try { cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(15, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite15(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try { cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(16, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite16(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try { cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(17, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite17(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try { cached = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(18, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite18(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try { cached = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(19, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite19(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try { cached = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(20, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    private static String stringSite20(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try { cached = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(21, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    /**
     * Highest slot, 22, which is why cells is allocated with 23 elements.
     */
    private static String stringSite21(int i,long k) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try { cached = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError e) { cached = CallSiteCache.keep(22, null, e); }
        }
        try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, k); } catch (Throwable e) { throw CallSiteCache.pass(e); }
    }

    /**
     * Holds, per slot, either a linked value or the LinkageError from linking it, so each site is
     * resolved at most once even under concurrent first calls.
     */
    private static final class CallSiteCache {
        /**
         * Slots 0 to 22: slot 1 for the bootstrap handle and one slot for each stringSite method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means only the first result stored for a slot is kept. Every
            // caller returns what is actually stored, so threads that race all end up using the
            // same site or the same error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals args[2], the requested type.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only handles with at least two parameters whose first is a Lookup. It calls the
         * handle with the given arguments and passes the result through an identity handle of type
         * args[2], which converts it to that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?> ) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError of the same kind. An existing
         * LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts from IncompatibleClassChangeError; the checks that follow replace it for
            // illegal access, a missing method or a missing field.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the stack trace leads back to the real failure.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used so the stringSite methods can pass
         * any Throwable from invokeExact through without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }
}
