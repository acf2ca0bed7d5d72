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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class EncryptedStringTable {
  private static int keyPartA = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;

  private static long keyPartB = Long.reverse(1266961165829890501L);

  private static int keyPartC;

  private static long keyPartD;

  private static int decodedSize;

  private static int tableSize;

  private static String[] decodedStrings;

  private static String[] encodedStrings;

  private static long keyPartG;

  private static int mixA = Integer.reverse(0);

  private static int mixB = -1 >>> 170 | -1 << -170;

  private static long mixD = Long.reverse(-3200609664521641531L);

  private static long mixG = Long.reverse(-4467570830351532032L);

  private static int mixH;

  private static int mixI = Integer.reverse(-1);

  private static long mixJ = Long.reverse(-3200609664521641531L);

  private static int mixK;

  private static long mixL = Long.reverse(-3200609664521641531L);

  private static long mixO = Long.reverse(-4467570830351532032L);

  static {
    mixH = 4194304 >>> 117 | 4194304 << -117;
    mixK = 12582912 >>> 246 | 12582912 << -246;
    keyPartC = Integer.reverse(536870912);
    keyPartD = Long.reverse(1266961165829890501L);
    mixO = Long.reverse(-4467570830351532032L);
    decodedSize = Integer.reverse(-1610612736);
    tableSize = 5120 >>> 234 | 5120 << ~234 + 1;
    decodedStrings = new String[decodedSize];
    encodedStrings = new String[tableSize];
    initTables();
  }

  private final boolean flag;

  private final int count;
  private final long seed;
  private final Throwable cause;

  public EncryptedStringTable(boolean flag, int count, long seed) {
    this(flag, count, seed, (Throwable)null);
  }

  @Generated
  public EncryptedStringTable(boolean flag, int count, long seed, Throwable cause) {
    this.flag = flag;
    this.count = count;
    this.seed = seed;
    this.cause = cause;
  }

  @Generated
  public boolean isFlag() {
    return flag;
  }

  @Generated
  public int getCount() {
    return count;
  }

  @Generated
  public long getSeed() {
    return seed;
  }

  @Generated
  public Throwable getCause() {
    return cause;
  }

  @Override
  @Generated
  public String toString() {
    return site0(mixA & mixB, mixD) + isFlag() + site1(keyPartA, keyPartB ^ mixG) + getCount()
        + site2(mixH & mixI, mixJ) + getSeed() + site3(mixK, mixL) + getCause()
        + site4(keyPartC, keyPartD ^ mixO);
  }

  // Resolved by its name "a" in bootstrap, so the name has to stay.
  private static String a(int idx, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long key = seed ^ 0x43L ^ 0xda9339227f197192L;
    if (decodedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> '8');
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)((key << i * 8) >>> '8');
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      byte[] enc = Base64.getDecoder().decode(encodedStrings[idx]);
      decodedStrings[idx] = new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
    }
    return decodedStrings[idx];
  }

  private static void initTables() {
    try {
      keyPartG = -6663496083338647160L;
      long key = keyPartG ^ 0xda9339227f197192L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> '8');
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)((key << i * 8) >>> '8');
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int step = 0;
      for (int limit = 1; step < limit; step++) {
        switch (step) {
          case 0:
            encodedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
            encodedStrings[1] = StringDecoder7.F("", (byte) 79, 70);
            encodedStrings[2] = StringDecoder7.D("", (byte) 79, 68);
            encodedStrings[3] = StringDecoder7.E("", (byte) 79, 69);
            encodedStrings[4] = StringDecoder7.D("", (byte) 79, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
            encodedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
            encodedStrings[2] = StringDecoder7.F("", (byte) 79, 70);
            encodedStrings[3] = StringDecoder7.E("", (byte) 79, 69);
            encodedStrings[4] = StringDecoder7.A("", (byte) 79, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      MethodType callSiteType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 72, 70), EncryptedStringTable.class.getClassLoader());

      return new MutableCallSite(
          lookup.findStatic(
                  EncryptedStringTable.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
              callSiteType)
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 72, 67) + name + StringDecoder7.C("", (byte) 72, 67) + type.toString(), e);
    }
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (this.error != null) throw this.error;
      return this.value;
    }

    static Object site(MethodHandle handle, Object... args) {
      try {
        Object result = handle.invokeWithArguments(args);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        MethodHandle cast = MethodHandles.identity((Class)args[2]);
        Object value = handle.invokeWithArguments(args);
        return cast.invoke(value);
      } catch (Error error) {
        throw error;
      } catch (Throwable cause) {
        throw new BootstrapMethodError(cause);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) return (LinkageError)cause.getCause();
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
      error.initCause((cause.getCause() == null) ? cause : cause.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T)t;
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }

  private static String site0(int idx, long seed) {
    CallSiteLinker link = CallSiteLinker.cells.get(0);
    if (link == null)
      try {
        link = CallSiteLinker.keep(0, CallSiteLinker.site(handle0(), MethodHandles.lookup(), new String(new byte[] { }, StandardCharsets.UTF_8), type1()), null);
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(0, null, error);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.<RuntimeException>pass(t);
    }
  }

  private static MethodHandle handle0() {
    CallSiteLinker link = CallSiteLinker.cells.get(1);
    if (link == null)
      try {
        link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable.class, new String(new byte[]{}, StandardCharsets.UTF_8), type0()), null);
      } catch (ReflectiveOperationException cause) {
        link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(1, null, error);
      }
    return (MethodHandle) link.get();
  }

  private static MethodType type0() {
    Class[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType type1() {
    Class[] args = { int.class, long.class };
    return MethodType.methodType(String.class, args);
  }

  private static String site1(int idx, long seed) {
    CallSiteLinker link = CallSiteLinker.cells.get(2);
    if (link == null)
      try {
        link = CallSiteLinker.keep(2, CallSiteLinker.site(handle0(), MethodHandles.lookup(), new String(new byte[] { }, StandardCharsets.UTF_8), type1()), null);
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(2, null, error);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.<RuntimeException>pass(t);
    }
  }

  private static String site2(int idx, long seed) {
    CallSiteLinker link = CallSiteLinker.cells.get(3);
    if (link == null)
      try {
        link = CallSiteLinker.keep(3, CallSiteLinker.site(handle0(), MethodHandles.lookup(), new String(new byte[]{ }, StandardCharsets.UTF_8), type1()), null);
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(3, null, error);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.<RuntimeException>pass(t);
    }
  }

  private static String site3(int idx, long seed) {
    CallSiteLinker link = CallSiteLinker.cells.get(4);
    if (link == null)
      try {
        link = CallSiteLinker.keep(4, CallSiteLinker.site(handle0(), MethodHandles.lookup(), new String(new byte[] { }, StandardCharsets.UTF_8), type1()), null);
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(4, null, error);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.<RuntimeException>pass(t);
    }
  }

  private static String site4(int idx, long seed) {
    CallSiteLinker link = CallSiteLinker.cells.get(5);
    if (link == null)
      try {
        link = CallSiteLinker.keep(5, CallSiteLinker.site(handle0(), MethodHandles.lookup(), new String(new byte[] { }, StandardCharsets.UTF_8), type1()), null);
      } catch (LinkageError error) {
        link = CallSiteLinker.keep(5, null, error);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(idx, seed);
    } catch (Throwable t) {
      throw CallSiteLinker.<RuntimeException>pass(t);
    }
  }
}
