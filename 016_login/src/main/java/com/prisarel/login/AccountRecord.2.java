/*
 * Holds one login account's data: IP address, session, account and bedrock UUIDs, user name, auth
 * token, two creation times and a numeric id. It also holds a boolean flag map (AccountFlags) and
 * a ProfileHolder, both built around the record in the constructor. Most status queries are
 * synchronized, pick a branch from the record's fields, plugin settings or the registry, and
 * return a bit read from a static int field. Flag-map reads and writes use keys returned by helper
 * calls that take an int and a long. describe builds a text row of every column, and clearSession
 * resets per-login state but may keep the account UUID.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.UUID;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecord {
  /**
   * Static int fields are read as booleans, either through != 0 or through bit 0 (& 1); static
   * long fields are usually XORed in pairs before being passed to helpers.
   */
  private static int clientFlag;
  private static long stamp01;
  private static int flag01;
  private static long stamp02;
  private static int flag02;
  private static long stamp03;
  /**
   * Set by setUser and nulled by clearSession; hasUserName and describe both branch on whether it
   * is null.
   */
  String userName;
  private static int flag03;
  private static long stamp04;
  UUID sessionId;
  String authToken;
  private static int flag04;
  private static long stamp05;
  private static int flag05;
  private static long stamp06;
  private static int flag06;
  private static int flag07;
  private static int flag08;
  private static long stamp07;
  private static int retryFlag;
  private static long stamp08;
  private static long stamp09;
  private static int flag09;
  private static int flag10;
  private static long stamp10;
  private static int flag11;
  private static int flag12;
  private static long stamp11;
  private static int flag13;
  private static long stamp12;
  private static int flag14;
  private static long stamp13;
  private static long stamp14;
  private static int flag15;
  UUID bedrockId;
  private static int flag16;
  private static long stamp15;
  private static int flag17;
  private static int flag18;
  private static long stamp16;
  private static int flag19;
  private static int flag20;
  private static long stamp17;
  private static long stamp18;
  private static int deleteResultA;
  private static long stamp19;
  private static long stamp20;
  private static long stamp21;
  private static long stamp22;
  private static int flag21;
  private static long stamp23;
  private static int flag22;
  private static int flag23;
  private static int flag24;
  private static long stamp24;
  private static int flag25;
  /**
   * Base64 ciphertexts, indexed the same way as lookupTableA, which caches their decrypted text.
   */
  private static String[] lookupTableB;
  private static long stamp26;
  private static int keyMaskB;
  private static long stamp27;
  private static long stamp28;
  private static long stamp29;
  private static long stamp30;
  private static long stamp31;
  /**
   * Created in the constructor with this record; describe reads its username and password, and
   * clearSession calls clearCredentials on it.
   */
  final ProfileHolder handler;
  private static long stamp32;
  private static int flag26;
  private static long stamp33;
  private static int flag27;
  private static int flag28;
  private static long stamp34;
  private static int flag29;
  private static int flag30;
  private static int keyLongG;
  private static int keyLongE;
  private static int flag31;
  private static long stamp35;
  private static long stamp36;
  private static int flag32;
  private static int flag33;
  private static int keyCodeB;
  private static long stamp37;
  private static long stamp38;
  private static int deleteCodeB;
  private static long stamp39;
  private static long stamp40;
  private static int flag34;
  private static int flag35;
  private static long stamp41;
  private static long stamp42;
  private static int flag36;
  private static int flag37;
  private static int flag38;
  private static int flag39;
  private static long stamp43;
  private static int flag40;
  private static int flag41;
  private static int flag42;
  private static int flag43;
  /**
   * Boolean map keyed by helper-produced keys; clearSession reaches into its entries and changed
   * fields directly instead of going through put/remove.
   */
  final AccountFlags eventHandler;
  private static int keyMaskA;
  private static long stamp44;
  private static long stamp45;
  private static int flag44;
  private static long stamp46;
  private static long stamp47;
  private static int flag45;
  private static long stamp48;
  private static long stamp49;
  private static long stamp50;
  private static int flag46;
  private static int flag47;
  /**
   * describe wraps this in java.sql.Timestamp, so it is read as epoch milliseconds; clearSession
   * sets it to 0.
   */
  long createdAt2;
  private static int flag48;
  private static long deleteCodeA;
  private static int flag49;
  private static long stamp51;
  private static long maskY;
  private static long stamp52;
  private static long stamp53;
  private static int flag50;
  private static long stamp54;
  private static long keyLongD;
  private static int flag51;
  private static long stamp55;
  private static long stamp56;
  private static int flag52;
  private static long stamp57;
  private static int flag53;
  private static long stamp58;
  private static long stamp59;
  private static int flag54;
  private static long stamp60;
  private static long stamp61;
  private static int flag55;
  private static long stamp62;
  private static int flag56;
  private static int flag57;
  private static int flag58;
  private static long stamp63;
  private static int flag59;
  private static long stamp64;
  private static int flag60;
  private static int flag61;
  private static long stamp65;
  private static long stamp66;
  private static int flag62;
  String ipAddress;
  private static int flag63;
  UUID accountUuid;
  private static long stamp67;
  private static long stamp68;
  private static long stamp69;
  private static long stamp70;
  private static long stamp71;
  private static int flag64;
  private static long stamp72;
  private static int flag65;
  private static String[] lookupTableA;
  private static int flag66;
  private static long stamp73;
  private static int flag67;
  /**
   * Integer.MIN_VALUE has only bit 31 set, and reversing the bits moves it to bit 0, so this
   * starts as 1.
   */
  private static int cachedFlags = Integer.reverse(Integer.MIN_VALUE);
  private static int flag68;
  private static int flag69;
  private static int flag70;
  private static long stamp74;
  private static long stamp75;
  private static long stamp76;
  private static int flag71;
  private static int flag72;
  private static int flag73;
  private static long stamp77;
  private static long stamp78;
  private static long stamp79;
  private static long stamp80;
  private static long stamp81;
  private static long stamp82;
  private static long stamp114;
  private static long stamp115;
  private static int flag74;
  private static int flag75;
  private static long ensureDefault;
  private static long stamp83;
  private static long stamp84;
  private static long stamp85;
  private static long stamp86;
  private static long stamp87;
  private static long stamp88;
  private static long stamp89;
  private static long stamp90;
  private static long stamp91;
  private static long keyLongF;
  private static int flag76;
  private static long stamp92;
  private static long stamp93;
  private static long stamp94;
  private static long stamp95;
  private static int flag77;
  private static long stamp96;
  private static long stamp97;
  private static int keyMaskC;
  private static int flag78;
  private static int flag79;
  private static long stamp98;
  private static long stamp99;
  /**
   * Boxed, so it can be null; describe appends it as the last value of the full form.
   */
  Long accountId;
  private static int flag80;
  private static int flag81;
  private static int flag82;
  private static long stamp100;
  private static long stamp101;
  private static int flag83;
  private static long stamp102;
  private static long stamp103;
  private static int flag84;
  long createdAt;
  private static int flag85;
  private static int flag86;
  private static long stamp104;
  private static int flag87;
  private static int flag88;
  private static long stamp105;
  private static int flag89;
  private static long mask;
  private static int flag90;
  private static long stamp106;
  private static int flag91;
  private static int flag92;
  private static long stamp107;
  private static int flag93;
  private static long stamp108;
  private static long stamp109;
  private static int flag94;
  private static int keyLowA;
  private static long stamp111;
  private static long stamp112;
  private static long stamp113;
  private static int flag95;

  /**
   * Checks run in a fixed order: a bedrock id wins, then a session id whose upper 64 bits are
   * zero, and otherwise keyMaskB decides.
   */
  public synchronized boolean isRestricted() {
    if (bedrockId != null) {
      return keyMaskA != 0;
    }

    if (sessionId != null && sessionId.getMostSignificantBits() == 0) {
      AccountHandle handler = AccountRegistry.getInstance().getSessionStore();
      // With no session store registered, the answer falls back to keyCodeB instead of consulting
      // a checker.
      if (handler == null) {
        return keyCodeB != 0;
      }

      SessionChecker loginHelper = handler.getRoot();
      // A null checker takes the same path as an enabled one, so only a present but disabled
      // checker reads keyMaskC.
      if (loginHelper != null && !loginHelper.isEnabled()) {
        return (keyMaskC & 1) != 0;
      } else {
        return (keyLowA & 1) != 0;
      }
    }

    return keyMaskB != 0;
  }

  public Long getAccountId() {
    return accountId;
  }

  /**
   * A non-null user name takes precedence over the login status; only records without one reach
   * the switch.
   */
  public synchronized boolean isActive() {
    if (hasUserName()) {
      return flag26 != 0;
    }

    switch (getStatus()) {
      case LOGIN: {
        // Both settings must be true to read flag94; if either is false, flag69 is used instead.
        return PluginSettings.LOGIN_CHECK_FIRST.asBoolean() && PluginSettings.LOGIN_CHECK_SECOND.asBoolean() ? (flag94 & 1) != 0 : (flag69 & 1) != 0;
      }

      case REGISTER: {
        return PluginSettings.REGISTER_CHECK_FIRST.asBoolean() && PluginSettings.REGISTER_CHECK_SECOND.asBoolean() ? (flag39 & 1) != 0 : (flag15 & 1) != 0;
      }

      default:
        return flag81 != 0;
    }
  }

  public synchronized boolean hasUserName() {
    // The null check only selects which field's bit 0 is returned, so the result is not simply
    // userName != null.
    return userName != null ? (flag71 & 1) != 0 : (flag88 & 1) != 0;
  }

  /**
   * With full true, each column name is followed directly by its value. With full false, all
   * column names come first and then all values, in the same order. A null user name, profile
   * name, password or active profile id makes its ternary yield null, which concatenation prints
   * as "null", and the pieces around it are skipped.
   */
  String describe(boolean full, String activeProfileId) {
    if (full) {
      // new Object[flag36] hands format an array of that many null elements.
      return fullHead(flag42, stamp55 ^ stamp97) + PluginSettings.TABLE.format(new Object[flag36]) + fullAfterTable(flag72, stamp68) + ClassRef.IP_ADDRESS.getName() + fullAfterIpColumn(flag02, stamp112) + ipAddress + fullAfterIpValue(flag55, stamp80) + ClassRef.SESSION_ID.getName() + fullAfterSessionIdColumn(flag79, stamp34) + UuidFormatter.stripHyphens(sessionId) + fullAfterSessionIdValue(flag21, stamp13) + ClassRef.ACCOUNT_UUID.getName() + fullAfterAccountUuidColumn(flag85 & flag65, stamp49) + UuidFormatter.stripHyphens(accountUuid) + fullAfterAccountUuidValue(flag04, stamp26 ^ stamp106) + ClassRef.BEDROCK_ID.getName() + fullAfterBedrockIdColumn(flag63, stamp41 ^ stamp72) + UuidFormatter.stripHyphens(bedrockId) + fullAfterBedrockIdValue(flag49, stamp108 ^ stamp77) + ClassRef.USER_NAME.getName() + fullAfterUserNameColumn(flag08 & flag40, stamp51) + (userName == null ? null : fullBeforeUserName(flag10, stamp37) + userName + fullAfterUserName(flag95 & flag33, stamp12)) + fullAfterUserNameValue(flag13, stamp56 ^ stamp18) + ClassRef.AUTH_TOKEN.getName() + fullAfterAuthTokenColumn(flag56, stamp73 ^ stamp20) + (authToken == null ? null : fullBeforeAuthToken(flag77, stamp89 ^ stamp82) + authToken + fullAfterAuthToken(flag41, stamp76 ^ stamp66)) + fullAfterAuthTokenValue(flag07, stamp48 ^ stamp17) + ClassRef.CREATED_AT2.getName() + fullAfterCreatedAt2Column(flag38 & flag12, stamp90) + new Timestamp(createdAt2) + fullAfterCreatedAt2Value(flag86 & flag66, stamp70) + ClassRef.CREATED_AT.getName() + fullAfterCreatedAtColumn(flag46, stamp63 ^ stamp85) + new Timestamp(createdAt) + fullAfterCreatedAtValue(flag83, stamp105 ^ stamp40) + ClassRef.PROFILE_USERNAME.getName() + fullAfterProfileUsernameColumn(flag09, stamp114 ^ stamp88) + (handler.username == null ? null : fullBeforeProfileUsername(flag16 & flag50, stamp36) + handler.username + fullAfterProfileUsername(flag11, stamp91 ^ stamp09)) + fullAfterProfileUsernameValue(flag32, stamp52) + ClassRef.PROFILE_PASSWORD.getName() + fullAfterProfilePasswordColumn(flag14, stamp83) + (handler.password == null ? null : fullBeforeProfilePassword(flag68 & flag82, stamp92) + handler.password + fullAfterProfilePassword(flag59, stamp101 ^ stamp65)) + fullAfterProfilePasswordValue(flag90 & flag62, stamp30) + ClassRef.ACTIVE_PROFILE_ID.getName() + fullAfterActiveProfileColumn(flag67, stamp60 ^ stamp102) + (activeProfileId == null ? null : fullBeforeActiveProfile(flag57, stamp67 ^ stamp39) + activeProfileId + fullAfterActiveProfile(flag61, stamp93 ^ stamp99)) + fullAfterActiveProfileValue(flag80, stamp11 ^ stamp53) + ClassRef.ID.getName() + fullAfterIdColumn(flag34, stamp42 ^ stamp05) + accountId;
    } else {
      // Unlike the full form, authToken is appended here without a null check, so a null token
      // prints as "null" with no surrounding pieces.
      return shortHead(flag31, stamp07 ^ stamp50) + PluginSettings.TABLE.format(new Object[flag87]) + shortAfterTable(flag84, stamp69 ^ stamp78) + ClassRef.IP_ADDRESS.getName() + shortAfterIpColumn(flag70, stamp62 ^ stamp45) + ClassRef.SESSION_ID.getName() + shortAfterSessionIdColumn(flag03, stamp96 ^ stamp06) + ClassRef.ACCOUNT_UUID.getName() + shortAfterAccountUuidColumn(flag76, stamp107 ^ stamp115) + ClassRef.BEDROCK_ID.getName() + shortAfterBedrockIdColumn(flag58, stamp31) + ClassRef.USER_NAME.getName() + shortAfterUserNameColumn(flag01, stamp74 ^ stamp19) + ClassRef.AUTH_TOKEN.getName() + shortAfterAuthTokenColumn(flag43 & flag18, stamp16) + ClassRef.CREATED_AT2.getName() + shortAfterCreatedAt2Column(flag52 & flag78, stamp81) + ClassRef.CREATED_AT.getName() + shortAfterCreatedAtColumn(flag06, stamp71 ^ stamp27) + ClassRef.PROFILE_USERNAME.getName() + shortAfterProfileUsernameColumn(flag53 & flag73, stamp54) + ClassRef.PROFILE_PASSWORD.getName() + shortAfterProfilePasswordColumn(flag30 & flag45, stamp29) + ClassRef.ACTIVE_PROFILE_ID.getName() + shortAfterActiveProfileColumn(flag64, stamp38 ^ stamp98) + ipAddress + shortAfterIpValue(flag91, stamp08) + UuidFormatter.stripHyphens(sessionId) + shortAfterSessionIdValue(flag93, stamp58 ^ stamp21) + UuidFormatter.stripHyphens(accountUuid) + shortAfterAccountUuidValue(flag51, stamp103 ^ stamp44) + UuidFormatter.stripHyphens(bedrockId) + shortAfterBedrockIdValue(flag89, stamp04 ^ stamp03) + (userName == null ? null : shortBeforeUserName(flag44, stamp79 ^ stamp86) + userName + shortAfterUserName(flag47, stamp43 ^ stamp109)) + shortAfterUserNameValue(flag24, stamp57 ^ stamp22) + authToken + shortAfterAuthTokenValue(flag48, stamp75 ^ stamp95) + new Timestamp(createdAt2) + shortAfterCreatedAt2Value(flag29, stamp33) + new Timestamp(createdAt) + shortAfterCreatedAtValue(flag75, stamp24 ^ stamp23) + (handler.username == null ? null : shortBeforeProfileUsername(flag20, stamp87 ^ stamp113) + handler.username + shortAfterProfileUsername(flag60, stamp35 ^ stamp94)) + shortAfterProfileUsernameValue(flag74, stamp28 ^ stamp32) + (handler.password == null ? null : shortBeforeProfilePassword(flag22, stamp14 ^ stamp100) + handler.password + shortAfterProfilePassword(flag92 & flag17, stamp104)) + shortAfterProfilePasswordValue(flag35 & flag54, stamp15) + (activeProfileId == null ? null : shortBeforeActiveProfile(flag19, stamp10 ^ stamp46) + activeProfileId + shortAfterActiveProfile(flag28, stamp01 ^ stamp64)) + shortTail(flag27, stamp02 ^ stamp111);
    }
  }

  public long getCreatedAt() {
    return createdAt;
  }

  /**
   * Every status other than AUTHENTICATED reads clientFlag; only AUTHENTICATED reads flag25.
   */
  public synchronized boolean isReady() {
    if (getStatus() != LoginStatus.AUTHENTICATED) {
      return (clientFlag & 1) != 0;
    } else {
      return (flag25 & 1) != 0;
    }
  }

  /**
   * The constructor is package-private, so outside the package this factory is the way to get a
   * record; the record gets the default token, a new flag map and a new profile holder before the
   * IP is set.
   */
  public static AccountRecord withIp(String ipAddress) {
    AccountRecord ps = new AccountRecord();
    ps.ipAddress = ipAddress;
    return ps;
  }

  public synchronized void updateListener() {
    // Writes a boolean under a key. isSaved and the other getters read keys with a fallback
    // default, so a key that is never written yields that default.
    eventHandler.put(updateListenerKey(flag05, stamp59 ^ stamp47), flag23 != 0);
  }

  public synchronized boolean isSaved() {
    // Reads with a fallback, so the result comes from keyLongG until an entry exists under this
    // key.
    return eventHandler.getOrDefault(savedKey(deleteResultA, deleteCodeA ^ keyLongF), keyLongG != 0);
  }

  // Decrypts an embedded string once and caches it
  private static String decryptString(int id, long hashKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The argument is mixed with two fixed constants before it becomes key material; each
    // id/hashKey pair must match what the ciphertext was built with.
    hashKey = hashKey ^ 0x6BL ^ 0x1faa9530ef4f8babL;
    // Only the first call for an id decrypts; later calls return the cached string. The check is
    // not synchronized, so concurrent first calls may both decrypt and write.
    if (lookupTableA[id] == null) {
      Cipher c;
      SecretKeyFactory skf;
      try {
        c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception t) {
        // Failure to obtain the cipher or key factory becomes an unchecked exception. Failures in
        // init or doFinal surface as the checked exceptions declared on the method.
        throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69));
      }

      // Splits the long into eight bytes, most significant first. For example, 0x0102030405060708
      // gives bytes 01, 02, … 08, because shifting left by i*8 and then unsigned right by 56
      // isolates byte i.
      byte[] rawKey = new byte[8];
      rawKey[0] = (byte) (hashKey >>> 56);
      for (int i = 1; i < 8; i++) {
        rawKey[i] = (byte) (hashKey << (i * 8) >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the key comes from the eight derived bytes through a
      // DESKeySpec.
      c.init(2, skf.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8 before
      // caching it.
      lookupTableA[id] = new String(c.doFinal(Base64.getDecoder().decode(lookupTableB[id])), StandardCharsets.UTF_8);
    }
    return lookupTableA[id];
  }

  public synchronized boolean needsRefresh() {
    // The ternary condition is the whole expression isReady() && !flag. When it is true, bit 0 of
    // deleteCodeB is returned; otherwise bit 0 of keyLongE is returned. Calling the synchronized
    // isReady from here is allowed because Java monitors are reentrant.
    return isReady() && !eventHandler.getOrDefault(refreshKey(flag37, keyLongD ^ maskY), retryFlag != 0) ? (deleteCodeB & 1) != 0 : (keyLongE & 1) != 0;
  }

  /**
   * The token default is assigned first. AccountFlags and ProfileHolder both receive this before
   * the constructor finishes, so they get a partly built record.
   */
  AccountRecord() {
    authToken = defaultAuthToken(defaultTokenIndex, stamp84);
    eventHandler = new AccountFlags(this);
    handler = new ProfileHolder(this);
  }

  public synchronized void setSessionId(UUID sessionId) {
    this.sessionId = sessionId;
  }

  public synchronized void dispatchReset() {
    // Removing the entry makes later reads of this key fall back to their default again.
    eventHandler.remove(resetKey(keyCodeD, keyLongH ^ keyLongI));
  }

  public synchronized void dispatchClear() {
    // Same effect as dispatchReset, but for a different key.
    eventHandler.remove(clearKey(clearKeyIndex, clearKeySeed ^ clearKeyMix));
  }

  public String getUserName() {
    return userName;
  }

  public synchronized boolean isSynced() {
    // Returns the stored entry if present, otherwise deleteResultC != 0.
    return eventHandler.getOrDefault(syncedKey(maskG, keyLongC ^ deleteResultB), deleteResultC != 0);
  }

  /**
   * Not synchronized, unlike the setters, so concurrent calls on the same record are not
   * serialized by this method.
   */
  void clearSession() {
    userName = null;
    authToken = null;
    // The account UUID survives only if isLinked() is true and the session id is null or equal to
    // it. For example, a linked record whose session id equals accountUuid keeps it; a linked
    // record with a different session id, or any unlinked record, loses it. isLinked itself reads
    // accountUuid, so this check must run before the field is changed.
    if (!isLinked() || sessionId != null && !sessionId.equals(accountUuid)) {
      accountUuid = null;
    }

    createdAt = 0L;
    createdAt2 = 0L;
    // Clears every flag at once and resets changed from changedDefault, without going through
    // remove.
    eventHandler.entries.clear();
    eventHandler.changed = changedDefault != 0;
    // Profile credentials are cleared last, after the record's own fields.
    handler.clearCredentials();
  }

  public synchronized void notifyUnlock() {
    // Stores containsFlagC != 0 under the unlock key, replacing any earlier value.
    eventHandler.put(unlockKey(loadedFlagB, loadedFlagA ^ containsFlagB), containsFlagC != 0);
  }

  public long getCreatedAt2() {
    return createdAt2;
  }

  synchronized void setUser(String userName, boolean isOnline) {
    // Online names are normalized through AuthPlatform.formatName; offline names are stored
    // exactly as given.
    this.userName = isOnline ? AuthPlatform.getInstance().formatName(userName) : userName;
  }

  public synchronized void notifyRefresh() {
    // Stores cacheSize != 0 under the refresh key.
    eventHandler.put(notifyRefreshKey(keyCodeE & keyLongJ, keyCodeF), cacheSize != 0);
  }

  public synchronized void setBedrockId(UUID bedrockId) {
    // Null is accepted and clears the field. A non-null UUID must report version 0, otherwise the
    // exception message carries its version, the record's IP and the UUID.
    if (bedrockId != null && bedrockId.version() != 0) {
      throw new IllegalArgumentException(bedrockVersionMessage(bedrockVersionMessageMask & bedrockVersionMessageIndex, bedrockVersionMessageSeed) + bedrockId.version() + bedrockNameMessage(bedrockNameMessageIndex, bedrockNameMessageSeed) + ipAddress + bedrockValueMessage(bedrockValueMessageIndex, bedrockValueMessageSeed ^ bedrockValueMessageMix) + bedrockId);
    }

    this.bedrockId = bedrockId;
  }

  public synchronized void setAccountUuid(UUID uuid) {
    // Null clears the field; a non-null UUID must report exactly expectedUuidVersion, and the
    // exception message includes the IP to identify the record.
    if (uuid != null && uuid.version() != expectedUuidVersion) {
      throw new IllegalArgumentException(uuidVersionMessage(uuidVersionMessageIndex, uuidVersionMessageSeed) + uuid.version() + uuidNameMessage(uuidNameMessageMask & uuidNameMessageIndex, uuidNameMessageSeed) + ipAddress + uuidValueMessage(uuidValueMessageIndex, mask ^ uuidValueMessageMix) + uuid);
    }

    accountUuid = uuid;
  }

  public synchronized boolean isLinked() {
    // The first branch applies only when there is no account UUID and the linked flag is false or
    // absent; every other case reads saveResultA.
    return accountUuid == null && !eventHandler.getOrDefault(linkedKey(linkedKeyIndex, value), reloadResult != 0) ? (keyCodeA & 1) != 0 : (saveResultA & 1) != 0;
  }

  /**
   * Returns the same field that setAccountUuid validates and clearSession may null.
   */
  public UUID getMojangId() {
    return accountUuid;
  }
}
