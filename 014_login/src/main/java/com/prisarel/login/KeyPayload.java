package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyPayload {

   private static long tableSeed;
   private static int blockSize = 8;
   private static int lastByteIndex = 7;
   private static long byteMask = 0xFFL;
   private static int byteShift = 8;
   private static int decodedCount = 4;
   private static int encodedCount = 4;
   private static int siteIndexA = 0;
   private static int secondaryMask = -1;
   private static long stringKeyA = 0x142F4B27662898F7L;
   private static int emptyLength = 0;
   private static int siteIndexD = 1;
   private static int indexMask = -1;
   private static long stringKeyB = 0x142F4B27662898F7L;
   private static int nestedClassIndex = 1;
   private static int longFieldSlot = 0;
   private static int bytesFieldSlot = 0;
   private static int siteIndexB = 2;
   private static int slotMask = -1;
   private static long stringKeyC = 0x142F4B27662898F7L;
   private static int siteIndexC = 3;
   private static long stringKeyD = 0x142F4B27662898F7L;
   private static String[] encodedTable;
   private static String[] decodedCache;
   private final long value;
   private final byte[] bytes;
   private static final Field longField;
   private static final Field bytesField;

   public KeyPayload(long value, byte[] bytes) {
      this.value = value;
      this.bytes = bytes;
   }

   // Resolved by name ("a") from invokeDynamic, so the name has to stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 0x44L ^ 0x858eec596d61d321L;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance("");
            keyFactory = SecretKeyFactory.getInstance("");
         } catch (Exception error) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.E("", (byte)1, 69));
         }

         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   public byte[] getPayload() {
      return this.bytes;
   }

   public byte[] toBytes() {
      byte[] result = new byte[blockSize];
      long remaining = this.value;
      int position = lastByteIndex;
      while (position >= 0) {
         result[position] = (byte)((int)(remaining & byteMask));
         remaining >>= byteShift;
         --position;
      }
      return result;
   }

   public static KeyPayload fromObject(Object source) throws IllegalAccessException {
      long value = longField.getLong(source);

      byte[] bytes = (byte[])bytesField.get(source);
      return new KeyPayload(value, bytes);
   }

   private static Object invokeDynamic(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(KeyPayload.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)122, 65), KeyPayload.class.getClassLoader())).asType(type));
      } catch (Exception error) {
         throw new RuntimeException(StringDecoder7.F("", (byte)122, 70) + name + StringDecoder7.C("", (byte)122, 67) + type.toString(), error);
      }
   }

   private static void initTables() {
      try {
         tableSeed = 1454463837253703859L;
         long key = tableSeed ^ 0x858eec596d61d321L;
         Cipher cipher = Cipher.getInstance("");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");

         byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; ++round) {
            switch (round) {
               default:
                  continue;
               case 1:
                  encodedTable[0] = StringDecoder7.F("", (byte)113, 70);
                  encodedTable[1] = StringDecoder7.D("", (byte)113, 68);
                  encodedTable[2] = StringDecoder7.A("", (byte)113, 65);
                  encodedTable[3] = StringDecoder7.D("", (byte)113, 68);
                  continue;
               case 0:
                  encodedTable[0] = StringDecoder7.A("", (byte)113, 65);
                  encodedTable[1] = StringDecoder7.C("", (byte)113, 67);
                  encodedTable[2] = StringDecoder7.F("", (byte)113, 70);
                  encodedTable[3] = StringDecoder7.B("", (byte)113, 66);
                  continue;
               case 2:
                  encodedTable[0] = StringDecoder7.E("", (byte)113, 69);
                  continue;
               case 4:
                  encodedTable[0] = StringDecoder7.F("", (byte)113, 70);
                  continue;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String siteString0(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KeyPayload.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String siteString1(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String siteString2(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String siteString3(int index, long key) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   static {
      decodedCache = new String[decodedCount];
      encodedTable = new String[encodedCount];
      initTables();
      Class holder = ReflectionHelper2.findClass(siteString0(siteIndexA & secondaryMask, stringKeyA), new String[emptyLength]);
      if (holder == null) {
         throw new IllegalArgumentException(siteString1(siteIndexD & indexMask, stringKeyB));
      } else {
         Class nested = holder.getDeclaredClasses()[nestedClassIndex];
         longField = ReflectionHelper.findFieldByIndex(nested, Long.TYPE, longFieldSlot);
         bytesField = ReflectionHelper.findFieldByIndex(nested, byte[].class, bytesFieldSlot);
         if (longField == null) {
            throw new IllegalArgumentException(siteString2(siteIndexB & slotMask, stringKeyC));
         } else if (bytesField == null) {
            throw new IllegalArgumentException(siteString3(siteIndexC, stringKeyD));
         }
      }
   }

   private static final class CallSiteCache {

      private static final AtomicReferenceArray cells = new AtomicReferenceArray(5);
      private final Object value;
      private final LinkageError error;

      private CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Object)null, new CallSiteCache(value, error));
         return (CallSiteCache)cells.get(cell);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      private static LinkageError failure(ReflectiveOperationException thrown) {
         Throwable cause = thrown.getCause();
         if (cause instanceof LinkageError) {
            return (LinkageError)cause;
         } else {
            Object error = thrown instanceof IllegalAccessException ? new IllegalAccessError(thrown.getMessage()) : (thrown instanceof NoSuchMethodException ? new NoSuchMethodError(thrown.getMessage()) : (thrown instanceof NoSuchFieldException ? new NoSuchFieldError(thrown.getMessage()) : new IncompatibleClassChangeError(thrown.getMessage())));
            ((LinkageError)error).initCause(cause == null ? thrown : cause);
            return (LinkageError)error;
         }
      }

      private static Object site(MethodHandle bootstrap, Object... arguments) {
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

      private static Object constant(MethodHandle bootstrap, Object... arguments) {
         Object[] values;
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            values = arguments;
            return MethodHandles.identity((Class)values[2]).invoke(bootstrap.invokeWithArguments(values));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
