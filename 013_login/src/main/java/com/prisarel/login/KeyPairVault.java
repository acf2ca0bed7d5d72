/*
 * Loads a stored asymmetric key pair from the database, or generates and stores a new one when no
 * row comes back, and returns it wrapped in a KeyPairHolder. fetchKeyPair reads one blob holding
 * two length-prefixed encodings and rebuilds the keys through toKeyPair. When the query finds no
 * row, it generates a pair, writes it with an update, and falls back to an insert when the update
 * touches no rows. Its SQL fragments, log messages and algorithm names come from a 21-slot string
 * table that the static initializer fills through loadStringTable and that a(int, long) decrypts
 * and caches per slot. The stringSite methods reach a(int, long) through call sites bootstrapped
 * once by c(...) and kept in the shared CallLinkage cells, so class initialization must finish
 * before any of them runs.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Has only static members, and fetchKeyPair is the only non-private method; every other method
 * serves it or the string table.
 */
public class KeyPairVault {

  /**
   * Cache of decrypted table entries, indexed by string id. A slot stays null until a(int, long)
   * first decrypts it, and later calls return the cached String.
   */
  private static String[] decryptedStrings;
  /**
   * Holds the Base64 text for each string id, written once by loadStringTable during class
   * initialization and read by a(int, long). It has the same length as decryptedStrings, so both
   * arrays share one index space.
   */
  private static String[] encodedStrings;
  /**
   * Set by loadStringTable just before it XORs this value with a fixed constant to get the key for
   * its own cipher setup.
   */
  private static long keyHi;

  /**
   * Each ...Id field is a string-table index, and each ...Key and ...Mask pair XORs into the long
   * that a(int, long) turns into a DES key. Fields ending in IdMask are ANDed onto their id and,
   * being -1, leave it unchanged. Field initializers run in textual order, so this one is set
   * before the static block below.
   */
  private static int selectStartId = Integer.reverse(0);
  private static long selectStartKey;
  private static long selectStartMask;
  private static int selectEndId;
  private static long selectEndKey;
  /**
   * The ...Param fields hold 1-based JDBC parameter indexes, as PreparedStatement requires.
   */
  private static int selectNameParam;
  private static int selectNameId;
  private static long selectNameKey;
  private static long selectNameMask;
  private static int publicMinLength;
  /**
   * The max...Length fields are upper bounds, in bytes, for the length prefixes that fetchKeyPair
   * reads back from the stored blob.
   */
  private static int maxPublicLength;
  private static int publicLengthErrorId;
  private static long publicLengthErrorKey;
  private static long publicLengthErrorMask;
  private static int privateMinLength;
  private static int maxPrivateLength;
  private static int privateLengthErrorId;
  private static int privateLengthErrorIdMask;
  private static long privateLengthErrorKey;
  private static int loadFailedId;
  private static long loadFailedKey;
  private static long loadFailedMask;
  private static int updateQueryId;
  private static long updateQueryKey;
  private static long updateQueryMask;
  private static int generatingCompactId;
  private static int generatingCompactIdMask;
  private static long generatingCompactKey;
  private static int generatingId;
  private static long generatingKey;
  private static long generatingMask;
  private static int keyAlgorithmId;
  private static int keyAlgorithmIdMask;
  private static long keyAlgorithmKey;
  /**
   * Bit length passed to KeyPairGenerator.initialize when a new pair is generated.
   */
  private static int keySize;
  private static int generateFailedId;
  private static long generateFailedKey;
  private static int updateDataParam;
  private static int updateNameParam;
  private static int updateNameId;
  private static int updateNameIdMask;
  private static long updateNameKey;
  private static int insertQueryId;
  private static long insertQueryKey;
  private static int insertNameParam;
  private static int insertNameId;
  private static long insertNameKey;
  private static long insertNameMask;
  private static int insertDataParam;
  private static int insertFailedId;
  private static long insertFailedKey;
  private static int generatedCompactPrefixId;
  private static long generatedCompactPrefixKey;
  private static long generatedCompactPrefixMask;
  private static int generatedCompactSuffixId;
  private static long generatedCompactSuffixKey;
  private static long generatedCompactSuffixMask;
  private static int generatedPrefixId;
  private static long generatedPrefixKey;
  private static long generatedPrefixMask;
  private static int generatedSuffixId;
  private static long generatedSuffixKey;
  private static int saveFailedId;
  private static int saveFailedIdMask;
  private static long saveFailedKey;
  private static int keyFactoryAlgorithmId;
  private static int keyFactoryAlgorithmIdMask;
  private static long keyFactoryAlgorithmKey;
  /**
   * Sizes of the two string arrays. The static block allocates the arrays from these before
   * loadStringTable writes into encodedStrings.
   */
  private static int decryptedCount;
  private static int encodedCount;

  static {
    // Values are built with Integer.reverse, Long.reverse, or an int rotate written as (x >>> n |
    // x << -n). Java masks int shift distances to five bits, so only n mod 32 matters. Changing a
    // literal changes which string slot, key or parameter a later line uses.
    selectStartKey = Long.reverse(-2564295725598992354L);
    selectStartMask = Long.reverse(-5908722711110090752L);
    // Integer.reverse moves bit 31 to bit 0, so Integer.MIN_VALUE becomes 1: the query tail is
    // string id 1, next to the head at id 0.
    selectEndId = Integer.reverse(Integer.MIN_VALUE);
    selectEndKey = Long.reverse(8244343380090198046L);
    // ~227 + 1 is -227, so this rotates 8 right by 227 mod 32 = 3. 8 >>> 3 is 1 and 8 << 29
    // overflows to 0, so the name is bound to parameter 1.
    selectNameParam = (8 >>> 227 | 8 << ~227 + 1) & ~0;
    selectNameId = Integer.reverse(1073741824);
    selectNameKey = Long.reverse(-2564295725598992354L);
    selectNameMask = Long.reverse(-5908722711110090752L);
    publicMinLength = Integer.reverse(0);
    // 512 is bit 9; reversing moves it to bit 22, which caps the public encoding at 4194304 bytes.
    maxPublicLength = Integer.reverse(512);
    publicLengthErrorId = Integer.reverse(-1073741824);
    publicLengthErrorKey = Long.reverse(-2564295725598992354L);
    publicLengthErrorMask = Long.reverse(-5908722711110090752L);
    privateMinLength = Integer.reverse(0);
    // 2^29 rotated right by 7 is 2^22, so the private encoding has the same 4194304-byte cap as
    // the public one.
    maxPrivateLength = (536870912 >>> 7 | 536870912 << -7) & ~0;
    // 16 rotated right by 34 mod 32 = 2 gives id 4. The -1 mask ANDed onto it in fetchKeyPair
    // leaves it at 4.
    privateLengthErrorId = (16 >>> 34 | 16 << -34) & ~0;
    privateLengthErrorIdMask = Integer.reverse(-1);
    privateLengthErrorKey = Long.reverse(8244343380090198046L);
    loadFailedId = Integer.reverse(-1610612736);
    loadFailedKey = Long.reverse(-2564295725598992354L);
    loadFailedMask = Long.reverse(-5908722711110090752L);
    updateQueryId = 12 >>> 65 | 12 << -65;
    updateQueryKey = Long.reverse(-2564295725598992354L);
    updateQueryMask = Long.reverse(-5908722711110090752L);
    generatingCompactId = Integer.reverse(-536870912);
    generatingCompactIdMask = Integer.reverse(-1);
    generatingCompactKey = Long.reverse(8244343380090198046L);
    generatingId = Integer.reverse(268435456);
    generatingKey = Long.reverse(-2564295725598992354L);
    generatingMask = Long.reverse(-5908722711110090752L);
    keyAlgorithmId = 9216 >>> 42 | 9216 << -42;
    keyAlgorithmIdMask = Integer.reverse(-1);
    keyAlgorithmKey = Long.reverse(8244343380090198046L);
    // 524288 is 2^19; reversing gives 2^12, so new pairs are generated at 4096 bits.
    keySize = Integer.reverse(524288);
    generateFailedId = (655360 >>> 112 | 655360 << ~112 + 1) & ~0;
    generateFailedKey = Long.reverse(8244343380090198046L);
    // Integer.reverse gives 1 for the blob and 2 for the name here, so the update binds the blob
    // first and the name second. The insert set below uses the opposite order.
    updateDataParam = Integer.reverse(Integer.MIN_VALUE);
    updateNameParam = Integer.reverse(1073741824);
    updateNameId = Integer.reverse(-805306368);
    updateNameIdMask = -1 >>> 173 | -1 << ~173 + 1;
    updateNameKey = Long.reverse(8244343380090198046L);
    insertQueryId = 1610612736 >>> 155 | 1610612736 << -155;
    insertQueryKey = Long.reverse(8244343380090198046L);
    insertNameParam = Integer.reverse(Integer.MIN_VALUE);
    insertNameId = (26 >>> 161 | 26 << ~161 + 1) & ~0;
    insertNameKey = Long.reverse(-2564295725598992354L);
    insertNameMask = Long.reverse(-5908722711110090752L);
    // 524288 is 2^19; rotated right by 146 mod 32 = 18 it becomes 2. With insertNameParam at 1,
    // the insert takes the name first and the blob second.
    insertDataParam = (524288 >>> 146 | 524288 << -146) & ~0;
    insertFailedId = Integer.reverse(1879048192);
    insertFailedKey = Long.reverse(8244343380090198046L);
    generatedCompactPrefixId = Integer.reverse(-268435456);
    generatedCompactPrefixKey = Long.reverse(-2564295725598992354L);
    generatedCompactPrefixMask = Long.reverse(-5908722711110090752L);
    generatedCompactSuffixId = 134217728 >>> 55 | 134217728 << -55;
    generatedCompactSuffixKey = Long.reverse(-2564295725598992354L);
    generatedCompactSuffixMask = Long.reverse(-5908722711110090752L);
    generatedPrefixId = Integer.reverse(-2013265920);
    generatedPrefixKey = Long.reverse(-2564295725598992354L);
    generatedPrefixMask = Long.reverse(-5908722711110090752L);
    generatedSuffixId = 294912 >>> 174 | 294912 << ~174 + 1;
    generatedSuffixKey = Long.reverse(8244343380090198046L);
    saveFailedId = Integer.reverse(-939524096);
    saveFailedIdMask = Integer.reverse(-1);
    saveFailedKey = Long.reverse(8244343380090198046L);
    keyFactoryAlgorithmId = 160 >>> 227 | 160 << ~227 + 1;
    keyFactoryAlgorithmIdMask = Integer.reverse(-1);
    keyFactoryAlgorithmKey = Long.reverse(8244343380090198046L);
    // The literal is 0xA8000000, with bits 31, 29 and 27 set. Reversed, these become bits 0, 2 and
    // 4, so both arrays get 21 slots, one per string id 0 to 20.
    decryptedCount = Integer.reverse(-1476395008);
    encodedCount = Integer.reverse(-1476395008);
    decryptedStrings = new String[decryptedCount];
    encodedStrings = new String[encodedCount];
    // Must run last: it writes into encodedStrings, so the arrays have to exist first. Any failure
    // here aborts class initialization, and later uses of the class then fail as well.
    loadStringTable();
  }

  /**
   * Returns the stored pair, a freshly generated and stored pair, or null when loading, generating
   * or storing fails; those failures are logged, not thrown. Exceptions from builder() and
   * getConnection() are not caught here. A stored row that cannot be parsed also yields null; it
   * is not replaced by a new pair.
   */
  @Nullable
  public static KeyPairHolder fetchKeyPair(SqlQueryRunner queryRunner) throws SQLException {
    // The session is closed when the method returns, on every path including the early null
    // returns, so the Connection must not be kept beyond this method.
    try (DatabaseConnection session = queryRunner.builder()) {
      Connection connection = session.getConnection();
      // Stays null when the query returns no row, and that null is what selects the
      // generate-and-store branch below.
      KeyPair loadedKp = null;
      try {
        // The query text is the head from string 0, the PluginSettings.sendTitleMethod value, and
        // the tail from string 1. String.format then fills its placeholders with argArrayLen and
        // subtitleSeedIndex, in that order.
        String sql = stringSite0(selectStartId, selectStartKey ^ selectStartMask) + PluginSettings.sendTitleMethod
                .get()
            + stringSite1(selectEndId, selectEndKey);
        try (PreparedStatement ps = connection.prepareStatement(String.format(sql, PluginSettings.argArrayLen.get(), PluginSettings.subtitleSeedIndex.get()))) {
          // Binds the text of string 2 to parameter 1.
          ps.setString(selectNameParam, stringSite2(selectNameId, selectNameKey ^ selectNameMask));
          try (ResultSet rs = ps.executeQuery()) {
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
              // The column is picked by the same argArrayLen value that was formatted into the
              // SQL. The blob holds a big-endian int length, the public encoding, another int
              // length, then the private encoding, the layout the generate branch writes.
              DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getBytes(PluginSettings.argArrayLen.get())));
              // Math.max with 0 turns a negative prefix into 0. A corrupt prefix of -5 thus
              // becomes an empty array, which the key factory rejects, and the catch below turns
              // that into a logged null.
              int publicLen = Math.max(in.readInt(), publicMinLength);
              // Checked before allocating: a prefix above 4194304 throws before any array is made,
              // and the outer catch logs it and returns null.
              if (publicLen > maxPublicLength) {
                // The message is string 3 followed by the rejected length.
                throw new IllegalArgumentException(stringSite3(publicLengthErrorId, publicLengthErrorKey ^ publicLengthErrorMask) + publicLen);
              }

              byte[] encodedPublic = new byte[publicLen];
              // readFully throws EOFException if the blob ends early, which also ends in the
              // logged null.
              in.readFully(encodedPublic);
              int privateLen = Math.max(in.readInt(), privateMinLength);
              if (privateLen > maxPrivateLength) {
                // The message is string 4, whose id is ANDed with the -1 mask, followed by the
                // rejected length.
                throw new IllegalArgumentException(stringSite4(privateLengthErrorId & privateLengthErrorIdMask, privateLengthErrorKey) + privateLen);
              }

              byte[] encodedPrivate = new byte[privateLen];
              in.readFully(encodedPrivate);
              // Any bytes after the private encoding are ignored.
              loadedKp = toKeyPair(encodedPublic, encodedPrivate);
            }
          }
        }
      } catch (Exception e) {
        // Any failure while reading, including SQLException from the query, is logged with string
        // 5 and reported as null. No new pair is generated in place of an unreadable row.
        Logger2.error(stringSite5(loadFailedId, loadFailedKey ^ loadFailedMask), e);
        return null;
      }
      // Reached with a null pair only when the query returned no row.
      if (loadedKp == null) {
        try {
          // The update text comes from string 6, formatted with subtitleSeedIndex, argArrayLen and
          // sendTitleMethod. The insert below formats the same settings in a different order, so
          // each argument order must match its own SQL.
          String sql = stringSite6(updateQueryId, updateQueryKey ^ updateQueryMask);
          try (PreparedStatement ps = connection.prepareStatement(String.format(sql, PluginSettings.subtitleSeedIndex.get(), PluginSettings.argArrayLen.get(), PluginSettings.sendTitleMethod.get()))) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // Started before generation, so the final log reports the time spent generating and
            // storing the pair.
            Stopwatch sw = new Stopwatch();
            // The log text depends on LoginUtils.isCompact(): string 7 in compact mode, string 8
            // otherwise. The same switch picks the completion message below.
            Logger2.info(LoginUtils.isCompact() ? stringSite7(generatingCompactId & generatingCompactIdMask, generatingCompactKey) : stringSite8(generatingId, generatingKey ^ generatingMask));
            try {
              // The algorithm name comes from string 9. The stored bytes are later read through
              // the KeyFactory named by string 20, so both must name a compatible key type or
              // reloading fails.
              KeyPairGenerator kpg = KeyPairGenerator.getInstance(stringSite9(keyAlgorithmId & keyAlgorithmIdMask, keyAlgorithmKey));
              kpg.initialize(keySize);
              loadedKp = kpg.generateKeyPair();
            } catch (Exception e) {
              // Wraps the failure in a RuntimeException with string 10 as its message. The outer
              // catch then logs it with string 19 and returns null.
              throw new RuntimeException(stringSite10(generateFailedId, generateFailedKey), e);
            }

            // Writes public then private, each preceded by its int length, mirroring what the read
            // branch parses. toKeyPair reads these bytes as X.509 and PKCS#8 specs.
            byte[] encodedPublic = loadedKp.getPublic().getEncoded();
            out.writeInt(encodedPublic.length);
            out.write(encodedPublic);
            byte[] encodedPrivate = loadedKp.getPrivate().getEncoded();
            out.writeInt(encodedPrivate.length);
            out.write(encodedPrivate);
            // The same byte array feeds the update and, if it is needed, the insert.
            byte[] data = baos.toByteArray();
            ps.setBytes(updateDataParam, data);
            // Binds the text of string 11 as the update's second parameter.
            ps.setString(updateNameParam, stringSite11(updateNameId & updateNameIdMask, updateNameKey));
            // Zero affected rows sends the pair to the insert; any positive count skips the
            // insert.
            if (ps.executeUpdate() == 0) {
              try {
                sql = stringSite12(insertQueryId, insertQueryKey);
                try (PreparedStatement ps2 = connection.prepareStatement(String.format(sql, PluginSettings.subtitleSeedIndex.get(), PluginSettings.sendTitleMethod.get(), PluginSettings.argArrayLen.get()))) {
                  // The insert binds string 13 first and the blob second.
                  ps2.setString(insertNameParam, stringSite13(insertNameId, insertNameKey ^ insertNameMask));
                  ps2.setBytes(insertDataParam, data);
                  // The execute() result is not checked; only an exception counts as a failure.
                  ps2.execute();
                }
              } catch (Exception e) {
                // A failed insert logs string 14 and returns null, so the generated pair is not
                // returned to the caller.
                Logger2.error(stringSite14(insertFailedId, insertFailedKey), e);
                return null;
              }
            }
            if (LoginUtils.isCompact()) {
              // The completion message is built as prefix, elapsed seconds from the stopwatch, and
              // suffix: strings 15 and 16 in compact mode, 17 and 18 otherwise.
              Logger2.info(stringSite15(generatedCompactPrefixId, generatedCompactPrefixKey ^ generatedCompactPrefixMask) + sw.formatSeconds() + stringSite16(generatedCompactSuffixId, generatedCompactSuffixKey ^ generatedCompactSuffixMask));
            } else {
              Logger2.info(stringSite17(generatedPrefixId, generatedPrefixKey ^ generatedPrefixMask) + sw.formatSeconds() + stringSite18(generatedSuffixId, generatedSuffixKey));
            }
          }
        } catch (Exception e) {
          // Catches failures from preparing or running the update, from the stream writes, and the
          // wrapped generation error. Each is logged with string 19 and ends as null.
          Logger2.error(stringSite19(saveFailedId & saveFailedIdMask, saveFailedKey), e);
          return null;
        }
      }
      // Both branches that reach here leave loadedKp non-null, so the holder always wraps a real
      // pair.
      return new KeyPairHolder(loadedKp);
    }
  }

  // Fills the encrypted string table that a(int, long) decrypts on demand
  private static void loadStringTable() {
    // Runs inside the static initializer. Every Throwable, checked or not, is rethrown unchanged
    // below, so any failure aborts class initialization.
    try {
      keyHi = 8654081259893659195L;
      // XORs in the same constant that a(int, long) also XORs into its key.
      long key = keyHi ^ 0x61998c165395709L;
      // The byte sums here equal those in a(int, long), so both methods build the same
      // transformation name and factory name.
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (59 + 10),
          (byte) (37 + 46), (byte) (37 + 10), 67, (byte) (58 + 8), (byte) (29 + 38), (byte) (20 + 27),
          (byte) (9 + 71), (byte) (20 + 55), (byte) (57 + 10), (byte) (62 + 21), 53, (byte) (31 + 49),
          (byte) (90 + 7), (byte) (11 + 89), (byte) (70 + 30), (byte) (38 + 67), (byte) (30 + 80),
          (byte) (92 + 11)}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, 83},
          StandardCharsets.UTF_8));
      // Splits the 64-bit key into eight bytes, most significant first. For i = 1, shifting left
      // by 8 drops the top byte and >>> 56 keeps bits 55 to 48.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // The IV is eight zero bytes, the same as in a(int, long).
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With nsTotal at 1, the loop body runs once, for stage 0, which fills all 21 slots of
      // encodedStrings.
      int nsTotal = 1;
      for (int stage = 0; stage < nsTotal; stage++) {
        switch (stage) {
          case 0:
            // Each slot receives the String returned by a StringDecoder7 call. a(int, long) later
            // Base64-decodes it, so each result must be valid Base64 or the first lookup of that
            // id throws.
            encodedStrings[0] = StringDecoder7.D("\u0505\u050c\u0524\u0516\u0525\u0528\u0539\u04f1\u0516\u052a\u0538\u0518\u04f6\u051f\u04fc\u051a\u053d\u0515\u0513\u051b\u0543\u053d\u0514\u0542\u0536\u0514\u052b\u050b\u051a\u0551\u054c\u0532\u0548\u052c\u053e\u054b\u054a\u0512\u0557\u0551\u0532\u0515\u053d\u0522",
                (byte) 87, 68);
            encodedStrings[1] = StringDecoder7.A("\u0161\u0191\u0191\u019e\u0176\u0183\u01ac\u017c\u01ae\u01aa\u016a\u017d\u01a5\u016e\u0180\u0173\u01b4\u01b6\u0174\u01b8\u016c\u0193\u0180\u0181",
                (byte) 87, 65);
            encodedStrings[2] = StringDecoder7.A("\u017d\u019b\u017c\u01a8\u0172\u0168\u019b\u016a\u017b\u0188\u018a\u0185\u0189\u019b\u0181\u0180\u0184\u0187\u01b7\u01aa\u01a6\u01b9\u0180\u0181",
                (byte) 87, 65);
            encodedStrings[3] = StringDecoder7.D("\u04f0\u04fd\u0529\u0505\u0508\u0539\u0503\u0531\u052d\u0512\u052b\u0533\u0531\u04fd\u0534\u052a\u0524\u053f\u0540\u051d\u0534\u0525\u0502\u051a\u053a\u0507\u0544\u0522\u0505\u050e\u0519\u052b\u051d\u052f\u0521\u0556\u0511\u0546\u052f\u0539\u0543\u0559\u0557\u0522",
                (byte) 87, 68);
            encodedStrings[4] = StringDecoder7.B("\u0161\u0160\u0160\u0165\u0189\u0194\u018b\u0182\u0185\u0181\u0167\u0163\u0171\u016f\u017c\u01aa\u017f\u0198\u0182\u0178\u0194\u018d\u01ae\u0189\u01bc\u01b9\u0192\u0190\u0197\u0195\u019f\u01c1\u0191\u01b6\u0199\u01a6\u019d\u01b3\u01aa\u019b\u01c3\u01a5\u019c\u0195",
                (byte) 87, 66);
            encodedStrings[5] = StringDecoder7.A("\u015d\u0185\u01a0\u0185\u01a1\u018b\u0199\u01a1\u019a\u01ad\u01a4\u0192\u01a7\u01af\u016e\u01a8\u01a6\u01b8\u01b9\u0198\u0193\u0187\u0194\u017a\u01bb\u01ad\u01ab\u01c1\u0180\u01b1\u01b4\u0192",
                (byte) 87, 65);
            encodedStrings[6] = StringDecoder7.C("\u04e9\u0523\u050f\u050b\u04f3\u04f5\u050f\u04f7\u04fa\u0509\u04f3\u053d\u0508\u0512\u0533\u052c\u0512\u050d\u050e\u0541\u0538\u0510\u053c\u0508\u054c\u0523\u0523\u0526\u0526\u0547\u051b\u054f\u050c\u0527\u0541\u0553\u0515\u0536\u0524\u0533\u0551\u052e\u053d\u0530\u055e\u054b\u054b\u052f\u053e\u0563\u0560\u0561\u0537\u0530\u052d\u052e",
                (byte) 87, 67);
            encodedStrings[7] = StringDecoder7.A("\u0192\u0198\u0171\u017a\u0198\u018a\u0187\u01a0\u0169\u016c\u01ae\u018c\u01a2\u017b\u019d\u0181\u01a6\u0183\u0175\u0197\u0192\u01a7\u019a\u0190\u01a6\u0187\u01be\u01ae\u01c3\u01ba\u019c\u01a3\u01c5\u0193\u0192\u019a\u01ca\u0181\u01a8\u01b5\u01a3\u01be\u01c3\u01c3\u01c3\u01c8\u01b0\u01bf\u01c1\u01ab\u0195\u01b1\u01c3\u01b5\u0197\u01a5\u01a9\u019e\u019d\u01b4\u01be\u0195\u01df\u01b4\u01ae\u01e5\u01b8\u01c9\u01a4\u01bf\u01e0\u01da\u01ae\u01c3\u01e4\u01cd\u01ca\u01b2\u01ed\u01c7\u01c5\u01b2\u01f4\u01b1\u01db\u01f9\u01c0\u01c1",
                (byte) 87, 65);
            encodedStrings[8] = StringDecoder7.E("\u0547\u0584\u0583\u0558\u0591\u0590\u055e\u058b\u0591\u0576\u0576\u0576\u0598\u054f\u058e\u0590\u0598\u0569\u0568\u0587\u058d\u0569\u056b\u0562\u056d\u057e\u0562\u059e\u0581\u0569\u0564\u0599\u0578\u05a0\u0586\u056d\u058e\u05af\u05b0\u05a3\u0590\u0586\u0584\u058b\u0598\u05b8\u0599\u0593\u05b2\u05ad\u0591\u05bc\u0594\u0579\u0594\u05b5\u05ae\u05b5\u0583\u05c5\u0599\u05a9\u05c4\u059a\u0585\u05c3\u05bf\u05c2\u05a1\u058b\u05ae\u05b4\u05cf\u05d6\u05c4\u059b",
                (byte) 87, 69);
            encodedStrings[9] = StringDecoder7.A("\u0173\u018f\u01a4\u019c\u0174\u0175\u0180\u0163\u0167\u0189\u0167\u0175",
                (byte) 87, 65);
            encodedStrings[10] = StringDecoder7.C("\u04ea\u0512\u052d\u0512\u052e\u0518\u0526\u052e\u0527\u053a\u0530\u0539\u051c\u0539\u0520\u0516\u0530\u051e\u0517\u053b\u0530\u0547\u0502\u0500\u0544\u0539\u051a\u0528\u0508\u0522\u054f\u053b\u054e\u050c\u0521\u051e\u0522\u0552\u054f\u053b\u052a\u054e\u0525\u0522",
                (byte) 87, 67);
            encodedStrings[11] = StringDecoder7.C("\u050a\u0528\u0509\u0535\u04ff\u04f5\u0528\u04f7\u0508\u0515\u0517\u0512\u0516\u0528\u050e\u050d\u0511\u0514\u0544\u0537\u0533\u0546\u050d\u050e",
                (byte) 87, 67);
            encodedStrings[12] = StringDecoder7.F("\u0580\u053f\u0565\u057f\u056a\u058f\u056c\u058e\u055d\u0591\u0569\u055f\u0574\u0559\u0595\u056c\u0586\u0579\u057b\u0588\u0569\u056f\u058d\u059d\u05a0\u059c\u0558\u0592\u05a4\u0568\u059c\u05a0\u05a9\u056a\u0564\u05a9\u0569\u058e\u05a9\u059c\u05a6\u05a6\u0580\u05a2\u05b2\u0597\u05aa\u0574\u0589\u056f\u05ad\u05b7\u05b8\u0578\u05b2\u059e\u05c3\u0597\u0586\u05c5\u0587\u059a\u0592\u05b9",
                (byte) 87, 70);
            encodedStrings[13] = StringDecoder7.C("\u050a\u0528\u0509\u0535\u04ff\u04f5\u0528\u04f7\u0508\u0515\u0517\u0512\u0516\u0528\u050e\u050d\u0511\u0514\u0544\u0537\u0533\u0546\u050d\u050e",
                (byte) 87, 67);
            encodedStrings[14] = StringDecoder7.A("\u015d\u0185\u01a0\u0185\u01a1\u018b\u0199\u01a1\u019a\u01ad\u01a3\u017b\u0170\u018e\u017d\u01a5\u01a4\u019f\u0174\u01a7\u016c\u01a3\u0187\u0198\u0198\u01be\u0179\u01ae\u01b1\u017b\u019d\u01b5\u0181\u0187\u0186\u01b7\u0199\u019f\u01c1\u019d\u01cd\u01c0\u0198\u0195",
                (byte) 87, 65);
            encodedStrings[15] = StringDecoder7.E("\u0564\u0564\u058b\u0577\u0580\u057e\u0560\u0592\u056d\u0574\u0572\u056b\u0561\u058a\u058f\u0593\u0572\u0577\u0555\u0573\u055d\u0579\u059a\u057c\u058d\u0591\u057c\u056f\u0562\u0577\u05a3\u0573\u05a9\u059b\u0583\u057f\u05a0\u0583\u0588\u058d\u05a9\u058a\u0586\u05ab\u05af\u0590\u05a2\u057b\u0596\u0588\u058a\u05ab\u05a8\u059f\u0597\u0597\u05ba\u059d\u057e\u05c4\u059b\u05c6\u05c5\u05cb\u0597\u058a\u05aa\u058f\u059a\u05bf\u05c8\u05a9\u058b\u05b5\u05cc\u059b",
                (byte) 87, 69);
            encodedStrings[16] = StringDecoder7.C("\u04ee\u04f4\u0535\u04f1\u0535\u04f3\u050d\u0515\u0524\u0530\u052f\u0502",
                (byte) 87, 67);
            encodedStrings[17] = StringDecoder7.F("\u056b\u0582\u0583\u055f\u054a\u055b\u0550\u056d\u0587\u054e\u054c\u0567\u0598\u0558\u0589\u0566\u056e\u0565\u0572\u057d\u0552\u0589\u058b\u0599\u0577\u055e\u059f\u0570\u0592\u05a3\u057d\u057b\u058a\u05a5\u05aa\u0590\u0570\u058e\u0590\u05ae\u056f\u0587\u0593\u058e\u05b9\u05ba\u05aa\u0586\u058a\u0594\u0575\u05b7\u058f\u05b8\u05a1\u05bd\u0598\u05a4\u0596\u057e\u057e\u05c9\u05b5\u059f\u059a\u0584\u05c3\u05c3\u05cf\u05bc\u05a9\u05aa\u05d2\u05cb\u05ae\u059b",
                (byte) 87, 70);
            encodedStrings[18] = StringDecoder7.F("\u0547\u054d\u058e\u054a\u058e\u054c\u0566\u056e\u057d\u0589\u0588\u055b",
                (byte) 87, 70);
            encodedStrings[19] = StringDecoder7.A("\u015d\u0185\u01a0\u0185\u01a1\u018b\u0199\u01a1\u019a\u01ad\u01a3\u017b\u0170\u018e\u017d\u01a5\u01a4\u019f\u0174\u01a7\u016c\u01a3\u0187\u0198\u0198\u01be\u0179\u01ae\u01b1\u017b\u019d\u01b5\u01a6\u01bd\u01b2\u0189\u0182\u01b8\u0197\u0196\u01c7\u0199\u01ac\u0195",
                (byte) 87, 65);
            encodedStrings[20] = StringDecoder7.E("\u0559\u0575\u058a\u0582\u055a\u055b\u0566\u0549\u054d\u056f\u054d\u055b",
                (byte) 87, 69);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("\u055e\u0565\u057d\u056f\u057e\u0581\u0592\u054a\u056f\u0583\u0591\u0571\u054f\u0578\u0555\u0573\u0596\u056e\u056c\u0574\u059c\u0596\u056d\u059b\u058f\u056d\u0584\u0564\u0573\u05aa\u05a5\u058b\u0585\u0586\u0560\u0586\u059c\u059e\u057d\u05aa\u056f\u05a4\u058e\u057b",
                (byte) 87, 70);
            encodedStrings[1] = StringDecoder7.D("\u04ee\u051e\u051e\u052b\u0503\u0510\u0539\u0509\u053b\u0537\u04f6\u04f8\u04f9\u04f8\u052b\u0517\u0511\u0545\u0533\u0518\u052f\u04ff\u0546\u054b\u0518\u0536\u0518\u0529\u0538\u050c\u0544\u0530",
                (byte) 87, 68);
            encodedStrings[2] = StringDecoder7.E("\u0563\u0581\u0562\u058e\u0558\u054e\u0581\u0550\u0561\u056e\u056e\u0580\u0551\u0577\u0568\u0599\u0590\u0586\u0569\u057a\u0571\u0579\u0566\u0567",
                (byte) 87, 69);
            encodedStrings[3] = StringDecoder7.F("\u0549\u0556\u0582\u055e\u0561\u0592\u055c\u058a\u0586\u056b\u0584\u058c\u058a\u0556\u058d\u0583\u057d\u0598\u0599\u0576\u058d\u057e\u055b\u0573\u0593\u0560\u059d\u057b\u055e\u0567\u0572\u0584\u05ac\u05a7\u05aa\u05a1\u0581\u056a\u058e\u0572\u05a2\u05a0\u05a0\u057b",
                (byte) 87, 70);
            encodedStrings[4] = StringDecoder7.C("\u04ee\u04ed\u04ed\u04f2\u0516\u0521\u0518\u050f\u0512\u050e\u04f4\u04f0\u04fe\u04fc\u0509\u0537\u050c\u0525\u050f\u0505\u0521\u051a\u053b\u0516\u0549\u0546\u051f\u051d\u0524\u0522\u052c\u054e\u0513\u050c\u054e\u0536\u0510\u0546\u0558\u0550\u0525\u0535\u054b\u0522",
                (byte) 87, 67);
            encodedStrings[5] = StringDecoder7.E("\u0543\u056b\u0586\u056b\u0587\u0571\u057f\u0587\u0580\u0593\u058a\u0578\u058d\u0595\u0554\u058e\u058c\u059e\u059f\u057e\u0579\u056a\u055b\u0580\u055c\u0580\u0578\u0590\u05a1\u0597\u0594\u05a8\u0566\u0577\u057d\u05ab\u056b\u05aa\u059a\u057b\u056f\u0572\u05b0\u057b",
                (byte) 87, 69);
            encodedStrings[6] = StringDecoder7.F("\u0542\u057c\u0568\u0564\u054c\u054e\u0568\u0550\u0553\u0562\u054c\u0596\u0561\u056b\u058c\u0585\u056b\u0566\u0567\u059a\u0591\u0569\u0595\u0561\u05a5\u057c\u057c\u057f\u057f\u05a0\u0574\u05a8\u0565\u0580\u059a\u05ac\u056e\u058f\u057d\u058c\u05aa\u0587\u059f\u05a0\u05a4\u05b6\u05a6\u0591\u05ba\u0573\u059c\u0588\u05ba\u059f\u0578\u058c\u05a0\u05b6\u0599\u0581\u0591\u0583\u0580\u059d",
                (byte) 87, 70);
            encodedStrings[7] = StringDecoder7.C("\u051f\u0525\u04fe\u0507\u0525\u0517\u0514\u052d\u04f6\u04f9\u053b\u0519\u052f\u0508\u052a\u050e\u0533\u0510\u0502\u0524\u051f\u0534\u0527\u051d\u0533\u0514\u054b\u053b\u0550\u0547\u0529\u0530\u0552\u0520\u051f\u0527\u0557\u050e\u0535\u0542\u0530\u054b\u0550\u0550\u0550\u0555\u053d\u054c\u054e\u0538\u0522\u053e\u0550\u0542\u0524\u0532\u0536\u052b\u052a\u0541\u054b\u0522\u056c\u0541\u053b\u0572\u0545\u0556\u0531\u054c\u056d\u0567\u053b\u0550\u0571\u054b\u054e\u057f\u0558\u057a\u0560\u057e\u0560\u0553\u0578\u0550\u054d\u054e",
                (byte) 87, 67);
            encodedStrings[8] = StringDecoder7.F("\u0547\u0584\u0583\u0558\u0591\u0590\u055e\u058b\u0591\u0576\u0576\u0576\u0598\u054f\u058e\u0590\u0598\u0569\u0568\u0587\u058d\u0569\u056b\u0562\u056d\u057e\u0562\u059e\u0581\u0569\u0564\u0599\u0578\u05a0\u0586\u056d\u058e\u05af\u05b0\u05a3\u0590\u0586\u0584\u058b\u0598\u05b8\u0599\u0593\u05b2\u05ad\u0591\u05bc\u0594\u0579\u0594\u05b5\u05ae\u05b5\u0583\u05c5\u0599\u05a9\u05c4\u059a\u0597\u058a\u05cf\u05b8\u059b\u05a6\u059d\u058c\u05bf\u05b0\u05aa\u059b",
                (byte) 87, 70);
            encodedStrings[9] = StringDecoder7.C("\u051b\u050d\u04f5\u04f4\u0502\u0520\u0512\u052d\u0532\u0524\u0519\u0502",
                (byte) 87, 67);
            encodedStrings[10] = StringDecoder7.A("\u015d\u0185\u01a0\u0185\u01a1\u018b\u0199\u01a1\u019a\u01ad\u01a3\u01ac\u018f\u01ac\u0193\u0189\u01a3\u0191\u018a\u01ae\u01a3\u01ba\u0175\u0173\u01b7\u01ac\u018d\u019b\u017b\u0195\u01c2\u01ae\u01ae\u0179\u0184\u0191\u01a3\u01ca\u01aa\u0187\u019e\u01a5\u01a8\u019e\u01cd\u01a6\u018a\u01bf\u01af\u01b0\u0194\u01a2\u01b8\u01d9\u01a0\u01a1",
                (byte) 87, 65);
            encodedStrings[11] = StringDecoder7.F("\u0563\u0581\u0562\u058e\u0558\u054e\u0581\u0550\u0561\u056e\u0570\u0566\u058d\u0598\u0597\u0572\u0570\u0568\u0592\u0580\u057f\u058f\u0566\u0567",
                (byte) 87, 70);
            encodedStrings[12] = StringDecoder7.A("\u019a\u0159\u017f\u0199\u0184\u01a9\u0186\u01a8\u0177\u01ab\u0183\u0179\u018e\u0173\u01af\u0186\u01a0\u0193\u0195\u01a2\u0183\u0189\u01a7\u01b7\u01ba\u01b6\u0172\u01ac\u01be\u0182\u01b6\u01ba\u01c3\u0184\u017e\u01c3\u0183\u01a8\u01c3\u01b6\u01c0\u01c0\u019a\u01bc\u01cc\u01b1\u01c4\u018e\u01a3\u0189\u01c7\u01d1\u01d2\u01dc\u01b6\u0197\u01a9\u01b6\u01a8\u01d3\u01a2\u01ba\u01d8\u01b4",
                (byte) 87, 65);
            encodedStrings[13] = StringDecoder7.E("\u0563\u0581\u0562\u058e\u0558\u054e\u0581\u0550\u0561\u056e\u056e\u057f\u054e\u058d\u0551\u0577\u0587\u057b\u055d\u0592\u05a1\u0569\u0566\u0567",
                (byte) 87, 69);
            encodedStrings[14] = StringDecoder7.A("\u015d\u0185\u01a0\u0185\u01a1\u018b\u0199\u01a1\u019a\u01ad\u01a3\u017b\u0170\u018e\u017d\u01a5\u01a4\u019f\u0174\u01a7\u016c\u01a3\u0187\u0198\u0198\u01be\u0179\u01ae\u01b1\u017b\u019d\u01b5\u01b0\u0193\u0196\u019c\u01c2\u01c3\u0188\u018a\u01a6\u01a0\u01c3\u01bb\u01d3\u01a2\u01b0\u0190\u01a5\u01d1\u01a6\u01a4\u01b8\u01a3\u01a0\u01a1",
                (byte) 87, 65);
            encodedStrings[15] = StringDecoder7.E("\u0564\u0564\u058b\u0577\u0580\u057e\u0560\u0592\u056d\u0574\u0572\u056b\u0561\u058a\u058f\u0593\u0572\u0577\u0555\u0573\u055d\u0579\u059a\u057c\u058d\u0591\u057c\u056f\u0562\u0577\u05a3\u0573\u05a9\u059b\u0583\u057f\u05a0\u0583\u0588\u058d\u05a9\u058a\u0586\u05ab\u05af\u0590\u05a2\u057b\u0596\u0588\u058a\u05ab\u05a8\u059f\u0597\u0597\u05ba\u059d\u057e\u05c4\u059b\u05c6\u05c5\u05cb\u058b\u058b\u0599\u05ce\u059f\u05af\u05ba\u05bd\u05a4\u05cc\u05a6\u0595\u05c9\u05c5\u05c6\u05b5\u05cc\u0599\u05de\u05df\u05dd\u05a9\u05a6\u05a7",
                (byte) 87, 69);
            encodedStrings[16] = StringDecoder7.A("\u0161\u01a7\u01a9\u01a6\u0193\u01a2\u019a\u016a\u01a5\u019c\u01aa\u0175",
                (byte) 87, 65);
            encodedStrings[17] = StringDecoder7.D("\u0512\u0529\u052a\u0506\u04f1\u0502\u04f7\u0514\u052e\u04f5\u04f3\u050e\u053f\u04ff\u0530\u050d\u0515\u050c\u0519\u0524\u04f9\u0530\u0532\u0540\u051e\u0505\u0546\u0517\u0539\u054a\u0524\u0522\u0531\u054c\u0551\u0537\u0517\u0535\u0537\u0555\u0516\u052e\u053a\u0535\u0560\u0561\u0551\u052d\u0531\u053b\u051c\u055e\u0536\u055f\u0548\u0564\u053f\u054b\u053d\u0525\u0525\u0570\u055c\u0546\u0554\u0566\u0564\u0541\u053f\u0536\u054a\u054f\u054f\u0547\u0566\u057d\u0539\u0551\u0575\u0576\u0576\u0576\u057f\u0562\u0558\u0576\u054d\u054e",
                (byte) 87, 68);
            encodedStrings[18] = StringDecoder7.A("\u0196\u0164\u0166\u0189\u019d\u018a\u018d\u019b\u016b\u018a\u01ae\u0175",
                (byte) 87, 65);
            encodedStrings[19] = StringDecoder7.C("\u04ea\u0512\u052d\u0512\u052e\u0518\u0526\u052e\u0527\u053a\u0530\u0508\u04fd\u051b\u050a\u0532\u0531\u052c\u0501\u0534\u04f9\u0530\u0514\u0525\u0525\u054b\u0506\u053b\u053e\u0508\u052a\u0542\u052e\u0550\u0555\u0513\u053f\u0518\u0518\u052a\u0535\u054c\u0550\u053e\u052a\u054b\u055d\u051a\u053b\u0535\u0535\u054f\u0537\u0566\u052d\u052e",
                (byte) 87, 67);
            encodedStrings[20] = StringDecoder7.A("\u0163\u0190\u01a2\u0173\u0179\u0169\u0181\u01a8\u0197\u0168\u0180\u0175",
                (byte) 87, 65);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("\u0582\u0563\u054d\u0589\u057a\u0585\u0549\u0585\u055e\u0552\u056d\u0586\u0570\u057a\u0576\u0574\u0558\u0594\u055c\u057e\u058f\u0598\u05a0\u0563\u0579\u0582\u058e\u0591\u0563\u057f\u059a\u057c",
                (byte) 87, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("\u0523\u0535\u0534\u04ee\u052e\u052b\u052a\u0513\u050f\u0530\u0537\u051e\u0511\u04ff\u050a\u0501\u0500\u04fb\u0545\u050e\u0546\u0510\u050d\u050e",
                (byte) 87, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows the original Throwable unchanged even when it is checked, although
      // this method declares nothing. In the static initializer, a non-Error becomes
      // ExceptionInInitializerError.
      throw sneakyThrow(thrown);
    }
  }

  // Decrypts and caches one entry of the string table; linked to the call sites by name through c(...)
  private static String a(int stringId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Derives the 64-bit DES key by XORing the caller's key with 0x75 and the constant that
    // loadStringTable also uses. The key is not stored, so each slot decrypts with whatever key
    // its caller passes, and a wrong key makes decryption fail or yield wrong text.
    long id = key ^ 0x75L ^ 0x61998c165395709L;
    // Only the first call for an id does cipher work; later calls return the cached String. Valid
    // ids are 0 to 20, and any other id throws ArrayIndexOutOfBoundsException here.
    if (decryptedStrings[stringId] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        // A new Cipher and SecretKeyFactory are made for each decryption, so no cipher state is
        // shared between calls.
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (53 + 16), (byte) (70 + 13),
            (byte) (6 + 41), 67, (byte) (42 + 24), (byte) (33 + 34), (byte) (6 + 41), (byte) (60 + 20), 75,
            (byte) (55 + 12), (byte) (75 + 8), (byte) (40 + 13), (byte) (59 + 21), (byte) (83 + 14),
            (byte) (23 + 77), (byte) (53 + 47), (byte) (90 + 15), (byte) (39 + 71), (byte) (40 + 63)},
            StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64), 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // The message comes from a StringDecoder7 call rather than from the table, so reporting
        // this failure does not call back into a(int, long).
        throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04d9\u04e3\u04e3\u04ea\u04bc\u04f0\u04cd\u04e0\u04e4\u04e5\u04e4\u04c3\u04e1\u04d1\u04e8",
            (byte) 74, 65));
      }
      // The same big-endian byte split as in loadStringTable.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (id >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (id << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text of the slot into the bytes handed to the cipher.
      byte[] encoded = Base64.getDecoder().decode(encodedStrings[stringId]);
      byte[] decrypted = cipher.doFinal(encoded);
      // Decrypted bytes are read as UTF-8 and cached. The checked exceptions this method declares
      // pass out through the call site to the stringSite caller.
      decryptedStrings[stringId] = new String(decrypted, StandardCharsets.UTF_8);
    }
    return decryptedStrings[stringId];
  }

  /**
   * Rebuilds the pair from the two stored encodings, reading the public bytes as an
   * X509EncodedKeySpec and the private bytes as a PKCS8EncodedKeySpec, with the KeyFactory
   * algorithm taken from string 20. Malformed bytes raise InvalidKeySpecException, which
   * fetchKeyPair logs and turns into null.
   */
  private static KeyPair toKeyPair(byte[] encodedPublic, byte[] encodedPrivate)
      throws NoSuchAlgorithmException, InvalidKeySpecException {
    KeyFactory factory = KeyFactory.getInstance(stringSite20(keyFactoryAlgorithmId & keyFactoryAlgorithmIdMask, keyFactoryAlgorithmKey));
    PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(encodedPublic));
    PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(encodedPrivate));
    return new KeyPair(publicKey, privateKey);
  }

  // Bootstrap for the string call sites: binds each of them to a(int, long)
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
    // The name argument is used only in the error message, so every site links to the same static
    // method. That method is found with a MethodType parsed from a descriptor string, and asType
    // adapts it to the requested type mt. The returned MutableCallSite is then checked by
    // CallLinkage.site for the exact type.
    try {
      return new MutableCallSite(lookup.findStatic(KeyPairVault.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f",
              (byte) 51, 70), KeyPairVault.class.getClassLoader()))
          .asType(mt));
    } catch (Exception e) {
      // The failure text joins a fixed prefix, the site name, a separator and the requested type,
      // and keeps the original exception as the cause.
      throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0814\u081e\u081e\u0825\u07f7\u082b\u0808\u081b\u081f\u0820\u081f\u07fe\u081c\u080c\u0823\u04a8",
          (byte) 51, 68) + name
          + StringDecoder7.F("\u0529", (byte) 51, 70)
          + mt.toString(), e);
    }
  }

  /**
   * The cast to T is unchecked and T erases to Throwable, so any Throwable is thrown as is without
   * a throws clause. The RuntimeException return type lets callers write throw sneakyThrow(t), so
   * the compiler treats that path as ending.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Resolves and caches the call site for string 0 in cell 0, then calls it with (id, key). Each
   * stringSite method follows this pattern with its own cell. A LinkageError met while linking is
   * stored too, so every later call throws that same error instead of relinking.
   */
  private static String stringSite0(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(0);
    if (callLinkage == null) {
      try {
        // bootstrapHandle() is itself cached in cell 1, so c(...) is looked up once for all sites.
        callLinkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the call's symbolic type to be exactly (int, long)String, which the
      // String cast and the int and long arguments supply. Changing either would throw
      // WrongMethodTypeException.
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      // Rethrows whatever a(int, long) threw, including its checked cipher exceptions, without
      // wrapping.
      throw CallLinkage.pass(t);
    }
  }

  /**
   * Finds c by name with the type from bootstrapType and caches the handle in cell 1. A
   * ReflectiveOperationException is converted to a LinkageError by CallLinkage.failure and kept,
   * so later calls throw it again.
   */
  private static MethodHandle bootstrapHandle() {
    CallLinkage callLinkage = CallLinkage.cells.get(1);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(KeyPairVault.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle)callLinkage.get();
  }

  /**
   * Gives (Lookup, String, MethodType)Object, the shape c(...) is declared with and the shape
   * CallLinkage.site invokes it with.
   */
  private static MethodType bootstrapType() {
    Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, params);
  }

  /**
   * Gives (int, long)String, the site type passed to c(...) and checked by CallLinkage.site. It
   * must match the stringSite parameter lists and their invokeExact calls.
   */
  private static MethodType stringType() {
    Class<?>[] params = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, params);
  }

  /**
   * Same pattern as stringSite0, for string 1 in cell 2. From here on, stringSite N uses cell N +
   * 1, because cell 1 holds the bootstrap handle.
   */
  private static String stringSite1(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(2);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(2, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite2(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(3);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(3, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite3(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(4);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(4, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite4(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(5);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(5, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite5(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(6);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(6, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite6(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(7);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(7, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite7(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(8);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(8, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite8(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(9);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(9, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite9(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(10);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(10, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite10(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(11);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(11, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  /**
   * String 11 is the name bound by the update in fetchKeyPair, and it is cached in cell 12.
   */
  private static String stringSite11(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(12);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(12, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite12(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(13);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(13, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  /**
   * String 13 is the name bound by the insert in fetchKeyPair, and it is cached in cell 14.
   */
  private static String stringSite13(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(14);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(14, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite14(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(15);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(15, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite15(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(16);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(16, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite16(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(17);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(17, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite17(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(18);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(18, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite18(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(19);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(19, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  private static String stringSite19(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(20);
    if (callLinkage == null) {
      try {
        callLinkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(20, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  /**
   * The site for string 20, which toKeyPair uses for the KeyFactory algorithm.
   */
  private static String stringSite20(int i, long i2) {
    CallLinkage callLinkage = CallLinkage.cells.get(21);
    if (callLinkage == null) {
      try {
        // Passes the same site name as stringSite0. c(...) uses the name only in its error text,
        // so the two sites still link separately, in cells 0 and 21.
        callLinkage = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
      } catch (LinkageError e) {
        callLinkage = CallLinkage.keep(21, null, e);
      }
    }
    try {
      return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(i, i2);
    } catch (Throwable t) {
      throw CallLinkage.pass(t);
    }
  }

  /**
   * One immutable record per cell, holding either the linked value or the LinkageError met while
   * linking. Once a record is stored, it is not replaced.
   */
  private static final class CallLinkage {
    /**
     * 22 cells: cell 0 and cells 2 to 21 for the 21 string sites, and cell 1 for the bootstrap
     * handle.
     */
    static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(22);
    final Object value;
    final LinkageError error;

    CallLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null keeps only the first record. The cell is then read again, so a
     * thread that lost the race gets the winner's record rather than its own, and all threads use
     * the same CallSite.
     */
    static CallLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * Throws the stored error on every call, so a failed link keeps failing the same way instead
     * of being retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
     * type equals arguments[2], the requested type. Errors pass through unchanged. Anything else,
     * including the ClassCastException and WrongMethodTypeException thrown here, is wrapped in
     * BootstrapMethodError, a LinkageError that the stringSite catch blocks store.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned as
     * is. Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
     * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
     * becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError with the
      // same message, whose cause is that exception.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * The same unchecked-cast rethrow as sneakyThrow. The stringSite methods use it to pass on the
     * exceptions of a(int, long) unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
