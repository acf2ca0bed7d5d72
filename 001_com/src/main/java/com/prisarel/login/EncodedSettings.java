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

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public class EncodedSettings {

  private static final String[] decodedParts = new String[6];
  private static final String[] encodedParts = new String[6];

  static {
    initEncodedParts();
  }

  private final String prefix;
  private final String middle;
  private final String suffix;
  private final AuthAction settings;
  private final boolean enabled;

  @Override
  public String toString() {
    return decodeLinked0(0, firstPartKey) + prefix + decodeLinked1(1, partKey) + middle + decodeLinked2(2, partKey) + suffix + decodeLinked3(3, partKey) + settings + decodeLinked4(4, partKey) + enabled + decodeLinked5(5, partKey);
  }

  /* Decrypts the toString part at the given index once and caches it; found by name from bootstrapM */
  private static String a(int index, long key) throws
      InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    final long resSeed = key ^ 0x2dL ^ 0x69539993ab175e99L;
    if (decodedParts[index] == null) {
      final Cipher cipher;
      final SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("",(byte)117,65));
      }

      byte[] resKey = new byte[8];
      resKey[0] = (byte) (resSeed  >>> 56);
      for (int i2 = 1; i2 < resKey.length; i2++) {
        resKey[i2] = (byte) (resSeed << (i2 * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(resKey)), new IvParameterSpec(new byte[8]));

      decodedParts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedParts[index])), StandardCharsets.UTF_8);
    }
    return decodedParts[index];
  }

  /* Fills the table of encrypted toString parts */
  @SneakyThrows
  private static void initEncodedParts () {
    final Cipher cipher;
    final SecretKeyFactory factory;
    seedCipher = -7328028008909634185L;
    final long resSeed = seedCipher ^ 0x69539993ab175e99L;
    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    byte[] resKey = new byte[8];
    resKey[0] = (byte) (resSeed  >>> 56);
    for (int i2 = 1; i2 < resKey.length; i2++) {
      resKey[i2] = (byte) (resSeed << (i2 * 8) >>> 56);
    }
    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(resKey)), new IvParameterSpec(new byte[8]));

    int length = 1;
    for (int i = 0; i < length; i++) {
      switch(i) {
        case 0: {
          encodedParts[0]=StringDecoder7.A("",(byte)33,65);
          encodedParts[1]=StringDecoder7.C("",(byte)33,67);
          encodedParts[2]=StringDecoder7.E("",(byte)33,69);
          encodedParts[3]=StringDecoder7.A("",(byte)33,65);
          encodedParts[4]=StringDecoder7.D("",(byte)33,68);
          encodedParts[5]=StringDecoder7.B("",(byte)33,66);
          break;
        }
        case 1: {
          encodedParts[0]=StringDecoder7.B("",(byte)33,66);
          encodedParts[1]=StringDecoder7.F("",(byte)33,70);
          encodedParts[2]=StringDecoder7.E("",(byte)33,69);
          encodedParts[3]=StringDecoder7.C("",(byte)33,67);
          encodedParts[4]=StringDecoder7.C("",(byte)33,67);
          encodedParts[5]=StringDecoder7.D("",(byte)33,68);
          break;
        }
        case 2: {
          encodedParts[0]=StringDecoder7.A("",(byte)33,65);
          break;
        }
        case 4: {
          encodedParts[0]=StringDecoder7.B("",(byte)33,66);
          break;
        }
      }
    }

  }

  private static long seedCipher;

  private static final long firstPartKey = Long.reverse(6530266874427060825L);
  private static final long partKey = Long.reverse(-1251953281669156263L) ^ Long.reverse(-5476377146882523136L);

  private static String decodeLinked0 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(0);
    if (cache == null) {
      try {cache = ECDLinked.plant(0, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(0,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  private static MethodHandle linkSD0 () {
    ECDLinked cache = ECDLinked.cache.get(1);
    if (cache == null) {
      try {cache = ECDLinked.plant(1,MethodHandles.lookup().findStatic(EncodedSettings.class, "", linkSD1()),null);}
      catch (ReflectiveOperationException e) {cache = ECDLinked.plant(1,null,ECDLinked.failure(e));}
      catch (LinkageError e) {cache = ECDLinked.plant(1,null,e);}
    }
    return (MethodHandle) cache.get();
  }

  private static MethodType linkSD1 () {
    Class<?>[] ptypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class,ptypes);
  }

  private static MethodType linkSD2 () {
    Class<?>[] ptypes = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class,ptypes);
  }

  private static String decodeLinked1 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(2);
    if (cache == null) {
      try {cache = ECDLinked.plant(2, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(2,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  private static String decodeLinked2 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(3);
    if (cache == null) {
      try {cache = ECDLinked.plant(3, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(3,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  private static String decodeLinked3 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(4);
    if (cache == null) {
      try {cache = ECDLinked.plant(4, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(4,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  private static String decodeLinked4 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(5);
    if (cache == null) {
      try {cache = ECDLinked.plant(5, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(5,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  private static String decodeLinked5 (int index, long key) {
    ECDLinked cache = ECDLinked.cache.get(6);
    if (cache == null) {
      try {cache = ECDLinked.plant(6, ECDLinked.acquireTarget(linkSD0(), MethodHandles.lookup(), "", linkSD2()), null);}
      catch (LinkageError e) {cache = ECDLinked.plant(6,null,e);}
    }
    try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key); } catch (Throwable t) {throw rethrow(t);}
  }

  /* Lazily linked call sites and handles; a failed link is kept and rethrown on every use */
  private static class ECDLinked {
    static final AtomicReferenceArray<ECDLinked> cache = new AtomicReferenceArray<>(7);
    final Object info;
    final LinkageError error;

    ECDLinked(Object info, LinkageError error) {
      this.info = info;
      this.error = error;
    }

    static ECDLinked plant(int index, Object info, LinkageError error) {
      cache.compareAndSet(index, null, new ECDLinked(info,error));
      return cache.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return info;
    }

    static Object acquireTarget(MethodHandle bootstrap, Object... arguments) {
      try {
        Object call = bootstrap.invokeWithArguments(arguments);
        if (!(call instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) call).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
        return call;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object getValue(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException t) {
      if (t.getCause() instanceof LinkageError) {
        return (LinkageError) t.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(t.getMessage());
      if (t instanceof IllegalAccessException) {
        error = new IllegalAccessError(t.getMessage());
      }
      if (t instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(t.getMessage());
      }
      if (t instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(t.getMessage());
      }
      error.initCause(t.getCause() == null ? t : t.getCause());
      return error;
    }

  }

  static private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static Object bootstrapM(MethodHandles.Lookup l, String name, MethodType mType) {
    try {
      MethodHandle mh = l.findStatic(EncodedSettings.class,new String(new byte[]{97}, StandardCharsets.UTF_8),MethodType.fromMethodDescriptorString(StringDecoder7.A("",(byte)88,65),EncodedSettings.class.getClassLoader()));
      return new MutableCallSite(mh.asType(mType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("",(byte)88,68) + name + StringDecoder7.A("",(byte)88,65) + mType.toString(), e);
    }
  }

}
