/*
 * Every overridden handler and store getter throws UnsupportedOperationException, and each message
 * comes from a call site that is linked lazily and then invoked with an int index and a long key
 * taken from the static fields. Each message helper keeps its linked site in its own CallSitePool
 * slot and shares the bootstrap handle kept in slot 1. The site's target is the static method a,
 * which decrypts a Base64 entry of encodedStrings with DES and caches the plaintext in
 * decodedStrings. The static initializer must size both arrays and fill encodedStrings before any
 * handler can produce a message.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BukkitLoginBridge extends PlayerLimboController {
   /**
    * Plaintext cache indexed like encodedStrings; a slot stays null until a decrypts it.
    */
   private static String[] decodedStrings;
   /**
    * Base64 ciphertext entries, filled once by initEncryptedStrings.
    */
   private static String[] encodedStrings;
   private static long decryptKey;
   /**
    * Every term shifts zero, so the expression is 0; the final & ~0 keeps all bits.
    */
   private static int seedIndexA = (0 >>> 151 | 0 << ~151 + 1) & ~0;
   private static long seedValueA;
   private static int tableSlotA;
   private static int cacheSize2;
   private static int encodedSize;
   private static long seedValueB;
   private static long keyPartA;
   private static int lengthOffset;
   private static long keyPartD;
   private static long seedValueC = Long.reverse(-7043278032222767770L);
   private static long keyPartC;
   private static int tableSlotB;
   private static long keyPartB;
   private static int tableSlotC;
   private static int seedIndexB = Integer.reverse(Integer.MIN_VALUE);
   private static long seedValueD = Long.reverse(-7043278032222767770L);
   private static int tableSlotD;
   private static long keyPartF;
   private static long keyPartE;

   static {
      // Each handler passes one int field as the index and one long field, or the XOR of two, as
      // the key seed, so these assignments decide which entry and which key each message uses.
      tableSlotA = Integer.reverse(1073741824);
      keyPartA = Long.reverse(-6178586903767632538L);
      keyPartB = Long.reverse(3746994889972252672L);
      tableSlotB = Integer.reverse(-1073741824);
      seedValueA = Long.reverse(-7043278032222767770L);
      tableSlotC = Integer.reverse(536870912);
      seedValueB = Long.reverse(-7043278032222767770L);
      // Java masks int shift counts to five bits, so 105 acts as 9 and -105 as 23: 2560 >>> 9 is
      // 5, and 2560 << 23 pushes bits 9 and 11 past bit 31 to give 0, so lengthOffset is 5.
      lengthOffset = 2560 >>> 105 | 2560 << -105;
      keyPartC = Long.reverse(-6178586903767632538L);
      keyPartD = Long.reverse(3746994889972252672L);
      tableSlotD = Integer.reverse(1610612736);
      keyPartE = Long.reverse(-6178586903767632538L);
      keyPartF = Long.reverse(3746994889972252672L);
      cacheSize2 = Integer.reverse(-536870912);
      encodedSize = Integer.reverse(-536870912);
      // Both arrays get the same size expression, so any index valid for encodedStrings is valid
      // for the cache; an index at or past that size throws ArrayIndexOutOfBoundsException in a.
      decodedStrings = new String[cacheSize2];
      encodedStrings = new String[encodedSize];

      // Must run after both arrays are allocated, or writing encodedStrings would throw
      // NullPointerException.
      initEncryptedStrings();
   }

   public BukkitLoginBridge(nLoginBukkit plugin) {
      super(plugin);
   }

   @Override
   public AccountStore getAccountStore() {
      // Always throws; the message is linked through slot 0 and decrypted from the entry
      // seedIndexA selects.
      throw new UnsupportedOperationException(accountStoreMessage(seedIndexA, seedValueC));
   }

   @Override
   public PlayerStore getPlayerStore() {
      throw new UnsupportedOperationException(playerStoreMessage(seedIndexB, seedValueD));
   }

   @Override
   public void handleLogin(Account account, ClientSession session, LoginSessionCache cache, String password, @Nullable String ip, boolean captchaRequired, boolean canLogin) {
      throw new UnsupportedOperationException(loginMessage(tableSlotB, seedValueA));
   }

   @Override
   public void handleRegister(Account account, ClientSession session, LoginSessionCache cache, String password, boolean canSkipCaptcha, boolean canLogin) {
      // The key is the XOR of two fields, worked out again on each call before it reaches slot 7's
      // site.
      throw new UnsupportedOperationException(registerMessage(tableSlotA, keyPartA ^ keyPartB));
   }

   @Override
   public void handleAccountUpdate(Account account, ClientSession session, LoginSessionCache cache) {
      // The index is lengthOffset and the key XORs keyPartC with keyPartD; the message is linked
      // through slot 4.
      throw new UnsupportedOperationException(accountUpdateMessage(lengthOffset, keyPartC ^ keyPartD));
   }

   @Override
   public void handleSessionChange(Account account, ClientSession session, boolean canLogin, boolean started) {
      throw new UnsupportedOperationException(sessionChangeMessage(tableSlotD, keyPartE ^ keyPartF));
   }

   @Override
   public void handleLogout(Account account, ClientSession session, LoginSessionCache cache) {
      throw new UnsupportedOperationException(logoutMessage(tableSlotC, seedValueB));
   }

   private static void initEncryptedStrings() {
      try {
         decryptKey = 7398623408323068501L;
         // XORs the stored key with the same constant that a also mixes in.
         long key = decryptKey ^ 0x8148c0ad83c0569L;
         // getInstance throws a checked exception for an unknown name; the catch at the end
         // rethrows it unchanged.
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Bytes are taken big-endian: for a key of 0x0102030405060708, byte 0 is 0x01 from the
         // top eight bits.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; i++) {
            // Shifting left by i*8 drops the higher bytes and >>> 56 keeps the next one, so i = 1
            // gives 0x02 and i = 7 gives 0x08 for that example key.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
         // DES works on 8-byte blocks, so the IV must be 8 bytes long.
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);

         int count = 1;

         // The loop runs while i < count; case 0 fills slots 0 to 6, one entry for each message
         // helper.
         for(int i = 0; i < count; i++) {
            switch(i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)32, 70);
                  encodedStrings[1] = StringDecoder7.A("", (byte)32, 65);
                  encodedStrings[2] = StringDecoder7.E("", (byte)32, 69);
                  encodedStrings[3] = StringDecoder7.B("", (byte)32, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte)32, 67);
                  encodedStrings[5] = StringDecoder7.B("", (byte)32, 66);
                  encodedStrings[6] = StringDecoder7.A("", (byte)32, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)32, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte)32, 67);
                  encodedStrings[2] = StringDecoder7.E("", (byte)32, 69);
                  encodedStrings[3] = StringDecoder7.C("", (byte)32, 67);
                  encodedStrings[4] = StringDecoder7.C("", (byte)32, 67);
                  encodedStrings[5] = StringDecoder7.A("", (byte)32, 65);
                  encodedStrings[6] = StringDecoder7.D("", (byte)32, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte)32, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)32, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow rethrows any Throwable unchanged, checked ones included; an exception
         // leaving the static initializer surfaces as ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; looked up by name from bootstrapCallSite.
   private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed from the caller is XORed with 44 and with the constant shared with
      // initEncryptedStrings before it becomes the DES key.
      long key = keySeed ^ 44L ^ 0x8148c0ad83c0569L;
      // Decrypts only on the first request for an index; later calls return the cached plaintext
      // and skip the cipher set-up.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing cipher or key factory becomes an unchecked error whose message is itself
            // an encoded string.
            throw new RuntimeException(StringDecoder7.A("", (byte)77, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         // Same big-endian byte split as in initEncryptedStrings, so both places build equal keys
         // from equal values.
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         // Base64-decodes the entry, decrypts it in one doFinal and reads the bytes as UTF-8; a
         // null entry would make the decoder throw NullPointerException.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Matches bootstrapType, so bootstrapHandle can find it and CallSitePool.site can call it with
    * a lookup, a name and a type.
    */
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The class loader resolves the class names in the method descriptor string.
         MethodHandle target = lookup.findStatic(
            BukkitLoginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)49, 66), BukkitLoginBridge.class.getClassLoader())
         );
         // asType adapts a to the requested (int, long) String type, which CallSitePool.site then
         // checks against the same type.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // The error message includes the requested name and type to show which link failed.
         throw new RuntimeException(StringDecoder7.F("", (byte)49, 70) + name + StringDecoder7.F("", (byte)49, 70) + type.toString(), e);
      }
   }

   /**
    * The cast to T is erased, so any Throwable is thrown as is; the RuntimeException return type
    * lets callers write throw sneakyThrow(x) so the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String accountStoreMessage(int index, long key) {
      // A filled slot means an earlier call already linked the site or recorded a failure.
      CallSitePool site = CallSitePool.cells.get(0);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               0, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            // Recording the error makes later calls rethrow it from get() without trying to link
            // again.
            site = CallSitePool.setIfAbsent(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type, which the parameter types and the
         // String cast provide to match siteType.
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows checked throwables without wrapping, so callers see the target's own
         // exception.
         throw CallSitePool.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the bootstrap handle that all seven message helpers share.
      CallSitePool handle = CallSitePool.cells.get(1);
      if (handle == null) {
         try {
            handle = CallSitePool.setIfAbsent(
               1, MethodHandles.lookup().findStatic(BukkitLoginBridge.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective failures become the matching LinkageError, so one error type can be
            // stored and rethrown.
            handle = CallSitePool.setIfAbsent(1, null, linkageError(error));
         } catch (LinkageError error) {
            handle = CallSitePool.setIfAbsent(1, null, error);
         }
      }

      // get() rethrows a recorded error instead of returning a handle.
      return (MethodHandle)handle.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType) Object, the signature bootstrapCallSite has.
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType siteType() {
      // The one type every message site must have; CallSitePool.site rejects a site whose target
      // type differs.
      return MethodType.methodType(String.class, int.class, long.class);
   }

   private static String loginMessage(int index, long key) {
      // Same pattern as accountStoreMessage, using slot 2.
      CallSitePool site = CallSitePool.cells.get(2);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               2, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(2, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   private static String playerStoreMessage(int index, long key) {
      // Same pattern, using slot 3.
      CallSitePool site = CallSitePool.cells.get(3);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               3, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(3, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   private static String accountUpdateMessage(int index, long key) {
      // Same pattern, using slot 4.
      CallSitePool site = CallSitePool.cells.get(4);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               4, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(4, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   private static String sessionChangeMessage(int index, long key) {
      // Same pattern, using slot 5.
      CallSitePool site = CallSitePool.cells.get(5);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               5, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(5, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   private static String logoutMessage(int index, long key) {
      // Same pattern, using slot 6.
      CallSitePool site = CallSitePool.cells.get(6);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               6, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(6, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   private static String registerMessage(int index, long key) {
      // Same pattern, using slot 7, the last of the eight cells.
      CallSitePool site = CallSitePool.cells.get(7);
      if (site == null) {
         try {
            site = CallSitePool.setIfAbsent(
               7, CallSitePool.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), siteType()), null
            );
         } catch (LinkageError error) {
            site = CallSitePool.setIfAbsent(7, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSitePool.pass(thrown);
      }
   }

   // Holds a lazily linked value per slot, or the linkage error to rethrow on use.
   private static final class CallSitePool {
      /**
       * Eight slots: 0 and 2 to 7 hold the call sites of the message helpers, 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSitePool> cells = new AtomicReferenceArray<>(8);
      final Object value;
      final LinkageError error;

      CallSitePool(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSitePool setIfAbsent(int slot, Object value, LinkageError error) {
         // compareAndSet stores only into an empty slot, so when threads race the first entry wins
         // and later ones are discarded.
         cells.compareAndSet(slot, null, new CallSitePool(value, error));
         // Returns whatever the slot holds after the attempt, so every caller gets the entry that
         // won.
         return cells.get(slot);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle handle, Object... args) {
         try {
            // args are lookup, name and type, passed in that order to the bootstrap method.
            Object site = handle.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            // Errors, including the two thrown just above, pass through; any other throwable is
            // wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // The bootstrap must take at least a lookup and a name, with the lookup first.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // args[2] is a Class here, and the identity handle casts the bootstrap result to it,
            // so a value of the wrong type fails.
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   private static LinkageError linkageError(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is rather than wrapped again.
      if (thrown.getCause() instanceof LinkageError) {
         return (LinkageError)thrown.getCause();
      } else {
         // The default is IncompatibleClassChangeError; the checks below replace it for access,
         // missing-method and missing-field cases.
         LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            e = new IllegalAccessError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchMethodException) {
            e = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            e = new NoSuchFieldError(thrown.getMessage());
         }

         // The cause is the original's own cause when there is one, otherwise the original
         // exception.
         e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return e;
      }
   }
}
