/*
 * Provides SQL-backed login storage by filling in the connection and row handling of
 * AbstractDatabaseHandler. connect chooses between a networked database endpoint built from config
 * values and a database file in the plugin's data folder, and readRow turns each result row into
 * an entry. Every literal text it needs (lookup keys, column labels, a file name, two constructor
 * arguments) comes from a 13-slot table of encrypted strings. The static initializer fills that
 * table, and a() decrypts each slot on first use and caches it. Each decodeTextN links a
 * MutableCallSite through the bootstrap c once, keeps it in CallSiteLinker.cells, and invokes it
 * with a table index and a key.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every static field below must be set before any decodeText call, so the static initializer runs
 * first and fills the tables.
 */
public class SqlAuthStorage2 extends AbstractDatabaseHandler {

   /**
    * The int fields are table indices or masks and the long fields are key parts for the decoders;
    * all are fixed in the static block and only read afterwards.
    */
   private static int keyIndexA;
   private static int decodedTableSize;
   private static int keyIndexB;
   private static long desKeySeed;
   private static int keyIndexC;
   private static long seedB;
   private static int keyIndexD;
   private static int keyIndexE;
   private static long seedC;
   private static long seedD;
   private static long seedE;
   private static int keyIndexF;
   private static int keyIndexG;
   private static int keyIndexH;
   private static int maskBase;
   private static String[] encodedStrings4;
   private static int maskA;
   private static long seedF;
   private static long seedG;
   private static long seedH;
   private static long seedI;
   private static int maskB;
   /**
    * Integer.reverse(0) is 0, so the constructor's first argument comes from slot 0.
    */
   private static int zeroIndex = Integer.reverse(0);
   private static long seedJ;
   private static String[] decodedStrings4;
   private static int keyIndexI;
   private static int maskC;
   private static long seedK;
   private static int keyIndexJ;
   private static int keyIndexK;
   private static long seedL;
   private static long seedM;
   private static long seedN;
   private static long seedO;
   private static long seedP;
   private static long seedQ;
   private static int encodedTableSize;
   private static int keyIndexL;
   private static long seedR;
   private static long seedS;

   static {
      // Most values here are built with Integer.reverse, Long.reverse or rotations rather than
      // written directly; the traced results below are what the rest of the class relies on.
      seedF = Long.reverse(3053089757816180878L);
      seedG = Long.reverse(7205759403792793600L);
      // The reverse of MIN_VALUE (only bit 31 set) has only bit 0 set, so maskBase is 1; rotating
      // -1 on the next line leaves it -1, and the constructor's maskBase & maskC gives slot 1.
      maskBase = Integer.reverse(Integer.MIN_VALUE);
      maskC = -1 >>> 5 | -1 << -5;
      seedR = Long.reverse(5647163143181586574L);
      // 1073741824 has only bit 30 set, which reverses to bit 1, so keyIndexG is 2; with maskA =
      // reverse(-1) = -1, connect's keyIndexG & maskA selects slot 2.
      keyIndexG = Integer.reverse(1073741824);
      maskA = Integer.reverse(-1);
      seedL = Long.reverse(5647163143181586574L);
      // Int shifts use only the low five bits, so this is a right rotation by 15: 98304 is 3 <<
      // 15, which gives 3, and ANDing with keyIndexA (-1) keeps slot 3.
      maskB = 98304 >>> 47 | 98304 << -47;
      keyIndexA = Integer.reverse(-1);
      seedP = Long.reverse(5647163143181586574L);
      keyIndexK = Integer.reverse(536870912);
      seedE = Long.reverse(5647163143181586574L);
      // Shift counts 127 and -127 reduce to 31 and 1, a left rotation by one, so 0x80000002
      // becomes 5.
      keyIndexC = -2147483646 >>> 127 | -2147483646 << -127;
      seedM = Long.reverse(3053089757816180878L);
      seedS = Long.reverse(7205759403792793600L);
      // 1462763520 is 0x57300000; reversing its top twelve bits gives 3306, used in connect as the
      // default when the port key is absent.
      keyIndexB = Integer.reverse(1462763520);
      keyIndexI = Integer.reverse(1610612736);
      seedQ = Long.reverse(5647163143181586574L);
      keyIndexL = (57344 >>> 45 | 57344 << -45) & ~0;
      seedO = Long.reverse(3053089757816180878L);
      seedD = Long.reverse(7205759403792793600L);
      // 64 and ~64 + 1 (which is -64) both reduce to a shift of 0, so both halves are 8 and
      // keyIndexE is 8.
      keyIndexE = 8 >>> 64 | 8 << ~64 + 1;
      seedC = Long.reverse(5647163143181586574L);
      keyIndexF = Integer.reverse(-1879048192);
      seedB = Long.reverse(5647163143181586574L);
      keyIndexH = Integer.reverse(1342177280);
      seedJ = Long.reverse(3053089757816180878L);
      seedN = Long.reverse(7205759403792793600L);
      // 22528 is 11 << 11, so rotating right by 11 gives slot 11, used by readRow.
      keyIndexJ = 22528 >>> 11 | 22528 << ~11 + 1;
      seedH = Long.reverse(3053089757816180878L);
      seedK = Long.reverse(7205759403792793600L);
      // 201326592 is 12 << 24; rotating right by 24 gives 12, the second readRow slot.
      keyIndexD = (201326592 >>> 24 | 201326592 << -24) & ~0;
      seedI = Long.reverse(5647163143181586574L);
      // -1342177280 is 0xB0000000, whose bit-reverse is 0b1101, so both tables hold 13 slots,
      // matching indices 0 to 12.
      decodedTableSize = Integer.reverse(-1342177280);
      encodedTableSize = Integer.reverse(-1342177280);
      decodedStrings4 = new String[decodedTableSize];
      encodedStrings4 = new String[encodedTableSize];
      // This call must come after the arrays are allocated, because it writes encoded text into
      // encodedStrings4 by index.
      initDecodeTables();
   }

   /**
    * If the value read with slot 2 as key and slot 3 as fallback equals slot 4 ignoring case, it
    * builds an endpoint from port (slot 5), host (6), username (7), password (8) and database (9);
    * otherwise it opens the file named by slot 10. Both branches assign super.connection.
    */
   @Override
   protected void connect(FileDataStore config) {
      if (config.getString(decodeText1(keyIndexG & maskA, seedL), decodeText2(maskB & keyIndexA, seedP)).equalsIgnoreCase(decodeText0(keyIndexK, seedE))) {
         int port = config.getInt(decodeText3(keyIndexC, seedM ^ seedS), keyIndexB);
         String host = config.getValue(decodeText4(keyIndexI, seedQ));
         String username = config.getValue(decodeText5(keyIndexL, seedO ^ seedD));
         String password = config.getValue(decodeText6(keyIndexE, seedC));
         String database = config.getValue(decodeText7(keyIndexF, seedB));
         // The Properties passed to both create calls are empty, so any further connection options
         // must come from elsewhere.
         super.connection = DatabaseSettings.create(super.plugin, ServerEndpoint.create(host, port, database, username, password, new Properties()));
      } else {
         File databaseFile = new File(super.getDataFolder(), decodeText8(keyIndexH, seedJ ^ seedN));
         super.connection = FileSqlConnector.create(super.plugin, databaseFile, new Properties());
      }

   }

   /**
    * Fills encodedStrings4 with text that a() later Base64-decodes and decrypts; each slot must
    * stay valid Base64 of ciphertext under the key a() derives for it.
    */
   private static void initDecodeTables() {
      try {
         desKeySeed = 8145358398368741972L;
         long keySeed = desKeySeed ^ 0x9ea917f14aec15e4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(24 + 44), (byte)(61 + 8), (byte)(4 + 79), 47, (byte)(50 + 17), (byte)(45 + 21), (byte)(11 + 56), (byte)(7 + 40), (byte)(14 + 66), (byte)(31 + 44), (byte)(12 + 55), (byte)(58 + 25), (byte)(10 + 43), (byte)(52 + 28), (byte)(96 + 1), (byte)(43 + 57), (byte)(81 + 19), (byte)(84 + 21), (byte)(23 + 87), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(34 + 34), (byte)(56 + 13), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key is the 64-bit seed split big-endian: byte i is (keySeed << 8i) >>> 56. For i =
         // 1 the shift left by 8 discards the top byte, leaving the second-highest byte in the low
         // 8 bits.
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         // With rounds set to 1 the loop body runs once, for round 0, which writes slots 0 through
         // 12.
         for(int round = 0; round < rounds; ++round) {
            switch(round) {
            case 0:
               // Each StringDecoder7 call receives the encoded text, the byte 64 and a small
               // selector number; its result is stored as-is for a() to decode.
               encodedStrings4[0] = StringDecoder7.C("\u04dc\u04d0\u04aa\u04df\u04da\u04e2\u04b0\u04e3\u04b4\u04d5\u04eb\u04c4\u04ea\u04b6\u04da\u04fd\u04b0\u04bf\u04c9\u04b3\u04ec\u04cb\u04c8\u04c9"
               , (byte)64, 67);
               encodedStrings4[1] = StringDecoder7.A("\u0136\u014e\u0178\u0131\u0145\u0136\u0153\u015a\u014b\u015a\u014a\u0147", (byte)64, 65);
               encodedStrings4[2] = StringDecoder7.C("\u04e7\u04d9\u04ef\u04ea\u04c0\u04be\u04c8\u04f1\u04d6\u04bf\u04b1\u04ce\u04f4\u04c7\u04b9\u04cf\u04b7\u04ba\u04be\u04be\u0503\u0501\u04c8\u04c9"
               , (byte)64, 67);
               encodedStrings4[3] = StringDecoder7.E("\u053f\u0577\u0554\u0532\u055a\u0566\u0572\u0550\u054a\u057d\u055f\u0544"
               , (byte)64, 69);
               encodedStrings4[4] = StringDecoder7.D("\u04cf\u04bc\u04e4\u04d9\u04f3\u04e7\u04e3\u04de\u04c4\u04f8\u04d8\u04bd"
               , (byte)64, 68);
               encodedStrings4[5] = StringDecoder7.E("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0538\u054f\u0559\u053e\u0562\u0557\u057b\u053f\u0583\u057b\u0552\u0552\u054f\u0550"
               , (byte)64, 69);
               encodedStrings4[6] = StringDecoder7.C("\u04e7\u04d9\u04ef\u04ea\u04c0\u04be\u04c8\u04f1\u04d6\u04bf\u04b0\u04af\u04e8\u04ea\u04db\u04f8\u04c6\u04f2\u04d8\u04b9\u04fd\u04f1\u04c8\u04c9"
               , (byte)64, 67);
               encodedStrings4[7] = StringDecoder7.D("\u04e7\u04d9\u04ef\u04ea\u04c0\u04be\u04c8\u04f1\u04d6\u04bf\u04b2\u04ed\u04b5\u04db\u04d6\u04c9\u04b0\u04f6\u04d2\u04fe\u04c1\u04f6\u04d1\u04df\u04d6\u0502\u0509\u04d6\u0503\u04d7\u0504\u04f9"
               , (byte)64, 68);
               encodedStrings4[8] = StringDecoder7.E("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0538\u0560\u0577\u054f\u055a\u0565\u0583\u0577\u0553\u0551\u0559\u0558\u0568\u0569\u058a\u0556\u055f\u055e\u055d\u057f\u057d\u056e"
               , (byte)64, 69);
               encodedStrings4[9] = StringDecoder7.A("\u0171\u0163\u0179\u0174\u014a\u0148\u0152\u017b\u0160\u0149\u013b\u013d\u013d\u0172\u0177\u0179\u0159\u0151\u0160\u017b\u015b\u0159\u0140\u016c\u0160\u014e\u0192\u016d\u0172\u0186\u0186\u0162", (byte)64, 65);
               encodedStrings4[10] = StringDecoder7.D("\u04e8\u04dc\u04bc\u04e9\u04aa\u04c7\u04eb\u04f2\u04d7\u04c4\u04f9\u04e1\u04ac\u04ca\u04c5\u04c8\u04d3\u04f4\u04d2\u0502\u0501\u04db\u04c8\u04c9"
               , (byte)64, 68);
               encodedStrings4[11] = StringDecoder7.A("\u0152\u016e\u0148\u0151\u017b\u017b\u0178\u013c\u0179\u016e\u0180\u0147", (byte)64, 65);
               encodedStrings4[12] = StringDecoder7.C("\u04ae\u04b7\u04c5\u04a8\u04ab\u04ed\u04e3\u04b5\u04e6\u04b0\u04e8\u04d1\u04d0\u04c3\u04c7\u04e9\u04f4\u04cf\u04cc\u04f8\u0502\u04cb\u04c8\u04c9"
               , (byte)64, 67);
               break;
            case 1:
               encodedStrings4[0] = StringDecoder7.F("\u0563\u0557\u0531\u0566\u0561\u0569\u0537\u056a\u053b\u055c\u0571\u057d\u057c\u0559\u056e\u0576\u0575\u0556\u0568\u0565\u0574\u0588\u054f\u0550", (byte)64, 70);
               encodedStrings4[1] = StringDecoder7.B("\u014a\u014e\u0165\u016b\u0151\u013c\u0153\u016f\u0160\u014f\u014c\u013b\u0164\u0178\u013f\u0162\u0172\u0179\u0172\u016b\u018b\u0165\u0152\u0153", (byte)64, 66);
               encodedStrings4[2] = StringDecoder7.F("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0536\u0557\u0539\u0557\u057e\u0576\u0537\u0575\u0551\u057b\u0586\u0562\u054f\u0550", (byte)64, 70);
               encodedStrings4[3] = StringDecoder7.C("\u04cc\u04c2\u04bb\u04e4\u04ce\u04c6\u04c9\u04ef\u04b4\u04e4\u04f3\u04cf\u04d7\u04f6\u04da\u04d4\u04de\u04b9\u04e0\u04ef\u04b8\u04cb\u04c8\u04c9"
               , (byte)64, 67);
               encodedStrings4[4] = StringDecoder7.D("\u04e1\u04cd\u04cd\u04ee\u04e7\u04c1\u04ea\u04d2\u04b5\u04bf\u04c7\u04e2\u04c7\u04bb\u04db\u04fc\u04b9\u04eb\u04f4\u04d4\u04f1\u04f1\u04c8\u04c9"
               , (byte)64, 68);
               encodedStrings4[5] = StringDecoder7.E("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0539\u053f\u056b\u0556\u0552\u0542\u0563\u057c\u0541\u0586\u0547\u0578\u054f\u0550"
               , (byte)64, 69);
               encodedStrings4[6] = StringDecoder7.E("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0538\u0571\u053b\u0582\u0535\u053b\u0578\u0564\u0544\u0557\u055a\u0588\u054f\u0550"
               , (byte)64, 69);
               encodedStrings4[7] = StringDecoder7.E("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0539\u0574\u053c\u0562\u055d\u0550\u0537\u057d\u0559\u0585\u0548\u057d\u055e\u057f\u0575\u0558\u0583\u0566\u0564\u054c\u0593\u056e", (byte)64, 69);
               encodedStrings4[8] = StringDecoder7.B("\u0171\u0163\u0179\u0174\u014a\u0148\u0152\u017b\u0160\u0149\u013b\u0163\u017a\u0152\u015d\u0168\u0186\u017a\u0156\u0154\u015c\u015e\u017a\u0181\u0178\u0163\u0163\u0193\u015e\u017f\u015e\u0166"
               , (byte)64, 66);
               encodedStrings4[9] = StringDecoder7.F("\u056e\u0560\u0576\u0571\u0547\u0545\u054f\u0578\u055d\u0546\u0538\u053a\u053a\u056f\u0574\u0576\u0556\u054e\u055d\u0578\u0558\u0554\u057c\u054c\u056a\u058f\u054b\u0579\u0581\u0583\u054a\u054e", (byte)64, 70);
               encodedStrings4[10] = StringDecoder7.F("\u056f\u0563\u0543\u0570\u0531\u054e\u0572\u0579\u055e\u054b\u057d\u0573\u0569\u0580\u0572\u056e\u0544\u0565\u0539\u0587\u0541\u0578\u054f\u0550", (byte)64, 70);
               encodedStrings4[11] = StringDecoder7.D("\u04ed\u04c3\u04be\u04c7\u04dd\u04e7\u04f1\u04d0\u04c8\u04f5\u04ec\u04ab\u04ee\u04e8\u04d5\u04de\u04b6\u04bf\u04de\u04cc\u04ec\u04cb\u04c8\u04c9"
               , (byte)64, 68);
               encodedStrings4[12] = StringDecoder7.C("\u04ae\u04b7\u04c5\u04a8\u04ab\u04ed\u04e3\u04b5\u04e6\u04b0\u04e6\u04b2\u04d0\u04c4\u04d8\u04b7\u04f9\u04ed\u04eb\u04bc\u04ed\u04db\u04c8\u04c9"
               , (byte)64, 67);
               break;
            case 2:
               encodedStrings4[0] = StringDecoder7.D("\u04c0\u04ba\u04c6\u04bc\u04ce\u04cf\u04f0\u04c4\u04c3\u04ec\u04b6\u04e9\u04ba\u04e3\u04e5\u04ba\u04eb\u04f2\u04fe\u04d2\u04ee\u04cb\u04c8\u04c9"
               , (byte)64, 68);
               break;
            case 4:
               encodedStrings4[0] = StringDecoder7.B("\u0169\u0132\u0134\u016f\u0158\u016c\u0147\u0135\u0173\u0158\u017a\u0139\u0172\u014f\u015b\u013f\u015d\u0161\u014a\u0162\u0162\u0155\u0152\u0153"
               , (byte)64, 66);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged, so a problem here makes class
         // initialization fail instead of leaving the table partly filled.
         throw rethrow(thrown);
      }
   }

   /**
    * The two base-class strings are slot 0 (zeroIndex) and slot 1 (maskBase & maskC = 1 & -1).
    */
   public SqlAuthStorage2(BitMaskConstants2 plugin) {
      super(plugin, BootstrapKind.SQL, decodeText9(zeroIndex, seedF ^ seedG), decodeText10(maskBase & maskC, seedR));
   }

   // Decrypts the encoded string at the given index once and caches it; linked by name through the call sites.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 0x26 and a fixed mask. The eight key bytes come from the
      // result the same way as in initDecodeTables, so each slot depends only on its index and the
      // key its caller passes.
      long keySeed = key ^ 0x26L ^ 0x9ea917f14aec15e4L;
      // A null slot means not yet decoded; threads racing on a first call may each decode and
      // write the slot, and the last write stays.
      if (decodedStrings4[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, (byte)(65 + 4), (byte)(17 + 66), (byte)(38 + 9), (byte)(43 + 24), (byte)(8 + 58), (byte)(18 + 49), (byte)(20 + 27), (byte)(63 + 17), (byte)(67 + 8), (byte)(9 + 58), (byte)(12 + 71), (byte)(50 + 3), (byte)(9 + 71), (byte)(71 + 26), (byte)(55 + 45), (byte)(30 + 70), 105, (byte)(91 + 19), (byte)(59 + 44)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(9 + 74)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to get the cipher or key factory is reported as an unchecked exception with
            // a decoded message, separate from the checked decryption exceptions declared on the
            // method.
            throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0468\u043d\u0464\u0468\u044c\u0462\u0441\u0473\u0478\u046c\u046c\u0466\u045c", (byte)12, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decoding runs Base64, then decryption with padding removal, then UTF-8. A wrong key or
         // damaged text surfaces as BadPaddingException or IllegalBlockSizeException and leaves
         // the slot null, so the next call tries again.
         decodedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings4[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings4[index];
   }

   @Override
   protected void readRow(ResultSet row) throws SQLException {
      // The label column comes from slot 11 and the value column from slot 12. The value passes
      // through TextCodec.decode before addEntry, whose last two arguments are left null.
      super.label = row.getString(decodeText11(keyIndexJ, seedH ^ seedK));
      String value = TextCodec.decode(row.getString(decodeText12(keyIndexD, seedI)));
      this.addEntry(super.label, value, null, null);
   }

   /**
    * Bootstrap with the (Lookup, String, MethodType) shape that bootstrapType describes. It wraps
    * one static method of this class in a MutableCallSite, and asType adapts it to the requested
    * type so the invokeExact calls in decodeTextN match.
    */
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The target's name and descriptor are built at runtime, and the descriptor is resolved
         // with this class's loader.
         return new MutableCallSite(lookup.findStatic(SqlAuthStorage2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04df\u0501\u0503\u04e3\u0507\u0526\u051e\u0534\u0520\u04ef\u052d\u0523\u0531\u052b\u04f4\u0519\u053b\u053a\u0532\u0538\u0532\u0507"
         , (byte)86, 67), SqlAuthStorage2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The name argument is used only here, to make the failure message show which call site
         // and type failed to link.
         throw new RuntimeException(StringDecoder7.B("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u04fc\u04d1\u04f8\u04fc\u04e0\u04f6\u04d5\u0507\u050c\u0500\u0500\u04fa\u04f0\u0183", (byte)86, 66) + name + StringDecoder7.B("\u0165", (byte)86, 66) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast to T lets any Throwable, including checked ones, escape without a throws
    * clause. The RuntimeException return type exists only so callers can write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this call site. The first call links it through bootstrapHandle and site; a
    * LinkageError is stored instead, so every later call rethrows the same error rather than
    * retrying.
    */
   private static String decodeText0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact (int, long) String type, so index must stay an int, key a
         // long, and the result cast to String; widening either argument would throw
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 is shared by every decodeText method, so the bootstrap lookup runs at most once. A
    * ReflectiveOperationException is turned into a LinkageError by failure so it can be stored
    * like the other errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAuthStorage2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This must match c's parameters and Object return exactly; otherwise findStatic throws
    * NoSuchMethodException, which is stored as a NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) String is the type site checks each call site's target against, and the type the
    * invokeExact calls use.
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme using cell 2. decodeText9 and decodeText11 pass the same name string but
    * keep separate cells, so each links its own call site.
    */
   private static String decodeText1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 3.
    */
   private static String decodeText2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 4; connect passes seedM ^ seedS here, so the key is the XOR of two fields
    * rather than a single one.
    */
   private static String decodeText3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 5.
    */
   private static String decodeText4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 6.
    */
   private static String decodeText5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 7.
    */
   private static String decodeText6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 8.
    */
   private static String decodeText7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 9.
    */
   private static String decodeText8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 10; used only by the constructor.
    */
   private static String decodeText9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 11; used only by the constructor.
    */
   private static String decodeText10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 12; used by readRow for every row, so after the first call only a cell read
    * and an invoke remain.
    */
   private static String decodeText11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same scheme, cell 13, the last slot of cells.
    */
   private static String decodeText12(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Holds a lazily linked call site or bootstrap handle, or the linkage error it failed with.
   private static final class CallSiteLinker {

      /**
       * Either a CallSite (cells 0 and 2 to 13) or the bootstrap MethodHandle (cell 1); null when
       * error is set.
       */
      final Object value;
      final LinkageError error;
      /**
       * Fourteen cells: cell 0 and cells 2 to 13 serve decodeText0 to decodeText12, and cell 1
       * holds the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);


      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first holder stored in a cell, and the re-read returns that
       * holder, so racing threads all use the same call site or the same error.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every call, not just the first.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments must be (Lookup, name, MethodType), because arguments[2] is compared with the
       * target type. Errors pass through unchanged; any other failure, including the
       * ClassCastException or WrongMethodTypeException thrown here, becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * It accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. It then passes the bootstrap's result through an identity handle for the class
       * in arguments[2], which checks the result against that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
       * A LinkageError cause is returned as-is. Otherwise the exception type picks the error: for
       * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
       * message, caused by that exception. Any other type falls back to
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, used by decodeTextN to pass on whatever the invoked
       * target threw unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
