/*
 * Sends authentication titles to a Bukkit player through reflection, using class and method names
 * that are read from an encrypted string table. The static initializer runs first: it computes the
 * array sizes and indices, allocates the plaintext and ciphertext tables, and fills the
 * ciphertexts through decrypt. The constructor then resolves a title class, that class's
 * five-argument constructor, and a Player method that takes one title object. Every string is
 * fetched through a helper that links a call site once, stores it in a Linkage cell, and calls its
 * target with an int index and a long key. The decoder a decrypts a Base64 entry with DES and
 * caches the plaintext for that index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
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

import org.bukkit.entity.Player;

/**
 * Holds the reflective constructor and send method, fixed per instance. All other state is static
 * and is set up once by the initializer.
 */
public class SecondaryService implements ServiceApi {

   private static int invokeArgCount;
   private static int stayArgIndex;
   private final Method sendTitleMethod;
   private static int fadeInParamIndex;
   private static int findClassArgCount;
   private static int fadeInArgIndex;
   private static String[] cipherTexts;
   private static long defaultSubtitleKey;
   private static long defaultTitleKey;
   private static long failurePrefixKey;
   private static int subtitleParamIndex;
   private static int constructorParamCount;
   private static int titleArgIndex;
   private static int failureSuffixId;
   private static long failureSuffixKey;
   private static int fadeOutArgIndex;
   /**
    * The expression x >>> n | x << -n rotates x right by n mod 32 bits. With x equal to 0, the
    * result is 0 for any n.
    */
   private static int classNameId = 0 >>> 222 | 0 << -222;
   private static int plainTextCount;
   private static int methodNameId;
   private static int fadeOutParamIndex;
   private static long defaultSubtitleMask;
   private static long methodNameKey;
   private static int constructorArgCount;
   private static String[] plainTexts;
   private static int methodParamIndex;
   private static long methodNameMask;
   private static long cipherSeed;
   private final Constructor<?> titleConstructor;
   private static int subtitleArgIndex;
   private static long failurePrefixMask;
   private static int defaultTitleId;
   private static int cipherTextCount;
   private static int defaultSubtitleId;
   private static int stayParamIndex;
   private static int titleParamIndex;
   private static int failurePrefixId;
   private static int titleObjectArgIndex;
   private static long defaultTitleMask;
   private static long classNameKey = Long.reverse(7612672637782682871L);
   private static int methodParamCount;

   static {
      // Every value below comes from a bit reversal or a rotation, and ~n + 1 is the same as -n. A
      // trailing & ~0 masks with all ones, so it leaves the value unchanged. Worked example:
      // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, which gives 1.
      findClassArgCount = Integer.reverse(0);
      constructorParamCount = Integer.reverse(-1610612736);
      titleParamIndex = 0 >>> 62 | 0 << ~62 + 1;
      subtitleParamIndex = 262144 >>> 178 | 262144 << ~178 + 1;
      fadeInParamIndex = Integer.reverse(1073741824);
      stayParamIndex = Integer.reverse(-1073741824);
      fadeOutParamIndex = (1048576 >>> 18 | 1048576 << ~18 + 1) & ~0;
      methodNameId = 262144 >>> 210 | 262144 << ~210 + 1;
      methodNameKey = Long.reverse(3433332183582862583L);
      methodNameMask = Long.reverse(5044031582654955520L);
      methodParamCount = Integer.reverse(Integer.MIN_VALUE);
      methodParamIndex = 0 >>> 146 | 0 << ~146 + 1;
      defaultTitleId = 262144 >>> 113 | 262144 << -113;
      defaultTitleKey = Long.reverse(3433332183582862583L);
      defaultTitleMask = Long.reverse(5044031582654955520L);
      defaultSubtitleId = Integer.reverse(-1073741824);
      defaultSubtitleKey = Long.reverse(3433332183582862583L);
      defaultSubtitleMask = Long.reverse(5044031582654955520L);
      constructorArgCount = (335544320 >>> 218 | 335544320 << -218) & ~0;
      titleArgIndex = 0 >>> 54 | 0 << -54;
      subtitleArgIndex = 8192 >>> 45 | 8192 << -45;
      fadeInArgIndex = Integer.reverse(1073741824);
      stayArgIndex = Integer.reverse(-1073741824);
      fadeOutArgIndex = 8 >>> 33 | 8 << ~33 + 1;
      invokeArgCount = (2048 >>> 171 | 2048 << ~171 + 1) & ~0;
      titleObjectArgIndex = (0 >>> 68 | 0 << ~68 + 1) & ~0;
      failurePrefixId = 1 >>> 254 | 1 << ~254 + 1;
      failurePrefixKey = Long.reverse(3433332183582862583L);
      failurePrefixMask = Long.reverse(5044031582654955520L);
      failureSuffixId = Integer.reverse(-1610612736);
      failureSuffixKey = Long.reverse(7612672637782682871L);
      // 1610612736 is 0x60000000. 220 mod 32 is 28, so >>> 28 gives 6, and the left shift by 4
      // carries those bits out of the int, which gives 0. The table size is therefore 6.
      plainTextCount = 1610612736 >>> 220 | 1610612736 << ~220 + 1;
      // 768 is 0x300. The shift 135 mod 32 is 7, so 768 >>> 7 gives 6, and the left shift by 25
      // overflows to 0. The result is 6 cells, one for each write in decrypt's first pass.
      cipherTextCount = (768 >>> 135 | 768 << -135) & ~0;
      // Both arrays must exist before decrypt() runs, because decrypt writes into cipherTexts, and
      // a reads and writes plainTexts by the same indices.
      plainTexts = new String[plainTextCount];
      cipherTexts = new String[cipherTextCount];
      decrypt();
   }

   // Prepares the cipher and fills the encoded string table.
   private static void decrypt() {
      try {
         cipherSeed = -1209504071788681740L;
         // The seed is XORed with a fixed mask to form the 64-bit DES key material.
         long desKey = cipherSeed ^ 0xbf8d471591e4d714L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Spreads the long across 8 bytes, high byte first. For example, 0x0102030405060708
         // becomes bytes 01 through 08.
         keyBytes[0] = (byte) (int) (desKey >>> 56);
         for (int index = 1; index < 8; index++) {
            // Shifting left by 8*index and then unsigned-right by 56 isolates the index-th byte,
            // counted from the top.
            keyBytes[index] = (byte) (int) (desKey << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passCount 1 the loop runs only once, with pass 0, so only the case 0 assignments
         // execute.
         int passCount = 1;
         for (int pass = 0; pass < passCount; pass++) {
            switch (pass) {
            case 0:
               cipherTexts[0] = StringDecoder7.A("", (byte) 86, 65);
               cipherTexts[1] = StringDecoder7.C("", (byte) 86, 67);
               cipherTexts[2] = StringDecoder7.D("", (byte) 86, 68);
               cipherTexts[3] = StringDecoder7.D("", (byte) 86, 68);
               cipherTexts[4] = StringDecoder7.A("", (byte) 86, 65);
               cipherTexts[5] = StringDecoder7.A("", (byte) 86, 65);
               break;
            case 1:
               cipherTexts[0] = StringDecoder7.F("", (byte) 86, 70);
               cipherTexts[1] = StringDecoder7.F("", (byte) 86, 70);
               cipherTexts[2] = StringDecoder7.E("", (byte) 86, 69);
               cipherTexts[3] = StringDecoder7.C("", (byte) 86, 67);
               cipherTexts[4] = StringDecoder7.B("", (byte) 86, 66);
               cipherTexts[5] = StringDecoder7.C("", (byte) 86, 67);
               break;
            case 2:
               cipherTexts[0] = StringDecoder7.E("", (byte) 86, 69);
               break;
            case 4:
               cipherTexts[0] = StringDecoder7.C("", (byte) 86, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable undeclared) {
         // Passes any failure out unchecked, so the static initializer does not need to declare
         // checked exceptions.
         throw rethrow(undeclared);
      }
   }

   // Looked up by name from the bootstrap method; decodes and caches an entry of the string table.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in is mixed with 0x62 and the same mask decrypt uses, which yields the DES
      // key for this entry.
      long desKey = key ^ 0x62L ^ 0xbf8d471591e4d714L;
      // Each entry is decrypted at most once. Later calls with the same index return the cached
      // plaintext without touching the cipher.
      if (plainTexts[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 74, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (desKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The ciphertext is Base64 text; its decoded bytes are decrypted and the result is read
         // as UTF-8. A bad key or corrupted entry makes doFinal throw BadPaddingException or
         // IllegalBlockSizeException to the caller.
         plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])),
               StandardCharsets.UTF_8);
      }
      return plainTexts[index];
   }

   @Override
   public void sendAuthState(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      // An empty title and subtitle together mean "clear": the display is reset instead of a blank
      // title being sent.
      if (title.isEmpty() && subtitle.isEmpty()) {
         handleJoin(player);
      } else {
         // Only the part that is empty is replaced by its stored default, so a caller can pass
         // just one of the two texts.
         if (title.isEmpty()) {
            title = defaultTitleString(SecondaryService.defaultTitleId, defaultTitleKey ^ defaultTitleMask);
         }
         if (subtitle.isEmpty()) {
            subtitle = defaultSubtitleString(defaultSubtitleId,
                  SecondaryService.defaultSubtitleKey ^ defaultSubtitleMask);
         }
         try {
            Constructor titleConstructor = this.titleConstructor;
            // The argument slots follow the same index layout as the parameter types in the
            // constructor, so newInstance matches the constructor that was resolved there.
            Object[] constructorArgs = new Object[constructorArgCount];
            constructorArgs[titleArgIndex] = title;
            constructorArgs[subtitleArgIndex] = subtitle;
            constructorArgs[fadeInArgIndex] = fadeIn;
            constructorArgs[stayArgIndex] = stay;
            constructorArgs[fadeOutArgIndex] = fadeOut;
            // Autoboxed Integer values are unboxed by reflection to match the int parameters.
            Object titleObject = titleConstructor.newInstance(constructorArgs);
            Method sendTitleMethod = this.sendTitleMethod;
            Object[] invokeArgs = new Object[invokeArgCount];
            invokeArgs[titleObjectArgIndex] = titleObject;
            // The resolved method takes a single title-class argument, which sits in slot
            // titleObjectArgIndex.
            sendTitleMethod.invoke(player, invokeArgs);
         } catch (ReflectiveOperationException e) {
            // Any reflective failure, including an exception thrown inside the invoked code
            // (InvocationTargetException), becomes an unchecked exception. Its message names the
            // player between a decoded prefix and suffix, and the original error is kept as the
            // cause.
            throw new RuntimeException(failurePrefixString(failurePrefixId, failurePrefixKey ^ failurePrefixMask)
                  + player.getName() + failureSuffixString(failureSuffixId, failureSuffixKey), e);
         }
      }
   }

   public SecondaryService() throws NoSuchMethodException {
      // The class name is decoded through call-site cell 5. The second argument is a String array
      // sized findClassArgCount, which is Integer.reverse(0) = 0, so the array is empty.
      Class titleClass = ArrayChecker.findClass(siteString0(classNameId, classNameKey),
            new String[SecondaryService.findClassArgCount]);
      Class[] constructorParams = new Class[constructorParamCount];
      constructorParams[titleParamIndex] = String.class;
      constructorParams[subtitleParamIndex] = String.class;
      constructorParams[fadeInParamIndex] = int.class;
      constructorParams[stayParamIndex] = int.class;
      constructorParams[fadeOutParamIndex] = int.class;
      // getConstructor finds only public constructors and throws NoSuchMethodException if none has
      // exactly these parameter types. The service cannot be built in that case.
      titleConstructor = titleClass.getConstructor(constructorParams);
      Class playerClass = Player.class;
      // The method name is decoded through call-site cell 6. getMethod then requires a public
      // method on Player whose single parameter is the resolved title class.
      String methodName = siteString1(methodNameId, methodNameKey ^ methodNameMask);
      Class[] methodParams = new Class[methodParamCount];
      methodParams[methodParamIndex] = titleClass;
      sendTitleMethod = playerClass.getMethod(methodName, methodParams);
   }

   @Override
   public void handleJoin(Player player) {
      // Clears whatever title the player currently has on screen.
      player.resetTitle();
   }

   // Bootstrap method: links the call sites to the string decoder "a".
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the call-site type, throwing if the two cannot be
         // converted. The MutableCallSite starts with that adapted target.
         return new MutableCallSite(lookup.findStatic(SecondaryService.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("",
               (byte) 22, 65), SecondaryService.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure is rethrown with the requested name and type in the
         // message.
         throw new RuntimeException(StringDecoder7.E("",
               (byte) 22, 69) + name + StringDecoder7.C("", (byte) 22, 67)
               + type.toString(), e);
      }
   }

   /**
    * The type parameter T is inferred as RuntimeException at each call site, so checked throwables
    * pass through undeclared. The RuntimeException return type exists only so a caller can write
    * throw rethrow(...); the method always throws.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String defaultTitleString(int p0, long p1) {
      // Cell 0 caches the linked site or the linkage error. After the first call, every later call
      // reuses the site or rethrows the same error.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // Links the site by invoking the handle from siteMethodHandle() with a fresh lookup, a
            // name and the (int, long)String type. site verifies that the result matches this type
            // exactly.
            linked = Linkage.keep(0, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types here to be exactly (int, long)String. The cast and
         // the primitive arguments make that match.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle siteMethodHandle() {
      // Cell 1 holds the shared linking handle, which is used by every string site.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup()
                  .findStatic(SecondaryService.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures are turned into the matching LinkageError and cached, so
            // each later call rethrows the error instead of repeating the lookup.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // The signature is (Lookup, String, MethodType)Object, which is the shape a bootstrap handle
      // must have when site invokes it with three arguments.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // Every string site takes an int index and a long key and returns a String.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String defaultSubtitleString(int p0, long p1) {
      // The same linking pattern as cell 0, kept separately in cell 2.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failurePrefixString(int p0, long p1) {
      // The same linking pattern, kept in cell 3; it supplies the first part of the failure
      // message.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failureSuffixString(int p0, long p1) {
      // The same linking pattern, kept in cell 4; it supplies the last part of the failure
      // message.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String siteString0(int p0, long p1) {
      // The same linking pattern, kept in cell 5; it supplies the class name the constructor
      // resolves.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String siteString1(int p0, long p1) {
      // The same linking pattern, kept in cell 6; it supplies the method name the constructor
      // resolves.
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(siteMethodHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, one cell per site.
   private static final class Linkage {
      /**
       * Seven cells: 0 and 2 to 6 hold string sites, and 1 holds the linking handle. A null cell
       * means it has not been linked yet.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
      /**
       * Exactly one of value and error is meaningful for each cell: the linked object on success,
       * or the failure to rethrow.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer store a result. A thread that loses the race
         // reads back and returns the winner's result, so all threads share one site.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // A failed linkage stays failed. Every later use throws the same error object.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments[2] is the expected call-site type, since the arguments are lookup, name
            // and type in that order.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // Requiring an exact type match ensures that a later invokeExact on the target cannot
            // fail on its type.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors such as LinkageError pass through unchanged. Any other throwable is wrapped
            // in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a handle whose first parameter is a Lookup and that takes at least two
            // parameters before invoking it.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // identity over arguments[2], the target class, casts the bootstrap result to that
            // class, so a result of the wrong type fails here.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is. Otherwise the checks below choose the most
         // specific error, and IncompatibleClassChangeError is used if none matches.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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
         // The new error's cause is the original exception's own cause, or the exception itself
         // when it has none.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Like rethrow in the outer class, this rethrows the throwable unchecked and never
         // returns.
         throw (T) thrown;
      }
   }
}
