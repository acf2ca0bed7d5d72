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

public class StringVault implements EventListener, ConfigHolder {

  private static int FLAG_MASK = (0x90000000 >>> 0x5C | 0x90000000 << ~0x5C + 0x1) & ~0x0;
  private static int FLAG_BITS_1 = (0x80 >>> 0x47 | 0x80 << -0x47) & ~0x0;
  private static int FLAG_BITS_2 = Integer.reverse(0x0);
  private static int STATE_RESET_VALUE = 0x0 >>> 0xA7 | 0x0 << -0xA7;
  private static int STATE_INITIAL_VALUE = Integer.reverse(0x80000000);
  private static int STATE_TERMINAL_VALUE = (0x0 >>> 0x6F | 0x0 << -0x6F) & ~0x0;
  private static int EVENT_ACTION_NONE_INDEX = 0x0 >>> 0x31 | 0x0 << -0x31;

  private final Config router;
  private static long LISTENER_PRIORITY_A = Long.reverse(-3662467253588178605L);
  private static long LISTENER_PRIORITY_B = Long.reverse(-3662467253588178605L);
  private static int EVENT_STRING_ID = (0x80000 >>> 0x33 | 0x80000 << -0x33) & ~0x0;
  private static int METHOD_ARG_COUNT = Integer.reverse(0xFFFFFFFF);
  private static long OBFUSCATION_SEED;
  private static int DECRYPTED_COUNT = 0x8000000 >>> 0x9A | 0x8000000 << -0x9A;
  private static int ENCRYPTED_COUNT = 0x80000000 >>> 0x1E | 0x80000000 << -0x1E;
  private static String[] DECRYPTED_STRINGS = new String[DECRYPTED_COUNT];
  private static String[] ENCRYPTED_STRINGS = new String[ENCRYPTED_COUNT];

  static {
    initEncryptedStrings();
  }

  public StringVault(Config context) {
    this.router = context;
  }

  private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
              caller.findStatic(StringVault.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0, 67),
                      StringVault.class.getClassLoader()))
                  .asType(type));
    } catch (final Exception e) {
      throw new RuntimeException(
          StringDecoder7.A("", (byte) 0, 65) + name + StringDecoder7.F("", (byte) 0, 70) + type.toString(),
          e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      OBFUSCATION_SEED = -3850007859656772401L;
      final long encryptionSeed = OBFUSCATION_SEED;
      final long maskedSeed = encryptionSeed ^ 0xC7857E10032FA6C7L;
      Cipher cipherInstance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (maskedSeed >>> 56);
      for (int k = 1; k < 8; k++) {
        keyBytes[k] = (byte) (maskedSeed << k * 8 >>> 56);
      }
      cipherInstance.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      int i = 0;
      while (i < count) {
        switch (i) {
          case 0:
            ENCRYPTED_STRINGS[0] = StringDecoder7.B("", (byte) 94, 66);
            ENCRYPTED_STRINGS[1] = StringDecoder7.F("", (byte) 94, 70);
            break;
          case 1:
            ENCRYPTED_STRINGS[0] = StringDecoder7.F("", (byte) 94, 70);
            ENCRYPTED_STRINGS[1] = StringDecoder7.B("", (byte) 94, 66);
            break;
          case 2:
            ENCRYPTED_STRINGS[0] = StringDecoder7.A("", (byte) 94, 65);
            break;
          case 4:
            ENCRYPTED_STRINGS[0] = StringDecoder7.D("", (byte) 94, 68);
            break;
          default:
            break;
        }
        i++;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Must keep this name: the call-site bootstrap looks it up as "a".
  private static String a(int index, long maskedSeed) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    final long finalKey = maskedSeed ^ 0x7CL ^ 0xC7857E10032FA6C7L;

    if (DECRYPTED_STRINGS[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;

      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 0x22, 69));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (finalKey >>> 0x38);

      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (finalKey << i * 0x8 >>> 0x38);
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));

      DECRYPTED_STRINGS[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
    }

    return DECRYPTED_STRINGS[index];
  }

  @Override
  public Config getRouter() {
    return router;
  }

  @Override
  public LoginEntry[] loadCommands(
          Session context, Player2 player, CallArgs args, Arguments arguments) {
    EventRegistry.registerEventListener(
        player,
        Event2.SUMMARY,
        e -> {
          if (e.contains(decryptViaSiteA(EVENT_ACTION_NONE_INDEX, LISTENER_PRIORITY_A))) {
            arguments.addLineWith(e, decryptViaSiteB(EVENT_STRING_ID & METHOD_ARG_COUNT, LISTENER_PRIORITY_B));
          } else {
            arguments.addLine(e);
          }
        },
        new Object[STATE_RESET_VALUE]);
    Mode[] modes = new Mode[STATE_INITIAL_VALUE];
    modes[STATE_TERMINAL_VALUE] = Mode.DEFAULT;
    return LoginEntry.create(player, modes);
  }

  @Override
  public boolean isFlagEnabled(Session context, Player2 player, CallArgs args) {
    return context.getPlatform().handleSessionState() == FLAG_MASK
        && context.getWriter().resetWriter()
        && getOptions(args).isEnabled()
            ? (FLAG_BITS_1 & 1) != 0
            : (FLAG_BITS_2 & 1) != 0;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decryptViaSiteA(int index, long maskedSeed) {
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if (cache == null) {
      try {
        cache =
            CallSiteCache.keep(
                0,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        cache = CallSiteCache.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, maskedSeed);
    } catch (Throwable e) {
      throw CallSiteCache.pass(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Object result;
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
      try {
        cache =
            CallSiteCache.keep(
                1,
                MethodHandles.lookup()
                    .findStatic(StringVault.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException e) {
        cache =
            CallSiteCache.keep(1, null, CallSiteCache.failure(e));
      } catch (LinkageError e) {
        cache = CallSiteCache.keep(1, null, e);
      }
    }
    result = cache.get();
    return (MethodHandle) result;
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = new Class[3];
    args[0] = MethodHandles.Lookup.class;
    args[1] = String.class;
    args[2] = MethodType.class;
    MethodType methodType = MethodType.methodType(Object.class, args);
    return methodType;
  }

  private static MethodType decryptType() {
    Class<?>[] args = new Class[2];
    args[0] = int.class;
    args[1] = long.class;
    MethodType type = MethodType.methodType(String.class, args);
    return type;
  }

  private static String decryptViaSiteB(int index, long maskedSeed) {
    CallSiteCache cache = CallSiteCache.cells.get(2);
    if (cache == null) {
      try {
        cache =
            CallSiteCache.keep(
                2,
                CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    decryptType()),
                null);
      } catch (LinkageError e) {
        cache = CallSiteCache.keep(2, null, e);
      }
    }
    try {
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, maskedSeed);
    } catch (Throwable e) {
      throw CallSiteCache.pass(e);
    }
  }

  private static final class CallSiteCache {

    static final AtomicReferenceArray<CallSiteCache> cells =
        new AtomicReferenceArray<>(3);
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
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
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

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
    }
  }
}
