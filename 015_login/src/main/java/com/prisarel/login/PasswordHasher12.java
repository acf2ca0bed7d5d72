/*
 * Holds the password-hashing and format-check helpers that CredentialVerifier2 uses. hashPassword
 * runs a BCrypt hasher over the UTF-8 bytes of a password. checkFormat tests a stored value's
 * length and prefix, getting the expected prefix from callSite. callSite links a MutableCallSite
 * through bootstrapHandle and bootstrapCallSite, then invokes it. The linked site and handle are
 * cached in two CallSiteCache cells, so each is built once and reused. A failed link is cached as
 * well, and its error is rethrown on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class PasswordHasher12 {
   private static int[] tableSeed;
   private static long seedHigh;
   private static String[] cipherLabels;
   private static int sliceStart;
   private static long siteSalt;
   private static String[] wordLabels;
   private static int defaultMode;
   private static int sliceEnd;
   private static int spareSlot;
   private static int matchMode;

   /**
    * The hash bytes are decoded as UTF-8, so the returned string is only faithful when the hasher
    * emits text bytes.
    */
   protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
      byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
      return new String(hash, StandardCharsets.UTF_8);
   }

   /**
    * Gives true only when both the length and the prefix slice match. The answer is read from the
    * low bit of trueMarker or failResult rather than from the branch itself.
    */
   private static boolean checkFormat(String value) {
      int result;
      // substring runs only after the length test passes, so a short value cannot make it throw.
      if (value.length() == CredentialVerifier2.expectedLength && value.substring(CredentialVerifier2.prefixStart, CredentialVerifier2.prefixEnd).equals(callSite(CredentialVerifier2.prefixOffset, CredentialVerifier2.prefixKey))) {
         result = CredentialVerifier2.trueMarker;
         if ("".length() > 0) {
            return ((0x46 ^ 0x50) & ~(0x8F ^ 0x99) & 1) != 0;
         }
      } else {
         result = CredentialVerifier2.failResult;
      }

      return (result & 1) != 0;
   }

   /**
    * Allocates and fills the thirteen-entry CredentialVerifier2.constants array. It must run
    * before any code reads that array.
    */
   private static void initTable() {
      CredentialVerifier2.constants = new int[13];
      CredentialVerifier2.constants[0] = (0x30 ^ 0x2B ^ (0x28 ^ 0x25)) & (0x3C ^ 0x68 ^ (0x4C ^ 0xE) ^ -StringDecoder7.B("", (byte)14, 66).length());
      CredentialVerifier2.constants[1] = (0x37 ^ 0x25) + (102 + 19 - 74 + 96) - (136 + 67 - 82 + 18) + (37 + 105 - 25 + 26);
      CredentialVerifier2.constants[2] = -StringDecoder7.B("", (byte)14, 66).length();
      CredentialVerifier2.constants[3] = -(~0x2200 & 0x7bb9) & (~0x240 & 0x3c005bf8);
      CredentialVerifier2.constants[4] = (0x5E ^ 0x63) + (50 + 145 - 158 + 137) - (0x32 ^ 0x06) + StringDecoder7.A("", (byte)14, 65).length();
      CredentialVerifier2.constants[5] = StringDecoder7.decode("", (byte)14, 67).length();
      CredentialVerifier2.constants[6] = -(~0x41b4 & 0x5ffd) & (~0x4083 & 0x40005ecb);
      CredentialVerifier2.constants[7] = (0x48 ^ 0x64) + (0x31 ^ 0x5C) - (0x01 ^ 0x3C) + (0x5C ^ 0x1F);
      CredentialVerifier2.constants[8] = 0x5B ^ 0x1E;
      CredentialVerifier2.constants[9] = 27 + 39 - -40 + 27 + (77 + 63 - 29 + 42) - (0xC4 ^ 0xAE) + (0x15 ^ 0x1F);
      CredentialVerifier2.constants[10] = 0x69 ^ 0x61;
      CredentialVerifier2.constants[11] = 0x6A ^ 0x4A ^ (0x09 ^ 0x11);
      CredentialVerifier2.constants[12] = StringDecoder7.A("", (byte)14, 65).length();
   }

   /**
    * Finds a static method on CredentialVerifier2 by name and descriptor, then adapts it with
    * asType to the requested call-site type. Any lookup or adaptation failure becomes a
    * RuntimeException whose message carries the requested name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(CredentialVerifier2.class, StringDecoder7.D("", (byte)45, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)45, 65), CredentialVerifier2.class.getClassLoader()));
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)45, 69) + name + StringDecoder7.F("", (byte)45, 70) + type.toString(), e);
      }
   }

   /**
    * Cell 0 holds the linked call site. invokeExact needs the target type to be exactly (int,
    * long)String, which link checks against callSiteType before the site is cached.
    */
   private static String callSite(int offset, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            Object site = CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", PasswordHasher12.callSiteType());
            // If linking fails, the error is stored in the cell, so every later call rethrows it
            // instead of linking again.
            linked = CallSiteCache.keep(0, site, null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, key);
      } catch (Throwable thrown) {
         // pass rethrows the target's exception unchanged, checked or not.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle, a static method on CredentialVerifier2 of type (Lookup,
    * String, MethodType)Object. Reflective failures are converted to LinkageError before caching.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(CredentialVerifier2.class, "", PasswordHasher12.bootstrapType());
            linked = CallSiteCache.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType callSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * A cache entry holds either a value or the LinkageError raised while producing it; get returns
    * the first or throws the second.
    */
   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets only the first writer fill an empty cell. Every racing thread then
       * reads back and uses that same entry.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the requested MethodType. The produced CallSite must match it exactly, or
       * linking fails with WrongMethodTypeException. Errors pass through as they are; other
       * throwables are wrapped in BootstrapMethodError.
       */
      static Object link(MethodHandle bootstrap, Object... arguments) {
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

      /**
       * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
       * parameters. Its result passes through an identity handle of the class in arguments[2], so
       * a result of the wrong type fails the call.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned as it is. Otherwise, for example, NoSuchMethodException
       * becomes NoSuchMethodError, and any unlisted type becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error;
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            } else if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            } else if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            } else {
               error = new IncompatibleClassChangeError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      // rethrows any throwable without declaring it
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The cast to T is erased, so a checked throwable escapes without being declared. The
         // return type lets callers write throw pass(e).
         throw (T) thrown;
      }
   }
}
