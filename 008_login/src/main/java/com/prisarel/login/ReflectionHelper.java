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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectionHelper {

  private static int fieldCounter;
  private static int decryptedStringCount;
  private static long linkKeyHigh;
  private static int fieldAccessFlag;
  private static int fieldStartIndex;
  private static int nameStartIndex;
  private static int namedFieldAccessFlag;
  private static int messageSeedA;
  private static int methodStartIndex;
  private static long keySeed;
  private static int constructorAccessFlag;
  private static int encryptedStringCount;
  private static long stringKeyLow;
  private static String[] decryptedStrings;
  private static int methodAccessFlag;
  private static long stringKeyHigh;
  private static String[] encryptedStrings;
  private static int stringSiteIndex;
  private static long linkKeyLow;
  private static int accessFlag;
  static {
    accessFlag = (1 << 30) >>> 94 | (1 << 30) << -94;
    methodStartIndex = (0 >>> 58 | 0 << ~58 + 1) & ~0;
    methodAccessFlag = (1 << 22) >>> 214 | (1 << 22) << ~214 + 1 & ~0;
    stringSiteIndex = 0 >>> 125 | 0 << -125;
    stringKeyHigh = Long.reverse(8613533571000513555L);
    stringKeyLow = Long.reverse(864691128455135232L);
    fieldCounter = 0 >>> 187 | 0 << -187;
    fieldStartIndex = Integer.reverse(0);
    fieldAccessFlag = (1 << 18) >>> 82 | (1 << 18) << -82 & ~0;
    messageSeedA = Integer.reverse(Integer.MIN_VALUE);
    linkKeyHigh = Long.reverse(8613533571000513555L);
    linkKeyLow = Long.reverse(864691128455135232L);
    nameStartIndex = 0 >>> 242 | 0 << -242;
    namedFieldAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    constructorAccessFlag = Integer.reverse(Integer.MIN_VALUE);
    decryptedStringCount = 2 >>> 160 | 2 << -160;
    encryptedStringCount = (1 << 19) >>> 50 | (1 << 19) << -50;
    decryptedStrings = new String[decryptedStringCount];
    encryptedStrings = new String[encryptedStringCount];
    initEncryptedStrings();
  }

  /**
   * Gets a accessible method.
   *
   * @param cls the class to find the method in
   * @param name the name of the method
   * @param parameterTypes the parameter types of the method
   * @return the method
   * @throws NoSuchMethodException if the method is not declared in the class
   */
  public static Method getAccessibleMethod(
      Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
    Method method = cls.getDeclaredMethod(name, parameterTypes);
    method.setAccessible(accessFlag != 0);
    return method;
  }

  /**
   * Gets the {@code index}th declared field whose type matches {@code assignableFrom}.
   *
   * <p>If {@code assignableFrom} is {@link Object}, only fields of type {@code Object} match;
   * otherwise fields of type {@code Object} are skipped and the field type must be assignable to
   * {@code assignableFrom}.
   *
   * @param cls the class to get the field from
   * @param assignableFrom the type to filter fields by, or {@code null} to match any type
   * @param index the index among the matching fields
   * @return the field, or {@code null} if no appropriate field was found
   * @throws IllegalArgumentException if the index is less than 0
   */
  @SuppressWarnings("ConstantOnRightSideOfComparison")
  @Nullable
  public static Field getFieldByTypeAndIndex(Class<?> cls, @Nullable Class<?> assignableFrom, int index) {
    if (index < 0) {
      throw new IllegalArgumentException(stringSite0(stringSiteIndex, stringKeyHigh ^ stringKeyLow) + index);
    }
    Field[] declaredFields = cls.getDeclaredFields();
    if (declaredFields.length > 0) {
      int indexC = fieldCounter;
      for (Field declaredField : declaredFields) {
        if (assignableFrom == null || (assignableFrom == Object.class ? declaredField.getType() == Object.class : declaredField.getType() != Object.class && assignableFrom.isAssignableFrom(declaredField.getType()))) {
          if (indexC == index) {
            declaredField.setAccessible(fieldAccessFlag != 0);
            return declaredField;
          }
          indexC++;
        }
      }
    }
    return null;
  }

  /**
   * Gets a accessible field.
   *
   * @param cls the class to find the field in
   * @param name the name of the field
   * @return the field
   * @throws NoSuchFieldException if the field is not declared in the class
   */
  public static Field getAccessibleField(Class<?> cls, String name) throws NoSuchFieldException {
    Field field = cls.getDeclaredField(name);
    field.setAccessible(namedFieldAccessFlag != 0);
    return field;
  }

  /**
   * Invokes a static method, using reflection.
   *
   * @param method the static method
   * @param args the static method's parameters
   * @param <T> the static method's return type
   * @return the return value of the static method
   * @throws IllegalAccessException if the method cannot be accessed
   * @throws InvocationTargetException if the method throws an exception
   */
  public static <T> T invokeStatic(Method method, Object... args)
      throws IllegalAccessException, InvocationTargetException {
    return invoke(method, null, args);
  }

  /**
   * Finds a field from a number of possible names, that returns the first one found.
   *
   * @param cls the class to get the field from
   * @param names the names of the possible fields, in order from most probable
   * @return the first field that can be found
   * @throws IllegalArgumentException if {@code names.length == 0}
   */
  @Nullable
  public static Field findFirstField(Class<?> cls, String... names) {
    if (names.length == 0) {
      throw new IllegalArgumentException(stringSite1(messageSeedA, linkKeyHigh ^ linkKeyLow));
    }
    for (String name : names) {
      try {
        return getAccessibleField(cls, name);
      } catch (NoSuchFieldException ignored) {
      }
    }
    return null;
  }

  /**
   * Gets a field at a specific index.
   *
   * @param cls the class to get the field from
   * @param index the index
   * @return the field, or {@code null} if not existing
   */
  @Nullable
  public static Field getFieldAt(Class<?> cls, int index) {
    return getFieldByTypeAndIndex(cls, null, index);
  }

  // Named "a" because the call-site bootstrap looks it up by that name.
  private static String a(int ix, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    key = key ^ 0x30L ^ 0xdfb2db2b6fdba147L;
    if (decryptedStrings[ix] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 82, 69));
      }
      byte[] keyData = new byte[8];
      keyData[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyData[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          secretKeyFactory.generateSecret(new DESKeySpec(keyData)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings[ix] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[ix])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[ix];
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  ReflectionHelper.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 109, 66),
                      ReflectionHelper.class.getClassLoader()))
              .asType(methodType));
    } catch (Exception exception) {
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 109, 69) + name + StringDecoder7.B("", (byte) 109, 66) + methodType.toString(),
          exception);
    }
  }

  /**
   * Gets a accessible constructor.
   *
   * @param cls the class that contains the constructor
   * @param parameterTypes the parameter types of the constructor
   * @param <T> the constructor's parent class type
   * @return the constructor
   * @throws NoSuchMethodException if the constructor is not declared (public or not) in the class
   */
  public static <T> Constructor<T> getAccessibleConstructor(
      Class<?> cls, Class<?>... parameterTypes) throws NoSuchMethodException {
    Constructor<?> method = cls.getDeclaredConstructor(parameterTypes);
    method.setAccessible(constructorAccessFlag != 0);
    return (Constructor<T>) method;
  }

  /**
   * Gets a accessible constructor, or {@code null} if it cannot be found.
   *
   * @param cls the class that contains the constructor
   * @param parameterTypes the parameter types of the constructor
   * @param <T> the constructor's parent class type
   * @return the constructor, or {@code null}
   */
  @Nullable
  public static <T> Constructor<T> findConstructor(Class<?> cls, Class<?>... parameterTypes) {
    try {
      return getAccessibleConstructor(cls, parameterTypes);
    } catch (NoSuchMethodException | ClassCastException e) {
      return null;
    }
  }

  /**
   * Invokes a method, using reflection.
   *
   * @param method the method
   * @param instance the instance of the object that the method should be invoked on
   * @param args the method's parameters
   * @param <T> the method's return type
   * @return the return value of the method, or {@code null}
   * @throws IllegalAccessException if the method cannot be accessed
   * @throws InvocationTargetException if the method throws an exception
   */
  public static <T> T invoke(Method method, Object instance, Object... args)
      throws IllegalAccessException, InvocationTargetException {
    return (T) (method.invoke(instance, args));
  }

  /**
   * Gets a accessible method, or {@code null} if it cannot be found.
   *
   * @param cls the class to find the method in
   * @param name the name of the method
   * @param parameterTypes the parameter types of the method
   * @return the method, or {@code null}
   */
  @Nullable
  public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
    try {
      return getAccessibleMethod(cls, name, parameterTypes);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * Invokes a method, using reflection.
   *
   * <p>Reflection exceptions are suppressed.
   *
   * @param method the method
   * @param instance the instance of the object that the method should be invoked on
   * @param args the method's parameters
   * @param <T> the method's return type
   * @return {@code null} if the {@code method} is {@code null} or failed to be invoked
   */
  @Nullable
  public static <T> T invokeSafely(Method method, Object instance, Object... args) {
    if (method != null) {
      try {
        return invoke(method, instance, args);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
      }
    }
    return null;
  }

  /**
   * Invokes a static method, using reflection.
   *
   * <p>Reflection exceptions are suppressed.
   *
   * @param method the static method
   * @param args the static method's parameters
   * @param <T> the static method's return type
   * @return {@code null} if the {@code method} is {@code null} or failed to be invoked
   */
  public static <T> T invokeStaticSafely(Method method, Object... args) {
    if (method != null) {
      try {
        return invokeStatic(method, args);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
      }
    }
    return null;
  }

  /**
   * Finds a declared method by all the criteria specified.
   *
   * <p>If all the criteria are met, the method is made accessible and returned.
   *
   * <p>Note that null may also be passed for {@code name} and {@code returnType} in order to ignore
   * them.
   */
  @Nullable
  @SuppressWarnings("ConstantOnRightSideOfComparison")
  public static Method findDeclaredMethod(
      Class<?> cls,
      @Nullable String name,
      @Nullable Class<?> returnType,
      Class<?>... parameterTypes) {
    for (Method declaredMethod : cls.getDeclaredMethods()) {
      if ((name == null || declaredMethod.getName().equals(name))
          && (returnType == null || declaredMethod.getReturnType().equals(returnType))
          && Arrays.equals(declaredMethod.getParameterTypes(), parameterTypes)) {
        declaredMethod.setAccessible(methodAccessFlag != 0);
        return declaredMethod;
      }
    }
    return null;
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable tThrowable) throws T {
    throw (T) tThrowable;
  }

  @SuppressWarnings("all")
  private static String stringSite0(int n, long l) {
    CallSiteLinkage callSiteLinkage =
        CallSiteLinkage.cells.get(0);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(
                0,
                CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                null);
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  @SuppressWarnings("all")
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage callSiteLinkage =
        CallSiteLinkage.cells.get(1);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        ReflectionHelper.class,
                        "",
                        bootstrapType()),
                null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteLinkage =
            CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) callSiteLinkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringType() {
    Class<?>[] parameters = new Class<?>[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }

  @SuppressWarnings("all")
  private static String stringSite1(int n, long l) {
    CallSiteLinkage callSiteLinkage =
        CallSiteLinkage.cells.get(2);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(
                2,
                CallSiteLinkage.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                null);
      } catch (LinkageError linkageError) {
        callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, l);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.pass(throwable);
    }
  }

  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<CallSiteLinkage>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object object, LinkageError linkageError) {
      value = object;
      error = linkageError;
    }

    static CallSiteLinkage keep(
        int n, Object object, LinkageError linkageError) {
      cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
      return cells.get(n);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    @SuppressWarnings("unchecked")
    static Object site(MethodHandle methodHandle, Object... arguments) {
      try {
        Object object = methodHandle.invokeWithArguments(arguments);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (((CallSite) object).getTarget().type().equals(arguments[2])) return object;
        throw new WrongMethodTypeException();
      } catch (Error throwable) {
        throw throwable;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    @SuppressWarnings("unchecked")
    static Object constant(MethodHandle methodHandle, Object... arguments) {
      try {
        if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
        if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(methodHandle.invokeWithArguments(arguments));
      } catch (Error throwable) {
        throw throwable;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      if (reflectiveOperationException.getCause() instanceof LinkageError)
        return (LinkageError) reflectiveOperationException.getCause();
      LinkageError linkageError =
          new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      linkageError.initCause(
          reflectiveOperationException.getCause() == null
              ? reflectiveOperationException
              : reflectiveOperationException.getCause());
      return linkageError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static void initEncryptedStrings() {
    try {
      ReflectionHelper.keySeed = -4022622532231851538L;
      long l = ReflectionHelper.keySeed ^ 0xdfb2db2b6fdba147L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyData = new byte[8];
      keyData[0] = (byte) (l >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyData[i] = (byte) (l << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      int n = 1;
      for (int i = 0; i < n; ++i) {
        switch (i) {
          case 0: {
            ReflectionHelper.encryptedStrings[0] = StringDecoder7.D("", (byte) 6, 68);
            ReflectionHelper.encryptedStrings[1] = StringDecoder7.E("", (byte) 6, 69);
            break;
          }
          case 1: {
            ReflectionHelper.encryptedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
            ReflectionHelper.encryptedStrings[1] = StringDecoder7.B("", (byte) 6, 66);
            break;
          }
          case 2: {
            ReflectionHelper.encryptedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
            break;
          }
          case 4: {
            ReflectionHelper.encryptedStrings[0] = StringDecoder7.E("", (byte) 6, 69);
            break;
          }
        }
      }
    } catch (Throwable throwable) {
      throw ReflectionHelper.rethrow(throwable);
    }
  }
}
