package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

class JsonMessageDispatcher implements Consumer<String> {
   private static long sessionResultSeed;
   private static int offset = 0 >>> 102 | 0 << ~102 + 1;
   private static int dataKeyIndex;
   private static long attemptSecondMask;
   private static long cacheDataCheckSeed;
   private static long parseErrorSeed;
   private static String[] encrypted;
   private static int cacheDataIndex;
   private static int parseErrorIndexMask;
   private static long baseKey;
   private static long cachePrefixSeed;
   private static int typeKeyIndex;
   private static long dataKeySeed;
   private static int endChar;
   private static int sessionSecondIndex;
   private static long dataKeyMask;
   private static int attemptStateIndexMask;
   private static long cacheDataSeed;
   private static long typeKeySeed;
   private static int parseErrorIndex;
   private static int invalidFormatIndex;
   private static int sessionFirstIndexMask;
   private static int invalidFormatArgCount;
   private static int cachePrefixIndexMask;
   private static int sessionResultIndex;
   private static int attemptSecondIndex;
   private static long cacheSuffixSeed;
   private final ModuleLoader plugin;
   private static long sessionSecondMask;
   private static int parseErrorArgSlot;
   private static int sessionFirstIndex;
   private static long invalidFormatMask;
   private static long cacheDataMask;
   private static long invalidFormatSeed;
   private static long attemptFirstMask;
   private static int attemptFirstIndex;
   private static long attemptStateSeed;
   private static int parseErrorArgCount;
   private static int startChar = 2015232 >>> 46 | 2015232 << ~46 + 1;
   private static int maskEnd = Integer.reverse(Integer.MIN_VALUE);
   private static long attemptFirstSeed;
   private static int decryptedCount;
   private static int cacheDataCheckIndexMask;
   private static long sessionSecondSeed;
   private static int encryptedCount;
   private static long attemptSecondSeed;
   private static long sessionResultMask;
   private static int cacheDataCheckIndex;
   private static int attemptStateIndex;
   private static int invalidFormatArgSlot;
   private static int cachePrefixIndex;
   private static String[] decrypted;
   private static long typeKeyMask;
   private static int cacheSuffixIndex;
   private static long sessionFirstSeed;

   static {
      endChar = (1000 >>> 195 | 1000 << -195) & ~0;
      typeKeyIndex = (0 >>> 8 | 0 << -8) & ~0;
      typeKeySeed = Long.reverse(1013404021775584930L);
      typeKeyMask = Long.reverse(-4467570830351532032L);
      dataKeyIndex = 32768 >>> 111 | 32768 << ~111 + 1;
      dataKeySeed = Long.reverse(1013404021775584930L);
      dataKeyMask = Long.reverse(-4467570830351532032L);
      invalidFormatIndex = Integer.reverse(1073741824);
      invalidFormatSeed = Long.reverse(1013404021775584930L);
      invalidFormatMask = Long.reverse(-4467570830351532032L);
      invalidFormatArgCount = 2097152 >>> 181 | 2097152 << -181;
      invalidFormatArgSlot = Integer.reverse(0);
      parseErrorIndex = Integer.reverse(-1073741824);
      parseErrorIndexMask = Integer.reverse(-1);
      parseErrorSeed = Long.reverse(-3742397184727658846L);
      parseErrorArgCount = Integer.reverse(Integer.MIN_VALUE);
      parseErrorArgSlot = Integer.reverse(0);
      sessionFirstIndex = (16384 >>> 44 | 16384 << ~44 + 1) & ~0;
      sessionFirstIndexMask = -1 >>> 0 | -1 << ~0 + 1;
      sessionFirstSeed = Long.reverse(-3742397184727658846L);
      sessionSecondIndex = 2621440 >>> 115 | 2621440 << -115;
      sessionSecondSeed = Long.reverse(1013404021775584930L);
      sessionSecondMask = Long.reverse(-4467570830351532032L);
      sessionResultIndex = (192 >>> 101 | 192 << -101) & ~0;
      sessionResultSeed = Long.reverse(1013404021775584930L);
      sessionResultMask = Long.reverse(-4467570830351532032L);
      attemptFirstIndex = 458752 >>> 16 | 458752 << -16;
      attemptFirstSeed = Long.reverse(1013404021775584930L);
      attemptFirstMask = Long.reverse(-4467570830351532032L);
      attemptSecondIndex = Integer.reverse(268435456);
      attemptSecondSeed = Long.reverse(1013404021775584930L);
      attemptSecondMask = Long.reverse(-4467570830351532032L);
      attemptStateIndex = Integer.reverse(-1879048192);
      attemptStateIndexMask = Integer.reverse(-1);
      attemptStateSeed = Long.reverse(-3742397184727658846L);
      cachePrefixIndex = Integer.reverse(1342177280);
      cachePrefixIndexMask = Integer.reverse(-1);
      cachePrefixSeed = Long.reverse(-3742397184727658846L);
      cacheSuffixIndex = Integer.reverse(-805306368);
      cacheSuffixSeed = Long.reverse(-3742397184727658846L);
      cacheDataCheckIndex = (1572864 >>> 145 | 1572864 << ~145 + 1) & ~0;
      cacheDataCheckIndexMask = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
      cacheDataCheckSeed = Long.reverse(-3742397184727658846L);
      cacheDataIndex = Integer.reverse(-1342177280);
      cacheDataSeed = Long.reverse(1013404021775584930L);
      cacheDataMask = Long.reverse(-4467570830351532032L);
      decryptedCount = 28 >>> 161 | 28 << -161;
      encryptedCount = (117440512 >>> 55 | 117440512 << ~55 + 1) & ~0;
      decrypted = new String[decryptedCount];
      encrypted = new String[encryptedCount];
      initStrings();
   }

   // Fills the encrypted string table that a(int, long) decrypts on demand
   private static void initStrings() {
      try {
         baseKey = 5004422592865110128L;
         long key = baseKey ^ 0xdd2e89bf7ed4085cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encrypted[0] = StringDecoder7.B("", (byte)21, 66);
               encrypted[1] = StringDecoder7.A("", (byte)21, 65);
               encrypted[2] = StringDecoder7.E("", (byte)21, 69);
               encrypted[3] = StringDecoder7.A("", (byte)21, 65);
               encrypted[4] = StringDecoder7.B("", (byte)21, 66);
               encrypted[5] = StringDecoder7.E("", (byte)21, 69);
               encrypted[6] = StringDecoder7.D("", (byte)21, 68);
               encrypted[7] = StringDecoder7.C("", (byte)21, 67);
               encrypted[8] = StringDecoder7.B("", (byte)21, 66);
               encrypted[9] = StringDecoder7.F("", (byte)21, 70);
               encrypted[10] = StringDecoder7.F("", (byte)21, 70);
               encrypted[11] = StringDecoder7.A("", (byte)21, 65);
               encrypted[12] = StringDecoder7.C("", (byte)21, 67);
               encrypted[13] = StringDecoder7.E("", (byte)21, 69);
               break;
            case 1:
               encrypted[0] = StringDecoder7.E("", (byte)21, 69);
               encrypted[1] = StringDecoder7.B("", (byte)21, 66);
               encrypted[2] = StringDecoder7.A("", (byte)21, 65);
               encrypted[3] = StringDecoder7.A("", (byte)21, 65);
               encrypted[4] = StringDecoder7.E("", (byte)21, 69);
               encrypted[5] = StringDecoder7.C("", (byte)21, 67);
               encrypted[6] = StringDecoder7.E("", (byte)21, 69);
               encrypted[7] = StringDecoder7.A("", (byte)21, 65);
               encrypted[8] = StringDecoder7.D("", (byte)21, 68);
               encrypted[9] = StringDecoder7.D("", (byte)21, 68);
               encrypted[10] = StringDecoder7.B("", (byte)21, 66);
               encrypted[11] = StringDecoder7.A("", (byte)21, 65);
               encrypted[12] = StringDecoder7.D("", (byte)21, 68);
               encrypted[13] = StringDecoder7.C("", (byte)21, 67);
               break;
            case 2:
               encrypted[0] = StringDecoder7.B("", (byte)21, 66);
               break;
            case 3:
            default:
               break;
            case 4:
               encrypted[0] = StringDecoder7.C("", (byte)21, 67);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void accept(String message) {
      this.processMessage(message);
   }

   // Looked up by name from bootstrapCallSite; decrypts and caches one string of the table
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x43L ^ 0xdd2e89bf7ed4085cL;
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)115, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encrypted[index]));
         decrypted[index] = new String(plain, StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   private void dispatch(int type, JSONObject data) {
      switch(type) {
      case 0:
         String first = data.getString(sessionFirstKey(sessionFirstIndex & sessionFirstIndexMask, sessionFirstSeed));
         String second = data.getString(sessionSecondKey(sessionSecondIndex, sessionSecondSeed ^ sessionSecondMask));
         PremiumSessionState result = data.getEnum(PremiumSessionState.class, sessionResultKey(sessionResultIndex, sessionResultSeed ^ sessionResultMask));
         HostCache.putSession(first, second, result);
         break;
      case 1:
         first = data.getString(attemptFirstKey(attemptFirstIndex, attemptFirstSeed ^ attemptFirstMask));
         second = data.getString(attemptSecondKey(attemptSecondIndex, attemptSecondSeed ^ attemptSecondMask));
         AttemptState state = data.getEnum(AttemptState.class, attemptStateKey(attemptStateIndex & attemptStateIndexMask, attemptStateSeed));
         HostCache.putAttempt(first, second, state);
         break;
      case 2:
         if (!this.plugin.isEnabled()) {
            return;
         }

         String prefix = data.getString(cachePrefixKey(cachePrefixIndex & cachePrefixIndexMask, cachePrefixSeed));
         String suffix = data.getString(cacheSuffixKey(cacheSuffixIndex, cacheSuffixSeed));
         byte[] bytes = !data.isNull(cacheDataCheckKey(cacheDataCheckIndex & cacheDataCheckIndexMask, cacheDataCheckSeed)) ? Base64.getDecoder().decode(data.getString(cacheDataKey(cacheDataIndex, cacheDataSeed ^ cacheDataMask))) : null;
         String key = prefix + suffix;
         this.plugin.getCookies().cacheCookie(key, bytes);
      }

   }

   public void processMessage(String message) {
      try {
         // Only messages framed as a JSON object are dispatched
         if (message.charAt(offset) == startChar && message.charAt(message.length() - maskEnd) == endChar) {
            JSONObject json = new JSONObject(message);
            int type = json.getInt(typeKey(typeKeyIndex, typeKeySeed ^ typeKeyMask));
            JSONObject data = json.getJSONObject(dataKey(dataKeyIndex, dataKeySeed ^ dataKeyMask));
            this.dispatch(type, data);
         } else {
            FormattingLogger.log(invalidFormatMessage(invalidFormatIndex, invalidFormatSeed ^ invalidFormatMask), new Object[]{message});
         }
      } catch (JSONException e) {
         FormattingLogger.error(parseErrorMessage(parseErrorIndex & parseErrorIndexMask, parseErrorSeed), e, new Object[]{message});
      }

   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(JsonMessageDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)51, 65), JsonMessageDispatcher.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)51, 67) + name + StringDecoder7.E("", (byte)51, 69) + type.toString(), e);
      }
   }

   @Generated
   JsonMessageDispatcher(ModuleLoader plugin) {
      this.plugin = plugin;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each key or message below is resolved once through its own call site cell
   private static String sessionFirstKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(0, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(1, MethodHandles.lookup().findStatic(JsonMessageDispatcher.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(1, null, JsonMessageDispatcher.Linkage.toLinkageError(error));
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String sessionSecondKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(2, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String sessionResultKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(3, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String attemptFirstKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(4, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String attemptSecondKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(5, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String attemptStateKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(6, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String cachePrefixKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(7, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String cacheSuffixKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(8, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String cacheDataCheckKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(9, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String cacheDataKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(10, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String typeKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(11, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String dataKey(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(12, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String invalidFormatMessage(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(13, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   private static String parseErrorMessage(int index, long key) {
      JsonMessageDispatcher.Linkage linked = JsonMessageDispatcher.Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = JsonMessageDispatcher.Linkage.keepCell(14, JsonMessageDispatcher.Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = JsonMessageDispatcher.Linkage.keepCell(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw JsonMessageDispatcher.Linkage.rethrow(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown
   private static final class Linkage {
      static final AtomicReferenceArray<JsonMessageDispatcher.Linkage> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static JsonMessageDispatcher.Linkage keepCell(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new JsonMessageDispatcher.Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               MethodType targetType = ((CallSite)made).getTarget().type();
               if (!targetType.equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object createConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
