/*
 * Implements a LimboRestoreHandler in which every overridden operation throws
 * UnsupportedOperationException, with each message fetched at run time from an encrypted string
 * table. The static initializer sets index and key fields, sizes two arrays and fills the Base64
 * table through StringDecoder7. Each throw goes through a linkDecrypt helper. On first use the
 * helper calls the bootstrap c through a cached handle to get a call site targeting a(int, long),
 * then invokes it with an index and a key that is one field or the XOR of two. a(int, long) turns
 * that key into a DES key, decrypts the chosen entry and caches the text, while CallSiteCache
 * keeps each link result, success or failure, in one of eight atomic slots.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All fields are static, so every instance shares the same string tables and linked call sites.
 */
public class MessageNotifier
extends LimboRestoreHandler {
   /**
    * The long fields reach the linkDecrypt helpers as the key argument, either alone or XORed in
    * pairs; for example getMessageSession passes keyMaskB ^ keyMaskC.
    */
   private static long seedOne;
   private static int cacheSize5;
   /**
    * The int siteId fields are passed as the index n that a(int, long) uses into both string
    * arrays.
    */
   private static int siteIdA;
   /**
    * Holds Base64 ciphertexts written by loadEncryptedStrings and read by a(int, long).
    */
   private static String[] encryptedStrings14;
   private static long keyMaskA;
   private static long seedTwo;
   private static int siteIdB;
   private static long seedThree;
   private static long keyMaskB;
   private static long seedFour;
   private static int siteIdC;
   /**
    * Length of decryptedStrings, whose slots stay null until their entry is first decrypted.
    */
   private static int bufferSize;
   /**
    * Assigned inside loadEncryptedStrings rather than here, then XORed with the same constant that
    * a(int, long) uses.
    */
   private static long desKeySeed;
   private static long keyMaskC;
   private static long seedFive;
   private static long siteKeyD;
   private static long keyMaskD;
   private static long siteKeyE;
   private static long keyMaskE;
   private static int siteIdF = 0 >>> 22 | 0 << ~22 + 1;
   private static int siteIdG;
   private static int siteIdH;
   private static int siteIdI;
   private static String[] decryptedStrings;

   static {
      // Each value is the bit reversal of its literal, so the field holds the reversed bits and
      // not the literal itself.
      seedFive = Long.reverse(4958309463719716002L);
      seedFour = Long.reverse(-8646911284551352320L);
      siteIdB = 4096 >>> 44 | 4096 << ~44 + 1;
      keyMaskB = Long.reverse(4958309463719716002L);
      keyMaskC = Long.reverse(-8646911284551352320L);
      siteIdG = (262144 >>> 145 | 262144 << -145) & ~0;
      siteKeyE = Long.reverse(-3688601820831636318L);
      siteIdA = Integer.reverse(-1073741824);
      keyMaskD = Long.reverse(4958309463719716002L);
      keyMaskA = Long.reverse(-8646911284551352320L);
      siteIdI = Integer.reverse(536870912);
      seedTwo = Long.reverse(4958309463719716002L);
      seedOne = Long.reverse(-8646911284551352320L);
      siteIdH = Integer.reverse(-1610612736);
      seedThree = Long.reverse(4958309463719716002L);
      keyMaskE = Long.reverse(-8646911284551352320L);
      siteIdC = Integer.reverse(1610612736);
      siteKeyD = Long.reverse(-3688601820831636318L);
      bufferSize = Integer.reverse(-536870912);
      cacheSize5 = Integer.reverse(-536870912);
      // The sizes must be assigned before these allocations, and both arrays must exist before
      // loadEncryptedStrings writes into encryptedStrings14; reordering these steps makes class
      // initialization fail.
      decryptedStrings = new String[bufferSize];
      encryptedStrings14 = new String[cacheSize5];
      MessageNotifier.loadEncryptedStrings();
   }

   /**
    * Passes the plugin instance straight to LimboRestoreHandler; no other per-instance setup
    * happens.
    */
   public MessageNotifier(nLoginBukkit nLogin) {
      super(nLogin);
   }

   /**
    * Like every override below, this fails on each call. The message is resolved only when the
    * exception is built, so decryption runs then and not at load.
    */
   @Override
   public MessageSession getMessageSession() {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt1(siteIdB, keyMaskB ^ keyMaskC));
   }

   @Override
   public MessageSettings getMessageSettings() {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt6(siteIdF, seedFive ^ seedFour));
   }

   @Override
   public void apply(AuthSession session, AuthPlayer player, SessionHandle sessionHandle) {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt4(siteIdI, seedTwo ^ seedOne));
   }

   @Override
   public void sendTitle(AuthSession session, AuthPlayer player, SessionHandle sessionHandle, String title, @Nullable String subtitle, boolean flag, boolean secondFlag) {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt0(siteIdA, keyMaskD ^ keyMaskA));
   }

   /**
    * siteKeyD is passed directly as the key, unlike the XORed pairs used by most of the other
    * overrides.
    */
   @Override
   public void update(AuthSession session, AuthPlayer player, boolean flag, boolean secondFlag) {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt5(siteIdC, siteKeyD));
   }

   @Override
   public void showTitle(AuthSession session, AuthPlayer player, SessionHandle sessionHandle, String title, boolean flag, boolean secondFlag) {
      // siteKeyE is passed directly as the key, as in update.
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt3(siteIdG, siteKeyE));
   }

   @Override
   public void restore(AuthSession session, AuthPlayer player, SessionHandle sessionHandle) {
      throw new UnsupportedOperationException(MessageNotifier.linkDecrypt2(siteIdH, seedThree ^ keyMaskE));
   }

   // Looked up by name ("a") from the bootstrap method; decrypts and caches the entry at the given index.
   private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with 17 and a constant; loadEncryptedStrings applies the same
      // constant but not the 17.
      long l2 = l ^ 17L ^ 0x5CF3AB73C3B65CE8L;
      // Decrypts only on the first request for n, and later calls return the cached text. An n
      // outside the array bounds throws ArrayIndexOutOfBoundsException.
      if (decryptedStrings[n] == null) {
         SecretKeyFactory secretKeyFactory;
         Cipher cipher;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         }
         catch (Exception exception) {
            // A missing cipher or key factory becomes an unchecked RuntimeException, so callers
            // see no checked exception for it.
            throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07b8\u07af\u078b\u07c2\u07a3\u07bb\u07af\u07a6\u07a7\u0793\u07b2\u07a9\u07cb", (byte) 16, 67));
         }
         // Packs the key most significant byte first: for l2 = 0x0102030405060708, i = 3 shifts
         // left 24 bits to 0x0405060708000000, and >>> 56 leaves 0x04, giving bytes 01 through 08.
         byte[] byArray = new byte[8];
         byArray[0] = (byte)(l2 >>> 56);
         for (int i = 1; i < 8; ++i) {
            byArray[i] = (byte)(l2 << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is a newly allocated eight-byte array.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
         // If Base64 decoding or doFinal throws, the assignment never happens and the slot stays
         // null, so the next call for n tries again.
         MessageNotifier.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings14[n])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[n];
   }

   /**
    * Prepares a decrypting cipher from desKeySeed, then fills encryptedStrings14 through
    * StringDecoder7, whose method and last argument vary per entry.
    */
   private static void loadEncryptedStrings() {
      try {
         desKeySeed = 4982422630237664034L;
         long key = desKeySeed ^ 0x5CF3AB73C3B65CE8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         // Same most-significant-first byte packing as in a(int, long).
         byte[] byArray = new byte[8];
         byArray[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; ++i) {
            byArray[i] = (byte)(key << i * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
         int count = 1;
         // The switch picks a set of entries by loop index; case 0 writes slots 0 through 6.
         for (int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  MessageNotifier.encryptedStrings14[0] = StringDecoder7.A("\u01a7\u01de\u01d9\u01bb\u01cd\u01db\u01af\u01cd\u01ba\u01ec\u01ac\u01e1\u01ef\u01e9\u01d3\u01f9\u01f6\u01cf\u01ef\u01b4\u01f1\u01d8\u01b9\u01d9\u01bc\u01d9\u01df\u01c4\u01bd\u01f8\u01f7\u0201\u01d2\u01dc\u01df\u01d5\u01c8\u01c8\u01eb\u01cf\u01de\u01cb\u01e2\u020d\u0210\u01e0\u01e4\u0207\u01da\u01f4\u0219\u0206\u01de\u021d\u01e4\u01e5", (byte) 121, 65);
                  MessageNotifier.encryptedStrings14[1] = StringDecoder7.E("\u056b\u05a2\u059d\u057f\u0591\u059f\u0573\u0591\u057e\u05b0\u0570\u05a5\u05b3\u05ad\u0597\u05bd\u05ba\u0593\u05b3\u0578\u05b5\u059c\u057d\u059d\u0580\u059d\u05a3\u0588\u0581\u05bc\u05bb\u05c5\u0596\u05a0\u05a3\u0599\u058c\u058c\u05af\u0593\u05a2\u058f\u05a6\u05d1\u05d4\u05a4\u05a8\u05cb\u059e\u05b8\u05dd\u05ca\u05a2\u05e1\u05a8\u05a9", (byte) 121, 69);
                  MessageNotifier.encryptedStrings14[2] = StringDecoder7.A("\u01a7\u01de\u01d9\u01bb\u01cd\u01db\u01af\u01cd\u01ba\u01ec\u01ac\u01e1\u01ef\u01e9\u01d3\u01f9\u01f6\u01cf\u01ef\u01b4\u01f1\u01d8\u01b9\u01d9\u01bc\u01d9\u01df\u01c4\u01bd\u01f8\u01f7\u0201\u01d2\u01dc\u01df\u01d5\u01c8\u01c8\u01eb\u01cf\u01de\u01cb\u01e2\u020d\u0210\u01e0\u01e4\u0207\u01da\u01f4\u0219\u0206\u01de\u021d\u01e4\u01e5", (byte) 121, 65);
                  MessageNotifier.encryptedStrings14[3] = StringDecoder7.D("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u0591\u05bc\u05bf\u058f\u0593\u05b6\u0589\u05a3\u05c8\u05b5\u058d\u05cc\u0593\u0594", (byte) 121, 68);
                  MessageNotifier.encryptedStrings14[4] = StringDecoder7.B("\u01a7\u01de\u01d9\u01bb\u01cd\u01db\u01af\u01cd\u01ba\u01ec\u01ac\u01e1\u01ef\u01e9\u01d3\u01f9\u01f6\u01cf\u01ef\u01b4\u01f1\u01d8\u01b9\u01d9\u01bc\u01d9\u01df\u01c4\u01bd\u01f8\u01f7\u0201\u01d2\u01dc\u01df\u01d5\u01c8\u01c8\u01eb\u01cf\u01de\u01cb\u01e2\u020d\u0210\u01e0\u01e4\u0207\u01da\u01f4\u0219\u0206\u01de\u021d\u01e4\u01e5", (byte) 121, 66);
                  MessageNotifier.encryptedStrings14[5] = StringDecoder7.B("\u01a7\u01de\u01d9\u01bb\u01cd\u01db\u01af\u01cd\u01ba\u01ec\u01ac\u01e1\u01ef\u01e9\u01d3\u01f9\u01f6\u01cf\u01ef\u01b4\u01f1\u01d8\u01b9\u01d9\u01bc\u01d9\u01df\u01c4\u01bd\u01f8\u01f7\u0201\u01d2\u01dc\u01df\u01d5\u01c8\u01c8\u01eb\u01cf\u01de\u01cb\u01e2\u020d\u0210\u01e0\u01e4\u0207\u01da\u01f4\u0219\u0206\u01de\u021d\u01e4\u01e5", (byte) 121, 66);
                  MessageNotifier.encryptedStrings14[6] = StringDecoder7.D("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u0591\u05bc\u05bf\u058f\u0593\u05b6\u0589\u05a3\u05c8\u05b5\u058d\u05cc\u0593\u0594", (byte) 121, 68);
                  break;
               case 1:
                  MessageNotifier.encryptedStrings14[0] = StringDecoder7.C("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u058f\u05a4\u057b\u05b7\u05b4\u05c4\u05b5\u05a8\u0581\u05a4\u05a1\u05cc\u0593\u0594", (byte) 121, 67);
                  MessageNotifier.encryptedStrings14[1] = StringDecoder7.E("\u056b\u05a2\u059d\u057f\u0591\u059f\u0573\u0591\u057e\u05b0\u0570\u05a5\u05b3\u05ad\u0597\u05bd\u05ba\u0593\u05b3\u0578\u05b5\u059c\u057d\u059d\u0580\u059d\u05a3\u0588\u0581\u05bc\u05bb\u05c5\u0596\u05a0\u05a3\u0599\u058c\u058c\u05af\u0593\u05a2\u058f\u05a5\u05cb\u05d7\u05b8\u05aa\u0593\u05a6\u05d2\u05de\u05d9\u05df\u05ab\u05a8\u05a9", (byte) 121, 69);
                  MessageNotifier.encryptedStrings14[2] = StringDecoder7.D("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u058f\u05c5\u0598\u059e\u05a8\u0586\u0587\u05b8\u0586\u05b7\u05b9\u0596\u0593\u0594", (byte) 121, 68);
                  MessageNotifier.encryptedStrings14[3] = StringDecoder7.D("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u0592\u058e\u057d\u05bf\u05b7\u05b1\u0589\u05ba\u0582\u05be\u0585\u0596\u0593\u0594", (byte) 121, 68);
                  MessageNotifier.encryptedStrings14[4] = StringDecoder7.F("\u056b\u05a2\u059d\u057f\u0591\u059f\u0573\u0591\u057e\u05b0\u0570\u05a5\u05b3\u05ad\u0597\u05bd\u05ba\u0593\u05b3\u0578\u05b5\u059c\u057d\u059d\u0580\u059d\u05a3\u0588\u0581\u05bc\u05bb\u05c5\u0596\u05a0\u05a3\u0599\u058c\u058c\u05af\u0593\u05a2\u058f\u05a6\u05c9\u059a\u05d0\u05ab\u05a9\u05d1\u05cd\u05d9\u05cf\u0594\u05d1\u05a8\u05a9", (byte) 121, 70);
                  MessageNotifier.encryptedStrings14[5] = StringDecoder7.D("\u0556\u058d\u0588\u056a\u057c\u058a\u055e\u057c\u0569\u059b\u055b\u0590\u059e\u0598\u0582\u05a8\u05a5\u057e\u059e\u0563\u05a0\u0587\u0568\u0588\u056b\u0588\u058e\u0573\u056c\u05a7\u05a6\u05b0\u0581\u058b\u058e\u0584\u0577\u0577\u059a\u057e\u058d\u057a\u0590\u05bd\u05bd\u05bc\u05b7\u05b9\u0583\u05b6\u0587\u05b9\u05a5\u05bc\u0593\u0594", (byte) 121, 68);
                  MessageNotifier.encryptedStrings14[6] = StringDecoder7.E("\u056b\u05a2\u059d\u057f\u0591\u059f\u0573\u0591\u057e\u05b0\u0570\u05a5\u05b3\u05ad\u0597\u05bd\u05ba\u0593\u05b3\u0578\u05b5\u059c\u057d\u059d\u0580\u059d\u05a3\u0588\u0581\u05bc\u05bb\u05c5\u0596\u05a0\u05a3\u0599\u058c\u058c\u05af\u0593\u05a2\u058f\u05a4\u05ac\u0595\u05a3\u05ad\u05ba\u05a7\u05d8\u05ad\u05db\u05c2\u05ab\u05a8\u05a9", (byte) 121, 69);
                  break;
               case 2:
                  MessageNotifier.encryptedStrings14[0] = StringDecoder7.E("\u056b\u0587\u056a\u0582\u0584\u0587\u058c\u05b6\u0595\u0570\u05aa\u0570\u0594\u05a3\u0596\u0577\u057b\u057a\u059e\u0580\u0582\u059b\u0588\u0589", (byte) 121, 69);
                  break;
               case 4:
                  MessageNotifier.encryptedStrings14[0] = StringDecoder7.A("\u01a4\u01a4\u01db\u01d7\u01ba\u01ca\u01a7\u01c6\u01ab\u01e9\u01ee\u01b9", (byte) 121, 65);
                  break;
               default:
                  break;
            }
         }
      }
      catch (Throwable throwable) {
         // Any failure leaves through rethrow unwrapped; because this runs in the static
         // initializer, a non-Error throwable makes class initialization fail with
         // ExceptionInInitializerError.
         throw MessageNotifier.rethrow(throwable);
      }
   }

   /**
    * The cast to T is erased, so any Throwable, checked or not, is thrown as is without a throws
    * clause. The RuntimeException return type only lets callers write throw, since the method
    * never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   // Bootstrap method, looked up by name ("c") and linked to the decrypt method a(int, long).
   private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      // Resolves a static method of this class whose descriptor comes from StringDecoder7 and is
      // parsed with this class's loader. It adapts that method to invokedType with asType and
      // wraps it in a MutableCallSite.
      try {
         return new MutableCallSite(caller.findStatic(MessageNotifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04f1\u0513\u0515\u04f5\u0519\u0538\u0530\u0546\u0532\u0501\u053f\u0535\u0543\u053d\u0506\u052b\u054d\u054c\u0544\u054a\u0544\u0519", (byte) 92, 67), MessageNotifier.class.getClassLoader())).asType(invokedType));
      }
      catch (Exception exception) {
         // The message appends invokedName and invokedType, which is the only use of the name
         // argument.
         throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u050a\u0501\u04dd\u0514\u04f5\u050d\u0501\u04f8\u04f9\u04e5\u0504\u04fb\u051d\u018f", (byte) 92, 66) + invokedName + StringDecoder7.D("\u0503", (byte) 92, 68) + invokedType.toString(), exception);
      }
   }

   /**
    * Links on first use into cell 0 and reuses it afterwards; the other linkDecrypt helpers do the
    * same with cells 2 to 7, since cell 1 holds the bootstrap handle. Used by sendTitle.
    */
   private static String linkDecrypt0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // site checks that the returned call site's target type equals decryptType, so a type
            // mismatch fails here at link time rather than at invokeExact.
            linked = CallSiteCache.keep(0, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            // A LinkageError is cached as well, so every later call through this cell rethrows
            // that same error without trying to link again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call type (int, long)String exactly; the String cast and the int
         // and long arguments supply it.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         // Checked exceptions from a(int, long), such as BadPaddingException, propagate unwrapped
         // through pass.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Returns a handle to c, looked up once and kept in cell 1 for all the linkDecrypt helpers.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageNotifier.class, "c", MessageNotifier.bootstrapType()), null);
         }
         catch (ReflectiveOperationException error) {
            // A ReflectiveOperationException is mapped to the matching LinkageError so it can be
            // cached and rethrown like any other link failure.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match c's parameters and return type exactly, or findStatic fails with
    * NoSuchMethodException.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches a(int, long) and the invokeExact calls; site compares the call site's target type
    * against this value.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as linkDecrypt0, using cell 2; used by getMessageSession.
    */
   private static String linkDecrypt1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking, using cell 3; used by restore.
    */
   private static String linkDecrypt2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking, using cell 4; used by showTitle.
    */
   private static String linkDecrypt3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking, using cell 5; used by apply.
    */
   private static String linkDecrypt4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking, using cell 6; used by update.
    */
   private static String linkDecrypt5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking, using cell 7; used by getMessageSettings.
    */
   private static String linkDecrypt6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(MessageNotifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", MessageNotifier.decryptType()), null);
         }
         catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      }
      catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Immutable record of one link attempt, holding either the linked object or the LinkageError it
    * produced.
    */
   private static final class CallSiteCache {
      /**
       * Slot 1 holds the bootstrap handle; slots 0 and 2 to 7 hold one call site per linkDecrypt
       * helper.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only succeeds while the slot is null, so the first result wins. Re-reading
       * the slot hands racing threads that same stored result, even if their own attempt differed.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * The stored error takes precedence, so a failed link is rethrown on every use instead of
       * returning null.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
       * equals args[2], the requested MethodType.
       */
      static Object site(MethodHandle bootstrap, Object ... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return value;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * Requires a bootstrap taking at least two arguments with a Lookup first. It passes the
       * bootstrap's result through an identity handle for the class in args[2], which checks the
       * result against that type.
       */
      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
         }
      }

      /**
       * Returns the inner LinkageError unchanged when one exists. Otherwise it builds
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception, falling
       * back to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
         if (cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
         }
         if (cause instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(cause.getMessage());
         }
         if (cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
         }
         // The new error's cause is the inner cause when there is one, otherwise the reflective
         // exception itself.
         error.initCause(cause.getCause() == null ? cause : cause.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as rethrow, so call-site failures reach callers with their original
       * type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable chainedException) throws T {
         throw (T) chainedException;
      }
   }
}
