/*
 * Decides how a login plugin treats each player. handle and release skip the CommandHandler chain
 * for players that isPendingAuth flags. For other players, release first saves the session from
 * the account payload and may run a configured task. isProtectedPlayer and its entity and event
 * wrappers answer whether a player is protected, consulting isPendingAuth first and then the
 * account service's authentication state. Every yes/no outcome comes from static int fields that
 * the static initializer computes with bit rotations and reversals. The metadata keys and debug
 * text come from stored ciphertexts, decrypted by method a through lazily linked call sites.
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

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

public class PlayerAuthListener extends CommandHandler {
   /**
    * The pattern x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and int
    * shifts use only the low five bits. Here 151 acts as 23, so bit 23 (8388608) shifts down to 1
    * while the left shift overflows to 0, and respawnFlag is 1.
    */
   private static int respawnFlag = 8388608 >>> 151 | 8388608 << ~151 + 1;

   @Override
   public void handle(Player2 wrapper) {
      // For players flagged as pending, the handler chain never runs at all.
      if (this.isPendingAuth((Player) wrapper.getHandle())) {
         return;
      } else {
         super.handle(wrapper);
      }
   }

   @Override
   protected void writeData(Player2 wrapper, EventPayload payload) {
      Player player = (Player) wrapper.getHandle();
      // A player with zero or negative health, or in the dead state, is respawned first. The
      // payload records this under RESPAWNED before the superclass writes it, so the written data
      // reflects the respawn.
      if (player.getHealth() <= 0.0 || player.isDead()) {
         player.spigot().respawn();
         payload.put(MessageKey.RESPAWNED, respawnFlag != 0);
      }

      super.writeData(wrapper, payload);
   }

   @Override
   public void release(Player2 wrapper) {
      if (this.isPendingAuth((Player) wrapper.getHandle())) {
         return;
      } else {
         // The account payload carries the session under MessageKey.SESSION, and a player without
         // a session saves nothing.
         EventPayload payload = Services.getAccounts().getData(wrapper);
         PlayerSession session = (PlayerSession) payload.get(MessageKey.SESSION);
         // The session store receives the whole payload plus loginRequiredFlag read as a boolean.
         if (session != null) {
            ((SessionModule) Services.getSessions()).getSessionStore().save(session, payload, loginRequiredFlag != 0);
         }

         // The task runs only when RUN_TASK is on and the integration service, viewed as a
         // TaskModule, finds one; a null result skips it.
         if (Settings.RUN_TASK.asBoolean()) {
            ScheduledTask3 task = ((TaskModule) Services.getIntegration()).find();
            if (task != null) {
               task.run((Player) wrapper.getHandle());
            }
         }

         // The superclass release runs last, after the session is saved and the task has run.
         super.release(wrapper);
      }
   }

   public boolean isProtectedEntity(Entity entity) {
      if (entity instanceof Player) {
         return this.isProtectedPlayer((Player)entity);
      } else {
         // Non-player entities are decided by nonPlayerDefault alone, with no auth check.
         return nonPlayerDefault != 0;
      }
   }

   public boolean isProtectedPlayerEvent(PlayerEvent event) {
      return this.isProtectedPlayer(event.getPlayer());
   }

   public boolean isProtectedEntityEvent(EntityEvent event) {
      return this.isProtectedEntity(event.getEntity());
   }

   public PlayerAuthListener(AuthPlugin plugin) {
      super(plugin);
   }

   /**
    * Holds decrypted text per slot, indexed like encryptedStrings; a slot stays null until method
    * a fills it.
    */
   private static String[] decryptedCache;
   /**
    * The int fields below are read as booleans, either through != 0 or through their lowest bit (&
    * 1).
    */
   private static int loginRequiredFlag;
   private static int nonPlayerDefault;
   private static int nullPlayerDefault;
   private static int authorizedDefault;
   private static int unauthorizedDefault;
   private static int loggedInDefault;
   /**
    * The index and key fields feed the debug and metadata-key helpers: the ints pick a slot, and
    * the longs are XORed or masked together at the call sites in isPendingAuth.
    */
   private static int prefixIndex;
   private static long prefixKeyA;
   private static long prefixKeyB;
   private static int textIndex;
   private static int textMask;
   private static long timeKey;
   private static int protectedCount;
   private static long suffixKeyA;
   private static long suffixKeyB;
   private static int metaIndexA;
   private static int metaMaskA;
   private static long metaKeyA;
   private static int metaIndexB;
   private static long metaKeyB;
   private static long metaMaskB;
   private static int metaIndexC;
   private static int metaMaskC;
   private static long metaKeyC;
   private static int pendingFlag;
   private static int disabledDefault;
   private static int fallbackFlag;
   /**
    * Holds Base64 ciphertexts written by initEncryptedStrings and decrypted on demand by method a.
    */
   private static String[] encryptedStrings;
   private static int stringCacheSize;
   private static int encryptedSize;
   private static long keySeed;

   static {
      // Integer.reverse moves bit 31 to bit 0, so this flag is 1 and is read as true.
      loginRequiredFlag = Integer.reverse(Integer.MIN_VALUE);
      nonPlayerDefault = 0 >>> 199 | 0 << ~199 + 1;
      nullPlayerDefault = 4194304 >>> 54 | 4194304 << ~54 + 1;
      // & ~0 leaves its operand unchanged, since ~0 has every bit set.
      authorizedDefault = (0 >>> 178 | 0 << ~178 + 1) & ~0;
      unauthorizedDefault = (16 >>> 36 | 16 << -36) & ~0;
      loggedInDefault = Integer.reverse(0);
      prefixIndex = Integer.reverse(0);
      prefixKeyA = Long.reverse(837701868831656214L);
      prefixKeyB = Long.reverse(2882303761517117440L);
      textIndex = 1 >>> 128 | 1 << -128;
      textMask = -1 >>> 165 | -1 << ~165 + 1;
      timeKey = Long.reverse(2567084125741926678L);
      protectedCount = Integer.reverse(1073741824);
      suffixKeyA = Long.reverse(837701868831656214L);
      suffixKeyB = Long.reverse(2882303761517117440L);
      metaIndexA = Integer.reverse(-1073741824);
      metaMaskA = (-1 >>> 59 | -1 << -59) & ~0;
      metaKeyA = Long.reverse(2567084125741926678L);
      metaIndexB = 1 >>> 126 | 1 << ~126 + 1;
      metaKeyB = Long.reverse(837701868831656214L);
      metaMaskB = Long.reverse(2882303761517117440L);
      metaIndexC = 655360 >>> 209 | 655360 << -209;
      metaMaskC = Integer.reverse(-1);
      metaKeyC = Long.reverse(2567084125741926678L);
      disabledDefault = (8 >>> 99 | 8 << -99) & ~0;
      pendingFlag = Integer.reverse(Integer.MIN_VALUE);
      fallbackFlag = (0 >>> 29 | 0 << ~29 + 1) & ~0;
      // 12288 has bits 12 and 13 set, and a right rotation by 139 (acting as 11) leaves 6.
      stringCacheSize = (12288 >>> 139 | 12288 << -139) & ~0;
      // 1610612736 has bits 29 and 30 set, and reversing moves them to bits 2 and 1, giving 6.
      // Both arrays therefore have six slots, and a slot index names the same string in each.
      encryptedSize = Integer.reverse(1610612736);
      // Both arrays must exist before initEncryptedStrings stores into encryptedStrings, so this
      // order matters.
      decryptedCache = new String[stringCacheSize];
      encryptedStrings = new String[encryptedSize];
      initEncryptedStrings();
   }

   // The bootstrap method looks this method up by the name "a"
   private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is the caller's long XORed with two fixed constants, so each distinct seed yields
      // a different DES key.
      long decryptKey = seed ^ 0x14L ^ 0x9bdbd897021e70b1L;
      // Each slot is decrypted only once; later calls return the cached text.
      if (decryptedCache[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte)58, 66));
         }
         byte[] keyBytes = new byte[8];
         // Key bytes are taken most significant first. Byte idx is the key shifted left by 8*idx
         // bits and then right by 56, so the key 0x0102030405060708 yields bytes 01 through 08.
         keyBytes[0] = (byte)(decryptKey >>> 56);
         for (int idx = 1; idx < keyBytes.length; idx++) {
            keyBytes[idx] = (byte)(decryptKey << idx * 8 >>> 56);
         }
         // The IV is eight zero bytes, and DESKeySpec uses the eight key bytes.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The ciphertext is Base64-decoded, decrypted and read as UTF-8 before it is cached.
         decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }
      return decryptedCache[i];
   }

   private static void initEncryptedStrings() {
      keySeed = 7535127949896844752L;
      long decryptKey = keySeed ^ 0x9bdbd897021e70b1L;
      try {
         // Setup mirrors method a and also initializes the cipher, so a failing engine or key
         // surfaces while the class initializes.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(decryptKey >>> 56);
         for (int idx = 1; idx < keyBytes.length; idx++) {
            keyBytes[idx] = (byte)(decryptKey << idx * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int idx = 0; idx < count; idx++) {
            switch (idx) {
               case 0:
                  // In pass 0, slots 0 through 5 are filled, covering the whole six-slot array.
                  encryptedStrings[0] = StringDecoder7.A("", (byte)21, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte)21, 69);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)21, 70);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)21, 70);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)21, 70);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)21, 70);
                  continue;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)21, 67);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)21, 65);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)21, 67);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)21, 66);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)21, 66);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)21, 70);
                  continue;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)21, 69);
                  continue;
               case 3:
               default:
                  continue;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)21, 70);
                  continue;
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets checked crypto exceptions leave this method without a throws clause.
         throw rethrow(thrown);
      }
   }

   // Links each call site to the string decryption method "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found handle is adapted with asType to the type the call site requested and wrapped
         // in a MutableCallSite. CallSiteLinkage.site then checks that the target type matches.
         return new MutableCallSite(lookup.findStatic(PlayerAuthListener.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)119, 67),
                     PlayerAuthListener.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         // A lookup or adaptation failure becomes an unchecked exception whose message names the
         // site and its type, with the cause kept.
         throw new RuntimeException(StringDecoder7.D("", (byte)119, 68) + name
               + StringDecoder7.D("", (byte)119, 68) + type.toString(), ex);
      }
   }

   public boolean isPendingAuth(Player player) {
      if (LoginEnvironmentProbe.propertyFlagE) {
         // Only when the probe flag is set does this log the player name and object.
         Logger2.debug(debugPrefix(prefixIndex, prefixKeyA ^ prefixKeyB) + player.getName() + debugSeparator(textIndex & textMask, timeKey) + player + debugSuffix(protectedCount, suffixKeyA ^ suffixKeyB));
      }
      // The decoder check runs only if the player has none of the three metadata keys; any single
      // key present returns disabledDefault.
      if (!player.hasMetadata(firstMetadataKey(metaIndexA & metaMaskA, metaKeyA))
            && !player.hasMetadata(secondMetadataKey(metaIndexB, metaKeyB ^ metaMaskB))
            && !player.hasMetadata(thirdMetadataKey(metaIndexC & metaMaskC, metaKeyC))) {
         // The integration service is viewed as a DecoderModule here. A null decoder counts as no
         // match, and the result then comes from fallbackFlag's low bit.
         CitizensHelper decoder = ((DecoderModule) Services.getIntegration()).getDecoder();
         return decoder != null && decoder.matches(player) ? (pendingFlag & 1) != 0
               : (fallbackFlag & 1) != 0;
      } else {
         return disabledDefault != 0;
      }
   }

   public boolean isProtectedPlayer(Player player) {
      if (player == null) {
         // A null player is answered from nullPlayerDefault without touching any service.
         return nullPlayerDefault != 0;
      } else if (this.isPendingAuth(player)) {
         return authorizedDefault != 0;
      } else {
         // The identity service resolves the player to the value that the account service checks
         // for authentication.
         return !Services.getAccounts().isAuthenticated(Services.getIdentity().resolve(player))
               ? (unauthorizedDefault & 1) != 0
               : (loggedInDefault & 1) != 0;
      }
   }

   /**
    * The cast to T is erased, so the Throwable is thrown as it is, checked or not. The
    * RuntimeException return type is never produced; it only lets callers write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches this helper's linked call site. On first use it runs the bootstrap through
    * CallSiteLinkage.site and keeps either the site or the LinkageError. invokeExact needs the
    * exact (int,long)String shape that decryptStringType supplies.
    */
   private static String debugPrefix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x0, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle. Reflective failures are turned into LinkageError by
    * failure, so the same error is cached and rethrown on every later get.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(PlayerAuthListener.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException thrown) {
            linked = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(thrown));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches the parameter and return shape of bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Matches method a and the invokeExact calls in the string helpers.
    */
   private static MethodType decryptStringType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Follows the same lazy pattern as debugPrefix but uses cell 2. Each helper owns its own cell,
    * so every call site links at most once.
    */
   private static String debugSeparator(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 3.
    */
   private static String debugSuffix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 4.
    */
   private static String firstMetadataKey(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 5.
    */
   private static String secondMetadataKey(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 6.
    */
   private static String thirdMetadataKey(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0x6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0x6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0x6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linkage outcome per cell, either a value or a LinkageError. The seven cells are 0
    * for debugPrefix, 1 for the bootstrap handle, and 2 to 6 for the other string helpers.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(0x7);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only replaces null, so the first stored outcome wins and a racing thread
       * gets that stored entry back. A cached failure is therefore permanent.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the same error instance on every call instead of retrying the link.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * The arguments are lookup, name and type, so arguments[2] is the requested MethodType,
       * which the target must equal exactly. Errors pass through unchanged, and any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires at least two bootstrap parameters with a Lookup first. It then passes the
       * bootstrap result through an identity handle for the class in arguments[2], which converts
       * it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 0x2
                  || bootstrap.type().parameterType(0x0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
       * order, each match replacing the default IncompatibleClassChangeError. The cause is set to
       * the underlying cause when there is one, and to the exception itself when there is not.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Works like rethrow: the erased cast throws any Throwable unchecked, letting callers write
       * throw pass(...).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
