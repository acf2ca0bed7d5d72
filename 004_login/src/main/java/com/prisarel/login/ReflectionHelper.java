package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

  private static String decryptLinked(int number, long key) {
    CallSiteCell cell = CallSiteCell.cells.get(0);
    if (cell == null) {
      try {
        Object callsite = CallSiteCell
            .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
        cell = CallSiteCell.keep(0, callsite, null);
      } catch (LinkageError linkageerror) {
        cell = CallSiteCell.keep(0, null, linkageerror);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(number, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static final class CallSiteCell {

    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    static CallSiteCell keep(int idx, Object mv, LinkageError err) {
      cells.compareAndSet(idx, null, new CallSiteCell(mv, err));
      return cells.get(idx);
    }

    CallSiteCell(Object v, LinkageError e) {
      value = v;
      error = e;
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object csObj = bootstrap.invokeWithArguments(args);
        if (!(csObj instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite callsite = (CallSite) csObj;
        if (!callsite.getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callsite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> type = (Class<?>) args[2];
        MethodHandle identity = MethodHandles.identity(type);
        Object result = bootstrap.invokeWithArguments(args);
        return identity.invoke(result);
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError) cause.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) {
        error = new IllegalAccessError(cause.getMessage());
      }
      if (cause instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(cause.getMessage());
      }
      if (cause instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(cause.getMessage());
      }
      error.initCause(cause.getCause() == null ? cause : cause.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable original) throws T {
      throw (T) original;
    }
  }

  public static <T> Constructor<T> requireConstructor(Class<?> cls, Class<?>... args) throws NoSuchMethodException {
    Constructor c = cls.getDeclaredConstructor(args);
    c.setAccessible(constructorAccessible != 0);
    return c;
  }

  @Nullable
  public static Field findFieldByNames(Class<?> holder, String... choices) {
    if (choices.length == 0) {
      throw new IllegalArgumentException(decryptLinked(errorSeedInt, keyHigh ^ keyLow));
    }
    for (int i = nameScanStart; i < choices.length; i++) {
      String name = choices[i];
      try {
        return requireField(holder, name);
      } catch (NoSuchFieldException ignored) {
        // ignored
      }
    }
    return null;
  }

  @Nullable
  public static Method findMethod(Class<?> cls, String name, Class<?>... ic) {
    try {
      return requireMethod(cls, name, ic);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  public static <T> T invokeQuietly(Method m, Object... args) {
    if (m != null) {
      try {
        return invokeStaticUnchecked(m, args);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
        // ignored
      }
    }
    return null;
  }

  @Nullable
  public static <T> Constructor<T> findConstructor(Class<?> cls, Class<?>... ic) {
    try {
      return requireConstructor(cls, ic);
    } catch (NoSuchMethodException | ClassCastException e) {
      return null;
    }
  }

  @Nullable
  public static Method findMethodByNameAndReturn(Class<?> cls, @Nullable String name, @Nullable Class<?> returnType, Class<?>... ic) {
    Method[] methods = cls.getDeclaredMethods();
    for (int i = methodScanStart; i < methods.length; i++) {
      Method m = methods[i];
      if ((name == null || m.getName().equals(name)) && (returnType == null || m.getReturnType().equals(returnType))) {
        if (Arrays.equals(m.getParameterTypes(), ic)) {
          m.setAccessible(methodAccessible != 0);
          return m;
        }
      }
    }
    return null;
  }

  private static int nameScanStart = 0;

  private static int maskA = -1;

  private static int declaredMethodAccessible = Integer.reverse(Integer.MIN_VALUE);

  private static int fieldTypeScanStart = 0;

  @Nullable
  public static Field findFieldAt(Class<?> holder, int index) {
    return findFieldByTypeAndIndex(holder, null, index);
  }

  @Nullable
  public static <T> T invokeQuietlyOn(Method m, Object instance, Object... args) {
    if (m != null) {
      try {
        return invokeUnchecked(m, instance, args);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
        // ignored
      }
    }
    return null;
  }

  // Links the string call sites to the static method named "a" in this class.
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      String methodD = new String(new byte[]{97}, StandardCharsets.UTF_8);
      MethodType methodE = MethodType.fromMethodDescriptorString(StringDecoder7.F(
          "",
          (byte) 112,
          70
      ), ReflectionHelper.class.getClassLoader());
      MethodHandle methodF = caller
          .findStatic(ReflectionHelper.class, methodD, methodE)
          .asType(type);
      MutableCallSite cs = new MutableCallSite(methodF);
      return cs;
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.B(
              "", (byte) 112,
              66
          )
              + name
              + StringDecoder7.A(
                  "", (byte) 112,
                  65
              )
              + type.toString(), e);
    }
  }

  private static int methodAccessible = Integer.reverse(Integer.MIN_VALUE);

  private static int maskD = Integer.reverse(0);

  private static int methodScanStart = 0;

  private static long seedLong = Long.reverse(3274209603928847988L);

  private static int fieldIndexStart = Integer.reverse(0);

  private static int accessibleFlag = 16 >>> 100 | 16 << -100;

  private static int errorSeedInt = Integer.reverse(Integer.MIN_VALUE);

  private static int fieldAccessible = Integer.reverse(Integer.MIN_VALUE);

  private static int constructorAccessible = 4194304 >>> 86 | 4194304 << -86;

  // Looked up by name from bootstrap.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long decryptInt = key ^ 0xcL ^ 0x947ce550e839938L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0],
            StandardCharsets.UTF_8
        ));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0],
            StandardCharsets.UTF_8
        ));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7
            .B("", (byte) 26,
                66
            ));
      }
      byte[] decryptKey = new byte[8];
      decryptKey[0] = (byte) (decryptInt >>> 56);
      for (int i = 1; i < decryptKey.length; i = i + 1) {
        decryptKey[i] = (byte) (decryptInt << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(decryptKey);
      SecretKey key0 = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(2, key0, iv);
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public static <T> T invokeUnchecked(Method m, Object instance, Object... args) throws IllegalAccessException, InvocationTargetException {
    return (T) m.invoke(instance, args);
  }

  @Nullable
  public static Field findFieldByTypeAndIndex(Class<?> holder, @Nullable Class<?> type, int index) {
    if (index < 0) {
      throw new IllegalArgumentException(decryptLinkedAlt(maskD & maskA, seedLong) + index);
    }
    Field[] fields = holder.getDeclaredFields();
    if (fields.length > 0) {
      int hits = fieldIndexStart;
      for (int i = fieldTypeScanStart; i < fields.length; i++) {
        Field f = fields[i];
        if (type != null) {
          Class<?> ft = f.getType();
          if (type == Object.class ? ft != Object.class : ft == Object.class || !type.isAssignableFrom(ft)) {
            continue;
          }
        }
        if (hits == index) {
          f.setAccessible(accessibleFlag != 0);
          return f;
        }
        ++hits;
      }
    }
    return null;
  }

  public static <T> T invokeStaticUnchecked(Method m, Object... args) throws IllegalAccessException, InvocationTargetException {
    return invokeUnchecked(m, null, args);
  }

  private static long keyHigh = Long.reverse(2121288099322001012L);

  public static Field requireField(Class<?> cls, String name) throws NoSuchFieldException {
    Field f = cls.getDeclaredField(name);
    f.setAccessible(fieldAccessible != 0);
    return f;
  }

  public static Method requireMethod(Class<?> cls, String name, Class<?>... ic) throws NoSuchMethodException {
    Method m = cls.getDeclaredMethod(name, ic);
    m.setAccessible(declaredMethodAccessible != 0);
    return m;
  }

  private static String decryptLinkedAlt(int number, long key) {
    CallSiteCell cell = CallSiteCell.cells.get(2);
    if (cell == null) {
      try {
        Object callsite = CallSiteCell
            .site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
        cell = CallSiteCell.keep(2, callsite, null);
      } catch (LinkageError linkageerror) {
        cell = CallSiteCell.keep(2, null, linkageerror);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(number, key);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  private static int cacheSize = Integer.reverse(0x40000000);

  private static long keySeed;

  private static String[] decryptedStrings;

  private static long keyLow = Long.reverse(3458764513820540928L);

  private static MethodHandle bootstrapHandle() {
    CallSiteCell cell = CallSiteCell.cells.get(1);
    if (cell == null) {
      try {
        MethodHandle target = MethodHandles.lookup().findStatic(ReflectionHelper.class,
            "",
            bootstrapType()
        );
        cell = CallSiteCell.keep(1, target, null);
      } catch (ReflectiveOperationException e) {
        cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
      } catch (LinkageError e) {
        cell = CallSiteCell.keep(1, null, e);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    return MethodType
        .methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static int stringCount = Integer.reverse(0x40000000);

  private static String[] encryptedStrings;

  private static MethodType decryptSiteType() {
    return MethodType
        .methodType(String.class, new Class[]{int.class, long.class});
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initEncryptedStrings() {
    try {
      keySeed = 3346062723294826168L;
      final long key = keySeed ^ 0x947ce550e839938L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0],
          StandardCharsets.UTF_8
      ));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < keyBytes.length; i = i + 1) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, iv);
      int entryCount = 1;
      for (int i = 0; i < entryCount; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7
                .D("", (byte) 119,
                    68
                );
            encryptedStrings[1] = StringDecoder7
                .A("", (byte) 119,
                    65
                );
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7
                .A("", (byte) 119,
                    65
                );
            encryptedStrings[1] = StringDecoder7.B("",
                (byte) 119,
                66
            );
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7
                .D("", (byte) 119,
                    68
                );
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 119,
                68
            );
            break;
        }
      }
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  static {
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[stringCount];
    initEncryptedStrings();
  }
}
