/*
 * Shows a repeating countdown to a player while their login is pending. The constructor builds a
 * format template from the labels of the visible TimingPhase values. It then schedules the
 * instance itself on the auth manager's scheduler. Each run either ends the scheduled task or
 * refreshes a title and an action bar. Text fragments come from a table of Base64 ciphertexts that
 * a(int, long) decrypts with a DES key spec on first use and caches; the decodeSite methods reach
 * a() through call sites that are linked once and kept in CallSiteLinkage cells. All static state
 * is shared by every instance and must be set up by the static initializer before any constructor
 * or run call.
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

class LoginCountdownTask implements Runnable {
   private static int allOnesMask;
   private static int zeroBase;
   private static int nonZeroFlag;
   private static int longTimeout;
   private static String[] encryptedStrings;
   private static long cipherKeyOne;
   private static long cipherKeyTwo;
   /**
    * The player this countdown is for; run checks that they are online and sends the title and
    * action bar to them.
    */
   private final PlatformPlayer player;
   private static int loopStartZero;
   private static long keyPartI;
   private static long keyPartE;
   private static int countThreshold;
   private static long mixedOffset;
   private static int bitOne;
   private static int maskG;
   /**
    * The format template built once in the constructor; run fills it with String.format, passing
    * one formatted value per TimingPhase.
    */
   private final String message;
   private static int limitA;
   private static int durationValue;
   private final AccountManager3 authManager;
   private static int arraySize;
   private static long delayMillis;
   private static long keyLast;
   private static int offsetP;
   private static int stepLimit;
   private static int ffMask;
   private static long keyR;
   /**
    * The handle returned when the constructor schedules this task; run calls logout on it to end
    * the countdown.
    */
   private final SchedulerTask scheduledTask;
   private static long keyW;
   private static int offsetS;
   /**
    * Seeds realIndex in the constructor. Its zero or nonzero value decides whether the first
    * visible phase is preceded by the fragment from decodeSite6.
    */
   private static int initialSeparator = Integer.reverse(Integer.MIN_VALUE);
   private static int timeUnitB;
   private static long keyAd;
   private static int zeroOffset;
   private static long scheduleDelay;
   private static int offsetU;
   private static long keyV;
   private static long keyAc;
   /**
    * Taken from the auth manager's profile registry when the instance is built.
    */
   private final PlayerProfileRegistry settings;
   private static long keyL;
   private static long keyD;
   /**
    * Chosen by the caller; it makes run use formatCompact instead of formatFull for every phase.
    */
   private final boolean useCompactFormat;
   private static long keyT;
   private static int maskAf;
   private static long keyK;
   /**
    * Holds plaintext cached by a(int, long), one slot per index; a null slot means that entry has
    * not been decrypted yet.
    */
   private static String[] decodedStrings;
   private static int stringCount;
   private static int flagJ;
   private static int separatorStart;
   private static int zeroFlag;
   private static int maxCount;

   static {
      // Every static constant is derived here by bit reversal or rotation. For an int x, the form
      // x >>> n | x << -n equals Integer.rotateRight(x, n), because Java uses only the low five
      // bits of an int shift distance; a rotation of 0 therefore yields 0 whatever n is.
      loopStartZero = 0 >>> 124 | 0 << -124;
      separatorStart = 0 >>> 211 | 0 << -211;
      keyD = Long.reverse(-4049579084073314206L);
      keyPartE = Long.reverse(2161727821137838080L);
      zeroFlag = Integer.reverse(0);
      maskG = (64 >>> 38 | 64 << ~38 + 1) & ~0;
      allOnesMask = Integer.reverse(-1);
      keyPartI = Long.reverse(-2752542391390611358L);
      flagJ = (1 >>> 191 | 1 << ~191 + 1) & ~0;
      keyK = Long.reverse(-4049579084073314206L);
      keyL = Long.reverse(2161727821137838080L);
      nonZeroFlag = Integer.reverse(Integer.MIN_VALUE);
      scheduleDelay = Long.reverse(1711367858400788480L);
      delayMillis = Long.reverse(5476377146882523136L);
      offsetP = -2147483647 >>> 159 | -2147483647 << -159;
      ffMask = Integer.reverse(-1);
      keyR = Long.reverse(-2752542391390611358L);
      offsetS = (128 >>> 165 | 128 << ~165 + 1) & ~0;
      keyT = Long.reverse(-2752542391390611358L);
      offsetU = 2621440 >>> 115 | 2621440 << -115;
      keyV = Long.reverse(-4049579084073314206L);
      keyW = Long.reverse(2161727821137838080L);
      maxCount = Integer.reverse(Integer.MIN_VALUE);
      countThreshold = Integer.reverse(1610612736);
      mixedOffset = Long.reverse(-4049579084073314206L);
      cipherKeyTwo = Long.reverse(2161727821137838080L);
      limitA = 117440512 >>> 88 | 117440512 << ~88 + 1;
      keyAc = Long.reverse(-4049579084073314206L);
      keyAd = Long.reverse(2161727821137838080L);
      bitOne = Integer.reverse(268435456);
      maskAf = -1 >>> 7 | -1 << -7;
      keyLast = Long.reverse(-2752542391390611358L);
      zeroOffset = 0 >>> 169 | 0 << ~169 + 1;
      durationValue = 163840 >>> 12 | 163840 << -12;
      stepLimit = Integer.reverse(671088640);
      zeroBase = Integer.reverse(0);
      longTimeout = Integer.reverse(1073741824);
      timeUnitB = Integer.reverse(1073741824);
      arraySize = Integer.reverse(-1879048192);
      stringCount = (288 >>> 165 | 288 << -165) & ~0;
      // Both tables must exist before initEncryptedStrings runs, because it writes into
      // encryptedStrings by index. decodedStrings starts with every slot null, which a() reads as
      // not yet decrypted.
      decodedStrings = new String[arraySize];
      encryptedStrings = new String[stringCount];
      initEncryptedStrings();
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initEncryptedStrings() {
      try {
         // The stored key is XORed with a fixed mask to give the 64-bit value whose bytes form the
         // DES key.
         cipherKeyOne = 5051543217967772643L;
         long key = cipherKeyOne ^ 0x3bb0d84f5d2922c5L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key bytes are taken big-endian. Byte 0 is the top eight bits, and for byte i the
         // shift left by i*8 and then right by 56 keeps bits 63-8i down to 56-8i; for i = 1 that
         // is bits 55 to 48.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is an eight-byte array of zeros.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         // count bounds the loop, so only the switch cases whose index is below count ever assign
         // table entries.
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 113, 65);
                  encryptedStrings[1] = StringDecoder7.F("", (byte) 113, 70);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 113, 67);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 113, 67);
                  encryptedStrings[5] = StringDecoder7.B("", (byte) 113, 66);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 113, 65);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 113, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 113, 68);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 113, 69);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 113, 69);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 113, 68);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 113, 65);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 113, 70);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 113, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Any Throwable, checked crypto exceptions included, leaves unchanged through rethrow.
         // Thrown from the static initializer, a non-Error becomes an ExceptionInInitializerError
         // and the class fails to load.
         throw rethrow(undeclared);
      }
   }

   @Override
   public void run() {
      // When the auth manager reports it is not enabled, the countdown stops at once without
      // touching the pending-name set.
      if (!this.authManager.isEnabled()) {
         this.scheduledTask.logout();
      } else {
         // The countdown only continues while the player is online and their name is still in
         // PendingLogins.pendingNames; otherwise the else branch removes the name and ends the
         // task.
         if (this.player.isOnline() && PendingLogins.pendingNames.contains(this.player.getName())) {
            // The title is shown only when the main queue reports a positive count. That count is
            // joined between decoded fragments, and the middle fragment depends on whether it
            // equals maxCount.
            int pending = LoginMainQueueTask.pendingCount();
            if (pending > 0) {
               this.player
                  .showTitle(
                     decodeSite0(offsetP & ffMask, keyR),
                     decodeSite1(offsetS, keyT)
                        + pending
                        + decodeSite2(offsetU, keyV ^ keyW)
                        + (pending == maxCount
                           ? decodeSite3(countThreshold, mixedOffset ^ cipherKeyTwo)
                           : decodeSite4(limitA, keyAc ^ keyAd))
                        + decodeSite5(bitOne & maskAf, keyLast),
                     zeroOffset,
                     durationValue,
                     stepLimit
                  );
            }

            // values has exactly one entry per TimingPhase, hidden phases included, and each is
            // formatted in milliseconds with a static limit that depends on the chosen format.
            TimingPhase[] phases = TimingPhase.values();
            String[] values = new String[phases.length];

            for (int i = zeroBase; i < phases.length; i++) {
               values[i] = this.useCompactFormat
                  ? phases[i].formatCompact(TimeUnit.MILLISECONDS, longTimeout)
                  : phases[i].formatFull(TimeUnit.MILLISECONDS, timeUnitB);
            }

            // String.format receives the values array as its varargs, so the template's
            // placeholders are filled in phase order.
            this.player.sendActionBar(String.format(this.message, values));
         } else {
            // The name is removed before the task ends, so a later run or check does not see a
            // stale pending entry.
            PendingLogins.pendingNames.remove(this.player.getName());
            this.scheduledTask.logout();
         }
      }
   }

   /**
    * The template is built and the fields are assigned before schedule is called. The scheduler
    * receives this object, so run must find message, player, authManager and useCompactFormat
    * already set.
    */
   public LoginCountdownTask(AccountManager3 authManager, PlatformPlayer player, boolean useCompactFormat) {
      StringBuilder sb = new StringBuilder();
      int realIndex = initialSeparator;
      TimingPhase[] phases = TimingPhase.values();
      int length = phases.length;

      // Phases are visited in declaration order, and hidden ones add nothing to the template.
      for (int index = loopStartZero; index < length; index++) {
         TimingPhase timeout = phases[index];
         if (!timeout.isHidden()) {
            // the first visible phase gets no leading separator
            if (realIndex == 0) {
               sb.append(decodeSite6(separatorStart, keyD ^ keyPartE));
            } else {
               // Once a visible phase has passed, realIndex is set to zeroFlag, which governs
               // whether the separator fragment is added before later visible phases.
               realIndex = zeroFlag;
            }

            // Each visible phase adds a leading fragment, its label and a trailing fragment, in
            // that order.
            sb.append(decodeSite8(maskG & allOnesMask, keyPartI)).append(timeout.label).append(decodeSite7(flagJ, keyK ^ keyL));
         }
      }

      this.message = sb.toString();
      this.authManager = authManager;
      this.player = player;
      this.useCompactFormat = useCompactFormat;
      this.settings = authManager.getProfileRegistry();
      // The first boolean argument is derived from nonZeroFlag. The two long values are the
      // initial delay and the period, both read as TimeUnit.MILLISECONDS.
      this.scheduledTask = authManager.getScheduler()
         .schedule(
            nonZeroFlag != 0,
            this,
            scheduleDelay,
            delayMillis,
            TimeUnit.MILLISECONDS
         );
   }

   // Bootstrap that links each decode site to a(int, long).
   private static Object bootstrapMethod(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The static target is found by name and descriptor, then adapted with asType to the type
         // the call site asks for. Wrapping it in a MutableCallSite gives CallSiteLinkage.site a
         // CallSite whose target type can be checked.
         return new MutableCallSite(
               lookup.findStatic(
                     LoginCountdownTask.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(
                        StringDecoder7.F("", (byte) 5, 70),
                        LoginCountdownTask.class.getClassLoader()
                     )
                  )
                  .asType(type)
         );
      } catch (Exception e) {
         // Any lookup or adaptation failure is rethrown as a RuntimeException whose message
         // includes the requested name and type, with the cause kept.
         throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69) + name + StringDecoder7.A("", (byte) 5, 65) + type.toString(), e);
      }
   }

   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is XORed with two constants, one of them the mask used in initEncryptedStrings,
      // to rebuild the DES key for this entry.
      long key = seed ^ 0x78L ^ 0x3bb0d84f5d2922c5L;
      // Decryption happens only on a slot's first use. Later calls with the same index return the
      // cached string and ignore the seed.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 88, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8. A wrong key or corrupt input
         // surfaces as BadPaddingException or IllegalBlockSizeException from doFinal.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * The unchecked cast to T lets any Throwable escape without being declared. The
    * RuntimeException return type only lets callers write throw rethrow(x) so the compiler sees
    * the path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeSite0(int p0, long p1) {
      // Cell 0 holds this site's linkage. The first call builds it by running the bootstrap handle
      // with a fresh lookup, an empty name and the (int, long)String type; later calls reuse the
      // stored site.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            // A LinkageError is stored in the cell instead of the site, so every later call
            // rethrows the same error rather than retrying the link.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call shape to match the target type exactly. The int and long
         // arguments and the String cast line up with decodeSiteType, and a mismatch would throw
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Whatever the target throws, including checked crypto exceptions from a(), passes
         // through undeclared.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle for the bootstrap method, shared by all decodeSite methods; the
      // other cells belong to the individual sites.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCountdownTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into a matching LinkageError by failure, so that the
            // cell stores only LinkageErrors.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get either returns the cached handle or rethrows the stored error.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeSiteType() {
      // This (int, long)String type is both what the bootstrap is asked to produce and what
      // CallSiteLinkage.site compares the target's type with.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite2(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite3(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int p0, long p1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Each cell holds either a linked value or the LinkageError from trying to link it, never both,
    * so one outcome is fixed for the life of the class.
    */
   private static final class CallSiteLinkage {
      /**
       * Ten cells: index 1 for the bootstrap handle, and 0 and 2 through 9 for the nine decodeSite
       * methods.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer fill an empty cell. Returning the cell's
         // current content makes racing threads all use that first stored result.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments are the lookup, name and MethodType in that order, so arguments[2] is the
       * requested type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap result must be a CallSite whose target type equals the requested type;
            // otherwise a ClassCastException or WrongMethodTypeException is thrown and wrapped
            // below.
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
            // A bootstrap must take at least two parameters with a Lookup first, or it is rejected
            // before being invoked.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // Here arguments[2] is a Class, and passing the bootstrap's result through identity
               // for that class converts it to the requested type.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is. Otherwise the exception kind picks the
         // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other kind
         // gives IncompatibleClassChangeError.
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

            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself, so the reflective detail stays in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same undeclared rethrow as the outer rethrow method, used by each decodeSite method to
       * pass target failures on.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         T cast = (T)thrown;
         throw cast;
      }
   }
}
