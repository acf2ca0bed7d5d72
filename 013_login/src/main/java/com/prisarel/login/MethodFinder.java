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

/**
 * Reflection helpers that look up declared members, make them accessible and return null or throw
 * instead of failing silently.
 */
public class MethodFinder {

  /**
   * Integer.reverse moves the sign bit to bit 0, so this is 1 and setAccessible receives true.
   */
  private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);

  @Nullable
  public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
    try {
      return getAccessibleMethod(clazz, methodName, parameterTypes);
    } catch (NoSuchMethodException ex) {
      return null;
    }
  }

  @Nullable
  public static Field findField(Class<?> clazz, String... fieldNames) {
    // An empty name list is rejected rather than returning null, so null always means none of the
    // names exist.
    if (fieldNames.length == 0) {
      throw new IllegalArgumentException(
          linkedDecryptA(messageSeedA, messageSeedB)
      );
    }

    // Names are tried in order and the first declared field found wins.
    for (String fieldName : fieldNames) {
      try {
        return getAccessibleField(clazz, fieldName);
      } catch (NoSuchFieldException ignored) {
      }
    }
    return null;
  }

  @Nullable
  public static Field findFieldByIndex(Class<?> clazz, int index) {
    // A null type disables the type filter, so the index counts every declared field.
    return findFieldByType(clazz, null, index);
  }

  public static Method getAccessibleMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
    // Only members declared on clazz itself are searched, not inherited ones.
    Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
    method.setAccessible(accessibleFlag != 0);
    return method;
  }

  public static <T> Constructor<T> getAccessibleConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
    Constructor<T> constructor = (Constructor<T>) clazz.getDeclaredConstructor(parameterTypes);
    constructor.setAccessible(constructorAccessibleFlag != 0);
    return constructor;
  }

  public static Field getAccessibleField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
    Field field = clazz.getDeclaredField(fieldName);
    field.setAccessible(fieldAccessibleFlag != 0);
    return field;
  }

  public static <T> T invokeMethod(Method method, Object instance, Object... parameters) throws IllegalAccessException, InvocationTargetException {
    // The cast to T is erased, so a wrong result type surfaces as ClassCastException where the
    // caller assigns the result.
    return (T) method.invoke(instance, parameters);
  }

  public static <T> T invokeStatic(Method method, Object... parameters) throws IllegalAccessException, InvocationTargetException {
    // The null instance is ignored by Method.invoke for static methods.
    return invokeMethod(method, null, parameters);
  }

  @Nullable
  public static <T> T invokeQuietly(Method method, Object instance, Object... parameters) {
    // A null method yields null, so a failed findMethod can be passed straight in.
    if (method != null) {
      try {
        return invokeMethod(method, instance, parameters);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
      }
    }
    return null;
  }

  public static <T> T invokeStaticQuietly(Method method, Object... parameters) {
    if (method != null) {
      try {
        return invokeStatic(method, parameters);
      } catch (InvocationTargetException | IllegalAccessException | ClassCastException ignored) {
      }
    }
    return null;
  }

  @Nullable
  public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
    try {
      return getAccessibleConstructor(clazz, parameterTypes);
    } catch (NoSuchMethodException | ClassCastException ignored) {
    }
    return null;
  }

  @Nullable
  public static Method findMethodByReturnType(Class<?> clazz, @Nullable String methodName, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
    // The first match in getDeclaredMethods order is returned; the JDK promises no order, so
    // several matches give no fixed winner.
    for (Method method : clazz.getDeclaredMethods()) {
      if (methodName != null && !method.getName().equals(methodName)) continue;
      if (returnType != null && !method.getReturnType().equals(returnType)) continue;
      // Parameter types must match exactly and in order; passing none matches only zero-argument
      // methods.
      if (!Arrays.equals(method.getParameterTypes(), parameterTypes)) continue;

      method.setAccessible(methodAccessibleFlag != 0);
      return method;
    }
    return null;
  }

  @Nullable
  public static Field findFieldByType(Class<?> clazz, @Nullable Class<?> type, int index) {
    // Only a negative index throws; an index past the last match returns null.
    if (index < 0) {
      throw new IllegalArgumentException(
          linkedDecryptB(seedE, seedC ^ seedD) + index
      );
    }

    Field[] fields = clazz.getDeclaredFields();
    if (fields.length > 0) {
      // fieldOffset is 0, so index 0 is the first field that passes the type filter.
      int i = fieldOffset;
      for (Field field : fields) {
        if (type != null) {
          Class<?> cl = field.getType();
          // Object matches only fields declared exactly as Object; any other type matches
          // assignable field types except plain Object.
          if (type == Object.class ? cl != Object.class : cl == Object.class || !type.isAssignableFrom(cl)) {
            continue;
          }
        }
        if (i == index) {
          field.setAccessible(fieldTypeFlag != 0);
          return field;
        }
        i++;
      }
    }
    return null;
  }

  /**
   * The shift counts are taken mod 32: 2^25 >>> 25 is 1 and 2^25 << 7 overflows to 0, so this is
   * 1.
   */
  private static int fieldTypeFlag = 33554432 >>> 25 | 33554432 << ~25 + 1;
  private static int fieldOffset = Integer.reverse(00000000);
  private static int methodAccessibleFlag = 2097152 >>> 181 | 2097152 << -181;
  private static int loopStart = 00000000 >>> 43 | 00000000 << -43;
  private static String[] encodedStrings;
  private static String[] decodedStrings;
  private static int constructorAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
  /**
   * 2^21 >>> 20 is 2 and 2^21 << 12 overflows to 0, so this is 2; encodedStringCount reverses 2^30
   * to 2 as well.
   */
  private static int decodedStringCount = (2097152 >>> 212 | 2097152 << ~212 + 1) & ~0;
  private static int encodedStringCount = Integer.reverse(1073741824);
  private static long seedD = Long.reverse(-3170534137668829184L);
  private static long seedC = Long.reverse(4000080846385673260L);
  private static int seedE = (0 >>> 74 | 0 << -74) & ~0;
  private static int messageSeedA = (8192 >>> 205 | 8192 << -205) & ~0;
  private static long messageSeedB = Long.reverse(-2052757052800273364L);
  private static int startIndex = 00000000 >>> 00000000 | 00000000 << -00000000;
  private static long keySeed;
  private static int fieldAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int startIndex2 = Integer.reverse(00000000);

  static {
    // These fields are declared above this block, so their initializers run first; moved below it,
    // the counts would still be 0 and the arrays empty.
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    initStrings();
  }

  // Decrypts the encoded string at the given index and caches the result
  private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // This mask must match the one in initStrings, since both derive the key from the same value.
    key ^= 0x2bL ^ 0x5d7abdde5caca582L;
    if (decodedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{
            68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
        }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.E(
            "\u0575\u0582\u0581\u0544\u0584\u0580\u057B\u0584\u058F\u057E\u054B\u0589\u058D\u0586\u0589\u058F\u0551\u08DF\u08EA\u08C0\u08B9\u08DB\u08D0\u08E7\u08E4\u08EE\u08EB\u08EF",
            (byte) 86, 69));
      }
      byte[] tempKey = new byte[8];
      tempKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        // The key is split big-endian: 0x0102030405060708 gives bytes 01, 02, ... 08.
        tempKey[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(tempKey)), new IvParameterSpec(new byte[8]));
      // The result is stored, so each index is decrypted at most once after it succeeds.
      decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
    }
    return decodedStrings[idx];
  }

  // Bootstrap for the string call sites; links them to a(int, long), looked up by name
  private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      // asType adapts the target to the call site type; a mismatch throws and is reported with
      // name and type.
      return new MutableCallSite(caller.findStatic(MethodFinder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F(
                      "\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055F\u0555\u0563\u055D\u0526\u054B\u056D\u056C\u0564\u056A\u0564\u0539",
                      (byte) 45, 70),
                  MethodFinder.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(StringDecoder7.A(
          "\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u04a6\u04b1\u0487\u0480\u04a2\u0497\u04ae\u04ab\u04b5\u04b2\u04b6\u012f", (byte) 45, 65) + name
          + StringDecoder7.D("\u0476", (byte) 45, 68) + type.toString(), ex);
    }
  }

  /**
   * Holds one link result per cell: 0 for linkedDecryptA, 1 for the bootstrap handle, 2 for
   * linkedDecryptB.
   */
  private static final class CallSiteCache {

    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache store(int idx, Object value, LinkageError error) {
      // Only the first store into a cell takes effect; racing callers all read back that same
      // entry.
      cells.compareAndSet(idx, null, new CallSiteCache(value, error));
      return cells.get(idx);
    }

    Object get() {
      // A failed link is remembered, so every later use rethrows the same error instead of
      // retrying.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object makeCallSite(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType; the returned site must have exactly that type.
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object makeConstant(MethodHandle bootstrap, Object... args) {
      try {
        // Only bootstraps taking a Lookup first and at least two parameters are accepted; args[2]
        // is the constant's class.
        if (bootstrap.type().parameterCount() >= 2
            && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((Class<?>) args[2])
              .invoke(bootstrap.invokeWithArguments(args));
        }

        throw new BootstrapMethodError();
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      } else {
        // Later checks override this default, so the most specific LinkageError for the exception
        // kind is chosen.
        LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof IllegalAccessException) {
          le = new IllegalAccessError(ex.getMessage());
        }
        if (ex instanceof NoSuchMethodException) {
          le = new NoSuchMethodError(ex.getMessage());
        }
        if (ex instanceof NoSuchFieldException) {
          le = new NoSuchFieldError(ex.getMessage());
        }
        // The cause is the underlying one when present, otherwise the reflective exception itself.
        le.initCause(ex.getCause() == null ? ex : ex.getCause());
        return le;
      }
    }

    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
      // Erasure makes this cast unchecked, so checked throwables escape undeclared; the return
      // type lets callers write throw.
      throw (T) th;
    }
  }

  // Fills the table of encoded strings; the cipher is set up but not used here
  private static void initStrings() {
    try {
      keySeed = 3760107134849958380L;
      // The key is masked here and unmasked again in a, so both must change together.
      long key = keySeed ^ 0x5d7abdde5caca582L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{
          68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103
      }, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
      byte[] tempKey = new byte[8];
      tempKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        tempKey[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(tempKey)), new IvParameterSpec(new byte[8]));
      // count is 1, so the loop runs once with index 0 and fills both table slots.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encodedStrings[0] = StringDecoder7.D(
                "\u042e\u0442\u0417\u0445\u0437\u0428\u043c\u0452\u042f\u0431\u0452\u0443\u0435\u0443\u0463\u043f\u0439\u0425\u0422\u0465\u0427\u0445\u042c\u043e\u043f\u0442\u044a\u0463\u045f\u044b\u0462\u0452", (byte) 14,
                68);
            encodedStrings[1] = StringDecoder7.E(
                "\u0510\u0533\u053f\u04fc\u0539\u04fa\u0522\u0540\u051a\u0526\u0524\u0524\u054e\u0523\u053d\u0510\u0550\u052f\u0545\u0554\u052f\u0529\u0526\u054d\u0556\u0528\u051d\u0550\u054b\u054a\u0554\u0563", (byte) 14,
                69);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C(
                "\u042e\u0442\u0417\u0445\u0437\u0428\u043c\u0452\u042f\u0431\u0452\u0443\u0435\u0443\u0463\u043f\u0439\u0425\u0422\u0465\u0427\u0459\u045b\u0467\u046b\u0465\u0462\u046e\u046e\u0469\u0442\u0462", (byte) 14,
                67);
            encodedStrings[1] = StringDecoder7.C(
                "\u0425\u0448\u0454\u0411\u044e\u040f\u0437\u0455\u042f\u043b\u0439\u0439\u0463\u0438\u0452\u0425\u0465\u0444\u045a\u0469\u0444\u043f\u046b\u046f\u043a\u0468\u045a\u0452\u044a\u0434\u0473\u046b\u044f\u0479\u0457\u0459\u0469\u046e\u0457\u044b\u0449\u0469\u043d\u0447", (byte) 14,
                67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E(
                "\u0534\u051e\u04fd\u050e\u0525\u0515\u0514\u0506\u052c\u053f\u050d\u054b\u050e\u0544\u051f\u053e\u0530\u0513\u054e\u0535\u0516\u0546\u051d\u051e", (byte) 14,
                69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.B(
                "\u00e3\u010e\u010a\u00d0\u00f7\u00eb\u00eb\u0114\u00db\u010c\u0117\u00d6\u0101\u00f8\u00eb\u0114\u00ef\u0116\u00ee\u0111\u0118\u0124\u00f6\u0108\u00e4\u0124\u010f\u00e5\u0109\u011c\u010f\u0128", (byte) 14,
                66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Same erasure trick as rethrowUnchecked: rethrows any throwable without declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String linkedDecryptA(int seedA, long seedB) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    // The site is linked on first use only; a link failure is cached in cell 0.
    if (linked == null) {
      try {
        linked = CallSiteCache.store(0, CallSiteCache.makeCallSite(
            bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to be exactly (int, long) returning String; changing
      // the cast or argument types throws WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedA, seedB);
    } catch (Throwable tx) {
      throw CallSiteCache.rethrowUnchecked(tx);
    }
  }

  private static MethodType decryptType() {
    Class<?>[] params;
    MethodType type = MethodType
        .methodType(String.class,
            params = new Class<?>[]{int.class, long.class});
    return type;
  }

  private static MethodType bootstrapType() {
    Class<?>[] params;
    MethodType type = MethodType.methodType(Object.class,
        params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    return type;
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(1,
            MethodHandles.lookup().findStatic(MethodFinder.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.store(1, null, error);
      }
    }
    // Rethrows the cached linkage error if the lookup of c failed.
    return (MethodHandle) linked.get();
  }

  private static String linkedDecryptB(int seedA, long seedB) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.store(2, CallSiteCache.makeCallSite(
            bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.store(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(seedA, seedB);
    } catch (Throwable tx) {
      throw CallSiteCache.rethrowUnchecked(tx);
    }
  }
}
