/*
 * Handles a player's login command: console senders, players already authenticated and
 * unregistered accounts are turned away with messages, an empty argument list shows a usage hint,
 * and the first argument is checked as the password. A matching password goes to the plugin's
 * login handler; a wrong one counts a failed attempt and, once the count reaches the configured
 * maximum, kicks the player. The fixed text fragments in console messages and log lines are Base64
 * ciphertexts that a decrypts on first use. Each decodeSite method links a call site to a once
 * through the bootstrap method c and caches that site, or its linkage error, in a Linkage cell.
 * The static initializer must fill encryptedStrings before any decodeSite call runs, because a
 * reads from it.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every int field below holds a small index or array length, and every long is one part of a
 * per-string key; the static block computes them with bit tricks rather than literals.
 */
public class LoginCommand4 extends BaseCommand2 {
   private static int noArgsSuffixId;
   /**
    * Lazily filled cache with one slot per string index, 14 in all; a fills a slot the first time
    * that index is asked for and returns the cached text after that.
    */
   private static String[] decryptedStrings;
   private static long argsSeparatorKey;
   private static long kickLogPrefixKey;
   private static long joinDelimiterKey;
   private static long attemptLogPrefixKey;
   private static long kickLogSuffixKey;
   private static int loginUsageArgCount;
   private static long errorLogPrefixKey;
   private static int attemptLogArgCount;
   private static int commandPrefixId;
   private static long kickLogMiddleKey;
   private static int errorLogMiddleId;
   private static long stringKey;
   private static int suggestionSuffixId;
   private static int blockedDurationIndex;
   private static int attemptLogPrefixId;
   private static long attemptLogSuffixKey;
   private static long noArgsSuffixKey;
   private static int kickLogMiddleId;
   private static int errorLogSuffixMask;
   private static int decryptedStringCount;
   private static int kickLogArgCount;
   private static int eventPlayerIndex;
   private static int passwordArgIndex;
   private static int errorLogSuffixId;
   /**
    * Base64 ciphertexts filled by loadEncryptedStrings; index i here is decrypted into
    * decryptedStrings[i].
    */
   private static String[] encryptedStrings;
   private static int kickLogSuffixId;
   private static int alreadyLoggedInArgCount;
   private static long errorLogSuffixKey;
   private static int wrongPasswordNoticeArgCount;
   private static int loginFirstOption;
   private static int argsSeparatorId;
   private static int loginSecondOption;
   private static int attemptLogSuffixId;
   private static int eventArgCount;
   private static int kickArgCount;
   private static int joinDelimiterId;
   private static long suggestionSuffixKey;
   private static int attemptLogMiddleId;
   private static int noArgsSuffixMask;
   private static int errorLogMiddleMask;
   private static int playersOnlyArgIndex;
   private static int attemptIncrement;
   private static int encryptedStringCount;
   private static int kickLogPrefixId;
   private static long commandPrefixMask;
   private static int alreadyLoggedInNoticeArgCount;
   private static long errorLogMiddleKey;
   private static int blockedArgCount;
   private static int errorLogArgCount;
   private static long attemptLogMiddleKey;
   private static int attemptLogSuffixMask;
   /**
    * With ~151 + 1 equal to -151, this is a rotate right of 8388608 (2^23) by 151 mod 32 = 23
    * bits, which gives 1; & ~0 leaves it unchanged, so the PLAYERS_ONLY message gets a one-slot
    * argument array.
    */
   private static int playersOnlyArgCount = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
   private static long joinDelimiterMask;
   private static int notRegisteredArgCount;
   private static int attemptLogMiddleMask;
   private static int errorLogPrefixId;
   private static long commandPrefixKey;
   private static int wrongPasswordArgCount;
   private static long kickLogMiddleMask;

   static {
      // Each int below is either a rotate right, x >>> n | x << -n (written with ~n+1 for -n where
      // it appears), or an Integer.reverse of a single bit pattern. Java masks shift counts to 5
      // bits, so only n mod 32 matters. For example, 0 rotated by any count stays 0, which makes
      // this index 0.
      playersOnlyArgIndex = 0 >>> 100 | 0 << -100;
      commandPrefixId = (0 >>> 180 | 0 << ~180 + 1) & ~0;
      // Every string index uses a long key, and for some a second long that is XORed in at the
      // call site. a then XORs in its own constants before building the cipher key.
      commandPrefixKey = Long.reverse(4284274295779192849L);
      commandPrefixMask = Long.reverse(4467570830351532032L);
      // Integer.reverse moves bit 31 to bit 0, so MIN_VALUE becomes 1; reverse(0) is 0 and
      // reverse(-1) is -1, so the masks below that equal -1 leave their ids unchanged when ANDed.
      argsSeparatorId = Integer.reverse(Integer.MIN_VALUE);
      argsSeparatorKey = Long.reverse(393164217731084305L);
      // 128 is 2^7; rotating it right by 102 mod 32 = 6 gives 2, so the no-arguments fragment is
      // string index 2. The id for the join delimiter just below is 3 rotated by 96 mod 32 = 0,
      // which stays 3.
      noArgsSuffixId = (128 >>> 102 | 128 << -102) & ~0;
      noArgsSuffixMask = Integer.reverse(-1);
      noArgsSuffixKey = Long.reverse(393164217731084305L);
      joinDelimiterId = 3 >>> 96 | 3 << ~96 + 1;
      joinDelimiterKey = Long.reverse(4284274295779192849L);
      joinDelimiterMask = Long.reverse(4467570830351532032L);
      alreadyLoggedInArgCount = Integer.reverse(0);
      alreadyLoggedInNoticeArgCount = (0 >>> 162 | 0 << ~162 + 1) & ~0;
      loginUsageArgCount = Integer.reverse(0);
      notRegisteredArgCount = Integer.reverse(0);
      passwordArgIndex = Integer.reverse(0);
      // Both options come out as 1, so execute passes true and true to the login handler.
      loginFirstOption = Integer.reverse(Integer.MIN_VALUE);
      loginSecondOption = Integer.reverse(Integer.MIN_VALUE);
      // 4 rotated right by 2 gives 1, a one-slot event argument array with the player at index 0;
      // attemptIncrement below is also 1, so each wrong password adds one attempt.
      eventArgCount = (4 >>> 2 | 4 << -2) & ~0;
      eventPlayerIndex = 0 >>> 141 | 0 << ~141 + 1;
      attemptIncrement = Integer.reverse(Integer.MIN_VALUE);
      wrongPasswordArgCount = Integer.reverse(0);
      wrongPasswordNoticeArgCount = Integer.reverse(0);
      // reverse(2^29) is 2^2 = 4. The middle id is 10 * 2^20 rotated by 85 mod 32 = 21, which is
      // 5, and reverse(0x60000000) is 6. That places the attempt log fragments at string indices
      // 4, 5 and 6.
      attemptLogPrefixId = Integer.reverse(536870912);
      attemptLogPrefixKey = Long.reverse(393164217731084305L);
      attemptLogMiddleId = (10485760 >>> 85 | 10485760 << ~85 + 1) & ~0;
      attemptLogMiddleMask = Integer.reverse(-1);
      attemptLogMiddleKey = Long.reverse(393164217731084305L);
      attemptLogSuffixId = Integer.reverse(1610612736);
      attemptLogSuffixMask = -1 >>> 84 | -1 << -84;
      attemptLogSuffixKey = Long.reverse(393164217731084305L);
      attemptLogArgCount = 0 >>> 87 | 0 << ~87 + 1;
      blockedArgCount = 2097152 >>> 213 | 2097152 << -213;
      blockedDurationIndex = 0 >>> 236 | 0 << -236;
      kickArgCount = Integer.reverse(0);
      // 7 * 2^19 rotated by 179 mod 32 = 19 gives 7; 1 rotated right by 221 mod 32 = 29 gives 8; 9
      // * 2^14 rotated by 46 mod 32 = 14 gives 9. These are the kick log fragments, at string
      // indices 7, 8 and 9.
      kickLogPrefixId = 3670016 >>> 179 | 3670016 << ~179 + 1;
      kickLogPrefixKey = Long.reverse(393164217731084305L);
      kickLogMiddleId = (1 >>> 221 | 1 << -221) & ~0;
      kickLogMiddleKey = Long.reverse(4284274295779192849L);
      kickLogMiddleMask = Long.reverse(4467570830351532032L);
      kickLogSuffixId = 147456 >>> 46 | 147456 << -46;
      kickLogSuffixKey = Long.reverse(393164217731084305L);
      kickLogArgCount = (0 >>> 167 | 0 << -167) & ~0;
      // 10 * 2^25 rotated by 153 mod 32 = 25 gives 10. reverse(0xD0000000) sets bits 0, 1 and 3,
      // giving 11, and 12 rotated by 160 mod 32 = 0 stays 12. These are the error log fragments,
      // at string indices 10, 11 and 12.
      errorLogPrefixId = 335544320 >>> 153 | 335544320 << ~153 + 1;
      errorLogPrefixKey = Long.reverse(393164217731084305L);
      errorLogMiddleId = Integer.reverse(-805306368);
      errorLogMiddleMask = (-1 >>> 229 | -1 << ~229 + 1) & ~0;
      errorLogMiddleKey = Long.reverse(393164217731084305L);
      errorLogSuffixId = (12 >>> 160 | 12 << ~160 + 1) & ~0;
      errorLogSuffixMask = (-1 >>> 101 | -1 << -101) & ~0;
      errorLogSuffixKey = Long.reverse(393164217731084305L);
      errorLogArgCount = 0 >>> 61 | 0 << ~61 + 1;
      // 1664 is 13 * 2^7, so rotating it right by 7 gives 13, the index of the suffix added to the
      // usage suggestion.
      suggestionSuffixId = 1664 >>> 7 | 1664 << -7;
      suggestionSuffixKey = Long.reverse(393164217731084305L);
      // reverse(0x70000000) gives bits 1 to 3, which is 14, and 14 * 2^26 rotated by 90 mod 32 =
      // 26 also gives 14. So both arrays hold 14 strings, indices 0 to 13.
      decryptedStringCount = Integer.reverse(1879048192);
      encryptedStringCount = 939524096 >>> 90 | 939524096 << -90;
      // The arrays must be allocated before loadEncryptedStrings writes into them, and both must
      // exist before any decodeSite call reaches a.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      loadEncryptedStrings();
   }

   @Override
   public void execute(CommandSender4 sender, String label, String[] args) {
      // A non-player sender gets the PLAYERS_ONLY message; its single argument echoes back the
      // command text, built from the decrypted fragments and the arguments.
      if (!(sender instanceof Player2)) {
         MessageKey2 key = MessageKey2.PLAYERS_ONLY;
         Object[] messageArgs = new Object[playersOnlyArgCount];
         // Picks string index 1 when there are arguments and index 2 when there are none, then
         // joins the arguments with fragment 3. With no arguments, String.join returns an empty
         // string, so the echo ends after fragment 2.
         messageArgs[playersOnlyArgIndex] = decodeSite0(commandPrefixId, commandPrefixKey ^ commandPrefixMask)
               + (args.length > 0 ? decodeSite1(argsSeparatorId, argsSeparatorKey) : decodeSite2(noArgsSuffixId & noArgsSuffixMask, noArgsSuffixKey))
               + String.join(decodeSite3(joinDelimiterId, joinDelimiterKey ^ joinDelimiterMask), args);
         MessageSender.send(sender, key, messageArgs);
         return;
      }
      Player2 player = (Player2) sender;
      // Per-player state from the plugin's player data store; it holds the authentication flags,
      // the profile, the session and the attempt counter used below.
      LocaleManager localeManager = flagTwo.getPlayerDataStore().get(player);
      // An authenticated player is stopped here before anything else, so no password is checked
      // and no attempt is counted.
      if (localeManager.getState().has(SessionFlags.AUTHENTICATED)) {
         MessageSender.send(player, MessageKey2.ALREADY_LOGGED_IN, new Object[alreadyLoggedInArgCount]);
         MessageSender.sendNotice(player, MessageIds.ALREADY_LOGGED_IN, new Object[alreadyLoggedInNoticeArgCount]);
         MessageSender.sendEffect(player, MessageTypes.ERROR);
         return;
      }
      // With no arguments, the usage message is sent through the profile's sendCommand. The
      // suggested command is the label lowercased with Locale.ENGLISH, so the result does not
      // depend on the server's default locale, followed by string 13.
      if (args.length == 0) {
         EventContext profile = localeManager.getProfile();
         MessageSender.sendFormatted(player, MessageKey2.LOGIN_USAGE,
               text -> profile.sendCommand(text, label.toLowerCase(Locale.ENGLISH) + decodeSite4(suggestionSuffixId, suggestionSuffixKey)),
               new Object[loginUsageArgCount]);
         return;
      }
      AccountStore2 accountStore = flagTwo.getAccountStore();
      PlayerSession session = localeManager.getSession();
      // Login needs a registered session; an unregistered player gets an error message and effect,
      // and no attempt is counted.
      if (!session.isRegistered()) {
         MessageSender.send(player, MessageKey2.NOT_REGISTERED, new Object[notRegisteredArgCount]);
         MessageSender.sendEffect(player, MessageTypes.ERROR);
         return;
      }
      // When the session has the bypass and the BYPASS_LOGIN config flag is on, the command ends
      // silently: nothing is checked, logged in or counted.
      if (session.hasBypass() && ConfigFlags.BYPASS_LOGIN.isEnabled()) {
         return;
      }
      // Only the first argument is read as the password; any further arguments are ignored.
      String password = args[passwordArgIndex];
      if (!accountStore.checkPassword(session, password)) {
         this.handleWrongPassword(session, player, localeManager, password);
         return;
      }
      // A correct password goes straight to the login handler, with both options true, as set by
      // the static block.
      flagTwo.getLoginHandler().login(session, player, localeManager, password, loginFirstOption != 0, loginSecondOption != 0);
   }

   public LoginCommand4(CommandHandler commandHandler) {
      super(commandHandler);
      // setup is called only after the super constructor has run.
      this.setup();
   }

   // Target of the bootstrap method c, looked up there by its name and descriptor
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in, usually id key XOR mask from the caller, is XORed again with two
      // constants. The resulting 64 bits become the 8 DES key bytes.
      long keyBits = key ^ 0x7cL ^ 0x5c3198e66ebaf3ccL;
      // The decrypt happens only on the first request for an index. Two threads that find the same
      // slot empty at once may both decrypt it, and both store identical text.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher transformation and key factory algorithm are named by the byte arrays;
            // any failure to get them becomes a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (16 + 53), (byte) (70 + 13),
                  (byte) (5 + 42), (byte) (49 + 18), 66, (byte) (53 + 14), (byte) (15 + 32), (byte) (47 + 33),
                  (byte) (8 + 67), (byte) (28 + 39), (byte) (36 + 47), (byte) (38 + 15), (byte) (21 + 59),
                  (byte) (38 + 59), (byte) (92 + 8), (byte) (24 + 76), (byte) (34 + 71), (byte) (76 + 34), 103},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), (byte) (57 + 26)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04d2\u04d8\u04d4\u04c3\u04d4\u04e8\u04c9\u04e5\u04d8\u04d7\u04ec\u04c5",
                  (byte) 69, 66));
         }
         // Splits keyBits big-endian. Byte j is (keyBits << 8j) >>> 56, so for example keyBits
         // 0x0102030405060708 gives key bytes 1, 2, 3, 4, 5, 6, 7, 8.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte) (int) (keyBits << j * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The key spec reads the
         // first 8 bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8. A
         // bad key or bad padding throws out of a to the decodeSite caller.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Counts one failed attempt and either warns the player or kicks them, then logs the outcome.
    * The event is fired first, and it can cancel the whole process.
    */
   private void handleWrongPassword(PlayerSession session, Player2 player, LocaleManager localeManager, String password) {
      LoginPlugin plugin = this.flagTwo;
      EventEnum event = EventEnum.WRONG_PASSWORD_EVENT;
      Object[] eventArgs = new Object[eventArgCount];
      eventArgs[eventPlayerIndex] = player;
      // When callEvent returns false, the method returns at once: the counter is left as it is,
      // and nothing is sent or logged.
      if (!plugin.callEvent(event, eventArgs)) {
         return;
      }
      String name = player.getName();
      String ip = player.getHostAddress2();
      // The counter is read, incremented and written back before the limit check, so the attempt
      // being handled now counts toward the limit.
      int attempts = localeManager.getInt(CommandKeys.LOGIN_ATTEMPTS) + attemptIncrement;
      localeManager.putValue(CommandKeys.LOGIN_ATTEMPTS, Integer.valueOf(attempts));
      // Below the limit, break belowLimit skips the kick path and its log and falls through to the
      // attempt log at the end. Both kick branches return before reaching that log.
      belowLimit: {
         try {
            // Example with MAX_ATTEMPTS at 3: a stored count of 1 becomes 2, which is below 3, so
            // the player only gets the warning; a stored count of 2 becomes 3, which is not below
            // 3, so the player is kicked.
            if (attempts < PluginConfig.MAX_ATTEMPTS.getInt()) {
               MessageSender.send(player, MessageKey2.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
               MessageSender.sendNotice(player, MessageIds.WRONG_PASSWORD, new Object[wrongPasswordNoticeArgCount]);
               MessageSender.sendEffect(player, MessageTypes.ERROR);
               break belowLimit;
            }
            // At the limit, the failure is recorded with the player's name and IP. A non-null
            // result is a block duration that is formatted into the kick message; null gives the
            // plain too-many-attempts kick.
            Long blockTime = this.flagTwo.getAccountStore().registerFailedLogin(session, name, ip);
            if (blockTime != null) {
               MessageKey2 key = MessageKey2.ATTEMPTS_BLOCKED;
               Object[] blockedArgs = new Object[blockedArgCount];
               blockedArgs[blockedDurationIndex] = DurationFormatter.format(blockTime);
               player.kick(MessageSender.format(key, player, blockedArgs));
            } else {
               player.kick(MessageSender.format(MessageKey2.TOO_MANY_ATTEMPTS, player, new Object[kickArgCount]));
            }
         } catch (Throwable e) {
            // A Throwable from the limit check, the failure record or the kick is logged with the
            // name and IP between fragments 10, 11 and 12, then rethrown unchanged. The kick log
            // below is skipped in that case.
            Logger2.log(decodeSite5(errorLogPrefixId, errorLogPrefixKey) + name + decodeSite6(errorLogMiddleId & errorLogMiddleMask, errorLogMiddleKey)
                  + ip + decodeSite7(errorLogSuffixId & errorLogSuffixMask, errorLogSuffixKey), new Object[errorLogArgCount]);
            throw e;
         }
         // Reached only after one of the two kicks succeeded; the log line is fragments 7, 8 and 9
         // with the name and IP between them.
         Logger2.log(decodeSite8(kickLogPrefixId, kickLogPrefixKey) + name + decodeSite9(kickLogMiddleId, kickLogMiddleKey ^ kickLogMiddleMask) + ip
               + decodeSite10(kickLogSuffixId, kickLogSuffixKey), new Object[kickLogArgCount]);
         return;
      }
      // Reached only from the break, for an attempt below the limit; the line uses fragments 4, 5
      // and 6.
      Logger2.log(decodeSite11(attemptLogPrefixId, attemptLogPrefixKey) + name + decodeSite12(attemptLogMiddleId & attemptLogMiddleMask, attemptLogMiddleKey) + ip
            + decodeSite13(attemptLogSuffixId & attemptLogSuffixMask, attemptLogSuffixKey), new Object[attemptLogArgCount]);
   }

   /**
    * Fills encryptedStrings and runs once, from the static initializer, before any string is
    * decrypted.
    */
   private static void loadEncryptedStrings() {
      try {
         stringKey = -8642827665562980644L;
         long keyBits = stringKey ^ 0x5c3198e66ebaf3ccL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), (byte) (25 + 44),
               (byte) (50 + 33), (byte) (27 + 20), (byte) (64 + 3), (byte) (36 + 30), (byte) (30 + 37), 47, 80,
               (byte) (33 + 42), (byte) (35 + 32), (byte) (3 + 80), (byte) (32 + 21), (byte) (53 + 27),
               (byte) (15 + 82), (byte) (59 + 41), (byte) (90 + 10), (byte) (59 + 46), (byte) (61 + 49),
               (byte) (68 + 35)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (5 + 78)},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1, the loop visits index 0 alone, and case 0 writes all 14 ciphertext
         // slots, 0 to 13, that a later decrypts.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  // Each slot is produced at runtime by a StringDecoder7 method; the decoder used
                  // and its numeric arguments differ per slot.
                  encryptedStrings[0] = StringDecoder7.B("\u01a0\u01c1\u01bc\u01ae\u01ba\u01bf\u01b9\u0186\u01c2\u01aa\u017e\u0199\u01c8\u01ac\u01ac\u01a2\u019a\u01d0\u01c6\u019e\u01d3\u018f\u01ae\u01c6\u01ba\u01b1\u01cd\u01c9\u01c7\u01b5\u01ca\u01d4",
                        (byte) 101, 66);
                  encryptedStrings[1] = StringDecoder7.D("\u055e\u0528\u0519\u051f\u054e\u0540\u0559\u051c\u052e\u0557\u053f\u052c",
                        (byte) 101, 68);
                  encryptedStrings[2] = StringDecoder7.F("\u0592\u057c\u0565\u0570\u0592\u0569\u059f\u057a\u057a\u0597\u055f\u0569",
                        (byte) 101, 70);
                  encryptedStrings[3] = StringDecoder7.F("\u059b\u0565\u0556\u055c\u058b\u057d\u0596\u0559\u056b\u0594\u057c\u0569",
                        (byte) 101, 70);
                  encryptedStrings[4] = StringDecoder7.D("\u054e\u054a\u054c\u0535\u0533\u0520\u0522\u054c\u0542\u053f\u0533\u052c",
                        (byte) 101, 68);
                  encryptedStrings[5] = StringDecoder7.D("\u0556\u054e\u053f\u053d\u052f\u0521\u0536\u053b\u0538\u0542\u051e\u052c",
                        (byte) 101, 68);
                  encryptedStrings[6] = StringDecoder7.F("\u0573\u0573\u0598\u0587\u059a\u0567\u058c\u0581\u0559\u058e\u055a\u0570\u0591\u057a\u0565\u0583\u0581\u0594\u0564\u0580\u0584\u05a3\u05a5\u057a\u059f\u0584\u0587\u05a0\u0568\u058e\u0586\u0582\u05a2\u0586\u0586\u05b4\u05b9\u05c0\u058b\u0581\u05bc\u05b2\u05b3\u059f\u05a0\u058f\u0592\u0598\u0585\u05c9\u0594\u05cc\u058e\u05bd\u0594\u0595",
                        (byte) 101, 70);
                  encryptedStrings[7] = StringDecoder7.E("\u058b\u0587\u0589\u0572\u0570\u055d\u055f\u0589\u057f\u057c\u0570\u0569",
                        (byte) 101, 69);
                  encryptedStrings[8] = StringDecoder7.E("\u0593\u058b\u057c\u057a\u056c\u055e\u0573\u0578\u0575\u057f\u055b\u0569",
                        (byte) 101, 69);
                  encryptedStrings[9] = StringDecoder7.A("\u019b\u019b\u01c0\u01af\u01c2\u018f\u01b4\u01a9\u0181\u01b6\u0182\u0198\u01b9\u01a2\u018d\u01ab\u01a9\u01bc\u018c\u01a8\u01ac\u01cb\u01cd\u01a2\u01c7\u01ac\u01af\u01c8\u0190\u01b6\u01ae\u01aa\u01ca\u01ae\u01ae\u01dc\u01e1\u01e8\u01b3\u01a9\u01e4\u01da\u01db\u01c7\u01c8\u01b7\u01ba\u01c0\u01ad\u01f1\u01bc\u01f4\u01b6\u01e5\u01bc\u01bd",
                        (byte) 101, 65);
                  encryptedStrings[10] = StringDecoder7.D("\u054e\u054a\u054c\u0535\u0533\u0520\u0522\u054c\u0542\u053f\u0533\u052c",
                        (byte) 101, 68);
                  encryptedStrings[11] = StringDecoder7.C("\u0556\u054e\u053f\u053d\u052f\u0521\u0536\u053b\u0538\u0542\u051e\u052c",
                        (byte) 101, 67);
                  encryptedStrings[12] = StringDecoder7.B("\u019b\u019b\u01c0\u01af\u01c2\u018f\u01b4\u01a9\u0181\u01b6\u0182\u0198\u01b9\u01a2\u018d\u01ab\u01a9\u01bc\u018c\u01a8\u01ac\u01cb\u01cd\u01a2\u01c7\u01ac\u01af\u01c8\u0190\u01b6\u01ae\u01aa\u01ca\u01ae\u01ae\u01dc\u01e1\u01e8\u01b3\u01a9\u01e4\u01da\u01db\u01c7\u01c8\u01b7\u01ba\u01c0\u01ad\u01f1\u01bc\u01f4\u01b6\u01e5\u01bc\u01bd",
                        (byte) 101, 66);
                  encryptedStrings[13] = StringDecoder7.A("\u01c3\u018d\u017e\u0184\u01b3\u01a5\u01be\u0181\u0193\u01bc\u01a4\u0191",
                        (byte) 101, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u053b\u055c\u0557\u0549\u0555\u055a\u0554\u0521\u055d\u0545\u0519\u0534\u0563\u0547\u0547\u053d\u0535\u056b\u0561\u0539\u056e\u0529\u0573\u0532\u0564\u0534\u0558\u056e\u0556\u056c\u056b\u055d",
                        (byte) 101, 68);
                  encryptedStrings[1] = StringDecoder7.E("\u056c\u0585\u058f\u0586\u0555\u058f\u0596\u056c\u058c\u055f\u055b\u0569",
                        (byte) 101, 69);
                  encryptedStrings[2] = StringDecoder7.B("\u017c\u019c\u019f\u01be\u019f\u01a1\u017a\u01c8\u019e\u01b5\u018b\u0191",
                        (byte) 101, 66);
                  encryptedStrings[3] = StringDecoder7.A("\u01ae\u018e\u01bf\u01bb\u017c\u01bc\u0195\u01c3\u01aa\u0197\u01ba\u0191",
                        (byte) 101, 65);
                  encryptedStrings[4] = StringDecoder7.E("\u0585\u0577\u0599\u0594\u0586\u0593\u0559\u056e\u0570\u0594\u0570\u0569",
                        (byte) 101, 69);
                  encryptedStrings[5] = StringDecoder7.D("\u054f\u053a\u054a\u0551\u054a\u053b\u051e\u0553\u0517\u0530\u055d\u052c",
                        (byte) 101, 68);
                  encryptedStrings[6] = StringDecoder7.B("\u019b\u019b\u01c0\u01af\u01c2\u018f\u01b4\u01a9\u0181\u01b6\u0182\u0198\u01b9\u01a2\u018d\u01ab\u01a9\u01bc\u018c\u01a8\u01ac\u01cb\u01cd\u01a2\u01c7\u01ac\u01af\u01c8\u0190\u01b6\u01ae\u01aa\u01ca\u01ae\u01ae\u01dc\u01e1\u01e8\u01b3\u01a9\u01e4\u01da\u01dc\u01c2\u01db\u01ba\u01c3\u01d2\u01e2\u01b3\u01c9\u01c7\u01f2\u01e9\u01eb\u01f9\u01c7\u01b3\u01bc\u01bd\u01c8\u01bf\u01e9\u01fe",
                        (byte) 101, 66);
                  encryptedStrings[7] = StringDecoder7.F("\u0593\u0575\u0592\u0553\u058c\u05a0\u057c\u0576\u057b\u0594\u058e\u0569",
                        (byte) 101, 70);
                  encryptedStrings[8] = StringDecoder7.E("\u0573\u0594\u055b\u0573\u0574\u058c\u0588\u0599\u05a1\u059e\u058e\u0569",
                        (byte) 101, 69);
                  encryptedStrings[9] = StringDecoder7.C("\u0536\u0536\u055b\u054a\u055d\u052a\u054f\u0544\u051c\u0551\u051d\u0533\u0554\u053d\u0528\u0546\u0544\u0557\u0527\u0543\u0547\u0566\u0568\u053d\u0562\u0547\u054a\u0563\u052b\u0551\u0549\u0545\u0565\u0549\u0549\u0577\u057c\u0583\u054e\u0544\u057f\u0575\u0577\u057b\u0573\u0554\u0586\u0554\u0576\u0587\u0570\u057f\u0583\u0564\u0585\u054f\u0589\u058b\u0550\u0584\u0554\u057b\u0552\u0567",
                        (byte) 101, 67);
                  encryptedStrings[10] = StringDecoder7.A("\u017c\u01ac\u019b\u0190\u0196\u0179\u0194\u019d\u0181\u01a7\u01cc\u01c4\u018c\u0198\u018f\u0188\u01a3\u018d\u01b3\u01bf\u01a6\u01af\u019c\u019d",
                        (byte) 101, 65);
                  encryptedStrings[11] = StringDecoder7.C("\u0537\u054c\u054e\u0535\u053c\u055a\u053a\u053f\u0521\u0538\u0522\u052c",
                        (byte) 101, 67);
                  encryptedStrings[12] = StringDecoder7.F("\u0573\u0573\u0598\u0587\u059a\u0567\u058c\u0581\u0559\u058e\u055a\u0570\u0591\u057a\u0565\u0583\u0581\u0594\u0564\u0580\u0584\u05a3\u05a5\u057a\u059f\u0584\u0587\u05a0\u0568\u058e\u0586\u0582\u05a2\u0586\u0586\u05b4\u05b9\u05c0\u058b\u0581\u05bc\u05b2\u05b3\u05a0\u058f\u0579\u0588\u057b\u05b8\u05ca\u0596\u05bd\u0599\u05cb\u05a9\u05c2\u05ce\u05a3\u05cd\u05b4\u05a4\u05b2\u0598\u05c2",
                        (byte) 101, 70);
                  encryptedStrings[13] = StringDecoder7.A("\u01bb\u0175\u0176\u01be\u01b2\u01a7\u01c6\u01bf\u0199\u0194\u0187\u0191",
                        (byte) 101, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u057b\u0574\u056b\u057d\u0567\u058d\u0593\u0577\u059e\u057f\u055e\u059f\u058f\u0586\u0568\u0565\u05ab\u058b\u056a\u05a0\u059b\u0582\u05aa\u0567\u059e\u056a\u0592\u05a1\u056d\u0575\u0580\u058c",
                        (byte) 101, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0571\u058a\u0569\u0596\u0579\u057c\u0560\u058d\u0594\u0573\u0578\u0569",
                        (byte) 101, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any Throwable, checked or not, leave the static initializer without being
         // wrapped here.
         throw rethrow(thrown);
      }
   }

   // Bootstrap method, looked up by name from bootstrapHandle
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Builds a MutableCallSite around the static method found by name and descriptor, adapted
      // with asType to the type the caller asked for. The name argument is used only in the
      // failure message.
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand4.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u045e\u0480\u0482\u0462\u0486\u04a5\u049d\u04b3\u049f\u046e\u04ac\u04a2\u04b0\u04aa\u0473\u0498\u04ba\u04b9\u04b1\u04b7\u04b1\u0486",
               (byte) 43, 67), LoginCommand4.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // A failed lookup or type adaptation becomes a RuntimeException whose message includes
         // the requested name and type, with the cause attached.
         throw new RuntimeException(StringDecoder7.D("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u07ff\u0805\u0801\u07f0\u0801\u0815\u07f6\u0812\u0805\u0804\u0819\u07f2\u048d",
               (byte) 43, 68) + name + StringDecoder7.B("\u010f", (byte) 43, 66)
               + type.toString(), e);
      }
   }

   /**
    * Declared to return RuntimeException so callers can write throw rethrow(x), but it always
    * throws its argument itself. The unchecked cast to T lets a checked Throwable escape without a
    * throws clause.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Called from execute with index 0. On first use it links cell 0 to a call site of type (int,
    * long) String, then invokes the site's target with the caller's index and key.
    */
   private static String decodeSite0(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Linkage.keep stores only the first result for a cell, so if threads race, all of
            // them use the same site.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached as well; every later call through this cell rethrows the
            // same error from get() instead of linking again.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) String type, which Linkage.site checked when
         // the site was made.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Errors thrown by a, including the checked crypto exceptions, reach the caller
         // unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to c itself, so every site method shares one bootstrap lookup, and
    * the sites use cells 0 and 2 to 14.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(LoginCommand4.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is turned into a matching LinkageError so that it can be
            // cached and rethrown like the other cell errors.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches the signature of c: a lookup, a name and a method type in, and an Object out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The single call-site type used by every decodeSite method, matching a's (int, long) String.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Used by execute with index 1 when there are arguments; it caches its site in cell 2.
    */
   private static String decodeSite1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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
    * Used by execute with index 2 when there are no arguments; it caches its site in cell 3.
    */
   private static String decodeSite2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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
    * Supplies the delimiter for String.join, from index 3; it caches its site in cell 4.
    */
   private static String decodeSite3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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
    * Supplies the usage suggestion suffix from index 13; it caches its site in cell 5.
    */
   private static String decodeSite4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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
    * Error log prefix, index 10, cell 6.
    */
   private static String decodeSite5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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
    * Error log middle, index 11, cell 7.
    */
   private static String decodeSite6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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
    * Error log suffix, index 12, cell 8.
    */
   private static String decodeSite7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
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
    * Kick log prefix, index 7, cell 9.
    */
   private static String decodeSite8(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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
    * Kick log middle, index 8, cell 10; the caller XORs in the mask before passing the key.
    */
   private static String decodeSite9(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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
    * Kick log suffix, index 9, cell 11.
    */
   private static String decodeSite10(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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
    * Attempt log prefix, index 4, cell 12.
    */
   private static String decodeSite11(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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
    * Attempt log middle, index 5, cell 13.
    */
   private static String decodeSite12(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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
    * Attempt log suffix, index 6, the last of the 15 cells.
    */
   private static String decodeSite13(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * An immutable, one-time result for a cell: either a value or the LinkageError met while
    * producing it.
    */
   private static final class Linkage {
      /**
       * Fifteen cells: cell 1 holds the bootstrap handle and the others hold the fourteen call
       * sites.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored Linkage wins; re-reading the cell
         // returns that winner even when this thread's attempt lost.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached error is rethrown on every access, so a cell that failed once fails the same way
       * from then on.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested type.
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

      /**
       * A cause that is already a LinkageError is returned as it is. Otherwise the exception type
       * decides the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
       * IncompatibleClassChangeError for anything else.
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
         // The new error's cause is the original cause when there is one, and otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Like rethrow: it always throws its argument unchanged and never returns, so callers can
       * use it in a throw statement.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
