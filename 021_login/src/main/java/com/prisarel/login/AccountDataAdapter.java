/*
 * Converts account records to and from JSON by reflection: toJson reads every declared field of
 * AccountDataImpl and writes one array entry per field holding the value and a numeric type tag,
 * and fromJson reads that array back into an argument list for the AccountDataImpl constructor
 * whose parameter types match the fields in the same order. All key names and error texts come
 * from the linkedString methods. Each one links a MethodHandle call site on its first use and
 * caches it in CallSiteLinkage.cells, then calls the private method a. That method DES-decrypts
 * one Base64 entry of encryptedStrings and caches the text in decodedStrings. The static
 * initializer must fill encryptedStrings before INSTANCE is built, because both adapter methods
 * and the constructor's error path depend on those strings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.api.types.AccountDataImpl;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataAdapter implements JsonAdapter<AccountData> {

    /**
     * Long.reverse reverses the bit order of the literal. These constants are passed only as the
     * second argument of the linkedString calls: some calls pass KEY alone, others pass KEY_PART_A
     * XOR KEY_PART_B.
     */
    private static final long KEY_PART_A = Long.reverse(2774040386896463743L);
    private static final long KEY_PART_B = Long.reverse(1008806316530991104L);
    private static final long KEY = Long.reverse(2918155574972319615L);

    /**
     * The order of this array fixes three things together: the position of each entry in the JSON
     * array, the parameter order of the constructor looked up below, and the argument order in
     * fromJson.
     */
    private final Field[] fields;
    /**
     * Public AccountDataImpl constructor whose parameter types equal the field types in
     * declaration order; fromJson builds every instance through it.
     */
    private final Constructor<?> constructor;
    /**
     * Set inside loadEncryptedStrings and XORed with a constant there to give the 64-bit value
     * that becomes the 8 DES key bytes.
     */
    private static long keySeed;
    /**
     * Cache of decrypted texts, one slot per index 0 to 21; a slot stays null until a() decrypts
     * it for the first time.
     */
    private static String[] decodedStrings;
    /**
     * Base64 cipher texts, filled once by loadEncryptedStrings, and read by a() at the same index
     * it caches in decodedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Shared adapter built during class initialization, after the string tables are ready.
     */
    public static AccountDataAdapter INSTANCE;

    static {
        // Both tables have 22 slots, and the index argument of every linkedString call (0 to 21)
        // selects one of them.
        decodedStrings = new String[22];
        encryptedStrings = new String[22];
        // Must run before the constructor, because a failed constructor lookup builds its message
        // through linkedString10 and linkedString11, which read encryptedStrings.
        loadEncryptedStrings();
        INSTANCE = new AccountDataAdapter();
    }

    /**
     * Bootstrap for the call sites: finds a static method of this class by name and descriptor,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite. Any lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
			return new MutableCallSite(lookup.findStatic(AccountDataAdapter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 83, 69), AccountDataAdapter.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 83, 66) + name + StringDecoder7.C("", (byte) 83, 67) + type.toString(), e);
		}
	}

    private static void loadEncryptedStrings() {
        try {
            // Any exception in this method reaches the catch below and is rethrown unchanged, so a
            // failure here aborts initialization of the class.
            keySeed = -80869410650522012L;
            long cipherKey = keySeed ^ 0x3a813bd9d89ae6c9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bArr = new byte[8];
            // Splits the long into 8 bytes, most significant first. For 0x0102030405060708 the
            // first byte is 0x01. At i = 1, shifting left by 8 drops that byte and >>> 56 leaves
            // 0x02, and so on up to 0x08.
            bArr[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (cipherKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes set to 1 the loop runs once with pass 0, and that case fills all 22
            // slots.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable without wrapping it, so checked crypto
            // exceptions leave this method even though it declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Expects an object holding an array of per-field entries as written by toJson. Each entry's
     * type tag selects how its value is read, and the results are passed in array order as
     * constructor arguments.
     */
    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        JSONArray array = object.getJSONArray(linkedString0(12, KEY));
        // One constructor argument per array element, so the array length must equal the number of
        // declared fields, or newInstance rejects the argument count.
        Object[] objects = new Object[array.length()];
        for (int i = 0; i < objects.length; i++) {
            JSONObject entry = array.getJSONObject(i);
            // Entries without the tag key keep a null argument in their slot; toJson writes such
            // empty entries for null fields.
            if (!entry.has(linkedString1(13, KEY_PART_A ^ KEY_PART_B))) {
                continue;
            }
            int index = entry.getInt(linkedString2(14, KEY_PART_A ^ KEY_PART_B));
            // Tags 0 to 5 match the ones toJson assigns. Any other tag leaves the slot null, like
            // a missing tag.
            switch (index) {
                case 0:
                case 2:
                    // Tag 0 (String) and tag 2 (Boolean) are both returned as the raw JSON value
                    // with no conversion.
                    objects[i] = entry.get(linkedString3(15, KEY_PART_A ^ KEY_PART_B));
                    break;
                case 1:
                    // Tag 1 holds the UUID's string form, so it is cast to String and parsed back;
                    // text that is not a valid UUID makes UUID.fromString throw
                    // IllegalArgumentException.
                    objects[i] = UUID.fromString((String) entry.get(linkedString4(19, KEY)));
                    break;
                case 3:
                    // Boxed to Long so the argument fits a Long parameter, and newInstance can
                    // also unbox it for a primitive long parameter.
                    objects[i] = Long.valueOf(entry.getLong(linkedString5(16, KEY)));
                    break;
                case 4:
                    // The nested JSON object is turned back into a Map for a Map-typed field.
                    objects[i] = entry.getJSONObject(linkedString6(17, KEY)).toMap();
                    break;
                case 5:
                    // Tag 5 values are read back as AccountType constants.
                    objects[i] = entry.getEnum(AccountType.class, linkedString7(18, KEY));
                    break;
            }
        }
        try {
            // Only ReflectiveOperationException is wrapped here. A value whose type does not fit
            // its parameter makes newInstance throw IllegalArgumentException, which passes through
            // uncaught.
            return (AccountData) constructor.newInstance(objects);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(linkedString8(20, KEY) + AccountData.class.getCanonicalName() + linkedString9(21, KEY), e);
        }
    }

    /**
     * Opens every declared field for reflective access and then finds the matching constructor.
     * This runs during static initialization, so a missing constructor makes the class fail to
     * load.
     */
    public AccountDataAdapter() {
        fields = AccountDataImpl.class.getDeclaredFields();
        Field[] fieldArray = fields;
        int var3 = fieldArray.length;
        int var4 = 0;
        while (var4 < var3) {
            Field field = fieldArray[var4];
            // Needed so toJson can read private fields with Field.get.
            field.setAccessible(true);
            ++var4;
        }
        try {
            // Builds the parameter list from the field types in array order. For fields of type
            // String, UUID and long, it looks for a constructor taking (String, UUID, long) in
            // that order.
            Class<?>[] classes = Arrays.stream(fields).map(Field::getType).toArray(Class[]::new);
            constructor = AccountDataImpl.class.getConstructor(classes);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(linkedString10(0, KEY_PART_A ^ KEY_PART_B) + AccountDataImpl.class.getCanonicalName() + linkedString11(1, KEY_PART_A ^ KEY_PART_B), e);
        }
    }

    /**
     * Reports the interface type, while toJson accepts only the AccountDataImpl implementation.
     */
    @Override
    public Class<?> getType() {
        return AccountData.class;
    }

    /**
     * Serializes every declared field of the AccountDataImpl, in field order, into an entry of one
     * JSON array, then stores that array under a single key of a new object.
     */
    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        // Only AccountDataImpl is accepted, because the cached Field objects belong to that class
        // and cannot read another implementation.
        if (!(accountData instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(linkedString12(2, KEY_PART_A ^ KEY_PART_B) + AccountDataImpl.class.getCanonicalName() + linkedString13(3, KEY_PART_A ^ KEY_PART_B) + accountData.getClass().getCanonicalName());
        }
        JSONObject instance = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < fields.length; i++) {
                JSONObject entry = new JSONObject();
                // The entry is placed at index i before it is filled, so a null field still leaves
                // an entry at its position and later fields keep their indexes.
                array.put(i, entry);
                Field field = fields[i];
                // Primitive fields come back boxed. A boolean field gives Boolean (tag 2) and a
                // long field gives Long (tag 3), but an int field gives Integer and is rejected
                // below.
                Object val = field.get(accountData);
                // A null value leaves its entry empty with no tag, which fromJson turns back into
                // a null argument.
                if (val == null) continue;
                int dataType;
                if (val instanceof String) {
                    dataType = 0;
                } else if (val instanceof UUID) {
                    dataType = 1;
                } else if (val instanceof Boolean) {
                    dataType = 2;
                } else if (val instanceof Long) {
                    dataType = 3;
                } else if (val instanceof Map) {
                    dataType = 4;
                } else if (val instanceof AccountType) {
                    dataType = 5;
                } else {
                    // Any value outside the six supported types stops serialization, and the
                    // message includes the value's class and the value itself.
                    throw new IllegalArgumentException(linkedString14(4, KEY) + val.getClass().getCanonicalName() + linkedString15(5, KEY_PART_A ^ KEY_PART_B) + val);
                }
                // UUIDs are stored in their string form
                if (dataType == 1) {
                    entry.put(linkedString16(6, KEY_PART_A ^ KEY_PART_B), val.toString());
                } else {
                    entry.put(linkedString17(7, KEY_PART_A ^ KEY_PART_B), val);
                }
                // The tag is written next to the value so fromJson can pick the matching
                // conversion.
                entry.put(linkedString18(8, KEY_PART_A ^ KEY_PART_B), dataType);
            }
        } catch (ReflectiveOperationException exception) {
            // Field.get can throw IllegalAccessException; it is wrapped together with the
            // AccountData class name.
            throw new RuntimeException(linkedString19(9, KEY_PART_A ^ KEY_PART_B) + AccountData.class.getCanonicalName() + linkedString20(10, KEY_PART_A ^ KEY_PART_B), exception);
        }
        instance.put(linkedString21(11, KEY_PART_A ^ KEY_PART_B), array);
        return instance;
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap.
    private static String a(int offset, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the key mixing: the argument is XORed with 0x70 and with the constant used in
        // loadEncryptedStrings, giving the 64-bit value whose bytes form the DES key.
        cipherKey ^= 0x70L;
        cipherKey ^= 0x3a813bd9d89ae6c9L;
        // Decryption runs only on the first request for an offset; later calls return the cached
        // text, even when a different key argument is passed.
        if (decodedStrings[offset] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 25, 69));
            }

            byte[] bArr = new byte[8];
            // Same most-significant-first byte split as in loadEncryptedStrings.
            bArr[0] = (byte) (int) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (cipherKey << (i * 8) >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(bArr);
            SecretKey key = keyFactory.generateSecret(spec);

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches
            // it; a wrong key surfaces here as BadPaddingException.
            decodedStrings[offset] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[offset])), StandardCharsets.UTF_8);
        }
        return decodedStrings[offset];
    }

    /**
     * Throws any Throwable through a generic type parameter, so checked exceptions leave without
     * wrapping and without a throws clause. The RuntimeException return type only lets callers
     * write "throw rethrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

/**
 * Links its call site once and stores it in cell 0, then calls the site's target with the same
 * (index, key) pair. This and every other linkedStringN method works this way, each with its own
 * cell.
 */
private static String linkedString0(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The requested type is (int, long)String; site() checks that the bootstrap's
                // target has exactly this type before it is kept.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get() instead of linking again.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the String cast and the (int, long) argument types to match the
            // target type exactly, or it throws WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1, which every call site shares, so the lookup
     * runs at most once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError so they
                // can be stored in a cell and rethrown later.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the usual bootstrap parameter shape, used to find the
     * bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p1 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p1);
    }

    /**
     * Type of every string call site: takes the index and the key, returns the decoded String.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] p3 = {int.class, long.class};
        return MethodType.methodType(String.class, p3);
    }

    /**
     * Cell 2; used in fromJson to test whether an entry has its tag.
     */
    private static String linkedString1(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the key of the tag read in fromJson.
     */
    private static String linkedString2(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the key of the raw value read for tags 0 and 2.
     */
    private static String linkedString3(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the key of the UUID text for tag 1.
     */
    private static String linkedString4(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the key of the long value for tag 3.
     */
    private static String linkedString5(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the key of the nested object for tag 4.
     */
    private static String linkedString6(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the key of the enum value for tag 5.
     */
    private static String linkedString7(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; first part of the message for a failed construction in fromJson.
     */
    private static String linkedString8(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; text placed after the class name in that same message.
     */
    private static String linkedString9(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; first part of the message for a missing constructor.
     */
    private static String linkedString10(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; text placed after the class name in that same message.
     */
    private static String linkedString11(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; first part of the rejection message for an instance that is not AccountDataImpl.
     */
    private static String linkedString12(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; placed between the expected and the actual class names.
     */
    private static String linkedString13(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; first part of the unsupported value type message.
     */
    private static String linkedString14(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; placed between the value's class name and the value itself.
     */
    private static String linkedString15(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; key under which a UUID's string form is written.
     */
    private static String linkedString16(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; key under which all other values are written.
     */
    private static String linkedString17(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; key under which the type tag is written.
     */
    private static String linkedString18(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; first part of the message for a reflective read failure in toJson.
     */
    private static String linkedString19(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; text placed after the class name in that same message.
     */
    private static String linkedString20(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23 cells; gives the key under which toJson stores the entry array.
     */
    private static String linkedString21(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One cached linkage result: either a value (a call site or a method handle) or the
     * LinkageError raised while producing it. Never both are set.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 0 holds linkedString0's site, cell 1 the bootstrap handle, and cells 2 to 22 the
         * sites of linkedString1 to linkedString21.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first thread store a result, and returning the stored cell
         * makes every racing caller use that same result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached linkage failure on every call, otherwise returns the cached value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is (lookup, name, type), so args[2] is the requested MethodType that the returned
         * site's target must equal. Errors pass through unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, runs it,
         * and passes the result through an identity handle for the class in args[2]. That class is
         * the expected result type, so a result that cannot be cast ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original exception's cause when it has one, else the exception
            // itself. So a NoSuchMethodException with no cause becomes a NoSuchMethodError caused
            // by that exception.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so a Throwable from a call site target
         * reaches the linkedString caller unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
