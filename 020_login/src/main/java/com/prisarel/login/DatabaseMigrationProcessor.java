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

class DatabaseMigrationProcessor extends ProcessorBase {
   private final ConfigDefaults authMode;
   private static int cInt1;
   private static long cLong2;
   private static int cInt3;
   private static int cInt4;
   private static int cInt5;
   private static int cInt6;
   private static long cLong7;
   private static int cInt8;
   private static long cLong9;
   private static long cLong10;
   private static int cInt11;
   private static int cInt12;
   private static int cInt13;
   private static int cInt14;
   private static long cLong15;
   private static int cInt16;
   private static long cLong17;
   private static int cInt18;
   private static long cLong19;
   private static int cInt20;
   private static int cInt21;
   private static long cLong22;
   private static int cInt23;
   private final ConfigDefaults fallbackMode;
   private static int cInt24;
   private static int cInt25 = 0 >>> 31 | 0 << -31;
   private static long cLong26;
   private static int cInt27;
   private static int cInt28;
   private static long cLong29;
   private static int cInt30;
   private static int cInt31;
   private static long cLong32;
   private static int cInt33;
   private static int cInt34;
   private static int cInt35;
   private static int cInt36;
   private static int cInt37;
   private static long cLong38;
   private static int cInt39;
   private static long cLong40;
   private static long cLong41;
   private static String[] encryptedStrings;
   private static int cInt42;
   private static int cInt43;
   private static long cLong44;
   private static int cInt45;
   private static int cInt46;
   private static int cInt47;
   private static long cLong48 = Long.reverse(1722640073067137017L);
   private static String[] decryptedStrings;
   private static int cInt49;
   private static int cInt50;
   private static int cInt51;
   private static long cLong52;
   private static long cLong53;
   private static int cInt54;
   private static long cLong55;
   private static long cLong56;
   private static int cInt57;
   private static int cInt58;
   private static long cLong59;
   private static long cLong60;
   private static int cInt61;
   private static int cInt62;
   private static int cInt63;
   private static int cInt64;
   private static int cInt65;
   private static int cInt66;
   private static int cInt67;
   private static int cInt68;
   private static long cLong69;
   private static int cInt70;
   private static int cInt71;
   private static long cLong72;
   private static int cInt73;
   private static int cInt74;
   private static long cLong75;
   private static long cLong76;
   private static long cLong77;
   private static long cLong78;
   private static int cInt79;
   private static long cLong80;
   private static int cInt81;
   private static long cLong82;
   private static int cInt83;
   private static long cLong84 = Long.reverse(2017612633061982208L);
   private static int cInt85;
   private static long cLong86;
   private static int cInt87;
   private static int cInt88;
   private static int cInt89;
   private static int cInt90;
   private static int cInt91;
   private static int cInt92;
   private static int cInt93;
   private static long cLong94;
   private static long cLong95;

   // Obfuscated constant pool: indices, array sizes and string keys
   static {
      cInt5 = 0 >>> 59 | 0 << ~59 + 1;
      cInt64 = Integer.reverse(0);
      cInt6 = 64 >>> 6 | 64 << ~6 + 1;
      cLong82 = Long.reverse(857948944612001785L);
      cInt42 = Integer.reverse(0);
      cInt8 = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1) & ~0;
      cInt14 = -1 >>> 93 | -1 << ~93 + 1;
      cLong94 = Long.reverse(857948944612001785L);
      cInt51 = Integer.reverse(0);
      cInt67 = Integer.reverse(-1073741824);
      cLong95 = Long.reverse(1722640073067137017L);
      cLong53 = Long.reverse(2017612633061982208L);
      cInt87 = Integer.reverse(536870912);
      cInt24 = Integer.reverse(-1);
      cLong29 = Long.reverse(857948944612001785L);
      cInt66 = (0 >>> 193 | 0 << ~193 + 1) & ~0;
      cInt79 = (2621440 >>> 19 | 2621440 << ~19 + 1) & ~0;
      cLong59 = Long.reverse(857948944612001785L);
      cInt68 = Integer.reverse(1610612736);
      cInt90 = -1 >>> 189 | -1 << -189;
      cLong19 = Long.reverse(857948944612001785L);
      cInt85 = 14 >>> 33 | 14 << ~33 + 1;
      cLong41 = Long.reverse(1722640073067137017L);
      cLong2 = Long.reverse(2017612633061982208L);
      cInt88 = (0 >>> 205 | 0 << ~205 + 1) & ~0;
      cInt30 = Integer.reverse(268435456);
      cInt47 = -1 >>> 255 | -1 << -255;
      cLong60 = Long.reverse(857948944612001785L);
      cInt50 = Integer.reverse(-1879048192);
      cInt16 = Integer.reverse(-1);
      cLong72 = Long.reverse(857948944612001785L);
      cInt27 = Integer.reverse(1342177280);
      cLong22 = Long.reverse(857948944612001785L);
      cInt74 = 738197504 >>> 90 | 738197504 << ~90 + 1;
      cLong55 = Long.reverse(1722640073067137017L);
      cLong86 = Long.reverse(2017612633061982208L);
      cInt62 = Integer.reverse(805306368);
      cLong56 = Long.reverse(1722640073067137017L);
      cLong26 = Long.reverse(2017612633061982208L);
      cInt71 = Integer.reverse(-1342177280);
      cLong44 = Long.reverse(857948944612001785L);
      cInt36 = 469762048 >>> 89 | 469762048 << -89;
      cLong76 = Long.reverse(857948944612001785L);
      cInt91 = (1006632960 >>> 154 | 1006632960 << ~154 + 1) & ~0;
      cLong80 = Long.reverse(1722640073067137017L);
      cLong17 = Long.reverse(2017612633061982208L);
      cInt20 = 0 >>> 65 | 0 << ~65 + 1;
      cInt58 = (32 >>> 129 | 32 << -129) & ~0;
      cLong7 = Long.reverse(1722640073067137017L);
      cLong15 = Long.reverse(2017612633061982208L);
      cInt92 = 0 >>> 86 | 0 << -86;
      cInt46 = Integer.reverse(-2013265920);
      cLong69 = Long.reverse(1722640073067137017L);
      cLong32 = Long.reverse(2017612633061982208L);
      cInt65 = 0 >>> 217 | 0 << ~217 + 1;
      cInt49 = 0 >>> 106 | 0 << -106;
      cInt81 = 1073741826 >>> 221 | 1073741826 << ~221 + 1;
      cLong75 = Long.reverse(1722640073067137017L);
      cLong77 = Long.reverse(2017612633061982208L);
      cInt37 = Integer.reverse(-1073741824);
      cInt93 = Integer.reverse(0);
      cInt35 = Integer.reverse(0);
      cInt1 = Integer.reverse(Integer.MIN_VALUE);
      cInt89 = (0 >>> 97 | 0 << ~97 + 1) & ~0;
      cInt73 = Integer.reverse(1073741824);
      cInt28 = (0 >>> 255 | 0 << -255) & ~0;
      cInt39 = (131072 >>> 81 | 131072 << ~81 + 1) & ~0;
      cInt18 = 4 >>> 161 | 4 << ~161 + 1;
      cInt31 = Integer.reverse(-939524096);
      cLong38 = Long.reverse(857948944612001785L);
      cInt54 = Integer.reverse(-1073741824);
      cInt4 = Integer.reverse(0);
      cInt43 = Integer.reverse(0);
      cInt63 = Integer.reverse(Integer.MIN_VALUE);
      cInt45 = 0 >>> 242 | 0 << ~242 + 1;
      cInt83 = 262144 >>> 49 | 262144 << -49;
      cInt34 = Integer.reverse(0);
      cInt11 = Integer.reverse(Integer.MIN_VALUE);
      cInt21 = Integer.reverse(1073741824);
      cInt33 = 10485760 >>> 243 | 10485760 << -243;
      cLong10 = Long.reverse(1722640073067137017L);
      cLong78 = Long.reverse(2017612633061982208L);
      cInt70 = (11010048 >>> 51 | 11010048 << ~51 + 1) & ~0;
      cLong40 = Long.reverse(1722640073067137017L);
      cLong52 = Long.reverse(2017612633061982208L);
      cInt23 = 0 >>> 219 | 0 << ~219 + 1;
      cInt12 = Integer.reverse(0);
      cInt61 = 32 >>> 133 | 32 << ~133 + 1;
      cInt57 = (0 >>> 194 | 0 << -194) & ~0;
      cInt13 = -2147483643 >>> 254 | -2147483643 << ~254 + 1;
      cInt3 = Integer.reverse(1744830464);
      decryptedStrings = new String[cInt13];
      encryptedStrings = new String[cInt3];
      initEncryptedStrings();
   }

   @Override
   protected void process(CommandSender2 sender) throws SQLException {
      ConfigDefaults mode = this.plugin.getSettings().getDatabaseSettings().getMode();
      if (mode != this.fallbackMode && !this.checkMode(mode)) {
         throw new IllegalStateException(decodeString0(cInt25, cLong48 ^ cLong84));
      }
      this.database = DatabaseStorage.createDataSource(this.plugin, this.authMode, cInt5 != 0);
      this.start(ConfigKey.ACCOUNTS_TABLE.resolve(new Object[cInt64]));
      try {
         AccountValidator validator = this.plugin.getAccountValidator();
         try (QueryStatement queryStatement = this.database.onCommand(decodeString1(cInt6, cLong82)
               + ConfigKey.ACCOUNTS_TABLE.resolve(new Object[cInt42]) + decodeString2(cInt8 & cInt14, cLong94),
               new Object[cInt51])) {
            ResultSet set = queryStatement.executeQuery();
            while (set.next() && this.plugin.isRunning()) {
               String name = null;
               try {
                  Account account = validator.readAccount(set);
                  if (account == null) {
                     throw new Exception(decodeString3(cInt67, cLong95 ^ cLong53) + this.authMode + decodeString4(cInt87 & cInt24, cLong29));
                  }
                  name = account.getName();
                  Account checked = validator.findAccount(account.getName(), account.getMojangId(), account.getBedrockId(), cInt66 != 0);
                  if (checked == null) {
                     throw new Exception(decodeString5(cInt79, cLong59) + name + decodeString6(cInt68 & cInt90, cLong19) + this.fallbackMode + decodeString7(cInt85, cLong41 ^ cLong2));
                  }
                  if (!checked.isRegistered()) {
                     if (!validator.insertAccount(this.target, account, new SqlParameter[cInt88])) {
                        throw new Exception(decodeString8(cInt30 & cInt47, cLong60) + name + decodeString9(cInt50 & cInt16, cLong72) + this.fallbackMode + decodeString10(cInt27, cLong22));
                     }
                     this.updatedCount += 1L;
                  }
               } catch (Exception e) {
                  Logger2.error(decodeString11(cInt74, cLong55 ^ cLong86) + this.onCommand.getName()
                        + decodeString12(cInt62, cLong56 ^ cLong26) + (name == null ? decodeString13(cInt71, cLong44) : name + decodeString14(cInt36, cLong76))
                        + decodeString15(cInt91, cLong80 ^ cLong17), e, new Object[cInt20]);
               } finally {
                  this.processedCount += 1L;
               }
            }
         }
         ConnectionSource connectionSource = this.database.getConnectionSource();
         try {
            Connection connection = connectionSource.getConnection();
            try (PreparedStatement statement = connection.prepareStatement(decodeString16(cInt58, cLong7 ^ cLong15)
                  + ConfigKey.DATA_TABLE.resolve(new Object[cInt92]) + decodeString17(cInt46, cLong69 ^ cLong32)); ResultSet set = statement.executeQuery()) {
               while (set.next() && this.plugin.isRunning()) {
                  String key = set.getString(ConfigKey.DATA_KEY_COLUMN.resolve(new Object[cInt65]));
                  byte[] bytes = set.getBytes(ConfigKey.DATA_VALUE_COLUMN.resolve(new Object[cInt49]));
                  try {
                     String updateSql = decodeString18(cInt81, cLong75 ^ cLong77);
                     Object[] updateArgs = new Object[cInt37];
                     updateArgs[cInt93] = ConfigKey.DATA_TABLE.resolve(new Object[cInt35]);
                     updateArgs[cInt1] = ConfigKey.DATA_VALUE_COLUMN.resolve(new Object[cInt89]);
                     updateArgs[cInt73] = ConfigKey.DATA_KEY_COLUMN.resolve(new Object[cInt28]);
                     try (PreparedStatement updateStatement = connection.prepareStatement(String.format(updateSql, updateArgs))) {
                        updateStatement.setBytes(cInt39, bytes);
                        updateStatement.setString(cInt18, key);
                        // Nothing updated: write the row with the fallback statement
                        if (updateStatement.executeUpdate() == 0) {
                           String fallbackSql = decodeString19(cInt31, cLong38);
                           Object[] fallbackArgs = new Object[cInt54];
                           fallbackArgs[cInt4] = ConfigKey.DATA_TABLE.resolve(new Object[cInt43]);
                           fallbackArgs[cInt63] = ConfigKey.DATA_KEY_COLUMN.resolve(new Object[cInt45]);
                           fallbackArgs[cInt83] = ConfigKey.DATA_VALUE_COLUMN.resolve(new Object[cInt34]);
                           try (PreparedStatement fallbackStatement = connection.prepareStatement(String.format(fallbackSql,
                                 fallbackArgs))) {
                              fallbackStatement.setString(cInt11, key);
                              fallbackStatement.setBytes(cInt21, bytes);
                              fallbackStatement.execute();
                           }
                        }
                     }
                  } catch (Exception e) {
                     throw new RuntimeException(decodeString20(cInt33, cLong10 ^ cLong78) + key + decodeString21(cInt70, cLong40 ^ cLong52), e);
                  }
               }
            }
         } catch (Throwable e) {
            if (Collections.singletonList(connectionSource).get(cInt12) != null) {
               connectionSource.close();
            }
            throw e;
         }
         if (Collections.singletonList(connectionSource).get(cInt23) != null) {
            connectionSource.close();
         }
      } finally {
         this.database.close();
      }
      this.finish(sender);
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DatabaseMigrationProcessor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)73, 67), DatabaseMigrationProcessor.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)73, 69) + name + StringDecoder7.B("", (byte)73, 66) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         cLong9 = -6926359209278695448L;
         long key = cLong9 ^ 0x5e4dbda0c70d6777L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyData[i] = (byte)((int)(key << i * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)45, 69);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)45, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)45, 69);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)45, 70);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[15] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[17] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[18] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[19] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)45, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)45, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)45, 69);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[9] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)45, 68);
                  encryptedStrings[12] = StringDecoder7.F("", (byte)45, 70);
                  encryptedStrings[13] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[14] = StringDecoder7.F("", (byte)45, 70);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[17] = StringDecoder7.B("", (byte)45, 66);
                  encryptedStrings[18] = StringDecoder7.A("", (byte)45, 65);
                  encryptedStrings[19] = StringDecoder7.F("", (byte)45, 70);
                  encryptedStrings[20] = StringDecoder7.C("", (byte)45, 67);
                  encryptedStrings[21] = StringDecoder7.E("", (byte)45, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Resolved by the name "a" from the bootstrap method, so the name must stay
   private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = offset ^ 0x38L ^ 0x5e4dbda0c70d6777L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)28, 65));
         }

         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(mixedKey >>> 56));
         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(mixedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public DatabaseMigrationProcessor(LoginPlugin plugin, ConfigKeys config, ConfigDefaults authMode, ConfigDefaults fallbackMode) {
      super(plugin, config);
      this.authMode = authMode;
      this.fallbackMode = fallbackMode;
   }

   // True only when both the current and the fallback mode belong to the compatible pair
   private boolean checkMode(ConfigDefaults mode) {
      return mode != ConfigDefaults.COMPATIBLE_PRIMARY && mode != ConfigDefaults.COMPATIBLE_SECONDARY
            || this.fallbackMode != ConfigDefaults.COMPATIBLE_PRIMARY && this.fallbackMode != ConfigDefaults.COMPATIBLE_SECONDARY ? (cInt57 & 1) != 0
            : (cInt61 & 1) != 0;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String decodeString0(int index, long key) {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(0,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(0,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static MethodHandle decoderHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
          try {
              linkage = Linkage.store(1, MethodHandles.lookup()
                      .findStatic(DatabaseMigrationProcessor.class, "", bootstrapType()), null);
          } catch (ReflectiveOperationException ex) {
              linkage = Linkage.store(1, null, Linkage.toLinkageError(ex));
          } catch (LinkageError ex) {
              linkage = Linkage.store(1, null, ex);
          }
      }
      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class,
              MethodHandles.Lookup.class,
              String.class,
              MethodType.class);
   }

   private static MethodType decodeType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static String decodeString1(int index, long key) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(2,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(2,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString2(int index, long key) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(3,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(3,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString3(int index, long key) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(4,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(4,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString4(int index, long key) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(5,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(5,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString5(int index, long key) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(6,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(6,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString6(int index, long key) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(7,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(7,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString7(int index, long key) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(8,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(8,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString8(int index, long key) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(9,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(9,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString9(int index, long key) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(10,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(10,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString10(int index, long key) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(11,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(11,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString11(int index, long key) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(12,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(12,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString12(int index, long key) {
		Linkage linkage = Linkage.cells.get(13);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(13,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(13,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString13(int index, long key) {
		Linkage linkage = Linkage.cells.get(14);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(14,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(14,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString14(int index, long key) {
		Linkage linkage = Linkage.cells.get(15);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(15,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(15,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString15(int index, long key) {
		Linkage linkage = Linkage.cells.get(16);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(16,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(16,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString16(int index, long key) {
		Linkage linkage = Linkage.cells.get(17);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(17,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(17,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString17(int index, long key) {
		Linkage linkage = Linkage.cells.get(18);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(18,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(18,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString18(int index, long key) {
		Linkage linkage = Linkage.cells.get(19);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(19,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(19,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString19(int index, long key) {
		Linkage linkage = Linkage.cells.get(20);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(20,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(20,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString20(int index, long key) {
		Linkage linkage = Linkage.cells.get(21);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(21,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(21,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static String decodeString21(int index, long key) {
		Linkage linkage = Linkage.cells.get(22);
		if (linkage == null) {
			try {
				 linkage = Linkage.store(22,Linkage.createCallSite(decoderHandle(),MethodHandles.lookup(),"",decodeType()), null);
			} catch (LinkageError ex) {
				 linkage = Linkage.store(22,null, ex);
			}
		}
		try {
			 return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
		} catch (Throwable t) {
			 throw Linkage.passThrough(t);
		}
   }

   private static final class Linkage {

	  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
	  final Object value;
	  final LinkageError error;

	  Linkage(Object value, LinkageError error) {
		 this.value = value;
		 this.error = error;
	  }

	  static Linkage store(int index, Object value, LinkageError error) {
		 cells.compareAndSet(index, null, new Linkage(value, error));
		 return cells.get(index);
	  }

	  Object get() {
		 if (this.error != null) {
			 throw this.error;
		 } else {
			 return this.value;
		 }
	  }

	  static Object createCallSite(MethodHandle bootstrap, Object... args) {
		 try {
			 Object site = bootstrap.invokeWithArguments(args);
			 if (!(site instanceof CallSite)) {
				 throw new ClassCastException();
			 } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
				 throw new WrongMethodTypeException();
			 } else {
				 return site;
			 }
		 } catch (Error e) {
			 throw e;
		 } catch (Throwable t) {
			 throw new BootstrapMethodError(t);
		 }
	  }

	  static Object constantValue(MethodHandle bootstrap, Object... args) {
		 try {
			 if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
				 return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			 } else {
				 throw new BootstrapMethodError();
			 }
		 } catch (Error e) {
			 throw e;
		 } catch (Throwable t) {
			 throw new BootstrapMethodError(t);
		 }
	  }

	  static LinkageError toLinkageError(ReflectiveOperationException ex) {
		 if (ex.getCause() instanceof LinkageError) {
			 return (LinkageError)ex.getCause();
		 } else {
			 LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
			 if (ex instanceof IllegalAccessException) {
				 err = new IllegalAccessError(ex.getMessage());
			 }

			 if (ex instanceof NoSuchMethodException) {
				 err = new NoSuchMethodError(ex.getMessage());
			 }

			 if (ex instanceof NoSuchFieldException) {
				 err = new NoSuchFieldError(ex.getMessage());
			 }

			 err.initCause(ex.getCause() == null ? ex : ex.getCause());
			 return err;
		 }
	  }

	  static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
		 throw (T) t;
	  }
   }
}
