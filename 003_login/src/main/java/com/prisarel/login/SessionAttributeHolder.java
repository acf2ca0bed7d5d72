package com.prisarel.login;

import io.netty.util.AttributeKey;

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
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SessionAttributeHolder {

  private static String encodedStrings[];
  private static String decryptedStrings[];
  private static long cipherKey;
  private static int encodedStringCount;
  private static int decryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
  private static int sessionKeyIndex;
  private static long sessionKeySeed;
  private static long sessionKeyMask;

  public static final AttributeKey<SessionAttributeHolder> SESSION_KEY;

  static {
    encodedStringCount = 2048 >>> 43 | 2048 << -43;
    sessionKeyIndex = 0 >>> 174 | 0 << ~174 + 1;
    sessionKeySeed = Long.reverse(-2636068884045628380L);
    sessionKeyMask = Long.reverse(-6485183463413514240L);
    decryptedStrings = new String[decryptedStringCount];
    encodedStrings = new String[encodedStringCount];
    initEncodedStrings();
    SESSION_KEY =
        AttributeKeys.attributeKey(callSite(sessionKeyIndex, sessionKeySeed ^ sessionKeyMask));
  }

  private final int attempts;

  private final String credential;

  private final Object owner;

  // Looked up by its name "a" in bootstrap(); decrypts and caches the string at the given index.
  private static String a(final int stringId, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
          BadPaddingException, IllegalBlockSizeException {
    long decryptionKey = seed ^ 0x65L ^ 0x88A5F616A25E51C3L;
    if (decryptedStrings[stringId] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
      }
      final byte[] longInBytes = new byte[8];
      longInBytes[0] = (byte) (decryptionKey >>> 56);
      for (int i = 1; i < 8; ++i) {
        longInBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
      }
      cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(longInBytes)),
          new IvParameterSpec(new byte[8]));
      decryptedStrings[stringId] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[stringId];
  }

  private static void initEncodedStrings() {
    try {
      cipherKey = 2612086961568175835L;
      long decryptionKey = cipherKey ^ 0x88A5F616A25E51C3L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      final byte[] longInBytes = new byte[8];
      longInBytes[0] = (byte) (decryptionKey >>> 56);
      for (int i = 1; i < 8; ++i) {
        longInBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
      }
      cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(longInBytes)),
          new IvParameterSpec(new byte[8]));
      final String s = "";
      final int n = 1;
      for (int i = 0; i < n; i++) {
        switch (i) {
          case 0:
            {
              encodedStrings[0] = StringDecoder7.C(s, (byte) 36, 67);
              break;
            }
          case 1:
            encodedStrings[0] = StringDecoder7.E(s, (byte) 36, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F(s, (byte) 36, 70);
            break;
          case 4:
            {
              encodedStrings[0] = StringDecoder7.C(s, (byte) 36, 67);
              break;
            }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  SessionAttributeHolder.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.E("", (byte) 113, 69),
                      SessionAttributeHolder.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.D("", (byte) 113, 68)
              + name
              + StringDecoder7.F("", (byte) 113, 70)
              + type.toString(),
          e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  private static String callSite(int i, long p) {
    CallSiteLinker siteLinker = CallSiteLinker.cells.get(0);
    if (siteLinker == null) {
      try {
        siteLinker =
            CallSiteLinker.keep(
                0,
                CallSiteLinker.site(
                    bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                null);
      } catch (LinkageError e) {
        siteLinker = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) siteLinker.get()).getTarget().invokeExact(i, p);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteLinker siteLinker = CallSiteLinker.cells.get(1);
    if (siteLinker == null) {
      try {
        siteLinker =
            CallSiteLinker.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(SessionAttributeHolder.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        siteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        siteLinker = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) siteLinker.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] key =
        new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, key);
  }

  private static MethodType siteType() {
    Class<?>[] key = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(String.class, key);
  }

  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(
          cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }
}
