package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

public class AccountImportLoader extends AbstractAccountLoader {
   private static int intKey01;
   private static long longKey01;
   private static long longKey02;
   private static long longKey03;
   private static long longKey04;
   private static long longKey05;
   private static long longKey06;
   private static long longKey07;
   private static long longKey08;
   private static int intKey02;
   private static int intKey03;
   private static int intKey04;
   private static long longKey09;
   private static int intKey05;
   private static int intKey06;
   private static long longKey10;
   private static int intKey07;
   private static long longKey11;
   private static int intKey08;
   private static String[] encodedStrings;
   private static int intKey09;
   private static long longKey12;
   private static long longKey13;
   private static int intKey10;
   private static String[] decryptedStrings;
   private static long longKey14;
   private static int intKey11;
   private static long longKey15;
   private static int intKey12;
   private static int intKey13;
   private static long longKey16;
   private static long longKey17;
   private static long longKey18;
   private static long longKey19;
   private static int intKey14;
   private static int intKey15 = Integer.reverse(0);
   private static int intKey16;
   private static long longKey20;
   private static long longKey21;
   private static long longKey22;
   private static long longKey23;
   private static int intKey17;
   private static long longKey24;
   private static int intKey18;
   private static int intKey19;
   private static int intKey20;
   private static int intKey21;
   private static long longKey25;
   private static long longKey26;
   private static long longKey27;
   private static long longKey28;
   private static int intKey22;
   private static int intKey23;
   private static long longKey29;
   private static long longKey30;
   private static long longKey31;
   private static long longKey32;
   private static long longKey33;
   private static int intKey24;
   private static int intKey25;
   private static int intKey26;
   private static int intKey27;
   private static int intKey28;
   private static long longKey34;
   private static long longKey35;
   private static long longKey36;
   private static int intKey29;
   private static int intKey30;
   private static long longKey37;
   private static int intKey31;
   private static int intKey32;
   private static long longKey38;

   @Override
   protected void runQuery(ConfigSection cfg) {
      String type = cfg.getOrDefault(decryptString0(intKey27, longKey05), decryptString1(intKey32 & intKey09, longKey28));
      if (decryptString2(intKey07 & intKey20, longKey21).equals(type)) {
         throw new UnsupportedOperationException(decryptString3(intKey26 & intKey28, longKey11));
      } else {
         if (decryptString4(intKey29 & intKey04, longKey32).equals(type)) {
            File file = new File(this.dataFolder(), decryptString5(intKey25 & intKey03, longKey20));
            this.database = SqlConnectionFactory.create(this.config, file, new Properties());
         } else {
            String driverClassName = cfg.getOrDefault(decryptString6(intKey05, longKey24 ^ longKey29), decryptString7(intKey12, longKey25 ^ longKey15));
            String host = cfg.get(decryptString8(intKey01, longKey36 ^ longKey13));
            String database = cfg.get(decryptString9(intKey08, longKey19 ^ longKey30));
            String tableName = cfg.get(decryptString10(intKey24, longKey18));
            this.database = DatabaseSource.createDefault(this.config, EndpointConfig.parse(driverClassName, host, database, tableName, new Properties(), GlobalSettings.instance.value()));
         }
      }
   }

   public AccountImportLoader(PluginHost plugin) {
      super(plugin, ConfigKeys.defaults, decryptString11(intKey15, longKey06 ^ longKey38), decryptString12(intKey22, longKey37 ^ longKey07));
   }

   @Override
   protected void processRow(ResultSet record) {
      try {
         JSONObject entry = new JSONObject(record.getString(decryptString13(intKey06, longKey02 ^ longKey12)));
         this.tableName = entry.getString(decryptString14(intKey31, longKey04));
         final long id = entry.getLong(decryptString15(intKey13, longKey35 ^ longKey33));
         final long date = entry.has(decryptString16(intKey02, longKey03)) ? entry.getLong(decryptString17(intKey10, longKey22 ^ longKey17)) : System.currentTimeMillis();
         final boolean premium = entry.getBoolean(decryptString18(intKey30 & intKey23, longKey10));
         String uuid = entry.has(decryptString19(intKey14, longKey14 ^ longKey01)) ? entry.getString(decryptString20(intKey18, longKey27)) : null;
         String userName = entry.has(decryptString21(intKey19, longKey08 ^ longKey09)) ? entry.getString(decryptString22(intKey21, longKey16 ^ longKey34)) : null;
         String ipAddress = userName == null ? null : decryptString23(intKey16, longKey23 ^ longKey26) + userName;
         Consumer<Account> callback = account -> account.setDates(id, date);
         if (premium) {
            this.addPremiumAccount(this.tableName, ipAddress, uuid, null, null, callback);
         } else {
            this.addAccount(this.tableName, ipAddress, uuid, null, callback);
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static {
      longKey06 = Long.reverse(-3581044274048827337L);
      longKey38 = Long.reverse(8935141660703064064L);
      intKey22 = 1073741824 >>> 126 | 1073741824 << ~126 + 1;
      longKey37 = Long.reverse(-3581044274048827337L);
      longKey07 = Long.reverse(8935141660703064064L);
      intKey27 = 16384 >>> 205 | 16384 << -205;
      longKey05 = Long.reverse(-5598656907110809545L);
      intKey32 = (3 >>> 64 | 3 << ~64 + 1) & -1;
      intKey09 = -1 >>> 224 | -1 << ~224 + 1;
      longKey28 = Long.reverse(-5598656907110809545L);
      intKey07 = Integer.reverse(536870912);
      intKey20 = (-1 >>> 85 | -1 << ~85 + 1) & -1;
      longKey21 = Long.reverse(-5598656907110809545L);
      intKey26 = (160 >>> 165 | 160 << ~165 + 1) & -1;
      intKey28 = Integer.reverse(-1);
      longKey11 = Long.reverse(-5598656907110809545L);
      intKey29 = 3 >>> 191 | 3 << -191;
      intKey04 = (-1 >>> 76 | -1 << ~76 + 1) & -1;
      longKey32 = Long.reverse(-5598656907110809545L);
      intKey25 = Integer.reverse(-536870912);
      intKey03 = (-1 >>> 110 | -1 << -110) & -1;
      longKey20 = Long.reverse(-5598656907110809545L);
      intKey05 = (8192 >>> 138 | 8192 << ~138 + 1) & -1;
      longKey24 = Long.reverse(-3581044274048827337L);
      longKey29 = Long.reverse(8935141660703064064L);
      intKey12 = 9216 >>> 138 | 9216 << ~138 + 1;
      longKey25 = Long.reverse(-3581044274048827337L);
      longKey15 = Long.reverse(8935141660703064064L);
      intKey01 = (160 >>> 132 | 160 << ~132 + 1) & -1;
      longKey36 = Long.reverse(-3581044274048827337L);
      longKey13 = Long.reverse(8935141660703064064L);
      intKey08 = 2883584 >>> 50 | 2883584 << ~50 + 1;
      longKey19 = Long.reverse(-3581044274048827337L);
      longKey30 = Long.reverse(8935141660703064064L);
      intKey24 = 786432 >>> 16 | 786432 << -16;
      longKey18 = Long.reverse(-5598656907110809545L);
      intKey06 = -2147483642 >>> 127 | -2147483642 << -127;
      longKey02 = Long.reverse(-3581044274048827337L);
      longKey12 = Long.reverse(8935141660703064064L);
      intKey31 = 3670016 >>> 242 | 3670016 << ~242 + 1;
      longKey04 = Long.reverse(-5598656907110809545L);
      intKey13 = Integer.reverse(-268435456);
      longKey35 = Long.reverse(-3581044274048827337L);
      longKey33 = Long.reverse(8935141660703064064L);
      intKey02 = (262144 >>> 110 | 262144 << ~110 + 1) & -1;
      longKey03 = Long.reverse(-5598656907110809545L);
      intKey10 = (34816 >>> 203 | 34816 << ~203 + 1) & -1;
      longKey22 = Long.reverse(-3581044274048827337L);
      longKey17 = Long.reverse(8935141660703064064L);
      intKey30 = Integer.reverse(1207959552);
      intKey23 = Integer.reverse(-1);
      longKey10 = Long.reverse(-5598656907110809545L);
      intKey14 = (19 >>> 224 | 19 << -224) & -1;
      longKey14 = Long.reverse(-3581044274048827337L);
      longKey01 = Long.reverse(8935141660703064064L);
      intKey18 = Integer.reverse(671088640);
      longKey27 = Long.reverse(-5598656907110809545L);
      intKey19 = 5505024 >>> 114 | 5505024 << -114;
      longKey08 = Long.reverse(-3581044274048827337L);
      longKey09 = Long.reverse(8935141660703064064L);
      intKey21 = Integer.reverse(1744830464);
      longKey16 = Long.reverse(-3581044274048827337L);
      longKey34 = Long.reverse(8935141660703064064L);
      intKey16 = Integer.reverse(-402653184);
      longKey23 = Long.reverse(-3581044274048827337L);
      longKey26 = Long.reverse(8935141660703064064L);
      intKey17 = 3072 >>> 231 | 3072 << -231;
      intKey11 = (3072 >>> 199 | 3072 << ~199 + 1) & -1;
      decryptedStrings = new String[intKey17];
      encodedStrings = new String[intKey11];
      initStrings();
   }

   // Bootstrap for the call sites: binds them to the string decryption method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountImportLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)126, 65), AccountImportLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)126, 68) + name + StringDecoder7.E("", (byte)126, 69) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = k ^ 0x3eL ^ 0x8ae5cfb602338b7fL;
      if (decryptedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)106, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56L));

         for (int ix = 1; ix < 8; ix++) {
            keyBytes[ix] = (byte)((int)(key << ix * 8 >>> 56L));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[i];
   }

   private static void initStrings() {
      try {
         longKey31 = -1440595402569436557L;
         long k = longKey31 ^ 0x8ae5cfb602338b7fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(k >>> 56L));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(k << i * 8 >>> 56L));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         for (int pass = 0; pass < passes; pass++) switch (pass) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[1] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[2] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[3] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[4] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[5] = StringDecoder7.D("", (byte)125, 68);
               encodedStrings[6] = StringDecoder7.D("", (byte)125, 68);
               encodedStrings[7] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[8] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[9] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[10] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[11] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[12] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[13] = StringDecoder7.F("", (byte)125, 70);
               encodedStrings[14] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[15] = StringDecoder7.D("", (byte)125, 68);
               encodedStrings[16] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[17] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[18] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[19] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[20] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[21] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[22] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[23] = StringDecoder7.B("", (byte)125, 66);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[1] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[2] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[3] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[4] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[5] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[6] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[7] = StringDecoder7.F("", (byte)125, 70);
               encodedStrings[8] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[9] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[10] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[11] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[12] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[13] = StringDecoder7.F("", (byte)125, 70);
               encodedStrings[14] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[15] = StringDecoder7.F("", (byte)125, 70);
               encodedStrings[16] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[17] = StringDecoder7.E("", (byte)125, 69);
               encodedStrings[18] = StringDecoder7.C("", (byte)125, 67);
               encodedStrings[19] = StringDecoder7.F("", (byte)125, 70);
               encodedStrings[20] = StringDecoder7.B("", (byte)125, 66);
               encodedStrings[21] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[22] = StringDecoder7.A("", (byte)125, 65);
               encodedStrings[23] = StringDecoder7.E("", (byte)125, 69);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.A("", (byte)125, 65);
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.D("", (byte)125, 68);
               break;
            default:
               break;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
      throw (T)exception;
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
      final Object constant;
      final LinkageError failure;

      Linkage(Object constant, LinkageError failure) {
         this.constant = constant; this.failure = failure;
      }

      static Linkage keep(int index, Object constant, LinkageError failure) {
         cells.compareAndSet(index, null, new Linkage(constant, failure));
         return cells.get(index);
      }

      Object get() {
         if (failure != null) throw failure;
         return constant;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return site;
         } catch (Error error) { throw error;
         } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) { throw error;
         } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) return (LinkageError)exception.getCause();
         LinkageError out = new IncompatibleClassChangeError(exception.getMessage());
         if (exception instanceof IllegalAccessException) out = new IllegalAccessError(exception.getMessage());
         if (exception instanceof NoSuchMethodException) out = new NoSuchMethodError(exception.getMessage());
         if (exception instanceof NoSuchFieldException) out = new NoSuchFieldError(exception.getMessage());
         out.initCause(exception.getCause() == null ? exception : exception.getCause());
         return out;
      }

      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T)exception;
      }
   }

   private static String decryptString0(int a0, long a1) {
      Linkage site = Linkage.cells.get(0);
      if (site == null)
         try { site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(0, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage site = Linkage.cells.get(1);
      if (site == null)
         try { site = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountImportLoader.class, "", bootstrapType()), null); }
         catch (ReflectiveOperationException error) { site = Linkage.keep(1, null, Linkage.failure(error)); }
         catch (LinkageError error) { site = Linkage.keep(1, null, error); }
      return (MethodHandle)site.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] slots = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, slots);
   }

   private static MethodType decryptType() {
      Class<?>[] slots = {int.class, long.class};
      return MethodType.methodType(String.class, slots);
   }

   private static String decryptString1(int a0, long a1) {
      Linkage site = Linkage.cells.get(2);
      if (site == null)
         try { site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(2, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString2(int a0, long a1) {
      Linkage site = Linkage.cells.get(3);
      if (site == null)
         try { site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(3, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString3(int a0, long a1) {
      Linkage site = Linkage.cells.get(4);
      if (site == null)
         try { site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(4, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString4(int a0, long a1) {
      Linkage site = Linkage.cells.get(5);
      if (site == null)
         try { site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(5, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString5(int a0, long a1) {
      Linkage site = Linkage.cells.get(6);
      if (site == null)
         try { site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(6, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString6(int a0, long a1) {
      Linkage site = Linkage.cells.get(7);
      if (site == null)
         try { site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(7, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString7(int a0, long a1) {
      Linkage site = Linkage.cells.get(8);
      if (site == null)
         try { site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(8, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString8(int a0, long a1) {
      Linkage site = Linkage.cells.get(9);
      if (site == null)
         try { site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(9, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString9(int a0, long a1) {
      Linkage site = Linkage.cells.get(10);
      if (site == null)
         try { site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(10, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString10(int a0, long a1) {
      Linkage site = Linkage.cells.get(11);
      if (site == null)
         try { site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(11, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString11(int a0, long a1) {
      Linkage site = Linkage.cells.get(12);
      if (site == null)
         try { site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(12, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString12(int a0, long a1) {
      Linkage site = Linkage.cells.get(13);
      if (site == null)
         try { site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(13, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString13(int a0, long a1) {
      Linkage site = Linkage.cells.get(14);
      if (site == null)
         try { site = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(14, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString14(int a0, long a1) {
      Linkage site = Linkage.cells.get(15);
      if (site == null)
         try { site = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(15, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString15(int a0, long a1) {
      Linkage site = Linkage.cells.get(16);
      if (site == null)
         try { site = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(16, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString16(int a0, long a1) {
      Linkage site = Linkage.cells.get(17);
      if (site == null)
         try { site = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(17, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString17(int a0, long a1) {
      Linkage site = Linkage.cells.get(18);
      if (site == null)
         try { site = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(18, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString18(int a0, long a1) {
      Linkage site = Linkage.cells.get(19);
      if (site == null)
         try { site = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(19, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString19(int a0, long a1) {
      Linkage site = Linkage.cells.get(20);
      if (site == null)
         try { site = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(20, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString20(int a0, long a1) {
      Linkage site = Linkage.cells.get(21);
      if (site == null)
         try { site = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(21, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString21(int a0, long a1) {
      Linkage site = Linkage.cells.get(22);
      if (site == null)
         try { site = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(22, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString22(int a0, long a1) {
      Linkage site = Linkage.cells.get(23);
      if (site == null)
         try { site = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(23, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }

   private static String decryptString23(int a0, long a1) {
      Linkage site = Linkage.cells.get(24);
      if (site == null)
         try { site = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); }
         catch (LinkageError error) { site = Linkage.keep(24, null, error); }
      try { return (String)((CallSite)site.get()).getTarget().invokeExact(a0, a1); }
      catch (Throwable thrown) { throw Linkage.pass(thrown); }
   }
}
