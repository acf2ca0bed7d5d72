/*
 * Supplies the two strings that this DatabaseQuery subclass passes to its superclass constructor,
 * by decrypting Base64 text with DES. The static initializer fills an integer table, derives a set
 * of int and long arguments from it, sizes two string arrays and fills the encoded array. Each
 * constructor argument comes from a method-handle call site of type (int,long)->String. That call
 * site is built once through a bootstrap handle and cached in CallSiteCache, which also caches any
 * linkage failure. decryptString decrypts an entry on first request and keeps the plaintext in a
 * cache keyed by the same index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringPage extends DatabaseQuery {
   private static long scrambledLongQ;
   private static long scrambledLongJ;
   private static int scrambledIntP;
   private static int scrambledIntQ;
   private static long scrambledLongS;
   private static int scrambledIntU;
   private static long scrambledLongA;
   private static long scrambledLongY;
   private static int scrambledIntK;
   private static long scrambledLongAC;
   private static long scrambledLongU;
   private static int scrambledIntA;
   private static long scrambledLongH;
   private static long scrambledLongF;
   private static long scrambledLongK;
   private static long scrambledLongW;
   private static int scrambledIntZ;
   private static int scrambledIntD;
   private static int scrambledIntH;
   /**
    * Base64 text of the ciphertexts, indexed by the same keyIndex that decryptString uses; filled
    * only by initPageStrings during class initialization.
    */
   private static String[] encodedStrings;
   private static int scrambledIntF;
   private static int scrambledIntM;
   private static long scrambledLongR;
   private static int scrambledIntN;
   private static int scrambledIntE;
   private static int scrambledIntJ;
   private static int scrambledIntO;
   private static long scrambledLongT;
   private static long scrambledLongG;
   private static long scrambledLongD;
   private static long scrambledLongI;
   /**
    * Plaintext cache parallel to encodedStrings: a null slot means that entry has not been
    * decrypted yet, and decryptString fills it on first use.
    */
   private static String[] decryptedCache;
   /**
    * Table of int constants built by initCipherKeys; array sizes, shift amounts and array indexes
    * elsewhere in the class are read from it, so it must exist before any other static step.
    */
   private static int[] constantPool;
   private static long scrambledLongO;
   private static int scrambledIntT;
   private static long scrambledLongB;
   private static long scrambledLongZ;
   private static int scrambledIntY;
   private static int scrambledIntX;
   private static int scrambledIntV;
   private static long scrambledLongN;
   private static int scrambledIntS;
   private static long scrambledLongE;
   private static int scrambledIntL;
   private static long scrambledLongAD;
   private static long scrambledLongAA;
   private static int scrambledIntC;
   private static int scrambledIntR;
   private static long scrambledLongM;
   private static long scrambledLongAF;
   private static int scrambledIntW;
   private static long scrambledLongC;
   private static long scrambledLongX;
   private static long scrambledLongAE;
   private static int scrambledIntB;
   private static int scrambledIntI;
   private static long scrambledLongL;
   private static int scrambledIntG;
   private static final String decryptedKey;
   private static long scrambledLongV;
   private static long scrambledLongAB;
   private static long scrambledLongP;

   public EncryptedStringPage(nLogin plugin) {
      // The two superclass string arguments are produced by separate cached call sites (slots 0
      // and 2 of CallSiteCache), each invoked with an int index and a long key taken from static
      // fields set in the static initializer.
      super(plugin, ImportSource.n, decryptFirst(scrambledIntJ, scrambledLongAE), decryptSecond(scrambledIntU & scrambledIntV, scrambledLongE));
   }

   @Override
   protected void prepare(AuthSession session) {
      throw new AbstractMethodError();
   }

   // Fills the table of integer constants used by the rest of the class.
   private static void initCipherKeys() {
      constantPool = new int[56];
      constantPool[0] = (117 ^ 22) & ~(83 ^ 48);
      constantPool[1] = -(~0x400c & 0x6fbe) & (~0x4046 & 0x20006ff7);
      constantPool[2] = 181 + 176 - 340 + 172;
      constantPool[3] = -StringDecoder7.B("", (byte) 98, 66).length();
      constantPool[4] = ~0x5407 & 0x40005407;
      constantPool[5] = -(~0x5903 & 0x40005903);
      constantPool[6] = (45 ^ 58) + (56 ^ 9) - (248 ^ 194) + (35 + 95 - 107 + 106);
      constantPool[7] = StringDecoder7.B("", (byte) 98, 66).length();
      constantPool[8] = -(~0 & 0x3dff) & (~0 & 0x803dfe);
      constantPool[9] = 144 ^ 197;
      constantPool[10] = -(~0x5a6 & 0x7fbf) & (~0x522 & 0x1407f3a);
      constantPool[11] = (41 ^ 56) ^ (162 ^ 133);
      constantPool[12] = StringDecoder7.E("", (byte) 98, 69).length();
      constantPool[13] = 99 + 79 - 110 + 67 + (192 + 120 - 250 + 159) - (44 + 106 - 67 + 162) + (0x12 ^ 0x62);
      constantPool[14] = -(~0x4280 & 0x5ff6) & (~0x282 & 0xe01ff7);
      constantPool[15] = (127 ^ 98) ^ (62 ^ 86);
      constantPool[16] = ~0x33cc & 0x40033cc;
      constantPool[17] = 44 + 55 - 0 + 99 + (0xdf ^ 0x9f) - (0x66 ^ 0x7f) + (0x68 ^ 0x62);
      constantPool[18] = -(~3 & Integer.MAX_VALUE);
      constantPool[19] = (43 + 217 - 228 + 192) ^ (168 + 183 - 160 + 0);
      constantPool[20] = -(~0x2018 & 0x6e3d) & (~0x31c1 & 0x147fe5);
      constantPool[21] = (103 + 0) - (-19) + (23 ^ 0);
      constantPool[22] = (105 + 116 - 217 + 137) ^ (6 + 138 - 24 + 35);
      constantPool[23] = 112 + 16 - 38 + 71;
      constantPool[24] = ~16393 & 17929;
      constantPool[25] = 69 ^ 66;
      constantPool[26] = -(~1 & Integer.MAX_VALUE - 4);
      constantPool[27] = 144 + 139 - 178 + 86;
      constantPool[28] = ~0x7922 & 0x70007922;
      constantPool[29] = -(~6 & Integer.MAX_VALUE);
      constantPool[30] = (152 + 205 - 122) + 20;
      constantPool[31] = (157 + 206 - 308 + 189) ^ (126 + 60 - -2 + 4);
      constantPool[32] = ~0x57f5 & 0x80057f5;
      constantPool[33] = -(-(~0x40c1 & 0x75d5) & (~0x4208 & 0x7800771b));
      constantPool[34] = ~0x6b0f & 0x2406b0f;
      constantPool[35] = (76 ^ 108) + ((149 + 57 - 116) + 85) - (109 ^ 88) + (123 ^ 96);
      constantPool[36] = -(~0x607d & 0x3800607d);
      constantPool[37] = 100 ^ 48;
      constantPool[38] = ~0x1c7a & 0x28001c7a;
      constantPool[39] = (152 ^ 184) ^ (105 ^ 65);
      constantPool[40] = (142 ^ 156) ^ (3 ^ 41);
      constantPool[41] = StringDecoder7.B("", (byte) 98, 66).length();
      constantPool[42] = (51 ^ 45) ^ (185 ^ 163);
      constantPool[43] = ((18 + 56 - 0) + 68) ^ ((21 + 93 - 26) + 51);
      constantPool[44] = 148 ^ 146;
      constantPool[45] = 75 ^ 66;
      constantPool[46] = 15 ^ 5;
      constantPool[47] = 204 ^ 199;
      constantPool[48] = 164 ^ 168;
      constantPool[49] = 180 ^ 185;
      constantPool[50] = 173 ^ 163;
      constantPool[51] = ((95 + 112 - 110) + 93) ^ ((12 + 147 - 118) + 136);
      constantPool[52] = 210 ^ 194;
      constantPool[53] = (30 ^ 105) ^ (247 ^ 145);
      constantPool[54] = 161 ^ 179;
      constantPool[55] = (182 ^ 190) ^ (87 ^ 76);
   }

   /**
    * Lazily decrypts entry keyIndex and returns the cached plaintext on every later call with that
    * index. keyIndex must be within both encodedStrings and decryptedCache, or an
    * ArrayIndexOutOfBoundsException follows. The check and the store are not synchronized, so two
    * threads that both see a null slot each decrypt it and each write its own result.
    */
   private static String decryptString(int keyIndex, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-call key material is the caller's long mixed by XOR with two fixed values, so the
      // same keyValue always yields the same DES key.
      long seed = keyValue ^ 0x41L ^ 0x48ee5f0712883a08L;
      if (decryptedCache[keyIndex] == null) {
         Cipher cipher = null;
         SecretKeyFactory secretKeyFactory = null;

         try {
            cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 1, 69));
            // Both engines are created per call, not shared, because Cipher objects keep state
            // between init and doFinal.
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 1, 70));
         } catch (Exception e) {
            // Any provider lookup failure is rethrown unchecked, so callers see a RuntimeException
            // and not a checked security exception.
            throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70));
         }

         if (((0x83 ^ 0xc4 ^ (0x43 ^ 0xe)) & (0x11 ^ 7 ^ (0x22 ^ 0x3e) ^ -StringDecoder7.A("", (byte) 1, 65).length())) != 0) {
            return null;
         } else {
            // The DES key bytes are taken from the seed, most significant byte first.
            byte[] keyMaterial = new byte[constantPool[39]];
            keyMaterial[constantPool[0]] = (byte)((int)(seed >>> constantPool[40]));
            int byteIndex = constantPool[7];

            while (byteIndex < constantPool[39]) {
               // Shifting left by byteIndex*constantPool[39] bits and then right by
               // constantPool[40] moves a different part of seed into the low bits, and the cast
               // to byte keeps only the lowest eight.
               keyMaterial[byteIndex] = (byte)((int)(seed << byteIndex * constantPool[39] >>> constantPool[40]));
               byteIndex++;
               if (-StringDecoder7.D("", (byte) 1, 68).length() > 0) {
                  return null;
               }
            }

            // The cipher mode comes from constantPool[41], and the IV is a fresh array of the
            // key's length.
            cipher.init(constantPool[41], secretKeyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[constantPool[39]]));
            // The stored text is Base64-decoded, run through the cipher, and read as UTF-8. A
            // wrong key or corrupt input surfaces as BadPaddingException or
            // IllegalBlockSizeException and leaves the cache slot null, so the next call tries
            // again.
            decryptedCache[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[keyIndex])), StandardCharsets.UTF_8);
         }
      }

      return decryptedCache[keyIndex];
   }

   /**
    * Runs once, from the static initializer, after constantPool, encodedStrings and decryptedCache
    * exist, because it indexes the first two and writes into encodedStrings.
    */
   private static void initPageStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      scrambledLongW = -7270567333711596822L;
      // Uses the same XOR constant as decryptString but without the extra 0x41, so this key
      // differs from one that decryptString would derive from the same long.
      long seed = scrambledLongW ^ 0x48ee5f0712883a08L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 52, 70));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 52, 68));
      // Key bytes are built the same way as in decryptString.
      byte[] keyMaterial = new byte[constantPool[39]];
      keyMaterial[constantPool[0]] = (byte)((int)(seed >>> constantPool[40]));
      int byteIndex = constantPool[7];

      while (byteIndex < constantPool[39]) {
         keyMaterial[byteIndex] = (byte)((int)(seed << byteIndex * constantPool[39] >>> constantPool[40]));
         byteIndex++;
         if (-StringDecoder7.B("", (byte) 52, 66).length() > StringDecoder7.F("", (byte) 52, 70).length()) {
            return;
         }
      }

      cipher.init(constantPool[41], secretKeyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[constantPool[39]]));
      int limit = constantPool[7];
      int step = constantPool[0];

      // Steps run from constantPool[0] up to, but not including, constantPool[7]. Each case writes
      // its slots and later steps overwrite earlier ones, so a slot holds whatever the last
      // executed case stored there. Step 3 and any step past 4 change nothing.
      while (step < limit) {
         switch (step) {
            case 0:
               encodedStrings[constantPool[0]] = StringDecoder7.E("", (byte) 52, 69);
               encodedStrings[constantPool[7]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[41]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[12]] = StringDecoder7.F("", (byte) 52, 70);
               encodedStrings[constantPool[42]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[43]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[44]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[25]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[39]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[45]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[46]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[47]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[48]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[49]] = StringDecoder7.E("", (byte) 52, 69);
               encodedStrings[constantPool[50]] = StringDecoder7.F("", (byte) 52, 70);
               encodedStrings[constantPool[51]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[52]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[53]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[54]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[55]] = StringDecoder7.A("", (byte) 52, 65);
               if (((116 + 86 - 140 + 125 ^ 152 + 92 - 169 + 106) & (6 ^ 0x1d ^ (0xaa ^ 0xbf) ^ -StringDecoder7.F("", (byte) 52, 70).length())) != 0) {
                  return;
               }
               break;
            case 1:
               encodedStrings[constantPool[0]] = StringDecoder7.F("", (byte) 52, 70);
               encodedStrings[constantPool[7]] = StringDecoder7.F("", (byte) 52, 70);
               encodedStrings[constantPool[41]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[12]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[42]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[43]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[44]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[25]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[39]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[45]] = StringDecoder7.E("", (byte) 52, 69);
               encodedStrings[constantPool[46]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[47]] = StringDecoder7.D("", (byte) 52, 68);
               encodedStrings[constantPool[48]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[49]] = StringDecoder7.E("", (byte) 52, 69);
               encodedStrings[constantPool[50]] = StringDecoder7.F("", (byte) 52, 70);
               encodedStrings[constantPool[51]] = StringDecoder7.A("", (byte) 52, 65);
               encodedStrings[constantPool[52]] = StringDecoder7.C("", (byte) 52, 67);
               encodedStrings[constantPool[53]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[54]] = StringDecoder7.B("", (byte) 52, 66);
               encodedStrings[constantPool[55]] = StringDecoder7.F("", (byte) 52, 70);
               if (-StringDecoder7.C("", (byte) 52, 67).length() == StringDecoder7.D("", (byte) 52, 68).length()) {
                  return;
               }
               break;
            case 2:
               encodedStrings[constantPool[0]] = StringDecoder7.D("", (byte) 52, 68);
               if (StringDecoder7.D("", (byte) 52, 68).length() <= StringDecoder7.D("", (byte) 52, 68).length()) {
                  return;
               }
               break;
            case 4:
               encodedStrings[constantPool[0]] = StringDecoder7.B("", (byte) 52, 66);
               break;
            default:
               break;
         }

         // The step advances only here; an early return inside a case leaves later steps unrun.
         step++;
         if (null != null) {
            return;
         }
      }

      if (StringDecoder7.C("", (byte) 52, 67).length() >= StringDecoder7.D("", (byte) 52, 68).length()) {
         return;
      }
   }

   @Override
   protected void processRow(ResultSet row) {
      throw new AbstractMethodError();
   }

   static {
      // Must run first: every later assignment in this block indexes constantPool.
      initCipherKeys();
      decryptedKey = StringDecoder7.F("", (byte) 97, 70);
      // Integer.reverse mirrors the bit order, for example reverse(1) is 0x80000000.
      scrambledIntJ = Integer.reverse(constantPool[0]);
      scrambledLongAE = Long.reverse(-3076537507597018919L);
      // Because Java masks int shift counts to five bits, x << -n equals x << (32 - n), so x >>> n
      // | x << -n rotates x right by n. For example, x = 1 and n = 1 gives 0 | 0x80000000.
      scrambledIntU = constantPool[1] >>> constantPool[2] | constantPool[1] << -constantPool[2];
      scrambledIntV = Integer.reverse(constantPool[3]);
      scrambledLongE = Long.reverse(-3076537507597018919L);
      scrambledIntK = Integer.reverse(constantPool[4]);
      scrambledLongN = Long.reverse(-3076537507597018919L);
      scrambledIntR = Integer.reverse(constantPool[5]);
      // A rotation like the others, except that the left shift count is computed from
      // constantPool[6], [3] and [7] and not from -constantPool[6].
      scrambledIntO = constantPool[3] >>> constantPool[6] | constantPool[3] << (constantPool[6] ^ constantPool[3]) + constantPool[7];
      scrambledLongL = Long.reverse(-3076537507597018919L);
      scrambledIntT = constantPool[8] >>> constantPool[9] | constantPool[8] << -constantPool[9];
      scrambledLongO = Long.reverse(6290949717333612761L);
      scrambledLongAF = Long.reverse(-9079256848778919936L);
      scrambledIntH = constantPool[10] >>> constantPool[11] | constantPool[10] << -constantPool[11];
      scrambledLongZ = Long.reverse(-3076537507597018919L);
      scrambledIntF = constantPool[12] >>> constantPool[13] | constantPool[12] << -constantPool[13];
      scrambledLongAD = Long.reverse(6290949717333612761L);
      scrambledLongB = Long.reverse(-9079256848778919936L);
      scrambledIntZ = constantPool[14] >>> constantPool[15] | constantPool[14] << -constantPool[15];
      scrambledIntX = Integer.reverse(constantPool[3]);
      scrambledLongAC = Long.reverse(-3076537507597018919L);
      scrambledIntY = constantPool[16] >>> constantPool[17] | constantPool[16] << -constantPool[17];
      scrambledLongX = Long.reverse(6290949717333612761L);
      scrambledLongA = Long.reverse(-9079256848778919936L);
      // The trailing & constantPool[3] masks the rotated value before it is stored.
      scrambledIntA = (constantPool[18] >>> constantPool[19] | constantPool[18] << -constantPool[19]) & constantPool[3];
      scrambledLongC = Long.reverse(6290949717333612761L);
      scrambledLongH = Long.reverse(-9079256848778919936L);
      scrambledIntS = (constantPool[20] >>> constantPool[21] | constantPool[20] << (constantPool[21] ^ constantPool[3]) + constantPool[7]) & constantPool[3];
      scrambledLongAB = Long.reverse(6290949717333612761L);
      scrambledLongV = Long.reverse(-9079256848778919936L);
      scrambledIntL = constantPool[22] >>> constantPool[23] | constantPool[22] << -constantPool[23];
      scrambledLongR = Long.reverse(6290949717333612761L);
      scrambledLongG = Long.reverse(-9079256848778919936L);
      scrambledIntI = (constantPool[24] >>> constantPool[25] | constantPool[24] << -constantPool[25]) & constantPool[3];
      scrambledLongD = Long.reverse(6290949717333612761L);
      scrambledLongY = Long.reverse(-9079256848778919936L);
      scrambledIntB = constantPool[26] >>> constantPool[27] | constantPool[26] << (constantPool[27] ^ constantPool[3]) + constantPool[7];
      scrambledLongT = Long.reverse(6290949717333612761L);
      scrambledLongK = Long.reverse(-9079256848778919936L);
      scrambledIntP = Integer.reverse(constantPool[28]);
      scrambledLongF = Long.reverse(6290949717333612761L);
      scrambledLongAA = Long.reverse(-9079256848778919936L);
      scrambledIntQ = (constantPool[29] >>> constantPool[30] | constantPool[29] << -constantPool[30]) & constantPool[3];
      scrambledIntM = (constantPool[3] >>> constantPool[31] | constantPool[3] << -constantPool[31]) & constantPool[3];
      scrambledLongQ = Long.reverse(-3076537507597018919L);
      scrambledIntW = Integer.reverse(constantPool[32]);
      scrambledLongU = Long.reverse(6290949717333612761L);
      scrambledLongI = Long.reverse(-9079256848778919936L);
      scrambledIntE = Integer.reverse(constantPool[33]);
      scrambledLongJ = Long.reverse(-3076537507597018919L);
      scrambledIntN = (constantPool[34] >>> constantPool[35] | constantPool[34] << (constantPool[35] ^ constantPool[3]) + constantPool[7]) & constantPool[3];
      scrambledLongP = Long.reverse(-3076537507597018919L);
      scrambledIntG = Integer.reverse(constantPool[36]);
      scrambledLongS = Long.reverse(6290949717333612761L);
      scrambledLongM = Long.reverse(-9079256848778919936L);
      scrambledIntC = (constantPool[10] >>> constantPool[37] | constantPool[10] << -constantPool[37]) & constantPool[3];
      scrambledIntD = Integer.reverse(constantPool[38]);
      // The two arrays are sized independently from scrambledIntC and scrambledIntD. decryptString
      // indexes both with one keyIndex, so a valid index must be below both lengths.
      decryptedCache = new String[scrambledIntC];
      encodedStrings = new String[scrambledIntD];
      try {
         // A checked security failure while the page strings are prepared aborts class
         // initialization. The JVM then reports NoClassDefFoundError on any later use of this
         // class.
         initPageStrings();
      } catch (GeneralSecurityException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   /**
    * Links cache slot 0 on first use, by invoking the bootstrap handle with this class's lookup,
    * an empty name and the (int,long)->String type, then calls its target with index and key. A
    * LinkageError during linking is stored in the slot, so later calls rethrow that same error
    * without linking again.
    */
   private static String decryptFirst(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match exactly: an int, a long and a cast to
         // String, matching decryptCallType.
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows the Throwable unchanged, including checked exceptions; the throw keyword
         // only tells the compiler that control stops here.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method once and caches it in slot 1. A ReflectiveOperationException is
    * converted to the matching LinkageError by failure, so every later call rethrows one
    * consistent error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(EncryptedStringPage.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   /**
    * Parameters are the usual invokedynamic bootstrap triple: the caller's Lookup, a name and the
    * requested MethodType.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptCallType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as decryptFirst but with cache slot 2, so each of the two constructor arguments has its
    * own linked call site and its own stored failure.
    */
   private static String decryptSecond(int index, long key) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptCallType()), null);
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError that linking produced, one instance per slot
    * of a shared three-slot array.
    */
   private static final class CallSiteCache {

      /**
       * Slots: 0 for decryptFirst's call site, 1 for the bootstrap MethodHandle, 2 for
       * decryptSecond's call site.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

      final Object value;

      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes at most once per slot: if two threads race, each builds a holder but only the
       * first compareAndSet succeeds, and both return whatever is in the slot. A thread whose
       * linking failed can therefore still get a successful holder stored by another thread, and
       * the reverse.
       */
      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteCache(value, error));
         return cells.get(slot);
      }

      /**
       * Exactly one of value or error is meaningful: a stored error is thrown again on every call,
       * otherwise the value is returned, which may be null.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Expects args in bootstrap order: lookup, name, MethodType. The result must be a CallSite
       * whose target type equals args[2], or an error is raised before it is cached.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            // Errors pass through unwrapped so that LinkageErrors reach the callers' LinkageError
            // handlers. Any other Throwable, including the ClassCastException thrown above,
            // becomes a BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Calls a bootstrap that must take at least two parameters with a Lookup first. args[2] is
       * read as a Class, and the result passes through MethodHandles.identity of that class, which
       * converts it to that type or fails.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Class<?> dynamic = (Class<?>) args[2];
               return MethodHandles.identity(dynamic).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the LinkageError subtype that the JVM would use. For
       * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
       * that exception. A cause that is already a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            // Defaults to IncompatibleClassChangeError; the checks below replace it when the
            // exception is a more specific type.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the chain never loses the original failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      /**
       * T is erased to Throwable, so the cast is unchecked and the throwable leaves unchanged even
       * when it is a checked exception. The RuntimeException return type exists only so callers
       * can write throw pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T)throwable;
      }
   }
}
