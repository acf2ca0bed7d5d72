/*
 * Imports premium account data from a configured source database into the plugin's own account
 * store. configure reads settings and picks a connection factory for limitC, either file-based,
 * embedded or pooled. processRow turns each result row into a name, a premium flag and a UUID.
 * saveUuid finds the matching account, attaches the premium UUID, picks a unique id and saves the
 * account, counting each successful save. Column names, setting keys and messages come from
 * decodeStrN helpers, which link a call site through the bootstrap method c to the decrypting
 * method a. The static initializer must set the numeric fields and fill encryptedStrings before
 * any decodeStrN call.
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
 * Relies on inherited members that this class reads or assigns: indexN for the host services,
 * limitC for the connection source, updateSql and updateCount for saving, and baseDirectory() for
 * resolving file paths.
 */
public class PremiumProfileStore extends AbstractSqlQuery {
   /**
    * Each decodeMask and decodeIndex field is set once in the static block and then passed to a
    * decodeStrN call as its index or key argument. Some call sites combine two of them with XOR or
    * AND first. Changing any one of them changes which table entry is decrypted, or with which
    * key.
    */
   private static long decodeMask1;
   private static long decodeMask2;
   private static long decodeMask3;
   private static long decodeMask4;
   /**
    * The int fields are used as table indexes, as flags tested with != 0, as array lengths, or as
    * version numbers compared against UUID.version(), depending on the call site.
    */
   private static int decodeIndex5;
   private static int decodeIndex6;
   private static long decodeMask7;
   private static long decodeMask8;
   private static long decodeMask9;
   private static long decodeMask10;
   private static long decodeMask11;
   private static long decodeMask12;
   private static long decodeMask13;
   private static int decodeIndex14;
   private static long decodeMask15;
   private static long decodeMask16;
   private static long decodeMask17;
   private static int decodeIndex18;
   private static int decodeIndex19;
   private static int decodeIndex20;
   private static int decodeIndex21;
   private static long decodeMask22;
   private static int decodeIndex23;
   private static long decodeMask24;
   private static int decodeIndex25;
   private static long decodeMask26;
   private static int decodeIndex27;
   private static long decodeMask28;
   private static int decodeIndex29;
   private static int decodeIndex30;
   private static int decodeIndex31;
   private static int decodeIndex32;
   private static int decodeIndex33;
   private static long decodeMask34;
   private static int decodeIndex35;
   private static int decodeIndex36;
   private static int decodeIndex37;
   private static long decodeMask38;
   private static int decodeIndex39;
   private static long decodeMask40;
   private static long decodeMask41;
   private static long decodeMask42;
   private static int decodeIndex43;
   private static int decodeIndex44;
   private static long decodeMask45;
   private static int decodeIndex46;
   private static long decodeMask47;
   private static long decodeMask48;
   private static int decodeIndex49;
   /**
    * Declared int despite its name, so the constructor's AND with decodeIndex33 is an int
    * operation that yields a table index.
    */
   private static int decodeMask50;
   private static long decodeMask51;
   private static long decodeMask52;
   private static long decodeMask53;
   /**
    * Holds decrypted text per table index. A null slot means that entry has not been decrypted
    * yet, and a filled slot is returned as-is by a.
    */
   private static String[] decodedCache;
   private static long decodeMask55;
   private static int decodeIndex56;
   private static int decodeIndex57;
   private static int decodeIndex58;
   private static long decodeMask59;
   private static int decodeIndex60;
   private static int decodeIndex61;
   /**
    * Holds Base64 text, one entry per string-table index, filled once by initEncryptedStrings
    * during class initialization.
    */
   private static String[] encryptedStrings;
   private static int decodeIndex63;
   private static int decodeIndex64;
   private static int decodeIndex65;
   private static long decodeMask66;
   private static long decodeMask67;
   private static int decodeIndex68;
   private static int decodeIndex69;
   private static int decodeIndex70;
   private static long decodeMask71;
   private static int decodeIndex72;
   private static long decodeMask73;
   private static long decodeMask74;
   private static long decodeMask75;
   private static int decodeIndex76;
   private static long decodeMask77;
   private static int decodeIndex78;
   private static int decodeIndex79;
   private static long decodeMask80;
   private static int decodeIndex81;
   private static long decodeMask82;
   private static long decodeMask83;
   private static long decodeMask84;
   private static long decodeMask85;
   private static int decodeIndex86;
   private static long decodeMask87;
   private static long decodeMask88;
   private static int decodeIndex89;
   private static long decodeMask90;
   private static long decodeMask91;
   private static long decodeMask92;
   private static long decodeMask93;
   private static int decodeIndex94;
   private static int decodeIndex95;
   private static long decodeMask96;
   private static long decodeMask97;
   private static int decodeIndex98;
   private static long decodeMask99;
   private static long decodeMask100;
   private static int decodeIndex101;
   private static int decodeIndex102;
   private static long decodeMask103;
   private static long decodeMask104;
   private static int decodeIndex105;
   private static int decodeIndex106;
   private static int decodeIndex107;
   private static long decodeMask108;
   private static long decodeMask109;
   private static int decodeIndex110;
   private static long decodeMask111;
   private static long decodeMask112;
   private static int decodeIndex113;
   private static long decodeMask114;
   private static int decodeIndex115;
   private static long decodeMask116;
   private static long decodeMask117;
   private static long decodeMask118;
   private static int decodeIndex119;
   private static int decodeIndex120;
   private static int decodeIndex121;
   private static int decodeIndex122;
   private static long decodeMask123;
   private static int decodeIndex124;
   /**
    * Set only by configure and read by saveUuid. It stays false until configure runs, which
    * affects how saveUuid picks unique ids.
    */
   private boolean onlineMode;
   private static long decodeMask126;
   private static long decodeMask127;
   private static long decodeMask128;
   private static int decodeIndex129;
   private static int decodeIndex130;
   private static long decodeMask131;
   /**
    * Assigned at the start of initEncryptedStrings; XOR with the fixed constant gives a 64-bit
    * value that is split into eight key bytes there.
    */
   private static long decodeSeed;
   /**
    * Turns a configured database path into a File under the plugin's base directory. It normalizes
    * one substring, requires a minimum length, then drops a fixed-length prefix before resolving
    * the rest.
    */
   private File resolveFile(String path) {
      // String.replace swaps every literal occurrence, with no regular-expression handling, so the
      // search text needs no escaping.
      String normalized = path.replace(decodeStr0(decodeIndex19, decodeMask38), decodeStr1(decodeIndex119, decodeMask41 ^ decodeMask45));
      // The length check runs before substring. A path below the threshold fails here with the
      // caller's original, unnormalized text in the message.
      if (normalized.length() >= decodeIndex20) {
         // Keeps everything after the first decodeIndex29 characters of the normalized path, so
         // the kept part is relative to the base directory.
         String relative = normalized.substring(decodeIndex29);
         return new File(this.baseDirectory(), relative);
      } else {
         // The message gets the raw argument appended, not the normalized form, so users see
         // exactly what they configured.
         throw new IllegalArgumentException(decodeStr2(decodeIndex113, decodeMask11 ^ decodeMask87) + path);
      }
   }

   // Bootstrap for the string call sites; looked up by the name "c" in bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Any failure in lookup or type adaptation is caught below and rethrown with the requested
      // name and type, so linking errors can be traced to their call site.
      try {
         byte[] nameBytes = new byte[]{(byte)97};
         String targetName = new String(nameBytes, StandardCharsets.UTF_8);
         // The descriptor text is decoded at run time, then parsed with this class's loader so
         // that any class names in it resolve the same way as the class itself.
         String descriptor = StringDecoder7.E("\u0511\u0533\u0535\u0515\u0539\u0558\u0550\u0566\u0552\u0521\u055f\u0555\u0563\u055d\u0526\u054b\u056d\u056c\u0564\u056a\u0564\u0539", (byte)45, 69);
         // asType adapts the found method to the call-site type. Cell.site then checks that the
         // adapted target's type equals the requested MethodType, and invokeExact relies on that
         // match.
         MethodHandle target = lookup.findStatic(PremiumProfileStore.class, targetName, MethodType.fromMethodDescriptorString(descriptor, PremiumProfileStore.class.getClassLoader())).asType(type);
         // A MutableCallSite keeps the handle, and the decodeStrN methods fetch it through
         // getTarget() on every call.
         return new MutableCallSite(target);
      } catch (Exception e) {
         // The RuntimeException is not an Error, so Cell.site wraps it in a BootstrapMethodError,
         // which the calling decodeStrN stores in its cell.
         throw new RuntimeException(StringDecoder7.B("\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u048a\u04ac\u049e\u04b2\u04ad\u04b4\u04ae\u0494\u04b8\u04a8\u04b8\u04bc\u04ab\u0131", (byte)45, 66) + name + StringDecoder7.B("\u0113", (byte)45, 66) + type.toString(), e);
      }
   }

   /**
    * Handles one result row. Only rows whose premium flag is true and whose id parses to a
    * non-null UUID reach saveUuid; all other rows are skipped without any error.
    */
   @Override
   protected void processRow(ResultSet set) throws SQLException {
      // The text read here is the account name given to saveUuid. A null or empty value only fails
      // later, inside saveUuid, and only for premium rows.
      label = set.getString(decodeStr3(decodeIndex129, decodeMask52 ^ decodeMask15));
      // By the JDBC contract getBoolean returns false for SQL NULL, so a row with no flag value
      // counts as not premium.
      boolean premium = set.getBoolean(decodeStr4(decodeIndex58, decodeMask24 ^ decodeMask127));
      if (premium) {
         String rawId = set.getString(decodeStr5(decodeIndex110, decodeMask103 ^ decodeMask67));
         // A null result from parseUuid is tested for below, so such a row is dropped rather than
         // raising an exception.
         UUID uuid = UuidHelper.parseUuid(rawId);
         if (uuid != null) {
            this.saveUuid(label, uuid);
         }
      }
   }

   /**
    * Passes the host, the import source constant and two decoded strings to the superclass. The
    * first string's index is the AND of decodeMask50 and decodeIndex33; the second uses the AND of
    * decodeIndex68 and decodeIndex76.
    */
   public PremiumProfileStore(PluginHost2 host) {
      super(host, DefaultValues.IMPORT_SOURCE, decodeStr6(decodeMask50 & decodeIndex33, decodeMask123), decodeStr7(decodeIndex68 & decodeIndex76, decodeMask51));
   }

   /**
    * Links one premium UUID to a stored account. It checks its inputs in a fixed order (null name,
    * empty name, null UUID, UUID version), so the first failing check decides which exception is
    * thrown.
    */
   private void saveUuid(String name, UUID uuid) {
      if (name == null) {
         // A null name fails before isEmpty would be called on it, which avoids a
         // NullPointerException.
         throw new IllegalArgumentException(decodeStr8(decodeIndex65, decodeMask90 ^ decodeMask117));
      } else if (name.isEmpty()) {
         throw new IllegalArgumentException(decodeStr9(decodeIndex130, decodeMask12 ^ decodeMask59));
      } else if (uuid == null) {
         throw new IllegalArgumentException(decodeStr10(decodeIndex89, decodeMask53 ^ decodeMask118));
      } else if (uuid.version() != decodeIndex102) {
         // The message shows the UUID in undashed form through UuidHelper, next to the name.
         throw new IllegalStateException(decodeStr11(decodeIndex46, decodeMask73) + name + decodeStr12(decodeIndex64, decodeMask66) + UuidHelper.toUndashedString(uuid));
      } else {
         // The verifier is fetched for each call, so both lookups and the save below go through
         // the same instance.
         PasswordVerifier verifier = this.indexN.getPasswordVerifier();
         // The first lookup passes both name and UUID. The trailing flag is decodeIndex72 tested
         // against zero.
         Account account = verifier.lookup(name, uuid, null, decodeIndex72 != 0);
         if (account == null) {
            // A null from either lookup is fatal for this row, and the message wraps the name
            // between two decoded fragments.
            throw new RuntimeException(decodeStr13(decodeIndex121, decodeMask99 ^ decodeMask34) + name + decodeStr14(decodeIndex5, decodeMask131 ^ decodeMask16));
         } else {
            // If the account matched by name and UUID does not exist, a second lookup by name
            // alone is tried. Its flag comes from decodeIndex81.
            if (!account.exists()) {
               account = verifier.lookup(name, null, null, decodeIndex81 != 0);
               if (account == null) {
                  // Only a null from the second lookup throws. A non-null but still nonexistent
                  // account goes on to be updated and saved.
                  throw new RuntimeException(decodeStr15(decodeIndex98, decodeMask71 ^ decodeMask55) + name + decodeStr16(decodeIndex61, decodeMask26 ^ decodeMask9));
               }
            }

            // The premium UUID is always stored, whichever lookup found the account.
            account.setPremiumUuid(uuid);
            UUID uniqueId = account.getUniqueId();
            if (uniqueId == null) {
               // With no stored unique id, online mode uses the premium UUID itself; otherwise an
               // id is derived from the name. For example, with onlineMode true and premium UUID
               // P, uniqueId becomes P. With onlineMode false it becomes
               // UuidHelper.uuidFromName(name).
               uniqueId = this.onlineMode ? uuid : UuidHelper.uuidFromName(name);
            } else if (uniqueId.version() == decodeIndex105 && this.onlineMode) {
               uniqueId = uuid;
            }

            // setUniqueId runs even when the id did not change, so the account always carries the
            // value chosen above.
            account.setUniqueId(uniqueId);
            // The AccountField array's length comes from decodeIndex44, and Java fills new object
            // arrays with nulls. updateCount grows only when save reports true, so it counts
            // successful saves, not rows.
            if (verifier.save(this.updateSql, account, new AccountField[decodeIndex44])) {
               ++this.updateCount;
            }

         }
      }
   }

   /**
    * Reads connection settings and assigns limitC. The type text picks the branch by substring
    * tests in a fixed order, so the first keyword found wins even if a later one also appears.
    */
   @Override
   protected void configure(SettingsReader settings) {
      // The two-argument getString supplies a default, so the empty check below catches a value
      // that is set explicitly but blank.
      String database = settings.getString(decodeStr17(decodeIndex25, decodeMask83 ^ decodeMask75), decodeStr18(decodeIndex115, decodeMask17 ^ decodeMask96));
      if (database.isEmpty()) {
         // An empty database value stops configuration before any connection source is built,
         // leaving limitC unassigned.
         throw new IllegalArgumentException(decodeStr19(decodeIndex94, decodeMask88 ^ decodeMask47));
      } else {
         // The online-mode setting falls back to decodeIndex36 tested against zero when it is
         // absent.
         this.onlineMode = settings.getBoolean(decodeStr20(decodeIndex6 & decodeIndex23, decodeMask42), decodeIndex36 != 0);
         // Trimming and lowercasing with Locale.ENGLISH make the keyword tests below ignore case
         // and surrounding spaces the same way on every default locale.
         String type = settings.getString(decodeStr21(decodeIndex18, decodeMask92)).trim().toLowerCase(Locale.ENGLISH);
         // Both file-based branches treat the database value as a path and resolve it through
         // resolveFile, so its length and prefix rules apply here.
         if (type.contains(decodeStr22(decodeIndex56, decodeMask8))) {
            this.limitC = JdbcConnectionSource.create(this.indexN, this.resolveFile(database), new Properties());
         } else if (type.contains(decodeStr23(decodeIndex57, decodeMask97 ^ decodeMask28))) {
            // The embedded branch differs from the one above only in going through
            // ReflectiveConnectionFactory with DatabaseDriver.EMBEDDED. Both get an empty
            // Properties object.
            this.limitC = ReflectiveConnectionFactory.create(this.indexN, DatabaseDriver.EMBEDDED, this.resolveFile(database), new Properties());
         } else {
            // Server branch. The port falls back to decodeIndex107, and the user setting has a
            // decoded default, while host and password have none.
            int port = settings.getInt(decodeStr24(decodeIndex27, decodeMask111 ^ decodeMask112), decodeIndex107);
            String host = settings.getString(decodeStr25(decodeIndex60, decodeMask126));
            String user = settings.getString(decodeStr26(decodeIndex69 & decodeIndex78, decodeMask128), decodeStr27(decodeIndex37, decodeMask85 ^ decodeMask91));
            String password = settings.getString(decodeStr28(decodeIndex101, decodeMask108 ^ decodeMask82));
            // When this flag is false, the Properties object handed on stays empty.
            boolean extraProperties = settings.getBoolean(decodeStr29(decodeIndex21 & decodeIndex35, decodeMask7), decodeIndex14 != 0);
            Properties properties = new Properties();
            if (extraProperties) {
               // The flag, plain string and defaulted string are read only when extra properties
               // are on. They are stored under three fixed property names below.
               boolean flagValue = settings.getBoolean(decodeStr30(decodeIndex43, decodeMask104 ^ decodeMask80), decodeIndex49 != 0);
               String stringValue = settings.getString(decodeStr31(decodeIndex86, decodeMask3 ^ decodeMask22));
               String defaultedValue = settings.getString(decodeStr32(decodeIndex32 & decodeIndex122, decodeMask74), decodeStr33(decodeIndex124, decodeMask40 ^ decodeMask109));
               // The boolean is boxed and stored as a Boolean object in the Properties map, not as
               // text.
               properties.put(decodeStr34(decodeIndex30, decodeMask77 ^ decodeMask13), flagValue);
               properties.put(decodeStr35(decodeIndex120, decodeMask100), stringValue);
               properties.put(decodeStr36(decodeIndex79, decodeMask116 ^ decodeMask93), defaultedValue);
            }

            // All three server branches build the same EncryptedEntry from host, port, database,
            // user, password and properties; only the factory that receives it differs.
            if (type.contains(decodeStr37(decodeIndex95, decodeMask4 ^ decodeMask84))) {
               this.limitC = HikariConfigurer.createDefault(this.indexN, EncryptedEntry.create(host, port, database, user, password, properties));
            } else if (type.contains(decodeStr38(decodeIndex106, decodeMask2 ^ decodeMask48))) {
               this.limitC = HikariDatabaseSettings.createWithoutConsumer(this.indexN, EncryptedEntry.create(host, port, database, user, password, properties));
            } else if (type.contains(decodeStr39(decodeIndex63, decodeMask114))) {
               this.limitC = DataSourceSettings.createWithoutConsumer(this.indexN, EncryptedEntry.create(host, port, database, user, password, properties));
            } else {
               // A type matching none of the keywords fails with the normalized type text appended
               // to the message.
               throw new UnsupportedOperationException(decodeStr40(decodeIndex31, decodeMask10 ^ decodeMask1) + type);
            }
         }
      }
   }

   /**
    * Runs once from the static block to fill encryptedStrings. It also builds a cipher from
    * decodeSeed. Any failure is rethrown unchanged, which turns it into
    * ExceptionInInitializerError for the class.
    */
   private static void initEncryptedStrings() {
      try {
         decodeSeed = -3109389792252367045L;
         // XOR with the constant gives the 64-bit value split into the eight key bytes below.
         long key = decodeSeed ^ 0x570680070bbef525L;
         byte[] transformationBytes = new byte[]{39 + 29, 14 + 55, 60 + 23, 34 + 13, 67, 16 + 50, 34 + 33, 43 + 4, 64 + 16, 75, 35 + 32, 77 + 6, 46 + 7, 52 + 28, 96 + 1, 18 + 82, 18 + 82, 10 + 95, 44 + 66, 18 + 85};
         String transformation = new String(transformationBytes, StandardCharsets.UTF_8);
         // The transformation and algorithm names are assembled from byte arrays at run time.
         // Cipher.getInstance and SecretKeyFactory.getInstance throw checked exceptions if the
         // provider lacks them.
         Cipher cipher = Cipher.getInstance(transformation);
         byte[] algorithmBytes = new byte[]{43 + 25, 69, 83};
         String algorithm = new String(algorithmBytes, StandardCharsets.UTF_8);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
         byte[] keyBytes = new byte[8];
         // Byte 0 takes the top eight bits. The loop then moves each lower byte to the top and
         // shifts it back down, giving big-endian order. For a value 0x0102030405060708, keyBytes
         // becomes 01, 02, 03, 04, 05, 06, 07, 08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // DESKeySpec reads the first eight bytes of the array, which is exactly what was filled.
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // The mode 2 passed to init equals Cipher.DECRYPT_MODE. The IV array is a freshly
         // allocated eight-byte array.
         cipher.init(2, keyFactory.generateSecret(keySpec), iv);

         // The loop makes a single pass with index 0, so the table entries come from case 0.
         for(int index = 0; index < 1; ++index) {
            switch(index) {
            case 0:
               // Each StringDecoder7 variant turns its coded text, with a byte and an int
               // argument, into one Base64 entry. Method a later decodes that entry and decrypts
               // it.
               encryptedStrings[0] = StringDecoder7.B("\u0160\u01ab\u019c\u01ad\u0182\u01a1\u0188\u0167\u016d\u01a3\u01a2\u017d\u0191\u01b1\u0188\u01a7\u0195\u0192\u01a8\u0194\u018a\u0187\u0184\u0185", (byte)89, 66);
               encryptedStrings[1] = StringDecoder7.D("\u0521\u0524\u04f4\u04fc\u053e\u050f\u053a\u0511\u050d\u0541\u0541\u0508", (byte)89, 68);
               encryptedStrings[2] = StringDecoder7.A("\u0166\u0184\u01a0\u0169\u019b\u0187\u019d\u01a7\u01a2\u018c\u016a\u0190\u0184\u016d\u0186\u0184\u01b3\u01aa\u01a4\u018c\u01b9\u01bd\u0184\u0185", (byte)89, 65);
               encryptedStrings[3] = StringDecoder7.C("\u0530\u0507\u052b\u0524\u04f5\u0510\u051a\u0518\u0511\u0518\u0502\u0508", (byte)89, 67);
               encryptedStrings[4] = StringDecoder7.A("\u0192\u0180\u017a\u019e\u018d\u0179\u016a\u01b2\u01b1\u0173\u01ae\u01b6\u01a0\u01a8\u01a0\u0177\u01ac\u0189\u018b\u01b9\u01b2\u0191\u018f\u01b2\u01c2\u017b\u01b2\u0185\u0198\u01a4\u0187\u01bc\u01bb\u0197\u019a\u01b9\u01b7\u0187\u01a9\u01cd\u01a9\u0191\u01ce\u0199", (byte)89, 65);
               encryptedStrings[5] = StringDecoder7.D("\u0524\u050d\u052a\u04f3\u0519\u04fa\u051f\u052a\u0511\u052f\u0531\u0524\u0545\u0544\u0536\u0540\u053d\u0541\u053c\u053d\u052c\u0526\u0513\u0514", (byte)89, 68);
               encryptedStrings[6] = StringDecoder7.E("\u0589\u056d\u0569\u0589\u055e\u0566\u055e\u0568\u0553\u0577\u056c\u055d", (byte)89, 69);
               encryptedStrings[7] = StringDecoder7.B("\u0197\u0197\u018c\u0164\u01a3\u01a2\u018a\u0185\u01ac\u0190\u01a6\u0179", (byte)89, 66);
               encryptedStrings[8] = StringDecoder7.D("\u050b\u0525\u0536\u052e\u0533\u052b\u052a\u0530\u04fb\u053e\u052d\u0508", (byte)89, 68);
               encryptedStrings[9] = StringDecoder7.E("\u0569\u0559\u0590\u0582\u0548\u057d\u054d\u0581\u056d\u0587\u0586\u055d", (byte)89, 69);
               encryptedStrings[10] = StringDecoder7.D("\u052e\u04f5\u0532\u0527\u0535\u0538\u052c\u052b\u0533\u052e\u0502\u0508", (byte)89, 68);
               encryptedStrings[11] = StringDecoder7.C("\u0517\u052a\u04f3\u04fb\u04f6\u0535\u04f7\u0517\u0511\u0530\u052b\u053f\u0544\u0536\u051a\u0532\u051d\u051c\u0549\u052a\u0523\u0526\u0513\u0514", (byte)89, 67);
               encryptedStrings[12] = StringDecoder7.E("\u0585\u055c\u0580\u0579\u054a\u0565\u056f\u056d\u0566\u056d\u0557\u055d", (byte)89, 69);
               encryptedStrings[13] = StringDecoder7.C("\u0517\u0515\u04f7\u0519\u0539\u051a\u0532\u0516\u0537\u04fa\u051a\u0518\u0545\u04ff\u053f\u0543\u053c\u0537\u051f\u0535\u0519\u053c\u0513\u0514", (byte)89, 67);
               encryptedStrings[14] = StringDecoder7.F("\u0557\u0581\u0542\u0547\u0569\u058f\u0582\u057f\u0592\u0587\u0592\u055d", (byte)89, 70);
               encryptedStrings[15] = StringDecoder7.D("\u0505\u0504\u0517\u0532\u0514\u051d\u051d\u0514\u0515\u0539\u0520\u0510\u051a\u0547\u0506\u04fe\u0536\u0535\u0506\u051b\u0525\u0517\u0520\u052f\u051f\u054e\u054a\u0540\u0550\u0546\u0536\u0515", (byte)89, 68);
               encryptedStrings[16] = StringDecoder7.D("\u050b\u050d\u0519\u050e\u050b\u050e\u053e\u0541\u0541\u051c\u0501\u053a\u0524\u0524\u0533\u0527\u04ff\u0516\u052b\u0545\u0509\u052a\u053b\u054e\u0552\u051f\u0541\u0532\u0544\u0536\u0536\u0550", (byte)89, 68);
               encryptedStrings[17] = StringDecoder7.F("\u0545\u0579\u0586\u058c\u0562\u0581\u058a\u0585\u0562\u0576\u0570\u055d", (byte)89, 70);
               encryptedStrings[18] = StringDecoder7.B("\u0187\u0166\u0166\u015f\u0180\u016d\u01b0\u019c\u0171\u019d\u016c\u01a1\u01a9\u01b5\u018b\u01b1\u0195\u01ac\u0197\u01a6\u0191\u0197\u0184\u0185", (byte)89, 66);
               encryptedStrings[19] = StringDecoder7.A("\u0176\u0175\u0188\u01a3\u0185\u018e\u018e\u0185\u0186\u01aa\u0191\u0181\u018b\u01b8\u0177\u016f\u01a7\u01a6\u0177\u018c\u0196\u0188\u0191\u01a0\u0190\u01bf\u01bb\u01b1\u01c1\u01b7\u01a7\u0186", (byte)89, 65);
               encryptedStrings[20] = StringDecoder7.F("\u057b\u0580\u055f\u0572\u054d\u0562\u0546\u0584\u0571\u058b\u0560\u0554\u0595\u058d\u0556\u0592\u059e\u055e\u0593\u057b\u05a1\u05a3\u0581\u0574\u0573\u055d\u059c\u057e\u059a\u0567\u057e\u058d", (byte)89, 70);
               encryptedStrings[21] = StringDecoder7.A("\u0161\u0195\u01a2\u01a8\u017e\u019d\u01a6\u01a1\u017e\u0192\u018c\u0179", (byte)89, 65);
               encryptedStrings[22] = StringDecoder7.C("\u0539\u050b\u050a\u0517\u0511\u0515\u0539\u053d\u0540\u052a\u0517\u0508", (byte)89, 67);
               encryptedStrings[23] = StringDecoder7.F("\u0568\u0590\u0547\u054f\u054b\u0568\u057e\u0565\u058d\u0593\u0596\u055d", (byte)89, 70);
               encryptedStrings[24] = StringDecoder7.B("\u0172\u017f\u017c\u01ae\u018e\u0166\u01a1\u017e\u018d\u0181\u0180\u0179", (byte)89, 66);
               encryptedStrings[25] = StringDecoder7.B("\u016a\u019f\u01a0\u01ab\u017c\u016f\u019c\u01a8\u0186\u01ac\u01a2\u0184\u01a6\u0171\u01af\u016f\u01aa\u017b\u01a6\u01af\u019f\u01b1\u0180\u018f\u017f\u0194\u0199\u01b3\u01b7\u0195\u019d\u01c0\u01c7\u01a0\u0195\u01cc\u01a4\u01a9\u01c0\u01ae\u01d3\u01b0\u01a8\u01d3\u01a6\u01d5\u01b7\u01cf\u01c7\u01a5\u01d4\u01b7\u0197\u01b7\u01a4\u01a5", (byte)89, 66);
               encryptedStrings[26] = StringDecoder7.A("\u0172\u016b\u018b\u01ac\u01aa\u0198\u019b\u01ad\u017c\u018b\u0192\u01b2\u0170\u01b1\u018d\u0196\u0192\u01b7\u01b0\u01a7\u0197\u0187\u0184\u0185", (byte)89, 65);
               encryptedStrings[27] = StringDecoder7.D("\u0530\u0507\u052b\u0524\u04f5\u0510\u051a\u0518\u0511\u0518\u0502\u0508", (byte)89, 68);
               encryptedStrings[28] = StringDecoder7.C("\u0512\u0512\u0534\u0531\u0510\u0512\u0527\u0518\u04ff\u04fe\u04fb\u0520\u0520\u053e\u052f\u0516\u04ff\u0538\u053c\u0504\u051e\u0507\u050b\u0531\u053c\u0549\u0541\u050c\u0550\u054d\u0534\u0545\u0543\u0524\u0530\u0547\u0537\u0530\u054b\u0535\u0518\u0543\u0551\u0528", (byte)89, 67);
               encryptedStrings[29] = StringDecoder7.B("\u0185\u015d\u019e\u0198\u01a6\u0198\u0190\u0191\u0186\u017f\u017c\u0179", (byte)89, 66);
               encryptedStrings[30] = StringDecoder7.F("\u056f\u058a\u055b\u0543\u0573\u054b\u058c\u056f\u0590\u0595\u056c\u055d", (byte)89, 70);
               encryptedStrings[31] = StringDecoder7.F("\u057e\u0568\u057b\u0543\u056d\u056b\u0583\u0585\u0566\u0588\u0578\u055d", (byte)89, 70);
               encryptedStrings[32] = StringDecoder7.A("\u0185\u0187\u0164\u017f\u019a\u0169\u0191\u016c\u01a6\u019b\u0170\u01b6\u0181\u0171\u01af\u0191\u01b6\u0178\u01ab\u01a6\u017a\u0189\u019e\u01b9\u01ab\u01b4\u01b2\u0194\u01b6\u0194\u0187\u01a0\u019f\u01a8\u01bb\u0183\u0198\u01b8\u01a1\u01bd\u01c4\u01c7\u01b0\u0199", (byte)89, 65);
               encryptedStrings[33] = StringDecoder7.A("\u0185\u0187\u0164\u017f\u019a\u0169\u0191\u016c\u01a6\u019b\u0170\u01b6\u0181\u0171\u01af\u0191\u01b6\u0178\u01ab\u01a6\u017a\u0195\u01be\u019e\u01c3\u01a1\u01b1\u0196\u01b4\u01a1\u01b2\u0188\u0196\u01c9\u018a\u0196\u01c0\u01ae\u01c9\u018f\u01c3\u018a\u019c\u0199", (byte)89, 65);
               encryptedStrings[34] = StringDecoder7.B("\u0197\u017a\u0182\u019a\u01a4\u0178\u018c\u0182\u019d\u018f\u01a9\u0194\u0195\u01ab\u018a\u0187\u0170\u018b\u0186\u018d\u01b2\u01b8\u0195\u01b0\u01ab\u019b\u019e\u01a6\u01a2\u0187\u01c7\u0182\u01aa\u01be\u01c2\u01c9\u01c6\u019c\u01c2\u018c\u0192\u01ab\u01d2\u0199", (byte)89, 66);
               encryptedStrings[35] = StringDecoder7.F("\u057b\u055e\u0566\u057e\u0588\u055c\u0570\u0566\u0581\u0573\u058d\u0556\u0555\u0558\u056b\u056d\u055c\u0590\u056d\u0576\u0576\u0555\u0582\u059f\u0586\u059e\u0592\u059d\u057c\u0579\u0577\u05a1\u059d\u05a2\u056e\u058e\u05aa\u05a4\u056c\u05b0\u059e\u05aa\u05a6\u057d", (byte)89, 70);
               encryptedStrings[36] = StringDecoder7.B("\u0186\u0168\u0178\u0177\u0160\u0187\u016a\u0189\u01a2\u01a4\u0172\u0174\u0181\u01b2\u0194\u01b2\u01b5\u01a5\u01b7\u01b1\u01bc\u0197\u0184\u0185", (byte)89, 66);
               encryptedStrings[37] = StringDecoder7.B("\u0165\u019e\u0178\u0177\u0197\u0184\u019d\u019a\u0191\u0165\u0174\u017f\u0197\u01b8\u0176\u019a\u0197\u0192\u018e\u01ac\u01a7\u01ba\u01b5\u01b9\u01c1\u01a2\u0195\u0198\u0193\u0183\u0191\u0199", (byte)89, 66);
               encryptedStrings[38] = StringDecoder7.F("\u057f\u0562\u057f\u0586\u0588\u0588\u058e\u0589\u0548\u0573\u0552\u058b\u0586\u0551\u0556\u0568\u0554\u0551\u055f\u056e\u056d\u056b\u0568\u0569", (byte)89, 70);
               encryptedStrings[39] = StringDecoder7.C("\u04f4\u052d\u0507\u0506\u0526\u0513\u052c\u0529\u0520\u04f4\u0503\u050e\u0526\u0547\u0505\u0529\u0526\u0521\u051d\u053b\u0536\u0549\u0544\u0548\u0550\u0531\u0524\u0527\u0522\u0512\u0520\u0528", (byte)89, 67);
               encryptedStrings[40] = StringDecoder7.A("\u019b\u017e\u019b\u01a2\u01a4\u01a4\u01aa\u01a5\u0164\u018f\u016e\u01a7\u01a2\u016d\u0172\u0184\u0170\u016d\u017b\u018a\u0189\u0187\u0184\u0185", (byte)89, 65);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("\u0544\u058f\u0580\u0591\u0566\u0585\u056c\u054b\u0551\u0587\u0587\u0558\u0585\u0579\u055c\u0590\u0550\u0555\u055c\u0591\u057e\u057b\u0568\u0569", (byte)89, 70);
               encryptedStrings[1] = StringDecoder7.C("\u052d\u04f1\u0524\u0527\u0536\u0507\u050c\u0536\u0500\u051f\u0511\u0500\u051f\u050e\u0505\u0527\u0531\u050a\u051b\u052b\u053a\u0516\u0513\u0514", (byte)89, 67);
               encryptedStrings[2] = StringDecoder7.B("\u0166\u0184\u01a0\u0169\u019b\u0187\u019d\u01a7\u01a2\u018c\u0173\u019e\u01b3\u0181\u0193\u0191\u0189\u01bc\u01ae\u0198\u01b8\u0197\u0184\u0185", (byte)89, 66);
               encryptedStrings[3] = StringDecoder7.A("\u0192\u019a\u0198\u01a2\u01a2\u01aa\u01a2\u0167\u017e\u016a\u018c\u0179", (byte)89, 65);
               encryptedStrings[4] = StringDecoder7.A("\u0192\u0180\u017a\u019e\u018d\u0179\u016a\u01b2\u01b1\u0173\u01ae\u01b6\u01a0\u01a8\u01a0\u0177\u01ac\u0189\u018b\u01b9\u01b2\u0191\u018f\u01b2\u01c2\u017b\u01b2\u0185\u0198\u01a4\u0187\u01bc\u018a\u019a\u01a1\u01cd\u01a4\u018b\u01d0\u018e\u01a4\u01ae\u01c2\u0199", (byte)89, 65);
               encryptedStrings[5] = StringDecoder7.E("\u0579\u0562\u057f\u0548\u056e\u054f\u0574\u057f\u0566\u0584\u0589\u0573\u058d\u0578\u0587\u0586\u055a\u0597\u055a\u055b\u0583\u05a1\u0568\u0569", (byte)89, 69);
               encryptedStrings[6] = StringDecoder7.C("\u053a\u04fa\u0508\u0530\u053c\u052d\u053d\u0536\u04ff\u0542\u0523\u04fd\u0524\u051b\u051c\u0502\u0513\u0533\u0548\u0534\u0537\u0526\u0513\u0514", (byte)89, 67);
               encryptedStrings[7] = StringDecoder7.F("\u054c\u0564\u055b\u0584\u057d\u058b\u057f\u0588\u0565\u0554\u0592\u0593\u055a\u0556\u059a\u058e\u055c\u0573\u059a\u0592\u055f\u0591\u0568\u0569", (byte)89, 70);
               encryptedStrings[8] = StringDecoder7.F("\u0540\u0559\u054a\u0581\u054f\u0590\u058d\u054f\u0581\u058b\u0578\u055d", (byte)89, 70);
               encryptedStrings[9] = StringDecoder7.A("\u019a\u0193\u0168\u0197\u018f\u01a7\u016d\u01a5\u01a4\u0194\u018c\u0179", (byte)89, 65);
               encryptedStrings[10] = StringDecoder7.F("\u0578\u054c\u0562\u055a\u055c\u056a\u0571\u054e\u056e\u056d\u0574\u055d", (byte)89, 70);
               encryptedStrings[11] = StringDecoder7.D("\u0517\u052a\u04f3\u04fb\u04f6\u0535\u04f7\u0517\u0511\u0530\u052b\u0517\u050d\u0530\u0506\u053c\u0505\u0544\u051b\u0504\u0539\u053c\u0513\u0514", (byte)89, 68);
               encryptedStrings[12] = StringDecoder7.F("\u0569\u058d\u0561\u0563\u0560\u0562\u0570\u0575\u0569\u058e\u0570\u055d", (byte)89, 70);
               encryptedStrings[13] = StringDecoder7.C("\u0517\u0515\u04f7\u0519\u0539\u051a\u0532\u0516\u0537\u04fa\u0518\u051d\u050e\u0501\u050f\u0540\u04fb\u0524\u052b\u051a\u0517\u0526\u0513\u0514", (byte)89, 67);
               encryptedStrings[14] = StringDecoder7.E("\u0584\u056a\u054f\u0580\u0552\u057b\u0593\u0552\u054e\u054e\u054f\u0587\u0555\u055a\u0564\u0591\u0593\u055d\u0593\u0560\u058d\u0591\u0568\u0569", (byte)89, 69);
               encryptedStrings[15] = StringDecoder7.C("\u0505\u0504\u0517\u0532\u0514\u051d\u051d\u0514\u0515\u0539\u0520\u0510\u051a\u0547\u0506\u04fe\u0536\u0535\u0506\u051b\u0525\u051b\u0517\u054b\u0507\u0510\u0525\u0551\u0507\u050e\u0517\u0520\u0537\u0539\u054b\u0513\u053c\u0546\u055a\u055c\u055e\u0531\u0561\u0528", (byte)89, 67);
               encryptedStrings[16] = StringDecoder7.A("\u017c\u017e\u018a\u017f\u017c\u017f\u01af\u01b2\u01b2\u018d\u0172\u01ab\u0195\u0195\u01a4\u0198\u0170\u0187\u019c\u01b6\u017a\u019b\u0177\u0195\u0178\u01b6\u01a2\u0181\u01c2\u0186\u01a3\u0185\u0181\u0183\u0197\u017f\u019e\u0199\u01bd\u019d\u018c\u01b3\u018f\u0199", (byte)89, 65);
               encryptedStrings[17] = StringDecoder7.A("\u01a0\u0165\u0178\u0185\u019a\u01af\u0179\u0199\u016c\u018f\u017c\u0184\u018e\u01a4\u01b7\u01b2\u017a\u019b\u01a8\u01b4\u0175\u0197\u0184\u0185", (byte)89, 65);
               encryptedStrings[18] = StringDecoder7.D("\u0516\u04f5\u04f5\u04ee\u050f\u04fc\u053f\u052b\u0500\u052c\u04fb\u04fd\u052d\u0538\u0530\u0537\u053e\u0539\u053b\u0541\u0517\u0526\u0513\u0514", (byte)89, 68);
               encryptedStrings[19] = StringDecoder7.B("\u0176\u0175\u0188\u01a3\u0185\u018e\u018e\u0185\u0186\u01aa\u0191\u0181\u018b\u01b8\u0177\u016f\u01a7\u01a6\u0177\u018c\u0196\u018d\u01a0\u01ac\u01b3\u01a0\u0182\u01af\u019e\u01b9\u01c2\u01c2\u01b3\u01a1\u01a7\u01a2\u0196\u01a3\u018b\u01a0\u019e\u01d4\u01d2\u0199", (byte)89, 66);
               encryptedStrings[20] = StringDecoder7.E("\u057b\u0580\u055f\u0572\u054d\u0562\u0546\u0584\u0571\u058b\u0560\u0554\u0595\u058d\u0556\u0592\u059e\u055e\u0593\u057b\u05a1\u05a1\u057d\u05a6\u0563\u0575\u0595\u05a3\u0585\u05ac\u0577\u059b\u059e\u05ad\u0579\u059b\u0591\u059e\u05b1\u05a5\u0586\u05b8\u056f\u057d", (byte)89, 69);
               encryptedStrings[21] = StringDecoder7.B("\u0183\u017b\u018b\u0169\u01a1\u0167\u01a1\u019e\u018f\u01af\u01a3\u01a5\u018d\u0180\u01a6\u01a1\u01ba\u01b4\u0192\u017d\u019b\u01bd\u0184\u0185", (byte)89, 66);
               encryptedStrings[22] = StringDecoder7.C("\u052c\u0527\u04f6\u0530\u051b\u0535\u0529\u0519\u0515\u0531\u0542\u04fc\u0536\u0532\u0502\u051c\u053d\u0548\u0541\u0521\u053d\u054c\u0513\u0514", (byte)89, 67);
               encryptedStrings[23] = StringDecoder7.D("\u0523\u0512\u053a\u050f\u0526\u0518\u0514\u0534\u0512\u0523\u053a\u0524\u0515\u0527\u053b\u0511\u0533\u051e\u0536\u0549\u0543\u0516\u0513\u0514", (byte)89, 68);
               encryptedStrings[24] = StringDecoder7.E("\u0545\u0558\u0565\u056d\u058e\u0583\u0554\u055d\u0572\u0565\u058b\u056c\u059a\u058b\u056e\u0592\u059b\u0575\u056e\u0582\u0562\u057b\u0568\u0569", (byte)89, 69);
               encryptedStrings[25] = StringDecoder7.D("\u04f9\u052e\u052f\u053a\u050b\u04fe\u052b\u0537\u0515\u053b\u0531\u0513\u0535\u0500\u053e\u04fe\u0539\u050a\u0535\u053e\u052e\u0540\u050f\u051e\u050e\u0523\u0528\u0542\u0546\u0524\u052c\u054f\u0556\u052f\u0524\u055b\u0533\u0538\u054f\u053d\u0562\u053f\u0538\u0521\u0537\u0531\u052f\u0531\u051f\u056b\u0544\u0561\u0542\u056c\u053a\u0567\u054b\u056d\u0545\u0545\u0544\u0545\u052e\u0535", (byte)89, 68);
               encryptedStrings[26] = StringDecoder7.E("\u0556\u054f\u056f\u0590\u058e\u057c\u057f\u0591\u0560\u056f\u0576\u0598\u054c\u0564\u0558\u056f\u057e\u056e\u055a\u0577\u0581\u057b\u0568\u0569", (byte)89, 69);
               encryptedStrings[27] = StringDecoder7.E("\u0562\u057a\u0569\u0551\u0552\u057c\u057c\u0561\u0564\u056f\u0570\u055d", (byte)89, 69);
               encryptedStrings[28] = StringDecoder7.B("\u0183\u0183\u01a5\u01a2\u0181\u0183\u0198\u0189\u0170\u016f\u016c\u0191\u0191\u01af\u01a0\u0187\u0170\u01a9\u01ad\u0175\u018f\u0178\u017c\u01a2\u01ad\u01ba\u01b2\u017d\u01c1\u01be\u01a5\u01b6\u01b7\u0187\u0184\u0197\u01a9\u019f\u01cb\u01cb\u01a3\u01a7\u01d3\u01cb\u01c2\u01ab\u01c7\u01d1\u01d2\u01d3\u0193\u01d2\u01d5\u01a7\u01a4\u01a5", (byte)89, 66);
               encryptedStrings[29] = StringDecoder7.E("\u0569\u0559\u058c\u0559\u0566\u0574\u0590\u0576\u0571\u058a\u0582\u055d", (byte)89, 69);
               encryptedStrings[30] = StringDecoder7.E("\u0549\u055c\u055a\u058b\u054b\u0563\u054d\u057d\u0573\u0566\u0566\u0584\u0598\u0565\u0552\u055d\u0593\u0558\u056e\u05a0\u0591\u05a1\u0568\u0569", (byte)89, 69);
               encryptedStrings[31] = StringDecoder7.C("\u0507\u0506\u0524\u0512\u04f3\u0517\u04f6\u050f\u051f\u051d\u0539\u0508", (byte)89, 67);
               encryptedStrings[32] = StringDecoder7.C("\u0514\u0516\u04f3\u050e\u0529\u04f8\u0520\u04fb\u0535\u052a\u04ff\u0545\u0510\u0500\u053e\u0520\u0545\u0507\u053a\u0535\u0509\u0518\u052d\u0548\u053a\u0543\u0541\u0523\u0545\u0523\u0516\u052f\u0558\u052e\u0528\u0551\u0547\u0526\u051c\u051b\u0553\u053e\u0533\u0528", (byte)89, 67);
               encryptedStrings[33] = StringDecoder7.B("\u0185\u0187\u0164\u017f\u019a\u0169\u0191\u016c\u01a6\u019b\u0170\u01b6\u0181\u0171\u01af\u0191\u01b6\u0178\u01ab\u01a6\u017a\u0195\u01be\u019e\u01c3\u01a1\u01b1\u0196\u01b4\u01a1\u01b2\u0188\u01b9\u01cc\u01cb\u01ad\u01ac\u01c6\u01b9\u01aa\u01b3\u01b3\u0191\u01a0\u018f\u0195\u0190\u01b4\u01a9\u0199\u01c5\u019a\u01be\u01b7\u01a4\u01a5", (byte)89, 66);
               encryptedStrings[34] = StringDecoder7.D("\u0526\u0509\u0511\u0529\u0533\u0507\u051b\u0511\u052c\u051e\u0538\u0523\u0524\u053a\u0519\u0516\u04ff\u051a\u0515\u051c\u0541\u0547\u0524\u053f\u053a\u052a\u052d\u0535\u0531\u0516\u0556\u0511\u0553\u0528\u0534\u0518\u051d\u052f\u051e\u051e\u051c\u0533\u0559\u0528", (byte)89, 68);
               encryptedStrings[35] = StringDecoder7.A("\u0197\u017a\u0182\u019a\u01a4\u0178\u018c\u0182\u019d\u018f\u01a9\u0172\u0171\u0174\u0187\u0189\u0178\u01ac\u0189\u0192\u0192\u0171\u019e\u01bb\u01a2\u01ba\u01ae\u01b9\u0198\u0195\u0193\u01bd\u01ab\u01aa\u01c5\u01a9\u0188\u0188\u01a6\u01c8\u01a3\u01c9\u01a8\u01b6\u01a9\u01ae\u01ce\u01c2\u01b9\u01da\u01d0\u019a\u01d4\u01cd\u01a4\u01a5", (byte)89, 65);
               encryptedStrings[36] = StringDecoder7.A("\u0186\u0168\u0178\u0177\u0160\u0187\u016a\u0189\u01a2\u01a4\u0170\u0193\u01ac\u01b2\u018b\u0198\u0178\u0197\u0195\u01b5\u017c\u01bd\u0184\u0185", (byte)89, 65);
               encryptedStrings[37] = StringDecoder7.E("\u0549\u0582\u055c\u055b\u057b\u0568\u0581\u057e\u0575\u0549\u0558\u0563\u057b\u059c\u055a\u057e\u057b\u0576\u0572\u0590\u058b\u0598\u058e\u0573\u056e\u0585\u05a8\u057f\u05a5\u0597\u0575\u057f", (byte)89, 69);
               encryptedStrings[38] = StringDecoder7.B("\u019b\u017e\u019b\u01a2\u01a4\u01a4\u01aa\u01a5\u0164\u018f\u016b\u01a7\u018f\u018f\u0197\u0170\u01a4\u0198\u0188\u018f\u019a\u01ad\u0184\u0185", (byte)89, 66);
               encryptedStrings[39] = StringDecoder7.F("\u0549\u0582\u055c\u055b\u057b\u0568\u0581\u057e\u0575\u0549\u0558\u0563\u057b\u059c\u055a\u057e\u057b\u0576\u0572\u0590\u058b\u0591\u05a4\u0591\u059a\u0582\u059d\u0592\u059c\u05aa\u059c\u05ac", (byte)89, 70);
               encryptedStrings[40] = StringDecoder7.C("\u052a\u050d\u052a\u0531\u0533\u0533\u0539\u0534\u04f3\u051e\u04fd\u053b\u0537\u053c\u0520\u0524\u051d\u053d\u054b\u0503\u0507\u0516\u0513\u0514", (byte)89, 67);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("\u0563\u056c\u0589\u0591\u0581\u0553\u055c\u0551\u0577\u0586\u054e\u0566\u0573\u0596\u056e\u056a\u055a\u055c\u056f\u058e\u05a0\u056b\u0568\u0569", (byte)89, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("\u058f\u0562\u0566\u056d\u056f\u057f\u0588\u0554\u056e\u056b\u056f\u0564\u0593\u0567\u0597\u055a\u058b\u0591\u0579\u058e\u0596\u0591\u0568\u0569", (byte)89, 69);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from the cipher setup escape a method that declares
         // none.
         throw rethrow(thrown);
      }

   }

   // Decrypts an entry of the string table; looked up by the name "a" from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The DES key depends on the key argument from the call site. It is XORed with 3 and then
      // with the same constant used in initEncryptedStrings.
      long mixed = key ^ 3L;
      long desKey = mixed ^ 0x570680070bbef525L;
      // The key only matters on the first call for an index. Later calls return the cached text
      // whatever key they pass. Without locking, two threads can both decrypt the same entry, and
      // the slot keeps whichever result is written last.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new Cipher and key factory are created for each first-time decryption, so no
            // cipher state is shared between threads.
            byte[] transformationBytes = new byte[]{62 + 6, 24 + 45, 55 + 28, 31 + 16, 12 + 55, 45 + 21, 44 + 23, 33 + 14, 64 + 16, 60 + 15, 38 + 29, 17 + 66, 33 + 20, 26 + 54, 97, 98 + 2, 46 + 54, 8 + 97, 110, 76 + 27};
            String transformation = new String(transformationBytes, StandardCharsets.UTF_8);
            cipher = Cipher.getInstance(transformation);
            byte[] algorithmBytes = new byte[]{51 + 17, 69, 83};
            String algorithm = new String(algorithmBytes, StandardCharsets.UTF_8);
            keyFactory = SecretKeyFactory.getInstance(algorithm);
         } catch (Exception e) {
            // A failed provider lookup becomes an unchecked RuntimeException with a decoded
            // message. The declared checked exceptions cover the later init and doFinal steps.
            throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u043a\u045c\u044e\u0462\u045d\u0464\u045e\u0444\u0468\u0458\u0468\u046c\u045b", (byte)5, 66));
         }

         byte[] keyBytes = new byte[8];
         // The key bytes are split in the same big-endian order as in initEncryptedStrings.
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 decoder throws IllegalArgumentException on malformed input. doFinal can
         // throw BadPaddingException if the derived key does not match the entry.
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         // The decrypted bytes are read as UTF-8 and stored before returning, so the next call for
         // this index skips decryption.
         decodedCache[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   /**
    * Lets any Throwable propagate unchecked. The RuntimeException return type allows callers to
    * write `throw rethrow(x)`, so the compiler sees that the statement never completes normally.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Returns decrypted text for the resolveFile search pattern. Cell slot 0 holds this method's
    * linked CallSite. On first use it calls c through Cell.site with a name and the (int,
    * long)String type. A LinkageError is stored instead, so every later call rethrows the same
    * error without retrying. invokeExact needs the exact (int, long)String shape, hence the cast
    * to String. Anything thrown passes through Cell.pass unchanged.
    */
   private static String decodeStr0(int index, long key) {
      Cell linked = Cell.cells.get(0);
      if (linked == null) {
         try {
            // The name argument reaches c only as text for its error message; the method it links
            // to does not depend on it.
            linked = Cell.keep(0, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(0, null, error);
         }
      }

      try {
         // getTarget is read on every call, so the current target of the MutableCallSite is always
         // the one invoked.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Caches a handle to c in Cell slot 1, shared by every decodeStrN during its first link. A
    * ReflectiveOperationException is turned into a matching LinkageError by Cell.failure, so later
    * calls fail the same way.
    */
   private static MethodHandle bootstrapHandle() {
      Cell linked = Cell.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs the exact signature of c, which bootstrapType provides; a mismatch
            // surfaces as NoSuchMethodException and then NoSuchMethodError.
            linked = Cell.keep(1, MethodHandles.lookup().findStatic(PremiumProfileStore.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Cell.keep(1, null, Cell.failure(error));
         } catch (LinkageError error) {
            linked = Cell.keep(1, null, error);
         }
      }

      // If the lookup failed, get throws the stored error here, inside the first link of the
      // calling decodeStrN, which stores it in its own slot too.
      return (MethodHandle)linked.get();
   }

   /**
    * Matches the signature of c: a Lookup, a String name and a MethodType, returning Object.
    * Cell.site relies on that order, reading the MethodType at index 2.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Call-site type (int, long) returning String. It must match both the parameters of a and the
    * shape of invokeExact in every decodeStrN.
    */
   private static MethodType decoderType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Slot 2. Supplies the replacement text in resolveFile; its key is the XOR of decodeMask41 and
    * decodeMask45.
    */
   private static String decodeStr1(int index, long key) {
      Cell linked = Cell.cells.get(2);
      if (linked == null) {
         try {
            linked = Cell.keep(2, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 3. Supplies the message prefix when resolveFile rejects a path as too short.
    */
   private static String decodeStr2(int index, long key) {
      Cell linked = Cell.cells.get(3);
      if (linked == null) {
         try {
            linked = Cell.keep(3, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 4. Supplies the column name read as the account name in processRow.
    */
   private static String decodeStr3(int index, long key) {
      Cell linked = Cell.cells.get(4);
      if (linked == null) {
         try {
            linked = Cell.keep(4, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 5. Supplies the column name for the premium flag in processRow.
    */
   private static String decodeStr4(int index, long key) {
      Cell linked = Cell.cells.get(5);
      if (linked == null) {
         try {
            linked = Cell.keep(5, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 6. Supplies the column name for the raw UUID text, read only for premium rows.
    */
   private static String decodeStr5(int index, long key) {
      Cell linked = Cell.cells.get(6);
      if (linked == null) {
         try {
            linked = Cell.keep(6, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 7. Supplies the first decoded string passed to the superclass constructor; its index is
    * an AND of two fields.
    */
   private static String decodeStr6(int index, long key) {
      Cell linked = Cell.cells.get(7);
      if (linked == null) {
         try {
            linked = Cell.keep(7, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 8. Supplies the second decoded string passed to the superclass constructor.
    */
   private static String decodeStr7(int index, long key) {
      Cell linked = Cell.cells.get(8);
      if (linked == null) {
         try {
            linked = Cell.keep(8, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 9. Supplies the message for a null name in saveUuid.
    */
   private static String decodeStr8(int index, long key) {
      Cell linked = Cell.cells.get(9);
      if (linked == null) {
         try {
            linked = Cell.keep(9, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 10. Supplies the message for an empty name in saveUuid.
    */
   private static String decodeStr9(int index, long key) {
      Cell linked = Cell.cells.get(10);
      if (linked == null) {
         try {
            linked = Cell.keep(10, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 11. Supplies the message for a null UUID in saveUuid.
    */
   private static String decodeStr10(int index, long key) {
      Cell linked = Cell.cells.get(11);
      if (linked == null) {
         try {
            linked = Cell.keep(11, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 12. Supplies the text placed before the name in the UUID version error.
    */
   private static String decodeStr11(int index, long key) {
      Cell linked = Cell.cells.get(12);
      if (linked == null) {
         try {
            linked = Cell.keep(12, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 13. Supplies the text placed between the name and the undashed UUID in the version
    * error.
    */
   private static String decodeStr12(int index, long key) {
      Cell linked = Cell.cells.get(13);
      if (linked == null) {
         try {
            linked = Cell.keep(13, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 14. Supplies the prefix of the error raised when the first account lookup returns null.
    */
   private static String decodeStr13(int index, long key) {
      Cell linked = Cell.cells.get(14);
      if (linked == null) {
         try {
            linked = Cell.keep(14, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 15. Supplies the suffix following the name in that same lookup error.
    */
   private static String decodeStr14(int index, long key) {
      Cell linked = Cell.cells.get(15);
      if (linked == null) {
         try {
            linked = Cell.keep(15, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 16. Supplies the prefix of the error raised when the name-only fallback lookup returns
    * null.
    */
   private static String decodeStr15(int index, long key) {
      Cell linked = Cell.cells.get(16);
      if (linked == null) {
         try {
            linked = Cell.keep(16, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 17. Supplies the suffix of the fallback lookup error.
    */
   private static String decodeStr16(int index, long key) {
      Cell linked = Cell.cells.get(17);
      if (linked == null) {
         try {
            linked = Cell.keep(17, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 18. Supplies the settings key for the database value in configure.
    */
   private static String decodeStr17(int index, long key) {
      Cell linked = Cell.cells.get(18);
      if (linked == null) {
         try {
            linked = Cell.keep(18, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 19. Supplies the default used when the database setting is missing.
    */
   private static String decodeStr18(int index, long key) {
      Cell linked = Cell.cells.get(19);
      if (linked == null) {
         try {
            linked = Cell.keep(19, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 20. Supplies the message thrown when the database value is empty.
    */
   private static String decodeStr19(int index, long key) {
      Cell linked = Cell.cells.get(20);
      if (linked == null) {
         try {
            linked = Cell.keep(20, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 21. Supplies the settings key for online mode; its index is the AND of decodeIndex6 and
    * decodeIndex23.
    */
   private static String decodeStr20(int index, long key) {
      Cell linked = Cell.cells.get(21);
      if (linked == null) {
         try {
            linked = Cell.keep(21, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 22. Supplies the settings key for the connection type, which is read with no default.
    */
   private static String decodeStr21(int index, long key) {
      Cell linked = Cell.cells.get(22);
      if (linked == null) {
         try {
            linked = Cell.keep(22, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 23. Supplies the first type keyword tested, which selects the JdbcConnectionSource file
    * branch.
    */
   private static String decodeStr22(int index, long key) {
      Cell linked = Cell.cells.get(23);
      if (linked == null) {
         try {
            linked = Cell.keep(23, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 24. Supplies the keyword for the embedded-driver branch, tested only if the first
    * keyword is absent.
    */
   private static String decodeStr23(int index, long key) {
      Cell linked = Cell.cells.get(24);
      if (linked == null) {
         try {
            linked = Cell.keep(24, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 25. Supplies the settings key for the port.
    */
   private static String decodeStr24(int index, long key) {
      Cell linked = Cell.cells.get(25);
      if (linked == null) {
         try {
            linked = Cell.keep(25, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 26. Supplies the settings key for the host.
    */
   private static String decodeStr25(int index, long key) {
      Cell linked = Cell.cells.get(26);
      if (linked == null) {
         try {
            linked = Cell.keep(26, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 27. Supplies the settings key for the user name; its index is an AND of two fields.
    */
   private static String decodeStr26(int index, long key) {
      Cell linked = Cell.cells.get(27);
      if (linked == null) {
         try {
            linked = Cell.keep(27, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 28. Supplies the default user name.
    */
   private static String decodeStr27(int index, long key) {
      Cell linked = Cell.cells.get(28);
      if (linked == null) {
         try {
            linked = Cell.keep(28, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 29. Supplies the settings key for the password.
    */
   private static String decodeStr28(int index, long key) {
      Cell linked = Cell.cells.get(29);
      if (linked == null) {
         try {
            linked = Cell.keep(29, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 30. Supplies the settings key for the switch that enables the extra connection
    * properties.
    */
   private static String decodeStr29(int index, long key) {
      Cell linked = Cell.cells.get(30);
      if (linked == null) {
         try {
            linked = Cell.keep(30, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 31. Supplies the settings key for the boolean extra property.
    */
   private static String decodeStr30(int index, long key) {
      Cell linked = Cell.cells.get(31);
      if (linked == null) {
         try {
            linked = Cell.keep(31, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 32. Supplies the settings key for the plain string extra property.
    */
   private static String decodeStr31(int index, long key) {
      Cell linked = Cell.cells.get(32);
      if (linked == null) {
         try {
            linked = Cell.keep(32, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 33. Supplies the settings key for the extra property that has a default.
    */
   private static String decodeStr32(int index, long key) {
      Cell linked = Cell.cells.get(33);
      if (linked == null) {
         try {
            linked = Cell.keep(33, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 34. Supplies that extra property's default value.
    */
   private static String decodeStr33(int index, long key) {
      Cell linked = Cell.cells.get(34);
      if (linked == null) {
         try {
            linked = Cell.keep(34, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 35. Supplies the Properties name under which the boolean extra value is stored.
    */
   private static String decodeStr34(int index, long key) {
      Cell linked = Cell.cells.get(35);
      if (linked == null) {
         try {
            linked = Cell.keep(35, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 36. Supplies the Properties name for the plain string extra value.
    */
   private static String decodeStr35(int index, long key) {
      Cell linked = Cell.cells.get(36);
      if (linked == null) {
         try {
            linked = Cell.keep(36, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 37. Supplies the Properties name for the defaulted extra value.
    */
   private static String decodeStr36(int index, long key) {
      Cell linked = Cell.cells.get(37);
      if (linked == null) {
         try {
            linked = Cell.keep(37, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 38. Supplies the type keyword that selects HikariConfigurer.createDefault.
    */
   private static String decodeStr37(int index, long key) {
      Cell linked = Cell.cells.get(38);
      if (linked == null) {
         try {
            linked = Cell.keep(38, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 39. Supplies the keyword for HikariDatabaseSettings, tested only after the previous
    * keyword is absent.
    */
   private static String decodeStr38(int index, long key) {
      Cell linked = Cell.cells.get(39);
      if (linked == null) {
         try {
            linked = Cell.keep(39, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 40. Supplies the keyword for DataSourceSettings, the last server branch before the
    * unsupported-type error.
    */
   private static String decodeStr39(int index, long key) {
      Cell linked = Cell.cells.get(40);
      if (linked == null) {
         try {
            linked = Cell.keep(40, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   /**
    * Slot 41, the last of the 42 cells. Supplies the prefix of the unsupported-type message.
    */
   private static String decodeStr40(int index, long key) {
      Cell linked = Cell.cells.get(41);
      if (linked == null) {
         try {
            linked = Cell.keep(41, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decoderType()), null);
         } catch (LinkageError error) {
            linked = Cell.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cell.pass(thrown);
      }
   }

   static {
      // Sets every index and key before initEncryptedStrings runs. Expressions such as x >>> n | x
      // << -n are int rotations, and Java uses only the low five bits of an int shift count. ~n +
      // 1 equals -n, so ~44 + 1 is -44, and & ~0 leaves an int unchanged.
      decodeMask1 = Long.reverse(-4611686018427387904L);
      decodeMask2 = Long.reverse(-2524750059072087253L);
      decodeMask3 = Long.reverse(-2524750059072087253L);
      decodeMask4 = Long.reverse(-2524750059072087253L);
      decodeIndex5 = Integer.reverse(1677721600);
      decodeIndex6 = (2621440 >>> 19 | 2621440 << ~19 + 1) & ~0;
      decodeMask7 = Long.reverse(2086935959355300651L);
      decodeMask8 = Long.reverse(2086935959355300651L);
      decodeMask9 = Long.reverse(-4611686018427387904L);
      decodeMask10 = Long.reverse(-2524750059072087253L);
      decodeMask11 = Long.reverse(-2524750059072087253L);
      decodeMask12 = Long.reverse(-2524750059072087253L);
      decodeMask13 = Long.reverse(-4611686018427387904L);
      decodeIndex14 = Integer.reverse(0);
      decodeMask15 = Long.reverse(-4611686018427387904L);
      decodeMask16 = Long.reverse(-4611686018427387904L);
      decodeMask17 = Long.reverse(-2524750059072087253L);
      decodeIndex18 = Integer.reverse(1610612736);
      decodeIndex19 = 106496 >>> 44 | 106496 << ~44 + 1;
      decodeIndex20 = (32768 >>> 110 | 32768 << ~110 + 1) & ~0;
      decodeIndex21 = Integer.reverse(1879048192);
      decodeMask22 = Long.reverse(-4611686018427387904L);
      decodeIndex23 = Integer.reverse(-1);
      decodeMask24 = Long.reverse(-2524750059072087253L);
      decodeIndex25 = 1073741824 >>> 61 | 1073741824 << -61;
      decodeMask26 = Long.reverse(-2524750059072087253L);
      decodeIndex27 = (37748736 >>> 246 | 37748736 << ~246 + 1) & ~0;
      decodeMask28 = Long.reverse(-4611686018427387904L);
      decodeIndex29 = Integer.reverse(Integer.MIN_VALUE);
      decodeIndex30 = Integer.reverse(-939524096);
      decodeIndex31 = 13107200 >>> 83 | 13107200 << -83;
      decodeIndex32 = Integer.reverse(-2013265920);
      decodeIndex33 = -1 >>> 132 | -1 << ~132 + 1;
      decodeMask34 = Long.reverse(-4611686018427387904L);
      decodeIndex35 = -1 >>> 205 | -1 << -205;
      decodeIndex36 = Integer.reverse(Integer.MIN_VALUE);
      decodeIndex37 = (96 >>> 3 | 96 << -3) & ~0;
      decodeMask38 = Long.reverse(2086935959355300651L);
      decodeIndex39 = Integer.reverse(-1811939328);
      decodeMask40 = Long.reverse(-2524750059072087253L);
      decodeMask41 = Long.reverse(-2524750059072087253L);
      decodeMask42 = Long.reverse(2086935959355300651L);
      decodeIndex43 = Integer.reverse(-268435456);
      decodeIndex44 = (0 >>> 189 | 0 << -189) & ~0;
      decodeMask45 = Long.reverse(-4611686018427387904L);
      decodeIndex46 = Integer.reverse(-1006632960);
      decodeMask47 = Long.reverse(-4611686018427387904L);
      decodeMask48 = Long.reverse(-4611686018427387904L);
      decodeIndex49 = Integer.reverse(0);
      decodeMask50 = Integer.reverse(0);
      decodeMask51 = Long.reverse(2086935959355300651L);
      decodeMask52 = Long.reverse(-2524750059072087253L);
      decodeMask53 = Long.reverse(-2524750059072087253L);
      decodeMask55 = Long.reverse(-4611686018427387904L);
      decodeIndex56 = Integer.reverse(-536870912);
      decodeIndex57 = (16777216 >>> 213 | 16777216 << ~213 + 1) & ~0;
      decodeIndex58 = Integer.reverse(2013265920);
      decodeMask59 = Long.reverse(-4611686018427387904L);
      decodeIndex60 = Integer.reverse(1342177280);
      decodeIndex61 = Integer.reverse(335544320);
      decodeIndex63 = Integer.reverse(402653184);
      decodeIndex64 = Integer.reverse(603979776);
      decodeIndex65 = 2048 >>> 198 | 2048 << ~198 + 1;
      decodeMask66 = Long.reverse(2086935959355300651L);
      decodeMask67 = Long.reverse(-4611686018427387904L);
      decodeIndex68 = Integer.reverse(Integer.MIN_VALUE);
      decodeIndex69 = Integer.reverse(-805306368);
      decodeIndex70 = Integer.reverse(-1811939328);
      decodeMask71 = Long.reverse(-2524750059072087253L);
      decodeIndex72 = Integer.reverse(0);
      decodeMask73 = Long.reverse(2086935959355300651L);
      decodeMask74 = Long.reverse(2086935959355300651L);
      decodeMask75 = Long.reverse(-4611686018427387904L);
      decodeIndex76 = (-1 >>> 47 | -1 << ~47 + 1) & ~0;
      decodeMask77 = Long.reverse(-2524750059072087253L);
      decodeIndex78 = Integer.reverse(-1);
      decodeIndex79 = 21504 >>> 42 | 21504 << -42;
      decodeMask80 = Long.reverse(-4611686018427387904L);
      decodeIndex81 = (0 >>> 131 | 0 << -131) & ~0;
      decodeMask82 = Long.reverse(-4611686018427387904L);
      decodeMask83 = Long.reverse(-2524750059072087253L);
      decodeMask84 = Long.reverse(-4611686018427387904L);
      decodeMask85 = Long.reverse(-2524750059072087253L);
      decodeIndex86 = (Integer.MIN_VALUE >>> 219 | Integer.MIN_VALUE << -219) & ~0;
      decodeMask87 = Long.reverse(-4611686018427387904L);
      decodeMask88 = Long.reverse(-2524750059072087253L);
      decodeIndex89 = 136 >>> 162 | 136 << ~162 + 1;
      decodeMask90 = Long.reverse(-2524750059072087253L);
      decodeMask91 = Long.reverse(-4611686018427387904L);
      decodeMask92 = Long.reverse(2086935959355300651L);
      decodeMask93 = Long.reverse(-4611686018427387904L);
      decodeIndex94 = (4 >>> 32 | 4 << ~32 + 1) & ~0;
      decodeIndex95 = 1408 >>> 70 | 1408 << -70;
      decodeMask96 = Long.reverse(-4611686018427387904L);
      decodeMask97 = Long.reverse(-2524750059072087253L);
      decodeIndex98 = (-1677721600 >>> 154 | -1677721600 << -154) & ~0;
      decodeMask99 = Long.reverse(-2524750059072087253L);
      decodeMask100 = Long.reverse(2086935959355300651L);
      decodeIndex101 = (6656 >>> 201 | 6656 << ~201 + 1) & ~0;
      decodeIndex102 = 8388608 >>> 53 | 8388608 << -53;
      decodeMask103 = Long.reverse(-2524750059072087253L);
      decodeMask104 = Long.reverse(-2524750059072087253L);
      decodeIndex105 = Integer.reverse(-1073741824);
      decodeIndex106 = 12058624 >>> 243 | 12058624 << ~243 + 1;
      decodeIndex107 = (211584 >>> 134 | 211584 << ~134 + 1) & ~0;
      decodeMask108 = Long.reverse(-2524750059072087253L);
      decodeMask109 = Long.reverse(-4611686018427387904L);
      decodeIndex110 = 248 >>> 3 | 248 << -3;
      decodeMask111 = Long.reverse(-2524750059072087253L);
      decodeMask112 = Long.reverse(-4611686018427387904L);
      decodeIndex113 = Integer.reverse(939524096);
      decodeMask114 = Long.reverse(2086935959355300651L);
      decodeIndex115 = (1610612736 >>> 125 | 1610612736 << -125) & ~0;
      decodeMask116 = Long.reverse(-2524750059072087253L);
      decodeMask117 = Long.reverse(-4611686018427387904L);
      decodeMask118 = Long.reverse(-4611686018427387904L);
      decodeIndex119 = Integer.reverse(-671088640);
      decodeIndex120 = Integer.reverse(671088640);
      decodeIndex121 = Integer.reverse(-1543503872);
      decodeIndex122 = (-1 >>> 62 | -1 << -62) & ~0;
      decodeMask123 = Long.reverse(2086935959355300651L);
      decodeIndex124 = Integer.reverse(1207959552);
      decodeMask126 = Long.reverse(2086935959355300651L);
      decodeMask127 = Long.reverse(-4611686018427387904L);
      decodeMask128 = Long.reverse(2086935959355300651L);
      decodeIndex129 = Integer.reverse(-1207959552);
      decodeIndex130 = Integer.reverse(-2080374784);
      decodeMask131 = Long.reverse(-2524750059072087253L);
      // decodeIndex70 and decodeIndex39 come from the same Integer.reverse expression, so the
      // cache and the Base64 table have equal lengths and share one index range.
      decodedCache = new String[decodeIndex70];
      encryptedStrings = new String[decodeIndex39];
      // Runs last, because the table arrays must exist first. Class initialization finishes before
      // any outside call, so the constructor's decodeStrN calls always find the table filled.
      initEncryptedStrings();
   }

   /**
    * Remembers the outcome of one linking step: either a value (a CallSite or a MethodHandle) or
    * the LinkageError it raised. Later calls then repeat the same result instead of linking again.
    */
   private static final class Cell {
      /**
       * Slot 0 and slots 2 to 41 belong to decodeStr0 to decodeStr40; slot 1 holds the bootstrap
       * handle.
       */
      static final AtomicReferenceArray<Cell> cells = new AtomicReferenceArray<>(42);
      final Object value;
      final LinkageError error;

      Cell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a Cell only into an empty slot. The slot is then re-read, so
       * threads racing on first use all get the first stored Cell and drop their own.
       */
      static Cell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Cell(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on every call, so a failed link keeps failing the same way.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
       * type equals the MethodType at index 2. Errors pass through as they are; any other
       * Throwable, including the RuntimeException from c, becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and that has at least two
       * parameters. It passes the result through an identity handle for the Class at index 2,
       * which checks or converts it to that class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
       * Maps a reflective failure to the matching Error: IllegalAccessError, NoSuchMethodError,
       * NoSuchFieldError, or IncompatibleClassChangeError otherwise. A LinkageError cause is
       * returned directly. The new error's cause is the original cause, or the exception itself
       * when it has none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used by decodeStrN so invokeExact's Throwable
       * escapes without a throws clause.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
