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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringCache {

  private static final int RCODE_SOURCE_BLOCKED = 0;
  private static int DEFAULT_RCODE_SOURCE_BLOCKED = 1;

  private static int RCODE_UNREGISTERED_FALLBACK = 0;


  private static final int FLAG_CACHE_FILTERING = 0;
  private static final int FLAG_VALIDATE_FAST = 1;
  private static final int FLAG_ASK_PASSWORD = 1;
  private static final int FLAG_COLLECT_TELEMETRY = 1;
  private static final int FLAG_SCHEDULER = 1;

  private static final int INDEX_ALPHABET_1 = 0;

  private static final int RECHECK_ATTEMPTS = 0;
  private static final long RECHECK_INITIAL_DELAY = 20L;
  private static final long RECHECK_INTERVAL = 20L;

  private static final int ARGS_COUNT = 0;


  private static long dictionarySeed;
  private static final long LOOKUP_KEY = Long.reverse(3645418127432694714L);
  private static final long DICTIONARY_KEY_MASK = Long.reverse(-3602879701896396800L);
  private static final long DICTIONARY_KEY = 0x6ccb32bffca73512L;

  private static final int INITIAL_DICTIONARY_SIZE = 1;
  private static final int DICTIONARY_SIZE = 1;

  private static final String encryptedStrings[];
  private static final String decryptedStrings[];

  static {
    decryptedStrings = new String[DICTIONARY_SIZE];
    encryptedStrings = new String[INITIAL_DICTIONARY_SIZE];
    initEncryptedStrings();
  }

  private final AuthContext ctx;

  public EncryptedStringCache(AuthContext ctx) {
    this.ctx = ctx;
  }

  public AuthHandler findSession(Player player, AuthService service) {
    return findSessionInternal(player, service, FLAG_CACHE_FILTERING != RCODE_SOURCE_BLOCKED);
  }

  private AuthHandler findSessionInternal(Player player, AuthService service, boolean fast) {
    boolean injectable = player.hasPermission(invokeDecrypt(INDEX_ALPHABET_1, LOOKUP_KEY ^ DICTIONARY_KEY_MASK));
    service.removeEntry(ChatKey.taskKey);

    boolean saveDevice = service.hasEntry(ChatKey.presenceKey);
    AuthTask session = new AuthTask(ctx, saveDevice, fast, injectable);
    AuthHandler handler = session.advance(player, service);
    if (handler == null) {
      return null;
    }
    service.putEntry(ChatKey.taskKey, session);

    if (fast || handler instanceof Checkable) {
      handler.process(ctx, player, service, FLAG_ASK_PASSWORD != RCODE_SOURCE_BLOCKED);
      if (handler instanceof Checkable) {
        if (!fast) {
          service.putEntry(ChatKey.flagKey, FLAG_COLLECT_TELEMETRY != RCODE_SOURCE_BLOCKED);
        }
        Checkable checkable = (Checkable) handler;
        if (checkable.isActive()) {
          service.putEntry(ChatKey.attemptsKey, RECHECK_ATTEMPTS);
        }
        if (checkable.isEnabled()) {
          ctx.scheduler(FLAG_SCHEDULER != RCODE_SOURCE_BLOCKED).scheduleAtFixedRate(task -> {
            if (player.isLoggedIn() && checkable.accepts(service)) {
              Messenger2.send(player, LocationKind.message, new Object[ARGS_COUNT]);
            } else {
              task.cancel();
            }
          }, RECHECK_INITIAL_DELAY, RECHECK_INTERVAL, TimeUnit.SECONDS);
        }
      }
    } else {
      service.putEntry(ChatKey.handlerKey, handler);
    }

    return handler;
  }

  public boolean isSessionValid(Player player, AuthService service) {
    return findSessionInternal(player, service, FLAG_VALIDATE_FAST != RCODE_SOURCE_BLOCKED) != null
        ? (DEFAULT_RCODE_SOURCE_BLOCKED & 1) != 0
        : (RCODE_UNREGISTERED_FALLBACK & 1) != 0;
  }

  // Bootstrap for the decrypt call site; found reflectively by bootstrapHandle().
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(EncryptedStringCache.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 50, 65),
              EncryptedStringCache.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 50, 70) + name
          + StringDecoder7.A("", (byte) 50, 65) + type.toString(), e);
    }
  }

  private static void initEncryptedStrings() {
    try {
      dictionarySeed = 6763464355054152012L;
      long index = dictionarySeed ^ DICTIONARY_KEY;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte keyBytes[] = new byte[8];
      keyBytes[0] = (byte) (index >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (index << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (int i = 0; i < INITIAL_DICTIONARY_SIZE; i++) {
        switch (i) {
        case 0:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.E("", (byte) 73, 69);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.C("", (byte) 73, 67);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.A("", (byte) 73, 65);
          break;
        default:
          break;
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Resolved by name from bootstrap(), so it keeps this name.
  private static String a(int index, long luckCode) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long key = luckCode ^ 0x73L ^ DICTIONARY_KEY;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("", (byte) 57, 66));
      }
      byte keyBytes[] = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      return decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String invokeDecrypt(int index, long luckCode) {
    LinkageCell holder = LinkageCell.cells.get(0);
    if (holder == null) {
      try {
        MethodHandle bootstrap = bootstrapHandle();
        Object callSite = LinkageCell.resolve(bootstrap, MethodHandles.lookup(), "", decryptType());
        holder = LinkageCell.store(0, callSite, null);
      } catch (LinkageError e) {
        holder = LinkageCell.store(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, luckCode);
    } catch (Throwable e) {
      throw LinkageCell.passThrough(e);
    }
  }

  private static MethodHandle bootstrapHandle() {
    LinkageCell handle = LinkageCell.cells.get(1);
    if (handle == null) {
      try {
        MethodHandle find = MethodHandles.lookup().findStatic(EncryptedStringCache.class, "", bootstrapType());
        handle = LinkageCell.store(1, find, null);
      } catch (ReflectiveOperationException e) {
        handle = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
      } catch (LinkageError e) {
        handle = LinkageCell.store(1, null, e);
      }
    }
    return (MethodHandle) handle.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[] {
      MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class[] {int.class, long.class });
  }

  private static final class LinkageCell {

    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell store(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new LinkageCell(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object resolve(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object resolveConstant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError coded = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        coded = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        coded = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        coded = new NoSuchFieldError(e.getMessage());
      }
      coded.initCause(e.getCause() == null ? e : e.getCause());
      return coded;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
      throw (T) e;
    }
  }
}
