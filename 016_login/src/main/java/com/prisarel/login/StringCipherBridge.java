/*
 * Fetches strings from an encrypted table through lazily linked call sites, and uses them to read
 * a system property, parse a leading number from it, and reflectively call a static int-taking
 * method of System. A string is requested by the stringSiteN methods, each linked once and cached
 * in a CallSiteLinkage cell, with cell 1 holding the shared bootstrap handle that creates the
 * sites. A stored linkage failure is rethrown on every later use rather than retried. The static
 * initializer must run first: it sizes both string tables and fills encodedStrings with Base64
 * text, which a(int, long) decrypts and caches in decodedStrings.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.InvocationTargetException;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipherBridge {
   /**
    * Each (x >>> n) | (x << -n) is a right rotation by n mod 32, so 2097152 (2^21) rotated by 169
    * (9) gives 4096, and 12288 rotated by 44 (12) gives 3; prefixMask is -1 and substringEnd is 2.
    */
   private static int zeroOffset = (0 >>> 169) | (0 << -169);
   private static int tokenIndexOffset = (2097152 >>> 181) | (2097152 << -181);
   private static int prefixMask = (-1 >>> 130 | -1 << ~130 + 1) & ~0;
   private static int substringStart = 0 >>> 241 | 0 << -241;
   private static int prefixEnd = 12288 >>> 44 | 12288 << ~44 + 1;
   private static int substringEnd = (4096 >>> 139 | 4096 << -139) & ~0;
   private static int propertyOffset = 1610612736 >>> 221 | 1610612736 << ~221 + 1;
   /**
    * Set in the static initializer rather than here, from Integer.reverse or the same rotation
    * pattern.
    */
   private static int methodNameMask;
   private static int noMatchIndex;
   private static int loopStartIndex;
   private static int reservedOne;
   private static int argIndexZero;
   private static int methodOffsetTwo;
   private static int tokenOffset;
   private static int decodedCount;
   private static int encodedCount;
   private static int methodOffset;
   private static int intArgIndex;
   private static int argArrayLength;
   private static int classArrayLength;
   private static long prefixSeedTail;
   private static long prefixSeedLong;
   private static long propertySeedLow;
   private static long propertySeedHigh;
   private static long propertySeedTail;
   private static long methodSeedHigh;
   private static long methodSeedTail;
   private static long methodSeedLong;
   private static long seedTailLong;
   private static long lengthSeedLong;
   private static long lengthSeedHigh;
   private static long desKeyLong;
   /**
    * Parallel by index: encodedStrings holds Base64 ciphertext and decodedStrings caches the
    * plaintext for the same slot, null until first decrypted.
    */
   private static String[] decodedStrings;
   private static String[] encodedStrings;

   static {
      // Integer.reverse mirrors the bits, so reverse(-536870912) is 7, reverse(536870912) is 4 and
      // reverse(1073741824) is 2; the long seeds come in pairs that are XORed together at the call
      // sites.
      prefixSeedTail = Long.reverse(-6185718950196342487L);
      prefixSeedLong = Long.reverse(-6185718950196342487L);
      noMatchIndex = Integer.reverse(-1);
      loopStartIndex = Integer.reverse(0);
      reservedOne = Integer.reverse(1073741824);
      lengthSeedLong = Long.reverse(6352302412403118377L);
      lengthSeedHigh = Long.reverse(-1008806316530991104L);
      propertySeedLow = Long.reverse(6352302412403118377L);
      propertySeedHigh = Long.reverse(-1008806316530991104L);
      methodNameMask = Integer.reverse(536870912);
      methodOffset = Integer.reverse(-1);
      methodSeedLong = Long.reverse(-6185718950196342487L);
      methodOffsetTwo = Integer.reverse(-1610612736);
      propertySeedTail = Long.reverse(6352302412403118377L);
      methodSeedHigh = Long.reverse(-1008806316530991104L);
      tokenOffset = 192 >>> 69 | 192 << -69;
      methodSeedTail = Long.reverse(6352302412403118377L);
      seedTailLong = Long.reverse(-1008806316530991104L);
      classArrayLength = Integer.reverse(Integer.MIN_VALUE);
      intArgIndex = (0 >>> 117 | 0 << ~117 + 1) & ~0;
      argArrayLength = 1024 >>> 234 | 1024 << -234;
      argIndexZero = Integer.reverse(0);
      decodedCount = Integer.reverse(-536870912);
      encodedCount = Integer.reverse(-536870912);
      // Both arrays must exist before initStringTable runs, because it writes into encodedStrings.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initStringTable();
   }

   // Fills the encoded string table; entries are decrypted lazily by a(int, long).
   private static void initStringTable() {
      try {
         desKeyLong = -7743758437160852454L;
         // Key bytes are laid out big-endian: byte 0 takes the top 8 bits and byte i is (keySeed
         // << 8i) >>> 56.
         long keySeed = desKeyLong ^ 0xca1aecc0dd016b09L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With chunkCount at 1 only chunk 0 is visited, and that case fills all seven slots 0
         // through 6.
         int chunkCount = 1;

         for(int chunk = 0; chunk < chunkCount; ++chunk) {
            switch (chunk) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)66, 66);
                  encodedStrings[1] = StringDecoder7.A("", (byte)66, 65);
                  encodedStrings[2] = StringDecoder7.A("", (byte)66, 65);
                  encodedStrings[3] = StringDecoder7.D("", (byte)66, 68);
                  encodedStrings[4] = StringDecoder7.D("", (byte)66, 68);
                  encodedStrings[5] = StringDecoder7.D("", (byte)66, 68);
                  encodedStrings[6] = StringDecoder7.C("", (byte)66, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)66, 69);
                  encodedStrings[1] = StringDecoder7.D("", (byte)66, 68);
                  encodedStrings[2] = StringDecoder7.E("", (byte)66, 69);
                  encodedStrings[3] = StringDecoder7.C("", (byte)66, 67);
                  encodedStrings[4] = StringDecoder7.E("", (byte)66, 69);
                  encodedStrings[5] = StringDecoder7.E("", (byte)66, 69);
                  encodedStrings[6] = StringDecoder7.E("", (byte)66, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)66, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)66, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Passes any failure, checked or not, out of the static initializer unchanged.
         throw rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle, so after the first call this returns the cached handle
      // or rethrows the stored error.
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if (linked != null) {
         return (MethodHandle)linked.get();
      } else {
         try {
            // Lookup failures are turned into a LinkageError by failure(), so the cell always ends
            // up holding either a handle or an error.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCipherBridge.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }

         return (MethodHandle)linked.get();
      }
   }

   /**
    * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It finds a static
    * method of this class through the caller's lookup, with a type parsed from a decoded
    * descriptor using this class's loader, then adapts it with asType to the requested type. Any
    * exception becomes a RuntimeException whose message includes the requested name and type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = StringCipherBridge.class;
         MethodHandles.Lookup caller = lookup;
         String methodName = new String(new byte[]{(byte)97}, StandardCharsets.UTF_8);
         MethodType mh = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)70, 70), owner.getClassLoader());
         MutableCallSite callSite = new MutableCallSite(caller.findStatic(owner, methodName, mh).asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)70, 65) + name + StringDecoder7.E("", (byte)70, 69) + type.toString(), e);
      }
   }

   /**
    * Decrypts slot id at most once and returns the cached plaintext afterwards; id must lie in
    * 0..6 or array access throws.
    */
   private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException {
      byte[] key = new byte[8];
      // The key is seed ^ 79 ^ the same constant initStringTable uses, so different seeds give
      // different DES keys.
      long k = seed ^ 79L;
      k ^= 0xca1aecc0dd016b09L;
      if (decodedStrings[id] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)114, 69));
         }

         byte[] keyBytes = new byte[8];

         for(int i = 0; i < keyBytes.length; ++i) {
            // Shift 56 - 8i gives big-endian order: i = 0 takes the top byte and i = 7 the lowest,
            // and the byte cast keeps only the low 8 bits.
            keyBytes[i] = (byte)((int)(k >>> 56 - i * 8));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secret = keyFactory.generateSecret(keySpec);
         // The IV is the untouched eight-byte key array, which Java zero-fills.
         IvParameterSpec iv = new IvParameterSpec(key);
         cipher.init(2, secret, iv);
         byte[] ciphertext = Base64.getDecoder().decode(encodedStrings[id]);
         // A wrong key or corrupt text surfaces here as BadPaddingException or
         // IllegalBlockSizeException, and the slot stays null.
         byte[] result = cipher.doFinal(ciphertext);
         decodedStrings[id] = new String(result, StandardCharsets.UTF_8);
      }

      return decodedStrings[id];
   }

   /**
    * Generic erasure lets a checked Throwable escape without being declared, and the
    * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees the
    * branch end.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
      throw (T) e;
   }

   /**
    * Trims the property value by a decoded prefix or token, then parses the leading run of
    * characters that NumberParser.isSeparator accepts as an int.
    */
   public static int parseVersionNumber() {
      boolean allSeparator = true;
      String raw = getSystemPropertyValue();
      // A null property value fails here with NullPointerException. When the prefix matches,
      // substring(2, 3) keeps only the character at index 2.
      if (raw.startsWith(stringSite0(zeroOffset & prefixMask, prefixSeedTail))) {
         raw = raw.substring(substringEnd, prefixEnd);
      } else {
         // Otherwise the text is cut just before the first occurrence of the decoded token; a
         // result of -1 (noMatchIndex) leaves raw unchanged.
         int i = raw.indexOf(stringSite1(tokenIndexOffset, prefixSeedLong));
         if (i != noMatchIndex) {
            raw = raw.substring(substringStart, i);
         }
      }

      StringBuilder major = new StringBuilder();

      // Collect the leading run of accepted characters
      for(int i = loopStartIndex; i < raw.length(); ++i) {
         char c = raw.charAt(i);
         // Once a character is rejected the flag is cleared, and the loop exits on the next pass,
         // so only the leading run is kept.
         if (!allSeparator) {
            break;
         }

         if (NumberParser.isSeparator(c)) {
            major.append(c);
         } else {
            allSeparator = false;
         }
      }

      if (major.length() == 0) {
         // An empty run is reported with a decoded message followed by the property value, read
         // again.
         throw new RuntimeException(stringSite2(reservedOne, lengthSeedLong ^ lengthSeedHigh) + getSystemPropertyValue());
      } else {
         // Integer.parseInt throws NumberFormatException if the collected characters do not form a
         // valid int.
         return Integer.parseInt(major.toString());
      }
   }

   public static OperatingSystemMXBean getOperatingSystemBean() {
      return ManagementFactory.getOperatingSystemMXBean();
   }

   public static String getSystemPropertyValue() {
      // The property name comes from the call site in cell 4; System.getProperty returns null when
      // it is unset.
      return System.getProperty(stringSite3(propertyOffset, propertySeedLow ^ propertySeedHigh));
   }

   public static void invokeSystemMethod(int amount) {
      try {
         Class<?> systemClass = System.class;
         // The method name is three decoded pieces joined in order, using offsets 4 & -1 = 4, 5
         // and 6.
         String methodName = stringSite6(methodNameMask & methodOffset, methodSeedLong).concat(stringSite5(methodOffsetTwo, propertySeedTail ^ methodSeedHigh)).concat(stringSite4(tokenOffset, methodSeedTail ^ seedTailLong));
         // classArrayLength and argArrayLength are both 1 and both index fields are 0, so the
         // lookup is for a single int parameter.
         Class<?>[] paramTypes = new Class[classArrayLength];
         paramTypes[intArgIndex] = Integer.TYPE;
         Method method = ReflectionUtil.findMethod(systemClass, methodName, paramTypes);
         Object[] args = new Object[argArrayLength];
         args[argIndexZero] = amount;
         // The receiver is null because the target is static; an exception thrown inside it
         // arrives wrapped in InvocationTargetException and is wrapped again.
         method.invoke((Object)null, args);
      } catch (IllegalAccessException | InvocationTargetException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Links on first use through the bootstrap handle, passing the name "" and type (int,
    * long)String; a LinkageError is stored so later calls rethrow it.
    */
   private static String stringSite0(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // invokeExact requires the call's static types to equal the target type exactly, which
         // site() checked against stringSiteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Uses cell 2 because cell 1 belongs to the bootstrap handle; the remaining sites take cells 3
    * to 7 in turn.
    */
   private static String stringSite1(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern as stringSite0, on cell 3; it supplies the error message text in
    * parseVersionNumber.
    */
   private static String stringSite2(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, on cell 4; it supplies the property name.
    */
   private static String stringSite3(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; it supplies the third piece of the reflected method name.
    */
   private static String stringSite4(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; it supplies the middle piece of the method name.
    */
   private static String stringSite5(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; it supplies the first piece of the method name.
    */
   private static String stringSite6(int offset, long seed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         // Failures from the target are rethrown as they are, without wrapping.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(offset, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Describes (Lookup, String, MethodType) returning Object, the signature the bootstrap handle
    * is looked up with.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The (int, long) -> String type that every string call site must have.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Holds one linkage result, either a value or the LinkageError that prevented it.
    */
   private static final class CallSiteLinkage {
      /**
       * Eight slots: 0 and 2 to 7 for string call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(8);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer into an empty cell wins; a racing thread's entry is dropped, and
         // every caller gets back whatever the cell holds.
         cells.compareAndSet(cell, (Object)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Rethrowing the stored error makes a failed linkage fail the same way on every later
            // call.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap that takes a Lookup first, then passes the result through identity of the
       * class in arguments[2], which casts it to that type. A cast failure or any other non-Error
       * becomes BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class)arguments[2]);
               return identity.invoke((Object)bootstrap.invokeWithArguments(arguments));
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
       * arguments are (lookup, name, type), so arguments[2] is the requested type and the returned
       * CallSite's target must match it exactly. The ClassCastException and
       * WrongMethodTypeException thrown here are wrapped as BootstrapMethodError, a LinkageError
       * the string sites store.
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
       * A cause that is already a LinkageError is returned as is. Otherwise the default
       * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
       * NoSuchFieldError to match the exception type.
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

            // The cause is the original cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked-rethrow technique as rethrow, used for failures raised by call-site
       * targets.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
