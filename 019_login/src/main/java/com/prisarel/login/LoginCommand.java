/*
 * Implements a login command that checks whether a stored key for the plugin is valid and tells
 * the issuer the outcome. Every string it hands to its superclass or sends as a raw message is
 * kept as Base64 ciphertext in a seven-slot table, which the static initializer fills once and
 * a(int, long) decrypts and caches on first use. The constructor and execute reach that table only
 * through the seven decryptSite methods, each of which links a call site on first use and invokes
 * its (int, long) target with a table index and a key. CallSiteLinker keeps the first linked
 * handle or linkage error per cell in an eight-cell array. The static initializer must finish
 * before any of this, since it sets every index, key and count these methods read.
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

public class LoginCommand extends AbstractCommand {
   /**
    * Length of the alias array: Integer.reverse(1073741824) moves the single set bit 30 to bit 1,
    * giving 2.
    */
   private static int aliasSize;
   private static long seedE;
   private static int maskA;
   private static int maskD;
   private static int aliasIndexB;
   private static long keyD;
   private static int seedC;
   private static long keyG;
   private static long keyE;
   private static int maskB;
   private static long keyF;
   private static int argIndex;
   private static int maskC;
   private static int trueValue;
   private static long keyC;
   private static int messageArgCount;
   private static long keyB;
   private static int encryptedCount;
   private static int aliasIndexA;
   /**
    * Holds each decrypted string at the same index as its ciphertext in encryptedStrings; null
    * marks a slot not yet decrypted.
    */
   private static String[] decryptedCache;
   private static int minArgCount;
   private static int hasPermissionFlag;
   private static long keyA;
   private static int noArgCount;
   private static long seedA;
   private static int hasAliasFlag;
   private static int sizeB;
   private static int seedD;
   private static long seedB;
   private static long keySeed;
   private static long keyH;
   /**
    * Base64 ciphertext for every table slot, filled by initEncryptedStrings and read by a(int,
    * long).
    */
   private static String[] encryptedStrings;
   private static int cacheCount;
   /**
    * Integer.reverse(0) is 0, so the constructor's nameFlags & maskA selects table slot 0.
    */
   private static int nameFlags = Integer.reverse(0);
   private static int falseValue;

   // Decrypts the table entry at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The 64-bit key material is the passed key XORed with 26 and a fixed mask, so changing
      // either constant changes every decrypted string.
      var desKey = key ^ 26L ^ 0x14aa6559996e57aeL;
      // Decrypts only on a cache miss; later calls for the same index return the stored string
      // whatever key they pass. An index of seven or more throws ArrayIndexOutOfBoundsException
      // here.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // Cipher and key factory are looked up by name on every miss; if either lookup fails,
            // the exception is replaced by an unchecked RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)27, 67));
         }

         // Splits desKey into eight bytes, most significant first: byte i is (desKey << 8i) >>>
         // 56, so 0x0102030405060708 yields 01, 02, 03 and so on up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array of zeros.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot's text is Base64-decoded, decrypted, and read back as UTF-8 before being
         // cached.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Passes AbstractCommand the strings at table slots 0 and 1, two booleans and the alias array.
    * With the initializer's values, nameFlags & maskA is 0 & -1 = 0 and seedD is 1; both flags are
    * 0, so both booleans are false.
    */
   public LoginCommand(ConnectionSettingsBase settings) {
      super(
         settings,
         decryptSite3(nameFlags & maskA, seedA),
         decryptSite4(seedD, seedE ^ seedB),
         hasPermissionFlag != 0,
         hasAliasFlag != 0,
         buildAliases()
      );
   }

   /**
    * Finds a static method of LoginCommand, named by a one-byte array and typed by a descriptor
    * from StringDecoder7. It adapts that method with asType to the requested type and wraps it in
    * a MutableCallSite. Any failure becomes a RuntimeException whose message includes the
    * requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommand.class,
                  new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D("", (byte)71, 68), LoginCommand.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)71, 67) + name + StringDecoder7.E("", (byte)71, 69) + type.toString(), e);
      }
   }

   /**
    * aliasSize is 2, aliasIndexA is 0 and aliasIndexB is 1, so the array holds table slot 2 (sizeB
    * = 2) and then slot 3 (maskB = 3).
    */
   private static String[] buildAliases() {
      String[] aliases = new String[aliasSize];
      aliases[aliasIndexA] = decryptSite5(sizeB, keyA);
      aliases[aliasIndexB] = decryptSite6(maskB, keyG);
      return aliases;
   }

   // Fills the table of encrypted strings read by a(int, long).
   private static void initEncryptedStrings() {
      try {
         // keySeed is set here before use; XORed with the mask, it gives key material that is
         // split into bytes the same way as in a(int, long).
         keySeed = -2417534509472377909L;
         long seed = keySeed;
         long mask = 0x14aa6559996e57aeL;
         var desKey = seed ^ mask;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes at 1, the loop runs once and takes case 0, which fills all seven slots;
         // encryptedStrings must already hold at least seven entries.
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)43, 70);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)43, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)43, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)43, 66);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)43, 65);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)43, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)43, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)43, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)43, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)43, 68);
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged rather than wrapped.
         throw rethrow(thrown);
      }
   }

   @Override
   public void execute(CommandIssuer issuer, String[] args) {
      // alternate is trueValue (1) only when there are more than minArgCount (1) arguments and the
      // one at argIndex 1 matches table slot 4 (maskD = 4), ignoring case; otherwise it is
      // falseValue (0). The length test guards the index only because both values are 1, so
      // changing one needs the other changed too.
      int alternate = args.length > minArgCount && args[argIndex].equalsIgnoreCase(decryptSite0(maskD, keyE ^ keyB)) ? trueValue : falseValue;
      // A nonzero alternate selects KeyCache's alternate key, otherwise the default one, and the
      // branch turns on that key's isValid result.
      if (!(alternate != 0 ? KeyCache.getAlternate(this.plugin) : KeyCache.getDefault(this.plugin)).isValid()) {
         // An invalid key sends slot 5 for the alternate key (maskC = 5) or slot 6 for the default
         // key (seedC = 6), with an empty argument array since noArgCount is 0, then the INVALID
         // message.
         LocaleMessageSender.sendRaw(issuer, alternate != 0 ? decryptSite1(maskC, keyC ^ keyD) : decryptSite2(seedC, keyF ^ keyH), new Object[noArgCount]);
         LocaleMessageSender.sendPlain(issuer, MessageKey.INVALID);
      } else {
         // messageArgCount is 0, so the valid text goes out with no format arguments.
         LocaleMessageSender.sendRaw(issuer, Messages.validText, new Object[messageArgCount]);
         LocaleMessageSender.sendPlain(issuer, MessageKey.VALID);
      }
   }

   /**
    * Throws any Throwable unchecked: the cast to T is erased, so a checked exception leaves
    * unchanged without a throws clause. The RuntimeException return type only lets callers write
    * throw rethrow(x); the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

    /**
     * Uses cell 0. The first call links a call site through the bootstrap handle with type (int,
     * long) to String and stores it, or stores the LinkageError so that every later call rethrows
     * it. invokeExact needs exactly that shape, which the parameter types and the String cast
     * supply; any other argument or return type throws WrongMethodTypeException.
     */
    private static String decryptSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cached in cell 1, the only cell that holds a MethodHandle rather than a CallSite. failure
    * turns reflective errors into the matching LinkageError, which is stored and rethrown on each
    * later call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     LoginCommand.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) to Object, the shape site passes its three arguments to.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) to String, the target type site checks each linked call site against.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

    /**
     * Same as decryptSite0, but uses cell 2; execute uses it for the alternate key's invalid
     * message.
     */
    private static String decryptSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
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
     * Same as decryptSite0, but uses cell 3; execute uses it for the default key's invalid
     * message.
     */
    private static String decryptSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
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
     * Same as decryptSite0, but uses cell 4; the constructor uses it for table slot 0.
     */
    private static String decryptSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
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
     * Same as decryptSite0, but uses cell 5; the constructor uses it for table slot 1.
     */
    private static String decryptSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

    /**
     * Same as decryptSite0, but uses cell 6; buildAliases uses it for the first alias.
     */
    private static String decryptSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

    /**
     * Same as decryptSite0, but uses cell 7; buildAliases uses it for the second alias.
     */
    private static String decryptSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      // Shift counts are taken mod 32, so -1 >>> 24 | -1 << 8 gives -1, an all-ones mask.
      maskA = -1 >>> 56 | -1 << ~56 + 1;
      seedA = Long.reverse(-8374050602605556101L);
      seedD = Integer.reverse(Integer.MIN_VALUE);
      seedE = Long.reverse(-3185903831874744709L);
      seedB = Long.reverse(6341068275337658368L);
      hasPermissionFlag = Integer.reverse(0);
      hasAliasFlag = Integer.reverse(0);
      aliasSize = Integer.reverse(1073741824);
      aliasIndexA = Integer.reverse(0);
      sizeB = Integer.reverse(1073741824);
      keyA = Long.reverse(-8374050602605556101L);
      aliasIndexB = Integer.reverse(Integer.MIN_VALUE);
      // 209 mod 32 is 17 and -209 mod 32 is 15, so 393216 (3 times 2^17) shifts right to 3 and
      // shifts left out to 0, giving 3.
      maskB = (393216 >>> 209 | 393216 << ~209 + 1) & ~0;
      keyG = Long.reverse(-8374050602605556101L);
      minArgCount = Integer.reverse(Integer.MIN_VALUE);
      // 16 >>> 132 shifts by 4, giving 1; 16 << -132 shifts by 28 and overflows to 0, so argIndex
      // is 1.
      argIndex = 16 >>> 132 | 16 << -132;
      maskD = (1 >>> 30 | 1 << ~30 + 1) & ~0;
      keyE = Long.reverse(-3185903831874744709L);
      keyB = Long.reverse(6341068275337658368L);
      trueValue = (32 >>> 101 | 32 << -101) & ~0;
      falseValue = (0 >>> 55 | 0 << ~55 + 1) & ~0;
      maskC = (83886080 >>> 56 | 83886080 << ~56 + 1) & ~0;
      keyC = Long.reverse(-3185903831874744709L);
      keyD = Long.reverse(6341068275337658368L);
      seedC = Integer.reverse(1610612736);
      keyF = Long.reverse(-3185903831874744709L);
      keyH = Long.reverse(6341068275337658368L);
      noArgCount = 0 >>> 63 | 0 << ~63 + 1;
      messageArgCount = Integer.reverse(0);
      // Integer.reverse(-536870912) moves bits 31, 30 and 29 to bits 0, 1 and 2, giving 7, one
      // slot per table entry.
      cacheCount = Integer.reverse(-536870912);
      encryptedCount = Integer.reverse(-536870912);
      // Both arrays must exist before initEncryptedStrings runs, and every field is set before any
      // constructor or execute can read it.
      decryptedCache = new String[cacheCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   // Links call sites and method handles lazily and keeps one result or error per cell.
   private static final class CallSiteLinker {
      /**
       * Cells 0 and 2 to 7 hold the call sites of the seven decryptSite methods; cell 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(
         8
      );
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores only into an empty cell, so when threads race, the first result wins
       * and every caller gets that stored entry back rather than its own.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows a stored linkage error on every call, so a failed link is never retried.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and insists on a CallSite whose target type
       * equals the requested type in arguments[2]. Errors pass through unchanged; any other
       * throwable becomes a BootstrapMethodError.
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
       * Accepts only bootstraps that take a Lookup first and have at least two parameters. It
       * passes the result through an identity handle for the class in arguments[2], which converts
       * the value to that type or rejects it.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class<?>)arguments[2]);
               return identity.invoke(bootstrap.invokeWithArguments(arguments));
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
       * Returns the cause directly when it is already a LinkageError. Otherwise it picks
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match, falling back to
       * IncompatibleClassChangeError, with the original cause, or the exception itself, attached
       * as the cause.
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

      /**
       * The same unchecked rethrow as LoginCommand.rethrow, so exceptions from a target leave the
       * decryptSite methods unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
