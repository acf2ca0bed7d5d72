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

public final class CommandLogFilter implements LogFilterBase {

   @Generated
   CommandLogFilter(PermissionManager commands) {
      this.commands = commands;
   }

   private static int maskA = 0 >>> 93 | 0 << ~93 + 1;

   private static int maskB = (-1 >>> 6 | -1 << -6) & ~0;

   private static long keyA = Long.reverse(-5857618089622501188L);

   private static int prefixChar = (770048 >>> 46 | 770048 << -46) & ~0;

   private static int argIndex = Integer.reverse(0x80000000);

   private final PermissionManager commands;

   private static int fallbackResult = (0 >>> 230 | 0 << ~230 + 1);

   private static int expectedArgCount = Integer.reverse(0x40000000);

   private static int splitSiteA = Integer.reverse(0x80000000);

   private static long splitKeyA = Long.reverse(1780486878397860028L);

   private static long splitKeyB = Long.reverse(-5332261958806667264L);

   private static int tokenIndex = Integer.reverse(0x00000000);

   private static String[] decodedStrings;

   private static String[] encodedStrings;

   private static long keyMaterial;

   private static int cacheSize = 201326592 >>> 26 | 201326592 << -26;

   private static int encodedCacheSize = (1610612736 >>> 125 | 1610612736 << -125) & ~0;

   private static int markerIndex = 1073741824 >>> 157 | 1073741824 << ~157 + 1;

   private static long markerKeyA = Long.reverse(1780486878397860028L);

   private static long markerKeyB = Long.reverse(-5332261958806667264L);

   private static final String filterMarker;

   static {
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedCacheSize];
      loadEncodedStrings();
      filterMarker = filterMarkerString(markerIndex, markerKeyA ^ markerKeyB);
   }

   // Matches messages whose first token of the configured argument is one of the known commands
   @Override
   public boolean filter(String source, String message, Object... args) {
      if (args.length != this.expectedArgCount) {
         return this.fallbackResult != 0;
      }
      if (!message.contains(containsMarkerString(maskA & maskB, keyA))) {
         return this.fallbackResult != 0;
      }

      String command = ((char) this.prefixChar + (String) args[this.argIndex])
          .split(splitPatternString(this.splitSiteA, this.splitKeyA ^ this.splitKeyB))[this.tokenIndex]
          .toLowerCase(Locale.ENGLISH);
      return this.commands.getCommands().stream().anyMatch(command::equals);
   }

   private static void loadEncodedStrings() {
      try {
         keyMaterial = 4400127163029892376L;
         long k = keyMaterial ^ 0x989de73180d9968fL;
         Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (k >>> 56);
         for (int i = 1; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) (k << (i << 3) >>> 56);
         }
         c.init(Cipher.DECRYPT_MODE,
             skf.generateSecret(new DESKeySpec(keyBytes)),
             new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {

               case 0:
                  encodedStrings[0] = StringDecoder7.D("",
                      (byte) 23, 68);
                  encodedStrings[1] = StringDecoder7.B("",
                      (byte) 23, 66);
                  encodedStrings[2] = StringDecoder7.E("",
                      (byte) 23, 69);
                  break;

               case 1:
                  encodedStrings[0] = StringDecoder7.C("",
                      (byte) 23, 67);
                  encodedStrings[1] = StringDecoder7.A("",
                      (byte) 23, 65);
                  encodedStrings[2] = StringDecoder7.C("",
                      (byte) 23, 67);
                  break;

               case 2:
                  encodedStrings[0] = StringDecoder7.A("",
                      (byte) 23, 65);
                  break;

               case 4:
                  encodedStrings[0] = StringDecoder7.A("",
                      (byte) 23, 65);
                  break;

               default:
                  break;
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(CommandLogFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E(
             "", (byte) 49, 69), CommandLogFilter.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.D(
             "", (byte) 49, 68) + name
                 + StringDecoder7.A(
                     "", (byte) 49, 65)
                 + type.toString(),
             ex);
      }
   }

   private static MethodHandle lookupBootstrapHandle() {
      Linkage f0 = Linkage.cells.get(1);
      if (f0 == null) {
         try {
            f0 = Linkage.keep(
                1, MethodHandles.lookup().findStatic(CommandLogFilter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException ex) {
            f0 = Linkage.keep(1, null, Linkage.failure(ex));
         } catch (LinkageError error) {
            f0 = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) f0.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType stringIntLongType() {
      Class<?>[] parameterTypes = { int.class, long.class };
      return MethodType.methodType(String.class, parameterTypes);
   }

   // Resolved by name from bootstrapCallSite
   private static String a(int i, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long k = salt ^ 0x6dL ^ 0x989de73180d9968fL;
      if (decodedStrings[i] == null) {
         Cipher c;
         SecretKeyFactory skf;
         try {
            c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D(
                "", (byte) 125, 0x44));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (k >>> 56);
         for (int j = 1; j < keyBytes.length; j++) {
            keyBytes[j] = (byte) (k << (j << 3) >>> 56);
         }
         c.init(Cipher.DECRYPT_MODE,
             skf.generateSecret(new DESKeySpec(keyBytes)),
             new IvParameterSpec(new byte[8]));
         decodedStrings[i] = new String(
             c.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
      }
      return decodedStrings[i];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String filterMarkerString(int a1, long k1) {
      Linkage f1 = Linkage.cells.get(0);
      if (f1 == null) {
         try {
            f1 = Linkage.keep(
                0, Linkage.site(lookupBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            f1 = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) f1.get()).getTarget().invokeExact(a1, k1);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static String containsMarkerString(int a0, long k0) {
      Linkage f0 = Linkage.cells.get(2);
      if (f0 == null) {
         try {
            f0 = Linkage.keep(2, Linkage.site(lookupBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            f0 = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) f0.get()).getTarget().invokeExact(a0, k0);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static String splitPatternString(int a2, long k2) {
      Linkage f2 = Linkage.cells.get(3);
      if (f2 == null) {
         try {
            f2 = Linkage.keep(3, Linkage.site(lookupBootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
         } catch (LinkageError error) {
            f2 = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) f2.get()).getTarget().invokeExact(a2, k2);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   // Caches a lazily linked call site or method handle, or the error raised while linking it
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
