/*
 * Loads accounts from database rows into the shared account loader. execute reads the storage
 * settings and picks a file-based or a remote database provider. readRow turns each result row
 * into a raw, plain or linked account, and reshapes one kind of password hash on the way. Every
 * column name, config path and fixed text sits encrypted in encryptedTexts and is fetched through
 * its own accessor, which links a MutableCallSite once through bootstrap to the static method a; a
 * decrypts the entry and caches it in decryptedTexts. The static initializer must fill the index
 * fields, key fields and both arrays before any accessor runs.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides readRow, getDataFile and execute of AbstractAccountLoader. The provider, context and
 * tableName fields that these methods use are not declared here, so they come from that base
 * class.
 */
public class SqlAuthDatabase extends AbstractAccountLoader {

  /**
   * Each text has an Index field into encryptedTexts, a Key field and often a Mask field. A caller
   * passes the index, sometimes ANDed with an IndexMask, and the key, sometimes XORed with the
   * Mask, to the matching accessor. The accessor hands both on to a(), which folds the key into
   * the DES key.
   */
  private static int convertibleHashPrefixIndexMask;
  private static int convertibleHashPrefixIndex;
  private static long hashDelimiterMask;
  private static long databasePathKey;
  private static long hashSeparatorKey;
  private static long nameColumnKey;
  private static int databaseFileNameIndex;
  private static long convertibleHashPrefixKey;
  private static long storageTypeDefaultKey;
  private static long hashDelimiterKey;
  private static long loaderLabelKey;
  private static int storedUuidTrimEnd;
  private static int storageTypePathIndex;
  private static long storageTypePathMask;
  private static int passwordPathIndexMask;
  private static int nativeHashPrefixIndexMask;
  private static int uuidSuffixChar;
  private static long passwordColumnKey;
  /**
   * The static block sets this to 0 and sqlStorageMode to 1, which are the literal case labels of
   * execute's second switch. Changing either value without changing those labels would make that
   * storage type pick no provider.
   */
  private static int propertiesStorageMode;
  private static long databasePathMask;
  private static long nativeHashPrefixKey;
  /**
   * preferStoredUuidDefault is 0 once the static block has run, so a new instance starts with
   * false. execute later overwrites the flag from config, and readRow reads it.
   */
  private boolean preferStoredUuid = SqlAuthDatabase.preferStoredUuidDefault != 0;
  private static int userPathIndex;
  private static int hashDelimiterIndex;
  private static int remoteStorageTypeIndex;
  private static int storedUuidTrimStart;
  private static long uuidColumnKey;
  private static int encryptedTextCount;
  private static long userPathKey;
  private static int uuidTrimEnd;
  private static int nativeHashPrefixIndex;
  /**
   * Base64 ciphertexts filled by initStrings, one slot per text index. decryptedTexts at the same
   * index caches the plaintext after the first call to a().
   */
  private static String[] encryptedTexts;
  private static long passwordColumnMask;
  private static int hashSeparatorIndexMask;
  private static int loaderLabelIndex;
  private static long storedUuidFlagColumnMask;
  private static int userPartIndex;
  private static long storedUuidColumnKey;
  private static long hostPathMask;
  private static long nameColumnMask;
  private static int decryptedTextCount;
  private static long passwordPathKey;
  private static long userPathMask;
  private static int fileStorageTypeIndex;
  private static int uuidTrimStart;
  private static long storedUuidFlagColumnKey;
  private static long hashHeaderKey;
  private static int defaultPort;
  /**
   * Set to Integer.reverse(-1), which is -1. No case of execute's mode switch matches -1, so an
   * unknown storage type leaves provider as it was.
   */
  private static int storageModeUnset;
  private static long dataFolderNameMask;
  private static long preferStoredUuidPathKey;
  private static int storedUuidSuffixChar;
  private static int storedUuidColumnIndex;
  /**
   * This is the table index, 0, and is separate from the Linkage cell number. loaderName uses cell
   * 26 but reads entry 0 of the encrypted table.
   */
  private static int loaderNameIndex = Integer.reverse(0);
  private static int uuidColumnIndex;
  private static int databasePathIndex;
  private static long loaderNameKey = Long.reverse(-7276582926294182439L);
  private static String[] decryptedTexts;
  private static int connectionFlagPathIndex;
  private static int uuidPartIndex;
  private static long fileStorageTypeKey;
  private static long storageTypePathKey;
  private static long loaderNameMask = Long.reverse(4899916394579099648L);
  private static int storageTypeDefaultIndex;
  private static int passwordPathIndex;
  private static int storedUuidSuffixOffset;
  private static long portPathMask;
  private static int preferStoredUuidDefault;
  private static long storageTypeDefaultMask;
  private static long databaseFileNameKey;
  private static long dataFolderNameKey;
  private static int passwordColumnIndex;
  private static long portPathKey;
  private static int connectionFlagPropertyIndex;
  private static long connectionFlagPropertyKey;
  private static long remoteStorageTypeKey;
  private static int passwordFlagColumnIndex;
  private static int preferStoredUuidPathIndex;
  private static long hostPathKey;
  private static long fileStorageTypeMask;
  private static int hashHeaderIndex;
  private static int hashSeparatorIndex;
  private static int dataFolderNameIndex;
  private static int hostPathIndex;
  private static long passwordFlagColumnKey;
  private static int uuidSuffixOffset;
  private static int portPathIndex;
  private static long storedUuidColumnMask;
  private static int preferStoredUuidPathIndexMask;
  private static long connectionFlagPathKey;
  private static long decoderKey;
  private static int sqlStorageMode;
  private static int storedUuidFlagColumnIndex;
  private static long remoteStorageTypeMask;
  private static int nameColumnIndex;
  private static long databaseFileNameMask;

  // Indexes and key parts for the encrypted text table.
  static {
    // x >>> n | x << ~n + 1 is a right rotation, because ~n + 1 equals -n and int shifts use only
    // the low five bits of the count; the & ~0 changes nothing. Example: 67108864 is 2^26 and 90
    // mod 32 is 26, so the right shift gives 1, the left shift by 6 pushes the bit out, and
    // loaderLabelIndex is 1.
    loaderLabelIndex = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
    loaderLabelKey = Long.reverse(-2376666531715082791L);
    preferStoredUuidDefault = 0 >>> 246 | 0 << -246;
    dataFolderNameIndex = Integer.reverse(1073741824);
    dataFolderNameKey = Long.reverse(-7276582926294182439L);
    dataFolderNameMask = Long.reverse(4899916394579099648L);
    storageTypePathIndex = Integer.reverse(-1073741824);
    storageTypePathKey = Long.reverse(-7276582926294182439L);
    storageTypePathMask = Long.reverse(4899916394579099648L);
    storageTypeDefaultIndex = Integer.reverse(536870912);
    storageTypeDefaultKey = Long.reverse(-7276582926294182439L);
    storageTypeDefaultMask = Long.reverse(4899916394579099648L);
    // Integer.reverse(-1) is -1, because all 32 bits are set.
    storageModeUnset = Integer.reverse(-1);
    fileStorageTypeIndex = 320 >>> 6 | 320 << ~6 + 1;
    fileStorageTypeKey = Long.reverse(-7276582926294182439L);
    fileStorageTypeMask = Long.reverse(4899916394579099648L);
    propertiesStorageMode = Integer.reverse(0);
    remoteStorageTypeIndex = (192 >>> 197 | 192 << ~197 + 1) & ~0;
    remoteStorageTypeKey = Long.reverse(-7276582926294182439L);
    remoteStorageTypeMask = Long.reverse(4899916394579099648L);
    // rotateRight(64, 230): 230 mod 32 is 6, 64 >>> 6 is 1, and 64 << 26 overflows to 0, so
    // sqlStorageMode is 1. propertiesStorageMode is Integer.reverse(0), which is 0.
    sqlStorageMode = (64 >>> 230 | 64 << ~230 + 1) & ~0;
    databaseFileNameIndex = Integer.reverse(-536870912);
    databaseFileNameKey = Long.reverse(-7276582926294182439L);
    databaseFileNameMask = Long.reverse(4899916394579099648L);
    portPathIndex = (1048576 >>> 17 | 1048576 << ~17 + 1) & ~0;
    portPathKey = Long.reverse(-7276582926294182439L);
    portPathMask = Long.reverse(4899916394579099648L);
    defaultPort = Integer.reverse(1462763520);
    hostPathIndex = Integer.reverse(-1879048192);
    hostPathKey = Long.reverse(-7276582926294182439L);
    hostPathMask = Long.reverse(4899916394579099648L);
    databasePathIndex = (160 >>> 36 | 160 << ~36 + 1) & ~0;
    databasePathKey = Long.reverse(-7276582926294182439L);
    databasePathMask = Long.reverse(4899916394579099648L);
    userPathIndex = Integer.reverse(-805306368);
    userPathKey = Long.reverse(-7276582926294182439L);
    userPathMask = Long.reverse(4899916394579099648L);
    passwordPathIndex = (49152 >>> 204 | 49152 << -204) & ~0;
    // -1 >>> 20 gives 0x00000FFF and -1 << 12 gives 0xFFFFF000, so the mask is -1. ANDing
    // passwordPathIndex with it leaves the index unchanged.
    passwordPathIndexMask = -1 >>> 52 | -1 << ~52 + 1;
    passwordPathKey = Long.reverse(-2376666531715082791L);
    connectionFlagPathIndex = (851968 >>> 176 | 851968 << -176) & ~0;
    connectionFlagPathKey = Long.reverse(-2376666531715082791L);
    connectionFlagPropertyIndex = 229376 >>> 174 | 229376 << -174;
    connectionFlagPropertyKey = Long.reverse(-2376666531715082791L);
    preferStoredUuidPathIndex = 491520 >>> 239 | 491520 << ~239 + 1;
    preferStoredUuidPathIndexMask = Integer.reverse(-1);
    preferStoredUuidPathKey = Long.reverse(-2376666531715082791L);
    nameColumnIndex = Integer.reverse(134217728);
    nameColumnKey = Long.reverse(-7276582926294182439L);
    nameColumnMask = Long.reverse(4899916394579099648L);
    uuidColumnIndex = Integer.reverse(-2013265920);
    uuidColumnKey = Long.reverse(-2376666531715082791L);
    uuidSuffixOffset = 2 >>> 33 | 2 << ~33 + 1;
    uuidSuffixChar = Integer.reverse(1946157056);
    uuidTrimStart = 0 >>> 48 | 0 << ~48 + 1;
    uuidTrimEnd = Integer.reverse(Integer.MIN_VALUE);
    storedUuidFlagColumnIndex = (9216 >>> 201 | 9216 << ~201 + 1) & ~0;
    storedUuidFlagColumnKey = Long.reverse(-7276582926294182439L);
    storedUuidFlagColumnMask = Long.reverse(4899916394579099648L);
    storedUuidColumnIndex = 622592 >>> 79 | 622592 << -79;
    storedUuidColumnKey = Long.reverse(-7276582926294182439L);
    storedUuidColumnMask = Long.reverse(4899916394579099648L);
    storedUuidSuffixOffset = Integer.reverse(Integer.MIN_VALUE);
    storedUuidSuffixChar = 736 >>> 228 | 736 << -228;
    storedUuidTrimStart = Integer.reverse(0);
    storedUuidTrimEnd = Integer.reverse(Integer.MIN_VALUE);
    passwordFlagColumnIndex = (327680 >>> 238 | 327680 << -238) & ~0;
    passwordFlagColumnKey = Long.reverse(-2376666531715082791L);
    passwordColumnIndex = Integer.reverse(-1476395008);
    passwordColumnKey = Long.reverse(-7276582926294182439L);
    passwordColumnMask = Long.reverse(4899916394579099648L);
    nativeHashPrefixIndex = -2147483643 >>> 190 | -2147483643 << ~190 + 1;
    nativeHashPrefixIndexMask = Integer.reverse(-1);
    nativeHashPrefixKey = Long.reverse(-2376666531715082791L);
    convertibleHashPrefixIndex = 46 >>> 161 | 46 << ~161 + 1;
    convertibleHashPrefixIndexMask = Integer.reverse(-1);
    convertibleHashPrefixKey = Long.reverse(-2376666531715082791L);
    hashSeparatorIndex = (805306368 >>> 25 | 805306368 << ~25 + 1) & ~0;
    hashSeparatorIndexMask = Integer.reverse(-1);
    hashSeparatorKey = Long.reverse(-2376666531715082791L);
    // 2^24 rotated right by 151 mod 32, which is 23, gives 2. 384 rotated right by 7 gives 3,
    // because 384 << 25 overflows to 0. So readRow takes the user from part 2 and the UUID from
    // part 3 of the split hash.
    userPartIndex = (16777216 >>> 151 | 16777216 << ~151 + 1) & ~0;
    uuidPartIndex = (384 >>> 7 | 384 << ~7 + 1) & ~0;
    hashHeaderIndex = 3200 >>> 231 | 3200 << -231;
    hashHeaderKey = Long.reverse(-2376666531715082791L);
    hashDelimiterIndex = (54525952 >>> 21 | 54525952 << ~21 + 1) & ~0;
    hashDelimiterKey = Long.reverse(-7276582926294182439L);
    hashDelimiterMask = Long.reverse(4899916394579099648L);
    decryptedTextCount = Integer.reverse(-671088640);
    encryptedTextCount = Integer.reverse(-671088640);
    // -671088640 is 0xD8000000, whose top bits 11011 reverse to 27. Both arrays therefore hold
    // entries 0 to 26, which is exactly what initStrings fills.
    decryptedTexts = new String[decryptedTextCount];
    encryptedTexts = new String[encryptedTextCount];
    // Must come after both arrays exist, because initStrings writes into encryptedTexts directly.
    initStrings();
  }

  /**
   * The name and label passed to the base constructor are decrypted here, so the first uses of the
   * call sites, in cells 26 and 27, happen during construction.
   */
  public SqlAuthDatabase(PluginContext context) {
    super(context,
        CallSiteFactory.DEFAULT,
        loaderName(loaderNameIndex, loaderNameKey ^ loaderNameMask),
        loaderLabel(loaderLabelIndex, loaderLabelKey));
  }

  @Override
  protected void readRow(ResultSet resultSet) throws SQLException {
    // The name column value becomes the key for whichever add call ends this row.
    tableName = resultSet.getString(nameColumn(nameColumnIndex, nameColumnKey ^ nameColumnMask));

    // The UUID column must not be null, because isEmpty is called on it directly. The empty check
    // keeps charAt from getting index -1.
    String preUuid = resultSet.getString(uuidColumn(uuidColumnIndex, uuidColumnKey));
    // Only a value whose last character equals uuidSuffixChar is trimmed. For example, a
    // 37-character value ending in that character becomes substring(0, 36) before parsing.
    if (!preUuid.isEmpty()
        && preUuid.charAt(preUuid.length() - uuidSuffixOffset) == uuidSuffixChar) {
      preUuid = preUuid.substring(uuidTrimStart, preUuid.length() - uuidTrimEnd);
    }

    UUID uuid = UuidParser.parseUuid(preUuid);

    boolean hasStoredUuid = resultSet.getBoolean(
        storedUuidFlagColumn(storedUuidFlagColumnIndex, storedUuidFlagColumnKey ^ storedUuidFlagColumnMask));
    String preStoredUuid = resultSet.getString(
        storedUuidColumn(storedUuidColumnIndex, storedUuidColumnKey ^ storedUuidColumnMask));
    // Unlike the main UUID, a null or empty stored value is tolerated here and skips the trim.
    if (preStoredUuid != null && !preStoredUuid.isEmpty()
        && preStoredUuid.charAt(preStoredUuid.length() - storedUuidSuffixOffset) == storedUuidSuffixChar) {
      preStoredUuid = preStoredUuid.substring(storedUuidTrimStart,
          preStoredUuid.length() - storedUuidTrimEnd);
    }

    UUID storedUuid = hasStoredUuid ? UuidParser.parseUuid(preStoredUuid) : null;

    // The password column is read only when its flag column is true. Otherwise password is null,
    // which skips the hash handling below and is passed to the add call as it is.
    String password =
        resultSet.getBoolean(passwordFlagColumn(passwordFlagColumnIndex, passwordFlagColumnKey))
            ? resultSet.getString(passwordColumn(passwordColumnIndex, passwordColumnKey ^ passwordColumnMask))
            : null;

    // There are three outcomes. A value with the native prefix is kept as is. A value with the
    // convertible prefix is rebuilt. Any other value goes to addRawAccount.
    if (password != null && !password.startsWith(
        nativeHashPrefix(nativeHashPrefixIndex & nativeHashPrefixIndexMask, nativeHashPrefixKey))) {
      if (!password.startsWith(
          convertibleHashPrefix(convertibleHashPrefixIndex & convertibleHashPrefixIndexMask,
              convertibleHashPrefixKey))) {
        // The return skips the UUID choice and the linked-account path, so raw accounts never get
        // the stored UUID.
        addRawAccount(tableName, password, null);
        return;
      }

      // String.split treats the separator as a regular expression and drops trailing empty parts.
      // The value needs at least four parts, or indexing part 3 throws
      // ArrayIndexOutOfBoundsException. Example: parts [p0, p1, U, B] become header + B +
      // delimiter + U.
      String[] splitted =
          password.split(hashSeparator(hashSeparatorIndex & hashSeparatorIndexMask, hashSeparatorKey));
      String usr = splitted[userPartIndex];
      String b64uuid = splitted[uuidPartIndex];
      password =
          hashHeader(hashHeaderIndex, hashHeaderKey) + b64uuid
              + hashDelimiter(hashDelimiterIndex, hashDelimiterKey ^ hashDelimiterMask) + usr;
    }

    // The swap happens only when config asks for it and the stored UUID was actually parsed.
    if (preferStoredUuid && hasStoredUuid && storedUuid != null) {
      uuid = storedUuid;
    }

    // A linked account receives both UUIDs. After the swap above, uuid may already be the same as
    // storedUuid.
    if (hasStoredUuid) {
      addLinkedAccount(tableName, password, null, uuid, storedUuid);
    } else {
      addAccount(tableName, password, null, uuid);
    }
  }

  @Override
  protected File getDataFile() {
    // On a NESTED platform the file sits in a named folder two levels above this plugin's data
    // folder. Other platforms use the base class location.
    if (context.getPlatform().getType() == EventType.NESTED) {
      return new File(context.getDataFolder().getParentFile().getParentFile(),
          dataFolderName(dataFolderNameIndex, dataFolderNameKey ^ dataFolderNameMask));
    }
    return super.getDataFile();
  }

  @Override
  protected void execute(CommandIndex index) {
    // Locale.ENGLISH keeps the upper-casing from changing with the server's default locale, so the
    // equals checks below compare against fixed text.
    String storageType = index.getString(
            storageTypePath(storageTypePathIndex, storageTypePathKey ^ storageTypePathMask),
            storageTypeDefault(storageTypeDefaultIndex, storageTypeDefaultKey ^ storageTypeDefaultMask))
        .toUpperCase(Locale.ENGLISH);
    int mode = SqlAuthDatabase.storageModeUnset;
    // The case texts are encrypted, so the match goes through their hash codes.
    switch (storageType.hashCode()) {
      case -1841605620:
        // The equals check is still needed, because different strings can share a hash code.
        if (storageType.equals(fileStorageType(fileStorageTypeIndex, fileStorageTypeKey ^ fileStorageTypeMask))) {
          mode = propertiesStorageMode;
        }
        break;
      case 73844866:
        if (storageType.equals(
            remoteStorageType(remoteStorageTypeIndex, remoteStorageTypeKey ^ remoteStorageTypeMask))) {
          mode = sqlStorageMode;
        }
        break;
      default:
        break;
    }
    switch (mode) {
      case 0: {
        // Built on getDataFile(), so the NESTED folder rule also decides where this file is looked
        // for.
        File file = new File(getDataFile(),
            databaseFileName(databaseFileNameIndex, databaseFileNameKey ^ databaseFileNameMask));
        // The file provider gets an empty Properties, with no extra connection options.
        this.provider = FileDatabaseProvider.create(context, file, new Properties());
        break;
      }
      case 1: {
        // defaultPort is used when the port path is absent. Host, database, user and password are
        // read with no default.
        int port = index.getInt(portPath(portPathIndex, portPathKey ^ portPathMask), defaultPort);
        String host = index.getValue(hostPath(hostPathIndex, hostPathKey ^ hostPathMask));
        String database = index.getValue(databasePath(databasePathIndex, databasePathKey ^ databasePathMask));
        String user = index.getValue(userPath(userPathIndex, userPathKey ^ userPathMask));
        String password = index.getValue(passwordPath(passwordPathIndex & passwordPathIndexMask, passwordPathKey));
        boolean connectionFlag = index.getBoolean(connectionFlagPath(connectionFlagPathIndex, connectionFlagPathKey));
        Properties properties = new Properties();
        // Properties values are strings, so the boolean is stored as "true" or "false".
        properties.put(connectionFlagProperty(connectionFlagPropertyIndex, connectionFlagPropertyKey),
            Boolean.toString(connectionFlag));
        this.provider = RemoteDatabaseProvider.create(context,
            ConnectionSettings.of(host, port, database, user, password, properties));
        break;
      }
      default:
        break;
    }
    // Read after the switch, so it is set for every mode, including the unset one where no
    // provider is chosen.
    preferStoredUuid = index.getBoolean(
        preferStoredUuidPath(preferStoredUuidPathIndex & preferStoredUuidPathIndexMask, preferStoredUuidPathKey));
  }

  // Looked up by name through the call sites, see bootstrap.
  private static String a(int iv, long cipherKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key for this entry is the caller's key XORed with two fixed values. A wrong key does not
    // fail here; it fails later, when decryption runs.
    long key0 = cipherKey ^ 0x22L ^ 0x5d47cd8dd8335d9cL;
    // The decryption runs only on the first call for an index; after that the cached plaintext is
    // returned.
    if (SqlAuthDatabase.decryptedTexts[iv] == null) {
      Cipher cipher;
      SecretKeyFactory skf;

      try {
        // If either lookup fails, the exception is replaced by a RuntimeException, so the cause is
        // lost.
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
      }

      // The bytes are filled from the most significant end. key1[i] is byte i of key0 counted from
      // the top, so 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
      byte[] key1 = new byte[8];
      key1[0] = (byte) (key0 >>> 56);
      for (int i1 = 1; i1 < 8; i1++) {
        key1[i1] = (byte) (key0 << i1 * 8 >>> 56);
      }

      // The IV is eight zero bytes. DESKeySpec takes its key from the first eight bytes of key1.
      cipher.init(Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(key1)),
          new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted and read as UTF-8. The checked exceptions from init
      // and doFinal are declared and pass through the call site to the accessor's caller.
      SqlAuthDatabase.decryptedTexts[iv] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[iv])),
              StandardCharsets.UTF_8);
    }

    return SqlAuthDatabase.decryptedTexts[iv];
  }

  private static void initStrings() {
    try {
      // key0 is built the same way as in a(), from this fixed decoderKey.
      decoderKey = -7230518389057904423L;
      long key0 = decoderKey ^ 0x5d47cd8dd8335d9cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] key2 = new byte[8];
      key2[0] = (byte) (int) (key0 >>> 56);
      for (int i = 1; i < 8; i++) {
        key2[i] = (byte) (int) (key0 << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, skf.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
      // With i0 at 1 the loop body runs once, for i1 = 0, and that pass fills entries 0 to 26.
      int i0 = 1;
      for (int i1 = 0; i1 < i0; i1++) {
        switch (i1) {
          case 0:
            encryptedTexts[0] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[1] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[2] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[3] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[4] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[5] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[6] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[7] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[8] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[9] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[10] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[11] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[12] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[13] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[14] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[15] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[16] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[17] = StringDecoder7.B("", (byte) 78, 66);
            encryptedTexts[18] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[19] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[20] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[21] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[22] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[23] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[24] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[25] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[26] = StringDecoder7.F("", (byte) 78, 70);
            break;
          case 1:
            encryptedTexts[0] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[1] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[2] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[3] = StringDecoder7.B("", (byte) 78, 66);
            encryptedTexts[4] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[5] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[6] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[7] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[8] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[9] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[10] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[11] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[12] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[13] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[14] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[15] = StringDecoder7.F("", (byte) 78, 70);
            encryptedTexts[16] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[17] = StringDecoder7.B("", (byte) 78, 66);
            encryptedTexts[18] = StringDecoder7.A("", (byte) 78, 65);
            encryptedTexts[19] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[20] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[21] = StringDecoder7.E("", (byte) 78, 69);
            encryptedTexts[22] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[23] = StringDecoder7.D("", (byte) 78, 68);
            encryptedTexts[24] = StringDecoder7.B("", (byte) 78, 66);
            encryptedTexts[25] = StringDecoder7.C("", (byte) 78, 67);
            encryptedTexts[26] = StringDecoder7.F("", (byte) 78, 70);
            break;
          case 2:
            encryptedTexts[0] = StringDecoder7.A("", (byte) 78, 65);
            break;
          case 4:
            encryptedTexts[0] = StringDecoder7.A("", (byte) 78, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow passes any throwable on unchanged, checked or not, so no wrapper is added here.
      throw rethrow(thrown);
    }
  }

  // Bootstrap for the text call sites: binds them to the static decrypt method.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // findStatic locates the decrypt method by name and by a descriptor parsed with this class's
    // loader. asType adapts it to the requested site type, and the result is wrapped in a
    // MutableCallSite.
    try {
      return new MutableCallSite(lookup.findStatic(SqlAuthDatabase.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 53, 70),
              SqlAuthDatabase.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The failure message carries the requested name and type so that a broken link can be
      // traced.
      throw new RuntimeException(StringDecoder7.D("", (byte) 53, 68) + name
          + StringDecoder7.F("", (byte) 53, 70) + type.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so checked exceptions leave without being declared. The
   * RuntimeException return type lets callers write throw rethrow(e), which the compiler treats as
   * ending the method.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Each text accessor links its own call site once and then invokes it.
  private static String nameColumn(int index, long key) {
    // Cell 0 belongs to this accessor alone. A null cell means nothing has been linked yet.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // Links through bootstrapHandle with this class's lookup, an empty name and siteType, then
        // stores the result with keep.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        // A linkage failure is cached too, so every later call rethrows the same error without
        // trying again.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the types to be exactly (int, long) returning String. Linkage.site has
      // already checked the target against siteType, so this cast and these arguments match.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the bootstrap handle that all 27 text accessors share, so the lookup runs at
    // most once.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        // Finds a static method of this class that has bootstrapType's signature.
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(SqlAuthDatabase.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures become the matching LinkageError, so that get() can throw them
        // unchecked.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // (Lookup, String, MethodType) returning Object, which is the parameter list that bootstrap
    // declares.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType siteType() {
    // (int, long) returning String, which matches the accessors and a(int, long).
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String uuidColumn(int index, long key) {
    // Cell 2: the UUID column name read by readRow.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String storedUuidFlagColumn(int index, long key) {
    // Cell 3: the flag column that decides whether a row has a stored UUID.
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String storedUuidColumn(int index, long key) {
    // Cell 4: the stored UUID column.
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String passwordFlagColumn(int index, long key) {
    // Cell 5: the boolean column that decides whether the password column is read at all.
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String passwordColumn(int index, long key) {
    // Cell 6: the password column.
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String nativeHashPrefix(int index, long key) {
    // Cell 7: the prefix that marks passwords kept unchanged.
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String convertibleHashPrefix(int index, long key) {
    // Cell 8: the prefix that marks passwords to rebuild.
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String hashSeparator(int index, long key) {
    // Cell 9: the text passed to String.split. It is used as a regular expression.
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String hashHeader(int index, long key) {
    // Cell 10: the text placed at the start of a rebuilt password.
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String hashDelimiter(int index, long key) {
    // Cell 11: the text placed between the UUID part and the user part.
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String dataFolderName(int index, long key) {
    // Cell 12: the folder name used on NESTED platforms.
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String storageTypePath(int index, long key) {
    // Cell 13: the config path of the storage type.
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String storageTypeDefault(int index, long key) {
    // Cell 14: the storage type used when the path is absent. It is upper-cased along with
    // configured values.
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String fileStorageType(int index, long key) {
    // Cell 15: the storage type that selects mode 0, the file provider.
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String remoteStorageType(int index, long key) {
    // Cell 16: the storage type that selects mode 1, the remote provider.
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String databaseFileName(int index, long key) {
    // Cell 17: the file name inside the data folder.
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String portPath(int index, long key) {
    // Cell 18: the config path of the port.
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String hostPath(int index, long key) {
    // Cell 19: the config path of the host.
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String databasePath(int index, long key) {
    // Cell 20: the config path of the database name.
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String userPath(int index, long key) {
    // Cell 21: the config path of the user.
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String passwordPath(int index, long key) {
    // Cell 22: the config path of the password.
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String connectionFlagPath(int index, long key) {
    // Cell 23: the config path of the boolean connection option.
    Linkage linked = Linkage.cells.get(23);
    if (linked == null) {
      try {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String connectionFlagProperty(int index, long key) {
    // Cell 24: the property key under which that option is sent.
    Linkage linked = Linkage.cells.get(24);
    if (linked == null) {
      try {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String preferStoredUuidPath(int index, long key) {
    // Cell 25: the config path of the preferStoredUuid switch.
    Linkage linked = Linkage.cells.get(25);
    if (linked == null) {
      try {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String loaderName(int index, long key) {
    // Cell 26: the loader name passed to the base constructor.
    Linkage linked = Linkage.cells.get(26);
    if (linked == null) {
      try {
        linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String loaderLabel(int index, long key) {
    // Cell 27, the last cell: the loader label passed to the base constructor.
    Linkage linked = Linkage.cells.get(27);
    if (linked == null) {
      try {
        linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds each linked call site or the error raised while linking it.
  private static final class Linkage {
    /**
     * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 27 hold the 27 text accessors, so
     * the array needs exactly 28 slots. A new accessor needs a new, unused cell.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet stores only into an empty cell, so the first result wins. The method returns
     * whatever the cell holds, so threads that race both use that same linkage.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cached error is thrown again on every call. Otherwise the stored call site or handle is
     * returned.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap with the lookup, name and type. The result must be a CallSite whose
     * target type equals arguments[2], the requested MethodType.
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
     * Requires a bootstrap with at least two parameters whose first is Lookup. Its result is
     * passed through identity for the class in arguments[2], which casts or unboxes it to that
     * type.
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

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as it is. Otherwise the exception type is mapped:
      // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
      // NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
      // becomes IncompatibleClassChangeError.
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
      // The cause of the new error is the original cause when there is one, and otherwise the
      // reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same erased-cast rethrow as the outer class's rethrow. It lets accessors pass the Throwable
     * from invokeExact on without declaring it.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
