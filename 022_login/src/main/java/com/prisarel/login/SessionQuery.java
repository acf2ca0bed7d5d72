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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionQuery extends SqlQuery2 {
   private static int keyInt01;
   private static long keyLong02;
   private static long keyLong03;
   private static long keyLong04;
   private static long keyLong05;
   private static int keyInt06;
   private static int keyInt07;
   private static long keyLong08;
   private static int keyInt09;
   private static int keyInt10;
   private static long keyLong11;
   private static int keyInt12;
   private static long keyLong13;
   private static long keyLong14;
   private static int keyInt15;
   private static int keyInt16;
   private static int keyInt17;
   private static int keyInt18;
   private static int keyInt19;
   private static int keyInt20;
   private static int keyInt21;
   private static int keyInt22;
   private static long keyLong23;
   private static long keyLong24;
   private static int keyInt25;
   private static int keyInt26;
   private static long keyLong27;
   private static long keyLong28;
   private static long keyLong29;
   private static int keyInt30;
   private static int keyInt31;
   private static int keyInt32;
   private static int keyInt33;
   private static long keyLong34;
   private static long keyLong35;
   private static String[] encodedStrings;
   private static long keyLong37;
   private static long keyLong38;
   private static int keyInt39;
   private static long keyLong40;
   private static long keyLong41;
   private static int keyInt42;
   private static long keyLong43;
   private static long keyLong44;
   private static int keyInt45;
   private static int keyInt46;
   private static long keyLong47;
   private static long keyLong48;
   private static int keyInt49;
   private static long keyLong50;
   private static int keyInt51;
   private static int keyInt52;
   private static long keyLong53;
   private static int keyInt54;
   private static long keyLong55;
   private static int keyInt56;
   private static long keyLong57;
   private static int keyInt58 = Integer.reverse(0);
   private static int keyInt59;
   private static String[] decryptedStrings;
   private static int keyInt61;
   private static int keyInt62;
   private static long keyLong63;
   private static int keyInt64;
   private static long keyLong65;
   private static long keyLong66;
   private static long keyLong67;
   private static long keyLong68;
   private static long keyLong69;
   private static int keyInt70;
   private static long keyLong71;
   private static int keyInt72;
   private static long keyLong73;
   private static long keyLong74;
   private static long keyLong75;

   // Key material for the string call sites.
   static {
      keyLong38 = Long.reverse(2709230856938188754L);
      keyInt52 = Integer.reverse(Integer.MIN_VALUE);
      keyLong67 = Long.reverse(-1037764033034063918L);
      keyLong29 = Long.reverse(-3170534137668829184L);
      keyInt59 = Integer.reverse(1073741824);
      keyLong43 = Long.reverse(-1037764033034063918L);
      keyLong63 = Long.reverse(-3170534137668829184L);
      keyInt17 = 384 >>> 167 | 384 << -167;
      keyLong28 = Long.reverse(2709230856938188754L);
      keyInt32 = Integer.reverse(536870912);
      keyLong73 = Long.reverse(-1037764033034063918L);
      keyLong34 = Long.reverse(-3170534137668829184L);
      keyInt45 = Integer.reverse(-1610612736);
      keyInt31 = (-1 >>> 189 | -1 << -189) & ~0;
      keyLong55 = Long.reverse(2709230856938188754L);
      keyInt15 = Integer.reverse(1610612736);
      keyLong47 = Long.reverse(2709230856938188754L);
      keyInt09 = Integer.reverse(1462763520);
      keyInt19 = Integer.reverse(-536870912);
      keyLong13 = Long.reverse(2709230856938188754L);
      keyInt46 = 33554432 >>> 182 | 33554432 << ~182 + 1;
      keyLong11 = Long.reverse(-1037764033034063918L);
      keyLong05 = Long.reverse(-3170534137668829184L);
      keyInt16 = Integer.reverse(-1879048192);
      keyLong71 = Long.reverse(2709230856938188754L);
      keyInt26 = 327680 >>> 15 | 327680 << -15;
      keyLong66 = Long.reverse(2709230856938188754L);
      keyInt64 = Integer.reverse(-805306368);
      keyLong40 = Long.reverse(-1037764033034063918L);
      keyLong03 = Long.reverse(-3170534137668829184L);
      keyInt42 = Integer.reverse(805306368);
      keyInt54 = Integer.reverse(-1);
      keyLong24 = Long.reverse(2709230856938188754L);
      keyInt72 = (218103808 >>> 88 | 218103808 << -88) & ~0;
      keyLong75 = Long.reverse(2709230856938188754L);
      keyInt33 = (0 >>> 83 | 0 << -83) & ~0;
      keyInt49 = Integer.reverse(1879048192);
      keyLong35 = Long.reverse(-1037764033034063918L);
      keyLong44 = Long.reverse(-3170534137668829184L);
      keyInt07 = 251658240 >>> 56 | 251658240 << ~56 + 1;
      keyInt30 = -1 >>> 50 | -1 << -50;
      keyLong50 = Long.reverse(2709230856938188754L);
      keyInt51 = Integer.reverse(134217728);
      keyLong04 = Long.reverse(2709230856938188754L);
      keyInt01 = 35651584 >>> 53 | 35651584 << -53;
      keyLong08 = Long.reverse(2709230856938188754L);
      keyInt25 = Integer.reverse(1207959552);
      keyLong74 = Long.reverse(2709230856938188754L);
      keyInt21 = Integer.reverse(-939524096);
      keyLong69 = Long.reverse(-1037764033034063918L);
      keyLong23 = Long.reverse(-3170534137668829184L);
      keyInt12 = Integer.reverse(671088640);
      keyLong02 = Long.reverse(-1037764033034063918L);
      keyLong14 = Long.reverse(-3170534137668829184L);
      keyInt61 = (21504 >>> 170 | 21504 << ~170 + 1) & ~0;
      keyInt62 = Integer.reverse(-1);
      keyLong41 = Long.reverse(2709230856938188754L);
      keyInt20 = Integer.reverse(1744830464);
      keyLong57 = Long.reverse(-1037764033034063918L);
      keyLong53 = Long.reverse(-3170534137668829184L);
      keyInt39 = Integer.reverse(-402653184);
      keyLong65 = Long.reverse(2709230856938188754L);
      keyInt10 = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
      keyInt70 = Integer.reverse(402653184);
      keyLong27 = Long.reverse(2709230856938188754L);
      keyInt56 = Integer.reverse(-1744830464);
      keyLong68 = Long.reverse(-1037764033034063918L);
      keyLong48 = Long.reverse(-3170534137668829184L);
      keyInt22 = 0 >>> 185 | 0 << ~185 + 1;
      keyInt18 = (-805306368 >>> 123 | -805306368 << -123) & ~0;
      keyInt06 = (3328 >>> 71 | 3328 << -71) & ~0;
      decryptedStrings = new String[keyInt18];
      encodedStrings = new String[keyInt06];
      initEncryptedStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(SessionQuery.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)51, 67), SessionQuery.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)51, 68) + name + StringDecoder7.A("", (byte)51, 65) + type.toString(), e);
      }
   }

   @Override
   protected void mapRow(ResultSet resultSet) throws SQLException {
      this.label = resultSet.getString(stringSite0(keyInt12, keyLong02 ^ keyLong14));
      boolean active = Boolean.parseBoolean(resultSet.getString(stringSite1(keyInt61 & keyInt62, keyLong41)));
      if (active) {
         this.createSession(this.label);
      }
   }

   @Override
   protected void dispatch(ConnectionChannel channel) {
      String database = channel.getString(stringSite2(keyInt59, keyLong43 ^ keyLong63), stringSite3(keyInt17, keyLong28));
      if (database.isEmpty()) {
         throw new IllegalArgumentException(stringSite4(keyInt32, keyLong73 ^ keyLong34));
      } else {
         String driverType = channel.getValue(stringSite5(keyInt45 & keyInt31, keyLong55)).trim().toLowerCase(Locale.ENGLISH);
         int port = channel.getInt(stringSite6(keyInt15, keyLong47), keyInt09);
         String host = channel.getString(stringSite7(keyInt19, keyLong13), stringSite8(keyInt46, keyLong05 ^ keyLong11));
         String username = channel.getString(stringSite9(keyInt16, keyLong71), stringSite10(keyInt26, keyLong66));
         String password = channel.getString(stringSite11(keyInt64, keyLong40 ^ keyLong03), stringSite12(keyInt42 & keyInt54, keyLong24));
         boolean booleanOption = channel.getBoolean(stringSite13(keyInt72, keyLong75), keyInt33 != 0);
         Properties properties = new Properties();
         properties.setProperty(stringSite14(keyInt49, keyLong35 ^ keyLong44), Boolean.toString(booleanOption));
         properties.setProperty(stringSite15(keyInt07 & keyInt30, keyLong50), stringSite16(keyInt51, keyLong04));
         if (driverType.contains(stringSite17(keyInt01, keyLong08))) {
            this.target = DatabaseSettingsConfigurator.create(this.plugin, ConnectionConfig.of(host, port, database, username, password, properties));
         } else if (driverType.contains(stringSite18(keyInt25, keyLong74))) {
            this.target = JdbcSourceConfig.create(this.plugin, ConnectionConfig.of(host, port, database, username, password, properties));
         } else {
            throw new UnsupportedOperationException(stringSite19(keyInt21, keyLong69 ^ keyLong23) + driverType);
         }
      }
   }

   private static void initEncryptedStrings() {
      try {
         keyLong37 = 5474066369533745551L;
         long seed = keyLong37 ^ 0x9724ff3e5d2fe3f8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[1] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[2] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[3] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[4] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[5] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[6] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[7] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[8] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[9] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[10] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[11] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[12] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[13] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[14] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[15] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[16] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[17] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[18] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[19] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[20] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[21] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[22] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[23] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[24] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[25] = StringDecoder7.D("", (byte)73, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[2] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[3] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[4] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[5] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[6] = StringDecoder7.E("", (byte)73, 69);
                  encodedStrings[7] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[8] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[9] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[10] = StringDecoder7.F("", (byte)73, 70);
                  encodedStrings[11] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[12] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[13] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[14] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[15] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[16] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[17] = StringDecoder7.C("", (byte)73, 67);
                  encodedStrings[18] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[19] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[20] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[21] = StringDecoder7.A("", (byte)73, 65);
                  encodedStrings[22] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[23] = StringDecoder7.B("", (byte)73, 66);
                  encodedStrings[24] = StringDecoder7.D("", (byte)73, 68);
                  encodedStrings[25] = StringDecoder7.A("", (byte)73, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)73, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)73, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from bootstrap; the name must stay "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 43L;
      long desKey = mixedKey ^ 0x9724ff3e5d2fe3f8L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)106, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public SessionQuery(LoginEvent2 event) {
      super(
         event, TaskConfig.SESSION, stringSite20(keyInt58, keyLong38), stringSite21(keyInt52, keyLong67 ^ keyLong29)
      );
   }

   private void createSession(String name) {
      if (name == null) {
         throw new IllegalArgumentException(stringSite22(keyInt20, keyLong57 ^ keyLong53));
      } else if (name.isEmpty()) {
         throw new IllegalArgumentException(stringSite23(keyInt39, keyLong65));
      } else {
         AccountStorage storage = this.plugin.getAccountStorage();
         AuthSession session = storage.getSession(name, null, null, keyInt10 != 0);
         if (session == null) {
            throw new RuntimeException(stringSite24(keyInt70, keyLong27) + name + stringSite25(keyInt56, keyLong68 ^ keyLong48));
         } else if (session.isOfflineMode()) {
            return;
         } else {
            session.refresh();
            boolean saved = storage.save(this.authManager, session, new AuthStep[keyInt22]);
            if (saved) {
               this.count++;
            }
         }
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String stringSite0(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            MethodHandle handle = MethodHandles.lookup()
               .findStatic(SessionQuery.class, "", bootstrapType());
            linkage = CallSiteLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite2(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite3(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite4(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite5(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite6(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite7(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite8(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite9(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite10(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite11(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite12(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite13(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite14(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite15(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite16(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite17(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite18(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite19(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite20(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite21(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite22(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite23(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite24(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static String stringSite25(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(
               26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null
            );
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

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(27);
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
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return (CallSite)made;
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(result);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
