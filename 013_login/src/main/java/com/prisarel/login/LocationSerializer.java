/*
 * Stores and restores Bukkit locations on data streams as a world name, three coordinate doubles
 * and yaw and pitch floats, in the same order in both directions. The text of the error raised for
 * a location without a world is produced at run time: callDecrypt links, once per class, a call
 * site whose target DES-decrypts a Base64 string prepared by the static initializer, and the
 * helper a caches each decrypted string by index. CallLinkage keeps the first linking outcome, or
 * its error, in an atomic array so every later call reuses it, and rethrow lets checked stream and
 * cipher exceptions escape unchanged.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {
   // Decrypts the string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // For a given index only the first call's key matters, since later calls return the cached
      // string without using it.
      long seed = key ^ 0x48L ^ 0x8d67601e4611b094L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66));
         }

         // Splits the 64-bit seed into eight key bytes, most significant first: shifting left by
         // 8*offset and then right by 56 isolates one byte, so seed 0x0102030405060708 gives bytes
         // 01, 02, and so on up to 08.
         byte[] bSecKey = new byte[8];
         bSecKey[0] = (byte) ((int) (seed >>> 56));

         for (int offset = 1; offset < 8; offset++) {
            bSecKey[offset] = (byte) ((int) (seed << offset * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros matching the DES block
         // size.
         cipher.init(2, skf.generateSecret(new DESKeySpec(bSecKey)), new IvParameterSpec(new byte[8]));

         // The stored text is Base64-decoded before decryption, and the resulting bytes are read
         // as UTF-8.
         decryptedCache[index] =
            new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Nullable
   @CheckReturnValue
   public Location read(DataInputStream in) {
      Location location;
      try {
         // Fields are read in exactly the order write emits them; changing one side without the
         // other misreads every later field.
         String worldName = in.readUTF();
         double x = in.readDouble();
         double y = in.readDouble();
         double z = in.readDouble();
         float yaw = in.readFloat();
         float pitch = in.readFloat();

         World world = Bukkit.getServer().getWorld(worldName);
         // A world not loaded on this server yields null rather than an exception, and only after
         // all fields have been consumed, so the stream stays aligned for the next record.
         location = world != null ? new Location(world, x, y, z, yaw, pitch) : null;
      } catch (Throwable thrown) {
         // IOException, including EOFException on a truncated stream, is rethrown unwrapped even
         // though read declares no checked exceptions.
         throw rethrow(thrown);
      }

      return location;
   }

   public void write(Location location, DataOutputStream out) {
      try {
         World world = location.getWorld();
         if (world == null) {
            // Checked before any byte is written, so a rejected location leaves the stream
            // untouched; the message text comes from callDecrypt.
            throw new IllegalArgumentException(callDecrypt(siteOffset, siteSeed ^ siteMask));
         }

         out.writeUTF(world.getName());
         out.writeDouble(location.getX());
         out.writeDouble(location.getY());
         out.writeDouble(location.getZ());
         out.writeFloat(location.getYaw());
         out.writeFloat(location.getPitch());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Links a call site to the static method of this class looked up by name.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Wraps the found method, adapted by asType to the type the caller asked for, in a
         // MutableCallSite; the descriptor of that method is itself produced by StringDecoder7.
         return new MutableCallSite(
            lookup.findStatic(
                  LocationSerializer.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D("", (byte)60, 68), LocationSerializer.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or descriptor failure becomes an unchecked exception whose message includes
         // the requested name and type.
         throw new RuntimeException(
            StringDecoder7.F("", (byte)60, 70) + name + StringDecoder7.E("", (byte)60, 69)
               + type.toString(), e
         );
      }
   }

   private static void initStrings() {
      try {
         keySeed = -2277508294148333253L;
         // Derives eight DES key bytes from keySeed the same way a does, but without the extra
         // 0x48 mix.
         long v = keySeed ^ 0x8d67601e4611b094L;
         Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] k = new byte[8];
         k[0] = (byte) ((int) (v >>> 56));

         for (int n = 1; n < 8; n++) {
            k[n] = (byte) ((int) (v << n * 8 >>> 56));
         }

         c.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
         // With count 1 only case 0 runs, so the single slot of encryptedStrings is filled from
         // StringDecoder7.C.
         int count = 1;

         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)74, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)74, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)74, 70);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)74, 67);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String callDecrypt(int index, long key) {
      CallLinkage linked;
      // Slot 0 caches the linked call site; the first caller builds it, and a LinkageError is
      // stored as well, so later calls rethrow the same error instead of retrying.
      if ((linked = CallLinkage.cells.get(0)) == null) {
         try {
            MethodHandle handle = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "";
            MethodType type = siteType();
            linked = CallLinkage.keep(0, CallLinkage.site(handle, lookup, name, type), null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which the int and long arguments
         // and the String cast supply; anything the target throws is rethrown unchanged.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      // Slot 1 caches the handle that creates the call site: a static method of this class with
      // the signature from bootstrapType.
      CallLinkage linked = CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            String name = "";
            MethodType type = bootstrapType();
            MethodHandle handle = lookup.findStatic(LocationSerializer.class, name, type);
            linked = CallLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become the matching LinkageError, so they can be stored
            // and rethrown like linking errors.
            linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static long keySeed;
   /**
    * Evaluates to 0, since every shifted term is zero.
    */
   private static int siteOffset = (0 >>> 167 | 0 << ~167 + 1) & ~0;
   /**
    * XORed with siteSeed in write to form the key passed to callDecrypt.
    */
   private static long siteMask;
   /**
    * Base64 ciphertext, one per index, filled by initStrings and read by a.
    */
   private static String[] encryptedStrings;
   private static int cacheSize;
   private static int encryptedSize;
   /**
    * Per-index plaintext cache for a; a null slot means not yet decrypted.
    */
   private static String[] decryptedCache;
   private static long siteSeed;

   static {
      // Sizes must be set before the arrays are allocated, and the arrays before initStrings fills
      // encryptedStrings.
      siteSeed = Long.reverse(-2556335605250972153L);
      siteMask = Long.reverse(1297036692682702848L);
      // Java masks int shift distances to five bits, so this is a rotation: 131072 >>> 17 is 1 and
      // 131072 << 15 overflows to 0, giving size 1; the next line likewise gives 256 >>> 8 | 256
      // << 24, which is 1.
      cacheSize = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
      encryptedSize = (256 >>> 136 | 256 << -136) & ~0;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initStrings();
   }

   /**
    * T is inferred as an unchecked type at each call, so any Throwable, checked or not, is thrown
    * as is; the RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   private static final class CallLinkage {
      /**
       * Two slots: 0 for the call site used by callDecrypt, 1 for the handle from linkHandle.
       */
      static final AtomicReferenceArray<LocationSerializer.CallLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LocationSerializer.CallLinkage keep(int index, Object value, LinkageError callError) {
         // compareAndSet keeps only the first stored outcome, and racing threads all get back that
         // same one, so a slot never changes once set.
         cells.compareAndSet(index, null, new LocationSerializer.CallLinkage(value, callError));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            // A stored linkage failure is thrown again on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle owner, Object... info) {
         try {
            Object made;
            // Calls the handle with lookup, name and type, and accepts only a CallSite whose
            // target type equals the requested type in info[2].
            if ((made = owner.invokeWithArguments(info)) instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(info[2])) {
                  throw new WrongMethodTypeException();
               }

               return made;
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged; any other throwable is wrapped in
            // BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle owner, Object... info) {
         try {
            // Requires a handle taking at least two parameters with a Lookup first; its result
            // passes through an identity handle for the class in info[2], which converts it to
            // that type.
            if (owner.type().parameterCount() >= 2 && owner.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)info[2]).invoke(owner.invokeWithArguments(info));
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
         // A LinkageError cause is returned itself; otherwise the reflective exception maps to
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and to
         // IncompatibleClassChangeError for any other kind.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError out = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               out = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               out = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               out = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            out.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return out;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked-throw pattern as rethrow, used for whatever invoking the linked target
         // throws.
         throw (T)thrown;
      }
   }
}
