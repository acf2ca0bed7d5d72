/*
 * Holds the title and subtitle shown to a logged-in player, read from a config file under a key
 * prefix, with fade-in, stay and fade-out timings that fall back to static defaults. Every config
 * key, default and placeholder comes from a decodeSite method. Each decodeSite method lazily links
 * a MutableCallSite through the bootstrap c to the caching decryptor a, and keeps that site in its
 * own CallSiteCache cell. a decrypts entries that the static initializer put into encryptedStrings
 * and stores the results in decryptedStrings. The static block must therefore finish before load
 * or sendTitle can work, and a failure there makes class initialisation fail.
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

public class TitleConfig {

   /**
    * While either template is null, sendTitle does nothing and isEnabled reads fallbackFlags
    * instead of titleFlags.
    */
   private String titleTemplate;
   private String subtitleTemplate;
   /**
    * Static initializers run before any constructor, so each instance starts from the defaults;
    * load overwrites a timing only when its key is present.
    */
   private int fadeIn = defaultFadeIn;
   private int stay = defaultStay;
   private int fadeOut = defaultFadeOut;

   /**
    * Integer.reverse mirrors the bit order, so 0 stays 0, 2013265920 (bits 27 to 30) becomes 30,
    * and 1610612736 (bits 29 and 30) becomes 6 for fade-out.
    */
   private static int defaultFadeIn = Integer.reverse(0);
   private static int defaultStay = Integer.reverse(2013265920);
   private static int defaultFadeOut = Integer.reverse(1610612736);

   /**
    * Only bit 0 of each flag word is read, by isEnabled.
    */
   private static int titleFlags;
   private static int fallbackFlags;

   /**
    * Arguments for the two placeholder sites used by sendTitle: the int selects a slot in
    * decryptedStrings and the long feeds the key derivation in a.
    */
   private static int keyR;
   private static long keyO;
   private static int keyS;
   private static long keyP;
   private static long keyQ;

   /**
    * Builds a config only when both presence keys exist under preFixId; otherwise it returns the
    * shared Sink.backend object, so callers may get an instance not created here. Each key is
    * preFixId followed by a decoded suffix. Each template read passes a decoded default as
    * readString's second argument before ValueMapper.decryptE is applied to the result.
    */
   public static TitleConfig load(final String preFixId, ConfigFile2 config) {
      // keyU is all ones, so keyT & keyU is just keyT; this site reads slot 2 and the second reads
      // slot 3.
      if (config.contains(preFixId + decodeSite0(keyT & keyU, keyL)) && config.contains(preFixId + decodeSite1(keyV, (keyM ^ keyN)))) {
         TitleConfig cfg = new TitleConfig();
         cfg.titleTemplate = ValueMapper.decryptE(config.readString(preFixId + decodeSite2(keyA, (keyB ^ keyC)), decodeSite3(keyD & keyE, keyF)));
         cfg.subtitleTemplate = ValueMapper.decryptE(config.readString(preFixId + decodeSite4(keyG, keyH), decodeSite5(keyI, keyJ)));
         // The three timings are independent: a config with only a stay key keeps fade-in 0 and
         // fade-out 6 and takes its own stay value.
         if (config.contains(preFixId + decodeSite6(keyLongE, (keyW ^ keyX)))) {
            cfg.fadeIn = config.readInt(preFixId + decodeSite7(keyY, offsetAe));
         }

         if (config.contains(preFixId + decodeSite8(keyAA, (keyAB ^ keyAC)))) {
            cfg.stay = config.readInt(preFixId + decodeSite9(cacheIndexB, (keyAE ^ keyAF)));
         }

         if (config.contains(preFixId + decodeSite10(keyAG, (offsetAm ^ keyAI)))) {
            cfg.fadeOut = config.readInt(preFixId + decodeSite11(keyAJ & skipA, keyAL));
         }

         return cfg;
      } else {
         return Sink.backend;
      }
   }

   /**
    * A stay of 0 or less suppresses the title even when both templates are set, because the first
    * check fails before the player is looked at.
    */
   public void sendTitle(LoginPlayer player) {
      if (this.titleTemplate != null && this.subtitleTemplate != null && this.stay > 0) {
         // Any failing check on the player or on the ConfigFlags.reloadResultB switch makes the
         // method return silently.
         if (player != null && player.isLoggedIn() && ConfigFlags.reloadResultB.isActive()) {
            String username = player.getName();
            // Sites 12 and 13 read slots 0 and 1 of the string cache. String.replace substitutes
            // every literal occurrence of each decoded placeholder with the player's name, and the
            // three timings pass through unchanged.
            player.showTitle(this.titleTemplate.replace(decodeSite12(keyR, keyO), username), this.subtitleTemplate.replace(decodeSite13(keyS, (keyP ^ keyQ)), username), this.fadeIn, this.stay, this.fadeOut);
         }

      }
   }


   public TitleConfig() {
   }

   private static int keyT;

   /**
    * With the static block's values, titleFlags & 1 is 1 and fallbackFlags & 1 is 0, so this
    * returns true exactly when both templates are non-null.
    */
   public boolean isEnabled() {
      return this.titleTemplate != null && this.subtitleTemplate != null ? (titleFlags & 1) != 0 : (fallbackFlags & 1) != 0;
   }

   private static long keyL;

   private static int keyU;

   private static int keyV;

   private static long keyM;

   private static long keyN;

   private static int keyA;

   private static long keyB;


   private static long keyC;


   private static int keyD;

   private static int keyE;

   private static long keyF;

   private static int keyG;

   private static long keyH;

   private static int keyI;

   private static long keyJ;

   private static int keyLongE;

   private static long keyW;
   private static long keyX;

   private static int keyY;

   private static long offsetAe;

   private static int keyAA;
   private static long keyAB;
   private static long keyAC;

   private static int cacheIndexB;
   private static long keyAE;

   private static long keyAF;

   private static int keyAG;

   private static long offsetAm;

   private static long keyAI;

   private static int keyAJ;

   private static int skipA;
   private static long keyAL;

   /**
    * Both counts evaluate to 14, so the two arrays share indices 0 to 13. Each of the fourteen
    * decode sites passes a different one of them to a.
    */
   private static int cacheSize;
   private static int stringCount;

   /**
    * A slot stays null until a decrypts it for the first time; later calls return the stored
    * string without touching the cipher.
    */
   private static final String[] decryptedStrings;

   /**
    * Written once by initEncryptedStrings; a decrypts slot i only from encryptedStrings[i], so the
    * two arrays must stay index-aligned.
    */
   private static final String[] encryptedStrings;

   /**
    * Assigned only inside initEncryptedStrings, just before its key bytes are derived.
    */
   private static long cipherKey;

   static {
      // Any rotation of 0 is 0, so the title placeholder site reads slot 0.
      keyR = 0 >>> 153 | 0 << ~153 + 1;
      keyO = Long.reverse(3671380026211856116L);
      // Reversing the sign bit of -2147483648 moves it to bit 0, giving 1, the slot for the
      // subtitle placeholder.
      keyS = Integer.reverse(-2147483648);
      keyP = Long.reverse(3239034461984288500L);
      keyQ = Long.reverse(2161727821137838080L);
      // 33554432 is bit 25. Shift distances use the low five bits, so >>> 249 shifts by 25 and
      // gives 1, while << -249 shifts by 7 and overflows to 0; titleFlags is therefore 1.
      titleFlags = 33554432 >>> 249 | 33554432 << ~249 + 1 & ~0;
      // A rotation of 0 stays 0, so bit 0 of fallbackFlags is clear.
      fallbackFlags = 0 >>> 71 | 0 << ~71 + 1;
      // 1 >>> 31 is 0 and 1 << -31 shifts by 1, so keyT is 2. keyU, a rotation of all ones, stays
      // -1.
      keyT = 1 >>> 31 | 1 << -31;
      keyU = ~0 >>> 34 | ~0 << ~34 + 1 & ~0;
      // The long arguments repeat: each site gets either this reversed constant or the XOR of the
      // same two reversed constants used in keyM and keyN.
      keyL = Long.reverse(3671380026211856116L);
      keyV = 786432 >>> 178 | 786432 << ~178 + 1;
      keyM = Long.reverse(3239034461984288500L);
      keyN = Long.reverse(2161727821137838080L);
      // 536870912 is bit 29, which reverses to bit 2, so site 2 reads slot 4.
      keyA = Integer.reverse(536870912);
      keyB = Long.reverse(3239034461984288500L);
      keyC = Long.reverse(2161727821137838080L);
      keyD = 5120 >>> 202 | 5120 << -202;
      // Reversing -1 leaves -1, so keyD & keyE equals keyD; 5120 is 5 times 1024, and rotating it
      // right by 10 (202 modulo 32) gives slot 5.
      keyE = Integer.reverse(-1);
      keyF = Long.reverse(3671380026211856116L);
      keyG = Integer.reverse(1610612736);
      keyH = Long.reverse(3671380026211856116L);
      keyI = Integer.reverse(-536870912);
      keyJ = Long.reverse(3671380026211856116L);
      keyLongE = Integer.reverse(268435456);
      keyW = Long.reverse(3239034461984288500L);
      keyX = Long.reverse(2161727821137838080L);
      // Bits 31 and 28 reverse to bits 0 and 3, giving slot 9 for the fade-in read.
      keyY = Integer.reverse(-1879048192);
      offsetAe = Long.reverse(3671380026211856116L);
      keyAA = Integer.reverse(1342177280);
      keyAB = Long.reverse(3239034461984288500L);
      keyAC = Long.reverse(2161727821137838080L);
      // 2883584 is 11 times 2 to the 18; rotating right by 114, which is 18 modulo 32, gives slot
      // 11.
      cacheIndexB = 2883584 >>> 114 | 2883584 << -114;
      keyAE = Long.reverse(3239034461984288500L);
      keyAF = Long.reverse(2161727821137838080L);
      keyAG = 12582912 >>> 244 | 12582912 << -244 & ~0;
      offsetAm = Long.reverse(3239034461984288500L);
      keyAI = Long.reverse(2161727821137838080L);
      keyAJ = Integer.reverse(-1342177280);
      // Rotating all ones leaves -1, so keyAJ & skipA equals keyAJ, which reverses bits 31, 29 and
      // 28 into slot 13.
      skipA = ~0 >>> 66 | ~0 << -66;
      keyAL = Long.reverse(3671380026211856116L);
      // 469762048 is 14 times 2 to the 25; rotating right by 185 (25 modulo 32) gives 14.
      // stringCount reverses bits 28 to 30 into bits 1 to 3, also 14.
      cacheSize = 469762048 >>> 185 | 469762048 << -185;
      stringCount = Integer.reverse(1879048192);
      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings, which is
      // why that call comes last.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      initEncryptedStrings();
   }

   // Bootstrap for the string call sites; every site is linked to the static method named "a"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The requested name is used only in the failure message. The target is always the same
      // static method, found by a fixed name and a decoded descriptor, then adapted with asType to
      // the type the site asked for, here (int,long)String.
      try {
         return new MutableCallSite(lookup.findStatic(TitleConfig.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555",
                         (byte) 73, 69), TitleConfig.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes a RuntimeException carrying the site name and
         // type, with the original as cause. CallSiteCache.site wraps it in BootstrapMethodError,
         // and the decode site stores that error in its cell.
         throw new RuntimeException(StringDecoder7.D("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u086a\u0857\u0836\u0868\u0867\u085d\u0861\u0863\u0864\u0860\u0865\u085f\u0856\u04e8",
                 (byte) 73, 68) + name + StringDecoder7.B("\u014b", (byte) 73, 66)
                 + type.toString(), e);
      }
   }

   // Decrypts and caches the string at cacheIndex; looked up by name from c
   private static String a(int cacheIndex, long index) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The long argument is folded with two fixed masks into the 64-bit value whose bytes form
      // the key, so two sites share a key only if they pass the same long.
      long keyBits = index ^ 0x78L ^ 0xd83d89829e7a7981L;
      // Cipher setup and decryption happen only on the first request for a slot.
      if (decryptedStrings[cacheIndex] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (65 + 4), (byte) (7 + 76),
                    (byte) (38 + 9), (byte) (8 + 59), (byte) (42 + 24), (byte) (11 + 56), (byte) (4 + 43),
                    (byte) (55 + 25), (byte) (51 + 24), (byte) (48 + 19), (byte) (33 + 50), 53, (byte) (42 + 38),
                    (byte) (86 + 11), (byte) (47 + 53), (byte) (12 + 88), 105, (byte) (5 + 105), (byte) (7 + 96)},
                    StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, (byte) (5 + 78)},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failed provider lookup is reported with a fixed message and without the original
            // exception attached.
            throw new RuntimeException(StringDecoder7.A("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04f7\u04e4\u04c3\u04f5\u04f4\u04ea\u04ee\u04f0\u04f1\u04ed\u04f2\u04ec\u04e3", (byte) 79, 65));
         }

         // The key bytes run from most to least significant. Shifting left by 8*i drops the higher
         // bytes and >>> 56 keeps one, so for i = 1 the result is bits 55 to 48.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (keyBits >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes built above.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8. If any step throws, nothing
         // is cached and the next call for this slot tries again.
         decryptedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().
                 decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[cacheIndex];
   }

   /**
    * Called once, at the end of the static initializer, before any decode site can reach a.
    */
   private static void initEncryptedStrings() {
      try {
         // count is 1, so the loop below runs only step 0, and that step fills all fourteen slots.
         int count = 1;
         cipherKey = 3420004089503338292L;
         long keyBits = cipherKey ^ 0xd83d89829e7a7981L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (22 + 47), (byte) (51 + 32),
                 (byte) (19 + 28), (byte) (45 + 22), (byte) (43 + 23), (byte) (66 + 1), 47, (byte) (21 + 59),
                 (byte) (6 + 69), (byte) (48 + 19), (byte) (9 + 74), (byte) (9 + 44), (byte) (38 + 42),
                 (byte) (15 + 82), (byte) (91 + 9), (byte) (85 + 15), (byte) (40 + 65), (byte) (66 + 44),
                 (byte) (76 + 27)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), 69,
                 (byte) (6 + 77)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) ((int) (keyBits >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) (keyBits << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));

         for (int step = 0; step < count; ++step) {
            switch (step) {
               case 0:
                  // Each entry is produced by one of the StringDecoder7 variants with its own
                  // arguments and is later Base64-decoded and decrypted by a. Slot order must
                  // match the indices the decode sites pass.
                  encryptedStrings[0] = StringDecoder7.E("\u059f\u05a4\u055c\u05a1\u057a\u0589\u0584\u056e\u059a\u057d\u0582\u0577", (byte) 115, 69);
                  encryptedStrings[1] = StringDecoder7.F("\u059f\u05a4\u055c\u05a1\u057a\u0589\u0584\u056e\u059a\u057d\u0582\u0577", (byte) 115, 70);
                  encryptedStrings[2] = StringDecoder7.B("\u01cd\u01ba\u01df\u01c0\u01dc\u01d8\u01d3\u01dc\u0198\u01b6\u01e6\u01ad", (byte) 115, 66);
                  encryptedStrings[3] = StringDecoder7.C("\u0579\u0563\u055e\u0586\u0564\u058a\u0576\u0586\u0588\u058e\u058c\u0566\u0560\u057c\u0585\u0587\u0550\u0588\u0576\u0595\u059b\u058a\u0561\u0562", (byte) 115, 67);
                  encryptedStrings[4] = StringDecoder7.C("\u0576\u0563\u0588\u0569\u0585\u0581\u057c\u0585\u0541\u055f\u058f\u0556", (byte) 115, 67);
                  encryptedStrings[5] = StringDecoder7.D("\u0577\u057b\u0582\u057a\u0543\u0586\u055a\u0547\u055a\u054a\u0559\u0556", (byte) 115, 68);
                  encryptedStrings[6] = StringDecoder7.F("\u059a\u0584\u057f\u05a7\u0585\u05ab\u0597\u05a7\u05a9\u05af\u05ad\u0587\u0581\u059d\u05a6\u05a8\u0571\u05a9\u0597\u05b6\u05bc\u05ab\u0582\u0583", (byte) 115, 70);
                  encryptedStrings[7] = StringDecoder7.D("\u0577\u057b\u0582\u057a\u0543\u0586\u055a\u0547\u055a\u054a\u0559\u0556", (byte) 115, 68);
                  encryptedStrings[8] = StringDecoder7.D("\u0581\u0553\u0565\u0573\u0585\u0546\u0580\u0577\u0559\u054d\u057b\u0562\u0592\u058a\u054d\u0571\u0577\u0599\u0557\u0599\u055a\u059a\u0561\u0562", (byte) 115, 68);
                  encryptedStrings[9] = StringDecoder7.E("\u05a2\u0574\u0586\u0594\u05a6\u0567\u05a1\u0598\u057a\u056e\u059c\u0583\u05b3\u05ab\u056e\u0592\u0598\u05ba\u0578\u05ba\u057b\u05bb\u0582\u0583", (byte) 115, 69);
                  encryptedStrings[10] = StringDecoder7.F("\u05a2\u0574\u0586\u0594\u05a6\u0567\u05a1\u0598\u057a\u056e\u059f\u05a2\u05a5\u056f\u05ab\u0570\u05b9\u05b9\u057a\u05b9\u05a9\u0585\u0582\u0583", (byte) 115, 70);
                  encryptedStrings[11] = StringDecoder7.B("\u01d8\u01aa\u01bc\u01ca\u01dc\u019d\u01d7\u01ce\u01b0\u01a4\u01d5\u01d8\u01db\u01a5\u01e1\u01a6\u01ef\u01ef\u01b0\u01ef\u01df\u01bb\u01b8\u01b9", (byte) 115, 66);
                  encryptedStrings[12] = StringDecoder7.F("\u05a2\u0574\u0586\u0594\u05a6\u0567\u05a1\u0598\u057a\u056e\u059e\u05a8\u0593\u056d\u0574\u05b8\u05a8\u0583\u05a4\u05b0\u0587\u05ab\u0582\u0583", (byte) 115, 70);
                  encryptedStrings[13] = StringDecoder7.D("\u0581\u0553\u0565\u0573\u0585\u0546\u0580\u0577\u0559\u054d\u057d\u0587\u0572\u054c\u0553\u0597\u0587\u0562\u0583\u058f\u0566\u058a\u0561\u0562", (byte) 115, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u0557\u0578\u0582\u0552\u0542\u0562\u058d\u055b\u0589\u055d\u0569\u0585\u054d\u0560\u0552\u0562\u0575\u058e\u0551\u056f\u0557\u0564\u0561\u0562", (byte) 115, 68);
                  encryptedStrings[1] = StringDecoder7.F("\u0578\u0573\u0595\u05ab\u057d\u057f\u05ae\u05b0\u05b1\u05a1\u058a\u056e\u056e\u057d\u05a4\u05a6\u056f\u0590\u0586\u058c\u058d\u0585\u0582\u0583", (byte) 115, 70);
                  encryptedStrings[2] = StringDecoder7.A("\u019d\u019f\u01d8\u01db\u01d4\u01d1\u01cf\u01a3\u01e6\u01d5\u01dc\u01b5\u01a8\u01ca\u01d8\u01c4\u01b7\u01c1\u01da\u01ef\u01c1\u01bb\u01b8\u01b9", (byte) 115, 65);
                  encryptedStrings[3] = StringDecoder7.C("\u0579\u0563\u055e\u0586\u0564\u058a\u0576\u0586\u0588\u058e\u058e\u056e\u0573\u0552\u054c\u055e\u0598\u0577\u0555\u056b\u0564\u058a\u0561\u0562", (byte) 115, 67);
                  encryptedStrings[4] = StringDecoder7.D("\u056f\u0583\u0568\u0546\u056b\u0558\u0578\u056c\u057e\u0562\u058b\u056d\u0567\u0561\u0585\u055e\u0572\u0574\u059a\u0578\u057c\u059a\u0561\u0562", (byte) 115, 68);
                  encryptedStrings[5] = StringDecoder7.B("\u01bd\u01b4\u01e0\u01d2\u01de\u01e3\u01c5\u01d9\u01df\u01de\u01c0\u01ad", (byte) 115, 66);
                  encryptedStrings[6] = StringDecoder7.A("\u01d0\u01ba\u01b5\u01dd\u01bb\u01e1\u01cd\u01dd\u01df\u01e5\u01e2\u01c1\u01b6\u01e9\u01a8\u01bb\u01d8\u01cb\u01ec\u01ac\u01d1\u01e1\u01b8\u01b9", (byte) 115, 65);
                  encryptedStrings[7] = StringDecoder7.B("\u01d6\u01d9\u0197\u01c2\u01a2\u01cd\u01b2\u01a1\u01bd\u01c8\u01a7\u01ad", (byte) 115, 66);
                  encryptedStrings[8] = StringDecoder7.A("\u01d8\u01aa\u01bc\u01ca\u01dc\u019d\u01d7\u01ce\u01b0\u01a4\u01d5\u019f\u01cb\u01c8\u01a9\u01a5\u01b9\u01cf\u01cf\u01a7\u01e8\u01c2\u01cb\u01cd\u01b1\u01c4\u01aa\u01af\u01f1\u01b4\u01b5\u01b4", (byte) 115, 65);
                  encryptedStrings[9] = StringDecoder7.D("\u0581\u0553\u0565\u0573\u0585\u0546\u0580\u0577\u0559\u054d\u057d\u0588\u0552\u0572\u055e\u0551\u058c\u056c\u056f\u0577\u0555\u058c\u059c\u0589\u056c\u058a\u058f\u0558\u058f\u057d\u057e\u057b", (byte) 115, 68);
                  encryptedStrings[10] = StringDecoder7.B("\u01d8\u01aa\u01bc\u01ca\u01dc\u019d\u01d7\u01ce\u01b0\u01a4\u01d2\u01c0\u01e2\u01df\u01c6\u01e2\u01da\u01c7\u01bb\u01a8\u01dd\u01b2\u01ac\u01b5\u01d5\u01f4\u01c2\u01ed\u01ee\u01ef\u01e9\u01fc", (byte) 115, 66);
                  encryptedStrings[11] = StringDecoder7.A("\u01d8\u01aa\u01bc\u01ca\u01dc\u019d\u01d7\u01ce\u01b0\u01a4\u01d2\u01a9\u01a7\u01a1\u01c5\u01d8\u01a5\u01c1\u01ec\u01c6\u01ab\u01e1\u01b8\u01b9", (byte) 115, 65);
                  encryptedStrings[12] = StringDecoder7.B("\u01d8\u01aa\u01bc\u01ca\u01dc\u019d\u01d7\u01ce\u01b0\u01a4\u01d2\u01b8\u01a4\u01d8\u01a6\u01cd\u01cb\u01bf\u01bc\u01d2\u01d1\u01d0\u01e0\u01f6\u01ed\u01ef\u01e6\u01ec\u01e5\u01bb\u01bc\u01b6", (byte) 115, 66);
                  encryptedStrings[13] = StringDecoder7.D("\u0581\u0553\u0565\u0573\u0585\u0546\u0580\u0577\u0559\u054d\u057b\u0582\u0573\u056f\u0589\u0568\u0565\u0598\u056b\u0599\u0563\u0578\u0572\u0598\u0595\u058a\u059f\u0580\u057e\u0599\u0562\u0578", (byte) 115, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("\u01b2\u01d5\u019e\u019b\u01d2\u01b0\u01ad\u019e\u019e\u01d2\u01b8\u01ad", (byte) 115, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("\u01dc\u01b3\u0197\u01a9\u01b9\u01d0\u01b1\u01d8\u01d9\u0199\u01d4\u01ba\u01d9\u01b3\u01c8\u01eb\u01d9\u01c0\u01da\u01c7\u01c0\u01ae\u01c9\u01e6\u01cb\u01d8\u01e4\u01b1\u01c9\u01c3\u01d2\u01da", (byte) 115, 66);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unchanged through rethrow; thrown from the static
         // block, it makes class initialisation fail.
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable escape without a throws clause. The method
    * never returns; the RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this site's linked CallSite. On first use the shared bootstrap handle is invoked
    * with a fresh lookup, the site name and the (int,long)String type. Concurrent first calls may
    * each link, but keep stores only the first result and every caller uses that one.
    */
   private static String decodeSite0(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(0);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e80", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(0, site, (LinkageError) null);
         } catch (LinkageError error) {
            // A linking failure is cached in place of the site, so every later call rethrows the
            // same error from cache.get().
            cache = TitleConfig.CallSiteCache.keep(0, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         // invokeExact needs the exact static type (int,long)String, which the String cast and the
         // primitive parameters supply. Checked exceptions from a are passed on unchanged.
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * All sites share cell 1, so c is looked up only once. A reflective failure is turned by
    * failure into the matching LinkageError and stored like any other.
    */
   private static MethodHandle bootstrapHandle() {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(1);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType bt = bootstrapType();
            MethodHandle target = lookup.findStatic(TitleConfig.class, "c", bt);
            cache = TitleConfig.CallSiteCache.keep(1, target, (LinkageError) null);
         } catch (ReflectiveOperationException error) {
            cache = TitleConfig.CallSiteCache.keep(1, (Object) null, TitleConfig.CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(1, (Object) null, error);
         }
      }

      return (MethodHandle) cache.get();
   }

   /**
    * Must match c's parameter list exactly; otherwise findStatic fails with NoSuchMethodException,
    * which becomes NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * CallSiteCache.site rejects any produced site whose target type differs from this one.
    */
   private static MethodType stringSiteType() {
      Class[] params = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Cell numbers run one ahead of site numbers from here on, because cell 1 belongs to
    * bootstrapHandle; load calls this with slot 3 for the subtitle presence check.
    */
   private static String decodeSite1(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(2);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e83", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(2, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(2, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 3; load uses it with slot 4 to build the title key it reads.
    */
   private static String decodeSite2(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(3);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e86", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(3, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(3, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4; load uses it with slot 5 as the default passed to readString for the title.
    */
   private static String decodeSite3(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(4);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e89", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(4, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(4, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5; load uses it with slot 6 to build the subtitle key it reads.
    */
   private static String decodeSite4(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(5);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e8c", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(5, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(5, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6; load uses it with slot 7 as the subtitle default.
    */
   private static String decodeSite5(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(6);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e8f", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(6, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(6, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7; load uses it with slot 8 to test for the fade-in key.
    */
   private static String decodeSite6(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(7);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e92", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(7, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(7, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8; load uses it with slot 9 to read fade-in.
    */
   private static String decodeSite7(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(8);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e95", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(8, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(8, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9; load uses it with slot 10 to test for the stay key.
    */
   private static String decodeSite8(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(9);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e98", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(9, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(9, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10; load uses it with slot 11 to read stay.
    */
   private static String decodeSite9(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(10);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e9b", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(10, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(10, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11; load uses it with slot 12 to test for the fade-out key.
    */
   private static String decodeSite10(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(11);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e9e", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(11, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(11, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12; load uses it with slot 13 to read fade-out.
    */
   private static String decodeSite11(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(12);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3ea1", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(12, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(12, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Passes the same site name as decodeSite0 but uses cell 13. c ignores the name except in its
    * error message, and separate cells keep the two sites apart.
    */
   private static String decodeSite12(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(13);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e80", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(13, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(13, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14, the last of the fifteen; it shares decodeSite1's site name for the same reason as
    * decodeSite12.
    */
   private static String decodeSite13(int v0, long v1) {
      TitleConfig.CallSiteCache cache = TitleConfig.CallSiteCache.cells.get(14);

      if (cache == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle boot = bootstrapHandle();
            Object site = TitleConfig.CallSiteCache.site(boot, lookup, "\u3e83", stringSiteType());
            cache = TitleConfig.CallSiteCache.keep(14, site, (LinkageError) null);
         } catch (LinkageError error) {
            cache = TitleConfig.CallSiteCache.keep(14, (Object) null, error);
         }
      }

      try {
         CallSite site = (CallSite) cache.get();
         return (String) site.getTarget().invokeExact(v0, v1);
      } catch (Throwable thrown) {
         throw TitleConfig.CallSiteCache.pass(thrown);
      }
   }

   /**
    * Each cell holds one immutable entry: a linked value or the LinkageError raised while linking
    * it. Of the fifteen cells, 0 and 2 to 14 hold decode sites and 1 holds the bootstrap handle.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<TitleConfig.CallSiteCache> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet from null lets the first stored entry win. The cell's content is then
       * returned, so a losing caller drops its own result and uses the winner's, even if the
       * winner recorded an error.
       */
      static TitleConfig.CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new TitleConfig.CallSiteCache(value, error));
         return (TitleConfig.CallSiteCache) cells.get(cell);
      }

      /**
       * A recorded error is rethrown on every call, the same instance each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments arrive as lookup, name and type, so arguments[2] is the requested
       * MethodType, which the site's target must equal exactly. Errors pass through unwrapped; any
       * other throwable, such as c's RuntimeException, is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
       * Accepts only a bootstrap whose first parameter is a Lookup and which takes at least two.
       * Its result goes through an identity handle for the class in arguments[2], which casts it
       * to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is reused directly. Otherwise an IncompatibleClassChangeError is
       * replaced by a more specific error when the exception type matches, and the last matching
       * check wins. The cause is the original's cause when present, else the original itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-throw technique as rethrow; the decode sites use it to pass on the
       * Throwable that invokeExact declares.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
