/*
 * Periodically reminds a player who is still waiting to log in. While the plugin is enabled and
 * the player is online and listed in PendingPlayers.pendingNames, each run shows a title with the
 * queue count from LoginMainQueueTask and rewrites the player's name from a format built once in
 * the constructor out of the non-hidden MetricKey values. The constructor registers the instance
 * as a repeating timer through the plugin's scheduler, and the handle it returns is reset once the
 * reminder should end. The fixed text pieces come from site$N helpers, which lazily link a
 * MutableCallSite through bootstrap to the caching decryptor a. That decryptor reads the static
 * encoded and decoded arrays prepared in the static initializer.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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

class LoginReminderTask implements Runnable {

   private static long metricSuffixMask;
   /**
    * Timer handle returned by runTimer in the constructor; run calls reset() on it whenever it
    * decides the reminder should end.
    */
   private final LoginHandler scheduledTask;
   private static int notFirstValue;
   private static String[] encoded;
   private static long prefixKey;
   /**
    * Checked with isEnabled on every tick, and the source of both the account manager and the
    * scheduler used at construction.
    */
   private final LoginPlugin session;
   private static long schedulePeriod;
   /**
    * Built once in the constructor with one prefix, text and suffix group per non-hidden
    * MetricKey; run fills it with String.format, passing one argument per MetricKey whether hidden
    * or not.
    */
   private final String messageFormat;
   private static long singularKey;
   private static int titleStay;
   private static int encodedCount;
   private static int metricLoopStart;
   /**
    * Chooses between MetricKey.formatLong and formatShort when run builds the name values.
    */
   private final boolean legacyFormat;
   private static int separatorIndex;
   private static int trailerIndexBits;
   private static int singleCount;
   private static long pluralKey;
   private static long titleKey;
   private static int countSuffixIndex;
   private final PlayerSession6 player;
   private static int singularIndex;
   private static long subtitleKey;
   private static int shortFormatArg;
   private static int decodedCount;
   private static int suffixIndex;
   private static int trailerIndexMask;
   private static long suffixKey;
   private static long pluralMask;
   private static int subtitleIndexBits;
   private static long singularMask;
   private static int formatLoopStart;
   private static int schedulerFlag;
   /**
    * Starting value of the constructor's local flag; being nonzero, it keeps a separator from
    * being written before the first visible key.
    */
   private static int firstFlag = Integer.reverse(Integer.MIN_VALUE);
   private static long countSuffixMask;
   private static int metricSuffixIndex;
   private static long separatorKey;
   private final AccountManager2 taskQueue;
   private static int prefixIndex;
   private static int titleFadeOut;
   private static int longFormatArg;
   private static long separatorMask;
   private static long trailerKey;
   /**
    * Per-slot cache of decrypted text; a slot stays null until a() first decrypts it.
    */
   private static String[] decoded;
   private static long metricSuffixKey;
   private static int titleFadeIn;
   private static long scheduleDelay;
   private static long keySeed;
   private static int subtitleIndexMask;
   private static int pluralIndex;
   private static long titleMask;
   private static int titleIndex;
   private static long countSuffixKey;

   static {
      // Each value is a constant expression built from shifts and bit reversals; shifting zero
      // always yields zero, so formatLoopStart, notFirstValue, metricLoopStart and titleFadeIn are
      // all 0, and both MetricKey loops start at index 0.
      formatLoopStart = 0 >>> 60 | 0 << -60;
      separatorIndex = (0 >>> 220 | 0 << ~220 + 1) & ~0;
      separatorKey = Long.reverse(3552949005210044013L);
      separatorMask = Long.reverse(4467570830351532032L);
      // Zero, so after the constructor handles the first visible key every later visible key is
      // preceded by a separator.
      notFirstValue = 0 >>> 99 | 0 << ~99 + 1;
      prefixIndex = (268435456 >>> 92 | 268435456 << -92) & ~0;
      prefixKey = Long.reverse(1102990807920494189L);
      suffixIndex = Integer.reverse(1073741824);
      suffixKey = Long.reverse(1102990807920494189L);
      schedulerFlag = Integer.reverse(Integer.MIN_VALUE);
      scheduleDelay = Long.reverse(1711367858400788480L);
      schedulePeriod = Long.reverse(5476377146882523136L);
      titleIndex = 192 >>> 102 | 192 << -102;
      titleKey = Long.reverse(3552949005210044013L);
      titleMask = Long.reverse(4467570830351532032L);
      subtitleIndexBits = 4194304 >>> 20 | 4194304 << ~20 + 1;
      subtitleIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
      subtitleKey = Long.reverse(1102990807920494189L);
      countSuffixIndex = (1310720 >>> 242 | 1310720 << -242) & ~0;
      countSuffixKey = Long.reverse(3552949005210044013L);
      countSuffixMask = Long.reverse(4467570830351532032L);
      singleCount = Integer.reverse(Integer.MIN_VALUE);
      singularIndex = (1572864 >>> 146 | 1572864 << -146) & ~0;
      singularKey = Long.reverse(3552949005210044013L);
      singularMask = Long.reverse(4467570830351532032L);
      pluralIndex = (14 >>> 65 | 14 << ~65 + 1) & ~0;
      pluralKey = Long.reverse(3552949005210044013L);
      pluralMask = Long.reverse(4467570830351532032L);
      trailerIndexBits = 8388608 >>> 180 | 8388608 << -180;
      trailerIndexMask = Integer.reverse(-1);
      trailerKey = Long.reverse(1102990807920494189L);
      titleFadeIn = (0 >>> 170 | 0 << -170) & ~0;
      titleStay = Integer.reverse(335544320);
      titleFadeOut = 20480 >>> 170 | 20480 << ~170 + 1;
      metricLoopStart = 0 >>> 44 | 0 << ~44 + 1;
      longFormatArg = Integer.reverse(1073741824);
      shortFormatArg = (16777216 >>> 215 | 16777216 << -215) & ~0;
      metricSuffixIndex = Integer.reverse(-1879048192);
      metricSuffixKey = Long.reverse(3552949005210044013L);
      metricSuffixMask = Long.reverse(4467570830351532032L);
      decodedCount = Integer.reverse(1342177280);
      encodedCount = Integer.reverse(1342177280);
      // Both arrays are sized from the same expression, so any slot index valid in encoded is also
      // valid in decoded; they must exist before initStrings writes into encoded.
      decoded = new String[decodedCount];
      encoded = new String[encodedCount];
      // Must come last, because it depends on the arrays allocated just above.
      initStrings();
   }

   // Links each string call site to the decoder method a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found handle to the type the call site asks for; Linkage$.site later
         // rejects any site whose target type differs from the requested one.
         return new MutableCallSite(lookup.findStatic(LoginReminderTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("",
               (byte) 124, 65), LoginReminderTask.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are wrapped with the requested name and type in the message, keeping
         // the original exception as the cause.
         throw new RuntimeException(StringDecoder7.F("",
               (byte) 124, 70) + name + StringDecoder7.D("", (byte) 124, 68)
               + type.toString(), e);
      }
   }

   /**
    * Sets keySeed and fills encoded with Base64 ciphertext; any failure is rethrown unchecked
    * through rethrow$, which makes class initialization fail.
    */
   private static void initStrings() {
      try {
         keySeed = -5304403616281824628L;
         long key = keySeed ^ 0x8489ff26ad05b2ddL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Slots 0 to 9 receive the ciphertext that a() later Base64-decodes and
                  // decrypts, so every slot index passed to a site$N helper must be one filled
                  // here.
                  encoded[0] = StringDecoder7.D("",
                        (byte) 17, 68);
                  encoded[1] = StringDecoder7.E("",
                        (byte) 17, 69);
                  encoded[2] = StringDecoder7.C("",
                        (byte) 17, 67);
                  encoded[3] = StringDecoder7.D("",
                        (byte) 17, 68);
                  encoded[4] = StringDecoder7.F("",
                        (byte) 17, 70);
                  encoded[5] = StringDecoder7.B("",
                        (byte) 17, 66);
                  encoded[6] = StringDecoder7.E("",
                        (byte) 17, 69);
                  encoded[7] = StringDecoder7.E("",
                        (byte) 17, 69);
                  encoded[8] = StringDecoder7.B("",
                        (byte) 17, 66);
                  encoded[9] = StringDecoder7.C("",
                        (byte) 17, 67);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.A("",
                        (byte) 17, 65);
                  encoded[1] = StringDecoder7.E("",
                        (byte) 17, 69);
                  encoded[2] = StringDecoder7.F("",
                        (byte) 17, 70);
                  encoded[3] = StringDecoder7.C("",
                        (byte) 17, 67);
                  encoded[4] = StringDecoder7.E("",
                        (byte) 17, 69);
                  encoded[5] = StringDecoder7.C("",
                        (byte) 17, 67);
                  encoded[6] = StringDecoder7.F("",
                        (byte) 17, 70);
                  encoded[7] = StringDecoder7.A("",
                        (byte) 17, 65);
                  encoded[8] = StringDecoder7.F("",
                        (byte) 17, 70);
                  encoded[9] = StringDecoder7.B("",
                        (byte) 17, 66);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.F("",
                        (byte) 17, 70);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.B("",
                        (byte) 17, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow$ lets a checked exception leave the static initializer without being declared.
         throw rethrow$(thrown);
      }
   }

   /**
    * Called on each timer tick until scheduledTask is reset.
    */
   @Override
   public void run() {
      // A disabled plugin ends the reminder at once, without touching pendingNames.
      if (!session.isEnabled()) {
         scheduledTask.reset();
         return;
      }
      // Only an online player whose name is still pending keeps the reminder going; any other
      // state falls through to the cleanup at the bottom.
      if (player.isOnline() && PendingPlayers.pendingNames.contains(player.getName())) {
         int pending = LoginMainQueueTask.pendingCount();
         // With an empty queue no title is sent, but the name is still refreshed below.
         if (pending > 0) {
            // The title is assembled from decrypted pieces around the count. When pending equals
            // singleCount the singular piece is used, and any other positive count uses the plural
            // one; titleFadeIn, titleStay and titleFadeOut give the timings.
            player.sendTitle(site$0(titleIndex, titleKey ^ titleMask),
                  site$1(subtitleIndexBits & subtitleIndexMask, LoginReminderTask.subtitleKey) + pending
                  + site$2(countSuffixIndex, countSuffixKey ^ countSuffixMask)
                  + (pending == singleCount ? site$3(LoginReminderTask.singularIndex, singularKey ^ singularMask)
                        : site$4(pluralIndex, pluralKey ^ pluralMask))
                  + site$5(trailerIndexBits & trailerIndexMask, trailerKey), titleFadeIn, titleStay, titleFadeOut);
         }
         // values gets one entry per MetricKey, indexed the same way as MetricKey.values(), so
         // argument positions line up with the keys' declaration order.
         MetricKey[] keys = MetricKey.values();
         String[] values = new String[keys.length];
         for (int index = LoginReminderTask.metricLoopStart; index < keys.length; index++) {
            // Both formatters receive TimeUnit.MILLISECONDS plus a fixed argument, and the
            // decrypted metric suffix is appended to each result.
            String formatted = legacyFormat ? keys[index].formatLong(TimeUnit.MILLISECONDS, longFormatArg)
                  : keys[index].formatShort(TimeUnit.MILLISECONDS, shortFormatArg);
            values[index] = formatted + site$6(metricSuffixIndex, metricSuffixKey ^ metricSuffixMask);
         }
         // The name is rewritten on every tick with fresh values; returning here keeps the timer
         // running.
         player.setName(String.format(messageFormat, values));
         return;
      }
      // Reached once the player is offline or no longer pending: the name is dropped from the
      // pending set and the timer handle is reset.
      PendingPlayers.pendingNames.remove(player.getName());
      scheduledTask.reset();
   }

   // Decrypts the string at the given slot once and caches it.
   private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Derives the DES key from the caller's key with the same constant initStrings uses, so a
      // site must pass the key that matches its slot's ciphertext.
      long mixedKey = key ^ 0x7cL ^ 0x8489ff26ad05b2ddL;
      // Decryption runs only on the first request for a slot, and later calls return the cached
      // string.
      if (decoded[slot] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                  (byte) 29, 69));
         }
         byte[] keyBytes = new byte[8];
         // Spreads the 64-bit key into eight bytes, most significant first. Shifting left by
         // index*8 and then right by 56 isolates one byte; for a key of 0x0102030405060708, index
         // 1 yields 0x02.
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) (int) (mixedKey << index * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, used here with an all-zero eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The slot's text is Base64-decoded, decrypted, and read as UTF-8 before being cached.
         decoded[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[slot])), StandardCharsets.UTF_8);
      }
      return decoded[slot];
   }

   /**
    * Builds messageFormat from MetricKey.values() in declaration order. With visible keys X and Z
    * around a hidden Y, the result is prefix X suffix, separator, prefix Z suffix.
    */
   public LoginReminderTask(LoginPlugin session, PlayerSession6 player, boolean legacyFormat) {
      StringBuilder builder = new StringBuilder();
      int first = LoginReminderTask.firstFlag;
      MetricKey[] keys = MetricKey.values();
      int length = keys.length;
      for (int index = LoginReminderTask.formatLoopStart; index < length; index++) {
         MetricKey key = keys[index];
         if (!key.isHidden()) {
            if (first == 0) {
               builder.append(site$7(separatorIndex, separatorKey ^ separatorMask));
            } else {
               first = notFirstValue;
            }
            // site$9 supplies the piece before each key's text and site$8 the piece after it.
            builder.append(site$9(prefixIndex, prefixKey)).append(key.text)
                  .append(site$8(suffixIndex, suffixKey));
         }
      }
      messageFormat = builder.toString();
      this.session = session;
      this.player = player;
      this.legacyFormat = legacyFormat;
      taskQueue = session.getAccountManager();
      // Registering the timer is the last step because run reads session, player and legacyFormat,
      // which are all assigned above; schedulerFlag being nonzero selects which scheduler the
      // plugin returns.
      scheduledTask = session.getScheduler(schedulerFlag != 0).runTimer(this, scheduleDelay, schedulePeriod, TimeUnit.MILLISECONDS);
   }

   /**
    * The unchecked cast to T lets any throwable be thrown without a throws clause, and the
    * RuntimeException return type lets callers write throw rethrow$(...).
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use by running the bootstrap from handle$0 with type$1, then stores
    * either the call site or the LinkageError. Later calls reuse that result, so a failed link
    * throws the same error every time. invokeExact requires exactly an (int, long) argument list
    * and a String result.
    */
   private static String site$0(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // pass rethrows the original throwable unchanged, including checked ones from the
         // decryptor.
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap handle once and keeps it in cell 1. A reflective failure is turned
    * into a LinkageError by failure, so it can be cached and rethrown like any other link error.
    */
   private static MethodHandle handle$0() {
      Linkage$ linked = Linkage$.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage$.keep(1,
                  MethodHandles.lookup().findStatic(LoginReminderTask.class, "", type$0()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage$.keep(1, null, Linkage$.failure(error));
         } catch (LinkageError error) {
            linked = Linkage$.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Bootstrap shape: (Lookup, String, MethodType) returning Object, matching the signature of
    * bootstrap above.
    */
   private static MethodType type$0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Call-site shape shared by all ten site$N helpers: (int slot, long key) returning String.
    */
   private static MethodType type$1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as site$0, using cell 2.
    */
   private static String site$1(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 3.
    */
   private static String site$2(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 4.
    */
   private static String site$3(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 5.
    */
   private static String site$4(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 6.
    */
   private static String site$5(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 7.
    */
   private static String site$6(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 8.
    */
   private static String site$7(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 9.
    */
   private static String site$8(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Same linking pattern as site$0, using cell 10, the last of the 11 cells.
    */
   private static String site$9(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   /**
    * Holds the outcome of one link attempt: either a value or the LinkageError that prevented it.
    */
   private static final class Linkage$ {
      /**
       * Cell 0 and cells 2 to 10 belong to the ten call sites and cell 1 to the bootstrap handle,
       * so the array needs exactly 11 slots.
       */
      static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      Linkage$(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs a result only into an empty cell, so when threads race on a first
       * call every one of them returns the single result that won.
       */
      static Linkage$ keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage$(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown again on each call rather than retrying the link.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with lookup, name and type, then checks that it returned a CallSite
       * whose target type equals the requested type in arguments[2]. Errors pass through, and
       * anything else is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A LinkageError cause is returned directly. Otherwise the later checks override the earlier
       * ones, so a NoSuchMethodException becomes a NoSuchMethodError whose cause is the exception
       * itself when it has no cause of its own.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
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

      /**
       * Same unchecked-rethrow trick as rethrow$, used by the site$N helpers to pass invocation
       * failures on unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
