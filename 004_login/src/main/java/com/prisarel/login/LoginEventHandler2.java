/*
 * Bridges lockable login events to the Velocity proxy backend. A login request is either fired as
 * a proxy event or used to update the player's session with its cancelled flag. The rest of the
 * class supplies the text of its error message. That text is kept in Base64 form, decrypted with
 * DES on first use and cached per index. Decryption goes through a method handle linked once by a
 * bootstrap method, and the link result or link failure is cached in an atomic array so later
 * calls reuse it. The static block must size both string tables before initStrings fills them.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class LoginEventHandler2 extends AbstractLockableListener {
   /**
    * Owner of the backend: its value is cast to the Velocity proxy, and it also supplies the auth
    * handler and the player store.
    */
   final NLoginApiImpl plugin;
   /**
    * Both shifts start from zero, so this evaluates to 0, the only index the one-slot tables have.
    */
   private static int keyOffset = 0 >>> 138 | 0 << ~138 + 1;
   /**
    * Combined by XOR in lockableEvent to form the key passed down the decrypt path.
    */
   private static long keyHigh = Long.reverse(-3424537434501950969L);
   private static long keyLow = Long.reverse(-3458764513820540928L);
   /**
    * Decrypted texts, filled lazily by a; a null slot means that index has not been decrypted yet.
    */
   private static String[] decodedStrings;
   /**
    * Base64 ciphertexts, with the same length and indexing as decodedStrings.
    */
   private static String[] encodedStrings;
   private static long cipherKey;
   /**
    * Both sizes come from Integer.reverse(Integer.MIN_VALUE), which moves the top bit to bit 0 and
    * gives 1.
    */
   private static int stringCacheSize;
   private static int encodedCacheSize;

   // Looked up reflectively by its name "a" from the bootstrap method; decrypts and caches an encoded string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The incoming key is mixed with two fixed constants before use, so callers pass a pre-mixed
      // value rather than the DES key itself.
      key = key ^ 11L ^ 0xf656b7b7cc62e750L;
      // Only the first call for an index decrypts; later calls return the cached text whatever key
      // they pass.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)5, 68));
         }
         // The 64-bit key is split big-endian into the 8 bytes DESKeySpec needs: byte 0 is bits
         // 63-56, and for i = 3 the shift left by 24 then right by 56 leaves bits 39-32.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded first, then decrypted, and the resulting bytes are
         // read as UTF-8.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   /**
    * Returns a mutable call site whose target is the static decrypt method, adapted with asType to
    * the requested type so that invokeExact with (int, long) returning String matches. Any lookup
    * or conversion failure becomes a RuntimeException naming the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(LoginEventHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), 
               MethodType.fromMethodDescriptorString(StringDecoder7.E(
               "", (byte)78, 69), LoginEventHandler2.class.getClassLoader())).asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B(
            "", (byte)78, 66) + name + StringDecoder7.A(
            "", (byte)78, 65) + type.toString(), e);
      }
   }

   /**
    * Only eventType 0, a login request, is handled; any other eventType returns without doing
    * anything. Within it, action 1 forwards the request through the proxy's event bus. Action 2
    * stores the request's cancelled flag in the session of the player found in the player store.
    * Any other action throws.
    */
   public void lockableEvent(LockableEvent event, byte eventType, byte action) {
      nLoginVelocity velocity = (nLoginVelocity)this.plugin.backend.getValue();
      switch (eventType) {
         case 0:
            LoginRequestEvent request = (LoginRequestEvent)event;
            Player player = request.getPlayer();
            switch (action) {
               case 1:
                  velocity.callEvent(request);
                  break;
               case 2:
                  this.plugin.backend.getAuthHandler().getSessions().update(this.plugin.backend.getPlayerStore().find(player), request.isCancelled());
                  break;
               default:
                  // The message comes from the decrypt path with index keyOffset (0) and the XOR
                  // of the two key halves, followed by the eventType.
                  throw new IllegalArgumentException(invokeDecode(keyOffset, keyHigh ^ keyLow) + eventType);
            }
            break;
      }
   }

   /**
    * Forwards any new-action event unchanged to the backend cast as the Velocity proxy.
    */
   public void lockableNewAction(LockableNewActionEvent<?> event) {
      ((nLoginVelocity)this.plugin.backend.getValue()).callEvent(event);
   }
   /**
    * Throws any Throwable, checked or not, without declaring it, since the cast to E is erased; it
    * never returns, and the return type only lets callers write throw rethrow(t).
    */
   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
      throw (E)thrown;
   }

   public LoginEventHandler2(NLoginApiImpl plugin) {
      this.plugin = plugin;
   }

   // Fills the encoded string table.
   private static void initStrings() {
      try {
         long key = -2284488195148505589L;
         cipherKey = key;
         key ^= 0xf656b7b7cc62e750L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count 1 the loop runs once and fills encodedStrings[0], the single slot sized in
         // the static block.
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)102, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)102, 67);
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, including checked crypto exceptions, propagates unwrapped out of class
         // initialisation.
         throw rethrow(thrown);
      }
   }
   static {
      // The sizes are set and the arrays allocated before initStrings runs, because it writes into
      // encodedStrings.
      stringCacheSize = Integer.reverse(Integer.MIN_VALUE);
      encodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
      decodedStrings = new String[stringCacheSize];
      encodedStrings = new String[encodedCacheSize];
      initStrings();
   }

   // Links the decode call site once through the bootstrap method, then invokes it.
   private static String invokeDecode(int index, long key) {
      // Cell 0 holds the linked call site or its link error; only the first call, or calls racing
      // with it, try to link.
      LoginEventHandler2.CallSiteCache linked = LoginEventHandler2.CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // Binds by calling the bootstrap handle with a lookup for this class, a name and the
            // (int, long) to String type; bind then checks that type against the call site's
            // target.
            linked = LoginEventHandler2.CallSiteCache.remember(0,
               LoginEventHandler2.CallSiteCache.bind(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            // A link failure is cached too, so every later call rethrows the same error instead of
            // linking again.
            linked = LoginEventHandler2.CallSiteCache.remember(0, null, error);
         }
      }
      try {
         // invokeExact needs the call to match the target type exactly, which is why the arguments
         // stay int and long and the result is cast straight to String.
         return (String)((CallSite)linked.asPutGetValue()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions thrown by the decrypt method, including its checked crypto exceptions,
         // escape unwrapped.
         throw LoginEventHandler2.CallSiteCache.rethrow(thrown);
      }
   }
   private static MethodHandle decodeHandle() {
      // Cell 1 caches the bootstrap method handle the same way cell 0 caches the call site.
      LoginEventHandler2.CallSiteCache linked = LoginEventHandler2.CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = LoginEventHandler2.CallSiteCache.remember(1,
               MethodHandles.lookup().findStatic(LoginEventHandler2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup exceptions are turned into LinkageErrors so they fit the cache's
            // error field.
            linked = LoginEventHandler2.CallSiteCache.remember(1, null, LoginEventHandler2.CallSiteCache.asResolutionFailure(error));
         } catch (LinkageError error) {
            linked = LoginEventHandler2.CallSiteCache.remember(1, null, error);
         }
      }
      return (MethodHandle)linked.asPutGetValue();
   }
   private static MethodType bootstrapType() {
      // Matches the bootstrap method's (Lookup, String, MethodType) parameters and Object result,
      // which findStatic requires exactly.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }
   private static MethodType decodeType() {
      // The type of the decrypt method, which is also the type of the call site's target.
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }
   /**
    * One-shot cache cell holding either a linked value or the LinkageError from linking it; the
    * shown callers set exactly one of the two.
    */
   private static final class CallSiteCache {
      /**
       * Two cells: 0 for the call site, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<LoginEventHandler2.CallSiteCache> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginEventHandler2.CallSiteCache remember(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored entry, so threads that race each return the same
         // winner rather than their own result.
         cells.compareAndSet(cell, null, new LoginEventHandler2.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object asPutGetValue() {
         // A cached error is rethrown on every access instead of returning the value.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The bootstrap result must be a CallSite whose target type equals arguments[2], the
       * requested type; any other outcome throws. Errors pass through as they are, and any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object bind(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!(((CallSite)made).getTarget().type()).equals(arguments[2])) {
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

      static Object asIdentity(MethodHandle bootstrap, Object... arguments) {
         try {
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

      static LinkageError asResolutionFailure(ReflectiveOperationException thrown) {
         // An underlying LinkageError is reused as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         // Falls back to IncompatibleClassChangeError, then narrows to the matching error type;
         // for example, a NoSuchMethodException becomes a NoSuchMethodError.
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

         // The cause is the exception's own cause when present, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked throw as the outer rethrow, used for failures of the linked call.
       */
      static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
         throw (E)thrown;
      }
   }
}
