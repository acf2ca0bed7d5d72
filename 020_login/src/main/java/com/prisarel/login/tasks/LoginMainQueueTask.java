/*
 * Runs a repeating pass over a shared set of queued AuthPlayer objects, and gives each player a
 * Cycle so that it is handled only on the runs where its counter wraps. schedule registers a
 * single repeating task, and the static queue and cycle map that run reads are the same ones that
 * enqueue, dequeue and the two queries change. For each handled player, run removes players whose
 * authentication, connection or handler state ends their wait. Otherwise run may send a
 * server-switch command, fire a pending login hook or command, enforce a timeout and refresh a
 * countdown message. Its text fragments come from call sites linked through bootstrap to a, which
 * decrypts Base64 entries stored by initEncryptedStrings and caches them.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;

import com.prisarel.login.ActionKey;
import com.prisarel.login.Account;
import com.prisarel.login.PluginHost;
import com.prisarel.login.Profiler2;
import com.prisarel.login.Checker;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.Messages;
import com.prisarel.login.StorageBridge;
import com.prisarel.login.AuthManager;
import com.prisarel.login.ServerSelector;
import com.prisarel.login.MessageKey2;
import com.prisarel.login.QueueStatus;
import com.prisarel.login.SequenceCursor;
import com.prisarel.login.AttributeKey2;
import com.prisarel.login.ServerConnection2;
import com.prisarel.login.CommandHandler2;
import com.prisarel.login.ConnectSettings;
import com.prisarel.login.Clock;
import com.prisarel.login.Logger2;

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

/**
 * All queue state is static, so every instance reads the same queue and cycles. The instance holds
 * only the plugin that its run checks and queries.
 */
public class LoginMainQueueTask implements Runnable {
   private static long seedF;
   private static long seedX;
   private static int argZero;
   private static int tagPrefixKey;
   private static long seedN;
   private static int splitIndexOff;
   private static int stateMaskB;
   private static long seedAw;
   private static int objectArrayLen;
   private static int encryptedCount;
   private static int fastKindC;
   private static int errorSeedA;
   /**
    * Status code that must match the one consumed from a connection in run before the
    * server-switch command can be sent.
    */
   private static int expectedCode = (20971520 >>> 182 | 20971520 << -182) & ~0;
   private static int splitIndexOn;
   private static long seedAx;
   /**
    * One Cycle per queued player, created on first visit in run and removed by dequeue, so a
    * player enqueued again starts a fresh count.
    */
   private static final Map<AuthPlayer, LoginMainQueueTask$Cycle> cycles;
   private static long seedAq;
   /**
    * Concurrent key set: run iterates it while enqueue and dequeue change it, and its weakly
    * consistent iterator neither fails nor needs a lock.
    */
   private static final Set<AuthPlayer> queue;
   private static int mapSeedJ;
   private static int argCountZeroB;
   private static int maskAp;
   private static long seedO;
   private static long seedAh;
   private static long seedAl;
   private static long seedH;
   /**
    * Base64 text per string number, filled by initEncryptedStrings and read by a; decryptedStrings
    * caches the decoded text under the same number.
    */
   private static String[] encryptedStrings;
   private static long seedD;
   private static long seedAn;
   private static int ordinalMask;
   private static int pluginNameIndex;
   private static long period;
   private static int keyIndexA = (0 >>> 213 | 0 << -213) & ~0;
   private final PluginHost plugin;
   private static int subtypeMask;
   private static long seedQ;
   private static int maskR;
   /**
    * Handle returned by the single scheduling call; once it is non-null, schedule does nothing.
    */
   private static StorageBridge scheduledTask;
   private static int asyncFlag;
   private static int seedE2;
   private static int sentinelInt;
   private static long seedW;
   private static final int finalStateA;
   private static long initialDelay;
   private static long seedT;
   private static int argLenY;
   private static int zeroIndex;
   private static long keySeed;
   private static int seedP2;
   private static long seedL;
   private static int decryptedCount;
   private static int indexU;
   private static int fastKindB;
   private static int stateBa;
   private static int seedAk;
   private static int argLenAf;
   private static int seedM;
   private static int seedG;
   private static String[] decryptedStrings;
   private static long seedK;
   private static int seedV;
   private static final int finalStateB;
   private static int seedAg;

   static {
      // Each int of the form x >>> n | x << -n (or ~n + 1, which equals -n) is x rotated right by
      // n, and & ~0 leaves a value unchanged. Long.reverse and Integer.reverse flip bit order. The
      // sizes must be set before the arrays are allocated and filled, and queue and cycles are
      // created last.
      seedD = Long.reverse(5457357637679803180L);
      seedE2 = (33554432 >>> 89 | 33554432 << -89) & ~0;
      seedF = Long.reverse(5457357637679803180L);
      seedG = 524288 >>> 114 | 524288 << ~114 + 1;
      seedH = Long.reverse(5457357637679803180L);
      pluginNameIndex = (0 >>> 233 | 0 << -233) & ~0;
      mapSeedJ = Integer.reverse(-1073741824);
      seedK = Long.reverse(2575053876162685740L);
      seedL = Long.reverse(7493989779944505344L);
      seedM = 512 >>> 199 | 512 << ~199 + 1;
      seedN = Long.reverse(2575053876162685740L);
      seedO = Long.reverse(7493989779944505344L);
      seedP2 = Integer.reverse(-1610612736);
      seedQ = Long.reverse(5457357637679803180L);
      maskR = Integer.reverse(1610612736);
      subtypeMask = Integer.reverse(-1);
      seedT = Long.reverse(5457357637679803180L);
      indexU = (0 >>> 83 | 0 << -83) & ~0;
      seedV = 28 >>> 2 | 28 << ~2 + 1;
      seedW = Long.reverse(2575053876162685740L);
      seedX = Long.reverse(7493989779944505344L);
      argLenY = (0 >>> 65 | 0 << -65) & ~0;
      argZero = (0 >>> 152 | 0 << ~152 + 1) & ~0;
      sentinelInt = Integer.reverse(Integer.MIN_VALUE);
      fastKindB = 2 >>> 65 | 2 << -65;
      fastKindC = (0 >>> 112 | 0 << -112) & ~0;
      objectArrayLen = Integer.reverse(Integer.MIN_VALUE);
      zeroIndex = (0 >>> 159 | 0 << ~159 + 1) & ~0;
      argLenAf = (0 >>> 133 | 0 << ~133 + 1) & ~0;
      seedAg = (64 >>> 227 | 64 << -227) & ~0;
      seedAh = Long.reverse(5457357637679803180L);
      splitIndexOn = (512 >>> 169 | 512 << ~169 + 1) & ~0;
      splitIndexOff = 0 >>> 22 | 0 << ~22 + 1;
      seedAk = Integer.reverse(-1879048192);
      seedAl = Long.reverse(5457357637679803180L);
      tagPrefixKey = Integer.reverse(1342177280);
      seedAn = Long.reverse(5457357637679803180L);
      ordinalMask = Integer.reverse(-805306368);
      maskAp = Integer.reverse(-1);
      seedAq = Long.reverse(5457357637679803180L);
      argCountZeroB = 0 >>> 104 | 0 << -104;
      asyncFlag = 131072 >>> 177 | 131072 << ~177 + 1;
      initialDelay = Long.reverse(6845471433603153920L);
      period = Long.reverse(6845471433603153920L);
      errorSeedA = Integer.reverse(805306368);
      seedAw = Long.reverse(2575053876162685740L);
      seedAx = Long.reverse(7493989779944505344L);
      decryptedCount = (-2147483642 >>> 159 | -2147483642 << -159) & ~0;
      encryptedCount = Integer.reverse(-1342177280);
      stateBa = Integer.reverse(536870912);
      stateMaskB = Integer.reverse(1593835520);
      // Both arrays are indexed by the same string number; a null slot in decryptedStrings means
      // the string has not been decrypted yet.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
      finalStateA = stateBa;
      finalStateB = stateMaskB;
      queue = ConcurrentHashMap.newKeySet();
      cycles = new ConcurrentHashMap<>();
   }

   // Decrypts the string stored at the given index once and caches the result
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed, and so the DES key, comes from the caller's key XORed with two fixed constants.
      long seed = key ^ 0x16L ^ 0x4f34c968566a7ef8L;
      // A stored result is returned without looking at the key, so after the first call for an
      // index the key argument no longer affects what comes back.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)85, 70));
         }

         // Key bytes are the seed's eight bytes, most significant first: a seed of
         // 0x0102030405060708 gives the bytes 1, 2 and so on up to 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, deciphered and read as UTF-8; a wrong key or bad
         // padding raises one of the declared exceptions.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Only the first call schedules: the task starts after initialDelay and then repeats every
    * period milliseconds, and later calls are ignored even with another plugin. asyncFlag != 0 is
    * passed to plugin.scheduler to choose the scheduler.
    */
   public static void schedule(PluginHost plugin) {
      if (scheduledTask == null) {
         scheduledTask = plugin.scheduler(asyncFlag != 0).runRepeating(new LoginMainQueueTask(plugin), initialDelay, period, TimeUnit.MILLISECONDS);
      }
   }

   // Links a call site to the string decryption method a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The handle for a is adapted with asType to the requested type, and link later compares
         // that type with decryptType.
         return new MutableCallSite(
            lookup.findStatic(
               LoginMainQueueTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)51, 65), LoginMainQueueTask.class.getClassLoader())
            ).asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure is wrapped, with the requested name and type in the
         // message.
         throw new RuntimeException(StringDecoder7.A("", (byte)51, 65) + name + StringDecoder7.A("", (byte)51, 65) + type.toString(), e);
      }
   }

   /**
    * Keeps the plugin that run checks for being enabled and asks for the auth manager, server
    * selector and hooks.
    */
   public LoginMainQueueTask(PluginHost plugin) {
      this.plugin = plugin;
   }

   /**
    * Adding a player already in the set fails with IllegalStateException, so callers must dequeue
    * it or check isQueued first. The message text comes through decryptSite0.
    */
   public static void enqueue(AuthPlayer authPlayer) {
      if (!queue.add(authPlayer)) {
         throw new IllegalStateException(decryptSite0(errorSeedA, seedAw ^ seedAx));
      }
   }

   /**
    * Sets keySeed and builds a DES key from it the same way a does. The loop stores text that a
    * later Base64-decodes and decrypts on demand.
    */
   private static void initEncryptedStrings() {
      try {
         keySeed = 3807464141945716164L;
         long seed = keySeed ^ 0x4f34c968566a7ef8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         int i = 1;

         while (i < 8) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            ++i;
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds at 1 the loop runs once, so only case 0 runs, and it fills slots 0 to 12.
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[1] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[2] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[3] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[4] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[5] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[6] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[7] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[8] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[9] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[10] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[11] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[12] = StringDecoder7.F("", (byte)89, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[1] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[2] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[3] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[4] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[6] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[7] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[8] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[9] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[10] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[11] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[12] = StringDecoder7.C("", (byte)89, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)89, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through rethrow, so it aborts
         // initialization of this class.
         throw rethrow(thrown);
      }
   }

   public static boolean isQueued(AuthPlayer authPlayer) {
      // A membership test on the shared set; the answer can change as soon as another thread
      // enqueues or dequeues.
      return queue.contains(authPlayer);
   }

   public static int queueSize() {
      // Current size of the concurrent set, a snapshot that other threads may change at once.
      return queue.size();
   }

   /**
    * Removes the player from both the queue and the cycle map. Removing an absent player changes
    * nothing, so run can call this more than once for the same player.
    */
   public static void dequeue(AuthPlayer authPlayer) {
      queue.remove(authPlayer);
      cycles.remove(authPlayer);
   }

   @Override
   public void run() {
      // A disabled plugin or an empty queue ends the run before any timing or auth manager lookup.
      if (!this.plugin.isEnabled()) {
         return;
      }
      if (queue.isEmpty()) {
         return;
      }
      // Start time that is passed to Profiler2 at the end of the pass.
      long startTime = System.nanoTime();
      AuthManager authManager = this.plugin.getAuthManager();

      // Players removed during the loop, here or by other threads, do not break the iteration.
      for (AuthPlayer authPlayer : queue) {
         try {
            // each player is only handled on some of the runs, as counted by its cycle
            if (!cycles.computeIfAbsent(authPlayer, key -> new LoginMainQueueTask$Cycle()).tick()) {
               continue;
            }

            // A player that reports not authenticated is taken off the queue.
            if (!authPlayer.isAuthenticated()) {
               dequeue(authPlayer);
               continue;
            }

            // If the auth manager has no connection for the player, the player's wait also ends.
            ServerConnection2 connection = authManager.getConnection(authPlayer);
            if (connection == null) {
               dequeue(authPlayer);
               continue;
            }

            // Every read or change of the connection's state happens while holding
            // connection.lock, so other code that locks the same object sees these steps as one
            // unit.
            synchronized(connection.lock) {
               ActionKey state = connection.getCurrentHandler();
               // From COMPLETE onward a player stays queued only when the state is exactly
               // COMPLETE and the cursor's current element is a Checker whose check returns true.
               // Any later state, or a missing or failing check, dequeues the player.
               if (state.isAtLeast(ActionKey.COMPLETE)) {
                  SequenceCursor cursor = (SequenceCursor)connection.getAttribute(AttributeKey2.CURSOR);
                  if (state != ActionKey.COMPLETE || cursor == null || !(cursor.current() instanceof Checker) || !((Checker)cursor.current()).check()) {
                     dequeue(authPlayer);
                     continue;
                  }
               }

               // Counted on every tick that reaches this point, before any state-specific work.
               connection.incrementRetries();
               Account account = connection.getScheduler();
               boolean registered = account.isRegistered();
               if (state.isBefore(ActionKey.AUTHENTICATED)) {
                  // Removing the status code consumes it, so the switch command below is sent at
                  // most once per stored code.
                  int statusCode = connection.removeAttribute(AttributeKey2.STATUS_CODE);
                  // All five conditions must hold: proxy enabled, account not premium, consumed
                  // code equal to expectedCode, AUTO_CONNECT on, and no REDIRECTED attribute.
                  if (this.plugin.isProxyEnabled()
                     && !account.isPremium()
                     && statusCode == expectedCode
                     && ConnectSettings.AUTO_CONNECT.asBoolean()
                     && !connection.hasAttribute(AttributeKey2.REDIRECTED)) {
                     ServerSelector serverSelector = (ServerSelector)this.plugin.getServerSelector();
                     String server = serverSelector.getLastServer(authPlayer);
                     // The command is sent only when the selector reports that the connection is
                     // on the player's last server.
                     if (serverSelector.isCurrentServer(connection, server)) {
                        // isReady picks one of two command forms. Each form splices in the server
                        // name twice and the first LOBBY_SERVERS value, chosen by an index field
                        // that is a rotation of 0, between fixed fragments.
                        connection.getSession()
                           .sendCommand(
                              connection.isReady()
                                 ? decryptSite1(keyIndexA, seedD)
                                    + server
                                    + decryptSite2(seedE2, seedF)
                                    + server
                                    + decryptSite3(seedG, seedH)
                                    + ConnectSettings.LOBBY_SERVERS.get().getValues()[pluginNameIndex]
                                    + decryptSite4(mapSeedJ, seedK ^ seedL)
                                 : decryptSite5(seedM, seedN ^ seedO)
                                    + server
                                    + decryptSite6(seedP2, seedQ)
                                    + server
                                    + decryptSite7(maskR & subtypeMask, seedT)
                                    + ConnectSettings.LOBBY_SERVERS.get().getValues()[indexU]
                                    + decryptSite8(seedV, seedW ^ seedX)
                           );
                     }
                  }

                  // Pending flags are removed as they are read, so the login hook and the command
                  // each fire once for each time the flag is set. Boolean.TRUE.equals treats a
                  // missing flag as false.
                  if (state.isAfter(ActionKey.PREPARED)) {
                     if (Boolean.TRUE.equals(connection.removeAttribute(AttributeKey2.PENDING_EVENT))) {
                        this.plugin.getHooks().getLoginHook().onAuthenticated(authPlayer, connection, registered);
                     }

                     if (Boolean.TRUE.equals(connection.removeAttribute(AttributeKey2.PENDING_COMMAND))) {
                        // argLenY is a rotation of 0, so the command gets an empty argument array.
                        CommandHandler2.INSTANCE.execute(authPlayer, connection, new String[argLenY]);
                     }
                  }
               }

               // A null value turns off both the timeout and the countdown for this player.
               Integer remaining = connection.getLatency();
               if (remaining != null) {
                  // At zero or below, the player gets the timeout message for registered or
                  // unregistered players and is dequeued.
                  if (remaining.intValue() <= 0) {
                     authPlayer.teleport(Messages.translateFor(registered ? MessageKey2.TIMEOUT_REGISTERED : MessageKey2.TIMEOUT_UNREGISTERED, authPlayer, new Object[argZero]));
                     dequeue(authPlayer);
                     continue;
                  }

                  // The countdown needs both Clock settings on and SHOW_COUNTDOWN set on the
                  // connection.
                  if (Clock.TIMER_ENABLED.asBoolean() && Clock.TIMER_MESSAGE.asBoolean() && connection.isAttributeSet(AttributeKey2.SHOW_COUNTDOWN)) {
                     // plural forms are used unless exactly one unit is left
                     int plural = remaining.intValue() != sentinelInt ? fastKindB : fastKindC;
                     // fastKindC is a rotation of 0 and fastKindB a rotation of 2, so plural is
                     // non-zero exactly when remaining differs from sentinelInt.
                     MessageKey2 messageKey = plural != 0 ? MessageKey2.TIMER_PLURAL : MessageKey2.TIMER_SINGULAR;
                     Object[] arguments = new Object[objectArrayLen];
                     // The remaining value goes in at zeroIndex, which is a rotation of 0.
                     arguments[zeroIndex] = remaining;
                     String message = Messages.translateFor(messageKey, authPlayer, arguments);
                     String unit = Messages.translateFor(plural != 0 ? MessageKey2.UNIT_PLURAL : MessageKey2.UNIT_SINGULAR, authPlayer, new Object[argLenAf]);
                     if (!unit.isEmpty()) {
                        // The unit text is split by a fetched separator, and the registered flag
                        // picks the part. A unit with too few parts throws, and the catch below
                        // logs it.
                        String unitPart = unit.split(decryptSite9(seedAg, seedAh))[registered ? splitIndexOn : splitIndexOff];
                        // The placeholder, built from a prefix, the full unit text and a suffix,
                        // is replaced by the chosen part; if the message lacks that placeholder,
                        // nothing changes.
                        message = message.replace(decryptSite10(seedAk, seedAl) + unit + decryptSite11(tagPrefixKey, seedAn), unitPart);
                     }

                     // The finished countdown text is handed to authPlayer.setPassword on each
                     // handled tick.
                     authPlayer.setPassword(message);
                  }
               }
            }
         } catch (Exception e) {
            // A failure for one player is logged with its name and does not stop the pass over the
            // rest.
            Logger2.error(decryptSite12(ordinalMask & maskAp, seedAq) + authPlayer.getName(), e, new Object[argCountZeroB]);
         }
      }

      // Recorded under QueueStatus.MAIN once every player has been visited, including runs where
      // all of them were skipped.
      Profiler2.record(QueueStatus.MAIN, startTime);
   }

   // Throws any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable leaves unchanged while the compiler treats it as
      // unchecked. The RuntimeException return type lets callers write throw.
      throw (T)thrown;
   }

   /**
    * Each decryptSite method keeps its own cell. On first use it links a call site through
    * bootstrapHandle and stores it, or stores the LinkageError, and every later call reuses that
    * entry. Cell 0 serves the error message in enqueue.
    */
   private static String decryptSite0(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            // If two threads link at once, keep lets in only the first entry and both threads use
            // it.
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) to String, the type that decryptType gives. Any
         // throwable passes out unchanged through pass.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to this class's static bootstrap method of bootstrapType, and every
    * decryptSite method shares it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures become LinkageErrors through failure, so they can be cached and
            // rethrown like any link error.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      // Lookup, name and requested type in, Object out, matching the signature of bootstrap.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // (int, long) to String, the shape of a and of every decryptSite method.
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2: first fragment of the server-switch command when the connection is ready.
    */
   private static String decryptSite1(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3: text between the two server names in the ready form.
    */
   private static String decryptSite2(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4: text before the lobby server in the ready form.
    */
   private static String decryptSite3(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5: closing fragment of the ready form; its key is seedK ^ seedL.
    */
   private static String decryptSite4(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6: first fragment of the form used when the connection is not ready.
    */
   private static String decryptSite5(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7: text between the server names in the not-ready form.
    */
   private static String decryptSite6(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8: text before the lobby server in the not-ready form; run passes maskR & subtypeMask as
    * its index.
    */
   private static String decryptSite7(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9: closing fragment of the not-ready form.
    */
   private static String decryptSite8(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10: separator used to split the unit text in run.
    */
   private static String decryptSite9(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11: prefix placed before the unit text in the placeholder that run replaces.
    */
   private static String decryptSite10(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12: suffix placed after the unit text in that placeholder.
    */
   private static String decryptSite11(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13, the last of the fourteen: prefix of the per-player error log line.
    */
   private static String decryptSite12(int id, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Caches each linked call site, or the error raised while linking it, in its own cell
   private static final class CallSiteLinkage {
      /**
       * Fourteen cells: 0 and 2 to 13 belong to the decryptSite methods, and 1 holds the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
      /**
       * Callers set either value or error.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only into an empty cell, and reading the cell back gives a
       * losing thread the winner's entry.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached error is thrown again on every call, so a failed link keeps failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
       * equals the requested type in arguments[2]. The ClassCastException and
       * WrongMethodTypeException raised here are not Errors, so the last catch wraps them in
       * BootstrapMethodError. Errors pass through as they are.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * Requires a bootstrap with at least two parameters and a Lookup first. Its result passes
       * through an identity handle for the class in arguments[2], which converts the result to
       * that type. The BootstrapMethodError from the check is an Error, so it leaves unwrapped.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError, and a LinkageError cause is returned as it
       * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
       * become the matching error, and anything else becomes IncompatibleClassChangeError. For
       * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
       * is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased cast as rethrow, so decryptSite methods can throw any throwable from
         // invokeExact without declaring it.
         throw (T)thrown;
      }
   }
}
