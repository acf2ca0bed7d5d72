/*
 * Implements a login command: its handler sends the sender a message, writes a log line with the
 * sender's name, and schedules a countdown whose length can come from an optional argument. All
 * text it uses is stored as Base64 entries in a static table, which the static initializer fills
 * through loadStrings. The method a(int, long) decrypts an entry on first use and caches it. Each
 * text accessor links a MutableCallSite through the bootstrap c on first use and stores the
 * outcome, or the linkage error, in its own slot of the shared CallSiteCache array. Later calls
 * reuse whatever outcome was stored first. Numeric fields set in the static block choose which
 * entry, key and message branch each call uses.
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

public class LoginCommand extends BaseCommand {
   /**
    * Rotating zero by any distance gives zero, so this is 0, the table entry the constructor reads
    * for the command name.
    */
   private static int commandNameIndex = (0 >>> 27 | 0 << -27) & ~0;
   private static int logMessageIndex;
   /**
    * The constructor XORs this with commandNameKeyMask. startMessage, logMessage, altLogMessage
    * and logSuffix get the same key and mask values.
    */
   private static long commandNameKey = Long.reverse(-1097171509733786149L);
   private static long logMessageKey;
   /**
    * Per-index cache of decrypted text; an entry stays null until a(int, long) first decrypts that
    * index.
    */
   private static String[] decoded;
   private static int firstFlag;
   private static int logArgCount;
   private static int startMessageIndex;
   private static int commandInfoIndex;
   private static int defaultTime;
   private static int altStartIndexMask;
   private static long startMessageKey;
   private static int timeArgThreshold;
   private static int logSuffixIndex;
   private static int startArgCount;
   private static long altLogMessageKeyMask;
   private static int timeArgIndex;
   private static long logSuffixKey;
   private static long logMessageKeyMask;
   /**
    * Base64 ciphertext for each index, written once by loadStrings and read by a(int, long).
    */
   private static String[] encoded;
   private static long startMessageKeyMask;
   private static int aliasCount;
   private static int fallbackTime;
   private static int altLogMessageIndex;
   private static int firstPhaseCheck;
   private static int encodedCount;
   private static int altStartMessageIndex;
   private static long commandInfoKey;
   private static long logSuffixKeyMask;
   private static int secondFlag;
   private static long altLogMessageKey;
   private static int decodedCount;
   private static long seed;
   private static long commandNameKeyMask = Long.reverse(-5620492334958379008L);
   private static long altStartMessageKey;
   private static int secondPhaseCheck;

   static {
      // Integer.reverse moves bit 31 to bit 0, so the command info index is 1.
      commandInfoIndex = Integer.reverse(Integer.MIN_VALUE);
      commandInfoKey = Long.reverse(4811551201376304603L);
      firstFlag = Integer.reverse(0);
      // The pattern x >>> n | x << -n rotates x right by n mod 32. Here 87 mod 32 is 23, and
      // 8388608 is 2^23, so the result is 1 and the second constructor flag is true.
      secondFlag = (8388608 >>> 87 | 8388608 << -87) & ~0;
      aliasCount = Integer.reverse(0);
      // Reversing all-ones bits still gives -1; handle compares LoginCountdown.currentPhase
      // against this value.
      firstPhaseCheck = Integer.reverse(-1);
      // 524288 is 2^19; rotating it right by 18 gives 2.
      startMessageIndex = 524288 >>> 18 | 524288 << -18;
      startMessageKey = Long.reverse(-1097171509733786149L);
      startMessageKeyMask = Long.reverse(-5620492334958379008L);
      // ~141 + 1 equals -141, so this rotates right by 141 mod 32, which is 13. Since 24576 is 3 *
      // 2^13, the result is 3.
      altStartMessageIndex = 24576 >>> 141 | 24576 << ~141 + 1;
      // With a mask of -1, the & in handle leaves index 3 unchanged.
      altStartIndexMask = Integer.reverse(-1);
      altStartMessageKey = Long.reverse(4811551201376304603L);
      startArgCount = Integer.reverse(0);
      secondPhaseCheck = -1 >>> 85 | -1 << ~85 + 1;
      // 536870912 is 2^29; reversing moves that bit to position 2, giving 4.
      logMessageIndex = Integer.reverse(536870912);
      logMessageKey = Long.reverse(-1097171509733786149L);
      logMessageKeyMask = Long.reverse(-5620492334958379008L);
      // Only bits 31 and 29 are set; reversed they become bits 0 and 2, giving 5.
      altLogMessageIndex = Integer.reverse(-1610612736);
      altLogMessageKey = Long.reverse(-1097171509733786149L);
      altLogMessageKeyMask = Long.reverse(-5620492334958379008L);
      // Bits 30 and 29 become bits 1 and 2, giving 6. Together the indexes 0 to 6 cover every slot
      // in the table.
      logSuffixIndex = Integer.reverse(1610612736);
      logSuffixKey = Long.reverse(-1097171509733786149L);
      logSuffixKeyMask = Long.reverse(-5620492334958379008L);
      logArgCount = 0 >>> 142 | 0 << ~142 + 1;
      // 1006632960 has bits 26 to 29 set; reversed they become bits 2 to 5, so the default
      // countdown is 60. fallbackTime below gets the same value.
      defaultTime = Integer.reverse(1006632960);
      // 77 mod 32 is 13, and 8192 is 2^13, so the threshold is 1 and handle reads an argument only
      // when two or more are given.
      timeArgThreshold = (8192 >>> 77 | 8192 << -77) & ~0;
      // 158 mod 32 is 30, and 1073741824 is 2^30, so the countdown value is read from args[1].
      timeArgIndex = 1073741824 >>> 158 | 1073741824 << -158;
      fallbackTime = Integer.reverse(1006632960);
      decodedCount = 7 >>> 0 | 7 << -0;
      // Bits 29 to 31 reversed give 7, so both arrays have seven slots, matching decodedCount.
      encodedCount = Integer.reverse(-536870912);
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      // Must run after both arrays exist, because loadStrings writes into encoded.
      loadStrings();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void loadStrings() {
      try {
         seed = -2612434075108482289L;
         // This derived key is only used to set up the cipher at 115.
         long key = seed ^ 0x6dcb1a25216ab24dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (61 + 8),
               (byte) (45 + 38), (byte) (31 + 16), 67, (byte) (48 + 18), (byte) (53 + 14), (byte) (42 + 5),
               (byte) (5 + 75), (byte) (70 + 5), (byte) (19 + 48), (byte) (76 + 7), (byte) (32 + 21),
               (byte) (52 + 28), (byte) (21 + 76), (byte) (58 + 42), (byte) (67 + 33), 105, (byte) (56 + 54),
               (byte) (58 + 45)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)},
               StandardCharsets.UTF_8));
         // The key bytes are taken big-endian: slot i holds byte i counted from the top. For
         // example, key 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         // The IV is eight zero bytes; a(int, long) uses the same IV.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // rounds is 1, so the switch takes case 0, which fills slots 0 through 6.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encoded[0] = StringDecoder7.C("\u059f\u0589\u0570\u0595\u0575\u0560\u0579\u055d\u05a5\u0597\u059f\u056e",
                        (byte) 123, 67);
                  encoded[1] = StringDecoder7.A("\u01e0\u01e8\u01df\u01cb\u01d1\u01c6\u01c0\u01de\u01c8\u01c1\u01af\u01b3\u01ed\u01fa\u01d2\u01b7\u01d9\u01b9\u01ff\u01fc\u01cf\u01f1\u01c8\u01c9",
                        (byte) 123, 65);
                  encoded[2] = StringDecoder7.D("\u0555\u057c\u0599\u0575\u055c\u056e\u0564\u0596\u0588\u05a5\u05a8\u05a7\u056b\u0574\u05a3\u05a2\u056e\u05a7\u05b2\u05a5\u0581\u05b0\u05ac\u0575\u056f\u0587\u05a9\u0574\u0588\u05b7\u0585\u05ac",
                        (byte) 123, 68);
                  encoded[3] = StringDecoder7.C("\u058d\u059c\u059f\u0575\u059f\u059b\u0562\u0584\u0581\u055e\u059b\u0592\u05ac\u0574\u057b\u0560\u0579\u058a\u057f\u057d\u0581\u0585\u0586\u058e\u0581\u05b3\u05b4\u0584\u0590\u0578\u058d\u0592\u058a\u0580\u05b9\u058a\u059a\u0595\u0596\u058f\u05b1\u05a2\u0591\u058e",
                        (byte) 123, 67);
                  encoded[4] = StringDecoder7.C("\u0587\u057e\u059f\u0577\u058f\u058f\u0594\u0583\u0561\u0586\u059e\u0582\u059e\u058d\u057c\u05ac\u059d\u05af\u05a2\u059c\u057b\u05a2\u0579\u057a",
                        (byte) 123, 67);
                  encoded[5] = StringDecoder7.A("\u01be\u01a6\u01e7\u01b1\u01cb\u01d1\u01e8\u01de\u01e5\u01f2\u01d3\u01e1\u01b9\u01e6\u01d6\u01b4\u01b6\u01d3\u01fd\u01ea\u01f7\u01db\u01c8\u01c9",
                        (byte) 123, 65);
                  encoded[6] = StringDecoder7.F("\u0579\u0589\u05a2\u05ab\u0590\u0593\u0589\u056d\u05aa\u05a4\u059a\u05ba\u0579\u056f\u058a\u05ad\u05bb\u057c\u05be\u0597\u058c\u05c2\u059b\u0597\u05a7\u0594\u05bc\u059e\u059a\u05b6\u0587\u05b8",
                        (byte) 123, 70);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.C("\u0591\u0591\u056b\u059b\u0576\u058d\u05a2\u059f\u0592\u059a\u0572\u0572\u05ac\u0563\u05a0\u0577\u0579\u0584\u0567\u05ab\u0593\u057c\u0579\u057a",
                        (byte) 123, 67);
                  encoded[1] = StringDecoder7.A("\u01e0\u01e8\u01df\u01cb\u01d1\u01c6\u01c0\u01de\u01c8\u01c1\u01b1\u01f7\u01d2\u01d7\u01ee\u01c5\u01ef\u01b1\u01d6\u01fa\u01eb\u01cc\u01fc\u01c4\u01ee\u01e1\u0200\u01bb\u01bc\u01ec\u01ff\u01e6",
                        (byte) 123, 65);
                  encoded[2] = StringDecoder7.A("\u01a4\u01cb\u01e8\u01c4\u01ab\u01bd\u01b3\u01e5\u01d7\u01f4\u01f7\u01f6\u01ba\u01c3\u01f2\u01f1\u01bd\u01f6\u0201\u01f4\u01d0\u01f3\u01f1\u01d5\u0206\u01e6\u01d4\u01d1\u01f2\u01e3\u01c3\u01ec",
                        (byte) 123, 65);
                  encoded[3] = StringDecoder7.E("\u059e\u05ad\u05b0\u0586\u05b0\u05ac\u0573\u0595\u0592\u056f\u05ac\u05a3\u05bd\u0585\u058c\u0571\u058a\u059b\u0590\u058e\u0592\u0596\u0597\u059f\u0592\u05c4\u05c5\u0595\u05a1\u0589\u059e\u05a3\u0588\u058f\u05b2\u0590\u0591\u05a0\u0592\u0595\u05d5\u05b7\u05ae\u059f",
                        (byte) 123, 69);
                  encoded[4] = StringDecoder7.B("\u01d6\u01cd\u01ee\u01c6\u01de\u01de\u01e3\u01d2\u01b0\u01d5\u01ec\u01b2\u01b8\u01bb\u01b5\u01d4\u01f4\u01fe\u01b6\u01e9\u01d6\u01db\u01c8\u01c9",
                        (byte) 123, 66);
                  encoded[5] = StringDecoder7.C("\u056f\u0557\u0598\u0562\u057c\u0582\u0599\u058f\u0596\u05a3\u0583\u05ab\u0573\u057c\u056a\u058c\u059c\u057f\u0569\u058f\u0584\u058c\u0579\u057a",
                        (byte) 123, 67);
                  encoded[6] = StringDecoder7.B("\u01b7\u01c7\u01e0\u01e9\u01ce\u01d1\u01c7\u01ab\u01e8\u01e2\u01d8\u01f8\u01b7\u01ad\u01c8\u01eb\u01f9\u01ba\u01fc\u01d5\u01ca\u01fd\u01bf\u01cf\u01bf\u01d5\u01d8\u01d3\u0209\u01fb\u01fe\u01e1",
                        (byte) 123, 66);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.A("\u01ee\u01bc\u01ec\u01e9\u01ec\u01ae\u01a6\u01c2\u01e8\u01f7\u01f2\u01bd",
                        (byte) 123, 65);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.E("\u0578\u0569\u056d\u0585\u059d\u057f\u056e\u0581\u058a\u0598\u05a5\u0571\u0575\u05ba\u05a7\u05ac\u05bd\u057e\u0579\u05b7\u057b\u05b4\u05b5\u05ba\u0598\u059d\u05b8\u0589\u057e\u05a2\u059d\u05c7",
                        (byte) 123, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Re-throws the original throwable unchanged and unchecked. A failure here makes class
         // initialization fail, and any later use of the class fails too.
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Resolves the static decrypt target described above and adapts it with asType to the
         // requested call type, so the target of the returned site has exactly that type. The name
         // argument appears only in the failure message, so the different names the accessors pass
         // do not change which method is bound.
         return new MutableCallSite(lookup.findStatic(LoginCommand.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0532\u0554\u0556\u0536\u055a\u0579\u0571\u0587\u0573\u0542\u0580\u0576\u0584\u057e\u0547\u056c\u058e\u058d\u0585\u058b\u0585\u055a",
               (byte) 78, 70), LoginCommand.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // This RuntimeException is not an Error, so CallSiteCache.site wraps it in a
         // BootstrapMethodError. That is a LinkageError, so the calling accessor caches it.
         throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0850\u0868\u0875\u086f\u087b\u0850\u0875\u0857\u0869\u084c\u04f4",
               (byte) 78, 67) + name
               + StringDecoder7.E("\u0544", (byte) 78, 69)
               + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each caller's key is XORed with two fixed constants before being split into DESKeySpec
      // bytes.
      long mixedKey = key ^ 0x4dL ^ 0x6dcb1a25216ab24dL;
      // Only the first call for an index decrypts. Two threads that arrive together may both
      // decrypt; each stores the same text.
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (17 + 52), (byte) (5 + 78),
                  (byte) (2 + 45), (byte) (62 + 5), (byte) (28 + 38), (byte) (54 + 13), 47, (byte) (6 + 74),
                  (byte) (43 + 32), (byte) (36 + 31), (byte) (7 + 76), (byte) (36 + 17), (byte) (4 + 76),
                  (byte) (82 + 15), (byte) (42 + 58), 100, (byte) (67 + 38), (byte) (26 + 84), (byte) (77 + 26)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (25 + 58)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The cause is not attached, so the message is all that reports a missing cipher or
            // key factory.
            throw new RuntimeException(StringDecoder7.B("\u0140\u014d\u014c\u010f\u014f\u014b\u0146\u014f\u015a\u0149\u0116\u0154\u0158\u0151\u0154\u015a\u011c\u048e\u04a6\u04b3\u04ad\u04b9\u048e\u04b3\u0495\u04a7\u048a",
                  (byte) 47, 66));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (mixedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8. A bad key
         // or padding raises one of the declared checked exceptions, and the cache entry stays
         // null.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }
      return decoded[index];
   }

   @Override
   public void handle(MessageSender4 sender, String[] args) {
      // The phase is compared with -1. Any other value sends entry 2; -1 sends entry 3. The
      // argument array is empty, because startArgCount is 0.
      Messenger2.sendMessage(sender, LoginCountdown.currentPhase != firstPhaseCheck ? startMessage(startMessageIndex, startMessageKey ^ startMessageKeyMask) : altStartMessage(altStartMessageIndex & altStartIndexMask, altStartMessageKey), new Object[startArgCount]);
      // Uses the same phase test: entry 4 for any phase except -1, entry 5 for -1. Entry 6 is
      // always appended after the sender's name.
      Logger2.log(sender.getName() + (LoginCountdown.currentPhase != secondPhaseCheck ? logMessage(logMessageIndex, logMessageKey ^ logMessageKeyMask) : altLogMessage(altLogMessageIndex, altLogMessageKey ^ altLogMessageKeyMask)) + logSuffix(logSuffixIndex, logSuffixKey ^ logSuffixKeyMask), new Object[logArgCount]);
      // Starts at 60. For example, args {"x", "30"} gives 30, while a single argument keeps 60.
      int index = defaultTime;
      if (args.length > timeArgThreshold) {
         // Passes the current value 60 as the alternative for parseIntegerOr.
         index = ValueCodec.parseIntegerOr(args[timeArgIndex], Integer.valueOf(index));
      }

      // Values of zero or below are replaced with 60, so {"x", "-5"} schedules 60.
      LoginCountdown.scheduleCountdown(this.arguments, index > 0 ? index : fallbackTime);
   }

   public LoginCommand(Session host) {
      // Uses entry 0 as the name and entry 1 as the info, with flags false and true, and an empty
      // alias array because aliasCount is 0.
      super(host, commandName(commandNameIndex, commandNameKey ^ commandNameKeyMask), commandInfo(commandInfoIndex, commandInfoKey), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
   }

   /**
    * The cast to T is erased, so any throwable, checked or not, escapes undeclared. The
    * RuntimeException return type only lets callers write throw rethrow(x); the method never
    * returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses slot 0. The first call builds the site through bootstrapHandle and CallSiteCache.site. A
    * LinkageError from that step is stored instead, so get() throws it again on every later call.
    */
   private static String startMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call type to be exactly (int, long)String. The String cast and
         // the int and long arguments provide that, and it matches decoderType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // The crypto exceptions that a(int, long) declares leave this method unchecked and
         // unwrapped.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Caches the handle for c in slot 1. The lookup is made inside LoginCommand, which gives it
    * access to that private method.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1,
                  MethodHandles.lookup().findStatic(LoginCommand.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError, so each slot holds
            // only a value or a LinkageError.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match c's signature exactly, or findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type of every text call site; site() checks the bootstrap result against it.
    */
   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as startMessage, using slot 2.
    */
   private static String altStartMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking pattern, using slot 3.
    */
   private static String logMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking pattern, using slot 4.
    */
   private static String altLogMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same linking pattern, using slot 5.
    */
   private static String logSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses slot 6. It passes the same name as startMessage but keeps a separate site.
    */
   private static String commandName(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses slot 7, the last of the eight cells.
    */
   private static String commandInfo(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds a linked value or the LinkageError from linking. Slot 1 holds the bootstrap handle;
    * slots 0 and 2 to 7 hold one call site per text accessor.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs the entry only into an empty slot. Reading the slot back means
         // racing callers all use whichever entry was stored first.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a slot that failed to link keeps failing.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) as the arguments.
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
       * Accepts only a bootstrap of at least two parameters whose first is a Lookup. Its result is
       * passed through an identity handle for the class in arguments[2], so a value that does not
       * convert to that class fails. Failures become BootstrapMethodError as in site.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * A LinkageError cause is returned as it is. Otherwise the error type follows the exception
       * type, with IncompatibleClassChangeError for any kind not listed.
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

            // The original cause is chained when present; otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Has the same erased-cast behaviour as rethrow; it lets accessors throw whatever the
       * call-site target raised.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
