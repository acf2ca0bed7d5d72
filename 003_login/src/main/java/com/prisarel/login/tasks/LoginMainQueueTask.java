/*
 * A repeating scheduled task walks a shared concurrent set of pending players, and each player has
 * its own Cycle that decides on which passes the player is processed. A processed player is
 * removed with unschedule when it is offline, has no session, or has moved past ACTION_REQUIRED
 * without a satisfied AccessRule. Otherwise, under the session lock, the session is touched, an
 * auto-connect notice may be sent, the location may be tracked, and the player is kicked when time
 * runs out or shown a time-left title. Message text comes from a table of Base64 ciphertexts
 * filled during class initialization and decrypted on demand by a, which is reached through call
 * sites that are linked once and cached in CallSiteLinkage. Callers add players with enqueue, and
 * the first call to schedule starts the task.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.ActionMessage;

import com.prisarel.login.AccessRule;
import com.prisarel.login.AccountFlag;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.AsciiDecoder;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.AuthSession;
import com.prisarel.login.AutoConnectHandler;
import com.prisarel.login.BlockDecoder;
import com.prisarel.login.ChunkDecoder;
import com.prisarel.login.ConfigHolder;
import com.prisarel.login.DescriptorDecoder;
import com.prisarel.login.EntryDecoder;
import com.prisarel.login.ErrorLogger;
import com.prisarel.login.ErrorTextDecoder;
import com.prisarel.login.FieldDecoder;
import com.prisarel.login.FragmentDecoder;
import com.prisarel.login.KeyDecoder;
import com.prisarel.login.LabelDecoder;
import com.prisarel.login.LineDecoder;
import com.prisarel.login.LinkErrorDecoder;
import com.prisarel.login.LocaleKey;
import com.prisarel.login.MessageKey;
import com.prisarel.login.Messages;
import com.prisarel.login.MethodDescriptorDecoder;
import com.prisarel.login.NameDecoder;
import com.prisarel.login.PartDecoder;
import com.prisarel.login.PhraseDecoder;
import com.prisarel.login.PieceDecoder;
import com.prisarel.login.PluginContext;
import com.prisarel.login.RecordDecoder;
import com.prisarel.login.SegmentDecoder;
import com.prisarel.login.ServerConfig;
import com.prisarel.login.ServerSession;
import com.prisarel.login.SessionAttachment;
import com.prisarel.login.SessionCache;
import com.prisarel.login.StringDecoder;
import com.prisarel.login.SymbolDecoder;
import com.prisarel.login.TextDecoder;
import com.prisarel.login.TimingCategory;
import com.prisarel.login.TimingStatistics;
import com.prisarel.login.TokenDecoder;
import com.prisarel.login.ValueDecoder;
import com.prisarel.login.WordDecoder;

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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Periodically checks the players that are waiting to authenticate.
public class LoginMainQueueTask implements Runnable {

  private static int titleArgSlot;
  private static int capacitySeed;
  private static int duplicateErrorIndexMask;
  private static int logArgCount;
  private static int subtitleOpenIndex;
  private static int primaryMiddleIndexMask;
  private static long secondaryMiddleKey;
  private static long primaryStartKeyMask;
  /**
   * Initial delay that schedule passes to the scheduler, in milliseconds.
   */
  private static long delayMillis;
  private static int noArgCount;
  private static long primaryEndKeyMask;
  private static int primaryLinkIndex;
  /**
   * Players still waiting. It is a concurrent key set, so enqueue and unschedule can change it
   * while run iterates over it.
   */
  private static final Set<AuthPlayer> pending;
  private static long subtitleCloseKey;
  private static int secondaryMiddleIndexMask;
  private static long primaryEndKey;
  private static long secondaryEndKeyMask;
  private static int secondaryEndIndex;
  private static long secondaryEndKey;
  private static int titleArgCount;
  /**
   * A time-left value equal to this one selects the singular title and subtitle keys; any other
   * value selects the plural keys.
   */
  private static int lastAttemptValue;
  private static long primaryStartKey;
  private static long errorLogKeyMask;
  private static int secondaryMiddleIndex;
  /**
   * Repeat period that schedule passes to the scheduler, in milliseconds.
   */
  private static long periodMillis;
  private static int subtitleSeparatorIndex;
  private static int oneLeftFlag;
  private static long subtitleSeparatorKey;
  private static int secondaryStartIndex;
  private static int duplicateErrorIndex;
  private static long keySeed;
  /**
   * Source of the enabled state, session cache, server handler and modules that run reads on each
   * pass.
   */
  private final PluginContext context;
  private static long secondaryStartKey;
  private static int registeredPartIndex;
  private static long primaryLinkKey;
  private static final int capacity;
  private static long errorLogKey;
  /**
   * The auto-connect notice is considered only when the session's AUTO_CONNECT_STATE value equals
   * this one.
   */
  private static int expectedConnectState = Integer.reverse(-1610612736);
  private static int subtitleCloseIndex;
  /**
   * A nonzero value asks plugin.scheduler for the asynchronous scheduler in schedule.
   */
  private static int asyncFlag;
  /**
   * Base64 ciphertexts, one per string index. loadStrings fills them, and a reads them.
   */
  private static String[] encryptedStrings;
  private static int secondaryLinkIndex;
  private static long subtitleOpenKey;
  private static int decryptedCacheSize;
  private static long duplicateErrorKey;
  private static long secondaryLinkKey;
  private static int primaryLinkIndexMask;
  private static long primaryMiddleKey;
  /**
   * Plaintext cache with one slot per index. A null slot means that index has not been decrypted
   * yet.
   */
  private static String[] decryptedStrings;
  private static int subtitleArgCount;
  private static int primaryMiddleIndex;
  private static int timeoutSeed;
  private static final int timeout;
  /**
   * One Cycle per pending player. run creates it on the player's first pass, and unschedule
   * removes it together with the player.
   */
  private static final Map<AuthPlayer, LoginMainQueueTask$Cycle> cycles;
  /**
   * Stays null until the first schedule call, and every later call sees it set and does nothing.
   */
  private static AuthSession scheduled;
  private static int primaryEndIndex;
  private static int secondaryEntryIndex;
  private static int unregisteredPartIndex;
  private static int primaryEntryIndex;
  private static int primaryStartIndex = Integer.reverse(0);
  private static int stringCount;
  private static int errorLogIndex;
  private static int manyLeftFlag;

  // String indexes, keys and counts are stored in an encoded form.
  static {
    // Each decryptSite call passes an index, sometimes ANDed with a mask, and a key, sometimes
    // XORed with a mask, and a mixes the key further. An index, its key and the ciphertext stored
    // at that index must therefore be changed together.
    primaryStartKey = Long.reverse(8119773368517133561L);
    primaryStartKeyMask = Long.reverse(-7926335344172072960L);
    primaryMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
    primaryMiddleIndexMask = -1 >>> 73 | -1 << ~73 + 1;
    primaryMiddleKey = Long.reverse(-2112404984868633351L);
    primaryLinkIndex = Integer.reverse(1073741824);
    primaryLinkIndexMask = Integer.reverse(-1);
    primaryLinkKey = Long.reverse(-2112404984868633351L);
    primaryEntryIndex = (0 >>> 179 | 0 << ~179 + 1) & ~0;
    primaryEndIndex = Integer.reverse(-1073741824);
    primaryEndKey = Long.reverse(8119773368517133561L);
    primaryEndKeyMask = Long.reverse(-7926335344172072960L);
    secondaryStartIndex = (32768 >>> 13 | 32768 << ~13 + 1) & ~0;
    secondaryStartKey = Long.reverse(-2112404984868633351L);
    secondaryMiddleIndex = (1073741825 >>> 190 | 1073741825 << -190) & ~0;
    secondaryMiddleIndexMask = -1 >>> 118 | -1 << ~118 + 1;
    secondaryMiddleKey = Long.reverse(-2112404984868633351L);
    secondaryLinkIndex = (192 >>> 37 | 192 << ~37 + 1) & ~0;
    secondaryLinkKey = Long.reverse(-2112404984868633351L);
    secondaryEntryIndex = 0 >>> 97 | 0 << ~97 + 1;
    secondaryEndIndex = Integer.reverse(-536870912);
    secondaryEndKey = Long.reverse(8119773368517133561L);
    secondaryEndKeyMask = Long.reverse(-7926335344172072960L);
    noArgCount = Integer.reverse(0);
    lastAttemptValue = (16 >>> 4 | 16 << ~4 + 1) & ~0;
    // Only whether the chosen flag is zero matters in run: zero picks the singular message keys,
    // and nonzero picks the plural ones.
    manyLeftFlag = Integer.reverse(Integer.MIN_VALUE);
    oneLeftFlag = Integer.reverse(0);
    titleArgCount = Integer.reverse(Integer.MIN_VALUE);
    titleArgSlot = Integer.reverse(0);
    subtitleArgCount = Integer.reverse(0);
    subtitleSeparatorIndex = (32 >>> 162 | 32 << ~162 + 1) & ~0;
    subtitleSeparatorKey = Long.reverse(-2112404984868633351L);
    registeredPartIndex = 32768 >>> 79 | 32768 << ~79 + 1;
    unregisteredPartIndex = 0 >>> 10 | 0 << ~10 + 1;
    subtitleOpenIndex = Integer.reverse(-1879048192);
    subtitleOpenKey = Long.reverse(-2112404984868633351L);
    subtitleCloseIndex = Integer.reverse(1342177280);
    subtitleCloseKey = Long.reverse(-2112404984868633351L);
    errorLogIndex = 5632 >>> 9 | 5632 << -9;
    errorLogKey = Long.reverse(8119773368517133561L);
    errorLogKeyMask = Long.reverse(-7926335344172072960L);
    logArgCount = 0 >>> 174 | 0 << ~174 + 1;
    asyncFlag = 1 >>> 192 | 1 << -192;
    delayMillis = Long.reverse(6845471433603153920L);
    periodMillis = Long.reverse(6845471433603153920L);
    duplicateErrorIndex = Integer.reverse(805306368);
    duplicateErrorIndexMask = Integer.reverse(-1);
    duplicateErrorKey = Long.reverse(-2112404984868633351L);
    decryptedCacheSize = Integer.reverse(-1342177280);
    stringCount = Integer.reverse(-1342177280);
    capacitySeed = 32768 >>> 45 | 32768 << -45;
    timeoutSeed = (128000 >>> 169 | 128000 << ~169 + 1) & ~0;
    // Both arrays must exist before loadStrings writes into encryptedStrings. Their sizes come
    // from the same expression, so every ciphertext index also has a cache slot.
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[stringCount];
    // A failure here leaves the class uninitialized, so every later use of the class fails as
    // well.
    loadStrings();
    capacity = capacitySeed;
    timeout = timeoutSeed;
    // Both shared structures are concurrent, so the scheduler thread and callers of enqueue,
    // unschedule and isPending can use them at the same time.
    pending = ConcurrentHashMap.newKeySet();
    cycles = new ConcurrentHashMap<>();
  }

  public LoginMainQueueTask(final PluginContext context) {
    this.context = context;
  }

  /**
   * The set is static, so the count covers every player queued through any instance.
   */
  public static int pendingCount() {
    return pending.size();
  }

  // Links the encrypted string call sites to the static method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // The found handle is adapted with asType to the requested type, so the returned site's target
    // has exactly the type that CallSiteLinkage.site checks against.
    try {
      return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("",
          (byte) 12, 68), LoginMainQueueTask.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup failure becomes a RuntimeException whose message joins two decoded pieces with
      // the requested name and type, with the original exception as cause.
      throw new RuntimeException(StringDecoder7.C("",
          (byte) 12, 67) + name + StringDecoder7.A("", (byte) 12, 65)
          + type.toString(), e);
    }
  }

  public static void schedule(PluginContext plugin) {
    // Only the first call creates the repeating task, and that task gets a new instance bound to
    // the given plugin.
    if (scheduled == null) {
      scheduled = plugin.scheduler(asyncFlag != 0)
          .repeat(new LoginMainQueueTask(plugin), delayMillis, periodMillis,
          TimeUnit.MILLISECONDS);
    }
  }

  @Override
  public void run() {
    // While the plugin is disabled, the whole pass is skipped and pending and cycles are left as
    // they are.
    if (!context.isEnabled()) {
      return;
    }
    // An empty queue returns here, before the timing record at the end of the method.
    if (pending.isEmpty()) {
      return;
    }
    // Start time of the pass, passed to TimingStatistics.record after the loop.
    long nanoTime = System.nanoTime();
    SessionCache authCache = context.getSessionCache();
    // The set's iterator is weakly consistent, so unschedule can remove the current player inside
    // this loop without breaking the iteration.
    for (AuthPlayer player : pending) {
      try {
        // each player is only checked when its own cycle comes due
        if (!cycles.computeIfAbsent(player,
            __ -> new LoginMainQueueTask$Cycle()).tickCycle()) {
          continue;
        }
        // A player who has left is dropped from both pending and cycles.
        if (!player.isOnline()) {
          unschedule(player);
          continue;
        }
        ServerSession session = authCache.get(player);
        // A player without a cached session is also dropped, so its Cycle is discarded too.
        if (session == null) {
          unschedule(player);
          continue;
        }
        // All state reads and changes for this session below happen while holding its lock.
        synchronized (session.lock) {
          AccountFlag flag = session.getState();
          // From ACTION_REQUIRED onward, a player stays queued only while the state is exactly
          // ACTION_REQUIRED and a PENDING_ACTION attachment holds an AccessRule whose isSatisfied
          // returns true. Any other case unschedules the player.
          if (flag.isAtLeast(AccountFlag.ACTION_REQUIRED)) {
            SessionAttachment attachment = (SessionAttachment) session.getObject(LocaleKey.PENDING_ACTION);
            if (flag != AccountFlag.ACTION_REQUIRED
                || attachment == null
                || !(attachment.getTarget() instanceof AccessRule)
                || !((AccessRule) attachment.getTarget())
                .isSatisfied()) {
              unschedule(player);
              continue;
            }
          }
          // Every player that reaches this point on a due pass is touched, whatever its state.
          session.touch();
          AccountRecord record = session.getAccount();
          boolean registered = record.isRegistered();
          // The auto-connect notice and location tracking run only while the state is before
          // WAITING.
          if (flag.isBefore(AccountFlag.WAITING)) {
            int previousVisit = session.get(LocaleKey.AUTO_CONNECT_STATE);
            // All of these must hold: auto-connect is enabled in the context and in ServerConfig,
            // the account is not bypassed, the stored state equals expectedConnectState, and
            // AUTO_CONNECT_DONE is not set.
            if (context.isAutoConnectEnabled() && !record.isBypassed() && previousVisit == expectedConnectState
                && ServerConfig.autoConnect.isEnabled()
                && !session.get(LocaleKey.AUTO_CONNECT_DONE)) {
              AutoConnectHandler autoConnectHandler = (AutoConnectHandler) context.getServerHandler();
              String configuredServer = autoConnectHandler.getConfiguredServer(player);
              // When the configured server is ignored, one message goes to the session's channel.
              // hasAlternateFormat chooses between two layouts, and each layout inserts the
              // configured server twice and one lobby name from getNames.
              if (autoConnectHandler.isIgnoredServer(session,
                  configuredServer)) {
                session.getChannel()
                    .send(session.hasAlternateFormat()
                    ? decryptSite0(primaryStartIndex, primaryStartKey ^ primaryStartKeyMask) + configuredServer
                    + decryptSite1(primaryMiddleIndex & primaryMiddleIndexMask, primaryMiddleKey) + configuredServer
                    + decryptSite2(primaryLinkIndex & primaryLinkIndexMask, primaryLinkKey)
                    + ServerConfig.servers.getLobby().getNames()[primaryEntryIndex]
                    + decryptSite3(primaryEndIndex, primaryEndKey ^ primaryEndKeyMask)
                    : decryptSite4(secondaryStartIndex, secondaryStartKey) + configuredServer
                    + decryptSite5(secondaryMiddleIndex & secondaryMiddleIndexMask, secondaryMiddleKey)
                    + configuredServer + decryptSite6(secondaryLinkIndex, secondaryLinkKey)
                    + ServerConfig.servers.getLobby().getNames()[secondaryEntryIndex]
                    + decryptSite7(secondaryEndIndex, secondaryEndKey ^ secondaryEndKeyMask));
              }
            }
            // The state must be after CONNECTED and TRACK_LOCATION must be exactly Boolean.TRUE; a
            // null or false value skips tracking.
            if (flag.isAfter(AccountFlag.CONNECTED)
                && Boolean.TRUE.equals(session.getNullable(LocaleKey.TRACK_LOCATION))) {
              context.getModules().getLocationTracker()
                  .track(player, session,
                  registered);
            }
          }
          // A null value from getTimeLeft skips both the timeout kick and the title.
          Integer loginAttemptsLeft = session.getTimeLeft();
          if (loginAttemptsLeft != null) {
            // Zero or less disconnects the player with the login timeout message when the account
            // is registered, or the register timeout message otherwise, and removes the player
            // from the queue.
            if (loginAttemptsLeft.intValue() <= 0) {
              player.disconnect(Messages.get(registered
                  ? MessageKey.KICK_LOGIN_TIMEOUT : MessageKey.KICK_REGISTER_TIMEOUT,
                  player, new Object[noArgCount]));
              unschedule(player);
              continue;
            }
            // A title needs both configuration switches and the session's SHOW_TITLE flag.
            if (ConfigHolder.showTitles.isEnabled()
                && ConfigHolder.showAttempts.isEnabled()
                && session.isSet(LocaleKey.SHOW_TITLE)) {
              // For example, a time left equal to lastAttemptValue gives oneLeftFlag and the
              // singular keys, and any other time left gives manyLeftFlag and the plural keys.
              int manyLeft = loginAttemptsLeft.intValue() != lastAttemptValue ? manyLeftFlag : oneLeftFlag;
              MessageKey messageKey = manyLeft != 0
                  ? MessageKey.TIME_LEFT_TITLE_PLURAL : MessageKey.TIME_LEFT_TITLE_SINGULAR;
              // The time left goes into slot titleArgSlot of an array of length titleArgCount, so
              // titleArgSlot must stay below titleArgCount.
              Object[] os = new Object[titleArgCount];
              os[titleArgSlot] = loginAttemptsLeft;
              String title = Messages.get(messageKey,
                  player, os);
              String subtitleToSplit = Messages.get(manyLeft != 0
                  ? MessageKey.TIME_LEFT_SUBTITLE_PLURAL : MessageKey.TIME_LEFT_SUBTITLE_SINGULAR,
                  player, new Object[subtitleArgCount]);
              // An empty subtitle leaves the formatted title unchanged.
              if (!subtitleToSplit.isEmpty()) {
                // the subtitle holds one part for registered and one for new players
                String subtitle = subtitleToSplit.split(decryptSite8(subtitleSeparatorIndex, subtitleSeparatorKey))[registered ? registeredPartIndex : unregisteredPartIndex];
                // The whole unsplit subtitle, wrapped in two decoded delimiters, is replaced
                // inside the title by this player's part. If the title does not contain that
                // wrapped text, replace leaves the title unchanged.
                title = title.replace(decryptSite9(subtitleOpenIndex, subtitleOpenKey) + subtitleToSplit + decryptSite10(subtitleCloseIndex, subtitleCloseKey), subtitle);
              }
              player.sendTitle(title);
            }
          }
        }
      } catch (Exception e) {
        // An exception for one player is logged with that player's name, the player stays queued,
        // and the loop moves on to the next player.
        ErrorLogger.error(decryptSite11(errorLogIndex, errorLogKey ^ errorLogKeyMask)
            + player.getName(), e, new Object[logArgCount]);
      }
    }
    // Records the pass under MAIN_QUEUE with the start time taken before the loop.
    TimingStatistics.record(TimingCategory.MAIN_QUEUE,
        nanoTime);
  }

  public static void unschedule(AuthPlayer player) {
    // Removing the player from both structures stops cycles from keeping a counter for a player
    // who is no longer pending. Removing an absent player changes nothing.
    pending.remove(player);
    cycles.remove(player);
  }

  // Prepares the table of encrypted strings.
  private static void loadStrings() {
    try {
      keySeed = -6980538818418117362L;
      // keySeed is assigned just before it is used and is XORed with the same constant that a uses
      // in its key mixing.
      long key = keySeed ^ 0x85a1e58300bae32cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The long is split into eight bytes, most significant first. Shifting left by index*8 and
      // then right by 56 moves byte number index into the lowest position; for index 1, bits 55 to
      // 48 end up in keyBytes[1].
      keyBytes[0] = (byte) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (key << index * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int stageCount = 1;
      for (int stage = 0; stage < stageCount; stage++) {
        switch (stage) {
          case 0:
            // This case fills all thirteen slots from 0 to 12, so every index that the decryptSite
            // calls use must fall in this range.
            encryptedStrings[0] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[1] = StringDecoder7.D("",
                (byte) 120, 68);
            encryptedStrings[2] = StringDecoder7.C("",
                (byte) 120, 67);
            encryptedStrings[3] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[4] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[5] = StringDecoder7.C("",
                (byte) 120, 67);
            encryptedStrings[6] = StringDecoder7.A("",
                (byte) 120, 65);
            encryptedStrings[7] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[8] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[9] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[10] = StringDecoder7.D("",
                (byte) 120, 68);
            encryptedStrings[11] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[12] = StringDecoder7.F("",
                (byte) 120, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("",
                (byte) 120, 65);
            encryptedStrings[1] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[2] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[3] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[4] = StringDecoder7.C("",
                (byte) 120, 67);
            encryptedStrings[5] = StringDecoder7.C("",
                (byte) 120, 67);
            encryptedStrings[6] = StringDecoder7.B("",
                (byte) 120, 66);
            encryptedStrings[7] = StringDecoder7.A("",
                (byte) 120, 65);
            encryptedStrings[8] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[9] = StringDecoder7.A("",
                (byte) 120, 65);
            encryptedStrings[10] = StringDecoder7.E("",
                (byte) 120, 69);
            encryptedStrings[11] = StringDecoder7.C("",
                (byte) 120, 67);
            encryptedStrings[12] = StringDecoder7.E("",
                (byte) 120, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("",
                (byte) 120, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("",
                (byte) 120, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // The original Throwable propagates unchanged, including checked ones.
      throw rethrow(thrown);
    }
  }

  /**
   * Tells callers whether enqueue would throw for this player.
   */
  public static boolean isPending(AuthPlayer player) {
    return pending.contains(player);
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The passed key is XORed with 0x49 and with the same constant used in loadStrings to form the
    // eight key bytes.
    long derivedKey = key ^ 0x49L ^ 0x85a1e58300bae32cL;
    // An index is decrypted only on its first request, and later calls return the cached
    // plaintext.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes a RuntimeException with a decoded
        // message.
        throw new RuntimeException(StringDecoder7.E("",
            (byte) 43, 69));
      }
      byte[] keyBytes = new byte[8];
      // Same most-significant-first byte split as in loadStrings, applied to derivedKey.
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int shift = 1; shift < 8; shift++) {
        keyBytes[shift] = (byte) (derivedKey << shift * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The ciphertext at the index is Base64-decoded, decrypted in a single doFinal, and read as
      // UTF-8 before it is cached.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  public static void enqueue(AuthPlayer player) {
    // A player who is already pending makes add return false, and enqueue then throws instead of
    // queueing the player twice. Callers must check isPending or call unschedule first.
    if (!pending.add(player)) {
      throw new IllegalStateException(decryptSite12(duplicateErrorIndex & duplicateErrorIndexMask, duplicateErrorKey));
    }
  }

  /**
   * The unchecked cast lets any Throwable, including checked ones, leave the method without being
   * wrapped. The RuntimeException return type only lets callers write throw rethrow(...), because
   * the method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links a call site once through the bootstrap handle and stores it in cell 0 of
   * CallSiteLinkage.cells, then calls the site's target with the index and key. The other sites
   * follow the same pattern with cells 2 to 13, and cell 1 holds the bootstrap handle.
   */
  private static String decryptSite0(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        // A LinkageError during linking is cached as well, so every later call on this site throws
        // that same error instead of trying to link again.
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact requires the exact (int, long) to String shape. That holds because site
      // compares the target type with decryptType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Whatever the target throws is rethrown unchanged.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Finds the static method with the bootstrap shape once and caches the handle in cell 1. failure
   * turns reflective exceptions into the matching LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The shape (Lookup, String, MethodType) returning Object, which matches bootstrap's signature.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The shape (int, long) returning String, which matches every decryptSite method and a.
   */
  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking as decryptSite0, cached in cell 2.
   */
  private static String decryptSite1(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Same linking as decryptSite0, cached in cell 3.
   */
  private static String decryptSite2(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 4.
   */
  private static String decryptSite3(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 5.
   */
  private static String decryptSite4(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 6.
   */
  private static String decryptSite5(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 7.
   */
  private static String decryptSite6(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 8.
   */
  private static String decryptSite7(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 9.
   */
  private static String decryptSite8(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 10.
   */
  private static String decryptSite9(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 11.
   */
  private static String decryptSite10(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 12.
   */
  private static String decryptSite11(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same linking as decryptSite0, cached in cell 13, the last cell.
   */
  private static String decryptSite12(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  // Caches linked call sites and the errors raised while linking them.
  private static final class CallSiteLinkage {
    /**
     * Fourteen cells: cells 0 and 2 to 13 belong to the decrypt sites, and cell 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    /**
     * Every caller passes either a value with a null error or a null value with an error.
     */
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet installs only the first entry for a cell. A thread that loses the race reads
      // the winner's entry on the next line, so all callers share one linkage per cell.
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored linking error is thrown again on every call, and otherwise the stored value is
      // returned.
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type. It rejects a result that is not a CallSite
     * or whose target type differs from arguments[2]. Errors pass through, and any other Throwable
     * becomes a BootstrapMethodError.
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

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A cause that is already a LinkageError is returned as it is.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // Other exceptions map to IncompatibleClassChangeError by default, with IllegalAccessError,
      // NoSuchMethodError or NoSuchFieldError chosen for the matching exception types.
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
      // The new error's cause is the original cause when there is one, and otherwise the exception
      // itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Rethrows the Throwable unchanged through the unchecked cast, so the decrypt sites can
      // throw checked exceptions without declaring them.
      throw (T) thrown;
    }
  }
}
