/*
 * Implements a command whose run step loads a storage-mode flag from AuthState for the owner, then
 * answers the sender with either a looked-up text and the error sound or the SUCCESS message and
 * the success sound. Every text the command needs, including those given to the super constructor,
 * comes from a decryptSiteN helper. Each helper lazily links a call site through a bootstrap
 * handle and keeps it in a shared atomic cell. The site's target decrypts one Base64 DES entry
 * from encryptedStrings into decryptedCache. The static block must size both tables and fill
 * encryptedStrings before any helper runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

public class LoginMessages extends AbstractCommand {
   /**
    * Plaintext per table index, filled lazily by a; a null slot means the entry has not been
    * decrypted yet, so later calls for that index skip the cipher.
    */
   private static String[] decryptedCache;
   /**
    * Base64 ciphertexts written by initStrings; every index passed to a must be below its length,
    * or the lookup throws ArrayIndexOutOfBoundsException.
    */
   private static String[] encryptedStrings;
   /**
    * Length of the array built by subcommands, so it must exceed both methodNameKey and
    * classNameSize, which are used as indices there.
    */
   private static int index;
   private static int zeroFlag = Integer.reverse(0);
   /**
    * These fields are set in the static block and passed as table indices, key parts, mask
    * operands or array sizes to the decryptSiteN calls in the constructor, subcommands and run;
    * changing one changes which entry or key a call uses.
    */
   private static long seedHigh;
   private static long seedLow;
   private static int mapParamIndex;
   private static int accessibleFlag;
   private static int methodNameKey;
   private static int classNameKey;
   private static long classNameArgIndex;
   private static long descriptorMask;
   private static int descriptorSize;
   private static int methodAccessibleFlag;
   private static long keyMask;
   private static int seedMid;
   private static int keyMaskB;
   private static long formatArgCount;
   private static int limit;
   private static int classNameSize;
   private static int descriptorKey;
   private static long keyBlock;
   private static int oneIndex;
   private static int decryptedTableSize;
   private static int encryptedTableSize;
   // Looked up by name from the call site bootstrap; decrypts a table entry once and caches it.
   private static String a(int i, long maskedKey) throws InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
      // The caller passes a masked key that two fixed XORs undo here; a different mask yields a
      // different DES key, so doFinal fails or returns unreadable text.
      long key = maskedKey ^ 93L ^ 0xa64049211790cb92L;
      if (decryptedCache[i] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A lookup failure becomes an unchecked RuntimeException, so a never returns null for
            // a missing provider.
            throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68));
         }

         // Spreads the 64-bit key big-endian over 8 bytes: byte j is bits 63-8j down to 56-8j, so
         // key 0x0102030405060708 gives bytes 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte) (key << j * 8 >>> 56);
         }
         // Decrypts with an all-zero 8-byte IV; DESKeySpec takes the first 8 bytes of keyBytes.
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Base64-decodes, decrypts and stores the UTF-8 text under the same index, so each later
         // call returns the cached string.
         decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }
      return decryptedCache[i];
   }
   static {
      seedHigh = Long.reverse(-1546842067471798787L);
      seedMid = 2097152 >>> 213 | 2097152 << ~213 + 1 & ~0;
      seedLow = Long.reverse(5803032524396850685L);
      keyMask = Long.reverse(-5044031582654955520L);
      mapParamIndex = Integer.reverse(0);
      accessibleFlag = Integer.reverse(0);
      index = 67108864 >>> 153 | 67108864 << -153;
      methodNameKey = Integer.reverse(0);
      limit = 2097152 >>> 116 | 2097152 << ~116 + 1 & ~0;
      methodAccessibleFlag = Integer.reverse(-1);
      classNameArgIndex = Long.reverse(-1546842067471798787L);
      classNameSize = 16777216 >>> 152 | 16777216 << -152;
      classNameKey = Integer.reverse(-1073741824);
      descriptorMask = Long.reverse(-1546842067471798787L);
      descriptorSize = Integer.reverse(536870912);
      descriptorKey = Integer.reverse(-1);
      formatArgCount = Long.reverse(-1546842067471798787L);
      keyMaskB = Integer.reverse(0);
      oneIndex = 0 >>> 62 | 0 << -62;
      decryptedTableSize = 655360 >>> 113 | 655360 << ~113 + 1 & ~0;
      encryptedTableSize = 160 >>> 197 | 160 << -197;
      // The sizes must be set before the arrays are allocated, and the arrays must exist before
      // initStrings writes into them.
      decryptedCache = new String[decryptedTableSize];
      encryptedStrings = new String[encryptedTableSize];
      initStrings();
   }
   /**
    * Builds a DES cipher from keyBlock the same way a does, then fills encryptedStrings; any
    * Throwable escapes unchecked through rethrow, which aborts class initialization.
    */
   private static void initStrings() {
      try {
         {
            keyBlock = -4632395098028437238L;
            long key = keyBlock ^ 0xa64049211790cb92L;
            Cipher cipher;
            SecretKeyFactory skf;
            {
               cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
               skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; ++k) {
               keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // step only takes the value 0, so case 0 writes entries 0 through 4 and
            // encryptedTableSize must be at least 5.
            for (int step = 0; step < 1; ++step) {
               switch (step) {
                  case 0:
                     encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                     encryptedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
                     encryptedStrings[2] = StringDecoder7.E("", (byte) 31, 69);
                     encryptedStrings[3] = StringDecoder7.D("", (byte) 31, 68);
                     encryptedStrings[4] = StringDecoder7.A("", (byte) 31, 65);
                     break;
                  case 1:
                     encryptedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                     encryptedStrings[1] = StringDecoder7.A("", (byte) 31, 65);
                     encryptedStrings[2] = StringDecoder7.D("", (byte) 31, 68);
                     encryptedStrings[3] = StringDecoder7.E("", (byte) 31, 69);
                     encryptedStrings[4] = StringDecoder7.F("", (byte) 31, 70);
                     break;
                  case 2:
                     encryptedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                     break;
                  case 3: break;
                  case 4:
                     encryptedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
               }
            }
         }
         return;
      } catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }
   /**
    * The generic cast erases to Throwable, so checked exceptions pass without being declared; the
    * RuntimeException return type lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }
   /**
    * Cell 0 caches this helper's call site; on the first call it links through the bootstrap
    * handle, and a LinkageError is stored so later calls rethrow the same error instead of linking
    * again.
    */
   private static String decryptSite0(int a, long b) { CallSiteCache c = CallSiteCache.cells.get(0);
         if (c == null) {
         try {
            c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError e) {
            c = CallSiteCache.keep(0, null, e);
         }
      }
         try {
      // invokeExact needs the static types (int, long) String to match the target type exactly,
      // which site has already checked.
      return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
         }
         catch (Throwable t) {
            throw CallSiteCache.pass(t);
         }
   }
   /**
    * Cell 1 caches the handle to the bootstrap method; a reflective failure is turned into a
    * LinkageError by failure and stored, so each later call rethrows it from get.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache c = CallSiteCache.cells.get(1);
      if (c == null) {
         try {
            c = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessages.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException ex) {
            c = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
         }
         catch (LinkageError e) {
            c = CallSiteCache.keep(1, null, e);
         }
      }
      return ((MethodHandle) c.get());
   }
   /**
    * The shape (Lookup, String, MethodType) Object matches bootstrap's parameters.
    */
   private static MethodType bootstrapType() {
      Class<?>[] p = new Class<?>[3];
      p[0] = java.lang.invoke.MethodHandles.Lookup.class;
      p[1] = java.lang.String.class;
      p[2] = java.lang.invoke.MethodType.class;
      return java.lang.invoke.MethodType.methodType(java.lang.Object.class, p);
   }
   /**
    * The (int, long) String type is both the type site checks the returned call site against and
    * the type invokeExact is called with.
    */
   private static MethodType decryptSiteType() {
      Class<?>[] p = new Class<?>[2];
      p[0] = int.class;
      p[1] = long.class;
      return java.lang.invoke.MethodType.methodType(java.lang.String.class, p);
   }
   /**
    * Works like decryptSite0 but uses cell 2; each helper owns one cell, so cells 0 and 2 to 5
    * hold call sites while cell 1 holds the bootstrap handle.
    */
   private static String decryptSite1(int a, long b) { CallSiteCache c = CallSiteCache.cells.get(2);
         if (c == null) {
         try {
            c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError e) {
            c = CallSiteCache.keep(2, null, e);
         }
      }
         try {
      return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
         }
         catch (Throwable t) {
            throw CallSiteCache.pass(t);
         }
   }
   private static String decryptSite2(int a, long b) { CallSiteCache c = CallSiteCache.cells.get(3);
         if (c == null) {
         try {
            c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError e) {
            c = CallSiteCache.keep(3, null, e);
         }
      }
         try {
      return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
         }
         catch (Throwable t) {
            throw CallSiteCache.pass(t);
         }
   }
   private static String decryptSite3(int a, long b) { CallSiteCache c = CallSiteCache.cells.get(4);
         if (c == null) {
         try {
            c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError e) {
            c = CallSiteCache.keep(4, null, e);
         }
      }
         try {
      return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
         }
         catch (Throwable t) {
            throw CallSiteCache.pass(t);
         }
   }
   private static String decryptSite4(int a, long b) { CallSiteCache c = CallSiteCache.cells.get(5);
         if (c == null) {
         try {
            c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
         } catch (LinkageError e) {
            c = CallSiteCache.keep(5, null, e);
         }
      }
         try {
      return (String) ((CallSite) c.get()).getTarget().invokeExact(a, b);
         }
         catch (Throwable t) {
            throw CallSiteCache.pass(t);
         }
   }
   /**
    * Immutable holder of either a linked value or the LinkageError raised while linking it, kept
    * in a six-slot atomic array indexed by cell number.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;
      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      static CallSiteCache keep(int i, Object value, LinkageError error) {
         // compareAndSet installs only into an empty cell, so when two threads link at once the
         // first stored result wins and both get it back from the re-read.
         cells.compareAndSet(i, null, new CallSiteCache(value, error));
         return cells.get(i);
      }
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }
      /**
       * Invokes the bootstrap with (lookup, name, type); the result must be a CallSite whose
       * target type equals a[2], the requested type, otherwise it fails. Errors pass through and
       * other throwables are wrapped in BootstrapMethodError.
       */
      static Object site(java.lang.invoke.MethodHandle h, Object... a) {
         try {
            Object r = h.invokeWithArguments(a);
            if (!(r instanceof java.lang.invoke.CallSite)) {
               throw new ClassCastException();
            }
            if (!((java.lang.invoke.CallSite) r).getTarget().type().equals(a[2])) {
               throw new java.lang.invoke.WrongMethodTypeException();
            }
            return r;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new java.lang.BootstrapMethodError(t);
         }
      }
      /**
       * Variant for constant bootstraps: it requires at least two parameters with Lookup first,
       * then passes the bootstrap result through an identity handle of type a[2], which converts
       * it to that class.
       */
      static Object constant(java.lang.invoke.MethodHandle h, Object... a) {
         try {
            if (h.type().parameterCount() < 2 || h.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
               throw new java.lang.BootstrapMethodError();
            }
            return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) a[2]).invoke(h.invokeWithArguments(a));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new java.lang.BootstrapMethodError(t);
         }
      }
      /**
       * Maps a reflective lookup exception to the matching LinkageError subtype, for example
       * NoSuchMethodException to NoSuchMethodError; a LinkageError cause is returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         }
         LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            e = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            e = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            e = new NoSuchFieldError(ex.getMessage());
         }
         // Keeps the cause so the reflective exception still appears in the stack trace.
         e.initCause(ex.getCause() == null ? ex : ex.getCause());
         return e;
      }
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
   // Builds the string array handed to the super constructor.
   private static String[] subcommands() {
      // Slots other than methodNameKey and classNameSize stay null.
      String[] result = new String[LoginMessages.index];
      // The int argument is the masked table index and the long is the masked key that a unmasks.
      result[methodNameKey] = decryptSite2(limit & methodAccessibleFlag, classNameArgIndex);
      result[classNameSize] = decryptSite3(classNameKey, descriptorMask);
      return result;
   }
   // Bootstrap for the string call sites: binds them to the decryptor method "a".
   private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
      try {
         // asType adapts the found method to the site's requested type t; the method descriptor is
         // read from a decoded string and resolved with this class's loader.
         return new MutableCallSite(l.findStatic(LoginMessages.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65), LoginMessages.class.getClassLoader())).asType(t));
      } catch (Exception e) {
         // The message carries the site name and type, and the lookup exception is kept as the
         // cause.
         throw new RuntimeException(StringDecoder7.B("", (byte) 124, 66) + n + StringDecoder7.A("", (byte) 124, 65) + t.toString(), e);
      }
   }
   public LoginMessages(ConfigBase config) {
      // The two nonzero checks turn int fields into the boolean flags the super constructor takes,
      // and seedLow ^ keyMask forms the masked key for the second string.
      super(config, decryptSite0(zeroFlag, seedHigh), decryptSite1(seedMid, seedLow ^ keyMask), mapParamIndex != 0, accessibleFlag != 0, subcommands());
   }
   @Override
   public void run(CommandSender2 sender, String[] args) {
      // owner is inherited, and the loaded flag alone picks the branch.
      boolean storageMode = AuthState.of(owner).loadStorageMode();
      if (!storageMode) {
         // The text comes through cell 5, and the format-argument array length is taken from
         // keyMaskB.
         Messages.send(sender, decryptSite4(descriptorSize & descriptorKey, formatArgCount), new Object[keyMaskB]);
         Messages.send(sender, SoundEffect.ERROR);
      } else {
         // Success uses the MessageKey constant directly, with an argument array of length
         // oneIndex.
         Messages.send(sender, MessageKey.SUCCESS, new Object[oneIndex]);
         Messages.send(sender, SoundEffect.SUCCESS);
      }
   }
}
