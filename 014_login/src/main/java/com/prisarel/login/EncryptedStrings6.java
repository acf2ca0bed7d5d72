/*
 * Checks a password against a stored login entry, using label and separator strings that are kept
 * encrypted and decrypted only on demand. matchesEntry asks four private helpers for those
 * strings; each helper links, once, a call site through CallSiteLinker and bootstrap to the cached
 * decoder a. The static initializer must finish first, since it fills encodedStrings and sizes the
 * cache that a writes into. The int key fields are the array indices handed to a, and the long
 * fields are XORed into its seed. A failed link is stored in its cell and thrown again on every
 * later call.
 */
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

@SuppressWarnings("all")
public class EncryptedStrings6 {
   private static int encodedCapacity;
   /**
    * Int keys here are indices into encodedStrings and decodedStrings: markerKeyA is 0, since
    * shifting zero always leaves zero.
    */
   private static int markerKeyA = (0 >>> 212 | 0 << ~212 + 1)
      & ~(~0 << 1) << 31;
   private static long markerKeyB = Long.reverse(-882446415183964966L);
   /**
    * Shift counts are taken mod 32, so 32 >>> 37 is 32 >>> 5 = 1 and 32 << -37 is 32 << 27, which
    * overflows to 0; masking with 1 leaves separatorKeyA at 1.
    */
   private static int separatorKeyA = (32 >>> 37 | 32 << -37)
      & ~(~0 << '夰' / '夰');
   private static long separatorKeyB = Long.reverse(-3476519800549370662L);
   private static long separatorKeyC = Long.reverse(4323455642275676160L);
   /**
    * Zero whatever the shifts, so matchesEntry keeps the piece before the first separator.
    */
   private static int separatorIndex
      = (0 >>> 132 | 0 << ~132 + 1) & ~(~0 << '倹' / '倹');
   /**
    * Integer.reverse moves bit 30 to bit 1, giving index 2; the B and C longs are XORed into the
    * seed passed with it.
    */
   private static int splitKeyA = Integer.reverse(1073741824);
   private static long splitKeyB = Long.reverse(-3476519800549370662L);
   private static long splitKeyC = Long.reverse(4323455642275676160L);
   /**
    * Integer.reverse(2^29) is 4, the exact number of fields an entry must split into.
    */
   private static int expectedPartCount
      = Integer.reverse(536870912);
   /**
    * Both mismatch results are 0, so matchesEntry turns them into false.
    */
   private static int mismatchResult
      = 0 >>> 165 | 0 << -165;
   /**
    * Reversing MIN_VALUE (bit 31 only) gives 1; nameKeyA reverses 0xC0000000 to 3.
    */
   private static int nameIndex
      = Integer.reverse(Integer.MIN_VALUE);
   private static int nameKeyA
      = Integer.reverse(-1073741824);
   private static long nameKeyB = Long.reverse(-3476519800549370662L);
   private static long nameKeyC = Long.reverse(4323455642275676160L);
   private static int nameMismatchResult
      = Integer.reverse(0);
   /**
    * valueIndex is 2 and checksumIndex 3, so fields are read as unused, name, salt, checksum.
    */
   private static int valueIndex = Integer.reverse(1073741824);
   private static int checksumIndex
      = Integer.reverse(-1073741824);
   /**
    * Cache filled lazily by a; encodedStrings holds the Base64 ciphertext for the same indices.
    */
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static int decodedCapacity;
   private static long cipherKey;

   static {
      try {
         // Both capacities come to 4, one slot per decode index 0 to 3.
         decodedCapacity = Integer.reverse(536870912);
         encodedCapacity = Integer.reverse(536870912);
         decodedStrings = new String[decodedCapacity];
         encodedStrings = new String[encodedCapacity];
         cipherKey = 6568822851595863027L;
         // The eight-byte DES key is the long written out high byte first.
         long key = cipherKey ^ 0x12d4ead5ad15a5d2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Byte i is bits 63-8i down to 56-8i, so 0x0102030405060708L gives bytes 1 to 8.
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds at 1 the loop runs once, taking case 0, which fills all four encoded slots.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)37, 68);
                  encodedStrings[1] = StringDecoder7.C("", (byte)37, 67);
                  encodedStrings[2] = StringDecoder7.B("", (byte)37, 66);
                  encodedStrings[3] = StringDecoder7.A("", (byte)37, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)37, 69);
                  encodedStrings[1] = StringDecoder7.C("", (byte)37, 67);
                  encodedStrings[2] = StringDecoder7.E("", (byte)37, 69);
                  encodedStrings[3] = StringDecoder7.F("", (byte)37, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)37, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)37, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrown unchecked; a non-Error leaving a static initializer is wrapped by the JVM in
         // ExceptionInInitializerError and the class cannot be used.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Called by CallSiteLinker.link with (lookup, name, type) and returns a call site whose target
    * is a, adapted to the requested type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType converts a's signature to the caller's type; link then rejects any site whose
         // target type differs from stringType.
         return new MutableCallSite(lookup.findStatic(EncryptedStrings6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)34, 70), EncryptedStrings6.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The failure message names the requested call site and its type, keeping the reflective
         // cause.
         throw new RuntimeException(StringDecoder7.A("", (byte)34, 65) + name + StringDecoder7.B("", (byte)34, 66) + type.toString(), e);
      }
   }

   // Found by name through bootstrap, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is XORed with 60 and then with the constant the static initializer uses, so
      // callers pass seeds in that encoded form.
      long mixed = seed ^ 60L;
      long key = mixed ^ 0x12d4ead5ad15a5d2L;
      // Decrypted once per index; later calls return the cached String without touching the
      // cipher.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)121, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64 text is decoded to bytes, decrypted, then read as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Returns true only when the entry has exactly four fields, its second field matches the
    * decoded name ignoring case, and its fourth equals the double hash of the password and the
    * third.
    */
   public static boolean matchesEntry(String password, String entry) {
      // A null entry throws NullPointerException here.
      if (entry.contains(decodeMarker(markerKeyA, markerKeyB))) {
         // String.split takes a regular expression, so the decoded separator is matched as a
         // pattern.
         entry = entry.split(decodeSeparator(separatorKeyA, separatorKeyB ^ separatorKeyC))[separatorIndex];
      }

      String[] parts = entry.split(decodeSplit(splitKeyA, splitKeyB ^ splitKeyC));
      // split drops trailing empty strings, so an entry ending in the separator with an empty
      // checksum yields three parts and fails here.
      if (parts.length != expectedPartCount) {
         return mismatchResult != 0;
      } else {
         String name = parts[nameIndex];
         if (!name.equalsIgnoreCase(decodeName(nameKeyA, nameKeyB ^ nameKeyC))) {
            return nameMismatchResult != 0;
         } else {
            String salt = parts[valueIndex];
            String checksum = parts[checksumIndex];
            // stored value is hash(hash(password) + salt)
            return checksum.equals(LoginTokenCipher.hash(LoginTokenCipher.hash(password) + salt));
         }
      }
   }

   /**
    * The unchecked cast lets a checked exception leave without a throws clause; callers write
    * throw only so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Uses cell 0; on first use the site is linked and stored, and a LinkageError is stored instead
    * so it is thrown on every call.
    */
   private static String decodeMarker(int index, long key) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long) String, which link has
         // already checked.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all four decode helpers.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings6.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures become matching LinkageErrors so they can be cached like direct
            // ones.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Signature bootstrap must have: lookup, name and type in, Object out.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type every decode call site is linked to and invoked with.
    */
   private static MethodType stringType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decodeMarker, using cell 2.
    */
   private static String decodeSeparator(int index, long key) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern as decodeMarker, using cell 3.
    */
   private static String decodeSplit(int index, long key) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern as decodeMarker, using cell 4.
    */
   private static String decodeName(int index, long key) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError met while linking, one per cell of a shared
    * array.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells;
      final Object value;
      final LinkageError error;

      static {
         // Five cells: 0, 2, 3 and 4 for the decode helpers, 1 for the bootstrap handle.
         cells = new AtomicReferenceArray(5);
      }

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps whichever result is stored first; re-reading the cell makes racing
       * threads share that one result.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call, so a failed link stays failed.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls bootstrap with (lookup, name, type) and accepts the result only if it is a CallSite
       * whose target has that type.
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
            // Errors pass through unchanged; any other Throwable becomes a BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap taking a Lookup first and at least two parameters, then passes its
       * result through an identity handle of the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause as is; otherwise maps the exception type, with later checks
       * overriding earlier ones, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // Chains the original cause if present, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as sneakyThrow, used by the decode helpers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
