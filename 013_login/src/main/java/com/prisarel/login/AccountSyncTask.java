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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends AbstractTask {
   private static int constructorKeyHi;
   private static int sessionTimeoutBits;
   private static int methodParamLen;
   private static long timestampSalt;
   private static int authFlagMask;
   private static int batchSizeOffset;
   private static int errorSuffixIndex;
   private static long tableSalt;
   private static int authFlagBit;
   private static int subtitleKeyLo;
   private static long rowSalt;
   private static int cursorOffset;
   private static long queryKeyLong;
   private static int logMessageIndex;
   private static int exceptionTextIndex;
   private static long nameKeyLong;
   private static int emptyArgCount;
   private static int closeGuardIndex;
   private static long errorSaltLong;
   private static int errorSuffixBits;
   private static int constructorKeyLo;
   private static int insertKeyIndex;
   private static String[] classNameIndex;
   private final LoginMode loginMode;
   private static int rowLimitMask;
   private static long batchSaltLong2;
   private static long keySaltLong;
   private static int queryPrefixKey;
   private static int updateArgSlots;
   private static int insertArgCount;
   private static int updateIndexBits;
   private static long lookupSaltLong;
   private static long textSaltLong;
   private static long keyLong;
   private static long prefixSaltLong;
   private static String[] encodedStrings;
   private static int selectArgIndex;
   private static long logSaltLong;
   private final LoginMode fallbackMode;
   private static int insertTextIndex;
   private static int insertArgSize;
   private static int selectArgCount;
   private static long lookupKeyLong;
   private static int bytesParamIndex;
   private static int countQueryIndex;
   private static long insertErrorSalt;
   private static long errorSaltHigh;
   private static long insertSuffixSalt;
   private static int bedrockFlagIndex;
   private static long updateSaltLong;
   private static int updateArgCount;
   private static long fadeOutIndex;
   private static int insertStringIndex;
   private static int logMaskIndex;
   private static long seedLong;
   private static int logFlagBits;
   private static int sqlIndexBits;
   private static int selectIndexSlot;
   private static long seedSaltLong;
   private static int decodedLength;
   private static long fieldSaltLong;
   private static int nameLengthFlag;
   private static int nullCheckIndex;
   private static long batchSaltLong;
   private static int batchMaskIndex;
   private static int stringArgCount;
   private static long batchKeyLong;
   private static int errorIndexOffset;
   private static int countQueryOffset;
   private static int countFlagMask;
   private static long cacheSize;
   private static long resultSaltLong;
   private static int selectArgSize;
   private static int updateArgSlot;
   private static int dataMaskIndex;
   private static int dataOffsetBits;
   private static long insertSaltLong;
   private static int insertArgOffset;
   private static long sessionSaltLong;
   private static int selectArgOffset;
   private static long bedrockSaltLong;
   private static int updateKeyIndex;
   private static int stringParamIndex;
   private static long recordSaltLong;
   private static long recordKeyLong;
   private static long keyAltLong;
   private static int updateMaskBits;
   private static int playerIndex;
   private static int bytesFieldIndex;
   private static int errorCodeOffset;
   private static int bedrockFlagValue;
   private static long mojangSaltLong;
   private static int logIndexBits;
   private static int bytesParamSlot;
   private static long mojangKeyLong;
   private static int zeroOffset = -0 >>> 240 | 0 << -240 & -1;
   private static int stringsArgMask;
   private static long cipherSaltLong;
   private static int encodedLength;

   static {
      keyLong = Long.reverse(-888855799223816580L);
      keyAltLong = Long.reverse(1297036692682702848L);
      methodParamLen = (0 >>> 48 | 0 << ~48 + 1) & ~0;
      emptyArgCount = Integer.reverse(0);
      queryPrefixKey = (32 >>> 165 | 32 << ~165 + 1) & ~0;
      prefixSaltLong = Long.reverse(-2185892491906519428L);
      subtitleKeyLo = Integer.reverse(0);
      sqlIndexBits = Integer.reverse(1073741824);
      seedSaltLong = Long.reverse(-888855799223816580L);
      fadeOutIndex = Long.reverse(1297036692682702848L);
      constructorKeyLo = Integer.reverse(0);
      constructorKeyHi = Integer.reverse(-1073741824);
      errorSaltLong = Long.reverse(-888855799223816580L);
      cacheSize = Long.reverse(1297036692682702848L);
      exceptionTextIndex = 16777216 >>> 214 | 16777216 << ~214 + 1;
      textSaltLong = Long.reverse(-888855799223816580L);
      fieldSaltLong = Long.reverse(1297036692682702848L);
      bedrockFlagValue = (0 >>> 194 | 0 << ~194 + 1) & ~0;
      errorSuffixIndex = Integer.reverse(-1610612736);
      dataMaskIndex = -1 >>> 72 | -1 << -72;
      tableSalt = Long.reverse(-2185892491906519428L);
      errorSuffixBits = Integer.reverse(1610612736);
      rowSalt = Long.reverse(-888855799223816580L);
      recordSaltLong = Long.reverse(1297036692682702848L);
      updateMaskBits = Integer.reverse(-536870912);
      bedrockSaltLong = Long.reverse(-888855799223816580L);
      lookupKeyLong = Long.reverse(1297036692682702848L);
      playerIndex = Integer.reverse(0);
      logIndexBits = Integer.reverse(268435456);
      sessionSaltLong = Long.reverse(-2185892491906519428L);
      bedrockFlagIndex = 150994944 >>> 88 | 150994944 << -88;
      recordKeyLong = Long.reverse(-888855799223816580L);
      lookupSaltLong = Long.reverse(1297036692682702848L);
      sessionTimeoutBits = Integer.reverse(1342177280);
      dataOffsetBits = -1 >>> 186 | -1 << ~186 + 1;
      resultSaltLong = Long.reverse(-2185892491906519428L);
      rowLimitMask = (88 >>> 227 | 88 << ~227 + 1) & ~0;
      logMaskIndex = (-1 >>> 12 | -1 << -12) & ~0;
      timestampSalt = Long.reverse(-2185892491906519428L);
      nameLengthFlag = (-2147483647 >>> 157 | -2147483647 << ~157 + 1) & ~0;
      logSaltLong = Long.reverse(-888855799223816580L);
      queryKeyLong = Long.reverse(1297036692682702848L);
      batchSizeOffset = 436207616 >>> 25 | 436207616 << ~25 + 1;
      batchSaltLong = Long.reverse(-888855799223816580L);
      batchKeyLong = Long.reverse(1297036692682702848L);
      logFlagBits = Integer.reverse(1879048192);
      countFlagMask = (-1 >>> 75 | -1 << -75) & ~0;
      errorSaltHigh = Long.reverse(-2185892491906519428L);
      logMessageIndex = 1966080 >>> 17 | 1966080 << ~17 + 1;
      mojangSaltLong = Long.reverse(-2185892491906519428L);
      countQueryIndex = (2 >>> 221 | 2 << ~221 + 1) & ~0;
      updateSaltLong = Long.reverse(-888855799223816580L);
      nameKeyLong = Long.reverse(1297036692682702848L);
      stringsArgMask = Integer.reverse(0);
      countQueryOffset = 4352 >>> 136 | 4352 << ~136 + 1;
      mojangKeyLong = Long.reverse(-888855799223816580L);
      batchSaltLong2 = Long.reverse(1297036692682702848L);
      selectArgSize = Integer.reverse(0);
      updateArgCount = (0 >>> 94 | 0 << -94) & ~0;
      updateIndexBits = Integer.reverse(1207959552);
      batchMaskIndex = (-1 >>> 228 | -1 << ~228 + 1) & ~0;
      keySaltLong = Long.reverse(-2185892491906519428L);
      updateArgSlots = (6291456 >>> 85 | 6291456 << ~85 + 1) & ~0;
      insertArgOffset = Integer.reverse(0);
      selectArgOffset = Integer.reverse(0);
      updateKeyIndex = Integer.reverse(Integer.MIN_VALUE);
      stringArgCount = (0 >>> 54 | 0 << ~54 + 1) & ~0;
      selectIndexSlot = 32768 >>> 206 | 32768 << ~206 + 1;
      selectArgIndex = 0 >>> 16 | 0 << ~16 + 1;
      bytesParamIndex = Integer.reverse(Integer.MIN_VALUE);
      bytesFieldIndex = 4194304 >>> 245 | 4194304 << -245;
      insertTextIndex = Integer.reverse(-939524096);
      cipherSaltLong = Long.reverse(-888855799223816580L);
      insertSaltLong = Long.reverse(1297036692682702848L);
      cursorOffset = 805306368 >>> 92 | 805306368 << ~92 + 1;
      updateArgSlot = (0 >>> 26 | 0 << -26) & ~0;
      insertArgCount = (0 >>> 31 | 0 << -31) & ~0;
      insertKeyIndex = Integer.reverse(Integer.MIN_VALUE);
      selectArgCount = Integer.reverse(0);
      insertStringIndex = Integer.reverse(1073741824);
      insertArgSize = 0 >>> 179 | 0 << ~179 + 1;
      stringParamIndex = Integer.reverse(Integer.MIN_VALUE);
      bytesParamSlot = 131072 >>> 176 | 131072 << ~176 + 1;
      errorIndexOffset = 160 >>> 35 | 160 << ~35 + 1;
      insertErrorSalt = Long.reverse(-2185892491906519428L);
      errorCodeOffset = Integer.reverse(-1476395008);
      insertSuffixSalt = Long.reverse(-2185892491906519428L);
      closeGuardIndex = (0 >>> 107 | 0 << ~107 + 1) & ~0;
      nullCheckIndex = (0 >>> 223 | 0 << -223) & ~0;
      authFlagBit = (16 >>> 4 | 16 << -4) & ~0;
      authFlagMask = 0 >>> 47 | 0 << ~47 + 1;
      decodedLength = 22528 >>> 170 | 22528 << -170;
      encodedLength = 90112 >>> 140 | 90112 << ~140 + 1;
      classNameIndex = new String[decodedLength];
      encodedStrings = new String[encodedLength];
      initStrings();
   }

   @Override
   protected void execute(AuthRequest task) throws SQLException {
      LoginMode currentMode = this.context.getSettings().getDatabase().getMode();
      if (currentMode != this.loginMode && !this.isModeAllowed(currentMode)) {
         throw new IllegalStateException(decodeText0(zeroOffset, keyLong ^ keyAltLong));
      } else {
         this.connector = com.prisarel.login.DatabaseConnector.create(
            this.context, this.fallbackMode, methodParamLen != 0
         );
         this.setPrefix(ConfigSettings.ACCOUNTS.format(new Object[emptyArgCount]));

         try {
            AccountRepository r = this.context.getAccountRepository();

            try (QueryHandle select0 = this.connector
                  .query(
                     decodeText1(queryPrefixKey, prefixSaltLong)
                           + ConfigSettings.ACCOUNTS.format(new Object[subtitleKeyLo])
                           + decodeText2(sqlIndexBits, seedSaltLong ^ fadeOutIndex),
                     new Object[constructorKeyLo]
                  )) {
               java.sql.ResultSet rs = select0.getResultSet();

               while (rs.next() && this.context.isRunning()) {
                  String finalPlayerName = null;

                  try {
                     AuthSession advancedSession = r.read(rs);
                     if (advancedSession != null) {
                        finalPlayerName = advancedSession.getName();
                        AuthSession authSession = r.find(
                           advancedSession.getName(), advancedSession.getMojangId(), advancedSession.getBedrockId(), bedrockFlagValue != 0
                        );
                        if (authSession != null) {
                           if (!authSession.isRegistered()) {
                              if (!r.save(this.task, advancedSession, new SaveOption[playerIndex])) {
                                 throw new Exception(
                                    decodeText8(logIndexBits, sessionSaltLong)
                                       + finalPlayerName
                                       + decodeText9(bedrockFlagIndex, recordKeyLong ^ lookupSaltLong)
                                       + this.loginMode
                                       + decodeText10(sessionTimeoutBits & dataOffsetBits, resultSaltLong)
                                 );
                              }

                              this.successCount++;
                           }
                        } else {
                           throw new Exception(
                              decodeText5(errorSuffixIndex & dataMaskIndex, tableSalt)
                                 + finalPlayerName
                                 + decodeText6(errorSuffixBits, rowSalt ^ recordSaltLong)
                                 + this.loginMode
                                 + decodeText7(updateMaskBits, bedrockSaltLong ^ lookupKeyLong)
                           );
                        }
                     } else {
                        throw new Exception(
                           decodeText3(constructorKeyHi, errorSaltLong ^ cacheSize)
                              + this.fallbackMode
                              + decodeText4(exceptionTextIndex, textSaltLong ^ fieldSaltLong)
                        );
                     }
                  } catch (Exception e) {
                     AuthLogger.error(
                        decodeText11(rowLimitMask & logMaskIndex, timestampSalt)
                           + this.plugin.getName()
                           + decodeText12(nameLengthFlag, logSaltLong ^ queryKeyLong)
                           + (
                              finalPlayerName == null
                                 ? decodeText13(batchSizeOffset, batchSaltLong ^ batchKeyLong)
                                 : finalPlayerName + decodeText14(logFlagBits & countFlagMask, errorSaltHigh)
                           )
                           + decodeText15(logMessageIndex, mojangSaltLong),
                        e
                     );
                  } finally {
                     this.processedCount++;
                  }
               }
            }

            DatabaseSession salt = this.connector.openSession();

            try {
               Connection connection = salt.getConnection();

               try (
                  PreparedStatement statement = connection.prepareStatement(
                     decodeText16(countQueryIndex, updateSaltLong ^ nameKeyLong)
                        + ConfigSettings.IDENTIFIERS.format(new Object[stringsArgMask])
                        + decodeText17(countQueryOffset, mojangKeyLong ^ batchSaltLong2)
                  );

                  ResultSet resultSet = statement.executeQuery()) {
                  while (resultSet.next() && this.context.isRunning()) {
                     String playerName = resultSet.getString(ConfigSettings.NAME_COLUMN.format(new Object[selectArgSize]));
                     byte[] uuid = resultSet.getBytes(ConfigSettings.ID_COLUMN.format(new Object[updateArgCount]));

                     try {
                        String updateSql = decodeText18(updateIndexBits & batchMaskIndex, keySaltLong);
                        Object[] updateArgs = new Object[updateArgSlots];
                        updateArgs[insertArgOffset] = ConfigSettings.IDENTIFIERS.format(new Object[selectArgOffset]);
                        updateArgs[updateKeyIndex] = ConfigSettings.ID_COLUMN.format(new Object[stringArgCount]);
                        updateArgs[selectIndexSlot] = ConfigSettings.NAME_COLUMN.format(new Object[selectArgIndex]);

                        try (PreparedStatement update = connection.prepareStatement(String.format(updateSql, updateArgs))) {
                           update.setBytes(bytesParamIndex, uuid);
                           update.setString(bytesFieldIndex, playerName);
                           // no row was updated, so the entry is inserted instead
                           if (update.executeUpdate() == 0) {
                              String insertSql = decodeText19(insertTextIndex, cipherSaltLong ^ insertSaltLong);
                              Object[] insertArgs = new Object[cursorOffset];
                              insertArgs[updateArgSlot] = ConfigSettings.IDENTIFIERS.format(new Object[insertArgCount]);
                              insertArgs[insertKeyIndex] = ConfigSettings.NAME_COLUMN.format(new Object[selectArgCount]);
                              insertArgs[insertStringIndex] = ConfigSettings.ID_COLUMN.format(new Object[insertArgSize]);

                              try (PreparedStatement insert = connection.prepareStatement(String.format(insertSql, insertArgs))) {
                                 insert.setString(stringParamIndex, playerName);
                                 insert.setBytes(bytesParamSlot, uuid);
                                 insert.execute();
                              }
                           }
                        }
                     } catch (Exception e) {
                        throw new RuntimeException(
                           decodeText20(errorIndexOffset, insertErrorSalt)
                              + playerName
                              + decodeText21(errorCodeOffset, insertSuffixSalt),
                           e
                        );
                     }
                  }
               }
            } catch (Throwable e) {
               if (Collections.singletonList(salt).get(nullCheckIndex) != null) {
                  salt.close();
               }

               throw e;
            }

            if (Collections.singletonList(salt).get(closeGuardIndex) != null) {
               salt.close();
            }
         } finally {
            this.connector.release();
         }

         this.finish(task);
      }
   }

   public AccountSyncTask(AuthEventReporter plugin, SyncConfig config, LoginMode fallbackMode, LoginMode currentMode) {
      super(plugin, config);
      this.fallbackMode = fallbackMode;
      this.loginMode = currentMode;
   }

   // a mode change is only allowed when both modes are LOCAL or EMBEDDED
   private boolean isModeAllowed(LoginMode mode) {
      return mode != LoginMode.LOCAL && mode != LoginMode.EMBEDDED || this.loginMode != LoginMode.LOCAL && this.loginMode != LoginMode.EMBEDDED
         ? (authFlagMask & 1) != 0
         : (authFlagBit & 1) != 0;
   }

   private static void initStrings() {
      try {
         seedLong = 4501327367312266703L;
         long cipherKeyLong = seedLong ^ 0x9e87bac543408e1aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKeyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(cipherKeyLong << i * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int length = 1;

         for (int i = 0; i < length; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[1] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[5] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[6] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[7] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[8] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[9] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[10] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[11] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[12] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[13] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[14] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[15] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[16] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[17] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[18] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[19] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[20] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[21] = StringDecoder7.A("", (byte) 98, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[4] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[5] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[6] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[7] = StringDecoder7.D("", (byte) 98, 68);
                  encodedStrings[8] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[9] = StringDecoder7.D("", (byte) 98, 68);
                  encodedStrings[10] = StringDecoder7.D("", (byte) 98, 68);
                  encodedStrings[11] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[12] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[13] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[14] = StringDecoder7.E("", (byte) 98, 69);
                  encodedStrings[15] = StringDecoder7.C("", (byte) 98, 67);
                  encodedStrings[16] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[17] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[18] = StringDecoder7.B("", (byte) 98, 66);
                  encodedStrings[19] = StringDecoder7.F("", (byte) 98, 70);
                  encodedStrings[20] = StringDecoder7.A("", (byte) 98, 65);
                  encodedStrings[21] = StringDecoder7.B("", (byte) 98, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // links every string call site to the static method "a"
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(
            caller.findStatic(
               AccountSyncTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.B("", (byte) 82, 66), AccountSyncTask.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.D("", (byte) 82, 68)
               + name
               + StringDecoder7.D("", (byte) 82, 68)
               + type.toString(),
            e
         );
      }
   }

   // looked up by the name "a" in bootstrap; decrypts and caches one string
   private static String a(int offset, long cipherKeyLong)
      throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      cipherKeyLong ^= 72L ^ 0x9e87bac543408e1aL;
      if (classNameIndex[offset] == null) {
         Cipher writeClassName;
         SecretKeyFactory clsName;
         try {
            writeClassName = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            clsName = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 35, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKeyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(cipherKeyLong << i * 8 >>> 56);
         }

         writeClassName.init(2, clsName.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         classNameIndex[offset] = new String(
            writeClassName.doFinal(Base64.getDecoder().decode(encodedStrings[offset])), StandardCharsets.UTF_8
         );
      }

      return classNameIndex[offset];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decodeText0(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(0);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               0, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle decodeHandle() {
      AccountSyncTask.CallLinkage boot = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(1);
      if (boot == null) {
         try {
            boot = AccountSyncTask.CallLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            boot = AccountSyncTask.CallLinkage.keep(1, null, AccountSyncTask.CallLinkage.failure(error));
         } catch (LinkageError error) {
            boot = AccountSyncTask.CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)boot.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType decodeType() {
      Class<?>[] types = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, types);
   }

   private static String decodeText1(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(2);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               2, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText2(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(3);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               3, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText3(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(4);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               4, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText4(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(5);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               5, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText5(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(6);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               6, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText6(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(7);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               7, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText7(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(8);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               8, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText8(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(9);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               9, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText9(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(10);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               10, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText10(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(11);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               11, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText11(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(12);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               12, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText12(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(13);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               13, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText13(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(14);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               14, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText14(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(15);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               15, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText15(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(16);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               16, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText16(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(17);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               17, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText17(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(18);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               18, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText18(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(19);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               19, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText19(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(20);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               20, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText20(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(21);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               21, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static String decodeText21(int cell, long cipherKeyLong) {
      AccountSyncTask.CallLinkage link = (AccountSyncTask.CallLinkage)AccountSyncTask.CallLinkage.cells
         .get(22);
      if (link == null) {
         try {
            link = AccountSyncTask.CallLinkage.keep(
               22, AccountSyncTask.CallLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            link = AccountSyncTask.CallLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(cell, cipherKeyLong);
      } catch (Throwable thrown) {
         throw AccountSyncTask.CallLinkage.pass(thrown);
      }
   }

   private static final class CallLinkage {
      static final AtomicReferenceArray<AccountSyncTask.CallLinkage> cells = new AtomicReferenceArray<>(
         23
      );
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AccountSyncTask.CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new AccountSyncTask.CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
