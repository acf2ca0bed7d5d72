/*
 * Converts AccountData values to and from a JSONObject that holds one array of per-field entries.
 * It uses reflection over the declared fields of AccountDataImpl and over the constructor whose
 * parameter types match those fields in the same order. serialize tags each non-null field value
 * with an integer type code and stores it under a value key or a text key; deserialize reads the
 * codes back, rebuilds the values in array order and passes them to that constructor. Every JSON
 * key, and the fixed text of every error message in these three paths, comes from a 22-entry
 * string table that a(int, long) decrypts on first use and caches. Each entry is reached through
 * its own lazily linked call site, memoized by CallSiteLinkage, and the static initializer must
 * set all constants and fill the table before the shared instance is built.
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
 * After construction the only instance state is the reflected field array and constructor, and
 * serialize and deserialize do not change either, so one instance can serve every call.
 */
public class AccountDataConverter implements JsonAdapter<AccountData> {

    /**
     * Assigned once, as the last step of the static initializer, after every index, tag and table
     * slot is set; code running earlier inside that initializer would see null here.
     */
    public static AccountDataConverter instance;

    /**
     * The order of this array fixes both the entry positions in the serialized array and the
     * argument order for accountConstructor. serialize writes entry i from field i, and
     * deserialize passes entry i as constructor argument i, which lines up because the constructor
     * was looked up with the field types in this same order.
     */
    private final Field[] accountFields = AccountDataImpl.class.getDeclaredFields();
    /**
     * Public constructor of AccountDataImpl whose parameter list is exactly the field types in
     * accountFields order; deserialize hands it one argument per array entry.
     */
    private final Constructor<?> accountConstructor;

    public AccountDataConverter() {
        Field[] loop = accountFields;
        // constructorStart is 0, so every declared field, private ones included, is made
        // accessible; without this, Field.get in serialize would throw IllegalAccessException for
        // non-public fields.
        for (int index = constructorStart; index < loop.length; index++) {
            // accessibleFlag is 1 after static initialization, so the argument passed here is
            // true.
            loop[index].setAccessible(accessibleFlag != 0);
        }
        try {
            // Builds the parameter-type list from the field types. For example, fields of type
            // String, UUID and long give (String, UUID, long), and getConstructor then finds only
            // a public constructor with exactly that list.
            Class<?>[] argsTypes = Arrays.stream(accountFields)
                    .map(Field::getType)
                    .toArray(Class<?>[]::new);
            accountConstructor = AccountDataImpl.class.getConstructor(argsTypes);
        } catch (NoSuchMethodException e) {
            // A missing constructor is fatal because deserialize could never rebuild an account.
            // Construction fails with the lookup exception as the cause, and since the static
            // initializer creates instance, the class itself fails to initialize. The message text
            // comes from table entries 0 and 1.
            throw new RuntimeException(linkedString10(ctorErrorIndex, ctorErrorSeedA ^ ctorErrorSeedB)
                    + AccountDataImpl.class.getCanonicalName()
                    + linkedString11(ctorErrorSuffixIndex, ctorErrorSuffixSeedA ^ ctorErrorSuffixSeedB), e);
        }
    }

    @Override
    public Class<?> getTargetClass() {
        // Returns the interface type rather than AccountDataImpl, so the adapter is declared for
        // any AccountData, while serialize still accepts only AccountDataImpl instances.
        return AccountData.class;
    }

    @Override
    public JSONObject serialize(@Nonnull AccountData accountData) {
        // Only AccountDataImpl is accepted because accountFields was reflected from that class,
        // and Field.get on an object of another class throws IllegalArgumentException. The message
        // names the expected and the actual class, with fixed text from entries 2 and 3.
        if (!(accountData instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(linkedString0(classErrorIndex, classErrorSeedA ^ classErrorSeedB)
                    + AccountDataImpl.class.getCanonicalName()
                    + linkedString1(classErrorSuffixIndex, classErrorSuffixSeedA ^ classErrorSuffixSeedB)
                    + accountData.getClass().getCanonicalName());
        }
        // Output shape: a root object with one key, from entry 11, mapping to an array whose
        // element i is the JSON object for field i.
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int index = serializeStart; index < accountFields.length; index++) {
                JSONObject node = new JSONObject();
                // The node is placed in the array before the field is read, so a null field still
                // leaves an empty object at its position. deserialize finds no type key there,
                // passes null for that constructor argument, and later positions stay aligned.
                array.put(index, node);
                // Field.get boxes primitive values, so a long field arrives as Long and takes the
                // long branch below.
                Object fieldValue = accountFields[index].get(accountData);
                if (fieldValue == null) {
                    continue;
                }
                int fieldType;
                // Type codes after static initialization: String 0, UUID 1, Boolean 2, Long 3, Map
                // 4, AccountType 5. These equal the case labels deserialize switches on, so a
                // change here must be matched there.
                if (fieldValue instanceof String) {
                    fieldType = stringTag;
                } else if (fieldValue instanceof UUID) {
                    fieldType = uuidTag;
                } else if (fieldValue instanceof Boolean) {
                    fieldType = booleanTag;
                } else if (fieldValue instanceof Long) {
                    fieldType = longTag;
                } else if (fieldValue instanceof Map<?, ?>) {
                    fieldType = mapTag;
                } else if (fieldValue instanceof AccountType) {
                    fieldType = accountTypeTag;
                } else {
                    // Any other runtime class, such as Integer or a List, is rejected with its
                    // class name and value in the message (entries 4 and 5). The partly built
                    // array is dropped because root never receives it.
                    throw new IllegalArgumentException(linkedString2(typeErrorIndex, typeErrorSeedA ^ typeErrorSeedB)
                            + fieldValue.getClass().getCanonicalName()
                            + linkedString3(typeErrorSuffixIndex, typeErrorSuffixSeedA ^ typeErrorSuffixSeedB)
                            + fieldValue);
                }
                // stringifiedTag is 1, the same code as uuidTag, so only UUID values take this
                // branch. They are written as their toString text under the key from entry 6, and
                // deserialize rebuilds them with UUID.fromString.
                if (fieldType == stringifiedTag) {
                    node.put(linkedString4(textKeyIndex & textKeyMask, textKeySeed), fieldValue.toString());
                } else {
                    // Every other supported type is put as-is under the key from entry 7;
                    // valueKeyMask is -1, so 7 & -1 leaves the index unchanged.
                    node.put(linkedString5(valueKeyIndex & valueKeyMask, valueKeySeed), fieldValue);
                }
                // The type code goes under the key from entry 8; deserialize tests for this key to
                // tell a filled entry from the empty one left for a null field.
                node.put(linkedString6(typeKeyIndex, typeKeySeedA ^ typeKeySeedB), fieldType);
            }
        } catch (ReflectiveOperationException e) {
            // Reflective read failures become unchecked, keeping the cause, with text from entries
            // 9 and 10. The IllegalArgumentException from the type check above is not a
            // ReflectiveOperationException and passes through unwrapped.
            throw new RuntimeException(linkedString7(readErrorIndex, readErrorSeed)
                    + AccountData.class.getCanonicalName()
                    + linkedString8(readErrorSuffixIndex, readErrorSuffixSeedA ^ readErrorSuffixSeedB), e);
        }
        // The array is attached only after every field succeeded, under the key from entry 11.
        root.put(linkedString9(entriesKeyIndex, entriesKeySeedA ^ entriesKeySeedB), array);
        return root;
    }

    @Override
    public AccountData deserialize(@Nonnull JSONObject object) {
        // The array key comes from entry 12; entriesReadMask is -1, so the index stays 12.
        JSONArray array = object.getJSONArray(linkedString12(entriesReadIndex & entriesReadMask, entriesReadSeed));
        // One constructor argument per array entry. If the array length differs from the
        // constructor's parameter count, newInstance throws IllegalArgumentException, which the
        // catch below does not wrap.
        Object[] field = new Object[array.length()];
        for (int index = deserializeStart; index < field.length; index++) {
            JSONObject node = array.getJSONObject(index);
            // An entry without the type key (key from entry 13), as written for a null field,
            // leaves field[index] null.
            if (node.has(linkedString13(hasTypeIndex, hasTypeSeedA ^ hasTypeSeedB))) {
                // Reads the code under the key from entry 14; the values follow the tags serialize
                // wrote.
                int fieldType = node.getInt(linkedString14(readTypeIndex, readTypeSeedA ^ readTypeSeedB));
                switch (fieldType) {
                    // Codes 0 and 2 are String and Boolean, which were stored as-is, so the stored
                    // value is taken directly from the key in entry 15.
                    case 0: // fall through
                    case 2:
                        field[index] = node.get(linkedString15(plainValueIndex, plainValueSeed));
                        break;
                    case 1:
                        // Code 1 was written as text, so the value under the key from entry 19 is
                        // cast to String and parsed. A non-string value there throws
                        // ClassCastException, and malformed text makes UUID.fromString throw
                        // IllegalArgumentException.
                        field[index] = UUID.fromString((String) node.get(linkedString16(uuidValueIndex, uuidValueSeed)));
                        break;
                    case 3:
                        // getLong reads the number under the key from entry 16; the result is
                        // boxed into the Object array, which fits a long or a Long parameter.
                        field[index] = node.getLong(linkedString17(longValueIndex, longValueSeedA ^ longValueSeedB));
                        break;
                    case 4:
                        // The map value is read as a nested JSON object under the key from entry
                        // 17 and turned into a Map by toMap.
                        field[index] = node.getJSONObject(linkedString18(mapValueIndex, mapValueSeed)).toMap();
                        break;
                    case 5:
                        // getEnum reads the AccountType constant under the key from entry 18.
                        field[index] = node.getEnum(AccountType.class, linkedString19(accountTypeValueIndex, accountTypeValueSeed));
                        break;
                    // Unknown codes are skipped and leave null in that slot instead of failing
                    // here.
                    default:
                        break;
                }
            }
        }
        try {
            // Arguments are passed in array order, which matches constructor parameter order. An
            // argument whose type does not fit its parameter, such as null for a primitive, makes
            // newInstance throw IllegalArgumentException.
            return (AccountData) accountConstructor.newInstance(field);
        } catch (ReflectiveOperationException e) {
            // Constructor failures, including an exception thrown inside the constructor and
            // delivered as InvocationTargetException, are rethrown unchecked with text from
            // entries 20 and 21.
            throw new RuntimeException(linkedString20(createErrorIndex, createErrorSeed)
                    + AccountData.class.getCanonicalName()
                    + linkedString21(createErrorSuffixIndex, createErrorSuffixSeedA ^ createErrorSuffixSeedB), e);
        }
    }

    /**
     * Like every SeedA and SeedB pair below, this value is combined by XOR at its call site into
     * the long argument that a(int, long) turns into key bytes; each matching Index field selects
     * the table entry.
     */
    private static long readErrorSuffixSeedB;
    private static int textKeyIndex;
    private static int accessibleFlag;
    private static long readTypeSeedA;
    private static long createErrorSuffixSeedB;
    private static long textKeySeed;
    private static long longValueSeedA;
    private static long ctorErrorSeedA;
    private static int booleanTag;
    /**
     * The only static field with an initializer; it runs before the static block in textual order
     * and is 0, so the constructor loop starts at the first field.
     */
    private static int constructorStart = Integer.reverse(0);
    private static int valueKeyIndex;
    /**
     * Set to 22 in the static initializer, the length of encryptedStrings.
     */
    private static int encryptedCount;
    private static int mapTag;
    private static int classErrorSuffixIndex;
    /**
     * Assigned in initDecryptedStrings and XORed there with a constant to give that method's key
     * bytes.
     */
    private static long desKeyValue;
    /**
     * Holds the 22 encoded entries filled by initDecryptedStrings; a(int, long) Base64-decodes and
     * decrypts entry i when it is first requested.
     */
    private static String[] encryptedStrings;
    private static long readErrorSuffixSeedA;
    private static int classErrorIndex;
    private static long typeErrorSeedB;
    private static long entriesReadSeed;
    private static int entriesKeyIndex;
    private static int createErrorIndex;
    private static long plainValueSeed;
    private static long createErrorSuffixSeedA;
    private static long classErrorSuffixSeedB;
    private static int typeKeyIndex;
    private static long entriesKeySeedA;
    private static long hasTypeSeedA;
    private static long typeErrorSuffixSeedA;
    private static long typeErrorSuffixSeedB;
    private static int createErrorSuffixIndex;
    private static int deserializeStart;
    private static int valueKeyMask;
    private static long typeKeySeedA;
    private static int textKeyMask;
    private static int ctorErrorSuffixIndex;
    private static int readErrorIndex;
    private static int uuidTag;
    private static long longValueSeedB;
    /**
     * Set to 22 in the static initializer, the length of decodedStrings, matching encryptedStrings
     * slot for slot.
     */
    private static int decryptedCount;
    private static int stringTag;
    private static long classErrorSeedA;
    private static int readErrorSuffixIndex;
    private static long ctorErrorSeedB;
    private static long classErrorSuffixSeedA;
    private static int mapValueIndex;
    private static int longValueIndex;
    /**
     * Holds 1 after initialization, the same value as uuidTag, which sends UUID values down
     * serialize's text branch.
     */
    private static int stringifiedTag;
    private static long typeKeySeedB;
    private static long accountTypeValueSeed;
    private static int readTypeIndex;
    private static long readTypeSeedB;
    private static int entriesReadIndex;
    private static long ctorErrorSuffixSeedA;
    private static int uuidValueIndex;
    private static int hasTypeIndex;
    private static long mapValueSeed;
    /**
     * Lazy cache parallel to encryptedStrings; a null slot means that entry has not yet been
     * decrypted.
     */
    private static String[] decodedStrings;
    private static int ctorErrorIndex;
    private static int entriesReadMask;
    private static long uuidValueSeed;
    private static long readErrorSeed;
    private static int longTag;
    private static int typeErrorSuffixIndex;
    private static int accountTypeTag;
    private static int serializeStart;
    private static int accountTypeValueIndex;
    private static long entriesKeySeedB;
    private static int plainValueIndex;
    private static int typeErrorIndex;
    private static long createErrorSeed;
    private static long ctorErrorSuffixSeedB;
    private static long typeErrorSeedA;
    private static long hasTypeSeedB;
    private static long valueKeySeed;
    private static long classErrorSeedB;

    // String table indices, masks and decryption seeds, followed by the string table itself.
    static {
        // Shift distances are taken mod 32. 16777216 is 2^24, so >>> 120 shifts by 24 and gives 1,
        // while << -120 shifts by 8 and gives 2^32, which overflows an int to 0; the flag is
        // therefore 1.
        accessibleFlag = 16777216 >>> 120 | 16777216 << -120;
        // Indices follow the order of use. Zero shifted either way is 0, and & ~0 masks with -1,
        // leaving the constructor error prefix at 0; Integer.reverse(Integer.MIN_VALUE) moves bit
        // 31 to bit 0, giving 1.
        ctorErrorIndex = (0 >>> 123 | 0 << -123) & ~0;
        ctorErrorSeedA = Long.reverse(3526240288331151259L);
        ctorErrorSeedB = Long.reverse(-5044031582654955520L);
        ctorErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        ctorErrorSuffixSeedA = Long.reverse(3526240288331151259L);
        ctorErrorSuffixSeedB = Long.reverse(-5044031582654955520L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2.
        classErrorIndex = Integer.reverse(1073741824);
        classErrorSeedA = Long.reverse(3526240288331151259L);
        classErrorSeedB = Long.reverse(-5044031582654955520L);
        // 1536 is 3 * 2^9. >>> 233 shifts by 233 mod 32 = 9 and gives 3, while << ~233 + 1, which
        // is -233, shifts by 23 and pushes every bit out, so the index is 3.
        classErrorSuffixIndex = 1536 >>> 233 | 1536 << ~233 + 1;
        classErrorSuffixSeedA = Long.reverse(3526240288331151259L);
        classErrorSuffixSeedB = Long.reverse(-5044031582654955520L);
        serializeStart = Integer.reverse(0);
        // Tags 0 to 3 come from Integer.reverse: 0 stays 0, MIN_VALUE gives 1, 2^30 gives 2, and
        // -1073741824, with bits 31 and 30 set, gives 3.
        stringTag = Integer.reverse(0);
        uuidTag = Integer.reverse(Integer.MIN_VALUE);
        booleanTag = Integer.reverse(1073741824);
        longTag = Integer.reverse(-1073741824);
        // 4096 is 2^12. The right shift by 234 mod 32 = 10 gives 4, and the left shift by 22
        // overflows to 0, so mapTag is 4.
        mapTag = 4096 >>> 234 | 4096 << ~234 + 1;
        // 1342177280 is 5 * 2^28. The right shift by 220 mod 32 = 28 gives 5, and the left shift
        // by 4 overflows to 0, so accountTypeTag is 5.
        accountTypeTag = (1342177280 >>> 220 | 1342177280 << ~220 + 1) & ~0;
        // 16 >>> 2 is 4 and 16 << 30 overflows, giving index 4; the next line reverses
        // -1610612736, with bits 31 and 29 set, into 5.
        typeErrorIndex = 16 >>> 66 | 16 << -66;
        typeErrorSeedA = Long.reverse(3526240288331151259L);
        typeErrorSeedB = Long.reverse(-5044031582654955520L);
        typeErrorSuffixIndex = Integer.reverse(-1610612736);
        typeErrorSuffixSeedA = Long.reverse(3526240288331151259L);
        typeErrorSuffixSeedB = Long.reverse(-5044031582654955520L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, equal to uuidTag.
        stringifiedTag = Integer.reverse(Integer.MIN_VALUE);
        // 1610612736 is 6 * 2^28, shifted right by 28 to give 6; reverse(-1) is -1, an all-ones
        // mask.
        textKeyIndex = 1610612736 >>> 28 | 1610612736 << ~28 + 1;
        textKeyMask = Integer.reverse(-1);
        textKeySeed = Long.reverse(-8435320321964886117L);
        // 7340032 is 7 * 2^20 and 116 mod 32 is 20, giving 7; rotating -1 leaves -1.
        valueKeyIndex = 7340032 >>> 116 | 7340032 << -116;
        valueKeyMask = -1 >>> 129 | -1 << ~129 + 1;
        valueKeySeed = Long.reverse(-8435320321964886117L);
        // reverse(2^28) is 2^3 = 8; the next index reverses -1879048192, with bits 31 and 28 set,
        // into 1 + 8 = 9.
        typeKeyIndex = Integer.reverse(268435456);
        typeKeySeedA = Long.reverse(3526240288331151259L);
        typeKeySeedB = Long.reverse(-5044031582654955520L);
        readErrorIndex = Integer.reverse(-1879048192);
        readErrorSeed = Long.reverse(-8435320321964886117L);
        // 20971520 is 10 * 2^21 and 85 mod 32 is 21, giving 10.
        readErrorSuffixIndex = 20971520 >>> 85 | 20971520 << -85;
        readErrorSuffixSeedA = Long.reverse(3526240288331151259L);
        readErrorSuffixSeedB = Long.reverse(-5044031582654955520L);
        // 704 is 11 * 2^6 and 134 mod 32 is 6, giving 11.
        entriesKeyIndex = (704 >>> 134 | 704 << -134) & ~0;
        entriesKeySeedA = Long.reverse(3526240288331151259L);
        entriesKeySeedB = Long.reverse(-5044031582654955520L);
        // 96 >>> (35 mod 32 = 3) is 12, and the -1 mask keeps it.
        entriesReadIndex = (96 >>> 35 | 96 << -35) & ~0;
        entriesReadMask = Integer.reverse(-1);
        entriesReadSeed = Long.reverse(-8435320321964886117L);
        // Zero shifted either way stays 0, so deserialize starts at the first array entry.
        deserializeStart = 0 >>> 237 | 0 << -237;
        // -1342177280 has bits 31, 29 and 28 set; reversed they become bits 0, 2 and 3, so the
        // index is 13.
        hasTypeIndex = Integer.reverse(-1342177280);
        hasTypeSeedA = Long.reverse(3526240288331151259L);
        hasTypeSeedB = Long.reverse(-5044031582654955520L);
        // 57344 is 14 * 2^12 and 172 mod 32 is 12, giving 14.
        readTypeIndex = 57344 >>> 172 | 57344 << ~172 + 1;
        readTypeSeedA = Long.reverse(3526240288331151259L);
        readTypeSeedB = Long.reverse(-5044031582654955520L);
        // 3932160 is 15 * 2^18 and 146 mod 32 is 18, giving 15.
        plainValueIndex = (3932160 >>> 146 | 3932160 << ~146 + 1) & ~0;
        plainValueSeed = Long.reverse(-8435320321964886117L);
        // reverse(2^27) is 2^4 = 16.
        longValueIndex = Integer.reverse(134217728);
        longValueSeedA = Long.reverse(3526240288331151259L);
        longValueSeedB = Long.reverse(-5044031582654955520L);
        // 570425344 is 17 * 2^25 and 249 mod 32 is 25, giving 17; the next index, 301989888, is 18
        // * 2^24 with 152 mod 32 = 24, giving 18.
        mapValueIndex = (570425344 >>> 249 | 570425344 << -249) & ~0;
        mapValueSeed = Long.reverse(-8435320321964886117L);
        accountTypeValueIndex = 301989888 >>> 152 | 301989888 << ~152 + 1;
        accountTypeValueSeed = Long.reverse(-8435320321964886117L);
        // -939524096 has bits 31, 30 and 27 set; reversed they are bits 0, 1 and 4, giving 19.
        uuidValueIndex = Integer.reverse(-939524096);
        uuidValueSeed = Long.reverse(-8435320321964886117L);
        // 671088640 has bits 29 and 27 set, reversing to 4 + 16 = 20; the suffix index, 11010048,
        // is 21 * 2^19 with 179 mod 32 = 19, giving 21.
        createErrorIndex = Integer.reverse(671088640);
        createErrorSeed = Long.reverse(-8435320321964886117L);
        createErrorSuffixIndex = 11010048 >>> 179 | 11010048 << ~179 + 1;
        createErrorSuffixSeedA = Long.reverse(3526240288331151259L);
        createErrorSuffixSeedB = Long.reverse(-5044031582654955520L);
        // 1744830464 has bits 30, 29 and 27 set, reversing to 2 + 4 + 16 = 22. -2147483643 has
        // bits 31, 2 and 0 set, and rotating right by 190 mod 32 = 30, a left rotation by 2, moves
        // them to bits 1, 4 and 2, also 22. Both arrays therefore have slots 0 to 21, one per
        // index assigned above.
        decryptedCount = Integer.reverse(1744830464);
        encryptedCount = -2147483643 >>> 190 | -2147483643 << ~190 + 1;
        // Both arrays must exist before initDecryptedStrings writes into them and before any
        // lookup runs.
        decodedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // The table must be filled before the constructor runs, because its failure path builds a
        // message through linkedString10 and linkedString11.
        initDecryptedStrings();
        // Created last, so every constant the constructor and its methods depend on is already
        // set.
        instance = new AccountDataConverter();
    }

    // Bootstrap for every string call site: links it to the decrypting method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class from a one-byte name and a descriptor resolved
            // with this class's loader, then adapts it with asType to the requested type, (int,
            // long)String. That adaptation is what lets the invokeExact calls in the linkedString
            // methods match. The name argument does not choose the target; it is used only in the
            // failure message.
            return new MutableCallSite(lookup.findStatic(AccountDataConverter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013d\u015f\u0161\u0141\u0165\u0184\u017c\u0192\u017e\u014d\u018b\u0181\u018f\u0189\u0152\u0177\u0199\u0198\u0190\u0196\u0190\u0165",
                            (byte) 75, 65), AccountDataConverter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException that names the call site
            // and its type; CallSiteLinkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u0858\u085e\u0860\u0866\u085d\u083f\u086a\u0877\u0863\u0865\u0871\u0866\u04ed",
                    (byte) 75, 68) + name + StringDecoder7.C("\u04d0", (byte) 75, 67) + type.toString(),
                    e);
        }
    }

    /**
     * Fills encryptedStrings slots 0 to 21 before any lookup. Each slot holds the result of a
     * StringDecoder7 call, which a(int, long) later Base64-decodes and decrypts.
     */
    private static void initDecryptedStrings() {
        try {
            desKeyValue = -2743706746431342836L;
            long xor = desKeyValue ^ 0xccaae35349a41c9dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (22 + 47), 83,
                    (byte) (24 + 23), (byte) (13 + 54), (byte) (16 + 50), (byte) (38 + 29), 47, (byte) (70 + 10),
                    (byte) (31 + 44), (byte) (34 + 33), (byte) (32 + 51), (byte) (14 + 39), (byte) (72 + 8),
                    (byte) (92 + 5), (byte) (62 + 38), (byte) (95 + 5), (byte) (24 + 81), (byte) (65 + 45),
                    (byte) (79 + 24)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59),
                    (byte) (50 + 19), 83}, StandardCharsets.UTF_8));
            // The key bytes are the eight bytes of xor from most to least significant, because
            // byte i is (xor << 8i) >>> 56; for example, xor = 0x0102030405060708 gives bytes 1,
            // 2, through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xor << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // limit is 1, so the loop makes a single pass, with state 0.
            int limit = 1;
            for (int state = 0; state < limit; state++) {
                switch (state) {
                    case 0:
                        // Slot numbers match the index constants: entry i is read by the call site
                        // given index i, so moving a value to another slot requires changing its
                        // index constant too.
                        encryptedStrings[0] = StringDecoder7.A("\u00c6\u00ed\u010b\u0113\u0117\u0113\u00d7\u010a\u00f2\u00f1\u00ec\u00d8\u0100\u00ec\u00d4\u00d9\u0101\u0114\u00ff\u00fc\u011a\u00e3\u00fe\u011a\u0129\u010b\u012e\u00e8\u0120\u010a\u0129\u00fb\u0125\u00f4\u0129\u0104\u0103\u013a\u0111\u010e\u0138\u0131\u0134\u0103",
                                (byte) 14, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u0544\u0519\u0542\u051e\u053a\u0505\u051d\u0512\u053f\u051e\u0537\u0512",
                                (byte) 14, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u0109\u00ed\u00eb\u0112\u00f3\u00e4\u00f0\u00fa\u00f2\u0107\u00fc\u0113\u00dc\u00fe\u00ff\u00e1\u00da\u0105\u0102\u0128\u0106\u00e1\u0121\u012b\u00f8\u00e9\u00fd\u00e5\u010e\u00e8\u011c\u00e5\u0127\u0133\u0120\u0105\u012d\u0128\u011b\u0116\u0132\u011a\u00f0\u0136\u013e\u0115\u0120\u0138\u012f\u011b\u0141\u0125\u0125\u011a\u0139\u013d\u0144\u014c\u0122\u0122\u011f\u0122\u012c\u0111",
                                (byte) 14, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0459\u042e\u0457\u0433\u044f\u041a\u0432\u0427\u0454\u0433\u044c\u0427",
                                (byte) 14, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u0521\u0531\u0534\u0502\u0514\u0537\u051c\u0538\u0549\u0527\u050b\u050a\u052a\u0549\u0550\u053d\u0547\u0535\u052f\u0543\u0543\u0535\u0521\u0533\u052a\u0545\u0553\u0537\u0528\u054d\u054e\u0552\u052c\u0523\u052d\u0550\u0525\u0539\u055a\u053f\u0568\u0563\u0567\u0532",
                                (byte) 14, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u00e8\u00d1\u0109\u0117\u00ea\u00ef\u0113\u0115\u0115\u00f5\u00d5\u00e3",
                                (byte) 14, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u00e3\u0116\u00e2\u0106\u00ed\u00f7\u00e2\u00d5\u0107\u00d6\u0108\u00e3",
                                (byte) 14, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u0427\u045a\u0426\u044a\u0431\u043b\u0426\u0419\u044b\u041a\u044c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[8] = StringDecoder7.E("\u0515\u0517\u052f\u0512\u0517\u053a\u0519\u052b\u0504\u0544\u0537\u0512",
                                (byte) 14, 69);
                        encryptedStrings[9] = StringDecoder7.E("\u04f5\u051c\u053a\u0542\u0546\u0542\u0506\u0539\u0521\u0520\u051a\u050b\u051d\u050b\u0540\u050e\u0540\u0534\u0550\u054a\u0558\u0513\u0527\u055b\u051b\u0539\u055c\u0528\u053e\u054b\u051f\u0562",
                                (byte) 14, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u0115\u00ea\u0113\u00ef\u010b\u00d6\u00ee\u00e3\u0110\u00ef\u0108\u00e3",
                                (byte) 14, 65);
                        encryptedStrings[11] = StringDecoder7.D("\u0415\u0411\u044b\u0436\u044b\u042e\u043f\u045d\u0438\u043d\u041d\u0427",
                                (byte) 14, 68);
                        encryptedStrings[12] = StringDecoder7.F("\u0500\u04fc\u0536\u0521\u0536\u0519\u052a\u0548\u0523\u0528\u0508\u0512",
                                (byte) 14, 70);
                        encryptedStrings[13] = StringDecoder7.D("\u0427\u045a\u0426\u044a\u0431\u043b\u0426\u0419\u044b\u041a\u044c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[14] = StringDecoder7.D("\u042a\u042c\u0444\u0427\u042c\u044f\u042e\u0440\u0419\u0459\u044c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[15] = StringDecoder7.E("\u0512\u0545\u0511\u0535\u051c\u0526\u0511\u0504\u0536\u0505\u0537\u0512",
                                (byte) 14, 69);
                        encryptedStrings[16] = StringDecoder7.C("\u0427\u045a\u0426\u044a\u0431\u043b\u0426\u0419\u044b\u041a\u044c\u0427",
                                (byte) 14, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u0512\u0545\u0511\u0535\u051c\u0526\u0511\u0504\u0536\u0505\u0537\u0512",
                                (byte) 14, 69);
                        encryptedStrings[18] = StringDecoder7.D("\u0427\u045a\u0426\u044a\u0431\u043b\u0426\u0419\u044b\u041a\u044c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[19] = StringDecoder7.D("\u0427\u045a\u0426\u044a\u0431\u043b\u0426\u0419\u044b\u041a\u044c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[20] = StringDecoder7.E("\u04f5\u051c\u053a\u0542\u0546\u0542\u0506\u0539\u0521\u0520\u051a\u051f\u054e\u0542\u0543\u0527\u052d\u0522\u0542\u0513\u0554\u0540\u052f\u052d\u054f\u0556\u054f\u054b\u0515\u053c\u0533\u055b",
                                (byte) 14, 69);
                        encryptedStrings[21] = StringDecoder7.B("\u0115\u00ea\u0113\u00ef\u010b\u00d6\u00ee\u00e3\u0110\u00ef\u0108\u00e3",
                                (byte) 14, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u040a\u0431\u044f\u0457\u045b\u0457\u041b\u044e\u0436\u0435\u0430\u041c\u0444\u0430\u0418\u041d\u0445\u0458\u0443\u0440\u045e\u0427\u0442\u045e\u046d\u044f\u0472\u042c\u0464\u044e\u046d\u043f\u0479\u0478\u0444\u0436\u044e\u0470\u0453\u0450\u0481\u0455\u0450\u0439\u046d\u0458\u0451\u0488\u0469\u0472\u045c\u0454\u0458\u047b\u0452\u0453",
                                (byte) 14, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u00d1\u0114\u00f7\u0116\u0119\u0102\u00f1\u0106\u00f7\u00ec\u00f1\u00d5\u00fd\u0116\u00f6\u00de\u00f2\u00d7\u00f4\u00f7\u00ff\u0101\u00ee\u00ef",
                                (byte) 14, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u0109\u00ed\u00eb\u0112\u00f3\u00e4\u00f0\u00fa\u00f2\u0107\u00fc\u0113\u00dc\u00fe\u00ff\u00e1\u00da\u0105\u0102\u0128\u0106\u00e1\u0121\u012b\u00f8\u00e9\u00fd\u00e5\u010e\u00e8\u011c\u00e5\u0127\u0133\u0120\u0105\u012d\u0128\u011b\u0116\u0132\u011a\u00f0\u0136\u013e\u0115\u0120\u0138\u012f\u011b\u0141\u0125\u0125\u011e\u0108\u011b\u0118\u0108\u013d\u0117\u0128\u0140\u014a\u0130",
                                (byte) 14, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0446\u042c\u0422\u044b\u0414\u0434\u042b\u0440\u0429\u0435\u042a\u044c\u0436\u043b\u045d\u0462\u0428\u0434\u0463\u0458\u046d\u0435\u0432\u0433",
                                (byte) 14, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u00f2\u0102\u0105\u00d3\u00e5\u0108\u00ed\u0109\u011a\u00f8\u00dc\u00db\u00fb\u011a\u0121\u010e\u0118\u0106\u0100\u0114\u0114\u0106\u00f2\u0104\u00fb\u0116\u0124\u0108\u00f9\u011e\u011f\u0123\u011d\u011d\u0110\u0118\u0122\u011a\u00f0\u00f9\u013a\u011d\u0106\u0103",
                                (byte) 14, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u0515\u0533\u050e\u051c\u053f\u053f\u0536\u053e\u0520\u0509\u0519\u0512",
                                (byte) 14, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0521\u050c\u0539\u0524\u0546\u0525\u053b\u053f\u0541\u0538\u0505\u050c\u0505\u0522\u052d\u0529\u053d\u0554\u0529\u052b\u0550\u0546\u051d\u051e",
                                (byte) 14, 70);
                        encryptedStrings[7] = StringDecoder7.C("\u0454\u0421\u044e\u0412\u0445\u0448\u0430\u041c\u041f\u0435\u044e\u0441\u044c\u045a\u0464\u0432\u0440\u041f\u0460\u0467\u0444\u0435\u0432\u0433",
                                (byte) 14, 67);
                        encryptedStrings[8] = StringDecoder7.E("\u0539\u053a\u04ff\u0518\u0520\u0538\u0506\u0535\u052b\u053f\u0537\u0512",
                                (byte) 14, 69);
                        encryptedStrings[9] = StringDecoder7.B("\u00c6\u00ed\u010b\u0113\u0117\u0113\u00d7\u010a\u00f2\u00f1\u00eb\u00dc\u00ee\u00dc\u0111\u00df\u0111\u0105\u0121\u011b\u0129\u00df\u0116\u010a\u00ea\u010a\u0121\u00e7\u00fb\u00fe\u00eb\u0112",
                                (byte) 14, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u0449\u0411\u0418\u0443\u0445\u0432\u0427\u043d\u042c\u045b\u0459\u045b\u0461\u0425\u0418\u0450\u0435\u0435\u044b\u0469\u0468\u0445\u0432\u0433",
                                (byte) 14, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u00e3\u0116\u0108\u0116\u00e6\u00d3\u00f4\u010b\u00d9\u0115\u00e9\u0115\u0110\u00f0\u00f4\u00f5\u0120\u00e2\u0121\u00e7\u0122\u0127\u00ee\u00ef",
                                (byte) 14, 66);
                        encryptedStrings[12] = StringDecoder7.E("\u04f5\u0522\u04fb\u052f\u0522\u0521\u0549\u0520\u052c\u0542\u051d\u050b\u051a\u0540\u0525\u0544\u0531\u0542\u050f\u050e\u052b\u0556\u051d\u051e",
                                (byte) 14, 69);
                        encryptedStrings[13] = StringDecoder7.D("\u040f\u040b\u0434\u0429\u044f\u040f\u0455\u044f\u0456\u044f\u045c\u0427",
                                (byte) 14, 68);
                        encryptedStrings[14] = StringDecoder7.D("\u0444\u0434\u0417\u0426\u0418\u0414\u042b\u041e\u0458\u045c\u0454\u0427",
                                (byte) 14, 68);
                        encryptedStrings[15] = StringDecoder7.F("\u04fe\u04fc\u0535\u050e\u0503\u0517\u051f\u0545\u0534\u0502\u053f\u0512",
                                (byte) 14, 70);
                        encryptedStrings[16] = StringDecoder7.D("\u0448\u0444\u0410\u0432\u043d\u042c\u0451\u043d\u044a\u0462\u0432\u0427",
                                (byte) 14, 68);
                        encryptedStrings[17] = StringDecoder7.E("\u0534\u04fc\u0501\u0522\u053a\u051f\u0548\u0546\u0509\u054c\u0541\u0538\u050b\u0542\u052a\u0522\u0513\u0546\u0532\u0531\u0541\u0556\u051d\u051e",
                                (byte) 14, 69);
                        encryptedStrings[18] = StringDecoder7.E("\u052f\u050c\u053a\u050f\u0527\u051b\u0515\u0544\u0544\u0546\u054e\u0548\u051b\u0543\u050f\u0545\u050d\u0510\u0540\u0543\u0540\u0546\u051d\u051e",
                                (byte) 14, 69);
                        encryptedStrings[19] = StringDecoder7.A("\u0115\u010e\u0104\u0107\u0100\u010c\u00f1\u011c\u00e9\u00e8\u00f6\u010d\u010b\u00de\u0123\u0114\u0119\u00e5\u010e\u0113\u00fe\u0101\u00ee\u00ef",
                                (byte) 14, 65);
                        encryptedStrings[20] = StringDecoder7.B("\u00c6\u00ed\u010b\u0113\u0117\u0113\u00d7\u010a\u00f2\u00f1\u00eb\u00f0\u011f\u0113\u0114\u00f8\u00fe\u00f3\u0113\u00e4\u0125\u0107\u00dc\u010b\u0127\u0121\u0101\u0104\u00f9\u0111\u011d\u011e",
                                (byte) 14, 66);
                        encryptedStrings[21] = StringDecoder7.A("\u00d4\u00ed\u0104\u00ff\u00f3\u00eb\u0112\u0113\u010e\u0118\u00da\u00d8\u00df\u00f4\u00fd\u010f\u0119\u00f2\u011d\u0100\u0100\u0117\u00ee\u00ef",
                                (byte) 14, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0424\u044c\u0439\u0439\u0436\u045c\u044c\u0447\u0455\u0431\u043f\u0434\u0436\u043c\u042e\u0455\u041f\u0444\u0464\u0428\u044d\u046b\u0432\u0433",
                                (byte) 14, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u00ff\u00d1\u00ce\u00d3\u00e5\u00d6\u00f5\u010e\u011a\u0109\u0109\u00f1\u00f3\u00ec\u00e2\u00ec\u00df\u00f3\u0126\u0114\u011c\u0105\u010b\u00eb\u0108\u00e3\u011a\u010b\u0110\u00fd\u0123\u00f2",
                                (byte) 14, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, checked exceptions included.
            // Because this runs in the static initializer, a non-Error exception reaches the
            // class's first user as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long xorKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with 0x5d and a fixed constant. The result must equal the key
        // the entry was encrypted with, or doFinal fails or yields other bytes, so a seed pair
        // cannot change without re-encoding its entry.
        long xor2 = xorKey ^ 0x5dL ^ 0xccaae35349a41c9dL;
        // Only the first call for an index decrypts; later calls return the cached String.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), 69, (byte) (15 + 68),
                        (byte) (29 + 18), (byte) (49 + 18), (byte) (38 + 28), (byte) (66 + 1), (byte) (38 + 9),
                        (byte) (44 + 36), (byte) (51 + 24), (byte) (9 + 58), (byte) (9 + 74), (byte) (28 + 25),
                        (byte) (26 + 54), (byte) (82 + 15), 100, (byte) (52 + 48), (byte) (90 + 15), (byte) (50 + 60),
                        (byte) (46 + 57)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (68 + 1), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes a RuntimeException;
                // failures of init and doFinal below leave as the checked exceptions this method
                // declares.
                throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04f9\u04ff\u0501\u0507\u04fe\u04e0\u050b\u0518\u0504\u0506\u0512\u0507",
                        (byte) 92, 65));
            }
            // Same big-endian byte layout as in initDecryptedStrings, taken from xor2.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xor2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xor2 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it in one doFinal call and reads the plaintext as
            // UTF-8 before caching it.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The unchecked cast is erased, and T is inferred as RuntimeException at each call, so any
     * Throwable is thrown unchanged without a throws clause. The declared return type lets callers
     * write throw rethrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every linkedString method has this shape with its own cell. The first call builds a call
     * site through the bootstrap and stores it with keep, and later calls reuse the stored site or
     * rethrow its stored LinkageError. Cell 0 serves serialize's class error prefix, index 2.
     */
    private static String linkedString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the symbolic type (int, long)String exactly; the String cast and
            // the int and long parameters supply it, and site has already checked that the target
            // has that type. Any Throwable, including the checked crypto exceptions a(int, long)
            // declares, is rethrown unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Caches in cell 1 the handle to the bootstrap method c. A reflective lookup failure is turned
     * into the matching LinkageError by failure and stored, so it is rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(AccountDataConverter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameter list and return type exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The call-site type: site compares the linked target's type against it, and invokeExact in
     * each linkedString method depends on it.
     */
    private static MethodType linkedStringType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 2; serialize calls this with index 3 for the text after the expected class name.
     */
    private static String linkedString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3; serialize calls this with index 4 for the unsupported-type message prefix.
     */
    private static String linkedString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; index 5, the text between the class name and the value in that message.
     */
    private static String linkedString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5; index 6, the key under which UUID text is written.
     */
    private static String linkedString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6; index 7, the key for values stored as-is.
     */
    private static String linkedString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺏", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7; index 8, the key for the type code.
     */
    private static String linkedString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺒", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8; index 9, the prefix of the reflective read error.
     */
    private static String linkedString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺕", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9; index 10, the suffix of that error.
     */
    private static String linkedString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺘", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10; index 11, the key under which the entry array is written.
     */
    private static String linkedString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺛", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11; the constructor calls this with index 0 when no matching constructor exists.
     */
    private static String linkedString10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12; index 1, the suffix of the constructor lookup error.
     */
    private static String linkedString11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13; deserialize calls this with index 12 for the entry array key.
     */
    private static String linkedString12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14; index 13, the key whose presence marks a filled entry.
     */
    private static String linkedString13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15; index 14, the key read for the type code.
     */
    private static String linkedString14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16; index 15, the key for String and Boolean values.
     */
    private static String linkedString15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17; index 19, the key for UUID text.
     */
    private static String linkedString16(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺕", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18; index 16, the key for long values.
     */
    private static String linkedString17(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19; index 17, the key for nested map objects.
     */
    private static String linkedString18(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺏", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20; index 18, the key for the AccountType value.
     */
    private static String linkedString19(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺒", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21; index 20, the prefix of the instance creation error.
     */
    private static String linkedString20(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺘", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22; index 21, the suffix of that error.
     */
    private static String linkedString21(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㺛", linkedStringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Memo of 23 cells: cell 1 holds the bootstrap handle and every other cell one linkedString
     * call site. Each cell holds either the linked value or the LinkageError raised while linking
     * it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet makes the first stored result permanent. A thread that loses the race
            // gets the winner's entry from the get that follows, so all callers share one call
            // site per cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored error is thrown again on every call, so a cell that failed to link is
            // never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals args[2]. Errors pass through, and anything else becomes
         * BootstrapMethodError, a LinkageError that the callers store.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and converts its result to the Class
         * in args[2] through an identity handle, so a value of the wrong type fails and is wrapped
         * in BootstrapMethodError. A bootstrap of any other shape is refused.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() >= 2
                        && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> target = (Class<?>) args[2];
                    Object value = bootstrapMethod.invokeWithArguments(args);
                    return MethodHandles.identity(target).invoke(value);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective lookup exceptions onto LinkageErrors. A LinkageError cause is returned
         * as is. Otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
         * gives IncompatibleClassChangeError. Each new error carries the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by every linkedString method
         * so that a Throwable from the call-site target is thrown unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
