/*
 * Moves a joining Bukkit player into a limbo state and back out: sendToLimbo creates or reuses a
 * LimboSnapshot under the store's lock, schedules or immediately runs the clear task, may start a
 * background locale lookup, and teleports the player to a computed spawn point. restoreFromLimbo
 * later hands the same snapshot to PlayerStateManager, choosing a sync or async path by thread.
 * Log and error texts are kept as ciphertext, decrypted on first use and cached. Each text is
 * reached through a lazily linked call site whose handle, or linkage error, is stored once in
 * CallSiteCell.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.DelayedLocaleUpdateTask;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Concrete join handler over AbstractJoinHandler, overriding sendToLimbo, restoreFromLimbo and
 * assertNotPrimaryThread; all player-state work goes through the single PlayerStateManager built
 * in the constructor.
 */
public class LimboJoinHandler extends AbstractJoinHandler {

  /**
   * The 0.5 X and Z offsets move the point from a block's corner to its centre, so the player is
   * not placed on a block edge.
   */
  private static double spawnOffsetX = 0.5;
  private static double spawnOffsetZ = 0.5;
  // milliseconds per server tick
  private static int limboDelayFactor = 50;
  /**
   * Read as a boolean (non-zero means true) and passed as the first argument of
   * scheduler.schedule; with 0 that argument is false.
   */
  private static int clearTaskFlag = 0;
  /**
   * Non-zero, so true is passed to scheduler.execute for the locale task.
   */
  private static int useLocaleTask = 1;
  /**
   * With the 250 ms retry delay the locale loop allows 4000 / 250 = 16 attempts, about four
   * seconds of polling.
   */
  private static int localeWaitTime = 4000;
  private static int localeRetryDelay = 250;
  private static int localeAttemptStart = 0;
  private static int teleportOnJoin = 0;
  private static int skipInventoryUpdate = 0;
  /**
   * Both arrays hold six slots, one for each message index 0 to 5 declared below.
   */
  private static int cacheSize = 6;
  private static int decryptCacheSize = 6;
  private static String[] decryptedStrings = new String[cacheSize];
  private static String[] encryptedStrings = new String[decryptCacheSize];
  private static long stringKeySeed;

  // index and key material of the encrypted messages
  private static int primaryThreadMessageIndex = 0;
  /**
   * Each message is addressed by an index plus a key; some keys are XORed with a mask at the call
   * site and some indexes are ANDed with -1, which leaves them unchanged (3 & -1 = 3).
   */
  private static long primaryThreadMessageKey = Long.reverse(-415433067495924929L);
  private static long primaryThreadMessageMask = Long.reverse(8070450532247928832L);
  private static int teleportErrorPrefixIndex = 1;
  private static int teleportErrorPrefixIndexMask = -1;
  private static long teleportErrorPrefixKey = Long.reverse(-8485883599743853761L);
  private static int teleportErrorSuffixIndex = 2;
  private static long teleportErrorSuffixKey = Long.reverse(-415433067495924929L);
  private static long teleportErrorSuffixMask = Long.reverse(8070450532247928832L);
  private static int clearErrorPrefixIndex = 3;
  private static int clearErrorPrefixIndexMask = -1;
  private static long clearErrorPrefixKey = Long.reverse(-8485883599743853761L);
  private static int clearErrorSuffixIndex = 4;
  private static int clearErrorSuffixIndexMask = -1;
  private static long clearErrorSuffixKey = Long.reverse(-8485883599743853761L);
  private static int failureMessageIndex = 5;
  private static long failureMessageKey = Long.reverse(-415433067495924929L);
  private static long failureMessageMask = Long.reverse(8070450532247928832L);

  /**
   * One manager per handler, exposed through getLimboManager so other code shares the same state.
   */
  private final PlayerStateManager limboManager;
  private final nLoginBukkit plugin;

  static {
    // Runs when the class is initialised, so the ciphertext slots are filled before any
    // resolveString call can reach method a.
    initEncryptedStrings();
  }

  /**
   * Returns null when nothing applies, which sendToLimbo treats as "do not teleport".
   */
  @Nullable
  public Location findSpawnLocation(Location currentLocation, boolean firstTime) {
    // get location (global)
    if (firstTime) {
      // check dedicated login location
      Location loginLocation = limboManager.getLoginLocation();
      // The login location is checked only when firstTime is true; on later calls the register
      // location is tried first.
      if (loginLocation != null) {
        return loginLocation;
      }
    }

    // check dedicated register location
    Location registerLocation = limboManager.getRegisterLocation();
    if (registerLocation != null) {
      return registerLocation;
    }

    // check if teleport feature is enabled
    if (ConfigValues.TELEPORT_TO_SPAWN.asBoolean()) {
      // A location with no world falls through to null rather than failing.
      World world = currentLocation.getWorld();
      if (world != null) {
        // get highest block on the player location
        // + offset = spawn location
        return world.getHighestBlockAt(currentLocation).getLocation().add(spawnOffsetX, 1.0, spawnOffsetZ);
      }
    }

    return null;
  }

  /**
   * Refuses to run on the server's primary thread by throwing IllegalStateException whose text is
   * the caller's message plus a decrypted suffix; otherwise the base class decides the result.
   */
  @Override
  protected boolean assertNotPrimaryThread(DataStore store, String message) {
    if (plugin.getBukkitServer().isPrimaryThread()) {
      throw new IllegalStateException(message + resolveString0(primaryThreadMessageIndex, primaryThreadMessageKey ^ primaryThreadMessageMask));
    }
    return super.assertNotPrimaryThread(store, message);
  }

  // decrypts (and caches) the string at the given index; looked up by name from bootstrapCallSite
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is derived from the caller's seed, so a wrong seed yields a wrong DES key and
    // doFinal fails with BadPaddingException or returns garbage.
    long key = seed ^ 0xeL ^ 0xbca3619174f18a0dL;
    // Decryption happens only on the first request for an index; later calls return the cached
    // plaintext.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      // Failure to obtain the cipher or key factory is turned into an unchecked RuntimeException.
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67));
      }

      // Splits the 64-bit key into 8 bytes, most significant first; for key 0x0102030405060708
      // byte i is (key << 8i) >>> 56, giving 01, 02, ... 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored ciphertext is Base64 text, decoded to bytes before doFinal.
      byte[] cipherTextBytes = Base64.getDecoder().decode(encryptedStrings[index]);
      decryptedStrings[index] = new String(cipher.doFinal(cipherTextBytes), StandardCharsets.UTF_8);

    }
    return decryptedStrings[index];
  }

  /**
   * Fills encryptedStrings with the Base64 ciphertexts; any failure, checked or not, is rethrown
   * unchanged through rethrowUnchecked, which aborts class initialisation.
   */
  private static void initEncryptedStrings() {
    try {
      stringKeySeed = -226816059843789729L;
      // Builds the same kind of 8-byte DES key as method a, from the fixed seed.
      long key = stringKeySeed ^ 0xbca3619174f18a0dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      for (int part = 0; part < 1; part++) {
        switch (part) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 72, 67);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 72, 67);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[2] = StringDecoder7.A("", (byte) 72, 65);
            encryptedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 72, 68);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 72, 67);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
            break;
          }
          default:
            break;
        }

      }

    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }

  }

  /**
   * The manager is created from the same plugin instance that supplies the context for the base
   * class.
   */
  public LimboJoinHandler(nLoginBukkit plugin) {
    super(plugin.getContext());
    this.plugin = plugin;
    limboManager = new PlayerStateManager(plugin);
  }

  /**
   * Steps run in order: snapshot, clear task, optional locale update, then teleport; an exception
   * in the teleport step is logged and does not reach the caller.
   */
  @Override
  public void sendToLimbo(PlayerSession session, DataStore store, boolean firstTime) {
    Player player = (Player) session.getAttachment();
    String playerName = session.getName();
    LimboSnapshot limboSnapshot;
    // Holding store.lock makes the read-then-create atomic, so two concurrent calls for the same
    // store share one snapshot instead of each creating its own.
    synchronized (store.lock) {
      LimboSnapshot current = (LimboSnapshot) store.getValue(DataKey.LIMBO_STATE);
      if (current == null) {
        current = limboManager.createSession(player, store, firstTime);
      }
      limboSnapshot = current;
    }
    // Read after the snapshot is set up; it decides below whether a player already in limbo is
    // teleported again.
    boolean prevInLimbo = store.hasKey(DataKey.IN_LIMBO);
    // configured clear delay (ticks) in milliseconds
    int delay = ConfigValues.LIMBO_CLEAR_DELAY.asInt() * limboDelayFactor;

    // schedule clear session
    TaskScheduler scheduler = plugin.getScheduler();
    // If clearing fails, the error is logged with the player's name and the session is sent on via
    // connectTo with a decrypted target, so the player is not left stuck.
    Runnable limboClearTask = () -> {
      try {
        // clear the in-limbo session
        limboManager.clearLimbo(limboSnapshot);
      } catch (Exception e) {
        ErrorLogger.error(resolveString1(clearErrorPrefixIndex & clearErrorPrefixIndexMask, clearErrorPrefixKey) + session.getName() + resolveString2(clearErrorSuffixIndex & clearErrorSuffixIndexMask, clearErrorSuffixKey), e);
        session.connectTo(resolveString3(failureMessageIndex, failureMessageKey ^ failureMessageMask));
      }
    };
    // With no delay the task runs on the calling thread before the locale and teleport steps.
    if (delay > 0) {
      // delayed task
      scheduler.schedule(clearTaskFlag != 0, new DelayedPlayerLimboClearTask(limboClearTask), delay, TimeUnit.MILLISECONDS);
    } else {
      // run (sync)
      new PlayerLimboClearTask(limboClearTask).run();
    }

    // update locale
    if (!plugin.isLocaleLocked() && ((Lifecycle) plugin.getContext().getLifecycle()).getOverride() == null) {
      // Skipped when the plugin's locale is locked or the lifecycle has an override set, so a
      // fixed locale is never replaced.
      scheduleLocaleUpdate(session, store);
    }

    // teleport player
    if (firstTime || !prevInLimbo) {
      // Teleport happens on the first join or when the player was not already flagged in limbo, so
      // a repeat call does not move the player again.
      try {
        Location spawnLocation = findSpawnLocation(player.getLocation(), firstTime);
        if (spawnLocation != null) {
          player.teleport(spawnLocation, TeleportCause.PLUGIN);
        }
      } catch (Exception e) {
        ErrorLogger.warn(resolveString4(teleportErrorPrefixIndex & teleportErrorPrefixIndexMask, teleportErrorPrefixKey) + playerName + resolveString5(teleportErrorSuffixIndex, teleportErrorSuffixKey ^ teleportErrorSuffixMask));
      }

    }

  }

  /**
   * Polls in the background for the name of the server the session is on, then stores the matching
   * ServerLocale under DataKey.LOCALE.
   */
  private void scheduleLocaleUpdate(PlayerSession session, DataStore store) {
    plugin.getScheduler().execute(useLocaleTask != 0, new DelayedLocaleUpdateTask(() -> {
      String serverName = null;
      int maxWait = localeWaitTime;
      int retryDelay = localeRetryDelay;
      int attempt = localeAttemptStart;
      // Sleeps before each check, so even a name already known is read only after 250 ms; the loop
      // ends on a found name, on logout, or after 16 attempts.
      while (attempt < maxWait / retryDelay) {
        // check if the player is still online
        if (!session.isOnline()) {
          // A logged-out player leaves the task without setting any locale.
          return;
        }
        // delay
        try {
          // noinspection BusyWait
          Thread.sleep(retryDelay);
        } catch (InterruptedException e) {
          // Thread.sleep clears the interrupt flag when it throws, so the loop simply goes on
          // polling.
          e.printStackTrace();
        }

        // get server name
        serverName = session.getServerName();
        if (serverName != null) {
          // server name found
          break;
        }
        attempt++;
      }

      // find configured locale
      ServerLocale serverLocale = ServerLocale.fromServer(serverName);
      if (serverLocale != null) {
        // set locale
        store.putValue(DataKey.LOCALE, serverLocale);
      }
    }));
  }

  /**
   * Clears the limbo flag first, then restores the saved snapshot if one exists.
   */
  @Override
  public void restoreFromLimbo(PlayerSession session, DataStore store) {
    Player player = (Player) session.getAttachment();

    store.removeValue(DataKey.LIMBO_FLAG);

    LimboSnapshot limboSnapshot = (LimboSnapshot) store.getValue(DataKey.LIMBO_STATE);
    if (limboSnapshot != null) {
      // The branch follows the calling thread: on the primary thread restoreSync is used, else
      // restoreAsync; each gets a boolean from a static int that is 0, so false.
      if (((Server) plugin.getPlatform().getServerHandle()).isPrimaryThread()) {
        // restore (sync)
        limboManager.restoreSync(limboSnapshot, store, teleportOnJoin != 0);
      } else {
        // restore (async)
        limboManager.restoreAsync(limboSnapshot, store, skipInventoryUpdate != 0);
      }

    } else {
      // nothing to restore, resync the client inventory
      player.updateInventory();
    }

  }

  public PlayerStateManager getLimboManager() {
    return limboManager;
  }

  /**
   * Throws any Throwable without wrapping it: T is inferred as RuntimeException at the call site,
   * so checked exceptions need no declaration; the RuntimeException return type lets callers write
   * "throw rethrowUnchecked(...)".
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // bootstrap for the string call sites: links them to the decryption method
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LimboJoinHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 111, 69), LimboJoinHandler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69) + name + StringDecoder7.F("", (byte) 111, 70) + type.toString(), e);
    }

  }

  /**
   * Cell 0 holds the linked site for this call; the first caller links it, a LinkageError is
   * cached so every later call rethrows it, and invokeExact requires the exact (int, long) to
   * String type that CallSiteCell.site checks.
   */
  private static String resolveString0(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the bootstrap handle shared by all resolveString methods; a reflective failure
   * is first turned into the matching LinkageError by failure.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell linked = CallSiteCell.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(1,
            MethodHandles.lookup().findStatic(LimboJoinHandler.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the standard bootstrap shape: Lookup, name and MethodType in, call site out as Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Every string site has this exact type; invokeExact in the resolvers casts to it, so any
   * mismatch throws WrongMethodTypeException.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as resolveString0 using cell 2; the string sites use cells 0 and 2 to 6, cell 1
   * being the bootstrap handle.
   */
  private static String resolveString1(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Same pattern using cell 3.
   */
  private static String resolveString2(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Same pattern using cell 4.
   */
  private static String resolveString3(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Same pattern using cell 5.
   */
  private static String resolveString4(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Same pattern using cell 6, the last of the seven cells.
   */
  private static String resolveString5(int index, long key) {
    CallSiteCell linked = CallSiteCell.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  // lazily linked call site (or its linkage error), one cell per site
  private static final class CallSiteCell {
    /**
     * Seven slots: one bootstrap handle and six string sites.
     */
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer store a cell; returning cells.get means racing
     * threads all use that winner, even if their own attempt differed.
     */
    static CallSiteCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCell(value, error));
      return cells.get(cell);
    }

    /**
     * A cached failure is rethrown on every use, so a site that failed to link keeps failing the
     * same way.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap and checks that it gave a CallSite whose target type equals arguments[2],
     * the requested MethodType; Errors pass through and any other throwable becomes a
     * BootstrapMethodError.
     */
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
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
     * result through an identity handle for the class in arguments[2], which casts it to that
     * class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective exception to the LinkageError a JVM would raise: a LinkageError cause is
     * returned as is; otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
     * exception type, else IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      // The new error's cause is the original cause when there is one, else the reflective
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unwrapped rethrow as rethrowUnchecked, so errors from invokeExact reach callers with
     * their original type.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
