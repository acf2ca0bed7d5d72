/*
 * Handles a login command that checks a typed password against the stored one, a register command
 * that validates and stores a two-part value, and tab completion for that value. Fixed texts such
 * as usage fragments, the split pattern and the fallback completion list are kept as 18 Base64
 * ciphertexts. The static initializer computes every constant by bit rotation or reversal, fills
 * encodedStrings, then builds tabCandidates. Each ...Text helper lazily links a MutableCallSite
 * through bootstrap c, keeps it in one Linkage cell, and invokes it with a slot number and key;
 * the target is a, which decrypts that slot once and caches it in decodedStrings. So
 * encodedStrings must be filled before any helper runs.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides three hooks of AbstractListener: tabComplete, handleCommand and handleRegister. The
 * playerAuth and plugin objects they use are not declared here, so they come from the superclass
 * chain.
 */
public class LoginCommandHandler extends AbstractListener {
   /**
    * The int and long fields from here down are set once, in the static initializer or at their
    * declaration, and serve as array sizes, array slots, string slot ids, decryption keys and
    * filter flags; their values are traced where they are computed.
    */
   private static long registerSeparatorMask;
   private static int tabFallbackDropFlag;
   private static int tabStartIndex;
   private static int registerUsagePrefixId;
   private static int sameValueLabelSlot;
   /**
    * Eight decrypted strings in a fixed-size list, offered as completions when the whitelist
    * setting is empty.
    */
   private static final List<String> tabCandidates;
   private static int loginUsageLabelIdMask;
   private static int tabDropFlag;
   /**
    * Base64 ciphertexts, one per string slot 0 to 17, written by initEncryptedStrings and read by
    * a.
    */
   private static String[] encodedStrings;
   private static int candidateSlot1;
   /**
    * Written only in initEncryptedStrings, where it is XORed with the same constant a uses to form
    * a DES key.
    */
   private static long stringKey;
   private static int firstSplitIndex;
   private static int restrictedSlot;
   private static int loginUsageArgCount;
   private static long candidateKey4;
   private static int registerValueIndex;
   private static int loginUsageLabelId;
   private static int registerSeparatorId;
   /**
    * Cache parallel to encodedStrings: a null entry means that slot has not been decrypted yet, so
    * a decrypts it on first request and returns the cached text afterwards.
    */
   private static String[] decodedStrings;
   private static int loginUsageHintIdMask;
   private static int candidateSlot6;
   private static int registeredLabelSlot;
   private static long registerUsageLabelKey;
   private static int restrictedValue;
   private static int candidateId7;
   private static long candidateKey5;
   private static int missingSlot;
   private static int candidateCount;
   private static int reservedArgCount;
   private static int candidateIdMask6;
   private static int candidateSlot3;
   private static int splitCount;
   private static int candidateSlot0;
   private static int candidateSlot7;
   private static int registerUsageHintId;
   private static int tabKeepFlag;
   private static int tabArgCount;
   private static int tabInputIndex;
   private static int registeredValueSlot;
   private static int tabPrefixStart;
   private static int tabWhitelistArgCount;
   private static long tabPrefixKey;
   private static int mismatchArgCount;
   private static long registerUsageLabelMask;
   private static int sameValueArgCount;
   private static int candidateIdMask7;
   private static int limitArgCount;
   private static int candidateSlot2;
   private static int registerRestrictedArgCount;
   private static int loginUsageArgIndex;
   private static long loginUsageSuffixKey;
   private static long loginUsageLabelKey;
   private static long registerUsagePrefixKey;
   private static int pendingArgCount;
   private static int registerUsageArgIndex;
   private static long candidateKey1;
   private static int notAllowedArgCount;
   private static long candidateKey3;
   private static long candidateKey7;
   private static int candidateSlot5;
   private static int secondSplitIndex;
   private static long registerUsageHintMask;
   private static int passwordArgIndex;
   private static int pendingSlot;
   private static int candidateSlot4;
   private static int candidateId3;
   private static long loginUsageHintKey;
   private static int candidateId4;
   private static long tabPrefixMask;
   private static int candidateId0;
   private static int maxLength;
   private static int candidateId6;
   private static int candidateId1;
   private static long loginUsagePrefixKey;
   private static long candidateMask5;
   private static int decodedCount;
   private static int tabSeparatorChar;
   private static int candidateId5;
   private static int registerUsageSlot;
   private static long candidateKey6;
   private static int registeredArgCount;
   private static int invalidArgCount;
   private static int encodedCount;
   private static int tabNoSeparator;
   private static int missingArgCount;
   private static int restrictedArgCount;
   private static int mismatchSlot;
   /**
    * Integer.reverse moves bit 30 to bit 1, giving 2. Field initializers and the static block run
    * in text order, so this value is set before the static block starts.
    */
   private static int registerArgCount = Integer.reverse(1073741824);
   private static int blacklistArgCount;
   private static int candidateIdMask4;
   private static long registerUsageHintKey;
   private static int limitSlot;
   private static int loginUsageHintId;
   private static int loginUsageSlot;
   private static int handleArgCount;
   private static int tabPrefixId;
   /**
    * A right rotation by 26: 2^26 >>> 26 is 1 and 2^26 << 6 overflows to 0, so the value is 1, the
    * size of the register usage params array.
    */
   private static int registerUsageArgCount = 67108864 >>> 26 | 67108864 << ~26 + 1;
   private static long registerUsageSuffixKey;
   private static int successArgCount;
   private static int sameValueSlot;
   private static int candidateIdMask2;
   private static int registerUsageLabelId;
   private static int loginUsagePrefixId;
   private static int candidateId2;
   private static int registerUsagePrefixIdMask;
   private static long registerUsageSuffixMask;
   private static long candidateMask1;
   private static long registerSeparatorKey;
   private static int tabBlacklistArgCount;
   private static int tabFallbackKeepFlag;
   private static long loginUsageSuffixMask;
   private static int loginUsageSuffixId;
   private static long candidateKey0;
   private static int registerRestrictedSlot;
   private static int registerRestrictedValue;
   private static int registerUsageSuffixId;
   private static int blockedArgCount;
   private static long candidateKey2;
   private static int whitelistArgCount;

   // All constants are computed here before the encrypted strings and the tab candidates are prepared.
   static {
      // Two idioms recur below. x >>> n | x << -n (where ~n+1 equals -n) rotates x right by n mod
      // 32, because Java masks int shift counts to five bits; Integer.reverse mirrors the 32 bits.
      // A trailing & ~0 changes nothing. Example: registerUsageHintId rotates 4194304 (2^22) right
      // by 149 mod 32 = 21, giving 2^1 = 2. The register usage message uses slot 0 and string ids
      // 0, 1, 2 and 3 (prefix id 0 masked with -1 stays 0).
      registerUsageSlot = Integer.reverse(0);
      registerUsagePrefixId = Integer.reverse(0);
      registerUsagePrefixIdMask = (-1 >>> 65 | -1 << -65) & ~0;
      // Long.reverse mirrors 64 bits; the resulting long is passed to a as its key parameter, and
      // some call sites first XOR it with a matching mask.
      registerUsagePrefixKey = Long.reverse(-6870483112009947333L);
      registerUsageLabelId = Integer.reverse(Integer.MIN_VALUE);
      registerUsageLabelKey = Long.reverse(2497004112920684347L);
      registerUsageLabelMask = Long.reverse(-9079256848778919936L);
      registerUsageArgIndex = (0 >>> 218 | 0 << ~218 + 1) & ~0;
      registerUsageHintId = (4194304 >>> 149 | 4194304 << ~149 + 1) & ~0;
      registerUsageHintKey = Long.reverse(2497004112920684347L);
      registerUsageHintMask = Long.reverse(-9079256848778919936L);
      registerUsageSuffixId = Integer.reverse(-1073741824);
      registerUsageSuffixKey = Long.reverse(2497004112920684347L);
      registerUsageSuffixMask = Long.reverse(-9079256848778919936L);
      // Register arguments: value at index 1. The "same value" message takes 2 params, label in
      // slot 0 and the stored value in slot 1.
      registerValueIndex = Integer.reverse(Integer.MIN_VALUE);
      sameValueArgCount = Integer.reverse(1073741824);
      sameValueLabelSlot = Integer.reverse(0);
      sameValueSlot = Integer.reverse(Integer.MIN_VALUE);
      // The restricted message takes 1 param in slot 0, with value 15 (0xF0000000 reversed puts
      // bits 31 to 28 at bits 3 to 0).
      registerRestrictedArgCount = Integer.reverse(Integer.MIN_VALUE);
      registerRestrictedSlot = 0 >>> 87 | 0 << ~87 + 1;
      registerRestrictedValue = Integer.reverse(-268435456);
      pendingArgCount = (256 >>> 232 | 256 << ~232 + 1) & ~0;
      pendingSlot = Integer.reverse(0);
      // Integer.reverse(2^29) is 4: string slot 4 holds the split pattern used by handleRegister.
      registerSeparatorId = Integer.reverse(536870912);
      registerSeparatorKey = Long.reverse(2497004112920684347L);
      registerSeparatorMask = Long.reverse(-9079256848778919936L);
      // 8128 rotated right by 133 mod 32 = 5 gives 254, since its low five bits are zero, so
      // values must be at most 253 characters. splitCount: 4 rotated right by 65 mod 32 = 1 gives
      // 2 pieces.
      maxLength = (8128 >>> 133 | 8128 << -133) & ~0;
      splitCount = 4 >>> 65 | 4 << ~65 + 1;
      invalidArgCount = (0 >>> 192 | 0 << -192) & ~0;
      whitelistArgCount = (0 >>> 228 | 0 << ~228 + 1) & ~0;
      // firstSplitIndex is 1 and secondSplitIndex is 8 rotated right by 227 mod 32 = 3, also 1, so
      // the whitelist and blacklist checks both inspect piece 1.
      firstSplitIndex = Integer.reverse(Integer.MIN_VALUE);
      notAllowedArgCount = Integer.reverse(0);
      blacklistArgCount = Integer.reverse(0);
      secondSplitIndex = 8 >>> 227 | 8 << ~227 + 1;
      blockedArgCount = Integer.reverse(0);
      reservedArgCount = (0 >>> 37 | 0 << ~37 + 1) & ~0;
      limitArgCount = Integer.reverse(Integer.MIN_VALUE);
      limitSlot = Integer.reverse(0);
      registeredArgCount = Integer.reverse(1073741824);
      registeredLabelSlot = Integer.reverse(0);
      registeredValueSlot = 67108864 >>> 186 | 67108864 << ~186 + 1;
      // handleArgCount: 2^19 rotated right by 18 is 2. loginUsageArgCount: a shift by 32 is a
      // shift by 0 for int, so 1 >>> 32 | 1 << -32 is 1.
      handleArgCount = 524288 >>> 18 | 524288 << -18;
      loginUsageArgCount = (1 >>> 32 | 1 << -32) & ~0;
      loginUsageSlot = (0 >>> 28 | 0 << ~28 + 1) & ~0;
      // Login usage string ids: 0xA0000000 reversed is 5; 1572864 (bits 19 and 20) rotated right
      // by 18 is 6; 917504 (bits 17 to 19) rotated right by 17 is 7; 2 rotated right by 30 is 8.
      loginUsagePrefixId = Integer.reverse(-1610612736);
      loginUsagePrefixKey = Long.reverse(-6870483112009947333L);
      loginUsageLabelId = (1572864 >>> 114 | 1572864 << -114) & ~0;
      loginUsageLabelIdMask = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
      loginUsageLabelKey = Long.reverse(-6870483112009947333L);
      loginUsageArgIndex = (0 >>> 83 | 0 << -83) & ~0;
      loginUsageHintId = 917504 >>> 241 | 917504 << -241;
      loginUsageHintIdMask = Integer.reverse(-1);
      loginUsageHintKey = Long.reverse(-6870483112009947333L);
      loginUsageSuffixId = (2 >>> 94 | 2 << -94) & ~0;
      loginUsageSuffixKey = Long.reverse(2497004112920684347L);
      loginUsageSuffixMask = Long.reverse(-9079256848778919936L);
      missingArgCount = Integer.reverse(Integer.MIN_VALUE);
      missingSlot = 0 >>> 199 | 0 << ~199 + 1;
      // The password is args[1] (2048 rotated right by 75 mod 32 = 11 gives 1); the mismatch
      // message has 1 param in slot 0.
      passwordArgIndex = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
      mismatchArgCount = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
      mismatchSlot = Integer.reverse(0);
      restrictedArgCount = Integer.reverse(Integer.MIN_VALUE);
      restrictedSlot = 0 >>> 54 | 0 << ~54 + 1;
      // -2147483641 is 0x80000007; rotating right by 63 mod 32 = 31 equals rotating left by 1,
      // giving 0xF = 15, the same value the register path sends.
      restrictedValue = (-2147483641 >>> 63 | -2147483641 << -63) & ~0;
      successArgCount = Integer.reverse(0);
      // Tab completion needs 2 args and completes args[1]. The separator is character code 64
      // ('@', from 2^12 rotated right by 6), and -1 is the lastIndexOf result meaning no match.
      tabArgCount = Integer.reverse(1073741824);
      tabInputIndex = 1 >>> 128 | 1 << ~128 + 1;
      tabSeparatorChar = 4096 >>> 70 | 4096 << ~70 + 1;
      tabNoSeparator = -1 >>> 59 | -1 << -59;
      tabWhitelistArgCount = 0 >>> 186 | 0 << -186;
      tabBlacklistArgCount = 0 >>> 120 | 0 << -120;
      tabStartIndex = (0 >>> 44 | 0 << -44) & ~0;
      // Filter flags are read through & 1: keep flags are 1 and drop flags are 0, so entries found
      // in the blacklist are removed and all others kept.
      tabFallbackKeepFlag = Integer.reverse(Integer.MIN_VALUE);
      tabFallbackDropFlag = Integer.reverse(0);
      tabPrefixStart = 0 >>> 163 | 0 << ~163 + 1;
      tabKeepFlag = 33554432 >>> 121 | 33554432 << -121;
      tabDropFlag = (0 >>> 210 | 0 << -210) & ~0;
      // 536870913 is 2^29 + 1; rotating right by 221 mod 32 = 29 turns bit 29 into 1 and bit 0
      // into 8, so the tab prefix comes from string slot 9.
      tabPrefixId = (536870913 >>> 221 | 536870913 << -221) & ~0;
      tabPrefixKey = Long.reverse(2497004112920684347L);
      tabPrefixMask = Long.reverse(-9079256848778919936L);
      // Both string arrays get 18 slots: 0x48000000 reversed sets bits 1 and 4, and 4718592
      // rotated right by 18 gives the same 18.
      decodedCount = Integer.reverse(1207959552);
      encodedCount = (4718592 >>> 210 | 4718592 << ~210 + 1) & ~0;
      // Eight candidates: slots 0 to 7 paired with string ids 10 to 17. For example, candidateId0
      // is 0x50000000 rotated right by 27, which sets bits 3 and 1 and gives 10; every id mask
      // here works out to -1 and leaves its id unchanged.
      candidateCount = Integer.reverse(268435456);
      candidateSlot0 = (0 >>> 254 | 0 << -254) & ~0;
      candidateId0 = 1342177280 >>> 155 | 1342177280 << -155;
      candidateKey0 = Long.reverse(-6870483112009947333L);
      candidateSlot1 = Integer.reverse(Integer.MIN_VALUE);
      candidateId1 = 44 >>> 130 | 44 << -130;
      candidateKey1 = Long.reverse(2497004112920684347L);
      candidateMask1 = Long.reverse(-9079256848778919936L);
      candidateSlot2 = (4194304 >>> 245 | 4194304 << -245) & ~0;
      candidateId2 = 768 >>> 230 | 768 << ~230 + 1;
      candidateIdMask2 = Integer.reverse(-1);
      candidateKey2 = Long.reverse(-6870483112009947333L);
      candidateSlot3 = (402653184 >>> 91 | 402653184 << ~91 + 1) & ~0;
      candidateId3 = Integer.reverse(-1342177280);
      candidateKey3 = Long.reverse(-6870483112009947333L);
      candidateSlot4 = Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253;
      candidateId4 = (448 >>> 5 | 448 << -5) & ~0;
      candidateIdMask4 = Integer.reverse(-1);
      candidateKey4 = Long.reverse(-6870483112009947333L);
      candidateSlot5 = (167772160 >>> 57 | 167772160 << ~57 + 1) & ~0;
      candidateId5 = 240 >>> 132 | 240 << ~132 + 1;
      candidateKey5 = Long.reverse(2497004112920684347L);
      candidateMask5 = Long.reverse(-9079256848778919936L);
      candidateSlot6 = (49152 >>> 173 | 49152 << ~173 + 1) & ~0;
      candidateId6 = Integer.reverse(134217728);
      candidateIdMask6 = -1 >>> 93 | -1 << ~93 + 1;
      candidateKey6 = Long.reverse(-6870483112009947333L);
      candidateSlot7 = 1879048192 >>> 252 | 1879048192 << ~252 + 1;
      candidateId7 = (1140850688 >>> 58 | 1140850688 << -58) & ~0;
      candidateIdMask7 = -1 >>> 62 | -1 << ~62 + 1;
      candidateKey7 = Long.reverse(-6870483112009947333L);
      // Both arrays must exist before initEncryptedStrings writes to encodedStrings and before any
      // call reaches a.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Must come before the candidateText calls, because each of them ends in a, which
      // Base64-decodes encodedStrings[id].
      initEncryptedStrings();
      String[] tempSites = new String[candidateCount];
      // Each call links its own call site on first use and returns the decrypted text of slots 10
      // to 17 in turn; a linkage or cipher failure here aborts class initialization.
      tempSites[candidateSlot0] = candidateText0(candidateId0, candidateKey0);
      tempSites[candidateSlot1] = candidateText1(candidateId1, candidateKey1 ^ candidateMask1);
      tempSites[candidateSlot2] = candidateText2(candidateId2 & candidateIdMask2, candidateKey2);
      tempSites[candidateSlot3] = candidateText3(candidateId3, candidateKey3);
      tempSites[candidateSlot4] = candidateText4(candidateId4 & candidateIdMask4, candidateKey4);
      tempSites[candidateSlot5] = candidateText5(candidateId5, candidateKey5 ^ candidateMask5);
      tempSites[candidateSlot6] = candidateText6(candidateId6 & candidateIdMask6, candidateKey6);
      tempSites[candidateSlot7] = candidateText7(candidateId7 & candidateIdMask7, candidateKey7);
      // Arrays.asList wraps tempSites as a fixed-size view, so tabCandidates keeps the order of
      // the candidate slots.
      tabCandidates = Arrays.asList(tempSites);
   }

   // Decrypts the encoded string of the given slot once and caches the result.
   private static String a(int stringIndex, long keyParam) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // XORs the key parameter with 0x41 and a fixed constant; the eight bytes of the result
      // become the DES key.
      long derivedKey = keyParam ^ 0x41L ^ 0xb247df1a677f0e4L;
      // A null entry marks a slot that has not been decrypted; later calls skip straight to the
      // cached text.
      if (decodedStrings[stringIndex] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The transformation and factory names are built from byte arrays at run time; if
            // either lookup fails, the error becomes a RuntimeException whose message is produced
            // by StringDecoder7.C.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                  StandardCharsets.UTF_8
               )
            );
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07bc\u07cc\u07c0\u07b1\u07c3\u07c6\u07cb\u07cc\u07cd\u07d7\u07d4", (byte) 22, 67)
            );
         }

         // Splits derivedKey into big-endian bytes: key[0] is the top byte, and for i = 3 the left
         // shift by 24 brings bits 32 to 39 to the top, where >>> 56 leaves them as key[3].
         byte[] key = new byte[8];
         key[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of key, and the
         // IV is eight zero bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it, reads the plaintext as UTF-8 and
         // caches it; a bad padding or block size exception propagates to the caller.
         decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
      }

      return decodedStrings[stringIndex];
   }

   /**
    * Registers this handler for the given alias entry with the DEFAULT login context.
    */
   public LoginCommandHandler(AliasEntry commandEntry) {
      super(commandEntry, LoginContext.DEFAULT);
   }

   /**
    * Completes the second argument only when it contains the separator; every other case falls
    * back to the superclass.
    */
   @Override
   protected List<String> tabComplete(QueryResultHandler commandSender, String label, String[] args) {
      // Requires exactly 2 arguments and a non-empty args[1]; checking length first keeps args[1]
      // in range.
      if (args.length == tabArgCount && !args[tabInputIndex].isEmpty()) {
         String buffer = args[tabInputIndex];
         // lastIndexOf finds the last separator, so in "a@b@c" it returns 3 and only the text from
         // that point on is completed.
         int separator = buffer.lastIndexOf(tabSeparatorChar);
         // Without a separator (-1) the superclass completion is used.
         if (separator != tabNoSeparator) {
            // Both lists are read with empty parameter arrays (length 0); rules serves as a
            // blacklist in both branches.
            List<String> tab = Settings.whitelist.getList(new Object[tabWhitelistArgCount]);
            List<String> rules = Settings.blacklist.getList(new Object[tabBlacklistArgCount]);
            // A non-empty whitelist takes priority over the built-in candidates.
            if (!tab.isEmpty()) {
               // Each whitelist entry gets the slot 9 prefix, is kept if its lower-cased form
               // starts with the typed text from the separator on (separator included), and is
               // dropped if the blacklist contains the prefixed entry. Survivors are appended to
               // the text before the separator. Example: buffer "bob@ex" gives separator 3 and
               // match text "@ex", so a surviving entry s is returned as "bob" + s.
               return tab.stream()
                  .map(st -> tabPrefixText(tabPrefixId, tabPrefixKey ^ tabPrefixMask) + st)
                  .filter(st -> st.toLowerCase(Locale.ENGLISH).startsWith(buffer.substring(separator)))
                  .filter(st -> !rules.contains(st) ? (tabKeepFlag & 1) != 0 : (tabDropFlag & 1) != 0)
                  .map(st -> buffer.substring(tabPrefixStart, separator) + st)
                  .collect(Collectors.toList());
            } else {
               // Same matching over the eight built-in candidates, without a prefix; the fallback
               // flags are 1 and 0, so blacklisted candidates are dropped.
               return tabCandidates.stream()
                  .filter(st -> st.toLowerCase(Locale.ENGLISH).startsWith(buffer.substring(separator)))
                  .filter(st -> !rules.contains(st) ? (tabFallbackKeepFlag & 1) != 0 : (tabFallbackDropFlag & 1) != 0)
                  .map(st -> buffer.substring(tabStartIndex, separator) + st)
                  .collect(Collectors.toList());
            }
         } else {
            // A second argument without the separator gets the default completion.
            return super.tabComplete(commandSender, label, args);
         }
      } else {
         // Any other argument count, or an empty second argument, gets the default completion.
         return super.tabComplete(commandSender, label, args);
      }
   }

   /**
    * Login flow: checks the argument count, then whether a password is stored, whether it matches,
    * and whether the account is restricted, and only then finishes the login.
    */
   @Override
   protected void handleCommand(CommandSender3 commandSender, Player2 player, SessionStore sessionStore, String alias, String[] args) {
      // Any count other than 2 sends the usage message.
      if (args.length != handleArgCount) {
         // The single param is assembled from string slots 5 to 8, the lower-cased alias, the
         // lower-cased args[0] and the auth label, in that order.
         Object[] params = new Object[loginUsageArgCount];
         params[loginUsageSlot] = loginUsagePrefixText(loginUsagePrefixId, loginUsagePrefixKey) + alias.toLowerCase(Locale.ENGLISH)
            + loginUsageLabelText(loginUsageLabelId & loginUsageLabelIdMask, loginUsageLabelKey)
            + args[loginUsageArgIndex].toLowerCase(Locale.ENGLISH)
            + loginUsageHintText(loginUsageHintId & loginUsageHintIdMask, loginUsageHintKey) + playerAuth.getLabel()
            + loginUsageSuffixText(loginUsageSuffixId, loginUsageSuffixKey ^ loginUsageSuffixMask);
         // Usage text goes out under MessageKeys.hashKey, the same key the register usage message
         // uses.
         PluginContext.message(commandSender, MessageKeys.hashKey, params);
      } else {
         // A null stored password sends lockFlag with the label and stops there.
         String realPassword = playerAuth.getPassword(player);
         if (realPassword == null) {
            Object[] params = new Object[missingArgCount];
            params[missingSlot] = playerAuth.getLabel();
            PluginContext.message(commandSender, MessageKeys.lockFlag, params);
         } else if (!realPassword.equalsIgnoreCase(args[passwordArgIndex])) {
            // The comparison ignores case, so the stored password and args[1] match regardless of
            // letter case.
            Object[] params = new Object[mismatchArgCount];
            params[mismatchSlot] = playerAuth.getLabel();
            PluginContext.message(commandSender, MessageKeys.decryptSize, params);
         } else if (playerAuth.hasState(player, SessionState.SECONDARY) && playerAuth.isLocked(player)) {
            // A player who is in the SECONDARY state and also locked gets xorKeyInt8 with the
            // value 15 instead of being logged in.
            Object[] params = new Object[restrictedArgCount];
            params[restrictedSlot] = restrictedValue;
            PluginContext.message(commandSender, MessageKeys.xorKeyInt8, params);
         } else {
            // The session store completes the login before the success message, which has no
            // params, is sent.
            sessionStore.finishLogin(player, commandSender);
            PluginContext.message(commandSender, MessageKeys.loginSuccess, new Object[successArgCount]);
         }
      }
   }

   /**
    * Register flow: validates the argument count, refuses a repeat of the current value or a
    * locked account, refuses when a session is pending, then checks format, lists, the reserved
    * name and the registration limit before storing the value.
    */
   @Override
   protected void handleRegister(CommandSender3 commandSender, Player2 player, CommandContext commandContext, SessionStore sessionStore, String alias, String[] args) {
      // Any count other than 2 sends usage text built from string slots 0 to 3, the lower-cased
      // alias, the lower-cased args[0] and the label.
      if (args.length != registerArgCount) {
         Object[] params = new Object[registerUsageArgCount];
         params[registerUsageSlot] = registerUsagePrefixText(registerUsagePrefixId & registerUsagePrefixIdMask, registerUsagePrefixKey)
            + alias.toLowerCase(Locale.ENGLISH)
            + registerUsageLabelText(registerUsageLabelId, registerUsageLabelKey ^ registerUsageLabelMask)
            + args[registerUsageArgIndex].toLowerCase(Locale.ENGLISH)
            + registerUsageHintText(registerUsageHintId, registerUsageHintKey ^ registerUsageHintMask) + playerAuth.getLabel()
            + registerUsageSuffixText(registerUsageSuffixId, registerUsageSuffixKey ^ registerUsageSuffixMask);
         PluginContext.message(commandSender, MessageKeys.hashKey, params);
      } else {
         // The value is lower-cased once, so every later check and the stored value use the
         // lower-cased form.
         String confirmPassword = args[registerValueIndex].toLowerCase(Locale.ENGLISH);
         // The repeat and lock checks apply only when a value is already registered and the player
         // is in the PRIMARY state.
         String currentRegistered = playerAuth.getRegistered(player);
         if (currentRegistered != null && playerAuth.hasState(player, SessionState.PRIMARY)) {
            // Re-registering the current value, ignoring case, reports it back with the label and
            // the current value and returns.
            if (currentRegistered.equalsIgnoreCase(confirmPassword)) {
               Object[] params = new Object[sameValueArgCount];
               params[sameValueLabelSlot] = playerAuth.getLabel();
               params[sameValueSlot] = currentRegistered;
               PluginContext.message(commandSender, MessageKeys.xorKeyLong2, params);
               return;
            }

            // A locked account gets the restricted message with value 15 and returns without
            // touching the stored value.
            if (playerAuth.isLocked(player)) {
               Object[] params = new Object[registerRestrictedArgCount];
               params[registerRestrictedSlot] = registerRestrictedValue;
               PluginContext.message(commandSender, MessageKeys.xorKeyInt8, params);
               return;
            }
         }

         // A pending session item blocks registration and reports the label under cacheSize.
         if (player.getSession().getPending() != null) {
            Object[] params = new Object[pendingArgCount];
            params[pendingSlot] = playerAuth.getLabel();
            PluginContext.message(commandSender, MessageKeys.cacheSize, params);
         } else {
            // The pattern from string slot 4 is used as a regular expression; String.split drops
            // trailing empty pieces, so a value ending in the separator yields 1 piece, not 2.
            String[] split = confirmPassword.split(registerSeparatorText(registerSeparatorId, registerSeparatorKey ^ registerSeparatorMask));
            // Needs at most 253 characters and exactly 2 pieces; a value with one match and text
            // after it passes, while one with two matches splits into 3 and is rejected.
            if (confirmPassword.length() < maxLength && split.length == splitCount) {
               // With a non-empty whitelist, piece 1 must appear in it, compared in lower case.
               List left = Settings.whitelist.getList(new Object[whitelistArgCount]);
               if (!left.isEmpty() && !left.contains(split[firstSplitIndex].toLowerCase(Locale.ENGLISH))) {
                  PluginContext.message(commandSender, MessageKeys.notAllowed, new Object[notAllowedArgCount]);
               } else {
                  // With a non-empty blacklist, a piece 1 found in it is refused with the same
                  // notAllowed key.
                  List right = Settings.blacklist.getList(new Object[blacklistArgCount]);
                  if (!right.isEmpty() && right.contains(split[secondSplitIndex].toLowerCase(Locale.ENGLISH))) {
                     PluginContext.message(commandSender, MessageKeys.notAllowed, new Object[blockedArgCount]);
                  } else if (plugin.getCore().getConfigHolder().getConfig().reservedName.equalsIgnoreCase(confirmPassword)) {
                     // A value equal to the configured reserved name, ignoring case, is refused.
                     PluginContext.message(commandSender, MessageKeys.nameReserved, new Object[reservedArgCount]);
                  } else {
                     // A limit of zero or less disables the check; otherwise the existing
                     // registrations counted for this value must stay below the limit.
                     int maxRegistrations = Settings.registrationLimit.getInt();
                     if (maxRegistrations > 0 && playerAuth.countRegistered(plugin, confirmPassword) >= maxRegistrations) {
                        Object[] params = new Object[limitArgCount];
                        params[limitSlot] = playerAuth.getLabel();
                        PluginContext.message(commandSender, MessageKeys.limitReached, params);
                     } else {
                        // Clears the player's auth state before writing the new value, then lets
                        // the session store finish the registration.
                        playerAuth.clear(player);
                        playerAuth.setRegistered(player, confirmPassword);
                        sessionStore.finishRegister(player, commandSender, confirmPassword);
                        // Success reuses xorKeyLong2 with the label in slot 0 and the new value in
                        // slot 1, the same layout as the repeat message.
                        Object[] params = new Object[registeredArgCount];
                        params[registeredLabelSlot] = playerAuth.getLabel();
                        params[registeredValueSlot] = confirmPassword;
                        PluginContext.message(commandSender, MessageKeys.xorKeyLong2, params);
                     }
                  }
               }
            } else {
               // A value that is too long or does not split into 2 pieces sends decryptSize with
               // no params.
               PluginContext.message(commandSender, MessageKeys.decryptSize, new Object[invalidArgCount]);
            }
         }
      }
   }

   // Bootstrap for the string call sites: binds them to the static method a.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The requested name is used only in the failure message. Each call builds a new
      // MutableCallSite over the static method found here, adapted by asType to the requested
      // type, which callers pass as (int, long) returning String.
      try {
         // The method descriptor comes from StringDecoder7.C text and is resolved with this
         // class's loader.
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommandHandler.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.C(
                        "\u03f2\u0414\u0416\u03f6\u041a\u0439\u0431\u0447\u0433\u0402\u0440\u0436\u0444\u043e\u0407\u042c\u044e\u044d\u0445\u044b\u0445\u041a",
                        (byte) 7,
                        67
                     ),
                     LoginCommandHandler.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup failure becomes a RuntimeException that names the site and its type;
         // Linkage.site then wraps it in a BootstrapMethodError.
         throw new RuntimeException(
            StringDecoder7.A("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0452\u0462\u0456\u0447\u0459\u045c\u0461\u0462\u0463\u046d\u046a\u00e3", (byte) 7, 65)
               + name
               + StringDecoder7.B("\u00c7", (byte) 7, 66)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Fills encodedStrings before any decryption. A cipher is built from stringKey exactly as a
    * builds one, but the ciphertexts themselves come from StringDecoder7 calls.
    */
   private static void initEncryptedStrings() {
      try {
         // derivedKey applies the same constant as a but not the extra 0x41.
         stringKey = -2529392916273240764L;
         long derivedKey = stringKey ^ 0xb247df1a677f0e4L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         key[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is decryption, with the same zero IV a uses.
         cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop runs round 0 only.
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
               case 0:
                  // Each slot receives the result of a StringDecoder7 call given a text, the byte
                  // 10 and a selector number; a later Base64-decodes that result, so the two must
                  // stay consistent.
                  encodedStrings[0] = StringDecoder7.B(
                     "\u0109\u0105\u0100\u00e6\u00ec\u00de\u00f1\u00f2\u0100\u0103\u0114\u00db", (byte) 10, 66
                  );
                  encodedStrings[1] = StringDecoder7.E(
                     "\u050f\u0513\u0539\u04fa\u051c\u0533\u0504\u052e\u0525\u0530\u0515\u050e", (byte) 10, 69
                  );
                  encodedStrings[2] = StringDecoder7.E(
                     "\u04ff\u0530\u04fc\u050b\u0541\u053e\u053f\u053b\u0517\u0543\u053f\u050e", (byte) 10, 69
                  );
                  encodedStrings[3] = StringDecoder7.E(
                     "\u050c\u050b\u0521\u051a\u052d\u053a\u0514\u0514\u053f\u0504\u0525\u050e", (byte) 10, 69
                  );
                  encodedStrings[4] = StringDecoder7.B(
                     "\u00c4\u00e2\u00dc\u00ec\u00ef\u00c3\u0112\u010e\u00f1\u00ed\u0114\u00db", (byte) 10, 66
                  );
                  encodedStrings[5] = StringDecoder7.E(
                     "\u053c\u0538\u0533\u0519\u051f\u0511\u0524\u0525\u0533\u0536\u0547\u050e", (byte) 10, 69
                  );
                  encodedStrings[6] = StringDecoder7.A(
                     "\u00dc\u00e0\u0106\u00c7\u00e9\u0100\u00d1\u00fb\u00f2\u00fd\u00e2\u00db", (byte) 10, 65
                  );
                  encodedStrings[7] = StringDecoder7.A(
                     "\u00cc\u00fd\u00c9\u00d8\u010e\u010b\u010c\u0108\u00e4\u0110\u010c\u00db", (byte) 10, 65
                  );
                  encodedStrings[8] = StringDecoder7.C(
                     "\u0419\u0418\u042e\u0427\u043a\u0447\u0421\u0421\u044c\u0411\u0432\u041b", (byte) 10, 67
                  );
                  encodedStrings[9] = StringDecoder7.B(
                     "\u00c4\u00e2\u00dc\u00ec\u00ef\u00c3\u0112\u010e\u00f1\u00ed\u0114\u00db", (byte) 10, 66
                  );
                  encodedStrings[10] = StringDecoder7.F(
                     "\u0520\u04fe\u050c\u0531\u0514\u0534\u0538\u0513\u0500\u0541\u0505\u0533\u0523\u053d\u0538\u052f\u0523\u054f\u0525\u051c\u0553\u0552\u0519\u051a",
                     (byte) 10,
                     70
                  );
                  encodedStrings[11] = StringDecoder7.F(
                     "\u04f5\u051c\u0520\u0516\u04fe\u050e\u04f7\u0545\u0521\u0520\u051f\u0532\u0516\u0536\u0526\u052c\u0518\u0544\u050b\u0508\u0512\u0552\u0519\u051a",
                     (byte) 10,
                     70
                  );
                  encodedStrings[12] = StringDecoder7.C(
                     "\u041f\u0421\u042a\u0418\u041d\u042e\u0443\u0429\u0421\u040c\u0446\u0429\u0436\u0439\u042c\u0424\u043c\u0413\u0426\u045f\u044e\u0429\u0426\u0427", (byte) 10, 67
                  );
                  encodedStrings[13] = StringDecoder7.A(
                     "\u00fd\u00e4\u00ee\u00c5\u00cd\u00cd\u00e9\u00cb\u0110\u0106\u0102\u00e3\u00f8\u00f4\u00e4\u00cd\u010f\u0111\u00ec\u00e7\u00e0\u011f\u00e6\u00e7", (byte) 10, 65
                  );
                  encodedStrings[14] = StringDecoder7.A(
                     "\u00e8\u00d9\u00d6\u010e\u00ed\u00cd\u00ce\u00dc\u00ca\u0101\u0100\u0109\u00cf\u00e6\u00ee\u00da\u0105\u0113\u010c\u0117\u00ef\u00e9\u00e6\u00e7", (byte) 10, 65
                  );
                  encodedStrings[15] = StringDecoder7.C(
                     "\u041b\u0425\u0419\u0417\u0451\u041d\u040a\u0413\u043c\u0434\u042d\u0458\u0438\u0452\u0436\u043c\u040e\u0432\u0449\u042f\u042d\u0429\u0426\u0427", (byte) 10, 67
                  );
                  encodedStrings[16] = StringDecoder7.F(
                     "\u04f6\u052b\u053c\u04fc\u0541\u052d\u053e\u0518\u0524\u051a\u0531\u053d\u051f\u050a\u0524\u051a\u052d\u0546\u054a\u0508\u050e\u0552\u0519\u051a", (byte) 10, 70
                  );
                  encodedStrings[17] = StringDecoder7.B(
                     "\u00ca\u00fe\u00c7\u00ca\u00f0\u00ec\u00fd\u010c\u010a\u0112\u0101\u00e4\u010d\u010a\u0118\u00f8\u0106\u0118\u00e6\u00d6\u00f4\u011f\u00e6\u00e7", (byte) 10, 66
                  );
                  // Round 0 ends after all 18 slots, 0 to 17, are filled.
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F(
                     "\u04f6\u050f\u053e\u0540\u0543\u0516\u0535\u0515\u0519\u053c\u0537\u050e", (byte) 10, 70
                  );
                  encodedStrings[1] = StringDecoder7.D(
                     "\u042d\u0436\u0439\u0406\u0402\u040e\u040e\u044d\u0440\u044e\u0426\u041b", (byte) 10, 68
                  );
                  encodedStrings[2] = StringDecoder7.D(
                     "\u0440\u0422\u041f\u044f\u0426\u043e\u043d\u0430\u0454\u0412\u0436\u041b", (byte) 10, 68
                  );
                  encodedStrings[3] = StringDecoder7.D(
                     "\u042a\u043f\u0417\u0427\u0421\u0407\u043a\u041b\u0433\u0455\u0448\u041b", (byte) 10, 68
                  );
                  encodedStrings[4] = StringDecoder7.D(
                     "\u0435\u042a\u042b\u0421\u0406\u041d\u0453\u044c\u0412\u0440\u0415\u041b", (byte) 10, 68
                  );
                  encodedStrings[5] = StringDecoder7.B(
                     "\u00f7\u00dd\u010d\u00fe\u010b\u00fc\u00fb\u0110\u0106\u00c7\u00cd\u00db", (byte) 10, 66
                  );
                  encodedStrings[6] = StringDecoder7.D(
                     "\u0403\u0405\u0443\u041a\u0418\u0431\u0451\u0433\u044a\u0448\u042a\u041b", (byte) 10, 68
                  );
                  encodedStrings[7] = StringDecoder7.B(
                     "\u00c9\u00eb\u010e\u00de\u00e6\u00ce\u00e6\u00e7\u00f0\u00ea\u00ee\u00db", (byte) 10, 66
                  );
                  encodedStrings[8] = StringDecoder7.D(
                     "\u0443\u043e\u043f\u040f\u043b\u0408\u0448\u0448\u0427\u0446\u0426\u041b", (byte) 10, 68
                  );
                  encodedStrings[9] = StringDecoder7.B(
                     "\u0103\u00c7\u00fb\u00db\u00cd\u00f2\u00cd\u00e4\u010f\u00c7\u00d1\u00db", (byte) 10, 66
                  );
                  encodedStrings[10] = StringDecoder7.A(
                     "\u00ed\u00cb\u00d9\u00fe\u00e1\u0101\u0105\u00e0\u00cd\u010e\u00d4\u0105\u0119\u00d1\u00e7\u00ea\u00e6\u00f3\u00f3\u00fc\u00f3\u010f\u00e6\u00e7", (byte) 10, 65
                  );
                  encodedStrings[11] = StringDecoder7.E(
                     "\u04f5\u051c\u0520\u0516\u04fe\u050e\u04f7\u0545\u0521\u0520\u051e\u0538\u0540\u0536\u0539\u050b\u051e\u0524\u051e\u050a\u0548\u0512\u0546\u0511\u0533\u0517\u0546\u054b\u052a\u0547\u052b\u054d",
                     (byte) 10,
                     69
                  );
                  encodedStrings[12] = StringDecoder7.E(
                     "\u0512\u0514\u051d\u050b\u0510\u0521\u0536\u051c\u0514\u04ff\u0537\u0549\u0516\u0538\u0523\u0509\u054b\u0519\u054e\u0524\u054e\u052c\u0519\u051a", (byte) 10, 69
                  );
                  encodedStrings[13] = StringDecoder7.F(
                     "\u0530\u0517\u0521\u04f8\u0500\u0500\u051c\u04fe\u0543\u0539\u0535\u0516\u0539\u0502\u053d\u051f\u053d\u0522\u0520\u0523\u0547\u0552\u0519\u051a", (byte) 10, 70
                  );
                  encodedStrings[14] = StringDecoder7.E(
                     "\u051b\u050c\u0509\u0541\u0520\u0500\u0501\u050f\u04fd\u0534\u0533\u0528\u0519\u0547\u0544\u0509\u054c\u0529\u0524\u052b\u0533\u0542\u0519\u051a", (byte) 10, 69
                  );
                  encodedStrings[15] = StringDecoder7.A(
                     "\u00db\u00e5\u00d9\u00d7\u0111\u00dd\u00ca\u00d3\u00fc\u00f4\u00ea\u00ec\u00f5\u00ee\u00e4\u010e\u010b\u00e8\u00ec\u00f5\u011c\u011f\u00e6\u00e7", (byte) 10, 65
                  );
                  encodedStrings[16] = StringDecoder7.A(
                     "\u00c3\u00f8\u0109\u00c9\u010e\u00fa\u010b\u00e5\u00f1\u00e7\u00ff\u00ce\u0102\u0112\u010a\u0114\u00f0\u00e6\u010e\u0115\u00ea\u010f\u00e6\u00e7", (byte) 10, 65
                  );
                  encodedStrings[17] = StringDecoder7.B(
                     "\u00ca\u00fe\u00c7\u00ca\u00f0\u00ec\u00fd\u010c\u010a\u0112\u0101\u00d1\u010b\u00e7\u010e\u00d9\u0116\u0111\u0116\u0117\u010d\u010f\u00e6\u00e7", (byte) 10, 66
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u04fb\u051d\u04fa\u051d\u050b\u051d\u0517\u053d\u0517\u0528\u0519\u0528\u0545\u0506\u053f\u052b\u0543\u052e\u0520\u0548\u0511\u0552\u0519\u051a", (byte) 10, 69
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u00fb\u00ff\u00fc\u00ef\u00fc\u00ed\u0110\u00cc\u00c6\u00e7\u0114\u00db", (byte) 10, 66
                  );
            }
         }

         return;
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged rather than wrapped, and the static
         // initializer then fails.
         throw rethrow(thrown);
      }
   }

   /**
    * Generic erasure lets a checked Throwable escape without a throws clause; the RuntimeException
    * return type only lets callers write throw rethrow(x), and the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Returns the text of string slot p0, decrypted with key p1, by way of a call site kept in
    * Linkage cell 0; the static initializer feeds it id 10.
    */
   private static String candidateText0(int p0, long p1) {
      // Cell 0 is read first, so only the first caller links; a concurrent second linker loses the
      // compareAndSet in keep and receives the stored entry.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Builds the call site from the bootstrap handle, this class's lookup, a site name and
            // the (int, long) String type.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // The linkage error is cached, so every later call rethrows the same error through
            // get() without relinking.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) String shape, which the cast to String and the
         // int and long arguments provide.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Passes any failure from the target, such as a cipher exception from a, to the caller
         // unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Returns a handle to c kept in cell 1; a lookup failure is cached there and rethrown by get()
    * on each call, and the candidate methods then cache that error in their own cells.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(LoginCommandHandler.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflection exceptions are converted to a matching LinkageError so that keep and get
            // can store and rethrow them.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // Throws the stored error if linking failed.
      return (MethodHandle) linked.get();
   }

   /**
    * Signature of c: a lookup, a name and a requested type, returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Call site type: an int slot and a long key, returning String, which is the shape of a.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same lazy pattern in cell 2; the static initializer passes id 11 with key candidateKey1 XORed
    * with candidateMask1.
    */
   private static String candidateText1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
    * Cell 3, reached with id 12 (12 & -1) for candidate slot 2.
    */
   private static String candidateText2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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
    * Cell 4, reached with id 13 for candidate slot 3.
    */
   private static String candidateText3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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
    * Cell 5, reached with id 14 (448 rotated right by 5) for candidate slot 4.
    */
   private static String candidateText4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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
    * Cell 6, reached with id 15 (240 rotated right by 4) and a masked key for candidate slot 5.
    */
   private static String candidateText5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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
    * Cell 7, reached with id 16 for candidate slot 6.
    */
   private static String candidateText6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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
    * Cell 8, reached with id 17 for the last candidate slot, 7.
    */
   private static String candidateText7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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
    * Cell 9; tabComplete calls it with id 9 for every whitelist entry, so only the first call
    * links and later calls invoke the cached site.
    */
   private static String tabPrefixText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
    * Cell 10, giving the text of string slot 5, which opens the login usage message.
    */
   private static String loginUsagePrefixText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
    * Cell 11, giving slot 6, which goes between the alias and the first argument in the login
    * usage message.
    */
   private static String loginUsageLabelText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
    * Cell 12, giving slot 7, which precedes the auth label in the login usage message.
    */
   private static String loginUsageHintText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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
    * Cell 13, giving slot 8, which ends the login usage message.
    */
   private static String loginUsageSuffixText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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
    * Cell 14, giving slot 0, which opens the register usage message.
    */
   private static String registerUsagePrefixText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
    * Cell 15, giving slot 1, which goes between the alias and the first argument in the register
    * usage message.
    */
   private static String registerUsageLabelText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 16, giving slot 2, which precedes the label in the register usage message.
    */
   private static String registerUsageHintText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17, giving slot 3, which ends the register usage message.
    */
   private static String registerUsageSuffixText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18, giving slot 4, the pattern handleRegister splits values with.
    */
   private static String registerSeparatorText(int p0, long p1) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and bootstrap handle, one cell each.
   private static final class Linkage {
      /**
       * 19 cells: 0 and 2 to 8 for the candidate sites, 1 for the bootstrap handle, 9 for the tab
       * prefix, 10 to 13 for login usage, 14 to 17 for register usage and 18 for the separator. A
       * cell index outside 0 to 18 throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
      /**
       * Holds either a linked result or the error that prevented linking; get() decides which one
       * the caller sees.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first entry stored in a cell counts; a later attempt leaves it in place, and
       * every caller receives whatever the cell holds, so concurrent linkers all share one result
       * or one error.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows a cached linkage error, otherwise returns the linked value.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals arguments[2], the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               // This exception, like the one two checks below, is not an Error, so the catch
               // below wraps it in a BootstrapMethodError, which callers catch as a LinkageError
               // and cache.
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
       * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
       * parameters, then runs it and passes the result through an identity handle of the class in
       * arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // invoke adapts the Object result to that class, so a value of the wrong type throws
            // ClassCastException, which is then wrapped as a BootstrapMethodError.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflection exception to a LinkageError; a cause that is already a LinkageError is
       * returned as is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         // IncompatibleClassChangeError is the default; the checks below replace it for access,
         // missing method and missing field failures.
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
         // Chains the original cause, or the exception itself when it has none, so the stack trace
         // stays reachable.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same erasure-based rethrow as rethrow: the Throwable leaves unchanged and the method never
       * returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
