/*
 * Converts AccountData objects to and from JSON by reflecting over the declared fields of
 * AccountDataImpl. serialize writes one JSON object per field into an array, each tagged with a
 * numeric type code. unserialize reads that array back by position into the argument list of
 * AccountDataImpl's public all-fields constructor. JSON key names and error texts are never
 * literals: each comes from a site$ method, which lazily links a call site through Linkage$ whose
 * target maps an (int, long) pair to a String. The method a has that shape and deciphers and
 * caches entries of encryptedStrings. The static block must fill those tables before INSTANCE is
 * created.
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
 * Needed for the unchecked (T) casts in rethrow$ and Linkage$.pass and for the raw Class array
 * built in the constructor.
 */
@SuppressWarnings("unchecked")
public class AccountDataSerializer implements JsonConverter<AccountData> {

    /**
     * All of these statics are set in the static block below. They come in groups named ...Index,
     * ...Key and ...Mask or ...KeyMask. Each use site combines a group as index & mask and key ^
     * keyMask before passing the pair to a site$ method, so changing one member of a group changes
     * which string that site produces.
     */
    private static int mapValueMask;
    /**
     * Integer.reverse(0) is 0, so the constructor's setAccessible loop starts at the first
     * declared field. Static field initializers and the static block run in textual order, so this
     * value is set before INSTANCE is built.
     */
    private static int fieldStart = Integer.reverse(0);
    private static int ctorErrorSuffixIndex;
    private static int readErrorIndex;
    private static int textValueMask;
    private static int rawValueIndex;
    private static long ctorErrorKey;
    private static int longType;
    private static long typeErrorKeyMask;
    private static long rawValueKey;
    private static int createErrorSuffixMask;
    private static int arrayNameIndex;
    private static int uuidType;
    private static int readTypeIndex;
    private static int unsupportedSuffixIndex;
    private static long longValueKey;
    private static int deserializeStart;
    private static int mapValueIndex;
    private static long readErrorSuffixKey;
    private static long plainValueKeyMask;
    private static long hasNameKey;
    private static int typeErrorSuffixIndex;
    private static long mapValueKey;
    private static int textValueIndex;
    /**
     * Public AccountDataImpl constructor whose parameter types equal the field types in
     * accountFields order. unserialize passes its value array straight in, so slot i must hold the
     * value for field i.
     */
    private final Constructor<?> accountConstructor;
    /**
     * Base64 text filled by loadStrings; decryptedStrings holds the deciphered text for the same
     * index once a has produced it.
     */
    private static String[] encryptedStrings;
    private static long typeNameKey;
    private static String[] decryptedStrings;
    private static int mapType;
    private static long typeErrorSuffixKey;
    private static long plainValueKey;
    private static long uuidValueKey;
    private static int longValueIndex;
    private static int booleanType;
    private static int unsupportedIndex;
    /**
     * Assigned last in the static block, after the string tables are filled, because the
     * constructor's failure path already asks the site$ methods for message text.
     */
    public static AccountDataSerializer INSTANCE;
    private static int hasNameIndex;
    private static int enumType;
    private static int enumValueMask;
    private static long arrayNameKey;
    private static long typeErrorSuffixKeyMask;
    private static long uuidValueKeyMask;
    private static long textValueKey;
    private static long createErrorKey;
    private static long keySeed;
    private static long unsupportedKey;
    private static int typeNameIndex;
    private static long rawValueKeyMask;
    private static long createErrorSuffixKey;
    private static long unsupportedKeyMask;
    private static long entriesNameKey;
    private static long readErrorKey;
    private static int hasNameMask;
    /**
     * Instance field initializers run before the constructor body, so this array exists when the
     * constructor's loop and constructor lookup use it. The same array drives serialize's field
     * order and the constructor's parameter types, which keeps JSON positions and parameters
     * aligned.
     */
    private final Field[] accountFields = AccountDataImpl.class.getDeclaredFields();
    private static long ctorErrorSuffixKey;
    private static long enumValueKey;
    private static int createErrorSuffixIndex;
    private static long longValueKeyMask;
    private static int ctorErrorIndex;
    /**
     * Java uses only the low five bits of an int shift count. 142 & 31 = 14, so 16384 (2^14) >>>
     * 14 is 1. The left shift by -142 is a shift by 18, which pushes bit 14 past bit 31 and gives
     * 0. The result 1 makes the constructor call setAccessible(true).
     */
    private static int flagAccessible = 16384 >>> 142 | 16384 << -142;
    private static int entriesNameIndex;
    private static int stringType;
    private static int readErrorSuffixIndex;
    private static int uuidValueIndex;
    private static int ctorErrorMask;
    private static long typeNameKeyMask;
    private static int decryptedCount;
    private static int createErrorIndex;
    private static long createErrorKeyMask;
    private static long unsupportedSuffixKey;
    private static int plainValueIndex;
    private static int serializeStart;
    private static long typeErrorKey;
    private static long readTypeKey;
    private static long readErrorSuffixKeyMask;
    private static int encryptedCount;
    private static int typeErrorIndex;
    private static long arrayNameKeyMask;
    private static int enumValueIndex;
    private static long readTypeKeyMask;
    private static int stringifiedType;

    static {
        // Rotating 0 gives 0. The mask on the next line rotates -1, all bits set, which stays -1,
        // so ctorErrorIndex & ctorErrorMask is simply 0. Every other mask built by rotating -1
        // likewise leaves its index unchanged.
        ctorErrorIndex = 0 >>> 225 | 0 << ~225 + 1;
        ctorErrorMask = -1 >>> 215 | -1 << -215;
        // Keys that have a matching ...KeyMask are always used as key ^ keyMask; keys without one
        // are passed through unchanged.
        ctorErrorKey = Long.reverse(-4533699634734702196L);
        ctorErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        ctorErrorSuffixKey = Long.reverse(-4533699634734702196L);
        typeErrorIndex = 32768 >>> 238 | 32768 << -238;
        typeErrorKey = Long.reverse(-6407197079720828532L);
        typeErrorKeyMask = Long.reverse(7349874591868649472L);
        typeErrorSuffixIndex = Integer.reverse(-1073741824);
        typeErrorSuffixKey = Long.reverse(-6407197079720828532L);
        typeErrorSuffixKeyMask = Long.reverse(7349874591868649472L);
        // Rotating 0 gives 0, and & ~0 keeps every bit, so serialize's loop starts at field 0.
        serializeStart = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        // Type codes written by serialize and switched on by unserialize. stringType = reverse(0)
        // = 0. uuidType rotates 8 right by 3, giving 1. booleanType shifts 2^24 right by 247 & 31
        // = 23, giving 2. longType shifts 0xC0000000 right by 30, giving 3. mapType reverses 2^29
        // into 2^2 = 4. enumType shifts 0xA0000000 right by 29, giving 5. These values must stay
        // equal to the literal cases 0 to 5 in unserialize.
        stringType = Integer.reverse(0);
        uuidType = 8 >>> 3 | 8 << -3;
        booleanType = (16777216 >>> 247 | 16777216 << -247) & ~0;
        longType = -1073741824 >>> 94 | -1073741824 << -94;
        mapType = Integer.reverse(536870912);
        enumType = (-1610612736 >>> 125 | -1610612736 << -125) & ~0;
        unsupportedIndex = 64 >>> 4 | 64 << -4;
        unsupportedKey = Long.reverse(-6407197079720828532L);
        unsupportedKeyMask = Long.reverse(7349874591868649472L);
        unsupportedSuffixIndex = Integer.reverse(-1610612736);
        unsupportedSuffixKey = Long.reverse(-4533699634734702196L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, the same value as uuidType.
        // As a result only UUID values are written as text through toString(), and unserialize
        // parses code 1 back with UUID.fromString.
        stringifiedType = Integer.reverse(Integer.MIN_VALUE);
        textValueIndex = (1610612736 >>> 60 | 1610612736 << -60) & ~0;
        textValueMask = (-1 >>> 223 | -1 << -223) & ~0;
        textValueKey = Long.reverse(-4533699634734702196L);
        rawValueIndex = Integer.reverse(-536870912);
        rawValueKey = Long.reverse(-6407197079720828532L);
        rawValueKeyMask = Long.reverse(7349874591868649472L);
        typeNameIndex = (128 >>> 132 | 128 << -132) & ~0;
        typeNameKey = Long.reverse(-6407197079720828532L);
        typeNameKeyMask = Long.reverse(7349874591868649472L);
        readErrorIndex = Integer.reverse(-1879048192);
        readErrorKey = Long.reverse(-4533699634734702196L);
        readErrorSuffixIndex = (1280 >>> 231 | 1280 << ~231 + 1) & ~0;
        readErrorSuffixKey = Long.reverse(-6407197079720828532L);
        readErrorSuffixKeyMask = Long.reverse(7349874591868649472L);
        arrayNameIndex = (-1342177280 >>> 28 | -1342177280 << ~28 + 1) & ~0;
        arrayNameKey = Long.reverse(-6407197079720828532L);
        arrayNameKeyMask = Long.reverse(7349874591868649472L);
        entriesNameIndex = (12288 >>> 234 | 12288 << ~234 + 1) & ~0;
        entriesNameKey = Long.reverse(-4533699634734702196L);
        // Rotating 0 gives 0, so unserialize reads entries from index 0.
        deserializeStart = 0 >>> 146 | 0 << ~146 + 1;
        hasNameIndex = (-2147483642 >>> 31 | -2147483642 << ~31 + 1) & ~0;
        hasNameMask = (-1 >>> 135 | -1 << -135) & ~0;
        hasNameKey = Long.reverse(-4533699634734702196L);
        readTypeIndex = (939524096 >>> 250 | 939524096 << ~250 + 1) & ~0;
        readTypeKey = Long.reverse(-6407197079720828532L);
        readTypeKeyMask = Long.reverse(7349874591868649472L);
        plainValueIndex = Integer.reverse(-268435456);
        plainValueKey = Long.reverse(-6407197079720828532L);
        plainValueKeyMask = Long.reverse(7349874591868649472L);
        longValueIndex = 16384 >>> 74 | 16384 << ~74 + 1;
        longValueKey = Long.reverse(-6407197079720828532L);
        longValueKeyMask = Long.reverse(7349874591868649472L);
        mapValueIndex = (536870914 >>> 61 | 536870914 << ~61 + 1) & ~0;
        mapValueMask = -1 >>> 230 | -1 << -230;
        mapValueKey = Long.reverse(-4533699634734702196L);
        enumValueIndex = Integer.reverse(1207959552);
        enumValueMask = -1 >>> 50 | -1 << -50;
        enumValueKey = Long.reverse(-4533699634734702196L);
        uuidValueIndex = Integer.reverse(-939524096);
        uuidValueKey = Long.reverse(-6407197079720828532L);
        uuidValueKeyMask = Long.reverse(7349874591868649472L);
        createErrorIndex = Integer.reverse(671088640);
        createErrorKey = Long.reverse(-6407197079720828532L);
        createErrorKeyMask = Long.reverse(7349874591868649472L);
        createErrorSuffixIndex = Integer.reverse(-1476395008);
        createErrorSuffixMask = -1 >>> 74 | -1 << -74;
        createErrorSuffixKey = Long.reverse(-4533699634734702196L);
        // 1744830464 is 0x68000000, with bits 30, 29 and 27 set. Reversing gives bits 1, 2 and 4,
        // so 2 + 4 + 16 = 22. Both tables hold 22 strings, matching the 22 site$ methods site$0 to
        // site$21.
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = Integer.reverse(1744830464);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
        INSTANCE = new AccountDataSerializer();
    }

    /**
     * Sets keySeed, derives an eight-byte key and initializes a cipher in mode 2, which is
     * Cipher.DECRYPT_MODE, then fills encryptedStrings from StringDecoder7 results. Any failure,
     * including checked crypto exceptions, is rethrown unchanged through rethrow$ and aborts class
     * initialization.
     */
    private static void loadStrings() {
        try {
            keySeed = 3568973614282221797L;
            long key = keySeed ^ 0x6ae3919d15c5c8ebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian. Byte 0 is the top eight bits, and byte i is (key << 8i)
            // >>> 56. For a key of 0x0102030405060708 this yields the bytes 01, 02 and so on up to
            // 08. a splits its key the same way.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, only case 0 runs and assigns indices 0 through 21. The other
            // cases are reached only if rounds is raised.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 67, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 67, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 67, 67);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 67, 65);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 67, 65);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 67, 70);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 67, 68);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 67, 66);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 67, 69);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 67, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 67, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 67, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ lets the checked exceptions of the cipher calls leave this method without a
            // throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reports the interface AccountData, although serialize accepts only AccountDataImpl
     * instances.
     */
    @Override
    public Class<?> getType() {
        return AccountData.class;
    }

    /**
     * Makes every declared field readable through reflection, then looks up the matching
     * constructor. A missing constructor surfaces as a RuntimeException whose text is
     * AccountDataImpl's canonical name between two looked-up message parts.
     */
    public AccountDataSerializer() {
        Field[] fields = this.accountFields;
        int length = fields.length;
        // Must complete before serialize calls Field.get; without setAccessible(true), reading a
        // non-public field would throw IllegalAccessException.
        for (int index = fieldStart; index < length; index++) {
            fields[index].setAccessible(flagAccessible != 0);
        }
        try {
            // the constructor takes one argument per declared field, in declaration order
            Class[] parameterTypes = Arrays.stream(this.accountFields).map(Field::getType).toArray(size -> new Class[size]);
            // getConstructor matches only public constructors whose parameter list is exactly
            // these classes in this order. Primitive field types stay primitive classes, so a long
            // field needs a long parameter, not Long.
            accountConstructor = AccountDataImpl.class.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(site$0(ctorErrorIndex & ctorErrorMask, ctorErrorKey)
                    + AccountDataImpl.class.getCanonicalName() + site$1(ctorErrorSuffixIndex, ctorErrorSuffixKey), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 0x66 and the same constant loadStrings uses, then splits it
        // into eight bytes as there. A cached entry returns at once, so the key only matters on
        // the first request for each index.
        long derivedKey = key ^ 0x66L ^ 0x6ae3919d15c5c8ebL;
        // A null slot means this index has not been deciphered yet.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message here comes from StringDecoder7, and the original exception is not
                // attached as cause.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 60, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, runs it through the cipher in decrypt mode and reads
            // the bytes as UTF-8. If doFinal throws, the slot stays null, so a later request tries
            // again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class, found by a
            // name built from a one-byte array and a descriptor from StringDecoder7. asType adapts
            // the target to the requested type, so an exact invocation with that type succeeds.
            // Any failure reports the requested name and type in the RuntimeException message.
            return new MutableCallSite(lookup.findStatic(AccountDataSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 89, 68), AccountDataSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 89, 67) + name + StringDecoder7.A("", (byte) 89, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Produces one object holding a single array under the key from site$11. Element i describes
     * field i: an empty object for a null value, otherwise the value under a text or raw key plus
     * its type code. For example, a Boolean true field gives a raw value true with code 2, and a
     * UUID field gives its text form with code 1.
     */
    @Override
    public JSONObject serialize(@Nonnull AccountData data) {
        // Fields were collected from AccountDataImpl, so any other AccountData implementation is
        // rejected with an IllegalArgumentException naming both classes.
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(site$2(typeErrorIndex, typeErrorKey ^ typeErrorKeyMask) + AccountDataImpl.class.getCanonicalName()
                    + site$3(typeErrorSuffixIndex, typeErrorSuffixKey ^ typeErrorSuffixKeyMask) + data.getClass().getCanonicalName());
        }
        JSONObject result = new JSONObject();
        JSONArray entries = new JSONArray();
        try {
            for (int index = serializeStart; index < accountFields.length; index++) {
                JSONObject entry = new JSONObject();
                // The entry goes into the array before it is filled, so array position equals
                // field index even for null fields, whose entries stay empty.
                entries.put(index, entry);
                Object value = accountFields[index].get(data);
                if (value != null) {
                    int typeCode;
                    if (value instanceof String) {
                        typeCode = stringType;
                    } else if (value instanceof UUID) {
                        typeCode = uuidType;
                    } else if (value instanceof Boolean) {
                        typeCode = booleanType;
                    } else if (value instanceof Long) {
                        typeCode = longType;
                    } else if (value instanceof Map) {
                        typeCode = mapType;
                    } else {
                        // Only String, UUID, Boolean, Long, Map and AccountType values are
                        // supported. An int field, which Field.get boxes to Integer, or any other
                        // type lands here and throws IllegalArgumentException with the class name
                        // and value.
                        if (!(value instanceof AccountType)) {
                            throw new IllegalArgumentException(site$4(unsupportedIndex, unsupportedKey ^ unsupportedKeyMask) + value.getClass().getCanonicalName()
                                    + site$5(unsupportedSuffixIndex, unsupportedSuffixKey) + value);
                        }
                        typeCode = enumType;
                    }
                    // True only for code 1, so the UUID is stored as its canonical string.
                    if (typeCode == stringifiedType) {
                        entry.put(site$6(textValueIndex & textValueMask, textValueKey), value.toString());
                    } else {
                        // The object itself is stored; how a Map or an AccountType is rendered is
                        // left to JSONObject.
                        entry.put(site$7(rawValueIndex, rawValueKey ^ rawValueKeyMask), value);
                    }
                    entry.put(site$8(typeNameIndex, typeNameKey ^ typeNameKeyMask), typeCode);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(site$9(readErrorIndex, readErrorKey) + AccountData.class.getCanonicalName()
                    + site$10(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixKeyMask), e);
        }
        // The array is attached only after every field has been read successfully.
        result.put(site$11(arrayNameIndex, arrayNameKey ^ arrayNameKeyMask), entries);
        return result;
    }

    /**
     * Reads the array under the key from site$12, rebuilds one value per element by its type code,
     * and passes all values to accountConstructor in array order.
     */
    @Override
    public AccountData unserialize(@Nonnull JSONObject object) {
        JSONArray entries = object.getJSONArray(site$12(entriesNameIndex, entriesNameKey));
        // Sized from the JSON, not from accountFields. If the counts differ, newInstance throws
        // IllegalArgumentException, which the ReflectiveOperationException catch below does not
        // wrap.
        Object[] values = new Object[entries.length()];
        for (int index = deserializeStart; index < values.length; index++) {
            JSONObject entry = entries.getJSONObject(index);
            // Entries without the key checked here keep a null slot, as do type codes outside 0 to
            // 5 through the default branch. newInstance then passes null, which throws
            // IllegalArgumentException if that parameter is primitive.
            if (entry.has(site$13(hasNameIndex & hasNameMask, hasNameKey))) {
                switch (entry.getInt(site$14(readTypeIndex, readTypeKey ^ readTypeKeyMask))) {
                    // Codes 0, String, and 2, Boolean, are used as read with no conversion.
                    case 0:
                    case 2:
                        values[index] = entry.get(site$15(plainValueIndex, plainValueKey ^ plainValueKeyMask));
                        break;
                    // UUIDs were written as text, so they are parsed back. The cast throws
                    // ClassCastException if the stored value is not a String, and fromString
                    // rejects malformed text with IllegalArgumentException.
                    case 1:
                        values[index] = UUID.fromString((String) entry.get(site$16(uuidValueIndex, uuidValueKey ^ uuidValueKeyMask)));
                        break;
                    case 3:
                        // getLong returns a primitive that is boxed into the Object array, so the
                        // slot holds a Long for the constructor.
                        values[index] = entry.getLong(site$17(longValueIndex, longValueKey ^ longValueKeyMask));
                        break;
                    case 4:
                        // The nested JSON object is turned back into a Map through toMap.
                        values[index] = entry.getJSONObject(site$18(mapValueIndex & mapValueMask, mapValueKey)).toMap();
                        break;
                    case 5:
                        // getEnum maps the stored value back to an AccountType constant.
                        values[index] = entry.getEnum(AccountType.class, site$19(enumValueIndex & enumValueMask, enumValueKey));
                        break;
                    default:
                        break;
                }
            }
        }
        try {
            // An exception thrown inside the constructor arrives as InvocationTargetException, a
            // ReflectiveOperationException, and is wrapped by the catch below.
            return (AccountData) accountConstructor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(site$20(createErrorIndex, createErrorKey ^ createErrorKeyMask) + AccountData.class.getCanonicalName()
                    + site$21(createErrorSuffixIndex & createErrorSuffixMask, createErrorSuffixKey), e);
        }
    }

    /**
     * The cast to the erased type T compiles without a check, so any Throwable, checked or not,
     * leaves undeclared. The RuntimeException return type lets callers write throw rethrow$(...)
     * so the compiler treats the path as ending; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links cell 0 by invoking the handle from handle$0 as a bootstrap with a fresh
     * Lookup, an empty name and type$1. A LinkageError from linking is stored in the cell, so
     * every later call rethrows it. Each call then invokes the site's current target with (p0,
     * p1), and anything the target throws propagates unchanged through Linkage$.pass.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            // If two threads link at the same time, keep retains the first stored record and both
            // threads use it.
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type (int, long) returning String exactly. The int and
            // long parameters and the String cast supply it, and Linkage$.site has already checked
            // that the target has type$1.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cached in cell 1 and shared by every site$ method. A ReflectiveOperationException is turned
     * into a LinkageError by failure, so it can be cached and rethrown like a link error.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(AccountDataSerializer.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter list of bootstrap: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the parameter and return types of a, and the type every site$
     * method passes to Linkage$.site as arguments[2].
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as site$0, using cell 2; the constructor uses the result as the
     * text after the class name.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3; serialize uses it for the start of the wrong-implementation message.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 4; serialize uses it for the part of the wrong-implementation message that comes before
     * the actual class name.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5; serialize uses it for the start of the unsupported-value message.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7; serialize uses it for the key under which a UUID's text form is stored.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8; serialize uses it for the key of values stored as they are.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9; serialize uses it for the key that holds each entry's type code.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12; serialize uses it for the name of the top-level array.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13; unserialize uses it for the name of the array it reads.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 15; unserialize uses it for the key of the type code it switches on.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 21; unserialize uses it for the start of the message when instance creation fails.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23 cells; unserialize uses it for the end of the instance-creation
     * failure message.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * One record per cell: either the linked value or the LinkageError from linking, never
     * replaced once stored. Cells 0 and 2 to 22 serve site$0 to site$21, and cell 1 serves
     * handle$0.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first record stored wins. The
         * method returns whatever the cell then holds, which may be another thread's record.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes bootstrap with the Lookup, name and type in arguments. The result must be a
         * CallSite whose target type equals arguments[2]; otherwise ClassCastException or
         * WrongMethodTypeException is thrown. Those are wrapped in BootstrapMethodError, a
         * LinkageError that the site$ methods cache, while any Error passes through unchanged.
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
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * is passed through an identity handle for the class in arguments[2], which converts it to
         * that type or throws.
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
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The cause is the underlying cause when there is one, else the reflective exception
            // itself. initCause is allowed here because these errors were built with only a
            // message.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$, used by the site$ methods so exceptions from a
         * linked target keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
