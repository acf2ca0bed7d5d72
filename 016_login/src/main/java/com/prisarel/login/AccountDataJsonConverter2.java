/*
 * Converts account data to and from a JSON object that holds an array of per-field entries, using
 * reflection over the implementation class's declared fields. toJson reads each field by position,
 * tags its value with a type code and stores it in the entry at the same position; fromJson walks
 * the entries back into an argument array and passes it to the constructor whose parameter types
 * match those fields. Every JSON key and error message comes from a string call site, which
 * resolves an index and key into text held in two static string tables. The static initializer
 * must size and fill those tables before the shared instance is created.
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

public class AccountDataJsonConverter2 implements JsonAdapter<AccountData> {
    /**
     * Filled once by initStrings during class initialization; the decrypting method reads the
     * entry at the index it is given and never writes here.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache, parallel to encryptedStrings by index: an entry stays null until its
     * first lookup and then holds the decoded text for later calls.
     */
    private static final String[] decryptedStrings;
    /**
     * Created at the end of the static initializer, after both string tables exist, because the
     * constructor's error path reads them through the string sites.
     */
    public static AccountDataJsonConverter2 instance;
    /**
     * Positions in this array define the layout of the JSON: toJson writes field i at array index
     * i and fromJson passes entry i as constructor argument i.
     */
    private final Field[] declaredFields = AccountDataImpl.class.getDeclaredFields();
    /**
     * Resolved once per instance; its parameter types are the declared field types in the order of
     * declaredFields.
     */
    private final Constructor<?> dataConstructor;

    /**
     * Assigned at the start of initStrings and then combined with a constant to form the table key
     * there.
     */
    private static long stringKeySeed;
    /**
     * Length of decryptedStrings, set in the static initializer before the arrays are allocated.
     */
    private static int decryptedStringCount;
    /**
     * Length of encryptedStrings; initStrings writes indices 0 to 21, so this must be at least 22
     * or class initialization fails with an index error.
     */
    private static int encryptedStringCount;
    /**
     * Starting index for the accessibility loop in the constructor; any value above zero would
     * skip leading fields and leave them inaccessible to the reflective reads.
     */
    private static int fieldLoopStart;
    /**
     * The constructor passes accessibleFlag != 0 to setAccessible, so any nonzero value opens the
     * private fields to reflection.
     */
    private static int accessibleFlag;
    /**
     * Starting indexes of the element loops in fromJson and toJson; entries below them are left
     * unread or unwritten.
     */
    private static int fromJsonLoopStart;
    private static int toJsonLoopStart;

    // type codes written next to each serialized field
    private static int stringTypeCode;
    private static int uuidTypeCode;
    private static int booleanTypeCode;
    private static int longTypeCode;
    private static int mapTypeCode;
    private static int accountTypeCode;
    // values with this type code are stored through toString()
    private static int stringifiedTypeCode;

    // indexes and keys passed to the string call sites
    private static int site0Index;
    private static long site0Key;
    private static int site1Index;
    private static long site1Key;
    private static long site1Mask;
    private static int site2Index;
    private static long site2Key;
    private static long site2Mask;
    private static int site3Index;
    private static long site3Key;
    private static long site3Mask;
    private static int site4Index;
    private static long site4Key;
    private static long site4Mask;
    private static int site5Index;
    private static long site5Key;
    private static long site5Mask;
    private static int site6Index;
    private static long site6Key;
    private static long site6Mask;
    private static int site7Index;
    private static int site7IndexMask;
    private static long site7Key;
    private static int site8Index;
    private static long site8Key;
    private static int site9Index;
    private static long site9Key;
    private static int site10Index;
    private static long site10Key;
    private static long site10Mask;
    private static int site11Index;
    private static long site11Key;
    private static int site12Index;
    private static long site12Key;
    private static int site13Index;
    private static long site13Key;
    private static long site13Mask;
    private static int site14Index;
    private static long site14Key;
    private static long site14Mask;
    private static int site15Index;
    private static int site15IndexMask;
    private static long site15Key;
    private static int site16Index;
    private static long site16Key;
    private static long site16Mask;
    private static int site17Index;
    private static long site17Key;
    private static long site17Mask;
    private static int site18Index;
    private static long site18Key;
    private static long site18Mask;
    private static int site19Index;
    private static long site19Key;
    private static long site19Mask;
    private static int site20Index;
    private static long site20Key;
    private static int site21Index;
    private static long site21Key;
    private static long site21Mask;

    // Fills the table of encrypted string sources; only the first segment is selected.
    private static void initStrings() {
        try {
            // The seed is stored in the static field as well as used here.
            stringKeySeed = -7218359514634112985L;
            long key = stringKeySeed ^ 0x4d2fe1f423bc7028L;
            Cipher segmentDecryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The 64-bit key is split into eight bytes, most significant first: keyBytes[i] takes
            // the byte that key << 8*i moves into the top position. For key 0x0102030405060708, i
            // = 1 shifts left by 8 and right by 56 to give 0x02, and the full array is 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (key >>> 0x38));
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = ((byte) (key << i * 8 >>> 0x38));
            // Mode 2 is Cipher.DECRYPT_MODE, and the initialization vector is eight zero bytes.
            segmentDecryptor.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int segmentIdx = 0;
            while (segmentIdx < 1) {
                switch (segmentIdx) {
                    case 0: {
                        // Entries 0 through 21 are filled by one positional assignment each; each
                        // string site later reads one of these entries by index through the
                        // decrypting method.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    }
                }
                ++segmentIdx;
            }
        } catch (Throwable throwable) {
            // Any failure in this setup is rethrown unchanged; since initStrings runs from the
            // static initializer, it surfaces as an ExceptionInInitializerError and the class
            // cannot be used.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int segmentIdx, final long segmentMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the mask passed by the call site, folded with 0x7B and the same
        // constant that initStrings mixes with its seed, so every site must pass a mask that
        // yields the table's key.
        final long key = segmentMask ^ 0x7BL ^ 0x4D2FE1F423BC7028L;
        // Only the first lookup of an index builds a cipher and decodes; later lookups return the
        // cached text directly. Without locking, two threads can both decode the same entry, each
        // from the same inputs.
        if (decryptedStrings[segmentIdx] == null) {
            final Cipher segmentDecryptor;
            final SecretKeyFactory secretKeyFactory;
            try {
                segmentDecryptor = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message itself comes from the static decoder, not from this table.
                throw new RuntimeException(StringDecoder7.D("", (byte)119, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            // Same byte split as in initStrings: byte i is the i-th byte of the key counted from
            // the most significant end.
            for (int keyByteIdx = 1; keyByteIdx < 8; ++keyByteIdx) {
                keyBytes[keyByteIdx] = (byte)(key << keyByteIdx * 8 >>> 56);
            }
            segmentDecryptor.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted and read as
            // UTF-8. A null entry or a wrong key makes this throw, and nothing is cached for that
            // index.
            decryptedStrings[segmentIdx] = new String(segmentDecryptor.doFinal(Base64.getDecoder().decode(encryptedStrings[segmentIdx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[segmentIdx];
    }

    // Links a string call site to the decrypting method above.
    private static Object bootstrap(final MethodHandles.Lookup methodHandlesLookup, final String unusedDescriptor, final MethodType methodType) {
        try {
            // The static method is looked up by name and descriptor and adapted with asType to the
            // type the caller asks for, so each site gets a target of its own declared type. The
            // mutable call site is returned as Object to match bootstrapType.
            return new MutableCallSite(methodHandlesLookup.findStatic(AccountDataJsonConverter2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)77, 65), AccountDataJsonConverter2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // The message joins decoded text with the passed name and the requested type so the
            // failing link can be told apart.
            throw new RuntimeException(StringDecoder7.A("", (byte)77, 65) + unusedDescriptor + StringDecoder7.E("", (byte)77, 69) + methodType.toString(), ex);
        }
    }

    /**
     * The type parameter is erased, so the cast is unchecked and the original throwable, checked
     * or not, is thrown as is without being declared. The RuntimeException return type lets
     * callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // These values come from bit operations on literals. Integer.reverse flips the bit order,
        // and a pair such as x >>> n | x << -n (or << ~n + 1, since ~n + 1 equals -n) rotates x
        // right by n mod 32; for example, 8 >>> 35 | 8 << -35 rotates 8 right by 3 to give 1. The
        // trailing & ~0 changes nothing.
        fieldLoopStart = Integer.reverse(0);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        site0Index = Integer.reverse(0);
        // Long.reverse flips all 64 bits. Each site passes its key, for most sites XORed with its
        // mask, as the long that the decrypting method folds into the table key.
        site0Key = Long.reverse(4182776050653907929L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(-2014177036607894567L);
        site1Mask = Long.reverse(-2449958197289549824L);
        site12Index = (128 >>> 102 | 128 << ~102 + 1) & ~0;
        site12Key = Long.reverse(4182776050653907929L);
        site13Index = Integer.reverse(-1073741824);
        site13Key = Long.reverse(-2014177036607894567L);
        site13Mask = Long.reverse(-2449958197289549824L);
        toJsonLoopStart = 0 >>> 83 | 0 << -83;
        stringTypeCode = Integer.reverse(0);
        uuidTypeCode = (2097152 >>> 53 | 2097152 << ~53 + 1) & ~0;
        booleanTypeCode = Integer.reverse(1073741824);
        longTypeCode = Integer.reverse(-1073741824);
        mapTypeCode = (1048576 >>> 50 | 1048576 << -50) & ~0;
        accountTypeCode = Integer.reverse(-1610612736);
        site14Index = Integer.reverse(536870912);
        site14Key = Long.reverse(-2014177036607894567L);
        site14Mask = Long.reverse(-2449958197289549824L);
        site15Index = Integer.reverse(-1610612736);
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(4182776050653907929L);
        stringifiedTypeCode = (1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0;
        site16Index = 786432 >>> 17 | 786432 << -17;
        site16Key = Long.reverse(-2014177036607894567L);
        site16Mask = Long.reverse(-2449958197289549824L);
        site17Index = Integer.reverse(-536870912);
        site17Key = Long.reverse(-2014177036607894567L);
        site17Mask = Long.reverse(-2449958197289549824L);
        site18Index = 134217728 >>> 56 | 134217728 << ~56 + 1;
        site18Key = Long.reverse(-2014177036607894567L);
        site18Mask = Long.reverse(-2449958197289549824L);
        site19Index = -1879048192 >>> 188 | -1879048192 << ~188 + 1;
        site19Key = Long.reverse(-2014177036607894567L);
        site19Mask = Long.reverse(-2449958197289549824L);
        site20Index = Integer.reverse(1342177280);
        site20Key = Long.reverse(4182776050653907929L);
        site21Index = Integer.reverse(-805306368);
        site21Key = Long.reverse(-2014177036607894567L);
        site21Mask = Long.reverse(-2449958197289549824L);
        site2Index = Integer.reverse(805306368);
        site2Key = Long.reverse(-2014177036607894567L);
        site2Mask = Long.reverse(-2449958197289549824L);
        fromJsonLoopStart = (0 >>> 65 | 0 << -65) & ~0;
        site3Index = (218103808 >>> 120 | 218103808 << -120) & ~0;
        site3Key = Long.reverse(-2014177036607894567L);
        site3Mask = Long.reverse(-2449958197289549824L);
        site4Index = 114688 >>> 77 | 114688 << ~77 + 1;
        site4Key = Long.reverse(-2014177036607894567L);
        site4Mask = Long.reverse(-2449958197289549824L);
        site5Index = Integer.reverse(-268435456);
        site5Key = Long.reverse(-2014177036607894567L);
        site5Mask = Long.reverse(-2449958197289549824L);
        site7Index = 2 >>> 125 | 2 << -125;
        site7IndexMask = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        site7Key = Long.reverse(4182776050653907929L);
        site8Index = Integer.reverse(-2013265920);
        site8Key = Long.reverse(4182776050653907929L);
        site9Index = (18 >>> 128 | 18 << ~128 + 1) & ~0;
        site9Key = Long.reverse(4182776050653907929L);
        site6Index = (79691776 >>> 182 | 79691776 << ~182 + 1) & ~0;
        site6Key = Long.reverse(-2014177036607894567L);
        site6Mask = Long.reverse(-2449958197289549824L);
        site10Index = 83886080 >>> 118 | 83886080 << ~118 + 1;
        site10Key = Long.reverse(-2014177036607894567L);
        site10Mask = Long.reverse(-2449958197289549824L);
        site11Index = Integer.reverse(-1476395008);
        site11Key = Long.reverse(4182776050653907929L);
        decryptedStringCount = Integer.reverse(1744830464);
        encryptedStringCount = 738197504 >>> 217 | 738197504 << ~217 + 1;
        // Both tables are allocated from the counts above, before initStrings fills them and
        // before any string site can be called.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        instance = new AccountDataJsonConverter2();
    }

    public AccountDataJsonConverter2() {
        // Each declared field, including private ones, is made accessible so toJson can read it
        // with Field.get.
        for (int i = fieldLoopStart; i < this.declaredFields.length; i++) {
            this.declaredFields[i].setAccessible(accessibleFlag != 0);
        }
        try {
            // Looks for a public constructor whose parameter list equals the field types in
            // declaration order; adding, removing or reordering a field needs a matching
            // constructor change, or construction fails here.
            this.dataConstructor = AccountDataImpl.class.getConstructor((Class<?>[])Arrays.stream(this.declaredFields).map(Field::getType).toArray(Class[]::new));
        }
        catch (NoSuchMethodException ex) {
            // The message wraps the class name between two decoded strings and keeps the lookup
            // failure as the cause.
            throw new RuntimeException(stringSite0(site0Index, site0Key) + AccountDataImpl.class.getCanonicalName() + stringSite1(site1Index, site1Key ^ site1Mask), ex);
        }
    }

    @Override
    public Class<?> getType() {
        // Reports the interface type, not AccountDataImpl, though only that implementation is
        // accepted by toJson and produced by fromJson.
        return AccountData.class;
    }

    @Override
    public AccountData fromJson(@Nonnull final JSONObject jsonObject) {
        // The array read here is the one toJson stores under its top-level key; the decoded key
        // names must agree for a round trip.
        final JSONArray fields = jsonObject.getJSONArray(stringSite2(site2Index, site2Key ^ site2Mask));
        // The argument count comes from the JSON, not from the field count. If they differ,
        // newInstance rejects the call with an IllegalArgumentException, which the catch below
        // does not cover.
        final Object[] data = new Object[fields.length()];
        for (int i = fromJsonLoopStart; i < data.length; ++i) {
            final JSONObject field = fields.getJSONObject(i);
            // An entry without this key leaves data[i] null, which is how toJson's empty entries
            // for null fields come back as null arguments. An unknown type code also leaves it
            // null, since the switch has no default.
            if (field.has(stringSite3(site3Index, site3Key ^ site3Mask))) {
                // These case labels must match the type codes toJson writes, so changing a code in
                // the static initializer needs the same change here.
                switch (field.getInt(stringSite4(site4Index, site4Key ^ site4Mask))) {
                    case 0:
                    case 2: {
                        // Codes 0 and 2 share a plain get, so the value is passed on as the JSON
                        // library returns it, with no conversion to the field's type.
                        data[i] = field.get(stringSite5(site5Index, site5Key ^ site5Mask));
                        continue;
                    }
                    case 3: {
                        // getLong converts the stored number, so a value written from a Long field
                        // returns as a long even if the library kept it as a smaller number type.
                        data[i] = field.getLong(stringSite7(site7Index & site7IndexMask, site7Key));
                        continue;
                    }
                    case 4: {
                        // The nested object is turned back into a Map with toMap.
                        data[i] = field.getJSONObject(stringSite8(site8Index, site8Key)).toMap();
                        continue;
                    }
                    case 1: {
                        // The stored value is cast to String before parsing, so a UUID must have
                        // been written as its text form; a non-string value throws
                        // ClassCastException here.
                        data[i] = UUID.fromString((String) field.get(stringSite6(site6Index, site6Key ^ site6Mask)));
                        continue;
                    }
                    case 5: {
                        // Reads the stored value back as an AccountType constant through getEnum.
                        data[i] = field.getEnum(AccountType.class, stringSite9(site9Index, site9Key));
                        continue;
                    }
                }
            }
        }
        try {
            // The arguments are passed in entry order, which must line up with the constructor
            // parameters found in the constructor.
            return (AccountData) this.dataConstructor.newInstance(data);
        } catch (ReflectiveOperationException e) {
            // Construction failures such as an exception inside the constructor or a wrong
            // argument type arrive here and are rewrapped with the interface name in the message.
            throw new RuntimeException(stringSite10(site10Index, site10Key ^ site10Mask) + AccountData.class.getCanonicalName() + stringSite11(site11Index, site11Key), e);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull final AccountData data) {
        // Only the concrete class works, because the reflective reads use fields declared on
        // AccountDataImpl. The message names the expected class and the class actually given.
        if (!(data instanceof AccountDataImpl)) {
            throw new IllegalArgumentException(stringSite12(site12Index, site12Key) + AccountDataImpl.class.getCanonicalName() + stringSite13(site13Index, site13Key ^ site13Mask) + ((Object)data).getClass().getCanonicalName());
        } else {
            final JSONObject object = new JSONObject();
            final JSONArray array = new JSONArray();
            try {
                // Every declared field gets an entry, so the array length equals the field count
                // even when some values are null.
                for (int i = toJsonLoopStart; i < this.declaredFields.length; ++i) {
                    final JSONObject element = new JSONObject();
                    // The entry is placed before it is filled; a null field leaves it empty, which
                    // fromJson reads as null because the type key is absent.
                    array.put(i, element);
                    // Throws IllegalAccessException if the field was not made accessible, for
                    // example when fieldLoopStart skips it; that is rethrown below as a
                    // RuntimeException.
                    final Object value = this.declaredFields[i].get(data);
                    if (value != null) {
                        int type;
                        // The checks run in this order and stop at the first match, so each
                        // supported class maps to exactly one code. A value of any other class,
                        // such as an Integer, raises IllegalArgumentException naming the class and
                        // the value.
                        if (value instanceof String) {
                            type = stringTypeCode;
                        } else if (value instanceof UUID) {
                            type = uuidTypeCode;
                        } else if (value instanceof Boolean) {
                            type = booleanTypeCode;
                        } else if (value instanceof Long) {
                            type = longTypeCode;
                        } else if (value instanceof Map) {
                            type = mapTypeCode;
                        } else if (value instanceof AccountType) {
                            type = accountTypeCode;
                        } else {
                            throw new IllegalArgumentException(stringSite14(site14Index, site14Key ^ site14Mask) + value.getClass().getCanonicalName() + stringSite15(site15Index & site15IndexMask, site15Key) + value);
                        }
                        // Only values whose code equals stringifiedTypeCode are stored as
                        // toString() text; all others are put as the object itself and left to the
                        // JSON library.
                        if (type == stringifiedTypeCode) {
                            element.put(stringSite16(site16Index, site16Key ^ site16Mask), value.toString());
                        } else {
                            element.put(stringSite17(site17Index, site17Key ^ site17Mask), value);
                        }
                        // The type code is written after the value, under its own key, for
                        // fromJson's switch to read.
                        element.put(stringSite18(site18Index, site18Key ^ site18Mask), type);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(stringSite19(site19Index, site19Key ^ site19Mask) + AccountData.class.getCanonicalName() + stringSite20(site20Index, site20Key), e);
            }
            // The whole array sits under one top-level key of the returned object; fromJson reads
            // it back from the same position in the string table.
            object.put(stringSite21(site21Index, site21Key ^ site21Mask), array);
            return object;
        }
    }

    // Each string site links its call site once and then resolves the string through it.
    private static String stringSite0(int index, long key) {
        // Each site owns one cell in Linkage.cells (this one cell 0; cell 1 holds the bootstrap
        // handle) and links on its first call only. After that, the stored call site or the stored
        // linking error is reused on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments mirror an invokedynamic call: lookup, name and the site type
                // String(int, long), which Linkage.site checks against the linked target.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored, so every later call to this site throws the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact types int, long and String; the asType in bootstrap
            // makes the target match stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors thrown by the string lookup, checked or not, leave unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of the bootstrap method itself, shared by every string site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountDataJsonConverter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is cached, so get() can rethrow it as an unchecked error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap method's signature: lookup, name and requested type in, call site
     * returned as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shared type of every string call site: an int index and a long key, returning the
     * decoded text.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, using cell 2; each later site uses the next cell, up to cell
     * 22.
     */
    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Holds 23 cells: the bootstrap handle in cell 1 and one call site for each of the 22
         * string sites in cells 0 and 2 to 22.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored in a cell. A thread that loses the race gets
         * back the winner's entry, so all callers share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every access, so a site that failed to link never returns
         * a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap is called with the lookup, name and type given by the caller.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested call-site type; a target of any other type is
                // rejected with WrongMethodTypeException, which is then wrapped below.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged, while any other
                // throwable is wrapped in BootstrapMethodError, which is itself a LinkageError and
                // can be cached by keep.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; access, missing-method and
            // missing-field failures are replaced by their matching error types.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used by the string sites to pass on
         * whatever the call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
