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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

@Getter
public class PlayerIdentity extends ConcreteIdentity {

  public static final int DEFAULT_ID;
  private static int defaultIdValue;
  private static long seedHighA;

  private static long seedLowA;

  // Decrypts the string at the given index once and caches it; looked up by the name "a" in bootstrap.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, 
          BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 0x2bL ^ 0x7b004b837af4d6adL;
      if (decodedStrings[index] == null) {
          Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
              cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
              keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          } catch (Exception e) {
              throw new RuntimeException(StringDecoder7.B("", (byte)1, 66));
          }
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)(seed >>> 56);
          for(int i = 1; i < 8; i++) keyBytes[i] = (byte)(seed << i * 8 >>> 56);
          cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
          decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
  }
  private static int flagsA;
  private final String name;
  @Nullable private final UUID mojangId;

  private static int flagsB;
  private static long cipherKeySeed;
  private static String[] encodedStrings;
  private static int intSeedB;
  private static long seedLowB;
  private static String[] decodedStrings;
  private static int indexZero = (0 >>> 247 | 0 << ~247 + 1) & ~0;

  // Bootstrap for the linked string sites; binds them to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
          return new MutableCallSite(lookup.findStatic(PlayerIdentity.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)102, 67), PlayerIdentity.class.getClassLoader())).asType(type));
      } catch (Exception e) {
          throw new RuntimeException(StringDecoder7.E("", (byte)102, 69) + name + StringDecoder7.F("", (byte)102, 70) + type.toString(), e);
      }
  }

  private static int decodedCount;
  private static int intSeedA;

  // Caches a linked value, or the linkage error, per call site.
  private static final class LinkCell {
    static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(5);

    final Object value;
    final LinkageError error;

    LinkCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkCell keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new LinkCell(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object value = bootstrap.invokeWithArguments(args);
        if (value instanceof CallSite) {
          CallSite call = (CallSite) value;
          if (call.getTarget().type().equals(args[2])) {
            return value;
          }
          throw new WrongMethodTypeException();
        }
        throw new ClassCastException();
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError value = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        value = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        value = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        value = new NoSuchFieldError(e.getMessage());
      }
      value.initCause(e.getCause() != null ? e.getCause() : e);
      return value;
    }

    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }

  private static long stringSeedB;
  @Nullable private final UUID bedrockId;
  private static void initEncodedStrings() {
      try {
          cipherKeySeed = -4902041005444530307L;
          long seed = cipherKeySeed ^ 0x7b004b837af4d6adL;
          Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)(seed >>> 56);
          for(int i = 1; i < 8; i++) keyBytes[i] = (byte)(seed << i * 8 >>> 56);

          cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

          for(int index = 0; index < 1; index++) {
              switch (index) {
                  case 0:
                      encodedStrings[0] = StringDecoder7.E("", (byte)81, 69);
                      encodedStrings[1] = StringDecoder7.E("", (byte)81, 69);
                      encodedStrings[2] = StringDecoder7.B("", (byte)81, 66);
                      encodedStrings[3] = StringDecoder7.E("", (byte)81, 69);
                      break;
                  case 1:
                      encodedStrings[0] = StringDecoder7.F("", (byte)81, 70);
                      encodedStrings[1] = StringDecoder7.B("", (byte)81, 66);
                      encodedStrings[2] = StringDecoder7.A("", (byte)81, 65);
                      encodedStrings[3] = StringDecoder7.A("", (byte)81, 65);
                      break;
                  case 2:
                      encodedStrings[0] = StringDecoder7.C("", (byte)81, 67);
                      break;
                  case 4:
                      encodedStrings[0] = StringDecoder7.A("", (byte)81, 65);
                      break;
              }
          }
      } catch (Throwable thr) {
          throw rethrow(thr);
      }
  }

  private static String linkedPart0(int part, long key) {
    LinkCell linked = LinkCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(0, null, error);
      }
    }
      try {
          return (((String)((CallSite)linked.get()).getTarget().invokeExact(part, key)));
      } catch (Throwable thrown) {
          throw LinkCell.pass(thrown);
      }
  }

  private static MethodHandle bootstrapHandle() {
    LinkCell linked = LinkCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(PlayerIdentity.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkCell.keep(1, null, LinkCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkCell.keep(1, null, error);
      }
    }

    return ((MethodHandle)linked.get());
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {
      MethodHandles.Lookup.class, String.class, 
      MethodType.class, 
    };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType partType() {
    Class<?>[] parameters = {
      int.class, 
      long.class, 
    };
    return MethodType.methodType(String.class, parameters);
  }

  private static String linkedPart1(int part, long key) {
    LinkCell linked = LinkCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(2, null, error);
      }
    }
      try {
          return (((String)((CallSite)linked.get()).getTarget().invokeExact(part, key)));
      } catch (Throwable thrown) {
          throw LinkCell.pass(thrown);
      }
  }

  @Generated
  public PlayerIdentity(final String name, @Nullable final UUID mojangId, @Nullable final UUID bedrockId) {

    this.name = name;
    this.mojangId = mojangId;
    this.bedrockId = bedrockId;
  }

  private static String linkedPart2(int part, long key) {
    LinkCell linked = LinkCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(3, null, error);
      }
    }
      try {
          return (((String)((CallSite)linked.get()).getTarget().invokeExact(part, key)));
      } catch (Throwable thrown) {
          throw LinkCell.pass(thrown);
      }
  }

  private static String linkedPart3(int part, long key) {
    LinkCell linked = LinkCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", partType()), null);
      } catch (LinkageError error) {
        linked = LinkCell.keep(4, null, error);
      }
    }
      try {
          return (((String)((CallSite)linked.get()).getTarget().invokeExact(part, key)));
      } catch (Throwable thrown) {
          throw LinkCell.pass(thrown);
      }
  }

  private static int encodedCount;
  private static long seedHighB;

  private static long stringSeedA;

  @Override
  @Generated
  public String toString() {

    return linkedPart0(indexZero, stringSeedB) + this.getName() + linkedPart1(intSeedA, seedHighA ^ seedLowA) + this.getMojangId() + linkedPart2(flagsA & flagsB, stringSeedA) + this.getBedrockId()
        + linkedPart3(intSeedB, seedHighB ^ seedLowB);
  }

  private static <T extends Throwable>
  RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
  }

  static {
      stringSeedB = Long.reverse(7709643861908135901L);
      intSeedA = Integer.reverse(Integer.MIN_VALUE);
      seedHighA = Long.reverse(-4684262312615469091L);
      seedLowA = Long.reverse(-3170534137668829184L);
      flagsA = Integer.reverse(1073741824);
      flagsB = Integer.reverse(-1);
      stringSeedA = Long.reverse(7709643861908135901L);
      intSeedB = Integer.reverse(-1073741824);
      seedHighB = Long.reverse(-4684262312615469091L);
      seedLowB = Long.reverse(-3170534137668829184L);
      decodedCount = Integer.reverse(536870912);
      encodedCount = Integer.reverse(536870912);
      defaultIdValue = 0 >>> 168 | 0 << -168;
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
      DEFAULT_ID = defaultIdValue;
  }
}
