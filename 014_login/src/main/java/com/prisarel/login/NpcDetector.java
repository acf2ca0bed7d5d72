/*
 * Reports whether a Bukkit entity is a Citizens NPC, and falls back to false for good if the
 * Citizens registry ever throws. Log text comes from strings kept as Base64 DES ciphertext, which
 * are decrypted once and cached. The decryptor is reached through a method-handle call site that
 * is built on first use and held in CallSiteLinkage. The static initializer sizes both string
 * arrays and fills the ciphertext table before any lookup can run.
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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcDetector {

    /**
     * enabledInit is Integer.reverse(Integer.MIN_VALUE), which is 1, so this flag starts true.
     */
    private boolean citizensEnabled = NpcDetector.enabledInit != 0;

    public boolean isNpc(Entity entity) {
        if (citizensEnabled) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable t) {
                // disabledValue is 0, so the first failure turns Citizens lookups off for this
                // instance, and later calls skip straight to the fallback.
                citizensEnabled = disabledValue != 0;
                ErrorLogger.log(
                siteLink(siteIndex, bootstrapSeed),
                t
            );
            }
        }
        // fallbackResult is 0, so an entity is reported as not an NPC whenever Citizens is off or
        // has failed.
        return fallbackResult != 0;
    }

    /**
     * Must run after both arrays are allocated, since it writes encryptedStrings[0].
     */
    private static void initStrings() {
        try {
            decryptKey = -6893289470962863870L;
            long key = decryptKey ^ 0x32efc1b37638e84L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first, to form the 8-byte DES
            // key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, only case 0 runs and fills the single ciphertext slot.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.B("", (byte) 19, 66); break;
                    case 1: encryptedStrings[0] = StringDecoder7.D("", (byte) 19, 68); break;
                    case 2: encryptedStrings[0] = StringDecoder7.B("", (byte) 19, 66); break;
                    case 4: encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67); break;
                    default: break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long decryptKey;

    private static long bootstrapSeed;
    /**
     * Resolves the call site in cell 0 once, then invokes its target with (index, key) to get the
     * decrypted string.
     */
    private static String siteLink(int index, long key) {
          CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
          if (cs == null) {
            try
            {
              // A LinkageError during linking is cached in the cell, so every later call rethrows
              // the same error and does not retry.
              cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError e)
            {
              cs = CallSiteLinkage.keep(0, null, e);
            }
          }
            try
            {
              // invokeExact needs the target type to be exactly (int, long)String, which site()
              // has already checked against siteType().
              String r = (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
              return r;
            }
            catch (Throwable e)
            {
              throw CallSiteLinkage.pass(e);
            }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
       throw (T) x;
    }

    // Looked up by the name "a" in bootstrapCallSite
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
          // The caller's value is mixed with two constants to rebuild the same 64-bit DES key that
          // initStrings derives.
          long key = offset ^ 0x77L ^ 0x32efc1b37638e84L;
          // Each index is decrypted at most once. Later calls return the cached string, and index
          // must be below decryptedSize, which is 1.
          if (decryptedStrings[index] == null) {
            Cipher sym = null;
            SecretKeyFactory skf = null;
            try {
              sym = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
              skf = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
              throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70));
            }
            byte[] ks = new byte[8];
            ks[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
              ks[i] = (byte) (key << (i * 8) >>> 56);
            }
            sym.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text first, then decrypts it with a zero IV and reads the
            // plaintext as UTF-8.
            decryptedStrings[index] = new String(sym.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
          }
          return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String methodName, MethodType type) {
          try {
            MethodHandle target = caller.findStatic(NpcDetector.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 47, 69), NpcDetector.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for, so the call site's
            // type matches the call site that site() verifies.
            target = target.asType(type);
            return new MutableCallSite(target);
          } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70) + methodName + StringDecoder7.B("", (byte) 47, 66) + type.toString(), ex);
          }
    }

    /**
     * Each of these ints is fed through Integer.reverse, which maps 0 to 0 and Integer.MIN_VALUE
     * to 1.
     */
    private static int fallbackResult,
           siteIndex,
           disabledValue = Integer.reverse(0),
           enabledInit = Integer.reverse(Integer.MIN_VALUE),
           decryptedSize,
           encryptedSize;

    static {
        siteIndex = Integer.reverse(0);
        bootstrapSeed = Long.reverse(-5868600801706350075L);
        fallbackResult = Integer.reverse(0);
        decryptedSize = Integer.reverse(Integer.MIN_VALUE);
        // The shift counts are taken mod 32, so 65536 >>> 16 gives 1 and 65536 << 16 overflows to
        // 0. The result is 1 | 0 = 1.
        encryptedSize = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        // Runs last, because it depends on the arrays allocated just above.
        initStrings();
    }

    /**
     * Caches the bootstrap method handle in cell 1. A reflective failure is turned into a
     * LinkageError before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
          CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
          if (cs == null) {
            try
            {
              cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NpcDetector.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException x)
            {
              cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            }
            catch (LinkageError x)
            {
              cs = CallSiteLinkage.keep(1, null, x);
            }
          }
          return (MethodHandle) cs.get();
    }

    private static MethodType siteType() {
          Class<?>[] parameters = { int.class, long.class };
          return MethodType.methodType(String.class, parameters);
      }

    private static MethodType bootstrapType() {
          Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
          return MethodType.methodType(Object.class, parameters);
      }

      /**
       * Stores, for each slot, either a resolved value or the LinkageError hit while resolving it.
       */
      private static final class CallSiteLinkage
      {
        /**
         * Slot 0 holds the string call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
          {
            this.value = value;
            this.error = error;
          }

        static CallSiteLinkage keep(int index, Object value, LinkageError error)
          {
            // compareAndSet lets only the first thread store a result. Threads that lose the race
            // get back the winner's entry, so every caller sees one shared outcome.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
          }

        /**
         * Throws the stored error instead of returning null, so a failed link fails the same way
         * on every call.
         */
        Object get()
          {
            if (this.error != null) {
              throw this.error;
            }
            return this.value;
          }

        static Object site(MethodHandle bootstrap, Object... arguments)
          {
            Object callSite;
            try
            {
              callSite = bootstrap.invokeWithArguments(arguments);
              if (!(callSite instanceof CallSite)) {
                throw new ClassCastException();
              }
              // arguments[2] is the requested MethodType. A call site of any other type is
              // rejected with WrongMethodTypeException, which is then wrapped in
              // BootstrapMethodError.
              if (!(((CallSite)callSite).getTarget().type().equals(arguments[2]))) {
                throw new WrongMethodTypeException();
              }
            }
            catch (Error e)
            {
              throw e;
            }
            catch (Throwable e)
            {
              throw new BootstrapMethodError(e);
            }
            return callSite;
          }

        /**
         * Needs a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. The result is cast to the class passed as args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args)
          {
            Object constant;
            try
            {
              if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                throw new BootstrapMethodError();
              }
              constant = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e)
            {
              throw e;
            }
            catch (Throwable e)
            {
              throw new BootstrapMethodError(e);
            }
            return constant;
          }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the matching Error subclass, and IncompatibleClassChangeError is the default.
         */
        static LinkageError failure(ReflectiveOperationException e)
          {
            if (e.getCause() instanceof LinkageError) {
              return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
              result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
              result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
              result = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest known cause, so the stack trace points at where the reflective
            // failure began.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
          }

        /**
         * Uses the same unchecked-cast rethrow as rethrow, so Throwables from invokeExact pass
         * through unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x)
          throws T
          {
            throw (T) x;
          }
      }

}
