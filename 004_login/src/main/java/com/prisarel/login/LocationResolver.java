/*
 * Moves a player into a limbo state during login and later restores them from the snapshot taken
 * then. moveToLimbo captures a snapshot or reuses an existing one, clears it at once or after a
 * configured delay, and may teleport the player to a forced, spawn or surface location from
 * findSafeLocation. restoreFromLimbo either restores directly or hands off to a scheduled restore,
 * depending on which thread it runs on. Log and chat texts come from helpers that link a call site
 * once per CallSiteCache slot through bootstrapHandle and bootstrap. That call site targets the
 * static method a, which decrypts entries of encryptedCache with DES and caches the results in
 * plainCache.
 */
package com.prisarel.login;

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

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Overrides lifecycle hooks of ModuleBase, so the base class decides when the limbo move, the
 * restore and validate run.
 */
public class LocationResolver extends ModuleBase {

  /**
   * Owning plugin, used here for the platform handle and the Bukkit server when checking the
   * primary thread.
   */
  private final nLogin plugin;
  /**
   * Created in the constructor and never replaced, so every snapshot is captured, cleared,
   * restored and located by the same instance.
   */
  @Getter private final AuthPlugin limboManager;

  @Override
  public void restoreFromLimbo(PlayerConnection playerConnection, AccountRecord3 authStorage) {
    Player player = (Player) playerConnection.getHandle();
    // The pending-restore marker is removed before the snapshot is read, so it is gone even when
    // no snapshot exists and only the inventory is resynced.
    authStorage.remove(ChatChannel.PENDING_RESTORE);
    PlayerAuthState snapshot = (PlayerAuthState) authStorage.get(ChatChannel.LIMBO_STATE);

    if (snapshot != null) {
      // The restore may run off the primary server thread, and ThreadBridge may report a
      // multi-threaded scheduler; either case avoids touching the player directly here.
      boolean primaryThread = ((Server) plugin.getPlatform().getHandle()).isPrimaryThread();
      if (!primaryThread || ThreadBridge.isMultiThreaded()) {
        // The int flag becomes a boolean by comparing with zero, so any nonzero value set in the
        // static initializer means true.
        limboManager.scheduleRestore(playerConnection, snapshot, authStorage, asyncRestoreFlag != 0);
      } else {
        // On the primary thread of a single-threaded server the snapshot is applied immediately,
        // with the sync flag converted the same way.
        limboManager.restore(snapshot, authStorage, syncRestoreFlag != 0);
      }
    } else {
      // With no stored snapshot there is nothing to put back, so the client is only asked to
      // resync its inventory view.
      player.updateInventory();
    }
  }

  /**
   * Sends the player into limbo; force chooses the forced location first and also teleports even
   * when a spawnpoint marker is present.
   */
  @Override
  public void moveToLimbo(PlayerConnection playerConnection, AccountRecord3 authStorage, boolean force) {
    Player player = (Player) playerConnection.getHandle();
    String nickname = playerConnection.getName();

    PlayerAuthState snapshot;
    // Reading and capturing under the storage lock means two concurrent calls for one account
    // cannot both see no snapshot and both capture one.
    synchronized (authStorage.lock) {
      PlayerAuthState old = (PlayerAuthState) authStorage.get(ChatChannel.LIMBO_STATE);
      snapshot = (old == null) ? limboManager.capture(player, authStorage, force) : old;
    }

    // Read outside the lock; it only decides whether to teleport below.
    boolean spawnpoint = authStorage.has(ChatChannel.SPAWNPOINT);

    // The configured delay is scaled by delayMultiplier, and the result is passed to the scheduler
    // as milliseconds.
    int delay = ConfigHolder2.LIMBO_CLEAR_DELAY.getInt() * delayMultiplier;
    // The clear runs inside a lambda so the same body serves both the immediate and the delayed
    // path, and snapshot is effectively final for capture.
    Runnable task = () -> {
      try {
        limboManager.clear(snapshot);
      } catch (Exception e) {
        // A failed clear is logged with the player name between a decrypted prefix and suffix, and
        // the pending task is not retried.
        ErrorLogger.error(
            limboClearErrorPrefix(limboErrorPrefixIndex, limboErrorPrefixKey ^ limboErrorPrefixMask)
                + playerConnection.getName()
                + limboClearErrorSuffix(limboErrorSuffixIndex, limboErrorSuffixKey ^ limboErrorSuffixMask),
            e,
            new Object[limboErrorArgCount]);
        // The player is also sent a decrypted failure text; the index is masked with
        // failureMessageIndexMask before lookup.
        playerConnection.sendCommand(
            limboClearFailureMessage(failureMessageIndex & failureMessageIndexMask, failureMessageKey));
      }
    };
    // Zero or negative delay runs the task inline on the current thread through
    // PlayerLimboClearTask; otherwise it goes to the server settings' scheduler.
    if (delay <= 0) {
      new PlayerLimboClearTask(task).run();
    } else {
      playerConnection.getServerSettings().schedule(new DelayedPlayerLimboClearTask(task), delay, TimeUnit.MILLISECONDS);
    }

    // Teleport happens when forced or when the account has no spawnpoint marker; a forced move
    // with a spawnpoint still teleports.
    if (force || !spawnpoint) {
      try {
        // A null result means no target could be chosen and the player stays where they are.
        Location safeLocation = findSafeLocation(player.getLocation(), force);
        if (safeLocation != null) {
          // The async teleport variant is used when ThreadBridge reports a multi-threaded server,
          // the blocking one otherwise.
          if (ThreadBridge.isMultiThreaded()) {
            player.teleportAsync(safeLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
          } else {
            player.teleport(safeLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
          }
        }
      } catch (Exception e) {
        ErrorLogger.error(
            teleportErrorPrefix(teleportErrorPrefixIndex, teleportErrorPrefixKey ^ teleportErrorPrefixMask)
                + nickname
                + teleportErrorSuffix(teleportErrorSuffixIndex, teleportErrorSuffixKey ^ teleportErrorSuffixMask),
            e,
            new Object[teleportErrorArgCount]);
      }
    }
  }

  /**
   * Picks the first non-null target in a fixed order: the forced location if force is true, then
   * the spawn location, then the surface above the given location if surface teleport is enabled.
   * For example, with force false and no spawn set, the result is the highest block at location
   * raised by one, or null if the option is off or the world is null.
   */
  @Nullable
  public Location findSafeLocation(Location location, boolean force) {
    Location spawnLocation;
    // Without force the forced location is never consulted, even when it is set.
    if (force) {
      spawnLocation = limboManager.getForcedLocation();
      if (spawnLocation != null) {
        return spawnLocation;
      }
    }
    spawnLocation = limboManager.getSpawnLocation();
    if (spawnLocation != null) {
      return spawnLocation;
    }

    // The surface fallback is read from configuration on every call, so changes apply without
    // rebuilding this object.
    if (ConfigHolder2.TELEPORT_TO_SURFACE.getBoolean()) {
      World world = location.getWorld();
      if (world != null) {
        // One is added to Y so the player stands on top of the highest block rather than inside
        // it; X and Z are shifted by the static offsets.
        Location highestLocation = world
            .getHighestBlockAt(location)
            .getLocation()
            .add(safeOffsetX, 1.0, safeOffsetZ);
        return highestLocation;
      }
    }
    // Callers treat null as skip teleport, so returning null here is not an error.
    return null;
  }

  /**
   * Refuses to run on the primary server thread and only then defers to the base check, so callers
   * must invoke it from a worker thread.
   */
  @Override
  protected boolean validate(
      AccountRecord3 authSession, String itemName, boolean itemInUse) {
    if (plugin.getBukkitServer().isPrimaryThread()) {
      // The exception text begins with itemName, followed by a decrypted suffix.
      throw new IllegalStateException(itemName + primaryThreadErrorSuffix(threadErrorIndex, threadErrorKey ^ threadErrorMask));
    }

    return super.validate(authSession, itemName, itemInUse);
  }

  /**
   * Decrypted strings by index, filled lazily by a; a null entry means not yet decrypted.
   */
  private static String[] plainCache;
  /**
   * Base64 ciphertexts by index, filled in initCipherStrings and read by a.
   */
  private static String[] encryptedCache;
  private static int cacheSize;
  private static int cacheLength;
  /**
   * Set in initCipherStrings and mixed into the key there.
   */
  private static long cipherSeed;

  private static int threadErrorIndex = 0 >>> 156 | 0 << ~156 + 1;
  private static long threadErrorKey;
  private static long threadErrorMask;

  private static int teleportErrorPrefixIndex;
  private static long teleportErrorPrefixKey;
  private static long teleportErrorPrefixMask;
  private static int teleportErrorSuffixIndex;
  private static long teleportErrorSuffixKey;
  private static long teleportErrorSuffixMask;
  private static int teleportErrorArgCount;

  private static int limboErrorPrefixIndex;
  private static long limboErrorPrefixKey;
  private static long limboErrorPrefixMask;
  private static int limboErrorSuffixIndex;
  private static long limboErrorSuffixKey;
  private static long limboErrorSuffixMask;
  private static int limboErrorArgCount;

  private static int failureMessageIndex;
  private static int failureMessageIndexMask;
  private static long failureMessageKey;

  private static int syncRestoreFlag;
  private static int asyncRestoreFlag;
  private static int delayMultiplier;
  private static double safeOffsetX;
  private static double safeOffsetZ;

  static {
    threadErrorKey = Long.reverse(-732419217290801272L);
    threadErrorMask = Long.reverse(720575940379279360L);
    delayMultiplier = (102400 >>> 171 | 102400 << ~171 + 1) & ~0;
    teleportErrorPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    teleportErrorPrefixKey = Long.reverse(-732419217290801272L);
    teleportErrorPrefixMask = Long.reverse(720575940379279360L);
    teleportErrorSuffixIndex = Integer.reverse(1073741824);
    teleportErrorSuffixKey = Long.reverse(-732419217290801272L);
    teleportErrorSuffixMask = Long.reverse(720575940379279360L);
    teleportErrorArgCount = 0 >>> 255 | 0 << ~255 + 1;
    syncRestoreFlag = 0 >>> 104 | 0 << ~104 + 1;
    asyncRestoreFlag = (0 >>> 102 | 0 << -102) & ~0;
    safeOffsetX = Double.longBitsToDouble(Long.reverse(2044L));
    safeOffsetZ = Double.longBitsToDouble(Long.reverse(2044L));
    limboErrorPrefixIndex = Integer.reverse(-1073741824);
    limboErrorPrefixKey = Long.reverse(-732419217290801272L);
    limboErrorPrefixMask = Long.reverse(720575940379279360L);
    limboErrorSuffixIndex = Integer.reverse(536870912);
    limboErrorSuffixKey = Long.reverse(-732419217290801272L);
    limboErrorSuffixMask = Long.reverse(720575940379279360L);
    limboErrorArgCount = Integer.reverse(0);
    failureMessageIndex = Integer.reverse(-1610612736);
    failureMessageIndexMask = (-1 >>> 218 | -1 << -218) & ~0;
    failureMessageKey = Long.reverse(-11843276911521912L);
    cacheSize = Integer.reverse(1610612736);
    cacheLength = Integer.reverse(1610612736);
    // Both arrays are allocated before initCipherStrings runs, because it writes into
    // encryptedCache.
    plainCache = new String[cacheSize];
    encryptedCache = new String[cacheLength];
    // Called last so every numeric field above is already set when the strings are prepared.
    initCipherStrings();
  }

  /**
   * Builds a DES cipher from cipherSeed, then fills encryptedCache. Any failure is rethrown
   * unchecked, so it surfaces as a failed class initialization.
   */
  private static void initCipherStrings() {
    try {
      cipherSeed = 1293216355129469871L;
      long keyStr2 = cipherSeed ^ 0x8bfd2258565aea8L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      // The eight key bytes are taken from the 64-bit value in big-endian order; for
      // 0x0102030405060708 the loop yields bytes 01 through 08.
      byte[] keyData = new byte[8];
      keyData[0] = (byte) (int) (keyStr2 >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by i*8 and then unsigned right by 56 isolates byte i, counted from the
        // most significant.
        keyData[i] = (byte) (int) ((keyStr2 << (i * 8)) >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
      int groupSize = 1;

      // With groupSize of one, only case 0 runs; it writes indexes 0 to 5, so encryptedCache must
      // hold at least six entries.
      for (int idx = 0; idx < groupSize; idx++) {
        switch (idx) {
          case 0 -> {
            encryptedCache[0] = StringDecoder7.D("", (byte) 12, 68);
            encryptedCache[1] = StringDecoder7.A("", (byte) 12, 65);
            encryptedCache[2] = StringDecoder7.F("", (byte) 12, 70);
            encryptedCache[3] = StringDecoder7.A("", (byte) 12, 65);
            encryptedCache[4] = StringDecoder7.D("", (byte) 12, 68);
            encryptedCache[5] = StringDecoder7.C("", (byte) 12, 67);
          }
          case 1 -> {
            encryptedCache[0] = StringDecoder7.B("", (byte) 12, 66);
            encryptedCache[1] = StringDecoder7.F("", (byte) 12, 70);
            encryptedCache[2] = StringDecoder7.B("", (byte) 12, 66);
            encryptedCache[3] = StringDecoder7.C("", (byte) 12, 67);
            encryptedCache[4] = StringDecoder7.D("", (byte) 12, 68);
            encryptedCache[5] = StringDecoder7.F("", (byte) 12, 70);
          }
          case 2 -> encryptedCache[0] = StringDecoder7.A("", (byte) 12, 65);
          case 4 -> encryptedCache[0] = StringDecoder7.F("", (byte) 12, 70);
          default -> {
          }
        }
      }
    } catch (Throwable e) {
      // rethrow lets a checked exception leave this method without a throws clause.
      throw rethrow(e);
    }
  }

  /**
   * Bootstrap in the standard Lookup, name, type shape. It finds a static method of this class
   * named a from a decoded descriptor and wraps it in a MutableCallSite adapted to the requested
   * type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    MutableCallSite callSite;

    try {
      MethodHandle reaper =
          caller.findStatic(
              LocationResolver.class,
              new String(new byte[] {'a'}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.A("", (byte) 22, 65),
                  LocationResolver.class.getClassLoader()));
      // asType adapts the found handle to the caller's type and throws if the two cannot be
      // converted.
      callSite = new MutableCallSite(reaper.asType(type));
    } catch (Exception e) {
      // Lookup failures are wrapped with the requested name and type so the message shows which
      // link failed.
      throw new RuntimeException(StringDecoder7.D("", (byte) 22, 68) + name + StringDecoder7.B("", (byte) 22, 66) + type.toString(), e);
    }

    return callSite;
  }

  /**
   * The base module is built from the plugin core before the fields are set, so the base
   * constructor cannot see limboManager.
   */
  public LocationResolver(nLogin plugin) {
    super(plugin.getCore());
    this.plugin = plugin;
    this.limboManager = new AuthPlugin(plugin);
  }

  /**
   * One immutable cell per slot holding either a linked value or the LinkageError from linking it,
   * so a failed link is reported the same way on every later call.
   */
  private static final class CallSiteCache {
    /**
     * Seven slots: 1 holds the bootstrap handle, and 0 and 2 to 6 each hold one text helper's call
     * site.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

    final Object value;
    final LinkageError error;

    private CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first stored cell; a thread that loses the race gets the
     * winner's cell back, so every caller sees one result per slot.
     */
    static CallSiteCache keep(int id, Object value, LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteCache(value, error));

      return cells.get(id);
    }

    /**
     * A stored error is thrown again on every access, and the link is not retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with the given arguments and checks two things: the result is a
     * CallSite, and its target type equals the third argument, the requested MethodType.
     */
    static Object site(MethodHandle bootstrap, Object... bootstrapArgs) {
      try {
        Object callSite = bootstrap.invokeWithArguments(bootstrapArgs);

        if (!(callSite instanceof CallSite realCallSite)) throw new ClassCastException();
        if (!realCallSite.getTarget().type().equals(bootstrapArgs[2])) throw new WrongMethodTypeException();

        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
     * parameters. It then passes the bootstrap result through an identity handle for the class
     * given as the third argument, which checks the result's type.
     */
    static Object constant(MethodHandle bootstrap, Object... bootstrapArgs) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();

        return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
      } catch (Error error) {
        throw error;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Maps a reflective exception to the matching linkage error; for example,
     * NoSuchMethodException becomes NoSuchMethodError, and an existing LinkageError cause is
     * returned as is.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();

      LinkageError error = new IncompatibleClassChangeError(e.getMessage());

      if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());

      // The cause is the original exception's cause when it has one, so the stack trace points at
      // the root problem.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    /**
     * Generic unchecked cast that throws any Throwable unchanged; the RuntimeException return type
     * lets callers write throw pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }

  /**
   * Decrypts the string at the given index and caches the result.
   *
   * @param index position in the encrypted string array
   * @param seedLow seed mixed into the DES key
   * @return decrypted string
   */
  private static String a(int index, long seedLow)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The key is derived before the cache check, but it is used only on the first call for an
    // index; later calls return the cached text whatever seedLow is.
    long xorKey = seedLow ^ 0x50L ^ 0x8bfd2258565aea8L;
    // Decryption happens at most once per index when calls do not overlap, and the plaintext is
    // then read from plainCache.
    if (plainCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68));
      }
      byte[] key = new byte[8];
      key[0] = (byte) (int) (xorKey >>> 56);
      for (int i = 1; i < 8; i++) {
        key[i] = (byte) (int) ((xorKey << (i * 8)) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(key)),
          new IvParameterSpec(new byte[8]));
      // The stored ciphertext is Base64-decoded, decrypted, and read as UTF-8; bad padding or a
      // wrong key throws the declared checked exceptions.
      plainCache[index] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[index])), StandardCharsets.UTF_8);
    }
    return plainCache[index];
  }

  /**
   * Same throw-anything trick as CallSiteCache.pass, used by the static initializer path.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Matches the parameter list of bootstrap: Lookup, String, MethodType returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  // Each of the following resolves its string through its own cached call site.
  private static String limboClearErrorPrefix(int index, long key) {
    // Slot 0 is this helper's own; the first call links it, and later calls reuse the stored call
    // site or rethrow its stored error.
    CallSiteCache cell = CallSiteCache.cells.get(0);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                0,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(0, null, le);
      }
    }

    try {
      // invokeExact needs the target to be exactly (int, long) String, which site already checked
      // against decryptTypePrimary.
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }

  /**
   * Obtains bootstrap method handle cached at index 1.
   *
   * @return method handle
   */
  private static MethodHandle bootstrapHandle() {
    // Every text helper links through this handle, so a failure here is cached in slot 1 and then
    // surfaces in every helper.
    CallSiteCache cs = CallSiteCache.cells.get(1);

    if (cs == null) {
      try {
        cs =
            CallSiteCache.keep(
                1,
                (MethodHandle)
                        MethodHandles.lookup()
                            .findStatic(LocationResolver.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException roe) {
        // Reflective lookup failures are turned into linkage errors so that one cell type stores
        // every failure kind.
        cs = CallSiteCache.keep(1, null, CallSiteCache.failure(roe));
      } catch (LinkageError le) {
        cs = CallSiteCache.keep(1, null, le);
      }
    }

    return (MethodHandle) cs.get();
  }

  /**
   * The (int, long) String type requested for every text call site and checked by
   * CallSiteCache.site.
   */
  private static MethodType decryptTypePrimary() {
    Class<?>[] paramTypes = {int.class, long.class};
    return MethodType.methodType(String.class, paramTypes);
  }

  /**
   * Same linking pattern as limboClearErrorPrefix, using slot 2; it supplies the text after the
   * player name in the limbo clear log.
   */
  private static String limboClearErrorSuffix(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(2);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                2,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(2, null, le);
      }
    }

    try {
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }

  /**
   * Slot 3; it supplies the text sent to the player when the limbo clear fails.
   */
  private static String limboClearFailureMessage(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(3);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                3,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(3, null, le);
      }
    }

    try {
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }

  /**
   * Slot 4; it supplies the text before the nickname in the teleport failure log.
   */
  private static String teleportErrorPrefix(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(4);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                4,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(4, null, le);
      }
    }

    try {
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }

  /**
   * Slot 5; it supplies the text after the nickname in the teleport failure log.
   */
  private static String teleportErrorSuffix(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(5);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                5,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(5, null, le);
      }
    }

    try {
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }

  /**
   * Slot 6; it supplies the text appended to itemName in the exception thrown by validate.
   */
  private static String primaryThreadErrorSuffix(int index, long key) {
    CallSiteCache cell = CallSiteCache.cells.get(6);

    if (cell == null) {
      try {
        cell =
            CallSiteCache.keep(
                6,
                CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptTypePrimary()),
                null);
      } catch (LinkageError le) {
        cell = CallSiteCache.keep(6, null, le);
      }
    }

    try {
      return ((String) ((CallSite) cell.get()).getTarget().invokeExact(index, key));
    } catch (Throwable th) {
      throw CallSiteCache.pass(th);
    }
  }
}
