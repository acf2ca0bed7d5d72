/*
 * Converts account data to and from a JSON object: each field of the concrete account class
 * becomes one entry in a JSON array, holding its value and an int type id, and reading rebuilds
 * the object by passing the decoded values, in field order, to a constructor with matching
 * parameter types. Every JSON key and error-message fragment is fetched at run time through a
 * stringSiteN helper, which links a call site once and caches it in a shared atomic cell array.
 * The linked target turns an (index, seed) pair into text by decrypting a Base64 entry that
 * initStrings stores in a static array. The static initializer assigns every index, seed and type
 * id, allocates and fills the string arrays, and only then builds the shared instance.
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

public class AccountDataAdapter implements IdentityConverter<AccountData> {

  /**
   * Passed to setAccessible in the constructor, where any nonzero value means true.
   */
  private static int accessibleFlag = (2097152 >>> 213 | 2097152 << -213) & ~0;

  /**
   * Filled once per adapter, and the same array order is used in three places: serialize writes
   * entry i from fields[i], the constructor is looked up by these types in this order, and
   * deserialize passes entry i as constructor argument i.
   */
  private final Field[] fields = AccountDataImpl.class.getDeclaredFields();

  /**
   * The AccountDataImpl constructor whose parameter types equal the field types in
   * declaration-array order; deserialize depends on this match to build objects positionally.
   */
  private final Constructor<?> constructor;

  /**
   * Built at the end of the static initializer, after every static value the constructor could
   * read has been assigned.
   */
  public static AccountDataAdapter instance;

  /**
   * Lazily filled cache of decrypted texts, one slot per index; a null slot means that index has
   * not been decrypted yet.
   */
  private static String[] decodedStrings;
  /**
   * Base64 cipher texts, indexed the same way as decodedStrings and filled by initStrings before
   * any lookup.
   */
  private static String[] initEncodedStrings;
  /**
   * Set inside initStrings and mixed with a constant to form the key bytes there.
   */
  private static long stringKeySeed;
  /**
   * Sizes decodedStrings; encodedStringCount below sizes initEncodedStrings, and both arrays are
   * allocated in the static initializer before initStrings runs.
   */
  private static int decodedStringCount;
  private static int encodedStringCount;

  // Type ids written next to each serialized field value
  private static int stringTypeId;
  /**
   * serialize picks one of these ids by the value's runtime class and writes it as an int beside
   * the value; deserialize switches on the same int to choose how the value is read back.
   */
  private static int uuidTypeId;
  private static int booleanTypeId;
  private static int longTypeId;
  private static int mapTypeId;
  private static int accountTypeId;
  /**
   * When the type id chosen in serialize equals this one, the value is written as its toString
   * text under a separate key instead of as the raw object.
   */
  private static int stringifiedTypeId;

  /**
   * Each siteN group holds the int index and long seed that one stringSiteN call receives; some
   * seeds are XORed with a KeyMask and some indexes ANDed with an IndexMask at the call, so both
   * fields of a pair must change together.
   */
  private static int site0Index;
  private static long site0Key;
  private static long site0KeyMask;
  private static int site1Index;
  private static long site1Key;
  private static int site2Index;
  private static long site2Key;
  private static long site2KeyMask;
  private static int site3Index;
  private static long site3Key;
  private static long site3KeyMask;
  private static int site4Index;
  private static long site4Key;
  private static long site4KeyMask;
  private static int site5Index;
  private static long site5Key;
  private static int site6Index;
  private static int site6IndexMask;
  private static long site6Key;
  private static int site7Index;
  private static long site7Key;
  private static long site7KeyMask;
  private static int site8Index;
  private static int site8IndexMask;
  private static long site8Key;
  private static int site9Index;
  private static int site9IndexMask;
  private static long site9Key;
  private static int site10Index;
  private static long site10Key;
  private static int site11Index;
  private static int site11IndexMask;
  private static long site11Key;
  private static int site12Index;
  private static long site12Key;
  private static long site12KeyMask;
  private static int site13Index;
  private static int site13IndexMask;
  private static long site13Key;
  private static int site14Index;
  private static long site14Key;
  private static int site15Index;
  private static long site15Key;
  private static int site16Index;
  private static long site16Key;
  private static long site16KeyMask;
  private static int site17Index;
  private static long site17Key;
  private static int site18Index;
  private static long site18Key;
  private static long site18KeyMask;
  private static int site19Index;
  private static long site19Key;
  private static long site19KeyMask;
  private static int site20Index;
  private static long site20Key;
  private static long site20KeyMask;
  private static int site21Index;
  private static long site21Key;
  private static long site21KeyMask;

  static {
    // Values here come from bit reversal or rotation of literals; the shift counts are taken
    // modulo 32 for int, so a shift such as 213 acts as 213 mod 32.
    site10Index = Integer.reverse(0);
    site10Key = Long.reverse(-162026197150579867L);
    site11Index = Integer.reverse(Integer.MIN_VALUE);
    site11IndexMask = -1 >>> 43 | -1 << ~43 + 1;
    site11Key = Long.reverse(-162026197150579867L);
    site12Index = 1024 >>> 169 | 1024 << ~169 + 1;
    site12Key = Long.reverse(1855586435911402341L);
    site12KeyMask = Long.reverse(-2017612633061982208L);
    site13Index = Integer.reverse(-1073741824);
    site13IndexMask = Integer.reverse(-1);
    site13Key = Long.reverse(-162026197150579867L);
    stringTypeId = 0 >>> 190 | 0 << ~190 + 1;
    uuidTypeId = Integer.reverse(Integer.MIN_VALUE);
    booleanTypeId = Integer.reverse(1073741824);
    longTypeId = 24 >>> 163 | 24 << -163;
    mapTypeId = 1 >>> 222 | 1 << ~222 + 1;
    accountTypeId = (1310720 >>> 242 | 1310720 << -242) & ~0;
    site14Index = (2 >>> 63 | 2 << -63) & ~0;
    site14Key = Long.reverse(-162026197150579867L);
    site15Index = (-2147483646 >>> 223 | -2147483646 << -223) & ~0;
    site15Key = Long.reverse(-162026197150579867L);
    stringifiedTypeId = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
    site16Index = Integer.reverse(1610612736);
    site16Key = Long.reverse(1855586435911402341L);
    site16KeyMask = Long.reverse(-2017612633061982208L);
    site17Index = Integer.reverse(-536870912);
    site17Key = Long.reverse(-162026197150579867L);
    site18Index = Integer.reverse(268435456);
    site18Key = Long.reverse(1855586435911402341L);
    site18KeyMask = Long.reverse(-2017612633061982208L);
    site19Index = (18 >>> 225 | 18 << -225) & ~0;
    site19Key = Long.reverse(1855586435911402341L);
    site19KeyMask = Long.reverse(-2017612633061982208L);
    site20Index = (167772160 >>> 184 | 167772160 << -184) & ~0;
    site20Key = Long.reverse(1855586435911402341L);
    site20KeyMask = Long.reverse(-2017612633061982208L);
    site21Index = Integer.reverse(-805306368);
    site21Key = Long.reverse(1855586435911402341L);
    site21KeyMask = Long.reverse(-2017612633061982208L);
    site0Index = (1610612736 >>> 27 | 1610612736 << ~27 + 1) & ~0;
    site0Key = Long.reverse(1855586435911402341L);
    site0KeyMask = Long.reverse(-2017612633061982208L);
    site1Index = Integer.reverse(-1342177280);
    site1Key = Long.reverse(-162026197150579867L);
    site2Index = Integer.reverse(1879048192);
    site2Key = Long.reverse(1855586435911402341L);
    site2KeyMask = Long.reverse(-2017612633061982208L);
    site3Index = Integer.reverse(-268435456);
    site3Key = Long.reverse(1855586435911402341L);
    site3KeyMask = Long.reverse(-2017612633061982208L);
    site5Index = (67108864 >>> 182 | 67108864 << -182) & ~0;
    site5Key = Long.reverse(-162026197150579867L);
    site6Index = Integer.reverse(-2013265920);
    site6IndexMask = -1 >>> 224 | -1 << -224;
    site6Key = Long.reverse(-162026197150579867L);
    site7Index = Integer.reverse(1207959552);
    site7Key = Long.reverse(1855586435911402341L);
    site7KeyMask = Long.reverse(-2017612633061982208L);
    site4Index = (1275068416 >>> 122 | 1275068416 << -122) & ~0;
    site4Key = Long.reverse(1855586435911402341L);
    site4KeyMask = Long.reverse(-2017612633061982208L);
    site8Index = Integer.reverse(671088640);
    site8IndexMask = -1 >>> 150 | -1 << ~150 + 1;
    site8Key = Long.reverse(-162026197150579867L);
    site9Index = Integer.reverse(-1476395008);
    site9IndexMask = Integer.reverse(-1);
    site9Key = Long.reverse(-162026197150579867L);
    // Both counts must cover every index any stringSiteN call or initStrings writes, or the array
    // accesses throw ArrayIndexOutOfBoundsException during class initialization.
    decodedStringCount = Integer.reverse(1744830464);
    encodedStringCount = (1610612737 >>> 28 | 1610612737 << -28) & ~0;
    decodedStrings = new String[decodedStringCount];
    initEncodedStrings = new String[encodedStringCount];
    // Must run after both arrays are allocated, since it writes into initEncodedStrings.
    initStrings();
    // Created last; if initStrings throws, this line never runs and class initialization fails.
    instance = new AccountDataAdapter();
  }

  // Resolved by name ("a") from the call site bootstrap
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    // The key is derived before the cache check but only used on a miss; once a slot is filled,
    // later calls return the cached text whatever seed they pass.
    long key = seed ^ 0x27L ^ 0xe912435e295e3c88L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        // Transformation and key-factory names are built from byte arrays; any lookup failure is
        // replaced by a RuntimeException, so callers never see the checked
        // NoSuchAlgorithmException.
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 56, 66));
      }
      // Splits the 64-bit key into 8 bytes, most significant first: for key 0x1122334455667788,
      // byte 0 is 0x11, i=1 shifts left 8 then right 56 giving 0x22, and i=7 gives 0x88, stored as
      // byte -120.
      byte[] keyPart = new byte[8];
      keyPart[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyPart[i] = (byte) (key << (i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over those 8 bytes, with an
      // 8-byte IV of zeros.
      cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(keyPart)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8; a wrong key or
      // corrupted entry surfaces as BadPaddingException or IllegalBlockSizeException, which this
      // method declares.
      decodedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(initEncodedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Makes every field readable for serialize, then resolves the constructor; if AccountDataImpl
   * has no constructor with exactly these parameter types in this order, creation fails with a
   * RuntimeException naming the class.
   */
  public AccountDataAdapter() {
    // setAccessible is needed because serialize reads the fields directly with Field.get.
    for (Field field : fields) {
      field.setAccessible(accessibleFlag != 0);
    }
    try {
      // getConstructor only finds public constructors, so the matching one must be public.
      constructor =
          AccountDataImpl.class.getConstructor(
              Arrays.stream(fields).map(Field::getType).toArray(Class[]::new));
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(
          stringSite10(site10Index, site10Key)
              + AccountDataImpl.class.getCanonicalName()
              + stringSite11(site11Index & site11IndexMask, site11Key),
          e);
    }
  }

  /**
   * Builds a decrypt cipher from its own key, then fills initEncodedStrings through
   * StringDecoder7; any Throwable is rethrown unchanged, which fails class initialization because
   * this runs from the static initializer.
   */
  private static void initStrings() {
    try {
      stringKeySeed = -6430558230820551784L;
      // Same key construction as in a(): seed XOR constant, then split into 8 big-endian bytes
      // below.
      long key = stringKeySeed ^ 0xe912435e295e3c88L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory;

      secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] keyPart = new byte[8];
      keyPart[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyPart[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(keyPart)),
          new IvParameterSpec(new byte[8]));
      // With j fixed at 1 the loop body runs once with i equal to 0, so case 0 is what assigns
      // indices 0 through 21.
      for (int i = 0, j = 1; i < j; i++) {
        switch (i) {
          case 0:
            initEncodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[2] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[3] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[4] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[5] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[6] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[7] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[8] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[9] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[10] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[11] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[12] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[13] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[14] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[15] = StringDecoder7.E("", (byte) 41, 69);
            initEncodedStrings[16] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[17] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[18] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[19] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[20] = StringDecoder7.E("", (byte) 41, 69);
            initEncodedStrings[21] = StringDecoder7.B("", (byte) 41, 66);
            break;
          case 1:
            initEncodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[2] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[3] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[4] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[5] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[6] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[7] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[8] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[9] = StringDecoder7.A("", (byte) 41, 65);
            initEncodedStrings[10] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[11] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[12] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[13] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[14] = StringDecoder7.A("", (byte) 41, 65);
            initEncodedStrings[15] = StringDecoder7.C("", (byte) 41, 67);
            initEncodedStrings[16] = StringDecoder7.E("", (byte) 41, 69);
            initEncodedStrings[17] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[18] = StringDecoder7.B("", (byte) 41, 66);
            initEncodedStrings[19] = StringDecoder7.F("", (byte) 41, 70);
            initEncodedStrings[20] = StringDecoder7.D("", (byte) 41, 68);
            initEncodedStrings[21] = StringDecoder7.C("", (byte) 41, 67);
            break;
          case 2:
            initEncodedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
            break;
          case 4:
            initEncodedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // rethrow lets a checked exception escape this method without declaring it.
      throw rethrow(throwable);
    }
  }

  @Override
  public AccountData deserialize(@Nonnull JSONObject jsonObject) {
    // A missing key or a non-array value makes getJSONArray throw, so deserialize fails before any
    // object is built.
    JSONArray tagsJsonArray = jsonObject.getJSONArray(stringSite0(site0Index, site0Key ^ site0KeyMask));
    // Sized to the array length; slots left unset stay null, and that null is passed as the
    // argument for that position.
    Object[] flags = new Object[tagsJsonArray.length()];
    for (int i = 0, j = tagsJsonArray.length(); i < j; i++) {
      JSONObject iObject = tagsJsonArray.getJSONObject(i);
      // Entries without this key are skipped, which is how an empty object written by serialize
      // for a null field round-trips back to null.
      if (iObject.has(stringSite1(site1Index, site1Key))) {
        int key = iObject.getInt(stringSite2(site2Index, site2Key ^ site2KeyMask));
        // The int read here is the type id serialize stored; ids outside 0 to 5 fall through to
        // default and leave the slot null.
        switch (key) {
          case 0:
          case 2:
            // Cases 0 and 2 keep whatever object the JSON library returns, with no conversion.
            flags[i] = iObject.get(stringSite3(site3Index, site3Key ^ site3KeyMask));
            break;
          case 1:
            // The stored value must be a String in UUID form; any other type fails the cast with
            // ClassCastException, and bad text makes UUID.fromString throw
            // IllegalArgumentException.
            flags[i] =
                UUID.fromString((String) iObject.get(stringSite4(site4Index, site4Key ^ site4KeyMask)));
            break;
          case 3:
            flags[i] = iObject.getLong(stringSite5(site5Index, site5Key));
            break;
          case 4:
            // The nested JSON object is turned into a Map before being passed to the constructor.
            flags[i] = iObject.getJSONObject(stringSite6(site6Index & site6IndexMask, site6Key)).toMap();
            break;
          case 5:
            // Reads the stored text as a constant of AccountType via the library's enum accessor.
            flags[i] = iObject.getEnum(AccountType.class, stringSite7(site7Index, site7Key ^ site7KeyMask));
            break;
          default:
            // Ignore
            break;
        }
      }
    }
    try {
      // newInstance checks each argument against the parameter types, so a slot holding the wrong
      // type, or a null for a primitive parameter, raises an exception that is wrapped below with
      // the class name.
      return (AccountData) constructor.newInstance(flags);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(
          stringSite8(site8Index & site8IndexMask, site8Key)
              + AccountData.class.getCanonicalName()
              + stringSite9(site9Index & site9IndexMask, site9Key),
          e);
    }
  }

  @Override
  public JSONObject serialize(@Nonnull AccountData data) {
    if (!(data instanceof AccountDataImpl)) {
      throw new IllegalArgumentException(
          stringSite12(site12Index, site12Key ^ site12KeyMask)
              + AccountDataImpl.class.getCanonicalName()
              + stringSite13(site13Index & site13IndexMask, site13Key)
              + data.getClass().getCanonicalName());
    }
    JSONObject jsonObject = new JSONObject();
    JSONArray flagsJsonArray = new JSONArray();
    try {
      for (int index = 0; index < fields.length; index++) {
        // The entry is placed in the array before the value is read, so a null field still leaves
        // an empty object at its index and positions stay aligned with fields.
        JSONObject flagObject = new JSONObject();
        flagsJsonArray.put(index, flagObject);
        Object value = fields[index].get(data);
        if (value != null) {
          int key;
          // The instanceof chain fixes which type id each class gets; a value matching none of the
          // six types aborts the whole call with IllegalArgumentException naming its class and
          // value.
          if (value instanceof String) {
            key = stringTypeId;
          } else if (value instanceof UUID) {
            key = uuidTypeId;
          } else if (value instanceof Boolean) {
            key = booleanTypeId;
          } else if (value instanceof Long) {
            key = longTypeId;
          } else if (value instanceof Map) {
            key = mapTypeId;
          } else if (value instanceof AccountType) {
            key = accountTypeId;
          } else {
            throw new IllegalArgumentException(
                stringSite14(site14Index, site14Key)
                    + value.getClass().getCanonicalName()
                    + stringSite15(site15Index, site15Key)
                    + value);
          }
          // Only the type id equal to stringifiedTypeId is stored as text; every other value is
          // put into the JSON object as is.
          if (key == stringifiedTypeId) {
            flagObject.put(stringSite16(site16Index, site16Key ^ site16KeyMask), value.toString());
          } else {
            flagObject.put(stringSite17(site17Index, site17Key), value);
          }
          // Written after the value, under its own key, which deserialize checks for before
          // reading anything else in the entry.
          flagObject.put(stringSite18(site18Index, site18Key ^ site18KeyMask), key);
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(
          stringSite19(site19Index, site19Key ^ site19KeyMask)
              + AccountData.class.getCanonicalName()
              + stringSite20(site20Index, site20Key ^ site20KeyMask),
          e);
    }
    // Stores the finished array only after all fields succeed; any exception above means no
    // partial object is returned.
    jsonObject.put(stringSite21(site21Index, site21Key ^ site21KeyMask), flagsJsonArray);
    return jsonObject;
  }

  // Bootstrap that binds every string call site to the static decoder above
  private static Object linkStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found method to the caller's requested type, and the MutableCallSite
      // keeps that adapted handle as its target.
      return new MutableCallSite(
          lookup
              .findStatic(
                  AccountDataAdapter.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 109, 66),
                      AccountDataAdapter.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure is reported with the requested name and type in the
      // message and the original exception as cause.
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 109, 69)
              + name
              + StringDecoder7.B("", (byte) 109, 66)
              + type.toString(),
          e);
    }
  }

  @Override
  public Class<?> getType() {
    // Reports the interface type, even though serialize accepts only the AccountDataImpl class.
    return AccountData.class;
  }

  /**
   * Holds, per cell, either a linked value or the LinkageError met while linking it, so each
   * stringSiteN links at most once and a failed link throws the same error on every later call.
   */
  private static final class CallSiteLinkage {
    /**
     * 23 cells: cell 0 and cells 2 to 22 belong to stringSite0 through stringSite21, and cell 1
     * caches the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<>(23);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null means the first stored result wins; a thread that loses the race
     * discards its own result and returns the one already in the cell.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the saved linkage error instead of returning null, so a failed link never looks
     * like a missing value.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite whose
     * target type equals arguments[2], the requested MethodType.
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Turns a reflective lookup failure into the matching LinkageError subclass so it can be
     * stored in a cell: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
     * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, anything else
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      // A cause that is already a LinkageError is returned as is instead of being wrapped.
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
      // The new error's cause is the original cause when there is one, otherwise the reflective
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Throws its argument without the compiler requiring a throws clause for checked types; the
     * RuntimeException return type only lets callers write throw pass(x), and it never returns.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Supplies the key of the array that deserialize reads; the call site is linked on first use and
   * kept in cell 0, and a linkage failure is kept there too and rethrown on each later call.
   */
  private static String stringSite0(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape from stringSiteType, which
            // is why the parameters are int and long and the result is cast to String; changing
            // either breaks the call with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked ones included, propagate unchanged to the
            // caller.
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Caches the bootstrap handle in cell 1 for every stringSiteN; a failed lookup is turned into a
   * LinkageError by failure, cached, and rethrown here on each call.
   */
  private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(AccountDataAdapter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // When this throws a cached error while a stringSiteN is evaluating its arguments, that
        // caller's LinkageError handler caches the same error in its own cell.
        return (MethodHandle) linked.get();
    }

  /**
   * Describes a bootstrap taking (Lookup, String, MethodType) and returning Object.
   */
  private static MethodType bootstrapType() {
        Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

  /**
   * The call type shared by every stringSiteN: an int index and a long seed in, a String out.
   */
  private static MethodType stringSiteType() {
        Class<?>[] p = { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

  /**
   * Cell 2; gives the key deserialize checks on each entry before reading it.
   */
  private static String stringSite1(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 3; gives the key of the int type id that deserialize switches on.
   */
  private static String stringSite2(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 4; gives the value key read for type ids 0 and 2 in deserialize.
   */
  private static String stringSite3(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 5; gives the key whose text deserialize parses as a UUID.
   */
  private static String stringSite4(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 6; gives the key read with getLong for type id 3.
   */
  private static String stringSite5(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 7; gives the key of the nested object that deserialize turns into a Map.
   */
  private static String stringSite6(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 8; gives the key read as an AccountType constant for type id 5.
   */
  private static String stringSite7(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 9; gives the message part placed before the class name when constructor.newInstance fails
   * in deserialize.
   */
  private static String stringSite8(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 10; gives the message part placed after the class name in that same failure.
   */
  private static String stringSite9(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 11; gives the opening of the message thrown when the constructor lookup fails while the
   * adapter is built.
   */
  private static String stringSite10(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 12; gives the closing part of the constructor-lookup failure message.
   */
  private static String stringSite11(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 13; gives the message opening when serialize receives something other than
   * AccountDataImpl.
   */
  private static String stringSite12(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 14; gives the part between the expected class name and the actual class name in that
   * message.
   */
  private static String stringSite13(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 15; gives the message opening when a field value has none of the six supported types.
   */
  private static String stringSite14(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 16; gives the part between the value's class name and the value itself in that message.
   */
  private static String stringSite15(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 17; gives the key under which serialize stores the toString text of a value.
   */
  private static String stringSite16(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 18; gives the key under which serialize stores a value as is.
   */
  private static String stringSite17(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 19; gives the key under which serialize stores each entry's int type id.
   */
  private static String stringSite18(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 20; gives the message opening when reading a field fails in serialize.
   */
  private static String stringSite19(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 21; gives the message part after the class name in that failure.
   */
  private static String stringSite20(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Cell 22; gives the outer key under which serialize stores the entry array.
   */
  private static String stringSite21(final int key, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

  /**
   * Same unchecked rethrow as CallSiteLinkage.pass, used by initStrings so any Throwable leaves
   * the static initializer unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
