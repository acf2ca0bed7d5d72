/*
 * Implements a two-argument command whose second argument names an account. The command looks that
 * account up in LoginCore's accounts and, when the account exists and is logged in, checks its
 * TimedCache for an unexpired entry keyed by a decoded prefix plus the account's password hash. On
 * a hit the entry is removed, a success sound plays and a status text holding the hash and account
 * name is sent; otherwise failure feedback is sent. The literal texts come from linkedString0 to
 * linkedString13. Each of these lazily links a MutableCallSite through bootstrap method c and the
 * Linkage cells, and every site ends in a, which decrypts one Base64 entry of encodedStrings and
 * caches it. The static initializer must size both string arrays and run initStrings before any
 * linkedString call, including the ones made in the constructor.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each decoded text is picked by an int index from 0 to 13 plus a long seed. Those indices and
 * seeds sit in the static fields below. Most of them are computed in the static block by bit
 * reversal or rotation of constants, so a field's value is not the literal it is built from.
 */
public class LoginCommand10 extends AbstractCommand {
   private static long notFoundAsyncKey;
   private static int usageArgCount;
   private static long notFoundSyncMask;
   private static int asyncMiddleIndex;
   private static long syncHeadKey;
   private static int usagePrefixIndex;
   private static int usageArgSlot;
   /**
    * Cache of decrypted texts with one slot per index. A slot stays null until a first decrypts
    * it. After that the stored text is returned whatever seed a later call passes, so only the
    * first seed seen for an index matters.
    */
   private static String[] decodedStrings;
   private static long notFoundAsyncMask;
   private static int asyncHeadIndex;
   /**
    * Length of decodedStrings, traced to 14: 896 has bits 9, 8 and 7 set, and rotating right by 70
    * mod 32 = 6 leaves bits 3, 2 and 1.
    */
   private static int decodedCacheSize;
   /**
    * Passed with soundPitch to MessageHelper.playSound on the success path. Both come from
    * Float.intBitsToFloat of a rotated bit pattern; for this one the rotation is 160 mod 32 = 0,
    * so the pattern is used unchanged.
    */
   private static float soundVolume;
   private static long syncMiddleKey;
   private static long infoKey;
   private static int notFoundAsyncIndex;
   private static long usagePrefixKey;
   /**
    * Length of encodedStrings, also 14 (bits 23, 22 and 21 rotated right by 20). It must match
    * decodedStrings, because a uses one index for both arrays.
    */
   private static int encodedCount;
   /**
    * Computed as -1 rotated, which stays -1 with all bits set. Masking asyncMiddleIndex with it
    * therefore leaves the index unchanged.
    */
   private static int asyncMiddleIndexMask;
   private static long usagePrefixMask;
   private static int notLoggedInArgCount;
   private static long lookupPrefixMask;
   private static long syncTailMask;
   private static int usageSuffixIndex;
   /**
    * Integer.reverse(0) is 0, so the constructor's first decoded text uses index 0.
    */
   private static int nameIndex = Integer.reverse(0);
   private static int syncMiddleIndex;
   /**
    * Base64 ciphertexts written by initStrings; a decodes entry i into decodedStrings[i].
    */
   private static String[] encodedStrings;
   private static long syncMiddleMask;
   private static int infoIndex;
   private static int secondFlag;
   /**
    * Assigned and read only inside initStrings.
    */
   private static long keySeed;
   private static int syncHeadIndex;
   private static long usageSuffixKey;
   private static int syncTailIndex;
   private static float soundPitch;
   private static long asyncMiddleKey;
   private static long asyncTailMask;
   private static long nameKey = Long.reverse(-8842619017537337543L);
   private static int notFoundArgCount;
   private static long syncTailKey;
   private static int asyncTailIndex;
   /**
    * Exact argument count that run accepts. 2^30 rotated right by 221 mod 32 = 29 gives 2, and the
    * left term 2^30 << 3 overflows to 0.
    */
   private static int expectedArgs;
   private static int firstFlag;
   private static long nameMask = Long.reverse(8935141660703064064L);
   private static long asyncHeadKey;
   private static long lookupPrefixKey;
   private static int aliasCount;
   private static long removePrefixKey;
   private static int lookupPrefixIndex;
   private static int notFoundSyncIndex;
   /**
    * Index of the account name within args. 2^27 rotated right by 155 mod 32 = 27 gives 1, so the
    * second argument is the one looked up.
    */
   private static int targetArgIndex;
   private static long asyncTailKey;
   private static long syncHeadMask;
   private static long removePrefixMask;
   private static long notFoundSyncKey;
   private static int removePrefixIndex;

   static {
      // The form x >>> n | x << -n is a right rotation by n mod 32, because Java uses only the low
      // five bits of an int shift count. The form ~n + 1 equals -n, and & ~0 changes nothing.
      // Integer.reverse flips bit order: Integer.MIN_VALUE, with only bit 31 set, becomes 1, so
      // infoIndex is 1.
      infoIndex = Integer.reverse(Integer.MIN_VALUE);
      infoKey = Long.reverse(-483938109137696967L);
      firstFlag = (0 >>> 91 | 0 << ~91 + 1) & ~0;
      secondFlag = Integer.reverse(0);
      aliasCount = Integer.reverse(0);
      expectedArgs = 1073741824 >>> 221 | 1073741824 << -221;
      usageArgCount = Integer.reverse(Integer.MIN_VALUE);
      usageArgSlot = 0 >>> 194 | 0 << -194;
      usagePrefixIndex = Integer.reverse(1073741824);
      usagePrefixKey = Long.reverse(-8842619017537337543L);
      usagePrefixMask = Long.reverse(8935141660703064064L);
      usageSuffixIndex = 24576 >>> 109 | 24576 << -109;
      usageSuffixKey = Long.reverse(-483938109137696967L);
      targetArgIndex = (134217728 >>> 155 | 134217728 << -155) & ~0;
      notFoundArgCount = Integer.reverse(0);
      notLoggedInArgCount = Integer.reverse(0);
      lookupPrefixIndex = Integer.reverse(536870912);
      lookupPrefixKey = Long.reverse(-8842619017537337543L);
      lookupPrefixMask = Long.reverse(8935141660703064064L);
      // 10 rotated right by 193 mod 32 = 1 gives 5. The low bit of 10 is 0, so the left term adds
      // nothing.
      notFoundAsyncIndex = 10 >>> 193 | 10 << -193;
      notFoundAsyncKey = Long.reverse(-8842619017537337543L);
      notFoundAsyncMask = Long.reverse(8935141660703064064L);
      notFoundSyncIndex = Integer.reverse(1610612736);
      notFoundSyncKey = Long.reverse(-8842619017537337543L);
      notFoundSyncMask = Long.reverse(8935141660703064064L);
      removePrefixIndex = (939524096 >>> 27 | 939524096 << ~27 + 1) & ~0;
      removePrefixKey = Long.reverse(-8842619017537337543L);
      removePrefixMask = Long.reverse(8935141660703064064L);
      soundVolume = Float.intBitsToFloat(1097859072 >>> 160 | 1097859072 << -160);
      soundPitch = Float.intBitsToFloat(67108868 >>> 196 | 67108868 << -196);
      asyncHeadIndex = Integer.reverse(268435456);
      asyncHeadKey = Long.reverse(-483938109137696967L);
      asyncMiddleIndex = (4608 >>> 41 | 4608 << -41) & ~0;
      asyncMiddleIndexMask = -1 >>> 165 | -1 << -165;
      asyncMiddleKey = Long.reverse(-483938109137696967L);
      asyncTailIndex = Integer.reverse(1342177280);
      asyncTailKey = Long.reverse(-8842619017537337543L);
      asyncTailMask = Long.reverse(8935141660703064064L);
      // -805306368 has bits 31, 30 and 28 set. Reversing gives bits 0, 1 and 3, so syncHeadIndex
      // is 11.
      syncHeadIndex = Integer.reverse(-805306368);
      syncHeadKey = Long.reverse(-8842619017537337543L);
      syncHeadMask = Long.reverse(8935141660703064064L);
      syncMiddleIndex = Integer.reverse(805306368);
      syncMiddleKey = Long.reverse(-8842619017537337543L);
      syncMiddleMask = Long.reverse(8935141660703064064L);
      syncTailIndex = 6656 >>> 201 | 6656 << ~201 + 1;
      syncTailKey = Long.reverse(-8842619017537337543L);
      syncTailMask = Long.reverse(8935141660703064064L);
      decodedCacheSize = (896 >>> 70 | 896 << ~70 + 1) & ~0;
      encodedCount = (14680064 >>> 148 | 14680064 << -148) & ~0;
      // Both arrays are created before initStrings writes into encodedStrings. Calling initStrings
      // earlier would store into a null array.
      decodedStrings = new String[decodedCacheSize];
      encodedStrings = new String[encodedCount];
      // Runs last in class initialization, before any instance can exist. The constructor's
      // linkedString calls read encodedStrings through a, so it must already be filled.
      initStrings();
   }

   /**
    * Hands AbstractCommand the decoded texts at indices 0 and 1, then two booleans that are false
    * because firstFlag and secondFlag are 0. It also passes a zero-length alias array, since
    * aliasCount is 0.
    */
   public LoginCommand10(PluginHost host) {
      super(host, linkedString10(nameIndex, nameKey ^ nameMask), linkedString11(infoIndex, infoKey), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
   }

   /**
    * Called by run only after the account was found and seen as logged in. It reads the password
    * hash and the session cache from the account and uses the hash as the variable part of every
    * cache key and status text.
    */
   private void sendStatus(MessageTarget target, AccountRecord account) {
      String hash = account.getPasswordHash();
      TimedCache cache = account.getSessionHandler();
      // The lookup key is the decoded text at index 4 followed by the hash. A null from
      // getUnexpired counts as no entry, and the message text is then chosen by isAsyncState from
      // index 5 or 6.
      if (cache.getUnexpired(linkedString0(lookupPrefixIndex, lookupPrefixKey ^ lookupPrefixMask) + hash) == null) {
         target.sendMessage(this.isAsyncState() ? linkedString1(notFoundAsyncIndex, notFoundAsyncKey ^ notFoundAsyncMask) : linkedString2(notFoundSyncIndex, notFoundSyncKey ^ notFoundSyncMask));
         MessageHelper.sendFeedback(target, Feedback.FAILURE);
      } else {
         // The removal key is the decoded text at index 7 followed by the hash. Removal comes
         // before the sound and the message, so the entry is already gone if either of those
         // throws.
         cache.remove(linkedString3(removePrefixIndex, removePrefixKey ^ removePrefixMask) + hash);
         MessageHelper.playSound(target, Feedback.SUCCESS, soundVolume, soundPitch);
         // In async state the text joins index 8, the hash, index 9, the account name and index
         // 10. Otherwise it joins index 11, the hash, index 12, the name and index 13.
         // asyncHeadKey and asyncMiddleKey are passed without a mask, but a uses a seed only on an
         // index's first decode.
         target.sendMessage(this.isAsyncState() ? linkedString4(asyncHeadIndex, asyncHeadKey) + hash + linkedString5(asyncMiddleIndex & asyncMiddleIndexMask, asyncMiddleKey) + account.getName() + linkedString6(asyncTailIndex, asyncTailKey ^ asyncTailMask) : linkedString7(syncHeadIndex, syncHeadKey ^ syncHeadMask) + hash + linkedString8(syncMiddleIndex, syncMiddleKey ^ syncMiddleMask) + account.getName() + linkedString9(syncTailIndex, syncTailKey ^ syncTailMask));
      }

   }

   @Override
   public void run(MessageTarget target, String[] args) {
      // With expectedArgs at 2, any other count, including zero, sends the usage error without
      // touching the accounts.
      if (args.length != expectedArgs) {
         ErrorMessage usage = ErrorMessage.USAGE;
         // usageArgCount is 1 and usageArgSlot is 0, so the error gets one argument. That argument
         // is index 2, the lowercased command name, then index 3; usageSuffixIndex traces to 3,
         // because 24576 has bits 14 and 13 set and is rotated right by 13.
         Object[] usageArgs = new Object[usageArgCount];
         usageArgs[usageArgSlot] = linkedString12(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask) + this.getName().toLowerCase(Locale.ENGLISH) + linkedString13(usageSuffixIndex, usageSuffixKey);
         MessageHelper.sendError(target, usage, usageArgs);
      } else {
         String name = args[targetArgIndex];
         // A null from find is the only not-found case handled here.
         AccountRecord account = LoginCore.getAccounts()
               .find(name);
         if (account == null) {
            // notFoundArgCount is 0, so an empty argument array goes with the error.
            // notLoggedInArgCount below works the same way.
            MessageHelper.sendError(target, ErrorMessage.ACCOUNT_NOT_FOUND, new Object[notFoundArgCount]);
            MessageHelper.sendFeedback(target, Feedback.FAILURE);
         } else {
            // The logged-in check is made while holding account.monitor. The lock is released
            // before sendStatus, which then reads the hash and cache without it.
            synchronized(account.monitor) {
               if (!account.isLoggedIn()) {
                  MessageHelper.sendError(target, ErrorMessage.NOT_LOGGED_IN, new Object[notLoggedInArgCount]);
                  MessageHelper.sendFeedback(target, Feedback.FAILURE);
                  return;
               }
            }

            this.sendStatus(target, account);
         }
      }

   }

   // Bootstrap for the string call sites; links them to the static method "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class whose name comes from a one-byte array and whose
      // descriptor text comes from StringDecoder7. asType then adapts the handle to the requested
      // type, so the site's target type equals it, which Linkage.site checks. name is used only in
      // the error text.
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand10.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0501\u0523\u0525\u0505\u0529\u0548\u0540\u0556\u0542\u0511\u054f\u0545\u0553\u054d\u0516\u053b\u055d\u055c\u0554\u055a\u0554\u0529", (byte)29, 70), LoginCommand10.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any failure is wrapped in RuntimeException. Linkage.site turns that into a
         // BootstrapMethodError, which the calling linkedString method stores in its cell.
         throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0492\u048c\u0488\u048c\u0494\u0494\u048d\u0492\u0492\u0466\u0494\u0498\u049f\u0111", (byte)29, 66) + name + StringDecoder7.A("\u00f3", (byte)29, 65) + type.toString(), e);
      }
   }

   /**
    * Derives a key from the seed XORed with two constants, decrypts encodedStrings[index] on first
    * use and caches the UTF-8 result. An index outside 0 to 13 throws
    * ArrayIndexOutOfBoundsException.
    */
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x3eL ^ 0xc9b72c0df68b0e05L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Both algorithm names are built from byte arrays. Failing to get either one ends in a
            // RuntimeException carrying a decoded message.
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(37 + 31), 69, (byte)(25 + 58), (byte)(15 + 32), (byte)(19 + 48), (byte)(6 + 60), (byte)(58 + 9), (byte)(44 + 3), (byte)(61 + 19), (byte)(52 + 23), (byte)(23 + 44), (byte)(48 + 35), (byte)(49 + 4), (byte)(56 + 24), (byte)(86 + 11), (byte)(43 + 57), (byte)(52 + 48), 105, (byte)(22 + 88), (byte)(72 + 31)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(50 + 19), (byte)(66 + 17)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0470\u046a\u0466\u046a\u0472\u0472\u046b\u0470\u0470\u0444\u0472\u0476\u047d", (byte)12, 65));
         }

         // Key bytes are taken most significant first: byte n is (key << 8n) >>> 56. For a key of
         // 0x0102030405060708, n = 1 gives 0x0203040506070800 >>> 56 = 0x02, so the bytes run from
         // 01 to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int n = 1; n < 8; ++n) {
            keyBytes[n] = (byte)((int)(key << n * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes, and
         // the IV is a new eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 text is decoded to bytes and decrypted, and the plaintext is read as UTF-8.
         // The result fills the cache slot, so later calls for this index skip the cipher.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Fills encodedStrings at indices 0 to 13 with texts that StringDecoder7 produces from the
    * literals below. It also derives a key from keySeed and initializes a cipher the same way a
    * does.
    */
   private static void initStrings() {
      try {
         keySeed = -7141783283113848159L;
         long key = keySeed ^ 0xc9b72c0df68b0e05L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(58 + 10), (byte)(10 + 59), (byte)(35 + 48), 47, (byte)(12 + 55), (byte)(40 + 26), 67, (byte)(15 + 32), (byte)(70 + 10), (byte)(56 + 19), (byte)(17 + 50), (byte)(49 + 34), (byte)(52 + 1), (byte)(27 + 53), (byte)(45 + 52), (byte)(49 + 51), (byte)(9 + 91), (byte)(95 + 10), (byte)(46 + 64), (byte)(38 + 65)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(55 + 28)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int i = 1;

         // With i set to 1 the loop runs once, with step 0, so encodedStrings receives the texts
         // listed under that case.
         for(int step = 0; step < i; ++step) {
            switch(step) {
            case 0:
               // Each entry comes from one of StringDecoder7's methods. The byte and int arguments
               // are passed exactly as written and differ between calls.
               encodedStrings[0] = StringDecoder7.F("\u055d\u0555\u0538\u053f\u0559\u053e\u0547\u053b\u0531\u0556\u0564\u052f", (byte)43, 70);
               encodedStrings[1] = StringDecoder7.D("\u047b\u047e\u046d\u049c\u04a4\u0488\u04ac\u04b5\u04a7\u0487\u0472\u049b\u0479\u0478\u0485\u04bd\u0491\u047f\u0477\u049d\u048c\u047c\u0498\u047d\u04b0\u04b8\u04c0\u0489\u049b\u04a8\u04b7\u04bf\u04cc\u04b0\u04a5\u04ac\u04a7\u0494\u04af\u04b2\u04d5\u04a0\u0490\u049e", (byte)43, 68);
               encodedStrings[2] = StringDecoder7.C("\u04af\u048b\u048f\u048b\u046d\u04b2\u04ab\u04a3\u04ae\u0494\u04a1\u0471\u04b1\u04a6\u0490\u04b7\u04ab\u049f\u0495\u0490\u0499\u049c\u0489\u048a", (byte)43, 67);
               encodedStrings[3] = StringDecoder7.F("\u051c\u0531\u0552\u0539\u055e\u0558\u0523\u0526\u0525\u0553\u051c\u0547\u054d\u0529\u0557\u0547\u054b\u0572\u0545\u0532\u0563\u054d\u053a\u053b", (byte)43, 70);
               encodedStrings[4] = StringDecoder7.F("\u0512\u051c\u052e\u0557\u0556\u055a\u0532\u0519\u0552\u055e\u0521\u052f", (byte)43, 70);
               encodedStrings[5] = StringDecoder7.B("\u014f\u011a\u011c\u0130\u0146\u014a\u011d\u0114\u0142\u0152\u0144\u012e\u0113\u0144\u0124\u0117\u013c\u0151\u0119\u0119\u013d\u0130\u012e\u012d\u0165\u014f\u0155\u015f\u013a\u0129\u0126\u012a\u013f\u015f\u012b\u0147\u016f\u0168\u016f\u0141\u0169\u0171\u014b\u0139\u0166\u0148\u0145\u017b\u0172\u016d\u0151\u015b\u0177\u014b\u0148\u0149", (byte)43, 66);
               encodedStrings[6] = StringDecoder7.D("\u04ae\u048a\u048e\u04a9\u0493\u04a2\u04a0\u04ad\u04a0\u04ac\u04b2\u04ad\u0487\u049b\u04b7\u04ab\u04b9\u04aa\u047a\u048b\u048e\u049d\u04b3\u04be\u047d\u0480\u0495\u0492\u0489\u04a4\u0486\u0484\u049a\u0490\u04a2\u04c5\u04be\u04c8\u04b1\u04c6\u04a9\u048e\u04cb\u049e", (byte)43, 68);
               encodedStrings[7] = StringDecoder7.decipher("\u0512\u051c\u052e\u0557\u0556\u055a\u0532\u0519\u0552\u055e\u0521\u052f", (byte)43, 70);
               encodedStrings[8] = StringDecoder7.F("\u0535\u055c\u053b\u051a\u0556\u051f\u051d\u0539\u055d\u0567\u0563\u0527\u052b\u055a\u0559\u052e\u056f\u0548\u055c\u0548\u0533\u0571\u0543\u0545\u056f\u0575\u0530\u0538\u0578\u057c\u0554\u0579", (byte)43, 70);
               encodedStrings[9] = StringDecoder7.C("\u047e\u04aa\u046c\u0464\u049e\u04b0\u04b4\u04b6\u0496\u0477\u0495\u047e", (byte)43, 67);
               encodedStrings[10] = StringDecoder7.A("\u012a\u011e\u0144\u0141\u0123\u014d\u013d\u0125\u0148\u0123\u0125\u0159\u0131\u0157\u0157\u0131\u0148\u0139\u014a\u0159\u0143\u014f\u0162\u013c\u0126\u0148\u0160\u0135\u014b\u015b\u014b\u016c", (byte)43, 65);
               encodedStrings[11] = StringDecoder7.B("\u013b\u0143\u014e\u0111\u012d\u0143\u0147\u0140\u010d\u0116\u0129\u010f\u0154\u0117\u011c\u0146\u012d\u0118\u014c\u0119\u012e\u013b\u0154\u0159\u0154\u0122\u0151\u0169\u0162\u014a\u013a\u0129", (byte)43, 66);
               encodedStrings[12] = StringDecoder7.D("\u047e\u04aa\u046c\u0464\u049e\u04b0\u04b4\u04b6\u0496\u0477\u0495\u047e", (byte)43, 68);
               encodedStrings[13] = StringDecoder7.F("\u052f\u0535\u053b\u053f\u0543\u0532\u0521\u0543\u0541\u0537\u0541\u053c\u0566\u0539\u0564\u0543\u0568\u0540\u054f\u0525\u0568\u0545\u055f\u0552\u054f\u0535\u056b\u0535\u0536\u0575\u0549\u0556", (byte)43, 70);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.F("\u051d\u0560\u0532\u051b\u0562\u0534\u055a\u0531\u053a\u0551\u053a\u0534\u055b\u053a\u053c\u055f\u0563\u053a\u0544\u056b\u0555\u053d\u053a\u053b", (byte)43, 70);
               encodedStrings[1] = StringDecoder7.D("\u047b\u047e\u046d\u049c\u04a4\u0488\u04ac\u04b5\u04a7\u0487\u0472\u049b\u0479\u0478\u0485\u04bd\u0491\u047f\u0477\u049d\u048c\u047c\u0498\u047d\u04b0\u04b8\u04c0\u0489\u049b\u04a8\u04b7\u04bf\u04cc\u049a\u04a6\u04bd\u04b0\u04a7\u04a1\u0488\u04ae\u04a7\u04c3\u049e", (byte)43, 68);
               encodedStrings[2] = StringDecoder7.C("\u04af\u048b\u048f\u048b\u046d\u04b2\u04ab\u04a3\u04ae\u0494\u0499\u04b7\u048c\u0479\u0477\u047b\u0495\u0476\u04bd\u0496\u0483\u04b2\u0489\u048a", (byte)43, 67);
               encodedStrings[3] = StringDecoder7.B("\u010a\u011f\u0140\u0127\u014c\u0146\u0111\u0114\u0113\u0141\u0118\u0138\u0138\u013b\u015a\u0149\u012b\u0116\u0160\u0162\u0151\u0151\u0128\u0129", (byte)43, 66);
               encodedStrings[4] = StringDecoder7.E("\u054d\u051f\u052e\u0541\u0533\u0522\u0566\u051f\u0523\u051b\u0548\u055d\u0529\u0569\u053f\u0538\u0522\u053d\u0551\u052b\u0565\u053d\u053a\u053b", (byte)43, 69);
               encodedStrings[5] = StringDecoder7.B("\u014f\u011a\u011c\u0130\u0146\u014a\u011d\u0114\u0142\u0152\u0144\u012e\u0113\u0144\u0124\u0117\u013c\u0151\u0119\u0119\u013d\u0130\u012e\u012d\u0165\u014f\u0155\u015f\u013a\u0129\u0126\u012a\u013f\u015f\u012b\u0147\u016f\u0168\u016f\u0141\u0169\u0171\u014a\u0164\u014e\u0173\u0165\u0156\u016d\u0170\u013e\u0170\u0140\u0181\u0148\u0149", (byte)43, 66);
               encodedStrings[6] = StringDecoder7.A("\u014d\u0129\u012d\u0148\u0132\u0141\u013f\u014c\u013f\u014b\u0151\u014c\u0126\u013a\u0156\u014a\u0158\u0149\u0119\u012a\u012d\u013c\u0152\u015d\u011c\u011f\u0134\u0131\u0128\u0143\u0125\u0123\u0142\u014d\u0143\u0148\u0150\u0164\u0168\u0144\u0131\u0163\u0158\u016c\u0147\u0138\u0175\u012f\u014c\u015b\u013c\u015c\u0141\u0181\u0148\u0149", (byte)43, 65);
               encodedStrings[7] = StringDecoder7.E("\u0533\u051b\u0538\u051d\u051d\u0539\u053a\u0526\u055b\u0539\u0524\u0548\u0545\u053f\u054f\u054f\u052e\u055c\u0560\u0549\u0575\u053d\u053a\u053b", (byte)43, 69);
               encodedStrings[8] = StringDecoder7.D("\u0484\u04ab\u048a\u0469\u04a5\u046e\u046c\u0488\u04ac\u04b6\u04b2\u0476\u047a\u04a9\u04a8\u047d\u04be\u0497\u04ab\u0497\u0482\u04b8\u04b1\u0499\u0483\u04bd\u049f\u048a\u04a3\u0485\u04a8\u04bd\u04d0\u0482\u04b1\u04bb\u04d0\u048f\u04af\u04ae\u04c5\u0491\u0494\u049e", (byte)43, 68);
               encodedStrings[9] = StringDecoder7.F("\u055c\u0555\u053b\u0563\u0522\u051d\u0553\u0556\u0562\u055c\u051c\u0553\u0547\u0556\u0558\u0562\u056b\u054c\u0560\u0561\u0541\u054d\u053a\u053b", (byte)43, 70);
               encodedStrings[10] = StringDecoder7.A("\u012a\u011e\u0144\u0141\u0123\u014d\u013d\u0125\u0148\u0123\u0125\u0159\u0131\u0157\u0157\u0131\u0148\u0139\u014a\u0159\u0143\u014e\u012d\u0120\u0156\u0163\u011e\u0132\u0139\u012a\u014d\u0136", (byte)43, 65);
               encodedStrings[11] = StringDecoder7.D("\u049c\u04a4\u04af\u0472\u048e\u04a4\u04a8\u04a1\u046e\u0477\u048a\u0470\u04b5\u0478\u047d\u04a7\u048e\u0479\u04ad\u047a\u048f\u04a4\u04bc\u0491\u0481\u0483\u04bd\u049a\u04c6\u04b5\u04bf\u04cd", (byte)43, 68);
               encodedStrings[12] = StringDecoder7.F("\u0551\u053b\u051a\u054d\u0554\u0517\u051e\u0563\u053b\u0553\u0532\u0549\u0523\u056b\u0560\u0559\u056b\u055f\u0561\u0542\u0566\u054d\u053a\u053b", (byte)43, 70);
               encodedStrings[13] = StringDecoder7.F("\u052f\u0535\u053b\u053f\u0543\u0532\u0521\u0543\u0541\u0537\u0541\u053c\u0566\u0539\u0564\u0543\u0568\u0540\u054f\u0525\u0568\u0549\u0557\u055f\u052a\u0564\u0542\u0570\u0579\u0579\u057b\u055a\u0538\u056e\u0551\u057c\u0573\u0573\u0584\u055c\u0554\u0559\u0552\u054f", (byte)43, 70);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.D("\u0468\u049d\u0486\u048d\u046a\u04b1\u048d\u04ac\u04b7\u04a9\u048f\u04a8\u0473\u048b\u048c\u04bc\u0490\u04b6\u0493\u04ae\u049d\u049c\u0489\u048a", (byte)43, 68);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.D("\u04a6\u049f\u049e\u047e\u047c\u0492\u04a6\u04b2\u0477\u0496\u0474\u047e", (byte)43, 68);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // Any Throwable leaves through rethrow with its own type, neither wrapped nor declared.
         // Because initStrings runs from the static initializer, a non-Error exception here
         // becomes ExceptionInInitializerError, and the class cannot be used.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
    * RuntimeException return type only lets callers write throw rethrow(x), so the compiler treats
    * that path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Shows the steps every linkedString method shares. It reads its cell and links on first use,
    * and keep stores either the site or the LinkageError. It then calls the site's current target
    * with invokeExact. This one uses cell 0; linkedString1 to 13 use cells 2 to 14, and cell 1
    * holds the bootstrap handle.
    */
   private static String linkedString0(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // site calls c with this class's lookup, a one-character name and the (int,
            // long)String type from siteType.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            // A failed link is stored, so get rethrows that same error on this call and every
            // later one; linking is not retried.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type, (int, long)String, to equal the target type
         // exactly. The cast to String and the int and long arguments give that type, and
         // Linkage.site has already checked the target against siteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Throwables from a, including its checked crypto exceptions, pass through unwrapped.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves method c once and stores it in cell 1, shared by every linkedString method. A stored
    * error is thrown by get and caught by the caller's LinkageError handler, so it is also
    * recorded in that caller's cell.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand10.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // For example, a NoSuchMethodException is stored as a NoSuchMethodError with that
            // exception as its cause.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType)Object, matching c's signature; findStatic needs the type to
    * match exactly.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type of every string site: an index and a seed in, the text out.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedString1(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString2(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString3(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString4(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString5(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString6(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString7(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString8(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString9(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Used by the constructor with index 0 in its own cell, 11. Every site targets the same method,
    * so a text decoded through one site is cached for the others.
    */
   private static String linkedString10(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString11(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString12(int p0, long p1) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkedString13(int p0, long p1) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell per site.
   private static final class Linkage {
      /**
       * Fifteen slots: cells 0 and 2 to 14 for the string sites, cell 1 for the bootstrap handle.
       * AtomicReferenceArray makes a slot's write visible to other threads.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet succeeds only on an empty slot. When threads race, the first stored Linkage
       * wins and every caller gets that one back, so a losing thread's value or error is
       * discarded.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored LinkageError each time it is called; otherwise returns the stored value.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with the given arguments and requires a CallSite whose target type
       * equals arguments[2]. Errors pass through, and any other throwable is wrapped in
       * BootstrapMethodError, so callers need to catch only LinkageError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
       * Requires a bootstrap that takes at least two parameters and starts with Lookup. It returns
       * the bootstrap's result passed through the identity handle for the class in arguments[2],
       * which converts the result to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
       * Keeps a cause that is already a LinkageError. Otherwise it maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to the matching Error and anything else to
       * IncompatibleClassChangeError. The original cause, or the exception itself when there is
       * none, is attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * The same unchecked, erased throw as rethrow, used so linkedString callers pass failures on
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
