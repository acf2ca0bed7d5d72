/*
 * Stores and restores a player's limbo session around login, and produces its log and exception
 * text at run time. restoreAuthState saves the session attached to an ActionContext through the
 * LimboManager, then clears it either at once or after a configured delay. scheduleRestore marks
 * the context and restores the session, directly on the server's primary thread or through a
 * queued task. validateSession refuses to run on the primary thread. Each linkedString method
 * lazily builds a call site through a bootstrap handle, caches it in CallSiteCache, and invokes it
 * with a mask and key to get its text. Method a decrypts and caches entries of encryptedStrings,
 * which the static initializer fills.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Overrides three hooks of BaseLimboHandler and shares one LimboManager across all of them, so
 * store, clear and restore all act on the same manager instance.
 */
public class LimboLoginHandler extends BaseLimboHandler {
   /**
    * Used for the primary-thread checks in scheduleRestore and validateSession.
    */
   private final nLoginBukkit plugin;
   /**
    * Created once per handler from the same plugin and exposed through the Lombok getter.
    */
   @Getter
   private final LimboManager manager;

   private static int xorMaskLimboHigh;
   private static int xorMaskLimboLow;
   private static int stringMaskAZ;
   private static long xorKeyStringA;
   private static int stringBufferSizeC;
   private static long xorKeyStringB;
   private static long xorKeyStringC;
   private static long desKeyPartA;
   private static int encryptedStringCount;
   private static long desKeyPartB;
   private static int stringMaskAW;
   private static long xorKeyStringF;
   private static long desKeyLong;
   private static int clearResultDefault;
   private static long xorKeyStringH;
   private static int stringMaskAE;
   private static long xorKeyStringG;
   /**
    * Shifting zero in either direction leaves zero, so this is 0, and validateSession passes
    * zeroValue & allBitsMask, which is also 0.
    */
   private static int zeroValue = 0 >>> 93 | 0 << -93;
   private static long xorKeyStringI;
   private static int stringMaskY;
   private static long exceptionKey;
   private static int restoreFlagB;
   private static long xorKeyStringE;
   private static int decryptedStringCount;
   /**
    * Multiplies the configured clear delay to get the millisecond value passed to scheduleDelayed.
    */
   private static int limboDelayFactor;
   private static long xorKeyStringK;
   private static int stringMaskAK;
   /**
    * Reversing the bits of -1 gives -1, so this mask keeps every bit of whatever it is ANDed with.
    */
   private static int allBitsMask = Integer.reverse(-1);
   private static long xorKeyStringD;
   private static int stringMaskT;
   /**
    * Lazy cache for method a, indexed like encryptedStrings; a null slot means that index has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   private static long xorKeyStringL;
   private static int argCountBd;
   private static long desKeyPartD;
   private static int stringMaskAI;
   private static int errorArgCount;
   private static int stringMaskO;
   private static int restoreFlagA;
   private static long xorKeyStringJ;
   /**
    * Base64 text filled by loadEncryptedStrings; method a decodes and decrypts one slot per index.
    */
   private static String[] encryptedStrings;
   private static long desKeyPartC;

   static {
      // Every field is computed from literals here at class load, before any instance or static
      // method can run. Several of them come out as 0 for certain, because zero shifted or
      // reversed stays zero: errorArgCount, stringBufferSizeC, argCountBd, restoreFlagA,
      // restoreFlagB and clearResultDefault.
      exceptionKey = Long.reverse(-1784771121256713130L);
      stringMaskO = (268435456 >>> 92 | 268435456 << -92) & ~0;
      desKeyPartA = Long.reverse(-3225923002015271850L);
      desKeyPartB = Long.reverse(3746994889972252672L);
      stringMaskT = Integer.reverse(1073741824);
      desKeyPartC = Long.reverse(-3225923002015271850L);
      desKeyPartD = Long.reverse(3746994889972252672L);
      stringMaskY = 402653184 >>> 187 | 402653184 << -187;
      xorKeyStringD = Long.reverse(-3225923002015271850L);
      xorKeyStringE = Long.reverse(3746994889972252672L);
      errorArgCount = (0 >>> 33 | 0 << -33) & ~0;
      stringMaskAE = Integer.reverse(536870912);
      xorKeyStringA = Long.reverse(-3225923002015271850L);
      xorKeyStringF = Long.reverse(3746994889972252672L);
      stringMaskAI = Integer.reverse(-1610612736);
      xorKeyStringG = Long.reverse(-1784771121256713130L);
      stringMaskAK = Integer.reverse(1610612736);
      xorKeyStringH = Long.reverse(-3225923002015271850L);
      xorKeyStringB = Long.reverse(3746994889972252672L);
      stringBufferSizeC = (0 >>> 10 | 0 << ~10 + 1) & ~0;
      limboDelayFactor = 104857600 >>> 181 | 104857600 << -181;
      restoreFlagA = Integer.reverse(0);
      restoreFlagB = (0 >>> 86 | 0 << -86) & ~0;
      clearResultDefault = Integer.reverse(0);
      stringMaskAW = (58720256 >>> 183 | 58720256 << -183) & ~0;
      xorKeyStringI = Long.reverse(-3225923002015271850L);
      xorKeyStringC = Long.reverse(3746994889972252672L);
      stringMaskAZ = Integer.reverse(268435456);
      xorKeyStringJ = Long.reverse(-3225923002015271850L);
      xorKeyStringK = Long.reverse(3746994889972252672L);
      argCountBd = (0 >>> 115 | 0 << -115) & ~0;
      xorMaskLimboLow = Integer.reverse(-1879048192);
      xorMaskLimboHigh = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
      xorKeyStringL = Long.reverse(-1784771121256713130L);
      decryptedStringCount = 1310720 >>> 209 | 1310720 << -209;
      encryptedStringCount = Integer.reverse(1342177280);
      // Both arrays must be allocated before loadEncryptedStrings runs, because it writes straight
      // into encryptedStrings.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // An exception thrown here propagates out of the static initializer, so the class fails to
      // initialize.
      loadEncryptedStrings();
   }

   /**
    * The base class gets the plugin's platform, while this class keeps the plugin itself for its
    * thread checks.
    */
   public LimboLoginHandler(nLoginBukkit plugin) {
      super(plugin.getPlatform());
      this.plugin = plugin;
      this.manager = new LimboManager(plugin);
   }

   /**
    * Without a LIMBO_SESSION attachment, or when store throws, it calls lookupUuidAsync with a
    * message, logs, and returns without scheduling any clear. Store must finish before the clear
    * task is built, because that task clears the same context and session.
    */
   @Override
   public void restoreAuthState(TargetServer player, ActionContext context, boolean timerExpired) {
      PlayerLocationData session = (PlayerLocationData) context.getAttachment(ChatChannelKeys.LIMBO_SESSION);
      if (session == null) {
         player.lookupUuidAsync(linkedString0(stringMaskO, desKeyPartA ^ desKeyPartB));
         Logger3.log(linkedString1(stringMaskT, desKeyPartC ^ desKeyPartD) +
                 player.getName() + linkedString2(stringMaskY, xorKeyStringD ^ xorKeyStringE), new Object[errorArgCount]);
         return;
      }
      try {
         this.manager.store(context, session, timerExpired);
      } catch (Exception ex) {
         player.lookupUuidAsync(linkedString3(stringMaskAE, xorKeyStringA ^ xorKeyStringF));
         Logger3.error(linkedString4(stringMaskAI, xorKeyStringG) + player.getName() +
                 linkedString5(stringMaskAK, xorKeyStringH ^ xorKeyStringB), ex, new Object[stringBufferSizeC]);
         return;
      }
      Runnable clearTask = () -> {
         // clearResultDefault is 0, so success starts false. If clear throws, success stays false
         // and the lookupUuidAsync call below still runs.
         boolean success = clearResultDefault != 0;
         try {
            success = this.manager.clear(context, session);
         } catch (Exception ex) {
            Logger3.error(linkedString6(stringMaskAW, xorKeyStringI ^ xorKeyStringC) +
                    player.getName() + linkedString7(stringMaskAZ, xorKeyStringJ ^ xorKeyStringK), ex, new Object[argCountBd]);
         }
         if (!success) {
            player.lookupUuidAsync(linkedString8(xorMaskLimboLow & xorMaskLimboHigh, xorKeyStringL));
         }
      };
      // the configured delay is in ticks, scheduled in milliseconds
      int limboDelay = ConfigOption.LIMBO_CLEAR_DELAY.asInt() * limboDelayFactor;
      // A delay of zero or less runs the clear synchronously on the calling thread; any positive
      // value defers it by that many milliseconds on the player's scheduler.
      if (limboDelay <= 0) {
         new PlayerLimboClearTask(clearTask).run();
      } else {
         player.getSettings().scheduleDelayed(new DelayedPlayerLimboClearTask(clearTask), limboDelay, TimeUnit.MILLISECONDS);
      }
   }

   /**
    * Builds an 8-byte key from desKeyLong XOR a fixed constant and initializes a cipher in mode 2,
    * which is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
    */
   private static void loadEncryptedStrings() {
      try {
         desKeyLong = 7650621846913342667L;
         long key = desKeyLong ^ 0x69838ba3b657604cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            // Byte i is the i-th most significant byte of key. For example, key 0x0102030405060708
            // gives the bytes 01 through 08 in order, because shifting left by 8*i and then right
            // by 56 isolates one byte.
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8]));
         // sections is 1, so the loop runs once with section 0, and case 0 fills slots 0 through
         // 9.
         int sections = 1;
         for (int section = 0; section < sections; section++) {
            switch (section) {
            case 0:
               encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
               encryptedStrings[1] = StringDecoder7.D("", (byte) 100, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte) 100, 66);
               encryptedStrings[4] = StringDecoder7.C("", (byte) 100, 67);
               encryptedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
               encryptedStrings[6] = StringDecoder7.C("", (byte) 100, 67);
               encryptedStrings[7] = StringDecoder7.D("", (byte) 100, 68);
               encryptedStrings[8] = StringDecoder7.C("", (byte) 100, 67);
               encryptedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
               encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
               encryptedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
               encryptedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
               encryptedStrings[4] = StringDecoder7.A("", (byte) 100, 65);
               encryptedStrings[5] = StringDecoder7.F("", (byte) 100, 70);
               encryptedStrings[6] = StringDecoder7.A("", (byte) 100, 65);
               encryptedStrings[7] = StringDecoder7.E("", (byte) 100, 69);
               encryptedStrings[8] = StringDecoder7.E("", (byte) 100, 69);
               encryptedStrings[9] = StringDecoder7.F("", (byte) 100, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Routes any Throwable, checked crypto exceptions included, out of this method without
         // wrapping or declaring it.
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap that links each string call site to the decrypting method "a"
   private static Object bootstrapFind(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LimboLoginHandler.class,
                 new String(new byte[] {97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 50, 68),
                         LimboLoginHandler.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         // The message carries the requested name and type, and the lookup failure is kept as the
         // cause.
         throw new RuntimeException(
            StringDecoder7.F("", (byte) 50, 70) + name + StringDecoder7.F("", (byte) 50, 70) + type.toString(),
            e);
      }
   }

   /**
    * The context is switched to RESTORE_STATE before the session is read. If no session is
    * attached, only the Bukkit player's inventory is refreshed.
    */
   @Override
   public void scheduleRestore(TargetServer player, ActionContext context) {
      context.update(ChatChannelKeys.RESTORE_STATE);
      PlayerLocationData session = (PlayerLocationData) context.getAttachment(ChatChannelKeys.LIMBO_SESSION);
      if (session == null) {
         ((Player) player.getHandle()).updateInventory();
      } else {
         // The restore runs inline only when already on the primary thread and no scheduler is
         // required; otherwise PlayerLimboRestoreTask runs it on the player's scheduler.
         // restoreFlagA and restoreFlagB are both 0, so both paths pass false.
         if (((Server) this.plugin.getPlatformServer().getHandle()).isPrimaryThread() && !ConfigHolder.requiresScheduler()) {
            this.manager.restore(context, session, restoreFlagA != 0);
         } else {
            player.getSettings().schedule(new PlayerLimboRestoreTask(() -> this.manager.restore(context, session, restoreFlagB != 0)));
         }
      }
   }

   // Decrypts and caches the string stored at the given index
   private static String a(int index, long seed)
           throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
           IllegalBlockSizeException {
      // The key is the seed XOR 0x2c XOR the same constant loadEncryptedStrings uses. The cache
      // check below means each index is decrypted at most once after its first successful call,
      // although concurrent first calls may each decrypt and write the same slot.
      long key = seed ^ 0x2cL ^ 0x69838ba3b657604cL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
               StandardCharsets.UTF_8));
         } catch (Exception e) {
            // The original exception is dropped here; only the message is kept.
            throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored text, decrypts it and decodes the result as UTF-8. An index
         // outside the arrays throws ArrayIndexOutOfBoundsException before any caching happens.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
            StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   /**
    * Throws IllegalStateException when called on the Bukkit primary thread, with the message built
    * from type plus text from linkedString9. From any other thread it defers to the base class.
    */
   @Override
   protected boolean validateSession(ActionContext context, String type, boolean onlineMode) {
      if (this.plugin.getBukkitServer().isPrimaryThread()) {
         throw new IllegalStateException(type + linkedString9(zeroValue & allBitsMask, exceptionKey));
      } else {
         return super.validateSession(context, type, onlineMode);
      }
   }

   /**
    * Generic erasure makes the cast unchecked, so any Throwable is rethrown as-is. The
    * RuntimeException return type lets callers write throw sneakyThrow(x) so the compiler sees the
    * path end.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this site. On first use it is built through the bootstrap handle with type (int,
    * long) -> String. A LinkageError is cached as well, so later calls rethrow that same error
    * instead of retrying. invokeExact needs the arguments to match siteType exactly, and anything
    * the target throws escapes unchecked through pass.
    */
   private static String linkedString0(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the static method handle of this class that has the bootstrap signature. A
    * reflective failure is converted to a LinkageError by failure and cached, so every later call
    * rethrows it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1,
               MethodHandles.lookup()
               .findStatic(LimboLoginHandler.class, "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches bootstrapFind's parameters, Lookup, String and MethodType, returning Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Every linkedString site must have exactly this type, or site rejects it with
    * WrongMethodTypeException.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and invocation as linkedString0, cached in cell 2, because cell 1 belongs to
    * bootstrapHandle.
    */
   private static String linkedString1(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 3.
    */
   private static String linkedString2(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 4; restoreAuthState uses it when store fails.
    */
   private static String linkedString3(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 5.
    */
   private static String linkedString4(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 6.
    */
   private static String linkedString5(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 7; the clear task uses it when clear throws.
    */
   private static String linkedString6(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 8.
    */
   private static String linkedString7(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 9.
    */
   private static String linkedString8(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same as linkedString0, using cell 10, the last of the 11 cells.
    */
   private static String linkedString9(int mask, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds 11 cells: cells 0 and 2 to 10 hold the linkedString call sites, and cell 1 holds the
    * bootstrap handle. Each holder stores either a value or a linkage error, and the shown callers
    * always pass null for one of them.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a holder only into an empty cell. The cell is then read back, so a
       * thread that loses a race uses the winner's holder and discards its own.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A cached error is thrown again on every call, so a failed link never yields a null value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type), and accepts the result only if it is a
       * CallSite whose target type equals args[2]. Errors pass through unchanged, while any other
       * Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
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
       * Needs a bootstrap with at least two parameters, the first being Lookup. Its result passes
       * through an identity handle for the class in args[2], which converts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Reuses a LinkageError cause directly. Otherwise it maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to their matching Error types, defaulting
       * to IncompatibleClassChangeError, with the cause set to the original cause or to the
       * exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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
       * Same unchecked rethrow as sneakyThrow, used so the linkedString methods can propagate
       * whatever invokeExact throws.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
