/*
 * Runs a fixed series of SQL updates against a configured table when DatabaseHelper.queryExists
 * reports the configured key as absent, choosing one of two three-statement sequences from the
 * auth mode. Each SQL text is joined from configuration values and string pieces that the fragment
 * methods fetch through call sites that are linked on first use and cached, one per slot of the
 * CallSiteLink array. The static initializer must finish first. It fills constantTable, derives
 * the int arguments from it, sets the long arguments, sizes the two string arrays and fills
 * encodedStrings. decodeString turns an encodedStrings entry into text once, through a cipher
 * keyed from a long, and caches it in decodedStrings.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so calls share no instance state; the shared state is the constant
 * fields, the two string arrays and the CallSiteLink cells, all set up by the static initializer.
 */
public class EncryptedSqlStore {

      // Decrypts the string stored at the given index once and caches the result.
      private static String decodeString(int i, long j)
              throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
              BadPaddingException, IllegalBlockSizeException {
          // XOR undoes itself, so passing longConst03 ^ 82 leaves exactly longConst03 ^
          // 0x471dc7234997387L, the same seed initDecoderTables builds its key from.
          j = j ^ 82L ^ 0x471dc7234997387L;
          // Once decodedStrings[i] holds a value, later calls with the same i return it without
          // touching the cipher. i must be a valid index of both arrays, or an
          // ArrayIndexOutOfBoundsException is raised.
          if (EncryptedSqlStore.decodedStrings[i] == null) {
              Cipher cipher;
              SecretKeyFactory secretKeyFactory;
              try {
                  // Both lookups are repeated on every cache miss. Any failure here, such as an
                  // unavailable algorithm, becomes an unchecked RuntimeException, which is why
                  // NoSuchAlgorithmException and NoSuchPaddingException are not in the throws
                  // clause.
                  cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 59, 67));
                  secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 59, 65));
              } catch (Exception e) {
                  throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68));
              }
              "".length();
              if ("   ".length() <= 0) {
                  return null;
              }
              // The key buffer has constantTable[6] slots: 0xc8 ^ 0xa2 is 0x6a and 0xc1 ^ 0xa3 is
              // 0x62, so the length is 0x6a ^ 0x62 = 8, the number of bytes DESKeySpec reads.
              byte[] bArr = new byte[EncryptedSqlStore.constantTable[6]];
              // Slot constantTable[0] takes the top byte of j. constantTable[50] is 139 ^ 180 ^
              // (144 ^ 151) = 63 ^ 7 = 56, and j >>> 56 leaves only the highest eight bits.
              bArr[EncryptedSqlStore.constantTable[0]] = (byte) (j >>> EncryptedSqlStore.constantTable[50]);
              int i2 = EncryptedSqlStore.constantTable[3];
              // Each remaining slot from constantTable[3] up to 8 takes byte i counted from the
              // most significant end: shifting left by 8 * i drops the higher bytes, then >>> 56
              // keeps the next one. For i = 2, bits 47 down to 40 of j land in bArr[2].
              while (i2 < EncryptedSqlStore.constantTable[6]) {
                  bArr[i2] = (byte) (j << (i2 * EncryptedSqlStore.constantTable[6]) >>> EncryptedSqlStore.constantTable[50]);
                  i2++;
                  "".length();
                  if (StringDecoder7.D("", (byte) 59, 68).length() > (2 ^ 6)) {
                      return null;
                  }
              }
              // The cipher gets mode constantTable[28], the key built from bArr, and an IV of
              // eight zero bytes, since a new byte array starts zeroed. initDecoderTables uses the
              // same three inputs.
              cipher.init(EncryptedSqlStore.constantTable[28], secretKeyFactory.generateSecret(new DESKeySpec(bArr)),
                      new IvParameterSpec(new byte[EncryptedSqlStore.constantTable[6]]));
              // The entry is Base64-decoded, passed through doFinal and read as UTF-8. Malformed
              // Base64 throws IllegalArgumentException, and doFinal failures surface as its
              // declared exceptions. Either way the assignment never happens, so the slot stays
              // null and the next call tries again.
              EncryptedSqlStore.decodedStrings[i] = new String(
                      cipher.doFinal(Base64.getDecoder().decode(EncryptedSqlStore.encodedStrings[i])), StandardCharsets.UTF_8);
          }
          return EncryptedSqlStore.decodedStrings[i];
      }

      /**
       * Reports SQL failures through LoginLogger and returns a flag instead of throwing them. An
       * IllegalArgumentException from an unmapped auth mode does escape. authMode is read only on
       * the update path, where ordinal() requires it to be non-null.
       */
      public static boolean runSchemaUpdate(DatabaseAccess2 connection, AuthMode authMode) {
          // tableName and username feed both the existence check and the SQL text, so each is
          // resolved once and reused by every statement below.
          String tableName = ConfigHolder2.tableName.resolve();
          String username = ConfigHolder2.keyName.resolve();

          try {
              // Updates run only when the check returns false; when it returns true, control skips
              // to the end of the method. An SQLException from the check lands in the outer
              // handler.
              if (!DatabaseHelper.queryExists(connection, tableName, username)) {
                  // These two values are resolved only on the update path. tableAliasSuffix and
                  // command are spliced into the SQL text between fragment pieces.
                  String tableAliasSuffix = ConfigHolder2.tableAlias.resolve();
                  String command = ConfigHolder2.aliasName.resolve();

                  try {
                      // createStatement is outside the inner try, so when it fails there is no
                      // Statement to close, and its SQLException goes straight to the handler that
                      // logs fragment22.
                      Statement statement = connection.getConnection().createStatement();
                      try {
                          // The enum ordinal is looked up in SwitchMapHolder.authModeMap, and the
                          // stored number selects the case; any number other than 1 or 2 reaches
                          // the default branch.
                          switch (SwitchMapHolder.authModeMap[authMode.ordinal()]) {
                              case 1 : {
                                  // First statement of case 1 joins fragment3, tableName,
                                  // fragment2, tableAliasSuffix, fragment1, the configured suffix
                                  // and fragment0 in that order. longConst14 ^ longConst04 equals
                                  // Long.reverse of the XOR of the two literals, because bit
                                  // reversal and XOR commute.
                                  statement.executeUpdate(
                                      (fragment3(EncryptedSqlStore.intConst25, EncryptedSqlStore.longConst14 ^ EncryptedSqlStore.longConst04) + tableName
                                              + fragment2(EncryptedSqlStore.intConst26, EncryptedSqlStore.longConst33 ^ EncryptedSqlStore.longConst08)
                                          + tableAliasSuffix + fragment1(EncryptedSqlStore.intConst23, EncryptedSqlStore.longConst37)
                                          + ConfigHolder2.suffix.resolve()
                                          + fragment0(EncryptedSqlStore.intConst22, EncryptedSqlStore.longConst11 ^ EncryptedSqlStore.longConst05))
                                  );
                                  "".length();


                                  // Runs only after the first statement succeeds. An SQLException
                                  // from any executeUpdate skips the remaining statements, closes
                                  // the Statement in the Throwable handler and ends in the
                                  // fragment22 log entry.
                                  statement.executeUpdate(
                                      (fragment7(EncryptedSqlStore.intConst10, EncryptedSqlStore.longConst09) + tableName
                                              + fragment6(EncryptedSqlStore.intConst34, EncryptedSqlStore.longConst10 ^ EncryptedSqlStore.longConst07)
                                          + command + fragment5(EncryptedSqlStore.intConst13, EncryptedSqlStore.longConst34 ^ EncryptedSqlStore.longConst35)
                                          + tableAliasSuffix + fragment4(EncryptedSqlStore.intConst15, EncryptedSqlStore.longConst36 ^ EncryptedSqlStore.longConst22))
                                  );
                                  "".length();


                                  // Only this statement of case 1 embeds username, between
                                  // fragment10 and fragment9, followed by command and fragment8.
                                  // The mask intConst27 is Integer.reverse(constantTable[2]); with
                                  // constantTable[2] = -1 the mask is -1 and leaves intConst09
                                  // unchanged.
                                  statement.executeUpdate(
                                      (fragment11(EncryptedSqlStore.intConst31, EncryptedSqlStore.longConst12 ^ EncryptedSqlStore.longConst06) + tableName
                                              + fragment10(EncryptedSqlStore.intConst14, EncryptedSqlStore.longConst23) + username
                                              + fragment9(EncryptedSqlStore.intConst30, EncryptedSqlStore.longConst25) + command + fragment8(
                                          EncryptedSqlStore.intConst09 & EncryptedSqlStore.intConst27, EncryptedSqlStore.longConst17))
                                  );
                                  "".length();
                                  "".length();
                                  if (((166 + 23 - 151 + 131 ^ 88 + 23 - 0 + 32) & (0x2b ^ 0x4b ^ (0xfe ^ 0xb8)
                                          ^ -StringDecoder7.B("", (byte) 93, 66).length())) != 0) {
                                      return ((0x4b ^ 0x3c ^ (0x35 ^ 0x7b)) & (116 + 93 - 159 + 125
                                              ^ 107 + 99 - 200 + 144
                                              ^ -StringDecoder7.F("", (byte) 93, 70).length()) & 1) != 0;
                                  }
                              }
                              // Leaves the switch so control reaches the normal-path close below;
                              // without it case 1 would go on to run case 2's statements.
                              break;
                              // Case 2 runs three statements of the same shape as case 1 with its
                              // own fragments. Its first statement omits the configured suffix,
                              // and its last one ends after username without command.
                              case 2 : {
                                  // First statement of case 2 joins fragment14, tableName,
                                  // fragment13, tableAliasSuffix and fragment12. Its first
                                  // argument is masked with intConst28, which is also
                                  // Integer.reverse(constantTable[2]).
                                  statement.executeUpdate(
                                      (fragment14(EncryptedSqlStore.intConst19 & EncryptedSqlStore.intConst28, EncryptedSqlStore.longConst28) + tableName
                                              + fragment13(EncryptedSqlStore.intConst02, EncryptedSqlStore.longConst15 ^ EncryptedSqlStore.longConst26)
                                          + tableAliasSuffix + fragment12(EncryptedSqlStore.intConst05 & EncryptedSqlStore.intConst03,
                                          EncryptedSqlStore.longConst32))
                                  );
                                  "".length();

                                  // Places command between fragment16 and fragment15, in the same
                                  // position as the middle statement of case 1, but with no
                                  // trailing tableAliasSuffix.
                                  statement.executeUpdate(
                                      (fragment17(EncryptedSqlStore.intConst01, EncryptedSqlStore.longConst20 ^ EncryptedSqlStore.longConst21) + tableName
                                              + fragment16(EncryptedSqlStore.intConst07, EncryptedSqlStore.longConst24 ^ EncryptedSqlStore.longConst18)
                                          + command + fragment15(EncryptedSqlStore.intConst17, EncryptedSqlStore.longConst01 ^ EncryptedSqlStore.longConst27))
                                  );
                                  "".length();

                                  // Last statement of case 2 is built from fragment20, tableName,
                                  // fragment19, username and fragment18.
                                  statement.executeUpdate(
                                      (fragment20(EncryptedSqlStore.intConst20, EncryptedSqlStore.longConst02) + tableName
                                              + fragment19(EncryptedSqlStore.intConst08, EncryptedSqlStore.longConst19) + username
                                              + fragment18(EncryptedSqlStore.intConst21, EncryptedSqlStore.longConst13 ^ EncryptedSqlStore.longConst16))
                                  );
                                  "".length();
                                  "".length();
                                  if (null != null) {
                                      return ((45 ^ 0) & ~(17 ^ 60) & 1) != 0;
                                  }
                              }
                              break;
                              default : {
                                  // An unmapped mode throws with a message of fragment21 followed
                                  // by the mode's toString. The Throwable handler closes the
                                  // Statement first. Because this is not an SQLException, it
                                  // leaves the method instead of being logged.
                                  throw new IllegalArgumentException(
                                      fragment21(EncryptedSqlStore.intConst11 & EncryptedSqlStore.intConst36, EncryptedSqlStore.longConst30)
                                          + authMode
                                  );
                              }
                          }
                      } catch (Throwable th) {
                          // Closes the Statement on any failure before rethrowing. singletonList
                          // holds one element, so get(intConst33) is valid only when intConst33 is
                          // 0. intConst33 is constantTable[0] rotated and masked by
                          // constantTable[2], so a zero constantTable[0] gives index 0.
                          if (Collections.singletonList(statement).get(EncryptedSqlStore.intConst33) != null) {
                              statement.close();
                          }
                          // throw th compiles without declaring Throwable through Java's precise
                          // rethrow. The try body can throw only SQLException and unchecked
                          // exceptions, since fragment failures arrive through CallSiteLink.pass
                          // typed as RuntimeException.
                          throw th;
                      }
                      // Normal-path close, guarded the same way. intConst12 is also a masked
                      // rotation of constantTable[0], so the same zero rule applies.
                      if (Collections.singletonList(statement).get(EncryptedSqlStore.intConst12) != null) {
                          statement.close();
                          "".length();
                          if (-StringDecoder7.B("", (byte) 93, 66).length() >= 0) {
                              return ((0xed ^ 0xa1 ^ (0xe ^ 0x5b)) & (69 + 35 - 0 + 31 ^ 132 + 79 - 157 + 104
                                      ^ -StringDecoder7.D("", (byte) 93, 68).length()) & 1) != 0;
                          }
                      }


                  } catch (SQLException e2) {
                      // SQLException from creating the Statement, from an update or from a close
                      // call is logged with the fragment22 text. The method then returns
                      // intConst24 != 0, where intConst24 is constantTable[0] rotated by
                      // constantTable[42] bits and so is zero exactly when constantTable[0] is.
                      LoginLogger.logException(fragment22(EncryptedSqlStore.intConst35 & EncryptedSqlStore.intConst29, EncryptedSqlStore.longConst31),
                          e2);
                      return EncryptedSqlStore.intConst24 != 0;
                  }
                  "".length();
                  if (null != null) {
                      return ((0xcb ^ 0xc1) & ~(0x14 ^ 0x1e) & 1) != 0;
                  }
              }
          } catch (SQLException e) {
              // An SQLException from the existence check, or from any other step in the outer try
              // that the inner handler does not catch, is logged with the fragment23 text. The
              // result is intConst06 != 0.
              LoginLogger.logException(fragment23(EncryptedSqlStore.intConst04 & EncryptedSqlStore.intConst32, EncryptedSqlStore.longConst29), e);
              return EncryptedSqlStore.intConst06 != 0;
          }
          "".length();
          if (StringDecoder7.B("", (byte) 93, 66).length() <= ((0x9f ^ 0xba
                  ^ (0x78 ^ 0x4a)) & (0xa3 ^ 0x93 ^ (0x2c ^ 0xb)
                  ^ -StringDecoder7.B("", (byte) 93, 66).length()))) {
              return ((0x6f ^ 0x72 ^ (0x65 ^ 0x74)) & (63 + 98 - 48 + 18 ^ 26 + 59 - 64 + 122
                      ^ -StringDecoder7.F("", (byte) 93, 70).length()) & 1) != 0;
          }
          // Fall-through result, shared by the already-present case and the completed update path.
          // intConst06 shifts 32 by constantTable[46] = 159 ^ 154 = 5. With constantTable[2] = -1
          // and constantTable[3] = 1 this is 32 >>> 5 | 32 << -5, which gives 1 | 0 = 1 and a true
          // result.
          return EncryptedSqlStore.intConst06 != 0;
      }

      /**
       * Every long field except longConst03 is set once in the static initializer to Long.reverse
       * of one of three literals; this one pairs with longConst27 in fragment15's argument.
       */
      private static long longConst01;

      private static long longConst02;

      /**
       * Key seed for initDecoderTables, the only long field assigned outside the static block's
       * direct assignments.
       */
      private static long longConst03;

      /**
       * Each XOR pair passed to a fragment combines the reverses of the same two literals, and
       * each single long is the reverse of the third. So every fragment receives one of just two
       * long values.
       */
      private static long longConst04;

      private static long longConst05;

      private static long longConst06;

      private static long longConst07;

      private static long longConst08;

      private static long longConst09;

      private static long longConst10;

      private static long longConst11;

      private static long longConst12;

      private static long longConst13;

      private static long longConst14;

      private static long longConst15;

      private static long longConst16;

      private static long longConst17;

      private static long longConst18;

      private static long longConst19;

      private static long longConst20;

      private static long longConst21;

      private static long longConst22;

      private static long longConst23;

      private static long longConst24;

      private static long longConst25;

      private static long longConst26;

      private static long longConst27;

      private static long longConst28;

      private static long longConst29;

      private static long longConst30;

      private static long longConst31;

      private static long longConst32;

      private static long longConst33;

      private static long longConst34;

      private static long longConst35;

      private static long longConst36;

      private static long longConst37;

      private static int intConst01;

      private static int intConst02;

      private static int intConst03;

      private static int intConst04;

      private static int intConst05;

      /**
       * Its nonzero state decides the result of the fall-through return and of the outer
       * SQLException handler in runSchemaUpdate.
       */
      private static int intConst06;

      private static int intConst07;

      private static int intConst08;

      private static int intConst09;

      private static int intConst10;

      private static int intConst11;

      /**
       * Index into the one-element list guarding the normal-path close; it must be 0.
       */
      private static int intConst12;

      private static int intConst13;

      private static int intConst14;

      private static int intConst15;

      /**
       * Length of decodedStrings, so decodeString accepts indexes below this value.
       */
      private static int intConst16;

      private static int intConst17;

      /**
       * Length of encodedStrings; initDecoderTables writes indexes up to 23 directly, so it must
       * be at least 24.
       */
      private static int intConst18;

      private static int intConst19;

      private static int intConst20;

      private static int intConst21;

      private static int intConst22;

      private static int intConst23;

      /**
       * Its nonzero state is the result after an SQLException on the update path.
       */
      private static int intConst24;

      private static int intConst25;

      private static int intConst26;

      private static int intConst27;

      /**
       * One of five fields, with intConst03, intConst27, intConst29 and intConst32, set to
       * Integer.reverse(constantTable[2]) and used only as an AND mask on another fragment
       * argument.
       */
      private static int intConst28;

      private static int intConst29;

      private static int intConst30;

      private static int intConst31;

      private static int intConst32;

      /**
       * Index into the one-element list guarding the close in the failure handler; it must be 0.
       */
      private static int intConst33;

      private static int intConst34;

      private static int intConst35;

      private static int intConst36;

      /**
       * 67 ints filled by initIntConstants. Indexes 0, 2, 3, 28 and 51 come from StringDecoder7
       * string lengths; the others come from literal arithmetic.
       */
      private static int[] constantTable;

      /**
       * Cache for decodeString; a null slot means that entry has not been produced yet.
       */
      private static String[] decodedStrings;

      /**
       * Base64 inputs for decodeString, filled by initDecoderTables during class initialization.
       */
      private static String[] encodedStrings;

      /**
       * Needs constantTable and both string arrays to exist already, so the static block calls it
       * last. Key and cipher setup errors propagate as the declared checked exceptions.
       */
      private static void initDecoderTables() throws InvalidAlgorithmParameterException, InvalidKeyException,
          NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
          // The seed is stored in longConst03 and unmasked with the same constant that
          // decodeString removes, so both methods derive their key bytes the same way.
          long j = EncryptedSqlStore.longConst03 = 6649791470421232536L;
          long j2 = j ^ 0x471dc7234997387L;
          Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte) 61, 68));
          SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 61, 68));
          // Key bytes are packed big-endian as in decodeString: eight slots, the top byte first
          // through >>> 56, each later byte after a left shift of 8 * i.
          byte[] bArr = new byte[EncryptedSqlStore.constantTable[6]];
          bArr[EncryptedSqlStore.constantTable[0]] = (byte) (j2 >>> EncryptedSqlStore.constantTable[50]);
          int i = EncryptedSqlStore.constantTable[3];
          while (i < EncryptedSqlStore.constantTable[6]) {
              bArr[i] = (byte) (j2 << (i * EncryptedSqlStore.constantTable[6]) >>> EncryptedSqlStore.constantTable[50]);
              i++;
              "".length();
              if (-StringDecoder7.C("", (byte) 61, 67).length() != -StringDecoder7.D("", (byte) 61, 68).length()) {
                  return;
              }
          }
          // init checks the key and IV. An invalid key surfaces as InvalidKeyException, which the
          // static block wraps in ExceptionInInitializerError.
          instance.init(EncryptedSqlStore.constantTable[28], instance2.generateSecret(new DESKeySpec(bArr)),
              new IvParameterSpec(new byte[EncryptedSqlStore.constantTable[6]]));
          // The loop bounds come from string lengths, so which cases run is fixed at class load.
          // Each case writes its whole set of slots, and a later case overwrites whatever an
          // earlier one stored at the same index.
          int i2 = EncryptedSqlStore.constantTable[3];
          int i3 = EncryptedSqlStore.constantTable[0];
          while (i3 < i2) {
              switch (i3) {
                  case 0 : {
                      // The literal-index slots written here are 4 through 23. For example,
                      // constantTable[52] = 138 ^ 142 = 4, [53] = 102 ^ 96 = 6 and [66] = 142 ^
                      // 153 = 23. The slots at constantTable[0], [3], [28] and [51] depend on
                      // string lengths.
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[0]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[3]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[28]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[51]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[52]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[46]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[53]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[54]] = StringDecoder7.A("", (byte) 61, 65);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[6]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[33]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[55]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[56]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[57]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[58]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[59]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[60]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[10]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[61]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[62]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[63]] = StringDecoder7.A("", (byte) 61, 65);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[21]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[64]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[65]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[66]] = StringDecoder7.A("", (byte) 61, 65);
                      "".length();
                      if (((0xAE ^ 0x9A ^ (0x6E ^ 0x76)) & (0xA6 ^ 0x9D ^ (0x24 ^ 0x33) ^ -StringDecoder7.C("", (byte) 61, 67).length())) != 0) {
                          return;
                      }
                  }
                  break;
                  case 1 : {
                      // Writes the same 24 indexes as case 0 in the same order, so when both cases
                      // run, only case 1's values remain.
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[0]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[3]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[28]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[51]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[52]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[46]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[53]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[54]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[6]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[33]] = StringDecoder7.A("", (byte) 61, 65);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[55]] = StringDecoder7.B("", (byte) 61, 66);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[56]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[57]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[58]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[59]] = StringDecoder7.A("", (byte) 61, 65);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[60]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[10]] = StringDecoder7.F("", (byte) 61, 70);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[61]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[62]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[63]] = StringDecoder7.E("", (byte) 61, 69);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[21]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[64]] = StringDecoder7.D("", (byte) 61, 68);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[65]] = StringDecoder7.C("", (byte) 61, 67);
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[66]] = StringDecoder7.E("", (byte) 61, 69);
                      "".length();
                      if (((33 ^ 111) & ~(195 ^ 141)) != 0) {
                          return;
                      }
                  }
                  break;
                  case 2 : {
                      // Cases 2 and 4 touch only slot constantTable[0]; other values of i3 reach
                      // the default branch and write nothing.
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[0]] = StringDecoder7.C("", (byte) 61, 67);
                      "".length();
                      if (StringDecoder7.D("", (byte) 61, 68).length() < StringDecoder7.A("", (byte) 61, 65).length()) {
                          return;
                      }
                  }
                  break;
                  case 4 : {
                      EncryptedSqlStore.encodedStrings[EncryptedSqlStore.constantTable[0]] = StringDecoder7.E("", (byte) 61, 69);
                  }
                  break;
                  default : {
                      break;
                  }
              }
              i3++;
              "".length();
              if ((192 ^ 196) < StringDecoder7.B("", (byte) 61, 66).length()) {
                  return;
              }
          }
          "".length();
          if (((56 ^ 50) & ~(30 ^ 20)) != ((92 ^ 82) & ~(35 ^ 45))) {
              return;
          }
      }

      /**
       * Allocates and fills constantTable, and must run before anything else reads it.
       * Literal-only entries are plain arithmetic; for example, [10] = 86 ^ 70 = 16 and [45] = 1 ^
       * 33 = 32.
       */
      private static void initIntConstants() {
          EncryptedSqlStore.constantTable = new int[67];
          EncryptedSqlStore.constantTable[0] = StringDecoder7.A("", (byte) 44, 65).length() & (StringDecoder7.A("", (byte) 44, 65).length() ^ -StringDecoder7.F("", (byte) 44, 70).length());
          EncryptedSqlStore.constantTable[1] = 70 + 15 - -69 + 50;
          EncryptedSqlStore.constantTable[2] = -StringDecoder7.C("", (byte) 44, 67).length();
          EncryptedSqlStore.constantTable[3] = StringDecoder7.C("", (byte) 44, 67).length();
          EncryptedSqlStore.constantTable[4] = ~0x16c1 & 0x17c1;
          EncryptedSqlStore.constantTable[5] = 139 + 77 - 199 + 148 + (0xCE ^ 0xC6) - (2 + 74 - 34 + 102) + (70 + 140 - 40 + 1);
          // Besides sizing the key and IV, this value 8 is the multiplier in the key-byte shift i
          // * constantTable[6].
          EncryptedSqlStore.constantTable[6] = 0xc8 ^ 0xa2 ^ (0xc1 ^ 0xa3);
          EncryptedSqlStore.constantTable[7] = (67 ^ 30) + (164 ^ 184) - (71 ^ 87) + (147 ^ 170);
          // The -(a) & b form builds a number bit by bit. ~0x881 & 0x7fef is 0x776e, whose
          // negation is 0xffff8892. ~0x800 & 0x37f6d is 0x3776d. Their AND shares only bits 16 and
          // 17, giving 0x30000.
          EncryptedSqlStore.constantTable[8] = -(~0x881 & 0x7fef) & (~0x800 & 0x37f6d);
          EncryptedSqlStore.constantTable[9] = 153 + 59 - 147 + 111;
          EncryptedSqlStore.constantTable[10] = 86 ^ 70;
          EncryptedSqlStore.constantTable[11] = 123 + 188 - 218 + 101;
          EncryptedSqlStore.constantTable[12] = ~0x537f & 0x7b7f;
          EncryptedSqlStore.constantTable[13] = 79 + 82 - 102 + 176;
          // ~0x664c & 0x6000664c clears the low bits and keeps only 0x60000000.
          EncryptedSqlStore.constantTable[14] = ~0x664c & 0x6000664c;
          EncryptedSqlStore.constantTable[15] = -(~2 & 2147483647);
          EncryptedSqlStore.constantTable[16] = (54 ^ 40) + (87 + 144 - 111 + 28) - (66 + 95 - 71 + 64) + (100 + 162 - 102 + 39);
          EncryptedSqlStore.constantTable[17] = -(~13413 & 30719) & (~5188 & 24541);
          EncryptedSqlStore.constantTable[18] = (17 ^ 38) + (74 + 114 - 30 + 10) - (235 ^ 147) + (114 + 16 - 7 + 6);
          EncryptedSqlStore.constantTable[19] = -(~0x2d25 & 0x7ffd) & (~0x2c08 & 0x7fff);
          EncryptedSqlStore.constantTable[20] = 81 ^ 52;
          EncryptedSqlStore.constantTable[21] = 137 ^ 157;
          EncryptedSqlStore.constantTable[22] = 86 + 100 - 103 + 95 ^ 129 + 134 - 166 + 50;
          EncryptedSqlStore.constantTable[23] = ~0x6402 & 0x2c006402;
          EncryptedSqlStore.constantTable[24] = 102 + 198 - 176 + 94;
          EncryptedSqlStore.constantTable[25] = -(~0xa88 & 0x5bf9) & (~0x268e & 0x60077fe);
          EncryptedSqlStore.constantTable[26] = 149 + 116 - 193 + 79;
          EncryptedSqlStore.constantTable[27] = 142 ^ 186;
          EncryptedSqlStore.constantTable[28] = StringDecoder7.F("", (byte) 44, 70).length();
          EncryptedSqlStore.constantTable[29] = -(~0x4122 & 0x7ff7) & (~0x129 & 0x70003ffd);
          EncryptedSqlStore.constantTable[30] = -(-(~0x20c6 & 0x3bf7) & (~0x2483 & 0x10003fb3));
          EncryptedSqlStore.constantTable[31] = -(~8192 & 32479) & (~8448 & 65502);
          EncryptedSqlStore.constantTable[32] = -(~0x1a7d & 0x78001a7d);
          EncryptedSqlStore.constantTable[33] = 20 ^ 26 ^ (94 ^ 89);
          EncryptedSqlStore.constantTable[34] = 151 ^ 145 ^ (125 ^ 68);
          EncryptedSqlStore.constantTable[35] = -(~0x4201 & 0x5b3b) & (~0x2604 & 0x133f3d);
          EncryptedSqlStore.constantTable[36] = -(~0x200 & 0x5af7) & (~0x301 & 0x28005bf7);
          EncryptedSqlStore.constantTable[37] = -(-(~0x4182 & 0x4dca) & (~0x2228 & 0x58002e6f));
          EncryptedSqlStore.constantTable[38] = 101 + 44 - 87 + 69 ^ (119 ^ 106);
          EncryptedSqlStore.constantTable[39] = 160 ^ 145 ^ (248 ^ 185);
          EncryptedSqlStore.constantTable[40] = -(~0x4480 & 0x76f6) & (~0x4002 & 0xb07277);
          EncryptedSqlStore.constantTable[41] = 151 + 47 - 181 + 187 ^ 174 + 112 - 100 + 5;
          EncryptedSqlStore.constantTable[42] = 116 ^ 3 ^ (2 ^ 27);
          EncryptedSqlStore.constantTable[43] = -(~0x6880 & 0x6ecf) & (~0x3030 & 0x7000367f);
          EncryptedSqlStore.constantTable[44] = 121 + 144 - 188 + 143;
          EncryptedSqlStore.constantTable[45] = 1 ^ 33;
          EncryptedSqlStore.constantTable[46] = 49 + 142 - 84 + 52 ^ 124 + 21 - 28 + 37;
          EncryptedSqlStore.constantTable[47] = -(~0x104a & 0x1f4b) & (~0x73 & 0x3f73);
          EncryptedSqlStore.constantTable[48] = 184 + 57 - 193 + 153;
          EncryptedSqlStore.constantTable[49] = 38 + 82 - 18 + 59 ^ 29 + 96 - 10 + 21;
          EncryptedSqlStore.constantTable[50] = 139 ^ 180 ^ (144 ^ 151);
          EncryptedSqlStore.constantTable[51] = StringDecoder7.E("", (byte) 44, 69).length();
          EncryptedSqlStore.constantTable[52] = 25 + 69 - 24 + 68 ^ 68 + 79 - 129 + 124;
          EncryptedSqlStore.constantTable[53] = 102 ^ 96;
          EncryptedSqlStore.constantTable[54] = 2 ^ 114 ^ (87 ^ 32);
          EncryptedSqlStore.constantTable[55] = 9 ^ 3;
          EncryptedSqlStore.constantTable[56] = 186 ^ 177;
          EncryptedSqlStore.constantTable[57] = 105 ^ 101;
          EncryptedSqlStore.constantTable[58] = 47 + 30 - 48 + 133 ^ 89 + 141 - 64 + 9;
          EncryptedSqlStore.constantTable[59] = 86 ^ 88;
          EncryptedSqlStore.constantTable[60] = 191 ^ 176;
          EncryptedSqlStore.constantTable[61] = 150 ^ 135;
          EncryptedSqlStore.constantTable[62] = 121 ^ 10 ^ (127 ^ 30);
          EncryptedSqlStore.constantTable[63] = 72 ^ 91;
          EncryptedSqlStore.constantTable[64] = 190 ^ 171;
          EncryptedSqlStore.constantTable[65] = 33 ^ 55;
          EncryptedSqlStore.constantTable[66] = 142 ^ 153;
      }

      static {
          // Order matters: constantTable must be filled before any derived field reads it, and
          // both arrays must exist before initDecoderTables stores into encodedStrings.
          initIntConstants();
          // Most int fields use x >>> a | x << (a ^ constantTable[2]) + constantTable[3]. With
          // constantTable[2] = -1 and constantTable[3] = 1, (a ^ -1) + 1 = -a, so this equals the
          // x >>> a | x << -a form and rotates x right by a bits.
          intConst25 = (constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst14 = Long.reverse(1860698151333335610L);
          longConst04 = Long.reverse(5332261958806667264L);
          intConst26 = (constantTable[4] >>> constantTable[5] | constantTable[4] << (constantTable[5] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst33 = Long.reverse(1860698151333335610L);
          longConst08 = Long.reverse(5332261958806667264L);
          intConst23 = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst37 = Long.reverse(6040038605533155898L);
          // Worked case: [8] = 0x30000 and [9] = 176, which is 16 modulo 32 since Java keeps five
          // bits of an int shift count. So with the example values, intConst22 = 0x30000 >>> 16 =
          // 3, and the left shift loses every bit.
          intConst22 = (constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst11 = Long.reverse(1860698151333335610L);
          longConst05 = Long.reverse(5332261958806667264L);
          intConst10 = (constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11]) & constantTable[2];
          longConst09 = Long.reverse(6040038605533155898L);
          intConst34 = (constantTable[12] >>> constantTable[13] | constantTable[12] << (constantTable[13] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst10 = Long.reverse(1860698151333335610L);
          longConst07 = Long.reverse(5332261958806667264L);
          // Integer.reverse moves bits 30 and 29 of 0x60000000 to bits 1 and 2, so intConst13 is
          // 6.
          intConst13 = Integer.reverse(constantTable[14]);
          longConst34 = Long.reverse(1860698151333335610L);
          longConst35 = Long.reverse(5332261958806667264L);
          intConst15 = (constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          longConst36 = Long.reverse(1860698151333335610L);
          longConst22 = Long.reverse(5332261958806667264L);
          // Some derivations omit the final & constantTable[2]; with the example value -1 that
          // mask changes nothing, so both shapes give the same rotation.
          intConst31 = constantTable[17] >>> constantTable[18] | constantTable[17] << (constantTable[18] ^ constantTable[2]) + constantTable[3];
          longConst12 = Long.reverse(1860698151333335610L);
          longConst06 = Long.reverse(5332261958806667264L);
          intConst14 = constantTable[19] >>> constantTable[20] | constantTable[19] << (constantTable[20] ^ constantTable[2]) + constantTable[3];
          longConst23 = Long.reverse(6040038605533155898L);
          intConst30 = constantTable[21] >>> constantTable[22] | constantTable[21] << (constantTable[22] ^ constantTable[2]) + constantTable[3];
          longConst25 = Long.reverse(6040038605533155898L);
          intConst09 = constantTable[23] >>> constantTable[24] | constantTable[23] << -constantTable[24];
          intConst27 = Integer.reverse(constantTable[2]);
          longConst17 = Long.reverse(6040038605533155898L);
          intConst19 = constantTable[25] >>> constantTable[26] | constantTable[25] << (constantTable[26] ^ constantTable[2]) + constantTable[3];
          intConst28 = Integer.reverse(constantTable[2]);
          longConst28 = Long.reverse(6040038605533155898L);
          intConst02 = constantTable[27] >>> constantTable[28] | constantTable[27] << (constantTable[28] ^ constantTable[2]) + constantTable[3];
          longConst15 = Long.reverse(1860698151333335610L);
          longConst26 = Long.reverse(5332261958806667264L);
          intConst05 = Integer.reverse(constantTable[29]);
          intConst03 = Integer.reverse(constantTable[2]);
          longConst32 = Long.reverse(6040038605533155898L);
          intConst01 = Integer.reverse(constantTable[30]);
          longConst20 = Long.reverse(1860698151333335610L);
          longConst21 = Long.reverse(5332261958806667264L);
          intConst07 = constantTable[31] >>> constantTable[13] | constantTable[31] << (constantTable[13] ^ constantTable[2]) + constantTable[3];
          longConst24 = Long.reverse(1860698151333335610L);
          longConst18 = Long.reverse(5332261958806667264L);
          intConst17 = Integer.reverse(constantTable[32]);
          longConst01 = Long.reverse(1860698151333335610L);
          longConst27 = Long.reverse(5332261958806667264L);
          intConst20 = (constantTable[33] >>> constantTable[34] | constantTable[33] << -constantTable[34]) & constantTable[2];
          longConst02 = Long.reverse(6040038605533155898L);
          intConst08 = constantTable[35] >>> constantTable[9] | constantTable[35] << (constantTable[9] ^ constantTable[2]) + constantTable[3];
          longConst19 = Long.reverse(6040038605533155898L);
          intConst21 = Integer.reverse(constantTable[36]);
          longConst13 = Long.reverse(1860698151333335610L);
          longConst16 = Long.reverse(5332261958806667264L);
          intConst11 = Integer.reverse(constantTable[37]);
          intConst36 = constantTable[2] >>> constantTable[38] | constantTable[2] << -constantTable[38];
          longConst30 = Long.reverse(6040038605533155898L);
          intConst12 = (constantTable[0] >>> constantTable[7] | constantTable[0] << -constantTable[7]) & constantTable[2];
          intConst33 = (constantTable[0] >>> constantTable[39] | constantTable[0] << (constantTable[39] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          intConst35 = (constantTable[40] >>> constantTable[41] | constantTable[40] << -constantTable[41]) & constantTable[2];
          intConst29 = Integer.reverse(constantTable[2]);
          longConst31 = Long.reverse(6040038605533155898L);
          intConst24 = constantTable[0] >>> constantTable[42] | constantTable[0] << -constantTable[42];
          intConst04 = (constantTable[43] >>> constantTable[44] | constantTable[43] << -constantTable[44]) & constantTable[2];
          intConst32 = Integer.reverse(constantTable[2]);
          longConst29 = Long.reverse(6040038605533155898L);
          intConst06 = constantTable[45] >>> constantTable[46] | constantTable[45] << (constantTable[46] ^ constantTable[2]) + constantTable[3];
          // [48] = 201 and [49] = 41 are both 9 modulo 32, so intConst16 and intConst18 rotate the
          // same [47] = 0x3000 by the same amount. With the example values each is 0x3000 >>> 9 =
          // 24, matching the 24 slots initDecoderTables fills.
          intConst16 = (constantTable[47] >>> constantTable[48] | constantTable[47] << (constantTable[48] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          intConst18 = (constantTable[47] >>> constantTable[49] | constantTable[47] << (constantTable[49] ^ constantTable[2]) + constantTable[3]) & constantTable[2];
          // Allocated before initDecoderTables runs, because that method stores into
          // encodedStrings by index.
          EncryptedSqlStore.decodedStrings = new String[intConst16];
          EncryptedSqlStore.encodedStrings = new String[intConst18];
          // Checked exceptions from key and cipher setup are wrapped in
          // ExceptionInInitializerError. If that happens, the class does not initialize, and later
          // uses of it fail with NoClassDefFoundError.
          try {
              initDecoderTables();
          } catch (Exception e) {
              throw new ExceptionInInitializerError(e);
          }
      }

      // Bootstrap that binds a call site to a static method of this class.
      private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
          // Finds a static method of this class by a name and a descriptor string from
          // StringDecoder7, resolved with this class's loader. asType adapts it to the requested
          // type, and a MutableCallSite wraps the result. Any failure, including a type asType
          // cannot convert to, becomes a RuntimeException built from the requested name and type.
          try {
              return new MutableCallSite(
                  lookup
                      .findStatic(
                          EncryptedSqlStore.class,
                          (StringDecoder7.F("", (byte) 75, 70)),
                          MethodType.fromMethodDescriptorString(
                              StringDecoder7.A("", (byte) 75, 65),
                              EncryptedSqlStore.class.getClassLoader()
                          )
                      )
                      .asType(type)
              );
          } catch (Exception e) {
              throw new RuntimeException(
                  StringDecoder7.C("", (byte) 75, 67) + name + StringDecoder7.F("", (byte) 75, 70) + type.toString(),
                  e
              );
          }
      }

      /**
       * The (int, long) to String type that every fragment call site must have. CallSiteLink.site
       * rejects any site whose target type differs, which keeps the invokeExact calls from failing
       * on a type mismatch.
       */
      private static MethodType fragmentType() {
          return MethodType.methodType(String.class, int.class, long.class);
      }

      /**
       * Links slot 0 on first use: the bootstrap handle is invoked with a lookup, a name and
       * fragmentType, and the resulting CallSite, or the LinkageError raised, is stored. Later
       * calls reuse that entry, so a failed link fails every later call the same way. Supplies the
       * last piece of case 1's first statement.
       */
      private static String fragment0(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(0);
          if (linked == null) {
              try {
                  // bootstrapHandle() runs inside this try, so a LinkageError from resolving the
                  // bootstrap is cached in this fragment's slot as well as in slot 1.
                  linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(0, null, error);
              }
          }
          try {
              // get() rethrows a stored LinkageError. Otherwise the site's current target is
              // invoked; invokeExact needs the String cast and the int and long argument types to
              // match fragmentType exactly. Anything it throws passes through unchanged.
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * (Lookup, String, MethodType) to Object, the shape of bootstrapCallSite and the argument
       * order the fragment methods pass to CallSiteLink.site.
       */
      private static MethodType bootstrapType() {
          return MethodType.methodType(
              Object.class, new Class<?>[] {
                  MethodHandles.Lookup.class, String.class, MethodType.class
              }
          );
      }

      /**
       * Resolves the bootstrap MethodHandle once and caches it in slot 1, shared by all fragment
       * methods. A ReflectiveOperationException is turned into the matching LinkageError by
       * CallSiteLink.failure before caching, so every later call rethrows that same error from
       * get().
       */
      private static MethodHandle bootstrapHandle() {
          CallSiteLink link = CallSiteLink.cells.get(1);
          if (link == null) {
              try {
                  link = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(
                      EncryptedSqlStore.class, "", bootstrapType()), null);
              } catch (ReflectiveOperationException error) {
                  link = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
              } catch (LinkageError error) {
                  link = CallSiteLink.keep(1, null, error);
              }
          }
          MethodHandle handle = (MethodHandle) link.get();
          return handle;
      }

      /**
       * Same scheme as fragment0, on slot 2. fragment1 to fragment23 use slots 2 to 24, fragment0
       * uses 0 and the bootstrap handle uses 1, so all 25 cells are used. This one supplies the
       * piece between tableAliasSuffix and the configured suffix in case 1's first statement.
       */
      private static String fragment1(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(2);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(2, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 3; supplies the piece after tableName in case 1's first statement.
       */
      private static String fragment2(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(3);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(3, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 4; supplies the opening piece of case 1's first statement.
       */
      private static String fragment3(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(4);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(4, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 5; supplies the closing piece of case 1's second statement, after tableAliasSuffix.
       */
      private static String fragment4(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(5);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(5, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 6; supplies the piece between command and tableAliasSuffix in case 1's second
       * statement.
       */
      private static String fragment5(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(6);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(6, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 7; supplies the piece between tableName and command in case 1's second statement.
       */
      private static String fragment6(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(7);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(7, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 8; supplies the opening piece of case 1's second statement.
       */
      private static String fragment7(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(8);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(8, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 9; supplies the closing piece of case 1's third statement, after command.
       */
      private static String fragment8(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(9);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(9, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 10; supplies the piece between username and command in case 1's third statement.
       */
      private static String fragment9(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(10);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(10, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 11; supplies the piece between tableName and username in case 1's third statement.
       */
      private static String fragment10(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(11);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(11, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 12; supplies the opening piece of case 1's third statement.
       */
      private static String fragment11(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(12);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(12, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 13; supplies the closing piece of case 2's first statement, after tableAliasSuffix.
       */
      private static String fragment12(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(13);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(13, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 14; supplies the piece between tableName and tableAliasSuffix in case 2's first
       * statement.
       */
      private static String fragment13(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(14);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(14, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 15; supplies the opening piece of case 2's first statement.
       */
      private static String fragment14(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(15);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(15, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 16; supplies the closing piece of case 2's second statement, after command.
       */
      private static String fragment15(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(16);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(16, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 17; supplies the piece between tableName and command in case 2's second statement.
       */
      private static String fragment16(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(17);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(17, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 18; supplies the opening piece of case 2's second statement.
       */
      private static String fragment17(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(18);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(18, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 19; supplies the closing piece of case 2's third statement, after username.
       */
      private static String fragment18(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(19);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(19, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 20; supplies the piece between tableName and username in case 2's third statement.
       */
      private static String fragment19(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(20);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(20, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 21; supplies the opening piece of case 2's third statement.
       */
      private static String fragment20(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(21);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(21, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 22; supplies the message prefix of the IllegalArgumentException for an unmapped auth
       * mode.
       */
      private static String fragment21(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(22);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(22, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 23; supplies the log message for an SQLException on the update path.
       */
      private static String fragment22(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(23);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(23, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      /**
       * Slot 24; supplies the log message for an SQLException caught by the outer handler.
       */
      private static String fragment23(int index, long value) {
          CallSiteLink linked = CallSiteLink.cells.get(24);
          if (linked == null) {
              try {
                  linked = CallSiteLink.keep(24, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", fragmentType()), null);
              } catch (LinkageError error) {
                  linked = CallSiteLink.keep(24, null, error);
              }
          }
          try {
              return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, value);
          } catch (Throwable thrown) {
              throw CallSiteLink.pass(thrown);
          }
      }

      // Lazily links call sites and method handles, caching the first result or failure per slot.
      private static final class CallSiteLink {
          /**
           * One cell per fragment method plus slot 1 for the bootstrap handle. The only write is
           * keep's compareAndSet from null, so each cell is set at most once, and threads can link
           * concurrently.
           */
          static final AtomicReferenceArray<CallSiteLink> cells =
              new AtomicReferenceArray<>(25);

          /**
           * The linked CallSite or MethodHandle, or null when linking failed.
           */
          final Object value;

          /**
           * Set when linking failed; get() then rethrows this same instance on every call.
           */
          final LinkageError error;

          CallSiteLink(Object value, LinkageError error) {
              this.value = value;
              this.error = error;
          }

          /**
           * First writer wins: compareAndSet replaces only null, and the stored entry is read
           * back. So threads racing on one slot all get the same result, even if each computed a
           * different one.
           */
          static CallSiteLink keep(int index, Object value, LinkageError error) {
              cells.compareAndSet(index, null, new CallSiteLink(value, error));
              return cells.get(index);
          }

          Object get() {
              if (error != null) {
                  throw error;
              }
              return value;
          }

          /**
           * Invokes the bootstrap with the given arguments and checks that it returned a CallSite
           * whose target type equals arguments[2]. A wrong result or type mismatch is not an
           * Error, so it is wrapped in BootstrapMethodError, a LinkageError the fragment methods
           * catch and cache. Errors pass through unchanged.
           */
          static Object site(MethodHandle bootstrap, Object... arguments) {
              try {
                  Object site = bootstrap.invokeWithArguments(arguments);
                  if (!(site instanceof java.lang.invoke.CallSite)) {
                      throw new ClassCastException();
                  }
                  // arguments[2] is the MethodType, following the bootstrapType order of Lookup,
                  // name, type.
                  if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(arguments[2])) {
                      throw new WrongMethodTypeException();
                  }
                  return site;
              } catch (Error error) {
                  throw error;
              } catch (Throwable thrown) {
                  throw new BootstrapMethodError(thrown);
              }
          }

          /**
           * Requires a bootstrap with at least two parameters and a Lookup first. It then invokes
           * it and passes the result through MethodHandles.identity of the class in arguments[2].
           * That identity call checks the value against the class, so a value that does not fit
           * ends up as BootstrapMethodError, as in site.
           */
          static Object constant(MethodHandle bootstrap, Object... arguments) {
              try {
                  if (bootstrap.type().parameterCount() < 2
                      || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                      throw new BootstrapMethodError();
                  }
                  Object provider = MethodHandles
                      .identity((Class<?>) arguments[2])
                      .invoke(bootstrap.invokeWithArguments(arguments));
                  return provider;
              } catch (Error error) {
                  throw error;
              } catch (Throwable thrown) {
                  throw new BootstrapMethodError(thrown);
              }
          }

          /**
           * Maps a reflective exception to the LinkageError the JVM-style caller expects. A
           * LinkageError cause is returned as is. Otherwise the default is
           * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
           * NoSuchFieldError for the matching exception type.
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
              // The new error's cause is the exception's own cause when it has one, otherwise the
              // exception itself, so the reflective detail stays in the chain.
              error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
              return error;
          }

          /**
           * Rethrows any throwable, checked or not, without wrapping: the cast to T is erased, and
           * T is inferred as RuntimeException at the call sites. It never returns. The
           * RuntimeException return type only lets callers write throw pass(t) so the compiler
           * sees that path end.
           */
          static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
              throw (T) thrown;
          }
      }
}
