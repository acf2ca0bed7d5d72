/*
 * Loads stored accounts from an SQL database into the login system. configure picks a file-based
 * or host-based connection source from settings, isAvailable checks that the required settings
 * exist, and processRow turns each result row into an account. Before handing the account to
 * addAccount or addAccountWithSecondaryId, processRow rewrites its stored hash into a common
 * layout. Every setting key, column name and message comes from a private accessor: on first use
 * it links a call site to a(int, long) and caches the link in CallSiteLinker.cells; a(int, long)
 * then Base64-decodes and decrypts one slot of encryptedValues and caches the text in
 * decryptedValues. The static block must assign every index and key field, allocate and fill both
 * tables, and only then resolve SITE_KEY.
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

/**
 * Extends AbstractSqlQuery and overrides configure, isAvailable and processRow. The static int and
 * long fields below are the arguments handed to the string accessors. They come in pairs or
 * triples: an index field may be combined with a mask by & and a key field with a mask by ^.
 * Changing one member of a group without the others changes the arguments a(int, long) receives.
 */
public class SqlAccountStorage3 extends AbstractSqlQuery {
   /**
    * Length of encryptedValues; it is set in the static block before that table is allocated from
    * it.
    */
   private static int encryptedCount;
   private static int secondTimeColumnIndex;
   private static long emptyHostMessageKey;
   private static int propertyNameIndex;
   private static long keySeed;
   private static long secondIdColumnKey;
   private static int malformedHashEndIndex;
   private static long secondTypeKeyMask;
   /**
    * Added to the algorithm offset to pick a hash part when the hash is rebuilt; the bounds check
    * in processRow tests only this offset.
    */
   private static int thirdPartOffset;
   private static int thirdAlgorithmCase;
   private static int malformedHashStartIndex;
   /**
    * Starting value of algorithmCase in processRow. An algorithm name matching none of the three
    * candidates keeps this value and reaches the branch that throws.
    */
   private static int noAlgorithm;
   private static int firstTimeColumnIndex;
   private static long hashFormatEndKeyMask;
   private static int hostSettingIndex;
   private static long storageAliasKey;
   private static int firstCharIndex;
   private static int secondRequiredSettingIndexMask;
   private static long secondRequiredSettingKey;
   private static int userSettingIndex;
   private static int hashColumnIndex;
   private static long secondAlgorithmKey;
   private static long firstTypeKey;
   private static long malformedHashEndKey;
   private static int fourthRequiredSettingIndex;
   private static long thirdAlgorithmKey;
   private static int databaseFileNameIndexMask;
   private static long secondTimeColumnKeyMask;
   private static long siteKeyTextKeyMask;
   private static int labelColumnIndex;
   private static int passwordSettingIndex;
   private static long fifthRequiredSettingKey;
   private static int siteKeyTextIndex;
   private static long thirdAlgorithmKeyMask;
   private static int secondPartOffset;
   private static long propertySeparatorKey;
   private static long portSettingKeyMask;
   private static long storageNameKey;
   private static long propertiesSettingKey;
   /**
    * availableFlag, unavailableFlag and disabledFlag decide the booleans isAvailable returns. Only
    * the low bit of the first two is read, while any non-zero disabledFlag counts as true.
    */
   private static int unavailableFlag;
   private static long firstRequiredSettingKey;
   private static long fourthRequiredSettingKey;
   private static long storageAliasKeyMask;
   private static int databaseSettingIndex;
   private static long labelColumnKey;
   private static int unsupportedTypeMessageIndex;
   private static int thirdAlgorithmIndex;
   private static int disabledFlag;
   private static int secondTypeCase;
   private static long portSettingKey;
   /**
    * Starting value of typeCase in configure. A type name matching none of the three candidates
    * keeps it and reaches the default branch, which throws.
    */
   private static int noType;
   private static long hashFormatMiddleKey;
   private static int unsupportedTypeMessageIndexMask;
   private static long idColumnKey;
   private static int hashRewritePrefixIndex;
   private static int detailColumnIndex;
   private static long secondAlgorithmKeyMask;
   private static long secondTimeColumnKey;
   private static int firstTypeIndex;
   private static long extraColumnKey;
   private static int storageNameIndexMask;
   private static long hashRewritePrefixKeyMask;
   private static int malformedHashEndIndexMask;
   private static int unsupportedAlgorithmMessageIndex;
   private static int propertiesSettingIndex;
   private static int labelColumnIndexMask;
   private static int hostSettingIndexMask;
   private static int passwordSettingIndexMask;
   private static int firstAlgorithmIndexMask;
   private static int detailColumnIndexMask;
   private static long hashRewritePrefixKey;
   private static long pooledTypeKey;
   private static long userSettingKey;
   private static int secondRequiredSettingIndex;
   private static int typeSettingIndex;
   /**
    * Base64 ciphertext for each slot; initEncryptedStrings fills it once and a(int, long) only
    * reads it afterwards.
    */
   private static String[] encryptedValues;
   private static int secondIdColumnIndex;
   private static int secondAlgorithmIndex;
   private static int idColumnIndex;
   private static long thirdRequiredSettingKey;
   private static int databaseSettingIndexMask;
   private static int fifthRequiredSettingIndex;
   private static long databaseFileNameKey;
   private static int firstRequiredSettingIndex;
   private static long defaultTypeKey;
   private static long hashFormatEndKey;
   private static int firstTimeColumnIndexMask;
   private static long databaseSettingKey;
   private static long hashFormatStartKey;
   private static long extraColumnKeyMask;
   private static int defaultHostIndex;
   private static long hashSeparatorKey;
   private static long pooledTypeKeyMask;
   private static int propertyValueIndex;
   private static int firstTypeIndexMask;
   private static int thirdRequiredSettingIndexMask;
   private static int emptyHostMessageIndex;
   private static int availableFlag;
   private static int extraColumnIndex;
   private static int hashFormatMiddleIndex;
   private static long propertiesSettingKeyMask;
   private static int hashFormatStartIndex;
   private static long malformedHashMiddleKey;
   /**
    * Final, so the static block must assign it exactly once. It is assigned last because its
    * accessor needs the filled tables.
    */
   private static final String SITE_KEY;
   private static int malformedHashMiddleIndex;
   private static int defaultTypeIndexMask;
   private static int markedOffset;
   private static long typeSettingKeyMask;
   private static long defaultHostKey;
   private static int thirdTypeCase;
   private static int defaultTypeIndex;
   private static long firstRequiredSettingKeyMask;
   private static long unsupportedTypeMessageKey;
   private static long unsupportedAlgorithmMessageKey;
   private static int plainOffset;
   private static long firstTimeColumnKey;
   private static long hashFormatStartKeyMask;
   /**
    * processRow accepts a split hash only when its part count equals either this value or
    * markedHashPartCount.
    */
   private static int hashPartCount;
   private static int secondTypeIndex;
   private static int storageAliasIndex;
   private static int firstAlgorithmIndex;
   /**
    * Only property lines that split into exactly this many parts become connection properties; all
    * others are skipped silently.
    */
   private static int propertyPartCount;
   private static long passwordSettingKey;
   private static long hashSeparatorKeyMask;
   /**
    * Passed as the second argument of settings.getInt when configure reads the port.
    */
   private static int defaultPort;
   private static long secondTypeKey;
   /**
    * Cache of decrypted text, indexed like encryptedValues; a null slot means that slot has not
    * been decrypted yet.
    */
   private static String[] decryptedValues;
   private static long settingsSectionKey;
   private static int thirdRequiredSettingIndex;
   private static int fifthRequiredSettingIndexMask;
   private static int thirdTypeIndex;
   private static int databaseFileNameIndex;
   private static int noLogArguments;
   /**
    * Compared with the hash's character at firstCharIndex; a match selects markedOffset instead of
    * plainOffset.
    */
   private static int hashMarker;
   private static long firstAlgorithmKey;
   private static int propertySeparatorIndex;
   private static long thirdTypeKey;
   private static long hashColumnKey;
   private static int hashFormatEndIndex;
   private static int pooledTypeIndex;
   private static long malformedHashStartKeyMask;
   private static long hashFormatMiddleKeyMask;
   private static int markedHashPartCount;
   private static long typeSettingKey;
   private static int secondAlgorithmCase;
   private static long malformedHashStartKey;
   /**
    * The only field given a value at its declaration, and that runs before the static block.
    * Rotating zero by any distance yields zero, and the & with -1 leaves it unchanged.
    */
   private static int storageNameIndex = (0 >>> 61 | 0 << ~61 + 1) & -1;
   private static int firstTypeCase;
   private static long hostSettingKey;
   private static int portSettingIndex;
   private static int hashSeparatorIndex;
   /**
    * Length of decryptedValues. Every index passed to a(int, long) must be below both this and
    * encryptedCount, or the array access throws.
    */
   private static int decryptedCount;
   private static long detailColumnKey;
   private static int firstAlgorithmCase;
   private static int settingsSectionIndex;
   private static long siteKeyTextKey;

   /**
    * Reads the type setting with a fallback and uppercases it with Locale.ENGLISH, so matching
    * ignores case without locale-specific letter rules. It then sets this.dataSource from one of
    * three branches, or throws IllegalArgumentException naming the unsupported type.
    */
   @Override
   protected void configure(SettingsReader settings) {
      String type = settings.getString(typeSetting(typeSettingIndex, typeSettingKey ^ typeSettingKeyMask), defaultType(defaultTypeIndex & defaultTypeIndexMask, defaultTypeKey)).toUpperCase(Locale.ENGLISH);
      String typeName = type;
      int typeCase = SqlAccountStorage3.noType;
      // hashCode only narrows the candidate. Each case still calls equals, because different
      // strings can share a hash code, and a hash match with an unequal string leaves typeCase
      // unchanged.
      switch (typeName.hashCode()) {
         case -1841605620:
            if (typeName.equals(firstType(firstTypeIndex & firstTypeIndexMask, firstTypeKey))) {
               typeCase = firstTypeCase;
            }
            break;
         case 73844866:
            if (typeName.equals(secondType(secondTypeIndex, secondTypeKey ^ secondTypeKeyMask))) {
               typeCase = secondTypeCase;
            }
            break;
         case 1557169620:
            if (typeName.equals(thirdType(thirdTypeIndex, thirdTypeKey))) {
               typeCase = thirdTypeCase;
            }
            break;
         default:
            break;
      }

      // The literal case labels must agree with the values the static block gives firstTypeCase,
      // secondTypeCase and thirdTypeCase. Changing one without the other sends a type to the wrong
      // branch or to the default throw.
      switch (typeCase) {
         case 0: {
            // Branch for a local database file. The file sits in the data folder and the source
            // gets an empty Properties, so no host, port or credential setting is read on this
            // path.
            File file = new File(this.getDataFolder(), databaseFileName(databaseFileNameIndex & databaseFileNameIndexMask, databaseFileNameKey));
            this.dataSource = JdbcConnectionSource.create(this.plugin, file, new Properties());
            break;
         }
         // The two host-based types share the setup below and differ only in which factory builds
         // the source.
         case 1:
         case 2: {
            String host = settings.getString(hostSetting(hostSettingIndex & hostSettingIndexMask, hostSettingKey), defaultHost(defaultHostIndex, defaultHostKey));
            // The empty host is rejected before any other connection setting is read, so nothing
            // read later can change the outcome of this check.
            if (host.isEmpty()) {
               throw new IllegalArgumentException(emptyHostMessage(emptyHostMessageIndex, emptyHostMessageKey));
            }
            int port = settings.getInt(portSetting(portSettingIndex, portSettingKey ^ portSettingKeyMask), defaultPort);
            // database, user and password are read without fallback values and passed on to
            // EncryptedEntry.create without any check here.
            String database = settings.get(databaseSetting(databaseSettingIndex & databaseSettingIndexMask, databaseSettingKey));
            String user = settings.get(userSetting(userSettingIndex, userSettingKey));
            String password = settings.get(passwordSetting(passwordSettingIndex & passwordSettingIndexMask, passwordSettingKey));
            List propertyLines = settings.getList(propertiesSetting(propertiesSettingIndex, propertiesSettingKey ^ propertiesSettingKeyMask));
            Properties properties = new Properties();
            propertyLines.forEach(
               (Consumer<String>) line -> {
                  // String.split treats the separator as a regular expression and discards
                  // trailing empty parts, so a line ending in the separator gains no extra part.
                  // Any line whose part count differs from propertyPartCount is dropped without a
                  // warning.
                  String[] pair = line.split(propertySeparator(propertySeparatorIndex, propertySeparatorKey));
                  if (pair.length == propertyPartCount) {
                     // A later line with the same name overwrites an earlier one, because
                     // Properties keeps one value per key.
                     properties.setProperty(pair[propertyNameIndex], pair[propertyValueIndex]);
                  }
               }
            );
            // Compares against the uppercased type with equals, so the pooled factory is chosen
            // only on an exact match. The other host-based type goes on to the second factory.
            if (pooledType(pooledTypeIndex, pooledTypeKey ^ pooledTypeKeyMask).equals(type)) {
               this.dataSource = HikariConfigurer.createDefault(this.plugin, EncryptedEntry.create(database, port, host, user, password, properties));
               // This break keeps the pooled source from being replaced by the assignment that
               // follows.
               break;
            }
            this.dataSource = PropertiesWriter.createWithoutConsumer(this.plugin, EncryptedEntry.create(database, port, host, user, password, properties));
            break;
         }
         default:
            // The rejected type is appended in its uppercased form, not as written in the
            // settings.
            throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex & unsupportedTypeMessageIndexMask, unsupportedTypeMessageKey) + type);
      }
   }

   /**
    * When the superclass reports unavailable, the result comes from disabledFlag alone. Otherwise
    * the method opens the settings section and requires all five named settings.
    */
   @Override
   public boolean isAvailable() {
      if (super.isAvailable()) {
         SettingsReader section = this.createCondition(settingsSection(settingsSectionIndex, settingsSectionKey));
         // && stops at the first missing setting, so the later names are never looked up. The
         // result is the low bit of availableFlag when all five are present and of unavailableFlag
         // otherwise.
         return section.has(firstRequiredSetting(firstRequiredSettingIndex, firstRequiredSettingKey ^ firstRequiredSettingKeyMask))
               && section.has(secondRequiredSetting(secondRequiredSettingIndex & secondRequiredSettingIndexMask, secondRequiredSettingKey))
               && section.has(thirdRequiredSetting(thirdRequiredSettingIndex & thirdRequiredSettingIndexMask, thirdRequiredSettingKey))
               && section.has(fourthRequiredSetting(fourthRequiredSettingIndex, fourthRequiredSettingKey))
               && section.has(fifthRequiredSetting(fifthRequiredSettingIndex & fifthRequiredSettingIndexMask, fifthRequiredSettingKey))
            ? (availableFlag & 1) != 0
            : (unavailableFlag & 1) != 0;
      } else {
         // Here any non-zero disabledFlag counts as true, unlike the low-bit tests above.
         return disabledFlag != 0;
      }
   }

   /**
    * Maps one result row to an account. Rows without a label are skipped, and rows with a
    * malformed hash are logged and skipped. An unknown hash algorithm instead throws
    * UnsupportedOperationException out of the method.
    */
   @Override
   protected void processRow(ResultSet row) throws SQLException {
      // The label is stored on the instance before the null check, so a skipped row still leaves
      // this.label set to null afterwards.
      this.label = row.getString(labelColumn(labelColumnIndex & labelColumnIndexMask, labelColumnKey));
      if (this.label == null) {
         return;
      }

      // Both ids go through UuidHelper.parseUuid. Only whether secondId is null is tested later,
      // to choose between the two add methods.
      UUID id = UuidHelper.parseUuid(row.getString(idColumn(idColumnIndex, idColumnKey)));
      UUID secondId = UuidHelper.parseUuid(row.getString(secondIdColumn(secondIdColumnIndex, secondIdColumnKey)));
      String hash = row.getString(hashColumn(hashColumnIndex, hashColumnKey));
      // A null hash skips every check and reaches the add call as null.
      if (hash != null) {
         String[] parts = hash.split(hashSeparator(hashSeparatorIndex, hashSeparatorKey ^ hashSeparatorKeyMask));
         // Exactly two part counts are accepted. Any other count logs the storage type's name, the
         // count and the raw hash text, then drops the row without adding an account.
         if (parts.length != hashPartCount && parts.length != markedHashPartCount) {
            Logger2.warn(malformedHashStart(malformedHashStartIndex, malformedHashStartKey ^ malformedHashStartKeyMask) + storageType.getName()
                  + malformedHashMiddle(malformedHashMiddleIndex, malformedHashMiddleKey) + parts.length
                  + malformedHashEnd(malformedHashEndIndex & malformedHashEndIndexMask, malformedHashEndKey) + hash, new Object[noLogArguments]);
            return;
         }

         // a leading marker leaves an empty first part, so the algorithm moves one place on
         int offset = hash.charAt(firstCharIndex) == hashMarker ? markedOffset : plainOffset;
         // Uppercased with Locale.ENGLISH so the comparison ignores case. The original casing is
         // not kept, so the rebuilt hash below carries the uppercased name.
         String algorithm = parts[offset].toUpperCase(Locale.ENGLISH);
         String algorithmName = algorithm;
         int algorithmCase = SqlAccountStorage3.noAlgorithm;
         // As in configure, a hash-code match must be confirmed by equals before algorithmCase
         // changes.
         switch (algorithmName.hashCode()) {
            case -1850268089:
               if (algorithmName.equals(firstAlgorithm(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmKey))) {
                  algorithmCase = firstAlgorithmCase;
               }
               break;
            case -1850265334:
               if (algorithmName.equals(secondAlgorithm(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmKeyMask))) {
                  algorithmCase = secondAlgorithmCase;
               }
               break;
            case 1953930828:
               if (algorithmName.equals(thirdAlgorithm(thirdAlgorithmIndex, thirdAlgorithmKey ^ thirdAlgorithmKeyMask))) {
                  algorithmCase = thirdAlgorithmCase;
               }
               break;
            default:
               break;
         }

         // These case labels must match the values the static block gives firstAlgorithmCase,
         // secondAlgorithmCase and thirdAlgorithmCase.
         switch (algorithmCase) {
            case 0:
            case 1:
               // Guards the higher index used below. If offset plus thirdPartOffset were 3, a
               // split of three parts (indices 0 to 2) would fail this test and log the same
               // warning as a bad part count.
               if (parts.length <= offset + thirdPartOffset) {
                  Logger2.warn(malformedHashStart(malformedHashStartIndex, malformedHashStartKey ^ malformedHashStartKeyMask) + storageType.getName()
                        + malformedHashMiddle(malformedHashMiddleIndex, malformedHashMiddleKey) + parts.length
                        + malformedHashEnd(malformedHashEndIndex & malformedHashEndIndexMask, malformedHashEndKey) + hash, new Object[noLogArguments]);
                  return;
               }
               // Rebuilds the hash from three fixed pieces around the algorithm name and two
               // copied parts. The part at offset + thirdPartOffset comes before the part at
               // offset + secondPartOffset.
               hash = hashFormatStart(hashFormatStartIndex, hashFormatStartKey ^ hashFormatStartKeyMask)
                  + algorithm
                  + hashFormatMiddle(hashFormatMiddleIndex, hashFormatMiddleKey ^ hashFormatMiddleKeyMask)
                  + parts[offset + thirdPartOffset]
                  + hashFormatEnd(hashFormatEndIndex, hashFormatEndKey ^ hashFormatEndKeyMask)
                  + parts[offset + secondPartOffset];
               break;
            case 2:
               // Keeps the raw text after any leading marker and the algorithm name, and puts a
               // fixed prefix in front. For a five-character algorithm name with an offset of 1,
               // substring(6) drops the marker and the name.
               hash = hashRewritePrefix(hashRewritePrefixIndex, hashRewritePrefixKey ^ hashRewritePrefixKeyMask) + hash.substring(algorithm.length() + offset);
               break;
            default:
               // Unlike a malformed hash, an unknown algorithm aborts the row with an exception
               // that leaves processRow.
               throw new UnsupportedOperationException(unsupportedAlgorithmMessage(unsupportedAlgorithmMessageIndex, unsupportedAlgorithmMessageKey) + algorithm);
         }
      }

      // ResultSet.getString returns null for SQL NULL. extra is passed on as read; detail is
      // null-checked only later, inside the consumer.
      String extra = row.getString(extraColumn(extraColumnIndex, extraColumnKey ^ extraColumnKeyMask));
      String detail = row.getString(detailColumn(detailColumnIndex & detailColumnIndexMask, detailColumnKey));
      Timestamp firstTime = null;
      Timestamp secondTime = null;

      // Both reads share one try block. If the first throws, the second is never attempted and
      // both stay null; if only the second throws, the first keeps its value.
      try {
         firstTime = row.getTimestamp(firstTimeColumn(firstTimeColumnIndex & firstTimeColumnIndexMask, firstTimeColumnKey));
         secondTime = row.getTimestamp(secondTimeColumn(secondTimeColumnIndex, secondTimeColumnKey ^ secondTimeColumnKeyMask));
      } catch (Exception ignored) {
         // the timestamps stay null when they can't be read
      }

      // Copied into final locals because a lambda may capture only effectively final variables,
      // and the originals are reassigned inside the try.
      final Timestamp secondTimeValue = secondTime;
      final Timestamp firstTimeValue = firstTime;
      // The consumer is handed to the add method rather than run here. When it runs, it sets
      // details only for a non-null detail and converts each timestamp to epoch milliseconds or
      // null.
      Consumer accountSetup = (Consumer<Account>) account -> {
         if (detail != null) {
            account.details().setValue(detail);
         }

         // The argument order is secondTime's value first, then firstTime's; swapping them would
         // exchange the two stored times.
         account.setTimes(secondTimeValue != null ? secondTimeValue.getTime() : null, firstTimeValue != null ? firstTimeValue.getTime() : null);
      };
      // A row with a second id uses the variant that also records it. Otherwise the plain add gets
      // the same label, hash, extra, id and consumer.
      if (secondId != null) {
         this.addAccountWithSecondaryId(this.label, hash, extra, id, secondId, accountSetup);
      } else {
         this.addAccount(this.label, hash, extra, id, accountSetup);
      }
   }

   static {
      // Runs once at class initialization, in textual order. Every field read by the accessors and
      // methods is assigned here before decryptedValues and encryptedValues are allocated. The
      // tables are then filled by initEncryptedStrings and finally used to resolve SITE_KEY.
      storageNameIndexMask = Integer.reverse(-1);
      // Long.reverse mirrors all 64 bits, so a key field holds the bit-reversed form of its
      // literal. The same literals recur for many keys, which then receive identical key
      // arguments.
      storageNameKey = Long.reverse(8682529655916519224L);
      storageAliasIndex = Integer.reverse(Integer.MIN_VALUE);
      storageAliasKey = Long.reverse(1476770252123725624L);
      storageAliasKeyMask = Long.reverse(7782220156096217088L);
      settingsSectionIndex = Integer.reverse(1073741824);
      settingsSectionKey = Long.reverse(8682529655916519224L);
      // x >>> n | x << -n rotates x right by n. Java uses only the low five bits of an int shift
      // distance, so a distance of 152 acts as 152 mod 32 = 24.
      firstRequiredSettingIndex = (50331648 >>> 152 | 50331648 << -152) & -1;
      firstRequiredSettingKey = Long.reverse(1476770252123725624L);
      firstRequiredSettingKeyMask = Long.reverse(7782220156096217088L);
      secondRequiredSettingIndex = Integer.reverse(536870912);
      // Integer.reverse(-1) is -1, with all bits set, so an index ANDed with this mask is
      // unchanged.
      secondRequiredSettingIndexMask = Integer.reverse(-1);
      secondRequiredSettingKey = Long.reverse(8682529655916519224L);
      thirdRequiredSettingIndex = (335544320 >>> 122 | 335544320 << -122) & -1;
      thirdRequiredSettingIndexMask = Integer.reverse(-1);
      thirdRequiredSettingKey = Long.reverse(8682529655916519224L);
      // ~n + 1 equals -n in two's complement, so this is the same right rotation written another
      // way; a distance of 59 acts as 59 mod 32 = 27.
      fourthRequiredSettingIndex = 805306368 >>> 59 | 805306368 << ~59 + 1;
      fourthRequiredSettingKey = Long.reverse(8682529655916519224L);
      fifthRequiredSettingIndex = Integer.reverse(-536870912);
      fifthRequiredSettingIndexMask = Integer.reverse(-1);
      fifthRequiredSettingKey = Long.reverse(8682529655916519224L);
      availableFlag = Integer.reverse(Integer.MIN_VALUE);
      unavailableFlag = (0 >>> 188 | 0 << ~188 + 1) & -1;
      disabledFlag = Integer.reverse(0);
      typeSettingIndex = Integer.reverse(268435456);
      typeSettingKey = Long.reverse(1476770252123725624L);
      typeSettingKeyMask = Long.reverse(7782220156096217088L);
      defaultTypeIndex = (18432 >>> 43 | 18432 << -43) & -1;
      // The trailing & -1 leaves an int value as it is; only the rotation inside changes anything.
      defaultTypeIndexMask = (-1 >>> 174 | -1 << -174) & -1;
      defaultTypeKey = Long.reverse(8682529655916519224L);
      noType = Integer.reverse(-1);
      firstTypeIndex = 40960 >>> 108 | 40960 << ~108 + 1;
      firstTypeIndexMask = Integer.reverse(-1);
      firstTypeKey = Long.reverse(8682529655916519224L);
      firstTypeCase = Integer.reverse(0);
      secondTypeIndex = Integer.reverse(-805306368);
      secondTypeKey = Long.reverse(1476770252123725624L);
      secondTypeKeyMask = Long.reverse(7782220156096217088L);
      secondTypeCase = 536870912 >>> 157 | 536870912 << -157;
      thirdTypeIndex = 384 >>> 37 | 384 << -37;
      thirdTypeKey = Long.reverse(8682529655916519224L);
      thirdTypeCase = 2 >>> 224 | 2 << -224;
      databaseFileNameIndex = 13 >>> 32 | 13 << -32;
      databaseFileNameIndexMask = Integer.reverse(-1);
      databaseFileNameKey = Long.reverse(8682529655916519224L);
      hostSettingIndex = Integer.reverse(1879048192);
      hostSettingIndexMask = -1 >>> 176 | -1 << ~176 + 1;
      hostSettingKey = Long.reverse(8682529655916519224L);
      defaultHostIndex = Integer.reverse(-268435456);
      defaultHostKey = Long.reverse(8682529655916519224L);
      emptyHostMessageIndex = (67108864 >>> 54 | 67108864 << ~54 + 1) & -1;
      emptyHostMessageKey = Long.reverse(8682529655916519224L);
      portSettingIndex = Integer.reverse(-2013265920);
      portSettingKey = Long.reverse(1476770252123725624L);
      portSettingKeyMask = Long.reverse(7782220156096217088L);
      defaultPort = -2147482822 >>> 190 | -2147482822 << ~190 + 1;
      databaseSettingIndex = Integer.reverse(1207959552);
      databaseSettingIndexMask = Integer.reverse(-1);
      databaseSettingKey = Long.reverse(8682529655916519224L);
      userSettingIndex = Integer.reverse(-939524096);
      userSettingKey = Long.reverse(8682529655916519224L);
      passwordSettingIndex = 20480 >>> 10 | 20480 << ~10 + 1;
      passwordSettingIndexMask = Integer.reverse(-1);
      passwordSettingKey = Long.reverse(8682529655916519224L);
      propertiesSettingIndex = Integer.reverse(-1476395008);
      propertiesSettingKey = Long.reverse(1476770252123725624L);
      propertiesSettingKeyMask = Long.reverse(7782220156096217088L);
      pooledTypeIndex = Integer.reverse(1744830464);
      pooledTypeKey = Long.reverse(1476770252123725624L);
      pooledTypeKeyMask = Long.reverse(7782220156096217088L);
      unsupportedTypeMessageIndex = 94208 >>> 140 | 94208 << ~140 + 1;
      unsupportedTypeMessageIndexMask = Integer.reverse(-1);
      unsupportedTypeMessageKey = Long.reverse(8682529655916519224L);
      labelColumnIndex = Integer.reverse(402653184);
      labelColumnIndexMask = Integer.reverse(-1);
      labelColumnKey = Long.reverse(8682529655916519224L);
      idColumnIndex = (400 >>> 228 | 400 << -228) & -1;
      idColumnKey = Long.reverse(8682529655916519224L);
      secondIdColumnIndex = -2147483642 >>> 94 | -2147483642 << ~94 + 1;
      secondIdColumnKey = Long.reverse(8682529655916519224L);
      hashColumnIndex = Integer.reverse(-671088640);
      hashColumnKey = Long.reverse(8682529655916519224L);
      hashSeparatorIndex = (-2147483645 >>> 189 | -2147483645 << -189) & -1;
      hashSeparatorKey = Long.reverse(1476770252123725624L);
      hashSeparatorKeyMask = Long.reverse(7782220156096217088L);
      hashPartCount = (201326592 >>> 90 | 201326592 << ~90 + 1) & -1;
      markedHashPartCount = 67108864 >>> 248 | 67108864 << -248;
      firstCharIndex = (0 >>> 251 | 0 << ~251 + 1) & -1;
      hashMarker = 9 >>> 190 | 9 << ~190 + 1;
      markedOffset = (256 >>> 200 | 256 << ~200 + 1) & -1;
      plainOffset = 0 >>> 18 | 0 << ~18 + 1;
      noAlgorithm = Integer.reverse(-1);
      firstAlgorithmIndex = (14848 >>> 201 | 14848 << -201) & -1;
      firstAlgorithmIndexMask = -1 >>> 61 | -1 << ~61 + 1;
      firstAlgorithmKey = Long.reverse(8682529655916519224L);
      firstAlgorithmCase = (0 >>> 222 | 0 << ~222 + 1) & -1;
      secondAlgorithmIndex = Integer.reverse(2013265920);
      secondAlgorithmKey = Long.reverse(1476770252123725624L);
      secondAlgorithmKeyMask = Long.reverse(7782220156096217088L);
      secondAlgorithmCase = Integer.reverse(Integer.MIN_VALUE);
      thirdAlgorithmIndex = Integer.reverse(-134217728);
      thirdAlgorithmKey = Long.reverse(1476770252123725624L);
      thirdAlgorithmKeyMask = Long.reverse(7782220156096217088L);
      thirdAlgorithmCase = (33554432 >>> 248 | 33554432 << -248) & -1;
      hashFormatStartIndex = Integer.reverse(67108864);
      hashFormatStartKey = Long.reverse(1476770252123725624L);
      hashFormatStartKeyMask = Long.reverse(7782220156096217088L);
      hashFormatMiddleIndex = (16896 >>> 233 | 16896 << -233) & -1;
      hashFormatMiddleKey = Long.reverse(1476770252123725624L);
      hashFormatMiddleKeyMask = Long.reverse(7782220156096217088L);
      thirdPartOffset = Integer.reverse(1073741824);
      hashFormatEndIndex = (-2013265920 >>> 26 | -2013265920 << -26) & -1;
      hashFormatEndKey = Long.reverse(1476770252123725624L);
      hashFormatEndKeyMask = Long.reverse(7782220156096217088L);
      secondPartOffset = (8192 >>> 109 | 8192 << -109) & -1;
      hashRewritePrefixIndex = Integer.reverse(-1006632960);
      hashRewritePrefixKey = Long.reverse(1476770252123725624L);
      hashRewritePrefixKeyMask = Long.reverse(7782220156096217088L);
      unsupportedAlgorithmMessageIndex = Integer.reverse(603979776);
      unsupportedAlgorithmMessageKey = Long.reverse(8682529655916519224L);
      malformedHashStartIndex = (19398656 >>> 179 | 19398656 << -179) & -1;
      malformedHashStartKey = Long.reverse(1476770252123725624L);
      malformedHashStartKeyMask = Long.reverse(7782220156096217088L);
      malformedHashMiddleIndex = 4980736 >>> 113 | 4980736 << ~113 + 1;
      malformedHashMiddleKey = Long.reverse(8682529655916519224L);
      malformedHashEndIndex = Integer.reverse(-469762048);
      malformedHashEndIndexMask = (-1 >>> 171 | -1 << ~171 + 1) & -1;
      malformedHashEndKey = Long.reverse(8682529655916519224L);
      noLogArguments = 0 >>> 118 | 0 << ~118 + 1;
      extraColumnIndex = (1280 >>> 197 | 1280 << -197) & -1;
      extraColumnKey = Long.reverse(1476770252123725624L);
      extraColumnKeyMask = Long.reverse(7782220156096217088L);
      detailColumnIndex = (20992 >>> 105 | 20992 << -105) & -1;
      detailColumnIndexMask = (-1 >>> 112 | -1 << -112) & -1;
      detailColumnKey = Long.reverse(8682529655916519224L);
      firstTimeColumnIndex = Integer.reverse(1409286144);
      firstTimeColumnIndexMask = Integer.reverse(-1);
      firstTimeColumnKey = Long.reverse(8682529655916519224L);
      secondTimeColumnIndex = Integer.reverse(-738197504);
      secondTimeColumnKey = Long.reverse(1476770252123725624L);
      secondTimeColumnKeyMask = Long.reverse(7782220156096217088L);
      propertySeparatorIndex = 704 >>> 68 | 704 << -68;
      propertySeparatorKey = Long.reverse(8682529655916519224L);
      propertyPartCount = 536870912 >>> 28 | 536870912 << -28;
      propertyNameIndex = Integer.reverse(0);
      propertyValueIndex = (8192 >>> 173 | 8192 << -173) & -1;
      decryptedCount = 1543503872 >>> 57 | 1543503872 << -57;
      encryptedCount = (-536870910 >>> 252 | -536870910 << ~252 + 1) & -1;
      siteKeyTextIndex = (368640 >>> 237 | 368640 << ~237 + 1) & -1;
      siteKeyTextKey = Long.reverse(1476770252123725624L);
      siteKeyTextKeyMask = Long.reverse(7782220156096217088L);
      // Both tables are sized from the counts above. The encrypted table must exist before
      // initEncryptedStrings writes into it.
      decryptedValues = new String[decryptedCount];
      encryptedValues = new String[encryptedCount];
      // Fills encryptedValues. Any failure inside escapes as an unchecked throwable and fails
      // class initialization.
      initEncryptedStrings();
      // Runs only after the table is filled, because its accessor decrypts through a(int, long).
      SITE_KEY = siteKeyText(siteKeyTextIndex, siteKeyTextKey ^ siteKeyTextKeyMask);
   }

   /**
    * Passes the default database type and the decrypted name and alias to the superclass. Class
    * initialization has finished by the time a constructor runs, so both tables are ready.
    */
   public SqlAccountStorage3(PluginHost2 host) {
      super(host, DefaultValues.DATABASE_TYPE, storageName(storageNameIndex & storageNameIndexMask, storageNameKey), storageAlias(storageAliasIndex, storageAliasKey ^ storageAliasKeyMask));
   }

   // Decrypts and caches the string at the given index; the call site bootstrap looks this method up by its name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is combined with two constants to form the 64-bit value whose bytes
      // become the decryption key.
      long desKey = key ^ 0x36L ^ 0xD6BBCEC0D71350D1L;
      // Decrypts only on the first request for a slot; later calls return the cached text without
      // touching the cipher.
      if (SqlAccountStorage3.decryptedValues[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // If either engine cannot be obtained, a RuntimeException with a decoded message is
            // thrown, and the original exception is not attached as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68));
         }

         // The key bytes are taken big-endian. Byte 0 is bits 63 to 56, and byte i comes from
         // shifting left by 8*i, which drops the higher bytes, then taking the top byte with >>>
         // 56. For i = 2, the shift of 16 brings bits 47 to 40 to the top.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec reads the
         // first eight bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot's Base64 text is decoded to bytes, decrypted, and read as UTF-8 before being
         // cached.
         SqlAccountStorage3.decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
      }

      return SqlAccountStorage3.decryptedValues[index];
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable is thrown unchanged. T is inferred as
      // RuntimeException at the call, so checked exceptions escape without a throws clause. The
      // RuntimeException return type lets callers write throw rethrow(x), so their code ends in a
      // throw statement.
      throw (T) thrown;
   }

   // Fills the table of Base64 strings that a(int, long) decrypts on demand.
   private static void initEncryptedStrings() {
      try {
         // keySeed is assigned here rather than in the static block. It and the derived key feed a
         // cipher set up the same way as in a(int, long).
         keySeed = 2088347695492202024L;
         long key = keySeed ^ 0xD6BBCEC0D71350D1L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes set to 1, the loop runs a single time, for pass 0.
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Pass 0 writes slots 0 through 45 from StringDecoder7 calls. Each result
                  // becomes the Base64 text that a(int, long) later decodes for that slot.
                  encryptedValues[0] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[1] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[2] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[3] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[4] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[5] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[6] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[7] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[8] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[9] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[10] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[11] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[12] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[13] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[14] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[15] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[16] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[17] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[18] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[19] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[20] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[21] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[22] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[23] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[24] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[25] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[26] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[27] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[28] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[29] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[30] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[31] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[32] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[33] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[34] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[35] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[36] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[37] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[38] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[39] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[40] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[41] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[42] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[43] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[44] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[45] = StringDecoder7.A("", (byte) 24, 65);
                  break;
               case 1:
                  encryptedValues[0] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[1] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[2] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[3] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[4] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[5] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[6] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[7] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[8] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[9] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[10] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[11] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[12] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[13] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[14] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[15] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[16] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[17] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[18] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[19] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[20] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[21] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[22] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[23] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[24] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[25] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[26] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[27] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[28] = StringDecoder7.F("", (byte) 24, 70);
                  encryptedValues[29] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[30] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[31] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[32] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[33] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[34] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[35] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[36] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[37] = StringDecoder7.D("", (byte) 24, 68);
                  encryptedValues[38] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[39] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[40] = StringDecoder7.A("", (byte) 24, 65);
                  encryptedValues[41] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[42] = StringDecoder7.E("", (byte) 24, 69);
                  encryptedValues[43] = StringDecoder7.C("", (byte) 24, 67);
                  encryptedValues[44] = StringDecoder7.B("", (byte) 24, 66);
                  encryptedValues[45] = StringDecoder7.A("", (byte) 24, 65);
                  break;
               case 2:
                  encryptedValues[0] = StringDecoder7.A("", (byte) 24, 65);
                  break;
               case 4:
                  encryptedValues[0] = StringDecoder7.C("", (byte) 24, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked or not, leaves through rethrow unchanged.
         throw rethrow(thrown);
      }
   }

   // Binds a string call site to the decryptor a(int, long).
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found method is adapted with asType to the type the caller requested and wrapped in
         // a MutableCallSite. CallSiteLinker.site then checks that site's target against the same
         // type.
         return new MutableCallSite(
            lookup.findStatic(
               SqlAccountStorage3.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70), SqlAccountStorage3.class.getClassLoader())
            )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original as cause. CallSiteLinker.site then wraps it
         // in BootstrapMethodError.
         throw new RuntimeException(
            StringDecoder7.D("", (byte) 87, 68)
               + name
               + StringDecoder7.F("", (byte) 87, 70)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Resolves the text for SITE_KEY through cell 0. Like every accessor below, it links on first
    * use: it gets the bootstrap handle, runs it with this class's lookup, a name and decryptType,
    * and stores either the call site or the LinkageError in its cell. Later calls skip linking
    * entirely.
    */
   private static String siteKeyText(int index, long key) {
      // A null cell means no thread has stored a result yet. Two threads may both link, but keep
      // stores only the first result and both go on with that one.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // MethodHandles.lookup() here yields this class's own lookup, which the bootstrap uses
            // for findStatic on this class.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            // Storing the error makes every later call throw that same error instead of retrying
            // the link.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the exact type (int, long) returning String, formed here by the
         // int and long arguments and the String cast. site has already checked that the target
         // matches decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Both a stored LinkageError thrown by get and any failure inside a(int, long) leave
         // through pass unchanged.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to a static method of this class with the bootstrapType signature. A
    * reflective failure is turned into a LinkageError by failure and stored, so the accessors'
    * catch of LinkageError also covers this lookup.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(SqlAccountStorage3.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      // If cell 1 holds an error, get throws it inside the accessor's linking try block. There it
      // is caught and stored in that accessor's cell as well.
      return (MethodHandle)linked.get();
   }

   /**
    * Describes (Lookup, String, MethodType) returning Object, the same parameter and return types
    * bootstrapCallSite declares.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) to String type that each accessor passes to the bootstrap, that site compares
    * with the call site's target, and that invokeExact is called with.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; names the label column that processRow reads first, where a null value skips the row.
    */
   private static String labelColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; names the column whose text becomes the row's first UUID through
    * UuidHelper.parseUuid.
    */
   private static String idColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 4; names the column for the second UUID, whose presence selects
    * addAccountWithSecondaryId.
    */
   private static String secondIdColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; names the hash column, whose null value bypasses every hash check in processRow.
    */
   private static String hashColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; gives the separator that processRow passes to String.split, which reads it as a
    * regular expression.
    */
   private static String hashSeparator(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 7; first piece of the malformed-hash warning, printed before the storage type name. Both
    * warning sites in processRow use it.
    */
   private static String malformedHashStart(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 8; piece of the warning placed between the storage type name and the part count.
    */
   private static String malformedHashMiddle(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; last fixed piece of the warning, followed by the raw hash text.
    */
   private static String malformedHashEnd(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; candidate compared with the uppercased algorithm name in the first hash-code case,
    * where a match sets firstAlgorithmCase.
    */
   private static String firstAlgorithm(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 11; candidate for the second hash-code case, where a match sets secondAlgorithmCase.
    */
   private static String secondAlgorithm(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 12; candidate for the third hash-code case, where a match sets thirdAlgorithmCase.
    */
   private static String thirdAlgorithm(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 13; opening piece of the rebuilt hash, placed before the algorithm name.
    */
   private static String hashFormatStart(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 14; piece placed between the algorithm name and the part at offset + thirdPartOffset.
    */
   private static String hashFormatMiddle(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 15; piece placed between the two copied parts, before the part at offset +
    * secondPartOffset.
    */
   private static String hashFormatEnd(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 16; prefix put in front of the rest of the hash in the third algorithm case.
    */
   private static String hashRewritePrefix(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 17; start of the UnsupportedOperationException message, followed by the uppercased
    * algorithm name.
    */
   private static String unsupportedAlgorithmMessage(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 18; names the extra column, whose value goes to the add methods as read.
    */
   private static String extraColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 19; names the detail column, applied to account.details() only when non-null.
    */
   private static String detailColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 20; names the column read for firstTime, which becomes the second argument of setTimes.
    */
   private static String firstTimeColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 21; names the column read for secondTime, the first argument of setTimes. It is read
    * only if the first timestamp read succeeded.
    */
   private static String secondTimeColumn(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 22; key of the type setting, the first value configure reads.
    */
   private static String typeSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 23; fallback type handed to settings.getString with the type key. It is uppercased just
    * like a configured value.
    */
   private static String defaultType(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 24; candidate type for the first hash-code case in configure.
    */
   private static String firstType(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 25; candidate type for the second hash-code case in configure.
    */
   private static String secondType(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 26; candidate type for the third hash-code case in configure.
    */
   private static String thirdType(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 27; file name resolved against getDataFolder() in the file-based branch.
    */
   private static String databaseFileName(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 28; key of the host setting, read only for the host-based types.
    */
   private static String hostSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 29; fallback host given to settings.getString. It must be non-empty for a missing host
    * setting to pass the empty check.
    */
   private static String defaultHost(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 30; message of the IllegalArgumentException thrown for an empty host.
    */
   private static String emptyHostMessage(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 31; key of the port setting, read with defaultPort as the second argument.
    */
   private static String portSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 32; key of the database name setting, whose value goes unchecked to
    * EncryptedEntry.create.
    */
   private static String databaseSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 33; key of the user setting, passed with the other connection fields to
    * EncryptedEntry.create.
    */
   private static String userSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 34; key of the password setting, whose value goes straight into EncryptedEntry.create.
    */
   private static String passwordSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 35; key of the list setting whose lines become connection properties.
    */
   private static String propertiesSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 36; separator applied to each property line, treated as a regular expression by split.
    */
   private static String propertySeparator(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 37; type name that selects HikariConfigurer.createDefault. It is compared with equals
    * against the uppercased type, so it matches only if it is itself uppercase.
    */
   private static String pooledType(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 38; start of the IllegalArgumentException message for an unknown type.
    */
   private static String unsupportedTypeMessage(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 39; section name that isAvailable passes to createCondition.
    */
   private static String settingsSection(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 40; first of the five settings isAvailable requires. It is checked first, so its absence
    * skips the other four.
    */
   private static String firstRequiredSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 41; second required setting, looked up only if the first is present.
    */
   private static String secondRequiredSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 42; third required setting, looked up only if the first two are present.
    */
   private static String thirdRequiredSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(42);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(42, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 43; fourth required setting, looked up only if the first three are present.
    */
   private static String fourthRequiredSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(43);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(43, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 44; last required setting, looked up only after the other four are found.
    */
   private static String fifthRequiredSetting(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(44);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(44, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 45; storage name passed to the superclass constructor.
    */
   private static String storageName(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(45);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(45, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 46, the last of the 47 cells; alias passed to the superclass constructor.
    */
   private static String storageAlias(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(46);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(46, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Holds one linking result per cell: either a value, meaning a CallSite or the bootstrap
    * MethodHandle, or the LinkageError raised while producing it. A stored result is never
    * replaced.
    */
   private static final class CallSiteLinker {
      /**
       * 47 cells: 0 and 2 to 46 for the string accessors, and 1 for the bootstrap handle.
       * AtomicReferenceArray provides compareAndSet and reads that are visible across threads.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(47);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet succeeds only while the cell is null, so the first stored result wins.
       * Reading the cell again returns that winner, even to a thread whose own result was
       * discarded.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return CallSiteLinker.cells.get(cell);
      }

      /**
       * A stored error is rethrown on every call, so a failed link fails the same way each time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with the given arguments, where arguments[2] must be the expected
       * MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // A result that is not a CallSite, or whose target has another type, is rejected. Both
            // exceptions are RuntimeExceptions and are wrapped below.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageError, pass through unchanged, so the accessor's catch of
            // LinkageError can store them.
            throw error;
         } catch (Throwable thrown) {
            // BootstrapMethodError is a LinkageError, so wrapped failures are stored and replayed
            // just like linkage errors.
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is a Lookup, and runs it.
       * The result goes through MethodHandles.identity for the class in arguments[2], which
       * converts it to that class or throws; non-Error failures are wrapped in
       * BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Keeps a LinkageError cause as it is. Otherwise it builds an error that matches the
       * exception kind, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Each error is built from the message only, so the initCause call below is its first.
            // It attaches the exception's own cause when there is one, otherwise the exception
            // itself.
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            // The three reflective exception types are unrelated classes, so at most one of these
            // replacements applies.
            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * The same erasure cast as rethrow: it throws any throwable unchanged, without a throws
       * clause at the caller.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
