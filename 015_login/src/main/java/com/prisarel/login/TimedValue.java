/*
 * Holds a value together with a type byte taken from an ExpiryPolicy's id, a timeout in a given
 * TimeUnit, and creation and update timestamps in milliseconds. The constructor's argument checks
 * and the labels in toString get their strings from the linkSite methods. Each linkSite links a
 * MutableCallSite through the bootstrap method _222452356 on first use, caches it in a
 * CallSiteLink cell, and invokes its target with an int and a long taken from the static seed
 * fields. The static initializer must run before any of this. It builds the constants table,
 * derives the seeds from it, sizes decodedCache and encodedStrings, and fills encodedStrings,
 * which _395965004 turns into cached strings by index.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TimedValue<T> {

    /**
     * Integer table filled by initConstants; every seed, mask, array size and loop bound below
     * reads from it, so it must be filled first.
     */
    static int[] constants;

    /**
     * Combined by XOR with seedLong0 to form the long argument that the constructor passes to
     * linkSite0.
     */
    static long keyA;
    static int encodedCount;
    static int shiftB;
    static int maskC;
    static int maskD;
    static long seedLong8;
    static long seedLong6b;
    static long seedLong1a;
    static int seedInt5;
    static int decodedCount;
    static long seedLong5a;
    /**
     * Per-index cache of the strings produced by _395965004; a null slot means that index has not
     * been produced yet.
     */
    static String[] decodedCache;
    static long seedLong6a;
    static int maskInt8a;
    /**
     * Base64 text read by _395965004 at the same index as decodedCache, so an index must lie
     * within both arrays.
     */
    static String[] encodedStrings;
    static long seedLong7;
    static long keySeed;
    static int seedInt6;
    static long seedLong2b;
    static int seedInt2;
    static long seedLong5b;
    static int maskInt8b;
    static int maskInt4a;
    static long seedLong0;
    static long seedLong3;
    static long seedLong1b;
    static long seedLong4;
    static int maskInt4b;
    static int seedInt0;
    static int seedInt1;
    static long seedLong2a;
    /**
     * Read from the clock separately from updateTime, so the two can differ by a millisecond even
     * though both are set at construction.
     */
    final long startTime = System.currentTimeMillis();
    final T value;
    /**
     * Not final, but no code in this class writes it after the initializer.
     */
    long updateTime = System.currentTimeMillis();
    /**
     * Measured in the units of unit, not in milliseconds like the timestamps.
     */
    final long timeout;
    final byte type;
    final TimeUnit unit;

   /**
    * ArgumentChecker.checkNotNull receives holder and unit, each with a string produced by a
    * linkSite call, so the first construction also links those two call sites.
    */
   public TimedValue(T value, @Nonnull ExpiryPolicy holder, long timeout, @Nonnull TimeUnit unit) {
      ArgumentChecker.checkNotNull(linkSite0(seedInt0, seedLong0 ^ keyA), holder);
      ArgumentChecker.checkNotNull(linkSite1(seedInt1, seedLong1a ^ seedLong1b), unit);
      this.value = value;
      // The narrowing cast keeps only the low 8 bits of holder.id, so an id of 200 is stored as
      // -56.
      this.type = (byte)holder.id;
      this.timeout = timeout;
      this.unit = unit;
   }

   public byte getType() {
      return this.type;
   }

   static {
      initConstants();
      // x >>> n | x << -n rotates x right by n, because Java uses only the low 5 bits of an int
      // shift distance, so -n acts as 32 - n. With constants[0] = 0 and constants[1] = 5, seedInt0
      // is 0.
      seedInt0 = constants[0] >>> constants[1] | constants[0] << -constants[1];
      seedLong0 = Long.reverse(8027273383414110729L);
      keyA = Long.reverse(-3746994889972252672L);
      seedInt1 = Integer.reverse(-2147483648);
      seedLong1a = Long.reverse(8027273383414110729L);
      seedLong1b = Long.reverse(-3746994889972252672L);
      // Shift and addition bind tighter than the bit operators here, so the left shift distance is
      // (constants[3] ^ constants[4]) + constants[5].
      maskInt8a = constants[2] >>> constants[3] | constants[2] << (constants[3] ^ constants[4]) + constants[5];
      maskInt8b = Integer.reverse(constants[4]);
      seedLong8 = Long.reverse(-6672475800323188215L);
      maskC = Integer.reverse(constants[6]);
      maskD = (constants[4] >>> constants[7] | constants[4] << (constants[7] ^ constants[4]) + constants[5]) & constants[4];
      seedLong7 = Long.reverse(-6672475800323188215L);
      seedInt6 = constants[8] >>> constants[9] | constants[8] << (constants[9] ^ constants[4]) + constants[5];
      seedLong6a = Long.reverse(8027273383414110729L);
      seedLong6b = Long.reverse(-3746994889972252672L);
      seedInt5 = constants[10] >>> constants[11] | constants[10] << -constants[11];
      seedLong5a = Long.reverse(8027273383414110729L);
      seedLong5b = Long.reverse(-3746994889972252672L);
      maskInt4a = Integer.reverse(constants[12]);
      maskInt4b = Integer.reverse(constants[4]);
      seedLong4 = Long.reverse(-6672475800323188215L);
      shiftB = constants[13] >>> constants[14] | constants[13] << -constants[14];
      seedLong3 = Long.reverse(-6672475800323188215L);
      seedInt2 = Integer.reverse(constants[15]);
      seedLong2a = Long.reverse(8027273383414110729L);
      seedLong2b = Long.reverse(-3746994889972252672L);
      decodedCount = (constants[16] >>> constants[17] | constants[16] << -constants[17]) & constants[4];
      encodedCount = constants[18] >>> constants[1] | constants[18] << -constants[1];
      // The two arrays are sized independently (decodedCount and encodedCount), so an index valid
      // in one is not automatically valid in the other.
      decodedCache = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Runs last because it writes into encodedStrings, which the line above must allocate first.
      initEncodedStrings();
   }

   // Fills the table of integer constants used by the static initializer.
   static void initConstants() {
      constants = new int[25];
      // Evaluates to 0 because 0xf6 ^ 0xc7 and 0x4d ^ 0x7c are both 0x31, and x & ~x is 0; many
      // array writes below use it as slot 0.
      constants[0] = (0xf6 ^ 0xc7) & ~(0x4d ^ 0x7c);
      constants[1] = 0xb8 ^ 0xbd;
      constants[2] = -(~0x1816 & 0x3ede) & (~0x808 & 0x202ecf);
      constants[3] = 0x44 ^ 0x33 ^ (0x32 ^ 0x51);
      constants[4] = -StringDecoder7.D("\u043e", (byte) 35, 68).length();
      constants[5] = StringDecoder7.B("\u00e5", (byte) 35, 66).length();
      constants[6] = -(-(~0x626 & 0x7f67) & (~0x694 & 0x40007fd4));
      constants[7] = 0x89 ^ 0xbd ^ (0x85 ^ 0xbf);
      // Addition binds tighter than ^, so this is 140 ^ 136, which is 4.
      constants[8] = 0 + 89 - -9 + 42 ^ 2 + 133 - 68 + 69;
      constants[9] = 137 + 67 - 118 + 61 + (0x58 ^ 0x6d) - (0xd1 ^ 0x8e) + (0x4c ^ 0x1b);
      constants[10] = -(~1 & 0x7fffffff);
      constants[11] = 136 + 55 - 139 + 118 ^ 86 + 136 - 175 + 102;
      constants[12] = -(~0x610 & 0x3f57) & (~0x4099 & 0x600079df);
      constants[13] = 0xbb ^ 0xa7;
      constants[14] = 0xfb ^ 0x99;
      constants[15] = ~0x3a1c & 0x10003a1c;
      constants[16] = -(~0x100 & 0x35e2) & (~0x4216 & 0x4f6f7);
      constants[17] = 171 + 76 - 91 + 19 + (23 + 37 - -11 + 64) - (177 + 200 - 131 + 4) + (96 + 37 - 2 + 48);
      constants[18] = ~0x3002 & 0x3122;
      // 0xb0 ^ 0xb8 is 8, the length used for the key bytes and the zero IV below.
      constants[19] = 0xb0 ^ 0xb8;
      // 0x74 ^ 0x4c is 56, the right shift that keeps only the top byte of a long.
      constants[20] = 0x74 ^ 0x4c;
      constants[21] = StringDecoder7.B("\u00e5\u00e6", (byte) 35, 66).length();
      constants[22] = StringDecoder7.B("\u00e5\u00e6\u00e7", (byte) 35, 66).length();
      constants[23] = 138 + 162 - 187 + 81 ^ 91 + 76 - 100 + 129;
      constants[24] = 0xbb ^ 0xbe ^ StringDecoder7.C("\u043e\u043f", (byte) 35, 67).length();
   }

   public long getTimeout() {
      return this.timeout;
   }

   // Bootstrap method for the call sites below; found by name in bootstrapHandle().
   static Object _222452356(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(TimedValue.class, StringDecoder7.C("\u040f\u0416\u041d\u041a\u041f\u041d\u041d\u0419\u041a\u041f", (byte) 15, 67), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f3\u0515\u0517\u04f7\u051b\u053a\u0532\u0548\u0534\u0503\u0541\u0537\u0545\u053f\u0508\u052d\u054f\u054e\u0546\u054c\u0546\u051b", (byte) 15, 70), TimedValue.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07b9\u0797\u07b2\u07b0\u07a9\u07b2\u07b3\u07af\u078e\u07be\u0437", (byte) 15, 68)).append(name).append(StringDecoder7.B("\u00d7", (byte) 15, 66)).append(type.toString())), e);
      }
   }

   public long getUpdateTime() {
      return this.updateTime;
   }

   public T getValue() {
      return this.value;
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String _395965004(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key argument is mixed with two fixed constants, so different keys give different seeds
      // and so different key bytes.
      long seed = key ^ 0x33L ^ 0xc058dac76bcc7ae9L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.D("\u04ec\u04ee\u04fd\u04da\u04ef\u04ef\u04f1\u04de\u0500\u04fc\u04f5\u0506\u04e9\u0505\u0517\u051b\u051c\u0522\u0528\u0522", (byte) 81, 68));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04ec\u04ee\u04fd", (byte) 81, 68));
         } catch (Exception e) {
            // Failing to obtain the cipher or key factory ends the call with this
            // RuntimeException; nothing is cached for the index.
            throw new RuntimeException(StringDecoder7.F("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08e4\u08c2\u08dd\u08db\u08d4\u08dd\u08de\u08da\u08b9\u08e9", (byte) 81, 70));
         }
         "".length();
         if (-StringDecoder7.A("\u0141", (byte) 81, 65).length() >= StringDecoder7.A("\u0141\u0142", (byte) 81, 65).length()) {
            return null;
         }
         byte[] bs = new byte[constants[19]];
         // With constants[19] = 8 and constants[20] = 56, byte j is (seed << 8*j) >>> 56, which is
         // the j-th byte of seed counted from its high end. So byte 0 holds the top 8 bits.
         bs[constants[0]] = (byte)((int)(seed >>> constants[20]));
         int j = constants[5];
         while (j < constants[19]) {
            bs[j] = (byte)((int)(seed << j * constants[19] >>> constants[20]));
            ++j;
            "".length();
            if ((0xb5 ^ 0x90 ^ (0x95 ^ 0xb5)) <= 0) {
               return null;
            }
         }
         // The key comes from a DESKeySpec over those bytes, and the IV is a zero-filled array of
         // the same length, so equal seeds always give the same key and IV.
         cipher.init(constants[21], secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[constants[19]]));
         // Throws if encodedStrings[index] was never filled; the slot stays null so a later call
         // retries.
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   public long getStartTime() {
      return this.startTime;
   }

   @Override
   public String toString() {
      // Builds the text from seven labels produced by linkSite8 down to linkSite2, placed between
      // the value, type, unit, timeout, start time and update time. The first call links those
      // seven call sites. If any of them failed to link, every later call rethrows the same stored
      // error.
      return (new StringBuilder()).append(linkSite8(maskInt8a & maskInt8b, seedLong8)).append(this.getValue()).append(linkSite7(maskC & maskD, seedLong7)).append(this.getType()).append(linkSite6(seedInt6, seedLong6a ^ seedLong6b)).append(this.getUnit()).append(linkSite5(seedInt5, seedLong5a ^ seedLong5b)).append(this.getTimeout()).append(linkSite4(maskInt4a & maskInt4b, seedLong4)).append(this.getStartTime()).append(linkSite3(shiftB, seedLong3)).append(this.getUpdateTime()).append(linkSite2(seedInt2, seedLong2a ^ seedLong2b)).toString();
   }

   public TimeUnit getUnit() {
      return this.unit;
   }

   // Fills the table of encoded strings read by _395965004.
   static void initEncodedStrings() {
      try {
         keySeed = -8045369962386594058L;
         long seed = keySeed ^ 0xc058dac76bcc7ae9L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0507\u0509\u0518\u04f5\u050a\u050a\u050c\u04f9\u051b\u0517\u0510\u0521\u0504\u0520\u0532\u0536\u0537\u053d\u0543\u053d", (byte) 7, 70));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u040e\u0410\u041f", (byte) 7, 68));
         byte[] keyBytes = new byte[constants[19]];
         keyBytes[constants[0]] = (byte)((int)(seed >>> constants[20]));
         int i = constants[5];
         while (i < constants[19]) {
            keyBytes[i] = (byte)((int)(seed << i * constants[19] >>> constants[20]));
            ++i;
            "".length();
            if ((0xb7 ^ 0xb3) == 0) {
               return;
            }
         }

         cipher.init(constants[21], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[19]]));
         int length = constants[5];
         int j = constants[0];

         while (j < length) {
            switch (j) {
            case 0: {
               encodedStrings[constants[0]] = StringDecoder7.A("\u0103\u00fb\u00d6\u0107\u00f7\u010a\u00e2\u010c\u00e2\u00e1\u00e3\u00e1\u00e3\u00ee\u00cd\u0115\u0104\u00cf\u00f6\u00e7\u00ef\u00e8\u00f6\u011c\u00ea\u011c\u00fc\u00f5\u00e1\u00f0\u00f4\u0115\u0105\u00f2\u00e3\u00e0\u00f2\u0122\u0105\u00e9\u011d\u010a\u00eb\u00f5", (byte) 7, 65);
               encodedStrings[constants[5]] = StringDecoder7.F("\u04f9\u0534\u051e\u04f1\u0500\u050e\u051a\u053d\u0522\u0515\u04fe\u0512\u051f\u0524\u0506\u0505\u0539\u054e\u051a\u0544\u0544\u053e\u0504\u054f\u0511\u051f\u051e\u0517\u0558\u054a\u0552\u053a\u0549\u054f\u0531\u053b\u051d\u0519\u0555\u0544\u0558\u051d\u0554\u052b", (byte) 7, 70);
               encodedStrings[constants[21]] = StringDecoder7.C("\u0410\u0424\u043a\u0437\u043a\u0403\u0415\u041f\u041e\u0448\u0407\u042d\u042e\u0438\u0423\u042e\u0424\u0424\u0420\u042d\u0411\u042d\u0447\u0438\u044d\u0417\u044c\u0435\u0448\u044a\u0430\u042c\u044d\u043f\u041b\u0460\u0444\u0468\u0456\u0448\u0458\u046c\u0457\u0432", (byte) 7, 67);
               encodedStrings[constants[22]] = StringDecoder7.B("\u00e1\u0106\u00e1\u00ea\u00f7\u00c6\u00dc\u00c5\u0105\u00e3\u010a\u00d5", (byte) 7, 66);
               encodedStrings[constants[8]] = StringDecoder7.C("\u03f9\u0424\u03fd\u0413\u03fd\u0411\u0425\u043a\u0425\u0423\u0429\u0412", (byte) 7, 67);
               encodedStrings[constants[1]] = StringDecoder7.E("\u04f8\u0532\u0538\u051b\u050e\u0522\u0511\u0533\u051c\u0520\u052f\u0510\u051d\u0526\u0523\u0509\u0521\u053a\u0524\u053e\u052d\u053f\u0516\u0517", (byte) 7, 69);
               encodedStrings[constants[23]] = StringDecoder7.B("\u00ff\u00c5\u00c4\u00f7\u00dc\u00ec\u00be\u010c\u00c6\u00e9\u00cb\u0106\u00ee\u00f0\u00d3\u00e4\u00d4\u00d1\u00f2\u00f6\u00d1\u0119\u00e0\u00e1", (byte) 7, 66);
               encodedStrings[constants[24]] = StringDecoder7.A("\u00cf\u00c2\u00f7\u00c0\u00e7\u00fc\u0109\u00cb\u00ca\u00ff\u00d8\u00d5", (byte) 7, 65);
               encodedStrings[constants[19]] = StringDecoder7.A("\u00b8\u00d6\u00fb\u00e5\u00d3\u00e4\u0101\u00cb\u0105\u00c7\u00cb\u00d5", (byte) 7, 65);
               "".length();
               if (StringDecoder7.A("\u00ad", (byte) 7, 65).length() == 0) {
                  return;
               }
               break;
            }
            case 1: {
               encodedStrings[constants[0]] = StringDecoder7.C("\u0440\u0438\u0413\u0444\u0434\u0447\u041f\u0449\u041f\u041e\u0420\u041e\u0420\u042b\u040a\u0452\u0441\u040c\u0433\u0424\u042c\u0425\u0433\u0459\u0427\u0459\u0439\u0432\u041e\u042d\u0431\u0452\u0438\u043a\u043a\u0433\u0452\u0467\u0458\u0447\u0467\u046d\u0428\u0432", (byte) 7, 67);
               encodedStrings[constants[5]] = StringDecoder7.B("\u00c3\u00fe\u00e8\u00bb\u00ca\u00d8\u00e4\u0107\u00ec\u00df\u00c8\u00dc\u00e9\u00ee\u00d0\u00cf\u0103\u0118\u00e4\u010e\u010e\u0108\u00ce\u0119\u00db\u00e9\u00e8\u00e1\u0122\u0114\u011c\u0104\u011a\u00fe\u00f5\u011f\u0120\u0104\u00e5\u010c\u0121\u00e9\u0122\u00f5", (byte) 7, 66);
               encodedStrings[constants[21]] = StringDecoder7.B("\u00d3\u00e7\u00fd\u00fa\u00fd\u00c6\u00d8\u00e2\u00e1\u010b\u00ca\u00f0\u00f1\u00fb\u00e6\u00f1\u00e7\u00e7\u00e3\u00f0\u00d4\u00f0\u010a\u00fb\u0110\u00da\u010f\u00f8\u010b\u010d\u00f3\u00ef\u0126\u011a\u00f2\u0121\u00f9\u00ea\u011d\u010d\u0118\u0120\u00e7\u00f5", (byte) 7, 66);
               encodedStrings[constants[22]] = StringDecoder7.E("\u04f5\u04ef\u04f7\u052b\u050b\u0510\u053e\u051a\u0542\u051c\u0522\u0501\u0532\u0526\u0539\u052c\u053b\u052b\u052c\u0506\u0544\u0519\u0516\u0517", (byte) 7, 69);
               encodedStrings[constants[8]] = StringDecoder7.C("\u03f9\u0420\u0422\u0445\u0414\u0416\u0448\u0445\u0445\u0437\u041b\u0421\u0422\u0428\u041e\u042b\u0410\u041d\u0415\u0414\u044a\u0430\u041d\u041e", (byte) 7, 67);
               encodedStrings[constants[1]] = StringDecoder7.D("\u03ff\u0439\u043f\u0422\u0415\u0429\u0418\u043a\u0423\u0427\u042e\u042b\u0426\u0447\u0445\u0433\u040b\u044d\u0410\u0415\u042e\u0430\u041d\u041e", (byte) 7, 68);
               encodedStrings[constants[23]] = StringDecoder7.A("\u00ff\u00c5\u00c4\u00f7\u00dc\u00ec\u00be\u010c\u00c6\u00e9\u00cc\u010f\u00cb\u00e7\u00dc\u00e5\u00e8\u010d\u0119\u00e8\u00e4\u00f3\u00e0\u00e1", (byte) 7, 65);
               encodedStrings[constants[24]] = StringDecoder7.B("\u00be\u0101\u0108\u00f2\u00ea\u00e0\u00e5\u00d7\u0104\u010d\u00ff\u00dd\u00f0\u00dc\u00e4\u0106\u00de\u0118\u0117\u00cb\u0103\u00e3\u00e0\u00e1", (byte) 7, 66);
               encodedStrings[constants[19]] = StringDecoder7.D("\u0411\u03f6\u0416\u042e\u0414\u0447\u0402\u0417\u0407\u0416\u0425\u0412", (byte) 7, 68);
               "".length();
               if (((0x88 ^ 0x92 ^ (0x69 ^ 0x44)) & (50 + 40 - -42 + 14 ^ 148 + 24 - 59 + 52 ^ -StringDecoder7.B("\u00ad", (byte) 7, 66).length())) != ((0xa9 ^ 0x95 ^ (0x7a ^ 0x12)) & (0x3d ^ 0x14 ^ (0x7d ^ 0) ^ -StringDecoder7.D("\u03ea", (byte) 7, 68).length()))) {
                  return;
               }
               break;
            }
            case 2: {
               encodedStrings[constants[0]] = StringDecoder7.C("\u041e\u0416\u0405\u0440\u03f9\u0449\u0417\u041c\u0420\u043e\u0417\u0449\u044a\u040e\u040e\u0445\u0430\u0449\u041f\u043e\u0427\u0456\u041d\u041e", (byte) 7, 67);
               "".length();
               if ((0xcc ^ 0xc0 ^ (0x8c ^ 0x84)) <= 0) {
                  return;
               }
               break;
            }
            case 4:
               encodedStrings[constants[0]] = StringDecoder7.D("\u043c\u03fe\u0434\u0414\u0405\u0423\u0441\u0418\u040b\u0449\u0422\u043a\u0401\u0418\u0445\u042f\u041d\u0450\u0435\u0440\u0438\u0440\u0417\u0419\u0431\u045b\u0433\u042a\u0454\u045e\u045c\u044a", (byte) 7, 68);
               break;
            default:
               break;
            }
            ++j;
            "".length();
            if (-(0x1f ^ 0x1b) >= 0) {
               return;
            }
         }
         "".length();
         if (null != null) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws any Throwable, checked or not, without declaring it. The cast to T is erased, so the
    * original object is thrown. The RuntimeException return type lets callers write throw
    * rethrow(x) so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Cell 0 caches either the linked CallSite or the LinkageError from linking. The name string
    * only tells sites apart in error messages. invokeExact needs the target's type to be exactly
    * (int, long)String, which CallSiteLink.site checks when linking.
    */
   private static String linkSite0(int index, long key) {
      // Cell 1 is reserved for the bootstrap handle, so the sites use cells 0 and 2 to 9, matching
      // the array size of 10.
      CallSiteLink link = CallSiteLink.cells.get(0);
      if (link == null) {
         try {
            link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "1781733593", sitePointType()), null);
         } catch (LinkageError e) {
            // The failure is stored, so link.get() below rethrows this same error on this call and
            // every later call instead of retrying.
            link = CallSiteLink.keep(0, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         // Rethrows whatever the target throws without wrapping it.
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * The lookup finds the bootstrap by the literal name "_222452356" and bootstrapType(), so
    * renaming that method or changing its signature makes this cell store a NoSuchMethodError.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLink link = CallSiteLink.cells.get(1);
      if (link == null) {
         try {
            link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(TimedValue.class, "_222452356", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            // A ReflectiveOperationException is turned into the matching LinkageError so that it
            // can be stored and rethrown by get().
            link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
         } catch (LinkageError e) {
            link = CallSiteLink.keep(1, null, e);
         }
      }
      // get() throws the stored error if lookup failed, so a null handle is never returned.
      Object object = link.get();
      return (MethodHandle)object;
   }

   private static MethodType bootstrapType() {
      // Must match the parameters of _222452356 exactly for findStatic to succeed.
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType sitePointType() {
      // The (int, long)String shape that every linkSite invokes with invokeExact.
      return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
   }

   /**
    * Same pattern as linkSite0, using cell 2.
    */
   private static String linkSite1(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(2);
      if (link == null) {
         try {
            link = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "-1126501802", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(2, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 3; it supplies the last label in toString.
    */
   private static String linkSite2(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(3);
      if (link == null) {
         try {
            link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "55451078", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(3, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 4.
    */
   private static String linkSite3(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(4);
      if (link == null) {
         try {
            link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "1006753542", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(4, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 5.
    */
   private static String linkSite4(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(5);
      if (link == null) {
         try {
            link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "-75997554", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(5, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 6.
    */
   private static String linkSite5(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(6);
      if (link == null) {
         try {
            link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "-1180686395", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(6, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 7.
    */
   private static String linkSite6(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(7);
      if (link == null) {
         try {
            link = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "-1651126716", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(7, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 8.
    */
   private static String linkSite7(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(8);
      if (link == null) {
         try {
            link = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "1183824766", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(8, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   /**
    * Same pattern as linkSite0, using cell 9; it supplies the first label in toString.
    */
   private static String linkSite8(int index, long key) {
      CallSiteLink link = CallSiteLink.cells.get(9);
      if (link == null) {
         try {
            link = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "-1231039350", sitePointType()), null);
         } catch (LinkageError e) {
            link = CallSiteLink.keep(9, null, e);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLink.pass(throwable);
      }
   }

   // Lazily linked call sites, one cell per site, holding either the linked value or the linkage error.
   private static final class CallSiteLink {

      /**
       * Each slot is written at most once, through keep, so a link result or failure is never
       * replaced.
       */
      static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLink(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs the new link only into an empty slot, then reads the slot back. If
       * threads race, all of them get the first stored link, and a losing thread's result is
       * dropped.
       */
      static CallSiteLink keep(int index, Object object, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLink(object, error));
         return cells.get(index);
      }

      /**
       * A stored error takes precedence over the value, so a failed link keeps failing on every
       * use.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * args holds the lookup, the site name and the expected MethodType, in that order; args[2]
       * is therefore the type the target must match. Errors from the bootstrap pass through
       * unchanged, and anything else, including its RuntimeException, becomes a
       * BootstrapMethodError. That is a LinkageError, so the linkSite catch blocks store it.
       */
      static Object site(MethodHandle mh, Object... args) {
         try {
            Object item = mh.invokeWithArguments(args);
            if (!(item instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)item).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return item;
         } catch (Error e) {
            throw e;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle mh, Object... args) {
         try {
            if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * If the cause is already a LinkageError it is returned as is. Otherwise the default
       * IncompatibleClassChangeError is replaced by the error type matching e. The result's cause
       * is e's own cause, or e itself when e has none.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
         LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            linkageError = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            linkageError = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            linkageError = new NoSuchFieldError(e.getMessage());
         }
         linkageError.initCause(e.getCause() == null ? e : e.getCause());
         return linkageError;
      }

      /**
       * Same sneaky rethrow as the outer rethrow method, used by the linkSite methods so that
       * failures thrown by targets keep their original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
