/*
 * Runs a once-per-second countdown for every player session held by the plugin's session manager.
 * Each tick shows the seconds left as a title. When the count reaches zero, it kicks every session
 * and clears the manager. The static counter ticksRemaining, guarded by the class lock, carries
 * state between startCountdown and the repeating task. Every text shown to players comes from a
 * per-index accessor, which links a call site on first use through CallSiteBinder; that call
 * site's target decrypts a Base64 entry of encodedStrings with a DES key and caches the result in
 * decodedStrings.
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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class ConsoleLogger {

  /**
   * Sentinel for "no countdown running"; the task only decrements while the counter is positive,
   * so this value is never counted down.
   */
  private static final int IDLE = -1 >>> 119 | -1 << ~119 + 1;

  /**
   * Set only by initStrings, where it is combined with a constant to form the key for the
   * initializer's cipher.
   */
  private static long keySeed;

  /**
   * Lazily filled by a() at the same index as encodedStrings; a null entry means that text has not
   * been decrypted yet.
   */
  private static final String[] decodedStrings = new String[(18432 >>> 75 | 18432 << ~75 + 1)];

  /**
   * Base64 ciphertexts written by initStrings; a() reads the entry at the index it is given.
   */
  private static final String[] encodedStrings = new String[(18 >>> 193 | 18 << ~193 + 1)];

  /**
   * Read and written only under the ConsoleLogger class lock: startCountdown is static
   * synchronized and the task synchronizes on ConsoleLogger.class. IDLE means idle,
   * Integer.MIN_VALUE means a cancel is pending, and positive values are seconds left.
   */
  public static int ticksRemaining = IDLE;

  static {
    // Must run before any text accessor, because a() decodes entries that only initStrings writes.
    initStrings();
  }

  /**
   * Starts a countdown of {@code time} seconds; calling it again while a countdown runs cancels it.
   */
  public static synchronized void startCountdown(PluginContext context, int time) {
    // Rejects zero or negative durations before touching state, so a bad call never cancels a
    // running countdown.
    if (time <= 0) {
      throw new IllegalArgumentException(
          invalidTimeMessage(Integer.reverse(0), Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)));
    }

    // A second call while a countdown is active does not restart it. Instead it sets the cancel
    // marker, and on its next tick the task shows the cancelled title to every session, resets to
    // IDLE and stops itself.
    if (ticksRemaining != IDLE) {
      ticksRemaining = Integer.MIN_VALUE;
      return;
    }

    // Seeds the counter from time plus a constant offset. The task decrements before it displays
    // anything, so the first title shows this sum less one decrement step.
    ticksRemaining = time + (131072 >>> 209 | 131072 << ~209 + 1);
    // The body runs with no initial delay and then once per second until it cancels itself.
    context.getScheduler().runRepeating(Integer.reverse(Integer.MIN_VALUE) != 0, (ScheduledTask task) -> {
      // Fetched once per tick, outside the lock; the same collection is then used for titles,
      // kicks and the clear below.
      Collection<PlayerSession> sessions = context.getSessionManager().getSessions();
      int left;
      // The cancel check, the decrement and the reset to IDLE happen in one critical section, so a
      // concurrent startCountdown cannot slip in between them.
      synchronized (ConsoleLogger.class) {
        // Cancel path: ends the countdown without kicking anyone.
        if (ticksRemaining == Integer.MIN_VALUE) {
          sessions.forEach(session -> session.sendTitle(cancelledTitle(Integer.reverse(-536870912), Long.reverse(-7232569963676295182L)),
              cancelledSubtitle(Integer.reverse(268435456), Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)),
              Integer.reverse(0),
              983040 >>> 175 | 983040 << -175,
              Integer.reverse(1610612736)));
          // Resetting before cancelling lets the next startCountdown begin a fresh countdown.
          ticksRemaining = IDLE;
          task.cancel();
          return;
        }

        // Keeps a counter that is already at zero or below from going further negative.
        if (ticksRemaining > 0) {
          ticksRemaining -= 65536 >>> 240 | 65536 << ~240 + 1;
        }
        // Snapshot taken under the lock, so the rest of the tick works on a stable value even if
        // another thread changes ticksRemaining.
        left = ticksRemaining;
        // The counter is freed as soon as it hits zero, so a new countdown can start while this
        // final tick is still kicking players.
        if (left == 0) {
          ticksRemaining = IDLE;
        }
      }

      // Non-zero only on the tick where left reached zero; it selects kick-and-clear instead of a
      // countdown title.
      int flag = left == 0 ? 65536 >>> 144 | 65536 << ~144 + 1 : Integer.reverse(0);
      // The session handle is cast to a Bukkit Player only in Bukkit mode, so other loader modes
      // skip closing the inventory.
      boolean toSeePassword =
          context.getLoader().getMode() == LoaderMode.BUKKIT;
      for (PlayerSession cc : sessions) {
        if ((flag != 0)) {
          if (toSeePassword) {
            // Any failure while closing the inventory is swallowed, so it cannot stop the kick for
            // this session or for later ones.
            try {
              ((Player) cc.getHandle()).closeInventory();
            } catch (Exception ignored) {
            }
          }

          cc.kick(kickMessage(268435456 >>> 28 | 268435456 << -28, Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)));
        } else {
          // Title and subtitle are rebuilt for each session. The subtitle is prefix, remaining
          // count, suffix, and then a singular or plural unit chosen by comparing left with one
          // constant.
          String title = countdownTitle(128 >>> 102 | 128 << ~102 + 1, Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L));
          String subtitle = countdownPrefix(Integer.reverse(-1073741824), Long.reverse(-7232569963676295182L)) +
              left +
              countdownSuffix(Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << ~157 + 1, Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)) +
              (left == Integer.reverse(Integer.MIN_VALUE) ? singularUnit(Integer.reverse(-1610612736), Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)) :
                  pluralUnit(48 >>> 227 | 48 << ~227 + 1, Long.reverse(9052446288895418354L) ^ Long.reverse(-1873497444986126336L)));
          cc.sendTitle(title,
              subtitle,
              0 >>> 170 | 0 << -170,
              503316480 >>> 88 | 503316480 << ~88 + 1,
              Integer.reverse(1610612736));
        }
      }
      // Ends the countdown after the final kicks; ticksRemaining was already reset to IDLE under
      // the lock.
      if (flag != 0) {
        context.getSessionManager().clear();
        task.cancel();
      }
    }, 0L, 1L, TimeUnit.SECONDS);
  }

  /**
   * Throws any Throwable, checked or not, without declaring it. The cast to the type parameter is
   * erased at run time, so the original exception propagates unchanged. Callers write "throw
   * rethrow(t)" so the compiler knows the statement never completes normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Fills encodedStrings from the static initializer. Any failure, crypto errors included, escapes
   * through rethrow and so fails class initialization.
   */
  private static void initStrings() {
    try {
      keySeed = 5762452102554912190L;
      // XORs the seed with a constant to give the 64 key bits that are split into bytes below.
      long key = keySeed ^ 0x2c8565a45397afabL;
      Cipher cipher;
      SecretKeyFactory skf;
      cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Splits the long into 8 bytes, most significant first. Shifting left by i*8 moves byte i to
      // the top and the unsigned right shift by 56 brings it down; for example, i = 1 yields bits
      // 55 to 48.
      byte[] desKey = new byte[8];
      desKey[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        desKey[i] = (byte) ((key << (i * 8)) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(desKey)),
          new IvParameterSpec(new byte[8]));
      // With n = 1 only case 0 runs, and it fills entries 0 through 8.
      int n = 1;
      for (int i = 0; i < n; i++) {
        switch (i) {
          case 0 -> {
            encodedStrings[0] = StringDecoder7.C("", (byte) 16, 67);
            encodedStrings[1] = StringDecoder7.D("", (byte) 16, 68);
            encodedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
            encodedStrings[3] =
                StringDecoder7.A("", (byte) 16, 65);
            encodedStrings[4] = StringDecoder7.F("", (byte) 16, 70);
            encodedStrings[5] =
                StringDecoder7.F("", (byte) 16, 70);
            encodedStrings[6] =
                StringDecoder7.A("", (byte) 16, 65);
            encodedStrings[7] =
                StringDecoder7.F("", (byte) 16, 70);
            encodedStrings[8] =
                StringDecoder7.C("", (byte) 16, 67);
          }
          case 1 -> {
            encodedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
            encodedStrings[1] = StringDecoder7.A("", (byte) 16, 65);
            encodedStrings[2] = StringDecoder7.D("", (byte) 16, 68);
            encodedStrings[3] = StringDecoder7.A("", (byte) 16, 65);
            encodedStrings[4] = StringDecoder7.D("", (byte) 16, 68);
            encodedStrings[5] = StringDecoder7.D("", (byte) 16, 68);
            encodedStrings[6] = StringDecoder7.D("", (byte) 16, 68);
            encodedStrings[7] = StringDecoder7.F("", (byte) 16, 70);
            encodedStrings[8] =
                StringDecoder7.B("", (byte) 16, 66);
          }
          case 2 -> encodedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
          case 4 -> encodedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
          default -> {
          }
        }
      }
    } catch (Throwable thrown) {
      // Checked exceptions leave unchanged instead of being wrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * Serves as the bootstrap for every text accessor. It looks up a static decrypting method of
   * this class, adapts it with asType to the requested call-site type and wraps it in a
   * MutableCallSite. A lookup failure becomes a RuntimeException whose message includes the
   * requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ConsoleLogger.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 55, 68),
                  ConsoleLogger.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 55, 69) + name + StringDecoder7.C("", (byte) 55, 67) + type.toString(), e);
    }
  }

  /**
   * Looked up by name from {@link #bootstrap}; decrypts the string at {@code index} once and caches it.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Key bits come from the caller's key argument XORed with two constants. Because of the cache
    // below, only the first successful call for an index decides the stored text; later keys are
    // ignored.
    long desKeyBits = key ^ 0x67L ^ 0x2c8565a45397afabL;
    // No lock is held here, so concurrent first calls for one index may each decrypt and store a
    // result.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failed cipher lookup becomes an unchecked exception with a message from StringDecoder7
        // and no cause attached.
        throw new RuntimeException(StringDecoder7.C("", (byte) 66, 67));
      }
      byte[] desKey = new byte[8];
      // Same most-significant-first byte split as in initStrings.
      desKey[0] = (byte) (desKeyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        desKey[i] = (byte) ((desKeyBits << (i * 8)) >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(desKey)),
          new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Resolves the bootstrap handle once and keeps it in cell 1, which no text accessor uses. A
   * lookup failure is stored as a LinkageError, so every later call rethrows that same error from
   * get() instead of retrying.
   */
  private static MethodHandle bootstrapHandle() {
    int index = 1;
    CallSiteBinder binder = CallSiteBinder.cells.get(index);
    if (binder == null) {
      try {
        binder = CallSiteBinder.keep(index,
            MethodHandles.lookup().findStatic(ConsoleLogger.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        binder = CallSiteBinder.keep(index, null, CallSiteBinder.failure(e));
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    return (MethodHandle) binder.get();
  }

  /**
   * Matches bootstrap's (Lookup, String, MethodType) -> Object signature, which findStatic
   * requires exactly.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Call-site type shared by all text accessors; invokeExact in each accessor requires the target
   * to have exactly this (int, long) -> String type.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Each accessor owns one cell of CallSiteBinder.cells, and this one uses cell 0. On its first
   * call it runs the bootstrap through site() and stores either the call site or the linkage
   * error; later calls reuse that stored outcome.
   */
  private static String invalidTimeMessage(int id, long key) {
    int index = 0;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      // The String cast and the int and long arguments make the symbolic type equal decoderType,
      // which invokeExact needs to succeed.
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      // Anything the target throws, checked or not, leaves unwrapped.
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern as invalidTimeMessage, using cell 2.
   */
  private static String cancelledTitle(int id, long key) {
    int index = 2;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 3.
   */
  private static String cancelledSubtitle(int id, long key) {
    int index = 3;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 4.
   */
  private static String kickMessage(int id, long key) {
    int index = 4;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 5.
   */
  private static String countdownTitle(int id, long key) {
    int index = 5;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 6.
   */
  private static String countdownPrefix(int id, long key) {
    int index = 6;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 7.
   */
  private static String countdownSuffix(int id, long key) {
    int index = 7;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 8.
   */
  private static String singularUnit(int id, long key) {
    int index = 8;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Same linking pattern, using cell 9, the last of the ten cells.
   */
  private static String pluralUnit(int id, long key) {
    int index = 9;
    CallSiteBinder binder = (CallSiteBinder) CallSiteBinder.cells
        .get(index);
    if (binder == null) {
      Object site;
      try {
        site = CallSiteBinder.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType());
        binder = CallSiteBinder.keep(index, site, null);
      } catch (LinkageError e) {
        binder = CallSiteBinder.keep(index, null, e);
      }
    }
    try {
      return (String) ((CallSite) binder.get()).getTarget().invokeExact(id, key);
    } catch (Throwable t) {
      throw CallSiteBinder.pass(t);
    }
  }

  /**
   * Holds one linking outcome per cell: either a value (a CallSite or a MethodHandle) or the
   * LinkageError raised while producing it.
   */
  private static final class CallSiteBinder {

    static final AtomicReferenceArray<CallSiteBinder> cells =
        new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    CallSiteBinder(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * First writer wins. compareAndSet installs this binder only if the cell is still empty, and
     * the cell's current content is returned, so racing threads all end up with the same outcome.
     */
    static CallSiteBinder keep(int index, Object value, LinkageError error) {
      CallSiteBinder linked = new CallSiteBinder(value, error);
      cells.compareAndSet(index, null, linked);
      return cells.get(index);
    }

    /**
     * Replays a stored linkage failure on every use rather than retrying the link.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and then checks that it returned a CallSite
     * whose target type equals the requested type in args[2]. Errors pass through as they are; any
     * other throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }

        if (!((CallSite) result).getTarget().type()
            .equals(args[2])) {
          throw new WrongMethodTypeException();
        }

        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires the bootstrap's first parameter to be Lookup and at least two parameters in all.
     * Its result is then passed through an identity handle for the class in args[2], which casts
     * the result to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type()
                .parameterType(0)
                != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        return MethodHandles.identity((Class<?>) args[2])
            .invoke(
                bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as it
     * is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions map to their Error
     * counterparts, and anything else maps to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }

      LinkageError fail = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        fail = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        fail = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        fail = new NoSuchFieldError(e.getMessage());
      }

      // Attaches the underlying cause if there is one, and otherwise the reflective exception
      // itself.
      fail.initCause(e.getCause() == null ? e : e.getCause());
      return fail;
    }

    /**
     * Uses the same erased-cast trick as rethrow, letting checked throwables from invokeExact
     * escape accessors that declare none.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
