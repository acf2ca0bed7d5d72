/*
 * A timer task that, when it fires, tries to remove a player from the login manager's pending set
 * under that set's lock, and kicks the player with a message only when the removal returns false.
 * The message comes from one of two static paths chosen by Messenger2.isPrimary(). Each path links
 * a MutableCallSite to a static method of this class once, and keeps the result, or the linkage
 * error, in a shared three-cell array. That method builds an 8-byte DES key from a long and
 * decrypts one Base64 entry of encodedStrings with an all-zero IV, caching the text in
 * decodedStrings; the static initializer sizes and fills both arrays before any instance exists.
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

import org.bukkit.entity.Player;

class LoginTimeoutTask extends TimerTask {

   final LoginManager loginManager;
   final Player player;
   private static long cipherKey;
   private static String[] encodedStrings;
   private static String[] decodedStrings;
   private static int stringCount;
   private static int tableSize;
   private static long cellMask;
   private static int maskD;
   private static long keySeedB;
   /**
    * Integer.reverse(0) is 0, so the first kick path always asks for entry 0.
    */
   private static int firstIndex = Integer.reverse(0);
   private static int cellIndex;


   @Override
   public void run() {
      // Synchronizes on the same set object that other code locks, so the remove cannot interleave
      // with their changes to it.
      synchronized (loginManager.pendingPlayers) {
         // the player already left the pending set, so nothing to do
         if (loginManager.pendingPlayers.remove(player)) {
            return;
         }
      }
      // The kick runs outside the lock. maskD is Integer.reverse(-1), which is -1, so the AND
      // leaves cellIndex unchanged.
      ServerBridge.kickPlayer(player, Messenger2.isPrimary() ? linkDecryptFirst(firstIndex, cellMask) : linkDecryptSecond(cellIndex & maskD, keySeedB));
   }

   LoginTimeoutTask(LoginManager loginManager, Player player) {
      this.loginManager = loginManager;
      this.player = player;
   }

   private static void initStrings() {
      try {
         // The long is turned into key bytes below; the same mixing constant is XORed into the key
         // in method a.
         cipherKey = 4410058180652300748L;
         long seed = cipherKey ^ 0x75017fa3fbaa7918L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         // Fills the key big-endian: for i = 1, seed << 8 >>> 56 keeps the second most significant
         // byte, and so on up to byte 7.
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs once, with index 0, so the case 0 branch alone fills
         // slots 0 and 1.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte) 122, 68);
                  encodedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                  encodedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Any failure during setup is rethrown unchanged, and because it happens inside the
         // static initializer it makes loading this class fail.
         throw rethrow(undeclared);
      }
   }

   // Throws any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased, so the original throwable escapes as is; the RuntimeException return
      // type only lets callers write throw rethrow(x).
      throw (T) thrown;
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed differs from initStrings by the extra 0x50, so the key depends on the key
      // argument passed by each caller.
      long seed = key ^ 0x50L ^ 0x75017fa3fbaa7918L;
      // Decrypts only on a miss. There is no lock, so two threads may both decrypt the same entry
      // and the last write is kept.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));
         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         // This uses the same decrypt mode and zero IV as initStrings, on the Base64-decoded bytes
         // of the cached entry.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle target = lookup.findStatic(LoginTimeoutTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 5, 70), LoginTimeoutTask.class.getClassLoader()));
         // asType adapts the target to the requested type. A mismatch throws
         // WrongMethodTypeException, which the catch below wraps with the name and type.
         MutableCallSite callSite = new MutableCallSite(target.asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66) + name + StringDecoder7.E("", (byte) 5, 69) + type.toString(), e);
      }
   }

   private static String linkDecryptFirst(int index, long key) {
      // Cell 0 holds this path's call site, cell 1 the bootstrap handle and cell 2 the second
      // path's call site. Failures are stored too, so every later call rethrows the same
      // LinkageError through get().
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's type to be exactly (int, long)String, which is
         // decryptType; the cast and the primitive argument types keep it so.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            // A reflective failure is turned into a LinkageError so it can be cached like the
            // other failures.
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType)Object is the signature of bootstrapCallSite.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkDecryptSecond(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            // Shares the bootstrap handle from cell 1 with the first path but caches its own call
            // site in cell 2.
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      cellMask = Long.reverse(4152223212634492092L);
      // ~7 + 1 is -8, and an int shift by -8 shifts by 24, so this is 1 | 0x80000000, which gives
      // -2147483647.
      cellIndex = (128 >>> 7 | 128 << ~7 + 1) & ~0;
      maskD = Integer.reverse(-1);
      keySeedB = Long.reverse(4152223212634492092L);
      // 241 & 31 is 17, so 2^18 >>> 17 is 2, and the left shift by 15 pushes the bit past 32 bits
      // to 0, which gives stringCount 2.
      stringCount = (262144 >>> 241 | 262144 << ~241 + 1) & ~0;
      // In the same way 109 & 31 is 13, so this is 2 | 0, which gives 2; both tables hold indices
      // 0 and 1.
      tableSize = 16384 >>> 109 | 16384 << -109;
      decodedStrings = new String[stringCount];
      encodedStrings = new String[tableSize];
      // Runs last, because it writes into encodedStrings, which must already exist.
      initStrings();
   }

   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;


      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first writer's entry is stored. Reading the cell back gives every racing
         // thread that same entry, even a thread whose own write lost.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The arguments are lookup, name and type, in that order, so arguments[2] is the
            // requested MethodType, and the built site's target must match it exactly.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap method whose first parameter is a Lookup. The result then goes
            // through identity on the class in arguments[2], which converts it to that type or
            // throws.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         // A LinkageError cause is returned as it is. Otherwise the error type follows the
         // exception's class, with IncompatibleClassChangeError as the default, and the cause is
         // set to the inner cause or, when there is none, to the exception itself.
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
            return (LinkageError)error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
