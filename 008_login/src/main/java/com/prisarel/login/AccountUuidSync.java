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

class AccountUuidSync extends AbstractTask {
   private static int d4Index;
   private static long d2Key;
   private final AuthState subjectName;
   private static int d6Index;
   private static long d15Key;
   private static long d3Key;
   private static long d17Key;
   private static long d6Salt;
   private static long d0Salt;
   private static int d0Index = 0 >>> 8 | 0 << -8;
   private static int d12Index;
   private static int d14Index;
   private static int d10Index;
   private static int nameParamIndex;
   private static int sessionCheckIndex;
   private static int secondArgIndex;
   private static int insertTableSlot;
   private static long d14Salt;
   private static String[] decryptedNames;
   private static int failedSessionCheckIndex;
   private static int updateTableSlot;
   private static int d13Index;
   private static int d3Index;
   private static String[] decryptedCache;
   private static int d17Index;
   private static long d2Salt;
   private static int fieldArrayLength;
   private static int updateTableArgCount;
   private static long d19Key;
   private static int updateBytesArgCount;
   private static int insertBytesParamIndex;
   private static int insertFormatArgCount;
   private static int namesLength;
   private static long d10Key;
   private static int insertTableArgCount;
   private static long d14Key;
   private static long d11Key;
   private static long d8Key;
   private static long d13Key;
   private static long d18Key;
   private static int queryArgCount;
   private static long d5Salt;
   private static long d16Key;
   private static int d8Index;
   private static int keyPartF;
   private static int keyPartE;
   private static long d6Key;
   private static int selectTableArgCount;
   private static int d21Index;
   private static long d12Salt;
   private static long d4Salt;
   private static int insertNameParamIndex;
   private static long d21Salt;
   private static long d5Key;
   private static long keySeed;
   private static int deniedFlags;
   private static long d7Salt;
   private static int encryptedStringCount;
   private static int d5Index;
   private static int updateFormatArgCount;
   private static int lenientFlag;
   private static int d11Index;
   private static int updateNameArgCount;
   private static long d18Salt;
   private static int d9Index;
   private static int insertBytesSlot;
   private static int updateBytesSlot;
   private static int selectBytesArgCount;
   private static int d19Index;
   private static long d13Salt;
   private static int nameArgIndex;
   private static long d0Key = Long.reverse(9081867917449822137L);
   private static long d7Key;
   private static long d9Key;
   private static long d19Salt;
   private static int d20Index;
   private static long d21Key;
   private static long d12Key;
   private static int selectNameArgCount;
   private static long d4Key;
   private static int allowedFlags;
   private static long d10Salt;
   private static int d15Index;
   private static int queryParamCount;
   private static int insertBytesArgCount;
   private static int cacheSize;
   private static int d16Mask;
   private static int bytesParamIndex;
   private static int d7Index;
   private static int insertNameArgCount;
   private static long d20Key;
   private static int d9Mask;
   private static long secondDefault;
   private static int insertNameSlot;
   private static int d18Index;
   private static int d16Index;
   private static int updateNameSlot;
   private final AuthState accountType;

   static {
      d0Salt = Long.reverse(1152921504606846976L);
      nameArgIndex = (0 >>> 148 | 0 << ~148 + 1) & ~0;
      keyPartE = Integer.reverse(0);
      keyPartF = (512 >>> 169 | 512 << -169) & ~0;
      secondArgIndex = -1 >>> 140 | -1 << ~140 + 1;
      secondDefault = Long.reverse(7928946412842975161L);
      queryArgCount = Integer.reverse(0);
      encryptedStringCount = Integer.reverse(1073741824);
      d2Key = Long.reverse(9081867917449822137L);
      d2Salt = Long.reverse(1152921504606846976L);
      queryParamCount = Integer.reverse(0);
      d3Index = Integer.reverse(-1073741824);
      d3Key = Long.reverse(7928946412842975161L);
      d4Index = (1073741824 >>> 156 | 1073741824 << ~156 + 1) & ~0;
      d4Key = Long.reverse(9081867917449822137L);
      d4Salt = Long.reverse(1152921504606846976L);
      lenientFlag = Integer.reverse(0);
      d5Index = Integer.reverse(-1610612736);
      d5Key = Long.reverse(9081867917449822137L);
      d5Salt = Long.reverse(1152921504606846976L);
      d6Index = Integer.reverse(1610612736);
      d6Key = Long.reverse(9081867917449822137L);
      d6Salt = Long.reverse(1152921504606846976L);
      d7Index = Integer.reverse(-536870912);
      d7Key = Long.reverse(9081867917449822137L);
      d7Salt = Long.reverse(1152921504606846976L);
      fieldArrayLength = 0 >>> 187 | 0 << ~187 + 1;
      d8Index = (8192 >>> 234 | 8192 << ~234 + 1) & ~0;
      d8Key = Long.reverse(7928946412842975161L);
      d9Index = 9 >>> 32 | 9 << -32;
      d9Mask = Integer.reverse(-1);
      d9Key = Long.reverse(7928946412842975161L);
      d10Index = Integer.reverse(1342177280);
      d10Key = Long.reverse(9081867917449822137L);
      d10Salt = Long.reverse(1152921504606846976L);
      d11Index = Integer.reverse(-805306368);
      d11Key = Long.reverse(7928946412842975161L);
      d12Index = (6291456 >>> 147 | 6291456 << ~147 + 1) & ~0;
      d12Key = Long.reverse(9081867917449822137L);
      d12Salt = Long.reverse(1152921504606846976L);
      d13Index = Integer.reverse(-1342177280);
      d13Key = Long.reverse(9081867917449822137L);
      d13Salt = Long.reverse(1152921504606846976L);
      d14Index = 229376 >>> 238 | 229376 << ~238 + 1;
      d14Key = Long.reverse(9081867917449822137L);
      d14Salt = Long.reverse(1152921504606846976L);
      d15Index = (245760 >>> 174 | 245760 << -174) & ~0;
      d15Key = Long.reverse(7928946412842975161L);
      d16Index = Integer.reverse(134217728);
      d16Mask = Integer.reverse(-1);
      d16Key = Long.reverse(7928946412842975161L);
      selectTableArgCount = (0 >>> 12 | 0 << ~12 + 1) & ~0;
      d17Index = Integer.reverse(-2013265920);
      d17Key = Long.reverse(7928946412842975161L);
      selectNameArgCount = (0 >>> 58 | 0 << ~58 + 1) & ~0;
      selectBytesArgCount = Integer.reverse(0);
      d18Index = 18432 >>> 202 | 18432 << ~202 + 1;
      d18Key = Long.reverse(9081867917449822137L);
      d18Salt = Long.reverse(1152921504606846976L);
      updateFormatArgCount = Integer.reverse(-1073741824);
      updateTableSlot = (0 >>> 63 | 0 << -63) & ~0;
      updateTableArgCount = Integer.reverse(0);
      updateBytesSlot = (2048 >>> 75 | 2048 << -75) & ~0;
      updateBytesArgCount = (0 >>> 225 | 0 << ~225 + 1) & ~0;
      updateNameSlot = Integer.reverse(1073741824);
      updateNameArgCount = Integer.reverse(0);
      bytesParamIndex = (64 >>> 134 | 64 << ~134 + 1) & ~0;
      nameParamIndex = (1048576 >>> 179 | 1048576 << ~179 + 1) & ~0;
      d19Index = Integer.reverse(-939524096);
      d19Key = Long.reverse(9081867917449822137L);
      d19Salt = Long.reverse(1152921504606846976L);
      insertFormatArgCount = Integer.reverse(-1073741824);
      insertTableSlot = 0 >>> 202 | 0 << -202;
      insertTableArgCount = 0 >>> 0 | 0 << -0;
      insertNameSlot = 131072 >>> 145 | 131072 << -145;
      insertNameArgCount = Integer.reverse(0);
      insertBytesSlot = Integer.reverse(1073741824);
      insertBytesArgCount = 0 >>> 118 | 0 << -118;
      insertNameParamIndex = (512 >>> 9 | 512 << -9) & ~0;
      insertBytesParamIndex = 262144 >>> 81 | 262144 << ~81 + 1;
      d20Index = Integer.reverse(671088640);
      d20Key = Long.reverse(7928946412842975161L);
      d21Index = 88080384 >>> 214 | 88080384 << ~214 + 1;
      d21Key = Long.reverse(9081867917449822137L);
      d21Salt = Long.reverse(1152921504606846976L);
      sessionCheckIndex = Integer.reverse(0);
      failedSessionCheckIndex = Integer.reverse(0);
      deniedFlags = (16777216 >>> 56 | 16777216 << -56) & ~0;
      allowedFlags = 0 >>> 66 | 0 << ~66 + 1;
      cacheSize = Integer.reverse(1744830464);
      namesLength = Integer.reverse(1744830464);
      decryptedCache = new String[cacheSize];
      decryptedNames = new String[namesLength];
      initDecryptKeys();
   }

   private static void initDecryptKeys() {
      try {
         keySeed = -7061862799430741890L;
         long key = keySeed ^ 0x275f6f6ca8592d03L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int idx = 0; idx < count; ++idx) {
            switch (idx) {
               case 0:
                  decryptedNames[0] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[1] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[2] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[3] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[4] = StringDecoder7.F("", (byte)90, 70);
                  decryptedNames[5] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[6] = StringDecoder7.F("", (byte)90, 70);
                  decryptedNames[7] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[8] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[9] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[10] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[11] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[12] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[13] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[14] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[15] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[16] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[17] = StringDecoder7.F("", (byte)90, 70);
                  decryptedNames[18] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[19] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[20] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[21] = StringDecoder7.C("", (byte)90, 67);
                  break;
               case 1:
                  decryptedNames[0] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[1] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[2] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[3] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[4] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[5] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[6] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[7] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[8] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[9] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[10] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[11] = StringDecoder7.F("", (byte)90, 70);
                  decryptedNames[12] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[13] = StringDecoder7.D("", (byte)90, 68);
                  decryptedNames[14] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[15] = StringDecoder7.E("", (byte)90, 69);
                  decryptedNames[16] = StringDecoder7.A("", (byte)90, 65);
                  decryptedNames[17] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[18] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[19] = StringDecoder7.C("", (byte)90, 67);
                  decryptedNames[20] = StringDecoder7.B("", (byte)90, 66);
                  decryptedNames[21] = StringDecoder7.F("", (byte)90, 70);
                  break;
               case 2:
                  decryptedNames[0] = StringDecoder7.D("", (byte)90, 68);
                  break;
               case 4:
                  decryptedNames[0] = StringDecoder7.D("", (byte)90, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // True unless both the given type and the target type are one of the two paired types.
   private boolean isCompatible(AuthState state) {
      return state != AuthState.PAIRED_FIRST && state != AuthState.PAIRED_SECOND || this.accountType != AuthState.PAIRED_FIRST && this.accountType != AuthState.PAIRED_SECOND ? (this.allowedFlags & 1) != 0 : (this.deniedFlags & 1) != 0;
   }

   // Bootstrap for the string call sites below.
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountUuidSync.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)16, 65), AccountUuidSync.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)16, 69) + name + StringDecoder7.D("", (byte)16, 68) + type.toString(), e);
      }
   }

   public AccountUuidSync(AccountManager3 manager, TableDescriptor descriptor, AuthState subjectName, AuthState accountType) {
      super(manager, descriptor);
      this.subjectName = subjectName;
      this.accountType = accountType;
   }

   // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decryptKey = key ^ 8L ^ 0x275f6f6ca8592d03L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)32, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(decryptKey >>> 56));

         for(int idx = 1; idx < 8; ++idx) {
            keyBytes[idx] = (byte)((int)(decryptKey << idx * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedNames[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Override
   protected void migrateAccounts(Recipient recipient) throws SQLException {
      AuthState config = this.plugin.getState().getDatabase().getType();
      if (config != this.accountType && !this.isCompatible(config)) {
         throw new IllegalStateException(decryptSite0(this.d0Index, this.d0Key ^ this.d0Salt));
      } else {
         this.sourceDatabase = CallSiteStrings.open(this.plugin, this.subjectName, this.nameArgIndex != 0);
         this.setStatus(Settings.keyPartA.format(new Object[this.keyPartE]));

         try {
            AccountRowReader reader = this.plugin.getSettings();

            try (PreparedResultSet query = this.sourceDatabase.query(decryptSite1(this.keyPartF & this.secondArgIndex, this.secondDefault) + Settings.keyPartA.format(new Object[this.queryArgCount]) + decryptSite2(this.encryptedStringCount, this.d2Key ^ this.d2Salt), new Object[this.queryParamCount])) {
               ResultSet set = query.getResultSet();

               while(set.next() && this.plugin.isEnabled()) {
                  String s = null;

                  try {
                     AccountCallback callback = reader.read(set);
                     if (callback == null) {
                        throw new Exception(decryptSite3(this.d3Index, this.d3Key) + this.subjectName + decryptSite4(this.d4Index, this.d4Key ^ this.d4Salt));
                     }

                     s = callback.getName();
                     AccountCallback account2 = reader.fetch(callback.getName(), callback.getMojangId(), callback.getBedrockId(), this.lenientFlag != 0);
                     if (account2 == null) {
                        throw new Exception(decryptSite5(this.d5Index, this.d5Key ^ this.d5Salt) + s + decryptSite6(this.d6Index, this.d6Key ^ this.d6Salt) + this.accountType + decryptSite7(this.d7Index, this.d7Key ^ this.d7Salt));
                     }

                     if (!account2.isRegistered()) {
                        if (!reader.save(this.targetDatabase, callback, new AccountField[this.fieldArrayLength])) {
                           throw new Exception(decryptSite8(this.d8Index, this.d8Key) + s + decryptSite9(this.d9Index & this.d9Mask, this.d9Key) + this.accountType + decryptSite10(this.d10Index, this.d10Key ^ this.d10Salt));
                        }

                        ++this.migrated;
                     }
                  } catch (Exception e) {
                     ErrorLogger.error(decryptSite11(this.d11Index, this.d11Key) + this.descriptor.getName() + decryptSite12(this.d12Index, this.d12Key ^ this.d12Salt) + (s == null ? decryptSite13(this.d13Index, this.d13Key ^ this.d13Salt) : s + decryptSite14(this.d14Index, this.d14Key ^ this.d14Salt)) + decryptSite15(this.d15Index, this.d15Key), e);
                  } finally {
                     ++this.processed;
                  }
               }
            }

            SqlSession sqlSession = this.sourceDatabase.session();

            try {
               Connection connection = sqlSession.getConnection();

               try (
                  PreparedStatement statement = connection.prepareStatement(decryptSite16(this.d16Index & this.d16Mask, this.d16Key) + Settings.keyPartF.format(new Object[this.selectTableArgCount]) + decryptSite17(this.d17Index, this.d17Key));
                  ResultSet set = statement.executeQuery();
               ) {
                  while(set.next() && this.plugin.isEnabled()) {
                     String string = set.getString(Settings.nameColumn.format(new Object[this.selectNameArgCount]));
                     byte[] bytes = set.getBytes(Settings.secondArgIndex.format(new Object[this.selectBytesArgCount]));

                     try {
                        String s = decryptSite18(this.d18Index, this.d18Key ^ this.d18Salt);
                        Object[] os = new Object[this.updateFormatArgCount];
                        os[this.updateTableSlot] = Settings.keyPartF.format(new Object[this.updateTableArgCount]);
                        os[this.updateBytesSlot] = Settings.secondArgIndex.format(new Object[this.updateBytesArgCount]);
                        os[this.updateNameSlot] = Settings.nameColumn.format(new Object[this.updateNameArgCount]);

                        try (PreparedStatement statement1 = connection.prepareStatement(String.format(s, os))) {
                           statement1.setBytes(this.bytesParamIndex, bytes);
                           statement1.setString(this.nameParamIndex, string);
                           // Nothing was updated, so the row is inserted instead.
                           if (statement1.executeUpdate() == 0) {
                              String s1 = decryptSite19(this.d19Index, this.d19Key ^ this.d19Salt);
                              Object[] os1 = new Object[this.insertFormatArgCount];
                              os1[this.insertTableSlot] = Settings.keyPartF.format(new Object[this.insertTableArgCount]);
                              os1[this.insertNameSlot] = Settings.nameColumn.format(new Object[this.insertNameArgCount]);
                              os1[this.insertBytesSlot] = Settings.secondArgIndex.format(new Object[this.insertBytesArgCount]);

                              try (PreparedStatement statement2 = connection.prepareStatement(String.format(s1, os1))) {
                                 statement2.setString(this.insertNameParamIndex, string);
                                 statement2.setBytes(this.insertBytesParamIndex, bytes);
                                 statement2.execute();
                              }
                           }
                        }
                     } catch (Exception e) {
                        throw new RuntimeException(decryptSite20(this.d20Index, this.d20Key) + string + decryptSite21(this.d21Index, this.d21Key ^ this.d21Salt), e);
                     }
                  }
               }
            } catch (Throwable e) {
               if (Collections.singletonList(sqlSession).get(this.failedSessionCheckIndex) != null) {
                  sqlSession.close();
               }

               throw e;
            }

            if (Collections.singletonList(sqlSession).get(this.sessionCheckIndex) != null) {
               sqlSession.close();
            }
         } finally {
            this.sourceDatabase.release();
         }

         this.finish(recipient);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(0, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle decryptHandle() {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountUuidSync.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(1, null, AccountUuidSync.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[] { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(2, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(3, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(4, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(5, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(6, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(7, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(8, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(9, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite9(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(10, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite10(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(11, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite11(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(12, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite12(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(13, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite13(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(14, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite14(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(15, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite15(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(16, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite16(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(17, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite17(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(18, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite18(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(19, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite19(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(20, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite20(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(21, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite21(final int index, final long key) {
      CallSiteLinkage linked = AccountUuidSync.CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = AccountUuidSync.CallSiteLinkage.keep(22, AccountUuidSync.CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = AccountUuidSync.CallSiteLinkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw AccountUuidSync.CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;
      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
