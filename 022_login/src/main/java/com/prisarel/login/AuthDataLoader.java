/*
 * Loads user accounts from an external store. loadFile reads a line-based config in the data
 * folder, picks the block for the configured client type and builds this.dataSource from it.
 * mapRow then turns each result row into an account, rebuilding its stored hash text from the
 * hash, salt and algorithm columns before calling loadAccount. Text literals are resolved at run
 * time: each decodeSiteN links a MutableCallSite through the bootstrap c to the method a, which
 * DES-decrypts one Base64 entry of encryptedStrings7 and caches the plaintext. The static
 * initializer must finish first, because those calls read the arrays and operand fields it sets.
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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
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
 * Overrides loadFile, mapRow, getDataFolder and createStatement of SqlQuery2. The static members
 * below support the run-time string lookups that those overrides and the constructor rely on.
 */
public class AuthDataLoader extends SqlQuery2 {
   // Operands for the string call sites: siteNIndex and siteNKey (with their masks) feed decodeSiteN.
   private static long site42Key;
   private static int site63Index;
   private static long site47Key;
   /**
    * innerStart and innerEndOffset bound the text trimPrefix keeps once it has found enclosing
    * quotes. The result runs from innerStart up to the remainder's length minus innerEndOffset.
    */
   private static int innerStart;
   private static int site35Index;
   private static int innerEndOffset;
   /**
    * Base64 ciphertext for each string index, written by initEncryptedStrings during class init
    * and read only by a. Its length, encryptedSlots, caps the indexes a can serve. A slot left
    * null makes the Base64 decoder throw NullPointerException the first time that index is asked
    * for.
    */
   private static String[] encryptedStrings7;
   private static int site9IndexMask;
   private static long site31Key;
   private static long site54KeyMask;
   private static long site60KeyMask;
   private static int site13Index;
   private static long site7Key;
   private static int site9Index;
   private static long site34Key;
   private static long site1Key;
   /**
    * doubleQuoteStart/doubleQuoteEnd and singleQuoteStart/singleQuoteEnd are int codes that
    * trimPrefix compares with the first and last char of a value. A pair counts only when both
    * ends match the same kind.
    */
   private static int doubleQuoteStart;
   private static long site29Key;
   private static int site51IndexMask;
   private static int site23Index;
   private static int site2Index;
   private static long site17Key;
   private static long site19Key;
   /**
    * Plaintext of string index site0Index, decoded as the last step of class init. Because that
    * runs a, any decryption or linkage failure there surfaces during class initialization, and the
    * class cannot be used afterwards.
    */
   private static final String originName;
   private static int site53IndexMask;
   private static long site48KeyMask;
   private static int doubleQuoteEnd;
   private static int site6Index;
   private static long site11Key;
   private static int site47Index;
   private static int site59Index;
   private static int site27Index;
   private static int site19Index;
   private static int site21Index;
   private static int site45Index;
   private static long site35Key;
   /**
    * Length of decryptedStrings, the plaintext cache. a reads that array before anything else, so
    * an index at or past this length fails with ArrayIndexOutOfBoundsException before any cipher
    * work starts.
    */
   private static int decryptedSlots;
   private static long site13Key;
   private static long site10Key;
   /**
    * Parser state that loadFile sets on the section marker line. The parser's only test on state
    * is state != 0.
    */
   private static int stateInSection;
   private static long site63KeyMask;
   private static long site64Key;
   private static int site59IndexMask;
   private static int site28Index;
   /**
    * Index of the split hash part that mapRow appends right after the salt in hash-variant cases 3
    * and 4. firstSegmentIndex picks the part placed before the salt.
    */
   private static int secondSegmentIndex;
   private static int site55Index;
   private static int site33Index;
   private static long site3Key;
   private static long site9Key;
   private static int site31Index;
   private static int site7IndexMask;
   private static long site14KeyMask;
   private static int site29Index;
   private static int site37Index;
   private static long site30Key;
   private static long site20KeyMask;
   private static int site48Index;
   /**
    * longPartCount and shortPartCount are the only split sizes mapRow accepts in its
    * hashedFlag-false branch. Any other count logs the value and skips the row.
    */
   private static int longPartCount;
   private static int site43Index;
   /**
    * Passed to StringCipher.parseInteger as its second argument when loadFile reads the port line
    * of an entry block.
    */
   private static int defaultPort;
   private static long site55KeyMask;
   private static long site58Key;
   private static long site49KeyMask;
   private static long site21Key;
   private static long site60Key;
   private static int site11IndexMask;
   private static int site39Index;
   private static long site16Key;
   private static int site18Index;
   private static int site51Index;
   /**
    * Filled from the first row mapRow sees, then kept for every later row on this instance. When
    * true, the salt comes from its own column, and the algorithm is chosen either by legacyFlag or
    * by hash length.
    */
   private Boolean hashedFlag;
   private static int site36Index;
   private static int site25Index;
   private static long site32Key;
   /**
    * Plaintext cache indexed like encryptedStrings7. A slot stays null until a decrypts it; after
    * that, a returns the cached text whatever key it is given.
    */
   private static String[] decryptedStrings;
   private static long site4KeyMask;
   private static int site47IndexMask;
   private static long site2Key;
   private static long site52Key;
   private static int site16Index;
   private static int site53Index;
   private static long site53Key;
   private static long site51Key;
   /**
    * prefixedOffset and plainOffset are the two values hashIndex takes in mapRow, chosen by
    * whether the hash starts with prefixChar. Per the index note in mapRow, a prefixed value reads
    * its parts one position later than an unprefixed one.
    */
   private static int prefixedOffset;
   private static int site10Index;
   private static int site15Index;
   private static int site17Index;
   private static int site3Index;
   private static long site25KeyMask;
   private static int site64Index;
   private static long site18Key;
   private static int site0Index;
   private static int site3IndexMask;
   private static int site22IndexMask;
   /**
    * firstCharIndex and lastCharOffset locate the characters trimPrefix tests for quotes, through
    * charAt(firstCharIndex) and charAt(length - lastCharOffset).
    */
   private static int firstCharIndex;
   private static int site50Index;
   private static long site24KeyMask;
   private static int site11Index;
   private static long site4Key;
   private static long site28Key;
   private static long site49Key;
   private static int firstSegmentIndex;
   /**
    * Like hashedFlag, read once from the first row. When true, the algorithm comes from a
    * result-set column through HashVariant.of instead of from the hash length.
    */
   private Boolean legacyFlag;
   /**
    * Initialized at its declaration. That runs before the static block because it appears earlier
    * in the class text.
    */
   private static int site1Index = 0 >>> 181 | 0 << -181;
   private static int site12Index;
   private static int site20Index;
   private static int stateDone;
   /**
    * hashPartOffset and saltPartOffset are added to hashIndex to reach the hash and salt parts in
    * mapRow's unprefixed-format cases 1 and 2. The hash offset also sets the minimum part count
    * checked there.
    */
   private static int hashPartOffset;
   private static int site30Index;
   private static int lastCharOffset;
   private static long site0Key;
   private static long site56Key;
   private static long site44Key;
   private static long site59Key;
   /**
    * Assigned inside initEncryptedStrings, not in the static block. It is combined there with a
    * fixed constant to form that method's key bits.
    */
   private static long keyMaskM;
   private static int site18IndexMask;
   private static long site41Key;
   private static long site6Key;
   private static long site36KeyMask;
   private static long site26Key;
   private static int site44Index;
   private static long site33Key;
   private static int site6IndexMask;
   private static int site61Index;
   private static int site57Index;
   private static long site25Key;
   private static long site8Key;
   private static long site50KeyMask;
   private static long site56KeyMask;
   private static long site21KeyMask;
   private static int site41Index;
   private static long site37Key;
   private static int site7Index;
   private static int site13IndexMask;
   private static int site45IndexMask;
   private static int site19IndexMask;
   private static int stateIdle;
   private static long site34KeyMask;
   /**
    * Added with hashIndex and the length of the site-59 decoded text to find where mapRow cuts the
    * hash for variant cases 3 and 4.
    */
   private static int separatorLength;
   private static long site39Key;
   private static long site63Key;
   private static int site40Index;
   private static int site14Index;
   private static int site52Index;
   private static int site4Index;
   private static int site58Index;
   private static int shortPartCount;
   private static long site1KeyMask;
   private static long site27KeyMask;
   private static long site55Key;
   /**
    * Length of encryptedStrings7. initEncryptedStrings writes slots 0 through 64, so this must be
    * at least 65 or class init fails with an index error.
    */
   private static int encryptedSlots;
   private static int site56Index;
   private static int site32Index;
   private static long site57Key;
   private static long site22Key;
   private static long site23KeyMask;
   private static long site43Key;
   private static int site17IndexMask;
   private static long site39KeyMask;
   private static int site57IndexMask;
   private static long site0KeyMask;
   private static long site24Key;
   private static int site26Index;
   private static int site46Index;
   private static int site42Index;
   private static long site62Key;
   private static long site23Key;
   /**
    * Position in the hash that mapRow compares with prefixChar to choose between prefixedOffset
    * and plainOffset.
    */
   private static int prefixCharIndex;
   private static long site46Key;
   private static int site54Index;
   private static int site38Index;
   private static long site50Key;
   private static int prefixChar;
   /**
    * Version that a stored offline UUID must report through UUID.version(). mapRow drops any other
    * offline UUID before loading the account.
    */
   private static int expectedUuidVersion;
   private static int site24Index;
   private static long site48Key;
   private static int saltPartOffset;
   private static int site41IndexMask;
   private static long site15Key;
   private static int site62IndexMask;
   private static long site14Key;
   private static long site20Key;
   private static long site40Key;
   private static int site60Index;
   private static int singleQuoteEnd;
   private static int site8Index;
   private static int site49Index;
   private static int site5Index;
   private static long site5Key;
   private static long site38Key;
   private static long site27Key;
   private static int plainOffset;
   private static long site36Key;
   private static int site34Index;
   private static int site62Index;
   private static long site32KeyMask;
   private static int singleQuoteStart;
   private static long site45Key;
   private static int site46IndexMask;
   private static long site61Key;
   private static long site12Key;
   private static int site22Index;
   private static long site54Key;

   static {
      // Every int operand here is either Integer.reverse of a literal or a rotation written x >>>
      // n | x << -n. The form << ~n + 1 is the same rotation, since ~n + 1 == -n and Java uses
      // only the low five shift bits. Any trailing & ~0 changes nothing. No form loses bits, so a
      // result is zero exactly when its literal is zero. The long operands come from Long.reverse
      // in the same way.
      site1Key = Long.reverse(-5089775588375562753L);
      site1KeyMask = Long.reverse(-2161727821137838080L);
      site2Index = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
      site2Key = Long.reverse(6583554645768762879L);
      // stateIdle comes from a zero literal, so it is 0. That is what loadFile's state != 0 test
      // treats as outside any section.
      stateIdle = 0 >>> 153 | 0 << ~153 + 1;
      site3Index = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62) & ~0;
      site3IndexMask = (-1 >>> 30 | -1 << -30) & ~0;
      site3Key = Long.reverse(6583554645768762879L);
      site4Index = (-2147483647 >>> 31 | -2147483647 << -31) & ~0;
      site4Key = Long.reverse(-5089775588375562753L);
      site4KeyMask = Long.reverse(-2161727821137838080L);
      site5Index = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1) & ~0;
      site5Key = Long.reverse(6583554645768762879L);
      site6Index = Integer.reverse(-1610612736);
      site6IndexMask = Integer.reverse(-1);
      site6Key = Long.reverse(6583554645768762879L);
      site7Index = (25165824 >>> 150 | 25165824 << ~150 + 1) & ~0;
      site7IndexMask = Integer.reverse(-1);
      site7Key = Long.reverse(6583554645768762879L);
      site8Index = (-2147483645 >>> 31 | -2147483645 << ~31 + 1) & ~0;
      site8Key = Long.reverse(6583554645768762879L);
      site9Index = Integer.reverse(268435456);
      site9IndexMask = Integer.reverse(-1);
      site9Key = Long.reverse(6583554645768762879L);
      site10Index = Integer.reverse(-1879048192);
      site10Key = Long.reverse(6583554645768762879L);
      site11Index = Integer.reverse(1342177280);
      site11IndexMask = -1 >>> 244 | -1 << ~244 + 1;
      site11Key = Long.reverse(6583554645768762879L);
      defaultPort = Integer.reverse(1462763520);
      site12Index = Integer.reverse(-805306368);
      site12Key = Long.reverse(6583554645768762879L);
      site13Index = Integer.reverse(805306368);
      site13IndexMask = (-1 >>> 115 | -1 << -115) & ~0;
      site13Key = Long.reverse(6583554645768762879L);
      site14Index = Integer.reverse(-1342177280);
      site14Key = Long.reverse(-5089775588375562753L);
      site14KeyMask = Long.reverse(-2161727821137838080L);
      site15Index = (28 >>> 129 | 28 << -129) & ~0;
      site15Key = Long.reverse(6583554645768762879L);
      site16Index = Integer.reverse(-268435456);
      site16Key = Long.reverse(6583554645768762879L);
      // stateInSection comes from a non-zero literal, so it passes loadFile's state != 0 test.
      stateInSection = 32768 >>> 143 | 32768 << -143;
      site17Index = Integer.reverse(134217728);
      site17IndexMask = (-1 >>> 44 | -1 << ~44 + 1) & ~0;
      site17Key = Long.reverse(6583554645768762879L);
      site18Index = 268435457 >>> 28 | 268435457 << ~28 + 1;
      site18IndexMask = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
      site18Key = Long.reverse(6583554645768762879L);
      site19Index = Integer.reverse(1207959552);
      site19IndexMask = -1 >>> 13 | -1 << ~13 + 1;
      site19Key = Long.reverse(6583554645768762879L);
      site20Index = (38912 >>> 203 | 38912 << ~203 + 1) & ~0;
      site20Key = Long.reverse(-5089775588375562753L);
      site20KeyMask = Long.reverse(-2161727821137838080L);
      // stateDone also comes from a zero literal, so after the client line the parser is back in
      // the same state as before any section marker.
      stateDone = (0 >>> 219 | 0 << ~219 + 1) & ~0;
      site21Index = Integer.reverse(671088640);
      site21Key = Long.reverse(-5089775588375562753L);
      site21KeyMask = Long.reverse(-2161727821137838080L);
      site22Index = -2147483638 >>> 159 | -2147483638 << -159;
      site22IndexMask = (-1 >>> 41 | -1 << -41) & ~0;
      site22Key = Long.reverse(6583554645768762879L);
      site23Index = 1610612737 >>> 188 | 1610612737 << -188;
      site23Key = Long.reverse(-5089775588375562753L);
      site23KeyMask = Long.reverse(-2161727821137838080L);
      site24Index = Integer.reverse(-402653184);
      site24Key = Long.reverse(-5089775588375562753L);
      site24KeyMask = Long.reverse(-2161727821137838080L);
      site25Index = Integer.reverse(402653184);
      site25Key = Long.reverse(-5089775588375562753L);
      site25KeyMask = Long.reverse(-2161727821137838080L);
      site26Index = 400 >>> 196 | 400 << -196;
      site26Key = Long.reverse(6583554645768762879L);
      firstCharIndex = 0 >>> 58 | 0 << -58;
      lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
      doubleQuoteStart = (142606336 >>> 150 | 142606336 << -150) & ~0;
      doubleQuoteEnd = Integer.reverse(1140850688);
      singleQuoteStart = (654311424 >>> 88 | 654311424 << ~88 + 1) & ~0;
      singleQuoteEnd = -536870908 >>> 189 | -536870908 << -189;
      site27Index = Integer.reverse(1476395008);
      site27Key = Long.reverse(-5089775588375562753L);
      site27KeyMask = Long.reverse(-2161727821137838080L);
      innerStart = 2048 >>> 139 | 2048 << -139;
      innerEndOffset = Integer.reverse(Integer.MIN_VALUE);
      site28Index = 1769472 >>> 144 | 1769472 << -144;
      site28Key = Long.reverse(6583554645768762879L);
      site29Index = (117440512 >>> 150 | 117440512 << ~150 + 1) & ~0;
      site29Key = Long.reverse(6583554645768762879L);
      site30Index = 973078528 >>> 89 | 973078528 << ~89 + 1;
      site30Key = Long.reverse(6583554645768762879L);
      site31Index = 480 >>> 196 | 480 << -196;
      site31Key = Long.reverse(6583554645768762879L);
      site32Index = Integer.reverse(-134217728);
      site32Key = Long.reverse(-5089775588375562753L);
      site32KeyMask = Long.reverse(-2161727821137838080L);
      site33Index = (8 >>> 94 | 8 << -94) & ~0;
      site33Key = Long.reverse(6583554645768762879L);
      site34Index = Integer.reverse(-2080374784);
      site34Key = Long.reverse(-5089775588375562753L);
      site34KeyMask = Long.reverse(-2161727821137838080L);
      site35Index = Integer.reverse(1140850688);
      site35Key = Long.reverse(6583554645768762879L);
      site36Index = (71680 >>> 235 | 71680 << -235) & ~0;
      site36Key = Long.reverse(-5089775588375562753L);
      site36KeyMask = Long.reverse(-2161727821137838080L);
      site37Index = Integer.reverse(603979776);
      site37Key = Long.reverse(6583554645768762879L);
      site38Index = Integer.reverse(-1543503872);
      site38Key = Long.reverse(6583554645768762879L);
      site39Index = Integer.reverse(1677721600);
      site39Key = Long.reverse(-5089775588375562753L);
      site39KeyMask = Long.reverse(-2161727821137838080L);
      site40Index = (-2147483629 >>> 223 | -2147483629 << -223) & ~0;
      site40Key = Long.reverse(6583554645768762879L);
      site41Index = (20 >>> 159 | 20 << -159) & ~0;
      site41IndexMask = (-1 >>> 34 | -1 << -34) & ~0;
      site41Key = Long.reverse(6583554645768762879L);
      site42Index = 1343488 >>> 47 | 1343488 << -47;
      site42Key = Long.reverse(6583554645768762879L);
      site43Index = 704643072 >>> 24 | 704643072 << -24;
      site43Key = Long.reverse(6583554645768762879L);
      site44Index = (43 >>> 192 | 43 << ~192 + 1) & ~0;
      site44Key = Long.reverse(6583554645768762879L);
      // From a zero literal, so the first split part of the hash is the one placed before the
      // salt.
      firstSegmentIndex = (0 >>> 128 | 0 << ~128 + 1) & ~0;
      site45Index = (1610612737 >>> 91 | 1610612737 << -91) & ~0;
      site45IndexMask = -1 >>> 30 | -1 << -30;
      site45Key = Long.reverse(6583554645768762879L);
      secondSegmentIndex = 4096 >>> 12 | 4096 << -12;
      site46Index = 1073741835 >>> 254 | 1073741835 << ~254 + 1;
      site46IndexMask = -1 >>> 45 | -1 << ~45 + 1;
      site46Key = Long.reverse(6583554645768762879L);
      site47Index = Integer.reverse(1946157056);
      site47IndexMask = -1 >>> 187 | -1 << -187;
      site47Key = Long.reverse(6583554645768762879L);
      site48Index = Integer.reverse(-201326592);
      site48Key = Long.reverse(-5089775588375562753L);
      site48KeyMask = Long.reverse(-2161727821137838080L);
      site49Index = (12582912 >>> 146 | 12582912 << ~146 + 1) & ~0;
      site49Key = Long.reverse(-5089775588375562753L);
      site49KeyMask = Long.reverse(-2161727821137838080L);
      // Integer.reverse(0) is 0, so mapRow tests the first character of the hash.
      prefixCharIndex = Integer.reverse(0);
      prefixChar = Integer.reverse(603979776);
      prefixedOffset = Integer.reverse(Integer.MIN_VALUE);
      // From a zero literal, so an unprefixed hash reads its algorithm name from part 0.
      plainOffset = (0 >>> 3 | 0 << -3) & ~0;
      site50Index = Integer.reverse(-1946157056);
      site50Key = Long.reverse(-5089775588375562753L);
      site50KeyMask = Long.reverse(-2161727821137838080L);
      shortPartCount = Integer.reverse(-1073741824);
      longPartCount = Integer.reverse(536870912);
      site51Index = 52428800 >>> 244 | 52428800 << -244;
      site51IndexMask = Integer.reverse(-1);
      site51Key = Long.reverse(6583554645768762879L);
      site52Index = (106954752 >>> 53 | 106954752 << -53) & ~0;
      site52Key = Long.reverse(6583554645768762879L);
      site53Index = 26 >>> 63 | 26 << -63;
      site53IndexMask = -1 >>> 125 | -1 << ~125 + 1;
      site53Key = Long.reverse(6583554645768762879L);
      site54Index = Integer.reverse(-1409286144);
      site54Key = Long.reverse(-5089775588375562753L);
      site54KeyMask = Long.reverse(-2161727821137838080L);
      site55Index = 6912 >>> 71 | 6912 << ~71 + 1;
      site55Key = Long.reverse(-5089775588375562753L);
      site55KeyMask = Long.reverse(-2161727821137838080L);
      site56Index = Integer.reverse(-335544320);
      site56Key = Long.reverse(-5089775588375562753L);
      site56KeyMask = Long.reverse(-2161727821137838080L);
      hashPartOffset = (524288 >>> 178 | 524288 << -178) & ~0;
      site57Index = Integer.reverse(469762048);
      site57IndexMask = Integer.reverse(-1);
      site57Key = Long.reverse(6583554645768762879L);
      saltPartOffset = (1 >>> 64 | 1 << -64) & ~0;
      site58Index = 58368 >>> 74 | 58368 << -74;
      site58Key = Long.reverse(6583554645768762879L);
      site59Index = 121634816 >>> 21 | 121634816 << -21;
      site59IndexMask = Integer.reverse(-1);
      site59Key = Long.reverse(6583554645768762879L);
      separatorLength = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1;
      site60Index = -335544320 >>> 58 | -335544320 << -58;
      site60Key = Long.reverse(-5089775588375562753L);
      site60KeyMask = Long.reverse(-2161727821137838080L);
      site61Index = -536870911 >>> 187 | -536870911 << -187;
      site61Key = Long.reverse(6583554645768762879L);
      site62Index = Integer.reverse(-1140850688);
      site62IndexMask = -1 >>> 167 | -1 << -167;
      site62Key = Long.reverse(6583554645768762879L);
      site63Index = Integer.reverse(2080374784);
      site63Key = Long.reverse(-5089775588375562753L);
      site63KeyMask = Long.reverse(-2161727821137838080L);
      site64Index = 4032 >>> 230 | 4032 << ~230 + 1;
      site64Key = Long.reverse(6583554645768762879L);
      expectedUuidVersion = Integer.reverse(536870912);
      decryptedSlots = 136314880 >>> 85 | 136314880 << ~85 + 1;
      encryptedSlots = 1090519040 >>> 184 | 1090519040 << ~184 + 1;
      // The site-0 operands are assigned here, right before originName is decoded with them. If
      // that decode ran earlier, it would see the fields' default zero values.
      site0Index = Integer.reverse(33554432);
      site0Key = Long.reverse(-5089775588375562753L);
      site0KeyMask = Long.reverse(-2161727821137838080L);
      // Both arrays must exist before initEncryptedStrings writes ciphertexts and before any
      // decodeSite call, because a reads decryptedStrings first and then encryptedStrings7.
      decryptedStrings = new String[decryptedSlots];
      encryptedStrings7 = new String[encryptedSlots];
      // Must follow the array allocation and precede the first decode. A Throwable here escapes
      // through rethrow and aborts class initialization.
      initEncryptedStrings();
      // Runs last so that every operand field and both arrays are already set. It is the first
      // call that links a string call site and executes a.
      originName = decodeSite0(site0Index, site0Key ^ site0KeyMask);
   }

   /**
    * The decodeSite calls are static, so they may run in the super(...) argument list. Class init
    * has finished before any constructor runs, so the arrays and operands they read are ready.
    */
   public AuthDataLoader(CallSiteStrings pluginInstance) {
      super(
         pluginInstance,
         ConfigKeys2.defaultKey,
         decodeSite1(site1Index, site1Key ^ site1KeyMask),
         decodeSite2(site2Index, site2Key)
      );
   }

   @Override
   protected LoginFileStore createStatement(String name) {
      return null;
   }

   /**
    * Fills encryptedStrings7 from encoded literals through StringDecoder7 during class init. Any
    * Throwable, checked or not, leaves through rethrow unwrapped. Because this runs inside the
    * static initializer, the JVM reports a non-Error throwable as ExceptionInInitializerError.
    */
   private static void initEncryptedStrings() {
      try {
         keyMaskM = -22845457042589027L;
         long keyBits = keyMaskM ^ 0xd2d294ce56fbcc18L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), 69, (byte) (45 + 38),
                 (byte) (36 + 11), (byte) (59 + 8), (byte) (12 + 54), (byte) (4 + 63), (byte) (23 + 24),
                 (byte) (21 + 59), (byte) (35 + 40), (byte) (53 + 14), (byte) (4 + 79), (byte) (52 + 1), 80,
                 (byte) (39 + 58), (byte) (58 + 42), (byte) (11 + 89), (byte) (54 + 51), (byte) (11 + 99),
                 (byte) (19 + 84)}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, 83},
                 StandardCharsets.UTF_8));
         // The eight bytes are filled big-endian from keyBits, in the same way a builds its key.
         byte[] rawKey = new byte[8];
         rawKey[0] = (byte) (int) (keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            rawKey[i] = (byte) (int) (keyBits << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new 8-byte array, which Java fills with
         // zeros.
         cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Round 0 fills every slot from 0 to 64 in index order. Slot i holds the
                  // ciphertext that a decrypts for string index i, so the two sides must keep the
                  // same numbering.
                  encryptedStrings7[0] = StringDecoder7.C("\u0543\u0561\u055f\u0570\u057e\u057f\u0553\u056c\u0545\u0581\u0546\u0569\u0565\u0571\u054d\u058c\u0554\u0583\u0584\u054d\u0556\u0561\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[1] = StringDecoder7.C("\u0575\u055d\u0577\u057d\u0582\u0576\u057f\u054a\u057c\u0544\u0586\u055a\u056c\u0564\u0569\u0591\u0562\u056a\u0548\u0560\u0552\u0557\u058c\u058a\u055a\u0589\u059d\u0596\u0577\u058a\u055d\u058d",
                        (byte) 114, 67);
                  encryptedStrings7[2] = StringDecoder7.B("\u01af\u019a\u01d1\u01ad\u01d9\u01de\u01c0\u01c1\u01c3\u01b5\u01a5\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[3] = StringDecoder7.E("\u0586\u0589\u0568\u0573\u0589\u0581\u0584\u05a5\u058f\u058d\u059e\u05a9\u05a7\u0574\u0596\u05a7\u05a7\u0570\u0589\u0588\u0583\u05aa\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[4] = StringDecoder7.A("\u01bb\u01be\u019d\u01a8\u01be\u01b6\u01b9\u01da\u01c4\u01c2\u01d3\u01de\u01dc\u01a9\u01cb\u01dc\u01dc\u01a5\u01be\u01bd\u01b8\u01df\u01b6\u01b7",
                        (byte) 114, 65);
                  encryptedStrings7[5] = StringDecoder7.B("\u019c\u01ca\u01cb\u019b\u01be\u0198\u01be\u019f\u01e2\u01de\u01c6\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[6] = StringDecoder7.C("\u0544\u0572\u0573\u0543\u0566\u0540\u0566\u0547\u058a\u0586\u056e\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[7] = StringDecoder7.A("\u01a5\u0194\u01b1\u01ca\u01cb\u01be\u01ae\u01ba\u01db\u01de\u019f\u01a0\u01e2\u01e4\u01a8\u01b4\u01b7\u01e8\u01a7\u01b9\u01cf\u01b9\u01b6\u01b7",
                        (byte) 114, 65);
                  encryptedStrings7[8] = StringDecoder7.F("\u0570\u055f\u057c\u0595\u0596\u0589\u0579\u0585\u05a6\u05a9\u056a\u056b\u05ad\u05af\u0573\u057f\u0582\u05b3\u0572\u0584\u059a\u0584\u0581\u0582",
                        (byte) 114, 70);
                  encryptedStrings7[9] = StringDecoder7.B("\u01bb\u0193\u01b8\u01ce\u01d7\u01cd\u01cf\u01cc\u01e5\u01cd\u01c2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[10] = StringDecoder7.F("\u0586\u055e\u0583\u0599\u05a2\u0598\u059a\u0597\u05b0\u0598\u058d\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[11] = StringDecoder7.A("\u01b4\u01c8\u01a6\u01cb\u01b5\u01ac\u019a\u01ba\u01cf\u01b7\u01b2\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[12] = StringDecoder7.E("\u057f\u0593\u0571\u0596\u0580\u0577\u0565\u0585\u059a\u0582\u057d\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[13] = StringDecoder7.F("\u05a7\u0588\u05a4\u0564\u059a\u05a4\u0576\u058c\u05ad\u05a1\u05af\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[14] = StringDecoder7.C("\u0584\u0565\u0581\u0541\u0577\u0581\u0553\u0569\u058a\u057e\u058c\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[15] = StringDecoder7.A("\u01bb\u01be\u019d\u01a8\u01be\u01b6\u01b9\u01da\u01c4\u01c2\u01d1\u01e7\u01d1\u01ca\u01b7\u01d9\u01c2\u01c0\u01e8\u01ae\u01d9\u01b9\u01b6\u01b7",
                        (byte) 114, 65);
                  encryptedStrings7[16] = StringDecoder7.C("\u0550\u056e\u0586\u055e\u0582\u057b\u0543\u057f\u055d\u054a\u0562\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[17] = StringDecoder7.D("\u0550\u056e\u0586\u055e\u0582\u057b\u0543\u057f\u055d\u054a\u0562\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[18] = StringDecoder7.D("\u0559\u057f\u056f\u0558\u0552\u0541\u0555\u0564\u055b\u057d\u055d\u0560\u0582\u055d\u0567\u0587\u0584\u0589\u057f\u056f\u0568\u0571\u058d\u0578\u056c\u0589\u057d\u059f\u057a\u0560\u0559\u0597\u0581\u0584\u057d\u0597\u0578\u0592\u05a6\u0566\u05a4\u058b\u0582\u0573",
                        (byte) 114, 68);
                  encryptedStrings7[19] = StringDecoder7.D("\u0575\u0556\u0585\u0580\u0572\u0547\u0546\u057a\u0578\u0557\u056a\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[20] = StringDecoder7.E("\u0561\u0595\u05a6\u059e\u057c\u0599\u057f\u058d\u056a\u058e\u0592\u0591\u0591\u05b1\u057e\u058e\u05b2\u05aa\u0599\u05aa\u05ba\u05b7\u0577\u05ae\u05af\u057e\u05a1\u0591\u0583\u05af\u05bc\u0584\u059b\u0580\u05a4\u05a3\u0594\u0583\u05c3\u05ba\u05a2\u05bf\u05a8\u05aa\u05aa\u0592\u05b3\u058d\u05b3\u05d5\u05b4\u05c3\u05c8\u05b4\u05d2\u05d9\u059d\u059f\u05ce\u05bc\u05b3\u05b7\u05c0\u05b9\u05bc\u05d5\u05e9\u05e4\u05dd\u05ec\u05b5\u05cb\u05b7\u05af\u05ac\u05b6",
                        (byte) 114, 69);
                  encryptedStrings7[21] = StringDecoder7.C("\u053e\u0572\u0583\u057b\u0559\u0576\u055c\u056a\u0547\u056b\u056f\u056e\u056e\u058e\u055b\u056b\u058f\u0587\u0576\u0587\u0597\u0594\u0554\u058b\u058c\u055b\u057e\u056e\u0560\u058c\u0599\u0561\u055b\u0590\u0597\u0563\u0590\u0571\u059e\u0579\u0569\u0569\u0584\u0587\u0570\u057a\u059d\u058f\u058c\u056f\u058f\u05ae\u058d\u0591\u057e\u057f",
                        (byte) 114, 67);
                  encryptedStrings7[22] = StringDecoder7.A("\u01ca\u01be\u01b0\u01d1\u01d5\u01c0\u01c0\u01c4\u01cc\u019d\u019f\u01c8\u01c3\u01e8\u01c2\u01ca\u01c4\u01c9\u01bb\u01c3\u01bd\u01af\u01f3\u01e7\u01f5\u01c8\u01cc\u01c7\u01d3\u01f5\u01cf\u01d5\u01dd\u01d6\u01dc\u01f6\u01f2\u01cf\u01ea\u01f3\u01ee\u01f8\u01d2\u01cb",
                        (byte) 114, 65);
                  encryptedStrings7[23] = StringDecoder7.A("\u0196\u01ca\u01db\u01d3\u01b1\u01ce\u01b4\u01c2\u019f\u01c3\u01c7\u01b2\u01b3\u01e4\u01de\u01b5\u01e6\u01ce\u01be\u01af\u01e3\u01a9\u01e0\u01f2\u01e4\u01f3\u01be\u01ed\u01f7\u01b3\u01c8\u01b6\u01fc\u01ce\u01cb\u01ce\u01fa\u01de\u01d9\u01f2\u01cd\u01ee\u01f0\u0208\u01d0\u01d3\u01d5\u01f8\u01c9\u01c3\u0200\u01db\u01c6\u01e9\u01d6\u01d7",
                        (byte) 114, 65);
                  encryptedStrings7[24] = StringDecoder7.D("\u0572\u0566\u0558\u0579\u057d\u0568\u0568\u056c\u0574\u0545\u0547\u0570\u056b\u0590\u056a\u0572\u056c\u0571\u0563\u056b\u0565\u0557\u059b\u058f\u059d\u0570\u0574\u056f\u057b\u059d\u0577\u057d\u0585\u057e\u0584\u059e\u059a\u0577\u0592\u059b\u0596\u05a0\u057a\u0573",
                        (byte) 114, 68);
                  encryptedStrings7[25] = StringDecoder7.D("\u056e\u0563\u0563\u0585\u057c\u055f\u0557\u0557\u0575\u0583\u055a\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[26] = StringDecoder7.B("\u01c6\u01bb\u01bb\u01dd\u01d4\u01b7\u01af\u01af\u01cd\u01db\u01b2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[27] = StringDecoder7.F("\u0584\u059c\u057a\u0586\u057a\u059d\u058c\u0598\u059c\u056a\u05af\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[28] = StringDecoder7.F("\u0592\u05a5\u05a3\u0569\u0588\u0581\u0575\u057e\u057f\u059f\u0591\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[29] = StringDecoder7.D("\u0536\u0584\u0559\u0541\u0557\u0555\u0552\u0568\u0549\u053f\u058f\u0567\u0586\u058e\u058a\u056a\u054d\u0567\u0555\u058d\u058c\u0561\u055e\u055f",
                        (byte) 114, 68);
                  encryptedStrings7[30] = StringDecoder7.E("\u0598\u0560\u0577\u0560\u057b\u059c\u057f\u0578\u0566\u0569\u057d\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[31] = StringDecoder7.A("\u01c8\u01ca\u01ca\u01dc\u01b5\u01ad\u01d9\u01ab\u01b3\u01de\u01e7\u019d\u01a3\u01d3\u01cb\u01ec\u01e1\u01a3\u01ad\u01cf\u01ad\u01b9\u01b6\u01b7",
                        (byte) 114, 65);
                  encryptedStrings7[32] = StringDecoder7.C("\u0577\u0563\u0545\u0570\u053a\u0577\u0558\u0578\u055b\u057d\u0563\u0588\u056b\u055a\u0589\u058a\u0561\u054c\u0582\u0598\u0574\u0571\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[33] = StringDecoder7.C("\u0561\u0579\u0557\u0563\u0557\u057a\u0569\u0575\u0579\u0547\u058c\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[34] = StringDecoder7.B("\u01c7\u01da\u01d8\u019e\u01bd\u01b6\u01aa\u01b3\u01b4\u01d4\u01c6\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[35] = StringDecoder7.E("\u057d\u0568\u0566\u057a\u055d\u059f\u0568\u058d\u0567\u0598\u0589\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[36] = StringDecoder7.C("\u053f\u0551\u0570\u0568\u0546\u0556\u0558\u058a\u058d\u0569\u0563\u055b\u057c\u0570\u0580\u056b\u0568\u056e\u0570\u0584\u0579\u0562\u0578\u0577\u057c\u0559\u055a\u0559\u055c\u05a0\u057a\u058b\u056e\u056f\u0565\u0571\u0571\u05a2\u05a6\u0581\u05aa\u0599\u057f\u0568\u0578\u058e\u0593\u058d\u0573\u0587\u0586\u0590\u05af\u05b4\u05b5\u058f\u05ab\u0585\u058c\u05b9\u0576\u0592\u05b3\u05b2",
                        (byte) 114, 67);
                  encryptedStrings7[37] = StringDecoder7.E("\u05a0\u0599\u0565\u0560\u0563\u05aa\u0579\u059b\u056c\u0588\u059e\u0589\u057e\u05a5\u0591\u0573\u0577\u0570\u0599\u05a8\u0585\u05aa\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[38] = StringDecoder7.C("\u055a\u055d\u055f\u054f\u053a\u0580\u058b\u0574\u0578\u055e\u055a\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[39] = StringDecoder7.A("\u01b2\u01b5\u01b7\u01a7\u0192\u01d8\u01e3\u01cc\u01d0\u01b6\u01b2\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[40] = StringDecoder7.A("\u01b2\u01b5\u01b7\u01a7\u0192\u01d8\u01e3\u01cc\u01d0\u01b6\u01b2\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[41] = StringDecoder7.A("\u01b8\u0193\u01cb\u01da\u01a9\u01df\u01df\u01c3\u01cf\u01bf\u01a5\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[42] = StringDecoder7.E("\u057d\u0580\u0582\u0572\u055d\u05a3\u05ae\u0597\u059b\u0581\u057d\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[43] = StringDecoder7.C("\u055a\u055d\u055f\u054f\u053a\u0580\u058b\u0574\u0578\u055e\u055a\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[44] = StringDecoder7.A("\u01b2\u01b5\u01b7\u01a7\u0192\u01d8\u01e3\u01cc\u01d0\u01b6\u01b2\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[45] = StringDecoder7.E("\u057d\u0568\u0566\u057a\u055d\u059f\u0568\u058d\u0567\u0598\u0589\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[46] = StringDecoder7.E("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d7\u05d8\u05b2\u05ce\u05a8\u05af\u05dc\u0599\u05b5\u05d6\u05d5",
                        (byte) 114, 69);
                  encryptedStrings7[47] = StringDecoder7.F("\u05a0\u0599\u0565\u0560\u0563\u05aa\u0579\u059b\u056c\u0588\u059e\u0589\u057e\u05a5\u0591\u0573\u0577\u0570\u0599\u05a8\u0585\u05aa\u0581\u0582",
                        (byte) 114, 70);
                  encryptedStrings7[48] = StringDecoder7.E("\u0566\u057d\u05a4\u0566\u0584\u059f\u0583\u05ab\u0588\u0582\u058b\u058f\u057f\u0573\u0594\u0583\u05b6\u05b7\u0574\u0589\u05a3\u0584\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[49] = StringDecoder7.B("\u01b8\u0193\u01cb\u01da\u01a9\u01df\u01df\u01c3\u01cf\u01bf\u01a5\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[50] = StringDecoder7.D("\u055a\u0545\u0543\u0557\u053a\u057c\u0545\u056a\u0544\u0575\u0566\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[51] = StringDecoder7.A("\u0197\u01a9\u01c8\u01c0\u019e\u01ae\u01b0\u01e2\u01e5\u01c1\u01bb\u01b3\u01d4\u01c8\u01d8\u01c3\u01c0\u01c6\u01c8\u01dc\u01d1\u01ba\u01d0\u01cf\u01d4\u01b1\u01b2\u01b1\u01b4\u01f8\u01d2\u01e3\u01c6\u01c7\u01bd\u01c9\u01c9\u01fa\u01fe\u01d9\u0202\u01f1\u01d7\u01c0\u01d0\u01e6\u01eb\u01e5\u01cb\u01df\u01de\u01e8\u0207\u020c\u020d\u01e7\u0203\u01dd\u01e4\u0211\u01ce\u01ea\u020b\u020a",
                        (byte) 114, 65);
                  encryptedStrings7[52] = StringDecoder7.F("\u057d\u0568\u0566\u057a\u055d\u059f\u0568\u058d\u0567\u0598\u0589\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[53] = StringDecoder7.F("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d7\u05d8\u05b2\u05ce\u05a8\u05af\u05dc\u0599\u05b5\u05d6\u05d5",
                        (byte) 114, 70);
                  encryptedStrings7[54] = StringDecoder7.B("\u01b2\u01b5\u01b7\u01a7\u0192\u01d8\u01e3\u01cc\u01d0\u01b6\u01b2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[55] = StringDecoder7.E("\u057d\u0580\u0582\u0572\u055d\u05a3\u05ae\u0597\u059b\u0581\u057d\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[56] = StringDecoder7.F("\u057d\u0580\u0582\u0572\u055d\u05a3\u05ae\u0597\u059b\u0581\u057d\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[57] = StringDecoder7.F("\u057d\u0580\u0582\u0572\u055d\u05a3\u05ae\u0597\u059b\u0581\u057d\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[58] = StringDecoder7.B("\u0196\u01d6\u01cd\u01b9\u01be\u01ac\u01ba\u01c1\u01bb\u01b9\u01be\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[59] = StringDecoder7.B("\u01b2\u019d\u019b\u01af\u0192\u01d4\u019d\u01c2\u019c\u01cd\u01be\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[60] = StringDecoder7.E("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d7\u05d8\u05b2\u05ce\u05a8\u05af\u05dc\u0599\u05b5\u05d6\u05d5",
                        (byte) 114, 69);
                  encryptedStrings7[61] = StringDecoder7.C("\u0543\u055a\u0581\u0543\u0561\u057c\u0560\u0588\u0565\u055f\u0568\u056c\u055c\u0550\u0571\u0560\u0593\u0594\u0551\u0566\u0580\u0561\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[62] = StringDecoder7.F("\u059b\u0575\u0580\u05a4\u057f\u0588\u0585\u0576\u0569\u059c\u0579\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[63] = StringDecoder7.C("\u0556\u0564\u0551\u0540\u0578\u0544\u0548\u0563\u0549\u056d\u058e\u054d\u054c\u0562\u057d\u054b\u054c\u0592\u0575\u058f\u0583\u0587\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[64] = StringDecoder7.B("\u019b\u01b9\u01b7\u01c8\u01d6\u01d7\u01ab\u01c4\u019d\u01d9\u019e\u01c1\u01bd\u01c9\u01a5\u01e4\u01ac\u01db\u01dc\u01a5\u01ae\u01b9\u01b6\u01b7",
                        (byte) 114, 66);
                  break;
               case 1:
                  encryptedStrings7[0] = StringDecoder7.E("\u0566\u0584\u0582\u0593\u05a1\u05a2\u0576\u058f\u0568\u05a4\u0569\u058c\u05ab\u059c\u0584\u05a5\u058e\u0580\u0583\u058f\u05a9\u05ba\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[1] = StringDecoder7.C("\u0575\u055d\u0577\u057d\u0582\u0576\u057f\u054a\u057c\u0544\u0586\u055a\u056c\u0564\u0569\u0591\u0562\u056a\u0548\u0560\u0552\u0559\u0550\u0596\u056c\u0556\u0573\u055f\u0572\u058e\u0573\u0598",
                        (byte) 114, 67);
                  encryptedStrings7[2] = StringDecoder7.D("\u0576\u055c\u0576\u0544\u055a\u0553\u057a\u055c\u055e\u0578\u0556\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[3] = StringDecoder7.D("\u0563\u0566\u0545\u0550\u0566\u055e\u0561\u0582\u056c\u056a\u057b\u0567\u057f\u057a\u0591\u057c\u058d\u0591\u0586\u0580\u0563\u0571\u055e\u055f",
                        (byte) 114, 68);
                  encryptedStrings7[4] = StringDecoder7.A("\u01bb\u01be\u019d\u01a8\u01be\u01b6\u01b9\u01da\u01c4\u01c2\u01d0\u01bb\u01dc\u01c4\u01bd\u019d\u01c5\u01e4\u01d7\u01ed\u01e5\u01c9\u01b6\u01b7",
                        (byte) 114, 65);
                  encryptedStrings7[5] = StringDecoder7.E("\u059c\u0560\u0578\u05a4\u0564\u05a9\u0597\u0598\u05ac\u0588\u0563\u059b\u0586\u0570\u05a2\u05ad\u0584\u056f\u0581\u0597\u05b5\u0594\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[6] = StringDecoder7.E("\u0565\u05a7\u0588\u059a\u0561\u057e\u0575\u05a8\u05ae\u056a\u057c\u0588\u0565\u059f\u056e\u058a\u0577\u05b5\u0584\u05ae\u05a5\u05ba\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[7] = StringDecoder7.D("\u054d\u053c\u0559\u0572\u0573\u0566\u0556\u0562\u0583\u0586\u0547\u058e\u054c\u0569\u0592\u0586\u0560\u056e\u0581\u0552\u056b\u0561\u055e\u055f",
                        (byte) 114, 68);
                  encryptedStrings7[8] = StringDecoder7.C("\u054d\u053c\u0559\u0572\u0573\u0566\u0556\u0562\u0583\u0586\u0546\u057b\u054f\u056e\u0587\u0592\u0560\u058a\u0596\u0581\u0580\u0587\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[9] = StringDecoder7.C("\u0551\u0552\u0553\u055e\u0555\u0546\u0583\u057c\u056b\u0562\u0561\u054d\u057d\u054e\u0569\u0594\u0590\u0585\u057e\u0584\u0553\u0571\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[10] = StringDecoder7.B("\u01d3\u019b\u01bd\u01df\u01ae\u01d2\u01e3\u019f\u01bc\u01a2\u01a2\u01dc\u01d9\u01b6\u01bd\u01ca\u01b4\u01ab\u01e3\u01ee\u01bb\u01ef\u01b6\u01b7",
                        (byte) 114, 66);
                  encryptedStrings7[11] = StringDecoder7.B("\u01a5\u019c\u01ac\u01d2\u01d4\u01ba\u01d0\u01b9\u01a0\u01e6\u01c6\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[12] = StringDecoder7.B("\u01a7\u01c7\u01b5\u01a8\u01c8\u01cc\u01b9\u01d9\u01dd\u01ae\u01b2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[13] = StringDecoder7.E("\u0572\u057e\u0589\u05a1\u0562\u05a6\u05a0\u0577\u0580\u056a\u0591\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[14] = StringDecoder7.F("\u0562\u05a2\u0572\u05a1\u0563\u056c\u0586\u0579\u0565\u05ad\u0599\u057f\u0573\u05a3\u058c\u058e\u0581\u058b\u0588\u05a3\u0575\u0594\u0581\u0582",
                        (byte) 114, 70);
                  encryptedStrings7[15] = StringDecoder7.B("\u01bb\u01be\u019d\u01a8\u01be\u01b6\u01b9\u01da\u01c4\u01c2\u01d0\u01db\u01e4\u01d2\u01bb\u01c0\u01de\u01ec\u01dc\u01cf\u01de\u01df\u01b6\u01b7",
                        (byte) 114, 66);
                  encryptedStrings7[16] = StringDecoder7.F("\u05a8\u057c\u0592\u05a0\u05a7\u0587\u059b\u0596\u056b\u05a1\u05a7\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[17] = StringDecoder7.E("\u056f\u05a0\u0599\u055c\u05aa\u0581\u0580\u05a1\u05a9\u056c\u0571\u0592\u05a9\u05ae\u0585\u05a1\u05a0\u0580\u0587\u0584\u058d\u0584\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[18] = StringDecoder7.E("\u057c\u05a2\u0592\u057b\u0575\u0564\u0578\u0587\u057e\u05a0\u0580\u0583\u05a5\u0580\u058a\u05aa\u05a7\u05ac\u05a2\u0592\u058b\u0594\u05b0\u059b\u058f\u05ac\u05a0\u05c2\u059d\u0583\u057c\u05ba\u05bf\u0594\u05c3\u05b5\u059d\u05b7\u05bf\u05bc\u05cd\u05ba\u05a5\u0596",
                        (byte) 114, 69);
                  encryptedStrings7[19] = StringDecoder7.C("\u0542\u0575\u0579\u0581\u055a\u0558\u0549\u055c\u0585\u057f\u057c\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[20] = StringDecoder7.C("\u053e\u0572\u0583\u057b\u0559\u0576\u055c\u056a\u0547\u056b\u056f\u056e\u056e\u058e\u055b\u056b\u058f\u0587\u0576\u0587\u0597\u0594\u0554\u058b\u058c\u055b\u057e\u056e\u0560\u058c\u0599\u0561\u0578\u055d\u0581\u0580\u0571\u0560\u05a0\u0597\u057f\u059c\u0585\u0587\u0587\u056f\u0590\u056a\u0590\u05b2\u0591\u05a0\u05a5\u0591\u05af\u05b6\u057a\u057c\u05ab\u0599\u0590\u0594\u059d\u0596\u058d\u05b3\u0578\u0583\u05c8\u0581\u0599\u05b3\u0594\u059c\u05b6\u05ab\u058b\u05d2\u05c3\u05cd\u05a6\u05c4\u05ad\u0591\u05c6\u05a1\u059e\u059f",
                        (byte) 114, 67);
                  encryptedStrings7[21] = StringDecoder7.A("\u0196\u01ca\u01db\u01d3\u01b1\u01ce\u01b4\u01c2\u019f\u01c3\u01c7\u01c6\u01c6\u01e6\u01b3\u01c3\u01e7\u01df\u01ce\u01df\u01ef\u01ec\u01ac\u01e3\u01e4\u01b3\u01d6\u01c6\u01b8\u01e4\u01f1\u01b9\u01b3\u01e8\u01ef\u01bb\u01e8\u01c9\u01f6\u01d1\u01c1\u01c1\u01da\u01ff\u01c4\u01fe\u01f7\u01e6\u01c9\u01e1\u01c4\u0202\u01d9\u01e6\u01cd\u01ca\u01d1\u01ff\u01ec\u0210\u01ea\u01f7\u01f2\u0216",
                        (byte) 114, 65);
                  encryptedStrings7[22] = StringDecoder7.D("\u0572\u0566\u0558\u0579\u057d\u0568\u0568\u056c\u0574\u0545\u0547\u0570\u056b\u0590\u056a\u0572\u056c\u0571\u0563\u056b\u0565\u0557\u059b\u058f\u059d\u0570\u0574\u056f\u057b\u059d\u0577\u057d\u0582\u055d\u0590\u0559\u0563\u0581\u05a1\u058b\u058a\u0582\u058e\u0573",
                        (byte) 114, 68);
                  encryptedStrings7[23] = StringDecoder7.C("\u053e\u0572\u0583\u057b\u0559\u0576\u055c\u056a\u0547\u056b\u056f\u055a\u055b\u058c\u0586\u055d\u058e\u0576\u0566\u0557\u058b\u0551\u0588\u059a\u058c\u059b\u0566\u0595\u059f\u055b\u0570\u055e\u05a4\u0576\u0573\u0576\u05a2\u0586\u0581\u059a\u0575\u0596\u059a\u057b\u058b\u05ad\u05ab\u05ac\u05ad\u056e\u05b5\u05b7\u05a5\u0591\u057e\u057f",
                        (byte) 114, 67);
                  encryptedStrings7[24] = StringDecoder7.B("\u01ca\u01be\u01b0\u01d1\u01d5\u01c0\u01c0\u01c4\u01cc\u019d\u019f\u01c8\u01c3\u01e8\u01c2\u01ca\u01c4\u01c9\u01bb\u01c3\u01bd\u01af\u01f3\u01e7\u01f5\u01c8\u01cc\u01c7\u01d3\u01f5\u01cf\u01d5\u01ed\u01f3\u01d0\u01b6\u01e8\u01dd\u0200\u01d7\u01d4\u0204\u01d6\u01cb",
                        (byte) 114, 66);
                  encryptedStrings7[25] = StringDecoder7.B("\u01b3\u01c7\u01b6\u01b7\u01bf\u01a0\u01bd\u01a0\u019f\u01b0\u01e0\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[26] = StringDecoder7.B("\u01ba\u01b7\u01a6\u01a8\u01cb\u01ca\u01ac\u01b0\u01cc\u019c\u01d4\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[27] = StringDecoder7.A("\u01d9\u01da\u0199\u01d1\u01b1\u01cc\u01e3\u01be\u019d\u01cf\u01e4\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[28] = StringDecoder7.B("\u01b7\u01d6\u0195\u01c9\u01d1\u0199\u01b0\u01d2\u01b7\u01c6\u01b0\u01de\u01d9\u01dd\u01b3\u01dd\u01bc\u01e9\u01c9\u01cb\u01e6\u01b9\u01b6\u01b7",
                        (byte) 114, 66);
                  encryptedStrings7[29] = StringDecoder7.A("\u018e\u01dc\u01b1\u0199\u01af\u01ad\u01aa\u01c0\u01a1\u0197\u01e7\u01c2\u01c8\u01db\u01e1\u01b8\u01d4\u01c3\u01cc\u01af\u01bd\u01e0\u01de\u01ea\u01c8\u01e5\u01ec\u01ad\u01e0\u01ce\u01b1\u01eb",
                        (byte) 114, 65);
                  encryptedStrings7[30] = StringDecoder7.C("\u0573\u0555\u0575\u053d\u0564\u0552\u0575\u0576\u0561\u058e\u0545\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[31] = StringDecoder7.C("\u0570\u0572\u0572\u0584\u055d\u0555\u0581\u0553\u055b\u0586\u058e\u057b\u0582\u055e\u058b\u0584\u0571\u058e\u0565\u0556\u0568\u0563\u0576\u0575\u056f\u058e\u0599\u0569\u059e\u058a\u05a2\u058b",
                        (byte) 114, 67);
                  encryptedStrings7[32] = StringDecoder7.C("\u0577\u0563\u0545\u0570\u053a\u0577\u0558\u0578\u055b\u057d\u0563\u0563\u054c\u0568\u0580\u055b\u0586\u058b\u0594\u0590\u0566\u0570\u0566\u054d\u056e\u0576\u0550\u0589\u057b\u055d\u0561\u0597",
                        (byte) 114, 67);
                  encryptedStrings7[33] = StringDecoder7.B("\u0195\u01a6\u01dd\u01ba\u01ce\u01ab\u01cb\u01cc\u01ba\u01b6\u01b2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[34] = StringDecoder7.B("\u01d1\u01ab\u0194\u01b8\u019e\u01c9\u01a1\u01c4\u01be\u01c2\u01c2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[35] = StringDecoder7.A("\u01dc\u0194\u01cd\u01ae\u01df\u019c\u01e1\u01d3\u01cc\u01b4\u01ae\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[36] = StringDecoder7.E("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d1\u05b1\u05dd\u05d3\u05be\u05b1\u05a0\u05d8\u05dc\u05e6\u05b3",
                        (byte) 114, 69);
                  encryptedStrings7[37] = StringDecoder7.D("\u057d\u0576\u0542\u053d\u0540\u0587\u0556\u0578\u0549\u0565\u057b\u055a\u054f\u056e\u0584\u058e\u054c\u055e\u0592\u0577\u0564\u0597\u055e\u055f",
                        (byte) 114, 68);
                  encryptedStrings7[38] = StringDecoder7.F("\u057b\u0581\u0584\u05ab\u05a4\u05a4\u057c\u057a\u0582\u057b\u0568\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[39] = StringDecoder7.D("\u0577\u0545\u0556\u054f\u057c\u0543\u0560\u0569\u0569\u0555\u056a\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[40] = StringDecoder7.D("\u0585\u054e\u055a\u0572\u0574\u0580\u0548\u0585\u0567\u0558\u055e\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[41] = StringDecoder7.C("\u055f\u0544\u0578\u0572\u057b\u0543\u0567\u0541\u057b\u0557\u0549\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[42] = StringDecoder7.A("\u01d9\u01c8\u01b3\u01ac\u01d7\u01b6\u01cf\u0199\u01ae\u01e1\u01ae\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[43] = StringDecoder7.E("\u0570\u055a\u05a9\u059b\u0568\u0564\u0587\u05a5\u056c\u05a5\u0579\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[44] = StringDecoder7.B("\u01a4\u01d8\u0196\u01ca\u01cb\u01d5\u01de\u01dc\u01e3\u01c1\u01c2\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[45] = StringDecoder7.E("\u057e\u0563\u05a7\u058a\u0575\u0568\u058b\u058f\u05ae\u0589\u058d\u0576",
                        (byte) 114, 69);
                  encryptedStrings7[46] = StringDecoder7.F("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d9\u05d1\u05d0\u05ae\u0592\u05bd\u05b4\u05c1\u05c4\u05c0\u059c",
                        (byte) 114, 70);
                  encryptedStrings7[47] = StringDecoder7.C("\u057d\u0576\u0542\u053d\u0540\u0587\u0556\u0578\u0549\u0565\u057b\u0546\u0567\u0584\u0563\u057d\u054e\u057e\u0577\u0577\u0572\u0597\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[48] = StringDecoder7.E("\u0566\u057d\u05a4\u0566\u0584\u059f\u0583\u05ab\u0588\u0582\u058a\u0571\u0589\u05ae\u0580\u05b0\u05a7\u0598\u05a5\u0599\u0577\u05aa\u0581\u0582",
                        (byte) 114, 69);
                  encryptedStrings7[49] = StringDecoder7.C("\u0563\u0564\u0580\u0546\u0542\u0560\u0575\u054a\u055c\u0547\u0545\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[50] = StringDecoder7.C("\u0562\u0556\u0572\u053e\u0584\u0552\u058a\u0582\u0563\u055d\u0545\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[51] = StringDecoder7.E("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d6\u0596\u059e\u05ae\u05b6\u05ae\u05bc\u05c1\u05ae\u05b7\u05a0",
                        (byte) 114, 69);
                  encryptedStrings7[52] = StringDecoder7.D("\u053f\u0558\u0586\u057e\u0585\u0582\u055b\u053d\u0555\u0576\u0588\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[53] = StringDecoder7.E("\u0562\u0574\u0593\u058b\u0569\u0579\u057b\u05ad\u05b0\u058c\u0586\u057e\u059f\u0593\u05a3\u058e\u058b\u0591\u0593\u05a7\u059c\u0585\u059b\u059a\u059f\u057c\u057d\u057c\u057f\u05c3\u059d\u05ae\u0591\u0592\u0588\u0594\u0594\u05c5\u05c9\u05a4\u05cd\u05bc\u05a2\u058b\u059b\u05b1\u05b6\u05b0\u0596\u05aa\u05a9\u05b3\u05d2\u05d1\u05b0\u05da\u05d1\u05af\u05bb\u05d3\u05b0\u05ba\u059d\u05c6",
                        (byte) 114, 69);
                  encryptedStrings7[54] = StringDecoder7.F("\u05a1\u059d\u0594\u057e\u058b\u0594\u0577\u058f\u059a\u05ac\u05a3\u0576",
                        (byte) 114, 70);
                  encryptedStrings7[55] = StringDecoder7.D("\u057d\u0562\u056f\u0584\u0547\u057c\u0581\u057c\u057d\u057f\u0580\u0553",
                        (byte) 114, 68);
                  encryptedStrings7[56] = StringDecoder7.B("\u01a4\u01a5\u01b3\u01ce\u01e1\u01d0\u01a1\u01d4\u01ba\u01b3\u01a5\u01ab",
                        (byte) 114, 66);
                  encryptedStrings7[57] = StringDecoder7.A("\u01c5\u01ad\u01b3\u01cc\u01a8\u01e1\u01db\u01ab\u01b8\u019c\u01ba\u01ab",
                        (byte) 114, 65);
                  encryptedStrings7[58] = StringDecoder7.C("\u0560\u0545\u0551\u0585\u0578\u055b\u0560\u0576\u056a\u0562\u0567\u0557\u0550\u0550\u0590\u054a\u056f\u0596\u0570\u0571\u0557\u0561\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[59] = StringDecoder7.C("\u0570\u0552\u0546\u0562\u0579\u053f\u0543\u053d\u0586\u0555\u0578\u0553",
                        (byte) 114, 67);
                  encryptedStrings7[60] = StringDecoder7.A("\u0197\u01a9\u01c8\u01c0\u019e\u01ae\u01b0\u01e2\u01e5\u01c1\u01bb\u01b3\u01d4\u01c8\u01d8\u01c3\u01c0\u01c6\u01c8\u01dc\u01d1\u01ba\u01d0\u01cf\u01d4\u01b1\u01b2\u01b1\u01b4\u01f8\u01d2\u01e3\u01c6\u01c7\u01bd\u01c9\u01c9\u01fa\u01fe\u01d9\u0202\u01f1\u01d7\u01c0\u01d0\u01e6\u01eb\u01e5\u01cb\u01df\u01de\u01e8\u0207\u020d\u01da\u01ff\u020c\u0209\u0213\u01cd\u0200\u01e1\u01e4\u01f7",
                        (byte) 114, 65);
                  encryptedStrings7[61] = StringDecoder7.F("\u0566\u057d\u05a4\u0566\u0584\u059f\u0583\u05ab\u0588\u0582\u0589\u0587\u0580\u0589\u0585\u0585\u0575\u058b\u05ae\u0584\u0575\u05ba\u0581\u0582",
                        (byte) 114, 70);
                  encryptedStrings7[62] = StringDecoder7.F("\u0592\u0580\u057f\u0587\u0563\u059c\u057c\u05a7\u0565\u0569\u0591\u05a8\u059e\u0584\u05b0\u0590\u0596\u05b8\u0582\u0590\u0590\u0584\u0581\u0582",
                        (byte) 114, 70);
                  encryptedStrings7[63] = StringDecoder7.C("\u0556\u0564\u0551\u0540\u0578\u0544\u0548\u0563\u0549\u056d\u058d\u057f\u0558\u058c\u0582\u0562\u0561\u058b\u055e\u0572\u0582\u0597\u055e\u055f",
                        (byte) 114, 67);
                  encryptedStrings7[64] = StringDecoder7.A("\u019b\u01b9\u01b7\u01c8\u01d6\u01d7\u01ab\u01c4\u019d\u01d9\u019d\u019d\u01d0\u01e4\u01e6\u01c5\u01c5\u01bf\u01a7\u01d0\u01d8\u01c9\u01b6\u01b7",
                        (byte) 114, 65);
                  break;
               case 2:
                  encryptedStrings7[0] = StringDecoder7.C("\u057c\u0576\u057f\u0583\u0563\u055f\u0554\u054a\u0578\u0583\u0587\u058a\u0549\u0569\u054c\u057b\u0553\u056a\u0594\u0586\u0565\u0566\u0592\u057a\u056c\u056a\u058a\u0574\u0591\u055d\u0554\u0591",
                        (byte) 114, 67);
                  break;
               case 4:
                  encryptedStrings7[0] = StringDecoder7.D("\u056f\u0555\u0583\u0568\u0558\u0545\u0545\u0549\u0589\u056a\u0540\u0569\u057f\u0570\u055d\u0550\u055f\u057d\u056b\u057f\u0583\u0557\u0573\u0558\u058d\u055b\u0555\u0557\u055a\u0575\u0576\u0584",
                        (byte) 114, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns; the throw keyword only lets the compiler see the block end. The
         // original Throwable keeps its type and stack trace.
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches one string; the call-site bootstrap looks this method up by its name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with two fixed constants to get the 64 DES key bits. Because the
      // cache check comes next, the key only matters on the first call for each index; later
      // callers get the cached text regardless.
      long keyBits = key ^ 0x47L ^ 0xd2d294ce56fbcc18L;
      // A filled slot skips all cipher work. An index outside decryptedStrings throws
      // ArrayIndexOutOfBoundsException right here.
      if (AuthDataLoader.decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The transformation and key-factory names are assembled from byte arithmetic and read
            // as UTF-8. The factory turns the eight raw bytes into a DES secret key.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (29 + 40),
                    (byte) (38 + 45), 47, (byte) (20 + 47), (byte) (50 + 16), (byte) (65 + 2), (byte) (26 + 21),
                    (byte) (29 + 51), (byte) (17 + 58), (byte) (54 + 13), (byte) (19 + 64), (byte) (23 + 30),
                    (byte) (12 + 68), (byte) (75 + 22), 100, (byte) (48 + 52), (byte) (71 + 34), (byte) (102 + 8),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (29 + 40), 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A lookup failure from either getInstance becomes an unchecked RuntimeException with
            // a StringDecoder7 message. It then leaves through the calling decodeSite method
            // unchanged.
            throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08ca\u08d3\u08d8\u08e1\u08d8\u08be\u08e0\u08d1\u08be\u08c8\u08df\u08e6\u08d6\u08e1",
                    (byte) 112, 67));
         }

         // Packs keyBits big-endian. Byte 0 takes bits 63 to 56, and byte i takes the top byte
         // after a left shift of 8*i. So keyBits 0x0102030405060708 gives bytes 01 02 03 04 05 06
         // 07 08. For i = 1, the shift gives 0x0203040506070800, whose top byte is 02.
         byte[] rawKey = new byte[8];
         rawKey[0] = (byte) (int) (keyBits >>> 56);

         for (int i = 1; i < 8; i++) {
            rawKey[i] = (byte) (int) (keyBits << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with a fresh zero-filled 8-byte IV. The cipher object is
         // created per call, so no cipher state is shared between indexes or threads.
         cipher.init(2, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8.
         // Malformed Base64 throws IllegalArgumentException, and doFinal can throw
         // BadPaddingException or IllegalBlockSizeException. In every such case the slot stays
         // null, so a later call decrypts again, and decodeSite passes the exception on unchecked.
         AuthDataLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                 .decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
      }

      return AuthDataLoader.decryptedStrings[index];
   }

   /**
    * Reads the config file named by this.sql line by line and keeps one entry per client type. It
    * then sets this.dataSource for the type named on the client line. Any parse or lookup problem
    * aborts with an exception, and dataSource is only assigned at the end, so a failed load leaves
    * it as it was.
    */
   @Override
   protected void loadFile(LoginFileStore authData) {
      // The file is looked up in getDataFolder(), so the fallback folder chosen there applies to
      // the config file as well.
      LineReader reader = TextFiles.openReader(new File(this.getDataFolder(), this.sql));

      // Holds the exception from the body so the finally block can attach a close failure to it
      // instead of replacing it.
      Throwable failure = null;
      try {
         // EnumMap keyed by client type. A later block for the same type replaces an earlier one,
         // and a null owner from snapshot would make put throw NullPointerException.
         Map<ClientInfo, EncryptedStrings> entries = new EnumMap<>(ClientInfo.class);
         // builder is non-null only while an entry block is open. target is set by the client
         // line, and state records whether a section marker has been seen.
         LoginRequestBuilder builder = null;
         ClientInfo target = null;
         int state = AuthDataLoader.stateIdle;

         String line;
         while ((line = reader.readNextLine()) != null) {
            // Trimmed before every comparison, so indentation and trailing spaces around markers
            // and keys do not matter.
            line = line.trim();
            // An open block takes priority over everything else. Section markers and client lines
            // inside it are not recognized, and lines matching no key are ignored.
            if (builder != null) {
               if (line.equals(decodeSite3(site3Index & site3IndexMask, site3Key))) {
                  // Only the closing marker stores the block, so a block still open at end of file
                  // never reaches entries.
                  EncryptedStrings entry = builder.snapshot();
                  entries.put(entry.owner, entry);
                  builder = null;
               } else if (line.startsWith(decodeSite4(site4Index, site4Key ^ site4KeyMask))) {
                  builder.setServer(this.trimPrefix(line, decodeSite5(site5Index, site5Key)));
               } else if (line.startsWith(decodeSite6(site6Index & site6IndexMask, site6Key))) {
                  builder.setToken(this.trimPrefix(line, decodeSite7(site7Index & site7IndexMask, site7Key)));
               } else if (line.startsWith(decodeSite8(site8Index, site8Key))) {
                  builder.setUser(this.trimPrefix(line, decodeSite9(site9Index & site9IndexMask, site9Key)));
               } else if (line.startsWith(decodeSite10(site10Index, site10Key))) {
                  // The port text goes through parseInteger with defaultPort as its second
                  // argument, and the result is unboxed with intValue.
                  builder.setPort(StringCipher.parseInteger(this.trimPrefix(line,
                          decodeSite11(site11Index & site11IndexMask, site11Key)), Integer.valueOf(defaultPort)).intValue());
               } else if (line.startsWith(decodeSite12(site12Index, site12Key))) {
                  builder.setRealm(this.trimPrefix(line, decodeSite13(site13Index & site13IndexMask, site13Key)));
               } else if (line.startsWith(decodeSite14(site14Index, site14Key ^ site14KeyMask))) {
                  builder.setSession(this.trimPrefix(line, decodeSite15(site15Index, site15Key)));
               }
            } else if (line.equals(decodeSite16(site16Index, site16Key))) {
               state = stateInSection;
            } else if (state != 0) {
               if (line.startsWith(decodeSite17(site17Index & site17IndexMask, site17Key))) {
                  // The client type name as written after the prefix, with any enclosing quotes
                  // removed by trimPrefix.
                  String clientRaw = this.trimPrefix(line, decodeSite18(site18Index & site18IndexMask, site18Key));
                  target = ClientInfo.fromName(clientRaw);
                  if (target == null) {
                     // An unknown client name stops the whole load. The message includes the raw
                     // name so the bad line can be found.
                     throw new UnsupportedOperationException(decodeSite19(site19Index & site19IndexMask, site19Key)
                             + clientRaw + decodeSite20(site20Index, site20Key ^ site20KeyMask));
                  }

                  state = stateDone;
               } else {
                  // Within a section, a line that ClientInfo.fromLine recognizes opens a block for
                  // that type; other lines are skipped.
                  ClientInfo info = ClientInfo.fromLine(line);
                  if (info != null) {
                     builder = EncryptedStrings.createBuilder().begin(info);
                  }
               }
            }
         }

         // Without any client line there is nothing to build, so the load fails here even when
         // blocks were read.
         if (target == null) {
            throw new IllegalStateException(decodeSite21(site21Index, site21Key ^ site21KeyMask));
         }

         // The client line may name a type whose block never closed or never appeared. Both cases
         // fail here, with the type in the message.
         EncryptedStrings strings = entries.get(target);
         if (strings == null) {
            throw new IllegalStateException(decodeSite22(site22Index & site22IndexMask, site22Key)
                    + target + decodeSite23(site23Index, site23Key ^ site23KeyMask));
         }

         // ActionCodeTable maps each ClientInfo ordinal to a case number, so the cases follow that
         // table rather than the enum order. A type that maps to no listed case leaves dataSource
         // unchanged.
         switch (ActionCodeTable.$SwitchMap$com$prisarel$login$ClientInfo[target.ordinal()]) {
            case 1:
            case 2: {
               // The entry's slot, group, label, extra and value fields supply port, host,
               // database, user and password, in the argument order ConnectionConfig.create
               // receives them below.
               int port = strings.slot;
               String host = strings.group;
               String database = strings.label;
               String user = strings.extra;
               String password = strings.value;
               Properties properties = new Properties();
               // Both case numbers build the same ConnectionConfig but use different providers.
               // CLIENT_B goes through JdbcSourceConfig; every other type reaching this case goes
               // through HikariDataSourceProvider.
               if (target == ClientInfo.CLIENT_B) {
                  this.dataSource = JdbcSourceConfig.newInstance2(
                     this.plugin, ConnectionConfig.create(host, port, database, user, password, properties)
                  );
               } else {
                  this.dataSource = HikariDataSourceProvider.forDriver(
                     this.plugin, ConnectionConfig.create(host, port, database, user, password, properties)
                  );
               }
               break;
            }
            case 3: {
               String suffix = strings.suffix;
               // For case 3 the entry names a file through its suffix field. Without one, the load
               // fails with the client type in the message.
               if (suffix == null) {
                  throw new IllegalStateException(decodeSite24(site24Index, site24Key ^ site24KeyMask)
                          + target + decodeSite25(site25Index, site25Key ^ site25KeyMask));
               }

               // The suffix is resolved against getDataFolder(), so a plain file name points to a
               // file next to the config.
               File source = new File(this.getDataFolder(), suffix);
               Properties properties = new Properties();
               this.dataSource = PropertiesLoader.load(this.plugin, source, properties);
               break;
            }
            default:
               break;
         }
      } catch (Throwable thrown) {
         // Recorded before rethrowing so the finally block knows a failure is already propagating.
         failure = thrown;
         throw thrown;
      } finally {
         // Closes the reader the way try-with-resources would. After a failure, an exception from
         // close is added to it as suppressed; after success, a close exception propagates by
         // itself.
         if (reader != null) {
            if (failure != null) {
               try {
                  reader.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               reader.close();
            }
         }
      }
   }

   /**
    * Falls back to a sibling of the plugin's own data folder when the superclass folder does not
    * exist, for example <parent of plugin folder>/<lower-cased name key>. The fallback is returned
    * whether or not it exists.
    */
   @Override
   protected File getDataFolder() {
      File dataFolder = super.getDataFolder();
      if (!dataFolder.exists()) {
         // Locale.ENGLISH keeps lower-casing independent of the default locale, so a name key such
         // as TITLE does not gain a dotless i on a Turkish-locale system.
         dataFolder = new File(this.plugin.getDataFolder().getParentFile(), this.accountStore.getNameKey().toLowerCase(Locale.ENGLISH));
      }

      return dataFolder;
   }

   // Returns the text after the prefix, without one pair of enclosing double or single quotes.
   private String trimPrefix(String content, String prefix) {
      // When nothing follows the prefix, this returns the site-26 decoded text without inspecting
      // any characters. That also keeps charAt from being called on an empty remainder, where it
      // would throw.
      if (content.length() == prefix.length()) {
         return decodeSite26(site26Index, site26Key);
      } else {
         // Cuts by length only and does not compare the text with prefix. Content shorter than
         // prefix makes substring throw StringIndexOutOfBoundsException.
         String stripped = content.substring(prefix.length());
         char firstChar = stripped.charAt(firstCharIndex);
         char lastChar = stripped.charAt(stripped.length() - lastCharOffset);
         // A value counts as quoted only when both ends belong to the same kind. Mixed ends, or a
         // quote at one end only, return the text unchanged.
         boolean doubleQuote = firstChar == doubleQuoteStart && lastChar == doubleQuoteEnd;
         boolean singleQuote = firstChar == singleQuoteStart && lastChar == singleQuoteEnd;
         if (doubleQuote || singleQuote) {
            // Length decides what is left once the pair is removed. A lone character that passed
            // the test is returned as is, exactly two characters give the site-27 decoded text,
            // and longer values lose their outer pair.
            switch (stripped.length()) {
               case 1:
                  return stripped;
               case 2:
                  return decodeSite27(site27Index, site27Key ^ site27KeyMask);
               default:
                  return stripped.substring(innerStart, stripped.length() - innerEndOffset);
            }
         } else {
            return stripped;
         }
      }
   }

   // Bootstrap for the string call sites; looked up by its name in handle0.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Every call links to the same method found by findStatic, whatever name the site passes;
      // name appears only in the failure message. The lookup comes from a decodeSite method inside
      // AuthDataLoader, which lets findStatic reach the private target.
      try {
         // The target's own descriptor is parsed with this class's loader and then adapted by
         // asType to the site's type. If asType cannot convert it, the WrongMethodTypeException is
         // caught below like any lookup failure.
         return new MutableCallSite(lookup.findStatic(AuthDataLoader.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                 (byte) 43, 66), AuthDataLoader.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         // Wrapped as a RuntimeException, which CallSiteLinkage.site turns into a
         // BootstrapMethodError. The message carries the site name and type.
         throw new RuntimeException(StringDecoder7.C("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u07fb\u0804\u0809\u0812\u0809\u07ef\u0811\u0802\u07ef\u07f9\u0810\u0817\u0807\u0812\u048f",
                 (byte) 43, 67) + name + StringDecoder7.F("\u0521", (byte) 43, 70) + type.toString(),
                 e);
      }
   }

   /**
    * Converts one result row into an account. It reads the name, two UUIDs, the hash, the salt and
    * the timestamps, rebuilds the stored hash text, and calls loadAccount. Rows with no name or an
    * unusable hash return early without loading anything.
    */
   @Override
   protected void mapRow(ResultSet resultSet) throws SQLException {
      // The two flags are read once per instance from whichever row comes first, and those values
      // then apply to every later row.
      if (this.hashedFlag == null) {
         this.hashedFlag = ConnectionFactory.decryptString(resultSet, decodeSite28(site28Index, site28Key));
      }

      if (this.legacyFlag == null) {
         this.legacyFlag = ConnectionFactory.decryptString(resultSet, decodeSite29(site29Index, site29Key));
      }

      // Written to this.name, a field not declared in this class, before the null check. A null
      // name skips the row but leaves that null in the field.
      this.name = resultSet.getString(decodeSite30(site30Index, site30Key));
      if (this.name == null) {
         return;
      }

      UUID premiumUuid = UuidConverter.toUuid(resultSet.getString(decodeSite31(site31Index, site31Key)));
      UUID offlineUuid = UuidConverter.toUuid(resultSet.getString(decodeSite32(site32Index, site32Key ^ site32KeyMask)));
      String legacyHash = resultSet.getString(decodeSite33(site33Index, site33Key));
      String storedHash;
      // A null or empty hash loads the account with storedHash null. A non-empty hash goes through
      // one of two parsers, chosen by hashedFlag.
      if (legacyHash != null && !legacyHash.isEmpty()) {
         if (this.hashedFlag) {
            String salt = resultSet.getString(decodeSite34(site34Index, site34Key ^ site34KeyMask));
            HashVariant inferredVariant;
            // With legacyFlag set, a column names the algorithm; otherwise only the hash length
            // decides.
            if (this.legacyFlag) {
               inferredVariant = HashVariant.of(resultSet.getString(decodeSite35(site35Index, site35Key)));
            } else {
               // Example: a 64-character hash gives HASH_64 and a 128-character hash gives
               // HASH_128. A 40-character hash gets null, is logged together with the salt, and
               // the row is skipped.
               switch (legacyHash.length()) {
                  case 64:
                     inferredVariant = HashVariant.HASH_64;
                     break;
                  case 128:
                     inferredVariant = HashVariant.HASH_128;
                     break;
                  default:
                     inferredVariant = null;
                     break;
               }
            }

            if (inferredVariant == null) {
               ErrorLogger.log(decodeSite36(site36Index, site36Key ^ site36KeyMask) + this.accountStore.getName()
                       + decodeSite37(site37Index, site37Key) + legacyHash + decodeSite38(site38Index, site38Key) + salt);
               return;
            }

            // Case numbers come from ActionCodeTable's HashVariant map, not from the variant's
            // ordinal.
            switch (ActionCodeTable.$SwitchMap$com$prisarel$login$HashVariant[inferredVariant.ordinal()]) {
               case 1:
               case 2:
                  // Cases 1 and 2 keep the whole hash and append the salt column after it. Each
                  // piece is joined by a decoded separator after the algorithm name.
                  storedHash = decodeSite39(site39Index, site39Key ^ site39KeyMask) + inferredVariant.algorithmName
                          + decodeSite40(site40Index, site40Key) + legacyHash
                          + decodeSite41(site41Index & site41IndexMask, site41Key) + salt;
                  break;
               case 3:
               case 4: {
                  // String.split reads its argument as a regular expression, so the decoded
                  // separator is matched as a pattern. A hash with fewer parts than
                  // secondSegmentIndex + 1 throws ArrayIndexOutOfBoundsException out of mapRow.
                  String[] segments = legacyHash.split(decodeSite42(site42Index, site42Key));
                  // The salt column goes between the two hash parts: first part, separator, salt,
                  // and then the second part joined directly after the salt.
                  storedHash = decodeSite43(site43Index, site43Key) + inferredVariant.algorithmName
                          + decodeSite44(site44Index, site44Key) + segments[firstSegmentIndex]
                          + decodeSite45(site45Index & site45IndexMask, site45Key) + salt + segments[secondSegmentIndex];
                  break;
               }
               // Any other case number logs the store name, hash, salt and variant, and skips the
               // row.
               default:
                  ErrorLogger.log(decodeSite46(site46Index & site46IndexMask, site46Key) + this.accountStore.getName()
                          + decodeSite47(site47Index & site47IndexMask, site47Key) + legacyHash
                          + decodeSite48(site48Index, site48Key ^ site48KeyMask) + salt
                          + decodeSite49(site49Index, site49Key ^ site49KeyMask) + inferredVariant);
                  return;
            }
         } else {
            // The outer check guarantees a non-empty hash, so reading its first character cannot
            // fail. A leading prefixChar shifts every part index by prefixedOffset instead of
            // plainOffset.
            int hashIndex = legacyHash.charAt(prefixCharIndex) == prefixChar ? prefixedOffset : plainOffset;
            // split drops trailing empty strings, so a value ending in the separator yields one
            // part fewer and may then fail the count check.
            String[] parsed = legacyHash.split(decodeSite50(site50Index, site50Key ^ site50KeyMask));
            if (parsed.length != shortPartCount && parsed.length != longPartCount) {
               ErrorLogger.log(decodeSite51(site51Index & site51IndexMask, site51Key) + this.accountStore.getName()
                       + decodeSite52(site52Index, site52Key) + legacyHash);
               return;
            }

            // Locale.ENGLISH keeps upper-casing stable under any default locale, so a lower-case i
            // in the algorithm part still becomes I.
            HashVariant legacyHashVariant = HashVariant.of(parsed[hashIndex].toUpperCase(Locale.ENGLISH));
            if (legacyHashVariant == null) {
               ErrorLogger.log(decodeSite53(site53Index & site53IndexMask, site53Key) + this.accountStore.getName()
                       + decodeSite54(site54Index, site54Key ^ site54KeyMask) + legacyHash);
               return;
            }

            switch (ActionCodeTable.$SwitchMap$com$prisarel$login$HashVariant[legacyHashVariant.ordinal()]) {
               case 1:
               case 2:
                  // Hash part at hashIndex + 2, salt at hashIndex + 1. With 4 parts and a prefix
                  // these are indices 3 and 2, and with 3 parts and no prefix 2 and 1. A prefixed
                  // value that splits into 3 parts logs the hash and drops the row.
                  if (parsed.length <= hashIndex + hashPartOffset) {
                     ErrorLogger.log(decodeSite51(site51Index & site51IndexMask, site51Key) + this.accountStore.getName()
                             + decodeSite52(site52Index, site52Key) + legacyHash);
                     return;
                  }

                  // The stored order is hash part first and then salt part, which is the reverse
                  // of their order in the split value.
                  storedHash = decodeSite55(site55Index, site55Key ^ site55KeyMask) + legacyHashVariant.algorithmName
                          + decodeSite56(site56Index, site56Key ^ site56KeyMask) + parsed[hashIndex + hashPartOffset]
                          + decodeSite57(site57Index & site57IndexMask, site57Key) + parsed[hashIndex + saltPartOffset];
                  break;
               case 3:
               case 4:
                  // Cases 3 and 4 keep the original text after a cut of length L + hashIndex +
                  // separatorLength, where L is the length of the site-59 decoded text. If L were
                  // 6, hashIndex 1 and separatorLength 1, the first 8 characters would go and the
                  // rest would follow the algorithm name. A cut past the end throws
                  // StringIndexOutOfBoundsException.
                  storedHash = decodeSite58(site58Index, site58Key) + legacyHashVariant.algorithmName
                          + legacyHash.substring(decodeSite59(site59Index & site59IndexMask, site59Key).length()
                          + (hashIndex + separatorLength));
                  break;
               default:
                  ErrorLogger.log(decodeSite60(site60Index, site60Key ^ site60KeyMask) + this.accountStore.getName()
                          + decodeSite61(site61Index, site61Key) + legacyHash
                          + decodeSite62(site62Index & site62IndexMask, site62Key) + legacyHashVariant);
                  return;
            }
         }
      } else {
         storedHash = null;
      }

      // Timestamps are read only for rows that reach this point; rows dropped above never touch
      // these columns.
      Timestamp registrationTime = resultSet.getTimestamp(decodeSite63(site63Index, site63Key ^ site63KeyMask));
      Timestamp lastLoginTime = resultSet.getTimestamp(decodeSite64(site64Index, site64Key));
      // Passes the timestamps to loadAccount as a Consumer instead of applying them here. Each is
      // converted to epoch milliseconds with getTime, and a null column stays null rather than
      // becoming 0.
      Consumer<TimestampHolder> timestampsLoader = holder -> holder.applyTimes(
         registrationTime != null ? Long.valueOf(registrationTime.getTime()) : null,
         lastLoginTime != null ? Long.valueOf(lastLoginTime.getTime()) : null
      );
      // An offline UUID whose version differs from expectedUuidVersion is discarded, so the row
      // then loads through the overload without an offline UUID.
      if (offlineUuid != null && offlineUuid.version() != expectedUuidVersion) {
         offlineUuid = null;
      }

      if (offlineUuid != null) {
         this.loadAccount(this.name, storedHash, null, premiumUuid, offlineUuid, timestampsLoader);
      } else {
         this.loadAccount(this.name, storedHash, null, premiumUuid, timestampsLoader);
      }
   }

   /**
    * Throws the given Throwable unchecked. The cast to T is erased, so checked exceptions pass
    * without being declared or wrapped. The RuntimeException return type lets callers write throw
    * rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Each decodeSiteN resolves one string through its own cached call site: cell 0 here, and cell
    * N + 1 for N from 1 to 64, with cell 1 reserved for the bootstrap handle. The first call links
    * the site and later calls reuse it. A linkage failure is cached too, so every later call
    * rethrows the same error.
    */
   private static String decodeSite0(int index, long key) {
      // The array read is lock-free. A null cell means no thread has stored a linkage outcome for
      // this site yet.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // Linking runs the bootstrap c through handle0, passing this class's lookup, the site
            // name and type1. keep stores the result unless another thread stored first, and
            // returns whichever outcome won.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            // Only LinkageError is cached here. CallSiteLinkage.site turns non-Error failures into
            // BootstrapMethodError, which is a LinkageError, and an error rethrown from handle0
            // lands here as well. Other Errors propagate without being stored.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the static types to match type1 exactly: int and long arguments and a
         // String cast on the result. Changing any of them raises WrongMethodTypeException at the
         // call.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from a, including its checked cipher exceptions, leave unchanged and
         // undeclared. pass never returns, so throw here only satisfies the compiler.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches the MethodHandle for the bootstrap c in cell 1, which every site shares. A lookup
    * failure is stored once and rethrown by get() on every later call.
    */
   private static MethodHandle handle0() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs type0 to match c's declared signature exactly.
            // MethodHandles.lookup() here belongs to AuthDataLoader, which gives it access to the
            // private method.
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(AuthDataLoader.class, "c", type0()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // failure turns a reflective exception into the matching LinkageError, so it can be
            // cached and caught the same way as a real linkage error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get() either returns the handle or throws the stored error. A decodeSite caller then
      // caches that error in its own cell as well.
      return (MethodHandle) linked.get();
   }

   /**
    * Bootstrap signature (Lookup, String, MethodType) returning Object, matching c's declaration.
    * A new MethodType is built on each call, and findStatic compares it by value.
    */
   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Site type (int, long) returning String. It fits a's parameters and result, and it is the
    * exact type every invokeExact call in the decodeSite methods uses.
    */
   private static MethodType type1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decodeSite0, but its cell is 2 because cell 1 holds the bootstrap
    * handle.
    */
   private static String decodeSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Site names differ between methods, yet c ignores them when choosing the target, so every site
    * reaches a. A name only shows up in a bootstrap failure message.
    */
   private static String decodeSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Supplies the marker that closes an entry block in loadFile, compared with equals against each
    * trimmed line.
    */
   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e86", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e89", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e8c", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e8f", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e92", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e95", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e98", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e9b", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e9e", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea1", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea4", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Supplies the section marker, which loadFile compares with whole trimmed lines only while no
    * block is open.
    */
   private static String decodeSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea7", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Supplies the client-line prefix. loadFile tests it with startsWith, and the cut is made with
    * the length of decodeSite18's text.
    */
   private static String decodeSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eaa", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ead", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb0", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb3", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite21(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb6", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite22(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb9", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite23(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ebc", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite24(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ebf", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite25(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ec2", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Used by trimPrefix for a value with nothing after its prefix. The site is linked on that
    * first call, not at class init.
    */
   private static String decodeSite26(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Used by trimPrefix for a value made of exactly two matching quote characters.
    */
   private static String decodeSite27(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * First of the column-name sites used by mapRow. Since mapRow runs once per row, caching in
    * cell 29 means linking and decryption happen once, and later rows only pay for the array read
    * and invokeExact.
    */
   private static String decodeSite28(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e80", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite29(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e83", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite30(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e86", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite31(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e89", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite32(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e8c", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite33(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e8f", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite34(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e92", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite35(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e95", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite36(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e98", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite37(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e9b", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite38(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3e9e", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite39(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea1", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite40(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea4", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite41(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ea7", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(42, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Supplies the pattern mapRow passes to String.split for hash-variant cases 3 and 4, so its
    * decrypted text is read as a regular expression.
    */
   private static String decodeSite42(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eaa", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(43, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite43(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ead", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(44, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite44(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb0", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(45, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite45(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb3", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(46, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite46(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb6", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(47, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite47(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eb9", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(48, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite48(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ebc", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(49, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite49(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ebf", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(50, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite50(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ec2", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(51, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite51(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ec5", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(52, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite52(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ec8", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(53, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite53(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ecb", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(54, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite54(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ece", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(55, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite55(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ed1", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(56, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite56(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ed4", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(57, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite57(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ed7", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(58, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite58(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eda", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(59, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * mapRow uses only the length of this decoded text, as part of the cut position for
    * hash-variant cases 3 and 4.
    */
   private static String decodeSite59(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3edd", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(60, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite60(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ee0", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(61, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite61(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ee3", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(62, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite62(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ee6", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(63, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite63(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3ee9", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(64, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Last site, using cell 65, the final slot of the 66-cell array. Adding a site would require
    * enlarging that array first.
    */
   private static String decodeSite64(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(handle0(), MethodHandles.lookup(), "\u3eec", type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(65, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it, one per cell, so each site's
    * outcome is decided once and then replayed.
    */
   private static final class CallSiteLinkage {
      /**
       * 66 cells: 0 for decodeSite0, 1 for handle0, and N + 1 for decodeSiteN with N from 1 to 64.
       * A cell index of 66 or more throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(66);
      /**
       * Every keep call in this class passes one of value and error as null, so get() either
       * returns a value or throws.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet replaces only null. When two threads link the same site concurrently, the
       * first stored outcome wins, both return it, and the other call site is discarded.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the same stored error instance on every call, so a failed site never tries
       * linking again.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap and checks its result: it must be a CallSite whose target type equals the
       * requested type. Errors pass through unchanged. Any other Throwable, including a
       * RuntimeException from c, becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // invokeWithArguments spreads the argument array into c's Lookup, String and
            // MethodType parameters.
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite throws ClassCastException, which the catch below
            // wraps in a BootstrapMethodError.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Variant for constant bootstraps. The handle must take at least two parameters with Lookup
       * first, and its result passes through MethodHandles.identity for the class in arguments[2],
       * which casts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
       * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their
       * matching error, and anything else becomes IncompatibleClassChangeError.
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

            // The new error's cause is the original exception's cause when it has one, and
            // otherwise the exception itself, so the reflective detail stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow. Every decodeSite method uses it to pass on
       * whatever a or the call-site target threw.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
