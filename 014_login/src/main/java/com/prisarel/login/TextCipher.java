/*
 * Pairs an immutable value with a tag, and renders the pair between fixed prefix, separator and
 * suffix texts. Those texts, and the replacement that create applies to a value, come from string
 * lookups, each taking an int index and a long key. Each lookup lazily links its own
 * MutableCallSite through the bootstrap c, which targets a static method of this class adapted to
 * (int, long) → String. Link results, or the LinkageError from linking, are kept per cell in
 * CallSiteLinkage. The static block fills encryptedStrings first; a decrypts a slot on demand and
 * caches the plaintext in decryptedStrings.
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

public class TextCipher {
   /**
    * Index and key values below are fixed once in the static block and only read afterwards, as
    * arguments to the string lookups in create and toString.
    */
   private static int replacementIndex;
   private static long replacementKey;
   private static int prefixMask;
   private static long prefixKey;
   /**
    * Plaintext cache indexed like encryptedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long replacementMask;
   private static long replaceTargetMask;
   /**
    * Base64 cipher texts stored by initEncryptedStrings and read by index in a.
    */
   private static String[] encryptedStrings;
   private static int cacheSize;
   private static int separatorIndex;
   private static long suffixKey;
   private static int suffixIndex;
   private static int encryptedSize;
   private static long replaceTargetKey;
   private static long separatorKey;
   /**
    * Set by initEncryptedStrings, which XORs it with a fixed constant to get the 64-bit key for
    * its cipher.
    */
   private static long keySeed;
   /**
    * Set only by the constructor and never changed, so instances are immutable.
    */
   private final String value;
   private final String tag;
   private static int replaceTargetIndex = Integer.reverse(0);
   private static int prefixIndex;

   static {
      // Each key here is XORed with its mask at the call in create, so only the XOR result reaches
      // the lookup.
      replaceTargetKey = Long.reverse(-577336493876122935L);
      replaceTargetMask = Long.reverse(-288230376151711744L);
      replacementIndex = Integer.reverse(Integer.MIN_VALUE);
      replacementKey = Long.reverse(-577336493876122935L);
      replacementMask = Long.reverse(-288230376151711744L);
      prefixIndex = Integer.reverse(1073741824);
      prefixMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
      prefixKey = Long.reverse(863815386882435785L);
      separatorIndex = 100663296 >>> 25 | 100663296 << ~25 + 1;
      separatorKey = Long.reverse(863815386882435785L);
      suffixIndex = 33554432 >>> 215 | 33554432 << -215;
      suffixKey = Long.reverse(863815386882435785L);
      cacheSize = (655360 >>> 177 | 655360 << -177) & ~0;
      encryptedSize = 83886080 >>> 184 | 83886080 << -184;
      // Statements run in textual order: both arrays must exist before initEncryptedStrings stores
      // into encryptedStrings, or that call throws a NullPointerException.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   /**
    * Stores both arguments as given, with no null checks; create is the path that rewrites the
    * value before it gets here.
    */
   public TextCipher(String value, String tag) {
      this.value = value;
      this.tag = tag;
   }

   // Decrypts the string at the given index once and caches the result.
   private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's key with a fixed constant; the resulting 64-bit value supplies the
      // eight key bytes below.
      l ^= 0x3fL ^ 0xe5478d031b99e0a4L;
      // Only the first call for an index pays for cipher setup and decryption; later calls return
      // the cached text.
      if (decryptedStrings[n] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         // Failure to obtain either the cipher or the key factory becomes an unchecked
         // RuntimeException.
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (37 + 32), (byte) (8 + 75),
                  (byte) (17 + 30), (byte) (18 + 49), (byte) (43 + 23), (byte) (43 + 24), (byte) (46 + 1),
                  (byte) (8 + 72), (byte) (58 + 17), (byte) (60 + 7), (byte) (81 + 2), (byte) (35 + 18),
                  (byte) (7 + 73), 97, (byte) (67 + 33), (byte) (81 + 19), (byte) (52 + 53), (byte) (32 + 78),
                  103}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07c7\u07bb\u07b6\u07dc\u07d9\u07da\u07db\u07db\u07d3",
                  (byte) 26, 67));
         }

         // Splits the 64-bit key into 8 bytes, most significant first.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(l >>> 56);

         // Byte i is (l << 8i) >>> 56; for l = 0x0102030405060708 this yields 01, 02, … 08.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(l << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the 8 bytes, with
         // an 8-byte IV of zeros.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8; a padding or
         // block-size failure throws one of the declared checked exceptions and leaves the slot
         // null.
         decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[n];
   }

   /**
    * Replaces every occurrence of one looked-up text with another in the value before storing it;
    * the tag is stored unchanged. A null value makes replace throw a NullPointerException.
    */
   public static TextCipher create(String tag, String strCreateEnsurance) {
      return new TextCipher(strCreateEnsurance.replace(replaceTargetText(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask), replacementText(replacementIndex, replacementKey ^ replacementMask)), tag);
   }

   public String getTag() {
      return this.tag;
   }

   public String getValue() {
      return this.value;
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = -7829748328051556369L;
         // The key is derived exactly as in a: the seed is XORed with the same constant, then
         // split big-endian into eight bytes.
         long key = keySeed ^ 0xe5478d031b99e0a4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (34 + 35),
               (byte) (70 + 13), (byte) (8 + 39), 67, (byte) (59 + 7), (byte) (45 + 22), (byte) (16 + 31),
               (byte) (18 + 62), (byte) (64 + 11), (byte) (28 + 39), (byte) (69 + 14), (byte) (14 + 39),
               (byte) (4 + 76), (byte) (11 + 86), (byte) (93 + 7), (byte) (13 + 87), (byte) (75 + 30),
               (byte) (69 + 41), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (24 + 59)},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               // Fills encryptedStrings slots 0 to 4 from StringDecoder7 results, which a later
               // Base64-decodes and decrypts.
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("\u052a\u04f2\u050e\u0519\u04f4\u0528\u0533\u051b\u0512\u0533\u050c\u0509",
                        (byte) 5, 69);
                  encryptedStrings[1] = StringDecoder7.A("\u00f8\u00be\u00d6\u00c1\u00f2\u00d6\u00dd\u010a\u00e4\u00e6\u00e4\u00d1",
                        (byte) 5, 65);
                  encryptedStrings[2] = StringDecoder7.B("\u00ca\u00b5\u00d3\u00c3\u00f9\u00bf\u00e9\u00f6\u00c1\u0107\u00e6\u00d8\u00ef\u00d7\u010c\u00e8\u00ed\u00f1\u00e3\u00cf\u00cc\u00f6\u0119\u00f1\u00f6\u00d8\u00d8\u00f0\u00e6\u00f9\u00d9\u010e",
                        (byte) 5, 66);
                  encryptedStrings[3] = StringDecoder7.E("\u0532\u051c\u0514\u0539\u04fb\u051c\u051f\u0520\u0514\u0544\u0540\u051a\u052e\u0544\u0545\u0507\u0512\u051b\u0547\u053d\u0524\u054e\u0546\u054a\u0511\u0542\u0528\u050e\u0544\u0510\u0553\u0527",
                        (byte) 5, 69);
                  encryptedStrings[4] = StringDecoder7.E("\u0525\u052d\u053b\u0505\u053d\u0514\u04f7\u0513\u04f8\u0534\u0510\u0509",
                        (byte) 5, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("\u00ed\u00ce\u00fd\u0105\u00dc\u00e6\u00f5\u00c9\u00c8\u00c5\u00fe\u00d1",
                        (byte) 5, 66);
                  encryptedStrings[1] = StringDecoder7.D("\u03fd\u03fd\u0439\u043a\u042f\u041b\u0443\u03f6\u0417\u0431\u03fe\u040c",
                        (byte) 5, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u00ca\u00b5\u00d3\u00c3\u00f9\u00bf\u00e9\u00f6\u00c1\u0107\u00e6\u00d8\u00ef\u00d7\u010c\u00e8\u00ed\u00f1\u00e3\u00cf\u00cc\u0102\u00eb\u0116\u00f5\u00e8\u0110\u00f4\u00f1\u011d\u0121\u00fa",
                        (byte) 5, 66);
                  encryptedStrings[3] = StringDecoder7.C("\u0435\u041f\u0417\u043c\u03fe\u041f\u0422\u0423\u0417\u0447\u0443\u041d\u0431\u0447\u0448\u040a\u0415\u041e\u044a\u0440\u0427\u0453\u043f\u0406\u0454\u0428\u044d\u0449\u045a\u044b\u0419\u0437",
                        (byte) 5, 67);
                  encryptedStrings[4] = StringDecoder7.B("\u00d5\u00d6\u00dd\u00f3\u00d3\u00fa\u00f9\u00d2\u00d3\u00e8\u00f6\u00d1",
                        (byte) 5, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("\u00dd\u00f3\u00dd\u00d0\u00d5\u00c7\u00f8\u0104\u00db\u0103\u0105\u0101\u00f7\u00ed\u00f0\u0109\u00da\u0112\u0108\u0115\u00ce\u0105\u00dc\u00dd",
                        (byte) 5, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("\u0430\u042b\u03f8\u0414\u041e\u041c\u0437\u0411\u0418\u0413\u0401\u0411\u042a\u041b\u043c\u0419\u0405\u040b\u0443\u041a\u041c\u0404\u0409\u0424\u0429\u044f\u0427\u0448\u0419\u0439\u0413\u044e",
                        (byte) 5, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves this method unchanged through rethrow, so class
         // initialization fails with it.
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      // Builds prefix + value + separator + tag + suffix, each fixed piece fetched through its own
      // linked call site; prefixIndex is masked with prefixMask before use.
      return prefixText(prefixIndex & prefixMask, prefixKey) + this.getValue() + separatorText(separatorIndex, separatorKey) + this.getTag() + suffixText(suffixIndex, suffixKey);
   }

   // Bootstrap method for the string call sites below.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Looks up a static method of this class by name and by a descriptor resolved through this
      // class's loader, then adapts it with asType to the requested site type. Any lookup failure
      // becomes a RuntimeException whose message carries the site name and type.
      try {
         return new MutableCallSite(lookup.findStatic(TextCipher.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b",
               (byte) 78, 66), TextCipher.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08ce\u08c2\u08bd\u08e3\u08e0\u08e1\u08e2\u08e2\u08da\u055e",
               (byte) 78, 69) + name + StringDecoder7.E("\u0544", (byte) 78, 69)
               + type.toString(), exception);
      }
   }

   /**
    * Throws any Throwable without declaring it: the cast to T is erased, and the RuntimeException
    * return type lets callers write throw rethrow(x) so the compiler sees the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String replaceTargetText(int index, long key) {
      // Cell 0 keeps either the linked call site or the LinkageError from linking, so linking runs
      // once and a failed link rethrows the same error on every later call.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            // The bootstrap receives a lookup, the site name and siteType; site checks the
            // target's type against siteType before keep stores it.
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long) → String, which asType in c and the type check in
         // site guarantee; throwables from the target pass through unchanged.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the handle for c, shared by all five text lookups; a failed lookup is turned
      // into a LinkageError by failure and kept, so each lookup rethrows it.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup().findStatic(TextCipher.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Must match c's parameters (Lookup, String, MethodType) and Object return, or findStatic
      // throws NoSuchMethodException.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // Shape of every text lookup: an int index and a long key in, a String out.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String replacementText(int index, long key) {
      // Same pattern as replaceTargetText, memoized in cell 2 under its own site name.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String prefixText(int index, long key) {
      // Uses the same site name as cell 0 but links a separate call site, because each cell is
      // linked on its own.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String separatorText(int index, long key) {
      // Same pattern, memoized in cell 4.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String suffixText(int index, long key) {
      // Same pattern, memoized in cell 5 under its own site name.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Outcome of one lazy link: either a value or the LinkageError raised while producing it,
    * published once per cell.
    */
   private static final class CallSiteLinkage {
      /**
       * Six cells: cell 1 holds the bootstrap handle, cells 0 and 2 to 5 hold call sites; a null
       * cell means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;
      
      static {
         cells = new AtomicReferenceArray<>(6);
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets the first published result win when threads race; a losing thread
         // drops its own result and returns the winner's, so callers share one result per cell.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // Rethrows the stored LinkageError on each call instead of retrying the link.
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            // Calls the bootstrap with lookup, name and type, and requires a CallSite back whose
            // target type equals args[2]. Errors pass through as they are; any other throwable is
            // wrapped in BootstrapMethodError.
            Object made = bootstrap.invokeWithArguments((Object[])args);

            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // Accepts only bootstraps with at least two parameters and a leading Lookup. It casts
            // the bootstrap's result to the class in args[2] through an identity handle; other
            // shapes get a BootstrapMethodError.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments((Object[])args));
            }

            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // Maps a reflective failure to the matching LinkageError: IllegalAccessException to
         // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         // NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is
         // already a LinkageError is returned as it is.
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

            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as in the outer class, so a target's checked exceptions leave the
       * lookups unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
