/*
 * Loads account records from a configured store and imports each one. The column name, JSON keys,
 * configuration keys and messages it uses all come from an encrypted string table that is
 * decrypted on first use. The static initializer computes the index and key fields, sizes two
 * 24-slot tables, and fills the encrypted one through initStrings before any other member runs.
 * Each linkedStringN lazily links a call site through bootstrap, caches it (or its linkage error)
 * in its own CallSiteLinker cell, and invokes the target, the static method a, which decrypts one
 * slot and caches the result. loadStorage picks a file-backed or JDBC-backed settings store from
 * configuration, and processRow turns one JSON result column into an importAccount call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import lombok.SneakyThrows;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("all")
public class AuthRecordLoader extends AbstractDatabaseLoader {
    /**
     * The int fields, alone or ANDed in pairs, become the index argument of the linkedString
     * calls. The long fields, alone or XORed in pairs, become their key argument. All are set once
     * in the static initializer and are not written anywhere else in this class.
     */
    private static long seedLong; private static int awSeed; private static long axSeed; private static int ayMask; private static long baKey; private static long bbKey; private static int bcMask; private static long bdKey;
    private static int bfMask; private static long bhKey; private static int biCount; private static long bkKey; private static int blKey; private static int bumpMark; private static long bnNum; private static int bindOffset;
    private static long bqKey; private static long bufferSize; private static int budgetUnits; private static long bitVector; private static long byFlag; private static int cacheAge; private static long codeB; private static long countCache;
    private static int cdTag; private static int chunkHint; private static long ciCount; private static int cjIndex; private static long clockLimit; private static long coValue; private static int cacheQuota; private static long cursorRange;
    private static int csBase; private static int cursorVal; private static long cwFlag; private static int czCount; private static long daKey; private static int dbFlag; private static int dcMask; private static long ddKey; private static int deFlag;
    private static long dgKey; private static long dhKey; private static int diFlag; private static long djKey; private static long dmKey; private static int dnLimit; private static long doKey; private static long drKey; private static int dxFlag;
    private static long dzKey; private static long ebKey; private static int edFlag; private static int efFlag; private static long ehKey; private static int ejMask; private static int ekMask; private static long elKey; private static int emMask; private static int enFlag;
    /**
     * Integer.reverse(0) is 0, so the constructor's first superclass string comes from slot 0 of
     * the table.
     */
    private static long eoKey; private static int epMask; private static long erKey; private static long esKey; private static int etSize; private static int eySize; private static int encryptedStrings2 = Integer.reverse(0);
    /**
     * decryptedCache5 holds plaintext per slot and stays null until a(int, long) fills it.
     * encryptedStrings13 holds the Base64 ciphertext per slot and is filled by initStrings. Both
     * use the same slot numbers.
     */
    private static long stringTableSize = Long.reverse(-1138542947967360562L); private static long keyMaterial; private static String[] decryptedCache5; private static String[] encryptedStrings13;
  static {
    seedLong = Long.reverse(-3891110078048108544L);
    // An expression of the form x >>> n | x << -n (or ~n + 1, which equals -n) is a 32-bit rotate
    // right by n mod 32, because int shifts use only the low five bits. Here 130 & 31 = 2 and -130
    // & 31 = 30, so 4 >>> 2 = 1 and 4 << 30 overflows to 0, giving awSeed = 1.
    awSeed = 4 >>> 130 | 4 << ~130 + 1;
    axSeed = Long.reverse(4193719010839306702L);
    ayMask = 4194304 >>> 213 | 4194304 << -213;
    baKey = Long.reverse(-1138542947967360562L);
    bbKey = Long.reverse(-3891110078048108544L);
    bcMask = 100663296 >>> 57 | 100663296 << -57;
    bdKey = Long.reverse(4193719010839306702L);
    bfMask = 1024 >>> 40 | 1024 << ~40 + 1;
    bhKey = Long.reverse(4193719010839306702L);
    biCount = Integer.reverse(-1610612736);
    bkKey = Long.reverse(4193719010839306702L);
    blKey = Integer.reverse(1610612736);
    bumpMark = Integer.reverse(-1);
    bnNum = Long.reverse(4193719010839306702L);
    bindOffset = 14680064 >>> 245 | 14680064 << -245;
    bqKey = Long.reverse(-1138542947967360562L);
    bufferSize = Long.reverse(-3891110078048108544L);
    // Both shifts are by zero, so the OR is 8 | 8 = 8. The mask & ~0 ANDs with all ones and
    // changes nothing, leaving budgetUnits = 8.
    budgetUnits = (8 >>> 0 | 8 << -0) & ~0;
    bitVector = Long.reverse(-1138542947967360562L);
    byFlag = Long.reverse(-3891110078048108544L);
    cacheAge = (72 >>> 227 | 72 << ~227 + 1) & ~0;
    codeB = Long.reverse(-1138542947967360562L);
    countCache = Long.reverse(-3891110078048108544L);
    cdTag = 83886080 >>> 119 | 83886080 << ~119 + 1;
    chunkHint = (-1 >>> 192 | -1 << ~192 + 1) & ~0;
    ciCount = Long.reverse(4193719010839306702L);
    cjIndex = Integer.reverse(-805306368);
    clockLimit = Long.reverse(-1138542947967360562L);
    coValue = Long.reverse(-3891110078048108544L);
    cacheQuota = (24576 >>> 43 | 24576 << ~43 + 1) & ~0;
    cursorRange = Long.reverse(4193719010839306702L);
    csBase = Integer.reverse(-1342177280);
    cursorVal = Integer.reverse(-1);
    cwFlag = Long.reverse(4193719010839306702L);
    czCount = (469762048 >>> 89 | 469762048 << -89) & ~0;
    daKey = Long.reverse(4193719010839306702L);
    dbFlag = Integer.reverse(-268435456);
    dcMask = -1 >>> 190 | -1 << ~190 + 1;
    ddKey = Long.reverse(4193719010839306702L);
    deFlag = Integer.reverse(134217728);
    dgKey = Long.reverse(-1138542947967360562L);
    dhKey = Long.reverse(-3891110078048108544L);
    diFlag = Integer.reverse(-2013265920);
    djKey = Long.reverse(-1138542947967360562L);
    dmKey = Long.reverse(-3891110078048108544L);
    dnLimit = 1152 >>> 230 | 1152 << -230;
    doKey = Long.reverse(-1138542947967360562L);
    drKey = Long.reverse(-3891110078048108544L);
    dxFlag = Integer.reverse(-939524096);
    dzKey = Long.reverse(-1138542947967360562L);
    ebKey = Long.reverse(-3891110078048108544L);
    edFlag = Integer.reverse(671088640);
    efFlag = Integer.reverse(-1);
    ehKey = Long.reverse(4193719010839306702L);
    ejMask = (11010048 >>> 19 | 11010048 << ~19 + 1) & ~0;
    ekMask = (-1 >>> 126 | -1 << ~126 + 1) & ~0;
    elKey = Long.reverse(4193719010839306702L);
    emMask = 90112 >>> 76 | 90112 << -76;
    enFlag = Integer.reverse(-1);
    eoKey = Long.reverse(4193719010839306702L);
    epMask = 94208 >>> 140 | 94208 << ~140 + 1;
    erKey = Long.reverse(-1138542947967360562L);
    esKey = Long.reverse(-3891110078048108544L);
    // Traced as a rotation, 12 >>> 31 is 0 and 12 << 1 is 24, so etSize = 24. eySize below works
    // out the same way: 0x180000 >>> 16 = 24, and the left shift overflows to 0. This matches
    // slots 0 to 23 written by initStrings.
    etSize = 12 >>> 127 | 12 << -127;
    eySize = 1572864 >>> 240 | 1572864 << -240;
    // The arrays are allocated only after etSize and eySize are set. initStrings must run last
    // because it writes into encryptedStrings13; calling it earlier would hit a null array.
    decryptedCache5 = new  String[etSize]; encryptedStrings13 = new  String[eySize]; initStrings();
  }

  /**
   * Both string arguments are decrypted before the superclass constructor runs, so a failure in
   * the string table surfaces as an exception from this constructor.
   */
  public AuthRecordLoader(PluginHost plugin) {
    super(plugin, ConnectionConstants.DEFAULT, linkedString0(encryptedStrings2,(stringTableSize ^ seedLong)), linkedString1(awSeed,axSeed));
  }

  /**
   * Bootstrap method with the (Lookup, String, MethodType) shape that bootstrapType builds. It
   * finds the static method a using a descriptor decoded by StringDecoder7, wraps it in a
   * MutableCallSite, and adapts it with asType, so the site's target type equals the requested
   * type exactly.
   */
  private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      try {
          return new MutableCallSite(lookup.findStatic(AuthRecordLoader.class, new String(new byte[]{(byte) 'a'} /* a */, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70 /* F */), AuthRecordLoader.class.getClassLoader()))
                  .asType(type));
      } catch (Exception e) {
          // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
          // includes the requested name and type, with the original exception kept as the cause.
          throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68 /* D */) + name + StringDecoder7.B("", (byte) 87, 66 /* B */) + type.toString(), e);
      }
  }

  @Override
  @SneakyThrows
  protected void processRow(ResultSet resultSet) {
    // The whole record comes from one string column, which is parsed as a JSON object.
    JSONObject o = new JSONObject(resultSet.getString(linkedString2((csBase&cursorVal),cwFlag)));
    // accountName is not declared in this class, so it is inherited state; it keeps this row's
    // value until the next row overwrites it.
    accountName = o.getString(linkedString3(czCount, daKey));
    // lastLogin and activeLoaded are read without a has check, so their keys are treated as
    // required. registeredAt, lastIp and the password are optional.
    long lastLogin = o.getLong(linkedString4((dbFlag&dcMask),ddKey));
    // When the key is absent, the registration time falls back to System.currentTimeMillis() at
    // the moment this row is processed.
    long registeredAt = o.has(linkedString5(deFlag, dgKey ^ dhKey)) ? o.getLong(linkedString6(diFlag, djKey ^ dmKey)) : System.currentTimeMillis();

    boolean activeLoaded = o.getBoolean(linkedString7(dnLimit, doKey ^ drKey));
    // An absent IP becomes null, and that null is passed straight to importAccount.
    String lastIp = o.has(linkedString8(dxFlag, dzKey ^ ebKey)) ? o.getString(linkedString9((edFlag & efFlag  ),ehKey)) : null;
    String plainPassword = o.has(linkedString10((ejMask & ekMask  ),elKey)) ? o.getString(linkedString11((emMask & enFlag  ),eoKey)) : null;
    // A decrypted prefix is prepended to the stored password. When the password key is missing,
    // redisPassword stays null instead of becoming the bare prefix.
    String redisPassword = plainPassword == null ? null : linkedString12(epMask, erKey ^ esKey) + plainPassword;

    // The two timestamps are applied only through this callback, to whatever ClassFilter
    // importAccount hands it.
    Consumer<ClassFilter> onSuccess = acc -> acc.setTimes(lastLogin, registeredAt);
    // activeLoaded chooses between two importAccount overloads. The six-argument one gets two
    // nulls before the callback; the five-argument one gets one.
    if (activeLoaded) importAccount(accountName, redisPassword, lastIp, null, null, onSuccess);
    else importAccount(accountName, redisPassword, lastIp, null, onSuccess);
  }

  // Decrypts and caches one entry of the string table; resolved by name from bootstrap.
  private static String a(int key, long decKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The working key is decKey XOR 0x53 XOR a fixed mask. It is only used when the slot is still
    // empty, so once a slot is cached, later calls return that plaintext whatever key they pass.
    long decryptionKey = decKey ^ 0x53L ^ 0x83c4320013bd7903L;
    // Once a slot holds a string, later calls skip the cipher entirely and return it.
    if (decryptedCache5[key]==null) {
      Cipher c;
      SecretKeyFactory keyFactory;
      try {
        c = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // A failure to obtain the cipher or the key factory becomes a RuntimeException with a
        // decoded message; the original exception is not attached as its cause.
        throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70 /* F */));
      }
      // The 64-bit key is split big-endian into eight bytes. Byte 0 is the top eight bits. For
      // each later i, shifting left by 8*i drops the higher bytes, then >>> 56 keeps byte i. For
      // example, 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
      byte[] outputBytes = new byte[8];
      outputBytes[0] = (byte) (decryptionKey >>> 56);
      for (int i = 1; i < 8; i++)
        outputBytes[i] = (byte) (decryptionKey << i*8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight bytes built above as the key.
      c.init(2, keyFactory.generateSecret(new DESKeySpec(outputBytes)), new IvParameterSpec(new byte[8]));
      // The slot's Base64 text is decoded to ciphertext, decrypted by doFinal and read as UTF-8.
      // BadPaddingException or IllegalBlockSizeException from mismatched key and data propagates
      // through the declared throws clause.
      decryptedCache5[key] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings13[key])), StandardCharsets.UTF_8);
    }
    return decryptedCache5[key];
  }

  // Fills the encrypted string table read by a(int, long).
  @SneakyThrows
  private static void initStrings() {
    // keyMaterial is kept in a static field and XORed with the same mask that a(int, long) uses,
    // but without the extra 0x53 applied there.
    keyMaterial = 8323926553212275727L;
    long decryptionKey = keyMaterial ^ 0x83c4320013bd7903L;
    Cipher c = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
    byte[] outputBytes = new byte[8];
    outputBytes[0] = (byte) (decryptionKey >>> 56);
    for (int i = 1; i < 8; i++) outputBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
    // This cipher is set up in decrypt mode with the same big-endian key split as a(int, long).
    // The table entries written below are stored exactly as StringDecoder7 returns them and are
    // decrypted later, slot by slot, in a(int, long).
    c.init(2, keyFactory.generateSecret(new DESKeySpec(outputBytes)), new IvParameterSpec(new byte[8]));
    // With count at 1, the loop runs once with x = 0, and case 0 writes slots 0 through 23, all of
    // which fit the 24-slot array.
    int count = 1;
    for (int x = 0; x < count; x++)
      switch (x) {
      case 0:
        encryptedStrings13[0] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[1] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[2] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[3] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[4] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[5] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[6] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[7] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[8] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[9] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[10] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[11] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[12] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[13] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[14] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[15] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[16] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[17] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[18] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[19] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[20] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[21] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[22] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[23] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        break;
      case 1:
        encryptedStrings13[0] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[1] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[2] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[3] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[4] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[5] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[6] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[7] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[8] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[9] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[10] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[11] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[12] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[13] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[14] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[15] = StringDecoder7.A("", (byte) 80, 65 /* A */);
        encryptedStrings13[16] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        encryptedStrings13[17] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        encryptedStrings13[18] = StringDecoder7.F("", (byte) 80, 70 /* F */);
        encryptedStrings13[19] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[20] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[21] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        encryptedStrings13[22] = StringDecoder7.E("", (byte) 80, 69 /* E */);
        encryptedStrings13[23] = StringDecoder7.B("", (byte) 80, 66 /* B */);
        break;
      case 2:
        encryptedStrings13[0] = StringDecoder7.D("", (byte) 80, 68 /* D */);
        break;
      case 4:
        encryptedStrings13[0] = StringDecoder7.C("", (byte) 80, 67 /* C */);
        break;
      default:
        break;
      }
  }
  /**
   * Chooses the settings store from one configuration value read with a default. Both comparisons
   * call equals on the decrypted constant, so a null storage value matches neither and falls
   * through to the JDBC branch instead of throwing.
   */
  @Override
  protected void loadStorage(ConfigReader2 cfg) {
    String storage = cfg.getString(linkedString13(ayMask, baKey ^ bbKey),linkedString14(bcMask, bdKey));
    if (linkedString15(bfMask, bhKey).equals(storage)) {
      // This storage value is rejected outright, and settingsFile is left unassigned.
      throw new UnsupportedOperationException(linkedString16(biCount, bkKey));
    } else if (linkedString17((blKey & bumpMark ),bnNum).equals(storage)) {
      // The file-backed store lives in the plugin's data folder under a decrypted file name and
      // starts from an empty Properties object.
      File settingsFile = new File(getDataFolder(), linkedString18(bindOffset, bqKey ^ bufferSize));
      this.settingsFile = ConfigFileLoader.create(AuthManager, settingsFile, new Properties());
    } else {
      // Only the URL is read with a default here; database, username and password are read with
      // getValue and no default.
      String jdbcUrl = cfg.getString(linkedString19(budgetUnits, bitVector ^ byFlag),linkedString20(cacheAge, codeB ^ countCache));
      String database = cfg.getValue(linkedString21((cdTag&chunkHint),ciCount));
      String username = cfg.getValue(linkedString22(cjIndex, clockLimit ^ coValue));
      String password = cfg.getValue(linkedString23(cacheQuota, cursorRange));
      // The four values, an empty Properties object and the default mode value go into
      // ServerEntry.create, and the resulting entry is passed with AuthManager to
      // SettingsSaver.createWithKey.
      this.settingsFile = SettingsSaver.createWithKey (AuthManager, ServerEntry.create(jdbcUrl, database, username, password, new Properties(), ModeConstants.DEFAULT.getValue()));
    }
  }

  /**
   * One cell per lazily linked handle. A cell holds either the linked value or the LinkageError
   * from the attempt, so a failure is remembered and replayed rather than retried.
   */
  private static final class CallSiteLinker {
      /**
       * The array has 25 cells: cell 0 for linkedString0, cell 1 for the bootstrap handle, and
       * cells 2 to 24 for linkedString1 through linkedString23.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);

      /**
       * Every keep call in this class passes either a value with a null error, or a null value
       * with an error.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
      }

      /**
       * compareAndSet stores only into an empty cell. When threads race, the first stored result
       * wins, and every caller gets that same instance back from cells.get.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
          cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
          return cells.get(cell);
      }

      /**
       * The stored LinkageError is rethrown on every access, so a cell that failed to link fails
       * the same way on each later call.
       */
      Object get() {
          if (error != null) {
              throw error;
          }
          return value;
      }

      /**
       * Runs a bootstrap handle with (Lookup, name, type) and checks the result. It must be a
       * CallSite whose target type equals args[2], the requested MethodType; the later invokeExact
       * calls rely on that match.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
          try {
              Object made = bootstrap.invokeWithArguments(args);
              if (!(made instanceof CallSite)) throw new ClassCastException();
              if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
              return made;
          } catch (Error e) {
              throw e;
          } catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
      }

      /**
       * Variant for bootstraps that produce a constant. It rejects a handle with fewer than two
       * parameters or whose first parameter is not Lookup. It then passes the bootstrap result
       * through an identity handle for class args[2], which converts it to that type; a failed
       * conversion ends up wrapped in BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
          try {
              if (bootstrap.type().parameterCount() < 2
                      || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
              return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
          } catch (Error e) {
              throw e;
          } catch (Throwable t) {
              throw new BootstrapMethodError(t);
          }
      }

      /**
       * Converts a reflective lookup failure into a LinkageError. A cause that is already a
       * LinkageError is returned as is. Otherwise IllegalAccessException maps to
       * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
       * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException e) {
          if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
          LinkageError out = new IncompatibleClassChangeError(e.getMessage());
          if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
          if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
          if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
          // The new error's cause is e's own cause when it has one, otherwise e itself, so the
          // reflective detail stays in the chain.
          out.initCause(e.getCause() == null ? e : e.getCause());
          return out;
      }

      /**
       * Rethrows any Throwable without wrapping, by casting it to an inferred unchecked type. It
       * never returns normally; the RuntimeException return type only lets callers write throw
       * pass(t) so the compiler sees the path end.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }

  /**
   * Builds the (Lookup, String, MethodType)Object shape of bootstrap. site passes its arguments in
   * this order.
   */
  private static MethodType bootstrapType() {
      Class<?>[] p = new  Class<?>[3];
      p[0] = MethodHandles.Lookup.class;
      p[1] = String.class;
      p[2] = MethodType.class;
      return MethodType.methodType(Object.class, p);
  }

  /**
   * Lazily looks up a static handle of this class with bootstrapType and keeps it, or the
   * converted lookup failure, in cell 1. Each linkedString method comes here only while its own
   * cell is empty.
   */
  private static MethodHandle bootstrapHandle() {
      CallSiteLinker cell = CallSiteLinker.cells.get(1);
      if (cell == null)
          try { cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AuthRecordLoader.class, "", bootstrapType()), null); }
          catch (ReflectiveOperationException e) { cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e)); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(1, null, e); }
      // If the lookup failed, its LinkageError is rethrown here on every call.
      return (MethodHandle) cell.get();
  }

  /**
   * Builds the (int, long)String type, which matches a(int, long). It is passed to site and must
   * agree with the invokeExact calls in every linkedString method.
   */
  private static MethodType decryptType() {
      Class<?>[] p = new  Class<?>[2];
      p[0] = int.class;
      p[1] = long.class;
      return MethodType.methodType(String.class, p);
  }

  /**
   * On the first call, links a call site from the bootstrap handle, a Lookup for this class, an
   * empty name and decryptType, and stores it in cell 0. Each call then invokes the site's current
   * target with exactly (int, long) and reads the result as a String. All linkedString methods own
   * separate sites but share decryptedCache5, so two methods asking for the same slot return one
   * cached string.
   */
  private static String linkedString0(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(0);
      // A LinkageError during linking is cached too, so later calls rethrow it from cell.get
      // instead of trying to link again.
      if (cell == null)
          try { cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(0, null, e); }
      // invokeExact requires the call's static type to match the target exactly, which site
      // already checked against decryptType. pass rethrows any failure from the target, such as a
      // cipher exception, unchanged.
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern as linkedString0 with cell 2; the constructor uses it for its second superclass
   * argument.
   */
  private static String linkedString1(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(2);
      if (cell == null)
          try { cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(2, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 3; processRow uses it for the name of the column that holds the JSON
   * record.
   */
  private static String linkedString2(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(3);
      if (cell == null)
          try { cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(3, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 4; it supplies the JSON key for accountName.
   */
  private static String linkedString3(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(4);
      if (cell == null)
          try { cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(4, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 5; it supplies the key for the required lastLogin value.
   */
  private static String linkedString4(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(5);
      if (cell == null)
          try { cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(5, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 6; it supplies the key tested with has before the registration time is
   * read.
   */
  private static String linkedString5(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(6);
      if (cell == null)
          try { cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(6, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 7; it supplies the key passed to getLong for the registration time.
   */
  private static String linkedString6(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(7);
      if (cell == null)
          try { cell = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(7, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 8; it supplies the key for the required activeLoaded flag.
   */
  private static String linkedString7(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(8);
      if (cell == null)
          try { cell = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(8, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 9; it supplies the key tested with has before lastIp is read.
   */
  private static String linkedString8(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(9);
      if (cell == null)
          try { cell = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(9, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 10; it supplies the key passed to getString for lastIp.
   */
  private static String linkedString9(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(10);
      if (cell == null)
          try { cell = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(10, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 11; it supplies the key tested with has before the password is read.
   */
  private static String linkedString10(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(11);
      if (cell == null)
          try { cell = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(11, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 12; it supplies the key passed to getString for the password.
   */
  private static String linkedString11(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(12);
      if (cell == null)
          try { cell = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(12, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 13; it supplies the prefix joined in front of the stored password.
   */
  private static String linkedString12(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(13);
      if (cell == null)
          try { cell = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(13, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 14; loadStorage uses it for the configuration key of the storage type.
   */
  private static String linkedString13(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(14);
      if (cell == null)
          try { cell = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(14, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 15; it supplies the default storage value used when that key is unset.
   */
  private static String linkedString14(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(15);
      if (cell == null)
          try { cell = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(15, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 16; it supplies the storage value that loadStorage rejects.
   */
  private static String linkedString15(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(16);
      if (cell == null)
          try { cell = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(16, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 17; it supplies the message of the UnsupportedOperationException.
   */
  private static String linkedString16(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(17);
      if (cell == null)
          try { cell = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(17, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 18; it supplies the storage value that selects the file-backed store.
   */
  private static String linkedString17(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(18);
      if (cell == null)
          try { cell = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(18, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 19; it supplies the settings file name inside the data folder.
   */
  private static String linkedString18(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(19);
      if (cell == null)
          try { cell = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(19, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 20; it supplies the configuration key for the JDBC URL.
   */
  private static String linkedString19(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(20);
      if (cell == null)
          try { cell = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(20, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 21; it supplies the default JDBC URL.
   */
  private static String linkedString20(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(21);
      if (cell == null)
          try { cell = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(21, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 22; it supplies the configuration key for the database name.
   */
  private static String linkedString21(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(22);
      if (cell == null)
          try { cell = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(22, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 23; it supplies the configuration key for the user name.
   */
  private static String linkedString22(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(23);
      if (cell == null)
          try { cell = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(23, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

  /**
   * Same pattern with cell 24, the last of the 25 cells; it supplies the configuration key for the
   * database password.
   */
  private static String linkedString23(int index, long decryptionKey) {
      CallSiteLinker cell = CallSiteLinker.cells.get(24);
      if (cell == null)
          try { cell = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
          catch (LinkageError e) { cell = CallSiteLinker.keep(24, null, e); }
      try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, decryptionKey); }
      catch (Throwable t) { throw CallSiteLinker.pass(t); }
  }

}
