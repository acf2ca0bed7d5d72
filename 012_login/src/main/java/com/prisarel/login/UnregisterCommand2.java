/*
 * Handles an admin command that removes another player's registration. perform checks the argument
 * count and finds the target account. It fires an UNREGISTER event, checks registration again
 * under the account's lock, and unregisters through the password store. After that it logs, fires
 * a password-update event, kicks the online player and reports to the sender. The literal texts it
 * builds (command name, alias, usage, log and result lines) are Base64 DES ciphertexts in
 * encryptedStrings, filled by bro during class initialization. Each ...Text helper links a
 * MutableCallSite from bootstrap c whose target is a, which decrypts one entry on first use and
 * caches it; CallSiteCache keeps one linked site or linkage failure per helper.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The constructor hands the superclass a name, a detail text, two option flags and an alias array;
 * perform then runs once per invocation with the sender and the raw argument array.
 */
public class UnregisterCommand2 extends AbstractCommand {
   private static int premiumFlagFirstSuffixIndex;
   private static long premiumFlagHeaderKey;
   private static long premiumFooterKey;
   private static int passwordNameSlot;
   private static long flagResultPrefixKeyMask;
   private static long logMiddleKey;
   /**
    * Length of the argument array sent with the seedW failure key; the static block sets it from a
    * rotation of zero, so that array is empty.
    */
   private static int failedArgCount;
   private static long commandNameKey;
   private static long premiumFlagHeaderKeyMask;
   private static int passwordSourceSlot;
   /**
    * Exact argument count perform accepts; fewer or more arguments take the usage branch, and
    * nothing else is read from the array in that case.
    */
   private static int expectedArgCount;
   private static int premiumFirstArgCount;
   private static long noticeKey;
   private static int failedKickArgCount;
   private static long flagResultPrefixKey;
   private static long logPrefixKeyMask;
   private static int premiumFooterIndex;
   private static long commandNameKeyMask;
   /**
    * Volume of the success sound, rebuilt in the static block from a raw int bit pattern with
    * Float.intBitsToFloat, as is soundPitch.
    */
   private static float soundVolume;
   private static int premiumSecondArgCount;
   private static long premiumFlagFirstSuffixKey;
   private static long premiumSecondSuffixKeyMask;
   private static int passwordPlayerSlot;
   private static int premiumFirstSuffixIndex;
   private static long usagePrefixKey;
   private static long durationPrefixKeyMask;
   private static long flagResultSuffixKey;
   private static int flagResultSuffixIndex;
   private static int firstOption;
   private static int kickArgCount;
   private static int premiumHeaderArgCount;
   /**
    * Sizes the decryptedStrings cache; every index passed to a must be below it, or a throws
    * ArrayIndexOutOfBoundsException on the cache check.
    */
   private static int decryptedStringCount;
   private static long usageSuffixKey;
   private static int premiumSecondPrefixIndex;
   private static int premiumHeaderIndex;
   private static long resultSuffixKey;
   private static int aliasCount;
   private static int premiumFlagHeaderArgCount;
   private static int commandDetailIndex;
   private static int durationSuffixIndex;
   private static float soundPitch;
   private static int usagePrefixIndex;
   private static int aliasIndex;
   private static int passwordValueSlot;
   private static int usageArgCount;
   private static long premiumFirstPrefixKey;
   private static int premiumFlagFirstArgCount;
   private static int premiumFlagFirstPrefixIndex;
   /**
    * Lazy cache written only by a: a null entry means not yet decrypted, and a filled entry is
    * returned without building a cipher again.
    */
   private static String[] decryptedStrings;
   private static long premiumFlagSecondPrefixKey;
   private static int premiumFirstPrefixIndex;
   private static long premiumFirstSuffixKeyMask;
   private static long logSuffixKey;
   private static int durationSuffixIndexMask;
   private static int notRegisteredArgCount;
   private static long premiumFlagSecondSuffixKey;
   /**
    * Assigned at the start of bro and combined there with a constant to form the DES key bytes for
    * that method's cipher.
    */
   private static long key;
   private static long logPrefixKey;
   private static int premiumFooterArgCount;
   private static int usernameArgSlot;
   private static int premiumHeaderIndexMask;
   /**
    * Ciphertext table filled by bro; a Base64-decodes and decrypts entry index the first time that
    * index is asked for.
    */
   private static String[] encryptedStrings;
   private static int usageArgSlot;
   private static int premiumFlagSecondSuffixIndex;
   private static int premiumSecondSuffixIndex;
   private static int noticeIndex;
   private static int lockedNotRegisteredArgCount;
   private static long premiumFlagFirstPrefixKey;
   private static int premiumFlagSecondPrefixIndex;
   /**
    * The only index set in its declaration rather than in the static block; reversing zero gives
    * zero, and the constructor reads it before any text is decrypted.
    */
   private static int commandNameIndex = Integer.reverse(0);
   private static int unregisterSourceSlot;
   private static long aliasKey;
   private static long commandDetailKey;
   private static int secondOption;
   private static int unregisterEventArgCount;
   private static int logPrefixIndex;
   private static int logSuffixIndex;
   private static int flagResultSuffixIndexMask;
   private static long durationPrefixKey;
   private static long noticeKeyMask;
   private static int noticeArgCount;
   private static long resultPrefixKey;
   private static int unregisterPlayerSlot;
   private static long premiumFlagFirstSuffixKeyMask;
   private static int premiumFlagSecondArgCount;
   private static int unregisterUuidSlot;
   private static int premiumFlagHeaderIndex;
   private static int resultPrefixIndex;
   private static int aliasSlot;
   private static int passwordUuidSlot;
   private static long premiumSecondPrefixKey;
   private static int premiumFlagSecondSuffixIndexMask;
   private static int passwordEventArgCount;
   private static int usageSuffixIndex;
   private static int flagResultPrefixIndex;
   private static int durationArgCount;
   private static int unregisterNameSlot;
   private static int resultSuffixIndex;
   private static int aliasIndexMask;
   private static int logMiddleIndex;
   private static int resultArgCount;
   private static int logArgCount;
   /**
    * Millisecond amount that DurationFormatter renders in the last success line; it affects no
    * other message.
    */
   private static int durationMillis;
   private static long usageSuffixKeyMask;
   private static long resultSuffixKeyMask;
   private static int encryptedStringCount;
   private static long premiumHeaderKey;
   private static long durationSuffixKey;
   private static long premiumSecondSuffixKey;
   private static long premiumFirstSuffixKey;
   private static int premiumSecondPrefixIndexMask;
   private static int durationPrefixIndex;

   static {
      // Keys are kept bit-reversed: Long.reverse moves bit 0 of the literal to bit 63 of the
      // field. Several call sites later XOR a key with its matching ...KeyMask field, and that
      // result is the seed handed to a.
      commandNameKey = Long.reverse(4663630124703024004L);
      commandNameKeyMask = Long.reverse(2449958197289549824L);
      // Each x >>> n | x << -n (or << ~n + 1, since ~n + 1 equals -n) rotates x right by n mod 32,
      // the same as Integer.rotateRight(x, n); a trailing & ~0 ANDs with all ones and changes
      // nothing. Example: 8 >>> 35 | 8 << -35 shifts by 3 and by 29, giving 1 | 0, which is 1.
      commandDetailIndex = (1024 >>> 138 | 1024 << ~138 + 1) & ~0;
      commandDetailKey = Long.reverse(7113588321992573828L);
      // firstOption and secondOption become booleans in the constructor by a non-zero test, so any
      // non-zero result here means true.
      firstOption = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
      secondOption = Integer.reverse(0);
      // aliasCount sizes the alias array and aliasSlot, a rotation of zero and so zero, is the one
      // element buildAliases fills; if aliasCount were above one the other elements would stay
      // null.
      aliasCount = 128 >>> 135 | 128 << -135;
      aliasSlot = 0 >>> 173 | 0 << -173;
      aliasIndex = (268435456 >>> 219 | 268435456 << ~219 + 1) & ~0;
      // Reversing -1 gives -1, and rotating -1 also gives -1, so each int ...IndexMask field in
      // this block is all ones and ANDing an index with it leaves the index as it is.
      aliasIndexMask = Integer.reverse(-1);
      aliasKey = Long.reverse(7113588321992573828L);
      // These fields drive the wrong-count branch of perform: usageArgCount sizes the argument
      // array and usageArgSlot is where the joined prefix, command name and suffix go.
      expectedArgCount = Integer.reverse(1073741824);
      usageArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageArgSlot = Integer.reverse(0);
      usagePrefixIndex = Integer.reverse(-1073741824);
      usagePrefixKey = Long.reverse(7113588321992573828L);
      usageSuffixIndex = (32 >>> 195 | 32 << ~195 + 1) & ~0;
      usageSuffixKey = Long.reverse(4663630124703024004L);
      usageSuffixKeyMask = Long.reverse(2449958197289549824L);
      // Index into the command arguments for the target name; it is read only after the count
      // check, so it must stay below expectedArgCount or the read throws
      // ArrayIndexOutOfBoundsException.
      usernameArgSlot = (4 >>> 162 | 4 << -162) & ~0;
      notRegisteredArgCount = Integer.reverse(0);
      // Slots for the UNREGISTER event array; each must be distinct and below
      // unregisterEventArgCount, or one value overwrites another or the store throws
      // ArrayIndexOutOfBoundsException.
      unregisterEventArgCount = 1073741824 >>> 60 | 1073741824 << -60;
      unregisterPlayerSlot = Integer.reverse(0);
      unregisterUuidSlot = 134217728 >>> 59 | 134217728 << -59;
      unregisterNameSlot = 65536 >>> 15 | 65536 << ~15 + 1;
      unregisterSourceSlot = (192 >>> 6 | 192 << ~6 + 1) & ~0;
      // Rotating or reversing zero yields zero, so the arrays sized by these counts are empty and
      // the message keys get no arguments.
      lockedNotRegisteredArgCount = 0 >>> 250 | 0 << ~250 + 1;
      failedArgCount = 0 >>> 126 | 0 << -126;
      // Index and key pieces for the three literal parts of the log line written after a
      // successful unregister; prefix and suffix seeds that have a mask are XORed with it at the
      // call.
      logPrefixIndex = 160 >>> 5 | 160 << ~5 + 1;
      logPrefixKey = Long.reverse(4663630124703024004L);
      logPrefixKeyMask = Long.reverse(2449958197289549824L);
      logMiddleIndex = -1073741824 >>> 221 | -1073741824 << ~221 + 1;
      logMiddleKey = Long.reverse(7113588321992573828L);
      logSuffixIndex = Integer.reverse(-536870912);
      logSuffixKey = Long.reverse(7113588321992573828L);
      logArgCount = Integer.reverse(0);
      // Slots for the PASSWORD_UPDATE_EVENT array, laid out like the unregister slots plus one for
      // the password value, which perform fills with null.
      passwordEventArgCount = 640 >>> 135 | 640 << ~135 + 1;
      passwordPlayerSlot = Integer.reverse(0);
      passwordUuidSlot = Integer.reverse(Integer.MIN_VALUE);
      passwordNameSlot = Integer.reverse(1073741824);
      passwordValueSlot = (1572864 >>> 83 | 1572864 << ~83 + 1) & ~0;
      passwordSourceSlot = Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << -157;
      kickArgCount = Integer.reverse(0);
      failedKickArgCount = 0 >>> 179 | 0 << -179;
      // Both sound floats come from int bit patterns, so editing the int literal changes the float
      // in a way that is not linear in the number.
      soundVolume = Float.intBitsToFloat((4288512 >>> 56 | 4288512 << ~56 + 1) & ~0);
      soundPitch = Float.intBitsToFloat(Integer.reverse(514));
      // Index and key pieces for the premium-account lines that go out when isFlagSet is true: a
      // header, then two lines that wrap the username.
      premiumFlagHeaderIndex = 16384 >>> 235 | 16384 << -235;
      premiumFlagHeaderKey = Long.reverse(4663630124703024004L);
      premiumFlagHeaderKeyMask = Long.reverse(2449958197289549824L);
      premiumFlagHeaderArgCount = Integer.reverse(0);
      premiumFlagFirstPrefixIndex = Integer.reverse(-1879048192);
      premiumFlagFirstPrefixKey = Long.reverse(7113588321992573828L);
      premiumFlagFirstSuffixIndex = 10485760 >>> 20 | 10485760 << -20;
      premiumFlagFirstSuffixKey = Long.reverse(4663630124703024004L);
      premiumFlagFirstSuffixKeyMask = Long.reverse(2449958197289549824L);
      premiumFlagFirstArgCount = Integer.reverse(0);
      premiumFlagSecondPrefixIndex = Integer.reverse(-805306368);
      premiumFlagSecondPrefixKey = Long.reverse(7113588321992573828L);
      premiumFlagSecondSuffixIndex = Integer.reverse(805306368);
      premiumFlagSecondSuffixIndexMask = Integer.reverse(-1);
      premiumFlagSecondSuffixKey = Long.reverse(7113588321992573828L);
      premiumFlagSecondArgCount = 0 >>> 133 | 0 << ~133 + 1;
      // Pieces for the premium-account lines used when isFlagSet is false; premiumHeaderIndexMask
      // is all ones, like the other int masks.
      premiumHeaderIndex = (3407872 >>> 50 | 3407872 << ~50 + 1) & ~0;
      premiumHeaderIndexMask = (-1 >>> 66 | -1 << -66) & ~0;
      premiumHeaderKey = Long.reverse(7113588321992573828L);
      premiumHeaderArgCount = Integer.reverse(0);
      premiumFirstPrefixIndex = 7 >>> 95 | 7 << -95;
      premiumFirstPrefixKey = Long.reverse(7113588321992573828L);
      premiumFirstSuffixIndex = Integer.reverse(-268435456);
      premiumFirstSuffixKey = Long.reverse(4663630124703024004L);
      premiumFirstSuffixKeyMask = Long.reverse(2449958197289549824L);
      premiumFirstArgCount = 0 >>> 220 | 0 << -220;
      premiumSecondPrefixIndex = Integer.reverse(134217728);
      premiumSecondPrefixIndexMask = -1 >>> 175 | -1 << ~175 + 1;
      premiumSecondPrefixKey = Long.reverse(7113588321992573828L);
      premiumSecondSuffixIndex = (544 >>> 165 | 544 << -165) & ~0;
      premiumSecondSuffixKey = Long.reverse(4663630124703024004L);
      premiumSecondSuffixKeyMask = Long.reverse(2449958197289549824L);
      premiumSecondArgCount = (0 >>> 90 | 0 << -90) & ~0;
      premiumFooterIndex = Integer.reverse(1207959552);
      premiumFooterKey = Long.reverse(7113588321992573828L);
      premiumFooterArgCount = 0 >>> 8 | 0 << -8;
      // Pieces for the final result line, one pair per isFlagSet outcome, each wrapped around the
      // username.
      flagResultPrefixIndex = 155648 >>> 13 | 155648 << -13;
      flagResultPrefixKey = Long.reverse(4663630124703024004L);
      flagResultPrefixKeyMask = Long.reverse(2449958197289549824L);
      flagResultSuffixIndex = Integer.reverse(671088640);
      flagResultSuffixIndexMask = (-1 >>> 235 | -1 << -235) & ~0;
      flagResultSuffixKey = Long.reverse(7113588321992573828L);
      resultPrefixIndex = (2752512 >>> 49 | 2752512 << ~49 + 1) & ~0;
      resultPrefixKey = Long.reverse(7113588321992573828L);
      resultSuffixIndex = (1610612737 >>> 188 | 1610612737 << -188) & ~0;
      resultSuffixKey = Long.reverse(4663630124703024004L);
      resultSuffixKeyMask = Long.reverse(2449958197289549824L);
      resultArgCount = 0 >>> 108 | 0 << ~108 + 1;
      // Pieces for the notice line and the duration line that closes a successful run.
      noticeIndex = Integer.reverse(-402653184);
      noticeKey = Long.reverse(4663630124703024004L);
      noticeKeyMask = Long.reverse(2449958197289549824L);
      noticeArgCount = (0 >>> 212 | 0 << -212) & ~0;
      durationPrefixIndex = Integer.reverse(402653184);
      durationPrefixKey = Long.reverse(4663630124703024004L);
      durationPrefixKeyMask = Long.reverse(2449958197289549824L);
      durationMillis = (16 >>> 3 | 16 << ~3 + 1) & ~0;
      durationSuffixIndex = Integer.reverse(-1744830464);
      durationSuffixIndexMask = (-1 >>> 217 | -1 << -217) & ~0;
      durationSuffixKey = Long.reverse(7113588321992573828L);
      durationArgCount = 0 >>> 169 | 0 << ~169 + 1;
      // Both arrays must exist before bro runs, because bro writes into encryptedStrings and a
      // reads both. Moving these allocations below bro() would throw NullPointerException, and the
      // class would fail to initialize.
      decryptedStringCount = (-805306368 >>> 27 | -805306368 << -27) & ~0;
      encryptedStringCount = (6656 >>> 40 | 6656 << ~40 + 1) & ~0;
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // bro runs exactly once, during class initialization, filling the ciphertext table that
      // every text helper depends on.
      bro();
   }

   // Decrypts and caches one string; the bootstrap method below finds it by the name "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with 0x44 and a fixed constant. Callers pass a key field, often XORed
      // with its mask, so changing either field gives a different DES key, and decryption usually
      // fails in doFinal with BadPaddingException.
      long keySeed = seed ^ 0x44L ^ 0xb3312ec678d45384L;
      // Only a cache miss builds a cipher; there is no lock, so two threads may decrypt the same
      // entry at once, and since the inputs are the same both store an equal string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // Cipher and key factory are created on each miss and not shared, because a Cipher
            // holds state between init and doFinal.
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            secretKeyFactory = SecretKeyFactory.getInstance("DES");
         } catch (Exception e) {
            // A missing DES provider becomes an unchecked RuntimeException whose message text
            // comes from StringDecoder7.
            throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0475\u0474\u048a\u0456\u0457\u0477\u045a\u0488\u0487",
                  (byte) 24, 66));
         }
         // The 64-bit seed is split big-endian into the eight DES key bytes. Example: for keySeed
         // 0x0102030405060708, byte 0 is 0x01; at i = 1, shifting left 8 and then right 56 leaves
         // 0x02, and so on up to 0x08 at i = 7.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight bytes, the DES block size, and being
         // fixed it makes the same key and ciphertext always yield the same text.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Malformed Base64 throws IllegalArgumentException and a wrong key usually throws
         // BadPaddingException; in either case nothing is cached, so the next call for that index
         // tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites; found by the name "c".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Looks up a by name with a descriptor text from StringDecoder7, then asType adapts it to
      // the type the caller asked for. The MutableCallSite wrapper is the CallSite that
      // CallSiteCache.site checks for, and its target type must equal that requested type.
      try {
         return new MutableCallSite(lookup.findStatic(UnregisterCommand2.class,
               "a",
               MethodType.fromMethodDescriptorString(StringDecoder7.B("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163",
               (byte) 74, 66), UnregisterCommand2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException naming the call-site name
         // and type, with the original as cause; CallSiteCache.site then wraps it in a
         // BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08cc\u08cb\u08e1\u08ad\u08ae\u08ce\u08b1\u08df\u08de\u055a",
               (byte) 74, 69) + name
               + StringDecoder7.B("\u014d", (byte) 74, 66)
               + type.toString(), e);
      }
   }

   /**
    * Runs from the static block, so any throwable here stops class initialization and every later
    * use of the class fails.
    */
   private static void bro() {
      try {
         // key is set here rather than in the static block, then XORed with the same constant a
         // uses; the key bytes follow the same big-endian split as in a.
         key = 2432011203045825794L;
         long poisonedKey = key ^ 0xb3312ec678d45384L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(poisonedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(poisonedKey << i * 8 >>> 56));
         }

         SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // ebx is one, so the loop body runs once, with eax equal to 0.
         int ebx = 1;

         for (int eax = 0; eax < ebx; eax++) {
            switch (eax) {
               case 0:
                  // Each entry is built by one of StringDecoder7's methods from a literal and two
                  // small numbers; a later Base64-decodes and decrypts entries 0 through 25 by
                  // index.
                  encryptedStrings[0] = StringDecoder7.A("\u0178\u013b\u0153\u0140\u0153\u0154\u0157\u0175\u0174\u0180\u0189\u0184\u015a\u0182\u015d\u015c\u0168\u014f\u0151\u014b\u0152\u0193\u015a\u015b",
                        (byte) 68, 65);
                  encryptedStrings[1] = StringDecoder7.D("\u04e3\u04b1\u04ec\u04f4\u04fb\u04c8\u04cc\u04f5\u04f2\u04f3\u0505\u04bf\u04d1\u0503\u04dc\u04c8\u050a\u04d9\u04e2\u0502\u0503\u04e8\u04c6\u050e\u0505\u04e3\u04d1\u04d1\u050c\u0510\u04ee\u0517\u0506\u0517\u0506\u0505\u0519\u04dd\u0501\u04e1\u051b\u04fa\u04de\u04f1\u04e0\u0504\u04f7\u04e5\u052b\u0526\u04fc\u04f9\u04f6\u052d\u04f4\u04f5",
                        (byte) 68, 68);
                  encryptedStrings[2] = StringDecoder7.F("\u054f\u0532\u0563\u054f\u0555\u056d\u0531\u055b\u054a\u057c\u054b\u0548",
                        (byte) 68, 70);
                  encryptedStrings[3] = StringDecoder7.D("\u04b1\u04c6\u04f8\u04af\u04f7\u04e8\u04e1\u04d6\u0503\u04f1\u04ef\u04f2\u04d5\u04bf\u04fa\u04dc\u04eb\u04ca\u04d9\u04d9\u04cc\u050d\u04d4\u04d5",
                        (byte) 68, 68);
                  encryptedStrings[4] = StringDecoder7.D("\u04cb\u04cb\u04bb\u04d4\u04fc\u04d3\u04ee\u04ce\u04cc\u04bf\u04d8\u04c0\u04e3\u0500\u0505\u050a\u04fa\u04fe\u04fc\u0500\u04fe\u04e7\u04d4\u04d5",
                        (byte) 68, 68);
                  encryptedStrings[5] = StringDecoder7.B("\u0148\u013e\u0153\u0154\u013c\u0159\u0140\u016f\u0189\u015d\u015e\u014f",
                        (byte) 68, 66);
                  encryptedStrings[6] = StringDecoder7.E("\u057a\u0544\u0573\u056b\u0576\u054c\u0557\u0577\u055e\u053c\u0542\u055f\u0577\u0570\u0542\u0548\u058a\u0576\u056b\u055a\u0548\u058a\u056f\u058e\u054a\u0544\u0561\u0569\u0564\u0584\u0571\u0587\u0555\u0566\u057c\u0590\u0555\u0568\u0575\u055d\u0590\u057c\u0590\u058d\u05a3\u0596\u0582\u0573\u0563\u059b\u055d\u059e\u056d\u056d\u0580\u056e\u056b\u0580\u05b0\u05b3\u0572\u05b3\u0577\u0594",
                        (byte) 68, 69);
                  encryptedStrings[7] = StringDecoder7.F("\u0568\u0577\u0550\u0575\u0567\u0570\u054e\u054e\u056c\u0554\u055b\u0548",
                        (byte) 68, 70);
                  encryptedStrings[8] = StringDecoder7.E("\u056d\u0573\u0563\u055a\u057d\u0566\u053f\u0558\u0572\u0542\u055d\u056e\u0570\u0538\u056f\u0560\u0553\u0577\u058c\u0546\u058b\u0566\u0588\u056c\u057d\u0567\u057d\u056d\u0576\u0588\u0565\u056a\u0578\u056d\u0575\u057a\u057b\u0557\u055c\u0589\u055e\u0561\u0584\u05a4\u0564\u0582\u0583\u0563\u0592\u056a\u0575\u057e\u05a8\u057b\u0569\u057d\u058a\u0585\u05a3\u0572\u05ab\u05a9\u0580\u05b5\u0593\u0596\u0592\u05b9\u05b4\u05bd\u05b1\u05b5\u058d\u0591\u05b4\u059e\u058f\u0593\u05c3\u05a9\u05c7\u0582\u0585\u05bd\u05c3\u0588\u05a3\u05a2\u0583\u058d\u059b\u05b4\u05c4\u05c7\u05a3\u05d7\u05d3\u05ce\u05ad\u05b5\u05c7\u0590\u05dd\u05ce\u05b5\u05ab\u05ae\u05d1\u05e2\u05b8\u05de\u05c1\u05b4\u05c2\u05bb\u05d9\u05d7\u05a8\u05af\u05af\u05b0\u05c4\u05dc\u05ea\u05c7\u05ae\u05d4\u05e8",
                        (byte) 68, 69);
                  encryptedStrings[9] = StringDecoder7.E("\u0539\u054e\u053b\u055a\u056f\u056d\u057e\u0554\u054f\u056e\u0577\u055a\u0551\u0544\u0582\u0572\u0564\u0563\u056c\u058c\u057d\u0580\u055c\u058a\u058d\u0585\u0590\u0595\u0561\u055e\u0597\u0597\u0550\u056e\u0590\u0571\u0594\u0573\u0591\u0578\u0589\u0573\u0574\u05a3\u0573\u058e\u057f\u059b\u0594\u0576\u0586\u0589\u057a\u05a2\u05ab\u056e\u0583\u0588\u0589\u056d\u0588\u0593\u05a4\u05a4\u05ab\u0576\u0573\u0592\u05bd\u05b5\u058f\u059d\u0595\u05af\u059c\u059c\u05a5\u05a2\u05c6\u059b\u0580\u05cb\u059f\u05c4\u05ba\u0596\u0593\u0594",
                        (byte) 68, 69);
                  encryptedStrings[10] = StringDecoder7.E("\u0555\u0558\u052d\u0579\u0537\u0535\u0577\u0532\u0562\u0555\u0540\u055d\u053f\u0553\u0570\u057e\u0568\u0562\u0588\u0566\u057b\u058a\u0577\u0561\u054f\u0571\u0564\u0560\u0575\u0567\u056a\u054a",
                        (byte) 68, 69);
                  encryptedStrings[11] = StringDecoder7.A("\u0140\u0155\u0142\u0161\u0176\u0174\u0185\u015b\u0156\u0175\u017e\u0143\u0164\u018c\u0161\u0186\u015e\u018d\u0190\u015c\u0195\u018c\u0193\u0177\u0178\u0158\u0178\u0153\u017c\u017a\u018c\u0196\u0175\u0195\u015c\u016d\u015b\u0184\u019e\u015e\u0195\u0184\u0178\u0161\u0164\u018e\u01a2\u017d\u0191\u01a1\u0168\u018c\u019c\u019e\u0171\u01ae\u01b0\u0172\u0195\u0190\u0186\u0197\u0170\u01bf\u0189\u017a\u019c\u01c3\u019a\u01b5\u019c\u01be\u0195\u0184\u01c2\u01c8\u01cd\u01cd\u01af\u018e\u019a\u01af\u01cd\u01c7\u01d0\u01c3\u019a\u019b",
                        (byte) 68, 65);
                  encryptedStrings[12] = StringDecoder7.F("\u0559\u0572\u057b\u0551\u0557\u053b\u0549\u0570\u0582\u0553\u053a\u0548",
                        (byte) 68, 70);
                  encryptedStrings[13] = StringDecoder7.E("\u057a\u057a\u0534\u054e\u057b\u0537\u055b\u054e\u057d\u056c\u055f\u0573\u055d\u0542\u0566\u0542\u0579\u0549\u0555\u055f\u055e\u0562\u0557\u054c\u058b\u0588\u0561\u0585\u0588\u0584\u0598\u0563\u0595\u058a\u0563\u0591\u0559\u0596\u056d\u055e\u058a\u0580\u058d\u059c\u0579\u05a5\u05a7\u057a\u059d\u0594\u05a5\u05a4\u0589\u059d\u0583\u0578\u0588\u057d\u0580\u0595\u05b6\u058f\u0572\u05a7\u0590\u0586\u0591\u059b\u0597\u057d\u05bf\u0594\u058a\u05af\u0595\u058e\u057f\u0582\u05a7\u0583\u05c1\u059a\u05c0\u059a\u0597\u05ae\u059d\u05ae\u059a\u05ab\u05a2\u05b2\u05c8\u058f\u0590\u05c1\u05ad\u05d5\u059b\u05bd\u05cb\u05b1\u05da\u05dd\u05e0\u05d1\u05a2\u05a8",
                        (byte) 68, 69);
                  encryptedStrings[14] = StringDecoder7.F("\u0556\u0545\u0577\u053a\u056e\u055a\u057d\u053f\u054c\u056d\u0535\u056c\u0563\u056e\u0573\u0575\u0553\u0581\u0542\u053e\u058d\u0585\u055f\u0559\u055a\u0570\u0587\u0569\u0560\u0585\u054d\u058b\u056c\u0576\u0563\u058a\u0579\u058d\u0576\u056b\u0560\u055e\u05a4\u058c\u0591\u0581\u0581\u0592\u05a7\u059d\u0562\u05a3\u0569\u0568\u058d\u0579\u0568\u058b\u057e\u059f\u058d\u056f\u05b6\u0576\u058c\u05b9\u0585\u0595\u058e\u05b9\u05b3\u05ba\u05c1\u05b3\u05ad\u0588",
                        (byte) 68, 70);
                  encryptedStrings[15] = StringDecoder7.D("\u04ce\u04d5\u04d3\u04b6\u04bc\u04f7\u04c9\u04d4\u04f6\u04ec\u04f3\u04bb\u04bc\u04c2\u04e5\u04c6\u04d3\u04c6\u04c4\u04bf\u04dd\u04da\u04cd\u04cf\u04ff\u04fd\u0508\u04e9\u0513\u04e1\u050e\u04e7",
                        (byte) 68, 68);
                  encryptedStrings[16] = StringDecoder7.D("\u04c7\u04ba\u04d0\u04e7\u04cf\u04f5\u04d2\u04d1\u04bc\u04bf\u04d0\u04bb\u04fd\u04fa\u04d6\u04f4\u04c4\u04fd\u04c6\u04d9\u0501\u04f9\u0508\u04d1\u04cb\u04e8\u0513\u0507\u0513\u04f2\u0508\u050e\u0504\u0503\u04fa\u04ef\u04d4\u04d1\u04fc\u04ed\u04d4\u04ef\u04fd\u0502\u0523\u04e2\u051b\u051c\u051a\u04e5\u04ea\u052d\u051d\u052f\u0519\u0510\u0528\u051f\u052d\u052f\u0521\u04f2\u052c\u04f0\u0535\u0506\u0514\u04fa\u050d\u04f8\u050d\u0501\u0510\u04f9\u051c\u0509",
                        (byte) 68, 68);
                  encryptedStrings[17] = StringDecoder7.D("\u04da\u04f3\u04fc\u04d2\u04d8\u04bc\u04ca\u04f1\u0503\u04d4\u04bb\u04c9",
                        (byte) 68, 68);
                  encryptedStrings[18] = StringDecoder7.C("\u04b2\u04cc\u04c5\u04f5\u04f2\u04c7\u0501\u04cf\u04d5\u04bc\u04dc\u04c9",
                        (byte) 68, 67);
                  encryptedStrings[19] = StringDecoder7.C("\u04b1\u04d8\u04ea\u04b9\u04d5\u04d8\u04ca\u04f9\u04fb\u04c2\u04d3\u04d8\u04c3\u04f9\u0504\u04c2\u0509\u04e7\u04ca\u0500\u04ff\u04f7\u04cc\u04cf\u04e0\u04ce\u0502\u04e1\u04d5\u04d0\u04d3\u04d7\u050d\u050c\u050c\u04fe\u04fa\u04f5\u04ee\u04df\u0516\u0518\u04f7\u0523\u04f1\u04e3\u04e1\u04e7\u04fd\u04e7\u04e3\u050a\u0503\u0507\u04f4\u04f5",
                        (byte) 68, 67);
                  encryptedStrings[20] = StringDecoder7.D("\u04da\u04b9\u04c4\u04d3\u04ce\u04ee\u04fb\u04eb\u04ea\u04f2\u04c4\u04bf\u0507\u04db\u04f2\u04d7\u04e5\u04fb\u04ff\u0508\u04d7\u0500\u04cb\u04c9\u04e6\u04e3\u04ed\u0503\u04e7\u04ec\u04ca\u050c",
                        (byte) 68, 68);
                  encryptedStrings[21] = StringDecoder7.A("\u017e\u016c\u017c\u0180\u015a\u0184\u0156\u0172\u0140\u0166\u0156\u0181\u016c\u0181\u0147\u014c\u017d\u018b\u0186\u0185\u0184\u0186\u0172\u0163\u0150\u016f\u018c\u015a\u0187\u0193\u0171\u019d\u018f\u01a1\u018f\u0174\u0180\u0184\u0175\u01a1\u0171\u0166\u0185\u0163\u016c\u0178\u0168\u016e\u01a0\u0169\u01b0\u017e\u018f\u01a0\u016d\u0174\u01af\u0191\u0189\u018b\u019d\u019e\u01b1\u019b\u0188\u01bd\u01ae\u01ae\u0184\u017e\u01c3\u01b6\u0187\u0194\u019f\u01a2\u0194\u01a3\u01c2\u01c8\u01a0\u019b\u01d3\u01bb\u01a3\u01d3\u019a\u019b",
                        (byte) 68, 65);
                  encryptedStrings[22] = StringDecoder7.A("\u017a\u0182\u0175\u013a\u0150\u015a\u0187\u0142\u0148\u0145\u0156\u014f",
                        (byte) 68, 65);
                  encryptedStrings[23] = StringDecoder7.B("\u0138\u0152\u014b\u017b\u0178\u014d\u0187\u0155\u015b\u0142\u0162\u014f",
                        (byte) 68, 66);
                  encryptedStrings[24] = StringDecoder7.B("\u0175\u0174\u0176\u014f\u016e\u017d\u0158\u0166\u015a\u0151\u015d\u016c\u016c\u0169\u0140\u0185\u0171\u018e\u017f\u017b\u0192\u0183\u0187\u018e\u0172\u0187\u017b\u0153\u0198\u0167\u0172\u015b\u015c\u0176\u018e\u017d\u016f\u015c\u015f\u018f\u0193\u0175\u0194\u016f",
                        (byte) 68, 66);
                  encryptedStrings[25] = StringDecoder7.C("\u04d8\u04c7\u04dc\u04d3\u04ef\u04f4\u04d7\u04f9\u04de\u04ec\u04ee\u04c9",
                        (byte) 68, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("\u0178\u013b\u0153\u0140\u0153\u0154\u0157\u0175\u0174\u0180\u0189\u0188\u0176\u013f\u017c\u0161\u015b\u018e\u015a\u0184\u014a\u016d\u015a\u015b",
                        (byte) 68, 66);
                  encryptedStrings[1] = StringDecoder7.D("\u04e3\u04b1\u04ec\u04f4\u04fb\u04c8\u04cc\u04f5\u04f2\u04f3\u0505\u04bf\u04d1\u0503\u04dc\u04c8\u050a\u04d9\u04e2\u0502\u0503\u04e8\u04c6\u050e\u0505\u04e3\u04d1\u04d1\u050c\u0510\u04ee\u0517\u0506\u0517\u0506\u0505\u0519\u04dd\u0501\u04e1\u051b\u04fa\u04db\u0523\u04d8\u0518\u0527\u0507\u052a\u04f4\u04e9\u052a\u0505\u0507\u04f4\u04f5",
                        (byte) 68, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u0155\u0174\u013a\u017a\u0172\u0185\u0159\u0146\u0150\u0154\u0186\u0157\u015d\u0143\u0167\u0189\u0180\u0171\u0188\u0149\u018f\u0193\u015a\u015b",
                        (byte) 68, 66);
                  encryptedStrings[3] = StringDecoder7.D("\u04b1\u04c6\u04f8\u04af\u04f7\u04e8\u04e1\u04d6\u0503\u04f1\u04ee\u04f8\u04f3\u04bd\u04f1\u04c3\u04c9\u04f7\u04da\u0507\u04f8\u04e7\u04d4\u04d5",
                        (byte) 68, 68);
                  encryptedStrings[4] = StringDecoder7.B("\u0151\u0151\u0141\u015a\u0182\u0159\u0174\u0154\u0152\u0145\u015f\u0144\u0181\u017e\u015e\u016d\u015c\u0180\u0144\u015f\u0162\u0183\u015a\u015b",
                        (byte) 68, 66);
                  encryptedStrings[5] = StringDecoder7.A("\u0160\u0174\u0151\u0142\u017c\u017a\u0158\u0158\u015e\u015a\u0187\u015f\u0166\u0163\u0186\u018c\u016b\u014e\u0189\u015d\u0195\u0193\u015a\u015b",
                        (byte) 68, 65);
                  encryptedStrings[6] = StringDecoder7.E("\u057a\u0544\u0573\u056b\u0576\u054c\u0557\u0577\u055e\u053c\u0542\u055f\u0577\u0570\u0542\u0548\u058a\u0576\u056b\u055a\u0548\u058a\u056f\u058e\u054a\u0544\u0561\u0569\u0564\u0584\u0571\u0587\u0555\u0566\u057c\u0590\u0555\u0568\u0575\u055d\u0590\u057c\u0590\u058d\u05a3\u0596\u0582\u0573\u0563\u059b\u055d\u059e\u056d\u056e\u05aa\u0579\u05b1\u05b1\u059f\u0574\u058a\u05a2\u0594\u0585",
                        (byte) 68, 69);
                  encryptedStrings[7] = StringDecoder7.E("\u0531\u054a\u0576\u0566\u056b\u054a\u0571\u0555\u0559\u0563\u057d\u0548",
                        (byte) 68, 69);
                  encryptedStrings[8] = StringDecoder7.E("\u056d\u0573\u0563\u055a\u057d\u0566\u053f\u0558\u0572\u0542\u055d\u056e\u0570\u0538\u056f\u0560\u0553\u0577\u058c\u0546\u058b\u0566\u0588\u056c\u057d\u0567\u057d\u056d\u0576\u0588\u0565\u056a\u0578\u056d\u0575\u057a\u057b\u0557\u055c\u0589\u055e\u0561\u0584\u05a4\u0564\u0582\u0583\u0563\u0592\u056a\u0575\u057e\u05a8\u057b\u0569\u057d\u058a\u0585\u05a3\u0572\u05ab\u05a9\u0580\u05b5\u0593\u0596\u0592\u05b9\u05b4\u05bd\u05b1\u05b5\u058d\u0591\u05b4\u059e\u058f\u0593\u05c3\u05a9\u05c7\u0582\u0585\u05bd\u05c3\u0588\u05a3\u05a2\u0583\u058d\u059b\u05b4\u05c4\u05c7\u05a3\u05d7\u05d3\u05ce\u05ad\u05b5\u05c7\u0590\u05dd\u05ce\u05b5\u05ab\u05ae\u05d1\u05e2\u05b8\u05de\u05c1\u05b4\u05c2\u05bb\u05d9\u05d7\u05a6\u05c7\u05de\u05aa\u05c8\u05c2\u05ca\u05b0\u05e4\u05b5\u05f5",
                        (byte) 68, 69);
                  encryptedStrings[9] = StringDecoder7.D("\u04ba\u04cf\u04bc\u04db\u04f0\u04ee\u04ff\u04d5\u04d0\u04ef\u04f8\u04db\u04d2\u04c5\u0503\u04f3\u04e5\u04e4\u04ed\u050d\u04fe\u0501\u04dd\u050b\u050e\u0506\u0511\u0516\u04e2\u04df\u0518\u0518\u04d1\u04ef\u0511\u04f2\u0515\u04f4\u0512\u04f9\u050a\u04f4\u04f5\u0524\u04f4\u050f\u0500\u051c\u0515\u04f7\u0507\u050a\u04fb\u0523\u052c\u04ef\u0504\u0509\u050a\u04ee\u0509\u0514\u0525\u0525\u052c\u04f7\u04f4\u0513\u053e\u0536\u0510\u051e\u0516\u0530\u051c\u0532\u04f8\u053d\u0529\u0543\u0508\u0538\u0523\u0540\u0538\u0517\u0514\u0515",
                        (byte) 68, 68);
                  encryptedStrings[10] = StringDecoder7.D("\u04d6\u04d9\u04ae\u04fa\u04b8\u04b6\u04f8\u04b3\u04e3\u04d6\u04c1\u04de\u04c0\u04d4\u04f1\u04ff\u04e9\u04e3\u0509\u04e7\u04fc\u0502\u04ca\u04ed\u04dd\u050d\u0500\u04ec\u04e5\u04ec\u04ef\u04eb",
                        (byte) 68, 68);
                  encryptedStrings[11] = StringDecoder7.F("\u0539\u054e\u053b\u055a\u056f\u056d\u057e\u0554\u054f\u056e\u0577\u053c\u055d\u0585\u055a\u057f\u0557\u0586\u0589\u0555\u058e\u0585\u058c\u0570\u0571\u0551\u0571\u054c\u0575\u0573\u0585\u058f\u056e\u058e\u0555\u0566\u0554\u057d\u0597\u0557\u058e\u057d\u0571\u055a\u055d\u0587\u059b\u0576\u058a\u059a\u0561\u0585\u0595\u0597\u056a\u05a7\u05a9\u056b\u058e\u0589\u057f\u0590\u0569\u05b8\u0582\u0573\u0595\u05bc\u0593\u05ae\u0595\u05b7\u058e\u057d\u05bc\u05a3\u05c2\u05c5\u05c6\u0581\u05c6\u05b2\u059c\u05aa\u059b\u05c6\u05b8\u059e\u058e\u05c9\u05ad\u05c4\u058f\u05a9\u05d7\u05d8",
                        (byte) 68, 70);
                  encryptedStrings[12] = StringDecoder7.D("\u04b8\u04d7\u04b2\u04c7\u04d1\u04d1\u04f5\u04ff\u04fc\u04f6\u04fb\u0503\u04f2\u04d5\u0503\u04d6\u04de\u0502\u04d7\u04f9\u04e8\u050d\u04d4\u04d5",
                        (byte) 68, 68);
                  encryptedStrings[13] = StringDecoder7.C("\u04fb\u04fb\u04b5\u04cf\u04fc\u04b8\u04dc\u04cf\u04fe\u04ed\u04e0\u04f4\u04de\u04c3\u04e7\u04c3\u04fa\u04ca\u04d6\u04e0\u04df\u04e3\u04d8\u04cd\u050c\u0509\u04e2\u0506\u0509\u0505\u0519\u04e4\u0516\u050b\u04e4\u0512\u04da\u0517\u04ee\u04df\u050b\u0501\u050e\u051d\u04fa\u0526\u0528\u04fb\u051e\u0515\u0526\u0525\u050a\u051e\u0504\u04f9\u0509\u04fe\u0501\u0516\u0537\u0510\u04f3\u0528\u0511\u0507\u0512\u051c\u0518\u04fe\u0540\u0515\u050b\u0530\u0516\u050f\u0500\u0503\u0528\u0504\u0542\u051b\u0541\u051b\u0518\u052f\u051e\u052f\u051b\u052c\u0523\u0533\u0549\u0510\u0511\u0542\u0546\u0515\u0531\u0539\u051c\u054f\u0551\u0559\u0542\u0536\u0544\u0529",
                        (byte) 68, 67);
                  encryptedStrings[14] = StringDecoder7.F("\u0556\u0545\u0577\u053a\u056e\u055a\u057d\u053f\u054c\u056d\u0535\u056c\u0563\u056e\u0573\u0575\u0553\u0581\u0542\u053e\u058d\u0585\u055f\u0559\u055a\u0570\u0587\u0569\u0560\u0585\u054d\u058b\u056c\u0576\u0563\u058a\u0579\u058d\u0576\u056b\u0560\u055e\u05a4\u058c\u0591\u0581\u0581\u0592\u05a7\u059d\u0562\u05a3\u0569\u0568\u058d\u0579\u0568\u058b\u057e\u059f\u058d\u056f\u05b6\u0576\u056f\u05a4\u057b\u05a9\u0591\u05b3\u059b\u0592\u0594\u0599\u0593\u0588",
                        (byte) 68, 70);
                  encryptedStrings[15] = StringDecoder7.D("\u04ce\u04d5\u04d3\u04b6\u04bc\u04f7\u04c9\u04d4\u04f6\u04ec\u04f3\u04bb\u04bc\u04c2\u04e5\u04c6\u04d3\u04c6\u04c4\u04bf\u04dd\u04e4\u050b\u0500\u0508\u04ee\u0502\u0509\u04d2\u04d0\u04ef\u04f5",
                        (byte) 68, 68);
                  encryptedStrings[16] = StringDecoder7.B("\u014d\u0140\u0156\u016d\u0155\u017b\u0158\u0157\u0142\u0145\u0156\u0141\u0183\u0180\u015c\u017a\u014a\u0183\u014c\u015f\u0187\u017f\u018e\u0157\u0151\u016e\u0199\u018d\u0199\u0178\u018e\u0194\u018a\u0189\u0180\u0175\u015a\u0157\u0182\u0173\u015a\u0175\u0183\u0188\u01a9\u0168\u01a1\u01a2\u01a0\u016b\u0170\u01b3\u01a3\u01b5\u019f\u0196\u01ae\u01a5\u01b3\u01b5\u01a7\u0178\u01b2\u0176\u0188\u01c2\u017e\u019a\u0182\u018f\u01c3\u01a8\u01a3\u017b\u01a2\u018f",
                        (byte) 68, 66);
                  encryptedStrings[17] = StringDecoder7.D("\u04e7\u04e5\u04e6\u04fe\u04d8\u04dc\u04c8\u04ef\u04d7\u04c0\u04f6\u04c9",
                        (byte) 68, 68);
                  encryptedStrings[18] = StringDecoder7.D("\u04cc\u04f8\u04e4\u04d7\u04fa\u04b1\u04f6\u04d7\u04f0\u04b5\u04bb\u04c9",
                        (byte) 68, 68);
                  encryptedStrings[19] = StringDecoder7.D("\u04b1\u04d8\u04ea\u04b9\u04d5\u04d8\u04ca\u04f9\u04fb\u04c2\u04d3\u04d8\u04c3\u04f9\u0504\u04c2\u0509\u04e7\u04ca\u0500\u04ff\u04f7\u04cc\u04cf\u04e0\u04ce\u0502\u04e1\u04d5\u04d0\u04d3\u04d7\u050d\u050c\u050c\u04fe\u04fa\u04f5\u04ee\u04df\u0516\u0518\u04f7\u0516\u0500\u0526\u051d\u051a\u0501\u0524\u0507\u0506\u0516\u04e9\u0500\u0509\u0508\u0531\u0502\u0502\u052d\u04ee\u052a\u0510",
                        (byte) 68, 68);
                  encryptedStrings[20] = StringDecoder7.C("\u04da\u04b9\u04c4\u04d3\u04ce\u04ee\u04fb\u04eb\u04ea\u04f2\u04c4\u04bf\u0507\u04db\u04f2\u04d7\u04e5\u04fb\u04ff\u0508\u04d7\u050a\u04e1\u04ca\u04ff\u04f0\u0510\u0511\u04e5\u04d0\u050a\u04f1",
                        (byte) 68, 67);
                  encryptedStrings[21] = StringDecoder7.E("\u0577\u0565\u0575\u0579\u0553\u057d\u054f\u056b\u0539\u055f\u054f\u057a\u0565\u057a\u0540\u0545\u0576\u0584\u057f\u057e\u057d\u057f\u056b\u055c\u0549\u0568\u0585\u0553\u0580\u058c\u056a\u0596\u0588\u059a\u0588\u056d\u0579\u057d\u056e\u059a\u056a\u055f\u057e\u055c\u0565\u0571\u0561\u0567\u0599\u0562\u05a9\u0577\u0588\u0599\u0566\u056d\u05a8\u058a\u0582\u0584\u0596\u0597\u05aa\u0594\u0581\u05b6\u05a7\u05a7\u057d\u0577\u05bc\u05af\u0580\u058d\u0599\u059b\u05b2\u05a1\u059d\u05a1\u05a5\u059f\u05a1\u05c9\u05a6\u05a6\u0593\u0594",
                        (byte) 68, 69);
                  encryptedStrings[22] = StringDecoder7.B("\u0136\u0171\u0160\u0141\u0141\u0183\u0179\u0153\u0157\u017e\u013c\u0173\u015f\u0177\u017b\u015d\u0178\u016f\u018d\u016a\u0146\u015d\u015a\u015b",
                        (byte) 68, 66);
                  encryptedStrings[23] = StringDecoder7.D("\u04f0\u04f0\u04eb\u04d3\u04bb\u04ef\u04d0\u04d7\u04fd\u04c0\u04bb\u04c9",
                        (byte) 68, 68);
                  encryptedStrings[24] = StringDecoder7.B("\u0175\u0174\u0176\u014f\u016e\u017d\u0158\u0166\u015a\u0151\u015d\u016c\u016c\u0169\u0140\u0185\u0171\u018e\u017f\u017b\u0192\u0183\u0187\u018e\u0172\u0187\u017b\u0153\u0198\u0167\u0172\u015b\u0189\u0171\u016e\u016c\u01a3\u0196\u0178\u0165\u0199\u0164\u0184\u0194\u0196\u0196\u0178\u01a4\u01a3\u0183\u0164\u0183\u019e\u017d\u017a\u017b",
                        (byte) 68, 66);
                  encryptedStrings[25] = StringDecoder7.A("\u016b\u0172\u0176\u0150\u0181\u017e\u0170\u0179\u0153\u0159\u0181\u016b\u016c\u0147\u0163\u0185\u016b\u0181\u0186\u0149\u014e\u016d\u015a\u015b",
                        (byte) 68, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u054f\u054a\u0538\u054d\u055c\u054a\u0550\u0572\u0540\u0550\u057e\u057d\u0558\u0571\u0582\u0555\u055a\u0572\u0585\u0542\u058a\u057c\u0553\u0554",
                        (byte) 68, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u0564\u0536\u0572\u052e\u0576\u055b\u0577\u056a\u054e\u055f\u054c\u0584\u055e\u0555\u0571\u0555\u0544\u0547\u0588\u056c\u057a\u057c\u0553\u0554",
                        (byte) 68, 69);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any throwable, checked or not, leave a method that declares none. In a
         // static initializer an Error propagates as is, and anything else surfaces as
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Building the command decrypts the name, detail and alias texts on first construction, so a
    * bad key or table entry shows up here as a thrown exception.
    */
   public UnregisterCommand2(AuthSession2 plugin) {
      super(
         plugin,
         commandNameText(commandNameIndex, commandNameKey ^ commandNameKeyMask),
         commandDetailText(commandDetailIndex, commandDetailKey),
         firstOption != 0,
         secondOption != 0,
         buildAliases()
      );
   }

   /**
    * The element at aliasSlot is decrypted through aliasText; the index is ANDed with an all-ones
    * mask first, which leaves it unchanged.
    */
   private static String[] buildAliases() {
      String[] aliases = new String[aliasCount];
      aliases[aliasSlot] = aliasText(aliasIndex & aliasIndexMask, aliasKey);
      return aliases;
   }

   @Override
   public void perform(CommandSender sender, String[] arguments) {
      // Any count other than expectedArgCount, including zero, only prints usage and returns; no
      // account is looked up and no event fires.
      if (arguments.length != expectedArgCount) {
         MessageKeys usageKey = MessageKeys.hashKey;
         Object[] usageArgs = new Object[usageArgCount];
         // The usage text wraps this command's registered name, so renaming the command changes
         // the printed usage without touching the ciphertext table.
         usageArgs[usageArgSlot] = usagePrefixText(usagePrefixIndex, usagePrefixKey) + this.getName()
            + usageSuffixText(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
         MessageSender.sendKey(sender, usageKey, usageArgs);
      } else {
         // Created up front but read only when the final duration line is built.
         DurationFormatter durationFormatter = new DurationFormatter();
         String targetPlayerName = arguments[usernameArgSlot];
         PasswordStore passwordStore = this.plugin.getPasswordStore();
         // findAccount gets the sender, this command's category, the raw arguments and the target
         // name; a null result ends perform here with nothing more sent by this method.
         Account account = passwordStore.findAccount(sender, this.category, arguments, targetPlayerName);
         if (account != null) {
            // First, unlocked check: an unregistered target gets the seedT key and the error
            // sound, and no event fires.
            if (!account.isRegistered()) {
               MessageSender.sendKey(sender, MessageKeys.seedT, new Object[notRegisteredArgCount]);
               MessageSender.playSound(sender, MessageLevel.ERROR);
            } else {
               String username = account.getUsername();
               LoginPlayer player = this.plugin.getProfiles().fetchProfile(username);
               // When fetchProfile gives null, the UUID comes from the stored account instead, so
               // events still carry an id for a target that has no profile.
               UUID userUniqueId = player != null ? player.getUniqueId() : account.getUniqueId();
               AuthSession2 session = this.plugin;
               EventEnum unregisterEvent = EventEnum.UNREGISTER;
               // Filled by slot field; the player element is null when no profile was found, which
               // listeners receive as is.
               Object[] unregisterArgs = new Object[unregisterEventArgCount];
               unregisterArgs[unregisterPlayerSlot] = player;
               unregisterArgs[unregisterUuidSlot] = userUniqueId;
               unregisterArgs[unregisterNameSlot] = account.getUsername();
               unregisterArgs[unregisterSourceSlot] = UnregisterSource.BY_ADMIN;
               // A false result from fireEvent skips the whole unregister, and this method sends
               // no message.
               if (session.fireEvent(unregisterEvent, unregisterArgs)) {
                  // Locking account.lock serializes this block with other code that locks the same
                  // object. Registration is checked again inside because it may have changed
                  // between the first check and getting the lock, for example if another
                  // unregister finished first.
                  synchronized (account.lock) {
                     if (!account.isRegistered()) {
                        MessageSender.sendKey(sender, MessageKeys.seedT, new Object[lockedNotRegisteredArgCount]);
                        MessageSender.playSound(sender, MessageLevel.ERROR);
                        return;
                     }

                     // From here on, the name that is logged and shown is the profile's name when
                     // there is one, otherwise the account's stored username.
                     if (player != null) {
                        username = player.getName();
                     }

                     // If the store cannot unregister the account, the sender gets the seedW error
                     // and neither event nor kick happens.
                     if (passwordStore.unregister(account)) {
                        // Written before the password event, so the record exists even if that
                        // event throws.
                        Logger.log(
                           logPrefixText(logPrefixIndex, logPrefixKey ^ logPrefixKeyMask)
                              + username
                              + logMiddleText(logMiddleIndex, logMiddleKey)
                              + sender.getName()
                              + logSuffixText(logSuffixIndex, logSuffixKey),
                           new Object[logArgCount]
                        );

                        // Announces the cleared password with a null value and source BY_ADMIN;
                        // the return value of fireEvent is ignored, so listeners cannot undo the
                        // unregister at this point.
                        try {
                           AuthSession2 eventSession = this.plugin;
                           EventEnum passwordEvent = EventEnum.PASSWORD_UPDATE_EVENT;
                           Object[] passwordArgs = new Object[passwordEventArgCount];
                           passwordArgs[passwordPlayerSlot] = player;
                           passwordArgs[passwordUuidSlot] = userUniqueId;
                           passwordArgs[passwordNameSlot] = username;
                           passwordArgs[passwordValueSlot] = null;
                           passwordArgs[passwordSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                           eventSession.fireEvent(passwordEvent, passwordArgs);
                        } catch (Throwable e) {
                           if (player != null) {
                              player.kick(MessageSender.format(MessageKeys.flagMask, player, new Object[failedKickArgCount]));
                           }

                           throw e;
                        }

                        // Kick on the normal path, with the flagMask text formatted for the
                        // player; a target with no profile is not kicked.
                        if (player != null) {
                           player.kick(MessageSender.format(MessageKeys.flagMask, player, new Object[kickArgCount]));
                        }

                        // The success sound passes the volume and pitch from the static block,
                        // while the error calls in this method pass only the level.
                        MessageSender.playSound(sender, MessageLevel.SUCCESS, soundVolume, soundPitch);
                        // Extra lines go out only for premium accounts whose UUID equals the
                        // Mojang id; getUniqueId must be non-null here or equals throws
                        // NullPointerException.
                        if (account.isPremium() && account.getUniqueId().equals(account.getMojangId())) {
                           // isFlagSet picks one of two three-line variants; both are followed by
                           // the same footer line.
                           if (this.isFlagSet()) {
                              MessageSender.sendMessage(
                                 sender,
                                 premiumFlagHeaderText(premiumFlagHeaderIndex, premiumFlagHeaderKey ^ premiumFlagHeaderKeyMask),
                                 new Object[premiumFlagHeaderArgCount]
                              );
                              MessageSender.sendMessage(
                                 sender,
                                 premiumFlagFirstPrefixText(premiumFlagFirstPrefixIndex, premiumFlagFirstPrefixKey)
                                    + username
                                    + premiumFlagFirstSuffixText(premiumFlagFirstSuffixIndex, premiumFlagFirstSuffixKey ^ premiumFlagFirstSuffixKeyMask),
                                 new Object[premiumFlagFirstArgCount]
                              );
                              MessageSender.sendMessage(
                                 sender,
                                 premiumFlagSecondPrefixText(premiumFlagSecondPrefixIndex, premiumFlagSecondPrefixKey)
                                    + username
                                    + premiumFlagSecondSuffixText(premiumFlagSecondSuffixIndex & premiumFlagSecondSuffixIndexMask, premiumFlagSecondSuffixKey),
                                 new Object[premiumFlagSecondArgCount]
                              );
                           } else {
                              MessageSender.sendMessage(
                                 sender,
                                 premiumHeaderText(premiumHeaderIndex & premiumHeaderIndexMask, premiumHeaderKey),
                                 new Object[premiumHeaderArgCount]
                              );
                              MessageSender.sendMessage(
                                 sender,
                                 premiumFirstPrefixText(premiumFirstPrefixIndex, premiumFirstPrefixKey)
                                    + username
                                    + premiumFirstSuffixText(premiumFirstSuffixIndex, premiumFirstSuffixKey ^ premiumFirstSuffixKeyMask),
                                 new Object[premiumFirstArgCount]
                              );
                              MessageSender.sendMessage(
                                 sender,
                                 premiumSecondPrefixText(premiumSecondPrefixIndex & premiumSecondPrefixIndexMask, premiumSecondPrefixKey)
                                    + username
                                    + premiumSecondSuffixText(premiumSecondSuffixIndex, premiumSecondSuffixKey ^ premiumSecondSuffixKeyMask),
                                 new Object[premiumSecondArgCount]
                              );
                           }

                           MessageSender.sendMessage(
                              sender,
                              premiumFooterText(premiumFooterIndex, premiumFooterKey),
                              new Object[premiumFooterArgCount]
                           );
                        }

                        // The result line also depends on isFlagSet, choosing between two prefix
                        // and suffix pairs around the name; only the chosen pair is decrypted.
                        MessageSender.sendMessage(
                           sender,
                           this.isFlagSet()
                              ? flagResultPrefixText(flagResultPrefixIndex, flagResultPrefixKey ^ flagResultPrefixKeyMask)
                                 + username
                                 + flagResultSuffixText(flagResultSuffixIndex & flagResultSuffixIndexMask, flagResultSuffixKey)
                              : resultPrefixText(resultPrefixIndex, resultPrefixKey)
                                 + username
                                 + resultSuffixText(resultSuffixIndex, resultSuffixKey ^ resultSuffixKeyMask),
                           new Object[resultArgCount]
                        );
                        MessageSender.sendMessage(
                           sender,
                           noticeText(noticeIndex, noticeKey ^ noticeKeyMask),
                           new Object[noticeArgCount]
                        );
                        // The duration line formats durationMillis as milliseconds with
                        // DurationFormatter, placed between a decrypted prefix and suffix.
                        MessageSender.sendMessage(
                           sender,
                           durationPrefixText(durationPrefixIndex, durationPrefixKey ^ durationPrefixKeyMask)
                              + durationFormatter.format(TimeUnit.MILLISECONDS, durationMillis)
                              + durationSuffixText(durationSuffixIndex & durationSuffixIndexMask, durationSuffixKey),
                           new Object[durationArgCount]
                        );
                     } else {
                        // The account lock is still held while this failure key and the error
                        // sound are sent.
                        MessageSender.sendKey(sender, MessageKeys.seedW, new Object[failedArgCount]);
                        MessageSender.playSound(sender, MessageLevel.ERROR);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Generic sneaky throw: the cast to T is unchecked, so the compiler treats the throw as
    * unchecked. Callers write throw rethrow(x) to end flow without declaring checked types, and
    * the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Supplies the command name for the constructor through cache slot 0; it shares its call-site
    * name with usagePrefixText, but each keeps its own slot and linked site.
    */
   private static String commandNameText(int index, long seed) {
      // A non-null slot means linking was tried before, and the stored site or error is reused
      // without calling the bootstrap again.
      CallSiteCache linked = CallSiteCache.cache.get(0);
      if (linked == null) {
         try {
            // Linking calls the bootstrap handle with a fresh lookup, the call-site name and the
            // (int, long) String type; if threads race, store keeps only the first result.
            linked = CallSiteCache.store(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached as well, so every later call rethrows the same error
            // from get instead of linking again.
            linked = CallSiteCache.store(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly (int, long) String; site checked the
         // type, and the int, long arguments and the String cast match it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw unchanged, including checked exceptions from a
         // such as BadPaddingException.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves method c once into cache slot 1, which all text helpers share; a
    * ReflectiveOperationException is turned into a LinkageError by failure and cached like other
    * linkage errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cache.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(1,
                  MethodHandles.lookup().findStatic(UnregisterCommand2.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.store(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.store(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The (Lookup, String, MethodType) Object shape that findStatic needs to find c; a different
    * parameter list would make the lookup fail with NoSuchMethodException.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) String type that every site must end up with; it matches a's parameters and
    * the helpers' invokeExact calls.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Supplies the detail text passed to the superclass; slot 2, linked under the same name as
    * usageSuffixText.
    */
   private static String commandDetailText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Supplies the single alias; slot 3, linked under the same name as logPrefixText, with no
    * cross-use of sites.
    */
   private static String aliasText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * First part of the usage line, placed before the command name; slot 4.
    */
   private static String usagePrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Last part of the usage line, after the command name; slot 5, seeded with the usage suffix key
    * XORed with its mask.
    */
   private static String usageSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Log line text before the target's name; slot 6.
    */
   private static String logPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Log line text between the target's name and the sender's name; slot 7, seeded with the
    * unmasked key.
    */
   private static String logMiddleText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Log line text after the sender's name; slot 8.
    */
   private static String logSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Header of the premium lines when isFlagSet is true; slot 9.
    */
   private static String premiumFlagHeaderText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text before the username on the first flagged premium line; slot 10.
    */
   private static String premiumFlagFirstPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text after the username on the first flagged premium line; slot 11, seeded with key XOR mask.
    */
   private static String premiumFlagFirstSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text before the username on the second flagged premium line; slot 12.
    */
   private static String premiumFlagSecondPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text after the username on the second flagged premium line; slot 13, called with an index
    * ANDed with an all-ones mask.
    */
   private static String premiumFlagSecondSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Header of the premium lines when isFlagSet is false; slot 14.
    */
   private static String premiumHeaderText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text before the username on the first unflagged premium line; slot 15.
    */
   private static String premiumFirstPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text after the username on the first unflagged premium line; slot 16.
    */
   private static String premiumFirstSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text before the username on the second unflagged premium line; slot 17.
    */
   private static String premiumSecondPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text after the username on the second unflagged premium line; slot 18.
    */
   private static String premiumSecondSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Footer sent after either premium variant; slot 19.
    */
   private static String premiumFooterText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Prefix of the result line when isFlagSet is true; slot 20.
    */
   private static String flagResultPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Suffix of the result line when isFlagSet is true; slot 21.
    */
   private static String flagResultSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Prefix of the result line when isFlagSet is false; slot 22.
    */
   private static String resultPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Suffix of the result line when isFlagSet is false; slot 23.
    */
   private static String resultSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Notice line sent after the result line; slot 24.
    */
   private static String noticeText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text before the formatted duration; slot 25.
    */
   private static String durationPrefixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Text after the formatted duration; slot 26, the highest index, so the cache array needs at
    * least 27 slots.
    */
   private static String durationSuffixText(int index, long seed) {
      CallSiteCache linked = CallSiteCache.cache.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCache.store(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.store(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * One immutable record per helper slot, holding either the linked value or the LinkageError
    * from linking. Slot 1 holds the bootstrap MethodHandle, and slots 0 and 2 through 26 hold
    * CallSites.
    */
   private static final class CallSiteCache {
      /**
       * 27 slots indexed by the numbers in the helpers; a new helper needs an index below the
       * array length or get throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(27);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache store(int index, Object value, LinkageError error) {
         // compareAndSet from null means the first record wins and later stores are dropped;
         // reading the slot back lets every racing thread use the winner.
         cache.compareAndSet(index, null, new CallSiteCache(value, error));
         return cache.get(index);
      }

      Object get() {
         // A stored error is thrown again as the same instance each time, so its stack trace shows
         // the first link attempt.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are the lookup, the name and the type; args[2] is the expected type that the target's
       * type is compared with.
       */
      static Object site(MethodHandle handle, Object... args) {
         try {
            Object value = handle.invokeWithArguments(args);
            if (value instanceof CallSite) {
               MethodType type = ((CallSite)value).getTarget().type();
               // A target of any other type would break invokeExact in the helpers, so it is
               // rejected here; the WrongMethodTypeException is then wrapped in a
               // BootstrapMethodError.
               if (type.equals(args[2])) {
                  return value;
               } else {
                  throw new WrongMethodTypeException();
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

      /**
       * Calls a handle shaped like a bootstrap (first parameter Lookup, at least two parameters)
       * and passes the result through an identity handle for the class in args[2], which casts it
       * to that type. A wrong type becomes a ClassCastException wrapped in BootstrapMethodError.
       */
      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = handle.invokeWithArguments(args);
               MethodHandle filter = MethodHandles.identity((Class<?>)args[2]);
               Object constant = filter.invoke(value);
               return constant;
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
       * Uses a LinkageError cause when there is one; otherwise maps the exception type to the
       * matching Error, defaulting to IncompatibleClassChangeError. Each later check overwrites
       * out, but the three exception types do not overlap, so at most one of them applies.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               out = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(error.getMessage());
            }

            // The new error's cause is the original's cause if it has one, else the original
            // itself, so the chain is kept.
            out.initCause(error.getCause() != null ? error.getCause() : error);
            return out;
         }
      }

      /**
       * Same sneaky throw as rethrow, used by the helpers to pass target failures on unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
