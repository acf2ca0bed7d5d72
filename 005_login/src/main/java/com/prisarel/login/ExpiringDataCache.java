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

import lombok.Generated;

public class ExpiringDataCache {
    final AuthSession plugin;
   final HashMap<String, Object> entries;
   boolean dirty;
   String lastJson;

   // String table index and key parts passed to the resolve sites
   private static int getStoreIndex;
   private static long getStoreKey;
   private static long getStoreKeyMask;
   private static int getCheckIndex;
   private static long getCheckKey;
   private static long getCheckKeyMask;
   private static int getOtherCheckIndex;
   private static long getOtherCheckKey;
   private static int getExpiryIndex;
   private static long getExpiryKey;
   private static long getExpiryKeyMask;
   private static int getValueIndex;
   private static int getValueIndexMask;
   private static long getValueKey;
   private static int nullValueIndex;
   private static long nullValueKey;
   private static int putStoreIndex;
   private static long putStoreKey;
   private static int putValueIndex;
   private static long putValueKey;
   private static long putValueKeyMask;
   private static int putExpiryIndex;
   private static int putExpiryIndexMask;
   private static long putExpiryKey;
   private static int putSaveIndex;
   private static long putSaveKey;
   private static long putSaveKeyMask;
   private static int removeStoreIndex;
   private static long removeStoreKey;
   private static long removeStoreKeyMask;
   private static int removeSaveIndex;
   private static int removeSaveIndexMask;
   private static long removeSaveKey;
   private static int purgeStoreIndex;
   private static long purgeStoreKey;
   private static long purgeStoreKeyMask;
   private static int purgeRemoveIndex;
   private static long purgeRemoveKey;
   private static int purgePutIndex;
   private static int purgePutIndexMask;
   private static long purgePutKey;
   private static int jsonNameIndex;
   private static long jsonNameKey;
   private static long jsonNameKeyMask;
   private static int jsonValueIndex;
   private static int jsonValueIndexMask;
   private static long jsonValueKey;
   private static int jsonFlagIndex;
   private static long jsonFlagKey;
   private static long jsonFlagKeyMask;
   private static int jsonArrayIndex;
   private static long jsonArrayKey;
   private static int jsonErrorIndex;
   private static int jsonErrorIndexMask;
   private static long jsonErrorKey;

   private static int decryptedStringCount,encryptedStringCount;
  private static long keySeed;
  private static String[] decryptedStrings, encryptedStrings;

   static {
      getStoreIndex = (0 >>> 224 | 0 << ~224 + 1) & ~0;
      getStoreKey = Long.reverse(-2023464693625672669L);
      getStoreKeyMask = Long.reverse(-2594073385365405696L);
      getCheckIndex = Integer.reverse(Integer.MIN_VALUE);
      getCheckKey = Long.reverse(-2023464693625672669L);
      getCheckKeyMask = Long.reverse(-2594073385365405696L);
      getOtherCheckIndex = 67108864 >>> 249 | 67108864 << ~249 + 1;
      getOtherCheckKey = Long.reverse(4605833957863697443L);
      getExpiryIndex = (3 >>> 224 | 3 << ~224 + 1) & ~0;
      getExpiryKey = Long.reverse(-2023464693625672669L);
      getExpiryKeyMask = Long.reverse(-2594073385365405696L);
      getValueIndex = (32 >>> 195 | 32 << -195) & ~0;
      getValueIndexMask = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
      getValueKey = Long.reverse(4605833957863697443L);
      nullValueIndex = 167772160 >>> 89 | 167772160 << ~89 + 1;
      nullValueKey = Long.reverse(4605833957863697443L);
      putStoreIndex = Integer.reverse(1610612736);
      putStoreKey = Long.reverse(4605833957863697443L);
      putValueIndex = Integer.reverse(-536870912);
      putValueKey = Long.reverse(-2023464693625672669L);
      putValueKeyMask = Long.reverse(-2594073385365405696L);
      putExpiryIndex = (134217728 >>> 56 | 134217728 << -56) & ~0;
      putExpiryIndexMask = -1 >>> 25 | -1 << -25;
      putExpiryKey = Long.reverse(4605833957863697443L);
      putSaveIndex = 150994944 >>> 248 | 150994944 << -248;
      putSaveKey = Long.reverse(-2023464693625672669L);
      putSaveKeyMask = Long.reverse(-2594073385365405696L);
      removeStoreIndex = Integer.reverse(1342177280);
      removeStoreKey = Long.reverse(-2023464693625672669L);
      removeStoreKeyMask = Long.reverse(-2594073385365405696L);
      removeSaveIndex = Integer.reverse(-805306368);
      removeSaveIndexMask = -1 >>> 111 | -1 << -111;
      removeSaveKey = Long.reverse(4605833957863697443L);
      purgeStoreIndex = 201326592 >>> 152 | 201326592 << ~152 + 1;
      purgeStoreKey = Long.reverse(-2023464693625672669L);
      purgeStoreKeyMask = Long.reverse(-2594073385365405696L);
      purgeRemoveIndex = Integer.reverse(-1342177280);
      purgeRemoveKey = Long.reverse(4605833957863697443L);
      purgePutIndex = 56 >>> 226 | 56 << ~226 + 1;
      purgePutIndexMask = Integer.reverse(-1);
      purgePutKey = Long.reverse(4605833957863697443L);
      jsonNameIndex = 30720 >>> 139 | 30720 << -139;
      jsonNameKey = Long.reverse(-2023464693625672669L);
      jsonNameKeyMask = Long.reverse(-2594073385365405696L);
      jsonValueIndex = Integer.reverse(134217728);
      jsonValueIndexMask = Integer.reverse(-1);
      jsonValueKey = Long.reverse(4605833957863697443L);
      jsonFlagIndex = (278528 >>> 174 | 278528 << ~174 + 1) & ~0;
      jsonFlagKey = Long.reverse(-2023464693625672669L);
      jsonFlagKeyMask = Long.reverse(-2594073385365405696L);
      jsonArrayIndex = Integer.reverse(1207959552);
      jsonArrayKey = Long.reverse(4605833957863697443L);
      jsonErrorIndex = 76 >>> 226 | 76 << ~226 + 1;
      jsonErrorIndexMask = Integer.reverse(-1);
      jsonErrorKey = Long.reverse(4605833957863697443L);
      decryptedStringCount = (10240 >>> 169 | 10240 << ~169 + 1) & ~0;
      encryptedStringCount = Integer.reverse(671088640);
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
   }

    public void put(String key, Object value) {
      synchronized(this.entries) {
         this.entries.put(key.toLowerCase(Locale.ENGLISH), value);
      }

      this.dirty = true;
    }

    @Nullable
    public <T> T getExpiring(String key) {
      key = key.toLowerCase(Locale.ENGLISH);
      JSONObject cacheObj;
      synchronized(this.entries) {
         cacheObj = this.<JSONObject>getValue(resolve0(getStoreIndex, getStoreKey ^ getStoreKeyMask));
         if (cacheObj == null) {
            return null;
         }

         if (!cacheObj.has(key)) {
            return null;
         }

         cacheObj = cacheObj.getJSONObject(key);
      }

      if (cacheObj.has(resolve1(getCheckIndex, getCheckKey ^ getCheckKeyMask)) && cacheObj.has(resolve2(getOtherCheckIndex, getOtherCheckKey))) {
         long expireAt = cacheObj.getLong(resolve3(getExpiryIndex, getExpiryKey ^ getExpiryKeyMask));
         if (System.currentTimeMillis() >= expireAt) {
            this.removeFromCategory(key);
            return null;
         }
          T value = (T) cacheObj.get(resolve4(getValueIndex & getValueIndexMask, getValueKey));
         if (value == null) {
            this.removeFromCategory(key);
            return null;
         }

         return value;
      } else {
         this.removeFromCategory(key);
         return null;
      }
   }

   public ExpiringDataCache(AuthSession plugin) {
      this.plugin = plugin;
      this.entries = new HashMap<>();
   }

    public void purgeExpired() {
      boolean removed = false;
      JSONObject cache;
      synchronized(this.entries) {
         cache = this.<JSONObject>getValue(resolve5(purgeStoreIndex, purgeStoreKey ^ purgeStoreKeyMask));
         if (cache == null) {
            return;
         }

         Iterator<String> iterator = cache.keys();
         while(iterator.hasNext()) {
           String key = iterator.next();
            if (this.getExpiring(key) == null) {
               iterator.remove();
                removed = true;
            }
         }
      }

      if (cache.isEmpty()) {
         this.evict(resolve6(purgeRemoveIndex, purgeRemoveKey));
      } else if (removed) {
            this.put(resolve7(purgePutIndex & purgePutIndexMask, purgePutKey), cache);
      }

   }

    // Looked up by name "a" from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x3bL ^ 0xc58bebfc01585e16L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 79, 69));
         }
         final byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (mixedKey >>> 56);
         for (int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte) ((mixedKey << (i * 8)) >>> 56);
         }
         cipher.init(
             Cipher.DECRYPT_MODE,
             skf.generateSecret(new DESKeySpec(keyBytes)),
             new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

    public void putExpiring(String key, Object value, long timeout, TimeUnit unit) {
      if (value == null) {
            throw new IllegalArgumentException(resolve8(nullValueIndex, nullValueKey));
      } else {
         synchronized(this.entries) {
             JSONObject cache =
                  (JSONObject) this.entries.computeIfAbsent(resolve9(putStoreIndex, putStoreKey), k -> new JSONObject());
             JSONObject obj = new JSONObject();
            obj.put(resolve10(putValueIndex, putValueKey ^ putValueKeyMask), value);
            obj.put(resolve11(putExpiryIndex & putExpiryIndexMask, putExpiryKey), System.currentTimeMillis() + unit.toMillis(timeout));
           cache.put(key.toLowerCase(Locale.ENGLISH), obj);
            this.put(resolve12(putSaveIndex, putSaveKey ^ putSaveKeyMask), cache);
         }
      }
   }

    @javax.annotation.Nullable
   public <T> T getValue(String key) {
      synchronized(this.entries) {
          return (T) this.entries.get(key.toLowerCase(Locale.ENGLISH));
      }
   }

    public <T> T getOrDefault(String key, T def) {
      synchronized(this.entries) {
          return (T) this.entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), def);
      }
   }

    public HashMap<String, Object> snapshot() {
        return (HashMap) this.entries.clone();
   }

    @javax.annotation.Nullable
   public String toJson() {
      if (this.plugin.settings.enabled) {
         try {
            JSONObject root = new JSONObject();
            synchronized(this.entries) {
               if (this.entries.isEmpty()) {
                  return null;
               }

                JSONArray entries = new JSONArray();
               int index = 0;
                for (Map.Entry<String, Object> entry : this.entries.entrySet()) {
                    JSONObject e = new JSONObject();
                  e.put(resolve15(jsonNameIndex, jsonNameKey ^ jsonNameKeyMask), entry.getKey());
                  e.put(resolve16(jsonValueIndex & jsonValueIndexMask, jsonValueKey), entry.getValue());
                  entries.put(index, e);
                  ++index;
               }

                root.put(resolve17(jsonFlagIndex, jsonFlagKey ^ jsonFlagKeyMask), 0);
               root.put(resolve18(jsonArrayIndex, jsonArrayKey), entries);
            }

            return this.lastJson = root.toString();
         } catch (Exception ex) {
            Logger2.error(resolve19(jsonErrorIndex & jsonErrorIndexMask, jsonErrorKey), new Object[0]);
         }
      }

      return this.lastJson;
   }

    public boolean contains(String name) {
      synchronized(this.entries) {
         return this.entries.containsKey(name.toLowerCase(Locale.ENGLISH));
      }
   }

    @Generated
    public boolean isDirty() {
      return this.dirty;
   }

    public void evict(String keyRaw) {
      String key = keyRaw.toLowerCase(Locale.ENGLISH);
      synchronized(this.entries) {
         if (this.entries.remove(key) != null) {
            this.dirty = true;
         }
      }
   }

    public void removeFromCategory(String categoryName) {
      synchronized(this.entries) {
          JSONObject cache0 =
              (JSONObject) this.entries.computeIfAbsent(resolve13(removeStoreIndex, removeStoreKey ^ removeStoreKeyMask), k -> new JSONObject());
         if (cache0.has(categoryName.toLowerCase(Locale.ENGLISH))) {
               // a copy, so that purgeExpired may go on walking the keys of the stored object
               cache0 = new JSONObject(cache0, JSONObject.getNames(cache0));
               cache0.remove(categoryName.toLowerCase(Locale.ENGLISH));
               this.put(resolve14(removeSaveIndex & removeSaveIndexMask, removeSaveKey), cache0);
         }
      }
   }

  private static void initStrings() {
    try {
      keySeed = -4308353716224993337L;
      long key = keySeed ^ 0xc58bebfc01585e16L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < keyBytes.length; ++i) {
        keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          skf.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      for (int i = 1, j = 0; j < i; ++j) {
        switch (j) {
          case 0:
            {
              encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
              encryptedStrings[1] = StringDecoder7.B("", (byte) 104, 66);
              encryptedStrings[2] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[3] = StringDecoder7.E("", (byte) 104, 69);
              encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[5] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[6] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[7] = StringDecoder7.D("", (byte) 104, 68);
              encryptedStrings[8] = StringDecoder7.B("", (byte) 104, 66);
              encryptedStrings[9] = StringDecoder7.D("", (byte) 104, 68);
              encryptedStrings[10] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[11] = StringDecoder7.A("", (byte) 104, 65);
              encryptedStrings[12] = StringDecoder7.A("", (byte) 104, 65);
              encryptedStrings[13] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[14] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[15] = StringDecoder7.A("", (byte) 104, 65);
              encryptedStrings[16] = StringDecoder7.A("", (byte) 104, 65);
              encryptedStrings[17] = StringDecoder7.B("", (byte) 104, 66);
              encryptedStrings[18] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[19] = StringDecoder7.E("", (byte) 104, 69);
              break;
            }
          case 1:
            {
              encryptedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[1] = StringDecoder7.E("", (byte) 104, 69);
              encryptedStrings[2] = StringDecoder7.D("", (byte) 104, 68);
              encryptedStrings[3] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[4] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[5] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[6] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[7] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[8] = StringDecoder7.D("", (byte) 104, 68);
              encryptedStrings[9] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[10] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[11] = StringDecoder7.E("", (byte) 104, 69);
              encryptedStrings[12] = StringDecoder7.B("", (byte) 104, 66);
              encryptedStrings[13] = StringDecoder7.E("", (byte) 104, 69);
              encryptedStrings[14] = StringDecoder7.F("", (byte) 104, 70);
              encryptedStrings[15] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[16] = StringDecoder7.E("", (byte) 104, 69);
              encryptedStrings[17] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[18] = StringDecoder7.C("", (byte) 104, 67);
              encryptedStrings[19] = StringDecoder7.F("", (byte) 104, 70);
              break;
            }
          case 2:
            {
              encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
              break;
            }
          case 4:
            {
              encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
              break;
            }
        }
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(ExpiringDataCache.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 32, 68),
              ExpiringDataCache.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69) + name
          + StringDecoder7.D("", (byte) 32, 68) + type.toString(), e);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolve0(int seed, long salt) {
    Linkage target = Linkage.cells.get(0);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(0, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(0, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static MethodHandle handle0() {
    Linkage target = Linkage.cells.get(1);
    if (target == null) {
      try {
        MethodHandle mh = MethodHandles.lookup()
            .findStatic(ExpiringDataCache.class, "", type0());
        target = Linkage.keep(1, mh, null);
      } catch (ReflectiveOperationException failure) {
        target = Linkage.keep(1, null, Linkage.failure(failure));
      } catch (LinkageError failure) {
        target = Linkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) target.get();
  }
  private static MethodType type0() {
    Class<?>[] args = new Class<?>[3];
    args[0] = MethodHandles.Lookup.class;
    args[1] = String.class;
    args[2] = MethodType.class;
    return MethodType.methodType(Object.class, args);
  }
  private static MethodType type1() {
    Class<?>[] args = new Class<?>[2];
    args[0] = int.class;
    args[1] = long.class;
    return MethodType.methodType(String.class, args);
  }
  private static String resolve1(int seed, long salt) {
    Linkage target = Linkage.cells.get(2);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(2, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(2, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve2(int seed, long salt) {
    Linkage target = Linkage.cells.get(3);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(3, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(3, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve3(int seed, long salt) {
    Linkage target = Linkage.cells.get(4);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(4, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(4, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve4(int seed, long salt) {
    Linkage target = Linkage.cells.get(5);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(5, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(5, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve5(int seed, long salt) {
    Linkage target = Linkage.cells.get(6);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(6, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(6, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve6(int seed, long salt) {
    Linkage target = Linkage.cells.get(7);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(7, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(7, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve7(int seed, long salt) {
    Linkage target = Linkage.cells.get(8);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(8, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(8, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve8(int seed, long salt) {
    Linkage target = Linkage.cells.get(9);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(9, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(9, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve9(int seed, long salt) {
    Linkage target = Linkage.cells.get(10);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(10, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(10, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve10(int seed, long salt) {
    Linkage target = Linkage.cells.get(11);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(11, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(11, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve11(int seed, long salt) {
    Linkage target = Linkage.cells.get(12);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(12, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(12, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve12(int seed, long salt) {
    Linkage target = Linkage.cells.get(13);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(13, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(13, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve13(int seed, long salt) {
    Linkage target = Linkage.cells.get(14);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(14, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(14, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve14(int seed, long salt) {
    Linkage target = Linkage.cells.get(15);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(15, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(15, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve15(int seed, long salt) {
    Linkage target = Linkage.cells.get(16);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(16, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(16, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve16(int seed, long salt) {
    Linkage target = Linkage.cells.get(17);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(17, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(17, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve17(int seed, long salt) {
    Linkage target = Linkage.cells.get(18);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(18, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(18, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve18(int seed, long salt) {
    Linkage target = Linkage.cells.get(19);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(19, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(19, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static String resolve19(int seed, long salt) {
    Linkage target = Linkage.cells.get(20);
    if (target == null) {
      try {
        Object boot = Linkage.site(handle0(),MethodHandles.lookup(), "", type1());
        target = Linkage.keep(20, boot, null);
      } catch (LinkageError failure) {
        target = Linkage.keep(20, null, failure);
      }
    }
    try {
      CallSite callSite = (CallSite) target.get();
      return (String) callSite.getTarget().invokeExact(seed, salt);
    } catch (Throwable t) {
      throw Linkage.pass(t);
    }
  }
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(21);
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static Linkage keep(int index, Object value, LinkageError failure) {
      Linkage created = new Linkage(value, failure);
      if (!cells.compareAndSet(index, null, created)) {
        return cells.get(index);
      }
      return created;
    }
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object value = bootstrap.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>) args[2]).invoke(value);
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }
    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError translated = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        translated = new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        translated = new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        translated = new NoSuchFieldError(failure.getMessage());
      }
      translated.initCause(failure.getCause() == null ? failure : failure.getCause());
      return translated;
    }
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
