/*
 * Converts AccountData objects to and from JSON. Each field of AccountDataImpl becomes one
 * positional entry in an array, holding a numeric type code and the value. toJson reads the fields
 * reflectively in getDeclaredFields order, and fromJson rebuilds an argument array in those same
 * positions and passes it to the public constructor whose parameter types follow that order. Every
 * JSON key and most error-message fragments come from a table of encrypted strings, which the
 * static block fills before INSTANCE is built. Each key accessor then reaches its string through a
 * lazily linked call site cached in CallSiteLinkage.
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
 * Stateless after construction apart from the reflective field array and constructor, so one
 * instance can serve every conversion.
 */
public class AccountDataSerializer implements JsonAdapter<AccountData> {
    /**
     * Shared instance, assigned in the static block only after the string tables are filled; it is
     * public and non-final, so other code can reassign it.
     */
    public static AccountDataSerializer INSTANCE;

    /**
     * The order of this array is the contract between both directions: entry i in the JSON array,
     * field i read by toJson and parameter i of the constructor all refer to the same field.
     */
    private final Field[] fields = AccountDataImpl.class.getDeclaredFields();
    /**
     * The constructor of AccountDataImpl whose parameter types equal the field types in field
     * order; fromJson passes its rebuilt array straight into it.
     */
    private final Constructor<?> constructor;

    public AccountDataSerializer() {
        // Needed so Field.get in toJson can read private fields; without it those reads throw
        // IllegalAccessException and end in toJson's catch block.
        for (Field field : fields) {
            field.setAccessible(true);
        }
        try {
            // getConstructor finds only a public constructor with exactly these types in this
            // order. For example, fields (String, UUID, Long) require a public
            // AccountDataImpl(String, UUID, Long).
            Class<?>[] types = Arrays.stream(fields).map(Field::getType).toArray(Class[]::new);
            constructor = AccountDataImpl.class.getConstructor(types);
        } catch (NoSuchMethodException e) {
            // The failure aborts construction. Because INSTANCE is created in the static
            // initializer, this surfaces as an ExceptionInInitializerError when the class is first
            // used. The message text is fetched through the encrypted string table, which is why
            // the tables must already be filled.
            throw new RuntimeException(constructorErrorStart(constructorErrorStartIndex, constructorErrorStartSeed ^ constructorErrorStartMask) + AccountDataImpl.class.getCanonicalName() + constructorErrorEnd(constructorErrorEndIndex, constructorErrorEndSeed ^ constructorErrorEndMask), e);
        }
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject json) {
        // The argument array is sized from this array's length, not from the field count. The
        // entry count must therefore equal the constructor's parameter count, or newInstance
        // throws IllegalArgumentException, which is not wrapped below.
        JSONArray dataList = json.getJSONArray(readEntriesKey(readEntriesKeyIndex, readEntriesKeySeed ^ readEntriesKeyMask));
        Object[] data = new Object[dataList.length()];
        for (int i =0 ; i < data.length; i++) {
            JSONObject element = dataList.getJSONObject(i);
            // Entries without this key leave their slot null. An empty object, which toJson writes
            // for a null field, has no keys at all and so comes back as null.
            if (element.has(readPresenceKey(readPresenceKeyIndex, readPresenceKeySeed ^ readPresenceKeyMask))) {
                // Dispatches on the code toJson wrote: 0 String, 1 UUID, 2 Boolean, 3 Long, 4 Map,
                // 5 AccountType. Any other code matches no case and leaves the slot null.
                switch (element.getInt(readTypeKey(readTypeKeyIndex, readTypeKeySeed ^ readTypeKeyMask))) {
                    case 0:
                    case 2:
                        // Strings and Booleans are taken as whatever object the JSON holds,
                        // without conversion, so the constructor's parameter type must accept that
                        // object.
                        data[i] = element.get(readValueKey(readValueKeyIndex, readValueKeySeed));
                        break;

                    case 1:
                        // UUIDs were stored as text. The cast throws ClassCastException if
                        // something else is stored, and UUID.fromString throws
                        // IllegalArgumentException on malformed text.
                        data[i] = UUID.fromString((String) element.get(readUuidKey(readUuidKeyIndex, readUuidKeySeed)));
                        break;

                    case 3:
                        // getLong yields a primitive long that is boxed to Long here, matching a
                        // Long field; the index argument is masked before the lookup.
                        data[i] = element.getLong(readLongKey(readLongKeyIndex & readLongKeyIndexMask, readLongKeySeed));
                        break;

                    case 4:
                        // The nested object is turned into a plain Map, matching the Map values
                        // that toJson accepts.
                        data[i] = element.getJSONObject(readMapKey(readMapKeyIndex, readMapKeySeed)).toMap();
                        break;

                    case 5:
                        // The stored value is resolved to a constant of AccountType, the only enum
                        // type toJson accepts.
                        data[i] = element.getEnum(AccountType.class, readEnumKey(readEnumKeyIndex, readEnumKeySeed ^ readEnumKeyMask));
                        break;
                }
            }
        }
        try {
            // The array is spread as the constructor's arguments in field order. Checked
            // reflective failures, including an exception thrown inside the constructor, are
            // wrapped below.
            return (AccountData) constructor.newInstance(data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(instantiateErrorStart(instantiateErrorStartIndex, instantiateErrorStartSeed ^ instantiateErrorStartMask) + AccountData.class.getCanonicalName() + instantiateErrorEnd(instantiateErrorEndIndex, instantiateErrorEndSeed), e);
        }
    }

    // Bootstrap for the lazily linked string call sites: binds them to the static decoder method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        MutableCallSite cs;
        try {
            // The descriptor text comes from StringDecoder7. This class's loader resolves any
            // class names it contains.
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 62, 66), AccountDataSerializer.class.getClassLoader());
            // Finds a static method of this class by the name built from the byte array and with
            // the descriptor above; lookup must have access to it.
            MethodHandle mh = lookup.findStatic(AccountDataSerializer.class, new String(new byte[] {97}, StandardCharsets.UTF_8), mt);
            // asType adapts the found handle to the type the caller asked for, so the (int, long)
            // String call sites in the accessors can invoke it exactly.
            cs = new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 62, 70) + methodName + StringDecoder7.E("", (byte) 62, 69) + type.toString(), e);
        }
        return cs;
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        // Only AccountDataImpl is accepted, because the values are read from that class's declared
        // fields.
        if (!(accountData instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(wrongTypeErrorStart(wrongTypeErrorStartIndex, wrongTypeErrorStartSeed ^ wrongTypeErrorStartMask) + AccountDataImpl.class.getCanonicalName() + wrongTypeErrorMiddle(wrongTypeErrorMiddleIndex, wrongTypeErrorMiddleSeed) + ((Object) accountData).getClass().getCanonicalName());
        }

        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();
        try {
            // One entry per declared field, in the same order fromJson uses to fill constructor
            // arguments.
            for (int i = 0; i < fields.length; i++) {
                JSONObject entry = new JSONObject();
                // The entry is placed before it is filled. A null field therefore still occupies
                // its slot as an empty object, which keeps later positions aligned.
                data.put(i, entry);

                Object obj = fields[i].get(accountData);
                if (obj != null) {
                    int type;
                    // The first matching check picks the type code. Any class outside these six,
                    // for example Integer, throws IllegalArgumentException and aborts the whole
                    // conversion.
                    if (obj instanceof String) {
                        type = stringType;
                    } else if (obj instanceof UUID) {
                        type = uuidType;
                    } else if (obj instanceof Boolean) {
                        type = booleanType;
                    } else if (obj instanceof Long) {
                        type = longType;
                    } else if (obj instanceof Map) {
                        type = mapType;
                    } else if (obj instanceof AccountType) {
                        type = enumType;
                    } else {
                        throw new IllegalArgumentException(unsupportedValueErrorStart(unsupportedValueErrorStartIndex, unsupportedValueErrorStartSeed ^ unsupportedValueErrorStartMask) + obj.getClass().getCanonicalName() + unsupportedValueErrorMiddle(unsupportedValueErrorMiddleIndex, unsupportedValueErrorMiddleSeed ^ unsupportedValueErrorMiddleMask) + obj);
                    }

                    // UUIDs are stored as their string form
                    if (type == stringifiedType) {
                        // stringifiedType and uuidType both evaluate to 1, so only UUIDs take this
                        // branch. A UUID becomes its text, and fromJson case 1 parses it back.
                        entry.put(writeStringKey(writeStringKeyIndex, writeStringKeySeed ^ writeStringKeyMask), obj.toString());
                    } else {
                        // All other values go into the entry unchanged, and fromJson reads each
                        // back with the getter chosen by its type code.
                        entry.put(writeValueKey(writeValueKeyIndex, writeValueKeySeed ^ writeValueKeyMask), obj);
                    }
                    // The code is written for every non-null field; fromJson switches on it to
                    // pick the read path.
                    entry.put(writeTypeKey(writeTypeKeyIndex, writeTypeKeySeed ^ writeTypeKeyMask), type);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reached when Field.get fails reflectively, for example when a field is not
            // accessible; the message is built from two encrypted fragments around the interface
            // name.
            throw new RuntimeException(fieldReadErrorStart(fieldReadErrorStartIndex & fieldReadErrorStartIndexMask, fieldReadErrorStartSeed) + AccountData.class.getCanonicalName() + fieldReadErrorEnd(fieldReadErrorEndIndex, fieldReadErrorEndSeed ^ fieldReadErrorEndMask), e);
        }

        // The array is stored under a single key; fromJson reads it back from its own entries key.
        json.put(writeEntriesKey(writeEntriesKeyIndex & writeEntriesKeyIndexMask, writeEntriesKeySeed), data);
        return json;
    }

    @Override
    public Class<?> getType() {
        // Reports the interface, although toJson accepts only the AccountDataImpl implementation.
        return AccountData.class;
    }

    /**
     * Each index, seed and optional mask group feeds one accessor call. The accessor passes index
     * and either seed or seed XOR mask (sometimes index AND mask) as the decryption key. The
     * values must stay paired with the encrypted entries: a wrong key makes decryption fail or
     * yields a different string.
     */
    private static final int constructorErrorStartIndex = Integer.reverse(0);
    private static final long constructorErrorStartSeed = Long.reverse(-3202106945463299617L);
    private static final long constructorErrorStartMask = Long.reverse(-7205759403792793600L);
    private static final int constructorErrorEndIndex = (64 >>> 38 | 64 << ~38 + 1) & ~0;
    private static final long constructorErrorEndSeed = Long.reverse(-3202106945463299617L);
    private static final long constructorErrorEndMask = Long.reverse(-7205759403792793600L);
    private static final int wrongTypeErrorStartIndex = Integer.reverse(1073741824);
    private static final long wrongTypeErrorStartSeed = Long.reverse(-3202106945463299617L);
    private static final long wrongTypeErrorStartMask = Long.reverse(-7205759403792793600L);
    private static final int wrongTypeErrorMiddleIndex = 50331648 >>> 216 | 50331648 << -216;
    private static final long wrongTypeErrorMiddleSeed = Long.reverse(5733034715239764447L);
    /**
     * Type codes are computed with bit tricks. Shift counts are taken modulo 32, so here 0 rotated
     * stays 0, the String code.
     */
    private static final int stringType = (0 >>> 110 | 0 << ~110 + 1) & ~0;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, the UUID code.
     */
    private static final int uuidType = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 8388608 is 2^23. Shifting right by 214 mod 32 = 22 gives 2, and the left shift by 10
     * overflows to 0, so the Boolean code is 2.
     */
    private static final int booleanType = (8388608 >>> 214 | 8388608 << ~214 + 1) & ~0;
    /**
     * Reversing 0xC0000000 sets bits 0 and 1, giving the Long code 3.
     */
    private static final int longType = Integer.reverse(-1073741824);
    /**
     * Reversing 2^29 sets bit 2, giving the Map code 4.
     */
    private static final int mapType = Integer.reverse(536870912);
    /**
     * 2621440 has bits 21 and 19 set. Shifting right by 83 mod 32 = 19 gives 5, and the left shift
     * by 13 overflows to 0, so the AccountType code is 5.
     */
    private static final int enumType = (2621440 >>> 83 | 2621440 << ~83 + 1) & ~0;
    private static final int unsupportedValueErrorStartIndex = Integer.reverse(536870912);
    private static final long unsupportedValueErrorStartSeed = Long.reverse(-3202106945463299617L);
    private static final long unsupportedValueErrorStartMask = Long.reverse(-7205759403792793600L);
    private static final int unsupportedValueErrorMiddleIndex = (40 >>> 99 | 40 << -99) & ~0;
    private static final long unsupportedValueErrorMiddleSeed = Long.reverse(-3202106945463299617L);
    private static final long unsupportedValueErrorMiddleMask = Long.reverse(-7205759403792793600L);
    /**
     * Evaluates to 1, the same value as uuidType, so the stringify branch in toJson is taken only
     * for UUIDs.
     */
    private static final int stringifiedType = Integer.reverse(Integer.MIN_VALUE);
    private static final int writeStringKeyIndex = (25165824 >>> 22 | 25165824 << -22) & ~0;
    private static final long writeStringKeySeed = Long.reverse(-3202106945463299617L);
    private static final long writeStringKeyMask = Long.reverse(-7205759403792793600L);
    private static final int writeValueKeyIndex = Integer.reverse(-536870912);
    private static final long writeValueKeySeed = Long.reverse(-3202106945463299617L);
    private static final long writeValueKeyMask = Long.reverse(-7205759403792793600L);
    private static final int writeTypeKeyIndex = (2 >>> 126 | 2 << ~126 + 1) & ~0;
    private static final long writeTypeKeySeed = Long.reverse(-3202106945463299617L);
    private static final long writeTypeKeyMask = Long.reverse(-7205759403792793600L);
    private static final int fieldReadErrorStartIndex = 72 >>> 195 | 72 << ~195 + 1;
    private static final int fieldReadErrorStartIndexMask = Integer.reverse(-1);
    private static final long fieldReadErrorStartSeed = Long.reverse(5733034715239764447L);
    private static final int fieldReadErrorEndIndex = Integer.reverse(1342177280);
    private static final long fieldReadErrorEndSeed = Long.reverse(-3202106945463299617L);
    private static final long fieldReadErrorEndMask = Long.reverse(-7205759403792793600L);
    private static final int writeEntriesKeyIndex = (92274688 >>> 119 | 92274688 << -119) & ~0;
    private static final int writeEntriesKeyIndexMask = Integer.reverse(-1);
    private static final long writeEntriesKeySeed = Long.reverse(5733034715239764447L);
    private static final int readEntriesKeyIndex = 12288 >>> 202 | 12288 << ~202 + 1;
    private static final long readEntriesKeySeed = Long.reverse(-3202106945463299617L);
    private static final long readEntriesKeyMask = Long.reverse(-7205759403792793600L);
    private static final int readPresenceKeyIndex = (54525952 >>> 246 | 54525952 << ~246 + 1) & ~0;
    private static final long readPresenceKeySeed = Long.reverse(-3202106945463299617L);
    private static final long readPresenceKeyMask = Long.reverse(-7205759403792793600L);
    private static final int readTypeKeyIndex = Integer.reverse(1879048192);
    private static final long readTypeKeySeed = Long.reverse(-3202106945463299617L);
    private static final long readTypeKeyMask = Long.reverse(-7205759403792793600L);
    private static final int readValueKeyIndex = Integer.reverse(-268435456);
    private static final long readValueKeySeed = Long.reverse(5733034715239764447L);
    private static final int readLongKeyIndex = (1048576 >>> 176 | 1048576 << ~176 + 1) & ~0;
    private static final int readLongKeyIndexMask = Integer.reverse(-1);
    private static final long readLongKeySeed = Long.reverse(5733034715239764447L);
    private static final int readMapKeyIndex = (557056 >>> 111 | 557056 << ~111 + 1) & ~0;
    private static final long readMapKeySeed = Long.reverse(5733034715239764447L);
    private static final int readEnumKeyIndex = (18432 >>> 10 | 18432 << -10) & ~0;
    private static final long readEnumKeySeed = Long.reverse(-3202106945463299617L);
    private static final long readEnumKeyMask = Long.reverse(-7205759403792793600L);
    private static final int readUuidKeyIndex = 4980736 >>> 146 | 4980736 << ~146 + 1;
    private static final long readUuidKeySeed = Long.reverse(5733034715239764447L);
    private static final int instantiateErrorStartIndex = Integer.reverse(671088640);
    private static final long instantiateErrorStartSeed = Long.reverse(-3202106945463299617L);
    private static final long instantiateErrorStartMask = Long.reverse(-7205759403792793600L);
    private static final int instantiateErrorEndIndex = (176160768 >>> 151 | 176160768 << -151) & ~0;
    private static final long instantiateErrorEndSeed = Long.reverse(5733034715239764447L);
    /**
     * Reversing 0x68000000 sets bits 1, 2 and 4, so both tables hold 22 slots, matching the 0
     * through 21 filled in initStrings.
     */
    private static final int decodedCount = Integer.reverse(1744830464);
    private static final int encodedCount = Integer.reverse(1744830464);
    /**
     * Cache of decrypted text, filled lazily by a() slot by slot.
     */
    private static final String[] decodedStrings = new String[decodedCount];
    /**
     * Encrypted text per slot, written once by initStrings.
     */
    private static final String[] encodedStrings = new String[encodedCount];
    /**
     * Set by initStrings while it derives its key.
     */
    private static long cipherSeed;

    static {
        // Static fields initialize in textual order, so the tables above already exist here.
        // initStrings must run before the constructor, whose error path reads strings from the
        // tables.
        initStrings();
        INSTANCE = new AccountDataSerializer();
    }

    // Decrypts (and caches) the string at the given index; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants, and the result provides the 8 key bytes
        // below.
        long cipherKey = key ^ 57L ^ 0xfbfe5ed6775a8776L;
        // Each slot is decrypted once, and later calls return the cached text. The check and the
        // store are not synchronized.
        if (decodedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes a RuntimeException, and
                // the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are laid out big-endian. Byte i is taken by shifting byte i to the top
            // and then down to the bottom, so 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted, read as UTF-8 and cached. A slot that
            // was never filled would fail here.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            cipherSeed = -321273538245037621L;
            // Combines the stored seed with the same constant that a() uses.
            long key = cipherSeed ^ 0xfbfe5ed6775a8776L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        // Slots 0 through 21 receive text from StringDecoder7. Each must be valid
                        // Base64, because a() decodes it before decryption.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable is rethrown unchanged. Raised during static initialization, a
            // non-Error is wrapped by the JVM in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type variable is erased, so checked exceptions escape without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), which ends
     * the path for the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x; // rely on vacuous cast
    }

    // Each of the following resolves one encrypted string through its own lazily linked call site.
    private static String constructorErrorStart(int index, long key) {
        // Cell 0 holds this accessor's linked call site. Cell 1 holds the bootstrap handle, and
        // the other accessors use cells 2 through 22.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Asks the bootstrap handle, with this class's lookup, for a call site of type
                // (int, long) String; CallSiteLinkage.site checks that the result has this type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // Linkage failures are cached as well, so later calls rethrow the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type: int and long arguments and a cast to
            // String. Changing any of them throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows anything unchanged, including the checked decryption exceptions the target
            // can raise.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap handle once and caches it in cell 1 for every accessor.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The signature searched for is (Lookup, String, MethodType) Object, the shape of
                // the bootstrap method above.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted into LinkageErrors so they fit the cell's
                // error slot.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Returns the cached handle or throws the cached error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String constructorErrorEnd(int index, long key) {
        // Supplies the text after the class name in the constructor's failure message; cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readEntriesKey(int index, long key) {
        // Supplies the key of the entries array read by fromJson; cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readPresenceKey(int index, long key) {
        // Supplies the key whose presence marks a filled entry in fromJson; cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readTypeKey(int index, long key) {
        // Supplies the key of the type code read by fromJson; cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readValueKey(int index, long key) {
        // Supplies the key for String and Boolean values in fromJson; cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readUuidKey(int index, long key) {
        // Supplies the key of the UUID text in fromJson; cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readLongKey(int index, long key) {
        // Supplies the key of Long values in fromJson; cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readMapKey(int index, long key) {
        // Supplies the key of nested map objects in fromJson; cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String readEnumKey(int index, long key) {
        // Supplies the key of AccountType values in fromJson; cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String instantiateErrorStart(int index, long key) {
        // Supplies the start of the instantiation failure message in fromJson; cell 11.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String instantiateErrorEnd(int index, long key) {
        // Supplies the end of the instantiation failure message; cell 12.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String wrongTypeErrorStart(int index, long key) {
        // Supplies the start of toJson's wrong-implementation message; cell 13.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String wrongTypeErrorMiddle(int index, long key) {
        // Supplies the text between the expected and actual class names in that message; cell 14.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unsupportedValueErrorStart(int index, long key) {
        // Supplies the start of the unsupported-value message; cell 15.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String unsupportedValueErrorMiddle(int index, long key) {
        // Supplies the text between the value's class name and the value itself; cell 16.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String writeStringKey(int index, long key) {
        // Supplies the key under which toJson writes UUID text; cell 17.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String writeValueKey(int index, long key) {
        // Supplies the key under which toJson writes other values; cell 18.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String writeTypeKey(int index, long key) {
        // Supplies the key under which toJson writes the type code; cell 19.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fieldReadErrorStart(int index, long key) {
        // Supplies the start of the field-read failure message; cell 20.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String fieldReadErrorEnd(int index, long key) {
        // Supplies the end of the field-read failure message; cell 21.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String writeEntriesKey(int index, long key) {
        // Supplies the key under which toJson stores the entries array; cell 22.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Memoizes one linking result per cell, either a value or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * 23 cells: 0 and 2 through 22 for the string accessors, and 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(23);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell. When threads race, the later object
            // is discarded and every caller gets the cell's first stored result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            // A cached error is thrown again on every access.
            if (this.error != null) throw this.error;
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments carries the lookup, the name and the requested type, in the order the
                // bootstrap signature expects.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals the requested type in
                // arguments[2], the same checks the JVM applies when linking an invokedynamic
                // call.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)made).getTarget().type().equals((Object)arguments[2])) throw new WrongMethodTypeException();
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, while other throwables are wrapped in
                // BootstrapMethodError, so callers only need to catch LinkageError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects bootstrap handles that do not take a Lookup first and at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // to that class, throwing if it does not fit.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is rather than wrapped.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
            // Defaults to IncompatibleClassChangeError; the checks below replace it with the error
            // that corresponds to the specific reflective exception.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? (Throwable)thrown : thrown.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The erased cast rethrows any throwable, checked or not, without declaring it.
            throw (T) thrown;
        }
    }
}
