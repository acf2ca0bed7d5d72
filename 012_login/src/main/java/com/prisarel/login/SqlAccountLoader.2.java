/*
 * Loads account records from an SQL store: configure picks where the connection comes from, either
 * a database built from four config values or a file in the data folder, and readRow turns each
 * result row into a load call with a label, a prefixed name and a hash. The column names, config
 * keys, file name and constructor arguments are produced at run time. Each siteN method links a
 * call site through bootstrap, and that site's target decrypts a Base64 entry of decryptKeyLong
 * with a DES key and caches the text in seedE. The static initializer must fill decryptKeyLong
 * before any site method runs. Linked sites and link errors are kept in CallSiteCache slots, and
 * the first stored result is reused.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountLoader extends AbstractSqlStorage {
   /**
    * The int fields are shift or bit-reverse expressions evaluated once at class load. Java uses
    * only the low five bits of an int shift distance. Here -1 >>> 255 shifts by 31 and gives 1,
    * while ~255 + 1 is -255, which masks to 1 and gives -2. So 1 | -2 makes userMask -1, and
    * userIndex & userMask in configure leaves userIndex unchanged.
    */
   private static int userMask = ( -1 >>> 255 | -1 << ~255 + 1 ) & ~0;
   /**
    * The long fields are seeds. Callers pass one alone or XOR two of them (nameSeed1 ^ nameSeed2,
    * hostSeed1 ^ hostSeed2 and so on) to form the tag argument of a site method.
    */
   private static long nameSeed1 = Long.reverse(7510807084208581154L);
   private static long mask = Long.reverse(7510807084208581154L);
   private static long shiftCount = Long.reverse(-4611686018427387904L);
   /**
    * Traced the same way, 4 >>> 2 is 1, and 4 << -2 shifts by 30, pushing the set bit past bit 31
    * to 0. So keyLow is 1, the index the constructor passes to site11.
    */
   private static int keyLow = 4 >>> 2 | 4 << -2;
   private static long seedW = Long.reverse(7510807084208581154L);
   private static long timeoutLow = Long.reverse(-4611686018427387904L);
   /**
    * 16 >>> 131 shifts by 3 and gives 2, and the left part shifts by 29 and overflows to 0, so
    * zeroLength is 2. cacheSize is Integer.reverse(-1), which is -1, so zeroLength & cacheSize in
    * configure is also 2.
    */
   private static int zeroLength = ( 16 >>> 131 | 16 << ~131 + 1 ) & ~0;
   private static int cacheSize = Integer.reverse(-1);
   private static long keySeed = Long.reverse(-6324250971073582558L);
   /**
    * expectedValue works out to 2 (2048 >>> 10) and presentFlag to 1 (2048 >>> 11), with both
    * left-shift parts overflowing to 0. absentFlag is the reverse of 0, which is 0, so configure
    * takes its database branch exactly when find returns 2.
    */
   private static int expectedValue = ( 2048 >>> 170 | 2048 << ~170 + 1 ) & ~0;
   private static int presentFlag = 2048 >>> 139 | 2048 << -139;
   private static int absentFlag = Integer.reverse(0);
   private static int hostIndex = Integer.reverse(-1073741824);
   private static long hostSeed1 = Long.reverse(7510807084208581154L);
   private static long hostSeed2 = Long.reverse(-4611686018427387904L);
   private static int userIndex = ( 64 >>> 68 | 64 << -68 ) & ~0;
   private static long userSeed = Long.reverse(-6324250971073582558L);
   private static int passIndex = Integer.reverse(-1610612736);
   private static long passSeed1 = Long.reverse(7510807084208581154L);
   private static long passSeed2 = Long.reverse(-4611686018427387904L);
   private static int dbIndex = Integer.reverse(1610612736);
   private static long dbSeed = Long.reverse(-6324250971073582558L);
   private static int fileIndex = ( 7340032 >>> 52 | 7340032 << ~52 + 1 ) & ~0;
   private static long fileSeed1 = Long.reverse(7510807084208581154L);
   private static long fileSeed2 = Long.reverse(-4611686018427387904L);
   private static int labelIndex = ( 67108864 >>> 215 | 67108864 << ~215 + 1 ) & ~0;
   private static long labelSeed = Long.reverse(-6324250971073582558L);
   private static int nameIndex = ( 36 >>> 162 | 36 << -162 ) & ~0;
   private static long nameSeed2 = Long.reverse(-4611686018427387904L);
   private static int fieldIndex = Integer.reverse(1342177280);
   private static long fieldSeed1 = Long.reverse(7510807084208581154L);
   private static long fieldSeed2 = Long.reverse(-4611686018427387904L);
   private static int prefixIndex = ( 360448 >>> 143 | 360448 << ~143 + 1 ) & ~0;
   private static long prefixSeed1 = Long.reverse(7510807084208581154L);
   private static long prefixSeed2 = Long.reverse(-4611686018427387904L);
   /**
    * cacheCount is 12288 >>> 10, which is 12, and decryptCount is the bit-reverse of 0x30000000,
    * also 12. Both arrays therefore have the same length, indexes 0 to 11 are valid in both, and
    * any other index makes a() throw ArrayIndexOutOfBoundsException.
    */
   private static int cacheCount = ( 12288 >>> 42 | 12288 << -42 ) & ~0;
   private static int decryptCount = Integer.reverse(805306368);
   /**
    * Holds the Base64 ciphertexts filled by initStrings. a() decodes entry index and stores the
    * plaintext in seedE at the same index, so seedE[i] stays null until text i is first requested.
    */
   private static String[] decryptKeyLong = new String[decryptCount];
   /**
    * Set only inside initStrings, where it is XORed with the same constant that a() uses.
    */
   private static long decryptSeed;
   private static String[] seedE = new String[cacheCount];
   /**
    * The reverse of 0 is 0, so checked is 0, the index the constructor passes to site10.
    */
   private static int checked = Integer.reverse(0);

   static {
      // Must run before any siteN call reaches a(), because a() reads decryptKeyLong by index and
      // the array starts out all null.
      initStrings();
   }

   @Override
   protected void readRow(ResultSet rs) throws SQLException {
      // Each column name comes from a site call, so the first row pays for linking and decrypting,
      // and later rows get the cached text.
      this.label = rs.getString(site0(labelIndex, labelSeed));
      String rawName = rs.getString(site1(nameIndex, nameSeed1 ^ nameSeed2));
      String rawHash = rs.getString(site2(fieldIndex, fieldSeed1 ^ fieldSeed2));
      // The name passed on is the decrypted prefix followed by the raw column value; a null column
      // becomes the text "null" after the prefix by Java string concatenation. The fourth argument
      // is always null here.
      this.load(this.label, site3(prefixIndex, prefixSeed1 ^ prefixSeed2) + rawName, rawHash, null);
   }

   @Override
   protected void configure(ConfigReader s) {
      // The ternary yields 1 or 0, so the test reduces to whether find for the decrypted key
      // equals expectedValue.
      if ((s.find(site4(zeroLength & cacheSize, keySeed)) == expectedValue ? presentFlag : absentFlag) != 0) {
         // The four settings are read in this order and passed unchanged to
         // DataSourceBuilder.parse, together with an empty Properties and the current
         // DatabaseConfig settings.
         String address = s.read(site5(hostIndex, hostSeed1 ^ hostSeed2));
         String user = s.read(site6(userIndex & userMask, userSeed));
         String rawPass = s.read(site7(passIndex, passSeed1 ^ passSeed2));
         String database = s.read(site8(dbIndex, dbSeed));
         this.connection = ConnectionFactory.create(this.owner, DataSourceBuilder.parse(address, user, rawPass, database, new Properties(), DatabaseConfig.settings.get()));
      } else {
         // Otherwise the connection comes from a file with a decrypted name inside the data
         // folder, also with an empty Properties.
         File file = new File(this.getDataFolder(), site9(fileIndex, fileSeed1 ^ fileSeed2));
         this.connection = PropertiesFileLoader.create(this.owner, file, new Properties());
      }
   }

   public SqlAccountLoader(AuthSession2 loader) {
      // Both extra super arguments are decrypted at construction time. Building the first instance
      // therefore links slots 1, 11 and 12 and runs two decryptions.
      super(loader, CallSiteFlags.DEFAULT, site10(checked, mask ^ shiftCount), site11(keyLow, seedW ^ timeoutLow));
   }

   // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // keyMaterial combines the caller's tag, a fixed constant and idx, which is always 3, so the
      // same tag always yields the same key.
      int idx = 3;
      long keyMaterial = seed ^ 0x6d8f058266163760L ^ (long)idx;
      // Decryption happens only on the first request for an index; later calls return the cached
      // string without touching the cipher.
      if (seedE[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Any failure to get the cipher or key factory surfaces as a RuntimeException rather
            // than as one of the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.D("", (byte)83, 68));
         }

         // The key is keyMaterial in big-endian order, with byte 0 holding bits 63 to 56. For i
         // from 1 to 7, shifting left by 8*i moves the wanted byte to the top before >>> 56 takes
         // it, so byte 7 is the lowest 8 bits.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyMaterial >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyMaterial << i * 8 >>> 56));
         }

         DESKeySpec spec = new DESKeySpec(keyBytes);
         SecretKey key = factory.generateSecret(spec);
         // An all-zero 8-byte IV is used, and mode 2 is Cipher.DECRYPT_MODE.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, key, iv);
         // The table entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
         byte[] result = cipher.doFinal(Base64.getDecoder().decode(decryptKeyLong[index]));
         seedE[index] = new String(result, StandardCharsets.UTF_8);
      }

      return seedE[index];
   }

   // Fills the table of encrypted strings; only the first round of the loop runs.
   private static void initStrings() {
      try {
         // The key setup here mirrors a(), but without the idx XOR.
         decryptSeed = 4924331479720123414L;
         long keyMaterial = decryptSeed ^ 0x6d8f058266163760L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyMaterial >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(keyMaterial << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey key = factory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, key, iv);
         int rounds = 1;

         for (int step = 0; step < rounds; step++) {
            switch (step) {
               case 0:
                  // These twelve assignments fill indexes 0 to 11, matching decryptCount.
                  decryptKeyLong[0] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[1] = StringDecoder7.A("", (byte) 96, 65);
                  decryptKeyLong[2] = StringDecoder7.C("", (byte) 96, 67);
                  decryptKeyLong[3] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[4] = StringDecoder7.F("", (byte) 96, 70);
                  decryptKeyLong[5] = StringDecoder7.D("", (byte) 96, 68);
                  decryptKeyLong[6] = StringDecoder7.A("", (byte) 96, 65);
                  decryptKeyLong[7] = StringDecoder7.D("", (byte) 96, 68);
                  decryptKeyLong[8] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[9] = StringDecoder7.B("", (byte) 96, 66);
                  decryptKeyLong[10] = StringDecoder7.C("", (byte) 96, 67);
                  decryptKeyLong[11] = StringDecoder7.F("", (byte) 96, 70);
                  break;
               case 1:
                  decryptKeyLong[0] = StringDecoder7.D("", (byte) 96, 68);
                  decryptKeyLong[1] = StringDecoder7.A("", (byte) 96, 65);
                  decryptKeyLong[2] = StringDecoder7.C("", (byte) 96, 67);
                  decryptKeyLong[3] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[4] = StringDecoder7.C("", (byte) 96, 67);
                  decryptKeyLong[5] = StringDecoder7.F("", (byte) 96, 70);
                  decryptKeyLong[6] = StringDecoder7.B("", (byte) 96, 66);
                  decryptKeyLong[7] = StringDecoder7.B("", (byte) 96, 66);
                  decryptKeyLong[8] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[9] = StringDecoder7.F("", (byte) 96, 70);
                  decryptKeyLong[10] = StringDecoder7.E("", (byte) 96, 69);
                  decryptKeyLong[11] = StringDecoder7.E("", (byte) 96, 69);
                  break;
               case 2:
                  decryptKeyLong[0] = StringDecoder7.D("", (byte) 96, 68);
                  break;
               case 4:
                  decryptKeyLong[0] = StringDecoder7.B("", (byte) 96, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure is rethrown as the original Throwable. For anything other than an Error,
         // the JVM then wraps it in ExceptionInInitializerError, since this runs from the static
         // initializer.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Resolves a static method of this class, adapts its handle with asType to the type the site
    * asked for, and returns it in a MutableCallSite. A lookup or type failure becomes a
    * RuntimeException whose message includes the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(SqlAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 101, 70), SqlAccountLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70) + name + StringDecoder7.F("", (byte) 101, 70) + type.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so the original Throwable, checked or not, propagates without
    * wrapping. The return type lets callers write throw sneakyThrow(...) so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each site links its call site once through the bootstrap method, then invokes its target.
   private static String site0(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(0);
      // If slot 0 is empty, the site is built by invoking the bootstrap handle with a lookup, an
      // empty name and the (int, long) String type. On a LinkageError the error is stored instead,
      // so every later call rethrows the same error.
      if (cache == null) try { cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(0, null, error); }
      // invokeExact needs the call shape to match the target type exactly, (int, long) returning
      // String, which CallSiteCache.site has already checked. Any Throwable from the target is
      // rethrown unchanged through pass.
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      // Slot 1 caches the bootstrap handle for every site method. CallSiteCache.failure turns
      // reflective failures into the matching LinkageError (a NoSuchMethodException becomes
      // NoSuchMethodError), which is then cached like other link errors.
      if (cache == null) try { cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null); } catch (ReflectiveOperationException failure) { cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure)); } catch (LinkageError error) { cache = CallSiteCache.keep(1, null, error); }
      // keep uses compareAndSet on a null slot, so if two threads link at once, the first stored
      // entry wins and both get it back.
      return (MethodHandle) cache.get();
   }
   /**
    * This is the bootstrap shape (Lookup, String, MethodType) returning Object, which bootstrap's
    * signature matches.
    */
   private static MethodType bootstrapType() { Class<?>[] bootstrapParameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, bootstrapParameters); }
   /**
    * Every site method shares this type, and CallSiteCache.site rejects a call site whose target
    * type differs from it.
    */
   private static MethodType stringSiteType() { Class<?>[] stringParameters = new Class<?>[] { Integer.TYPE, Long.TYPE }; return MethodType.methodType(String.class, stringParameters); }
   /**
    * site1 to site11 repeat site0's pattern. Site N uses slot N + 1 because slot 1 holds the
    * bootstrap handle, so the 13 cells cover slots 0 to 12.
    */
   private static String site1(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) try { cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(2, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site2(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(3);
      if (cache == null) try { cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(3, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site3(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(4);
      if (cache == null) try { cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(4, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site4(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(5);
      if (cache == null) try { cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(5, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site5(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(6);
      if (cache == null) try { cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(6, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site6(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(7);
      if (cache == null) try { cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(7, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site7(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(8);
      if (cache == null) try { cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(8, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site8(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(9);
      if (cache == null) try { cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(9, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site9(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(10);
      if (cache == null) try { cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(10, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   /**
    * site10 and site11 are called only from the constructor, with the indexes checked (0) and
    * keyLow (1).
    */
   private static String site10(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(11);
      if (cache == null) try { cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(11, null, error); }
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   private static String site11(int index, long tag) { CallSiteCache cache = CallSiteCache.cells.get(12);
      if (cache == null) try { cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null); } catch (LinkageError error) { cache = CallSiteCache.keep(12, null, error); }
      // cache.get throws any stored LinkageError before getTarget is reached, so a failed link
      // fails on each call without retrying.
      try { return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, tag); } catch (Throwable failure) { throw CallSiteCache.pass(failure); } }
   // Holds each linked call site or handle, or the error raised while linking it.
   private static final class CallSiteCache { static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(13); final Object value; final LinkageError error; CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteCache keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new CallSiteCache(value, error)); return cells.get(index); } Object get() { if (error != null) throw error; return value; } static Object site(MethodHandle bootstrap, Object... args) { try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException(); if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException(); return site; } catch (Error error) { throw error; } catch (Throwable failure) { throw new BootstrapMethodError(failure); } } static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable failure) { throw new BootstrapMethodError(failure); } } static LinkageError failure(ReflectiveOperationException failure) { if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause(); LinkageError error = new IncompatibleClassChangeError(failure.getMessage()); if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage()); if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage()); if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage()); error.initCause(failure.getCause() == null ? failure : failure.getCause()); return error; } static <T extends Throwable> RuntimeException pass(Throwable error) throws T { throw (T) error; } }
}
