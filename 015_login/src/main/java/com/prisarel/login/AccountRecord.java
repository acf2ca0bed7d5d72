/*
 * Holds one player account, keyed by its lowercased name, and moves it between memory and the
 * configured table. readAccount and load fill the fields from a row. register, both login
 * overloads, changePassword, setEmail, setDiscord and delete each issue one parameterised
 * statement through write, which records in authorized whether it ran. The premium state and the
 * two ids travel separately through save and load, whose statement and message texts are fetched
 * from cached call sites. The text methods link once through CallLinkage to a bootstrap that
 * targets a static method of this class, and _636843981 deciphers a table entry by index and
 * caches it. The static initializer must run initConstants first, since every key, index and array
 * size below comes from its table.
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
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecord {
   /**
    * The static int and long fields are set once by the static initializer from constants3 and
    * fixed literals. They are passed in index and key pairs to the text methods, and some serve
    * directly as results, such as save's return values.
    */
   static int minIntSeed;
   static long reversedLongA;
   static long xorLongA;
   static int shiftedWordA;
   static long xorLongB;
   static long reversedLongB;
   static long reversedLongC;
   /**
    * Written only by initEncryptedStrings. XORed with a fixed value, it gives the 64-bit number
    * split into that method's key bytes.
    */
   private static long keySeed2;
   static int reversedWordA;
   /**
    * The name as the caller gave it. Every query and the player lookup use its lowercase form, so
    * rows are found whatever the casing.
    */
   final String name;
   /**
    * Filled by load from the uuid column or by setUuid. save binds it in UuidCodec's unformatted
    * form.
    */
   UUID uuid;
   static int reversedWordB;
   /**
    * 57 ints built by initConstants. Key lengths, shift counts, array indices and the Cipher.init
    * mode all read from it, so it must be filled before any other static field.
    */
   static int[] constants3;
   static int stringCount;
   static int rotatedWordA;
   static long reversedLongD;
   static int reversedWordC;
   static long reversedLongL;
   static int rotatedWordB;
   static long reversedLongE;
   /**
    * Texts already deciphered, sized stringCount. A null slot means that index has not been
    * deciphered yet.
    */
   static String[] decryptedStrings2;
   static int mixedWordA;
   static long reversedLongF;
   static int mixedWordB;
   static long xorLongC;
   static long reversedLongG;
   static int reversedWordD;
   static int rotatedWordC;
   static long reversedLongH;
   static int mixedWordJ;
   static int reversedWordE;
   static int stringSlots;
   static int mixedWordC;
   static int maskedWordA;
   static int reversedWordF;
   static int maskedWordB;
   static int reversedWordG;
   static int mixedWordD;
   static long xorLongF;
   static int reversedWordH;
   /**
    * Base64 cipher texts, sized stringSlots and filled by initEncryptedStrings. _636843981 reads
    * the entry at the same index under which it caches the result.
    */
   static String[] encryptedStrings6;
   static int reversedWordI;
   static long reversedLongK;
   static int maskedWordC;
   static int mixedWordE;
   /**
    * 0 is not premium and 1 is premium (isValid). load stores 0 and 1 as read and replaces any
    * other value with mixedWordD.
    */
   byte state;
   static int reversedMinInt;
   static int reversedWordJ;
   static long reversedLongI;
   static int reversedWordK;
   static int rotatedWordD;
   static long xorLongE;
   static int mixedWordF;
   static int reversedWordL;
   /**
    * A second id, read and written next to uuid in the same row and the same statements.
    */
   UUID otherUuid;
   static long reversedLongJ;
   static long xorLongD;
   static int arrayLengthA;
   static int reversedWordM;
   static int reversedMinIntB;
   static int mixedWordG;
   static int reversedWordN;
   static int arrayLengthB;
   static int mixedWordH;
   static int mixedWordI;
   static long xorLongG;
   /**
    * save's return value after a successful update.
    */
   static int flagWord;

   /**
    * Writes the premium state and both ids for the lowercased name in one statement. On
    * SQLException it logs and returns a fixed flag instead of throwing.
    */
   public boolean save() {
      DatabaseConnection database = ActiveDatabase.getDatabase();
      String stateColumn = ConfigSetting.STATE_COLUMN.asString();
      String uuidColumn = ConfigSetting.UUID_COLUMN.asString();
      String otherUuidColumn = ConfigSetting.OTHER_UUID_COLUMN.asString();
      String nameColumn = ConfigSetting.NAME_COLUMN.asString();

      try {
         // The statement text is fetched with an index and key pair, then String.format fills in
         // the table, state, uuid, other uuid and name column names in that order.
         String sql = String.format(saveQueryText(maskedWordA & reversedWordD, reversedLongA), ConfigSetting.TABLE_NAME.asString(), stateColumn, uuidColumn, otherUuidColumn, nameColumn);
         // Parameters are bound as state, uuid, other uuid, then lowercased name, so the text's
         // placeholders must follow that order. The address is not among them.
         database.update(sql, new Object[]{this.state, UuidCodec.toUnformattedString(this.uuid), UuidCodec.toUnformattedString(this.otherUuid), this.name.toLowerCase()});
         // Success returns flagWord != 0, a value fixed when the class initializes.
         return flagWord != 0;
      } catch (SQLException e) {
         // The log line is built from two stored texts around the account name, followed by the
         // driver's message.
         LoginLogger.logException(saveErrorPrefixText(mixedWordC & maskedWordC, reversedLongG) + this.name + saveErrorSuffixText(rotatedWordD, reversedLongI ^ xorLongB) + e.getMessage(), e);
         // Failure returns mixedWordA != 0, also fixed at class initialization.
         return mixedWordA != 0;
      }
   }

   public byte getState() {
      return this.state;
   }

   /**
    * Only the name is set. State stays 0, the hash stays null and both times stay 0 until
    * readAccount or load fill them.
    */
   public AccountRecord(String name) {
      this.name = name;
   }

   public UUID getOtherUuid() {
      return this.otherUuid;
   }

   public String getName() {
      return this.name;
   }

   /** The account's free-form entries (LoginCompletionHandler, RegisterHandler); kept while the account is cached. */
   final EntryCache loginHandler = new EntryCache();

   public EntryCache getLoginHandler() {
      return this.loginHandler;
   }

   /**
    * The online player of this account, or null when none is online; players are kept under
    * their lowercased names.
    */
   public AuthPlayer getProfile() {
      return AbstractPlayer.players.get(this.name.toLowerCase());
   }

   // The account's login data, as LoginCompletionHandler, RegisterHandler and nLoginInternalImpl use it,
   // kept in the table of the premium state under the columns ConfigSetting names, values bound as
   // parameters.
   String hashedPassword;
   String address;
   String email;
   String discord;
   String backupCode;
   String twitter;
   long registerDate;
   long loginStartTime;
   boolean authorized;

   /** Reads the account's login data by the lowercased name; a missing row leaves it unset. */
   void readAccount() {
      // The select list fixes the indices read below: 1 password, 2 address, 3 e-mail, 4 discord,
      // 5 twitter, 6 registration, 7 last login. The name is bound as a parameter.
      String sql = "SELECT " + ConfigSetting.PASSWORD_COLUMN.asString() + ", " + ConfigSetting.ADDRESS_COLUMN.asString()
              + ", " + ConfigSetting.EMAIL_COLUMN.asString() + ", " + ConfigSetting.DISCORD_COLUMN.asString()
              + ", " + ConfigSetting.TWITTER_COLUMN.asString() + ", " + ConfigSetting.REGISTER_DATE_COLUMN.asString()
              + ", " + ConfigSetting.LAST_LOGIN_COLUMN.asString() + " FROM " + ConfigSetting.TABLE_NAME.asString()
              + " WHERE " + ConfigSetting.NAME_COLUMN.asString() + " = ?";
      // try-with-resources closes the holder whether a row is found, missing, or an exception
      // occurs.
      try (ResultHolder query = ActiveDatabase.getDatabase().prepare(sql, this.name.toLowerCase())) {
         ResultSet resultSet = query.resultSet;
         // Only the first matching row is read. backupCode has no column here and keeps its value.
         if (resultSet.next()) {
            this.hashedPassword = resultSet.getString(1);
            this.address = resultSet.getString(2);
            this.email = resultSet.getString(3);
            this.discord = resultSet.getString(4);
            this.twitter = resultSet.getString(5);
            this.registerDate = resultSet.getLong(6);
            this.loginStartTime = resultSet.getLong(7);
         }
      } catch (SQLException e) {
         // The failure is logged and swallowed, so the fields keep their earlier values and the
         // caller gets no signal.
         LoginLogger.logException(e.getMessage(), e);
      }
   }

   /** Writes one statement through the database; whether it ran is kept as the account's authorization. */
   private void write(String sql, Object... params) {
      try {
         ActiveDatabase.getDatabase().update(sql, params);
         // authorized reflects only the most recent write. A setEmail or setDiscord after
         // registering replaces the registration's outcome.
         this.authorized = true;
      } catch (SQLException e) {
         LoginLogger.logException(e.getMessage(), e);
         this.authorized = false;
      }
   }

   /** The account's registration time (an account imported from another plugin keeps its own). */
   public void setTimestamp(long registerDate) {
      // Only the in-memory field changes; no statement is issued. A later register replaces it
      // with the current time.
      this.registerDate = registerDate;
   }

   /** The account's last login time (an account imported from another plugin keeps its own). */
   public void setLastActivity(long loginStartTime) {
      // Only the field changes. login(String, String) and register later replace it with the
      // current time and write that instead.
      this.loginStartTime = loginStartTime;
   }

   /** Both times of an imported account, each kept as it was when the source holds none (005's SqlAccountDatabase2). */
   public void setTimes(Long loginStartTime, Long registerDate) {
      // A null argument keeps the current value. For example, setTimes(null, 5L) changes only
      // registerDate, to 5.
      if (loginStartTime != null) {
         this.loginStartTime = loginStartTime;
      }
      if (registerDate != null) {
         this.registerDate = registerDate;
      }
   }

   /** An account is registered once it has a password. */
   public boolean isRegistered() {
      // Depends on readAccount or register having set the hash. A freshly built object reports
      // unregistered even when its row exists.
      return this.hashedPassword != null;
   }

   /**
    * Whether the account's player has logged in since joining (the player's cache holds
    * AUTHENTICATED, as PlayerStateManager stores it). Added from the player's commands.
    */
   public boolean isLoggedIn() {
      return AccountManager.getSession(this.name).has(AuthFlag.AUTHENTICATED);
   }

   /**
    * Whether the account's player logs in with his password: every account but a premium one
    * (isValid), which its premium login lets in (LoginSessionListener, a login check; 013's
    * UnregisterCommand reads it so).
    */
   public boolean requiresLogin() {
      // The negation of isValid, so every state other than 1, including one replaced by load, asks
      // for a password.
      return !isValid();
   }

   /**
    * Sets the account back to one that is not premium (state 0) and saves it with its ids: the
    * opposite of renewName (LoginSessionListener's second answer, after it copied the player's id).
    */
   public void reset() {
      // The state changes before save, so save writes 0 with the current ids. save's boolean
      // result is discarded here.
      this.state = 0;
      save();
   }

   /**
    * Logs the account's player in without a password, through the plugin's login step
    * (AuthGate.forceLogin; LoginSessionListener's second answer).
    */
   public void login(nLogin plugin) {
      plugin.getController().forceLogin(this, false);
   }

   /** Whether an action on the account is under way (AccountManager.setPending marks its name). */
   public boolean isProcessing() {
      return AccountManager.isLocked(this.name);
   }

   /**
    * The account's login times that it holds (registration and last login), oldest first, keyed
    * by their text; PlayerLoginCommand asks the player about them. The table keeps no longer
    * history for this release.
    */
   public java.util.LinkedHashMap<String, Long> getLoginTimes() {
      java.util.LinkedHashMap<String, Long> times = new java.util.LinkedHashMap<>();
      // Times of zero or less are skipped, so an unread account yields an empty map. register sets
      // both times to one instant, so the keys collide: t = 1000 gives the single entry "1000" ->
      // 1000.
      if (this.registerDate > 0L) {
         times.put(String.valueOf(this.registerDate), this.registerDate);
      }
      if (this.loginStartTime > 0L) {
         times.put(String.valueOf(this.loginStartTime), this.loginStartTime);
      }
      return times;
   }

   /** Whether the last registration or login of this account was stored. */
   public boolean isAuthorized() {
      return this.authorized;
   }

   /** A premium account (state 1, as load() reads it). */
   public boolean isValid() {
      return this.state == 1;
   }

   public String getHashedPassword() {
      return this.hashedPassword;
   }

   public String getAddress() {
      return this.address;
   }

   public long getRegisterDate() {
      return this.registerDate;
   }

   public long getLoginStartTime() {
      return this.loginStartTime;
   }

   public AccountContacts getContacts() {
      // The anonymous object reads the fields at call time. A later setEmail or setDiscord shows
      // through an object returned earlier.
      return new AccountContacts() {
         @Override
         public String getDiscord() {
            return discord;
         }

         @Override
         public String getEmail() {
            return email;
         }

         @Override
         public String getTwitter() {
            return twitter;
         }
      };
   }

   /** Checks a password against the stored hash (the BCrypt check of the part's hasher). */
   public boolean comparePassword(String password) {
      return CredentialVerifier2.verifyPassword(password, this.hashedPassword);
   }

   /** Registers the account: the password is stored hashed, with the e-mail and the time. */
   public void register(String name, String password, String email) {
      // The hash is kept on the object before the insert runs, so isRegistered is true even if the
      // insert fails. isAuthorized tells the two cases apart.
      this.hashedPassword = BCrypt2aHasher.hash(password);
      this.email = email;
      // One clock reading serves both fields, so a new registration has equal registration and
      // last-login times.
      this.registerDate = this.loginStartTime = System.currentTimeMillis();
      // Six placeholders bound in column order. The stored name is the name argument lowercased,
      // not this.name, and the address comes from the field.
      write("INSERT INTO " + ConfigSetting.TABLE_NAME.asString() + " (" + ConfigSetting.NAME_COLUMN.asString() + ", "
              + ConfigSetting.PASSWORD_COLUMN.asString() + ", " + ConfigSetting.ADDRESS_COLUMN.asString() + ", "
              + ConfigSetting.EMAIL_COLUMN.asString() + ", " + ConfigSetting.REGISTER_DATE_COLUMN.asString() + ", "
              + ConfigSetting.LAST_LOGIN_COLUMN.asString() + ") VALUES (?, ?, ?, ?, ?, ?)",
              name.toLowerCase(), this.hashedPassword, this.address, email, this.registerDate, this.loginStartTime);
   }

   /** Registers the account of a player who has just joined from the given address. */
   public void login(String name, String password, String ip) {
      // The address must be set before register, because register's insert reads it from the
      // field.
      this.address = ip;
      register(name, password, null);
   }

   /** Records a login from the given address; the password was checked before this call. */
   public void login(String password, String ip) {
      this.address = ip;
      // One clock reading is used both in memory and in the update, so the two stay equal.
      this.loginStartTime = System.currentTimeMillis();
      // Bound as address, time, then lowercased name, matching the placeholder order.
      write("UPDATE " + ConfigSetting.TABLE_NAME.asString() + " SET " + ConfigSetting.ADDRESS_COLUMN.asString() + " = ?, "
              + ConfigSetting.LAST_LOGIN_COLUMN.asString() + " = ? WHERE " + ConfigSetting.NAME_COLUMN.asString() + " = ?",
              ip, this.loginStartTime, this.name.toLowerCase());
   }

   /** Marks the account premium (a premium player joined from the given address) and saves it. */
   public boolean renewName(String ip) {
      // The address is only kept in memory, since save binds state, ids and name but not the
      // address.
      this.address = ip;
      this.state = 1;
      // Returns save's own result: flagWord != 0 after a write, mixedWordA != 0 after an SQL
      // error.
      return save();
   }

   /** Links the account to a Discord user (DiscordPrimaryListener) and stores the link. */
   public void setDiscord(String discord) {
      // The field keeps the new value even if the update fails. authorized then reads false.
      this.discord = discord;
      write("UPDATE " + ConfigSetting.TABLE_NAME.asString() + " SET " + ConfigSetting.DISCORD_COLUMN.asString() + " = ? WHERE "
              + ConfigSetting.NAME_COLUMN.asString() + " = ?", discord, this.name.toLowerCase());
   }

   /** Sets or removes the account's e-mail address (the e-mail command's checked code) and stores it. */
   public void setEmail(String email) {
      // A null e-mail is bound as null, which clears the column for this name.
      this.email = email;
      write("UPDATE " + ConfigSetting.TABLE_NAME.asString() + " SET " + ConfigSetting.EMAIL_COLUMN.asString() + " = ? WHERE "
              + ConfigSetting.NAME_COLUMN.asString() + " = ?", email, this.name.toLowerCase());
   }

   /** The backup code DiscordPrimaryListener issues; this release's table has no column for it, so it is kept with the account only. */
   public void setBackupCode(String backupCode) {
      this.backupCode = backupCode;
   }

   /**
    * Hashes the new password, keeps the hash on the object and updates the password column for the
    * lowercased name. The outcome lands in authorized.
    */
   public void changePassword(String password) {
      this.hashedPassword = BCrypt2aHasher.hash(password);
      write("UPDATE " + ConfigSetting.TABLE_NAME.asString() + " SET " + ConfigSetting.PASSWORD_COLUMN.asString() + " = ? WHERE "
              + ConfigSetting.NAME_COLUMN.asString() + " = ?", this.hashedPassword, this.name.toLowerCase());
   }

   /** Removes the account's row; the account is then unregistered. */
   public void delete() {
      // The hash is cleared before the delete runs, so isRegistered reports false even if the
      // statement fails.
      this.hashedPassword = null;
      write("DELETE FROM " + ConfigSetting.TABLE_NAME.asString() + " WHERE " + ConfigSetting.NAME_COLUMN.asString() + " = ?",
              this.name.toLowerCase());
   }

   /** Deletes the account; whether its row went (the admin commands' removal of a named account). */
   public boolean deleteAccount() {
      // authorized is set by the write inside delete, so this is true whenever the DELETE ran
      // without an SQLException, including when no row matched.
      delete();
      return isAuthorized();
   }

   // Decrypts the string table entry at the given index once and caches it.
   private static String _636843981(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed values into the 64-bit seed that is split into
      // key bytes below.
      long seed = key ^ 0x39L ^ 0xaa0b2c3ee8e7949dL;
      // The cache is keyed by index only. After the first call, any key passed for that index
      // returns the cached text unchanged.
      if (decryptedStrings2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.E("\u051e\u0520\u052f\u050c\u0521\u0521\u0523\u0510\u0532\u052e\u0527\u0538\u051b\u0537\u0549\u054d\u054e\u0554\u055a\u0554", (byte)30, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u051e\u0520\u052f", (byte)30, 70));
         } catch (Exception e) {
            // A missing cipher or key factory becomes an unchecked RuntimeException, so callers
            // see no provider exceptions.
            throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u047f\u048a\u0492\u0498\u0479\u048c\u0484\u048d\u0491", (byte)30, 66));
         }

         if (null != null) {
            return null;
         } else {
            // The array length is constants3[16], which is 8. constants3[48] is 56, so the shift
            // keeps only the seed's top byte.
            byte[] keyBytes = new byte[constants3[16]];
            keyBytes[constants3[0]] = (byte)((int)(seed >>> constants3[48]));

            for(int position = constants3[7]; position < constants3[16]; ++position) {
               // Position p shifts the seed left by 8p and then right by 56, taking the p-th byte
               // from the most significant end. For seed 0x0102030405060708, position 2 gives
               // 0x03.
               keyBytes[position] = (byte)((int)(seed << position * constants3[16] >>> constants3[48]));
               if (StringDecoder7.A("\u00db", (byte)30, 65).length() != StringDecoder7.F("\u04fa", (byte)30, 70).length()) {
                  return null;
               }
            }

            // DESKeySpec reads the first eight bytes of the array. The IV array has the same
            // length, constants3[16].
            cipher.init(constants3[31], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants3[16]]));
            // The entry is Base64-decoded, deciphered and read as UTF-8, then stored so that later
            // calls with this index skip the cipher.
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
         }

         return decryptedStrings2[index];
      } else {
         return decryptedStrings2[index];
      }
   }

   public void setUuid(UUID uuid) {
      this.uuid = uuid;
   }

   // Fills the constant table used by the static initializer.
   static void initConstants() {
      // Every slot is a constant expression, and some fold in the length of a StringDecoder7
      // result. The slots must all be set before the static initializer reads them.
      constants3 = new int[57];
      constants3[0] = (75 + 12 - 47 + 130 ^ 70 + 108 - 64 + 60) & (0x1d ^ 0x68 ^ (0xdf ^ 0xae) ^ -StringDecoder7.E("\u04e9", (byte)13, 69).length());
      constants3[1] = 127 + 132 - 218 + 150;
      constants3[2] = -StringDecoder7.A("\u00b9", (byte)13, 65).length();
      constants3[3] = -(~0x543d & 0x6000543d);
      constants3[4] = (0xd1 ^ 0x9e) + (0xc3 ^ 0xb8) - (79 + 118 - 65 + 14) + (0x56 ^ 0x32);
      constants3[5] = 0x54 ^ 0x74;
      constants3[6] = (0x25 ^ 0x40) + (0xa3 ^ 0x90) - -(0xc7 ^ 0xc1) + (0xf4 ^ 0xb3);
      constants3[7] = StringDecoder7.E("\u04e9", (byte)13, 69).length();
      constants3[8] = -(~0x603 & 0x7e57) & (~0x428 & 0x40007c7b);
      constants3[9] = ~0x2c61 & 0xc002c61;
      constants3[10] = (0x2c ^ 0x10) + (0xe2 ^ 0xad) - (62 + 88 - 94 + 71) + (88 + 61 - 121 + 114);
      constants3[11] = -(~0x402c & 0x7eff) & (~0x4109 & 0xffdb);
      constants3[12] = (0xd5 ^ 0xba) + (70 + 70 - 37 + 56) - (194 + 180 - 324 + 162) + (60 + 0 - -103 + 16);
      constants3[13] = ~0x1927 & 0x20001927;
      constants3[14] = 28 + 120 - 64 + 120 + (0x47 ^ 0x61) - (0xda ^ 0x88) + (0x51 ^ 0x63);
      constants3[15] = -(~0x68df & 0x400068df);
      // 0xcc ^ 0x86 is 0x4a, and 0x4a ^ 0x42 is 0x08. This length is used for both key arrays and
      // their IVs.
      constants3[16] = 0xcc ^ 0x86 ^ (0x40 ^ 2);
      constants3[17] = (0x4c ^ 0x46) + (0xbd ^ 0xb2) - -(2 ^ 0x4c) + (0xbd ^ 0xa1);
      constants3[18] = -(~0x2020 & 0x6fe6) & (~0x1028 & 0x1005fed);
      constants3[19] = 1 ^ 0x79;
      constants3[20] = 71 + 105 - 116 + 73 + (109 + 44 - 59 + 43) - (0x39 ^ 0x4d) + (0 ^ 6);
      constants3[21] = ~0x7dcb & 0x807dcb;
      constants3[22] = (0x67 ^ 0x57) + (0x2e ^ 0x6f) - -(0x8c ^ 0xad) + (0x39 ^ 0x1d);
      constants3[23] = 44 + 108 - 92 + 174;
      constants3[24] = ~0x12de & 0x3ade;
      constants3[25] = (5 ^ 0x41) + (66 + 18 - -29 + 21) - (0xa3 ^ 0x88) + (0x4c ^ 0x40);
      constants3[26] = 0x83 ^ 0x9d;
      constants3[27] = ~0x258e & 0x2d8e;
      constants3[28] = 107 + 10 - -10 + 11;
      constants3[29] = -(~0x80 & 0x73df) & (~0x21 & 0x20737f);
      constants3[30] = 5 + 19 - 12 + 135;
      constants3[31] = StringDecoder7.E("\u04e9\u04ea", (byte)13, 69).length();
      constants3[32] = 0x46 ^ 0x19;
      constants3[33] = -(~0x3105 & 0x7fbf) & (~0x2106 & 0xa06fbf);
      constants3[34] = 120 + 35 - 119 + 93 + (0x2c ^ 0x5c) - (112 + 44 - 151 + 137) + (0x74 ^ 0x26);
      constants3[35] = ~0x1f58 & 0x60001f58;
      constants3[36] = -(-(~0x38a8 & 0x7dbd) & (~0x2002 & 0x20006516));
      constants3[37] = -(~0x21a8 & 0x75bf) & (~0x829 & 0x10005c3f);
      constants3[38] = ~0x681a & 0x693a;
      constants3[39] = 118 + 96 - 198 + 195 ^ 30 + 2 - -112 + 6;
      constants3[40] = 79 + 59 - 39 + 35 ^ 83 + 23 - 75 + 129;
      constants3[41] = -(~0x2941 & 0x2dfb) & (~0x3942 & 0x143dfb);
      constants3[42] = 126 + 48 - 9 + 44;
      constants3[43] = -(-(~0x482a & 0x5cbe) & (~0x4068 & 0x300054fb));
      constants3[44] = ~0x2c9a & 0x1ac9a;
      constants3[45] = (0x2e ^ 0x7d) + (0x63 ^ 0x7f) - ((0xb4 ^ 0xa3) & ~(0x89 ^ 0x9e)) + (0x7c ^ 0x42);
      constants3[46] = -(~0x40d2 & 0x6efa) & (~0x4080 & 0xc6ea7);
      constants3[47] = (0x62 ^ 0x11) + (0x2b ^ 0x2c) - -(0x6c ^ 0x26) + (0x39 ^ 0x35);
      // 0xb6 ^ 0x8e is 0x38, which is 56: the right shift that leaves only a long's top byte.
      constants3[48] = 0xb6 ^ 0x8e;
      constants3[49] = StringDecoder7.E("\u04e9\u04ea\u04eb", (byte)13, 69).length();
      constants3[50] = 0x3e ^ 0x3a;
      constants3[51] = 0x55 ^ 0x50;
      constants3[52] = 9 ^ 0xf;
      constants3[53] = 123 + 40 - 69 + 72 ^ 40 + 96 - 116 + 141;
      constants3[54] = 0xe ^ 7;
      constants3[55] = 0xcd ^ 0xc7;
      constants3[56] = 0x30 ^ 0x66 ^ (0x3f ^ 0x62);
   }

   /**
    * Reads the login data through readAccount, then runs a second query by lowercased name for the
    * premium state and both ids. Returns true after a successful read, whether or not a row
    * exists. After an SQLException it logs the failure and returns reversedWordH != 0.
    */
   public boolean load() {
      readAccount();
      DatabaseConnection database = ActiveDatabase.getDatabase();
      String stateColumn = ConfigSetting.STATE_COLUMN.asString();
      String uuidColumn = ConfigSetting.UUID_COLUMN.asString();
      String otherUuidColumn = ConfigSetting.OTHER_UUID_COLUMN.asString();

      try {
         // The text is formatted with the state, uuid and other-uuid columns, then the table, then
         // the name column, in that order.
         String sql = String.format(loadQueryText(reversedWordF, reversedLongB ^ xorLongE), stateColumn, uuidColumn, otherUuidColumn, ConfigSetting.TABLE_NAME.asString(), ConfigSetting.NAME_COLUMN.asString());
         // The holder is closed by hand below, in the way try-with-resources does it. The body's
         // exception is kept in primary, and a failure while closing is added to it as suppressed.
         ResultHolder executor = database.prepare(sql, new Object[]{this.name.toLowerCase()});
         Throwable primary = null;
         int outcome;

         try {
            try {
               ResultSet resultSet = executor.resultSet;
               if (resultSet.next()) {
                  String uuidText = resultSet.getString(uuidColumn);
                  // A null, empty or blank-marker value leaves uuid as it was. Otherwise a stored
                  // substring is replaced before UuidCodec parses the text.
                  if (uuidText != null && !uuidText.isEmpty() && !uuidText.equals(uuidBlankText(mixedWordF, reversedLongF))) {
                     this.uuid = UuidCodec.parseUuid(uuidText.replace(uuidSearchText(rotatedWordC, reversedLongL ^ xorLongA), uuidReplacementText(reversedWordI, reversedLongD ^ xorLongC)));
                  }

                  // The other id gets the same handling, with its own marker, search and
                  // replacement texts.
                  String otherUuidText = resultSet.getString(otherUuidColumn);
                  if (otherUuidText != null && !otherUuidText.isEmpty() && !otherUuidText.equals(otherUuidBlankText(reversedWordM, reversedLongJ))) {
                     this.otherUuid = UuidCodec.parseUuid(otherUuidText.replace(otherUuidSearchText(reversedWordG, reversedLongH ^ xorLongD), otherUuidReplacementText(mixedWordE, reversedLongE ^ xorLongF)));
                  }

                  int stateValue = resultSet.getInt(stateColumn);
                  // 0 and 1 are stored as read. Any other number becomes mixedWordD, so the field
                  // never keeps an unexpected value from the column.
                  switch(stateValue) {
                  case 0:
                  case 1:
                     this.state = (byte)stateValue;
                     if (((0x31 ^ 0x6b) & ~(0x3b ^ 0x61)) >= StringDecoder7.A("\u0191\u0192\u0193", (byte)121, 65).length()) {
                        return ((0x9f ^ 0xa2) & ~(0x21 ^ 0x1c) & 1) != 0;
                     }
                     break;
                  default:
                     this.state = (byte)mixedWordD;
                     break;
                  }
               }

               // Integer.reverse(Integer.MIN_VALUE) moves the single set bit 31 to bit 0, giving
               // 1, so the final (outcome & 1) != 0 is true.
               outcome = reversedMinIntB;
            } catch (Throwable e) {
               primary = e;
               throw e;
            }
         } catch (Throwable e) {
            // Even when the body threw, the holder is closed before the exception is rethrown.
            if (executor != null) {
               if (primary != null) {
                  try {
                     executor.close();
                  } catch (Throwable closeError) {
                     primary.addSuppressed(closeError);
                     if (StringDecoder7.D("\u0540\u0541", (byte)121, 68).length() != StringDecoder7.E("\u0555\u0556", (byte)121, 69).length()) {
                        return (StringDecoder7.B("\u0191\u0192", (byte)121, 66).length() & (StringDecoder7.A("\u0191\u0192", (byte)121, 65).length() ^ -StringDecoder7.B("\u0191", (byte)121, 66).length()) & 1) != 0;
                     }
                     throw e;
                  }

                  if ((0xaa ^ 0xae) <= StringDecoder7.F("\u0555", (byte)121, 70).length()) {
                     return ((0xfd ^ 0xbb) & ~(0xc5 ^ 0x83) & 1) != 0;
                  }
               } else {
                  executor.close();
               }
            }

            throw e;
         }

         if (executor != null) {
            if (primary != null) {
               try {
                  executor.close();
               } catch (Throwable closeError) {
                  primary.addSuppressed(closeError);
                  if (((0x4b ^ 0x13) & ~(0x51 ^ 9)) != ((0xaa ^ 0x91) & ~(0xb5 ^ 0x8e))) {
                     return ((0xb4 ^ 0xac) & ~(0xde ^ 0xc6) & 1) != 0;
                  }
                  return (outcome & 1) != 0;
               }

               if (-StringDecoder7.A("\u0191", (byte)121, 65).length() >= ((0x6b ^ 0x55) & ~(0x9b ^ 0xa5) & ~((0x26 ^ 0x21) & ~(0x76 ^ 0x71)))) {
                  return (StringDecoder7.E("\u0555", (byte)121, 69).length() & ~StringDecoder7.C("\u0540", (byte)121, 67).length() & 1) != 0;
               }
            } else {
               // Normal path: no exception was recorded, so the holder is simply closed.
               executor.close();
            }
         }

         return (outcome & 1) != 0;
      } catch (SQLException e) {
         // The log line wraps the account name in two stored texts, then adds the driver's
         // message.
         LoginLogger.logException(loadErrorPrefixText(mixedWordJ, reversedLongC) + this.name + loadErrorSuffixText(reversedWordA, reversedLongK ^ xorLongG) + e.getMessage(), e);
         return reversedWordH != 0;
      }
   }

   // Fills the encrypted string table read by the decryption method.
   static void initEncryptedStrings() {
      try {
         // The seed is a fixed literal, so the derived key is the same on every start. It is split
         // into bytes the same way _636843981 splits its seed.
         keySeed2 = -7243319268695901838L;
         long key = keySeed2 ^ 0xaa0b2c3ee8e7949dL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u01bf\u01c1\u01d0\u01ad\u01c2\u01c2\u01c4\u01b1\u01d3\u01cf\u01c8\u01d9\u01bc\u01d8\u01ea\u01ee\u01ef\u01f5\u01fb\u01f5", (byte)126, 65));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u057e\u0580\u058f", (byte)126, 69));
         byte[] keyBytes = new byte[constants3[16]];
         keyBytes[constants3[0]] = (byte)((int)(key >>> constants3[48]));

         for(int position = constants3[7]; position < constants3[16]; ++position) {
            keyBytes[position] = (byte)((int)(key << position * constants3[16] >>> constants3[48]));
            if (StringDecoder7.E("\u055a\u055b\u055c", (byte)126, 69).length() != StringDecoder7.C("\u054f\u0550\u0551", (byte)126, 67).length()) {
               return;
            }
         }

         cipher.init(constants3[31], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants3[16]]));
         int passes = constants3[7];

         // Slot indices come from constants3, and several cases write the same slots, so a slot
         // keeps the last value written to it.
         for(int pass = constants3[0]; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encryptedStrings6[constants3[0]] = StringDecoder7.A("\u01e5\u01ca\u01af\u01b2\u01b1\u01ea\u01f5\u01ed\u01f0\u01f3\u01d0\u01e7\u01e9\u01f2\u01d2\u01e1\u01c4\u01bc\u01d9\u01d3\u01d6\u0204\u01e3\u01c2\u01e7\u0208\u01e8\u0209\u0207\u01fa\u01fe\u01e1\u01cc\u01ed\u0200\u01ef\u0213\u0214\u01f2\u01d5\u0212\u01fe\u01ee\u01f9\u01fe\u01df\u01fb\u01da\u0210\u0213\u01e4\u0226\u0227\u0211\u0201\u01f9\u022c\u0215\u0223\u0201\u0211\u01fe\u0224\u0220\u0208\u0209\u0207\u0228\u0207\u01f7\u0226\u020f\u01f8\u023c\u0218\u021f\u020c\u0229\u0243\u0201\u01fa\u0220\u0216\u0205\u0219\u0237\u020e\u020f", (byte)126, 65);
               encryptedStrings6[constants3[7]] = StringDecoder7.B("\u01cf\u01f6\u01b4\u01f2\u01c5\u01e4\u01f5\u01d7\u01ec\u01d2\u01de\u01bb\u01c9\u01d2\u01e3\u01c1\u01dd\u01dc\u01fd\u01dc\u01c3\u01da\u01e4\u01e8\u01cb\u01e4\u01e5\u01f7\u01cc\u0211\u0213\u0200", (byte)126, 66);
               encryptedStrings6[constants3[31]] = StringDecoder7.E("\u056b\u05ac\u0580\u0571\u05ab\u0588\u0594\u0573\u05b7\u0575\u0578\u05af\u05ba\u05bf\u059a\u05be\u058c\u05ad\u0598\u05a5\u0579\u05b6\u058d\u058e", (byte)126, 69);
               encryptedStrings6[constants3[49]] = StringDecoder7.F("\u0594\u056e\u0596\u0590\u05b7\u0578\u0584\u05ab\u0578\u05a8\u058f\u0588\u0577\u05ad\u0598\u05bd\u05bb\u057d\u05b4\u05a1\u0592\u05b5\u0599\u05b8\u05b5\u05a3\u05c0\u05af\u05bf\u05b1\u05ba\u05a5\u05cc\u05a5\u05cf\u058e\u05c7\u05ca\u05ae\u05c2\u05d4\u059c\u05b7\u05da\u0591\u05a8\u05db\u05b6\u05b5\u05cc\u05e2\u05d1\u05da\u05e1\u05b9\u05c8\u05c3\u05d9\u05e3\u05ed\u05d0\u05a7\u05ec\u05bb\u05e5\u05eb\u05e5\u05ae\u05bf\u05d9\u05b9\u05d1\u05b7\u05d5\u05c9\u05c2", (byte)126, 70);
               encryptedStrings6[constants3[50]] = StringDecoder7.C("\u0592\u0588\u0562\u0589\u059a\u056c\u0566\u056a\u05ac\u057d\u059c\u0577", (byte)126, 67);
               encryptedStrings6[constants3[51]] = StringDecoder7.F("\u05a3\u056b\u05ac\u05a2\u05a2\u0590\u05ab\u05b9\u0576\u058e\u0589\u0582", (byte)126, 70);
               encryptedStrings6[constants3[52]] = StringDecoder7.A("\u01e5\u01bd\u01e6\u01c4\u01e3\u01fa\u01f2\u01ea\u01ee\u01db\u01f8\u01c3", (byte)126, 65);
               encryptedStrings6[constants3[53]] = StringDecoder7.E("\u059d\u0593\u056d\u0594\u05a5\u0577\u0571\u0575\u05b7\u0588\u05a7\u0582", (byte)126, 69);
               encryptedStrings6[constants3[16]] = StringDecoder7.F("\u05a3\u056b\u05ac\u05a2\u05a2\u0590\u05ab\u05b9\u0576\u058e\u0589\u0582", (byte)126, 70);
               encryptedStrings6[constants3[54]] = StringDecoder7.D("\u0599\u0571\u059a\u0578\u0597\u05ae\u05a6\u059e\u05a2\u058f\u05ac\u0577", (byte)126, 68);
               encryptedStrings6[constants3[55]] = StringDecoder7.E("\u058e\u05b5\u0573\u05b1\u0584\u05a3\u05b4\u0596\u05ab\u0591\u059e\u05bc\u057a\u058c\u05bd\u05ac\u0593\u05c5\u05c1\u0580\u05c2\u05c7\u059f\u059a\u059b\u05a0\u05ae\u05cf\u05b8\u058f\u058c\u05a4", (byte)126, 69);
               encryptedStrings6[constants3[56]] = StringDecoder7.F("\u056b\u05ac\u0580\u0571\u05ab\u0588\u0594\u0573\u05b7\u0575\u0578\u05af\u05ba\u05bf\u059a\u05be\u058c\u05ad\u0598\u05a5\u0579\u05b6\u058d\u058e", (byte)126, 70);
               if (StringDecoder7.D("\u054f\u0550", (byte)126, 68).length() == 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings6[constants3[0]] = StringDecoder7.F("\u05a4\u0589\u056e\u0571\u0570\u05a9\u05b4\u05ac\u05af\u05b2\u058f\u05a6\u05a8\u05b1\u0591\u05a0\u0583\u057b\u0598\u0592\u0595\u05c3\u05a2\u0581\u05a6\u05c7\u05a7\u05c8\u05c6\u05b9\u05bd\u05a0\u058b\u05ac\u05bf\u05ae\u05d2\u05d3\u05b1\u0594\u05d1\u05bd\u05ad\u05b8\u05bd\u059e\u05ba\u0599\u05cf\u05d2\u05a3\u05e5\u05e6\u05d0\u05c0\u05b8\u05eb\u05d4\u05e2\u05c0\u05d0\u05bd\u05e3\u05df\u05c7\u05c8\u05c6\u05e7\u05c6\u05b6\u05e5\u05ce\u05b7\u05fb\u05d6\u05fc\u05bf\u05e8\u05b3\u05b4\u05d7\u05f1\u05fb\u05f3\u05d4\u05f6\u05cd\u05ce", (byte)126, 70);
               encryptedStrings6[constants3[7]] = StringDecoder7.B("\u01cf\u01f6\u01b4\u01f2\u01c5\u01e4\u01f5\u01d7\u01ec\u01d2\u01de\u01bb\u01c9\u01d2\u01e3\u01c1\u01dd\u01dc\u01fd\u01dc\u01c3\u01df\u01f3\u01d5\u01e6\u020a\u01ec\u01d8\u0200\u01ce\u01cc\u01d0", (byte)126, 66);
               encryptedStrings6[constants3[31]] = StringDecoder7.A("\u01ac\u01ed\u01c1\u01b2\u01ec\u01c9\u01d5\u01b4\u01f8\u01b6\u01b9\u01b1\u01dd\u01f3\u01d1\u01ec\u01fe\u01c1\u01d8\u01dd\u01d3\u0207\u01ce\u01cf", (byte)126, 65);
               encryptedStrings6[constants3[49]] = StringDecoder7.A("\u01d5\u01af\u01d7\u01d1\u01f8\u01b9\u01c5\u01ec\u01b9\u01e9\u01d0\u01c9\u01b8\u01ee\u01d9\u01fe\u01fc\u01be\u01f5\u01e2\u01d3\u01f6\u01da\u01f9\u01f6\u01e4\u0201\u01f0\u0200\u01f2\u01fb\u01e6\u020d\u01e6\u0210\u01cf\u0208\u020b\u01ef\u0203\u0215\u01dd\u01f8\u021b\u01d2\u01e9\u021c\u01f7\u01f6\u020d\u0223\u0212\u021b\u0222\u01fa\u0209\u0204\u021a\u0224\u022e\u0211\u01e8\u022d\u01fc\u0227\u0227\u0226\u0217\u0232\u020a\u0233\u0226\u023a\u01f9\u0206\u0203", (byte)126, 65);
               encryptedStrings6[constants3[50]] = StringDecoder7.E("\u0569\u05b5\u05ae\u056c\u0574\u0580\u0587\u058e\u05a4\u0593\u0585\u0582", (byte)126, 69);
               encryptedStrings6[constants3[51]] = StringDecoder7.F("\u05ae\u05a0\u058b\u059f\u056e\u05a2\u05a1\u05ad\u05b9\u0577\u059d\u0582", (byte)126, 70);
               encryptedStrings6[constants3[52]] = StringDecoder7.C("\u0574\u05a4\u05a3\u0564\u0596\u057d\u05a5\u0597\u057b\u05ab\u0586\u0577", (byte)126, 67);
               encryptedStrings6[constants3[53]] = StringDecoder7.F("\u059d\u0584\u0572\u059e\u0583\u05b1\u0587\u0577\u059c\u058b\u05bb\u0582", (byte)126, 70);
               encryptedStrings6[constants3[16]] = StringDecoder7.D("\u0574\u057f\u0568\u057d\u057a\u0565\u058e\u0589\u0599\u059c\u0569\u0577", (byte)126, 68);
               encryptedStrings6[constants3[54]] = StringDecoder7.E("\u057c\u056b\u056f\u056f\u057f\u05ab\u0570\u0583\u058c\u05aa\u05bb\u0582", (byte)126, 69);
               encryptedStrings6[constants3[55]] = StringDecoder7.D("\u0583\u05aa\u0568\u05a6\u0579\u0598\u05a9\u058b\u05a0\u0586\u0593\u05b1\u056f\u0581\u05b2\u05a1\u0588\u05ba\u05b6\u0575\u05b7\u05be\u0586\u05a0\u05bd\u05b1\u0581\u05ab\u0583\u05bf\u05c6\u0580", (byte)126, 68);
               encryptedStrings6[constants3[56]] = StringDecoder7.C("\u0560\u05a1\u0575\u0566\u05a0\u057d\u0589\u0568\u05ac\u056a\u056d\u0584\u05ac\u0593\u05a2\u0598\u0593\u05b6\u0594\u05b5\u0593\u0595\u0582\u0583", (byte)126, 67);
               if (StringDecoder7.C("\u054f", (byte)126, 67).length() == -StringDecoder7.E("\u055a", (byte)126, 69).length()) {
                  return;
               }
               break;
            case 2:
               encryptedStrings6[constants3[0]] = StringDecoder7.E("\u0594\u058b\u05aa\u0584\u0593\u0572\u05a9\u0585\u05b5\u05ac\u0591\u0582", (byte)126, 69);
               if (-StringDecoder7.A("\u019b", (byte)126, 65).length() >= 0) {
                  return;
               }
               break;
            case 4:
               encryptedStrings6[constants3[0]] = StringDecoder7.D("\u0598\u05a9\u0593\u057d\u0566\u0595\u05a3\u058d\u05b1\u056a\u05aa\u056b\u05a2\u056b\u0584\u056e\u0594\u05a8\u0584\u058c\u05bb\u058b\u0598\u0588\u0588\u05b4\u0592\u057b\u05a0\u059a\u05b9\u059f", (byte)126, 68);
               break;
            default:
               break;
            }
         }

         if ((0x6f ^ 0x6b) <= -StringDecoder7.C("\u054f", (byte)126, 67).length()) {
            return;
         }

      } catch (Throwable e) {
         // Any failure, checked or not, leaves through rethrow unwrapped, so initialization of the
         // class fails with it.
         throw rethrow(e);
      }
   }

   public void setOtherUuid(UUID otherUuid) {
      this.otherUuid = otherUuid;
   }

   static {
      // initConstants must run first, because every value below reads constants3. Each field is
      // either a bit reversal of a constant or a rotation built from two shifts and an OR, some of
      // them masked with constants3[2]. For example, reversedMinInt is
      // Integer.reverse(Integer.MIN_VALUE), which is 1.
      initConstants();
      maskedWordA = (constants3[0] >>> constants3[1] | constants3[0] << -constants3[1]) & constants3[2];
      reversedWordD = Integer.reverse(constants3[2]);
      reversedLongA = Long.reverse(-3269959271874208039L);
      reversedWordB = Integer.reverse(constants3[3]);
      maskedWordB = (constants3[0] >>> constants3[4] | constants3[0] << -constants3[4]) & constants3[2];
      mixedWordB = (constants3[5] >>> constants3[6] | constants3[5] << (constants3[6] ^ constants3[2]) + constants3[7]) & constants3[2];
      reversedWordK = Integer.reverse(constants3[8]);
      mixedWordG = (constants3[9] >>> constants3[10] | constants3[9] << (constants3[10] ^ constants3[2]) + constants3[7]) & constants3[2];
      rotatedWordA = constants3[11] >>> constants3[12] | constants3[11] << -constants3[12];
      arrayLengthA = Integer.reverse(constants3[13]);
      mixedWordH = constants3[0] >>> constants3[14] | constants3[0] << (constants3[14] ^ constants3[2]) + constants3[7];
      minIntSeed = Integer.reverse(Integer.MIN_VALUE);
      reversedWordC = Integer.reverse(constants3[8]);
      reversedWordL = Integer.reverse(constants3[15]);
      flagWord = (constants3[16] >>> constants3[17] | constants3[16] << (constants3[17] ^ constants3[2]) + constants3[7]) & constants3[2];
      mixedWordC = constants3[18] >>> constants3[19] | constants3[18] << (constants3[19] ^ constants3[2]) + constants3[7];
      maskedWordC = (constants3[2] >>> constants3[20] | constants3[2] << -constants3[20]) & constants3[2];
      reversedLongG = Long.reverse(-3269959271874208039L);
      rotatedWordD = constants3[21] >>> constants3[22] | constants3[21] << -constants3[22];
      reversedLongI = Long.reverse(5665182388828856025L);
      xorLongB = Long.reverse(-7205759403792793600L);
      mixedWordA = constants3[0] >>> constants3[23] | constants3[0] << (constants3[23] ^ constants3[2]) + constants3[7];
      reversedWordF = Integer.reverse(constants3[15]);
      reversedLongB = Long.reverse(5665182388828856025L);
      xorLongE = Long.reverse(-7205759403792793600L);
      arrayLengthB = constants3[24] >>> constants3[25] | constants3[24] << (constants3[25] ^ constants3[2]) + constants3[7];
      reversedWordE = Integer.reverse(constants3[0]);
      shiftedWordA = constants3[8] >>> constants3[26] | constants3[8] << (constants3[26] ^ constants3[2]) + constants3[7];
      mixedWordI = constants3[27] >>> constants3[28] | constants3[27] << (constants3[28] ^ constants3[2]) + constants3[7];
      reversedWordJ = Integer.reverse(constants3[15]);
      rotatedWordB = (constants3[29] >>> constants3[30] | constants3[29] << -constants3[30]) & constants3[2];
      reversedMinInt = Integer.reverse(Integer.MIN_VALUE);
      reversedWordN = Integer.reverse(constants3[0]);
      mixedWordF = (constants3[31] >>> constants3[32] | constants3[31] << (constants3[32] ^ constants3[2]) + constants3[7]) & constants3[2];
      reversedLongF = Long.reverse(-3269959271874208039L);
      rotatedWordC = constants3[33] >>> constants3[34] | constants3[33] << -constants3[34];
      reversedLongL = Long.reverse(5665182388828856025L);
      xorLongA = Long.reverse(-7205759403792793600L);
      reversedWordI = Integer.reverse(constants3[35]);
      reversedLongD = Long.reverse(5665182388828856025L);
      xorLongC = Long.reverse(-7205759403792793600L);
      reversedWordM = Integer.reverse(constants3[36]);
      reversedLongJ = Long.reverse(-3269959271874208039L);
      reversedWordG = Integer.reverse(constants3[37]);
      reversedLongH = Long.reverse(5665182388828856025L);
      xorLongD = Long.reverse(-7205759403792793600L);
      mixedWordE = (constants3[38] >>> constants3[39] | constants3[38] << (constants3[39] ^ constants3[2]) + constants3[7]) & constants3[2];
      reversedLongE = Long.reverse(5665182388828856025L);
      xorLongF = Long.reverse(-7205759403792793600L);
      mixedWordD = (constants3[2] >>> constants3[40] | constants3[2] << (constants3[40] ^ constants3[2]) + constants3[7]) & constants3[2];
      reversedMinIntB = Integer.reverse(Integer.MIN_VALUE);
      mixedWordJ = (constants3[41] >>> constants3[42] | constants3[41] << (constants3[42] ^ constants3[2]) + constants3[7]) & constants3[2];
      reversedLongC = Long.reverse(-3269959271874208039L);
      reversedWordA = Integer.reverse(constants3[43]);
      reversedLongK = Long.reverse(5665182388828856025L);
      xorLongG = Long.reverse(-7205759403792793600L);
      reversedWordH = Integer.reverse(constants3[0]);
      stringCount = constants3[44] >>> constants3[45] | constants3[44] << (constants3[45] ^ constants3[2]) + constants3[7];
      stringSlots = constants3[46] >>> constants3[47] | constants3[46] << (constants3[47] ^ constants3[2]) + constants3[7];
      // Both arrays must exist before initEncryptedStrings fills one and the text methods read the
      // other.
      decryptedStrings2 = new String[stringCount];
      encryptedStrings6 = new String[stringSlots];
      initEncryptedStrings();
   }

   // Bootstrap that links a string call site to the decryption method of this class.
   static Object _703232565(MethodHandles.Lookup lookup, String siteName, MethodType type) {
      try {
         // The target is a static method of this class, found by a StringDecoder7 name and a
         // descriptor resolved with this class's loader, then adapted with asType to the site's
         // type.
         return new MutableCallSite(lookup.findStatic(AccountRecord.class, StringDecoder7.F("\u04fb\u04f9\u04fd\u0500\u04fd\u04fd\u0504\u0504\u04fe", (byte)9, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ed\u050f\u0511\u04f1\u0515\u0534\u052c\u0542\u052e\u04fd\u053b\u0531\u053f\u0539\u0502\u0527\u0549\u0548\u0540\u0546\u0540\u0515", (byte)9, 70), AccountRecord.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The message carries the site name and type, and the original exception is kept as the
         // cause.
         throw new RuntimeException(StringDecoder7.A("\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u0455\u0460\u0468\u046e\u044f\u0462\u045a\u0463\u0467\u00e5", (byte)9, 65) + siteName + StringDecoder7.D("\u040a", (byte)9, 68) + type.toString(), e);
      }
   }

   public UUID getUuid() {
      return this.uuid;
   }

   public void setState(byte state) {
      this.state = state;
   }

   /**
    * Throws any Throwable, checked ones included, without wrapping. T is erased, so the cast never
    * fails at run time, and the RuntimeException return type lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Resolves cell 0 once. The first call links a call site through bootstrapHandle with its site
    * name and the (int, long) to String type, and caches either the site or the LinkageError. The
    * target is invoked with invokeExact, so the arguments must be exactly an int and a long, and
    * whatever it throws passes out unwrapped.
    */
   private static String saveQueryText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "817609855", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Looks up _703232565 once and caches the handle in cell 1. A reflective failure is turned into
    * the matching LinkageError by failure and cached too, so later calls rethrow it rather than
    * retry.
    */
   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(AccountRecord.class, "_703232565", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   /**
    * The type every text site must have. CallLinkage.site rejects a bootstrap result whose target
    * type differs from it.
    */
   private static MethodType textSiteType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Same linking as saveQueryText, on cell 2. It supplies the text after the account name in
    * save's error log.
    */
   private static String saveErrorSuffixText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1447210808", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3. It supplies the text before the account name in save's error log.
    */
   private static String saveErrorPrefixText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1103786649", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4. It supplies the statement text that load formats with the column and table names.
    */
   private static String loadQueryText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1682970461", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5. It supplies the marker that load treats like an empty uuid value.
    */
   private static String uuidBlankText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "283268906", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6. It supplies the substring load replaces in the uuid text before parsing it.
    */
   private static String uuidSearchText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-53947543", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7. It supplies the replacement load puts in place of that substring.
    */
   private static String uuidReplacementText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-992650968", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8. It supplies the blank marker for the other-uuid column.
    */
   private static String otherUuidBlankText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1914156510", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9. It supplies the substring replaced in the other-uuid text.
    */
   private static String otherUuidSearchText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1563003643", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10. It supplies the replacement for that substring.
    */
   private static String otherUuidReplacementText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-772930760", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11. It supplies the text after the account name in load's error log.
    */
   private static String loadErrorSuffixText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "673036999", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12. It supplies the text before the account name in load's error log.
    */
   private static String loadErrorPrefixText(int index, long key) {
      CallLinkage linked = CallLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1759582522", textSiteType()), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linking outcome, either a value or a LinkageError. The cells array has one slot per
    * linked item: 1 for the bootstrap handle, and 0 and 2 to 12 for the text sites.
    */
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first outcome stored when threads race. Re-reading the cell
         // returns that winner, so every caller sees the same site or error.
         cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached error is thrown again on each call, so a failed link is never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type. A result that is not a CallSite, or
       * whose target type differs from arguments[2], raises an exception that the catch below
       * wraps in BootstrapMethodError. Errors pass as they are.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Maps a reflective exception to a LinkageError. Its cause is returned if that already is
       * one; otherwise the matching IllegalAccessError, NoSuchMethodError or NoSuchFieldError is
       * built, with IncompatibleClassChangeError for any other type.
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

            // The cause is the exception's own cause when it has one, else the exception itself,
            // so the reflective detail is not lost.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same unchecked rethrow as the outer rethrow. The text methods use it to pass a
       * target's throwable on.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
