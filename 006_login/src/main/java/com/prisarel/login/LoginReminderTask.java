/*
 * Sends a repeating reminder to one player for as long as their name stays in
 * PendingLoginRegistry.pendingNames. The constructor builds a message template from the
 * ReminderMode values that are not disabled and then schedules the task. Each run() either removes
 * the player and resets the schedule, or sends a title with the login queue size and then the
 * formatted reminder. Every visible text comes from an encrypted table: initEncodedStrings fills
 * encodedStrings while the class initializes, and the decodeSite methods reach a decoder through
 * call sites cached in Linkage. The decoder decrypts each entry once and keeps the result in
 * decodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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

/**
 * Implements Runnable so the scheduler can call run() on every tick. All decoding state is static
 * and shared by every instance.
 */
class LoginReminderTask implements Runnable {

  private static int defaultMarker;
  /**
   * Cache of decrypted texts, indexed like encodedStrings. A null slot means that entry has not
   * been decrypted yet.
   */
  private static String[] decodedStrings;
  /**
   * Base64 ciphertexts that a() decrypts on demand. Filled once by initEncodedStrings.
   */
  private static String[] encodedStrings;
  private static long delayKey;
  private static long interval;
  private static long seedA;
  private static long seedB;
  private static long seedC;
  private static long seedD;
  private static long seedE;
  private static long seedF;
  private static long seedG;
  private static long seedH;
  private static long seedI;
  private static long seedJ;
  private static long seedK;
  private static long seedL;
  private static int flagsA;
  private static int flagsB;
  private static int flagsC;
  private static int flagsD;
  private static int indexValue;
  private static int initialState;
  private static int initialValue;
  private static int maxCountdown;
  private static int maxLength;
  private static int messageIdA;
  private static int messageIdB;
  private static int messageIdC;
  private static int repeatFlag;
  private static int sizeLimit;
  private static int siteNumber;
  private static int startIndex;
  private static int thresholdValue;
  private static int unitCodeA;
  private static int unitCodeB;
  private static long cipherSeed;
  private static long seedBeta;
  private static long seedDes;
  private static int decodedCacheSize;
  private static int encodedTableSize;

  /**
   * The player this reminder targets. run() uses its name to check pendingNames.
   */
  private final AuthPlayer player;
  private final PlayerManager settings;
  /**
   * Handle returned by the scheduler. run() calls reset() on it to stop the reminder once the
   * player no longer qualifies.
   */
  private final AuthController scheduledTask;
  /**
   * Format template built once in the constructor and reused by every run() through String.format.
   */
  private final String message;
  /**
   * Chooses between formatCompact and formatFull when each mode's value is rendered.
   */
  private final boolean enabled;

  static {
    // Expressions of the form x >>> n | x << -n rotate x right by n mod 32. For example, 0 rotated
    // by any distance stays 0, so initialValue, initialState and startIndex are all 0.
    // Integer.MIN_VALUE rotated right by 31 gives 1, so defaultMarker is non-zero.
    interval = Long.reverse(1711367858400788480L);
    defaultMarker = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
    initialValue = 0 >>> 61 | 0 << -61;
    initialState = 0 >>> 235 | 0 << -235;
    decodedCacheSize = Integer.reverse(-1879048192);
    encodedTableSize = Integer.reverse(-1879048192);
    // Both tables must be allocated before initEncodedStrings runs, because it writes into
    // encodedStrings. The decoder later writes into decodedStrings at the same indexes.
    decodedStrings = new String[decodedCacheSize];
    encodedStrings = new String[encodedTableSize];
    seedDes = Long.reverse(4915552021746615002L);
    seedBeta = Long.reverse(3746994889972252672L);
    indexValue = Integer.reverse(0);
    thresholdValue = 256 >>> 232 | 256 << -232;
    maxLength = 256 >>> 136 | 256 << ~136 + 1;
    seedC = Long.reverse(8086086159415444186L);
    flagsC = Integer.reverse(1073741824);
    seedI = Long.reverse(8086086159415444186L);
    repeatFlag = 32 >>> 37 | 32 << ~37 + 1;
    delayKey = Long.reverse(5476377146882523136L);
    siteNumber = Integer.reverse(-1073741824);
    seedA = Long.reverse(4915552021746615002L);
    seedB = Long.reverse(3746994889972252672L);
    messageIdB = Integer.reverse(536870912);
    seedD = Long.reverse(8086086159415444186L);
    messageIdA = Integer.reverse(-1610612736);
    seedE = Long.reverse(4915552021746615002L);
    seedF = Long.reverse(3746994889972252672L);
    messageIdC = Integer.reverse(1610612736);
    seedH = Long.reverse(4915552021746615002L);
    seedJ = Long.reverse(3746994889972252672L);
    maxCountdown = Integer.reverse(-536870912);
    seedL = Long.reverse(4915552021746615002L);
    seedK = Long.reverse(3746994889972252672L);
    flagsA = (512 >>> 166 | 512 << -166) & ~0;
    seedG = Long.reverse(8086086159415444186L);
    flagsD = Integer.reverse(0);
    flagsB = Integer.reverse(335544320);
    sizeLimit = (1310720 >>> 176 | 1310720 << ~176 + 1) & ~0;
    startIndex = (0 >>> 89 | 0 << -89) & ~0;
    unitCodeA = Integer.reverse(1073741824);
    unitCodeB = Integer.reverse(1073741824);
    // Must stay last in the block: any decoding before this point would read an empty
    // encodedStrings table.
    initEncodedStrings();
  }

  // Bootstrap method: links a call site to the string decoder a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Finds the static decoder by name with a descriptor decoded at run time, and adapts it with
    // asType to the type the caller asked for. The result is wrapped in a MutableCallSite. Any
    // lookup failure becomes a RuntimeException whose message includes the requested name and
    // type.
    try {
      return new MutableCallSite(lookup.findStatic(LoginReminderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 54, 67), LoginReminderTask.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 54, 68) + name + StringDecoder7.E("", (byte) 54, 69)
          + type.toString(), e);
    }
  }

  /**
   * Builds the message template and then schedules this task. Scheduling comes last so that
   * message, player, enabled and settings are all assigned before the scheduler receives this.
   */
  public LoginReminderTask(CommandContext context, AuthPlayer player, boolean enabled) {
    StringBuilder builder = new StringBuilder();
    // defaultMarker is 1, so firstDefault starts true. indexValue is 0, so it turns false after
    // the first included mode, and every later mode gets a separator.
    boolean firstDefault = defaultMarker != 0;
    ReminderMode[] modes = ReminderMode.values();
    // Disabled modes are skipped here, but run() still creates a slot for every mode. The template
    // therefore holds one entry per enabled mode, in values() order.
    for (int index = initialValue; index < modes.length; index++) {
      ReminderMode mode = modes[index];
      if (!mode.isDisabled()) {
        // the separator goes between entries, not before the first one
        if (firstDefault) {
          firstDefault = indexValue != 0;
        } else {
          builder.append(decodeSite6(initialState, seedDes ^ seedBeta));
        }
        // Each enabled mode adds a decoded prefix, its label and a decoded suffix to the template.
        builder.append(decodeSite8(maxLength, seedC)).append(mode.label).append(decodeSite7(flagsC, seedI));
      }
    }
    this.message = builder.toString();
    this.player = player;
    this.enabled = enabled;
    this.settings = context.getPlayerManager();
    // The returned handle is kept so that run() can reset this schedule when the reminder should
    // stop.
    this.scheduledTask = context.getScheduler().schedule(repeatFlag != 0, this, interval, delayKey, TimeUnit.MILLISECONDS);
  }

  /**
   * On each tick, first checks whether the player still qualifies; otherwise it reports the queue
   * size and sends the reminder built from the template.
   */
  @Override
  public void run() {
    // The player must pass name() and still be listed in pendingNames. If either check fails, the
    // name is removed from the set and the schedule is reset. Both steps run even when the name is
    // already absent, and removing a missing element is harmless.
    if (!this.player.name() || !PendingLoginRegistry.pendingNames.contains(this.player.getName())) {
      PendingLoginRegistry.pendingNames.remove(this.player.getName());
      this.scheduledTask.reset();
      return;
    }
    // The title is sent only for a positive queue size. At zero or below, only the chat reminder
    // goes out.
    int size = LoginMainQueueTask.queueSize();
    if (size > 0) {
      // The subtitle puts size between decoded texts. It takes one of two decoded endings
      // depending on whether size equals thresholdValue. flagsD, flagsB and sizeLimit are passed
      // through as the last three title arguments.
      this.player.sendTitle(decodeSite0(siteNumber, seedA ^ seedB),
          decodeSite1(messageIdB, seedD)
              + size
              + decodeSite2(messageIdA, seedE ^ seedF)
              + (size == thresholdValue ? decodeSite3(messageIdC, seedH ^ seedJ) : decodeSite4(maxCountdown, seedL ^ seedK))
              + decodeSite5(flagsA, seedG), flagsD, flagsB, sizeLimit);
    }
    // variables has one slot per ReminderMode value, disabled ones included, filled in values()
    // order.
    ReminderMode[] allPossibleModes = ReminderMode.values();
    String[] variables = new String[allPossibleModes.length];
    for (int i = startIndex; i < allPossibleModes.length; i++) {
      ReminderMode mode = allPossibleModes[i];
      // enabled picks compact or full formatting, each in milliseconds with its own unit code.
      variables[i] = enabled ? mode.formatCompact(TimeUnit.MILLISECONDS, unitCodeA) : mode.formatFull(TimeUnit.MILLISECONDS, unitCodeB);
    }
    // Fills the template built in the constructor. String.format ignores any arguments beyond
    // those the template refers to.
    this.player.sendMessage(String.format(this.message, variables));
  }

  /**
   * Initialize encoded strings.
   */
  private static void initEncodedStrings() {
    cipherSeed = 6575419028199828514L;
    // Derives the 64-bit DES key by XORing cipherSeed with a fixed mask, the same mask that a()
    // applies.
    long key = cipherSeed ^ 0x71640E4898C2D98DL;

    try {
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Splits the key into bytes from the top down. For example, key 0x0102030405060708 gives
      // desKey {1, 2, 3, 4, 5, 6, 7, 8}.
      byte[] desKey = new byte[8];
      desKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        desKey[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

      // The loop starts with cond at 0, so case 0 fills entries 0 through 8 of encodedStrings.
      for (int state = 1, cond = 0; cond < state; cond++) {
        switch (cond) {
          case 0: {
            encodedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
            encodedStrings[1] = StringDecoder7.F("", (byte) 119, 70);
            encodedStrings[2] = StringDecoder7.B("", (byte) 119, 66);
            encodedStrings[3] = StringDecoder7.F("", (byte) 119, 70);
            encodedStrings[4] = StringDecoder7.E("", (byte) 119, 69);
            encodedStrings[5] = StringDecoder7.E("", (byte) 119, 69);
            encodedStrings[6] = StringDecoder7.C("", (byte) 119, 67);
            encodedStrings[7] = StringDecoder7.D("", (byte) 119, 68);
            encodedStrings[8] = StringDecoder7.D("", (byte) 119, 68);
            break;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
            encodedStrings[1] = StringDecoder7.D("", (byte) 119, 68);
            encodedStrings[2] = StringDecoder7.C("", (byte) 119, 67);
            encodedStrings[3] = StringDecoder7.B("", (byte) 119, 66);
            encodedStrings[4] = StringDecoder7.F("", (byte) 119, 70);
            encodedStrings[5] = StringDecoder7.E("", (byte) 119, 69);
            encodedStrings[6] = StringDecoder7.C("", (byte) 119, 67);
            encodedStrings[7] = StringDecoder7.E("", (byte) 119, 69);
            encodedStrings[8] = StringDecoder7.C("", (byte) 119, 67);
            break;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.B("", (byte) 119, 66);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
            break;
          }
        }
      }
    } catch (Throwable thrown) {
      // Passes any failure on unchanged, checked or not, so class initialization fails with the
      // original throwable.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches one string; looked up by name from the bootstrap method.
  private static String a(int index, long serverId)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    // The key depends on serverId, so a caller must pass the value that matches how the entry was
    // encrypted, or doFinal will fail.
    long key = serverId ^ 0x2cL ^ 0x71640E4898C2D98DL;
    // Decryption happens only on the first request for an index. Later calls return the cached
    // text without using the cipher.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
      }
      // Key bytes are laid out the same way as in initEncodedStrings: byte i is bits 63-8i down to
      // 56-8i of key.
      byte[] desKey = new byte[8];
      desKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        desKey[i] = (byte) (key << (i * 8) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
      // Steps run in order: Base64-decode the table entry, decrypt it with DES using a fresh
      // 8-byte IV, then read the plaintext as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * T is erased, so the cast never checks anything and thrown leaves unwrapped, even if it is a
   * checked exception. Declaring a RuntimeException return lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

  /**
   * Resolves its call site once, in Linkage cell 0. Later calls, including calls on other threads,
   * reuse whatever the first resolution stored.
   */
  private static String decodeSite0(int x, long y) {
    Linkage existing = Linkage.cells.get(0);
    if (existing == null) {
      try {
        // A LinkageError raised while linking is stored in place of a site. Every later call then
        // rethrows that same error instead of retrying.
        existing = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(0, null, linkageError); }
    }
    // invokeExact needs the exact (int, long)String type; the cast to String is part of that.
    // Linkage.site has already checked that the target type equals decodeType().
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  /**
   * Cell 1 holds the bootstrap handle that all nine decodeSite methods share. A lookup failure is
   * turned into a LinkageError and cached like any other failure.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage existing = Linkage.cells.get(1);
    if (existing == null) {
      try {
        existing = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        existing = Linkage.keep(1, null, Linkage.failure(e));
      } catch (LinkageError linkageError) { existing = Linkage.keep(1, null, linkageError); }
    }
    return (MethodHandle) existing.get();
  }

  /**
   * Same parameter and return types as c: a Lookup, a name and a MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * Type requested for each decoding call site: (int, long) returning String, the same shape as
   * a().
   */
  private static MethodType decodeType() { return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE}); }

  /**
   * Same steps as decodeSite0, cached in cell 2. decodeSite2 through decodeSite8 follow the same
   * pattern with cells 3 to 9.
   */
  private static String decodeSite1(int x, long y) {
    Linkage existing = Linkage.cells.get(2);
    if (existing == null) {
      try {
        existing = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(2, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite2(int x, long y) {
    Linkage existing = Linkage.cells.get(3);
    if (existing == null) {
      try {
        existing = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(3, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite3(int x, long y) {
    Linkage existing = Linkage.cells.get(4);
    if (existing == null) {
      try {
        existing = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(4, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite4(int x, long y) {
    Linkage existing = Linkage.cells.get(5);
    if (existing == null) {
      try {
        existing = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(5, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite5(int x, long y) {
    Linkage existing = Linkage.cells.get(6);
    if (existing == null) {
      try {
        existing = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(6, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite6(int x, long y) {
    Linkage existing = Linkage.cells.get(7);
    if (existing == null) {
      try {
        existing = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(7, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite7(int x, long y) {
    Linkage existing = Linkage.cells.get(8);
    if (existing == null) {
      try {
        existing = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(8, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  private static String decodeSite8(int x, long y) {
    Linkage existing = Linkage.cells.get(9);
    if (existing == null) {
      try {
        existing = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError linkageError) { existing = Linkage.keep(9, null, linkageError); }
    }
    try { return (String) ((CallSite) existing.get()).getTarget().invokeExact(x, y); } catch (Throwable t) { throw Linkage.pass(t); }
  }

  /**
   * Immutable holder for either a resolved value or the LinkageError from resolving it. Exactly
   * one of the two is meant to be used, as get() shows.
   */
  private static final class Linkage {
    /**
     * Ten slots: cell 0 and cells 2 to 9 hold call sites, and cell 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);

    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int index, Object value, LinkageError error) {
      // The first writer wins. A losing thread drops its own result and returns the stored one, so
      // all callers see a single outcome per cell.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap handle with (lookup, name, type) and checks that it returns a CallSite
     * whose target type equals the requested type. Errors pass through as they are; any other
     * throwable is wrapped in a BootstrapMethodError.
     */
    static Object site(MethodHandle lookup, Object... args) {
      try {
        Object value = lookup.invokeWithArguments(args);
        if (!(value instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) value).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return value;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
     * handle and passes the result through identity of the class in args[2], which casts it to
     * that class.
     */
    static Object constant(MethodHandle lookup, Object... args) {
      try {
        if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(lookup.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError. A cause that is already a
     * LinkageError is returned directly. Otherwise IllegalAccessException maps to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
     */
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
      // Keeps the deepest available cause: the exception's own cause if it has one, otherwise the
      // exception itself.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * Same unchecked pass-through as rethrow, used by the decodeSite methods to surface invocation
     * failures unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
  }
}
