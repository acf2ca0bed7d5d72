/*
 * Holds one player's login session state: the player, a data file, busy and quitting flags, a
 * login latch, movement values and attempt counters. toString prints that state, and the label
 * texts between the fields come from stringSite0 to stringSite19, not from literals. Each site
 * links once, through bootstrap method c, to a MutableCallSite whose target returns a String for
 * an (int, long) pair. Method a Base64-decodes and decrypts an entry of encryptedStrings and
 * caches it in decryptedStrings, which the static initializer fills when the class loads.
 * CallSiteCache keeps each linked site, or the LinkageError met while linking, in one of 21 shared
 * atomic cells, and the first stored entry in a cell wins.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Instances come only from the package-private constructor, so sessions are created from within
 * com.prisarel.login. The player and the data file are fixed for the life of the object.
 */
public class PlayerSession2 {
   final Player player;
   final File dataFile;
   /**
    * Created in the constructor, while quitting is created at its declaration. Both are
    * AtomicBoolean, so their flags can be read and flipped from different threads without holding
    * the instance lock.
    */
   final AtomicBoolean busy;
   final AtomicBoolean quitting = new AtomicBoolean();
   /**
    * Null until setLoginLatch is called. It is read and written only through the synchronized
    * accessors below, so a latch stored on one thread is seen by readers on another.
    */
   private CountDownLatch loginLatch;
   /**
    * These flags are package-private with no setters here, so any class in the package may write
    * them directly. They start false and have no locking. toString prints authenticated after
    * frozen, not in this declaration order.
    */
   boolean registered;
   boolean authenticated;
   boolean kicked;
   boolean online;
   boolean moved;
   boolean frozen;
   /**
    * Null until assigned elsewhere in the package, and toString then prints it as null.
    */
   GameMode gameMode;
   /**
    * These start at zero and are printed by toString in Java's default decimal form.
    */
   double fallDistance;
   float walkSpeed;
   float walkFactor;
   /**
    * Both locations start null and change only through their setters or direct package access.
    */
   Location lastLocation;
   Location pendingLocation;
   /**
    * These counters start at zero, and nothing in this class bounds or resets them.
    */
   int warnings;
   int loginAttempts;
   /**
    * Each static int below is computed once at class load from a constant, by a rotation (x >>> n
    * | x << -n, where Java takes int shift counts modulo 32) or by Integer.reverse. A trailing &
    * ~0 leaves the value unchanged. toString passes these ints as the index argument of the string
    * sites.
    */
   private static int maxIdleTicks = 134217728 >>> 155 | 134217728 << -155;
   private static int stringCount = (160 >>> 35 | 160 << -35) & ~0;
   /**
    * Lazily filled cache for a. Slot i stays null until entry i is first decrypted. Its length
    * comes from stringCount, so every index passed to a must be below that value.
    */
   private static String[] decryptedStrings = new String[stringCount];
   /**
    * These longs are Long.reverse of fixed constants. toString passes either one of them alone or
    * the XOR of two of them as the key argument of each string site.
    */
   private static long keySeedA = Long.reverse(8358680908399640576L);
   private static long keySeedB = Long.reverse(8358680908399640576L);
   private static long keySeedC = Long.reverse(4426407209922757659L);
   private static long keySeedD = Long.reverse(5291098338377892891L);
   /**
    * toString combines sessionMask & keyMaterial to form the index for stringSite2, so both fields
    * feed a single index.
    */
   private static int sessionMask = (512 >>> 8 | 512 << -8) & ~0;
   private static int cipherMode = 0 >>> 118 | 0 << ~118 + 1;
   private static int keyMaterial = -1 >>> 58 | -1 << ~58 + 1;
   /**
    * Assigned only inside loadEncryptedStrings, so it holds 0 until the static initializer has
    * run.
    */
   private static long cipherKey;
   private static int sessionFlagsG = Integer.reverse(-536870912);
   private static int sessionFlagsI = 128 >>> 69 | 128 << -69;
   private static int sessionFlagsJ = 3145728 >>> 243 | 3145728 << ~243 + 1;
   private static int stringBudget = (335544320 >>> 121 | 335544320 << -121) & ~0;
   private static int sessionFlagsD = Integer.reverse(268435456);
   private static int pendingFlags = 4718592 >>> 115 | 4718592 << ~115 + 1;
   private static int sessionFlagsA = Integer.reverse(-1073741824);
   private static int pendingFlagsB = Integer.reverse(-268435456);
   private static int pendingFlagsC = Integer.reverse(-805306368);
   private static int pendingFlagsD = Integer.reverse(805306368);
   private static int sessionFlagsC = Integer.reverse(-2013265920);
   private static int sessionFlagsB = 318767104 >>> 184 | 318767104 << -184;
   private static int sessionFlagsE = 262144 >>> 14 | 262144 << ~14 + 1;
   private static int retryCount = (576 >>> 101 | 576 << -101) & ~0;
   private static int maxAttempts = Integer.reverse(-1610612736);
   private static int pendingCodeA = 54525952 >>> 214 | 54525952 << ~214 + 1;
   private static int pendingCodeC = 469762048 >>> 249 | 469762048 << ~249 + 1;
   private static int sessionFlagsF = Integer.reverse(671088640);
   /**
    * Holds the Base64 texts that a decodes. loadEncryptedStrings writes slots 0 to 19, so the
    * length taken from sessionFlagsF must be at least 20. Otherwise class initialization fails
    * with an ArrayIndexOutOfBoundsException.
    */
   private static String[] encryptedStrings = new String[sessionFlagsF];
   private static long pinSeedA = Long.reverse(4426407209922757659L);
   private static long pinSeedB = Long.reverse(8358680908399640576L);
   private static long pendingCodeB = Long.reverse(4426407209922757659L);
   private static long sessionSeedA = Long.reverse(4426407209922757659L);
   private static long sessionSeedB = Long.reverse(8358680908399640576L);
   private static long hashSeedA = Long.reverse(4426407209922757659L);
   private static long hashSeedB = Long.reverse(8358680908399640576L);
   private static long hashSeedC = Long.reverse(5291098338377892891L);
   private static long hashSeedD = Long.reverse(4426407209922757659L);
   private static long cacheSeedA = Long.reverse(5291098338377892891L);
   private static long cacheSeedB = Long.reverse(5291098338377892891L);
   private static long cacheSeedC = Long.reverse(5291098338377892891L);
   private static long cacheSeedD = Long.reverse(8358680908399640576L);
   private static long cacheSeedE = Long.reverse(4426407209922757659L);
   private static long cacheSeedF = Long.reverse(5291098338377892891L);
   private static long cacheSeedG = Long.reverse(5291098338377892891L);
   private static long tokenSeedA = Long.reverse(5291098338377892891L);
   private static long tokenSeedB = Long.reverse(5291098338377892891L);
   private static long timeoutMillis = Long.reverse(8358680908399640576L);
   private static long graceMillis = Long.reverse(5291098338377892891L);
   private static long lastSeenMillis = Long.reverse(8358680908399640576L);
   private static long lastLoginMillis = Long.reverse(4426407209922757659L);
   private static long sessionStartMillis = Long.reverse(8358680908399640576L);
   private static long expiryMillisA = Long.reverse(4426407209922757659L);
   private static long expiryMillisB = Long.reverse(5291098338377892891L);

   static {
      // Static initializers run in textual order, so this block runs after every static field
      // above has its value. If it moved above the encryptedStrings declaration,
      // loadEncryptedStrings would write into a null array.
      loadEncryptedStrings();
   }

   // Bootstrap for the string call sites; looked up by the name "c".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The lookup targets a static method of this class with a name built from a byte array.
         // Its type comes from a descriptor string resolved with this class's loader. The name
         // argument plays no part in the lookup and only appears in the failure message below.
         return new MutableCallSite(
            lookup.findStatic(PlayerSession2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00d9\u00fb\u00fd\u00dd\u0101\u0120\u0118\u012e\u011a\u00e9\u0127\u011d\u012b\u0125\u00ee\u0113\u0135\u0134\u012c\u0132\u012c\u0101", (byte)25, 66), PlayerSession2.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         // A lookup or asType failure becomes a RuntimeException carrying the requested name and
         // type, with the original exception as cause. CallSiteCache.site wraps it in a
         // BootstrapMethodError, and the calling string site stores that error in its cell.
         throw new RuntimeException(StringDecoder7.A("\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u0482\u0474\u0475\u0459\u0469\u0484\u0470\u047c\u0487\u0483\u0491\u0107", (byte)25, 65) + name + StringDecoder7.D("\u043a", (byte)25, 68) + type.toString(), e);
      }
   }

   /**
    * Only busy, player and dataFile are set here. Neither argument is checked, so a null player or
    * file is stored as given and later printed as null by toString.
    */
   PlayerSession2(Player player, File dataFile) {
      this.busy = new AtomicBoolean();
      this.player = player;
      this.dataFile = dataFile;
   }

   // Fills the encrypted string table; only the first branch runs.
   private static void loadEncryptedStrings() {
      try {
         cipherKey = -2872956521522415940L;
         long key = cipherKey ^ 0xf1e1963ae1de00e6L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(48 + 20),
                  (byte)(26 + 43),
                  (byte)(64 + 19),
                  (byte)(16 + 31),
                  (byte)(37 + 30),
                  (byte)(17 + 49),
                  (byte)(65 + 2),
                  (byte)(39 + 8),
                  (byte)(39 + 41),
                  (byte)(74 + 1),
                  (byte)(5 + 62),
                  (byte)(48 + 35),
                  (byte)(20 + 33),
                  (byte)(36 + 8 + 36),
                  (byte)(43 + 54),
                  (byte)100,
                  (byte)(37 + 63),
                  (byte)(99 + 6),
                  (byte)(105 + 5),
                  (byte)(23 + 80)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(24 + 44), (byte)(19 + 31 + 19), (byte)(29 + 25 + 29)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Case 0 writes exactly twenty entries, indices 0 through 19, which matches the twenty
         // stringSite methods. Every index a site is called with must name one of these slots, or
         // a finds a null entry to decode.
         for (int branch = 0; branch < 1; branch++) {
            switch (branch) {
               case 0:
                  // Each slot is filled by a StringDecoder7 call that takes a text, a byte and an
                  // int, and the method used varies from slot to slot. The result is stored as
                  // returned for a to Base64-decode on first use.
                  encryptedStrings[0] = StringDecoder7.C(
                     "\u0471\u0491\u04a0\u0495\u04a7\u0497\u04a3\u0487\u04aa\u0476\u04a0\u046e\u0477\u0490\u049f\u04a6\u04ae\u0492\u0471\u0481\u04a9\u0497\u04a3\u0498\u04a3\u04bd\u049b\u0475\u047d\u048e\u04ae\u049f", (byte)39, 67
                  );
                  encryptedStrings[1] = StringDecoder7.F(
                     "\u0553\u0525\u0529\u0532\u053a\u052c\u0522\u0520\u0544\u0543\u0558\u0556\u0535\u0552\u0523\u0534\u0564\u0529\u056f\u052f\u0530\u055f\u0536\u0537", (byte)39, 70
                  );
                  encryptedStrings[2] = StringDecoder7.C(
                     "\u0470\u0495\u0492\u04a3\u04a3\u047d\u0483\u0493\u0482\u04a4\u0489\u046d\u04a0\u0468\u047c\u04ae\u0487\u0491\u04a8\u0494\u0485\u04b6\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[3] = StringDecoder7.D(
                     "\u0482\u04a5\u0497\u0471\u049f\u0494\u0482\u0465\u04ac\u0465\u0477\u048c\u046d\u047c\u0471\u0468\u049b\u0473\u046f\u046e\u04b4\u04b6\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[4] = StringDecoder7.A(
                     "\u0119\u013b\u0105\u0137\u0117\u012a\u0105\u012a\u0139\u0138\u012b\u0103\u0133\u0152\u011c\u0129\u0155\u0142\u012a\u0143\u0144\u0133\u0120\u0121",
                     (byte)39,
                     65
                  );
                  encryptedStrings[5] = StringDecoder7.D(
                     "\u0459\u04a5\u046e\u0475\u0471\u0473\u0482\u0482\u047a\u0480\u04a6\u04a7\u048a\u0487\u04b0\u04ad\u0485\u046e\u0467\u0481\u0481\u04a6\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[6] = StringDecoder7.E(
                     "\u0558\u0527\u055d\u051a\u0556\u0540\u053d\u055e\u0536\u0558\u0534\u051f\u0522\u0564\u0520\u0546\u0540\u0558\u0546\u055b\u0569\u055f\u0536\u0537", (byte)39, 69
                  );
                  encryptedStrings[7] = StringDecoder7.B(
                     "\u0136\u0125\u0139\u0148\u0124\u013f\u0102\u013b\u0108\u0143\u0109\u0148\u0109\u0122\u010b\u010b\u0112\u0110\u0149\u0149\u0152\u0149\u0120\u0121",
                     (byte)39,
                     66
                  );
                  encryptedStrings[8] = StringDecoder7.F(
                     "\u0534\u053b\u0553\u052e\u054d\u052a\u0534\u0564\u0538\u0544\u055d\u0557\u0543\u0556\u0566\u0521\u056d\u0537\u052e\u055e\u0527\u055f\u0536\u0537", (byte)39, 70
                  );
                  encryptedStrings[9] = StringDecoder7.A(
                     "\u0141\u010f\u011f\u0111\u0147\u011f\u0142\u0141\u013d\u0129\u0120\u012a\u0149\u012e\u0147\u0128\u0123\u013f\u012d\u012c\u0117\u0159\u0120\u0121", (byte)39, 65
                  );
                  encryptedStrings[10] = StringDecoder7.E(
                     "\u0518\u0547\u0555\u054d\u0553\u0539\u0518\u0543\u0530\u0522\u055c\u0534\u0546\u0562\u0553\u056a\u0555\u0529\u0557\u0568\u053a\u056f\u0536\u0537",
                     (byte)39,
                     69
                  );
                  encryptedStrings[11] = StringDecoder7.C(
                     "\u0498\u0492\u047c\u0479\u0494\u045e\u0472\u049e\u0483\u04aa\u049b\u0476\u048e\u0470\u047c\u04a3\u047f\u047f\u046c\u0480\u0481\u04b6\u047d\u047e",
                     (byte)39,
                     67
                  );
                  encryptedStrings[12] = StringDecoder7.C(
                     "\u045c\u0464\u0494\u0476\u0486\u0472\u04a9\u0483\u0483\u04a2\u04a6\u049f\u04a3\u046b\u046f\u0484\u04b3\u04b2\u0495\u04a8\u0476\u04a6\u047d\u047e",
                     (byte)39,
                     67
                  );
                  encryptedStrings[13] = StringDecoder7.D(
                     "\u0474\u0480\u0484\u0475\u0493\u04a7\u0477\u046a\u04a0\u0489\u048b\u0481\u046e\u048d\u0468\u047c\u0490\u0492\u0489\u04a3\u04ad\u0490\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[14] = StringDecoder7.C(
                     "\u0478\u04a5\u045e\u048e\u0488\u04a3\u047e\u047e\u0465\u0479\u04a4\u04aa\u046b\u047c\u047b\u048c\u04a2\u04ad\u0471\u0473\u048e\u04a6\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[15] = StringDecoder7.D(
                     "\u0484\u0476\u046e\u0475\u0460\u0484\u0485\u0472\u04ac\u049a\u04a6\u049f\u04a7\u04aa\u048d\u04ac\u04a0\u046c\u0484\u04b0\u04ac\u04a6\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[16] = StringDecoder7.F(
                     "\u052a\u0517\u053d\u0550\u0541\u051a\u055f\u0534\u0534\u0532\u055b\u0568\u0566\u0563\u0538\u0568\u053b\u056d\u053d\u055f\u0566\u055f\u0536\u0537", (byte)39, 70
                  );
                  encryptedStrings[17] = StringDecoder7.E(
                     "\u0529\u0554\u054b\u0538\u0528\u0519\u0534\u0538\u051a\u0546\u053f\u0525\u0528\u0533\u0563\u0565\u052a\u055e\u0529\u052a\u0569\u055f\u0536\u0537", (byte)39, 69
                  );
                  encryptedStrings[18] = StringDecoder7.B(
                     "\u0138\u0131\u0125\u012a\u0138\u0141\u011f\u0145\u0126\u0130\u012c\u012a\u0130\u011c\u014d\u0154\u0125\u0129\u012d\u0142\u0129\u0123\u0120\u0121", (byte)39, 66
                  );
                  encryptedStrings[19] = StringDecoder7.F(
                     "\u055b\u0548\u054b\u0549\u0512\u0551\u0558\u055d\u052e\u0542\u055c\u052b", (byte)39, 70
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u0471\u0491\u04a0\u0495\u04a7\u0497\u04a3\u0487\u04aa\u0476\u04a0\u046e\u0477\u0490\u049f\u04a6\u04ae\u0492\u0471\u0481\u04a9\u04a4\u04b2\u0486\u0474\u047c\u049b\u049c\u049a\u04bd\u047f\u049d", (byte)39, 68
                  );
                  encryptedStrings[1] = StringDecoder7.C(
                     "\u049a\u046c\u0470\u0479\u0481\u0473\u0469\u0467\u048b\u048a\u049f\u04a5\u04b0\u049e\u04a5\u047b\u046a\u0480\u0487\u0493\u048d\u0480\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[2] = StringDecoder7.A(
                     "\u0113\u0138\u0135\u0146\u0146\u0120\u0126\u0136\u0125\u0147\u012c\u013a\u0146\u0105\u0147\u010f\u012f\u0141\u012f\u0143\u014b\u0123\u0120\u0121", (byte)39, 65
                  );
                  encryptedStrings[3] = StringDecoder7.F(
                     "\u053b\u055e\u0550\u052a\u0558\u054d\u053b\u051e\u0565\u051e\u052e\u0553\u0554\u0548\u0535\u054b\u054d\u0561\u055d\u0541\u054c\u056f\u0536\u0537", (byte)39, 70
                  );
                  encryptedStrings[4] = StringDecoder7.D(
                     "\u0476\u0498\u0462\u0494\u0474\u0487\u0462\u0487\u0496\u0495\u0487\u0466\u049f\u0486\u049a\u046e\u04ab\u047d\u048a\u0471\u04b3\u0480\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[5] = StringDecoder7.E(
                     "\u0512\u055e\u0527\u052e\u052a\u052c\u053b\u053b\u0533\u0539\u055e\u053f\u0551\u0559\u0568\u0568\u0566\u0568\u0546\u054d\u0528\u056c\u0568\u054b\u0551\u052d\u056e\u0553\u0546\u0533\u0547\u0544", (byte)39, 69
                  );
                  encryptedStrings[6] = StringDecoder7.D(
                     "\u049f\u046e\u04a4\u0461\u049d\u0487\u0484\u04a5\u047d\u049f\u047a\u04a6\u04a3\u04ae\u048b\u0486\u0465\u04aa\u0471\u0474\u0492\u0490\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[7] = StringDecoder7.B(
                     "\u0136\u0125\u0139\u0148\u0124\u013f\u0102\u013b\u0108\u0143\u010a\u013e\u011a\u0142\u013f\u0123\u0130\u014b\u014f\u0147\u0133\u0149\u0120\u0121",
                     (byte)39,
                     66
                  );
                  encryptedStrings[8] = StringDecoder7.C(
                     "\u047b\u0482\u049a\u0475\u0494\u0471\u047b\u04ab\u047f\u048b\u04a5\u049a\u04a3\u0478\u0463\u04a6\u0493\u0484\u04a8\u046d\u0484\u0480\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[9] = StringDecoder7.E(
                     "\u0557\u0525\u0535\u0527\u055d\u0535\u0558\u0557\u0553\u053f\u0536\u0553\u053c\u0535\u0528\u053a\u0561\u0566\u0543\u053b\u056c\u056f\u0536\u0537", (byte)39, 69
                  );
                  encryptedStrings[10] = StringDecoder7.B(
                     "\u0102\u0131\u013f\u0137\u013d\u0123\u0102\u012d\u011a\u010c\u0148\u0144\u012d\u0134\u010b\u0123\u014b\u012c\u014e\u0130\u0145\u0133\u0120\u0121", (byte)39, 66
                  );
                  encryptedStrings[11] = StringDecoder7.F(
                     "\u0551\u054b\u0535\u0532\u054d\u0517\u052b\u0557\u053c\u0563\u0556\u053b\u0523\u0567\u052a\u055c\u0546\u0544\u0561\u0546\u054c\u0539\u0536\u0537", (byte)39, 70
                  );
                  encryptedStrings[12] = StringDecoder7.E(
                     "\u0515\u051d\u054d\u052f\u053f\u052b\u0562\u053c\u053c\u055b\u055f\u0546\u0535\u0542\u0559\u0542\u0548\u0543\u055d\u0563\u052a\u056f\u0536\u0537",
                     (byte)39,
                     69
                  );
                  encryptedStrings[13] = StringDecoder7.D(
                     "\u0474\u0480\u0484\u0475\u0493\u04a7\u0477\u046a\u04a0\u0489\u048c\u04ad\u04a1\u0480\u049a\u0469\u046f\u0481\u047d\u04a9\u04a2\u04b2\u0493\u049b\u0476\u047c\u049b\u04aa\u0492\u047a\u048f\u048b", (byte)39, 68
                  );
                  encryptedStrings[14] = StringDecoder7.D(
                     "\u0478\u04a5\u045e\u048e\u0488\u04a3\u047e\u047e\u0465\u0479\u04a4\u04a7\u0498\u0487\u04a9\u0464\u049f\u04a3\u046c\u04a0\u04b4\u04b6\u047d\u047e", (byte)39, 68
                  );
                  encryptedStrings[15] = StringDecoder7.A(
                     "\u0127\u0119\u0111\u0118\u0103\u0127\u0128\u0115\u014f\u013d\u0148\u011d\u0110\u012c\u012a\u0122\u0147\u0110\u010f\u014e\u0153\u0159\u0120\u0121", (byte)39, 65
                  );
                  encryptedStrings[16] = StringDecoder7.C(
                     "\u0471\u045e\u0484\u0497\u0488\u0461\u04a6\u047b\u047b\u0479\u049f\u0477\u047d\u04a2\u048c\u046f\u046f\u0494\u046b\u0495\u0489\u04a6\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[17] = StringDecoder7.C(
                     "\u0470\u049b\u0492\u047f\u046f\u0460\u047b\u047f\u0461\u048d\u0487\u0479\u047a\u0468\u046d\u04a8\u0465\u048c\u0484\u046d\u0497\u0490\u047d\u047e", (byte)39, 67
                  );
                  encryptedStrings[18] = StringDecoder7.A(
                     "\u0138\u0131\u0125\u012a\u0138\u0141\u011f\u0145\u0126\u0130\u012d\u0110\u010b\u013e\u014a\u014d\u013f\u012e\u0150\u010f\u0135\u0145\u012a\u0152\u0135\u011b\u013a\u0156\u015f\u011e\u0157\u0140", (byte)39, 65
                  );
                  encryptedStrings[19] = StringDecoder7.A(
                     "\u0127\u0137\u0113\u00fb\u0102\u010a\u0125\u010c\u0146\u0138\u0118\u0115",
                     (byte)39,
                     65
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C(
                     "\u0475\u0493\u045e\u0465\u0482\u0460\u04a8\u0482\u0474\u048c\u0469\u046a\u04a9\u0485\u0491\u0487\u047f\u0481\u047e\u0473\u04b3\u04b7\u04a5\u0484\u0486\u0498\u04aa\u0489\u048d\u047f\u047a\u04c3",
                     (byte)39,
                     67
                  );
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E(
                     "\u0558\u051b\u0552\u052b\u0529\u0535\u053a\u053f\u053d\u0520\u0554\u052b", (byte)39, 69
                  );
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the static initializer as is through rethrow. The
         // JVM reports a non-Error as an ExceptionInInitializerError and throws an Error
         // unchanged, and after that the class cannot be used.
         throw rethrow(thrown);
      }
   }

   /**
    * Synchronized together with setLoginLatch so the latest latch is visible across threads.
    * toString reads the latch through this getter rather than the field for the same visibility.
    */
   public synchronized CountDownLatch getLoginLatch() {
      return this.loginLatch;
   }

   /**
    * A plain unsynchronized write. A reader on another thread is sure to see it only if some other
    * action orders the two threads.
    */
   public void setPendingLocation(Location pendingLocation) {
      this.pendingLocation = pendingLocation;
   }

   /**
    * Same as setPendingLocation: no lock, and no validation of the location, which may be null.
    */
   public void setLastLocation(Location lastLocation) {
      this.lastLocation = lastLocation;
   }

   // Decrypts and caches the string at the given index; looked up by the name "a" from c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 46L ^ 0xf1e1963ae1de00e6L;
      // A null slot means the entry has not been decrypted yet. There is no lock, so two threads
      // that miss at the same time may both decrypt and both write the slot.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and SecretKeyFactory are obtained on every cache miss. Cipher objects
            // keep their init state, so concurrent misses never share one. Both algorithm names
            // are assembled from byte arrays.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(16 + 52),
                     (byte)(54 + 15),
                     (byte)(71 + 12),
                     (byte)(47),
                     (byte)(47 + 20),
                     (byte)(62 + 4),
                     (byte)(56 + 11),
                     (byte)(17 + 30),
                     (byte)(18 + 62),
                     (byte)(70 + 5),
                     (byte)(44 + 23),
                     (byte)(22 + 61),
                     (byte)(22 + 31),
                     (byte)(32 + 48),
                     (byte)(95 + 2),
                     (byte)(34 + 66),
                     (byte)(38 + 62),
                     (byte)(81 + 24),
                     (byte)(35 + 75),
                     (byte)(103)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(22 + 61)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain either object becomes an unchecked RuntimeException without the
            // cause attached. The key and padding exceptions raised later are declared by a and
            // pass to the caller as they are.
            throw new RuntimeException(StringDecoder7.C("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07b9\u07ab\u07ac\u0790\u07a0\u07bb\u07a7\u07b3\u07be\u07ba\u07c8", (byte)17, 67));
         }

         byte[] keyBytes = new byte[8];
         // The eight key bytes are the long in big-endian order, with byte i equal to (derivedKey
         // << 8i) >>> 56. For example, 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
         // DESKeySpec reads exactly these eight bytes.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Decrypt mode with a fixed 8-byte IV built fresh each time, so the same text and key
         // always give the same output. Init and doFinal failures surface as the checked
         // exceptions a declares.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 decoding throws IllegalArgumentException on malformed text, and
         // NullPointerException if the slot in encryptedStrings was never filled. The decrypted
         // bytes are read as UTF-8 and cached before returning.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      // On a hit, this returns the cached text with no cipher work.
      return decryptedStrings[index];
   }

   /**
    * Pairs with getLoginLatch under the instance monitor. Null is accepted and clears the latch.
    */
   public synchronized void setLoginLatch(CountDownLatch loginLatch) {
      this.loginLatch = loginLatch;
   }

   /**
    * Alternates a label from each string site with a field value. Each site gets a static int as
    * its index and a static long, or an XOR of two, as its key. The first call to each site links
    * and caches it, so the first toString does the linking. A linking error is thrown from here on
    * that call and on every later call.
    */
   @Override
   public String toString() {
      // Fields join by Java's string conversion, so null references print as null and the
      // AtomicBooleans print their current value.
      return stringSite0(cipherMode, pinSeedA ^ keySeedB)
         + this.player
         + stringSite1(maxIdleTicks, keySeedC ^ keySeedA)
         + this.dataFile
         + stringSite2(sessionMask & keyMaterial, keySeedD)
         + this.quitting
         + stringSite3(sessionFlagsA, sessionSeedA ^ sessionSeedB)
         + this.busy
         + stringSite4(sessionFlagsI, hashSeedC)
         + this.getLoginLatch()
         + stringSite5(maxAttempts, tokenSeedA)
         + this.registered
         + stringSite6(sessionFlagsJ, pendingCodeB ^ pinSeedB)
         + this.kicked
         + stringSite7(sessionFlagsG, cacheSeedB)
         + this.online
         + stringSite8(sessionFlagsD, cacheSeedC)
         + this.gameMode
         + stringSite9(pendingFlags, cacheSeedG)
         + this.moved
         + stringSite10(stringBudget, cacheSeedE ^ hashSeedB)
         + this.frozen
         + stringSite11(pendingFlagsC, tokenSeedB)
         + this.authenticated
         + stringSite12(pendingFlagsD, hashSeedA ^ lastSeenMillis)
         + this.fallDistance
         + stringSite13(pendingCodeA, hashSeedD ^ timeoutMillis)
         + this.walkSpeed
         + stringSite14(pendingCodeC, expiryMillisA ^ sessionStartMillis)
         + this.walkFactor
         + stringSite15(pendingFlagsB, cacheSeedA)
         + this.warnings
         + stringSite16(sessionFlagsE, graceMillis)
         + this.loginAttempts
         + stringSite17(sessionFlagsC, cacheSeedF)
         + this.pendingLocation
         + stringSite18(retryCount, lastLoginMillis ^ cacheSeedD)
         + this.lastLocation
         + stringSite19(sessionFlagsB, expiryMillisB);
   }

   /**
    * The unchecked cast to T lets a checked Throwable leave a method that does not declare it. The
    * RuntimeException return type lets callers write throw rethrow(x), and the body never returns
    * normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0. The bootstrap handle takes cell 1, and stringSite1 to stringSite19 take cells 2
    * to 20, so all 21 cells are in use and no two methods share one.
    */
   private static String stringSite0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      // On the first call the cell is empty and the site is built. A LinkageError, including the
      // BootstrapMethodError that site produces, is stored instead of a site, so get rethrows it
      // on every later call and linking is never retried.
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               0,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e80",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact takes its type from the argument types and the String cast, which gives
         // (int, long) to String. site has already checked that the target has exactly this type,
         // and dropping the cast would make the call fail with WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, unchanged and unwrapped, including checked
         // cipher exceptions.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves static method c with the bootstrap signature (Lookup, String, MethodType) returning
    * Object, and keeps the handle in cell 1. Every string site calls this, so one failed
    * resolution makes every site fail.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1,
               java.lang.invoke.MethodHandles.lookup()
                  .findStatic(PlayerSession2.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective failure is converted by failure into the matching LinkageError, so it
            // can be cached and rethrown like a linkage failure.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      // Once resolution has failed, this throws the cached LinkageError on every call.
      return (MethodHandle)linked.get();
   }

   /**
    * Must match c's parameter list exactly, or findStatic fails with NoSuchMethodException, which
    * failure turns into NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
      return java.lang.invoke.MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every string site is linked with and invoked as. site compares each target's type
    * with this value using equals.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return java.lang.invoke.MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as stringSite0, on cell 2. Its name argument matters only in c's error message.
    * A failed link is kept in this cell only and does not disturb the other sites.
    */
   private static String stringSite1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               2,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e83",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 3. Its index is sessionMask & keyMaterial, computed on each toString call even though
    * both fields are fixed after class load.
    */
   private static String stringSite2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               3,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e86",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 4. Its key in toString is sessionSeedA ^ sessionSeedB, which reaches the linked target
    * unchanged as the long argument.
    */
   private static String stringSite3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               4,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e89",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 5. Linked the first time toString runs, after the latch label has not yet been read; the
    * call order in toString fixes which site links first.
    */
   private static String stringSite4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               5,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e8c",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 6. Racing first calls may each build a call site, but keep stores only the first, and
    * both callers use that one.
    */
   private static String stringSite5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               6,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e8f",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 7. Its key is pendingCodeB ^ pinSeedB, one of the XOR pairs toString builds.
    */
   private static String stringSite6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               7,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e92",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 8. Like the other sites, it never returns null on success, because the target's result
    * is a String from the cache or a fresh decryption.
    */
   private static String stringSite7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               8,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e95",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 9. Any exception thrown by the target, checked or not, propagates out of toString
    * unwrapped through pass.
    */
   private static String stringSite8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               9,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e98",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 10. Its index argument is pendingFlags, a rotation of a fixed constant computed at class
    * load.
    */
   private static String stringSite9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               10,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e9b",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 11. Its key is cacheSeedE ^ hashSeedB.
    */
   private static String stringSite10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               11,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3e9e",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 12. The name argument differs from the neighbouring sites only so that failure messages
    * can tell them apart.
    */
   private static String stringSite11(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               12,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3ea1",
                  stringSiteType()
               ),
               null
            );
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

   /**
    * Cell 13. Its key is hashSeedA ^ lastSeenMillis. Despite the field names, these are fixed
    * reversed constants, not clock readings.
    */
   private static String stringSite12(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               13,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3ea4",
                  stringSiteType()
               ),
               null
            );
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
    * Cell 14. Its key is hashSeedD ^ timeoutMillis, another fixed pair.
    */
   private static String stringSite13(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               14,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3ea7",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 15. Its key is expiryMillisA ^ sessionStartMillis.
    */
   private static String stringSite14(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               15,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3eaa",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 16. It passes cacheSeedA alone as the key.
    */
   private static String stringSite15(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               16,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3ead",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 17. It passes graceMillis alone as the key.
    */
   private static String stringSite16(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               17,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3eb0",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 18. It is linked only after every earlier site in toString has linked, because the
    * string is evaluated left to right.
    */
   private static String stringSite17(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               18,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3eb3",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 19. Its key is lastLoginMillis ^ cacheSeedD.
    */
   private static String stringSite18(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               19,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3eb6",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 20, the last of the 21 cells. It supplies the label that ends the toString output.
    */
   private static String stringSite19(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               20,
               CallSiteCache.site(
                  bootstrapHandle(),
                  java.lang.invoke.MethodHandles.lookup(),
                  "\u3eb9",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Immutable holder for either a linked object or the LinkageError met while linking. Entries
    * made in this class carry one or the other, and get checks the error first.
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      /**
       * One slot per linkage point, indexed by the constant each caller passes. Slots start null
       * and, through keep, are written at most once.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null means the first entry stored wins. If two threads link the same
       * cell together, the later entry is dropped, and both return the entry read back from cells.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call; otherwise this returns the value, which
       * callers cast to CallSite or MethodHandle by cell.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and checks the result as invokedynamic
       * linkage does. A result that is not a CallSite, or a target type other than arguments[2],
       * raises an exception that is wrapped in BootstrapMethodError. Errors pass through
       * unwrapped.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective lookup failure to the LinkageError the JVM raises at link time. A
       * LinkageError cause is returned as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
       * anything else maps to IncompatibleClassChangeError.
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

            // The new error takes the original cause, or the exception itself when there is none.
            // initCause is allowed here because the error was built without a cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-cast rethrow as the outer rethrow. Callers write throw pass(x), and it
       * never returns normally.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
