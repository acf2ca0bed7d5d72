/*
 * Supplies a connector with everything database-specific: the connection URL, a driver name, two
 * property keys to strip, and a data source class with host, port, database, username and password
 * properties for a Hikari pool config. Every literal it needs comes from a twelve-entry encrypted
 * table rather than from source text. Each use passes its own slot number and key to a per-use
 * method, which links a call site once, stores it in Linkage and invokes its (int, long) to String
 * target. The static block must finish first, because it computes the slot numbers, sizes both
 * tables and fills the encrypted one through initStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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

/**
 * Instances come only from the three static factories, since the constructor is private; the
 * factories differ only in the consumer and the ConnectionMode they pass on.
 */
public class HikariDatabaseConfig extends AbstractDatabaseConnector {

   /**
    * Every string use owns an index into the tables and a long key. Some keys or indexes are split
    * into two parts that are recombined with XOR or AND at the call, and all of them are set in
    * the static block.
    */
   private static int removedSecondIndex;
   private static int decryptedCount;
   private static long urlPrefixKey;
   private static long urlPrefixMask;
   /**
    * Rotating zero by any amount leaves zero, so the driver name reads table slot 0.
    */
   private static int driverNameIndex = 0 >>> 103 | 0 << -103;
   private static long passwordPropertyKey;
   private static long databasePropertyKey;
   private static long driverNameMask;
   private static int hostSeparatorIndexMask;
   private static long tableSeed;
   private static long dataSourceClassKey;
   /**
    * Initialized at its declaration, so it is set before the static block runs; the block does not
    * touch it.
    */
   private static long driverNameKey = Long.reverse(-6392072821836077414L);
   private static int urlPrefixIndex;
   private static long removedSecondMask;
   private static long portPropertyKey;
   private static int portSeparatorIndexMask;
   private static long removedFirstKey;
   private static long portPropertyMask;
   private static long removedFirstMask;
   private static int removedFirstIndex;
   private static int encryptedCount;
   /**
    * Per-slot cache of plain strings filled by a; a null slot means not yet decrypted.
    */
   private static String[] decrypted;
   private static long hostPropertyKey;
   private static int databasePropertyIndex;
   private static int hostPropertyIndex;
   private static long removedSecondKey;
   private static int portSeparatorIndex;
   private static int hostSeparatorIndex;
   private static long hostSeparatorKey;
   private static int dataSourceClassIndexMask;
   private static long portSeparatorKey;
   private static int dataSourceClassIndex;
   private static int portPropertyIndex;
   private static int usernamePropertyIndex;
   private static int passwordPropertyIndex;
   private static long usernamePropertyKey;
   /**
    * Base64 ciphertext per slot, written by initStrings and read by a; a slot must be filled
    * before a asks for it.
    */
   private static String[] encrypted;

   static {
      driverNameMask = Long.reverse(-6485183463413514240L);
      // Integer.reverse moves the top bit of MIN_VALUE to bit 0, giving slot 1 for the URL prefix.
      urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
      urlPrefixKey = Long.reverse(-6392072821836077414L);
      urlPrefixMask = Long.reverse(-6485183463413514240L);
      // A shift by n in Java uses only n & 31, so this is a rotation: 65536 >>> 15 is 2 and 65536
      // << 17 overflows to 0, giving slot 2. The mask below reverses -1 to -1, so the later AND
      // leaves the index unchanged.
      hostSeparatorIndex = 65536 >>> 15 | 65536 << ~15 + 1;
      hostSeparatorIndexMask = Integer.reverse(-1);
      hostSeparatorKey = Long.reverse(93110641577436826L);
      // Same rotation: 243 & 31 is 19 and 1572864 >>> 19 is 3, while the left shift by 13
      // overflows to 0, so slot 3; rotating -1 keeps the mask at -1.
      portSeparatorIndex = 1572864 >>> 243 | 1572864 << -243;
      portSeparatorIndexMask = -1 >>> 44 | -1 << -44;
      portSeparatorKey = Long.reverse(93110641577436826L);
      // 33554432 >>> 23 gives 4 and the left half overflows to 0, so the data source class uses
      // slot 4; the trailing & ~0 keeps all bits.
      dataSourceClassIndex = (33554432 >>> 247 | 33554432 << -247) & ~0;
      dataSourceClassIndexMask = -1 >>> 31 | -1 << -31;
      dataSourceClassKey = Long.reverse(93110641577436826L);
      // Reversing bits 31 and 29 yields bits 0 and 2, so slot 5. The port slot a few lines down is
      // 6, since a shift by 160 uses 160 & 31 = 0 and leaves 6 unchanged.
      hostPropertyIndex = Integer.reverse(-1610612736);
      hostPropertyKey = Long.reverse(93110641577436826L);
      portPropertyIndex = 6 >>> 160 | 6 << ~160 + 1;
      portPropertyKey = Long.reverse(-6392072821836077414L);
      portPropertyMask = Long.reverse(-6485183463413514240L);
      // Likewise the database, username and password indexes reverse to 7, 8 and 9.
      databasePropertyIndex = Integer.reverse(-536870912);
      databasePropertyKey = Long.reverse(93110641577436826L);
      usernamePropertyIndex = Integer.reverse(268435456);
      usernamePropertyKey = Long.reverse(93110641577436826L);
      passwordPropertyIndex = Integer.reverse(-1879048192);
      passwordPropertyKey = Long.reverse(93110641577436826L);
      // 160 >>> 4 is 10 and 160 << 28 overflows to 0, so slot 10. The second removed key below
      // works out to 5767168 >>> 19 = 11, so slots 0 through 11 are each used exactly once.
      removedFirstIndex = (160 >>> 164 | 160 << ~164 + 1) & ~0;
      removedFirstKey = Long.reverse(-6392072821836077414L);
      removedFirstMask = Long.reverse(-6485183463413514240L);
      removedSecondIndex = 5767168 >>> 19 | 5767168 << ~19 + 1;
      removedSecondKey = Long.reverse(-6392072821836077414L);
      removedSecondMask = Long.reverse(-6485183463413514240L);
      // Reversing bits 28 and 29 gives 12, and 6291456 >>> 19 on the next line also gives 12. Both
      // tables therefore hold exactly slots 0 to 11, and any larger index would throw
      // ArrayIndexOutOfBoundsException in a.
      decryptedCount = Integer.reverse(805306368);
      encryptedCount = (6291456 >>> 51 | 6291456 << ~51 + 1) & ~0;
      // Both arrays must exist before initStrings writes into encrypted, so these lines have to
      // come first.
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initStrings();
   }

   /**
    * Delegates with no Hikari customizer, so the result is the same as create with a null
    * consumer.
    */
   public static HikariDatabaseConfig create(PluginHost<?> plugin, DataSourceBuilder dataSourceBuilder) {
      return create(plugin, dataSourceBuilder, null);
   }

   /**
    * Creates a new database config.
    *
    * @param plugin            the plugin
    * @param dataSourceBuilder the data source builder
    * @param hikariConfig      the hikari config
    */
   public static HikariDatabaseConfig create(PluginHost<?> plugin, DataSourceBuilder dataSourceBuilder, Consumer<HikariConfig> hikariConfig) {
      // Always uses ConnectionMode.MODE_A; the consumer, possibly null, is handed to the
      // superclass unchanged.
      return new HikariDatabaseConfig(plugin, dataSourceBuilder, hikariConfig, ConnectionMode.MODE_A);
   }

   /**
    * Unlike the create overloads, uses MODE_B and never passes a customizer.
    */
   public static HikariDatabaseConfig createAlt(PluginHost<?> plugin, DataSourceBuilder dataSourceBuilder) {
      return new HikariDatabaseConfig(plugin, dataSourceBuilder, null, ConnectionMode.MODE_B);
   }

   private HikariDatabaseConfig(PluginHost<?> plugin, DataSourceBuilder dataSourceBuilder, Consumer<HikariConfig> hikariConfig, ConnectionMode mode) {
      // ClientContext.bufferSizeA is passed as the first superclass argument for every instance.
      super(ClientContext.bufferSizeA, plugin, dataSourceBuilder, hikariConfig, mode);
   }

   @Override
   protected String buildUrl(DataSourceBuilder dataSourceBuilder) {
      // Joins six parts in a fixed order: prefix (slot 1), host, separator (slot 2), port,
      // separator (slot 3) and database. For host db, port 5432 and database auth, the result is
      // prefix + db + separator + 5432 + separator + auth. String concatenation turns a null host
      // or database into the text null.
      return urlPrefixSite(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + dataSourceBuilder.getHost()
            + hostSeparatorSite(hostSeparatorIndex & hostSeparatorIndexMask, hostSeparatorKey)
            + dataSourceBuilder.getPort()
            + portSeparatorSite(portSeparatorIndex & portSeparatorIndexMask, portSeparatorKey)
            + dataSourceBuilder.getDatabase();
   }

   @Override
   protected String getDriverName() {
      // Reads slot 0, with its key recombined as driverNameKey XOR driverNameMask.
      return driverNameSite(driverNameIndex, driverNameKey ^ driverNameMask);
   }

   @Override
   protected void applyProperties(Properties properties, boolean removeUnnecessaryProperties) {
      // The parent runs first, so the two removals below also drop those keys if the parent added
      // them; removing an absent key does nothing.
      super.applyProperties(properties, removeUnnecessaryProperties);
      properties.remove(firstRemovedPropertySite(removedFirstIndex, removedFirstKey ^ removedFirstMask));
      properties.remove(secondRemovedPropertySite(removedSecondIndex, removedSecondKey ^ removedSecondMask));
   }

   @Override
   protected void configure(HikariConfig config, DataSourceBuilder dataSourceBuilder) {
      // Sets the data source class from slot 4, then its properties from slots 5 to 9. The port is
      // stored as decimal text, so 5432 becomes "5432".
      config.setDataSourceClassName(dataSourceClassNameSite(dataSourceClassIndex & dataSourceClassIndexMask, dataSourceClassKey));
      config.addDataSourceProperty(hostPropertySite(hostPropertyIndex, hostPropertyKey), dataSourceBuilder.getHost());
      config.addDataSourceProperty(portPropertySite(portPropertyIndex, portPropertyKey ^ portPropertyMask),
            Integer.toString(dataSourceBuilder.getPort()));
      config.addDataSourceProperty(databasePropertySite(databasePropertyIndex, databasePropertyKey), dataSourceBuilder.getDatabase());
      config.addDataSourceProperty(usernamePropertySite(usernamePropertyIndex, usernamePropertyKey), dataSourceBuilder.getUsername());
      config.addDataSourceProperty(passwordPropertySite(passwordPropertyIndex, passwordPropertyKey), dataSourceBuilder.getPassword());
   }

   // Decrypts (and caches) entry "index" of the encrypted string table; the key is derived from "key".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants. Once a slot is cached, the key no
      // longer matters, because the stored string is returned as is.
      long mixedKey = key ^ 0x65L ^ 0xc45f19f1bfc82e9fL;
      // Two threads reaching an empty slot together may both decrypt it; both write the same
      // result, so the second write changes nothing.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68));
         }
         // The DES key is the eight bytes of mixedKey, most significant first. For
         // 0x0102030405060708 the loop yields 1, 2, up to 8, because shifting left by 8*b and then
         // right by 56 isolates byte b.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);
         for (int b = 1; b < 8; b++) {
            keyBytes[b] = (byte) (int) (mixedKey << b * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The table entry is Base64-decoded before decryption, and
         // the plain bytes are read as UTF-8.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   // Bootstrap for the string call sites: binds each site to the static method "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found static method is adapted with asType to the type the site requests and
         // wrapped in a MutableCallSite, whose target setTarget could later replace.
         return new MutableCallSite(lookup.findStatic(HikariDatabaseConfig.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67),
                     HikariDatabaseConfig.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup failure becomes a RuntimeException whose message carries the requested name
         // and type, with the original exception as cause.
         throw new RuntimeException(StringDecoder7.A("", (byte) 103, 65) + name
               + StringDecoder7.A("", (byte) 103, 65)
               + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         // The table key is this seed XORed with the same constant a uses, split into bytes the
         // same way.
         tableSeed = 6441291205217309413L;
         long key = tableSeed ^ 0xc45f19f1bfc82e9fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int b = 1; b < 8; b++) {
            keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // parts is 1, so the loop runs only part 0, which writes all twelve entries 0 through 11.
         int parts = 1;
         for (int part = 0; part < parts; part++) {
            switch (part) {
               case 0:
                  encrypted[0] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[1] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[2] = StringDecoder7.B("", (byte) 121, 66);
                  encrypted[3] = StringDecoder7.D("", (byte) 121, 68);
                  encrypted[4] = StringDecoder7.E("", (byte) 121, 69);
                  encrypted[5] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[6] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[7] = StringDecoder7.A("", (byte) 121, 65);
                  encrypted[8] = StringDecoder7.C("", (byte) 121, 67);
                  encrypted[9] = StringDecoder7.B("", (byte) 121, 66);
                  encrypted[10] = StringDecoder7.C("", (byte) 121, 67);
                  encrypted[11] = StringDecoder7.A("", (byte) 121, 65);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.B("", (byte) 121, 66);
                  encrypted[1] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[2] = StringDecoder7.E("", (byte) 121, 69);
                  encrypted[3] = StringDecoder7.C("", (byte) 121, 67);
                  encrypted[4] = StringDecoder7.D("", (byte) 121, 68);
                  encrypted[5] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[6] = StringDecoder7.C("", (byte) 121, 67);
                  encrypted[7] = StringDecoder7.F("", (byte) 121, 70);
                  encrypted[8] = StringDecoder7.A("", (byte) 121, 65);
                  encrypted[9] = StringDecoder7.A("", (byte) 121, 65);
                  encrypted[10] = StringDecoder7.D("", (byte) 121, 68);
                  encrypted[11] = StringDecoder7.D("", (byte) 121, 68);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.E("", (byte) 121, 69);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.C("", (byte) 121, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Any failure here, checked or not, leaves the static block through rethrow, so class
         // initialization fails with it.
         throw rethrow(undeclared);
      }
   }

   /**
    * Throws its argument unchanged without declaring it: the cast to T is erased, so checked
    * exceptions pass through. The RuntimeException return type only lets callers write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links Linkage slot 0 on first use by calling the bootstrap handle from slot 1 with a lookup,
    * a name and the (int, long) to String type. A LinkageError is cached, so later calls rethrow
    * it. invokeExact needs the exact type, hence the int and long arguments and the String cast.
    */
   private static String urlPrefixSite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Looks up the bootstrap method once into Linkage slot 1. Reflective failures are turned into
    * the matching LinkageError by failure and cached like any other error.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(HikariDatabaseConfig.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Lookup, String and MethodType to Object: the shape bootstrap declares.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches the parameters of a; site checks each call site's target against this type.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as urlPrefixSite, using Linkage slot 2. The table slot it reads comes
    * from the caller's argument, not from this slot number.
    */
   private static String hostSeparatorSite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 3.
    */
   private static String portSeparatorSite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 4.
    */
   private static String driverNameSite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 5.
    */
   private static String firstRemovedPropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 6.
    */
   private static String secondRemovedPropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 7.
    */
   private static String dataSourceClassNameSite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 8.
    */
   private static String hostPropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 9.
    */
   private static String portPropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 10.
    */
   private static String databasePropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 11.
    */
   private static String usernamePropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern, Linkage slot 12.
    */
   private static String passwordPropertySite(int p0, long p1) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches each linked call site (or the error raised while linking it) once per slot.
   private static final class Linkage {
      /**
       * Thirteen slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 12 hold one call
       * site each.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
      /**
       * Every keep call in this class passes exactly one of value and error, with the other null.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first Linkage stored in a slot. Re-reading the slot makes every
       * racing caller use that winner, even if its own attempt differed.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on every call, so a site that failed to link never
       * retries.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * arguments[2] is the requested MethodType, and the result must be a CallSite whose target
       * has exactly that type. Errors pass through; any other throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap taking at least two parameters with a Lookup first. It then passes
       * the bootstrap's result through an identity handle of the class given in arguments[2],
       * which converts the result to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError wrapped as the cause is returned as is. Otherwise NoSuchFieldException maps
       * to NoSuchFieldError, NoSuchMethodException to NoSuchMethodError, IllegalAccessException to
       * IllegalAccessError and anything else to IncompatibleClassChangeError. The new error's
       * cause is the inner cause when present, else the exception itself.
       */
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

      /**
       * Same unchecked rethrow as rethrow, so the Throwable from invokeExact leaves the site
       * methods without a throws clause.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
