/*
 * Converts AccountDataImpl objects to and from a JSON object that holds one array, where each
 * element records one declared field's value and a numeric kind code. A single reflective field
 * array drives both directions. toJson writes element d from field d, and fromJson builds a
 * positional argument array for the AccountDataImpl constructor, whose parameter types follow that
 * same field order. All JSON keys and error texts are fetched at run time through the resolveText
 * methods, which link a call site per cache slot on first use and then call its target with an int
 * index and a long seed. The static initializer allocates and fills the string table before it
 * builds defaultInstance, so every static operand field has to be declared above that block.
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
 * The converter is registered for AccountData through getType, but it reads and writes only the
 * fields of the concrete AccountDataImpl class.
 */
public class AccountDataJsonAdapter implements JsonConverter<AccountData> {

  /**
   * Declared fields of AccountDataImpl, read once per adapter instance. Their array order fixes
   * both the JSON element positions and the constructor parameter list, so toJson and fromJson
   * stay aligned through this one array.
   */
  private final Field[] fields = AccountDataImpl.class.getDeclaredFields();
  /**
   * Constructor whose parameter types are the field types in array order. The initializer below
   * assigns it, and every fromJson call reuses it.
   */
  private final Constructor<?> constructor;

  {
    // Java runs field initializers and initializer blocks in textual order, so fields is already
    // set here. The static fieldStart and accessibleFlag are also set when defaultInstance is
    // built, because their declarations come before the static block.
    int length = fields.length;
    for (int i = fieldStart; i < length; i++) {
      // When accessibleFlag is nonzero, this opens private fields for the reads in toJson. Without
      // that access, Field.get throws IllegalAccessException, which toJson wraps in a
      // RuntimeException.
      fields[i].setAccessible(accessibleFlag != 0);
    }

    try {
      // Maps each field to its declared type and asks for a constructor with exactly that
      // parameter list. getConstructor finds only public constructors, so a non-public
      // constructor, or one whose order differs from the field order, fails here at construction
      // rather than at the first fromJson call.
      constructor = AccountDataImpl.class.getConstructor(Arrays.stream(fields).map(Field::getType).toArray(Class[]::new));
    } catch (NoSuchMethodException e) {
      // A missing constructor makes adapter creation fail. Because defaultInstance is built in the
      // static initializer, that failure shows up as an ExceptionInInitializerError for the whole
      // class.
      throw new RuntimeException(resolveText10(linkIndex18, linkKey02 ^ linkKey01) + AccountDataImpl.class.getCanonicalName()
          + resolveText11(linkIndex01, linkKey03), e);
    }
  }

  @Override
  public JSONObject toJson(@Nonnull AccountData t) {
    // Only the concrete class is accepted because the field array comes from AccountDataImpl.
    // Field.get on another class would throw IllegalArgumentException anyway; this check gives a
    // message naming both classes.
    if (!(t instanceof AccountDataImpl)) {
      throw new IllegalArgumentException(resolveText0(linkIndex26, linkKey08) + AccountDataImpl.class.getCanonicalName()
          + resolveText1(linkIndex24, linkKey05 ^ linkKey04) + t.getClass().getCanonicalName());
    }

    JSONObject object = new JSONObject();
    JSONArray values = new JSONArray();

    try {
      // Every visited field gets an element, even when its value is null, so positions in the JSON
      // array match positions in the field array.
      for (int d = elementStart; d < fields.length; d++) {
        JSONObject item = new JSONObject();
        // The item goes into the array before it is filled. A null field therefore leaves an empty
        // object in its slot, which fromJson reads back as null.
        values.put(d, item);

        Field field = fields[d];
        // Field.get boxes primitive fields, so a long or boolean field arrives as a Long or
        // Boolean and matches the instanceof checks below.
        Object value = field.get(t);
        if (value != null) {
          int kind;

          // The kind codes chosen here must stay in step with the literal case labels in fromJson.
          // If one side changes without the other, stored records decode with the wrong conversion
          // or come back as null.
          if (value instanceof String) {
            kind = stringKind;
          } else if (value instanceof UUID) {
            kind = uuidKind;
          } else if (value instanceof Boolean) {
            kind = booleanKind;
          } else if (value instanceof Long) {
            kind = longKind;
          } else if (value instanceof Map) {
            kind = mapKind;
          } else if (value instanceof AccountType) {
            kind = enumKind;
          } else {
            // Any other field type, such as an Integer or a List, is rejected with its class and
            // value in the message. A new field type in AccountDataImpl therefore needs a new kind
            // here and a matching case in fromJson.
            throw new IllegalArgumentException(
              resolveText2(linkIndex03, linkKey06 ^ linkKey09) + value.getClass().getCanonicalName()
                  + resolveText3(linkIndex10, linkKey07 ^ linkKey13) + value);
          }

          // UUIDs are stored in their string form
          if (kind == linkIndex05) {
            // linkIndex05 is written with the same expression as uuidKind, so this is the UUID
            // branch. fromJson reverses it with UUID.fromString.
            item.put(resolveText4(linkIndex27, linkKey10 ^ linkKey14), value.toString());
          } else {
            // Every other kind is stored as the object itself, and JSONObject is left to represent
            // it.
            item.put(resolveText5(linkIndex22 & linkIndex19, linkKey16), value);
          }

          // The kind key is written only for non-null values. fromJson uses its presence to tell a
          // set field from a null one.
          item.put(resolveText6(linkIndex06, linkKey11 ^ linkKey15), kind);
        }
      }
    } catch (ReflectiveOperationException e) {
      // Reflective failures from Field.get are rethrown unchecked with the AccountData class name
      // in the message, so callers see only a RuntimeException.
      throw new RuntimeException(resolveText7(linkIndex11, linkKey12 ^ linkKey20) + AccountData.class.getCanonicalName()
          + resolveText8(linkIndex02, linkKey17 ^ linkKey21), e);
    }

    // The whole array sits under one key of the outer object, and fromJson reads it back with
    // getJSONArray.
    object.put(resolveText9(linkIndex07 & linkIndex17, linkKey19), values);
    return object;
  }

  @Override
  public AccountData fromJson(@Nonnull JSONObject o) {
    JSONArray values = o.getJSONArray(resolveText12(linkIndex09, linkKey18 ^ linkKey23));
    // The argument array is sized from the JSON array, not from the field count. If the two
    // lengths differ, Constructor.newInstance throws IllegalArgumentException; that is not a
    // ReflectiveOperationException, so it escapes the catch below unwrapped.
    Object[] parsedValues = new Object[values.length()];

    for (int i = arrayStart; i < parsedValues.length; i++) {
      JSONObject value = values.getJSONObject(i);
      // An element without the kind key came from a null field and leaves its slot null. A null
      // slot suits an object parameter, but newInstance rejects null for a primitive parameter
      // with IllegalArgumentException.
      if (value.has(resolveText13(linkIndex21, linkKey22 ^ linkKey25))) {
        // There is no default case, so an unknown code leaves the slot null instead of failing.
        switch (value.getInt(resolveText14(linkIndex14, linkKey29 ^ linkKey26))) {
          case 0: // string
          case 2: // boolean
            // Strings and booleans come back as whatever object get returns, with no conversion.
            parsedValues[i] = value.get(resolveText15(linkIndex13, linkKey30 ^ linkKey27));
            break;
          case 3: // long
            // getLong yields a primitive long, which is boxed to Long when stored in the Object
            // array.
            parsedValues[i] = value.getLong(resolveText17(linkIndex25 & linkIndex20, linkKey24));
            break;
          case 1: // UUID
            // The cast expects the String that toJson wrote. UUID.fromString throws
            // IllegalArgumentException on text that is not in UUID form.
            parsedValues[i] = UUID.fromString((String) value.get(resolveText16(linkIndex23, linkKey36 ^ linkKey35)));
            break;
          case 4: // map
            // A map comes back as a nested JSON object, and toMap turns it into a Map for the
            // constructor.
            parsedValues[i] = value.getJSONObject(resolveText18(linkIndex04, linkKey31 ^ linkKey33)).toMap();
            break;
          case 5: // account type
            // getEnum is given the enum class so the stored value is turned back into an
            // AccountType constant.
            parsedValues[i] = value.getEnum(AccountType.class, resolveText19(linkIndex15, linkKey32 ^ linkKey34));
            break;
        }
      }
    }

    try {
      // Arguments are passed by position, so parsedValues[i] feeds the constructor parameter whose
      // type is that of fields[i].
      return (AccountData) constructor.newInstance(parsedValues);
    } catch (ReflectiveOperationException e) {
      // InvocationTargetException from a throwing constructor, InstantiationException and
      // IllegalAccessException are all wrapped here with the AccountData class name.
      throw new RuntimeException(resolveText20(linkIndex12, linkKey37 ^ linkKey38) + AccountData.class.getCanonicalName()
          + resolveText21(linkIndex16 & linkIndex08, linkKey28), e);
    }
  }

  /**
   * Static operands for the resolveText calls. Each linkIndex value, some combined with & at the
   * call, is passed as the index argument. Each pair of linkKey values combined with ^ forms the
   * long seed argument. All of these, and the kind codes below, are set in textual order before
   * the static block that creates defaultInstance runs.
   */
  private static int linkIndex01 = (16384 >>> 238 | 16384 << ~238 + 1) & (~0);
  private static long linkKey01 = Long.reverse(-576460752303423488L);
  private static long linkKey02 = Long.reverse(-1181341219664029518L);
  private static long linkKey03 = Long.reverse(1700962541853087922L);
  private static long linkKey04 = Long.reverse(-576460752303423488L);
  private static long linkKey05 = Long.reverse(-1181341219664029518L);
  private static long linkKey06 = Long.reverse(-1181341219664029518L);
  private static long linkKey07 = Long.reverse(-1181341219664029518L);
  private static long linkKey08 = Long.reverse(1700962541853087922L);
  private static long linkKey09 = Long.reverse(-576460752303423488L);
  private static long linkKey10 = Long.reverse(-1181341219664029518L);
  private static long linkKey11 = Long.reverse(-1181341219664029518L);
  private static long linkKey12 = Long.reverse(-1181341219664029518L);
  private static long linkKey13 = Long.reverse(-576460752303423488L);
  private static long linkKey14 = Long.reverse(-576460752303423488L);
  private static long linkKey15 = Long.reverse(-576460752303423488L);
  private static long linkKey16 = Long.reverse(1700962541853087922L);
  private static long linkKey17 = Long.reverse(-1181341219664029518L);
  private static long linkKey18 = Long.reverse(-1181341219664029518L);
  private static long linkKey19 = Long.reverse(1700962541853087922L);
  private static long linkKey20 = Long.reverse(-576460752303423488L);
  private static long linkKey21 = Long.reverse(-576460752303423488L);
  private static long linkKey22 = Long.reverse(-1181341219664029518L);
  private static long linkKey23 = Long.reverse(-576460752303423488L);
  private static long linkKey24 = Long.reverse(1700962541853087922L);
  private static long linkKey25 = Long.reverse(-576460752303423488L);
  private static long linkKey26 = Long.reverse(-576460752303423488L);
  private static long linkKey27 = Long.reverse(-576460752303423488L);
  private static long linkKey28 = Long.reverse(1700962541853087922L);
  private static long linkKey29 = Long.reverse(-1181341219664029518L);
  private static long linkKey30 = Long.reverse(-1181341219664029518L);
  private static long linkKey31 = Long.reverse(-1181341219664029518L);
  private static long linkKey32 = Long.reverse(-1181341219664029518L);
  private static long linkKey33 = Long.reverse(-576460752303423488L);
  private static long linkKey34 = Long.reverse(-576460752303423488L);
  private static long linkKey35 = Long.reverse(-576460752303423488L);
  private static long linkKey36 = Long.reverse(-1181341219664029518L);
  private static long linkKey37 = Long.reverse(-1181341219664029518L);
  private static long linkKey38 = Long.reverse(-576460752303423488L);
  private static int linkIndex02 = Integer.reverse(1342177280);
  private static int linkIndex03 = Integer.reverse(536870912);
  private static int linkIndex04 = 69632 >>> 140 | 69632 << ~140 + 1;
  private static int linkIndex05 = Integer.reverse(Integer.MIN_VALUE);
  private static int linkIndex06 = (524288 >>> 176 | 524288 << ~176 + 1) & (~0);
  private static int linkIndex07 = Integer.reverse(-805306368);
  private static int linkIndex09 = (3145728 >>> 50 | 3145728 << -50) & (~0);
  private static int linkIndex10 = (-2147483646 >>> 223 | -2147483646 << -223) & (~0);
  private static int linkIndex11 = Integer.reverse(-1879048192);
  private static int linkIndex12 = Integer.reverse(671088640);
  private static int linkIndex13 = (-268435456 >>> 156 | -268435456 << ~156 + 1) & (~0);
  private static int linkIndex14 = (469762048 >>> 89 | 469762048 << ~89 + 1) & (~0);
  private static int linkIndex15 = Integer.reverse(1207959552);
  private static int linkIndex16 = Integer.reverse(-1476395008);
  private static int linkIndex17 = Integer.reverse(-1);
  private static int linkIndex18 = 0 >>> 67 | 0 << ~67 + 1;
  private static int linkIndex19 = -1 >>> 140 | -1 << ~140 + 1;
  private static int linkIndex20 = Integer.reverse(-1);
  private static int linkIndex21 = Integer.reverse(-1342177280);
  private static int linkIndex22 = 939524096 >>> 27 | 939524096 << ~27 + 1;
  private static int linkIndex23 = (39845888 >>> 53 | 39845888 << ~53 + 1) & (~0);
  private static int linkIndex24 = 25165824 >>> 23 | 25165824 << -23;
  private static int linkIndex25 = Integer.reverse(134217728);
  private static int linkIndex26 = 524288 >>> 178 | 524288 << ~178 + 1;
  private static int linkIndex27 = Integer.reverse(1610612736);
  private static int linkIndex08 = (-1 >>> 199 | -1 << ~199 + 1) & (~0);
  /**
   * Kind codes that toJson writes next to each value; fromJson matches them against literal case
   * labels.
   */
  private static int stringKind = 0 >>> 147 | 0 << ~147 + 1;
  private static int uuidKind = Integer.reverse(Integer.MIN_VALUE);
  private static int booleanKind = Integer.reverse(1073741824);
  private static int longKind = 3145728 >>> 20 | 3145728 << -20;
  private static int mapKind = (512 >>> 135 | 512 << -135) & (~0);
  private static int enumKind = Integer.reverse(-1610612736);

  /**
   * Throws any Throwable, checked or not, without declaring it. The cast to T is unchecked and
   * erased, and the inferred T lets the call pass type checking. The RuntimeException return type
   * lets a caller write throw rethrow(x) so that path visibly ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Looked up by name from the bootstrap method
  private static String a(int index, long aKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's seed is mixed with two fixed constants, so the key depends on both the call
    // site's seed and these values.
    aKey = aKey ^ 31L;
    aKey = aKey ^ 0xf258105a65846429L;
    // Results are memoized per index. The first call for an index deciphers and stores the text,
    // and later calls return the stored string without building a cipher.
    if (decryptedStrings[index] == null) {
      Cipher desCipher;
      SecretKeyFactory skf;
      try {
        desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or the key factory is turned into an unchecked exception,
        // so the caller never sees the lookup's checked exception.
        throw new RuntimeException(StringDecoder7.C("", (byte) 71, 67));
      }

      byte[] initialKey = new byte[8];
      // Splits the 64-bit key into eight bytes, most significant first, where byte i is (aKey <<
      // 8i) >>> 56. For example, aKey 0x0102030405060708 gives byte 0 = 0x01 and byte 3 = 0x04,
      // since a left shift of 24 leaves 0x04 in the top byte.
      initialKey[0] = (byte) (aKey >>> 56);

      for (int aByte = 1; aByte < 8; ++aByte)
        initialKey[aByte] = (byte) (aKey << aByte * 8 >>> 56);

      // The eight bytes become a DESKeySpec, and the cipher is initialized with that key and an
      // eight-byte IV.
      desCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(initialKey)), new IvParameterSpec(new byte[8]));
      // Table entries are Base64 text. They are decoded, then deciphered, then read as UTF-8
      // before being stored in the slot with the same index.
      decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  /**
   * Seed that fillStringTable uses to derive its own eight-byte key.
   */
  private static long decryptKey;
  /**
   * Base64 table entries, filled by fillStringTable and read by a with the same index as
   * decryptedStrings.
   */
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  private static int decryptedCount;
  private static int encryptedCount;

  /**
   * Runs once from the static initializer. It derives a key from decryptKey with the same byte
   * split as a and stores StringDecoder7 results into encryptedStrings, which the static block
   * must allocate first.
   */
  private static void fillStringTable() {
    try {
      Cipher desCipher;
      decryptKey = 5555303178902231543L;
      long aKey = decryptKey;
      aKey = aKey ^ 0xf258105a65846429L;
      desCipher = (Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8)));
      SecretKeyFactory skFactory = (SecretKeyFactory
          .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8)));
      byte[] encryptKey = new byte[8];
      encryptKey[0] = (byte) (aKey >>> 56);

      for (int i = 1; i < 8; ++i)
        encryptKey[i] = (byte) (aKey << i * 8 >>> 56);

      desCipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(encryptKey)),
          new IvParameterSpec(new byte[8]));
      int stringsCount = 1;
      // Only the first case runs, since stringsCount is 1
      for (int index = 0; index < stringsCount; index++) {
        switch (index) {
          case 0:
            // Slots 0 through 21 are written, so the table needs at least 22 entries.
            encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 54, 68);
            encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[7] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[8] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[10] = StringDecoder7.A("", (byte) 54, 65);
            encryptedStrings[11] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[12] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[13] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[14] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[15] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[16] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[17] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[18] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[20] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[21] = StringDecoder7.F("", (byte) 54, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 54, 65);
            encryptedStrings[7] = StringDecoder7.D("", (byte) 54, 68);
            encryptedStrings[8] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[9] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[11] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[12] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[13] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[14] = StringDecoder7.D("", (byte) 54, 68);
            encryptedStrings[15] = StringDecoder7.D("", (byte) 54, 68);
            encryptedStrings[16] = StringDecoder7.E("", (byte) 54, 69);
            encryptedStrings[17] = StringDecoder7.A("", (byte) 54, 65);
            encryptedStrings[18] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 54, 66);
            encryptedStrings[20] = StringDecoder7.F("", (byte) 54, 70);
            encryptedStrings[21] = StringDecoder7.B("", (byte) 54, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable suspiciousError) {
      // Any failure, checked or not, passes on unchanged. Since this runs during class
      // initialization, it aborts that initialization.
      RuntimeException result = rethrow(suspiciousError);
      throw result;
    }
  }

  /**
   * Loop starts and the accessibility flag used by the instance initializer, toJson and fromJson.
   * They are declared before the static block, so they hold their values when defaultInstance is
   * built.
   */
  private static int fieldStart = 0 >>> 29 | 0 << ~29 + 1;
  private static int elementStart = 0 >>> 122 | 0 << ~122 + 1;
  private static int accessibleFlag = (65536 >>> 112 | 65536 << ~112 + 1) & (~0);
  private static int arrayStart = 0 >>> 130 | 0 << ~130 + 1;
  /**
   * Adapter created during class initialization, available to callers without constructing a new
   * one.
   */
  public static AccountDataJsonAdapter defaultInstance;

  static {
    // Both table sizes come from the same expression, so encryptedStrings and decryptedStrings
    // have equal length and share indexes.
    decryptedCount = Integer.reverse(1744830464);
    encryptedCount = Integer.reverse(1744830464);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // The table must be filled before any resolveText call can reach a.
    fillStringTable();
    // Built last because the instance initializer reads fieldStart and accessibleFlag, and its
    // error path calls resolveText10 and resolveText11.
    defaultInstance = new AccountDataJsonAdapter();
  }

  // Binds each call site to this class's static method named "a"
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up the target by name and descriptor in this class, adapts it with asType to the
      // type the call site asks for, and wraps it in a MutableCallSite. CallSiteLinker.link then
      // checks that the target's type equals that requested type.
      return new MutableCallSite(
          lookup.findStatic(AccountDataJsonAdapter.class,
              new String(new byte[] { 97 }, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69),
                  AccountDataJsonAdapter.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The failure message includes the call site name and the requested type, and the original
      // exception is kept as the cause.
      throw new RuntimeException(StringDecoder7.B("", (byte) 18, 66) + name
          + StringDecoder7.E("", (byte) 18, 69) + type.toString(), e);
    }
  }

  @Override
  public Class<?> getType() {
    // Reports the interface type, even though toJson accepts only the AccountDataImpl
    // implementation.
    return AccountData.class;
  }

  /**
   * Holds linked call sites and their failures. Each cache slot holds either a value or a
   * LinkageError, and each slot is set at most once.
   */
  private static final class CallSiteLinker {
    /**
     * There are 23 slots. resolveText0 uses slot 0, resolveText1 to resolveText21 use slots 2 to
     * 22, and bootstrapHandle uses slot 1. Adding a resolveText method needs a larger array.
     */
    static final AtomicReferenceArray<CallSiteLinker> cache = new AtomicReferenceArray<CallSiteLinker>(23);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int index, Object value, LinkageError error) {
      // compareAndSet from null means the first thread to store wins. A thread that lost the race
      // gets the stored entry, so every caller uses the same call site or rethrows the same error.
      cache.compareAndSet(index, null, new CallSiteLinker(value, error));
      return cache.get(index);
    }

    Object get() {
      // A stored failure is rethrown on every later call, so a slot that failed once never retries
      // linking.
      if (error != null) {
        throw error;
      }

      return value;
    }

    /**
     * Calls the bootstrap handle with the lookup, name and type, and accepts only a CallSite whose
     * target type equals arguments[2]. That check is what lets resolveText use invokeExact with
     * the (int, long) to String signature.
     */
    static Object link(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }

        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }

        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
        return identity.invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Turns a reflective lookup failure into the matching LinkageError. IllegalAccessException
     * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
     * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
     * IncompatibleClassChangeError. If the cause is already a LinkageError, it is returned as is.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }

      LinkageError result = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        result = new IllegalAccessError(e.getMessage());
      }

      if (e instanceof NoSuchMethodException) {
        result = new NoSuchMethodError(e.getMessage());
      }

      if (e instanceof NoSuchFieldException) {
        result = new NoSuchFieldError(e.getMessage());
      }

      // The new error's cause is the original cause when there is one, and otherwise the
      // reflective exception itself, so the trace of the failed lookup is kept.
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    /**
     * Same throw-anything helper as rethrow. resolveText uses it so exceptions from a call site's
     * target leave unchanged, including checked ones.
     */
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }

  /**
   * Looks up a static method of this class with the bootstrapType signature and caches either its
   * handle or the failure in slot 1. That slot is shared by all resolveText methods, so the lookup
   * happens once per class unless threads race.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker result = CallSiteLinker.cache.get(1);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(1,
            MethodHandles.lookup().findStatic(AccountDataJsonAdapter.class, "",
                bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        // Lookup exceptions are converted once and cached, so each later call rethrows the same
        // LinkageError.
        result = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(1, null, e);
      }
    }

    return (MethodHandle) result.get();
  }

  /**
   * Same shape as bootstrap: a Lookup, a name and a requested MethodType in, an Object out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Type that every text call site must have, (int, long) returning String, which is the parameter
   * list of a.
   */
  private static MethodType textSiteType() {
    Class<?>[] parameters = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Links slot 0 on first use and then calls the stored call site's target with the index and
   * seed. Each later resolveText method repeats this with its own slot.
   */
  private static String resolveText0(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(0);
    if (result == null) {
      try {
        // textSiteType goes in as arguments[2], so link's type check guarantees the target takes
        // exactly (int, long) and returns String.
        result = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        // A linking failure is cached, so every later call to this method rethrows it instead of
        // linking again.
        result = CallSiteLinker.keep(0, null, e);
      }
    }

    try {
      // invokeExact needs the types at the call to be exactly (int, long) returning String, which
      // the parameter types and the String cast supply. Any exception from the target leaves
      // unchanged through pass.
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  /**
   * Uses slot 2 because slot 1 holds the bootstrap handle. From here on, each method's slot is one
   * more than its suffix.
   */
  private static String resolveText1(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(2);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(2, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText2(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(3);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(3, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText3(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(4);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(4, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText4(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(5);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(5, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText5(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(6);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(6, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText6(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(7);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(7, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText7(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(8);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(8, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText8(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(9);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(9, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText9(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(10);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(10, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText10(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(11);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(11, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText11(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(12);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(12, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  /**
   * resolveText12 supplies the array key that fromJson reads, so a failure to link slot 13 makes
   * every fromJson call fail.
   */
  private static String resolveText12(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(13);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(13, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText13(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(14);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(14, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText14(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(15);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(15, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText15(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(16);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(16, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText16(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(17);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(17, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText17(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(18);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(18, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText18(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(19);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(19, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText19(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(20);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(20, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  private static String resolveText20(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(21);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(21, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }

  /**
   * Uses slot 22, the highest index of the 23-entry cache.
   */
  private static String resolveText21(int index, long seed) {
    CallSiteLinker result = CallSiteLinker.cache.get(22);
    if (result == null) {
      try {
        result = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8),
            textSiteType()), null);
      } catch (LinkageError e) {
        result = CallSiteLinker.keep(22, null, e);
      }
    }

    try {
      return (String) ((CallSite) result.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable e) {
      throw CallSiteLinker.pass(e);
    }
  }
}
