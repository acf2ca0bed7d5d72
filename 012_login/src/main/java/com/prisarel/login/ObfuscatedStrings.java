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
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ObfuscatedStrings extends ConfigHandler {
   private static int dispatchIndex = 0 >>> 39 | 0 << -39;
   private static String[] encryptedStrings;
   private static String[] decodedStrings;
   private static long xorKeyLong1;
   private static long keySeed;
   private static int tableSize;
   private static int cacheSize;
   private static long seedLow;
   private static long seedHigh;
   private static int maskLow;
   private static int indexA;
   private static int maskMid;
   private static long seedLowTwo;
   private static long seedAlt;
   private static int maskHigh;
   private static long seedAltTwo;
   private static long seedAltThree;
   private static int maskTop;
   private static long seedAltFour;
   private static int maskAll;
   private static final String secondName;
   private static int maskBottom;
   private static final String bootName;

   static {
      seedHigh = Long.reverse(5541943164646053811L);
      seedLowTwo = Long.reverse(-7349874591868649472L);
      maskTop = Integer.reverse(Integer.MIN_VALUE);
      maskAll = Integer.reverse(-1);
      seedAlt = Long.reverse(-2960852931829442637L);
      indexA = Integer.reverse(1073741824);
      seedAltThree = Long.reverse(5541943164646053811L);
      xorKeyLong1 = Long.reverse(-7349874591868649472L);
      maskLow = 6144 >>> 107 | 6144 << ~107 + 1;
      seedAltFour = Long.reverse(-2960852931829442637L);
      cacheSize = Integer.reverse(1610612736);
      tableSize = 100663296 >>> 216 | 100663296 << ~216 + 1;
      maskMid = Integer.reverse(536870912);
      seedLow = Long.reverse(-2960852931829442637L);
      maskHigh = Integer.reverse(-1610612736);
      maskBottom = Integer.reverse(-1);
      seedAltTwo = Long.reverse(-2960852931829442637L);
      decodedStrings = new String[cacheSize];
      encryptedStrings = new String[tableSize];
      initEncryptedTable();
      bootName = bootSite(maskMid, seedLow);
      secondName = secondSite(maskHigh & maskBottom, seedAltTwo);
   }

   public ObfuscatedStrings(PluginContext3 context) {
      super(context, HandlerType.DEFAULT, dispatchSite(dispatchIndex, seedHigh ^ seedLowTwo), maskSite(maskTop & maskAll, seedAlt));
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String mode, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(ObfuscatedStrings.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)97, 69), ObfuscatedStrings.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)97, 68) + mode + StringDecoder7.E("", (byte)97, 69) + type.toString(), e);
      }
   }

   // Resolved by its name "a" in bootstrapCallSite; decrypts a table entry once and caches it.
   private static String a(int arg, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 89L ^ 0x7c32f315f64e2aaeL;
      if (decodedStrings[arg] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)109, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         decodedStrings[arg] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[arg])), StandardCharsets.UTF_8);
      }

      return decodedStrings[arg];
   }

   private static void initEncryptedTable() {
      keySeed = -3608645024134785230L;
      long key = keySeed ^ 0x7c32f315f64e2aaeL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         int opaqueCount = 1;
         int caseA = 0;
         int caseB = 1;
         int caseC = 2;

         for(int i = 0; i < opaqueCount; ++i) {
            if (i == caseA) {
               encryptedStrings[0] = StringDecoder7.F("", (byte)111, 70);
               encryptedStrings[1] = StringDecoder7.D("", (byte)111, 68);
               encryptedStrings[2] = StringDecoder7.B("", (byte)111, 66);
               encryptedStrings[3] = StringDecoder7.C("", (byte)111, 67);
               encryptedStrings[4] = StringDecoder7.E("", (byte)111, 69);
               encryptedStrings[5] = StringDecoder7.E("", (byte)111, 69);
            } else if (i == caseB) {
               encryptedStrings[0] = StringDecoder7.A("", (byte)111, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)111, 68);
               encryptedStrings[2] = StringDecoder7.E("", (byte)111, 69);
               encryptedStrings[3] = StringDecoder7.C("", (byte)111, 67);
               encryptedStrings[4] = StringDecoder7.D("", (byte)111, 68);
               encryptedStrings[5] = StringDecoder7.A("", (byte)111, 65);
            } else if (i == caseC) {
               encryptedStrings[0] = StringDecoder7.A("", (byte)111, 65);
            } else if (i == 4) {
               encryptedStrings[0] = StringDecoder7.D("", (byte)111, 68);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   @Override
   protected void handleEvent(ConfigSection config, String key, String subKey) {
      String eventFlag = config.getString(subKey + indexSite(indexA, seedAltThree ^ xorKeyLong1));
      if (eventFlag != null) {
         String target = config.getString(subKey + suffixSite(maskLow, seedAltFour));
         this.register(key, ValueType.valueOf(eventFlag.toUpperCase(Locale.ENGLISH)).parse(target), null, null);
      }

   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T) exception;
   }

   private static String bootSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(0, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException e) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(1, (Object)null, com.prisarel.login.ObfuscatedStrings.CallSiteCache.failure(e));
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      Class[] param = new Class[3];
      param[0] = MethodHandles.Lookup.class;
      param[1] = String.class;
      param[2] = MethodType.class;
      return MethodType.methodType(Object.class, param);
   }

   private static MethodType siteType() {
      Class[] param = new Class[2];
      param[0] = Integer.TYPE;
      param[1] = Long.TYPE;
      return MethodType.methodType(String.class, param);
   }

   private static String secondSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(2, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static String dispatchSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(3);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(3, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static String maskSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(4);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(4, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static String indexSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(5);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(5, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static String suffixSite(int index, long seed) {
      com.prisarel.login.ObfuscatedStrings.CallSiteCache cache = (com.prisarel.login.ObfuscatedStrings.CallSiteCache)com.prisarel.login.ObfuscatedStrings.CallSiteCache.cells.get(6);
      if (cache == null) {
         try {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(6, com.prisarel.login.ObfuscatedStrings.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), (LinkageError)null);
         } catch (LinkageError error) {
            cache = com.prisarel.login.ObfuscatedStrings.CallSiteCache.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw com.prisarel.login.ObfuscatedStrings.CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      private static final AtomicReferenceArray<com.prisarel.login.ObfuscatedStrings.CallSiteCache> cells = new AtomicReferenceArray<>(7);
      private final Object value;
      private final LinkageError error;

      private CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static com.prisarel.login.ObfuscatedStrings.CallSiteCache keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new com.prisarel.login.ObfuscatedStrings.CallSiteCache(value, error));
         return (com.prisarel.login.ObfuscatedStrings.CallSiteCache)cells.get(index);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      private static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)error).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)error;
         }
      }

      private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
