package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class JsonTypeAdapter<T> implements JsonConverter<T> {

  private static int keyShift = (0 >>> 219 | 0 << -219) & ~0;

  private static long keyBase;

  private final Class<?> valueType;

  public static JsonTypeAdapter<String> stringAdapter;

  public static JsonTypeAdapter<Integer> intAdapter;

  private final Class<T> targetClass;

  public static JsonTypeAdapter<Boolean> booleanAdapter;

  public static JsonTypeAdapter<Long> longAdapter;

  private static long keyMask;

  private static int xorMask = Integer.reverse(-1);

  private static long longMask = Long.reverse(1863395204475859991L);

  private static long seedValue;

  private static long maskBase;

  private static String[] encodedTable;

  private static int offsetC = 2097152 >>> 245 | 2097152 << ~245 + 1;

  private static long keySeed;

  private static long maskSeed;

  private static int offsetA = 65536 >>> 143 | 65536 << -143;

  private static int tableSize = (32 >>> 99 | 32 << -99) & ~0;

  private static int offsetB = (3 >>> 0 | 3 << ~0 + 1) & ~0;

  private static int tableCount = 2048 >>> 137 | 2048 << -137;

  private static String[] decodedCache;

  static {
    keyBase = Long.reverse(8060348291737662487L);
    keyMask = Long.reverse(8502796096475496448L);
    keySeed = Long.reverse(1863395204475859991L);
    maskSeed = Long.reverse(8060348291737662487L);
    maskBase = Long.reverse(8502796096475496448L);
    decodedCache = new String[tableSize];
    encodedTable = new String[tableCount];
    initStringTable();
    stringAdapter = new JsonTypeAdapter<String>(String.class, String.class);
    intAdapter = new JsonTypeAdapter<Integer>(int.class, Integer.class);
    booleanAdapter = new JsonTypeAdapter<Boolean>(boolean.class, Boolean.class);
    longAdapter = new JsonTypeAdapter<Long>(long.class, Long.class);
  }

  @Override
  public JSONObject toJson(@Nonnull Object object) {
    JSONObject json = new JSONObject();
    json.put(lookupEntry0(keyShift & xorMask, longMask), object);
    return json;
  }

  @Override
  @Generated
  public Class<?> getValueType() {
    return this.valueType;
  }

  @Override
  public T fromJson(@Nonnull JSONObject json) {
    Object value = json.get(lookupEntry1(offsetC, maskSeed ^ maskBase));
    if (targetClass.isInstance(value)) {
      return targetClass.cast(value);
    } else {
      throw new IllegalArgumentException(
          lookupEntry2(offsetA, keyBase ^ keyMask)
              + value.getClass()
              + lookupEntry3(offsetB, keySeed)
              + targetClass);
    }
  }

  @Generated
  public Class<T> getJavaType() {
    return this.targetClass;
  }

  @Generated
  public JsonTypeAdapter(Class<?> valueType, Class<T> targetClass) {
    this.valueType = valueType;
    this.targetClass = targetClass;
  }

  // Looked up by the name "a" from bootstrapCallSite; decrypts and caches one table entry.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x6eL ^ 0xd199c5dc4d9c7ecdL;
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 55, 68));
      }

      byte[] seedBs = new byte[8];
      seedBs[0] = (byte) (int) (key >>> 56);

      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        seedBs[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }

      DESKeySpec spec = new DESKeySpec(seedBs);
      cipher.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
      decodedCache[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
              StandardCharsets.UTF_8);
    }

    return decodedCache[index];
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodHandle dispatcher =
          lookup
              .findStatic(
                  JsonTypeAdapter.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.B("", (byte) 114, 66), JsonTypeAdapter.class.getClassLoader()))
              .asType(type);
      return new MutableCallSite(dispatcher);
    } catch (Exception ex) {
      throw new RuntimeException(
          StringDecoder7.A("", (byte) 114, 65)
              + name
              + StringDecoder7.D("", (byte) 114, 68)
              + type.toString(),
          ex);
    }
  }

  private static void initStringTable() {
    try {
      int itemCount = 1;
      seedValue = -1716769299328648202L;
      long key = seedValue ^ 0xd199c5dc4d9c7ecdL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] seedBs = new byte[8];
      seedBs[0] = (byte) (int) (key >>> 56);

      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        seedBs[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
      }

      DESKeySpec spec = new DESKeySpec(seedBs);
      cipher.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));

      for (int i = 0; i < itemCount; i++) {
        switch (i) {
          case 1:
            encodedTable[0] = StringDecoder7.E("", (byte) 113, 69);
            encodedTable[1] = StringDecoder7.B("", (byte) 113, 66);
            encodedTable[2] = StringDecoder7.E("", (byte) 113, 69);
            encodedTable[3] = StringDecoder7.B("", (byte) 113, 66);
            break;
          case 0:
            encodedTable[0] = StringDecoder7.D("", (byte) 113, 68);
            encodedTable[1] = StringDecoder7.E("", (byte) 113, 69);
            encodedTable[2] = StringDecoder7.F("", (byte) 113, 70);
            encodedTable[3] = StringDecoder7.F("", (byte) 113, 70);
            break;
          case 2:
            encodedTable[0] = StringDecoder7.A("", (byte) 113, 65);
            break;
          case 4:
            encodedTable[0] = StringDecoder7.D("", (byte) 113, 68);
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static String lookupEntry0(int i, long seed) {
    AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
    CallSiteLinker e = cells.get(0);
    if (e == null) {
      try {
        e =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                null);
      } catch (LinkageError le) {
        e = CallSiteLinker.keep(0, null, le);
      }
    }
    try {
      return (String) ((CallSite) e.get()).getTarget().invokeExact(i, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
    CallSiteLinker e = cells.get(1);
    if (e == null) {
      try {
        e =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup().findStatic(JsonTypeAdapter.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException r) {
        e = CallSiteLinker.keep(1, null, CallSiteLinker.failure(r));
      } catch (LinkageError le) {
        e = CallSiteLinker.keep(1, null, le);
      }
    }
    return (MethodHandle) e.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  private static MethodType lookupType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }

  private static String lookupEntry1(int i, long seed) {
    AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
    CallSiteLinker e = cells.get(2);
    if (e == null) {
      try {
        e =
            CallSiteLinker.keep(
                2,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                null);
      } catch (LinkageError le) {
        e = CallSiteLinker.keep(2, null, le);
      }
    }
    try {
      return (String) ((CallSite) e.get()).getTarget().invokeExact(i, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String lookupEntry2(int i, long seed) {
    AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
    CallSiteLinker e = cells.get(3);
    if (e == null) {
      try {
        e =
            CallSiteLinker.keep(
                3,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                null);
      } catch (LinkageError le) {
        e = CallSiteLinker.keep(3, null, le);
      }
    }
    try {
      return (String) ((CallSite) e.get()).getTarget().invokeExact(i, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String lookupEntry3(int i, long seed) {
    AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
    CallSiteLinker e = cells.get(4);
    if (e == null) {
      try {
        e =
            CallSiteLinker.keep(
                4,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                null);
      } catch (LinkageError le) {
        e = CallSiteLinker.keep(4, null, le);
      }
    }
    try {
      return (String) ((CallSite) e.get()).getTarget().invokeExact(i, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int idx, Object value, LinkageError error) {
      CallSiteLinker e = new CallSiteLinker(value, error);
      cells.compareAndSet(idx, null, e);
      return cells.get(idx);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle h, Object... args) {
      try {
        Object r = h.invokeWithArguments(args);
        if (!(r instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) r).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return r;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle h, Object... args) {
      try {
        if (h.type().parameterCount() >= 2
            && h.type().parameterType(0) == MethodHandles.Lookup.class) {
          return MethodHandles.identity((java.lang.Class<?>) args[2])
              .invoke(h.invokeWithArguments(args));
        }
        throw new BootstrapMethodError();
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException r) {
      if (r.getCause() instanceof LinkageError) {
        return (LinkageError) r.getCause();
      }
      Class<? extends LinkageError> c = IncompatibleClassChangeError.class;
      if (r instanceof IllegalAccessException) {
        c = IllegalAccessError.class;
      }
      if (r instanceof NoSuchMethodException) {
        c = NoSuchMethodError.class;
      }
      if (r instanceof NoSuchFieldException) {
        c = NoSuchFieldError.class;
      }
      LinkageError le = c == NoSuchFieldError.class ? new NoSuchFieldError(r.getMessage())
          : c == NoSuchMethodError.class ? new NoSuchMethodError(r.getMessage())
          : c == IllegalAccessError.class ? new IllegalAccessError(r.getMessage())
          : new IncompatibleClassChangeError(r.getMessage());
      le.initCause(r.getCause() == null ? r : r.getCause());
      return le;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
