/*
 * Imports player accounts from an external database into the login system's account repository.
 * bindQuery reads connection settings from a Client and picks one storage backend. processRow
 * reads the name, flag and UUID columns of each result row, and importAccount checks the pair,
 * loads or reloads the account and writes its resolved UUID back. Every text constant comes from a
 * per-string accessor, which links a MutableCallSite once through CallSiteCell and the bootstrap
 * method c, then decrypts from encodedStrings into the decodedStrings cache. The static
 * initializer must fill the index, seed and table fields before any accessor runs, and class
 * initialization ensures that order.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides bindQuery to set the inherited storage field and processRow to import one result row.
 * The instance flag useOriginalUuid is set in bindQuery and read later by importAccount, so
 * bindQuery has to run before rows are processed.
 */
public class UuidCacheLoader extends AbstractDatabaseStorage {

   // Decrypts and caches the encoded string at the given index; linked by name from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two fixed constants before use, so the final key depends on
      // the seed or seed ^ mask an accessor passes and on both constants here.
      long derivedKey = key ^ 0x30L ^ 0x3cbbf07ec7408dcbL;
      // Decryption runs only on the first request for an index. Later calls return the cached text
      // and ignore the key argument, so a different key on a later call cannot change the result
      // for that index.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher transformation and the key factory algorithm names are built from byte
            // arrays at run time, and both engines are created anew on every first-time
            // decryption.
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(16 + 52), (byte)(20 + 49), (byte)(51 + 32), 47, (byte)(40 + 27), (byte)(17 + 49), (byte)(17 + 50), 47, (byte)(73 + 7), (byte)(45 + 30), (byte)(31 + 36), (byte)(74 + 9), (byte)(38 + 15), (byte)(51 + 29), (byte)(92 + 5), (byte)(20 + 80), (byte)(58 + 42), (byte)(65 + 40), (byte)(23 + 87), (byte)(39 + 64)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(63 + 6), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain either engine becomes an unchecked exception with a fixed
            // message, so the declared checked exceptions can only come from the key, init and
            // doFinal steps below.
            throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u085b\u084d\u0857\u084f\u084e\u085d\u0841\u0856\u084e\u0841\u0862\u0851\u0868", (byte)69, 67));
         }

         // The eight key bytes are laid out big-endian from the 64-bit derived key, and DESKeySpec
         // reads its key from the first eight bytes of this array.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(derivedKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 moves byte i to the top, and the unsigned shift by 56 isolates
            // it. For a key of 0x0102030405060708, i = 3 gives 0x04, and the whole array becomes
            // 01 through 08.
            keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
         }

         // The IV comes from a freshly allocated eight-byte array, so each decryption starts from
         // the same IV state regardless of earlier calls.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The table entry is Base64 text, which is decoded to bytes, decrypted and read as UTF-8
         // before being cached at the same index. An index at or past either table's length throws
         // ArrayIndexOutOfBoundsException.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap method for the string call sites; looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class whose name is built from a byte array and whose
         // type is parsed from a descriptor string with this class's loader. It adapts that method
         // to the requested type with asType and wraps it in a MutableCallSite. The name argument
         // plays no part in the lookup, so every accessor links to the same target whatever name
         // it passes.
         return new MutableCallSite(lookup.findStatic(UuidCacheLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04ca\u04ec\u04ee\u04ce\u04f2\u0511\u0509\u051f\u050b\u04da\u0518\u050e\u051c\u0516\u04df\u0504\u0526\u0525\u051d\u0523\u051d\u04f2", (byte)79, 67), UuidCacheLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // A failed lookup or type adaptation is rethrown with the site's name and requested type
         // appended to the message, keeping the original exception as cause.
         throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e2\u08d4\u08de\u08d6\u08d5\u08e4\u08c8\u08dd\u08d5\u08c8\u08e9\u08d8\u08ef\u0563", (byte)79, 69) + name + StringDecoder7.A("\u0157", (byte)79, 65) + type.toString(), e);
      }
   }

   /**
    * Read from configuration in bindQuery. When true, importAccount prefers the UUID read from the
    * row over the account's stored or name-derived UUID.
    */
   private boolean useOriginalUuid;
   /**
    * Fields named with Seed hold the long key handed to an accessor, either alone or XORed with
    * the matching Mask field. Each is assigned only in the static block.
    */
   private static long databaseDefaultSeed;
   private static long optionPropertyKeySeed;
   private static long alternateTypeSeed;
   private static long embeddedTypeSeed;
   private static long loadFailedPrefixSeed;
   /**
    * Fields named with Filter are ANDed with their Index partner at the call site, so the table
    * index an accessor receives is index & filter.
    */
   private static int uuidLabelFilter;
   /**
    * Lower bound on the length of the normalized path that resolveFile accepts.
    */
   private static int minPathLength;
   private static int reloadFailedSuffixIndex;
   private static long textPropertyNameSeed;
   /**
    * Mask fields are XORed into their seeds at the call site, so for those strings the key passed
    * on is seed ^ mask rather than the seed alone.
    */
   private static long sourceMask;
   private static long uuidColumnSeed;
   private static long typeKeySeed;
   private static int hostKeyIndex;
   private static long nameColumnSeed;
   private static long sourceTypeSeed;
   private static long titleSeed;
   private static int pathReplacementIndex;
   private static long userKeySeed;
   private static int userDefaultIndex;
   private static int localTypeIndex;
   private static int invalidPathIndex;
   /**
    * Length of the decodedStrings cache. It must cover every index the accessors pass, because the
    * decryption method indexes this array directly.
    */
   private static int decodedCount;
   private static long loadFailedSuffixSeed;
   /**
    * Compared with zero to form the boolean last argument of the first repository load.
    */
   private static int loadOption;
   private static int pathReplacementFilter;
   private static long unsupportedTypeSeed;
   private static long databaseDefaultMask;
   private static long extraPropertiesSeed;
   /**
    * Initialized at its declaration, which runs before the static block because it comes first in
    * the source. Integer.reverse only mirrors the bit order.
    */
   private static int titleIndex = Integer.reverse(0);
   private static int sourceTypeIndex;
   private static int userKeyFilter;
   private static int nameColumnIndex;
   /**
    * Plaintext cache parallel to encodedStrings. A null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decodedStrings;
   private static int uuidColumnIndex;
   private static long userDefaultMask;
   private static long embeddedTypeMask;
   private static int alternateTypeIndex;
   private static int textPropertyKeyIndex;
   private static int uuidOptionIndex;
   private static long hostKeySeed;
   private static long reloadFailedPrefixSeed;
   private static long nullUuidSeed;
   private static int emptyNameIndex;
   private static int flagPropertyNameIndex;
   private static long passwordKeyMask;
   private static long portKeySeed;
   private static int passwordKeyIndex;
   private static int uuidVersionIndex;
   private static int pathSearchFilter;
   private static long textPropertyKeySeed;
   private static int sourceIndex;
   private static int nullNameIndex;
   private static int flagPropertyKeyFilter;
   private static int pooledTypeIndex;
   private static int nullUuidIndex;
   private static long sourceTypeMask;
   private static int optionPropertyDefaultIndex;
   private static int embeddedTypeIndex;
   private static long databaseKeySeed;
   /**
    * Number of leading characters that resolveFile strips from the normalized path before
    * resolving it under the data folder.
    */
   private static int pathPrefixLength;
   private static long uuidLabelSeed;
   /**
    * Key seed for the table set-up in loadEncodedStrings, assigned inside that method rather than
    * in the static block.
    */
   private static long cipherSeed;
   private static long databaseKeyMask;
   private static int optionPropertyKeyIndex;
   private static int flagPropertyKeyIndex;
   private static long sourceSeed;
   private static int userKeyIndex;
   private static long optionPropertyDefaultSeed;
   private static long reloadFailedSuffixSeed;
   private static int extraPropertiesIndex;
   private static int loadFailedPrefixIndex;
   private static int emptyDatabaseIndex;
   private static int loadFailedSuffixIndex;
   private static long nullNameSeed;
   private static int reloadFailedPrefixFilter;
   /**
    * Length of encodedStrings. loadEncodedStrings writes indices 0 to 40, so this has to be at
    * least 41 or class initialization fails.
    */
   private static int encodedCount;
   private static int typeKeyIndex;
   private static long uuidFlagColumnSeed;
   private static long emptyNameSeed;
   private static int unsupportedTypeIndex;
   /**
    * UUID version that importAccount requires of every row's UUID. Any other version aborts the
    * import with IllegalStateException.
    */
   private static int expectedUuidVersion;
   private static long loadFailedPrefixMask;
   private static int databaseDefaultIndex;
   private static int textPropertyNameIndex;
   /**
    * Default for the UUID option, where any non-zero value means true.
    */
   private static int uuidOptionDefault;
   private static int uuidFlagColumnIndex;
   /**
    * Default for the extra-properties switch, where any non-zero value means true.
    */
   private static int extraPropertiesDefault;
   private static long uuidVersionSeed;
   /**
    * Base64 ciphertexts filled by loadEncodedStrings. An entry is read only while its plaintext
    * slot is still empty.
    */
   private static String[] encodedStrings;
   private static long reloadFailedSuffixMask;
   private static long optionPropertyNameMask;
   private static long textPropertyKeyMask;
   /**
    * UUID version that importAccount replaces with the row's UUID when useOriginalUuid is set.
    */
   private static int offlineUuidVersion;
   private static long optionPropertyNameSeed;
   private static long userDefaultSeed;
   /**
    * Length of the ColumnName array passed to repository.update; the array's slots stay null.
    */
   private static int updatedColumnCount;
   private static long passwordKeySeed;
   private static long localTypeMask;
   /**
    * Port used when the client has no port setting.
    */
   private static int portDefault;
   private static int uuidLabelIndex;
   private static long uuidVersionMask;
   private static int extraPropertiesFilter;
   private static long localTypeSeed;
   private static long emptyDatabaseSeed;
   /**
    * Compared with zero to form the boolean last argument of the reload by name.
    */
   private static int reloadOption;
   private static int portKeyFilter;
   private static long pooledTypeMask;
   private static int databaseKeyIndex;
   private static int flagPropertyDefault;
   private static int optionPropertyNameIndex;
   private static long flagPropertyNameMask;
   private static int portKeyIndex;
   private static long flagPropertyKeySeed;
   private static long pathSearchSeed;
   private static long pathReplacementSeed;
   private static int reloadFailedPrefixIndex;
   private static long flagPropertyNameSeed;
   private static long optionPropertyKeyMask;
   private static int unsupportedTypeFilter;
   private static long uuidOptionSeed;
   private static long pooledTypeSeed;
   private static int pathSearchIndex;
   private static long invalidPathSeed;

   static {
      // Each seed comes from Long.reverse, which mirrors the 64 bits so bit 0 becomes bit 63. For
      // example, Long.reverse(1L) is Long.MIN_VALUE.
      titleSeed = Long.reverse(7087061359313459985L);
      sourceIndex = Integer.reverse(Integer.MIN_VALUE);
      sourceSeed = Long.reverse(7951752487768595217L);
      sourceMask = Long.reverse(864691128455135232L);
      // The pattern x >>> n | x << -n is a right rotation of an int, because int shift distances
      // use only their low five bits. Here 174 acts as 14, and ~174 + 1 is simply -174. The
      // trailing & ~0 keeps every bit and changes nothing.
      databaseKeyIndex = (32768 >>> 174 | 32768 << ~174 + 1) & ~0;
      databaseKeySeed = Long.reverse(7951752487768595217L);
      databaseKeyMask = Long.reverse(864691128455135232L);
      databaseDefaultIndex = (-1073741824 >>> 222 | -1073741824 << -222) & ~0;
      databaseDefaultSeed = Long.reverse(7951752487768595217L);
      databaseDefaultMask = Long.reverse(864691128455135232L);
      // The same rotation without the no-op mask. The distance 164 keeps its low five bits, so
      // this rotates right by 4.
      emptyDatabaseIndex = 64 >>> 164 | 64 << -164;
      emptyDatabaseSeed = Long.reverse(7087061359313459985L);
      uuidOptionIndex = Integer.reverse(-1610612736);
      uuidOptionSeed = Long.reverse(7087061359313459985L);
      uuidOptionDefault = Integer.reverse(Integer.MIN_VALUE);
      typeKeyIndex = Integer.reverse(1610612736);
      typeKeySeed = Long.reverse(7087061359313459985L);
      localTypeIndex = (917504 >>> 81 | 917504 << ~81 + 1) & ~0;
      localTypeSeed = Long.reverse(7951752487768595217L);
      localTypeMask = Long.reverse(864691128455135232L);
      embeddedTypeIndex = Integer.reverse(268435456);
      embeddedTypeSeed = Long.reverse(7951752487768595217L);
      embeddedTypeMask = Long.reverse(864691128455135232L);
      portKeyIndex = Integer.reverse(-1879048192);
      portKeyFilter = (-1 >>> 20 | -1 << ~20 + 1) & ~0;
      portKeySeed = Long.reverse(7087061359313459985L);
      portDefault = (-1610612530 >>> 220 | -1610612530 << -220) & ~0;
      hostKeyIndex = Integer.reverse(1342177280);
      hostKeySeed = Long.reverse(7087061359313459985L);
      userKeyIndex = Integer.reverse(-805306368);
      userKeyFilter = Integer.reverse(-1);
      userKeySeed = Long.reverse(7087061359313459985L);
      userDefaultIndex = Integer.reverse(805306368);
      userDefaultSeed = Long.reverse(7951752487768595217L);
      userDefaultMask = Long.reverse(864691128455135232L);
      passwordKeyIndex = (13631488 >>> 116 | 13631488 << -116) & ~0;
      passwordKeySeed = Long.reverse(7951752487768595217L);
      passwordKeyMask = Long.reverse(864691128455135232L);
      extraPropertiesIndex = 224 >>> 132 | 224 << -132;
      extraPropertiesFilter = (-1 >>> 51 | -1 << -51) & ~0;
      extraPropertiesSeed = Long.reverse(7087061359313459985L);
      // Shifting zero gives zero for any distance, so the extra-properties default is zero and
      // reads as false.
      extraPropertiesDefault = (0 >>> 139 | 0 << ~139 + 1) & ~0;
      flagPropertyKeyIndex = 2013265920 >>> 187 | 2013265920 << ~187 + 1;
      flagPropertyKeyFilter = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
      flagPropertyKeySeed = Long.reverse(7087061359313459985L);
      // Integer.reverse(0) is 0, so the boolean extra property defaults to false.
      flagPropertyDefault = Integer.reverse(0);
      textPropertyKeyIndex = 64 >>> 34 | 64 << ~34 + 1;
      textPropertyKeySeed = Long.reverse(7951752487768595217L);
      textPropertyKeyMask = Long.reverse(864691128455135232L);
      optionPropertyKeyIndex = 8704 >>> 169 | 8704 << -169;
      optionPropertyKeySeed = Long.reverse(7951752487768595217L);
      optionPropertyKeyMask = Long.reverse(864691128455135232L);
      optionPropertyDefaultIndex = Integer.reverse(1207959552);
      optionPropertyDefaultSeed = Long.reverse(7087061359313459985L);
      flagPropertyNameIndex = (-1744830464 >>> 123 | -1744830464 << -123) & ~0;
      flagPropertyNameSeed = Long.reverse(7951752487768595217L);
      flagPropertyNameMask = Long.reverse(864691128455135232L);
      textPropertyNameIndex = (2621440 >>> 177 | 2621440 << -177) & ~0;
      textPropertyNameSeed = Long.reverse(7087061359313459985L);
      optionPropertyNameIndex = (22020096 >>> 52 | 22020096 << -52) & ~0;
      optionPropertyNameSeed = Long.reverse(7951752487768595217L);
      optionPropertyNameMask = Long.reverse(864691128455135232L);
      pooledTypeIndex = (22 >>> 224 | 22 << ~224 + 1) & ~0;
      pooledTypeSeed = Long.reverse(7951752487768595217L);
      pooledTypeMask = Long.reverse(864691128455135232L);
      sourceTypeIndex = (-1207959552 >>> 27 | -1207959552 << ~27 + 1) & ~0;
      sourceTypeSeed = Long.reverse(7951752487768595217L);
      sourceTypeMask = Long.reverse(864691128455135232L);
      alternateTypeIndex = (192 >>> 163 | 192 << ~163 + 1) & ~0;
      alternateTypeSeed = Long.reverse(7087061359313459985L);
      unsupportedTypeIndex = 25 >>> 160 | 25 << ~160 + 1;
      unsupportedTypeFilter = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
      unsupportedTypeSeed = Long.reverse(7087061359313459985L);
      pathSearchIndex = Integer.reverse(1476395008);
      pathSearchFilter = Integer.reverse(-1);
      pathSearchSeed = Long.reverse(7087061359313459985L);
      pathReplacementIndex = Integer.reverse(-671088640);
      pathReplacementFilter = (-1 >>> 81 | -1 << -81) & ~0;
      pathReplacementSeed = Long.reverse(7087061359313459985L);
      minPathLength = 1024 >>> 73 | 1024 << -73;
      pathPrefixLength = Integer.reverse(Integer.MIN_VALUE);
      invalidPathIndex = Integer.reverse(939524096);
      invalidPathSeed = Long.reverse(7087061359313459985L);
      nameColumnIndex = Integer.reverse(-1207959552);
      nameColumnSeed = Long.reverse(7087061359313459985L);
      uuidFlagColumnIndex = Integer.reverse(2013265920);
      uuidFlagColumnSeed = Long.reverse(7087061359313459985L);
      uuidColumnIndex = (16252928 >>> 19 | 16252928 << ~19 + 1) & ~0;
      uuidColumnSeed = Long.reverse(7087061359313459985L);
      nullNameIndex = (512 >>> 196 | 512 << -196) & ~0;
      nullNameSeed = Long.reverse(7087061359313459985L);
      emptyNameIndex = 4224 >>> 199 | 4224 << ~199 + 1;
      emptyNameSeed = Long.reverse(7087061359313459985L);
      nullUuidIndex = Integer.reverse(1140850688);
      nullUuidSeed = Long.reverse(7087061359313459985L);
      expectedUuidVersion = Integer.reverse(536870912);
      uuidVersionIndex = Integer.reverse(-1006632960);
      uuidVersionSeed = Long.reverse(7951752487768595217L);
      uuidVersionMask = Long.reverse(864691128455135232L);
      uuidLabelIndex = Integer.reverse(603979776);
      uuidLabelFilter = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
      uuidLabelSeed = Long.reverse(7087061359313459985L);
      // Integer.reverse(0) is 0, so the first repository load receives false as its last argument.
      loadOption = Integer.reverse(0);
      loadFailedPrefixIndex = (303104 >>> 141 | 303104 << -141) & ~0;
      loadFailedPrefixSeed = Long.reverse(7951752487768595217L);
      loadFailedPrefixMask = Long.reverse(864691128455135232L);
      loadFailedSuffixIndex = Integer.reverse(1677721600);
      loadFailedSuffixSeed = Long.reverse(7087061359313459985L);
      // Also zero, so the reload by name receives false as its last argument.
      reloadOption = Integer.reverse(0);
      reloadFailedPrefixIndex = Integer.reverse(-469762048);
      reloadFailedPrefixFilter = Integer.reverse(-1);
      reloadFailedPrefixSeed = Long.reverse(7087061359313459985L);
      // The distance 63 keeps only its low five bits, which is 31, so this rotates right by 31,
      // the same as rotating left by 1.
      reloadFailedSuffixIndex = 20 >>> 63 | 20 << ~63 + 1;
      reloadFailedSuffixSeed = Long.reverse(7951752487768595217L);
      reloadFailedSuffixMask = Long.reverse(864691128455135232L);
      offlineUuidVersion = Integer.reverse(-1073741824);
      // Any shift of 0 is 0, so updatedColumnCount is zero and repository.update receives an empty
      // ColumnName array.
      updatedColumnCount = 0 >>> 30 | 0 << ~30 + 1;
      decodedCount = Integer.reverse(-1811939328);
      encodedCount = Integer.reverse(-1811939328);
      // Both tables are allocated before loadEncodedStrings writes into encodedStrings. Moving
      // that call above these lines would fail with NullPointerException during class
      // initialization.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      // Runs last so the tables exist. Any failure inside it leaves class initialization through
      // rethrow.
      loadEncodedStrings();
   }

   /**
    * Returns the configuration key for the database name. Slot 0 of CallSiteCell.cells holds this
    * accessor's linked call site: the first call builds it through the bootstrap handle, and later
    * calls reuse it.
    */
   private static String databaseKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      // A null slot means no thread has linked yet. Two racing threads may both run the bootstrap,
      // but keep stores only the first result and both continue with it.
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            // A linkage failure is cached in the slot, so every later call rethrows the same error
            // instead of retrying the link.
            linked = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call to match (int, long) returning String exactly, which the
         // cast to String and the primitive arguments provide. CallSiteCell.site has already
         // checked the target's type against stringType().
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Anything thrown by the target, including the checked crypto exceptions from decryption,
         // passes through unchanged via pass.
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Returns a handle to the bootstrap method c, cached in slot 1 the same way the accessors cache
    * their call sites. Every accessor calls this while linking its own slot.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(UuidCacheLoader.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is turned into the matching LinkageError, so it can be
            // cached and rethrown like any other link error.
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }

      // get throws the cached error if the lookup failed, so callers see the same failure on every
      // attempt.
      return (MethodHandle)linked.get();
   }

   /**
    * Type (Lookup, String, MethodType) returning Object, which matches the declared signature of
    * c; findStatic needs an exact match.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type (int, long) returning String, which every string call site is linked to.
    * CallSiteCell.site rejects a site whose target has any other type.
    */
   private static MethodType stringType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Returns the default database name used when the client has no value for the database key;
    * linked in slot 2 with the key seed ^ mask.
    */
   private static String databaseDefault(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Message for the IllegalArgumentException raised when the configured database name is empty.
    * It uses slot 3 and the seed alone as key, with no mask.
    */
   private static String emptyDatabaseMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Configuration key for the flag stored in useOriginalUuid, linked in slot 4 and keyed by its
    * seed only.
    */
   private static String uuidOptionKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key of the backend type setting, which bindQuery trims and lower-cases before matching; uses
    * slot 5.
    */
   private static String typeKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Substring that selects the local file backend built by SqlConnectionFactory; uses slot 6. It
    * is tested first, so a type value that contains it wins over every later substring.
    */
   private static String localTypeName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Substring for the file backend opened through ReflectiveDbConnector; uses slot 7. It is
    * checked only when the local substring is absent.
    */
   private static String embeddedTypeName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key for the server port, read as an int with portDefault as fallback; uses slot 8, with the
    * index ANDed with portKeyFilter.
    */
   private static String portKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key for the server host; uses slot 9. Unlike the port and user, it is read without a default.
    */
   private static String hostKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key for the login user name; uses slot 10, with the index ANDed with userKeyFilter.
    */
   private static String userKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Fallback user name when the client has none; uses slot 11 with the key seed ^ mask.
    */
   private static String userDefault(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key for the server password; uses slot 12, with the key formed as seed ^ mask.
    */
   private static String passwordKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Key of the switch that decides whether the three extra connection properties are read and
    * added; uses slot 13.
    */
   private static String extraPropertiesKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Configuration key for the boolean extra property value; uses slot 14 and is read only when
    * extra properties are enabled.
    */
   private static String flagPropertyKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Configuration key for the text extra property value; uses slot 15 with a masked seed.
    */
   private static String textPropertyKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Configuration key for the third extra property value, which has its own default; uses slot
    * 16.
    */
   private static String optionPropertyKey(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Default for the third extra property when the client has no value; uses slot 17 and the plain
    * seed.
    */
   private static String optionPropertyDefault(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Name under which the boolean value is stored in the connection Properties; uses slot 18 and a
    * masked seed.
    */
   private static String flagPropertyName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Properties name for the text value; uses slot 19 and the plain seed.
    */
   private static String textPropertyName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Properties name for the third value; uses slot 20 and a masked seed.
    */
   private static String optionPropertyName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Substring that selects PooledStorageFactory for a server backend; uses slot 21. It is tested
    * before the source and alternate substrings.
    */
   private static String pooledTypeName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Substring that selects DatabaseSourceConfig.create2; uses slot 22. It is reached only when
    * neither file substring nor the pooled substring matched.
    */
   private static String sourceTypeName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Last accepted substring, which selects AlternateConnectionFactory; uses slot 23. A type that
    * matches none of the six substrings ends in UnsupportedOperationException.
    */
   private static String alternateTypeName(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Prefix of the unsupported-type message; uses slot 24. The normalized type is appended, so the
    * message shows the trimmed, lower-cased value rather than the raw setting.
    */
   private static String unsupportedTypeMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Message used when importAccount receives a null name; uses slot 25. It passes the same site
    * name as slot 0, which does no harm because c uses the name only in its error text.
    */
   private static String nullNameMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Message for an empty player name; uses slot 26 and the plain seed.
    */
   private static String emptyNameMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Message for a null UUID; uses slot 27 and the plain seed.
    */
   private static String nullUuidMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * First part of the version mismatch message, followed by the player name, the uuidLabel text
    * and the UUID in text form; uses slot 28.
    */
   private static String uuidVersionMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text placed between the name and the UUID in the version mismatch message; uses slot 29, with
    * the index ANDed with uuidLabelFilter.
    */
   private static String uuidLabel(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text before the player name when the first repository load returns null; uses slot 30 with a
    * masked seed.
    */
   private static String loadFailedPrefix(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text after the name in the first-load failure message; uses slot 31.
    */
   private static String loadFailedSuffix(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text before the name when the reload without a UUID also returns null; uses slot 32, with the
    * index ANDed with its filter.
    */
   private static String reloadFailedPrefix(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text after the name in the reload failure message; uses slot 33 with a masked seed.
    */
   private static String reloadFailedSuffix(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Substring that resolveFile replaces at every occurrence before measuring the path; uses slot
    * 34.
    */
   private static String pathSearch(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Text that replaces each pathSearch occurrence in resolveFile; uses slot 35.
    */
   private static String pathReplacement(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Prefix of the error for a path shorter than minPathLength, with the original, unnormalized
    * path appended; uses slot 36.
    */
   private static String invalidPathMessage(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Result-set column holding the player name; uses slot 37.
    */
   private static String nameColumn(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Boolean result-set column that decides whether a row is imported at all; uses slot 38.
    */
   private static String uuidFlagColumn(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Result-set column holding the UUID text handed to UuidUtil.parseUuid; uses slot 39.
    */
   private static String uuidColumn(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * First text passed to the superclass constructor; uses slot 40 and is keyed by the plain
    * titleSeed.
    */
   private static String titleText(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Second text passed to the superclass constructor; uses slot 41, the last of the 42 slots in
    * the cells array.
    */
   private static String sourceText(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(41);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(41, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   /**
    * Fixes the mode to AuthMode.IMPORT. Both texts are resolved during construction, so the first
    * instance links slots 1, 40 and 41 and decrypts their entries.
    */
   public UuidCacheLoader(AuthConfig config) {
      super(config, AuthMode.IMPORT, titleText(titleIndex, titleSeed), sourceText(sourceIndex, sourceSeed ^ sourceMask));
   }

   /**
    * Chooses and stores one backend. File types resolve the database value to a file, while server
    * types build a ServerConfig from host, port, user, password and optional extra properties.
    */
   @Override
   protected void bindQuery(Client client) {
      // The database name is read and checked before the backend type, so every backend, file or
      // server, needs a non-empty value.
      String database = client.getString(databaseKey(databaseKeyIndex, databaseKeySeed ^ databaseKeyMask), databaseDefault(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultMask));
      if (database.isEmpty()) {
         throw new IllegalArgumentException(emptyDatabaseMessage(emptyDatabaseIndex, emptyDatabaseSeed));
      }

      // Kept on the instance because importAccount reads it for every row, long after this method
      // returns.
      this.useOriginalUuid = client.getBoolean(uuidOptionKey(uuidOptionIndex, uuidOptionSeed), uuidOptionDefault != 0);
      // Normalized with Locale.ENGLISH so case folding does not depend on the default locale; for
      // example, "  MyType " becomes "mytype".
      String type = client.getString(typeKey(typeKeyIndex, typeKeySeed)).trim().toLowerCase(Locale.ENGLISH);
      // Matching uses contains rather than equals and runs in a fixed order, so the first listed
      // substring found anywhere in the value decides the backend.
      if (type.contains(localTypeName(localTypeIndex, localTypeSeed ^ localTypeMask))) {
         // File backends take the database value as a path that resolveFile turns into a file
         // under the data folder, and they get empty connection properties.
         this.storage = SqlConnectionFactory.create(this.config, this.resolveFile(database), new Properties());
      } else if (type.contains(embeddedTypeName(embeddedTypeIndex, embeddedTypeSeed ^ embeddedTypeMask))) {
         this.storage = ReflectiveDbConnector.create(this.config, DriverKind.STANDARD, this.resolveFile(database), new Properties());
      } else {
         // Port, host, user and password are read only in this branch; the file backends never
         // look at them.
         int port = client.getInt(portKey(portKeyIndex & portKeyFilter, portKeySeed), portDefault);
         String host = client.getString(hostKey(hostKeyIndex, hostKeySeed));
         String user = client.getString(userKey(userKeyIndex & userKeyFilter, userKeySeed), userDefault(userDefaultIndex, userDefaultSeed ^ userDefaultMask));
         String password = client.getString(passwordKey(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask));
         boolean extraProperties = client.getBoolean(extraPropertiesKey(extraPropertiesIndex & extraPropertiesFilter, extraPropertiesSeed), extraPropertiesDefault != 0);
         Properties properties = new Properties();
         // Without the switch, the Properties object stays empty and all three extra settings are
         // ignored.
         if (extraProperties) {
            boolean flagValue = client.getBoolean(flagPropertyKey(flagPropertyKeyIndex & flagPropertyKeyFilter, flagPropertyKeySeed), flagPropertyDefault != 0);
            String textValue = client.getString(textPropertyKey(textPropertyKeyIndex, textPropertyKeySeed ^ textPropertyKeyMask));
            String optionValue = client.getString(optionPropertyKey(optionPropertyKeyIndex, optionPropertyKeySeed ^ optionPropertyKeyMask), optionPropertyDefault(optionPropertyDefaultIndex, optionPropertyDefaultSeed));
            // Properties.put stores the autoboxed Boolean object itself rather than its text form.
            properties.put(flagPropertyName(flagPropertyNameIndex, flagPropertyNameSeed ^ flagPropertyNameMask), flagValue);
            properties.put(textPropertyName(textPropertyNameIndex, textPropertyNameSeed), textValue);
            properties.put(optionPropertyName(optionPropertyNameIndex, optionPropertyNameSeed ^ optionPropertyNameMask), optionValue);
         }

         // Pooled is tested before source and alternate, so a value containing several of these
         // substrings picks the pooled backend. All three receive the same ServerConfig, and only
         // the factory differs.
         if (type.contains(pooledTypeName(pooledTypeIndex, pooledTypeSeed ^ pooledTypeMask))) {
            this.storage = PooledStorageFactory.createDefault(this.config, ServerConfig.create(host, port, database, user, password, properties));
         } else if (type.contains(sourceTypeName(sourceTypeIndex, sourceTypeSeed ^ sourceTypeMask))) {
            this.storage = DatabaseSourceConfig.create2(this.config, ServerConfig.create(host, port, database, user, password, properties));
         } else {
            if (!type.contains(alternateTypeName(alternateTypeIndex, alternateTypeSeed))) {
               // On this path nothing is assigned to storage; the exception leaves it as it was.
               throw new UnsupportedOperationException(unsupportedTypeMessage(unsupportedTypeIndex & unsupportedTypeFilter, unsupportedTypeSeed) + type);
            }

            this.storage = AlternateConnectionFactory.create(this.config, ServerConfig.create(host, port, database, user, password, properties));
         }
      }
   }

   /**
    * Handles one result row: records its name, then imports it only when the flag column is true
    * and the UUID text parses.
    */
   @Override
   protected void processRow(ResultSet set) throws SQLException {
      // currentName is set before the flag test, so it holds the latest row's name even when that
      // row is skipped.
      this.currentName = set.getString(nameColumn(nameColumnIndex, nameColumnSeed));
      // Rows whose flag column is false are skipped. JDBC getBoolean returns false for SQL NULL,
      // so those rows are skipped too.
      if (set.getBoolean(uuidFlagColumn(uuidFlagColumnIndex, uuidFlagColumnSeed))) {
         UUID uuid = UuidUtil.parseUuid(set.getString(uuidColumn(uuidColumnIndex, uuidColumnSeed)));
         // When parseUuid yields null, the row is skipped without an error.
         if (uuid != null) {
            this.importAccount(this.currentName, uuid);
         }
      }
   }

   /**
    * Checks run in order: null name, empty name, null UUID, then version, so the first failing
    * check decides the exception. After that it loads by name and UUID, falls back to a load by
    * name alone when the result is not valid, sets both UUIDs and writes the account.
    */
   private void importAccount(String name, UUID uuid) {
      if (name == null) {
         throw new IllegalArgumentException(nullNameMessage(nullNameIndex, nullNameSeed));
      } else if (name.isEmpty()) {
         throw new IllegalArgumentException(emptyNameMessage(emptyNameIndex, emptyNameSeed));
      } else if (uuid == null) {
         throw new IllegalArgumentException(nullUuidMessage(nullUuidIndex, nullUuidSeed));
      } else if (uuid.version() != expectedUuidVersion) {
         throw new IllegalStateException(uuidVersionMessage(uuidVersionIndex, uuidVersionSeed ^ uuidVersionMask) + name + uuidLabel(uuidLabelIndex & uuidLabelFilter, uuidLabelSeed) + UuidUtil.uuidToString(uuid));
      } else {
         // The repository is fetched from the config's listener on every call rather than held in
         // a field.
         AccountRepository repository = this.config.getListener();
         // The third argument is null and the last is loadOption != 0. A null result aborts the
         // import with a RuntimeException naming the player.
         AccountData2 account = repository.load(name, uuid, null, loadOption != 0);
         if (account == null) {
            throw new RuntimeException(loadFailedPrefix(loadFailedPrefixIndex, loadFailedPrefixSeed ^ loadFailedPrefixMask) + name + loadFailedSuffix(loadFailedSuffixIndex, loadFailedSuffixSeed));
         } else {
            // An account that loads but is not valid is loaded again by name alone, with
            // reloadOption as the flag. The row's UUID is still applied to whichever account
            // results.
            if (!account.isValid()) {
               account = repository.load(name, null, null, reloadOption != 0);
               if (account == null) {
                  throw new RuntimeException(reloadFailedPrefix(reloadFailedPrefixIndex & reloadFailedPrefixFilter, reloadFailedPrefixSeed) + name + reloadFailedSuffix(reloadFailedSuffixIndex, reloadFailedSuffixSeed ^ reloadFailedSuffixMask));
               }
            }

            // The row's UUID is set on the account before the resolved UUID is chosen.
            account.setUuid(uuid);
            UUID resolvedUuid = account.getUuid();
            // There are three cases. With no UUID on the account, the result is the row's UUID
            // when useOriginalUuid is true and the name's offline UUID when it is false. A UUID
            // whose version equals offlineUuidVersion is swapped for the row's UUID only when
            // useOriginalUuid is true. Any other UUID is kept.
            if (resolvedUuid == null) {
               resolvedUuid = this.useOriginalUuid ? uuid : UuidUtil.offlineUuid(name);
            } else if (resolvedUuid.version() == offlineUuidVersion && this.useOriginalUuid) {
               resolvedUuid = uuid;
            }

            account.setResolvedUuid(resolvedUuid);
            // changeCount grows only when update reports success, so a failed write is not counted
            // and raises nothing here.
            if (repository.update(sessionTask, account, new ColumnName[updatedColumnCount])) {
               changeCount++;
            }
         }
      }
   }

   /**
    * Turns a configured database path into a File. It replaces every pathSearch occurrence,
    * requires at least minPathLength characters, drops the first pathPrefixLength characters and
    * resolves the rest with getDataFolder() as parent.
    */
   private File resolveFile(String path) {
      String normalized = path.replace(pathSearch(pathSearchIndex & pathSearchFilter, pathSearchSeed), pathReplacement(pathReplacementIndex & pathReplacementFilter, pathReplacementSeed));
      // The length check runs on the normalized text, but the error message quotes the path as
      // given.
      if (normalized.length() >= minPathLength) {
         // substring throws StringIndexOutOfBoundsException if pathPrefixLength exceeds the
         // normalized length, so minPathLength has to stay at least pathPrefixLength.
         String relative = normalized.substring(pathPrefixLength);
         return new File(this.getDataFolder(), relative);
      } else {
         throw new IllegalArgumentException(invalidPathMessage(invalidPathIndex, invalidPathSeed) + path);
      }
   }

   /**
    * Sets up a cipher keyed from cipherSeed in the same way as the decryption method, then fills
    * encodedStrings inside a loop over passes. It runs once, from the static block.
    */
   private static void loadEncodedStrings() {
      try {
         cipherSeed = -8585722468127057290L;
         // The key is cipherSeed XORed with the same long constant the decryption method uses; no
         // 0x30 term is applied here.
         long key = cipherSeed ^ 0x3cbbf07ec7408dcbL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(61 + 7), (byte)(3 + 66), (byte)(48 + 35), (byte)(16 + 31), (byte)(50 + 17), (byte)(47 + 19), (byte)(63 + 4), (byte)(38 + 9), (byte)(6 + 74), (byte)(3 + 72), (byte)(43 + 24), (byte)(33 + 50), (byte)(29 + 24), (byte)(36 + 44), 97, 100, (byte)(42 + 58), (byte)(64 + 41), (byte)(108 + 2), (byte)(96 + 7)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(4 + 64), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Same big-endian byte extraction as in the decryption method: byte i comes from
            // shifting left i*8 bits and then right 56 bits unsigned.
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // passes sets how many switch cases execute. With 1, only case 0 runs, and it fills
         // indices 0 to 40.
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
               case 0:
                  // Each slot number written here is the index the decryption method reads when an
                  // accessor passes that index. Each value comes from a StringDecoder7 helper
                  // applied to an encoded literal and two numeric arguments.
                  encodedStrings[0] = StringDecoder7.A("\u01a9\u01a4\u0180\u0188\u0190\u0176\u0195\u01ba\u0173\u0187\u019d\u01b3\u01b6\u01a8\u01bc\u0196\u01ab\u01a2\u0197\u0190\u0181\u01b5\u018c\u018d", (byte)93, 65);
                  encodedStrings[1] = StringDecoder7.F("\u055d\u0581\u0575\u055e\u0573\u0568\u058d\u0550\u0564\u0597\u058e\u0561", (byte)93, 70);
                  encodedStrings[2] = StringDecoder7.A("\u01a2\u016c\u0173\u018b\u01b1\u01a9\u01b2\u01ad\u01a3\u01a3\u01ac\u01a8\u0190\u019c\u01a8\u01a0\u01b2\u0192\u018d\u01bf\u018f\u018f\u018c\u018d", (byte)93, 65);
                  encodedStrings[3] = StringDecoder7.E("\u0570\u054c\u0581\u057d\u0591\u0561\u056e\u0590\u058a\u059c\u058e\u0561", (byte)93, 69);
                  encodedStrings[4] = StringDecoder7.B("\u017d\u01b3\u0182\u0184\u0193\u0182\u01a0\u019a\u018e\u0185\u0184\u0173\u01b1\u018c\u018a\u01bd\u019f\u01b0\u01be\u0181\u019d\u01c6\u01bb\u0180\u01bf\u01b8\u01a5\u017f\u01c8\u019a\u01d0\u01a1\u019c\u01c7\u019d\u01c1\u01bf\u018e\u01c6\u01c5\u01b7\u0191\u0197\u01a1", (byte)93, 66);
                  encodedStrings[5] = StringDecoder7.A("\u01ac\u019b\u01a1\u01ac\u0181\u018b\u01a8\u01a7\u018b\u01a7\u0190\u018c\u018b\u01b2\u01bc\u01bf\u019f\u01ad\u019c\u01bd\u01b4\u01c5\u018c\u018d", (byte)93, 65);
                  encodedStrings[6] = StringDecoder7.A("\u01a7\u0185\u01ad\u0167\u01ab\u017f\u01b3\u0184\u01bb\u01ac\u0194\u0181", (byte)93, 65);
                  encodedStrings[7] = StringDecoder7.D("\u0501\u053a\u0513\u0513\u0524\u0521\u0517\u0516\u054a\u0536\u0527\u0514", (byte)93, 68);
                  encodedStrings[8] = StringDecoder7.A("\u0172\u017b\u01b4\u0188\u0176\u01aa\u018d\u0175\u0189\u0190\u0177\u0181", (byte)93, 65);
                  encodedStrings[9] = StringDecoder7.A("\u019e\u0192\u01b0\u016e\u01a3\u01a0\u0192\u0192\u0193\u0175\u018c\u0181", (byte)93, 65);
                  encodedStrings[10] = StringDecoder7.A("\u01a3\u01a9\u018c\u01ae\u0183\u0186\u0189\u0183\u0187\u0189\u0177\u0181", (byte)93, 65);
                  encodedStrings[11] = StringDecoder7.B("\u01b0\u01a5\u01ac\u019d\u01a1\u019f\u01a0\u0183\u01ae\u0178\u01b7\u01ab\u0196\u018b\u018d\u0191\u01b9\u01c1\u0191\u019c\u01b9\u01c5\u018c\u018d", (byte)93, 66);
                  encodedStrings[12] = StringDecoder7.F("\u0570\u054c\u0581\u057d\u0591\u0561\u056e\u0590\u058a\u059c\u058e\u0561", (byte)93, 70);
                  encodedStrings[13] = StringDecoder7.F("\u056a\u0569\u054f\u0571\u057f\u0560\u054e\u0551\u0597\u058b\u0566\u0568\u0554\u055b\u057e\u058c\u059a\u057f\u05a4\u0590\u059a\u057f\u056c\u056d", (byte)93, 70);
                  encodedStrings[14] = StringDecoder7.E("\u0593\u0583\u0588\u0553\u0592\u0557\u0575\u0583\u0586\u059b\u058a\u0561", (byte)93, 69);
                  encodedStrings[15] = StringDecoder7.B("\u016a\u01a0\u0183\u0190\u016f\u0183\u0178\u01a9\u01b6\u016d\u01b0\u019c\u019c\u0191\u01aa\u018d\u01bd\u017a\u017e\u01be\u0198\u0184\u0195\u0182\u01c6\u0189\u0186\u01b7\u01bc\u01ab\u01c1\u01ac", (byte)93, 66);
                  encodedStrings[16] = StringDecoder7.A("\u01ac\u01ab\u016b\u01ab\u0195\u019f\u01b0\u0187\u01b3\u0183\u01b9\u018c\u01a6\u01a7\u0193\u01a9\u017e\u0180\u019d\u01c0\u0186\u0198\u01a4\u0188\u017c\u01c5\u01b5\u0198\u019e\u01be\u019a\u0191", (byte)93, 65);
                  encodedStrings[17] = StringDecoder7.C("\u0517\u0547\u0517\u0528\u0509\u0547\u0517\u0546\u0506\u052f\u0523\u0514", (byte)93, 67);
                  encodedStrings[18] = StringDecoder7.D("\u0505\u0512\u0527\u0534\u0539\u053d\u0505\u0520\u0526\u0543\u054f\u0520\u051a\u0523\u054e\u0543\u054b\u0527\u0525\u054e\u0536\u0548\u051f\u0520", (byte)93, 68);
                  encodedStrings[19] = StringDecoder7.C("\u04fd\u0533\u0516\u0523\u0502\u0516\u050b\u053c\u0549\u0500\u0543\u052f\u052f\u0524\u053d\u0520\u0550\u050d\u0511\u0551\u052b\u0517\u0528\u0515\u0559\u051c\u0519\u054a\u054f\u053e\u0554\u053f", (byte)93, 67);
                  encodedStrings[20] = StringDecoder7.F("\u0591\u0562\u055f\u058e\u057f\u0583\u0577\u0559\u0550\u0559\u0570\u0571\u057d\u0559\u058b\u0560\u0580\u0582\u05a4\u0585\u0560\u0590\u0592\u0594\u0587\u055d\u0566\u058a\u0566\u05a8\u0583\u059a", (byte)93, 70);
                  encodedStrings[21] = StringDecoder7.B("\u0184\u01b4\u0184\u0195\u0176\u01b4\u0184\u01b3\u0173\u019c\u0190\u0181", (byte)93, 66);
                  encodedStrings[22] = StringDecoder7.E("\u0580\u054b\u054e\u0580\u0551\u0549\u0572\u0595\u0567\u059c\u0574\u0561", (byte)93, 69);
                  encodedStrings[23] = StringDecoder7.F("\u055a\u0583\u0565\u0570\u0583\u056e\u0587\u058c\u0559\u059c\u059a\u0561", (byte)93, 70);
                  encodedStrings[24] = StringDecoder7.E("\u0548\u0564\u0564\u0552\u056a\u0581\u0591\u054b\u0568\u0559\u0570\u0561", (byte)93, 69);
                  encodedStrings[25] = StringDecoder7.D("\u0531\u052f\u053d\u0508\u0535\u0524\u0501\u0508\u0549\u052d\u0547\u0521\u0509\u051e\u0529\u0548\u054a\u0510\u0550\u0548\u054f\u0516\u0534\u052d\u0559\u0553\u053c\u0520\u053d\u051a\u0530\u053f\u052e\u0538\u054f\u0568\u053a\u053b\u055b\u0522\u0562\u056a\u0521\u0563\u053d\u054a\u055f\u0534\u056a\u0576\u0534\u0549\u0571\u0578\u053f\u0540", (byte)93, 68);
                  encodedStrings[26] = StringDecoder7.E("\u0571\u058d\u054c\u0574\u0556\u0581\u0593\u056a\u0553\u059b\u0575\u057a\u0557\u056a\u0594\u058e\u055d\u0563\u057e\u0578\u057d\u056f\u056c\u056d", (byte)93, 69);
                  encodedStrings[27] = StringDecoder7.E("\u0570\u054c\u0581\u057d\u0591\u0561\u056e\u0590\u058a\u059c\u058e\u0561", (byte)93, 69);
                  encodedStrings[28] = StringDecoder7.E("\u0551\u0562\u058f\u0593\u0597\u058f\u0556\u0589\u0595\u056a\u0599\u0576\u0591\u059b\u059d\u0573\u0554\u0570\u056f\u059d\u0587\u057f\u057f\u0560\u0598\u05a2\u0582\u0598\u058e\u05a3\u0581\u057d\u059d\u058d\u0583\u0572\u058f\u0573\u0574\u056f\u05bb\u0588\u057b\u0581", (byte)93, 69);
                  encodedStrings[29] = StringDecoder7.A("\u016c\u01a5\u018f\u01b3\u0188\u0169\u0173\u0171\u01b1\u0171\u01aa\u0181", (byte)93, 65);
                  encodedStrings[30] = StringDecoder7.B("\u019b\u018b\u016b\u01af\u0175\u0177\u01ac\u01ab\u0171\u018e\u0173\u0181", (byte)93, 66);
                  encodedStrings[31] = StringDecoder7.B("\u0186\u0180\u016e\u0172\u01b4\u01a3\u01b6\u0186\u0176\u017a\u0198\u0181", (byte)93, 66);
                  encodedStrings[32] = StringDecoder7.F("\u054c\u0552\u056d\u0587\u0569\u0572\u0567\u0550\u058d\u058a\u059c\u0592\u058d\u057f\u059b\u056f\u057f\u0596\u0592\u0597\u0561\u05a8\u05a7\u05a2\u0569\u059e\u0562\u0598\u059d\u056b\u058e\u05a7\u058e\u0585\u058d\u05b5\u059e\u05b2\u0580\u0598\u0572\u0597\u05a6\u0581", (byte)93, 70);
                  encodedStrings[33] = StringDecoder7.A("\u016c\u0172\u018d\u01a7\u0189\u0192\u0187\u0170\u01ad\u01aa\u01bc\u01b2\u01ad\u019f\u01bb\u018f\u019f\u01b6\u01b2\u01b7\u0181\u01c5\u01a0\u0198\u019c\u0185\u01c1\u01c5\u01c2\u01c9\u01a5\u0190\u01be\u01cc\u01ca\u01a8\u01b1\u01c0\u01cd\u01d5\u01a6\u01d7\u01d6\u01a1", (byte)93, 65);
                  encodedStrings[34] = StringDecoder7.A("\u0188\u01a0\u01ae\u0195\u0170\u0186\u0180\u018f\u019a\u01b3\u01bd\u0177\u019e\u01bb\u0178\u0179\u01b1\u019d\u01bb\u01c3\u0191\u01b3\u01b8\u0198\u01aa\u01bb\u01b9\u01c6\u01c3\u01c4\u01cf\u019b\u01b2\u01a8\u018f\u01cf\u01c3\u01c8\u01d1\u01c3\u01b6\u0194\u01c6\u01a1", (byte)93, 65);
                  encodedStrings[35] = StringDecoder7.E("\u0568\u0580\u058e\u0575\u0550\u0566\u0560\u056f\u057a\u0593\u059b\u059b\u0588\u0595\u055c\u0580\u055e\u055f\u0575\u05a5\u0579\u0564\u0561\u0588\u0579\u0593\u0568\u0580\u0577\u0569\u057b\u05b1\u057d\u0584\u05b1\u056c\u05a1\u0580\u0589\u0577\u0597\u05b5\u05aa\u0581", (byte)93, 69);
                  encodedStrings[36] = StringDecoder7.C("\u0533\u0533\u051e\u0503\u0515\u0508\u0543\u053b\u0509\u0524\u051d\u054e\u053b\u052d\u0545\u0525\u0536\u0556\u0554\u0522\u050f\u0532\u051f\u0520", (byte)93, 67);
                  encodedStrings[37] = StringDecoder7.D("\u0514\u0514\u051e\u0540\u0512\u052a\u0536\u0516\u0549\u054a\u0541\u0524\u0545\u0540\u0533\u052f\u053f\u0535\u0534\u0518\u0537\u0549\u052a\u0524\u054c\u051b\u0550\u052b\u053f\u0557\u053c\u0516", (byte)93, 68);
                  encodedStrings[38] = StringDecoder7.A("\u016d\u016f\u01ab\u01af\u0180\u01b5\u0172\u0191\u018f\u019c\u0189\u018f\u01a8\u01ad\u01b6\u01af\u01a2\u0195\u0182\u0180\u0193\u01c5\u018c\u018d", (byte)93, 65);
                  encodedStrings[39] = StringDecoder7.D("\u0514\u0514\u051e\u0540\u0512\u052a\u0536\u0516\u0549\u054a\u0541\u0524\u0545\u0540\u0533\u052f\u053f\u0535\u0534\u0518\u0537\u0549\u052a\u0524\u054c\u051b\u0550\u052b\u053f\u0557\u053c\u0516", (byte)93, 68);
                  encodedStrings[40] = StringDecoder7.F("\u054d\u054f\u058b\u058f\u0560\u0595\u0552\u0571\u056f\u057c\u0569\u056f\u0588\u058d\u0596\u058f\u0582\u0575\u0562\u0560\u0573\u05a5\u056c\u056d", (byte)93, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("\u01a9\u01a4\u0180\u0188\u0190\u0176\u0195\u01ba\u0173\u0187\u01a4\u0196\u0191\u0189\u01b8\u0193\u018a\u018b\u01bd\u019a\u01b2\u019f\u018c\u018d", (byte)93, 65);
                  encodedStrings[1] = StringDecoder7.A("\u0180\u0186\u01a3\u0183\u0194\u0172\u01b9\u018d\u0183\u0199\u01b3\u0175\u017b\u018b\u01a0\u018e\u01b3\u01b4\u0195\u018d\u01c0\u019f\u018c\u018d", (byte)93, 65);
                  encodedStrings[2] = StringDecoder7.D("\u0535\u04ff\u0506\u051e\u0544\u053c\u0545\u0540\u0536\u0536\u053e\u0518\u0522\u0529\u0527\u050f\u0552\u0546\u0517\u0558\u0529\u0522\u051f\u0520", (byte)93, 68);
                  encodedStrings[3] = StringDecoder7.B("\u016d\u01a2\u01af\u01af\u018d\u0185\u0195\u019a\u01ad\u0193\u0190\u0181", (byte)93, 66);
                  encodedStrings[4] = StringDecoder7.F("\u055d\u0593\u0562\u0564\u0573\u0562\u0580\u057a\u056e\u0565\u0564\u0553\u0591\u056c\u056a\u059d\u057f\u0590\u059e\u0561\u057d\u05a6\u059b\u0560\u059f\u0598\u0585\u055f\u05a8\u057a\u05b0\u0581\u058b\u0590\u0593\u058c\u0593\u05a7\u05ad\u0575\u0588\u05ba\u0598\u0581", (byte)93, 70);
                  encodedStrings[5] = StringDecoder7.C("\u053f\u052e\u0534\u053f\u0514\u051e\u053b\u053a\u051e\u053a\u0526\u0510\u051f\u0545\u0533\u0552\u052c\u050e\u054d\u0543\u0523\u0532\u051f\u0520", (byte)93, 67);
                  encodedStrings[6] = StringDecoder7.C("\u04fe\u0522\u0504\u04ff\u0549\u051d\u0545\u0529\u050b\u0520\u0539\u0529\u052d\u0528\u0513\u053e\u050c\u0520\u0549\u050a\u052c\u0558\u051f\u0520", (byte)93, 67);
                  encodedStrings[7] = StringDecoder7.A("\u017f\u017d\u01b2\u0194\u01b2\u01ab\u01b2\u0175\u0185\u0196\u01bb\u017d\u01b7\u0193\u01ba\u01b8\u019f\u018f\u01b8\u018d\u01be\u01b5\u018c\u018d", (byte)93, 65);
                  encodedStrings[8] = StringDecoder7.D("\u0521\u0531\u0501\u0506\u0514\u0540\u0509\u0505\u04ff\u053e\u0549\u0514", (byte)93, 68);
                  encodedStrings[9] = StringDecoder7.E("\u0585\u0583\u058c\u055e\u054f\u054d\u0562\u0583\u0559\u0572\u0553\u0561", (byte)93, 69);
                  encodedStrings[10] = StringDecoder7.E("\u0568\u0564\u0570\u0591\u0561\u056e\u0551\u0554\u0575\u0553\u0598\u0595\u0579\u056f\u0558\u059b\u057c\u0599\u055f\u0564\u0594\u056f\u056c\u056d", (byte)93, 69);
                  encodedStrings[11] = StringDecoder7.F("\u0590\u0585\u058c\u057d\u0581\u057f\u0580\u0563\u058e\u0558\u0599\u0592\u0573\u0575\u058a\u056c\u056b\u0570\u0575\u0565\u0574\u0595\u056c\u056d", (byte)93, 70);
                  encodedStrings[12] = StringDecoder7.E("\u056b\u0560\u056a\u0587\u056a\u0591\u0578\u0561\u0555\u0565\u0578\u0561", (byte)93, 69);
                  encodedStrings[13] = StringDecoder7.A("\u018a\u0189\u016f\u0191\u019f\u0180\u016e\u0171\u01b7\u01ab\u0186\u01ab\u019c\u019c\u0178\u01a2\u0180\u01a0\u01b9\u019e\u01af\u019f\u018c\u018d", (byte)93, 65);
                  encodedStrings[14] = StringDecoder7.E("\u055e\u0565\u056b\u0593\u058c\u0554\u0595\u0572\u0550\u057a\u056c\u055d\u056e\u056c\u0578\u057e\u059f\u0581\u0583\u0593\u05a6\u057f\u056c\u056d", (byte)93, 69);
                  encodedStrings[15] = StringDecoder7.A("\u016a\u01a0\u0183\u0190\u016f\u0183\u0178\u01a9\u01b6\u016d\u01b0\u019c\u019c\u0191\u01aa\u018d\u01bd\u017a\u017e\u01be\u0198\u0182\u01be\u0197\u01bd\u019f\u01a9\u01b5\u01c4\u01cb\u019d\u01bd\u019d\u01cb\u01cd\u01c5\u01a5\u01c0\u01b6\u01aa\u01d0\u01ce\u0193\u01a1", (byte)93, 65);
                  encodedStrings[16] = StringDecoder7.B("\u01ac\u01ab\u016b\u01ab\u0195\u019f\u01b0\u0187\u01b3\u0183\u01b9\u018c\u01a6\u01a7\u0193\u01a9\u017e\u0180\u019d\u01c0\u0186\u019b\u01a2\u019c\u01a3\u01bd\u01c1\u01ce\u01ba\u0197\u01bf\u01a8\u01bd\u01d1\u01bc\u01c2\u018d\u01b3\u018e\u01c3\u0196\u01d1\u01da\u01a1", (byte)93, 66);
                  encodedStrings[17] = StringDecoder7.F("\u056c\u0561\u058b\u057f\u0585\u0587\u058a\u0575\u0577\u0598\u0553\u054f\u0577\u057f\u056e\u0596\u056b\u0598\u057e\u0592\u056e\u0595\u056c\u056d", (byte)93, 70);
                  encodedStrings[18] = StringDecoder7.E("\u0552\u055f\u0574\u0581\u0586\u058a\u0552\u056d\u0573\u0590\u059c\u0578\u056d\u055c\u058c\u0591\u057c\u0570\u0574\u0593\u05a3\u056f\u056c\u056d", (byte)93, 69);
                  encodedStrings[19] = StringDecoder7.A("\u016a\u01a0\u0183\u0190\u016f\u0183\u0178\u01a9\u01b6\u016d\u01b0\u019c\u019c\u0191\u01aa\u018d\u01bd\u017a\u017e\u01be\u0198\u0181\u01b9\u01bb\u0195\u0182\u0195\u01ca\u018b\u018a\u018e\u01c1\u01b3\u01ce\u0192\u01d3\u01a1\u01a2\u01b7\u0198\u01b3\u01b1\u01b0\u01a1", (byte)93, 65);
                  encodedStrings[20] = StringDecoder7.E("\u0591\u0562\u055f\u058e\u057f\u0583\u0577\u0559\u0550\u0559\u0570\u0571\u057d\u0559\u058b\u0560\u0580\u0582\u05a4\u0585\u0560\u0588\u0596\u0592\u059b\u057a\u0576\u059d\u058a\u058e\u056e\u0569\u058a\u0565\u05ac\u05b5\u05b0\u05ac\u05b6\u05b2\u0594\u0584\u0598\u0581", (byte)93, 69);
                  encodedStrings[21] = StringDecoder7.F("\u0582\u056a\u0595\u0586\u0582\u0587\u0579\u0555\u058c\u058f\u0553\u0554\u0579\u05a0\u059d\u057f\u056b\u057e\u0592\u0586\u055f\u0595\u056c\u056d", (byte)93, 70);
                  encodedStrings[22] = StringDecoder7.C("\u04f7\u053e\u0538\u0517\u053d\u0541\u0502\u050c\u0528\u0546\u054b\u053e\u0547\u051b\u0532\u051e\u053d\u054c\u0511\u0548\u053a\u0532\u051f\u0520", (byte)93, 67);
                  encodedStrings[23] = StringDecoder7.F("\u055b\u056a\u058a\u056a\u0580\u0552\u0560\u0552\u0591\u0591\u055b\u055d\u0573\u056d\u0599\u0558\u057a\u055e\u0580\u05a4\u0577\u057f\u056c\u056d", (byte)93, 70);
                  encodedStrings[24] = StringDecoder7.A("\u01a2\u0187\u0194\u01a6\u01ad\u0183\u01b4\u01b5\u0188\u01b1\u01b2\u0187\u017d\u0179\u01b3\u01b2\u018c\u01ac\u0196\u01b5\u0178\u019f\u018c\u018d", (byte)93, 65);
                  encodedStrings[25] = StringDecoder7.E("\u057e\u057c\u058a\u0555\u0582\u0571\u054e\u0555\u0596\u057a\u0594\u056e\u0556\u056b\u0576\u0595\u0597\u055d\u059d\u0595\u059c\u0563\u0581\u057a\u05a6\u05a0\u0589\u056d\u058a\u0567\u057d\u058c\u057b\u0585\u059c\u05b5\u0587\u0588\u05a8\u056f\u05af\u05b7\u056e\u057c\u0599\u058a\u059a\u0581\u05c1\u0581\u057c\u057e\u0592\u0596\u0586\u0581\u05bf\u05a7\u05b9\u0583\u0589\u05c5\u05bf\u05a1", (byte)93, 69);
                  encodedStrings[26] = StringDecoder7.E("\u0571\u058d\u054c\u0574\u0556\u0581\u0593\u056a\u0553\u059b\u0577\u0586\u0599\u0570\u057b\u05a0\u0554\u057c\u0596\u0595\u0562\u0595\u056c\u056d", (byte)93, 69);
                  encodedStrings[27] = StringDecoder7.D("\u0505\u051b\u0526\u0522\u051b\u0501\u0503\u0523\u0524\u0545\u0541\u0514", (byte)93, 68);
                  encodedStrings[28] = StringDecoder7.D("\u0504\u0515\u0542\u0546\u054a\u0542\u0509\u053c\u0548\u051d\u054c\u0529\u0544\u054e\u0550\u0526\u0507\u0523\u0522\u0550\u053a\u0532\u0532\u0513\u054b\u0555\u0535\u054b\u0541\u0556\u0534\u0530\u0541\u0563\u0519\u053d\u0525\u0547\u0545\u054c\u056e\u054d\u053f\u0534", (byte)93, 68);
                  encodedStrings[29] = StringDecoder7.D("\u0515\u0531\u0538\u0547\u0533\u051a\u0506\u054c\u050a\u054f\u050a\u0514", (byte)93, 68);
                  encodedStrings[30] = StringDecoder7.D("\u0502\u0526\u0537\u0549\u051a\u0547\u0549\u0522\u0549\u0523\u0530\u0538\u051f\u052c\u050b\u0534\u0536\u051e\u0512\u0553\u0528\u0558\u051f\u0520", (byte)93, 68);
                  encodedStrings[31] = StringDecoder7.B("\u019f\u0194\u018e\u01b0\u0194\u019f\u0176\u0172\u0177\u017a\u018c\u0181", (byte)93, 66);
                  encodedStrings[32] = StringDecoder7.C("\u04ff\u0505\u0520\u053a\u051c\u0525\u051a\u0503\u0540\u053d\u054f\u0545\u0540\u0532\u054e\u0522\u0532\u0549\u0545\u054a\u0514\u055b\u055a\u0555\u051c\u0551\u0515\u054b\u0550\u051e\u0541\u055a\u0524\u0560\u055e\u0535\u0551\u0562\u0538\u0536\u0565\u0559\u0547\u0534", (byte)93, 67);
                  encodedStrings[33] = StringDecoder7.F("\u054c\u0552\u056d\u0587\u0569\u0572\u0567\u0550\u058d\u058a\u059c\u0592\u058d\u057f\u059b\u056f\u057f\u0596\u0592\u0597\u0561\u05a5\u0580\u0578\u057c\u0565\u05a1\u05a5\u05a2\u05a9\u0585\u0570\u0589\u0581\u057d\u05b2\u0597\u0593\u05b0\u05b1\u0576\u0575\u0589\u05bd\u059a\u05b9\u05ab\u059f\u057c\u059f\u059c\u057e\u05a6\u05c5\u058c\u058d", (byte)93, 70);
                  encodedStrings[34] = StringDecoder7.E("\u0568\u0580\u058e\u0575\u0550\u0566\u0560\u056f\u057a\u0593\u059d\u0557\u057e\u059b\u0558\u0559\u0591\u057d\u059b\u05a3\u0571\u0593\u0598\u0578\u058a\u059b\u0599\u05a6\u05a3\u05a4\u05af\u057b\u058a\u05aa\u05b1\u059f\u0585\u0595\u0576\u0575\u0598\u058b\u05b6\u0581", (byte)93, 69);
                  encodedStrings[35] = StringDecoder7.D("\u051b\u0533\u0541\u0528\u0503\u0519\u0513\u0522\u052d\u0546\u054e\u054e\u053b\u0548\u050f\u0533\u0511\u0512\u0528\u0558\u052c\u0517\u0514\u053b\u052c\u0546\u051b\u0533\u052a\u051c\u052e\u0564\u0530\u0557\u0557\u0544\u0535\u0567\u053f\u0562\u052b\u0569\u0564\u0543\u055d\u055d\u0545\u054e\u0542\u0543\u054e\u0558\u0543\u0542\u053f\u0540", (byte)93, 68);
                  encodedStrings[36] = StringDecoder7.E("\u0580\u0580\u056b\u0550\u0562\u0555\u0590\u0588\u0556\u0571\u0568\u0585\u059e\u0596\u0596\u055c\u055b\u056f\u0592\u0591\u057d\u05a5\u056c\u056d", (byte)93, 69);
                  encodedStrings[37] = StringDecoder7.A("\u0181\u0181\u018b\u01ad\u017f\u0197\u01a3\u0183\u01b6\u01b7\u01ae\u0191\u01b2\u01ad\u01a0\u019c\u01ac\u01a2\u01a1\u0185\u01a4\u01c3\u01a6\u01c9\u01c6\u01c1\u01b7\u01cd\u01bd\u01c1\u019c\u01b1", (byte)93, 65);
                  encodedStrings[38] = StringDecoder7.F("\u054d\u054f\u058b\u058f\u0560\u0595\u0552\u0571\u056f\u057c\u056a\u059d\u0566\u0597\u056a\u0560\u059d\u0599\u056c\u055f\u0596\u0595\u056c\u056d", (byte)93, 70);
                  encodedStrings[39] = StringDecoder7.F("\u0561\u0561\u056b\u058d\u055f\u0577\u0583\u0563\u0596\u0597\u058e\u0571\u0592\u058d\u0580\u057c\u058c\u0582\u0581\u0565\u0584\u05a2\u05a3\u0581\u0579\u05a9\u0576\u05a0\u0598\u0583\u058f\u0571", (byte)93, 70);
                  encodedStrings[40] = StringDecoder7.B("\u016d\u016f\u01ab\u01af\u0180\u01b5\u0172\u0191\u018f\u019c\u018a\u018c\u0196\u018a\u01b6\u0192\u0198\u01c2\u019a\u01c3\u01bd\u01c5\u018c\u018d", (byte)93, 66);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("\u057c\u056e\u058a\u0588\u0574\u0575\u0577\u0553\u0570\u056c\u0576\u0579\u0595\u0569\u055a\u0557\u0598\u05a0\u058e\u05a4\u05a4\u05a5\u056c\u056d", (byte)93, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("\u0591\u058c\u055d\u056a\u055f\u0575\u0567\u058b\u056e\u0558\u058c\u0599\u058e\u0588\u057a\u057c\u0562\u057b\u05a4\u055d\u0591\u056f\u056c\u056d", (byte)93, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves through rethrow unchanged. During class
         // initialization, a non-Error throwable surfaces as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Throws its argument without wrapping. The cast to the type variable T is erased, so a checked
    * exception passes through without a throws clause. The RuntimeException return type only lets
    * callers write throw rethrow(x); the method never returns normally.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Holds the outcome of one linking attempt, either a value or a LinkageError, in a shared
    * 42-slot array. Slot 1 holds the bootstrap handle, and each other slot holds one accessor's
    * call site.
    */
   private static final class CallSiteCell {
      /**
       * Slots start null and are written only by keep, through compareAndSet from null, so each
       * slot changes at most once.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(42);
      /**
       * The linked object, a CallSite or a MethodHandle depending on the slot; null when linking
       * failed.
       */
      final Object value;
      /**
       * Non-null when linking failed, in which case get rethrows it on every call.
       */
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Publishes a result for a slot only if none exists yet and returns whatever the slot holds
       * afterwards. When two threads race, both use the first stored result and the other is
       * discarded.
       */
      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
         return cells.get(cell);
      }

      /**
       * Returns the value or throws the stored error. Callers cast the value to the type they
       * expect for their slot.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes a bootstrap handle with (lookup, name, type) and requires a CallSite whose target
       * type equals the requested type. Errors pass through unchanged. Any other throwable,
       * including the ClassCastException and WrongMethodTypeException raised here, is wrapped in
       * BootstrapMethodError, a LinkageError that the accessors then cache.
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
       * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
       * is. Otherwise the kind of exception picks the error, with IncompatibleClassChangeError as
       * the default; for example, NoSuchMethodException becomes NoSuchMethodError with the same
       * message.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

         // The cause is the exception's own cause when it has one and the exception itself
         // otherwise, so the lookup failure stays reachable from the error.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Rethrows unchanged, like rethrow. Accessors use it so that checked exceptions from
       * decryption reach their callers without being declared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
