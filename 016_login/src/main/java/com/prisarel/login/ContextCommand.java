package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ContextCommand extends BukkitCommandBase {
   private static int fallbackAmount;
   private static long idleLogKeyMask;
   private static int cacheSize;
   private static int activeMessageIndex;
   private static int activeLogIndex;
   private static int aliasCount;
   private static long activeMessageKey;
   private static int countdownSentinel;
   private static int secondFlag;
   private static int idleLogIndex;
   private static int amountArgIndex;
   private static int activeLogIndexMask;
   private static int infoIndex;
   private static int defaultAmount;
   private static int nameIndex = Integer.reverse(0);
   private static long nameKey;
   private static int logCountdownSentinel;
   private static int idleMessageIndex;
   private static String[] encryptedStrings;
   private static long infoKey;
   private static String[] decryptedCache;
   private static int encodedCount;
   private static int firstFlag;
   private static long suffixKey;
   private static int argThreshold;
   private static int suffixIndex;
   private static long idleMessageKeyPart;
   private static long idleLogKeyPart;
   private static long idleMessageKeyMask;
   private static long activeLogKey;
   private static long keySeed;
   private static int nameIndexMask = -1 >>> 165 | -1 << -165;

   static {
      nameKey = Long.reverse(-7022179764917876264L);
      // Each x >>> n | x << -n (or << ~n + 1) is a rotate right by n mod 32. For example, 1 << 20
      // rotated right by 20 gives infoIndex = 1.
      infoIndex = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
      infoKey = Long.reverse(-7022179764917876264L);
      firstFlag = Integer.reverse(0);
      secondFlag = 134217728 >>> 219 | 134217728 << ~219 + 1;
      aliasCount = (0 >>> 93 | 0 << -93) & ~0;
      countdownSentinel = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
      activeMessageIndex = 128 >>> 102 | 128 << ~102 + 1;
      activeMessageKey = Long.reverse(-7022179764917876264L);
      idleMessageIndex = (24576 >>> 45 | 24576 << -45) & ~0;
      idleMessageKeyPart = Long.reverse(-7886870893373011496L);
      idleMessageKeyMask = Long.reverse(864691128455135232L);
      logCountdownSentinel = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
      // A shift by 32 is a shift by 0 in Java, so this is 4 | 4 = 4.
      activeLogIndex = 4 >>> 32 | 4 << -32;
      activeLogIndexMask = Integer.reverse(-1);
      activeLogKey = Long.reverse(-7022179764917876264L);
      idleLogIndex = (327680 >>> 48 | 327680 << ~48 + 1) & ~0;
      idleLogKeyPart = Long.reverse(-7886870893373011496L);
      idleLogKeyMask = Long.reverse(864691128455135232L);
      suffixIndex = Integer.reverse(1610612736);
      suffixKey = Long.reverse(-7022179764917876264L);
      // Integer.reverse of 0x3C000000 moves bits 26..29 to bits 2..5, which gives 60.
      // fallbackAmount also rotates to 60.
      defaultAmount = Integer.reverse(1006632960);
      // This reverses to 1, and amountArgIndex rotates to 1. The amount is read from args[1] only
      // when at least two arguments are given.
      argThreshold = Integer.reverse(Integer.MIN_VALUE);
      amountArgIndex = 16 >>> 164 | 16 << ~164 + 1;
      fallbackAmount = (-268435456 >>> 90 | -268435456 << ~90 + 1) & ~0;
      cacheSize = 3670016 >>> 147 | 3670016 << ~147 + 1;
      encodedCount = -536870912 >>> 61 | -536870912 << -61;
      // Both rotations give 7, since 3670016 is 7 << 19 and 0xE0000000 >>> 29 is 7. This matches
      // the slots 0..6 that initStrings fills and a(int, long) indexes.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encodedCount];
      // This must run after both arrays are allocated, because it writes into encryptedStrings.
      initStrings();
   }

   public ContextCommand(nLogin plugin) {
      // nameIndex & nameIndexMask is 0 & -1 = 0. firstFlag is 0 and secondFlag rotates to 1, so
      // the flags passed are false and true, and the alias array is empty. The static block has
      // already run, so the tables are ready.
      super(plugin, decryptSite0(nameIndex & nameIndexMask, nameKey), decryptSite1(infoIndex, infoKey), Arrays.asList(new String[aliasCount]), firstFlag != 0, secondFlag != 0);
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found handle is adapted with asType to the call-site type. site() later rejects any
         // target whose type differs.
         return new MutableCallSite(lookup.findStatic(ContextCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u012f\u0151\u0153\u0133\u0157\u0176\u016e\u0184\u0170\u013f\u017d\u0173\u0181\u017b\u0144\u0169\u018b\u018a\u0182\u0188\u0182\u0157", (byte)68, 66), ContextCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // name and type appear only in this message.
         throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04da\u04cb\u04d8\u04d4\u04cd\u04ce\u04e3\u04d4\u04d9\u015b", (byte)68, 66) + name + StringDecoder7.D("\u04bb", (byte)68, 68) + type.toString(), e);
      }
   }

   @Override
   public void execute(Nameable sender, String[] args) {
      // A running countdown selects slot 2, none (RestartCountdown.IDLE) selects slot 3.
      sender.add(RestartCountdown.state != RestartCountdown.IDLE ? decryptSite2(activeMessageIndex, activeMessageKey) : decryptSite3(idleMessageIndex, idleMessageKeyPart ^ idleMessageKeyMask));
      // The log line is the sender name, then slot 4 or slot 5 (chosen as above), then slot 6.
      LoginLogger.logMessage(sender.getName() + (RestartCountdown.state != RestartCountdown.IDLE ? decryptSite4(activeLogIndex & activeLogIndexMask, activeLogKey) : decryptSite5(idleLogIndex, idleLogKeyPart ^ idleLogKeyMask)) + decryptSite6(suffixIndex, suffixKey));
      int amount = defaultAmount;
      if (args.length > argThreshold) {
         amount = IntParser.parseInteger(args[amountArgIndex], amount);
      }

      // A parsed value of zero or below falls back to 60.
      RestartCountdown.schedule(amount > 0 ? amount : fallbackAmount);
   }

   // Decrypts the table entry at the given slot once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Both masks are XORed into the caller's key, so the DES key for a slot is caller key ^ 0x30
      // ^ 0x85dccac5aded3154. The order of the two steps does not matter. Changing either constant
      // changes the key for every slot, so no slot would decrypt to its string.
      key ^= 0x30L;
      key ^= 0x85dccac5aded3154L;
      // Only the first call for a slot decrypts. Later calls return the cached string whatever key
      // they pass, so a wrong key is only noticed on first use.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (47 + 22), (byte) (54 + 29), (byte) (44 + 3), 67, (byte) (34 + 32), 67, (byte) (45 + 2), (byte) (36 + 44), (byte) (59 + 16), (byte) (2 + 65), (byte) (69 + 14), (byte) (46 + 7), (byte) (24 + 56), (byte) (67 + 30), (byte) (61 + 39), (byte) (33 + 67), (byte) (60 + 45), (byte) (84 + 26), (byte) (92 + 11)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04d4\u04c5\u04d2\u04ce\u04c7\u04c8\u04dd\u04ce\u04d3", (byte)65, 66));
         }

         // The key bytes are the big-endian bytes of the mixed key.
         byte[] buffer = new byte[8];
         // Worked example: key 0x0102030405060708 gives buffer {1, 2, 3, 4, 5, 6, 7, 8}. The loop
         // takes byte i by shifting it to the top and then down by 56.
         buffer[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            buffer[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(buffer));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, secretKey, iv);
         // A slot left null, or text that is not Base64, fails here before anything is cached.
         byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
         // The cache is written only after doFinal succeeds. A thrown exception leaves the slot
         // null, so the next call tries again.
         decryptedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Fills the table of encrypted strings read by a(int, long).
   private static void initStrings() {
      try {
         keySeed = 1986726108802593097L;
         long seed = keySeed;
         seed ^= 0x85dccac5aded3154L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (19 + 50), (byte) (34 + 49), (byte) (15 + 32), (byte) (2 + 65), (byte) (4 + 62), (byte) (10 + 57), (byte) (8 + 39), (byte) (37 + 43), (byte) (20 + 55), (byte) (38 + 29), 83, (byte) (46 + 7), (byte) (51 + 29), (byte) (94 + 3), (byte) (24 + 76), (byte) (50 + 50), (byte) (75 + 30), 110, (byte) (36 + 67)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] buffer = new byte[8];
         buffer[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            buffer[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         SecretKey secretKey = factory.generateSecret(new DESKeySpec(buffer));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("\u055a\u0582\u0565\u057f\u0542\u057a\u0556\u056c\u0588\u0575\u0566\u0553", (byte)79, 69);
                  encryptedStrings[1] = StringDecoder7.D("\u04d5\u050c\u04d5\u0508\u04f1\u04df\u0502\u0515\u04f7\u0522\u04f3\u0507\u0523\u0517\u0517\u04fd\u04f9\u051d\u052d\u0517\u051a\u051e\u04f5\u04f6", (byte)79, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u0151\u016d\u0170\u016b\u0176\u0165\u0194\u0189\u0172\u016f\u0176\u017c\u017a\u01a1\u0160\u018e\u0173\u0159\u019a\u01aa\u0176\u019d\u01a6\u019e\u01a3\u018b\u01a9\u0199\u016a\u0180\u0188\u017f", (byte)79, 66);
                  encryptedStrings[3] = StringDecoder7.F("\u0585\u053e\u057c\u0587\u0558\u0542\u055c\u0580\u0545\u0557\u058b\u0563\u0562\u054b\u057a\u0582\u057e\u0551\u0563\u0578\u0594\u058c\u0596\u0556\u0579\u0553\u056a\u0596\u0572\u0580\u0583\u0577\u057b\u059e\u059d\u0560\u0573\u0561\u0566\u0581\u059d\u0563\u05a8\u0573", (byte)79, 70);
                  encryptedStrings[4] = StringDecoder7.C("\u04ef\u0508\u04e6\u04dd\u04df\u050d\u04f8\u051c\u0523\u04e2\u0504\u04f9\u04df\u0523\u0512\u0504\u0504\u0526\u0521\u0527\u051a\u052e\u04f5\u04f6", (byte)79, 67);
                  encryptedStrings[5] = StringDecoder7.E("\u0577\u0550\u0551\u055b\u0547\u0544\u057f\u0577\u057b\u055f\u056e\u057d\u0591\u056f\u0573\u058d\u0591\u0555\u056c\u058e\u0580\u0571\u055e\u055f", (byte)79, 69);
                  encryptedStrings[6] = StringDecoder7.A("\u0195\u0168\u0168\u0195\u017a\u0178\u018f\u0177\u019a\u015f\u017a\u017b\u015a\u015a\u015f\u0176\u0181\u0197\u0162\u017e\u0173\u016b\u018c\u01a1\u017a\u017e\u017d\u017c\u0192\u0165\u0172\u016d", (byte)79, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("\u056d\u0557\u0561\u0555\u0583\u0582\u0585\u056c\u058b\u0579\u055b\u055d\u0579\u056c\u0590\u0568\u0568\u0551\u0569\u0567\u0590\u0571\u055e\u055f", (byte)79, 69);
                  encryptedStrings[1] = StringDecoder7.B("\u0150\u0187\u0150\u0183\u016c\u015a\u017d\u0190\u0172\u019d\u016e\u0157\u017b\u0195\u01a0\u019a\u0180\u015d\u015a\u0185\u0179\u017c\u0188\u01aa\u0186\u01aa\u0191\u01b1\u01ae\u016d\u0184\u018b", (byte)79, 66);
                  encryptedStrings[2] = StringDecoder7.B("\u0151\u016d\u0170\u016b\u0176\u0165\u0194\u0189\u0172\u016f\u0176\u017c\u017a\u01a1\u0160\u018e\u0173\u0159\u019a\u01aa\u0176\u0199\u019c\u01a3\u018c\u017f\u017b\u016c\u0185\u0182\u0186\u016b", (byte)79, 66);
                  encryptedStrings[3] = StringDecoder7.F("\u0585\u053e\u057c\u0587\u0558\u0542\u055c\u0580\u0545\u0557\u058b\u0563\u0562\u054b\u057a\u0582\u057e\u0551\u0563\u0578\u0594\u058c\u0596\u0556\u0579\u0553\u056a\u0596\u0572\u0580\u0583\u0577\u055b\u059d\u0578\u05a6\u05a7\u059b\u057d\u0599\u0594\u058e\u0565\u0573", (byte)79, 70);
                  encryptedStrings[4] = StringDecoder7.E("\u0558\u0571\u054f\u0546\u0548\u0576\u0561\u0585\u058c\u054b\u056b\u0579\u0569\u0567\u0593\u055c\u058e\u0560\u0570\u056f\u0571\u0587\u055e\u055f", (byte)79, 69);
                  encryptedStrings[5] = StringDecoder7.F("\u0577\u0550\u0551\u055b\u0547\u0544\u057f\u0577\u057b\u055f\u056f\u055f\u055e\u0550\u0551\u0562\u0566\u0572\u0583\u056f\u0568\u0571\u055e\u055f", (byte)79, 70);
                  encryptedStrings[6] = StringDecoder7.C("\u051a\u04ed\u04ed\u051a\u04ff\u04fd\u0514\u04fc\u051f\u04e4\u04ff\u0500\u04df\u04df\u04e4\u04fb\u0506\u051c\u04e7\u0503\u04f8\u04ec\u0525\u0512\u04e5\u04ec\u050c\u04ed\u0533\u0523\u0505\u04f9", (byte)79, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("\u0570\u0553\u0552\u0582\u057a\u0587\u0558\u0574\u0562\u058d\u0540\u055b\u0566\u058b\u0580\u055c\u058f\u058e\u0570\u0556\u0560\u0561\u055e\u055f", (byte)79, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("\u0187\u0190\u0181\u0152\u0193\u0176\u0196\u016e\u0176\u0187\u016c\u0165", (byte)79, 66);
            }
         }

      } catch (Throwable thrown) {
         // A checked or unchecked failure escapes the static initializer. The JVM then wraps it,
         // and the class cannot be initialized afterwards.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The cast is erased, so the original throwable propagates unchanged. The RuntimeException
      // return type only lets callers write "throw rethrow(...)".
      throw (T) t;
   }

   private static String decryptSite0(int index, long key) {
      // Cell 0 belongs to this site. Cells 2..7 belong to the other sites, and cell 1 holds the
      // bootstrap handle.
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(0);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(0, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
         } catch (LinkageError error) {
            // A linking failure is cached too, so every later call rethrows the same error instead
            // of retrying.
            link = ContextCommand.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long)String, matching decryptType(). Changing the cast
         // or the argument types throws WrongMethodTypeException.
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // This rethrows checked exceptions from a(int, long) without wrapping them.
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(1);
      if (link == null) {
         try {
            // The lookup is created in this class, so it can see the private method c.
            link = ContextCommand.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ContextCommand.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError so that it can be
            // cached in the cell.
            link = ContextCommand.CallSiteLinkage.keep(1, null, ContextCommand.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(1, null, error);
         }
      }

      // This throws the cached error if looking up the bootstrap method failed.
      return (MethodHandle)link.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType decryptType() {
      Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameterTypes);
   }

   private static String decryptSite1(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(2);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(2, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(3);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(3, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E80", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(4);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(4, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E83", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(5);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(5, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E86", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(6);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(6, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E89", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      ContextCommand.CallSiteLinkage link = ContextCommand.CallSiteLinkage.cells.get(7);
      if (link == null) {
         try {
            link = ContextCommand.CallSiteLinkage.keep(7, ContextCommand.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3E8C", decryptType()), null);
         } catch (LinkageError error) {
            link = ContextCommand.CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ContextCommand.CallSiteLinkage.pass(thrown);
      }
   }

   // Holds a linked value or the error that linking raised, once per cell.
   private static final class CallSiteLinkage {
      /**
       * There are eight cells, indexed 0..7 as the site methods use them.
       */
      static final AtomicReferenceArray<ContextCommand.CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ContextCommand.CallSiteLinkage keep(int index, Object value, LinkageError error) {
         ContextCommand.CallSiteLinkage candidate = new ContextCommand.CallSiteLinkage(value, error);
         // The first writer wins. Later writers get the stored link back, so all threads use one
         // call site per cell.
         cells.compareAndSet(index, null, candidate);
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // The same error instance is thrown on every call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
         try {
            java.lang.Object out = bootstrap.invokeWithArguments(args);
            if (!(out instanceof java.lang.invoke.CallSite)) {
               throw new java.lang.ClassCastException();
            } else if (!((java.lang.invoke.CallSite)out).getTarget().type().equals(args[2])) {
               // args[2] is the call-site MethodType passed by the site methods, and the target
               // must match it exactly.
               throw new java.lang.invoke.WrongMethodTypeException();
            } else {
               return out;
            }
         } catch (java.lang.Error e) {
            // Errors pass through unchanged, and anything else becomes a BootstrapMethodError.
            throw e;
         } catch (java.lang.Throwable e) {
            throw new java.lang.BootstrapMethodError(e);
         }
      }

      static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
               throw new java.lang.BootstrapMethodError();
            } else {
               java.lang.Object parsed = bootstrap.invokeWithArguments(args);
               return java.lang.invoke.MethodHandles.identity((java.lang.Class)args[2]).invoke(parsed);
            }
         } catch (java.lang.Error e) {
            throw e;
         } catch (java.lang.Throwable e) {
            throw new java.lang.BootstrapMethodError(e);
         }
      }

      static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
         // A LinkageError already present as the cause is returned as it is.
         if (e.getCause() instanceof java.lang.LinkageError) {
            return (java.lang.LinkageError)e.getCause();
         } else {
            java.lang.LinkageError out = new java.lang.IncompatibleClassChangeError(e.getMessage());
            // The later checks override the earlier ones. The default is
            // IncompatibleClassChangeError when no specific type matches.
            if (e instanceof java.lang.IllegalAccessException) {
               out = new java.lang.IllegalAccessError(e.getMessage());
            }

            if (e instanceof java.lang.NoSuchMethodException) {
               out = new java.lang.NoSuchMethodError(e.getMessage());
            }

            if (e instanceof java.lang.NoSuchFieldException) {
               out = new java.lang.NoSuchFieldError(e.getMessage());
            }

            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
         throw (T) t;
      }
   }
}
