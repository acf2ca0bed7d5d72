/*
 * Handles a login command sent by a player and builds the text it shows or passes on from table
 * entries that are decrypted when first needed. handleCommand first checks two CommandFlags and
 * the sender type. It then either hands the player to CommandHandler3.PRIMARY with a four-element
 * argument array, prints a usage line, or, while holding the account's lock, checks the account's
 * ids, premium state and password. Each stringSiteN call links a MutableCallSite once through the
 * bootstrap c(), records the outcome in a CallSiteCache cell, and invokes it with an (index, key)
 * pair. The linked target a() decrypts Base64 entries of encryptedTable into decryptedCache. The
 * static initializer must size both arrays and fill encryptedTable before any site runs.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginGuard extends AbstractCommand {
   private static int tableSize;
   private static int maskBits;
   private static int joinKeyOne;
   private static int subjectKeyOne;
   private static int noFlagIndex;
   private static int counterKey;
   private static int thirdCount;
   /**
    * Holds each decrypted table entry, or null until a() first decrypts that index; it has the
    * same length as encryptedTable.
    */
   private static String[] decryptedCache;
   private static int lastPageIndex;
   private static long keyLongA;
   private static int slotIndexA;
   private static int zeroIndex;
   private static int firstArgIndex;
   private static int fourthCount;
   private static int noSlotIndex;
   private static long keyLongB;
   /**
    * Integer.reverse moves the sign bit to bit 0, so this is 1, the length of the one-slot message
    * array in handleCommand's non-player branch.
    */
   private static int arrayLengthSix = Integer.reverse(Integer.MIN_VALUE);
   private static long keyLongC;
   private static int slotIndexB;
   private static long keyLongD;
   private static long keyLongE;
   private static int indexVeta;
   private static int slotIndexC;
   private static int zeroSlotIndex;
   private static long keyLongF;
   private static int maskValueA;
   private static long keyLongG;
   /**
    * Base64 text for each table index, written by initEncryptedTable during class initialization
    * and read only by a().
    */
   private static String[] encryptedTable;
   private static int maskValueB;
   /**
    * ~0 is -1, and 0 shifted by any amount is 0, so 0 & -1 gives 0, the only slot of the array
    * sized by arrayLengthSix.
    */
   private static int zeroIndexA = 0 << ~0 & ~0;
   private static int slotCountA;
   private static int slotIndexD;
   private static int maskValueC;
   private static int cacheSize;
   private static long keyLongH;
   private static int keyIntA;
   private static long keyLongI;
   private static int zeroCount;
   private static long keyLongJ;
   private static int slotIndexE;
   private static int maskOffsetA;
   private static int keyIntB;
   private static long keyLongK;
   private static int slotIndexF;
   private static long keyLongL;
   private static int slotIndexG;
   private static long keyLongM;
   private static long keyLongN;
   private static int keyIntC;
   private static long keyLongO;
   private static int zeroCountB;
   private static int zeroIndexB;
   private static long keyLongP;
   private static long keyLongQ;
   private static int slotCountB;
   private static int slotCountC;
   private static long keyLongR;
   private static int maskValueD;
   private static long keyLongS;
   private static int fifthCount;
   private static long keyLongT;
   /**
    * ~156 + 1 is -156, and shifting 0 still gives 0, so this is table index 0, passed to
    * stringSite0.
    */
   private static int zeroIndexC = 0 << ~156 + 1 & ~0;

   /**
    * Hands the handler to AbstractCommand; every other piece of state in the class is static.
    */
   public LoginGuard(CommandHandler3 commandHandler) {
      super(commandHandler);
   }

   // Bootstrap for the string call sites; links them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // findStatic resolves the target by name and descriptor through this class's loader, and
      // asType adapts it to the site type it was asked for; CallSiteCache.site then rejects any
      // result whose target type differs.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginGuard.class,
                  new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.F("\u0546\u0568\u056a\u054a\u056e\u058d\u0585\u059b\u0587\u0556\u0594\u058a\u0598\u0592\u055b\u0580\u05a2\u05a1\u0599\u059f\u0599\u056e", (byte)98, 70),
                     LoginGuard.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // name is used only in this failure message, together with the requested type; the lookup
         // failure is kept as the cause.
         throw new RuntimeException(StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u04f4\u050c\u0519\u0513\u051f\u04f4\u0519\u04fb\u050d\u04f0\u0198", (byte)98, 65) + name + StringDecoder7.B("\u017d", (byte)98, 66) + type.toString(), e);
      }
   }

   // Decrypts the table entry at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is combined by XOR with two constants; the resulting 64 bits become the
      // eight DES key bytes below.
      long keyBits = key ^ 0x73L ^ 0x7e12459b834ff5fdL;
      // An entry is decrypted only on its first request. Later calls return the cached string and
      // ignore their key argument. An index outside 0..12 throws ArrayIndexOutOfBoundsException
      // here.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and key factory are created anew for each first-time decryption, so
            // entries share no cipher state.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(26 + 42),
                     (byte)(7 + 62),
                     (byte)(49 + 34),
                     (byte)(13 + 34),
                     (byte)(9 + 58),
                     (byte)(26 + 40),
                     (byte)(28 + 39),
                     (byte)(11 + 36),
                     (byte)(71 + 9),
                     (byte)(8 + 67),
                     67,
                     (byte)(37 + 46),
                     (byte)(12 + 41),
                     (byte)(23 + 57),
                     (byte)(33 + 64),
                     100,
                     (byte)(18 + 82),
                     (byte)(38 + 67),
                     (byte)(10 + 100),
                     (byte)(50 + 53)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(15 + 54), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing algorithm or factory is reported as a RuntimeException without its cause
            // attached.
            throw new RuntimeException(StringDecoder7.F("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08b9\u08d1\u08de\u08d8\u08e4\u08b9\u08de\u08c0\u08d2\u08b5", (byte)76, 70));
         }

         // Splits keyBits big-endian: byte 0 is the top eight bits.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyBits >>> 56));

         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the higher bytes, and >>> 56 keeps the next one; for
            // 0x0102030405060708 and i = 3 the left shift gives 0x0405060708000000, and >>> 56
            // yields 0x04.
            keyBytes[i] = (byte)((int)(keyBits << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of keyBytes,
         // which is all of them here.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 decoding comes first, then decryption, then UTF-8 decoding. A malformed entry
         // throws IllegalArgumentException, and a key that does not match can end in the declared
         // BadPaddingException. In either case nothing is cached, so the next call tries again.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Entry point for the command. Sends usage or status messages, or passes the player to
    * CommandHandler3.PRIMARY. All array sizes and indices come from static fields set in the
    * static initializer.
    */
   @Override
   protected void handleCommand(CommandSender2 sender, String commandName, String[] args) {
      // Unless CONSOLE_ALLOWED is set and BLOCKED is clear, the command returns without any reply.
      if (!CommandFlags.CONSOLE_ALLOWED.isSet() || CommandFlags.BLOCKED.isSet()) {
         return;
      }

      // Senders other than AuthPlayer get one MessageKey.oneIndex message built from table text,
      // the active command alias and the arguments, and nothing more.
      if (!(sender instanceof AuthPlayer)) {
         // arrayLengthSix is 1, and zeroIndexA is 0, so the whole text goes into the single slot.
         Object[] messageArgs = new Object[arrayLengthSix];
         // One of two texts follows the alias, chosen by whether any arguments were given; an
         // empty args array joins to an empty string. Each stringSite call goes through a() with
         // its index and key, and some keys are XOR pairs.
         messageArgs[zeroIndexA] = stringSite0(zeroIndexC, keyLongK ^ keyLongB)
            + CommandHandler3.activeCommand.alias().value()
            + (args.length > 0 ? stringSite1(keyIntC, keyLongC ^ keyLongM) : stringSite2(keyIntB, keyLongI))
            + String.join(stringSite3(joinKeyOne, keyLongG), args);
         Messenger2.send(sender, MessageKey.oneIndex, messageArgs);
         return;
      }

      // From here on the sender is an AuthPlayer, and every path looks up its record through
      // accountStore's AuthenticationService.
      AuthPlayer player = (AuthPlayer)sender;
      AuthenticationService authService = accountStore.getAuthService();
      // When the player is not allowed, a dispatch happens only if the cursor session exists and
      // resolves to LoginPlugin.ACTIVE; any other case returns with no message.
      if (!authService.isAllowed(player)) {
         AccountRecord3 record = authService.requireEntry(player);
         // The cast lets a null cursor through, which the null check then handles, but a cursor of
         // another type throws ClassCastException.
         AuthSession session = (AuthSession)record.getCursor(CacheKind.limit);
         if (session != null && session.resolveNode() == LoginPlugin.ACTIVE) {
            String label = stringSite4(slotIndexC, keyLongP);
            // slotCountC rotates 32768 right by 205 mod 32 = 13, giving 4. Indices 0, 1, 2 and 3
            // come from zeroIndex, slotIndexB, slotIndexD and slotIndexA, so every slot is filled.
            String[] dispatchArgs = new String[slotCountC];
            dispatchArgs[zeroIndex] = stringSite5(subjectKeyOne, keyLongN);
            // maskBits is -1 rotated, which is still -1, so the AND leaves maskOffsetA unchanged
            // as the table index.
            dispatchArgs[slotIndexB] = stringSite6(maskOffsetA & maskBits, keyLongJ);
            // The last two arguments are the numeric codes of LoginPlugin.ACTIVE and
            // ActionType.SECOND, turned into text.
            dispatchArgs[slotIndexD] = Integer.toString(LoginPlugin.ACTIVE.code());
            dispatchArgs[slotIndexA] = Integer.toString(ActionType.SECOND.code());
            CommandHandler3.PRIMARY.dispatch(player, record, label, dispatchArgs);
         }
      } else if (args.length == 0) {
         // A known player with no arguments gets a formatted usage line: a format string from the
         // table, filled with the command name and the translated USAGE text.
         String format = stringSite7(maskValueB, keyLongR);
         // slotCountA is 2, and zeroIndexB and slotIndexG are 0 and 1, so the format receives
         // exactly two arguments.
         Object[] formatArgs = new Object[slotCountA];
         formatArgs[zeroIndexB] = commandName;
         // indexVeta is 0, so USAGE is translated with no arguments.
         formatArgs[slotIndexG] = Messenger2.translate(MessageKey.USAGE, player, new Object[indexVeta]);
         // String.format ignores extra arguments but throws MissingFormatArgumentException if the
         // format asks for more than two.
         String message = String.format(format, formatArgs);
         // slotIndexF is 1 and zeroSlotIndex is 0, giving a one-slot argument array for the
         // finished line.
         Object[] messageArgs = new Object[slotIndexF];
         messageArgs[zeroSlotIndex] = message;
         Messenger2.send(sender, MessageKey.oneIndex, messageArgs);
      } else {
         // args is non-empty on this path, so args[firstArgIndex], which is index 0, exists
         // further down.
         AccountRecord3 record = authService.requireEntry(player);
         ClassFilter account = record.getAccount();
         // Locking account.lock makes the locked check, the id comparison and the temporary change
         // of the stored id one step with respect to other threads that lock the same object.
         synchronized (account.lock) {
            // An account that is not locked gets ALREADY_LOGGED and the DENIED sound, and the
            // method stops.
            if (!account.isLocked()) {
               Messenger2.send(sender, MessageKey.ALREADY_LOGGED, new Object[zeroCountB]);
               Messenger2.send(player, SoundEffect.DENIED);
               return;
            }

            // With no Mojang id, both checks are skipped, and the method dispatches after leaving
            // the lock.
            UUID mojangId = account.getMojangId();
            if (mojangId != null) {
               // Matching ids set the record's balance holder to one of two table texts, chosen by
               // isFlagged, then play DENIED and stop.
               if (mojangId.equals(account.getStoredId())) {
                  record.getBalance().set(record.isFlagged() ? stringSite8(maskValueA, keyLongA ^ keyLongH) : stringSite9(keyIntA, keyLongO ^ keyLongQ));
                  Messenger2.send(sender, SoundEffect.DENIED);
                  return;
               }

               // A non-premium account leaves the lock and reaches the dispatch below; only a
               // premium account checks the password.
               if (account.isPremium()) {
                  // A password that fails the check gets NOT_REGISTERED plus DENIED, and nothing
                  // about the account has changed yet.
                  if (!accountStore.getSecurity().checkPassword(account, args[firstArgIndex])) {
                     Messenger2.send(player, MessageKey.NOT_REGISTERED, new Object[fifthCount]);
                     Messenger2.send(player, SoundEffect.DENIED);
                     return;
                  }

                  // verify runs with the stored id cleared. If it fails, the next line puts
                  // mojangId back, so a failed verify leaves the stored id as it was before.
                  account.setStoredId(null);
                  if (!accountStore.getSecurity().verify(account, new TableNames[zeroCount])) {
                     account.setStoredId(mojangId);
                     // The failure reply pairs the LOGGED_IN message with the DENIED sound.
                     Messenger2.send(player, MessageKey.LOGGED_IN, new Object[fourthCount]);
                     Messenger2.send(player, SoundEffect.DENIED);
                     return;
                  }

                  // After a successful verify the stored id stays null, and the player sends the
                  // translated PLAYER_ONLY text as a command, with no dispatch.
                  player.sendCommand(Messenger2.translate(MessageKey.PLAYER_ONLY, player, new Object[thirdCount]));
                  return;
               }
            }
         }

         // Reached only after the lock is released, when mojangId is null or the account is not
         // premium.
         String label = stringSite10(counterKey, keyLongL ^ keyLongE);
         // Integer.reverse(2^29) puts the bit at position 2, so slotCountB is 4; noSlotIndex,
         // noFlagIndex, slotIndexE and lastPageIndex are 0, 1, 2 and 3.
         String[] dispatchArgs = new String[slotCountB];
         dispatchArgs[noSlotIndex] = stringSite11(maskValueD, keyLongS ^ keyLongD);
         dispatchArgs[noFlagIndex] = stringSite12(maskValueC, keyLongF);
         dispatchArgs[slotIndexE] = Integer.toString(LoginPlugin.ACTIVE.code());
         dispatchArgs[lastPageIndex] = Integer.toString(ActionType.SECOND.code());
         // Same dispatch target and code pair as the not-allowed branch, using different table
         // texts for the label and the first two arguments.
         CommandHandler3.PRIMARY.dispatch(player, record, label, dispatchArgs);
      }
   }

   static {
      // Each value below comes from Integer.reverse, Long.reverse or x >>> n | x << ~n + 1.
      // Because ~n + 1 equals -n and Java uses shift counts mod 32, that last form rotates right
      // by n.
      keyLongK = Long.reverse(-5654259803060790944L);
      keyLongB = Long.reverse(-3602879701896396800L);
      keyIntC = 4194304 >>> 86 | 4194304 << ~86 + 1;
      keyLongC = Long.reverse(-5654259803060790944L);
      keyLongM = Long.reverse(-3602879701896396800L);
      keyIntB = Integer.reverse(1073741824);
      keyLongI = Long.reverse(9189604568752363872L);
      joinKeyOne = Integer.reverse(-1073741824);
      keyLongG = Long.reverse(9189604568752363872L);
      slotIndexC = Integer.reverse(536870912);
      keyLongP = Long.reverse(9189604568752363872L);
      // 205 mod 32 is 13, so 32768 >>> 13 gives 4, while 32768 << 19 overflows to 0; the OR is 4.
      slotCountC = 32768 >>> 205 | 32768 << ~205 + 1;
      zeroIndex = 0 >>> 116 | 0 << ~116 + 1;
      subjectKeyOne = -1610612736 >>> 93 | -1610612736 << ~93 + 1;
      keyLongN = Long.reverse(9189604568752363872L);
      slotIndexB = Integer.reverse(Integer.MIN_VALUE);
      maskOffsetA = 201326592 >>> 121 | 201326592 << ~121 + 1;
      // Rotating -1 by any amount leaves every bit set, so maskBits is -1.
      maskBits = -1 >>> 89 | -1 << ~89 + 1;
      keyLongJ = Long.reverse(9189604568752363872L);
      slotIndexD = Integer.reverse(1073741824);
      slotIndexA = Integer.reverse(-1073741824);
      maskValueB = 3670016 >>> 179 | 3670016 << ~179 + 1;
      keyLongR = Long.reverse(9189604568752363872L);
      slotCountA = Integer.reverse(1073741824);
      zeroIndexB = Integer.reverse(0);
      slotIndexG = Integer.reverse(Integer.MIN_VALUE);
      indexVeta = 0 >>> 223 | 0 << ~223 + 1;
      slotIndexF = Integer.reverse(Integer.MIN_VALUE);
      zeroSlotIndex = 0 >>> 205 | 0 << ~205 + 1;
      zeroCountB = Integer.reverse(0);
      maskValueA = 67108864 >>> 23 | 67108864 << ~23 + 1;
      keyLongA = Long.reverse(-5654259803060790944L);
      keyLongH = Long.reverse(-3602879701896396800L);
      keyIntA = Integer.reverse(-1879048192);
      keyLongO = Long.reverse(-5654259803060790944L);
      keyLongQ = Long.reverse(-3602879701896396800L);
      firstArgIndex = 0 >>> 66 | 0 << ~66 + 1;
      fifthCount = Integer.reverse(0);
      zeroCount = 0 >>> 63 | 0 << ~63 + 1;
      fourthCount = Integer.reverse(0);
      thirdCount = 0 >>> 176 | 0 << ~176 + 1;
      counterKey = Integer.reverse(1342177280);
      keyLongL = Long.reverse(-5654259803060790944L);
      keyLongE = Long.reverse(-3602879701896396800L);
      slotCountB = Integer.reverse(536870912);
      noSlotIndex = 0 >>> 116 | 0 << ~116 + 1;
      maskValueD = Integer.reverse(-805306368);
      keyLongS = Long.reverse(-5654259803060790944L);
      keyLongD = Long.reverse(-3602879701896396800L);
      noFlagIndex = Integer.reverse(Integer.MIN_VALUE);
      maskValueC = Integer.reverse(805306368);
      keyLongF = Long.reverse(9189604568752363872L);
      slotIndexE = Integer.reverse(1073741824);
      lastPageIndex = Integer.reverse(-1073741824);
      // -1342177280 is 0xB0000000, with bits 31, 29 and 28 set; reversed they become bits 0, 2 and
      // 3, so both sizes are 13.
      cacheSize = Integer.reverse(-1342177280);
      tableSize = Integer.reverse(-1342177280);
      // Both arrays must exist before initEncryptedTable runs, because it writes straight into
      // encryptedTable.
      decryptedCache = new String[cacheSize];
      encryptedTable = new String[tableSize];
      initEncryptedTable();
   }

   /**
    * Fills encryptedTable during class initialization. Any Throwable is rethrown unchanged through
    * rethrow, so a failure here makes initialization of LoginGuard fail.
    */
   private static void initEncryptedTable() {
      try {
         keyLongT = 475502861628739981L;
         // The key bytes are built exactly as in a(), using this XOR of keyLongT with the same
         // constant.
         long key = keyLongT ^ 0x7e12459b834ff5fdL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(20 + 48),
                  (byte)(24 + 45),
                  (byte)(10 + 73),
                  (byte)(6 + 41),
                  (byte)(46 + 21),
                  (byte)(52 + 14),
                  (byte)(54 + 13),
                  (byte)(21 + 26),
                  (byte)(66 + 14),
                  75,
                  67,
                  (byte)(59 + 24),
                  (byte)(50 + 3),
                  (byte)(42 + 38),
                  (byte)(11 + 86),
                  (byte)(98 + 2),
                  (byte)(11 + 89),
                  (byte)(77 + 28),
                  (byte)(73 + 37),
                  (byte)(60 + 43)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(63 + 5), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop runs once, with step 0.
         int count = 1;

         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Step 0 writes indices 0 through 12, every slot of the 13-entry table. Each
                  // value is produced by a StringDecoder7 call from its literal and two numeric
                  // arguments.
                  encryptedTable[0] = StringDecoder7.D("\u0546\u053d\u0548\u054b\u052d\u052a\u0563\u0530\u0554\u0573\u0546\u053b", (byte)106, 68);
                  encryptedTable[1] = StringDecoder7.B("\u01cc\u019e\u01c6\u01a6\u0186\u018c\u01ae\u01a4\u01d3\u01ce\u01a6\u019b", (byte)106, 66);
                  encryptedTable[2] = StringDecoder7.F("\u058f\u0593\u059c\u0572\u0584\u05a1\u055c\u0584\u059f\u059e\u05a7\u056e", (byte)106, 70);
                  encryptedTable[3] = StringDecoder7.B("\u01cc\u019e\u01c6\u01a6\u0186\u018c\u01ae\u01a4\u01d3\u01ce\u01a6\u019b", (byte)106, 66);
                  encryptedTable[4] = StringDecoder7.B("\u01a8\u01a8\u0197\u01aa\u0188\u019d\u01a7\u01c6\u018f\u01a3\u01c0\u019b", (byte)106, 66);
                  encryptedTable[5] = StringDecoder7.C("\u053c\u0536\u055b\u054f\u055e\u052f\u056b\u056c\u055d\u0546\u0556\u053b", (byte)106, 67);
                  encryptedTable[6] = StringDecoder7.F("\u0551\u057e\u0576\u058f\u0584\u0562\u0579\u057a\u05a2\u0570\u059c\u059b\u059c\u058d\u0599\u059b\u059d\u05a3\u056e\u059b\u057e\u05a2\u0579\u057a", (byte)106, 70);
                  encryptedTable[7] = StringDecoder7.F("\u0589\u0596\u0557\u0572\u05a3\u059d\u059a\u0578\u0590\u055f\u059c\u0572\u05a4\u055e\u0599\u0579\u0577\u0566\u05af\u05a1\u058f\u058c\u0579\u057a", (byte)106, 70);
                  encryptedTable[8] = StringDecoder7.F(
                     "\u0579\u0591\u0560\u05a2\u0599\u058c\u0570\u0596\u0564\u055f\u0583\u05a4\u0575\u0569\u0582\u058c\u0583\u0567\u057a\u05a0\u058c\u058a\u0587\u0592\u0595\u05b7\u058a\u0597\u0592\u0587\u05b0\u0588\u05bb\u05ae\u059f\u0590\u05a2\u0596\u059d\u05c2\u05c7\u05a8\u0599\u05aa\u0581\u05bf\u05cc\u058d\u0588\u05cf\u05b2\u05bb\u059c\u05d4\u05cc\u05b4\u05ca\u05d9\u05ab\u05b8\u05d3\u059a\u05ce\u05dd",
                     (byte)106,
                     70
                  );
                  encryptedTable[9] = StringDecoder7.B(
                     "\u01ad\u01a7\u01a1\u0185\u01ab\u01b9\u01a3\u01a2\u01b5\u018b\u01d6\u01c3\u01d6\u01aa\u01a9\u01a3\u01ab\u01ca\u0199\u01ae\u01bb\u01b1\u01d1\u01d6\u01b6\u01af\u01c2\u01d5\u019f\u01d6\u01bd\u01e3\u01c4\u01de\u01df\u01e6\u01e4\u01ac\u01ea\u01ee\u01c9\u01c0\u01ef\u01e8\u01f1\u01e2\u01f6\u01ef\u01fa\u01ec\u01eb\u01c8\u01d5\u01f4\u01da\u01f5\u01c3\u01fa\u01ce\u01d3\u01de\u01c3\u01f5\u01fc",
                     (byte)106,
                     66
                  );
                  encryptedTable[10] = StringDecoder7.F("\u057b\u057b\u056a\u057d\u055b\u0570\u057a\u0599\u0562\u0576\u0593\u056e", (byte)106, 70);
                  encryptedTable[11] = StringDecoder7.B("\u019c\u0196\u01bb\u01af\u01be\u018f\u01cb\u01cc\u01bd\u01a6\u01b6\u019b", (byte)106, 66);
                  encryptedTable[12] = StringDecoder7.B(
                     "\u017e\u01ab\u01a3\u01bc\u01b1\u018f\u01a6\u01a7\u01cf\u019d\u01c9\u01c8\u01c9\u01ba\u01c6\u01c8\u01ca\u01d0\u019b\u01c8\u01ab\u01cf\u01a6\u01a7",
                     (byte)106,
                     66
                  );
                  break;
               case 1:
                  encryptedTable[0] = StringDecoder7.F("\u055a\u057f\u0574\u0590\u059b\u058c\u059f\u0561\u059f\u055e\u0597\u056e", (byte)106, 70);
                  encryptedTable[1] = StringDecoder7.F("\u056a\u0592\u0572\u058b\u0576\u059e\u058d\u0571\u057a\u0595\u0575\u056e", (byte)106, 70);
                  encryptedTable[2] = StringDecoder7.E("\u056e\u0572\u0592\u0596\u0583\u059a\u059c\u05a3\u05a0\u0580\u0579\u056e", (byte)106, 69);
                  encryptedTable[3] = StringDecoder7.D("\u056b\u0543\u055f\u0521\u0559\u0523\u053f\u0546\u054a\u0574\u0568\u053b", (byte)106, 68);
                  encryptedTable[4] = StringDecoder7.E(
                     "\u0556\u0595\u056d\u059c\u0593\u059b\u0592\u05a6\u0564\u05a0\u05a4\u059d\u0593\u0569\u0597\u0588\u05ad\u0567\u059c\u0581\u05a9\u05b2\u0579\u057a",
                     (byte)106,
                     69
                  );
                  encryptedTable[5] = StringDecoder7.A("\u01c6\u01a5\u01ca\u0199\u0190\u01a8\u019b\u01ae\u01a9\u01cf\u01d6\u01b3\u0196\u01ae\u01d7\u01aa\u01dd\u01cf\u019b\u01a7\u01aa\u01b9\u01a6\u01a7", (byte)106, 65);
                  encryptedTable[6] = StringDecoder7.F("\u0551\u057e\u0576\u058f\u0584\u0562\u0579\u057a\u05a2\u0570\u059b\u0560\u0584\u055e\u0578\u058e\u056c\u056d\u059f\u0589\u0572\u057c\u0579\u057a", (byte)106, 70);
                  encryptedTable[7] = StringDecoder7.B("\u01b6\u01c3\u0184\u019f\u01d0\u01ca\u01c7\u01a5\u01bd\u018c\u01c9\u01c7\u01b6\u01b7\u01c6\u01cf\u01b4\u01db\u01a7\u01d3\u01cb\u01b9\u01a6\u01a7", (byte)106, 66);
                  encryptedTable[8] = StringDecoder7.A(
                     "\u01a6\u01be\u018d\u01cf\u01c6\u01b9\u019d\u01c3\u0191\u018c\u01b0\u01d1\u01a2\u0196\u01af\u01b9\u01b0\u0194\u01a7\u01cd\u01b9\u01b7\u01b4\u01bf\u01c2\u01e4\u01b7\u01c4\u01bf\u01b4\u01dd\u01b5\u01e8\u01db\u01cc\u01bd\u01cf\u01c3\u01ca\u01ef\u01f4\u01d5\u01c6\u01d7\u01ae\u01ec\u01f9\u01ba\u01b5\u01fc\u01df\u01e8\u01c9\u0202\u01f0\u01b5\u01bb\u01be\u0205\u0206\u01f2\u01d4\u01f8\u01ff",
                     (byte)106,
                     65
                  );
                  encryptedTable[9] = StringDecoder7.E(
                     "\u0580\u057a\u0574\u0558\u057e\u058c\u0576\u0575\u0588\u055e\u05a9\u0596\u05a9\u057d\u057c\u0576\u057e\u059d\u056c\u0581\u058e\u0584\u05a4\u05a9\u0589\u0582\u0595\u05a8\u0572\u05a9\u0590\u05b6\u0597\u05b1\u05b2\u05b9\u05b7\u057f\u05bd\u05c1\u059c\u0593\u05c2\u05bb\u05c4\u05b5\u05c9\u05c2\u05cd\u05bf\u05be\u059b\u05a8\u05c4\u05ab\u05c7\u05b4\u05d1\u05d9\u05ca\u05a5\u05aa\u05b3\u05c7",
                     (byte)106,
                     69
                  );
                  encryptedTable[10] = StringDecoder7.F("\u058a\u057f\u0557\u055c\u0598\u055e\u0563\u05a4\u0583\u0570\u05a0\u05a4\u05a3\u0577\u0566\u0580\u058d\u0584\u058c\u05af\u059f\u05a2\u0579\u057a", (byte)106, 70);
                  encryptedTable[11] = StringDecoder7.D("\u054b\u0560\u0541\u0546\u054b\u0545\u055b\u056f\u056b\u0566\u053e\u0550\u0545\u0547\u0559\u056c\u0571\u0534\u053a\u0538\u0569\u057f\u0546\u0547", (byte)106, 68);
                  encryptedTable[12] = StringDecoder7.C(
                     "\u051e\u054b\u0543\u055c\u0551\u052f\u0546\u0547\u056f\u053d\u0569\u0543\u0538\u056a\u053a\u0565\u0579\u0555\u0559\u0553\u056e\u055a\u0578\u055f\u0536\u055e\u0577\u0573\u0577\u055c\u0589\u0541",
                     (byte)106,
                     67
                  );
                  break;
               case 2:
                  encryptedTable[0] = StringDecoder7.E("\u055c\u0596\u0582\u0591\u0599\u0578\u05a2\u055e\u059e\u0598\u059b\u05a9\u0587\u059f\u059e\u0577\u05a9\u0582\u05a7\u057a\u05b3\u05a2\u0579\u057a", (byte)106, 69);
                  break;
               case 4:
                  encryptedTable[0] = StringDecoder7.D(
                     "\u0545\u056d\u055a\u0570\u052e\u0528\u054e\u054b\u0533\u0574\u0575\u054d\u054a\u0549\u0550\u0536\u0539\u0566\u0534\u0572\u055c\u0538\u053e\u053a\u0580\u0564\u0570\u0542\u0543\u0552\u057a\u0587",
                     (byte)106,
                     68
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from the cipher setup leave the initializer without
         // wrapping.
         throw rethrow(thrown);
      }
   }

   /**
    * Casting to an inferred unchecked T makes the compiler accept throwing any Throwable as is;
    * the RuntimeException return type only lets callers write throw before the call.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Each string site is linked lazily through c() and cached in its own cell.
   private static String stringSite0(int index, long key) {
      // Cell 0 belongs to this site; cell 1 is reserved for bootstrapHandle, so the string sites
      // use cells 0 and 2 through 13.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // site() calls c() with the lookup, the name and the (int, long) to String type. keep
            // stores the result only if the cell is still empty, so when threads race, the first
            // stored result is the one every caller uses.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so each later call rethrows the same error
            // instead of trying to link again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // The target is read on every call because a MutableCallSite's target can change.
         // invokeExact needs the exact (int, long) to String shape, which the cast and argument
         // types supply.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Checked exceptions from a() come out unchanged through pass rather than wrapped.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Looks up c() once and keeps it in cell 1. A reflective failure is first turned into a
    * LinkageError, so the cell only ever holds an Error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginGuard.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches c()'s signature of Lookup, String and MethodType returning Object; findStatic
      // needs this exact type.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // The shape of every string site and of a(): an int index and a long key returning String.
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      // Same linking and call pattern as stringSite0, on cell 2.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      // Same pattern as stringSite0, on cell 3.
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      // Same pattern as stringSite0, on cell 4; its result is the separator that handleCommand
      // passes to String.join.
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      // Same pattern as stringSite0, on cell 5.
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      // Same pattern as stringSite0, on cell 6.
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      // Same pattern as stringSite0, on cell 7.
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      // Same pattern as stringSite0, on cell 8; handleCommand uses its result as a String.format
      // pattern.
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      // Same pattern as stringSite0, on cell 9.
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      // Same pattern as stringSite0, on cell 10.
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      // Same pattern as stringSite0, on cell 11.
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      // Same pattern as stringSite0, on cell 12.
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      // Same pattern as stringSite0, on cell 13, the last of the 14 cells.
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * A one-time record of a linking outcome: either a value or the LinkageError that linking
    * produced, never replaced once stored.
    */
   private static final class CallSiteCache {
      /**
       * 14 cells: the thirteen string sites plus the bootstrap handle in cell 1.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet against null keeps the first record. The read after it returns whichever
         // record won, which may belong to another thread.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored failure is thrown again on every access, so callers see the same error each
            // time.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments is (lookup, name, type), so arguments[2] below is the requested
            // MethodType.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite callSite) {
               // The new call site's target must have exactly the requested type, otherwise
               // WrongMethodTypeException is raised and then wrapped.
               if (!callSite.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only bootstraps with at least two parameters whose first is a Lookup;
            // anything else is a BootstrapMethodError.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // Calls the bootstrap and passes its result through an identity handle for the
               // Class at arguments[2], so invoke converts the result to that class; a failed
               // conversion ends up as BootstrapMethodError.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the default.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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
      }

      /**
       * Same unchecked-cast rethrow as the outer rethrow; call sites use it so that a() exceptions
       * keep their original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
