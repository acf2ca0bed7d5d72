/*
 * Gives plugin commands a common base that stores per-command settings and gates every run. attach
 * binds the command to the plugin's handler and registers the resulting action. After that,
 * dispatch and tabComplete build a key from the caller's uuid, apply a cooldown when delayed is
 * true, and refuse a key that is already running when exclusive is set, before handing off to
 * safeExecute or guardedComplete. Failure texts and key prefixes come from encrypted slots read
 * through call sites that are linked once and cached in Linkage cells. The cooldown cache, the
 * running-key set and the string tables are static, so every instance shares them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Base class for commands.
 *
 * @param <T> The plugin type.
 */
public abstract class AbstractCommand<T extends PluginWrapper<?>> {

  /**
   * Starting value of the delay field for every new instance, built from a reversed bit pattern;
   * dispatch and tabComplete compare it with elapsed milliseconds.
   */
  private static double defaultDelay = Double.longBitsToDouble(Long.reverse(2044L));
  /**
   * Copied into weight by the constructor.
   */
  private static double defaultWeight;
  /**
   * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so the constructor's
   * != 0 test makes new commands exclusive by default.
   */
  private static int exclusiveDefault;
  /**
   * setAsync stores asyncValue != 0 rather than a literal true; with the value 1 assigned below,
   * it sets async to true.
   */
  private static int asyncValue;
  /**
   * Turned into the boolean first argument of runTask when an async command runs.
   */
  private static int asyncTaskFlag;

  // Slots and keys of the encrypted strings
  private static int dispatchPrefixSlot;
  private static long dispatchPrefixKey;
  private static int tabCompletePrefixSlot;
  private static long tabCompletePrefixKey;
  private static int completeMessageSlot;
  /**
   * ANDed with completeMessageSlot before lookup; set to -1 below, so the slot passes through
   * unchanged.
   */
  private static int completeMessageSlotMask;
  private static long completeMessageKey;
  private static int completeLogSlot;
  private static long completeLogKey;
  /**
   * XORed with completeLogKey at the call site in guardedComplete, so neither value alone is the
   * key that is passed in.
   */
  private static long completeLogKeyMask;
  private static int executeMessageSlot;
  private static int executeMessageSlotMask;
  private static long executeMessageKey;
  private static int executeLogSlot;
  private static long executeLogKey;
  private static int executeSenderSlot;
  private static long executeSenderKey;
  private static long executeSenderKeyMask;
  private static int executeAsyncSlot;
  private static int executeAsyncSlotMask;
  private static long executeAsyncKey;
  /**
   * Size of decodedStrings, the cache that a fills lazily.
   */
  private static int decodedCount;
  /**
   * Size of encodedStrings, which loadEncodedStrings fills.
   */
  private static int encodedCount;
  /**
   * Expire-after-write time of the cooldowns cache, so a stored timestamp disappears after this
   * many seconds.
   */
  private static long cooldownSeconds;
  /**
   * Assigned in loadEncodedStrings and XORed with a constant to form the DES key.
   */
  private static long keySeed;
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  /**
   * Set only by attach, so it is null until the command is attached.
   */
  protected T plugin;

  private String name;
  private List<String> aliases;
  /**
   * Compared with a millisecond difference in dispatch and tabComplete.
   */
  private double delay = defaultDelay;
  private boolean async, exclusive;
  private List<String> permissions;
  /**
   * Obtained in attach; dispatch and tabComplete use it to map senders, so calling them before
   * attach throws NullPointerException.
   */
  private ConfigStore handler;
  private String description;
  private double weight;

  /**
   * Maps each prefixed, lowercased uuid key to the millisecond time of its last accepted run; it
   * is static and shared by all commands.
   */
  private static final Cache<String, Long> cooldowns;
  /**
   * Concurrent set of keys that exclusive commands are running now; add returns false for a key
   * that is already present.
   */
  private static final Set<String> runningKeys = ConcurrentHashMap.newKeySet();

  static {
    // Each constant is computed from a literal by bit reversal or rotation; the arrays must be
    // sized before loadEncodedStrings runs and the cache needs cooldownSeconds, so the order of
    // these statements matters.
    defaultWeight = Double.longBitsToDouble(Long.reverse(6456360425798341628L));
    exclusiveDefault = Integer.reverse(Integer.MIN_VALUE);
    asyncValue = Integer.reverse(Integer.MIN_VALUE);
    // Shifting an int by 196 uses only the low five bits (4), and rotating 0 gives 0, so the
    // dispatch prefix reads slot 0.
    dispatchPrefixSlot = (0 >>> 196 | 0 << -196) & ~0;
    dispatchPrefixKey = Long.reverse(7173677837627363300L);
    asyncTaskFlag = Integer.reverse(Integer.MIN_VALUE);
    // Reversing Integer.MIN_VALUE gives 1, so the tab-complete prefix reads slot 1.
    tabCompletePrefixSlot = Integer.reverse(Integer.MIN_VALUE);
    tabCompletePrefixKey = Long.reverse(7173677837627363300L);
    // Reversing 1 << 30 gives 1 << 1, so the sender's completion-failure message uses slot 2.
    completeMessageSlot = Integer.reverse(1073741824);
    completeMessageSlotMask = (-1 >>> 146 | -1 << -146) & ~0;
    completeMessageKey = Long.reverse(7173677837627363300L);
    // Reversing 0xC0000000 gives 3, the slot for the completion failure log text.
    completeLogSlot = Integer.reverse(-1073741824);
    completeLogKey = Long.reverse(4147258888034389988L);
    completeLogKeyMask = Long.reverse(6485183463413514240L);
    // Rotating 1 << 28 right by 218 & 31 = 26 gives 4, the slot for the execution failure message.
    executeMessageSlot = (268435456 >>> 218 | 268435456 << -218) & ~0;
    executeMessageSlotMask = Integer.reverse(-1);
    executeMessageKey = Long.reverse(7173677837627363300L);
    // 0x0A000000 has bits 25 and 27 set; rotating right by 185 & 31 = 25 gives 5.
    executeLogSlot = 167772160 >>> 185 | 167772160 << -185;
    executeLogKey = Long.reverse(7173677837627363300L);
    // Reversing 0x60000000 gives 6, and reversing 0xE0000000 below gives 7, so the slots in use
    // run from 0 to 7.
    executeSenderSlot = Integer.reverse(1610612736);
    executeSenderKey = Long.reverse(4147258888034389988L);
    executeSenderKeyMask = Long.reverse(6485183463413514240L);
    executeAsyncSlot = Integer.reverse(-536870912);
    executeAsyncSlotMask = Integer.reverse(-1);
    executeAsyncKey = Long.reverse(7173677837627363300L);
    // Reversing 1 << 28 gives 8, and rotating 1 << 29 right by 26 below also gives 8, so both
    // arrays cover slots 0 to 7.
    decodedCount = Integer.reverse(268435456);
    encodedCount = 536870912 >>> 122 | 536870912 << -122;
    // Reversing 0xA000000000000000 gives 5, so cooldown entries expire five seconds after they are
    // written.
    cooldownSeconds = Long.reverse(-6917529027641081856L);
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    loadEncodedStrings();
    cooldowns = Caffeine.newBuilder()
        .expireAfterWrite(cooldownSeconds, TimeUnit.SECONDS)
        .build();
  }

  /**
   * Constructor.
   *
   * @param name Name of the command.
   */
  public AbstractCommand(String name) {
    // The delay field is already set by its initializer; weight and exclusive take their static
    // defaults here.
    this.weight = defaultWeight;
    this.exclusive = exclusiveDefault != 0;
    this.name = name;
    // Both lists start as mutable ArrayLists so that addAliases and addPermission can append to
    // them.
    this.aliases = new ArrayList<>();
    this.permissions = new ArrayList<>();
  }

  /**
   * Attach the command to a plugin.
   *
   * @param plugin plugin to attach to.
   * @return the action handler.
   */
  public ActionHandler attach(PluginWrapper<?> plugin) {
    // The cast to T is erased at run time, so a plugin of the wrong type is not rejected here and
    // only fails where a subclass uses it as T.
    this.plugin = (T) plugin;
    this.handler = this.plugin.getWeight();

    // The action is bound and registered before onAttach runs, so the hook sees plugin and handler
    // already set.
    final ActionHandler action = handler.bind(this);
    action.register();
    onAttach();

    return action;
  }

  /**
   * Called when the command is attached to a plugin.
   */
  public void onAttach() {
  }

  /**
   * Run the command.
   *
   * @param sender sender to run for.
   * @param args   the arguments to run.
   */
  protected abstract void execute(MessageLogger sender, String label, String[] args);

  /**
   * Returning null means no suggestions; subclasses override this to provide them.
   */
  protected List<String> complete(MessageLogger sender, String label, String[] args) {
    return null;
  }

  /**
   * An empty permission list lets every sender complete; otherwise holding any one listed
   * permission is enough. Returns null on denial or on failure, so no exception from complete
   * reaches the caller.
   */
  private List<String> guardedComplete(MessageLogger sender, String label, String[] args) {
    if (!permissions.isEmpty()) {
      boolean allow = false;
      for (String permission : permissions) {
        if (sender.isLoggable(permission)) {
          allow = true;
          break;
        }
      }
      if (!allow)
        return null;
    }
    try {
      return complete(sender, label, args);
    } catch (Exception ex) {
      // The sender gets a generic message from slot 2, while the full exception goes to
      // ErrorLogger with the lowercased label attached.
      sender.log(completeFailedMessage(completeMessageSlot & completeMessageSlotMask, completeMessageKey));
      ErrorLogger.error(
          completeFailedLog(completeLogSlot, completeLogKey ^ completeLogKeyMask) + label.toLowerCase(Locale.ENGLISH),
          ex);
      return null;
    }
  }

  /**
   * Dispatch the command.
   *
   * @param sender   sender to run for.
   * @param uuid     key used for the cooldown and the exclusive run.
   * @param delayed  apply the cooldown before running.
   * @param label    Command label.
   * @param args     the arguments to run.
   */
  public final void dispatch(Object sender, String uuid, boolean delayed, String label, String[] args) {
    // A null uuid throws here. The key joins the decrypted slot-0 prefix with the lowercased uuid,
    // so uuids differing only in case share a cooldown and a running slot.
    final String cmdUuid = dispatchKeyPrefix(dispatchPrefixSlot, dispatchPrefixKey) + uuid.toLowerCase(Locale.ENGLISH);
    if (delayed) {
      // If the entry expired after cooldownSeconds, lastRun is null and the call goes ahead. For
      // example, with delay 500, a last run at 1000 and now at 1400, diff 400 <= 500 drops the
      // call; at 1600 it runs and 1600 is stored.
      Long lastRun = cooldowns.getIfPresent(cmdUuid);
      long now = System.currentTimeMillis();
      if (lastRun != null) {
        long diff = now - lastRun;
        if (diff <= delay) {
          return;
        }
      }
      // The timestamp is stored before the exclusivity check, so a call that is later refused as a
      // duplicate still starts a new cooldown.
      cooldowns.put(cmdUuid, now);
    }
    // A refused call returns before the try block, so it never removes the key that the running
    // call owns.
    if (exclusive && !runningKeys.add(cmdUuid)) {
      return;
    }
    try {
      // The delayed flag also chooses the sender: the handler maps the given sender object, or
      // otherwise uses its default sender.
      safeExecute(delayed ? handler.getSender(sender) : handler.getDefaultSender(), label, args);
    } finally {
      // The key is released even when safeExecute throws; removing a key that was never added, as
      // happens for non-exclusive commands, is harmless.
      runningKeys.remove(cmdUuid);
    }
  }

  /**
   * Callers that use this directly skip the cooldown and exclusive checks that dispatch performs.
   */
  public final void safeExecute(MessageLogger sender, String label, String[] args) {
    Runnable task = () -> {
      // The online check runs inside the task, so an async run tests the session when it executes,
      // not when it is scheduled.
      if (sender instanceof PlayerSession && !((PlayerSession) sender).isOnline())
        return;
      try {
        execute(sender, label, args);
      } catch (Exception ex) {
        // Uses slot 4 for the sender message; the log line joins slots 5, 6 and 7 with the label,
        // the sender name and the async flag.
        sender.log(executeFailedMessage(executeMessageSlot & executeMessageSlotMask, executeMessageKey));
        ErrorLogger.error(executeFailedLogStart(executeLogSlot, executeLogKey)
            + label.toLowerCase(Locale.ENGLISH)
            + executeFailedLogSender(executeSenderSlot, executeSenderKey ^ executeSenderKeyMask)
            + sender.getName()
            + executeFailedLogAsync(executeAsyncSlot & executeAsyncSlotMask, executeAsyncKey)
            + async, ex);
      }
    };
    if (async) {
      // The task is handed to the plugin registry instead of running on the calling thread.
      plugin.getRegistry().runTask(asyncTaskFlag != 0, task);
    } else {
      task.run();
    }
  }

  /**
   * Follows dispatch's cooldown and exclusive rules but builds its key from the slot-1 prefix. It
   * returns null on cooldown, on a duplicate running key, on a permission denial or on failure, so
   * callers must handle null.
   */
  @Nullable
  public final List<String> tabComplete(Object sender, String uuid, boolean delayed, String label,
      String[] args) {
    final String cmdUuid =
        tabCompleteKeyPrefix(tabCompletePrefixSlot, tabCompletePrefixKey) + uuid.toLowerCase(Locale.ENGLISH);
    if (delayed) {
      Long lastRun = cooldowns.getIfPresent(cmdUuid);
      long now = System.currentTimeMillis();
      if (lastRun != null) {
        long diff = now - lastRun;
        if (diff <= delay) {
          return null;
        }
      }
      cooldowns.put(cmdUuid, now);
    }
    if (exclusive && !runningKeys.add(cmdUuid)) {
      return null;
    }
    try {
      return guardedComplete(delayed ? handler.getSender(sender) : handler.getDefaultSender(), label, args);
    } finally {
      runningKeys.remove(cmdUuid);
    }
  }

  /**
   * Adds a permission to the command.
   *
   * @param permission The permission string to be added.
   */
  public void addPermission(String permission) {
    // Stored lowercase, so guardedComplete passes lowercase permission strings to isLoggable.
    permissions.add(permission.toLowerCase(Locale.ENGLISH));
  }

  /**
   * Adds one or more aliases to the command.
   *
   * @param aliases Aliases to be added.
   */
  public void addAliases(String... aliases) {
    // Each alias is lowercased and appended; duplicates are not filtered out.
    for (String alias : aliases) {
      this.aliases.add(alias.toLowerCase(Locale.ENGLISH));
    }
  }

  /**
   * Get the command weight.
   *
   * @return the command weight.
   */
  public double getWeight() {
    return weight;
  }

  /**
   * Get the command name.
   *
   * @return The command name.
   */
  public String getName() {
    return name;
  }

  /**
   * Checks if the command is async.
   *
   * @return True if the command is async, false otherwise.
   */
  public boolean isAsync() {
    return async;
  }

  /**
   * Checks if the command exclusive.
   *
   * @return True if the command is exclusive, false otherwise.
   */
  public boolean isExclusive() {
    return exclusive;
  }

  /**
   * Retrieve the delay value.
   *
   * @return The delay value.
   */
  public double getDelay() {
    return delay;
  }

  /**
   * Retrieve the permissions.
   *
   * @return A list of permissions.
   */
  public List<String> getPermissions() {
    // Returns the live list, so changes the caller makes alter the permissions that
    // guardedComplete checks.
    return permissions;
  }

  /**
   * Retrieve command description.
   *
   * @return Command description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get the plugin.
   *
   * @return The plugin.
   */
  public T getPlugin() {
    return plugin;
  }

  /**
   * Retrieve aliases for this command.
   *
   * @return List of aliases.
   */
  public List<String> getAliases() {
    // Returns the live list, not a copy.
    return aliases;
  }

  /**
   * Retrieve the handler.
   *
   * @return The handler.
   */
  public ConfigStore getHandler() {
    return handler;
  }

  /**
   * Set the command name.
   *
   * @param name Command name.
   * @return This object.
   */
  public AbstractCommand<T> setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * Set the command aliases.
   *
   * @param aliases Command aliases.
   * @return This object.
   */
  public AbstractCommand<T> setAliases(List<String> aliases) {
    // Stores the caller's list as given, without lowercasing; later addAliases calls append to it,
    // so it must be mutable.
    this.aliases = aliases;
    return this;
  }

  /**
   * Set the command permissions.
   *
   * @param permissions Command permissions.
   * @return This object.
   */
  public AbstractCommand<T> setPermissions(List<String> permissions) {
    // Stores the caller's list as given, without lowercasing; addPermission then appends to this
    // list.
    this.permissions = permissions;
    return this;
  }

  /**
   * Set delay value.
   *
   * @param delay The delay value.
   * @return This object.
   */
  public AbstractCommand<T> setDelay(double delay) {
    // Read as milliseconds by dispatch, but a cooldown entry still expires after cooldownSeconds
    // no matter how large this is.
    this.delay = delay;
    return this;
  }

  /**
   * Set description for this command.
   *
   * @param description Description of command.
   * @return This object.
   */
  public AbstractCommand<T> setDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * Mark this command as running asynchronously.
   *
   * @return This object.
   */
  public AbstractCommand<T> setAsync() {
    // Takes no argument; the outcome depends on asyncValue.
    this.async = asyncValue != 0;
    return this;
  }

  /**
   * Mark this command as exclusive.
   *
   * @param exclusive True to mark this command as exclusive running, false otherwise.
   * @return This object.
   */
  public AbstractCommand<T> setExclusive(boolean exclusive) {
    this.exclusive = exclusive;
    return this;
  }

  /**
   * Set the command's weight.
   *
   * @param weight Weight of the command.
   * @return This object.
   */
  public AbstractCommand<T> setWeight(double weight) {
    this.weight = weight;
    return this;
  }

  /**
   * Links the string call sites to {@link #a(int, long)}.
   */
  private static Object c(MethodHandles.Lookup lookup, String uuid, MethodType methodType) {
    try {
      // asType adapts the found handle to the requested methodType, so the type check in
      // Linkage.site accepts the returned call site.
      return new MutableCallSite(lookup.findStatic(AbstractCommand.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 62, 67),
              AbstractCommand.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      // Any lookup failure is rethrown unchecked, with the requested name and type in the message.
      throw new RuntimeException(StringDecoder7.C("", (byte) 62, 67) + uuid
          + StringDecoder7.C("", (byte) 62, 67)
          + methodType.toString(), e);
    }
  }

  private static void loadEncodedStrings() {
    try {
      keySeed = 2878076355124162972L;
      // The key is keySeed XOR a fixed constant; a derives its key with the same constant.
      long key = keySeed ^ 0x3e4cabad24e3aae9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Splits the long into eight bytes, most significant first: shifting left by i * 8 and then
      // right by 56 isolates byte i, so 0x0102030405060708 yields 01, 02, up to 08.
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      // rounds is 1, so only case 0 runs, filling slots 0 through 7.
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[1] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
            encodedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[4] = StringDecoder7.F("", (byte) 126, 70);
            encodedStrings[5] = StringDecoder7.D("", (byte) 126, 68);
            encodedStrings[6] = StringDecoder7.F("", (byte) 126, 70);
            encodedStrings[7] = StringDecoder7.F("", (byte) 126, 70);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[1] = StringDecoder7.E("", (byte) 126, 69);
            encodedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
            encodedStrings[3] = StringDecoder7.F("", (byte) 126, 70);
            encodedStrings[4] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
            encodedStrings[6] = StringDecoder7.B("", (byte) 126, 66);
            encodedStrings[7] = StringDecoder7.B("", (byte) 126, 66);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows any failure without wrapping; since this runs from the static initializer, an
      // exception here surfaces as ExceptionInInitializerError and the class cannot be used.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decrypts the string in the given slot and caches it.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Derives the key by XORing the caller's key with 0x5a and with the same constant used in
    // loadEncodedStrings.
    long keyValue = key ^ 0x5aL ^ 0x3e4cabad24e3aae9L;
    // Decrypts each slot at most once per non-null result and serves later calls from
    // decodedStrings; an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (keyValue >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (keyValue << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * T is inferred as RuntimeException at the call site and the cast is erased, so a checked
   * exception is thrown without being declared; the return type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String dispatchKeyPrefix(int slot, long key) {
    // Cell 0 holds this method's call site; the first caller links it, and compareAndSet in keep
    // makes any concurrent loser adopt the stored result.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        // The linkage error is cached, so every later call rethrows the same error instead of
        // retrying.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact type (int, long)String, which the String cast and the
      // primitive arguments supply.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      // Rethrows whatever the target throws, unchecked and unwrapped.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves the bootstrap method once into cell 1, shared by every lookup method in this class.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(AbstractCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective exceptions become matching LinkageErrors, so Linkage.get can rethrow them.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Lookup, name and type parameters returning Object, the shape of an invokedynamic bootstrap
    // method.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // Matches the (int, long) parameters and String result of every lookup method, as invokeExact
    // requires.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String executeFailedMessage(int slot, long key) {
    // Follows the same linking pattern in cell 2; safeExecute uses it for the sender's message.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String executeFailedLogStart(int slot, long key) {
    // Cell 3; supplies the opening of the execution failure log line.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String executeFailedLogSender(int slot, long key) {
    // Cell 4; supplies the text placed before the sender name in the execution failure log.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String executeFailedLogAsync(int slot, long key) {
    // Cell 5; supplies the text placed before the async flag in the execution failure log.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String completeFailedMessage(int slot, long key) {
    // Cell 6; supplies the sender's message when completion fails.
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String completeFailedLog(int slot, long key) {
    // Cell 7; supplies the start of the completion failure log line, before the label.
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String tabCompleteKeyPrefix(int slot, long key) {
    // Cell 8; supplies the prefix for tab-complete cooldown and running keys.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static final class Linkage {
    /**
     * Nine cells, one for each of indices 0 to 8 used by bootstrapHandle and the seven lookup
     * methods.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only an empty cell is filled, so the first stored result wins and every caller returns
      // that same instance.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cell holds either a linked value or the error from linking; get returns the value or
      // throws the error.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // Checks that the bootstrap returned a CallSite whose target type equals the requested
        // type in arguments[2]. Errors pass through unchanged, and other throwables are wrapped in
        // BootstrapMethodError.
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

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Rejects bootstrap handles that do not take a Lookup first and at least two parameters.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // identity over the class in arguments[2] checks and casts the bootstrap's result to that
        // type.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the error, for
      // example NoSuchMethodException becomes NoSuchMethodError, and IncompatibleClassChangeError
      // is the fallback.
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
      // The cause is the original exception's own cause if it has one, otherwise the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Works like sneakyThrow: it rethrows unchecked, and its return type lets callers write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
