/*
 * Converts account records to and from a JSON form by reading and writing every declared field of
 * AccountDataImpl through reflection. toJson walks the fields in the order getDeclaredFields
 * returned them and writes one JSON object per field, holding a numeric type tag and the value.
 * fromJson turns those objects back into a positional argument array and passes it to the public
 * constructor whose parameter types follow that same field order. JSON key names and error
 * messages come from the stringSite methods, and each one lazily links a MutableCallSite to the
 * decrypting method a and caches it in a shared AtomicReferenceArray. The static initializer must
 * set the key fields and fill the encrypted string table before INSTANCE is built, because the
 * constructor's error path already needs those strings.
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
 * The field array and constructor are fixed when an instance is built, and no other instance state
 * exists, so toJson and fromJson calls do not depend on each other or on call order. Code normally
 * uses the shared INSTANCE.
 */
public class AccountDataSerializer implements DataSerializer<AccountData> {
    /**
     * The static int and long fields below are each assigned once in the static initializer. They
     * are passed as the index and key pair to the stringSite methods, and some pairs are combined
     * with & or ^ at the call site first.
     */
    private static int stringKeyIndex;
    private static long keyMaskA;
    private static long keyMaskB;
    private static int accessibleFlag;
    private static int arrayKeyIndex;
    private static int valueKeyIndex;
    private static int zeroIndex;
    /**
     * Holds Base64 text that a decodes and decrypts. Its slot number is the index argument of a,
     * and it is sized by encryptedStringCount before initEncryptedStrings fills it.
     */
    private static String[] encryptedStrings;
    private static long tagMaskA;
    private static long decryptKey;
    private static long keyMaskC;
    private static long keyMaskD;
    private static int mapTypeTag;
    private static int encryptedStringCount;
    private static int typeKeyIndex;
    private static int enumKeyIndex;
    private static long keyMaskE;
    private static long keyMaskF;
    private static int stringTypeTag;
    private static long keyMaskG;
    private static long keyMaskH;
    private static int typeTagBase;
    private static int nullTag;
    private static long keyMaskI;
    private static long keyMaskJ;
    /**
     * Assigned last in the static initializer, so the string tables already exist when its
     * constructor runs.
     */
    public static AccountDataSerializer INSTANCE;
    private static long keyMaskK;
    private static int unsupportedKeyIndex;
    private static int longKeyIndex;
    private static long keyMaskL;
    private static long keyMaskM;
    private static int tagIndex;
    private static int enumLookupKey;
    private static int uuidTag;
    private static int objectKeyIndex;
    /**
     * Their order is the wire order: toJson writes entry n from field n, and accountConstructor
     * takes its parameters in this same order.
     */
    private final Field[] declaredFields;
    private static int keyIndexA;
    private static int typeKeyIndexB;
    private static long keyMaskN;
    private static long keyMaskO;
    private static int fieldLoopStart;
    private static int stringTag;
    private static long keyMaskP;
    private static int keyIndexL;
    private static long keyMaskQ;
    private static int arrayKeyTag;
    private static long keyMaskR;
    private static int encryptedStringTotal;
    private static int keyIndexB;
    private static int keyIndexC;
    private static int keyIndexD;
    private static long keyMaskS;
    private static long keyMaskT;
    private static long keyMaskU;
    private static long keyMaskV;
    private static long messageKey;
    private static long keyMaskY;
    private static int keyIndexE;
    private static long keyMaskAa;
    private static long keyMaskZ;
    /**
     * The public AccountDataImpl constructor whose parameter types equal the field types in
     * declaredFields order. fromJson calls it with one argument per JSON array entry.
     */
    private final Constructor<?> accountConstructor;
    private static int constructorErrorIndex;
    private static int keyIndexG;
    private static long keyMaskAb;
    private static int longTypeTag;
    private static long keyMaskAc;
    private static int keyIndexF;
    private static long keyMaskAd;
    private static long keyMaskAe;
    private static long keyMaskAf;
    private static int enumIndex;
    /**
     * Per-index cache of plaintext from a, the same length as encryptedStrings. A null slot means
     * that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long keyMaskAg;
    private static int loopStartIndex;
    private static int keyIndexH;
    private static long keyMaskAh;
    private static long keyMaskW;
    private static int nullPlaceholderTag;
    private static int booleanTag;
    private static int constructorErrorIndexB;
    private static long keyMaskX;

    static {
        // Integer.reverse(0) is 0, so the accessibility loop in the constructor starts at the
        // first field.
        loopStartIndex = Integer.reverse(0);
        // Java masks int shift distances to their low five bits, so this rotates 2^20 right by 84
        // & 31 = 20 and gives 1. The constructor then calls setAccessible(true).
        accessibleFlag = 1048576 >>> 84 | 1048576 << -84;
        constructorErrorIndex = Integer.reverse(0);
        keyMaskG = Long.reverse(5254463263407627872L);
        messageKey = Long.reverse(-5332261958806667264L);
        constructorErrorIndexB = Integer.reverse(-2147483648);
        keyMaskO = Long.reverse(5254463263407627872L);
        keyMaskH = Long.reverse(-5332261958806667264L);
        tagIndex = Integer.reverse(1073741824);
        keyIndexG = Integer.reverse(-1);
        keyMaskM = Long.reverse(-77798695399039392L);
        keyIndexL = Integer.reverse(-1073741824);
        keyMaskX = Long.reverse(-77798695399039392L);
        fieldLoopStart = (0 >>> 27 | 0 << ~27 + 1) & ~0;
        // The type tags are rotations or bit reversals: stringTag = 0, uuidTag = reverse(bit 31) =
        // 1, booleanTag = 32 rotated right by 4 = 2, longTypeTag = reverse(0xC0000000) = 3,
        // mapTypeTag = 16384 rotated right by 108 & 31 = 12 = 4, nullPlaceholderTag = 10485760
        // rotated right by 53 & 31 = 21 = 5. These match the cases in fromJson's switch.
        stringTag = (0 >>> 84 | 0 << -84) & ~0;
        uuidTag = Integer.reverse(-2147483648);
        booleanTag = 32 >>> 4 | 32 << -4;
        longTypeTag = Integer.reverse(-1073741824);
        mapTypeTag = 16384 >>> 108 | 16384 << ~108 + 1;
        nullPlaceholderTag = (10485760 >>> 53 | 10485760 << -53) & ~0;
        unsupportedKeyIndex = Integer.reverse(536870912);
        keyIndexF = (-1 >>> 160 | -1 << ~160 + 1) & ~0;
        keyMaskAg = Long.reverse(-77798695399039392L);
        typeTagBase = 1073741825 >>> 126 | 1073741825 << -126;
        keyMaskI = Long.reverse(5254463263407627872L);
        keyMaskAc = Long.reverse(-5332261958806667264L);
        // 2^29 rotated right by 29 is 1, the same value as uuidTag. That makes toJson's
        // string-conversion branch the UUID branch, which fits fromJson parsing tag 1 with
        // UUID.fromString.
        stringTypeTag = (536870912 >>> 29 | 536870912 << -29) & ~0;
        stringKeyIndex = Integer.reverse(1610612736);
        keyMaskT = Long.reverse(-77798695399039392L);
        valueKeyIndex = Integer.reverse(-536870912);
        keyMaskY = Long.reverse(5254463263407627872L);
        keyMaskAe = Long.reverse(-5332261958806667264L);
        keyIndexE = Integer.reverse(268435456);
        keyMaskU = Long.reverse(5254463263407627872L);
        keyMaskAf = Long.reverse(-5332261958806667264L);
        typeKeyIndex = 18 >>> 33 | 18 << ~33 + 1;
        keyMaskAd = Long.reverse(5254463263407627872L);
        keyMaskR = Long.reverse(-5332261958806667264L);
        keyIndexA = Integer.reverse(1342177280);
        keyMaskS = Long.reverse(5254463263407627872L);
        keyMaskZ = Long.reverse(-5332261958806667264L);
        arrayKeyTag = Integer.reverse(-805306368);
        keyMaskE = Long.reverse(5254463263407627872L);
        keyMaskAa = Long.reverse(-5332261958806667264L);
        arrayKeyIndex = 12 >>> 160 | 12 << -160;
        keyMaskQ = Long.reverse(5254463263407627872L);
        keyMaskAb = Long.reverse(-5332261958806667264L);
        zeroIndex = (0 >>> 235 | 0 << -235) & ~0;
        objectKeyIndex = 416 >>> 101 | 416 << -101;
        keyMaskV = Long.reverse(5254463263407627872L);
        keyMaskF = Long.reverse(-5332261958806667264L);
        typeKeyIndexB = 448 >>> 197 | 448 << ~197 + 1;
        keyMaskD = Long.reverse(5254463263407627872L);
        keyMaskW = Long.reverse(-5332261958806667264L);
        keyIndexB = (1966080 >>> 17 | 1966080 << ~17 + 1) & ~0;
        tagMaskA = Long.reverse(-77798695399039392L);
        longKeyIndex = (1024 >>> 198 | 1024 << ~198 + 1) & ~0;
        keyMaskB = Long.reverse(-77798695399039392L);
        enumKeyIndex = Integer.reverse(-2013265920);
        keyMaskL = Long.reverse(5254463263407627872L);
        keyMaskC = Long.reverse(-5332261958806667264L);
        keyIndexD = Integer.reverse(1207959552);
        keyMaskAh = Long.reverse(5254463263407627872L);
        keyMaskN = Long.reverse(-5332261958806667264L);
        enumLookupKey = 304 >>> 4 | 304 << ~4 + 1;
        enumIndex = Integer.reverse(-1);
        keyMaskK = Long.reverse(-77798695399039392L);
        keyIndexH = Integer.reverse(671088640);
        nullTag = -1 >>> 121 | -1 << -121;
        keyMaskJ = Long.reverse(-77798695399039392L);
        keyIndexC = 88080384 >>> 54 | 88080384 << ~54 + 1;
        keyMaskA = Long.reverse(5254463263407627872L);
        keyMaskP = Long.reverse(-5332261958806667264L);
        // Both table sizes work out to 22: 5767168 is 22·2^18, rotated right by 50 & 31 = 18, and
        // reversing 0x68000000 moves bits 30, 29 and 27 to bits 1, 2 and 4, giving 2 + 4 + 16.
        encryptedStringTotal = (5767168 >>> 50 | 5767168 << ~50 + 1) & ~0;
        encryptedStringCount = Integer.reverse(1744830464);
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // stringSite call reaches a.
        decryptedCache = new String[encryptedStringTotal];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // Built only after the tables are ready, because a NoSuchMethodException in the
        // constructor builds its message through stringSite20 and stringSite21.
        INSTANCE = new AccountDataSerializer();
    }

    // Looked up by its name "a" in bootstrapMethod, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants. The resulting 64 bits become the 8 DES
        // key bytes below, so each call site's key value decides which plaintext comes out.
        long l = key ^ 0x6dL ^ 0x7218dd480b236acdL;
        // Decryption runs only on the first request for an index. After that the cached string is
        // returned whatever key is passed. There is no locking, so two threads can both decrypt
        // and store the same slot.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A failure to obtain the Cipher or SecretKeyFactory becomes a RuntimeException.
                // Failures during key setup or decryption propagate as the checked exceptions this
                // method declares.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)29, 65));
            }
            byte[] byArray = new byte[8];
            int n = 0;
            // The bytes of l are packed most significant first. For l = 0x0102030405060708, byte 0
            // is 0x01 (l >>> 56), and byte 3 is (l << 24) >>> 56 = 0x04.
            byArray[n] = (byte)(l >>> 56);
            n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so every index with the
            // same key uses the same IV.
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8, then stored so later
            // calls skip the cipher work.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Because of type erasure, the cast to T does no runtime check, so any Throwable, including a
     * checked one, leaves a method that never declares it. The RuntimeException return type lets
     * callers write "throw rethrow$lombok(...)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$lombok(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public Class<?> getDataType() {
        return AccountData.class;
    }

    /**
     * Acts as the bootstrap for every stringSite cell. It returns a MutableCallSite whose target
     * is the static method found by name and descriptor, adapted by asType to the requested type.
     */
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataSerializer.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)37, 67), AccountDataSerializer.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // The RuntimeException is not an Error, so CallSiteLinkage.site wraps it in a
            // BootstrapMethodError. That is a LinkageError, so the calling stringSite method
            // caches it as a permanent failure.
            throw new RuntimeException(StringDecoder7.C("", (byte)37, 67) + name + StringDecoder7.A("", (byte)37, 65) + type.toString(), exception);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull AccountData accountData) {
        // Only AccountDataImpl is accepted, because declaredFields and accountConstructor were
        // read from that class. The message names both the expected class and the actual one.
        if (!(accountData instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(stringSite0(tagIndex & keyIndexG, keyMaskM) + AccountDataImpl.class.getCanonicalName() + stringSite1(keyIndexL, keyMaskX) + accountData.getClass().getCanonicalName());
        }
        // The result has one key holding an array, with one entry per declared field.
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            // fieldLoopStart is 0, so the loop covers every field.
            int n = fieldLoopStart;
            while (n < this.declaredFields.length) {
                Object t;
                JSONObject jSONObject2;
                int n2;
                // The entry is added before the field is read, so a null field still takes its
                // slot as an empty object. This keeps array index n lined up with constructor
                // parameter n.
                jSONArray.put(n, jSONObject2 = new JSONObject());
                // Field.get can throw IllegalAccessException. The catch below turns it into a
                // RuntimeException that keeps the cause.
                t = this.declaredFields[n].get(accountData);
                // A null value leaves the entry empty. fromJson finds no key in it and passes null
                // for that parameter.
                if (t != null) {
                    // Each field value is stored with a tag that fromJson switches on.
                    if (t instanceof String) {
                        n2 = stringTag;
                    } else if (t instanceof UUID) {
                        n2 = uuidTag;
                    } else if (t instanceof Boolean) {
                        n2 = booleanTag;
                    } else if (t instanceof Long) {
                        n2 = longTypeTag;
                    } else if (t instanceof Map) {
                        n2 = mapTypeTag;
                    } else {
                        // Any type other than String, UUID, Boolean, Long, Map or AccountType
                        // stops serialization. The message carries the class name and the value's
                        // toString.
                        if (!(t instanceof AccountType)) {
                            throw new IllegalArgumentException(stringSite2(unsupportedKeyIndex & keyIndexF, keyMaskAg) + t.getClass().getCanonicalName() + stringSite3(typeTagBase, keyMaskI ^ keyMaskAc) + t);
                        }
                        n2 = nullPlaceholderTag;
                    }
                    // Only the UUID tag (1) takes this branch, storing the text form that fromJson
                    // case 1 parses back. Every other value is stored as the object itself under a
                    // different key.
                    if (n2 == stringTypeTag) {
                        jSONObject2.put(stringSite4(stringKeyIndex, keyMaskT), t.toString());
                    } else {
                        jSONObject2.put(stringSite5(valueKeyIndex, keyMaskY ^ keyMaskAe), t);
                    }
                    // The tag goes in the same entry as the value, so each entry describes itself
                    // and fromJson needs no schema.
                    jSONObject2.put(stringSite6(keyIndexE, keyMaskU ^ keyMaskAf), n2);
                }
                n += 1;
            }
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
            throw new RuntimeException(stringSite7(typeKeyIndex, keyMaskAd ^ keyMaskR) + AccountData.class.getCanonicalName() + stringSite8(keyIndexA, keyMaskS ^ keyMaskZ), reflectiveOperationException);
        }
        // Wraps the array under a single key, which fromJson reads through stringSite10.
        jSONObject.put(stringSite9(arrayKeyTag, keyMaskE ^ keyMaskAa), jSONArray);
        return jSONObject;
    }

    @Override
    public AccountData fromJson(@Nonnull JSONObject jSONObject) {
        // Expects the layout toJson produces: one array whose entry n becomes constructor argument
        // n.
        JSONArray jSONArray = jSONObject.getJSONArray(stringSite10(arrayKeyIndex, keyMaskQ ^ keyMaskAb));
        // The argument count comes from the JSON, not from the field count. A different length
        // makes Constructor.newInstance throw IllegalArgumentException, which the catch below does
        // not handle.
        Object[] values = new Object[jSONArray.length()];
        int n = zeroIndex;
        while (n < values.length) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(n);
            // An empty object, as written for a null field, has no keys, so this check fails and
            // values[n] stays null. A null passed to a primitive parameter would make newInstance
            // throw IllegalArgumentException.
            if (jSONObject2.has(stringSite11(objectKeyIndex, keyMaskV ^ keyMaskF))) {
                // The tag picks how the stored value is turned back into a Java object. A tag
                // outside 0 to 5 leaves the slot null.
                switch (jSONObject2.getInt(stringSite12(typeKeyIndexB, keyMaskD ^ keyMaskW))) {
                    case 0: 
                    // String (0) and Boolean (2) values were stored as is and are read back
                    // without conversion.
                    case 2: {
                        values[n] = jSONObject2.get(stringSite13(keyIndexB, tagMaskA));
                        break;
                    }
                    // Tag 1 was written as UUID.toString, so it is parsed back into a UUID.
                    case 1: {
                        values[n] = UUID.fromString((String)jSONObject2.get(stringSite14(enumLookupKey & enumIndex, keyMaskK)));
                        break;
                    }
                    // Read with getLong so the slot holds a Long, matching the field type the
                    // constructor expects.
                    case 3: {
                        values[n] = jSONObject2.getLong(stringSite15(longKeyIndex, keyMaskB));
                        break;
                    }
                    // A map was stored as a nested JSON object and comes back as a Map.
                    case 4: {
                        values[n] = jSONObject2.getJSONObject(stringSite16(enumKeyIndex, keyMaskL ^ keyMaskC)).toMap();
                        break;
                    }
                    // The AccountType constant is looked up by name, and getEnum is called with
                    // AccountType.class.
                    case 5: {
                        values[n] = jSONObject2.getEnum(AccountType.class, stringSite17(keyIndexD, keyMaskAh ^ keyMaskN));
                    }
                }
            }
            ++n;
        }
        try {
            // Parameters are matched by position, so this works only if the JSON array follows the
            // same field order the constructor was looked up with.
            return (AccountData)this.accountConstructor.newInstance(values);
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
            throw new RuntimeException(stringSite18(keyIndexH & nullTag, keyMaskJ) + AccountData.class.getCanonicalName() + stringSite19(keyIndexC, keyMaskA ^ keyMaskP), (Throwable)reflectiveOperationException);
        }
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings before anything calls a.
     * Every Throwable is rethrown unchanged through rethrow$lombok, so a failure here makes class
     * initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            // n bounds the switch loop below, so only case 0 runs and it writes all 22 slots.
            int n = 1;
            decryptKey = 466689041821718290L;
            // The key bytes and the cipher setup follow the same steps as in a, based on
            // decryptKey mixed with the same fixed constant.
            long l = decryptKey ^ 0x7218dd480b236acdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l << n2 * 8 >>> 56);
                ++n2;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            int n3 = n;
            int n4 = 0;
            while (n4 < n3) {
                switch (n4) {
                    case 0: {
                        // Each slot gets the string that StringDecoder7 returns for the given
                        // selector and arguments. Slot numbers here are the index values the
                        // stringSite callers later pass to a.
                        AccountDataSerializer.encryptedStrings[0] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[1] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[2] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[3] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[4] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[5] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[6] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[7] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[8] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[9] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[10] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[11] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[12] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[13] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[14] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[15] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[16] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[17] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[18] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[19] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[20] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[21] = StringDecoder7.C("", (byte)38, 67);
                        break;
                    }
                    case 1: {
                        AccountDataSerializer.encryptedStrings[0] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[1] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[2] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[3] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[4] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[5] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[6] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[7] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[8] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[9] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[10] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[11] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[12] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[13] = StringDecoder7.F("", (byte)38, 70);
                        AccountDataSerializer.encryptedStrings[14] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[15] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[16] = StringDecoder7.C("", (byte)38, 67);
                        AccountDataSerializer.encryptedStrings[17] = StringDecoder7.A("", (byte)38, 65);
                        AccountDataSerializer.encryptedStrings[18] = StringDecoder7.E("", (byte)38, 69);
                        AccountDataSerializer.encryptedStrings[19] = StringDecoder7.D("", (byte)38, 68);
                        AccountDataSerializer.encryptedStrings[20] = StringDecoder7.B("", (byte)38, 66);
                        AccountDataSerializer.encryptedStrings[21] = StringDecoder7.B("", (byte)38, 66);
                        break;
                    }
                    case 2: {
                        AccountDataSerializer.encryptedStrings[0] = StringDecoder7.F("", (byte)38, 70);
                        break;
                    }
                    case 4: {
                        AccountDataSerializer.encryptedStrings[0] = StringDecoder7.E("", (byte)38, 69);
                    }
                }
                ++n4;
            }
        }
        catch (Throwable throwable) {
            throw rethrow$lombok(throwable);
        }
    }

    /**
     * Reads the fields once and opens all of them to reflection, then finds the matching
     * constructor. A missing constructor fails fast with a RuntimeException.
     */
    public AccountDataSerializer() {
        // The field order fixed here is used by toJson, fromJson and the constructor lookup below,
        // so they all agree for the life of this instance.
        this.declaredFields = AccountDataImpl.class.getDeclaredFields();
        Field[] fields = this.declaredFields;
        int n = fields.length;
        int n2 = loopStartIndex;
        while (n2 < n) {
            // accessibleFlag is 1, so every field, including private ones, becomes readable by
            // Field.get in toJson.
            fields[n2].setAccessible(accessibleFlag != 0);
            ++n2;
        }
        try {
            // Builds the parameter type list from the field types in the same order, for example
            // (String, UUID, Boolean) for fields of those types declared in that order.
            Class[] classArray = Arrays.stream(this.declaredFields).map(Field::getType).toArray(Class[]::new);
            // getConstructor finds only public constructors, so AccountDataImpl needs a public one
            // with exactly these parameter types.
            this.accountConstructor = AccountDataImpl.class.getConstructor(classArray);
        }
        catch (NoSuchMethodException noSuchMethodException) {
            throw new RuntimeException(stringSite20(constructorErrorIndex, keyMaskG ^ AccountDataSerializer.messageKey) + AccountDataImpl.class.getCanonicalName() + stringSite21(constructorErrorIndexB, keyMaskO ^ keyMaskH), (Throwable)noSuchMethodException);
        }
    }

    /**
     * Builds the first part of toJson's wrong-class message. On first use it links a call site
     * through bootstrapHandle and stores it in cell 0. Later calls reuse the stored call site or
     * rethrow the stored LinkageError, and then call the target with (n, l) to get a String.
     */
    private static String stringSite0(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The arguments are a lookup, a name and siteType, so the bootstrap must produce a
                // call site of type (int, long) String. site checks this.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the Throwable unchanged, without wrapping checked exceptions.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds a handle to a static method of this class with the bootstrapType shape. Every
     * stringSite method shares it, so the lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountDataSerializer.class, "", AccountDataSerializer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective lookup failure is turned into the matching LinkageError and cached,
                // so every later call throws that same error.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * The bootstrap shape (Lookup, String, MethodType) returns Object, matching bootstrapMethod's
     * signature.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Every string site takes the index and key pair and returns the plaintext, matching a's (int,
     * long) parameters.
     */
    private static MethodType siteType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Builds the second part of toJson's wrong-class message. It uses cell 2, since cell 1 belongs
     * to bootstrapHandle.
     */
    private static String stringSite1(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the first part of the message for an unsupported field type, in cell 3.
     */
    private static String stringSite2(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the second part of the unsupported-type message, in cell 4.
     */
    private static String stringSite3(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key under which toJson stores a UUID's text form, in cell 5.
     */
    private static String stringSite4(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key toJson uses for values stored as objects, in cell 6.
     */
    private static String stringSite5(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key for each entry's numeric type tag in toJson, in cell 7.
     */
    private static String stringSite6(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the first part of toJson's reflective-failure message, in cell 8.
     */
    private static String stringSite7(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the second part of toJson's reflective-failure message, in cell 9.
     */
    private static String stringSite8(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the top-level array key toJson writes, in cell 10. It must resolve to the same text as
     * stringSite10 for fromJson to read the result back.
     */
    private static String stringSite9(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the top-level array key that fromJson reads, in cell 11.
     */
    private static String stringSite10(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key whose presence decides whether fromJson decodes an entry, in cell 12.
     */
    private static String stringSite11(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key from which fromJson reads the integer type tag, in cell 13.
     */
    private static String stringSite12(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key read for String and Boolean entries, in cell 14.
     */
    private static String stringSite13(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key read for UUID text in fromJson case 1, in cell 15.
     */
    private static String stringSite14(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key read with getLong in fromJson case 3, in cell 16.
     */
    private static String stringSite15(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key of the nested map object in fromJson case 4, in cell 17.
     */
    private static String stringSite16(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Gives the key of the enum name in fromJson case 5, in cell 18.
     */
    private static String stringSite17(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the first part of fromJson's instantiation-failure message, in cell 19.
     */
    private static String stringSite18(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the second part of fromJson's instantiation-failure message, in cell 20.
     */
    private static String stringSite19(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the first part of the missing-constructor message, in cell 21.
     */
    private static String stringSite20(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Builds the second part of the missing-constructor message, in cell 22, the last of the 23
     * cells.
     */
    private static String stringSite21(int n, long l) {
        MethodHandle methodHandle;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(AccountDataSerializer.bootstrapHandle(), MethodHandles.lookup(), "", AccountDataSerializer.siteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            methodHandle = (MethodHandle)((CallSite)callSiteLinkage.get()).getTarget();
            return (String)methodHandle.invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A write-once cell entry holding either a linked value or the LinkageError that linking
     * raised, so the outcome of the first attempt is kept for all later calls.
     */
    private static final class CallSiteLinkage {
        /**
         * Cells 0 and 2 to 22 hold the 22 string call sites, and cell 1 holds the shared bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores an entry only if the cell is still empty. When threads race, the
         * first stored entry wins and every caller gets that one back, so all threads share one
         * call site.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached failure is thrown again on every access, not retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray is (lookup, name, type), and the bootstrap handle is called with it. A
         * non-CallSite result or a target type other than objectArray[2] is rejected. Errors pass
         * through as they are, and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It calls the
         * handle and passes the result through an identity handle for the class in objectArray[2],
         * which casts it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError already present as the cause is returned as it is. Otherwise the
         * exception type picks the error: IncompatibleClassChangeError by default, then
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those exception types.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is set to the original exception, or to its cause when it has one, so the
            // stack trace leads back to the lookup failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow$lombok, so the stringSite methods can let a failure
         * from invokeExact escape without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
