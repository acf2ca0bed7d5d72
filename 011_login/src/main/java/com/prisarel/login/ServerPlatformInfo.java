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

import lombok.AllArgsConstructor;
import lombok.Generated;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ServerPlatformInfo {

  private final String username;
  private final String password;
  private final String host;
  private final AuthState2 settings;
  private final boolean enabled;

  private static int cacheSize;
  private static String[] encodedStrings;
  private static int siteIndex2;
  private static long siteKey2;
  private static int siteIndex0 = (0 >>> 139 | 0 << -139) & ~0;
  private static int siteMask0 = (-1 >>> 154 | -1 << ~154 + 1) & ~0;
  private static long siteKey5;
  private static int siteIndex1;
  private static long stringKeySeed;
  private static long siteKey1;
  private static long siteKey0 = Long.reverse(4991172718168612759L);
  private static int siteIndex4;
  private static long siteKey4;
  private static long siteKey3;
  private static int siteIndex5;
  private static long siteKeyMask2;
  private static int encodedCount;
  private static long siteKeyMask3;
  private static int siteIndex3;
  private static String[] decodedCache;

  static {
    siteIndex1 = 16384 >>> 110 | 16384 << -110;
    siteKey1 = Long.reverse(4991172718168612759L);
    siteIndex2 = Integer.reverse(1073741824);
    siteKey2 = Long.reverse(-7979194208658415721L);
    siteKeyMask2 = Long.reverse(-3170534137668829184L);
    siteIndex3 = (98304 >>> 207 | 98304 << -207) & ~0;
    siteKey3 = Long.reverse(-7979194208658415721L);
    siteKeyMask3 = Long.reverse(-3170534137668829184L);
    siteIndex4 = 262144 >>> 16 | 262144 << ~16 + 1;
    siteKey4 = Long.reverse(4991172718168612759L);
    siteIndex5 = Integer.reverse(-1610612736);
    siteKey5 = Long.reverse(4991172718168612759L);
    cacheSize = (384 >>> 166 | 384 << ~166 + 1) & ~0;
    encodedCount = 49152 >>> 109 | 49152 << ~109 + 1;
    decodedCache = new String[cacheSize];
    encodedStrings = new String[encodedCount];
    loadEncodedStrings();
  }

  @SuppressWarnings("unused")
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ServerPlatformInfo.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("",
              (byte) 93, 66), ServerPlatformInfo.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("",
              (byte) 93, 69) + name + StringDecoder7.D("", (byte) 93, 68)
              + type.toString(), e);
    }
  }

  // Looked up by name from the bootstrap method; decrypts the string at the index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long keyBits = key ^ 0x2bL ^ 0xb3abc79ffc117b23L;
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("",
                (byte) 5, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (keyBits << pos * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  private static void loadEncodedStrings() {
    try {
      stringKeySeed = -1586972475178343799L;
      long keyBits = stringKeySeed ^ 0xb3abc79ffc117b23L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = (byte) (keyBits << pos * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int i = 0; i < rounds; i++) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("",
                    (byte) 72, 69);
            encodedStrings[1] = StringDecoder7.E("",
                    (byte) 72, 69);
            encodedStrings[2] = StringDecoder7.A("",
                    (byte) 72, 65);
            encodedStrings[3] = StringDecoder7.E("",
                    (byte) 72, 69);
            encodedStrings[4] = StringDecoder7.D("",
                    (byte) 72, 68);
            encodedStrings[5] = StringDecoder7.F("",
                    (byte) 72, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("",
                    (byte) 72, 67);
            encodedStrings[1] = StringDecoder7.F("",
                    (byte) 72, 70);
            encodedStrings[2] = StringDecoder7.F("",
                    (byte) 72, 70);
            encodedStrings[3] = StringDecoder7.F("",
                    (byte) 72, 70);
            encodedStrings[4] = StringDecoder7.E("",
                    (byte) 72, 69);
            encodedStrings[5] = StringDecoder7.A("",
                    (byte) 72, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("",
                    (byte) 72, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.C("",
                    (byte) 72, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @Generated
  public String toString() {
    return callSite0(siteIndex0 & siteMask0, siteKey0) + getUsername() + callSite1(siteIndex1, siteKey1) + getPassword()
            + callSite2(siteIndex2, siteKey2 ^ siteKeyMask2) + getHost() + callSite3(siteIndex3, siteKey3 ^ siteKeyMask3)
            + getSettings() + callSite4(siteIndex4, siteKey4) + isEnabled() + callSite5(siteIndex5, siteKey5);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String callSite0(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(0);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(0, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker cl = CallSiteLinker.cells.get(1);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(1, MethodHandles
                .lookup()
                .findStatic(ServerPlatformInfo.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        cl = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(1, null, e);
      }
    return (MethodHandle) cl.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, p);
  }

  private static MethodType decryptType() {
    Class<?>[] p = {int.class, long.class};
    return MethodType.methodType(String.class, p);
  }

  private static String callSite1(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(2);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(2, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String callSite2(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(3);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(3, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String callSite3(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(4);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(4, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String callSite4(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(5);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(5, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static String callSite5(int i0, long j0) {
    CallSiteLinker cl = CallSiteLinker.cells.get(6);
    if (cl == null)
      try {
        cl = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError e) {
        cl = CallSiteLinker.keep(6, null, e);
      }
    try {
      return (String) ((CallSite) cl.get()).getTarget()
              .invokeExact(i0, j0);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static final class CallSiteLinker {

    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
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
      if (error != null) throw error;
      return this.value;
    }

    static Object site(MethodHandle factory, Object... vals) {
      try {
        Object result = factory.invokeWithArguments(vals);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) result).getTarget().type().equals(vals[2])) throw new WrongMethodTypeException();
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle factory, Object... vals) {
      try {
        if (factory.type().parameterCount() < 2 ||
                factory.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) vals[2]).invoke(factory.invokeWithArguments(vals));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError err = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
      err.initCause(e.getCause() == null ? e : e.getCause());
      return err;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
