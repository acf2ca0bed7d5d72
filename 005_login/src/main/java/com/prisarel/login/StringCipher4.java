package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class StringCipher4 {
   public static final AttributeKey<StringCipher4> attributeKey;
   private static long keyHigh;
   private static int cacheSize = (0x10000000 >>> 28 | 0x10000000 << -28) & ~0;
   private static int stringIndex;
   public static final byte zeroByte;
   private static int ivLength;
   private static long seedValue;
   private static int oneValue;
   public byte flags;
   public static final byte decryptMode;
   private static int decryptModeValue = Integer.reverse(1073741824);
   public static final byte oneByte;
   private static long keyLow;
   private static String[] strings;
   private static String[] decodedCache;
   private static int stringCount = Integer.reverse(Integer.MIN_VALUE);
   @Nullable
   public final ChannelContext parent;

   static {
      ivLength = Integer.reverse(0);
      oneValue = Integer.reverse(Integer.MIN_VALUE);
      stringIndex = Integer.reverse(0);
      keyLow = Long.reverse(-6056979793419668477L);
      keyHigh = Long.reverse(2017612633061982208L);
      decodedCache = new String[cacheSize];
      strings = new String[stringCount];
      loadStrings();
      decryptMode = (byte)decryptModeValue;
      zeroByte = (byte)ivLength;
      oneByte = (byte)oneValue;
      // the key name is decrypted through the lazily linked call site
      attributeKey = AttributeKeys.attributeKey(linkedDecrypt(stringIndex, keyLow ^ keyHigh));
   }

   // Decrypts the string at the given index once and caches it; bound by name from c(...)
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      seed = seed ^ 56L ^ 0xb2eae37b98654f2fL;
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04f4\u04f8\u04e0\u04fe\u0500\u04f0\u04f4\u04f2\u04f0\u04fc\u0504\u04fe\u04f3\u04e6\u0509", (byte)83, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(strings[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   // Bootstrap for the call site; binds to a(int, long)
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  StringCipher4.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554", (byte)72, 70), StringCipher4.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04de\u04e2\u04ca\u04e8\u04ea\u04da\u04de\u04dc\u04da\u04e6\u04ee\u04e8\u04dd\u04d0\u04f3\u0169", (byte)72, 66) + name + StringDecoder7.B("\u0149", (byte)72, 66) + type.toString(),
            e
         );
      }
   }

   @Generated
   StringCipher4(@Nullable ChannelContext parent, byte flags) {
      this.parent = parent;
      this.flags = flags;
   }

   private static void loadStrings() {
      try {
         seedValue = -4598736416630730795L;
         long seed = seedValue ^ 0xb2eae37b98654f2fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int slot = Integer.reverse(0); slot < 1; slot++) {
            switch (slot) {
               case 0:
                  strings[Integer.reverse(0)] = StringDecoder7.E(
                     "\u0547\u0533\u0541\u0559\u0553\u0578\u055a\u055e\u055d\u057a\u0581\u055d\u0575\u0575\u0542\u054e\u0572\u0585\u0574\u0582\u0585\u058a\u0551\u0552", (byte)66, 69
                  );
                  break;
               case 1:
                  strings[Integer.reverse(0)] = StringDecoder7.A(
                     "\u014c\u0138\u0146\u015e\u0158\u017d\u015f\u0163\u0162\u017f\u0184\u017a\u017d\u0171\u0146\u017d\u015c\u014d\u0147\u016d\u015a\u015e\u018c\u015b\u0161\u0195\u0150\u0195\u0162\u0198\u014c\u019b",
                     (byte)66,
                     65
                  );
                  break;
               case 2:
                  strings[0] = StringDecoder7.F(
                     "\u0554\u052e\u052f\u0555\u055b\u053b\u0547\u0571\u0535\u057b\u0539\u0538\u054d\u057b\u057a\u0553\u0554\u0552\u0577\u0567\u0553\u058a\u0551\u0552", (byte)66, 70
                  );
               case 3:
               default:
                  break;
               case 4:
                  strings[0] = StringDecoder7.C(
                     "\u04d4\u04c3\u04cd\u04e8\u04e5\u04e5\u04c4\u04b5\u04bc\u04b5\u04c7\u04b5\u04d1\u04db\u04be\u04c1\u04e1\u04e2\u04fc\u04db\u04d6\u04c9\u04fb\u050c\u04c5\u0502\u04c5\u04e7\u04da\u050f\u050f\u04e0", (byte)66, 67
                  );
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkedDecrypt(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
                  1,
                  MethodHandles.lookup().findStatic(StringCipher4.class, "c", bootstrapType()),
                  null
               );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Holds a lazily linked call site or method handle, or the error raised while linking it
   private static final class Linkage {
      static final AtomicReferenceArray<StringCipher4.Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCipher4.Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringCipher4.Linkage(value, error));
         return cells.get(cell);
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError cause) {
            return cause;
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
