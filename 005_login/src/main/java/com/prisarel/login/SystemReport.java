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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SystemReport extends BaseCommand {

   /**
    * Integer.reverse(0) is 0. Each id below resolves to the index of its own string; for example
    * descriptionId = reverse(MIN_VALUE) = 1 and aliasId = reverse(2^30) = 2.
    */
   private static int nameId = Integer.reverse(0);
   private static long nameKey = Long.reverse(-1236980434465903969L);
   /**
    * Long.reverse(2^60) is 8. XORing it onto nameKey gives exactly descriptionKey's value, because
    * -1236980434465903969 is -84058929859056993 with bit 60 cleared.
    */
   private static long nameKeyMask = Long.reverse(1152921504606846976L);
   private static int descriptionId = Integer.reverse(Integer.MIN_VALUE);
   private static long descriptionKey = Long.reverse(-84058929859056993L);
   private static int primaryFlag = Integer.reverse(0);
   /**
    * This rotates right by 11. Shift counts use only their low five bits, so 171 acts as 11 and
    * ~171 + 1 (that is -171) acts as 21. 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so the
    * value is 1 and the constructor passes true.
    */
   private static int secondaryFlag = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
   /**
    * This is the same rotation form: 66 acts as 2 and -66 as 30. 4 >>> 2 is 1 and 4 << 30
    * overflows past bit 31 to 0, so the alias array has one slot.
    */
   private static int aliasCount = (4 >>> 66 | 4 << ~66 + 1) & ~0;
   private static int aliasSlot = 0 >>> 202 | 0 << ~202 + 1;
   private static int aliasId = Integer.reverse(1073741824);
   /**
    * A 32-bit -1 rotated by any distance stays -1, so ANDing with this mask leaves aliasId at 2.
    */
   private static int aliasIdMask = -1 >>> 199 | -1 << -199;
   private static long aliasKey = Long.reverse(-84058929859056993L);
   private static int headerId = Integer.reverse(-1073741824);
   private static long headerKey = Long.reverse(-1236980434465903969L);
   private static long headerKeyMask = Long.reverse(1152921504606846976L);
   private static int headerArgCount = 0 >>> 242 | 0 << -242;
   /**
    * 1 >>> 30 is 0 and 1 << 2 is 4, so versionLabelId is 4.
    */
   private static int versionLabelId = 1 >>> 254 | 1 << -254;
   private static long versionLabelKey = Long.reverse(-1236980434465903969L);
   private static long versionLabelKeyMask = Long.reverse(1152921504606846976L);
   private static int platformLabelId = Integer.reverse(-1610612736);
   private static long platformLabelKey = Long.reverse(-84058929859056993L);
   private static int serverLabelId = Integer.reverse(1610612736);
   private static int serverLabelIdMask = Integer.reverse(-1);
   private static long serverLabelKey = Long.reverse(-84058929859056993L);
   /**
    * 0x0E000000 >>> 25 is 7, and the left shift by 7 pushes its bits past bit 31, so
    * enabledLabelId is 7.
    */
   private static int enabledLabelId = (234881024 >>> 153 | 234881024 << -153) & ~0;
   private static int enabledLabelIdMask = -1 >>> 57 | -1 << ~57 + 1;
   private static long enabledLabelKey = Long.reverse(-84058929859056993L);
   private static int disabledLabelId = Integer.reverse(268435456);
   private static long disabledLabelKey = Long.reverse(-1236980434465903969L);
   private static long disabledLabelKeyMask = Long.reverse(1152921504606846976L);
   private static int infoArgCount = 0 >>> 210 | 0 << -210;
   /**
    * reverse(0x90000000) is 9, the same value as noticeId.
    */
   private static int noticeStatus = Integer.reverse(-1879048192);
   private static int noticeId = -1879048192 >>> 28 | -1879048192 << -28;
   private static long noticeKey = Long.reverse(-84058929859056993L);
   private static int noticeArgCount = Integer.reverse(0);
   private static int separatorId = Integer.reverse(1342177280);
   private static int separatorIdMask = -1 >>> 214 | -1 << -214;
   private static long separatorKey = Long.reverse(-84058929859056993L);
   private static int separatorArgCount = 0 >>> 76 | 0 << -76;
   private static int sectionTitleId = Integer.reverse(-805306368);
   private static long sectionTitleKey = Long.reverse(-1236980434465903969L);
   private static long sectionTitleKeyMask = Long.reverse(1152921504606846976L);
   private static int sectionTitleArgCount = Integer.reverse(0);
   private static int credentialsLabelId = Integer.reverse(805306368);
   private static long credentialsLabelKey = Long.reverse(-1236980434465903969L);
   private static long credentialsLabelKeyMask = Long.reverse(1152921504606846976L);
   /**
    * 0x06800000 rotated right by 23 is 13; -119 acts as 9 for the left shift, which drops every
    * set bit.
    */
   private static int credentialsPresentId = 109051904 >>> 119 | 109051904 << -119;
   private static long credentialsPresentKey = Long.reverse(-84058929859056993L);
   private static int credentialsMissingId = 939524096 >>> 154 | 939524096 << -154;
   private static int credentialsMissingIdMask = Integer.reverse(-1);
   private static long credentialsMissingKey = Long.reverse(-84058929859056993L);
   private static int credentialsArgCount = 0 >>> 24 | 0 << ~24 + 1;
   private static int recordLabelId = Integer.reverse(-268435456);
   private static long recordLabelKey = Long.reverse(-1236980434465903969L);
   private static long recordLabelKeyMask = Long.reverse(1152921504606846976L);
   /**
    * 2^23 >>> 19 is 16, and the left shift by 13 overflows to 0.
    */
   private static int recordExpiryId = (8388608 >>> 19 | 8388608 << ~19 + 1) & ~0;
   private static long recordExpiryKey = Long.reverse(-1236980434465903969L);
   private static long recordExpiryKeyMask = Long.reverse(1152921504606846976L);
   private static int recordMissingId = Integer.reverse(-2013265920);
   private static int recordMissingIdMask = Integer.reverse(-1);
   private static long recordMissingKey = Long.reverse(-84058929859056993L);
   private static int recordArgCount = (0 >>> 198 | 0 << -198) & ~0;
   private static int connectionLabelId = Integer.reverse(1207959552);
   private static long connectionLabelKey = Long.reverse(-84058929859056993L);
   private static int connectionSeparatorId = (637534208 >>> 153 | 637534208 << -153) & ~0;
   private static long connectionSeparatorKey = Long.reverse(-84058929859056993L);
   private static int connectionArgCount = Integer.reverse(0);
   private static int uptimeLabelId = 335544320 >>> 56 | 335544320 << ~56 + 1;
   private static long uptimeLabelKey = Long.reverse(-1236980434465903969L);
   private static long uptimeLabelKeyMask = Long.reverse(1152921504606846976L);
   private static int uptimeArgCount = Integer.reverse(0);
   /**
    * reverse(0xA8000000) moves bits 31, 29 and 27 to 0, 2 and 4, giving 21, the last slot.
    */
   private static int footerId = Integer.reverse(-1476395008);
   private static long footerKey = Long.reverse(-1236980434465903969L);
   private static long footerKeyMask = Long.reverse(1152921504606846976L);
   private static int footerArgCount = Integer.reverse(0);
   /**
    * reverse(0x68000000) is 22, because bits 30, 29 and 27 move to 1, 2 and 4. Both tables need
    * exactly this length so that indexes 0 to 21 fit.
    */
   private static int decodedCount = Integer.reverse(1744830464);
   private static int encodedCount = Integer.reverse(1744830464);
   private static String[] decodedStrings = new String[decodedCount];
   private static String[] encodedStrings = new String[encodedCount];
   private static long initialKey;

   static {
      // This call must follow the field initializers above, which size both arrays. Static
      // initialization runs in textual order, and a() reads encodedStrings.
      initEncodedStrings();
   }

   // Fills the table of encoded strings; only the first pass of the loop runs.
   private static void initEncodedStrings() {
      try {
         initialKey = -480564085713622153L;
         // This XORs the same fixed constant that a() applies to its key.
         long xorKey0 = initialKey ^ 0xd6451f9f45023651L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (18 + 51), 83,
               (byte) (13 + 34), (byte) (47 + 20), (byte) (38 + 28), (byte) (11 + 56), (byte) (12 + 35),
               (byte) (34 + 46), (byte) (71 + 4), (byte) (28 + 39), 83, (byte) (49 + 4), (byte) (15 + 65),
               (byte) (41 + 56), (byte) (39 + 61), (byte) (41 + 59), (byte) (6 + 99), (byte) (62 + 48),
               (byte) (31 + 72)}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47),
               (byte) (76 + 7)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // This is the same big-endian split of a long into eight key bytes as in a().
         keyBytes[0] = (byte) (int) (xorKey0 >>> 56);
         for (int ki = 1; ki < 8; ki++) {
            keyBytes[ki] = (byte) (int) (xorKey0 << ki * 8 >>> 56);
         }
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Case 0 fills all 22 slots, 0 to 21, which covers every index the decode sites
                  // pass to a().
                  encodedStrings[0] = StringDecoder7.B("\u00e9\u00ff\u0111\u012a\u0117\u010d\u0128\u0107\u010c\u00fa\u011c\u0101",
                        (byte) 29, 66);
                  encodedStrings[1] = StringDecoder7.F("\u0529\u0553\u054c\u053e\u0524\u0529\u0520\u054f\u0547\u054b\u0536\u0531\u054e\u0529\u054c\u0550\u053d\u0523\u0522\u0520\u054e\u053f\u052c\u052d",
                        (byte) 29, 70);
                  encodedStrings[2] = StringDecoder7.F("\u053c\u0509\u0543\u0526\u0537\u0526\u0511\u054d\u054d\u0557\u0513\u0521",
                        (byte) 29, 70);
                  encodedStrings[3] = StringDecoder7.A("\u0123\u00e5\u0100\u00f2\u0130\u0116\u00f3\u0134\u00f2\u0104\u0110\u0101",
                        (byte) 29, 65);
                  encodedStrings[4] = StringDecoder7.A("\u0121\u012f\u00f0\u010b\u012c\u0118\u0120\u00f4\u012f\u0130\u011c\u00f8\u0127\u00ff\u010a\u013f\u012d\u0139\u013a\u0145\u0116\u010f\u010c\u010d",
                        (byte) 29, 65);
                  encodedStrings[5] = StringDecoder7.C("\u044f\u045f\u0444\u0482\u0461\u0446\u045d\u0442\u0477\u047f\u0446\u0454",
                        (byte) 29, 67);
                  encodedStrings[6] = StringDecoder7.A("\u00e9\u010d\u0130\u0121\u0103\u011f\u0130\u0123\u012b\u0110\u0136\u0101",
                        (byte) 29, 65);
                  encodedStrings[7] = StringDecoder7.F("\u0546\u0525\u0541\u0536\u050c\u0511\u0530\u052e\u0554\u053a\u054a\u0534\u055a\u053a\u054c\u0542\u054b\u0563\u0544\u0537\u054f\u0521\u0549\u0557\u0520\u0541\u054a\u053c\u055b\u054f\u056d\u056e",
                        (byte) 29, 70);
                  encodedStrings[8] = StringDecoder7.C("\u0476\u0438\u0453\u0445\u0483\u0469\u0446\u0487\u0445\u0457\u0463\u0454",
                        (byte) 29, 67);
                  encodedStrings[9] = StringDecoder7.E("\u0523\u0521\u050a\u0511\u054f\u0554\u0540\u0535\u0526\u0528\u0550\u051b\u054c\u054e\u0561\u053f\u0539\u051c\u0550\u0539\u0559\u0526\u0538\u056a\u055f\u0534\u056a\u054c\u0524\u0537\u055c\u052f",
                        (byte) 29, 69);
                  encodedStrings[10] = StringDecoder7.F("\u0543\u0505\u0520\u0512\u0550\u0536\u0513\u0554\u0512\u0524\u0530\u0521",
                        (byte) 29, 70);
                  encodedStrings[11] = StringDecoder7.B("\u010d\u012d\u012e\u0126\u012f\u0131\u00ea\u010c\u0117\u0124\u0112\u0117\u0138\u012a\u0138\u0139\u012f\u0139\u0122\u0131\u0144\u012f\u0108\u011e\u014a\u0125\u0122\u0137\u0148\u0128\u0151\u0107\u014f\u0145\u014d\u0143\u014d\u0114\u014b\u012f\u0135\u0135\u013c\u012b\u013f\u015e\u011c\u013d\u011b\u011f\u0153\u011c\u0143\u0165\u012c\u012d",
                        (byte) 29, 66);
                  encodedStrings[12] = StringDecoder7.A("\u012f\u0111\u0113\u00f3\u0125\u00f5\u0138\u0104\u012a\u010f\u0129\u0112\u0109\u0130\u012d\u0122\u00f9\u0102\u0138\u00fe\u0137\u0122\u0105\u013e\u0127\u0108\u0148\u012e\u0117\u0121\u0138\u0122",
                        (byte) 29, 65);
                  encodedStrings[13] = StringDecoder7.B("\u00ee\u011e\u00f0\u0130\u0136\u010d\u0128\u0126\u00f2\u0127\u00fb\u0101",
                        (byte) 29, 66);
                  encodedStrings[14] = StringDecoder7.D("\u0453\u0445\u0460\u047d\u0468\u047e\u043d\u0448\u0489\u044b\u0484\u044f\u045f\u0489\u0483\u047d\u0487\u0460\u044d\u044e\u048c\u0488\u045f\u0460",
                        (byte) 29, 68);
                  encodedStrings[15] = StringDecoder7.F("\u051d\u0528\u0510\u0544\u0551\u0526\u0530\u0517\u050c\u0525\u052d\u051a\u054d\u0553\u051a\u051a\u051e\u054c\u0543\u054e\u0521\u055f\u0565\u0567\u0555\u0535\u0549\u054e\u054e\u056f\u052f\u0548",
                        (byte) 29, 70);
                  encodedStrings[16] = StringDecoder7.E("\u050e\u053e\u0510\u0550\u0556\u052d\u0548\u0546\u0512\u0547\u051b\u0521",
                        (byte) 29, 69);
                  encodedStrings[17] = StringDecoder7.E("\u0520\u0512\u052d\u054a\u0535\u054b\u050a\u0515\u0556\u0518\u0551\u051c\u052c\u0556\u0550\u054a\u0554\u052d\u051a\u051b\u0559\u0555\u052c\u052d",
                        (byte) 29, 69);
                  encodedStrings[18] = StringDecoder7.A("\u010f\u00f3\u0123\u0116\u00f4\u0109\u010d\u00f7\u012a\u010d\u010b\u013e\u0136\u0137\u011b\u0141\u00fb\u0118\u011a\u010d\u0142\u0116\u013c\u0106\u0114\u0134\u0139\u010a\u013d\u0117\u0140\u0141",
                        (byte) 29, 65);
                  encodedStrings[19] = StringDecoder7.E("\u053f\u0528\u0548\u0510\u054b\u0543\u0526\u0537\u0546\u0512\u0538\u0521",
                        (byte) 29, 69);
                  encodedStrings[20] = StringDecoder7.E("\u051c\u0512\u0513\u0540\u0551\u0543\u0510\u050f\u0559\u0519\u050e\u0552\u053c\u0554\u053e\u054e\u0535\u051a\u0550\u0553\u0558\u0533\u053f\u0529\u053d\u0541\u053b\u052d\u053b\u0539\u0528\u0531\u0571\u052d\u0570\u0535\u056d\u054a\u0547\u0537\u057b\u0565\u0537\u0541",
                        (byte) 29, 69);
                  encodedStrings[21] = StringDecoder7.B("\u0123\u00e5\u0100\u00f2\u0130\u0116\u00f3\u0134\u00f2\u0104\u0110\u0101",
                        (byte) 29, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("\u010d\u00fe\u0128\u00ec\u00f6\u00e9\u012a\u0124\u0117\u0111\u00f6\u0132\u010b\u00fa\u00f2\u010b\u0114\u0124\u0110\u0121\u0101\u011f\u010c\u010d",
                        (byte) 29, 66);
                  encodedStrings[1] = StringDecoder7.E("\u0529\u0553\u054c\u053e\u0524\u0529\u0520\u054f\u0547\u054b\u0536\u0529\u0519\u0537\u053f\u055c\u0514\u053e\u0553\u0564\u051e\u0565\u052c\u052d",
                        (byte) 29, 69);
                  encodedStrings[2] = StringDecoder7.B("\u0102\u0113\u012d\u0111\u0102\u0137\u00f1\u0108\u00f4\u0125\u0132\u0101",
                        (byte) 29, 66);
                  encodedStrings[3] = StringDecoder7.E("\u053d\u052b\u0541\u0551\u0536\u050e\u0524\u0553\u0536\u054a\u0513\u0521",
                        (byte) 29, 69);
                  encodedStrings[4] = StringDecoder7.E("\u0541\u054f\u0510\u052b\u054c\u0538\u0540\u0514\u054f\u0550\u0545\u0534\u053b\u053a\u0549\u0560\u051f\u052e\u0564\u055e\u0539\u053b\u051a\u0561\u0540\u055e\u056c\u0567\u0540\u0567\u0548\u053b",
                        (byte) 29, 69);
                  encodedStrings[5] = StringDecoder7.C("\u0458\u0478\u0482\u045c\u0489\u046b\u0487\u0469\u0443\u0447\u045b\u0454",
                        (byte) 29, 67);
                  encodedStrings[6] = StringDecoder7.F("\u0512\u050a\u052a\u0534\u054e\u0530\u0513\u0550\u050c\u0515\u053a\u054e\u052b\u054a\u0517\u053d\u0514\u0557\u055d\u051d\u0542\u0565\u052c\u052d",
                        (byte) 29, 70);
                  encodedStrings[7] = StringDecoder7.A("\u0126\u0105\u0121\u0116\u00ec\u00f1\u0110\u010e\u0134\u011a\u012a\u0114\u013a\u011a\u012c\u0122\u012b\u0143\u0124\u0117\u012f\u00ff\u0132\u011c\u0149\u0120\u0144\u00ff\u013a\u0125\u0131\u011c",
                        (byte) 29, 65);
                  encodedStrings[8] = StringDecoder7.E("\u051b\u0543\u0530\u052a\u0525\u0514\u0511\u0526\u0513\u055c\u053c\u0521",
                        (byte) 29, 69);
                  encodedStrings[9] = StringDecoder7.F("\u0523\u0521\u050a\u0511\u054f\u0554\u0540\u0535\u0526\u0528\u0550\u051b\u054c\u054e\u0561\u053f\u0539\u051c\u0550\u0539\u0559\u051f\u0526\u0565\u056b\u051d\u0537\u053e\u056c\u0541\u053e\u056e\u0544\u0542\u0531\u0569\u0556\u0569\u0555\u0556\u0546\u0569\u056a\u0541",
                        (byte) 29, 70);
                  encodedStrings[10] = StringDecoder7.D("\u0452\u0479\u0472\u0458\u0468\u0464\u047d\u0466\u046a\u0448\u0457\u0454",
                        (byte) 29, 68);
                  encodedStrings[11] = StringDecoder7.E("\u052d\u054d\u054e\u0546\u054f\u0551\u050a\u052c\u0537\u0544\u0532\u0537\u0558\u054a\u0558\u0559\u054f\u0559\u0542\u0551\u0564\u054f\u0528\u053e\u056a\u0545\u0542\u0557\u0568\u0548\u0571\u0527\u056f\u0565\u056d\u0563\u056d\u0534\u056b\u054f\u0555\u0555\u0564\u053a\u057e\u0556\u056b\u0551\u0554\u055d\u0551\u0570\u0583\u0584\u0548\u0577\u0588\u0588\u0577\u0578\u058c\u055e\u0561\u054b",
                        (byte) 29, 69);
                  encodedStrings[12] = StringDecoder7.E("\u054f\u0531\u0533\u0513\u0545\u0515\u0558\u0524\u054a\u052f\u0549\u0532\u0529\u0550\u054d\u0542\u0519\u0522\u0558\u051e\u0557\u053f\u0555\u055b\u055f\u053b\u051e\u055e\u052c\u0538\u0560\u056d",
                        (byte) 29, 69);
                  encodedStrings[13] = StringDecoder7.D("\u0451\u045a\u0479\u047e\u0481\u0457\u0477\u0461\u0468\u0462\u044e\u0454",
                        (byte) 29, 68);
                  encodedStrings[14] = StringDecoder7.C("\u0453\u0445\u0460\u047d\u0468\u047e\u043d\u0448\u0489\u044b\u0482\u0465\u0481\u048f\u046f\u0473\u048a\u0472\u0449\u048c\u0463\u0479\u0454\u0472\u047b\u0457\u049e\u045f\u0498\u0497\u047e\u0485",
                        (byte) 29, 67);
                  encodedStrings[15] = StringDecoder7.E("\u051d\u0528\u0510\u0544\u0551\u0526\u0530\u0517\u050c\u0525\u052d\u051a\u054d\u0553\u051a\u051a\u051e\u054c\u0543\u054e\u0521\u055e\u053d\u0568\u0561\u0559\u053e\u056c\u0567\u0566\u0530\u053d",
                        (byte) 29, 69);
                  encodedStrings[16] = StringDecoder7.C("\u0478\u0479\u0452\u0476\u0480\u0457\u0448\u046c\u0467\u0487\u0463\u0454",
                        (byte) 29, 67);
                  encodedStrings[17] = StringDecoder7.F("\u0520\u0512\u052d\u054a\u0535\u054b\u050a\u0515\u0556\u0518\u0550\u052a\u0526\u051f\u053a\u052c\u0551\u0544\u0565\u0520\u053b\u0532\u0560\u0540\u056a\u0553\u0548\u0549\u0559\u0567\u0543\u054c",
                        (byte) 29, 70);
                  encodedStrings[18] = StringDecoder7.D("\u0462\u0446\u0476\u0469\u0447\u045c\u0460\u044a\u047d\u0460\u045e\u0491\u0489\u048a\u046e\u0494\u044e\u046b\u046d\u0460\u0495\u0462\u0455\u049d\u048a\u0494\u0499\u0490\u0471\u04a0\u0473\u0461",
                        (byte) 29, 68);
                  encodedStrings[19] = StringDecoder7.A("\u00fd\u00fd\u0110\u00f3\u012e\u010f\u010b\u010c\u013b\u012e\u013a\u0101",
                        (byte) 29, 65);
                  encodedStrings[20] = StringDecoder7.A("\u00fc\u00f2\u00f3\u0120\u0131\u0123\u00f0\u00ef\u0139\u00f9\u00ee\u0132\u011c\u0134\u011e\u012e\u0115\u00fa\u0130\u0133\u0138\u0113\u011f\u0109\u011d\u0121\u011b\u010d\u011b\u0119\u0108\u0111\u0121\u0123\u0112\u013d\u013e\u012f\u0138\u014a\u0123\u012d\u012c\u0121",
                        (byte) 29, 65);
                  encodedStrings[21] = StringDecoder7.B("\u0113\u0123\u0122\u0114\u0104\u0113\u0113\u0110\u0110\u00fb\u0110\u0101",
                        (byte) 29, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("\u00ec\u0122\u0121\u0120\u0126\u0127\u0118\u0117\u0127\u011b\u012d\u0139\u00f5\u0111\u0121\u012b\u0112\u0139\u011a\u0134\u013b\u0145\u010c\u010d",
                        (byte) 29, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("\u0108\u011c\u0130\u00f2\u0132\u0106\u0114\u0118\u010a\u0136\u011d\u0134\u00f9\u010c\u010b\u011d\u010e\u0138\u0119\u012d\u013c\u013b\u013e\u011b\u0101\u0137\u014a\u0121\u0106\u0137\u0128\u0119",
                        (byte) 29, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         // Any failure leaves the static initializer unwrapped. The JVM reports a non-Error as
         // ExceptionInInitializerError, and later uses of the class fail with
         // NoClassDefFoundError.
         throw rethrow(t);
      }
   }

   public SystemReport(PluginHost2 server) {
      // Index 0 is the name and index 1 the description. primaryFlag is 0, so the first flag is
      // false; secondaryFlag is 1, so the second is true.
      super(server, decodeSite0(nameId, nameKey ^ nameKeyMask), decodeSite1(descriptionId, descriptionKey), primaryFlag != 0, secondaryFlag != 0, _buildArgs());
   }

   private static String[] _buildArgs() {
      // aliasCount is 1 and aliasSlot is 0, so the result is a one-element array holding string 2.
      String[] args = new String[aliasCount];
      args[aliasSlot] = decodeSite2(aliasId & aliasIdMask, aliasKey);
      return args;
   }

   // Bootstrap for the string call sites; binds them to a(int, long), which is looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts a's handle to the requested call-site type, and MutableCallSite keeps
         // that adapted target. A type that cannot be adapted throws here, and the error message
         // names the site and its type.
         return new MutableCallSite(lookup.findStatic(SystemReport.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("\u055d\u057f\u0581\u0561\u0585\u05a4\u059c\u05b2\u059e\u056d\u05ab\u05a1\u05af\u05a9\u0572\u0597\u05b9\u05b8\u05b0\u05b6\u05b0\u0585",
               (byte) 121, 69), SystemReport.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u01d4\u01e1\u01e0\u01a3\u01e3\u01df\u01da\u01e3\u01ee\u01dd\u01aa\u01e8\u01ec\u01e5\u01e8\u01ee\u01b0\u053d\u0543\u0543\u054c\u0544\u0546\u054b\u0540\u01c4",
               (byte) 121, 66) + name + StringDecoder7.D("\u055a", (byte) 121, 68) + type.toString(),
               e);
      }
   }

   // Decrypts the encoded string at the given index once and caches it.
   private static String a(int index, long decodeKey)
         throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
         IllegalBlockSizeException {
      // Every decodeKey that arrives here has the same value. The two key constants differ only in
      // bit 60, which Long.reverse moves to bit 3 (value 8), and callers XOR the 8-valued mask
      // onto the constant whose bit is clear. XORing 8 and the fixed constant here therefore
      // yields one key for every string.
      long key = decodeKey ^ 8L ^ 0xd6451f9f45023651L;
      // Each index is decrypted at most once and then served from decodedStrings. Two threads
      // arriving together may both decrypt and store the same string.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            // The transformation and factory names are assembled from byte sums at runtime.
            // getInstance throws for a name no installed provider supports, and that is reported
            // as RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (38 + 31), (byte) (35 + 48),
                  (byte) (27 + 20), (byte) (5 + 62), (byte) (57 + 9), (byte) (2 + 65), (byte) (38 + 9),
                  (byte) (51 + 29), (byte) (38 + 37), (byte) (54 + 13), 83, (byte) (4 + 49), (byte) (35 + 45),
                  (byte) (7 + 90), 100, (byte) (31 + 69), (byte) (2 + 103), (byte) (98 + 12), (byte) (97 + 6)},
                  StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u044f\u0455\u0455\u045e\u0456\u0458\u045d\u0452",
                  (byte) 2, 65));
         }

         // The key is split big-endian: keyBytes[0] holds bits 63 to 56 and keyBytes[7] bits 7 to
         // 0. For example, 0x0102030405060708 becomes the bytes 1 to 8, which DESKeySpec takes as
         // the key.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int ki = 1; ki < 8; ki++) {
            keyBytes[ki] = (byte) (int) (key << ki * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // An index of 22 or more overflows the arrays. Only slots 0 to 21 are ever filled, so any
         // other slot would hand null to Base64.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   @Override
   public void handle(MessageSender4 sender, String[] args) {
      // The startup time is read before any message is sent.
      long startedAt = this.plugin.getStartupInfo().getStartedAt();
      AccountSyncClient client = this.plugin.getSyncClient();
      Credentials3 credentials = client.getCredentials();
      SessionToken record = client.getResult();
      ConnectionSettings ipSupplier = this.plugin.getConnectionSettings();
      // Every send gets a zero-length argument array, because all the arg-count fields evaluate to
      // 0; 0 shifted or reversed stays 0.
      MessageSender.send(sender, decodeSite3(headerId, headerKey ^ headerKeyMask), new Object[headerArgCount]);
      // settings.isEnabled() picks string 7 or string 8 for the end of this line.
      MessageSender.send(sender, new StringBuilder().append(decodeSite4(versionLabelId, versionLabelKey ^ versionLabelKeyMask)).append(this.plugin.getVersionName()).append(decodeSite5(platformLabelId, platformLabelKey)).append(this.plugin.getPlatformName()).append(decodeSite6(serverLabelId & serverLabelIdMask, serverLabelKey)).append(client.getServerSegment()).append(this.plugin.getSettings().isEnabled() ? decodeSite7(enabledLabelId & enabledLabelIdMask, enabledLabelKey) : decodeSite8(disabledLabelId, disabledLabelKey ^ disabledLabelKeyMask)).toString(), new Object[infoArgCount]);
      // Only a sync status equal to noticeStatus (9) adds the notice line.
      if (this.plugin.getSyncClient().getStatus() == noticeStatus) {
         MessageSender.send(sender, decodeSite9(noticeId, noticeKey), new Object[noticeArgCount]);
      }
      MessageSender.send(sender, decodeSite10(separatorId & separatorIdMask, separatorKey), new Object[separatorArgCount]);
      MessageSender.send(sender, decodeSite11(sectionTitleId, sectionTitleKey ^ sectionTitleKeyMask), new Object[sectionTitleArgCount]);
      // A null credentials object prints string 14 instead, so describe() is only called on a
      // present object.
      MessageSender.send(sender, new StringBuilder().append(decodeSite12(credentialsLabelId, credentialsLabelKey ^ credentialsLabelKeyMask)).append((credentials != null) ? new StringBuilder().append(decodeSite13(credentialsPresentId, credentialsPresentKey)).append(credentials.describe()).toString() : decodeSite14(credentialsMissingId & credentialsMissingIdMask, credentialsMissingKey)).toString(), new Object[credentialsArgCount]);
      // With no record, string 17 replaces the expiry text, so getTimestamp() is never called on
      // null.
      MessageSender.send(sender, new StringBuilder().append(decodeSite15(recordLabelId, recordLabelKey ^ recordLabelKeyMask)).append((record != null) ? new StringBuilder().append(decodeSite16(recordExpiryId, recordExpiryKey ^ recordExpiryKeyMask)).append(DurationFormatter.format(record.getTimestamp())).toString() : decodeSite17(recordMissingId & recordMissingIdMask, recordMissingKey)).toString(), new Object[recordArgCount]);
      MessageSender.send(sender, new StringBuilder().append(decodeSite18(connectionLabelId, connectionLabelKey)).append(ipSupplier.getExtra().getName()).append(decodeSite19(connectionSeparatorId, connectionSeparatorKey))
            .append(ipSupplier.getSecondPart()).toString(), new Object[connectionArgCount]);
      MessageSender.send(sender, decodeSite20(uptimeLabelId, uptimeLabelKey ^ uptimeLabelKeyMask) + DurationFormatter.format(startedAt), new Object[uptimeArgCount]);
      MessageSender.send(sender, decodeSite21(footerId, footerKey ^ footerKeyMask), new Object[footerArgCount]);
   }

   /**
    * This never returns. The RuntimeException return type only lets callers write throw
    * rethrow(t), so the compiler sees the path end, and T lets a checked Throwable escape
    * undeclared.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decodeSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The name argument reaches c only for its error message, and the target is a(int,
            // long) whatever name is passed. Sites that share a name still get separate cells.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long)String, including the String cast. Linkage.site
         // has already checked the target against siteType().
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Whatever the target throws, including the checked crypto exceptions a() declares, is
         // rethrown unchanged.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c that all decodeSite methods share. A failed lookup is cached
      // as a LinkageError, just like a failed site.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(SystemReport.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // findStatic reports failures as ReflectiveOperationException. failure() turns them
            // into the matching LinkageError so they can be stored in a cell.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * This must match c's signature, (Lookup, String, MethodType)Object, or findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This must match a(int, long). Linkage.site rejects any site whose target carries a different
    * type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

   private static String decodeSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

   private static String decodeSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

   private static String decodeSite4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

   private static String decodeSite5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

   private static String decodeSite6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

   private static String decodeSite7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

   private static String decodeSite8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

   private static String decodeSite9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

   private static String decodeSite10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

   private static String decodeSite11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

   private static String decodeSite12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

   private static String decodeSite13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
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

   private static String decodeSite14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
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

   private static String decodeSite15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite18(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite19(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite20(int index, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String decodeSite21(int index, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each.
   private static final class Linkage {
      /**
       * There are 23 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 22 hold the 22
       * string call sites, one per decodeSite method.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int index, Object value, LinkageError error) {
         Linkage linked = new Linkage(value, error);
         // Only the first value stored for an index wins. A thread that loses the race gets the
         // winner's cell back, so all callers share one site. Errors are stored the same way, so a
         // failed link is never retried.
         cells.compareAndSet(index, null, linked);
         return (Linkage) cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // Every use of a cell whose linking failed rethrows the same cached LinkageError.
            throw this.error;
         }
         return this.value;
      }

      /**
       * The bootstrap is invoked with (lookup, name, type), and only a CallSite whose target type
       * equals that type exactly is accepted.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite site = (CallSite) callSite;
            // args[2] is the site type. A mismatch fails here at link time, wrapped below into
            // BootstrapMethodError, instead of failing later at invokeExact.
            if (!site.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return callSite;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            // Non-Error failures, including the ClassCastException and WrongMethodTypeException
            // above, become BootstrapMethodError. That is a LinkageError, so the decodeSite
            // methods can cache it.
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take a Lookup as its first of at least two parameters, and
            // args[2] must be a Class. Passing the result through identity for that class makes a
            // value of the wrong type fail here.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object value = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(value);
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         // An existing LinkageError cause is reused. Otherwise each reflective exception maps to
         // its Error counterpart, and any other kind becomes IncompatibleClassChangeError.
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError out = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            out = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            out = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            out = new NoSuchFieldError(e.getMessage());
         }
         // The new error has no cause yet, so initCause can be called once here. It points to the
         // underlying cause, or to the exception itself when there is none.
         out.initCause(e.getCause() == null ? e : e.getCause());
         return out;
      }

      /**
       * T is inferred as RuntimeException at the call site, so checked exceptions pass through
       * undeclared and unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

}
