/*
 * Redirects a joining player's spawn point to a limbo location chosen by PlayerLimboController,
 * after saving the original spawn, and kicks the player when no cached PlayerSession matches their
 * name and address. The log warning and kick text come from a table of eight Base64 DES
 * ciphertexts that the static initializer fills. Each entry is decrypted on first use through a
 * MutableCallSite that its accessor links lazily and keeps in an AtomicReferenceArray of
 * CallSiteLinkage cells. The static block has to finish before any accessor runs, because the
 * accessors read the arrays and index constants it sets.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Lombok generates a constructor that takes the two final fields in declaration order: plugin,
 * then spawnResolver.
 */
@RequiredArgsConstructor
public class SpawnLocationListener implements EventRegistrar6 {

  /**
   * Supplies the session manager that resolves the ClientSession and the core session store that
   * keeps the original spawn when DuplicateLoginListener is off.
   */
  private final nLoginBukkit plugin;
  /**
   * Chooses the limbo location; a null result leaves the event's spawn untouched.
   */
  private final PlayerLimboController spawnResolver;

  /**
   * Plaintext cache with the same length as encryptedStrings; a null entry means that index has
   * not been decrypted yet.
   */
  private static String[] decryptedStrings;
  /**
   * Base64 ciphertexts at indices 0 to 7, written by loadEncryptedStrings during class
   * initialization.
   */
  private static String[] encryptedStrings;
  private static long baseSeed;
  private static int indexMask;
  private static int decryptedCount;
  private static int encryptedCount;
  /**
   * Rotating zero by any distance gives zero, so logPrefixIndex is 0; this initializer runs before
   * the static block because it comes first in the source.
   */
  private static int logPrefixIndex = 0 >>> 42 | 0 << -42;
  private static long logPrefixKey;
  private static int logNameSuffixIndex;
  private static long logNameSuffixKey;
  private static int logEventSuffixIndex;
  private static long logEventSuffixKey;
  private static int emptyArgsLength;
  private static int kickLinesLength;
  private static int firstLineSlot;
  private static int firstLineIndex;
  private static int firstLineMask;
  private static long firstLineKey;
  private static int secondLineSlot;
  private static int secondLineIndex;
  private static long secondLineKey;
  private static long secondLineKeyMask;
  private static int thirdLineSlot;
  private static int thirdLineIndex;
  private static long thirdLineKey;
  private static int fourthLineSlot;
  private static int fourthLineIndex;
  private static long fourthLineKey;
  private static int fifthLineSlot;
  private static int fifthLineIndex;
  private static long fifthLineKey;
  private static long fifthLineKeyMask;
  private static int limboFlag;

  // Opaque constants: slots, indices and keys for the encrypted string table.
  static {
    // The pattern x >>> n | x << -n rotates right by n mod 32; rotating -1 gives -1, so masking an
    // index with indexMask leaves the index unchanged.
    indexMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
    logPrefixKey = Long.reverse(-2281881733445295440L);
    // Integer.reverse moves bit 31 to bit 0, so this index is 1; reverse(1 << 30) on the next line
    // similarly gives 2.
    logNameSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    logNameSuffixKey = Long.reverse(-2281881733445295440L);
    logEventSuffixIndex = Integer.reverse(1073741824);
    logEventSuffixKey = Long.reverse(-2281881733445295440L);
    emptyArgsLength = (0 >>> 58 | 0 << -58) & ~0;
    // 0x40000001 rotated right by 254 mod 32 = 30 gives 5, the number of kick lines; the five slot
    // constants below work out to 0, 1, 2, 3 and 4, so each line fills its own slot.
    kickLinesLength = 1073741825 >>> 254 | 1073741825 << -254;
    firstLineSlot = 0 >>> 251 | 0 << ~251 + 1;
    // reverse(0xC0000000) sets bits 0 and 1, giving 3, and firstLineMask is reverse(-1) = -1; the
    // accessors use indices 0 to 2 for the log pieces and 3 to 7 for the kick lines, each exactly
    // once.
    firstLineIndex = Integer.reverse(-1073741824);
    firstLineMask = Integer.reverse(-1);
    firstLineKey = Long.reverse(-2281881733445295440L);
    secondLineSlot = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
    secondLineIndex = Integer.reverse(536870912);
    secondLineKey = Long.reverse(-3867148802279710032L);
    secondLineKeyMask = Long.reverse(3026418949592973312L);
    thirdLineSlot = Integer.reverse(1073741824);
    thirdLineIndex = Integer.reverse(-1610612736);
    thirdLineKey = Long.reverse(-2281881733445295440L);
    fourthLineSlot = Integer.reverse(-1073741824);
    fourthLineIndex = Integer.reverse(1610612736);
    fourthLineKey = Long.reverse(-2281881733445295440L);
    fifthLineSlot = Integer.reverse(536870912);
    // 0x0E000000 rotated right by 25 gives 7, the last table entry.
    fifthLineIndex = (234881024 >>> 153 | 234881024 << -153) & ~0;
    fifthLineKey = Long.reverse(-3867148802279710032L);
    fifthLineKeyMask = Long.reverse(3026418949592973312L);
    // Zero, so findLimboLocation always receives false.
    limboFlag = (0 >>> 78 | 0 << ~78 + 1) & ~0;
    // Integer.MIN_VALUE rotated right by 28 gives 8, and reverse(1 << 28) is also 8, so both
    // tables hold eight entries.
    decryptedCount = Integer.MIN_VALUE >>> 156 | Integer.MIN_VALUE << ~156 + 1;
    encryptedCount = Integer.reverse(268435456);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // Has to come after both arrays are allocated, because it writes into encryptedStrings.
    loadEncryptedStrings();
  }

  /**
   * Any failure is rethrown unchecked through rethrow, so it surfaces from class initialization.
   */
  private static void loadEncryptedStrings() {
    try {
      baseSeed = 956541318614788691L;
      long mixedKey = baseSeed ^ 0x655a74a4a7e0158bL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Derive the 8-byte DES key from the long, high byte first.
      byte[] rawKey = new byte[8];
      rawKey[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8*i and then right by 56 keeps byte i; for 0x0102030405060708 the key
        // bytes are 1 through 8.
        rawKey[i] = (byte) (mixedKey << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
      // rounds is 1, so only case 0 runs, and it fills all eight slots.
      int rounds = 1;
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 99, 66);
            encryptedStrings[2] = StringDecoder7.A("", (byte) 99, 65);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
            encryptedStrings[4] = StringDecoder7.F("", (byte) 99, 70);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 99, 65);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 99, 67);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 99, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 99, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 99, 68);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 99, 69);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 99, 70);
            encryptedStrings[7] = StringDecoder7.F("", (byte) 99, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow never returns; the throw keyword only satisfies the compiler.
      throw rethrow(thrown);
    }
  }

  /**
   * At HIGH priority this handler sees any spawn that lower and normal handlers set, while HIGHEST
   * and MONITOR handlers see the limbo location.
   */
  @EventHandler(priority = EventPriority.HIGH)
  public void onPlayerSpawnLocation(PlayerSpawnLocationEvent event) {
    ClientSession session = plugin.getSessionManager().getSession(event.getPlayer());
    String name = session.getName();
    InetSocketAddress socketAddress = session.getRemoteAddress();
    // With no socket address the address is null, and findCached receives null for it.
    InetAddress address = socketAddress != null ? socketAddress.getAddress() : null;
    PlayerSession entry = PlayerSession.findCached(name, address, null);

    // With no cached entry the player is logged and kicked, and the spawn location is never
    // changed.
    if (entry == null) {
      String message = logPrefix(logPrefixIndex & indexMask, logPrefixKey) + name
          + logNameSuffix(logNameSuffixIndex, logNameSuffixKey) + event.getClass().getSimpleName()
          + logEventSuffix(logEventSuffixIndex, logEventSuffixKey);
      // emptyArgsLength is 0, so the warning gets an empty argument array.
      Logger2.warn(message, new Object[emptyArgsLength]);

      String[] lines = new String[kickLinesLength];
      lines[firstLineSlot] = firstLine(firstLineIndex & firstLineMask, firstLineKey);
      lines[secondLineSlot] = secondLine(secondLineIndex, secondLineKey ^ secondLineKeyMask);
      // The third kick line ends with the full log message, so the player sees the same name and
      // event class that were logged.
      lines[thirdLineSlot] = thirdLinePrefix(thirdLineIndex, thirdLineKey) + message;
      lines[fourthLineSlot] = fourthLine(fourthLineIndex, fourthLineKey);
      lines[fifthLineSlot] = fifthLine(fifthLineIndex, fifthLineKey ^ fifthLineKeyMask);

      // The return that follows skips the limbo redirect entirely.
      session.kick(KickMessage.of(lines));
      return;
    }

    Location spawnLocation = event.getSpawnLocation();
    Location limboLocation = spawnResolver.findLimboLocation(spawnLocation, limboFlag != 0);
    // A null result means no redirect, so the original spawn is neither saved nor replaced.
    if (limboLocation == null) return;

    // The original spawn is stored on the PlayerSession entry when DuplicateLoginListener.ENABLED
    // is set, and otherwise in the core session store under SPAWN_LOCATION.
    if (DuplicateLoginListener.ENABLED) {
      entry.spawnLocation = spawnLocation;
    } else {
      plugin.getCore().getSessionStore().getData(session).set(SessionKey.SPAWN_LOCATION, spawnLocation);
    }

    // Comes last so the original location is already saved before the event is overwritten.
    event.setSpawnLocation(limboLocation);
  }

  // Bootstrap for the string call sites; binds them to the decryptor a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The located method is adapted with asType to the type the caller requested, which is the
      // type site later checks; lookup failures become a RuntimeException naming the requested
      // name and type.
      return new MutableCallSite(
          lookup.findStatic(SpawnLocationListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 30, 70), SpawnLocationListener.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70) + name + StringDecoder7.F("", (byte) 30, 70) + type.toString(), e);
    }
  }

  // Decrypts the string at the given index once and caches it; looked up by name from c.
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is derived only when the entry is not cached, so once an index is cached later calls
    // ignore the seed.
    long mixedKey = seed ^ 0x54L ^ 0x655a74a4a7e0158bL;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
      }

      // Derive the 8-byte DES key from the long, high byte first.
      byte[] rawKey = new byte[8];
      rawKey[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        rawKey[i] = (byte) (mixedKey << (i * 8) >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the ciphertext, decrypts it, reads the bytes as UTF-8 and caches the result
      // for later calls.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to erased T performs no check, so checked exceptions propagate unwrapped while the
    // signature declares none.
    throw (T) thrown;
  }

  private static String logPrefix(int index, long key) {
    // Cell 0 belongs to this accessor; the first call links and stores the call site, and later
    // calls reuse it.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(0);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        // A LinkageError is stored, so every later call rethrows that same error instead of
        // linking again.
        saved = CallSiteLinkage.keep(0, null, fatal);
      }
    }

    try {
      // invokeExact requires the exact type (int, long)String, which the String cast and the
      // primitive arguments supply; site has already verified that the target has this type.
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      // pass rethrows anything unchanged, including checked exceptions from decryption.
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the bootstrap handle that all eight accessors share.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(1);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SpawnLocationListener.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reason) {
        // failure converts the reflective exception into the matching LinkageError so it can be
        // cached like a linking error.
        saved = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reason));
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(1, null, fatal);
      }
    }

    return (MethodHandle) saved.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, params);
  }

  /**
   * This is the (int, long)String type that every accessor invokes its target with.
   */
  private static MethodType stringType() {
    Class<?>[] params = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, params);
  }

  private static String logNameSuffix(int index, long key) {
    // Same pattern as logPrefix with its own cell, 2, reading table entry 1.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(2);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(2, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String logEventSuffix(int index, long key) {
    // Own cell 3; reads table entry 2, the last piece of the log message.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(3);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(3, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String firstLine(int index, long key) {
    // Own cell 4; reads table entry 3 for kick slot 0.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(4);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(4, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String secondLine(int index, long key) {
    // Own cell 5; the caller XORs the key with a mask before passing it in.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(5);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(5, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String thirdLinePrefix(int index, long key) {
    // Own cell 6; its result prefixes the logged message in kick slot 2.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(6);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(6, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String fourthLine(int index, long key) {
    // Own cell 7; reads table entry 6 for kick slot 3.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(7);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(7, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static String fifthLine(int index, long key) {
    // Own cell 8, the last one; reads table entry 7 for kick slot 4.
    CallSiteLinkage saved = CallSiteLinkage.cells.get(8);
    if (saved == null) {
      try {
        saved = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError fatal) {
        saved = CallSiteLinkage.keep(8, null, fatal);
      }
    }

    try {
      return (String) ((CallSite) saved.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  private static final class CallSiteLinkage {
    /**
     * Nine cells: 0 and 2 to 8 hold the accessors' call sites, and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet writes only into an empty cell, so when threads race the first result stored
      // wins and every caller reads back that same object.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        // A cached linking error is rethrown on every use.
        throw this.error;
      } else {
        return this.value;
      }
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        // A result that is not a CallSite raises ClassCastException, which the catch below wraps
        // in BootstrapMethodError.
        if (!(result instanceof CallSite callSite)) {
          throw new ClassCastException();
        } else {
          // args[2] is the requested MethodType; a target of any other type raises
          // WrongMethodTypeException, which is also wrapped.
          if (!callSite.getTarget().type().equals(args[2])) {
            throw new WrongMethodTypeException();
          } else {
            return callSite;
          }
        }
      } catch (Error error) {
        // Errors pass through unwrapped, so a LinkageError reaches the accessors' catch blocks
        // unchanged.
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // The bootstrap is invoked only if it takes at least two parameters and the first is a
        // Lookup; args[2] is then the Class that the result is passed through identity for.
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          Class<?> type = (Class<?>) args[2];
          return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      // If the reflective exception already wraps a LinkageError, that error is returned
      // unchanged.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      } else {
        // Defaults to IncompatibleClassChangeError, which is replaced by the specific error for
        // access, missing-method and missing-field cases.
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) {
          error = new IllegalAccessError(exception.getMessage());
        }

        if (exception instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(exception.getMessage());
        }

        if (exception instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(exception.getMessage());
        }

        // The cause is the exception's own cause, or the exception itself when it has none.
        error.initCause(exception.getCause() == null ? exception : exception.getCause());
        return error;
      }
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // Same unchecked rethrow as the outer rethrow; callers write throw in front of it to satisfy
      // the compiler.
      throw (T) throwable;
    }
  }
}
