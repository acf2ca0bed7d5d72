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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginStringCipher {

   private static int siteIndex = Integer.reverse(0);
   private static int debugInt;
   private static long keySeed;
   private static String[] encryptedStrings;
   private static int encryptedCount;
   private static int fallbackIndex;
   private static long seed = Long.reverse(7832629028005185720L);
   private static String[] decryptedCache;
   private static int primaryIndex;
   private static int cacheSize;

   static {
      debugInt = Integer.reverse(0);
      // Shifting zero always yields zero, so primaryIndex is 0 and its array argument is empty.
      primaryIndex = (0 << ~236 + 1 | 0 >>> 236) & ~0;
      fallbackIndex = (0 << -102 | 0 >>> 102) & ~0;
      // Integer.MIN_VALUE has only bit 31 set, so reversing it gives 1. Both arrays hold one
      // entry, and any index other than 0 is out of bounds.
      cacheSize = Integer.reverse(Integer.MIN_VALUE);
      encryptedCount = Integer.reverse(Integer.MIN_VALUE);
      // The arrays must be allocated before initStrings runs, because it writes slot 0. Swapping
      // these lines fails class initialisation.
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
   }

   // Looked up by name from the call-site bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 70L;
      key ^= 0x636fca8c25824e1cL;
      // Each index is decrypted once and then served from decryptedCache.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.B("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04ed\u04f0\u04d3\u04f9\u04f8\u04f4\u04c8\u04e6\u04eb\u04eb\u0500\u04fc\u04f2\u0500", (byte) 79, 66)
            );
         }

         // Splits the 64-bit key big-endian into 8 bytes. For example, 0x0102030405060708 gives
         // {1,2,3,4,5,6,7,8}.
         byte[] keyCode = new byte[8];
         keyCode[0] = (byte)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i.
            keyCode[i] = (byte)((long)(key << i * 8) >>> 56);
         }

         DESKeySpec spec = new DESKeySpec(keyCode);
         SecretKey keyx = factory.generateSecret(spec);
         // The IV is eight zero bytes, one block, so equal plaintexts encrypt identically under
         // the same key.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyx, iv);
         byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
         decryptedCache[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static void initStrings() {
      try {
         keySeed = 2094620126868983152L;
         long key = keySeed ^ 0x636fca8c25824e1cL;
         Cipher cipher = Cipher.getInstance(
                 new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110,
                         103}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(
                 new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((long)(key << i * 8) >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = factory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);

         for(int j = 0; j < 1; ++j) {
            switch (j) {
               case 0:
                  // This fills the single slot. a() Base64-decodes and decrypts it on first use.
                  encryptedStrings[0] = StringDecoder7.C("\u0418\u03ef\u040c\u0412\u0427\u0405\u042b\u03ed\u0422\u0408\u03f3\u03f1\u042c\u0427\u042f\u043c\u03fa\u03fc\u042d\u043d\u03ff\u043e\u03f6\u0419\u0427\u0447\u0445\u0426\u043c\u0438\u040a\u0423\u0442\u043b\u0441\u042b\u043d\u0411\u042a\u044b\u044e\u0409\u044e\u041d", (byte) 0, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u0418\u03ef\u040c\u0412\u0427\u0405\u042b\u03ed\u0422\u0408\u03f3\u03f1\u042c\u0427\u042f\u043c\u03fa\u03fc\u042d\u043d\u03ff\u043e\u03f6\u0419\u0427\u0447\u0445\u0426\u043c\u0438\u040a\u0423\u0406\u0406\u044f\u041f\u043c\u0413\u042c\u044a\u041f\u0424\u0438\u041d", (byte) 0, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u0515\u052b\u04f5\u0508\u050a\u0536\u04f7\u052d\u0505\u050d\u0517\u0504", (byte) 0, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("\u00f3\u00f8\u00b0\u00fb\u00dd\u00f8\u00ca\u00db\u00d4\u00cc\u00da\u00c7", (byte) 0, 65);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable throwable) {
         // rethrow lets checked exceptions escape a static initialiser without being declared.
         throw rethrow(throwable);
      }
   }

   // Bootstrap method, looked up by name from bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle site = lookup.findStatic(LoginStringCipher.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0437\u0459\u045b\u043b\u045f\u047e\u0476\u048c\u0478\u0447\u0485\u047b\u0489\u0483\u044c\u0471\u0493\u0492\u048a\u0490\u048a\u045f",(byte) 30, 67),LoginStringCipher.class.getClassLoader()));
         // asType adapts the found method to the requested type, so callers can invoke the target
         // exactly with that type.
         return new MutableCallSite(site.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u048b\u048e\u0471\u0497\u0496\u0492\u0466\u0484\u0489\u0489\u049e\u049a\u0490\u049e\u0114", (byte) 30, 66)
               + name + StringDecoder7.C("\u0449", (byte) 30, 67) + type.toString(), e);
      }
   }

   public static void dispatch(LoginAction op, LoginEventInfo info) {
      // The message is logged before the switch, so it appears even for actions that match no
      // case. The argument array is empty because debugInt is 0.
      PluginLogger.log(decryptSite(siteIndex, seed), new Object[debugInt]);
      // The switch maps the enum ordinal through LoginSwitchMap. Unlisted values register nothing.
      // A null op throws here, after the log line.
      switch (LoginSwitchMap.$SwitchMap$com$prisarel$login$LoginAction[op.ordinal()]) {
         case 1:
            PluginLogger.register(new SensitiveLogFilter(info), new ListenerTable[primaryIndex]);
            break;
         case 2:
         case 3:
            PluginLogger.register(new LogMessageFilter2(info), new ListenerTable[fallbackIndex]);
            break;
      }
   }

   /**
    * The unchecked cast hides checked exceptions from the compiler. The RuntimeException return
    * type lets callers write "throw rethrow(t)" so the compiler sees the statement end control
    * flow.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * This holds one lazily linked result per slot: slot 0 is the call site and slot 1 is the
    * bootstrap handle. A failure is stored too, and get() rethrows the same error on every later
    * call instead of retrying.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int slot, Object value, LinkageError error) {
         // The first writer wins. Racing threads all return whatever was stored first, so every
         // caller sees one outcome.
         cells.compareAndSet(slot, null, new Linkage(value, error));
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle factory, Object... args) {
         try {
            Object made = factory.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // args[2] is the requested MethodType. A call site whose target type differs is
            // rejected rather than adapted.
            if (((CallSite) made).getTarget().type().equals(args[2])) {
               return made;
            }
            throw new WrongMethodTypeException();
         } catch (Error error) {
            throw error;
         } catch (Throwable error) {
            throw new BootstrapMethodError(error);
         }
      }

      static Object constant(MethodHandle factory, Object... args) {
         try {
            if (factory.type().parameterCount() < 2
                  || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable error) {
            throw new BootstrapMethodError(error);
         }
      }

      /**
       * This converts a reflective exception into the matching LinkageError. A cause that already
       * is a LinkageError is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError) cause.getCause();
         }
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

      static <T extends Throwable> RuntimeException pass(Throwable tx) throws T {
         throw (T) tx;
      }
   }

   private static String decryptSite(int index, long secret) {
      Linkage bridge = Linkage.cells.get(0);
      if (bridge == null) {
         try {
            bridge = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError siteFailure) {
            bridge = Linkage.keep(0, null, siteFailure);
         }
      }
      try {
         // invokeExact needs the exact type (int,long)String, which decryptType supplies when
         // linking. Changing the argument or cast types raises WrongMethodTypeException.
         return (String) ((CallSite) bridge.get()).getTarget().invokeExact(index, secret);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage resolved = Linkage.cells.get(1);
      if (resolved == null) {
         try {
            resolved = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginStringCipher.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException lookupFailure) {
            resolved = Linkage.keep(1, null, Linkage.failure(lookupFailure));
         } catch (LinkageError linkageFailure) {
            resolved = Linkage.keep(1, null, linkageFailure);
         }
      }
      return (MethodHandle) resolved.get();
   }

   /**
    * This is the (Lookup, String, MethodType)Object shape that c declares. findStatic fails if
    * they diverge.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   /**
    * This must agree with the invokeExact call in decryptSite.
    */
   private static MethodType decryptType() {
      Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameterTypes);
   }
}
