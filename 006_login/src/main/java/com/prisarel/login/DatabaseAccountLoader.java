/*
 * Reads rows of the accounts table (TableType.ACCOUNTS) and opens its storage either as a pooled
 * remote data source or as a file in the data folder, depending on an integer mode setting. Every
 * table name, column name, config key and file name is fetched at run time through a string
 * accessor. Each accessor links a MutableCallSite through bootstrap once, keeps it in a
 * CallSiteLinker cell, and invokes it with an index and a key. The static initializer must run
 * before any accessor is used, because it sets the index and key fields, sizes both string arrays
 * and fills encrypted.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseAccountLoader extends SqlTableBase {
   /**
    * Index, key and mask fields come in sets, one set per string. At the call site a mask is
    * either XORed into its key or ANDed into its index, and every field is assigned in the static
    * block.
    */
   private static long fileNameKey;
   private static int firstColumnIndex;
   private static int decryptedCount;
   private static long layoutKey;
   private static int prefixIndex;
   private static long stringSeed;
   private static int encryptedCount;
   private static long thirdColumnKey;
   private static long tableKey;
   private static int prefixIndexMask;
   private static long firstSettingKey;
   private static long secondColumnKey;
   private static long fourthSettingKey;
   private static int trueFlag;
   private static long thirdColumnMask;
   private static long prefixKey;
   private static long secondColumnMask;
   private static int layoutIndex;
   private static long modeKey;
   /**
    * Plaintext cache, indexed like encrypted; a slot stays null until a() fills it on first
    * request.
    */
   private static String[] decrypted;
   private static long tableMask;
   private static int secondColumnIndex;
   private static int secondSettingIndex;
   private static int falseFlag;
   private static int modeIndex;
   private static int secondSettingIndexMask;
   private static long firstColumnKey;
   private static long secondSettingKey;
   private static int modeIndexMask;
   /**
    * Base64 ciphertexts, written by initStrings during class initialisation.
    */
   private static String[] encrypted;
   private static int fourthSettingIndex;
   private static int fileNameIndex;
   private static long thirdSettingKey;
   /**
    * Assigned in its declaration, so it is set before the static block runs; a shift of 165 acts
    * as 165 mod 32 = 5, and rotating 0 by any amount still gives 0.
    */
   private static int tableIndex = (0 >>> 165 | 0 << -165) & ~0;
   private static int firstSettingIndex;
   private static long layoutMask;
   private static long firstSettingMask;
   private static int thirdColumnIndex;
   /**
    * Compared against the configured mode in setupDatabase to pick the remote branch.
    */
   private static int remoteMode;
   private static int thirdSettingIndex;

   static {
      // Long.reverse flips the bit order, so each key is a fixed value computed once at class
      // load.
      tableKey = Long.reverse(4465747137225376475L);
      tableMask = Long.reverse(-1441151880758558720L);
      // The form x >>> n | x << -n is a right rotation by n mod 32, because Java masks int shift
      // distances to five bits; for example 155 mod 32 = 27.
      layoutIndex = (134217728 >>> 155 | 134217728 << -155) & ~0;
      layoutKey = Long.reverse(4465747137225376475L);
      layoutMask = Long.reverse(-1441151880758558720L);
      modeIndex = (1 >>> 191 | 1 << -191) & ~0;
      // ~92 + 1 equals -92, so this is the same rotation form written another way.
      modeIndexMask = -1 >>> 92 | -1 << ~92 + 1;
      modeKey = Long.reverse(-3316473018870840613L);
      remoteMode = Integer.reverse(1073741824);
      trueFlag = Integer.reverse(Integer.MIN_VALUE);
      falseFlag = (0 >>> 130 | 0 << -130) & ~0;
      firstSettingIndex = 3145728 >>> 180 | 3145728 << ~180 + 1;
      firstSettingKey = Long.reverse(4465747137225376475L);
      firstSettingMask = Long.reverse(-1441151880758558720L);
      secondSettingIndex = Integer.reverse(536870912);
      secondSettingIndexMask = Integer.reverse(-1);
      secondSettingKey = Long.reverse(-3316473018870840613L);
      thirdSettingIndex = Integer.reverse(-1610612736);
      thirdSettingKey = Long.reverse(-3316473018870840613L);
      fourthSettingIndex = Integer.reverse(1610612736);
      fourthSettingKey = Long.reverse(-3316473018870840613L);
      fileNameIndex = Integer.reverse(-536870912);
      fileNameKey = Long.reverse(-3316473018870840613L);
      firstColumnIndex = 524288 >>> 240 | 524288 << -240;
      firstColumnKey = Long.reverse(-3316473018870840613L);
      secondColumnIndex = Integer.reverse(-1879048192);
      secondColumnKey = Long.reverse(4465747137225376475L);
      secondColumnMask = Long.reverse(-1441151880758558720L);
      thirdColumnIndex = Integer.reverse(1342177280);
      thirdColumnKey = Long.reverse(4465747137225376475L);
      thirdColumnMask = Long.reverse(-1441151880758558720L);
      prefixIndex = Integer.reverse(-805306368);
      prefixIndexMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
      prefixKey = Long.reverse(-3316473018870840613L);
      decryptedCount = Integer.reverse(805306368);
      // 25165824 is 3·2^23, and rotating it right by 213 mod 32 = 21 gives 12; initStrings fills
      // slots 0 to 11.
      encryptedCount = 25165824 >>> 213 | 25165824 << -213;
      // Both arrays must exist before initStrings runs, since it writes into encrypted; calling it
      // earlier would throw NullPointerException.
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initStrings();
   }

   // Decrypts the stored string at the given index once and caches the result.
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants, so callers passing different l values get
      // different DES keys.
      long key = l ^ 0x37L ^ 0x84948db64a92d7b0L;
      // Decryption happens only on the first request for an index; later calls return the cached
      // string.
      if (decrypted[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // A failure to obtain the cipher or the key factory becomes an unchecked
            // RuntimeException, with a message built by StringDecoder7.C.
            throw new RuntimeException(StringDecoder7.C("", (byte) 74, 67));
         }

         // The long key is unpacked big-endian into the 8 bytes DESKeySpec needs. For key
         // 0x1122334455667788, byte 0 is key >>> 56 = 0x11.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int index = 1; index < 8; index++) {
            // Shifting left by index*8 drops the higher bytes, and >>> 56 then keeps the next one.
            // For index 1 this gives 0x22 from the example key.
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the 8-byte zero IV matches the DES block size.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot's Base64 text is decoded, decrypted and read as UTF-8, then stored so later
         // calls skip this block.
         decrypted[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[i])), StandardCharsets.UTF_8);
      }

      return decrypted[i];
   }

   @Override
   protected void readRow(ResultSet set) throws SQLException {
      // The first column is stored in the inherited name field before applyRow is called with it.
      name = set.getString(firstColumnName(firstColumnIndex, firstColumnKey));
      // The mask is XORed into the key on each call to give the key the accessor expects.
      String secondColumn = set.getString(secondColumnName(secondColumnIndex, secondColumnKey ^ secondColumnMask));
      String thirdColumn = set.getString(thirdColumnName(thirdColumnIndex, thirdColumnKey ^ thirdColumnMask));
      // String concatenation turns a null second column into the text "null" after the prefix. The
      // fourth argument to applyRow is always null here.
      applyRow(name, prefixText(prefixIndex & prefixIndexMask, prefixKey) + secondColumn, thirdColumn, null);
   }

   // Links a call site to the string decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The method is looked up by name and descriptor, then asType adapts its handle to the
         // type the call site asked for. The wrapping MutableCallSite's target can be replaced
         // later.
         return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 97, 68), DatabaseAccountLoader.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         // Any lookup or adaptation failure is rethrown with the requested name and type in the
         // message and the original exception as cause.
         throw new RuntimeException(StringDecoder7.E("", (byte) 97, 69) + name + StringDecoder7.E("", (byte) 97, 69) + type.toString(), exception);
      }
   }

   private static void initStrings() {
      try {
         // The seed is stored in its static field, and the DES key is derived from it in the same
         // way a() derives its key.
         stringSeed = -2647394363979489348L;
         long key = stringSeed ^ 0x84948db64a92d7b0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop body runs once, for index 0, which fills encrypted slots 0
         // through 11.
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
            case 0:
               encrypted[0] = StringDecoder7.B("", (byte) 1, 66);
               encrypted[1] = StringDecoder7.C("", (byte) 1, 67);
               encrypted[2] = StringDecoder7.B("", (byte) 1, 66);
               encrypted[3] = StringDecoder7.B("", (byte) 1, 66);
               encrypted[4] = StringDecoder7.F("", (byte) 1, 70);
               encrypted[5] = StringDecoder7.E("", (byte) 1, 69);
               encrypted[6] = StringDecoder7.B("", (byte) 1, 66);
               encrypted[7] = StringDecoder7.D("", (byte) 1, 68);
               encrypted[8] = StringDecoder7.E("", (byte) 1, 69);
               encrypted[9] = StringDecoder7.C("", (byte) 1, 67);
               encrypted[10] = StringDecoder7.A("", (byte) 1, 65);
               encrypted[11] = StringDecoder7.E("", (byte) 1, 69);
               break;
            case 1:
               encrypted[0] = StringDecoder7.E("", (byte) 1, 69);
               encrypted[1] = StringDecoder7.F("", (byte) 1, 70);
               encrypted[2] = StringDecoder7.A("", (byte) 1, 65);
               encrypted[3] = StringDecoder7.E("", (byte) 1, 69);
               encrypted[4] = StringDecoder7.A("", (byte) 1, 65);
               encrypted[5] = StringDecoder7.A("", (byte) 1, 65);
               encrypted[6] = StringDecoder7.C("", (byte) 1, 67);
               encrypted[7] = StringDecoder7.F("", (byte) 1, 70);
               encrypted[8] = StringDecoder7.F("", (byte) 1, 70);
               encrypted[9] = StringDecoder7.D("", (byte) 1, 68);
               encrypted[10] = StringDecoder7.E("", (byte) 1, 69);
               encrypted[11] = StringDecoder7.E("", (byte) 1, 69);
               break;
            case 2:
               encrypted[0] = StringDecoder7.A("", (byte) 1, 65);
               break;
            case 4:
               encrypted[0] = StringDecoder7.E("", (byte) 1, 69);
               break;
            default:
               break;
            }
         }
      } catch (Throwable undeclared) {
         // Any Throwable, checked ones included, leaves unchanged through rethrow. Because this
         // runs during class initialisation, a non-Error surfaces as ExceptionInInitializerError.
         throw rethrow(undeclared);
      }
   }

   public DatabaseAccountLoader(PluginContext context) {
      // The static initializer has already run when the constructor does, so both accessors can
      // resolve their strings before the superclass constructor receives them.
      super(context, TableType.ACCOUNTS, tableText(tableIndex, tableKey ^ tableMask), layoutText(layoutIndex, layoutKey ^ layoutMask));
   }

   @Override
   protected void setupDatabase(YamlFileConfig config) {
      // falseFlag rotates 0 and so is 0, while trueFlag is Integer.reverse(Integer.MIN_VALUE),
      // which is 1. The remote branch therefore runs exactly when the configured mode equals
      // remoteMode.
      if ((config.getInt(modeText(modeIndex & modeIndexMask, modeKey)) == remoteMode ? trueFlag : falseFlag) != 0) {
         String firstSetting = config.getString(firstSettingText(firstSettingIndex, firstSettingKey ^ firstSettingMask));
         String secondSetting = config.getString(secondSettingText(secondSettingIndex & secondSettingIndexMask, secondSettingKey));
         String thirdSetting = config.getString(thirdSettingText(thirdSettingIndex, thirdSettingKey));
         String fourthSetting = config.getString(fourthSettingText(fourthSettingIndex, fourthSettingKey));
         // The four settings are read as strings and passed in order, together with empty
         // Properties and the REMOTE driver.
         database = PooledDataSource.create(owner, DataSourceSettings.create(firstSetting, secondSetting, thirdSetting, fourthSetting, new Properties(), DatabaseType2.REMOTE.getDriver()));
      } else {
         // Otherwise storage is a file inside the data folder, named by a decrypted string.
         File file = new File(getDataFolder(), fileNameText(fileNameIndex, fileNameKey));
         database = FileStorageFactory.create(owner, file, new Properties());
      }
   }

   /**
    * The cast to T is erased, so the throwable is rethrown without being wrapped or declared. The
    * RuntimeException return type lets callers write "throw rethrow(x)" so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String firstColumnName(int index, long key) {
      // Cell 0 belongs to this accessor. The cell is empty only until the first call has linked or
      // failed.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // Links with this class's lookup, an empty name and the (int,long)String type. link
            // rejects a call site whose target type differs.
            linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError is cached, so every later call rethrows that same error instead of
            // trying to link again.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int,long)String signature, which link has already
         // verified. get() throws here if the cell holds an error.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows any throwable unchanged, including checked ones from the target.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle, which every accessor shares and which is resolved at
      // most once.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are converted by failure into the matching LinkageError
            // before they are cached.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      // get() throws the cached error if resolution failed.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches bootstrap's (Lookup, String, MethodType)Object signature, which findStatic needs
      // for the lookup to succeed.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // The shared call-site type used by every string accessor and checked by link.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String secondColumnName(int index, long key) {
      // Uses cell 2 and follows the same link-once, invoke-many pattern as firstColumnName.
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String thirdColumnName(int index, long key) {
      // Uses cell 3; readRow calls it with thirdColumnKey ^ thirdColumnMask.
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String prefixText(int index, long key) {
      // Uses cell 4; readRow passes prefixIndex & prefixIndexMask as the index.
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String tableText(int index, long key) {
      // Uses cell 5; it is resolved during construction, for the superclass constructor.
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String layoutText(int index, long key) {
      // Uses cell 6; like tableText, it is called from the constructor.
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String modeText(int index, long key) {
      // Uses cell 7; its result is the config key whose integer picks the storage branch.
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String firstSettingText(int index, long key) {
      // Cells 8 to 11 hold the four settings read only in the remote branch of setupDatabase.
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String secondSettingText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String thirdSettingText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String fourthSettingText(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String fileNameText(int index, long key) {
      // Uses cell 12, the last of the 13 cells; it is reached only in the file branch of
      // setupDatabase.
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Immutable record of one link outcome: either a value (a CallSite or a MethodHandle) or the
    * LinkageError that prevented it.
    */
   private static final class CallSiteLinker {
      /**
       * Thirteen cells: 0 and 2 to 12 for the string accessors, and 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first record stored. A thread that loses a race returns the
         // winner's record, so every caller sees one outcome per cell.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown again on every read, so one linking failure is reported the
         // same way each time.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments holds the lookup, the name and the MethodType passed on to bootstrap;
       * arguments[2] is the expected target type.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError already present as the cause is returned as it stands.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the default. The checks below replace it with the
            // error matching the reflective exception, for example NoSuchMethodException becomes
            // NoSuchMethodError.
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

            // The cause is the reflective exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as the outer rethrow, kept inside the nested class for the
       * accessors.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
