/*
 * Implements an auth command that shows the filter-message text to a player and decides, from the
 * platform type and the settings, whether the command is allowed. The strings it compares with,
 * passes on or uses as settings keys are Base64 ciphertexts, decrypted on first use by a and
 * cached. Each linkDecrypt method reaches a through a method-handle call site that it links once
 * and keeps in CallSiteLinker.cells. Linking runs from a linkDecrypt method to bootstrapHandle,
 * then to the bootstrap c, which returns a call site targeting a. The static initializer must
 * finish first, because it allocates the arrays and fills the ciphertext slots.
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

public class FilterMessageHandler extends AbstractAuthCommand {

   private static long sessionKeyHigh;
   private static long sessionKeyLow;
   private static int decryptedCapacity;
   private static int encryptedCapacity;
   private static int reversedZero = Integer.reverse(0);
   private static int emptyArgCount;
   private static int latencyLong;
   private static int allowFlag;
   private static int maskAc;
   private static int offsetInt22;
   private static int maskZ;
   private static int keyLong09;
   /**
    * Plaintext cache, parallel to encryptedStrings5 by index; a null slot means that entry has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int offsetK;
   private static long cipherKey;
   private static long cipherSeed;
   private static long cipherMask;
   private static int namePattern;
   private static int maskY;
   private static int retryFlag = Integer.reverse(-1);
   private static long stringSeed;
   private static long bootstrapSeed = Long.reverse(8578896495849904873L);
   /**
    * Base64 ciphertexts filled by initEncryptedStrings; a decrypts the entry at the same index.
    */
   private static String[] encryptedStrings5;
   private static int siteMask;
   private static int mask16 = 32768 >>> 143 | 32768 << -143;

   static {
      namePattern = Integer.reverse(-1);
      sessionKeyHigh = Long.reverse(8578896495849904873L);
      offsetK = Integer.reverse(1073741824);
      latencyLong = Integer.reverse(-1);
      sessionKeyLow = Long.reverse(8578896495849904873L);
      // Rotating zero by any distance gives zero, and & ~0 keeps it, so allowFlag is 0 and
      // isAllowed returns false whenever the settings contain the key.
      allowFlag = (0 >>> 202 | 0 << -202) & ~0;
      // Also evaluates to 0, so dispatch passes an empty argument array to Messages.resolve.
      emptyArgCount = (0 >>> 57 | 0 << ~57 + 1) & ~0;
      keyLong09 = (6 >>> 193 | 6 << ~193 + 1) & ~0;
      // Rotating -1 by any distance is still -1, so the AND in dispatch leaves keyLong09 unchanged
      // as the index.
      siteMask = -1 >>> 242 | -1 << ~242 + 1;
      stringSeed = Long.reverse(8578896495849904873L);
      maskY = Integer.reverse(536870912);
      maskZ = Integer.reverse(-1);
      cipherMask = Long.reverse(8578896495849904873L);
      maskAc = Integer.reverse(-1610612736);
      offsetInt22 = -1 >>> 185 | -1 << -185;
      cipherSeed = Long.reverse(8578896495849904873L);
      decryptedCapacity = 96 >>> 228 | 96 << ~228 + 1;
      encryptedCapacity = Integer.reverse(1610612736);
      // Both arrays must exist before initEncryptedStrings runs; the ciphertext array must hold at
      // least six entries, because slots 0 to 5 are written.
      decryptedStrings = new String[decryptedCapacity];
      encryptedStrings5 = new String[encryptedCapacity];
      initEncryptedStrings();
   }

   // Decrypts the string at the given index once and caches it; looked up by name from the call-site bootstrap.
   private static String a(int index, long callSiteHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-string DES key is the caller's long XORed with two constants, so a wrong key
      // argument gives a key that does not match the ciphertext, and decryption fails or returns
      // wrong text.
      long decryptionKey = callSiteHash ^ 0x27L ^ 0xca599bc0557d2924L;
      // Only the first call for an index pays for cipher setup; later calls return the cached
      // value.
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (7 + 62), (byte) (43 + 40), (byte) (5 + 42), 67, 66, (byte) (27 + 40), (byte) (32 + 15), (byte) (63 + 17), (byte) (6 + 69), (byte) (34 + 33), (byte) (20 + 63), (byte) (34 + 19), (byte) (3 + 77), (byte) (73 + 24), (byte) (74 + 26), (byte) (37 + 63), (byte) (36 + 69), (byte) (6 + 104), (byte) (9 + 94)}, StandardCharsets.UTF_8));
            secretFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0114\u0121\u0120\u00e3\u0123\u011f\u011a\u0123\u012e\u011d\u00ea\u0128\u012c\u0125\u0128\u012e\u00f0\u0476\u048b\u048a\u046d\u0489\u048f\u047d\u0484\u045d", (byte)25, 65));
         }

         // Splits the long into 8 bytes, most significant first: for 0x0102030405060708 the bytes
         // are 01 through 08, since byte i is (key << 8i) >>> 56.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decryptionKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decryptionKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and must match the one used
         // when the strings were encrypted.
         cipher.init(2, secretFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and reads the result as UTF-8; bad padding
         // or block size propagates as the declared checked exceptions.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites; looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves a static method of this class by a byte-built name and a descriptor, adapts it
         // to the requested type with asType, and wraps it in a MutableCallSite; the name argument
         // is used only in the error message.
         return new MutableCallSite(lookup.findStatic(FilterMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u044f\u0471\u0473\u0453\u0477\u0496\u048e\u04a4\u0490\u045f\u049d\u0493\u04a1\u049b\u0464\u0489\u04ab\u04aa\u04a2\u04a8\u04a2\u0477", (byte)38, 67), FilterMessageHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or type failure becomes a RuntimeException whose message includes the
         // requested name and type.
         throw new RuntimeException(StringDecoder7.C("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ec\u0801\u0800\u07e3\u07ff\u0805\u07f3\u07fa\u07d3\u047b", (byte)38, 67) + name + StringDecoder7.B("\u0105", (byte)38, 66) + type.toString(), e);
      }
   }

   @Override
   public void dispatch(PluginContext plugin, AuthPlayer player, ServerSession session, CommandMessenger messenger) {
      // The callback receives each resolved line; lines containing the token at index keyLong09 go
      // out through sendWithCopy with two more decrypted strings, all others through sendPlain.
      Messages.resolve(player, ConfigKeys.FILTER_MESSAGE, (line) -> {
         if(line.contains(linkDecryptA(keyLong09 & siteMask, stringSeed))) {
            messenger.sendWithCopy(line, linkDecryptB(maskY & maskZ, cipherMask), linkDecryptC(maskAc & offsetInt22, cipherSeed));
         } else {
            messenger.sendPlain(line);
         }

      }, new Object[emptyArgCount]);
   }

   private static void initEncryptedStrings() {
      try {
         // The stored key is XORed with the same constant that a uses, and the result builds one
         // DES key for this setup.
         cipherKey = -7541172095540367159L;
         long key = cipherKey ^ 0xca599bc0557d2924L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (35 + 34), (byte) (51 + 32), 47, (byte) (12 + 55), (byte) (21 + 45), (byte) (11 + 56), (byte) (42 + 5), (byte) (68 + 12), (byte) (42 + 33), (byte) (3 + 64), (byte) (32 + 51), (byte) (20 + 33), (byte) (40 + 40), (byte) (63 + 34), (byte) (82 + 18), (byte) (94 + 6), (byte) (104 + 1), (byte) (109 + 1), (byte) (16 + 87)}, StandardCharsets.UTF_8));
         SecretKeyFactory secretFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (2 + 81)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, secretFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count fixed at 1, the loop runs only for entry 0, which fills slots 0 to 5.
         int count = 1;
         for(int entry = 0; entry < count; ++entry) {
            switch(entry) {
               case 0:
                  encryptedStrings5[0] = StringDecoder7.C("\u04e4\u052f\u04ed\u04eb\u052f\u04fc\u0508\u04ec\u0515\u04ed\u0506\u0530\u04ef\u051a\u04f5\u04f2\u0528\u053c\u04f8\u052a\u0529\u051a\u0507\u0508", (byte)85, 67);
                  encryptedStrings5[1] = StringDecoder7.F("\u055a\u0560\u0562\u055c\u0547\u0582\u0567\u057f\u058b\u0583\u0575\u0574\u056d\u056d\u0586\u0559\u059a\u0552\u0593\u0585\u0567\u059d\u0564\u0565", (byte)85, 70);
                  encryptedStrings5[2] = StringDecoder7.B("\u0159\u01a4\u0162\u0160\u01a4\u0171\u017d\u0161\u018a\u0162\u017b\u01a5\u0164\u018f\u016a\u0167\u019d\u01b1\u016d\u019f\u019e\u018f\u017c\u017d", (byte)85, 66);
                  encryptedStrings5[3] = StringDecoder7.B("\u015a\u0183\u017b\u0171\u0177\u0177\u0189\u019a\u0175\u01a4\u019a\u0171", (byte)85, 66);
                  encryptedStrings5[4] = StringDecoder7.C("\u050e\u052e\u04e7\u0509\u0523\u0524\u04ed\u0533\u0532\u0533\u0525\u0535\u050b\u04f8\u052d\u052e\u0539\u04fe\u04f8\u0500\u053d\u050c\u0518\u0531\u053d\u04fc\u0500\u0504\u053b\u0527\u0521\u054b\u054b\u0518\u051c\u053c\u0530\u053a\u0542\u0545\u0551\u0553\u0549\u0543\u0543\u054a\u0532\u051c\u0515\u0529\u055f\u053e\u0535\u0560\u0527\u0528", (byte)85, 67);
                  encryptedStrings5[5] = StringDecoder7.D("\u0506\u0509\u051a\u0511\u0501\u0524\u0526\u04e6\u050a\u0520\u0505\u052d\u050d\u050a\u04f8\u0505\u04fa\u0509\u053b\u053f\u0515\u0513\u04f9\u04ff\u0517\u0500\u0511\u0537\u0539\u0503\u0502\u0522\u0517\u0528\u0529\u0523\u052c\u0525\u050f\u0551\u0514\u050d\u0517\u0511\u0554\u0525\u0558\u0529\u0525\u0529\u0533\u0541\u051c\u0550\u0527\u0528", (byte)85, 68);
                  break;
               case 1:
                  encryptedStrings5[0] = StringDecoder7.F("\u0541\u058c\u054a\u0548\u058c\u0559\u0565\u0549\u0572\u054a\u0560\u058b\u058d\u0590\u0570\u0561\u0591\u0589\u0594\u059d\u0559\u058d\u0564\u0565", (byte)85, 70);
                  encryptedStrings5[1] = StringDecoder7.B("\u0172\u0178\u017a\u0174\u015f\u019a\u017f\u0197\u01a3\u019b\u0194\u01ae\u016a\u01a3\u0184\u0186\u019c\u019d\u01a2\u017e\u016e\u01b5\u017c\u017d", (byte)85, 66);
                  encryptedStrings5[2] = StringDecoder7.C("\u04e4\u052f\u04ed\u04eb\u052f\u04fc\u0508\u04ec\u0515\u04ed\u0503\u050e\u0504\u0535\u053a\u0512\u0511\u0510\u050d\u050e\u0533\u0540\u0507\u0508", (byte)85, 67);
                  encryptedStrings5[3] = StringDecoder7.B("\u0162\u0179\u0196\u01a3\u018f\u0198\u0198\u0198\u01a4\u0199\u016b\u01a9\u019f\u01ac\u0179\u01ab\u01ae\u018b\u01a7\u01b0\u017f\u01b5\u017c\u017d", (byte)85, 66);
                  encryptedStrings5[4] = StringDecoder7.B("\u0183\u01a3\u015c\u017e\u0198\u0199\u0162\u01a8\u01a7\u01a8\u019a\u01aa\u0180\u016d\u01a2\u01a3\u01ae\u0173\u016d\u0175\u01b2\u0181\u018d\u01a6\u01b2\u0171\u0175\u0179\u01b0\u019c\u0196\u01c0\u01c0\u018d\u0191\u01b1\u01a5\u01af\u01b7\u01ba\u01c6\u01c8\u01c0\u0199\u01c0\u01aa\u01ba\u019d\u01bc\u01bf\u01c7\u019e\u01c8\u019f\u019c\u019d", (byte)85, 66);
                  encryptedStrings5[5] = StringDecoder7.E("\u0563\u0566\u0577\u056e\u055e\u0581\u0583\u0543\u0567\u057d\u0562\u058a\u056a\u0567\u0555\u0562\u0557\u0566\u0598\u059c\u0572\u0570\u0556\u055c\u0574\u055d\u056e\u0594\u0596\u0560\u055f\u057f\u0574\u0585\u0586\u0580\u0589\u0582\u056c\u05ae\u0571\u056a\u0573\u05a1\u05b0\u05b1\u05b5\u05a8\u05a3\u0571\u0590\u0588\u0596\u05ad\u0584\u0585", (byte)85, 69);
                  break;
               case 2:
                  encryptedStrings5[0] = StringDecoder7.E("\u0546\u0587\u0574\u0558\u054b\u0580\u057f\u057b\u056c\u0560\u0553\u0559", (byte)85, 69);
                  break;
               case 4:
                  encryptedStrings5[0] = StringDecoder7.D("\u0527\u0528\u051c\u0528\u0507\u04e8\u04ee\u0512\u0507\u04ec\u0521\u0505\u0525\u0504\u051c\u052e\u04fa\u0528\u04fb\u0509\u050a\u0540\u0507\u0508", (byte)85, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Rethrows whatever setup throws unchanged, including checked exceptions; since the class
         // initializer fails, later uses of the class fail too.
         throw rethrow(undeclared);
      }
   }

   public FilterMessageHandler(PluginContext2 plugin) {
      // reversedZero & retryFlag is 0 & -1, which is 0; calling linkDecryptD here links cell 4
      // during construction.
      super(plugin, linkDecryptD(reversedZero & retryFlag, bootstrapSeed));
   }

   @Override
   public boolean isAllowed(PluginContext plugin, AuthPlayer player, ServerSession session) {
      // The settings key depends on whether the platform is a proxy; each branch uses its own
      // linked call site and index.
      String username = plugin.getPlatform().getType() == PlatformType.PROXY?linkDecryptE(mask16 & namePattern, sessionKeyHigh):linkDecryptF(offsetK & latencyLong, sessionKeyLow);
      // A key present in the settings always denies, because allowFlag is 0; without it, the
      // config's enabled flag decides.
      return plugin.getSettings().has(username)?allowFlag != 0:plugin.getConfig().isEnabled();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecryptA(int index, long key) {
      // Cell 0 is this method's own slot, and it caches the linked call site or the linkage error
      // for every later call.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            // The bootstrap gets this class's lookup, a name and the (int,long)String type; site
            // checks that the returned target has exactly that type.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so every later call rethrows the same error
            // instead of linking again.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call's static type to be exactly (int,long)String, so the String
         // cast and the int and long arguments must stay as written, or a WrongMethodTypeException
         // is thrown.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to the bootstrap c, which all six linkDecrypt methods share.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(FilterMessageHandler.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError before it is cached.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Must match c's signature, (Lookup, String, MethodType)Object, or findStatic fails.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkDecryptB(int index, long key) {
      // Same scheme as linkDecryptA, but with cell 2.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkDecryptC(int index, long key) {
      // Same scheme as linkDecryptA, but with cell 3.
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkDecryptD(int index, long key) {
      // Same scheme as linkDecryptA, but with cell 4; the constructor is its caller.
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkDecryptE(int index, long key) {
      // Same scheme as linkDecryptA, but with cell 5; isAllowed uses it on proxy platforms.
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkDecryptF(int index, long key) {
      // Same scheme as linkDecryptA, but with cell 6; isAllowed uses it on other platforms.
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Holds one link outcome, either a value or a LinkageError, so a slot settles on a single
    * result for all threads.
    */
   private static final class CallSiteLinker {

      /**
       * Seven slots: 0 and 2 to 6 belong to the linkDecrypt methods, and 1 to the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer win; returning the slot's content makes racing
         // threads use the same outcome.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            // Cached failures are thrown again on each access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // The arguments are lookup, name and type, so arguments[2] is the MethodType that the
            // target must equal.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only bootstraps that take at least two parameters with a Lookup first; the
            // result is converted to the class given as the third argument.
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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
         // A LinkageError cause is returned directly; otherwise IncompatibleClassChangeError is
         // the default, replaced by the more specific error for access, method or field failures.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
