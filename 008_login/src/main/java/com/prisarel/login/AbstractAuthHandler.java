package com.prisarel.login;

import java.lang.invoke.CallSite;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractAuthHandler<V extends Account<?>> implements LoaderSettings {

  protected final V account;
  private static String[] decryptedStrings;
  private static long seedI;
  private static long seedG;
  private static int handledResultOnPlayer;
  private static int handledResultOnServerApi;
  private static int defaultResult;
  private static int idxEmptyB;
  private static int idxNullPasswordA;
  private static long seedB;
  private static int encryptedCount;
  private static long seedD;
  private static long keySeed;
  private static int nullAccountIndex = (0 >>> 137 | 0 << -137) & ~0;
  private static int stringCacheSize;
  private static String[] encryptedStrings;
  private static int idxEmptyA;

  static {
    seedB = Long.reverse(-7843058943702087580L);
    seedD = Long.reverse(7061644215716937728L);
    idxEmptyA = (64 >>> 134 | 64 << ~134 + 1) & ~0;
    idxEmptyB = Integer.reverse(-1);
    seedG = Long.reverse(-1069645104136861596L);
    idxNullPasswordA = 16777216 >>> 215 | 16777216 << ~215 + 1;
    seedI = Long.reverse(-1069645104136861596L);
    handledResultOnServerApi = Integer.reverse(Integer.MIN_VALUE);
    handledResultOnPlayer = 524288 >>> 211 | 524288 << ~211 + 1;
    defaultResult = 0 >>> 55 | 0 << ~55 + 1;
    stringCacheSize = 1536 >>> 137 | 1536 << ~137 + 1;
    encryptedCount = (768 >>> 232 | 768 << -232) & ~0;
    decryptedStrings = new String[stringCacheSize];
    encryptedStrings = new String[encryptedCount];
    loadEncryptedStrings();
  }

  private static void loadEncryptedStrings() {
    try {
      keySeed = 2743805117455918281L;
      long key = keySeed ^ 0xb4f00671aa026122L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      // spread the 64-bit key over eight bytes, most significant first
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("",
                (byte) 74, 67);
            encryptedStrings[1] = StringDecoder7.C("",
                (byte) 74, 67);
            encryptedStrings[2] = StringDecoder7.A("",
                (byte) 74, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("",
                (byte) 74, 66);
            encryptedStrings[1] = StringDecoder7.D("",
                (byte) 74, 68);
            encryptedStrings[2] = StringDecoder7.E("",
                (byte) 74, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 74, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("",
                (byte) 74, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * @return {@code true} whether this data got processed, otherwise {@code false}.
   */
  @Override
  public boolean sendPacket(ServerApi serverApi, AuthMode authMode, Object accountId, byte[] password) {
    if (accountId == null) throw new IllegalArgumentException(decodeString0(nullAccountIndex, seedB ^ seedD));
    if (accountId instanceof String && (((String) accountId).isEmpty())) throw new IllegalArgumentException(decodeString1(idxEmptyA & idxEmptyB, seedG));
    if (password == null) throw new IllegalArgumentException(decodeString2(idxNullPasswordA, seedI));
    if (serverApi != null) {
      serverApi.sendPacket(account, authMode, accountId, password);
      return handledResultOnServerApi != 0;
    }
    for (ServerApi loginPlayer : account.getContext().getServerApis()) {
      if (loginPlayer.isAvailable()) {
        loginPlayer.sendPacket(account, authMode, accountId, password);
        return handledResultOnPlayer != 0;
      }
    }
    return defaultResult != 0;
  }

  // decrypts the stored string at the given index once and caches it
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x46L ^ 0xb4f00671aa026122L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("",
            (byte) 110, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // bootstrap that binds a call site to the static string decryptor
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AbstractAuthHandler.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
              (byte) 25, 68), AbstractAuthHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("",
          (byte) 25, 69) + name + StringDecoder7.B("", (byte) 25, 66) + type.toString(),
          e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeString0(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup()
                .findStatic(AbstractAuthHandler.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeString1(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String decodeString2(int index, long seed) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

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
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
