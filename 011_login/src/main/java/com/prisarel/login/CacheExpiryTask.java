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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CacheExpiryTask extends TimerTask {

  // Looked up by the name "a" from bootstrap(); decrypts and caches the string in the given slot
  private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = seed ^ 0x4cL ^ 0xbb425d507d917da1L;
    if (decoded[slot] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 32, 68));
      }
      // Spread the 64-bit key over eight bytes, most significant first
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (derivedKey >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decoded[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[slot])), StandardCharsets.UTF_8);
    }
    return decoded[slot];
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(CacheExpiryTask.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 72, 67),
              CacheExpiryTask.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 72, 69) + name
          + StringDecoder7.F("", (byte) 72, 70) + type.toString(), e);
    }
  }

  private static void initStrings() {
    try {
      cipherKey = -5986148692586355132L;
      long key = cipherKey ^ 0xbb425d507d917da1L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            strings[0] = StringDecoder7.B("", (byte) 85, 66);
            strings[1] = StringDecoder7.E("", (byte) 85, 69);
            break;
          case 1:
            strings[0] = StringDecoder7.E("", (byte) 85, 69);
            strings[1] = StringDecoder7.D("", (byte) 85, 68);
            break;
          case 2:
            strings[0] = StringDecoder7.E("", (byte) 85, 69);
            break;
          case 4:
            strings[0] = StringDecoder7.A("", (byte) 85, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String primaryMessage(int slot, long seed) {
    Linkage$ linked = Linkage$.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage$.keep(0, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage$ linked = Linkage$.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage$.keep(1,
            MethodHandles.lookup().findStatic(CacheExpiryTask.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage$.keep(1, null, Linkage$.failure(error));
      } catch (LinkageError error) {
        linked = Linkage$.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType textType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String alternateMessage(int slot, long seed) {
    Linkage$ linked = Linkage$.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage$.keep(2, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static final class Linkage$ {
    static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    Linkage$(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage$ keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage$(value, error));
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

  private static int tableSize;

  private static String[] strings;

  private static String[] decoded;

  private static long cipherKey;

  private static long encryptedKeyA = Long.reverse(2478419774623135541L);

  private static long encryptedKeyB = Long.reverse(3602879701896396800L);

  private static long encryptedKeyC = Long.reverse(1181383081940432693L);

  private static int index = 0 >>> 128 | 0 << -128;

  private static int cacheSize;

  private static int indexA = 8192 >>> 109 | 8192 << -109;

  private static int index0 = Integer.reverse(0);

  private static int removedFlag = (67108864 >>> 26 | 67108864 << -26) & ~0;

  final CacheHolder cacheHolder;

  final PlayerConnection key;

  CacheExpiryTask(CacheHolder cacheHolder, PlayerConnection key) {
    this.cacheHolder = cacheHolder;
    this.key = key;
  }

  @Override
  public void run() {
    // Continues only when the key was no longer in the cache
    if ((this.cacheHolder.cache.asMap().remove(this.key) != null ? removedFlag : index0) == 0) {
      PlayerConnection stored = this.cacheHolder.store.openStore().find(this.key.getUniqueId());
      if (this.key.equals(stored)) {
        this.key.sendAsync(PlatformFlags.isActive()
            ? primaryMessage(index, encryptedKeyA ^ encryptedKeyB)
            : alternateMessage(indexA, encryptedKeyC));
      }
    }
  }

  static {
    cacheSize = (2097152 >>> 116 | 2097152 << -116) & ~0;
    tableSize = 4194304 >>> 149 | 4194304 << -149;
    decoded = new String[cacheSize];
    strings = new String[tableSize];
    initStrings();
  }
}
