/*
 * Runs a shared per-second countdown over every account in the plugin's account map and ends it
 * either by kicking them all or by cancelling. schedule starts a repeating task that decrements
 * the static counter under the class lock and, each tick, sends a title with the seconds left.
 * When a second schedule call cancels the run, the task sends a cancel title instead, and when the
 * count reaches zero it kicks every account and clears the map. All message text is held as Base64
 * ciphertext in encoded and decrypted on first use by a, which caches it in decoded. Every message
 * is fetched through a site method that links a call site to a once and caches it in a Linkage
 * cell.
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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * All state is static and schedule and the tick lock on the class, so this class drives a single
 * countdown at a time.
 */
public class CountdownTitleTask {
   private static long titleKey;
   private static long cancelSubtitleKey;
   private static int remainingSuffixIndex;
   private static int cancelSubtitleIndex;
   private static long pluralMask;
   private static long singularMask;
   private static int cancelStay;
   private static int cancelFadeIn;
   /**
    * Marker stored in the tick's expired local when the count has reached zero; a nonzero value
    * selects the kick path.
    */
   private static int expiredFlag;
   private static int fadeOut;
   private static long errorKey;
   private static long singularKey;
   /**
    * Plaintext cache with the same indices as encoded; a fills an entry on its first request and
    * returns it from then on.
    */
   private static String[] decoded;
   private static long remainingSuffixKey;
   private static int singularIndex;
   private static int encodedCount;
   private static int pluralIndex;
   /**
    * Amount subtracted from countdown on each tick while it is positive.
    */
   private static int step;
   private static int cancelTitleIndex;
   private static int stay;
   /**
    * Value of countdown that tells the tick a cancel was requested; the static block makes it
    * equal to resetState.
    */
   private static int cancelledState;
   private static long cancelSubtitleMask;
   private static int remainingPrefixIndex;
   private static int cancelFadeOut;
   private static int kickIndexMask;
   private static int kickIndex;
   private static long cancelTitleKey;
   /**
    * Chosen instead of keepInventoryFlag when the chat type is INVENTORY; a nonzero value makes
    * the kick path close each player's inventory first.
    */
   private static int closeInventoryFlag;
   private static int initialCountdown;
   private static int activeFlag;
   private static int keepInventoryFlag;
   private static int resetState;
   /**
    * Passed to plugin.scheduler as a boolean, true when nonzero.
    */
   private static int asyncFlag;
   private static int titleIndex;
   private static int remainingPrefixMask;
   private static int idleState;
   private static int fadeIn;
   /**
    * Set by loadStrings and XORed with the same constant that a uses to form the DES key material.
    */
   private static long seed;
   private static long remainingPrefixKey;
   private static int errorIndex = 0 >>> 114 | 0 << ~114 + 1;
   private static long pluralKey;
   /**
    * Seconds left. schedule and the tick read and write it under the class lock; it holds
    * resetState after a cancel request and idleState once a run has ended.
    */
   public static int countdown;
   private static long remainingSuffixMask;
   private static long kickKey;
   /**
    * Added to the requested seconds at start. The first tick fires with no delay and subtracts
    * step before any title is sent, so the first title shows seconds + extraSecond - step.
    */
   private static int extraSecond;
   private static int decodedCount;
   /**
    * Base64 ciphertexts filled by loadStrings; a decrypts entry index into decoded[index].
    */
   private static String[] encoded;
   /**
    * When left equals this value, the subtitle ends with the singular word from site7 instead of
    * the plural one from site8.
    */
   private static int lastSecond;

   // Bootstrap for the call sites below: binds each of them to the string decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The method name and descriptor are built at run time. asType adapts the handle to the
      // requested type, and Linkage.site then checks that type against its third argument.
      try {
         return new MutableCallSite(
            lookup.findStatic(CountdownTitleTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a", (byte)78, 69), CountdownTitleTask.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // The failure is wrapped with the call-site name and type appended to the message and
         // keeps the original exception as its cause.
         throw new RuntimeException(
            StringDecoder7.D("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0868\u0875\u0868\u086b\u085a\u087c\u087d\u0869\u086e\u086b\u0872\u0874\u04f6", (byte)78, 68) + name + StringDecoder7.C("\u04d9", (byte)78, 67) + type.toString(),
            e
         );
      }
   }

   /**
    * Returns the text for encoded[index]. The key only matters on the first request for an index,
    * because later calls return the cached decoded entry without using it.
    */
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants to give the 64 bits that become the eight DES
      // key bytes below.
      long mixedKey = key ^ 0x30L ^ 0x5852eb76c45b41bbL;
      // The check is not synchronized, so two threads can both decrypt the same index; each one
      // stores its own result.
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new cipher and key factory are obtained on every cache miss; they are not kept
            // between calls.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(7 + 61),
                     (byte)(33 + 36),
                     (byte)(55 + 28),
                     (byte)(15 + 32),
                     (byte)(16 + 51),
                     (byte)(16 + 50),
                     67,
                     47,
                     (byte)(40 + 40),
                     (byte)(72 + 3),
                     (byte)(32 + 35),
                     (byte)(15 + 68),
                     (byte)(22 + 31),
                     (byte)(7 + 73),
                     (byte)(84 + 13),
                     (byte)(53 + 47),
                     (byte)(25 + 75),
                     (byte)(64 + 41),
                     (byte)(78 + 32),
                     (byte)(38 + 65)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(61 + 7), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain the cipher or the factory becomes a RuntimeException whose cause
            // is not kept.
            throw new RuntimeException(
               StringDecoder7.A(
                  "\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0480\u048d\u0480\u0483\u0472\u0494\u0495\u0481\u0486\u0483\u048a\u048c", (byte)28, 65
               )
            );
         }

         // Splits mixedKey big-endian into bytes. For example, 0x0102030405060708L gives the bytes
         // 01 02 03 04 05 06 07 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            // Shifting left by 8*i drops the higher bytes, and the unsigned shift right by 56 then
            // leaves byte i alone in the low 8 bits.
            keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         // The IV is eight zero bytes, one DES block long.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, and read as UTF-8.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }

      return decoded[index];
   }

   /**
    * Synchronized on the class, which is the same lock the tick takes, so starting or cancelling a
    * run never interleaves with a decrement.
    */
   public static synchronized void schedule(LoginPlugin plugin, int seconds) {
      if (seconds <= 0) {
         // A zero or negative duration is rejected with the text from site0 before any state
         // changes.
         throw new IllegalArgumentException(site0(errorIndex, errorKey));
      } else {
         // A call while a countdown is running cancels it.
         if (countdown != idleState) {
            // resetState is Integer.MIN_VALUE and equals cancelledState. Because the tick never
            // decrements a non-positive value, the next tick sees it unchanged and takes the
            // cancel path.
            countdown = resetState;
         } else {
            countdown = seconds + extraSecond;
            // Runs the first tick at once and then every second, on the scheduler kind that
            // asyncFlag selects.
            plugin.scheduler(asyncFlag != 0).runRepeating(task -> {
               // If the plugin has stopped, the task ends without touching countdown.
               if (!plugin.isRunning()) {
                  task.cancel();
               } else {
                  // values() is taken before the lock; clear() further down empties the same map.
                  Collection accounts = plugin.getAccounts().values();
                  int left;
                  synchronized (CountdownTitleTask.class) {
                     // Decrements only while positive, so a counter at zero or below is never
                     // pushed further down by a tick. A stopped or finished countdown is idle
                     // again.
                     if (countdown > 0) {
                        countdown -= step;
                     }
                     // left is copied under the lock, so every account in this tick gets the same
                     // number even if schedule runs concurrently.
                     left = countdown;
                     // Both a cancel and reaching zero set the counter back to idle, so the next
                     // schedule call starts a new run instead of cancelling.
                     if (left == cancelledState || left == 0) {
                        countdown = idleState;
                     }
                  }
                  // On cancel, every account gets the cancel title with the cancel timings, no one
                  // is kicked, and the task stops.
                  if (left == cancelledState) {
                     accounts.forEach((Consumer<AccountData2>) account -> account.sendTitle(site1(cancelTitleIndex, cancelTitleKey), site2(cancelSubtitleIndex, cancelSubtitleKey ^ cancelSubtitleMask), cancelFadeIn, cancelStay, cancelFadeOut));
                     task.cancel();
                  } else {
                     // Reaching zero selects the kick path. For example, a run that shows 2 and
                     // then 1 kicks everyone on the tick where left becomes 0.
                     int expired = left == 0 ? expiredFlag : activeFlag;
                     // Computed once per tick rather than once per account.
                     int closeInventory = plugin.getSettings().getChatType() == ChatType.INVENTORY ? closeInventoryFlag : keepInventoryFlag;

                     for (AccountData2 account : (Collection<AccountData2>) accounts) {
                        if (expired != 0) {
                           if (closeInventory != 0) {
                              // Failures from the handle cast or from closeInventory are ignored,
                              // so they never stop the kick that follows.
                              try {
                                 ((Player)account.getHandle()).closeInventory();
                              } catch (Exception e) {
                              }
                           }

                           // The kick message index is masked by kickIndexMask before the lookup.
                           account.kick(site3(kickIndex & kickIndexMask, kickKey));
                        } else {
                           // The subtitle is the prefix text, then the number left, then the
                           // suffix text, then either the singular word (when left equals
                           // lastSecond) or the plural word.
                           account.sendTitle(site4(titleIndex, titleKey), site5(remainingPrefixIndex & remainingPrefixMask, remainingPrefixKey) + left + site6(remainingSuffixIndex, remainingSuffixKey ^ remainingSuffixMask)
                              + (left == lastSecond ? site7(singularIndex, singularKey ^ singularMask) : site8(pluralIndex, pluralKey ^ pluralMask)), fadeIn, stay, fadeOut);
                        }
                     }

                     // After everyone is kicked, the map is cleared and the task stops; countdown
                     // was already set to idle under the lock.
                     if (expired != 0) {
                        plugin.getAccounts().clear();
                        task.cancel();
                     }
                  }
               }
            }, 0L, 1L, TimeUnit.SECONDS);
         }
      }
   }

   static {
      // Every constant below is assigned before loadStrings runs, and countdown is assigned last.
      errorKey = Long.reverse(-7507223185070042704L);
      idleState = (-1 >>> 98 | -1 << ~98 + 1) & ~0;
      resetState = Integer.MIN_VALUE;
      extraSecond = Integer.reverse(Integer.MIN_VALUE);
      asyncFlag = (64 >>> 6 | 64 << ~6 + 1) & ~0;
      // Ties the cancel marker to the value schedule writes, so a cancel request is recognised by
      // the tick.
      cancelledState = resetState;
      step = Integer.reverse(Integer.MIN_VALUE);
      expiredFlag = Integer.reverse(Integer.MIN_VALUE);
      activeFlag = 0 >>> 173 | 0 << -173;
      closeInventoryFlag = 67108864 >>> 218 | 67108864 << -218;
      keepInventoryFlag = Integer.reverse(0);
      kickIndex = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
      kickIndexMask = -1 >>> 55 | -1 << ~55 + 1;
      kickKey = Long.reverse(-7507223185070042704L);
      titleIndex = (8 >>> 130 | 8 << -130) & ~0;
      titleKey = Long.reverse(-7507223185070042704L);
      remainingPrefixIndex = 393216 >>> 209 | 393216 << -209;
      remainingPrefixMask = (-1 >>> 226 | -1 << -226) & ~0;
      remainingPrefixKey = Long.reverse(-7507223185070042704L);
      remainingSuffixIndex = (8388608 >>> 85 | 8388608 << ~85 + 1) & ~0;
      remainingSuffixKey = Long.reverse(-7218992808918330960L);
      remainingSuffixMask = Long.reverse(864691128455135232L);
      lastSecond = 1048576 >>> 244 | 1048576 << ~244 + 1;
      singularIndex = (1342177280 >>> 92 | 1342177280 << -92) & ~0;
      singularKey = Long.reverse(-7218992808918330960L);
      singularMask = Long.reverse(864691128455135232L);
      pluralIndex = (24576 >>> 172 | 24576 << -172) & ~0;
      pluralKey = Long.reverse(-7218992808918330960L);
      pluralMask = Long.reverse(864691128455135232L);
      fadeIn = 0 >>> 244 | 0 << ~244 + 1;
      stay = Integer.reverse(2013265920);
      fadeOut = Integer.reverse(1610612736);
      cancelTitleIndex = Integer.reverse(-536870912);
      cancelTitleKey = Long.reverse(-7507223185070042704L);
      cancelSubtitleIndex = 8 >>> 0 | 8 << ~0 + 1;
      cancelSubtitleKey = Long.reverse(-7218992808918330960L);
      cancelSubtitleMask = Long.reverse(864691128455135232L);
      cancelFadeIn = 0 >>> 14 | 0 << -14;
      cancelStay = Integer.reverse(2013265920);
      cancelFadeOut = -1073741824 >>> 157 | -1073741824 << ~157 + 1;
      decodedCount = (536870913 >>> 61 | 536870913 << -61) & ~0;
      encodedCount = (536870913 >>> 29 | 536870913 << ~29 + 1) & ~0;
      initialCountdown = Integer.reverse(-1);
      // a uses the same index in both arrays, so each index it receives must fit both decodedCount
      // and encodedCount.
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      // Must run before any site method is called, because a reads encoded.
      loadStrings();
      // The idle check in schedule compares countdown with idleState, so this initial value
      // decides whether the first call starts or cancels.
      countdown = initialCountdown;
   }

   /**
    * Fills encoded from the StringDecoder7 calls after setting seed and preparing a DES cipher in
    * the same way as a.
    */
   private static void loadStrings() {
      try {
         seed = 975955260893760473L;
         // Uses the same XOR constant as the second one in a.
         long key = seed ^ 0x5852eb76c45b41bbL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte)(9 + 59), (byte)(66 + 3), (byte)(28 + 55), (byte)(19 + 28), (byte)(28 + 39), (byte)(8 + 58), (byte)(26 + 41), (byte)(6 + 41), (byte)(61 + 19), (byte)(18 + 57), (byte)(43 + 24), (byte)(45 + 38), 53, (byte)(7 + 73), (byte)(92 + 5), (byte)(67 + 33), (byte)(72 + 28), (byte)(83 + 22), (byte)(37 + 73), 103},
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(5 + 78)}, StandardCharsets.UTF_8));
         // Same big-endian byte split as in a.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The loop runs once, with index 0, and that case fills encoded slots 0 through 8.
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encoded[0] = StringDecoder7.F(
                     "\u0573\u0563\u0592\u055a\u059a\u057a\u0576\u058a\u057c\u057a\u056d\u055d\u0597\u0576\u0579\u05a5\u0581\u055f\u0592\u0579\u05a9\u059f\u0585\u05a7\u0583\u056f\u058a\u057f\u0587\u059f\u05b6\u05b1\u0594\u0592\u0593\u05b6\u05b1\u0591\u05ba\u059d\u05a9\u059b\u0589\u0586", (byte)98, 70
                  );
                  encoded[1] = StringDecoder7.D(
                     "\u0533\u0550\u052a\u0543\u0525\u0558\u0545\u0538\u0544\u0526\u051e\u0530\u0531\u054a\u054e\u0539\u0544\u0538\u0536\u0558\u055a\u0547\u0543\u053c\u053f\u0561\u055c\u055a\u054c\u056b\u052a\u054f\u0570\u0561\u0572\u0546\u0549\u0573\u0542\u054e\u0534\u0566\u0546\u0543", (byte)98, 68
                  );
                  encoded[2] = StringDecoder7.A(
                     "\u0196\u0191\u01ba\u017c\u01ab\u0190\u01a1\u017c\u01af\u01b2\u01af\u01bc\u0194\u01c6\u0186\u01c8\u01c0\u0189\u01c0\u01aa\u01c2\u01bf\u0196\u0197", (byte)98, 65
                  );
                  encoded[3] = StringDecoder7.B(
                     "\u0188\u01ac\u01bb\u0193\u0192\u017a\u01ad\u01ae\u019d\u01be\u01ba\u0190\u01c0\u0183\u01c2\u01bb\u0184\u018d\u018d\u018a\u0187\u01ca\u018c\u01cb\u01ae\u01c0\u01bf\u01d7\u01d9\u01b5\u01d3\u01d7", (byte)98, 66
                  );
                  encoded[4] = StringDecoder7.C(
                     "\u0526\u052d\u0549\u052a\u0516\u0546\u0526\u0544\u0544\u051b\u052e\u0523", (byte)98, 67
                  );
                  encoded[5] = StringDecoder7.C(
                     "\u050a\u050b\u0547\u0538\u0542\u0544\u054c\u0556\u0554\u0551\u0515\u0523", (byte)98, 67
                  );
                  encoded[6] = StringDecoder7.F(
                     "\u0583\u0588\u0573\u0582\u057c\u0577\u057c\u0594\u0598\u0568\u0571\u0566", (byte)98, 70
                  );
                  encoded[7] = StringDecoder7.A(
                     "\u0196\u0191\u01ba\u017c\u01ab\u0190\u01a1\u017c\u01af\u01b2\u01af\u01bc\u0194\u01c6\u0186\u01c8\u01c0\u0189\u01c0\u01aa\u01c2\u01bf\u0196\u0197", (byte)98, 65
                  );
                  encoded[8] = StringDecoder7.F(
                     "\u0561\u0599\u058b\u055a\u059c\u059d\u057c\u0588\u0598\u0557\u0570\u05a3\u0597\u058f\u0583\u0560\u0561\u0584\u0576\u0568\u05aa\u0569\u0568\u0583\u058c\u05a1\u0599\u0569\u05a7\u05b1\u058c\u0580", (byte)98, 70
                  );
                  break;
               case 1:
                  encoded[0] = StringDecoder7.F(
                     "\u0573\u0563\u0592\u055a\u059a\u057a\u0576\u058a\u057c\u057a\u056d\u055d\u0597\u0576\u0579\u05a5\u0581\u055f\u0592\u0579\u05a9\u059f\u0585\u05a7\u0583\u056f\u058a\u057f\u0587\u059f\u05b6\u05b1\u05ae\u0586\u05b6\u0593\u05a9\u05bc\u0575\u0588\u05a9\u0580\u058f\u05b9\u05bb\u05af\u057e\u05bd\u0584\u0593\u0592\u05c9\u059c\u05ca\u0591\u0592", (byte)98, 70
                  );
                  encoded[1] = StringDecoder7.D(
                     "\u0533\u0550\u052a\u0543\u0525\u0558\u0545\u0538\u0544\u0526\u051e\u0530\u0531\u054a\u054e\u0539\u0544\u0538\u0536\u0558\u055a\u0547\u0543\u053c\u053f\u0561\u055c\u055a\u054c\u056b\u052a\u054f\u056e\u0531\u0573\u0541\u0542\u0553\u054c\u0579\u0532\u0575\u0570\u0550\u0577\u0539\u056b\u053d\u0572\u0572\u0546\u0542\u0573\u0551\u054e\u054f", (byte)98, 68
                  );
                  encoded[2] = StringDecoder7.A(
                     "\u0196\u0191\u01ba\u017c\u01ab\u0190\u01a1\u017c\u01af\u01b2\u01a6\u01af\u01ba\u01b5\u01a3\u01aa\u01a7\u0189\u01b8\u01bc\u0199\u0190\u01ac\u01cf\u01a1\u01d4\u01d6\u01d7\u01ac\u01ad\u01da\u01bb", (byte)98, 65
                  );
                  encoded[3] = StringDecoder7.F(
                     "\u0563\u0587\u0596\u056e\u056d\u0555\u0588\u0589\u0578\u0599\u0595\u056b\u059b\u055e\u059d\u0596\u055f\u0568\u0568\u0565\u0562\u05a3\u0598\u058d\u05a0\u057e\u0580\u0589\u05b3\u05a2\u05a1\u0586\u05b7\u05a4\u0599\u057a\u0599\u05a5\u0590\u058b\u0592\u0599\u0595\u0586", (byte)98, 70
                  );
                  encoded[4] = StringDecoder7.A(
                     "\u0189\u01aa\u01ab\u01b1\u01ad\u01b2\u019e\u01c1\u01c5\u018e\u01c0\u018b", (byte)98, 65
                  );
                  encoded[5] = StringDecoder7.D(
                     "\u054d\u0510\u0508\u0536\u0542\u0552\u0552\u0519\u0556\u0517\u052a\u0539\u055e\u054a\u055c\u0543\u0542\u0558\u052e\u052f\u0554\u0567\u052e\u052f", (byte)98, 68
                  );
                  encoded[6] = StringDecoder7.A(
                     "\u01b3\u0195\u01ac\u01b5\u018e\u01c1\u0199\u01b5\u01b0\u017d\u0190\u0198\u01a5\u019a\u0197\u018a\u019a\u01c9\u01ad\u019a\u01a4\u01a9\u0196\u0197", (byte)98, 65
                  );
                  encoded[7] = StringDecoder7.A(
                     "\u0196\u0191\u01ba\u017c\u01ab\u0190\u01a1\u017c\u01af\u01b2\u01af\u01a4\u01a2\u01c2\u0196\u01a1\u019c\u01aa\u01a5\u01a5\u018d\u01bc\u01d1\u01a0\u01c2\u0187\u01b6\u0192\u0190\u0198\u0193\u01bb", (byte)98, 65
                  );
                  encoded[8] = StringDecoder7.E(
                     "\u0561\u0599\u058b\u055a\u059c\u059d\u057c\u0588\u0598\u0557\u0570\u05a3\u0597\u058f\u0583\u0560\u0561\u0584\u0576\u0568\u05aa\u05ac\u0586\u056d\u059b\u0589\u056c\u0588\u0592\u05a2\u058e\u056e\u05b7\u05af\u05a6\u05b5\u0585\u0577\u05a8\u05b5\u0599\u0580\u0599\u0586", (byte)98, 69
                  );
                  break;
               case 2:
                  encoded[0] = StringDecoder7.F(
                     "\u0577\u056b\u0591\u0573\u0556\u0586\u0589\u055a\u059b\u0595\u057f\u0571\u055e\u059a\u0598\u056f\u0586\u05a8\u0560\u0574\u0593\u0574\u0571\u0572", (byte)98, 70
                  );
                  break;
               case 4:
                  encoded[0] = StringDecoder7.E(
                     "\u0590\u0577\u0558\u056d\u0592\u0594\u056e\u058c\u0569\u058e\u059f\u05a0\u056f\u056c\u0586\u0578\u0565\u0583\u0577\u058b\u0565\u0574\u0571\u0572", (byte)98, 69
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including a checked one, leaves unchanged. Because this runs from the
         // static initializer, the JVM wraps a non-Error exception in ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * T is inferred as RuntimeException at the call, which lets a checked Throwable escape without
    * being declared. The method never returns; the return type only allows callers to write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Looks up cell 0 and, on the first call, links a call site through c and caches either the
    * site or the LinkageError. A cached error is rethrown on every later call, so linking is never
    * retried.
    */
   private static String site0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked != null) {
         try {
            // invokeExact needs the static type (int, long)String, which matches type1 and the
            // cast to String.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            // MethodHandles.lookup() here belongs to CountdownTitleTask, which lets c reach the private
            // method a.
            linked = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Caches the handle for the bootstrap c in cell 1; a lookup failure is converted to a
    * LinkageError and cached too.
    */
   private static MethodHandle handle0() {
      Linkage linked = Linkage.cells.get(1);
      if (linked != null) {
         return (MethodHandle)linked.get();
      } else {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CountdownTitleTask.class, "c", type0()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }

         return (MethodHandle)linked.get();
      }
   }

   /**
    * The bootstrap signature of c: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The signature of a and of every call site: (int, long) returning String.
    */
   private static MethodType type1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as site0, using cell 2.
    */
   private static String site1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 3.
    */
   private static String site2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 4.
    */
   private static String site3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 5.
    */
   private static String site4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 6.
    */
   private static String site5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e86", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 7.
    */
   private static String site6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e89", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 8.
    */
   private static String site7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(8, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e8c", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Same linking as site0, using cell 9.
    */
   private static String site8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked != null) {
         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      } else {
         try {
            linked = Linkage.keep(9, Linkage.site(handle0(), MethodHandles.lookup(), "\u3e8f", type1()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
         }
      }
   }

   /**
    * Holds either a linked value or the error from producing it. Cell 1 holds the bootstrap
    * handle, and cells 0 and 2 to 9 hold call sites.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * The first entry written to a cell wins, and the method returns whatever entry the cell
       * holds afterwards.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a failed link fails the same way each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type). The result is accepted only if it is a
       * CallSite whose target type equals the requested type in arguments[2].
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
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires the bootstrap to take a Lookup first and at least two parameters, and converts
       * its result to the class given in arguments[2] through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      /**
       * Maps a reflective exception to the matching LinkageError. For example,
       * NoSuchMethodException becomes NoSuchMethodError with the same message, and an unrecognised
       * type becomes IncompatibleClassChangeError.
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

            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as CountdownTitleTask.rethrow, so failures from invokeExact reach the
       * caller with their original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
