/*
 * Converts AccountData values to and from a JSON object that holds one array, with one entry per
 * declared field of AccountDataImpl. Each non-null field is tagged with a small integer type code:
 * 0 for String, 1 for UUID, 2 for Boolean, 3 for Long, 4 for Map and 5 for AccountType. The
 * constructor caches the declared fields and finds the public AccountDataImpl constructor whose
 * parameter types match them in that same order. This lets toJson write fields by position and
 * fromJson pass the array back by position as constructor arguments. Every JSON key and
 * error-message fragment comes from a static helper that links a MutableCallSite to the decrypting
 * method a, caching both the link and the decrypted text. The static initializer must set seeds
 * and indices, allocate and fill the string arrays, and only then create the shared instance.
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
 * Registered as the JsonAdapter for the AccountData interface, but toJson accepts only the
 * AccountDataImpl implementation, because both directions rely on that class's field layout.
 */
public class AccountDataSerializer implements JsonAdapter<AccountData> {

    /**
     * Shared serializer, assigned as the last step of the static initializer, so it stays null
     * until class initialization has finished.
     */
    public static AccountDataSerializer instance;

    /**
     * The order of this array fixes three things at once: the positions in the JSON array, the
     * order of field reads in toJson and the order of constructor parameters used by fromJson.
     */
    private final Field[] declaredFields = AccountDataImpl.class.getDeclaredFields();
    /**
     * Public constructor of AccountDataImpl taking one parameter per declared field; fromJson
     * invokes it with the decoded values.
     */
    private final Constructor<?> dataConstructor;

    public AccountDataSerializer() {
        // Field.get in toJson reads fields of any access level only after setAccessible(true), so
        // this has to run before any serialization.
        for (Field field : declaredFields) {
            field.setAccessible(true);
        }
        // Maps each field to its declared type. For fields (String, UUID, Long) this yields
        // {String.class, UUID.class, Long.class}, so getConstructor must find a public constructor
        // with exactly those parameter types in that order.
        Class<?>[] types = Arrays.stream(declaredFields).map(Field::getType).toArray(Class[]::new);
        try {
            // getConstructor sees only public constructors; a missing match throws
            // NoSuchMethodException.
            dataConstructor = AccountDataImpl.class.getConstructor(types);
        } catch (NoSuchMethodException e) {
            // Because the shared instance is built in the static initializer, this exception
            // surfaces there as an ExceptionInInitializerError and the class becomes unusable.
            throw new RuntimeException(
                    constructorErrorPrefix(constructorErrorPrefixIndex,
                            constructorErrorPrefixSeed ^ constructorErrorPrefixSeedMask)
                            + AccountDataImpl.class.getCanonicalName()
                            + constructorErrorSuffix(constructorErrorSuffixIndex & constructorErrorSuffixIndexMask,
                                    constructorErrorSuffixSeed), e);
        }
    }

    @Override
    public Class<?> getType() {
        // Reports the interface type, so the adapter is chosen for AccountData values in general,
        // even though toJson rejects other implementations.
        return AccountData.class;
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject jsonObject) {
        // The array is read under a key supplied by readArrayKey. Its length sets the number of
        // constructor arguments, so an array whose length differs from the constructor's parameter
        // count makes newInstance throw IllegalArgumentException, which the catch below does not
        // wrap.
        JSONArray fields = jsonObject.getJSONArray(readArrayKey(readArrayKeyIndex & readArrayKeyIndexMask,
                readArrayKeySeed));
        // Slots start as null; an entry matched by none of the cases below leaves its slot null
        // for the constructor.
        Object[] args = new Object[fields.length()];
        for (int i = 0; i < args.length; i++) {
            JSONObject field = fields.getJSONObject(i);
            // Entries lacking the key tested here are skipped, so the matching constructor
            // argument stays null.
            if (field.has(readCheckKey(readCheckKeyIndex, readCheckKeySeed ^ readCheckKeySeedMask))) {
                // The integer type code selects how the value is pulled out; it mirrors the codes
                // assigned in toJson.
                switch (field.getInt(readTypeKey(readTypeKeyIndex & readTypeKeyIndexMask, readTypeKeySeed))) {
                    // Strings and Booleans are stored as plain JSON values, so they come back
                    // unchanged from get.
                    case 0:
                    case 2:
                        args[i] = field.get(readValueKey(readValueKeyIndex, readValueKeySeed ^ readValueKeySeedMask));
                        break;
                    case 1:
                        // toJson writes UUIDs as text, so the text is parsed back here. A
                        // non-string value fails the cast with ClassCastException, and malformed
                        // text makes UUID.fromString throw IllegalArgumentException.
                        args[i] = UUID
                                .fromString((String) field.get(readUuidKey(readUuidKeyIndex,
                                        readUuidKeySeed ^ readUuidKeySeedMask)));
                        break;
                    case 3:
                        // getLong is used instead of get because a parsed JSON number may arrive
                        // as a narrower numeric type, while the constructor parameter expects a
                        // Long.
                        args[i] = field.getLong(readLongKey(readLongKeyIndex, readLongKeySeed));
                        break;
                    case 4:
                        // A Map field is stored as a nested JSON object and turned back into a Map
                        // by toMap.
                        JSONObject object = field.getJSONObject(readMapKey(readMapKeyIndex,
                                readMapKeySeed ^ readMapKeySeedMask));
                        Map<?, ?> map = object.toMap();
                        args[i] = map;
                        break;
                    case 5:
                        // getEnum converts the stored value back into an AccountType constant, so
                        // the constructor receives the enum type rather than a raw JSON value.
                        args[i] = field.getEnum(AccountType.class,
                                readEnumKey(readEnumKeyIndex & readEnumKeyIndexMask, readEnumKeySeed));
                        break;
                    // Unknown type codes are ignored, leaving the argument null instead of
                    // failing.
                    default:
                }
            }
        }
        try {
            // Arguments are passed strictly by position. Any ReflectiveOperationException,
            // including an InvocationTargetException from a throwing constructor, is wrapped with
            // a message built from two decrypted fragments.
            return (AccountData) dataConstructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(
                    readErrorPrefix(readErrorPrefixIndex, readErrorPrefixSeed ^ readErrorPrefixSeedMask)
                            + AccountData.class.getCanonicalName()
                            + readErrorSuffix(readErrorSuffixIndex, readErrorSuffixSeed),
                    e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        // Field.get on an object of another class would fail, because declaredFields belong to
        // AccountDataImpl; the check replaces that failure with a message naming both the expected
        // and the actual class.
        if (!(accountData instanceof AccountDataImpl))
            throw new IllegalArgumentException(
                    typeErrorPrefix(typeErrorPrefixIndex, typeErrorPrefixSeed ^ typeErrorPrefixSeedMask)
                            + AccountDataImpl.class.getCanonicalName()
                            + typeErrorInfix(typeErrorInfixIndex, typeErrorInfixSeed ^ typeErrorInfixSeedMask)
                            + accountData.getClass().getCanonicalName());
        // The result holds a single key whose value is the field array.
        JSONObject jsonObject = new JSONObject();
        JSONArray fields = new JSONArray();
        try {
            for (int i = 0; i < declaredFields.length; i++) {
                JSONObject field = new JSONObject();
                // The entry is added before the value is read, so a null field still occupies
                // index i as an empty object; this keeps array positions aligned with constructor
                // parameters for fromJson.
                fields.put(i, field);
                Object value = declaredFields[i].get(accountData);
                // A null field leaves its entry empty, with neither a value nor a type code.
                if (value == null)
                    continue;
                // The type checks are disjoint, so their order does not affect the result. For
                // example, Boolean.TRUE gets code 2 and Long.valueOf(5) gets code 3.
                int type;
                if (value instanceof String) {
                    type = 0;
                } else if (value instanceof UUID) {
                    type = 1;
                } else if (value instanceof Boolean) {
                    type = 2;
                } else if (value instanceof Long) {
                    type = 3;
                } else if (value instanceof Map) {
                    type = 4;
                } else if (value instanceof AccountType) {
                    type = 5;
                } else {
                    // Any other field type aborts serialization with IllegalArgumentException
                    // naming the class and the value. It is not a ReflectiveOperationException, so
                    // it leaves the method without the wrapping below.
                    throw new IllegalArgumentException(
                            valueErrorPrefix(valueErrorPrefixIndex & valueErrorPrefixIndexMask, valueErrorPrefixSeed)
                                    + value.getClass().getCanonicalName()
                                    + valueErrorInfix(valueErrorInfixIndex, valueErrorInfixSeed ^ valueErrorInfixSeedMask)
                                    + value);
                }
                // A UUID is not a JSON value, so its string form is written under its own key;
                // case 1 in fromJson parses that text back.
                if (type == 1) {
                    field.put(writeTextKey(writeTextKeyIndex, writeTextKeySeed ^ writeTextKeySeedMask), value.toString());
                } else {
                    field.put(writeValueKey(writeValueKeyIndex, writeValueKeySeed), value);
                }
                // Each non-null entry receives its type code, which fromJson switches on to decode
                // the value.
                field.put(writeTypeKey(writeTypeKeyIndex, writeTypeKeySeed ^ writeTypeKeySeedMask), type);
            }
        } catch (ReflectiveOperationException e) {
            // IllegalAccessException from Field.get lands here and is wrapped in a
            // RuntimeException carrying the AccountData type name.
            throw new RuntimeException(
                    writeErrorPrefix(writeErrorPrefixIndex, writeErrorPrefixSeed) + AccountData.class.getCanonicalName()
                            + writeErrorSuffix(writeErrorSuffixIndex, writeErrorSuffixSeed ^ writeErrorSuffixSeedMask),
                    e);
        }
        // The array is attached only after all fields succeed, so no partial object is returned on
        // failure.
        jsonObject.put(
                writeArrayKey(writeArrayKeyIndex, writeArrayKeySeed ^ writeArrayKeySeedMask),
                fields);
        return jsonObject;
    }

    /**
     * Ciphertexts in Base64 form, filled once by initEncryptedStrings and read by a using the
     * helper's index.
     */
    static private String[] encryptedStrings;
    /**
     * Plaintext cache parallel to encryptedStrings; an entry stays null until its first
     * decryption.
     */
    static private String[] decryptedStrings;
    /**
     * Both counts size their arrays in the static initializer and match the 22 slots, 0 through
     * 21, that initEncryptedStrings fills.
     */
    static private int encryptedStringCount = 22;
    static private int decryptedStringCount = 22;

    /**
     * Each helper call site has an index and a seed, and some also have a mask. Where a mask
     * exists, the call XORs it into the seed or ANDs it into the index before calling the helper,
     * so what a receives is the combined value, not the field alone.
     */
    private static int constructorErrorPrefixIndex;
    private static long constructorErrorPrefixSeed;
    private static long constructorErrorPrefixSeedMask;
    private static int constructorErrorSuffixIndex;
    private static int constructorErrorSuffixIndexMask;
    private static long constructorErrorSuffixSeed;
    private static int typeErrorPrefixIndex;
    private static long typeErrorPrefixSeed;
    private static long typeErrorPrefixSeedMask;
    private static int typeErrorInfixIndex;
    private static long typeErrorInfixSeed;
    private static long typeErrorInfixSeedMask;
    private static int valueErrorPrefixIndex;
    private static int valueErrorPrefixIndexMask;
    private static long valueErrorPrefixSeed;
    private static int valueErrorInfixIndex;
    private static long valueErrorInfixSeed;
    private static long valueErrorInfixSeedMask;
    private static int writeTextKeyIndex;
    private static long writeTextKeySeed;
    private static long writeTextKeySeedMask;
    private static int writeValueKeyIndex;
    private static long writeValueKeySeed;
    private static int writeTypeKeyIndex;
    private static long writeTypeKeySeed;
    private static long writeTypeKeySeedMask;
    private static int writeErrorPrefixIndex;
    private static long writeErrorPrefixSeed;
    private static int writeErrorSuffixIndex;
    private static long writeErrorSuffixSeed;
    private static long writeErrorSuffixSeedMask;
    private static int writeArrayKeyIndex;
    private static long writeArrayKeySeed;
    private static long writeArrayKeySeedMask;
    private static int readArrayKeyIndex;
    private static int readArrayKeyIndexMask;
    private static long readArrayKeySeed;
    private static int readCheckKeyIndex;
    private static long readCheckKeySeed;
    private static long readCheckKeySeedMask;
    private static int readTypeKeyIndex;
    private static int readTypeKeyIndexMask;
    private static long readTypeKeySeed;
    private static int readValueKeyIndex;
    private static long readValueKeySeed;
    private static long readValueKeySeedMask;
    private static int readLongKeyIndex;
    private static long readLongKeySeed;
    private static int readMapKeyIndex;
    private static long readMapKeySeed;
    private static long readMapKeySeedMask;
    private static int readEnumKeyIndex;
    private static int readEnumKeyIndexMask;
    private static long readEnumKeySeed;
    private static int readUuidKeyIndex;
    private static long readUuidKeySeed;
    private static long readUuidKeySeedMask;
    private static int readErrorPrefixIndex;
    private static long readErrorPrefixSeed;
    private static long readErrorPrefixSeedMask;
    private static int readErrorSuffixIndex;
    private static long readErrorSuffixSeed;

    // Decrypts and caches the string at index i; looked up by name from bootstrapCallSite
    private static String a(int i, long j)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // The DES key is derived from the incoming seed by XOR with two constants, so each call
        // site's seed yields its own key. Cached strings return before any cipher work.
        long key = j ^ 0x3bL ^ 0xA60C0E56324A4C77L;
        // The cache check is not synchronized. Two threads may both decrypt the same index, but
        // they store identical text, so the race only repeats work.
        if (decryptedStrings[i] != null)
            return decryptedStrings[i];

        // A fresh Cipher and SecretKeyFactory are created on each cache miss; Cipher instances are
        // stateful, so per-call objects avoid sharing one between threads.
        Cipher c = null;
        SecretKeyFactory f = null;
        try
        {
            c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            // Provider lookup failures are reported as a RuntimeException whose message comes from
            // StringDecoder7.
            throw new RuntimeException(StringDecoder7.F("", (byte)29, 70));
        }
        // The long key is split big-endian into eight bytes. For 0x0102030405060708, index 0 gets
        // key >>> 56, which is 0x01; index 2 gets (key << 16) >>> 56, which is 0x03, and so on up
        // to 0x08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int k = 1; k < 8; k++) {
            keyBytes[k] = (byte) (key << k*8 >>> 56);
        }
        // DESKeySpec uses these eight bytes as the key, and the IV is eight bytes long, matching
        // the DES block size.
        c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64 text is decoded, decrypted and read as UTF-8, then stored so later calls with the
        // same index skip all of this.
        decryptedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        return decryptedStrings[i];
    }

    private static final long keySeed = -3207625460772853935L;
    /**
     * Computed from keySeed with the same XOR constant that a uses, giving the key for the cipher
     * set up in initEncryptedStrings.
     */
    private static final long keySeed2 = keySeed ^ 0xA60C0E56324A4C77L;

    private static void initEncryptedStrings() {
        try {
            // Called once from the static initializer after encryptedStrings is allocated; writing
            // into a null array would throw.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Uses the same big-endian byte split as a.
            keyBytes[0] = (byte) (keySeed2 >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keySeed2 << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, the loop runs a single pass with step 0.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Fills slots 0 through 21 of encryptedStrings with text produced by
                        // StringDecoder7, which a later reads by index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged; during class initialization a
            // non-Error becomes an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as is. The
     * RuntimeException return type lets callers write throw rethrow(...) so the compiler sees that
     * the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Binds a call site to the string decryption method
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Finds a static method of this class by a name built from a one-byte array, with a type
        // parsed from a method descriptor. asType adapts it to the requested type, and it is
        // wrapped in a MutableCallSite, whose target Linkage.site then checks.
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataSerializer.class,
                    new String(new byte[]{ (byte)(0x61) }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 37, 67),
                            AccountDataSerializer.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message includes the requested name and type, which helps trace a bad
            // descriptor or method lookup.
            throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70) + name
                    + StringDecoder7.E("", (byte) 37, 69) + methodType.toString(), e);
        }
    }

    /**
     * Each string helper follows this pattern with its own cell; this one uses cell 0 and supplies
     * the key of the field array in fromJson.
     */
    private static String readArrayKey(int index, long seed) {
        // Cell 0 stays null until the first call links it; after that, every call reuses the
        // cached CallSite or error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links with the handle from bootstrapHandle, this class's lookup, an empty name
                // and siteType. A concurrent caller may link too, but keep returns whichever
                // Linkage was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so later calls rethrow the same error
                // without trying again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to be exactly (int, long) String. The
            // int and long arguments and the String cast supply that, and it matches the target
            // type checked in Linkage.site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Throwables from the target, such as a RuntimeException from a, pass through
            // unchanged instead of being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle of the bootstrap method; helpers ask for it only while their own
     * cell is still empty.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountDataSerializer.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError by
                // Linkage.failure, so get can rethrow it from the cache.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if linking the handle failed, which the calling helper then
        // caches in its own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the shape (Lookup, String, MethodType) Object, which matches bootstrapCallSite's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) String, the type every string helper invokes; Linkage.site rejects a
     * call site whose target has any other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the key whose presence fromJson tests before decoding an entry.
     */
    private static String readCheckKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the key of the integer type code read in fromJson.
     */
    private static String readTypeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the key read for type codes 0 and 2 in fromJson.
     */
    private static String readValueKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the key of the UUID text read for type code 1.
     */
    private static String readUuidKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the key of the Long value read for type code 3.
     */
    private static String readLongKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the key of the nested object read for type code 4.
     */
    private static String readMapKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the key of the AccountType value read for type code 5.
     */
    private static String readEnumKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the text placed before the type name when fromJson's constructor call
     * fails.
     */
    private static String readErrorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the text placed after the type name in the same fromJson failure message.
     */
    private static String readErrorSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the start of the message for a non-AccountDataImpl argument to toJson.
     */
    private static String typeErrorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the text between the expected and the actual class name in that message.
     */
    private static String typeErrorInfix(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the start of the message for a field value of unsupported type.
     */
    private static String valueErrorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text between the value's class name and the value itself.
     */
    private static String valueErrorInfix(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the key under which toJson writes a UUID's text.
     */
    private static String writeTextKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the key under which toJson writes non-UUID values.
     */
    private static String writeValueKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the key of the type code written by toJson.
     */
    private static String writeTypeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the start of the message when toJson cannot read a field.
     */
    private static String writeErrorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the end of that toJson field-read failure message.
     */
    private static String writeErrorSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the key under which toJson stores the field array.
     */
    private static String writeArrayKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; used only when the constructor lookup fails, which happens while the static
     * initializer builds the instance, after all other setup has run.
     */
    private static String constructorErrorPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23 cells in Linkage.cells; supplies the end of the
     * constructor-lookup failure message.
     */
    private static String constructorErrorSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static {
        // Sets every index, mask and seed through bit reversals and rotations. Integer.reverse
        // mirrors the bit order, so Integer.reverse(2) is 0x40000000.
        constructorErrorPrefixIndex = Integer.reverse(0);
        constructorErrorPrefixSeed = Long.reverse(-8438263032716706101L);
        constructorErrorPrefixSeedMask = Long.reverse(-2594073385365405696L);
        constructorErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        constructorErrorSuffixIndexMask = Integer.reverse(-1);
        constructorErrorSuffixSeed = Long.reverse(6261486151020592843L);
        typeErrorPrefixIndex = Integer.reverse(1073741824);
        typeErrorPrefixSeed = Long.reverse(-8438263032716706101L);
        typeErrorPrefixSeedMask = Long.reverse(-2594073385365405696L);
        typeErrorInfixIndex = Integer.reverse(-1073741824);
        typeErrorInfixSeed = Long.reverse(-8438263032716706101L);
        typeErrorInfixSeedMask = Long.reverse(-2594073385365405696L);
        valueErrorPrefixIndex = Integer.reverse(536870912);
        valueErrorPrefixIndexMask = Integer.reverse(-1);
        valueErrorPrefixSeed = Long.reverse(6261486151020592843L);
        // x >>> n | x << -n rotates right by n mod 32, because int shifts use only their low five
        // bits. For example, 8 >>> 33 | 8 << -33 equals 4, since the left shift moves the bit out
        // entirely.
        valueErrorInfixIndex = 5120 >>> 170 | 5120 << -170;
        valueErrorInfixSeed = Long.reverse(-8438263032716706101L);
        valueErrorInfixSeedMask = Long.reverse(-2594073385365405696L);
        // & ~0 ANDs with all one bits and leaves the value unchanged; the rotation is the same as
        // above.
        writeTextKeyIndex = (98304 >>> 206 | 98304 << -206) & ~0;
        writeTextKeySeed = Long.reverse(-8438263032716706101L);
        writeTextKeySeedMask = Long.reverse(-2594073385365405696L);
        writeValueKeyIndex = Integer.reverse(-536870912);
        writeValueKeySeed = Long.reverse(6261486151020592843L);
        // ~38 + 1 equals -38, so this is the same right rotation, written with a negated shift.
        writeTypeKeyIndex = 512 >>> 38 | 512 << ~38 + 1;
        writeTypeKeySeed = Long.reverse(-8438263032716706101L);
        writeTypeKeySeedMask = Long.reverse(-2594073385365405696L);
        writeErrorPrefixIndex = (75497472 >>> 55 | 75497472 << -55) & ~0;
        writeErrorPrefixSeed = Long.reverse(6261486151020592843L);
        writeErrorSuffixIndex = (20971520 >>> 149 | 20971520 << -149) & ~0;
        writeErrorSuffixSeed = Long.reverse(-8438263032716706101L);
        writeErrorSuffixSeedMask = Long.reverse(-2594073385365405696L);
        writeArrayKeyIndex = Integer.reverse(-805306368);
        writeArrayKeySeed = Long.reverse(-8438263032716706101L);
        writeArrayKeySeedMask = Long.reverse(-2594073385365405696L);
        readArrayKeyIndex = (196608 >>> 238 | 196608 << -238) & ~0;
        // Rotating -1, which has all bits set, by any distance yields -1 again, so this mask keeps
        // every bit of the index.
        readArrayKeyIndexMask = (-1 >>> 23 | -1 << ~23 + 1) & ~0;
        readArrayKeySeed = Long.reverse(6261486151020592843L);
        readCheckKeyIndex = 872415232 >>> 250 | 872415232 << -250;
        readCheckKeySeed = Long.reverse(-8438263032716706101L);
        readCheckKeySeedMask = Long.reverse(-2594073385365405696L);
        readTypeKeyIndex = Integer.reverse(1879048192);
        readTypeKeyIndexMask = Integer.reverse(-1);
        readTypeKeySeed = Long.reverse(6261486151020592843L);
        readValueKeyIndex = Integer.reverse(-268435456);
        readValueKeySeed = Long.reverse(-8438263032716706101L);
        readValueKeySeedMask = Long.reverse(-2594073385365405696L);
        readLongKeyIndex = Integer.reverse(134217728);
        readLongKeySeed = Long.reverse(6261486151020592843L);
        readMapKeyIndex = Integer.reverse(-2013265920);
        readMapKeySeed = Long.reverse(-8438263032716706101L);
        readMapKeySeedMask = Long.reverse(-2594073385365405696L);
        readEnumKeyIndex = Integer.reverse(1207959552);
        readEnumKeyIndexMask = Integer.reverse(-1);
        readEnumKeySeed = Long.reverse(6261486151020592843L);
        readUuidKeyIndex = 4980736 >>> 114 | 4980736 << -114;
        readUuidKeySeed = Long.reverse(-8438263032716706101L);
        readUuidKeySeedMask = Long.reverse(-2594073385365405696L);
        readErrorPrefixIndex = Integer.reverse(671088640);
        readErrorPrefixSeed = Long.reverse(-8438263032716706101L);
        readErrorPrefixSeedMask = Long.reverse(-2594073385365405696L);
        readErrorSuffixIndex = (11010048 >>> 51 | 11010048 << -51) & ~0;
        readErrorSuffixSeed = Long.reverse(6261486151020592843L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before any helper reaches a, which reads both.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // Created last, because a constructor failure builds its message through helpers that need
        // the fields and arrays set above.
        instance = new AccountDataSerializer();
    }

    // Lazily links each string call site once and caches the result or the linkage error
    private static final class Linkage {
        /**
         * One slot per linked item: 0 and 2 through 22 for the string helpers, 1 for the bootstrap
         * handle. compareAndSet lets only the first stored Linkage win.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        /**
         * In every call shown, either value is set with a null error, or value is null with an
         * error set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Stores only into an empty cell, then re-reads it, so racing threads all continue
            // with the first stored Linkage even if their own attempt ended differently.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same cached error object on each call, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Runs the bootstrap with lookup, name and type, then checks the result before it
                // is cached.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType; a call site with any other target type
                // is rejected, so invokeExact in the helpers cannot meet a mismatched target.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass unchanged and other throwables are wrapped in BootstrapMethodError,
                // keeping the LinkageError type that callers catch and cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first, and
                // throws BootstrapMethodError otherwise.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the class in arguments[2] converts the bootstrap's result to that
                // type; a mismatch throws ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is, so the most specific error reaches the
            // caller.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError and narrows by exception type. For example,
            // a NoSuchMethodException with message m and no cause becomes a NoSuchMethodError with
            // message m and that exception as its cause.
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
            // The fresh error has no cause yet, so initCause can set one here without throwing.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased, unchecked cast as rethrow: the throwable leaves unchanged, and the
            // RuntimeException return type lets helpers write throw Linkage.pass(...).
            throw (T) thrown;
        }
    }
}
