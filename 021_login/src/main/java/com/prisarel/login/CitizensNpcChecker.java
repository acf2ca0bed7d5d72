/*
 * Reports whether a Bukkit entity is a Citizens NPC. After the first failure of the Citizens
 * registry call, it stops asking and answers with a fixed fallback. Its log texts come from an
 * encrypted string table. The static initializer sizes the tables and fills the ciphertext slots.
 * On first use, npcErrorMessage and npcErrorDetail link a MutableCallSite through bootstrap to
 * a(int, long), which decrypts and caches one slot. Each link result, or the LinkageError it
 * threw, is stored once in a CallSiteLinkage cell and reused on later calls.
 */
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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class CitizensNpcChecker {

  private static long keySeed;
  private static int messageArgCount;
  private static int encryptedCount;
  private static long messageKey;
  /**
   * Instance fields initialize only after class initialization, so initialAvailable has its value
   * by the time this runs, and each new checker starts from it.
   */
  private boolean citizensAvailable = CitizensNpcChecker.initialAvailable != 0;
  private static int stringCacheSize;
  private static int detailIndex;
  private static int messageArgIndex;
  private static long detailKey;
  private static int detailArgCount;
  private static int fallbackResult;
  private static int unavailableFlag;
  private static String[] encryptedStrings;
  private static int messageIndex;
  private static String[] decryptedStrings;
  private static long detailKeyMask;
  private static int initialAvailable = Integer.reverse(Integer.MIN_VALUE);

  static {
    unavailableFlag = Integer.reverse(0);
    messageIndex = Integer.reverse(0);
    messageKey = Long.reverse(9136558637794560754L);
    messageArgCount = 128 >>> 7 | 128 << ~7 + 1;
    messageArgIndex = Integer.reverse(0);
    detailIndex = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
    detailKey = Long.reverse(-6571996862473729294L);
    detailKeyMask = Long.reverse(-2738188573441261568L);
    detailArgCount = 0 >>> 120 | 0 << ~120 + 1;
    fallbackResult = (0 >>> 110 | 0 << ~110 + 1) & ~0;
    stringCacheSize = 1048576 >>> 243 | 1048576 << -243;
    encryptedCount = (268435456 >>> 27 | 268435456 << ~27 + 1) & ~0;
    // a(int, long) reads both arrays with the same index, so each index passed to it must fit both
    // the cache and the ciphertext table.
    decryptedStrings = new String[stringCacheSize];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  public CitizensNpcChecker() {}

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      keySeed = 5715528443018990373L;
      // The 8 key bytes are taken from this long, most significant byte first.
      long key = keySeed ^ 0xa93339f39070ea99L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i*8 and then unsigned right by 56 isolates byte i from the top. For
        // example, i = 1 keeps bits 48 to 55.
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int count = 1;
      // count is 1, so the switch runs once and takes case 0, which fills slots 0 and 1.
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("",
                (byte) 96, 69);
            encryptedStrings[1] = StringDecoder7.F("",
                (byte) 96, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 96, 70);
            encryptedStrings[1] = StringDecoder7.D("",
                (byte) 96, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("",
                (byte) 96, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 96, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets a checked Throwable leave a static initializer without being declared or
      // wrapped.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches the string at the given index; looked up by name from bootstrap.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with two constants to form the DES key. Callers supply the seed, so each
    // call site must pass the value that matches its slot.
    long key = seed ^ 0x5bL ^ 0xa93339f39070ea99L;
    // Decryption runs only on the first request for a slot. Later calls return the cached
    // plaintext.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("",
            (byte) 97, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The ciphertext is Base64 text, decoded before doFinal, and the plaintext is read as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  // Links a call site to the string decryption method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of this class by a name and a descriptor. asType adapts it to the
      // type requested by the caller, and the handle is wrapped in a call site whose target can
      // later be replaced.
      return new MutableCallSite(lookup.findStatic(CitizensNpcChecker.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
              (byte) 97, 68), CitizensNpcChecker.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure is reported with the requested name and type attached,
      // keeping the original exception as the cause.
      throw new RuntimeException(StringDecoder7.C("",
          (byte) 97, 67) + name
          + StringDecoder7.C("", (byte) 97, 67)
          + type.toString(), e);
    }
  }

  public boolean isNpc(Entity entity) {
    if (citizensAvailable) {
      try {
        // If this call throws anything, the registry is not tried again by this instance.
        return CitizensAPI.getNPCRegistry().isNPC(entity);
      } catch (Throwable e) {
        // unavailableFlag holds Integer.reverse(0), which is 0, so this sets the flag to false.
        citizensAvailable = unavailableFlag != 0;
        // A missing class from the Citizens API gets a short message with the exception text as
        // its argument. Any other failure is logged together with the exception itself.
        if (e.getCause() instanceof ClassNotFoundException) {
          String message = npcErrorMessage(messageIndex, messageKey);
          Object[] args = new Object[CitizensNpcChecker.messageArgCount];
          args[messageArgIndex] = e.getMessage();
          Logger2.logMessage(message, args);
        } else {
          Logger2.logException(npcErrorDetail(detailIndex, detailKey ^ detailKeyMask), e,
              new Object[detailArgCount]);
        }
      }
    }
    // fallbackResult is computed only from shifts of 0, so it is 0 and this returns false.
    return fallbackResult != 0;
  }

  /**
   * The generic throws clause lets a checked Throwable escape unchecked. The RuntimeException
   * return type lets callers write throw rethrow(x) so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String npcErrorMessage(int index, long key) {
    // Cell 0 caches this method's call site. The bootstrap is invoked only while the cell is
    // empty.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        // A linkage failure is stored too, so every later call rethrows the same error from get()
        // instead of linking again.
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target to be exactly (int, long)String. site() has already checked
      // this against decryptType().
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the bootstrap handle, which the call sites in cells 0 and 2 share.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(CitizensNpcChecker.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective exceptions are turned into LinkageErrors so the cell can store them, matching
        // how failures are cached in the other cells.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String npcErrorDetail(int index, long key) {
    // Works like npcErrorMessage but uses its own cell 2, so each of the two methods links its own
    // call site.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2,
            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static final class CallSiteLinkage {

    /**
     * Slot 0 holds the message call site, slot 1 the bootstrap handle and slot 2 the detail call
     * site.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object obj, LinkageError err) {
      value = obj;
      error = err;
    }

    static CallSiteLinkage keep(int idx, Object obj, LinkageError err) {
      // compareAndSet keeps the first stored result. A thread that loses a race returns the
      // winner's value, not its own.
      cells.compareAndSet(idx, null, new CallSiteLinkage(obj, err));
      return cells.get(idx);
    }

    Object get() {
      // A cell holds either a value or an error. A stored error is thrown on every access.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bs, Object... args) {
      Object linked;
      try {
        // args are the lookup, the name and the MethodType. args[2] is therefore the type the
        // linked target must match exactly.
        linked = bs.invokeWithArguments(args);
        if (!(linked instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) linked).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
      } catch (Error e) {
        throw e;
      } catch (Throwable err) {
        throw new BootstrapMethodError(err);
      }
      return linked;
    }

    static Object constant(MethodHandle bs, Object... args) {
      try {
        if (bs.type().parameterCount() < 2
            || bs.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bs.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable err) {
        throw new BootstrapMethodError(err);
      }
    }

    static LinkageError failure(ReflectiveOperationException err) {
      // An existing LinkageError cause is returned as is.
      if (err.getCause() instanceof LinkageError) {
        return (LinkageError) err.getCause();
      }
      LinkageError e = new IncompatibleClassChangeError(err.getMessage());
      // The later checks overwrite the earlier default, so the most specific matching error type
      // wins.
      if (err instanceof IllegalAccessException) {
        e = new IllegalAccessError(err.getMessage());
      }
      if (err instanceof NoSuchMethodException) {
        e = new NoSuchMethodError(err.getMessage());
      }
      if (err instanceof NoSuchFieldException) {
        e = new NoSuchFieldError(err.getMessage());
      }
      // The new error's cause is the underlying cause when there is one, otherwise the reflective
      // exception itself.
      e.initCause(err.getCause() == null ? err : err.getCause());
      return e;
    }

    static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
      // Like rethrow, this throws any Throwable unchecked so that callers can end a path with
      // throw pass(x).
      throw (T) err; // cast is intentional
    }
  }
}
