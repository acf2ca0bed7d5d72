/*
 * Handles a command that reloads the login settings and reports the outcome to the sender, forcing
 * the load when the second argument matches a keyword. The command's text values are held as
 * Base64 text in encryptedStrings, which the static block fills when the class initializes. The
 * private method a turns each entry into plain text on first use and keeps the result in
 * decryptedCache. Each decryptSite method reaches a through a call site that it links once through
 * bootstrap and stores in a slot of CallSiteLinker.cells, so later calls reuse the linked site.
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

/**
 * The constructor passes two text values, two flags and a name array up to AbstractCommand.
 */
public class AuthCommand extends AbstractCommand {
   /**
    * Each index and size field is computed with shifts or Integer.reverse. Java uses only the low
    * five bits of an int shift distance, so x >>> n | x << -n rotates x right by n mod 32, and ~n
    * + 1 is -n.
    */
   private static int indexC = 0 >>> 15 | 0 << ~15 + 1;
   /**
    * The seed longs are combined in pairs with XOR at each call, and the result becomes the second
    * argument to a decryptSite method.
    */
   private static long seedLong7 = Long.reverse(132146698396239321L);
   private static long seedLong2 = Long.reverse(432345564227567616L);
   private static int indexF = Integer.reverse(Integer.MIN_VALUE);
   private static long seedLong1 = Long.reverse(132146698396239321L);
   private static long seedLong8 = Long.reverse(432345564227567616L);
   /**
    * indexI and indexJ are zero, so the constructor passes false for both flags.
    */
   private static int indexI = 0 >>> 162 | 0 << ~162 + 1;
   private static int indexJ = (0 >>> 176 | 0 << ~176 + 1) & ~0;
   /**
    * 16 >>> 67 shifts by 3 to give 2, and 16 << -67 shifts by 29, overflowing to 0, so sizeK is 2,
    * the length of the array built by buildNames.
    */
   private static int sizeK = (16 >>> 67 | 16 << -67) & ~0;
   private static int indexL = Integer.reverse(0);
   private static int indexM = (536870912 >>> 188 | 536870912 << ~188 + 1) & ~0;
   private static long seedLong6 = Long.reverse(132146698396239321L);
   private static long seedLong0 = Long.reverse(432345564227567616L);
   private static int indexP = Integer.reverse(Integer.MIN_VALUE);
   private static int indexQ = Integer.reverse(-1073741824);
   private static long seedLong11 = Long.reverse(564492262623806937L);
   /**
    * 2^24 rotated right by 88 mod 32 = 24 gives 1, so run needs at least two arguments before it
    * reads args[1]; indexT, the reverse of the sign bit, is also 1.
    */
   private static int indexS = 16777216 >>> 88 | 16777216 << ~88 + 1;
   private static int indexT = Integer.reverse(Integer.MIN_VALUE);
   private static int indexU = Integer.reverse(536870912);
   private static long seedLong9 = Long.reverse(132146698396239321L);
   private static long seedLong4 = Long.reverse(432345564227567616L);
   private static int indexZ = 671088640 >>> 219 | 671088640 << -219;
   private static long seedLong5 = Long.reverse(564492262623806937L);
   private static int countAb = 12288 >>> 171 | 12288 << ~171 + 1;
   private static long seedLong3 = Long.reverse(132146698396239321L);
   private static long seedLong10 = Long.reverse(432345564227567616L);
   /**
    * countAe and countAf are zero, so run passes empty Object arrays as message arguments.
    */
   private static int countAe = (0 >>> 28 | 0 << ~28 + 1) & ~0;
   private static int countAf = (0 >>> 42 | 0 << ~42 + 1) & ~0;
   /**
    * Integer.reverse of 0xE0000000 is 7, and stringCount rotates 14336 (7 << 11) right by 11 to
    * get 7, so both arrays have seven slots, matching indices 0 to 6 written by initStrings.
    */
   private static int cacheSize = Integer.reverse(-536870912);
   private static int stringCount = (14336 >>> 203 | 14336 << -203) & ~0;
   private static String[] decryptedCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[stringCount];
   /**
    * Set by initStrings during class initialization.
    */
   private static long keyBits;

   /**
    * The static block has already filled encryptedStrings, because static initialization completes
    * before any constructor runs, so the decryptSite calls here can read it.
    */
   public AuthCommand(PluginHost2 plugin) {
      super(
         plugin,
         decryptSite3(
            indexC, seedLong7 ^ seedLong2
         ),
         decryptSite4(
            indexF, seedLong1 ^ seedLong8
         ),
         indexI != 0,
         indexJ != 0,
         buildNames()
      );
   }

   @Override
   public void run(MessageSender sender, String[] args) {
      // The length check comes first, so a short args array never reaches the index. The keyword
      // is the text decrypted for index indexU, compared ignoring case.
      boolean force = args.length > indexS && args[indexT].equalsIgnoreCase(
         decryptSite0(indexU, seedLong9 ^ seedLong4)
      );
      // Forced and normal loads go through different CallSiteStrings3 methods, and the isLoaded
      // result of the returned LoginSettings decides the reply.
      LoginSettings config = force ? CallSiteStrings3.loadSettingsForced(this.plugin)
         : CallSiteStrings3.loadSettings(this.plugin);
      if (!config.isLoaded()) {
         // The failure text depends on force, so forced and normal failures send different
         // messages, followed by FAILURE feedback.
         Messenger2.sendText(
            sender, force ? decryptSite1(indexZ, seedLong5) : decryptSite2(countAb, seedLong3 ^ seedLong10), new Object[countAe]
         );
         Messenger2.sendFeedback(sender, MessageType.FAILURE);
      } else {
         // On success a fixed message key is sent with no arguments, followed by SUCCESS feedback.
         Messenger2.sendMessage(sender, MessageKey.SETTINGS_LOADED, new Object[countAf]);
         Messenger2.sendFeedback(sender, MessageType.SUCCESS);
      }
   }

   /**
    * Fills a two-slot array at indices 0 and 1 (indexL and indexP, the reverses of 0 and of the
    * sign bit) with two decrypted names.
    */
   private static String[] buildNames() {
      String[] result = new String[sizeK];
      result[indexL] = decryptSite5(
         indexM, seedLong6 ^ seedLong0
      );
      result[indexP] = decryptSite6(
         indexQ, seedLong11
      );
      return result;
   }

   // Resolved by name through the call-site bootstrap.
   private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming seed is XORed with a fixed mask before use, the same mask constant that
      // initStrings applies to keyBits.
      seed ^= 0x60L ^ 0xd1c0a43500f878e0L;
      // Once a slot holds a string, later calls return it without touching the cipher. An index
      // outside 0 to 6 throws ArrayIndexOutOfBoundsException here.
      if (decryptedCache[idx] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A failure to create the cipher or key factory is turned into a RuntimeException
            // whose message comes from StringDecoder7.
            cipher = Cipher.getInstance(
               new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)81, 69));
         }

         // The eight key bytes are the seed in big-endian order. Byte 0 is the top byte, and for
         // each later i, shifting left by 8*i drops the bytes already taken while >>> 56 keeps the
         // next one; for seed 0x0102030405060708 the bytes are 01 through 08.
         byte[] seedBytes = new byte[8];
         seedBytes[0] = (byte)(seed >>> 56);

         for (int i = 1; i < 8; i++) {
            seedBytes[i] = (byte)(seed << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(seedBytes);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8. A wrong key or corrupt
         // data surfaces from doFinal as BadPaddingException or IllegalBlockSizeException, both
         // declared on this method.
         decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
      }

      return decryptedCache[idx];
   }

   /**
    * Runs from the static block and fills encryptedStrings. Any throwable, checked or not, is
    * rethrown unchanged through rethrow, which makes class initialization fail.
    */
   private static void initStrings() {
      try {
         keyBits = -7232670933937378432L;
         long da = keyBits ^ 0xd1c0a43500f878e0L;

         Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         // The key is split into bytes in the same big-endian way as in a.
         byte[] k = new byte[8];
         k[0] = (byte)(da >>> 56);

         for (int j = 1; j < 8; j++) {
            k[j] = (byte)(da << j * 8 >>> 56);
         }

         c.init(2, kf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
         // The loop runs once, so the case for zero fills slots 0 through 6.
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)107, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)107, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)107, 65);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)107, 66);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)107, 67);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)107, 69);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)107, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)107, 69);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)107, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)107, 66);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)107, 70);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)107, 70);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)107, 65);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)107, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)107, 65);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)107, 68);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static {
      // Runs after every field initializer above, since static initializers execute in textual
      // order, so encryptedStrings already has its seven slots.
      initStrings();
   }

   /**
    * Links a decrypt call. It looks up a static method of this class by a name built from a byte
    * array and a descriptor from StringDecoder7, adapts it to the requested type mt with asType,
    * and wraps it in a MutableCallSite. A lookup failure becomes a RuntimeException naming the
    * requested name and type.
    */
   private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType mt) {
      try {
         MethodHandle mh = lookup.findStatic(
            AuthCommand.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
               StringDecoder7.E("", (byte)64, 69),
               AuthCommand.class.getClassLoader()
            )
         );
         return new MutableCallSite(mh.asType(mt));
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.D("", (byte)64, 68)
               + name
               + StringDecoder7.E("", (byte)64, 69)
               + mt.toString(),
            e
         );
      }
   }

   /**
    * T is inferred as RuntimeException at the call site, so a checked Throwable can be thrown
    * without a throws clause. Callers write throw rethrow(...) so the compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Uses slot 0 of CallSiteLinker.cells. The first call links a call site through bootstrapHandle
    * and stores it, or stores the LinkageError if linking fails, so every later call rethrows that
    * same error.
    */
   private static String decryptSite0(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         // invokeExact requires exactly int and long arguments and a String result, matching
         // decryptType.
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         // Exceptions from the target, checked ones included, pass through unchanged.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Caches the handle to the bootstrap method in slot 1, which every decryptSite method shares. A
    * reflective failure is converted to the matching LinkageError by failure before it is stored.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     AuthCommand.class,
                     "",
                     bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   /**
    * (Lookup, String, MethodType) returning Object, the shape of bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * (int, long) returning String, the shape of a and of each decryptSite method.
    * CallSiteLinker.site checks the linked target against it.
    */
   private static MethodType decryptType() {
      Class<?>[] params = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Same pattern as decryptSite0, using slot 2. Each decryptSite method owns one slot (0 and 2 to
    * 7) and bootstrapHandle owns slot 1, so all eight slots of cells are used.
    */
   private static String decryptSite1(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               2,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, using slot 3.
    */
   private static String decryptSite2(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               3,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, using slot 4; called from the constructor.
    */
   private static String decryptSite3(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               4,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, using slot 5; called from the constructor.
    */
   private static String decryptSite4(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               5,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, using slot 6; called from buildNames.
    */
   private static String decryptSite5(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               6,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, using slot 7; called from buildNames.
    */
   private static String decryptSite6(int index, long arg1) {
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(
               7,
               CallSiteLinker.site(
                  bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
               ),
               null
            );
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linker.get();
         return (String)site.getTarget().invokeExact(index, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it. get returns the value or
    * throws the error, so a failed link fails the same way on every call.
    */
   private static final class CallSiteLinker {
      /**
       * Eight slots, indexed 0 to 7 by the callers above; a slot stays null until its first use.
       */
      static final AtomicReferenceArray<AuthCommand.CallSiteLinker> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AuthCommand.CallSiteLinker keep(int slot, Object value, LinkageError error) {
         // compareAndSet stores only while the slot is still null. When two threads link at once,
         // the first stored linker wins and both callers return it.
         cells.compareAndSet(slot, null, new AuthCommand.CallSiteLinker(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args reach the bootstrap as (lookup, name, type), so args[2] is the expected MethodType,
       * and the result must be a CallSite whose target has exactly that type. Errors propagate as
       * they are, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters, the first being Lookup. It invokes the
       * bootstrap with args and passes the result through an identity handle of class args[2],
       * which converts the result to that class or throws.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
       * otherwise IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
       * NoSuchMethodError or NoSuchFieldError for the matching exception type.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               result = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the original's cause when it has one, otherwise the
            // exception itself.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
         }
      }

      /**
       * Same generic rethrow as the outer rethrow: it throws the argument as is and never returns.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
