/*
 * Implements a chat command that, given the expected argument count, resolves a target player
 * session and removes two name-keyed entries from that session's TimedJsonCache, reporting success
 * or failure to the sender with a message and a sound. Every message fragment and cache-key prefix
 * is produced at run time: the static initializer fills encodedStrings, and each decodeLinkedN
 * helper links a call site on first use whose target is a, which decrypts and caches one slot.
 * Linkage holds those call sites and the bootstrap handle in a shared sixteen-slot array, so
 * linking happens once per slot and a stored linkage failure is rethrown on every later call.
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

public class EncodedStrings extends BaseCommand {

   private static long xorSeedAw;
   private static int varargCountAc;
   private static long stringCount;
   private static long xorSeedV;
   /**
    * Decrypted text per slot, filled lazily by a; a null slot means "not decoded yet", so once a
    * slot is set later calls return it without touching the cipher.
    */
   private static String[] decodedCache;
   /**
    * Base64 ciphertext per slot, written by initEncodedStrings and read by a; must be allocated
    * and filled before any decodeLinkedN call.
    */
   private static String[] encodedStrings;
   private static int siteIndexAu;
   private static int siteSeedA;
   private static int siteMaskB;
   private static long xorSeedR;
   private static long xorSeedAm;
   private static int siteKeyB;
   private static long xorSeedAb;
   private static long xorSeedAt;
   private static int siteMaskA;
   private static long xorSeedAn;
   private static int siteIndexAl;
   private static int siteKeyA;
   private static float floatAk;
   private static int siteIndexAx;
   private static int varargCountBd;
   private static float floatAj;
   private static int argIndex;
   private static long indexZero;
   private static int siteIndexAo;
   private static int siteIndexAa;
   private static int sizeOne;
   private static int siteSeedB;
   private static long xorSeedAq;
   private static long zeroInt;
   private static long xorSeedAi;
   private static long xorSeedBc;
   private static long xorSeedAe;
   private static long xorSeedW;
   private static int siteIndexX;
   private static int siteIndexP;
   private static int maskAy;
   private static int tableSizeBe;
   private static int siteIndexAg;
   private static int siteIndexU;
   private static long xorSeedQ;
   private static int countT;
   private static long xorSeedZ;
   private static long xorSeedAz;
   private static int maskBb;
   private static long flagZero;
   private static long xorSeedAf;
   private static long xorSeedAh;
   private static int cacheSize;
   private static int tableSizeBf;
   private static long xorSeedO;
   private static long xorSeedAs;
   private static int siteIndexAr;
   private static int maskBa;
   private static int siteIndexAd;
   private static long xorSeedAv;
   private static long xorSeedAp;
   private static long xorSeedY;
   /**
    * Declared before the static block, so it is already set when the constructor passes it as the
    * index to decodeLinked0.
    */
   private static int desKeySeed = Integer.reverse(0);

   static {
      // Values here come from bit operations on literals: Long.reverse and Integer.reverse mirror
      // the bit order (Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1), and x
      // >>> n | x << -n rotates x right by n, with the distance masked to its low five bits for
      // int.
      zeroInt = Long.reverse(994274190747689675L);
      sizeOne = Integer.reverse(Integer.MIN_VALUE);
      indexZero = Long.reverse(994274190747689675L);
      // A trailing & ~0 is an and with all ones and leaves the value unchanged, and ~n + 1 equals
      // -n, so these lines are plain rotations.
      siteSeedA = (0 >>> 23 | 0 << -23) & ~0;
      siteKeyA = Integer.reverse(0);
      siteKeyB = (0 >>> 35 | 0 << -35) & ~0;
      // Worked rotation: 103 masked to five bits is 7, and -103 masked is 25; 256 >>> 7 is 2 while
      // 256 << 25 overflows to 0, so siteSeedB is 2.
      siteSeedB = 256 >>> 103 | 256 << -103;
      siteMaskB = (65536 >>> 208 | 65536 << -208) & ~0;
      siteMaskA = (0 >>> 248 | 0 << -248) & ~0;
      cacheSize = 64 >>> 197 | 64 << ~197 + 1;
      stringCount = Long.reverse(8632379158768050891L);
      xorSeedO = Long.reverse(8791026472627208192L);
      siteIndexP = 100663296 >>> 89 | 100663296 << ~89 + 1;
      xorSeedQ = Long.reverse(8632379158768050891L);
      xorSeedR = Long.reverse(8791026472627208192L);
      argIndex = (1073741824 >>> 254 | 1073741824 << ~254 + 1) & ~0;
      countT = 0 >>> 178 | 0 << -178;
      siteIndexU = Integer.reverse(536870912);
      xorSeedV = Long.reverse(8632379158768050891L);
      xorSeedW = Long.reverse(8791026472627208192L);
      siteIndexX = (10240 >>> 107 | 10240 << ~107 + 1) & ~0;
      xorSeedY = Long.reverse(8632379158768050891L);
      xorSeedZ = Long.reverse(8791026472627208192L);
      siteIndexAa = 12582912 >>> 53 | 12582912 << -53;
      xorSeedAb = Long.reverse(994274190747689675L);
      varargCountAc = 0 >>> 156 | 0 << ~156 + 1;
      siteIndexAd = Integer.reverse(-536870912);
      xorSeedAe = Long.reverse(8632379158768050891L);
      xorSeedAf = Long.reverse(8791026472627208192L);
      siteIndexAg = 131072 >>> 238 | 131072 << ~238 + 1;
      xorSeedAh = Long.reverse(8632379158768050891L);
      xorSeedAi = Long.reverse(8791026472627208192L);
      floatAj = Float.intBitsToFloat((1097859072 >>> 192 | 1097859072 << ~192 + 1) & ~0);
      floatAk = Float.intBitsToFloat(2105344 >>> 119 | 2105344 << ~119 + 1);
      siteIndexAl = Integer.reverse(-1879048192);
      xorSeedAm = Long.reverse(8632379158768050891L);
      xorSeedAn = Long.reverse(8791026472627208192L);
      siteIndexAo = 167772160 >>> 24 | 167772160 << -24;
      xorSeedAp = Long.reverse(8632379158768050891L);
      xorSeedAq = Long.reverse(8791026472627208192L);
      siteIndexAr = Integer.reverse(-805306368);
      xorSeedAs = Long.reverse(8632379158768050891L);
      xorSeedAt = Long.reverse(8791026472627208192L);
      siteIndexAu = Integer.reverse(805306368);
      xorSeedAv = Long.reverse(8632379158768050891L);
      xorSeedAw = Long.reverse(8791026472627208192L);
      siteIndexAx = Integer.reverse(-1342177280);
      maskAy = Integer.reverse(-1);
      xorSeedAz = Long.reverse(994274190747689675L);
      maskBa = (14336 >>> 10 | 14336 << ~10 + 1) & ~0;
      maskBb = Integer.reverse(-1);
      xorSeedBc = Long.reverse(994274190747689675L);
      varargCountBd = Integer.reverse(0);
      tableSizeBe = Integer.reverse(-268435456);
      tableSizeBf = Integer.reverse(-268435456);
      // Integer.reverse(-268435456) mirrors 0xF0000000 to 0x0000000F, so both tables hold 15
      // slots, indices 0 to 14, matching the highest slot written in initEncodedStrings.
      decodedCache = new String[tableSizeBe];
      encodedStrings = new String[tableSizeBf];
      // Must run after both arrays are allocated, since it stores into encodedStrings and would
      // otherwise hit a null array.
      initEncodedStrings();
   }

   // Looked up by the name "a" from the bootstrap method c
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key argument only matters on a cache miss; once a slot is decoded, later calls return
      // the cached text whatever key they pass.
      long derivedKey = key ^ 0x5eL ^ 0x417d649217830824L;
      // index must lie in 0 to 14 or the array access throws ArrayIndexOutOfBoundsException before
      // any decryption.
      if (decodedCache[index] == null) {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException;
            // key, padding and block-size problems during decryption propagate as the declared
            // checked exceptions.
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08ce\u08d3\u08c1\u08d1\u08d9\u08da\u08da\u08de\u08da", (byte)112, 68));
        }

        // Splits derivedKey into eight bytes, most significant first: byte pos is the value
        // shifted left by pos*8 and then right by 56. For 0x0102030405060708 this yields 01, 02, …
        // 08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)((int)(derivedKey >>> 56));

        for(int pos = 1; pos < 8; ++pos) {
            keyBytes[pos] = (byte)((int)(derivedKey << pos * 8 >>> 56));
        }

        // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so each slot is decrypted
        // independently with the same IV.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // The slot is Base64-decoded, decrypted, and read as UTF-8, and only then stored, so a
        // throwing decryption leaves the slot null and a later call retries.
        decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   // Bootstrap method, looked up by the name "c" in bootstrapHandle
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The target method is found by the name built from the byte array and a descriptor
         // string, then adapted with asType to the requested type; the name argument does not
         // affect which method is found, so every call site linked through here ends in the same
         // decoder.
         return new MutableCallSite(lookup.findStatic(EncodedStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0537\u0559\u055b\u053b\u055f\u057e\u0576\u058c\u0578\u0547\u0585\u057b\u0589\u0583\u054c\u0571\u0593\u0592\u058a\u0590\u058a\u055f", (byte)83, 69), EncodedStrings.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The failure message carries name and type so a failing call site can be told apart; the
         // original exception is kept as the cause.
         throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0877\u087c\u086a\u087a\u0882\u0883\u0883\u0887\u0883\u0502", (byte)83, 68) + name + StringDecoder7.B("\u015f", (byte)83, 66) + type.toString(), e);
      }
   }

   public EncodedStrings(PluginContext2 plugin) {
      // Both BaseCommand strings are decoded during construction, so the class's static tables and
      // call sites for slots 0 and 2 are linked no later than the first instance.
      super(plugin, decodeLinked0(desKeySeed, zeroInt), decodeLinked1(sizeOne, indexZero), siteSeedA != 0, siteKeyA != 0, new String[siteKeyB]);
   }

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      // Any count other than siteSeedB (2, per the rotation traced in the static block) gets the
      // usage message and nothing else.
      if (args.length != siteSeedB) {
         MessageKey2 usageKey = MessageKey2.USAGE;
         Object[] placeholders = new Object[siteMaskB];
         // A one-element placeholder array is filled at siteMaskA with prefix, command name and
         // suffix; lower-casing with Locale.ENGLISH keeps the result independent of the server's
         // default locale.
         placeholders[siteMaskA] = decodeLinked3(cacheSize, stringCount ^ xorSeedO) + this.getName2().toLowerCase(Locale.ENGLISH) + decodeLinked4(siteIndexP, xorSeedQ ^ xorSeedR);
         MessageSender2.send(sender, usageKey, placeholders);
      } else {
         // Reads the argument at position argIndex; the length check above guarantees args has
         // exactly siteSeedB entries.
         String targetName = args[argIndex];
         // A null session ends the command here with no further message from this method.
         PlayerSession session = this.plugin.getTargetFinder().findTarget(sender, super.defaultPermission, args, targetName);
         if (session == null) {
            return;
         }

         // session.lock is held only for the availability check; the cache work in
         // clearTargetCache runs after the block is left.
         synchronized(session.lock) {
            if (!session.isAvailable()) {
               MessageSender2.send(sender, MessageKey2.TARGET_UNAVAILABLE, new Object[countT]);
               MessageSender2.playSound(sender, MessageResult.FAILURE);
               return;
            }
         }

         // Reached only when the argument count matched, a session was found and it reported
         // itself available.
         this.clearTargetCache(sender, session);
      }

   }

   private void clearTargetCache(CommandSender3 sender, PlayerSession session) {
      String name = session.getName();
      TimedJsonCache cache = session.getCache();
      // Presence of the entry keyed by prefix plus session name decides the outcome; if it is
      // absent nothing is removed.
      if (cache.get(decodeLinked5(siteIndexU, xorSeedV ^ xorSeedW) + name) == null) {
         // isFlagSet chooses between two failure texts, which come from different slots (6 and 7)
         // of the decoded tables.
         MessageSender2.send(sender, this.isFlagSet() ? decodeLinked6(siteIndexX, xorSeedY ^ xorSeedZ) : decodeLinked7(siteIndexAa, xorSeedAb), new Object[varargCountAc]);
         MessageSender2.playSound(sender, MessageResult.FAILURE);
      } else {
         // Two separate keys are removed, each a decoded prefix joined with the session name; the
         // success sound and message follow only after both removals.
         cache.remove(decodeLinked8(siteIndexAd, xorSeedAe ^ xorSeedAf) + name);
         cache.remove(decodeLinked9(siteIndexAg, xorSeedAh ^ xorSeedAi) + name);
         // floatAj and floatAk come from Float.intBitsToFloat on rotated literals and are passed
         // as extra arguments to playSound.
         MessageSender2.playSound(sender, MessageResult.SUCCESS, floatAj, floatAk);
         // isFlagSet again picks one of two message templates, each placing the session name and
         // its real name between decoded fragments. maskAy and maskBb are Integer.reverse(-1),
         // which is -1, so the & on the index arguments leaves the left operands unchanged.
         MessageSender2.send(sender, this.isFlagSet() ? decodeLinked10(siteIndexAl, xorSeedAm ^ xorSeedAn) + name + decodeLinked11(siteIndexAo, xorSeedAp ^ xorSeedAq) + session.getRealName() + decodeLinked12(siteIndexAr, xorSeedAs ^ xorSeedAt) : decodeLinked13(siteIndexAu, xorSeedAv ^ xorSeedAw) + name + decodeLinked14(siteIndexAx & maskAy, xorSeedAz) + session.getRealName() + decodeLinked15(maskBa & maskBb, xorSeedBc), new Object[varargCountBd]);
      }
   }

   private static void initEncodedStrings() {
      // Any Throwable raised in this block is rethrown unchanged through rethrow, so a failure
      // here aborts class initialization of EncodedStrings.
      try {
         flagZero = -3222506730118564882L;
         long derivedKey = flagZero ^ 0x417d649217830824L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int pos = 1; pos < 8; ++pos) {
            keyBytes[pos] = (byte)((int)(derivedKey << pos * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         // The switch picks which StringDecoder7 results go into encodedStrings for each round;
         // slot numbers match the indices later passed to a, and the array bound of 15 allows
         // slots 0 to 14.
         for(int round = 0; round < rounds; ++round) {
          switch(round) {
          case 0:
              encodedStrings[0] = StringDecoder7.A("\u011e\u00ff\u0112\u00f9\u0125\u0124\u0130\u0118\u0147\u0140\u0134\u010f", (byte)36, 65);
              encodedStrings[1] = StringDecoder7.D("\u044c\u045a\u046e\u048a\u049d\u047c\u0469\u0461\u049c\u0481\u04a4\u047e\u049b\u047f\u0467\u0476\u0466\u0464\u0495\u047c\u0460\u046b\u0466\u0470\u0483\u04b1\u04ae\u0480\u0484\u0492\u0478\u048b\u0499\u04ac\u04b9\u04a7\u04a7\u0475\u0480\u047a\u04b2\u04b5\u048c\u0489", (byte)36, 68);
              encodedStrings[2] = StringDecoder7.D("\u046c\u0465\u0485\u0465\u0469\u048a\u045d\u0477\u047b\u0495\u0461\u0477\u0464\u0484\u0497\u0469\u0468\u0482\u0475\u049a\u0483\u04ad\u0474\u0475", (byte)36, 68);
              encodedStrings[3] = StringDecoder7.B("\u00fb\u00ff\u0123\u0121\u0131\u0124\u0127\u0119\u0117\u011c\u0100\u0126\u0124\u011a\u010d\u0128\u0120\u013a\u0112\u0153\u013f\u0153\u011a\u011b", (byte)36, 66);
              encodedStrings[4] = StringDecoder7.B("\u0115\u00ff\u00f4\u011d\u0119\u0110\u010f\u0116\u013b\u013d\u011a\u010f", (byte)36, 66);
              encodedStrings[5] = StringDecoder7.F("\u0525\u0513\u054f\u0515\u053a\u0510\u053c\u054c\u0519\u0522\u0551\u0554\u0566\u0534\u0562\u053a\u0540\u054a\u053a\u0536\u055d\u0565\u0560\u056b\u0542\u0541\u055c\u0531\u0548\u0564\u0542\u056d\u0570\u0567\u0552\u053a\u055e\u0554\u0536\u054f\u0553\u0574\u054d\u055c\u0572\u0558\u0585\u0580\u058a\u0544\u0563\u0562\u0549\u0566\u0553\u0554", (byte)36, 70);
              encodedStrings[6] = StringDecoder7.C("\u048c\u0486\u0494\u0475\u049f\u0455\u0476\u0490\u046a\u046c\u047e\u046f\u0466\u049e\u0484\u0489\u04a3\u04a9\u048d\u046a\u0482\u04ae\u0482\u04a9\u0484\u048c\u046f\u0473\u04a3\u0484\u04b5\u04a5\u046c\u049a\u04bc\u0495\u0498\u0478\u0497\u04bc\u0480\u0494\u047f\u0489", (byte)36, 67);
              encodedStrings[7] = StringDecoder7.C("\u046f\u0459\u044e\u0477\u0473\u046a\u0469\u0470\u0495\u0497\u0474\u0469", (byte)36, 67);
              encodedStrings[8] = StringDecoder7.D("\u0497\u046f\u047d\u0466\u0467\u0478\u0497\u045a\u049e\u047c\u048e\u0497\u049c\u047a\u0483\u047a\u047b\u0475\u047a\u047c\u047c\u0477\u0474\u0475", (byte)36, 68);
              encodedStrings[9] = StringDecoder7.D("\u048d\u0465\u0479\u049a\u049f\u045a\u048d\u0475\u0499\u0483\u04a1\u0490\u0472\u045d\u04a3\u0493\u0482\u04a7\u0484\u04a2\u04a9\u047b\u0488\u0485\u047b\u04a0\u0487\u04ae\u0474\u04a5\u04b9\u0497", (byte)36, 68);
              encodedStrings[10] = StringDecoder7.D("\u0482\u0474\u0457\u0487\u048f\u0459\u048c\u047b\u047e\u048c\u0474\u0469", (byte)36, 68);
              encodedStrings[11] = StringDecoder7.E("\u0512\u054c\u0554\u0528\u052d\u0528\u053d\u0516\u0560\u052b\u0515\u0533\u0546\u0562\u0560\u051a\u0529\u0528\u0563\u0535\u054a\u054d\u0566\u0569\u052a\u0545\u053e\u056a\u0540\u055e\u0537\u0562", (byte)36, 69);
              encodedStrings[12] = StringDecoder7.F("\u0554\u0534\u052b\u051c\u0539\u0555\u055a\u0512\u0551\u0535\u0520\u0537\u054f\u0554\u0525\u053a\u0533\u0543\u0528\u055e\u0560\u0537\u055a\u0542\u053f\u0569\u0560\u0532\u0541\u0567\u0558\u0562", (byte)36, 70);
              encodedStrings[13] = StringDecoder7.C("\u0482\u0474\u0457\u0487\u048f\u0459\u048c\u047b\u047e\u048c\u0474\u0469", (byte)36, 67);
              encodedStrings[14] = StringDecoder7.A("\u0128\u00fd\u010f\u0133\u012e\u011a\u0144\u0138\u0108\u0125\u011f\u0117\u0114\u011c\u0125\u0119\u014e\u0111\u013d\u0123\u0155\u0147\u0154\u0132\u0154\u012a\u0146\u0129\u0130\u014f\u013c\u013d", (byte)36, 65);
              break;
          case 1:
              encodedStrings[0] = StringDecoder7.E("\u0529\u052c\u0553\u052f\u0532\u0528\u054a\u0559\u0520\u0539\u0543\u0528", (byte)36, 69);
              encodedStrings[1] = StringDecoder7.C("\u044c\u045a\u046e\u048a\u049d\u047c\u0469\u0461\u049c\u0481\u04a4\u047e\u049b\u047f\u0467\u0476\u0466\u0464\u0495\u047c\u0460\u046b\u0466\u0470\u0483\u04b1\u04ae\u0480\u0484\u0492\u0478\u048b\u0472\u04a7\u0473\u0491\u04ad\u04b0\u0493\u0495\u0474\u0480\u04c2\u0489", (byte)36, 67);
              encodedStrings[2] = StringDecoder7.B("\u0112\u010b\u012b\u010b\u010f\u0130\u0103\u011d\u0121\u013b\u0106\u014b\u0143\u0136\u0104\u012c\u0118\u013c\u012a\u0123\u012a\u0153\u011a\u011b", (byte)36, 66);
              encodedStrings[3] = StringDecoder7.C("\u0455\u0459\u047d\u047b\u048b\u047e\u0481\u0473\u0471\u0476\u0456\u045c\u04a0\u0475\u0479\u0491\u0489\u0463\u0497\u047d\u049d\u04ad\u0474\u0475", (byte)36, 67);
              encodedStrings[4] = StringDecoder7.B("\u00f6\u00f8\u00f8\u0101\u0120\u0116\u0143\u0142\u0149\u013d\u0126\u011e\u0144\u012e\u014d\u0144\u0141\u0111\u0140\u0112\u0114\u012d\u011a\u011b", (byte)36, 66);
              encodedStrings[5] = StringDecoder7.A("\u010c\u00fa\u0136\u00fc\u0121\u00f7\u0123\u0133\u0100\u0109\u0138\u013b\u014d\u011b\u0149\u0121\u0127\u0131\u0121\u011d\u0144\u014c\u0147\u0152\u0129\u0128\u0143\u0118\u012f\u014b\u0129\u0154\u0157\u014e\u0139\u0121\u0145\u013b\u011d\u0136\u013a\u015b\u0133\u0143\u016b\u0164\u0149\u0142\u014a\u0165\u014c\u0153\u0164\u013d\u013a\u013b", (byte)36, 65);
              encodedStrings[6] = StringDecoder7.E("\u054b\u0545\u0553\u0534\u055e\u0514\u0535\u054f\u0529\u052b\u053d\u052e\u0525\u055d\u0543\u0548\u0562\u0568\u054c\u0529\u0541\u056d\u0541\u0568\u0543\u054b\u052e\u0532\u0562\u0543\u0574\u0564\u0569\u055b\u0531\u0538\u052f\u055c\u0575\u0549\u0549\u054e\u0564\u0565\u0563\u0543\u055c\u0577\u0561\u057b\u0553\u0546\u0545\u058c\u0553\u0554", (byte)36, 69);
              encodedStrings[7] = StringDecoder7.D("\u0459\u046e\u0471\u0469\u048f\u0490\u049d\u047a\u046e\u0478\u04a2\u04a1\u0490\u0491\u0463\u047f\u0481\u0462\u0481\u049f\u048f\u04ad\u0474\u0475", (byte)36, 68);
              encodedStrings[8] = StringDecoder7.D("\u0497\u046f\u047d\u0466\u0467\u0478\u0497\u045a\u049e\u047c\u0491\u0481\u04a0\u0477\u0483\u049c\u04a3\u04a7\u0486\u049d\u048b\u0479\u0487\u049e\u0483\u04a1\u04a0\u0474\u0488\u04b5\u04b0\u048c", (byte)36, 68);
              encodedStrings[9] = StringDecoder7.B("\u0133\u010b\u011f\u0140\u0145\u0100\u0133\u011b\u013f\u0129\u0147\u0136\u0118\u0103\u0149\u0139\u0128\u014d\u012a\u0148\u014f\u0120\u0125\u014c\u0147\u0159\u0113\u0152\u0118\u0158\u013d\u014a\u0131\u012a\u015c\u014d\u0131\u015e\u013e\u0126\u0128\u0159\u0168\u012f", (byte)36, 66);
              encodedStrings[10] = StringDecoder7.C("\u048a\u0467\u047b\u048c\u048f\u047c\u045f\u0499\u0494\u0493\u0498\u0471\u049d\u0498\u0497\u047c\u04a2\u049e\u0498\u04a2\u048d\u0487\u0474\u0475", (byte)36, 67);
              encodedStrings[11] = StringDecoder7.F("\u0512\u054c\u0554\u0528\u052d\u0528\u053d\u0516\u0560\u052b\u0515\u0533\u0546\u0562\u0560\u051a\u0529\u0528\u0563\u0535\u054a\u054a\u0569\u055a\u053f\u052c\u053d\u053c\u0547\u0565\u0561\u0571", (byte)36, 70);
              encodedStrings[12] = StringDecoder7.B("\u013b\u011b\u0112\u0103\u0120\u013c\u0141\u00f9\u0138\u011c\u0107\u011e\u0136\u013b\u010c\u0121\u011a\u012a\u010f\u0145\u0147\u011e\u012a\u012d\u014a\u0153\u012c\u0134\u0145\u013b\u012f\u0111", (byte)36, 66);
              encodedStrings[13] = StringDecoder7.C("\u0462\u0463\u0457\u0496\u049e\u0472\u04a0\u0469\u047c\u049f\u04a2\u0469", (byte)36, 67);
              encodedStrings[14] = StringDecoder7.C("\u0482\u0457\u0469\u048d\u0488\u0474\u049e\u0492\u0462\u047f\u0479\u0471\u046e\u0476\u047f\u0473\u04a8\u046b\u0497\u047d\u04af\u04a5\u047c\u0482\u04a7\u0472\u049f\u04a6\u0497\u04b0\u048e\u048b\u0487\u049a\u04a9\u049d\u04af\u048e\u047a\u04ab\u0481\u049b\u048c\u0489", (byte)36, 67);
              break;
          case 2:
              encodedStrings[0] = StringDecoder7.A("\u0136\u0142\u0134\u0132\u013f\u0135\u0102\u0124\u0110\u0120\u00fc\u0127\u014a\u0136\u0144\u011c\u0144\u010f\u0130\u013d\u0122\u0143\u011a\u011b", (byte)36, 65);
              break;
          case 4:
              encodedStrings[0] = StringDecoder7.A("\u0136\u010f\u0119\u0101\u0119\u00fe\u0132\u011f\u0147\u0134\u0146\u010a\u012b\u0104\u0147\u012a\u012b\u0142\u0125\u0127\u0124\u012d\u011a\u011b", (byte)36, 65);
              break;
          default:
              break;
          }
       }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws its argument without wrapping: the cast to T is unchecked and erased, so a checked
    * Throwable passes through without being declared. The RuntimeException return type lets
    * callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeLinked0(int index, long key) {
      // Slot 0 of Linkage.cells caches this call site; a null cell means linking has not been
      // attempted yet.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Linking bootstraps through c with a fresh lookup, the given name and the (int, long)
            // -> String type; keep stores the first result into the slot.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored instead of a site, so every later call rethrows the same
            // error rather than retrying the bootstrap.
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) -> String signature; site has already checked
         // that the target's type equals decoderType, and the String cast makes the call's return
         // type match.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions thrown by the decoder, including its checked ones, pass through unchanged
         // rather than being wrapped.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the bootstrap handle itself; slots 0 and 2 to 15 hold call sites, so all
      // sixteen array cells are in use.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // Resolves c by name with bootstrapType's (Lookup, String, MethodType) -> Object
            // signature, which must match c's declaration or findStatic fails.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncodedStrings.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError by failure so the cell
            // can record them in its error field.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      // Throws the stored LinkageError, if any, to every caller that asks for the handle.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Mirrors the parameter list of c; changing c's signature without changing this type makes
      // the lookup in bootstrapHandle fail.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decoderType() {
      // Mirrors the signature of a and the (int, long) shape of every decodeLinkedN helper; site
      // compares linked targets against this type.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeLinked1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

   private static String decodeLinked3(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

   private static String decodeLinked4(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

   private static String decodeLinked5(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

   private static String decodeLinked6(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

   private static String decodeLinked7(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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

   private static String decodeLinked8(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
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

   private static String decodeLinked9(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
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

   private static String decodeLinked10(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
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

   private static String decodeLinked11(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decoderType()), null);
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

   private static String decodeLinked12(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decoderType()), null);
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

   private static String decodeLinked13(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decoderType()), null);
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

   private static String decodeLinked14(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeLinked15(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decoderType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily links and caches the call sites and the bootstrap handle used above
   private static final class Linkage {

      /**
       * One cell per linked item, indexed by the fixed numbers used in the helpers above; cells
       * start null and are set at most once each.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(16);

      /**
       * Either a CallSite or a MethodHandle, depending on the slot; null when error is set.
       */
      final Object value;

      final LinkageError error;

      Linkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(final int index, final Object value, final LinkageError error) {
         // compareAndSet stores only into an empty cell, so when two threads link the same slot
         // the first stored result wins and both return that stored result via cells.get.
         cells.compareAndSet(index, null, new Linkage(value, error));
         return cells.get(index);
      }

      Object get() {
         // A stored error takes precedence, so a failed slot never yields a value.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(final MethodHandle bootstrap, final Object... args) {
         try {
            // args are passed to the bootstrap in order: the lookup, the name, then the expected
            // type at position 2.
            final Object result = bootstrap.invokeWithArguments(args);
            // A bootstrap that returns anything other than a CallSite is rejected with
            // ClassCastException, which the catch below wraps in BootstrapMethodError.
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            }
            // The target type must equal args[2] exactly; c adapts its handle with asType, so this
            // check holds when the decoder type is compatible.
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(final ReflectiveOperationException e) {
         // A cause that is already a LinkageError is returned as is, without creating a new error.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         // Starts from IncompatibleClassChangeError and replaces it by the specific error for the
         // three known exception kinds; for example a NoSuchMethodException becomes a
         // NoSuchMethodError with the same message.
         LinkageError error = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            error = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(e.getMessage());
         }
         // The cause is the original exception's cause when present, otherwise the exception
         // itself, so a NoSuchMethodException with no cause becomes the cause of its
         // NoSuchMethodError.
         error.initCause(e.getCause() == null
                         ? e
                         : e.getCause()
                        );
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow: the erased cast lets any Throwable escape the
       * invokeExact callers without being declared or wrapped.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }
   }
}
