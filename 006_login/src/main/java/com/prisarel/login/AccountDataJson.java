/*
 * Converts account data to and from JSON by reflection. toJson walks the declared fields of
 * AccountDataImpl and writes each one into a JSON array as a small object holding the value and a
 * numeric type tag. fromJson reads that array back by position and passes the values, in field
 * order, to the AccountDataImpl constructor whose parameter types match those fields. Every JSON
 * key and error message comes from a decodeSiteN helper. Each helper lazily links a call site
 * through CallSiteCache whose target is the static method a, which decrypts a string from
 * encryptedStrings and caches it in decryptedStrings. The static block must run after every
 * constant so that the arrays and defaultInstance see their computed values.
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
 * Instances keep only the reflective field list and constructor; all string and call-site state is
 * static and shared by every instance.
 */
public class AccountDataJson implements IdentityConverter<AccountData> {
    /**
     * Assigned inside initEncryptedStrings and read only there, XORed with a fixed constant to
     * form the eight-byte key.
     */
    private static long cipherKeySeed;

    /**
     * The order of this array fixes both the positions in the JSON array and the constructor's
     * parameter list, so toJson, fromJson and the constructor lookup all depend on it being the
     * same array.
     */
    private final Field[] declaredFields = AccountDataImpl.class.getDeclaredFields();
    /**
     * Found in the instance constructor from the declared field types; fromJson calls it with one
     * argument per JSON array entry.
     */
    private final Constructor<?> canonicalConstructor;
    /**
     * Created once in the static block, after the string arrays are filled.
     */
    public static AccountDataJson defaultInstance;

    /**
     * Cache of already decrypted strings, indexed like encryptedStrings; a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 input for method a, one entry per string index, filled once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;

    /**
     * Length of decryptedStrings; the expression in initDecryptionSequences evaluates to 22.
     */
    private static int cacheSize;
    /**
     * Length of encryptedStrings; also evaluates to 22, so both arrays cover indexes 0 to 21.
     */
    private static int encryptedCount;

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method with the (int, long) signature read from the descriptor,
            // adapts it with asType to the requested site type and wraps it in a MutableCallSite,
            // so every linked site calls that method directly.
            return new MutableCallSite(lookup.findStatic(AccountDataJson.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 6, 68), AccountDataJson.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 6, 65) + name + StringDecoder7.F("", (byte) 6, 70) + type.toString(), e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData data) {
        // Only the reflective implementation can be read field by field, so any other AccountData
        // is rejected along with both class names.
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(decodeSite0(siteIndexA, messageSeedA ^ messageSeedB) + AccountDataImpl.class.getCanonicalName() + decodeSite1(siteIndexD, messageSeedC ^ messageSeedD) + data.getClass().getCanonicalName());
        }
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // fieldStart evaluates to 0, since zero shifted either way stays zero, so every
            // declared field is written.
            for (int i = fieldStart; i < declaredFields.length; i++) {
                JSONObject field = new JSONObject();
                // The entry is placed in the array before it is filled, so a field whose value is
                // null still occupies its position as an empty object.
                array.put(i, field);
                Object value = declaredFields[i].get(data);
                if (value != null) {
                    int tag;
                    // Tags are checked in this order and any other value type fails the whole
                    // conversion; the tags evaluate to String 0, UUID 1, Boolean 2, Long 3, Map 4
                    // and AccountType 5.
                    if (value instanceof String) tag = tagString;
                    else if (value instanceof UUID) tag = tagUuid;
                    else if (value instanceof Boolean) tag = tagBoolean;
                    else if (value instanceof Long) tag = tagLong;
                    else if (value instanceof Map) tag = tagMap;
                    else if (value instanceof AccountType) tag = tagEnum;
                    else
                        throw new IllegalArgumentException(decodeSite2(siteIndexN, keySeedAlpha ^ messageSeedE) + value.getClass().getCanonicalName() + decodeSite3(siteIndexX & siteIndexE, dataSeedA) + value);

                    // tagPlain also evaluates to 1, so only UUID values are written through
                    // toString, and fromJson's case 1 parses that text back; every other type is
                    // stored as the object itself.
                    if (tag == tagPlain) field.put(decodeSite4(siteIndexS, dataSeedB ^ dataSeedC), value.toString());
                    else field.put(decodeSite5(siteIndexT & siteIndexY, dataSeedD), value);
                    // The tag is written beside the value, and it is the only thing fromJson uses
                    // to choose how to read the value back.
                    field.put(decodeSite6(siteIndexJ, dataSeedE), tag);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Raised when reading a field reflectively fails, for example if a field could not be
            // made accessible.
            throw new RuntimeException(decodeSite7(siteIndexP, dataSeedF) + AccountData.class.getCanonicalName() + decodeSite8(siteIndexU & siteIndexO, valueSeedO), e);
        }
        // The field array is the only entry of the result object, and fromJson reads it back with
        // getJSONArray.
        json.put(decodeSite9(siteIndexK, valueSeedA ^ valueSeedB), array);
        return json;
    }

    public AccountDataJson() {
        Field[] fields = declaredFields;
        int length = fields.length;
        // arrayStart is 0 and accessibleFlag evaluates to 1, so every declared field, private ones
        // included, is made accessible.
        for (int i = arrayStart; i < length; i++) fields[i].setAccessible(accessibleFlag != 0);

        try {
            // Parameter types are taken in declared-field order, so the constructor must list its
            // parameters in that same order.
            Class[] params = Arrays.stream(declaredFields).map(Field::getType).toArray(Class[]::new);
            // getConstructor finds only public constructors; a missing match stops construction of
            // this converter and, through the static block, loading of the class.
            canonicalConstructor = AccountDataImpl.class.getConstructor(params);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(decodeSite10(siteIndexAA, typeSeedA) + AccountDataImpl.class.getCanonicalName() + decodeSite11(siteIndexQ, typeSeedB), e);
        }
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject object) {
        JSONArray array = object.getJSONArray(decodeSite12(siteIndexV, valueSeedC));
        // The argument count comes from the JSON array length, not from declaredFields, so a
        // shorter or longer array only fails at newInstance.
        Object[] objects = new Object[array.length()];
        for (int i = jsonStart; i < objects.length; i++) {
            JSONObject field = array.getJSONObject(i);
            // Entries written for null fields are empty objects, so they have no key at all and
            // their slot stays null.
            if (!field.has(decodeSite13(siteIndexH, valueSeedD))) continue;
            // A tag outside 0 to 5 matches no case and leaves its slot null without error.
            switch (field.getInt(decodeSite14(siteIndexW, valueSeedE))) {
                // Strings and Booleans are stored as themselves in toJson, so the stored value is
                // used as it is.
                case 0:
                case 2: {
                    objects[i] = field.get(decodeSite15(siteIndexB & siteIndexF, valueSeedF));
                    break;
                }
                case 1: {
                    // The value was written as the UUID's toString text; a value that is not a
                    // String fails the cast here.
                    objects[i] = UUID.fromString((String) field.get(decodeSite16(siteIndexC, valueSeedK ^ valueSeedL)));
                    break;
                }
                case 3: {
                    // Read through getLong, so the constructor receives a Long rather than
                    // whatever numeric type the JSON parser produced.
                    objects[i] = field.getLong(decodeSite17(siteIndexG, valueSeedG ^ valueSeedH));
                    break;
                }
                case 4: {
                    // A map is stored as a nested JSON object and converted back to a Map.
                    objects[i] = field.getJSONObject(decodeSite18(siteIndexI, valueSeedI)).toMap();
                    break;
                }
                case 5: {
                    // The enum is looked up in AccountType by the stored value.
                    objects[i] = field.getEnum(AccountType.class, decodeSite19(siteIndexM & siteIndexR, valueSeedJ));
                    break;
                }
            }
        }

        try {
            // Arguments must match the constructor parameters in count and type; null slots fit
            // only reference-typed parameters.
            return (AccountData) canonicalConstructor.newInstance(objects);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(decodeSite20(siteIndexL, valueSeedM ^ keySeedBeta) + AccountData.class.getCanonicalName() + decodeSite21(siteIndexZ, valueSeedN), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -2030261308359787590L;
            // The key seed is fixed per class: the assigned constant XORed with a second constant.
            long keySeed = cipherKeySeed ^ 0x438bddb608b5ab33L;
            Cipher cipher0 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory0 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes0 = new byte[8];
            // The key is the seed's eight bytes, most significant first; a seed of
            // 0x0102030405060708 gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
            keyBytes0[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then right by 56 isolates byte i, counting from the
                // top.
                keyBytes0[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same as in method
            // a.
            cipher0.init(2, factory0.generateSecret(new DESKeySpec(keyBytes0)), new IvParameterSpec(new byte[8]));
            // With n0 = 1 the loop runs once with i0 = 0, so the case 0 block is the one that
            // fills slots 0 to 21.
            int n0 = 1;
            for (int i0 = 0; i0 < n0; i0++) switch (i0) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[4] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[12] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[18] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[19] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[20] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[21] = StringDecoder7.A("", (byte) 17, 65);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[4] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[7] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[9] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[10] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[11] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[13] = StringDecoder7.E("", (byte) 17, 69);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[15] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[16] = StringDecoder7.D("", (byte) 17, 68);
                    encryptedStrings[17] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[18] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[19] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[20] = StringDecoder7.B("", (byte) 17, 66);
                    encryptedStrings[21] = StringDecoder7.C("", (byte) 17, 67);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                    break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, propagates unchanged and aborts class initialization.
            throw rethrowUnchecked(t);
        }
    }

    // Looked up by name from bootstrapStatic; decrypts and caches the string at the given index.
    private static String a(int index, long decryptionSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is unmasked by two XORs before its bytes become the DES key.
        decryptionSeed ^= 39L;
        decryptionSeed ^= 0x438bddb608b5ab33L;
        // Only the first call for an index decrypts; later calls return the cached string whatever
        // seed they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // exception without the original cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same byte split as in initEncryptedStrings: the most significant byte of the seed
            // becomes key byte 0.
            keyBytes[0] = (byte) (int) (decryptionSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (decryptionSeed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; index must be below
            // 22 or the array access throws.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Class<?> getDataClass() {
        return AccountData.class;
    }

    /**
     * Casting to the erased type parameter lets a checked Throwable be thrown without being
     * declared; the RuntimeException return type lets callers write throw rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each x >>> n | x << -n rotates x right by n mod 32; a zero input stays 0, so these three
     * start indexes are 0.
     */
    private static final int fieldStart = 0 >>> 93 | 0 << ~93 + 1;
    private static final int jsonStart = 0 >>> 0 | 0 << -0;
    private static final int arrayStart = 0 >>> 9 | 0 << ~9 + 1;

    private static final int tagString = 0 >>> 37 | 0 << -37;
    /**
     * 176 mod 32 is 16, and rotating 65536, which is bit 16, right by 16 gives 1.
     */
    private static final int tagUuid = 65536 >>> 176 | 65536 << -176;
    /**
     * Integer.reverse mirrors the bits: bit 30 moves to bit 1, giving 2; bits 31 and 30 give 3;
     * bit 29 gives 4; bits 31 and 29 give 5.
     */
    private static final int tagBoolean = Integer.reverse(1073741824);
    private static final int tagLong = Integer.reverse(-1073741824);
    private static final int tagMap = Integer.reverse(536870912);
    private static final int tagEnum = Integer.reverse(-1610612736);
    /**
     * 192 mod 32 is 0, so the rotation leaves 1 unchanged, the same value as tagUuid.
     */
    private static final int tagPlain = 1 >>> 192 | 1 << -192;

    /**
     * The long seeds are bit-reversed constants passed, sometimes XORed in pairs, as the seed
     * argument of a decodeSite call.
     */
    private static final long typeSeedA = Long.reverse(-5053742937099678777L);
    private static final long typeSeedB = Long.reverse(-5053742937099678777L);

    /**
     * Site indexes are computed by rotation or bit reversal and passed to method a as the string
     * index, some of them combined with & at the call.
     */
    private static final int siteIndexA = 512 >>> 104 | 512 << -104;

    private static final long messageSeedA = Long.reverse(6763702485120502727L);
    private static final long messageSeedB = Long.reverse(-2017612633061982208L);

    private static final int siteIndexB = 125829120 >>> 119 | 125829120 << ~119 + 1;
    private static final int siteIndexC = 1245184 >>> 80 | 1245184 << -80;
    private static final int siteIndexD = Integer.reverse(-1073741824);

    private static final long messageSeedC = Long.reverse(6763702485120502727L);
    private static final long messageSeedD = Long.reverse(-2017612633061982208L);

    private static final int siteIndexE = -1 >>> 208 | -1 << ~208 + 1;
    private static final int siteIndexF = -1 >>> 22 | -1 << ~22 + 1;
    private static final int siteIndexG = Integer.reverse(134217728);
    private static final int siteIndexH = 27262976 >>> 213 | 27262976 << ~213 + 1;
    private static final int siteIndexI = -2147483640 >>> 95 | -2147483640 << ~95 + 1;
    private static final int siteIndexJ = 16384 >>> 107 | 16384 << -107;
    private static final int siteIndexK = Integer.reverse(-805306368);

    private static final long dataSeedA = Long.reverse(-5053742937099678777L);
    private static final long dataSeedB = Long.reverse(6763702485120502727L);
    private static final long dataSeedC = Long.reverse(-2017612633061982208L);
    private static final long dataSeedD = Long.reverse(-5053742937099678777L);
    private static final long dataSeedE = Long.reverse(-5053742937099678777L);
    private static final long dataSeedF = Long.reverse(-5053742937099678777L);

    private static final int siteIndexL = Integer.reverse(671088640);

    private static final long valueSeedA = Long.reverse(6763702485120502727L);
    private static final long valueSeedB = Long.reverse(-2017612633061982208L);

    private static final int siteIndexM = Integer.reverse(1207959552);

    private static final long valueSeedC = Long.reverse(-5053742937099678777L);

    private static final int siteIndexN = 33554432 >>> 87 | 33554432 << -87;

    private static final long messageSeedE = Long.reverse(-2017612633061982208L);
    private static final long keySeedAlpha = Long.reverse(6763702485120502727L);

    private static final int siteIndexO = -1 >>> 99 | -1 << ~99 + 1;

    private static final long valueSeedD = Long.reverse(-5053742937099678777L);

    private static final int siteIndexP = Integer.reverse(-1879048192);

    private static final long valueSeedE = Long.reverse(-5053742937099678777L);

    private static final int siteIndexQ = Integer.reverse(Integer.MIN_VALUE);

    private static final long valueSeedF = Long.reverse(-5053742937099678777L);

    /**
     * & ~0 keeps every bit, so it does not change the rotated value.
     */
    private static final int siteIndexR = (-1 >>> 224 | -1 << -224) & ~0;
    private static final int siteIndexS = (1572864 >>> 18 | 1572864 << ~18 + 1) & ~0;

    private static final long keySeedBeta = Long.reverse(-2017612633061982208L);

    private static final int siteIndexT = Integer.reverse(-536870912);
    private static final int siteIndexU = (5242880 >>> 179 | 5242880 << -179) & ~0;
    private static final int siteIndexV = 196608 >>> 206 | 196608 << ~206 + 1;
    private static final int siteIndexW = (1792 >>> 7 | 1792 << ~7 + 1) & ~0;
    private static final int siteIndexX = (5120 >>> 138 | 5120 << ~138 + 1) & ~0;

    private static final long valueSeedG = Long.reverse(6763702485120502727L);
    private static final long valueSeedH = Long.reverse(-2017612633061982208L);

    private static final int siteIndexY = Integer.reverse(-1);
    private static final int siteIndexZ = Integer.reverse(-1476395008);

    private static final long valueSeedI = Long.reverse(-5053742937099678777L);
    private static final long valueSeedJ = Long.reverse(-5053742937099678777L);

    private static final int siteIndexAA = (0 >>> 105 | 0 << -105) & ~0;

    /**
     * Integer.reverse of Integer.MIN_VALUE is 1, which the constructor turns into
     * setAccessible(true).
     */
    private static final int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);

    private static final long valueSeedK = Long.reverse(6763702485120502727L);
    private static final long valueSeedL = Long.reverse(-2017612633061982208L);
    private static final long valueSeedM = Long.reverse(6763702485120502727L);
    private static final long valueSeedN = Long.reverse(-5053742937099678777L);

    private static final long valueSeedO = Long.reverse(-5053742937099678777L);

    // Runs after the constants above so the shared instance sees their values.
    static {
        // Must run before defaultInstance is built, because building it and every later decodeSite
        // call read the string arrays.
        initDecryptionSequences();
        defaultInstance = new AccountDataJson();
    }

    private static void initDecryptionSequences() {
        // 146 mod 32 is 18: 5767168 >>> 18 is 22 and the matching left shift by 14 overflows to 0,
        // giving 22.
        cacheSize = (5767168 >>> 146 | 5767168 << -146) & ~0;
        // 1744830464 has bits 30, 29 and 27 set; reversed they become bits 1, 2 and 4, giving 22.
        encryptedCount = Integer.reverse(1744830464);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs after both arrays exist, since it writes into encryptedStrings by index.
        initEncryptedStrings();
    }

    /**
     * Every decodeSiteN helper follows this pattern with its own cache cell: cell 0 for
     * decodeSite0 and cell N + 1 for the others, since cell 1 holds the bootstrap handle.
     */
    private static String decodeSite13(int index, long seed) {
        // A null cell means this site has not been linked yet; concurrent first calls may both
        // link, and store keeps whichever entry lands first.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                // The bootstrap handle is called with a lookup, a name and the (int, long) String
                // type, as for an invokedynamic site.
                linked = CallSiteCache.store(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so each later call throws the same error
                // instead of retrying.
                linked = CallSiteCache.store(14, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) String, which link
            // checks before caching the site.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 5; toJson uses it for the value key when the tag equals tagPlain.
     */
    private static String decodeSite4(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite16(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite18(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 10; supplies the key under which toJson stores the field array.
     */
    private static String decodeSite9(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite8(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite21(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite19(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 11; used for the message when the constructor lookup fails.
     */
    private static String decodeSite10(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite1(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite14(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite17(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite6(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite2(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite11(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite7(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 0, the only helper whose cell number equals its suffix.
     */
    private static String decodeSite0(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 13; supplies the key that fromJson reads the field array from.
     */
    private static String decodeSite12(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite3(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite15(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String decodeSite20(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Same pattern on cell 6; supplies the key for values stored as objects in toJson.
     */
    private static String decodeSite5(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static MethodType stringSiteType() {
        // The type every string site must have, the same (int, long) String signature as method a.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle, so it is looked up once and shared by every
        // string site.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // The lookup asks for a static method of this class with the type (Lookup, String,
                // MethodType) Object, the same signature as bootstrapStatic.
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(AccountDataJson.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like linking errors.
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }

        // Throws the cached error, if one was stored, on every call.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on each use.
    private static final class CallSiteCache {
        /**
         * 23 cells: one for each of the 22 decodeSite helpers plus cell 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(23);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only into an empty cell, and reading the cell back
         * returns the entry that won, so every caller sees one shared result.
         */
        static CallSiteCache store(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, entry);
            return (CallSiteCache)cells.get(cell);
        }

        /**
         * A stored error takes precedence over the value and is rethrown each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are the lookup, name and expected MethodType, in that order, as passed by the
         * decodeSite helpers.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap that takes at least two parameters with a Lookup first;
                // anything else is a BootstrapMethodError.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle for the class in arguments[2] casts the bootstrap's
                    // result to that type, failing if it does not fit.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as it is; otherwise the exception kind chooses the
            // error class.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default, replaced for access, missing method
                // or missing field failures.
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

                // The cause is the original cause when there is one, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, used for exceptions thrown by call-site
         * targets.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
