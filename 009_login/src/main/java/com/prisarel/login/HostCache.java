package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HostCache {

  private static long valueExpirySeconds;

  private static int keyMask;

  private static long keyExpirySeconds;

  private static int fieldIndex;

  private static String[] encryptedStrings;

  private static int zeroSlot = (Integer.reverse(0) & -1);

  private static int decryptedCount;

  private static int encryptedCount;

  private static int fieldSeed;

  private static String[] decryptedStrings;

  private static long keySeedA;

  private static long desKey;

  private static long keySeedB;

  private static final Cache<String, AttemptState> attemptCache;

  private static final Cache<String, PremiumSessionState> sessionCache;

  private static long keySeedE;

  private static int loggerKeyIndex = (Integer.reverse(0) & -1);

  private static long keySeedC;

  private static long keySeedD;

  static {
    keySeedA = Long.reverse(-4693430189954072515L);
    keySeedB = Long.reverse(2017612633061982208L);
    fieldSeed = Integer.reverse(0x80000000);
    keyMask = Integer.reverse(-1);
    keySeedC = Long.reverse(-6711042823016054723L);
    fieldIndex = Integer.reverse(0x40000000);
    keySeedD = Long.reverse(-4693430189954072515L);
    keySeedE = Long.reverse(2017612633061982208L);
    decryptedCount = (1610612736 >>> 125 | 1610612736 << -125) & ~0;
    encryptedCount = (100663296 >>> 185 | 100663296 << ~185
        + 1) & ~0;
    keyExpirySeconds = Long.reverse(-1152921504606846976L);
    valueExpirySeconds = Long.reverse(-5476377146882523136L);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
    sessionCache = Caffeine.newBuilder()
        .expireAfterWrite(keyExpirySeconds, TimeUnit.SECONDS)
        .build();
    attemptCache = Caffeine.newBuilder()
        .expireAfterWrite(valueExpirySeconds, TimeUnit.SECONDS)
        .build();
  }

  /**
   * Decrypts the string at the given index once and caches it; the bootstrap method looks this method up by name.
   */
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    key ^= 0x38;
    key ^= 0x41e1f60775fb2a0cL;
    if (decryptedStrings[index] == null) {
      Cipher des;
      SecretKeyFactory keyFactory;
      try {
        des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69));
      }
      final byte[] betaKeyBytes = new byte[8];
      betaKeyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        betaKeyBytes[i] = (byte) ((key << i * 8) >>> 56);
      }
      des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(betaKeyBytes)),
          new IvParameterSpec(new byte[8]));

      decryptedStrings[index] = new String(des.doFinal(
          Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static Object bootstrapMethod(Lookup lookup, String methodName, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(HostCache.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 37, 6 + 60), HostCache.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 37, 66) + methodName
          + StringDecoder7.E("", (byte) 37, 69) + type.toString(),
          e);
    }
  }

  public static void logAttemptForAddress(ModuleLoader context, String name,
      InetAddress address, AttemptState attempt) {
    String addrStr = address.getHostAddress();
    logEvent(context, name, addrStr, attempt);
    putAttempt(name, addrStr, attempt);
  }

  public static void putSession(String name, String address, PremiumSessionState state) {
    String key = name + address;
    if (state == PremiumSessionState.NONE) {
      sessionCache.invalidate(key);
    } else {
      sessionCache.put(key, state);
    }
  }

  private static void logEvent(ModuleLoader context, String name, String address, Enum<?> state) {
    LoginDataLoader loginDataLoader = context.getLoader();
    if (loginDataLoader != null) {
      loginDataLoader.sendRequest(zeroSlot, request -> {
        request.put(stringSite0(loggerKeyIndex, keySeedA ^ keySeedB), name);
        request.put(stringSite1(fieldSeed & keyMask, keySeedC), address);
        request.put(stringSite2(fieldIndex, keySeedD ^ keySeedE), state.name());
      });
    }
  }

  public static PremiumSessionState getSession(String name, InetAddress address) {
    String key = name + address.getHostAddress();
    PremiumSessionState state = sessionCache.getIfPresent(key);
    return state != null ? state : PremiumSessionState.NONE;
  }

  private static void initEncryptedStrings() {
    try {
      desKey = -4899479098853049475L;
      long key = desKey;
      key ^= 0x41e1f60775fb2a0cL;

      Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      final byte[] betaKeyBytes = new byte[8];
      betaKeyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        betaKeyBytes[i] = (byte) ((key << i * 8) >>> 56);
      }
      des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(betaKeyBytes)),
          new IvParameterSpec(new byte[8]));

      int _step = 1;
      for (int _i = 0; _i < _step; _i++) {
        switch (_i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 113, 66);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void putAttempt(String name, String address, AttemptState state) {
    String key = name + address;
    if (state == AttemptState.NONE) {
      attemptCache.invalidate(key);
    } else {
      attemptCache.put(key, state);
    }
  }

  public static AttemptState getAttempt(String name, InetAddress address) {
    String key = name + address.getHostAddress();
    AttemptState state = attemptCache.getIfPresent(key);
    return state != null ? state : AttemptState.NONE;
  }

  public static void logSessionForAddress(ModuleLoader context, String name,
      InetAddress address, PremiumSessionState state) {
    String addrStr = address.getHostAddress();
    logEvent(context, name, addrStr, state);
    putSession(name, addrStr, state);
  }

  public static void logAddress(ModuleLoader context, String name, InetAddress address) {
    logSessionForAddress(context, name, address, PremiumSessionState.NONE);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable encrypted) throws T {
    throw (T) encrypted;
  }

  private static String stringSite0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        MethodHandle bsm = bootstrapHandle();
        linked = Linkage.keep(0, Linkage.site(bsm, MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static final class Linkage {

    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

    static Linkage keep(int cell, Object value, LinkageError failure) {
      cells.compareAndSet(cell, null, new Linkage(value, failure));
      return cells.get(cell);
    }

    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object made = bsm.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }

        return made;
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bsm, Object... args) {
      try {
        if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError mapped = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        mapped = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        mapped = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        mapped = new NoSuchFieldError(cause.getMessage());
      }
      mapped.initCause(cause.getCause() != null ? cause.getCause() : cause);
      return mapped;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        MethodHandle handle = MethodHandles.lookup()
            .findStatic(HostCache.class, "", bootstrapType());
        linked = Linkage.keep(1, handle, null);
      } catch (ReflectiveOperationException e) {
        linked = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError e) {
        linked = Linkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] paramTypes = {
        Lookup.class,
        String.class,
        MethodType.class
    };
    return MethodType.methodType(Object.class, paramTypes);
  }

  private static MethodType stringSiteType() {
    Class<?>[] paramTypes = {
        int.class,
        long.class
    };
    return MethodType.methodType(String.class, paramTypes);
  }

  private static String stringSite1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        MethodHandle bsm = bootstrapHandle();
        linked = Linkage.keep(2, Linkage.site(bsm, MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(2, null, e);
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
        MethodHandle bsm = bootstrapHandle();
        linked = Linkage.keep(3, Linkage.site(bsm, MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError e) {
        linked = Linkage.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

}
