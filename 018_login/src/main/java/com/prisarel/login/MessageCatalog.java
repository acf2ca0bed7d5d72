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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class MessageCatalog {
   private static long keyMask1;
   private static long keyMask3;
   private final boolean enabled;
   private static int mask5;
   private static String[] encryptedStrings;
   private static int mask4;
   private static int mask2;
   private static int index0 = Integer.reverse(0);
   private static long key4;
   private static int index2;
   private static int cacheSize;
   private static String[] decryptedStrings;
   private static int index1;
   private final CacheMode info;
   private final String title;
   private static int mask0 = (-1 >>> 242 | -1 << ~242 + 1) & ~0;
   private static long key0 = Long.reverse(7469756378399342892L);
   private static long key2;
   private static long key1;
   private static int index5;
   private static long key5;
   private static long key3;
   private static int index3;
   private final String author;
   private static long seed;
   private static int index4;
   private static int stringCount;
   private final String description;

   static {
      index1 = Integer.reverse(Integer.MIN_VALUE);
      key1 = Long.reverse(-1465385282303721172L);
      keyMask1 = Long.reverse(-8358680908399640576L);
      index2 = Integer.reverse(1073741824);
      mask2 = Integer.reverse(-1);
      key2 = Long.reverse(7469756378399342892L);
      index3 = Integer.reverse(-1073741824);
      key3 = Long.reverse(-1465385282303721172L);
      keyMask3 = Long.reverse(-8358680908399640576L);
      index4 = Integer.reverse(536870912);
      mask4 = Integer.reverse(-1);
      key4 = Long.reverse(7469756378399342892L);
      index5 = Integer.reverse(-1610612736);
      mask5 = Integer.reverse(-1);
      key5 = Long.reverse(7469756378399342892L);
      cacheSize = Integer.reverse(1610612736);
      stringCount = (393216 >>> 112 | 393216 << -112) & ~0;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      initStrings();
   }

   // Bootstrap for the string call sites: binds them to the static decryption method "a".
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(MessageCatalog.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("",
               (byte) 33, 69), MessageCatalog.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("",
               (byte) 33, 65) + name + StringDecoder7.A("", (byte) 33, 65)
               + type.toString(), e);
      }
   }

   @Override
   @Generated
   public String toString() {
      return linkSite0(index0 & mask0, key0) + getTitle() + linkSite1(index1, key1 ^ keyMask1) + getAuthor()
            + linkSite2(index2 & mask2, key2) + getDescription() + linkSite3(index3, key3 ^ keyMask3) + getInfo()
            + linkSite4(index4 & mask4, key4) + isEnabled() + linkSite5(index5 & mask5, key5);
   }

   @Generated
   public String getTitle() {
      return title;
   }

   @Generated
   public boolean isEnabled() {
      return enabled;
   }

   @Generated
   public String getAuthor() {
      return author;
   }

   // Fills the table of encrypted strings that "a" decrypts on demand.
   private static void initStrings() {
      try {
         seed = 3783530156445373911L;
         long keyBits = seed ^ 0xf5035cb77908fd44L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyBits >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (keyBits << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int round = 0; round < count; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("",
                        (byte) 59, 69);
                  encryptedStrings[1] = StringDecoder7.B("",
                        (byte) 59, 66);
                  encryptedStrings[2] = StringDecoder7.F("",
                        (byte) 59, 70);
                  encryptedStrings[3] = StringDecoder7.A("",
                        (byte) 59, 65);
                  encryptedStrings[4] = StringDecoder7.E("",
                        (byte) 59, 69);
                  encryptedStrings[5] = StringDecoder7.A("",
                        (byte) 59, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("",
                        (byte) 59, 68);
                  encryptedStrings[1] = StringDecoder7.A("",
                        (byte) 59, 65);
                  encryptedStrings[2] = StringDecoder7.D("",
                        (byte) 59, 68);
                  encryptedStrings[3] = StringDecoder7.F("",
                        (byte) 59, 70);
                  encryptedStrings[4] = StringDecoder7.E("",
                        (byte) 59, 69);
                  encryptedStrings[5] = StringDecoder7.B("",
                        (byte) 59, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("",
                        (byte) 59, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("",
                        (byte) 59, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Generated
   public CacheMode getInfo() {
      return info;
   }

   @Generated
   public String getDescription() {
      return description;
   }

   // Decrypts the string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 0x31L ^ 0xf5035cb77908fd44L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                  (byte) 88, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   @Generated
   public MessageCatalog(String title, String author, String description, CacheMode info, boolean enabled) {
      this.title = title;
      this.author = author;
      this.description = description;
      this.info = info;
      this.enabled = enabled;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkSite0(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1,
                  MethodHandles.lookup().findStatic(MessageCatalog.class, "", linkHandleType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType linkHandleType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType linkSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkSite1(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String linkSite2(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String linkSite3(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError e) {
            linked = LinkageCell.keep(4, null, e);
         }
      }

      try {
         CallSite cs = (CallSite) linked.get();
         return (String) cs.getTarget().invokeExact(intArg, longArg);
      } catch (Throwable t) {
         throw LinkageCell.pass(t);
      }
   }

   private static String linkSite4(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String linkSite5(int intArg, long longArg) {
      LinkageCell linked = LinkageCell.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(6, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(intArg, longArg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new LinkageCell(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object result = bootstrap.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError) failure.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
