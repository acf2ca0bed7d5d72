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

public class ReflectionUtil {

  // Encoded constants: accessibility flags, loop start values and string table keys.
  private static int constructorAccessibleFlag;
  private static String[] decryptedStrings;
  private static int negativeIndexMessageId;
  private static long emptyNamesMessageKey;
  private static int encryptedStringCount;
  private static int methodAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
  private static long decryptionSeed;
  private static long negativeIndexKeyMask;
  private static int matchedMethodAccessibleFlag;
  private static int decryptedStringCount;
  private static int fieldCountStart;
  private static int namesStartIndex;
  private static int emptyNamesMessageId;
  private static int methodsStartIndex = Integer.reverse(0);
  private static int fieldAccessibleFlag;
  private static long negativeIndexMessageKey;
  private static String[] encryptedStrings;
  private static int fieldsStartIndex;
  private static int indexedFieldAccessibleFlag;

  @Nullable
  public static Field findFieldByIndex(
      final Class<?> clazz, final int fieldIndex3) {
    return findFieldAt(clazz, null, fieldIndex3);
  }

  @Nullable
  public static Field findFieldAt(
      final Class<?> clazz, @Nullable final Class<?> type, final int fieldIndex2) {
    if (fieldIndex2 < 0) {
      // The argument check is the only guard. Any index of zero or more is accepted, and one past
      // the last matching field just gives null.
      throw new IllegalArgumentException(decryptFirst(ReflectionUtil.negativeIndexMessageId, ReflectionUtil.negativeIndexMessageKey ^ ReflectionUtil.negativeIndexKeyMask) + fieldIndex2);
    }
    final Field[] declaredFields = clazz.getDeclaredFields();
    if (declaredFields.length > 0) {
      // Counting starts at 0 (fieldCountStart and fieldsStartIndex both evaluate to 0). So
      // fieldIndex2 is a zero-based position among the fields that pass the type filter, not among
      // all declared fields.
      int n = ReflectionUtil.fieldCountStart;
      final Field[] array = declaredFields;
      final int length = array.length;
      int i = ReflectionUtil.fieldsStartIndex;
      while (i < length) {
        final Field fieldAlpha = array[i];
        if (type != null) {
          final Class<?> type2 = fieldAlpha.getType();
          // An Object filter matches only fields declared exactly as Object. Any other filter
          // matches its own subtypes but never Object-typed fields. For fields (Object a, String
          // b, Integer c), filter Object at index 0 gives a, and filter CharSequence at index 0
          // gives b.
          if (type == Object.class) {
            if (type2 != Object.class) {
              ++i;
              continue;
            }
          } else if (type2 == Object.class || !type.isAssignableFrom(type2)) {
            ++i;
            continue;
          }
        }
        // Only matching fields advance n, so skipped fields do not consume an index.
        if (n == fieldIndex2) {
          // The flag evaluates to 1, so the returned field is made accessible before it is handed
          // out.
          fieldAlpha.setAccessible(ReflectionUtil.indexedFieldAccessibleFlag != 0);
          return fieldAlpha;
        }
        ++n;
        ++i;
      }
    }
    return null;
  }

  @Nullable
  public static Field findFieldByNames(
      final Class<?> clazz, final String... array) {
    // An empty name list throws, while names that all fail give null. Callers can tell the two
    // cases apart.
    if (array.length == 0) {
      throw new IllegalArgumentException(decryptSecond(ReflectionUtil.emptyNamesMessageId, ReflectionUtil.emptyNamesMessageKey));
    }
    final String[] array2 = array;
    final int length = array2.length;
    // Names are tried in the given order, so the first name that exists wins and later names are
    // never looked up.
    int n = ReflectionUtil.namesStartIndex;
    while (n < length) {
      final String s = array2[n];
      try {
        return declaredField(clazz, s);
      } catch (NoSuchFieldException ex) {
        ++n;
      }
    }
    return null;
  }

  @Nullable
  public static <T> Constructor<T> findConstructor(
      final Class<?> clazz, final Class<?>... array) {
    try {
      return declaredConstructor(clazz, array);
    } catch (NoSuchMethodException | ClassCastException t) {
      return null;
    }
  }

  @Nullable
  public static Method findMethod(
      final Class<?> clazz, final String s, final Class<?>... array) {
    try {
      return declaredMethod(clazz, s, array);
    } catch (NoSuchMethodException noSuchMethodException) {
      return null;
    }
  }

  @Nullable
  public static Method findMethodMatching(
      final Class<?> clazz, @Nullable final String s, @Nullable final Class<?> clazz2, final Class<?>... obj) {
    final Method[] declaredMethods = clazz.getDeclaredMethods();
    // Methods are scanned from index 0 in getDeclaredMethods order, and the first match is
    // returned. A null name or a null return type acts as a wildcard. Parameter types must match
    // exactly and in order, so a supertype parameter never matches.
    for (int length = declaredMethods.length, i = ReflectionUtil.methodsStartIndex; i < length; ++i) {
      final Method alpha = declaredMethods[i];
      if ((s == null || alpha.getName().equals(s)) && (clazz2 == null || alpha.getReturnType().equals(clazz2))
          && Arrays.equals(alpha.getParameterTypes(), obj)) {
        // 8 >>> 3 is 1 and 8 << -3 shifts by 29 to overflow to 0, so the flag is 1 and
        // setAccessible gets true.
        alpha.setAccessible(ReflectionUtil.matchedMethodAccessibleFlag != 0);
        return alpha;
      }
    }
    return null;
  }

  public static Field declaredField(final Class<?> clazz, final String s) throws NoSuchFieldException {
    // This looks only at members declared on clazz itself; inherited ones raise
    // NoSuchFieldException.
    final Field declaredField = clazz.getDeclaredField(s);
    declaredField.setAccessible(ReflectionUtil.fieldAccessibleFlag != 0);
    return declaredField;
  }

  public static Method declaredMethod(final Class<?> clazz, final String s, final Class<?>... array) throws NoSuchMethodException {
    final Method declaredMethod = clazz.getDeclaredMethod(s, array);
    declaredMethod.setAccessible(ReflectionUtil.methodAccessibleFlag != 0);
    return declaredMethod;
  }

  public static <T> Constructor<T> declaredConstructor(final Class<?> clazz, final Class<?>... parameterTypes) throws NoSuchMethodException {
    final Constructor<T> declaredConstructor = (Constructor<T>) clazz.getDeclaredConstructor(parameterTypes);
    declaredConstructor.setAccessible(ReflectionUtil.constructorAccessibleFlag != 0);
    return declaredConstructor;
  }

  /**
   * Decrypts and caches the string at the given index. Resolved by its name from {@link #c}.
   */
  private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is folded from n2 and a fixed mask, so decryptFirst and decryptSecond must pass keys
    // matching the stored entry for n.
    final long longAlpha = n2 ^ 0x1fL ^ 0xaa9166da590dd18aL;
    // Each entry is decrypted once and then served from decryptedStrings. n must be below 2, the
    // length of both arrays.
    if (ReflectionUtil.decryptedStrings[n] == null) {
      final Cipher instance;
      final SecretKeyFactory instance2;
      try {
        instance = Cipher.getInstance(new String(new byte[] { (byte) (20 + 48), (byte) (54 + 15), (byte) (75 + 8),
                    (byte) (4 + 43), (byte) (3 + 64), (byte) (55 + 11), (byte) (8 + 59), (byte) (10 + 37),
                    (byte) (60 + 20), 75, 67, (byte) (65 + 18), (byte) (37 + 16), (byte) (41 + 39),
                    (byte) (10 + 87), (byte) (7 + 93), (byte) (21 + 79), (byte) (38 + 67), (byte) (56 + 54),
                    (byte) (16 + 87) }, StandardCharsets.UTF_8));
        instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (29 + 40), (byte) (42 + 41) }, StandardCharsets.UTF_8));
      }
      catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.C("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u0807\u080a\u0808\u07e5\u0806\u080a\u0808\u07e1\u080d", (byte) 43, 67));
      }
      // The long is split into 8 big-endian bytes. Byte i is bits 63-8i down to 56-8i, which gives
      // the 8 bytes DESKeySpec needs.
      final byte[] key = new byte[8];
      key[0] = (byte)(longAlpha >>> 56);
      for (int i = 1; i < 8; ++i) {
        key[i] = (byte)(longAlpha << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte zero IV.
      instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      ReflectionUtil.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(ReflectionUtil.encryptedStrings[n])), StandardCharsets.UTF_8);
    }
    return ReflectionUtil.decryptedStrings[n];
  }

  public static <T> T invokeMethod(final Method method, final Object... array) throws IllegalAccessException, InvocationTargetException {
    // A null receiver only works for static methods; for an instance method Method.invoke throws
    // NullPointerException.
    return invokeMethodOn(method, null, array);
  }

  public static <T> T invokeMethodOn(final Method method, final Object o, final Object... args) throws IllegalAccessException, InvocationTargetException {
    return (T)method.invoke(o, args);
  }

  @Nullable
  public static <T> T invokeSafely(final Method method, final Object o, final Object... array) {
    // A null result here cannot be told apart from a method that returned null, a missing method,
    // or a target that threw.
    if (method != null) {
      try {
        return invokeMethodOn(method, o, array);
      }
      catch (InvocationTargetException | IllegalAccessException | ClassCastException t) {
        return null;
      }
    }
    return null;
  }

  public static <T> T invokeQuietly(final Method method, final Object... array) {
    if (method != null) {
      try {
        return invokeMethod(method, array);
      }
      catch (InvocationTargetException | IllegalAccessException | ClassCastException t) {
        return null;
      }
    }
    return null;
  }

  // Bootstrap for the string call sites; links them to the decryption method above.
  private static Object c(final MethodHandles.Lookup lookup, final String caseInsensitiveMethods, final MethodType mt) {
    try {
      // The looked-up handle is adapted with asType to the call-site type mt. This must be
      // decryptType() or the later invokeExact fails.
      return new MutableCallSite(lookup.findStatic(ReflectionUtil.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f2\u0514\u0516\u04f6\u051a\u0539\u0531\u0547\u0533\u0502\u0540\u0536\u0544\u053e\u0507\u052c\u054e\u054d\u0545\u054b\u0545\u051a", (byte) 14, 69), ReflectionUtil.class.getClassLoader())).asType(mt));
    }
    catch (Exception e) {
      // Lookup failures are wrapped with the requested name and type appended to the message.
      throw new RuntimeException(StringDecoder7.D("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07b0\u07b3\u07b1\u078e\u07af\u07b3\u07b1\u078a\u07b6\u0433", (byte) 14, 68) + caseInsensitiveMethods + StringDecoder7.F("\u0504", (byte) 14, 70) + mt.toString(), e);
    }
  }

  private static void initDecryption() {
    try {
      // The seed must be set before it is folded into the key below.
      ReflectionUtil.decryptionSeed = 5899589090646361505L;
      final long n = ReflectionUtil.decryptionSeed ^ 0xaa9166da590dd18aL;
      final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (45 + 23), (byte) (64 + 5),
                (byte) (61 + 22), (byte) (35 + 12), (byte) (4 + 63), (byte) (57 + 9), (byte) (49 + 18),
                (byte) (10 + 37), (byte) (31 + 49), 75, (byte) (16 + 51), (byte) (81 + 2), (byte) (10 + 43),
                (byte) (48 + 32), (byte) (25 + 72), (byte) (39 + 61), (byte) (43 + 57), (byte) (16 + 89),
                (byte) (78 + 32), 103 }, StandardCharsets.UTF_8));
      final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (40 + 28), 69, 83 }, StandardCharsets.UTF_8));
      final byte[] key = new byte[8];
      key[0] = (byte)(n >>> 56);
      for (int i = 1; i < 8; ++i) {
        key[i] = (byte)(n << i * 8 >>> 56);
      }
      instance.init(2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
      // The loop bound is 1, so only case 0 runs and fills both slots of encryptedStrings.
      final int length = 1;
      for (int length2 = 0; length2 < length; ++length2) {
        switch (length2) {
          case 0: {
            ReflectionUtil.encryptedStrings[0] = StringDecoder7.E("\u0550\u0591\u0554\u057f\u058e\u0587\u058d\u0571\u0559\u057c\u0587\u058c\u0588\u0598\u0597\u05a4\u055c\u0595\u0575\u0579\u0577\u05a1\u0592\u059c\u0582\u05a7\u0580\u0578\u058e\u057c\u05a9\u0569", (byte) 95, 69);
            ReflectionUtil.encryptedStrings[1] = StringDecoder7.A("\u0189\u01a7\u01a3\u019a\u0198\u018f\u018b\u019c\u01b3\u01bc\u01ad\u0178\u01c3\u01af\u01af\u01b8\u01c1\u01b2\u01a0\u01a0\u01c1\u01c6\u019f\u0197\u01ba\u018b\u01a9\u01ca\u01c8\u0185\u018f\u019d", (byte) 95, 65);
            break;
          }
          case 1: {
            ReflectionUtil.encryptedStrings[0] = StringDecoder7.A("\u0172\u01b3\u0176\u01a1\u01b0\u01a9\u01af\u0193\u017b\u019e\u01a9\u01ae\u01aa\u01ba\u01b9\u01c6\u017e\u01b7\u0197\u019b\u0199\u01c2\u0199\u01a8\u01ae\u01bd\u01cb\u01cc\u019a\u01c3\u01ac\u01b0", (byte) 95, 65);
            ReflectionUtil.encryptedStrings[1] = StringDecoder7.C("\u051e\u053c\u0538\u052f\u052d\u0524\u0520\u0531\u0548\u0551\u0542\u050d\u0558\u0544\u0544\u054d\u0556\u0547\u0535\u0535\u0556\u055c\u052f\u051a\u0559\u055b\u054f\u0540\u0548\u0531\u0529\u0522\u053e\u0536\u0564\u0524\u0568\u0562\u054f\u0571\u056f\u053d\u0549\u053a", (byte) 95, 67);
            break;
          }
          case 2: {
            ReflectionUtil.encryptedStrings[0] = StringDecoder7.B("\u01a0\u0193\u01b2\u01a8\u01aa\u0179\u0194\u0195\u019b\u0189\u019d\u0179\u01a2\u01b9\u01c0\u01ae\u019e\u0185\u01c2\u017f\u01ab\u01a5\u01c3\u0187\u01ae\u01a3\u01c3\u01c9\u01d3\u019d\u01a2\u01a4", (byte) 95, 66);
            break;
          }
          case 4: {
            ReflectionUtil.encryptedStrings[0] = StringDecoder7.F("\u0583\u0593\u056e\u058f\u0550\u0554\u055a\u056f\u0594\u055c\u0588\u059f\u057d\u057e\u0582\u05a4\u0564\u0591\u0594\u0575\u055a\u0571\u056e\u056f", (byte) 95, 70);
            break;
          }
          default: {
            break;
          }
        }
      }
    }
    catch (Throwable private_static_throw) {
      // rethrow lets checked exceptions from cipher setup leave the static initializer unwrapped.
      throw rethrow(private_static_throw);
    }
  }

  private static String decryptFirst(final int array, final long n) {
    // Cell 0 caches the call site for this path, cell 1 the bootstrap handle, and cell 2 the call
    // site for decryptSecond. A linkage failure is cached too and rethrown on every later call.
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String signature, so argument types must not be
      // widened or boxed.
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(array, n);
    }
    catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String decryptSecond(final int n, final long n2) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      }
      catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
      }
    }
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
    if (callSiteLinker == null) try {
        callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ReflectionUtil.class, "c", bootstrapType()), null);
    }
    catch (ReflectiveOperationException ex) {
      callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
    }
    catch (LinkageError linkageError) {
      callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
    }
    return (MethodHandle)callSiteLinker.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
  }

  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T)t;
  }

  static {
    // Static fields are assigned before the arrays are sized and before initDecryption, which
    // writes into encryptedStrings.
    ReflectionUtil.matchedMethodAccessibleFlag = 8 >>> 3 | 8 << -3;
    ReflectionUtil.negativeIndexMessageId = Integer.reverse(0);
    ReflectionUtil.negativeIndexMessageKey = Long.reverse(-8817769745224696950L);
    ReflectionUtil.negativeIndexKeyMask = Long.reverse(-576460752303423488L);
    ReflectionUtil.fieldCountStart = 0 >>> 88 | 0 << -88;
    ReflectionUtil.fieldsStartIndex = Integer.reverse(0);
    ReflectionUtil.indexedFieldAccessibleFlag = (536870912 >>> 61 | 536870912 << -61) & ~0;
    ReflectionUtil.emptyNamesMessageId = Integer.reverse(Integer.MIN_VALUE);
    ReflectionUtil.emptyNamesMessageKey = Long.reverse(9052513576181431178L);
    ReflectionUtil.namesStartIndex = (0 >>> 81 | 0 << ~81 + 1) & ~0;
    ReflectionUtil.fieldAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    ReflectionUtil.constructorAccessibleFlag = Integer.reverse(Integer.MIN_VALUE);
    // 256 >>> 39 shifts by 7 to give 2, and 256 << -39 overflows to 0, so 2 decrypted slots are
    // allocated. Integer.reverse(1 << 30) is also 2.
    ReflectionUtil.decryptedStringCount = 256 >>> 39 | 256 << -39;
    ReflectionUtil.encryptedStringCount = Integer.reverse(1073741824);
    // Both arrays must exist before initDecryption runs, or its writes throw NullPointerException.
    ReflectionUtil.decryptedStrings = new String[ReflectionUtil.decryptedStringCount];
    ReflectionUtil.encryptedStrings = new String[ReflectionUtil.encryptedStringCount];
    initDecryption();
  }

  /**
   * A write-once holder per slot that stores either a linked value or the LinkageError from
   * linking it.
   */
  private static final class CallSiteLinker
  {
    static final AtomicReferenceArray<CallSiteLinker> cells;
    final Object value;
    final LinkageError error;

    CallSiteLinker(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
      // compareAndSet keeps the first stored holder. A losing thread gets the winner's holder
      // back, not its own.
      cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
      return cells.get(n);
    }

    Object get() throws LinkageError {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(final MethodHandle methodHandle, final Object... array) {
      try {
        final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
        // A bootstrap result is rejected unless it is a CallSite whose target type equals
        // array[2], the requested MethodType.
        if (!(invokeWithArguments instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
          throw new WrongMethodTypeException();
        }
        return invokeWithArguments;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(final MethodHandle methodHandle, final Object... array) {
      try {
        if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(final ReflectiveOperationException ex) {
      // A LinkageError cause is returned as is. Otherwise the exception type picks the subclass:
      // IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
      // by default.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError)ex.getCause();
      }
      LinkageError object = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        object = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        object = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        object = new NoSuchFieldError(ex.getMessage());
      }
      // The new error is chained to the original cause, or to the exception itself when it has
      // none.
      object.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return object;
    }

    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T)t;
    }

    static {
      // Three cells cover indices 0 to 2 used by decryptFirst, bootstrapHandle and decryptSecond.
      cells = new AtomicReferenceArray<CallSiteLinker>(3);
    }
  }
}
