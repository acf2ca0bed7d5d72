/*
 * Converts AccountData values to and from JSON by reading every declared field of AccountDataImpl
 * reflectively and rebuilding an instance through the public constructor whose parameter types
 * follow that same field order. toJson puts one JSON object per field into an array, each holding
 * the value and a numeric type id, and fromJson switches on that id to restore UUIDs, longs, maps
 * and AccountType values before calling the constructor. JSON keys and error text come from
 * lookupNameN methods, each of which links a MutableCallSite to a(int, long) on first use; that
 * call decrypts one Base64 slot filled by loadEncryptedStrings and caches the result. The static
 * initializer sets every index and key, allocates and fills the string arrays, and only then
 * creates the shared instance, so that order must be kept.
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
 * The field order from accountFields ties the pieces together: toJson writes entry i from field i,
 * and fromJson passes entry i as constructor argument i. Reordering, adding or removing a field in
 * AccountDataImpl therefore needs a matching public constructor.
 */
public class AccountDataJsonConverter implements JsonConverter<AccountData> {

    // Shared converter instance.
    public static AccountDataJsonConverter instance;

    // Type ids written next to each serialized field value.
    private static int stringTypeId;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, which also equals toStringTypeId (2048 rotated
     * right by 171 mod 32 = 11 gives 1). UUIDs are therefore stored as text, and fromJson case 1
     * parses them back with UUID.fromString.
     */
    private static int uuidTypeId;
    /**
     * 4194304 is 2^22; rotating it right by 181 mod 32 = 21 gives 2, so booleans carry id 2, and
     * fromJson case 2 returns the stored value unchanged.
     */
    private static int booleanTypeId;
    /**
     * Integer.reverse of 0xC0000000 is 3, which fromJson case 3 reads back with getLong.
     */
    private static int longTypeId;
    /**
     * 32 rotated right by 35 mod 32 = 3 gives 4. fromJson case 4 turns the nested JSONObject back
     * into a Map with toMap.
     */
    private static int mapTypeId;
    /**
     * 40960 is 5 * 2^13; rotating it right by 141 mod 32 = 13 gives 5, which fromJson case 5 reads
     * with getEnum for AccountType.
     */
    private static int enumTypeId;
    // Values of this type id are stored through toString().
    private static int toStringTypeId;

    /**
     * First field index that toJson writes. It is set to Integer.reverse(0), which is 0, so every
     * declared field gets an entry.
     */
    private static int serializeStart;
    /**
     * First entry index that fromJson reads, also 0. A larger start would leave the leading
     * constructor arguments null.
     */
    private static int deserializeStart;

    // Indexes and seeds handed to the string lookups below.
    private static int missingConstructorPrefixIndex;
    private static long missingConstructorPrefixKey;
    private static int missingConstructorSuffixIndex;
    private static long missingConstructorSuffixKey;
    private static int wrongTypePrefixIndex;
    private static long wrongTypePrefixKey;
    /**
     * Each Salt field is XORed with its matching Key at the call site before the lookup, so the
     * seed that reaches a(int, long) is the combination of both values, not either one alone.
     */
    private static long wrongTypePrefixSalt;
    private static int wrongTypeSuffixIndex;
    /**
     * Each Mask field is ANDed with its Index before the lookup. All masks are rotations or
     * reversals of -1, and rotating all one-bits gives -1 again, so the AND leaves the index
     * unchanged.
     */
    private static int wrongTypeSuffixMask;
    private static long wrongTypeSuffixKey;
    private static int unsupportedPrefixIndex;
    private static int unsupportedPrefixMask;
    private static long unsupportedPrefixKey;
    private static int unsupportedSuffixIndex;
    private static long unsupportedSuffixKey;
    private static long unsupportedSuffixSalt;
    private static int textValueKeyIndex;
    private static int textValueKeyMask;
    private static long textValueKey;
    private static int rawValueKeyIndex;
    private static long rawValueKey;
    private static long rawValueKeySalt;
    private static int typeIdKeyIndex;
    private static long typeIdKey;
    private static long typeIdKeySalt;
    private static int readFailurePrefixIndex;
    private static long readFailurePrefixKey;
    private static int readFailureSuffixIndex;
    private static int readFailureSuffixMask;
    private static long readFailureSuffixKey;
    private static int fieldsKeyIndex;
    private static long fieldsKey;
    private static int arrayKeyIndex;
    private static int arrayKeyMask;
    private static long arrayKey;
    private static int presenceKeyIndex;
    private static long presenceKey;
    private static long presenceKeySalt;
    private static int typeKeyIndex;
    private static long typeKey;
    private static long typeKeySalt;
    private static int valueKeyIndex;
    private static long valueKey;
    private static long valueKeySalt;
    private static int longKeyIndex;
    private static long longKey;
    private static long longKeySalt;
    private static int mapKeyIndex;
    private static long mapKey;
    private static long mapKeySalt;
    private static int enumKeyIndex;
    private static long enumKey;
    private static long enumKeySalt;
    private static int uuidKeyIndex;
    private static long uuidKey;
    private static int createFailurePrefixIndex;
    private static long createFailurePrefixKey;
    private static long createFailurePrefixSalt;
    private static int createFailureSuffixIndex;
    private static int createFailureSuffixMask;
    private static long createFailureSuffixKey;

    /**
     * Length of decryptedStringCache. Any index that reaches a(int, long) must be below this value
     * and also below encryptedCount.
     */
    private static int decryptedCount;
    /**
     * Length of encryptedStrings. Stage 0 of loadEncryptedStrings writes slots 0 through 21, so a
     * smaller array throws ArrayIndexOutOfBoundsException during class initialization.
     */
    private static int encryptedCount;
    /**
     * A slot stays null until a(int, long) first decrypts it; from then on the same String is
     * returned without touching the cipher again.
     */
    private static String[] decryptedStringCache;
    /**
     * Base64 text for each slot, written once by loadEncryptedStrings and read by a(int, long)
     * only when the cache slot is still empty.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned inside loadEncryptedStrings, where it is XORed with a fixed constant to form that
     * method's key.
     */
    private static long decryptionSeed;

    /**
     * Resolved once in the instance constructor. fromJson hands it an argument array in
     * accountFields order, so parameter types and field order must agree.
     */
    private final Constructor<?> accountConstructor;

    /**
     * getDeclaredFields returns every field declared by AccountDataImpl, including private and
     * static ones but not inherited ones. The one array is shared by the constructor lookup,
     * toJson and fromJson, which keeps their positions aligned.
     */
    private final Field[] accountFields = AccountDataImpl.class.getDeclaredFields();

    static {
        // Assignments run top to bottom. Indexes and keys come first, the string arrays are
        // allocated next, loadEncryptedStrings fills them, and the instance is created last, so
        // the constructor's error path already finds every value it passes to lookupName10 and
        // lookupName11.
        missingConstructorPrefixIndex = Integer.reverse(0);
        missingConstructorPrefixKey = Long.reverse(-7134416417961278668L);
        missingConstructorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        missingConstructorSuffixKey = Long.reverse(-7134416417961278668L);
        wrongTypePrefixIndex = Integer.reverse(1073741824);
        wrongTypePrefixKey = Long.reverse(-3531536716064881868L);
        wrongTypePrefixSalt = Long.reverse(5908722711110090752L);
        wrongTypeSuffixIndex = Integer.reverse(-1073741824);
        // -1 >>> 240 | -1 << -240 rotates a word of all one-bits, which yields -1, so
        // wrongTypeSuffixIndex & wrongTypeSuffixMask equals the index itself.
        wrongTypeSuffixMask = -1 >>> 240 | -1 << -240;
        wrongTypeSuffixKey = Long.reverse(-7134416417961278668L);
        serializeStart = Integer.reverse(0);
        // Strings carry id 0, matching fromJson case 0, which takes the stored value as it is.
        stringTypeId = Integer.reverse(0);
        uuidTypeId = Integer.reverse(Integer.MIN_VALUE);
        // x >>> n | x << ~n + 1 is a rotate right by n mod 32, because ~n + 1 equals -n and shift
        // counts use only the low five bits. The trailing & ~0 ANDs with -1 and changes nothing.
        booleanTypeId = (4194304 >>> 181 | 4194304 << ~181 + 1) & ~0;
        longTypeId = Integer.reverse(-1073741824);
        mapTypeId = 32 >>> 35 | 32 << ~35 + 1;
        enumTypeId = 40960 >>> 141 | 40960 << -141;
        unsupportedPrefixIndex = (268435456 >>> 250 | 268435456 << ~250 + 1) & ~0;
        unsupportedPrefixMask = -1 >>> 202 | -1 << -202;
        unsupportedPrefixKey = Long.reverse(-7134416417961278668L);
        unsupportedSuffixIndex = 160 >>> 197 | 160 << -197;
        unsupportedSuffixKey = Long.reverse(-3531536716064881868L);
        unsupportedSuffixSalt = Long.reverse(5908722711110090752L);
        // This id is 1, the same as uuidTypeId, so the toString branch in toJson applies to UUID
        // values.
        toStringTypeId = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
        textValueKeyIndex = (1572864 >>> 114 | 1572864 << ~114 + 1) & ~0;
        textValueKeyMask = (-1 >>> 73 | -1 << -73) & ~0;
        textValueKey = Long.reverse(-7134416417961278668L);
        rawValueKeyIndex = Integer.reverse(-536870912);
        rawValueKey = Long.reverse(-3531536716064881868L);
        rawValueKeySalt = Long.reverse(5908722711110090752L);
        typeIdKeyIndex = Integer.reverse(268435456);
        typeIdKey = Long.reverse(-3531536716064881868L);
        typeIdKeySalt = Long.reverse(5908722711110090752L);
        readFailurePrefixIndex = 37748736 >>> 118 | 37748736 << -118;
        readFailurePrefixKey = Long.reverse(-7134416417961278668L);
        readFailureSuffixIndex = (1342177280 >>> 155 | 1342177280 << -155) & ~0;
        readFailureSuffixMask = Integer.reverse(-1);
        readFailureSuffixKey = Long.reverse(-7134416417961278668L);
        fieldsKeyIndex = (1441792 >>> 81 | 1441792 << -81) & ~0;
        fieldsKey = Long.reverse(-7134416417961278668L);
        arrayKeyIndex = 100663296 >>> 23 | 100663296 << -23;
        arrayKeyMask = -1 >>> 173 | -1 << ~173 + 1;
        arrayKey = Long.reverse(-7134416417961278668L);
        deserializeStart = Integer.reverse(0);
        presenceKeyIndex = Integer.reverse(-1342177280);
        presenceKey = Long.reverse(-3531536716064881868L);
        presenceKeySalt = Long.reverse(5908722711110090752L);
        typeKeyIndex = Integer.reverse(1879048192);
        typeKey = Long.reverse(-3531536716064881868L);
        typeKeySalt = Long.reverse(5908722711110090752L);
        valueKeyIndex = 30720 >>> 235 | 30720 << -235;
        valueKey = Long.reverse(-3531536716064881868L);
        valueKeySalt = Long.reverse(5908722711110090752L);
        longKeyIndex = Integer.reverse(134217728);
        longKey = Long.reverse(-3531536716064881868L);
        longKeySalt = Long.reverse(5908722711110090752L);
        mapKeyIndex = -2013265920 >>> 91 | -2013265920 << -91;
        mapKey = Long.reverse(-3531536716064881868L);
        mapKeySalt = Long.reverse(5908722711110090752L);
        enumKeyIndex = (73728 >>> 172 | 73728 << -172) & ~0;
        enumKey = Long.reverse(-3531536716064881868L);
        enumKeySalt = Long.reverse(5908722711110090752L);
        uuidKeyIndex = 304 >>> 132 | 304 << ~132 + 1;
        uuidKey = Long.reverse(-7134416417961278668L);
        createFailurePrefixIndex = Integer.reverse(671088640);
        createFailurePrefixKey = Long.reverse(-3531536716064881868L);
        createFailurePrefixSalt = Long.reverse(5908722711110090752L);
        createFailureSuffixIndex = Integer.reverse(-1476395008);
        createFailureSuffixMask = (-1 >>> 70 | -1 << -70) & ~0;
        createFailureSuffixKey = Long.reverse(-7134416417961278668L);
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = (92274688 >>> 86 | 92274688 << -86) & ~0;
        // Both arrays must exist before loadEncryptedStrings runs; otherwise its first slot write
        // throws NullPointerException and class initialization fails.
        decryptedStringCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // Created last, because the constructor can call lookupName10 and lookupName11, which rely
        // on the filled arrays and the assigned keys.
        instance = new AccountDataJsonConverter();
    }

    /**
     * Makes each field accessible so that Field.get in toJson can read private fields. The loop
     * must stay ahead of any reflective read.
     */
    public AccountDataJsonConverter() {
        for (Field f : accountFields) {
            f.setAccessible(true);
        }
        try {
            // Builds the parameter list from field types in declaration-array order.
            // getConstructor finds only a public constructor with exactly these types, so a
            // missing or reordered constructor ends up in the catch below.
            Class<?>[] arr = Arrays.stream(accountFields).map(Field::getType).toArray(Class<?>[]::new);
            accountConstructor = AccountDataImpl.class.getConstructor(arr);
        } catch (NoSuchMethodException e) {
            // The message is the looked-up prefix, then the class name, then the looked-up suffix,
            // and the NoSuchMethodException is kept as the cause.
            throw new RuntimeException(lookupName10(missingConstructorPrefixIndex, missingConstructorPrefixKey) + AccountDataImpl.class.getCanonicalName() + lookupName11(missingConstructorSuffixIndex, missingConstructorSuffixKey), e);
        }

    }

    // Decrypts the string at the given index with a DES key derived from the seed and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR 0x4a XOR a fixed constant. loadEncryptedStrings uses the same
        // constant without the 0x4a term, so the two keys differ for the same seed.
        long key = seed ^ 0x4aL ^ 0xfdddf8352e22d4e2L;
        // The cipher is set up and run only when this slot is empty, so repeated lookups of one
        // index cost a single array read.
        if (decryptedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and the key factory are obtained by name. If either lookup fails, the
                // method throws a RuntimeException with a fixed message, and the checked exception
                // is not kept as a cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (17 + 52),
                        (byte) (70 + 13), (byte) (35 + 12), (byte) (27 + 40), (byte) (32 + 34), (byte) (4 + 63), 47,
                        (byte) (13 + 67), (byte) (47 + 28), (byte) (48 + 19), (byte) (76 + 7), (byte) (27 + 26),
                        (byte) (25 + 55), (byte) (73 + 24), (byte) (12 + 88), 100, (byte) (39 + 66), (byte) (4 + 106),
                        (byte) (73 + 30)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (38 + 45)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08d2\u08d8\u08da\u08e0\u08d7\u08b9\u08e4\u08f1\u08dd\u08df\u08eb\u08e0",
                        (byte) 84, 69));
            }
            // Splits the 64-bit key into eight bytes, most significant first. For key
            // 0x0102030405060708, shifting left by 8 * i and then unsigned right by 56 isolates
            // the i-th byte from the top, giving 01, 02 through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from the eight bytes through
            // DESKeySpec, and the IV is a fresh eight-byte array of zeros.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. Invalid Base64 throws
            // IllegalArgumentException, and a wrong key or corrupt data surfaces as
            // BadPaddingException or IllegalBlockSizeException, which the method declares.
            decryptedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached text whether it was just decrypted or stored on an earlier call.
        return decryptedStringCache[index];
    }

    private static void loadEncryptedStrings() {
        try {
            // Fixed seed for this method's key. It is stored in the static field before the key is
            // derived.
            decryptionSeed = 3224627852891570035L;
            long key = decryptionSeed ^ 0xfdddf8352e22d4e2L;
            // Sets up a cipher and key factory the same way a(int, long) does, with the key bytes
            // laid out most significant first and the same mode and zero IV.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (16 + 53), (byte) (78 + 5),
                    (byte) (9 + 38), (byte) (50 + 17), 66, (byte) (39 + 28), (byte) (31 + 16), (byte) (70 + 10),
                    (byte) (64 + 11), (byte) (22 + 45), (byte) (57 + 26), (byte) (49 + 4), (byte) (25 + 55),
                    (byte) (26 + 71), (byte) (25 + 75), (byte) (16 + 84), (byte) (69 + 36), (byte) (56 + 54),
                    (byte) (11 + 92)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26),
                    (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once, with stage 0.
            int count = 1;
            for (int stage = 0; stage < count; stage++) {
                switch (stage) {
                    case 0:
                        // Stage 0 fills slots 0 through 21, each with the result of a
                        // StringDecoder7 call, and those results are Base64 text for a(int, long)
                        // to decrypt later.
                        encryptedStrings[0] = StringDecoder7.B("\u0183\u0182\u0197\u01ac\u0173\u01be\u01a9\u01bd\u01b9\u01bc\u01b5\u01b1\u01ac\u01c5\u01b5\u01c3\u019c\u01a7\u01c4\u018b\u01b6\u01ca\u01b9\u01bf\u0188\u01a1\u01a1\u01ab\u01d0\u018f\u01d0\u01ab\u01a8\u018b\u01cf\u0198\u01d7\u01ad\u019d\u019f\u01b1\u01b6\u01ae\u01a7",
                                (byte) 96, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u018c\u01b3\u0193\u01a3\u0194\u01aa\u01b3\u01b8\u01bb\u01b4\u018a\u0187",
                                (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u053e\u0528\u054e\u054b\u0541\u054f\u050a\u0542\u0535\u054f\u0523\u0527\u0535\u0554\u055c\u0553\u054d\u054c\u052b\u055c\u0543\u0564\u0542\u051d\u0563\u0519\u0550\u0554\u055f\u0529\u0564\u056e\u053f\u052f\u053d\u0566\u054d\u053c\u0545\u0531\u0545\u054d\u0566\u0563\u0556\u0546\u057c\u0570\u0549\u053a\u0574\u0581\u055a\u0575\u0578\u053d\u0571\u057d\u0559\u0581\u0579\u0576\u056d\u0549",
                                (byte) 96, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u0569\u0590\u0570\u0580\u0571\u0587\u0590\u0595\u0598\u0591\u0567\u0564",
                                (byte) 96, 70);
                        encryptedStrings[4] = StringDecoder7.E("\u054c\u0575\u0551\u0583\u0572\u0553\u055b\u056e\u0556\u0569\u058d\u0569\u059e\u0595\u0555\u057a\u0579\u0565\u05a1\u057e\u0595\u05a4\u056a\u05a2\u0581\u0582\u0581\u0586\u0568\u0580\u05ab\u057c\u059f\u0576\u0572\u05a4\u0576\u05ba\u0589\u0593\u058c\u0590\u0576\u0584",
                                (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u0580\u0591\u0581\u056d\u058b\u0582\u0577\u0572\u056e\u0592\u0591\u0564",
                                (byte) 96, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u051a\u0546\u0543\u0526\u0521\u054b\u0554\u052d\u054f\u054f\u054a\u051d",
                                (byte) 96, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u0184\u01b0\u01ad\u0190\u018b\u01b5\u01be\u0197\u01b9\u01b9\u01b4\u0187",
                                (byte) 96, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u050d\u0521\u053e\u052e\u0528\u0548\u0544\u054a\u0511\u0549\u0524\u051d",
                                (byte) 96, 67);
                        encryptedStrings[9] = StringDecoder7.C("\u0519\u0518\u052d\u0542\u0509\u0554\u053f\u0553\u054f\u0552\u054d\u0514\u0547\u0555\u0516\u050f\u0548\u054b\u053e\u051e\u054b\u0535\u052f\u0522\u0552\u053b\u0555\u0538\u0542\u0557\u0560\u0561",
                                (byte) 96, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0569\u0590\u0570\u0580\u0571\u0587\u0590\u0595\u0598\u0591\u0567\u0564",
                                (byte) 96, 69);
                        encryptedStrings[11] = StringDecoder7.A("\u01b1\u01a1\u0197\u0197\u01a4\u01b0\u01bb\u01b1\u019c\u0195\u01b8\u0187",
                                (byte) 96, 65);
                        encryptedStrings[12] = StringDecoder7.C("\u0547\u0537\u052d\u052d\u053a\u0546\u0551\u0547\u0532\u052b\u054e\u051d",
                                (byte) 96, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u051a\u0546\u0543\u0526\u0521\u054b\u0554\u052d\u054f\u054f\u054a\u051d",
                                (byte) 96, 68);
                        encryptedStrings[14] = StringDecoder7.D("\u050d\u0521\u053e\u052e\u0528\u0548\u0544\u054a\u0511\u0549\u0524\u051d",
                                (byte) 96, 68);
                        encryptedStrings[15] = StringDecoder7.E("\u0561\u058d\u058a\u056d\u0568\u0592\u059b\u0574\u0596\u0596\u0591\u0564",
                                (byte) 96, 69);
                        encryptedStrings[16] = StringDecoder7.C("\u051a\u0546\u0543\u0526\u0521\u054b\u0554\u052d\u054f\u054f\u054a\u051d",
                                (byte) 96, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0561\u058d\u058a\u056d\u0568\u0592\u059b\u0574\u0596\u0596\u0591\u0564",
                                (byte) 96, 69);
                        encryptedStrings[18] = StringDecoder7.B("\u0184\u01b0\u01ad\u0190\u018b\u01b5\u01be\u0197\u01b9\u01b9\u01b4\u0187",
                                (byte) 96, 66);
                        encryptedStrings[19] = StringDecoder7.A("\u0184\u01b0\u01ad\u0190\u018b\u01b5\u01be\u0197\u01b9\u01b9\u01b4\u0187",
                                (byte) 96, 65);
                        encryptedStrings[20] = StringDecoder7.C("\u0519\u0518\u052d\u0542\u0509\u0554\u053f\u0553\u054f\u0552\u054b\u054d\u054d\u0551\u0552\u054e\u0517\u051f\u055a\u0537\u054f\u0562\u0557\u051e\u0561\u0534\u055d\u0567\u0525\u0525\u0536\u0548",
                                (byte) 96, 67);
                        encryptedStrings[21] = StringDecoder7.F("\u0569\u0590\u0570\u0580\u0571\u0587\u0590\u0595\u0598\u0591\u0567\u0564",
                                (byte) 96, 70);
                        // Ends stage 0, after every slot read by the lookups has been set.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0560\u055f\u0574\u0589\u0550\u059b\u0586\u059a\u0596\u0599\u0592\u058e\u0589\u05a2\u0592\u05a0\u0579\u0584\u05a1\u0568\u0593\u05a7\u0596\u059c\u0565\u057e\u057e\u0588\u05ad\u056c\u05ad\u0588\u05a8\u05a0\u05b4\u0583\u0578\u0589\u0588\u05a9\u05a9\u0570\u0597\u058c\u059f\u058b\u05b6\u059b\u05a4\u05ae\u05a2\u05a6\u05a7\u05c8\u058f\u0590",
                                (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u058a\u0561\u0581\u0590\u058e\u056a\u058e\u0598\u0558\u0586\u0559\u0575\u0579\u058b\u056f\u059d\u0582\u0584\u057c\u0567\u05a4\u05a8\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u053e\u0528\u054e\u054b\u0541\u054f\u050a\u0542\u0535\u054f\u0523\u0527\u0535\u0554\u055c\u0553\u054d\u054c\u052b\u055c\u0543\u0564\u0542\u051d\u0563\u0519\u0550\u0554\u055f\u0529\u0564\u056e\u053f\u052f\u053d\u0566\u054d\u053c\u0545\u0531\u0545\u054d\u0566\u0563\u0556\u0546\u057c\u0570\u0549\u053a\u0574\u0581\u055a\u057a\u056e\u053b\u0587\u0551\u0571\u0549\u0588\u055b\u058d\u057d",
                                (byte) 96, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u052a\u051d\u0544\u052b\u0540\u0542\u052f\u054d\u052c\u0512\u050f\u0556\u0555\u0519\u051c\u0515\u0533\u0518\u0548\u052b\u0543\u053b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u016f\u0198\u0174\u01a6\u0195\u0176\u017e\u0191\u0179\u018c\u01b0\u018c\u01c1\u01b8\u0178\u019d\u019c\u0188\u01c4\u01a1\u01b8\u01c7\u018d\u01c5\u01a4\u01a5\u01a4\u01a9\u018b\u01a3\u01ce\u019f\u01ca\u0193\u01cb\u01ab\u01a9\u01c7\u01ba\u01c0\u0197\u01ae\u01d4\u01a7",
                                (byte) 96, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u018b\u0177\u01b6\u0184\u019a\u017d\u01bc\u019c\u019e\u01b2\u019e\u0187",
                                (byte) 96, 66);
                        encryptedStrings[6] = StringDecoder7.D("\u0506\u050b\u0529\u0548\u051a\u0524\u0511\u054a\u050d\u0547\u0541\u0558\u0532\u0543\u0530\u051b\u053a\u0529\u053e\u0556\u0554\u052b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[7] = StringDecoder7.C("\u051e\u0530\u0507\u051c\u0545\u0523\u0553\u0536\u0531\u052a\u0527\u0525\u0533\u0547\u0528\u0548\u054d\u0535\u052e\u051a\u0531\u0561\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u051c\u051c\u051d\u0509\u053c\u051c\u0532\u0540\u0550\u054b\u0534\u051d",
                                (byte) 96, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u0560\u055f\u0574\u0589\u0550\u059b\u0586\u059a\u0596\u0599\u0594\u055b\u058e\u059c\u055d\u0556\u058f\u0592\u0585\u0565\u0592\u0576\u0595\u05a8\u058d\u05ac\u05a1\u0591\u058a\u0588\u05a1\u05ae",
                                (byte) 96, 70);
                        encryptedStrings[10] = StringDecoder7.A("\u0186\u0189\u0192\u01a8\u018c\u01bc\u0198\u0199\u0193\u01b2\u019e\u01c3\u0195\u01c1\u0196\u0192\u01c4\u01c7\u019d\u0196\u01ac\u0195\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[11] = StringDecoder7.C("\u052e\u053c\u053c\u0527\u0520\u050c\u0544\u053d\u0516\u0542\u050a\u0532\u052e\u054f\u0517\u053a\u052a\u052f\u0528\u055d\u052d\u053b\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.B("\u0183\u01a3\u018b\u019b\u0179\u0197\u019e\u019c\u01b0\u0173\u018c\u0194\u01b7\u01b6\u018f\u01bb\u0198\u019f\u01b8\u0187\u01bf\u0195\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[13] = StringDecoder7.A("\u01a1\u01b1\u0184\u01a5\u01ad\u016f\u01bd\u01b6\u019c\u01bf\u01b8\u0187",
                                (byte) 96, 65);
                        encryptedStrings[14] = StringDecoder7.A("\u01ac\u0177\u018e\u0190\u01bc\u01a9\u0187\u01a8\u017c\u01bb\u0181\u0187",
                                (byte) 96, 65);
                        encryptedStrings[15] = StringDecoder7.D("\u0506\u052e\u050d\u0541\u0525\u0547\u054f\u054a\u0513\u0558\u0556\u051d",
                                (byte) 96, 68);
                        encryptedStrings[16] = StringDecoder7.B("\u018d\u0176\u01ac\u0184\u01b3\u01bd\u019f\u0194\u0172\u01af\u01b1\u017e\u0193\u018d\u0186\u01b6\u0198\u0191\u0199\u01b5\u01c7\u0195\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[17] = StringDecoder7.D("\u051b\u0529\u051e\u0523\u0522\u0550\u0545\u0553\u054d\u054f\u0555\u0522\u0553\u0527\u0528\u053e\u0552\u053b\u0559\u052d\u052e\u052b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.A("\u018d\u0184\u0195\u017a\u01a4\u01b0\u019b\u0197\u01aa\u0173\u01b4\u0187",
                                (byte) 96, 65);
                        encryptedStrings[19] = StringDecoder7.D("\u0509\u0540\u0531\u0525\u050f\u0541\u052d\u0525\u053f\u0552\u0555\u0511\u0513\u0519\u0515\u0513\u0552\u053b\u053a\u0532\u0555\u052b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[20] = StringDecoder7.A("\u0183\u0182\u0197\u01ac\u0173\u01be\u01a9\u01bd\u01b9\u01bc\u01b5\u01b7\u01b7\u01bb\u01bc\u01b8\u0181\u0189\u01c4\u01a1\u01b9\u018c\u018a\u01a4\u01a6\u01c6\u01ca\u01d3\u01a0\u0187\u018d\u01b1",
                                (byte) 96, 65);
                        encryptedStrings[21] = StringDecoder7.D("\u051c\u0522\u0508\u0529\u054e\u0550\u0534\u052d\u051e\u0553\u0527\u0535\u0515\u0545\u0537\u054d\u0534\u053c\u054d\u0557\u051a\u053b\u0528\u0529",
                                (byte) 96, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01b4\u0179\u018b\u0178\u0178\u01b9\u019c\u01c0\u019d\u01bc\u01b4\u0187",
                                (byte) 96, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0506\u051b\u054e\u0549\u053c\u0524\u0553\u0527\u054c\u0538\u054d\u0535\u0550\u0554\u054c\u0559\u055b\u052d\u055d\u0539\u0532\u051d\u0551\u0558\u0542\u0543\u0562\u0545\u0523\u0547\u056c\u052a",
                                (byte) 96, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any Throwable is rethrown unchanged through rethrow, including checked ones. During
            // static initialization this makes class initialization fail, so the class cannot be
            // used afterwards.
            throw rethrow(undeclared);
        }
    }

    /**
     * Writes every declared field of {@link AccountDataImpl} as an entry of a {@link JSONArray}, each entry holding
     * the field value and its type id.
     */
    @Override
    public JSONObject toJson(@Nonnull AccountData obj) {
        // Fields are read reflectively from AccountDataImpl, so other implementations are
        // rejected. A null argument fails instanceof and then throws NullPointerException at
        // obj.getClass() while the message is built.
        if (!(obj instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(lookupName12(wrongTypePrefixIndex, wrongTypePrefixKey ^ wrongTypePrefixSalt) + AccountDataImpl.class.getCanonicalName() + lookupName13(wrongTypeSuffixIndex & wrongTypeSuffixMask, wrongTypeSuffixKey) + obj.getClass().getCanonicalName());
        }
        JSONObject json = new JSONObject();
        JSONArray args = new JSONArray();
        try {

            // Visits every field from serializeStart (0) to the last one, in accountFields order,
            // so entry i always describes field i.
            for (int i = serializeStart; i < accountFields.length; ++i) {
                JSONObject tmp = new JSONObject();
                // The entry is inserted before it is filled. A null field therefore leaves an
                // empty object at its index, which keeps later positions aligned with the
                // constructor parameters.
                args.put(i, tmp);
                // Field.get can throw IllegalAccessException, which is caught below and wrapped.
                Object val = accountFields[i].get(obj);
                if (val != null) {
                    int origin;
                    // The instanceof chain picks the type id, and only these six classes are
                    // accepted. For example, a boxed Integer matches none of them and reaches the
                    // throw below, because only Long is accepted for numbers.
                    if (val instanceof String) {
                        origin = stringTypeId;
                    } else if (val instanceof UUID) {
                        origin = uuidTypeId;
                    } else if (val instanceof Boolean) {
                        origin = booleanTypeId;
                    } else if (val instanceof Long) {
                        origin = longTypeId;
                    } else if (val instanceof Map) {
                        origin = mapTypeId;
                    } else if (val instanceof AccountType) {
                        origin = enumTypeId;
                    } else {
                        // The message joins two looked-up pieces around the value's class name and
                        // ends with the value itself.
                        throw new IllegalArgumentException(lookupName14(unsupportedPrefixIndex & unsupportedPrefixMask, unsupportedPrefixKey) + val.getClass().getCanonicalName() + lookupName15(unsupportedSuffixIndex, unsupportedSuffixKey ^ unsupportedSuffixSalt) + val);
                    }

                    // A UUID gets id 1, which equals toStringTypeId, so its text form is stored.
                    // Every other accepted type is put into the entry as the object itself.
                    if (origin == toStringTypeId) {
                        tmp.put(lookupName16(textValueKeyIndex & textValueKeyMask, textValueKey), val.toString());
                    } else {
                        tmp.put(lookupName17(rawValueKeyIndex, rawValueKey ^ rawValueKeySalt), val);
                    }

                    // The type id is written with every non-null value, so fromJson can choose how
                    // to read it back.
                    tmp.put(lookupName18(typeIdKeyIndex, typeIdKey ^ typeIdKeySalt), origin);
                }
            }

        } catch (ReflectiveOperationException e) {
            // Wraps reflective read failures in a RuntimeException whose message names
            // AccountData, and keeps the original exception as the cause.
            throw new RuntimeException(lookupName19(readFailurePrefixIndex, readFailurePrefixKey) + AccountData.class.getCanonicalName() + lookupName20(readFailureSuffixIndex & readFailureSuffixMask, readFailureSuffixKey), e);
        }
        // The array is stored under the key from lookupName21, while fromJson reads it under
        // lookupName0. Both must resolve to the same text for a round trip to work.
        json.put(lookupName21(fieldsKeyIndex, fieldsKey), args);
        return json;
    }

    /**
     * Rebuilds an {@link AccountData} from the typed entries written by {@link #toJson}, passing the decoded values
     * to the {@link AccountDataImpl} constructor.
     */
    @Override
    public AccountData fromJson(@Nonnull JSONObject json) {
        // Reads the entry array under the key from lookupName0.
        JSONArray args = json.getJSONArray(lookupName0(arrayKeyIndex & arrayKeyMask, arrayKey));
        // The argument count comes from the JSON array, not from the field count. newInstance
        // needs the two to match, so the input must have one entry per declared field.
        Object[] objs = new Object[args.length()];
        for (int i = deserializeStart; i < objs.length; ++i) {
            // Each entry is expected to be a JSONObject, as toJson writes one for every field,
            // null fields included.
            JSONObject tmp = args.getJSONObject(i);
            // An entry without the key from lookupName1 keeps a null argument. This is how the
            // empty entries that toJson writes for null fields come back as null, so every
            // non-null entry must carry that key.
            if (tmp.has(lookupName1(presenceKeyIndex, presenceKey ^ presenceKeySalt))) {
                int type = tmp.getInt(lookupName2(typeKeyIndex, typeKey ^ typeKeySalt));
                // The switch uses literal ids that match the computed ones in toJson: 0 string, 1
                // UUID, 2 boolean, 3 long, 4 map and 5 enum. An id outside these leaves the
                // argument null.
                switch (type) {
                    case 0:
                    case 2:
                        // Strings and booleans come back as stored. The key from lookupName3 must
                        // equal the one toJson writes raw values under.
                        objs[i] = tmp.get(lookupName3(valueKeyIndex, valueKey ^ valueKeySalt));
                        break;
                    case 1:
                        // UUIDs were written as text, so the value is cast to String and parsed. A
                        // non-string value throws ClassCastException, and malformed text throws
                        // IllegalArgumentException from UUID.fromString.
                        objs[i] = UUID.fromString((String) tmp.get(lookupName4(uuidKeyIndex, uuidKey)));
                        break;
                    case 5:
                        // Converts the stored value back into an AccountType through the JSON
                        // library's getEnum.
                        objs[i] = tmp.getEnum(AccountType.class, lookupName7(enumKeyIndex, enumKey ^ enumKeySalt));
                        break;
                    case 4:
                        // A Map was stored as a nested JSON object, and toMap turns it back into a
                        // Map.
                        objs[i] = tmp.getJSONObject(lookupName6(mapKeyIndex, mapKey ^ mapKeySalt)).toMap();
                        break;
                    case 3:
                        // getLong restores the value as a long, which autoboxes to Long in the
                        // argument array.
                        objs[i] = tmp.getLong(lookupName5(longKeyIndex, longKey ^ longKeySalt));
                        break;
                }
            }
        }

        try {
            // Arguments follow accountFields order. Reflective failures are wrapped below, while
            // an argument count or type mismatch raises IllegalArgumentException, which is not a
            // ReflectiveOperationException and so propagates unwrapped.
            return (AccountData) accountConstructor.newInstance(objs);
        } catch (ReflectiveOperationException e) {
            // Failure message made of two looked-up pieces around the AccountData class name, with
            // the original exception kept as the cause.
            throw new RuntimeException(lookupName8(createFailurePrefixIndex, createFailurePrefixKey ^ createFailurePrefixSalt) + AccountData.class.getCanonicalName() + lookupName9(createFailureSuffixIndex & createFailureSuffixMask, createFailureSuffixKey), e);
        }
    }

    // Bootstrap that binds a string call site to the method named by the byte array, i.e. a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static target by name and method descriptor, then adapts it with asType to
            // the type the caller asked for, so the call site's target type equals the requested
            // type. The name parameter is used only in the error message below.
            return new MutableCallSite(lookup.findStatic(AccountDataJsonConverter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0458\u047a\u047c\u045c\u0480\u049f\u0497\u04ad\u0499\u0468\u04a6\u049c\u04aa\u04a4\u046d\u0492\u04b4\u04b3\u04ab\u04b1\u04ab\u0480",
                    (byte) 41, 67), AccountDataJsonConverter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u0493\u0499\u049b\u04a1\u0498\u047a\u04a5\u04b2\u049e\u04a0\u04ac\u04a1\u0128",
                    (byte) 41, 66) + name
                    + StringDecoder7.D("\u046a", (byte) 41, 68)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked ones included, leaves
     * without being declared. The RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler treats the statement as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookupName method links its own call site once and returns the string for the given index and seed.
    private static String lookupName0(int constructorLookupName, long seed) {
        // Slot 0 of CallSiteLinker.values. The first call binds a call site, and later calls reuse
        // the cell, which holds either the call site or the LinkageError raised while binding it.
        CallSiteLinker linker = CallSiteLinker.values.get(0);
        if (linker == null) {
            try {
                // Runs the bootstrap c with this class's Lookup, a name string and the expected
                // type (int, long)String, and stores the checked call site in slot 0.
                linker = CallSiteLinker.createCell(0, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e80", stringHandleShape()), null);
            } catch (LinkageError e) {
                // Stores the linkage failure, so every later call throws the same error instead of
                // retrying the bootstrap.
                linker = CallSiteLinker.createCell(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long)String, so the arguments must
            // stay int and long and the result must be cast to String; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            // Rethrows whatever the target threw, checked exceptions from a(int, long) included,
            // without wrapping.
            throw CallSiteLinker.passThrough(target);
        }
    }

    /**
     * Slot 1 holds the handle to the bootstrap method c, shared by every lookupNameN. It is
     * resolved once and cached like the call sites.
     */
    private static MethodHandle callsiteHandle() {
        CallSiteLinker linker = CallSiteLinker.values.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(1, MethodHandles.lookup().findStatic(AccountDataJsonConverter.class, "c", callsiteShape()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective lookup failure is turned into a matching LinkageError by transform
                // and cached, so later calls fail the same way.
                linker = CallSiteLinker.createCell(1, null, CallSiteLinker.transform(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(1, null, e);
            }
        }
        // Throws the cached error if resolving c failed, and otherwise returns the handle.
        return (MethodHandle) linker.get();
    }

    private static MethodType callsiteShape() {
        // Must match c's exact signature (Lookup, String, MethodType)Object, because findStatic
        // matches types exactly.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringHandleShape() {
        // The type every call site must end up with, which is the shape of a(int, long).
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String lookupName1(int constructorLookupName, long seed) {
        // Slot 2. fromJson uses this result as the key whose presence marks an entry that carries
        // a value.
        CallSiteLinker linker = CallSiteLinker.values.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(2, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e83", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName2(int constructorLookupName, long seed) {
        // Slot 3. fromJson reads the type id under this key, so it must equal the key toJson
        // writes from lookupName18.
        CallSiteLinker linker = CallSiteLinker.values.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(3, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e86", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName3(int constructorLookupName, long seed) {
        // Slot 4. This is the value key for string and boolean entries, which must equal the
        // raw-value key from lookupName17.
        CallSiteLinker linker = CallSiteLinker.values.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(4, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e89", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName4(int constructorLookupName, long seed) {
        // Slot 5. This is the key for UUID text, which must equal the text-value key from
        // lookupName16.
        CallSiteLinker linker = CallSiteLinker.values.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(5, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e95", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName5(int constructorLookupName, long seed) {
        // Slot 6. This is the key for long values, read with getLong.
        CallSiteLinker linker = CallSiteLinker.values.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(6, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e8c", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName6(int constructorLookupName, long seed) {
        // Slot 7. This is the key under which a map entry's nested object is read.
        CallSiteLinker linker = CallSiteLinker.values.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(7, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e8f", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName7(int constructorLookupName, long seed) {
        // Slot 8. This is the key under which an AccountType value is read.
        CallSiteLinker linker = CallSiteLinker.values.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(8, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e92", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName8(int constructorLookupName, long seed) {
        // Slot 9. This supplies the text placed before the class name when newInstance fails.
        CallSiteLinker linker = CallSiteLinker.values.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(9, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e98", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName9(int constructorLookupName, long seed) {
        // Slot 10. This supplies the text placed after the class name when newInstance fails.
        CallSiteLinker linker = CallSiteLinker.values.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(10, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e9b", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName10(int constructorLookupName, long seed) {
        // Slot 11. This supplies the text placed before the class name when no matching
        // constructor exists.
        CallSiteLinker linker = CallSiteLinker.values.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(11, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e80", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName11(int constructorLookupName, long seed) {
        // Slot 12. This supplies the text placed after the class name for a missing constructor.
        CallSiteLinker linker = CallSiteLinker.values.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(12, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e83", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName12(int constructorLookupName, long seed) {
        // Slot 13. This supplies the opening of the message for an argument that is not an
        // AccountDataImpl.
        CallSiteLinker linker = CallSiteLinker.values.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(13, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e80", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName13(int constructorLookupName, long seed) {
        // Slot 14. This supplies the text placed between the expected and actual class names in
        // that message.
        CallSiteLinker linker = CallSiteLinker.values.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(14, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e83", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName14(int constructorLookupName, long seed) {
        // Slot 15. This supplies the opening of the message for a field value of an unsupported
        // class.
        CallSiteLinker linker = CallSiteLinker.values.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(15, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e86", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName15(int constructorLookupName, long seed) {
        // Slot 16. This supplies the text placed between the unsupported class name and the value.
        CallSiteLinker linker = CallSiteLinker.values.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(16, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e89", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName16(int constructorLookupName, long seed) {
        // Slot 17. toJson stores the toString form of a value under this key.
        CallSiteLinker linker = CallSiteLinker.values.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(17, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e8c", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName17(int constructorLookupName, long seed) {
        // Slot 18. toJson stores every other accepted value object under this key.
        CallSiteLinker linker = CallSiteLinker.values.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(18, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e8f", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName18(int constructorLookupName, long seed) {
        // Slot 19. toJson writes the numeric type id under this key for each non-null field.
        CallSiteLinker linker = CallSiteLinker.values.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(19, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e92", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName19(int constructorLookupName, long seed) {
        // Slot 20. This supplies the text placed before the class name when a field cannot be
        // read.
        CallSiteLinker linker = CallSiteLinker.values.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(20, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e95", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName20(int constructorLookupName, long seed) {
        // Slot 21. This supplies the text placed after the class name when a field cannot be read.
        CallSiteLinker linker = CallSiteLinker.values.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(21, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e98", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    private static String lookupName21(int constructorLookupName, long seed) {
        // Slot 22, the last of the 23 cells. toJson stores the entry array under the key this
        // method returns.
        CallSiteLinker linker = CallSiteLinker.values.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.createCell(22, CallSiteLinker.bindCallSite(callsiteHandle(), MethodHandles.lookup(), "\u3e9b", stringHandleShape()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.createCell(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(constructorLookupName, seed);
        } catch (Throwable target) {
            throw CallSiteLinker.passThrough(target);
        }
    }

    @Override
    public Class<?> getTargetType() {
        // Reports the interface type rather than AccountDataImpl, even though only AccountDataImpl
        // instances are accepted by toJson.
        return AccountData.class;
    }

    // Holds a lazily linked value, or the linkage error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * There are 23 cells: slot 1 holds the bootstrap handle, and slots 0 and 2 through 22 hold
         * one call site per lookupNameN. Each cell is written at most once.
         */
        static final AtomicReferenceArray<CallSiteLinker> values = new AtomicReferenceArray(23);
        final Object value;
        final LinkageError error;

        /**
         * Callers set exactly one of the two values. A cell holds either a linked object or the
         * error that prevented linking.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker createCell(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first cell stored at an index. A thread that loses a
            // race gets the winner's cell back, so all callers share one call site even if several
            // ran the bootstrap.
            CallSiteLinker.values.compareAndSet(index, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return (CallSiteLinker) CallSiteLinker.values.get(index);
        }

        Object get() {
            // A cached linkage failure is thrown again on every call, which keeps failures
            // consistent across threads and calls.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bindCallSite(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                // The bootstrap must return a CallSite, and anything else fails here and is
                // wrapped as a BootstrapMethodError below.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, and the call site's target must have
                // exactly that type. c meets this through asType.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors, including LinkageErrors, propagate unchanged, so the lookupNameN catch
                // blocks can cache them.
                throw e;
            } catch (Throwable e) {
                // Every other throwable is wrapped in BootstrapMethodError, which is itself a
                // LinkageError and so gets cached too.
                throw new BootstrapMethodError(e);
            }
        }

        static Object bindConstant(MethodHandle handle, Object... args) {
            try {
                // The handle must take at least two parameters and take a Lookup first; otherwise
                // this throws BootstrapMethodError at once.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // args[2]. A generic invoke converts it to that class, and a value that cannot be
                // converted fails with an exception that is wrapped below.
                return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError transform(ReflectiveOperationException e) {
            // A reflective exception that already wraps a LinkageError gives up that cause
            // directly, with no new wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // The default is IncompatibleClassChangeError, and the checks below replace it with
            // the more specific error for access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception, and one with a cause gets that inner cause instead.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
            // Uses the same erased-cast trick as rethrow, letting the lookupNameN methods rethrow
            // any throwable from the call-site target unchanged.
            throw (T) e;
        }
    }
}
