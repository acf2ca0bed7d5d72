/*
 * Turns an AccountDataImpl into JSON and back by reflection. serialize reads each declared field
 * into a JSONArray of per-field sub-objects, each holding the value and a numeric type code.
 * deserialize rebuilds an argument array from those sub-objects and passes it to the public
 * constructor whose parameter types follow the same field order. Every JSON key and error message
 * comes from a decodeString method, which links a MutableCallSite once through the bootstrap
 * method c and then calls the private method a to decrypt and cache one entry of a static string
 * table. The static initializer must run first: it sets the index and key fields, allocates both
 * tables, fills the ciphertext table and only then creates the shared instance.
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
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Converter for AccountData values. It accepts only the AccountDataImpl implementation, because
 * both directions depend on that class's declared fields and its matching constructor.
 */
public class AccountDataCodec implements JsonConverter<AccountData> {

    /**
     * First index of the deserialize loop. The static block sets it to Integer.reverse(0), which
     * is zero, so every array entry is visited.
     */
    private static int startIndex;
    /**
     * Compared against the chosen type code in serialize. When they are equal, the value is stored
     * as its toString text instead of as the object itself.
     */
    private static int stringTypeMask;
    /**
     * Type code written for String values. Integer.reverse(0) makes it zero, which deserialize
     * reads back through the shared case 0 and case 2 branch as a raw get.
     */
    private static int typeCodeString;
    private static int typeCodeUuid;
    private static int typeCodeBoolean;
    private static int typeCodeLong;
    private static int typeCodeMap;
    private static int typeCodeAccountType;
    /**
     * Starting index of the constructor's setAccessible loop. Reversing the bits of zero yields
     * zero, so the loop covers every declared field. This initializer runs before the static block
     * because static initializers run in textual order.
     */
    private static int zeroIndexFlag = Integer.reverse(0);
    /**
     * Starting index of the serialize field loop. The static block sets it to zero, so array slot
     * i always lines up with declaredFields[i].
     */
    private static int zeroIndex;
    /**
     * Only its comparison with zero matters: the constructor passes fieldAccessibleFlag != 0 to
     * setAccessible for every declared field.
     */
    private static int fieldAccessibleFlag = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;

    /**
     * Shared converter, created as the last step of the static block, after the string tables are
     * ready.
     */
    public static AccountDataCodec instance;

    /**
     * Table index for decodeString10, the message used when the constructor lookup fails.
     * Reversing zero gives zero, so that call reads table slot 0.
     */
    private static int site10Mask = Integer.reverse(0);
    /**
     * The long key handed to the method a for decodeString10 is site10Key ^ site10KeyXor. Neither
     * half is used on its own.
     */
    private static long site10Key;
    private static long site10KeyXor;
    /**
     * Each siteN field group feeds decodeStringN. The int, either alone or ANDed with its
     * siteNMaskAnd partner, becomes the table index received by a. The long, either alone or XORed
     * with its siteNKeyXor partner, becomes the key that a mixes further before decrypting.
     */
    private static int site11Mask;
    private static long site11Key;
    private static int site1Mask;
    private static long site1Key;
    private static long site1KeyXor;
    private static int site0Mask;
    private static long site0Key;
    private static long site0KeyXor;

    private static int site2Mask;
    private static long site2Key;
    private static long site2KeyXor;

    private static int site3Mask;
    private static int site3MaskAnd;
    private static long site3Key;

    private static int site4Mask;
    private static long site4Key;
    private static long site4KeyXor;

    private static int site5Mask;
    private static int site5MaskAnd;
    private static long site5Key;
    private static int site6Mask;
    private static long site6Key;
    private static long site6KeyXor;

    private static int site7Mask;
    private static long site7Key;
    private static long site7KeyXor;
    private static int site8Mask;
    private static int site8MaskAnd;
    private static long site8Key;
    private static int site9Mask;
    private static int site9MaskAnd;
    private static long site9Key;
    private static int site12Mask;
    private static int site12MaskAnd;
    private static long site12Key;
    private static int site13Mask;
    private static int site13MaskAnd;
    private static long site13Key;
    private static int site14Mask;
    private static int site14MaskAnd;
    private static long site14Key;
    private static int site15Mask;
    private static int site15MaskAnd;
    private static long site15Key;
    private static int site17Mask;
    private static long site17Key;
    private static long site17KeyXor;
    private static int site18Mask;
    private static int site18MaskAnd;
    private static long site18Key;
    private static int site19Mask;
    private static long site19Key;
    private static int site16Mask;
    private static int site16MaskAnd;
    private static long site16Key;
    private static int site20Mask;
    private static long site20Key;
    private static int site21Mask;
    private static long site21Key;
    private static long site21KeyXor;
    /**
     * Length of the decryptedStrings cache, set in the static block before the array is allocated.
     */
    private static int decryptedCount;
    /**
     * Length of the encryptedStrings table, set in the static block before the array is allocated.
     */
    private static int encryptedCount;
    /**
     * Lazily filled cache of decrypted texts, indexed like encryptedStrings. A null slot means the
     * text has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts that a decrypts on demand. initStrings fills them during class
     * initialization.
     */
    private static String[] encryptedStrings;

    static {
        // Assignment order among the site fields does not matter, because none of them is read
        // until a decodeString method runs. The only ordering that matters comes at the end of
        // this block.
        site10Key = Long.reverse(-9068715267424277938L);
        site10KeyXor = Long.reverse(-3314649325744685056L);
        site11Mask = (512 >>> 41 | 512 << -41) & ~0;
        site11Key = Long.reverse(5775149104388876878L);
        site0Mask = Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << ~158 + 1;
        site0Key = Long.reverse(-9068715267424277938L);
        site0KeyXor = Long.reverse(-3314649325744685056L);
        site1Mask = Integer.reverse(-1073741824);
        site1Key = Long.reverse(-9068715267424277938L);
        site1KeyXor = Long.reverse(-3314649325744685056L);
        // Integer.reverse(0) is zero, so the serialize loop starts at the first declared field.
        zeroIndex = Integer.reverse(0);
        // The String type code is zero. Any change here must stay in step with the case labels in
        // deserialize.
        typeCodeString = Integer.reverse(0);
        typeCodeUuid = 8388608 >>> 183 | 8388608 << -183;
        typeCodeBoolean = (33554432 >>> 120 | 33554432 << -120) & ~0;
        typeCodeLong = (24 >>> 67 | 24 << -67) & ~0;
        typeCodeMap = Integer.reverse(536870912);
        typeCodeAccountType = Integer.reverse(-1610612736);
        site2Mask = (1048576 >>> 178 | 1048576 << ~178 + 1) & ~0;
        site2Key = Long.reverse(-9068715267424277938L);
        site2KeyXor = Long.reverse(-3314649325744685056L);
        site3Mask = 2560 >>> 73 | 2560 << -73;
        site3MaskAnd = (-1 >>> 231 | -1 << ~231 + 1) & ~0;
        site3Key = Long.reverse(5775149104388876878L);
        // Decides which type code gets the toString treatment in serialize. It has to equal one of
        // the typeCode fields, or every value is stored as a raw object.
        stringTypeMask = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        site4Mask = Integer.reverse(1610612736);
        site4Key = Long.reverse(-9068715267424277938L);
        site4KeyXor = Long.reverse(-3314649325744685056L);
        site5Mask = Integer.reverse(-536870912);
        site5MaskAnd = Integer.reverse(-1);
        site5Key = Long.reverse(5775149104388876878L);
        site6Mask = Integer.reverse(268435456);
        site6Key = Long.reverse(-9068715267424277938L);
        site6KeyXor = Long.reverse(-3314649325744685056L);
        site7Mask = 144 >>> 164 | 144 << -164;
        site7Key = Long.reverse(-9068715267424277938L);
        site7KeyXor = Long.reverse(-3314649325744685056L);
        site8Mask = Integer.reverse(1342177280);
        site8MaskAnd = -1 >>> 38 | -1 << -38;
        site8Key = Long.reverse(5775149104388876878L);
        site9Mask = Integer.reverse(-805306368);
        site9MaskAnd = Integer.reverse(-1);
        site9Key = Long.reverse(5775149104388876878L);
        site12Mask = Integer.reverse(805306368);
        site12MaskAnd = -1 >>> 102 | -1 << -102;
        site12Key = Long.reverse(5775149104388876878L);
        // Zero, so the deserialize loop reads the JSON array from its first element.
        startIndex = Integer.reverse(0);
        site13Mask = (3407872 >>> 210 | 3407872 << -210) & ~0;
        site13MaskAnd = Integer.reverse(-1);
        site13Key = Long.reverse(5775149104388876878L);
        site14Mask = Integer.reverse(1879048192);
        site14MaskAnd = (-1 >>> 117 | -1 << -117) & ~0;
        site14Key = Long.reverse(5775149104388876878L);
        site15Mask = (3840 >>> 136 | 3840 << -136) & ~0;
        site15MaskAnd = -1 >>> 38 | -1 << -38;
        site15Key = Long.reverse(5775149104388876878L);
        site17Mask = Integer.reverse(134217728);
        site17Key = Long.reverse(-9068715267424277938L);
        site17KeyXor = Long.reverse(-3314649325744685056L);
        site18Mask = (557056 >>> 175 | 557056 << -175) & ~0;
        site18MaskAnd = (-1 >>> 64 | -1 << -64) & ~0;
        site18Key = Long.reverse(5775149104388876878L);
        site19Mask = Integer.reverse(1207959552);
        site19Key = Long.reverse(5775149104388876878L);
        site16Mask = Integer.reverse(-939524096);
        site16MaskAnd = Integer.reverse(-1);
        site16Key = Long.reverse(5775149104388876878L);
        site20Mask = Integer.reverse(671088640);
        site20Key = Long.reverse(5775149104388876878L);
        site21Mask = Integer.reverse(-1476395008);
        site21Key = Long.reverse(-9068715267424277938L);
        site21KeyXor = Long.reverse(-3314649325744685056L);
        // The two table sizes must cover the highest index initStrings writes and every index a
        // site passes to a. Otherwise an ArrayIndexOutOfBoundsException is thrown during class
        // initialization or on the first decode.
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = Integer.reverse(1744830464);
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // directly.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Fills the ciphertext table. Any failure inside is rethrown unchecked, and the JVM
        // reports it as an ExceptionInInitializerError, so the class becomes unusable.
        initStrings();
        // Created last, so that a failure message built in the constructor can already decrypt
        // from the filled tables.
        instance = new AccountDataCodec();
    }

    /**
     * Public AccountDataImpl constructor whose parameter types equal the declared field types in
     * array order. deserialize invokes it with one argument per JSON array element.
     */
    private final Constructor<?> constructor;

    /**
     * Instance field initializers run before the constructor body, so this array is ready when the
     * constructor makes its entries accessible and derives the constructor signature from it. Both
     * serialize and deserialize rely on this one array's order.
     */
    private final Field[] declaredFields = AccountDataImpl.class.getDeclaredFields();

    /**
     * Builds an object whose single array entry holds one sub-object per declared field. A field
     * whose value is null leaves an empty sub-object, so the positions still match the
     * constructor's parameters.
     */
    @Override
    public JSONObject serialize(@Nonnull AccountData data) {
        // Other AccountData implementations are rejected with an IllegalArgumentException. The
        // message names the expected class and the class actually received.
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(decodeString0(site0Mask, site0Key ^ site0KeyXor)
                    + AccountDataImpl.class.getCanonicalName()
                    + decodeString1(site1Mask, site1Key ^ site1KeyXor)
                    + data.getClass().getCanonicalName());
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // One pass per declared field, including any static fields that getDeclaredFields
            // returns, since the constructor signature was built from the same list.
            for (int i = zeroIndex; i < declaredFields.length; i++) {
                JSONObject subObject = new JSONObject();
                // The sub-object is placed before the value is read. A null field therefore still
                // occupies index i as an empty object, which deserialize maps back to a null
                // argument.
                array.put(i, subObject);

                Field field = declaredFields[i];
                // This works on private fields only because the constructor called setAccessible
                // on each of them. Otherwise IllegalAccessException would surface through the
                // catch below.
                Object obj = field.get(data);
                if (obj != null) {
                    int complexType;
                    // The instanceof checks run in a fixed order, and the first match wins. Any
                    // value type outside these six, for example an Integer, ends in the
                    // IllegalArgumentException below, which carries its class name and value.
                    if (obj instanceof String) {
                        complexType = typeCodeString;
                    } else if (obj instanceof UUID) {
                        complexType = typeCodeUuid;
                    } else if (obj instanceof Boolean) {
                        complexType = typeCodeBoolean;
                    } else if (obj instanceof Long) {
                        complexType = typeCodeLong;
                    } else if (obj instanceof Map) {
                        complexType = typeCodeMap;
                    } else if (obj instanceof AccountType) {
                        complexType = typeCodeAccountType;
                    } else {
                        throw new IllegalArgumentException(decodeString2(site2Mask, site2Key ^ site2KeyXor)
                                + obj.getClass().getCanonicalName()
                                + decodeString3(site3Mask & site3MaskAnd, site3Key) + obj);
                    }

                    // Values whose code equals stringTypeMask are written as toString text. Every
                    // other value is handed to the JSON object unchanged.
                    if (complexType == stringTypeMask) {
                        subObject.put(decodeString4(site4Mask, site4Key ^ site4KeyXor), obj.toString());
                    } else {
                        subObject.put(decodeString5(site5Mask & site5MaskAnd, site5Key), obj);
                    }
                    // The type code is written only for non-null values. The key checked by has in
                    // deserialize decides whether a slot is filled at all.
                    subObject.put(decodeString6(site6Mask, site6Key ^ site6KeyXor), complexType);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflective read failure is wrapped in an unchecked RuntimeException that keeps the
            // original as its cause.
            throw new RuntimeException(decodeString7(site7Mask, site7Key ^ site7KeyXor) + AccountData.class.getCanonicalName()
                    + decodeString8(site8Mask & site8MaskAnd, site8Key), e);
        }
        // Stores the field array under a single key. deserialize fetches it with getJSONArray, so
        // both sides must decode to the same key text.
        jsonObject.put(decodeString9(site9Mask & site9MaskAnd, site9Key), array);
        return jsonObject;
    }

    /**
     * Reports the interface type, not the implementation, as the class this converter handles.
     */
    @Override
    public Class<?> getValueClass() {
        return AccountData.class;
    }

    /**
     * Makes the fields readable and resolves the matching constructor once per instance, so each
     * serialize and deserialize call avoids both lookups.
     */
    public AccountDataCodec() {
        for (int i = zeroIndexFlag; i < declaredFields.length; i++) {
            // Needed because field.get in serialize would otherwise fail on non-public fields.
            declaredFields[i].setAccessible(fieldAccessibleFlag != 0);
        }

        try {
            // The parameter list is the field types in declaredFields order. For fields (String
            // id, long n), the code looks up AccountDataImpl(String, long).
            Class<?>[] parameterTypes = Arrays.stream(declaredFields).map(Field::getType).toArray(Class[]::new);
            // getConstructor finds only public constructors. A class with no public constructor
            // that exactly matches the field types fails here, as the catch below shows.
            constructor = AccountDataImpl.class.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            // Thrown from the constructor, so a mismatch prevents the converter from being
            // created. Because the static block creates instance, the failure also stops class
            // initialization.
            throw new RuntimeException(decodeString10(site10Mask, site10Key ^ site10KeyXor)
                    + AccountDataImpl.class.getCanonicalName()
                    + decodeString11(site11Mask, site11Key), e);
        }
    }

    /**
     * Rebuilds the constructor arguments position by position from the array written by serialize.
     * An element without the value key stays null.
     */
    @Override
    public AccountData deserialize(@Nonnull JSONObject rawJson) {
        JSONArray array = rawJson.getJSONArray(decodeString12(site12Mask & site12MaskAnd, site12Key));
        // One argument per array element. If the count differs from the constructor's parameter
        // count, newInstance throws IllegalArgumentException, which is not a
        // ReflectiveOperationException and so escapes the catch below unwrapped.
        Object[] values = new Object[array.length()];
        for (int i = startIndex; i < values.length; i++) {
            JSONObject subObject = array.getJSONObject(i);
            // The has check and the getInt below use separate decode sites. The type code is read
            // only when that key is present, which means serialize stored a non-null value.
            if (subObject.has(decodeString13(site13Mask & site13MaskAnd, site13Key))) {
                // The code is matched against literal case labels. A code with no label leaves the
                // slot null without an error, and so does a missing sub-object key.
                switch (subObject.getInt(decodeString14(site14Mask & site14MaskAnd, site14Key))) {

                    case 1:
                        // The stored text must be a JSON string. The cast throws
                        // ClassCastException otherwise, and UUID.fromString rejects malformed text
                        // with IllegalArgumentException.
                        values[i] = UUID.fromString((String) subObject.get(decodeString16(site16Mask & site16MaskAnd, site16Key)));
                        break;

                    case 4:
                        // The value must be a nested JSON object. It is converted to a Map before
                        // it is passed to the constructor.
                        values[i] = subObject.getJSONObject(decodeString18(site18Mask & site18MaskAnd, site18Key)).toMap();
                        break;

                    case 3:
                        // Read as a long, so the constructor receives a Long whatever numeric form
                        // the JSON held.
                        values[i] = subObject.getLong(decodeString17(site17Mask, site17Key ^ site17KeyXor));
                        break;

                    case 5:
                        // Converted back to an AccountType constant through the JSON library's
                        // enum accessor.
                        values[i] = subObject.getEnum(AccountType.class, decodeString19(site19Mask, site19Key));
                        break;

                    case 0:
                    case 2:
                        // Codes 0 and 2 share a raw get. The stored object is passed through as
                        // the JSON library returns it, which works only if that type matches the
                        // constructor parameter.
                        values[i] = subObject.get(decodeString15(site15Mask & site15MaskAnd, site15Key));
                        break;
                }
            }
        }

        try {
            // Arguments go to the constructor in array order. A type mismatch at any position
            // raises IllegalArgumentException from newInstance.
            return (AccountData) constructor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            // Instantiation or invocation failures are wrapped with a message built from two
            // decode sites and the AccountData class name.
            throw new RuntimeException(decodeString20(site20Mask, site20Key) + AccountData.class.getCanonicalName() + decodeString21(site21Mask, site21Key ^ site21KeyXor), e);
        }
    }

    // Looked up by name ("a") from the call site bootstrap, so the name must stay.
    private static String a(int index, long cipherInt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key from the call site is mixed once more before use. Every site therefore relies on
        // this same transformation to produce its real key.
        cipherInt ^= 0x4bL ^ 0x30cea1ad0e8dbb77L;
        // Each table slot is decrypted at most once per successful path. Later calls return the
        // cached text.
        java.lang.String string = decryptedStrings[index];
        // There is no lock. Two threads may both decrypt the same slot, and each writes the same
        // text, so the cache stays consistent.
        if (string == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and the key factory are resolved on every cache miss. Any lookup
                // failure becomes a RuntimeException.
                cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{55 + 13, 13 + 56, 61 + 22, 44 + 3, 23 + 44, 39 + 27, 64 + 3, 26 + 21, 72 + 8, 75, 11 + 56, 79 + 4, 23 + 30, 2 + 78, 97, 90 + 10, 76 + 24, 8 + 97, 101 + 9, 23 + 80}, java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{68, 69, 14 + 69}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07c4\u07b5\u07a0\u07b1\u07af\u07cc\u07c3\u07cd", (byte) 23, 68));
            }
            // Splits the 64-bit key into eight bytes, high byte first. Byte i is (key << 8*i) >>>
            // 56, so the key 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (cipherInt >>> 56);
            for (int i2 = 1; i2 < bytes.length; i2++) {
                bytes[i2] = (byte) ((cipherInt << i2 * 8) >>> 56);
            }
            // The key bytes go through a DESKeySpec and the key factory, with an all-zero
            // eight-byte IV.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(bytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or a
            // corrupt entry throws BadPaddingException or IllegalBlockSizeException, which the
            // decodeString caller passes on unchanged.
            string = decryptedStrings[index] = new java.lang.String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return string;
    }

    /**
     * Fills encryptedStrings during class initialization. It must run after both arrays are
     * allocated and before any decodeString call.
     */
    private static void initStrings() {
        try {
            long keySeed = 8238702426166568001L;
            keySeed ^= 0x30cea1ad0e8dbb77L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new java.lang.String(new byte[]{26 + 42, 22 + 47, 83, 13 + 34, 67, 38 + 28, 55 + 12, 28 + 19, 19 + 61, 62 + 13, 31 + 36, 58 + 25, 12 + 41, 41 + 39, 72 + 25, 63 + 37, 29 + 71, 91 + 14, 41 + 69, 62 + 41}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new java.lang.String(new byte[]{68, 21 + 48, 27 + 56}, java.nio.charset.StandardCharsets.UTF_8));
            // Same high-byte-first split as in a: byte i of the array is byte i of the 64-bit
            // value, counted from the top.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keySeed >>> 56);
            for (int i2 = 1; i2 < bytes.length; i2++) {
                bytes[i2] = (byte) ((keySeed << i2 * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(bytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, so the case 0 branch fills slots 0 through 21 of
            // encryptedStrings.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    default:
                        break;
                    case 0:
                        // Each slot's Base64 text is produced by a StringDecoder7 call at class
                        // initialization.
                        encryptedStrings[0] = StringDecoder7.E("\u0579\u057f\u055c\u0558\u0587\u0540\u0587\u0584\u056c\u0548\u0547\u054b\u058b\u0573\u0567\u0564\u0583\u0568\u0593\u0595\u0594\u0582\u0592\u055b\u0588\u0586\u059a\u056d\u058c\u056f\u0572\u059b\u059a\u05a5\u057e\u0577\u05a2\u0585\u0582\u0564\u059a\u058b\u05ad\u0574", (byte) 80, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u04e6\u0512\u04d9\u051f\u04f8\u04f2\u0520\u0525\u0505\u0503\u04f0\u04ed", (byte) 80, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u0552\u0586\u0547\u0562\u0543\u0573\u0565\u0586\u0589\u0577\u056b\u0561\u057c\u056f\u054e\u0591\u0585\u0565\u057f\u0572\u0582\u0550\u058c\u0557\u058a\u058c\u0590\u0593\u0574\u0592\u057f\u055c\u0581\u05a2\u057a\u0586\u0563\u0588\u056a\u0584\u0565\u0599\u0568\u059f\u0587\u0588\u058a\u0570\u0589\u05a0\u056d\u0595\u05ba\u0589\u0591\u05ab\u058e\u05bf\u05b9\u05b6\u0579\u05b2\u05b4\u05b3", (byte) 80, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u04e6\u0512\u04d9\u051f\u04f8\u04f2\u0520\u0525\u0505\u0503\u04f0\u04ed", (byte) 80, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u0563\u0560\u057a\u057e\u0549\u0575\u0583\u0547\u057b\u0561\u057b\u0581\u0560\u056b\u058b\u0554\u0551\u0590\u058a\u0561\u0559\u0555\u0593\u0578\u059e\u056b\u05a0\u056b\u059a\u055c\u0570\u059c\u057f\u0563\u057a\u0576\u057d\u057c\u0565\u0588\u059d\u0569\u0566\u0574", (byte) 80, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u0545\u0574\u0585\u057d\u0558\u057e\u057c\u055d\u0547\u0581\u056f\u0554", (byte) 80, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u055a\u054e\u0558\u0552\u0571\u0573\u0588\u054c\u0584\u0577\u0589\u0554", (byte) 80, 70);
                        encryptedStrings[7] = StringDecoder7.F("\u055a\u054e\u0558\u0552\u0571\u0573\u0588\u054c\u0584\u0577\u0589\u0554", (byte) 80, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u0512\u04f4\u04e8\u04fb\u050b\u0514\u050e\u04f7\u04ef\u051d\u04f8\u04ed", (byte) 80, 68);
                        encryptedStrings[9] = StringDecoder7.C("\u0512\u0518\u04f5\u04f1\u0520\u04d9\u0520\u051d\u0505\u04e1\u04e0\u051d\u04e0\u0503\u052d\u0529\u052f\u04fd\u051f\u051d\u051c\u051d\u0500\u050a\u052b\u0500\u04ea\u050e\u0535\u0528\u052a\u052b", (byte) 80, 67);
                        encryptedStrings[10] = StringDecoder7.C("\u04e6\u0512\u04d9\u051f\u04f8\u04f2\u0520\u0525\u0505\u0503\u04f0\u04ed", (byte) 80, 67);
                        encryptedStrings[11] = StringDecoder7.E("\u0553\u053c\u0561\u0565\u0574\u0583\u058c\u057e\u0557\u058b\u0581\u0554", (byte) 80, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u0553\u053c\u0561\u0565\u0574\u0583\u058c\u057e\u0557\u058b\u0581\u0554", (byte) 80, 70);
                        encryptedStrings[13] = StringDecoder7.E("\u055a\u054e\u0558\u0552\u0571\u0573\u0588\u054c\u0584\u0577\u0589\u0554", (byte) 80, 69);
                        encryptedStrings[14] = StringDecoder7.B("\u018c\u016e\u0162\u0175\u0185\u018e\u0188\u0171\u0169\u0197\u0172\u0167", (byte) 80, 66);
                        encryptedStrings[15] = StringDecoder7.B("\u016d\u0161\u016b\u0165\u0184\u0186\u019b\u015f\u0197\u018a\u019c\u0167", (byte) 80, 66);
                        encryptedStrings[16] = StringDecoder7.F("\u055a\u054e\u0558\u0552\u0571\u0573\u0588\u054c\u0584\u0577\u0589\u0554", (byte) 80, 70);
                        encryptedStrings[17] = StringDecoder7.D("\u04f3\u04e7\u04f1\u04eb\u050a\u050c\u0521\u04e5\u051d\u0510\u0522\u04ed", (byte) 80, 68);
                        encryptedStrings[18] = StringDecoder7.B("\u016d\u0161\u016b\u0165\u0184\u0186\u019b\u015f\u0197\u018a\u019c\u0167", (byte) 80, 66);
                        encryptedStrings[19] = StringDecoder7.A("\u016d\u0161\u016b\u0165\u0184\u0186\u019b\u015f\u0197\u018a\u019c\u0167", (byte) 80, 65);
                        encryptedStrings[20] = StringDecoder7.D("\u0512\u0518\u04f5\u04f1\u0520\u04d9\u0520\u051d\u0505\u04e1\u04e0\u04f7\u050b\u04f5\u04f8\u050c\u0500\u051e\u04e9\u0511\u0511\u050b\u0522\u0503\u04f5\u0502\u0509\u04f6\u050d\u04fb\u0504\u0525", (byte) 80, 68);
                        encryptedStrings[21] = StringDecoder7.A("\u0160\u018c\u0153\u0199\u0172\u016c\u019a\u019f\u017f\u017d\u016a\u0167", (byte) 80, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u018c\u0192\u016f\u016b\u019a\u0153\u019a\u0197\u017f\u015b\u015a\u015e\u019e\u0186\u017a\u0177\u0196\u017b\u01a6\u01a8\u01a7\u0195\u01a5\u016e\u019b\u0199\u01ad\u0180\u019f\u0182\u0185\u01ae\u0188\u01b2\u01ac\u018e\u0186\u0197\u0174\u01aa\u01b2\u01c0\u01bb\u0195\u01c4\u01b9\u019b\u019d\u017f\u0187\u0186\u0188\u01c6\u01a5\u0192\u0193", (byte) 80, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u016c\u0184\u0192\u0198\u0158\u016e\u0193\u0170\u0159\u016c\u0198\u0191\u019f\u0178\u017b\u0162\u0165\u0171\u017b\u0161\u01aa\u0175\u0172\u0173", (byte) 80, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0165\u0199\u015a\u0175\u0156\u0186\u0178\u0199\u019c\u018a\u017e\u0174\u018f\u0182\u0161\u01a4\u0198\u0178\u0192\u0185\u0195\u0163\u019f\u016a\u019d\u019f\u01a3\u01a6\u0187\u01a5\u0192\u016f\u0194\u01b5\u018d\u0199\u0176\u019b\u017d\u0197\u0178\u01ac\u017b\u01b2\u019a\u019b\u019d\u0183\u019c\u01b3\u0180\u01a8\u01cd\u01a2\u01b6\u01ca\u01a2\u01a7\u01ab\u01d2\u01bd\u01d2\u01ae\u01a9", (byte) 80, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u0167\u0156\u0174\u0173\u018a\u017a\u0158\u017c\u018c\u0197\u0177\u019d\u0173\u017b\u01a6\u0170\u0193\u0161\u01aa\u019a\u0169\u0185\u0172\u0173", (byte) 80, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u0176\u0173\u018d\u0191\u015c\u0188\u0196\u015a\u018e\u0174\u018e\u0194\u0173\u017e\u019e\u0167\u0164\u01a3\u019d\u0174\u016c\u0168\u01a6\u018b\u01b1\u017e\u01b3\u017e\u01ad\u016f\u0183\u01af\u0189\u01a6\u01b1\u01a8\u0189\u01a9\u01b3\u01b8\u0177\u0192\u01b0\u0187", (byte) 80, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u04f4\u04d9\u04f2\u051e\u04f8\u04e2\u0500\u0525\u04dc\u04f3\u0522\u04ed", (byte) 80, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u016a\u0188\u0192\u016f\u015b\u016e\u016c\u0179\u016a\u0179\u0199\u018f\u0170\u0184\u0166\u0160\u019d\u0164\u019e\u0165\u0163\u0175\u0172\u0173", (byte) 80, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u0553\u055a\u0560\u0554\u0542\u0553\u0557\u0544\u055b\u0583\u0558\u0586\u0571\u0581\u0586\u0568\u0550\u0555\u0554\u0567\u0555\u0598\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u053c\u055f\u0555\u0565\u0579\u055f\u0561\u057a\u0547\u056c\u0585\u0554", (byte) 80, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u0512\u0518\u04f5\u04f1\u0520\u04d9\u0520\u051d\u0505\u04e1\u04e0\u051d\u04e0\u0503\u052d\u0529\u052f\u04fd\u051f\u051d\u051c\u0514\u052b\u0512\u050b\u0505\u04f1\u053a\u0512\u04ed\u053d\u050f", (byte) 80, 68);
                        encryptedStrings[10] = StringDecoder7.F("\u0580\u055b\u057e\u0548\u058a\u0576\u054a\u057d\u0547\u057e\u0564\u0550\u055a\u057e\u056a\u054a\u0588\u0563\u058f\u0563\u0587\u0562\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[11] = StringDecoder7.F("\u0580\u0551\u055b\u0551\u0586\u053c\u058b\u056b\u0584\u058b\u0549\u057a\u054c\u0564\u0552\u056d\u0567\u058e\u0570\u0591\u0551\u0572\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[12] = StringDecoder7.F("\u0582\u0557\u0547\u0578\u0573\u056b\u0541\u0578\u057a\u0576\u055f\u0587\u0570\u057c\u056e\u0584\u055f\u0593\u056a\u0561\u0581\u0588\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[13] = StringDecoder7.C("\u04fc\u04f4\u0514\u04d3\u0522\u0513\u0501\u0525\u0521\u0520\u04f0\u0502\u0515\u04dd\u04e4\u04fc\u04ee\u04ea\u052b\u0512\u0508\u0521\u04f8\u04f9", (byte) 80, 67);
                        encryptedStrings[14] = StringDecoder7.E("\u0541\u057b\u055f\u0578\u0556\u0565\u055b\u0569\u0576\u054e\u054e\u0554", (byte) 80, 69);
                        encryptedStrings[15] = StringDecoder7.F("\u057c\u056e\u0586\u0587\u0587\u0557\u056b\u0584\u0588\u0561\u0546\u0585\u0543\u055a\u0582\u056d\u058f\u058a\u058a\u0581\u0585\u0588\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[16] = StringDecoder7.F("\u054f\u056e\u0544\u0584\u055c\u0554\u0587\u0587\u055e\u0564\u0563\u0548\u0591\u056e\u0562\u056c\u0574\u054f\u0570\u0558\u058c\u0572\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[17] = StringDecoder7.E("\u055f\u0559\u056f\u057c\u057c\u0563\u0541\u0563\u0586\u0540\u0589\u0554", (byte) 80, 69);
                        encryptedStrings[18] = StringDecoder7.F("\u053f\u0541\u0554\u055b\u057a\u056b\u055a\u0577\u055a\u0582\u058e\u0560\u0565\u057d\u0585\u0587\u054e\u0572\u058b\u056a\u0595\u0572\u055f\u0560", (byte) 80, 70);
                        encryptedStrings[19] = StringDecoder7.D("\u0508\u0518\u0513\u04f9\u04e1\u0513\u0524\u04f6\u04f9\u04d9\u04df\u04f2\u0520\u0502\u051a\u04ed\u04f8\u050f\u0522\u04f1\u052a\u050b\u04f8\u04f9", (byte) 80, 68);
                        encryptedStrings[20] = StringDecoder7.A("\u018c\u0192\u016f\u016b\u019a\u0153\u019a\u0197\u017f\u015b\u015a\u0171\u0185\u016f\u0172\u0186\u017a\u0198\u0163\u018b\u018b\u019a\u0186\u01a5\u018b\u01af\u01b2\u017b\u019f\u0192\u0190\u016e", (byte) 80, 65);
                        encryptedStrings[21] = StringDecoder7.A("\u0152\u016a\u0167\u016c\u0195\u0189\u0157\u018d\u0177\u0175\u0178\u0175\u0176\u0175\u0187\u0177\u0175\u01a8\u01ab\u017a\u0183\u0185\u0172\u0173", (byte) 80, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0509\u04d8\u04fb\u04ef\u050e\u04e0\u0521\u04e4\u04e2\u04e5\u04e8\u0514\u04f2\u04fe\u050a\u0527\u051d\u04ec\u04ef\u04ea\u052c\u050b\u04f8\u04f9", (byte) 80, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0166\u0183\u0171\u0187\u0199\u015d\u0171\u019d\u0192\u017e\u019c\u018d\u0195\u018f\u0187\u016f\u0175\u019e\u015c\u0188\u0169\u019e\u016a\u01a0\u018f\u01ac\u01a4\u019c\u0185\u01ae\u016c\u0188", (byte) 80, 65);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any checked exception from the cipher lookups leave this method without
            // a throws clause.
            throw rethrow(e);
        }
    }

    // Looked up by name ("c") in bootstrapHandle(), so the name must stay.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // Bootstrap for every decode site. It returns a MutableCallSite whose target is the method
        // a, adapted by asType to the (int, long) String type that the caller requested.
        try {
            return new MutableCallSite(
                    lookup.findStatic(AccountDataCodec.class,
                            new java.lang.String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163", (byte) 74, 66),
                                    AccountDataCodec.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the requested site name and type.
            // CallSiteLinkage.site then wraps it in a BootstrapMethodError, which the decodeString
            // caller caches.
            throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u085d\u084e\u0839\u084a\u0848\u0865\u085c\u0866\u04e6", (byte) 74, 68)
                    + methodName + StringDecoder7.C("\u04cd", (byte) 74, 67)
                    + methodType.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, by casting to the inferred
     * unchecked type. The RuntimeException return type only lets callers write throw rethrow(e).
     * It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Message prefix for the wrong-implementation error in serialize. The first call links cell 0
     * and caches the site, and every call passes the index and key straight to a.
     */
    private static String decodeString0(final int siteMask, final long siteKey) {
        // Cell 0 holds this site's linked call site, or the LinkageError from a failed attempt, so
        // linking is attempted at most once per cell.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The site name is used only by c when it builds a failure message. The target
                // type comes from stringSiteType, and site checks that the returned target has
                // exactly that type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                // A link failure is cached like a success, so every later call to this method
                // rethrows the same LinkageError from get.
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the static types (int, long) String to match the target exactly.
            // The explicit String cast and the int and long parameters provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            // Passes the original exception on unchanged, including checked ones thrown by the
            // decryption in a.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method c once and stores it in cell 1, which the decodeString sites
     * do not use for their own call sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up c by name with the type from bootstrapType, so renaming c or changing
                // its parameters breaks every decode site.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException lookupFailure) {
                // Converts a reflective lookup failure into the matching LinkageError, so it can
                // be cached and thrown like other link errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(lookupFailure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // Returns the cached handle, or throws the cached LinkageError if resolving c failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, which must match c
     * exactly for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] mshTypes = new Class[3];
        mshTypes[0] = MethodHandles.Lookup.class;
        mshTypes[1] = String.class;
        mshTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, mshTypes);
    }

    /**
     * Type of every decode site: an int table index and a long key, producing a String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] mshTypes = new Class[2];
        mshTypes[0] = int.class;
        mshTypes[1] = long.class;
        return MethodType.methodType(String.class, mshTypes);
    }

    /**
     * Middle part of the wrong-implementation message in serialize, linked in cell 2.
     */
    private static String decodeString1(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Start of the unsupported-value-type message in serialize, linked in cell 3.
     */
    private static String decodeString2(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Separator before the offending value in the unsupported-type message, linked in cell 4.
     */
    private static String decodeString3(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key under which serialize stores toString text for the stringTypeMask code, linked in cell
     * 5.
     */
    private static String decodeString4(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key under which serialize stores all other values unchanged, linked in cell 6.
     */
    private static String decodeString5(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key that holds the numeric type code in each sub-object, linked in cell 7.
     */
    private static String decodeString6(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Start of the reflective-read failure message in serialize, linked in cell 8.
     */
    private static String decodeString7(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * End of the reflective-read failure message, linked in cell 9.
     */
    private static String decodeString8(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Top-level key for the field array written by serialize, linked in cell 10.
     */
    private static String decodeString9(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Start of the missing-constructor message in the constructor, linked in cell 11.
     */
    private static String decodeString10(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * End of the missing-constructor message, linked in cell 12.
     */
    private static String decodeString11(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Top-level key that deserialize reads the field array from, linked in cell 13.
     */
    private static String decodeString12(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key whose presence marks a filled sub-object in deserialize, linked in cell 14.
     */
    private static String decodeString13(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key of the type code read by the deserialize switch, linked in cell 15.
     */
    private static String decodeString14(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key read for the raw values of codes 0 and 2, linked in cell 16.
     */
    private static String decodeString15(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key read for the UUID text of code 1, linked in cell 17.
     */
    private static String decodeString16(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key read for the long value of code 3, linked in cell 18.
     */
    private static String decodeString17(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key read for the nested map object of code 4, linked in cell 19.
     */
    private static String decodeString18(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Key read for the AccountType of code 5, linked in cell 20.
     */
    private static String decodeString19(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Start of the instantiation failure message in deserialize, linked in cell 21.
     */
    private static String decodeString20(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * End of the instantiation failure message, linked in cell 22, the highest cell.
     */
    private static String decodeString21(final int siteMask, final long siteKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMask, siteKey);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One immutable link result, holding either the linked value or the LinkageError that linking
     * produced.
     */
    private static final class CallSiteLinkage {
        /**
         * There are 23 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 22 hold the
         * call sites of decodeString0 to decodeString21.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell survives. A thread that loses the race
            // discards its own result and uses the winner's.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            // Reads the cell back, so every racing caller returns the same stored instance.
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result. The call site's
         * target must have exactly the requested type, which is bootstrapArgs[2].
         */
        static Object site(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(bootstrapArgs);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares with the MethodType passed as the third bootstrap argument. Any
                // difference, even in return type, raises WrongMethodTypeException, which becomes
                // a BootstrapMethodError below.
                if (!((CallSite) callSite).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error throwable) {
                // Errors, including LinkageErrors, propagate as they are. Anything else is wrapped
                // in a BootstrapMethodError so callers can catch and cache it as a LinkageError.
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap method that must take a Lookup first and at least two parameters. The
         * result is passed through an identity handle of the class given as the third argument,
         * which casts it to that type.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... bootstrapArgs) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrapMethod.invokeWithArguments(bootstrapArgs));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. An existing LinkageError cause is
         * returned as it is. Otherwise the exception type chooses the subclass, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError linkFailure = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkFailure = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkFailure = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkFailure = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself. A NoSuchMethodException with no cause becomes a NoSuchMethodError
            // caused by that exception.
            linkFailure.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkFailure;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decode sites so that checked
         * exceptions from a reach callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
