/*
 * Loads account records from a configured SQL store and hands each row to the inherited register
 * step. dispatch reads the configuration, picks a file-backed or remote connector, and records the
 * table name and six column names; mapRow later reads one result row by those names. Configuration
 * keys and several literals are produced at run time by the decodeStringN helpers, each of which
 * links a call site once through the bootstrap method, keeps it in a CallSiteLinkage cell, and
 * invokes it to obtain a decrypted, cached entry of encryptedStrings. The static initializer sizes
 * and fills those tables before any helper or constructor can run.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds on SqlQuery2, whose plugin, connector, tableName and label fields and whose register and
 * getDataFolder methods are used here; mapRow looks up columns by the names dispatch stores, so
 * dispatch has to have run first.
 */
public class AccountStorage extends SqlQuery2 {
   /**
    * Column names by slot: 0 label, 1 password hash, 2 salt, 3 join time, 4 last seen, 5 user
    * name, as traced through the index expressions in dispatch and mapRow. columnCount is 6 by
    * then, because static initialization finishes before any instance field is set.
    */
   private final String[] columnNames = new String[columnCount];

   public AccountStorage(CallSiteStrings pluginInstance) {
      // decodeString0 is static, so it can run here while the superclass arguments are still being
      // evaluated; the class is already initialized at this point.
      super(pluginInstance, ConfigKeys2.keyB, decodeString0(maskInt85, maskLong63 ^ maskLong70));
   }

   @Override
   protected void dispatch(LoginFileStore config) {
      // Upper-casing with Locale.ENGLISH keeps the comparison below independent of the default
      // locale, for example the Turkish dotted and dotless i. getStringOr returns the decoded
      // second argument when the key is missing.
      String dbType = config.getStringOr(decodeString1(maskInt53, maskLong78 ^ maskLong72), decodeString2(maskInt36, maskLong64)).toUpperCase(Locale.ENGLISH);
      // This one value is the file base name for the file kind and the database name for the
      // remote kind.
      String dbNameOrFile = config.getStringOr(decodeString3(maskInt65, maskLong19 ^ maskLong83), decodeString4(maskInt06, maskLong52));
      String type = dbType;
      // noStorageKind is -1, because Integer.reverse of all one bits is still all one bits. A type
      // that matches neither branch therefore reaches the default case and throws.
      int kind = noStorageKind;
      // The hashCode switch is only a pre-filter, and equals confirms the match. A different type
      // with a colliding hash fails equals and leaves kind at -1.
      switch(type.hashCode()) {
      case -1841605620:
         if (type.equals(decodeString5(maskInt69 & maskInt42, maskLong74))) {
            // fileStorageKind is 0, since zero rotated by any distance stays zero, so this selects
            // case 0 below.
            kind = fileStorageKind;
         }
         break;
      case 73844866:
         if (type.equals(decodeString6(maskInt54 & maskInt49, maskLong24))) {
            // remoteStorageKind is 1. Shift distances use only their low five bits, so 2^28
            // shifted right by 92 mod 32 = 28 gives 1, while the left shift by -92 mod 32 = 4
            // pushes the bit out to 0.
            kind = remoteStorageKind;
         }
      }

      switch(kind) {
      case 0:
         // The file sits in the plugin's data folder and is named by the configured value plus a
         // decoded suffix. A fresh, empty Properties object is passed along with it.
         File dbFile = new File(this.getDataFolder(), dbNameOrFile + decodeString7(maskInt76 & maskInt14, maskLong81));
         this.connector = PropertiesLoader.load(this.plugin, dbFile, new Properties());
         break;
      case 1:
         // The port falls back to maskInt12 when unset. Host, user name and password use getString
         // with no default given here.
         int port = config.getIntOr(decodeString8(maskInt56, maskLong29 ^ maskLong04), maskInt12);
         String host = config.getString(decodeString9(maskInt03, maskLong61 ^ maskLong79));
         String username = config.getString(decodeString10(maskInt28, maskLong37 ^ maskLong86));
         String password = config.getString(decodeString11(maskInt17, maskLong96 ^ maskLong18));
         boolean ssl = config.getBoolean(decodeString12(maskInt02, maskLong93 ^ maskLong58));
         boolean lowercase = config.getBoolean(decodeString13(maskInt20, maskLong10 ^ maskLong09));
         boolean kryptonet = config.getBoolean(decodeString14(maskInt80, maskLong77 ^ maskLong59));
         Properties props = new Properties();
         // This property is set on every remote connection and carries the ssl flag as "true" or
         // "false".
         props.setProperty(decodeString15(maskInt13, maskLong55), Boolean.toString(ssl));
         // maskInt26 is Integer.reverse(0) = 0, so when lowercase is false this property gets the
         // value "false".
         if (!lowercase) {
            props.setProperty(decodeString16(maskInt90, maskLong38 ^ maskLong68), Boolean.toString(maskInt26 != 0));
         }

         // maskInt95 is 2^20 shifted right by 84 mod 32 = 20, which gives 1 (the left part shifts
         // out), so this property gets "true" when kryptonet is enabled.
         if (kryptonet) {
            props.setProperty(decodeString17(maskInt97, maskLong31), Boolean.toString(maskInt95 != 0));
         }

         // ConnectionConfig bundles host, port, database name, credentials and the properties
         // built above. The resulting connector replaces whatever this instance held before.
         this.connector = ConnectorFactory.newInstance2(this.plugin, ConnectionConfig.create(host, port, dbNameOrFile, username, password, props));
         break;
      default:
         // The message is a decoded prefix followed by the type after upper-casing, not the raw
         // configured text.
         throw new IllegalArgumentException(decodeString18(maskInt40, maskLong62 ^ maskLong39) + dbType);
      }

      // Table and column names are read only after a connector has been chosen, so an unknown type
      // throws before any of them change.
      this.tableName = config.getString(decodeString19(maskInt98, maskLong30 ^ maskLong34));
      // The slot indexes here evaluate to 0 through 5 in order. For example, maskInt89 =
      // Integer.reverse(Integer.MIN_VALUE) = 1, and maskInt92 = Integer.reverse(0xA0000000) = 5,
      // because bits 31 and 29 move to bits 0 and 2.
      this.columnNames[maskInt60] = config.getString(decodeString20(maskInt48, maskLong46 ^ maskLong87));
      this.columnNames[maskInt89] = config.getString(decodeString21(maskInt44, maskLong35 ^ maskLong47));
      this.columnNames[maskInt73] = config.getString(decodeString22(maskInt71, maskLong33 ^ maskLong05));
      this.columnNames[maskInt91] = config.getString(decodeString23(maskInt43, maskLong88 ^ maskLong41));
      this.columnNames[maskInt21] = config.getString(decodeString24(maskInt15, maskLong27 ^ maskLong23));
      this.columnNames[maskInt92] = config.getString(decodeString25(maskInt84, maskLong66 ^ maskLong51));
   }

   @Override
   protected void mapRow(ResultSet set) throws SQLException {
      // These indexes also evaluate to 0 through 5 in order, matching dispatch. For example,
      // maskInt08 = Integer.reverse(0xC0000000) = 3, and maskInt45 is 4096 shifted right by 234
      // mod 32 = 10, which gives 4. The label is stored on the instance before register is called.
      this.label = set.getString(this.columnNames[maskInt22]);
      // JDBC getString yields null for an SQL NULL, and getLong yields 0, so missing times reach
      // setTimes as 0.
      String passHash = set.getString(this.columnNames[maskInt16]);
      String salt = set.getString(this.columnNames[maskInt25]);
      long joinTime = set.getLong(this.columnNames[maskInt08]);
      long lastSeen = set.getLong(this.columnNames[maskInt45]);
      String username = set.getString(this.columnNames[maskInt01]);
      // The fourth argument is null. The callback captures the locals read above and applies them
      // to the object register hands it, so apart from label no row data is kept on this instance.
      this.register(this.label, passHash, salt, null, s -> {
         // A NULL user name column leaves the session name as it was.
         if (username != null) {
            s.getSession().setName(username);
         }

         // Argument order is last-seen time first, then join time.
         s.setTimes(lastSeen, joinTime);
      });
   }

   private static int maskInt01;
   private static int maskInt02;
   private static int maskInt03;
   private static long maskLong04;
   private static long maskLong05;
   private static int maskInt06;
   private static int maskInt08;
   private static long maskLong09;
   private static long maskLong10;
   private static int maskInt12;
   private static int maskInt13;
   private static int maskInt14;
   private static int maskInt15;
   private static int maskInt16;
   private static int maskInt17;
   private static long maskLong18;
   private static long maskLong19;
   private static int maskInt20;
   private static int maskInt21;
   private static int maskInt22;
   private static long maskLong23;
   private static long maskLong24;
   private static int maskInt25;
   private static int maskInt26;
   private static long maskLong27;
   private static int maskInt28;
   private static long maskLong29;
   private static long maskLong30;
   private static long maskLong31;
   private static long maskLong33;
   private static long maskLong34;
   private static long maskLong35;
   private static int maskInt36;
   private static long maskLong37;
   private static long maskLong38;
   private static long maskLong39;
   private static int maskInt40;
   private static long maskLong41;
   private static int maskInt42;
   private static int maskInt43;
   private static int maskInt44;
   private static int maskInt45;
   private static long maskLong46;
   private static long maskLong47;
   private static int maskInt48;
   private static int maskInt49;
   private static long maskLong51;
   private static long maskLong52;
   private static int maskInt53;
   private static int maskInt54;
   private static long maskLong55;
   private static int maskInt56;
   private static long maskLong58;
   private static long maskLong59;
   private static int maskInt60;
   private static long maskLong61;
   private static long maskLong62;
   private static long maskLong63;
   private static long maskLong64;
   private static int maskInt65;
   private static long maskLong66;
   private static long maskLong68;
   private static int maskInt69;
   private static long maskLong70;
   private static int maskInt71;
   private static long maskLong72;
   private static int maskInt73;
   private static long maskLong74;
   private static int maskInt76;
   private static long maskLong77;
   private static long maskLong78;
   private static long maskLong79;
   private static int maskInt80;
   private static long maskLong81;
   private static long maskLong83;
   private static int maskInt84;
   /**
    * Zero rotated and masked with ~0 stays 0. This initializer runs before the static block below,
    * because static initializers execute in textual order.
    */
   private static int maskInt85 = (0 >>> 226 | 0 << -226) & ~0;
   private static long maskLong86;
   private static long maskLong87;
   private static long maskLong88;
   private static int maskInt89;
   private static int maskInt90;
   private static int maskInt91;
   private static int maskInt92;
   private static long maskLong93;
   private static int maskInt95;
   private static long maskLong96;
   private static int maskInt97;
   private static int maskInt98;
   /**
    * Set to 6 in the static block; it sizes each instance's columnNames array.
    */
   private static int columnCount;
   /**
    * These three codes evaluate to -1, 0 and 1 and are compared with the literal cases in
    * dispatch.
    */
   private static int noStorageKind;
   private static int fileStorageKind;
   private static int remoteStorageKind;
   /**
    * Both counts evaluate to 26, because Integer.reverse of 0x58000000 sets bits 1, 3 and 4 (2 + 8
    * + 16). That matches slots 0 to 25 filled by initEncrypted.
    */
   private static int decryptedCount;
   private static int encryptedCount;
   /**
    * Set in initEncrypted and combined there with a constant to form a key. a(int, long) builds
    * its key from its own seed argument instead.
    */
   private static long keySeed;
   /**
    * Filled lazily, one slot per entry of encryptedStrings. A null slot means that entry has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts, indexed the same way as decryptedStrings.
    */
   private static String[] encryptedStrings;

   static {
      // Each decodeStringN call XORs a pair of these longs to form its key argument, so changing
      // either member of a pair changes the key that reaches the call site.
      maskLong63 = Long.reverse(4151347785273827900L);
      maskLong70 = Long.reverse(2738188573441261568L);
      // This has to be set before any instance is created, because each instance sizes columnNames
      // from it. Class initialization always completes before a constructor body runs.
      columnCount = Integer.reverse(1610612736);
      maskInt53 = 4194304 >>> 214 | 4194304 << -214;
      maskLong78 = Long.reverse(4151347785273827900L);
      maskLong72 = Long.reverse(2738188573441261568L);
      maskInt36 = 64 >>> 165 | 64 << -165;
      maskLong64 = Long.reverse(2277850340287701564L);
      maskInt65 = Integer.reverse(-1073741824);
      maskLong19 = Long.reverse(4151347785273827900L);
      maskLong83 = Long.reverse(2738188573441261568L);
      maskInt06 = 1 >>> 30 | 1 << ~30 + 1;
      maskLong52 = Long.reverse(2277850340287701564L);
      noStorageKind = Integer.reverse(-1);
      maskInt69 = Integer.reverse(-1610612736);
      maskInt42 = (-1 >>> 116 | -1 << -116) & ~0;
      maskLong74 = Long.reverse(2277850340287701564L);
      fileStorageKind = (0 >>> 103 | 0 << -103) & ~0;
      maskInt54 = (98304 >>> 238 | 98304 << -238) & ~0;
      maskInt49 = Integer.reverse(-1);
      maskLong24 = Long.reverse(2277850340287701564L);
      remoteStorageKind = 268435456 >>> 92 | 268435456 << ~92 + 1;
      maskInt76 = Integer.reverse(-536870912);
      maskInt14 = Integer.reverse(-1);
      maskLong81 = Long.reverse(2277850340287701564L);
      maskInt56 = Integer.reverse(268435456);
      maskLong29 = Long.reverse(4151347785273827900L);
      maskLong04 = Long.reverse(2738188573441261568L);
      maskInt12 = Integer.reverse(1462763520);
      maskInt03 = (75497472 >>> 183 | 75497472 << -183) & ~0;
      maskLong61 = Long.reverse(4151347785273827900L);
      maskLong79 = Long.reverse(2738188573441261568L);
      maskInt28 = Integer.reverse(1342177280);
      maskLong37 = Long.reverse(4151347785273827900L);
      maskLong86 = Long.reverse(2738188573441261568L);
      maskInt17 = (176 >>> 36 | 176 << ~36 + 1) & ~0;
      maskLong96 = Long.reverse(4151347785273827900L);
      maskLong18 = Long.reverse(2738188573441261568L);
      maskInt02 = (3072 >>> 168 | 3072 << ~168 + 1) & ~0;
      maskLong93 = Long.reverse(4151347785273827900L);
      maskLong58 = Long.reverse(2738188573441261568L);
      maskInt20 = 104 >>> 35 | 104 << -35;
      maskLong10 = Long.reverse(4151347785273827900L);
      maskLong09 = Long.reverse(2738188573441261568L);
      maskInt80 = Integer.reverse(1879048192);
      maskLong77 = Long.reverse(4151347785273827900L);
      maskLong59 = Long.reverse(2738188573441261568L);
      maskInt13 = 120 >>> 227 | 120 << -227;
      maskLong55 = Long.reverse(2277850340287701564L);
      maskInt90 = Integer.reverse(134217728);
      maskLong38 = Long.reverse(4151347785273827900L);
      maskLong68 = Long.reverse(2738188573441261568L);
      maskInt26 = Integer.reverse(0);
      maskInt97 = (17408 >>> 42 | 17408 << -42) & ~0;
      maskLong31 = Long.reverse(2277850340287701564L);
      maskInt95 = 1048576 >>> 84 | 1048576 << ~84 + 1;
      maskInt40 = (576 >>> 133 | 576 << ~133 + 1) & ~0;
      maskLong62 = Long.reverse(4151347785273827900L);
      maskLong39 = Long.reverse(2738188573441261568L);
      maskInt98 = (155648 >>> 205 | 155648 << -205) & ~0;
      maskLong30 = Long.reverse(4151347785273827900L);
      maskLong34 = Long.reverse(2738188573441261568L);
      maskInt60 = Integer.reverse(0);
      maskInt48 = (40960 >>> 203 | 40960 << ~203 + 1) & ~0;
      maskLong46 = Long.reverse(4151347785273827900L);
      maskLong87 = Long.reverse(2738188573441261568L);
      maskInt89 = Integer.reverse(Integer.MIN_VALUE);
      maskInt44 = 22020096 >>> 52 | 22020096 << ~52 + 1;
      maskLong35 = Long.reverse(4151347785273827900L);
      maskLong47 = Long.reverse(2738188573441261568L);
      maskInt73 = Integer.reverse(1073741824);
      maskInt71 = Integer.reverse(1744830464);
      maskLong33 = Long.reverse(4151347785273827900L);
      maskLong05 = Long.reverse(2738188573441261568L);
      maskInt91 = 3 >>> 160 | 3 << ~160 + 1;
      maskInt43 = Integer.reverse(-402653184);
      maskLong88 = Long.reverse(4151347785273827900L);
      maskLong41 = Long.reverse(2738188573441261568L);
      maskInt21 = Integer.reverse(536870912);
      maskInt15 = Integer.reverse(402653184);
      maskLong27 = Long.reverse(4151347785273827900L);
      maskLong23 = Long.reverse(2738188573441261568L);
      maskInt92 = Integer.reverse(-1610612736);
      maskInt84 = Integer.reverse(-1744830464);
      maskLong66 = Long.reverse(4151347785273827900L);
      maskLong51 = Long.reverse(2738188573441261568L);
      maskInt22 = 0 >>> 8 | 0 << ~8 + 1;
      maskInt16 = Integer.reverse(Integer.MIN_VALUE);
      maskInt25 = Integer.reverse(1073741824);
      maskInt08 = Integer.reverse(-1073741824);
      maskInt45 = 4096 >>> 234 | 4096 << ~234 + 1;
      maskInt01 = Integer.reverse(-1610612736);
      // The two counts are equal, so a(int, long) can use one index for both tables.
      decryptedCount = Integer.reverse(1476395008);
      encryptedCount = Integer.reverse(1476395008);
      // Both arrays must exist before initEncrypted writes into encryptedStrings, so this order is
      // required.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // A failure inside initEncrypted escapes through rethrow and aborts class initialization,
      // and later uses of the class then fail as well.
      initEncrypted();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initEncrypted() {
      // One try wraps everything so that checked crypto exceptions can leave a method called from
      // a static initializer, which may not throw checked exceptions.
      try {
         keySeed = 4343609720665356700L;
         // The key is keySeed XOR a fixed constant. a(int, long) uses the same constant, together
         // with its seed argument and 0x64.
         long decryptKey = keySeed ^ 0x6a0346d1c4eb0d4aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // The eight key bytes are the long in big-endian order: key[i] holds bits 63-8i down to
         // 56-8i. For example, 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
         byte[] key = new byte[8];
         key[0] = (byte)(int)(decryptKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 drops the i higher bytes, and the unsigned shift right by 56
            // leaves byte i alone in the low eight bits.
            key[i] = (byte)(int)(decryptKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of the array as
         // the key, and an eight-byte IV accompanies it.
         cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // The loop runs once with pass 0, which fills slots 0 through 25.
         int passes = 1;
         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               // Each slot receives the string StringDecoder7 returns for its arguments. a(int,
               // long) Base64-decodes and decrypts slot i on first use.
               encryptedStrings[0] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[1] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[2] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[3] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[4] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[5] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[6] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[7] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[8] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[9] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[10] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[11] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[12] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[13] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[14] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[15] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[16] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[17] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[18] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[19] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[20] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[21] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[22] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[23] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[24] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[25] = StringDecoder7.C("", (byte)89, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[1] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[2] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[3] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[4] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[5] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[6] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[7] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[8] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[9] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[10] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[11] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[12] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[13] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[14] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[15] = StringDecoder7.E("", (byte)89, 69);
               encryptedStrings[16] = StringDecoder7.F("", (byte)89, 70);
               encryptedStrings[17] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[18] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[19] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[20] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[21] = StringDecoder7.C("", (byte)89, 67);
               encryptedStrings[22] = StringDecoder7.B("", (byte)89, 66);
               encryptedStrings[23] = StringDecoder7.D("", (byte)89, 68);
               encryptedStrings[24] = StringDecoder7.A("", (byte)89, 65);
               encryptedStrings[25] = StringDecoder7.F("", (byte)89, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte)89, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)89, 66);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow throws the original Throwable unchanged, so a checked crypto exception surfaces
         // as itself rather than wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * Finds a static method of this class by name, with a descriptor string from StringDecoder7,
    * adapts it to the requested call-site type with asType, and wraps it in a MutableCallSite.
    * CallSiteLinkage.site then checks that the target type matches the requested type.
    */
   private static Object bootstrap(Lookup caller, String invokedName, MethodType invokedType) {
      try {
         return new MutableCallSite(
            caller.findStatic(
                  AccountStorage.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)35, 65), AccountStorage.class.getClassLoader())
               )
               .asType(invokedType)
         );
      } catch (Exception e) {
         // A lookup or adaptation failure becomes a RuntimeException whose message includes the
         // requested name and type, with the original exception as its cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)35, 70) + invokedName + StringDecoder7.C("", (byte)35, 67) + invokedType.toString(), e);
      }
   }

   // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is the seed XOR 0x64 XOR the constant used in initEncrypted, so the same seed
      // always gives the same key. It is computed even when the slot is already cached.
      long decryptKey = seed ^ 0x64L ^ 0x6a0346d1c4eb0d4aL;
      // Only the first call for an index decrypts. Later calls return the cached String, whatever
      // seed they pass.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or the key factory becomes a RuntimeException with a
            // decoded message.
            throw new RuntimeException(StringDecoder7.F("", (byte)126, 70));
         }

         byte[] key = new byte[8];
         // Same big-endian byte split as in initEncrypted.
         key[0] = (byte)(int)(decryptKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)(int)(decryptKey << i * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or a damaged
         // entry throws BadPaddingException or IllegalBlockSizeException, the slot stays null, and
         // the next call tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static String decodeString21(int index, long key) {
      // Cell 22 holds this helper's linked site. The first caller links it, and a LinkageError
      // raised while linking is stored in the cell, so every later call rethrows that error
      // instead of relinking.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         // invokeExact needs the exact static type: the (int, long) arguments and the String cast
         // must form String(int, long), the type stringSiteType declares. Changing a parameter
         // type here makes the call throw WrongMethodTypeException.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, including checked crypto exceptions, without
         // wrapping.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Returns (Lookup, String, MethodType) returning Object, the shape of the bootstrap method
    * above, and is used when looking that method up.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Every string call site has this type, String(int, long), which site() also checks against the
    * bootstrap result.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * The cast to the type variable is erased, so any Throwable, checked or not, is thrown as it
    * is. The RuntimeException return type lets callers write throw rethrow(x), but the method
    * never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String decodeString20(int index, long key) {
      // Cell 21 holds the linked site for this helper. Caching and error handling are the same as
      // in the other helpers.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString1(int index, long key) {
      // Cell 2 holds this helper's site; cell 1 is taken by the bootstrap handle.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap handle once and caches it in cell 1, where every string helper shares
    * it. A reflective failure is turned into a LinkageError and cached, so every later call throws
    * the same error.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            Lookup lookup = MethodHandles.lookup();
            MethodType type = bootstrapType();
            linkage = CallSiteLinkage.keep(
               1, lookup.findStatic(AccountStorage.class, "", type), null
            );
         } catch (ReflectiveOperationException exception) {
            // failure converts the checked reflective exception into a LinkageError subclass so it
            // fits the cell's error field.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get() throws a cached error. The helpers call this inside a try that catches LinkageError,
      // so they cache that same error in their own cells.
      return (MethodHandle)linkage.get();
   }

   /**
    * Uses cell 0. Each decodeStringN for N from 1 to 25 uses cell N+1, because cell 1 is reserved
    * for the bootstrap handle.
    */
   private static String decodeString0(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString2(int index, long key) {
      // Cell 3. The site is linked on the first call and reused afterwards.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString3(int index, long key) {
      // Cell 4. The linking, caching and rethrow pattern matches decodeString0.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      // Cell 5. This helper supplies the default value for a configuration lookup in dispatch.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      // Cell 6. Its result is compared with the upper-cased storage type in dispatch.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      // Cell 7. Its result is also compared with the upper-cased storage type.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      // Cell 8. Its result is appended to the file base name in dispatch.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      // Cell 9. A stored LinkageError is rethrown on every call after the first failure.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      // Cell 10. The key argument is the XOR of two mask longs computed by the caller.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      // Cell 11. Linking happens at most once per cell, because keep keeps the first entry stored.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString11(int index, long key) {
      // Cell 12. Exceptions thrown by the target pass through unchanged.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString12(int index, long key) {
      // Cell 13. The site is linked lazily on the first call.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString13(int index, long key) {
      // Cell 14. The site is linked lazily on the first call.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString14(int index, long key) {
      // Cell 15. The site is linked lazily on the first call.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString15(int index, long key) {
      // Cell 16. Its result names the property that carries the ssl flag.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString16(int index, long key) {
      // Cell 17. Its result names the property that is set only when lowercase is false.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString17(int index, long key) {
      // Cell 18. Its result names the property that is set only when kryptonet is enabled.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString18(int index, long key) {
      // Cell 19. Its result prefixes the message of the unknown-type exception.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString19(int index, long key) {
      // Cell 20. Its result is the configuration key for the table name.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * A write-once record holding either a linked value or the LinkageError raised while producing
    * it; exactly one of the two is meant to be used, through get().
    */
   private static final class CallSiteLinkage {
      /**
       * 27 cells: cell 0 and cells 2 through 26 for decodeString0 to decodeString25, and cell 1
       * for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(27);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only into an empty cell, and the read afterwards returns
       * whichever entry won. Concurrent first callers therefore share one linkage even if each
       * built its own.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are (lookup, name, type). The target type is compared with args[2], so the bootstrap
       * must return a site already adapted to the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               if (!((CallSite)result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return result;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters and Lookup first. The produced value is
       * passed through identity for the Class in args[2], so a value of the wrong type fails the
       * cast and ends up as a BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         // A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
         // other exception maps to IncompatibleClassChangeError.
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               linkage = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               linkage = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               linkage = new NoSuchFieldError(exception.getMessage());
            }

            // The cause is the exception's own cause when one exists, and otherwise the exception
            // itself, so the reflective detail is kept.
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
         }
      }

      /**
       * Same erased-cast rethrow as rethrow in the outer class, used by the helpers to pass target
       * exceptions through.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }

   private static String decodeString22(int index, long key) {
      // Cell 23. Its result is a configuration key for one of the column names.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString23(int index, long key) {
      // Cell 24. Its result is a configuration key for one of the column names.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString24(int index, long key) {
      // Cell 25. Its result is a configuration key for one of the column names.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeString25(int index, long key) {
      // Cell 26, the last of the 27 cells. Its result is the key for the final column name slot.
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage
               .keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }
}
