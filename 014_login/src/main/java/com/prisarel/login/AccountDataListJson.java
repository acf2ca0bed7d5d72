/*
 * Converts a list of AccountData to and from a JSON object that holds one array, passing each
 * element to AccountDataSerializer and returning the result through ReadOnlyListView.of. The JSON
 * key names are not literals. toJson and fromJson get them through callSiteZero and callSiteOne,
 * which link a MutableCallSite through a reflectively found bootstrap method and then invoke its
 * target with an index and a key id. That target decrypts an entry of encryptedStrings, which
 * initStrings fills during static initialisation, and caches the text in decryptedStrings. Linkage
 * results, failures included, are kept in CallSiteLinkage.cells, so later calls reuse the first
 * stored result.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataListJson implements JsonConverter<List<AccountData>> {

  /**
   * Cache of decoded strings, indexed by the same id as encryptedStrings; a null slot means that
   * id has not been decoded yet.
   */
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  public static AccountDataListJson INSTANCE;
/**
 * Integer.reverse(0) is 0 and Integer.reverse(1 << 30) is 2, so both tables hold two entries.
 * fieldIndexBase is a rotation: shift counts are taken mod 32, so 173 acts as 13 and 8192 >>> 13
 * is 1, while 8192 << 19 overflows to 0, giving 1. loopStart works out to 0.
 */
private static final int startIndex = Integer.reverse(0), zeroIndex = Integer.reverse(0), fieldIndexBase = 8192 >>> 173 | 8192 << ~173 + 1, loopStart = 0 >>> 13 | 0 << ~13 + 1, decryptedCount = Integer.reverse(1073741824), encryptedCount = Integer.reverse(1073741824);
private static final long nameKeyHigh = Long.reverse(3571713023377107059L), nameKeyLow = Long.reverse(-6052837899185946624L), fieldKeyHigh = Long.reverse(3571713023377107059L), fieldKeyLow = Long.reverse(-6052837899185946624L);
private static long cipherKey;
  static {
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
    INSTANCE = new AccountDataListJson();
  }

  @Override
  public JSONObject toJson(@Nonnull List<AccountData> value) {
    JSONObject object = new JSONObject();
    JSONArray array = new JSONArray();
    // Indices follow the list order, so an empty list yields an empty array.
    for (int i = startIndex; i < value.size(); i++) {
      array.put(i, AccountDataSerializer.INSTANCE.toJson(value.get(i)));
    }
    // The key name is string id 0; a decoding or linkage failure comes out here as an undeclared
    // throw.
    object.put(callSiteZero(zeroIndex, nameKeyHigh ^ nameKeyLow), array);
    return object;
  }

  @Override
  public List<AccountData> fromJson(@Nonnull JSONObject object) {
    // The key name is string id 1, which is the value of fieldIndexBase.
    JSONArray array = object.getJSONArray(callSiteOne(fieldIndexBase, fieldKeyHigh ^ fieldKeyLow));
    AccountData[] vaules = new AccountData[array.length()];
    for (int i = loopStart; i < vaules.length; i++) {
      vaules[i] = AccountDataSerializer.INSTANCE.fromJson(array.getJSONObject(i));
    }
    return ReadOnlyListView.of(vaules);
  }

  /**
   * Resolves a string through call-site slot 0. On first use it links a site by invoking the
   * bootstrap handle with a lookup, a name and the (int, long) -> String type, then stores the
   * site or the LinkageError. It then invokes the site's target with nameId and keyId. invokeExact
   * needs an exact type match, which site has already checked.
   */
  private static String callSiteZero(int nameId, long keyId) {
    AccountDataListJson.CallSiteLinkage linkage = AccountDataListJson.CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = AccountDataListJson.CallSiteLinkage.keep(0, AccountDataListJson.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptMethodType()), null);
      } catch (LinkageError error) {
        linkage = AccountDataListJson.CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // Any Throwable, including checked exceptions from decryption, is rethrown unchanged through
      // pass.
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(nameId, keyId);
    } catch (Throwable throwable) {
      throw AccountDataListJson.CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Works the same way as callSiteZero but keeps its call site in slot 2, so the two sites are
   * linked independently.
   */
  private static String callSiteOne(int nameId, long keyId) {
    AccountDataListJson.CallSiteLinkage linkage = AccountDataListJson.CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = AccountDataListJson.CallSiteLinkage.keep(2, AccountDataListJson.CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptMethodType()), null);
      } catch (LinkageError error) {
        linkage = AccountDataListJson.CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(nameId, keyId);
    } catch (Throwable throwable) {
      throw AccountDataListJson.CallSiteLinkage.pass(throwable);
    }
  }

  /**
   * Finds a static method of this class with the (Lookup, String, MethodType) -> Object shape and
   * keeps it in slot 1, which both call sites share. A lookup failure is turned into a
   * LinkageError and cached, so every later call rethrows that same error.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    AccountDataListJson.CallSiteLinkage linkage = AccountDataListJson.CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = AccountDataListJson.CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AccountDataListJson.class, "", bootstrapMethodType()), null);
      } catch (ReflectiveOperationException error) {
        linkage = AccountDataListJson.CallSiteLinkage.keep(1, null, AccountDataListJson.CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = AccountDataListJson.CallSiteLinkage.keep(1, null, error);
      }
    }
    return (java.lang.invoke.MethodHandle) linkage.get();
  }

  // Links a call site to the static string decryption method named "a".
  private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
    try {
      // asType adapts the found method to the requested type. Any failure, a missing method
      // included, becomes a RuntimeException whose message includes the requested name and type.
      return new java.lang.invoke.MutableCallSite(caller.findStatic(AccountDataListJson.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("", (byte) 126, 66), AccountDataListJson.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte) 126, 69) + name + com.prisarel.login.StringDecoder7.F("", (byte) 126, 70) + type.toString(), exception);
    }
  }

  private static final class CallSiteLinkage {

    /**
     * Three slots: 0 and 2 hold the two call sites, and 1 holds the bootstrap handle.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<AccountDataListJson.CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet fills only an empty slot. When threads race, the first stored result wins and
     * every caller gets that one back.
     */
    static AccountDataListJson.CallSiteLinkage keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new AccountDataListJson.CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    /**
     * A cached failure is rethrown on each access instead of retrying the link.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * parts are passed in the order lookup, name, type. The result must be a CallSite whose target
     * type equals parts[2]. Errors pass through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... parts) {
      try {
        Object result = bootstrap.invokeWithArguments(parts);
        if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
        if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(parts[2])) throw new java.lang.invoke.WrongMethodTypeException();
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a bootstrap that takes at least two parameters with Lookup first. The result is
     * passed through an identity handle for the class in parts[2], which casts it to that type.
     */
    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... parts) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
        return java.lang.invoke.MethodHandles.identity((Class<?>) parts[2]).invoke(bootstrap.invokeWithArguments(parts));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective failure onto the matching LinkageError subtype; later checks override
     * earlier ones, and an existing cause is kept. For example, a NoSuchMethodException with no
     * cause becomes a NoSuchMethodError whose cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
      if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
      if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    /**
     * Generic unchecked rethrow: T is inferred as an unchecked type, so a checked exception
     * escapes without being declared. The RuntimeException return type lets callers write throw
     * pass(...).
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }


  private static java.lang.invoke.MethodType decryptMethodType() {
    Class<?>[] parameters = new Class<?>[]{int.class, long.class};
    return java.lang.invoke.MethodType.methodType(String.class, parameters);
  }

  private static java.lang.invoke.MethodType bootstrapMethodType() {
    Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
    return java.lang.invoke.MethodType.methodType(Object.class, parameters);
  }

  @Override
  public Class<?> getType() {
    return List.class;
  }

  /**
   * The same unchecked rethrow, used by initStrings.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Fills the table of encrypted strings used by the decryption method.
  private static void initStrings() {
    try {
      // The key is one fixed constant XOR'd with another; a() derives its key the same way from
      // keyId.
      long keyBits = cipherKey = -3596440462373516916L, key = keyBits ^ 0xcc1c1de394cc96bdL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] buf = new byte[8];
      // Splits the key into eight bytes, most significant first. buf[j] is (key << 8j) >>> 56, so
      // j = 1 shifts out the top byte and keeps the second.
      buf[0] = (byte)(key >>> 56);
      for (int j = 1; j < 8; j++) {
        buf[j] = (byte)(key << j * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, used here with a fixed eight-byte IV.
      cipher.init(2, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
      // With cases set to 1 the loop runs once, for i = 0, and that pass fills entries 0 and 1.
      for (int i = 0, cases = 1; i < cases; i++) {
        switch (i) {
          case 0: {
            AccountDataListJson.encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
            AccountDataListJson.encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
            break;
          }
          case 1: {
            AccountDataListJson.encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
            AccountDataListJson.encryptedStrings[1] = StringDecoder7.F("", (byte) 54, 70);
            break;
          }
          case 2: {
            AccountDataListJson.encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
            break;
          }
          case 4: {
            AccountDataListJson.encryptedStrings[0] = StringDecoder7.C("", (byte) 54, 67);
            break;
          }
        }
      }
    } catch (Throwable t) {
      // Any failure here, checked ones included, propagates out of the static initialiser and
      // aborts class initialisation.
      throw rethrow(t);
    }
  }

  // Decrypts and caches a string; looked up by the name "a" from the bootstrap method.
  private static String a(int id, long keyId) throws
          InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // keyId and both constants together form the key. A cipher is built only on the first request
    // for a given id.
    long key = keyId ^ 0x35L ^ 0xcc1c1de394cc96bdL;
    if (decryptedStrings[id] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(com.prisarel.login.StringDecoder7.C("", (byte) 23, 67));
      }
      byte[] buf = new byte[8];
      buf[0] = (byte)(key >>> 56);
      for (int j = 1; j < 8; j++) {
        buf[j] = (byte)(key << j * 8 >>> 56);
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted and read as UTF-8. An id outside 0..1 fails
      // with ArrayIndexOutOfBoundsException.
      decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[id];
  }

}
