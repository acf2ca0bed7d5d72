/*
 * Keeps a map of named values for an AuthSessionStore, keyed by lowercase name, and can write the
 * map out as JSON. Some entries are JSONObjects of expiring records, each record holding a value
 * and an expiry time in milliseconds; getValid, prune, putWithExpiry and removeEntry read and
 * rewrite them. Every map access is guarded by synchronizing on entries. Put and remove set the
 * dirty flag, and toJson keeps its last output in lastJson. Entry and field keys are resolved at
 * run time: each decodeStringN calls utf with its own cell, which links a call site through the
 * bootstrap c and returns the string that a decrypts and memoizes from the table filled by
 * initStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ExpiringJsonCache {
   /**
    * Read by toJson, which serializes only while owner.store.enabled is true.
    */
   final AuthSessionStore owner;
   /**
    * Every accessor lowercases its key and holds this map's monitor, so callers never see
    * case-distinct duplicates.
    */
   final HashMap<String, Object> entries;
   /**
    * Output of the last successful toJson; returned unchanged when serialization is disabled or
    * fails.
    */
   String lastJson;
   /**
    * Set by put and by a remove that actually removed a mapping; isDirty exposes it.
    */
   boolean dirty;

   /**
    * Both rotations leave a nonzero result, so put and remove store true into dirty.
    */
   private static int putDirtyFlag = 1073741824 >>> 222 | 1073741824 << -222;
   private static int removeDirtyFlag = 128 >>> 71 | 128 << -71;
   /**
    * Seed of the key that initStrings derives; assigned inside initStrings itself.
    */
   private static long keySeed;
   /**
    * Index and key arguments for each decodeStringN call, grouped by the method that uses them.
    * Where a Mask field exists, the call site combines it with its partner by XOR (keys) or AND
    * (indexes) before the call.
    */
   private static int validLookupIndex;
   private static long validLookupKey;
   private static int validFirstFieldIndex;
   private static int validFirstFieldIndexMask;
   private static long validFirstFieldKey;
   private static int validSecondFieldIndex;
   private static long validSecondFieldKey;
   private static long validSecondFieldKeyMask;
   private static int validExpiryIndex;
   private static int validExpiryIndexMask;
   private static long validExpiryKey;
   private static int validValueIndex;
   private static long validValueKey;
   private static int nullValueMessageIndex;
   private static long nullValueMessageKey;
   private static int expiryCacheIndex;
   private static long expiryCacheKey;
   private static long expiryCacheKeyMask;
   private static int expiryValueIndex;
   private static long expiryValueKey;
   private static int expiryTimeIndex;
   private static int expiryTimeIndexMask;
   private static long expiryTimeKey;
   private static int expiryPutIndex;
   private static long expiryPutKey;
   private static long expiryPutKeyMask;
   private static int removeEntryCacheIndex;
   private static long removeEntryCacheKey;
   private static int removeEntryPutIndex;
   private static long removeEntryPutKey;
   private static long removeEntryPutKeyMask;
   private static int pruneUnchanged;
   private static int pruneLookupIndex;
   private static long pruneLookupKey;
   private static long pruneLookupKeyMask;
   private static int pruneChanged;
   private static int pruneRemoveIndex;
   private static int pruneRemoveIndexMask;
   private static long pruneRemoveKey;
   private static int prunePutIndex;
   private static long prunePutKey;
   private static int jsonFirstIndex;
   private static int jsonKeyFieldIndex;
   private static long jsonKeyFieldKey;
   private static long jsonKeyFieldKeyMask;
   private static int jsonValueFieldIndex;
   private static int jsonValueFieldIndexMask;
   private static long jsonValueFieldKey;
   private static int jsonHeaderFieldIndex;
   private static long jsonHeaderFieldKey;
   private static long jsonHeaderFieldKeyMask;
   private static int jsonHeaderValue;
   private static int jsonEntriesFieldIndex;
   private static int jsonEntriesFieldIndexMask;
   private static long jsonEntriesFieldKey;
   private static int jsonErrorIndex;
   private static long jsonErrorKey;
   private static long jsonErrorKeyMask;
   /**
    * Sizes of the decoded and encoded tables, assigned before the arrays are created.
    */
   private static int decodedCount;
   private static int encodedCount;
   // Decrypted strings, filled lazily by a(int, long).
   private static String[] decoded;
   // Base64 ciphertexts of the strings.
   private static String[] encoded;

   static {
      // The arguments must be assigned before any instance method resolves a key, and the table
      // sizes before the arrays below are created.
      validLookupIndex = (0 >>> 36 | 0 << ~36 + 1) & ~0;
      validLookupKey = Long.reverse(8246423849342202893L);
      validFirstFieldIndex = Integer.reverse(Integer.MIN_VALUE);
      validFirstFieldIndexMask = Integer.reverse(-1);
      validFirstFieldKey = Long.reverse(8246423849342202893L);
      validSecondFieldIndex = 1024 >>> 9 | 1024 << -9;
      validSecondFieldKey = Long.reverse(-2273984880195275763L);
      validSecondFieldKeyMask = Long.reverse(-7926335344172072960L);
      validExpiryIndex = (805306368 >>> 156 | 805306368 << ~156 + 1) & ~0;
      validExpiryIndexMask = (-1 >>> 31 | -1 << -31) & ~0;
      validExpiryKey = Long.reverse(8246423849342202893L);
      validValueIndex = 64 >>> 228 | 64 << ~228 + 1;
      validValueKey = Long.reverse(8246423849342202893L);
      nullValueMessageIndex = (20480 >>> 12 | 20480 << ~12 + 1) & ~0;
      nullValueMessageKey = Long.reverse(8246423849342202893L);
      expiryCacheIndex = Integer.reverse(1610612736);
      expiryCacheKey = Long.reverse(-2273984880195275763L);
      expiryCacheKeyMask = Long.reverse(-7926335344172072960L);
      expiryValueIndex = 14680064 >>> 181 | 14680064 << ~181 + 1;
      expiryValueKey = Long.reverse(8246423849342202893L);
      expiryTimeIndex = Integer.reverse(268435456);
      expiryTimeIndexMask = Integer.reverse(-1);
      expiryTimeKey = Long.reverse(8246423849342202893L);
      expiryPutIndex = 36864 >>> 76 | 36864 << ~76 + 1;
      expiryPutKey = Long.reverse(-2273984880195275763L);
      expiryPutKeyMask = Long.reverse(-7926335344172072960L);
      removeEntryCacheIndex = Integer.reverse(1342177280);
      removeEntryCacheKey = Long.reverse(8246423849342202893L);
      removeEntryPutIndex = 46137344 >>> 150 | 46137344 << ~150 + 1;
      removeEntryPutKey = Long.reverse(-2273984880195275763L);
      removeEntryPutKeyMask = Long.reverse(-7926335344172072960L);
      pruneUnchanged = Integer.reverse(0);
      pruneLookupIndex = 201326592 >>> 24 | 201326592 << ~24 + 1;
      pruneLookupKey = Long.reverse(-2273984880195275763L);
      pruneLookupKeyMask = Long.reverse(-7926335344172072960L);
      pruneChanged = Integer.reverse(Integer.MIN_VALUE);
      pruneRemoveIndex = (-2147483642 >>> 127 | -2147483642 << -127) & ~0;
      pruneRemoveIndexMask = (-1 >>> 104 | -1 << ~104 + 1) & ~0;
      pruneRemoveKey = Long.reverse(8246423849342202893L);
      prunePutIndex = 58720256 >>> 150 | 58720256 << ~150 + 1;
      prunePutKey = Long.reverse(8246423849342202893L);
      jsonFirstIndex = (0 >>> 11 | 0 << -11) & ~0;
      jsonKeyFieldIndex = 1920 >>> 167 | 1920 << -167;
      jsonKeyFieldKey = Long.reverse(-2273984880195275763L);
      jsonKeyFieldKeyMask = Long.reverse(-7926335344172072960L);
      jsonValueFieldIndex = 67108864 >>> 86 | 67108864 << ~86 + 1;
      jsonValueFieldIndexMask = Integer.reverse(-1);
      jsonValueFieldKey = Long.reverse(8246423849342202893L);
      jsonHeaderFieldIndex = Integer.reverse(-2013265920);
      jsonHeaderFieldKey = Long.reverse(-2273984880195275763L);
      jsonHeaderFieldKeyMask = Long.reverse(-7926335344172072960L);
      jsonHeaderValue = Integer.reverse(0);
      jsonEntriesFieldIndex = 144 >>> 227 | 144 << -227;
      jsonEntriesFieldIndexMask = Integer.reverse(-1);
      jsonEntriesFieldKey = Long.reverse(8246423849342202893L);
      jsonErrorIndex = Integer.reverse(-939524096);
      jsonErrorKey = Long.reverse(-2273984880195275763L);
      jsonErrorKeyMask = Long.reverse(-7926335344172072960L);
      decodedCount = Integer.reverse(671088640);
      encodedCount = 2621440 >>> 81 | 2621440 << ~81 + 1;
      // Decoded starts all null and is filled by a on demand, while initStrings fills encoded
      // right away.
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      // A failure here propagates out of class initialization, so the class cannot be used
      // afterwards.
      initStrings();
   }

   /**
    * Resolves through cell 0. Each decodeStringN has its own cell (cells 0 and 2 to 20), so each
    * links once, independently of the others.
    */
   private static String decodeString0(int seedA, long seedB) {
      return utf(0, seedA, seedB);
   }

   /**
    * Cell 1 holds the bootstrap handle, so the lookup runs once. A reflective failure is converted
    * by failure into a LinkageError and cached, so every later call rethrows that same error from
    * linked.get().
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.set(1,
                  MethodHandles.lookup().findStatic(ExpiringJsonCache.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.set(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.set(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) returning Object, the shape a bootstrap such as c must have to
    * be invoked by CallSiteLinkage.site.
    */
   private static MethodType bootstrapType() {
      Class<?>[] ptypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, ptypes);
   }

   /**
    * (int, long) returning String; utf calls invokeExact with exactly these types, so any linked
    * target must match it exactly.
    */
   private static MethodType stringSiteType() {
      Class<?>[] ptypes = new Class[] { int.class, long.class };
      return MethodType.methodType(String.class, ptypes);
   }

   /**
    * Lowercasing with Locale.ENGLISH keeps keys stable under locales with special case rules, such
    * as Turkish dotted and dotless i. An existing mapping with the same lowercased key is
    * replaced.
    */
   public void put(String clazz, Object object) {
      synchronized (this.entries) {
         this.entries.put(clazz.toLowerCase(Locale.ENGLISH), object);
      }

      // Written after the lock is released; dirty only ever becomes true in this class.
      this.dirty = putDirtyFlag != 0;
   }

   private static String decodeString1(int seedA, long seedB) {
      return utf(2, seedA, seedB);
   }

   /**
    * Drops every record that getValid rejects from the stored JSONObject of records, then removes
    * that entry if it became empty, or re-stores it if anything changed.
    */
   public void prune() {
      int changed = pruneUnchanged;
      JSONObject cache;
      synchronized (this.entries) {
         // With no stored JSONObject there is nothing to prune, and the flag is left untouched.
         if ((cache = (JSONObject)this.getRaw(decodeString0(pruneLookupIndex, pruneLookupKey ^ pruneLookupKeyMask))) == null) {
            return;
         }
         Iterator keyIterator = cache.keys();

         while (keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            // The monitor is reentrant, so getValid may lock entries again here. When it rejects a
            // record, removeEntry may already have stored a copy, leaving this iterator on the
            // original object.
            if (this.getValid(key) == null) {
               keyIterator.remove();
               // Set to a nonzero value so the put below writes the pruned object back.
               changed = pruneChanged;
            }
         }
      }

      // Runs after the lock is released; remove and put take it again themselves.
      if (cache.isEmpty()) {
         this.remove(decodeString1(pruneRemoveIndex & pruneRemoveIndexMask, pruneRemoveKey));
      } else if (changed != 0) {
         // Re-storing matters because removeEntry may have replaced the stored object with a copy
         // during the walk.
         this.put(decodeString2(prunePutIndex, prunePutKey), cache);
      }
   }

   // Bootstrap of the string call sites: links them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ExpiringJsonCache.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 122, 69),
                     ExpiringJsonCache.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + name
               + StringDecoder7.F("", (byte) 122, 70) + type.toString(), e);
      }
   }

   private static String decodeString2(int seedA, long seedB) {
      return utf(3, seedA, seedB);
   }

   /**
    * HashMap.clone is shallow, so the copy shares its value objects, including the JSONObjects of
    * records, with this cache.
    */
   public HashMap<String, Object> snapshot() {
      return (HashMap<String, Object>)this.entries.clone();
   }

   /**
    * Starts with an empty map, a clean dirty flag and no lastJson.
    */
   public ExpiringJsonCache(AuthSessionStore store) {
      this.owner = store;
      this.entries = new HashMap<>();
   }

   /**
    * Returns a record's value only if the record exists, has both required fields and has not
    * expired. Every other outcome removes the record through removeEntry and returns null. The
    * result is an unchecked cast, so a type mismatch surfaces as a ClassCastException in the
    * caller.
    */
   @Nullable
   public <T> T getValid(String clazz) {
      String lowercaseClazz = clazz.toLowerCase(Locale.ENGLISH);
      JSONObject entry;
      synchronized (this.entries) {
         // Only the lookup of the record runs under the lock; the checks below work on the record
         // object taken here.
         JSONObject cache = (JSONObject)this.getRaw(decodeString3(validLookupIndex, validLookupKey));
         if (cache == null) {
            return null;
         }

         if (!cache.has(lowercaseClazz)) {
            return null;
         }

         // Fails with the JSON library's exception if the record is not a JSONObject.
         entry = cache.getJSONObject(lowercaseClazz);
      }

      if (!entry.has(decodeString4(validFirstFieldIndex & validFirstFieldIndexMask, validFirstFieldKey))) {
         this.removeEntry(lowercaseClazz);
         return null;
      } else if (!entry.has(decodeString5(validSecondFieldIndex, validSecondFieldKey ^ validSecondFieldKeyMask))) {
         this.removeEntry(lowercaseClazz);
         return null;
      } else {
         long expiryTime = entry.getLong(decodeString6(validExpiryIndex & validExpiryIndexMask, validExpiryKey));
         // The check is inclusive: a record stored at time 1000 with a 500 ms duration expires at
         // 1500, and a read at exactly 1500 already removes it.
         if (System.currentTimeMillis() >= expiryTime) {
            this.removeEntry(lowercaseClazz);
            return null;
         } else {
            Object o = entry.get(decodeString7(validValueIndex, validValueKey));
            if (o != null) {
               // A present, non-null value is returned as is, without copying.
               return (T)o;
            } else {
               this.removeEntry(lowercaseClazz);
               return null;
            }
         }
      }
   }

   // Derives the DES key from the seed and fills the table of encrypted strings.
   private static void initStrings() {
      try {
         keySeed = -5751207821207892473L;
         long key = keySeed ^ 0xd817da5ce291f9a5L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1, only step 0 runs, filling encoded[0] to encoded[19].
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encoded[0] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[1] = StringDecoder7.D("", (byte) 94, 68);
                  encoded[2] = StringDecoder7.E("", (byte) 94, 69);
                  encoded[3] = StringDecoder7.D("", (byte) 94, 68);
                  encoded[4] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[5] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[6] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[7] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[8] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[9] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[10] = StringDecoder7.E("", (byte) 94, 69);
                  encoded[11] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[12] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[13] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[14] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[15] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[16] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[17] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[18] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[19] = StringDecoder7.F("", (byte) 94, 70);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.D("", (byte) 94, 68);
                  encoded[1] = StringDecoder7.D("", (byte) 94, 68);
                  encoded[2] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[3] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[4] = StringDecoder7.E("", (byte) 94, 69);
                  encoded[5] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[6] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[7] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[8] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[9] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[10] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[11] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[12] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[13] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[14] = StringDecoder7.C("", (byte) 94, 67);
                  encoded[15] = StringDecoder7.E("", (byte) 94, 69);
                  encoded[16] = StringDecoder7.F("", (byte) 94, 70);
                  encoded[17] = StringDecoder7.B("", (byte) 94, 66);
                  encoded[18] = StringDecoder7.A("", (byte) 94, 65);
                  encoded[19] = StringDecoder7.D("", (byte) 94, 68);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.D("", (byte) 94, 68);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.C("", (byte) 94, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any exception unchanged, including checked ones, so the static initializer
         // fails with the original exception.
         throw rethrow(thrown);
      }
   }

   private static String decodeString3(int seedA, long seedB) {
      return utf(4, seedA, seedB);
   }

   private static String decodeString4(int seedA, long seedB) {
      return utf(5, seedA, seedB);
   }

   /**
    * Returns null without touching lastJson when the map is empty. On any exception it logs a
    * warning and falls back to the previous lastJson.
    */
   @Nullable
   public String toJson() {
      if (this.owner.store.enabled) {
         try {
            JSONObject rootJson = new JSONObject();
            synchronized (this.entries) {
               if (this.entries.isEmpty()) {
                  return null;
               }

               JSONArray entriesJsonArray = new JSONArray();
               // Starts at zero, so the array is filled at consecutive indexes in HashMap
               // iteration order, which is unspecified.
               int index = jsonFirstIndex;

               for (Map.Entry<String, Object> entry : this.entries.entrySet()) {
                  JSONObject obj = new JSONObject();
                  // Each map entry becomes a two-field object holding its key and value. A value
                  // is put as is, so a JSONObject of records is nested inside it.
                  obj.put(decodeString8(jsonKeyFieldIndex, jsonKeyFieldKey ^ jsonKeyFieldKeyMask), entry.getKey());
                  obj.put(decodeString9(jsonValueFieldIndex & jsonValueFieldIndexMask, jsonValueFieldKey), entry.getValue());
                  entriesJsonArray.put(index, obj);
                  index++;
               }

               // Writes a fixed numeric field next to the array; jsonHeaderValue is zero.
               rootJson.put(decodeString10(jsonHeaderFieldIndex, jsonHeaderFieldKey ^ jsonHeaderFieldKeyMask), jsonHeaderValue);
               rootJson.put(decodeString11(jsonEntriesFieldIndex & jsonEntriesFieldIndexMask, jsonEntriesFieldKey), entriesJsonArray);
            }

            // Serialization happens after the lock is released, on the root object built while the
            // lock was held.
            return this.lastJson = rootJson.toString();
         } catch (Exception e) {
            PluginLogger.warn(decodeString12(jsonErrorIndex, jsonErrorKey ^ jsonErrorKeyMask));
         }
      }

      return this.lastJson;
   }

   private static String decodeString5(int seedA, long seedB) {
      return utf(6, seedA, seedB);
   }

   private static String decodeString6(int seedA, long seedB) {
      return utf(7, seedA, seedB);
   }

   /**
    * Reads the flag without locking, so a write made by put outside the lock may be seen late by
    * another thread.
    */
   public boolean isDirty() {
      return this.dirty;
   }

   private static String decodeString7(int seedA, long seedB) {
      return utf(8, seedA, seedB);
   }

   private static String decodeString8(int seedA, long seedB) {
      return utf(9, seedA, seedB);
   }

   /**
    * Returns the stored object without any expiry check; the cast is unchecked.
    */
   @Nullable
   public <T> T getRaw(String clazz) {
      synchronized (this.entries) {
         return (T)this.entries.get(clazz.toLowerCase(Locale.ENGLISH));
      }
   }

   private static String decodeString9(int seedA, long seedB) {
      return utf(10, seedA, seedB);
   }

   /**
    * Stores value with an expiry of now plus the duration in milliseconds; for example 5 with
    * TimeUnit.MINUTES adds 300000 ms. The record key is lowercased like every other key. A null
    * value is rejected with IllegalArgumentException before any locking.
    */
   public void putWithExpiry(String key, Object value, long duration, TimeUnit unit) {
      if (value == null) {
         throw new IllegalArgumentException(decodeString13(nullValueMessageIndex, nullValueMessageKey));
      } else {
         synchronized (this.entries) {
            // Creates and inserts an empty JSONObject the first time, so a record can always be
            // added.
            JSONObject cache = (JSONObject)this.entries.computeIfAbsent(decodeString14(expiryCacheIndex, expiryCacheKey ^ expiryCacheKeyMask), clazz -> new JSONObject());
            JSONObject entryMetadata = new JSONObject();
            entryMetadata.put(decodeString15(expiryValueIndex, expiryValueKey), value);
            entryMetadata.put(decodeString16(expiryTimeIndex & expiryTimeIndexMask, expiryTimeKey), System.currentTimeMillis() + unit.toMillis(duration));
            cache.put(key.toLowerCase(Locale.ENGLISH), entryMetadata);
            // Re-storing through put marks the cache dirty even when the object was already in the
            // map.
            this.put(decodeString17(expiryPutIndex, expiryPutKey ^ expiryPutKeyMask), cache);
         }
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Only decoded[index] being null triggers decryption. The arguments of the first call for an
      // index decide the cached string, and later keys for that index are not used.
      long derivedKey = key ^ 0x49L ^ 0xd817da5ce291f9a5L;
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66));
         }
         byte[] keyBytes = new byte[8];
         // Same big-endian split of the key into eight bytes as in initStrings.
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The ciphertext is Base64 decoded before decryption, and the plaintext bytes are read as
         // UTF-8.
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }
      return decoded[index];
   }

   private static String decodeString10(int seedA, long seedB) {
      return utf(11, seedA, seedB);
   }

   private static String decodeString11(int seedA, long seedB) {
      return utf(12, seedA, seedB);
   }

   private static String decodeString12(int seedA, long seedB) {
      return utf(13, seedA, seedB);
   }

   private static String decodeString13(int seedA, long seedB) {
      return utf(14, seedA, seedB);
   }

   private static String decodeString14(int seedA, long seedB) {
      return utf(15, seedA, seedB);
   }

   /**
    * Sets dirty only when a mapping was actually present, so removing an absent key leaves the
    * flag as it was.
    */
   public void remove(String clazz) {
      synchronized (this.entries) {
         if (this.entries.remove(clazz.toLowerCase(Locale.ENGLISH)) != null) {
            this.dirty = removeDirtyFlag != 0;
         }
      }
   }

   /**
    * The default is returned only when the lowercased key has no mapping.
    */
   public <T> T getOrDefault(String clazz, T defaultValue) {
      synchronized (this.entries) {
         return (T)this.entries.getOrDefault(clazz.toLowerCase(Locale.ENGLISH), defaultValue);
      }
   }

   private static String decodeString15(int seedA, long seedB) {
      return utf(16, seedA, seedB);
   }

   private static String decodeString16(int seedA, long seedB) {
      return utf(17, seedA, seedB);
   }

   /**
    * Removes one record from the JSONObject of records. The object is first taken, or created
    * empty and inserted if missing; that insertion leaves dirty unchanged.
    */
   public void removeEntry(String clazz) {
      synchronized (this.entries) {
         JSONObject cache = (JSONObject)this.entries.computeIfAbsent(decodeString18(removeEntryCacheIndex, removeEntryCacheKey), clazz1 -> new JSONObject());
         if (cache.has(clazz.toLowerCase(Locale.ENGLISH))) {
            // a copy, so that prune may go on walking the keys of the stored object
            cache = new JSONObject(cache, JSONObject.getNames(cache));
            cache.remove(clazz.toLowerCase(Locale.ENGLISH));
            // Storing the shortened copy through put marks the cache dirty.
            this.put(decodeString19(removeEntryPutIndex, removeEntryPutKey ^ removeEntryPutKeyMask), cache);
         }
      }
   }

   private static String decodeString17(int seedA, long seedB) {
      return utf(18, seedA, seedB);
   }

   private static String decodeString18(int seedA, long seedB) {
      return utf(19, seedA, seedB);
   }

   private static String decodeString19(int seedA, long seedB) {
      return utf(20, seedA, seedB);
   }

   /**
    * True for any stored key, whether or not records inside it have expired.
    */
   public boolean contains(String clazz) {
      synchronized (this.entries) {
         return this.entries.containsKey(clazz.toLowerCase(Locale.ENGLISH));
      }
   }

   /**
    * The unchecked cast to T lets checked exceptions pass without a throws clause. The return type
    * lets callers write throw rethrow(e), so the compiler sees the statement end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Links the string call site of the given cell on first use and invokes it.
   private static String utf(int cell, int seedA, long seedB) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.set(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.set(cell, null, error);
         }
      }

      try {
         // invokeExact requires the target to be exactly (int, long) String; CallSiteLinkage.site
         // checks that type when linking. Checked exceptions thrown by a reach the caller
         // unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(seedA, seedB);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Holds each call site once linked, or the error that linking raised.
   private static final class CallSiteLinkage {
      /**
       * Twenty-one cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 20 for the string
       * sites.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first result stored. A thread that loses a linking race gets the
       * winner's value or error from the follow-up read.
       */
      static CallSiteLinkage set(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
       * type equals args[2]. Errors pass through unchanged, and any other throwable is wrapped in
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters and a Lookup first. The result goes
       * through an identity handle of the class in args[2], so a result of the wrong type fails,
       * and that failure is wrapped in BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class<?>)args[2]).invoke(result);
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
       * A cause that is already a LinkageError is returned as is. Otherwise the exception type
       * picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
       * IncompatibleClassChangeError as the default. The new error's cause is the original cause,
       * or the exception itself when it has none.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError produced = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               produced = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               produced = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               produced = new NoSuchFieldError(error.getMessage());
            }

            produced.initCause(error.getCause() == null ? error : error.getCause());
            return produced;
         }
      }

      /**
       * Same unchecked rethrow as rethrow, used by utf to let the exceptions of a escape.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
