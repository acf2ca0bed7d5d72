/*
 * Checks whether a player passes a rule, and relays mapped text to a player, where every string
 * the code compares or sends is stored as encrypted Base64 text and decrypted on first use. The
 * static initializer computes index values, seeds and table sizes, then fills a six-entry
 * encrypted table. Each lookup goes through a callSite method that lazily links, through
 * CallLinkage, a MutableCallSite whose target the bootstrap c resolves to the decryptor a. The
 * decryptor a turns its long argument into an 8-byte DESKeySpec key, decrypts the entry and caches
 * the plaintext. Link results and link errors are stored once per cell in an atomic array, so
 * later calls reuse them or rethrow the same error.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class StringDecryptingHandler extends AbstractStringDecoder {
   private static long keySeed;
   private static long siteKeyMaskC;
   private static long secondaryKeyBits;
   private static int siteKeyIndexD;
   private static long siteKeyMaskD;
   private static int noArgsCount;
   private static int siteKeyIndex;
   /**
    * Lazily filled plaintext cache, one slot per encrypted entry; a slot stays null until a()
    * first decrypts that index.
    */
   private static String[] decryptedStrings;
   private static long siteKeyB;
   /**
    * 0 >>> 16 | 0 << -16 is 0, the index of the entry the constructor decrypts.
    */
   private static int titleKeyIndex = 0 >>> 16 | 0 << -16;
   private static int siteKeyIndexC;
   private static int siteKeyIndexB;
   private static long siteKeyD;
   private static int encryptedCount;
   private static long siteKeyC;
   private static long titleKey;
   private static int cacheSize;
   /**
    * -1 >>> 33 shifts by 1, giving 0x7FFFFFFF, and -1 << -33 shifts by 31, giving 0x80000000, so
    * the OR and the & ~0 leave -1 with all bits set; masking titleKeyIndex with it keeps 0.
    */
   private static int titleKeyMask = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
   private static int siteKeyIndexE;
   private static long primaryKeyBits;
   private static int deniedResult;
   /**
    * Base64 text of encrypted entries, written once by initStringTable and read by a().
    */
   private static String[] encryptedStrings;
   private static long siteKeyE;

   @Override
   public boolean isAllowed(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
      // Both branches decrypt a table entry: the REGISTER stage uses entry 1 with the XOR of two
      // key fields, and any other stage uses entry 2 with siteKeyB. The cast requires event to
      // also be a PlatformPlugin, or it throws ClassCastException.
      String command = ((PlatformPlugin) event).getPluginSettings().getStage() == LoginStage.REGISTER
         ? callSiteA(siteKeyIndex, primaryKeyBits ^ secondaryKeyBits)
         : callSiteB(siteKeyIndexB, siteKeyB);
      if (event.getConfiguration().getCache().containsKey(command)) {
         // deniedResult is 0 after static init, so a decrypted string found in the cache yields
         // false.
         return deniedResult != 0;
      }
      // Reached only when the decrypted string is not a key of the configuration cache; the result
      // then follows the access setting.
      return ConfigSetting.access.isEnabled();
   }

   // Decrypts the table entry at the given index once and caches it; linked by name from c()
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // A different seed gives a different key, so doFinal then typically throws
      // BadPaddingException or returns other bytes.
      long key = seed ^ 0x67L ^ 0xaae4d1a5fd01d3b9L;
      // Once a slot is filled, the same String is returned without touching the cipher again.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and key factory are created for each first-time decryption; both
            // algorithm names are built from byte arrays at run time.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(46 + 22),
                     (byte)(30 + 39),
                     (byte)(70 + 13),
                     (byte)(15 + 32),
                     (byte)(13 + 54),
                     (byte)(1 + 65),
                     (byte)(64 + 3),
                     (byte)(3 + 44),
                     (byte)(38 + 42),
                     (byte)(20 + 55),
                     (byte)(59 + 8),
                     (byte)(75 + 8),
                     (byte)(2 + 51),
                     (byte)(37 + 43),
                     (byte)(41 + 56),
                     (byte)(97 + 3),
                     (byte)(6 + 94),
                     (byte)(79 + 26),
                     (byte)(51 + 59),
                     (byte)(99 + 4)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(50 + 18), (byte)(3 + 66), (byte)(34 + 49)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04dd\u04dd\u04cc\u04d9\u04d1\u04d4\u04d0\u04db\u04c2\u04df\u04d4\u04bf", (byte)66, 65)
            );
         }

         // Splits the 64-bit key into 8 bytes, high byte first: for key 0x0102030405060708, i = 0
         // keeps bits 63..56, giving 0x01, and i = 7 shifts left 56 and then right 56, giving
         // 0x08.
         byte[] keyBytes = new byte[8];

         for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first 8 bytes of keyBytes as key
         // material, and the IV is a fresh 8-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64-decoded bytes are decrypted and read as UTF-8, then cached at the same
         // index, so both arrays need a slot for each index; each has 6.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Writes encryptedStrings, so it must run after the static initializer allocates that array,
    * which happens just before the call.
    */
   private static void initStringTable() {
      try {
         keySeed = 967307265878187956L;
         // Same high-byte-first split as in a(), applied to keySeed mixed with the fixed mask.
         long key = keySeed ^ 0xaae4d1a5fd01d3b9L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(55 + 13),
                  (byte)(13 + 56),
                  (byte)(11 + 72),
                  (byte)(25 + 22),
                  (byte)(50 + 17),
                  (byte)(34 + 32),
                  (byte)(62 + 5),
                  (byte)(6 + 41),
                  (byte)(67 + 13),
                  (byte)(69 + 6),
                  (byte)(40 + 27),
                  (byte)(64 + 19),
                  (byte)(53 + 0),
                  (byte)(26 + 54),
                  (byte)(14 + 83),
                  (byte)(48 + 52),
                  (byte)(53 + 47),
                  (byte)(96 + 9),
                  (byte)(69 + 41),
                  (byte)(95 + 8)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(63 + 5), (byte)(3 + 66), (byte)(45 + 38)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With stages set to 1 the loop runs once, so only case 0 executes, filling slots 0
         // through 5 of the six-slot array.
         int stages = 1;

         for (int stage = 0; stage < stages; stage++) {
            switch (stage) {
               case 0:
                  // Each slot gets a StringDecoder7 helper's result for a literal and two small
                  // numbers; that result must be Base64 text, because a() decodes it before
                  // decryption.
                  encryptedStrings[0] = StringDecoder7.B(
                     "\u0171\u016b\u014a\u0195\u0152\u016f\u018b\u0166\u019d\u0173\u018a\u015f\u017d\u0191\u0183\u0162\u0165\u0167\u019f\u0178\u01ab\u0183\u0170\u0171",
                     (byte)79,
                     66
                  );
                  encryptedStrings[1] = StringDecoder7.B(
                     "\u016e\u0183\u0156\u0186\u0190\u0159\u0195\u017a\u015c\u017d\u017e\u0189\u0193\u018e\u0156\u019c\u0177\u0186\u01a1\u0181\u0184\u0173\u0170\u0171",
                     (byte)79,
                     66
                  );
                  encryptedStrings[2] = StringDecoder7.C(
                     "\u04f6\u04f0\u04cf\u051a\u04d7\u04f4\u0510\u04eb\u0522\u04f8\u050f\u04e4\u0502\u0516\u0508\u04e7\u04ea\u04ec\u0524\u04fd\u0530\u0508\u04f5\u04f6",
                     (byte)79,
                     67
                  );
                  encryptedStrings[3] = StringDecoder7.F(
                     "\u0585\u057c\u055e\u0575\u0579\u057e\u056b\u057d\u0568\u054b\u057c\u0553", (byte)79, 70
                  );
                  encryptedStrings[4] = StringDecoder7.C(
                     "\u04e8\u04f9\u04fd\u0512\u0510\u04ef\u04d7\u0520\u04d5\u0522\u0526\u0519\u04f8\u04f8\u04f4\u04e5\u0520\u0514\u04f6\u04ee\u050a\u050b\u050c\u051e\u0507\u04ea\u04ed\u0505\u050b\u052e\u0519\u0506\u04f7\u04fb\u04f5\u050a\u050e\u051c\u053a\u053e\u051c\u053e\u0514\u051b\u0543\u0515\u051b\u0502\u0549\u052d\u054c\u0507\u0546\u0528\u0515\u0516",
                     (byte)79,
                     67
                  );
                  encryptedStrings[5] = StringDecoder7.F(
                     "\u055a\u0562\u0583\u0564\u0564\u0544\u0567\u0559\u0566\u058e\u0568\u056e\u0588\u056a\u0585\u054f\u0583\u0591\u055f\u0588\u0565\u0575\u0587\u0597\u0565\u058a\u0569\u0589\u057d\u0597\u0573\u0592\u0572\u057e\u057e\u0565\u057a\u0571\u05a1\u057e\u0581\u057a\u0560\u05ae\u0569\u0591\u0570\u0590\u05a7\u056b\u058a\u05b8\u058b\u05a7\u057e\u057f",
                     (byte)79,
                     70
                  );
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D(
                     "\u04f6\u04f0\u04cf\u051a\u04d7\u04f4\u0510\u04eb\u0522\u04f8\u0511\u0523\u04f0\u0509\u0519\u0504\u050c\u04ff\u04f6\u050c\u04e1\u051e\u04f5\u04f6", (byte)79, 68
                  );
                  encryptedStrings[1] = StringDecoder7.C(
                     "\u04f3\u0508\u04db\u050b\u0515\u04de\u051a\u04ff\u04e1\u0502\u0504\u051d\u04e6\u0519\u04f7\u052a\u0520\u0520\u04e5\u0503\u04fe\u0508\u04f5\u04f6",
                     (byte)79,
                     67
                  );
                  encryptedStrings[2] = StringDecoder7.A(
                     "\u0171\u016b\u014a\u0195\u0152\u016f\u018b\u0166\u019d\u0173\u018a\u016c\u0176\u0179\u016c\u0162\u0172\u0173\u017f\u01a4\u01a5\u0183\u0170\u0171",
                     (byte)79,
                     65
                  );
                  encryptedStrings[3] = StringDecoder7.B(
                     "\u0188\u0152\u016f\u016e\u017a\u019c\u018e\u018a\u0156\u0195\u018f\u0182\u017d\u0191\u0180\u019e\u015f\u0182\u0177\u0161\u0199\u0173\u0170\u0171",
                     (byte)79,
                     66
                  );
                  encryptedStrings[4] = StringDecoder7.C(
                     "\u04e8\u04f9\u04fd\u0512\u0510\u04ef\u04d7\u0520\u04d5\u0522\u0526\u0519\u04f8\u04f8\u04f4\u04e5\u0520\u0514\u04f6\u04ee\u050a\u050b\u050c\u051e\u0507\u04ea\u04ed\u0505\u050b\u052e\u0519\u0506\u04f7\u04fb\u04f5\u050a\u050e\u051c\u053a\u053e\u051c\u053e\u0513\u0544\u04ff\u053a\u04ff\u0525\u054a\u051b\u0547\u0543\u051b\u054e\u0515\u0516",
                     (byte)79,
                     67
                  );
                  encryptedStrings[5] = StringDecoder7.C(
                     "\u04f1\u04f9\u051a\u04fb\u04fb\u04db\u04fe\u04f0\u04fd\u0525\u04ff\u0505\u051f\u0501\u051c\u04e6\u051a\u0528\u04f6\u051f\u04fc\u050c\u051e\u052e\u04fc\u0521\u0500\u0520\u0514\u052e\u050a\u0529\u0509\u0515\u0515\u04fc\u0511\u0508\u0538\u0515\u0518\u0511\u04f7\u0541\u0533\u0529\u0547\u0515\u053e\u0506\u0516\u0521\u0546\u053e\u0515\u0516",
                     (byte)79,
                     67
                  );
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E(
                     "\u054e\u0575\u0582\u055b\u055d\u0578\u055e\u057b\u0583\u0546\u0544\u056e\u0570\u056c\u0592\u0590\u056c\u0593\u0589\u0570\u0584\u056f\u0556\u057c\u0591\u0557\u058a\u056a\u057a\u0579\u059a\u056e",
                     (byte)79,
                     69
                  );
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B(
                     "\u0189\u014d\u0164\u016e\u016a\u0188\u014e\u0185\u015c\u0169\u0174\u0191\u0160\u01a4\u0161\u019b\u0181\u0191\u0191\u0163\u0188\u01a9\u0170\u0171",
                     (byte)79,
                     66
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets any Throwable, checked or not, leave unwrapped; during class
         // initialization the JVM then wraps a non-Error in ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   // Bootstrap that links each call site to the string decryptor a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The name argument appears only in the failure message, and the static method looked up is
      // the same for every site, so sites differ only in the int and long they pass.
      try {
         MethodHandle handle = lookup.findStatic(
            StringDecryptingHandler.class, new String(new byte[]{(byte)(62 + 35)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
               StringDecoder7.F(
                  "\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558", (byte)76, 70
               ),
               StringDecryptingHandler.class.getClassLoader()
            )
         );
         // asType adapts the found handle to the site's requested type; callers ask for (int,
         // long)String, which must fit a's signature or asType throws WrongMethodTypeException.
         handle = handle.asType(type);
         // CallLinkage.site checks that this site's target type equals the requested type before
         // storing it.
         return new MutableCallSite(handle);
      } catch (Exception e) {
         // A lookup or adaptation failure becomes a RuntimeException whose message ends with the
         // site name and type, keeping the cause.
         throw new RuntimeException(
            StringDecoder7.E(
                  "\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08e2\u08e2\u08d1\u08de\u08d6\u08d9\u08d5\u08e0\u08c7\u08e4\u08d9\u08c4\u055f",
                  (byte)76,
                  69
               )
               + name
               + StringDecoder7.D("\u04d3", (byte)76, 68)
               + type.toString(),
            e
         );
      }
   }

   public StringDecryptingHandler(int host) {
      // Passes host and decrypted entry 0 to the superclass; titleKeyIndex & titleKeyMask is 0 &
      // -1 = 0.
      super(host, callSiteC(titleKeyIndex & titleKeyMask, titleKey));
   }

   @Override
   public void prepare(nLogin event, AuthPlayer player, Player bukkitPlayer, PlayerCache session) {
      // Created once and captured by the lambda below.
      SessionFactory sender = SessionFactory.of(bukkitPlayer);
      // The lambda decides per text: if the text contains decrypted entry 3, it goes through
      // sendPrefixedMessage with entries 4 and 5, otherwise straight to player. The trailing array
      // has noArgsCount = 0 slots, so it is empty.
      MessageService.sendMapped(bukkitPlayer, MessageKey.TEXT, text -> {
         // siteKeyC ^ siteKeyMaskC comes from the same reversed constants as primaryKeyBits ^
         // secondaryKeyBits, so entries 1, 3 and 4 are decrypted with one seed value.
         if (text.contains(callSiteD(siteKeyIndexC, siteKeyC ^ siteKeyMaskC))) {
            sender.sendPrefixedMessage(
               text,
               callSiteE(siteKeyIndexD, siteKeyD ^ siteKeyMaskD),
               callSiteF(siteKeyIndexE, siteKeyE)
            );
         } else {
            player.sendMessage(text);
         }
      }, new Object[noArgsCount]);
   }

   /**
    * The cast to the erased type parameter is unchecked, so the original Throwable is thrown as
    * is; the RuntimeException return type only lets callers write throw rethrow(t) so the compiler
    * sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 on the first call and reuses it afterwards; a LinkageError from linking is
    * stored in the cell, so each later call rethrows it instead of retrying.
    */
   private static String callSiteA(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            // keep installs this result only if the cell is still empty, so when threads race, all
            // of them use the first stored linkage.
            linked = StringDecryptingHandler.CallLinkage.keep(
               0,
               StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call to match (int, long)String exactly, which the String cast
         // and the primitive arguments supply. Checked exceptions from a() come out here and pass
         // rethrows them unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle that each callSite method hands to CallLinkage.site; a
    * failed lookup becomes the matching LinkageError and is cached the same way.
    */
   private static MethodHandle bootstrapHandle() {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     StringDecryptingHandler.class,
                     "c",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = StringDecryptingHandler.CallLinkage.keep(1, null, StringDecryptingHandler.CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(1, null, error);
         }
      }

      // Throws the stored error if the lookup failed; callSite methods catch it as a LinkageError
      // and store it in their own cell.
      return (MethodHandle)linked.get();
   }

   /**
    * Matches c: (Lookup, String, MethodType) returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type each string site is linked and invoked with: (int, long) returning String.
    */
   private static MethodType callSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as callSiteA on cell 2, used by isAllowed outside the REGISTER stage.
    */
   private static String callSiteB(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(
               2,
               StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3, used by the constructor for entry 0.
    */
   private static String callSiteC(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(3, StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4, which decrypts the entry prepare searches for in each text.
    */
   private static String callSiteD(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(
               4,
               StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5, linked and cached like the others.
    */
   private static String callSiteE(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(
               5,
               StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6 is the last of seven cells: cells 0 and 2 to 6 hold call sites, and cell 1 holds the
    * bootstrap handle.
    */
   private static String callSiteF(int index, long seed) {
      StringDecryptingHandler.CallLinkage linked = StringDecryptingHandler.CallLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = StringDecryptingHandler.CallLinkage.keep(
               6,
               StringDecryptingHandler.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptingHandler.CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw StringDecryptingHandler.CallLinkage.pass(thrown);
      }
   }

   static {
      // Static initializers run in text order, so titleKeyIndex and titleKeyMask are already set
      // here; several long fields come from Long.reverse of the same constant, so their values are
      // equal.
      titleKey = Long.reverse(-3748320030542448976L);
      // 512 >>> 9 is 1, and 512 << -9 shifts by 23, pushing bit 9 past bit 31 to give 0, so
      // siteKeyIndex is 1.
      siteKeyIndex = (512 >>> 9 | 512 << ~9 + 1) & ~0;
      primaryKeyBits = Long.reverse(3313324185174488752L);
      secondaryKeyBits = Long.reverse(-1873497444986126336L);
      // 1048576 is bit 20; >>> 179 shifts by 179 & 31 = 19, giving 2, and << -179 shifts by 13,
      // giving 0, so the index is 2.
      siteKeyIndexB = (1048576 >>> 179 | 1048576 << ~179 + 1) & ~0;
      siteKeyB = Long.reverse(-3748320030542448976L);
      // Every shift of 0 is 0, so deniedResult is 0.
      deniedResult = (0 >>> 212 | 0 << ~212 + 1) & ~0;
      // Integer.reverse(0) is 0, so prepare passes an empty Object array.
      noArgsCount = Integer.reverse(0);
      // -1073741824 has only bits 31 and 30 set, and reversing moves them to bits 0 and 1, giving
      // 3; the next two index fields become 4 and 5 the same way.
      siteKeyIndexC = Integer.reverse(-1073741824);
      siteKeyC = Long.reverse(3313324185174488752L);
      siteKeyMaskC = Long.reverse(-1873497444986126336L);
      siteKeyIndexD = Integer.reverse(536870912);
      siteKeyD = Long.reverse(3313324185174488752L);
      siteKeyMaskD = Long.reverse(-1873497444986126336L);
      siteKeyIndexE = Integer.reverse(-1610612736);
      siteKeyE = Long.reverse(-3748320030542448976L);
      // 1610612736 has bits 30 and 29 set, which reverse to bits 1 and 2, giving 6 cache slots.
      cacheSize = Integer.reverse(1610612736);
      // 12288 has bits 12 and 13 set; >>> 107 shifts by 11, giving 6, and << -107 shifts by 21,
      // moving both bits past bit 31, so encryptedCount is 6.
      encryptedCount = (12288 >>> 107 | 12288 << -107) & ~0;
      // Both arrays must exist before initStringTable writes slots 0 to 5 and before any a() call;
      // their size of 6 covers indexes 0 through 5 used by the sites.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStringTable();
   }

   /**
    * Holds one link result per cell: value on success or error on failure, never replaced once
    * set.
    */
   private static final class CallLinkage {
      /**
       * 6 + 1 + 0 gives seven cells: six string sites plus the bootstrap handle.
       */
      static final AtomicReferenceArray<StringDecryptingHandler.CallLinkage> cells = new AtomicReferenceArray<>(6 + 1 + 0);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptingHandler.CallLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only writes to an empty cell, and the stored entry is read back, so a
         // thread that loses the race gets the winner's entry instead of its own.
         cells.compareAndSet(cell, null, new StringDecryptingHandler.CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored failure is rethrown on every call, so a site that failed to link never
         // retries.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are the lookup, the name and the MethodType, in that order, as c expects; index
       * 2 is the type compared against the new site's target.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               // c returns a handle already adapted with asType, so its type equals the requested
               // one; any other type is rejected here.
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unchanged, while other throwables are
            // wrapped in BootstrapMethodError, itself a LinkageError that the callSite methods
            // store.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
       * identity handle for the class in arguments[2], which casts or converts it to that class;
       * bootstraps of any other shape are refused with BootstrapMethodError.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is; otherwise the exception type picks the error,
         // for example a NoSuchMethodException becomes a NoSuchMethodError with the same message.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default, and the type tests below run in order,
            // so the last matching test decides.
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

            // The new error's cause is the original cause, or the exception itself if there is
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked rethrow as the outer rethrow, so failures from invokeExact, including
         // checked ones from a(), leave the callSite methods unwrapped.
         throw (T)thrown;
      }
   }
}
