package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;

public class LocationCodec {

  private static final LocationSerializer2 serializer;
  private static String[] decryptedCache;
  private static String[] encryptedStrings;
  private static long cipherKey;
  private static int cacheSize;
  private static long keyMaskA;
  private static long keyMaskB;
  private static long keyMaskC;
  private static long keyMaskD;

  private static
  int nineIndex = (((((int) Integer.reverse(0)) >>> 128) | (((int)(Integer.reverse(0))) << -128)) & -1);

  private static
  int sixIndex = (((134217728 >>> 58) | (134217728 << ((~58) + 1))) & -1);

  private static
  int eightIndex = Integer.reverse(0);

  private static
  int sevenIndex = Integer.reverse(0);

  private static
  int zeroIndex = (((((int) Integer.reverse(0)) >>> 216) | (((int)(Integer.reverse(0))) << ((~216) + 1))) & -1);

  private static
  int eofIndex = (((((int) Integer.reverse(0)) >>> 105) | (((int)(Integer.reverse(0))) << ((~105) + 1))) & -1);

  private static
  int oneIndex = Integer.reverse(0);

  private static
  int twoIndex = (((((int) Integer.reverse(0)) >>> 130) | (((int)(Integer.reverse(0))) << ((~130) + 1))) & -1);

  private static
  int threeIndex = (((((int) Integer.reverse(0)) >>> 172) | (((int)(Integer.reverse(0))) << (-172))) & -1);

  private static
  int fourIndex = Integer.reverse(0);

  private static
  int fiveIndex = (((134217728 >>> 187) | (134217728 << (-187))) & -1);

  // Looked up by the name "a" from bootstrap(), so the name must stay.
  private static String a(int index, long cipherKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long derivedKey = (cipherKey ^ 11L) ^ 0xf351b66ffc6fb1bdL;
    if (decryptedCache[index] != null) {
      return decryptedCache[index];
    }

    Cipher cipher;
    SecretKeyFactory factory;
    try {
      cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70));
    }

    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (derivedKey >>> 56);
    for (int i = 1; i < 8; ++i) {
      keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
    }

    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
    decryptedCache[index] = new String(plain, StandardCharsets.UTF_8);
    return decryptedCache[index];
  }

  private static Object bootstrap(
      MethodHandles.Lookup lookup,
      String methodName,
      MethodType methodType) {
    try {
      MethodHandle mh =
          lookup.findStatic(
              LocationCodec.class,
              new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("", (byte) 37, 67),
                  LocationCodec.class.getClassLoader()));
      return new MutableCallSite(mh.asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.A("", (byte) 37, 65)
              + methodName
              + StringDecoder7.E("", (byte) 37, 69)
              + methodType.toString(),
          e);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static MethodType decryptType() {
    Class<?>[] params = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, params);
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, params);
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker cached = (CallSiteLinker.cells.get(1));
    if (cached != null) {
    } else {
      try {
        cached =
            (CallSiteLinker.keep(
                1,
                MethodHandles.lookup().findStatic(LocationCodec.class, "", bootstrapType()),
                null));
      } catch (ReflectiveOperationException ex) {
        cached = (CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex)));
      } catch (LinkageError err) {
        cached = (CallSiteLinker.keep(1, null, err));
      }
    }
    return (MethodHandle) cached.get();
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);

    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int idx, Object value, LinkageError error) {
      cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
      return (cells.get(idx));
    }

    Object get() {
      if (this.error == null) {
      } else {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle b, Object... args) {
      try {
        Object result = b.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite site = (CallSite) result;
        if (!site.getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error err) {
        throw err;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle b, Object... args) {
      try {
        if ((b.type().parameterCount() < 2) || (b.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class) args[2]).invoke(b.invokeWithArguments(args));
      } catch (Error err) {
        throw err;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        err = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        err = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        err = new NoSuchFieldError(ex.getMessage());
      }

      err.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return err;
    }

    static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
      throw (T) ex;
    }
  }

  private static String linkedDecrypt0(int index, long cipherKey) {
    CallSiteLinker cached = (CallSiteLinker.cells.get(0));
    if (cached != null) {
    } else {
      try {
        cached =
            (CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null));
      } catch (LinkageError err) {
        cached = (CallSiteLinker.keep(0, null, err));
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, cipherKey);
    } catch (Throwable ex) {
      throw (CallSiteLinker.<RuntimeException> pass(ex));
    }
  }

  private static String linkedDecrypt1(int index, long cipherKey) {
    CallSiteLinker cached = (CallSiteLinker.cells.get(2));
    if (cached != null) {
    } else {
      try {
        cached =
            (CallSiteLinker.keep(
                2,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                null));
      } catch (LinkageError err) {
        cached = (CallSiteLinker.keep(2, null, err));
      }
    }
    try {
      return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, cipherKey);
    } catch (Throwable ex) {
      throw (CallSiteLinker.<RuntimeException> pass(ex));
    }
  }

  private static void initEncryptedStrings() {
    try {
      cipherKey = 7285816324100716611L;
      long keyMask = cipherKey ^ 0xf351b66ffc6fb1bdL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyMask >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(keyMask << (i * 8) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      int cnt = 1;
      for (int i = 0; i < cnt; i++) {
        switch (i) {
          case 0:
            {
              encryptedStrings[0] =
                  StringDecoder7.D(
                      "",
                      (byte) 110,
                      68
                  );
              encryptedStrings[1] =
                  StringDecoder7.B("",
                              (byte) 110
                  , 66);
            }
            break;
          case 1:
            {
              encryptedStrings[0] =
                  StringDecoder7.D(
                      "",
                      (byte) 110,
                      68
                  );
              encryptedStrings[1] =
                  StringDecoder7.A(
                      "",
                      (byte) 110,
                      65
                  );
            }
            break;
          case 2:
            {
              encryptedStrings[0] =
                  StringDecoder7.C(
                      "",
                      (byte) 110,
                      67
                  );
            }
            break;
          case 4:
            {
              encryptedStrings[0] =
                  StringDecoder7.E(
                      "",
                      (byte) 110,
                      69
                  );
            }
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public static LocationSerializer2 getSerializer() {

    return serializer;
  }

  public static String encode2(Location location) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      String encoded;

      try {
        DataOutputStream oos = new DataOutputStream(baos);

        try {
          serializer.writeLocation(location, oos);
          encoded = new String(Base64.getEncoder().encode(baos.toByteArray()), StandardCharsets.UTF_8);
        } catch (Throwable innerError) {

          if (Collections.singletonList(oos).get(eightIndex) != null) {
            oos.close();
          }

          throw innerError;
        }

        if (Collections.singletonList(oos).get(sevenIndex) != null) {
          oos.close();
        }

      } catch (Throwable outerError) {

        if (Collections.singletonList(baos).get(zeroIndex) != null) {
          baos.close();
        }

        throw outerError;
      }

      if (Collections.singletonList(baos).get(nineIndex) != null) {
        baos.close();
      }

      return encoded;

    } catch (IOException ioException) {

      throw new RuntimeException(linkedDecrypt0(eofIndex, keyMaskA ^ keyMaskB), ioException);

    }

  }

  public static Location decode4(String input) {
    try {
      Location location;
      if (input == null) {
        return null;
      }
      byte[] bytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

      try {
        DataInputStream oos = new DataInputStream(bais);

        try {
          location = serializer.readLocation(oos);
        } catch (Throwable innerError) {

          if (Collections.singletonList(oos).get(threeIndex) != null) {
            oos.close();
          }

          throw innerError;
        }

        if (Collections.singletonList(oos).get(oneIndex) != null) {
          oos.close();
        }

      } catch (Throwable outerError) {

        if (Collections.singletonList(bais).get(fourIndex) != null) {
          bais.close();
        }

        throw outerError;
      }

      if (Collections.singletonList(bais).get(twoIndex) != null) {
        bais.close();
      }

      return location;

    } catch (IOException ioException) {

      throw new RuntimeException(linkedDecrypt1(fiveIndex, keyMaskC ^ keyMaskD), ioException);

    }

  }

  static {
    keyMaskA = Long.reverse(-4458630623546427226L);
    keyMaskB = Long.reverse(-3458764513820540928L);
    keyMaskC = Long.reverse(-4458630623546427226L);
    keyMaskD = Long.reverse(-3458764513820540928L);
    cacheSize = Integer.reverse(1073741824);
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[sixIndex];
    initEncryptedStrings();
    serializer = new LocationSerializer2();
  }
}
