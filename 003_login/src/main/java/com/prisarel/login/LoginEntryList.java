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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginEntryList {

   // Decrypted strings, filled lazily by a(int, long).
   private static String[] decryptedStrings;
   private static int suffixIndex;
   private static int containsFalse;
   // Result flags: only the lowest bit of each is read.
   private static int minSizeTrue = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63) & ~0;
   private static int suffixMask;
   private static int matchFalse;
   private static int matchTrue;
   private static long nameLabelKey;
   // Base64 encoded, DES encrypted strings.
   private static String[] encryptedStrings;
   private static long keySeed;
   private static int containsTrue;
   private static int cacheSize;
   private static int freshTrue;
   private static long entriesLabelKey;
   private static int nameLabelIndex;
   private static int nameLabelMask;
   private static int freshFalse;
   private static int minSizeFalse = (0 >>> 253 | 0 << ~253 + 1) & ~0;
   private final Collection<LoginEntry> entries;
   private static int entriesLabelIndex;
   private static long suffixKey;
   private static long entriesLabelKeyMask;
   private final String name;
   private static int encodedCount;

   static {
      freshTrue = Integer.reverse(Integer.MIN_VALUE);
      freshFalse = Integer.reverse(0);
      containsTrue = (32 >>> 5 | 32 << ~5 + 1) & ~0;
      containsFalse = 0 >>> 76 | 0 << ~76 + 1;
      nameLabelIndex = 0 >>> 233 | 0 << -233;
      nameLabelMask = -1 >>> 223 | -1 << ~223 + 1;
      nameLabelKey = Long.reverse(41739822715695818L);
      entriesLabelIndex = (256 >>> 136 | 256 << -136) & ~0;
      entriesLabelKey = Long.reverse(-7019904393001241910L);
      entriesLabelKeyMask = Long.reverse(-7061644215716937728L);
      suffixIndex = (2 >>> 32 | 2 << -32) & ~0;
      suffixMask = -1 >>> 60 | -1 << -60;
      suffixKey = Long.reverse(41739822715695818L);
      matchTrue = Integer.reverse(Integer.MIN_VALUE);
      matchFalse = 0 >>> 211 | 0 << ~211 + 1;
      cacheSize = (393216 >>> 241 | 393216 << -241) & ~0;
      encodedCount = Integer.reverse(-1073741824);
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encodedCount];
      initStrings();
   }

   // Derives the DES key and fills the encrypted string table.
   private static void initStrings() {
      try {
         keySeed = 6003069139471706489L;
         long key = keySeed ^ 0x57915134b90b44faL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 3, 69);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 3, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 3, 70);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 3, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 3, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 3, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public boolean hasEntriesAtLeast(int minSize) {
      return this.entries.size() >= minSize ? (minSizeTrue & 1) != 0 : (minSizeFalse & 1) != 0;
   }

   @Generated
   public String getName() {
      return this.name;
   }

   @Generated
   public Collection<LoginEntry> getEntries() {
      return this.entries;
   }

   public boolean containsEntryWithId(@Nullable Long id) {
      return id != null && !this.isEmpty() && this.entries.stream()
            .anyMatch(entry -> entry.id == id.longValue() ? (matchTrue & 1) != 0 : (matchFalse & 1) != 0)
            ? (containsTrue & 1) != 0 : (containsFalse & 1) != 0;
   }

   public boolean isEmpty() {
      return this.entries.isEmpty();
   }

   @Override
   @Generated
   public String toString() {
      return prefixBeforeName(nameLabelIndex & nameLabelMask, nameLabelKey) + this.getName()
            + prefixBeforeEntries(entriesLabelIndex, entriesLabelKey ^ entriesLabelKeyMask) + this.getEntries()
            + suffixAfterEntries(suffixIndex & suffixMask, suffixKey);
   }

   @Generated
   LoginEntryList(String name, Collection<LoginEntry> entries) {
      this.name = name;
      this.entries = entries;
   }

   public boolean hasEntryWithIdAndMinSize(@Nullable Long id, int minSize) {
      return this.entries.size() >= minSize && !this.containsEntryWithId(id) ? (freshTrue & 1) != 0 : (freshFalse & 1) != 0;
   }

   // Looked up by name from bootstrap(); decrypts and caches one string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKey = key ^ 0x79L ^ 0x57915134b90b44faL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (desKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginEntryList.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67),
                     LoginEntryList.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 123, 67) + methodName
               + StringDecoder7.B("", (byte) 123, 66) + type.toString(), ex);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String prefixBeforeName(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                        .findStatic(LoginEntryList.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String prefixBeforeEntries(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String suffixAfterEntries(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell each.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
