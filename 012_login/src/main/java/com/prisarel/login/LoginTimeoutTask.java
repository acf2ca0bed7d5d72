/*
 * Cancels a pending login when its timer fires, and resolves the text it hands on through cached,
 * lazily linked method-handle call sites that decrypt and memoize string table entries. The run
 * method first tries to withdraw the session from the manager's pending set under that set's lock.
 * If it was no longer pending and is still the session stored under its key, a string is fetched
 * by index and passed to the session's fetchProfile. The static initializer sizes the string
 * tables and fills the encrypted table before any lookup can run, and each later lookup decrypts
 * one entry only on first use.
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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginTimeoutTask extends TimerTask {
   /**
    * Shared manager whose pending set and plugin are read on every run.
    */
   final AuthManager context;
   /**
    * Session this task was scheduled for; compared by equals against the one currently registered.
    */
   final AuthChain session;

   LoginTimeoutTask(AuthManager context, AuthChain session) {
      this.context = context;
      this.session = session;
   }

   @Override
   public void run() {
      boolean dispatched;
      // The lock on the pending set keeps the removal atomic with other code that synchronizes on
      // the same set.
      synchronized(this.context.pendingSessions) {
         dispatched = this.context.pendingSessions.remove(this.session);
      }

      // remove returned false, so the session had already left the pending set; a true result
      // means the timeout simply withdrew it and nothing more is done.
      if (!dispatched) {
         AuthChain auth = this.context.plugin.getSessionManager().getSession(this.session.getKey());
         // The stored session may have been replaced under the same key, so only the identical
         // registered session gets the call.
         if (this.session.equals(auth)) {
            // Both branches resolve a string through a call site of type (int, long) to String;
            // the flag picks which cached site and which index and key pair are used.
            this.session.fetchProfile(Messenger2.isEnabled()
                  ? callSiteZero(codeZero, keyOne ^ keyTwo)
                  : callSiteOne(codeOne, keyThree ^ keyFour));
         }
      }
   }

   private static long keyOne;
   private static long keyTwo;
   private static long cipherKey;
   private static long keyThree;
   private static long keyFour;
   private static int encryptedSize;
   private static String[] encryptedEntries;
   private static int decryptedSize;
   private static String[] decryptedEntries;
   private static int codeZero;
   private static int codeOne;
   static {
      keyOne = Long.reverse(7021672270211162365L);
      keyTwo = Long.reverse(-576460752303423488L);
      codeZero = (((0) >>> (115)) | ((0) << (~(115))+1));

      codeOne = Integer.reverse(-2147483648);
      keyThree = Long.reverse(7021672270211162365L);
      keyFour = Long.reverse(-576460752303423488L);

      decryptedSize = (((1 << 13) >>> (1 + 43)) | ((1 << 13) << (~(1 + 43)) + 1));
      encryptedSize = Integer.reverse(0b1000000000000000000000000000000);
      decryptedEntries = new String[decryptedSize];
      encryptedEntries = new String[encryptedSize];

      initStrings();
   }

   // Lazily filled cells holding linked call sites and bootstrap handles
   private static final class CallSiteLinker {
      /**
       * Three slots: 0 and 2 hold the two linked call sites, and 1 holds the bootstrap method
       * handle.
       */
      final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

      /**
       * Exactly one of value or error is meant to be set, matching a success or a failed link.
       */
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only stores into an empty slot, so when threads race the first stored result
       * wins and every caller gets that same cell back.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on every later access, so a failed link is never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then checks that it returned a CallSite
       * whose target type equals the requested type in args[2].
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callsite = bootstrap.invokeWithArguments(args);
            if (!(callsite instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) callsite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return callsite;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Requires a bootstrap taking at least two parameters with a Lookup first, and passes its
       * result through an identity handle of the class in args[2].
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflective failure to the matching LinkageError subclass; later checks overwrite
       * earlier ones, and the general IncompatibleClassChangeError is the default.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError) cause.getCause();
         }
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
         // Keeps the underlying cause when there is one, otherwise the reflective exception
         // itself.
         result.initCause(cause.getCause() == null ? cause : cause.getCause());
         return result;
      }

      /**
       * The unchecked cast to a type variable lets checked exceptions leave undeclared; the
       * RuntimeException return type only lets callers write throw pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String callSiteZero(int index, long key) {
      // Links on first use and caches the outcome in slot 0, so later calls go straight to the
      // stored target.
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError failure) {
            linker = CallSiteLinker.keep(0, null, failure);
         }
      }
      try {
         // invokeExact needs the call to match (int, long) to String exactly, which site has
         // checked against the target type.
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   private static String callSiteOne(int index, long key) {
      // Same scheme as callSiteZero but cached in slot 2, so the two sites link and fail
      // separately.
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError failure) {
            linker = CallSiteLinker.keep(2, null, failure);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
      } catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // The bootstrap handle is looked up once and shared by both call sites through slot 1.
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException cause) {
            // A reflective lookup failure is turned into a LinkageError so it can be cached and
            // rethrown like any link error.
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
         } catch (LinkageError failure) {
            linker = CallSiteLinker.keep(1, null, failure);
         }
      }
      return (MethodHandle) linker.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, types);
   }

   private static MethodType decryptType() {
      Class<?>[] types = { int.class, long.class };
      return MethodType.methodType(String.class, types);
   }

   // Links a call site to the string decryption method, which is looked up by its name
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginTimeoutTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 34, 67),
                     LoginTimeoutTask.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name
               + StringDecoder7.B("", (byte) 34, 66) + type.toString(), exception);
      }
   }

   // Decrypts and caches the string at the given index
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two constants before use, so call sites pass a value that
      // differs from the final cipher key.
      key = key ^ 31L ^ 0x189955030eaec10cL;
      // Entries already decrypted are returned from the cache without touching the cipher.
      if (decryptedEntries[index] != null) {
         return decryptedEntries[index];
      }
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
      }
      byte[] keyBytes = new byte[8];
      // Splits the long into eight bytes, most significant first; 0x0102030405060708 gives bytes
      // 01 through 08.
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
         keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it, caches it as UTF-8 text and returns it.
      decryptedEntries[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedEntries[index])), StandardCharsets.UTF_8);
      return decryptedEntries[index];
   }
   private static void initStrings() {
      try {
         cipherKey = -4682155039928643962L;
         long key = cipherKey ^ 0x189955030eaec10cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs only i = 0, so only case 0 fills the table, storing
         // indexes 0 and 1.
         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0: {
                  encryptedEntries[0] = StringDecoder7.A("", (byte) 42, 65);
                  encryptedEntries[1] = StringDecoder7.E("", (byte) 42, 69);
                  break;
               }
               case 1: {
                  encryptedEntries[0] = StringDecoder7.F("", (byte) 42, 70);
                  encryptedEntries[1] = StringDecoder7.A("", (byte) 42, 65);
                  break;
               }
               case 2: {
                  encryptedEntries[0] = StringDecoder7.C("", (byte) 42, 67);
                  break;
               }
               case 4: {
                  encryptedEntries[0] = StringDecoder7.D("", (byte) 42, 68);
                  break;
               }
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the static initializer unwrapped through rethrow.
         throw rethrow(thrown);
      }
   }
}
