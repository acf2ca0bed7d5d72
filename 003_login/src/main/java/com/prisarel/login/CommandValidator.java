/*
 * Runs an email two-factor command with three paths. handleLink registers a new address after
 * checks on length, shape, domain lists, the sender's own address, the per-address account cap and
 * a resend cooldown, then hands the address to the plugin's mail handler. handleUnlink asks the
 * player to retype the address already stored on the account, then has the same handler act on it.
 * tabComplete suggests domain endings. Fixed text pieces come from an 18-entry table that a()
 * decrypts with DES on first use, reached through call sites cached in CallSiteCache. The static
 * block must fill that table before it builds the default domain list.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import com.prisarel.login.api.TwoFactorType;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandValidator extends LinkMethodCommand {
   /**
    * Every static below is set once, in the static block or at its declaration, mostly from a
    * constant put through a bit rotation or Integer/Long.reverse. The int fields act as argument
    * counts, array slots, indices, limits and string ids. The long fields act as keys that a()
    * mixes into its DES key. Changing one can move a message slot or pick a different table entry,
    * so edit it together with the code that reads it.
    */
   private static long changeUsageSuffixKey;
   private static int fifthDomainId;
   private static int blockedDomainsArgCount;
   private static long fifthDomainKeyMask;
   private static int secondDomainSlot;
   private static int confirmCooldownArgCount;
   private static int secondDomainId;
   private static long sixthDomainKey;
   private static int keepAllowedBlocked;
   private static int confirmUsageSeparatorId;
   private static long changeUsageSuffixKeyMask;
   private static int alreadySentArgCount;
   private static int defaultLocalStart;
   private static long eighthDomainKey;
   private static int defaultDomainCount;
   private static int allowedDomainIndex;
   private static int firstDomainId;
   private static int changeUsageSlot;
   private static int changeSubcommandIndex;
   private static int sixthDomainId;
   private static int emailIndex;
   private static int changeCooldownArgCount;
   private static int confirmUsageInfixId;
   /**
    * Java keeps only the low five bits of an int shift distance, so >>> 147 | << -147 is a right
    * rotation by 19. Bit 20 of 1_048_576 lands on bit 1, giving 2, the argument count handleLink
    * requires. The & -1 changes nothing.
    */
   private static int changeArgCount = (1_048_576 >>> 147 | 1_048_576 << -147) & -1;
   private static int thirdDomainSlot;
   private static int sentEmailSlot;
   private static int eighthDomainSlot;
   private static int separatorId;
   private static int confirmUsageArgCount;
   private static int blockedDomainIndex;
   private static long thirdDomainKey;
   private static int seventhDomainSlot;
   private static long desKeySeed;
   private static int alreadySentNameSlot;
   private static int sixthDomainSlot;
   private static long changeUsageSeparatorKey;
   private static int emailSetSlot;
   private static long seventhDomainKeyMask;
   private static long firstDomainKey;
   private static int completionIndex;
   private static long fourthDomainKey;
   private static int confirmUsageSuffixId;
   private static int keepDefaultUnblocked;
   private static long confirmUsagePrefixKey;
   private static int confirmInvalidArgCount;
   private static int confirmUsageInfixIdMask;
   private static int emailSetArgCount;
   private static int invalidEmailArgCount;
   private static int notFound;
   private static int maxEmailLength;
   private static int completionPrefixIdMask;
   private static long fifthDomainKey;
   private static int confirmUsagePrefixId;
   private static int completionAllowedArgCount;
   private static int changeUsageSuffixId;
   private static long confirmUsageSuffixKeyMask;
   private static int confirmSubcommandIndex;
   private static int fourthDomainId;
   private static int firstDomainSlot;
   private static int limitArgCount;
   private static long confirmUsageSeparatorKey;
   private static int domainSeparator;
   private static long secondDomainKeyMask;
   private static int confirmCooldownSeconds;
   private static int confirmUsageSlot;
   private static long seventhDomainKey;
   private static int keepDefaultBlocked;
   private static int emailPartCount;
   private static int changeCooldownSeconds;
   private static int changeUsageInfixId;
   private static int changeCooldownSlot;
   private static int changeUsagePrefixId;
   private static int nothingPendingSlot;
   private static int thirdDomainId;
   private static int eighthDomainIdMask;
   /**
    * Base64 ciphertexts, one per string id, filled by initEncryptedStrings and read only by a().
    */
   private static String[] encryptedStrings;
   private static int completionBlockedArgCount;
   private static int allowedDomainMessageArgCount;
   private static int firstDomainIdMask;
   private static int alreadySentEmailSlot;
   private static int completionPrefixId;
   private static long confirmUsageSuffixKey;
   private static int encryptedCount;
   private static int confirmArgCount;
   private static long confirmUsagePrefixKeyMask;
   private static int allowedDomainsArgCount;
   private static int sentArgCount;
   private static int confirmedArgCount;
   private static int changeUsageInfixIdMask;
   private static long secondDomainKey;
   private static long separatorKey;
   private static long changeUsageInfixKey;
   private static int blockedDomainMessageArgCount;
   private static int limitSlot;
   private static int fifthDomainSlot;
   private static int keepAllowedUnblocked;
   private static int fourthDomainSlot;
   private static int separatorIdMask;
   private static int decryptedCount;
   private static int sentNameSlot;
   private static long changeUsagePrefixKey;
   private static long completionPrefixKey;
   private static int completionArgCount;
   private static int nothingPendingArgCount;
   private static int sixthDomainIdMask;
   private static int allowedLocalStart;
   private static int confirmValueIndex;
   private static int changeUsageSeparatorId;
   /**
    * Both 96 and -96 reduce to a shift of 0, so the value stays 1. handleLink's usage message
    * carries a single argument.
    */
   private static int changeUsageArgCount = (1 >>> 96 | 1 << -96) & -1;
   private static int confirmInvalidSlot;
   private static long fourthDomainKeyMask;
   private static int eighthDomainId;
   /**
    * Filled by a() on demand: an entry stays null until its id is first requested, then holds the
    * decrypted text for every later call.
    */
   private static String[] decryptedStrings;
   private static int changeUsageSeparatorIdMask;
   private static int confirmCooldownSlot;
   private static int reservedEmailArgCount;
   /**
    * Default domain suggestions for tabComplete, used only when the allowed-domain setting is
    * empty. This fixed-size list is the last thing the static block builds.
    */
   private static final List<String> knownNames;
   private static long confirmUsageInfixKey;
   private static int seventhDomainId;

   static {
      // Rotating 0 by any distance gives 0, so this slot is 0. Non-zero inputs below follow the
      // same rule as the field declarations: distances are taken mod 32.
      changeUsageSlot = (0 >>> 228 | 0 << -228) & ~0;
      changeUsagePrefixId = (0 >>> 69 | 0 << -69) & ~0;
      // Long.reverse mirrors the bit order. The result is only ever passed as the key to a string
      // lookup, often XORed first with a mask made the same way.
      changeUsagePrefixKey = Long.reverse(3851210988266853479L);
      changeUsageSeparatorId = (4 >>> 34 | 4 << ~34 + 1) & ~0;
      changeUsageSeparatorIdMask = (-1 >>> 184 | -1 << -184) & ~0;
      changeUsageSeparatorKey = Long.reverse(3851210988266853479L);
      changeSubcommandIndex = Integer.reverse(0);
      changeUsageInfixId = 262144 >>> 113 | 262144 << ~113 + 1;
      changeUsageInfixIdMask = (-1 >>> 25 | -1 << -25) & ~0;
      changeUsageInfixKey = Long.reverse(3851210988266853479L);
      changeUsageSuffixId = (12288 >>> 108 | 12288 << ~108 + 1) & ~0;
      changeUsageSuffixKey = Long.reverse(2698289483660006503L);
      changeUsageSuffixKeyMask = Long.reverse(1152921504606846976L);
      // 8388608 is bit 23, and 119 reduces to 23, so this rotates to 1. The address is read from
      // args[1], after the subcommand at args[0].
      emailIndex = 8388608 >>> 119 | 8388608 << ~119 + 1;
      alreadySentArgCount = Integer.reverse(1073741824);
      alreadySentNameSlot = 0 >>> 22 | 0 << ~22 + 1;
      alreadySentEmailSlot = (67108864 >>> 58 | 67108864 << -58) & ~0;
      // Integer.reverse moves bit 31 to bit 0, so reverse(Integer.MIN_VALUE) is 1. reverse(0)
      // stays 0. reverse(-268435456) turns the top four bits into the low four, giving 15 seconds.
      changeCooldownArgCount = Integer.reverse(Integer.MIN_VALUE);
      changeCooldownSlot = Integer.reverse(0);
      changeCooldownSeconds = Integer.reverse(-268435456);
      emailSetArgCount = Integer.reverse(Integer.MIN_VALUE);
      emailSetSlot = Integer.reverse(0);
      separatorId = Integer.reverse(536870912);
      separatorIdMask = (-1 >>> 90 | -1 << -90) & ~0;
      separatorKey = Long.reverse(3851210988266853479L);
      // 0x7F000000 reversed is 0xFE, so maxEmailLength is 254 and handleLink accepts at most 253
      // characters. emailPartCount reverses bit 30 to bit 1, giving 2.
      maxEmailLength = Integer.reverse(2130706432);
      emailPartCount = Integer.reverse(1073741824);
      invalidEmailArgCount = 0 >>> 209 | 0 << -209;
      allowedDomainsArgCount = (0 >>> 239 | 0 << ~239 + 1) & ~0;
      allowedDomainIndex = Integer.reverse(Integer.MIN_VALUE);
      allowedDomainMessageArgCount = Integer.reverse(0);
      blockedDomainsArgCount = Integer.reverse(0);
      blockedDomainIndex = 524288 >>> 147 | 524288 << -147;
      blockedDomainMessageArgCount = Integer.reverse(0);
      reservedEmailArgCount = 0 >>> 238 | 0 << -238;
      limitArgCount = (32 >>> 5 | 32 << ~5 + 1) & ~0;
      limitSlot = Integer.reverse(0);
      sentArgCount = (268435456 >>> 27 | 268435456 << -27) & ~0;
      sentNameSlot = Integer.reverse(0);
      sentEmailSlot = Integer.reverse(Integer.MIN_VALUE);
      // The confirm path also needs exactly two arguments (bit 30 reversed is 2). With
      // confirmValueIndex set below to 1, it compares args[1] with the stored address.
      confirmArgCount = Integer.reverse(1073741824);
      confirmUsageArgCount = (8 >>> 67 | 8 << ~67 + 1) & ~0;
      confirmUsageSlot = Integer.reverse(0);
      confirmUsagePrefixId = Integer.reverse(-1610612736);
      confirmUsagePrefixKey = Long.reverse(2698289483660006503L);
      confirmUsagePrefixKeyMask = Long.reverse(1152921504606846976L);
      confirmUsageSeparatorId = Integer.reverse(1610612736);
      confirmUsageSeparatorKey = Long.reverse(3851210988266853479L);
      confirmSubcommandIndex = (0 >>> 195 | 0 << -195) & ~0;
      confirmUsageInfixId = Integer.reverse(-536870912);
      confirmUsageInfixIdMask = Integer.reverse(-1);
      confirmUsageInfixKey = Long.reverse(3851210988266853479L);
      confirmUsageSuffixId = Integer.reverse(268435456);
      confirmUsageSuffixKey = Long.reverse(2698289483660006503L);
      confirmUsageSuffixKeyMask = Long.reverse(1152921504606846976L);
      nothingPendingArgCount = (256 >>> 200 | 256 << -200) & ~0;
      nothingPendingSlot = Integer.reverse(0);
      confirmValueIndex = Integer.reverse(Integer.MIN_VALUE);
      confirmInvalidArgCount = Integer.reverse(Integer.MIN_VALUE);
      confirmInvalidSlot = Integer.reverse(0);
      confirmCooldownArgCount = (4 >>> 226 | 4 << ~226 + 1) & ~0;
      confirmCooldownSlot = Integer.reverse(0);
      // 1966080 is 15 shifted left by 17, so rotating right by 17 gives 15. That is the cooldown
      // in seconds that the confirm path both tests and reports. changeCooldownSeconds above is
      // also 15.
      confirmCooldownSeconds = 1966080 >>> 17 | 1966080 << -17;
      confirmedArgCount = Integer.reverse(0);
      completionArgCount = Integer.reverse(1073741824);
      completionIndex = (128 >>> 135 | 128 << -135) & ~0;
      domainSeparator = Integer.reverse(33554432);
      // -1 has every bit set, so any rotation keeps it -1, the value String.lastIndexOf returns
      // when the character is absent.
      notFound = -1 >>> 153 | -1 << -153;
      completionAllowedArgCount = 0 >>> 7 | 0 << -7;
      completionBlockedArgCount = (0 >>> 34 | 0 << ~34 + 1) & ~0;
      defaultLocalStart = Integer.reverse(0);
      // 128 rotated right by 7 is 1, and 1024 rotated right by 10 is 1, while both blocked
      // variants are 0. tabComplete tests bit 0 of these flags, so it keeps suggestions that are
      // not blocked and drops blocked ones.
      keepDefaultUnblocked = 128 >>> 135 | 128 << -135;
      keepDefaultBlocked = Integer.reverse(0);
      allowedLocalStart = 0 >>> 249 | 0 << ~249 + 1;
      keepAllowedUnblocked = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
      keepAllowedBlocked = Integer.reverse(0);
      completionPrefixId = Integer.reverse(-1879048192);
      completionPrefixIdMask = Integer.reverse(-1);
      completionPrefixKey = Long.reverse(3851210988266853479L);
      // 1207959552 has bits 30 and 27 set; reversed, they become bits 1 and 4, giving 18. That is
      // the size of both string tables and the number of entries initEncryptedStrings fills.
      decryptedCount = Integer.reverse(1207959552);
      encryptedCount = Integer.reverse(1207959552);
      // A distance of 128 is a multiple of 32, so the count stays 8. The eight slot fields that
      // follow work out to 0 through 7, one per array element; for example, 48 rotated right by 4
      // is 3.
      defaultDomainCount = 8 >>> 128 | 8 << -128;
      firstDomainSlot = (0 >>> 88 | 0 << ~88 + 1) & ~0;
      firstDomainId = (80 >>> 195 | 80 << ~195 + 1) & ~0;
      firstDomainIdMask = -1 >>> 89 | -1 << ~89 + 1;
      firstDomainKey = Long.reverse(3851210988266853479L);
      secondDomainSlot = Integer.reverse(Integer.MIN_VALUE);
      secondDomainId = -1342177280 >>> 220 | -1342177280 << ~220 + 1;
      secondDomainKey = Long.reverse(2698289483660006503L);
      secondDomainKeyMask = Long.reverse(1152921504606846976L);
      thirdDomainSlot = (128 >>> 38 | 128 << -38) & ~0;
      thirdDomainId = Integer.reverse(805306368);
      thirdDomainKey = Long.reverse(3851210988266853479L);
      fourthDomainSlot = (48 >>> 4 | 48 << ~4 + 1) & ~0;
      fourthDomainId = Integer.reverse(-1342177280);
      fourthDomainKey = Long.reverse(2698289483660006503L);
      fourthDomainKeyMask = Long.reverse(1152921504606846976L);
      fifthDomainSlot = Integer.reverse(536870912);
      fifthDomainId = (-2147483645 >>> 62 | -2147483645 << -62) & ~0;
      fifthDomainKey = Long.reverse(2698289483660006503L);
      fifthDomainKeyMask = Long.reverse(1152921504606846976L);
      sixthDomainSlot = (2621440 >>> 19 | 2621440 << ~19 + 1) & ~0;
      sixthDomainId = Integer.reverse(-268435456);
      sixthDomainIdMask = (-1 >>> 215 | -1 << ~215 + 1) & ~0;
      sixthDomainKey = Long.reverse(3851210988266853479L);
      seventhDomainSlot = Integer.reverse(1610612736);
      seventhDomainId = (4194304 >>> 18 | 4194304 << -18) & ~0;
      seventhDomainKey = Long.reverse(2698289483660006503L);
      seventhDomainKeyMask = Long.reverse(1152921504606846976L);
      eighthDomainSlot = 917504 >>> 81 | 917504 << ~81 + 1;
      eighthDomainId = (570425344 >>> 185 | 570425344 << -185) & ~0;
      eighthDomainIdMask = -1 >>> 250 | -1 << ~250 + 1;
      eighthDomainKey = Long.reverse(3851210988266853479L);
      // Both tables must exist and the ciphertexts be loaded before any linkedString call below.
      // Each lookup ends in a(), which reads encryptedStrings and writes decryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
      // Default domain suggestions used for tab completion
      String[] domains = new String[defaultDomainCount];
      // Each slot gets a string from its own linked call site. The id, sometimes ANDed with an
      // all-ones mask, picks the table entry, and the long, sometimes XORed with a mask, is the
      // key.
      domains[firstDomainSlot] = linkedString0(firstDomainId & firstDomainIdMask, firstDomainKey);
      domains[secondDomainSlot] = linkedString1(secondDomainId, secondDomainKey ^ secondDomainKeyMask);
      domains[thirdDomainSlot] = linkedString2(thirdDomainId, thirdDomainKey);
      domains[fourthDomainSlot] = linkedString3(fourthDomainId, fourthDomainKey ^ fourthDomainKeyMask);
      domains[fifthDomainSlot] = linkedString4(fifthDomainId, fifthDomainKey ^ fifthDomainKeyMask);
      domains[sixthDomainSlot] = linkedString5(sixthDomainId & sixthDomainIdMask, sixthDomainKey);
      domains[seventhDomainSlot] = linkedString6(seventhDomainId, seventhDomainKey ^ seventhDomainKeyMask);
      domains[eighthDomainSlot] = linkedString7(eighthDomainId & eighthDomainIdMask, eighthDomainKey);
      // Arrays.asList wraps the array in a fixed-size list, so knownNames can be streamed but not
      // grown.
      knownNames = Arrays.asList(domains);
   }

   // Bootstrap that binds the string call sites to a(int, long).
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The target's method type is parsed from a StringDecoder7 result using this class's loader.
      // The target is then adapted with asType to the type the caller asked for, which
      // CallSiteCache.site checks against decryptType() afterwards.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  CommandValidator.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)1, 68), CommandValidator.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception exception) {
         // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
         // type appended to StringDecoder7 text so the message shows which site failed.
         throw new RuntimeException(StringDecoder7.C("", (byte)1, 67) + name + StringDecoder7.C("", (byte)1, 67) + type.toString(), exception);
      }
   }

   /**
    * Binds the command to the EMAIL two-factor type. The plugin reference kept by the superclass
    * supplies the mail sender used by both handlers.
    */
   public CommandValidator(nLogin plugin) {
      super(plugin, TwoFactorType.EMAIL);
   }

   @Override
   protected void handleUnlink(AccountRecord account, String label, String[] args) {
      // The profile receives every reply, and the handler from plugin.getMailSender() performs the
      // confirming action in the last branch.
      AuthPlayer sender = account.getProfile(); CommandHandler handler = plugin.getMailSender();
      // Any count other than exactly two arguments gets a usage line. It is built from fixed
      // pieces, the lower-cased label and subcommand, and the method name. Locale.ENGLISH keeps
      // lower-casing independent of the server's default locale.
      if (args.length != confirmArgCount) {
         MessageKey usage = MessageKey.USAGE;
         Object[] usageArgs = new Object[confirmUsageArgCount];
         usageArgs[confirmUsageSlot] = linkedString8(confirmUsagePrefixId, confirmUsagePrefixKey ^ confirmUsagePrefixKeyMask)
            + label.toLowerCase(Locale.ENGLISH)
            + linkedString9(confirmUsageSeparatorId, confirmUsageSeparatorKey)
            + args[confirmSubcommandIndex].toLowerCase(Locale.ENGLISH)
            + linkedString10(confirmUsageInfixId & confirmUsageInfixIdMask, confirmUsageInfixKey)
            + method.getName()
            + linkedString11(confirmUsageSuffixId, confirmUsageSuffixKey ^ confirmUsageSuffixKeyMask);
         // The usage text fills slot 0 of a one-element argument array.
         MessageService.send(sender, usage, usageArgs);
      } else {
         // The retyped value is checked against the address already stored on the account's
         // contacts, not against the pending address kept in CodeRegistry.
         String pending = account.getContacts().getEmail();
         if (pending == null) {
            MessageKey nothingPending = MessageKey.NOTHING_PENDING;
            Object[] nothingPendingArgs = new Object[nothingPendingArgCount];
            nothingPendingArgs[nothingPendingSlot] = method.getName();
            MessageService.send(sender, nothingPending, nothingPendingArgs);
         } else if (!pending.equalsIgnoreCase(args[confirmValueIndex])) {
            MessageKey invalidInput = MessageKey.INVALID_INPUT;
            Object[] invalidArgs = new Object[confirmInvalidArgCount];
            invalidArgs[confirmInvalidSlot] = method.getName();
            MessageService.send(sender, invalidInput, invalidArgs);
         } else if (CodeRegistry.INSTANCE.contains(account, MailTemplate.PRIMARY) && CodeRegistry.INSTANCE.isOnCooldown(account, confirmCooldownSeconds)) {
            MessageKey cooldown = MessageKey.COOLDOWN;
            Object[] cooldownArgs = new Object[confirmCooldownArgCount];
            cooldownArgs[confirmCooldownSlot] = confirmCooldownSeconds;
            MessageService.send(sender, cooldown, cooldownArgs);
         } else {
            // Only this branch acts; every earlier branch just sends a message. CONFIRMED gets an
            // empty argument array because confirmedArgCount is 0.
            handler.onJoin(account, sender);
            MessageService.send(sender, MessageKey.CONFIRMED, new Object[confirmedArgCount]);
         }
      }
   }

   /**
    * Runs once from the static block. It builds a DES key from desKeySeed XORed with the same
    * constant that a() uses, initialises a cipher with it, then loads the ciphertext table from
    * StringDecoder7 calls.
    */
   private static void initEncryptedStrings() {
      try {
         desKeySeed = -1862135655539388764L;
         long key = desKeySeed ^ 0x56d86e8cf1dc9b75L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken in big-endian order, and byte 0 is the top 8 bits of the long.
         keyBytes[0] = (byte)((int)(key >>> 56));

         // Byte i comes from shifting the long left 8*i bits and then right 56. For i = 1, the top
         // byte falls off and the next one ends up in the low 8 bits.
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // DESKeySpec reads the first 8 bytes of the array as the key.
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, secretKey, iv);
         int rounds = 1;

         // With rounds fixed at 1, the loop runs once, with round 0.
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Case 0 writes indexes 0 through 17, exactly the 18 slots allocated from
                  // encryptedCount. Every id passed to a() has to fall in this range.
                  encryptedStrings[0] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)54, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)54, 67);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)54, 70);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[11] = StringDecoder7.A("", (byte)54, 65);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[14] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[15] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[17] = StringDecoder7.C("", (byte)54, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)54, 67);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)54, 65);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)54, 65);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)54, 67);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[12] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)54, 67);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)54, 66);
                  encryptedStrings[15] = StringDecoder7.D("", (byte)54, 68);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)54, 69);
                  encryptedStrings[17] = StringDecoder7.B("", (byte)54, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)54, 67);
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)54, 66);
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow. Because this
         // runs inside the static block, the class fails to initialise.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected void handleLink(AccountRecord account, String label, String[] args) {
      // The profile gets every reply, and the mail handler receives the address once all checks
      // pass.
      AuthPlayer sender = account.getProfile(); CommandHandler handler = plugin.getMailSender();
      // Exactly two arguments are required; otherwise a usage line is built the same way as in
      // handleUnlink, from its own set of fixed pieces.
      if (args.length != changeArgCount) {
         MessageKey usage = MessageKey.USAGE;
         Object[] usageArgs = new Object[changeUsageArgCount];
         usageArgs[changeUsageSlot] = linkedString12(changeUsagePrefixId, changeUsagePrefixKey)
            + label.toLowerCase(Locale.ENGLISH)
            + linkedString13(changeUsageSeparatorId & changeUsageSeparatorIdMask, changeUsageSeparatorKey)
            + args[changeSubcommandIndex].toLowerCase(Locale.ENGLISH)
            + linkedString14(changeUsageInfixId & changeUsageInfixIdMask, changeUsageInfixKey)
            + method.getName()
            + linkedString15(changeUsageSuffixId, changeUsageSuffixKey ^ changeUsageSuffixKeyMask);
         MessageService.send(sender, usage, usageArgs);
      } else {
         // Lower-casing happens once here, so the pending address, the account-count lookup and
         // the sent message all use the lower-cased form.
         String email = args[emailIndex].toLowerCase(Locale.ENGLISH);
         String pendingEmail = CodeRegistry.INSTANCE.getPendingEmail(account);
         // The resend guards apply only while a pending address exists and a TARGETED entry is
         // present for the account. Otherwise the code goes straight to the set-address checks.
         if (pendingEmail != null && CodeRegistry.INSTANCE.contains(account, MailTemplate.TARGETED)) {
            // Asking again for the pending address resends nothing: it only repeats
            // VERIFICATION_SENT, with the pending address, and returns.
            if (pendingEmail.equalsIgnoreCase(email)) {
               MessageKey alreadySent = MessageKey.VERIFICATION_SENT;
               Object[] alreadySentArgs = new Object[alreadySentArgCount];
               alreadySentArgs[alreadySentNameSlot] = method.getName();
               alreadySentArgs[alreadySentEmailSlot] = pendingEmail;
               MessageService.send(sender, alreadySent, alreadySentArgs);
               return;
            }

            // A different address within the 15-second cooldown is refused, and the wait time is
            // shown.
            if (CodeRegistry.INSTANCE.isOnCooldown(account, changeCooldownSeconds)) {
               MessageKey cooldown = MessageKey.COOLDOWN;
               Object[] cooldownArgs = new Object[changeCooldownArgCount];
               cooldownArgs[changeCooldownSlot] = changeCooldownSeconds;
               MessageService.send(sender, cooldown, cooldownArgs);
               return;
            }
         }

         // An account that already has a stored address is refused here before any format check.
         if (account.getContacts().getEmail() != null) {
            MessageKey emailSet = MessageKey.EMAIL_ALREADY_SET;
            Object[] emailSetArgs = new Object[emailSetArgCount];
            emailSetArgs[emailSetSlot] = method.getName();
            MessageService.send(sender, emailSet, emailSetArgs);
         } else {
            // The split pattern comes from a linked string and is treated as a regular expression.
            // String.split drops trailing empty parts, so an input ending in the separator yields
            // one part and fails the count check.
            String[] parts = email.split(linkedString16(separatorId & separatorIdMask, separatorKey));
            // An address of 253 characters with one separator passes (253 < 254, two parts).
            // Inputs of 254 characters, or with no separator or two separators, fall to
            // INVALID_INPUT.
            if (email.length() < maxEmailLength && parts.length == emailPartCount) {
               // An empty allowed list lets any domain pass. Otherwise parts[1], the text after
               // the separator, must appear in the list exactly.
               List allowed = ConfigSetting.ALLOWED_DOMAINS.asList();
               if (!allowed.isEmpty() && !allowed.contains(parts[allowedDomainIndex].toLowerCase(Locale.ENGLISH))) {
                  MessageService.send(sender, MessageKey.DOMAIN_NOT_ALLOWED, new Object[allowedDomainMessageArgCount]);
                  return;
               }

               // Blocked domains are checked after the allowed list, and both refusals send the
               // same DOMAIN_NOT_ALLOWED message with no arguments.
               List blocked = ConfigSetting.BLOCKED_DOMAINS.asList();
               if (!blocked.isEmpty() && blocked.contains(parts[blockedDomainIndex].toLowerCase(Locale.ENGLISH))) {
                  MessageService.send(sender, MessageKey.DOMAIN_NOT_ALLOWED, new Object[blockedDomainMessageArgCount]);
                  return;
               }

               // When the mail sender's settings are null this check is skipped; otherwise the
               // sender's own from-address cannot be registered.
               if (plugin.getMailSender().getSettings() != null && plugin.getMailSender().getSettings().getFromAddress().equalsIgnoreCase(email)) {
                  MessageService.send(sender, MessageKey.RESERVED_EMAIL, new Object[reservedEmailArgCount]);
                  return;
               }

               // A limit of 0 or less turns the cap off. With a limit of 3 and three accounts
               // already using the address, the fourth is refused.
               int maxAccounts = ConfigSetting.MAX_ACCOUNTS_PER_EMAIL.asInt();
               if (maxAccounts > 0 && AccountRegistry.countByEmail(email) >= maxAccounts) {
                  MessageKey limitReached = MessageKey.EMAIL_LIMIT_REACHED;
                  Object[] limitArgs = new Object[limitArgCount];
                  limitArgs[limitSlot] = method.getName();
                  MessageService.send(sender, limitReached, limitArgs);
                  return;
               }

               // State changes only after every check has passed: the registry entries are
               // cleared, the new pending address is stored, and then the handler gets the
               // address.
               CodeRegistry.INSTANCE.clear(account);
               CodeRegistry.INSTANCE.setPendingEmail(account, email);
               handler.onCommand(account, sender, email);
               // The reply carries the method name in slot 0 and the address in slot 1, the same
               // layout as the resend message above.
               MessageKey sent = MessageKey.VERIFICATION_SENT;
               Object[] sentArgs = new Object[sentArgCount];
               sentArgs[sentNameSlot] = method.getName();
               sentArgs[sentEmailSlot] = email;
               MessageService.send(sender, sent, sentArgs);
            } else {
               MessageService.send(sender, MessageKey.INVALID_INPUT, new Object[invalidEmailArgCount]);
            }
         }
      }
   }

   @Override
   protected List<String> tabComplete(Nameable sender, String label, String[] args) {
      // Suggestions are made only for the second argument, and only once it holds the separator
      // character; every other case falls through to the superclass.
      if (args.length == completionArgCount) {
         String input = args[completionIndex];
         if (!input.isEmpty()) {
            // lastIndexOf takes the int as a character code. Using the last occurrence keeps
            // everything before the final separator as the local part.
            int separatorIndex = input.lastIndexOf(domainSeparator);
            if (separatorIndex != notFound) {
               List<String> allowed = ConfigSetting.ALLOWED_DOMAINS.asList();
               List<String> blocked = ConfigSetting.BLOCKED_DOMAINS.asList();
               // With allowed domains configured, each one is offered with a linked-string prefix.
               // The defaults in knownNames are used only when that list is empty.
               if (!allowed.isEmpty()) {
                  // input.substring(separatorIndex) includes the separator itself. For a
                  // 6-character input with the separator at index 3, each lower-cased suggestion
                  // must start with characters 3 to 5, and kept ones are prefixed with characters
                  // 0 to 2. The blocked filter compares the prefixed suggestion against the
                  // blocked list.
                  return allowed.stream()
                     .map(domain -> linkedString17(completionPrefixId & completionPrefixIdMask, completionPrefixKey) + domain)
                     .filter(suggestion -> suggestion.toLowerCase(Locale.ENGLISH).startsWith(input.substring(separatorIndex)))
                     .filter(suggestion -> !blocked.contains(suggestion) ? (keepAllowedUnblocked & 1) != 0 : (keepAllowedBlocked & 1) != 0)
                     .map(suggestion -> input.substring(allowedLocalStart, separatorIndex) + suggestion)
                     .collect(Collectors.toList());
               } else {
                  // The default entries get no prefix, so they are matched and filtered exactly as
                  // stored.
                  return knownNames.stream()
                     .filter(suggestion -> suggestion.toLowerCase(Locale.ENGLISH).startsWith(input.substring(separatorIndex)))
                     .filter(suggestion -> !blocked.contains(suggestion) ? (keepDefaultUnblocked & 1) != 0 : (keepDefaultBlocked & 1) != 0)
                     .map(suggestion -> input.substring(defaultLocalStart, separatorIndex) + suggestion)
                     .collect(Collectors.toList());
               }
            }
         }
      }

      // Reached when there are not two arguments, the second is empty, or it holds no separator.
      return super.tabComplete(sender, label, args);
   }

   // Looked up by name from createCallSite; decrypts and caches the string at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 8 and with the same constant initEncryptedStrings uses, so
      // each call site's long yields its own DES key.
      long desKey = key ^ 8 ^ 0x56d86e8cf1dc9b75L;
      // Decryption happens only on the first request for an index. Later calls return the cached
      // text, so the key matters only on that first call.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Cipher and key-factory lookup failures become a RuntimeException with fixed
            // StringDecoder7 text, and the original exception is not attached.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)102, 69));
         }

         byte[] keyBytes = new byte[8];
         // Key bytes follow the same big-endian order as in initEncryptedStrings.
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // The ciphertext is Base64-decoded, decrypted in one doFinal and read as UTF-8. If
         // decryption throws, the slot stays null and the next request tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * The cast to T is erased, so the original Throwable is thrown as it is, checked or not. The
    * RuntimeException return type only lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Every linkedString method uses this pattern with its own cell: linkedString0 uses cell 0,
    * bootstrapHandle cell 1, and linkedStringN cell N + 1, up to 18. Adding another needs a fresh
    * cell and a larger cells array.
    */
   private static String linkedString0(int id, long key) {
      Object linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // The call site is made once, by running the bootstrap handle with this class's
            // lookup, an empty name and the (int, long)String type. A LinkageError is stored in
            // the cell instead, so later calls rethrow it rather than retry.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to match the target exactly, and the String
         // cast plus the int and long arguments supply that type.
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including a()'s checked crypto exceptions, is rethrown
         // unchanged.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Finds the bootstrap method once and caches it in cell 1, where every linkedString method
    * shares it. A reflective failure becomes the matching LinkageError via CallSiteCache.failure
    * and is cached like any other.
    */
   private static MethodHandle bootstrapHandle() {
      Object linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandValidator.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)((CallSiteCache)linked).get();
   }

   /**
    * The (Lookup, String, MethodType)Object signature, which createCallSite has.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long)String signature: the type of a() and of every linked call site's target.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern with cell 2; feeds the second default domain.
    */
   private static String linkedString1(int id, long key) {
      Object linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern with cell 3; third default domain.
    */
   private static String linkedString2(int id, long key) {
      Object linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4; fourth default domain.
    */
   private static String linkedString3(int id, long key) {
      Object linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5; fifth default domain.
    */
   private static String linkedString4(int id, long key) {
      Object linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6; sixth default domain.
    */
   private static String linkedString5(int id, long key) {
      Object linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7; seventh default domain.
    */
   private static String linkedString6(int id, long key) {
      Object linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8; eighth and last default domain.
    */
   private static String linkedString7(int id, long key) {
      Object linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9; first piece of the confirm usage line.
    */
   private static String linkedString8(int id, long key) {
      Object linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10; the piece placed between label and subcommand in the confirm usage line.
    */
   private static String linkedString9(int id, long key) {
      Object linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11; the piece placed before the method name in the confirm usage line.
    */
   private static String linkedString10(int id, long key) {
      Object linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12; the closing piece of the confirm usage line.
    */
   private static String linkedString11(int id, long key) {
      Object linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13; first piece of the link usage line.
    */
   private static String linkedString12(int id, long key) {
      Object linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14; the piece placed between label and subcommand in the link usage line.
    */
   private static String linkedString13(int id, long key) {
      Object linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 15; the piece placed before the method name in the link usage line.
    */
   private static String linkedString14(int id, long key) {
      Object linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 16; the closing piece of the link usage line.
    */
   private static String linkedString15(int id, long key) {
      Object linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 17; the pattern handleLink splits the address on.
    */
   private static String linkedString16(int id, long key) {
      Object linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 18, the last of the 19; the prefix tabComplete puts before each allowed domain.
    */
   private static String linkedString17(int id, long key) {
      Object linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)((CallSiteCache)linked).get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it. The 19 cells cover
    * the 18 linkedString methods plus bootstrapHandle.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(19);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only the first result. If two threads link the same cell at
         // once, both get back whichever entry won, so each cell settles on one value.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is rethrown on every get, so a failed link stays failed for the life of
         // the class.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with the given arguments, where arguments[2] must be the expected
       * MethodType. It rejects a result that is not a CallSite or whose target type differs.
       * Errors pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Variant for constant values: the bootstrap must take at least two parameters with a Lookup
       * first. Its result goes through an identity handle for the class in arguments[2], which
       * casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError already wrapped as the cause is returned as it is. Otherwise the exception
       * type picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
       * IncompatibleClassChangeError. The message is kept, and the cause is set to the inner cause
       * or to the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, used for failures from linked calls.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
