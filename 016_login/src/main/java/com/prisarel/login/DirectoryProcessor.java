package com.prisarel.login;

import java.io.File;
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

/**
 * Base for loaders that hand every entry of one subfolder of getDirectory() to processFile.
 * Messages sent or logged here come from encrypted string slots, which are decrypted on first use.
 */
public abstract class DirectoryProcessor extends AbstractPageLoader {
   private final String folderName;
   private static int decodedCount;
   private static long site3Key;
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private static int site1Flag;
   private static int site3FlagA;
   private static long site0KeyA;
   private static long site0KeyB;
   private static long cipherSeed;
   private static int encodedCount;
   private static long site2KeyA;
   private static long site1KeyB;
   private static int site3FlagB;
   private static long site1KeyA;
   private static int site2Flag;
   /**
    * Slot index for the failed-listing message. Integer.reverse(0) is 0.
    */
   private static int site0Flag = Integer.reverse(0);
   private static long site2KeyB;
   private static int firstIndex;

   static {
      site0KeyA = Long.reverse(7599733418842220688L);
      site0KeyB = Long.reverse(6052837899185946624L);
      firstIndex = Integer.reverse(0);
      // Rotates 1<<24 right by 24 (184 mod 32), so site1Flag is 1. The left-shifted part overflows
      // to 0.
      site1Flag = (16777216 >>> 184 | 16777216 << ~184 + 1) & ~0;
      site1KeyA = Long.reverse(7599733418842220688L);
      site1KeyB = Long.reverse(6052837899185946624L);
      // Integer.reverse(1<<30) is 2.
      site2Flag = Integer.reverse(1073741824);
      site2KeyA = Long.reverse(7599733418842220688L);
      site2KeyB = Long.reverse(6052837899185946624L);
      // Rotates to 3. ANDed with site3FlagB (reverse(-1) is -1), the index passed later stays 3.
      site3FlagA = 402653184 >>> 251 | 402653184 << ~251 + 1;
      site3FlagB = Integer.reverse(-1);
      site3Key = Long.reverse(4429199281173391504L);
      // Integer.reverse(1<<29) is 4, and encodedCount below also rotates to 4. Every slot index
      // passed to a must therefore be 0 to 3.
      decodedCount = Integer.reverse(536870912);
      encodedCount = 67108864 >>> 216 | 67108864 << ~216 + 1;
      // Both arrays must exist before loadEncodedStrings fills slots 0 to 3 and before any decode
      // call indexes them.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      loadEncodedStrings();
   }

   /**
    * Called once per directory entry, in listing order. An Exception thrown here is logged and the
    * scan goes on.
    */
   protected abstract void processFile(File file);

   // Bootstrap for the string call sites: links each one to a(int, long).
   private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
      try {
         // asType adapts the (int, long)String type of a to the requested type, and a mismatch
         // fails here. invokedName is used only in the error message.
         return new MutableCallSite(
            caller.findStatic(
               DirectoryProcessor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7", (byte) 70, 68), DirectoryProcessor.class.getClassLoader())
            )
            .asType(invokedType)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u084d\u084b\u0861\u085b\u0830\u0863\u0858\u0856\u085c\u04db", (byte) 70, 67) + invokedName + StringDecoder7.A("\u0145", (byte) 70, 65) + invokedType.toString(), e
         );
      }
   }

   private static void loadEncodedStrings() {
      try {
         cipherSeed = 654855389706579606L;
         long seed = cipherSeed ^ 0x31a5e359844583caL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte) (7 + 61), (byte) (41 + 28), (byte) (9 + 74), (byte) (22 + 25), (byte) (4 + 63), (byte) (37 + 29), (byte) (43 + 24), (byte) (38 + 9), (byte) (24 + 56), (byte) (36 + 39), (byte) (29 + 38), (byte) (56 + 27), (byte) (40 + 13), 80, (byte) (94 + 3), (byte) (63 + 37), 100, (byte) (13 + 92), (byte) (61 + 49), (byte) (72 + 31)}, StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83}, StandardCharsets.UTF_8));
         byte[] key = new byte[8];
         // Key bytes are the seed in big-endian order. For example, seed 0x0102030405060708 gives
         // {1, 2, 3, 4, 5, 6, 7, 8}.
         key[0] = (byte)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            key[i] = (byte)(seed << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Slots hold Base64 text that a decrypts later. The slot number is the flag
                  // passed by each decode site.
                  encodedStrings[0] = StringDecoder7.C(
                     "\u0523\u0502\u051c\u0517\u0518\u0518\u051a\u0525\u050a\u052a\u0540\u053b\u0522\u053e\u0529\u051e\u050b\u0545\u0513\u0510\u054f\u0547\u0548\u0512\u0548\u0516\u0519\u051a\u052a\u054e\u0529\u0533\u0538\u0558\u0555\u051d\u051c\u0563\u0527\u0541\u055e\u054c\u0555\u055f\u053c\u0569\u0544\u0562\u0528\u0540\u055f\u0568\u0535\u0546\u0571\u0567\u054d\u0569\u054f\u0575\u0568\u0577\u057d\u0539", (byte) 92, 67
                  );
                  encodedStrings[1] = StringDecoder7.E("\u0543\u0583\u0570\u0564\u058f\u0589\u0568\u056c\u058d\u0569\u057b\u0560", (byte) 92, 69);
                  encodedStrings[2] = StringDecoder7.A("\u0187\u0180\u019a\u016d\u018f\u01af\u0172\u019f\u01b6\u0183\u01b8\u017f", (byte) 92, 65);
                  encodedStrings[3] = StringDecoder7.D(
                     "\u04fd\u051e\u04fa\u051f\u050f\u051a\u0520\u0503\u051d\u0521\u052d\u0525\u0527\u051a\u050f\u053a\u054e\u050e\u051d\u0527\u0544\u0516\u052c\u0558\u0533\u0515\u0536\u055c\u0550\u055d\u054b\u054b\u0532\u0536\u055b\u0550\u053b\u0532\u0539\u0528\u051c\u0557\u0562\u0531", (byte) 92, 68
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u0523\u0502\u051c\u0517\u0518\u0518\u051a\u0525\u050a\u052a\u0540\u053b\u0522\u053e\u0529\u051e\u050b\u0545\u0513\u0510\u054f\u0547\u0548\u0512\u0548\u0516\u0519\u051a\u052a\u054e\u0529\u0533\u0538\u0558\u0555\u051d\u051c\u0563\u0527\u0541\u055e\u054c\u0555\u055f\u053c\u0569\u0544\u0562\u0528\u0540\u055f\u0568\u0535\u0543\u0565\u056e\u0567\u0536\u056c\u0570\u0579\u0551\u055c\u0572", (byte) 92, 68
                  );
                  encodedStrings[1] = StringDecoder7.A("\u0191\u01a3\u017c\u01b1\u016d\u01ab\u01b1\u016d\u0194\u01a1\u0196\u017f", (byte) 92, 65);
                  encodedStrings[2] = StringDecoder7.A("\u01ab\u01a7\u0181\u01a9\u0170\u0185\u01a7\u018e\u0186\u0178\u0189\u01ba\u017b\u0187\u0178\u0195\u018f\u01b0\u0191\u01ab\u019b\u01b3\u018a\u018b", (byte) 92, 65);
                  encodedStrings[3] = StringDecoder7.E(
                     "\u054c\u056d\u0549\u056e\u055e\u0569\u056f\u0552\u056c\u0570\u057c\u0574\u0576\u0569\u055e\u0589\u059d\u055d\u056c\u0576\u0593\u0565\u057b\u05a7\u0582\u0564\u0585\u05ab\u059f\u05ac\u059a\u059a\u0581\u05a2\u0587\u056d\u056c\u0574\u05b1\u0577\u0586\u0591\u057a\u0580", (byte) 92, 69
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("\u057a\u056d\u0565\u0553\u0550\u0581\u0560\u0591\u0564\u056f\u0556\u0560", (byte) 92, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("\u0591\u0586\u058a\u0552\u0591\u058c\u0565\u0591\u058e\u0583\u0583\u054e\u0559\u0586\u055c\u0592\u0561\u057b\u05a4\u0582\u0581\u056e\u056b\u056c", (byte) 92, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure here aborts class initialization. rethrow lets checked exceptions escape
         // unwrapped.
         throw rethrow(thrown);
      }
   }

   public DirectoryProcessor(AccountRegistry accountRegistry, TaskScheduler scheduler, String folderName, boolean saveResultA) {
      super(accountRegistry, scheduler, saveResultA);
      this.folderName = folderName;
   }

   @Override
   protected void scanDirectory(CommandSender2 sender) {
      // folderName is resolved against getDirectory(). If it is missing or not a directory, the
      // scan does nothing and notifyFinished is never called.
      File folder = new File(this.getDirectory(), this.folderName);
      if (folder.isDirectory()) {
         File[] files = folder.listFiles();
         // null means the listing itself failed. The sender, if any, gets a message, and the scan
         // ends without notifyFinished.
         if (files == null) {
            if (sender != null) {
               sender.sendMessage(decodeSite0(site0Flag, site0KeyA ^ site0KeyB));
            }
         } else {
            // Set to the entry count before any entry is processed.
            this.keyLongK = files.length;
            File[] entries = files;
            int count = entries.length;

            for (int index = firstIndex; index < count; index++) {
               File file = entries[index];

               // A failing file is logged with the backend name and file name, and the loop moves
               // on. Only Exception is caught, so an Error ends the scan.
               try {
                  this.processFile(file);
               } catch (Exception e) {
                  LoginLogger.logException(
                     decodeSite1(site1Flag, site1KeyA ^ site1KeyB)
                        + this.backend.getName()
                        + decodeSite2(site2Flag, site2KeyA ^ site2KeyB)
                        + file.getName()
                        + decodeSite3(site3FlagA & site3FlagB, site3Key)
                     , e
                  );
               } finally {
                  // Runs in finally, so failed files are counted too. After the loop the counter
                  // has grown by files.length.
                  this.saveResultA++;
               }
            }

            // Reached only after every entry has been attempted.
            this.notifyFinished(sender);
         }
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Declared to return RuntimeException so callers can write throw rethrow(...) and satisfy
      // the compiler. The unchecked cast lets the original throwable escape as is.
      throw (T) thrown;
   }

   private static String decodeSite0(int keyFlag, long key) {
      // Cell 0 holds this call site, which is linked once. A link failure is cached too, so every
      // later call rethrows the same LinkageError instead of retrying.
      LinkageCache cache = LinkageCache.cells.get(0);
      if (cache == null) {
         try {
            cache = LinkageCache.keep(
               0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null
            );
         } catch (LinkageError error) {
            cache = LinkageCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape, so the arguments stay int and long
         // and the result is cast straight to String.
         return (String)((CallSite)cache.get()).getTarget().invokeExact(keyFlag, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c. failure turns a reflective failure into the matching
      // LinkageError.
      LinkageCache cache = LinkageCache.cells.get(1);
      if (cache == null) {
         try {
            cache = LinkageCache.keep(
               1, MethodHandles.lookup().findStatic(DirectoryProcessor.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            cache = LinkageCache.keep(1, null, LinkageCache.failure(error));
         } catch (LinkageError error) {
            cache = LinkageCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int keyFlag, long key) {
      // Same linking and caching as decodeSite0, using cell 2. decodeSite2 and decodeSite3 use
      // cells 3 and 4.
      LinkageCache cache = LinkageCache.cells.get(2);
      if (cache == null) {
         try {
            cache = LinkageCache.keep(
               2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null
            );
         } catch (LinkageError error) {
            cache = LinkageCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(keyFlag, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String decodeSite2(int keyFlag, long key) {
      LinkageCache cache = LinkageCache.cells.get(3);
      if (cache == null) {
         try {
            cache = LinkageCache.keep(
               3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null
            );
         } catch (LinkageError error) {
            cache = LinkageCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(keyFlag, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static String decodeSite3(int keyFlag, long key) {
      LinkageCache cache = LinkageCache.cells.get(4);
      if (cache == null) {
         try {
            cache = LinkageCache.keep(
               4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null
            );
         } catch (LinkageError error) {
            cache = LinkageCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(keyFlag, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   // Decrypts and caches the string at the given index; looked up by name from c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 0x2a and the same mask as in loadEncodedStrings to rebuild
      // the seed.
      long seed = key ^ 0x2aL ^ 0x31a5e359844583caL;
      // Each slot is decrypted once and then served from decodedStrings. An index outside 0 to 3
      // makes the array access throw.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte) (52 + 16), (byte) (46 + 23), (byte) (8 + 75), (byte) (34 + 13), (byte) (6 + 61), (byte) (13 + 53), 67, (byte) (33 + 14), (byte) (41 + 39), (byte) (9 + 66), (byte) (45 + 22), (byte) (64 + 19), (byte) (33 + 20), (byte) (18 + 62), (byte) (2 + 95), (byte) (63 + 37), (byte) (37 + 63), (byte) (80 + 25), 110, (byte) (59 + 44)}, StandardCharsets.UTF_8
               )
            );
            skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (27 + 42), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01b2\u01bf\u01be\u0181\u01c1\u01bd\u01b8\u01c1\u01cc\u01bb\u0188\u01c6\u01ca\u01c3\u01c6\u01cc\u018e\u0515\u0513\u0529\u0523\u04f8\u052b\u0520\u051e\u0524", (byte) 104, 65));
         }

         byte[] keyBytes = new byte[8];
         // Same big-endian byte order as in loadEncodedStrings.
         keyBytes[0] = (byte)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(seed << i * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // If decryption fails, a checked exception reaches the caller and nothing is cached, so
         // the next call tries again.
         decodedStrings[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8
         );
      }

      return decodedStrings[index];
   }

   private static final class LinkageCache {
      /**
       * Five cells: 0 for site 0, 1 for the bootstrap handle, and 2 to 4 for sites 1 to 3.
       */
      static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      LinkageCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCache keep(int index, Object value, LinkageError error) {
         // Only the first value stored is kept. A losing thread gets the winner back, so all
         // callers share one site or one error.
         cells.compareAndSet(index, null, new LinkageCache(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... callerMethod) {
         try {
            Object site = bootstrap.invokeWithArguments(callerMethod);
            if (site instanceof CallSite) {
               // The site's target type must equal the requested type, which is the third
               // argument. Errors pass through unchanged, and anything else becomes a
               // BootstrapMethodError.
               if (!((CallSite)site).getTarget().type().equals(callerMethod[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return site;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... callerMethod) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)callerMethod[2]).invoke(bootstrap.invokeWithArguments(callerMethod));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError cause is returned as is. Otherwise a matching error is built, with later
         // checks replacing the generic IncompatibleClassChangeError.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T) cause;
      }
   }
}
