/*
 * Runs as a repeating task over a shared set of queued player connections, handling each one only
 * on the runs its Cycle counter allows. On a handled run a connection is dropped if it
 * disconnected, has no session, or left the checking state. Otherwise its session is ticked and,
 * before authentication, it may be sent to an automatic server with a chat notice and passed to
 * the login listener. Then it is kicked once its time runs out, or shown a countdown. Shown
 * strings come from decodeString helpers, which invoke lazily linked call sites whose linkage is
 * kept in Linkage cells.
 */
package com.prisarel.login.tasks;

import com.prisarel.login.DesStringDecoderC;
import com.prisarel.login.LoginResult;
import com.prisarel.login.ServerConnector;
import com.prisarel.login.ConfigStrings;
import com.prisarel.login.TimingStats;
import com.prisarel.login.EncryptedTextCursor;
import com.prisarel.login.StringDecoder9;
import com.prisarel.login.LoginErrorFactory;
import com.prisarel.login.TaskHandle;
import com.prisarel.login.Messages;
import com.prisarel.login.StringDecoderC;
import com.prisarel.login.StringDecoderF;
import com.prisarel.login.StringDecoder92;
import com.prisarel.login.ErrorStrings;
import com.prisarel.login.MessageCatalog24;
import com.prisarel.login.AuthenticationService;
import com.prisarel.login.Checkable;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.MessageStrings;
import com.prisarel.login.StringDecoderA3;
import com.prisarel.login.MessageDecoder;
import com.prisarel.login.MessageKey;
import com.prisarel.login.CommandText;
import com.prisarel.login.PlayerConnection;
import com.prisarel.login.TimeLabel;
import com.prisarel.login.StringDecoderB2;
import com.prisarel.login.StringDecoder18;
import com.prisarel.login.DescriptorDecoder;
import com.prisarel.login.StringDecoder4;
import com.prisarel.login.ErrorMessages;
import com.prisarel.login.AuthContext;
import com.prisarel.login.ChatChannel;
import com.prisarel.login.StringDecoder1;
import com.prisarel.login.PlayerAccount;
import com.prisarel.login.StringDecoder13;
import com.prisarel.login.StringDecoder93;
import com.prisarel.login.AuthSession3;
import com.prisarel.login.ConfigHolder2;
import com.prisarel.login.ServerGroups;
import com.prisarel.login.ErrorLogger;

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
import java.util.Iterator;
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

   /**
    * One Cycle per queued connection, created on first sight in run() and dropped with the
    * connection in unqueue(), so a connection queued again starts with a fresh counter.
    */
   private static final Map<PlayerConnection, LoginMainQueueTask$Cycle> cycles;
   /**
    * Built with ConcurrentHashMap.newKeySet() in the static block, so run() can iterate it while
    * other threads enqueue or unqueue, and can remove the current element mid-loop without a
    * ConcurrentModificationException.
    */
   private static final Set<PlayerConnection>        pending;
   private final AuthContext plugin;
   
   private static final int maxBatch;   
   private static final int finalBatch;

   /**
    * Index and key pairs for the pieces of the alternative server-connect notice; each piece is
    * fetched with the XOR of its two keys.
    */
   private static int altPart1Index;
   private static long altPart1KeyA;
   private static long altPart1KeyB;
   private static int altPart2Index;
   private static long altPart2KeyA;
   private static long altPart2KeyB;
   private static int altPart3Index;
   private static long altPart3KeyA;
   private static long altPart3KeyB;
   private static int altAliasIndex;
   private static int altPart4Index;
   private static long altPart4KeyA;
   private static long altPart4KeyB;
   /**
    * Pieces of the default notice; part1 and part4 pass their index ANDed with a mask and a single
    * key, the other parts XOR two keys.
    */
   private static int part1Index;
   private static int part1Mask;
   private static long part1Key;
   private static int part2Index;
   private static long part2KeyA;
   private static long part2KeyB;
   private static int part3Index;
   private static long part3KeyA;
   private static long part3KeyB;
   private static int aliasIndex;
   private static int part4Index;
   private static int part4Mask;
   private static long part4Key;
   /**
    * Argument-array sizes and indexes passed to Messages.get for the timeout and countdown
    * messages.
    */
   private static int kickArgCount;
   /**
    * run() compares kickTime with singularValue to choose pluralFlag or singularFlag, and a
    * nonzero result selects the plural message keys.
    */
   private static int singularValue;
   private static int pluralFlag;
   private static int singularFlag;
   private static int countdownArgCount;
   private static int countdownArgIndex;
   private static int optionsArgCount;
   /**
    * Separator used to split the countdown options text.
    */
   private static int separatorIndex;
   private static long separatorKeyA;
   private static long separatorKeyB;
   /**
    * Which piece of the split options text is used for registered and for unregistered accounts.
    */
   private static int registeredOption;
   private static int unregisteredOption;
   private static int prefixIndex;
   private static long prefixKeyA;
   private static long prefixKeyB;
   private static int suffixIndex;
   private static int suffixMask;
   private static long suffixKey;
   /**
    * Prefix for the log line written when handling one connection throws.
    */
   private static int errorIndex;
   private static int errorMask;
   private static long errorKey;
   private static int errorArgCount;
   /**
    * A nonzero value passes true to getScheduler in schedule().
    */
   private static int asyncFlag;
   /**
    * Both are given to scheduleRepeating in milliseconds.
    */
   private static long initialDelay;
   private static long period;
   /**
    * Message of the IllegalStateException thrown by enqueue for a connection already queued.
    */
   private static int duplicateIndex;
   private static long duplicateKeyA;
   private static long duplicateKeyB;
   /**
    * Sizes of the two string arrays; a() reads both arrays at the same index, so any index it
    * receives must be below both sizes.
    */
   private static int decryptedCount;
   private static int encryptedCount;
   private static int batchSize;
   private static int batchSizeLimit;
   /**
    * Compared with the session's LOGIN_STATE value; auto-connect is tried only when they are
    * equal.
    */
   private static int requiredState = (1342177280 >>> 188 | 1342177280 << ~188 + 1) & ~0;
   
   /**
    * Counts the shared set; under concurrent enqueue or unqueue the result may not reflect those
    * updates.
    */
   public static int queuedCount() {
      return pending.size();
   }

   public static boolean isQueued(PlayerConnection conn) {
      return pending.contains(conn);
   }

   /**
    * add() returns false for a connection already present, so queuing twice without unqueue() in
    * between throws.
    */
   public static void enqueue(PlayerConnection conn) {
      if (!pending.add(conn)) {
         throw new IllegalStateException(decodeString0(duplicateIndex, duplicateKeyA ^ duplicateKeyB));
      }
   }

   /**
    * Removing an absent connection is a no-op, so this is fine to call more than once; it also
    * clears the Cycle so no counter state leaks to a later enqueue.
    */
   public static void unqueue(PlayerConnection conn) {
      pending.remove(conn);
      cycles.remove(conn);
   }

   public LoginMainQueueTask(AuthContext pluginx) {
      plugin = pluginx;
   }
   
   @Override
   public void run() {
      // Early returns skip TimingStats.record, so only runs that walk the queue are timed.
      if (!plugin.isReady()) {
         return;
      }

      if (pending.isEmpty()) {
         return;
      }

      // Start time handed to TimingStats.record after the loop.
      long nano = System.nanoTime();
      AuthenticationService mgr = plugin.getAuthService();
      Iterator<PlayerConnection> iter = pending.iterator();

      while (iter.hasNext()) {
         PlayerConnection conn = iter.next();
         try {
            // advance() decides whether this run handles the connection; on skipped runs nothing
            // else happens, so disconnects and timeouts are noticed only on handled runs.
            LoginMainQueueTask$Cycle cycle = cycles.computeIfAbsent(conn, (cx) -> new LoginMainQueueTask$Cycle());

            if (!cycle.advance()) {
               continue;
            }

            if (!conn.isConnected()) {
               unqueue(conn);
               continue;
            }

            AuthSession3 session = mgr.getSession(conn);
            if (session == null) {
               unqueue(conn);
               continue;
            }

            // Reads and updates of the session's result, account and timer happen under
            // session.lock, so they do not interleave with other code holding the same lock.
            synchronized (session.lock) {
               LoginResult result = session.getResult();

               // Once the result reaches CHECKING, the connection stays only while the result is
               // exactly CHECKING and the check handler's content is a Checkable that reports
               // valid; a missing handler, other content, an invalid check or any later result
               // unqueues it.
               if (result.isAtLeast(LoginResult.CHECKING)) {
                  EncryptedTextCursor handler = (EncryptedTextCursor)session.getAttribute(ChatChannel.CHECK_HANDLER);
                  if (result != LoginResult.CHECKING || handler == null || !(handler.getContent() instanceof Checkable) || !((Checkable)handler.getContent()).isValid()) {
                     unqueue(conn);
                     continue;
                  }
               }

               // Called only for connections that passed the checks above, before getTimeLeft is
               // read.
               session.tick();

               PlayerAccount account = session.getAccount();
               // Chooses login versus register wording below and which countdown option piece
               // applies.
               boolean found = account.isRegistered();
               String serverName;
               // Auto-connect and the listener are considered only while the result is before
               // AUTHENTICATED.
               if (result.isBefore(LoginResult.AUTHENTICATED)) {
                  int ip = session.get(ChatChannel.LOGIN_STATE);
                  // All five conditions must hold: the connector is enabled, the account is not
                  // premium, LOGIN_STATE equals requiredState, the AUTO_SERVER setting is on, and
                  // SERVER_SENT is not set.
                  if (plugin.isConnectorEnabled() && !account.isPremium() && ip == requiredState && ServerGroups.AUTO_SERVER.asBoolean() && !session.get(ChatChannel.SERVER_SENT)) {
                     ServerConnector connector = (ServerConnector) this.plugin.getConnector();
                     serverName = connector.resolveServer(conn);
                     // The notice is sent only when tryConnect reports success.
                     if (connector.tryConnect(session, serverName)) {
                        // The server name appears twice in either variant, followed by an alias of
                        // the LOGIN group; an aliases array too short for the index throws, which
                        // the catch below logs.
                        session.getSender().sendMessage(session.useAlternativeMessage() ? decodeString1(altPart1Index, altPart1KeyA ^ altPart1KeyB) + serverName + decodeString2(altPart2Index, altPart2KeyA ^ altPart2KeyB) + serverName + decodeString3(altPart3Index, altPart3KeyA ^ altPart3KeyB) + ServerGroups.LOGIN.getSettings().getAliases()[altAliasIndex] + decodeString4(altPart4Index, altPart4KeyA ^ altPart4KeyB) : decodeString5(part1Index & part1Mask, part1Key) + serverName + decodeString6(part2Index, part2KeyA ^ part2KeyB) + serverName + decodeString7(part3Index, part3KeyA ^ part3KeyB) + ServerGroups.LOGIN.getSettings().getAliases()[aliasIndex] + decodeString8(part4Index & part4Mask, part4Key));
                     }
                  }

                  // Boolean.TRUE.equals treats a null NOTIFY_PENDING flag as false.
                  if (result.isAfter(LoginResult.WAITING) && Boolean.TRUE.equals(session.getFlag(ChatChannel.NOTIFY_PENDING))) {
                     plugin.getServices().getLoginListener().handle(conn, session, found);
                  }
               }

               // A null time left means no timeout applies, so neither the kick nor the countdown
               // runs.
               Integer kickTime = session.getTimeLeft();
               String message;
               if (kickTime != null) {
                  // At zero or below the connection gets the login or register timeout message
                  // through sendCommand and leaves the queue; continue skips the countdown.
                  if (kickTime <= 0) {
                     conn.sendCommand(Messages.get(found ? MessageKey.LOGIN_TIMEOUT : MessageKey.REGISTER_TIMEOUT, conn, new Object[kickArgCount]));
                     unqueue(conn);
                     continue;
                  }

                  // The countdown needs both config settings enabled and the session's
                  // SHOW_COUNTDOWN toggle.
                  if (ConfigHolder2.COUNTDOWN_ENABLED.asBoolean() && ConfigHolder2.COUNTDOWN_TITLE.asBoolean() && session.isToggled(com.prisarel.login.ChatChannel.SHOW_COUNTDOWN)) {
                     // Example: when kickTime equals singularValue, time takes singularFlag; any
                     // other value takes pluralFlag, and the time != 0 tests below pick the plural
                     // or singular keys from that.
                     int time = kickTime != singularValue ? pluralFlag : singularFlag;
                     Object[] args = new Object[countdownArgCount];
                     // The remaining time is the single argument of the countdown message.
                     args[countdownArgIndex] = kickTime;
                     message = Messages.get(time != 0 ? MessageKey.COUNTDOWN_PLURAL : MessageKey.COUNTDOWN_SINGULAR, conn, args);
                     // An empty options text leaves the countdown message unchanged.
                     String rawDivider = Messages.get(time != 0 ? MessageKey.COUNTDOWN_OPTIONS_PLURAL : MessageKey.COUNTDOWN_OPTIONS_SINGULAR, conn, new Object[optionsArgCount]);
                     if (!rawDivider.isEmpty()) {
                        // String.split treats the separator as a regular expression; if the text
                        // yields fewer pieces than the chosen index, the array access throws and
                        // the catch below logs it.
                        String formatted = rawDivider.split(decodeString9(separatorIndex, separatorKeyA ^ separatorKeyB))[found ? registeredOption : unregisteredOption];
                        // Replaces the exact sequence prefix, options text, suffix inside the
                        // message with the chosen piece; if the message does not contain that
                        // sequence, it is left as is.
                        message = message.replace(decodeString10(prefixIndex, prefixKeyA ^ prefixKeyB) + rawDivider + decodeString11(suffixIndex & suffixMask, suffixKey), formatted);
                     }

                     // Passed on every handled run while time remains.
                     conn.logOut(message);
                  }
               }
            }
         } catch (Exception e) {
            // Exceptions are logged with the connection's name and the loop moves on, leaving the
            // connection queued; Errors are not caught here and end the run.
            ErrorLogger.error(decodeString12(errorIndex & errorMask, errorKey) + conn.getName(), e, new Object[errorArgCount]);
         }
      }

      TimingStats.record(TimeLabel.LOGIN_QUEUE, nano);
   }

   /**
    * Runs once from the static block: derives eight key bytes from seedKey, initializes a decrypt
    * cipher with them, then fills encryptedStrings from the helper decoders with key 124. Any
    * Throwable is rethrown unchecked, which fails class initialization.
    */
   private static void initStrings() {
      byte key = 124;
      try {
         // lastSeed is seedKey XOR a fixed constant; a() uses the same constant when deriving its
         // keys.
         seedKey = 5092057959370861306L;
         long lastSeed = seedKey ^ 0x537fa0ecb471e5f0L;
         final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         // Splits lastSeed big-endian: byte i is found by shifting left i*8 bits, then right 56.
         // Example: for 0x0102030405060708, i = 1 gives 0x0203040506070800 >>> 56 = 0x02, so the
         // bytes are 01 through 08.
         keyBytes[0] = (byte)((int)(lastSeed >>> 56));
         for (int i = 1; i < 8; ++i) {
         	keyBytes[i] = (byte)((int)(lastSeed << i * 8 >>> 56));
         }

         // The IV is eight zero bytes.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int j = 0; j < count; ++j) {
            switch(j) {
               case 0:
            	  // Writes indexes 0 to 12, so encryptedStrings must have at least 13 slots or
            	  // this throws.
            	  encryptedStrings[0] = StringDecoder1.decipher("", key, 67);
            	  encryptedStrings[1] = DescriptorDecoder.decode("", key, 69);
            	  encryptedStrings[2] = StringDecoder93.decrypt("", key, 65);
            	  encryptedStrings[3] = MessageDecoder.decipher("", key, 67); 
            	  encryptedStrings[4] = StringDecoder9.decipher("", key, 67); 
            	  encryptedStrings[5] = StringDecoderF.decrypt("", key, 65); 
            	  encryptedStrings[6] = StringDecoder92.decrypt("", key, 65); 
            	  encryptedStrings[7] = ErrorStrings.decrypt("", key, 65);
            	  encryptedStrings[8] = StringDecoderA3.unmask("", key, 68); 
            	  encryptedStrings[9] = StringDecoderB.decode("", key, 69); 
            	  encryptedStrings[10] = ConfigStrings.decipher("", key, 67); 
            	  encryptedStrings[11] = StringDecoder9.unscramble("", key, 66); 
            	  encryptedStrings[12] = MessageCatalog24.unscramble("", key, 66);
                  break;
               case 1:
            	  encryptedStrings[0] = ErrorMessages.decode("", key, 69); 
            	  encryptedStrings[1] = DesStringDecoderC.unpack("", key, 70); 
            	  encryptedStrings[2] = MessageStrings.unmask("", key, 68); 
            	  encryptedStrings[3] = StringDecoder93.unscramble("", key, 66); 
            	  encryptedStrings[4] = ErrorStrings.decode("", key, 69); 
            	  encryptedStrings[5] = StringDecoder4.decode("", key, 69); 
            	  encryptedStrings[6] = StringDecoder93.decrypt("", key, 65); 
            	  encryptedStrings[7] = StringDecoderB2.decipher("", key, 67); 
            	  encryptedStrings[8] = StringDecoder1.decipher("", key, 67); 
            	  encryptedStrings[9] = StringDecoder18.decode("", key, 69); 
            	  encryptedStrings[10] = MessageCatalog24.unscramble("", key, 66); 
            	  encryptedStrings[11] = StringDecoderB2.unscramble("", key, 66); 
            	  encryptedStrings[12] = StringDecoder92.unmask("", key, 68);
                  break;
               case 2:
            	  encryptedStrings[0] = CommandText.unmask("", key, 68);
                  break;
               case 4:
            	  encryptedStrings[0] = StringDecoder13.decode("", key, 69);
            	  break;
               default:
                  break;
            }
         }

      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Only the first call schedules; while scheduledTask is set, later calls do nothing.
    */
   public static void schedule(AuthContext main) {
      if (scheduledTask == null) {
         scheduledTask = main.getScheduler(asyncFlag != 0).scheduleRepeating(new LoginMainQueueTask(main), initialDelay, period, TimeUnit.MILLISECONDS);
      }

   }   
   
   /**
    * Cache of decrypted text filled by a(); a null slot means not yet decrypted.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertext that a() decodes and decrypts, filled by initStrings().
    */
   private static String[] encryptedStrings;
   private static long seedKey;
   /**
    * Handle from scheduleRepeating; non-null after the first schedule().
    */
   private static TaskHandle scheduledTask;
   
   static {
      altPart1Index = 0 >>> 60 | 0 << -60;
      altPart1KeyA = Long.reverse(6869115521665160546L);
      altPart1KeyB = Long.reverse(3314649325744685056L);
      altPart2Index = (1024 >>> 170 | 1024 << -170) & ~0;
      altPart2KeyA = Long.reverse(6869115521665160546L);
      altPart2KeyB = Long.reverse(3314649325744685056L);
      altPart3Index = Integer.reverse(1073741824);
      altPart3KeyA = Long.reverse(6869115521665160546L);
      altPart3KeyB = Long.reverse(3314649325744685056L);
      altAliasIndex = 0 >>> 69 | 0 << ~69 + 1;
      altPart4Index = Integer.reverse(-1073741824);
      altPart4KeyA = Long.reverse(6869115521665160546L);
      altPart4KeyB = Long.reverse(3314649325744685056L);
      part1Index = 8192 >>> 171 | 8192 << -171;
      part1Mask = (-1 >>> 141 | -1 << -141) & ~0;
      part1Key = Long.reverse(8166152214347863394L);
      part2Index = Integer.reverse(-1610612736);
      part2KeyA = Long.reverse(6869115521665160546L);
      part2KeyB = Long.reverse(3314649325744685056L);
      part3Index = (805306368 >>> 155 | 805306368 << -155) & ~0;
      part3KeyA = Long.reverse(6869115521665160546L);
      part3KeyB = Long.reverse(3314649325744685056L);
      aliasIndex = (0 >>> 64 | 0 << ~64 + 1) & ~0;
      part4Index = Integer.reverse(-536870912);
      part4Mask = (-1 >>> 98 | -1 << ~98 + 1) & ~0;
      part4Key = Long.reverse(8166152214347863394L);
      kickArgCount = Integer.reverse(0);
      singularValue = Integer.reverse(Integer.MIN_VALUE);
      pluralFlag = 2097152 >>> 53 | 2097152 << ~53 + 1;
      singularFlag = (0 >>> 220 | 0 << -220) & ~0;
      countdownArgCount = 4194304 >>> 22 | 4194304 << -22;
      countdownArgIndex = (0 >>> 241 | 0 << -241) & ~0;
      optionsArgCount = 0 >>> 218 | 0 << ~218 + 1;
      separatorIndex = (1 >>> 29 | 1 << ~29 + 1) & ~0;
      separatorKeyA = Long.reverse(6869115521665160546L);
      separatorKeyB = Long.reverse(3314649325744685056L);
      registeredOption = Integer.reverse(Integer.MIN_VALUE);
      unregisteredOption = Integer.reverse(0);
      prefixIndex = Integer.reverse(-1879048192);
      prefixKeyA = Long.reverse(6869115521665160546L);
      prefixKeyB = Long.reverse(3314649325744685056L);
      suffixIndex = (80 >>> 195 | 80 << ~195 + 1) & ~0;
      suffixMask = -1 >>> 215 | -1 << ~215 + 1;
      suffixKey = Long.reverse(8166152214347863394L);
      errorIndex = 184549376 >>> 248 | 184549376 << ~248 + 1;
      errorMask = Integer.reverse(-1);
      errorKey = Long.reverse(8166152214347863394L);
      errorArgCount = Integer.reverse(0);
      asyncFlag = Integer.reverse(Integer.MIN_VALUE);
      initialDelay = Long.reverse(6845471433603153920L);
      period = Long.reverse(6845471433603153920L);
      duplicateIndex = Integer.reverse(805306368);
      duplicateKeyA = Long.reverse(6869115521665160546L);
      duplicateKeyB = Long.reverse(3314649325744685056L);
      decryptedCount = (6656 >>> 73 | 6656 << -73) & ~0;
      encryptedCount = (106496 >>> 109 | 106496 << -109) & ~0;
      batchSize = (4000 >>> 164 | 4000 << -164) & ~0;
      batchSizeLimit = (65536 >>> 206 | 65536 << ~206 + 1) & ~0;
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      // The static finals get their values from the batch fields here.
      maxBatch = batchSize;
      finalBatch = batchSizeLimit;
      pending = ConcurrentHashMap.newKeySet();
      cycles = new ConcurrentHashMap<>();
   }

   // Bootstrap for the string decryption call sites; links them to a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found handle is adapted with asType to the requested call-site type, so
         // Linkage.site's check that the target type equals siteType() holds.
         return new MutableCallSite(lookup.findStatic(LoginMainQueueTask.class,
               new String(new byte[] {97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 77, 65),
                     LoginMainQueueTask.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup and type failures are reported with the requested name and type, with the
         // original exception as the cause.
         throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69) + name
               + StringDecoder7.C("", (byte) 77, 67) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is l XOR two fixed constants, so callers pass keys already combined, e.g. KeyA ^
      // KeyB.
      long key = l ^ 0x74L ^ 0x537fa0ecb471e5f0L;
      // After the first decrypt a slot is reused, so later calls skip the cipher; the check is not
      // synchronized, so two threads may both decrypt the same slot.
      if (decryptedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 53, 65));
         }
         byte[] keyBytes = new byte[8];
         // Same big-endian byte split as in initStrings().
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // A null ciphertext slot throws from the Base64 decoder; crypto failures propagate as the
         // checked exceptions declared above.
         decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[i];
   }

   /**
    * The cast to T is erased, so a checked Throwable leaves the method unchecked; the
    * RuntimeException return type lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each decodeString method is a lazily linked call site that returns a decrypted string.
   private static String decodeString0(int p0, long p1) {
      // Cell 0 holds this helper's call site; cell 1 holds the bootstrap handle, and cells 2 to 13
      // belong to decodeString1 to decodeString12.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // keep() stores the result only if the cell is still empty, so concurrent first
            // callers all end up with the same site.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A failed link is stored too, so every later call rethrows the same error instead of
            // retrying.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) to String signature, which siteType() supplies
         // and Linkage.site verifies.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // pass() rethrows whatever the target threw, including checked crypto exceptions, without
         // wrapping.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Resolved at most once; the lookup result or its failure stays in cell 1.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginMainQueueTask.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflection exceptions become the matching LinkageError, so Linkage.get() can rethrow
            // them as Errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Lookup, String, MethodType to Object: the shape of bootstrap's parameters.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * int and long to String: the type each decodeString call site must have.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decodeString0, using cell 2; fetches the first piece of the alternative
    * connect notice.
    */
   private static String decodeString1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3; second piece of the alternative notice.
    */
   private static String decodeString2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4; third piece of the alternative notice.
    */
   private static String decodeString3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5; last piece of the alternative notice.
    */
   private static String decodeString4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6; first piece of the default notice, called with a masked index.
    */
   private static String decodeString5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7; second piece of the default notice.
    */
   private static String decodeString6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8; third piece of the default notice.
    */
   private static String decodeString7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9; last piece of the default notice, called with a masked index.
    */
   private static String decodeString8(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10; separator for splitting the countdown options.
    */
   private static String decodeString9(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11; text placed before the options in the countdown message.
    */
   private static String decodeString10(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12; text placed after the options in the countdown message.
    */
   private static String decodeString11(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13; prefix of the per-connection error log line.
    */
   private static String decodeString12(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds one linkage outcome, either a value or the error that prevented it; instances are
    * immutable once stored in a cell.
    */
   private static final class Linkage {
      /**
       * Fourteen slots: cell 1 for the bootstrap handle, and cells 0 and 2 to 13 for the thirteen
       * decodeString helpers.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty cell; a losing thread returns the value already
         // stored.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every access.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are the lookup, the name and the expected type, in that order;
            // arguments[2] is the type checked below.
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
            // Rejects bootstraps with fewer than two parameters or whose first is not a Lookup;
            // otherwise the result is cast through an identity handle of the class in
            // arguments[2].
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
         // A LinkageError cause is returned as is; otherwise the type is chosen by the checks
         // below, which override the IncompatibleClassChangeError default.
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
         // The cause is the exception's own cause when present, else the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked-rethrow idiom as rethrow(), used by the decodeString helpers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
