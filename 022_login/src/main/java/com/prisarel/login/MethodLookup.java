/*
 * Offers reflection helpers that find declared constructors, methods and fields, make them
 * accessible and invoke methods, with "find" variants that return null instead of throwing. The
 * text of the two IllegalArgumentException messages is not held as plain literals: a static
 * initializer fills encodedStrings with Base64 text, and on first use each message is produced by
 * a call site bound to the private method a. That method DES-decrypts the entry at its index and
 * caches the result in decryptedStrings. CallSiteCache holds the linked call sites and handles in
 * slots 0 to 2, so linking happens at most once per slot, and a failure that is stored in a slot
 * is thrown again on every later use.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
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
 * Holds only static members; the int and long fields below are computed by shift, rotate and
 * reverse expressions, and several of them evaluate to plain constants such as 0, 1 or 2.
 */
public class MethodLookup {
   /**
    * Java masks int shift distances to five bits, so 70 becomes 6 and -70 becomes 26; 64 >>> 6 is
    * 1 and 64 << 26 overflows to 0, so the flag is 1 and setAccessible receives true.
    */
   private static int constructorAccessFlag = 64 >>> 70 | 64 << -70;

   public static <T> Constructor<T> getAccessibleConstructor(Class<?> clazz, Class<?>... types) throws NoSuchMethodException {
      // getDeclaredConstructor searches only this class, not its superclasses, and the raw
      // Constructor is returned as Constructor<T> without any check that T matches.
      Constructor declared = clazz.getDeclaredConstructor(types);
      declared.setAccessible(constructorAccessFlag != 0);
      return declared;
   }

   /**
    * 155 masks to 27 and -155 to 5, so 2^27 >>> 27 is 1 and 2^27 << 5 overflows to 0; the result
    * is 1.
    */
   private static int fieldAccessibleFlag = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;

   @Nullable
   public static Field findFieldOfTypeAt(Class<?> clazz, @Nullable Class<?> fieldType, int index) {
      // index is zero-based among the fields that pass the type filter; a negative index is
      // rejected in the else branch.
      if (index >= 0) {
         Field[] fields = clazz.getDeclaredFields();
         if (fields.length > 0) {
            int currentIndex = fieldIndexStart;

            // getDeclaredFields returns fields in no guaranteed order, so which field a given
            // index reaches depends on the order the JVM reports. For example, with fields String
            // s, Object o and int n, fieldType CharSequence and index 0, o and n are skipped and s
            // is returned.
            for (int position = fieldScanStartIndex; position < fields.length; position++) {
               Field field = fields[position];
               if (fieldType != null) {
                  Class<?> fieldFieldTypeClass = field.getType();
                  // Object only matches Object fields; any other type matches non-Object subtypes
                  if (fieldType == Object.class ? fieldFieldTypeClass != Object.class : fieldFieldTypeClass == Object.class || !fieldType.isAssignableFrom(fieldFieldTypeClass)) {
                     continue;
                  }
               }

               // currentIndex counts only fields that survived the filter, and it starts at
               // fieldIndexStart, which is 0.
               if (currentIndex == index) {
                  field.setAccessible(fieldAccessibleFlag != 0);
                  return field;
               }

               currentIndex++;
            }
         }

         return null;
      } else {
         // keyA is 0, so the message comes from decrypted slot 0, and the rejected index is
         // appended to it.
         throw new IllegalArgumentException(negativeIndexMessage(keyA, keyHigh ^ linkKey) + index);
      }
   }

   public static <T> T invokeStatic(Method method, Object... args) throws IllegalAccessException, InvocationTargetException {
      // Passing a null instance works only for static methods; for an instance method,
      // Method.invoke throws NullPointerException.
      return invoke(method, null, args);
   }

   @Nullable
   public static <T> T invokeSafely(Method method, Object instance, Object... args) {
      // A null method gives null. Only the three listed exceptions are swallowed, so an
      // IllegalArgumentException from wrong arguments still propagates to the caller.
      if (method != null) {
         try {
            return invoke(method, instance, args);
         } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
         }
      }

      return null;
   }

   public static <T> T invokeStaticSafely(Method method, Object... args) {
      if (method != null) {
         try {
            return invokeStatic(method, args);
         } catch (InvocationTargetException | IllegalAccessException | ClassCastException e) {
         }
      }

      return null;
   }

   /**
    * 16 >>> 4 is 1 and -4 masks to 28, so 16 << 28 overflows to 0; the flag is 1.
    */
   private static int methodAccessFlag = 16 >>> 4 | 16 << -4;

   public static Method getAccessibleMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
      Method declaredMethod = clazz.getDeclaredMethod(name, parameterTypes);
      declaredMethod.setAccessible(methodAccessFlag != 0);
      return declaredMethod;
   }

   @Nullable
   public static <T> Constructor<T> findConstructor(Class<?> clazz, Class<?>... paramTypes) {
      try {
         // Only NoSuchMethodException and ClassCastException are turned into null;
         // SecurityException from the lookup still propagates.
         return getAccessibleConstructor(clazz, paramTypes);
      } catch (ClassCastException | NoSuchMethodException e) {
         return null;
      }
   }

   @Nullable
   public static Field findFieldByIndex(Class<?> clazz, int fieldIndex) {
      // A null type disables the filter, so every declared field counts toward fieldIndex.
      return findFieldOfTypeAt(clazz, null, fieldIndex);
   }

   private static int fieldIndexStart = Integer.reverse(0);

   private static int fieldScanStart = 0 >>> 27 | 0 << ~27 + 1;

   private static int fieldScanStartIndex = (0 >>> 39 | 0 << -39) & ~0;

   /**
    * Integer.reverse moves bit 30 to bit 1, giving 2, which is the length of decryptedStrings.
    */
   private static int stringCacheSize = Integer.reverse(1073741824);

   public static <T> T invoke(Method method, Object instance, Object... args) throws IllegalAccessException, InvocationTargetException {
      // The cast to T is unchecked, so a wrong result type fails only where the caller assigns the
      // value.
      return (T) method.invoke(instance, args);
   }

   /**
    * 230 masks to 6 and -230 to 26, so the value is 64 >>> 6, which is 1; the flag passes true to
    * setAccessible.
    */
   private static int declaredMethodAccessFlag = 64 >>> 230 | 64 << ~230 + 1;

   @Nullable
   public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterType) {
      try {
         return getAccessibleMethod(clazz, name, parameterType);
      } catch (NoSuchMethodException e) {
         return null;
      }
   }

   @Nullable
   public static Method findMethodByReturnType(Class<?> clazz, @Nullable String name, @Nullable Class<?> returnType, Class<?>... parameterTypes) {
      Method[] declaredMethods = clazz.getDeclaredMethods();
      // The first matching declared method wins, and getDeclaredMethods has no guaranteed order,
      // so leaving name or returnType null can select a different overload on another JVM.
      for (int position = methodScanStart; position < declaredMethods.length; position++) {
         Method declaredMethod = declaredMethods[position];
         // A null name or returnType matches anything. The return type must be equal, not just
         // assignable, and Arrays.equals requires exactly the same parameter types in the same
         // order.
         if ((name == null || declaredMethod.getName().equals(name))
            && (returnType == null || declaredMethod.getReturnType().equals(returnType))
            && Arrays.equals(declaredMethod.getParameterTypes(), parameterTypes)) {
            declaredMethod.setAccessible(declaredMethodAccessFlag != 0);
            return declaredMethod;
         }
      }

      return null;
   }

   /**
    * Reversing Integer.MIN_VALUE gives 1. The rotation on the next line yields -1, so the mask and
    * the flags together give index 1 for emptyNamesMessage.
    */
   private static int emptyArgMask = Integer.reverse(Integer.MIN_VALUE);

   private static int emptyArgFlags = (-1 >>> 216 | -1 << ~216 + 1) & ~0;

   private static long emptyArgKey = Long.reverse(-1383590226588081699L);

   private static int keyA = Integer.reverse(0);

   private static long keyHigh = Long.reverse(6254514741432279517L);

   private static long linkKey = Long.reverse(-5044031582654955520L);

   @Nullable
   public static Field findFirstField(Class<?> clazz, String... fieldNames) {
      // An empty name list is a caller error and is reported as IllegalArgumentException, which is
      // distinct from the null result that means no name matched.
      if (fieldNames.length == 0) {
         throw new IllegalArgumentException(emptyNamesMessage(emptyArgMask & emptyArgFlags, emptyArgKey));
      } else {
         for (int position = fieldScanStart; position < fieldNames.length; position++) {
            try {
               // Names are tried in the given order, and the first one declared on clazz itself is
               // returned; inherited fields are never found.
               return getAccessibleField(clazz, fieldNames[position]);
            } catch (NoSuchFieldException e) {
               // try the next name
            }
         }

         return null;
      }
   }

   public static Field getAccessibleField(Class<?> clazz, String name) throws NoSuchFieldException {
      Field declaredField = clazz.getDeclaredField(name);
      // 8388608 is 2^23. 247 masks to 23 and -247 to 9, so the value is 1 and the field is made
      // accessible.
      declaredField.setAccessible(fieldAccessFlag != 0);
      return declaredField;
   }

   private static int fieldAccessFlag = 8388608 >>> 247 | 8388608 << ~247 + 1;

   private static Object bootstrap(MethodHandles.Lookup caller, String constantName, MethodType constantType) {
      try {
         // Binds a MutableCallSite to the static method a, adapted with asType to the caller's
         // requested type (int, long) returning String.
         return new MutableCallSite(
               caller.findStatic(
                     MethodLookup.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)111, 66), MethodLookup.class.getClassLoader())
                  )
                  .asType(constantType)
            );
      } catch (Exception e) {
         // Any lookup or adaptation failure is wrapped with the requested name and type, so the
         // failing link can be identified.
         throw new RuntimeException(StringDecoder7.A("", (byte)111, 65) + constantName + StringDecoder7.D("", (byte)111, 68) + constantType.toString(), e);
      }
   }

   private static MethodType bootstrapType() {
      Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   private static MethodType decodeType() {
      Class<?>[] args = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, args);
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to the bootstrap method. When two threads race, keep lets only
      // the first stored value win, and both threads then read that value.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MethodLookup.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure converts the reflective exception into a matching LinkageError, which then
            // stays cached in the slot.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static String negativeIndexMessage(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // CallSiteCache.site checks that the bootstrap result is a CallSite whose target type
            // equals decodeType(), which invokeExact below needs.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String signature, so the arguments must stay int
         // and long and the result must be cast to String.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Rethrows any Throwable unchanged through the generic cast trick, without wrapping it.
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String emptyNamesMessage(int index, long key) {
      // Slot 2 is a separate call site with the same bootstrap and type; only its index argument,
      // 1, differs from negativeIndexMessage.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Resolved by its name "a" in bootstrap, so the name has to stay
   private static String a(int index, long key)
      throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      // The call-site argument is combined with two constants to form the 64-bit DES key material;
      // decryption happens only on the first request for an index.
      long decodeKey = key ^ 0x5dL ^ 0x948dbb2604cae52bL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The algorithm lookup failure is replaced by an exception whose own message comes
            // from the string decoder.
            throw new RuntimeException(StringDecoder7.E("", (byte)103, 69));
         }

         // Splits the long into eight big-endian bytes: byte 0 is bits 63 to 56, and for i = 1 the
         // shift left by 8 and then right by 56 gives bits 55 to 48.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(decodeKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(decodeKey << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The Base64-decoded ciphertext is decrypted and decoded
         // as UTF-8, then stored so later calls return the cached String.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static long decryptKey;

   private static void initEncodedStrings() {
      try {
         // Stores the seed in a static field before deriving the key; the expression on the next
         // line mirrors the derivation in a.
         decryptKey = -4933761840141225110L;
         long key = decryptKey ^ 0x948dbb2604cae52bL;
         Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactoryInstance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipherInstance.init(2, secretKeyFactoryInstance.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for (int i = 0; i < 1; i++) {
            switch (i) {
               case 0:
                  // Fills both slots of encodedStrings, indexes 0 and 1, which are the only
                  // indexes the two message methods pass to a.
                  encodedStrings[0] = StringDecoder7.F("", (byte)31, 70);
                  encodedStrings[1] = StringDecoder7.A("", (byte)31, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)31, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)31, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)31, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)31, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows checked cipher exceptions without declaring them; from the static initializer
         // they surface as ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static int methodScanStart = 0 >>> 53 | 0 << -53;

   private static int stringCacheSize2 = Integer.reverse(1073741824);

   /**
    * Must be assigned before the static block runs, because initEncodedStrings writes into this
    * array; static initializers run in textual order.
    */
   private static String[] encodedStrings = new String[stringCacheSize2];

   private static String[] decryptedStrings = new String[stringCacheSize];

   static {
      // Runs after every field above has been assigned. Moving any array below this block would
      // leave it null while initEncodedStrings writes into it.
      initEncodedStrings();
   }

   // Lazily linked call sites and method handles, one slot each
   private static final class CallSiteCache {
      /**
       * Three slots: slot 0 is the negative-index message site, slot 1 is the bootstrap handle,
       * and slot 2 is the empty-names message site.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet only fills an empty slot, so a value that another thread stored first is
         // kept and returned instead of this one.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A stored linkage failure is thrown again on every access, so a slot that failed to
            // link never retries.
            throw this.error;
         } else {
            return this.value;
         }
      }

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
            // Non-Error failures are wrapped in BootstrapMethodError, while Errors pass through
            // unchanged.
            throw new BootstrapMethodError(thrown);
         }
      }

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

      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         // If a LinkageError is already the cause, it is reused as is. Otherwise each later
         // instanceof check replaces the generic IncompatibleClassChangeError with a more specific
         // error, and the original cause is attached.
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
