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
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginProfile {
  private static String[] encrypted;
  private static long seed;
  private static String[] decrypted;
  private static int beforeEntriesIndex;
  private final String name;
  private final UUID uuid;
  private static int decryptedSize;
  private static int beforeUuidIndex = Integer.reverse(0);
  private static final StringPair[] defaultEntries;
  private static int closingIndex;
  private static long beforeUuidKey = Long.reverse(-809517007904431970L);
  private final StringPair[] entries;
  private static long closingMask;
  private static int defaultEntriesLength;
  private static long beforeEntriesKey;
  private static long beforeNameMask;
  private static long closingKey;
  private static long beforeUuidMask = Long.reverse(-2449958197289549824L);
  private static int encryptedSize;
  private static long beforeNameKey;
  private static int beforeNameIndex = (8192 >>> 109 | 8192 << -109) & ~0;

  static {
    beforeNameKey = Long.reverse(-809517007904431970L);
    beforeNameMask = Long.reverse(-2449958197289549824L);
    beforeEntriesIndex = 2097152 >>> 20 | 2097152 << -20;
    beforeEntriesKey = Long.reverse(3081593070143676574L);
    closingIndex = 6144 >>> 107 | 6144 << ~107 + 1;
    closingKey = Long.reverse(-809517007904431970L);
    closingMask = Long.reverse(-2449958197289549824L);
    decryptedSize = (128 >>> 69 | 128 << -69) & ~0;
    encryptedSize = 67108864 >>> 152 | 67108864 << ~152 + 1;
    defaultEntriesLength = Integer.reverse(0);
    decrypted = new String[decryptedSize];
    encrypted = new String[encryptedSize];
    loadEncryptedStrings();
    defaultEntries = new StringPair[defaultEntriesLength];
  }

  @Override
  @Generated
  public String toString() {
    return site$0(beforeUuidIndex, beforeUuidKey ^ beforeUuidMask) + getUuid()
        + site$1(beforeNameIndex, beforeNameKey ^ beforeNameMask) + getName()
        + site$2(beforeEntriesIndex, beforeEntriesKey) + Arrays.deepToString(getEntries())
        + site$3(closingIndex, closingKey ^ closingMask);
  }

  @Generated
  public LoginProfile(UUID uuid, String name, StringPair[] entries) {
    this.uuid = uuid;
    this.name = name;
    this.entries = entries;
  }

  // Decrypts and caches the string at the given index; the bootstrap method looks this up by name.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long desKey = key ^ 0x7bL ^ 0x6f83d82807c3241bL;
    if (decrypted[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("",
            (byte) 33, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
    }
    return decrypted[index];
  }

  @Generated
  public StringPair[] getEntries() {
    return entries;
  }

  private static void loadEncryptedStrings() {
    try {
      seed = 8720125566048543535L;
      long desKey = seed ^ 0x6f83d82807c3241bL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encrypted[0] = StringDecoder7.A("",
                (byte) 116, 65);
            encrypted[1] = StringDecoder7.C("",
                (byte) 116, 67);
            encrypted[2] = StringDecoder7.A("",
                (byte) 116, 65);
            encrypted[3] = StringDecoder7.C("",
                (byte) 116, 67);
            break;
          case 1:
            encrypted[0] = StringDecoder7.C("",
                (byte) 116, 67);
            encrypted[1] = StringDecoder7.D("",
                (byte) 116, 68);
            encrypted[2] = StringDecoder7.A("",
                (byte) 116, 65);
            encrypted[3] = StringDecoder7.D("",
                (byte) 116, 68);
            break;
          case 2:
            encrypted[0] = StringDecoder7.D("",
                (byte) 116, 68);
            break;
          case 4:
            encrypted[0] = StringDecoder7.D("",
                (byte) 116, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public LoginProfile(UUID uuid, String name) {
    this(uuid, name, defaultEntries);
  }

  @Generated
  public String getName() {
    return name;
  }

  @Generated
  public UUID getUuid() {
    return uuid;
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginProfile.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
          (byte) 116, 68), LoginProfile.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("",
          (byte) 116, 66) + name
          + StringDecoder7.C("", (byte) 116, 67) + type.toString(),
          e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String site$0(int index, long key) {
    Linkage$ linked = Linkage$.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static MethodHandle handle$0() {
    Linkage$ linked = Linkage$.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage$.keep(1,
            MethodHandles.lookup()
            .findStatic(LoginProfile.class, "", type$0()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage$.keep(1, null, Linkage$.failure(error));
      } catch (LinkageError error) {
        linked = Linkage$.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType type$0() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType type$1() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String site$1(int index, long key) {
    Linkage$ linked = Linkage$.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$2(int index, long key) {
    Linkage$ linked = Linkage$.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  private static String site$3(int index, long key) {
    Linkage$ linked = Linkage$.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
      } catch (LinkageError error) {
        linked = Linkage$.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage$.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, cached per cell together with any linkage failure.
  private static final class Linkage$ {
    static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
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
}
