/*
 * Reads rows of an account table into loaded accounts, checks that a configuration section holds a
 * set of required keys, and opens a connection to one of three database kinds chosen by a
 * configured type name. Every literal the class uses, including column names, configuration keys
 * and log text, comes from a decodeSiteN helper. Each helper links a call site once, caches it in
 * its own cell of Linkage.cells, and invokes the site's target with an int and a long built from
 * the key fields. The target's strings come from the method that bootstrap resolves, and `a`
 * decrypts entries of encryptedStrings on demand and caches them in decryptedStrings. The static
 * initializer has to finish before any of this works: it assigns every key field, sizes both
 * arrays, fills the ciphertext table and only then resolves sitePrefix. handleRow, isAvailable and
 * process override DatabaseQuery hooks, and they share its inherited table and database fields.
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
import java.util.List;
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

public class SqlAccountDatabase extends DatabaseQuery {

  /**
   * Final, so it is assigned exactly once, in the last statement of the static initializer, after
   * the arrays and the ciphertext table it depends on are ready.
   */
  private static final String sitePrefix;
  /**
   * Plaintext cache indexed like encryptedStrings; a null slot means that index has not been
   * decrypted yet, so `a` decrypts each entry at most once per slot fill.
   */
  private static String[] decryptedStrings;
  /**
   * Base64 ciphertext per index, filled by initDecryptTables, which writes indices 0 through 46,
   * so the array must have at least 47 slots or class initialization fails with an index error.
   */
  private static String[] encryptedStrings;
  /**
   * Assigned in initDecryptTables and XORed there with the same 64-bit constant that `a` applies
   * to its key argument.
   */
  private static long keySeed;
  /**
   * Shifting zero in either direction always gives zero, so this is 0 whatever the shift counts
   * are; the constructor passes it as the int argument of decodeSite1.
   */
  private static int intKey113 = 0 >>> 130 | 0 << ~130 + 1;

  /**
   * Assigned in the static initializer and used either as the int argument of a decodeSite call,
   * combined with & at the call, or as a small numeric constant in the row and configuration
   * logic. Java keeps only the low five bits of an int shift count, and `x >>> n | x << -n`
   * rotates x right by n mod 32; `~n + 1` equals -n and `& ~0` changes nothing. For example,
   * rotating 0x10 right by 36 is the same as rotating it right by 4, which gives 1.
   */
  private static int intKey1, intKey3, intKey4, intKey8, intKey9, intKey11, intKey15, intKey19, intKey20,
      intKey21, intKey23, intKey24, intKey25, intKey27, intKey29, intKey30, intKey31, intKey35, intKey36,
      intKey37, intKey38, intKey39, intKey41, intKey44, intKey47, intKey48, intKey51, intKey55, intKey58,
      intKey59, intKey60, intKey63, intKey64, intKey65, intKey67, intKey69, intKey70, intKey73, intKey75,
      intKey76, intKey77, intKey80, intKey81, intKey82, intKey87, intKey88, intKey89, intKey90, intKey91,
      intKey94, intKey95, intKey96, intKey99, intKey100, intKey102, intKey103, intKey104, intKey105,
      intKey106, intKey107, intKey112, intKey115, intKey116, intKey120, intKey121, intKey129, intKey130,
      intKey132, intKey133, intKey134, intKey136, intKey138, intKey142, intKey146, intKey147, intKey148,
      intKey149, intKey151, intKey152, intKey153, intKey155, intKey156;

  /**
   * Each is Long.reverse of one of only three distinct literals, so fields built from the same
   * literal are equal. Call sites mostly XOR two of them, so for example longKey158 ^ longKey159
   * and longKey160 ^ longKey161 give the same value.
   */
  private static long longKey2, longKey5, longKey6, longKey7, longKey10, longKey12, longKey13, longKey14,
      longKey16, longKey17, longKey18, longKey22, longKey26, longKey28, longKey32, longKey33, longKey34,
      longKey40, longKey43, longKey45, longKey46, longKey50, longKey52, longKey53, longKey54, longKey56,
      longKey57, longKey61, longKey68, longKey71, longKey72, longKey78, longKey79, longKey83, longKey84,
      longKey85, longKey92, longKey93, longKey97, longKey98, longKey108, longKey109, longKey110, longKey111,
      longKey114, longKey117, longKey118, longKey122, longKey123, longKey124, longKey125, longKey126,
      longKey127, longKey128, longKey131, longKey135, longKey137, longKey139, longKey140, longKey141,
      longKey143, longKey144, longKey145, longKey154, longKey156, longKey157, longKey158, longKey159,
      longKey160, longKey161;

  static {
    // These assignments may appear in any order among themselves, but all of them must come before
    // the array sizing and table filling at the end of the block, because those steps and
    // decodeSite0 read the fields.
    longKey158 = Long.reverse(546631996216981028L);
    longKey159 = Long.reverse(-4179340454199820288L);
    intKey156 = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159) & ~0;
    longKey160 = Long.reverse(546631996216981028L);
    longKey161 = Long.reverse(-4179340454199820288L);
    intKey48 = Integer.reverse(1073741824);
    longKey144 = Long.reverse(-4497399586437974492L);
    intKey25 = Integer.reverse(-1073741824);
    longKey85 = Long.reverse(546631996216981028L);
    longKey13 = Long.reverse(-4179340454199820288L);
    // A worked rotation: 536870912 is 2^29, and rotating it right by 27 moves the single set bit
    // down to 2^2, so intKey95 is 4.
    intKey95 = 536870912 >>> 27 | 536870912 << -27;
    longKey131 = Long.reverse(-4497399586437974492L);
    intKey152 = Integer.reverse(-1610612736);
    intKey65 = Integer.reverse(-1);
    longKey135 = Long.reverse(-4497399586437974492L);
    intKey104 = 196608 >>> 207 | 196608 << -207;
    longKey53 = Long.reverse(546631996216981028L);
    longKey16 = Long.reverse(-4179340454199820288L);
    // `~202 + 1` is -202, so this is the same rotation form as its neighbours; 202 mod 32 is 10,
    // so the value is 7168 rotated right by 10 bits.
    intKey55 = 7168 >>> 202 | 7168 << ~202 + 1;
    intKey112 = -1 >>> 255 | -1 << -255;
    longKey5 = Long.reverse(-4497399586437974492L);
    intKey20 = (33554432 >>> 153 | 33554432 << -153) & ~0;
    intKey147 = Integer.reverse(0);
    intKey146 = Integer.reverse(0);
    intKey136 = 128 >>> 196 | 128 << -196;
    intKey67 = -1 >>> 115 | -1 << -115;
    longKey10 = Long.reverse(-4497399586437974492L);
    intKey102 = Integer.reverse(-1879048192);
    longKey46 = Long.reverse(546631996216981028L);
    longKey45 = Long.reverse(-4179340454199820288L);
    intKey107 = Integer.reverse(-1);
    intKey106 = 1280 >>> 167 | 1280 << ~167 + 1;
    longKey83 = Long.reverse(546631996216981028L);
    longKey2 = Long.reverse(-4179340454199820288L);
    intKey80 = Integer.reverse(0);
    intKey116 = 90112 >>> 77 | 90112 << -77;
    longKey156 = Long.reverse(546631996216981028L);
    longKey6 = Long.reverse(-4179340454199820288L);
    intKey60 = Integer.reverse(Integer.MIN_VALUE);
    intKey59 = Integer.reverse(805306368);
    longKey22 = Long.reverse(-4497399586437974492L);
    intKey89 = 16384 >>> 45 | 16384 << -45;
    intKey64 = Integer.reverse(-1342177280);
    longKey114 = Long.reverse(546631996216981028L);
    longKey40 = Long.reverse(-4179340454199820288L);
    intKey35 = Integer.reverse(1879048192);
    longKey143 = Long.reverse(546631996216981028L);
    longKey14 = Long.reverse(-4179340454199820288L);
    intKey120 = -536870911 >>> 189 | -536870911 << ~189 + 1;
    intKey44 = -1 >>> 72 | -1 << ~72 + 1;
    longKey7 = Long.reverse(-4497399586437974492L);
    intKey82 = (128 >>> 131 | 128 << ~131 + 1) & ~0;
    longKey79 = Long.reverse(-4497399586437974492L);
    intKey38 = Integer.reverse(-2013265920);
    intKey51 = Integer.reverse(-1);
    longKey127 = Long.reverse(-4497399586437974492L);
    intKey21 = Integer.reverse(1462763520);
    intKey88 = (18432 >>> 42 | 18432 << -42) & ~0;
    longKey57 = Long.reverse(-4497399586437974492L);
    intKey47 = Integer.reverse(-939524096);
    longKey109 = Long.reverse(546631996216981028L);
    longKey84 = Long.reverse(-4179340454199820288L);
    intKey58 = (5120 >>> 136 | 5120 << -136) & ~0;
    longKey43 = Long.reverse(546631996216981028L);
    longKey110 = Long.reverse(-4179340454199820288L);
    intKey31 = Integer.reverse(-1476395008);
    longKey108 = Long.reverse(546631996216981028L);
    longKey92 = Long.reverse(-4179340454199820288L);
    intKey36 = Integer.reverse(1744830464);
    longKey12 = Long.reverse(-4497399586437974492L);
    intKey24 = Integer.reverse(-402653184);
    intKey15 = Integer.reverse(-1);
    longKey98 = Long.reverse(-4497399586437974492L);
    intKey100 = Integer.reverse(402653184);
    intKey151 = -1 >>> 132 | -1 << ~132 + 1;
    longKey72 = Long.reverse(-4497399586437974492L);
    intKey81 = (200 >>> 227 | 200 << -227) & ~0;
    longKey145 = Long.reverse(546631996216981028L);
    longKey157 = Long.reverse(-4179340454199820288L);
    intKey121 = 1073741827 >>> 125 | 1073741827 << ~125 + 1;
    intKey129 = Integer.reverse(-1);
    longKey93 = Long.reverse(-4497399586437974492L);
    intKey94 = 55296 >>> 43 | 55296 << -43;
    longKey139 = Long.reverse(-4497399586437974492L);
    intKey96 = Integer.reverse(939524096);
    longKey154 = Long.reverse(-4497399586437974492L);
    intKey142 = Integer.reverse(-1207959552);
    longKey128 = Long.reverse(-4497399586437974492L);
    intKey91 = (100663296 >>> 57 | 100663296 << -57) & ~0;
    intKey73 = Integer.reverse(536870912);
    intKey77 = Integer.reverse(0);
    intKey19 = Integer.reverse(603979776);
    intKey69 = (2 >>> 65 | 2 << ~65 + 1) & ~0;
    intKey130 = Integer.reverse(0);
    intKey39 = -1 >>> 67 | -1 << -67;
    intKey149 = -1073741821 >>> 125 | -1073741821 << ~125 + 1;
    longKey28 = Long.reverse(546631996216981028L);
    longKey124 = Long.reverse(-4179340454199820288L);
    // Zero rotated is zero, so intKey4 is 0. handleRow uses it as the format number for its first
    // recognised credential scheme.
    intKey4 = 0 >>> 254 | 0 << ~254 + 1;
    intKey103 = Integer.reverse(-134217728);
    intKey3 = -1 >>> 54 | -1 << ~54 + 1;
    longKey137 = Long.reverse(-4497399586437974492L);
    // Reversing Integer.MIN_VALUE moves the top bit to bit 0, so intKey90 is 1, the second format
    // number in handleRow.
    intKey90 = Integer.reverse(Integer.MIN_VALUE);
    intKey37 = 32768 >>> 74 | 32768 << ~74 + 1;
    longKey118 = Long.reverse(-4497399586437974492L);
    // 1073741824 is 2^30, and reversing it gives 2^1, so intKey134 is 2, the third format number
    // in handleRow.
    intKey134 = Integer.reverse(1073741824);
    intKey148 = Integer.reverse(-2080374784);
    intKey9 = Integer.reverse(-1);
    longKey125 = Long.reverse(-4497399586437974492L);
    intKey87 = 4456448 >>> 209 | 4456448 << -209;
    longKey97 = Long.reverse(-4497399586437974492L);
    intKey153 = 128 >>> 230 | 128 << -230;
    intKey138 = Integer.reverse(-1006632960);
    longKey111 = Long.reverse(546631996216981028L);
    longKey34 = Long.reverse(-4179340454199820288L);
    intKey23 = Integer.reverse(Integer.MIN_VALUE);
    intKey115 = Integer.reverse(603979776);
    longKey50 = Long.reverse(-4497399586437974492L);
    intKey132 = 671088641 >>> 155 | 671088641 << -155;
    longKey26 = Long.reverse(546631996216981028L);
    longKey32 = Long.reverse(-4179340454199820288L);
    intKey155 = (4980736 >>> 145 | 4980736 << -145) & ~0;
    longKey71 = Long.reverse(546631996216981028L);
    longKey123 = Long.reverse(-4179340454199820288L);
    intKey27 = (20447232 >>> 147 | 20447232 << ~147 + 1) & ~0;
    longKey54 = Long.reverse(546631996216981028L);
    longKey117 = Long.reverse(-4179340454199820288L);
    intKey99 = (40960 >>> 138 | 40960 << ~138 + 1) & ~0;
    longKey61 = Long.reverse(546631996216981028L);
    longKey33 = Long.reverse(-4179340454199820288L);
    intKey30 = Integer.reverse(-1811939328);
    longKey56 = Long.reverse(546631996216981028L);
    longKey78 = Long.reverse(-4179340454199820288L);
    intKey75 = (1376256 >>> 47 | 1376256 << ~47 + 1) & ~0;
    longKey122 = Long.reverse(546631996216981028L);
    longKey17 = Long.reverse(-4179340454199820288L);
    intKey29 = Integer.reverse(-738197504);
    intKey70 = (-1 >>> 232 | -1 << -232) & ~0;
    longKey18 = Long.reverse(-4497399586437974492L);
    intKey1 = Integer.reverse(872415232);
    longKey68 = Long.reverse(546631996216981028L);
    longKey140 = Long.reverse(-4179340454199820288L);
    intKey76 = (180 >>> 226 | 180 << -226) & ~0;
    longKey126 = Long.reverse(546631996216981028L);
    longKey52 = Long.reverse(-4179340454199820288L);
    intKey105 = 67108864 >>> 185 | 67108864 << ~185 + 1;
    intKey41 = 0 >>> 92 | 0 << -92;
    intKey8 = 4096 >>> 44 | 4096 << -44;
    intKey133 = 24641536 >>> 179 | 24641536 << ~179 + 1;
    intKey11 = Integer.reverse(-201326592);
    intKey63 = (771751936 >>> 56 | 771751936 << -56) & ~0;
    longKey141 = Long.reverse(-4497399586437974492L);
    // Both arrays are sized from key fields assigned above, so these lines must stay after those
    // assignments.
    decryptedStrings = new String[intKey133];
    encryptedStrings = new String[intKey11];
    // Must run before any decodeSite call, because `a` reads encryptedStrings and a slot that is
    // still empty fails when Base64 decodes it.
    initDecryptTables();
    // The first string is resolved here, during class initialization. If linking or decryption
    // throws here, class initialization fails, and later uses of the class get
    // NoClassDefFoundError.
    sitePrefix = decodeSite0(intKey63, longKey141);
  }

  /**
   * Hands the context, the default database type and two resolved strings to DatabaseQuery. Both
   * long arguments XOR fields built from the same two literals, so they are equal.
   */
  public SqlAccountDatabase(LoginContext ctx) {
    super(
        ctx,
        DatabaseType2.defaultType,
        decodeSite1(intKey113, longKey158 ^ longKey159),
        decodeSite2(intKey156, longKey160 ^ longKey161));
  }

  /**
   * Turns one result row into an account load. The row is skipped when the table column is null.
   * The credential text is rewritten into a normalised form when it names a recognised scheme, and
   * the row is skipped with a warning when the credential text has an unexpected field count.
   * Optional IP and timestamps are attached through a callback.
   */
  @Override
  protected void handleRow(ResultSet resultSet) throws SQLException {
    // Assigns the inherited table field before the null check, so a skipped row leaves that field
    // null rather than keeping the previous row's value.
    table = resultSet.getString(decodeSite3(intKey81, longKey145 ^ longKey157));
    if (table == null) {
      return;
    }

    UUID uuid = UuidUtils.parseUuid(resultSet.getString(decodeSite4(intKey121 & intKey129, longKey93)));
    // Whether this value is null decides which loadAccount overload runs at the end of the method.
    UUID online = UuidUtils.parseUuid(resultSet.getString(decodeSite5(intKey94, longKey139)));
    String credentials = resultSet.getString(decodeSite6(intKey96, longKey154));

    // A null credential column skips all reformatting, and null is passed through to loadAccount
    // unchanged.
    if (credentials != null) {
      // String.split treats its argument as a regular expression. A field count other than the two
      // accepted counts logs the backend name, the count and the raw text, then returns without
      // loading the account.
      String[] credentialsInfo = credentials.split(decodeSite7(intKey142, longKey128));
      if (credentialsInfo.length != intKey91 && credentialsInfo.length != intKey73) {
        PluginLogger.warn(decodeSite8(intKey155, longKey71 ^ longKey123) + backend.getName()
            + decodeSite9(intKey27, longKey54 ^ longKey117) + credentialsInfo.length
            + decodeSite10(intKey99, longKey61 ^ longKey33) + credentials);
        return;
      }

      // The first character decides the offset of the field holding the scheme name. charAt throws
      // StringIndexOutOfBoundsException if the credential text is shorter than the index it reads.
      int off = credentials.charAt(intKey77) == intKey19 ? intKey69 : intKey130;
      // Locale.ENGLISH keeps the upper-casing independent of the default locale, so a lowercase i
      // does not become a dotless capital under a Turkish default and fail the name comparison
      // below.
      String key = credentialsInfo[off].toUpperCase(Locale.ENGLISH);
      // Rotating all one bits leaves -1, so a scheme name that matches none of the cases below
      // keeps -1 and reaches the default branch of the next switch, which throws.
      int format = intKey39;
      // The hash code only narrows the key to one candidate name, and equals then confirms it,
      // because different strings can share a hash. The three recognised names map to formats 0, 1
      // and 2.
      switch (key.hashCode()) {
        case -1850268089:
          if (key.equals(decodeSite11(intKey149, longKey28 ^ longKey124))) {
            format = intKey4;
          }
          break;
        case -1850265334:
          if (key.equals(decodeSite12(intKey103 & intKey3, longKey137))) {
            format = intKey90;
          }
          break;
        case 1953930828:
          if (key.equals(decodeSite13(intKey37, longKey118))) {
            format = intKey134;
          }
          break;
        default:
          break;
      }
      switch (format) {
        case 0:
        case 1:
          // intKey153 is 128 rotated right by 230 mod 32 = 6, which is 2, and intKey23 is 1. The
          // check therefore requires a field at off + 2, which also guarantees the field at off +
          // 1 read below. Too few fields logs the same warning as above and skips the row.
          if (credentialsInfo.length <= off + intKey153) {
            PluginLogger.warn(decodeSite8(intKey155, longKey71 ^ longKey123) + backend.getName()
                + decodeSite9(intKey27, longKey54 ^ longKey117) + credentialsInfo.length
                + decodeSite10(intKey99, longKey61 ^ longKey33) + credentials);
            return;
          }
          // Rebuilds the credential text as a prefix, the upper-cased scheme name, a separator,
          // the field at off + 2, a separator, then the field at off + 1. The field order is
          // swapped relative to the stored text.
          credentials = decodeSite14(intKey148 & intKey9, longKey125) + key + decodeSite15(intKey87, longKey97) + credentialsInfo[off + intKey153] + decodeSite16(intKey138, longKey111 ^ longKey34) + credentialsInfo[off + intKey23];
          break;
        case 2:
          // Keeps everything after the first key.length() + off characters of the original text
          // and puts a fixed prefix before it. The raw tail is kept as it is, not the split
          // fields.
          credentials = decodeSite17(intKey115, longKey50) + credentials.substring(key.length() + off);
          break;
        default:
          // The exception is unchecked, so it escapes handleRow and stops processing at this row
          // instead of skipping it like the field-count cases.
          throw new UnsupportedOperationException(decodeSite18(intKey132, longKey26 ^ longKey32) + key);
      }
    }

    // Email and IP may be null. A null email goes to loadAccount as is, and a null IP is ignored
    // by the callback below.
    String email = resultSet.getString(decodeSite19(intKey30, longKey56 ^ longKey78));
    String ip = resultSet.getString(decodeSite20(intKey75, longKey122 ^ longKey17));

    Timestamp firstPlayedTime = null, lastPlayedTime = null;
    // Any exception, for example a column that the query did not select, is swallowed. If the
    // first read succeeds and the second throws, only the second timestamp stays null.
    try {
      firstPlayedTime = resultSet.getTimestamp(decodeSite21(intKey29 & intKey70, longKey18));
      lastPlayedTime = resultSet.getTimestamp(decodeSite22(intKey1, longKey68 ^ longKey140));
    } catch (Exception ignored) {}
    // The lambda below can capture only effectively final locals, and the originals are reassigned
    // inside the try, so they are copied into finals first.
    final Timestamp lastPlayedTimeCopy = lastPlayedTime;
    final Timestamp firstPlayedTimeCopy = firstPlayedTime;

    // Handed to loadAccount rather than applied here. It stores the IP only when present and
    // passes both timestamps as epoch milliseconds, last played first, with null for any that
    // could not be read.
    Consumer<AccountProfile> infoAction = accountInfo -> {
      if (ip != null) {
        accountInfo.getStore().setValue(ip);
      }
      accountInfo.setTimestamps(
          lastPlayedTimeCopy != null
              ? Long.valueOf(lastPlayedTimeCopy.getTime())
              : null,
          firstPlayedTimeCopy != null
              ? Long.valueOf(firstPlayedTimeCopy.getTime())
              : null);
    };
    // With an online UUID the six-argument overload is used; otherwise the five-argument overload
    // runs without it.
    if (online != null) {
      loadAccount(table, credentials, email, uuid, online, infoAction);
    } else {
      loadAccount(table, credentials, email, uuid, infoAction);
    }
  }

  /**
   * The required keys are checked only when the superclass reports availability; otherwise the
   * method returns false without looking at configuration.
   */
  @Override
  public boolean isAvailable() {
    if (super.isAvailable()) {
      ConfigSection config = newQuery(decodeSite23(intKey48, longKey144));
      // intKey20 is 2^25 rotated right by 153 mod 32 = 25, which is 1, and intKey147 is 0. So the
      // result is true only when all five keys are present, and false if any one is absent.
      return config.contains(decodeSite24(intKey25, longKey85 ^ longKey13))
          && config.contains(decodeSite25(intKey95, longKey131))
          && config.contains(decodeSite26(intKey152 & intKey65, longKey135))
          && config.contains(decodeSite27(intKey104, longKey53 ^ longKey16))
          && config.contains(decodeSite28(intKey55 & intKey112, longKey5)) ? (intKey20 & 1) != 0
          : (intKey147 & 1) != 0;
    }
    // intKey146 is Integer.reverse(0), which is 0, so this branch returns false.
    return intKey146 != 0;
  }

  /**
   * Reads a type name from configuration (with a default), upper-cases it and maps it to one of
   * three connection setups. It stores the result in the inherited database field, or throws
   * IllegalArgumentException for an unknown name, an empty database name, or a type index outside
   * 0 to 2.
   */
  @Override
  protected void process(ConfigSection config) {
    String type = config.getString(decodeSite29(intKey136 & intKey67, longKey10), decodeSite30(intKey102, longKey46 ^ longKey45)).toUpperCase(Locale.ENGLISH);

    // Integer.reverse(-1) is -1, so a type name that matches none of the cases keeps -1 and
    // reaches the default branch below, which throws with the type in the message.
    int typeIndex = intKey107;
    // Hash narrowing followed by equals, as in handleRow. The three recognised names map to 0, 1
    // and 2 through intKey80, intKey60 and intKey89.
    switch (type.hashCode()) {
      case -1841605620:
        if (type.equals(decodeSite31(intKey106, longKey83 ^ longKey2))) {
          typeIndex = intKey80;
        }
        break;
      case 73844866:
        if (type.equals(decodeSite32(intKey116, longKey156 ^ longKey6))) {
          typeIndex = intKey60;
        }
        break;
      case 1557169620:
        if (type.equals(decodeSite33(intKey59, longKey22))) {
          typeIndex = intKey89;
        }
        break;
      default:
        break;
    }
    switch (typeIndex) {
      case 0: {
        // Type 0 stores its data in a file under the plugin's data directory and passes an empty
        // Properties object.
        File file = new File(dataDirectory(), decodeSite34(intKey64, longKey114 ^ longKey40));
        database = SqliteConnectionFactory.create(plugin, file, new Properties());
        break;
      }
      case 1:
      case 2: {
        // This local shadows the inherited database field, which is why the assignments below
        // write this.database. Renaming or removing `this.` there would assign the string and fail
        // to compile.
        String database = config.getString(decodeSite35(intKey35, longKey143 ^ longKey14), decodeSite36(intKey120 & intKey44, longKey7));
        // An empty database name is rejected before any connection details are read.
        if (database.isEmpty()) {
          throw new IllegalArgumentException(decodeSite37(intKey82, longKey79));
        }
        // When the configuration has no port, intKey21 is used as the default.
        int port = config.getInt(decodeSite38(intKey38 & intKey51, longKey127), intKey21);
        // The address is the optional host value, a separator string and the port, so a missing
        // host still yields an address string ending in the port.
        String address = config.getOptionalString(decodeSite39(intKey88, longKey57)) + decodeSite40(intKey47, longKey109 ^ longKey84) + port;
        String user = config.getOptionalString(decodeSite41(intKey58, longKey43 ^ longKey110));
        String password = config.getOptionalString(decodeSite42(intKey31, longKey108 ^ longKey92));
        // The raw List is later treated as a list of Strings, so a non-string entry throws
        // ClassCastException when forEach reaches it.
        List propertiesList = config.getRequired(decodeSite43(intKey36, longKey12));
        Properties properties = new Properties();
        propertiesList.forEach((Consumer<String>) s -> {
          // The separator is a regular expression. intKey105 is 2^26 rotated right by 25, which is
          // 2, so only entries that split into exactly two parts are kept: part 0 (intKey41 is 0)
          // is the property name and part 1 (intKey8 is 4096 rotated right by 12, which is 1) is
          // its value. Entries with no separator or with extra separators are dropped without
          // notice.
          String[] split = s.split(decodeSite44(intKey76, longKey126 ^ longKey52));
          if (split.length == intKey105) {
            properties.setProperty(split[intKey41], split[intKey8]);
          }
        });
        // The comparison uses the already upper-cased type, so configuration case does not matter.
        // This one name selects DatabaseConnector, and the other type in this case group selects
        // MySqlDataSourceConfig.
        if (decodeSite45(intKey24 & intKey15, longKey98).equals(type)) {
          this.database = DatabaseConnector.createWithoutConsumer(plugin, address, database, user, password, properties);
        } else {
          this.database = MySqlDataSourceConfig.createDefault(plugin, address, database, user, password, properties);
        }
        break;
      }
      default:
        throw new IllegalArgumentException(decodeSite46(intKey100 & intKey151, longKey72) + type);
    }
  }

  // Decrypts and caches the string at the given index; found by name from bootstrap
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
          InvalidKeyException,
          InvalidKeySpecException,
          BadPaddingException,
          IllegalBlockSizeException {
    // The argument is XORed with 0x63 and then with the same 64-bit constant that
    // initDecryptTables applies to keySeed; the result becomes the cipher key for this index.
    key ^= 0x63;
    key ^= 0x844c83665655adbaL;
    // The cache check is not synchronized, so two threads arriving first at the same index may
    // both decrypt and store. Decryption of the same ciphertext with the same key gives the same
    // text either way.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Any failure to obtain the cipher or key factory is wrapped in an unchecked
        // RuntimeException, so callers see no checked exception from this step.
        throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67));
      }
      // Splits the long key into eight big-endian bytes: shifting left by i*8 and then
      // unsigned-right by 56 isolates byte i counted from the top. For example, 0x0102030405060708
      // gives the bytes 01 02 03 04 05 06 07 08.
      byte[] keyBytesC = new byte[8];
      keyBytesC[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytesC[i] = (byte) (key << i * 8 >>> 56);
      }

      cipher.init(
          Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(keyBytesC)),
          new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8. A slot that was never
      // filled makes the Base64 decoder throw NullPointerException before the cipher is used.
      decryptedStrings[index] =
          new String(
              cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Builds a MutableCallSite whose target is a static method of this class, found by a name and a
   * method descriptor and adapted with asType to the requested type t. Any lookup or adaptation
   * failure is rethrown as a RuntimeException whose message includes the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
    try {
      return new MutableCallSite(l.findStatic(SqlAccountDatabase.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 106, 70), SqlAccountDatabase.class.getClassLoader())).asType(t));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66) + n + StringDecoder7.C("", (byte) 106, 67) + t.toString(), e);
    }
  }

  /**
   * Fills the ciphertext table from StringDecoder7 calls inside a one-pass loop and assigns
   * keySeed. Any Throwable is rethrown unchanged through rethrow, which makes the enclosing class
   * initialization fail.
   */
  private static void initDecryptTables() {
    try {
      // XORing with the constant that `a` also uses gives the key bytes assembled below in the
      // same big-endian way.
      keySeed = 2624479975291513312L;
      long key = keySeed ^ 0x844c83665655adbaL;

      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      byte[] keyBytesD = new byte[8];
      keyBytesD[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytesD[i] = (byte) (key << i * 8 >>> 56);
      }

      cipher.init(
          Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(keyBytesD)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0:
            // This branch writes every one of the 47 slots, 0 through 46, which is why
            // encryptedStrings needs at least that length.
            encryptedStrings[0] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[7] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[8] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[9] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[11] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[12] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[13] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[14] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[15] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[16] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[17] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[18] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[20] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[21] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[22] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[23] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[24] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[25] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[26] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[27] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[28] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[29] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[30] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[31] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[32] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[33] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[34] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[35] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[36] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[37] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[38] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[39] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[40] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[41] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[42] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[43] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[44] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[45] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[46] = StringDecoder7.B("", (byte) 56, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[3] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[7] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[9] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[10] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[11] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[12] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[13] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[14] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[15] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[16] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[17] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[18] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[19] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[20] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[21] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[22] = StringDecoder7.F("", (byte) 56, 70);
            encryptedStrings[23] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[24] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[25] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[26] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[27] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[28] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[29] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[30] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[31] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[32] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[33] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[34] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[35] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[36] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[37] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[38] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[39] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[40] = StringDecoder7.D("", (byte) 56, 68);
            encryptedStrings[41] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[42] = StringDecoder7.B("", (byte) 56, 66);
            encryptedStrings[43] = StringDecoder7.C("", (byte) 56, 67);
            encryptedStrings[44] = StringDecoder7.E("", (byte) 56, 69);
            encryptedStrings[45] = StringDecoder7.A("", (byte) 56, 65);
            encryptedStrings[46] = StringDecoder7.E("", (byte) 56, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 56, 69);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Using rethrow lets checked exceptions out of a method that declares none, without wrapping
      // them, so the original exception type reaches the caller.
      throw rethrow(thrown);
    }
  }

  /**
   * The type parameter is inferred as RuntimeException at the call site, so the compiler accepts
   * the throw. The cast is unchecked and erased, so the original throwable is thrown as it is. The
   * declared return type lets callers write `throw rethrow(x)`, which tells the compiler the
   * statement never completes normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Resolves the bootstrap handle once and caches it in cell 1. A ReflectiveOperationException is
   * converted by Linkage.failure into the matching LinkageError and stored. Every later call then
   * rethrows that same error instead of retrying the lookup.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(SqlAccountDatabase.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The (Lookup, String, MethodType) -> Object shape requested for the bootstrap handle;
   * Linkage.site invokes the handle with arguments in this order.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Must match exactly the (int, long) -> String shape used by invokeExact in every decodeSiteN.
   * Linkage.site rejects a site whose target differs, and invokeExact would throw
   * WrongMethodTypeException on any mismatch.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 0. The first call links the site through bootstrapHandle; a LinkageError, including
   * BootstrapMethodError from Linkage.site, is stored so every later call rethrows it. After that,
   * each call reads the target afresh and invokes it with the two arguments.
   */
  private static String decodeSite0(int x0, long x1) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // getTarget is read on each call, so if the MutableCallSite is later given a new target, the
      // next call uses it. The (String) cast is part of the exact signature that invokeExact
      // checks.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      // Exceptions from the target are passed through unchanged by Linkage.pass, including checked
      // ones.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same linking pattern as decodeSite0, but in cell 2, because cell 1 belongs to bootstrapHandle.
   * From here on decodeSiteN uses cell N+1, so decodeSite7 uses cell 8. Each helper must keep its
   * own cell, because a shared cell would hand back the wrong site.
   */
  private static String decodeSite1(int x0, long x1) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite2(int x0, long x1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 4; resolves the column name whose null value makes handleRow skip a row.
   */
  private static String decodeSite3(int x0, long x1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite4(int x0, long x1) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite5(int x0, long x1) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite6(int x0, long x1) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite7(int x0, long x1) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 9; its text starts the warning that handleRow logs for both field-count failures,
   * followed by pieces from decodeSite9 and decodeSite10.
   */
  private static String decodeSite8(int x0, long x1) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite9(int x0, long x1) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite10(int x0, long x1) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite11(int x0, long x1) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite12(int x0, long x1) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite13(int x0, long x1) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite14(int x0, long x1) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite15(int x0, long x1) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite16(int x0, long x1) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite17(int x0, long x1) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite18(int x0, long x1) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite19(int x0, long x1) {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite20(int x0, long x1) {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite21(int x0, long x1) {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite22(int x0, long x1) {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null) {
      try {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 24; resolves the name of the section that isAvailable inspects for its five required
   * keys.
   */
  private static String decodeSite23(int x0, long x1) {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null) {
      try {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite24(int x0, long x1) {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null) {
      try {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite25(int x0, long x1) {
    Linkage linked = Linkage.cells.get(26);
    if (linked == null) {
      try {
        linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite26(int x0, long x1) {
    Linkage linked = Linkage.cells.get(27);
    if (linked == null) {
      try {
        linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite27(int x0, long x1) {
    Linkage linked = Linkage.cells.get(28);
    if (linked == null) {
      try {
        linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(28, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite28(int x0, long x1) {
    Linkage linked = Linkage.cells.get(29);
    if (linked == null) {
      try {
        linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(29, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 30; resolves the configuration key read by process for the database type, whose default
   * comes from decodeSite30 in cell 31.
   */
  private static String decodeSite29(int x0, long x1) {
    Linkage linked = Linkage.cells.get(30);
    if (linked == null) {
      try {
        linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(30, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite30(int x0, long x1) {
    Linkage linked = Linkage.cells.get(31);
    if (linked == null) {
      try {
        linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(31, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite31(int x0, long x1) {
    Linkage linked = Linkage.cells.get(32);
    if (linked == null) {
      try {
        linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(32, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite32(int x0, long x1) {
    Linkage linked = Linkage.cells.get(33);
    if (linked == null) {
      try {
        linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(33, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite33(int x0, long x1) {
    Linkage linked = Linkage.cells.get(34);
    if (linked == null) {
      try {
        linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(34, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite34(int x0, long x1) {
    Linkage linked = Linkage.cells.get(35);
    if (linked == null) {
      try {
        linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(35, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite35(int x0, long x1) {
    Linkage linked = Linkage.cells.get(36);
    if (linked == null) {
      try {
        linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(36, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite36(int x0, long x1) {
    Linkage linked = Linkage.cells.get(37);
    if (linked == null) {
      try {
        linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(37, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite37(int x0, long x1) {
    Linkage linked = Linkage.cells.get(38);
    if (linked == null) {
      try {
        linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(38, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite38(int x0, long x1) {
    Linkage linked = Linkage.cells.get(39);
    if (linked == null) {
      try {
        linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(39, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite39(int x0, long x1) {
    Linkage linked = Linkage.cells.get(40);
    if (linked == null) {
      try {
        linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(40, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite40(int x0, long x1) {
    Linkage linked = Linkage.cells.get(41);
    if (linked == null) {
      try {
        linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(41, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite41(int x0, long x1) {
    Linkage linked = Linkage.cells.get(42);
    if (linked == null) {
      try {
        linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(42, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite42(int x0, long x1) {
    Linkage linked = Linkage.cells.get(43);
    if (linked == null) {
      try {
        linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(43, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite43(int x0, long x1) {
    Linkage linked = Linkage.cells.get(44);
    if (linked == null) {
      try {
        linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(44, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSite44(int x0, long x1) {
    Linkage linked = Linkage.cells.get(45);
    if (linked == null) {
      try {
        linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(45, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 46; resolves the type name that sends process to DatabaseConnector instead of
   * MySqlDataSourceConfig.
   */
  private static String decodeSite45(int x0, long x1) {
    Linkage linked = Linkage.cells.get(46);
    if (linked == null) {
      try {
        linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(46, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 47, the last slot of the 48-cell array; adding another site means growing that array.
   */
  private static String decodeSite46(int x0, long x1) {
    Linkage linked = Linkage.cells.get(47);
    if (linked == null) {
      try {
        linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(47, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, one cell each
  private static final class Linkage {
    /**
     * One slot per linked value: cell 1 for the bootstrap handle and the others for call sites. A
     * null slot means not linked yet; once filled, a slot never changes.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(48);
    /**
     * Holds the linked object when linking succeeded; error is then null.
     */
    final Object value;
    /**
     * Holds the linking failure; when non-null, get throws it and value is ignored.
     */
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs the new entry only if the slot is still empty, then the method
     * returns whatever the slot holds. Threads racing to link the same cell therefore all use the
     * first stored entry, and a stored failure is kept permanently.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the same stored error object on every call, so a failed link fails identically on
     * each use.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
     * target type equals the requested type in arguments[2]. Errors pass through unchanged. Other
     * throwables, including the ClassCastException and WrongMethodTypeException thrown here,
     * become BootstrapMethodError, which is a LinkageError, so the decodeSiteN catch blocks store
     * it.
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

    /**
     * Requires a bootstrap that takes at least two parameters with Lookup first. Passing the
     * bootstrap result through the identity handle for the class in arguments[2] converts it to
     * that type, so a value of the wrong type fails here and is reported as BootstrapMethodError.
     */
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
     * Maps a reflective lookup failure to the matching LinkageError so it can be stored in a cell.
     * A cause that is already a LinkageError is returned as it is. Otherwise NoSuchMethodException
     * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError,
     * IllegalAccessException becomes IllegalAccessError, and anything else becomes
     * IncompatibleClassChangeError.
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
      // The new error's cause is the original cause when there is one, or else the reflective
      // exception itself, so the stack trace still shows where the lookup failed.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow technique as rethrow in the outer class: callers write `throw
     * pass(x)`, and the original throwable is thrown without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
