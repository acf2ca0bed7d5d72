/*
 * Checks and builds password hash strings, drawing every separator, label and message it needs
 * from encrypted text that is recovered at run time. Each literal comes through a decryptSiteN
 * helper. The helper links a MutableCallSite once via bootstrap and stores that link, or the
 * LinkageError from linking, in the shared CallSiteLinkage cells. It then invokes the link with an
 * int index and a long seed. The static initializer must finish first: it computes those index and
 * seed fields, allocates both string arrays, fills the ciphertext through initStrings, and only
 * then derives hashPrefix.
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

public final class PasswordHasher extends DigestUtil {
   /**
    * The keyLong fields are used in XOR pairs or singly as the long seed handed to a decryptSite
    * helper; no field is a key by itself.
    */
   private static long keyLongA;
   private static long desKeyLong;
   /**
    * Evaluates to 0, since shifting or rotating 0 in either direction gives 0; this is the int
    * argument for decryptSite1.
    */
   private static int delimiterCode = 0 >>> 242 | 0 << ~242 + 1;
   /**
    * Per-index cache of recovered strings, sized by cacheSize3: 20 rotated right by 65 (1 mod 32)
    * is 10.
    */
   private static String[] decryptedCache2;
   private static int cacheSize3;
   private static long keyLongB;
   /**
    * Assigned last in the static initializer, because decryptSite0 needs the arrays and the filled
    * ciphertext to exist first.
    */
   private static final String hashPrefix;
   private static long keyLongC;
   private static long keyLongD;
   private static int encryptedSize;
   private static int saltFieldIndex;
   private static long hashSeedB;
   private static int hashSeedA;
   private static long keyLongE;
   private static int indexHash;
   private static int maskBitsB;
   private static int maskInt;
   private static int indexInt;
   private static long keyLongF;
   private static long keyLongG;
   private static long keyLongH;
   private static int matchResult;
   private static long keyLongI;
   private static int tableSizeInt;
   private static long keyLongJ;
   private static int indexInt2;
   private static long keyLongK;
   private static int mismatchResult;
   private static int saltIndex;
   private static int maskInt2;
   private static int maskInt3;
   private static int indexInt3;
   private static long keyLongL;
   private static long keyLongM;
   private static int zeroIndex2;
   private static int flagBitsA;
   private static int errorMaskInt;
   private static int offsetInt;
   private static int offsetInt2;
   /**
    * Base64 ciphertext per index, read by a; its size is encryptedSize,
    * Integer.reverse(0x50000000) = 10, which matches slots 0 to 9 written in initStrings.
    */
   private static String[] encryptedStrings;

   /**
    * Malformed input returns false instead of throwing. tableSizeInt is 3 (25165824 is 3 << 23,
    * rotated right by 23) and flagBitsA is 4 (the reverse of 1 << 29), so only 3- or 4-part values
    * reach the switch. matchResult and mismatchResult are both 0. A null hashedPassword throws
    * NullPointerException at contains.
    */
   public static boolean verifyPassword(String password, String hashedPassword) {
      // When the first recovered separator appears, only the text before its first occurrence is
      // kept (zeroIndex2 is 0). split treats its argument as a regular expression.
      if (hashedPassword.contains(decryptSite1(delimiterCode, keyLongA ^ keyLongE))) {
         hashedPassword = hashedPassword.split(decryptSite2(hashSeedA, keyLongB ^ keyLongG))[zeroIndex2];
      }

      // String.split drops trailing empty strings, so a value that ends in the separator gives
      // fewer chunks and can fall into the early false return.
      String[] chunks = hashedPassword.split(decryptSite3(maskBitsB & maskInt, keyLongI));
      if (chunks.length != tableSizeInt && chunks.length != flagBitsA) {
         return matchResult != 0;
      } else if (!chunks[saltFieldIndex].equalsIgnoreCase(decryptSite4(indexInt, hashSeedB))) {
         return mismatchResult != 0;
      } else {
         // indexHash is Integer.reverse(1 << 30) = 2: the third field holds the stored digest.
         String salted = chunks[indexHash];
         // The password is hashed once before the switch, so both formats share this first step.
         String unsalted = hash(decryptSite5(indexInt3, keyLongL), password);
         switch(chunks.length) {
            case 3:
               return salted.equals(unsalted);
            case 4:
               // saltIndex comes from -2147483647 (0x80000001) rotated right by 127, which is 31
               // mod 32 and so a left rotation by one, giving 3. The second hash runs over the
               // first digest followed by this field, in that order.
               String salt = chunks[saltIndex];
               String crypt = hash(decryptSite6(indexInt2, keyLongK), unsalted + salt);
               return salted.equals(crypt);
            default:
               // The message ends with the actual chunk count.
               throw new IllegalArgumentException(decryptSite7(errorMaskInt, keyLongF) + chunks.length);
         }
      }
   }

   /**
    * Fills encryptedStrings slots 0 to 9 from StringDecoder7 calls. With rounds fixed at 1, the
    * loop runs once, taking case 0. Any exception leaves through rethrow and fails class
    * initialization.
    */
   private static void initStrings() {
      try {
         desKeyLong = 1934020208095679043L;
         long key = desKeyLong ^ 0x140cb9db9429d177L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The eight key bytes are the long in big-endian order. For index 1, key << 8 >>> 56
         // moves bits 55 to 48 to the bottom.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << (index * 8) >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)121, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)121, 69);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)121, 68);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)121, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)121, 66);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)121, 68);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)121, 65);
                  encryptedStrings[7] = StringDecoder7.E("", (byte)121, 69);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)121, 66);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)121, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)121, 66);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)121, 67);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)121, 67);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)121, 67);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)121, 65);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)121, 67);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)121, 70);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)121, 66);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)121, 66);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)121, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)121, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)121, 66);
            }
         }

      } catch (Throwable thrown) {
         // rethrow lets a checked exception escape a method that declares none.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The cache is keyed by index alone, so the seed only matters on the first call for a given
      // index. Later calls return the cached text whatever seed they pass.
      long key = seed ^ 0x2bL ^ 0x140cb9db9429d177L;
      if (decryptedCache2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception ex) {
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException.
            throw new RuntimeException(StringDecoder7.D("", (byte)36, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << (position * 8) >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // The slot text is Base64-decoded, deciphered, and read as UTF-8, then stored so later
         // calls skip the cipher work.
         decryptedCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache2[index];
   }

   /**
    * Its signature matches bootstrapType, (Lookup, String, MethodType) to Object. It finds a
    * static method of this class by a name built from bytes and a descriptor from StringDecoder7.
    * It adapts that method with asType to the requested site type and wraps it in a
    * MutableCallSite. CallSiteLinkage.site then checks that the target type equals the request.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(PasswordHasher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)94, 70), PasswordHasher.class.getClassLoader()))
            .asType(type)
         );
      } catch (Exception ex) {
         // Lookup failures are rethrown with the requested name and type in the message and the
         // original as cause.
         throw new RuntimeException(StringDecoder7.F("", (byte)94, 70) + name + StringDecoder7.D("", (byte)94, 68) + type.toString(), ex);
      }
   }

   /**
    * The result is the text recovered by decryptSite8 followed by the digest of the password
    * alone; no per-call salt is added.
    */
   public static String hashPassword(String password) {
      String hashed = decryptSite8(offsetInt, keyLongM ^ keyLongJ);
      String passHashed = hash(decryptSite9(offsetInt2, keyLongC ^ keyLongH), password);
      return hashed + passHashed;
   }

   /**
    * The cast to T is erased, so the original throwable is thrown unchanged, checked or not. The
    * RuntimeException return type only lets callers write throw rethrow(x) so the compiler sees
    * the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0. On first use it links a call site through bootstrapHandle with type (int, long) to
    * String and stores it. If linking throws a LinkageError, that error is stored instead, so
    * every later call rethrows it from get. invokeExact needs arguments that are exactly int and
    * long and a cast to String, matching siteType.
    */
   private static String decryptSite0(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, unwrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap handle shared by all eleven sites, so it is resolved only once.
    * ReflectiveOperationException is turned into a LinkageError by failure, so lookup failures are
    * cached like link failures.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(PasswordHasher.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Parameter and return types that bootstrapHandle's lookup must match.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type every decryptSite call site must have; site compares the target against it.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as decryptSite0 on cell 2. Sites use cells 0 and 2 to 10, and the bootstrap
    * handle uses 1, which is why cells has 11 slots.
    */
   private static String decryptSite1(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3; gives verifyPassword the pattern that cuts off the text after the first separator.
    */
   private static String decryptSite2(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; gives the pattern that splits the stored value into fields.
    */
   private static String decryptSite3(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; gives the string the second field is compared with.
    */
   private static String decryptSite4(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; gives the first argument of the initial hash call.
    */
   private static String decryptSite5(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; gives the first argument of the second, salted hash call.
    */
   private static String decryptSite6(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8; gives the leading text of the bad-length exception message.
    */
   private static String decryptSite7(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9; gives the leading text of hashPassword's result.
    */
   private static String decryptSite8(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10; gives the first argument of hashPassword's hash call.
    */
   private static String decryptSite9(int code, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      // Each rotate or reverse expression yields a fixed value; for example, hashSeedA is
      // Integer.reverse(Integer.MIN_VALUE) = 1.
      keyLongA = Long.reverse(-4446706740290852008L);
      keyLongE = Long.reverse(-3170534137668829184L);
      hashSeedA = Integer.reverse(Integer.MIN_VALUE);
      keyLongB = Long.reverse(-4446706740290852008L);
      keyLongG = Long.reverse(-3170534137668829184L);
      zeroIndex2 = 0 >>> 87 | 0 << -87;
      maskBitsB = Integer.reverse(1073741824);
      maskInt = Integer.reverse(-1);
      keyLongI = Long.reverse(1606131158895094616L);
      tableSizeInt = 25165824 >>> 215 | 25165824 << -215;
      flagBitsA = Integer.reverse(536870912);
      matchResult = Integer.reverse(0);
      saltFieldIndex = Integer.reverse(Integer.MIN_VALUE);
      indexInt = Integer.reverse(-1073741824);
      hashSeedB = Long.reverse(1606131158895094616L);
      mismatchResult = (0 >>> 209 | 0 << ~209 + 1) & ~0;
      indexHash = Integer.reverse(1073741824);
      indexInt3 = (1 >>> 126 | 1 << ~126 + 1) & ~0;
      keyLongL = Long.reverse(1606131158895094616L);
      saltIndex = -2147483647 >>> 127 | -2147483647 << ~127 + 1;
      indexInt2 = Integer.reverse(-1610612736);
      keyLongK = Long.reverse(1606131158895094616L);
      errorMaskInt = (-2147483647 >>> 94 | -2147483647 << ~94 + 1) & ~0;
      keyLongF = Long.reverse(1606131158895094616L);
      offsetInt = 229376 >>> 175 | 229376 << -175;
      keyLongM = Long.reverse(-4446706740290852008L);
      keyLongJ = Long.reverse(-3170534137668829184L);
      offsetInt2 = Integer.reverse(268435456);
      keyLongC = Long.reverse(-4446706740290852008L);
      keyLongH = Long.reverse(-3170534137668829184L);
      cacheSize3 = 20 >>> 65 | 20 << -65;
      encryptedSize = Integer.reverse(1342177280);
      maskInt3 = Integer.reverse(-1879048192);
      maskInt2 = Integer.reverse(-1);
      keyLongD = Long.reverse(1606131158895094616L);
      // Both arrays must exist before initStrings writes slots and before decryptSite0 reaches the
      // cache.
      decryptedCache2 = new String[cacheSize3];
      encryptedStrings = new String[encryptedSize];
      initStrings();
      hashPrefix = decryptSite0(maskInt3 & maskInt2, keyLongD);
   }

   /**
    * Holds either a linked value or the LinkageError from linking it; each index of cells belongs
    * to one lazily linked item.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only fills an empty cell. When threads link at once, the first stored
         // result wins, and every caller returns that stored result even if its own attempt
         // differed.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call, so a failed link fails the same way every
       * time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are lookup, name and type, so arguments[2] is the MethodType the target must
       * equal.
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

      /**
       * Requires a bootstrap with at least two parameters and Lookup first. Its result is passed
       * through identity for the Class in arguments[2], which casts it to that class.
       */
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
       * A LinkageError cause is reused as it is. Otherwise the default is
       * IncompatibleClassChangeError, replaced in turn by the access, method or field error that
       * matches the exception type.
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

            // The cause is the original's own cause when present, or else the original itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * The same erased-cast rethrow as rethrow, kept within this class for the linkage helpers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
