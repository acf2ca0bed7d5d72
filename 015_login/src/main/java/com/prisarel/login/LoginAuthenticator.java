/*
 * Selects and runs one login-phase handler for a registered player. The static initializer derives
 * numeric settings from a constants table, allocates two parallel string tables, and builds a
 * fixed, ordered list of BaseListener checks with sequential ids. authenticate reads per-player
 * timestamps from the player's cache, skips checks whose entry is zero or still inside a time
 * window, and collects those whose matches returns true. It stores the matches as an iterator in
 * the cache, processes the one nextItem yields, and returns that check's id. Message and option
 * strings come from lazily linked MethodHandle call sites whose bootstrap method is declared in
 * this class.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Holds only static state and methods. Nothing here is usable until the static initializer has
 * finished, because every derived field reads the constants table.
 */
public final class LoginAuthenticator {

   public static final int seed;
   /**
    * Base64 ciphertexts indexed by slot. Each entry pairs with the entry at the same index in
    * decryptedStrings.
    */
   static String[] encryptedStrings;
   /**
    * Per-slot cache of decrypted text. A null entry means that slot has not been decrypted yet.
    */
   static String[] decryptedStrings;
   static long initKeyBits;
   static int[] constants;
   /**
    * Order matters, because authenticate keeps matches in list order and the iterator built from
    * them starts from that order.
    */
   static final List<BaseListener> checks;
   static int mapKeyBits;
   static long cooldownMillis;
   static int idleCooldownFlags;
   static int defaultAttemptCount;
   static int intMaskC;
   static long keyMaskC;
   static long keyMaskB;
   static int maxAttempts;
   static int intMaskA;
   static long keyMaskD;
   static long keyMaskA;
   static int intMaskB;
   static int shiftValue;
   static long keyMaskF;
   static int attemptLimitCode;
   static long keyMaskE;
   static int emptyListSize;
   static int decryptedSlots;
   static int encryptedSlots;
   static int firstCheckId;

   /**
    * Generic rethrow. The cast to T is unchecked after erasure, so any Throwable, checked or not,
    * leaves unchanged. The declared return type lets callers write throw at the call site.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Same ordering as Long.compare: -1, 0 or 1 for less, equal or greater.
    */
   static int compareLongs(long left, long right) {
      return left < right ? -1 : (left == right ? 0 : 1);
   }

   static {
      // Must run first, because every assignment below reads constants.
      initConstants();
      seed = constants[0];
      // mapKeyBits, narrowed to a byte, is the map key for the session timestamp that authenticate
      // reads.
      mapKeyBits = Integer.reverse(constants[1]);
      // Built from the same literal as keyMaskE, so the session cooldown and the per-check skip
      // window in authenticate hold the same value.
      cooldownMillis = Long.reverse(422687454089183232L);
      idleCooldownFlags = (constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[1]) + constants[4]) & constants[1];
      defaultAttemptCount = Integer.reverse(constants[5]);
      intMaskC = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[1]) + constants[4]) & constants[1];
      keyMaskC = Long.reverse(1700031135420396555L);
      keyMaskB = Long.reverse(-4035225266123964416L);
      // The form x >>> n | x << -n is a right rotation, the same as Integer.rotateRight(x, n). Int
      // shift counts use only their low five bits, so -n acts as 32 - n; for n = 8 the left shift
      // is 24. The & constants[1] then masks the rotated value.
      maxAttempts = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[1];
      intMaskA = Integer.reverse(Integer.MIN_VALUE);
      // keyMaskD and keyMaskA reverse the same literals as keyMaskC and keyMaskB. keyMaskD ^
      // keyMaskA therefore equals keyMaskC ^ keyMaskB, so both call sites in authenticate get the
      // same key.
      keyMaskD = Long.reverse(1700031135420396555L);
      keyMaskA = Long.reverse(-4035225266123964416L);
      intMaskB = Integer.reverse(constants[9]);
      shiftValue = constants[1] >>> constants[10] | constants[1] << -constants[10];
      keyMaskF = Long.reverse(-2335194130703567861L);
      attemptLimitCode = Integer.reverse(constants[11]);
      keyMaskE = Long.reverse(422687454089183232L);
      // Same expression as defaultAttemptCount. It is used only as the length of the array handed
      // to toArray, which allocates a larger array when the list does not fit.
      emptyListSize = Integer.reverse(constants[5]);
      decryptedSlots = constants[12] >>> constants[13] | constants[12] << (constants[13] ^ constants[1]) + constants[4];
      encryptedSlots = constants[14] >>> constants[15] | constants[14] << -constants[15];
      firstCheckId = constants[5] >>> constants[16] | constants[5] << (constants[16] ^ constants[1]) + constants[4];
      // Both tables must exist before initEncryptedStrings fills encryptedStrings and before any
      // lookup reads decryptedStrings.
      decryptedStrings = new String[decryptedSlots];
      encryptedStrings = new String[encryptedSlots];
      initEncryptedStrings();
      checks = new ArrayList();
      // Ids are assigned in list order, starting at firstCheckId.
      int checkId = firstCheckId;
      checks.add(new LoginSessionListener(checkId++));
      "".length();
      checks.add(new ConstantTable9(checkId++));
      "".length();
      checks.add(new LoginMessageHandler(checkId++));
      "".length();
      checks.add(new AuthPhase(checkId++));
      "".length();
      checks.add(new LoginHandler5(checkId++));
      "".length();
      checks.add(new LoginMessageHandler2(checkId++));
      "".length();
      checks.add(new LoginScreenHandler(checkId++));
      "".length();
      checks.add(new LoginGuard(checkId++));
      "".length();
      checks.add(new LoginHandler14(checkId++));
      "".length();
      checks.add(new LoginStatusListener(checkId++));
      "".length();
      checks.add(new LoginHandler4(checkId++));
      "".length();
      checks.add(new LoginHandler3(checkId++));
      "".length();
      checks.add(new LoginHandler8(checkId++));
      "".length();
      // checkId is not advanced here, so LoginSessionGuard and CallSiteBootstrap get the same id
      // and share one timestamp entry in authenticate.
      checks.add(new LoginSessionGuard(checkId));
      "".length();
      checks.add(new CallSiteBootstrap(checkId));
      "".length();
      checks.add(new LoginHandler11(checkId++));
      "".length();
      checks.add(new LoginMessageHandler3(checkId++));
      "".length();
      checks.add(new SizedBase(checkId++));
      "".length();
      checks.add(new IndexedSetting(checkId++));
      "".length();
      // No increment is needed after the last entry.
      checks.add(new ControlPacket(checkId));
      "".length();
   }

   // Decrypts the string at the given slot once and caches the result.
   private static String decryptCachedString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed values before use. decryptCachedString and
      // initEncryptedStrings derive their DES key bytes from keyBits the same way.
      long keyBits = key ^ 0x13L ^ 0x732ef3449bba71c2L;
      // Decryption happens only on the first request for a slot. Later calls return the cached
      // String directly.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("\u0537\u0539\u0548\u0525\u053a\u053a\u053c\u0529\u054b\u0547\u0540\u0551\u0534\u0550\u0562\u0566\u0567\u056d\u0573\u056d", (byte) 55, 70));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0537\u0539\u0548", (byte) 55, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0150\u015d\u015c\u011f\u015f\u015b\u0156\u015f\u016a\u0159\u0126\u0164\u0168\u0161\u0164\u016a\u012c\u04a1\u04c8\u04a6\u04c1\u04ca\u04bd\u04cc\u0499\u04ac\u04ad", (byte) 55, 65));
         }

         "".length();
         if (StringDecoder7.D("\u047a\u047b", (byte) 55, 68).length() <= 0) {
            return null;
         }
         // constants[2] works out to 8 (0x2D ^ 0x56 = 0x7B, ^ 0x51 = 0x2A, ^ 0x22 = 0x08), the DES
         // key length. constants[17] works out to 56 (68 ^ 124). Together they make this the top
         // byte of keyBits.
         byte[] keyBytes = new byte[constants[2]];
         keyBytes[constants[5]] = (byte)((int)(keyBits >>> constants[17]));

         for (int i = constants[4]; i < constants[2]; "".length()) {
            // Shifting left by i*8 and then right by 56 leaves byte i of keyBits, counted from the
            // most significant. The key bytes therefore follow big-endian order.
            keyBytes[i] = (byte)((int)(keyBits << i * constants[2] >>> constants[17]));
            i++;
            if (-StringDecoder7.B("\u010d\u010e", (byte) 55, 66).length() >= 0) {
               return null;
            }
         }

         // constants[18] is passed as the cipher mode. The IV length matches the 8-byte block.
         cipher.init(constants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[2]]));
         // The slot's Base64 text is decoded, run through the cipher, and read as UTF-8 before it
         // is cached. Any padding or key error propagates as the declared checked exception.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the dynamic string call sites below.
   static Object _166124118(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The call site's target is a static method of this class, found by name and descriptor.
         // It is adapted with asType to the type the caller asked for, so a call site linked here
         // accepts exactly that type.
         return new MutableCallSite(
            lookup.findStatic(
               LoginAuthenticator.class,
               StringDecoder7.F("\u054a\u0550\u0558\u0556\u0558\u055b\u0556\u055d\u0556\u0557", (byte) 97, 70),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.C("\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528", (byte) 97, 67),
                  LoginAuthenticator.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         // Any lookup or type failure becomes a RuntimeException whose message carries the
         // requested name and type, with the original exception kept as the cause.
         throw new RuntimeException(
            new StringBuilder()
               .append(StringDecoder7.B("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u04f5\u051c\u04fa\u0515\u051e\u0511\u0520\u04ed\u0500\u0501\u0196", (byte) 97, 66))
               .append(name)
               .append(StringDecoder7.D("\u0512", (byte) 97, 68))
               .append(type.toString())
               .toString(),
            e
         );
      }
   }

   public static Integer authenticate(nLogin login, AuthPlayer authPlayer, Player player) {
      // Players that are absent or not registered always yield null.
      if (authPlayer != null && authPlayer.isRegistered()) {
         PlayerCache cache = AccountManager.cacheOf(authPlayer);
         // The map read from the cache holds timestamps in milliseconds, keyed by a byte: one key
         // for the session, the rest by check id.
         Map timestamps = (Map)cache.lookup(AuthFlag.sessionKey);
         Long lastValue;
         if (timestamps != null) {
            lastValue = (Long)timestamps.get((byte) mapKeyBits);
            "".length();
            if (-StringDecoder7.D("\u040b", (byte) 18, 68).length() > 0) {
               return null;
            }
         } else {
            lastValue = null;
         }

         Long lastTimestamp = lastValue;
         long now = System.currentTimeMillis();
         int state;
         // The session counts as recent when no more than cooldownMillis has passed since its
         // timestamp, including exactly equal. A missing timestamp always takes the else branch.
         if (lastTimestamp != null && compareLongs(now - lastTimestamp, cooldownMillis) <= 0) {
            state = idleCooldownFlags;
            "".length();
            if (StringDecoder7.C("\u040b\u040c\u040d", (byte) 18, 67).length() <= 0) {
               return null;
            }
         } else {
            state = defaultAttemptCount;
         }

         int attemptState = state;
         boolean optionEnabled = authPlayer.hasOption(callStringA(intMaskC, keyMaskC ^ keyMaskB));
         // Checks are evaluated only when the chosen state is zero. Otherwise the method falls
         // through to return null.
         if (attemptState == 0) {
            List matched = new ArrayList();

            for (BaseListener check : checks) {
               // Checks of type LoginMarker3 are skipped entirely unless the player has the option
               // named by the decoded string.
               if (check instanceof LoginMarker3 && !optionEnabled) {
                  "".length();
                  if (
                     (
                           (89 + 103 - 179 + 116 ^ 173 + 106 - 193 + 113)
                              & (41 + 35 - -109 + 15 ^ 137 + 111 - 227 + 121
                                 ^ -StringDecoder7.E("\u04ee", (byte) 18, 69).length())
                        )
                        > StringDecoder7.B("\u00c3\u00c4\u00c5", (byte) 18, 66).length()
                  ) {
                     return null;
                  }
                  continue;
               }

               if (timestamps != null) {
                  int id = check.getId();
                  // Ids are narrowed to a byte for the map lookup below. An id above maxAttempts
                  // aborts the whole call, with the check, its id and the limit in the message.
                  if (id > maxAttempts) {
                     throw new IllegalArgumentException(
                        new StringBuilder()
                           .append(check)
                           .append(callStringC(intMaskA, keyMaskD ^ keyMaskA))
                           .append(id)
                           .append(callStringB(intMaskB & shiftValue, keyMaskF))
                           .append(attemptLimitCode)
                           .toString()
                     );
                  }

                  Long checkTimestamp = (Long)timestamps.get((byte)id);
                  if (checkTimestamp != null) {
                     // A stored timestamp of exactly zero always skips the check.
                     if (compareLongs(checkTimestamp, 0L) == 0) {
                        continue;
                     }

                     // A check is also skipped while less than keyMaskE has passed since its
                     // timestamp; the comparison is strict. For example, with a 1000 ms window,
                     // 999 ms after the entry the check is skipped and at 1000 ms it is tested.
                     if (compareLongs(now - checkTimestamp, keyMaskE) < 0) {
                        "".length();
                        if (null != null) {
                           return null;
                        }
                        continue;
                     }
                  }
               }

               // When the timestamp map is missing, every check except a skipped LoginMarker3
               // reaches this test.
               if (check.matches(login, authPlayer, player, cache)) {
                  matched.add(check);
                  "".length();
               }

               "".length();
               if (-StringDecoder7.F("\u04ee", (byte) 18, 70).length() >= StringDecoder7.A("\u00c3", (byte) 18, 65).length()) {
                  return null;
               }
            }

            if (matched.size() > 0) {
               // Matches are copied in list order into an array iterator.
               ArrayIterator iterator = new ArrayIterator((BaseListener[]) matched.toArray(new BaseListener[emptyListSize]));
               // The iterator is stored in the cache before the first item is taken, so the
               // remaining matches stay reachable through the cache.
               cache.store(AuthFlag.cacheKey, iterator);
               "".length();
               BaseListener selected = iterator.nextItem();
               selected.process(login, authPlayer, player, cache);
               // The title status is sent only when the processed check reports itself active. Its
               // id is returned either way.
               if (selected.isActive()) {
                  TitleSender.of(player).sendStatus(selected.getId());
               }

               return selected.getId();
            }
         }

         return null;
      } else {
         return null;
      }
   }

   // Fills the table of encrypted strings read by decryptCachedString.
   static void initEncryptedStrings() {
      try {
         initKeyBits = -3446261146986878488L;
         // initKeyBits is XORed with the same constant that decryptCachedString uses, so both
         // paths derive their key from the same rule.
         long keyBits = initKeyBits ^ 0x732ef3449bba71c2L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0554\u0556\u0565\u0542\u0557\u0557\u0559\u0546\u0568\u0564\u055d\u056e\u0551\u056d\u057f\u0583\u0584\u058a\u0590\u058a", (byte) 84, 69));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04f5\u04f7\u0506", (byte) 84, 68));
         byte[] keyBytes = new byte[constants[2]];
         keyBytes[constants[5]] = (byte)((int)(keyBits >>> constants[17]));

         for (int i = constants[4]; i < constants[2]; "".length()) {
            keyBytes[i] = (byte)((int)(keyBits << i * constants[2] >>> constants[17]));
            i++;
            if (StringDecoder7.A("\u0147", (byte) 84, 65).length() <= 0) {
               return;
            }
         }

         cipher.init(constants[18], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[2]]));
         int limit = constants[4];

         // The steps that run are bounded by constants[5] and constants[4]. Each switch case fills
         // slots of encryptedStrings with Base64 text, and a later case overwrites slots set by an
         // earlier one.
         for (int step = constants[5]; step < limit; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[constants[5]] = StringDecoder7.B("\u019f\u018e\u019b\u0194\u017e\u01a1\u01a5\u0170\u0194\u0199\u01aa\u019c\u01a5\u017e\u0198\u0178\u0162\u01ae\u01a8\u0184\u017c\u01b3\u017a\u017b", (byte) 84, 66);
                  encryptedStrings[constants[4]] = StringDecoder7.E("\u0559\u056a\u057c\u056a\u0568\u057b\u058b\u0559\u0562\u056c\u055f\u0558", (byte) 84, 69);
                  encryptedStrings[constants[18]] = StringDecoder7.A("\u019b\u0199\u0176\u019f\u018c\u0179\u019f\u0161\u01a5\u0161\u0161\u016f", (byte) 84, 65);
                  "".length();
                  if (
                     StringDecoder7.C("\u04d1\u04d2\u04d3", (byte) 84, 67).length()
                        <= (
                           (1 ^ 0x7F ^ (0x85 ^ 0xA2)) & (207 + 119 - 211 + 135 ^ 57 + 98 - 7 + 15 ^ -StringDecoder7.D("\u04d1", (byte) 84, 68).length())
                        )
                  ) {
                     return;
                  }
                  break;
               case 1:
                  encryptedStrings[constants[5]] = StringDecoder7.D("\u0529\u0518\u0525\u051e\u0508\u052b\u052f\u04fa\u051e\u0523\u0534\u04f0\u04f6\u04e9\u0513\u0526\u050e\u0527\u0505\u050c\u04fd\u0507\u0504\u0505", (byte) 84, 68);
                  encryptedStrings[constants[4]] = StringDecoder7.E("\u0565\u0574\u056c\u0556\u057b\u0556\u0590\u058b\u058b\u0585\u0589\u0558", (byte) 84, 69);
                  encryptedStrings[constants[18]] = StringDecoder7.F("\u056a\u0548\u0567\u0556\u056d\u0565\u057a\u057b\u0587\u0591\u0581\u0558", (byte) 84, 70);
                  "".length();
                  if (StringDecoder7.B("\u0147\u0148\u0149", (byte) 84, 66).length() <= 0) {
                     return;
                  }
                  break;
               case 2:
                  encryptedStrings[constants[5]] = StringDecoder7.E("\u0584\u0558\u0542\u055a\u058b\u0568\u056d\u058c\u0569\u055a\u0591\u0558", (byte) 84, 69);
                  "".length();
                  if (-StringDecoder7.E("\u0530\u0531\u0532", (byte) 84, 69).length() >= 0) {
                     return;
                  }
                  break;
               case 4:
                  encryptedStrings[constants[5]] = StringDecoder7.F("\u0571\u0581\u055c\u0586\u056d\u056e\u057f\u055f\u054a\u0544\u0563\u0558", (byte) 84, 70);
            }

            "".length();
            if ((0x2C ^ 0x28) == 0) {
               return;
            }
         }

         "".length();
         if (
            (
                  (0x4B ^ 0x33 ^ (0x9D ^ 0xAD))
                     & (22 + 193 - 56 + 60 ^ 17 + 100 - 51 + 81 ^ -StringDecoder7.C("\u04d1", (byte) 84, 67).length())
               )
               > 0
         ) {
            return;
         }
      } catch (Throwable thrown) {
         // Checked crypto and lookup exceptions leave through rethrowUnchecked unchanged. Thrown
         // during static initialization, they surface as ExceptionInInitializerError.
         throw rethrowUnchecked(thrown);
      }
   }

   static void initConstants() {
      // Nineteen entries, indexed 0 to 18. Each is computed once here and only read afterwards.
      constants = new int[19];
      constants[0] = 0x33 ^ 0x3C;
      constants[1] = -StringDecoder7.A("\u011d", (byte) 63, 65).length();
      constants[2] = 0x2D ^ 0x56 ^ 0x51 ^ 0x22;
      constants[3] = StringDecoder7.B("ĝĞğ", (byte) 63, 66).length();
      constants[4] = StringDecoder7.A("ĝ", (byte) 63, 65).length();
      constants[5] = (75 + 72 - 106 + 201 ^ 82 + 146 - 98 + 65)
         & (56 + 66 - 100 + 115 ^ 129 + 168 - 282 + 169 ^ -StringDecoder7.B("ĝ", (byte) 63, 66).length());
      constants[6] = 224 ^ 138;
      constants[7] = ~0x388d & 0x1fc0388d;
      constants[8] = 59 + 227 - 57 + 17 ^ 36 + 13 - -35 + 76;
      constants[9] = -(~0x586 & 0x5fdf) & (~0x2103 & 0x40007b5b);
      constants[10] = 73 ^ 16;
      constants[11] = -(-(~0x120 & 0x6f7e) & (~0x10a2 & 0x2007eff));
      constants[12] = -(~0x202e & 0x64ff) & (~0x1029 & 0x57f9);
      constants[13] = 213 + 42 - 11 + 6 ^ 55 + 27 - 28 + 92;
      constants[14] = 249 ^ 176 ^ 248 ^ 129;
      constants[15] = 160 + 180 - 295 + 183;
      constants[16] = 72 ^ 12;
      constants[17] = 68 ^ 124;
      constants[18] = StringDecoder7.C("\u0492\u0493", (byte) 63, 67).length();
   }

   /**
    * Cell 0 caches the linked call site for this helper. The first call links it, and later calls
    * reuse it or rethrow the stored linkage error.
    */
   private static String callStringA(int slot, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1361077975", decodeType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      CallSite site = (CallSite)linked.get();

      try {
         // invokeExact needs the exact type (int, long)String. The String cast and the primitive
         // arguments match decodeType, so the target must keep that type.
         return (String)site.getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         // Any failure from the target is rethrown as is, checked or not.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle shared by all three string helpers, so it is looked up
      // at most once.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(LoginAuthenticator.class, "_166124118", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError, stored, and rethrown
            // by get on every later call.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the signature of _166124118: a lookup, a name and a method type in, an Object out.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The call type every string helper invokes: an int slot and a long key in, a String out.
    */
   private static MethodType decodeType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as callStringA, using cell 2 and its own call-site name.
    */
   private static String callStringB(int slot, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-417107791", decodeType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      CallSite site = (CallSite)linked.get();

      try {
         return (String)site.getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern as callStringA, using cell 3 and its own call-site name.
    */
   private static String callStringC(int slot, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1586389056", decodeType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      CallSite site = (CallSite)linked.get();

      try {
         return (String)site.getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites and bootstrap handle, cached per cell.
   private static final class CallSiteLinkage {
      /**
       * Four cells: 0, 2 and 3 hold the call sites of the string helpers, and 1 holds the
       * bootstrap handle. Each cell is written at most once.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a result only into an empty cell. It then returns whatever the cell
       * holds, so threads that race all use the first stored result and later results are dropped.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is rethrown on every access rather than retried, so a failed link fails the
       * same way each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Follows invokedynamic linkage rules. The bootstrap result must be a CallSite whose target
       * type equals the requested type in arguments[2]. Errors pass through unchanged, and any
       * other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // The bootstrap needs at least two parameters, with a Lookup first. Its result is
               // passed through identity for the class in arguments[2], which checks and converts
               // it to that type.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type selects the
         // matching error class, and IncompatibleClassChangeError is the default.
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
       * Same unchecked rethrow as rethrowUnchecked in the outer class. It returns nothing, but its
       * type lets callers write throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
