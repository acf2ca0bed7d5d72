/*
 * Lazily decrypts indexed messages from a shared Base64 table with a DES key built from a
 * caller-supplied long, caching each result, and links call sites to a static method of
 * LoginTimeoutTask. The static initializer must run before either path: it fills the constant
 * pool, derives the static ints and longs from it by bit reversal and rotation, allocates the
 * encoded and decoded arrays, then fills the encoded table. decodeString reads the constant pool
 * for its key length, shifts and cipher mode.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class StringDecryptor15 extends TimerTask {
   /**
    * Does nothing when the timer fires, so scheduling this task has no effect.
    */
   public void run() {
   }

   /**
    * Has the parameter shape of an invokedynamic bootstrap method. It finds a static method on
    * LoginTimeoutTask whose name and descriptor are decoded at call time, adapts it to the
    * requested type with asType, and wraps it in a MutableCallSite so the target can be replaced
    * later.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
                 lookup.findStatic(LoginTimeoutTask.class, StringDecoder7.B("\u0112\u011a\u0117\u0115\u011e\u011a\u011b\u0120\u0122\u011c", (byte) 49, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B(
                         "\u0109\u012b\u012d\u010d\u0131\u0150\u0148\u015e\u014a\u0119\u0157\u014d\u015b\u0155\u011e\u0143\u0165\u0164\u015c\u0162\u015c\u0131", (byte) 49, 66), LoginTimeoutTask.class.getClassLoader())).asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException that names the requested
         // method and type and keeps the original exception as its cause.
         throw new RuntimeException(String.valueOf(
                 new StringBuilder().append(StringDecoder7.D("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0821\u0813\u081e\u0802\u0824\u0819\u07fa\u081d\u0826\u081c\u080c\u0821\u081a\u04a0", (byte) 49, 68)).append(name).append(StringDecoder7.B("\u011b", (byte) 49, 66)).append(type.toString())), e);
      }
   }

   /**
    * Results are cached per index, so only the first call for an index uses the key; later calls
    * return the cached string whatever key they pass.
    */
   private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The two XORs together equal one XOR with 0x20f65a4e93cc85c6, since 74 (0x4a) ^ 0x8c gives
      // 0xc6 in the lowest byte.
      key ^= 74L;
      key ^= 0x20f65a4e93cc858cL;
      if (LoginTimeoutTask.decodedMessages[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Both the cipher and the key factory are looked up by decoded algorithm names, and a
            // failed lookup becomes an unchecked exception.
            cipher = Cipher.getInstance(StringDecoder7.A("\u0163\u0165\u0174\u0151\u0166\u0166\u0168\u0155\u0177\u0173\u016c\u017d\u0160\u017c\u018e\u0192\u0193\u0199\u019f\u0199",(byte)80,65));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0550\u0552\u0561",(byte)80,70));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f8\u04ea\u04f5\u04d9\u04fb\u04f0\u04d1\u04f4\u04fd\u04f3\u04e3\u04f8\u04f1",(byte)80,65));
         }

         "".length();
         if (null != null) {
            return null;
         }

         // Spread the mixed key over the DES key bytes
         byte[] keyBytes = new byte[LoginTimeoutTask.constantPool[23]];
         // One slot takes the key's top bits through an unsigned right shift by constantPool[24].
         // The loop then fills the remaining slots, shifting the key left by i times the array
         // length before the same right shift, so each slot draws on a different part of the key.
         keyBytes[LoginTimeoutTask.constantPool[5]] = (byte)((int)(key >>> LoginTimeoutTask.constantPool[24]));

         for(int i = LoginTimeoutTask.constantPool[4]; i < LoginTimeoutTask.constantPool[23]; ++i) {
            keyBytes[i] = (byte)((int)(key << i * LoginTimeoutTask.constantPool[23] >>> LoginTimeoutTask.constantPool[24]));
            "".length();
            if (StringDecoder7.C("\u04c5\u04c6\u04c7", (byte) 80, 67).length() < 0) {
               return null;
            }
         }

         // DESKeySpec throws InvalidKeyException if the array is shorter than 8 bytes. The IV is a
         // new zero-filled array of the same length, and constantPool[25] selects the cipher mode.
         cipher.init(LoginTimeoutTask.constantPool[25], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginTimeoutTask.constantPool[23]]));
         // The stored text is Base64-decoded, run through doFinal and read as UTF-8. A wrong key
         // usually surfaces as BadPaddingException, and then nothing is cached.
         LoginTimeoutTask.decodedMessages[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginTimeoutTask.encodedMessages[index])), StandardCharsets.UTF_8);
      }

      return LoginTimeoutTask.decodedMessages[index];
   }

   private static int pendingStateCode;
   private static int messageIndexB;
   private static int messageIndexC;
   private static int expectedStateCode;
   private static int suffixIndex;
   private static int titleFadeOutTicks;
   private static long keyMaterialG;
   private static long keyMaterialC;
   private static int titleFadeInTicks;
   private static int messageIndexD;
   private static int doneStateCode;
   private static int maskA;
   private static long keyMaterialH;
   private static long saltPartD;
   private static long keyMaterialE;
   private static long saltPartA;
   private static int suffixMask;
   private static int shiftAmount;
   private static int encodedTableLength;
   private static int colorCode;
   private static int messageTableSize;
   private static int colorCodeB;
   private static int maskE;
   private static long saltPartB;
   private static long keyMaterialF;
   /**
    * A null entry means that index has not been decrypted yet; decodeString fills entries on
    * demand.
    */
   private static String[] decodedMessages;
   private static int maskB;
   private static int maskD;
   private static long keyMaterialD;
   private static int titleStayTicks;
   /**
    * Every derived field below reads this array, so it has to be filled before any of them is
    * computed.
    */
   private static int[] constantPool;
   private static int maskC;

   static {
      // Runs first because each assignment below reads the constant pool.
      LoginTimeoutTask.initConstants();
      // Integer.reverse mirrors the bit order, so bit 0 of the stored constant becomes bit 31 of
      // the field.
      LoginTimeoutTask.expectedStateCode = Integer.reverse(LoginTimeoutTask.constantPool[0]);
      LoginTimeoutTask.initialStateCode = LoginTimeoutTask.constantPool[1] >>> LoginTimeoutTask.constantPool[2] | LoginTimeoutTask.constantPool[1] << (LoginTimeoutTask.constantPool[2] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4];
      LoginTimeoutTask.pendingStateCode = Integer.reverse(LoginTimeoutTask.constantPool[5]);
      // Java masks int shift counts to five bits, so x >>> n | x << -n rotates x right by n. For
      // example, rotating 1 right by 1 gives 0x80000000.
      LoginTimeoutTask.shiftAmount = LoginTimeoutTask.constantPool[5] >>> LoginTimeoutTask.constantPool[6] | LoginTimeoutTask.constantPool[5] << -LoginTimeoutTask.constantPool[6];
      // Several key and salt fields come from reversing the same three long constants, so fields
      // that share a constant hold equal values.
      LoginTimeoutTask.keyMaterialG = Long.reverse(-6743692684850459581L);
      // Same shift-and-combine as the state code above, then masked with constantPool[3].
      LoginTimeoutTask.suffixMask = (LoginTimeoutTask.constantPool[7] >>> LoginTimeoutTask.constantPool[8] | LoginTimeoutTask.constantPool[7] << (LoginTimeoutTask.constantPool[8] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4]) & LoginTimeoutTask.constantPool[3];
      LoginTimeoutTask.maskA = Integer.reverse(LoginTimeoutTask.constantPool[3]);
      LoginTimeoutTask.keyMaterialE = Long.reverse(-6743692684850459581L);
      LoginTimeoutTask.prefixIndex = Integer.reverse(LoginTimeoutTask.constantPool[9]);
      LoginTimeoutTask.keyMaterialD = Long.reverse(-1123200349892080573L);
      LoginTimeoutTask.saltPartA = Long.reverse(5908722711110090752L);
      LoginTimeoutTask.suffixIndex = Integer.reverse(LoginTimeoutTask.constantPool[10]);
      LoginTimeoutTask.maskE = Integer.reverse(LoginTimeoutTask.constantPool[3]);
      LoginTimeoutTask.keyMaterialF = Long.reverse(-6743692684850459581L);
      // Reversing Integer.MIN_VALUE moves its single set bit from position 31 to 0, which yields
      // 1.
      LoginTimeoutTask.doneStateCode = Integer.reverse(Integer.MIN_VALUE);
      LoginTimeoutTask.maskD = LoginTimeoutTask.constantPool[11] >>> LoginTimeoutTask.constantPool[12] | LoginTimeoutTask.constantPool[11] << (LoginTimeoutTask.constantPool[12] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4];
      LoginTimeoutTask.maskB = Integer.reverse(LoginTimeoutTask.constantPool[3]);
      LoginTimeoutTask.keyMaterialB = Long.reverse(-6743692684850459581L);
      LoginTimeoutTask.messageIndexC = Integer.reverse(LoginTimeoutTask.constantPool[13]);
      LoginTimeoutTask.keyMaterialC = Long.reverse(-6743692684850459581L);
      LoginTimeoutTask.colorCode = Integer.reverse(LoginTimeoutTask.constantPool[5]);
      LoginTimeoutTask.titleStayTicks = Integer.reverse(LoginTimeoutTask.constantPool[14]);
      LoginTimeoutTask.titleFadeOutTicks = Integer.reverse(LoginTimeoutTask.constantPool[15]);
      LoginTimeoutTask.titleFadeInTicks = Integer.reverse(LoginTimeoutTask.constantPool[15]);
      LoginTimeoutTask.keyMaterialH = Long.reverse(-1123200349892080573L);
      LoginTimeoutTask.saltPartB = Long.reverse(5908722711110090752L);
      LoginTimeoutTask.maskC = (LoginTimeoutTask.constantPool[16] >>> LoginTimeoutTask.constantPool[17] | LoginTimeoutTask.constantPool[16] << (LoginTimeoutTask.constantPool[17] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4]) & LoginTimeoutTask.constantPool[3];
      LoginTimeoutTask.saltPartC = Long.reverse(-1123200349892080573L);
      LoginTimeoutTask.saltPartD = Long.reverse(5908722711110090752L);
      LoginTimeoutTask.colorCodeB = Integer.reverse(LoginTimeoutTask.constantPool[5]);
      // A right rotation by constantPool[19], the same form as shiftAmount.
      LoginTimeoutTask.messageIndexB = LoginTimeoutTask.constantPool[18] >>> LoginTimeoutTask.constantPool[19] | LoginTimeoutTask.constantPool[18] << -LoginTimeoutTask.constantPool[19];
      LoginTimeoutTask.messageIndexD = Integer.reverse(LoginTimeoutTask.constantPool[15]);
      LoginTimeoutTask.encodedTableLength = LoginTimeoutTask.constantPool[20] >>> LoginTimeoutTask.constantPool[21] | LoginTimeoutTask.constantPool[20] << (LoginTimeoutTask.constantPool[21] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4];
      LoginTimeoutTask.messageTableSize = LoginTimeoutTask.constantPool[20] >>> LoginTimeoutTask.constantPool[22] | LoginTimeoutTask.constantPool[20] << (LoginTimeoutTask.constantPool[22] ^ LoginTimeoutTask.constantPool[3]) + LoginTimeoutTask.constantPool[4];
      // The arrays are sized from two different derived lengths. Both must exist before
      // initMessageTable runs, since it fills the encoded table that decodeString later reads.
      LoginTimeoutTask.decodedMessages = new String[LoginTimeoutTask.encodedTableLength];
      LoginTimeoutTask.encodedMessages = new String[LoginTimeoutTask.messageTableSize];
      LoginTimeoutTask.initMessageTable();
   }
}
