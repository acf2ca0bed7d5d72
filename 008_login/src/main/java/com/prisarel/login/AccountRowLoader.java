/*
 * Loads player accounts from rows of an SQL source and registers each one with the login system
 * through the inherited register call. loadSettings picks the source: a remote server endpoint
 * when a config flag is set, otherwise a file in the data folder. handleRow parses each row's text
 * column as JSON into a name, a hash, a salt and optional timestamps, and it gives hashes without
 * a known prefix one chosen by their length. Every literal string comes from a decodeSiteN helper,
 * which links once through CallSiteCache to a bootstrap bound to the decryptor a. That decryptor
 * reads the encodedStrings table, which the static initializer must fill before any helper runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRowLoader extends DatabaseQuery {

   /**
    * Each siteN group feeds decodeSiteN. The Index picks a slot in the string tables. The Key,
    * XORed with its KeyMask where one exists, becomes the keyVal from which a derives the
    * decryption key. An IndexMask, where present, is ANDed with its Index.
    */
   private static int site27Index;
   private static long site13KeyMask;
   private static int site21Index;
   private static int site0IndexMask;
   private static int site16Index;
   private static int site11Index;
   private static long site3Key;
   /**
    * Set only in initDecodeTables, where it is XORed with a constant to form that method's cipher
    * key.
    */
   private static long keySeed;
   private static int site2IndexMask;
   private static long site28Key;
   /**
    * Base64 ciphertexts, one per slot, written once by initDecodeTables and read by a using the
    * same slot number.
    */
   private static String[] encodedStrings;
   private static int site24Index;
   private static int site6Index;
   /**
    * Length of encodedStrings, computed in the static initializer.
    */
   private static int encodedCount;
   private static long site14Key;
   private static long site2Key;
   private static long site0Key;
   private static long site25Key;
   private static int site22Index;
   private static long site23Key;
   private static long site6KeyMask;
   private static long site21Key;
   private static long site3KeyMask;
   private static int site15Index;
   private static long site26Key;
   private static long site13Key;
   private static long site19Key;
   private static long site24Key;
   private static int site4Index;
   private static int site27IndexMask;
   private static int site13Index;
   private static int site26Index;
   private static long site16Key;
   private static long site4Key;
   private static long site24KeyMask;
   private static int site17Index;
   private static int site3Index;
   private static long site11Key;
   private static int site10Index;
   private static int site12Index;
   /**
    * Integer.reverse(0) is 0, so decodeSite0 reads slot 0. This inline initializer runs before the
    * static block below because it is declared earlier.
    */
   private static int site0Index = Integer.reverse(0);
   private static long site1KeyMask;
   private static long site9KeyMask;
   private static long site22Key;
   private static long site9Key;
   /**
    * Length of decodedStrings, which must match encodedCount so that every encoded slot has a
    * cache slot.
    */
   private static int decodedCount;
   private static int site1Index;
   private static long site5KeyMask;
   private static int site7Index;
   private static int site25Index;
   private static int site5Index;
   private static long site12Key;
   private static int site20Index;
   private static int site11IndexMask;
   private static long site18KeyMask;
   /**
    * Lazily filled cache of plaintexts. A null entry means that slot has not been decrypted yet.
    */
   private static String[] decodedStrings;
   private static long site20Key;
   private static long site20KeyMask;
   private static int site28Index;
   private static long site8KeyMask;
   private static long site8Key;
   private static long site1Key;
   private static int site14Index;
   private static long site27Key;
   /**
    * Port used by loadSettings when the config gives none.
    */
   private static int defaultPort;
   private static long site7Key;
   private static int site19Index;
   private static int site2Index;
   private static long site21KeyMask;
   private static long site10Key;
   private static long site18Key;
   private static long site5Key;
   private static long site23KeyMask;
   private static long site17Key;
   private static int site9Index;
   private static int site8Index;
   private static int site18Index;
   private static long site15Key;
   private static long site6Key;
   private static int site23Index;

   static {
      // Integer.reverse(-1) is -1, so masks built this way keep every bit and a masked index
      // equals the plain one.
      site0IndexMask = Integer.reverse(-1);
      site0Key = Long.reverse(1888257350245441028L);
      site1Index = Integer.reverse(Integer.MIN_VALUE);
      site1Key = Long.reverse(2320602914473008644L);
      site1KeyMask = Long.reverse(4179340454199820288L);
      // Java takes int shift distances mod 32, so x >>> n | x << -n rotates x right by n mod 32,
      // and & ~0 changes nothing. Here n is 137, and 137 mod 32 is 9. 1024 >>> 9 gives 2, while
      // 1024 << 23 overflows to 0, so the index is 2.
      site18Index = (1024 >>> 137 | 1024 << -137) & ~0;
      site18Key = Long.reverse(2320602914473008644L);
      site18KeyMask = Long.reverse(4179340454199820288L);
      site19Index = Integer.reverse(-1073741824);
      site19Key = Long.reverse(1888257350245441028L);
      defaultPort = Integer.reverse(1462763520);
      site20Index = Integer.reverse(536870912);
      site20Key = Long.reverse(2320602914473008644L);
      site20KeyMask = Long.reverse(4179340454199820288L);
      site21Index = Integer.reverse(-1610612736);
      site21Key = Long.reverse(2320602914473008644L);
      site21KeyMask = Long.reverse(4179340454199820288L);
      site22Index = Integer.reverse(1610612736);
      site22Key = Long.reverse(1888257350245441028L);
      // ~97 + 1 equals -97, so this is the same right-rotation idiom with the negated distance
      // written another way.
      site23Index = (14 >>> 97 | 14 << ~97 + 1) & ~0;
      site23Key = Long.reverse(2320602914473008644L);
      site23KeyMask = Long.reverse(4179340454199820288L);
      site24Index = Integer.reverse(268435456);
      site24Key = Long.reverse(2320602914473008644L);
      site24KeyMask = Long.reverse(4179340454199820288L);
      site25Index = Integer.reverse(-1879048192);
      site25Key = Long.reverse(1888257350245441028L);
      site26Index = Integer.reverse(1342177280);
      site26Key = Long.reverse(1888257350245441028L);
      site27Index = (1610612737 >>> 189 | 1610612737 << ~189 + 1) & ~0;
      site27IndexMask = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
      site27Key = Long.reverse(1888257350245441028L);
      site28Index = Integer.reverse(805306368);
      site28Key = Long.reverse(1888257350245441028L);
      site2Index = Integer.reverse(-1342177280);
      site2IndexMask = Integer.reverse(-1);
      site2Key = Long.reverse(1888257350245441028L);
      site3Index = (7340032 >>> 51 | 7340032 << -51) & ~0;
      site3Key = Long.reverse(2320602914473008644L);
      site3KeyMask = Long.reverse(4179340454199820288L);
      site4Index = Integer.reverse(-268435456);
      site4Key = Long.reverse(1888257350245441028L);
      site5Index = Integer.reverse(134217728);
      site5Key = Long.reverse(2320602914473008644L);
      site5KeyMask = Long.reverse(4179340454199820288L);
      site6Index = Integer.reverse(-2013265920);
      site6Key = Long.reverse(2320602914473008644L);
      site6KeyMask = Long.reverse(4179340454199820288L);
      site7Index = (72 >>> 130 | 72 << ~130 + 1) & ~0;
      site7Key = Long.reverse(1888257350245441028L);
      site8Index = (1275068416 >>> 58 | 1275068416 << -58) & ~0;
      site8Key = Long.reverse(2320602914473008644L);
      site8KeyMask = Long.reverse(4179340454199820288L);
      site9Index = Integer.reverse(671088640);
      site9Key = Long.reverse(2320602914473008644L);
      site9KeyMask = Long.reverse(4179340454199820288L);
      site10Index = Integer.reverse(-1476395008);
      site10Key = Long.reverse(1888257350245441028L);
      site11Index = (1476395008 >>> 26 | 1476395008 << ~26 + 1) & ~0;
      site11IndexMask = Integer.reverse(-1);
      site11Key = Long.reverse(1888257350245441028L);
      site12Index = Integer.reverse(-402653184);
      site12Key = Long.reverse(1888257350245441028L);
      site13Index = 98304 >>> 140 | 98304 << -140;
      site13Key = Long.reverse(2320602914473008644L);
      site13KeyMask = Long.reverse(4179340454199820288L);
      site14Index = Integer.reverse(-1744830464);
      site14Key = Long.reverse(1888257350245441028L);
      site15Index = (832 >>> 5 | 832 << ~5 + 1) & ~0;
      site15Key = Long.reverse(1888257350245441028L);
      site16Index = Integer.reverse(-671088640);
      site16Key = Long.reverse(1888257350245441028L);
      site17Index = Integer.reverse(939524096);
      site17Key = Long.reverse(1888257350245441028L);
      // 29696 is 29 × 1024, and rotating it right by 42 mod 32 = 10 gives 29. 118784 is 29 × 4096,
      // and rotating it by 108 mod 32 = 12 also gives 29. Both tables therefore hold slots 0 to
      // 28, which is exactly the range initDecodeTables writes.
      decodedCount = (29696 >>> 42 | 29696 << ~42 + 1) & ~0;
      encodedCount = (118784 >>> 108 | 118784 << ~108 + 1) & ~0;
      // Both arrays must exist before initDecodeTables runs, because it writes into encodedStrings
      // and a later reads decodedStrings. Reordering these lines would throw a
      // NullPointerException during class initialization.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initDecodeTables();
   }

   /**
    * Both superclass arguments are decoded strings. Any constructor call follows class
    * initialization, so the tables are already filled when these decode calls run.
    */
   public AccountRowLoader(AccountManager3 am) {
      super(am,
            BootstrapKind.DEFAULT,
            decodeSite0(site0Index & site0IndexMask,
                  site0Key),
            decodeSite1(site1Index,
                  site1Key ^ site1KeyMask));
   }

   // Bootstrap that binds each decode call site to the string decoder a(int, long).
   private static Object bootstrap(MethodHandles.Lookup l, String m, MethodType mt) {
      // findStatic resolves the decoder, and asType(mt) adapts it to the type the caller asked
      // for. CallSiteCache.site later checks that this target type equals the requested type, so a
      // mismatch fails at link time rather than at call time.
      try {
         return new MutableCallSite(l.findStatic(AccountRowLoader.class, new String(new byte[]{
               97
         }
               , StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A(
                     ""
                     ,
                     (byte) 5,
                     65), AccountRowLoader.class.getClassLoader())).asType(mt));
      } catch (Exception e) {
         // The message appends the requested name and type. When CallSiteCache.site runs this
         // bootstrap, it wraps this RuntimeException in a BootstrapMethodError, which the
         // decodeSiteN helper then stores as that cell's permanent failure.
         throw new RuntimeException(
               StringDecoder7.D(
                     ""
                     ,
                     (byte) 5,
                     68)
                     + m + StringDecoder7.C(
                     ""
                     ,
                     (byte) 5,
                     67)
                     + mt.toString(),
               e);
      }
   }

   /**
    * Called once, from the static initializer, to fill encodedStrings before any decode call can
    * run.
    */
   private static void initDecodeTables() {
      try {
         keySeed = 2340297015403883524L;
         // XOR with the same constant that a applies, so both methods derive their keys the same
         // way.
         long rawKey = keySeed ^ 0x4a5ac84f7bfe0436L;
         Cipher desCipher = Cipher.getInstance(
               new String(new byte[]{
               }, StandardCharsets.UTF_8));
         SecretKeyFactory desKeyFact = SecretKeyFactory.getInstance(new String(new byte[]{
         }, StandardCharsets.UTF_8));
         byte[] desKeyData = new byte[8];
         // The key bytes are taken most-significant first. For i = 1, shifting left 8 drops the
         // top byte and >>> 56 isolates bits 55 to 48. For i = 7, the lowest byte moves to the
         // top.
         desKeyData[0] = (byte) (rawKey >>> 56);
         for (int i = 1; i < 8; i++) {
            desKeyData[i] = (byte) (rawKey << (i * 8) >>> 56);
         }
         DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
         // The IV is eight zero bytes. The same zero IV is used in a.
         desCipher.init(Cipher.DECRYPT_MODE, desKeyFact.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         // passes is 1, so the loop runs only once, with pass 0, and the case 0 block writes slots
         // 0 through 28.
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[1] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[3] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[4] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[5] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[6] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[7] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[8] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[9] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[10] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[11] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[12] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[13] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[14] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[15] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[16] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[17] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[18] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[19] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[20] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[21] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[22] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[23] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[24] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[25] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[26] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[27] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[28] = StringDecoder7.E("", (byte) 41, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[3] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 41, 67);
                  encodedStrings[5] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[6] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[7] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[8] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[9] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[10] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[11] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[12] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[13] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[14] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[15] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[16] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[17] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[18] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[19] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[20] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[21] = StringDecoder7.A("", (byte) 41, 65);
                  encodedStrings[22] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[23] = StringDecoder7.B("", (byte) 41, 66);
                  encodedStrings[24] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[25] = StringDecoder7.F("", (byte) 41, 70);
                  encodedStrings[26] = StringDecoder7.E("", (byte) 41, 69);
                  encodedStrings[27] = StringDecoder7.D("", (byte) 41, 68);
                  encodedStrings[28] = StringDecoder7.E("", (byte) 41, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable ee) {
         // Any failure leaves the static initializer unchecked and aborts class initialization,
         // after which the class cannot be used.
         throw rethrow(ee);
      }
   }

   // Decrypts and caches the string at the given index; linked by name from the bootstrap.
   private static String a(int id, long keyVal) throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      // The site's keyVal is XORed with 0x5c and then with the shared constant to give the 64-bit
      // value split into DES key bytes. For example, site0 passes site0Key unchanged, while site1
      // passes site1Key ^ site1KeyMask.
      long rawKey = keyVal ^ 0x5cL ^ 0x4a5ac84f7bfe0436L;
      // Decryption happens only on the first request for a slot; later calls return the cached
      // string. An id outside 0 to 28 throws ArrayIndexOutOfBoundsException on this read. There is
      // no locking, so two threads can decrypt the same slot concurrently.
      if (decodedStrings[id] == null) {
         Cipher desCipher;
         SecretKeyFactory desKeyFact;
         try {
            desCipher = Cipher.getInstance(
                  new String(new byte[]{
                  }, StandardCharsets.UTF_8));
            desKeyFact = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain the cipher or the key factory becomes an unchecked
            // RuntimeException, which callers see through invokeExact and CallSiteCache.pass.
            throw new RuntimeException(StringDecoder7.C(
                  ""
                  ,
                  (byte) 121,
                  67));
         }
         // The same most-significant-first byte split as in initDecodeTables, here applied to the
         // per-call key.
         byte[] desKeyData = new byte[8];
         desKeyData[0] = (byte) (rawKey >>> 56);
         for (int i = 1; i < 8; i++) {
            desKeyData[i] = (byte) (rawKey << (i * 8) >>> 56);
         }
         DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
         desCipher.init(Cipher.DECRYPT_MODE, desKeyFact.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         // The ciphertext for slot id is Base64-decoded and then decrypted. Cipher errors listed
         // in this method's throws clause reach the decodeSiteN caller unchanged through
         // CallSiteCache.pass.
         byte[] plainTextBytes = desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[id]));
         decodedStrings[id] = new String(plainTextBytes, StandardCharsets.UTF_8);
      }
      return decodedStrings[id];
   }

   @Override
   protected void handleRow(ResultSet row) {
      try {
         // The row column named by site 2 holds a JSON object, and every field below is read from
         // it.
         JSONObject playerInfo = new JSONObject(row.getString(decodeSite2(site2Index & site2IndexMask,
               site2Key)));
         // playerName is an inherited field, set before the hash is checked. It therefore holds
         // this row's name even when the row is skipped below.
         playerName = playerInfo.getString(decodeSite3(site3Index,
               site3Key ^ site3KeyMask));
         String hash = playerInfo.getString(decodeSite4(site4Index,
               site4Key));
         // Hashes without a known prefix get one chosen by their length.
         if (!hash.startsWith(decodeSite5(site5Index,
               site5Key ^ site5KeyMask))
               && !hash.startsWith(decodeSite6(site6Index,
               site6Key ^ site6KeyMask))) {
            // The length selects the prefix. For example, a 64-character hash gets the site-8
            // prefix. A 40-character hash falls to default: it is logged together with the
            // listener name and the length, and the method returns without registering the row.
            int hashLen = hash.length();
            switch (hashLen) {
               case 32:
                  hash = decodeSite7(site7Index,
                        site7Key) + hash;
                  break;
               case 64:
                  hash = decodeSite8(site8Index,
                        site8Key ^ site8KeyMask) + hash;
                  break;
               case 128:
                  hash = decodeSite9(site9Index,
                        site9Key ^ site9KeyMask) + hash;
                  break;
               default:
                  String errorMessage = decodeSite10(site10Index,
                        site10Key) + playerListener.getName() + decodeSite11(site11Index & site11IndexMask,
                        site11Key) + hashLen + decodeSite12(site12Index,
                        site12Key) + hash;
                  PluginLogger.warn(errorMessage);
                  return;
            }
         }
         // The third value is passed to register as its third argument, right after the hash.
         String saltOrSum = playerInfo.getString(decodeSite13(site13Index,
               site13Key ^ site13KeyMask));
         // Both timestamps stay null when their key is absent from the JSON.
         Long lastLogin = null;
         Long regDate = null;
         if (playerInfo.has(decodeSite14(site14Index,
               site14Key)))
            lastLogin = playerInfo.getLong(decodeSite15(site15Index,
                  site15Key));
         if (playerInfo.has(decodeSite16(site16Index,
               site16Key)))
            regDate = playerInfo.getLong(decodeSite17(site17Index,
                  site17Key));
         // lastLogin and regDate are each assigned twice, so they are not effectively final. The
         // lambda can capture only these final copies.
         final Long _lastLogin = lastLogin;
         final Long _regDate = regDate;
         // The callback updates the account only when a last-login time exists. regDate is passed
         // as it is, possibly null.
         register(playerName, hash, saltOrSum, null, account -> {
            if (_lastLogin != null)
               account.update(_lastLogin, _regDate);
         });
      } catch (Throwable ds) {
         // Lets checked exceptions, such as those declared by ResultSet.getString, leave this
         // method without being wrapped, even though its signature declares none.
         throw rethrow(ds);
      }
   }

   @Override
   protected void loadSettings(FileDataStore config) {
      // The flag chooses between a remote endpoint built from config values and a file-based
      // connector in the data folder.
      if (config.hasFlag(decodeSite18(site18Index,
            site18Key ^ site18KeyMask))) {
         // Each setting falls back to a decoded default when the config lacks it. The port falls
         // back to defaultPort.
         int port = config.getIntOrDefault(decodeSite19(site19Index,
               site19Key), defaultPort);
         String host = config.getStringOrDefault(decodeSite20(site20Index,
               site20Key ^ site20KeyMask), decodeSite21(site21Index,
               site21Key ^ site21KeyMask));
         String database = config.getStringOrDefault(decodeSite22(site22Index,
               site22Key), decodeSite23(site23Index,
               site23Key ^ site23KeyMask));
         String username = config.getStringOrDefault(decodeSite24(site24Index,
               site24Key ^ site24KeyMask), decodeSite25(site25Index,
               site25Key));
         String password = config.getStringOrDefault(decodeSite26(site26Index,
               site26Key), decodeSite27(site27Index & site27IndexMask,
               site27Key));
         // The built connector replaces the inherited connector field. It gets an empty Properties
         // object.
         this.connector = DatabaseSettings.createLazy(plugin, ServerEndpoint.create(
               host, port, database,
               username, password, new Properties()));
      } else {
         // The file sits in the data folder under a decoded name and receives its own empty
         // Properties.
         File file = new File(getDataFolder(),
               decodeSite28(site28Index,
                     site28Key));
         this.connector = FileSqlConnector.create(plugin, file, new Properties());
      }
   }

   /**
    * At each call site T is inferred as RuntimeException, so any Throwable, checked or not, is
    * rethrown unchanged without a throws clause. The return type lets callers write throw
    * rethrow(x), so the compiler knows control ends there.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   /**
    * Holds the result of one linking attempt per cell: either the resolved object or the
    * LinkageError it produced.
    */
   private static final class CallSiteCache {
      /**
       * There are 30 cells. Cell 1 holds the bootstrap handle, cell 0 holds decodeSite0, and cells
       * 2 to 29 hold decodeSite1 to decodeSite28.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);

      final Object value;

      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet succeeds only while the cell is null, so the first stored result wins.
       * Returning the cell's current content means threads that raced to link all use that same
       * entry.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell,
               null,
               new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a failed link is never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * args[2] is the requested MethodType. The bootstrap result must be a CallSite whose target
       * type equals it exactly, otherwise invokeExact in the helpers would fail. Errors pass
       * through, and any other throwable becomes a BootstrapMethodError, which the callers catch
       * as a LinkageError.
       */
      static Object site(MethodHandle h, Object... args) {
         try {
            Object result = h.invokeWithArguments(args);
            if (!(result instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error x) {
            throw x;
         } catch (Throwable th) {
            throw new BootstrapMethodError(th);
         }
      }

      /**
       * The handle must take at least two parameters, the first a Lookup. Its result goes through
       * an identity handle of the class in args[2], which casts it to that class or throws.
       */
      static Object constant(MethodHandle h, Object... args) {
         try {
            if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
         } catch (Error x) {
            throw x;
         } catch (Throwable th) {
            throw new BootstrapMethodError(th);
         }
      }

      /**
       * Maps reflective failures to the matching linkage error. For example, a
       * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
       * exception. A cause that is already a LinkageError is returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError)
            return (LinkageError) e.getCause();
         LinkageError linkError = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException)
            linkError = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException)
            linkError = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException)
            linkError = new NoSuchFieldError(e.getMessage());
         linkError.initCause(e.getCause() == null ? e : e.getCause());
         return linkError;
      }

      /**
       * Same unchecked rethrow as the outer class's rethrow, used by the helpers to pass errors
       * raised by the decoder through invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   /**
    * (int, long) returning String, matching a's parameters and the exact type each helper uses
    * with invokeExact.
    */
   private static MethodType decodeSiteType() {
      Class<?>[] a = new Class[]{
            int.class,
            long.class
      };
      return MethodType.methodType(String.class, a);
   }

   /**
    * (Lookup, String, MethodType) returning Object, the signature of bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] b = new Class[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
      };
      return MethodType.methodType(Object.class, b);
   }

   /**
    * Resolves the bootstrap handle once and stores it in cell 1. A lookup failure is converted by
    * CallSiteCache.failure and stored, so every later call rethrows the same error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache resolved = CallSiteCache.cells.get(1);
      if (resolved == null) {
         try {
            MethodHandle candidate = MethodHandles.lookup().findStatic(AccountRowLoader.class, "", bootstrapType());
            resolved = CallSiteCache.keep(1, candidate, null);
         } catch (ReflectiveOperationException e) {
            resolved = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(1, null, e);
         }
      }
      return (MethodHandle) resolved.get();
   }

   /**
    * Links on first use: it calls the bootstrap with this class's lookup and the (int, long)
    * String type, then caches the call site or the LinkageError in cell 0. Later calls skip
    * linking and invoke the cached target. Every other decodeSiteN helper repeats this with its
    * own cell.
    */
   private static String decodeSite0(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(0);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(0, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(0, null, e);
         }
      }
      try {
         // invokeExact needs the static types int, long and String to match the target exactly.
         // The bootstrap's asType call and the check in CallSiteCache.site guarantee that match.
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Uses cell 2 because cell 1 is reserved for the bootstrap handle.
    */
   private static String decodeSite1(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(2);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(2, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Supplies the column name that handleRow reads as JSON.
    */
   private static String decodeSite2(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(3);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(3, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite3(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(4);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(4, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(4, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite4(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(5);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(5, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(5, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Sites 5 and 6 give the two prefixes that let a hash skip the length-based prefix step in
    * handleRow.
    */
   private static String decodeSite5(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(6);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(6, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(6, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite6(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(7);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(7, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(7, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Sites 7, 8 and 9 give the prefixes for hashes of length 32, 64 and 128.
    */
   private static String decodeSite7(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(8);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(8, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(8, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite8(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(9);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(9, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(9, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite9(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(10);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(10, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(10, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Sites 10, 11 and 12 supply the text pieces of the warning logged for hashes of any other
    * length.
    */
   private static String decodeSite10(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(11);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(11, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(11, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite11(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(12);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(12, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(12, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite12(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(13);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(13, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(13, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite13(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(14);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(14, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(14, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Site 14 names the key whose presence guards reading the last-login value through site 15.
    */
   private static String decodeSite14(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(15);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(15, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(15, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite15(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(16);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(16, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(16, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite16(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(17);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(17, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(17, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite17(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(18);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(18, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(18, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Site 18 names the config flag that selects the remote endpoint in loadSettings.
    */
   private static String decodeSite18(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(19);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(19, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(19, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Sites 19 to 27 give the config keys and their defaults for port, host, database, username and
    * password.
    */
   private static String decodeSite19(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(20);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(20, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(20, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite20(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(21);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(21, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(21, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite21(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(22);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(22, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(22, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite22(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(23);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(23, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(23, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite23(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(24);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(24, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(24, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite24(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(25);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(25, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(25, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite25(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(26);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(26, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(26, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite26(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(27);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(27, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(27, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   private static String decodeSite27(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(28);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(28, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(28, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }

   /**
    * Site 28 gives the file name used when the remote-endpoint flag is absent. It maps to cell 29,
    * the last of the 30 cells.
    */
   private static String decodeSite28(int key, long keyVal) {
      CallSiteCache resolved = CallSiteCache.cells.get(29);
      if (resolved == null) {
         try {
            Object candidate = CallSiteCache.site(bootstrapHandle(),
                  MethodHandles.lookup(), "",
                  decodeSiteType()
            );
            resolved = CallSiteCache.keep(29, candidate, null);
         } catch (LinkageError e) {
            resolved = CallSiteCache.keep(29, null, e);
         }
      }
      try {
         return (String) ((CallSite) resolved.get()).getTarget().invokeExact(key, keyVal);
      } catch (Throwable t) {
         throw CallSiteCache.pass(t);
      }
   }
}
