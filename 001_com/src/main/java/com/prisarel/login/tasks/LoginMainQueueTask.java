/*
 * Runs a fixed-rate background pass over every registered LoginUser, checking each one's login
 * session and driving its countdown, notices and title display. start schedules one task instance
 * on the host's scheduler. register and unregister maintain a concurrent user set and a parallel
 * map of per-user Cycle counters, and run works on a user only on the passes where that user's
 * Cycle allows it. Message text is fetched through decodeString0 to decodeString12, which link
 * call sites lazily into Linkage cells and end in a, which decrypts Base64 entries set by the
 * static initializer and caches them.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.PluginHost;
import com.prisarel.login.SessionFlags;
import com.prisarel.login.PluginLogger;
import com.prisarel.login.LoginSessionCache;
import com.prisarel.login.ServerConfig;
import com.prisarel.login.TimingStats;
import com.prisarel.login.SessionKey;
import com.prisarel.login.SessionStore;
import com.prisarel.login.ConfigSettings;
import com.prisarel.login.MessageFormatter;
import com.prisarel.login.LoginSession;
import com.prisarel.login.AutoServerConnector;
import com.prisarel.login.MessageKey2;
import com.prisarel.login.LazyStepCursor;
import com.prisarel.login.LoginUser;
import com.prisarel.login.AuthMode3;
import com.prisarel.login.CountdownStep;
import com.prisarel.login.AccountRecord4;
import com.prisarel.login.PasswordHandler;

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

public class LoginMainQueueTask implements Runnable {
   private static final int cacheSizeCopy;
   private static final int flagsB;
   /**
    * Users handled by run. It is a concurrent key set, so register and unregister may run while
    * run iterates it.
    */
   private static final Set<LoginUser> registeredTasks;
   /**
    * Per-user step counter. run creates it on demand and unregister drops it, so a user who is
    * registered again starts with a new Cycle.
    */
   private static final Map<LoginUser, LoginMainQueueTask$Cycle> cycles;
   private static long delayMillis;
   private static long periodMillis;
   /**
    * Handle returned by the scheduler; start schedules only while this is null.
    */
   private static LoginSession scheduledFuture;
   /**
    * Host that supplies the running flag, session cache, auto-connector and event source, read on
    * every pass.
    */
   private final PluginHost taskContext;
   private static int enabledFlag;
   private static long cipherKeyLong;
   private static int decodedCount;
   /**
    * Decrypted text by index, filled lazily by a; its slots match those of encodedStrings.
    */
   private static String[] decryptedCache;
   private static int encodedCount;
   /**
    * Base64 cipher text by index, written by initEncodedStrings during class initialization.
    */
   private static String[] encodedStrings;
   private static int logPrefixKey;
   private static int tickCounter;
   private static int emptyArgCount;
   private static int initialFlagsA;
   private static int noneFlag;
   private static int sentinelA;
   private static int zeroIndex;
   private static int bannerKeyLength;
   private static int argsLength;
   private static int offsetA;
   private static int bufferMask;
   private static long seedLongZ;
   private static int indexZero;
   private static int cacheSize;
   private static long seedLongO;
   private static long seedLongV;
   private static int offsetW;
   private static long seedLongAr;
   private static int splitIndexB;
   private static int bufferLimit;
   private static long seedLongS;
   private static int zeroOffset;
   private static int flagsM;
   private static long seedLongBb;
   private static int flagsF;
   private static int maskAj;
   private static int flagsT;
   private static long seedLongAu;
   private static long seedLongY;
   private static long seedLongD;
   private static long seedLongAp;
   private static int flagsI;
   private static long seedLongG;
   private static int sentinelAd;
   private static long seedLongU;
   private static int maskAn;
   private static long seedLongE2;
   private static long seedLongH;
   private static long seedLongQ;
   private static long seedLongN;
   private static int bitFlagAi;
   private static long seedLongAk;
   private static long seedLongAo;
   private static long seedLongK;
   private static int zeroCountAh;
   private static int expectedMarker = Integer.reverse(-1610612736);
   private static long seedLongBa;
   private static int zeroFlagAe;
   private static int flagsBf;
   private static int zeroAa;
   private static long seedLongAs;
   private static long seedLongJ;

   // Decrypts and caches the string at the given index; the bootstrap resolves this method by its name.
   private static String a(int seedA, long seedB) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The long argument is mixed with two fixed constants to give the 64-bit key seed.
      // decodeString callers pass either one seed field or the XOR of two.
      long key = seedB ^ 0x74L ^ 0x328e0e2f6dc390f2L;
      // A null slot means not yet decrypted, and a filled slot is returned without more work. The
      // check is not locked, so concurrent callers may both decrypt the same slot.
      if (decryptedCache[seedA] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or key factory is rethrown as a RuntimeException
            // carrying a message from StringDecoder7.
            throw new RuntimeException(StringDecoder7.F("", (byte)123, 70));
         }

         // Key bytes are the seed in big-endian order: byte n takes bits 63-8n down to 56-8n. For
         // a seed of 0x0102030405060708, the array is 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int n = 1; n < 8; ++n) {
            // Shifting left by 8n drops the higher bytes, then the unsigned shift by 56 leaves
            // byte n alone in the low bits.
            keyBytes[n] = (byte)((int)(key << n * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the key is built from the eight bytes through
         // DESKeySpec.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // encodedStrings[seedA] must already be set or Base64 decoding fails. Padding or block
         // errors from doFinal reach the caller as the declared checked exceptions.
         decryptedCache[seedA] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[seedA])), StandardCharsets.UTF_8);
      }

      return decryptedCache[seedA];
   }

   /**
    * Size of the concurrent set at the moment of the call, including users that run has not
    * visited yet.
    */
   public static int activeTaskCount() {
      return registeredTasks.size();
   }

   public static void start(PluginHost host) {
      // Only a call made while scheduledFuture is null schedules anything; later calls do nothing,
      // and the host passed to them is not used.
      if (scheduledFuture == null) {
         // One task instance bound to this host runs every periodMillis milliseconds after an
         // initial delayMillis. Whether enabledFlag is non-zero decides which scheduler the host
         // returns.
         scheduledFuture = host.getScheduler(enabledFlag != 0).scheduleAtFixedRate(new LoginMainQueueTask(host), delayMillis, periodMillis, TimeUnit.MILLISECONDS);
      }
   }

   @Override
   public void run() {
      // Nothing happens while the host is not running or no user is registered, and such passes
      // record no timing.
      if(!this.taskContext.isRunning()) {
         return;
      }

      if(registeredTasks.isEmpty()) {
         return;
      }

      long startTime = System.nanoTime();
      LoginSessionCache loginSessionCache = this.taskContext.getSessionCache();

      // Iterating the concurrent set tolerates unregister calls made inside the loop, including
      // calls for the current user.
      for (LoginUser user : registeredTasks) {
         try {
            // The Cycle is created on the user's first visit. When advance returns false, the user
            // is skipped this pass without any other check.
            LoginMainQueueTask$Cycle cycle = cycles.computeIfAbsent(user, key -> new LoginMainQueueTask$Cycle());
            if(!cycle.advance()) {
               continue;
            }

            // Invalid users and users with no session are removed so that later passes stop
            // visiting them.
            if(!user.isValid()) {
               unregister(user);
               continue;
            }

            SessionStore userSession = loginSessionCache.getSession(user);
            if(userSession == null) {
               unregister(user);
               continue;
            }

            // Every session read and write below happens under the session's lock; continue leaves
            // the synchronized block and releases it.
            synchronized(userSession.lock) {
               SessionFlags sessionMarker = userSession.getSessionMarker();
               // A session in the ACTIVE state stays registered only if its marker is exactly
               // ACTIVE and its cursor's current step is an active PasswordHandler. Any other
               // combination unregisters the user.
               if(sessionMarker.isState(SessionFlags.ACTIVE)) {
                  LazyStepCursor cursor = (LazyStepCursor)userSession.getCursor(SessionKey.CURSOR);
                  if(sessionMarker != SessionFlags.ACTIVE || cursor == null || !(cursor.currentStep() instanceof PasswordHandler) || !((PasswordHandler)cursor.currentStep()).isActive()) {
                     unregister(user);
                     continue;
                  }
               }

               // The counter is bumped on every processed pass, before the pending and countdown
               // work.
               userSession.incrementCounter();
               AccountRecord4 account = userSession.getSettings();
               boolean online = account.isOnline();
               // Pending sessions may receive an auto-login notice and have queued notify or send
               // actions carried out.
               if(sessionMarker.isSet(SessionFlags.PENDING)) {
                  int marker = userSession.getInt(SessionKey.MARKER);
                  if(this.taskContext.isAutoLoginEnabled()) {
                     // The notice requires auto-login on the host, an unblocked account, a MARKER
                     // value equal to expectedMarker, the server setting on and no ALLOW entry.
                     if(!account.isBlocked() && marker == expectedMarker && ServerConfig.enabledSetting.isOn() && !userSession.containsEntry(SessionKey.ALLOW)) {
                        AutoServerConnector connector = (AutoServerConnector)this.taskContext.getAutoConnector();
                        String server = connector.getStoredServer(user);
                        // A message is sent only when the stored server is blacklisted. It names
                        // the server twice and adds an entry from the configured string table,
                        // with separate text for secure and non-secure sessions.
                        if(connector.isBlacklisted(userSession, server)) {
                           userSession.getLoginHandler().send(userSession.isSecure()?decodeString1(initialFlagsA, seedLongD ^ seedLongE2) + server + decodeString2(flagsF, seedLongG ^ seedLongH) + server + decodeString3(LoginMainQueueTask.flagsI, seedLongJ ^ seedLongK) + ServerConfig.strings.getStringTable().toArray()[zeroOffset] + decodeString4(flagsM, seedLongN ^ seedLongO):decodeString5(bufferMask, seedLongQ) + server + decodeString6(bufferLimit, LoginMainQueueTask.seedLongS) + server + decodeString7(flagsT, seedLongU ^ seedLongV) + ServerConfig.strings.getStringTable().toArray()[offsetW] + decodeString8(tickCounter, seedLongY ^ seedLongZ));
                        }
                     }
                  }

                  if(sessionMarker.hasFlag(SessionFlags.WAITING)) {
                     // removeEntry both reads and clears each flag, so a NOTIFY or SEND request is
                     // acted on once, even across later passes.
                     if(Boolean.TRUE.equals(userSession.removeEntry(SessionKey.NOTIFY))) {
                        this.taskContext.getEventSource().getDispatcher().dispatch(user, userSession, online);
                     }

                     if(Boolean.TRUE.equals(userSession.removeEntry(SessionKey.SEND))) {
                        // The command runs for this user and session with a new String array as
                        // its arguments.
                        AuthMode3.INSTANCE.execute(user, userSession, new String[zeroAa]);
                     }
                  }
               }

               // A null time left means no countdown: the user stays registered and nothing else
               // happens this pass.
               Integer timeLeft = userSession.getTimeLeft();
               if(timeLeft != null) {
                  // At zero or below, a logged-in or logged-out message chosen by account.isOnline
                  // is saved, and the user is unregistered.
                  if(timeLeft.intValue() <= 0) {
                     user.saveAsync(MessageFormatter.format(online?MessageKey2.LOGGED_IN:MessageKey2.LOGGED_OUT, user, new Object[emptyArgCount]));
                     unregister(user);
                     continue;
                  }

                  // The title is built only when both the banner and auto settings are on and the
                  // session carries the BANNER flag.
                  if(ConfigSettings.bannerSetting.isOn() && ConfigSettings.autoSetting.isOn() && userSession.hasFlagSet(SessionKey.BANNER)) {
                     // A time left equal to sentinelA yields zeroFlagAe, and any other value
                     // yields sentinelAd. A non-zero result selects the _ARG message keys.
                     int variant = timeLeft.intValue() != sentinelA ? sentinelAd : zeroFlagAe;
                     MessageKey2 titleKey = variant != 0?MessageKey2.TITLE_ARG:MessageKey2.TITLE;
                     Object[] titleArgs = new Object[argsLength];
                     // The remaining time fills slot zeroIndex of the title arguments.
                     titleArgs[zeroIndex] = timeLeft;
                     String title = MessageFormatter.format(titleKey, user, titleArgs);
                     String subtitle = MessageFormatter.format(variant != 0?MessageKey2.SUBTITLE_ARG:MessageKey2.SUBTITLE, user, new Object[zeroCountAh]);
                     // An empty subtitle leaves the title as formatted.
                     if(!subtitle.isEmpty()) {
                        // The subtitle is split on a delimiter, and one part is chosen by online
                        // status: splitIndexB when online, indexZero otherwise. If the split gives
                        // too few parts, the index throws and the outer catch logs it.
                        String[] subtitleParts = subtitle.split(decodeString9(bitFlagAi & maskAj, seedLongAk));
                        String subtitlePart = subtitleParts[online?splitIndexB:indexZero];
                        // The subtitle, wrapped in two fixed strings, is replaced in the title by
                        // the chosen part. A title without that wrapped text is left unchanged.
                        title = title.replace(decodeString10(maskAn, seedLongAo ^ seedLongAp) + subtitle + decodeString11(noneFlag, seedLongAr ^ seedLongAs), subtitlePart);
                     }

                     // The finished title is passed to user.unregister.
                     user.unregister(title);
                  }
               }
            }
         } catch (Exception e) {
            // A failure for one user is logged with the user's name and the loop moves on. The
            // user stays registered and is retried on its next Cycle turn.
            PluginLogger.log(decodeString12(logPrefixKey, seedLongAu) + user.getName(), e, new Object[offsetA]);
         }
      }

      // Records the time elapsed since startTime for the whole pass.
      TimingStats.record(CountdownStep.RUN, startTime);
   }

   public LoginMainQueueTask(PluginHost host) {
      // Keeps the host; start builds the instance it schedules with this constructor.
      this.taskContext = host;
   }

   public static void register(LoginUser user) {
      // Adding a user who is already registered throws IllegalStateException, with a message from
      // decodeString0, and leaves the existing Cycle in place.
      if(!registeredTasks.add(user)) {
         throw new IllegalStateException(decodeString0(bannerKeyLength, seedLongBa ^ seedLongBb));
      }
   }

   public static void unregister(LoginUser user) {
      // Removes both the set entry and the Cycle; for a user who is not registered it does
      // nothing.
      registeredTasks.remove(user);
      cycles.remove(user);
   }

   public static boolean isRegistered(LoginUser user) {
      return registeredTasks.contains(user);
   }

   static {
      // Seed and index fields are set here, before run or register can reach any decodeString
      // call.
      initialFlagsA = Integer.reverse(0);
      seedLongD = Long.reverse(8562176136024937435L);
      seedLongE2 = Long.reverse(3314649325744685056L);
      flagsF = Integer.reverse(Integer.MIN_VALUE);
      seedLongG = Long.reverse(8562176136024937435L);
      seedLongH = Long.reverse(3314649325744685056L);
      flagsI = Integer.reverse(1073741824);
      seedLongJ = Long.reverse(8562176136024937435L);
      seedLongK = Long.reverse(3314649325744685056L);
      zeroOffset = (0 >>> 139 | 0 << ~139 + 1) & ~0;
      flagsM = Integer.reverse(-1073741824);
      seedLongN = Long.reverse(8562176136024937435L);
      seedLongO = Long.reverse(3314649325744685056L);
      bufferMask = 524288 >>> 17 | 524288 << -17;
      seedLongQ = Long.reverse(6400448314887099355L);
      bufferLimit = 2560 >>> 169 | 2560 << ~169 + 1;
      seedLongS = Long.reverse(6400448314887099355L);
      flagsT = Integer.reverse(1610612736);
      seedLongU = Long.reverse(8562176136024937435L);
      seedLongV = Long.reverse(3314649325744685056L);
      offsetW = 0 >>> 238 | 0 << ~238 + 1;
      tickCounter = (224 >>> 69 | 224 << ~69 + 1) & ~0;
      seedLongY = Long.reverse(8562176136024937435L);
      seedLongZ = Long.reverse(3314649325744685056L);
      zeroAa = 0 >>> 40 | 0 << -40;
      emptyArgCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
      sentinelA = Integer.reverse(Integer.MIN_VALUE);
      sentinelAd = Integer.reverse(Integer.MIN_VALUE);
      zeroFlagAe = 0 >>> 117 | 0 << ~117 + 1;
      argsLength = (1024 >>> 10 | 1024 << ~10 + 1) & ~0;
      zeroIndex = 0 >>> 182 | 0 << -182;
      zeroCountAh = Integer.reverse(0);
      bitFlagAi = Integer.reverse(268435456);
      maskAj = (-1 >>> 97 | -1 << ~97 + 1) & ~0;
      seedLongAk = Long.reverse(6400448314887099355L);
      splitIndexB = 8388608 >>> 55 | 8388608 << -55;
      indexZero = Integer.reverse(0);
      maskAn = (37748736 >>> 22 | 37748736 << -22) & ~0;
      seedLongAo = Long.reverse(8562176136024937435L);
      seedLongAp = Long.reverse(3314649325744685056L);
      noneFlag = (5 >>> 31 | 5 << ~31 + 1) & ~0;
      seedLongAr = Long.reverse(8562176136024937435L);
      seedLongAs = Long.reverse(3314649325744685056L);
      logPrefixKey = Integer.reverse(-805306368);
      seedLongAu = Long.reverse(6400448314887099355L);
      offsetA = (0 >>> 74 | 0 << ~74 + 1) & ~0;
      enabledFlag = (1024 >>> 42 | 1024 << -42) & ~0;
      delayMillis = Long.reverse(6845471433603153920L);
      periodMillis = Long.reverse(6845471433603153920L);
      bannerKeyLength = 98304 >>> 205 | 98304 << ~205 + 1;
      seedLongBa = Long.reverse(8562176136024937435L);
      seedLongBb = Long.reverse(3314649325744685056L);
      decodedCount = 13312 >>> 10 | 13312 << -10;
      encodedCount = Integer.reverse(-1342177280);
      cacheSize = -100663296 >>> 88 | -100663296 << -88;
      flagsBf = Integer.reverse(536870912);
      // Both arrays must exist before initEncodedStrings writes into encodedStrings.
      // decryptedCache starts all null, so a decrypts each entry on first use.
      decryptedCache = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // A failure here is rethrown unchanged by sneakyThrow and makes class initialization fail.
      initEncodedStrings();
      cacheSizeCopy = cacheSize;
      flagsB = flagsBf;
      // The user set and Cycle map are created last, still before any static method can use them.
      registeredTasks = ConcurrentHashMap.newKeySet();
      cycles = new ConcurrentHashMap<>();
   }

   private static void initEncodedStrings() {
      try {
         cipherKeyLong = -2608736287016924306L;
         // The key seed is derived from cipherKeyLong with the same constant that a mixes into its
         // argument.
         long masterSeed = cipherKeyLong ^ 0x328e0e2f6dc390f2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] secretKeyBytes = new byte[8];
         secretKeyBytes[0] = (byte)((int)(masterSeed >>> 56));

         for(int n = 1; n < 8; ++n) {
            secretKeyBytes[n] = (byte)((int)(masterSeed << n * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
         // With stringCount at 1, the loop makes one pass. That pass takes case 0 and stores
         // entries 0 through 12, so encodedStrings needs at least 13 slots.
         int stringCount = 1;

         for(int stringIndex = 0; stringIndex < stringCount; ++stringIndex) {
            switch(stringIndex) {
            case 0:
               // Each entry is the result of a StringDecoder7 call, which a later Base64-decodes
               // and decrypts.
               encodedStrings[0] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[1] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[2] = StringDecoder7.F("", (byte)56, 70);
               encodedStrings[3] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[4] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[5] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[6] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[7] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[8] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[9] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[10] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[11] = StringDecoder7.F("", (byte)56, 70);
               encodedStrings[12] = StringDecoder7.B("", (byte)56, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[1] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[2] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[3] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[4] = StringDecoder7.F("", (byte)56, 70);
               encodedStrings[5] = StringDecoder7.C("", (byte)56, 67);
               encodedStrings[6] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[7] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[8] = StringDecoder7.B("", (byte)56, 66);
               encodedStrings[9] = StringDecoder7.A("", (byte)56, 65);
               encodedStrings[10] = StringDecoder7.E("", (byte)56, 69);
               encodedStrings[11] = StringDecoder7.D("", (byte)56, 68);
               encodedStrings[12] = StringDecoder7.D("", (byte)56, 68);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("", (byte)56, 70);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.F("", (byte)56, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Any Throwable, checked or not, leaves the method without being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T {
      // Erasure makes the cast unchecked, so a checked Throwable is thrown without being declared.
      // The RuntimeException return type lets callers write throw.
      throw (T) x;
   }

   private static MethodHandle bootstrapHandle() {
      // Resolves a static method of this class with bootstrapType and caches it in Linkage cell 1.
      // Reflective failures are turned into LinkageErrors by failure and cached as well, so each
      // later call rethrows the same error.
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // Throws the cached error instead of returning when linking failed.
      return (MethodHandle) linked.get();
   }

   // Links each string call site to the static method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String caller, MethodType target) {
      try {
         // asType adapts the handle to the requested type, which is decoderType's (int, long) to
         // String, so the site's target passes the type check in Linkage.site.
         return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)57, 70), LoginMainQueueTask.class.getClassLoader())).asType(target));
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes a RuntimeException naming the caller and the
         // requested type.
         throw new RuntimeException(StringDecoder7.E("", (byte)57, 69) + caller + StringDecoder7.F("", (byte)57, 70) + target.toString(), e);
      }
   }

   private static MethodType bootstrapType() {
      // Shape of bootstrap: (Lookup, String, MethodType) returning Object.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      // Shape of a and of every decodeString target: (int, long) returning String.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString0(int index, long key) {
      // Links once into Linkage cell 0, then calls the site's target, which is a, with the same
      // index and key. Cells 2 to 13 serve decodeString1 to decodeString12, and cell 1 holds the
      // bootstrap handle.
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            // A LinkageError from linking is cached, so each later call rethrows it instead of
            // linking again.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long) to String, which
         // Linkage.site has checked.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Checked exceptions from a pass through undeclared via Linkage.pass.
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString1(int index, long key) {
      // Same linking and call as decodeString0, using cell 2.
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString2(int index, long key) {
      // Same as decodeString0, using cell 3.
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      // Same as decodeString0, using cell 6; the pending-session message uses the decoders from
      // cell 2 to cell 9.
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if(linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      // Same as decodeString0, using cell 10; run uses its result as the subtitle split delimiter.
      Linkage linked = Linkage.cells.get(10);
      if(linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if(linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if(linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeString12(int index, long key) {
      // Same as decodeString0, using cell 13, which is the last cell of Linkage.cells.
      Linkage linked = Linkage.cells.get(13);
      if(linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, each cached once with its value or linkage error.
   private static final class Linkage {
      /**
       * Fourteen cells: 0 and 2 to 13 hold the decoder sites, and 1 holds the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      /**
       * Every shown call to keep sets one of value or error and passes null for the other.
       */
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first Linkage stored in a cell. A thread that lost the race
         // gets the winner's entry, so every caller sees a single result per cell.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(error != null) {
            // A cached failure is rethrown on every use.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap is called with (lookup, name, type). Its result must be a CallSite
            // whose target type equals the requested type in arguments[2].
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            // Requires a bootstrap with at least two parameters and Lookup first. The result goes
            // through an identity handle of the class in arguments[2], so a value of the wrong
            // type fails there.
            if(bootstrap.type().parameterCount() < 2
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
         // A cause that is already a LinkageError is returned as is. Otherwise the exception type
         // picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError for anything else.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The new error's cause is the original cause if there is one, otherwise the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same undeclared rethrow as sneakyThrow, used by the decodeString methods.
         throw (T) thrown;
      }
   }
}
