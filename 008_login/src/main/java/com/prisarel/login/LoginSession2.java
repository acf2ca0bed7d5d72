/*
 * Keeps a login session's username and email in memory, and reads or writes session flags in the
 * owning Account2's eventSink under string keys. Each key comes from a resolver that links a
 * MutableCallSite through the bootstrap method c, whose target is a, on first use. a turns a slot
 * index and a long seed into a DES key, decrypts the Base64 text that loadStrings placed in
 * encryptedStrings, and caches the plaintext in decryptedStrings. The static initializer must size
 * both arrays before loadStrings fills them. Each linked call site, the bootstrap handle or the
 * linking error is stored once in CallSiteLinkageCell.cells and then reused.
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

public class LoginSession2 {
   /**
    * Base64 ciphertexts, one per key slot, filled by loadStrings; a decodes the entry at its index
    * on first use.
    */
   private static String[] encryptedStrings;
   private static long sessionValidMask;
   private static long secondClearSeed;
   private static long sessionValidSeed;
   private static int autoLoginIndex;
   private static int decryptedCount;
   /**
    * Integer.reverse moves the sign bit to bit 0, so this is 1; isRemembered tests only its low
    * bit.
    */
   private static int credentialsFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int pendingIndex;
   private static long pendingSeed;
   /**
    * Plaintext keys by slot; a null entry means that slot has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static int encryptedCount;
   /**
    * Owner whose eventSink holds the persisted flags; set once by the constructor.
    */
   final Account2 account;
   private static long stringSeed;
   private static int secondClearIndex;
   private static int sessionValidIndex;
   private static long lockedSeed;
   private static int lockedIndex;
   private static long firstClearSeed;
   private static int sessionValidDefault;
   private static long autoLoginMask;
   String username;
   String email;
   /**
    * Reversing 0 gives 0, so isRemembered yields false when no credentials are held.
    */
   private static int noCredentialsFlag = Integer.reverse(0);
   private static int firstClearIndex;
   private static long autoLoginSeed;
   private static long secondClearMask;
   private static long firstClearMask;
   private static int pendingDefault;

   static {
      // The indices below come from bit reversal or rotation: pending 0, session-valid 1, locked
      // 2, auto-login 3, first clear 4, second clear 5. Each is the slot whose string a decrypts.
      pendingIndex = Integer.reverse(0);
      pendingSeed = Long.reverse(-6120556417470821422L);
      // Shifting 0 in any direction stays 0, so an absent pending flag reads as false.
      pendingDefault = (0 >>> 36 | 0 << ~36 + 1) & ~0;
      sessionValidIndex = Integer.reverse(Integer.MIN_VALUE);
      sessionValidSeed = Long.reverse(3679276371687377874L);
      // Each mask is XORed with its seed at the call site, but the pending and locked seeds are
      // passed without a mask.
      sessionValidMask = Long.reverse(-7493989779944505344L);
      sessionValidDefault = Integer.reverse(0);
      lockedIndex = Integer.reverse(1073741824);
      lockedSeed = Long.reverse(-6120556417470821422L);
      autoLoginIndex = Integer.reverse(-1073741824);
      autoLoginSeed = Long.reverse(3679276371687377874L);
      autoLoginMask = Long.reverse(-7493989779944505344L);
      // Int shift counts use only the low five bits, so 72 acts as 8 and -72 as 24. 1024 >>> 8 is
      // 4, and 1024 << 24 overflows to 0, giving 4.
      firstClearIndex = (1024 >>> 72 | 1024 << ~72 + 1) & ~0;
      firstClearSeed = Long.reverse(3679276371687377874L);
      firstClearMask = Long.reverse(-7493989779944505344L);
      // 222 acts as 30 and -222 as 2. 0x40000001 >>> 30 is 1 and << 2 is 4, giving 5.
      secondClearIndex = 1073741825 >>> 222 | 1073741825 << -222;
      secondClearSeed = Long.reverse(3679276371687377874L);
      secondClearMask = Long.reverse(-7493989779944505344L);
      // Reversing 0x60000000 sets bits 1 and 2, giving 6 slots. encryptedCount below also comes
      // out as 6, since 0x180000 >>> 18 is 6 and the left part overflows.
      decryptedCount = Integer.reverse(1610612736);
      encryptedCount = (1572864 >>> 210 | 1572864 << ~210 + 1) & ~0;
      // Both arrays must exist before loadStrings writes into encryptedStrings, so this order
      // matters.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadStrings();
   }

   public boolean isRemembered() {
      // True when either field is set, and false only when both are null, because credentialsFlag
      // is 1 and noCredentialsFlag is 0.
      return this.username == null && this.email == null?(noCredentialsFlag & 1) != 0:(credentialsFlag & 1) != 0;
   }

   public boolean isSessionValid() {
      // Looks up the slot 1 key; a missing entry reads as false because sessionValidDefault is 0.
      return this.account.eventSink.getBoolean(resolveSessionValidKey(sessionValidIndex, sessionValidSeed ^ sessionValidMask), sessionValidDefault != 0).booleanValue();
   }

   public void setUsername(String username) {
      this.username = username;
   }

   /**
    * Clears the in-memory fields, then removes the entries under the slot 4 and slot 5 keys from
    * eventSink.
    */
   public void clearCredentials() {
      this.email = null;
      this.username = null;
      this.account.eventSink.remove(resolveFirstClearKey(firstClearIndex, firstClearSeed ^ firstClearMask));
      this.account.eventSink.remove(resolveSecondClearKey(secondClearIndex, secondClearSeed ^ secondClearMask));
   }

   public boolean isPendingVerification() {
      // Looks up the slot 0 key with pendingSeed passed unmasked; a missing entry reads as false.
      return this.account.eventSink.getBoolean(resolvePendingKey(pendingIndex, pendingSeed), pendingDefault != 0).booleanValue();
   }

   public void setAutoLogin(boolean enabled) {
      // Stores the flag, boxed as Boolean, under the slot 3 key.
      this.account.eventSink.setValue(resolveAutoLoginKey(autoLoginIndex, autoLoginSeed ^ autoLoginMask), Boolean.valueOf(enabled));
   }

   /**
    * Builds the cipher and key the same way a does, then fills encryptedStrings. Any failure,
    * checked or not, escapes through rethrow and so fails class initialization.
    */
   private static void loadStrings() {
      try {
         stringSeed = 5462962227681620172L;
         long key = stringSeed ^ 0x70f4e9c9fbe55db1L;
         Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Splits the long into eight big-endian bytes. For j, shifting left by 8*j and then
         // unsigned right by 56 isolates byte j.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(key << 8 * j >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With stages at 1 the loop makes one pass, taking case 0, which writes all six slots.
         int stages = 1;

         for(int stage = 0; stage < stages; ++stage) {
            switch(stage) {
            case 0:
               encryptedStrings[0] = StringDecoder7.D("", (byte)126, 68);
               encryptedStrings[1] = StringDecoder7.B("", (byte)126, 66);
               encryptedStrings[2] = StringDecoder7.F("", (byte)126, 70);
               encryptedStrings[3] = StringDecoder7.F("", (byte)126, 70);
               encryptedStrings[4] = StringDecoder7.C("", (byte)126, 67);
               encryptedStrings[5] = StringDecoder7.C("", (byte)126, 67);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)126, 65);
               encryptedStrings[1] = StringDecoder7.E("", (byte)126, 69);
               encryptedStrings[2] = StringDecoder7.F("", (byte)126, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)126, 66);
               encryptedStrings[4] = StringDecoder7.A("", (byte)126, 65);
               encryptedStrings[5] = StringDecoder7.F("", (byte)126, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.F("", (byte)126, 70);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.C("", (byte)126, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns; the throw only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   public LoginSession2(Account2 account) {
      this.account = account;
   }

   // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
   private static String a(int dealCode, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key long is the caller's seed XORed with 0x19 and the same constant loadStrings uses,
      // split into bytes as there.
      long key = seed ^ 0x19L ^ 0x70f4e9c9fbe55db1L;
      // Each slot is decrypted at most once per cache fill, and later calls return the stored
      // string.
      if(decryptedStrings[dealCode] == null) {
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            keyBytes[j] = (byte)((int)(key << 8 * j >>> 56));
         }

         Cipher decryptCipher;
         SecretKeyFactory keyFactory;
         try {
            decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Lookup failures become an unchecked exception whose message is built by
            // StringDecoder7.
            throw new RuntimeException(StringDecoder7.D("", (byte)59, 68));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         decryptCipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         // Base64-decodes the slot, decrypts it with doFinal and reads the bytes as UTF-8.
         decryptedStrings[dealCode] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[dealCode])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[dealCode];
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getEmail() {
      return this.email;
   }

   public void setLocked(boolean locked) {
      this.account.eventSink.setValue(resolveLockedKey(lockedIndex, lockedSeed), Boolean.valueOf(locked));
   }

   public String getUsername() {
      return this.username;
   }

   // Bootstrap for the string call sites; found reflectively by its signature and name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a by a one-byte name and a descriptor from StringDecoder7. asType adapts it to
         // the requested type before it is wrapped in a MutableCallSite.
         return new MutableCallSite(lookup.findStatic(LoginSession2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)117, 65), LoginSession2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The failure message includes the requested name and type.
         throw new RuntimeException(StringDecoder7.C("", (byte)117, 67) + name + StringDecoder7.D("", (byte)117, 68) + type.toString(), e);
      }
   }

   /**
    * The cast to an inferred type parameter lets checked exceptions leave without a throws clause.
    * The RuntimeException return type only lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String resolveSessionValidKey(int index, long seed) {
      // Slot 0 caches this call site; bootstrapHandle owns slot 1, and the other resolvers own
      // slots 2 to 6.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(0);
      if(linked == null) {
         try {
            // Links on first use. A LinkageError is cached, so later calls rethrow that same error
            // instead of retrying.
            linked = CallSiteLinkageCell.assign(0, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String shape, so the String cast is required.
         // get throws the cached error if linking failed.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to the bootstrap method, and all six resolvers share it.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(1, MethodHandles.lookup().findStatic(LoginSession2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are converted to a matching LinkageError before they are
            // cached.
            linked = CallSiteLinkageCell.assign(1, null, CallSiteLinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the signature of c: lookup, name and requested type, returning Object.
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType resolverType() {
      // The shape of a, which every resolver call site must have.
      Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, paramTypes);
   }

   private static String resolveFirstClearKey(int index, long seed) {
      // Same pattern as resolveSessionValidKey, but in slot 2 for the first key removed by
      // clearCredentials.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(2, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   private static String resolveSecondClearKey(int index, long seed) {
      // Same pattern, in slot 3 for the second key removed by clearCredentials.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(3, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   private static String resolvePendingKey(int index, long seed) {
      // Same pattern, in slot 4 for the pending-verification key.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(4, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   private static String resolveAutoLoginKey(int index, long seed) {
      // Same pattern, in slot 5 for the auto-login key.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(5, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   private static String resolveLockedKey(int index, long seed) {
      // Same pattern, in slot 6 for the locked key.
      CallSiteLinkageCell linked = CallSiteLinkageCell.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkageCell.assign(6, CallSiteLinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolverType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkageCell.assign(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkageCell.pass(thrown);
      }
   }

   // Holds a linked call site or handle, or the error raised while linking it.
   private static final class CallSiteLinkageCell {
      /**
       * Seven slots, each set once by assign and never reset.
       */
      static final AtomicReferenceArray<CallSiteLinkageCell> cells = new AtomicReferenceArray<>(7);
      final Object value;
      final LinkageError error;

      CallSiteLinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkageCell assign(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first cell written. A thread that loses the race returns the
         // winner's cell, so every caller sees one result.
         cells.compareAndSet(cell, null, new CallSiteLinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            // Rethrows the stored linking error on every access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // Rejects a bootstrap result that is not a CallSite, or whose target type differs from
            // arguments[2], the requested MethodType.
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters, the first being Lookup.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // identity over the Class in arguments[2] casts the bootstrap result to that type and
            // fails if it does not fit.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         // Defaults to IncompatibleClassChangeError, then switches to the more specific error when
         // the exception type matches.
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         // The attached cause is the underlying cause when present, otherwise the reflective
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // The same unchecked rethrow as rethrow, used by the resolvers.
         throw (T) thrown;
      }
   }
}
