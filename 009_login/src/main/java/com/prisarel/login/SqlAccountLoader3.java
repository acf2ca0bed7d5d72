/*
 * Builds account records from a configured database or data file and hands each row to the
 * inherited account registry. loadSource reads a source type from ConfigReader and stores a
 * file-based or pooled network handle in keyLongD; processRow then turns each ResultSet row into
 * an addAccount call. All literal text is fetched at run time through the linkedString accessors.
 * Each accessor resolves a call site bound to a, which Base64-decodes and DES-decrypts one slot of
 * encryptedStrings and caches the result in decryptedStrings. The static block must finish first:
 * it sets every int index and long key, sizes both tables and fills encryptedStrings.
 * CallSiteLinkage keeps one resolved site or one linkage error per accessor.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of QueryResultTask that overrides loadSource, processRow and getDataFile. Every string
 * those methods use is passed as an (index, key) pair to a linkedString accessor.
 */
public class SqlAccountLoader3 extends QueryResultTask {
   /**
    * Rotating -1 by any distance gives -1, so this mask leaves columnMaskD unchanged when the two
    * are ANDed to pick the name-column string.
    */
   private static int nameColumnMask;
   /**
    * Equals 2 after the static block; a parameter piece is kept only when splitting it yields
    * exactly two parts.
    */
   private static int splitPartCount;
   private static long seedDz;
   private static long uuidSeedA;
   private static long passwordSeedB;
   private static long tokenSeedA;
   private static long sessionSeedA;
   /**
    * Equals -1; it is driverKind's starting value, so an unmatched type in the second dispatch
    * stays at -1.
    */
   private static int hashedKind;
   /**
    * Equals 4 (Integer.reverse of 2^29); assigned when the type string matches the -2105481388
    * hash case.
    */
   private static int kindConfigA;
   private static int columnIndexA;
   private static long columnSeedA;
   private static long columnSeedB;
   private static long keySeedB;
   private static int hashDispatchKey;
   private static int keyMaskB;
   private static long columnSeedC;
   private static long typeSeedB;
   private static int splitMaskA;
   /**
    * Rotating 0 gives 0, so ANDing with lengthMaskB yields table index 0 for the constructor's
    * first string.
    */
   private static int lengthMaskA = (0 >>> 44 | 0 << -44) & ~0;
   /**
    * Equals -1, the starting kind in loadSource; any type that matches no case keeps it and
    * reaches the exception branch.
    */
   private static int defaultKindA;
   private static int maskDj;
   private static int splitIndexA;
   private static int stateMaskA;
   private static int tagMaskA;
   /**
    * Reversing the bits of -1 leaves all 32 bits set, so this is -1 and acts as a no-op AND mask.
    */
   private static int lengthMaskB = Integer.reverse(-1);
   private static long hashSeedB;
   /**
    * Equals 63 after the static block; it is compared as a char against the first character of the
    * parameters string.
    */
   private static int prefixCharA;
   private static int keyMaskC;
   /**
    * Equals 1: the number of leading characters cut from the parameters string before it is split.
    */
   private static int prefixOffset;
   private static long seedKeyA;
   private static int keyMaskD;
   private static int columnIndexB;
   private static long columnSeedD;
   private static long columnSeedE;
   private static long dataSeedA;
   private static long splitSeedA;
   private static long dataSeedB;
   private static long splitSeedB;
   /**
    * Equals 2; a parameters string shorter than this is ignored, which also keeps charAt(0) in
    * range.
    */
   private static int minLengthA;
   private static long dataSeedC;
   private static long keySeedC;
   private static long pathSeedA;
   /**
    * Equals 0; the driverKind chosen for the 839186932 hash case, which selects the Hikari branch.
    */
   private static int kindDefaultA;
   private static long splitSeedC;
   private static int mapMaskA;
   private static int sessionMaskB;
   private static int keyTypeMaskA;
   private static long keySeedD;
   private static long columnSeedF;
   private static long keySeedE;
   private static int kindMaskB;
   private static int errorMaskA;
   private static int dataMaskC;
   private static int columnMaskB;
   /**
    * Equals 3 (Integer.reverse of 0xC0000000); the kind for the 839186932 hash case.
    */
   private static int kindDispatchB;
   private static int kindMaskC;
   private static int sessionMaskA;
   private static long hashSeedC;
   private static int keyMaskE;
   private static long hashSeedD;
   private static int kindMaskD;
   private static int queryMaskC;
   private static long dataSeedD;
   private static int columnMaskC;
   private static long pathSeedB;
   private static long columnSeedG;
   private static int columnMaskD;
   private static long columnSeedH;
   /**
    * Equals 0: the position of the character checked against prefixCharA.
    */
   private static int prefixIndexA;
   private static int tokenMaskB;
   private static long columnSeedI;
   private static long kindSeedC;
   private static long seedKeyB;
   private static long keySeedF;
   private static long keySeedG;
   private static int keyMaskF;
   /**
    * Equals 1: the part of a split parameter piece used as the property value.
    */
   private static int splitIndexB;
   private static int dataMaskD;
   private static int pathMaskA;
   private static long keySeedH;
   /**
    * Equals 1 (Integer.reverse of Integer.MIN_VALUE); the kind for the -894935028 hash case, which
    * picks the ConfigLoader branch.
    */
   private static int kindTypeC;
   /**
    * Equals 1; the driverKind for the 104382626 hash case, which selects the pooled branch.
    */
   private static int kindTypeD;
   private static long keySeedI;
   private static int splitMaskB;
   private static long columnSeedJ;
   private static long seedSaltA;
   private static int kindMaskE;
   /**
    * Equals 4; processRow passes otherId to addAccount only when its UUID version equals this.
    */
   private static int versionNumber;
   /**
    * Equals 37, the length of decryptedStrings, so a accepts indexes 0 to 36.
    */
   private static int decryptedCount;
   /**
    * Equals 37 and matches decryptedCount, so each index addresses the same slot in both tables.
    */
   private static int encryptedCount;
   private static long seedSaltB;
   private static long seedSaltC;
   private static long seedSaltD;
   private static long seedSaltE;
   /**
    * Base64 text per index, filled once by initStrings; a reads it only when the matching
    * decrypted slot is still null.
    */
   private static String[] encryptedStrings;
   private static int kindMaskF;
   private static int sessionMaskC;
   private static int kindMaskG;
   private static long seedSaltF;
   private static long seedSaltG;
   private static int maskTokenA;
   /**
    * Equals 2: 1048576 rotated right by 51 mod 32 = 19 gives 2, and the left part overflows to 0.
    * Selects the data-source branch.
    */
   private static int kindTypeE;
   private static int tagMaskB;
   private static int pathMaskB;
   private static int queryMaskD;
   private static long seedSaltH;
   /**
    * Lazily filled cache of plain strings; a non-null slot is returned without touching the cipher
    * again.
    */
   private static String[] decryptedStrings;
   private static long seedSaltI;
   /**
    * Equals 2 (Integer.reverse of 2^30); the kind for the 104382626 hash case.
    */
   private static int kindTypeF;
   private static long seedSaltJ;
   private static long seedSaltK;
   private static int kindMaskH;
   /**
    * Equals 0, so the pair loop checks every piece from the first.
    */
   private static int prefixIndexB;
   private static long seedSaltL;
   private static int kindMaskI;
   private static long seedSaltM;
   private static int errorMaskB;
   private static int columnMaskE;
   /**
    * Equals 0; the kind for the 3274 hash case, which selects the JdbcDriverConnectionFactory
    * branch.
    */
   private static int kindTypeG;
   private static long seedSaltN;
   private static long seedSaltO;
   private static long seedSaltP;
   private static int pathMaskC;
   private static int maskTokenB;
   private static int tagMaskC;
   private static long seedSaltQ;
   private static int kindMaskJ;
   /**
    * Equals 1 (Integer.reverse of Integer.MIN_VALUE); the table index for the constructor's second
    * string.
    */
   private static int sentinelValue;

   /**
    * Runs at the end of the static block, after both arrays are allocated, and fills every slot of
    * encryptedStrings. Any failure is rethrown unchanged, so class initialization fails.
    */
   private static void initStrings() {
      try {
         // keySeedD is assigned here rather than in the static block, so its value exists only
         // once this method has run.
         keySeedD = 4705244178817963515L;
         // Combines the seed with the same constant that a XORs in, giving the 64-bit value that
         // is split into DES key bytes.
         long key = keySeedD ^ 0x5bb52b83d1d0532fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Byte 0 takes the top 8 bits of the long. Byte i shifts left by 8*i and then keeps the
         // top 8 bits, giving big-endian order: key 0x0102030405060708 yields bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes fixed at 1 the loop runs once with pass 0, so only case 0 executes. Its 37
         // assignments cover slots 0 through 36.
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               // Each slot stores whatever the chosen StringDecoder7 helper returns. The int
               // argument always pairs with the helper letter: A with 65, B 66, C 67, D 68, E 69
               // and F 70.
               encryptedStrings[0] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[1] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[2] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[3] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[4] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[5] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[6] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[7] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[8] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[9] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[10] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[11] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[12] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[13] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[14] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[15] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[16] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[17] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[18] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[19] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[20] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[21] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[22] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[23] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[24] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[25] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[26] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[27] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[28] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[29] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[30] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[31] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[32] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[33] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[34] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[35] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[36] = StringDecoder7.C("", (byte)100, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[1] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[2] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[3] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[4] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[5] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[6] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[7] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[8] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[9] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[10] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[11] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[12] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[13] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[14] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[15] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[16] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[17] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[18] = StringDecoder7.E("", (byte)100, 69);
               encryptedStrings[19] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[20] = StringDecoder7.A("", (byte)100, 65);
               encryptedStrings[21] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[22] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[23] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[24] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[25] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[26] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[27] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[28] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[29] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[30] = StringDecoder7.B("", (byte)100, 66);
               encryptedStrings[31] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[32] = StringDecoder7.F("", (byte)100, 70);
               encryptedStrings[33] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[34] = StringDecoder7.D("", (byte)100, 68);
               encryptedStrings[35] = StringDecoder7.C("", (byte)100, 67);
               encryptedStrings[36] = StringDecoder7.A("", (byte)100, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("", (byte)100, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)100, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow rethrows the original throwable without wrapping. Because this runs from
         // the static initializer, a non-Error failure surfaces as ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Bootstrap method for every string accessor. It finds the static method a and wraps it in a
    * MutableCallSite, adapted with asType to the requested type. The accessors request
    * (int,long)String, which already matches a, so asType changes nothing.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The method type comes from a descriptor string returned by StringDecoder7.D and is
         // parsed against this class's loader. If the name or descriptor do not resolve,
         // findStatic throws and the catch below handles it.
         return new MutableCallSite(lookup.findStatic(SqlAccountLoader3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)31, 68), SqlAccountLoader3.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         // Wraps lookup failures in a RuntimeException whose message includes the requested name
         // and type. CallSiteLinkage.site turns that into a BootstrapMethodError.
         throw new RuntimeException(StringDecoder7.B("", (byte)31, 66) + name + StringDecoder7.E("", (byte)31, 69) + type.toString(), exception);
      }
   }

   // Looked up by name from bootstrap; decrypts the constant at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with 0x77 and the same constant initStrings uses; the result is
      // unpacked into the DES key below.
      long derivedKey = key ^ 0x77L ^ 0x5bb52b83d1d0532fL;
      // Decryption runs only on a cache miss; later calls with the same index skip straight to the
      // return.
      if (decryptedStrings[index] == null) {

         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Fresh Cipher and SecretKeyFactory instances are created on every cache miss; nothing
            // cipher-related is shared between calls.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)51, 68));
         }

         // Same big-endian unpacking as initStrings: byte i holds bits 63-8i down to 56-8i of
         // derivedKey.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         // Mode 2 is decrypt; a wrong key typically makes doFinal throw BadPaddingException, which
         // escapes through the accessor's sneakyThrow.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and stores the result so
         // later calls reuse it.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      // Returns the cached value, whether it was just decrypted or stored by an earlier call.
      return decryptedStrings[index];
   }

   @Override
   protected void loadSource(ConfigReader config) {
      // The type comes from the config with a fallback. Lowercasing with Locale.ROOT makes
      // matching case-insensitive and independent of the default locale, such as locales with
      // dotted and dotless i.
      String type = config.getString(linkedString0(sessionMaskA & mapMaskA, tokenSeedA), linkedString1(sessionMaskC, hashSeedC ^ keySeedB)).toLowerCase(Locale.ROOT);
      String typeKey = type;
      // Starts at -1 so that any type matching none of the cases falls to the exception branch.
      int kind = defaultKindA;
      // hashCode only narrows the case; equals confirms the match, so a different string with the
      // same hash keeps kind -1. Mapping: -2105481388 to 4, -894935028 to 1, 3274 to 0, 104382626
      // to 2, 839186932 to 3.
      switch(typeKey.hashCode()) {
      case -2105481388:
         if (typeKey.equals(linkedString2(sessionMaskB, seedSaltP ^ keySeedI))) {
            kind = kindConfigA;
         }
         break;
      case -894935028:
         if (typeKey.equals(linkedString3(kindMaskF, kindSeedC))) {
            kind = kindTypeC;
         }
         break;
      case 3274:
         if (typeKey.equals(linkedString4(kindMaskE & maskTokenB, seedSaltL))) {
            kind = kindTypeG;
         }
         break;
      case 104382626:
         if (typeKey.equals(linkedString5(kindMaskH, seedSaltO ^ hashSeedB))) {
            kind = kindTypeF;
         }
         break;
      case 839186932:
         if (typeKey.equals(linkedString6(hashDispatchKey, keySeedC ^ keySeedG))) {
            kind = kindDispatchB;
         }
         break;
      default:
         break;
      }

      // Kinds 0 and 1 open a file next to the config file. Kinds 2 to 4 share the network path and
      // are split again further down.
      switch(kind) {
      case 0:
         // Kind 0 sets the filter string and creates a handle through JdbcDriverConnectionFactory
         // with the default format and empty Properties.
         this.filter = linkedString7(pathMaskC, pathSeedB ^ seedSaltE);
         // The file is resolved against the config file's parent directory, so relocating the
         // config moves this file with it.
         this.keyLongD = JdbcDriverConnectionFactory.create(this.owner, ConfigFormat.DEFAULT, new File(config.getFile().getParentFile(), linkedString8(pathMaskB & keyMaskF, pathSeedA)), new Properties());
         break;
      case 1:
         // Kind 1 uses a different filter and opens its file through ConfigLoader, also with empty
         // Properties.
         this.filter = linkedString9(pathMaskA, typeSeedB);
         this.keyLongD = ConfigLoader.create(this.owner, new File(config.getFile().getParentFile(), linkedString10(maskDj, seedSaltB ^ keySeedH)), new Properties());
         break;
      case 2:
      case 3:
      case 4: {
         // Each connection setting is read with its own default, so missing entries fall back
         // rather than coming back null.
         String address = config.getString(linkedString11(kindMaskI, seedSaltH), linkedString12(keyMaskE & queryMaskC, columnSeedB));
         String username = config.getString(linkedString13(queryMaskD, dataSeedA ^ dataSeedD), linkedString14(tagMaskA, seedSaltM ^ seedDz));
         String password = config.getString(linkedString15(kindMaskB, seedSaltD ^ seedKeyB), linkedString16(tagMaskB, dataSeedB ^ dataSeedC));
         String database = config.getString(linkedString17(kindMaskD, seedKeyA), linkedString18(stateMaskA, seedSaltJ));
         // Filled only from the parameters string; with no usable parameters the driver receives
         // an empty Properties object.
         Properties properties = new Properties();
         String parameters = config.getString(linkedString19(maskTokenA & tokenMaskB, seedSaltQ), linkedString20(tagMaskC, seedSaltC ^ keySeedE));
         // The string is parsed only if it has at least 2 characters and character 0 equals
         // prefixCharA. Otherwise it is ignored; for example, a one-character value adds nothing.
         if (parameters.length() >= minLengthA && parameters.charAt(prefixIndexA) == prefixCharA) {
            // After the first character is dropped, the rest is split on the pair separator.
            // String.split treats that separator as a regular expression.
            String[] pairs = parameters.substring(prefixOffset).split(linkedString21(splitMaskB, splitSeedA));
            int length = pairs.length;

            for(int i = prefixIndexB; i < length; ++i) {
               String[] entry = pairs[i].split(linkedString22(splitMaskA, splitSeedC ^ splitSeedB));
               // Pieces with no separator or with several give 1 or 3 or more parts and are
               // skipped. split drops trailing empty strings, so a piece with an empty value
               // yields one part and is skipped too.
               if (entry.length == splitPartCount) {
                  // Part 0 becomes the key and part 1 the value; a repeated key overwrites the
                  // earlier entry.
                  properties.put(entry[splitIndexA], entry[splitIndexB]);
               }
            }
         }

         // Second match on the same lowercased type chooses the pool implementation: 839186932 to
         // 0, 104382626 to 1, -2105481388 to 2. It starts at -1.
         String driverKey = type;
         int driverKind = hashedKind;
         switch(driverKey.hashCode()) {
         case -2105481388:
            if (driverKey.equals(linkedString23(keyMaskD & keyMaskB, seedSaltG))) {
               driverKind = kindTypeE;
            }
            break;
         case 104382626:
            if (driverKey.equals(linkedString24(keyTypeMaskA, seedSaltF ^ keySeedF))) {
               driverKind = kindTypeD;
            }
            break;
         case 839186932:
            if (driverKey.equals(linkedString25(kindMaskC & keyMaskC, uuidSeedA))) {
               driverKind = kindDefaultA;
            }
            break;
         default:
            break;
         }

         switch(driverKind) {
         case 0:
            // driverKind 0 builds a Hikari-backed handle, tagging the config with
            // AuthState.HIKARI's value.
            this.keyLongD = DatabaseHikariFactory.createUnconfigured(this.owner, DatabaseConfig.create(address, database, username, password, properties, AuthState.HIKARI.getValue()));
            return;
         case 1:
            // driverKind 1 builds a lazily created pooled handle tagged with AuthState.POOLED's
            // value.
            this.keyLongD = PooledDatabaseConfigurator.createLazy(this.owner, DatabaseConfig.create(address, database, username, password, properties, AuthState.POOLED.getValue()));
            return;
         case 2:
            // driverKind 2 builds a data-source handle tagged with AuthState.DATA_SOURCE's value.
            this.keyLongD = DataSourceConfigurator.create(this.owner, DatabaseConfig.create(address, database, username, password, properties, AuthState.DATA_SOURCE.getValue()));
            return;
         // If the second match fails, driverKind stays -1 and the method returns without assigning
         // keyLongD.
         default:
            return;
         }
      }
      default:
         // Reached only when kind is still -1; the message is a fixed prefix followed by the
         // lowercased type.
         throw new UnsupportedOperationException(linkedString26(errorMaskA & errorMaskB, seedSaltN) + type);
      }
   }

   @Override
   protected void processRow(ResultSet row) throws SQLException {
      // The row's name column is stored in the tableName field, which is then passed as the first
      // argument to addAccount.
      this.tableName = row.getString(linkedString27(columnMaskD & nameColumnMask, columnSeedE));
      // May be null; the replacement below is guarded so null passes straight through to
      // addAccount.
      String password = row.getString(linkedString28(dataMaskC & dataMaskD, columnSeedC));
      String secondaryValue = row.getString(linkedString29(columnMaskC, columnSeedA ^ seedSaltK));
      // JDBC's getLong returns 0 for SQL NULL, so a missing value becomes timestamp 0.
      long timestamp = row.getLong(linkedString30(kindMaskG, columnSeedH ^ columnSeedD));
      UUID uniqueId = UuidCodec.parseUuid(row.getString(linkedString31(columnIndexB, columnSeedF ^ columnSeedJ)));
      UUID otherId = UuidCodec.parseUuid(row.getString(linkedString32(kindMaskJ, columnSeedI)));
      if (password != null) {
         // String.replace substitutes every occurrence of the literal text, with no regex
         // involved. For example, three occurrences in the stored value are all rewritten.
         password = password.replace(linkedString33(columnIndexA, columnSeedG ^ seedSaltI), linkedString34(columnMaskE & columnMaskB, passwordSeedB));
      }

      // Sets both timestamps of the account to the single column value, so they are always equal.
      Consumer<AccountRecord2> applyTimestamps = (account) -> {
         account.setTimestamps(timestamp, timestamp);
      };
      // otherId is used only when it is non-null and a version-4 UUID; any other version falls
      // back to the overload without it.
      if (otherId != null && otherId.version() == versionNumber) {
         this.addAccount(this.tableName, password, secondaryValue, uniqueId, otherId, applyTimestamps);
      } else {
         this.addAccount(this.tableName, password, secondaryValue, uniqueId, applyTimestamps);
      }

   }

   @Override
   protected File getDataFile() {
      // The file sits beside the owner's file and is named after sourceName lowercased with
      // Locale.ENGLISH, while loadSource lowercases with Locale.ROOT.
      return new File(this.owner.getFile().getParentFile(), this.sourceName.getName().toLowerCase(Locale.ENGLISH));
   }

   public SqlAccountLoader3(PlayerContext context, ServerContext serverContext) {
      // Index 0 & -1 = 0 and index 1 select two strings for the superclass. The first construction
      // therefore triggers their decryption.
      super(context, serverContext, linkedString35(lengthMaskA & lengthMaskB, sessionSeedA), linkedString36(sentinelValue, seedSaltA ^ hashSeedD));
   }

   static {
      // All long keys are bit reversals of three constants reused across fields; only the ints
      // differ per accessor.
      sessionSeedA = Long.reverse(3578910131066647170L);
      sentinelValue = Integer.reverse(Integer.MIN_VALUE);
      seedSaltA = Long.reverse(-2329812580043443582L);
      hashSeedD = Long.reverse(-1297036692682702848L);
      // x >>> n | x << -n rotates x right by n mod 32, and ~n + 1 equals -n. For example, 162 mod
      // 32 = 2, so 8 becomes 2, and the left part overflows to 0.
      sessionMaskA = (8 >>> 162 | 8 << ~162 + 1) & ~0;
      mapMaskA = Integer.reverse(-1);
      tokenSeedA = Long.reverse(3578910131066647170L);
      sessionMaskC = 1572864 >>> 19 | 1572864 << ~19 + 1;
      hashSeedC = Long.reverse(-2329812580043443582L);
      keySeedB = Long.reverse(-1297036692682702848L);
      // Integer.reverse of -1 is -1, giving the default kind that sends unknown types to the
      // exception.
      defaultKindA = Integer.reverse(-1);
      kindMaskE = Integer.reverse(536870912);
      maskTokenB = -1 >>> 41 | -1 << -41;
      seedSaltL = Long.reverse(3578910131066647170L);
      kindTypeG = Integer.reverse(0);
      kindMaskF = Integer.reverse(-1610612736);
      kindSeedC = Long.reverse(3578910131066647170L);
      kindTypeC = Integer.reverse(Integer.MIN_VALUE);
      kindMaskH = (12 >>> 193 | 12 << ~193 + 1) & ~0;
      seedSaltO = Long.reverse(-2329812580043443582L);
      hashSeedB = Long.reverse(-1297036692682702848L);
      kindTypeF = Integer.reverse(1073741824);
      hashDispatchKey = 117440512 >>> 184 | 117440512 << -184;
      keySeedC = Long.reverse(-2329812580043443582L);
      keySeedG = Long.reverse(-1297036692682702848L);
      kindDispatchB = Integer.reverse(-1073741824);
      sessionMaskB = (32768 >>> 76 | 32768 << -76) & ~0;
      seedSaltP = Long.reverse(-2329812580043443582L);
      keySeedI = Long.reverse(-1297036692682702848L);
      kindConfigA = Integer.reverse(536870912);
      pathMaskC = 2359296 >>> 18 | 2359296 << ~18 + 1;
      pathSeedB = Long.reverse(-2329812580043443582L);
      seedSaltE = Long.reverse(-1297036692682702848L);
      pathMaskB = (10485760 >>> 244 | 10485760 << ~244 + 1) & ~0;
      keyMaskF = (-1 >>> 114 | -1 << -114) & ~0;
      pathSeedA = Long.reverse(3578910131066647170L);
      pathMaskA = 704 >>> 38 | 704 << -38;
      typeSeedB = Long.reverse(3578910131066647170L);
      maskDj = (24576 >>> 11 | 24576 << -11) & ~0;
      seedSaltB = Long.reverse(-2329812580043443582L);
      keySeedH = Long.reverse(-1297036692682702848L);
      kindMaskI = Integer.reverse(-1342177280);
      seedSaltH = Long.reverse(3578910131066647170L);
      keyMaskE = Integer.reverse(1879048192);
      queryMaskC = Integer.reverse(-1);
      columnSeedB = Long.reverse(3578910131066647170L);
      queryMaskD = (480 >>> 101 | 480 << -101) & ~0;
      dataSeedA = Long.reverse(-2329812580043443582L);
      dataSeedD = Long.reverse(-1297036692682702848L);
      tagMaskA = Integer.reverse(134217728);
      seedSaltM = Long.reverse(-2329812580043443582L);
      seedDz = Long.reverse(-1297036692682702848L);
      kindMaskB = Integer.reverse(-2013265920);
      seedSaltD = Long.reverse(-2329812580043443582L);
      seedKeyB = Long.reverse(-1297036692682702848L);
      tagMaskB = Integer.reverse(1207959552);
      dataSeedB = Long.reverse(-2329812580043443582L);
      dataSeedC = Long.reverse(-1297036692682702848L);
      kindMaskD = Integer.reverse(-939524096);
      seedKeyA = Long.reverse(3578910131066647170L);
      stateMaskA = Integer.reverse(671088640);
      seedSaltJ = Long.reverse(3578910131066647170L);
      maskTokenA = (11010048 >>> 179 | 11010048 << -179) & ~0;
      tokenMaskB = (-1 >>> 247 | -1 << -247) & ~0;
      seedSaltQ = Long.reverse(3578910131066647170L);
      tagMaskC = 11534336 >>> 179 | 11534336 << -179;
      seedSaltC = Long.reverse(-2329812580043443582L);
      keySeedE = Long.reverse(-1297036692682702848L);
      minLengthA = (131072 >>> 240 | 131072 << ~240 + 1) & ~0;
      prefixIndexA = Integer.reverse(0);
      prefixCharA = (8257536 >>> 49 | 8257536 << ~49 + 1) & ~0;
      prefixOffset = Integer.reverse(Integer.MIN_VALUE);
      splitMaskB = Integer.reverse(-402653184);
      splitSeedA = Long.reverse(3578910131066647170L);
      prefixIndexB = 0 >>> 232 | 0 << -232;
      splitMaskA = (805306368 >>> 89 | 805306368 << -89) & ~0;
      splitSeedC = Long.reverse(-2329812580043443582L);
      splitSeedB = Long.reverse(-1297036692682702848L);
      splitPartCount = (524288 >>> 18 | 524288 << ~18 + 1) & ~0;
      splitIndexA = Integer.reverse(0);
      splitIndexB = 8388608 >>> 183 | 8388608 << -183;
      hashedKind = Integer.reverse(-1);
      kindMaskC = Integer.reverse(-1744830464);
      keyMaskC = Integer.reverse(-1);
      uuidSeedA = Long.reverse(3578910131066647170L);
      kindDefaultA = Integer.reverse(0);
      keyTypeMaskA = Integer.reverse(1476395008);
      seedSaltF = Long.reverse(-2329812580043443582L);
      keySeedF = Long.reverse(-1297036692682702848L);
      kindTypeD = Integer.reverse(Integer.MIN_VALUE);
      keyMaskD = (27 >>> 160 | 27 << -160) & ~0;
      keyMaskB = -1 >>> 17 | -1 << ~17 + 1;
      seedSaltG = Long.reverse(3578910131066647170L);
      kindTypeE = 1048576 >>> 51 | 1048576 << -51;
      errorMaskA = Integer.reverse(939524096);
      errorMaskB = Integer.reverse(-1);
      seedSaltN = Long.reverse(3578910131066647170L);
      columnMaskD = Integer.reverse(-1207959552);
      nameColumnMask = -1 >>> 28 | -1 << ~28 + 1;
      columnSeedE = Long.reverse(3578910131066647170L);
      dataMaskC = Integer.reverse(2013265920);
      dataMaskD = -1 >>> 200 | -1 << ~200 + 1;
      columnSeedC = Long.reverse(3578910131066647170L);
      columnMaskC = 2031616 >>> 208 | 2031616 << -208;
      columnSeedA = Long.reverse(-2329812580043443582L);
      seedSaltK = Long.reverse(-1297036692682702848L);
      kindMaskG = Integer.reverse(67108864);
      columnSeedH = Long.reverse(-2329812580043443582L);
      columnSeedD = Long.reverse(-1297036692682702848L);
      columnIndexB = Integer.reverse(-2080374784);
      columnSeedF = Long.reverse(-2329812580043443582L);
      columnSeedJ = Long.reverse(-1297036692682702848L);
      kindMaskJ = Integer.reverse(1140850688);
      columnSeedI = Long.reverse(3578910131066647170L);
      columnIndexA = 35 >>> 64 | 35 << ~64 + 1;
      columnSeedG = Long.reverse(-2329812580043443582L);
      seedSaltI = Long.reverse(-1297036692682702848L);
      columnMaskE = 576 >>> 228 | 576 << ~228 + 1;
      columnMaskB = Integer.reverse(-1);
      passwordSeedB = Long.reverse(3578910131066647170L);
      versionNumber = 524288 >>> 113 | 524288 << ~113 + 1;
      decryptedCount = 2424832 >>> 240 | 2424832 << -240;
      encryptedCount = 18944 >>> 137 | 18944 << -137;
      // The arrays must exist before initStrings runs, because it writes into encryptedStrings;
      // both lengths work out to 37.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Called last so that every index, key and array is in place before any string is produced.
      initStrings();
   }

   /**
    * Casting to the type variable T lets a checked throwable be thrown without a throws clause.
    * The RuntimeException return type lets callers write throw sneakyThrow(...), but the method
    * never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Returns a(index, key) through a call site cached in cell 0. On first use it builds the site.
    * A LinkageError is cached too, so every later call rethrows the same error instead of
    * retrying. Here loadSource passes index 2 & -1 = 2.
    */
   private static String linkedString0(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(0)) == null) {
         try {
            // Uses the shared bootstrap handle, a lookup on this class, and the (int,long)String
            // type that site checks the target against.
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call's exact (int,long)String shape, which the primitive
         // arguments and the String cast provide. Checked exceptions from a, such as
         // BadPaddingException, escape through sneakyThrow.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Finds the bootstrap method once and stores it in cell 1; all 37 string accessors share it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(1)) == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader3.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become matching LinkageError subtypes, so they can be
            // cached and rethrown like other linkage errors.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      // Throws the cached error if the lookup failed; otherwise returns the handle.
      return (MethodHandle)linkage.get();
   }

   /**
    * Builds (Lookup, String, MethodType)Object, which must equal bootstrap's declared signature
    * for findStatic to locate it.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Builds (int,long)String, the shape of a and of every accessor's invokeExact call.
    */
   private static MethodType stringCallType() {
      Class<?>[] parameters = new Class[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as linkedString0 but stored in cell 2; supplies the default passed with the type
    * key. loadSource gives index 3.
    */
   private static String linkedString1(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(2)) == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 3; supplies the text compared for the -2105481388 hash case, and loadSource gives index
    * 8.
    */
   private static String linkedString2(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(3)) == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 4; supplies the text compared for the -894935028 hash case, and loadSource gives index
    * 5.
    */
   private static String linkedString3(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(4)) == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 5; supplies the text for the 3274 hash case, and loadSource gives index 4 & -1 = 4.
    */
   private static String linkedString4(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(5)) == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 6; supplies the text for the 104382626 hash case, and loadSource gives index 6.
    */
   private static String linkedString5(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(6)) == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 7; supplies the text for the 839186932 hash case, and loadSource gives index 7.
    */
   private static String linkedString6(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(7)) == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 8; supplies the filter for kind 0, and loadSource gives index 9.
    */
   private static String linkedString7(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(8)) == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 9; supplies the kind-0 file name, and loadSource gives index 10 & -1 = 10.
    */
   private static String linkedString8(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(9)) == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 10; supplies the filter for kind 1, and loadSource gives index 11.
    */
   private static String linkedString9(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(10)) == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 11; supplies the kind-1 file name, and loadSource gives index 12.
    */
   private static String linkedString10(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(11)) == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 12; supplies the config key for the address.
    */
   private static String linkedString11(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(12)) == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 13; supplies the address default.
    */
   private static String linkedString12(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(13)) == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 14; supplies the config key for the username.
    */
   private static String linkedString13(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(14)) == null) {
         try {
            linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 15; supplies the username default.
    */
   private static String linkedString14(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(15)) == null) {
         try {
            linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 16; supplies the config key for the password.
    */
   private static String linkedString15(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(16)) == null) {
         try {
            linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 17; supplies the password default.
    */
   private static String linkedString16(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(17)) == null) {
         try {
            linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 18; supplies the config key for the database.
    */
   private static String linkedString17(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(18)) == null) {
         try {
            linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 19; supplies the database default.
    */
   private static String linkedString18(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(19)) == null) {
         try {
            linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 20; supplies the config key for the parameters string.
    */
   private static String linkedString19(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(20)) == null) {
         try {
            linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 21; supplies the parameters default, which is parsed like any configured value.
    */
   private static String linkedString20(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(21)) == null) {
         try {
            linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 22; supplies the regex that splits the parameters into pieces.
    */
   private static String linkedString21(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(22)) == null) {
         try {
            linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 23; supplies the regex that splits each piece into key and value.
    */
   private static String linkedString22(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(23)) == null) {
         try {
            linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 24; supplies the text confirming the -2105481388 case in the driver match.
    */
   private static String linkedString23(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(24)) == null) {
         try {
            linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 25; supplies the text confirming the 104382626 case in the driver match.
    */
   private static String linkedString24(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(25)) == null) {
         try {
            linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 26; supplies the text confirming the 839186932 case in the driver match.
    */
   private static String linkedString25(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(26)) == null) {
         try {
            linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 27; supplies the prefix of the unsupported-type exception message.
    */
   private static String linkedString26(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(27)) == null) {
         try {
            linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 28; supplies the column label read into tableName.
    */
   private static String linkedString27(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(28)) == null) {
         try {
            linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 29; supplies the password column label.
    */
   private static String linkedString28(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(29)) == null) {
         try {
            linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 30; supplies the column label for secondaryValue.
    */
   private static String linkedString29(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(30)) == null) {
         try {
            linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 31; supplies the timestamp column label.
    */
   private static String linkedString30(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(31)) == null) {
         try {
            linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 32; supplies the column label for uniqueId.
    */
   private static String linkedString31(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(32)) == null) {
         try {
            linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 33; supplies the column label for otherId.
    */
   private static String linkedString32(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(33)) == null) {
         try {
            linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 34; supplies the text searched for in the password.
    */
   private static String linkedString33(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(34)) == null) {
         try {
            linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 35; supplies the replacement text for the password.
    */
   private static String linkedString34(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(35)) == null) {
         try {
            linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 36; supplies the constructor's first superclass argument, using index 0.
    */
   private static String linkedString35(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(36)) == null) {
         try {
            linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 37, the last cell; supplies the constructor's second superclass argument, using index 1.
    */
   private static String linkedString36(int index, long key) {
      CallSiteLinkage linkage;
      if ((linkage = CallSiteLinkage.cells.get(37)) == null) {
         try {
            linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.sneakyThrow(thrown);
      }
   }

   /**
    * Immutable holder for either a resolved value or the LinkageError from resolving it, one per
    * cell.
    */
   private static final class CallSiteLinkage {
      /**
       * Thirty-eight cells: cell 0 and cells 2 to 37 hold the 37 accessor sites, and cell 1 holds
       * the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(38);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a holder only into an empty cell. A thread that loses a race drops
       * its own holder and returns the winner's, so all callers share one result per cell.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a failed resolution is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               // A type mismatch throws WrongMethodTypeException, which is not an Error. The catch
               // below therefore wraps it in BootstrapMethodError, a LinkageError the accessors
               // cache.
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            // Errors pass through unchanged; every other throwable, including the
            // ClassCastException above, is wrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Resolves a constant instead of a call site. The bootstrap must take at least two
       * parameters with Lookup first, and its result passes through identity of the class in
       * arguments[2], so a value of the wrong type fails there.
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

      /**
       * Converts a reflective exception into the matching LinkageError so it can be stored in a
       * holder.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // A cause that is already a LinkageError is returned as-is, without a new wrapper.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            // Starts from IncompatibleClassChangeError; the checks below replace it for illegal
            // access, missing method or missing field. Any other exception type keeps the default.
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // Attaches the underlying cause, or the exception itself when it has none, so the
            // stack trace shows where the lookup failed.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      /**
       * Same unchecked rethrow as the outer sneakyThrow, used by the accessors to pass any
       * throwable from invokeExact or get unchanged.
       */
      static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
