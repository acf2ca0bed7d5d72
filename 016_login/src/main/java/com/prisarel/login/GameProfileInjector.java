package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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

public class GameProfileInjector {

  private static int readyAfterFound;
  private static boolean ready;
  private static String[] encryptedStrings;
  private static Field profileOwnerField;
  private static int foundResult;
  private static int missingResult;
  private static long errorMessageKey;
  private static int errorMessageMask;
  private static int packagePrefixIndex;
  private static int ownerFieldStart;
  private static int encryptedCount;
  private static long keySeed;
  private static int readyFalse;
  private static int readyAfterError;
  private static int fieldStart;
  private static int readyTrue = Integer.reverse(Integer.MIN_VALUE);
  private static int profileAccessibleFlag;
  private static int cachedFound;
  private static long packagePrefixMask;
  private static int errorMessageIndex;
  private static long packagePrefixKey;
  private static Field profileField;
  private static int cachedMissing;
  private static int readyAfterMissing;
  private static int decryptedCount;
  private static int accessibleFlag;
  private static String[] decryptedStrings;

  static {
    readyFalse = Integer.reverse(0);
    cachedFound = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
    cachedMissing = Integer.reverse(0);
    fieldStart = (0 >>> 147 | 0 << ~147 + 1) & ~0;
    packagePrefixIndex = Integer.reverse(0);
    packagePrefixKey = Long.reverse(6889627266105044216L);
    packagePrefixMask = Long.reverse(-8358680908399640576L);
    accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    ownerFieldStart = Integer.reverse(0);
    profileAccessibleFlag = 131072 >>> 81 | 131072 << ~81 + 1;
    foundResult = Integer.reverse(Integer.MIN_VALUE);
    readyAfterFound = Integer.reverse(Integer.MIN_VALUE);
    missingResult = Integer.reverse(0);
    readyAfterMissing = 2 >>> 33 | 2 << -33;
    readyAfterError = (2048 >>> 43 | 2048 << ~43 + 1) & ~0;
    errorMessageIndex = (33554432 >>> 121 | 33554432 << -121) & ~0;
    errorMessageMask = Integer.reverse(-1);
    errorMessageKey = Long.reverse(-3198435899204866824L);
    decryptedCount = (16777216 >>> 23 | 16777216 << ~23 + 1) & ~0;
    encryptedCount = (1 >>> 31 | 1 << ~31 + 1) & ~0;
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    loadStrings();
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long seed = key ^ 0x31L ^ 0xd28bca92da931b9eL;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Looks for a packet member that holds a GameProfile and remembers both fields.
  static boolean hasProfileField(Object packet) {
    try {
      if (ready) {
        return profileOwnerField != null && profileField != null ? (cachedFound & 1) != 0 : (cachedMissing & 1) != 0;
      }
      int found;
      search: {
        int missing;
        try {
          Field[] fields = packet.getClass().getDeclaredFields();
          int fieldCount = fields.length;
          for (int index = fieldStart; index < fieldCount; index++) {
            Field field = fields[index];
            Class<?> type = field.getType();
            if (!type.isPrimitive()
                && !type.getPackage().getName().startsWith(prefixString(packagePrefixIndex, packagePrefixKey ^ packagePrefixMask))) {
              try {
                field.setAccessible(accessibleFlag != 0);
              } catch (Throwable ignored) {
                continue;
              }
              Object packetOwner = field.get(packet);
              if (packetOwner != null) {
                Field[] ownerFields = packetOwner.getClass().getDeclaredFields();
                int ownerFieldCount = ownerFields.length;
                for (int ownerIndex = ownerFieldStart; ownerIndex < ownerFieldCount; ownerIndex++) {
                  Field ownerField = ownerFields[ownerIndex];
                  if (ownerField.getType() == MinecraftReflection.getGameProfileClass()) {
                    ownerField.setAccessible(profileAccessibleFlag != 0);
                    profileOwnerField = field;
                    profileField = ownerField;
                    found = foundResult;
                    break search;
                  }
                }
              }
            }
          }
          missing = missingResult;
        } catch (Throwable ex) {
          ready = readyAfterError != 0;
          throw ex;
        }
        ready = readyAfterMissing != 0;
        return (missing & 1) != 0;
      }
      ready = readyAfterFound != 0;
      return (found & 1) != 0;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static void injectProfile(Object packet, WrappedGameProfile profile) {
    try {
      Object packetOwner = profileOwnerField.get(packet);
      profileField.set(packetOwner, profile.getHandle());
    } catch (IllegalAccessException ex) {
      throw new RuntimeException(errorString(errorMessageIndex & errorMessageMask, errorMessageKey), ex);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String dynamicName, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
            .findStatic(GameProfileInjector.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 126, 70),
                    GameProfileInjector.class.getClassLoader()))
            .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 126, 68) + dynamicName
              + StringDecoder7.A("", (byte) 126, 65) + type.toString(), e);
    }
  }

  static boolean isReady() {
    return ready && profileOwnerField != null && profileField != null ? (readyTrue & 1) != 0 : (readyFalse & 1) != 0;
  }

  private static void loadStrings() {
    try {
      keySeed = 2249144387860380154L;
      long seed = keySeed ^ 0xd28bca92da931b9eL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 19, 66);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 19, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte) 19, 70);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 19, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String prefixString(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(0, null, e);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup()
              .findStatic(GameProfileInjector.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    };

    return MethodType.methodType(Object.class, params);
  }

  private static MethodType decryptType() {
    Class<?>[] args = { int.class, long.class };
    return MethodType.methodType(String.class, args);
  }

  private static String errorString(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinkage.keep(2, null, e);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int id, Object value, LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
      return cells.get(id);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
                bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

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
      result.initCause(e.getCause() == null ? e : e.getCause());
      return result;
    }

    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }
}
