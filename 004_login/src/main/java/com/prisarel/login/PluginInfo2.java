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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@lombok.Getter
@lombok.EqualsAndHashCode
public class PluginInfo2 implements PluginInfo3 {

  private static int seedB = 0;
  private static long keyD = Long.reverse(-6781260458331354481L);
  private static long keyE = Long.reverse(-6341068275337658368L);
  private static int bitsF = 1;
  private static long maskG = Long.reverse(712729321613150863L);
  private static int bitsH = 2;
  private static long keyI = Long.reverse(712729321613150863L);
  private static int bitsJ = 3;
  private static long maskK = Long.reverse(-6781260458331354481L);
  private static long keyL = Long.reverse(-6341068275337658368L);
  private static long cipherSeed;
  private static String[] decodedStrings = new String[4];
  private static String[] encodedStrings = new String[4];

  static {
    initStrings();
  }

  private final boolean enabled;
  private final String name;
  private final String author;
  private final String version;
  @Nullable
  @lombok.Getter(lombok.AccessLevel.NONE)
  private final String description;
  private final List<EncodedPair> tags;

  public PluginInfo2(
      final String name,
      final String author,
      final String version,
      @Nullable final String description,
      final EncodedPair... tags) {
    this(name, author, version, description, true, tags);
  }

  public PluginInfo2(
      final String name,
      final String author,
      final String version,
      @Nullable final String description,
      final boolean enabled,
      final EncodedPair... tags) {
    this.name =
        name.replace(
            decryptCall0(seedB, keyD ^ keyE), decryptCall1(bitsF, maskG));
    this.author =
        author.replace(
            decryptCall2(bitsH, keyI), decryptCall3(bitsJ, maskK ^ keyL));
    this.version = version;
    this.description = description;
    this.enabled = enabled;
    this.tags = Arrays.asList(tags);
  }

  @Override
  @Nullable
  public String getSuffix() {
    return this.description;
  }

  private static String decryptCall0(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked =
            CallSiteCache.keep(
                0,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                (LinkageError) null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, (Object) null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptCall1(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked =
            CallSiteCache.keep(
                2,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                (LinkageError) null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, (Object) null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptCall2(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked =
            CallSiteCache.keep(
                3,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                (LinkageError) null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, (Object) null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String decryptCall3(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked =
            CallSiteCache.keep(
                4,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                (LinkageError) null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, (Object) null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  // Links the decrypt call sites to the static string decryption method.
  private static Object bootstrap(
          MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(
                  PluginInfo2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("", (byte) 48, 65),
                      PluginInfo2.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 48, 70) + name + StringDecoder7.E("", (byte) 48, 69) + type.toString(),
          e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked =
            CallSiteCache.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(
                        PluginInfo2.class, "", bootstrapType()),
                (LinkageError) null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, (Object) null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, (Object) null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Decrypts the table entry at the given index once and caches the result.
  private static String a(int index, long key)
          throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    long seed = key ^ 0x15L ^ 0x79d75f4dd5a97d51L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70));
      }

      byte[] cipherKey = new byte[8];
      cipherKey[0] = (byte) ((int) (seed >>> 56));

      for (int i = 1; i < 8; ++i) {
        cipherKey[i] = (byte) ((int) (seed << i * 8 >>> 56));
      }

      cipher.init(
          2,
          secretKeyFactory.generateSecret(new DESKeySpec(cipherKey)),
          new IvParameterSpec(new byte[8]));
      decodedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
              StandardCharsets.UTF_8);
    }

    return decodedStrings[index];
  }

  // Fills the table of encrypted strings that a() decrypts on demand.
  private static void initStrings() {
    try {
      cipherSeed = -1057356569635182715L;
      long seed = cipherSeed ^ 0x79d75f4dd5a97d51L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] cipherKey = new byte[8];
      cipherKey[0] = (byte) ((int) (seed >>> 56));
      for (int i = 1; i < 8; i++) {
        cipherKey[i] = (byte) ((int) (seed << i * 8 >>> 56));
      }

      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(cipherKey)), new IvParameterSpec(new byte[8]));

      int parts = 1;
      for (int part = 0; part < parts; part++) {
        switch (part) {
          case 0:
            encodedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
            encodedStrings[1] = StringDecoder7.C("", (byte) 4, 67);
            encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
            encodedStrings[3] = StringDecoder7.C("", (byte) 4, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
            encodedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
            encodedStrings[2] = StringDecoder7.C("", (byte) 4, 67);
            encodedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object callSite, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(callSite, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        MethodHandle target = bootstrap;
        if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
