/*
 * Schedules tasks by wrapping each Runnable or Consumer<AuthController> in a VelocityTask and
 * starting it through the loader, either once, after a delay, or repeatedly. shutdown waits in
 * bounded rounds for VelocityTask.runningThreads to empty, then logs how many are left and
 * interrupts them. The log text comes from an encrypted string table: the static initializer fills
 * encryptedStrings, and decryptLinkA and decryptLinkB link a MutableCallSite through the bootstrap
 * c onto a. a decrypts an entry and caches it in decryptedStrings. CallSiteCache keeps the two
 * call sites and the bootstrap handle in atomic cells, so each is linked once and a failure is
 * remembered and rethrown.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityTaskScheduler implements TaskScheduler {
   private static long keyD;
   private static int encryptedCount;
   private static long cipherKey;
   private static String[] decryptedStrings;
   private static int startIndex = (0 >>> 108 | 0 << ~108 + 1) & ~0;
   private static int keyMaskA;
   private static int keyMaskB;
   private static int decryptedCount;
   private static long keyC;
   private static String[] encryptedStrings;
   private static int waitLimit = Integer.reverse(671088640);
   /**
    * Every scheduling method passes this loader to VelocityTask, which schedules itself through
    * it.
    */
   private final VelocityLoader loader;
   private static int keyB;
   private static long keyA;
   /**
    * Pause for each waiting round in shutdown; waitLimit bounds the rounds and startIndex is the
    * first round number.
    */
   private static long sleepMillis = Long.reverse(2738188573441261568L);

   // Key parts and string tables used by the encrypted string lookup.
   static {
      keyMaskA = Integer.reverse(0);
      keyMaskB = Integer.reverse(-1);
      keyA = Long.reverse(-1739450997389043244L);
      keyB = Integer.reverse(Integer.MIN_VALUE);
      keyC = Long.reverse(134046447597083092L);
      keyD = Long.reverse(-1873497444986126336L);
      decryptedCount = Integer.reverse(1073741824);
      encryptedCount = Integer.reverse(1073741824);
      // The two tables share indices: encryptedStrings holds the encoded text, and
      // decryptedStrings caches a's result for the same index, starting out as all nulls.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Runs last because it writes into encryptedStrings, which must already be allocated.
      initEncryptedStrings();
   }

   public VelocityTaskScheduler(VelocityLoader loader) {
      this.loader = loader;
   }

   @Override
   public VelocityTask scheduleRepeating(
           boolean async, Consumer<AuthController> task, long delay, long period, TimeUnit unit) {
      // Repeating form: VelocityTask.start gets both delay and period. None of the overloads here
      // read the async flag.
      return (new VelocityTask(task)).start(this.loader, delay, period, unit);
   }

   @Override
   public VelocityTask schedule(boolean async, Consumer<AuthController> task, long delay, TimeUnit unit) {
      return (new VelocityTask(task)).start(this.loader, delay, unit);
   }

   @Override
   public VelocityTask schedule(boolean async, Runnable task, long delay, TimeUnit unit) {
      return (new VelocityTask(task)).start(this.loader, delay, unit);
   }

   @Override
   public VelocityTask schedule(boolean async, Runnable task) {
      // No timing arguments are given; VelocityTask.scheduleNow decides when the task runs.
      return (new VelocityTask(task)).scheduleNow(this.loader);
   }

   private static void initEncryptedStrings() {
      try {cipherKey = 3142024029085121408L;
         // The stored cipherKey is mixed with the same constant that a also folds into its key.
         long key = cipherKey ^ 0x2d2a5a9abd674894L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(58 + 10), (byte)(45 + 24), (byte)(82 + 1), (byte)(18 + 29), (byte)(33 + 34), (byte)(58 + 8), (byte)(22 + 45), (byte)(27 + 20), (byte)(53 + 27), (byte)(66 + 9), (byte)(64 + 3), 83, (byte)(30 + 23), (byte)(4 + 76), (byte)(38 + 59), 100, (byte)(57 + 43), (byte)(6 + 99), (byte)(32 + 78), (byte)(82 + 21)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(62 + 6), 69, (byte)(36 + 47)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes are taken most significant first, so 0x0102030405060708 gives
         // {1,2,3,4,5,6,7,8}. Each loop step shifts the wanted byte to the top and then down to
         // the low 8 bits.
         keyBytes[0] = (byte) (int)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // count is 1, so the loop body runs once, with entry 0.
         int count = 1;

         for(int entry = 0; entry < count; ++entry) {
            switch (entry) {
               case 0:
                  // Slots 0 and 1 are the indices that a later decodes on demand.
                  encryptedStrings[0] = StringDecoder7.B("\u0127\u00fb\u010d\u0103\u00eb\u012e\u010e\u0129\u00ef\u0138\u0115\u0108\u012c\u00f7\u013f\u00f5\u0138\u013d\u00ff\u0122\u0136\u012e\u013c\u013b\u0117\u013f\u0141\u0125\u011f\u011a\u0140\u0145\u0128\u014e\u0151\u0111\u012e\u011e\u0111\u010f\u0135\u0151\u0134\u0148\u0135\u0155\u012e\u0148\u012d\u011d\u0156\u0123\u011a\u0158\u0123\u0152\u0132\u0144\u016a\u014b\u0136\u0137\u0145\u014f\u016d\u0161\u0169\u0167\u0147\u014d\u0130\u012f\u012e\u0147\u012c\u015b\u0165\u0153\u0130\u0169\u013c\u0160\u0173\u0171\u0143\u015d\u014a\u014b", (byte) 28, 66);
                  encryptedStrings[1] = StringDecoder7.A("\u00e8\u0128\u0128\u00f0\u0130\u0114\u0125\u012c\u010a\u0104\u0130\u00ff", (byte) 28, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u0479\u044d\u045f\u0455\u043d\u0480\u0460\u047b\u0441\u048a\u0467\u045a\u047e\u0449\u0491\u0447\u048a\u048f\u0451\u0474\u0488\u0480\u048e\u048d\u0469\u0491\u0493\u0477\u0471\u046c\u0492\u0497\u047a\u04a0\u04a3\u0463\u0480\u0470\u0463\u0461\u0487\u04a3\u0486\u049a\u0487\u04a7\u0480\u049a\u047f\u046f\u04a8\u0475\u046c\u04aa\u0475\u04a4\u0484\u0496\u04bc\u049d\u0488\u0489\u0497\u04a1\u04bf\u04b3\u04bb\u04b9\u0499\u049f\u0482\u0481\u0480\u0499\u048c\u04be\u048d\u0487\u0487\u04af\u04cb\u048a\u04c5\u049f\u0496\u04b1\u04c0\u0493\u04b5\u04bb\u04b7\u04ca\u04bc\u04aa\u04b7\u04af", (byte) 28, 68);
                  encryptedStrings[1] = StringDecoder7.A("\u0122\u00e8\u0130\u0110\u011c\u0133\u0130\u0101\u0137\u0134\u0106\u00ff", (byte) 28, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("\u045e\u044d\u0461\u045b\u0464\u0474\u043e\u0479\u0472\u0479\u048b\u043f\u048b\u0459\u0466\u047a\u0448\u0463\u0467\u0469\u0487\u0485\u045c\u045d", (byte) 28, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("\u052b\u050c\u053f\u054a\u054b\u0510\u054d\u054e\u0521\u0523\u0548\u0556\u0519\u055a\u0557\u0539\u053a\u055e\u0544\u0554\u053c\u053e\u052b\u052c", (byte) 28, 69);
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves static initialization as the original throwable, by
         // way of sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public VelocityTask schedule(boolean async, Consumer<AuthController> task) {
      return (new VelocityTask(task)).scheduleNow(this.loader);
   }

   // Bootstrap for the string call sites; resolves the decrypting method a(int, long) by its name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The found method is adapted with asType to the requested call type, so invokeExact at
         // the call site must match that type. The name argument is used only in the failure
         // message.
         MutableCallSite callSite = new MutableCallSite(lookup.findStatic(
                 VelocityTaskScheduler.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.B("\u00bf\u00e1\u00e3\u00c3\u00e7\u0106\u00fe\u0114\u0100\u00cf\u010d\u0103\u0111\u010b\u00d4\u00f9\u011b\u011a\u0112\u0118\u0112\u00e7", (byte) 12, 66),
                         VelocityTaskScheduler.class.getClassLoader())).asType(type));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(
                 StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u0792\u078b\u07b0\u07b0\u07a2\u07b5\u0798\u07ae\u042c", (byte) 12, 67)
                         + name
                         + StringDecoder7.B("\u00d1", (byte) 12, 66)
                         + type.toString(),
                 e);
      }
   }

   private static String a(
           int index, long key)
           throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with two constants before use, so callers pass a pre-mixed
      // value, not the final key.
      long derivedKey = key ^ 0x67L ^ 0x2d2a5a9abd674894L;
      // Decryption happens once per index; later calls return the cached string.
      if (decryptedStrings[index] == null) {
         Cipher cipher; SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(16 + 52), (byte)(64 + 5), (byte)(5 + 78), (byte)(27 + 20), (byte)(66 + 1), (byte)(36 + 30), (byte)(40 + 27), (byte)(15 + 32), (byte)(27 + 53), (byte)(20 + 55), 67, 83, (byte)(13 + 40), (byte)(46 + 34), (byte)(45 + 52), (byte)(88 + 12), (byte)(8 + 92), (byte)(90 + 15), (byte)(58 + 52), (byte)(13 + 90)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(4 + 65), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04e0\u04d9\u04fe\u04fe\u04f0\u0503\u04e6\u04fc", (byte) 84, 65)
            );
         }

         byte[] keyBytes = new byte[8];
         // Same most-significant-first byte split as in initEncryptedStrings.
         keyBytes[0] = (byte) (int)(derivedKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int)(derivedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Entries in encryptedStrings are Base64 text; the decoded bytes are decrypted and the
         // result is read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public VelocityTask scheduleRepeating(
           boolean async, Runnable task, long delay, long period, TimeUnit unit) {
      return (new VelocityTask(task)).start(this.loader, delay, period, unit);
   }

   // Waits a bounded number of rounds for running tasks, then interrupts the rest.
   @Override
   public void shutdown() {
      // The loop never breaks early: once runningThreads is empty, the remaining rounds pass
      // without sleeping, so the wait lasts at most waitLimit minus startIndex sleeps.
      for(int attempt = startIndex; attempt < waitLimit; ++attempt) {
         if (!VelocityTask.runningThreads.isEmpty()) {
            try {
               Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
               // An interrupt during the wait aborts shutdown as a RuntimeException, before any
               // leftover thread is interrupted.
               throw new RuntimeException(e);
            }
         }
      }

      // The count is read once, after all waiting rounds.
      int size = VelocityTask.runningThreads.size();
      if (size > 0) {
         // The message is the count, formatted by TextFormatter, placed between two strings
         // decrypted through decryptLinkA and decryptLinkB.
         ErrorLogger.log(decryptLinkA(keyMaskA & keyMaskB, keyA) + TextFormatter.formatLong(size) + decryptLinkB(keyB, keyC ^ keyD));
         VelocityTask.runningThreads.forEach(Thread::interrupt);
      }

   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T lets a checked Throwable be thrown without declaring it. The
      // RuntimeException return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }

   private static String decryptLinkA(int index, long key) {
      // Cell 0 holds this call site, and the first caller links it. A LinkageError is cached too,
      // so every later call rethrows that same error instead of linking again.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                    null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) returning String, which decryptType and the
         // asType in c provide.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the handle to c that both link methods share. Reflective failures are turned
      // into LinkageErrors through failure so they can be cached.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup()
                            .findStatic(VelocityTaskScheduler.class, "c", bootstrapType()),
                    null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      // Matches the signature of c, (Lookup, String, MethodType) returning Object, because
      // findStatic needs an exact match.
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinkB(int index, long key) {
      // Works like decryptLinkA, but uses cell 2, a separate call site.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
                    2,
                    CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()),
                    null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      /**
       * Three cells: 0 and 2 for the two call sites, 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<VelocityTaskScheduler.CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static VelocityTaskScheduler.CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first entry for a cell. A thread that loses the race gets
         // the winner's entry from cells.get, so all callers share one result.
         cells.compareAndSet(cell, null, new VelocityTaskScheduler.CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on each access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // The bootstrap must return a CallSite whose target type equals the requested type in
            // arguments[2]. Errors pass through unchanged, and other throwables become
            // BootstrapMethodError.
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
            // Needs a bootstrap with at least two parameters and Lookup first. Its result goes
            // through an identity handle for the class in arguments[2], which checks and converts
            // it to that type.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         // IncompatibleClassChangeError covers anything else.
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

            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same unchecked-rethrow cast as sneakyThrow, used for throwables from the linked call.
         throw (T) thrown;
      }
   }
}
