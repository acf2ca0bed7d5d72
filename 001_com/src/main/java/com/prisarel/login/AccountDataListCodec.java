package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataListCodec implements JsonAdapter<List<AccountData>> {

  public static AccountDataListCodec INSTANCE = new AccountDataListCodec();

  @Override
  public Class<?> getType() {
    return List.class;
  }

  @Override
  public JSONObject toJson(@Nonnull List<AccountData> object) {
    JSONObject jsonObject = new JSONObject();

    JSONArray array = new JSONArray();
    for (int i = loopStart; i < object.size(); ++i) {
      array.put(i, AccountDataSerializer.INSTANCE.toJson(object.get(i)));
    }
    jsonObject.put(resolvePutKey(putKeyIndex, putKeySeedA ^ putKeySeedB), array);
    return jsonObject;
  }

  @Override
  public List<AccountData> fromJson(@Nonnull JSONObject jsonObject) {
    JSONArray array = jsonObject.getJSONArray(resolveGetKey(getKeyIndex, getKeySeedA ^ getKeySeedB));
    AccountData[] accounts = new AccountData[array.length()];

    for (int i = readLoopStart; i < accounts.length; ++i) {
      accounts[i] = AccountDataSerializer.INSTANCE.fromJson(array.getJSONObject(i));
    }

    return ListUtil.toList(accounts);
  }

  // Index and seed pairs passed to the call sites that resolve the JSON key.
  private static int putKeyIndex = (0 >>> 183 | 0 << -183) & ~0;
  private static long putKeySeedA = Long.reverse(528522661170420212L);
  private static long putKeySeedB = Long.reverse(-1297036692682702848L);

  private static int getKeyIndex = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
  private static long getKeySeedA = Long.reverse(528522661170420212L);
  private static long getKeySeedB = Long.reverse(-1297036692682702848L);

  private static int loopStart = 0 >>> 41 | 0 << -41;
  private static int readLoopStart = Integer.reverse(0);

  private static long cipherKeySeed;
  private static int decodedCacheSize = Integer.reverse(1073741824);
  private static int encodedCacheSize = Integer.reverse(1073741824);
  private static String[] decodedCache = new String[decodedCacheSize];
  private static String[] encodedCache = new String[encodedCacheSize];

  private static void initStrings() {
    try {
      cipherKeySeed = 3429899339748453088L;
      int limit = 1;
      long key = cipherKeySeed ^ 0xa1a1034eac10151cL;

      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      byte[] iv = new byte[8];
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

      for (int i = 0; i < limit; ++i) {
        switch (i) {
          case 0:
            {
              encodedCache[0] = StringDecoder7.D("", (byte) 120, 68);
              encodedCache[1] = StringDecoder7.E("", (byte) 120, 69);
              break;
            }
          case 1:
            {
              encodedCache[0] = StringDecoder7.A("", (byte) 120, 65);
              encodedCache[1] = StringDecoder7.D("", (byte) 120, 68);
              break;
            }
          case 2:
            {
              encodedCache[0] = StringDecoder7.E("", (byte) 120, 69);
              break;
            }
          case 4:
            {
              encodedCache[0] = StringDecoder7.A("", (byte) 120, 65);
              break;
            }
          default:
            break;
        }
      }
    } catch (final Throwable t) {
      throw rethrow(t);
    }
  }

  // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long key = seed ^ 0x77L ^ 0xa1a1034eac10151cL;
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << (8 * i) >>> 56);
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
      byte[] iv = new byte[8];
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
      decodedCache[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }

  static {
    initStrings();
  }

  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells =
        new AtomicReferenceArray<AccountDataListCodec.Linkage>(3);

    final Object value;
    final LinkageError error;

    Linkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(final int slot, final Object value, final LinkageError error) {
      cells.compareAndSet(slot, null, new Linkage(value, error));
      return cells.get(slot);
    }

    java.lang.Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static java.lang.Object site(final MethodHandle bootstrap, final java.lang.Object... args) {
      try {
        Object carrier = bootstrap.invokeWithArguments(args);
        if (!(carrier instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) carrier).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return carrier;
      } catch (Error t) {
        throw t;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static java.lang.Object constant(final java.lang.invoke.MethodHandle bootstrap, final java.lang.Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (java.lang.Error t) {
        throw t;
      } catch (final java.lang.Throwable t) {
        throw new java.lang.BootstrapMethodError(t);
      }
    }

    static LinkageError failure(final ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) e = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) e = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) e = new NoSuchFieldError(cause.getMessage());
      e.initCause(cause.getCause() == null ? cause : cause.getCause());
      return e;
    }

    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType stringType() {
    Class<?>[] args = {int.class, long.class};
    return MethodType.methodType(String.class, args);
  }

  private static MethodHandle resolveHandle() {
    Linkage cell = Linkage.cells.get(1);
    if (cell == null) {
      try {
        cell = Linkage.keep(1, MethodHandles.lookup()
            .findStatic(AccountDataListCodec.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        cell = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        cell = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static String resolveGetKey(int index, long seed) {
    Linkage cell = Linkage.cells.get(0);
    if (cell == null) {
      try {
        cell = Linkage.keep(0,
            Linkage.site(resolveHandle(), MethodHandles.lookup(),
                "", stringType()),
            null);
      } catch (LinkageError e) {
        cell = Linkage.keep(0, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static String resolvePutKey(int index, long seed) {
    Linkage cell = Linkage.cells.get(2);
    if (cell == null) {
      try {
        cell = Linkage.keep(2,
            Linkage.site(resolveHandle(), MethodHandles.lookup(),
                "", stringType()),
            null);
      } catch (LinkageError e) {
        cell = Linkage.keep(2, null, e);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }

  private static java.lang.Object bootstrap(
      final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    try {
      MethodHandle handle = lookup.findStatic(
          AccountDataListCodec.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69),
              AccountDataListCodec.class.getClassLoader()));
      return new MutableCallSite(handle.asType(type));
    } catch (final Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65) + name
          + StringDecoder7.C("", (byte) 38, 67) + type.toString(), e);
    }
  }
}
