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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerIdentity2 extends PlayerIdentity {
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   @Nullable
   private final UUID id;
   private static int firstPartIndex;
   private static int secondPartIndex = 268435456 >>> 28 | 268435456 << -28;
   private static long secondPartKey;
   private static int thirdPartIndex;
   private static long thirdPartKey;
   private static int fourthPartIndex;
   private static long fourthPartKey;
   private static long fourthPartKeyMask;
   private static int decodedCount;
   private static int encodedCount;
   private static int markerValue;
   private static long tableKeySeed;
   private static long firstPartKey;
   public static final int INIT_MARKER;
   @Nullable
   private final UUID bedrockId;
   private final String name;

   @Override
   public String toString() {
      return concatSite0(firstPartIndex, firstPartKey)
         + this.getName()
         + concatSite1(secondPartIndex, secondPartKey)
         + this.getMojangId()
         + concatSite2(thirdPartIndex, thirdPartKey)
         + this.getBedrockId()
         + concatSite3(fourthPartIndex, fourthPartKey ^ fourthPartKeyMask);
   }

   public PlayerIdentity2(String name, @Nullable UUID id, @Nullable UUID floodgateId) {
      this.name = name;
      this.id = id;
      this.bedrockId = floodgateId;
   }

   public String getName() {
      return this.name;
   }

   @Nullable
   public UUID getMojangId() {
      return this.id;
   }

   @Nullable
   public UUID getBedrockId() {
      return this.bedrockId;
   }

   // Decrypts the table entry at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 36L ^ 0x6da3061f8327615cL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)101, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Links a call site to this class's static method a.
   private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  PlayerIdentity2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)31, 69), PlayerIdentity2.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)31, 66) + siteName + StringDecoder7.F("", (byte)31, 70) + type.toString(), e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String concatSite0(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(
               1, MethodHandles.lookup().findStatic(PlayerIdentity2.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringCallType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String concatSite1(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String concatSite2(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String concatSite3(int index, long key) {
      LinkageCell linked = LinkageCell.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   static {
      secondPartKey = Long.reverse(3723024324368483233L);
      thirdPartIndex = Integer.reverse(1073741824);
      thirdPartKey = Long.reverse(3723024324368483233L);
      fourthPartIndex = Integer.reverse(-1073741824);
      fourthPartKey = Long.reverse(1705411691306501025L);
      fourthPartKeyMask = Long.reverse(2594073385365405696L);
      decodedCount = 524288 >>> 209 | 524288 << ~209 + 1;
      encodedCount = 4096 >>> 234 | 4096 << ~234 + 1;
      markerValue = 0 >>> 241 | 0 << ~241 + 1;
      firstPartIndex = (0 >>> 73 | 0 << ~73 + 1) & ~0;
      firstPartKey = Long.reverse(3723024324368483233L);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];

      try {
         tableKeySeed = -8808205157886372376L;
         long key = tableKeySeed ^ 0x6da3061f8327615cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // The DES key is the eight bytes of the derived long, most significant first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

         for (int round = 0; round < (secondPartIndex >= 0 ? 1 : 1); round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.C("", (byte)69, 67);
                  encodedStrings[1] = StringDecoder7.C("", (byte)69, 67);
                  encodedStrings[2] = StringDecoder7.E("", (byte)69, 69);
                  encodedStrings[3] = StringDecoder7.A("", (byte)69, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)69, 65);
                  encodedStrings[1] = StringDecoder7.B("", (byte)69, 66);
                  encodedStrings[2] = StringDecoder7.D("", (byte)69, 68);
                  encodedStrings[3] = StringDecoder7.F("", (byte)69, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte)69, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)69, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

      INIT_MARKER = markerValue;
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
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

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite callSite)) {
               throw new ClassCastException();
            } else if (!callSite.getTarget().type().equals(arguments[2])) {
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

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         error = thrown instanceof IllegalAccessException ? new IllegalAccessError(thrown.getMessage()) : error;
         error = thrown instanceof NoSuchMethodException ? new NoSuchMethodError(thrown.getMessage()) : error;
         error = thrown instanceof NoSuchFieldException ? new NoSuchFieldError(thrown.getMessage()) : error;
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
