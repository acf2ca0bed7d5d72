/*
 * Runs an account-admin command. It looks up a stored account from the first argument. It then
 * picks a new UUID for that account from the second argument: either an alias from ALIASES that
 * chooses a strategy, or a literal UUID. The new UUID is saved under the session's lock, and the
 * result is reported to the sender and to ErrorLogger. User-facing texts come from the messages
 * table, which initCipherTable fills at class load. Each text is decrypted lazily by a and cached
 * in decryptCache. The call reaches a through one of 31 decryptSiteN methods, whose linked call
 * sites or linkage errors are kept in CallSiteLinkage.cells. Order matters: the static block must
 * size the arrays and fill messages before any decrypt site runs.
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumLoginCommand extends AbstractCommand2 {
   /**
    * The static ints below are computed at class load, either as Integer.reverse of a literal or
    * as x >>> n | x << -n (written ~n + 1 or -n). For an int, that second form is a right rotation
    * by n mod 32, because Java uses only the low five bits of an int shift count. For example, x =
    * 6 with n = 33 rotates by 1 and gives 3. A trailing & ~0 masks with all ones and leaves the
    * value unchanged. The fields are not final, so a reassignment elsewhere would change every
    * array size, index or seed built from them.
    */
   private static int keyMaskF2 = 8 >>> 195 | 8 << ~195 + 1;
   private static int keyMaskG = -1 >>> 109 | -1 << ~109 + 1;
   /**
    * The long fields hold Long.reverse of a literal. Some call sites XOR two of them to form the
    * seed passed to a, while others pass a single field directly. Changing one field can therefore
    * alter the key at several sites.
    */
   private static long keyMaskH = Long.reverse(-6460391442062639988L);
   private static int keyMaskI = Integer.reverse(Integer.MIN_VALUE);
   private static int enabledMask = Integer.reverse(0);
   private static int disabledMask = Integer.reverse(0);
   private static int keyMaskL = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
   private static int keyMaskM = (8388608 >>> 151 | 8388608 << -151) & ~0;
   private static int bungeeMode = Integer.reverse(0);
   private static int keyMaskO = 4 >>> 97 | 4 << ~97 + 1;
   private static long keyMaskP = Long.reverse(4492362851702406284L);
   private static long keyMaskQ = Long.reverse(-7493989779944505344L);
   private static int keyMaskU = 1572864 >>> 243 | 1572864 << ~243 + 1;
   private static long keyMaskV = Long.reverse(4492362851702406284L);
   private static long keyMaskW = Long.reverse(-7493989779944505344L);
   private static int keyMaskX = Integer.reverse(Integer.MIN_VALUE);
   private static int keyMaskY = Integer.reverse(0);
   private static int keyMaskZ = Integer.reverse(0);
   /**
    * initCipherTable rewrites this field with the same literal before XORing it with a fixed
    * constant. The seed it derives therefore does not depend on any earlier write to this field.
    */
   private static long NAMESPACE_PATTERN = 3548704094340782716L;
   private static long keyBb = Long.reverse(-7493989779944505344L);
   private static int keyMaskAA = Integer.reverse(1073741824);
   private static int keyMaskAB = (-1 >>> 244 | -1 << -244) & ~0;
   private static int keyMaskAC = Integer.reverse(536870912);
   private static int keyMaskAD = (-1 >>> 201 | -1 << -201) & ~0;
   private static long keyMaskAE = Long.reverse(-6460391442062639988L);
   private static int keyMaskAF = Integer.reverse(-1610612736);
   private static long keyMaskAG = Long.reverse(4492362851702406284L);
   private static long flagAh = Long.reverse(-7493989779944505344L);
   private static int keyMaskAI = (12288 >>> 43 | 12288 << ~43 + 1) & ~0;
   private static long delayTotalAj = Long.reverse(4492362851702406284L);
   private static long delayCountAk = Long.reverse(-7493989779944505344L);
   private static int keyMaskAL = (917504 >>> 145 | 917504 << ~145 + 1) & ~0;
   private static long keyMaskAM = Long.reverse(4492362851702406284L);
   private static long keyMaskAN = Long.reverse(-7493989779944505344L);
   private static int keyMaskAO = Integer.reverse(268435456);
   private static long keyMaskAP = Long.reverse(4492362851702406284L);
   private static long keyMaskAQ = Long.reverse(-7493989779944505344L);
   private static int keyMaskAR = Integer.reverse(-1879048192);
   private static long keyMaskAS = Long.reverse(-6460391442062639988L);
   private static int keyMaskAT = Integer.reverse(Integer.MIN_VALUE);
   private static int decodedStringCount = 327680 >>> 15 | 327680 << -15;
   private static int encodedStringCount = (-1 >>> 138 | -1 << -138) & ~0;
   private static int encryptedStrings = Integer.reverse(0);
   private static long decryptKey = Long.reverse(-6460391442062639988L);
   private static long keyMaskAW = Long.reverse(-6460391442062639988L);
   private static int keyMaskAX = Integer.reverse(-805306368);
   private static long keyMaskAY = Long.reverse(-6460391442062639988L);
   private static int maskAz = Integer.reverse(805306368);
   private static long keyMaskBA = Long.reverse(4492362851702406284L);
   private static long keyMaskBE = Long.reverse(-7493989779944505344L);
   private static int keyMaskBF = 4096 >>> 76 | 4096 << ~76 + 1;
   private static int keyMaskBG = (0 >>> 157 | 0 << -157) & ~0;
   private static int keyMaskBH = Integer.reverse(0);

   /**
    * Float.intBitsToFloat reinterprets the rotated int as raw float bits. These two floats are
    * passed along with AuthState2.CHECKING when execute reports success.
    */
   private static float keyMaskBI = Float.intBitsToFloat(8577024 >>> 25 | 8577024 << ~25 + 1);
   private static float keyMaskBJ = Float.intBitsToFloat(67371008 >>> 28 | 67371008 << -28);
   private static int keyMaskBK = Integer.reverse(1879048192);
   private static int keyMaskBL = Integer.reverse(-1);
   private static long keyMaskBM = Long.reverse(-6460391442062639988L);
   private static int keyMaskBN = 15728640 >>> 84 | 15728640 << -84;
   private static long keyMaskBO = Long.reverse(-6460391442062639988L);
   private static int keyMaskBP = 268435456 >>> 216 | 268435456 << -216;
   private static long keyMaskBQ = Long.reverse(-6460391442062639988L);
   private static int keyMaskBR = Integer.reverse(-2013265920);
   private static int stringTableSize = Integer.reverse(-1342177280);
   private static long encryptedTableSize = Long.reverse(4492362851702406284L);
   private static long keyMaskBS = Long.reverse(-6460391442062639988L);
   private static int keyMaskBT = (2359296 >>> 145 | 2359296 << -145) & ~0;
   private static int keyMaskBU = Integer.reverse(-1);
   private static long keyMaskBV = Long.reverse(-6460391442062639988L);
   private static int keyMaskBW = 8192 >>> 236 | 8192 << -236;
   private static int primaryPattern = 1610612738 >>> 29 | 1610612738 << -29;
   private static long secondaryPattern = Long.reverse(4492362851702406284L);
   private static long keyMaskBZ = Long.reverse(-7493989779944505344L);
   private static int keyMaskCA = (-1610612736 >>> 251 | -1610612736 << -251) & ~0;
   private static long keyMaskCB = Long.reverse(-6460391442062639988L);
   private static int keyMaskCC = (21 >>> 224 | 21 << ~224 + 1) & ~0;
   private static long keyMaskCD = Long.reverse(-6460391442062639988L);
   private static int keyMaskCE = Integer.reverse(1744830464);
   private static long keyMaskCF = Long.reverse(4492362851702406284L);
   private static long keyMaskCG = Long.reverse(-7493989779944505344L);
   private static int keyMaskCH = 94208 >>> 236 | 94208 << ~236 + 1;
   private static long keyMaskCI = Long.reverse(4492362851702406284L);
   private static long keyMaskCJ = Long.reverse(-7493989779944505344L);
   private static int keyMaskCK = -1073741824 >>> 27 | -1073741824 << ~27 + 1;
   private static long keyMaskCL = Long.reverse(-6460391442062639988L);
   private static int keyMaskCM = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
   private static int keyMaskCN = Integer.reverse(-1073741824);
   private static int keyMaskCO = 524288 >>> 146 | 524288 << -146;
   private static int keyMaskCP = 0 >>> 170 | 0 << ~170 + 1;
   private static int keyMaskCQ = (2048 >>> 203 | 2048 << -203) & ~0;
   private static int keyMaskCR = Integer.reverse(-134217728);
   private static int keyMaskCS = Integer.reverse(-134217728);
   private static int keyMaskCT = Integer.reverse(Integer.MIN_VALUE);
   private static int keyMaskCU = (4194304 >>> 117 | 4194304 << ~117 + 1) & ~0;
   private static int keyMaskCV = 0 >>> 56 | 0 << -56;
   private static int keyMaskCW = Integer.reverse(-1073741824);
   private static int keyMaskCX = Integer.reverse(0);
   private static int keyMaskCY = 800 >>> 5 | 800 << ~5 + 1;
   private static long keyMaskCZ = Long.reverse(4492362851702406284L);
   private static long keyMaskDA = Long.reverse(-7493989779944505344L);
   private static int keyMaskDB = Integer.reverse(Integer.MIN_VALUE);
   private static int keyMaskDC = Integer.reverse(1476395008);
   private static long keyMaskDD = Long.reverse(4492362851702406284L);
   private static long keyMaskDE = Long.reverse(-7493989779944505344L);
   private static int keyMaskDF = Integer.reverse(1073741824);
   private static int keyMaskDG = Integer.reverse(-671088640);
   private static long keyMaskDH = Long.reverse(4492362851702406284L);
   private static long keyMaskDI = Long.reverse(-7493989779944505344L);
   private static int keyMaskDJ = Integer.reverse(-1073741824);
   private static int keyMaskDK = Integer.reverse(0);
   private static int keyMaskDL = (3584 >>> 103 | 3584 << ~103 + 1) & ~0;
   private static int keyMaskDM = Integer.reverse(-1);
   private static long keyMaskDN = Long.reverse(-6460391442062639988L);
   private static int keyMaskDo = (2 >>> 161 | 2 << -161) & ~0;
   private static int keyMaskDP = (58 >>> 1 | 58 << ~1 + 1) & ~0;
   private static long keyMaskDQ = Long.reverse(4492362851702406284L);
   private static long keyMaskDR = Long.reverse(-7493989779944505344L);
   private static int keyMaskDS = Integer.reverse(1073741824);
   private static int keyMaskDT = Integer.reverse(2013265920);
   private static long keyMaskDU = Long.reverse(4492362851702406284L);
   private static long keyMaskDV = Long.reverse(-7493989779944505344L);
   /**
    * Plaintext cache that a fills lazily; a null slot means the entry has not been decrypted yet.
    * a reads this array and messages at the same index, so any index passed by a site must fit
    * both lengths, keyMaskCR and keyMaskCS.
    */
   private static final String[] decryptCache;
   /**
    * Holds the Base64 text of each encrypted entry. initCipherTable writes it before any
    * decryption reads it.
    */
   private static String[] messages;
   private static final int keyMaskS;
   private static final int keyMaskT;
   private static final int keyMaskR;
   /**
    * execute searches this list with indexOf after lowercasing the input, so an entry can only
    * match if it is stored in lowercase. An entry's position is the action index, which selects
    * both the UUID strategy and the ACTIONS text.
    */
   private static final List<String> ALIASES;
   /**
    * Texts shown to the sender for an action index. They are read by the same position as ALIASES.
    */
   private static final List<String> ACTIONS;

   static {
      // Both arrays must exist before initCipherTable writes messages and before any decrypt site
      // reads decryptCache. If these assignments moved later, those steps would fail on a null
      // array.
      decryptCache = new String[keyMaskCR];
      messages = new String[keyMaskCS];
      // This call must run before the alias and action decryption below, because a decodes
      // messages[index] and would otherwise find unset slots.
      initCipherTable();
      keyMaskS = keyMaskCT;
      keyMaskT = keyMaskCU;
      keyMaskR = keyMaskCV;
      // Each alias slot is filled through its own call site. The int field chooses the message
      // index, and the XOR of a pair of long fields is the seed.
      String[] aliases = new String[keyMaskCW];
      aliases[keyMaskCX] = decryptSite0(keyMaskCY, keyMaskCZ ^ keyMaskDA);
      aliases[keyMaskDB] = decryptSite1(keyMaskDC, keyMaskDD ^ keyMaskDE);
      aliases[keyMaskDF] = decryptSite2(keyMaskDG, keyMaskDH ^ keyMaskDI);
      // Arrays.asList wraps the array as a fixed-size list backed by it, so indexOf and get see
      // the entries in array order.
      ALIASES = Arrays.asList(aliases);
      String[] actions = new String[keyMaskDJ];
      // Here the message index is the AND of two masks and the seed is a single field. The other
      // sites in this block pass one int and an XORed pair instead.
      actions[keyMaskDK] = decryptSite3(keyMaskDL & keyMaskDM, keyMaskDN);
      actions[keyMaskDo] = decryptSite4(keyMaskDP, keyMaskDQ ^ keyMaskDR);
      actions[keyMaskDS] = decryptSite5(keyMaskDT, keyMaskDU ^ keyMaskDV);
      // ACTIONS is only read by position later, so its entries must stay aligned with ALIASES for
      // the messages in execute to match the action taken.
      ACTIONS = Arrays.asList(actions);
   }

   /**
    * Passes to AbstractCommand2, in this order: the plugin instance, two texts decrypted through
    * sites 6 and 7, two booleans formed by testing masks against zero, and a new String array of
    * length disabledMask. Class initialization has already filled messages by the time this runs.
    */
   public PremiumLoginCommand(CallSiteStrings pluginInstance) {
      super(
         pluginInstance, decryptSite6(encryptedStrings, decryptKey), decryptSite7(keyMaskF2 & keyMaskG, keyMaskH), keyMaskI != 0, enabledMask != 0, new String[disabledMask]
      );
   }

   /**
    * Prepares the message table. It derives an eight-byte DES key from NAMESPACE_PATTERN,
    * initializes a cipher for decryption, and then stores strings decoded by StringDecoder7 into
    * messages. Any Throwable is rethrown unchanged. A failure therefore aborts initialization of
    * the class, and the JVM reports a non-Error as ExceptionInInitializerError.
    */
   private static void initCipherTable() {
      try {
         NAMESPACE_PATTERN = 3548704094340782716L;
         // The key seed is NAMESPACE_PATTERN XORed with a fixed constant. a mixes the same
         // constant, plus 0x19, into the seed it receives from its call site.
         long seed = NAMESPACE_PATTERN ^ 0x4944c56cd1f23be3L;
         // The transformation name is assembled from a byte array at run time. If getInstance
         // cannot supply it, the exception goes to the catch at the end of this method.
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(16 + 52),
                  (byte)(40 + 29),
                  83,
                  (byte)(32 + 15),
                  (byte)(15 + 52),
                  (byte)(6 + 60),
                  (byte)(33 + 34),
                  (byte)(21 + 26),
                  (byte)(16 + 64),
                  (byte)(39 + 36),
                  (byte)(23 + 44),
                  (byte)(7 + 76),
                  (byte)(36 + 17),
                  (byte)(3 + 77),
                  97,
                  (byte)(62 + 38),
                  (byte)(75 + 25),
                  (byte)(48 + 57),
                  (byte)(44 + 66),
                  (byte)(73 + 30)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(34 + 34), (byte)(34 + 35), 83}, StandardCharsets.UTF_8));
         // Splits the 64-bit seed into eight key bytes, most significant byte first. For seed
         // 0x0123456789ABCDEFL the bytes come out as 01 23 45 67 89 AB CD EF.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
            // For keyIndex k, the left shift by 8k moves byte k to the top and >>> 56 brings it
            // down. k is at most 7, so the shift never exceeds 56 bits.
            keyBytes[keyIndex] = (byte)((int)(seed << keyIndex * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block, and
         // DESKeySpec reads the first eight bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // Runs steps 0 through count - 1, and each step assigns messages slots from its matching
         // case. A later step would overwrite slots that an earlier step had set.
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Each call passes an encoded literal, a byte and an int to a StringDecoder7
                  // variant. The result for slot i must be valid Base64, because a decodes
                  // messages[i] as Base64 before decrypting it.
                  messages[0] = StringDecoder7.D("\u0509\u04d4\u04c9\u04de\u04e8\u04ee\u04e1\u04d0\u04db\u04ee\u04e2\u04fe\u04c7\u0510\u04e7\u04f9\u04f6\u04e9\u04f7\u051d\u04fd\u04e6\u04e3\u04e4", (byte)73, 68);
                  messages[1] = StringDecoder7.A("\u0153\u017a\u0180\u0149\u018b\u018e\u017f\u014d\u0151\u017f\u0174\u0150\u0197\u016f\u016b\u0175\u0185\u0166\u0165\u0179\u0174\u0169\u016a\u015c\u01a3\u01a1\u019d\u0163\u016e\u0178\u017d\u019c\u0186\u0185\u0185\u0163\u01a5\u01a8\u016a\u0186\u0172\u019e\u0184\u01a8\u0188\u0180\u016f\u0191\u017a\u01b8\u0177\u01bb\u01b0\u01bd\u0184\u0185", (byte)73, 65);
                  messages[2] = StringDecoder7.B("\u0178\u017a\u017f\u0184\u0146\u014e\u0164\u018e\u018e\u0172\u0192\u014c\u0165\u0162\u016a\u0184\u0169\u0196\u0193\u019b\u015b\u019d\u0164\u0165", (byte)73, 66);
                  messages[3] = StringDecoder7.E("\u055c\u0579\u057b\u057e\u055d\u057c\u055d\u0545\u0538\u053e\u057a\u055f\u0575\u0581\u056d\u0578\u0579\u0581\u058e\u058d\u0570\u0562\u054f\u055e\u0569\u054e\u0564\u0561\u0577\u0566\u0555\u055b\u055d\u0577\u0558\u0593\u056c\u058e\u055b\u0578\u0574\u0562\u0588\u056d", (byte)73, 69);
                  messages[4] = StringDecoder7.D("\u04d3\u04f4\u04e3\u04e0\u0507\u04e8\u04f9\u04d9\u04e5\u04f2\u04c9\u0505\u04ff\u04f6\u04f3\u0505\u0514\u04e6\u050a\u04e6\u04d7\u0507\u0516\u04fb\u04f6\u04d8\u0522\u0504\u04f2\u04fe\u04dd\u04f0", (byte)73, 68);
                  messages[5] = StringDecoder7.D("\u04e0\u04c8\u04d5\u04d9\u04cb\u04ff\u04df\u04c6\u050f\u04f3\u0501\u04d8", (byte)73, 68);
                  messages[6] = StringDecoder7.C(
                     "\u04de\u0504\u04ff\u04fa\u04ca\u04ea\u04fa\u04fd\u04c9\u04dc\u04dd\u050d\u0506\u0515\u04d5\u0504\u04ec\u04d3\u04e5\u04ce\u04f2\u04da\u0520\u051e\u051f\u050a\u051b\u04fd\u04db\u04fd\u04f0\u051c", (byte)73, 67
                  );
                  messages[7] = StringDecoder7.A(
                     "\u015f\u0187\u0164\u0168\u0189\u0147\u014f\u015a\u0191\u0162\u016c\u016d\u0150\u0167\u0186\u0162\u0170\u017b\u018e\u0172\u0193\u0177\u0199\u019e\u0179\u0195\u01a1\u019a\u0161\u019f\u0172\u0160\u01ab\u01a3\u019d\u016b\u01a4\u01a1\u0170\u017e\u016d\u01a4\u0188\u01a8\u016c\u01ab\u01a3\u0196\u0195\u0186\u01b7\u019a\u0197\u0171\u0189\u019f\u0196\u0194\u01af\u01b0\u01c1\u019a\u01a4\u019e",
                     (byte)73,
                     65
                  );
                  messages[8] = StringDecoder7.E("\u0567\u057f\u0559\u0541\u054b\u053a\u0563\u0558\u0561\u0567\u0558\u054d", (byte)73, 69);
                  messages[9] = StringDecoder7.D(
                     "\u04e0\u0503\u04c9\u04da\u04f9\u04f6\u04c7\u04da\u04cf\u04cd\u04d1\u0510\u0508\u04e7\u04d1\u04e3\u04e9\u04f8\u04e7\u0504\u050b\u0509\u050b\u0517\u0513\u04f3\u04f1\u0517\u04dd\u0505\u04fd\u051c\u04fb\u04dc\u04e1\u04e4\u051b\u04fb\u0503\u052b\u0530\u0522\u052a\u0528\u0536\u04f2\u04ff\u04f6\u0506\u050e\u0534\u0539\u04f8\u052c\u050f\u050a\u04fa\u050c\u050c\u050f\u0546\u051e\u0525\u0536",
                     (byte)73,
                     68
                  );
                  messages[10] = StringDecoder7.C(
                     "\u04ea\u04ea\u0507\u050d\u050a\u050b\u04e7\u04f9\u0502\u04fc\u050e\u04d3\u04df\u04ee\u050a\u0519\u050e\u04d4\u050e\u0516\u0513\u051a\u04f9\u04d9\u050d\u04fb\u0524\u04f6\u050e\u050f\u0504\u04f9\u0520\u04f8\u051f\u04fa\u051d\u0502\u052e\u0520\u0522\u0510\u0501\u0510\u052e\u0513\u0525\u0527\u04f9\u0531\u053b\u04f3\u04fd\u0516\u0503\u0504",
                     (byte)73,
                     67
                  );
                  messages[11] = StringDecoder7.B(
                     "\u0175\u0156\u016d\u0179\u0161\u0141\u015a\u017b\u016f\u0187\u014c\u017e\u0152\u0183\u016f\u0154\u0164\u0187\u017d\u018e\u0186\u018d\u015f\u0172\u019c\u015b\u019e\u01a3\u019c\u019e\u017a\u017b\u0198\u0195\u0166\u0177\u0167\u01aa\u0180\u0181\u01a0\u016d\u01b4\u0180\u0196\u01b6\u018d\u01a6\u01b8\u0171\u01a5\u017b\u01a6\u0187\u0184\u0185",
                     (byte)73,
                     66
                  );
                  messages[12] = StringDecoder7.B(
                     "\u0178\u0162\u018a\u017b\u016d\u018a\u0160\u016b\u014a\u0166\u0168\u0188\u0162\u0150\u016f\u0196\u017a\u0155\u0164\u015c\u019e\u0191\u0159\u01a0\u0162\u0194\u01a4\u0195\u0181\u0197\u017d\u0196", (byte)73, 66
                  );
                  messages[13] = StringDecoder7.A(
                     "\u0159\u0143\u0183\u0165\u0148\u0177\u0171\u0189\u0165\u0161\u0160\u018f\u0174\u0174\u0170\u0190\u0179\u0189\u0195\u0169\u0177\u0170\u0197\u0182\u019b\u015d\u0172\u0193\u019d\u0170\u0188\u0181\u0182\u015d\u017d\u01a1\u018e\u017a\u016a\u019b\u0186\u018a\u0180\u0179",
                     (byte)73,
                     65
                  );
                  messages[14] = StringDecoder7.C(
                     "\u04f1\u04e8\u04c2\u04ed\u04e4\u04ce\u04ff\u0505\u0504\u0511\u04e9\u04d1\u04ef\u04e6\u04ee\u04eb\u0508\u04e2\u04f1\u051d\u04e8\u04f6\u050a\u051a\u0520\u0513\u050d\u04d6\u04ef\u0505\u04de\u04f1\u04fd\u04fd\u052b\u051a\u04e8\u04fc\u051c\u0508\u051d\u051b\u050f\u0504\u0528\u0533\u0518\u04f1\u051a\u050a\u0527\u0508\u0511\u050b\u051f\u0513\u04ff\u0523\u051b\u051a\u0511\u053f\u051b\u0549",
                     (byte)73,
                     67
                  );
                  messages[15] = StringDecoder7.A("\u0161\u0184\u0178\u017c\u0160\u018c\u016e\u017b\u0167\u015b\u0181\u015f\u014e\u0161\u0157\u0193\u019b\u0179\u0190\u0178\u016b\u019d\u0180\u018c\u0199\u015a\u0162\u0174\u0175\u0184\u019b\u0171", (byte)73, 65);
                  messages[16] = StringDecoder7.F("\u0567\u057f\u0559\u0541\u054b\u053a\u0563\u0558\u0561\u0567\u0558\u054d", (byte)73, 70);
                  messages[17] = StringDecoder7.B("\u0179\u018c\u0167\u017a\u0162\u018a\u016a\u0185\u0148\u0160\u0174\u0159", (byte)73, 66);
                  messages[18] = StringDecoder7.C(
                     "\u04e6\u04df\u04c2\u04db\u04e2\u04d8\u04ca\u04ed\u04db\u04fe\u04d2\u04dc\u04ef\u04f4\u04ce\u04e0\u050f\u050c\u0507\u04fc\u04ed\u050e\u04d6\u04ea\u04fd\u0520\u04e3\u0500\u051f\u0507\u050f\u04e8\u0512\u04e2\u050c\u0502\u04f7\u0518\u050f\u0503\u0502\u04fc\u0531\u04f8",
                     (byte)73,
                     67
                  );
                  messages[19] = StringDecoder7.D("\u0509\u0504\u04df\u04f9\u04cd\u04fa\u04fe\u04fb\u04de\u04d0\u04fd\u04d8", (byte)73, 68);
                  messages[20] = StringDecoder7.D("\u04e4\u04eb\u0509\u0506\u04ca\u04dd\u04c6\u050c\u04c3\u04ec\u0509\u04d8", (byte)73, 68);
                  messages[21] = StringDecoder7.D(
                     "\u04c1\u0507\u04c9\u04de\u04ff\u0507\u04d7\u0507\u04cd\u04e8\u04ef\u050c\u04cb\u04ef\u04d4\u04f6\u0502\u051a\u050e\u050b\u04fb\u0519\u04f5\u050e\u04fc\u04ff\u0522\u04e2\u04fd\u0501\u0512\u04e5\u051f\u04e0\u04fa\u0519\u04fc\u050f\u0518\u04fd\u0527\u052d\u0512\u0528\u0526\u04ee\u0502\u052a\u0516\u0533\u050c\u051c\u051a\u0516\u0503\u0504",
                     (byte)73,
                     68
                  );
                  messages[22] = StringDecoder7.C("\u04dd\u04da\u0504\u050b\u04e1\u04d9\u04e2\u04eb\u04cb\u04e9\u04df\u04d8", (byte)73, 67);
                  messages[23] = StringDecoder7.E("\u053c\u0555\u0568\u053c\u0581\u0554\u0560\u0558\u0561\u0587\u0572\u054d", (byte)73, 69);
                  messages[24] = StringDecoder7.F("\u054b\u0556\u053c\u0539\u0557\u0580\u0551\u057c\u0538\u0543\u0586\u054d", (byte)73, 70);
                  messages[25] = StringDecoder7.D("\u0505\u04f6\u0500\u04e2\u0508\u04ff\u050f\u0507\u04fa\u04ca\u0511\u04d8", (byte)73, 68);
                  messages[26] = StringDecoder7.B("\u0152\u0187\u0177\u0176\u0179\u0184\u0183\u0150\u018f\u0149\u0153\u0159", (byte)73, 66);
                  messages[27] = StringDecoder7.E("\u054f\u0550\u0559\u0582\u0572\u0556\u0551\u0563\u0556\u0561\u0582\u054d", (byte)73, 69);
                  messages[28] = StringDecoder7.E(
                     "\u053d\u057b\u053b\u055e\u055b\u053e\u053a\u0572\u054f\u0584\u057d\u0585\u0582\u0567\u0582\u0567\u0558\u0559\u055b\u0570\u056b\u055b\u0558\u0559",
                     (byte)73,
                     69
                  );
                  messages[29] = StringDecoder7.C("\u04e2\u04f4\u04e0\u0500\u050b\u04e5\u04ef\u04fa\u050a\u04c9\u04e3\u04cb\u04ed\u04e4\u04e3\u050f\u0509\u04e2\u04fc\u0511\u04ea\u051c\u04e3\u04e4", (byte)73, 67);
                  messages[30] = StringDecoder7.E(
                     "\u057a\u0551\u0559\u057a\u055f\u0579\u0561\u054d\u0585\u0558\u0553\u0588\u0546\u055e\u0545\u058e\u0549\u0565\u057b\u054e\u056c\u0591\u0558\u0559", (byte)73, 69
                  );
                  break;
               case 1:
                  messages[0] = StringDecoder7.E("\u057e\u0549\u053e\u0553\u055d\u0563\u0556\u0545\u0550\u0563\u0557\u0579\u055f\u054a\u0578\u055d\u057e\u0566\u055b\u0562\u057c\u056b\u0558\u0559", (byte)73, 69);
                  messages[1] = StringDecoder7.F(
                     "\u0547\u056e\u0574\u053d\u057f\u0582\u0573\u0541\u0545\u0573\u0568\u0544\u058b\u0563\u055f\u0569\u0579\u055a\u0559\u056d\u0568\u055d\u055e\u0550\u0597\u0595\u0591\u0557\u0562\u056c\u0571\u0590\u057a\u0579\u0579\u0557\u0599\u059c\u055e\u057a\u0566\u0592\u057b\u0575\u05a1\u05a9\u058c\u057e\u05a1\u056b\u0590\u057f\u059f\u058b\u0578\u0579",
                     (byte)73,
                     70
                  );
                  messages[2] = StringDecoder7.D("\u04f7\u04f9\u04fe\u0503\u04c5\u04cd\u04e3\u050d\u050d\u04f1\u0514\u04e9\u0513\u04d3\u0511\u0504\u050c\u0511\u04d6\u0504\u04da\u04f6\u04e3\u04e4", (byte)73, 68);
                  messages[3] = StringDecoder7.A(
                     "\u0168\u0185\u0187\u018a\u0169\u0188\u0169\u0151\u0144\u014a\u0186\u016b\u0181\u018d\u0179\u0184\u0185\u018d\u019a\u0199\u017c\u016e\u015b\u016a\u0175\u015a\u0170\u016d\u0183\u0172\u0161\u0167\u0165\u0182\u018a\u016d\u01ac\u0198\u018b\u019a\u0168\u0170\u01aa\u01ae\u0193\u0187\u016e\u01b6\u01b0\u0183\u0184\u0174\u019d\u01ad\u0184\u0185",
                     (byte)73,
                     65
                  );
                  messages[4] = StringDecoder7.A(
                     "\u0154\u0175\u0164\u0161\u0188\u0169\u017a\u015a\u0166\u0173\u014a\u0186\u0180\u0177\u0174\u0186\u0195\u0167\u018b\u0167\u0158\u017c\u0174\u0172\u017d\u0178\u0176\u0199\u018e\u0186\u01a5\u01a6",
                     (byte)73,
                     65
                  );
                  messages[5] = StringDecoder7.B("\u0166\u015a\u0155\u0168\u014c\u015a\u016f\u0167\u0181\u0190\u015c\u0159", (byte)73, 66);
                  messages[6] = StringDecoder7.D(
                     "\u04de\u0504\u04ff\u04fa\u04ca\u04ea\u04fa\u04fd\u04c9\u04dc\u04dd\u050d\u0506\u0515\u04d5\u0504\u04ec\u04d3\u04e5\u04ce\u04f2\u04d8\u04fc\u04f8\u04d8\u04f6\u0515\u051b\u0503\u0503\u04fc\u0523\u04e5\u04f4\u04dd\u051f\u052e\u04ff\u04f8\u051f\u04ed\u0533\u0525\u04f8",
                     (byte)73,
                     68
                  );
                  messages[7] = StringDecoder7.F(
                     "\u0553\u057b\u0558\u055c\u057d\u053b\u0543\u054e\u0585\u0556\u0560\u0561\u0544\u055b\u057a\u0556\u0564\u056f\u0582\u0566\u0587\u056b\u058d\u0592\u056d\u0589\u0595\u058e\u0555\u0593\u0566\u0554\u059f\u0597\u0591\u055f\u0598\u0595\u0564\u0572\u0561\u0598\u057c\u059c\u0560\u059f\u0597\u058a\u0589\u057a\u05ab\u058e\u058b\u056e\u0584\u0580\u0592\u058c\u05a9\u05b0\u0578\u05ad\u057a\u059a",
                     (byte)73,
                     70
                  );
                  messages[8] = StringDecoder7.D("\u04f6\u04db\u04c1\u04e9\u04d7\u04dd\u0504\u0501\u050f\u04ea\u04ce\u04d8", (byte)73, 68);
                  messages[9] = StringDecoder7.E(
                     "\u0555\u0578\u053e\u054f\u056e\u056b\u053c\u054f\u0544\u0542\u0546\u0585\u057d\u055c\u0546\u0558\u055e\u056d\u055c\u0579\u0580\u057e\u0580\u058c\u0588\u0568\u0566\u058c\u0552\u057a\u0572\u0591\u0570\u0551\u0556\u0559\u0590\u0570\u0578\u05a0\u05a5\u0597\u059f\u059d\u05ab\u0567\u0574\u056b\u057b\u0583\u05a9\u05ae\u056d\u05a7\u0584\u058b\u0572\u05a6\u05a2\u05a6\u058a\u05b6\u0577\u0576",
                     (byte)73,
                     69
                  );
                  messages[10] = StringDecoder7.F(
                     "\u055f\u055f\u057c\u0582\u057f\u0580\u055c\u056e\u0577\u0571\u0583\u0548\u0554\u0563\u057f\u058e\u0583\u0549\u0583\u058b\u0588\u058f\u056e\u054e\u0582\u0570\u0599\u056b\u0583\u0584\u0579\u056e\u0595\u056d\u0594\u056f\u0592\u0577\u05a3\u0595\u0597\u0585\u0576\u05a6\u059e\u0598\u0596\u0575\u057d\u059c\u056a\u056e\u056d\u0572\u05a2\u056d\u0575\u059f\u0582\u05b5\u05b3\u0576\u0573\u058d",
                     (byte)73,
                     70
                  );
                  messages[11] = StringDecoder7.E(
                     "\u0569\u054a\u0561\u056d\u0555\u0535\u054e\u056f\u0563\u057b\u0540\u0572\u0546\u0577\u0563\u0548\u0558\u057b\u0571\u0582\u057a\u0581\u0553\u0566\u0590\u054f\u0592\u0597\u0590\u0592\u056e\u056f\u058c\u0589\u055a\u056b\u055b\u059e\u0574\u0575\u0594\u0561\u05a6\u05a3\u0576\u0564\u05a3\u0585\u057f\u057e\u059c\u056e\u056b\u057b\u0578\u0579",
                     (byte)73,
                     69
                  );
                  messages[12] = StringDecoder7.F(
                     "\u056c\u0556\u057e\u056f\u0561\u057e\u0554\u055f\u053e\u055a\u055c\u057c\u0556\u0544\u0563\u058a\u056e\u0549\u0558\u0550\u0592\u058d\u0561\u057f\u0562\u056a\u0594\u0559\u0566\u0586\u0573\u058f\u0556\u0578\u0578\u0582\u0595\u057a\u057d\u0598\u0583\u0598\u0580\u056d",
                     (byte)73,
                     70
                  );
                  messages[13] = StringDecoder7.D(
                     "\u04d8\u04c2\u0502\u04e4\u04c7\u04f6\u04f0\u0508\u04e4\u04e0\u04df\u050e\u04f3\u04f3\u04ef\u050f\u04f8\u0508\u0514\u04e8\u04f6\u04ef\u0516\u0501\u051a\u04dc\u04f1\u0512\u051c\u04ef\u0507\u0500\u051c\u04fc\u050c\u0528\u051e\u050e\u0524\u051f\u0523\u052c\u04ee\u052e\u0505\u0512\u0505\u0535\u0510\u050f\u0508\u050f\u053d\u0516\u0503\u0504",
                     (byte)73,
                     68
                  );
                  messages[14] = StringDecoder7.A(
                     "\u0172\u0169\u0143\u016e\u0165\u014f\u0180\u0186\u0185\u0192\u016a\u0152\u0170\u0167\u016f\u016c\u0189\u0163\u0172\u019e\u0169\u0177\u018b\u019b\u01a1\u0194\u018e\u0157\u0170\u0186\u015f\u0172\u017e\u017e\u01ac\u019b\u0169\u017d\u019d\u0189\u019e\u019c\u0190\u0185\u01a9\u01b4\u0199\u0172\u019b\u018b\u01a8\u0189\u0192\u0188\u01b0\u01a0\u017d\u0197\u01c2\u01b6\u01c3\u0181\u01a0\u0191",
                     (byte)73,
                     65
                  );
                  messages[15] = StringDecoder7.E("\u0555\u0578\u056c\u0570\u0554\u0580\u0562\u056f\u055b\u054f\u0575\u0553\u0542\u0555\u054b\u0587\u058f\u056d\u0584\u056c\u055f\u0545\u0565\u054d\u0586\u0560\u0598\u0590\u0587\u059a\u058c\u055a", (byte)73, 69);
                  messages[16] = StringDecoder7.D("\u04c5\u04e2\u04d3\u04fd\u04ee\u04e4\u04f0\u050b\u050c\u04e4\u0509\u04d8", (byte)73, 68);
                  messages[17] = StringDecoder7.B("\u0160\u016b\u0163\u0144\u014b\u018f\u015f\u015b\u0183\u0164\u017e\u0159", (byte)73, 66);
                  messages[18] = StringDecoder7.C(
                     "\u04e6\u04df\u04c2\u04db\u04e2\u04d8\u04ca\u04ed\u04db\u04fe\u04d2\u04dc\u04ef\u04f4\u04ce\u04e0\u050f\u050c\u0507\u04fc\u04ed\u050e\u04d6\u04ea\u04fd\u0520\u04e3\u0500\u051f\u0507\u050f\u04e8\u0525\u04fc\u051c\u0504\u04ff\u051e\u0528\u04ea\u050e\u0513\u0531\u0513\u0505\u0517\u050c\u04ef\u0534\u050f\u0530\u0515\u04fc\u052c\u0503\u0504",
                     (byte)73,
                     67
                  );
                  messages[19] = StringDecoder7.A("\u0141\u0163\u0162\u014d\u017e\u0179\u014f\u0190\u0182\u018d\u0162\u0188\u0173\u018e\u016a\u0166\u0173\u0155\u015b\u019e\u0193\u0167\u0164\u0165", (byte)73, 65);
                  messages[20] = StringDecoder7.B("\u0162\u015f\u018d\u0161\u016b\u0141\u018b\u0185\u015e\u0194\u0168\u0159", (byte)73, 66);
                  messages[21] = StringDecoder7.C(
                     "\u04c1\u0507\u04c9\u04de\u04ff\u0507\u04d7\u0507\u04cd\u04e8\u04ef\u050c\u04cb\u04ef\u04d4\u04f6\u0502\u051a\u050e\u050b\u04fb\u0519\u04f5\u050e\u04fc\u04ff\u0522\u04e2\u04fd\u0501\u0512\u04e5\u051f\u04e0\u04fa\u0519\u04fc\u050f\u0518\u04fd\u0527\u052d\u0510\u0534\u04fd\u04ff\u04ee\u0512\u0531\u0514\u04f8\u0525\u051a\u052c\u0503\u0504",
                     (byte)73,
                     67
                  );
                  messages[22] = StringDecoder7.C("\u04e5\u04d9\u04c5\u04f7\u04c6\u04ea\u04c6\u04e3\u04fd\u04e2\u04ef\u04d8", (byte)73, 67);
                  messages[23] = StringDecoder7.B("\u0188\u014b\u017e\u0161\u018c\u0163\u0170\u0184\u0180\u014a\u0160\u0196\u0194\u0170\u0177\u018b\u015a\u0166\u0153\u0192\u019a\u0177\u0164\u0165", (byte)73, 66);
                  messages[24] = StringDecoder7.F("\u054f\u057c\u053a\u055c\u055a\u0575\u0540\u0582\u0579\u0561\u057e\u054d", (byte)73, 70);
                  messages[25] = StringDecoder7.E("\u055e\u057c\u054f\u0581\u053e\u0551\u053f\u0542\u057f\u057d\u0562\u0546\u0547\u0566\u058a\u0583\u055f\u056f\u054d\u0589\u055f\u055b\u0558\u0559", (byte)73, 69);
                  messages[26] = StringDecoder7.C("\u04d9\u04e3\u04eb\u04e6\u04c5\u050b\u04ed\u04da\u04c8\u04fd\u04dd\u04ce\u04e2\u04e8\u04d2\u0511\u050b\u0511\u04d4\u0513\u04fd\u051c\u04e3\u04e4", (byte)73, 67);
                  messages[27] = StringDecoder7.B("\u0174\u0173\u0160\u0165\u0156\u017a\u015b\u014a\u014e\u018c\u0175\u015d\u0180\u0170\u0155\u018a\u0167\u0187\u0167\u018e\u019c\u018d\u0164\u0165", (byte)73, 66);
                  messages[28] = StringDecoder7.A("\u0149\u0187\u0147\u016a\u0167\u014a\u0146\u017e\u015b\u0190\u0186\u0180\u0185\u0164\u0198\u0172\u017b\u0185\u0159\u0154\u0169\u0177\u0164\u0165", (byte)73, 65);
                  messages[29] = StringDecoder7.C("\u04e2\u04f4\u04e0\u0500\u050b\u04e5\u04ef\u04fa\u050a\u04c9\u04e5\u04cf\u04e0\u04d0\u04d0\u04ef\u04eb\u0514\u04e9\u0517\u050e\u050c\u04e3\u04e4", (byte)73, 67);
                  messages[30] = StringDecoder7.D("\u0505\u04dc\u04e4\u0505\u04ea\u0504\u04ec\u04d8\u0510\u04e3\u04dd\u04dc\u04de\u04ef\u04ec\u0502\u04d1\u04e8\u050a\u051a\u04d3\u0514\u04d7\u04e8\u04f0\u04fc\u050d\u04e4\u04db\u0525\u0512\u0520", (byte)73, 68);
                  break;
               case 2:
                  messages[0] = StringDecoder7.B("\u018b\u0144\u0149\u0161\u016c\u0157\u017c\u0192\u0171\u015d\u0184\u0165\u0197\u0163\u0169\u0157\u0155\u0159\u016d\u017e\u017b\u015d\u018f\u0178\u0179\u017f\u0176\u0180\u0185\u01a8\u0196\u0168", (byte)73, 66);
                  break;
               case 4:
                  messages[0] = StringDecoder7.D("\u04f7\u04c8\u04c9\u0506\u04cc\u04dd\u04d8\u0510\u04cc\u04e6\u050b\u0501\u04e5\u04cc\u04e4\u04d6\u0518\u0517\u0507\u050e\u04dc\u051c\u04e3\u04e4", (byte)73, 68);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from the crypto calls escape without a throws clause.
         // The throw keyword in front only satisfies the compiler, since rethrow never returns.
         throw rethrow(thrown);
      }
   }

   /**
    * Validates the argument count and looks up the account named by the first argument. It then
    * resolves the second argument into an action index and a target UUID. Finally it saves the
    * UUID under the session lock and reports each outcome to the sender.
    */
   @Override
   public void execute(CommandSender4 sender, String[] args) {
      // Any argument count other than keyMaskL shows the usage line. That line is built from two
      // decrypted fragments around the lowercased command name.
      if (args.length != keyMaskL) {
         Object[] usageArgs = new Object[keyMaskM];
         usageArgs[bungeeMode] = decryptSite8(keyMaskO, keyMaskP ^ keyMaskQ) + this.getName().toLowerCase(Locale.ENGLISH) + decryptSite9(keyMaskU, keyMaskV ^ keyMaskW);
         LoginMessages.send(sender, MessageKeys.USAGE, usageArgs);
      } else {
         // Started before any lookup, so the elapsed time reported at the end includes repository
         // access and any profile fetch.
         Stopwatch stopwatch = new Stopwatch();
         AccountRepository repository = this.context.getRepository();
         // The account key is args[keyMaskX]. A null result means no stored account and ends the
         // command with NOT_FOUND followed by AuthState2.FAILED.
         LoadCallback session = repository.find(args[keyMaskX]);
         if (session == null) {
            LoginMessages.send(sender, MessageKeys.NOT_FOUND, new Object[keyMaskY]);
            LoginMessages.send(sender, AuthState2.FAILED);
         } else if (!session.isReady()) {
            LoginMessages.send(sender, MessageKeys.INVALID_STATE, new Object[keyMaskZ]);
         } else {
            UUID uuid = session.getUuid();
            UUID mojangId = session.getMojangId();
            // status classifies the current UUID against the Mojang id. The no-change check below
            // compares it with the action index.
            int status = this.resolveStatus(uuid, mojangId);
            // Locale.ENGLISH keeps lowercasing independent of the server's default locale, such as
            // the Turkish dotted and dotless i. Alias matching therefore behaves the same on every
            // host.
            String alias = args[keyMaskAA].toLowerCase(Locale.ENGLISH);
            UUID targetUuid = null;
            // The alias's position in ALIASES becomes the action index. When the result equals
            // keyMaskAB, the argument is checked below as a possible literal UUID.
            int actionIndex = ALIASES.indexOf(alias);
            if (actionIndex == keyMaskAB) {
               try {
                  // Lengths 32 and 36 are the text forms of a UUID without and with dashes. Any
                  // other length gets the valid aliases joined with a decrypted separator, and the
                  // command stops.
                  switch (alias.length()) {
                     case 32:
                     case 36:
                        targetUuid = UuidConverter.parse(alias);
                        // For a literal UUID, the action index becomes that UUID's status relative
                        // to the Mojang id. The later ACTIONS lookup therefore describes that
                        // classification.
                        actionIndex = this.resolveStatus(targetUuid, mojangId);
                        break;
                     default:
                        sender.sendMessage(decryptSite10(keyMaskAC & keyMaskAD, keyMaskAE) + String.join(decryptSite11(keyMaskAF, keyMaskAG ^ flagAh), ALIASES));
                        return;
                  }
               } catch (IllegalArgumentException e) {
                  // A 32- or 36-character argument that UuidConverter.parse rejects is echoed back
                  // after a decrypted prefix, and nothing is saved.
                  sender.sendMessage(decryptSite12(keyMaskAI, delayTotalAj ^ delayCountAk) + alias);
                  return;
               }
            }

            // Reports no change when the requested action and the current status are both 0, or
            // when a literal target equals the current UUID. The uuid != null test guards the
            // equals call. Example: status 0 with the alias at index 0 takes this branch, while
            // status 0 with the alias at index 1 falls through to the update.
            if (actionIndex == 0 && status == actionIndex || uuid != null && uuid.equals(targetUuid)) {
               sender.sendMessage(decryptSite13(keyMaskAL, keyMaskAM ^ keyMaskAN) + uuid + decryptSite14(keyMaskAO, keyMaskAP ^ keyMaskAQ) + ACTIONS.get(actionIndex));
            } else {
               String name = session.getName();
               // targetUuid is still null only on the alias path. A literal UUID skips the
               // strategy switch and is stored exactly as parsed.
               if (targetUuid == null) {
                  switch (actionIndex) {
                     case 0:
                        // Action 0 prefers the stored Mojang id and falls back to a profile
                        // fetched by the account name. If no profile is found, or the profile has
                        // no id, the command ends before anything is saved.
                        if (mojangId != null) {
                           targetUuid = mojangId;
                        } else {
                           sender.sendMessage(decryptSite15(keyMaskAR, keyMaskAS));
                           // A decrypted notice goes to the sender before this fetch, since the
                           // lookup may take noticeable time. The boolean argument comes from
                           // testing keyMaskAT against zero.
                           GameProfile2 profile = ProfileService.getProfile(this.context, name, keyMaskAT != 0);
                           if (profile == null) {
                              sender.sendMessage(decryptSite16(decodedStringCount & encodedStringCount, keyMaskAW));
                              return;
                           }

                           UUID profileId = profile.getId();
                           if (profileId == null) {
                              sender.sendMessage(decryptSite17(keyMaskAX, keyMaskAY) + name + decryptSite18(maskAz, keyMaskBA ^ keyBb));
                              return;
                           }

                           targetUuid = profileId;
                        }
                        break;
                     case 1:
                        // Action 1 stores a fresh random version-4 UUID, so each run of this
                        // action gives a different id.
                        targetUuid = UUID.randomUUID();
                        break;
                     case 2:
                        // Action 2 derives the UUID deterministically from the account name, so
                        // repeating it for the same name gives the same id.
                        targetUuid = UuidConverter.fromOfflineName(name);
                        break;
                     default:
                        // Any other index is reported as a number after a decrypted prefix.
                        sender.sendMessage(decryptSite19(stringTableSize, encryptedTableSize ^ keyMaskBE) + actionIndex);
                  }
               }

               // The update is serialised with any other code that synchronizes on session.lock.
               // setUuid must come before save so that the stored record carries targetUuid.
               synchronized (session.lock) {
                  session.setUuid(targetUuid);
                  // The array has length keyMaskBF, and slot keyMaskBG holds AccountFlag.STORED.
                  // The array is passed to repository.save with the session.
                  AccountFlag[] flags = new AccountFlag[keyMaskBF];
                  flags[keyMaskBG] = AccountFlag.STORED;
                  // A false result from save is reported like a missing account, NOT_FOUND
                  // followed by AuthState2.FAILED. It skips the success messages and the log line.
                  if (!repository.save(session, flags)) {
                     LoginMessages.send(sender, MessageKeys.NOT_FOUND, new Object[keyMaskBH]);
                     LoginMessages.send(sender, AuthState2.FAILED);
                     return;
                  }

                  // On success the sender gets the CHECKING state with the two float fields, then
                  // a summary with the name, target UUID and action text. A follow-up line comes
                  // next, then the elapsed time in seconds formatted with keyMaskBW.
                  LoginMessages.send(sender, AuthState2.CHECKING, keyMaskBI, keyMaskBJ);
                  sender.sendMessage(decryptSite20(keyMaskBK & keyMaskBL, keyMaskBM) + name + decryptSite21(keyMaskBN, keyMaskBO) + targetUuid + decryptSite22(keyMaskBP, keyMaskBQ) + ACTIONS.get(actionIndex));
                  sender.sendMessage(decryptSite23(keyMaskBR, keyMaskBS));
                  sender.sendMessage(decryptSite24(keyMaskBT & keyMaskBU, keyMaskBV) + stopwatch.formatElapsed(TimeUnit.SECONDS, keyMaskBW) + decryptSite25(primaryPattern, secondaryPattern ^ keyMaskBZ));
                  // The log line uses the alias text from ALIASES, not ACTIONS, and adds the
                  // sender's name, so the record shows who made the change.
                  ErrorLogger.log(
                     decryptSite26(keyMaskCA, keyMaskCB)
                        + name
                        + decryptSite27(keyMaskCC, keyMaskCD)
                        + targetUuid
                        + decryptSite28(keyMaskCE, keyMaskCF ^ keyMaskCG)
                        + ALIASES.get(actionIndex)
                        + decryptSite29(keyMaskCH, keyMaskCI ^ keyMaskCJ)
                        + sender.getName()
                        + decryptSite30(keyMaskCK, keyMaskCL)
                  );
               }
            }
         }
      }
   }

   /**
    * Sorts a UUID into one of four results: keyMaskCM for null, keyMaskCO when version() equals
    * keyMaskCN, keyMaskCP when it equals uuid1, and keyMaskCQ otherwise. The version test comes
    * first, so a UUID of that version is classified by version even if it also equals uuid1.
    * execute compares these results with action indexes and may pass them to ACTIONS.get, so they
    * share that index space.
    */
   private int resolveStatus(@Nullable UUID uuid, @Nullable UUID uuid1) {
      if (uuid == null) {
         return keyMaskCM;
      } else {
         return uuid.version() == keyMaskCN ? keyMaskCO : (uuid.equals(uuid1) ? keyMaskCP : keyMaskCQ);
      }
   }

   // Bootstrap for the string call sites; looked up by name in bootstrapHandle()
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class through the given lookup, using a name and descriptor
      // decoded at run time. It wraps that method in a MutableCallSite and adapts it with asType
      // to the type the site requests. The name argument appears only in the error text, so every
      // site binds the same target method.
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  PremiumLoginCommand.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.B("\u014f\u0171\u0173\u0153\u0177\u0196\u018e\u01a4\u0190\u015f\u019d\u0193\u01a1\u019b\u0164\u0189\u01ab\u01aa\u01a2\u01a8\u01a2\u0177", (byte)84, 66), PremiumLoginCommand.class.getClassLoader())
            )
            .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException naming the site and type.
         // CallSiteLinkage.bootstrap wraps it in BootstrapMethodError, and the calling site keeps
         // that error in its cell.
         throw new RuntimeException(StringDecoder7.D("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0879\u0856\u088d\u088a\u088b\u087f\u085c\u088e\u0884\u088b\u0506", (byte)84, 68) + name + StringDecoder7.B("\u0161", (byte)84, 66) + type.toString(), e);
      }
   }

   // Decrypts and caches an entry of the message table; looked up by name in c()
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The site's seed is XORed with 0x19 and the same constant initCipherTable uses. Key bytes
      // are then taken most significant first, just as in initCipherTable.
      long key = seed ^ 0x19L ^ 0x4944c56cd1f23be3L;
      // Only an empty slot triggers decryption. Later calls with the same index return the stored
      // text without looking at the seed, so the first seed used for an index decides the cached
      // result.
      if (decryptCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new cipher and key factory are created on every cache miss. Failing to obtain
            // either one raises a RuntimeException with a decoded message.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(53 + 15),
                     (byte)(34 + 35),
                     (byte)(5 + 78),
                     (byte)(19 + 28),
                     (byte)(14 + 53),
                     (byte)(52 + 14),
                     (byte)(12 + 55),
                     (byte)(45 + 2),
                     (byte)(7 + 73),
                     (byte)(72 + 3),
                     (byte)(40 + 27),
                     (byte)(67 + 16),
                     (byte)(35 + 18),
                     (byte)(41 + 39),
                     (byte)(39 + 58),
                     100,
                     100,
                     (byte)(29 + 76),
                     (byte)(21 + 89),
                     (byte)(39 + 64)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(14 + 54), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u049b\u0478\u04af\u04ac\u04ad\u04a1\u047e\u04b0\u04a6\u04ad", (byte)42, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
            keyBytes[keyIndex] = (byte)((int)(key << keyIndex * 8 >>> 56));
         }

         // Decrypts in mode 2 with an eight-byte zero IV. If the key is wrong or the input is
         // corrupt, doFinal throws one of the declared exceptions, and it reaches the caller
         // unwrapped through the site's pass call.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 decoder throws IllegalArgumentException on malformed text. The decrypted
         // bytes are read as UTF-8 before caching.
         decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(messages[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   /**
    * Because T is erased, the cast is unchecked and cannot fail, so any Throwable is thrown as it
    * is. The RuntimeException return type lets callers write throw rethrow(x) so the compiler sees
    * that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Resolves one message through its own slot in CallSiteLinkage.cells. On first use it links a
    * call site by running the bootstrap c with this class's lookup, a site name and the type (int,
    * long) -> String. It keeps that site, or the LinkageError, in the slot and then invokes the
    * site's target with index and key. Site 0 uses cell 0 and supplies the first alias in the
    * static block.
    */
   private static String decryptSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      // A null cell means the site is not linked yet. Several threads may link at once, but keep
      // stores only the first result and every thread then uses it.
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // Failures are cached too, so later calls on this site rethrow the same LinkageError
            // from get() without trying to link again.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to match the target exactly. The String cast
         // and the int and long arguments form (int, long) String, the type that bootstrap
         // checked.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from a, including its checked crypto exceptions, pass through unwrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up the handle for c once and caches it in cell 1. A failed lookup is turned by failure
    * into the matching LinkageError and cached. Each site's link attempt then catches that error
    * and stores it in its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumLoginCommand.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get() returns the cached handle or throws the cached error.
      return (MethodHandle)linked.get();
   }

   /**
    * Signature of c, (Lookup, String, MethodType) returning Object. findStatic only succeeds if
    * this matches c's declaration exactly.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decrypt site requests, (int, long) returning String, which matches a's
    * parameters.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links through cell 2 and gives the second ALIASES entry. Apart from the cell and site name,
    * it behaves like decryptSite0.
    */
   private static String decryptSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 3 and gives the third ALIASES entry. A linking failure here affects only this cell.
    */
   private static String decryptSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 4 and gives the first ACTIONS entry. Its caller forms the index as the AND of two
    * masks.
    */
   private static String decryptSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 5 and gives the second ACTIONS entry, with the seed formed from an XORed pair.
    */
   private static String decryptSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 6 and gives the third ACTIONS entry. It must succeed during class initialization,
    * or the class fails to load.
    */
   private static String decryptSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 7 and gives the first text passed by the constructor to AbstractCommand2.
    */
   private static String decryptSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 8 and gives the second constructor text. Its index argument is the AND of keyMaskF2
    * and keyMaskG.
    */
   private static String decryptSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 9 and gives the text placed before the lowercased command name in the usage line.
    */
   private static String decryptSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 10 and gives the text placed after the command name in the usage line.
    */
   private static String decryptSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 11 and gives the prefix shown before the list of valid aliases.
    */
   private static String decryptSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 12 and gives the separator that String.join places between the aliases.
    */
   private static String decryptSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 13 and gives the prefix shown before an argument that failed to parse as a UUID.
    */
   private static String decryptSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 14 and gives the first part of the no-change reply, shown before the current UUID.
    */
   private static String decryptSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 15 and gives the text between the current UUID and the action text in the no-change
    * reply.
    */
   private static String decryptSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 16 and gives the notice sent just before the profile fetch for action 0.
    */
   private static String decryptSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 17 and gives the reply sent when the profile fetch returns null.
    */
   private static String decryptSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 18 and gives the text before the account name when the fetched profile has no id.
    */
   private static String decryptSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 19 and gives the text after the account name in that same reply.
    */
   private static String decryptSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 20 and gives the prefix shown before an action index that has no strategy case.
    */
   private static String decryptSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 21 and gives the opening of the success summary, shown before the account name.
    */
   private static String decryptSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 22 and gives the text between the account name and the new UUID in the summary.
    */
   private static String decryptSite21(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 23 and gives the text between the new UUID and the action text in the summary.
    */
   private static String decryptSite22(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 24 and gives the separate follow-up line sent after the summary.
    */
   private static String decryptSite23(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 25 and gives the text before the elapsed time. Its index is the AND of keyMaskBT
    * and keyMaskBU.
    */
   private static String decryptSite24(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 26 and gives the text after the elapsed time.
    */
   private static String decryptSite25(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 27 and gives the start of the ErrorLogger line, before the account name.
    */
   private static String decryptSite26(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 28 and gives the log text between the account name and the new UUID.
    */
   private static String decryptSite27(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 29 and gives the log text between the new UUID and the alias.
    */
   private static String decryptSite28(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 30 and gives the log text between the alias and the sender's name.
    */
   private static String decryptSite29(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 31, the last slot, and gives the end of the log line.
    */
   private static String decryptSite30(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds the linkage results in 32 slots: slot 1 for the bootstrap handle and one slot for each
    * of the 31 decrypt sites. Each slot is written at most once. After that it holds either a
    * linked value or the error from the failed attempt.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(32);
      /**
       * The shown callers set exactly one of value and error, passing null for the other.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet writes only into an empty slot, so the first thread's result wins. The
       * method returns whatever the slot holds afterwards, which may be another thread's record.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error on every call, so a failed link fails each use of that site.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      /**
       * Invokes the bootstrap handle with (lookup, name, type) and checks the result. It must be a
       * CallSite whose target type equals arguments[2]. Otherwise a ClassCastException or
       * WrongMethodTypeException is raised, and since it is not an Error, it is wrapped in
       * BootstrapMethodError. Errors pass through unchanged.
       */
      static Object bootstrap(MethodHandle bootstrap, Object... arguments) {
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
       * Accepts only handles with at least two parameters whose first parameter is a Lookup, and
       * raises BootstrapMethodError for any other shape. It invokes such a handle and passes the
       * result through MethodHandles.identity for the class in arguments[2], which casts the
       * result to that class. A failed cast is wrapped in BootstrapMethodError.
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
       * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as it is.
       * Otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
       * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and any other case to
       * IncompatibleClassChangeError.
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

            // The cause is the exception's own cause when present, else the exception itself, so
            // the stack trace still leads back to the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same unchecked rethrow as the outer rethrow. Every decrypt site uses it, so checked
       * exceptions from a leave the site unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
