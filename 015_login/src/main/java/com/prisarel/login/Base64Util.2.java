package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Base64Util {

  private static long spareLong;
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  private static int stringCount;
  private static int intKeyA;
  private static int[] constants;
  private static int intKeyB;
  private static long longKeyA;

  private static void initConstants() {
    StringCipher.constants = new int[12];
    StringCipher.constants[0] = (0xAE ^ 178 ^ (74 ^ 3)) & (0 ^ 47 ^ (3 ^ 121) ^ -StringDecoder20.decodeText("\u0532", (byte) 86, 70).length());
    StringCipher.constants[1] = 13 ^ 38 ^ (0 ^ 55);
    StringCipher.constants[2] = -StringDecoder13.decode("\u04d7", (byte) 86, 68).length();
    StringCipher.constants[3] = (237 ^ 141) + (34 + 92 - 3 + 12) - (58 + 224 - 160 + 108) + (67 + 16 - 23 + 78);
    StringCipher.constants[4] = (~26780) & 27804;
    StringCipher.constants[5] = 67 ^ 73;
    StringCipher.constants[6] = -(~17608 & 18175) & (~26753 & 1073769143);
    StringCipher.constants[7] = StringDecoderC2.decode("\u04d7", (byte) 86, 68).length();
    StringCipher.constants[8] = 166 + 23 - 55 + 89;
    StringCipher.constants[9] = 147 ^ 155;
    StringCipher.constants[10] = 0 ^ 70 ^ (95 ^ 33);
    StringCipher.constants[11] = StringDecoderE2.decode("\u04d7\u04d8", (byte) 86, 68).length();
  }

  @Nullable
  public static String encodeBase64(byte[] data) {
    // Null input gives null; an encoder failure is logged and also gives null.
    if (data != null) {
      try {
        return new String(Base64.getEncoder().encode(data));
      } catch (Exception e) {
        LoginLogger.logException(linkDecrypt(StringCipher.intKeyC, StringCipher.longKeyB), e);
      }
    }
    return null;
  }

  @Nullable
  public static String decodeBase64String(String data) {
    byte[] decoded;
    // Both null input and input that is not valid Base64 give null; the invalid case is logged
    // inside decodeBase64.
    if (data != null && (decoded = decodeBase64(data.getBytes(StandardCharsets.UTF_8))) != null) {
      return new String(decoded);
    }
    return null;
  }

  @Nullable
  public static byte[] decodeBase64(byte[] data) {
    if (data != null) {
      try {
        // The basic decoder throws IllegalArgumentException on characters outside its alphabet or
        // bad padding, which is caught and logged here.
        return Base64.getDecoder().decode(data);
      } catch (Exception e) {
        LoginLogger.logException(linkDecryptAlt(StringCipher.intKeyA & StringCipher.intKeyB, StringCipher.longKeyA), e);
      }
    }
    return null;
  }

  @Nullable
  public static String encodeBase64String(String data) {
    String encoded;
    if (data != null) {
      encoded = encodeBase64(data.getBytes(StandardCharsets.UTF_8));
      "".length();
      if (-GuardStringDecoder.decode("\u00db", (byte) 30, 65).length() < -CheckStringDecoder.decode("\u00db", (byte) 30, 65).length()) {
        return null;
      }
    } else {
      encoded = null;
    }
    return encoded;
  }

  // Decrypts the string at the given index once and caches the result.
  private static String decryptString(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    // Only the first successful call for an id runs the cipher; later calls return the cached text
    // and ignore the key argument.
    long longKey = key ^ (long) 114 ^ 0x9abf13b93e27d1cdL;
    if (StringCipher.decryptedStrings[id] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(AsciiDecoder.decode("\u04da\u04dc\u04eb\u04c8\u04dd\u04dd\u04df\u04cc\u04ee\u04ea\u04e3\u04f4\u04d7\u04f3\u0505\u0509\u050a\u0510\u0516\u0510", (byte) 75, 68));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder13.decodeAlt("\u054b\u054d\u055c", (byte) 75, 69));
      } catch (Exception e) {
        // Lookup failures become unchecked, so callers never see a NoSuchAlgorithmException or
        // NoSuchPaddingException here.
        throw new RuntimeException(StringDecoder20.decodeString("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u083b\u084b\u0864\u086f\u083e\u0854\u0840\u0860\u0867\u0872\u086f\u0869", (byte) 75, 67));
      }
      "".length();
      if (StringDecoder09.decode("\u04b6\u04b7\u04b8", (byte) 75, 67).length() != StringDecoder06.decode("\u04b6\u04b7\u04b8", (byte) 75, 68).length())
        return null;
      // The DES key bytes are taken from the derived long key.
      byte[] keyKey = new byte[StringCipher.constants[9]];
      // constants[9] is 147^155 = 8 and constants[10] is 70^126 = 56, so longKey >>> 56 is its top
      // byte; the loop takes byte i as (longKey << 8*i) >>> 56, for example bits 55..48 when i is
      // 1.
      keyKey[StringCipher.constants[0]] = (byte) (int) (longKey >>> StringCipher.constants[10]);
      int i = StringCipher.constants[7];
      while (i < StringCipher.constants[9]) {
        keyKey[i] = (byte) (int) (longKey << i * StringCipher.constants[9] >>> StringCipher.constants[10]);
        ++i;
        "".length();
        if (null != null) {
          return null;
        }
      }
      // constants[11] is the operation mode; the IV has the same 8-byte length as the key.
      cipher.init(StringCipher.constants[11], secretKeyFactory.generateSecret(new DESKeySpec(keyKey)),
          new IvParameterSpec(new byte[StringCipher.constants[9]]));
      // The id indexes both arrays, so it must be below both stringCount and encryptedCount.
      StringCipher.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(StringCipher.encryptedStrings[id])), StandardCharsets.UTF_8);
    }
    return StringCipher.decryptedStrings[id];
  }

  private static String linkDecrypt(int arg0, long arg1) {
    // Slot 0 caches the linked call site. A linkage failure is cached too, so later calls rethrow
    // it instead of retrying.
    CallSiteLinker cell = CallSiteLinker.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keepCell(0, CallSiteLinker.makeSite(bootstrapHandle(), MethodHandles.lookup(), "-1816689149", decryptType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinker.keepCell(0, null, e);
      }
    }
    try {
      // invokeExact needs the static types (int, long) to String to match decryptType exactly, or
      // WrongMethodTypeException is thrown.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.rethrow(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Lookup failures are turned into LinkageError by toError so they can be cached in slot 1 like
    // linkage errors.
    CallSiteLinker cell = CallSiteLinker.cells.get(1);
    if (cell == null) {
      try {
        cell =
            CallSiteLinker.keepCell(1,
                MethodHandles.lookup()
                    .findStatic(StringCipher.class, "_1722124026", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        cell = CallSiteLinker.keepCell(1, null, CallSiteLinker.toError(e));
      } catch (LinkageError e) {
        cell = CallSiteLinker.keepCell(1, null, e);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * This matches the three arguments makeSite passes: lookup, name and type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType decryptType() {
    Class<?>[] args = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, args);
  }

  private static String linkDecryptAlt(int arg0, long arg1) {
    CallSiteLinker cell = CallSiteLinker.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteLinker.keepCell(2, CallSiteLinker.makeSite(bootstrapHandle(), MethodHandles.lookup(), "-2084412474", decryptType()), null);
      } catch (LinkageError e) {
        cell = CallSiteLinker.keepCell(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
      throw CallSiteLinker.rethrow(t);
    }
  }

  static {
    StringCipher.initConstants();
    // x >>> n | x << -n rotates x right by n, because int shift counts use only their low five
    // bits; for example 1 rotated right by 1 is 0x80000000.
    StringCipher.intKeyA = StringCipher.constants[0] >>> StringCipher.constants[1] | StringCipher.constants[0] << -StringCipher.constants[1];
    StringCipher.intKeyB = StringCipher.constants[2] >>> StringCipher.constants[3] | StringCipher.constants[2] << -StringCipher.constants[3];
    StringCipher.longKeyA = Long.reverse(1963753206469424240L);
    StringCipher.intKeyC = StringCipher.constants[4] >>> StringCipher.constants[5] | StringCipher.constants[4] << -StringCipher.constants[5];
    StringCipher.longKeyB = Long.reverse(1963753206469424240L);
    StringCipher.stringCount = Integer.reverse(StringCipher.constants[6]);
    StringCipher.encryptedCount = (StringCipher.constants[7] >>> StringCipher.constants[8] | StringCipher.constants[7] << -StringCipher.constants[8]) & StringCipher.constants[2];
    // Both arrays must exist before initStrings fills them.
    StringCipher.decryptedStrings = new String[StringCipher.stringCount];
    StringCipher.encryptedStrings = new String[StringCipher.encryptedCount];
    StringCipher.initStrings();
  }

  private static final class CallSiteLinker {
    /**
     * Slots 0 and 2 hold call sites and slot 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object arg0, LinkageError arg1) {
      value = arg0;
      error = arg1;
    }

    static CallSiteLinker keepCell(int i, Object value, LinkageError error) {
      // A slot is set only while it is null, so the first cell stored wins; callers must use the
      // returned cell, not the one they built.
      CallSiteLinker.cells.compareAndSet(i, null, new CallSiteLinker(value, error));
      return CallSiteLinker.cells.get(i);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeSite(MethodHandle bootstrap, Object... info) {
      Object r;
      try {
        r = bootstrap.invokeWithArguments(info);
        if (!(r instanceof CallSite)) {
          throw new ClassCastException();
        } else {
          // info[2] is the requested MethodType; the linked target must have exactly that type.
          if (!((CallSite) r).getTarget().type().equals(info[2])) {
            throw new WrongMethodTypeException();
          }
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
      return r;
    }

    static Object makeConstant(MethodHandle bootstrap, Object... info) {
      Object r;
      try {
        // The bootstrap must take a Lookup first and at least two parameters.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The identity handle converts the bootstrap result to the class in info[2].
        r = MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
      return r;
    }

    static LinkageError toError(ReflectiveOperationException e) {
      LinkageError r;
      // An existing LinkageError cause is returned as is; otherwise the exception is mapped to the
      // matching Error, defaulting to IncompatibleClassChangeError.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      r = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        r = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        r = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        r = new NoSuchFieldError(e.getMessage());
      }
      r.initCause(e.getCause() == null ? e : e.getCause());
      return r;
    }

    /**
     * T is erased, so this throws any Throwable unchecked; the return type lets callers write
     * throw.
     */
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
    }
  }
}
