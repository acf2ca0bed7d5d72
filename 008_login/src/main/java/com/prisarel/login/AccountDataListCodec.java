/*
 * Converts a list of AccountData to and from a JSON object that holds one array under a single
 * key, passing each element through AccountDataSerializer.INSTANCE. The key is not written inline:
 * fromJson asks readKey and toJson asks writeKey. Each of those links a MutableCallSite through
 * the bootstrap method c on first use and invokes it with an index and a seed, reaching the method
 * that decrypts one entry of encryptedStrings and caches it in decryptedStrings. The static
 * initializer must finish first, because it sets the indices and seeds, sizes both string arrays,
 * fills the encrypted entries through initStrings and only then creates the shared instance.
 * CallSiteCell keeps each linked handle, or its linkage failure, in a three-slot atomic array, so
 * the first stored result for a slot is reused.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataListCodec implements JsonAdapter<List<AccountData>> {
   /**
    * Assigned at the end of the static initializer, after the string tables are filled, so it is
    * non-null once the class has initialized.
    */
   public static AccountDataListCodec instance;

   @Override
   public List<AccountData> fromJson(@Nonnull JSONObject object) {
      // readIndex & readMask is 1 & -1 = 1, so the key comes from decrypted slot 1 with readSeed;
      // the array is fetched before any element is decoded.
      JSONArray jsonArray = object.getJSONArray(readKey(readIndex & readMask, readSeed));
      AccountData[] arr = new AccountData[jsonArray.length()];

      // jsonStartIndex is 0, so every element is decoded into the slot at its own position; an
      // empty array gives an empty result.
      for(int i = jsonStartIndex; i < arr.length; ++i) {
         arr[i] = AccountDataSerializer.INSTANCE.fromJson(jsonArray.getJSONObject(i));
      }

      return ListFactory.of(arr);
   }

   @Override
   public JSONObject toJson(@Nonnull List<AccountData> list) {
      JSONObject container = new JSONObject();
      JSONArray arr = new JSONArray();

      // listStartIndex is 0 and put(i, ...) writes each element at its own list index, so the JSON
      // array keeps the list's order and length.
      for(int i = listStartIndex; i < list.size(); ++i) {
         AccountData data = list.get(i);
         arr.put(i, AccountDataSerializer.INSTANCE.toJson(data));
      }

      // writeIndex is 0, so the key comes from decrypted slot 0 with writeSeed, a different slot
      // from the one fromJson reads; an empty list still stores an empty array under that key.
      container.put(writeKey(writeIndex, writeSeed), arr);
      return container;
   }

   @Override
   public Class<?> getType() {
      // Returns the raw List class, so the element type is not visible from this value.
      return List.class;
   }

   // Decrypts the string at the given index once and caches it; looked up by name from c().
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Both XORs apply to the incoming seed before the key bytes are taken, so a given seed
      // always yields the same 8-byte key.
      seed ^= 0x47L;
      seed ^= 0xcaf627226503c42bL;
      // Only the first call for an index decrypts; later calls return the cached string, and an
      // index outside 0..1 fails on the cache array, which has cacheSize 2 entries.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // A new cipher and key factory are created on each uncached call, and any failure to
            // obtain them becomes a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (56 + 13), (byte) (77 + 6),
                    (byte) (36 + 11), (byte) (28 + 39), (byte) (21 + 45), 67, (byte) (31 + 16), (byte) (58 + 22),
                    (byte) (42 + 33), (byte) (29 + 38), (byte) (48 + 35), (byte) (14 + 39), (byte) (11 + 69), 97,
                    (byte) (50 + 50), (byte) (5 + 95), (byte) (39 + 66), (byte) (107 + 3), (byte) (54 + 49)},
                    StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (48 + 21), 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04d3\u04d4\u04fd\u04fb\u0509\u04f8\u04e6\u04ff\u04eb", (byte) 88, 65));
         }

         // Key bytes are the seed in big-endian order: shifting left by 8*i and then right by 56
         // isolates the i-th byte from the top, so a seed of 0x0102030405060708 gives the bytes 01
         // through 08.
         byte[] bytes = new byte[8];
         bytes[0] = (byte) ((int) (seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte) ((int) (seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so each result depends
         // only on the key and the stored text.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and reads it as UTF-8; a wrong key or bad
         // padding surfaces as one of the checked exceptions this method declares.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStrings() {
      try {
         // cipherKey is kept on the class, and XOR with the same constant used in the per-string
         // decryption gives the seed for the key bytes below.
         cipherKey = 2801419977650184656L;
         long seed;
         seed = cipherKey ^ 0xcaf627226503c42bL;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (2 + 67),
                 (byte) (16 + 67), (byte) (6 + 41), (byte) (4 + 63), (byte) (8 + 58), 67, (byte) (18 + 29),
                 (byte) (56 + 24), (byte) (30 + 45), (byte) (9 + 58), (byte) (32 + 51), (byte) (20 + 33),
                 (byte) (52 + 28), (byte) (21 + 76), (byte) (28 + 72), 100, (byte) (27 + 78), (byte) (63 + 47),
                 (byte) (2 + 101)}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83},
                 StandardCharsets.UTF_8));

         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Uses the same decrypt mode, big-endian key derivation and zero IV as the per-string
         // decryption.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

         // With a bound of one the switch sees only i = 0, and that case fills both entries of
         // encryptedStrings, since stringCount is 2.
         for(int i = 0; i < 1; ++i) {
            switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("\u055d\u0580\u056c\u0574\u055e\u0566\u0567\u0563\u0571\u0567\u058e\u0596\u0593\u0592\u0572\u057f\u0572\u0576\u0563\u0586\u0578\u05a5\u056c\u056d", (byte) 93, 69);
                  encryptedStrings[1] = StringDecoder7.C("\u0510\u0533\u051f\u0527\u0511\u0519\u051a\u0516\u0524\u051a\u0541\u0549\u0546\u0545\u0525\u0532\u0525\u0529\u0516\u0539\u052b\u0558\u051f\u0520", (byte) 93, 67);
                  continue;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("\u0510\u0533\u051f\u0527\u0511\u0519\u051a\u0516\u0524\u051a\u0543\u0529\u0550\u050f\u051e\u051f\u0524\u0526\u0524\u0530\u0526\u0548\u051f\u0520", (byte) 93, 67);
                  encryptedStrings[1] = StringDecoder7.D("\u0510\u0533\u051f\u0527\u0511\u0519\u051a\u0516\u0524\u051a\u0542\u0548\u0551\u053b\u052e\u0540\u0532\u0520\u052b\u0535\u0550\u0548\u051f\u0520", (byte) 93, 68);
                  continue;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u0532\u0544\u0548\u0528\u051b\u0518\u050b\u051b\u0543\u0507\u0524\u052a\u054f\u050c\u0540\u0549\u0543\u0545\u0544\u0512\u0545\u0558\u051f\u0520", (byte) 93, 67);
                  continue;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("\u01b3\u017e\u017e\u01a2\u01a0\u016f\u018a\u016b\u01ab\u01b9\u0175\u01b6\u0175\u01b5\u01c1\u01b1\u0178\u01ba\u01b7\u0192\u01af\u018f\u018c\u018d", (byte) 93, 66);
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown as-is through rethrow, so it aborts class
         // initialization.
         throw rethrow(thrown);
      }
   }

   // Bootstrap method that binds a call site to the string decryption method.
   private static Object c(MethodHandles.Lookup caller, String linker, MethodType type) {
      try {
         // The target is the static method found by name and descriptor, adapted with asType to
         // the requested type, which readKey and writeKey pass as (int, long) to String.
         return new MutableCallSite(
                 caller.findStatic(
                         AccountDataListCodec.class,
                         new String(new byte[]{97}, StandardCharsets.UTF_8),
                         MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte) 79, 69), AccountDataListCodec.class.getClassLoader())
                 ).asType(type)
         );
      } catch (Exception e) {
         // A lookup or adaptation failure is wrapped with the linker name and the requested type
         // in its message.
         throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08af\u08b0\u08d9\u08d7\u08e5\u08d4\u08c2\u08db\u08c7\u055f", (byte) 79, 70) + linker + StringDecoder7.A("\u0157", (byte) 79, 65) + type.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so any Throwable, checked ones included, propagates without being
    * declared; the RuntimeException return type only lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T) e;
   }

   // Resolves the key used when reading through a lazily linked call site.
   private static String readKey(int index, long seed) {
      // Slot 0 holds the read call site; if two threads link at once, keep stores only the first
      // cell and both threads use it.
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", keyType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored as well, so later calls rethrow the same error from
            // get() and do not link again.
            linked = CallSiteCell.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long) to String; the int and long arguments and the
         // String cast supply it, and site() has already checked the target's type.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // Throwables from the target, including checked ones from decryption, pass through
         // unwrapped.
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to the bootstrap method c, which readKey and writeKey share.
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1,
                    MethodHandles.lookup().findStatic(AccountDataListCodec.class, "c", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into a matching LinkageError before it is stored.
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }
      // Throws the stored error when the lookup failed.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the signature of c: Lookup, String and MethodType, returning Object.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType keyType() {
      // The type the call sites must expose: an int index and a long seed to a String, matching
      // the decryption method.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Resolves the key used when writing through a lazily linked call site.
   private static String writeKey(int index, long seed) {
      // Slot 2 holds the write call site, linked apart from slot 0 but through the same bootstrap
      // handle.
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", keyType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static final class CallSiteCell {
      /**
       * Slot 0 is the read site, 1 the bootstrap handle and 2 the write site; null means not yet
       * linked.
       */
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int index, Object value, LinkageError error) {
         // compareAndSet succeeds only on an empty slot, so the first cell stored wins, and the
         // cell returned may be one another thread stored.
         cells.compareAndSet(index, null, new CallSiteCell(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle linker, Object... args) {
         try {
            Object result = linker.invokeWithArguments(args);
            // Checks that the result is a CallSite whose target type equals args[2], the requested
            // MethodType; the ClassCastException and WrongMethodTypeException are not Errors, so
            // they reach the caller wrapped in BootstrapMethodError.
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            // Errors, LinkageErrors included, pass unwrapped; every other Throwable is wrapped.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle linker, Object... args) {
         try {
            // The linker must take at least two parameters with a Lookup first.
            if (linker.type().parameterCount() < 2 || linker.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object constant = linker.invokeWithArguments(args);
            // identity on the class in args[2] casts the value to that class, so a mismatched
            // value fails here and becomes a BootstrapMethodError.
            return MethodHandles.identity((Class<?>)args[2]).invoke(constant);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         // A cause that is already a LinkageError is returned as it stands.
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            // IncompatibleClassChangeError is the default and is replaced by the specific error
            // for IllegalAccess, NoSuchMethod or NoSuchField; its cause is the exception's own
            // cause, or the exception itself when there is none.
            LinkageError current = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               current = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               current = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               current = new NoSuchFieldError(ex.getMessage());
            }

            current.initCause(ex.getCause() == null ? ex : ex.getCause());
            return current;
         }
      }

      /**
       * The same undeclared throw as rethrow, used for errors from the linked call sites.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   static {
      // readSeed and writeSeed reverse the same constant, so both key lookups get the same seed,
      // while readIndex reverses bit 31 into bit 0, giving 1, and readMask stays -1.
      writeSeed = Long.reverse(-1619711121619089564L);
      readIndex = Integer.reverse(Integer.MIN_VALUE);
      readMask = Integer.reverse(-1);
      readSeed = Long.reverse(-1619711121619089564L);
      // Int shift distances are masked to five bits: zero stays 0, and for stringCount 137 & 31 =
      // 9 and -137 & 31 = 23, so 1024 >>> 9 = 2 while 1024 << 23 overflows to 0, giving 2.
      jsonStartIndex = 0 >>> 177 | 0 << -177;
      // Reversing bit 30 gives bit 1, so cacheSize is 2.
      cacheSize = Integer.reverse(1073741824);
      stringCount = 1024 >>> 137 | 1024 << -137;
      decryptedStrings = new String[AccountDataListCodec.cacheSize];
      encryptedStrings = new String[AccountDataListCodec.stringCount];
      // Must come after the arrays are allocated, because initStrings writes into
      // encryptedStrings.
      initStrings();
      instance = new AccountDataListCodec();
   }

   private static int readIndex;
   private static int readMask;
   private static long readSeed;
   private static long writeSeed;
   private static int cacheSize;
   private static int stringCount;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static long cipherKey;
   private static int jsonStartIndex;
   /**
    * Evaluates to 0 whatever the shift amounts are, and is assigned after the static block, which
    * does not read it.
    */
   private static int listStartIndex = (0 >>> 248 | 0 << -248) & ~0;
   private static int writeIndex = Integer.reverse(0);
}
