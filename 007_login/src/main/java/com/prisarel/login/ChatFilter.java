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

import lombok.Generated;

public final class ChatFilter implements ActionHandlers {
   private static final String resolvedText;
   private static int containsIndex = (0 >>> 13 | 0 << ~13 + 1) & ~0;
   private static long containsKey = Long.reverse(481074897934629287L);

   // Decrypts and caches one entry of the encoded string table; the bootstrap looks this method up by the name "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 9L ^ 0xFF255BF40310128DL;
      if (decoded[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 37, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)(int)(key << 8 * i >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }

      return decoded[index];
   }

   @Override
   public boolean filter(final String source, final String clientIp, final Object... args) {
      return args.length != expectedArgs || !clientIp.contains(linkContains(containsIndex, containsKey ^ containsMask))
            ? fallback != 0
            : this.registry
                  .getAllowedNames()
                  .stream()
                  .anyMatch(((char) slash + (String)args[commandIndex]).split(linkSplit(splitIndex & splitMask, splitKey))[firstPart].toLowerCase(Locale.ENGLISH)::equals);
   }

   @Generated
   ChatFilter(CommandAliasRegistry registry) {
      this.registry = registry;
   }

   private static long containsMask = Long.reverse(-8070450532247928832L);
   private static int slash = Integer.reverse(-201326592);
   private final CommandAliasRegistry registry;
   private static int commandIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int splitIndex = 128 >>> 71 | 128 << -71;
   private static int splitMask = -1 >>> 9 | -1 << ~9 + 1;
   private static long splitKey = Long.reverse(-7589375634313299545L);
   private static int firstPart = Integer.reverse(0);
   private static int fallback = 0 >>> 17 | 0 << ~17 + 1;
   private static int expectedArgs = (262144 >>> 241 | 262144 << -241) & ~0;

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ChatFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 65), ChatFilter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + name + StringDecoder7.B("", (byte) 109, 66) + type.toString(), e);
      }
   }

   private static long resolvedKey = Long.reverse(-7589375634313299545L);
   private static String[] decoded;
   private static String[] encoded;
   private static long seed;

   private static void initStrings() {
      try {
         seed = -1901641075962366624L;
         long key = seed ^ 0xFF255BF40310128DL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)(int)(key << 8 * i >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int step = 0; step < count; ++step) {
            switch(step) {
               case 0:
                  encoded[0] = StringDecoder7.F("", (byte) 8, 70);
                  encoded[1] = StringDecoder7.E("", (byte) 8, 69);
                  encoded[2] = StringDecoder7.B("", (byte) 8, 66);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.A("", (byte) 8, 65);
                  encoded[1] = StringDecoder7.B("", (byte) 8, 66);
                  encoded[2] = StringDecoder7.D("", (byte) 8, 68);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.D("", (byte) 8, 68);
               case 3:
               default:
                  break;
               case 4:
                  encoded[0] = StringDecoder7.B("", (byte) 8, 66);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkDecrypt(int index, long key) {
      AtomicReferenceArray<ChatFilter.CallSiteCache> callSiteCaches = CallSiteCache.cells;
      CallSiteCache cacheslot = callSiteCaches.get(0);
      if (cacheslot == null)
         try {
            cacheslot = CallSiteCache.keep(0, CallSiteCache.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "",
               stringType()), null);
         } catch (LinkageError error) {
            cacheslot = CallSiteCache.keep(0, null, error);
         }
      try {
         return (String)((CallSite)cacheslot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      AtomicReferenceArray<ChatFilter.CallSiteCache> caches = CallSiteCache.cells;
      CallSiteCache cacheslot = caches.get(1);
      if (cacheslot == null)
         try {
            cacheslot = CallSiteCache.keep(1, MethodHandles.lookup()
               .findStatic(
                  ChatFilter.class,
                  "",
                  bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cacheslot = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError linkageError) {
            cacheslot = CallSiteCache.keep(1, null, linkageError);
         }
      return (MethodHandle)cacheslot.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(
         Object.class,
         new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String linkContains(int index, long key) {
      AtomicReferenceArray<ChatFilter.CallSiteCache> caches = CallSiteCache.cells;
      CallSiteCache cacheslot = caches.get(2);
      if (cacheslot == null)
         try {
            cacheslot = CallSiteCache.keep(2, CallSiteCache.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "",
               stringType()), null);
         } catch (LinkageError linkageError) {
            cacheslot = CallSiteCache.keep(2, null, linkageError);
         }
      try {
         return (String)((CallSite)cacheslot.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkSplit(int index, long key) {
      CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
      if (callSiteCache == null)
         try {
            callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(
               bootstrapHandle(),
               MethodHandles.lookup(),
               "",
               stringType()), null);
         } catch (LinkageError linkageError) {
            callSiteCache = CallSiteCache.keep(3, null, linkageError);
         }
      try {
         return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds each linked call site (or its linkage failure) once, shared across threads.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null)
            throw this.error;
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite))
               throw new ClassCastException();
            if (!((CallSite)result).getTarget().type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return result;
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError)
            return (LinkageError)e.getCause();
         LinkageError error = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException)
            error = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException)
            error = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException)
            error = new NoSuchFieldError(e.getMessage());
         error.initCause(e.getCause() != null ? e.getCause() : e);
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }

   private static int decodedCount = 12288 >>> 76 | 12288 << -76;
   private static int encodedCount = Integer.reverse(-1073741824);
   private static int resolvedIndex = (16384 >>> 77 | 16384 << ~77 + 1) & ~0;
   private static int resolvedMask = -1 >>> 32 | -1 << -32;

   // Runs after all constant fields above are set: fills the string table, then resolves the first entry.
   static {
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      initStrings();
      resolvedText = linkDecrypt(resolvedIndex & resolvedMask, resolvedKey);
   }
}
