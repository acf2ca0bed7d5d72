/*
 * Implements a login command that takes three arguments. It checks the argument count, loads the
 * target account, checks the password length, verifies the password under the account's lock, and
 * on success sends three messages and writes a log line. Every fixed text comes from a 13-entry
 * table filled in the static initializer. a(int, long) turns an entry into plain text on first
 * use, decrypting it with a DES key derived from its long argument, and caches the result. Each
 * decodeSite method reaches a() through a MutableCallSite that the bootstrap c() builds once and
 * CallSiteLink.cells keeps, so the static block must finish before any of them run.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand6 extends AbstractAuthHandler {
   private static long site0Key;
   private static int site1Index;
   private static long site9KeyMask;
   private static int secondSuccessArgCount;
   private static int thirdSuccessArgCount;
   /**
    * Cache of decoded texts, indexed like encryptedStrings. A slot stays null until a() first
    * decodes it, and later calls return the cached string.
    */
   private static String[] decryptedStrings;
   private static int decryptedCount;
   private static long site4Key;
   private static int site10Index;
   private static long site9Key;
   private static long site8KeyMask;
   private static int tooLongArgCount;
   private static long site10Key;
   private static long site1KeyMask;
   private static int usageArgCount;
   private static long site7KeyMask;
   /**
    * Set to -1 by the static block, so site6Index & site6IndexMask leaves the index at 8.
    */
   private static int site6IndexMask;
   /**
    * Set to 1 by the static block, so args[1] names the account that handle loads.
    */
   private static int targetArgIndex;
   private static int aliasCount;
   private static int logArgCount;
   private static int site5Index;
   private static int usageArgIndex;
   private static long site12Key;
   private static long site2Key;
   private static int site6Index;
   private static int site10IndexMask;
   private static int encryptedCount;
   private static int site0Index;
   /**
    * Set to 2 by the static block and passed with TimeUnit.MILLISECONDS to StatusBuilder.format in
    * the third success message.
    */
   private static int formatPrecision;
   private static int site7Index;
   /**
    * Base64 ciphertexts read by a(). All 13 slots are assigned in loadEncryptedStrings before any
    * lookup can happen.
    */
   private static String[] encryptedStrings;
   private static long site0KeyMask;
   private static long site7Key;
   private static int firstSuperFlag;
   private static int lookupFlag;
   private static long site1Key;
   private static int loggedArgCount;
   private static int secondSuperFlag;
   private static int firstSuccessArgCount;
   private static int site12Index;
   /**
    * Set to 2 by the static block, so the password is the third argument.
    */
   private static int passwordArgIndex;
   private static long site3Key;
   private static long site6Key;
   private static int loggedArgIndex;
   private static long site2KeyMask;
   private static long site11Key;
   private static long site8Key;
   private static long site5Key;
   /**
    * Set to 3 by the static block. Any other argument count leads to the usage message.
    */
   private static int expectedArgCount;
   private static int site4Index;
   private static int tooShortArgCount;
   private static int site2Index;
   private static int site9Index;
   /**
    * Seed for the key that loadEncryptedStrings builds, after an XOR with the same constant a()
    * uses.
    */
   private static long stringKeySeed;
   private static long site12KeyMask;
   private static long site11KeyMask;
   private static int site8Index;
   /**
    * Both shift operands are 0, so the result is 0. As a field initializer it runs before the
    * static block, so the constructor's decodeSite11 call reads slot 0.
    */
   private static int site11Index = 0 >>> 74 | 0 << ~74 + 1;
   private static int wrongPasswordArgCount;
   private static int site3Index;

   // Bootstrap for every call site: each one binds to the string decryptor a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The returned site's target is adapted with asType to the exact type requested.
         // decodeSite then calls invokeExact with (int, long) returning String, and that call only
         // matches because of this adaptation.
         return new MutableCallSite(
            lookup.findStatic(LoginCommand6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u054c\u056e\u0570\u0550\u0574\u0593\u058b\u05a1\u058d\u055c\u059a\u0590\u059e\u0598\u0561\u0586\u05a8\u05a7\u059f\u05a5\u059f\u0574", (byte)104, 69), LoginCommand6.class.getClassLoader()))
            .asType(type)
         );
      } catch (Exception e) {
         // The wrapped RuntimeException is not an Error, so CallSiteLink.site wraps it again in a
         // BootstrapMethodError. That is a LinkageError, so the calling decodeSite method stores
         // it and rethrows it on every later use.
         throw new RuntimeException(StringDecoder7.B("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0527\u0520\u050a\u0517\u0522\u0518\u051b\u050a\u0528\u01a3", (byte)104, 66) + name + StringDecoder7.E("\u055e", (byte)104, 69) + type.toString(), e);
      }
   }

   public LoginCommand6(LoginPlugin2 plugin) {
      // The superclass gets two decoded texts from slots 0 and 1, two false flags (firstSuperFlag
      // and secondSuperFlag are 0), and an empty alias array because aliasCount is 0.
      super(plugin, decodeSite11(site11Index, site11Key ^ site11KeyMask), decodeSite12(site12Index, site12Key ^ site12KeyMask), firstSuperFlag != 0, secondSuperFlag != 0, new String[aliasCount]);
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in is XORed with 0x68 and a fixed constant. Call sites that pass key ^ mask
      // and those that pass a bare key therefore both end up with the derived value the DES key is
      // built from.
      long derivedKey = key ^ 0x68L ^ 0x32496BAF175EBFBL;
      // Decoding happens only on a cache miss. A cipher and key factory are created for each miss
      // and are not kept.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8)
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain either the cipher or the key factory stops decoding with a
            // RuntimeException. No entry is cached in that case, so the next call tries again.
            throw new RuntimeException(StringDecoder7.C("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0814\u080d\u07f7\u0804\u080f\u0805\u0808\u07f7\u0815", (byte)45, 67));
         }

         byte[] keyBytes = new byte[8];
         // The eight key bytes are the big-endian bytes of derivedKey. Byte 0 is the top eight
         // bits.
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the higher bytes, and >>> 56 then brings byte i down. For
            // example, 0x0102030405060708 yields the bytes 01 through 08.
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh eight-byte array, which CBC mode needs
         // as its initialisation vector.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8. A wrong
         // key or corrupt entry surfaces as BadPaddingException or IllegalBlockSizeException,
         // declared on the method.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void loadEncryptedStrings() {
      try {
         // The seed is set here rather than in the field declaration, so it only has a value once
         // the static block reaches this call.
         stringKeySeed = -3669396371064651080L;
         long seed = stringKeySeed ^ 0x32496BAF175EBFBL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // As in a(), mode 2 is decryption, with an eight-byte IV.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // Because passes is 1, the loop runs once with pass 0, and case 0 assigns all 13 slots,
         // indices 0 through 12.
         byte passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("\u0544\u0584\u0568\u0579\u0547\u0589\u055f\u058b\u0563\u056c\u0556\u0551\u0586\u0588\u0579\u0552\u056b\u0571\u0557\u057d\u05a0\u056a\u0567\u0568", (byte)88, 69);
                  encryptedStrings[1] = StringDecoder7.A("\u015e\u0172\u0182\u0173\u0180\u0168\u0196\u018d\u018c\u0190\u017d\u01ae\u0180\u0174\u01a6\u0191\u0178\u018d\u01a8\u01a6\u0193\u0176\u01bb\u017b\u01a0\u0194\u017c\u01b5\u0180\u01a3\u0182\u017f\u017a\u019c\u01bf\u01b3\u0194\u01bb\u01a2\u01ca\u01c8\u018d\u01c8\u0197", (byte)88, 65);
                  encryptedStrings[2] = StringDecoder7.E("\u0557\u0565\u0563\u058a\u0591\u055b\u0545\u0589\u0547\u054e\u0563\u0566\u0573\u0564\u056f\u056d\u057a\u055c\u0592\u0592\u0593\u057a\u0567\u0568", (byte)88, 69);
                  encryptedStrings[3] = StringDecoder7.C("\u0531\u04f3\u0522\u0506\u050c\u0524\u04fc\u0528\u0512\u04f6\u053b\u04f3\u0540\u050c\u0517\u0519\u0545\u0503\u0511\u0545\u053e\u0522\u0502\u0516\u0505\u051d\u0549\u0541\u052f\u0534\u0534\u0534", (byte)88, 67);
                  encryptedStrings[4] = StringDecoder7.F("\u057c\u0588\u058f\u056f\u0592\u0548\u0572\u054f\u0567\u0586\u0584\u0571\u0582\u059a\u0588\u0592\u0597\u055c\u0590\u0572\u0577\u0554\u0563\u0583\u055c\u058e\u0582\u0575\u0562\u057f\u0588\u05a2\u0565\u058a\u05b0\u0580\u05a8\u05a8\u0587\u057e\u0573\u05ab\u05a0\u058d\u0583\u057a\u05b7\u0586\u05b4\u0576\u058c\u059f\u0590\u059d\u0592\u05b7\u0595\u0593\u0580\u05c3\u0597\u05a5\u058a\u05cd\u058a\u05a8\u059e\u05ac\u05cd\u05cd\u05af\u05ad\u059e\u05b5\u05d1\u059c", (byte)88, 70);
                  encryptedStrings[5] = StringDecoder7.C("\u0529\u0536\u0523\u0502\u04ec\u04f7\u0531\u04f8\u050b\u0517\u053e\u0505", (byte)88, 67);
                  encryptedStrings[6] = StringDecoder7.F("\u053f\u0544\u0578\u056c\u0548\u056d\u055c\u0569\u056f\u0591\u055f\u055c", (byte)88, 70);
                  encryptedStrings[7] = StringDecoder7.C("\u052d\u0525\u04f6\u0530\u0539\u0514\u04f9\u051b\u051e\u052b\u04f6\u053b\u0534\u0518\u053c\u0505\u0511\u050f\u0532\u0515\u0544\u0514\u054d\u052a\u051b\u0506\u050a\u0510\u052e\u053b\u052a\u052f\u0544\u0515\u0520\u0519\u0547\u0539\u0513\u052e\u0547\u053c\u0517\u0525", (byte)88, 67);
                  encryptedStrings[8] = StringDecoder7.F("\u057e\u0557\u057c\u0558\u057b\u0550\u058c\u0571\u0550\u0587\u0589\u055c", (byte)88, 70);
                  encryptedStrings[9] = StringDecoder7.D("\u0508\u04f3\u0502\u050c\u04f6\u04fa\u0526\u053d\u052e\u0516\u050c\u0505", (byte)88, 68);
                  encryptedStrings[10] = StringDecoder7.E("\u0556\u057f\u058b\u0546\u0588\u057f\u054a\u0587\u0593\u0584\u054d\u0588\u0576\u0557\u0585\u058a\u0597\u055e\u0599\u058b\u0574\u0590\u0567\u0568", (byte)88, 69);
                  encryptedStrings[11] = StringDecoder7.C("\u0508\u0531\u0517\u0530\u050c\u053c\u0507\u050d\u04fd\u0515\u0534\u0530\u0501\u0503\u0543\u0517\u0545\u0543\u0548\u0529\u0515\u0501\u0520\u052b\u0509\u053e\u0507\u052a\u0531\u0512\u051c\u0522", (byte)88, 67);
                  encryptedStrings[12] = StringDecoder7.E("\u0567\u058e\u0559\u0581\u055e\u0565\u058c\u055f\u0572\u058d\u055f\u055c", (byte)88, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u04ed\u052d\u0511\u0522\u04f0\u0532\u0508\u0534\u050c\u0515\u04f2\u050d\u0538\u0501\u0524\u0502\u0503\u0546\u0528\u053e\u0539\u0513\u0510\u0511", (byte)88, 68);
                  encryptedStrings[1] = StringDecoder7.E("\u0543\u0557\u0567\u0558\u0565\u054d\u057b\u0572\u0571\u0575\u0562\u0593\u0565\u0559\u058b\u0576\u055d\u0572\u058d\u058b\u0578\u055b\u05a0\u0560\u0585\u0579\u0561\u059a\u0565\u0588\u0567\u0564\u0596\u059e\u05a4\u0583\u05b0\u0571\u059e\u0589\u0588\u059f\u057f\u05a0\u0578\u0572\u05af\u05a7\u0587\u0598\u05b0\u05ae\u0594\u058a\u0587\u0588", (byte)88, 69);
                  encryptedStrings[2] = StringDecoder7.C("\u0500\u050e\u050c\u0533\u053a\u0504\u04ee\u0532\u04f0\u04f7\u050c\u0513\u04f4\u0513\u0523\u052e\u0539\u0510\u051a\u0511\u0504\u0539\u0510\u0511", (byte)88, 67);
                  encryptedStrings[3] = StringDecoder7.C("\u0531\u04f3\u0522\u0506\u050c\u0524\u04fc\u0528\u0512\u04f6\u053b\u04f3\u0540\u050c\u0517\u0519\u0545\u0503\u0511\u0545\u053e\u051a\u051b\u0528\u0506\u051e\u0521\u0519\u0532\u051b\u0546\u054b", (byte)88, 67);
                  encryptedStrings[4] = StringDecoder7.E("\u057c\u0588\u058f\u056f\u0592\u0548\u0572\u054f\u0567\u0586\u0584\u0571\u0582\u059a\u0588\u0592\u0597\u055c\u0590\u0572\u0577\u0554\u0563\u0583\u055c\u058e\u0582\u0575\u0562\u057f\u0588\u05a2\u0565\u058a\u05b0\u0580\u05a8\u05a8\u0587\u057e\u0573\u05ab\u05a0\u058d\u0583\u057a\u05b7\u0586\u05b4\u0576\u058c\u059f\u0590\u059d\u0592\u05b7\u0595\u0593\u0580\u05c3\u0597\u05a5\u058a\u05cd\u0588\u05b9\u058c\u058e\u05a8\u05c8\u05d3\u05b3\u05b3\u05b1\u05b5\u0590\u05c3\u05b0\u05ce\u058e\u05b3\u05cb\u059f\u05df\u05d2\u05d0\u05a7\u05a8", (byte)88, 69);
                  encryptedStrings[5] = StringDecoder7.C("\u0532\u0505\u0527\u04f5\u0503\u0528\u0538\u0533\u0515\u053e\u04f6\u053b\u051a\u0543\u0531\u0538\u04f8\u0542\u0500\u0519\u0500\u0539\u0510\u0511", (byte)88, 67);
                  encryptedStrings[6] = StringDecoder7.C("\u04f5\u052b\u0524\u052d\u04f3\u0532\u0511\u0512\u052e\u052e\u053a\u0505", (byte)88, 67);
                  encryptedStrings[7] = StringDecoder7.D("\u052d\u0525\u04f6\u0530\u0539\u0514\u04f9\u051b\u051e\u052b\u04f6\u053b\u0534\u0518\u053c\u0505\u0511\u050f\u0532\u0515\u0544\u0514\u054d\u052a\u051b\u0506\u050a\u0510\u052e\u053b\u052a\u052f\u0524\u0529\u0514\u050b\u055a\u0548\u0558\u053c\u055a\u051b\u0519\u0539\u0539\u051d\u0554\u0551\u0547\u0535\u053d\u0551\u053a\u0533\u0530\u0531", (byte)88, 68);
                  encryptedStrings[8] = StringDecoder7.F("\u0564\u0560\u058a\u057d\u054c\u0588\u055e\u0590\u058f\u0588\u0593\u0577\u0592\u0556\u059b\u0556\u0596\u059b\u0599\u056f\u0599\u0590\u0567\u0568", (byte)88, 70);
                  encryptedStrings[9] = StringDecoder7.C("\u0528\u04f2\u050b\u04f1\u0512\u0534\u052e\u0526\u0509\u04fe\u053a\u0505", (byte)88, 67);
                  encryptedStrings[10] = StringDecoder7.D("\u04ff\u0528\u0534\u04ef\u0531\u0528\u04f3\u0530\u053c\u052d\u04f6\u0520\u051f\u0538\u0517\u053e\u0543\u0506\u0512\u0547\u0501\u0539\u0510\u0511", (byte)88, 68);
                  encryptedStrings[11] = StringDecoder7.E("\u055f\u0588\u056e\u0587\u0563\u0593\u055e\u0564\u0554\u056c\u058b\u0587\u0558\u055a\u059a\u056e\u059c\u059a\u059f\u0580\u056c\u0559\u057d\u05a2\u0594\u0577\u05a0\u05a0\u0574\u0585\u0586\u05a7", (byte)88, 69);
                  encryptedStrings[12] = StringDecoder7.B("\u0190\u0185\u0173\u019f\u019a\u01a2\u0177\u01a9\u017d\u019a\u01b0\u0177", (byte)88, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("\u0194\u0198\u01a2\u015d\u01ac\u0167\u0187\u019d\u019c\u017a\u0171\u0177", (byte)88, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("\u0562\u0549\u057f\u056b\u056c\u057a\u058e\u054c\u0564\u0573\u056b\u0551\u0557\u0598\u0588\u0584\u0594\u0572\u057c\u0575\u0575\u056b\u0597\u0580\u055e\u059b\u059c\u0598\u0578\u0592\u05a2\u055e", (byte)88, 70);
            }
         }

         return;
      } catch (Throwable thrown) {
         // Any failure is rethrown unchanged through rethrow, including checked ones. During
         // static initialisation, the JVM reports it as an initialisation error for the class.
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked Throwable leave a method that does not declare it. The
      // RuntimeException return type lets callers write throw rethrow(...).
      throw (T)thrown;
   }

   private static String decodeSite0(int index, long key) {
      // Slot 0 of CallSiteLink.cells holds this method's call site. Slot 1 holds the bootstrap
      // handle, and slots 2 to 13 hold decodeSite1 to decodeSite12 in order.
      CallSiteLink link = CallSiteLink.cells.get(0);
      if (link == null) {
         try {
            // The bootstrap receives a lookup, a name and the type (int, long) returning String.
            // c() uses the name only in its error message, so sites with different names still
            // bind to the same method.
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e80",
               MethodType.methodType(String.class, int.class, long.class)
            );
            // keep stores the link only if the slot is still empty and returns whatever the slot
            // holds. Threads racing here therefore all end up using one link.
            link = CallSiteLink.keep(0, site, null);
         } catch (LinkageError e) {
            // A linking failure is stored as well, so later calls fail with the same error instead
            // of retrying the bootstrap.
            link = CallSiteLink.keep(0, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         // link.get() throws a stored LinkageError before the invocation. Otherwise the call
         // site's current target runs with the exact argument types.
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever a() raised, including its checked crypto exceptions, without
         // wrapping.
         throw CallSiteLink.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // The handle to c() is resolved once into slot 1 and shared by all twelve decodeSite
      // methods.
      CallSiteLink link = CallSiteLink.cells.get(1);
      if (link == null) {
         try {
            Object handle = MethodHandles.lookup()
               .findStatic(LoginCommand6.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
            link = CallSiteLink.keep(1, handle, null);
         } catch (ReflectiveOperationException e) {
            // Reflective failures are converted to matching LinkageError subtypes so they can be
            // stored in a link, which only holds LinkageErrors.
            link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
         } catch (LinkageError e) {
            link = CallSiteLink.keep(1, null, e);
         }
      }

      // If resolving c() failed, get() throws the stored error here. The decodeSite method that
      // called this then stores it in its own slot.
      return (MethodHandle)link.get();
   }

   private static String decodeSite1(int index, long key) {
      // Same pattern as decodeSite0 with slot 2. In handle it supplies the text that follows the
      // lowercased command name in the usage message.
      CallSiteLink link = CallSiteLink.cells.get(2);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e83",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(2, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(2, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      // Slot 3. The result starts the first success message, ahead of the username.
      CallSiteLink link = CallSiteLink.cells.get(3);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e86",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(3, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(3, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      // Slot 4. handle passes site3Key here without a mask, since a() only needs the XOR with its
      // own constants.
      CallSiteLink link = CallSiteLink.cells.get(4);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e89",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(4, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(4, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      // Slot 5, used for the second success message.
      CallSiteLink link = CallSiteLink.cells.get(5);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e8c",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(5, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(5, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      // Slot 6. The result prefixes the formatted status in the third success message.
      CallSiteLink link = CallSiteLink.cells.get(6);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e8f",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(6, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(6, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      // Slot 7. It is called with site6Index & site6IndexMask, which is 8.
      CallSiteLink link = CallSiteLink.cells.get(7);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e92",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(7, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(7, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      // Slot 8. The result starts the log line, ahead of the username.
      CallSiteLink link = CallSiteLink.cells.get(8);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e95",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(8, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(8, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      // Slot 9. The result sits between the username and the account's last IP in the log line.
      CallSiteLink link = CallSiteLink.cells.get(9);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e98",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(9, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(9, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      // Slot 10. The result sits between the last IP and the sender's name.
      CallSiteLink link = CallSiteLink.cells.get(10);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e9b",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(10, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(10, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      // Slot 11. The result ends the log line, with index 12 & -1, which is 12.
      CallSiteLink link = CallSiteLink.cells.get(11);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e9e",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(11, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(11, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      // Slot 12. The constructor calls it with site11Index, which is 0. It shares its site name
      // with decodeSite0 but keeps its own call site.
      CallSiteLink link = CallSiteLink.cells.get(12);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e80",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(12, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(12, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      // Slot 13. The constructor calls it with site12Index, which is 1.
      CallSiteLink link = CallSiteLink.cells.get(13);
      if (link == null) {
         try {
            Object site = CallSiteLink.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "\u3e83",
               MethodType.methodType(String.class, int.class, long.class)
            );
            link = CallSiteLink.keep(13, site, null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(13, null, e);
         }
      }

      try {
         CallSite callSite = (CallSite)link.get();
         return (String)callSite.getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLink.pass(thrown);
      }
   }

   @Override
   public void handle(CommandSenderType sender, String[] args) {
      // The count must match exactly. With expectedArgCount at 3, both two and four arguments get
      // the usage reply and nothing else.
      if (args.length != expectedArgCount) {
         Object[] usageArgs = new Object[usageArgCount];
         // The usage array has one slot, and its index is 0. The value is two decoded fragments
         // around the command name, lowercased with Locale.ENGLISH so the result does not depend
         // on the default locale.
         usageArgs[usageArgIndex] = decodeSite0(site0Index, site0Key ^ site0KeyMask) + this.getName2().toLowerCase(Locale.ENGLISH)
            + decodeSite1(site1Index, site1Key ^ site1KeyMask);
         MessageSender.send(sender, ConfigHolder.keyMaskJ, usageArgs);
      } else {
         // Built before the account is loaded. Its formatted output appears only in the third
         // success message.
         StatusBuilder status = new StatusBuilder();
         // lookupFlag is 1, so true is passed. A null result ends the method here, with no message
         // sent by this code.
         AccountData2 account = super.arguments.getAuthManager().loadAccount(sender, super.context, args, args[targetArgIndex], lookupFlag != 0);
         if (account != null) {
            if (account.isLoggedIn()) {
               Object[] loggedArgs = new Object[loggedArgCount];
               loggedArgs[loggedArgIndex] = account.getUsername();
               // The account's username fills the single slot of loggedArgs, and a FAILED event
               // follows the message.
               MessageSender.send(sender, ConfigHolder.alreadyLogged, loggedArgs);
               MessageSender.send(sender, ExportEvent.FAILED);
            } else {
               String password = args[passwordArgIndex];
               // Both bounds are inclusive: a password of exactly minLength or exactly maxLength
               // characters is accepted. With min 4 and max 32, lengths 4..32 pass.
               if (password.length() < Argon2Settings.minLength.value()) {
                  MessageSender.send(sender, ConfigHolder.tooShort, new Object[tooShortArgCount]);
                  MessageSender.send(sender, ExportEvent.FAILED);
               } else if (password.length() > Argon2Settings.maxLength.value()) {
                  MessageSender.send(sender, ConfigHolder.tooLong, new Object[tooLongArgCount]);
                  MessageSender.send(sender, ExportEvent.FAILED);
               } else {
                  // The player is looked up by username. ipAddress stays null when no player is
                  // found, and it is passed as null to checkPassword.
                  AuthPlayer player = super.arguments.getPlugin().findPlayer(account.getUsername());
                  String username = account.getUsername();
                  String ipAddress = null;
                  if (player != null) {
                     ipAddress = player.getIpAddress();
                  }

                  // Checking the password and sending the success output both happen while holding
                  // account.lock. Other code that synchronizes on the same lock cannot run in
                  // between.
                  synchronized (account.lock) {
                     // A false result sends only the wrong-password message, with an empty
                     // argument array because wrongPasswordArgCount is 0.
                     if (!super.arguments.getAuthManager().checkPassword(account, username, password, null, ipAddress)) {
                        MessageSender.send(sender, ConfigHolder.wrongPassword, new Object[wrongPasswordArgCount]);
                     } else {
                        // Decoded texts from slots 4 and 5 wrap the username. Indices 4 to 12 are
                        // read by these success messages and the log line.
                        MessageSender.send(sender, decodeSite2(site2Index, site2Key ^ site2KeyMask) + username + decodeSite3(site3Index, site3Key), new Object[firstSuccessArgCount]);
                        MessageSender.send(sender, decodeSite4(site4Index, site4Key), new Object[secondSuccessArgCount]);
                        // Decoded texts from slots 7 and 8 wrap status.format(MILLISECONDS, 2).
                        MessageSender.send(
                           sender,
                           decodeSite5(site5Index, site5Key)
                              + status.format(TimeUnit.MILLISECONDS, formatPrecision)
                              + decodeSite6(site6Index & site6IndexMask, site6Key),
                           new Object[thirdSuccessArgCount]
                        );
                        // The log line joins the username, the last IP stored on the account and
                        // the sender's name, each separated by a decoded fragment.
                        Logger2.log(
                           decodeSite7(site7Index, site7Key ^ site7KeyMask)
                              + username
                              + decodeSite8(site8Index, site8Key ^ site8KeyMask)
                              + account.getLastIp()
                              + decodeSite9(site9Index, site9Key ^ site9KeyMask)
                              + sender.getName()
                              + decodeSite10(site10Index & site10IndexMask, site10Key),
                           new Object[logArgCount]
                        );
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Holds the lazily linked call sites and the bootstrap handle. Each link stores either a value
    * or the LinkageError that stopped it being made.
    */
   private static final class CallSiteLink {
      /**
       * Fourteen slots: one per decodeSite method plus slot 1 for the bootstrap handle. Once a
       * slot is set, keep never replaces it.
       */
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLink keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first stored link wins. The value passed by a later
         // caller is dropped, and that caller gets the stored link back.
         cells.compareAndSet(cell, null, new CallSiteLink(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // Rethrowing the same stored error makes a failed link fail the same way on every
            // call.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are passed in order as lookup, name and type, so arguments[2] is the
            // expected MethodType.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // A target whose type differs from the requested type is rejected. Otherwise the later
            // invokeExact would throw WrongMethodTypeException at call time.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap must take at least two parameters, the first a Lookup. Otherwise a
            // BootstrapMethodError is thrown before any invocation.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type chooses the error:
         // IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
         // IncompatibleClassChangeError as the fallback.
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
         // The new error's cause is the exception's own cause when one exists, or else the
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked-cast rethrow as the outer rethrow, used after invokeExact, which
         // declares Throwable.
         throw (T)thrown;
      }
   }

   static {
      // Long.reverse mirrors all 64 bits. The site keys paired with a mask are XORed with it at
      // the call, and the result goes to a(), which applies its own XOR.
      site11Key = Long.reverse(2108152298406791347L);
      site11KeyMask = Long.reverse(1585267068834414592L);
      // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1.
      site12Index = Integer.reverse(Integer.MIN_VALUE);
      site12Key = Long.reverse(2108152298406791347L);
      site12KeyMask = Long.reverse(1585267068834414592L);
      firstSuperFlag = Integer.reverse(0);
      secondSuperFlag = Integer.reverse(0);
      aliasCount = Integer.reverse(0);
      // Java uses only the low five bits of an int shift count. 50331648 is 0x03000000, so >>> 152
      // acts as >>> 24 and gives 3, while << -152 acts as << 8 and pushes both bits out. 3 | 0 is
      // 3, and & ~0 keeps it.
      expectedArgCount = (50331648 >>> 152 | 50331648 << ~152 + 1) & ~0;
      // 131072 is 2^17, and 81 & 31 is 17, so the rotation gives 1 for the single usage argument.
      usageArgCount = (131072 >>> 81 | 131072 << -81) & ~0;
      usageArgIndex = 0 >>> 248 | 0 << -248;
      // Reversing 1 << 30 gives 2, and on the next pair, reversing 0xC0000000 gives 3. These are
      // the indexes decodeSite0 and decodeSite1 pass to a().
      site0Index = Integer.reverse(1073741824);
      site0Key = Long.reverse(2108152298406791347L);
      site0KeyMask = Long.reverse(1585267068834414592L);
      site1Index = Integer.reverse(-1073741824);
      site1Key = Long.reverse(2108152298406791347L);
      site1KeyMask = Long.reverse(1585267068834414592L);
      // 68 & 31 is 4, so 16 >>> 4 is 1, while the left shift by 28 overflows to 0.
      targetArgIndex = (16 >>> 68 | 16 << ~68 + 1) & ~0;
      lookupFlag = Integer.reverse(Integer.MIN_VALUE);
      loggedArgCount = Integer.reverse(Integer.MIN_VALUE);
      loggedArgIndex = 0 >>> 231 | 0 << ~231 + 1;
      // Reversing 1 << 30 gives 2, so the password is args[2].
      passwordArgIndex = Integer.reverse(1073741824);
      tooShortArgCount = 0 >>> 64 | 0 << -64;
      tooLongArgCount = 0 >>> 168 | 0 << ~168 + 1;
      wrongPasswordArgCount = Integer.reverse(0);
      // 256 >>> 6 is 4, and the left shift by 26 overflows, so the site2 text comes from slot 4.
      site2Index = (256 >>> 102 | 256 << -102) & ~0;
      site2Key = Long.reverse(2108152298406791347L);
      site2KeyMask = Long.reverse(1585267068834414592L);
      // 0x50000000 >>> 28 is 5. The left shift by 4 pushes both set bits past bit 31.
      site3Index = 1342177280 >>> 252 | 1342177280 << ~252 + 1;
      site3Key = Long.reverse(811115605724088499L);
      firstSuccessArgCount = Integer.reverse(0);
      // 0x60000000 has bits 29 and 30 set, and reversing moves them to bits 2 and 1, giving 6.
      site4Index = Integer.reverse(1610612736);
      site4Key = Long.reverse(811115605724088499L);
      secondSuccessArgCount = (0 >>> 215 | 0 << -215) & ~0;
      // 0xE000 >>> 13 is 7, and the left shift by 19 moves its bits past bit 31.
      site5Index = (57344 >>> 13 | 57344 << ~13 + 1) & ~0;
      site5Key = Long.reverse(811115605724088499L);
      // 66 & 31 is 2, so 8 >>> 2 is 2, and 8 << 30 overflows to 0.
      formatPrecision = (8 >>> 66 | 8 << -66) & ~0;
      // 0x08000000 >>> 24 is 8, and the left shift by 8 overflows.
      site6Index = 134217728 >>> 24 | 134217728 << ~24 + 1;
      site6IndexMask = Integer.reverse(-1);
      site6Key = Long.reverse(811115605724088499L);
      thirdSuccessArgCount = 0 >>> 163 | 0 << ~163 + 1;
      // 0x12000000 has bits 28 and 25 set. The right shift by 25 leaves bits 3 and 0, which is 9.
      site7Index = 301989888 >>> 249 | 301989888 << -249;
      site7Key = Long.reverse(2108152298406791347L);
      site7KeyMask = Long.reverse(1585267068834414592L);
      // 320 >>> 5 is 10, because 197 & 31 is 5, and 320 << 27 overflows.
      site8Index = 320 >>> 197 | 320 << ~197 + 1;
      site8Key = Long.reverse(2108152298406791347L);
      site8KeyMask = Long.reverse(1585267068834414592L);
      // 0x02C00000 has bits 22, 23 and 25 set. The right shift by 22 leaves 0b1011, which is 11.
      site9Index = 46137344 >>> 118 | 46137344 << -118;
      site9Key = Long.reverse(2108152298406791347L);
      site9KeyMask = Long.reverse(1585267068834414592L);
      // 3072 is 0xC00, and 168 & 31 is 8, so the result is 12.
      site10Index = 3072 >>> 168 | 3072 << ~168 + 1;
      site10IndexMask = -1 >>> 84 | -1 << -84;
      site10Key = Long.reverse(811115605724088499L);
      logArgCount = Integer.reverse(0);
      // Both shifts reduce to 0, so the value stays 13, which sizes the decoded-text cache.
      decryptedCount = (13 >>> 64 | 13 << ~64 + 1) & ~0;
      // 0x340000 >>> 18 is 13, so both tables have one slot for each index 0 through 12.
      encryptedCount = (3407872 >>> 50 | 3407872 << ~50 + 1) & ~0;
      // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and before
      // any a() call reads decryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
   }
}
