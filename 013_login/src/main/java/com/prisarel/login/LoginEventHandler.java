/*
 * Forwards login events for a Velocity plugin and builds its error text from an encrypted string
 * table that is decrypted on first use. The constructor keeps the plugin bridge, whose core
 * supplies the Velocity plugin, auth service and player adapter that both event methods use. Error
 * text comes from decryptSite, which links a MutableCallSite once through a bootstrap method found
 * by reflection. CallSiteLinker keeps each linked value, or the LinkageError that linking raised,
 * in a two-slot atomic array so later calls reuse or rethrow it.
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

public class LoginEventHandler extends ListenerBase {

   final NLoginBridge2 plugin;
   /**
    * Base64 ciphertexts, indexed the same way as decryptedStrings and filled by initStringTable.
    */
   private static String[] encryptedStrings;
   private static long cipherKey;
   private static int cacheSize;
   /**
    * Per-index cache for a(); a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long keyMask;
   private static int siteOffset;
   private static int encryptedCount;
   /**
    * Evaluates to 0, so decryptSite gets index 0 & -1 = 0, the only slot in the tables.
    */
   private static int siteBase = (0 >>> 24 | 0 << -24) & ~0;


   static {
      // Only the low five bits of a shift count are used: -1 >>> 3 is 0x1FFFFFFF and -1 << 29 is
      // 0xE0000000, so the OR is -1, an all-ones mask.
      siteOffset = (-1 >>> 35 | -1 << ~35 + 1) & ~0;
      keyMask = Long.reverse(-7365196431177198130L);
      // Reversing the bits of 0x80000000 gives 1, so each string table gets one slot.
      cacheSize = Integer.reverse(-2147483648);
      encryptedCount = Integer.reverse(-2147483648);
      // Both arrays must exist before initStringTable writes into encryptedStrings.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStringTable();
   }

   private static void initStringTable() {
      try {
         cipherKey = 8334664630165672912L;
         // XORing with the same constant that a() applies gives the 64-bit DES key material.
         long decryptKeyLo = cipherKey ^ 0x9ade04e4dcbb0aaeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory =
               SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         // The long is split into eight big-endian bytes: byte 0 is bits 63-56, and each loop step
         // shifts the next byte to the top before taking it with >>> 56. DESKeySpec needs at least
         // eight bytes.
         byte[] rowLimitMask = new byte[8];
         rowLimitMask[0] = (byte) (int) (decryptKeyLo >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            rowLimitMask[byteIndex] = (byte) (int) (decryptKeyLo << byteIndex * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(rowLimitMask)),
               new IvParameterSpec(new byte[8]));
         int count = 0 + 1;
         for (int index = 0; index < count; index++) {
            // The writer is chosen by index, and every case writes slot 0.
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                  break;
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                  break;
            }
         }
      } catch (Throwable t) {
         // Any failure, checked or not, leaves unchanged through rethrow, so class initialization
         // fails.
         throw rethrow(t);
      }
   }

   public LoginEventHandler(NLoginBridge2 plugin) {
      this.plugin = plugin;
   }

   /**
    * Dispatches on eventType and then result. For eventType 0 the event must be a
    * LoginRequestEvent: result 1 passes it to the Velocity plugin's callEvent, result 2 completes
    * the player's pending login request, and any other result throws IllegalArgumentException.
    * Other eventType values do nothing.
    */
   public void lockableEvent(LockableEvent event, byte eventType, byte result) {
      // The cast runs for every eventType and throws ClassCastException if the core's plugin is
      // not an nLoginVelocity.
      nLoginVelocity velocity = (nLoginVelocity) plugin.core.getPlugin();
      switch (eventType) {
         case 0:
            LoginRequestEvent loginEvent = (LoginRequestEvent) event;
            Player player = loginEvent.getPlayer();
            switch (result) {
               case 1:
                  velocity.callEvent(loginEvent);
                  break;
               case 2:
                  // The request is looked up by the adapted player, and the event's cancelled flag
                  // is passed as its outcome.
                  plugin.core.getAuthService().getLoginRequests()
                        .complete(plugin.core.getPlayerAdapter().adapt(player), loginEvent.isCancelled());
                  break;
               default:
                  // The message is table entry 0 from decryptSite with eventType appended.
                  throw new IllegalArgumentException(
                        decryptSite(siteBase & siteOffset, keyMask) + eventType);
            }
            return;
         default:
            break;
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is XORed with 0x49 and then with the same constant that initStringTable
      // uses.
      long decryptKey = key ^ 0x49L ^ 0x9ade04e4dcbb0aaeL;
      // Decryption runs only on first use; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66));
         }
         // Same big-endian split of the long into eight bytes as in initStringTable.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (decryptKey >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (decryptKey << byteIndex * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8
         // before caching it.
         decryptedStrings[index] = new String(
               cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public void lockableNewAction(LockableNewActionEvent<?> event) {
      nLoginVelocity velocity = (nLoginVelocity) plugin.core.getPlugin();
      // Every LockableNewActionEvent is passed unchanged to the Velocity plugin's callEvent.
      velocity.callEvent(event);
   }

   // Bootstrap that binds a call site to the static method named "a" of this class.
   private static Object bootstrap(MethodHandles.Lookup boot, String name, MethodType type) {
      try {
         // asType adapts the found method to the call site's requested type, so invokeExact in
         // decryptSite sees exactly (int, long)String.
         return new MutableCallSite(
               boot.findStatic(
                     LoginEventHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 26, 66),
                           LoginEventHandler.class.getClassLoader()))
                     .asType(type));
      } catch (Exception ex) {
         // The message carries the site name and type, and the lookup failure is kept as the
         // cause.
         throw new RuntimeException(StringDecoder7.A("", (byte) 26, 65) + name
               + StringDecoder7.F("", (byte) 26, 70) + type.toString(), ex);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Links the call site once through the bootstrap, then invokes its target.
   private static String decryptSite(int index, long key) {
      // Slot 0 holds the linked call site, or the error from linking it; once set, every call
      // reuses it.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0,
                  CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A linking error is cached as well, so every later call rethrows that same
            // LinkageError through get().
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types to match exactly: the int and long arguments and the
         // String cast match siteType.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any Throwable from the target is rethrown as is, including checked exceptions from
         // decryption.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the bootstrap MethodHandle in the same way that slot 0 caches the call site.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
                  MethodHandles.lookup().findStatic(LoginEventHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // failure() turns a ReflectiveOperationException into the matching LinkageError so
            // that it can be cached.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      // (Lookup, String, MethodType)Object, the shape that bootstrap() has.
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      // Must equal the target type of the call site the bootstrap returns, or site() throws
      // WrongMethodTypeException.
      return MethodType.methodType(String.class, parameters);
   }

}

/**
 * Write-once holder for either a linked value or the LinkageError raised while linking it.
 */
final class CallSiteLinker {

   final Object value;
   final LinkageError error;
   /**
    * Slot 0 holds the call site and slot 1 holds the bootstrap handle.
    */
   static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

   CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      // compareAndSet fills only an empty slot, so when threads race the first holder stored wins
      // and every caller gets that holder back.
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
   }

   Object get() {
      // A cached failure is rethrown on each access instead of linking again.
      if (error != null) {
         throw error;
      } else {
         return value;
      }
   }

   // site(bootstrap, lookup, name, type) checks that the bootstrap returned a
   // CallSite of the requested type.  Errors pass through unchanged; any other
   // failure becomes a BootstrapMethodError.
   static Object site(MethodHandle bootstrap, Object... args) {
      try {
         Object made = bootstrap.invokeWithArguments(args);
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         }
         // args[2] is the requested MethodType; a target of any other type is refused.
         if (!((CallSite) made).getTarget().type().equals(args[2])) {
            throw new WrongMethodTypeException();
         }
         return made;
      } catch (Error error) {
         throw error;
      } catch (Throwable error) {
         throw new BootstrapMethodError(error);
      }
   }

   // constant(bootstrap, lookup, name, type) casts the bootstrap result to
   // "type"; the bootstrap must take at least two parameters, a Lookup first.
   static Object constant(MethodHandle bootstrap, Object... args) {
      try {
         if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
         }
         // identity on the requested class acts as a checked cast, and a ClassCastException from
         // invoke is wrapped as BootstrapMethodError.
         return MethodHandles.identity((Class<?>) args[2])
               .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
         throw error;
      } catch (Throwable error) {
         throw new BootstrapMethodError(error);
      }
   }

   @SuppressWarnings("all")
   static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
      throw (T) e;
   }

   /**
    * A LinkageError cause is returned as is. IllegalAccessException becomes IllegalAccessError,
    * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
    * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
    */
   static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
         return (LinkageError) e.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
         error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
         error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
         error = new NoSuchFieldError(e.getMessage());
      }
      // The cause is the exception's own cause when there is one, otherwise the exception itself.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
   }
}
