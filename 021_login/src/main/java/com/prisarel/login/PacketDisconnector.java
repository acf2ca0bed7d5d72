package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerDisconnect;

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

import net.kyori.adventure.text.Component;

public class PacketDisconnector {

  private static int keyIndex;
  private static String[] encryptedStrings;
  private static long cipherSeed;
  private static long suffixKeyHigh;
  private static long suffixKeyLow;
  private static int stringCount;
  private static int cacheSize;
  private static long stateKey;
  private static int stateKeyIndex = Integer.reverse(0);
  private static String[] decryptedCache;

  private static Object bootstrap(MethodHandles.Lookup param1, String param2, MethodType param3) {
    try {
      return new MutableCallSite(param1
        .findStatic(
          PacketDisconnector.class,
          new String(
            new byte[] {'\u0061'}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
            StringDecoder7.E(
              "",
              (byte) 121,
              69),
            PacketDisconnector.class.getClassLoader()))
        .asType(param3));
    } catch (Exception param4) {
      throw new RuntimeException(
        StringDecoder7.E(
          "",
          (byte) 121,
          69)
          + param2
          + StringDecoder7.B(
            "",
            (byte) 121,
            66)
          + param3.toString(),
        param4);
    }
  }

  static {
    stateKey = Long.reverse(-1293756242834615214L);
    keyIndex = 536870912 >>> 29 | 536870912 << ~29 + 1;
    suffixKeyHigh = Long.reverse(-4608405568579300270L);
    suffixKeyLow = Long.reverse(3314649325744685056L);
    cacheSize = Integer.reverse(1073741824);
    stringCount = (4096 >>> 43 | 4096 << -43) & ~0;
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[stringCount];
    initStrings();
  }

  public static void disconnectWithTranslationKey(User user, String key) {
    disconnect(user, Component.translatable(key));
  }

  public static void disconnect(User user, Component message) {
    switch (user.getEncoderState()) {
      case LOGIN:
        {
          user.sendPacketSilently(new WrapperLoginServerDisconnect(message));
          break;
        }
      case CONFIGURATION:
        {
          user.sendPacketSilently(new WrapperConfigServerDisconnect(message));
          break;
        }
      case PLAY:
        {
          user.sendPacketSilently(new WrapperPlayServerDisconnect(message));
          break;
        }
      default:
        user.closeConnection();
        throw new IllegalStateException(
          decryptViaSite0(stateKeyIndex, stateKey)
            + user.getEncoderState()
            + decryptViaSite1(
                   keyIndex, suffixKeyHigh ^ suffixKeyLow)
            + user.getDecoderState());
    }
  }

  public static void disconnectWithDecryptedKey(User user, String key) {
    disconnect(user, LegacyChatUtils.toComponent(key));
  }

  // Resolved by name ("a") from the bootstrap method, so the name must stay.
  private static String a(int index, long key0)
    throws InvalidAlgorithmParameterException,
           InvalidKeyException,
           InvalidKeySpecException,
           BadPaddingException,
           IllegalBlockSizeException {
    long key = key0 ^ 0x74L ^ 0xc50728bc6716a0c3L;
    if (decryptedCache[index] == null) {
      Cipher decoder;
      SecretKeyFactory skf;
      try {
        decoder =
          Cipher.getInstance(
            new String(
              new byte[] {
              },
              StandardCharsets.UTF_8));
        skf =
          SecretKeyFactory.getInstance(
            new String(
              new byte[] {
              },
              StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(
          StringDecoder7.E(
            "",
            (byte) 56,
            69));
      }

      final byte k[] = new byte[8];
      k[0] = (byte) (key >>> 56);
      for (int j = 1; j < k.length; j++) {
        k[j] = (byte) (key << (j * 8) >>> 56);
      }

      decoder.init(
        Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      decryptedCache[index] =
        new String(
          decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedCache[index];
  }

  private static void initStrings() {
    try {
      cipherSeed = 5343635292889141251L;
      final long key = cipherSeed ^ 0xc50728bc6716a0c3L;
      final Cipher decoder =
        Cipher.getInstance(
          new String(
            new byte[] {
            },
            StandardCharsets.UTF_8));
      final SecretKeyFactory skf =
        SecretKeyFactory.getInstance(
          new String(
            new byte[] {
            },
            StandardCharsets.UTF_8));
      final byte k[] = new byte[8];
      k[0] = (byte) (key >>> 56);
      for (int j = 1; j < k.length; j++) {
        k[j] = (byte) (key << (j * 8) >>> 56);
      }

      decoder.init(
        Cipher.DECRYPT_MODE,
        skf.generateSecret(new DESKeySpec(k)),
        new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0:
            {
              encryptedStrings[0] =
                ScrambledTextDecoder02
                  .decode(
                    "",
                    (byte) 6,
                    65);

              encryptedStrings[1] =
                StringDecoderA
                  .decrypt(
                    "",
                    (byte) 6,
                    70);
              break;
            }
          case 1:
            {
              encryptedStrings[0] =
                StringDecoderB3
                  .decode(
                    "",
                    (byte) 6,
                    67);
              encryptedStrings[1] =
                ObfStringC
                  .decode(
                    "",
                    (byte) 6,
                    68);
              break;
            }
          case 2:
            {
              encryptedStrings[0] =
                CommandStringDecryptor
                  .decode(
                    "",
                    (byte) 6,
                    65);
              break;
            }
          case 4:
            {
              encryptedStrings[0] =
                KeyStrings
                  .decode(
                    "",
                    (byte) 6,
                    70);
              break;
            }
        }
      }
    } catch (Throwable thrown) {
      throw PacketDisconnector.<RuntimeException>rethrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;
  }

  private static String decryptViaSite0(int param0, long param1) {
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if (cache == null) {
      try {
        cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        cache = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(param0, param1);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
      try {
        cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketDisconnector.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        cache = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) cache.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, types);
  }

  private static MethodType decryptType() {
    Class<?>[] types = {int.class, long.class};
    return MethodType.methodType(String.class, types);
  }

  private static String decryptViaSite1(int param0, long param1) {
    CallSiteCache cache = CallSiteCache.cells.get(2);
    if (cache == null) {
      try {
        cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        cache = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(param0, param1);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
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
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkage = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkage = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkage = new NoSuchFieldError(error.getMessage());
      }
      linkage.initCause(error.getCause() == null ? error : error.getCause());
      return linkage;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
