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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds a name and an optional tag. toString wraps them in three pieces of text that are decrypted
 * on first use and reached through lazily linked call sites.
 */
public class ModuleEntryPair {

   private final String name;
   @Nullable
   private final String tag;
   /**
    * Integer.reverse(0) is 0, so the first site reads cache slot 0.
    */
   private static int firstSiteArg = Integer.reverse(0);
   private static long firstSiteSeed = Long.reverse(6343925066578841818L);
   /**
    * ~10 + 1 is -10, and an int shift uses only the low 5 bits, so this is 1024 << 22 = 2^32,
    * which overflows to 0. 1024 >>> 10 is 1, so the value is 1 (slot 1).
    */
   private static int secondSiteArg = (1024 << ~10 + 1 | 1024 >>> 10) & ~0;
   private static long secondSiteSeedA = Long.reverse(291087167392895194L);
   private static long secondSiteSeedB = Long.reverse(6629298651489370112L);
   /**
    * The shift count -144 masks to 16, so 2^17 << 16 overflows to 0. 131072 >>> 144 is 2^17 >>> 16
    * = 2, so the value is 2 (slot 2).
    */
   private static int thirdSiteArg = 131072 << ~144 + 1 | 131072 >>> 144;
   private static long thirdSiteSeed = Long.reverse(6343925066578841818L);;


   public ModuleEntryPair(final String name, final @Nullable String tag) {
      this.name = name;
      this.tag = tag;
   }

   public String getName() {
      return name;
   }

   @Nullable
   public String getTag() {
      return tag;
   }

   /**
    * The shift counts mask to 16, so 3·2^16 << 16 overflows to 0, and 3·2^16 >>> 16 = 3. Both
    * caches therefore hold 3 slots, indexed 0 to 2.
    */
   private static int cacheSize = 196608 << ~208 + 1 | 196608 >>> 208;
   private static long keySeed;
   /**
    * Integer.reverse moves bits 31 and 30 of 0xC0000000 to bits 0 and 1, giving 3.
    */
   private static int encodedCount = Integer.reverse(-1073741824);
   private static String[] decodedCache = new String[cacheSize];
   private static String[] encodedStrings = new String[encodedCount];
   static {
      initStrings();
   }

   private static void initStrings() {
      try {
         ModuleEntryPair.keySeed = 6560342578903142432L;
         final long key = ModuleEntryPair.keySeed ^ 0x58C2E75CFE3E260FL;

         final Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));

         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE,
               keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         // Only the first case runs; the other cases are never reached.
         for (int i = 0, j = 1; i < j; i++) {
            switch (i) {
               case 0: {
                  // Each entry must be Base64 text, because a() Base64-decodes it before
                  // decrypting.
                  ModuleEntryPair.encodedStrings[0] = StringDecoder7.B("\u01de\u01f0\u01df\u01e3\u01aa\u01ad\u01f5\u01b5\u01c4\u01f6\u01d2\u01e7\u01e6\u01c3\u01da\u01c9\u01fc\u01d9\u01ef\u0201\u01f4\u0200\u01ce\u01f3\u01d1\u01d6\u01e5\u01d8\u01c5\u01f5\u01f7\u01cb\u020c\u01c7\u020b\u01e0\u01cf\u0200\u01e3\u0209\u0217\u020f\u01ee\u01e3\u01d9\u020e\u01eb\u01f8\u01fe\u01de\u020e\u01d8\u01dc\u0211\u01e8\u01e9",
                     (byte) 123, 66);
                  ModuleEntryPair.encodedStrings[1] = StringDecoder7.B("\u01cd\u01e9\u01c7\u01eb\u01bd\u01dc\u01ad\u01d5\u01f1\u01b5\u01ef\u01e8\u01e2\u01d5\u01ea\u01d7\u01d3\u01eb\u01dc\u01b9\u0203\u01db\u01c8\u01c9",
                     (byte) 123, 66);
                  ModuleEntryPair.encodedStrings[2] = StringDecoder7.F("\u0581\u05a4\u05a7\u0573\u05b3\u0594\u05ae\u0583\u05a2\u0576\u0586\u057f",
                     (byte) 123, 70);
               }
               break;

               case 1: {
                  ModuleEntryPair.encodedStrings[0] = StringDecoder7.C("\u058f\u05a1\u0590\u0594\u055b\u055e\u05a6\u0566\u0575\u05a7\u0583\u0598\u0597\u0574\u058b\u057a\u05ad\u058a\u05a0\u05b2\u05a5\u05b1\u057f\u05a4\u0582\u0587\u0596\u0589\u0576\u05a6\u05a8\u057c\u05bd\u0578\u05bc\u0591\u0580\u05b1\u0594\u05ba\u05c8\u05c0\u059d\u0594\u058a\u05ad\u05c1\u059c\u05ac\u059e\u05ce\u05bd\u05ac\u059c\u0599\u059a",
                     (byte) 123, 67);
                  ModuleEntryPair.encodedStrings[1] = StringDecoder7.D("\u057e\u059a\u0578\u059c\u056e\u058d\u055e\u0586\u05a2\u0566\u05a2\u05a6\u0580\u0577\u0569\u058c\u057f\u057b\u058d\u059c\u05a2\u057c\u0579\u057a",
                     (byte) 123, 68);
                  ModuleEntryPair.encodedStrings[2] = StringDecoder7.E("\u0584\u05a7\u059f\u059f\u058b\u058c\u056e\u0586\u0588\u0584\u0571\u057f",
                     (byte) 123, 69);
               }
               break;

               case 2: {
                  ModuleEntryPair.encodedStrings[0] = StringDecoder7.D("\u0569\u0590\u057d\u059e\u056d\u056f\u059f\u05a0\u0597\u0571\u0572\u0560\u058b\u0575\u058d\u0587\u05b0\u057b\u0586\u0593\u0573\u058c\u0579\u057a",
                     (byte) 123, 68);
               }
               break;

               case 4: {
                  ModuleEntryPair.encodedStrings[0] = StringDecoder7.D("\u059e\u059b\u055b\u058c\u0581\u057d\u0572\u0563\u059a\u0576\u0560\u0578\u0599\u05a1\u0566\u056e\u056d\u0578\u0569\u05ab\u0573\u057f\u05a1\u0573\u0569\u056a\u058b\u058e\u05ba\u056e\u05aa\u057e",
                     (byte) 123, 68);
                  break;
               }

               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The throwable leaves unwrapped. Because this runs during class initialization, any
         // non-Error still reaches callers as an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   private static String a(final int index, final long seed)
         throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
         IllegalBlockSizeException {

      // The key depends on the seed, so a slot decrypts correctly only when its call site passes
      // the matching seed.
      long key = seed ^ 0x00000000000003a ^ 0x58C2E75CFE3E260FL;

      // Each slot is decrypted once and then served from decodedCache.
      if (ModuleEntryPair.decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;

         try {
            // The cipher is DES/CBC/PKCS5Padding with an all-zero IV, and it must match the one
            // used to produce encodedStrings.
            cipher = Cipher.getInstance(new String(new byte[] {(byte) 'D', (byte) 'E', (byte) 'S', (byte) '/', (byte) 'C', (byte) 'B', (byte) 'C', (byte) '/', (byte) 'P', (byte) 'K', (byte) 'C', (byte) 'S', (byte) '5', (byte) 'P', (byte) 'a', (byte) 'd', (byte) 'd', (byte) 'i', (byte) 'n', (byte) 'g'}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) 'D', (byte) 'E', (byte) 'S'}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08c2\u08e2\u08c3\u08dd\u08d2\u08dc\u08de\u08e3\u08c1\u08e4\u08be\u08e9",
                  (byte) 113, 67));
         }

         byte[] keyBytes = new byte[8];
         // Splits the long key into 8 big-endian bytes. Byte i is bits 63-8i down to 56-8i.
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));

         final byte[] cipherBytes = Base64.getDecoder().decode(ModuleEntryPair.encodedStrings[index]);
         decodedCache[index] = new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   @Override
   public String toString() {
      // A null tag is concatenated as the text "null".
      return firstSite(ModuleEntryPair.firstSiteArg, ModuleEntryPair.firstSiteSeed) + this.getName() + secondSite(ModuleEntryPair.secondSiteArg, ModuleEntryPair.secondSiteSeedA ^ ModuleEntryPair.secondSiteSeedB) + this.getTag() + thirdSite(ModuleEntryPair.thirdSiteArg, ModuleEntryPair.thirdSiteSeed);
   }

   // Bootstrap that binds each call site to the static method "a" of this class.
   private static Object c(
      MethodHandles.Lookup lookup,
      String siteName,
      MethodType type
   ) {
      try {
         // asType adapts a's handle to the type the site asks for, here (int, long) returning
         // String. A mismatch throws, and the throw is reported below with the site name and type.
         return new MutableCallSite(
            lookup.findStatic(
               ModuleEntryPair.class,
               new String(new byte[] { 97 }, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.C(
                     "\u0419\u043b\u043d\u041d\u0441\u0460\u0458\u046e\u045a\u0429\u0467\u045d\u046b\u0465\u042e\u0453\u0475\u0474\u046c\u0472\u046c\u0441",
                     (byte) 20,
                     67
                  ),
                  ModuleEntryPair.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
               StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07ab\u07cb\u07ac\u07c6\u07bb\u07c5\u07c7\u07cc\u07aa\u07cd\u07a7\u07d2\u0448",
                                   (byte) 20,
                                   67)
                  + siteName
                  + StringDecoder7.D("\u042b",
         (byte) 20, 68)
            + type.toString(), e
         );
      }
   }

   /**
    * The unchecked cast erases to Throwable, so a checked exception is rethrown without being
    * declared. Returning RuntimeException lets callers write "throw rethrow(x)" so flow analysis
    * ends there.
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable th) throws T {
       throw (T) th;
   }

   // Links the call site on first use (cell 0) and invokes its target.
   private static String firstSite(final int arg, final long seed) {
      // Cells 0, 2 and 3 hold the three call sites, and cell 1 holds the bootstrap handle. A link
      // failure is stored too, so later calls rethrow the same error instead of relinking.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", invokeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact requires exactly (int, long) returning String. site() has already checked
         // the target type against invokeType().
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }
   
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
               MethodHandles.lookup().findStatic(ModuleEntryPair.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }
   
   private static MethodType invokeType() {
      final Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
   }

   private static String secondSite(final int arg, final long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", invokeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String thirdSite(final int arg, final long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", invokeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }
   
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);
   
      final Object value;
      final LinkageError error;
   
      CallSiteLinker(final Object value, final LinkageError error) {
        this.value = value;
        this.error = error;
      }
   
      static CallSiteLinker keep(final int cellIndex, final Object value, final LinkageError error) {
        // compareAndSet lets the first writer win. A racing thread discards its own result and
        // returns the stored cell, so every caller shares one site or one error.
        cells.compareAndSet(cellIndex, null, new CallSiteLinker(value, error));
        return cells.get(cellIndex);
      }
   
      Object get() {
        // A cached link failure is rethrown on every use.
        if (error != null) {
          throw error;
        }
   
        return value;
      }
   
      static Object site(final MethodHandle bsm, final Object... args) {
        try {
          final Object result = bsm.invokeWithArguments(args);
   
          // args[2] is the requested MethodType, after the lookup and the site name.
          if (!(result instanceof CallSite)) {
            throw new ClassCastException();
          }
   
          if (!(((CallSite)result).getTarget().type().equals(args[2]))) {
            throw new WrongMethodTypeException();
          }
   
          return result;
        } catch (Error e) {
          throw e;
        } catch (Throwable t) {
          throw new BootstrapMethodError(t);
        }
      }
   
      static Object constant(final MethodHandle bsm, final Object... args) {
        try {
          if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
   
          return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
        } catch (Error e) {
          throw e;
        } catch (Throwable t) {
          throw new BootstrapMethodError(t);
        }
      }
   
      static LinkageError failure(final ReflectiveOperationException e) {
        // A LinkageError cause is returned as is. Otherwise the checks below replace the
        // IncompatibleClassChangeError default with the matching error type, and the original
        // cause is kept.
        if (e.getCause() instanceof LinkageError) {
          return (LinkageError) e.getCause();
        }
   
        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
   
        if (e instanceof IllegalAccessException) {
          error = new IllegalAccessError(e.getMessage());
        }
   
        if (e instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(e.getMessage());
        }
   
        if (e instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(e.getMessage());
        }
   
        error.initCause(e.getCause() == null ? e : e.getCause());
        return error;
      }
   
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
        throw (T)t;
      }
   }
}
