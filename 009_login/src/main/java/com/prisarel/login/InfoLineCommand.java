/*
 * Implements a command that sends its sender one formatted message, whose format text and two
 * arguments, like the command's own name, come from a table of Base64 DES-encrypted strings that
 * are decrypted on first use and cached. Each lookup goes through its own MutableCallSite, which
 * is built lazily by invoking a bootstrap method handle and bound to the static method a, which
 * turns an (index, key) pair into plaintext. Link results, and link failures, are stored once per
 * slot in Linkage.cells, so later calls reuse them. The static initialiser must fill the encrypted
 * table before any lookup, including the name lookup the constructor makes.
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

public class InfoLineCommand extends BaseCommand {
   /**
    * An int shifted right by n and left by -n and OR'd together is a rotation, and rotating zero
    * gives zero, so the constructor's name lookup uses index 0.
    */
   private static int counter = 0 >>> 251 | 0 << -251;
   private static long nameKey = Long.reverse(-3431147537913197936L);
   /**
    * XORed with nameKey in the constructor to form the key handed to resolveName.
    */
   private static long nameKeyMask;
   private static int firstFlag;
   private static int secondFlag;
   private static int trailingArrayLength;
   /**
    * formatIndexBase & formatIndexMask gives the table index of the message format, and formatKey
    * travels with it to a.
    */
   private static int formatIndexBase;
   private static int formatIndexMask;
   private static long formatKey;
   /**
    * Length of the argument array built in execute; both argument slots must be below it.
    */
   private static int argumentCount;
   private static int firstArgumentSlot;
   private static int firstArgumentIndexBase;
   private static int firstArgumentIndexMask;
   private static long firstArgumentKey;
   private static int secondArgumentSlot;
   private static int secondArgumentIndex;
   private static long secondArgumentKey;
   /**
    * decryptedCacheSize sizes decrypted and encryptedCount sizes encrypted, so any index handed to
    * a must be below both.
    */
   private static int decryptedCacheSize;
   private static int encryptedCount;
   private static String[] decrypted;
   private static String[] encrypted;
   /**
    * Set by loadEncrypted and XORed there with the same constant that a mixes into its key.
    */
   private static long seed;

   @Override
   public void execute(CommandSender sender, String[] args) {
      // Each resolve call sends its (index, key) pair through its own call site to a, and any
      // exception from the lookup reaches the caller unchanged through Linkage.pass.
      String message = resolveFormat(formatIndexBase & formatIndexMask, formatKey);
      Object[] arguments = new Object[argumentCount];
      // The two slots must differ, or the second store overwrites the first, and each must be
      // below argumentCount.
      arguments[firstArgumentSlot] = resolveFirstArgument(firstArgumentIndexBase & firstArgumentIndexMask, firstArgumentKey);
      arguments[secondArgumentSlot] = resolveSecondArgument(secondArgumentIndex, InfoLineCommand.secondArgumentKey);
      MessageSender.sendFormatted(sender, message, arguments);
   }

   /**
    * Runs once from the static initialiser after encrypted has been allocated and fills the
    * ciphertext table that a reads later; any failure is rethrown as is, so class initialisation
    * fails.
    */
   private static void loadEncrypted() {
      try {
         seed = 671701972045809163L;
         long key = seed ^ 0x417c003b903d5573L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Splits the long into eight bytes, most significant first; for example
         // 0x0102030405060708L gives bytes 01, 02, … 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            // Shifting left by index*8 drops the higher bytes and >>> 56 brings the next byte
            // down, so index 3 yields the fourth byte from the top.
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int chunkCount = 1;

         for(int chunk = 0; chunk < chunkCount; ++chunk) {
            switch (chunk) {
               case 0:
                  // Case 0 fills slots 0 to 3, so encryptedCount must be at least four or this
                  // throws ArrayIndexOutOfBoundsException.
                  encrypted[0] = StringDecoder7.A("", (byte)35, 65);
                  encrypted[1] = StringDecoder7.E("", (byte)35, 69);
                  encrypted[2] = StringDecoder7.B("", (byte)35, 66);
                  encrypted[3] = StringDecoder7.A("", (byte)35, 65);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.A("", (byte)35, 65);
                  encrypted[1] = StringDecoder7.C("", (byte)35, 67);
                  encrypted[2] = StringDecoder7.B("", (byte)35, 66);
                  encrypted[3] = StringDecoder7.E("", (byte)35, 69);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.A("", (byte)35, 65);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.C("", (byte)35, 67);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Bootstrap with the (Lookup, String, MethodType) shape of bootstrapType: it finds the static
    * target, whose name comes from a one-byte array and whose signature from a descriptor string,
    * adapts it with asType to the requested type and wraps it in a MutableCallSite.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
                 lookup.findStatic(
                         InfoLineCommand.class,
                         new String(new byte[]{97}, StandardCharsets.UTF_8),
                         MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)59, 69), InfoLineCommand.class.getClassLoader())
                 ).asType(type)
         );
      } catch (Exception exception) {
         // Reflective failures are wrapped with the requested name and type in the message, so the
         // failing site can be identified.
         throw new RuntimeException(StringDecoder7.B("", (byte)59, 66) + name + StringDecoder7.B("", (byte)59, 66) + type.toString(), exception);
      }
   }

   /**
    * Constructing an instance first runs the static initialiser, so the tables exist before
    * resolveName; later constructions get the cached plaintext, and the two flags become booleans
    * by comparison with zero.
    */
   public InfoLineCommand(PluginContext context) {
      super(context, resolveName(counter, nameKey ^ nameKeyMask), null, firstFlag != 0, secondFlag != 0, new String[trailingArrayLength]);
   }

   /**
    * Gets or builds the call site kept in cell 0, then invokes its target with the pair; a
    * LinkageError while building is cached, so every later call rethrows that same error instead
    * of retrying.
    */
   private static String resolveFormat(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // keep stores only into an empty cell; if another thread linked first, that thread's
            // entry is returned and this one is dropped.
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long)String type, which Linkage.site has already
         // checked against the target.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Caches the bootstrap handle in cell 1, shared by all four lookup methods; reflective failures
    * become the matching LinkageError through Linkage.failure and are cached like other link
    * errors.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
                    1,
                    MethodHandles.lookup()
                            .findStatic(InfoLineCommand.class, "", bootstrapType())
                    , null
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

   /**
    * Type every lookup site must have; it is also the third bootstrap argument that Linkage.site
    * compares the built target against.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as resolveFormat on cell 2; each lookup method owns a separate cell and call
    * site.
    */
   private static String resolveFirstArgument(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3, same scheme, for the second message argument.
    */
   private static String resolveSecondArgument(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4, same scheme, for the command name passed to BaseCommand.
    */
   private static String resolveName(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      nameKeyMask = Long.reverse(6629298651489370112L);
      firstFlag = (0 >>> 88 | 0 << ~88 + 1) & ~0;
      secondFlag = Integer.reverse(Integer.MIN_VALUE);
      trailingArrayLength = 0 >>> 167 | 0 << -167;
      formatIndexBase = (256 >>> 40 | 256 << ~40 + 1) & ~0;
      formatIndexMask = -1 >>> 220 | -1 << ~220 + 1;
      formatKey = Long.reverse(-8331063932492297584L);
      argumentCount = Integer.reverse(1073741824);
      firstArgumentSlot = 0 >>> 190 | 0 << -190;
      firstArgumentIndexBase = Integer.reverse(1073741824);
      firstArgumentIndexMask = -1 >>> 66 | -1 << ~66 + 1;
      firstArgumentKey = Long.reverse(-8331063932492297584L);
      secondArgumentSlot = (134217728 >>> 219 | 134217728 << ~219 + 1) & ~0;
      secondArgumentIndex = Integer.reverse(-1073741824);
      secondArgumentKey = Long.reverse(-8331063932492297584L);
      decryptedCacheSize = (268435456 >>> 186 | 268435456 << -186) & ~0;
      encryptedCount = Integer.reverse(536870912);
      // Both tables must be allocated before loadEncrypted writes into encrypted and before any
      // lookup reaches a.
      decrypted = new String[decryptedCacheSize];
      encrypted = new String[encryptedCount];
      loadEncrypted();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Target of the call sites; looked up by name in bootstrapCallSite.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with two constants to form the key material, which is split into
      // bytes the same way loadEncrypted does it.
      long mixedKey = key ^ 0x3aL ^ 0x417c003b903d5573L;
      // Plaintext is cached per index, so Base64 decoding and decryption happen only on the first
      // read of an index; later calls ignore key.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // Failure to obtain the cipher or key factory becomes a RuntimeException that does not
            // carry the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)36, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(mixedKey << position * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The index must be valid in both tables; the entry is Base64 text that is decoded,
         // decrypted and read as UTF-8.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }

      return decrypted[index];
   }

   /**
    * One cached link result per cell: either a value, a call site or a method handle, or the
    * LinkageError raised while making it; entries are written once and never replaced.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells;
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

      /**
       * Rethrows the stored error on each call, so a failed link fails the same way every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
       * equals arguments[2]; an Error passes through and any other Throwable becomes a
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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

      /**
       * A LinkageError cause is returned as is; otherwise the error type follows the exception,
       * with later checks taking precedence and IncompatibleClassChangeError as the default, and
       * its cause is the original cause or the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      static {
         // Five cells: 0 format, 1 bootstrap handle, 2 first argument, 3 second argument, 4 name.
         cells = new AtomicReferenceArray<>(5);
      }
   }
}
